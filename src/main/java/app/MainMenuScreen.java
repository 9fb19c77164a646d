package app;

import javax.microedition.lcdui.Graphics;

/**
 * Top-level menu. phase 0 browses the nine items and phase 1 is the exit confirmation.
 */
final class MainMenuScreen implements Screen {

    MainCanvas canvas;
    int phase = 0;
    /**
     * Array positions must match the case numbers in update, e.g. index 8 is exit.
     */
    public String[] labels = new String[9];

    public MainMenuScreen(MainCanvas canvas) {
        labels[0] = TextRenderer.getString(1);
        labels[1] = TextRenderer.getString(2);
        labels[2] = TextRenderer.getString(3);
        labels[3] = TextRenderer.getString(4);
        labels[4] = TextRenderer.getString(5);
        labels[5] = TextRenderer.getString(6);
        labels[6] = TextRenderer.getString(7);
        labels[7] = TextRenderer.getString(154);
        labels[8] = TextRenderer.getString(8);
        this.canvas=canvas;
        canvas.settings.setItemsMode(labels, canvas.backgroundImage, "","",1);
    }

    public final void update() {
        switch (phase) {
            case 0:
                // Keys 1 and 2 are neither acted on nor cleared, so while either is held no other
                // key below is handled.
                if (canvas.isKeyDown(1)) {
                    return;
                } else if (canvas.isKeyDown(2)) {
                    return;
                } else if (canvas.isKeyDown(12)) {
                    canvas.settings.selectPrevious();
                    canvas.keyStates[12] = false;
                    return;
                } else if (canvas.isKeyDown(13)) {
                    canvas.settings.selectNext();
                    canvas.keyStates[13] = false;
                    return;
                } else if (canvas.isKeyDown(18)) {                    
                    canvas.keyStates[18] = false;
                    return;
                } else if (canvas.isKeyDown(16) || canvas.isKeyDown(17)) {

                    canvas.keyStates[16] = false;
                    canvas.keyStates[17] = false;
                    // Lighting is reset on every confirm, including exit.
                    canvas.light.setParallelLightDirection(Flags.axisZ);
                    canvas.light.setParallelLightIntensity(8192);
                    canvas.light.setAmbientIntensity(1638);                     
                    switch (canvas.settings.getSelected()) {
                        case 0:
                             canvas.sceneId = 4;                            
                            canvas.scenes[canvas.sceneId].init();
                            break;
                        case 1:
                            canvas.running = false;
                            canvas.sceneId = 5;                            
                            canvas.scenes[canvas.sceneId].init();
                            break;
                        case 2:
                            canvas.running = false;
                            canvas.sceneId = 6;                            
                            canvas.scenes[canvas.sceneId].init();
                            // The selection is reset after init for scenes 6 and 15 only.
                            canvas.settings.selected=0;
                            break;
                        case 3:
                            canvas.sceneId = 8;  
                            canvas.scenes[canvas.sceneId].init();
                            break;
                        case 4:
                            canvas.sceneId = 14;
                            canvas.tournamentTable=true;                            
                            canvas.scenes[canvas.sceneId].init();
                            canvas.ready=false;
                            break;
                        case 5:
                            canvas.sceneId = 15;                                                     
                            canvas.scenes[canvas.sceneId].init();
                            canvas.settings.selected=0;
                            break;
                        case 6:
                            canvas.sceneId = 9;
                            // Scenes 9 for items 6 and 7 are the same; showCredits must be set
                            // before init.
                            canvas.showCredits = false;
                            canvas.scenes[canvas.sceneId].init(); 
                            break;
                        case 7:
                            canvas.sceneId = 9;
                            canvas.showCredits = true;
                            canvas.scenes[canvas.sceneId].init();                            
                            break;
                        case 8:
                            //Exit game
                            phase = 1;
                            break;
                    }
                }
                break;
            case 1:
                // In phase 1, key 16 always takes this first branch, so only key 18 reaches the
                // else-if below.
                if (canvas.isKeyDown(16) || canvas.isKeyDown(17)) {
                    canvas.keyStates[16] = false;
                    canvas.keyStates[17] = false;
                    canvas.dataLoader.loadState();
                    // Neither flag gives 0, music (with or without sfx) gives 1, and sfx alone
                    // gives 2.
                    if(!Flags.musicMode && !Flags.sfxMode)
                        canvas.dataLoader.soundMode = 0;
                    else if(Flags.musicMode)
                        canvas.dataLoader.soundMode = 1;
                    else if(Flags.sfxMode)
                        canvas.dataLoader.soundMode = 2;
                    // Saved before quit so the sound mode persists.
                    canvas.dataLoader.saveState();                    
                     canvas.midlet.quit(true);
                } else if (canvas.isKeyDown(16) || canvas.isKeyDown(18)) {
                    canvas.keyStates[16] = false;
                    canvas.keyStates[18] = false;
                    // Cancelling returns to scene 2 and resets phase, so the next visit starts on
                    // the list.
                    canvas.sceneId = 2;
                    canvas.scenes[canvas.sceneId].init();
                    canvas.settings.selected=0;
                    phase = 0;
                }
                break;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);
        if (phase == 0) {
            canvas.drawMenuBackground(g);
            
            canvas.settings.draw(g);

            TextRenderer.drawMarkupText(TextRenderer.getString(15), canvas.topMargin, canvas.bottomMargin, g, 2);
        } else {
            canvas.drawMenuBackground(g);
            TextRenderer.drawMarkupText(TextRenderer.getString(40), (canvas.halfWidth -  (TextRenderer.measureText(TextRenderer.getString(40)) / 2)), canvas.halfHeight, g, 1);
            TextRenderer.drawMarkupText(TextRenderer.getString(23), canvas.topMargin, canvas.bottomMargin, g, 2);
            TextRenderer.drawMarkupText(TextRenderer.getString(24), canvas.rightMargin - TextRenderer.measureText(TextRenderer.getString(24)), canvas.bottomMarginAlt, g, 2);
        }
    }

    public final void init() {
        canvas.settings.setItemsMode(labels, null, "","",0);
    }
}
