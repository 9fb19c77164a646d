/*
 * Runs a fighter-selection screen over three shared 3D figures in Puppet.fighterFigures. update()
 * reads keys, moves the spotlighted fighter in and out through liftY, and builds one model
 * transform that every figure is updated with. paint() draws the backdrop, the selected figure in
 * 3D, stat gauges, a thumbnail cut from a sprite sheet, and text. Changing fighter takes two
 * steps: a key clears ready, liftY rises to 280, and on the next frame selected changes and the
 * new fighter drops back to 120, where the gauges appear. Confirming stores the pick in MainCanvas
 * static fields and switches game.sceneId; tutorial mode takes two confirmations with a
 * slide-out-and-back animation between them.
 */
package app;

import fight.Puppet;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class CharacterCarousel implements Screen {
   MainCanvas game;
   int slotCount = 3;          // fighters on display
   /**
    * Index 0 to 2 into Puppet.fighterFigures; it also picks the gauge widths, the thumbnail frame
    * and name string 17+selected.
    */
   int selected;               // currently spotlighted
   /**
    * Degrees; update scales it so 360 maps to 4096. The shown code only ever sets it to 270.
    */
   int angle;                  // rotation of ring
   /**
    * Key input, the lock hint and the name text are handled only while this is 0.
    */
   int mode;
   int slotAngle;              // angular spacing between fighters
   /**
    * Confirmations made in the current pick: tutorial uses 1 (player chosen) and 2 (opponent
    * chosen, then back to 0); otherwise it returns to 0 right after the first.
    */
   int step;
   /**
    * Despite its name, paint uses this as the horizontal centre of subtitle string 87; it runs
    * from -60 to halfWidth in steps of 20 during the tutorial return phase.
    */
   int targetY = 0;
   /**
    * Horizontal centre of the title once a tutorial pick is confirmed; it drops by 20 per frame
    * until it is -110 or less.
    */
   int posX = 0;
   /**
    * 120 means fully in, and gauges show; 280 means fully out. It moves 40 per frame.
    */
   int liftY = 280;            // offset of the spotlighted fighter while it slides in or out
   /**
    * Left anchor of the name and gauge panel; rests at halfWidth - 30 and is pushed past 176 and
    * back during a tutorial confirm.
    */
   int scrollX = 0;
   /**
    * Pixel lengths of the four green bars, reset from a per-fighter table on every update.
    */
   int gaugeWidth0;
   int gaugeWidth1;
   int gaugeWidth2;
   int gaugeWidth3;
   /**
    * Turned on when liftY has settled at 120; cleared by key 18 and by init.
    */
   boolean showGauges;
   boolean ready;              // false while the current fighter moves out
   /**
    * Direction of a pending change: true steps selected down, false steps it up.
    */
   boolean reverse;
   boolean returning;
   /**
    * Used twice: in the first confirm phase it marks that liftY reached 280, and in the return
    * phase that the subtitle reached halfWidth.
    */
   boolean atTop;
   /**
    * While true, confirm keys are ignored. The tutorial clears it once the panel scrolls back to
    * rest.
    */
   boolean confirmed;
   byte[] order;
   int baseY;
   int frameWidth;
   int frameHeight;
   boolean showHint;
   public Image sprite;
   /**
    * Flips between 0 and 1 on every paint call to flash the thumbnail frame.
    */
   int blinkPhase;

   /**
    * Left edge of each fighter's 26-pixel frame inside the sprite sheet, indexed by selected: 0,
    * 60, 30.
    */
   private short[] offsets;
   private byte zeroSlot;
   private byte oneSlot;
   private byte twoSlot;

   /**
    * Puts the fighters on a ring of radius 200; init uses radii 300 and 240 instead.
    */
   public CharacterCarousel(MainCanvas game) {
      this.showGauges = false;
      this.ready = true;
      this.reverse = false;
      this.returning = false;
      this.atTop = false;
      this.confirmed = false;
      this.order = new byte[3];
      this.frameWidth = 26;
      this.frameHeight = 26;
      this.showHint = false;
      this.sprite = null;
      this.blinkPhase = 0;
      this.offsets = new short[]{0, 60, 30};
      this.zeroSlot = 0;
      this.oneSlot = 1;
      this.twoSlot = 2;
      this.game = game;
      this.order[0] = oneSlot;
      this.order[1] = zeroSlot;
      this.order[2] = twoSlot;
      this.selected = 0;
      this.step = 0;
      this.mode = 0;
      this.angle = 270;
      this.posX = MainCanvas.halfWidth;
      this.targetY = -60;
      this.baseY = MainCanvas.halfHeight + 34;
      this.slotAngle = 360 / this.slotCount;
      this.scrollX = MainCanvas.halfWidth - 30;

      // spread the fighters around a ring
      for (int index = 0; index < this.slotCount; ++index) {
         // With slotAngle 120, index 0 gets offX 200, offZ 0 and yaw 90; indices 1 and 2 sit at
         // 120 and 240 degrees with yaw -30 and -150.
         Puppet.fighterFigures[index].offX = (int)(200.0 * Math.cos(Math.toRadians(index * this.slotAngle)));
         Puppet.fighterFigures[index].offY = 0;
         Puppet.fighterFigures[index].offZ = (int)(200.0 * Math.sin(Math.toRadians(index * this.slotAngle)));
         Puppet.fighterFigures[index].setYaw(90 - index * this.slotAngle);
         Puppet.fighterFigures[index].rotZ = 0;
      }

      try {
         // Sheet holding the 26x26 thumbnails that drawSprite cuts out through offsets.
         this.sprite = Image.createImage("/character_sprite.png");
      } catch (Exception e) {
      }

      this.sprite.getWidth();
      this.sprite.getHeight();
   }

   public final void update() {
      int index;
      if (this.mode == 0) {
         // Starts moving the current fighter out, stepping forward. Clearing the key state makes
         // one press act once.
         if (this.game.isKeyDown(15)) {
            this.ready = false;
            this.reverse = false;

            for (index = 0; index < this.slotCount; ++index) {
               Puppet.fighterFigures[index].rotZ = 0;
            }

            this.game.keyStates[15] = false;
         } else if (this.game.isKeyDown(14)) {
            this.ready = false;
            this.reverse = true;
            if (this.step == 1) {
               this.liftY = 240;
            }

            for (index = 0; index < this.slotCount; ++index) {
               Puppet.fighterFigures[index].rotZ = 0;
            }

            this.game.keyStates[14] = false;
         } else if (this.game.isKeyDown(18)) {
            this.liftY = 280;
            this.showGauges = false;
            this.selected = 0;
            this.posX = MainCanvas.halfWidth;
            this.targetY = -60;
            this.scrollX = MainCanvas.halfWidth - 30;
            this.game.sceneId = 4;
            this.game.scenes[this.game.sceneId].init();
            if (this.game.gameState.tutorialMode) {
               this.game.settings.selected = 1;
            } else {
               this.game.settings.selected = 0;
            }

            if (this.game.gameState.gameMode == 2) {
               this.game.settings.selected = 2;
            }

            this.game.keyStates[18] = false;
         } else if (!this.game.isKeyDown(16) && !this.game.isKeyDown(17) || this.confirmed) {
            if (this.game.isKeyDown(3)) {
               ++this.liftY;
            }
         } else {
            // Reached only with key 16 or 17 down and confirmed false, so step always rises here.
            // The pick is accepted only for a slot that isSlotReady allows.
            if (this.isSlotReady(this.selected)) {
               if (!this.confirmed) {
                  ++this.step;
               }

               if (this.game.gameState.tutorialMode) {
                  // First tutorial confirm stores the player and resets selection to 0 for the
                  // opponent pick; the second stores the opponent and starts scene 3.
                  if (this.step == 1) {
                     MainCanvas.playerFighter = this.selected;
                     this.selected = 0;
                  } else if (this.step == 2) {
                     MainCanvas.opponentFighter = this.selected;
                     this.step = 0;
                     if (!this.confirmed) {
                        this.game.sceneId = 3;
                        this.game.scenes[this.game.sceneId].init();
                     }
                  }
               } else if (this.step == 1) {
                  MainCanvas.playerFighter = this.selected;
                  this.step = 0;
                  MainCanvas.opponentFighter = this.game.computeOrder();
                  this.game.sceneId = 3;
                  this.game.scenes[this.game.sceneId].init();
                  if (this.game.running) {
                     this.game.scenes[this.game.sceneId].update();
                  }
               }

               // Also set after the first tutorial confirm, which starts the slide-out animation
               // below and blocks further confirms until it ends.
               this.confirmed = true;
            }

            this.game.keyStates[16] = false;
            this.game.keyStates[17] = false;
         }
      }

      // Gauge table, for example selected 2 gives 20, 50, 50, 20.
      if (this.selected == 0) {
         this.gaugeWidth0 = 35;
         this.gaugeWidth1 = 20;
         this.gaugeWidth2 = 50;
         this.gaugeWidth3 = 35;
      } else if (this.selected == 1) {
         this.gaugeWidth0 = 20;
         this.gaugeWidth1 = 35;
         this.gaugeWidth2 = 50;
         this.gaugeWidth3 = 35;
      } else if (this.selected == 2) {
         this.gaugeWidth0 = 20;
         this.gaugeWidth1 = 50;
         this.gaugeWidth2 = 50;
         this.gaugeWidth3 = 20;
      }

      // Fixed display offsets for the spotlight; offZ is overwritten by liftY whenever a slide
      // block below runs. For selected 1 or 2, figures 1 and 2 both get their offsets and yaw 90.
      if (this.selected == 0) {
         Puppet.fighterFigures[this.selected].offX = -200;
         Puppet.fighterFigures[this.selected].offZ = 120;
         Puppet.fighterFigures[this.selected].offY = -195;
      } else {
         Puppet.fighterFigures[1].offZ = 90;
         Puppet.fighterFigures[1].offY = -160;
         Puppet.fighterFigures[2].offZ = 75;
         Puppet.fighterFigures[2].offY = -140;
         Puppet.fighterFigures[1].setYaw(90);
         Puppet.fighterFigures[2].setYaw(90);
      }

      // Slide-in: while ready, liftY falls 40 per frame to 120 (280, 240, 200, 160, 120), and
      // gauges switch on the frame after. Together the three such blocks cover step 0 in both
      // modes and step 1 before confirmation.
      if (this.step == 0 && !this.game.gameState.tutorialMode && this.ready) {
         if (this.liftY > 120) {
            this.liftY = Math.max(this.liftY - 40, 120);
            Puppet.fighterFigures[this.selected].offZ = this.liftY;
         } else if (this.liftY == 120) {
            this.showGauges = true;
         }
      }

      // Slide-out: from 120, liftY goes 160, 200, 240, 280; on the next frame selected changes and
      // ready returns, so the new fighter slides in from 280. Wrapping turns 2 + 1 into 0 and 0 -
      // 1 into 2.
      if (!this.ready) {
         if (this.liftY >= 280 && this.liftY != 120) {
            if (this.liftY == 280 && !this.reverse) {
               this.ready = true;
               ++this.selected;
               if (this.selected > 2) {
                  this.selected = 0;
               }
            } else if (this.liftY == 280 && this.reverse) {
               this.ready = true;
               --this.selected;
               if (this.selected < 0) {
                  this.selected = this.slotCount - 1;
               }

               this.selected %= this.slotCount;
            }
         } else {
            this.liftY = Math.min(this.liftY + 40, 280);
         }

         // Applies to selected after any change above, so the newly chosen figure starts at 280.
         Puppet.fighterFigures[this.selected].offZ = this.liftY;
      }

      if (this.step == 0 && this.game.gameState.tutorialMode && this.ready) {
         if (this.liftY > 120) {
            this.liftY = Math.max(this.liftY - 40, 120);
            Puppet.fighterFigures[this.selected].offZ = this.liftY;
         } else if (this.liftY == 120) {
            this.showGauges = true;
         }
      }

      if (this.step == 1 && !this.confirmed && this.ready) {
         if (this.liftY > 120) {
            this.liftY = Math.max(this.liftY - 40, 120);
            Puppet.fighterFigures[this.selected].offZ = this.liftY;
         } else if (this.liftY == 120) {
            this.showGauges = true;
         }
      }

      // First tutorial confirm phase: the title slides left to -110 or less, the fighter lifts to
      // 280, then the panel scrolls right by 20 until it passes 176.
      if (this.step == 1 && this.game.gameState.tutorialMode && this.confirmed) {
         if (!this.returning) {
            // Together the two tests reduce to posX > -110.
            if (this.posX > 0 || this.posX > -110) {
               this.posX -= 20;
            }

            if (this.liftY < 280 || this.liftY == 120) {
               this.liftY = Math.min(this.liftY + 40, 280);
               if (this.liftY == 280) {
                  this.atTop = true;
               }
            }

            Puppet.fighterFigures[this.selected].offZ = this.liftY;
            if (this.scrollX < 176 && this.atTop && this.posX <= -110) {
               this.scrollX += 20;
            } else if (this.scrollX > 176) {
               this.atTop = false;
               this.returning = true;
            }
         } else if (this.returning) {
            if (this.targetY <= 0 || this.targetY < MainCanvas.halfWidth) {
               this.targetY += 20;
               if (this.targetY > MainCanvas.halfWidth) {
                  this.targetY = MainCanvas.halfWidth;
                  this.atTop = true;
               }
            }

            if (this.liftY == 280 || this.liftY > 120) {
               this.liftY = Math.max(this.liftY - 40, 120);
            }

            Puppet.fighterFigures[this.selected].offZ = this.liftY;
            if (this.scrollX > MainCanvas.halfWidth - 30 && this.atTop) {
               this.scrollX -= 20;
               if (this.scrollX == MainCanvas.halfWidth - 30) {
                  this.confirmed = false;
               }
            }
         }
      }

      if (this.mode != 0) {
         this.showHint = false;
      } else {
         // Called only to refresh showHint; the result is unused.
         this.isSlotReady(this.selected);
      }

      Puppet.fighterFigures[this.selected].rotZ = 0;
      // build the model transform: unit scale, ring rotation, tilt, then depth offset
      this.game.camera.reset();
      this.game.transform.setIdentity();
      this.game.transformB.setIdentity();
      this.game.transformC.setIdentity();
      this.game.transformD.setIdentity();
      // The camera transform replaces transform and is multiplied in last, after scale, rotation,
      // tilt and depth.
      this.game.transform = this.game.camera.getTransform();
      this.game.transformD.setIdentity();
      this.game.transformD.m00 = 4096;
      this.game.transformD.m11 = 4096;
      this.game.transformD.m22 = 4096;
      // Each mul writes into transformB, so the order of these calls is the order the steps are
      // composed.
      this.game.transformB.mul(this.game.transformD, this.game.transformB);
      // For example, angle 270 gives 3072.
      this.game.transformC.setRotation(Flags.axisY, 4096 * this.angle / 360);
      this.game.transformB.mul(this.game.transformC, this.game.transformB);
      this.game.transformC.setIdentity();
      this.game.transformC.setRotation(Flags.axisX, 170);
      this.game.transformB.mul(this.game.transformC, this.game.transformB);
      this.game.transformD.setIdentity();
      this.game.transformD.m00 = 4096;
      this.game.transformD.m11 = 4096;
      this.game.transformD.m22 = 4096;
      this.game.transformD.m03 = 0;
      this.game.transformD.m13 = 0;
      // Fighter 0 gets depth -50; fighters 1 and 2 get -100.
      if (this.selected != 1 && this.selected != 2) {
         this.game.transformD.m23 = -50;
      } else {
         this.game.transformD.m23 = -100;
      }

      this.game.transformB.mul(this.game.transformD, this.game.transformB);
      this.game.transformB.mul(this.game.transform, this.game.transformB);
      // All three figures share this transform and the current time, though paint renders only the
      // selected one.
      Puppet.fighterFigures[0].update(this.game.transformB, System.currentTimeMillis());
      Puppet.fighterFigures[1].update(this.game.transformB, System.currentTimeMillis());
      Puppet.fighterFigures[2].update(this.game.transformB, System.currentTimeMillis());
   }

   /**
    * Slot 0 is always pickable; slots 1 and 2 depend on the unlock flags. showHint is set to
    * match, so calling this also refreshes the hint. Any other slot returns false and leaves
    * showHint unchanged.
    */
   final boolean isSlotReady(int slot) {
      boolean ready = false;
      switch(slot) {
      case 0:
         this.showHint = false;
         ready = true;
         break;
      case 1:
         if (this.game.fighter1Unlocked) {
            this.showHint = false;
            ready = true;
         } else {
            this.showHint = true;
         }
         break;
      case 2:
         if (this.game.fighter2Unlocked) {
            this.showHint = false;
            ready = true;
         } else {
            this.showHint = true;
         }
      }

      return ready;
   }

   /**
    * The 2D backdrop is drawn first, then the 3D context is bound, rendered, flushed and released
    * before the 2D overlays, so text and gauges land on top.
    */
   public final void paint(Graphics g) {
      try {
         int drawX;
         int drawY;
         g.setColor(0, 0, 0);
         g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
         // Anchor 3 is HCENTER|VCENTER in MIDP, centring the image on the screen.
         g.drawImage(this.game.backgroundImage, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, 3);
         g.drawImage(this.game.dragonImage, 2, 96, 20);
         this.game.graphics3D.bind(g);
         // A locked fighter is lit with ambient 1638 instead of 4096, which dims it.
         if (this.isSlotReady(this.selected)) {
            this.game.light.setParallelLightIntensity(0);
            this.game.light.setAmbientIntensity(4096);
         } else {
            this.game.light.setParallelLightIntensity(0);
            this.game.light.setAmbientIntensity(1638);
         }

         Puppet.fighterFigures[this.selected].render(this.game.graphics3D, 0, 0, this.game.effect3D);
         this.game.graphics3D.flush();
         this.game.graphics3D.release(g);
         if (this.showHint) {
            String hintText = TextRenderer.getString(88);
            drawX = 10;
            drawY = MainCanvas.halfHeight - 14;
            TextRenderer.drawMarkupText(hintText, drawX, drawY, g, 1);
         }

         // Four stat labels, strings 118 to 121, sit at scrollX + 19 with rows 17 or 18 pixels
         // apart; each 2-pixel bar sits 11 pixels below its label at scrollX + 28.
         if (this.showGauges) {
            String statLine0 = TextRenderer.getString(118);
            drawX = this.scrollX + 10;
            drawX += 9;
            drawY = MainCanvas.halfHeight - 35;
            TextRenderer.drawMarkupText(statLine0, drawX, drawY, g, 1);
            String statLine1 = TextRenderer.getString(119);
            drawX = this.scrollX + 10;
            drawX += 9;
            drawY = MainCanvas.halfHeight - 18;
            TextRenderer.drawMarkupText(statLine1, drawX, drawY, g, 1);
            String statLine2 = TextRenderer.getString(120);
            drawX = this.scrollX + 10;
            drawX += 9;
            drawY = MainCanvas.halfHeight;
            TextRenderer.drawMarkupText(statLine2, drawX, drawY, g, 1);
            String statLine3 = TextRenderer.getString(121);
            drawX = this.scrollX + 10;
            drawX += 9;
            drawY = MainCanvas.halfHeight + 17;
            TextRenderer.drawMarkupText(statLine3, drawX, drawY, g, 1);
            g.setColor(0, 200, 0);
            drawX = this.scrollX;
            drawX += 19;
            drawX += 9;
            drawY = MainCanvas.halfHeight - 24;
            g.fillRect(drawX, drawY, this.gaugeWidth0, 2);
            drawX = this.scrollX;
            drawX += 19;
            drawX += 9;
            drawY = MainCanvas.halfHeight - 7;
            g.fillRect(drawX, drawY, this.gaugeWidth1, 2);
            drawX = this.scrollX;
            drawX += 19;
            drawX += 9;
            drawY = MainCanvas.halfHeight + 11;
            g.fillRect(drawX, drawY, this.gaugeWidth2, 2);
            drawX = this.scrollX;
            drawX += 19;
            drawX += 9;
            drawY = MainCanvas.halfHeight + 28;
            g.fillRect(drawX, drawY, this.gaugeWidth3, 2);
         }

         // Thumbnail of the selected fighter, centred horizontally at baseY.
         byte spriteId = (byte)this.selected;
         drawX = MainCanvas.halfWidth - (this.frameWidth >> 1);
         drawY = this.baseY;
         this.drawSprite(spriteId, drawX, drawY, g);
         // blinkPhase 1 gives white and 0 gives red.
         g.setColor(255, 255 * this.blinkPhase, 255 * this.blinkPhase);
         drawX = MainCanvas.halfWidth - (this.frameWidth >> 1);
         drawY = this.baseY;
         g.drawRect(drawX, drawY, this.frameWidth, this.frameHeight);
         this.blinkPhase = this.blinkPhase == 0 ? 1 : 0;
         TextRenderer.drawMarkupText("_", 1, MainCanvas.halfWidth, g, 2);
         TextRenderer.drawMarkupText("^", MainCanvas.screenWidth - 9, MainCanvas.halfWidth, g, 2);
         String title;
         // Once a tutorial pick is confirmed, the title is centred on posX so it follows the
         // slide-out, and subtitle 87 is drawn centred at targetY while that is at most halfWidth.
         if (this.game.gameState.tutorialMode) {
            if (this.step == 0) {
               title = TextRenderer.getString(74);
               drawX = MainCanvas.halfWidth - TextRenderer.measureText(TextRenderer.getString(74)) / 2;
               drawY = MainCanvas.screenHeight / 22;
               TextRenderer.drawMarkupText(title, drawX, drawY, g, 2);
            } else if (this.step >= 1) {
               title = TextRenderer.getString(74);
               drawX = this.posX - TextRenderer.measureText(TextRenderer.getString(74)) / 2;
               drawY = MainCanvas.screenHeight / 22;
               TextRenderer.drawMarkupText(title, drawX, drawY, g, 2);
               String subtitle;
               if (this.targetY <= MainCanvas.halfWidth) {
                  subtitle = TextRenderer.getString(87);
                  drawX = this.targetY - TextRenderer.measureText(TextRenderer.getString(87)) / 2;
                  drawY = MainCanvas.screenHeight / 22;
                  TextRenderer.drawMarkupText(subtitle, drawX, drawY, g, 2);
               }
            }
         } else {
            title = TextRenderer.getString(74);
            drawX = MainCanvas.halfWidth - TextRenderer.measureText(TextRenderer.getString(74)) / 2;
            drawY = MainCanvas.screenHeight / 22;
            TextRenderer.drawMarkupText(title, drawX, drawY, g, 2);
         }

         if (this.mode == 0) {
            // Centred at scrollX + 30 so the name moves with the gauge panel.
            String textId = TextRenderer.getString(17 + this.selected);
            drawX = this.scrollX + 30 - TextRenderer.measureText(TextRenderer.getString(17 + this.selected)) / 2;
            drawY = 15;
            TextRenderer.drawMarkupText(textId, drawX, drawY, g, 1);
         }

         // Labels 15 and 16 in the bottom corners, the second right-aligned by its measured width.
         TextRenderer.drawMarkupText(TextRenderer.getString(15), MainCanvas.topMargin, MainCanvas.bottomMargin, g, 2);
         TextRenderer.drawMarkupText(TextRenderer.getString(16), MainCanvas.rightMargin - TextRenderer.measureText(TextRenderer.getString(16)), MainCanvas.bottomMarginAlt, g, 2);
      } catch (Exception e) {
         // Any painting exception is kept as the status message and switches to scene 2.
         MainCanvas.statusMessage = e.toString();
         this.game.sceneId = 2;
      }

   }

   /**
    * Resets the selection state for a fresh visit. Unlike the constructor, it also puts liftY back
    * to 280, so fighter 0 slides in, and clears settings.selected.
    */
   public final void init() {
      this.order[0] = this.oneSlot;
      this.order[1] = this.zeroSlot;
      this.order[2] = this.twoSlot;
      this.game.settings.selected = 0;
      this.showGauges = false;
      this.ready = true;
      this.reverse = false;
      this.returning = false;
      this.atTop = false;
      this.confirmed = false;
      this.selected = 0;
      this.step = 0;
      this.mode = 0;
      this.angle = 270;
      this.liftY = 280;
      this.posX = MainCanvas.halfWidth;
      this.targetY = -60;
      this.scrollX = MainCanvas.halfWidth - 30;
      this.slotAngle = 360 / this.slotCount;

      int slot;
      try {
         // Failures here are ignored and the loop below still runs.
         Puppet.fighterFigures[0].setPerspectiveAngle(128, 8188, 60);
         Puppet.fighterFigures[1].setPerspectiveAngle(128, 8188, 60);
         Puppet.fighterFigures[2].setPerspectiveAngle(128, 8188, 60);
      } catch (Exception e) {
      }

      // the third fighter sits on a smaller radius
      for (slot = 0; slot < this.slotCount; ++slot) {
         if (slot == 2) {
            // Slot 2 at 240 degrees lands near offX -120, offZ -207 with yaw -150; slot 0 on the
            // 300 ring gets offX 300, offZ 0.
            Puppet.fighterFigures[slot].offX = (int)(240.0 * Math.cos(Math.toRadians(slot * this.slotAngle)));
            Puppet.fighterFigures[slot].offY = 0;
            Puppet.fighterFigures[slot].offZ = (int)(240.0 * Math.sin(Math.toRadians(slot * this.slotAngle)));
            Puppet.fighterFigures[slot].setYaw(90 - slot * this.slotAngle);
            Puppet.fighterFigures[slot].rotZ = 0;
         } else {
            Puppet.fighterFigures[slot].offX = (int)(300.0 * Math.cos(Math.toRadians(slot * this.slotAngle)));
            Puppet.fighterFigures[slot].offY = 0;
            Puppet.fighterFigures[slot].offZ = (int)(300.0 * Math.sin(Math.toRadians(slot * this.slotAngle)));
            Puppet.fighterFigures[slot].setYaw(90 - slot * this.slotAngle);
            Puppet.fighterFigures[slot].rotZ = 0;
         }
      }

   }

   /**
    * Clips to one 26x26 frame at (x, y), draws the whole sheet shifted left by offsets[spriteType]
    * so only that frame shows, then restores the full-screen clip. Anchor 20 is TOP|LEFT.
    */
   private void drawSprite(byte spriteType, int x, int y, Graphics g) {
      g.setClip(x, y, this.frameWidth, this.frameHeight);
      g.drawImage(this.sprite, x - this.offsets[spriteType], y, 20);
      g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
   }
}
