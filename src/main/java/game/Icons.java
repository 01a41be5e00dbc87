package game;

import javax.microedition.lcdui.Image;

/**
 * Marker images of the map and the combine view.
 */
public final class Icons
{
    /**
     * Loaded when the class is first used. A missing file gives ImageLoader's blank image.
     */
    public static Image cursorArrow = ImageLoader.load("/mainImage/cursor.png");

    public static Image markerImage = ImageLoader.load("/mainImage/marker.png");
}
