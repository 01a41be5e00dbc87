package game;

/**
 * One character class of the class table.
 */
public final class PlayerClass
{
    public int id;

    public String name = "";
}
