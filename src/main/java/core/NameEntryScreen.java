/*
 * Lets the player type a five-letter name and inserts it, with a fighter code and the new score,
 * into one of three five-row tables in game.dataLoader. On confirm update shifts the lower rows of
 * the chosen table down, writes the new row, saves, and opens scene 14. It also sets
 * HighScoreScreen's static selectedRow and menuState to the inserted rank and the matching table.
 * init resets the entry each time the screen opens.
 */
package core;

import app.MainCanvas;
import app.Screen;
import app.TextRenderer;

import javax.microedition.lcdui.Graphics;

public final class NameEntryScreen implements Screen {

    MainCanvas game;
    /**
     * Index of the letter being edited, kept in 0..4 by wrap-around in update.
     */
    int cursorPos = 0;
    String name = TextRenderer.getString(46);
    /**
     * Score for the default and quick match tables, taken from roundInfo.wins in init; the
     * tournament table uses game.tournamentScore instead.
     */
    int score;
    String code;

    public NameEntryScreen(MainCanvas game) {
        this.game = game;
    }

    /**
     * Moves 5-byte slots one slot down by copying byte i - 5 into byte i, walking from from down
     * to to so each source byte is read before it is overwritten. For example shiftEntries(49, 35)
     * moves bytes 30..44 to 35..49, dropping the old last row; bytes 30..34 keep their old value
     * until writeEntry(30) replaces them. to must be at least 5.
     */
    public final void shiftEntries(int from, int to) {
        for (int i = from; i >= to; i--) {
            game.dataLoader.names[i] = game.dataLoader.names[i - 5];
        }
        for (int i = from; i >= to; i--) {
            game.dataLoader.altNames[i] = game.dataLoader.altNames[i - 5];
        }
    }

    /**
     * Stores name and code as one 5-byte slot at pos; both strings need at least 5 characters, and
     * each char keeps only its low 8 bits.
     */
    public final void writeEntry(int pos) {
        game.dataLoader.names[pos] = (byte) name.charAt(0);
        game.dataLoader.names[pos + 1] = (byte) name.charAt(1);
        game.dataLoader.names[pos + 2] = (byte) name.charAt(2);
        game.dataLoader.names[pos + 3] = (byte) name.charAt(3);
        game.dataLoader.names[pos + 4] = (byte) name.charAt(4);
        game.dataLoader.altNames[pos] = (byte) code.charAt(0);
        game.dataLoader.altNames[pos + 1] = (byte) code.charAt(1);
        game.dataLoader.altNames[pos + 2] = (byte) code.charAt(2);
        game.dataLoader.altNames[pos + 3] = (byte) code.charAt(3);
        game.dataLoader.altNames[pos + 4] = (byte) code.charAt(4);
    }

    @Override
    public final void update() {
        // Set entry code based on excluded index
        if (MainCanvas.playerFighter == 0) {
            // The code is recomputed every frame before any key is handled, so it matches the
            // current playerFighter when confirm writes it; any value other than 0 or 1 gets the
            // third code.
            this.code = "BRUCE";
        } else if (MainCanvas.playerFighter == 1) {
            this.code = "SHITO";
        } else {
            this.code = "TAKAD";
        }
        // Cycle letters up
        if (game.isKeyDown(12)) {
            // Steps the letter under the cursor back one with wrap-around: 'A' gives (65 - 1 + 26
            // - 65) % 26 = 25, that is 'Z'; adding 26 keeps the remainder non-negative for letters
            // in 'A'..'Z'. The other four letters are copied unchanged around cursorPos.
            this.name = new StringBuffer()
                    .append(this.name.substring(0, this.cursorPos))
                    .append((char) (65 + (this.name.charAt(this.cursorPos) - 1 + 26 - 65) % 26))
                    .append(this.name.substring(this.cursorPos + 1))
                    .toString();
            game.keyStates[12] = false;
        }
        // Cycle letters down
        else if (game.isKeyDown(13)) {
            // Steps forward: 'Z' gives (90 + 1 - 65) % 26 = 0, that is 'A'.
            this.name = new StringBuffer()
                    .append(this.name.substring(0, this.cursorPos))
                    .append((char) (65 + (this.name.charAt(this.cursorPos) + 1 - 65) % 26))
                    .append(this.name.substring(this.cursorPos + 1))
                    .toString();
            game.keyStates[13] = false;
        }
        // Move cursor left
        else if (game.isKeyDown(14)) {
            // The else-if chain handles only one key per frame, in the order shown.
            this.cursorPos--;
            if (this.cursorPos < 0) {
                this.cursorPos = 4;
            }
            game.keyStates[14] = false;
        }
        // Move cursor right
        else if (game.isKeyDown(15)) {
            this.cursorPos++;
            if (this.cursorPos > 4) {
                this.cursorPos = 0;
            }
            game.keyStates[15] = false;
        }
        // Confirm and save
        else if (game.isKeyDown(16) || game.isKeyDown(17)) {
            game.keyStates[16] = false;
            game.keyStates[17] = false;

            // Each table is sorted highest first; the new score takes the first row whose stored
            // score it strictly exceeds, so a tie ranks below the existing entry. If it beats no
            // row, nothing is inserted, selectedRow keeps its previous value, and the state is
            // still saved.
            if (game.tournamentTable) {
                // Save to entries 25..49, scores 5..9
                if (game.tournamentScore > game.dataLoader.scores[5]) {
                    game.dataLoader.scores[9] = game.dataLoader.scores[8];
                    game.dataLoader.scores[8] = game.dataLoader.scores[7];
                    game.dataLoader.scores[7] = game.dataLoader.scores[6];
                    game.dataLoader.scores[6] = game.dataLoader.scores[5];
                    game.dataLoader.scores[5] = game.tournamentScore;
                    this.shiftEntries(49, 30);
                    this.writeEntry(25);
                    HighScoreScreen.selectedRow = (byte) 0;
                } else if (game.tournamentScore > game.dataLoader.scores[6]) {
                    game.dataLoader.scores[9] = game.dataLoader.scores[8];
                    game.dataLoader.scores[8] = game.dataLoader.scores[7];
                    game.dataLoader.scores[7] = game.dataLoader.scores[6];
                    game.dataLoader.scores[6] = game.tournamentScore;
                    this.shiftEntries(49, 35);
                    this.writeEntry(30);
                    HighScoreScreen.selectedRow = (byte) 1;
                } else if (game.tournamentScore > game.dataLoader.scores[7]) {
                    game.dataLoader.scores[9] = game.dataLoader.scores[8];
                    game.dataLoader.scores[8] = game.dataLoader.scores[7];
                    game.dataLoader.scores[7] = game.tournamentScore;
                    this.shiftEntries(49, 40);
                    this.writeEntry(35);
                    HighScoreScreen.selectedRow = (byte) 2;
                } else if (game.tournamentScore > game.dataLoader.scores[8]) {
                    game.dataLoader.scores[9] = game.dataLoader.scores[8];
                    game.dataLoader.scores[8] = game.tournamentScore;
                    this.shiftEntries(49, 45);
                    this.writeEntry(40);
                    HighScoreScreen.selectedRow = (byte) 3;
                } else if (game.tournamentScore > game.dataLoader.scores[9]) {
                    // Fifth row only: nothing lies below, so the old last entry is simply
                    // overwritten.
                    game.dataLoader.scores[9] = game.tournamentScore;
                    this.writeEntry(45);
                    HighScoreScreen.selectedRow = (byte) 4;
                }

                game.dataLoader.saveState();
                // Go to high score screen
                game.sceneId = 14;
                // Scene 14's init runs while tournamentTable is still true, so a table read there
                // is the tournament one; the flag and score are cleared only afterwards, and
                // menuState 0 matches that table in HighScoreScreen.
                game.scenes[game.sceneId].init();
                game.tournamentTable = false;
                game.tournamentScore = 0;
                // With ready set, HighScoreScreen highlights selectedRow and disables table
                // switching.
                game.ready = true;
                HighScoreScreen.menuState = 0;

            } else if (game.quickMatchTable) {
                // Save to entries 50..74, scores 10..14
                if (this.score > game.dataLoader.scores[10]) {
                    game.dataLoader.scores[14] = game.dataLoader.scores[13];
                    game.dataLoader.scores[13] = game.dataLoader.scores[12];
                    game.dataLoader.scores[12] = game.dataLoader.scores[11];
                    game.dataLoader.scores[11] = game.dataLoader.scores[10];
                    game.dataLoader.scores[10] = this.score;
                    this.shiftEntries(74, 55);
                    this.writeEntry(50);
                    HighScoreScreen.selectedRow = (byte) 0;
                } else if (this.score > game.dataLoader.scores[11]) {
                    game.dataLoader.scores[14] = game.dataLoader.scores[13];
                    game.dataLoader.scores[13] = game.dataLoader.scores[12];
                    game.dataLoader.scores[12] = game.dataLoader.scores[11];
                    game.dataLoader.scores[11] = this.score;
                    this.shiftEntries(74, 60);
                    this.writeEntry(55);
                    HighScoreScreen.selectedRow = (byte) 1;
                } else if (this.score > game.dataLoader.scores[12]) {
                    game.dataLoader.scores[14] = game.dataLoader.scores[13];
                    game.dataLoader.scores[13] = game.dataLoader.scores[12];
                    game.dataLoader.scores[12] = this.score;
                    this.shiftEntries(74, 65);
                    this.writeEntry(60);
                    HighScoreScreen.selectedRow = (byte) 2;
                } else if (this.score > game.dataLoader.scores[13]) {
                    game.dataLoader.scores[14] = game.dataLoader.scores[13];
                    game.dataLoader.scores[13] = this.score;
                    this.shiftEntries(74, 70);
                    this.writeEntry(65);
                    HighScoreScreen.selectedRow = (byte) 3;
                } else if (this.score > game.dataLoader.scores[14]) {
                    game.dataLoader.scores[14] = this.score;
                    this.writeEntry(70);
                    HighScoreScreen.selectedRow = (byte) 4;
                }

                game.dataLoader.saveState();
                // Go to high score screen
                game.sceneId = 14;
                game.scenes[game.sceneId].init();
                game.ready = true;
                // quickMatchTable stays set here, matching menuState 2.
                HighScoreScreen.menuState = 2;

            } else {
                // Save to entries 0..24, scores 0..4
                if (this.score > game.dataLoader.scores[0]) {
                    game.dataLoader.scores[4] = game.dataLoader.scores[3];
                    game.dataLoader.scores[3] = game.dataLoader.scores[2];
                    game.dataLoader.scores[2] = game.dataLoader.scores[1];
                    game.dataLoader.scores[1] = game.dataLoader.scores[0];
                    game.dataLoader.scores[0] = this.score;
                    this.shiftEntries(24, 5);
                    this.writeEntry(0);
                    HighScoreScreen.selectedRow = (byte) 0;
                } else if (this.score > game.dataLoader.scores[1]) {
                    game.dataLoader.scores[4] = game.dataLoader.scores[3];
                    game.dataLoader.scores[3] = game.dataLoader.scores[2];
                    game.dataLoader.scores[2] = game.dataLoader.scores[1];
                    game.dataLoader.scores[1] = this.score;
                    this.shiftEntries(24, 10);
                    this.writeEntry(5);
                    HighScoreScreen.selectedRow = (byte) 1;
                } else if (this.score > game.dataLoader.scores[2]) {
                    game.dataLoader.scores[4] = game.dataLoader.scores[3];
                    game.dataLoader.scores[3] = game.dataLoader.scores[2];
                    game.dataLoader.scores[2] = this.score;
                    this.shiftEntries(24, 15);
                    this.writeEntry(10);
                    HighScoreScreen.selectedRow = (byte) 2;
                } else if (this.score > game.dataLoader.scores[3]) {
                    game.dataLoader.scores[4] = game.dataLoader.scores[3];
                    game.dataLoader.scores[3] = this.score;
                    this.shiftEntries(24, 20);
                    this.writeEntry(15);
                    HighScoreScreen.selectedRow = (byte) 3;
                } else if (this.score > game.dataLoader.scores[4]) {
                    game.dataLoader.scores[4] = this.score;
                    this.writeEntry(20);
                    HighScoreScreen.selectedRow = (byte) 4;
                }

                game.dataLoader.saveState();
                // Go to high score screen
                game.sceneId = 14;
                game.scenes[game.sceneId].init();
                game.ready = true;
                // Neither table flag is set on this path, matching menuState 1 for the default
                // table.
                HighScoreScreen.menuState = 1;
            }
        }
    }

    @Override
    public final void paint(Graphics g) {
        try {
            // The whole body sits in the try, so a drawing failure skips only the rest of this
            // frame.
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            game.drawBackground(g);

            // Title
            if (game.tournamentTable) {
                // The tournament title also shows game.tournamentScore centered beneath it at y
                // 35; the other tables show only a title.
                TextRenderer.drawMarkupText(
                        TextRenderer.getString(151),
                        MainCanvas.halfWidth
                                        - TextRenderer.textWidth(TextRenderer.getString(151), 1) / 2,
                        20, g, 1);
                TextRenderer.drawMarkupText(
                        new StringBuffer()
                                .append("")
                                .append(game.tournamentScore)
                                .toString(),
                        MainCanvas.halfWidth
                                        - TextRenderer.textWidth(
                                                new StringBuffer()
                                                        .append("")
                                                        .append(game.tournamentScore)
                                                        .toString(),
                                                1) / 2,
                        35, g, 1);
            } else {
                TextRenderer.drawMarkupText(
                        TextRenderer.getString(127),
                        MainCanvas.halfWidth
                                        - TextRenderer.textWidth(TextRenderer.getString(127), 1) / 2,
                        20, g, 1);
            }
            TextRenderer.drawMarkupText(
                    TextRenderer.getString(47),
                    MainCanvas.halfWidth
                            - TextRenderer.measureText(TextRenderer.getString(47)) / 2,
                    55, g, 1);

            // Name entry display
            int x = (TextRenderer.clipWidth
                            - TextRenderer.measureText("MMMMM")
                            + 8) / 2;
            // Centers five letter cells: with, say, clipWidth 176 and a width of 50 for "MMMMM", x
            // = (176 - 50 + 8) / 2 - 8 = 59, and letter i then sits at x + i * (width of "M" + 2).
            x -= 8;

            for (int i = 0; i < 5; i++) {
                // The letter under the cursor is drawn 1 pixel further right, with "|" above it at
                // y 70 and "{" below at y 90; the other letters are drawn plain at y 80.
                if (i == this.cursorPos) {
                    TextRenderer.drawMarkupText(
                            new StringBuffer()
                                    .append("")
                                    .append(this.name.charAt(i))
                                    .toString(),
                            x + 1 + i * (TextRenderer.measureText("M") + 2),
                            80, g, 1);
                    TextRenderer.drawMarkupText(
                            "|",
                            x + 1 + i * (TextRenderer.measureText("M") + 2),
                            70, g, 1);
                    TextRenderer.drawMarkupText(
                            "{",
                            x + 1 + i * (TextRenderer.measureText("M") + 2),
                            90, g, 1);
                } else {
                    TextRenderer.drawMarkupText(
                            new StringBuffer()
                                    .append("")
                                    .append(this.name.charAt(i))
                                    .toString(),
                            x + i * (TextRenderer.measureText("M") + 2),
                            80, g, 1);
                }
            }

            TextRenderer.drawMarkupText(
                    TextRenderer.getString(14),
                    game.topMargin, game.bottomMargin, g, 1);

        } catch (Exception e) {
        }
    }

    @Override
    public final void init() {
        // Runs each time the screen opens, so a previous entry's name, cursor and score never
        // carry over.
        this.score = game.gameState.roundInfo.wins;
        this.name = TextRenderer.getString(46);
        this.cursorPos = 0;
    }
}
