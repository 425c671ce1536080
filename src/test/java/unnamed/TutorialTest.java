/*
 * Plays the whole tutorial on a fresh device: the first release starts it, a pen hint at the
 * centre waits for a press held two ticks, then five dialogs each appear and are dismissed, and
 * the seen flag ends up stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class TutorialTest {

    private static final int PEN = 0xC03030;

    /**
     * The dialog is taken as shown when the pixel 2 px inside a centred 126 by 58 box has its fill
     * colour.
     */
    private static boolean dialogShown() {
        return Device.pixel((main.game.screenWidth - 126 >> 1) + 2, (main.game.screenHeight - 58 >> 1) + 2) == 0xA0DCC0;
    }

    /** True where the red moving cursor shows at the bottom edge, off its path to the centre. */
    private static boolean cursorAtBottom() {
        for (int x = 0; x < main.game.screenWidth; x++) {
            if (Device.pixel(x, main.game.screenHeight - 5) == 0xFF0000) {
                return true;
            }
        }
        return false;
    }

    private static int center() {
        return Device.pixel(main.game.screenWidth / 2, main.game.screenHeight / 2);
    }

    @Test
    public void tutorialPlaysOnceAndStoresTheSeenFlag() throws Exception {
        Device.start();
        int width = main.game.screenWidth;
        int height = main.game.screenHeight;
        Device.tap(30, 60);
        Device.ticks(10);
        assertEquals(PEN, center());
        // A tap on the centre icon is not the press the pen hint waits for.
        Device.tap(width - 100, height / 2);
        Device.ticks(10);
        assertEquals(PEN, center());
        // Held for two ticks, the press ends the pen hint.
        Device.press(30, 60);
        Device.ticks(2);
        assertTrue(center() != PEN);
        Device.release(30, 60);
        for (int dialog = 0; dialog < 5; dialog++) {
            // Up to 100 ticks for each dialog to appear; meanwhile the cursor must never reach the
            // bottom edge.
            for (int i = 0; i < 100 && !dialogShown(); i++) {
                Device.ticks(1);
                assertFalse(cursorAtBottom());
            }
            Device.ticks(5);
            assertTrue("dialog " + dialog + " waits", dialogShown());
            // Even dialogs are dismissed with a ring tap, odd ones with the bottom-left soft key.
            if (dialog % 2 == 0) {
                Device.tap(30, 60);
            } else {
                // A soft-key release, which TouchTutorial never lets go.
                Device.tap(10, height - 10);
            }
            Device.ticks(2);
        }
        // Afterwards the tutorial paints nothing, and record 1 of the Teaching store holds true.
        assertFalse(TouchTutorial.paintTutorial(Image.createImage(width, height).getGraphics()));
        RecordStore store = RecordStore.openRecordStore(main.settings.recordPrefix + "Teaching", false);
        assertTrue(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readBoolean());
        store.closeRecordStore();
    }
}
