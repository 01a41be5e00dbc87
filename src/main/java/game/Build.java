package game;

/**
 * Build version and the current map and place, set by the server's map messages.
 */
public final class Build
{
    public static final String version = "1.0.0";

    public static String details = "MIDP 2.0";

    /**
     * -1 until a map message sets it; loadedId, loadedMap, tileId and locationId likewise.
     */
    public static int currentMode = -1;

    public static int loadedId = -1;

    public static int loadedMap = -1;

    public static int mapIndex;

    public static int tileId = -1;

    public static int locationId = -1;

    public static String locationName = "";

    public static String locationDetail = "";

    /**
     * Shares the Strings.placeNames array itself, not a copy.
     */
    public static String[] placeNames = Strings.placeNames;
}
