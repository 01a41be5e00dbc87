package game;

/**
 * Row of the party or clan member list.
 */
public final class Member
{
    public int id;

    public String name = "";

    public int level;

    public String status = "";

    /**
     * The quest list keeps a quest's claimed flag here and its finished flag in joined.
     */
    public boolean invited;

    public boolean joined;
}
