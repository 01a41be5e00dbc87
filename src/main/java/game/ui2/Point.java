/*
 * Mutable position with size and index fields; both constructors set only x and y.
 */
package game.ui2;

public final class Point {
    public int x;
    public int y;
    public int width;
    public int height;
    public int index;

    public Point() {
        x = 0;
        y = 0;
    }

    public Point(int px, int py) {
        x = px;
        y = py;
    }
}
