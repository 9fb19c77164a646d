package app;

import static org.junit.Assert.*;

import core.HighScoreScreen;
import core.HighScoreStore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HighScoreTest {
    /**
     * A fresh home per test, so the first start finds an empty store.
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** The first start, in a JVM of its own: a match won, the tournament left with that score, a name typed in. */
    public static void main(String[] args) {
        Phone.apart(args, phone -> {
            phone.toMainMenu(false);
            phone.toFight();
            TournamentKeys.winMatch(phone);
            TournamentKeys.quit(phone);
            phone.waitScene(13);
            int score = phone.canvas.tournamentScore;
            assertTrue(score > 0);
            phone.press(Phone.UP); // A -> Z
            phone.press(Phone.RIGHT);
            phone.press(Phone.DOWN); // A -> B
            phone.press(Phone.LEFT);
            phone.press(Phone.LEFT); // round to the last letter
            // The cursor wrapped to position 4, which becomes B: Z, B, A, A, B.
            phone.press(Phone.DOWN);
            phone.press(Phone.FIRE);
            Phone.waitUntil(() -> phone.canvas.sceneId == 14 && phone.canvas.ready, 5000);
            assertEquals("ZBAAB", shown(phone)[0]);
            assertEquals(score, HighScoreScreen.scores[0]);
            assertTrue(phone.canvas.ready); // the new entry's row is highlighted
            assertEquals(0, HighScoreScreen.selectedRow);
            HighScoreStore saved = TournamentKeys.stored(phone);
            assertEquals(score, saved.scores[5]);
            // Bytes 25 to 29 are the name of the tournament table's top entry.
            assertEquals("ZBAAB", new String(saved.names, 25, 5));
        });
    }

    /** The names the high-score screen shows. */
    static String[] shown(Phone phone) {
        return (String[]) TournamentKeys.field(phone.canvas.scenes[14], "names");
    }

    @Test
    public void aNewHighScoreIsNamedSavedAndShownAfterARestart() throws Exception {
        // The first start runs and closes in another JVM; this one starts on the store it saved.
        Phone.runApart(HighScoreTest.class, home.getRoot());
        Phone phone = new Phone(home.getRoot());
        phone.toMainMenu(false);
        // Index 5 is the top of the tournament table.
        int score = TournamentKeys.stored(phone).scores[5];
        assertTrue(score > 0);
        // Four presses from Play reach High scores.
        for (int i = 0; i < 4; i++)
            phone.press(Phone.DOWN);
        phone.press(Phone.FIRE); // High scores: the tournament's table first
        Phone.waitUntil(() -> phone.canvas.sceneId == 14 && "ZBAAB".equals(shown(phone)[0]), 5000);
        assertEquals(score, HighScoreScreen.scores[0]);
        // An empty slot.
        assertEquals("-----", shown(phone)[1]);
        phone.press(Phone.RIGHT); // survival
        assertEquals(1, HighScoreScreen.menuState);
        assertEquals("-----", shown(phone)[0]);
        assertEquals(0, HighScoreScreen.scores[0]);
        phone.press(Phone.RIGHT); // practice
        assertEquals(2, HighScoreScreen.menuState);
        // No wrap past the last page.
        phone.press(Phone.RIGHT); // the last page
        assertEquals(2, HighScoreScreen.menuState);
        phone.press(Phone.LEFT);
        phone.press(Phone.LEFT);
        assertEquals(0, HighScoreScreen.menuState);
        assertEquals("ZBAAB", shown(phone)[0]);
        phone.press(Phone.FIRE);
        phone.waitScene(2);

        phone.press(Phone.UP); // back up to Play
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        phone.waitScene(4);
        phone.press(Phone.FIRE);
        phone.waitScene(17);
        phone.press(Phone.FIRE); // the tournament goes on, with no score yet in this sitting
        phone.waitScene(3);
        TournamentKeys.quit(phone); // a score below every entry: no name asked
        phone.waitScene(2);
        // The tournament table keeps only the first start's score; its other slots stay zero.
        assertArrayEquals(new int[] {score, 0, 0, 0, 0}, java.util.Arrays.copyOfRange(TournamentKeys.stored(phone).scores, 5, 10));
    }
}
