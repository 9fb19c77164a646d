/*
 * Boots the phone through the language screen (scene 16) to the main menu, then checks the English
 * strings, that scenes 1 to 17 all exist, and that music and effects start off.
 */
package app;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void reachesTheMainMenuWithEveryScene() throws Exception {
        Phone phone = new Phone();
        phone.waitScene(16);
        assertEquals("ENGLISH", core.LanguageScreen.langMenu.items[0]);
        phone.toMainMenu(false);
        assertEquals("Play", TextRenderer.getString(1));
        for (int id = 1; id < 18; id++)
            assertNotNull("scene " + id, phone.canvas.scenes[id]);
        assertFalse(Flags.musicMode);
        assertFalse(Flags.sfxMode);
    }
}
