package game;

/**
 * Records which classes keep static state (set in cinitclone, cleared in clears).
 */
public final class Static
{
    public static void regClass(int id)
    {
        // Ids outside 0..63 are ignored without notice.
        if ((id >= 0) && (id < registered.length))
        {
            registered[id] = true;
        }
    }


    public static boolean[] registered = new boolean[64];
}
