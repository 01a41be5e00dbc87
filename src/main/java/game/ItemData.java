package game;

/**
 * Definition of an item, card or named entry as the server sends it.
 */
public final class ItemData
{
    public int id;

    /**
     * The text fields start empty, not null.
     */
    public String name = "";

    public String title = "";

    public String subtitle = "";

    public String description = "";

    public String note = "";

    public byte type;

    public int category;

    public int icon;

    /**
     * -1 means no slot. Any value of 0 or more makes the item equippable.
     */
    public int equipSlot = -1;

    public int race;

    public int requiredLimit;

    public int style;

    public int price;

    public int value;

    public int count;

    public int max;

    public int level;

    public int maxLevel;

    public int power;

    public int defense;

    public int cost;

    public int bonus;
}
