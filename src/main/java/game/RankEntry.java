package game;

/**
 * Row of the top list: a player's place, name, title and the parts of the look.
 */
public final class RankEntry
{
    public int rank;

    public String name = "";

    public String title = "";

    public String description = "";

    public int headId;

    public int bodyId;

    public int legsId;
}
