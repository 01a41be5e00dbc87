package game;

/**
 * The account profile a player plays with.
 */
public final class Profile
{
    /**
     * A byte, so only ids from -128 to 127 fit.
     */
    public byte id;
}
