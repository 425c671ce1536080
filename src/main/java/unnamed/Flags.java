/*
 * Holds one game-wide switch, skillsEnabled, shared through main.flags and initially on.
 */
package unnamed;

public class Flags {

    public boolean skillsEnabled = true;
}
