/*
 * Turns one bonus into display text, putting the value into its kind's text.
 */
package game;

/**
 * One bonus line of an item: its kind and value.
 */
public final class ItemStat
{
    public StatType kind;

    public int value;


    public String describe()
    {
        if (kind == null)
        {
            return String.valueOf(value);
        }
        String text = kind.text;
        if (text.startsWith("$"))
        {
            text = text.substring(1);
        }
        // Without '#', the value goes at the end with a sign: "Speed" with 3 gives "Speed +3", and
        // with -2 gives "Speed -2".
        int at = text.indexOf('#');
        if (at < 0)
        {
            return text + (value >= 0 ? " +" : " ") + value;
        }
        return text.substring(0, at) + value + text.substring(at + 1);
    }
}
