/*
 * Plain mutable record of text styling and related values: font, bold flag, alignment, timing
 * fields, label, counters and an attached data object.
 */
package game;

public final class TextStyle
{
    public boolean bold = false;

    public Font font;

    public long timestamp;

    public long expiry;

    public String label;

    public short align;

    public int colorIndex;

    public int lineHeight;

    public short shortcut;

    public int depth;

    public int maxLength;

    public int count;

    public int level;

    public int cost;

    public Object data;
}
