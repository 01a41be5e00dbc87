package game;

/**
 * A guild member or equipment stat row: name, slot, ratings and the offsets of its stat rows.
 */
public final class Equipment
{
    private static final String[] SLOT_NAMES = { "Head", "Body", "Legs", "Weapon", "Shield", "Ring", "Amulet", "Pet" };

    public int id;

    public String name = "";

    public String label = "";

    public int kind;

    public int rank;

    public int slot;

    public int avatarIndex;

    public int value;

    public int rating;

    public int bonus;

    public int primaryStat;

    public int secondaryStat;

    public int primaryRate;

    public int secondaryRate;

    public int firstOffset;

    public int secondOffset;

    public int thirdOffset;


    public static String slotName(int slot)
    {
        // Any index outside 0 to 7 gets a numbered name counted from one, so slot 8 reads "Slot
        // 9".
        if (slot < 0 || slot >= SLOT_NAMES.length)
        {
            return "Slot " + (slot + 1);
        }
        return SLOT_NAMES[slot];
    }
}
