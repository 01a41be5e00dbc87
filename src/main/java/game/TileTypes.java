package game;

import java.util.Hashtable;

/**
 * A tile type and the icons it is drawn with; known types are kept by id.
 */
public final class TileTypes
{
    private static Hashtable known = new Hashtable();

    public int id;

    public int[] icons;


    public static boolean contains(int id)
    {
        return known.containsKey(new Integer(id));
    }


    public static TileTypes lookup(byte id)
    {
        // Ids come as signed bytes. Masking maps them to 0..255, the same keys register and
        // contains use.
        TileTypes type = (TileTypes) known.get(new Integer(id & 0xFF));
        if (type == null)
        {
            // A type the server has not described yet: one icon, -1, which draws nothing.
            type = new TileTypes();
            type.id = id & 0xFF;
            type.icons = new int[] { -1 };
        }
        return type;
    }


    public static void register(TileTypes type)
    {
        // A type with an id already known replaces the earlier one.
        known.put(new Integer(type.id), type);
    }
}
