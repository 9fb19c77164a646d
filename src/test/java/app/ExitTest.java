package app;

import static org.junit.Assert.*;

import core.HighScoreStore;
import javax.microedition.midlet.MIDlet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExitTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** The first start, in a JVM of its own: Exit asks, "no" stays, "yes" saves the sound setting and ends the MIDlet. */
    public static void main(String[] args) {
        // The steps run in a JVM of their own, with the home folder passed in args. The stored
        // record is then read from a later start.
        Phone.apart(args, phone -> {
            phone.toMainMenu(false); // sound off; the first start's record says music
            MainMenuScreen menu = (MainMenuScreen) phone.canvas.scenes[2];
            phone.press(Phone.UP); // wraps to the last entry
            assertEquals("Exit", phone.canvas.settings.items[phone.canvas.settings.getSelected()]);
            phone.press(Phone.FIRE);
            assertEquals(1, menu.phase);
            phone.press(Phone.RIGHT_SOFT); // no
            assertEquals(0, menu.phase);
            assertEquals(2, phone.canvas.sceneId);
            // "No" leaves the record as the first start wrote it.
            assertEquals(1, stored(phone));

            phone.press(Phone.UP);
            phone.press(Phone.FIRE);
            phone.press(Phone.LEFT_SOFT); // yes
            MIDlet midlet = phone.canvas.midlet;
            // The MIDlet's private destroyed field shows that it has ended.
            java.lang.reflect.Field destroyed = MIDlet.class.getDeclaredField("destroyed");
            destroyed.setAccessible(true);
            Phone.waitUntil(() -> {
                try {
                    return destroyed.getBoolean(midlet);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }, 5000);
            // "Yes" stored the sound setting chosen at start, which was off.
            assertEquals(0, stored(phone));
        });
    }

    @Test
    public void exitAsksFirstAndYesSavesTheSoundSettingAndEnds() throws Exception {
        // Runs main apart on the temporary folder, then starts again on that same folder to read
        // what it left.
        Phone.runApart(ExitTest.class, home.getRoot());
        Phone next = new Phone(home.getRoot()); // "off" saved, yet "yes" to sound gives music
        assertEquals(0, stored(next));
        next.toMainMenu(true);
        // The answer at start sets the flags, whatever is stored: music on, effects off.
        assertTrue(Flags.musicMode);
        assertFalse(Flags.sfxMode);
    }

    private static int stored(Phone phone) {
        // A new store loads the "GAMEDATA" record itself, so it sees what was stored, not the
        // canvas's own copy.
        HighScoreStore store = new HighScoreStore(phone.canvas, "GAMEDATA");
        store.loadState();
        return store.soundMode;
    }
}
