/*
 * Mutable holder for a control's position, size and padding; both constructors set only x and y.
 */
package app.ui;

/**
 * 
 * Control placement anchor position.
 *
 */
public final class Anchor {
    public int x;
    public int y;
    public int width;
    public int height;
    public int padding;

    public Anchor(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Anchor() {
        this.x = 0;
        this.y = 0;
    }
}
