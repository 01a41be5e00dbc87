package game;

/**
 * A clan or party the player belongs to, with the player's rank in it.
 */
public final class Clan
{
    /**
     * rank is read from one byte in ClanPanels.readClan.
     */
    public int id;

    public String name = "";

    public int rank;
}
