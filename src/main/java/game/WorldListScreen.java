package game;

import game.main.Game;
import java.util.Vector;

/**
 * List of game worlds sent by the server; keys 2 and 8 or a tap choose one, the centre key (or a
 * tap on the chosen row) asks the server for it, Back returns.
 */
public final class WorldListScreen extends SoftKeyScreen implements ResultListener
{
    public static WorldListScreen get()
    {
        if (instance == null)
        {
            instance = new WorldListScreen();
        }

        return instance;
    }


    public void show()
    {
        // Showing the list again while it is current keeps the earlier previous, so Back never
        // leads to the list itself.
        if (Game.currentScreen != this)
        {
            previous = Game.currentScreen;
        }

        centerKey = new Button(Strings.CHOOSE, this, PICK, null);
        rightKey = new Button(Strings.BACK, this, BACK, null);
        selected = 0;

        enter();
    }


    /** Keeps the chosen row inside a list the server has just sent. */
    public void clamp()
    {
        // An empty or missing list leaves the chosen row at 0.
        int count = (worlds == null) ? 0 : worlds.size();

        if (selected >= count)
        {
            selected = (count > 0) ? count - 1 : 0;
        }
    }


    public void update()
    {
        int count = (worlds == null) ? 0 : worlds.size();

        if (count == 0)
        {
            return;
        }

        if (Game.keys[2])
        {
            // Adding count before subtracting keeps the result non-negative: key 2 on row 0 wraps
            // to row count-1.
            selected = (selected + count - 1) % count;
        }

        if (Game.keys[8])
        {
            selected = (selected + 1) % count;
        }

        // Only a click counts (a release without a drag), between TOP and 10 px above the soft-key
        // bar.
        if (Game.pointerPressed && Game.pointerClicked && (Game.pointerY >= TOP)
                && (Game.pointerY < Game.screenHeight - SoftKeyScreen.buttonHeight - 10))
        {
            // Rows are 22 px apart from y=30. A tap at y=52..73 gives row 1.
            int row = (Game.pointerY - TOP) / ROW_HEIGHT;

            // A tap on the row already chosen acts as the centre key.
            if (row == selected)
            {
                pick();
            }
            else if (row < count)
            {
                selected = row;
            }
        }
    }


    /** Asks the server for the chosen world and goes back to the screen the list came from. */
    private void pick()
    {
        // worlds and worldIds are separate fields and may differ in length, so both bounds are
        // checked.
        if ((worlds == null) || (selected < 0) || (selected >= worlds.size()) || (worldIds == null)
                || (selected >= worldIds.length))
        {
            return;
        }
        NetClient.instance().requestWorlds(0, worldIds[selected]);
        if (previous != null)
        {
            // Leaves at once without waiting for the server's answer.
            previous.enter();
        }
    }


    public void onResult(int action, Object data)
    {
        if (action == PICK)
        {
            pick();
        }
        else if ((action == BACK) && (previous != null))
        {
            previous.enter();
        }
    }


    public void paint(GameGraphics g)
    {
        g.setColor(0x1E120A);
        super.paint(g);

        // Light text: the screen is dark.
        Fonts.lightFont.drawString(g, Strings.WORLDS_TITLE, Game.centerX, 8, 2);

        int count = (worlds == null) ? 0 : worlds.size();

        for (int i = 0; i < count; i++)
        {
            int y = TOP + (i * ROW_HEIGHT);

            if (i == selected)
            {
                g.setColor(0x7A3A08);
                // The highlight is inset 6 px each side and leaves a 2 px gap to the next row.
                g.fillRect(6, y, Game.screenWidth - 12, ROW_HEIGHT - 2);
            }

            // Any element is shown through String.valueOf.
            Fonts.lightFont.drawString(g, String.valueOf(worlds.elementAt(i)), 12, y + 3, 0);
        }
    }


    private static final int BACK = 1;

    private static final int PICK = 2;

    private static final int TOP = 30;

    private static final int ROW_HEIGHT = 22;

    private static WorldListScreen instance;

    /**
     * Filled by the network when the server sends the world list.
     */
    public static Vector worlds;

    /** The server's id of each world in worlds, the same order. */
    public static int[] worldIds;

    public int selected;

    private SoftKeyScreen previous;
}
