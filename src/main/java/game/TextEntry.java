/*
 * Plain data record pairing a title and text with a kind code and an enabled flag.
 */
package game;

public final class TextEntry
{
    public short kind;

    public String title;

    public String text;

    public boolean enabled;
}
