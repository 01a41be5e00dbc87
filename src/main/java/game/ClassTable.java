package game;

/**
 * Base of a player record: the table of the world's characters and the class a record belongs
 * to.
 */
public class ClassTable
{
    public static PlayerClass[] classes = new PlayerClass[Strings.characterNames.length];

    static
    {
        // One class per character name, in the same order, so classIndex indexes both tables.
        for (int i = 0; i < classes.length; i++)
        {
            classes[i] = new PlayerClass();
            classes[i].name = Strings.characterNames[i];
        }
    }

    public int classIndex;
}
