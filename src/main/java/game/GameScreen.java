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
        // An existing game screen is kept. The main and partner panels are dropped, so the next
        // use builds them for this player.
        if (!(Game.gameScreen instanceof GameScreen))
        {
            Game.gameScreen = new GameScreen();
        }
        Game.mainMenu = null;
        Game.partnerMenu = null;
        if (Game.login != null)
        {
            // The login form leaves its connecting state.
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
            // Clan members get the clan tabs. The choice is made only when the panel is built, so
            // it lasts until show() drops the panel.
            panel.menuLabels = Player.current().guild != null ? Strings.clanPanelTabs : Strings.mainPanelTabs;
            // Label set 0 holds the main tabs and set 1 the shop's tabs.
            panel.labelSets[0] = panel.menuLabels;
            panel.labelSets[1] = Strings.shopPanelTabs;
            // The chat log's "show chat" toggle, as the player last left it.
            panel.chatVisible = Settings.getInt("viewchat", 0) == 1;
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
        // Built fresh each time the popup opens, so clan and item entries follow the current
        // state.
        EntryList list = new EntryList("");
        list.addElement(new Button(Strings.chatTitle, this, SAY, null));
        list.addElement(new Button(Strings.SHOP_ENTRY, this, SHOP, null));
        list.addElement(new Button(Strings.CHEST_ENTRY, this, CHEST, null));
        list.addElement(new Button(Strings.MARKET_ENTRY, this, MARKET, null));
        list.addElement(new Button(Strings.STALL_ENTRY, this, STALL, null));
        list.addElement(new Button(Strings.QUESTS_ENTRY, this, QUESTS, null));
        list.addElement(new Button(Strings.PLAYER_INFO_ENTRY, this, PLAYER_INFO, null));
        list.addElement(new Button(Strings.EVENTS_ENTRY, this, EVENTS, null));
        list.addElement(new Button(Strings.OPTIONS_ENTRY, this, OPTIONS, null));
        list.addElement(new Button(Strings.ASK_ENTRY, this, ASK, null));
        list.addElement(new Button(Strings.VALUES_ENTRY, this, VALUES, null));
        // Clan and item entries go after the fixed entries and before help and logout.
        ClanPanels.addPopupEntries(list);
        ItemPanels.addPopupEntries(list);
        list.addElement(new Button(Strings.HELP_ENTRY, this, HELP, null));
        // Logout is handled by the panel under action 10019, not by this screen.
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
            // Action 11038 removes the centre soft key.
            centerKey = null;
        }
        else if (action == SAY)
        {
            openChat();
        }
        else if (action == HELP)
        {
            // The server's help message opens the help with its tabs (HelpPanel).
            NetClient.instance().requestPanel(NetClient.PANEL_HELP);
        }
        else if ((action >= SHOP) && (action <= VALUES))
        {
            // Every action from SHOP to VALUES (140 to 149) lands here. A new constant in that
            // range needs a branch in requestPanel, or its entry does nothing.
            requestPanel(action);
        }
    }


    /** The request of a popup entry for a panel the server opens (its reply opens it). */
    private static void requestPanel(int action)
    {
        NetClient client = NetClient.instance();
        if (action == SHOP)
        {
            client.requestPanel(NetClient.PANEL_SHOP);
        }
        else if (action == MARKET)
        {
            // The market's page request: tab 0, page 0.
            client.send((byte) 4, -1, (byte) 0, 0, -1);
        }
        else if (action == CHEST)
        {
            client.requestPanel(NetClient.PANEL_CHEST);
        }
        else if (action == STALL)
        {
            client.requestPanel(NetClient.PANEL_STALL);
        }
        else if (action == QUESTS)
        {
            client.requestPanel(NetClient.PANEL_QUESTS);
        }
        else if (action == PLAYER_INFO)
        {
            // Player info asks for the logged-in player's own record, by name.
            client.requestPlayer(Player.current().name);
        }
        else if (action == EVENTS)
        {
            client.requestPanel(NetClient.PANEL_EVENTS);
        }
        else if (action == OPTIONS)
        {
            client.requestPanel(NetClient.PANEL_OPTIONS);
        }
        else if (action == ASK)
        {
            client.requestPanel(NetClient.PANEL_PROMPT);
        }
        else if (action == VALUES)
        {
            client.requestPanel(NetClient.PANEL_VALUES);
        }
    }


    /**
     * The chat log (list 8) with the "Say" dialog over it; what is typed goes to the server as
     * chat (the panel's handleChatInput, by the dialog's title).
     */
    public static void openChat()
    {
        MenuScreen panel = mainPanel();
        panel.openGdMenu();
        panel.start();
        // The dialog is made once per panel. Later calls reuse it and only reset its title, label,
        // mode, text and hint.
        if (panel.dialog == null)
        {
            panel.dialog = new Dialog();
            // Uses the shared dialog's field height, so this chat dialog sits where a default
            // dialog would.
            panel.dialog.panel.y = Game.screenHeight - 35 - Dialog.current().panel.height;
            // Places the OK and cancel buttons for touch or soft keys.
            panel.dialog.show();
            // With the panel as owner, OK hands the text to handleChatInput, and the dialog stays
            // open.
            panel.dialog.owner = panel;
        }
        // The title is how handleChatInput tells this input is chat.
        panel.dialog.title = Strings.chatTitle;
        panel.dialog.panel.label = Strings.chatTitle;
        panel.dialog.panel.setMode(0);
        panel.dialog.panel.setText("");
        panel.dialog.hint = "";
        panel.dialog.visible = true;
        if (Game.touchMode)
        {
            panel.dialog.panel.show();
        }
    }


    public void paint(GameGraphics g)
    {
        g.setColor(0x2F4F2F);
        super.paint(g);

        Player player = Player.current();
        // Text lines start a third of the way down, then sit 18, 34, 60 and 80 pixels lower. On a
        // 320-pixel-high screen the name is drawn at 106.
        int y = Game.screenHeight / 3;

        Fonts.lightFont.drawString(g, player.name, Game.centerX, y, 2);
        Fonts.lightFont.drawString(g, Strings.levelLabel + " " + player.level, Game.centerX, y + 18, 2);
        Fonts.lightFont.drawString(g, player.money + " " + Strings.currencyName + ", " + player.gems + " "
                + Strings.GEMS_LABEL, Game.centerX, y + 34, 2);
        Fonts.lightFont.drawString(g, Strings.WORLD_PLACEHOLDER, Game.centerX, y + 60, 2);
        // The skill line is drawn only once Assets.skill is set.
        if (Assets.skill != null)
        {
            Fonts.lightFont.drawString(g, Strings.useSkillLabel + ": " + Assets.skill.name, Game.centerX, y + 80, 2);
        }
    }


    /**
     * MENU and ACTIONS are the left and right soft keys' actions.
     */
    private static final int MENU = 1;

    private static final int ACTIONS = 2;

    /** Popup entry: the chat log with the "Say" dialog. */
    private static final int SAY = 120;

    /** Popup entry: the help (list 25), asked of the server. */
    private static final int HELP = 160;

    /** Popup entries that ask the server for a panel (requestPanel kind, or the market page). */
    private static final int SHOP = 140;

    private static final int MARKET = 141;

    private static final int STALL = 142;

    private static final int QUESTS = 143;

    private static final int PLAYER_INFO = 144;

    private static final int EVENTS = 145;

    private static final int OPTIONS = 146;

    private static final int CHEST = 147;

    private static final int ASK = 148;

    private static final int VALUES = 149;
}
