package game;

/**
 * An item asked for in a trade: which item, how many and the note that comes with it.
 */
public final class ItemRequest
{
    public ItemData item;

    public int amount;

    public String message = "";
}
