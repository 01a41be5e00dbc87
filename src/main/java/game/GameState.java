package game;

import java.util.Vector;

/**
 * The player's upgrades, skill catalog and learned skills, help tab contents and the upgrade
 * shop's items, as the server sent them.
 */
public final class GameState
{
    private static GameState state;

    public Catalog catalog = new Catalog();

    public Vector learned = new Vector();

    public InventoryItem[] inventory = new InventoryItem[0];

    public int[][] tabIcons = new int[0][];

    public String[][] tabTexts = new String[0][];

    public int firstUpgradeLevel;

    public String firstUpgradeDetail = "";

    public int secondUpgradeLevel;

    public String secondUpgradeDetail = "";

    public int thirdUpgradeLevel;

    public String thirdUpgradeDetail = "";

    public int fourthUpgradeLevel;

    public String fourthUpgradeDetail = "";

    public int percentUpgradeLevel;

    public String percentUpgradeDetail = "";


    /**
     * Created on first call and kept for the rest of the run. There is no locking, so the first
     * call must not race between threads.
     */
    public static GameState getInstance()
    {
        if (state == null)
        {
            state = new GameState();
        }
        return state;
    }


    /** The learned level of a skill, or null when it is not learned. */
    public TextStyle getProgress(Font skill)
    {
        for (int i = 0; i < learned.size(); i++)
        {
            TextStyle level = (TextStyle) learned.elementAt(i);
            // A learned level matches the same Font object or one with an equal id. Two nulls also
            // match, so a null skill finds a learned level with no font.
            if (level.font == skill || (level.font != null && skill != null && level.font.id == skill.id))
            {
                return level;
            }
        }
        return null;
    }
}
