/*
 * Drives the two title stages held in the static MainCanvas.titleStage, then builds every game
 * scene. Stage 0 waits for a sound choice and loads the title image. Stage 1 blinks a prompt until
 * any key is pressed, then swaps in a LoadingScreen and fills canvas.scenes group by group,
 * repainting the loading screen with rising progress between groups. It ends by handing control to
 * scene 2 and closing the sound player. Failures during these steps are shown on the canvas
 * instead of propagating.
 */
package app;

import core.HighScoreScreen;
import core.MenuScreen;
import core.NameEntryScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashScreen implements Screen {
   MainCanvas canvas;
   /**
    * blink shows or hides the stage 1 prompt; tick counts the updates spent in stage 1.
    */
   boolean blink;
   byte tick;

   SplashScreen(MainCanvas canvas) {
      this.canvas = canvas;
      this.blink = false;
      this.tick = 0;
   }

   public final void update() {
      try {
         if (MainCanvas.titleStage == 0) {
            // Keys 16 or 17 choose sound by soundMode: 0 or 1 turns on music, 2 turns on effects,
            // and any other value leaves both flags unchanged. Key 18 turns both off and starts no
            // playback.
            if (!this.canvas.isKeyDown(16) && !this.canvas.isKeyDown(17)) {
               if (this.canvas.isKeyDown(18)) {
                  this.canvas.backgroundImage = Image.createImage("/title.png");
                  MainCanvas.titleStage = 1;
                  this.canvas.anyKeyDown = false;
                  Flags.musicMode = false;
                  Flags.sfxMode = false;
               }
            } else {
               this.canvas.backgroundImage = Image.createImage("/title.png");
               MainCanvas.titleStage = 1;
               this.canvas.anyKeyDown = false;
               if (this.canvas.dataLoader.soundMode <= 1) {
                  Flags.musicMode = true;
                  Flags.sfxMode = false;
               } else if (this.canvas.dataLoader.soundMode == 2) {
                  Flags.musicMode = false;
                  Flags.sfxMode = true;
               }

               // Playback started here is stopped when stage 1 sees a key.
               this.canvas.soundPlayer.setLoopCount(-1);
               this.canvas.soundPlayer.play();
            }
         } else if (MainCanvas.titleStage == 1) {
            // Every 10th update toggles blink. tick is a byte, so it wraps from 127 to -128;
            // Java's % keeps the sign, so negative multiples such as -120 also toggle.
            ++this.tick;
            if (this.tick % 10 == 0) {
               this.blink = !this.blink;
            }

            if (this.canvas.isAnyKeyDown()) {
               try {
                  this.canvas.soundPlayer.stop();
               } catch (Exception e) {
               }

               this.canvas.sceneId = 12;
               this.canvas.scenes[this.canvas.sceneId] = new LoadingScreen(this.canvas);
               this.canvas.anyKeyDown = false;
               // The title image and scenes[0] are dropped and memory is collected before bg.png
               // is loaded, so the old image is released first.
               this.canvas.backgroundImage = null;
               this.canvas.scenes[0] = null;
               this.canvas.collectGarbage();
               this.canvas.backgroundImage = Image.createImage("/bg.png");
               this.canvas.clearKeys();
               // Each progress value (0, 15, 40, 60, 70, 80, 90, 100) is painted into
               // offscreenGraphics and a repaint is requested before the next group is built.
               LoadingScreen.progress = 0;
               this.canvas.scenes[this.canvas.sceneId].paint(this.canvas.offscreenGraphics);
               this.canvas.repaint();
               this.canvas.scenes[2] = new MainMenuScreen(this.canvas);
               this.canvas.gameState = new Flags(this.canvas);
               LoadingScreen.progress = 15;
               this.canvas.scenes[this.canvas.sceneId].paint(this.canvas.offscreenGraphics);
               this.canvas.repaint();
               // setupBattle runs on the new Flags before it is stored as scene 3, which the other
               // screens reach as canvas.gameState.
               this.canvas.gameState.setupBattle();

               try {
                  this.canvas.soundPlayer.stop();
               } catch (Exception e) {
               }

               LoadingScreen.progress = 40;
               this.canvas.scenes[this.canvas.sceneId].paint(this.canvas.offscreenGraphics);
               this.canvas.repaint();
               this.canvas.scenes[3] = this.canvas.gameState;
               // MainMenuScreen2's constructor reads canvas.backgroundImage, so bg.png must be
               // loaded before this point.
               this.canvas.scenes[4] = new MainMenuScreen2(this.canvas);
               this.canvas.scenes[5] = new TextScreen(this.canvas);
               LoadingScreen.progress = 60;
               this.canvas.scenes[this.canvas.sceneId].paint(this.canvas.offscreenGraphics);
               this.canvas.repaint();
               this.canvas.scenes[6] = new ModeMenuScreen(this.canvas);
               this.canvas.scenes[7] = new ModelScreen(this.canvas);
               this.canvas.scenes[8] = new HelpScreen(this.canvas);
               LoadingScreen.progress = 70;
               this.canvas.scenes[this.canvas.sceneId].paint(this.canvas.offscreenGraphics);
               this.canvas.repaint();
               this.canvas.scenes[13] = new NameEntryScreen(this.canvas);
               this.canvas.scenes[14] = new HighScoreScreen(this.canvas);
               this.canvas.scenes[15] = new MenuScreen(this.canvas);
               this.canvas.scenes[17] = new MainMenu(this.canvas);
               LoadingScreen.progress = 80;
               this.canvas.scenes[this.canvas.sceneId].paint(this.canvas.offscreenGraphics);
               this.canvas.repaint();
               this.canvas.scenes[9] = new TextScreen2(this.canvas);
               LoadingScreen.progress = 90;
               this.canvas.scenes[this.canvas.sceneId].paint(this.canvas.offscreenGraphics);
               this.canvas.repaint();
               this.canvas.scenes[10] = new CharacterCarousel(this.canvas);
               this.canvas.scenes[11] = new SelectionScreen(this.canvas);
               LoadingScreen.progress = 100;
               this.canvas.scenes[this.canvas.sceneId].paint(this.canvas.offscreenGraphics);
               this.canvas.repaint();
               // Scene 2 is initialised only after every slot is filled; the sound player is then
               // closed and cleared.
               this.canvas.sceneId = 2;
               this.canvas.scenes[this.canvas.sceneId].init();
               this.canvas.soundPlayer.close();
               this.canvas.soundPlayer = null;
            }
         }
      } catch (OutOfMemoryError e) {
         // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; other
         // failures show the exception text and hold it for 4 seconds.
         this.canvas.drawMessage("Out of memory. Try again....");
      } catch (Exception e) {
         this.canvas.drawMessage("" + e.toString());

         try {
            Thread.sleep(4000L);
         } catch (Exception ignored) {
         }
      }

   }

   public final void paint(Graphics g) {
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      g.setColor(0, 255, 0);
      if (MainCanvas.titleStage == 0) {
         this.canvas.drawMenuBackground(g);
         TextRenderer.drawMarkupText(TextRenderer.getString(135), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(135), 1) / 2, MainCanvas.halfHeight, g, 1);
         TextRenderer.drawMarkupText(TextRenderer.getString(23), MainCanvas.topMargin, MainCanvas.bottomMargin, g, 2);
         TextRenderer.drawMarkupText(TextRenderer.getString(24), MainCanvas.rightMargin - TextRenderer.measureText(TextRenderer.getString(24)), MainCanvas.bottomMarginAlt, g, 2);
      } else if (MainCanvas.titleStage == 1) {
         g.drawImage(this.canvas.backgroundImage, MainCanvas.halfWidth, MainCanvas.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
         if (this.blink) {
            // The prompt sits two-thirds of the way down: on a 300-pixel screen, y = 300 - 100 =
            // 200. It is drawn only while blink is true.
            TextRenderer.drawMarkupText(TextRenderer.getString(0), MainCanvas.halfWidth - TextRenderer.measureText(TextRenderer.getString(0)) / 2, MainCanvas.screenHeight - MainCanvas.screenHeight / 3, g, 2);
         }
      }

   }

   public final void init() {
   }
}
