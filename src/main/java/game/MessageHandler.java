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
 *                  u status, int rank, int score, int bonusScore, short bagLimit, int maxAmount,
 *                  boolean privileged, int defenceCostFactor; then the game screen shows.
 *  2 LOGIN_FAILED  u reason
 *  3 ITEMS         byte container (0 equipped, 1 bag, 2 storage), short n, n x item:
 *                  boolean present, then int serverId, short templateId, u name, short icon,
 *                  byte equipSlot (-1 none), short count, byte e, e x (short kind, u text, int value)
 *  4 SKILLS        5 x upgrade (int level, int gain, u detail: health, attack, defence, speed,
 *                  luck), short n, n x skill (int id, u name, short icon, byte levels,
 *                  levels x int cost, u description, byte learnedLevel, 0 not learned)
 *  5 QUESTS        byte n, n x (u name, short level, u status, boolean finished, boolean claimed),
 *                  boolean current; if set: byte lines x u, byte steps x (u name, short count),
 *                  byte cursor, short progress, byte extras x u
 *  6 NEWS          short n, n x (short id, u title, u text)
 *  7 MESSAGE       u text, shown in the message dialog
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

    /** True from the login reply until logout or a lost connection. */
    public static boolean inGame;

    private static Hashtable templates = new Hashtable();

    private static Hashtable statTypes = new Hashtable();


    /** Called once a frame: applies every message received since the last frame. */
    public static void update()
    {
        NetClient client = NetClient.instance();
        Packet packet;

        while ((packet = client.poll()) != null)
        {
            handle(packet);
        }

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
            switch (p.command)
            {
            case LOGIN_OK:
                readPlayer(p);
                inGame = true;
                GameScreen.show();
                break;
            case LOGIN_FAILED:
                String reason = p.readUTF();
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
            default:
                break;
            }
        }
        catch (IOException e)
        {
            // A message shorter than its layout: what was read stays applied.
        }
        Game.refresh();
    }


    private static void readPlayer(Packet p) throws IOException
    {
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
        player.maxAmount = p.readInt();
        player.privileged = p.readBoolean();
        player.defenseCostFactor = p.readInt();
        player.channel = (byte) Settings.getInt("channel", 0);
        player.autoOpen = Settings.getInt("autoOpen", 0) == 1;
        // One list per shop tab; the shop's message (a later issue) fills them.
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


    private static InventoryItem readItem(Packet p, int index) throws IOException
    {
        if (!p.readBoolean())
        {
            return null;
        }
        InventoryItem item = new InventoryItem();
        item.serverId = p.readInt();
        item.id = p.readShort();
        item.slot = (byte) index;
        item.template = template(item.id);
        item.template.name = p.readUTF();
        item.template.icon = p.readShort();
        item.template.equipSlot = p.readByte();
        item.count = p.readShort();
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
    private static ItemData template(int id)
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


    private static StatType statType(int id)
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
                skill.levels[j].font = skill;
                skill.levels[j].level = j + 1;
                skill.levels[j].cost = p.readInt();
            }
            skill.template = p.readUTF();
            skill.effectLines = new String[] { skill.template };
            int level = p.readByte();
            if (level > 0)
            {
                TextStyle have = new TextStyle();
                have.font = skill;
                have.level = level;
                have.label = skill.name;
                learned.addElement(have);
            }
            skills[i] = skill;
        }

        player.stats.skills = skills;
        state.catalog.entries = skills;
        state.learned = learned;
        player.skills = new TextStyle[learned.size()];
        learned.copyInto(player.skills);
    }


    private static void readQuests(Packet p) throws IOException
    {
        Player player = Player.current();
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
            quests[i].finished = rows[i].joined = p.readBoolean();
            quests[i].claimed = rows[i].invited = p.readBoolean();
        }
        player.quests = quests;
        player.playerList = rows;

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
    }


    private static String[] readTexts(Packet p) throws IOException
    {
        String[] texts = new String[p.readByte()];
        for (int i = 0; i < texts.length; i++)
        {
            texts[i] = p.readUTF();
        }
        return texts;
    }


    private static void readNews(Packet p) throws IOException
    {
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
}
