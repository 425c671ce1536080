package unnamed;

/** The game's popup; while it is open, the menu panel's corners are ignored. */
public class Popup {

    public boolean open = false;

    public boolean isOpen() {
        return open;
    }
}
