package game;

import game.main.Game;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Applies the server's messages, once a frame, from the game loop: fills the player and the
 * panel's lists and shows the screen a message is for.
 *
 * Server to client commands (payload as DataOutputStream writes it; u = writeUTF):
 *  1 LOGIN_OK      int id, u name, short level, byte race, byte classIndex, long money, int gems,
 *                  int energy, int coins, int hp, int maxHp, int attack, int maxAttack,
 *                  int defence, int speed, byte luck, int progress, int progressMax, long amount,
 *                  u status, int rank, int score, int bonusScore, short bagLimit,
 *                  boolean privileged, int defenceCostFactor; then the game screen shows.
 *  2 LOGIN_FAILED  u reason
 *  3 ITEMS         byte container (0 equipped, 1 bag, 2 storage), short n, n x item:
 *                  boolean present, then int serverId, short templateId, u name, short icon,
 *                  byte equipSlot (-1 none), short count, byte e, e x (short kind, u text, int value)
 *  4 SKILLS        5 x upgrade (int level, int gain, u detail: health, attack, defence, speed,
 *                  luck), u extra upgrade text, short n, n x skill (int id, u name, short icon,
 *                  byte levels, levels x (int cost, short effect, int power, int cooldown),
 *                  u description, u effect ("#" the level's effect), byte learnedLevel, 0 not
 *                  learned)
 *  5 QUESTS        byte n, n x (u name, short level, u status, boolean finished, boolean claimed),
 *                  boolean current; if set: byte lines x u, byte steps x (u name, short count),
 *                  byte cursor, short progress, byte extras x u; then short target place,
 *                  byte target character (-1 none)
 *  6 NEWS          short n, n x (short id, u title, u text)
 *  7 MESSAGE       u text, shown in the message dialog
 * 20 FRIENDS       byte list (0 friend list, 1 friend requests), short n, n x (int id, u name,
 *                  short avatar, boolean online, int points, u text); opens that list on the panel
 * 21 CHAT          int sender id, u sender name, short avatar, boolean marked (alert colour), u text;
 *                  a line of the chat log (newest first, 20 kept)
 * 22 WORLDS        short n, n x (int id, u name); the world list
 * 40 SHOP          byte mode (0 shop, 4 chest), byte tabs, tabs x (short n, n x goods); fills
 *                  Player.inventory[tab] and opens the shop (openListMenu(mode)). goods: boolean
 *                  present, then int serverId, short templateId, u name, short icon, byte category,
 *                  short count, int gold price, int gem price (-1 none), long rent time, boolean
 *                  on sale, int sale price, int subOption, int extra, byte lock (0, 1 locked,
 *                  2 unlocked), int arrows, int diamonds, byte protected, short stack limit,
 *                  byte e, e x (short kind, u text, int value)
 * 41 MARKET        byte tab (0-3 market, 4 own stall), short page, short pages, short n, n x goods;
 *                  fills Player.inventory[tab] and that tab's page; opens the market
 *                  (openListMenu(2)), or the stall (openQuestMenu) for tab 4 when asked for it
 * 42 OPEN_LIST     byte listType (9 quests): opens a list whose data came before
 * 43 PLAYER_INFO   int id, u name, short level, byte race, byte classIndex, long money,
 *                  boolean online, short minutes since seen, u status, int xp, int maxXp, int hp,
 *                  int maxHp, int mp, int maxMp, int attack, int defence, short n, n x item (as
 *                  ITEMS), short n, n x (int skill id, byte level); the viewed player, opens the
 *                  player info (setupLabels)
 * 44 PICK_LIST     byte list: 3 = short n, n x (int rank (-1 none), byte colour 0-2, int score,
 *                  int limit, u first label ("" none), int first place, u second label,
 *                  int second place); 14 = short n, n x (u label, u description); opens list 3
 *                  (resetScroll) or 14 (openMainMenu2)
 * 45 PROMPT        byte kind, byte code, u question, kind 0: byte container, byte position
 *                  (promptTwoByteAction), kind 1: short position (promptShortAction)
 * 46 VALUES        short n, n x (u name, u value): the server's name and value list
 *                  (OptionLabels); opens list 26 (openOptionList)
 * 50 CLAN          boolean open, boolean member; if member: int id, u name, byte role (0 leader,
 *                  1 officer, 2 member), short pending requests, u description, int power,
 *                  int rank, short level, short maxLevel, int bonus, short n, n x member,
 *                  short e, e x event; member: int id, u name, u title, byte colour (0-2),
 *                  byte rank, short avatar, int points, byte slot, int rating, int bonus,
 *                  int attack, int defence, byte hit rate, byte dodge rate; event: int id,
 *                  byte type (0 news, 1 invitation, 2 request), int code, int sender, u title,
 *                  byte lines x u, byte options x u, int current, int max. The player's clan
 *                  (Player.guild/party, equippedCard, the members, Listener.list); the main panel
 *                  gets its clan tab, and with open set opens on it (enterMenu)
 * 51 CLAN_LIST     short n, n x (int id, u name, u leader, short members, short max, u text,
 *                  short level, int power, int rank, int bonus); the clans to join (cards),
 *                  shown on the clan tab (refreshMenu)
 * 52 CLAN_MEMBERS  int clan, short n, n x member (as CLAN): another clan's members, or with the
 *                  player's own clan the players asking to join it (activeMenu2)
 * 53 NEARBY        short n, n x (int id, u name, short level, byte race, u status): players near
 *                  the player; the game screen's popup menu offers their action menu
 * 54 TOP_LIST      u title, boolean pick, short n, n x (int player, u name, int rank, u title,
 *                  u text, short head, short body, short legs, short avatar); opens the top
 *                  list (openTopList); with pick set a chosen row goes back as Packet -96
 * 55 FLAGS         short n, n x item (as ITEMS); opens the flag list (openFlagList)
 * 60 STORAGE       boolean extended (sell and discard offered), short used; after ITEMS of
 *                  container 2: opens storage with the bag beside it (openFriendsMenu)
 * 61 COMBINE       byte h, h x u header line, byte e, e x u text of the empty list; opens
 *                  item combining with the bag beside it (openOptionsMenu), list emptied
 * 62 COMBINE_RESULT byte mode (0-3), byte stage (0 failed, 1 done), short x, short y (the
 *                  centre on the map; mode 3 uses the screen's), int player (whose units show):
 *                  the reply to Packet -81, starts the combine animation (startMode)
 * 63 TRADE         int id, u name, short level, byte classIndex, int xp, int maxXp, long amount,
 *                  u status: the partner; opens the trade (open(Player)), both offers empty
 * 64 TRADE_OFFER   short n, n x item (as ITEMS), int money, boolean locked: the partner's offer
 * 70 HELP          byte tabs, tabs x (u title, short n, n x (short icon, u text)); opens the help
 *                  (list 25, openHelpMenu) on the main panel (HelpPanel)
 */
public final class MessageHandler
{
    public static final byte LOGIN_OK = 1;

    public static final byte LOGIN_FAILED = 2;

    public static final byte ITEMS = 3;

    public static final byte SKILLS = 4;

    public static final byte QUESTS = 5;

    public static final byte NEWS = 6;

    public static final byte MESSAGE = 7;

    public static final byte FRIENDS = 20;

    public static final byte CHAT = 21;

    public static final byte WORLDS = 22;

    public static final byte SHOP = 40;

    public static final byte MARKET = 41;

    public static final byte OPEN_LIST = 42;

    public static final byte PLAYER_INFO = 43;

    public static final byte PICK_LIST = 44;

    public static final byte PROMPT = 45;

    public static final byte VALUES = 46;

    public static final byte CLAN = 50;

    public static final byte CLAN_LIST = 51;

    public static final byte CLAN_MEMBERS = 52;

    public static final byte NEARBY = 53;

    public static final byte TOP_LIST = 54;

    public static final byte FLAGS = 55;

    public static final byte STORAGE = 60;

    public static final byte COMBINE = 61;

    public static final byte COMBINE_RESULT = 62;

    public static final byte TRADE = 63;

    public static final byte TRADE_OFFER = 64;

    public static final byte HELP = 70;

    /** True from the login reply until logout or a lost connection. */
    public static boolean inGame;

    /**
     * Kept for the whole run. Each message's name and icon overwrite the one definition that every
     * copy of that id shares.
     */
    private static Hashtable templates = new Hashtable();

    /**
     * Stat kinds are shared the same way, so the last text read for a kind is what every stat of
     * it shows.
     */
    private static Hashtable statTypes = new Hashtable();


    /** Called once a frame: applies every message received since the last frame. */
    public static void update()
    {
        NetClient client = NetClient.instance();
        Packet packet;

        // Drains every queued message, so none waits for a later frame.
        while ((packet = client.poll()) != null)
        {
            handle(packet);
        }

        // Reported once, because save clears inGame before closing the connection.
        if (inGame && !client.isConnected() && (Game.login != null))
        {
            inGame = false;
            Game.login.save();
            Game.showMessage(Strings.CONNECTION_LOST);
        }
    }


    public static void handle(Packet p)
    {
        try
        {
            // Unknown commands are ignored, and the refresh below still runs.
            switch (p.command)
            {
            case LOGIN_OK:
                readPlayer(p);
                // Set only after the whole player was read. A short LOGIN_OK throws first and the
                // game screen stays hidden.
                inGame = true;
                GameScreen.show();
                break;
            case LOGIN_FAILED:
                String reason = p.readUTF();
                // The connection is closed and connecting cleared so the form accepts another
                // login. An empty reason shows the stock text.
                NetClient.instance().disconnect();
                if (Game.login != null)
                {
                    Game.login.connecting = false;
                }
                Game.showMessage(reason.length() > 0 ? reason : Strings.LOGIN_REFUSED);
                break;
            case ITEMS:
                readItems(p);
                break;
            case SKILLS:
                readSkills(p);
                break;
            case QUESTS:
                readQuests(p);
                break;
            case NEWS:
                readNews(p);
                break;
            case MESSAGE:
                Game.showMessage(p.readUTF());
                break;
            case HELP:
                HelpPanel.read(p);
                break;
            case STORAGE:
                ItemPanels.readStorage(p);
                break;
            case COMBINE:
                ItemPanels.readCombine(p);
                break;
            case COMBINE_RESULT:
                ItemPanels.readCombineResult(p);
                break;
            case TRADE:
                ItemPanels.readTrade(p);
                break;
            case TRADE_OFFER:
                ItemPanels.readTradeOffer(p);
                break;
            case FRIENDS:
                readFriends(p);
                break;
            case CHAT:
                readChatLine(p);
                break;
            case WORLDS:
                readWorlds(p);
                break;
            case SHOP:
                ServerPanels.readShop(p);
                break;
            case MARKET:
                ServerPanels.readMarket(p);
                break;
            case VALUES:
                ServerPanels.readValues(p);
                break;
            case OPEN_LIST:
                ServerPanels.openList(p.readByte());
                break;
            case PLAYER_INFO:
                ServerPanels.readPlayerInfo(p);
                break;
            case PICK_LIST:
                ServerPanels.readPickList(p);
                break;
            case PROMPT:
                ServerPanels.readPrompt(p);
                break;
            case CLAN:
                ClanPanels.readClan(p);
                break;
            case CLAN_LIST:
                ClanPanels.readClanList(p);
                break;
            case CLAN_MEMBERS:
                ClanPanels.readClanMembers(p);
                break;
            case NEARBY:
                ClanPanels.readNearby(p);
                break;
            case TOP_LIST:
                ClanPanels.readTopList(p);
                break;
            case FLAGS:
                ClanPanels.readFlags(p);
                break;
            default:
                break;
            }
        }
        catch (IOException e)
        {
            // A message shorter than its layout: what was read stays applied.
        }
        // Runs after every message, including unknown or short ones.
        Game.refresh();
    }


    private static void readPlayer(Packet p) throws IOException
    {
        // Each login builds a new player, and the viewed player from before is dropped.
        Player player = new Player();
        player.id = p.readInt();
        player.name = p.readUTF();
        player.level = p.readShort();
        player.race = p.readByte();
        player.classIndex = p.readByte();
        player.money = p.readLong();
        player.gems = p.readInt();
        player.energy = p.readInt();
        player.stats.coins = p.readInt();
        // Chained assignments keep the same value in both fields.
        player.hp = player.firstStatValue = p.readInt();
        player.maxHp = player.firstStatMax = p.readInt();
        player.attack = player.secondStatValue = p.readInt();
        player.secondStatMax = p.readInt();
        player.defense = player.thirdStatValue = p.readInt();
        player.fourthStatValue = p.readInt();
        player.statPercent = p.readByte();
        player.progress = p.readInt();
        player.progressMax = p.readInt();
        player.amount = p.readLong();
        player.statusText = p.readUTF();
        player.rank = p.readInt();
        player.score = p.readInt();
        player.bonusScore = p.readInt();
        player.bagLimit = p.readShort();
        player.privileged = p.readBoolean();
        player.defenseCostFactor = p.readInt();
        // Channel and autoOpen come from local settings, not from the message.
        player.channel = (byte) Settings.getInt("channel", 0);
        player.autoOpen = Settings.getInt("autoOpen", 0) == 1;
        // One list per shop tab; the shop's message fills them.
        player.inventory = new InventoryItem[Strings.shopPanelTabs.length][0];
        Player.setCurrent(player);
        Player.setViewed(null);
        Game.player = player;
    }


    private static void readItems(Packet p) throws IOException
    {
        int container = p.readByte();
        InventoryItem[] list = new InventoryItem[p.readShort()];

        for (int i = 0; i < list.length; i++)
        {
            list[i] = readItem(p, i);
        }

        Player player = Player.current();
        // The list was read whatever the container, so a container other than 0 to 2 is consumed
        // and dropped.
        if (container == 0)
        {
            player.items = list;
        }
        else if (container == 1)
        {
            player.bag = list;
        }
        else if (container == 2)
        {
            player.storage = list;
        }
    }


    static InventoryItem readItem(Packet p, int index) throws IOException
    {
        // An empty slot stays as null, so every index keeps its position in the container.
        if (!p.readBoolean())
        {
            return null;
        }
        InventoryItem item = new InventoryItem();
        item.serverId = p.readInt();
        // id is the copy's place in its container (Packet -81 names the items to combine by it,
        // one byte each); the item's kind is template.id.
        item.template = template(p.readShort());
        item.id = index;
        item.slot = (byte) index;
        // Name and icon go to the shared definition, so the last message wins for every copy of
        // this id.
        item.template.name = p.readUTF();
        item.template.icon = p.readShort();
        // The combine animation draws the items by their style's sprite.
        item.style.shortcut = (short) item.template.icon;
        item.template.equipSlot = p.readByte();
        item.count = p.readShort();
        // The effect count is a byte, and each effect's kind is the shared one for its id.
        item.effects = new ItemStat[p.readByte()];
        for (int i = 0; i < item.effects.length; i++)
        {
            ItemStat stat = new ItemStat();
            stat.kind = statType(p.readShort());
            stat.kind.text = p.readUTF();
            stat.value = p.readInt();
            item.effects[i] = stat;
        }
        return item;
    }


    /** One definition per item id, shared by every copy of that item. */
    static ItemData template(int id)
    {
        Integer key = new Integer(id);
        ItemData data = (ItemData) templates.get(key);
        if (data == null)
        {
            data = new ItemData();
            data.id = id;
            // Any race may use it: no "race only" line in the item's info.
            data.race = -1;
            templates.put(key, data);
        }
        return data;
    }


    static StatType statType(int id)
    {
        Integer key = new Integer(id);
        StatType kind = (StatType) statTypes.get(key);
        if (kind == null)
        {
            kind = new StatType();
            kind.id = id;
            statTypes.put(key, kind);
        }
        return kind;
    }


    private static void readSkills(Packet p) throws IOException
    {
        Player player = Player.current();
        GameState state = GameState.getInstance();

        // The five upgrades arrive in a fixed order: health, attack, defence, speed, luck. Each
        // level goes to both the player and the state.
        player.healthUpgrades = state.firstUpgradeLevel = p.readInt();
        player.healthPerUpgrade = p.readInt();
        state.firstUpgradeDetail = p.readUTF();
        player.attackUpgrades = state.secondUpgradeLevel = p.readInt();
        player.attackPerUpgrade = p.readInt();
        state.secondUpgradeDetail = p.readUTF();
        player.defenseUpgrades = state.thirdUpgradeLevel = p.readInt();
        player.defensePerUpgrade = p.readInt();
        state.thirdUpgradeDetail = p.readUTF();
        player.speedUpgrades = state.fourthUpgradeLevel = p.readInt();
        player.speedPerUpgrade = p.readInt();
        state.fourthUpgradeDetail = p.readUTF();
        player.luckUpgrades = state.percentUpgradeLevel = p.readInt();
        player.luckPerUpgrade = p.readInt();
        state.percentUpgradeDetail = p.readUTF();
        // The extra upgrade text.
        MenuScreen.defaultName = p.readUTF();

        Font[] skills = new Font[p.readShort()];
        Vector learned = new Vector();

        for (int i = 0; i < skills.length; i++)
        {
            Font skill = new Font();
            skill.id = p.readInt();
            skill.name = p.readUTF();
            skill.icon = p.readShort();
            skill.levels = new TextStyle[p.readByte()];
            skill.maxLevel = skill.levels.length;
            for (int j = 0; j < skill.levels.length; j++)
            {
                skill.levels[j] = new TextStyle();
                // Each level points back to its skill and is numbered from 1.
                skill.levels[j].font = skill;
                skill.levels[j].level = j + 1;
                skill.levels[j].label = skill.name;
                // Per level, in message order: cost, then effect in shortcut, power in maxLength
                // and cooldown in lineHeight.
                skill.levels[j].cost = p.readInt();
                skill.levels[j].shortcut = p.readShort();
                skill.levels[j].maxLength = p.readInt();
                skill.levels[j].lineHeight = p.readInt();
            }
            // The description becomes a single effect line, and the effect text with its "#" is
            // kept as template.
            skill.effectLines = new String[] { p.readUTF() };
            skill.template = p.readUTF();
            // A learnedLevel of 0 means not learned. Level n is levels[n - 1], so 2 gives the
            // second level.
            int level = p.readByte();
            if (level > 0)
            {
                learned.addElement(skill.levels[level - 1]);
            }
            skills[i] = skill;
        }

        // The same array serves the player and the skill catalog.
        player.stats.skills = skills;
        state.catalog.entries = skills;
        state.learned = learned;
        player.skills = new TextStyle[learned.size()];
        learned.copyInto(player.skills);
    }


    private static void readQuests(Packet p) throws IOException
    {
        Player player = Player.current();
        // The count is a signed byte, so there are at most 127 quests.
        int n = p.readByte();
        Quest[] quests = new Quest[n];
        Member[] rows = new Member[n];

        for (int i = 0; i < n; i++)
        {
            // The quest list paints the rows (Member) and claims by the flags of the quests.
            rows[i] = new Member();
            rows[i].id = i;
            rows[i].name = p.readUTF();
            rows[i].level = p.readShort();
            rows[i].status = p.readUTF();
            quests[i] = new Quest();
            quests[i].id = i;
            // Each flag goes to the quest and to its row: finished as joined, claimed as invited.
            quests[i].finished = rows[i].joined = p.readBoolean();
            quests[i].claimed = rows[i].invited = p.readBoolean();
        }
        player.quests = quests;
        player.playerList = rows;

        // Cleared first, so without a current quest none stays selected.
        player.selectedItem = null;
        if (p.readBoolean())
        {
            Quest quest = new Quest();
            quest.lines = readTexts(p);
            int steps = p.readByte();
            quest.names = new String[steps];
            quest.counts = new int[steps];
            for (int i = 0; i < steps; i++)
            {
                quest.names[i] = p.readUTF();
                quest.counts[i] = p.readShort();
            }
            quest.cursor = p.readByte();
            quest.current = p.readShort();
            quest.extras = readTexts(p);
            player.selectedItem = quest;
        }
        // Where the quest leads: a place (the map view's target) and the character to talk to.
        Assets.targetPlace = p.readShort();
        Assets.targetClass = p.readByte();
    }


    private static String[] readTexts(Packet p) throws IOException
    {
        // The count is a byte; 0 gives an empty array.
        String[] texts = new String[p.readByte()];
        for (int i = 0; i < texts.length; i++)
        {
            texts[i] = p.readUTF();
        }
        return texts;
    }


    private static void readNews(Packet p) throws IOException
    {
        // Made once and reused, then emptied so it holds only this message's news.
        if (MenuScreen.emptyList == null)
        {
            MenuScreen.emptyList = new EntryList("");
        }
        MenuScreen.emptyList.removeAllElements();

        int n = p.readShort();
        for (int i = 0; i < n; i++)
        {
            TextEntry entry = new TextEntry();
            entry.kind = p.readShort();
            entry.title = p.readUTF();
            entry.text = p.readUTF();
            // The panel saves a read entry's flag under its id.
            entry.enabled = Settings.getInt(String.valueOf(entry.kind), 0) == 1;
            MenuScreen.emptyList.addElement(entry);
        }
    }


    /** The friend list (11) or the friend requests (16), opened on the main panel. */
    private static void readFriends(Packet p) throws IOException
    {
        // Any list byte but 1 means the friend list.
        boolean requests = p.readByte() == 1;
        MenuScreen panel = GameScreen.mainPanel();
        EntryList rows = requests ? panel.dropList : panel.friendList;
        rows.removeAllElements();

        int n = p.readShort();
        for (int i = 0; i < n; i++)
        {
            ChatLine line = new ChatLine();
            line.sender.id = p.readInt();
            line.sender.name = p.readUTF();
            line.sender.avatarId = avatar(p.readShort());
            line.online = p.readBoolean();
            line.points = p.readInt();
            line.text = p.readUTF();
            rows.addElement(line);
        }

        int listType = requests ? 16 : 11;
        boolean open = panel.enabled && (panel.listType == listType);
        // Requests always open their list. An open friend list refreshes in place, and a closed
        // one opens.
        if (requests)
        {
            panel.openEnemyMenu();
        }
        else if (open)
        {
            // A new copy of the open list keeps its place.
            panel.refreshFriendList();
        }
        else
        {
            panel.openFriendList();
        }
        // Started only when it is not already running.
        if (!panel.enabled)
        {
            panel.start();
        }
    }


    /** A chat line for the chat log; the log is laid out again while it is open. */
    private static void readChatLine(Packet p) throws IOException
    {
        ChatLine line = new ChatLine();
        line.sender.id = p.readInt();
        line.sender.name = p.readUTF();
        line.sender.avatarId = avatar(p.readShort());
        line.marked = p.readBoolean();
        // The log and its bubble show the third "|" field of a line, as in "|5|words" (the
        // bubble's colour code comes first).
        line.text = "|5|" + p.readUTF();

        MenuScreen panel = GameScreen.mainPanel();
        panel.addChatLine(line);
        if (panel.enabled && (panel.listType == 8))
        {
            panel.initSlotMenu();
        }
    }


    private static int avatar(int index)
    {
        // An index outside the avatar table falls back to 0, so 40 with 30 avatars shows avatar 0.
        return ((index < 0) || (index >= Assets.avatars.length)) ? 0 : index;
    }


    private static void readWorlds(Packet p) throws IOException
    {
        Vector names = new Vector();
        // ids and names are parallel: a world's id and name share an index.
        int[] ids = new int[p.readShort()];

        for (int i = 0; i < ids.length; i++)
        {
            ids[i] = p.readInt();
            names.addElement(p.readUTF());
        }
        WorldListScreen.worldIds = ids;
        WorldListScreen.worlds = names;
        WorldListScreen.get().clamp();
    }
}
