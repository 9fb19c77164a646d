/*
 * Follows one fight's pause menu. The right soft key pauses it, using the same pausedByHide flag
 * as a hide, and the clock holds. The sound entry cycles and its setting is saved on continue.
 * Quit asks Yes or No, with No selected first, before going back to the main menu.
 */
package app;

import static org.junit.Assert.*;

import core.HighScoreStore;
import org.junit.Test;

public class PauseMenuTest {
    @Test
    public void pauseHoldsTheFightResumeGoesOnQuitAsksFirst() throws Exception {
        Phone phone = new Phone();
        phone.toMainMenu(true);
        phone.toFight();
        HealthHud hud = phone.canvas.gameState.meterPanel;
        Menu menu = phone.canvas.settings;
        phone.press(Phone.RIGHT_SOFT);
        assertTrue(phone.canvas.pausedByHide);
        assertArrayEquals(new String[] {"Continue", "Move list", "Sound: music", "Quit"}, menu.items);
        byte seconds = hud.secondsLeft;
        // Spans more than two seconds of the fight clock, so a running clock would change.
        Thread.sleep(2200);
        assertEquals(seconds, hud.secondsLeft);

        // Two UPs go from Continue (entry 0) to the sound entry (entry 2).
        phone.press(Phone.UP); // in this menu up goes to the next entry
        phone.press(Phone.UP);
        phone.press(Phone.FIRE); // the sound entry cycles the same setting
        assertEquals("Sound: effects", menu.items[2]);
        assertFalse(Flags.musicMode);
        assertTrue(Flags.sfxMode);
        phone.press(Phone.FIRE);
        assertEquals("Sound: off", menu.items[2]);
        assertFalse(Flags.musicMode || Flags.sfxMode);
        // Two more steps, off to music and music to effects, complete the cycle.
        phone.press(Phone.FIRE);
        phone.press(Phone.FIRE);
        assertEquals("Sound: effects", menu.items[2]);

        // Two DOWNs return from the sound entry to Continue.
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE); // continue: the clock goes on from where it stood, the setting is saved
        assertFalse(phone.canvas.pausedByHide);
        // Allows for one tick between continuing and this read.
        assertTrue(hud.secondsLeft >= seconds - 1);
        Phone.waitUntil(() -> hud.secondsLeft < seconds, 3000);
        HighScoreStore saved = new HighScoreStore(phone.canvas, "GAMEDATA");
        saved.loadState();
        assertEquals(2, saved.soundMode);

        phone.press(Phone.RIGHT_SOFT);
        // DOWN from Continue wraps to Quit, entry 3.
        phone.press(Phone.DOWN); // wraps to the last entry: quit
        phone.press(Phone.FIRE);
        assertTrue(Flags.quitConfirm);
        assertArrayEquals(new String[] {"Yes", "No"}, menu.items);
        // No is selected first, so the next FIRE answers No.
        assertEquals(1, menu.selected);
        phone.press(Phone.FIRE); // no: back to the pause menu
        assertFalse(Flags.quitConfirm);
        assertEquals("Quit", menu.items[menu.getSelected()]);
        assertEquals(3, phone.canvas.sceneId);
        phone.press(Phone.FIRE);
        // With two entries, UP from No lands on Yes.
        phone.press(Phone.UP);
        phone.press(Phone.FIRE); // yes: to the menus
        phone.waitScene(2);
        assertFalse(phone.canvas.pausedByHide);
        assertFalse(Flags.quitConfirm);
    }
}
