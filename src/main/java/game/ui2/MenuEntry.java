/*
 * Plain holder for a menu entry's title, text, numeric code and enabled flag.
 */
package game.ui2;

public final class MenuEntry {
    public String title;
    public String text;
    public short code;
    public boolean enabled;
}
