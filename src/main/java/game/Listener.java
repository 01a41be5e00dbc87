/*
 * Holds one pending entry kept in the static list. Each update call counts timeLeft down, and at
 * zero the entry removes itself from that list. draw paints the title, then either current/max
 * (type 1) or the first line.
 */
package game;

import java.util.Vector;

/**
 * A pending request, invitation or channel entry, with the answers it offers.
 */
public final class Listener
{
    public static Vector list = new Vector();

    public int id;

    public int type;

    public int code;

    public int senderId;

    public String title = "";

    public String[] lines = new String[0];

    public String[] options;

    public int current;

    public int max;

    public Object payload;

    public int timeLeft;


    public void draw(GameGraphics g, int x, int y)
    {
        Fonts.medium.drawString(g, title, x + 5, y + 2, 0);
        if (type == 1)
        {
            Fonts.small.drawString(g, current + "/" + max, x + 5, y + 14, 0);
        } else if (lines.length > 0)
        {
            Fonts.small.drawString(g, lines[0], x + 5, y + 14, 0);
        }
    }


    public void update()
    {
        // A timeLeft of zero or below is never counted, so the entry stays until something else
        // removes it.
        if (timeLeft > 0)
        {
            timeLeft--;
            if (timeLeft == 0)
            {
                list.removeElement(this);
            }
        }
    }
}
