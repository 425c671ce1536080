package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A framed sprite, such as a skill icon, and the drawing helpers the game's sprites share.
 */
public class Sprite {

    /** The frame shown by each layer. */
    public final int[] frames;

    public Sprite(int layers) {
        frames = new int[layers];
    }

    public void setFrame(int layer, int frame) {
        frames[layer] = frame;
    }

    /** Draws the whole image with a MIDP 2.0 TRANS_* transform and an anchor. */
    public static void draw(Graphics g, Image image, int x, int y, int transform, int anchor) {
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    /** A filled box with a one-pixel border. */
    public static void drawBox(Graphics g, int x, int y, int width, int height, int fillColor, int borderColor) {
        g.setColor(fillColor);
        g.fillRect(x, y, width, height);
        g.setColor(borderColor);
        g.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * The point at the given angle, counter-clockwise from right as seen on screen (y grows
     * downward), and radius, times 256.
     */
    public static int[] polar(int degrees, int radius) {
        double radians = Math.toRadians(degrees);
        return new int[] {(int) Math.round(Math.cos(radians) * radius * 256),
                (int) Math.round(-Math.sin(radians) * radius * 256)};
    }
}
