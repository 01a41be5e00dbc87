package game;

/**
 * The player's skill tree and premium coins.
 */
public final class Stats
{
    /**
     * Starts empty rather than null, so loops over it run zero times.
     */
    public Font[] skills = new Font[0];

    public int coins;
}
