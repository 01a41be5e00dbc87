package game;

import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/**
 * Sprites by number, loaded from /sprite/<number>.png on first use and kept until cleared.
 */
public final class Cache
{
    public static Image get(int id)
    {
        if (images == null)
        {
            images = new Hashtable();
        }

        // Hashtable needs an object key; CLDC has no autoboxing.
        Integer key = new Integer(id);
        Image image = (Image) images.get(key);

        if (image == null)
        {
            // Each id is loaded once and kept until clear().
            image = ImageLoader.load("/sprite/" + id + ".png");

            images.put(key, image);
        }

        return image;
    }


    /**
     * Draws sprite id turned by a MIDP Sprite transform, placed by a MIDP anchor.
     */
    public static void drawSprite(GameGraphics g, int id, int x, int y, int transform, int anchor)
    {
        // Negative ids, such as blank avatar frames, draw nothing.
        if (id < 0)
        {
            return;
        }

        Image image = get(id);

        // The whole image is the region; only the transform and anchor vary.
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }


    public static void drawSprite(GameGraphics g, int id, int x, int y, int anchor)
    {
        drawSprite(g, id, x, y, 0, anchor);
    }


    public static void clear()
    {
        // Drops every sprite; the next get() loads it again.
        images = null;
    }


    public static Hashtable images;
}
