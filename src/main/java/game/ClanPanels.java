/*
 * Parses the server's clan, clan-list, member, nearby-player, top-list and flag-list messages and
 * applies them to Player.current() and the main panel returned by GameScreen.mainPanel(). Each
 * read method consumes a Packet field by field in a fixed order, so the reads must match the
 * message layout exactly, and a skipped read would shift every field after it. The shared actions
 * instance is the listener of every button built here. Its onResult turns popup entries into
 * NetClient requests, whose answers come back through these readers, and turns player entries into
 * the target menu or into requests about that player.
 */
package game;

import game.main.Game;
import java.io.IOException;

/**
 * Applies the server's messages for the clan tab, the players near the player (their action
 * menu), the top list and the flag list (layouts in MessageHandler), and runs the action menu's
 * buttons.
 */
public final class ClanPanels implements ResultListener
{
    /** Actions of the popup of nearby players and of the player action menu. */
    public static final int TARGET = 1;

    public static final int VIEW = 2;

    public static final int FRIEND = 3;

    public static final int TRADE = 4;

    public static final int INVITE = 5;

    /** The game screen's popup entries. */
    public static final int CLAN = 10;

    public static final int NEARBY = 11;

    public static final int TOP = 12;

    public static final int RIVALS = 13;

    public static final int FLAGS = 14;

    /**
     * The one listener behind the popup, nearby and target-menu buttons. Player buttons carry the
     * Player as their object, while popup entries carry null.
     */
    public static final ClanPanels actions = new ClanPanels();

    /** The players near the player, as the server last listed them. */
    public static Player[] nearby = new Player[0];


    public static void readClan(Packet p) throws IOException
    {
        // Read first. It decides below whether the panel switches to the clan tab.
        boolean open = p.readBoolean();
        Player player = Player.current();
        // The previous clan is kept so that joining or leaving can be told apart from an update to
        // the same membership.
        Clan before = player.guild;
        EntryList members = new EntryList("");
        // Cleared before the presence flag is read, so a message without a clan also empties the
        // event list.
        Listener.list.removeAllElements();

        // The clan's fields follow only when this flag is true. Otherwise the message ends after
        // the two booleans.
        if (p.readBoolean())
        {
            Clan clan = new Clan();
            clan.id = p.readInt();
            clan.name = p.readUTF();
            clan.rank = p.readByte();
            player.guildRole = clan.rank;
            player.pendingRequests = p.readShort();
            ItemData card = new ItemData();
            card.id = clan.id;
            card.name = clan.name;
            card.description = p.readUTF();
            card.power = p.readInt();
            card.defense = p.readInt();
            card.level = p.readShort();
            card.maxLevel = p.readShort();
            card.bonus = p.readInt();
            int n = p.readShort();
            for (int i = 0; i < n; i++)
            {
                members.addElement(readMember(p));
            }
            // The member count is stored in the card's cost field.
            card.cost = n;
            int events = p.readShort();
            for (int i = 0; i < events; i++)
            {
                Listener.list.addElement(readEvent(p));
            }
            // The panel's pieces name the player's clan guild and party.
            player.guild = clan;
            player.party = clan;
            player.equippedCard = card;
        }
        else
        {
            // With no clan, every clan-related field on the player is reset, so nothing from an
            // earlier membership remains.
            player.guild = null;
            player.party = null;
            player.equippedCard = null;
            player.guildRole = 0;
            player.pendingRequests = 0;
        }

        MenuScreen panel = GameScreen.mainPanel();
        // The member list is replaced even when empty, and activeMenu2 is cleared so another
        // clan's member list is no longer shown.
        panel.entryList = members;
        panel.activeMenu2 = null;
        // The clan tab counts as showing only when the panel is enabled, on list type 0, has five
        // tabs, and index 3 is selected.
        boolean onTab = panel.enabled && panel.listType == 0 && panel.menuLabels.length == 5
                && panel.selectedIndex == 3;
        if (open && !onTab)
        {
            // The clan tab is the fourth of five.
            panel.menuLabels = Strings.clanPanelTabs;
            panel.labelSets[0] = panel.menuLabels;
            panel.refreshRows();
            // enterMenu is called only when the selection actually moves to index 3, and the panel
            // is started only if it was not already running.
            if (panel.selectedIndex != 3)
            {
                panel.selectedIndex = 3;
                panel.enterMenu();
            }
            if (!panel.enabled)
            {
                panel.start();
            }
        }
        else if (onTab)
        {
            // The tab is rebuilt with enterMenu when membership changed, for example from no clan
            // to one. An update within the same clan only refreshes its contents.
            if ((before == null) != (player.guild == null))
            {
                panel.enterMenu();
            }
            else
            {
                panel.refreshMenu();
            }
        }
        else if (player.guild != null)
        {
            // The message did not ask to open the tab and it is not showing, but the player is in
            // a clan, so the tab labels are set for later without switching to them.
            panel.menuLabels = Strings.clanPanelTabs;
            panel.labelSets[0] = panel.menuLabels;
        }
    }


    public static void readClanList(Packet p) throws IOException
    {
        // The card count comes first as a short, then each card's fields in a fixed order.
        ItemData[] cards = new ItemData[p.readShort()];
        for (int i = 0; i < cards.length; i++)
        {
            ItemData card = new ItemData();
            card.id = p.readInt();
            // The clan name fills both name and title.
            card.name = card.title = p.readUTF();
            card.subtitle = p.readUTF();
            card.count = p.readShort();
            card.max = p.readShort();
            card.description = p.readUTF();
            card.level = p.readShort();
            card.power = p.readInt();
            card.defense = p.readInt();
            card.bonus = p.readInt();
            cards[i] = card;
        }
        MenuScreen panel = GameScreen.mainPanel();
        panel.cards = cards;
        // The name form that asked for them closes on the answer, over the clan tab that lists it.
        if (panel.chatHandler != null && panel.chatHandler.visible)
        {
            // A visible name form is closed by giving it result 0 with no data.
            panel.chatHandler.onResult(0, null);
        }
        // The clan tab is refreshed only when it is showing and the panel is in emptyMode.
        if (panel.listType == 0 && panel.selectedIndex == 3 && panel.emptyMode)
        {
            panel.refreshMenu();
        }
    }


    public static void readClanMembers(Packet p) throws IOException
    {
        int clanId = p.readInt();
        EntryList members = new EntryList("");
        int n = p.readShort();
        // Every member is read even when the list ends up unused, so the packet is fully consumed.
        for (int i = 0; i < n; i++)
        {
            members.addElement(readMember(p));
        }
        MenuScreen panel = GameScreen.mainPanel();
        Clan own = Player.current().guild;
        // The list is shown when the player has no clan, when it belongs to a different clan, or
        // when the members view is already open. Members of the player's own clan outside that
        // view are dropped here, since readClan delivers them.
        if (own == null || own.id != clanId || panel.buyMode2)
        {
            // Another clan's members, or those asking to join the player's clan, in the members
            // view.
            panel.activeMenu2 = members;
            panel.emptyMode = false;
            panel.editMode = false;
            panel.buyMode2 = true;
            panel.refreshMenu();
        }
    }


    private static Equipment readMember(Packet p) throws IOException
    {
        Equipment member = new Equipment();
        member.id = p.readInt();
        member.name = p.readUTF();
        member.label = p.readUTF();
        member.kind = p.readByte();
        member.rank = p.readByte();
        // Avatar indexes from the server are clamped with avatar(), and all three offsets reuse
        // that same index.
        member.avatarIndex = avatar(p.readShort());
        member.value = p.readInt();
        member.slot = p.readByte();
        member.rating = p.readInt();
        member.bonus = p.readInt();
        member.primaryStat = p.readInt();
        member.secondaryStat = p.readInt();
        member.primaryRate = p.readByte();
        member.secondaryRate = p.readByte();
        member.firstOffset = member.avatarIndex;
        member.secondOffset = member.avatarIndex;
        member.thirdOffset = member.avatarIndex;
        return member;
    }


    private static Listener readEvent(Packet p) throws IOException
    {
        Listener event = new Listener();
        event.id = p.readInt();
        event.type = p.readByte();
        event.code = p.readInt();
        event.senderId = p.readInt();
        event.title = p.readUTF();
        event.lines = readTexts(p);
        String[] options = readTexts(p);
        // An empty option list becomes null, and payload follows it, so only events with options
        // carry a payload.
        event.options = options.length > 0 ? options : null;
        // A request is answered with its options (payload set).
        event.payload = event.options;
        event.current = p.readInt();
        event.max = p.readInt();
        return event;
    }


    public static void readNearby(Packet p) throws IOException
    {
        Player[] players = new Player[p.readShort()];
        EntryList entries = new EntryList("");
        for (int i = 0; i < players.length; i++)
        {
            Player other = new Player();
            other.id = p.readInt();
            other.name = p.readUTF();
            other.level = p.readShort();
            other.race = p.readByte();
            other.statusText = p.readUTF();
            players[i] = other;
            // Each nearby player becomes a TARGET button whose object is that Player, so choosing
            // it opens the target menu.
            entries.addElement(new Button(other.name, actions, TARGET, other));
        }
        nearby = players;
        // With nobody nearby a message is shown instead of replacing the popup's items.
        if (players.length == 0)
        {
            Game.showMessage(Strings.NOBODY_NEAR);
        }
        else
        {
            Game.popupMenu.setItems(entries);
        }
    }


    /** The action menu of another player (listType 10), on the main panel. */
    public static void openTargetMenu(Player other)
    {
        MenuScreen panel = GameScreen.mainPanel();
        // The action list is rebuilt from scratch for each target, so entries from the last player
        // opened never remain.
        panel.actions.removeAllElements();
        addAction(panel, Strings.TARGET_VIEW, Strings.TARGET_VIEW_NOTE, VIEW, other);
        addAction(panel, Strings.TARGET_FRIEND, Strings.TARGET_FRIEND_NOTE, FRIEND, other);
        addAction(panel, Strings.TARGET_TRADE, "", TRADE, other);
        // Invite is offered only while the player is in a clan, with the clan's name as its note.
        if (Player.current().guild != null)
        {
            addAction(panel, Strings.TARGET_INVITE, Player.current().guild.name, INVITE, other);
        }
        // Runs after the action list is filled, then start() shows the panel.
        panel.openTargetMenu(other);
        panel.start();
    }


    private static void addAction(MenuScreen panel, String text, String note, int action, Player other)
    {
        Button button = new Button(text, actions, action, other);
        button.subtext = note;
        panel.actions.addElement(button);
    }


    /** The game screen's popup entries that ask the server for these panels. */
    public static void addPopupEntries(EntryList list)
    {
        list.addElement(new Button(Strings.CLAN_ENTRY, actions, CLAN, null));
        list.addElement(new Button(Strings.NEARBY_ENTRY, actions, NEARBY, null));
        list.addElement(new Button(Strings.TOP_ENTRY, actions, TOP, null));
        list.addElement(new Button(Strings.RIVALS_ENTRY, actions, RIVALS, null));
        list.addElement(new Button(Strings.FLAGS_ENTRY, actions, FLAGS, null));
    }


    public void onResult(int action, Object data)
    {
        NetClient client = NetClient.instance();
        // Popup entries carry null data, so they are handled before the cast to Player below.
        if (action == CLAN)
        {
            // Op 0: the player's clan (op 1, the clan tab's refresh button, asks again).
            client.requestGuildData(0, "", -1);
            return;
        }
        if (action == NEARBY)
        {
            client.requestPanel(NetClient.PANEL_NEARBY);
            return;
        }
        if (action == TOP)
        {
            client.requestPanel(NetClient.PANEL_TOP);
            return;
        }
        if (action == RIVALS)
        {
            client.requestPanel(NetClient.PANEL_RIVALS);
            return;
        }
        if (action == FLAGS)
        {
            client.requestPanel(NetClient.PANEL_FLAGS);
            return;
        }
        Player other = (Player) data;
        // Every remaining action needs a Player, so a null one does nothing.
        if (other == null)
        {
            return;
        }
        if (action == TARGET)
        {
            openTargetMenu(other);
        }
        else if (action == VIEW)
        {
            client.requestPlayer(other.name);
        }
        else if (action == FRIEND)
        {
            client.send((byte) 1, other.id);
        }
        else if (action == TRADE)
        {
            client.send((byte) 0, other.id, (byte) -1, -1);
        }
        else if (action == INVITE)
        {
            // Reads the player's clan at tap time, not when the button was built.
            client.send(1, other.name, Player.current().guild.id);
        }
    }


    public static void readTopList(Packet p) throws IOException
    {
        MenuScreen panel = GameScreen.mainPanel();
        panel.title = p.readUTF();
        boolean pick = p.readBoolean();
        // The list is emptied before the count is read, so an empty message leaves an empty list.
        panel.itemList.removeAllElements();
        int n = p.readShort();
        for (int i = 0; i < n; i++)
        {
            RankEntry entry = new RankEntry();
            entry.ownerId = p.readInt();
            entry.name = p.readUTF();
            entry.rank = p.readInt();
            entry.title = p.readUTF();
            entry.description = p.readUTF();
            entry.headId = avatar(p.readShort());
            entry.bodyId = avatar(p.readShort());
            entry.legsId = avatar(p.readShort());
            entry.iconIndex = avatar(p.readShort());
            panel.itemList.addElement(entry);
        }
        // The pick flag is passed on as byte 1 or 0.
        panel.openTopList((byte) (pick ? 1 : 0));
        panel.start();
    }


    public static void readFlags(Packet p) throws IOException
    {
        MenuScreen panel = GameScreen.mainPanel();
        panel.flagList.removeAllElements();
        int n = p.readShort();
        for (int i = 0; i < n; i++)
        {
            // Null results from readItem are skipped. The index i passed to it still counts every
            // entry.
            InventoryItem flag = MessageHandler.readItem(p, i);
            if (flag != null)
            {
                panel.flagList.addElement(flag);
            }
        }
        panel.openFlagList();
        panel.start();
    }


    private static String[] readTexts(Packet p) throws IOException
    {
        // The count is one signed byte read straight into the array size.
        String[] texts = new String[p.readByte()];
        for (int i = 0; i < texts.length; i++)
        {
            texts[i] = p.readUTF();
        }
        return texts;
    }


    private static int avatar(int index)
    {
        // Any index outside the avatar table becomes 0. For example, -1 gives 0, and 300 gives 0
        // when there are 256 sets.
        return ((index < 0) || (index >= Assets.avatars.length)) ? 0 : index;
    }
}
