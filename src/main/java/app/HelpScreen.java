package app;

import javax.microedition.lcdui.Graphics;

final class HelpScreen extends ScrollText implements Screen {
   GameCanvas canvas;

   public HelpScreen(GameCanvas canvas) {
      super("", 5, 50, canvas.getWidth() - 10, canvas.getHeight() - 70, "", "");

      try {
         this.setText(TextUtil.getString(31), 0);
      } catch (Exception e) {
         GameCanvas.printLog("Scroller Init Exception " + e.toString());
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
         }
      }
   }

   public final void paint(Graphics g) {
      this.canvas.drawBackground(g);
      super.paint2(g);
      TextUtil.drawMarkupText(TextUtil.getString(4), GameCanvas.halfWidth - TextUtil.measureText(TextUtil.getString(4)) / 2, 10, g, 2);
      TextUtil.drawMarkupText(TextUtil.getString(16), GameCanvas.rightMargin - TextUtil.measureText(TextUtil.getString(16)), GameCanvas.bottomMarginAlt, g, 2);
   }

   public final void init() {
      this.setBounds(5, 30, this.canvas.getWidth() - 10, this.canvas.getHeight() - 30);
      this.setTextWithFont(TextUtil.getString(31), 0, 1);
   }
}
