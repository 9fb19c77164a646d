/*
 * Menu screen that shows three localized mode labels in the shared canvas.settings list. update
 * runs once per frame. Key codes 12 and 13 call selectPrevious and selectNext, 18 returns to scene
 * 2, and 16 or 17 opens scene 7 with canvas.counter set to the chosen index.
 */
package app;

import javax.microedition.lcdui.Graphics;

final class ModeMenuScreen implements Screen {

    MainCanvas canvas;
    public String[] labels = new String[3];

    public ModeMenuScreen(MainCanvas canvas) {
         labels[0] =  TextRenderer.getString(17);
         labels[1] =  TextRenderer.getString(18);
         labels[2] =  TextRenderer.getString(19);
         
        this.canvas=canvas;
        // The constructor registers the labels with the background image and strings 15 and 16.
        // init later registers them again through setItemsMode with no image and empty captions,
        // and paint draws those two strings itself.
        canvas.settings.setItems(labels, canvas.backgroundImage, TextRenderer.getString(15), TextRenderer.getString(16));
    }

    public final void update() {
        if (canvas.isKeyDown(12)) {
            canvas.settings.selectPrevious();
            // Clearing the key state consumes the press, so the same press is not handled again on
            // the next update.
            canvas.keyStates[12] = false;
            return;
        } else if (canvas.isKeyDown(13)) {
            canvas.settings.selectNext();
            canvas.keyStates[13] = false;
            return;
        } else if (canvas.isKeyDown(18)) {
            canvas.sceneId = 2;
            canvas.scenes[canvas.sceneId].init();
            // This is assigned after the new scene's init, so the value 2 remains whatever init
            // left in settings.
            canvas.settings.selected = 2;
            canvas.keyStates[18] = false;
            return;
        } else if (canvas.isKeyDown(16) || canvas.isKeyDown(17)) {
            // Both keys are cleared together, so one press is not reused by the scene opened
            // below.
            canvas.keyStates[16] = false;
            canvas.keyStates[17] = false;
            // The branches differ only in counter. For example, index 1 opens scene 7 with counter
            // 1 and renderMode reset to 0. An index with no case leaves the scene unchanged.
            switch (canvas.settings.getSelected()) {
                case 0:
                    canvas.sceneId = 7;
                    canvas.counter = 0;
                    ModelScreen.renderMode=0;
                    canvas.scenes[canvas.sceneId].init();                  
                    break;
                case 1:
                    canvas.sceneId = 7;
                    canvas.counter = 1;
                    ModelScreen.renderMode=0;
                    canvas.scenes[canvas.sceneId].init();
                    break;
                case 2:
                    canvas.sceneId = 7;
                    canvas.counter = 2;
                    ModelScreen.renderMode=0;
                    canvas.scenes[canvas.sceneId].init();
                    break;
                case 3:
                    canvas.sceneId = 7;
                    canvas.counter = 3;
                    ModelScreen.renderMode=0;
                    canvas.scenes[canvas.sceneId].init();
                    break;
                case 4:
                    canvas.sceneId = 7;
                    canvas.counter = 4;
                    ModelScreen.renderMode=0;
                    canvas.scenes[canvas.sceneId].init();
                    break;
                case 5:
                    canvas.sceneId = 7;
                    canvas.counter = 5;
                    ModelScreen.renderMode=0;
                    canvas.scenes[canvas.sceneId].init();
                    break;
            }
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);
        canvas.drawMenuBackground(g);
        
        
        canvas.settings.draw(g);

TextRenderer.drawMarkupText(TextRenderer.getString(15), canvas.topMargin, canvas.bottomMargin, g, 2);
// Subtracting the measured width from rightMargin makes the string end exactly at that margin.
TextRenderer.drawMarkupText(TextRenderer.getString(16), canvas.rightMargin - TextRenderer.measureText(TextRenderer.getString(16)), canvas.bottomMarginAlt, g, 2);

    }

    public final void init() {        
        canvas.settings.setItemsMode(labels, null,"","",0);
    }
}
