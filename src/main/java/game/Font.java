package game;

/**
 * A skill as the game defines it: name, icon, the text of its effect and its levels.
 */
public final class Font
{
    public int id;

    public int kind;

    public String name = "";

    public int icon;

    public String template = "";

    /**
     * levels and effectLines start empty, never null.
     */
    public String[] effectLines = new String[0];

    public TextStyle[] levels = new TextStyle[0];

    public int maxLevel;
}
