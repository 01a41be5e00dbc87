/*
 * Reads the server's panel messages from a Packet and turns them into client state: goods go to
 * Player.current().inventory, a looked-at player to Player.setViewed, ranking rows to
 * Assets.getRanking(), option pairs to OptionLabels. Each read method then picks a list layout on
 * GameScreen.mainPanel(), or on Game.partnerMenu, and shows it through open. The fields must be
 * read in exactly the order the server writes them, because reading one field too many or too few
 * shifts every field after it. open clears the old info bubble and starts the panel only when it
 * is not already running.
 */
package game;

import game.main.Game;
import java.io.IOException;
import java.util.Vector;

/**
 * Applies the server's messages that open the shop, the market, the quest list, a player's info,
 * the pick lists 3 and 14 and the server's yes/no questions (layouts in MessageHandler).
 */
public final class ServerPanels
{
    /** Tabs of the shop and market lists (Player.inventory), the last one the bag or own stall. */
    public static final int TABS = 5;


    public static void readShop(Packet p) throws IOException
    {
        // mode chooses the list layout handed to openListMenu; tabs is how many goods lists follow
        // in the packet.
        int mode = p.readByte();
        int tabs = p.readByte();
        Player player = Player.current();
        InventoryItem[][] lists = new InventoryItem[TABS][];
        // Tabs past the sent count get empty arrays, so inventory always has TABS rows. Only the
        // first TABS lists are read: with tabs 7, lists 5 and 6 stay unread in the packet.
        for (int tab = 0; tab < TABS; tab++)
        {
            lists[tab] = tab < tabs ? readGoods(p) : new InventoryItem[0];
        }
        // The whole array is replaced, so goods from an earlier shop or market message are dropped
        // for every tab.
        player.inventory = lists;

        MenuScreen panel = GameScreen.mainPanel();
        panel.openListMenu(mode);
        open(panel);
    }


    public static void readMarket(Packet p) throws IOException
    {
        int tab = p.readByte();
        // page is the page being sent and pages the total; they end up in itemCounts2 and
        // itemCounts for this tab.
        int page = p.readShort();
        int pages = p.readShort();
        InventoryItem[] goods = readGoods(p);
        // The check comes after readGoods, so the message is fully read even when the tab is out
        // of range. Such a tab changes nothing.
        if (tab < 0 || tab >= TABS)
        {
            return;
        }
        Player.current().inventory[tab] = goods;

        MenuScreen panel = GameScreen.mainPanel();
        // Created on first use. A new array starts at zero, so the page numbers kept for other
        // tabs are lost when it is rebuilt.
        if (panel.itemCounts == null || panel.itemCounts.length < TABS)
        {
            panel.itemCounts = new int[TABS];
            panel.itemCounts2 = new int[TABS];
        }
        panel.itemCounts[tab] = pages;
        panel.itemCounts2[tab] = page;

        // Three cases. If the main panel is showing, only its shown tab is recounted. If the
        // wide-screen stall panel (list 17) is open instead, only tab 4 refreshes it. If neither,
        // any tab but 4 opens market list 2. A tab 4 page with nothing open is stored and shown
        // later.
        if (panel.enabled && panel.isActive())
        {
            // A new page of the open market: the shown tab's rows are counted again.
            if (panel.selectedIndex == tab)
            {
                panel.refreshMenuList();
            }
        }
        else if (Game.partnerMenu != null && Game.partnerMenu.enabled && Game.partnerMenu.listType == 17)
        {
            if (tab == 4)
            {
                Game.partnerMenu.refreshPlayerMenu();
            }
        }
        else if (tab != 4)
        {
            panel.openListMenu(2);
            open(panel);
        }
    }


    /** Opens a list whose data came in an earlier message: 9 quests, 17 own stall (tab 4). */
    public static void openList(int listType)
    {
        MenuScreen panel = GameScreen.mainPanel();
        if (listType == 9)
        {
            // Quest data is expected to have arrived already; nothing is read here.
            panel.openItemList();
        }
        else if (listType == 17)
        {
            // Example: screenWidth 320 and maxItems 150 give 320 > 300, so the stall gets its own
            // panel. With maxItems 160 it becomes the market's tab 4.
            if (Game.screenWidth > 2 * MenuScreen.maxItems)
            {
                // Wide screens show the stall as a second panel on the right.
                Game.partnerMenu = new MenuScreen();
                Game.partnerMenu.openQuestMenu();
                // The return skips the open(panel) at the end, so the main panel keeps its state.
                open(Game.partnerMenu);
                return;
            }
            // Narrow screens: the stall is the market's last tab.
            panel.openListMenu(2);
            // TABS - 1 is 4, the stall tab; refreshMenuList then counts that tab's rows.
            panel.selectedIndex = TABS - 1;
            panel.refreshMenuList();
        }
        else
        {
            // Any other list type does nothing.
            return;
        }
        open(panel);
    }


    public static void readPlayerInfo(Packet p) throws IOException
    {
        // A fresh Player each time, so nothing of the player viewed before carries over.
        Player viewed = new Player();
        viewed.id = p.readInt();
        viewed.name = p.readUTF();
        viewed.level = p.readShort();
        viewed.race = p.readByte();
        viewed.classIndex = p.readByte();
        viewed.money = p.readLong();
        viewed.online = p.readBoolean();
        viewed.lastSeenMinutes = p.readShort();
        viewed.statusText = p.readUTF();
        viewed.xp = p.readInt();
        viewed.maxXp = p.readInt();
        viewed.hp = p.readInt();
        viewed.maxHp = p.readInt();
        viewed.mp = p.readInt();
        viewed.maxMp = p.readInt();
        viewed.attack = p.readInt();
        viewed.defense = p.readInt();
        // A short count, then that many items; readItem is given the index, which serves as the
        // item's place.
        InventoryItem[] items = new InventoryItem[p.readShort()];
        for (int i = 0; i < items.length; i++)
        {
            items[i] = MessageHandler.readItem(p, i);
        }
        viewed.items = items;
        // The learned skills, as skill id and level, read against the skills tab's table.
        Font[] table = GameState.getInstance().catalog.entries;
        Vector learned = new Vector();
        // Each learned skill is an int id and a byte level. The id is looked up by scanning the
        // whole table. An id found in no entry is dropped. An id in two entries adds two styles.
        for (int i = p.readShort(); i > 0; i--)
        {
            int id = p.readInt();
            int level = p.readByte();
            for (int j = 0; j < table.length; j++)
            {
                if (table[j].id == id)
                {
                    // Levels are 1-based: level 1 takes levels[0]. Level 0, or one above the
                    // table's length, throws ArrayIndexOutOfBoundsException and stops the read.
                    learned.addElement(table[j].levels[level - 1]);
                }
            }
        }
        // The Vector is copied into an array sized to the skills actually found, which can be
        // fewer than were sent.
        viewed.skills = new TextStyle[learned.size()];
        learned.copyInto(viewed.skills);
        Player.setViewed(viewed);

        MenuScreen panel = GameScreen.mainPanel();
        if (!panel.enabled)
        {
            // setupLabels keeps the panel's place, size and slide: a closed panel (or one never
            // laid out) is first laid out open as the main panel.
            panel.refreshRows();
        }
        // Runs for both open and closed panels, after the closed case has been laid out.
        panel.setupLabels();
        open(panel);
    }


    public static void readPickList(Packet p) throws IOException
    {
        // list picks the case (3 or 14) and n is the row count shared by all of that case's
        // arrays.
        int list = p.readByte();
        int n = p.readShort();
        MenuScreen panel = GameScreen.mainPanel();
        if (list == 3)
        {
            Ranking r = Assets.getRanking();
            // All eight arrays are replaced and sized to n, so index i in each of them describes
            // the same ranking row.
            r.rankValues = new int[n];
            r.rankTypes = new int[n];
            r.rankScores = new int[n];
            r.rankScoreLimits = new int[n];
            r.firstRankLabels = new String[n];
            r.firstRankPositions = new int[n];
            r.secondRankLabels = new String[n];
            r.secondRankPositions = new int[n];
            for (int i = 0; i < n; i++)
            {
                r.rankValues[i] = p.readInt();
                r.rankTypes[i] = p.readByte();
                r.rankScores[i] = p.readInt();
                r.rankScoreLimits[i] = p.readInt();
                String first = p.readUTF();
                // An empty first label is stored as null. The second label is kept as sent, even
                // when it is empty.
                r.firstRankLabels[i] = first.length() > 0 ? first : null;
                r.firstRankPositions[i] = p.readInt();
                r.secondRankLabels[i] = p.readUTF();
                r.secondRankPositions[i] = p.readInt();
            }
            // The row count can change, so the scroll position starts over.
            panel.resetScroll();
        }
        else if (list == 14)
        {
            String[] labels = new String[n];
            String[] descriptions = new String[n];
            for (int i = 0; i < n; i++)
            {
                labels[i] = p.readUTF();
                descriptions[i] = p.readUTF();
            }
            // labels and descriptions are parallel: labels[i] and descriptions[i] belong to row i.
            panel.buttonLabels = labels;
            panel.itemDescriptions = descriptions;
            panel.openMainMenu2();
        }
        else
        {
            // Any other list id returns after reading only its two header fields; the rows stay
            // unread in the packet.
            return;
        }
        open(panel);
    }


    public static void readPrompt(Packet p) throws IOException
    {
        int kind = p.readByte();
        byte code = p.readByte();
        String question = p.readUTF();
        MenuScreen panel = GameScreen.mainPanel();
        // kind 0 carries two more bytes, a container and a position. Any other kind carries one
        // short. Nothing here calls open, so the prompt method decides how it is shown.
        if (kind == 0)
        {
            byte container = p.readByte();
            byte position = p.readByte();
            panel.promptTwoByteAction(code, question, container, position);
        }
        else
        {
            panel.promptShortAction(code, question, p.readShort());
        }
    }


    public static void readValues(Packet p) throws IOException
    {
        int n = p.readShort();
        // Both arrays are replaced with length n. n 0 gives an empty option list that is still
        // opened.
        OptionLabels.names = new String[n];
        OptionLabels.values = new String[n];
        for (int i = 0; i < n; i++)
        {
            OptionLabels.names[i] = p.readUTF();
            OptionLabels.values[i] = p.readUTF();
        }
        MenuScreen panel = GameScreen.mainPanel();
        panel.openOptionList();
        open(panel);
    }


    private static void open(MenuScreen panel)
    {
        // No info bubble of the list shown before.
        panel.currentMessage = null;
        if (!panel.enabled)
        {
            // start only runs for a panel that is not enabled, so a panel already on screen is not
            // restarted when its data changes.
            panel.start();
        }
    }


    private static InventoryItem[] readGoods(Packet p) throws IOException
    {
        // The count fixes the array size. Each place then starts with a presence flag: false
        // leaves null there, so callers meet null holes and an item's index always equals its
        // place.
        InventoryItem[] goods = new InventoryItem[p.readShort()];
        for (int i = 0; i < goods.length; i++)
        {
            if (!p.readBoolean())
            {
                continue;
            }
            InventoryItem item = new InventoryItem();
            item.serverId = p.readInt();
            // As in the bag: id is the place in the list, the kind is template.id.
            item.template = MessageHandler.template(p.readShort());
            item.id = i;
            item.slot = (byte) i;
            item.template.name = p.readUTF();
            item.template.icon = p.readShort();
            item.template.category = p.readByte();
            item.count = p.readShort();
            item.goldPrice = p.readInt();
            item.gemPrice = p.readInt();
            // The template's price follows the gold price; gemPrice is kept only on the item.
            item.template.price = item.goldPrice;
            item.rentTime = p.readLong();
            item.onSale = p.readBoolean();
            item.salePrice = p.readInt();
            item.subOption = p.readInt();
            item.extra = p.readInt();
            item.actionType = p.readByte();
            item.arrowCount = p.readInt();
            item.diamondCount = p.readInt();
            item.protectedFlag = p.readByte();
            item.stackLimit = p.readShort();
            // The count is a signed byte: 0 gives no effects, and a negative count throws
            // NegativeArraySizeException.
            item.effects = new ItemStat[p.readByte()];
            for (int e = 0; e < item.effects.length; e++)
            {
                ItemStat stat = new ItemStat();
                // The text is stored on the object statType returns, as with the item template
                // above.
                stat.kind = MessageHandler.statType(p.readShort());
                stat.kind.text = p.readUTF();
                stat.value = p.readInt();
                item.effects[e] = stat;
            }
            goods[i] = item;
        }
        return goods;
    }
}
