package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/** Starts the program on the headless device and drives it in place of the loop's thread. */
final class Device {

    private Device() {
    }

    /**
     * Starts the MIDlet the way the device does and waits until its canvas is shown, then stops the
     * loop and lets the device's last paint finish, so that tests step the ticks alone.
     */
    static void start() throws InterruptedException {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.main"});
        final CountDownLatch shown = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(shown::countDown);
        shown.await();
        main.game.stop();
        main.game.serviceRepaints();
    }

    /** Stores the tutorial's seen flag, as the tutorial's end does, and reads it back as the start does. */
    static void markTutorialSeen() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeBoolean(true);
        RecordStore store = RecordStore.openRecordStore(main.settings.recordPrefix + "Teaching", true);
        store.addRecord(bytes.toByteArray(), 0, 1);
        store.closeRecordStore();
        TouchTutorial.loadState();
    }

    /** The colour of a pixel on the device's screen. */
    static int pixel(int x, int y) {
        int[] argb = new int[1];
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xFFFFFF;
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            main.game.tick();
        }
    }

    static void press(int x, int y) {
        main.game.pointerPressed(x, y);
    }

    static void drag(int x, int y) {
        main.game.pointerDragged(x, y);
    }

    static void release(int x, int y) {
        main.game.pointerReleased(x, y);
    }

    static void tap(int x, int y) {
        press(x, y);
        release(x, y);
    }
}
