/*
 * Keeps the device's saved accounts as two parallel Vectors, names and passwords, where index i of
 * one matches index i of the other, plus the name of the signed-in account. The single instance is
 * created on the first instance() call, and its constructor loads the lists from record 1 of the
 * "accounts" record store. Each add() or save() rewrites the whole list as one record through
 * Settings.writeRecord. The record holds the current name (empty when nobody is signed in), an int
 * count, and then that many name and password UTF pairs.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.rms.RecordStore;

/**
 * The accounts used on this device and the one signed in, kept in the MIDP record store.
 */
public final class AccountManager
{
    public static final String STORE = "accounts";

    /**
     * Created lazily by instance(). Loading happens once, in the constructor, so later changes
     * reach the store only through write().
     */
    private static AccountManager manager;

    public Vector names = new Vector();

    public Vector passwords = new Vector();

    public String current;


    private AccountManager()
    {
        load();
    }


    public static AccountManager instance()
    {
        if (manager == null)
        {
            manager = new AccountManager();
        }
        return manager;
    }


    /** Adds or updates an account and makes it the signed-in one. */
    public void add(String name, String password)
    {
        // Vector.indexOf compares with equals, so adding a name that already exists updates its
        // password in place and keeps its position instead of adding a second entry.
        int i = names.indexOf(name);
        if (i < 0)
        {
            names.addElement(name);
            // A null password is stored as "" so that write() never hands null to writeUTF.
            passwords.addElement(password == null ? "" : password);
        }
        else
        {
            passwords.setElementAt(password == null ? "" : password, i);
        }
        current = name;
        write();
    }


    /** Signs out: forgets the current account's password and stores the list. */
    public void save()
    {
        // Only the current account's password is blanked, and its name stays in the list. The
        // other accounts keep their passwords.
        if (current != null)
        {
            int i = names.indexOf(current);
            if (i >= 0)
            {
                passwords.setElementAt("", i);
            }
            current = null;
        }
        write();
    }


    private void load()
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(STORE, true);
            // An empty store leaves both lists empty and current null.
            if (store.getNumRecords() > 0)
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                current = in.readUTF();
                // The empty string is how write() records that nobody is signed in, so it is
                // turned back into null here.
                if (current.length() == 0)
                {
                    current = null;
                }
                int count = in.readInt();
                for (int i = 0; i < count; i++)
                {
                    names.addElement(in.readUTF());
                    passwords.addElement(in.readUTF());
                }
            }
        }
        catch (Exception e)
        {
        }
        // Called after the try block, so the store is closed whether reading succeeded or threw.
        Settings.close(store);
    }


    private void write()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(current == null ? "" : current);
            out.writeInt(names.size());
            for (int i = 0; i < names.size(); i++)
            {
                out.writeUTF((String) names.elementAt(i));
                out.writeUTF((String) passwords.elementAt(i));
            }
            Settings.writeRecord(STORE, bytes.toByteArray());
        }
        catch (Exception e)
        {
        }
    }
}
