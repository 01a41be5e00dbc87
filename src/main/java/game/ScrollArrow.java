package game;

import javax.microedition.lcdui.Image;

/**
 * The 9x6 scroll arrow, pointing down; panels turn it with drawRegion transforms.
 */
public final class ScrollArrow
{
    private static Image loadArrow()
    {
        Image image = ImageLoader.load("/mainImage/arrow.png");

        // An art file smaller than 9x6 is treated as missing.
        if ((image.getWidth() >= 9) && (image.getHeight() >= 6))
        {
            return image;
        }

        // Without the art file the arrow is drawn here: a triangle narrowing by one pixel on
        // each side per row.
        int[] pixels = new int[9 * 6];

        for (int row = 0; row < 6; row++)
        {
            // Row 0 fills columns 0..8 (9 pixels), row 4 only column 4, and row 5 none.
            for (int column = row; column < 9 - row; column++)
            {
                pixels[(row * 9) + column] = 0xFF5A1E00;
            }
        }

        // Alpha is kept, so pixels left at 0 are transparent.
        return Image.createRGBImage(pixels, 9, 6, true);
    }


    public static Image arrowImage = loadArrow();
}
