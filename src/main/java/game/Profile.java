package game;

/**
 * The account profile a player plays with.
 */
public final class Profile
{
    public byte id;

    public String name = "";


    public String getName()
    {
        return name;
    }
}
