package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's dialog text: wrapped character by character and shown a page at a time, and one-line
 * outlined hints.
 */
public final class Dialog {

    private static boolean active = false;
    private static int page = 0;
    private static boolean more = false;

    private Dialog() {
    }

    /**
     * Wraps the text to width and draws the page of lines that fits height. The first call after
     * setActive(false) starts on the first page.
     */
    public static void drawText(Graphics g, String text, int color, int x, int y, int width, int height) {
        if (!active) {
            active = true;
            page = 0;
        }
        Font font = TextMetrics.font;
        int linesPerPage = height / TextMetrics.lineHeight;
        int first = page * linesPerPage;
        g.setFont(font);
        g.setColor(color);
        int line = 0;
        for (int start = 0; start < text.length(); line++) {
            int end = start + 1;
            while (end < text.length() && font.substringWidth(text, start, end + 1 - start) <= width) {
                end++;
            }
            if (line >= first && line < first + linesPerPage) {
                g.drawString(text.substring(start, end), x, y + (line - first) * TextMetrics.lineHeight,
                        Graphics.TOP | Graphics.LEFT);
            }
            start = end;
        }
        more = line > first + linesPerPage;
    }

    /** True while pages follow the one shown. */
    public static boolean hasMore() {
        return more;
    }

    public static void advance() {
        page++;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    /** One line with a one-pixel outline; x = -1 centres it on the screen. */
    public static void drawHint(Graphics g, String text, int x, int y, int color, int outlineColor, int anchor) {
        g.setFont(TextMetrics.font);
        if (x == -1) {
            x = (main.game.screenWidth - TextMetrics.font.stringWidth(text)) / 2;
        }
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
}
