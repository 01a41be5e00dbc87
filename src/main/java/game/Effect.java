package game;

/**
 * A short visual effect at a point: a ring that grows frame by frame, repeated loops times.
 */
public final class Effect
{
    public static final int FRAMES = 6;

    public Effect(int effectKind, int xPosition, int yPosition, int ticksPerFrame, int loopCount, int effectLayer)
    {
        kind = effectKind;
        x = xPosition;
        y = yPosition;
        // At least one tick per frame, so the modulo never divides by zero.
        frameTicks = ticksPerFrame < 1 ? 1 : ticksPerFrame;
        loops = loopCount;
        layer = effectLayer;
    }


    public int kind;

    public int x;

    public int y;

    public int frameTicks;

    public int loops;

    public int layer;

    public int frame;

    public int tick;

    public int loop;


    /** Advances one tick; false once the effect is over. */
    public boolean update()
    {
        // The frame advances every frameTicks ticks. After frame 5 it wraps to 0 and a loop is
        // counted. With 2 ticks per frame and 3 loops, the effect ends on tick 36.
        if (++tick % frameTicks == 0 && ++frame >= FRAMES)
        {
            frame = 0;
            loop++;
        }
        // With loops of 0 or less, the first update already ends the effect.
        return loop < loops;
    }


    public void paint(GameGraphics g)
    {
        // The radius grows from 3 to 18 pixels over the six frames.
        int radius = 3 + frame * 3;
        g.setColor(kind % 2 == 0 ? 0xFFE070 : 0xFFFFFF);
        g.drawRect(x - radius, y - radius, radius * 2, radius * 2);
    }


    /** Paints the effect at another point (on a unit), at the given animation frame. */
    public void draw(GameGraphics g, int atX, int atY, int atFrame)
    {
        // A negative frame draws the smallest ring. Frames of 6 or more wrap around.
        int radius = 3 + (atFrame < 0 ? 0 : atFrame % FRAMES) * 3;
        g.setColor(kind % 2 == 0 ? 0xFFE070 : 0xFFFFFF);
        g.drawRect(atX - radius, atY - radius, radius * 2, radius * 2);
    }
}
