package app;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet headless in MicroEmulator and presses its keys as a player does. */
final class Phone {
    /**
     * Key codes passed straight to the canvas's keyPressed and keyReleased.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final MainCanvas canvas;

    Phone() throws Exception {
        // Uses the test class path's loader, so the static fields the tests read are the game's
        // own.
        Headless.main(new String[] {"--usesystemclassloader", "app.Mobile3DevMIDlet"});
        // The MIDlet starts on another thread; wait for it.
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != null, 20000);
        canvas = ((Mobile3DevMIDlet) MIDletBridge.getCurrentMIDlet()).canvas;
    }

    interface Condition {
        boolean holds();
    }

    static void waitUntil(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            // An AssertionError, so a timeout fails the test like any assertion.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    void waitScene(int sceneId) throws Exception {
        waitUntil(() -> canvas.sceneId == sceneId, 20000);
    }

    void press(int key) throws Exception {
        canvas.keyPressed(key);
        // Held for time and two frames so the game loop sees the key down; the release is given
        // the same.
        Thread.sleep(120);
        frames(2);
        canvas.keyReleased(key);
        Thread.sleep(60);
        frames(2);
    }

    /** Waits until the game loop has begun n more frames (a slow machine may run few in a key's press). */
    void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            long at = canvas.elapsedTime;
            // A suspended game runs no frames, so that also ends the wait.
            waitUntil(() -> canvas.elapsedTime != at || canvas.suspended, 10000);
        }
    }

    /** From the start to the main menu: language, sound question ("yes" or "no"), title, loading. */
    void toMainMenu(boolean sound) throws Exception {
        waitScene(16);
        press(FIRE);
        waitScene(1);
        // LEFT_SOFT answers yes to sound, RIGHT_SOFT no.
        press(sound ? LEFT_SOFT : RIGHT_SOFT);
        press(FIRE);
        waitScene(2);
    }

    /** From the main menu into the first tournament fight (story, fighter, both move lists) until its clock runs. */
    void toFight() throws Exception {
        press(FIRE);
        waitScene(4);
        press(FIRE);
        waitScene(5);
        press(FIRE);
        waitScene(10);
        long end = System.currentTimeMillis() + 30000;
        // FIRE leads through story and move lists until the fight runs; no key is pressed once it
        // has begun.
        while (canvas.sceneId != 3 || !canvas.gameState.meterPanel.timerRunning) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no fight");
            if (canvas.sceneId != 3) press(FIRE);
            else Thread.sleep(20);
        }
    }

    /** The MMAPI state of a MidiPlayer's player (Player.STARTED while it plays). */
    static int midiState(core.MidiPlayer midi) {
        try {
            java.lang.reflect.Field player = core.MidiPlayer.class.getDeclaredField("player");
            player.setAccessible(true);
            return ((javax.microedition.media.Player) player.get(midi)).getState();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the MIDlet on the host's file record store under home (its user.home): what one start saves, the next finds. */
    Phone(java.io.File home) throws Exception {
        // Set before the start, so the file store lies under home.
        System.setProperty("user.home", home.getPath());
        Headless.main(new String[] {"--rms", "file", "--usesystemclassloader", "app.Mobile3DevMIDlet"});
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != null, 20000);
        canvas = ((Mobile3DevMIDlet) MIDletBridge.getCurrentMIDlet()).canvas;
    }

    /** Starts the MIDlet on the phone that the device descriptor (a resource) describes. */
    Phone(String device) throws Exception {
        Headless.main(new String[] {"--device", device, "--usesystemclassloader", "app.Mobile3DevMIDlet"});
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != null, 20000);
        canvas = ((Mobile3DevMIDlet) MIDletBridge.getCurrentMIDlet()).canvas;
    }

    /** Runs main(home) of the class in a JVM of its own, to its end: a start of the game that is then closed. */
    static void runApart(Class<?> session, java.io.File home) throws Exception {
        java.io.File log = new java.io.File(home, session.getSimpleName() + ".log");
        Process jvm = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), session.getName(), home.getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        // A JVM still running after 150 seconds is killed.
        boolean ended = jvm.waitFor(150, java.util.concurrent.TimeUnit.SECONDS);
        jvm.destroyForcibly();
        // ended is checked first: exitValue of a process that has not ended would throw.
        if (!ended || jvm.exitValue() != 0) {
            StringBuilder failed = new StringBuilder(session.getSimpleName() + " apart failed:");
            // Only the lines the run marked with "APART " go into the failure; ISO-8859-1 reads
            // any byte without a decoding error.
            for (String line : java.nio.file.Files.readAllLines(log.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1))
                if (line.startsWith("APART ")) failed.append('\n').append(line.substring(6));
            throw new AssertionError(failed.toString());
        }
    }

    /** The main of a class run apart: the steps on a phone started on the store in args[0]; what fails is printed. */
    static void apart(String[] args, Steps steps) {
        try {
            steps.run(new Phone(new java.io.File(args[0])));
            // System.exit ends the JVM whatever threads remain; runApart reads exit code 0 as
            // success.
            System.exit(0);
        } catch (Throwable t) {
            System.out.println("APART " + t);
            for (StackTraceElement at : t.getStackTrace())
                if (at.getClassName().startsWith("app.")) System.out.println("APART   at " + at);
            System.exit(1);
        }
    }

    interface Steps {
        void run(Phone phone) throws Exception;
    }
}
