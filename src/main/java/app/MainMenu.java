package app;

import javax.microedition.lcdui.Graphics;

/**
 * Two-item menu. While canvas.pending is set, it shows a confirmation prompt instead of the list.
 */
final class MainMenu implements Screen {

    MainCanvas canvas;
    public String[] labels;

    public MainMenu(MainCanvas canvas) {
        labels = new String[2];
        labels[0] = TextRenderer.getString(43);
        // String 89 must be at least 3 characters long, or substring throws.
        labels[1] = TextRenderer.getString(89).substring(0, 3);


        this.canvas = canvas;
        // Mode 1 draws items left-aligned at itemX over the background. init switches to mode 0,
        // centred with no icon.
        canvas.settings.setItemsMode(labels, canvas.backgroundImage, "", "", 1);
    }

    public final void update() {
        // While pending, only key 18 and keys 16/17 are handled; every other key is ignored.
        if (canvas.pending) {
            if (canvas.isKeyDown(18)) {
                canvas.pending = false;
                // Key states are cleared by hand so the same held press is not handled again on
                // the next update.
                canvas.keyStates[18] = false;
                return;
            } else {

                if (canvas.isKeyDown(16) || canvas.isKeyDown(17)) {
                    canvas.keyStates[16] = false;
                    canvas.keyStates[17] = false;
                    // Load first so other saved fields survive; only tournamentWins is reset
                    // before writing back.
                    canvas.dataLoader.loadState();
                    canvas.dataLoader.tournamentWins = 0;
                    canvas.dataLoader.saveState();

                    canvas.sceneId = 10;


                    // Scene 10 is initialised before the match reset, then updated once
                    // immediately.
                    canvas.scenes[canvas.sceneId].init();
                    canvas.gameState.resetMatch();
                    canvas.gameState.gameMode = 0;
                    canvas.scenes[canvas.sceneId].update();
                    canvas.pending = false;
                    return;
                }
            }
        } else {
            if (canvas.isKeyDown(12)) {
                canvas.settings.selectPrevious();
                canvas.keyStates[12] = false;
                return;
            } else if (canvas.isKeyDown(13)) {
                canvas.settings.selectNext();
                canvas.keyStates[13] = false;
                return;
            } else if (canvas.isKeyDown(18)) {
                canvas.sceneId = 4;
                canvas.scenes[canvas.sceneId].init();
                canvas.settings.selected = 0;
                canvas.keyStates[18] = false;
                return;
            } else if (canvas.isKeyDown(16) || canvas.isKeyDown(17)) {
                canvas.keyStates[16] = false;
                canvas.keyStates[17] = false;
                // Item 0 resumes the saved tournament; item 1 only raises the confirmation prompt.
                switch (canvas.settings.getSelected()) {
                    case 0:
                        canvas.running = false;
                        canvas.sceneId = 3;
                        canvas.dataLoader.loadState();
                        canvas.gameState.gameMode = 0;
                        canvas.gameState.resetMatch();
                        canvas.playerFighter = canvas.dataLoader.playerFighter;
                        canvas.computeOrder();
                        canvas.orderPos = canvas.dataLoader.orderPos;
                        canvas.gameState.battle.setDifficulty(canvas.dataLoader.tournamentWins - 1);
                        canvas.gameState.roundInfo.wins = canvas.dataLoader.tournamentWins;
                         canvas.opponentFighter = canvas.indexOrder[canvas.gameState.roundInfo.wins % 3];
                         canvas.camera.setYaw(0);
                         canvas.camera.setPitch(0);
                        canvas.scenes[canvas.sceneId].init();
                        canvas.gameState.gameMode = 0;
                        break;
                    case 1:
                        //Pending Match
                        canvas.pending = true;
                        break;
                }
            }
        }
    }

    public final void paint(Graphics g) {

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);
        canvas.drawMenuBackground(g);
        // Prompt view: three centred lines plus the two corner soft-key labels.
        if (canvas.pending) {
            TextRenderer.drawMarkupText(TextRenderer.getString(152), canvas.halfWidth - TextRenderer.measureText(TextRenderer.getString(152)) / 2, canvas.halfHeight - 30, g, 1);
            TextRenderer.drawMarkupText(TextRenderer.getString(153), canvas.halfWidth - TextRenderer.measureText(TextRenderer.getString(153)) / 2, (canvas.halfHeight - 10), g, 1);
            TextRenderer.drawMarkupText(TextRenderer.getString(139), canvas.halfWidth - TextRenderer.measureText(TextRenderer.getString(139)) / 2, (canvas.halfHeight + 10), g, 1);
            TextRenderer.drawMarkupText(TextRenderer.getString(23), canvas.topMargin, canvas.bottomMargin, g, 2);
            TextRenderer.drawMarkupText(TextRenderer.getString(24), canvas.rightMargin - TextRenderer.measureText(TextRenderer.getString(24)), canvas.bottomMarginAlt, g, 2);
        } else {

            canvas.settings.draw(g);

            TextRenderer.drawMarkupText(TextRenderer.getString(9), canvas.halfWidth - TextRenderer.measureText(TextRenderer.getString(9)) / 2, 35, g, 2);
            TextRenderer.drawMarkupText(TextRenderer.getString(15), canvas.topMargin, canvas.bottomMargin, g, 2);
            TextRenderer.drawMarkupText(TextRenderer.getString(16), canvas.rightMargin - TextRenderer.measureText(TextRenderer.getString(16)), canvas.bottomMarginAlt, g, 2);

        }
    }

    public final void init() {
        canvas.settings.setItemsMode(labels, null, "", "", 0);
    }
}
