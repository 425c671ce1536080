/*
 * Builds the shared game objects once and publishes them in static fields; each startApp shows the
 * canvas and starts its tick loop, and pauseApp or destroyApp stops it, waiting for the thread.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Its static fields are the game objects that TouchTutorial and the rest of the game
 * read.
 */
public class main extends MIDlet {

    public static Game game;
    public static Player player;
    public static Controls controls;
    public static Settings settings;
    public static Flags flags;
    public static Overlay overlay;
    public static Popup popup;

    protected void startApp() {
        // A resume after pauseApp keeps the objects; stop cleared the loop, so start runs a new
        // thread.
        if (game == null) {
            player = new Player();
            controls = new Controls();
            settings = new Settings();
            flags = new Flags();
            overlay = new Overlay();
            popup = new Popup();
            game = new Game();
            TouchTutorial.loadState();
        }
        Display.getDisplay(this).setCurrent(game);
        game.start();
    }

    protected void pauseApp() {
        game.stop();
    }

    protected void destroyApp(boolean unconditional) {
        game.stop();
    }
}
