/*
 * Shows one fighter either as a lit 3D figure above a small scrolling text box or, when the static
 * renderMode is not 0, as full-height text for the player's fighter. init picks the fighter index
 * and text, updateModel rebuilds the lighting and the figure's transform on every update, and
 * paint draws background, text, key hints, the model and the fighter's name. The screen writes
 * directly into canvas fields shared with the game: light, camera, the four transforms, keyStates
 * and sceneId. In mode 0, canvas.running decides whether confirm goes on to the game or back to
 * scene 6.
 */
package app;

import fight.Puppet;
import javax.microedition.lcdui.Graphics;

final class ModelScreen extends ScrollText implements Screen {
   MainCanvas canvas;
   /**
    * Index into Puppet.fighterFigures, and the offset for the name strings 17 to 19; only init
    * assigns it.
    */
   int index;
   /**
    * Static, so one value governs every ModelScreen; 0 selects the model view with the short text
    * box, and any other value selects the full-height text view.
    */
   public static int renderMode = 0;

   public ModelScreen(MainCanvas canvas) {
      // init later replaces these bounds and this text in both modes.
      super("", 5, 64, canvas.getWidth() - 10, canvas.getHeight() - 40, "", "");

      try {
         this.setText(TextRenderer.getString(13), 0);
      } catch (Exception e) {
         MainCanvas.printLog("Scroller Init Exception " + e.toString());
      }

      this.canvas = canvas;
   }

   private void updateModel() {
      // The lighting is reset on every call because init's other branch sets a different parallel
      // intensity (4096 instead of 8192) on the same shared light.
      this.canvas.light.setParallelLightDirection(Flags.axisZ);
      this.canvas.light.setParallelLightIntensity(8192);
      this.canvas.light.setAmbientIntensity(1638);
      // With an angle of 0, cos gives 1 and sin gives 0, so offX starts at 270 and offZ at 0 for
      // every figure before the per-index changes below.
      Puppet.fighterFigures[this.index].offX = (int)(270.0D * Math.cos(Math.toRadians(0.0D)));
      Puppet.fighterFigures[this.index].offY = 0;
      Puppet.fighterFigures[this.index].offZ = (int)(200.0D * Math.sin(Math.toRadians(0.0D)));
      Puppet.fighterFigures[this.index].setYaw(45);
      // Index 2 is pulled in to offX 200 and turned to yaw 135; index 1 keeps offX 270 and yaw 45.
      if (this.index == 0) {
         Puppet.fighterFigures[this.index].offZ = 0;
      } else if (this.index == 2) {
         Puppet.fighterFigures[this.index].offX = 200;
         Puppet.fighterFigures[this.index].setYaw(135);
      }

      try {
         Puppet.fighterFigures[this.index].setPerspectiveAngle(128, 8188, 60);
      } catch (Exception e) {
      }

      // All four shared transforms are cleared first so nothing left by earlier frames or scenes
      // feeds into the product built below.
      this.canvas.camera.reset();
      this.canvas.transform.setIdentity();
      this.canvas.transformB.setIdentity();
      this.canvas.transformC.setIdentity();
      this.canvas.transformD.setIdentity();
      this.canvas.camera.setTranslateY(-250);
      if (this.index == 2) {
         this.canvas.camera.rotate(-100);
      } else {
         this.canvas.camera.rotate(-100);
      }

      // transform now holds the camera's matrix, which becomes the last factor applied to
      // transformB.
      this.canvas.transform = this.canvas.camera.getTransform();
      this.canvas.transformD.setIdentity();
      this.canvas.transformD.m00 = 4096;
      this.canvas.transformD.m11 = 4096;
      this.canvas.transformD.m22 = 4096;
      // transformB is built up step by step: a diagonal scale, a rotation about Y by 3072, a
      // rotation about X by 170, a -50 shift on z, then the camera. Matrix products depend on
      // order, so these steps cannot be reordered without moving the figure.
      this.canvas.transformB.mul(this.canvas.transformD, this.canvas.transformB);
      this.canvas.transformC.setRotation(Flags.axisY, 3072);
      this.canvas.transformB.mul(this.canvas.transformC, this.canvas.transformB);
      this.canvas.transformC.setIdentity();
      this.canvas.transformC.setRotation(Flags.axisX, 170);
      this.canvas.transformB.mul(this.canvas.transformC, this.canvas.transformB);
      this.canvas.transformD.setIdentity();
      this.canvas.transformD.m00 = 4096;
      this.canvas.transformD.m11 = 4096;
      this.canvas.transformD.m22 = 4096;
      // The same diagonal as the first factor, with m23 of -50 moving the figure along z.
      this.canvas.transformD.m03 = 0;
      this.canvas.transformD.m13 = 0;
      this.canvas.transformD.m23 = -50;
      this.canvas.transformB.mul(this.canvas.transformD, this.canvas.transformB);
      this.canvas.transformB.mul(this.canvas.transform, this.canvas.transformB);
      // Figures other than index 0 are raised to offY 20, overriding the 0 set above.
      if (this.index != 0) {
         Puppet.fighterFigures[this.index].offY = 20;
      }

      Puppet.fighterFigures[this.index].applyTransformAdvance(this.canvas.transformB);
   }

   public final void update() {
      this.updateModel();
      // The scroll keys are left set here, unlike the confirm keys below.
      if (this.canvas.isKeyDown(12)) {
         this.scrollUp();
      } else if (this.canvas.isKeyDown(13)) {
         this.scrollDown();
      }

      if (renderMode == 0) {
         // running is set by MainMenuScreen2 on its first menu path before this screen is reached.
         if (this.canvas.running) {
            if (this.canvas.isKeyDown(17) || this.canvas.isKeyDown(16)) {
               this.canvas.keyStates[16] = false;
               this.canvas.keyStates[17] = false;
               // Scene 3 is gameState; its update runs now instead of on the next frame. Only keys
               // 16 and 17 are cleared on this path.
               this.canvas.sceneId = 3;
               this.canvas.scenes[this.canvas.sceneId].update();
            }
         } else if (this.canvas.isKeyDown(18) || this.canvas.isKeyDown(16)) {
            this.canvas.keyStates[16] = false;
            this.canvas.keyStates[18] = false;
            // Scene 6 holds the ModeMenuScreen.
            this.canvas.sceneId = 6;
            this.canvas.scenes[this.canvas.sceneId].init();
         }
      } else if (this.canvas.isKeyDown(18)) {
         this.canvas.sceneId = 3;
         // This screen's own init runs again before leaving, which reloads the text for the
         // current playerFighter.
         this.init();
         this.canvas.keyStates[16] = false;
         this.canvas.keyStates[17] = false;
         // run the game scene twice, once with the flag off and once with it on
         this.canvas.pausedByHide = false;
         this.canvas.gameState.update();
         this.canvas.gameState.paint(this.canvas.offscreenGraphics);
         this.canvas.pausedByHide = true;
         this.canvas.gameState.update();
         this.canvas.gameState.paint(this.canvas.offscreenGraphics);
         // After the two passes, the settings selection becomes 1 and pauseTime records the
         // current timeStamp.
         this.canvas.settings.selected = 1;
         this.canvas.pauseTime = this.canvas.timeStamp;
      }

   }

   public final void paint(Graphics g) {
      try {
         if (renderMode == 0) {
            this.canvas.drawBackground(g);
            super.paint2(g);
            if (this.canvas.running) {
               TextRenderer.drawMarkupText(TextRenderer.getString(14), MainCanvas.topMargin, MainCanvas.bottomMargin, g, 2);
            } else {
               TextRenderer.drawMarkupText(TextRenderer.getString(16), MainCanvas.rightMargin - TextRenderer.textWidth(TextRenderer.getString(16), 1), MainCanvas.bottomMarginAlt, g, 2);
            }

            // The clip height is screenHeight - halfHeight + 10. For example, a 208-pixel-high
            // screen with halfHeight 104 keeps the model in the top 114 rows. The full clip is
            // restored after release so the title below can use the whole screen.
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.halfHeight + 10);
            this.canvas.graphics3D.bind(g);
            Puppet.fighterFigures[this.index].render(this.canvas.graphics3D, 0, 0, this.canvas.effect3D);
            this.canvas.graphics3D.flush();
            this.canvas.graphics3D.release(g);
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
         } else {
            this.canvas.drawBackground(g);
            this.paint2(g);
            TextRenderer.drawMarkupText(TextRenderer.getString(16), MainCanvas.rightMargin - TextRenderer.textWidth(TextRenderer.getString(16), 1), MainCanvas.bottomMarginAlt, g, 2);
         }

         // The name string is 17 + index: index 0 reads 17, 1 reads 18 and 2 reads 19, centred by
         // subtracting half its width from halfWidth.
         TextRenderer.drawMarkupText(TextRenderer.getString(17 + this.index), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(17 + this.index), 1) / 2, 8, g, 2);
      } catch (Exception e) {
      }

   }

   public final void init() {
      if (renderMode == 0) {
         this.setBounds(5, 74, this.canvas.getWidth() - 10, 50);
         // Only counter values 0 to 2 are handled; any other value leaves the index and text as
         // they were.
         switch (this.canvas.counter) {
            case 0:
               this.setTextWithFont(TextRenderer.getString(25), 0, 1);
               this.index = 0;
               break;
            case 1:
               this.setTextWithFont(TextRenderer.getString(29), 0, 1);
               this.index = 1;
               break;
            case 2:
               this.setTextWithFont(TextRenderer.getString(27), 0, 1);
               this.index = 2;
         }
      } else {
         this.canvas.light.setParallelLightDirection(Flags.axisZ);
         this.canvas.light.setParallelLightIntensity(4096);
         this.canvas.light.setAmbientIntensity(1638);

         try {
            this.setBoundsAndFont(5, 30, this.canvas.getWidth() - 10, this.canvas.getHeight() - 40, 1);
         } catch (Exception e) {
         }

         // playerFighter 0 to 2 selects strings 84 to 86. The index takes playerFighter's value
         // even when no text case matches.
         this.index = MainCanvas.playerFighter;
         if (this.index == 0) {
            this.setTextWithFont(TextRenderer.getString(84), 0, 1);
         } else if (this.index == 1) {
            this.setTextWithFont(TextRenderer.getString(85), 0, 1);
         } else if (this.index == 2) {
            this.setTextWithFont(TextRenderer.getString(86), 0, 1);
         }
      }

      // The figure is placed here so the first paint already shows it in position.
      this.updateModel();
   }
}
