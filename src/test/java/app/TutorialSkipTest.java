/*
 * Opens the tutorial from the Play menu and confirms both carousel picks. It then skips all ten
 * lessons with the left soft key, once to take the text (subStep 1 to 2) and once to skip. After
 * the last lesson the practice (subState 4) starts with the opponent's input off. Key 0 turns that
 * input on, and the opponent then leaves state 1; a second press turns it off again.
 */
package app;

import static org.junit.Assert.*;

import org.junit.Test;

public class TutorialSkipTest {
    // the left soft key skips a lesson once its text is taken; past the last lesson the practice fight goes on
    @Test
    public void skippedLessonsLeadToThePracticeWhoseOpponentKeyZeroTurnsOffAndOn() throws Exception {
        Phone phone = new Phone();
        MainCanvas c = phone.canvas;
        phone.toMainMenu(false);
        phone.press(Phone.FIRE);
        phone.waitScene(4);
        // The item below the first in the Play menu opens the tutorial.
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitScene(10);
        CharacterCarousel pick = (CharacterCarousel) c.scenes[10];
        // There is one confirmation per pick, each waiting until the carousel is ready and not yet
        // confirmed.
        for (int who = 0; who < 2; who++) {
            Phone.waitUntil(() -> pick.ready && !pick.confirmed, 20000);
            phone.press(Phone.FIRE);
        }
        phone.waitScene(3);
        Flags f = c.gameState;
        for (int i = 0; i < 10; i++) {
            int lesson = i;
            // Waits until the lesson's text shows at the expected position before skipping it.
            Phone.waitUntil(() -> f.subState == 1 && f.subStep == 1 && f.tutorialFlow.position == lesson, 20000);
            phone.press(Phone.LEFT_SOFT);
            Phone.waitUntil(() -> f.subStep == 2, 5000);
            phone.press(Phone.LEFT_SOFT);
        }
        Phone.waitUntil(() -> f.subState == 4, 20000);
        assertTrue(f.tutorialFlow.atEnd);
        assertFalse(f.battle.inputEnabled); // the opponent stands idle
        phone.press('0');
        assertTrue(f.battle.inputEnabled);
        Phone.waitUntil(() -> f.battle.states[1].state != 1, 20000); // and fights
        phone.press('0');
        assertFalse(f.battle.inputEnabled);
    }
}
