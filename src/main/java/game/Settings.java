/*
 * Holds string settings in a Hashtable that is filled from record 1 of the "settings" record store
 * on first use. After every set the whole table is written back. Integers are stored as decimal
 * text and parsed on read. The record is an int count followed by that many UTF key and value
 * pairs. Errors in load and save are ignored, so an unreadable store leaves the caller's fallbacks
 * in effect.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.microedition.rms.RecordStore;

/**
 * Key/value settings (account name and password, lowGraphic, serverchat, analog, ...) kept in
 * the MIDP record store; every change is written at once.
 */
public final class Settings
{
    public static final String STORE = "settings";

    /**
     * Stays null until values() first runs; every access goes through values() so that loading
     * happens first.
     */
    private static Hashtable values;


    private static Hashtable values()
    {
        if (values == null)
        {
            // The table is created before load runs, because load puts into the field directly.
            values = new Hashtable();
            load();
        }
        return values;
    }


    public static String get(String key, String fallback)
    {
        String value = (String) values().get(key);
        return value == null ? fallback : value;
    }


    public static int getInt(String key, int fallback)
    {
        String value = (String) values().get(key);
        if (value == null)
        {
            return fallback;
        }
        try
        {
            // Non-numeric text such as "12a" yields the fallback, as a missing key does.
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return fallback;
        }
    }


    public static void set(String key, String value)
    {
        // A null value deletes the key instead of storing null, which a Hashtable refuses.
        if (value == null)
        {
            values().remove(key);
        }
        else
        {
            values().put(key, value);
        }
        save();
    }


    public static void putInt(String key, int value)
    {
        set(key, String.valueOf(value));
    }


    private static void load()
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0)
            {
                // MIDP numbers records from 1, and writeRecord keeps the data in that first
                // record.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                int count = in.readInt();
                for (int i = 0; i < count; i++)
                {
                    String key = in.readUTF();
                    // If reading fails partway, the pairs read so far stay in the table.
                    values.put(key, in.readUTF());
                }
            }
        }
        catch (Exception e)
        {
        }
        close(store);
    }


    public static void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // values() loads the store first if needed, so a save before any get does not
            // overwrite it with an empty table.
            out.writeInt(values().size());
            for (Enumeration keys = values.keys(); keys.hasMoreElements();)
            {
                String key = (String) keys.nextElement();
                out.writeUTF(key);
                out.writeUTF((String) values.get(key));
            }
            writeRecord(STORE, bytes.toByteArray());
        }
        catch (Exception e)
        {
        }
    }


    /** Writes data as the one record of the named record store. */
    static void writeRecord(String name, byte[] data)
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(name, true);
            // An empty store gets its first record, id 1; after that, record 1 is overwritten in
            // place.
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                store.setRecord(1, data, 0, data.length);
            }
        }
        catch (Exception e)
        {
        }
        close(store);
    }


    /**
     * A null store and any error on closing are both ignored.
     */
    static void close(RecordStore store)
    {
        if (store != null)
        {
            try
            {
                store.closeRecordStore();
            }
            catch (Exception e)
            {
            }
        }
    }
}
