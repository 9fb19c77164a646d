package app;

import static org.junit.Assert.*;

import org.junit.Test;

public class QuickMatchTest {
    @Test
    public void eightSecondMatchesRunUntilOneIsLostThenTheWinsEnterTheQuickMatchTable() throws Exception {
        Phone phone = new Phone();
        MainCanvas c = phone.canvas;
        phone.toMainMenu(false);
        phone.press(Phone.FIRE);
        phone.waitScene(4);
        TutorialTest.choose(phone, TextRenderer.getString(157));
        phone.waitScene(10);
        Flags f = c.gameState;
        assertEquals(4, f.gameMode);
        assertEquals(8, f.meterPanel.secondsLeft);
        assertAi(f, 4000, 0, 0, 0);
        assertEquals(1, f.roundInfo.scorer.defaultRounds);
        CharacterCarousel pick = (CharacterCarousel) c.scenes[10];
        Phone.waitUntil(() -> pick.ready && !pick.confirmed && pick.showGauges, 20000);
        // key 3 held while the fighter stands; then a turn each way still ends with the fighter in place
        c.keyPressed('3');
        phone.frames(3);
        c.keyReleased('3');
        phone.press(Phone.RIGHT);
        Phone.waitUntil(() -> pick.ready && pick.selected == 1 && pick.liftY == 120, 20000);
        phone.press(Phone.LEFT);
        Phone.waitUntil(() -> pick.ready && pick.selected == 0 && pick.liftY == 120, 20000);
        phone.press(Phone.FIRE);
        Phone.waitUntil(() -> fighting(c), 30000);
        assertAi(f, 4000, 4000, 4000, 4000); // the first round's computer, as the round starts it
        SurvivalTest.attackWhile(phone, () -> fighting(c));
        Phone.waitUntil(() -> f.roundInfo.wins == 1, 10000); // the player's 8 seconds won the match
        Phone.waitUntil(() -> fighting(c), 30000);
        assertEquals(8, f.meterPanel.secondsLeft);
        // the player lets the next match go: on its clock or the computer's blows, it is lost
        Phone.waitUntil(() -> f.stateId == 4 && f.subStep == 2, 40000);
        assertEquals(2, f.roundInfo.result);
        c.keyPressed(Phone.FIRE); // held through the "Continue?" count: the name entry takes it in its first frame
        phone.waitScene(14);
        c.keyReleased(Phone.FIRE);
        assertTrue(c.quickMatchTable); // the quick-match table
        assertEquals(1, c.dataLoader.scores[10]);
        assertEquals(0, c.dataLoader.scores[11]); // recorded once
        assertEquals("BRUCE", new String(c.dataLoader.altNames, 50, 5));
        assertEquals(0, c.dataLoader.scores[0]);
        phone.press(Phone.LEFT_SOFT);
        phone.waitScene(2);
    }

    static boolean fighting(MainCanvas c) {
        return c.sceneId == 3 && c.gameState.stateId == 1 && c.gameState.battle.inputEnabled;
    }

    static void assertAi(Flags f, int attack, int defend, int move, int wait) {
        assertArrayEquals(new int[] {attack, defend, move, wait},
                new int[] {f.battle.aiAttack, f.battle.aiDefend, f.battle.aiMove, f.battle.aiWait});
    }
}
