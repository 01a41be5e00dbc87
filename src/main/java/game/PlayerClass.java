package game;

/**
 * One character of the world, as the quest hint names it.
 */
public final class PlayerClass
{
    /**
     * Starts as an empty string rather than null.
     */
    public String name = "";
}
