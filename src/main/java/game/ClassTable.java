package game;

/**
 * Base of a player record: the character class table and the class a record belongs to.
 */
public class ClassTable
{
    public static PlayerClass[] classes = new PlayerClass[0];

    public int classIndex;
}
