/*
 * Drives TouchTutorial's pointer handling with the seen flag stored, checking the key masks left
 * on main.player, disabled Controls, soft-key corners, the skill hotspot, touch zones and
 * painting. Pointer calls run on the test thread and ticks are stepped by hand, so each assertion
 * sees the masks at a known point of Game.tick.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Pointer input on a device where the tutorial was already seen. */
public class TouchTest {

    /**
     * As in Game.actionCode, game action -1 gives 1 << (9 + 1), bit 10, down to -7 at bit 16; the
     * hotspot's code 810 is bit 20.
     */
    private static final int UP = 1 << 10;
    private static final int DOWN = 1 << 11;
    private static final int LEFT = 1 << 12;
    private static final int RIGHT = 1 << 13;
    private static final int FIRE = 1 << 14;
    private static final int LEFT_SOFT = 1 << 15;
    private static final int RIGHT_SOFT = 1 << 16;
    private static final int STAR = 1 << 17;
    private static final int POUND = 1 << 18;
    private static final int HOTSPOT = 1 << 20;
    private static final int ICON = 0x303030;

    private static int width;
    private static int height;
    private static int centerX;
    private static int centerY;

    @BeforeClass
    public static void startSeen() throws Exception {
        Device.start();
        Device.markTutorialSeen();
        width = main.game.screenWidth;
        height = main.game.screenHeight;
        // Where the tests find the centre icon and number wheel.
        centerX = width - 100;
        centerY = height / 2;
        // The first release after the flag is read; the first test checks it started no tutorial.
        Device.tap(10, 10);
    }

    @Before
    public void newScreen() {
        main.player.screenState = 0;
        main.game.touchZones = null;
        main.overlay.showing = false;
        main.popup.open = false;
        // setState clears all three masks, so no key carries over between tests, whose order JUnit
        // doesn't fix.
        main.game.setState(0);
    }

    @Test
    public void seenFlagKeepsTheFirstReleaseFromStartingTheTutorial() {
        Device.ticks(2);
        // Still white where StartTest sees the tutorial's black bars.
        assertEquals(0xFFFFFF, Device.pixel(width / 2, 5));
        assertEquals(ICON, Device.pixel(centerX, centerY));
    }

    @Test
    public void ringDragSendsDirectionsAndTheReleaseLetsGo() {
        Device.press(40, 60);
        Device.drag(40, 5);
        // 55 px up from the press gives up, and of the four directions only up is disabled.
        assertEquals(UP, main.player.pendingMask);
        assertFalse(main.controls.upEnabled);
        assertTrue(main.controls.leftEnabled && main.controls.rightEnabled && main.controls.downEnabled);
        // On round to up-right: right after up.
        Device.drag(95, 5);
        assertEquals(RIGHT, main.player.pendingMask);
        assertFalse(main.controls.rightEnabled || main.controls.upEnabled);
        assertTrue(main.controls.leftEnabled && main.controls.downEnabled && main.controls.enabled);
        // Released before the game saw it: seen for one tick, then let go.
        Device.release(95, 5);
        assertEquals(RIGHT, main.player.pendingMask);
        // Game.tick sets held = pending = RIGHT, then pending &= ~pressed, RIGHT & ~RIGHT = 0.
        Device.ticks(1);
        assertEquals(RIGHT, main.player.heldMask);
        assertEquals(0, main.player.pendingMask);
    }

    @Test
    public void tapIsSeenForOneTickAndLongPressFiresOnce() {
        Device.tap(40, 60);
        Device.ticks(1);
        assertEquals(FIRE, main.player.heldMask);
        Device.ticks(1);
        assertEquals(0, main.player.heldMask | main.player.pendingMask);

        Device.press(40, 60);
        // FIRE appears during the third tick's TouchTutorial.update, after held was copied, so
        // held shows it on the fourth.
        Device.ticks(2);
        assertEquals(0, main.player.pendingMask);
        Device.ticks(1);
        assertEquals(FIRE, main.player.pendingMask);
        Device.ticks(1);
        assertEquals(FIRE, main.player.heldMask);
        // Ending a long press leaves no pressed bit, so FIRE isn't seen again.
        Device.release(40, 60);
        assertEquals(0, main.player.pendingMask | main.player.pressedMask);
    }

    @Test
    public void numberWheelSelectsKeysAndKeepsItOnTheEmptySlot() {
        Device.press(centerX, centerY);
        Device.drag(centerX + 50, centerY);
        assertEquals(POUND, main.player.pendingMask);
        // Up is the wheel's empty slot; reached by dragging, it keeps '#'.
        Device.drag(centerX, centerY - 50);
        assertEquals(POUND, main.player.pendingMask);
        // Back within 5 px of the centre, nothing is selected.
        Device.drag(centerX + 5, centerY);
        assertEquals(0, main.player.pendingMask);
        Device.release(centerX + 5, centerY);
    }

    @Test
    public void bottomCornersSendSoftKeysOnReleaseOrDrag() {
        Device.press(10, height - 10);
        assertEquals(0, main.player.pendingMask);
        Device.release(10, height - 10);
        assertEquals(LEFT_SOFT, main.player.pendingMask);
        main.game.setState(0);
        Device.tap(width - 10, height - 10);
        assertEquals(RIGHT_SOFT, main.player.pendingMask);
        main.game.setState(0);
        // A drag into the corner with no press also sends the soft key.
        Device.drag(12, height - 12);
        assertEquals(LEFT_SOFT, main.player.pendingMask);
    }

    @Test
    public void skillHotspotAndTouchZonesOnScreenSeven() {
        // Screen state 7 puts the skill hotspot at (30, 30); a press sends its key and icon frame
        // 14.
        main.player.screenState = 7;
        Device.press(30, 30);
        assertEquals(HOTSPOT, main.player.pendingMask);
        assertEquals(14, main.player.skillIcons[0].frames[0]);
        // Until the release, drags and ticks leave the hotspot's key alone.
        Device.drag(100, 30);
        Device.ticks(1);
        assertEquals(HOTSPOT, main.player.pendingMask);
        Device.release(100, 30);

        // Pressed again at once, the cooldown, at least 6 ticks in Skills, still runs: a message
        // and frame 15.
        Device.press(30, 30);
        assertEquals("\u6280\u80fd\u51b7\u5374\u4e2d", main.game.message);
        assertEquals(15, main.player.skillIcons[0].frames[0]);
        Device.release(30, 30);
        // 30 ticks outlast the longest cooldown in Skills, 20, so this tap works; the next expects
        // another message.
        Device.ticks(30);
        Device.tap(30, 30);
        assertEquals(14, main.player.skillIcons[0].frames[0]);
        Device.ticks(30);
        Device.tap(30, 30);
        assertEquals("\u9b54\u529b\u4e0d\u8db3", main.game.message);
        assertEquals(15, main.player.skillIcons[0].frames[0]);
        main.flags.skillsEnabled = false;
        Device.tap(30, 30);
        assertEquals(14, main.player.skillIcons[0].frames[0]);

        main.game.setState(0);
        // Rows are {id, x, y, width, height}: (110, 110) is in zone 3's 30 px square, giving key
        // '3', 1 << 3.
        main.game.touchZones = new int[][] {{3, 100, 100, 30, 30}, {8, 100, 150, 30, 30}};
        Device.press(110, 110);
        assertEquals(1 << 3, main.player.pendingMask);
        Device.release(110, 110);
        main.game.setState(0);
        Device.press(110, 160);
        assertEquals(0, main.player.pendingMask);
        Device.release(110, 160);
    }

    @Test
    public void menuPanelCornersSendSoftKeysUnlessOverlayOrPopupIsUp() {
        // With height 320 the 208 px panel spans (320 - 208) >> 1 = 56 to 264, so the taps land at
        // y 214.
        main.player.screenState = 9;
        int panelBottom = (height - 208 >> 1) + 208;
        Device.tap(90, panelBottom - 50);
        assertEquals(LEFT_SOFT, main.player.pendingMask);
        Device.tap(width - 20, panelBottom - 50);
        assertEquals(RIGHT_SOFT, main.player.pendingMask);
        main.game.setState(0);
        // While the overlay shows, and then while a popup is open, the corner taps must not set
        // the soft key's bit.
        main.overlay.showing = true;
        Device.tap(90, panelBottom - 50);
        assertEquals(0, main.player.pendingMask & LEFT_SOFT);
        main.overlay.showing = false;
        main.popup.open = true;
        Device.tap(width - 20, panelBottom - 50);
        assertEquals(0, main.player.pendingMask & RIGHT_SOFT);
    }

    @Test
    public void dragDirectionsSelectRingAndWheelSlots() {
        int[][] moves = {{50, 0}, {0, -50}, {-50, 0}, {0, 50}};
        int[] ring = {RIGHT, UP, LEFT, DOWN};
        // Wheel slots: '#', the empty slot 0, '*' and 1, the mask of key '0'.
        int[] wheel = {POUND, 0, STAR, 1};
        for (int i = 0; i < moves.length; i++) {
            Device.press(60, 60);
            Device.drag(60 + moves[i][0], 60 + moves[i][1]);
            assertEquals(ring[i], main.player.pendingMask);
            Device.release(60 + moves[i][0], 60 + moves[i][1]);
            main.game.setState(0);
            Device.press(centerX, centerY);
            Device.drag(centerX + moves[i][0], centerY + moves[i][1]);
            assertEquals(wheel[i], main.player.pendingMask);
            Device.release(centerX + moves[i][0], centerY + moves[i][1]);
            main.game.setState(0);
        }
    }

    @Test
    public void paintDrawsIconRingAndWheel() {
        // An offscreen image keeps the pixel checks off the device display.
        Image frame = Image.createImage(width, height);
        int[] argb = new int[1];
        TouchTutorial.paint(frame.getGraphics());
        frame.getRGB(argb, 0, 1, centerX, centerY, 1, 1);
        assertEquals(ICON, argb[0] & 0xFFFFFF);

        frame = Image.createImage(width, height);
        // A ring press held two ticks, then dragged up, is expected to paint 0x4070C0 20 px below
        // it.
        Device.press(60, 60);
        Device.ticks(2);
        Device.drag(60, 10);
        TouchTutorial.paint(frame.getGraphics());
        frame.getRGB(argb, 0, 1, 60, 80, 1, 1);
        assertEquals(0x4070C0, argb[0] & 0xFFFFFF);
        Device.release(60, 10);

        frame = Image.createImage(width, height);
        Device.press(centerX, centerY);
        TouchTutorial.paint(frame.getGraphics());
        frame.getRGB(argb, 0, 1, centerX, centerY + 60, 1, 1);
        assertEquals(ICON, argb[0] & 0xFFFFFF);
        Device.release(centerX, centerY);
    }

    @Test
    public void dialogShowsLongTextAPageAtATime() {
        Image frame = Image.createImage(width, height);
        // One line per page: "abcabcabc" wraps into 3 lines of "abc", so hasMore is 3 > 1, 3 > 2,
        // then 3 > 3, false.
        int lineWidth = TextMetrics.font.stringWidth("abc");
        Dialog.setActive(false);
        for (int page = 0; page < 3; page++) {
            Dialog.drawText(frame.getGraphics(), "abcabcabc", 0, 0, 0, lineWidth, TextMetrics.lineHeight);
            assertEquals(page < 2, Dialog.hasMore());
            Dialog.advance();
        }
        // setActive(false) restarts the next draw at page 0.
        Dialog.setActive(false);
        Dialog.drawText(frame.getGraphics(), "abcabcabc", 0, 0, 0, lineWidth, TextMetrics.lineHeight);
        assertTrue(Dialog.hasMore());
    }
}
