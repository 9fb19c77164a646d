/*
 * Shows one of three five-row high score tables and lets the player switch between them or leave.
 * init copies one slice of game.dataLoader's shared name, code and score arrays into local
 * five-entry arrays; the slice is chosen by the game's tournamentTable and quickMatchTable flags.
 * update changes those flags together with menuState and calls init again, and paint draws the
 * rows plus titles picked by menuState. The static menuState and selectedRow are also set by
 * NameEntryScreen. game.ready and game.survivalIntro choose between free browsing, showing a
 * freshly saved entry, and a survival intro prompt with its own soft keys.
 */
package core;

import app.MainCanvas;
import app.Screen;
import app.TextRenderer;

import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen implements Screen {

    MainCanvas game;
    String[] names;
    String[] codes;
    /**
     * Public and static, so every instance shares one array, and each construction replaces it
     * with a new five-element one.
     */
    public static int[] scores;
    /**
     * Running y offset of the row being drawn: paint resets it to 30 and subtracts 14 per row,
     * putting the row text at screenHeight/2 - 30, -16, -2, +12 and +26.
     */
    int rowOffset;
    /**
     * 0 shows the tournament table, 1 the default table and 2 the quick match table, as the flag
     * pairs set in update show; it is static so NameEntryScreen can pick the state before this
     * screen opens.
     */
    public static int menuState;
    boolean blink;
    /**
     * paint increments it every frame and flips blink whenever it is a multiple of 10; as a byte
     * it wraps from 127 to -128, so the interval from 120 to -120 lasts 16 frames instead of 10.
     */
    byte blinkTimer;
    /**
     * Row drawn with the highlight bar when game.ready is set; NameEntryScreen writes the rank of
     * the entry it just inserted here.
     */
    public static byte selectedRow = (byte) 0;
    /**
     * One scanline of the highlight bar, drawn once for every line of the bar; it is screen-width
     * long so paint can pass screenWidth as the scan length.
     */
    int[] highlightPixels;

    public HighScoreScreen(MainCanvas game) {
        try {
            this.blinkTimer = (byte) 0;
            // Resetting the shared static state here means a new instance starts in state 0
            // whatever was set before.
            this.menuState = 0;
            this.game = game;
            this.names = new String[5];
            this.scores = new int[5];
            this.codes = new String[5];
            this.highlightPixels = new int[MainCanvas.screenWidth];
            // The fill stops 16 entries short; those stay zero, which drawRGB with alpha
            // processing renders fully transparent.
            for (int i = 0; i < MainCanvas.screenWidth - 16; i++) {
                this.highlightPixels[i] = -1285266332;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void update() {
        try {
            // While the survival intro flag is set, all input goes to the else branch below
            // instead.
            if (!game.survivalIntro) {
                // Table switching is allowed only while game.ready is false; after a new entry was
                // saved the screen stays on the table it was opened with.
                if (!game.ready) {
                    // Handle menu navigation
                    if (game.isKeyDown(15)) {
                        // Key 15 steps menuState 0 to 1 to 2 and leaves state 2 unchanged; both
                        // flags are rewritten each time because init tests tournamentTable before
                        // quickMatchTable.
                        if (this.menuState == 0) {
                            game.tournamentTable = false;
                            game.quickMatchTable = false;
                            this.menuState = 1;
                        } else if (this.menuState == 1) {
                            game.tournamentTable = false;
                            game.quickMatchTable = true;
                            this.menuState = 2;
                        }
                        // Reloads the rows for the new state; the key is cleared afterwards so one
                        // press moves only one step.
                        this.init();
                        game.keyStates[15] = false;
                    } else if (game.isKeyDown(14)) {
                        // Key 14 steps back 2 to 1 to 0 and leaves state 0 unchanged.
                        if (this.menuState == 1) {
                            game.tournamentTable = true;
                            game.quickMatchTable = false;
                            this.menuState = 0;
                        } else if (this.menuState == 2) {
                            game.tournamentTable = false;
                            game.quickMatchTable = false;
                            this.menuState = 1;
                        }
                        this.init();
                        game.keyStates[14] = false;
                    }
                }
                // Return to menu
                if (game.isKeyDown(17) || game.isKeyDown(16)) {
                    // Keys 16 and 17 leave to scene 2, whose init runs before this screen's flags
                    // are reset; settings.selected becomes 4 while browsing and 0 after a new
                    // entry.
                    game.sceneId = 2;
                    game.scenes[game.sceneId].init();
                    this.blinkTimer = 0;
                    if (!game.ready) {
                        game.settings.selected = 4;
                    } else {
                        game.settings.selected = 0;
                    }
                    // Clearing menuState and both flags makes the next visit open in state 0; both
                    // keys are cleared so the same press does not also act in scene 2.
                    this.menuState = 0;
                    game.tournamentTable = false;
                    game.quickMatchTable = false;
                    game.keyStates[16] = false;
                    game.keyStates[17] = false;
                }
            } else {
                // Handle soft key for context-dependent actions
                if (game.isKeyDown(17) || game.isKeyDown(16)) {
                    // Keys 16 or 17 start a quick match in scene 10 with gameMode 2, and key 18
                    // goes to scene 4 with settings.selected 2; either way the intro flag is
                    // cleared so the next visit browses normally.
                    game.sceneId = 10;
                    game.scenes[game.sceneId].init();
                    game.gameState.startQuickMatch();
                    game.gameState.gameMode = 2;
                    // clearKeys runs after the new scene's init and startQuickMatch, so the
                    // starting press is consumed.
                    game.clearKeys();
                    game.keyStates[17] = false;
                    game.survivalIntro = false;
                } else if (game.isKeyDown(18)) {
                    game.keyStates[18] = false;
                    game.sceneId = 4;
                    game.scenes[game.sceneId].init();
                    game.settings.selected = 2;
                    game.survivalIntro = false;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        game.drawBackground(g);
        this.rowOffset = 30;

        // Draw scores list
        for (int i = 0; i < 5; i++) {
            // The bar spans 17 scanlines, from 3 above the row's text y to 13 below it.
            if (game.ready && !game.survivalIntro && selectedRow == i) {
                for (int y = MainCanvas.screenHeight / 2 - this.rowOffset - 3; y < MainCanvas.screenHeight / 2 - this.rowOffset + 14; y++) {
                    g.drawRGB(this.highlightPixels, 0, MainCanvas.screenWidth, 6, y, MainCanvas.screenWidth - 6, 1, true); // the host clips nothing
                }
            }
            // names and codes stay null until init has run, so init must precede the first paint.
            // Columns sit at screenWidth/2 - 56 for the name, -10 for the code and +30 for the
            // score.
            TextRenderer.drawMarkupText(
                    new StringBuffer()
                            .append("")
                            .append(names[i])
                            .toString(),
                    MainCanvas.screenWidth / 2 - 56,
                    MainCanvas.screenHeight / 2 - this.rowOffset, g, 1);
            // Only the first three of the five code characters are shown; substring needs at least
            // three, and paint has no catch.
            TextRenderer.drawMarkupText(
                    new StringBuffer()
                            .append("")
                            .append(codes[i].substring(0, 3))
                            .toString(),
                    MainCanvas.screenWidth / 2 - 10,
                    MainCanvas.screenHeight / 2 - this.rowOffset, g, 1);
            TextRenderer.drawMarkupText(
                    new StringBuffer()
                            .append("")
                            .append(scores[i])
                            .toString(),
                    MainCanvas.screenWidth / 2 + 30,
                    MainCanvas.screenHeight / 2 - this.rowOffset, g, 1);
            this.rowOffset -= 14;
        }

        // Labels
        TextRenderer.drawMarkupText(TextRenderer.getString(128), 8, 20, g, 1);
        // The second label starts 10 pixels after the first label's font-1 width, both at y 20.
        TextRenderer.drawMarkupText(
                TextRenderer.getString(129),
                8 + TextRenderer.textWidth(TextRenderer.getString(128), 1) + 10,
                20, g, 1);

        // The survival intro draws its own title, a third label 17 pixels past both label widths
        // from x 8, and two captions, then returns so the arrows and table titles are skipped.
        if (game.survivalIntro) {
            // Texts shown when initialized
            TextRenderer.drawMarkupText(
                    TextRenderer.getString(82),
                    MainCanvas.halfWidth
                                    - TextRenderer.textWidth(TextRenderer.getString(82), 2) / 2,
                    10, g, 2);
            TextRenderer.drawMarkupText(
                    TextRenderer.getString(130),
                    8
                                    + TextRenderer.textWidth(TextRenderer.getString(128), 1)
                                    + TextRenderer.textWidth(TextRenderer.getString(129), 1)
                                    + 17,
                    20, g, 1);
            TextRenderer.drawMarkupText(
                    TextRenderer.getString(56),
                    MainCanvas.topMargin, MainCanvas.bottomMargin, g, 2);
            // This caption is right-aligned by subtracting its font-2 width from rightMargin.
            TextRenderer.drawMarkupText(
                    TextRenderer.getString(16),
                    MainCanvas.rightMargin
                                    - TextRenderer.textWidth(TextRenderer.getString(16), 2),
                    MainCanvas.bottomMarginAlt, g, 2);
            return;
        }

        // Arrows appear only while browsing: "^" near the right edge when key 15 can still
        // advance, and "_" at x 17 when key 14 can still go back.
        if (!game.ready) {
            // Draw navigation arrows
            this.blinkTimer++;
            if (this.blinkTimer % 10 == 0) {
                this.blink = !this.blink;
            }
            if (this.blink) {
                if (this.menuState == 0) {
                    TextRenderer.drawMarkupText("^",
                            MainCanvas.screenWidth - 20, 10, g, 2);
                } else if (this.menuState == 1) {
                    TextRenderer.drawMarkupText("_", 17, 10, g, 2);
                    TextRenderer.drawMarkupText("^",
                            MainCanvas.screenWidth - 20, 10, g, 2);
                } else if (this.menuState == 2) {
                    TextRenderer.drawMarkupText("_", 17, 10, g, 2);
                }
            }
        }

        // Draw menu state title
        if (this.menuState == 1) {
            // Each state centers its title on halfWidth in font 2 and places a third label at 5
            // plus both label widths plus 17; states 1 and 2 share string 130 and differ only in
            // the title.
            TextRenderer.drawMarkupText(
                    TextRenderer.getString(82),
                    MainCanvas.halfWidth
                                    - TextRenderer.textWidth(TextRenderer.getString(82), 2) / 2,
                    10, g, 2);
            TextRenderer.drawMarkupText(
                    TextRenderer.getString(130),
                    5
                                    + TextRenderer.textWidth(TextRenderer.getString(128), 1)
                                    + TextRenderer.textWidth(TextRenderer.getString(129), 1)
                                    + 17,
                    20, g, 1);
        } else if (this.menuState == 0) {
            TextRenderer.drawMarkupText(
                    TextRenderer.getString(144),
                    MainCanvas.halfWidth
                                    - TextRenderer.textWidth(TextRenderer.getString(144), 2) / 2,
                    10, g, 2);
            TextRenderer.drawMarkupText(
                    TextRenderer.getString(143),
                    5
                                    + TextRenderer.textWidth(TextRenderer.getString(128), 1)
                                    + TextRenderer.textWidth(TextRenderer.getString(129), 1)
                                    + 17,
                    20, g, 1);
        } else if (this.menuState == 2) {
            TextRenderer.drawMarkupText(
                    TextRenderer.getString(157),
                    MainCanvas.halfWidth
                                    - TextRenderer.textWidth(TextRenderer.getString(157), 2) / 2,
                    10, g, 2);
            TextRenderer.drawMarkupText(
                    TextRenderer.getString(130),
                    5
                                    + TextRenderer.textWidth(TextRenderer.getString(128), 1)
                                    + TextRenderer.textWidth(TextRenderer.getString(129), 1)
                                    + 17,
                    20, g, 1);
        }

        // Drawn in every non-intro frame, after the titles.
        TextRenderer.drawMarkupText(
                TextRenderer.getString(14),
                game.topMargin, game.bottomMargin, g, 2);
    }

    @Override
    public final void init() {
        // Load scores from the appropriate category
        game.dataLoader.loadState();
        // loadState runs first so every table switch reads what was last saved. The stored arrays
        // hold three tables of five: table t (0 default, 1 tournament, 2 quick match) row r uses
        // name and code bytes 25*t + 5*r for 5 bytes and scores[5*t + r]; for example tournament
        // row 3 reads bytes 40..44 and scores[8].
        if (game.tournamentTable) {
            // Entries 25..49, scores 5..9
            this.names[0] = new String(game.dataLoader.names, 25, 5);
            this.names[1] = new String(game.dataLoader.names, 30, 5);
            this.names[2] = new String(game.dataLoader.names, 35, 5);
            this.names[3] = new String(game.dataLoader.names, 40, 5);
            this.names[4] = new String(game.dataLoader.names, 45, 5);
            this.codes[0] = new String(game.dataLoader.altNames, 25, 5);
            this.codes[1] = new String(game.dataLoader.altNames, 30, 5);
            this.codes[2] = new String(game.dataLoader.altNames, 35, 5);
            this.codes[3] = new String(game.dataLoader.altNames, 40, 5);
            this.codes[4] = new String(game.dataLoader.altNames, 45, 5);
            this.scores[0] = game.dataLoader.scores[5];
            this.scores[1] = game.dataLoader.scores[6];
            this.scores[2] = game.dataLoader.scores[7];
            this.scores[3] = game.dataLoader.scores[8];
            this.scores[4] = game.dataLoader.scores[9];
        } else if (game.quickMatchTable) {
            // Entries 50..74, scores 10..14
            this.names[0] = new String(game.dataLoader.names, 50, 5);
            this.names[1] = new String(game.dataLoader.names, 55, 5);
            this.names[2] = new String(game.dataLoader.names, 60, 5);
            this.names[3] = new String(game.dataLoader.names, 65, 5);
            this.names[4] = new String(game.dataLoader.names, 70, 5);
            this.codes[0] = new String(game.dataLoader.altNames, 50, 5);
            this.codes[1] = new String(game.dataLoader.altNames, 55, 5);
            this.codes[2] = new String(game.dataLoader.altNames, 60, 5);
            this.codes[3] = new String(game.dataLoader.altNames, 65, 5);
            this.codes[4] = new String(game.dataLoader.altNames, 70, 5);
            this.scores[0] = game.dataLoader.scores[10];
            this.scores[1] = game.dataLoader.scores[11];
            this.scores[2] = game.dataLoader.scores[12];
            this.scores[3] = game.dataLoader.scores[13];
            this.scores[4] = game.dataLoader.scores[14];
        } else {
            // Entries 0..24, scores 0..4
            this.names[0] = new String(game.dataLoader.names, 0, 5);
            this.names[1] = new String(game.dataLoader.names, 5, 5);
            this.names[2] = new String(game.dataLoader.names, 10, 5);
            this.names[3] = new String(game.dataLoader.names, 15, 5);
            this.names[4] = new String(game.dataLoader.names, 20, 5);
            this.codes[0] = new String(game.dataLoader.altNames, 0, 5);
            this.codes[1] = new String(game.dataLoader.altNames, 5, 5);
            this.codes[2] = new String(game.dataLoader.altNames, 10, 5);
            this.codes[3] = new String(game.dataLoader.altNames, 15, 5);
            this.codes[4] = new String(game.dataLoader.altNames, 20, 5);
            this.scores[0] = game.dataLoader.scores[0];
            this.scores[1] = game.dataLoader.scores[1];
            this.scores[2] = game.dataLoader.scores[2];
            this.scores[3] = game.dataLoader.scores[3];
            this.scores[4] = game.dataLoader.scores[4];
        }
    }
}
