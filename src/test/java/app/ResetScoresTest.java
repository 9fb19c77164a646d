/*
 * Wins one tournament match, quits through the pause menu and records a high score, then opens
 * Options > Reset scores. Answering no to the question leaves the stored record untouched.
 * Answering yes zeroes all 15 stored scores and turns the 75 stored name characters into dashes.
 * The High scores screen then shows the emptied table. The Options scene's private confirming flag
 * is read by reflection after each key.
 */
package app;

import static org.junit.Assert.*;

import core.HighScoreScreen;
import core.HighScoreStore;
import org.junit.Test;

public class ResetScoresTest {
    @Test
    public void resetAsksFirstNoKeepsTheTablesYesEmptiesThem() throws Exception {
        Phone phone = new Phone();
        phone.toMainMenu(false);
        phone.toFight();
        TournamentKeys.winMatch(phone);
        TournamentKeys.quit(phone);
        phone.waitScene(13);
        phone.press(Phone.FIRE); // a high score, under the name as it comes
        Phone.waitUntil(() -> phone.canvas.sceneId == 14 && phone.canvas.ready, 5000);
        // This is the score shown first on the high-score screen, read from its static array.
        int score = HighScoreScreen.scores[0];
        assertTrue(score > 0);
        phone.press(Phone.FIRE);
        phone.waitScene(2);

        // Five DOWN presses from the first main-menu item reach Options.
        for (int i = 0; i < 5; i++)
            phone.press(Phone.DOWN);
        phone.press(Phone.FIRE); // Options
        phone.waitScene(15);
        // Kept so that its confirming flag can be read after each key.
        Object options = phone.canvas.scenes[15];
        phone.press(Phone.DOWN);
        assertEquals("Reset scores", phone.canvas.settings.items[phone.canvas.settings.getSelected()]);
        phone.press(Phone.FIRE); // asks first
        assertEquals(true, TournamentKeys.field(options, "confirming"));
        phone.press(Phone.RIGHT_SOFT); // no
        assertEquals(false, TournamentKeys.field(options, "confirming"));
        assertEquals(15, phone.canvas.sceneId);
        // The score is read back through a fresh store, where it sits at index 5.
        assertEquals(score, TournamentKeys.stored(phone).scores[5]);

        // This press asks again, so the next FIRE answers yes.
        phone.press(Phone.FIRE);
        phone.press(Phone.FIRE); // yes
        assertEquals(false, TournamentKeys.field(options, "confirming"));
        HighScoreStore saved = TournamentKeys.stored(phone);
        // A new int array is all zeros, so every one of the 15 score slots must be empty.
        assertArrayEquals(new int[15], saved.scores);
        assertEquals(new String(new char[75]).replace('\0', '-'), new String(saved.names));

        // Leaves Options for the main menu, where UP reaches High scores.
        phone.press(Phone.RIGHT_SOFT);
        phone.waitScene(2);
        phone.press(Phone.UP); // High scores
        phone.press(Phone.FIRE);
        phone.waitScene(14);
        // Polled because the first shown name turns to dashes only some time after the scene
        // opens.
        Phone.waitUntil(() -> "-----".equals(HighScoreTest.shown(phone)[0]), 5000);
        assertArrayEquals(new int[5], HighScoreScreen.scores);
    }
}
