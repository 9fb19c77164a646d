package app;

import static org.junit.Assert.*;

import javax.microedition.media.Player;
import org.junit.Test;

public class HideTest {
    @Test
    public void hidingTheGameInAFightPausesItAndTheMusicComesBackWithTheSetting() throws Exception {
        Phone phone = new Phone();
        phone.toMainMenu(true);
        phone.toFight();
        Flags fight = phone.canvas.gameState;
        Phone.waitUntil(() -> Phone.midiState(fight.bgm) == Player.STARTED, 5000);
        phone.canvas.hideNotify();
        assertTrue(phone.canvas.pausedByHide);
        assertEquals("Continue", phone.canvas.settings.items[0]);
        assertNotEquals(Player.STARTED, Phone.midiState(fight.bgm));
        phone.canvas.showNotify();
        assertTrue(phone.canvas.pausedByHide);
        phone.press(Phone.FIRE); // continue
        assertFalse(phone.canvas.pausedByHide);
        Phone.waitUntil(() -> Phone.midiState(fight.bgm) == Player.STARTED, 5000);

        phone.canvas.midlet.pauseApp();
        assertTrue(phone.canvas.pausedByHide);
        assertNotEquals(Player.STARTED, Phone.midiState(fight.bgm));
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE); // sound: effects
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE); // continue: no music now
        assertFalse(phone.canvas.pausedByHide);
        assertTrue(Flags.sfxMode);
        Thread.sleep(500);
        assertNotEquals(Player.STARTED, Phone.midiState(fight.bgm));
    }
}
