/*
 * Plain holder pairing a name and value with a sort order and an enabled flag.
 */
package game.ui;

public final class TextEntry {

    public String name;
    public String value;
    public short sortOrder;
    public boolean enabled;

}
