/*
 * Keeps the round state for a two-sided fight HUD and draws it: the HUD image, two horizontal bars
 * driven by health and energy, short red trails after a hit, blinking bars when low, the countdown
 * text and two vertical hit bars. setTimer resets both values and the clock. startTimer starts the
 * countdown. updateTimer recomputes the seconds left on each call and writes the round outcome
 * into state. applyDamage lowers a value and sets the trail geometry that draw shows for the next
 * three calls. showIntro and showIntroShort raise the values in steps.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HealthHud {
   MainCanvas game;
   public Image hudImage;
   public int hudWidth;
   public int hudHeight;
   /**
    * health and energy run from 0 to maxHealth (100); draw scales each to at most barMaxWidth
    * pixels, so 50 gives 50*46/100 = 23 px.
    */
   public byte health;
   public byte energy;
   public int barMaxWidth;
   private int damageFlashA;
   private int damageFlashB;
   public int energyFlash;
   public int healthFlash;
   public boolean showTimer;
   /**
    * 0 after setTimer, 1 when health is gone or energy leads at timeout, 2 when energy is gone or
    * health leads, 3 on a timeout tie.
    */
   public byte state;
   public byte secondsLeft;
   int startTime;
   boolean timerRunning;
   String timerText;
   /**
    * Levels drawn as vertical bars growing up from barBaseY; draw makes each one barScale/10 px
    * per unit and blinks it when it equals 10.
    */
   int hitBarRight;
   int hitBarLeft;
   int barX;
   int barBaseY;
   int barScale;
   int barWidth;
   int barGap;
   byte maxHealth;
   /**
    * Count of remaining draw calls that still paint the matching hit trail; applyDamage sets it to
    * 3 and each draw decrements it.
    */
   byte healthFadeFrames;
   byte energyFadeFrames;
   int healthTrailX;
   int healthTrailWidth;
   int energyTrailX;
   int energyTrailWidth;
   public byte timeLimit;
   byte barBottomOffset;
   byte barMidOffset;
   byte barTopOffset;
   byte energyBarOffset;
   byte healthBarLeftPad;

   /**
    * game must be assigned before setTimer, because setTimer reads and writes fields on it.
    */
   HealthHud(MainCanvas g) {
      this.hudImage = null;
      this.hudWidth = 0;
      this.hudHeight = 0;
      this.health = 100;
      this.energy = 100;
      this.barMaxWidth = 46;
      this.showTimer = true;
      this.maxHealth = 100;
      this.healthFadeFrames = 0;
      this.energyFadeFrames = 0;
      this.timeLimit = 90;
      this.barBottomOffset = 17;
      this.barMidOffset = 16;
      this.barTopOffset = 14;
      this.energyBarOffset = 12;
      this.healthBarLeftPad = 5;
      this.game = g;

      try {
         // A load failure is swallowed, leaving hudImage null, so getWidth below then throws out
         // of the constructor.
         this.hudImage = Image.createImage("/HUD.png");
      } catch (Exception e) {
      }

      this.hudWidth = this.hudImage.getWidth();
      this.hudHeight = this.hudImage.getHeight();
      this.timerText = new String();
      this.setTimer(this.timeLimit);
      this.barX = 6;
      this.barBaseY = 190;
      this.barWidth = 2;
      this.barScale = 100;
      this.barGap = 148;
      this.energyFlash = 255;
      this.healthFlash = 255;
   }

   public final void draw(Graphics g) {
      try {
         g.setColor(0, 0, 0);
         // Black strips as tall as the HUD image cover the top and bottom edges of the screen
         // before the image is drawn over the top one (anchor 20 is top-left).
         g.fillRect(0, 0, MainCanvas.screenWidth, this.hudImage.getHeight());
         g.fillRect(0, MainCanvas.screenHeight - this.hudImage.getHeight(), MainCanvas.screenWidth, this.hudImage.getHeight());
         g.drawImage(this.hudImage, 0, 0, 20);
         // Each trail is three stacked rows (4 px red, 1 px white, 1 px dark red) at the x and
         // width that applyDamage stored, matching the row layout of the bars.
         if (this.healthFadeFrames != 0) {
            g.setColor(255, 0, 0);
            g.fillRect(this.healthTrailX, this.hudHeight - this.barBottomOffset, this.healthTrailWidth, 4);
            g.setColor(255, 255, 255);
            g.fillRect(this.healthTrailX, this.hudHeight - this.barMidOffset, this.healthTrailWidth, 1);
            g.setColor(180, 0, 0);
            g.fillRect(this.healthTrailX, this.hudHeight - this.barTopOffset, this.healthTrailWidth, 1);
            --this.healthFadeFrames;
         }

         if (this.energyFadeFrames != 0) {
            g.setColor(255, 0, 0);
            g.fillRect(this.energyTrailX, this.hudHeight - this.barBottomOffset, this.energyTrailWidth, 4);
            g.setColor(255, 255, 255);
            g.fillRect(this.energyTrailX, this.hudHeight - this.barMidOffset, this.energyTrailWidth, 1);
            g.setColor(180, 0, 0);
            g.fillRect(this.energyTrailX, this.hudHeight - this.barTopOffset, this.energyTrailWidth, 1);
            --this.energyFadeFrames;
         }

         // At 30 or below the bar's green steps down by 50 per frame and wraps to 255 once
         // negative (255, 205, 155, 105, 55, 5, then 255), which makes it blink.
         if (this.health <= 30) {
            this.healthFlash -= 50;
            if (this.healthFlash < 0) {
               this.healthFlash = 255;
            }

            // From 1 to 3 the scaled width would be 0 or 1 px (3*46/100 = 1), so a fixed 2 px
            // sliver is drawn at the bar's right end instead.
            if (this.health <= 3 && this.health != 0) {
               g.setColor(0, this.healthFlash, 0);
               g.fillRect(this.healthBarLeftPad + (this.barMaxWidth - 2), this.hudHeight - this.barBottomOffset, 2, 4);
               g.setColor(255, 255, 255);
               g.fillRect(this.healthBarLeftPad + (this.barMaxWidth - 2), this.hudHeight - this.barMidOffset, 2, 1);
               g.setColor(0, 180, 0);
               g.fillRect(this.healthBarLeftPad + (this.barMaxWidth - 2), this.hudHeight - this.barTopOffset, 2, 1);
            } else {
               g.setColor(0, this.healthFlash, 0);
               // The health bar is right-aligned at healthBarLeftPad + barMaxWidth: for health 50
               // the x is 5 + (46 - 23) = 28 and the width is 23, ending at 51. At 0 the width is
               // 0 and nothing shows.
               g.fillRect(this.healthBarLeftPad + (this.barMaxWidth - this.health * this.barMaxWidth / 100), this.hudHeight - this.barBottomOffset, this.health * this.barMaxWidth / this.maxHealth, 4);
               g.setColor(255, 255, 255);
               g.fillRect(this.healthBarLeftPad + (this.barMaxWidth - this.health * this.barMaxWidth / 100), this.hudHeight - this.barMidOffset, this.health * this.barMaxWidth / this.maxHealth, 1);
               g.setColor(0, 180, 0);
               g.fillRect(this.healthBarLeftPad + (this.barMaxWidth - this.health * this.barMaxWidth / 100), this.hudHeight - this.barTopOffset, this.health * this.barMaxWidth / this.maxHealth, 1);
            }
         } else {
            g.setColor(0, 255, 0);
            g.fillRect(this.healthBarLeftPad + (this.barMaxWidth - this.health * this.barMaxWidth / 100), this.hudHeight - this.barBottomOffset, this.health * this.barMaxWidth / this.maxHealth, 4);
            g.setColor(255, 255, 255);
            g.fillRect(this.healthBarLeftPad + (this.barMaxWidth - this.health * this.barMaxWidth / 100), this.hudHeight - this.barMidOffset, this.health * this.barMaxWidth / this.maxHealth, 1);
            g.setColor(0, 180, 0);
            g.fillRect(this.healthBarLeftPad + (this.barMaxWidth - this.health * this.barMaxWidth / 100), this.hudHeight - this.barTopOffset, this.health * this.barMaxWidth / this.maxHealth, 1);
         }

         // The energy bar is left-aligned, starting 12 px right of the HUD's centre, with a 3 px
         // bottom row instead of 4. Its blink and sliver rules match the health bar.
         if (this.energy <= 30) {
            this.energyFlash -= 50;
            if (this.energyFlash < 0) {
               this.energyFlash = 255;
            }

            if (this.energy <= 3 && this.energy != 0) {
               g.setColor(0, this.energyFlash, 0);
               g.fillRect((this.hudWidth >> 1) + this.energyBarOffset, this.hudHeight - this.barBottomOffset, 2, 3);
               g.setColor(255, 255, 255);
               g.fillRect((this.hudWidth >> 1) + this.energyBarOffset, this.hudHeight - this.barMidOffset, 2, 1);
               g.setColor(0, 180, 0);
               g.fillRect((this.hudWidth >> 1) + this.energyBarOffset, this.hudHeight - this.barTopOffset, 2, 1);
            } else {
               g.setColor(0, this.energyFlash, 0);
               g.fillRect((this.hudWidth >> 1) + this.energyBarOffset, this.hudHeight - this.barBottomOffset, this.energy * this.barMaxWidth / this.maxHealth, 3);
               g.setColor(255, 255, 255);
               g.fillRect((this.hudWidth >> 1) + this.energyBarOffset, this.hudHeight - this.barMidOffset, this.energy * this.barMaxWidth / this.maxHealth, 1);
               g.setColor(0, 180, 0);
               g.fillRect((this.hudWidth >> 1) + this.energyBarOffset, this.hudHeight - this.barTopOffset, this.energy * this.barMaxWidth / this.maxHealth, 1);
            }
         } else {
            g.setColor(0, 255, 0);
            g.fillRect((this.hudWidth >> 1) + this.energyBarOffset, this.hudHeight - this.barBottomOffset, this.energy * this.barMaxWidth / this.maxHealth, 3);
            g.setColor(255, 255, 255);
            g.fillRect((this.hudWidth >> 1) + this.energyBarOffset, this.hudHeight - this.barMidOffset, this.energy * this.barMaxWidth / this.maxHealth, 1);
            g.setColor(0, 180, 0);
            g.fillRect((this.hudWidth >> 1) + this.energyBarOffset, this.hudHeight - this.barTopOffset, this.energy * this.barMaxWidth / this.maxHealth, 1);
         }

         // The countdown is centred on the screen's half width and shown only while the game state
         // id is 1.
         if (this.showTimer && this.game.gameState.stateId == 1) {
            TextRenderer.drawMarkupText(this.timerText, MainCanvas.halfWidth - TextRenderer.textWidth(this.timerText, 1) / 2 - 1, this.hudHeight / 2 - 9, g, 1);
         }

         // A full bar blinks by dropping its red by 40 per frame and wrapping to 255. The flash
         // fields start at 0, so the first full frame is black.
         if (this.hitBarLeft == 10) {
            g.setColor(this.damageFlashB, 0, 0);
            this.damageFlashB -= 40;
            if (this.damageFlashB < 0) {
               this.damageFlashB = 255;
            }
         } else {
            g.setColor(255, 0, 0);
         }

         // Height is level*barScale/10, so level 10 gives 100 px, spanning y 90 to 190.
         g.fillRect(this.barX, this.barBaseY - this.hitBarLeft * this.barScale / 10, this.barWidth, this.hitBarLeft * this.barScale / 10);
         if (this.hitBarRight == 10) {
            g.setColor(this.damageFlashA, 0, 0);
            this.damageFlashA -= 40;
            if (this.damageFlashA < 0) {
               this.damageFlashA = 255;
            }
         } else {
            g.setColor(255, 0, 0);
         }

         g.fillRect(this.barX + this.barGap, this.barBaseY - this.hitBarRight * this.barScale / 10, this.barWidth, this.hitBarRight * this.barScale / 10);
      } catch (Exception e) {
      }

   }

   final void updateTimer() {
      if (this.timerRunning) {
         // remaining whole seconds since the round clock was started
         this.secondsLeft = (byte)((int)(this.timeLimit - (this.game.elapsedTime - this.startTime - this.game.lastTime) / 1000L));
         // With timeLimit 90 and 12,500 ms counted after subtracting startTime and lastTime, the
         // division gives 12 and secondsLeft becomes 78. Values past the limit clamp to 0.
         if (this.secondsLeft < 0) {
            this.secondsLeft = 0;
         }

         this.timerText = "";
         this.timerText = this.timerText + this.secondsLeft;
      }

      // A timeout compares the two values to pick the winner. Before a timeout, an emptied value
      // ends the round. Every outcome clears game.initDone. While the clock is stopped,
      // secondsLeft keeps its last value, so only a value reaching 0 can end the round.
      if (this.secondsLeft <= 0) {
         if (this.energy == this.health) {
            this.state = 3;
            this.game.initDone = false;
         } else if (this.energy > this.health) {
            this.state = 1;
            this.game.initDone = false;
         } else {
            this.state = 2;
            this.game.initDone = false;
         }
      } else if (this.health == 0) {
         this.state = 1;
         this.game.initDone = false;
      } else if (this.energy == 0) {
         this.state = 2;
         this.game.initDone = false;
      }

   }

   /**
    * Resets the round: both values return to 100, state to 0 and the clock is stopped. startTime
    * and game.lastTime are reset as well, so a later startTimer counts from a fresh base.
    */
   final void setTimer(byte limit) {
      this.timeLimit = limit;
      this.secondsLeft = this.timeLimit;
      this.startTime = (int)this.game.elapsedTime;
      this.game.lastTime = 0L;
      this.timerRunning = false;
      this.timerText = "";
      // The text is the literal 90 whatever limit is, until updateTimer runs with the clock
      // started.
      this.timerText = this.timerText + 90;
      this.state = 0;
      this.energy = 100;
      this.health = 100;
   }

   /**
    * Takes the current elapsed time as the base and zeroes lastTime, so updateTimer subtracts
    * nothing else at first.
    */
   final void startTimer() {
      this.timerRunning = true;
      this.startTime = (int)this.game.elapsedTime;
      this.game.lastTime = 0L;
   }

   public final void stopTimer() {
      this.timerRunning = false;
   }

   /**
    * Side 0 lowers energy and sets the trail drawn by the healthFade fields. Any other side lowers
    * health and sets the energyFade trail. Dropping below 0 clamps the value and sets state
    * directly.
    */
   public final void applyDamage(int side, int amount) {
      byte prev;
      if (side == 0) {
         this.healthFadeFrames = 3;
         prev = this.energy;
         // The compound subtraction narrows to byte, so the clamp only sees results from -128 up:
         // 100 minus 300 gives -200, which wraps to 56.
         this.energy -= amount;
         if (this.energy < 0) {
            this.energy = 0;
            this.state = 2;
         }

         // The trail covers the lost part of the energy bar: from 80 to 60 it is 36 - 27 = 9 px
         // wide, starting 27 px into the bar.
         this.healthTrailWidth = prev * this.barMaxWidth / 100 - this.energy * this.barMaxWidth / 100;
         this.healthTrailX = this.hudWidth / 2 + 13 + this.energy * this.barMaxWidth / 100;
      } else {
         this.energyFadeFrames = 3;
         prev = this.health;
         // The x is taken before subtracting, from health's pre-hit left edge. From 100 with a hit
         // of 10 it is 8 and the width is 46 - 41 = 5.
         this.energyTrailX = 8 + (this.barMaxWidth - this.health * this.barMaxWidth / 100);
         this.health -= amount;
         if (this.health < 0) {
            this.health = 0;
            this.state = 1;
         }

         this.energyTrailWidth = prev * this.barMaxWidth / 100 - this.health * this.barMaxWidth / 100;
      }

   }

   /**
    * Raises both values by amount, capped at maxHealth, and restarts both blink cycles. The sum is
    * compared as an int, so the cast to byte only happens below the cap. Repeated calls fill the
    * bars in steps until this returns true, with both full.
    */
   public final boolean showIntro(int amount) {
      this.healthFlash = 255;
      this.energyFlash = 255;
      if (this.energy + amount >= this.maxHealth) {
         this.energy = this.maxHealth;
      } else {
         this.energy = (byte)(this.energy + amount);
      }

      if (this.health + amount >= this.maxHealth) {
         this.health = this.maxHealth;
      } else {
         this.health = (byte)(this.health + amount);
      }

      return this.energy == this.maxHealth && this.health == this.maxHealth;
   }

   /**
    * Same stepwise refill as showIntro, but for health alone. It returns true on the call that
    * reaches maxHealth.
    */
   public final boolean showIntroShort(int amount) {
      this.healthFlash = 255;
      if (this.health + amount >= this.maxHealth) {
         this.health = this.maxHealth;
         return true;
      } else {
         this.health = (byte)(this.health + amount);
         return false;
      }
   }
}
