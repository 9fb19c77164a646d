/*
 * Tests Match scoring directly, with no game running. tournament() sets a match up as the header
 * describes. recordRound takes a round result, 1 for the player, 2 for the computer or 3 for a
 * draw. Its return is 0 while the tournament goes on, 1 once it is won and 2 once it is lost.
 */
package app;

import static org.junit.Assert.*;

import org.junit.Test;

/** Round and match scoring of a tournament, set up as Flags.resetMatch sets it: best of three, six matches. */
public class MatchRulesTest {
    static Match tournament() {
        Match m = new Match();
        m.scorer.defaultRounds = 3;
        m.setLength(6);
        m.resetRounds();
        m.resetScore();
        m.resetWins();
        return m;
    }

    @Test
    public void twoRoundsWinAMatchAndDrawsDoNotCount() {
        Match m = tournament();
        assertEquals(0, m.recordRound(1, 0));
        // A draw adds to neither side's round wins.
        assertEquals(0, m.recordRound(3, 0)); // a draw is fought again
        assertEquals(0, m.recordRound(2, 0));
        assertEquals(0, m.winner());
        assertEquals(1, m.scorer.player1Wins);
        assertEquals(1, m.scorer.player2Wins);
        assertEquals(0, m.recordRound(1, 0));
        assertEquals(1, m.winner());
        assertEquals(1, m.wins);

        // resetRounds clears the round wins for the next opponent but keeps wins, the count of
        // matches won.
        m.resetRounds(); // the next opponent
        assertEquals(0, m.winner());
        assertEquals(0, m.scorer.player1Wins);
        assertEquals(1, m.wins);
    }

    @Test
    public void sixWonMatchesWinTheTournamentAndALostOneEndsIt() {
        Match m = tournament();
        for (int match = 0; match < 6; match++) {
            m.resetRounds();
            m.recordRound(1, 0);
            // The return turns to 1 only at the second round won in the sixth match.
            assertEquals(match == 5 ? 1 : 0, m.recordRound(1, 0));
        }
        assertEquals(6, m.wins);

        m = tournament();
        m.recordRound(1, 0);
        m.recordRound(2, 0);
        // The computer's second round loses the match and so the whole tournament, with no match
        // won.
        assertEquals(2, m.recordRound(2, 0));
        assertEquals(2, m.winner());
        assertEquals(0, m.wins);
    }
}
