package app;

import static org.junit.Assert.*;

import fight.BattleField;

import org.junit.Test;

/** Rounds of the first match end at a knock-out (with its replay) and at the time-out; the won match leads on. */
public class RoundEndTest {
    @Test
    public void aKnockOutAndATimeOutWinTheMatchAndTheNextOpponentComes() throws Exception {
        FightDriver f = new FightDriver();
        f.toFirstRound();
        Flags g = f.game;
        BattleField b = g.battle;

        f.punchDownTo(0, 40000); // round 1: a knock-out by the player's punches
        assertEquals(0, g.meterPanel.health);
        Phone.waitUntil(() -> BattleField.replaying, 10000);
        int[] replayed = new int[1];
        Phone.waitUntil(() -> {
            replayed[0] = Math.max(replayed[0], g.meterPanel.health); // the recorded bars play again
            return !BattleField.replaying;
        }, 10000);
        assertTrue(replayed[0] > 0);
        assertEquals(b.replay[0].size(), g.eventIndex); // every recorded frame was played
        assertEquals(90, g.eventIndex);
        assertEquals(1, g.roundInfo.scorer.player1Wins); // one ring
        assertEquals(0, g.roundInfo.winner());

        f.toRound(); // round 2
        assertEquals(2, g.roundNumber);
        assertEquals("2", g.roundLabel);
        assertEquals(100, g.meterPanel.health);
        long ahead = System.currentTimeMillis() + 30000;
        while (g.meterPanel.health > 95 || g.meterPanel.health >= g.meterPanel.energy) { // ahead when the clock runs out
            assertTrue("ahead in time", System.currentTimeMillis() < ahead);
            f.punchDownTo(Math.min(95, g.meterPanel.energy - 1), 5000);
        }
        g.meterPanel.timeLimit = 1;
        Phone.waitUntil(() -> g.stateId == 4, 20000);
        assertEquals(2, g.roundInfo.scorer.player1Wins);
        assertEquals(1, g.roundInfo.winner()); // best of three: the match is won
        assertEquals(1, g.roundInfo.wins);
        assertEquals(0, g.roundInfo.result); // the tournament goes on

        Phone.waitUntil(() -> g.subStep == 3, 20000); // the results
        f.phone.press(Phone.FIRE);
        Phone.waitUntil(() -> MainCanvas.opponentFighter == 2, 20000); // the next opponent
        f.toRound();
        assertEquals(2, g.fighter2.fighter);
        assertEquals(1, g.roundNumber);
        assertEquals(0, g.roundInfo.scorer.player1Wins);
    }
}
