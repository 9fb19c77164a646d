package app;

import javax.microedition.lcdui.Graphics;

final class TextScreen extends ScrollText implements Screen {

    MainCanvas canvas;

    public TextScreen(MainCanvas canvas) {
        // Constructor bounds (y 20, height minus 60) differ from those set in init (y 30, height
        // minus 30).
        super("", 5, 20, canvas.getWidth() - 10, canvas.getHeight() - 60, "", "");

        try {
            setText(TextRenderer.getString(13), 0);
        } catch (Exception pe) {
        // A failed setText is logged only, leaving the scroller empty until init.
        MainCanvas.printLog("Scroller Init Exception "+pe.toString());
        }

        this.canvas = canvas;
    }

    public final void update() {
        // Scrolling works in both modes and is not cleared, so it repeats while held.
        if (canvas.isKeyDown(12)) {
            scrollUp();
        } else if (canvas.isKeyDown(13)) {
            scrollDown();
        }
        // running selects the flow: confirm starts scene 10, while otherwise keys 16 or 18 return
        // to scene 2.
        if (canvas.running) {

            if (canvas.isKeyDown(16) || canvas.isKeyDown(17)) {
                canvas.keyStates[16] = false;
                canvas.keyStates[17] = false;
                

                canvas.sceneId = 10;                
                canvas.scenes[canvas.sceneId].init();

                
                canvas.gameState.resetMatch();
                canvas.gameState.gameMode = 0;
                canvas.scenes[canvas.sceneId].update();
                // storySeen is written after scene 10 has already run one update. Loading first
                // keeps the other saved fields.
                canvas.dataLoader.loadState();
                canvas.dataLoader.storySeen = true;
                canvas.dataLoader.saveState();
                
               
            }
        } else {
            if (canvas.isKeyDown(16) || canvas.isKeyDown(18)) {
                canvas.keyStates[16] = false;
                canvas.keyStates[18] = false;
                canvas.sceneId = 2;                
                canvas.scenes[canvas.sceneId].init();
            }
        }
    }

    public final void paint(Graphics g) {
        canvas.drawBackground(g);
        paint2(g);        
        // The header is centred using textWidth with style 1, though it is drawn with style 2.
        TextRenderer.drawMarkupText(TextRenderer.getString(2), canvas.halfWidth - TextRenderer.textWidth(TextRenderer.getString(2), 1) / 2, 10, g, 2);
        if (canvas.running) {
            TextRenderer.drawMarkupText(TextRenderer.getString(14), canvas.topMargin, canvas.bottomMargin, g,2);
        } else {
            TextRenderer.drawMarkupText(TextRenderer.getString(16), canvas.rightMargin - TextRenderer.textWidth(TextRenderer.getString(16), 1), canvas.bottomMarginAlt, g,2);
        }
    }

    public final void init() {
        setBounds(5, 30, canvas.getWidth() - 10, canvas.getHeight() - 30);
        setTextWithFont(TextRenderer.getString(13), 0,1);
    }
}
