package game;

import java.util.Vector;

/**
 * Two shared lists that the popup menu empties when it closes.
 */
public final class Lists
{
    public static Vector primary = new Vector();

    public static Vector secondary = new Vector();
}
