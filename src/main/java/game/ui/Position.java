/*
 * Mutable point with optional size and code fields; the no-argument constructor leaves every field
 * zero.
 */
package game.ui;

public final class Position {

    public int x;
    public int y;
    public int width;
    public int height;
    public int code;

    public Position() {
        this.x = 0;
        this.y = 0;
    }

    public Position(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
}
