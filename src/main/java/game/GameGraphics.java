package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing context handed to every paint method; it draws on a MIDP Graphics.
 */
public final class GameGraphics
{
    public GameGraphics(Graphics g)
    {
        graphics = g;
    }


    public static int imageWidth(Image image)
    {
        // A null image counts as zero width.
        if (image == null)
        {
            return 0;
        }

        return image.getWidth();
    }


    public void setColor(int rgb)
    {
        graphics.setColor(rgb);
    }


    public void fillRect(int x, int y, int width, int height)
    {
        graphics.fillRect(x, y, width, height);
    }


    public void drawRect(int x, int y, int width, int height)
    {
        graphics.drawRect(x, y, width, height);
    }


    /**
     * Row background: a filled rectangle with its four corner pixels left out.
     */
    public void fillRowRect(int x, int y, int width, int height)
    {
        // Rows too small to leave corners out are filled plainly.
        if ((width < 3) || (height < 3))
        {
            graphics.fillRect(x, y, width, height);
            return;
        }

        // A full-height centre strip, then left and right columns without their top and bottom
        // pixels. A 10 by 6 row fills 8 by 6 plus two 1 by 4 columns.
        graphics.fillRect(x + 1, y, width - 2, height);
        graphics.fillRect(x, y + 1, 1, height - 2);
        graphics.fillRect(x + width - 1, y + 1, 1, height - 2);
    }


    public void setClip(int x, int y, int width, int height)
    {
        graphics.setClip(x, y, width, height);
    }


    public void clipRect(int x, int y, int width, int height)
    {
        graphics.clipRect(x, y, width, height);
    }


    public void translate(int x, int y)
    {
        graphics.translate(x, y);
    }


    public int getTranslateX()
    {
        return graphics.getTranslateX();
    }


    public int getTranslateY()
    {
        return graphics.getTranslateY();
    }


    public void drawImage(Image image, int x, int y, int anchor)
    {
        // A null image draws nothing.
        if (image != null)
        {
            graphics.drawImage(image, x, y, anchor);
        }
    }


    /**
     * MIDP drawRegion. The region is cut to the image, so a small placeholder image draws what it
     * has instead of failing.
     */
    public void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform,
            int x, int y, int anchor)
    {
        if (image == null)
        {
            return;
        }

        // Width and height are trimmed to what lies inside the image. For example, srcX 30 and
        // width 20 on a 40-wide image draw 10 columns.
        if (srcX + width > image.getWidth())
        {
            width = image.getWidth() - srcX;
        }

        if (srcY + height > image.getHeight())
        {
            height = image.getHeight() - srcY;
        }

        // A region that starts outside the image, or is left with no size, is skipped rather than
        // passed to MIDP.
        if ((srcX < 0) || (srcY < 0) || (width <= 0) || (height <= 0))
        {
            return;
        }

        graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
    }


    /**
     * 1 on devices with little memory: cached images are dropped before large ones are loaded.
     */
    public static int platform;

    public Graphics graphics;
}
