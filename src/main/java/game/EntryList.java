package game;

import java.util.Vector;

/**
 * Named list of entries or buttons.
 */
public final class EntryList extends Vector
{
    public EntryList(String listName)
    {
        // The name is kept as given. The entries are the Vector's own elements.
        name = listName;
    }


    public String name;
}
