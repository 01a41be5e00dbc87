package game;

/**
 * A unit drawn on the map: its owner, position, height above the ground, frame and effect.
 */
public final class MapUnit
{
    public Player owner;

    public int spriteId;

    public int x;

    public int y;

    public int lift;

    public int frame;

    public Effect effect;


    public void paint(GameGraphics g)
    {
        // The sprite is spriteId plus the frame, drawn lift pixels above y.
        Cache.drawSprite(g, spriteId + frame, x, y - lift, 0, 33);
    }
}
