/*
 * Draws the game's framed panels and the soft-key bar along the bottom of the screen. drawSoftKeys
 * paints the bar strip only when at least one non-null key belongs in it, then passes each key to
 * drawKey with a zone: 0 for left, 1 for centre, 2 for right. A key placed on screen gets its own
 * panel at its x and y, drawn in the bold font. A key in the bar is drawn in the light font, with
 * a darker fill when SoftKeyScreen.pressedKey equals its zone.
 */
package game;

import game.main.Game;

/**
 * Framed panels and the soft-key bar at the bottom of the screen.
 */
public final class Background
{
    public static void drawPanel(int x, int y, int width, int height, GameGraphics g)
    {
        g.setColor(BORDER);
        // Three layers: a border colour over the whole area, a fill inset by 2 pixels, and an
        // outline inset by 3.
        g.fillRowRect(x, y, width, height);
        g.setColor(FILL);
        g.fillRect(x + 2, y + 2, width - 4, height - 4);
        g.setColor(EDGE);
        // drawRect covers width+1 pixels, so width-7 starting at x+3 ends at x+width-4, which
        // leaves the same 3-pixel margin on the right as on the left.
        g.drawRect(x + 3, y + 3, width - 7, height - 7);
    }


    /**
     * A button placed on screen (x >= 0 and y != 0) is drawn where it is; the others go to their
     * place in the bar: left, centre, right.
     */
    public static void drawSoftKeys(GameGraphics g, Button left, Button center, Button right)
    {
        int width = Game.screenWidth;
        int top = Game.screenHeight - barHeight;

        // The strip is skipped when every non-null key is placed on screen, so keys that only
        // float over the scene leave the bottom of the screen uncovered.
        if (((left != null) && !isPlaced(left)) || ((center != null) && !isPlaced(center))
                || ((right != null) && !isPlaced(right)))
        {
            g.setColor(BORDER);
            g.fillRect(0, top, width, barHeight);
            g.setColor(EDGE);
            // A one-pixel line in the edge colour along the top of the bar.
            g.fillRect(0, top, width, 1);
        }

        drawKey(g, left, 0, 0, top);
        // The centre key is centred on the screen. The right key ends flush with the right edge.
        drawKey(g, center, 1, (width - SoftKeyScreen.buttonWidth) / 2, top);
        drawKey(g, right, 2, width - SoftKeyScreen.buttonWidth, top);
    }


    private static boolean isPlaced(Button button)
    {
        // A y of 0 counts as not placed, so a button at the very top row is drawn in the bar
        // instead.
        return (button.x >= 0) && (button.y != 0);
    }


    private static void drawKey(GameGraphics g, Button button, int zone, int x, int top)
    {
        // Null buttons and buttons without text leave their zone empty, apart from the strip.
        if ((button == null) || (button.text == null))
        {
            return;
        }

        int w = SoftKeyScreen.buttonWidth;

        if (isPlaced(button))
        {
            int h = SoftKeyScreen.buttonHeight;

            drawPanel(button.x, button.y, w, h, g);
            Fonts.bold.drawString(g, button.text, button.x + (w / 2),
                    button.y + ((h - Fonts.bold.getHeight()) / 2), 2);

            return;
        }

        if (SoftKeyScreen.pressedKey == zone)
        {
            g.setColor(PRESSED);
            g.fillRect(x, top + 1, w, barHeight - 1);
        }

        // Centres the text vertically in the bar. For example, a bar 20 high with a font 12 high
        // gives textY = top + 4.
        int textY = top + ((barHeight - Fonts.lightFont.getHeight()) / 2);

        // The last drawString argument matches the zone's alignment: 0 at the left edge plus 4, 1
        // at the right edge less 4, 2 at the centre.
        if (zone == 0)
        {
            Fonts.lightFont.drawString(g, button.text, x + 4, textY, 0);
        }
        else if (zone == 2)
        {
            Fonts.lightFont.drawString(g, button.text, x + w - 4, textY, 1);
        }
        else
        {
            Fonts.lightFont.drawString(g, button.text, x + (w / 2), textY, 2);
        }
    }


    private static final int BORDER = 0x4A2A10;

    private static final int EDGE = 0xB8864A;

    private static final int FILL = 0xF4E7C8;

    private static final int PRESSED = 0x8A4A18;

    /**
     * Public and not final, so the bar's position and every key's height follow any change to it.
     */
    public static int barHeight = 20;
}
