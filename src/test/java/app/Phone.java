package app;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet headless in MicroEmulator and presses its keys as a player does. */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final MainCanvas canvas;

    Phone() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "app.Mobile3DevMIDlet"});
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != null, 20000);
        canvas = ((Mobile3DevMIDlet) MIDletBridge.getCurrentMIDlet()).canvas;
    }

    interface Condition {
        boolean holds();
    }

    static void waitUntil(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    void waitScene(int sceneId) throws Exception {
        waitUntil(() -> canvas.sceneId == sceneId, 20000);
    }

    void press(int key) throws Exception {
        canvas.keyPressed(key);
        Thread.sleep(120);
        canvas.keyReleased(key);
        Thread.sleep(60);
    }

    /** From the start to the main menu: language, sound question ("yes" or "no"), title, loading. */
    void toMainMenu(boolean sound) throws Exception {
        waitScene(16);
        press(FIRE);
        waitScene(1);
        press(sound ? LEFT_SOFT : RIGHT_SOFT);
        press(FIRE);
        waitScene(2);
    }
}
