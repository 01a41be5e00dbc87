package game;

/**
 * Names of the game regions and the one the player is in.
 */
public final class Region
{
    public static String[] names = { "North", "South", "East", "West", "Centre" };

    /**
     * Static, so it is one value for the whole program; it starts at 0.
     */
    public static int current;
}
