/*
 * Reads /tutorial.txt through TextCursor and checks its title, its ten lessons and the rewind. It
 * then replays each lesson's key values through BattleField's private eventOf and a StateTable.
 * Each lesson slot holds a start state in counts[0], its key values in values and the state
 * expected after each key in counts[1..level], where level is the key count. Labels are compared
 * with TextRenderer strings 10, 90 and 91 to 100, loaded once from the English file.
 */
package app;

import static org.junit.Assert.*;

import fight.BattleField;
import fight.StateTable;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

public class TutorialLessonsTest {
    @BeforeClass
    public static void strings() throws Exception {
        TextRenderer.loadTranslations("/FENGLISH.txt");
    }

    @Test
    public void readsTheTitleAndTheTenLessonsThenStopsAndRewinds() {
        TextCursor lessons = new TextCursor();
        assertTrue(lessons.load("/tutorial.txt"));
        assertEquals(TextRenderer.getString(10), lessons.source.name);
        assertEquals(TextRenderer.getString(90), lessons.source.value);
        for (int i = 0; i < 10; i++) {
            assertTrue(lessons.next());
            assertEquals(i, lessons.position);
            assertEquals(TextRenderer.getString(91 + i), lessons.source.settings.label);
        }
        // After the tenth next(), the last lesson's slot remains: one key, ending in state 20.
        assertEquals(1, lessons.source.settings.level);
        assertEquals(20, lessons.source.settings.counts[1]);
        // An eleventh next() fails and sets atEnd.
        assertFalse(lessons.next());
        assertTrue(lessons.atEnd);
        // After the rewind, the next next() yields position 0 again, which is lesson 0: start
        // state 1, key value 5, state 7 after that key.
        lessons.reset();
        assertTrue(lessons.next());
        assertEquals(0, lessons.position);
        assertEquals(TextRenderer.getString(91), lessons.source.settings.label);
        assertEquals(1, lessons.source.settings.counts[0]);
        assertEquals(5, lessons.source.settings.values[0]);
        assertEquals(7, lessons.source.settings.counts[1]);
    }

    // each lesson's keys, as the fight turns them into events, lead through the state table to the lesson's states
    @Test
    public void everyLessonIsDoneByItsKeysThroughTheFightsStateTable() throws Exception {
        BattleField battle = new BattleField(null);
        battle.specialCharges[0] = 2; // as the tutorial starts
        // eventOf is private, so reflection is used to turn a key value into the event fed to the
        // state table.
        Method eventOf = BattleField.class.getDeclaredMethod("eventOf", int.class);
        eventOf.setAccessible(true);
        StateTable table = new StateTable();
        TextCursor lessons = new TextCursor();
        lessons.load("/tutorial.txt");
        while (lessons.next()) {
            Slot lesson = lessons.source.settings;
            int last = lesson.counts[lesson.level];
            // a dodge lesson waits for the prompt and is done once its last but one state is reached
            battle.showDodgePrompt = last == 37 || last == 38;
            int state = lesson.counts[0];
            // A dodge lesson checks one key fewer than level. Each transition's value must equal
            // the next expected state.
            for (int k = 0; k < (battle.showDodgePrompt ? lesson.level - 1 : lesson.level); k++) {
                state = table.transition(state, (Integer) eventOf.invoke(battle, lesson.values[k])).value;
                assertEquals(lesson.label + " move " + k, lesson.counts[k + 1], state);
            }
        }
        // next() returned false after the tenth lesson, which leaves position at 9.
        assertEquals(9, lessons.position);
    }
}
