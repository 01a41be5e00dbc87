package game;

/**
 * Draws text wrapped to a width.
 */
public final class TextWrapper
{
    /**
     * Lines start at (x, y) and follow each other at the font's height plus spacing.
     */
    public static void drawWrapped(GameGraphics g, String text, int x, int y, int width, int spacing,
            Fonts font)
    {
        String[] lines = font.wrap(text, width);

        for (int i = 0; i < lines.length; i++)
        {
            // Height 12 and spacing 2 put the lines at y, y+14, y+28.
            font.drawString(g, lines[i], x, y + (i * (font.getHeight() + spacing)), 0);
        }
    }
}
