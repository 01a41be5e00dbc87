package game;

import javax.microedition.lcdui.Image;

/**
 * Loads images from the jar. A missing image is replaced by a blank one, so the client runs
 * without its art.
 */
public final class ImageLoader
{
    public static Image load(String path)
    {
        try
        {
            // Any exception, a missing path included, falls back to the blank image. null is never
            // returned.
            return Image.createImage(path);
        }
        catch (Exception e)
        {
            return blank();
        }
    }


    /**
     * One transparent pixel, shared by every missing image.
     */
    public static Image blank()
    {
        if (blankImage == null)
        {
            // Made once and shared. With alpha on, the pixel value 0 is fully transparent.
            blankImage = Image.createRGBImage(new int[] { 0 }, 1, 1, true);
        }

        return blankImage;
    }


    private static Image blankImage;

    /**
     * Art set of the build. At 7 the avatar sprites are not drawn in lists.
     */
    public static int loadState;

    /**
     * Store build of the client: 5 has no top-up row; 2 and 7 check Strings.platform.
     */
    public static int mode;
}
