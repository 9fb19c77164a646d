package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Vertical text list with a wrapping selection. setItems and setItemsMode always clear title, so
 * the title row draws an empty string.
 */
public final class Menu {

    String[] items = null;
    String[] subtitles = null;
    public int selected = 0;
    String footerLeft = "";
    String footerRight = "";
    Image icon = null;
    int lineGap = 1;
    String title = "";
    int itemX = 40;
    int mode = 0;

    public final void setItems(String[] items, Image icon, String footerLeft, String footerRight) {
        this.items = items;       
        this.icon = icon;
        this.footerLeft = footerLeft;
        this.footerRight = footerRight;
        title = "";
    }

    public final void setItemsMode(String[] title, Image icon, String footerLeft, String footerRight, int mode) {
        this.items = title;        
        this.icon = icon;
        this.footerLeft = footerLeft;
        this.footerRight = footerRight;
        this.title = "";
        this.mode = mode;
    }

    public final void draw(Graphics g) {
        boolean hasTitle = false;

        if (title.equals("")) {
            hasTitle = false;
        } else {
            hasTitle = true;
        }

        // Layout uses the current clip, not the screen size, so a narrowed clip shifts and centres
        // everything within it.
        int tw = g.getClipWidth();
        int th = g.getClipHeight();
        // Centres the block vertically: clip 320, 9 items, glyphHeight 12, lineGap 1 gives (320 -
        // 117) / 2 = 101.
        int st = ((th - (items.length * (TextRenderer.glyphHeight + lineGap))) / 2);
        if (hasTitle) {
            st += (TextRenderer.glyphHeight + lineGap);
        }
        String temp = null;
        if (icon != null) {
            g.drawImage(icon, 0, 0, 0);
        }

        // Falls back to the raw text when its translation is blank.
        temp = TextRenderer.translate(title);
        if (temp.trim().equals("")) {
            temp = title;
        }


        // The title sits one row plus an extra lineGap above the first item.
        TextRenderer.drawMarkupText(temp, (tw - TextRenderer.measureText(temp)) / 2, st - (TextRenderer.glyphHeight + lineGap + lineGap), g, 1);

        for (int i = 0; i < items.length; i++) {
            temp = TextRenderer.translate(items[i]);
            if (temp.trim().equals("")) {
                temp = items[i];
            }
            if (subtitles != null) {
                if (subtitles[i] != null) {
                    // A subtitle is appended after two spaces only when both the raw and the
                    // translated text are non-empty.
                    if (!subtitles[i].equals("") && !TextRenderer.translate(subtitles[i]).equals("")) {
                        temp=temp+"  "+TextRenderer.translate(subtitles[i]);
                    }
                }
            }

            // Mode 0 centres each item by textWidth and mode 1 starts it at itemX; any other mode
            // draws no items.
            switch (mode) {
                case 0:
                    if (selected == i) {
                        TextRenderer.drawMarkupText(temp, (tw - TextRenderer.textWidth(temp, 1)) / 2, st + (i * (TextRenderer.glyphHeight + lineGap)), g, 2);
                    } else {
                        TextRenderer.drawMarkupText(temp, (tw - TextRenderer.textWidth(temp, 1)) / 2, st + (i * (TextRenderer.glyphHeight + lineGap)), g, 1);
                    }
                    break;
                case 1:
                    if (selected == i) {
                        TextRenderer.drawMarkupText(temp, itemX, st + (i * (TextRenderer.glyphHeight + lineGap)), g, 2);
                    } else {
                        TextRenderer.drawMarkupText(temp, itemX, st + (i * (TextRenderer.glyphHeight + lineGap)), g, 1);
                    }
                    break;
            }
        }

        // The setters pass "" here, so footers are drawn (empty) unless explicitly null.
        if (footerLeft != null) {
            TextRenderer.drawMarkupText(footerLeft, 5, g.getClipHeight() - (TextRenderer.glyphHeight + lineGap), g, 2);
        }

        if (footerRight != null) {
            TextRenderer.drawMarkupText(footerRight, tw - TextRenderer.measureText(footerRight) - 5, g.getClipHeight() - (TextRenderer.glyphHeight + lineGap), g, 2);
        }

    }

    /**
     * Returns -1 when there are no items or the selection is out of range.
     */
    public final int getSelected() {
        if (items == null) {
            return -1;
        } else if (selected >= 0 && selected < items.length) {
            return selected;
        } else {
            return -1;
        }
    }

    public final void selectNext() {
        if (items == null) {
            return;
        }
        selected++;
        if (selected >= items.length) {
            selected = 0;
        }
    }

    /**
     * With an empty array, selected becomes -1 and getSelected then returns -1.
     */
    public final void selectPrevious() {
        if (items == null) {
            return;
        }
        selected--;
        if (selected < 0) {
            selected = items.length - 1;
        }
    }
}
