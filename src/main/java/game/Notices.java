package game;

import java.util.Vector;

/**
 * Short notices for the player (errors, hints): the latest ones are kept and each is shown.
 */
public final class Notices
{
    public static final int KEPT = 10;

    public Vector texts = new Vector();

    public Vector kinds = new Vector();


    public void show(String text, int kind)
    {
        texts.addElement(text);
        kinds.addElement(new Integer(kind));
        // Drops the oldest from both vectors together, so texts and kinds stay paired by index and
        // at most KEPT remain.
        if (texts.size() > KEPT)
        {
            texts.removeElementAt(0);
            kinds.removeElementAt(0);
        }
        game.main.Game.showMessage(text);
    }


    public String last()
    {
        return texts.size() == 0 ? null : (String) texts.lastElement();
    }
}
