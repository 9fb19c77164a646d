package app;

import static org.junit.Assert.*;

import org.junit.Test;

public class SurvivalTest {
    @Test
    public void oneRoundFightsFollowUntilOneIsLostThenTheWinsEnterTheSurvivalTable() throws Exception {
        Phone phone = new Phone();
        MainCanvas c = phone.canvas;
        phone.toMainMenu(false);
        phone.press(Phone.FIRE);
        phone.waitScene(4);
        TutorialTest.choose(phone, TextRenderer.getString(11));
        phone.waitScene(14); // the survival table, with its own start
        phone.press(Phone.FIRE);
        phone.waitScene(10);
        Flags f = c.gameState;
        assertEquals(2, f.gameMode);
        assertEquals(90, f.meterPanel.secondsLeft);
        QuickMatchTest.assertAi(f, 500, 3000, 3000, 3000);
        assertEquals(1, f.roundInfo.scorer.defaultRounds);
        CharacterCarousel pick = (CharacterCarousel) c.scenes[10];
        Phone.waitUntil(() -> pick.ready && !pick.confirmed, 20000);
        phone.press(Phone.FIRE);
        Phone.waitUntil(() -> QuickMatchTest.fighting(c), 30000);
        Phone.waitUntil(() -> f.meterPanel.energy < 100, 40000); // the computer lands a blow first
        attackWhile(phone, () -> QuickMatchTest.fighting(c));
        Phone.waitUntil(() -> f.roundInfo.wins == 1, 10000); // one round won the fight
        byte energy = f.meterPanel.energy;
        Phone.waitUntil(() -> QuickMatchTest.fighting(c), 30000);
        assertEquals(energy, f.meterPanel.energy); // the player's health goes on into the next fight
        assertEquals(100, f.meterPanel.health);
        assertEquals(3, f.roundInfo.limit); // each win moves the run's limit on: only a lost fight ends it
        // the player lets the computer's blows end the run
        Phone.waitUntil(() -> c.sceneId == 13, 130000);
        assertEquals(2, f.roundInfo.result);
        assertFalse(c.quickMatchTable || c.tournamentTable); // the survival table
        Thread.sleep(300); // the name entry's first frame
        phone.press(Phone.FIRE);
        phone.waitScene(14);
        assertEquals(1, c.dataLoader.scores[0]);
        assertEquals(0, c.dataLoader.scores[10]);
        phone.press(Phone.LEFT_SOFT);
        phone.waitScene(2);
    }

    // closes in and kicks while the condition holds
    static void attackWhile(Phone phone, Phone.Condition on) throws Exception {
        MainCanvas c = phone.canvas;
        while (on.holds()) {
            if (c.gameState.battle.getFighterDistance() > 115) {
                c.keyPressed(Phone.LEFT);
                TutorialTest.waitQuietly(() -> !on.holds() || c.gameState.battle.getFighterDistance() <= 100, 1500);
                c.keyReleased(Phone.LEFT);
            } else
                phone.press('1');
        }
    }
}
