/*
 * Holds the effects running on screen in one shared list: add appends, update steps each effect
 * and drops those that have ended, paint draws them in insertion order, and clear empties the
 * list.
 */
package game;

import java.util.Vector;

/**
 * The visual effects running on screen.
 */
public final class EffectManager
{
    public static Vector effects = new Vector();


    public static void add(Effect effect)
    {
        effects.addElement(effect);
    }


    public static void update()
    {
        // Walks backwards so that a removal doesn't shift entries not yet visited.
        for (int i = effects.size() - 1; i >= 0; i--)
        {
            if (!((Effect) effects.elementAt(i)).update())
            {
                effects.removeElementAt(i);
            }
        }
    }


    public static void paint(GameGraphics g)
    {
        for (int i = 0; i < effects.size(); i++)
        {
            ((Effect) effects.elementAt(i)).paint(g);
        }
    }


    public static void clear()
    {
        effects.removeAllElements();
    }
}
