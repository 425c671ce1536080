/*
 * Boots the MIDlet on the headless device, checks that the game canvas is current and its top row
 * white, then shows that pointer input reaches TouchTutorial.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void startShowsTheGameAndPointerInputReachesTheOverlay() throws Exception {
        Device.start();
        assertSame(main.game, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        Device.ticks(2);
        assertEquals(0xFFFFFF, Device.pixel(main.game.screenWidth / 2, 5));
        // A drag and release at the left, with an empty in-memory record store and so no seen
        // flag.
        Device.press(20, 100);
        Device.drag(30, 100);
        Device.release(30, 100);
        Device.ticks(2);
        // The first release starts the tutorial, whose black bars grow from the top and bottom.
        assertEquals(0, Device.pixel(main.game.screenWidth / 2, 5));
    }
}
