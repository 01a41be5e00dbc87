package game;

/**
 * A line of the chat log or of the friend list: who it is from, its text and a linked item.
 */
public final class ChatLine
{
    /**
     * sender is never null by default; item may be null.
     */
    public Player sender = new Player();

    public String text = "";

    public ItemData item;

    public int points;

    public boolean online;

    public boolean highlighted;

    public boolean marked;
}
