/*
 * Shows scrollable help text. The constructor loads string 31 into the scroller and logs any
 * failure. Each update call reads key states to scroll or to return to scene 2. Paint draws the
 * background and the scrolled text, then a centered heading and a right-aligned string near the
 * bottom.
 */
package app;

import javax.microedition.lcdui.Graphics;

final class HelpScreen extends ScrollText implements Screen {
   MainCanvas canvas;

   public HelpScreen(MainCanvas canvas) {
      super("", 5, 50, canvas.getWidth() - 10, canvas.getHeight() - 70, "", "");

      try {
         this.setText(TextRenderer.getString(31), 0);
      } catch (Exception e) {
         MainCanvas.printLog("Scroller Init Exception " + e.toString());
      }

      this.canvas = canvas;
   }

   public final void update() {
      // Key 12 wins over 13, and scrolling skips the exit check, so each call does only one
      // action.
      if (this.canvas.isKeyDown(12)) {
         this.scrollUp();
      } else {
         if (this.canvas.isKeyDown(13)) {
            this.scrollDown();
            return;
         }

         if (this.canvas.isKeyDown(16) || this.canvas.isKeyDown(18)) {
            // Both flags are cleared so the same press is not read again by scene 2.
            this.canvas.keyStates[16] = false;
            this.canvas.keyStates[18] = false;
            this.canvas.sceneId = 2;
            this.canvas.scenes[this.canvas.sceneId].init();
         }
      }
   }

   public final void paint(Graphics g) {
      this.canvas.drawBackground(g);
      super.paint2(g);
      TextRenderer.drawMarkupText(TextRenderer.getString(4), MainCanvas.halfWidth - TextRenderer.measureText(TextRenderer.getString(4)) / 2, 10, g, 2);
      TextRenderer.drawMarkupText(TextRenderer.getString(16), MainCanvas.rightMargin - TextRenderer.measureText(TextRenderer.getString(16)), MainCanvas.bottomMarginAlt, g, 2);
   }

   public final void init() {
      // The bounds are replaced here, so the constructor's area applies only until init runs.
      this.setBounds(5, 30, this.canvas.getWidth() - 10, this.canvas.getHeight() - 30);
      this.setTextWithFont(TextRenderer.getString(31), 0, 1);
   }
}
