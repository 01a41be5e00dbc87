/*
 * Plain data record with public fields and no behavior; only pinned has an explicit default.
 */
package game.ui3;

public final class NetRecord {
  public Payload target;
  public short kind;
  public int count;
  public long timestamp;
  public int index;
  public long expiresAt;
  public int size;
  public int score;
  public int level;
  public boolean pinned = false;
  public short flags;
  public String label;
}
