package game;

import game.main.Game;
import java.util.Vector;

/**
 * List of game worlds sent by the server; keys 2 and 8 or a tap pick one, Back returns.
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
        if (Game.currentScreen != this)
        {
            previous = Game.currentScreen;
        }

        rightKey = new Button(Strings.BACK, this, BACK, null);
        selected = 0;

        enter();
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
            selected = (selected + count - 1) % count;
        }

        if (Game.keys[8])
        {
            selected = (selected + 1) % count;
        }

        if (Game.pointerPressed && Game.pointerClicked && (Game.pointerY >= TOP))
        {
            int row = (Game.pointerY - TOP) / ROW_HEIGHT;

            if (row < count)
            {
                selected = row;
            }
        }
    }


    public void onResult(int action, Object data)
    {
        if ((action == BACK) && (previous != null))
        {
            previous.enter();
        }
    }


    public void paint(GameGraphics g)
    {
        g.setColor(0x1E120A);
        super.paint(g);

        Fonts.normalFont.drawString(g, Strings.WORLDS_TITLE, Game.centerX, 8, 2);

        int count = (worlds == null) ? 0 : worlds.size();

        for (int i = 0; i < count; i++)
        {
            int y = TOP + (i * ROW_HEIGHT);

            if (i == selected)
            {
                g.setColor(0x7A3A08);
                g.fillRect(6, y, Game.screenWidth - 12, ROW_HEIGHT - 2);
            }

            Fonts.normalFont.drawString(g, String.valueOf(worlds.elementAt(i)), 12, y + 3, 0);
        }
    }


    private static final int BACK = 1;

    private static final int TOP = 30;

    private static final int ROW_HEIGHT = 22;

    private static WorldListScreen instance;

    /**
     * Filled by the network when the server sends the world list.
     */
    public static Vector worlds;

    public int selected;

    private SoftKeyScreen previous;
}
