package game;

import game.main.Game;
import java.io.IOException;

/**
 * Applies the server's messages that open storage, item combining and a trade, start the combine
 * animation and show the trade partner's offer (layouts in MessageHandler).
 */
public final class ItemPanels implements ResultListener
{
    /**
     * Codes of the popup entries, handled in onResult.
     */
    private static final int STORAGE = 202;

    private static final int COMBINE = 212;

    private static final int TRADE = 213;

    /**
     * One listener shared by all three popup entries.
     */
    private static final ItemPanels actions = new ItemPanels();


    /** The game screen's popup entries: in the game an NPC or another player opens these. */
    public static void addPopupEntries(EntryList list)
    {
        list.addElement(new Button(Strings.STORAGE_ENTRY, actions, STORAGE, null));
        list.addElement(new Button(Strings.COMBINE_ENTRY, actions, COMBINE, null));
        list.addElement(new Button(Strings.TRADE_ENTRY, actions, TRADE, null));
    }


    public void onResult(int action, Object data)
    {
        NetClient client = NetClient.instance();
        if (action == STORAGE)
        {
            client.requestPanel(NetClient.PANEL_STORAGE);
        }
        else if (action == COMBINE)
        {
            client.requestPanel(NetClient.PANEL_COMBINE);
        }
        else if (action == TRADE)
        {
            // In the game the player taps another player; here the server picks the partner.
            client.send((byte) 0, -1, (byte) -1, -1);
        }
    }


    public static void readStorage(Packet p) throws IOException
    {
        MenuScreen panel = GameScreen.mainPanel();
        // Fields are read in the order the server writes them. Skipping one or reordering shifts
        // every later field.
        panel.allowUse = p.readBoolean();
        panel.pageCount = p.readShort();
        panel.openFriendsMenu();
        open(panel);
    }


    public static void readCombine(Packet p) throws IOException
    {
        MenuScreen panel = GameScreen.mainPanel();
        panel.hintLines = readTexts(p);
        panel.emptyText = readTexts(p);
        // A new combining starts empty: no bag item is marked as chosen.
        panel.combineItems.removeAllElements();
        // Bag slots may be empty (null). Those are skipped.
        InventoryItem[] bag = Player.current().bag;
        for (int i = 0; i < bag.length; i++)
        {
            if (bag[i] != null)
            {
                bag[i].inSlot = false;
            }
        }
        panel.openOptionsMenu();
        open(panel);
    }


    /** The reply to the combine request: the animation runs on the main panel. */
    public static void readCombineResult(Packet p) throws IOException
    {
        // All five fields are read before the check, so the message is consumed whole even when it
        // is ignored.
        int mode = p.readByte();
        int stage = p.readByte();
        int x = p.readShort();
        int y = p.readShort();
        int owner = p.readInt();
        MenuScreen panel = Game.mainMenu;
        // startMode knows the modes 0 to 3 only.
        if (panel == null || mode < 0 || mode > 3)
        {
            return;
        }
        panel.stage = (byte) stage;
        panel.centerX = x;
        panel.centerY = y;
        // The owner's id is stored in cursorX.
        panel.cursorX = owner;
        panel.startMode(mode);
    }


    public static void readTrade(Packet p) throws IOException
    {
        // A new Player for each message. The fields are read in the order they are sent.
        Player partner = new Player();
        partner.id = p.readInt();
        partner.name = p.readUTF();
        partner.level = p.readShort();
        partner.classIndex = p.readByte();
        partner.progress = p.readInt();
        partner.progressMax = p.readInt();
        partner.amount = p.readLong();
        partner.statusText = p.readUTF();

        MenuScreen panel = GameScreen.mainPanel();
        panel.open(partner);
        open(panel);
    }


    /** The partner's side: on the main panel's third tab, or on the partner panel when wide. */
    public static void readTradeOffer(Packet p) throws IOException
    {
        // The count is read as a signed short. A negative count throws NegativeArraySizeException.
        InventoryItem[] items = new InventoryItem[p.readShort()];
        for (int i = 0; i < items.length; i++)
        {
            items[i] = MessageHandler.readItem(p, i);
        }
        int money = p.readInt();
        boolean locked = p.readBoolean();

        MenuScreen[] panels = { Game.mainMenu, Game.partnerMenu };
        for (int n = 0; n < panels.length; n++)
        {
            MenuScreen panel = panels[n];
            // Only a panel showing list 13 takes the offer. If neither panel shows it, the offer
            // is dropped.
            if (panel == null || panel.listType != 13)
            {
                continue;
            }
            // Cleared and refilled. Null items are left out, so the list can be shorter than the
            // count sent.
            panel.altItemList.removeAllElements();
            for (int i = 0; i < items.length; i++)
            {
                if (items[i] != null)
                {
                    panel.altItemList.addElement(items[i]);
                }
            }
            // The money goes into cursorPos and the lock flag into visible.
            panel.cursorPos = money;
            panel.visible = locked;
            // Rows are laid out again only when the partner's side is in view: tab 0 on the
            // partner panel, tab 2 on the main panel.
            if (panel == Game.partnerMenu ? panel.selectedIndex == 0 : panel.selectedIndex == 2)
            {
                panel.layoutRows(false);
            }
        }
    }


    private static String[] readTexts(Packet p) throws IOException
    {
        // The count is a signed byte: at most 127 texts, and a negative count throws.
        String[] texts = new String[p.readByte()];
        for (int i = 0; i < texts.length; i++)
        {
            texts[i] = p.readUTF();
        }
        return texts;
    }


    private static void open(MenuScreen panel)
    {
        // Started only when not already running, so an open panel is not started twice.
        if (!panel.enabled)
        {
            panel.start();
        }
    }
}
