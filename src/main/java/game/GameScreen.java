package game;

import game.main.Game;

/**
 * The game screen, shown once the server has sent the player. The world is a plain placeholder
 * with the player's name and money; the left soft key opens the main panel and the right soft
 * key the popup menu of actions.
 */
public final class GameScreen extends SoftKeyScreen implements ResultListener
{
    public GameScreen()
    {
        leftKey = new Button(Strings.MENU, this, MENU, null);
        rightKey = new Button(Strings.ACTIONS, this, ACTIONS, null);
    }


    /** Makes the game screen current, with a fresh main panel for the player just logged in. */
    public static void show()
    {
        if (!(Game.gameScreen instanceof GameScreen))
        {
            Game.gameScreen = new GameScreen();
        }
        Game.mainMenu = null;
        Game.partnerMenu = null;
        if (Game.login != null)
        {
            Game.login.connecting = false;
        }
        Game.gameScreen.enter();
    }


    /** The main panel, made on first use: listType 0 with its tabs, and the shop's tabs. */
    public static MenuScreen mainPanel()
    {
        if (Game.mainMenu == null)
        {
            MenuScreen panel = new MenuScreen();
            panel.menuLabels = Player.current().guild != null ? Strings.clanPanelTabs : Strings.mainPanelTabs;
            panel.labelSets[0] = panel.menuLabels;
            panel.labelSets[1] = Strings.shopPanelTabs;
            Game.mainMenu = panel;
        }
        return Game.mainMenu;
    }


    public void openMainPanel()
    {
        MenuScreen panel = mainPanel();
        panel.refreshRows();
        panel.start();
    }


    /**
     * The popup menu's entries, one Button each; the panels that the server opens (shop, storage,
     * combining, top list, ...) are added here.
     */
    public EntryList popupEntries()
    {
        // The panel's own actions run on the main panel; a panel not opened yet is not painted, so
        // a spare one takes them.
        MenuScreen panel = (Game.mainMenu != null) ? Game.mainMenu : new MenuScreen();
        EntryList list = new EntryList("");
        list.addElement(new Button(Strings.LOGOUT, panel, 10019, null));
        return list;
    }


    private static boolean panelOpen()
    {
        return (Game.mainMenu != null) && Game.mainMenu.enabled;
    }


    public void handleSoftKeys()
    {
        // While the panel is open it takes the keys and taps.
        if (!panelOpen() && !Game.popupMenu.active)
        {
            super.handleSoftKeys();
        }
    }


    public void onResult(int action, Object data)
    {
        if (action == MENU)
        {
            openMainPanel();
        }
        else if (action == ACTIONS)
        {
            Game.popupMenu.setItems(popupEntries());
        }
        else if (action == 11038)
        {
            centerKey = null;
        }
    }


    public void paint(GameGraphics g)
    {
        g.setColor(0x2F4F2F);
        super.paint(g);

        Player player = Player.current();
        int y = Game.screenHeight / 3;

        Fonts.headerFont.drawString(g, player.name, Game.centerX, y, 2);
        Fonts.headerFont.drawString(g, Strings.levelLabel + " " + player.level, Game.centerX, y + 18, 2);
        Fonts.headerFont.drawString(g, player.money + " " + Strings.currencyName + ", " + player.gems + " "
                + Strings.GEMS_LABEL, Game.centerX, y + 34, 2);
        Fonts.headerFont.drawString(g, Strings.WORLD_PLACEHOLDER, Game.centerX, y + 60, 2);
    }


    private static final int MENU = 1;

    private static final int ACTIONS = 2;
}
