package game;

import java.util.Vector;

/**
 * Marker pulsing on the map at a map position, for as many frames as it was given.
 */
public final class MapEffect
{
    public MapEffect(int xPosition, int yPosition, int color, int frames)
    {
        x = xPosition;
        y = yPosition;
        this.color = color;
        framesLeft = frames;
    }


    public void paint(GameGraphics g)
    {
        // The half-size steps through 8 down to 3 as the frames count down, which makes the pulse.
        // For example, 14 frames left gives 5.
        int size = 3 + (framesLeft % 6);

        g.setColor(color);
        g.drawRect(x - size, y - size, size * 2, size * 2);

        // Counted per paint, so the marker lasts as many paints as frames given.
        framesLeft--;

        if (framesLeft <= 0)
        {
            active.removeElement(this);
        }
    }


    public static Vector active = new Vector();

    public int x;

    public int y;

    public int color;

    public int framesLeft;
}
