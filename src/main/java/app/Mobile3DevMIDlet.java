/*
 * MIDlet entry point that owns the single MainCanvas and shows it on start and resume. On pause it
 * moves a running game (scene 3) into its options menu, records the pause time and stops sounds.
 * It then stops the scene 1 player and clears held keys.
 */
package app;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Mobile3DevMIDlet extends MIDlet {

    public MainCanvas canvas;
    public Display display;

    public Mobile3DevMIDlet() {
        System.gc();
        canvas = new MainCanvas(this);
    }

    public final void startApp() {
        display = Display.getDisplay(this);
        if (display.getCurrent() != canvas) // a resume leaves the canvas as it is
            display.setCurrent(canvas);
        resumeRequest();
    }
 
    public final void pauseApp() {       

        // pausedByHide keeps repeated pauseApp calls from opening the menu twice. It is set before
        // openOptionsMenu, so it stays set even if that call throws.
        if (!canvas.pausedByHide && canvas.sceneId == 3) {
            try {
                canvas.pausedByHide = true;
                canvas.gameState.openOptionsMenu();
                canvas.pauseTime = System.currentTimeMillis();
                if (canvas.gameState != null) {
                    canvas.gameState.stopSound((byte) -1);
                }
            } catch (Exception e) {
                MainCanvas.statusMessage = e.toString();
            }
        }
        try {
            if (canvas.sceneId == 1 && canvas.soundPlayer != null)
                canvas.soundPlayer.stop();
        } catch (Exception exc) {}

        System.gc();
        Runtime.getRuntime().gc(); 
        canvas.clearKeys();

        // Tells the platform the MIDlet is now paused, after sounds are stopped and keys cleared.
        notifyPaused();        
    }

    public final void quit(boolean unconditional) {
        destroyApp(unconditional);
    }

    public final void destroyApp(boolean unconditional) {               
        notifyDestroyed();    
    }
}
