package app;

/** Takes a new tournament from the MIDlet's start to its fights and plays them with the keys, as a player does. */
final class FightDriver {
    final Phone phone;
    final MainCanvas canvas;
    /**
     * Not final: it is read again once the main menu is up.
     */
    Flags game;

    FightDriver() throws Exception {
        this(new Phone());
    }

    FightDriver(Phone phone) {
        this.phone = phone;
        canvas = phone.canvas;
        game = canvas.gameState;
    }

    /** Main menu > Play > Tournament > story text > the one unlocked fighter; then both bios to round 1. */
    void toFirstRound() throws Exception {
        phone.toMainMenu(false);
        // The canvas's gameState may be another object by the main menu, so take it again.
        game = canvas.gameState;
        phone.press(Phone.FIRE);
        phone.waitScene(4);
        phone.press(Phone.FIRE);
        phone.waitScene(5);
        phone.press(Phone.FIRE);
        phone.waitScene(10);
        // Presses through the story pages for up to 10 s, while scene 10 stays up.
        long end = System.currentTimeMillis() + 10000;
        while (canvas.sceneId == 10 && System.currentTimeMillis() < end)
            phone.press(Phone.FIRE);
        toRound();
    }

    /** Past the bios of the player and the opponent (scene 7) to the fight's round on. */
    void toRound() throws Exception {
        // Each of the two bios may show as scene 7 or be passed already, so a fight that has begun
        // ends the wait too.
        for (int bio = 0; bio < 2; bio++) {
            Phone.waitUntil(() -> canvas.sceneId == 7 || fighting(), 20000);
            if (canvas.sceneId == 7)
                phone.press(Phone.FIRE);
        }
        try {
            Phone.waitUntil(this::fighting, 20000);
        } catch (AssertionError e) {
            // Scene, state and status show where the way to the fight stopped.
            throw new AssertionError("no fight: scene " + canvas.sceneId + " state " + game.stateId + "/" + game.subStep + " " + MainCanvas.statusMessage);
        }
    }

    boolean fighting() {
        return canvas.sceneId == 3 && game.stateId == 1 && game.battle.inputEnabled;
    }

    int player() {
        return game.battle.states[0].state;
    }

    int opponent() {
        return game.battle.states[1].state;
    }

    /** Holds the key while the condition is false, up to the time given; true if it came to hold. */
    boolean holdUntil(int key, Phone.Condition condition, long millis) throws Exception {
        // The key stays down until the condition holds or time runs out. finally always releases
        // it, so no key stays held into the next step.
        canvas.keyPressed(key);
        try {
            Phone.waitUntil(condition, millis);
            return true;
        } catch (AssertionError timedOut) {
            return false;
        } finally {
            canvas.keyReleased(key);
        }
    }

    /** Punches, a tap as each punch ends and the opponent's guard drops, until its health is at most the given value. */
    void punchDownTo(int health, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (game.meterPanel.health > health && System.currentTimeMillis() < end) {
            // Walks in only past 130, and only to 100, so the punches stay in reach.
            if (game.battle.getFighterDistance() > 130)
                holdUntil(Phone.LEFT, () -> game.battle.getFighterDistance() <= 100, 2000);
            else if (opponent() == 24 || opponent() == 25)
                Phone.waitUntil(() -> opponent() != 24 && opponent() != 25, 5000);
            else if (holdUntil(Phone.FIRE, () -> player() == 7, 300))
                Phone.waitUntil(() -> player() != 7, 3000);
        }
    }
}
