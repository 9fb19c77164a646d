package app;

import javax.microedition.lcdui.Graphics;

final class SelectionScreen extends ScrollText implements Screen {

    private MainCanvas canvas;

    public SelectionScreen(MainCanvas canvas) {

        // The constructor viewport is 35 px shorter than the screen; init later resizes it to 30
        // px shorter.
        super("", 5, 30, MainCanvas.screenWidth - 10, MainCanvas.screenHeight - 35, "", "");
        this.canvas = canvas;
    }

    public final void update() {



        try {
            if (canvas.isKeyDown(17) || canvas.isKeyDown(16)) {
                // The high-score table opens only for gameMode 0 with a new score; otherwise it
                // returns to scene 2 with the first item selected.
                if (canvas.dataLoader.isNewHighScore(canvas.tournamentScore, 1) == true && canvas.gameState.gameMode == 0) {
                    canvas.sceneId = 13;
                    canvas.tournamentTable=true;
                    canvas.gameState.endingPage = 0;
                    canvas.scenes[canvas.sceneId].init();
                } else {
                    canvas.sceneId = 2;
                    canvas.gameState.endingPage = 0;
                    canvas.scenes[canvas.sceneId].init();
                    canvas.settings.selected = 0;
                }
                // Keys are cleared only after the scene switch; any exception is swallowed for the
                // frame.
                canvas.keyStates[17] = false;
                canvas.keyStates[16] = false;
            }
            // Scroll keys are not cleared, so scrolling repeats every update while held.
            if (canvas.isKeyDown(12)) {
                scrollUp();
            } else if (canvas.isKeyDown(13)) {
                scrollDown();
            }
        } catch (Exception er) {
        }
    }

    public final void paint(Graphics g) {
        try {
            paint2(g);
            TextRenderer.drawMarkupText(TextRenderer.getString(14), canvas.topMargin, canvas.bottomMargin, g,1);
        } catch (Exception er) {
        }
    }

    public final void init() {
        try {
            setBoundsAndFont(5, 30, MainCanvas.screenWidth - 10, MainCanvas.screenHeight - 30,1);
           
                // Lines are replaced only when result is 1; otherwise the previous text stays.
                if (canvas.gameState.roundInfo.result == 1) 
                    setLines(canvas.gameState.messageLines, 0,1);               
               

        } catch (Exception er) {
        }
    }
}
