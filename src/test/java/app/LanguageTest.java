/*
 * Reads lan.cfg, a count line followed by one language name per line, and checks that the language
 * menu lists exactly those names. It also checks that each name has an F<name>.txt resource. It
 * then clears TextRenderer's loaded strings by reflection and checks that choosing a language
 * loads them again.
 */
package app;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import org.junit.Test;

public class LanguageTest {
    @Test
    public void languageMenuListsLanCfgAndTheChoiceLoadsThatFilesStrings() throws Exception {
        Phone phone = new Phone();
        phone.waitScene(16);
        BufferedReader cfg = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/lan.cfg")));
        String[] languages = new String[Integer.parseInt(cfg.readLine().trim())];
        for (int i = 0; i < languages.length; i++) languages[i] = cfg.readLine().trim();
        assertArrayEquals(languages, core.LanguageScreen.langMenu.items);
        for (String language : languages) assertNotNull(language, getClass().getResourceAsStream("/F" + language + ".txt"));

        java.lang.reflect.Field strings = TextRenderer.class.getDeclaredField("translations");
        strings.setAccessible(true);
        // With the strings emptied, the texts asserted below can only come from loading the chosen
        // file.
        strings.set(null, new String[] {"", "", ""}); // forget the strings loaded at start
        // FIRE takes the language selected at start, and the English texts show which file it
        // loaded.
        phone.press(Phone.FIRE);
        phone.waitScene(1);
        assertEquals("Play", TextRenderer.getString(1));
        assertEquals("Fight", TextRenderer.getString(56));
    }
}
