/*
 * Checks that the sound setting survives a restart. main runs in a separate JVM (Phone.runApart)
 * on a temporary home folder. There it answers yes to sound, cycles the options entry music,
 * effects, off, music, effects, and leaves, which saves soundMode 2. The test then starts a second
 * phone on the same folder. The saved mode turns the next start's "yes" into effects rather than
 * music.
 */
package app;

import static org.junit.Assert.*;

import core.HighScoreStore;
import javax.microedition.media.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OptionsTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** The first start, in a JVM of its own: "yes" to sound, the sound entry cycled, left on effects, then Exit. */
    public static void main(String[] args) {
        Phone.apart(args, phone -> {
            phone.waitScene(16);
            phone.press(Phone.FIRE);
            phone.waitScene(1);
            phone.press(Phone.LEFT_SOFT); // "yes": music, the title tune plays
            assertTrue(Flags.musicMode);
            assertFalse(Flags.sfxMode);
            Phone.waitUntil(() -> Phone.midiState(phone.canvas.soundPlayer) == Player.STARTED, 5000);
            phone.press(Phone.FIRE);
            phone.waitScene(2);
            while (phone.canvas.settings.selected != 5) phone.press(Phone.DOWN);
            phone.press(Phone.FIRE);
            phone.waitScene(15);
            assertEquals("Sound: music", phone.canvas.settings.items[0]);
            // Each FIRE advances the sound entry one step.
            cycle(phone, "Sound: effects", false, true);
            cycle(phone, "Sound: off", false, false);
            cycle(phone, "Sound: music", true, false);
            cycle(phone, "Sound: effects", false, true);
            phone.press(Phone.RIGHT_SOFT);
            phone.waitScene(2);
            // A new store read from the "GAMEDATA" record shows that leaving the options saved the
            // setting.
            HighScoreStore saved = new HighScoreStore(phone.canvas, "GAMEDATA");
            saved.loadState();
            // 2 is the effects mode, the one left selected.
            assertEquals(2, saved.soundMode);
        });
    }

    @Test
    public void soundEntryCyclesIsSavedOnLeavingAndTheNextStartUsesIt() throws Exception {
        // The first start runs to its end in its own JVM, so the Phone below is a new start
        // reading the same file store.
        Phone.runApart(OptionsTest.class, home.getRoot());
        Phone next = new Phone(home.getRoot());
        next.waitScene(16);
        next.press(Phone.FIRE);
        next.waitScene(1);
        next.press(Phone.LEFT_SOFT);
        assertFalse(Flags.musicMode);
        assertTrue(Flags.sfxMode);
    }

    private static void cycle(Phone phone, String label, boolean music, boolean effects) throws Exception {
        phone.press(Phone.FIRE);
        assertEquals(label, phone.canvas.settings.items[0]);
        assertEquals(music, Flags.musicMode);
        assertEquals(effects, Flags.sfxMode);
    }
}
