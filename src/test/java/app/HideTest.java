/*
 * Calls pauseApp and startApp through MicroEmulator's MIDletAccess, as a host does on hide and
 * show, first at the title and then three times during a fight. A hidden fight lands in its pause
 * menu (pausedByHide) with the music stopped. After startApp it stays there with the clock frozen
 * until the player continues. The music then comes back only if the sound setting still asks for
 * music.
 */
package app;

import static org.junit.Assert.*;

import javax.microedition.media.Player;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The host hides the game (pauseApp) and shows it again (startApp), as when its window is minimised and restored. */
public class HideTest {
    @Test
    public void theTitleAndAFightHiddenAndRestoredGoOnAndTheFightWaitsInItsPauseMenu() throws Exception {
        Phone phone = new Phone();
        phone.waitScene(16);
        phone.press(Phone.FIRE);
        phone.waitScene(1);
        phone.press(Phone.LEFT_SOFT); // sound: the title
        MIDletAccess host = MIDletBridge.getMIDletAccess();
        host.pauseApp();
        host.startApp();
        // Gives the loop time to run again after startApp before the key is pressed.
        Thread.sleep(300);
        phone.press(Phone.FIRE); // a key still leads on
        phone.waitScene(2);

        phone.toFight();
        Flags fight = phone.canvas.gameState;
        // The music must be playing first, so that stopping it on hide can be seen.
        Phone.waitUntil(() -> Phone.midiState(fight.bgm) == Player.STARTED, 5000);
        host.pauseApp();
        assertTrue(phone.canvas.pausedByHide);
        assertEquals("Continue", phone.canvas.settings.items[0]);
        assertNotEquals(Player.STARTED, Phone.midiState(fight.bgm));
        host.startApp();
        int seconds = fight.meterPanel.secondsLeft;
        // Longer than one second of the fight clock, so a clock still running would show a change.
        Thread.sleep(1500);
        assertFalse(phone.canvas.suspended);
        assertTrue(phone.canvas.pausedByHide);
        assertEquals(seconds, fight.meterPanel.secondsLeft); // the clock holds
        phone.press(Phone.FIRE); // continue
        assertFalse(phone.canvas.pausedByHide);
        Phone.waitUntil(() -> Phone.midiState(fight.bgm) == Player.STARTED, 5000);
        Phone.waitUntil(() -> fight.meterPanel.secondsLeft < seconds, 3000); // the round goes on

        host.pauseApp();
        host.startApp();
        assertTrue(phone.canvas.pausedByHide);
        // Two UPs move from Continue (entry 0) to the sound entry (entry 2). FIRE cycles it from
        // music to effects, and two DOWNs return to Continue.
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE); // sound: effects
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE); // continue: no music now
        assertFalse(phone.canvas.pausedByHide);
        assertTrue(Flags.sfxMode);
        Thread.sleep(500);
        // Gives the music time to restart, so its staying stopped is meaningful.
        assertNotEquals(Player.STARTED, Phone.midiState(fight.bgm));
    }
}
