package app;

import static org.junit.Assert.*;

import core.HighScoreStore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TournamentProgressTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** The first start, in a JVM of its own: a new tournament, its first match won, then the game is gone. */
    public static void main(String[] args) {
        Phone.apart(args, phone -> {
            phone.toMainMenu(false);
            phone.toFight();
            TournamentKeys.winMatch(phone);
            Phone.waitUntil(() -> TournamentKeys.stored(phone).tournamentWins == 1, 5000);
            HighScoreStore saved = TournamentKeys.stored(phone);
            assertEquals(0, saved.playerFighter); // the player's fighter
            assertEquals(1, saved.orderPos); // the next in the fight order
            assertTrue(saved.fighter1Unlocked); // fighter 1, beaten, is unlocked
            assertTrue(saved.storySeen); // the story was shown
        });
    }

    @Test
    public void aWonMatchIsContinuedAfterARestartAndNewStartsAfresh() throws Exception {
        Phone.runApart(TournamentProgressTest.class, home.getRoot());
        Phone phone = new Phone(home.getRoot());
        MainCanvas canvas = phone.canvas;
        phone.toMainMenu(false);
        assertTrue(canvas.fighter1Unlocked); // fighter 1 stays unlocked
        assertFalse(canvas.fighter2Unlocked);

        phone.press(Phone.FIRE); // Play
        phone.waitScene(4);
        phone.press(Phone.FIRE); // Tournament
        phone.waitScene(17);
        assertArrayEquals(new String[] {"Continue", "New"}, canvas.settings.items);
        phone.press(Phone.FIRE); // Continue: the same fighter against the next opponent
        phone.waitScene(3);
        TournamentKeys.toRound(phone);
        assertEquals(1, canvas.gameState.roundInfo.wins);
        assertEquals(0, canvas.gameState.fighter1.fighter);
        assertEquals(2, canvas.gameState.fighter2.fighter);
        assertEquals(1, canvas.orderPos);

        TournamentKeys.quit(phone); // no score in this sitting: straight to the menus, the progress kept
        phone.waitScene(2);
        assertEquals(1, TournamentKeys.stored(phone).tournamentWins);
        assertEquals(1, TournamentKeys.stored(phone).orderPos);

        phone.press(Phone.FIRE);
        phone.waitScene(4);
        phone.press(Phone.FIRE);
        phone.waitScene(17);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE); // New asks first
        assertTrue(canvas.pending);
        phone.press(Phone.RIGHT_SOFT); // no
        assertFalse(canvas.pending);
        assertEquals(17, canvas.sceneId);
        assertEquals(1, TournamentKeys.stored(phone).tournamentWins);
        phone.press(Phone.FIRE);
        phone.press(Phone.FIRE); // yes: the progress is gone, a fighter is chosen anew
        Phone.waitUntil(() -> canvas.sceneId == 10 && !canvas.pending, 5000);
        assertEquals(0, TournamentKeys.stored(phone).tournamentWins);
        assertEquals(0, canvas.gameState.gameMode);
        assertEquals(0, canvas.gameState.roundInfo.wins);

        phone.press(Phone.RIGHT_SOFT);
        phone.waitScene(4);
        phone.press(Phone.FIRE); // no continue menu any more
        phone.waitScene(10);
    }
}
