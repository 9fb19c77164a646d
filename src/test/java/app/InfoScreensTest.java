/*
 * Opens four text screens from the main menu and checks each one. Entries 3, 1, 6 and 7 lead to
 * scenes 8, 5, 9 and 9. For each, the wrapped lines must give the expected string, holding DOWN
 * stops at the last page, holding UP returns to the top, and the right soft key goes back. words()
 * is also used by FightersViewerTest.
 */
package app;

import static org.junit.Assert.*;

import org.junit.Test;

public class InfoScreensTest {
    @Test
    public void helpStoryAboutAndCreditsShowTheirTextsScrollAndGoBack() throws Exception {
        Phone phone = new Phone();
        phone.toMainMenu(false);
        check(phone, 3, 8, TextRenderer.getString(31));
        check(phone, 1, 5, TextRenderer.getString(13));
        check(phone, 6, 9, TextRenderer.getString(32));
        // Entry 7 shows two strings run together as one text.
        check(phone, 7, 9, TextRenderer.getString(155) + TextRenderer.getString(156));
    }

    static String words(String text) {
        // The texts mark breaks with a literal backslash-n while the screen splits them into
        // lines, so only the word sequences are compared.
        return text.replace("\\n", " ").replaceAll("\\s+", " ").trim();
    }

    private static void check(Phone phone, int entry, int scene, String expected) throws Exception {
        while (phone.canvas.settings.selected != entry) phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitScene(scene);
        ScrollText text = (ScrollText) phone.canvas.scenes[scene];
        assertEquals(words(expected), words(String.join(" ", text.lines)));
        // Zero when the text fits on one page.
        int last = Math.max(0, text.numberOfLines - text.visible);
        assertEquals(0, text.firstLine);
        phone.canvas.keyPressed(Phone.DOWN); // held: one line a frame, up to the last page and no further
        Phone.waitUntil(() -> text.firstLine == last, 5000);
        // Held longer, the text must still not pass the last page.
        Thread.sleep(200);
        assertEquals(last, text.firstLine);
        phone.canvas.keyReleased(Phone.DOWN);
        phone.canvas.keyPressed(Phone.UP);
        Phone.waitUntil(() -> text.firstLine == 0, 5000);
        phone.canvas.keyReleased(Phone.UP);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitScene(2);
    }
}
