package game;

/**
 * The skills that can be learned (type of GameState.catalog).
 */
public final class Catalog
{
    /**
     * Empty by default, never null.
     */
    public Font[] entries = new Font[0];
}
