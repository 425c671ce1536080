package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's full-screen canvas and its loop. Pointer input goes to TouchTutorial, which turns it
 * into key masks on main.player; each tick the game takes those masks in.
 */
public class Game extends Canvas implements Runnable {

    /** TouchTutorial's long press, more than 2 ticks, then takes about half a second. */
    public static final int TICK_MILLIS = 170;

    public int screenWidth;
    public int screenHeight;
    /** Rows {id, x, y, width, height}: the current screen's on-screen keys, null while it has none. */
    public int[][] touchZones = null;
    public int state = 0;
    public String message = null;
    public int messageColor = 0;
    public int messageTicks = 0;
    private volatile Thread loop;

    public Game() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    /**
     * The one-bit key mask of a key code or game action: '0' to '9' are bits 0 to 9, -1 to -7 (up,
     * down, left, right, fire and the two soft keys) bits 10 to 16, '*' bit 17, '#' bit 18, the
     * centre icon 500 bit 19 and the skill hotspot 810 bit 20. Any other code gives 0.
     */
    public int actionCode(int code) {
        if (code >= KEY_NUM0 && code <= KEY_NUM9) {
            return 1 << (code - KEY_NUM0);
        }
        if (code >= -7 && code <= -1) {
            return 1 << (9 - code);
        }
        switch (code) {
            case KEY_STAR:
                return 1 << 17;
            case KEY_POUND:
                return 1 << 18;
            case 500:
                return 1 << 19;
            case 810:
                return 1 << 20;
        }
        return 0;
    }

    public boolean isKeyHeld(int mask) {
        return (main.player.heldMask & mask) != 0;
    }

    /** A new state starts with no keys held. */
    public void setState(int state) {
        this.state = state;
        main.player.pendingMask = 0;
        main.player.heldMask = 0;
        main.player.pressedMask = 0;
    }

    public void showMessage(String text, int color, int ticks) {
        message = text;
        messageColor = color;
        messageTicks = ticks;
    }

    public void start() {
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    /** Stops the loop and waits until its thread has ended. */
    public void stop() {
        Thread thread = loop;
        loop = null;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }
    }

    public void run() {
        while (loop == Thread.currentThread()) {
            tick();
            try {
                Thread.sleep(TICK_MILLIS);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * One tick: the game sees what touch input holds down now, plus keys released before it saw
     * them, which are then let go. Then the touch overlay updates and the frame is painted.
     */
    public void tick() {
        main.player.heldMask = main.player.pendingMask;
        main.player.pendingMask &= ~main.player.pressedMask;
        main.player.pressedMask = 0;
        Skills.tick();
        TouchTutorial.update();
        repaint();
        serviceRepaints();
        if (messageTicks > 0) {
            messageTicks--;
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (messageTicks > 0) {
            g.setColor(messageColor);
            g.drawString(message, screenWidth / 2, screenHeight / 4, Graphics.TOP | Graphics.HCENTER);
        }
        if (!TouchTutorial.paintTutorial(g)) {
            TouchTutorial.paint(g);
        }
    }

    protected void pointerPressed(int x, int y) {
        TouchTutorial.onPointerPressed(x, y);
    }

    protected void pointerReleased(int x, int y) {
        TouchTutorial.onPointerReleased(x, y);
    }

    protected void pointerDragged(int x, int y) {
        TouchTutorial.onPointerDragged(x, y);
    }
}
