/*
 * Runs a fighting match screen built from two Puppet fighters, a BattleField that steps their
 * states, a HealthHud for meters and timer, a Match for round bookkeeping, tutorial lessons and
 * sound players. Each frame update() does four things in order: it serves the pause menu, turns
 * keys into one input code, copies the staged nextState and stepIndex into the live state, and
 * calls updateState (modes 0, 2, 4) or updateSequence (mode 1); it then rebuilds the camera and
 * places the fighters and effects. paint() draws the scene, HUD and banners from those fields.
 * Handlers only stage nextState and stepIndex, so their changes take effect on the next frame.
 * Call order: constructor, setupBattle, init.
 */
package app;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import core.HighScoreScreen;
import core.MidiPlayer;
import fight.BattleField;
import fight.FrameRecord;
import fight.MoveCategory;
import fight.Puppet;
import fight.StateController;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The host drives this screen through init, update and paint. The fields below carry values
 * between those paths instead of arguments, so a value update writes is what the next paint reads.
 */
public final class Flags implements Screen
{
   /**
    * Extra depth added to the camera's last translation. The post-round spin sets it to -70 while
    * it turns and back to 0 afterwards, and the resets clear it.
    */
   short                                rotOffset;
   Random                               random;
   long                                 startTime;
   /**
    * Seconds left on the continue screen, recomputed from elapsed time. Once it reaches -1, or key
    * 18 forces -1, the recomputation stops and the screen leaves.
    */
   long                                 countdown;
   /**
    * Music for the current stage, rebuilt by init for each opponent. playSound treats it as slot
    * 0.
    */
   MidiPlayer                           bgm;
   /**
    * Round-robin position per character id 0..2 for playHitShout; resetMatch clears it.
    */
   byte[]                               hitSoundIndex;
   /**
    * Round-robin position per character id 0..2 for playShout.
    */
   byte[]                               shoutIndex;
   /**
    * The four jingles built by load. Each is stored one below its slot number, so slot 1 lives at
    * index 0.
    */
   static MidiPlayer[]                  sfxTracks;
   /**
    * FIFO of clip slots waiting to start. It holds at most four, and queueSound drops anything
    * beyond that.
    */
   byte[]                               pendingSounds;
   /**
    * Number of valid entries at the front of pendingSounds.
    */
   byte                                 pendingCount;
   /**
    * Slot of the clip started last. It is stopped before the next one starts, so only one sampled
    * clip sounds at a time.
    */
   byte                                 currentPlayer;
   /**
    * Nineteen sampled clips by slot. Slots 0..8 and 9..13 are the two numbered shout sets and
    * 14..18 the fixed effects loaded in the constructor. A slot stays null if its load failed.
    */
   public static Player[]               players;
   /**
    * Blink counter for the dodge prompt; it runs 1..20 and wraps to 0.
    */
   byte                                 promptFrame;
   /**
    * Camera offset and yaw in degrees for the cut-in and default camera paths in update. The
    * victory cut-in rewrites them every frame.
    */
   short                                cameraX;
   short                                cameraY;
   short                                cameraZ;
   short                                camAngle;
   /**
    * True while the victory cut-in camera is still panning; the winner's message panel waits until
    * it clears.
    */
   boolean                              cameraMoving;
   /**
    * Round number text shown after the round word, fetched as string 112 plus roundNumber.
    */
   String                               roundLabel;
   /**
    * Halves of string 67, split before its first '-'. They replace the round label when
    * isMatchBanner is set, and the tail keeps the '-'.
    */
   String                               tieBreakHead;
   String                               tieBreakTail;
   /**
    * Per-side recoil offsets filled by updateHitOffsets, indexed 0 for fighter1 and 1 for
    * fighter2.
    */
   int[]                                hitOffsetY;
   int[]                                hitOffsetX;
   int[]                                hitOffsetZ;
   /**
    * Smaller of the two sides' X and Y recoil offsets. They are added to the intro camera's
    * distance and height, so the view follows the larger push.
    */
   public int                           minOffsetX;
   public int                           minOffsetY;
   /**
    * Distance between the fighters, read from the battle each frame. It picks the recoil band in
    * updateHitOffsets and drives the follow-camera distance.
    */
   public int                           fighterDistance;
   /**
    * Hit count per side for the combo readout; paint only shows index 1. resolveHit raises and
    * resets it, and clearPrompts empties both.
    */
   public byte[]                        comboCount;
   /**
    * Colour words passed to renderPrimitives: shadowColor for the hit label, rimColor for the
    * orbit markers.
    */
   public int                           shadowColor;
   public int                           rimColor;
   /**
    * Shared arguments to both renderPrimitives calls in paint.
    */
   public int[]                         offsetVector;
   /**
    * Attribute arrays for the label primitive (A) and the orbit primitives (B). selectEffect and
    * setEffectFrame rewrite paletteA entries 0, 1 and 3..6 before each label appears.
    */
   public int[]                         paletteA;
   public int[]                         paletteB;
   /**
    * Side the hit label is anchored to; spawnHitEffect always sets it to the side opposite its
    * argument.
    */
   public int                           sideIndex;
   public int[]                         lightDirection;
   public int[]                         lightColors;
   /**
    * Read in this class only as a per-fighter frame threshold while the knocked-out fighter falls
    * after a round. Each entry is initialised to 1.
    */
   public int[]                         lightIntensity;
   /**
    * Set by startTutorial and cleared by resetMatch. Until the tutorial reaches free fight
    * (subState 4) it selects the five-item pause menu.
    */
   public boolean                       tutorialMode;
   /**
    * p1Layout places the hit label and p2Layout the three orbit markers. setupBattle gives both a
    * perspective sized from the screen.
    */
   public FigureLayout                  p1Layout;
   public FigureLayout                  p2Layout;
   /**
    * Scene transforms for the hit label and the three orbit markers, rebuilt in update and handed
    * to the layouts.
    */
   public AffineTrans                   labelTrans;
   public AffineTrans                   orbitTransA;
   public AffineTrans                   orbitTransB;
   public AffineTrans                   orbitTransC;
   /**
    * Orbit angle in degrees, advanced by 10 every frame while a fighter is in state 19.
    */
   short                                orbitAngle;
   /**
    * Scratch values for the current orbit point on a 25-unit circle.
    */
   float                                orbitX;
   float                                orbitY;
   /**
    * One-shot request to draw the hit label. spawnHitEffect sets it, update positions the label,
    * and paint draws it once and clears it.
    */
   public boolean                       needsRender;
   /**
    * Vertical offset for the hit label, chosen per hit in spawnHitEffect; the label sits at 60
    * plus this value.
    */
   int                                  lightHeight;
   /**
    * One-pixel-high bands in two colours, rebuilt by resetMatch and startTutorial. drawBorder
    * stacks them into a four-row frame edge.
    */
   Image                                bandImageA;
   Image                                bandImageB;
   int[]                                bandPixels;
   Image                                ringImage;
   /**
    * Host canvas, held statically and set by the constructor. Input, scenes, saved data and 3D
    * state are all reached through it.
    */
   public static MainCanvas             game;
   public Puppet                        fighter1;
   public Puppet                        fighter2;
   public BattleField                   battle;
   /**
    * Follow-camera yaw and pitch in degrees. Replay records also overwrite turnAngle, and it
    * scrolls the sky.
    */
   public int                           turnAngle;
   public int                           tiltAngle;
   /**
    * Point the follow camera centres on; update also reuses it as the hit label's anchor.
    */
   public int                           focusX;
   public int                           focusY;
   public int                           focusZ;
   /**
    * Vertical part of the camera's final push-back; setupHitEffect returns it to 0.
    */
   public int                           cameraHeight;
   /**
    * Counts setupHitEffect calls; after four it resets and clears comboFlag.
    */
   public int                           frameTick;
   /**
    * Raised when a fighter in state 29 reaches its roundLimits frame. While it is set, the follow
    * camera calls setupHitEffect each frame.
    */
   public boolean                       comboFlag;
   /**
    * Index of the next FrameRecord during the knockout replay.
    */
   public int                           eventIndex;
   /**
    * Audio choice, static so it outlives this screen. The menu code keeps at most one of musicMode
    * and sfxMode true.
    */
   public static boolean                musicMode;
   public static boolean                sfxMode;
   /**
    * 0 for silence, 1 for music, 2 for effects. The pause menu cycles it and shows string 37 plus
    * this value.
    */
   public static int                    audioOption;
   /**
    * True while the pause menu shows the two-item quit confirmation instead of the options.
    */
   public static boolean                quitConfirm;
   /**
    * Input code for the current frame. update derives it from the key states and hands it to
    * updateState or updateSequence.
    */
   public int                           scoreTotal;
   /**
    * 0 while the score summary after a won stage is shown, 1 once the ending scene (scene 11)
    * takes over.
    */
   byte                                 endingPage;
   /**
    * Shared by updateShake (0..4) and the block-prompt blink in renderMatch (0..6); each path
    * resets it at its own limit.
    */
   int                                  shakePhase;
   int                                  shakeX;
   int                                  shakeY;
   int[]                                screenBuffer;
   /**
    * Round and win bookkeeping. recordRound stores each round; winner() and result report when a
    * stage or the whole run is decided.
    */
   public Match                         roundInfo;
   /**
    * Selects the state machine: 1 runs updateSequence and the lesson overlays, while 0, 2 and 4
    * run updateState and the match overlays. Mode 4 uses 8-second rounds and its own AI settings.
    */
   public int                           gameMode;
   /**
    * General frame counter reused by almost every timed step. Most steps reload it when it is 0 or
    * below, and some run it negative on purpose to time a hold.
    */
   int                                  actionTimer;
   /**
    * Current round within a stage, starting at 1. It picks the round label and decides whether a
    * round start first waits on the loser.
    */
   int                                  roundNumber;
   /**
    * Live match state read by updateState and paint. It normally changes only by the copy from
    * nextState at the top of update.
    */
   int                                  stateId;
   /**
    * Meters and round timer. energy is fighter1's meter and health fighter2's, as the replay
    * loading shows. state leaves 0 for 1, 2 or 3 when a round ends.
    */
   public HealthHud                     meterPanel;
   /**
    * Live lesson state in mode 1: 0 intro, 1 instruction and practice, 2 after-lesson window, 3
    * short wait, 4 free fight.
    */
   int                                  subState;
   /**
    * How many steps of the current lesson's state sequence fighter1 has completed.
    */
   int                                  seqIndex;
   /**
    * Lesson source loaded once from /tutorial.txt. next() advances to the following lesson and
    * returns false after the last one.
    */
   TextCursor                           tutorialFlow;
   /**
    * Screen position of the sliding banners; several steps snap them to the screen centre.
    */
   int                                  slideX;
   int                                  slideY;
   /**
    * Phase and frame countdown for advanceIntro's slide-in, hold, slide-out cycle.
    */
   int                                  introPhase;
   int                                  introTimer;
   /**
    * Live step within stateId or subState, copied from stepIndex each frame.
    */
   int                                  subStep;
   /**
    * Current height of the message panel, grown by a few pixels per frame until the text fits.
    */
   int                                  panelHeight;
   /**
    * Intro spin angle in degrees, used while cameraFixed is set. It climbs by 10 per frame to 360
    * and also scrolls the sky.
    */
   int                                  rotationTarget;
   /**
    * Round winner and loser once a round ends, chosen from meterPanel.state; null until then.
    */
   public Puppet                        attacker;
   public Puppet                        defender;
   /**
    * Sides (0 or 1) of the winner and the loser. After the final victory, activeIndex is reused as
    * a fighter id to pick the ending text.
    */
   int                                  activeIndex;
   int                                  otherIndex;
   /**
    * Base height term added into the follow-camera translation.
    */
   int                                  cameraHeightTarget;
   /**
    * meterPanel.state of the previous round. A value of 3 makes the next round start both fighters
    * idle without waiting on the loser's state 30 motion.
    */
   int                                  roundKind;
   /**
    * When set, updateState steps the battle with no input at the start of every frame, so motions
    * keep running while a scripted step waits.
    */
   boolean                              pendingHit;
   /**
    * Wrapped text lines for the current panel, lesson or ending page.
    */
   String[]                             messageLines;
   /**
    * Set at the end of init; update dispatches to the state handlers only while it is true.
    */
   boolean                              battleReady;
   /**
    * Selects the fixed cut-in camera in update. startVictoryPose sets it, and the end of the
    * victory message clears it.
    */
   boolean                              cutIn;
   /**
    * Follow-camera distance derived from fighter spacing; cameraSideways copies it for the final
    * depth translation.
    */
   int                                  cameraDist;
   int                                  cameraSideways;
   /**
    * Unit axes in the fixed-point scale where 4096 stands for 1.0. They are used for setRotation
    * and the light direction.
    */
   public static Vector3D               axisX = new Vector3D(4096, 0, 0);
   public static Vector3D               axisY = new Vector3D(0, 4096, 0);
   public static Vector3D               axisZ = new Vector3D(0, 0, 4096);
   /**
    * Parallel light level in percent. paint lowers it while paused, and resume sets it back to
    * 700.
    */
   short                                lightParallel;
   /**
    * Frame of state 29 at which comboFlag is raised, per fighter id: 5 for id 0, 6 for ids 1 and
    * 2.
    */
   int[]                                roundLimits;
   /**
    * Staged state and step. Handlers write these, and update copies them into stateId or subState
    * and subStep at the start of the next frame.
    */
   int                                  nextState;
   int                                  stepIndex;
   /**
    * True for the intro spin camera, which turns by rotationTarget only; false for the follow
    * camera with turn and tilt.
    */
   boolean                              cameraFixed;
   /**
    * Extra yaw in degrees on top of turnAngle, used for the post-round spin and the replay view.
    */
   int                                  turnOffset;
   /**
    * Ambient light in percent. The background is lit 30 points below it and the fighters at the
    * full value.
    */
   int                                  ambientLevel;
   /**
    * Positions, frame countdowns and phases of the two banners driven by advanceBanner1 and
    * advanceBanner2.
    */
   int                                  bannerX1;
   int                                  bannerTimer1;
   int                                  bannerPhase1;
   int                                  bannerX2;
   int                                  bannerTimer2;
   int                                  bannerPhase2;
   /**
    * Small offset that makes banners bounce by a few pixels.
    */
   int                                  stageOffset;
   /**
    * How the last round ended. timeUp is set when both meters were still above 0, knockOut
    * otherwise. perfectRound is set when the round did not end in state 3 and either meter was
    * still at 100.
    */
   boolean                              timeUp;
   boolean                              knockOut;
   boolean                              perfectRound;
   /**
    * Whether fighters and special overlays get a shadow pass; init turns it off for device models
    * 0, 1, 6 and 9.
    */
   boolean                              showShadows;
   /**
    * Selects the follow camera in update. It is set at the start of each stage and cleared for the
    * victory cut-in.
    */
   private boolean                      intro;
   /**
    * Shows the split string 67 banner instead of the round number; set when the previous round
    * ended in meter state 3.
    */
   boolean                              isMatchBanner;
   /**
    * Whether stage music was running, so resuming from the pause menu restarts it.
    */
   private boolean                      musicStarted;
   /**
    * Free-fight phase in the tutorial: 1 while fighting, 0 while waiting for the meter intro.
    */
   byte                                 seState;
   /**
    * The victory message panel is open and growing or holding.
    */
   boolean                              messageShown;
   /**
    * The player has accepted the current lesson panel; practice input is judged only after that.
    */
   boolean                              promptAccepted;
   /**
    * Second half of the round-end banner slide. After slideX overshoots the centre it jumps to the
    * right edge and slides back.
    */
   public boolean                       slideBack;
   /**
    * Set once a dropping banner nears the centre; it hides the sliding round-end text behind it.
    */
   public boolean                       needsZoom;
   /**
    * Set after a round ends in meter state 3. In mode 4, a further round ending in state 3 is then
    * recorded as a fighter2 round.
    */
   public boolean                       useEffect;
   
   /**
    * Builds the per-match helpers and loads the sounds once: sampled clips into players by fixed
    * slot and jingles into sfxTracks. The battle, the fighters and the models come later, from
    * setupBattle and init.
    */
   public Flags(final MainCanvas mainCanvas) {
      this.random = new Random();
      this.hitSoundIndex = new byte[3];
      this.shoutIndex = new byte[3];
      this.pendingSounds = new byte[4];
      this.pendingCount = 0;
      this.promptFrame = 0;
      this.hitOffsetY = new int[2];
      this.hitOffsetX = new int[2];
      this.hitOffsetZ = new int[2];
      this.minOffsetX = 0;
      this.minOffsetY = 0;
      this.comboCount = new byte[2];
      this.shadowColor = 83890256;
      this.rimColor = 83890192;
      this.offsetVector = new int[] { 0, 0, 0 };
      this.paletteA = new int[] { 70, 70, 0, 0, 0, 52, 58, 0 };
      this.paletteB = new int[] { 20, 20, 0, 151, 137, 178, 157, 0 };
      this.lightDirection = new int[] { 0, 0, 4096 };
      this.lightColors = new int[] { 16777215 };
      this.lightIntensity = new int[] { 1, 1, 1 };
      this.orbitAngle = 0;
      this.orbitY = 0.0f;
      this.eventIndex = 0;
      this.endingPage = 0;
      this.shakePhase = 0;
      this.shakeX = 0;
      this.shakeY = 0;
      this.roundNumber = 1;
      this.slideX = 0;
      this.slideY = 100;
      this.introPhase = 0;
      this.introTimer = 3;
      this.subStep = 0;
      this.panelHeight = 0;
      this.cameraHeightTarget = -100;
      this.roundKind = 0;
      this.pendingHit = false;
      this.battleReady = false;
      this.cutIn = false;
      this.cameraFixed = true;
      this.turnOffset = 0;
      this.stageOffset = 0;
      this.isMatchBanner = false;
      this.seState = 1;
      this.messageShown = false;
      this.slideBack = false;
      this.needsZoom = false;
      this.useEffect = false;
      // The field is static, so assigning it through this instance sets the canvas every Flags
      // instance sees.
      this.game = mainCanvas;
      this.roundInfo = new Match();
      this.meterPanel = new HealthHud(mainCanvas);
      (this.tutorialFlow = new TextCursor()).load("/tutorial.txt");
      this.cameraHeightTarget = -100;
      (this.roundLimits = new int[3])[0] = 5;
      // Index is the fighter id; id 0 was set to 5 on the line before.
      this.roundLimits[1] = 6;
      this.roundLimits[2] = 6;
      try {
         // Both arrays must exist before load, which writes into them by index.
         Flags.players = new Player[19];
         Flags.sfxTracks = new MidiPlayer[4];
         // Slots 0..8 take the numbered shout clips 1..9. playShout reaches them as 0..3, 4..6 and
         // 7..8 depending on the character.
         for (byte b = 0; b < 9; ++b) {
            this.load(new String(new StringBuffer().append("shouthit").append(b + 1).append(".amr").toString()), b, true);
         }
         // Slots 9..13 take hit shouts 1..5 (file number = slot minus 8). playHitShout reaches
         // them as 9..10, 11 and 12..13.
         for (byte b2 = 9; b2 < 14; ++b2) {
            this.load(new String(new StringBuffer().append("hitshout").append(b2 - 9 + 1).append(".amr").toString()), b2, true);
         }
         // Fixed effect slots that resolveHit queues by number: 14 plain hit, 15 and 16 the two
         // hurt clips, 17 glass, 18 block.
         this.load("hit.amr", (byte)14, true);
         this.load("mhurt.amr", (byte)15, true);
         this.load("fhurt.amr", (byte)16, true);
         this.load("glassbreaking.amr", (byte)17, true);
         this.load("block.amr", (byte)18, true);
         // Jingle slots 1..4 land at sfxTracks[0..3]. updateState plays 1..3 after a won round,
         // stage or run, and 4 after a lost round.
         this.load("round_win.mid", (byte)1, false);
         this.load("match_win.mid", (byte)2, false);
         this.load("tournament_win.mid", (byte)3, false);
         this.load("lose.mid", (byte)4, false);
      }
      catch (Exception ex) {
         // load catches its own exceptions, so a bad resource leaves its slot null instead of
         // reaching this handler.
         System.out.println(new StringBuffer().append("Sfx sound could not be create SFX ").append(ex).toString());
         ex.printStackTrace();
      }
      this.tutorialMode = false;
   }
   
   /**
    * Plays a jingle after stopping all music: 0 restarts the stage track, and 1..4 play
    * sfxTracks[player - 1]. Failures, including a null slot, are ignored.
    */
   private void playSound(final byte player) {
      try {
         this.stopSound((byte)(-1));
         if (player == 0) {
            this.bgm.play();
         }
         else {
            Flags.sfxTracks[player - 1].play();
         }
      }
      catch (Exception ex) {}
   }
   
   /**
    * -1 stops all four jingles and then the stage music; any other value is a 1-based jingle slot.
    * An exception ends the loop at that point, so later tracks and the stage music keep playing;
    * it is only logged.
    */
   public final void stopSound(final byte b) {
      try {
         if (b == -1) {
            for (byte b2 = 0; b2 < Flags.sfxTracks.length; ++b2) {
               Flags.sfxTracks[b2].stop();
            }
            this.bgm.stop();
         }
         else {
            Flags.sfxTracks[b - 1].stop();
         }
      }
      catch (Exception ex) {
         System.out.println(new StringBuffer().append("Game::StopIngameSound(byte) error ").append(Flags.sfxTracks.length).append(ex).toString());
      }
   }
   
   /**
    * Creates the battle, both fighter shells and the render helpers; the models are loaded later
    * by init. It also resets the follow-camera angles and focus. On failure the host goes back to
    * scene 0 and statusMessage records the exception.
    */
   public final void setupBattle() {
      try {
         this.battle = new BattleField(this.game);
         this.battle.reset();
         this.fighter1 = new Puppet(this.game);
         this.fighter2 = new Puppet(this.game);
         Puppet.initFighters(MainCanvas.screenWidth, MainCanvas.screenHeight);
         this.turnAngle = 0;
         this.tiltAngle = 0;
         this.focusX = 0;
         this.focusY = 0;
         this.focusZ = 0;
         this.scoreTotal = 0;
         this.labelTrans = new AffineTrans();
         this.orbitTransA = new AffineTrans();
         this.orbitTransB = new AffineTrans();
         this.orbitTransC = new AffineTrans();
         this.p1Layout = new FigureLayout();
         this.p2Layout = new FigureLayout();
         // Label and orbit layouts get the same perspective: near 128, far 32767, and a size of
         // the screen in 4096-based fixed point, centred on the screen middle.
         this.p1Layout.setPerspective(128, 32767, MainCanvas.screenWidth * 4096, MainCanvas.screenHeight * 4096);
         this.p1Layout.setCenter(MainCanvas.halfWidth, MainCanvas.halfHeight);
         this.p2Layout.setPerspective(128, 32767, MainCanvas.screenWidth * 4096, MainCanvas.screenHeight * 4096);
         this.p2Layout.setCenter(MainCanvas.halfWidth, MainCanvas.halfHeight);
         this.screenBuffer = new int[MainCanvas.screenWidth * MainCanvas.screenHeight];
         for (int i = 0; i < MainCanvas.screenWidth * MainCanvas.screenHeight; ++i) {
       this.screenBuffer[i] = -1441787888;
         }
         this.screenBuffer = null;
      }
      catch (Exception ex) {
         // Failure sends the host to scene 0 with the exception in statusMessage.
         this.game.sceneId = 0;
         MainCanvas.statusMessage = new StringBuffer().append(0).append(" ").append(ex.toString()).toString();
      }
   }
   
   /**
    * Computes side n's recoil while that fighter is in state 5, 12 or 35. A per-frame step, chosen
    * from the fighter distance n2, is multiplied by how far the motion has run (state 5) or has
    * left to run (12 and 35). Results go into hitOffsetX/Y/Z[n]; any other state zeroes them.
    */
   private void updateHitOffsets(final int n, final int n2) {

      Puppet Puppet;
      StateController stateController;
      if (n == 0) {
         Puppet = this.fighter1;
         stateController = this.battle.states[0];
      }
      else {
         Puppet = this.fighter2;
         stateController = this.battle.states[1];
      }
      int n9;
      int n10;
      int n11;
      // Distance bands give the X, Z and Y steps in that order: below 230 (-40, 2, -30), below 300
      // (-40, 3, -20), below 420 (-35, 2, -14), else (-20, 2, -12).
      if (n2 < 230) {
         n9 = -40;
         n10 = 2;
         n11 = -30;
      }
      else if (n2 < 300) {
         n9 = -40;
         n10 = 3;
         n11 = -20;
      }
      else if (n2 < 420) {
         n9 = -35;
         n10 = 2;
         n11 = -14;
      }
      else {
         n9 = -20;
         n10 = 2;
         n11 = -12;
      }
      // Example: distance 250 in state 5 at frame 3 gives X -120, Z 9 and Y -60.
      int n12 = 0;
      int n13 = 0;
      int n14 = 0;
      if (this.battle.states[n].state == 5) {
         n12 = n9 * Puppet.figures[Puppet.motionIndex].frame;
         n13 = n10 * Puppet.figures[Puppet.motionIndex].frame;
         n14 = n11 * Puppet.figures[Puppet.motionIndex].frame;
      }
      else if (this.battle.states[n].state == 12 || this.battle.states[n].state == 35) {
         // States 12 and 35 scale the step by the frames remaining, so the push shrinks as the
         // motion ends; endFrame 10 at frame 7 multiplies by 3.
         n12 = n9 * (Puppet.figures[Puppet.motionIndex].endFrame - Puppet.figures[Puppet.motionIndex].frame);
         n13 = n10 * (Puppet.figures[Puppet.motionIndex].endFrame - Puppet.figures[Puppet.motionIndex].frame);
         n14 = n11 * (Puppet.figures[Puppet.motionIndex].endFrame - Puppet.figures[Puppet.motionIndex].frame);
      }
      if (stateController.state == 5) {
         this.hitOffsetX[n] = n12;
         this.hitOffsetY[n] = n14;
         this.hitOffsetZ[n] = n13;
         return;
      }
      // In state 35, X and Z change only after frame 1, and X is clamped to at most 0. Y is
      // written on every frame.
      if (stateController.state == 35) {
         if (Puppet.figures[Puppet.motionIndex].frame > 1) {
            this.hitOffsetX[n] = n12;
            if (this.hitOffsetX[n] > 0) {
               this.hitOffsetX[n] = 0;
            }
            this.hitOffsetY[n] = n14;
            this.hitOffsetZ[n] = n13;
         }
         this.hitOffsetY[n] = n14;
         return;
      }
      // State 12 follows the same rule as 35, but at frame 1 all three offsets keep their previous
      // values.
      if (stateController.state == 12) {
         if (Puppet.figures[Puppet.motionIndex].frame > 1) {
            this.hitOffsetX[n] = n12;
            if (this.hitOffsetX[n] > 0) {
               this.hitOffsetX[n] = 0;
            }
            this.hitOffsetY[n] = n14;
            this.hitOffsetZ[n] = n13;
         }
      }
      else {
         // Any other state drops the recoil at once.
         this.hitOffsetX[n] = 0;
         this.hitOffsetY[n] = 0;
         this.hitOffsetZ[n] = 0;
      }
   }
   
   /**
    * One frame of logic. It serves the pause menu, derives the input code and dispatches the
    * staged state, then checks the banner end and does the recoil and combo bookkeeping. Last come
    * the camera transform, fighter and effect placement, and starting one queued clip.
    * Out-of-memory errors and other exceptions are shown on screen, followed by a five-second
    * sleep.
    */
   public final void update() {
      // Pitch and roll are cleared every frame, so only the camRot yaw set below orients the
      // fighters.
      this.fighter1.figures[this.fighter1.motionIndex].setPitch(0);
      this.fighter1.figures[this.fighter1.motionIndex].setRoll(0);
      this.fighter2.figures[this.fighter2.motionIndex].setPitch(0);
      this.fighter2.figures[this.fighter2.motionIndex].setRoll(0);
      // While paused, the keys drive game.settings: 12 and 13 move the selection and 16 or 17
      // confirm. Each handled key is cleared so that holding it does not repeat next frame.
      if (this.game.pausedByHide) {
         if (this.game.isKeyDown(12)) {
            if (!Flags.quitConfirm) {
               this.game.settings.selectNext();
            }
            else {
               this.game.settings.selectNext();
            }
            this.game.keyStates[12] = false;
         }
            else if (this.game.isKeyDown(13)) {
               if (!Flags.quitConfirm) {
                  this.game.settings.selectPrevious();
               } else {
                  this.game.settings.selectPrevious();
               }
               this.game.keyStates[13] = false;
            }

         else if (this.game.isKeyDown(17) || this.game.isKeyDown(16)) {
            if (!Flags.quitConfirm) {
               // Ordinary menu order: 0 resume, 1 model screen, 2 audio, 3 quit. In the tutorial
               // menu (tutorialMode set, subState not 4) a fifth item at position 2 resumes and
               // clears promptAccepted, and audio and quit move to 3 and 4.
               switch (this.game.settings.getSelected()) {
                   // Resume clears the pause and restarts the stage music if it was playing. It
                   // also restores the lighting paint dimmed and shifts lastTime and frameTime
                   // forward by the paused span, so timers skip the pause. The audio choice is
                   // then saved as soundMode 0, 1 or 2.
                   case 0:
                       this.game.pausedByHide = false;
                       this.game.clearKeys();
                       if (Flags.musicMode && this.musicStarted) {
                           this.bgm.setLoopCount(-1);
                           this.bgm.play();
                       }
                       this.lightParallel = 700;
                       this.ambientLevel = 100;
                       final MainCanvas game = this.game;
                       // Example: paused at 10000 ms and resumed at 13000 ms adds 3000 to both
                       // clocks.
                       game.lastTime += System.currentTimeMillis() - this.game.pauseTime;
                       final MainCanvas game2 = this.game;
                       game2.frameTime += System.currentTimeMillis() - this.game.pauseTime;
                       this.game.dataLoader.loadState();
                       if (!Flags.musicMode && !Flags.sfxMode) {
                           this.game.dataLoader.soundMode = 0;
                       }
                       else if (Flags.musicMode) {
                           this.game.dataLoader.soundMode = 1;
                       }
                       else if (Flags.sfxMode) {
                           this.game.dataLoader.soundMode = 2;
                       }
                       this.game.dataLoader.saveState();
                       break;
                   // Opens scene 7 in renderMode 1, with its timeStamp set to the moment of
                   // pausing.
                   case 1:
                       ModelScreen.renderMode = 1;
                       this.game.sceneId = 7;
                       this.game.timeStamp = this.game.pauseTime;
                       this.game.scenes[this.game.sceneId].init();
                       this.game.scenes[this.game.sceneId].update();
                       break;
                   case 2:
                       // Tutorial item 2 resumes without saving the audio choice. It clears
                       // promptAccepted, so the current lesson waits for key 17 again.
                       if (this.tutorialMode && this.subState != 4) {
                           this.promptAccepted = false;
                           this.game.pausedByHide = false;
                           this.game.clearKeys();
                           if (Flags.musicMode && this.musicStarted) {
                               this.bgm.setLoopCount(-1);
                               this.bgm.play();
                           }
                           this.lightParallel = 700;
                           this.ambientLevel = 100;
                           final MainCanvas game3 = this.game;
                           game3.lastTime += System.currentTimeMillis() - this.game.pauseTime;
                           final MainCanvas game4 = this.game;
                           game4.frameTime += System.currentTimeMillis() - this.game.pauseTime;
                       }
                       else {
                           // Audio option cycles 0, 1, 2, 0: silence, music only, effects only.
                           // For example, from 2 the next press turns both off.
                           Flags.audioOption = (Flags.audioOption + 1) % 3;
                           switch (Flags.audioOption) {
                               case 0:
                                   Flags.musicMode = false;
                                   Flags.sfxMode = false;
                                   break;
                               case 1:
                                   Flags.musicMode = true;
                                   Flags.sfxMode = false;
                                   break;
                               case 2:
                                   Flags.musicMode = false;
                                   Flags.sfxMode = true;
                                   break;
                           }
                           try {
                               // The menu is rebuilt so that the audio line shows string 37 plus
                               // the new option.
                               final String[] items = { TextRenderer.getString(43), TextRenderer.getString(42), TextRenderer.getString(37 + Flags.audioOption), TextRenderer.getString(45) };
                               this.game.settings.setItemsMode(items, null, "", "", 0);
                               break;
                           }
                           catch (Exception ex) {
                               break;
                           }
                       }
                       break;
                   case 3:
                       // In the tutorial menu item 3 is the audio toggle, rebuilt with the
                       // five-item list.
                       if (this.tutorialMode && this.subState != 4) {
                           Flags.audioOption = (Flags.audioOption + 1) % 3;
                           switch (Flags.audioOption) {
                               case 0:
                                   Flags.musicMode = false;
                                   Flags.sfxMode = false;
                                   break;
                               case 1:
                                   Flags.musicMode = true;
                                   Flags.sfxMode = false;
                                   break;
                               case 2:
                                   Flags.musicMode = false;
                                   Flags.sfxMode = true;
                                   break;
                           }
                           try {
                               final String[] items = { TextRenderer.getString(43), TextRenderer.getString(42), TextRenderer.getString(4), TextRenderer.getString(37 + Flags.audioOption), TextRenderer.getString(58) };
                               this.game.settings.setItemsMode(items, null, "", "", 0);
                               break;
                           }
                           catch (Exception ex2) {
                               break;
                           }
                       } else {
                           // Quit: all music stops and the menu becomes the two-item confirmation
                           // with the second item preselected.
                           final String[] array3 = {TextRenderer.getString(23), TextRenderer.getString(24)};
                           this.stopSound((byte) -1);
                           this.game.settings.setItemsMode(array3, null, "", "", 0);
                           this.game.settings.selected = 1;
                           Flags.quitConfirm = true;
                       }
                       break;
                   case 4:
                       // The tutorial's quit item also saves the audio choice before asking for
                       // confirmation.
                       final String[] array4 = {TextRenderer.getString(23), TextRenderer.getString(24)};
                       this.stopSound((byte) -1);
                       this.game.dataLoader.loadState();
                       if (!Flags.musicMode && !Flags.sfxMode) {
                           this.game.dataLoader.soundMode = 0;
                       }
                       else if (Flags.musicMode) {
                           this.game.dataLoader.soundMode = 1;
                       }
                       else if (Flags.sfxMode) {
                           this.game.dataLoader.soundMode = 2;
                       }
                       this.game.dataLoader.saveState();
                       this.game.settings.setItemsMode(array4, null, "", "", 0);
                       this.game.settings.selected = 1;
                       Flags.quitConfirm = true;
                       break;
               }
            }
               else {
                   // In the confirmation, item 0 leaves the match and item 1 returns to the
                   // options list.
                   switch (this.game.settings.getSelected()) {
                       // Leaving goes to high-score entry (scene 13) when mode 0 beat the
                       // tournament record, otherwise to scene 2. The run's score counters are
                       // cleared and the music stops.
                       case 0:
                           try {
                               Flags.quitConfirm = false;
                               this.game.pausedByHide = false;
                               this.game.initDone = false;
                               this.battle.updateState();
                               if (this.game.dataLoader.isNewHighScore(this.game.tournamentScore, 1) && this.gameMode == 0) {
                                   this.game.sceneId = 13;
                                   this.game.tournamentTable = true;
                                   this.game.scenes[this.game.sceneId].init();
                               }
                               else {
                                   this.game.sceneId = 2;
                                   this.game.scenes[this.game.sceneId].init();
                                   this.game.settings.selected = 0;
                               }
                               this.musicStarted = false;
                               this.game.scenes[this.game.sceneId].init();
                               this.game.settings.selected = 0;
                               this.bgm.stop();
                               this.game.roundsScore = 0;
                               this.game.timeScore = 0;
                               this.game.totalScore = 0;
                               this.game.healthScore = 0;
                               this.game.perfectCount = 0;
                               this.game.dataIndex = 0;
                               this.game.fadeStep = 0;
                               // Quitting a mode 0 fight in progress (stateId 1, meter state 0)
                               // stores the fighter, order position and wins in the saved state.
                               if (this.gameMode == 0 && this.stateId == 1 && this.meterPanel.state == 0) {
                                   this.game.dataLoader.loadState();
                                   this.game.dataLoader.playerFighter = MainCanvas.playerFighter;
                                   this.game.dataLoader.orderPos = this.game.orderPos;
                                   this.game.dataLoader.tournamentWins = this.roundInfo.wins;
                                   this.game.dataLoader.saveState();
                               }

                           }
                           catch (Exception ex3) {
                           }
                           break;
                       // Cancel rebuilds the options list and reselects the quit entry: index 4 in
                       // the tutorial list, 3 in the ordinary one.
                       case 1:
                           Flags.quitConfirm = false;
                           if (this.tutorialMode && this.subState != 4) {
                               final String[] items = { TextRenderer.getString(43), TextRenderer.getString(42), TextRenderer.getString(4), TextRenderer.getString(37 + Flags.audioOption), TextRenderer.getString(58) };
                               this.game.settings.setItemsMode(items, null, "", "", 0);
                               this.game.settings.selected = 4;
                               break;
                           }
                           final String[] items = { TextRenderer.getString(43), TextRenderer.getString(42), TextRenderer.getString(37 + Flags.audioOption), TextRenderer.getString(45) };
                           this.game.settings.setItemsMode(items, null, "", "", 0);
                           this.game.settings.selected = 3;
                           break;
                   }
               }
            // Both confirm keys are cleared, whichever one was pressed.
            this.game.keyStates[17] = false;
            this.game.keyStates[16] = false;
         }
      }
      // Normal frame work; it also runs on the frame the menu resumes.
      if (!this.game.pausedByHide) {
         try {
            // Input code: the first chain maps keys 0..8 (key 3 gives 9). The second chain maps
            // keys 9..16 and, when any of those is down, overrides the first. For example, keys 3
            // and 12 together give 2.
            this.scoreTotal = 0;
            if (this.game.isKeyDown(0)) {
               this.scoreTotal = 0;
            }
            else if (this.game.isKeyDown(1)) {
               this.scoreTotal = 1;
            }
            else if (this.game.isKeyDown(2)) {
               this.scoreTotal = 2;
            }
            else if (this.game.isKeyDown(3)) {
               this.scoreTotal = 9;
            }
            else if (this.game.isKeyDown(4)) {
               this.scoreTotal = 4;
            }
            else if (this.game.isKeyDown(5)) {
               this.scoreTotal = 5;
            }
            else if (this.game.isKeyDown(6)) {
               this.scoreTotal = 6;
            }
            else if (this.game.isKeyDown(7)) {
               this.scoreTotal = 7;
            }
            else if (this.game.isKeyDown(8)) {
               this.scoreTotal = 8;
            }
            if (this.game.isKeyDown(9)) {
               this.scoreTotal = 0;
            }
            else if (this.game.isKeyDown(10)) {
               this.scoreTotal = 11;
            }
            else if (this.game.isKeyDown(11)) {
               this.scoreTotal = 10;
            }
            else if (this.game.isKeyDown(12)) {
               this.scoreTotal = 2;
            }
            else if (this.game.isKeyDown(13)) {
               this.scoreTotal = 8;
            }
            else if (this.game.isKeyDown(14)) {
               this.scoreTotal = 4;
            }
            else if (this.game.isKeyDown(15)) {
               this.scoreTotal = 6;
            }
            else if (this.game.isKeyDown(16)) {
               // Key 16 gives 7 in debug mode and 5 otherwise.
               if (this.game.debugMode) {
                  this.scoreTotal = 7;
               }
               else {
                  this.scoreTotal = 5;
               }
            }
            else if (this.game.isKeyDown(18)) {
                // Key 18 opens the pause menu, except on the continue countdown of modes 0 and 4
                // (stateId 4, subStep 2). There it forces countdown to -1, which ends that screen.
                // It also opens nothing while stateId is 4 and stepIndex is 3.
                if (this.gameMode != 0 && this.gameMode != 4 || this.stateId != 4 || this.subStep != 2) {
                    if (!this.game.pausedByHide
                            && (this.stateId != 4 || this.stepIndex != 3)) {
                        // Pausing runs battle.updateState when initDone is set, records pauseTime
                        // for the resume shift, and stops the music.
                        this.game.pausedByHide = true;
                        if (this.game.initDone) {
                            this.battle.updateState();
                        }
                        this.game.initDone = false;
                        this.openOptionsMenu();
                        this.game.settings.selected = 0;
                        this.game.pauseTime = System.currentTimeMillis();
                        this.bgm.stop();
                    }
                } else {
                    this.countdown = -1L;
                    this.isMatchBanner = false;
                }
            }
            // Staged dispatch: nextState and stepIndex are copied in before the handler runs, so
            // whatever the handler stages acts on the next frame. Modes 0, 2 and 4 share
            // updateState; mode 1 uses updateSequence.
            if (this.battleReady && !this.game.pausedByHide) {
               switch (this.gameMode) {
                   case 4:
                   case 2:
                   case 0:
                       this.stateId = this.nextState;
                       this.subStep = this.stepIndex;
                       this.updateState(this.scoreTotal);
                       break;
                   case 1:
                       this.subState = this.nextState;
                       this.subStep = this.stepIndex;
                       this.updateSequence(this.scoreTotal);
                       break;
               }
            }
            // With initDone set, outside lessons or in free fight, banner 2 is advanced. When it
            // finishes its slide-out the flag is cleared and battle.updateState runs.
            if (this.game.initDone && (this.gameMode != 1 || (this.gameMode == 1 && this.subState == 4)) && this.advanceBanner2(false)) {
               this.game.initDone = false;
               this.battle.updateState();
            }
            try {
               this.fighterDistance = this.battle.getFighterDistance();
               // comboFlag rises on the exact roundLimits frame of the fighter's id while that
               // fighter is in state 29.
               if (this.battle.states[0].state == 29) {
                  if (this.fighter1.figures[this.fighter1.motionIndex].frame == this.roundLimits[this.fighter1.fighter]) {
                     this.comboFlag = true;
                  }
               }
               if (this.battle.states[1].state == 29) {
                  if (this.fighter2.figures[this.fighter2.motionIndex].frame == this.roundLimits[this.fighter2.fighter]) {
                     this.comboFlag = true;
                  }
               }
               // Recoil for both sides comes from the same distance; the smaller X and Y are then
               // kept for the camera.
               this.updateHitOffsets(0, this.fighterDistance);
               this.updateHitOffsets(1, this.fighterDistance);
               if (this.hitOffsetX[0] < this.hitOffsetX[1]) {
                  this.minOffsetX = this.hitOffsetX[0];
               }
               else {
                  this.minOffsetX = this.hitOffsetX[1];
               }
               if (this.hitOffsetY[0] < this.hitOffsetY[1]) {
                  this.minOffsetY = this.hitOffsetY[0];
               }
               else {
                  this.minOffsetY = this.hitOffsetY[1];
               }
            }
            catch (Exception ex4) {}
            // Follow camera: centred between the fighters and pulled back according to their
            // distance. It is then rotated by turn and tilt, or by rotationTarget alone while the
            // intro spin (cameraFixed) runs.
            if (this.intro) {
               this.game.camera.reset();
               this.game.transform.setIdentity();
               this.game.transformB.setIdentity();
               this.game.transformC.setIdentity();
               this.game.transformD.setIdentity();
               this.cameraDist = this.battle.getFighterDistance();
               // Midpoint via half the difference: posX 100 and -60 give 100 - (160 >> 1) = 20.
               this.focusX = this.battle.posX[0] - (this.battle.posX[0] - this.battle.posX[1] >> 1);
               this.focusY = -40;
               this.focusZ = this.battle.posZ[0] - (this.battle.posZ[0] - this.battle.posZ[1] >> 1);
               // Distance term is -d + (int)(150 + (d - 70) * 0.4): d 70 gives 80 and d 200 gives
               // 2, before the X recoil is added.
               this.cameraDist = -this.cameraDist + (int)(150.0f + (float)((this.cameraDist - 70) * 0.4));
               this.cameraDist += this.minOffsetX;
               // focusY is recomputed from cameraDist, replacing the -40 above. The integer
               // division runs first, so cameraDist 80 gives -(int)(2.71828 * 10) = -27.
               this.focusY = -1 * (int)(2.71828 * (float)(this.cameraDist / 8));
               // The modulo keeps the angles within ±359 but leaves a negative angle negative.
               this.turnAngle %= 360;
               this.cameraSideways = this.cameraDist;
               this.tiltAngle %= 360;
               this.game.camera.setTranslateZ(10);
               this.game.transform = this.game.camera.getTransform();
               // While comboFlag is set, setupHitEffect counts four frames before clearing it.
               if (this.comboFlag) {
                  this.setupHitEffect(60);
               }
                    // First step of transformB: move the focus point to the origin. The vertical
                    // offset also folds in cameraHeightTarget and the Y recoil. 4096 on the
                    // diagonal is unit scale.
                    this.game.transformD.setIdentity();
                    this.game.transformD.m00 = 4096;
                    this.game.transformD.m11 = 4096;
                    this.game.transformD.m22 = 4096;
                    this.game.transformD.m03 = -this.focusX;
                    this.game.transformD.m13 = -80 - this.focusY + this.cameraHeightTarget + this.minOffsetY;

                    this.game.transformD.m23 = -this.focusZ;
                    // mul(a, transformB) premultiplies, so each later step is applied to a world
                    // point after the earlier ones.
                    this.game.transformB.mul(this.game.transformD, this.game.transformB);
                    if (!this.cameraFixed) {
                        // Degrees become the 4096-per-turn scale, so 90 becomes 1024. Yaw is
                        // applied before pitch. The camera is then pushed back by cameraSideways
                        // plus rotOffset and raised by cameraHeight.
                        this.game.transformC.setRotation(Flags.axisY, (this.turnAngle + this.turnOffset) * 4096 / 360);
                        this.game.transformB.mul(this.game.transformC, this.game.transformB);
                        this.game.transformC.setIdentity();
                        this.game.transformC.setRotation(Flags.axisX, this.tiltAngle * 4096 / 360);
                        this.game.transformB.mul(this.game.transformC, this.game.transformB);
                        this.game.transformD.setIdentity();
                        this.game.transformD.m00 = 4096;
                        this.game.transformD.m11 = 4096;
                        this.game.transformD.m22 = 4096;
                        this.game.transformD.m03 = 0;
                        this.game.transformD.m13 = this.cameraHeight;
                        this.game.transformD.m23 = this.cameraSideways + this.rotOffset;
                        this.game.transformB.mul(this.game.transformD, this.game.transformB);
                    } else {
                        // Intro spin: yaw by rotationTarget only, with the same push-back.
                        this.game.transformC.setIdentity();
                        this.game.transformC.setRotation(Flags.axisY, this.rotationTarget * 4096 / 360);
                        this.game.transformB.mul(this.game.transformC, this.game.transformB);
                        this.game.transformD.setIdentity();
                        this.game.transformD.m00 = 4096;
                        this.game.transformD.m11 = 4096;
                        this.game.transformD.m22 = 4096;
                        this.game.transformD.m03 = 0;
                        this.game.transformD.m13 = this.cameraHeight;
                        this.game.transformD.m23 = this.cameraSideways + this.rotOffset;
                        this.game.transformB.mul(this.game.transformD, this.game.transformB);
                    }
            }
            else if (this.cutIn) {
                    // Cut-in camera: yaw by camAngle, then a fixed offset (cameraX, cameraY,
                    // cameraZ); the victory pose uses it.
                    this.game.camera.reset();
                    this.game.transform.setIdentity();
                    this.game.transformB.setIdentity();
                    this.game.transformC.setIdentity();
                    this.game.transformD.setIdentity();

                    this.game.transform = this.game.camera.getTransform();
                        this.game.transformD.setIdentity();
                        this.game.transformD.m00 = 4096;
                        this.game.transformD.m11 = 4096;
                        this.game.transformD.m22 = 4096;
                        this.game.transformD.m03 = this.cameraX;
                        this.game.transformD.m13 = this.cameraY;
                        this.game.transformD.m23 = this.cameraZ;

                        // camAngle is wrapped to 0..359 before scaling: 450 becomes 90 and then
                        // 1024.
                        this.game.transformC.setRotation(Flags.axisY, (this.camAngle % 360 << 12) / 360);
                        this.game.transformB.mul(this.game.transformC, this.game.transformB);
                        this.game.transformB.mul(this.game.transformD, this.game.transformB);
                        // The winner's camRot is zeroed, so its yaw in the placement below is 0.
                        // While no winner is set yet, side 1 gets it.
                        if (this.attacker == this.fighter1) {
                            this.battle.camRot[0] = 0;
                        }
                        else {
                            this.battle.camRot[1] = 0;
                        }

            }
            else if (!this.cutIn && !this.intro) {
                // Default camera at all other times, built the same way as the cut-in.
                this.game.camera.reset();
                this.game.transform.setIdentity();
                this.game.transformB.setIdentity();
                this.game.transformC.setIdentity();
                this.game.transformD.setIdentity();

                this.game.transform = this.game.camera.getTransform();
                this.game.transformD.setIdentity();
                this.game.transformD.m00 = 4096;
                this.game.transformD.m11 = 4096;
                this.game.transformD.m22 = 4096;
                this.game.transformD.m03 = this.cameraX;
                this.game.transformD.m13 = this.cameraY;
                this.game.transformD.m23 = this.cameraZ;

                this.game.transformC.setRotation(Flags.axisY, (this.camAngle % 360 << 12) / 360);
                this.game.transformB.mul(this.game.transformC, this.game.transformB);
                this.game.transformB.mul(this.game.transformD, this.game.transformB);
                if (this.attacker == this.fighter1) {
                    this.battle.camRot[0] = 0;
                }
                else {
                    this.battle.camRot[1] = 0;
                }
            }
            // The host camera transform is applied last.
            this.game.transformB.mul(this.game.transform, this.game.transformB);
            // While a special script runs the level and fighters are not repositioned, because
            // paint draws the script's backdrop and frame instead.
            if (!this.battle.specialActive) {
                Puppet.levelFigure.applyTransformAdvance(this.game.transformB);
                // A negative motionIndex is clamped to 0 so that the figures lookup stays in
                // range.
                if (this.fighter1.motionIndex < 0) {
                    this.fighter1.motionIndex = 0;
                }
                if (this.fighter2.motionIndex < 0) {
                    this.fighter2.motionIndex = 0;
                }
                this.fighter1.figures[this.fighter1.motionIndex].offX = this.battle.posX[0];
                this.fighter1.figures[this.fighter1.motionIndex].offY = this.battle.posY[0];
                this.fighter1.figures[this.fighter1.motionIndex].offZ = this.battle.posZ[0];
                this.fighter1.figures[this.fighter1.motionIndex].setYaw(this.battle.camRot[0]);
                this.fighter1.transform(this.game.transformB);
                this.fighter2.figures[this.fighter2.motionIndex].offX = this.battle.posX[1];
                this.fighter2.figures[this.fighter2.motionIndex].offY = this.battle.posY[1];
                this.fighter2.figures[this.fighter2.motionIndex].offZ = this.battle.posZ[1];
                this.fighter2.figures[this.fighter2.motionIndex].setYaw(this.battle.camRot[1]);
                this.fighter2.transform(this.game.transformB);
                if (this.showShadows) {
                    this.fighter1.figures[this.fighter1.motionIndex].applyTransform(this.game.transformB);
                    this.fighter2.figures[this.fighter2.motionIndex].applyTransform(this.game.transformB);
                }
                if (((this.battle.states[0].state == 19 || this.battle.states[1].state == 19) ? true : false) & !this.battle.specialActive) {
                    if (!this.game.pausedByHide) {
                        this.orbitTransA.setIdentity();
                        this.orbitTransB.setIdentity();
                        this.orbitTransC.setIdentity();
                        if (this.battle.states[0].state == 19) {
                            this.orbitX = 25.0f * (float)Math.cos(Math.toRadians(this.orbitAngle));
                            this.orbitY = 25.0f * (float)Math.sin(Math.toRadians(this.orbitAngle));
                            this.orbitTransA.m03 = this.battle.posX[0] + (int)this.orbitX;
                            this.orbitTransA.m13 = this.battle.posY[0] + 260;
                            this.orbitTransA.m23 = this.battle.posZ[0] + (int)this.orbitY;
                            this.orbitX = 25.0f * (float)Math.cos(Math.toRadians(120 + this.orbitAngle));
                            this.orbitY = 25.0f * (float)Math.sin(Math.toRadians(120 + this.orbitAngle));
                            this.orbitTransB.m03 = this.battle.posX[0] + (int)this.orbitX;
                            this.orbitTransB.m13 = this.battle.posY[0] + 257;
                            this.orbitTransB.m23 = this.battle.posZ[0] + (int)this.orbitY;
                            this.orbitX = 25.0f * (float)Math.cos(Math.toRadians(240 + this.orbitAngle));
                            this.orbitY = 25.0f * (float)Math.sin(Math.toRadians(240 + this.orbitAngle));
                            this.orbitTransC.m03 = this.battle.posX[0] + (int)this.orbitX;
                            this.orbitTransC.m13 = this.battle.posY[0] + 263;
                            this.orbitTransC.m23 = this.battle.posZ[0] + (int)this.orbitY;
                            this.orbitAngle += 10;
                        }
                        else if (this.battle.states[1].state == 19) {
                            this.orbitX = 25.0f * (float)Math.cos(Math.toRadians(this.orbitAngle));
                            this.orbitY = 25.0f * (float)Math.sin(Math.toRadians(this.orbitAngle));
                            this.orbitTransA.m03 = this.battle.posX[1] + (int)this.orbitX;
                            this.orbitTransA.m13 = this.battle.posY[1] + 260;
                            this.orbitTransA.m23 = this.battle.posZ[1] + (int)this.orbitY;
                            this.orbitX = 25.0f * (float)Math.cos(Math.toRadians(120 + this.orbitAngle));
                            this.orbitY = 25.0f * (float)Math.sin(Math.toRadians(120 + this.orbitAngle));
                            this.orbitTransB.m03 = this.battle.posX[1] + (int)this.orbitX;
                            this.orbitTransB.m13 = this.battle.posY[1] + 257;
                            this.orbitTransB.m23 = this.battle.posZ[1] + (int)this.orbitY;
                            this.orbitX = 25.0f * (float)Math.cos(Math.toRadians(240 + this.orbitAngle));
                            this.orbitY = 25.0f * (float)Math.sin(Math.toRadians(240 + this.orbitAngle));
                            this.orbitTransC.m03 = this.battle.posX[1] + (int)this.orbitX;
                            this.orbitTransC.m13 = this.battle.posY[1] + 263;
                            this.orbitTransC.m23 = this.battle.posZ[1] + (int)this.orbitY;
                            this.orbitAngle += 10;
                        }
                        this.orbitTransA.mul(this.game.transformB, this.orbitTransA);
                        this.orbitTransB.mul(this.game.transformB, this.orbitTransB);
                        this.orbitTransC.mul(this.game.transformB, this.orbitTransC);
                        this.p2Layout.setAffineTrans(this.orbitTransA);
                    }
                }
                if (this.needsRender) {
                    this.labelTrans.setIdentity();
                    if (this.sideIndex == 0) {
                        switch (MainCanvas.playerFighter) {
                            case 0:
                            case 1:
                                this.focusX = this.battle.posX[0] + (-this.battle.spacing / 2 + -this.battle.spacing / 4) * Util3D.cos(this.battle.facing[0] * 4096 / 360) / 4096;
                                this.focusY = this.battle.posY[0];
                                this.focusZ = this.battle.posZ[0] + (-this.battle.spacing / 2 + -this.battle.spacing / 4) * Util3D.sin(this.battle.facing[0] * 4096 / 360) / 4096;
                                break;
                            case 2:
                                this.focusX = this.battle.posX[1];
                                this.focusY = this.battle.posY[1];
                                this.focusZ = this.battle.posZ[1];
                                break;
                        }
                    }
                    else {
                        this.focusX = this.battle.posX[1] + (this.battle.spacing / 2 + this.battle.spacing / 4) * Util3D.cos(this.battle.facing[0] * 4096 / 360) / 4096;
                        this.focusY = this.battle.posY[1];
                        this.focusZ = this.battle.posZ[1] + (this.battle.spacing / 2 + this.battle.spacing / 4) * Util3D.sin(this.battle.facing[0] * 4096 / 360) / 4096;
                    }
                    this.labelTrans.setIdentity();
                    this.labelTrans.m00 = 4096;
                    this.labelTrans.m11 = 4096;
                    this.labelTrans.m22 = 4096;
                    this.labelTrans.m03 = this.focusX;
                    this.labelTrans.m13 = 60 + this.lightHeight;
                    this.labelTrans.m23 = this.focusZ;
                    this.labelTrans.mul(this.game.transformB, this.labelTrans);
                    this.p1Layout.setAffineTrans(this.labelTrans);
                }
            }
            if (this.battle.specialActive && Puppet.scripts[this.battle.specialIndex].frame == Puppet.scripts[this.battle.specialIndex].frameCount - 1 && !this.game.pausedByHide) {
                if (this.bannerPhase2 == 2) {
                    this.bannerPhase1 = 3;
                }
                if (this.bannerPhase1 == 1 && this.actionTimer < 15) {
                    this.actionTimer += 2;
                }
                this.advanceBanner1(true);
                if (this.actionTimer >= 15) {
                    if (this.bannerPhase1 == 1 && this.bannerPhase2 == 1) {
                        this.actionTimer += 2;
                    }
                    if (this.advanceBanner2(false)) {
                        this.actionTimer = 0;
                        this.battle.cooldown = 20;
                    }
                }
            }
            if (Flags.sfxMode && this.pendingCount > 0) {
                final byte dequeueSound = this.dequeueSound();
                try {
                    if (Flags.players[this.currentPlayer].getState() == Player.STARTED) {
                        Flags.players[this.currentPlayer].stop();
                    }
                    Flags.players[dequeueSound].start();
                    this.currentPlayer = dequeueSound;
                }
                catch (Exception ex5) {}
            }
         }
         catch (OutOfMemoryError outOfMemoryError) {
            this.game.drawMessage("GUpdate : No more memory.Try again later...");
            try {
               Thread.sleep(5000L);
            }
            catch (Exception ex6) {}
         }
         catch (Exception ex7) {
            MainCanvas.statusMessage = new StringBuffer().append("Game:update ").append(ex7).toString();
            this.game.drawMessage(new StringBuffer().append("GUp:").append(ex7).toString());
            try {
               Thread.sleep(5000L);
            }
            catch (Exception ex8) {}
         }
      }
   }

   final byte dequeueSound() {
      if (this.pendingCount > 0) {
         final byte first = this.pendingSounds[0];
         for (byte b = 1; b < this.pendingCount; ++b) {
            this.pendingSounds[b - 1] = this.pendingSounds[b];
         }
         --this.pendingCount;
         return first;
      }
      return -1;
   }

   final void queueSound(final int sound) {
      if (!Flags.sfxMode) {
         return;
      }
      if (this.pendingCount == this.pendingSounds.length) {
         return;
      }
      this.pendingSounds[this.pendingCount] = (byte)sound;
      ++this.pendingCount;
   }

   public final void openOptionsMenu() {
      if (Flags.musicMode) {
         Flags.audioOption = 1;
      }
      else if (Flags.sfxMode) {
         Flags.audioOption = 2;
      }
      else {
         Flags.audioOption = 0;
      }
      this.stopSound((byte)(-1));
      if (this.tutorialMode && this.subState != 4) {
         final String[] items = { TextRenderer.getString(43), TextRenderer.getString(42), TextRenderer.getString(4), TextRenderer.getString(37 + Flags.audioOption), TextRenderer.getString(58) };
         this.game.settings.setItemsMode(items, null, "", "", 0);
         return;
      }
      final String[] items = { TextRenderer.getString(43), TextRenderer.getString(42), TextRenderer.getString(37 + Flags.audioOption), TextRenderer.getString(45) };
      this.game.settings.setItemsMode(items, null, "", "", 0);
   }

   public final void setupHitEffect(final int n) {
      ++this.frameTick;
      if (this.frameTick > 3) {
         this.frameTick = 0;
         this.comboFlag = false;
         this.cameraHeight = 0;
      }
   }

   public final void paint(final Graphics graphics) {
      int skyOffset = -15;
      switch (Puppet.levelId) {
         case 0:
            if (!this.battle.specialActive) {
               skyOffset = -30;
               break;
            }
            skyOffset = -10;
            break;
         case 1:
            if (!this.battle.specialActive) {
               skyOffset = -30;
               break;
            }
            skyOffset = -3;
            break;
      }
      try {
         if (this.game.sceneId != 14) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
         }
         this.game.light.setParallelLightIntensity(0);
         this.game.light.setAmbientIntensity((this.ambientLevel - 30 << 12) / 100);
         if (Puppet.levelBackground != null && !this.game.pausedByHide) {
            int scroll;
            if (this.stateId == -2 && this.subStep == 1) {
               scroll = Math.abs(this.rotationTarget) * MainCanvas.screenWidth / 360;
            }
            else if (this.stateId == 6 && this.subStep == 3) {
               scroll = Math.abs(this.turnOffset) * MainCanvas.screenWidth / 360;
            }
            else if (this.gameMode != 0 && this.gameMode != 2 && this.gameMode != 4 || this.stateId != 4 || this.subStep != 1) {
               scroll = (this.turnAngle + this.turnOffset) * MainCanvas.screenWidth / 360;
            }
            else {
               scroll = Math.abs(this.camAngle) * MainCanvas.screenWidth / 360;
            }
            final int skyX = -(scroll * 5) % MainCanvas.screenWidth;
            final int skyY = skyOffset - this.tiltAngle * 2;
            if (Puppet.levelId == 0) {
               graphics.drawImage(Puppet.levelBackgroundReflection, skyX, skyY + Puppet.levelBackground.getHeight() - 20, 20);
               graphics.drawImage(Puppet.levelBackgroundReflection, skyX - MainCanvas.screenWidth, skyY + Puppet.levelBackground.getHeight() - 20, 20);
               graphics.drawImage(Puppet.levelBackgroundReflection, skyX + MainCanvas.screenWidth, skyY + Puppet.levelBackground.getHeight() - 20, 20);
            }
            graphics.drawImage(Puppet.levelBackground, skyX, skyY, 20);
            graphics.drawImage(Puppet.levelBackground, skyX - MainCanvas.screenWidth, skyY, 20);
            graphics.drawImage(Puppet.levelBackground, skyX + MainCanvas.screenWidth, skyY, 20);
         }
         this.game.graphics3D.bind(graphics);
         if (this.game.pausedByHide) {
            this.lightParallel -= 10;
            if (this.lightParallel < 80) {
               this.lightParallel = 80;
            }
            this.game.light.setParallelLightIntensity((this.lightParallel << 12) / 100);
         }
         if (this.game.pausedByHide) {
            this.ambientLevel -= 10;
            if (this.ambientLevel < 20) {
               this.ambientLevel = 20;
            }
         }
         if (this.battle.flashTimer != 0) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
         }
         if (!this.battle.specialActive && this.battle.flashTimer == 0) {
            Puppet.levelFigure.render(this.game.graphics3D, 0, 0, this.game.effect3D);
         }
         else {
            Puppet.scripts[this.battle.specialIndex].drawBackdrop(this.game.graphics3D, this.game.effect3D);
         }
         this.game.light.setParallelLightIntensity(0);
         this.game.light.setAmbientIntensity((this.ambientLevel << 12) / 100);
         if (this.battle.specialActive) {
            Puppet.scripts[this.battle.specialIndex].drawFrame(this.game.graphics3D, this.game.effect3D);
         }
         else if (this.battle.flashTimer == 0) {
            this.fighter1.draw(this.game.graphics3D, 0, 0, this.game.effect3D);
            this.fighter2.draw(this.game.graphics3D, 0, 0, this.game.effect3D);
         }
         this.game.light.setParallelLightIntensity(0);
         this.game.light.setAmbientIntensity(0);
         if (this.showShadows) {
            if (this.battle.specialActive) {
               this.game.light.setParallelLightIntensity(0);
               this.game.light.setAmbientIntensity(0);
               Puppet.scripts[this.battle.specialIndex].drawOverlay(this.game.graphics3D, this.game.effect3D);
            }
            else if (this.battle.flashTimer == 0) {
               this.fighter1.drawShadow(this.game.graphics3D, 0, 0, this.game.effect3D);
               this.fighter2.drawShadow(this.game.graphics3D, 0, 0, this.game.effect3D);
            }
         }
         if (((this.battle.states[0].state == 19 || this.battle.states[1].state == 19) ? true : false) & !this.battle.specialActive) {
            if (!this.game.pausedByHide) {
               for (int i = 0; i < 3; ++i) {
                  this.game.graphics3D.renderPrimitives(Puppet.levelTexture, 0, 0, this.p2Layout, this.game.effect3D, this.rimColor, 1, this.offsetVector, this.lightDirection, this.paletteB, this.lightColors);
                  if (i == 0) {
                     this.p2Layout.setAffineTrans(this.orbitTransB);
                  }
                  else if (i == 1) {
                     this.p2Layout.setAffineTrans(this.orbitTransC);
                  }
                  else {
                     this.p2Layout.setAffineTrans(this.orbitTransA);
                  }
               }
            }
         }
         if (this.needsRender) {
            this.game.graphics3D.renderPrimitives(Puppet.levelTexture, 0, 0, this.p1Layout, this.game.effect3D, this.shadowColor, 1, this.offsetVector, this.lightDirection, this.paletteA, this.lightColors);
            this.needsRender = false;
         }
         this.game.graphics3D.flush();
         this.game.graphics3D.release(graphics);
         graphics.setColor(0, 255, 0);
         graphics.setColor(255, 0, 0);
         if (!this.game.pausedByHide && this.fighter1.visible && this.fighter2.visible && !this.battle.specialActive) {
            this.meterPanel.draw(graphics);
         }
         if (!this.game.pausedByHide && (this.gameMode != 0 || this.subStep != 2) && (this.stateId != 4 || this.stepIndex != 3)) {
            TextRenderer.drawMarkupText("_", MainCanvas.screenWidth - 15, MainCanvas.screenHeight - 15, graphics, 1);
         }
         if (this.comboCount[1] > 0 && this.stateId == 1 && this.gameMode != 1) {
            if (this.comboCount[1] > 1 && !this.battle.specialActive && !this.battle.showBlockPrompt) {
               for (int i = 27; i < 47; ++i) {
                  graphics.drawRGB(this.game.shadowBuffer, 0, this.game.shadowBuffer.length, 90, i, this.game.shadowBuffer.length, 1, true);
               }
               TextRenderer.drawMarkupText(new StringBuffer().append("").append(this.comboCount[1]).toString(), 96, 30, graphics, 3);
               TextRenderer.drawMarkupText(TextRenderer.getString(123), 106, 33, graphics, 1);
            }
            if (this.game.initDone && this.gameMode != 1 && !this.game.pausedByHide) {
               TextRenderer.drawMarkupText(TextRenderer.getString(124), 90 - (TextRenderer.textWidth(TextRenderer.getString(124), 1) >> 1), 45, graphics, 1);
               TextRenderer.drawMarkupText(new StringBuffer().append("").append(this.battle.comboHits).toString(),
                     95 - (TextRenderer.textWidth(new StringBuffer().append("").append(this.battle.comboHits).toString(), 1) >> 1), 45, graphics, 1);
               TextRenderer.drawMarkupText(new StringBuffer().append(" ").append(TextRenderer.getString(112)).toString(), 110 - (TextRenderer.textWidth(TextRenderer.getString(112), 1) >> 1), 45,
                     graphics, 1);
               TextRenderer.drawMarkupText("" + this.battle.comboNames[MainCanvas.playerFighter][this.battle.comboIndex],
                     MainCanvas.halfWidth - (TextRenderer.textWidth("" + this.battle.comboNames[MainCanvas.playerFighter][this.battle.comboIndex], 1) >> 1),
                     MainCanvas.screenHeight - 20, graphics, 1);
            }
         }
         if (this.battle.specialActive && Puppet.scripts[this.battle.specialIndex].frame == Puppet.scripts[this.battle.specialIndex].frameCount - 1 && !this.game.pausedByHide) {
            if (this.actionTimer >= 15) {
               for (int i = MainCanvas.halfHeight + 8; i < MainCanvas.halfHeight + TextRenderer.glyphHeight + 14; ++i) {
                  graphics.drawRGB(this.game.bannerShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
               }
               TextRenderer.drawMarkupText(TextRenderer.getString(138), this.bannerX2 - TextRenderer.textWidth(TextRenderer.getString(138), 3) / 2, MainCanvas.halfHeight + 10, graphics, 3);
            }
            if (this.actionTimer >= 0) {
               for (int i = MainCanvas.halfHeight - 22; i < MainCanvas.halfHeight - 16 + TextRenderer.glyphHeight; ++i) {
                  graphics.drawRGB(this.game.bannerShade, 0, this.game.bannerShade.length, 0, i, this.game.bannerShade.length, 1, true);
               }
               TextRenderer.drawMarkupText(TextRenderer.getString(133), this.bannerX1 - TextRenderer.textWidth(TextRenderer.getString(133), 3) / 2, MainCanvas.halfHeight - 20, graphics, 3);
            }
         }
         if (!this.game.pausedByHide) {
            switch (this.gameMode) {
               case 0:
               case 2:
               case 4:
                  this.renderMatch(graphics);
                  break;
               case 1:
                  this.renderTutorial(graphics);
                  break;
            }
         }
         if (this.game.pausedByHide) {
            if (!Flags.quitConfirm) {
               this.game.settings.draw(graphics);
            }
            else {
               TextRenderer.drawMarkupText(TextRenderer.getString(40), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(40), 1) / 2, 30, graphics, 1);
               this.game.settings.draw(graphics);
            }
         }
         if (this.battle.showDodgePrompt && !this.battle.inputLocked && !this.battle.specialActive && !this.game.pausedByHide) {
            TextRenderer.drawMarkupText(TextRenderer.getString(125), MainCanvas.halfWidth - 30, MainCanvas.screenHeight - 20, graphics, 3);
            ++this.promptFrame;
            if (this.promptFrame >= 0 && this.promptFrame < 10) {
               TextRenderer.drawMarkupText("4", MainCanvas.halfWidth + 18, MainCanvas.screenHeight - 18, graphics, 1);
               TextRenderer.drawMarkupText("6", MainCanvas.halfWidth + 28, MainCanvas.screenHeight - 18, graphics, 2);
            }
            else if (this.promptFrame >= 10 && this.promptFrame <= 20) {
               TextRenderer.drawMarkupText("4", MainCanvas.halfWidth + 18, MainCanvas.screenHeight - 18, graphics, 2);
               TextRenderer.drawMarkupText("6", MainCanvas.halfWidth + 28, MainCanvas.screenHeight - 18, graphics, 1);
               if (this.promptFrame == 20) {
                  this.promptFrame = 0;
               }
            }
         }
      }
      catch (OutOfMemoryError outOfMemoryError) {
         this.game.drawMessage("GRender : No more memory.Try again later...");
         this.game.graphics3D.release(graphics);
         try {
            Thread.sleep(5000L);
         }
         catch (Exception ex) {}
      }
      catch (Exception ex2) {
         MainCanvas.statusMessage = new StringBuffer().append(MainCanvas.statusMessage).append(ex2.toString()).toString();
         this.game.drawMessage(new StringBuffer().append("GR:").append(ex2).toString());
         this.game.graphics3D.release(graphics);
      }
   }

   public final void init() {
      try {
         this.attacker = null;
         this.defender = null;
         this.game.light.setParallelLightDirection(Flags.axisZ);
         switch (this.game.deviceModel) {
            case 0:
            case 1:
            case 6:
            case 9:
               this.showShadows = false;
               break;
            default:
               this.showShadows = true;
               break;
         }
         this.battle.specialActive = false;
         this.battle.showDodgePrompt = false;
         this.battle.showBlockPrompt = false;
         this.battle.flashTimer = 0;
         this.game.sceneId = 12;
         LoadingScreen.progress = 0;
         this.game.scenes[this.game.sceneId].paint(this.game.offscreenGraphics);
         this.game.repaint();
         if (this.ringImage == null) {
            this.ringImage = Image.createImage("/ring1.png");
         }
         System.gc();
         if (this.fighter1 != null && this.fighter1.fighter != MainCanvas.playerFighter) {
            this.fighter1.dispose();
         }
         System.gc();
         this.fighter2.dispose();
         System.gc();
         if (!this.fighter1.ready) {
            this.fighter1.setFighter(MainCanvas.playerFighter);
            this.fighter1.reload();
         }
         System.gc();
         LoadingScreen.progress = 16;
         this.game.scenes[this.game.sceneId].paint(this.game.offscreenGraphics);
         this.game.repaint();
         this.fighter2.setFighter(MainCanvas.opponentFighter);
         if (MainCanvas.opponentFighter == MainCanvas.playerFighter) {
            this.fighter2.reloadTextured(Puppet.altTexture);
         }
         else if (this.roundInfo.wins / 3 % 2 == 1) {
            this.fighter2.reloadTextured(Puppet.altTexture);
         }
         else {
            this.fighter2.reload();
         }
         System.gc();
         for (byte b = 0; b < 38; ++b) {
            if (this.fighter1.figures[b] != null) {
               this.fighter1.figures[b].lastFrameF = this.battle.hitFrames[this.fighter1.fighter][b];
            }
            if (this.fighter2.figures[b] != null) {
               this.fighter2.figures[b].lastFrameF = this.battle.hitFrames[this.fighter2.fighter][b];
            }
         }
         for (byte b = 25; b < 29; ++b) {
            if (this.fighter1.figures[b] != null) {
               this.fighter1.figures[b].lastFrameF = 1;
            }
            if (this.fighter2.figures[b] != null) {
               this.fighter2.figures[b].lastFrameF = 1;
            }
         }
         LoadingScreen.progress = 32;
         this.game.scenes[this.game.sceneId].paint(this.game.offscreenGraphics);
         this.game.repaint();
         Puppet.loadScripts(this.fighter1, this.fighter2);
         LoadingScreen.progress = 48;
         this.game.scenes[this.game.sceneId].paint(this.game.offscreenGraphics);
         this.game.repaint();
         // the larger arena of the two fighters is used
         if (BattleField.stageBounds[this.fighter1.fighter][0] <= BattleField.stageBounds[this.fighter2.fighter][0]) {
            BattleField.boundLeft = BattleField.stageBounds[this.fighter2.fighter][0];
            BattleField.boundRight = BattleField.stageBounds[this.fighter2.fighter][1];
            BattleField.boundFront = BattleField.stageBounds[this.fighter2.fighter][2];
            BattleField.boundBack = BattleField.stageBounds[this.fighter2.fighter][3];
         }
         else {
            BattleField.boundLeft = BattleField.stageBounds[this.fighter1.fighter][0];
            BattleField.boundRight = BattleField.stageBounds[this.fighter1.fighter][1];
            BattleField.boundFront = BattleField.stageBounds[this.fighter1.fighter][2];
            BattleField.boundBack = BattleField.stageBounds[this.fighter1.fighter][3];
         }
         this.turnAngle = 0;
         this.tiltAngle = 0;
         this.focusX = 0;
         this.focusY = 0;
         this.focusZ = 0;
         this.stageOffset = 0;
         this.cameraDist = 0;
         this.cameraSideways = 0;
         Puppet.loadLevel(MainCanvas.opponentFighter, MainCanvas.screenWidth, MainCanvas.screenHeight);
         Puppet.levelFigure.setScale(12288, 12288, 12288);
         Puppet.levelFigure.setYaw(-90);
         Puppet.levelFigure.offY = -40;
         if (this.bgm != null) {
            this.bgm.close();
            this.bgm = null;
         }
         System.gc();
         switch (MainCanvas.opponentFighter) {
            case 0:
               this.bgm = new MidiPlayer("/buddha_temple.mid", 1);
               break;
            case 1:
               this.bgm = new MidiPlayer("/terrace.mid", 1);
               break;
            case 2:
               this.bgm = new MidiPlayer("/nihon_ma.mid", 1);
               break;
         }
         LoadingScreen.progress = 64;
         this.game.scenes[this.game.sceneId].paint(this.game.offscreenGraphics);
         this.game.repaint();
         System.gc();
         LoadingScreen.progress = 100;
         this.game.scenes[this.game.sceneId].paint(this.game.offscreenGraphics);
         this.game.repaint();
         this.scoreTotal = 0;
         this.cameraHeightTarget = -70;
         this.turnAngle = 0;
         this.focusX = 0;
         this.focusY = 0;
         this.focusZ = 0;
         this.game.sceneId = 3;
         this.minOffsetX = 0;
         this.game.scenes[this.game.sceneId].update();
         final String names = TextRenderer.getString(67);
         byte split;
         for (split = 0; names.charAt(split) != '-'; ++split) {}
         this.tieBreakHead = names.substring(0, split);
         this.tieBreakTail = names.substring(split, names.length());
         System.gc();
         this.game.repaint();
         this.battleReady = true;
      }
      catch (OutOfMemoryError outOfMemoryError) {
         this.game.drawMessage("Out of memory. Try again....");
         try {
            Thread.sleep(3000L);
         }
         catch (Exception ex) {}
      }
      catch (Exception ex2) {
         MainCanvas.statusMessage = new StringBuffer().append("G:R ").append(LoadingScreen.progress).append(" ").append(ex2).toString();
         this.game.drawMessage(new StringBuffer().append("").append(ex2).toString());
         try {
            Thread.sleep(3000L);
         }
         catch (Exception ex3) {}
      }
   }

   private void renderMatch(final Graphics graphics) {
      try {
         if (!BattleField.replaying && !this.battle.specialActive) {
            if (this.gameMode != 2 && this.gameMode != 4) {
               if (this.fighter1.visible && this.fighter2.visible) {
                  for (byte b = 0; b < this.roundInfo.scorer.player1Wins; ++b) {
                     graphics.drawImage(this.ringImage, MainCanvas.halfWidth + 40 - 8 + 10 * b, 15, 20);
                  }
                  for (byte b = 0; b < this.roundInfo.scorer.player2Wins; ++b) {
                     graphics.drawImage(this.ringImage, MainCanvas.halfWidth - 40 - 8 - 10 * b, 15, 20);
                  }
               }
            }
            else if (this.fighter1.visible && this.fighter2.visible && this.roundInfo.wins >= 1) {
               graphics.drawImage(this.ringImage, MainCanvas.halfWidth + 30, 15, 20);
               TextRenderer.drawMarkupText(TextRenderer.getString(126), MainCanvas.halfWidth + 40 + TextRenderer.textWidth(TextRenderer.getString(126), 1) / 2, 15, graphics, 1);
               String s;
               TextRenderer.drawMarkupText(s = new StringBuffer().append("").append(this.roundInfo.wins).toString(), MainCanvas.halfWidth + 50 + TextRenderer.textWidth(s, 1) / 2, 15,
                     graphics, 1);
            }
         }
         switch (this.stateId) {
            case 0:
               if (this.meterPanel.energy == 100 && this.meterPanel.health == 100 || this.gameMode == 2 && this.subStep >= 7) {
                  for (int i = MainCanvas.halfHeight - 8; i < MainCanvas.halfHeight + 20; ++i) {
                     graphics.drawRGB(this.game.bannerShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
                  }
               }
               switch (this.subStep) {
                  case 3:
                     if (this.isMatchBanner) {
                        TextRenderer.drawMarkupText(this.tieBreakHead, this.slideX - TextRenderer.textWidth(this.tieBreakHead, 3) / 2 - 35, MainCanvas.halfHeight, graphics, 3);
                        break;
                     }
                     TextRenderer.drawMarkupText(TextRenderer.getString(62), this.slideX - TextRenderer.textWidth(TextRenderer.getString(62), 3) / 2, MainCanvas.halfHeight, graphics, 3);
                     break;
                  case 4:
                     if (this.isMatchBanner) {
                        TextRenderer.drawMarkupText(this.tieBreakHead, MainCanvas.halfWidth - TextRenderer.textWidth(this.tieBreakHead, 3) / 2 - 35, MainCanvas.halfHeight, graphics, 3);
                        break;
                     }
                     TextRenderer.drawMarkupText(TextRenderer.getString(62), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(62), 3) / 2, MainCanvas.halfHeight, graphics, 3);
                     break;
                  case 5:
                     if (this.isMatchBanner) {
                        TextRenderer.drawMarkupText(this.tieBreakHead, this.stageOffset + MainCanvas.halfWidth - TextRenderer.textWidth(this.tieBreakHead, 3) / 2 - 35, MainCanvas.halfHeight, graphics, 3);
                        TextRenderer.drawMarkupText(this.tieBreakTail, this.slideX + TextRenderer.textWidth(this.tieBreakHead, 3) - TextRenderer.textWidth(this.tieBreakTail, 3) / 2 - 10, MainCanvas.halfHeight, graphics, 3);
                        if (this.slideX == MainCanvas.halfWidth) {
                           TextRenderer.drawMarkupText(this.tieBreakTail, this.slideX + TextRenderer.textWidth(this.tieBreakHead, 3) - TextRenderer.textWidth(this.tieBreakTail, 3) / 2 - 10, MainCanvas.halfHeight, graphics, 3);
                        }
                        break;
                     }
                     TextRenderer.drawMarkupText(TextRenderer.getString(62), this.stageOffset + MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(62), 3) / 2, MainCanvas.halfHeight, graphics, 3);
                     TextRenderer.drawMarkupText(this.roundLabel, this.slideX + TextRenderer.textWidth(TextRenderer.getString(62), 3) / 2 + TextRenderer.textWidth(this.roundLabel, 3) / 2, MainCanvas.halfHeight, graphics, 3);
                     if (this.slideX == MainCanvas.halfWidth) {
                        TextRenderer.drawMarkupText(this.roundLabel, this.slideX + 8 + TextRenderer.textWidth(TextRenderer.getString(62), 3) / 2 + TextRenderer.textWidth(this.roundLabel, 3) / 2, MainCanvas.halfHeight, graphics, 3);
                     }
                     break;
                  case 6:
                     if (this.isMatchBanner) {
                        TextRenderer.drawMarkupText(this.tieBreakHead, this.stageOffset + MainCanvas.halfWidth - TextRenderer.textWidth(this.tieBreakHead, 3) / 2 - 35, MainCanvas.halfHeight, graphics, 3);
                        TextRenderer.drawMarkupText(this.tieBreakTail, MainCanvas.halfWidth + TextRenderer.textWidth(this.tieBreakHead, 3) - TextRenderer.textWidth(this.tieBreakTail, 3) / 2 - 10, MainCanvas.halfHeight, graphics, 3);
                        break;
                     }
                     TextRenderer.drawMarkupText(TextRenderer.getString(62), this.stageOffset + MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(62), 3) / 2, MainCanvas.halfHeight, graphics, 3);
                     TextRenderer.drawMarkupText(this.roundLabel, MainCanvas.halfWidth + TextRenderer.textWidth(TextRenderer.getString(62), 3) / 2 + 8 - TextRenderer.textWidth(this.roundLabel, 3) / 2, MainCanvas.halfHeight, graphics, 3);
                     break;
                  case 7:
                     if (this.slideY < MainCanvas.halfHeight - 30) {
                        if (this.isMatchBanner) {
                           TextRenderer.drawMarkupText(this.tieBreakHead, MainCanvas.halfWidth - TextRenderer.textWidth(this.tieBreakHead, 3) / 2 - 35, MainCanvas.halfHeight, graphics, 3);
                           TextRenderer.drawMarkupText(this.tieBreakTail, MainCanvas.halfWidth + TextRenderer.textWidth(this.tieBreakHead, 3) / 2 - TextRenderer.textWidth(this.tieBreakTail, 3) / 2 - 10, MainCanvas.halfHeight, graphics, 3);
                        }
                        else if (this.gameMode != 2 && this.gameMode != 4) {
                           TextRenderer.drawMarkupText(TextRenderer.getString(62), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(62), 3) / 2, MainCanvas.halfHeight, graphics, 3);
                           TextRenderer.drawMarkupText(this.roundLabel, MainCanvas.halfWidth + 8 + TextRenderer.textWidth(TextRenderer.getString(62), 3) / 2 - TextRenderer.textWidth(this.roundLabel, 3) / 2, MainCanvas.halfHeight, graphics, 3);
                        }
                        TextRenderer.drawMarkupText(TextRenderer.getString(66), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(66), 3) / 2, this.slideY, graphics, 3);
                        break;
                     }
                     if (this.slideY == MainCanvas.halfHeight) {
                        TextRenderer.drawMarkupText(TextRenderer.getString(66), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(66), 3) / 2, MainCanvas.halfHeight + this.stageOffset, graphics, 3);
                     }
                     break;
                  case 8:
                     TextRenderer.drawMarkupText(TextRenderer.getString(66), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(66), 3) / 2, MainCanvas.halfHeight + this.stageOffset, graphics, 3);
                     break;
                  case 9:
                     this.updateShake();
                     TextRenderer.drawMarkupText(TextRenderer.getString(66), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(66), 3) / 2 + this.shakeX, MainCanvas.halfHeight + this.shakeY, graphics, 3);
                     break;
               }
               break;
            case 1:
               graphics.setColor(255, 255, 255);
               if (this.battle.showBlockPrompt && !this.battle.specialActive) {
                  if (this.shakePhase < 6) {
                     TextRenderer.drawMarkupText(TextRenderer.getString(122), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(122), 3) / 2, MainCanvas.screenHeight - 20, graphics, 3);
                     ++this.shakePhase;
                     break;
                  }
                  if (this.shakePhase >= 6) {
                     this.shakePhase = 0;
                  }
               }
               break;
            case 4:
               this.useEffect = false;
               switch (this.subStep) {
                  case 1:
                     if (this.messageShown) {
                        int lineY = 30;
                        graphics.setClip(0, 30, MainCanvas.screenWidth, this.panelHeight + 4);
                        for (int i = 30; i < 30 + this.panelHeight + 4; ++i) {
                           graphics.drawRGB(this.game.panelShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
                        }
                        this.drawBorder(0, 30, graphics);
                        this.drawBorder(0, 30 + this.panelHeight, graphics);
                        if (this.panelHeight >= this.messageLines.length * TextRenderer.glyphHeight) {
                           for (int i = 0; i < this.messageLines.length; ++i) {
                              TextRenderer.drawMarkupText(this.messageLines[i], MainCanvas.halfWidth - TextRenderer.textWidth(this.messageLines[i], 1) / 2, lineY + 5, this.game.offscreenGraphics, 1);
                              lineY += 12;
                           }
                        }
                     }
                     break;
                  case 2:
                     graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                     for (int i = 0; i < MainCanvas.screenHeight; ++i) {
                        graphics.drawRGB(this.game.panelShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
                     }
                     TextRenderer.drawMarkupText(TextRenderer.getString(139), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(139), 3) / 2, MainCanvas.halfHeight, graphics, 3);
                     TextRenderer.drawMarkupText(new StringBuffer().append("").append(this.countdown).toString(),
                           MainCanvas.halfWidth - TextRenderer.textWidth(new StringBuffer().append("").append(this.countdown).toString(), 3) / 2, MainCanvas.halfHeight + 20,
                           graphics, 3);
                     TextRenderer.drawMarkupText(TextRenderer.getString(23), 5, MainCanvas.screenHeight - 20, graphics, 1);
                     TextRenderer.drawMarkupText(TextRenderer.getString(24), MainCanvas.screenWidth - TextRenderer.textWidth(TextRenderer.getString(24), 1) - 5, MainCanvas.screenHeight - 20, graphics, 1);
                     break;
                  case 3:
                     graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                     for (int i = 0; i < MainCanvas.screenHeight; ++i) {
                        graphics.drawRGB(this.game.panelShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
                     }
                     if (this.attacker.fighter == this.fighter1.fighter && this.endingPage == 0) {
                        TextRenderer.drawMarkupText(TextRenderer.getString(149), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(149), 2) / 2, 5, graphics, 2);
                        TextRenderer.drawMarkupText(TextRenderer.getString(145) + "   : " + this.game.roundsScore,
                              15, MainCanvas.halfHeight - 45, graphics, 1);
                        TextRenderer.drawMarkupText(TextRenderer.getString(146) + "     : " + this.game.timeScore,
                              15, MainCanvas.halfHeight - 30, graphics, 1);
                        TextRenderer.drawMarkupText(TextRenderer.getString(147) + "  : " + this.game.healthScore,
                              15, MainCanvas.halfHeight - 15, graphics, 1);
                        TextRenderer.drawMarkupText(TextRenderer.getString(148) + "  : " + this.game.perfectCount * 1000,
                              15, MainCanvas.halfHeight, graphics, 1);
                        TextRenderer.drawMarkupText(TextRenderer.translate("------------------"), 10, MainCanvas.halfHeight + 15, graphics, 1);
                        TextRenderer.drawMarkupText(TextRenderer.getString(150) + "           : " + this.game.totalScore,
                              15, MainCanvas.halfHeight + 30, graphics, 1);
                        TextRenderer.drawMarkupText(TextRenderer.getString(141), MainCanvas.topMargin, MainCanvas.bottomMargin, graphics, 2);
                        break;
                     }
                     if (this.endingPage >= 1) {
                        if (this.game.gameState.gameMode == 0) {
                           this.game.scenes[11].paint(graphics);
                        }
                        TextRenderer.drawMarkupText(TextRenderer.getString(14), MainCanvas.topMargin, MainCanvas.bottomMargin, graphics, 1);
                     }
                     break;
               }
               break;
            case 5:
               if (this.subStep == 0) {
                  int lineY = 60;
                  for (int i = 0; i < this.messageLines.length; ++i) {
                     TextRenderer.drawMarkupText(this.messageLines[i], MainCanvas.halfWidth - TextRenderer.textWidth(this.messageLines[i], 1) / 2, lineY, graphics, 1);
                     lineY += 15;
                  }
               }
               break;
            case 6:
               if (this.subStep >= 12 && this.stepIndex >= 12 && this.stepIndex <= 14) {
                  TextRenderer.drawMarkupText(TextRenderer.getString(111), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(111), 1) / 2, 30, graphics, 1);
                  TextRenderer.drawMarkupText(TextRenderer.getString(57), 5, MainCanvas.screenHeight - 13, graphics, 1);
               }
               if (this.subStep >= 5 && this.subStep <= 7) {
                  if (this.stepIndex >= 5 && this.stepIndex < 7 && this.knockOut || this.stepIndex >= 5 && this.stepIndex <= 7 && this.timeUp) {
                     if (this.knockOut) {
                        for (int i = MainCanvas.halfHeight - 2; i < MainCanvas.halfHeight + 21; ++i) {
                           graphics.drawRGB(this.game.bannerShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
                        }
                        if (!this.needsZoom) {
                           if (this.slideX < MainCanvas.halfWidth && !this.slideBack) {
                              TextRenderer.drawMarkupText(TextRenderer.getString(116), this.slideX - TextRenderer.textWidth(TextRenderer.getString(116), 3) / 2, MainCanvas.halfHeight, graphics, 3);
                           }
                           else {
                              TextRenderer.drawMarkupText(TextRenderer.getString(116), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(116), 3) / 2, MainCanvas.halfHeight, graphics, 3);
                              if (this.slideX > MainCanvas.halfWidth && this.slideBack) {
                                 TextRenderer.drawMarkupText(TextRenderer.getString(117), this.slideX + TextRenderer.textWidth(TextRenderer.getString(116), 3) / 2 - TextRenderer.textWidth(TextRenderer.getString(117), 3) / 2, MainCanvas.halfHeight,
                                       graphics, 3);
                              }
                              else if (this.slideX <= MainCanvas.halfWidth && this.slideBack) {
                                 TextRenderer.drawMarkupText(TextRenderer.getString(117), MainCanvas.halfWidth + 8 + TextRenderer.textWidth(TextRenderer.getString(116), 3) / 2 - TextRenderer.textWidth(TextRenderer.getString(117), 3) / 2, MainCanvas.halfHeight,
                                       graphics, 3);
                              }
                           }
                        }
                     }
                     if (this.timeUp && this.gameMode != 4) {
                        for (int i = MainCanvas.halfHeight - 2; i < MainCanvas.halfHeight + 21; ++i) {
                           graphics.drawRGB(this.game.bannerShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
                        }
                        final String[] words = TextRenderer.wrapText(TextRenderer.getString(69), 4);
                        if (!this.needsZoom) {
                           if (this.slideX < MainCanvas.halfWidth && !this.slideBack) {
                              TextRenderer.drawMarkupText(words[0], this.slideX - TextRenderer.textWidth(words[0], 3), MainCanvas.halfHeight, graphics, 3);
                           }
                           else {
                              TextRenderer.drawMarkupText(words[0], this.stageOffset + MainCanvas.halfWidth - TextRenderer.textWidth(words[0], 3), MainCanvas.halfHeight, graphics, 3);
                              if (this.slideX > MainCanvas.halfWidth && this.slideBack) {
                                 TextRenderer.drawMarkupText(words[1], this.slideX + TextRenderer.textWidth(words[0], 3) - TextRenderer.textWidth(words[1], 3) / 2, MainCanvas.halfHeight, graphics, 3);
                              }
                              else if (this.slideX <= MainCanvas.halfWidth && this.slideBack) {
                                 TextRenderer.drawMarkupText(words[1], MainCanvas.halfWidth + 5 + TextRenderer.textWidth(words[0], 3) / 2 - TextRenderer.textWidth(words[1], 3) / 2, MainCanvas.halfHeight, graphics,
                                       3);
                              }
                           }
                        }
                     }
                  }
                  if (this.subStep == 6 && this.meterPanel.state != 3 && this.slideBack) {
                     if (this.gameMode == 4) {
                        for (int i = MainCanvas.halfHeight - 2; i < MainCanvas.halfHeight + 21; ++i) {
                           graphics.drawRGB(this.game.bannerShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
                        }
                     }
                     TextRenderer.drawMarkupText(TextRenderer.getString(72), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(72), 3) / 2, this.slideY, graphics, 3);
                  }
                  if (this.subStep >= 7) {
                     if (this.meterPanel.state == 3) {
                        if (this.gameMode == 4) {
                           for (int i = MainCanvas.halfHeight - 2; i < MainCanvas.halfHeight + 21; ++i) {
                              graphics.drawRGB(this.game.bannerShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
                           }
                        }
                        TextRenderer.drawMarkupText(TextRenderer.getString(68), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(68), 3) / 2, this.slideY, graphics, 3);
                        break;
                     }
                     if (this.attacker.fighter == this.defender.fighter) {
                        for (int i = MainCanvas.halfHeight - 17; i < MainCanvas.halfHeight - 13 + TextRenderer.glyphHeight; ++i) {
                           graphics.drawRGB(this.game.bannerShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
                        }
                        if (this.attacker == this.fighter1) {
                           TextRenderer.drawMarkupText(TextRenderer.getString(51), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(51), 3) / 2, MainCanvas.halfHeight - 15, graphics, 3);
                           break;
                        }
                        TextRenderer.drawMarkupText(TextRenderer.getString(52), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(52), 3) / 2, MainCanvas.halfHeight - 15, graphics, 3);
                        break;
                     }
                     for (int i = MainCanvas.halfHeight - 32; i < MainCanvas.halfHeight - 28 + TextRenderer.glyphHeight; ++i) {
                        graphics.drawRGB(this.game.bannerShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
                     }
                     if (this.actionTimer <= -15) {
                        for (int i = MainCanvas.halfHeight - 2; i < MainCanvas.halfHeight + 2 + TextRenderer.glyphHeight; ++i) {
                           graphics.drawRGB(this.game.bannerShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
                        }
                     }
                     if (this.actionTimer <= 0) {
                        TextRenderer.drawMarkupText(TextRenderer.getString(17 + this.attacker.fighter), this.bannerX1 - TextRenderer.textWidth(TextRenderer.getString(17 + this.attacker.fighter), 3) / 2, MainCanvas.halfHeight - 30, graphics, 3);
                        if (this.actionTimer <= -15) {
                           TextRenderer.drawMarkupText(TextRenderer.getString(71), this.bannerX2 - TextRenderer.textWidth(TextRenderer.getString(71), 3) / 2, MainCanvas.halfHeight, graphics, 3);
                        }
                     }
                  }
               }
               break;
         }
      }
      catch (Exception ex) {}
   }

   private void clearPrompts() {
      this.comboCount[1] = 0;
      this.comboCount[0] = 0;
      this.battle.showBlockPrompt = false;
      this.battle.showDodgePrompt = false;
      this.battle.specialActive = false;
      this.battle.flashTimer = 0;
   }

   private void updateState(final int input) {
      try {
         if (this.pendingHit) {
            this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
         }
         if (this.battle.states[0].state == 31) {
            if (this.fighter1.finished) {
               this.fighter1.lockPose();
            }
         }
         else if (this.battle.states[1].state == 31 && this.fighter2.finished) {
            this.fighter2.lockPose();
         }
         switch (this.stateId) {
            case -2:
               switch (this.subStep) {
                  case 0:
                     this.meterPanel.timerRunning = false;
                     this.fighter1.unlockPose();
                     this.fighter2.unlockPose();
                     this.fighter1.visible = true;
                     this.fighter2.visible = true;
                     this.battle.states[0].state = 34;
                     this.battle.setMotion(34, this.fighter1);
                     this.battle.states[1].state = 34;
                     this.battle.setMotion(34, this.fighter2);
                     ++this.stepIndex;
                     this.cameraFixed = true;
                     this.battle.inputBuffer[0] = 0;
                     this.battle.inputBuffer[1] = 0;
                     this.battle.inputBuffer[2] = 0;
                     this.battle.inputBuffer[3] = 0;
                     if (this.gameMode == 0) {
                        this.meterPanel.energy = 0;
                        this.meterPanel.health = 0;
                        return;
                     }
                     this.meterPanel.health = 0;
                     return;
                  case 1:
                     if (this.gameMode == 0) {
                        this.meterPanel.showIntro(6);
                     }
                     else if (this.roundInfo.wins != 0 && this.gameMode != 4) {
                        this.meterPanel.showIntroShort(6);
                     }
                     else {
                        this.meterPanel.showIntro(6);
                     }
                     this.rotationTarget += 10;
                     if (this.rotationTarget >= 360) {
                        this.rotationTarget = 360;
                     }
                     if (this.rotationTarget >= 360 && this.battle.states[0].state == 1 && this.battle.states[1].state == 1) {
                        if (this.gameMode == 0) {
                           if (this.meterPanel.showIntro(6)) {
                              this.nextState = 0;
                              this.stepIndex = 0;
                              this.cameraFixed = false;
                           }
                        }
                        else if (this.roundInfo.wins == 0) {
                           if (this.meterPanel.showIntro(6)) {
                              this.nextState = 0;
                              this.stepIndex = 0;
                              this.cameraFixed = false;
                           }
                        }
                        else if (this.meterPanel.showIntroShort(6)) {
                           this.nextState = 0;
                           this.stepIndex = 0;
                           this.cameraFixed = false;
                        }
                     }
                     else {
                        this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
                     }
                     if (this.battle.states[0].state == 34 && this.fighter1.finished) {
                        this.battle.states[0].state = 1;
                        this.battle.setMotion(1, this.fighter1);
                     }
                     if (this.battle.states[1].state == 34 && this.fighter2.finished) {
                        this.battle.states[1].state = 1;
                        this.battle.setMotion(1, this.fighter2);
                     }
                     return;
                  default:
                     return;
               }
            case 0:
               switch (this.subStep) {
                  case 0:
                     this.knockOut = false;
                     this.timeUp = false;
                     this.perfectRound = false;
                     this.fighter1.unlockPose();
                     this.fighter2.unlockPose();
                     this.fighter1.visible = true;
                     this.fighter2.visible = true;
                     this.battle.inputBuffer[0] = 0;
                     this.battle.inputBuffer[1] = 0;
                     this.battle.inputBuffer[2] = 0;
                     this.battle.inputBuffer[3] = 0;
                     this.game.debugMode = false;
                     if (Flags.musicMode) {
                        this.bgm.setLoopCount(-1);
                        this.bgm.play();
                     }
                     this.musicStarted = true;
                     this.actionTimer = 30;
                     if (this.gameMode != 2 && this.gameMode != 4) {
                        if (this.roundNumber > 1) {
                           this.meterPanel.energy = 0;
                           this.meterPanel.health = 0;
                           if (this.roundKind != 3 && this.battle.states[this.otherIndex].state == 31) {
                              this.battle.prepareRound();
                              this.battle.states[this.otherIndex].state = 30;
                              this.battle.setMotion(30, this.defender);
                              ++this.stepIndex;
                              return;
                           }
                           if (this.roundKind != 3 && this.battle.states[this.otherIndex].state != 31) {
                              ++this.stepIndex;
                              this.battle.prepareRound();
                              return;
                           }
                           if (this.roundKind == 3) {
                              this.battle.states[0].state = 1;
                              this.battle.setMotion(1, this.fighter1);
                              this.battle.states[1].state = 1;
                              this.battle.setMotion(1, this.fighter2);
                              this.battle.prepareRound();
                              ++this.stepIndex;
                           }
                           return;
                        }
                        if (this.isMatchBanner) {
                           this.meterPanel.energy = 0;
                           this.meterPanel.health = 0;
                        }
                        this.battle.states[0].state = 1;
                        this.battle.setMotion(1, this.fighter1);
                        this.battle.states[1].state = 1;
                        this.battle.setMotion(1, this.fighter2);
                        this.battle.prepareRound();
                        ++this.stepIndex;
                        return;
                     }
                     if (this.gameMode == 2) {
                        if (this.roundInfo.wins == 0) {
                           if (this.meterPanel.showIntro(6)) {
                              this.stepIndex += 7;
                           }
                           return;
                        }
                        if (this.meterPanel.showIntroShort(6)) {
                           this.stepIndex += 7;
                        }
                        return;
                     }
                     if (this.meterPanel.showIntro(6) && !this.isMatchBanner) {
                        this.stepIndex += 7;
                        return;
                     }
                     if (this.meterPanel.showIntro(6) && this.isMatchBanner) {
                        this.stepIndex += 3;
                     }
                     return;
                  case 1:
                     if (this.roundNumber > 1) {
                        if (this.battle.states[this.otherIndex].state == 30 && this.defender.finished || this.battle.states[this.otherIndex].state != 30) {
                           this.battle.states[this.otherIndex].state = 1;
                           this.battle.setMotion(1, this.defender);
                           this.battle.prepareRound();
                           ++this.stepIndex;
                        }
                        return;
                     }
                     this.battle.states[0].state = 1;
                     this.battle.setMotion(1, this.fighter1);
                     this.battle.states[1].state = 1;
                     this.battle.setMotion(1, this.fighter2);
                     this.battle.prepareRound();
                     ++this.stepIndex;
                     return;
                  case 2:
                     if (this.meterPanel.showIntro(6)) {
                        ++this.stepIndex;
                     }
                     return;
                  case 3:
                     this.slideX += 30;
                     if (this.slideX >= MainCanvas.halfWidth) {
                        this.slideX = MainCanvas.halfWidth;
                        ++this.stepIndex;
                        this.roundLabel = TextRenderer.getString(112 + this.roundNumber);
                        this.slideY = 0;
                     }
                     return;
                  case 4:
                     if (this.actionTimer <= 0) {
                        this.actionTimer = 10;
                     }
                     this.actionTimer -= 5;
                     if (this.actionTimer <= 0) {
                        this.actionTimer = 0;
                        ++this.stepIndex;
                        this.slideX = MainCanvas.screenWidth;
                     }
                     return;
                  case 5:
                     this.slideX -= 30;
                     if (this.slideX < MainCanvas.halfWidth) {
                        ++this.stepIndex;
                        this.slideX = MainCanvas.halfWidth;
                        if (this.slideX <= MainCanvas.halfWidth + 5) {
                           this.stageOffset -= 5;
                        }
                        else if (this.slideX >= MainCanvas.halfWidth - 5) {
                           this.stageOffset += 5;
                           this.slideX = MainCanvas.halfWidth;
                        }
                        this.slideY = 0;
                     }
                     break;
                  case 6:
                     break;
                  case 7:
                     this.slideY += 30;
                     if (this.slideY >= MainCanvas.halfHeight - 30) {
                        this.slideY = MainCanvas.halfHeight;
                        ++this.stepIndex;
                     }
                     this.isMatchBanner = false;
                     return;
                  case 8:
                     this.slideY += 80;
                     if (this.stageOffset == 0) {
                        this.stageOffset += 10;
                        return;
                     }
                     this.stageOffset -= 10;
                     ++this.stepIndex;
                     return;
                  case 9:
                     if (this.actionTimer <= 0) {
                        this.actionTimer = 10;
                     }
                     --this.actionTimer;
                     if (this.actionTimer <= 0) {
                        ++this.stepIndex;
                        this.slideX = 0;
                        this.slideY = 0;
                        this.stageOffset = 0;
                     }
                     return;
                  case 10:
                     if (this.roundNumber == 1) {
                        this.slideX = 0;
                        this.nextState = 1;
                        this.battle.inputEnabled = true;
                        this.meterPanel.startTimer();
                        this.stepIndex = 0;
                        this.pendingHit = false;
                        this.meterPanel.timerRunning = true;
                        this.battle.resetPositions();
                        this.battle.states[0].state = 1;
                        this.battle.setMotion(1, this.fighter1);
                        this.battle.states[1].state = 1;
                        this.battle.setMotion(1, this.fighter2);
                        this.rotationTarget = 0;
                        this.turnOffset = 0;
                        this.turnAngle = 0;
                        if (this.gameMode == 4) {
                           this.battle.aiAttack = 4000;
                           this.battle.aiDefend = 4000;
                           this.battle.aiMove = 4000;
                           this.battle.aiWait = 4000;
                        }
                        return;
                     }
                     if (this.roundKind != 3) {
                        if (this.battle.states[this.otherIndex].state == 1) {
                           this.slideX = 0;
                           this.battle.replay[0].removeAllElements();
                           this.battle.replay[1].removeAllElements();
                           this.nextState = 1;
                           this.battle.inputEnabled = true;
                           this.meterPanel.startTimer();
                           this.stepIndex = 0;
                           this.pendingHit = false;
                           this.meterPanel.timerRunning = true;
                           this.rotationTarget = 0;
                           this.turnOffset = 0;
                           this.turnAngle = 0;
                           if (this.gameMode == 4) {
                              this.meterPanel.secondsLeft = 8;
                              this.meterPanel.timeLimit = 8;
                           }
                           else {
                              this.meterPanel.secondsLeft = 90;
                              this.meterPanel.timeLimit = 90;
                           }
                           this.musicStarted = true;
                           this.battle.resetPositions();
                           this.battle.states[0].state = 1;
                           this.battle.setMotion(1, this.fighter1);
                           this.battle.states[1].state = 1;
                           this.battle.setMotion(1, this.fighter2);
                           if (this.gameMode == 4) {
                              this.battle.aiAttack = 8000;
                              this.battle.aiDefend = 0;
                              this.battle.aiMove = 0;
                              this.battle.aiWait = 0;
                           }
                           return;
                        }
                        if (this.defender.finished && this.battle.states[this.otherIndex].state == 30) {
                           this.battle.states[this.otherIndex].state = 1;
                           this.battle.setMotion(1, this.defender);
                        }
                        return;
                     }
                     this.slideX = 0;
                     this.battle.replay[0].removeAllElements();
                     this.battle.replay[1].removeAllElements();
                     this.nextState = 1;
                     this.battle.inputEnabled = true;
                     this.meterPanel.startTimer();
                     this.stepIndex = 0;
                     this.pendingHit = false;
                     this.meterPanel.timerRunning = true;
                     this.musicStarted = true;
                     this.rotationTarget = 0;
                     this.turnOffset = 0;
                     this.turnAngle = 0;
                     if (this.gameMode == 4) {
                        this.meterPanel.secondsLeft = 8;
                        this.meterPanel.timeLimit = 8;
                     }
                     else {
                        this.meterPanel.secondsLeft = 90;
                        this.meterPanel.timeLimit = 90;
                     }
                     this.battle.resetPositions();
                     this.battle.states[0].state = 1;
                     this.battle.setMotion(1, this.fighter1);
                     this.battle.states[1].state = 1;
                     this.battle.setMotion(1, this.fighter2);
                     if (this.gameMode == 4) {
                        this.battle.aiAttack = 8000;
                        this.battle.aiDefend = 0;
                        this.battle.aiMove = 0;
                        this.battle.aiWait = 0;
                     }
                     return;
                  default:
                     return;
               }
               if (this.actionTimer <= 0) {
                  this.actionTimer = 10;
               }
               --this.actionTimer;
               if (this.actionTimer <= 0) {
                  ++this.stepIndex;
                  this.stageOffset = 0;
               }
               return;
            case 1:
               this.battle.step(this.game.elapsedTime, input, this.fighter1, this.fighter2);
               this.resolveHit(0);
               this.resolveHit(1);
               this.fighter1.visible = true;
               this.fighter2.visible = true;
               if (this.meterPanel.state != 0 && !this.battle.specialActive) {
                  this.pendingCount = 0;
                  for (byte b = 0; b < 19; ++b) {
                     if (Flags.players[b] != null) { // the host may have no player for the format
                        Flags.players[b].stop();
                     }
                  }
                  this.fighter1.visible = true;
                  this.fighter2.visible = true;
                  this.clearPrompts();
                  this.bgm.stop();
                  this.battle.showDodgePrompt = false;
                  this.battle.showBlockPrompt = false;
                  this.comboCount[0] = 0;
                  this.comboCount[1] = 0;
                  if (this.gameMode == 2) {
                     if (this.meterPanel.state != 2) {
                        this.roundInfo.recordRound(1, 0);
                        this.meterPanel.state = 1;
                        this.attacker = this.fighter1;
                        this.defender = this.fighter2;
                     }
                     else {
                        this.roundInfo.recordRound(2, 0);
                        this.attacker = this.fighter2;
                        this.defender = this.fighter1;
                     }
                  }
                  else if (this.gameMode == 4) {
                     if (this.meterPanel.state == 3 && this.useEffect) {
                        this.roundInfo.recordRound(2, 0);
                        this.meterPanel.state = 2;
                        this.attacker = this.fighter2;
                        this.defender = this.fighter1;
                     }
                     else {
                        this.roundInfo.recordRound(this.meterPanel.state, 0);
                     }
                  }
                  else {
                     this.roundInfo.recordRound(this.meterPanel.state, 0);
                  }
                  this.musicStarted = false;
                  if (this.meterPanel.state == 2) {
                     if (Flags.sfxMode || Flags.musicMode) {
                        this.playSound((byte)4);
                     }
                     this.attacker = this.fighter2;
                     this.attacker.lockPose();
                  }
                  else if (this.meterPanel.state == 1) {
                     if (Flags.sfxMode || Flags.musicMode) {
                        if (this.roundInfo.result != 0) {
                           this.playSound((byte)3);
                        }
                        else if (this.roundInfo.winner() != 0) {
                           this.playSound((byte)2);
                        }
                        else {
                           this.playSound((byte)1);
                        }
                     }
                     this.attacker = this.fighter1;
                     this.attacker.lockPose();
                  }
                  else if (Flags.sfxMode || Flags.musicMode) {
                     this.bgm.stop();
                  }
                  if (this.meterPanel.energy != 0 && this.meterPanel.health != 0) {
                     this.timeUp = true;
                  }
                  else {
                     this.knockOut = true;
                  }
                  if (this.meterPanel.state != 3 && (this.meterPanel.health == 100 || this.meterPanel.energy == 100)) {
                     this.perfectRound = true;
                  }
                  if (this.roundInfo.result == 1 && this.gameMode == 0) {
                     this.game.dataLoader.loadState();
                     this.game.dataLoader.playerFighter = 0;
                     this.game.dataLoader.orderPos = 0;
                     this.game.dataLoader.tournamentWins = 0;
                     this.game.dataLoader.saveState();
                  }
                  else if (this.roundInfo.winner() != 0 && this.gameMode == 0) {
                     this.game.dataLoader.loadState();
                     if (this.roundInfo.winner() == 1) {
                        switch (this.fighter2.fighter) {
                           case 1:
                              this.game.dataLoader.fighter1Unlocked = true;
                              this.game.fighter1Unlocked = true;
                              break;
                           case 2:
                              this.game.dataLoader.fighter2Unlocked = true;
                              this.game.fighter2Unlocked = true;
                              break;
                        }
                     }
                     if (this.roundInfo.winner() == 1) {
                        this.game.dataLoader.orderPos = (this.game.orderPos + 1) % 3;
                     }
                     else {
                        this.game.dataLoader.orderPos = this.game.orderPos;
                     }
                     this.game.dataLoader.playerFighter = MainCanvas.playerFighter;
                     this.game.dataLoader.tournamentWins = this.roundInfo.wins;
                     this.game.dataLoader.saveState();
                  }
                  this.roundKind = this.meterPanel.state;
                  this.nextState = 6;
                  this.pendingHit = false;
                  this.battle.inputEnabled = false;
                  this.stepIndex = 0;
                  this.musicStarted = false;
               }
               return;
            case 3:
               this.battle.inputEnabled = false;
               this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
               this.slideX = 0;
               if (this.roundInfo.winner() != 0) {
                  if (this.gameMode == 2) {
                     final byte savedHealth = this.meterPanel.energy;
                     this.meterPanel.setTimer((byte)90);
                     this.meterPanel.energy = savedHealth;
                  }
                  else if (this.gameMode == 4) {
                     this.meterPanel.setTimer((byte)8);
                  }
                  else {
                     this.meterPanel.setTimer((byte)90);
                  }
                  this.nextState = 4;
                  this.stepIndex = 1;
                  this.startVictoryPose();
                  return;
               }
               if (this.meterPanel.state != 3) {
                  ++this.roundNumber;
                  this.isMatchBanner = false;
               }
               else {
                  this.isMatchBanner = true;
                  if (this.gameMode == 4) {
                     this.useEffect = true;
                  }
               }
               if (this.gameMode == 4) {
                  this.meterPanel.setTimer((byte)8);
               }
               else {
                  this.meterPanel.setTimer((byte)90);
               }
               this.nextState = 0;
               this.stepIndex = 0;
               if (this.gameMode != 2) {
                  this.meterPanel.energy = 0;
               }
               this.meterPanel.health = 0;
               return;
            case 4:
               this.battle.inputEnabled = false;
               switch (this.subStep) {
                  case 1:
                     switch (this.attacker.fighter) {
                        case 0:
                           this.cameraX = 0;
                           this.cameraY = -100;
                           this.cameraZ = 100;
                           if (this.attacker.figures[this.attacker.motionIndex].finished) {
                              this.attacker.lockPose();
                              if (this.camAngle > 120) {
                                 this.camAngle -= 3;
                                 this.cameraY -= 5;
                                 this.cameraMoving = true;
                                 break;
                              }
                              this.cameraMoving = false;
                              break;
                           }
                           this.camAngle = 160;
                           break;
                        case 1:
                           this.cameraX = 0;
                           this.cameraY = -150;
                           this.cameraZ = 120;
                           if (this.camAngle > 280) {
                              this.camAngle -= 2;
                              if (this.attacker.figures[this.attacker.motionIndex].finished) {
                                 this.attacker.lockPose();
                                 this.cameraY -= 2;
                              }
                              else {
                                 this.cameraY -= 4;
                              }
                              this.cameraMoving = true;
                              break;
                           }
                           this.cameraMoving = false;
                           break;
                        case 2:
                           this.cameraX = 0;
                           this.cameraY = -100;
                           this.cameraZ = 100;
                           if (this.attacker.figures[this.attacker.motionIndex].finished) {
                              this.attacker.lockPose();
                              if (this.camAngle < 450) {
                                 this.camAngle += 3;
                                 this.cameraMoving = true;
                                 break;
                              }
                              this.cameraMoving = false;
                           }
                           break;
                     }
                     if (this.battle.states[this.activeIndex].state == 33 && !this.cameraMoving && this.attacker.finished && !this.messageShown) {
                        this.pendingHit = false;
                        this.attacker.figures[this.attacker.motionIndex].frame = this.attacker.figures[this.attacker.motionIndex].endFrame;
                        this.attacker.lockPose();
                        this.messageShown = true;
                        this.panelHeight = 0;
                     }
                     if (this.messageShown) {
                        if (this.panelHeight <= this.messageLines.length * TextRenderer.glyphHeight) {
                           this.panelHeight += 6;
                        }
                        if (this.panelHeight > this.messageLines.length * TextRenderer.glyphHeight) {
                           if (this.actionTimer <= 0) {
                              this.actionTimer = 60;
                           }
                           --this.actionTimer;
                           if (this.actionTimer == 0) {
                              this.messageShown = false;
                              this.cutIn = false;
                              if (this.roundInfo.result != 0) {
                                 if (this.gameMode == 0) {
                                    if (this.roundInfo.result == 1) {
                                       this.game.dataLoader.loadState();
                                       this.game.dataLoader.playerFighter = 0;
                                       this.game.dataLoader.orderPos = 0;
                                       this.game.dataLoader.tournamentWins = 0;
                                       this.game.dataLoader.saveState();
                                    }
                                    else {
                                       this.game.dataLoader.loadState();
                                       this.game.dataLoader.playerFighter = MainCanvas.playerFighter;
                                       this.game.dataLoader.orderPos = this.game.orderPos;
                                       this.game.dataLoader.tournamentWins = this.roundInfo.wins;
                                       this.game.dataLoader.saveState();
                                    }
                                 }
                                 if (this.roundInfo.result == 1) {
                                    this.activeIndex = this.fighter1.fighter;
                                    this.stepIndex += 2;
                                    return;
                                 }
                                 if (this.roundInfo.result == 2) {
                                    this.activeIndex = this.fighter2.fighter;
                                    this.messageLines = TextRenderer.wrapText(TextRenderer.getString(this.activeIndex + 17), 15);
                                    if (this.gameMode != 0 && this.gameMode != 4) {
                                       if (this.game.dataLoader.isNewHighScore(this.roundInfo.wins, 2) && this.gameMode != 0) {
                                          this.game.sceneId = 13;
                                          this.game.scenes[this.game.sceneId].init();
                                          return;
                                       }
                                       if (HighScoreScreen.scores[0] != 0) {
                                          this.game.sceneId = 14;
                                          this.game.scenes[this.game.sceneId].init();
                                          return;
                                       }
                                       this.game.sceneId = 2;
                                       this.game.scenes[this.game.sceneId].init();
                                       this.game.settings.selected = 0;
                                       return;
                                    }
                                    ++this.stepIndex;
                                    this.startTime = this.game.elapsedTime;
                                    this.game.lastTime = 0L;
                                    this.countdown = 10L;
                                 }
                                 return;
                              }
                              if (this.attacker.fighter == this.fighter1.fighter && this.gameMode == 0) {
                                 this.stepIndex += 2;
                                 return;
                              }
                              this.game.roundsScore = 0;
                              this.game.timeScore = 0;
                              this.game.totalScore = 0;
                              this.game.healthScore = 0;
                              this.game.perfectCount = 0;
                              this.game.dataIndex = 0;
                              this.game.fadeStep = 0;
                              if (this.gameMode != 2) {
                                 this.meterPanel.energy = 0;
                              }
                              this.meterPanel.health = 0;
                              this.battleReady = false;
                              this.nextState = -2;
                              this.game.nextIndex();
                              this.fighter1.visible = true;
                              this.fighter2.visible = true;
                              this.fighter1.unlockPose();
                              this.fighter2.unlockPose();
                              this.init();
                              this.intro = true;
                              if (this.gameMode == 2 || this.gameMode == 4) {
                                 this.roundInfo.advance(1);
                              }
                              this.roundInfo.resetRounds();
                              this.roundNumber = 1;
                              this.stepIndex = 0;
                              this.roundKind = 0;
                              this.battle.resetPositions();
                              this.rotationTarget = 0;
                              this.intro = true;
                              if (this.gameMode == 0 && this.roundInfo.wins < 2 && this.game.running) {
                                 this.nextState = 7;
                                 this.stepIndex = 1;
                                 this.update();
                                 return;
                              }
                           }
                           return;
                        }
                     }
                     return;
                  case 2:
                     if (this.countdown >= 0L) {
                        this.countdown = 10L - (this.game.elapsedTime - this.startTime - this.game.lastTime) / 1000L;
                     }
                     this.isMatchBanner = false;
                     if (this.countdown <= -1L) {
                        this.game.roundsScore = 0;
                        this.game.timeScore = 0;
                        this.game.totalScore = 0;
                        this.game.healthScore = 0;
                        this.game.perfectCount = 0;
                        this.game.dataIndex = 0;
                        this.game.fadeStep = 0;
                        this.slideX = 0;
                        this.game.buildStatusMessage(this.roundInfo.result);
                        if (this.gameMode == 0) {
                           if (this.game.dataLoader.isNewHighScore(this.game.tournamentScore, 1)) {
                              this.game.sceneId = 13;
                              this.game.scenes[this.game.sceneId].init();
                              this.game.tournamentTable = true;
                              return;
                           }
                           this.game.sceneId = 2;
                           this.game.scenes[this.game.sceneId].init();
                           this.game.settings.selected = 0;
                           return;
                        }
                        if (this.gameMode == 4) {
                           if (this.game.dataLoader.isNewHighScore(this.roundInfo.wins, 3)) {
                              this.game.sceneId = 13;
                              this.game.scenes[this.game.sceneId].init();
                              this.game.quickMatchTable = true;
                              return;
                           }
                           this.game.sceneId = 2;
                           this.game.scenes[this.game.sceneId].init();
                           this.game.settings.selected = 0;
                        }
                        return;
                     }
                     if (this.game.keyStates[17]) {
                        this.game.totalScore = this.game.tournamentScore;
                        this.game.roundsScore = 0;
                        this.game.timeScore = 0;
                        this.game.totalScore = 0;
                        this.game.healthScore = 0;
                        this.game.perfectCount = 0;
                        this.game.dataIndex = 0;
                        this.game.fadeStep = 0;
                        this.game.keyStates[17] = false;
                        if (this.gameMode == 4) {
                           this.startQuickMatch();
                           this.gameMode = 4;
                        }
                        else {
                           this.resetMatch();
                        }
                        this.stateId = -2;
                        this.nextState = -2;
                        this.subStep = 0;
                        this.stepIndex = 0;
                        MainCanvas.playerFighter = this.game.dataLoader.playerFighter;
                        if (this.gameMode != 4) {
                           if (this.gameMode == 0) {
                              this.game.gameState.battle.setDifficulty(this.game.dataLoader.tournamentWins - 1);
                           }
                           else {
                              this.game.gameState.battle.setAi(500 + (this.game.dataLoader.tournamentWins - 500), 3000, 2000, 1000);
                           }
                        }
                        if (this.gameMode == 0) {
                           this.game.gameState.roundInfo.wins = this.game.dataLoader.tournamentWins;
                           return;
                        }
                     }
                     return;
                  case 3:
                     if (this.endingPage == 0) {
                        if (!this.game.keyStates[17] && !this.game.keyStates[16]) {
                           return;
                        }
                        this.game.keyStates[17] = false;
                        this.game.keyStates[16] = false;
                        if (this.roundInfo.result != 0 && this.roundInfo.result == 1) {
                           switch (this.activeIndex) {
                              case 0:
                                 this.messageLines = TextRenderer.wrapText(TextRenderer.getString(76), 17);
                                 break;
                              case 1:
                                 this.messageLines = TextRenderer.wrapText(TextRenderer.getString(78), 17);
                                 break;
                              case 2:
                                 this.messageLines = TextRenderer.wrapText(TextRenderer.getString(80), 17);
                                 break;
                           }
                           this.slideX = 0;
                           this.game.buildStatusMessage(this.roundInfo.result);
                           if (this.gameMode != 0) {
                              if (this.game.dataLoader.isNewHighScore(this.roundInfo.wins, 2) && this.gameMode != 0) {
                                 this.game.sceneId = 13;
                                 this.game.scenes[this.game.sceneId].init();
                                 return;
                              }
                              if (HighScoreScreen.scores[0] != 0) {
                                 this.game.sceneId = 14;
                                 this.game.scenes[this.game.sceneId].init();
                                 return;
                              }
                              this.game.sceneId = 2;
                              this.game.scenes[this.game.sceneId].init();
                              this.game.settings.selected = 0;
                              return;
                           }
                           this.endingPage = 1;
                           this.game.scenes[11].init();
                           return;
                        }
                        this.game.roundsScore = this.game.tournamentScore;
                        this.game.timeScore = 0;
                        this.game.totalScore = 0;
                        this.game.healthScore = 0;
                        this.game.perfectCount = 0;
                        this.game.dataIndex = 0;
                        this.game.fadeStep = 0;
                        if (this.gameMode != 2) {
                           this.meterPanel.energy = 0;
                        }
                        this.meterPanel.health = 0;
                        this.battleReady = false;
                        this.nextState = -2;
                        this.game.nextIndex();
                        this.fighter1.visible = true;
                        this.fighter2.visible = true;
                        this.fighter1.unlockPose();
                        this.fighter2.unlockPose();
                        this.init();
                        this.intro = true;
                        if (this.gameMode == 2 || this.gameMode == 4) {
                           this.roundInfo.advance(1);
                        }
                        this.roundInfo.resetRounds();
                        this.roundNumber = 1;
                        this.stepIndex = 0;
                        this.roundKind = 0;
                        this.battle.resetPositions();
                        this.rotationTarget = 0;
                        this.intro = true;
                        if (this.gameMode == 0 && this.roundInfo.wins < 2 && this.game.running) {
                           this.nextState = 7;
                           this.stepIndex = 1;
                           this.update();
                        }
                        return;
                     }
                     this.game.scenes[11].update();
                     return;
                  default:
                     return;
               }
            case 6:
               switch (this.subStep) {
                  case 0:
                     this.panelHeight = 0;
                     this.battle.updateState();
                     if (this.meterPanel.state == 1) {
                        this.activeIndex = 0;
                        this.attacker = this.fighter1;
                        this.defender = this.fighter2;
                        this.otherIndex = 1;
                        if (this.meterPanel.health == 0) {
                           if (!this.battle.skipReplay) {
                              this.battle.states[1].state = 29;
                              this.battle.setMotion(29, this.fighter2);
                              this.attacker.figures[this.attacker.motionIndex].frame = this.battle.hitFrames[this.attacker.fighter][this.attacker.motionIndex];
                              this.attacker.lockPose();
                           }
                           else {
                              this.battle.states[1].state = 31;
                              this.battle.setMotion(31, this.fighter2);
                              this.battle.states[0].state = 1;
                              this.battle.setMotion(1, this.fighter1);
                              this.attacker.lockPose();
                              this.defender.lockPose();
                           }
                        }
                        else {
                           this.battle.states[0].state = 1;
                           this.battle.setMotion(1, this.fighter1);
                           if (this.battle.states[1].state == 6 || this.battle.states[1].state == 10 || this.battle.states[1].state == 14) {
                              this.battle.states[1].state = 1;
                              this.battle.setMotion(1, this.fighter2);
                           }
                           this.pendingHit = true;
                        }
                     }
                     else if (this.meterPanel.state == 2) {
                        this.activeIndex = 1;
                        this.attacker = this.fighter2;
                        this.defender = this.fighter1;
                        this.otherIndex = 0;
                        if (this.meterPanel.energy == 0) {
                           if (!this.battle.skipReplay) {
                              this.battle.states[0].state = 29;
                              this.battle.setMotion(29, this.fighter1);
                              this.attacker.figures[this.attacker.motionIndex].frame = this.battle.hitFrames[this.attacker.fighter][this.attacker.motionIndex];
                              this.attacker.lockPose();
                           }
                           else {
                              this.battle.states[0].state = 31;
                              this.battle.setMotion(31, this.fighter1);
                              this.battle.states[1].state = 1;
                              this.battle.setMotion(1, this.fighter2);
                              this.attacker.lockPose();
                              this.defender.lockPose();
                           }
                        }
                        else {
                           this.battle.states[1].state = 1;
                           this.battle.setMotion(1, this.fighter2);
                           if (this.battle.states[0].state == 6 || this.battle.states[0].state == 10 || this.battle.states[0].state == 14) {
                              this.battle.states[0].state = 1;
                              this.battle.setMotion(1, this.fighter1);
                           }
                           this.pendingHit = true;
                        }
                     }
                     else if (this.meterPanel.state == 3) {
                        this.battle.states[0].state = 1;
                        this.battle.setMotion(1, this.fighter1);
                        this.battle.states[1].state = 1;
                        this.battle.setMotion(1, this.fighter2);
                        this.actionTimer = 0;
                     }
                     this.actionTimer = 0;
                     if (this.knockOut) {
                        this.stepIndex += 2;
                        return;
                     }
                     if (this.timeUp) {
                        if (this.meterPanel.state == 3) {
                           this.stepIndex += 5;
                           return;
                        }
                        this.stepIndex += 4;
                     }
                     return;
                  case 2:
                     if (this.defender.figures[this.defender.motionIndex].frame < this.lightIntensity[this.defender.fighter] && !this.battle.skipReplay) {
                        this.battle.recoverFighter(this.otherIndex);
                        return;
                     }
                     if (!this.battle.skipReplay) {
                        this.attacker.figures[this.attacker.motionIndex].frame = this.battle.hitFrames[this.attacker.fighter][this.attacker.motionIndex];
                     }
                     this.defender.lockPose();
                     this.attacker.lockPose();
                     ++this.stepIndex;
                     this.rotationTarget = 0;
                     this.turnOffset = 0;
                     return;
                  case 3:
                     if (this.turnOffset < 360) {
                        this.turnOffset += 10;
                        this.rotOffset = -70;
                        this.tiltAngle = 10;
                        return;
                     }
                     this.rotOffset = 0;
                     this.tiltAngle = 0;
                     if (this.actionTimer == 0) {
                        this.actionTimer = 10;
                     }
                     --this.actionTimer;
                     if (this.actionTimer == 6) {
                        this.rotationTarget = 0;
                        this.turnOffset = 0;
                        this.defender.unlockPose();
                        this.attacker.unlockPose();
                        this.cameraFixed = false;
                        this.battle.states[this.activeIndex].state = 1;
                        this.battle.setMotion(1, this.attacker);
                        this.stepIndex = 4;
                     }
                     return;
                  case 4:
                     this.defender.unlockPose();
                     this.attacker.unlockPose();
                     if (this.battle.states[this.otherIndex].state == 29 && this.defender.finished) {
                        this.turnOffset = 0;
                        this.battle.states[this.otherIndex].state = 31;
                        this.battle.setMotion(31, this.defender);
                        this.battle.states[this.activeIndex].state = 1;
                        this.battle.setMotion(1, this.attacker);
                        this.actionTimer = 0;
                        ++this.stepIndex;
                        return;
                     }
                     if (this.battle.states[this.otherIndex].state != 29) {
                        ++this.stepIndex;
                        return;
                     }
                     if (this.battle.skipReplay) {
                        ++this.stepIndex;
                        return;
                     }
                     this.battle.recoverFighter(this.otherIndex);
                     return;
                  case 5:
                     if (this.slideX < MainCanvas.halfWidth && !this.slideBack) {
                        this.slideX += 20;
                     }
                     if (this.slideX > MainCanvas.halfWidth && !this.slideBack) {
                        this.slideX = MainCanvas.screenWidth;
                        this.slideBack = true;
                     }
                     else if (this.slideX > MainCanvas.halfWidth && this.slideBack) {
                        this.slideX -= 20;
                     }
                     else if (this.slideX < MainCanvas.halfWidth && this.slideBack) {
                        if (this.stageOffset == 0) {
                           this.stageOffset -= 5;
                        }
                        else if (this.stageOffset < 0) {
                           this.stageOffset += 5;
                           this.slideX = MainCanvas.halfWidth;
                           if (this.perfectRound) {
                              ++this.stepIndex;
                           }
                           else {
                              this.actionTimer = -2;
                           }
                        }
                     }
                     if (this.actionTimer < 0) {
                        if (this.actionTimer < -20) {
                           this.actionTimer = 0;
                           this.stepIndex += 2;
                           return;
                        }
                        this.actionTimer -= 2;
                     }
                     return;
                  case 6:
                     if (this.actionTimer == 0 && this.slideY != MainCanvas.halfHeight) {
                        this.actionTimer = 10;
                     }
                     this.actionTimer -= 5;
                     if (this.actionTimer <= 0) {
                        if (this.slideY < MainCanvas.halfHeight) {
                           this.slideY += 30;
                           if (this.slideY > MainCanvas.halfHeight - 15) {
                              this.needsZoom = true;
                           }
                           return;
                        }
                        if (this.slideY > MainCanvas.halfHeight) {
                           this.slideY = MainCanvas.halfHeight;
                           return;
                        }
                        if (this.slideY == MainCanvas.halfHeight && this.actionTimer <= -50) {
                           ++this.stepIndex;
                           return;
                        }
                     }
                     return;
                  case 7:
                     if (this.meterPanel.state == 3) {
                        if (this.actionTimer == 0 && this.slideY != MainCanvas.halfHeight) {
                           this.actionTimer = 10;
                        }
                        else if (this.slideY != MainCanvas.halfHeight) {
                           this.actionTimer -= 3;
                        }
                        if (this.actionTimer <= 0) {
                           if (this.slideY < MainCanvas.halfHeight) {
                              this.slideY += 30;
                              if (this.slideY > MainCanvas.halfHeight - 15) {
                                 this.slideBack = false;
                                 this.needsZoom = true;
                              }
                              return;
                           }
                           if (this.slideY > MainCanvas.halfHeight) {
                              this.slideY = MainCanvas.halfHeight;
                              return;
                           }
                           if (this.slideY == MainCanvas.halfHeight) {
                              if (this.actionTimer < 0) {
                                 ++this.actionTimer;
                                 return;
                              }
                              if (this.actionTimer == 0) {
                                 ++this.stepIndex;
                                 this.slideX = 0;
                                 this.needsZoom = false;
                              }
                              return;
                           }
                        }
                        return;
                     }
                     this.timeUp = false;
                     if (this.actionTimer == 0) {
                        this.actionTimer = 20;
                        this.slideX = 0;
                     }
                     else if (this.actionTimer > 0 && this.bannerPhase1 != 1) {
                        this.actionTimer -= 3;
                     }
                     if (this.actionTimer < 0) {
                        this.slideBack = false;
                        this.slideY = 0;
                        if (this.bannerPhase2 == 2) {
                           this.bannerPhase1 = 3;
                        }
                        this.advanceBanner1(true);
                        if (this.bannerPhase1 == 1 || this.bannerPhase1 == 3) {
                           this.actionTimer -= 2;
                        }
                        if (this.bannerPhase1 != 1 && this.bannerPhase2 != 2 || this.actionTimer > -15 || !this.advanceBanner2(false)) {
                           return;
                        }
                        this.actionTimer = 0;
                        ++this.stepIndex;
                        this.needsZoom = false;
                     }
                     return;
                  case 8:
                     if (this.knockOut) {
                        this.meterPanel.stopTimer();
                        this.meterPanel.timerRunning = false;
                        this.battle.inputBuffer[0] = 0;
                        this.battle.inputBuffer[1] = 0;
                        this.battle.inputBuffer[2] = 0;
                        this.battle.inputBuffer[3] = 0;
                        BattleField.replaying = true;
                        this.battle.inputEnabled = false;
                        this.pendingHit = false;
                        this.eventIndex = 0;
                        this.fighter1.lockPose();
                        this.fighter2.lockPose();
                        this.battle.updateState();
                        try {
                           final Vector3D first = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).position;
                           this.battle.posX[0] = first.getX();
                           this.battle.posY[0] = first.getY();
                           this.battle.posZ[0] = first.getZ();
                           this.game.gameState.meterPanel.energy = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).health;
                           this.battle.facing[0] = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).facing;
                           this.battle.camRot[0] = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).rotation;
                           final Vector3D second = ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).position;
                           this.battle.posX[1] = second.getX();
                           this.battle.posY[1] = second.getY();
                           this.battle.posZ[1] = second.getZ();
                           this.game.gameState.meterPanel.health = ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).health;
                           this.battle.facing[1] = ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).facing;
                           this.battle.camRot[1] = ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).rotation;
                           this.turnOffset = 0;
                           this.turnAngle = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).cameraAngle;
                           this.battle.states[0].state = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).state;
                           this.battle.states[1].state = ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).state;
                           this.battle.setMotion(this.battle.states[0].state, this.fighter1);
                           this.fighter1.figures[this.fighter1.motionIndex].frame = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).frame;
                           this.battle.setMotion(this.battle.states[1].state, this.fighter2);
                           this.fighter2.figures[this.fighter2.motionIndex].frame = ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).frame;
                           if (this.battle.states[0].state == 20) {
                              this.battle.specialActive = true;
                              this.battle.specialIndex = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).frame;
                           }
                           BattleField.replaying = true;
                           this.battle.blocked = false;
                           this.needsRender = false;
                           this.battle.step(this.game.elapsedTime, ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).input, this.fighter1, this.fighter2);
                           ++this.eventIndex;
                        }
                        catch (Exception ex) {
                           MainCanvas.statusMessage = new StringBuffer().append("Game::TUpdate ").append(ex).toString();
                           return;
                        }
                        this.resolveHit(0);
                        this.resolveHit(1);
                        if (this.attacker == this.fighter1) {
                           this.turnOffset = -40;
                        }
                        else {
                           this.turnOffset = 40;
                        }
                        this.stepIndex = 12;
                        this.clearPrompts();
                        return;
                     }
                     ++this.stepIndex;
                     return;
                  case 9:
                     if (this.roundInfo.winner() == 0) {
                        if (this.actionTimer <= 0) {
                           this.actionTimer = 15;
                        }
                        --this.actionTimer;
                        if (this.actionTimer <= 0) {
                           this.fighter1.unlockPose();
                           this.fighter2.unlockPose();
                           if (this.meterPanel.state != 3 && this.battle.states[this.otherIndex].state != 31) {
                              this.battle.states[this.otherIndex].state = 1;
                              this.battle.setMotion(1, this.defender);
                           }
                           if (this.meterPanel.state != 3) {
                              ++this.roundNumber;
                              this.isMatchBanner = false;
                              this.useEffect = false;
                              if (this.otherIndex == 0) {
                                 if (this.roundNumber == 2 && this.roundInfo.wins >= 1) {
                                    this.game.roundsScore = this.game.tournamentScore;
                                 }
                                 else {
                                    this.game.roundsScore = this.game.dataIndex;
                                 }
                                 this.game.perfectCount = this.game.fadeStep;
                              }
                              else {
                                 this.game.roundsScore += 1000;
                                 this.game.fadeStep = this.game.perfectCount;
                                 this.game.timeScore = this.meterPanel.timeLimit * 10 + this.game.timeScore;
                                 this.game.healthScore = this.meterPanel.energy * 10 + this.game.healthScore;
                                 this.game.dataIndex = this.game.roundsScore;
                              }
                           }
                           else {
                              this.isMatchBanner = true;
                              this.useEffect = true;
                              this.game.roundsScore += 400;
                              this.game.dataIndex = this.game.roundsScore;
                              this.game.perfectCount = this.game.fadeStep;
                           }
                           if (this.gameMode == 4) {
                              this.meterPanel.setTimer((byte)8);
                           }
                           else {
                              this.meterPanel.setTimer((byte)90);
                           }
                           this.turnOffset = 0;
                           this.nextState = 0;
                           this.stepIndex = 0;
                           if (this.gameMode != 2) {
                              this.meterPanel.energy = 0;
                           }
                           this.meterPanel.health = 0;
                        }
                        return;
                     }
                     if (this.otherIndex != 0) {
                        this.game.roundsScore += 1000;
                        this.game.timeScore = this.meterPanel.timeLimit * 10 + this.game.timeScore;
                        this.game.healthScore = this.meterPanel.energy * 10 + this.game.healthScore;
                        this.game.totalScore = this.game.roundsScore + this.game.timeScore + this.game.healthScore + this.game.perfectCount * 1000;
                        this.game.tournamentScore = this.game.totalScore;
                     }
                     this.fighter1.unlockPose();
                     this.fighter2.unlockPose();
                     if (this.roundInfo.winner() != 0) {
                        if (this.gameMode == 2) {
                           final byte savedHealth = this.meterPanel.energy;
                           this.meterPanel.setTimer((byte)90);
                           this.meterPanel.energy = savedHealth;
                        }
                        else if (this.gameMode == 4) {
                           this.meterPanel.setTimer((byte)8);
                        }
                        else {
                           this.meterPanel.setTimer((byte)90);
                        }
                        this.turnOffset = 0;
                        this.nextState = 4;
                        this.stepIndex = 1;
                        this.startVictoryPose();
                        return;
                     }
                     if (this.meterPanel.state != 3) {
                        ++this.roundNumber;
                        this.isMatchBanner = false;
                        this.useEffect = false;
                     }
                     else {
                        this.isMatchBanner = true;
                        if (this.gameMode == 4) {
                           this.useEffect = true;
                        }
                     }
                     if (this.gameMode == 4) {
                        this.meterPanel.setTimer((byte)8);
                     }
                     else {
                        this.meterPanel.setTimer((byte)90);
                     }
                     this.turnOffset = 0;
                     this.nextState = 0;
                     this.stepIndex = 0;
                     if (this.gameMode != 2) {
                        this.meterPanel.energy = 0;
                     }
                     this.meterPanel.health = 0;
                     return;
                  case 12:
                     if (this.eventIndex < this.battle.replay[0].size()) {
                        try {
                           if (!this.battle.specialActive) {
                              final Vector3D first = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).position;
                              this.battle.posX[0] = first.getX();
                              this.battle.posY[0] = first.getY();
                              this.battle.posZ[0] = first.getZ();
                              this.game.gameState.meterPanel.energy = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).health;
                              this.battle.facing[0] = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).facing;
                              this.battle.camRot[0] = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).rotation;
                              final Vector3D second = ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).position;
                              this.battle.posX[1] = second.getX();
                              this.battle.posY[1] = second.getY();
                              this.battle.posZ[1] = second.getZ();
                              this.game.gameState.meterPanel.health = ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).health;
                              this.battle.facing[1] = ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).facing;
                              this.battle.camRot[1] = ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).rotation;
                              this.turnAngle = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).cameraAngle;
                              this.battle.states[0].state = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).state;
                              this.battle.states[1].state = ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).state;
                              this.battle.setMotion(this.battle.states[0].state, this.fighter1);
                              this.fighter1.figures[this.fighter1.motionIndex].frame = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).frame;
                              this.battle.setMotion(this.battle.states[1].state, this.fighter2);
                              this.fighter2.figures[this.fighter2.motionIndex].frame = ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).frame;
                              if (this.battle.states[0].state == 20) {
                                 this.battle.specialActive = true;
                                 this.battle.specialIndex = ((FrameRecord)this.battle.replay[0].elementAt(this.eventIndex)).frame;
                                 this.battle.step(this.game.elapsedTime, ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).input, this.fighter1, this.fighter2);
                                 if (this.battle.skipReplay) {
                                    this.battle.posX[0] = 150;
                                    this.battle.posY[0] = 0;
                                    this.battle.posZ[0] = 0;
                                    this.battle.posX[1] = -150;
                                    this.battle.posY[1] = 0;
                                    this.battle.posZ[1] = 0;
                                    this.battle.camRot[0] = 0;
                                    this.battle.camRot[1] = 180;
                                 }
                              }
                              else {
                                 this.battle.step(this.game.elapsedTime, ((FrameRecord)this.battle.replay[1].elementAt(this.eventIndex)).input, this.fighter1, this.fighter2);
                                 ++this.eventIndex;
                              }
                              this.resolveHit(0);
                              this.resolveHit(1);
                           }
                           else {
                              this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
                              if (!this.battle.specialActive) {
                                 ++this.eventIndex;
                              }
                           }
                        }
                        catch (Exception ex2) {
                           MainCanvas.statusMessage = new StringBuffer().append("Game::TUpdate ").append(ex2).toString();
                           return;
                        }
                        if (this.game.isKeyDown(17)) {
                           this.game.keyStates[17] = false;
                           this.battle.states[this.otherIndex].state = 31;
                           this.battle.setMotion(31, this.defender);
                           this.battle.states[this.activeIndex].state = 1;
                           this.battle.setMotion(1, this.attacker);
                           this.stepIndex = 9;
                           this.clearPrompts();
                           this.turnOffset = 0;
                           BattleField.replaying = false;
                           this.pendingHit = false;
                           this.battle.inputEnabled = false;
                           this.battle.specialActive = false;
                           if (this.otherIndex == 0) {
                              this.meterPanel.energy = 0;
                              return;
                           }
                           this.meterPanel.health = 0;
                        }
                        return;
                     }
                     BattleField.replaying = false;
                     this.pendingHit = false;
                     this.battle.inputEnabled = false;
                     this.game.initDone = false;
                     this.battle.updateState();
                     this.fighter1.unlockPose();
                     this.fighter2.unlockPose();
                     if (this.otherIndex == 0) {
                        this.meterPanel.energy = 0;
                     }
                     else {
                        this.meterPanel.health = 0;
                     }
                     if (this.battle.skipReplay) {
                        this.battle.states[this.otherIndex].state = 31;
                        this.battle.setMotion(31, this.defender);
                        this.battle.states[this.activeIndex].state = 1;
                        this.battle.setMotion(1, this.attacker);
                        this.battle.prepareRound();
                     }
                     else if (this.battle.states[this.otherIndex].state != 29) {
                        this.battle.states[this.otherIndex].state = 29;
                        this.battle.setMotion(29, this.defender);
                     }
                     this.actionTimer = 0;
                     ++this.stepIndex;
                     this.clearPrompts();
                     return;
                  case 13:
                     if (this.game.isKeyDown(17)) {
                        this.game.keyStates[17] = false;
                        this.battle.states[this.otherIndex].state = 31;
                        this.battle.setMotion(31, this.defender);
                        this.battle.states[this.activeIndex].state = 1;
                        this.battle.setMotion(1, this.attacker);
                        this.stepIndex = 9;
                        this.clearPrompts();
                        this.turnOffset = 0;
                        BattleField.replaying = false;
                        this.pendingHit = false;
                        this.battle.inputEnabled = false;
                        if (this.otherIndex == 0) {
                           this.meterPanel.energy = 0;
                           return;
                        }
                        this.meterPanel.health = 0;
                        return;
                     }
                     if (this.battle.skipReplay) {
                        this.stepIndex = 16;
                        this.clearPrompts();
                        return;
                     }
                     if (this.battle.states[this.activeIndex].state == 1 && this.battle.states[this.otherIndex].state == 31) {
                        this.stepIndex = 16;
                        return;
                     }
                     if (this.attacker.figures[this.attacker.motionIndex].finished) {
                        this.battle.states[this.activeIndex].state = 1;
                        this.battle.setMotion(1, this.attacker);
                     }
                     if (this.defender.figures[this.defender.motionIndex].finished) {
                        this.battle.states[this.otherIndex].state = 31;
                        this.battle.setMotion(31, this.defender);
                     }
                     this.battle.recoverFighter(this.otherIndex);
                     return;
                  case 14:
                     if (this.game.isKeyDown(17)) {
                        this.game.keyStates[17] = false;
                        this.battle.states[this.otherIndex].state = 31;
                        this.battle.setMotion(31, this.defender);
                        this.battle.states[this.activeIndex].state = 1;
                        this.battle.setMotion(1, this.attacker);
                        this.stepIndex = 9;
                        this.clearPrompts();
                        this.turnOffset = 0;
                        BattleField.replaying = false;
                        this.pendingHit = false;
                        this.battle.inputEnabled = false;
                        if (this.otherIndex == 0) {
                           this.meterPanel.energy = 0;
                           return;
                        }
                        this.meterPanel.health = 0;
                        return;
                     }
                     if (this.actionTimer <= 0) {
                        this.actionTimer = 30;
                     }
                     --this.actionTimer;
                     if (this.actionTimer <= 0) {
                        if (this.attacker == this.fighter1) {
                           this.turnOffset = 0;
                           this.battle.states[this.activeIndex].state = 1;
                           this.battle.setMotion(1, this.attacker);
                           this.defender.unlockPose();
                           this.attacker.unlockPose();
                           ++this.stepIndex;
                           this.clearPrompts();
                           return;
                        }
                        this.turnOffset = 0;
                        this.battle.states[this.activeIndex].state = 1;
                        this.battle.setMotion(1, this.attacker);
                        this.defender.unlockPose();
                        this.attacker.unlockPose();
                        ++this.stepIndex;
                        this.clearPrompts();
                     }
                     return;
                  case 15:
                     if (this.battle.skipReplay) {
                        this.stepIndex = 9;
                        this.clearPrompts();
                        return;
                     }
                     if (this.battle.states[this.otherIndex].state == 29 && this.defender.finished) {
                        this.battle.states[this.otherIndex].state = 31;
                        this.battle.setMotion(31, this.defender);
                        this.stepIndex = 9;
                        this.clearPrompts();
                        this.turnOffset = 0;
                     }
                     return;
                  case 16:
                     if (this.actionTimer <= 0) {
                        this.actionTimer = 20;
                     }
                     --this.actionTimer;
                     if (this.actionTimer == 0) {
                        this.stepIndex = 9;
                     }
                     return;
                  default:
                     return;
               }
            case 7:
               switch (this.subStep) {
                  case 0:
                     this.game.sceneId = 7;
                     this.game.counter = MainCanvas.playerFighter;
                     ModelScreen.renderMode = 0;
                     this.game.scenes[this.game.sceneId].init();
                     ++this.stepIndex;
                     return;
                  case 1:
                     this.game.sceneId = 7;
                     this.game.counter = MainCanvas.opponentFighter;
                     ModelScreen.renderMode = 0;
                     this.game.scenes[this.game.sceneId].init();
                     this.game.scenes[this.game.sceneId].update();
                     this.stepIndex = 0;
                     this.nextState = -2;
                     return;
                  default:
                     return;
               }
            default:
               return;
         }
      }
      catch (OutOfMemoryError outOfMemoryError) {
         this.game.drawMessage("GUpdateT : No more memory.Try again later...");
         try {
            Thread.sleep(5000L);
         }
         catch (Exception ex3) {}
      }
      catch (Exception ex4) {
         MainCanvas.statusMessage = new StringBuffer().append("Game::T ").append(ex4).toString();
         this.game.repaint();
         this.game.drawMessage(new StringBuffer().append("GUpdateT: ").append(ex4).toString());
         try {
            Thread.sleep(5000L);
         }
         catch (Exception ex5) {}
      }
   }

   private void startVictoryPose() {
      this.fighter1.unlockPose();
      this.fighter2.unlockPose();
      this.battle.states[this.activeIndex].state = 33;
      this.battle.setMotion(33, this.attacker);
      this.attacker.figures[this.attacker.motionIndex].frame = 2;
      switch (this.attacker.fighter) {
         case 0:
            this.messageLines = TextRenderer.wrapText(TextRenderer.getString(75), 15);
            break;
         case 1:
            this.messageLines = TextRenderer.wrapText(TextRenderer.getString(77), 15);
            break;
         case 2:
            this.messageLines = TextRenderer.wrapText(TextRenderer.getString(79), 15);
            break;
      }
      this.battle.posX[this.activeIndex] = 0;
      this.battle.posY[this.activeIndex] = 0;
      this.battle.posZ[this.activeIndex] = 0;
      this.defender.visible = false;
      this.attacker.visible = true;
      this.cutIn = true;
      this.intro = false;
      this.actionTimer = 0;
      this.pendingHit = false;
      if (this.attacker.fighter == 1) {
         this.camAngle = 350;
         return;
      }
      if (this.attacker.fighter == 2) {
         this.camAngle = 380;
         return;
      }
      if (this.attacker.fighter == 0) {
         this.camAngle = 160;
      }
   }

   public final void playShout(final int character) {
      switch (character) {
         case 0:
            ++this.shoutIndex[character];
            if (this.shoutIndex[character] >= 4) {
               this.shoutIndex[character] = 0;
            }
            this.queueSound(this.shoutIndex[character] + 0);
            return;
         case 1:
            ++this.shoutIndex[character];
            if (this.shoutIndex[character] >= 2) {
               this.shoutIndex[character] = 0;
            }
            this.queueSound(this.shoutIndex[character] + 7);
            break;
         case 2:
            ++this.shoutIndex[character];
            if (this.shoutIndex[character] >= 3) {
               this.shoutIndex[character] = 0;
            }
            this.queueSound(this.shoutIndex[character] + 4);
            return;
      }
   }

   private void load(final String name, final byte slot, final boolean sampled) throws Exception {
      try {
         if (sampled) {
            final InputStream resourceAsStream = this.getClass()
                  .getResourceAsStream(new StringBuffer().append("/").append(name).toString());
            Flags.players[slot] = Manager.createPlayer(resourceAsStream, "audio/amr");
            Flags.players[slot].realize();
            Flags.players[slot].prefetch();
         }
         else {
            final InputStream track = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(name).toString());
            if (track != null) track.close();
            Flags.sfxTracks[slot - 1] = new MidiPlayer(new StringBuffer().append("/").append(name).toString(), 1);
         }
      }
      catch (Exception ex) {}
   }

   public final void playHitShout(final int character) {
      switch (character) {
         case 0:
            ++this.hitSoundIndex[character];
            if (this.hitSoundIndex[character] >= 2) {
               this.hitSoundIndex[character] = 0;
            }
            this.queueSound(this.hitSoundIndex[character] + 9);
            return;
         case 1:
            ++this.hitSoundIndex[character];
            if (this.hitSoundIndex[character] >= 2) {
               this.hitSoundIndex[character] = 0;
            }
            this.queueSound(this.hitSoundIndex[character] + 12);
            break;
         case 2:
            ++this.hitSoundIndex[character];
            if (this.hitSoundIndex[character] >= 1) {
               this.hitSoundIndex[character] = 0;
            }
            this.queueSound(this.hitSoundIndex[character] + 11);
            return;
      }
   }

   private void drawBorder(final int x, final int y, final Graphics graphics) {
      graphics.drawImage(this.bandImageA, x, y, 20);
      graphics.drawImage(this.bandImageA, x, y + 1, 20);
      graphics.drawImage(this.bandImageB, x, y + 2, 20);
      graphics.drawImage(this.bandImageB, x, y + 3, 20);
   }

   private void renderTutorial(final Graphics graphics) {
      this.slideY = 25;
      try {
         switch (this.subState) {
            case 0:
               graphics.setClip(50, MainCanvas.halfHeight - 10, MainCanvas.screenWidth - 100, this.tutorialFlow.source.value.length() * 4 + 6);
               TextRenderer.drawMarkupText(this.tutorialFlow.source.name, MainCanvas.halfWidth - TextRenderer.textWidth(this.tutorialFlow.source.name, 1) / 2, MainCanvas.halfHeight, graphics, 1);
               break;
            case 1:
               if (this.subStep == 0 || this.subStep == 1) {
                  final int top = this.slideY;
                  graphics.setClip(1, top, MainCanvas.screenWidth - 2, this.panelHeight + 3);
                  for (int i = top; i < top + this.panelHeight + 3; ++i) {
                     graphics.drawRGB(this.game.panelShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
                  }
                  this.drawBorder(0, top, graphics);
                  this.drawBorder(0, top + this.panelHeight, graphics);
                  if (this.subStep == 1) {
                     for (int i = 0; i < this.messageLines.length; ++i) {
                        TextRenderer.drawMarkupText(this.messageLines[i], MainCanvas.halfWidth - TextRenderer.measureText(this.messageLines[i]) / 2, this.slideY + 7, graphics, 1);
                        this.slideY += 15;
                     }
                     this.slideY = top;
                  }
                  if (this.subStep == 1) {
                     if (!this.promptAccepted) {
                        TextRenderer.drawMarkupText(TextRenderer.getString(14), 10, MainCanvas.screenHeight - 13, graphics, 1);
                     }
                     else {
                        TextRenderer.drawMarkupText(TextRenderer.getString(141), 10, MainCanvas.screenHeight - 13, graphics, 1);
                     }
                  }
                  graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
               }
               if (this.subStep == 2) {
                  if (!this.promptAccepted) {
                     final int top = this.slideY;
                     graphics.setClip(1, top, MainCanvas.screenWidth - 2, this.panelHeight + 3);
                     for (int i = top; i < top + this.panelHeight + 4; ++i) {
                        graphics.drawRGB(this.game.panelShade, 0, MainCanvas.screenWidth, 0, i, MainCanvas.screenWidth, 1, true);
                     }
                     this.drawBorder(0, top, graphics);
                     this.drawBorder(0, top + this.panelHeight, graphics);
                     for (int i = 0; i < this.messageLines.length; ++i) {
                        TextRenderer.drawMarkupText(this.messageLines[i], MainCanvas.halfWidth - TextRenderer.measureText(this.messageLines[i]) / 2, this.slideY + 7, graphics, 1);
                        this.slideY += 15;
                     }
                     this.slideY = top;
                     graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                     TextRenderer.drawMarkupText(TextRenderer.getString(14), 10, MainCanvas.screenHeight - 13, graphics, 1);
                     break;
                  }
                  TextRenderer.drawMarkupText(TextRenderer.getString(141), 10, MainCanvas.screenHeight - 13, graphics, 1);
               }
               break;
            case 2:
               TextRenderer.drawMarkupText(TextRenderer.getString(57), 5, MainCanvas.screenHeight - 13, graphics, 1);
               if (this.subStep == 2) {
                  TextRenderer.drawMarkupText(this.tutorialFlow.source.value, MainCanvas.halfWidth - (TextRenderer.textWidth(this.tutorialFlow.source.value, 1) >> 1), MainCanvas.halfHeight - 30, graphics, 1);
               }
               break;
            case 3:
               TextRenderer.drawMarkupText(TextRenderer.getString(49), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(49), 1) / 2, MainCanvas.halfHeight - 10, graphics, 1);
               break;
            case 4:
               if ((this.gameMode == 0 && this.stateId == 1 || this.gameMode == 1 && this.subState == 4 && this.seState == 1 || this.gameMode == 2 && this.stateId == 1) && !this.game.pausedByHide
                     && (this.nextState == this.stateId || this.nextState == this.subState)) {
                  if (!this.battle.inputEnabled) {
                     TextRenderer.drawMarkupText(TextRenderer.getString(110), 5, this.meterPanel.hudImage.getHeight(), graphics, 1);
                  }
                  if (this.battle.states[0].state != 19) {
                     TextRenderer.drawMarkupText(TextRenderer.getString(134), MainCanvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(134), 2) / 2, MainCanvas.screenHeight - 20, graphics, 2);
                  }
               }
               break;
         }
      }
      catch (Exception ex) {
         MainCanvas.statusMessage = new StringBuffer().append("Game::RenderPrac ").append(ex).toString();
      }
   }

   public final void resolveHit(final int side) throws Exception {
      int damage = 0;
      Puppet self;
      Puppet other;
      int otherSide;
      if (side == 0) {
         self = this.fighter1;
         other = this.fighter2;
         otherSide = 1;
      }
      else {
         self = this.fighter2;
         other = this.fighter1;
         otherSide = 0;
      }
      int firstFrame;
      if (self.figures[self.motionIndex].frame == 1) {
         firstFrame = 1;
      }
      else {
         firstFrame = 0;
      }
      if ((this.battle.states[otherSide].state == 12 || this.battle.states[otherSide].state == 15 || this.battle.states[otherSide].state == 9) && other.figures[other.motionIndex].frame == 1) {
         this.playShout(other.fighter);
      }
      if (MoveCategory.categoryOf(this.battle.states[side].state) == 6) {
         this.comboCount[otherSide] = 0;
      }
      else if (MoveCategory.categoryOf(this.battle.states[side].state) == 25 && this.battle.blocked) {
         this.comboCount[otherSide] = 0;
      }
      else if (this.battle.states[otherSide].state != 19 && this.battle.states[side].state != 19) {
         if (MoveCategory.categoryOf(this.battle.states[otherSide].state) == 6 && other.figures[other.motionIndex].frame == 1) {
            ++this.comboCount[otherSide];
            if (otherSide == 1) {
               switch (this.battle.states[side].state) {
                  case 7:
                  case 8:
                  case 10:
                  case 11:
                  case 14:
                     this.game.roundsScore += 5;
                     break;
                  case 9:
                  case 12:
                  case 15:
                     this.game.roundsScore += 10;
                     break;
                  case 13:
                     this.game.roundsScore += 7;
                     break;
               }
            }
         }
      }
      else {
         this.comboCount[otherSide] = 0;
         this.comboCount[side] = 0;
      }
      if (firstFrame != 0) {
         switch (this.battle.states[side].state) {
            case 19:
               switch (this.battle.states[otherSide].state) {
                  case 7:
                  case 10:
                  case 11:
                     damage = 3;
                     break;
                  case 8:
                  case 13:
                  case 14:
                     damage = 5;
                     break;
                  case 9:
                  case 12:
                  case 15:
                     damage = 7;
                     break;
               }
               break;
            case 25:
               switch (this.battle.states[otherSide].state) {
                  case 9:
                  case 12:
                  case 15:
                     damage = 1;
                     break;
               }
               if (this.battle.blocked) {
                  this.queueSound(18);
               }
               break;
            case 26:
               switch (this.battle.states[otherSide].state) {
                  case 10:
                     damage = 3;
                     break;
                  case 11:
                     damage = 7;
                     break;
                  case 14:
                     damage = 5;
                     break;
                  default:
                     damage = 3;
                     break;
               }
               break;
            case 27:
               switch (this.battle.states[otherSide].state) {
                  case 7:
                     damage = 3;
                     break;
                  case 8:
                  case 13:
                     damage = 5;
                     break;
                  case 9:
                  case 12:
                  case 15:
                     damage = 10;
                     break;
                  default:
                     damage = 3;
                     break;
               }
               break;
            case 28:
               switch (this.battle.states[otherSide].state) {
                  case 7:
                     damage = 3;
                     break;
                  case 8:
                  case 13:
                     damage = 5;
                     break;
                  case 9:
                  case 12:
                  case 15:
                     damage = 10;
                     break;
                  default:
                     damage = 3;
                     break;
               }
               break;
            case 29:
               switch (this.battle.states[otherSide].state) {
                  case 7:
                     damage = 3;
                     break;
                  case 8:
                  case 13:
                     damage = 5;
                     break;
                  case 9:
                  case 12:
                  case 15:
                     damage = 10;
                     break;
                  case 14:
                     damage = 5;
                     break;
                  default:
                     damage = 3;
                     break;
               }
               break;
            default:
               damage = 0;
               break;
         }
      }
      if (other.fighter == 1 && damage != 0) {
         if (this.battle.states[otherSide].state == 15) {
            damage += 8;
         }
         else if (this.battle.states[otherSide].state == 13) {
            damage += 6;
         }
         else if (this.battle.states[otherSide].state == 11) {
            damage += 4;
         }
      }
      if (this.battle.showDodgePrompt || this.battle.showBlockPrompt) {
         this.comboCount[otherSide] = 0;
         this.comboCount[side] = 0;
      }
      this.meterPanel.applyDamage(side, damage);
      this.meterPanel.updateTimer();
      if (damage != 0 && firstFrame != 0) {
         try {
            if (this.battle.flashTimer != 0) {
               this.queueSound(17);
            }
            else if (this.random.nextInt() % 2 == 0) {
               this.playHitShout(other.fighter);
            }
            else if (this.battle.states[side].state == 29) {
               if (self.fighter == 1) {
                  this.queueSound(16);
               }
               else {
                  this.queueSound(15);
               }
            }
            else {
               this.queueSound(14);
            }
         }
         catch (Exception ex) {}
      }
   }

   final void resetMatch() {
      this.battle.specialActive = false;
      this.battle.flashTimer = 0;
      this.rotOffset = 0;
      this.tiltAngle = 0;
      this.battle.specialCharges[0] = 0;
      this.battle.specialCharges[1] = 0;
      this.comboCount[0] = 0;
      this.comboCount[1] = 0;
      this.shakePhase = 0;
      this.tutorialMode = false;
      this.game.initDone = false;
      this.battle.updateState();
      if (this.game.running) {
         this.nextState = 7;
      }
      else {
         this.nextState = -2;
      }
      if (this.gameMode == 4) {
         this.meterPanel.setTimer((byte)8);
         this.battle.setAi(4000, 0, 0, 0);
      }
      else {
         if (this.gameMode == 2) {
            this.battle.setAi(500, 3000, 3000, 3000);
         }
         else {
            this.battle.setDifficulty(0);
         }
         this.meterPanel.setTimer((byte)90);
      }
      this.subStep = 0;
      this.roundInfo.resetRounds();
      this.battle.resetPositions();
      this.roundNumber = 1;
      this.introTimer = 4;
      this.introPhase = 0;
      this.battle.inputEnabled = false;
      this.roundInfo.resetRounds();
      this.rotationTarget = 0;
      this.pendingHit = false;
      this.panelHeight = 0;
      this.roundInfo.scorer.defaultRounds = 3;
      this.roundInfo.setLength(6);
      this.roundInfo.resetRounds();
      this.roundInfo.resetScore();
      this.cameraFixed = false;
      this.rotationTarget = 0;
      this.stepIndex = 0;
      this.turnOffset = 0;
      this.lightParallel = 700;
      this.ambientLevel = 100;
      this.battle.updateState();
      this.roundInfo.resetWins();
      this.battle.resetTimers();
      this.meterPanel.energy = 0;
      this.meterPanel.health = 0;
      this.meterPanel.timerRunning = false;
      this.timeUp = false;
      this.knockOut = false;
      this.perfectRound = false;
      this.fighter1.visible = true;
      this.fighter2.visible = true;
      this.fighter1.unlockPose();
      this.fighter2.unlockPose();
      this.messageShown = false;
      this.showShadows = true;
      this.intro = true;
      this.cutIn = false;
      this.turnOffset = 0;
      this.musicStarted = false;
      this.bandPixels = new int[MainCanvas.screenWidth];
      for (int i = 0; i < MainCanvas.screenWidth; ++i) {
         this.bandPixels[i] = 16776960;
      }
      this.bandImageA = Image.createRGBImage(this.bandPixels, MainCanvas.screenWidth, 1, false);
      for (int i = 0; i < MainCanvas.screenWidth; ++i) {
         this.bandPixels[i] = 16749824;
      }
      this.bandImageB = Image.createRGBImage(this.bandPixels, MainCanvas.screenWidth, 1, false);
      this.bandPixels = null;
      this.rotOffset = 0;
      this.tiltAngle = 0;
      this.hitSoundIndex[0] = 0;
      this.hitSoundIndex[2] = 0;
      this.hitSoundIndex[1] = 0;
      try {
         this.battle.states[0].state = 1;
         this.battle.setMotion(1, this.fighter1);
         this.battle.states[1].state = 1;
         this.battle.setMotion(1, this.fighter2);
      }
      catch (Exception ex) {}
   }

   final void startTutorial() {
      this.battle.specialActive = false;
      this.battle.flashTimer = 0;
      final int width = MainCanvas.screenWidth;
      this.tutorialMode = true;
      this.game.initDone = false;
      this.battle.updateState();
      this.subState = 0;
      this.tutorialFlow.reset();
      this.battle.resetPositions();
      this.meterPanel.setTimer((byte)90);
      this.meterPanel.energy = 100;
      this.meterPanel.health = 100;
      this.actionTimer = -1;
      this.battle.inputEnabled = false;
      this.panelHeight = 0;
      this.tutorialFlow.next();
      this.messageLines = TextRenderer.wrapText(this.tutorialFlow.source.settings.label, 25);
      this.bandPixels = new int[MainCanvas.screenWidth];
      for (int i = 0; i < width; ++i) {
         this.bandPixels[i] = 16776960;
      }
      this.bandImageA = Image.createRGBImage(this.bandPixels, width, 1, false);
      for (int i = 0; i < width; ++i) {
         this.bandPixels[i] = 16749824;
      }
      this.bandImageB = Image.createRGBImage(this.bandPixels, width, 1, false);
      this.bandPixels = null;
      this.nextState = 0;
      this.stepIndex = 0;
      this.panelHeight = 8;
      this.battle.inputEnabled = false;
      this.meterPanel.timerRunning = false;
      this.cameraFixed = false;
      this.rotationTarget = 0;
      this.turnOffset = 0;
      this.turnAngle = 0;
      this.lightParallel = 700;
      this.ambientLevel = 100;
      this.battle.updateState();
      this.rotOffset = 0;
      this.tiltAngle = 0;
      this.cutIn = false;
      this.fighter1.unlockPose();
      this.fighter2.unlockPose();
      this.fighter1.visible = true;
      this.fighter2.visible = true;
      this.showShadows = true;
      this.roundInfo.wins = 1;
      this.intro = true;
      this.cutIn = false;
      this.turnOffset = 0;
      this.musicStarted = true;
      this.promptAccepted = false;
      this.rotOffset = 0;
      this.battle.setDifficulty(0);
      this.battle.specialCharges[0] = 2;
      this.battle.specialCharges[1] = 2;
   }

   public final void updateShake() {
      if (this.shakePhase < 1) {
         this.shakeX = 3;
         this.shakeY = 0;
         ++this.shakePhase;
         return;
      }
      if (this.shakePhase >= 1 && this.shakePhase < 2) {
         this.shakeX = 0;
         this.shakeY = 3;
         ++this.shakePhase;
         return;
      }
      if (this.shakePhase >= 2 && this.shakePhase < 3) {
         this.shakeX = -3;
         this.shakeY = 0;
         ++this.shakePhase;
         return;
      }
      if (this.shakePhase >= 3 && this.shakePhase < 4) {
         this.shakeX = 0;
         this.shakeY = -3;
         ++this.shakePhase;
         return;
      }
      if (this.shakePhase == 4) {
         this.shakePhase = 0;
         this.shakeX = 3;
         this.shakeY = 0;
      }
   }

   public final boolean advanceIntro() {
      if (this.game.pausedByHide) {
         return false;
      }
      switch (this.introPhase) {
         case 0:
            if (this.introTimer <= 0) {
               this.introPhase = 1;
               this.introTimer = 10;
               return false;
            }
            this.slideX += MainCanvas.halfWidth / 4;
            --this.introTimer;
            return false;
         case 1:
            if (this.introTimer <= 0) {
               this.introPhase = 2;
               this.introTimer = 4;
               return false;
            }
            --this.introTimer;
            return false;
         case 2:
            if (this.introTimer < 0) {
               this.introTimer = 4;
               this.introPhase = 0;
               this.slideX = 0;
               return true;
            }
            this.slideX += MainCanvas.screenWidth / 2 / 4;
            --this.introTimer;
            return false;
         default:
            return true;
      }
   }

   private boolean advanceBanner1(final boolean hold) {
      switch (this.bannerPhase1) {
         case 0:
            if (this.bannerTimer1 <= 0) {
               this.bannerPhase1 = 1;
               this.bannerTimer1 = 10;
               return false;
            }
            this.bannerX1 += MainCanvas.halfWidth / 4;
            --this.bannerTimer1;
            return false;
         case 1:
            if (this.bannerTimer1 <= 0) {
               if (!hold) {
                  this.bannerPhase1 = 3;
                  this.bannerTimer1 = 4;
               }
               return false;
            }
            --this.bannerTimer1;
            return false;
         case 3:
            if (this.bannerTimer1 <= 0) {
               this.bannerTimer1 = 4;
               this.bannerPhase1 = 0;
               this.bannerX1 = 0;
               return true;
            }
            this.bannerX1 -= MainCanvas.halfWidth / 4;
            --this.bannerTimer1;
            return false;
         default:
            return false;
      }
   }

   private boolean advanceBanner2(final boolean hold) {
      switch (this.bannerPhase2) {
         case 1:
            if (this.bannerTimer2 <= 0) {
               if (!hold) {
                  this.bannerPhase2 = 2;
                  this.bannerTimer2 = 4;
               }
               return false;
            }
            --this.bannerTimer2;
            return false;
         case 2:
            if (this.bannerTimer2 <= 0) {
               this.bannerTimer2 = 4;
               this.bannerPhase2 = 4;
               this.bannerX2 = MainCanvas.screenWidth;
               return true;
            }
            this.bannerX2 += MainCanvas.halfWidth / 4;
            --this.bannerTimer2;
            return false;
         case 4:
            if (this.bannerTimer2 <= 0) {
               this.bannerPhase2 = 1;
               this.bannerTimer2 = 10;
               return false;
            }
            this.bannerX2 -= MainCanvas.halfWidth / 4;
            --this.bannerTimer2;
            return false;
         default:
            return false;
      }
   }

   public final void resetBanners() {
      this.introTimer = 4;
      this.introPhase = 0;
      this.slideX = 0;
      this.bannerTimer1 = 4;
      this.bannerPhase1 = 0;
      this.bannerX1 = 0;
      this.bannerTimer2 = 4;
      this.bannerPhase2 = 4;
      this.bannerX2 = MainCanvas.screenWidth;
      this.game.initDone = false;
   }

   public final void spawnHitEffect(final int side) {
      int attackerSide;
      int targetSide;
      if (side == 0) {
         attackerSide = 0;
         targetSide = 1;
         this.sideIndex = 1;
      }
      else {
         attackerSide = 1;
         targetSide = 0;
         this.sideIndex = 0;
      }
      switch (MoveCategory.categoryOf(this.battle.states[attackerSide].state)) {
         case 3:
            {
               this.lightHeight = 100;
               this.needsRender = true;
               if (side == 0) {
                  this.selectEffect(this.fighter2.fighter, side);
                  ++this.battle.blockCount;
                  return;
               }
               this.selectEffect(this.fighter1.fighter, side);
               break;
            }
         case 6:
            {
               switch (this.battle.states[attackerSide].state) {
                  case 26:
                     switch (this.battle.states[targetSide].state) {
                        case 10:
                           this.lightHeight = 120;
                           break;
                        case 11:
                           this.lightHeight = 140;
                           break;
                        default:
                           this.lightHeight = 130;
                           break;
                     }
                     break;
                  case 28:
                     switch (this.battle.states[targetSide].state) {
                        case 7:
                           this.lightHeight = 130;
                           break;
                        case 8:
                           this.lightHeight = 150;
                           break;
                        case 11:
                           this.lightHeight = 140;
                           break;
                        case 13:
                           this.lightHeight = 140;
                           break;
                        case 15:
                           this.lightHeight = 140;
                           break;
                        default:
                           this.lightHeight = 130;
                           break;
                     }
                     if (side == 1) {
                        ++this.battle.knockdownCount;
                     }
                     break;
                  case 29:
                     switch (this.battle.states[targetSide].state) {
                        case 9:
                           this.lightHeight = 160;
                           break;
                        case 12:
                           this.lightHeight = 170;
                           break;
                        case 13:
                           this.lightHeight = 160;
                           break;
                        case 14:
                           this.lightHeight = 40;
                           break;
                        case 15:
                           this.lightHeight = 140;
                           break;
                        default:
                           this.lightHeight = 130;
                           break;
                     }
                     break;
               }
               this.needsRender = true;
               if (side == 0) {
                  this.selectEffect(this.fighter2.fighter, side);
                  return;
               }
               this.selectEffect(this.fighter1.fighter, side);
               return;
            }
      }
   }

   public final void selectEffect(final int character, final int side) {
      int frame = 0;
      int opponentState;
      if (side == 0) {
         opponentState = this.battle.states[1].state;
      }
      else {
         opponentState = this.battle.states[0].state;
      }
      this.paletteA[0] = 300;
      this.paletteA[1] = 300;
      if (character == 0) {
         switch (opponentState) {
            case 7:
               frame = 4;
               break;
            case 8:
               frame = 1;
               break;
            case 9:
               frame = 2;
               break;
            case 10:
               frame = 1;
               break;
            case 11:
               frame = 1;
               break;
            case 12:
               frame = 1;
               break;
            case 13:
               frame = 1;
               break;
            case 14:
               frame = 3;
               break;
            case 15:
               frame = 3;
               break;
         }
      }
      else if (character == 1) {
         switch (opponentState) {
            case 7:
               frame = 6;
               break;
            case 8:
               frame = 1;
               break;
            case 9:
               frame = 3;
               break;
            case 10:
               frame = 1;
               break;
            case 11:
               frame = 5;
               this.paletteA[0] = 200;
               this.paletteA[1] = 200;
               break;
            case 12:
               frame = 3;
               break;
            case 13:
               frame = 6;
               break;
            case 14:
               frame = 3;
               break;
            case 15:
               frame = 3;
               break;
         }
      }
      else {
         switch (opponentState) {
            case 7:
               frame = 6;
               break;
            case 8:
               frame = 1;
               break;
            case 9:
               frame = 3;
               break;
            case 10:
               frame = 1;
               break;
            case 11:
               frame = 5;
               this.paletteA[0] = 200;
               this.paletteA[1] = 200;
               break;
            case 12:
               frame = 2;
               break;
            case 13:
               frame = 6;
               break;
            case 14:
               frame = 3;
               break;
            case 15:
               frame = 3;
               break;
         }
      }
      if (this.battle.states[side].state == 25) {
         frame = 8;
         this.paletteA[0] = 100;
         this.paletteA[1] = 100;
      }
      else {
         this.paletteA[0] = 100;
         this.paletteA[1] = 100;
      }
      this.setEffectFrame(frame);
   }

   public final void setEffectFrame(final int frame) {
      switch (frame) {
         case 1:
            this.paletteA[3] = 179;
            this.paletteA[4] = 159;
            this.paletteA[5] = 195;
            this.paletteA[6] = 178;
            return;
         case 2:
            this.paletteA[3] = 179;
            this.paletteA[4] = 188;
            this.paletteA[5] = 196;
            this.paletteA[6] = 207;
            return;
         case 3:
            this.paletteA[3] = 153;
            this.paletteA[4] = 160;
            this.paletteA[5] = 173;
            this.paletteA[6] = 181;
            return;
         case 4:
            this.paletteA[3] = 230;
            this.paletteA[4] = 134;
            this.paletteA[5] = 250;
            this.paletteA[6] = 153;
            return;
         case 5:
            this.paletteA[3] = 153;
            this.paletteA[4] = 160;
            this.paletteA[5] = 173;
            this.paletteA[6] = 181;
            return;
         case 6:
            this.paletteA[3] = 179;
            this.paletteA[4] = 159;
            this.paletteA[5] = 195;
            this.paletteA[6] = 178;
            return;
         case 7:
            this.paletteA[3] = 179;
            this.paletteA[4] = 188;
            this.paletteA[5] = 196;
            this.paletteA[6] = 207;
            return;
         case 8:
            this.paletteA[3] = 153;
            this.paletteA[4] = 160;
            this.paletteA[5] = 173;
            this.paletteA[6] = 181;
            break;
      }
   }

   public final void startQuickMatch() {
      this.resetMatch();
      this.roundInfo.scorer.defaultRounds = 1;
      this.roundInfo.setLength(2);
      this.roundInfo.resetRounds();
      this.gameMode = 2;
      this.nextState = -2;
   }

   private void updateSequence(final int input) {
      if (this.subState < 3 && this.game.isKeyDown(17) && this.promptAccepted) {
         if (!this.tutorialFlow.next()) {
            this.stepIndex = 0;
            this.subStep = 0;
            this.nextState = 4;
            this.subState = 4;
         }
         else {
            this.panelHeight = 8;
            this.battle.loadLesson(this.tutorialFlow.source.settings.total);
            this.messageLines = TextRenderer.wrapText(this.tutorialFlow.source.settings.label, 24);
            this.nextState = 1;
            this.pendingHit = false;
            this.seqIndex = 0;
            this.stepIndex = 0;
            this.subStep = 0;
            this.subState = this.nextState;
            this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
            this.battle.states[0].state = this.tutorialFlow.source.settings.counts[0];
            this.battle.setMotion(this.tutorialFlow.source.settings.counts[0], this.fighter1);
            this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
         }
         this.game.keyStates[17] = false;
      }
      try {
         switch (this.subState) {
            case 0:
               this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
               if (this.advanceIntro()) {
                  this.nextState = 1;
                  this.stepIndex = 0;
                  this.game.debugMode = false;
                  if (Flags.musicMode) {
                     this.bgm.setLoopCount(-1);
                     this.bgm.play();
                  }
               }
               break;
            case 1:
               switch (this.subStep) {
                  case 0:
                     if (this.panelHeight <= this.messageLines.length * (TextRenderer.glyphHeight + 4) + 10) {
                        this.panelHeight += 7;
                     }
                     else {
                        this.panelHeight = this.messageLines.length * (TextRenderer.glyphHeight + 4) + 10;
                        this.promptAccepted = false;
                        ++this.stepIndex;
                     }
                     this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
                     break;
                  case 1:
                     if (!this.promptAccepted && this.game.isKeyDown(17)) {
                        this.promptAccepted = true;
                        ++this.stepIndex;
                        this.game.keyStates[17] = false;
                     }
                     this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
                     break;
                  case 2:
                     if (this.promptAccepted) {
                        if (this.tutorialFlow.source.settings.counts[this.tutorialFlow.source.settings.level] == 38) {
                           if (input == 4) {
                              this.battle.step(this.game.elapsedTime, input, this.fighter1, this.fighter2);
                           }
                           if (this.battle.states[0].state == this.tutorialFlow.source.settings.counts[this.tutorialFlow.source.settings.level - 1]) {
                              this.battle.setMotion(38, this.fighter1);
                              this.nextState = 2;
                              this.seqIndex = 0;
                              this.stepIndex = 0;
                              this.actionTimer = 0;
                           }
                        }
                        else if (this.tutorialFlow.source.settings.counts[this.tutorialFlow.source.settings.level] == 37) {
                           if (input == 6) {
                              this.battle.step(this.game.elapsedTime, input, this.fighter1, this.fighter2);
                           }
                           if (this.battle.states[0].state == this.tutorialFlow.source.settings.counts[this.tutorialFlow.source.settings.level - 1]) {
                              this.battle.setMotion(37, this.fighter1);
                              this.nextState = 2;
                              this.seqIndex = 0;
                              this.stepIndex = 0;
                              this.actionTimer = 0;
                           }
                        }
                        else {
                           if (this.tutorialFlow.source.settings.counts[this.seqIndex] == this.battle.states[0].state) {
                              if (this.tutorialFlow.source.settings.values[this.seqIndex] == input) {
                                 this.battle.step(this.game.elapsedTime, input, this.fighter1, this.fighter2);
                              }
                              else if (input != 4 && input != 6) {
                                 this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
                              }
                              else if (this.battle.states[0].state == 2 || this.battle.states[0].state == 3 || this.battle.states[0].state == 25) {
                                 this.battle.step(this.game.elapsedTime, input, this.fighter1, this.fighter2);
                              }
                           }
                           else {
                              this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
                              if (this.battle.states[0].state == this.tutorialFlow.source.settings.counts[0]) {
                                 this.seqIndex = 0;
                              }
                              if (this.tutorialFlow.position == 9) {
                                 this.battle.states[0].state = 1;
                                 this.battle.setMotion(1, this.fighter1);
                              }
                           }
                           if (this.battle.states[0].state == this.tutorialFlow.source.settings.counts[this.seqIndex + 1]) {
                              ++this.seqIndex;
                           }
                        }
                        if (this.seqIndex == this.tutorialFlow.source.settings.level) {
                           this.nextState = 2;
                           this.seqIndex = 0;
                           this.stepIndex = 0;
                           this.actionTimer = 0;
                        }
                        break;
                     }
                     if (!this.promptAccepted) {
                        this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
                        if (this.game.isKeyDown(17)) {
                           this.promptAccepted = true;
                           this.game.keyStates[17] = false;
                        }
                     }
                     break;
               }
               break;
            case 2:
               switch (this.subStep) {
                  case 0:
                     if (this.actionTimer <= 0) {
                        this.actionTimer = 10;
                     }
                     else {
                        --this.actionTimer;
                     }
                     if (this.actionTimer == 0) {
                        ++this.stepIndex;
                        this.pendingHit = true;
                     }
                     if (this.battle.states[0].state == 25) {
                        if (input == 9) {
                           this.battle.step(this.game.elapsedTime, input, this.fighter1, this.fighter2);
                           this.seqIndex = 0;
                        }
                     }
                     else if (this.tutorialFlow.source.settings.counts[this.seqIndex] == this.battle.states[0].state) {
                        if (this.tutorialFlow.source.settings.values[this.seqIndex] == input) {
                           this.battle.step(this.game.elapsedTime, input, this.fighter1, this.fighter2);
                        }
                        else if (input != 4 && input != 6) {
                           this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
                        }
                        else if (this.battle.states[0].state == 2 || this.battle.states[0].state == 3 || this.battle.states[0].state == 25) {
                           this.battle.step(this.game.elapsedTime, input, this.fighter1, this.fighter2);
                        }
                     }
                     else if (input != 4 && input != 6) {
                        this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
                        this.seqIndex = 0;
                     }
                     else if (this.battle.states[0].state == 2 || this.battle.states[0].state == 3 || this.battle.states[0].state == 25) {
                        this.battle.step(this.game.elapsedTime, input, this.fighter1, this.fighter2);
                     }
                     if (this.battle.states[0].state == this.tutorialFlow.source.settings.counts[this.seqIndex + 1]) {
                        ++this.seqIndex;
                     }
                     if (this.seqIndex == this.tutorialFlow.source.settings.level) {
                        this.seqIndex = 0;
                     }
                     break;
                  case 1:
                     this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
                     if (this.battle.states[0].state != 1 && this.battle.states[0].state != 6 || this.battle.states[1].state != 1 && this.battle.states[1].state != 6) {
                        break;
                     }
                     ++this.stepIndex;
                     break;
                  case 2:
                     this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
                     if (this.actionTimer <= 0) {
                        this.actionTimer = 10;
                     }
                     else {
                        --this.actionTimer;
                     }
                     if (this.actionTimer == 0) {
                        if (!this.tutorialFlow.next()) {
                           this.stepIndex = 0;
                           this.nextState = 3;
                        }
                        else {
                           this.panelHeight = 8;
                           this.battle.loadLesson(this.tutorialFlow.source.settings.total);
                           this.messageLines = TextRenderer.wrapText(this.tutorialFlow.source.settings.label, 24);
                           this.nextState = 1;
                           this.pendingHit = false;
                           this.seqIndex = 0;
                           this.stepIndex = 0;
                           this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
                           this.battle.states[0].state = this.tutorialFlow.source.settings.counts[0];
                           this.battle.setMotion(this.tutorialFlow.source.settings.counts[0], this.fighter1);
                           this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
                        }
                     }
                     break;
               }
               break;
            case 3:
               this.battle.inputEnabled = false;
               this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
               if (this.actionTimer <= 0) {
                  this.actionTimer = 30;
               }
               else {
                  --this.actionTimer;
               }
               if (this.actionTimer == 0) {
                  this.battle.inputEnabled = true;
                  this.nextState = 4;
                  this.game.initDone = false;
                  this.battle.updateState();
               }
               break;
            case 4:
               if (this.game.isKeyDown(0)) {
                  this.game.keyStates[0] = false;
                  if (this.battle.inputEnabled) {
                     this.battle.inputEnabled = false;
                  }
                  else {
                     this.battle.inputEnabled = true;
                  }
               }
               if (this.seState == 1) {
                  this.battle.step(this.game.elapsedTime, input, this.fighter1, this.fighter2);
                  this.resolveHit(0);
                  this.resolveHit(1);
                  if (this.meterPanel.energy == 0) {
                     this.seState = 0;
                     this.battle.inputEnabled = false;
                     if (Flags.musicMode) {
                        this.bgm.stop();
                     }
                  }
                  if (this.meterPanel.health == 0) {
                     this.seState = 0;
                     this.battle.inputEnabled = false;
                     if (Flags.musicMode) {
                        this.bgm.stop();
                     }
                  }
                  break;
               }
               this.battle.step(this.game.elapsedTime, 0, this.fighter1, this.fighter2);
               if (this.battle.states[0].state == 6 || this.battle.states[0].state == 10 || this.battle.states[0].state == 14) {
                  this.battle.states[0].state = 1;
                  this.battle.setMotion(1, this.fighter1);
               }
               if (this.battle.states[1].state == 6 || this.battle.states[1].state == 10 || this.battle.states[1].state == 14) {
                  this.battle.states[1].state = 1;
                  this.battle.setMotion(1, this.fighter2);
               }
               if (this.meterPanel.showIntro(6)) {
                  this.seState = 1;
                  this.battle.inputEnabled = true;
                  this.battle.resetTimers();
                  if (Flags.musicMode) {
                     this.bgm.setLoopCount(-1);
                     this.bgm.play();
                  }
               }
               break;
         }
         if (this.subState != 4 && this.game.initDone) {
            this.game.initDone = false;
         }
      }
      catch (Exception ex) {}
   }
}
