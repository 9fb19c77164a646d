/*
 * Plays the tutorial lesson by lesson. After both fighter picks, each lesson's text is taken with
 * the left soft key, then MOVES[i] is tried until subState leaves 1, and each lesson must end in
 * subState 2. Once every lesson is done, the right soft key and two menu choices (strings 45 and
 * 23) return to the main menu. choose and waitQuietly are also used by other tests.
 */
package app;

import static org.junit.Assert.*;

import org.junit.Test;

public class TutorialTest {
    // the keys a player presses for each lesson of /tutorial.txt; the dodges are held until the prompt shows
    static final String[] MOVES = {"5", "555", "1", "11", "81", "751", "3", "4", "6", "#"};

    @Test
    public void lessonsRunOneByOneThenTheTutorialEndsInTheMenus() throws Exception {
        Phone phone = new Phone();
        MainCanvas c = phone.canvas;
        phone.toMainMenu(false);
        phone.press(Phone.FIRE);
        phone.waitScene(4);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitScene(10);
        Flags f = c.gameState;
        // Mode 1 is already set on the fighter choice.
        assertEquals(1, f.gameMode);
        CharacterCarousel pick = (CharacterCarousel) c.scenes[10];
        for (int who = 0; who < 2; who++) {
            Phone.waitUntil(() -> pick.ready && !pick.confirmed, 20000);
            phone.press(Phone.FIRE);
        }
        phone.waitScene(3);
        assertEquals("Tutorial", f.tutorialFlow.source.name);
        for (int i = 0; i < MOVES.length; i++) {
            int lesson = i;
            Phone.waitUntil(() -> f.subState == 1 && f.subStep == 1 && f.tutorialFlow.position == lesson, 20000);
            assertEquals(TextRenderer.getString(91 + i), f.tutorialFlow.source.settings.label);
            phone.press(Phone.LEFT_SOFT);
            Phone.waitUntil(() -> f.subStep == 2, 5000);
            if (i == 6) // the lesson's setup: the opponent punches at the player
                Phone.waitUntil(() -> f.battle.states[1].state == 7, 10000);
            long end = System.currentTimeMillis() + 20000;
            // Attempts repeat until subState leaves 1, bounded by 20 seconds.
            while (f.subState == 1 && System.currentTimeMillis() < end) {
                // Lessons 7 and 8 press and hold their single key for up to 15 s instead of
                // tapping it.
                if (i == 7 || i == 8) {
                    c.keyPressed(MOVES[i].charAt(0));
                    waitQuietly(() -> f.subState != 1, 15000);
                    c.keyReleased(MOVES[i].charAt(0));
                } else {
                    // The other lessons tap each key of the sequence in order (for example "751"
                    // for lesson 5), then allow 1.5 s.
                    for (char key : MOVES[i].toCharArray())
                        phone.press(key);
                    waitQuietly(() -> f.subState != 1, 1500);
                }
            }
            assertEquals("lesson " + i + " done", 2, f.subState);
        }
        Phone.waitUntil(() -> f.subState == 4, 10000);
        assertTrue(f.tutorialFlow.atEnd);
        phone.press(Phone.RIGHT_SOFT);
        choose(phone, TextRenderer.getString(45));
        choose(phone, TextRenderer.getString(23));
        phone.waitScene(2);
    }

    /**
     * Waits like Phone.waitUntil but swallows its timeout AssertionError, so the caller checks the
     * condition again itself.
     */
    static void waitQuietly(Phone.Condition condition, long millis) throws Exception {
        try {
            Phone.waitUntil(condition, millis);
        } catch (AssertionError timedOut) {
        }
    }

    // moves the menu shown to the item and selects it
    static void choose(Phone phone, String item) throws Exception {
        Menu menu = phone.canvas.settings;
        // At most six DOWN presses are made, and the assert after the loop catches an item never
        // reached.
        for (int n = 0; n < 6 && !item.equals(menu.items[menu.getSelected()]); n++)
            phone.press(Phone.DOWN);
        assertEquals(item, menu.items[menu.getSelected()]);
        phone.press(Phone.FIRE);
    }
}
