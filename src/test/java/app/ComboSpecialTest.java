package app;

import static org.junit.Assert.*;

import fight.BattleField;
import fight.Puppet;

import org.junit.Test;

/**
 * Against the computer at its tournament timings: a held guard (3) takes every blow; a punch string landed in a row
 * shows its hits and its name; two knock-downs charge the special move, '#' plays it and its blow knocks down.
 */
public class ComboSpecialTest {
    @Test
    public void theGuardHoldsCombosShowTheirNameAndTheSpecialMoveHitsHard() throws Exception {
        FightDriver f = new FightDriver();
        f.toFirstRound();
        Flags g = f.game;
        BattleField b = g.battle;
        String[] shown = new String[1];
        int[] hits = new int[1], scene = new int[1], hurt = new int[1];
        // Polls every millisecond and keeps the highest combo count and cut-scene frame seen. Hurt
        // states 27..29 are counted per sample, so only a count of zero means anything.
        Thread watch = new Thread(() -> { // the combo banner is up for a few frames only
            while (true) {
                hits[0] = Math.max(hits[0], g.comboCount[1]);
                scene[0] = Math.max(scene[0], Puppet.scripts[0].frame);
                int s = f.player();
                if (s >= 27 && s <= 29)
                    hurt[0]++;
                // Records only the first banner after the canvas is ready, so a later combo cannot
                // overwrite it.
                if (shown[0] == null && f.canvas.initDone && b.comboHits > 0)
                    shown[0] = b.comboHits + " " + b.comboNames[MainCanvas.playerFighter][b.comboIndex];
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Daemon, because the loop never ends on its own and must not keep the JVM alive.
        watch.setDaemon(true);
        watch.start();

        assertTrue(f.holdUntil('3', () -> b.blockCount >= 5, 60000)); // the computer's blows on the guard
        assertEquals(0, hurt[0]); // none went through (27..29)

        long end = System.currentTimeMillis() + 60000;
        // Goes on until both the combo has shown and a special charge is stored, or 60 s pass.
        while ((shown[0] == null || b.specialCharges[0] == 0) && System.currentTimeMillis() < end) {
            // Walks in only below 100, not 110, so one approach does not stop right at the edge of
            // reach.
            if (b.getFighterDistance() > 110) // out of the third punch's reach
                f.holdUntil(Phone.LEFT, () -> b.getFighterDistance() <= 100, 2000);
            else if (f.opponent() == 24 || f.opponent() == 25)
                Phone.waitUntil(() -> f.opponent() != 24 && f.opponent() != 25, 5000); // until its guard drops
            else
                f.holdUntil(Phone.FIRE, () -> false, 80); // taps: each punch goes on from the last (7, 8, 9)
            Thread.sleep(80);
        }
        assertEquals("3 Fist Flurry", shown[0]); // strikes 7, 8, 9: string 101
        assertTrue(hits[0] >= 3);
        assertEquals(1, b.specialCharges[0]); // two knock-downs

        // The special move is taken from standing (1), so wait for it.
        Phone.waitUntil(() -> f.player() == 1, 5000);
        // Health before the special move, to measure its blow.
        int health = g.meterPanel.health;
        assertTrue(f.holdUntil('#', () -> b.specialActive, 2000));
        assertEquals(0, b.specialIndex);
        assertEquals(0, b.specialCharges[0]);
        Phone.waitUntil(() -> !b.specialActive, 10000);
        assertEquals(12, Puppet.scripts[0].frameCount); // from /brucelee_alert.txt
        assertEquals(11, scene[0]); // the cut scene ran to its last frame
        Phone.waitUntil(() -> g.meterPanel.health < health, 5000); // the blow of the special move
        assertEquals(health - 10, g.meterPanel.health); // resolveHit: the knock-down blow (15) taken in 29
        assertEquals(1, g.stateId); // back in the fight
        assertTrue(b.inputEnabled);
        Phone.waitUntil(() -> f.player() == 1, 5000);
        // A punch from standing reaches 7 again, so the keys work after the cut scene.
        assertTrue(f.holdUntil(Phone.FIRE, () -> f.player() == 7, 2000));
    }
}
