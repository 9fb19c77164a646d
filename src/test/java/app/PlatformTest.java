/*
 * Starts a phone from a device file whose platform name is just "Phone", then checks that the game
 * still reaches its main menu, takes device model 10 and builds its data loader.
 */
package app;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlatformTest {
    @Test
    public void aPhoneWithAShortPlatformNameStartsTheGameToo() throws Exception {
        Phone phone = new Phone("org/microemu/device/default/short-platform.xml");
        assertEquals("Phone", System.getProperty("microedition.platform"));
        phone.toMainMenu(false);
        assertEquals(10, phone.canvas.deviceModel); // no model of its list
        assertNotNull(phone.canvas.dataLoader);
    }
}
