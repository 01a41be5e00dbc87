/*
 * Mutable position holder with a size and an index; both constructors leave width, height and
 * index at zero.
 */
package game;

public final class Rect
{
    public Rect()
    {
        x = 0;
        y = 0;
    }


    public Rect(int xPosition, int yPosition)
    {
        x = xPosition;
        y = yPosition;
    }


    public int x;

    public int y;

    public int width;

    public int height;

    public int index;
}
