package unnamed;

import javax.microedition.lcdui.Font;

/** The font the dialogs draw with. */
public final class TextMetrics {

    public static final Font font = Font.getDefaultFont();
    public static final int lineHeight = font.getHeight();
    /** The dialog's text padding. */
    public static final int padding = 8;

    private TextMetrics() {
    }
}
