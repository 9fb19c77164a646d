/*
 * Drives the game from the main menu into the fighter viewer (scene 7) and checks that it shows
 * the chosen fighter's text, animates it and scrolls. It then opens the same viewer again through
 * a fight's pause menu, and checks that leaving it returns to that menu with the clock unchanged.
 * scenes[7] is one object on both paths, so the `viewer` reference taken first is also the one
 * checked against the move list.
 */
package app;

import static org.junit.Assert.*;

import core.AnimatedModel;
import fight.Puppet;
import org.junit.Test;

public class FightersViewerTest {
    @Test
    public void viewerShowsTheChosenFighterAndComesBackAlsoFromThePauseMenu() throws Exception {
        Phone phone = new Phone();
        phone.toMainMenu(false);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitScene(6);
        // One step down the fighter list (scene 6) selects index 1, which is also the viewer's
        // index and the figure in Puppet.fighterFigures that the checks below watch.
        phone.press(Phone.DOWN);
        assertEquals("Shitomei", phone.canvas.settings.items[phone.canvas.settings.getSelected()]);
        phone.press(Phone.FIRE);
        phone.waitScene(7);
        ModelScreen viewer = (ModelScreen) phone.canvas.scenes[7];
        assertEquals(1, viewer.index);
        assertEquals(InfoScreensTest.words(TextRenderer.getString(29)), InfoScreensTest.words(String.join(" ", viewer.lines)));
        AnimatedModel model = Puppet.fighterFigures[1];
        int frame = model.frame;
        Phone.waitUntil(() -> model.frame != frame, 3000); // the model plays its move
        // m11 must clearly outweigh m21 in the canvas transform, so the model's vertical axis
        // stays close to screen vertical.
        assertTrue(phone.canvas.transform.m11 > 3 * Math.abs(phone.canvas.transform.m21)); // the camera keeps it upright
        phone.canvas.keyPressed(Phone.DOWN); // the text scrolls
        Phone.waitUntil(() -> viewer.firstLine == viewer.numberOfLines - viewer.visible, 3000);
        phone.canvas.keyReleased(Phone.DOWN);
        assertTrue(viewer.firstLine > 0);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitScene(6);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitScene(2);

        while (phone.canvas.settings.selected != 0) phone.press(Phone.UP);
        phone.toFight();
        phone.press(Phone.RIGHT_SOFT);
        // Read after pausing, so any change seen later comes from time spent in the viewer.
        byte seconds = phone.canvas.gameState.meterPanel.secondsLeft;
        // In the pause menu UP moves to the next entry, from Continue to Move list.
        phone.press(Phone.UP);
        phone.press(Phone.FIRE); // the move list of the player's fighter
        phone.waitScene(7);
        assertEquals(1, ModelScreen.renderMode);
        // The move list text for a fighter is string 84 plus its index.
        assertEquals(InfoScreensTest.words(TextRenderer.getString(84 + MainCanvas.playerFighter)),
                InfoScreensTest.words(String.join(" ", viewer.lines)));
        phone.press(Phone.RIGHT_SOFT);
        phone.waitScene(3);
        assertTrue(phone.canvas.pausedByHide);
        assertEquals("Move list", phone.canvas.settings.items[phone.canvas.settings.getSelected()]);
        assertEquals(seconds, phone.canvas.gameState.meterPanel.secondsLeft);
    }
}
