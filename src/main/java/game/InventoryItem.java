/*
 * A plain data holder for one owned item: the shared ItemData definition plus this copy's counts,
 * prices, timers, screen bounds and selection marks. Its helpers are linear scans over its arrays
 * and null checks.
 */
package game;

/**
 * An item the player owns, wears, stores, sells or trades: its definition and this copy's state.
 */
public final class InventoryItem
{
    public int id;

    public int serverId;

    public ItemData template;

    public byte slot;

    public boolean inSlot;

    public int count;

    public int amount;

    public int stackLimit;

    public int actionType;

    public int subOption;

    public int extra;

    /**
     * Starts as an empty array rather than null, so hasEffect can loop without a null check on the
     * array.
     */
    public ItemStat[] effects = new ItemStat[0];

    public int[] flags = new int[0];

    /** How the combine animation draws it: shortcut the sprite, align 14 a ring item. */
    public TextStyle style = new TextStyle();

    public String note = "";

    public int condition;

    public int durability;

    public int bonus;

    public int statDelta;

    public int attack;

    public int defense;

    public int health;

    public int speed;

    public int arrowCount;

    public int diamondCount;

    public int protectedFlag;

    public boolean bound;

    public boolean special;

    public int price;

    public int priceIcon;

    public int priceLabel;

    public int goldPrice;

    public int gemPrice;

    public int salePrice;

    public boolean onSale;

    /**
     * May be null or empty; hasPrice reports both as no price.
     */
    public Item[] prices;

    public long expiry;

    public long rentTime;

    public int timeLeft;

    public int left;

    public int top;

    public int right;

    public int bottom;

    public boolean highlighted;

    public boolean marked;

    public boolean selected;


    /**
     * Linear scan; duplicates in flags make no difference.
     */
    public boolean hasFlag(int flag)
    {
        for (int i = 0; i < flags.length; i++)
        {
            if (flags[i] == flag)
            {
                return true;
            }
        }
        return false;
    }


    public boolean hasEffect(int kindId)
    {
        for (int i = 0; i < effects.length; i++)
        {
            // Null entries and effects without a kind are skipped rather than matched.
            if (effects[i] != null && effects[i].kind != null && effects[i].kind.id == kindId)
            {
                return true;
            }
        }
        return false;
    }


    public boolean hasPrice()
    {
        return prices != null && prices.length > 0;
    }


    public boolean isEquippable()
    {
        // ItemData's equipSlot defaults to -1, so an item is equippable only when the server set a
        // slot of 0 or more; an item with no template never is.
        return template != null && template.equipSlot >= 0;
    }
}
