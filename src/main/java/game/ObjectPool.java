package game;

import java.util.Hashtable;

/**
 * Objects kept for reuse by key; dirty marks that the pooled objects are out of date.
 */
public final class ObjectPool
{
    public static boolean dirty;

    public static Hashtable objects = new Hashtable();


    public static Object get(Object key)
    {
        // While dirty every lookup misses, so callers rebuild; only clear() ends that state.
        return dirty ? null : objects.get(key);
    }


    public static void put(Object key, Object value)
    {
        objects.put(key, value);
    }


    public static void clear()
    {
        objects.clear();
        dirty = false;
    }
}
