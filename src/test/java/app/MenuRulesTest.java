/*
 * Checks Menu's wrapping selection and ScrollText's clamped scrolling directly, without the
 * emulator.
 */
package app;

import static org.junit.Assert.*;

import org.junit.Test;

public class MenuRulesTest {
    @Test
    public void menuSelectionWrapsBothWaysAndReportsOnlyValidEntries() {
        Menu menu = new Menu();
        menu.selectNext();
        // A menu with no items reports -1 even after selectNext.
        assertEquals(-1, menu.getSelected());
        menu.setItemsMode(new String[] {"a", "b", "c"}, null, "", "", 0);
        // From entry 0, previous wraps to the last entry, 2. The next two steps wrap forward to 0
        // and then go to 1.
        menu.selectPrevious();
        assertEquals(2, menu.getSelected());
        menu.selectNext();
        assertEquals(0, menu.getSelected());
        menu.selectNext();
        assertEquals(1, menu.getSelected());
        // getSelected checks the index against the current items, so a stale 5 among three items
        // gives -1.
        menu.selected = 5; // left over from a longer list
        assertEquals(-1, menu.getSelected());
    }

    @Test
    public void scrollTextScrollsOnlyBetweenItsFirstAndLastPage() {
        // A box 48 by 36 is small enough that the twelve words wrap into more lines than fit on
        // one page.
        ScrollText text = new ScrollText("one two three four five six seven eight nine ten eleven twelve", 0, 0, 48, 36, "", "");
        int last = text.numberOfLines - text.visible;
        assertTrue(last > 0);
        text.scrollUp();
        assertEquals(0, text.firstLine);
        // The three extra steps check that scrolling stops at the last page.
        for (int i = 0; i < last + 3; i++) text.scrollDown();
        assertEquals(last, text.firstLine);
        text.scrollUp();
        assertEquals(last - 1, text.firstLine);
        // Two words fit in the box, so the last page is the first and scrolling down stays at 0.
        text.setText("one two", 0); // fits: starts at the top and does not scroll
        text.scrollDown();
        assertEquals(0, text.firstLine);
    }
}
