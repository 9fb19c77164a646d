/*
 * Checks how TextRenderer draws positioned markup text. It uses Image and Graphics subclasses that
 * only record glyph clip sizes and drawn images. A positioned text must draw each glyph from the
 * large font image in a 13x14 cell. With its wrap flag set, it must draw exactly the characters of
 * wrapText's lines for the width left after x.
 */
package app;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextRulesTest {
    /**
     * This is the clip width given to setClipSize, so a clip of this width is not a glyph cell and
     * Screen skips it.
     */
    static final int WIDTH = 176;

    /**
     * Only object identity tells which of the three fonts drew a glyph, since all three report the
     * same height.
     */
    static class Font extends Image {
        public int getHeight() {
            return 112;
        }
    }

    // keeps the glyph cells (clip sizes) and the images that the text is drawn with
    static class Screen extends Graphics {
        final List<String> cells = new ArrayList<>();
        final List<Image> images = new ArrayList<>();

        public void setClip(int x, int y, int w, int h) {
            if (w != WIDTH) cells.add(w + "x" + h);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            images.add(image);
        }
    }

    // a positioned markup text: "[", the 4-byte header (x, y, alignment, wrap flag), one more character, the text
    static String positioned(int x, int y, boolean wrap, String text) {
        // For example, x = 10, y = 20 and wrap give 0xA00000 | 0x1400 | 0x40 | 0x20 = 0x00A01460.
        // x takes the bits from 20 up and y takes 12 bits from bit 8.
        int header = x << 20 | y << 8 | 1 << 6 | (wrap ? 0x20 : 0);
        StringBuilder s = new StringBuilder("[");
        // Writes the header's most significant byte first, one char per byte: 0x00, 0xA0, 0x14,
        // 0x60 in the example.
        for (int shift = 24; shift >= 0; shift -= 8)
            s.append((char) (header >> shift & 0xff));
        return s.append(' ').append(text).toString();
    }

    @Test
    public void positionedTextIsDrawnInItsOwnFontAndWrapsEveryLine() throws Exception {
        TextRenderer.loadKeys("/FENGLISH.txt");
        TextRenderer.loadTranslations("/FENGLISH.txt");
        TextRenderer.setClipSize(null, 208, WIDTH);
        Font small = new Font(), other = new Font(), large = new Font();
        TextRenderer.setFontImages(small, other, large);
        TextRenderer.drawMarkupText("AB", 0, 0, new Screen(), 1);

        Screen screen = new Screen();
        TextRenderer.drawMarkupText(positioned(10, 20, false, "AB"), 0, 0, screen, 3);
        // Two glyphs, so two 13x14 cells.
        assertEquals("[13x14, 13x14]", screen.cells.toString());
        assertEquals(2, screen.images.stream().filter(i -> i == large).count());

        String text = "THE QUICK BROWN FOX JUMPS OVER THE LAZY DOG AGAIN AND AGAIN";
        screen = new Screen();
        TextRenderer.drawMarkupText(positioned(10, 20, true, text), 0, 0, screen, 3);
        int drawn = 0;
        // Here (176 - 10) / 13 = 12 glyphs fit after x = 10, and one image is expected for each
        // character of the wrapped lines.
        for (String line : TextRenderer.wrapText(text, (WIDTH - 10) / 13))
            drawn += line.length();
        assertEquals(drawn, screen.images.size());
        assertEquals(drawn, screen.images.stream().filter(i -> i == large).count());

        screen = new Screen(); // begun within one glyph of the right edge: a word a line
        // At x = 171 only 5 pixels remain, which is less than one 13-pixel glyph.
        TextRenderer.drawMarkupText(positioned(WIDTH - 5, 20, true, "AB CD"), 0, 0, screen, 1);
        assertEquals(4, screen.images.size()); // its four letters
    }
}
