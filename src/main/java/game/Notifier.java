package game;

import game.main.Game;

/**
 * Short effects played at a point of the screen (a growing burst that lasts one second).
 */
public final class Notifier
{
    /**
     * Starts effect number effectId centred on (x, y); the id picks its colour.
     */
    public static void show(int effectId, int x, int y)
    {
        Rect r = new Rect(x, y);

        // width holds the effect id, not a size; paint() takes it modulo COLORS.length, so it must
        // not be negative.
        r.width = effectId;
        positions.addElement(r);
    }


    public static void paint(GameGraphics g)
    {
        for (int i = 0; i < positions.size(); i++)
        {
            Rect r = (Rect) positions.elementAt(i);
            // Grows 2 px per side each update(): 8 px wide at index 0, 88 px at 20.
            int size = 4 + (r.index * 2);

            g.setColor(COLORS[r.width % COLORS.length]);
            g.drawRect(r.x - size, r.y - size, size * 2, size * 2);
        }
    }


    public static void update()
    {
        // Runs backwards so removing an effect does not skip the next one.
        for (int i = positions.size() - 1; i >= 0; i--)
        {
            Rect r = (Rect) positions.elementAt(i);

            r.index++;

            if (r.index > LIFETIME)
            {
                positions.removeElementAt(i);
                Game.refresh();
            }
        }
    }


    private static final int LIFETIME = 20;

    private static final int[] COLORS = { 0xFFD800, 0xFF7A00, 0x7CFF4C, 0x4CC8FF };

    private static java.util.Vector positions = new java.util.Vector();
}
