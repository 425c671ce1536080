package unnamed;

/** Which of the player's controls are enabled. */
public class Controls {

    public boolean enabled = true;
    public boolean leftEnabled = true;
    public boolean rightEnabled = true;
    public boolean upEnabled = true;
    public boolean downEnabled = true;
}
