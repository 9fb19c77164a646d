/*
 * Fights the first tournament round through FightDriver. It first checks the start: fighters 0 and
 * 1, full bars, the timer running and an AI attack of 2400. It then checks each movement key by
 * the player's state and position. Next it punches until the computer has both guarded one punch
 * and taken one for 3 damage. Finally it sets difficulty 5 and loops until the player has guarded,
 * dodged and been struck. Each loop samples health, energy or the block count before acting, so
 * that a change afterwards is credited to that action, and each loop is bounded by a wall-clock
 * deadline.
 */
package app;

import static org.junit.Assert.*;

import fight.BattleField;

import org.junit.Test;

/** Play > Tournament > story > fighter: the first fight, its keys, hits, guards, dodges and the computer. */
public class TournamentFightTest {
    @Test
    public void theFirstFightIsFoughtWithTheKeysAgainstTheComputer() throws Exception {
        FightDriver f = new FightDriver();
        f.toFirstRound();
        Flags g = f.game;
        BattleField b = g.battle;
        assertEquals(0, MainCanvas.playerFighter);
        assertEquals(1, MainCanvas.opponentFighter);
        assertEquals("1", g.roundLabel); // the "Round 1" banner ran
        assertTrue(g.meterPanel.timerRunning);
        assertEquals(100, g.meterPanel.energy);
        assertEquals(100, g.meterPanel.health);
        assertEquals(2400, b.aiAttack); // the first opponent's level

        int x = b.posX[0];
        // RIGHT moves the player back: x grows by more than 30 and the player's state becomes 2.
        assertTrue("back", f.holdUntil(Phone.RIGHT, () -> b.posX[0] > x + 30 && f.player() == 2, 3000));
        int d = b.getFighterDistance();
        // Closing in is measured by the distance shrinking by more than 30.
        assertTrue("forward", f.holdUntil(Phone.LEFT, () -> b.getFighterDistance() < d - 30, 3000));
        int z = b.posZ[0];
        // UP changes z and puts the player in state 22.
        assertTrue("side step", f.holdUntil(Phone.UP, () -> b.posZ[0] != z && f.player() == 22, 3000));
        assertTrue("crouch", f.holdUntil(Phone.DOWN, () -> f.player() == 5, 3000));

        // the computer closes in at its level's pace; the player's punches meet its guard, then land
        Phone.waitUntil(() -> f.opponent() == 3, 5000);
        boolean aiGuarded = false, landed = false;
        long end = System.currentTimeMillis() + 20000;
        while (!(aiGuarded && landed) && System.currentTimeMillis() < end) {
            int health = g.meterPanel.health;
            // Punches only from player state 1, with the computer in state 1 or 6 and within 130,
            // so that each punch can either meet a guard or land.
            if (f.player() == 1 && (f.opponent() == 1 || f.opponent() == 6) && b.getFighterDistance() <= 130) {
                f.holdUntil(Phone.FIRE, () -> f.player() == 7, 500); // one punch
                // Stops at the punch's end or at computer state 25 (a guard, counted only with
                // blocked set) or 27 (a hit).
                Phone.waitUntil(() -> f.player() != 7 || f.opponent() == 25 || f.opponent() == 27, 3000);
                aiGuarded |= f.opponent() == 25 && b.blocked;
                if (f.opponent() == 27) {
                    // Health must drop by exactly 3 from the value sampled before the punch.
                    assertEquals("a punch's damage", 3, health - g.meterPanel.health);
                    landed = true;
                }
                // Lets the punch finish so that the next pass starts from a standing player.
                Phone.waitUntil(() -> f.player() != 7, 3000);
            }
            // The short sleep keeps the poll from spinning.
            Thread.sleep(2);
        }
        assertTrue("the computer guards", aiGuarded);
        assertTrue("the player's punch lands", landed);

        // a quicker opponent's blows: the player guards one, dodges one, takes one
        b.setDifficulty(5);
        boolean guarded = false, dodged = false, struck = false;
        end = System.currentTimeMillis() + 30000;
        while (!(guarded && dodged && struck) && System.currentTimeMillis() < end) {
            int a = f.opponent(), energy = g.meterPanel.energy, blocks = b.blockCount;
            // Only opponent states 7 to 15 are treated as blows; any other state tries nothing.
            if (a >= 7 && a <= 15) {
                if (!guarded) {
                    // Key 3 is held through one blow, and a blockCount above the sample means that
                    // blow was guarded.
                    f.holdUntil('3', () -> f.opponent() < 7 || f.opponent() > 15, 3000);
                    guarded = b.blockCount > blocks;
                } else if (!dodged && b.showDodgePrompt) {
                    f.holdUntil('4', () -> f.player() == 38, 500);
                    Phone.waitUntil(() -> f.opponent() != a, 3000); // that blow, not the kicks chained to it
                    // Unchanged energy after that blow counts as a dodge.
                    dodged = g.meterPanel.energy == energy;
                } else {
                    // Takes the blow with no key, and any loss of energy counts as struck.
                    Phone.waitUntil(() -> f.opponent() < 7 || f.opponent() > 15, 3000);
                    struck |= g.meterPanel.energy < energy;
                }
            }
            Thread.sleep(2);
        }
        assertTrue("the player guards", guarded);
        assertTrue("the player dodges", dodged);
        assertTrue("the computer's blow lands", struck);
        // The round is still in state 1 after all the blows.
        assertEquals(1, g.stateId);
    }
}
