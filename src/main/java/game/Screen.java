package game;

import game.main.Game;

/**
 * Base of the modal dialogs shown over the current screen. It owns up to three buttons: placed
 * ones are drawn and tapped where they are, the others take the soft-key zones.
 */
public class Screen
{
    public void paint(GameGraphics g)
    {
        // Drops any translation the caller left, so buttons draw at their own screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        // If any one button is placed, every present button draws itself and no soft-key zones are
        // drawn.
        if (isPlaced(leftKey) || isPlaced(centerKey) || isPlaced(rightKey))
        {
            if (leftKey != null)
            {
                leftKey.paint(g);
            }

            if (centerKey != null)
            {
                centerKey.paint(g);
            }

            if (rightKey != null)
            {
                rightKey.paint(g);
            }
        }
        else
        {
            Background.drawSoftKeys(g, leftKey, centerKey, rightKey);
        }
    }


    /**
     * Key 12, 5 and 13 or a tap on a button activate it. Each key is handled once.
     */
    public void update()
    {
        // Only the first matching button fires per update. Its key flag is cleared so the same
        // press is not handled again.
        if ((leftKey != null) && (Game.keys[12] || SoftKeyScreen.isKeyTriggered(leftKey)))
        {
            Game.keys[12] = false;
            leftKey.activate();
        }
        else if ((centerKey != null) && (Game.keys[5] || SoftKeyScreen.isKeyTriggered(centerKey)))
        {
            Game.keys[5] = false;
            centerKey.activate();
        }
        else if ((rightKey != null) && (Game.keys[13] || SoftKeyScreen.isKeyTriggered(rightKey)))
        {
            Game.keys[13] = false;
            rightKey.activate();
        }

        // All key and pointer input is dropped on every update, even when no button fired.
        Game.clearInput();
        Game.clearPointer();
    }


    private static boolean isPlaced(Button button)
    {
        // A y of 0 counts as not placed, as does a negative x.
        return (button != null) && (button.x >= 0) && (button.y != 0);
    }


    public Button leftKey;

    public Button centerKey;

    public Button rightKey;
}
