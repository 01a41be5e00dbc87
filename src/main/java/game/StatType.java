package game;

/**
 * Kind of an item bonus: its id and the text it is shown with ("#" stands for the value).
 */
public final class StatType
{
    public int id;

    /**
     * Starts empty; readGoods overwrites it with the server's text.
     */
    public String text = "";
}
