/*
 * Pairs a MIDP proportional font with a text colour and a rim colour, and measures, draws and
 * wraps strings with it. drawString and drawOutlined both go through draw, which sets this style's
 * font and the given colour on the underlying Graphics before each string. wrap cuts the text at
 * newlines and hands each piece to wrapParagraph, which fills lines word by word. The static
 * fields are the shared styles the screens draw with; several are built the same way but are
 * separate instances.
 */
package game;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text style: a MIDP font and a colour. Anchors: 0 left, 1 right, 2 centred on x; y is the top.
 */
public final class Fonts
{
    public Fonts(int style, int size, int textColor)
    {
        // Text and rim share one colour.
        this(style, size, textColor, textColor);
    }


    /**
     * A style whose rim (when it borders other text, drawOutlined) has a colour of its own.
     */
    public Fonts(int style, int size, int textColor, int rimColor)
    {
        // Only the style and size vary; the face is always proportional.
        font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
        color = textColor;
        rim = rimColor;
    }


    public int getHeight()
    {
        return font.getHeight();
    }


    public int stringWidth(String text)
    {
        // Null text measures 0, so callers can size empty labels without a check.
        if (text == null)
        {
            return 0;
        }

        return font.stringWidth(text);
    }


    /**
     * Measures the text ahead of wrapping it.
     */
    public void prepare(String text)
    {
        // Kept in preparedWidth; null text stores 0.
        preparedWidth = stringWidth(text);
    }


    public void drawString(GameGraphics g, String text, int x, int y, int anchor)
    {
        draw(g, text, x, y, anchor, color);
    }


    private void draw(GameGraphics g, String text, int x, int y, int anchor, int rgb)
    {
        // Null text draws nothing.
        if (text == null)
        {
            return;
        }

        Graphics graphics = g.graphics;

        graphics.setFont(font);
        graphics.setColor(rgb);
        // The vertical anchor is always the top edge. For example, anchor 2 with x = 120 centres
        // the string on column 120.
        graphics.drawString(text, x, y, Graphics.TOP | horizontal(anchor));
    }


    /**
     * Draws the text in the border style's rim colour one pixel off in four directions, then in
     * this style on top.
     */
    public void drawOutlined(GameGraphics g, String text, int x, int y, int anchor, Fonts border)
    {
        // With no border the text is drawn plain.
        if (border != null)
        {
            // The rim uses the border style's own font, in its rim colour rather than its text
            // colour.
            border.draw(g, text, x - 1, y, anchor, border.rim);
            border.draw(g, text, x + 1, y, anchor, border.rim);
            border.draw(g, text, x, y - 1, anchor, border.rim);
            border.draw(g, text, x, y + 1, anchor, border.rim);
        }

        // Drawn last so the text covers the middle of the four offset copies.
        drawString(g, text, x, y, anchor);
    }


    /**
     * Breaks the text into lines no wider than width, at spaces and at each newline. A word wider
     * than a line is cut.
     */
    public String[] wrap(String text, int width)
    {
        Vector lines = new Vector();

        // Null text gives an empty array rather than one empty line.
        if (text == null)
        {
            return new String[0];
        }

        int start = 0;

        // The <= test lets the piece after a final newline through: "a\n" gives the lines "a" and
        // "", and "" gives one empty line.
        while (start <= text.length())
        {
            int end = text.indexOf('\n', start);

            if (end < 0)
            {
                end = text.length();
            }

            wrapParagraph(text.substring(start, end), width, lines);

            // Steps past the newline. When none was found, end is the length, so start passes it
            // and the loop ends.
            start = end + 1;
        }

        String[] result = new String[lines.size()];

        lines.copyInto(result);

        return result;
    }


    private void wrapParagraph(String text, int width, Vector lines)
    {
        String line = "";
        int start = 0;

        while (start < text.length())
        {
            int end = text.indexOf(' ', start);

            if (end < 0)
            {
                end = text.length();
            }

            String word = text.substring(start, end);

            // Skips the space; a trailing space leaves start at the length and the loop ends.
            start = end + 1;

            // Runs of spaces give empty words, which are skipped, so the spaces collapse to one.
            if (word.length() == 0)
            {
                continue;
            }

            String joined = (line.length() == 0) ? word : (line + " " + word);

            // The word joins the current line when the result still fits.
            if (font.stringWidth(joined) <= width)
            {
                line = joined;
                continue;
            }

            // Otherwise the line so far, if any, is emitted and the word starts the next one.
            if (line.length() > 0)
            {
                lines.addElement(line);
            }

            // A word too wide on its own is cut into pieces that fit. Single characters are never
            // cut, so a lone character wider than width still gets a line of its own.
            while ((word.length() > 1) && (font.stringWidth(word) > width))
            {
                // Searches down from one short of the whole word for the longest prefix that fits,
                // stopping at 1 so each pass shortens the word. For example, if three letters fit,
                // "abcdefg" yields "abc" and "def", and "g" starts the next line.
                int cut = word.length() - 1;

                while ((cut > 1) && (font.stringWidth(word.substring(0, cut)) > width))
                {
                    cut--;
                }

                lines.addElement(word.substring(0, cut));

                word = word.substring(cut);
            }

            line = word;
        }

        // The last line is always added, even when empty, so each paragraph yields at least one
        // line.
        lines.addElement(line);
    }


    private static int horizontal(int anchor)
    {
        if (anchor == 1)
        {
            return Graphics.RIGHT;
        }

        if (anchor == 2)
        {
            return Graphics.HCENTER;
        }

        // Any anchor other than 1 or 2 is left-aligned.
        return Graphics.LEFT;
    }


    /**
     * Colours are 0xRRGGBB values, as MIDP setColor takes them.
     */
    private static final int DARK = 0x3C2814;

    private static final int TITLE = 0x5A1E00;

    private static final int SELECTED = 0xA01800;

    private static final int LIGHT = 0xFFF4DC;

    private static final int TAB = 0x6A3A10;

    private static final int WHITE = 0xFFFFFF;

    private static final int GOLD = 0x8C6400;

    private static final int GREEN = 0x1E7A1E;

    private static final int RED = 0xC01010;

    private static final int DIM = 0x7A6A58;

    private static final int PLAIN = Font.STYLE_PLAIN;

    private static final int BOLD = Font.STYLE_BOLD;

    private static final int SMALL = Font.SIZE_SMALL;

    private static final int MEDIUM = Font.SIZE_MEDIUM;

    public static final Fonts normal = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts normalFont = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts fontNormal = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts regular = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts plain = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts body = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts textFont = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts fontText = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts wrapFont = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts medium = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts infoFont = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts stats = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts pending = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts small = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts smallFont = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts fontSmall = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts tiny = new Fonts(PLAIN, SMALL, DARK);

    public static final Fonts bold = new Fonts(BOLD, SMALL, DARK);

    public static final Fonts fontLabel = new Fonts(BOLD, SMALL, DARK);

    public static final Fonts numberFont = new Fonts(BOLD, SMALL, DARK);

    public static final Fonts fontNumber = new Fonts(BOLD, SMALL, DARK);

    public static final Fonts large = new Fonts(BOLD, MEDIUM, DARK);

    public static final Fonts title = new Fonts(BOLD, SMALL, TITLE);

    public static final Fonts titleFont = new Fonts(BOLD, SMALL, TITLE);

    public static final Fonts fontTitle = new Fonts(BOLD, SMALL, TITLE);

    public static final Fonts header = new Fonts(BOLD, SMALL, TITLE);

    public static final Fonts caption = new Fonts(BOLD, SMALL, TITLE);

    public static final Fonts dimTitleFont = new Fonts(BOLD, SMALL, DIM);

    /** The panel's list titles, drawn on its light fill; as a rim (the player's name) white. */
    public static final Fonts headerFont = new Fonts(BOLD, SMALL, TITLE, WHITE);

    /** Text on the dark screens and bars of our own: login form, game screen, soft keys. */
    public static final Fonts lightFont = new Fonts(BOLD, SMALL, WHITE);

    public static final Fonts highlight = new Fonts(BOLD, SMALL, SELECTED);

    public static final Fonts fontHighlight = new Fonts(BOLD, SMALL, SELECTED);

    public static final Fonts selectedFont = new Fonts(BOLD, SMALL, SELECTED);

    public static final Fonts bright = new Fonts(BOLD, SMALL, SELECTED);

    public static final Fonts current = new Fonts(BOLD, SMALL, SELECTED);

    /**
     * Unselected tab labels (on the light tabs); as a rim (header lines on the tan band) a pale
     * tan, light enough to set the dark text off, soft enough not to swallow its thin strokes.
     */
    public static final Fonts plainFont = new Fonts(PLAIN, SMALL, TAB, 0xD2BC96);

    /**
     * Built with a rim equal to its light text colour, so when passed to drawOutlined as the
     * border it gives a light outline.
     */
    public static final Fonts smallBorder = new Fonts(PLAIN, SMALL, LIGHT);

    public static final Fonts boldBorder = new Fonts(BOLD, SMALL, LIGHT);

    public static final Fonts gold = new Fonts(BOLD, SMALL, GOLD);

    public static final Fonts fontGold = new Fonts(BOLD, SMALL, GOLD);

    public static final Fonts extra = new Fonts(PLAIN, SMALL, GOLD);

    public static final Fonts green = new Fonts(BOLD, SMALL, GREEN);

    public static final Fonts positive = new Fonts(PLAIN, SMALL, GREEN);

    public static final Fonts fontBold = new Fonts(BOLD, SMALL, GREEN);

    public static final Fonts red = new Fonts(PLAIN, SMALL, RED);

    public static final Fonts negative = new Fonts(PLAIN, SMALL, RED);

    public static final Fonts warning = new Fonts(PLAIN, SMALL, RED);

    public static final Fonts alertFont = new Fonts(PLAIN, SMALL, RED);

    public static final Fonts fontAccent = new Fonts(BOLD, SMALL, RED);

    public static final Fonts dim = new Fonts(PLAIN, SMALL, DIM);

    public static final Fonts fontDim = new Fonts(PLAIN, SMALL, DIM);

    public static final Fonts completed = new Fonts(PLAIN, SMALL, DIM);

    public static final Fonts footer = new Fonts(PLAIN, SMALL, DIM);

    public Font font;

    /**
     * Used by drawString; the rim is used only when this style is passed as the border.
     */
    public int color;

    /** The colour of this style when it borders other text. */
    public int rim;

    /**
     * Set by prepare.
     */
    public int preparedWidth;
}
