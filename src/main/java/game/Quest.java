package game;

/**
 * A quest: its text, its steps with the counts each needs, the step reached and the rewards.
 */
public final class Quest
{
    public int id;

    public int kind;

    public int slot;

    /**
     * Arrays start empty rather than null, so loops over a quest without steps run zero times.
     */
    public String[] lines = new String[0];

    public String[] names = new String[0];

    public int[] counts = new int[0];

    public int cursor;

    public int current;

    public String[] extras = new String[0];

    public boolean finished;

    public boolean claimed;
}
