package game;

/**
 * Row of the top list: the player (id, name), place, title, text and the parts of the look.
 */
public final class RankEntry
{
    public int ownerId;

    public int rank;

    /**
     * The text fields start as empty strings rather than null.
     */
    public String name = "";

    public String title = "";

    public String description = "";

    public int headId;

    public int bodyId;

    public int legsId;

    public int iconIndex;
}
