package app;

import static org.junit.Assert.*;

import fight.BattleField;

import org.junit.Test;

/** The computer wins a round at the time-out and one by a knock-out whose replay a key skips: the tournament ends. */
public class MatchLostTest {
    @Test
    public void aLostMatchEndsTheTournament() throws Exception {
        FightDriver f = new FightDriver();
        f.toFirstRound();
        Flags g = f.game;
        BattleField b = g.battle;

        // Half energy and a one-second limit end the round at once by time-out.
        g.meterPanel.energy = 50; // behind when the clock runs out
        g.meterPanel.timeLimit = 1;
        Phone.waitUntil(() -> g.stateId == 6, 10000);
        assertEquals(2, g.meterPanel.state); // the round is the computer's
        assertEquals(0, g.roundInfo.scorer.player1Wins);
        assertEquals(1, g.roundInfo.scorer.player2Wins);

        f.toRound(); // round 2: the computer, quick now, knocks the player out
        assertEquals(100, g.meterPanel.energy);
        g.meterPanel.energy = 4;
        b.setDifficulty(5);
        // Long wait: how soon the knock-out comes depends on the computer's play.
        Phone.waitUntil(() -> g.stateId == 6, 30000);
        assertEquals(0, g.meterPanel.energy);
        f.canvas.keyPressed(Phone.LEFT_SOFT); // skips the replay
        // Either the skipped replay has reached step 9 or the game has moved on to state 4.
        Phone.waitUntil(() -> g.stateId == 6 && g.subStep == 9 || g.stateId == 4, 10000);
        f.canvas.keyReleased(Phone.LEFT_SOFT);
        assertFalse(BattleField.replaying);
        // The replay ended before its last event, so the key cut it short.
        assertTrue(g.eventIndex < b.replay[0].size());
        assertEquals(2, g.roundInfo.scorer.player2Wins);
        assertEquals(2, g.roundInfo.winner());
        assertEquals(2, g.roundInfo.result); // the tournament is lost

        Phone.waitUntil(() -> g.stateId == 4 && g.subStep == 2, 20000); // "Continue?"
        f.phone.press(Phone.RIGHT_SOFT); // no
        // Either the main menu or, for a score worth a name, the name entry.
        Phone.waitUntil(() -> f.canvas.sceneId == 2 || f.canvas.sceneId == 13, 20000);
    }
}
