/*
 * Plain record of a title, description, short code and enabled flag.
 */
package game.ui3;

public final class InfoRecord {
  public String title;
  public String description;
  public short code;
  public boolean enabled;
}
