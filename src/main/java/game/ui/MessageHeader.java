/*
 * Plain record of message metadata with no behavior; handled starts false and every other field
 * defaults to zero or null.
 */
package game.ui;

public final class MessageHeader {

    public boolean handled = false;
    public ItemDef owner;
    public short kind;
    public int index;
    public long timestamp;
    public int length;
    public long expiry;
    public short flags;
    public String label;
    public int size;
    public int offset;
    public int count;

}
