/*
 * Checks HighScoreStore, the record kept in MainCanvas.dataLoader, on one game started for the
 * whole class. It covers a full save and reload, the per-mode test for a new high score, and
 * insertion into the tournament table through the name-entry scene. scores holds three five-entry
 * tables: survival 0..4, tournament 5..9 and practice 10..14. names and altNames keep five bytes
 * per entry (75 = 15 × 5), so tournament names are bytes 25..49. The tests share one store, so
 * each writes the fields it checks and saves before checking.
 */
package app;

import static org.junit.Assert.*;

import core.HighScoreScreen;
import core.HighScoreStore;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

/** The record behind progress and high scores (MainCanvas.dataLoader), on the host's store of a started game. */
public class HighScoreRulesTest {
    static Phone phone;

    @BeforeClass
    public static void start() throws Exception {
        phone = new Phone();
        phone.toMainMenu(false);
    }

    @Test
    public void theRecordKeepsEveryFieldThroughSaveAndLoad() {
        HighScoreStore store = phone.canvas.dataLoader;
        store.soundMode = 2;
        for (int i = 0; i < 15; i++)
            store.scores[i] = 1000 * i + 7;
        for (int i = 0; i < 75; i++) {
            store.names[i] = (byte) ('A' + i % 26);
            store.altNames[i] = (byte) ('z' - i % 26);
        }
        store.playerFighter = 2;
        store.orderPos = 1;
        store.tournamentWins = 5;
        store.storySeen = true;
        store.fighter1Unlocked = false;
        store.fighter2Unlocked = true;
        // The assertions below compare the record read back by TournamentKeys.stored with the
        // values set here.
        store.saveState();

        HighScoreStore back = TournamentKeys.stored(phone);
        assertEquals(2, back.soundMode);
        assertArrayEquals(store.scores, back.scores);
        assertArrayEquals(store.names, back.names);
        assertArrayEquals(store.altNames, back.altNames);
        assertEquals(2, back.playerFighter);
        assertEquals(1, back.orderPos);
        assertEquals(5, back.tournamentWins);
        assertTrue(back.storySeen);
        assertFalse(back.fighter1Unlocked);
        assertTrue(back.fighter2Unlocked);
    }

    @Test
    public void aNewHighScoreMustBeatAnEntryOfItsOwnTable() {
        HighScoreStore store = phone.canvas.dataLoader;
        // Each mode's table ends with its lowest entry: 10 for survival, 100 for tournament and
        // 1000 for practice.
        int[] tables = {50, 40, 30, 20, 10, 500, 400, 300, 200, 100, 5000, 4000, 3000, 2000, 1000};
        System.arraycopy(tables, 0, store.scores, 0, 15);
        store.saveState();
        // 11 beats survival's lowest entry of 10, while 10 only ties it, so a new score must be
        // strictly higher.
        assertTrue(store.isNewHighScore(11, 2)); // survival: scores 0..4
        assertFalse(store.isNewHighScore(10, 2));
        assertTrue(store.isNewHighScore(101, 1)); // tournament: 5..9
        assertFalse(store.isNewHighScore(100, 1));
        // 60 would beat every survival entry but not tournament's lowest of 100, so only the
        // mode's own table counts.
        assertFalse(store.isNewHighScore(60, 1));
        assertTrue(store.isNewHighScore(1001, 3)); // practice: 10..14
        assertFalse(store.isNewHighScore(1000, 3));
        assertFalse(store.isNewHighScore(600, 3));
    }

    @Test
    public void aNewTournamentScoreTakesItsRankAndTheLowerEntriesMoveDown() throws Exception {
        HighScoreStore store = phone.canvas.dataLoader;
        // Example: 350 falls between 400 and 300, so it takes row 2 and 100 drops off the end.
        int[] scores = {500, 400, 300, 200, 100};
        System.arraycopy(scores, 0, store.scores, 5, 5);
        System.arraycopy("PPPPPQQQQQRRRRRSSSSSTTTTT".getBytes(), 0, store.names, 25, 25);
        store.saveState();

        // The untouched name comes out as AAAAA in the slot of the new entry.
        enter(350);
        assertEquals(2, HighScoreScreen.selectedRow);
        assertTable(new int[] {500, 400, 350, 300, 200}, "PPPPPQQQQQAAAAARRRRRSSSSS");
        assertEquals("BRUCE", new String(TournamentKeys.stored(phone).altNames, 35, 5)); // the player's fighter
        // 600 beats every entry, so it takes row 0, the rest move down and 200 drops off.
        enter(600);
        assertEquals(0, HighScoreScreen.selectedRow);
        assertTable(new int[] {600, 500, 400, 350, 300}, "AAAAAPPPPPQQQQQAAAAARRRRR");
        // 301 beats only 300, so it takes the last row (4) and 300 drops off.
        enter(301);
        assertEquals(4, HighScoreScreen.selectedRow);
        assertTable(new int[] {600, 500, 400, 350, 301}, "AAAAAPPPPPQQQQQAAAAAAAAAA");
    }

    /** The tournament's name entry (scene 13) for the score, its name left as it comes, confirmed. */
    private static void enter(int score) throws Exception {
        // Sets the tournament score and prepares scene 13 before switching to it. ready is cleared
        // because after the first call the canvas is already in scene 14 and ready, which would
        // end the wait at once.
        MainCanvas canvas = phone.canvas;
        canvas.tournamentScore = score;
        canvas.tournamentTable = true;
        canvas.scenes[13].init();
        canvas.ready = false;
        canvas.sceneId = 13;
        // Lets the loop enter scene 13 before FIRE confirms the name.
        Thread.sleep(100);
        phone.press(Phone.FIRE);
        Phone.waitUntil(() -> canvas.sceneId == 14 && canvas.ready, 5000);
    }

    private static void assertTable(int[] scores, String names) {
        HighScoreStore saved = TournamentKeys.stored(phone);
        // Checks the tournament slice, scores 5..9, together with its 25 name bytes.
        assertArrayEquals(scores, Arrays.copyOfRange(saved.scores, 5, 10));
        assertEquals(names, new String(saved.names, 25, 25));
        // HighScoreScreen.scores is the table as the screen shows it, which must match the stored
        // one.
        assertArrayEquals(scores, HighScoreScreen.scores); // as the table shows it
    }
}
