package game;

/**
 * The server's name and value rows of list 26: names[i] is shown with values[i].
 */
public final class OptionLabels
{
    /**
     * Empty until the server sends list 26, so loops over them do nothing.
     */
    public static String[] names = new String[0];

    public static String[] values = new String[0];
}
