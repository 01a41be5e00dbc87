/*
 * Plain record of one saved entry: owner, kind, id, timing, score, level, lives, slot and label,
 * with finished starting false.
 */
package game.ui2;

public final class SaveRecord {
    public AttackResult owner;
    public short kind;
    public int id;
    public long timestamp;
    public int score;
    public long duration;
    public int level;
    public int lives;
    public int extra;
    public boolean finished = false;
    public short slot;
    public String label;
}
