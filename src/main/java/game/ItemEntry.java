package game;

/**
 * List entry for a player's offer: owner, icon, sprite name and text.
 */
public final class ItemEntry
{
    public int ownerId;

    public String name = "";

    public String label = "";

    public String text = "";

    public String sprite = "";

    public int iconIndex;
}
