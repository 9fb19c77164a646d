package app;

/** A tournament played with the keys as a player does: fights won by closing in and punching, left through the pause. */
final class TournamentKeys {
    static boolean fighting(MainCanvas c) {
        return c.sceneId == 3 && c.gameState.stateId == 1 && c.gameState.battle.inputEnabled && !c.pausedByHide;
    }

    /** Past a won match's closing words, the bios (scene 7) and the banners until the round is on. */
    static void toRound(Phone phone) throws Exception {
        MainCanvas c = phone.canvas;
        long end = System.currentTimeMillis() + 30000;
        while (!fighting(c)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no round: scene " + c.sceneId);
            if (c.sceneId == 7 || c.sceneId == 3 && c.gameState.stateId == 4) phone.press(Phone.FIRE);
            else Thread.sleep(20);
        }
    }

    /** Closes in and punches until the player has won one more match (a lost match fails). */
    static void winMatch(Phone phone) throws Exception {
        MainCanvas c = phone.canvas;
        FightDriver f = new FightDriver(phone);
        Match match = c.gameState.roundInfo;
        int wins = match.wins;
        long end = System.currentTimeMillis() + 150000;
        while (match.wins == wins) {
            if (System.currentTimeMillis() > end || match.result == 2) throw new AssertionError("match not won: scene " + c.sceneId
                    + " state " + c.gameState.stateId + " result " + match.result + " " + c.gameState.meterPanel.health);
            if (!fighting(c)) Thread.sleep(20);
            else f.punchDownTo(0, 2000);
        }
    }

    /** Pause menu (right soft), down to its last entry, quit, yes. */
    static void quit(Phone phone) throws Exception {
        toRound(phone);
        phone.press(Phone.RIGHT_SOFT);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
    }

    /** A field of a screen that keeps it to its own package. */
    static Object field(Object screen, String name) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The record as the store holds it now, read by a HighScoreStore of its own. */
    static core.HighScoreStore stored(Phone phone) {
        core.HighScoreStore store = new core.HighScoreStore(phone.canvas, "GAMEDATA");
        store.loadState();
        return store;
    }
}
