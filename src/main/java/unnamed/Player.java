package unnamed;

/**
 * The player's input state. Touch input holds keys down in pendingMask; the game sees heldMask in
 * a tick; pressedMask holds keys released before the game saw them.
 */
public class Player {

    public int pendingMask;
    public int heldMask;
    public int pressedMask;
    public int screenState;
    /** Element 0 is the skill button. */
    public Sprite[] skillIcons = new Sprite[] {new Sprite(1)};
}
