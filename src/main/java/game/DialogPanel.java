package game;

import game.main.Game;
import java.util.Vector;

/**
 * Panel that slides up from the bottom with the text it was given and a list of rows to pick
 * from. While it is visible the side panel sends all input to it and moves pos towards target.
 */
public final class DialogPanel implements ResultListener
{
    public DialogPanel()
    {
        // Opened, the panel covers the lower half of the screen. It starts just below the bottom
        // edge, with pos and target equal, so it does not move.
        height = Game.screenHeight / 2;
        baseY = Game.screenHeight - height;
        pos = Game.screenHeight;
        target = pos;
    }


    /**
     * Opens the panel showing text, and runs it: a clan member invites the player of that name
     * and the panel closes; otherwise the server is asked for the clans the name matches (those it
     * answers are listed on the clan tab, which closes the panel). The rows are those in items.
     */
    public void show()
    {
        Clan own = Player.current().guild;
        // A clan member's text goes out with the clan id. Without a clan, the text is sent as a
        // query.
        if (own != null)
        {
            NetClient.instance().send(1, text, own.id);
        }
        else
        {
            NetClient.instance().sendPartyQuery(text);
        }
        itemCount = items.size();
        // On touch screens no row is highlighted until one is tapped. With keys the first row
        // starts highlighted.
        highlighted = Game.touchMode ? -1 : 0;
        selectedItem = -1;

        if (list == null)
        {
            list = new Menu();
        }

        // The list gets one row more than there are items. Rows start below a heading row plus 6
        // pixels, and 40 pixels are left free at the bottom.
        list.init(itemCount + 1, ROW_HEIGHT, 0, baseY + ROW_HEIGHT + 6, Game.screenWidth, height - ROW_HEIGHT - 40);

        leftCommand = new Button(Strings.OK, this, SELECT, null);
        rightCommand = new Button(Strings.CLOSE, this, CLOSE, null);

        target = baseY;
        visible = true;

        Game.refresh();
        // For a clan member the panel starts closing at once. visible stays true until it has slid
        // off.
        if (own != null)
        {
            onResult(CLOSE, null);
        }
    }


    public void onResult(int action, Object data)
    {
        // Only a selected row within the items is passed on. Close, or OK with no row selected,
        // just closes the panel.
        if ((action == SELECT) && (listener != null) && (selectedItem >= 0) && (selectedItem < itemCount))
        {
            listener.onResult(SELECT, items.elementAt(selectedItem));
        }

        // The owning panel slides it down and clears visible once it is off screen.
        target = baseY + height;
        leftCommand = null;
        rightCommand = null;

        Game.refresh();
    }


    public void paint(GameGraphics g)
    {
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        Background.drawPanel(0, pos, Game.screenWidth, height, g);

        if (text != null)
        {
            Fonts.normalFont.drawString(g, text, Game.centerX, pos + 6, 2);
        }

        int rowsTop = pos + ROW_HEIGHT + 6;
        int scroll = (list != null) ? list.scrollOffset : 0;

        // Rows are clipped to the list area, so scrolled rows do not paint over the text or the
        // soft keys.
        g.setClip(0, rowsTop, Game.screenWidth, height - ROW_HEIGHT - 40);

        for (int i = 0; i < itemCount; i++)
        {
            // With ROW_HEIGHT 18 and no scroll, row 2 is drawn 36 pixels below rowsTop.
            int rowY = (rowsTop + (i * ROW_HEIGHT)) - scroll;

            if (i == highlighted)
            {
                g.setColor(0x7A3A08);
                g.fillRect(4, rowY, Game.screenWidth - 8, ROW_HEIGHT);
            }

            Fonts.normalFont.drawString(g, String.valueOf(items.elementAt(i)), 10, rowY + 2, 0);
        }

        // The full-screen clip is restored before the soft keys are drawn.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

        Background.drawSoftKeys(g, leftCommand, null, rightCommand);
    }


    private static final int SELECT = 1;

    private static final int CLOSE = 2;

    private static final int ROW_HEIGHT = 18;

    /**
     * Scroll state of the open panel's rows.
     */
    public static Menu list;

    /**
     * Slide animation shared by the panels, stepped each frame while one moves.
     */
    public static Menu animation;

    public String text;

    public Vector items = new Vector();

    public ResultListener listener;

    public boolean visible;

    public Button leftCommand;

    public Button rightCommand;

    public int highlighted;

    public int itemCount;

    public int selectedItem = -1;

    public int pos;

    public int target;

    public int baseY;

    public int height;

    public int delta;

    public int accum;
}
