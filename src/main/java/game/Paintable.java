package game;

/**
 * Something the canvas paints every frame.
 */
public interface Paintable
{
    public abstract void paint(GameGraphics g);
}
