package game;

/**
 * Draws one tab of a tab strip in the current colour. The selected tab (state 1) is open at the
 * bottom so it joins the list under it.
 */
public final class TabButton
{
    public static void draw(GameGraphics g, int x, int y, int w, int h, int state, boolean framed)
    {
        // The body takes the caller's colour. When framed, the frame colour set below is still
        // current after return.
        g.fillRect(x, y, w, h);

        if (framed == false)
        {
            return;
        }

        g.setColor(0xCE5E0C);
        g.fillRect(x, y, w, 1);
        g.fillRect(x, y, 1, h);
        g.fillRect(x + w - 1, y, 1, h);

        // Only state 1 skips the bottom edge.
        if (state != 1)
        {
            g.fillRect(x, y + h - 1, w, 1);
        }
    }
}
