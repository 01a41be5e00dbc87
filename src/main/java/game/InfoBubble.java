package game;

import javax.microedition.lcdui.Image;

/**
 * Info bubble: wrapped lines in a box. A line may start with "|c|" or "|c|s|" (colour c, style s,
 * 1 bold); a line "--" is drawn as a separator.
 */
public final class InfoBubble
{
    public void paint(GameGraphics g)
    {
        // timeout counts painted frames: each paint uses one, and at 0 the bubble disappears.
        if ((lines == null) || (timeout <= 0))
        {
            return;
        }

        Background.drawPanel(x, y, width, height, g);

        int textX = x + padding;
        int textY = y + padding;

        if (icon != null)
        {
            g.drawImage(icon, textX, textY, 0);
            // Text moves right of the icon by gap. The separator still starts at the left padding.
            textX += icon.getWidth() + gap;
        }

        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            boolean bold = false;

            if (line.equals("--"))
            {
                g.setColor(0xCE5E0C);
                g.fillRect(x + padding, textY + 5, width - (padding * 2), 1);
                // A separator uses a full line height like text does.
                textY += LINE_HEIGHT;

                continue;
            }

            // A prefix needs a second '|': "|c|text" drops "|c|", while "|abc" has none and is
            // drawn as it is.
            if (line.startsWith("|") && (line.indexOf('|', 1) > 0))
            {
                line = line.substring(line.indexOf('|', 1) + 1);

                // A style digit may follow the colour: 1 is bold.
                if ((line.length() > 1) && (line.charAt(1) == '|') && Character.isDigit(line.charAt(0)))
                {
                    bold = (line.charAt(0) == '1');
                    line = line.substring(2);
                }
            }

            if (bold)
            {
                Fonts.selectedFont.drawString(g, line, textX, textY, 0);
            }
            else
            {
                Fonts.normalFont.drawString(g, line, textX, textY, 0);
            }

            textY += LINE_HEIGHT;
        }

        timeout--;
    }


    private static final int LINE_HEIGHT = 12;

    /**
     * The bubble shown over everything else, if any.
     */
    public static InfoBubble active;

    /**
     * Text waiting to be shown; while set, the centre soft-key zone stays live.
     */
    public static String pendingText;

    public String[] lines;

    public Image icon;

    public int x;

    public int y;

    public int width;

    public int height;

    public int padding;

    public int gap;

    public int timeout;

    public byte bankSlot;

    public byte starSlot;
}
