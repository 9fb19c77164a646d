/*
 * Shows one scrolling page: either the text of string 32, or, when canvas.showCredits is set, a
 * centred credits list built from strings 155 and 156. init picks the content, update scrolls or
 * returns to scene 2, and paint draws the page, the scroll markers and the key hint.
 */
package app;

import javax.microedition.lcdui.Graphics;

final class TextScreen2 extends ScrollText implements Screen {
   MainCanvas canvas;
   /**
    * Set for a marked credits line and cleared right after it is drawn, so it only affects that
    * line.
    */
   boolean highlight = false;

   public TextScreen2(MainCanvas canvas) {
      super("", 5, 40, canvas.getWidth() - 10, canvas.getHeight() - 60, "", "");

      try {
         this.setText(TextRenderer.getString(32), 0);
      } catch (Exception e) {
         MainCanvas.printLog("Scroller Init Exception " + e.toString());
      }

      this.canvas = canvas;
   }

   public final void update() {
      if (this.canvas.isKeyDown(12)) {
         this.scrollUp();
      } else {
         if (this.canvas.isKeyDown(13)) {
            this.scrollDown();
            return;
         }

         if (this.canvas.isKeyDown(16) || this.canvas.isKeyDown(18)) {
            this.canvas.keyStates[16] = false;
            this.canvas.keyStates[18] = false;
            this.canvas.sceneId = 2;
            this.canvas.scenes[this.canvas.sceneId].init();
            // firstLine is reset after leaving so the page opens at the top next time.
            this.firstLine = 0;
         }
      }

   }

   public final void paint(Graphics g) {
      this.canvas.drawBackground(g);
      if (!this.canvas.showCredits) {
         TextRenderer.drawMarkupText(TextRenderer.getString(7), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(7), 1) / 2, 10, g, 2);
         super.paint2(g);
      } else {
         TextRenderer.drawMarkupText(TextRenderer.getString(154), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(154), 1) / 2, 12, g, 2);

         // The loop stops at the visible row count or the last line, whichever comes first. Row i
         // sits at posY + i × (glyphHeight / 2 + prepadding); for example, glyphHeight 16 and
         // prepadding 2 put row 3 at posY + 30.
         for(int i = 0; i < this.visible && i + this.firstLine <= this.lines.length - 1; ++i) {
            String text = " ";
            // a leading '1' marks a line drawn in the other font
            if (this.lines[i + this.firstLine].length() != 0 && this.lines[i + this.firstLine].charAt(0) == '1') {
               this.highlight = true;
               // The marker is stripped and the rest is drawn in font 1; unmarked lines are drawn
               // whole in font 2.
               text = this.lines[i + this.firstLine].substring(1, this.lines[i + this.firstLine].length());
            }

            if (this.highlight) {
               TextRenderer.drawMarkupText(text, this.posX + (this.width - TextRenderer.textWidth(text, 1)) / 2, this.posY + (TextRenderer.glyphHeight / 2 + this.prepadding) * i, g, 1);
               this.highlight = false;
            } else {
               TextRenderer.drawMarkupText(this.lines[i + this.firstLine], this.posX + (this.width - TextRenderer.textWidth(this.lines[i + this.firstLine], 1)) / 2, this.posY + (TextRenderer.glyphHeight / 2 + this.prepadding) * i, g, 2);
            }
         }

         // "_" appears below the last row while lines remain past the window, and "^" appears near
         // the top once the page is scrolled down.
         if (this.firstLine < this.numberOfLines - this.visible) {
            TextRenderer.drawMarkupText("_", this.posX + (this.width - TextRenderer.textWidth("_", 1)) / 2, this.posY + this.visible * (TextRenderer.glyphHeight / 2 + this.prepadding) + 6, g, 1);
         }

         if (this.firstLine > 0) {
            TextRenderer.drawMarkupText("^", this.posX + (this.width - TextRenderer.textWidth("^", 1)) / 2, 20, g, 1);
         }
      }

      TextRenderer.drawMarkupText(TextRenderer.getString(16), MainCanvas.rightMargin - TextRenderer.textWidth(TextRenderer.getString(16), 1), MainCanvas.bottomMarginAlt, g, 2);
   }

   public final void init() {
      if (!this.canvas.showCredits) {
         this.setBounds(5, 30, this.canvas.getWidth() - 10, this.canvas.getHeight() - 30);
         this.setTextWithFont(TextRenderer.getString(32), 0, 1);
      } else {
         this.setBounds(5, 30, this.canvas.getWidth() - 10, this.canvas.getHeight() - 30);
         // Both modes use the same bounds; here the two credit strings are joined before the text
         // is set.
         this.setTextWithFont(TextRenderer.getString(155) + TextRenderer.getString(156), 0, 1);
      }

   }
}
