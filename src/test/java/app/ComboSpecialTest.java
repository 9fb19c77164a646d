package app;

import static org.junit.Assert.*;

import fight.BattleField;
import fight.Puppet;

import org.junit.Test;

/** A punch string landed in a row shows its hits and its name; two knock-downs charge the special move, '#' plays it. */
public class ComboSpecialTest {
    @Test
    public void combosShowTheirNameAndTheSpecialMovePlaysItsCutScene() throws Exception {
        FightDriver f = new FightDriver();
        f.toFirstRound();
        Flags g = f.game;
        BattleField b = g.battle;
        String[] shown = new String[1];
        int[] hits = new int[1], scene = new int[1];
        Thread watch = new Thread(() -> { // the combo banner is up for a few frames only
            while (true) {
                hits[0] = Math.max(hits[0], g.comboCount[1]);
                scene[0] = Math.max(scene[0], Puppet.scripts[0].frame);
                if (shown[0] == null && f.canvas.initDone && b.comboHits > 0)
                    shown[0] = b.comboHits + " " + b.comboNames[MainCanvas.excludedIndex][b.comboIndex];
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watch.setDaemon(true);
        watch.start();
        b.setAi(b.aiAttack, 60000, b.aiMove, b.aiWait); // an opponent slow to guard, so that whole strings land
        long end = System.currentTimeMillis() + 60000;
        while ((shown[0] == null || b.specialCharges[0] == 0) && System.currentTimeMillis() < end) {
            f.punchDownTo(g.meterPanel.health - 1, 3000); // a punch lands (7); back and punch (8); punch again (9)
            f.canvas.keyPressed(Phone.RIGHT);
            long back = System.currentTimeMillis() + 1000;
            while (f.player() != 2 && System.currentTimeMillis() < back)
                Thread.sleep(2);
            f.canvas.keyPressed(Phone.FIRE);
            f.canvas.keyReleased(Phone.RIGHT);
            if (f.holdUntil(Phone.FIRE, () -> f.player() == 9, 2000))
                Phone.waitUntil(() -> f.player() != 9, 3000);
        }
        assertEquals("3 Fist Flurry", shown[0]); // strikes 7, 8, 9: string 101
        assertTrue(hits[0] >= 3);
        assertEquals(1, b.specialCharges[0]); // two knock-downs

        Phone.waitUntil(() -> f.player() == 1, 5000);
        int health = g.meterPanel.health;
        assertTrue(f.holdUntil('#', () -> b.specialActive, 2000));
        assertEquals(0, b.specialIndex);
        assertEquals(0, b.specialCharges[0]);
        Phone.waitUntil(() -> !b.specialActive, 10000);
        assertEquals(12, Puppet.scripts[0].frameCount); // from /brucelee_alert.txt
        assertEquals(11, scene[0]); // the cut scene ran to its last frame
        Phone.waitUntil(() -> g.meterPanel.health < health, 5000); // the blow of the special move
        assertEquals(health - 3, g.meterPanel.health); // resolveHit: a blow taken on recovery (29)
        assertEquals(1, g.stateId); // back in the fight
        assertTrue(b.inputEnabled);
        assertTrue(f.holdUntil(Phone.FIRE, () -> f.player() == 7, 2000));
    }
}
