package unnamed;

public class Settings {

    /** The fixed prefix of the program's record store names. */
    public final String recordPrefix = "unnamed";
}
