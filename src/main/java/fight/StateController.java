package fight;

public final class StateController {

    StateTable stateTable;
    /**
     * Holds 0 until reset loads the table's initial state.
     */
    public int state;

    public StateController(StateTable stateTable) {
        this.stateTable = stateTable;
    }

    public final void reset() {
        state = this.stateTable.initialState();
    }

    public final void advance(int event) {
        // Stores the value of the transition the table gives for the current state and event.
        state = stateTable.transition(state, event).value;
    }

}
