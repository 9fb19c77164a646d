/*
 * Maps a state number and an event number to the next state, as a table lookup written in nested
 * switches. Most states send unlisted events back to state 1; several states move on whatever the
 * event, and states 7 and 11 also read and may reset two static fields of BattleField.
 * transition() writes into one Slot held by the instance and returns it, so each call overwrites
 * the value the previous call returned. initialState() supplies the state a caller starts from.
 */
package fight;

public final class StateTable {

    /**
     * Reused for every result; a caller that keeps a value across calls must copy it out of the
     * Slot first.
     */
    Slot state = new Slot();

    /**
     * State 1 is also the fallback that most states return to.
     */
    public final int initialState() {
        return 1;
    }

    /**
     * A state outside 1 to 38 matches no case, so the returned Slot still holds whatever value it
     * held before the call.
     */
    public final Slot transition(int state, int event) {
        switch (state) {
        // State 1 handles the widest event range, 2 to 18; any other event returns to 1.
        case 1:
            switch (event) {
            case 2:
                this.state.value = 5;
                break;
            case 3:
                this.state.value = 3;
                break;
            case 4:
                this.state.value = 7;
                break;
            case 5:
                this.state.value = 2;
                break;
            case 6:
                this.state.value = 11;
                break;
            case 7:
                this.state.value = 6;
                break;
            // Event 8 leads to state 25, which stays there while event 8 repeats.
            case 8:
                this.state.value = 25;
                break;
            case 9:
                this.state.value = 9;
                break;
            // Event 10 starts the 17, 18, 19 sequence, which advances only on further event 10.
            case 10:
                this.state.value = 17;
                break;
            case 11:
                this.state.value = 19;
                break;
            case 12:
                this.state.value = 20;
                break;
            case 13:
                this.state.value = 21;
                break;
            case 14:
                this.state.value = 22;
                break;
            case 15:
                this.state.value = 23;
                break;
            case 16:
                this.state.value = 24;
                break;
            case 17:
                this.state.value = 37;
                break;
            case 18:
                this.state.value = 38;
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        // State 2 matches state 1 except that event 4 goes to 8, event 6 to 13 and event 10 to 18,
        // each one step further along its path, while events 9 and 11 to 18 fall back to 1.
        case 2:
            switch (event) {
            case 2:
                this.state.value = 5;
                break;
            case 3:
                this.state.value = 3;
                break;
            case 4:
                this.state.value = 8;
                break;
            case 5:
                this.state.value = 2;
                break;
            case 6:
                this.state.value = 13;
                break;
            case 7:
                this.state.value = 6;
                break;
            case 8:
                this.state.value = 25;
                break;
            case 10:
                this.state.value = 18;
                break;

            default:
                this.state.value = 1;
                break;
            }
            break;
        // State 3 matches state 1 for events 2 to 8, but every other event, 9 to 18 included,
        // returns to 1.
        case 3:
            switch (event) {
            case 2:
                this.state.value = 5;
                break;
            case 3:
                this.state.value = 3;
                break;
            case 4:
                this.state.value = 7;
                break;
            case 5:
                this.state.value = 2;
                break;
            case 6:
                this.state.value = 11;
                break;
            case 7:
                this.state.value = 6;
                break;
            case 8:
                this.state.value = 25;
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        // States 4 and 5 fall back to 35 rather than 1, and 35 then returns to 1 on the next call.
        case 4:
            switch (event) {
            case 3:
                this.state.value = 3;
                break;
            case 5:
                this.state.value = 2;
                break;
            case 6:
                this.state.value = 12;
                break;
            case 10:
                this.state.value = 16;
                break;
            default:
                this.state.value = 35;
                break;
            }
            break;
        // State 5 accepts only events 6 and 10; events 3 and 5, which state 4 handles, lead to 35
        // here.
        case 5:
            switch (event) {
            case 6:
                this.state.value = 12;
                break;
            case 10:
                this.state.value = 16;
                break;
            default:
                this.state.value = 35;
                break;
            }
            break;
        // State 6 falls back to itself rather than 1; event 2 sends it to 1, events 3 and 5 to 3
        // and 2, and events 4 and 6 to 10 and 14, both of which lead back to 6.
        case 6:
            switch (event) {
            case 2:
                this.state.value = 1;
                break;
            case 3:
                this.state.value = 3;
                break;
            case 4:
                this.state.value = 10;
                break;
            case 5:
                this.state.value = 2;
                break;
            case 6:
                this.state.value = 14;
                break;
            default:
                this.state.value = 6;
                break;
            }
            break;
        // Event 4 repeats state 7 while BattleField.chainLocked[0] is set, and advances to 8 only
        // when the lock is clear.
        case 7:
            switch (event) {
            case 4:
                if (BattleField.chainLocked[0])
                    if (BattleField.chainLockSteps > 4) {
                        BattleField.chainLocked[0] = false;
                        BattleField.chainLockSteps = 0;
                        this.state.value = 7;
                    } else {
                        this.state.value = 7;
                    }
                else {
                    this.state.value = 8;
                }
                break;
            case 6:
                this.state.value = 11;
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        // Event 4 completes the 7, 8, 9 chain, after which state 9 returns to 1 regardless of the
        // event; event 6 jumps to 11.
        case 8:
            switch (event) {
            case 4:
                this.state.value = 9;
                break;
            case 6:
                this.state.value = 11;
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        case 9:
            this.state.value = 1;
            break;
        case 10:
            switch (event) {
            case 6:
                this.state.value = 14;
                break;
            default:
                this.state.value = 6;
                break;
            }
            break;
        // Mirrors state 7 with the events swapped: event 6 repeats 11 while the lock holds and
        // reaches 13 once it is clear, and event 4 crosses over to 7.
        case 11:
            switch (event) {
            case 4:
                this.state.value = 7;
                break;
            case 6:
                if (BattleField.chainLocked[0])
                    if (BattleField.chainLockSteps > 4) {
                        BattleField.chainLocked[0] = false;
                        BattleField.chainLockSteps = 0;
                        this.state.value = 11;
                    } else {
                        this.state.value = 11;
                    }
                else {
                    this.state.value = 13;
                }
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        case 12:
            this.state.value = 1;
            break;
        // Event 6 continues the chain to 15, which then returns to 1; event 4 crosses over to 7.
        case 13:
            switch (event) {
            case 4:
                this.state.value = 7;
                break;
            case 6:
                this.state.value = 15;
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        // States 14, 15 and 16 ignore the event: 14 goes back to 6, and the others go to 1.
        case 14:
            this.state.value = 6;
            break;
        case 15:
            this.state.value = 1;
            break;
        case 16:
            this.state.value = 1;
            break;
        // States 17 and 18 advance only on event 10, from 17 to 18 to 19; any other event, and
        // state 19 itself, returns to 1.
        case 17:
            switch (event) {
            case 10:
                this.state.value = 18;
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        case 18:
            switch (event) {
            case 10:
                this.state.value = 19;
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        case 19:
            this.state.value = 1;
            break;
        case 20:
            this.state.value = 1;
            break;
        case 21:
            this.state.value = 1;
            break;
        // Identical to state 1's table, as is state 23.
        case 22:
            switch (event) {
            case 2:
                this.state.value = 5;
                break;
            case 3:
                this.state.value = 3;
                break;
            case 4:
                this.state.value = 7;
                break;
            case 5:
                this.state.value = 2;
                break;
            case 6:
                this.state.value = 11;
                break;
            case 7:
                this.state.value = 6;
                break;
            case 8:
                this.state.value = 25;
                break;
            case 9:
                this.state.value = 9;
                break;
            case 10:
                this.state.value = 17;
                break;
            case 11:
                this.state.value = 19;
                break;
            case 12:
                this.state.value = 20;
                break;
            case 13:
                this.state.value = 21;
                break;
            case 14:
                this.state.value = 22;
                break;
            case 15:
                this.state.value = 23;
                break;
            case 16:
                this.state.value = 24;
                break;
            case 17:
                this.state.value = 37;
                break;
            case 18:
                this.state.value = 38;
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        case 23:
            switch (event) {
            case 2:
                this.state.value = 5;
                break;
            case 3:
                this.state.value = 3;
                break;
            case 4:
                this.state.value = 7;
                break;
            case 5:
                this.state.value = 2;
                break;
            case 6:
                this.state.value = 11;
                break;
            case 7:
                this.state.value = 6;
                break;
            case 8:
                this.state.value = 25;
                break;
            case 9:
                this.state.value = 9;
                break;
            case 10:
                this.state.value = 17;
                break;
            case 11:
                this.state.value = 19;
                break;
            case 12:
                this.state.value = 20;
                break;
            case 13:
                this.state.value = 21;
                break;
            case 14:
                this.state.value = 22;
                break;
            case 15:
                this.state.value = 23;
                break;
            case 16:
                this.state.value = 24;
                break;
            case 17:
                this.state.value = 37;
                break;
            case 18:
                this.state.value = 38;
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        case 24:
            this.state.value = 1;
            break;
        // State 25 holds while event 8 keeps arriving; states 26, 28 and 30 also reach 25 on event
        // 8, and any other event takes all four back to 1.
        case 25:
            switch (event) {
            case 8:
                this.state.value = 25;
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        case 26:
            switch (event) {
            case 8:
                this.state.value = 25;
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        // State 27 returns to 1 whatever the event.
        case 27:
            this.state.value = 1;
            break;
        case 28:
            switch (event) {
            case 8:
                this.state.value = 25;
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        // State 29 moves to 30 unconditionally, and from 30 only event 8 avoids a return to 1.
        case 29:
            this.state.value = 30;
            break;
        case 30:
            switch (event) {
            case 8:
                this.state.value = 25;
                break;
            default:
                this.state.value = 1;
                break;
            }
            break;
        // States 31 to 34 map to themselves on every event, so once entered they never change
        // through this method.
        case 31:
            this.state.value = 31;
            break;
        case 32:
            this.state.value = 32;
            break;
        case 33:
            this.state.value = 33;
            break;
        case 34:
            this.state.value = 34;
            break;
        // States 35 to 38 return to 1 whatever the event; 35 is the fallback of states 4 and 5,
        // and 37 and 38 are reached by events 17 and 18 from states 1, 22 and 23.
        case 35:
            this.state.value = 1;
            break;
        case 36:
            this.state.value = 1;
            break;
        case 37:
            this.state.value = 1;
            break;
        case 38:
            this.state.value = 1;
            break;
        }
        return this.state;
    }

}
