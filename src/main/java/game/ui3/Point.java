/*
 * Mutable integer position with offset and scale fields; the no-argument constructor leaves every
 * field at zero.
 */
package game.ui3;

public final class Point {
  public int x;
  public int y;
  public int offsetX;
  public int offsetY;
  public int scale;

  public Point() {
    x = 0;
    y = 0;
  }

  public Point(int posX, int posY) {
    x = posX;
    y = posY;
  }
}
