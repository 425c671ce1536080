package unnamed;

/** Which of the player's controls are enabled. */
public class Controls {

    public boolean enabled = true;
    public boolean keyAEnabled = true;
    public boolean keyBEnabled = true;
    public boolean keyCEnabled = true;
    public boolean keyDEnabled = true;
}
