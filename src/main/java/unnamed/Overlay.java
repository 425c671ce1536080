package unnamed;

/** The game's overlay; while it shows, the menu panel's corners are ignored. */
public class Overlay {

    public boolean showing = false;

    public boolean isShowing() {
        return showing;
    }
}
