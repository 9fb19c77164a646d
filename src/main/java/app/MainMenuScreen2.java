/*
 * Runs a four-item menu whose labels come from TextRenderer strings and whose list, selection and
 * drawing are kept in canvas.settings. Each update handles at most one key: two keys move the
 * selection, one returns to scene 2, and the confirm keys start the chosen mode. A mode starts by
 * setting canvas.sceneId, initialising that scene and often running its first update at once. The
 * canvas, its gameState and meterPanel are shared with the other screens, so the values written
 * here are what the next scene starts from.
 */
package app;

import javax.microedition.lcdui.Graphics;

final class MainMenuScreen2 implements Screen {
   MainCanvas canvas;
   /**
    * The order matches the cases in update: index 0 takes the saved-progress path, 1 the tutorial,
    * 2 sets survivalIntro before scene 14, and 3 starts the quick match.
    */
   public String[] menuItems = new String[]{TextRenderer.getString(9), TextRenderer.getString(10), TextRenderer.getString(11), TextRenderer.getString(157)};

   public MainMenuScreen2(MainCanvas canvas) {
      this.canvas = canvas;
      this.canvas.settings.setItemsMode(this.menuItems, this.canvas.backgroundImage, "", "", 1);
   }

   public final void update() {
      // Each handled key has its keyStates entry cleared so the same press is not acted on again
      // on the next update.
      if (this.canvas.isKeyDown(12)) {
         this.canvas.settings.selectPrevious();
         this.canvas.keyStates[12] = false;
      } else if (this.canvas.isKeyDown(13)) {
         this.canvas.settings.selectNext();
         this.canvas.keyStates[13] = false;
      } else if (this.canvas.isKeyDown(18)) {
         // Scene 2 holds the MainMenuScreen built during loading; the selection is reset to 0
         // after its init.
         this.canvas.sceneId = 2;
         this.canvas.scenes[this.canvas.sceneId].init();
         this.canvas.settings.selected = 0;
         this.canvas.keyStates[18] = false;
      } else if (this.canvas.isKeyDown(16) || this.canvas.isKeyDown(17)) {
         // Both confirm keys are cleared, whichever one was pressed.
         this.canvas.keyStates[16] = false;
         this.canvas.keyStates[17] = false;
         switch (this.canvas.settings.getSelected()) {
            case 0:
               // loadState refreshes tournamentWins and storySeen before they choose the path. No
               // wins and story not seen goes to scene 5. No wins with story seen goes straight to
               // scene 10 in gameMode 0. Any wins go to scene 17 with the selection reset.
               this.canvas.dataLoader.loadState();
               if (this.canvas.dataLoader.tournamentWins == 0) {
                  if (!this.canvas.dataLoader.storySeen) {
                     this.canvas.running = true;
                     this.canvas.sceneId = 5;
                     this.canvas.scenes[this.canvas.sceneId].init();
                     this.canvas.scenes[this.canvas.sceneId].update();
                  } else {
                     this.canvas.running = true;
                     this.canvas.sceneId = 10;
                     this.canvas.scenes[this.canvas.sceneId].init();
                     this.canvas.gameState.resetMatch();
                     this.canvas.gameState.gameMode = 0;
                     this.canvas.scenes[this.canvas.sceneId].update();
                  }
               } else {
                  this.canvas.sceneId = 17;
                  this.canvas.settings.selected = 0;
                  this.canvas.scenes[this.canvas.sceneId].init();
               }

               // These counters and the 90-second meter are reset after all three branches of case
               // 0, so a new run starts from zero score.
               this.canvas.roundsScore = 0;
               this.canvas.timeScore = 0;
               this.canvas.totalScore = 0;
               this.canvas.healthScore = 0;
               this.canvas.perfectCount = 0;
               this.canvas.dataIndex = 0;
               this.canvas.fadeStep = 0;
               this.canvas.tournamentScore = 0;
               this.canvas.gameState.meterPanel.secondsLeft = 90;
               this.canvas.gameState.meterPanel.timeLimit = 90;
               return;
            case 1:
               // init runs before startTutorial and the gameMode change; update is then called
               // directly so the first frame already reflects the tutorial setup.
               this.canvas.sceneId = 10;
               this.canvas.scenes[this.canvas.sceneId].init();
               this.canvas.gameState.startTutorial();
               this.canvas.gameState.gameMode = 1;
               this.canvas.scenes[this.canvas.sceneId].update();
               return;
            case 2:
               this.canvas.gameState.gameMode = 2;
               this.canvas.survivalIntro = true;
               this.canvas.sceneId = 14;
               this.canvas.tournamentTable = false;
               this.canvas.scenes[this.canvas.sceneId].init();
               return;
            case 3:
               this.canvas.gameState.gameMode = 4;
               this.canvas.sceneId = 10;
               this.canvas.gameState.startQuickMatch();
               this.canvas.gameState.gameMode = 4;
               // The quick match sets the meter to 8 seconds, after startQuickMatch and before the
               // scene's init.
               this.canvas.gameState.meterPanel.secondsLeft = 8;
               this.canvas.gameState.meterPanel.timeLimit = 8;
               this.canvas.scenes[this.canvas.sceneId].init();
               this.canvas.scenes[this.canvas.sceneId].update();
         }
      }

   }

   public final void paint(Graphics g) {
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      this.canvas.drawMenuBackground(g);
      this.canvas.settings.draw(g);
      TextRenderer.drawMarkupText(TextRenderer.getString(15), MainCanvas.topMargin, MainCanvas.bottomMargin, g, 2);
      // String 16 is right-aligned by subtracting its measured width from rightMargin.
      TextRenderer.drawMarkupText(TextRenderer.getString(16), MainCanvas.rightMargin - TextRenderer.measureText(TextRenderer.getString(16)), MainCanvas.bottomMarginAlt, g, 2);
   }

   public final void init() {
      // Re-entering the menu passes a null image and 0 as the last argument, where the constructor
      // passed the background image and 1.
      this.canvas.settings.setItemsMode(this.menuItems, null, "", "", 0);
   }
}
