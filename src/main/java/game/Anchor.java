/*
 * Anchor flags for MIDP Graphics drawing calls, each combining one vertical flag and one
 * horizontal flag.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * MIDP anchor values for drawing images.
 */
public final class Anchor
{
    public static final int CENTER = Graphics.HCENTER | Graphics.VCENTER;

    public static final int TOP_CENTER = Graphics.TOP | Graphics.HCENTER;

    public static final int BOTTOM_CENTER = Graphics.BOTTOM | Graphics.HCENTER;

    public static final int TOP_RIGHT = Graphics.TOP | Graphics.RIGHT;
}
