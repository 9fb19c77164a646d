package app;

import static org.junit.Assert.*;

import fight.BattleField;
import fight.Puppet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The fight's rules as BattleField drives them, one frame at a time on a clock of the test's own: the game's loop
 * is held in the first round, the input codes are those Flags hands on from the keys.
 */
public class FightRulesTest {
    static FightDriver f;
    static Flags g;
    static BattleField b;
    /**
     * The test's own clock, started from the game's elapsed time so the fight goes on from where
     * the loop left it.
     */
    static long t;

    @BeforeClass
    public static void inTheFirstRound() throws Exception {
        f = new FightDriver();
        f.toFirstRound();
        g = f.game;
        b = g.battle;
        // With the loop held, only step() moves the fight. The pause lets a frame already under
        // way finish before the clock is read.
        f.canvas.suspended = true;
        Thread.sleep(200);
        t = g.game.elapsedTime;
    }

    @AfterClass
    public static void resume() {
        f.canvas.suspended = false;
    }

    @Before
    public void bothStandApart() {
        // Every test starts with both standing 300 apart, full meters, no special charge and no
        // blocks.
        b.prepareRound();
        b.setDifficulty(0);
        put(0, 1);
        put(1, 1);
        apart(300);
        g.meterPanel.energy = 100;
        g.meterPanel.health = 100;
        b.specialCharges[0] = 0;
        b.blockCount = 0;
    }

    static Puppet puppet(int fighter) {
        return fighter == 0 ? g.fighter1 : g.fighter2;
    }

    static void put(int fighter, int state) {
        b.states[fighter].state = state;
        b.setMotion(state, puppet(fighter));
    }

    static void apart(int d) {
        b.posX[0] = d / 2;
        // Centred on 0: apart(300) gives 150 and -150.
        b.posX[1] = d / 2 - d;
        b.posZ[0] = b.posZ[1] = 0;
    }

    static void step(int input) throws Exception {
        // One step is 20 ms. The AI times below are counted in these steps, so 300 ms is 15 steps.
        t += 20;
        b.step(t, input, g.fighter1, g.fighter2);
        // Both sides' blows are settled in the same step.
        g.resolveHit(0);
        g.resolveHit(1);
        g.fighter1.transform(f.canvas.transformB); // the figures' frames, as the loop moves them
        g.fighter2.transform(f.canvas.transformB);
    }

    /** The fighter's motion reaches its end. */
    static void done(int fighter) {
        // Marks the motion as ended, so the next step takes the waiting input.
        puppet(fighter).finished = true;
    }

    /** The fighter's strike reaches its frame of impact. */
    static void impact(int fighter) {
        Puppet p = puppet(fighter);
        // Sets the figure to the hit frame of its current state, so the next step judges the blow.
        p.figures[p.motionIndex].frame = b.hitFrames[p.fighter][b.states[fighter].state];
    }

    @Test
    public void eachInputStartsItsMoveFromStanding() throws Exception {
        // Pairs of {input, state reached from standing}. For example, 5 starts the punch 7, and 0
        // stays in 1.
        int[][] moves = {{5, 7}, {1, 11}, {7, 6}, {8, 5}, {9, 24}, {4, 3}, {6, 2}, {2, 22}, {11, 21}, {10, 1}, {0, 1}};
        for (int[] m : moves) {
            put(0, 1);
            step(m[0]);
            assertEquals("input " + m[0], m[1], b.states[0].state);
        }
        put(0, 1);
        b.specialCharges[0] = 1; // '#' while charged: the special move
        step(10);
        assertTrue(b.specialActive);
        assertEquals(0, b.specialCharges[0]);
        b.specialActive = false;
    }

    @Test
    public void stringsGoOnAtTheEndOfEachMotion() throws Exception {
        // Each row gives the state to start in, then pairs of {input at the motion's end, state
        // after}. For example, 7, then 5 gives 8, 5 gives 9, and no input returns to 1.
        int[][] strings = {{7, 5, 8, 5, 9, 0, 1}, {11, 1, 13, 1, 15}, {6, 5, 10, 1, 14, 0, 6}, {5, 1, 12}};
        for (int[] s : strings) {
            put(0, s[0]);
            apart(100);
            for (int k = 1; k < s.length; k += 2) {
                done(0);
                step(s[k]);
                assertEquals(s[k + 1], b.states[0].state);
            }
        }
        put(0, 7); // a press made during a motion is kept for its end
        step(5);
        assertEquals(7, b.states[0].state);
        done(0);
        step(0);
        assertEquals(8, b.states[0].state);

        put(0, 24); // the guard key held: the next guard starts in the frame the last one ends
        done(0);
        step(9);
        assertEquals(24, b.states[0].state);
        assertFalse(puppet(0).finished);
    }

    @Test
    public void aStrikeThatMissesStartsTheStringAnew() throws Exception {
        put(0, 7);
        impact(0);
        step(0); // out of reach at 300
        assertEquals(100, g.meterPanel.health);
        done(0);
        step(5);
        assertEquals(7, b.states[0].state);
    }

    @Test
    public void blowsLandAreGuardedOrDodgedByTheDamageTable() throws Exception {
        apart(100);
        put(1, 7); // a punch lands: hurt 27, 3
        impact(1);
        step(0);
        assertEquals(27, b.states[0].state);
        // Energy loses each blow's damage: 100 - 3 = 97, then 97 - 5 = 92.
        assertEquals(97, g.meterPanel.energy);
        put(1, 8); // the second at once: 27 again, 5
        impact(1);
        step(0);
        assertEquals(92, g.meterPanel.energy);
        step(0);
        assertEquals(92, g.meterPanel.energy); // each blow is taken once

        // Calls the @Before setup directly to reset between cases.
        bothStandApart();
        apart(100);
        put(1, 9); // the third punch knocks down: 28, 10
        impact(1);
        step(0);
        assertEquals(28, b.states[0].state);
        assertEquals(90, g.meterPanel.energy);

        bothStandApart();
        apart(100);
        put(1, 13); // Shitomei's kicks weigh more: 27, 5 + 6
        impact(1);
        step(0);
        assertEquals(89, g.meterPanel.energy);

        bothStandApart();
        apart(100);
        put(0, 24); // a guard takes the punch: 25, nothing lost
        put(1, 7);
        impact(1);
        step(0);
        assertEquals(25, b.states[0].state);
        assertTrue(b.blocked);
        assertEquals(1, b.blockCount);
        assertEquals(100, g.meterPanel.energy);

        bothStandApart();
        apart(100);
        put(0, 24); // and the heavy one: 1
        put(1, 9);
        impact(1);
        step(0);
        assertEquals(99, g.meterPanel.energy);

        bothStandApart();
        apart(100);
        put(0, 38); // a dodge: it misses
        put(1, 11);
        impact(1);
        step(0);
        assertEquals(38, b.states[0].state);
        assertEquals(100, g.meterPanel.energy);
    }

    @Test
    public void theDodgePromptShowsForKicksAndFourAndSixDodge() throws Exception {
        int[][] dodges = {{4, 38}, {6, 37}};
        for (int[] d : dodges) {
            bothStandApart();
            apart(150);
            // Opponent in a kick (11) at 150 apart.
            put(1, 11);
            step(0);
            assertTrue(b.showDodgePrompt);
            step(d[0]);
            assertEquals(d[1], b.states[0].state);
        }
        bothStandApart();
        apart(100);
        put(1, 7);
        step(0);
        assertFalse(b.showDodgePrompt);
        assertTrue(b.showBlockPrompt);
    }

    @Test
    public void theComputerClosesInStrikesAndGuardsOnItsTimes() throws Exception {
        // Times in ms: strike after 1000, guard after 500, close in after 300.
        b.setAi(1000, 500, 300, 200);
        b.resetTimers();
        long start = t;
        while (b.states[1].state != 3)
            step(0);
        // The 40 ms window allows for the step size.
        assertTrue(t - start >= 300 && t - start < 340); // closes in after aiMove
        // Lets the approach finish before the strike is timed.
        while (b.getFighterDistance() > 120)
            step(0);
        put(1, 1);
        b.resetTimers();
        start = t;
        while (b.states[1].state == 1)
            step(0);
        assertTrue(t - start >= 1000 && t - start < 1040); // strikes after aiAttack
        int s = b.states[1].state;
        // The computer's strike is one of these.
        assertTrue(s == 6 || s == 7 || s == 9 || s == 11);

        bothStandApart();
        // Huge strike and move times leave only the guard at 500 to test.
        b.setAi(100000, 500, 100000, 0);
        apart(100);
        b.resetTimers();
        start = t;
        put(0, 7);
        step(0);
        assertEquals(1, b.states[1].state); // within aiDefend of the round's start: no guard
        while (t - start < 500)
            step(0);
        assertEquals(24, b.states[1].state); // then it guards the coming blow
        put(1, 1);
        put(0, 7);
        step(0);
        assertEquals(1, b.states[1].state); // not again within aiDefend
    }
}
