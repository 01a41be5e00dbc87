/*
 * Holds the state of one player as the server sends it, in fields filled from outside. Static
 * accessors keep the local player, and optionally another player being viewed. viewed() returns
 * the viewed player when one is set, else the local one. The instance methods format status and
 * last-seen text and draw the avatar from its parts through avatarLayout.
 */
package game;

/**
 * A player as the server describes it: the local player, the one being viewed, and others met.
 */
public final class Player extends ClassTable
{
    /**
     * Indexed by pose, then by part: {frame shift, x offset, rise}. In pose 1 every part uses the
     * next frame, and the second part is also shifted 1 pixel along x.
     */
    public static int[][][] avatarLayout = {
        { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 } },
        { { 1, 0, 0 }, { 1, 0, 1 }, { 1, 0, 0 } }
    };

    public static ActionParams pendingAction;

    /**
     * Starts as an empty Player, so current() returns an object before any setCurrent call.
     */
    private static Player local = new Player();

    private static Player other;

    public int id;

    public String name = "";

    public int level;

    public int race;

    public int avatarId;

    public int skinIndex;

    public int[] parts = new int[0];

    /** The avatar's look; sprite 0 until the server sends one (the shop's header draws it). */
    public AvatarFrame appearance = new AvatarFrame();

    public Profile profile = new Profile();

    public long money;

    public int gems;

    public int energy;

    public InventoryItem[] items = new InventoryItem[0];

    public InventoryItem[] bag = new InventoryItem[0];

    /** Shop tabs 0 to 3 and the market (4); each empty until the server fills it. */
    public InventoryItem[][] inventory = { new InventoryItem[0], new InventoryItem[0], new InventoryItem[0], new InventoryItem[0], new InventoryItem[0] };

    public InventoryItem[] storage = new InventoryItem[0];

    public int bagLimit;

    public TextStyle[] skills = new TextStyle[0];

    public Stats stats = new Stats();

    public Quest[] quests = new Quest[0];

    public Quest selectedItem;

    public ItemData equippedCard;

    public Clan guild;

    public int guildRole;

    public Clan party;

    public Member[] playerList = new Member[0];

    public int pendingRequests;

    public int pendingCount;

    public boolean autoOpen;

    public boolean privileged;

    public Player target;

    public int hp;

    public int maxHp;

    public int mp;

    public int maxMp;

    public int xp;

    public int maxXp;

    public int attack;

    public int defense;

    public int healthUpgrades;

    public int attackUpgrades;

    public int defenseUpgrades;

    public int speedUpgrades;

    public int luckUpgrades;

    public int healthPerUpgrade;

    public int attackPerUpgrade;

    public int defensePerUpgrade;

    public int speedPerUpgrade;

    public int luckPerUpgrade;

    public int defenseCostFactor;

    public int previewHealth;

    public int previewAttack;

    public int previewDefense;

    public int previewSpeed;

    public int rank;

    public int score;

    public int bonusScore;

    public long amount;

    public int progress;

    public int progressMax;

    public int firstStatValue;

    public int firstStatMax;

    public int secondStatValue;

    public int secondStatMax;

    public int thirdStatValue;

    public int fourthStatValue;

    public int statPercent;

    public boolean hasDynamicStatus;

    public int status;

    public String statusText = "";

    public boolean online;

    public int lastSeenMinutes;

    public int mode;

    public byte channel;

    public int mapId;

    public MapInfo mapInfo = new MapInfo();

    public String message;

    public int messageTime;

    public int highlightLeft;

    public int highlightTop;

    public int highlightRight;

    public int highlightBottom;


    public static Player current()
    {
        return local;
    }


    public static Player viewed()
    {
        // With no viewed player set, or after setViewed(null), screens that show the viewed player
        // show the local one.
        return other != null ? other : local;
    }


    public static void setCurrent(Player player)
    {
        local = player;
    }


    public static void setViewed(Player player)
    {
        other = player;
    }


    public static void refresh()
    {
        // Clears the local player's highlight box, its target and the pending action in one step,
        // so no stale selection is left over.
        local.highlight(0, 0, 0, 0);
        local.target = null;
        pendingAction = null;
    }


    public TextStyle getSkillLevel(Font skill)
    {
        for (int i = 0; i < skills.length; i++)
        {
            // Matches on the font id and skips null entries and entries without a font; the skill
            // argument must not be null.
            if (skills[i] != null && skills[i].font != null && skills[i].font.id == skill.id)
            {
                return skills[i];
            }
        }
        return null;
    }


    public void setPreviewStats(int health, int attackValue, int defenseValue, int speed)
    {
        previewHealth = health;
        previewAttack = attackValue;
        previewDefense = defenseValue;
        previewSpeed = speed;
    }


    public void highlight(int left, int top, int right, int bottom)
    {
        highlightLeft = left;
        highlightTop = top;
        highlightRight = right;
        highlightBottom = bottom;
    }


    public void setMessage(String text)
    {
        message = text;
        // Each call restarts the timer at 100, even if an earlier message is still showing.
        messageTime = 100;
    }


    public String buildStatus()
    {
        if (progressMax > 0)
        {
            // The multiply comes before the divide, so progress 3 of 4 gives 300 / 4 = 75, shown
            // as "text 75%"; dividing first would give 0.
            return statusText + " " + progress * 100 / progressMax + "%";
        }
        return statusText;
    }


    public String lastSeenText()
    {
        // Below an hour the value is in minutes. Below 1440 (one day) it is whole hours, so 150
        // gives "2 h". After that it is whole days, so 3000 gives "2 days".
        if (lastSeenMinutes < 60)
        {
            return "Seen " + lastSeenMinutes + " min ago";
        }
        if (lastSeenMinutes < 1440)
        {
            return "Seen " + lastSeenMinutes / 60 + " h ago";
        }
        return "Seen " + lastSeenMinutes / 1440 + " days ago";
    }


    public int portraitSprite()
    {
        if (appearance != null && appearance.spriteId != 0)
        {
            return appearance.spriteId;
        }
        // Without a sprite from the server, the portrait follows the class: classIndex 3 gives
        // sprite 1003.
        return 1000 + classIndex;
    }


    public void paintAvatar(GameGraphics g, int atX, int atY, int pose, int frame, boolean facingRight)
    {
        if (pose < 0 || pose >= avatarLayout.length)
        {
            pose = 0;
        }
        int[][] layout = avatarLayout[pose];
        // Only as many parts are drawn as both parts and the pose's layout rows allow, so with
        // three rows a fourth part is skipped. Parts whose index is outside Assets.avatars are
        // skipped too.
        for (int i = 0; i < parts.length && i < layout.length; i++)
        {
            if (parts[i] < 0 || parts[i] >= Assets.avatars.length)
            {
                continue;
            }
            Avatar avatar = Assets.avatars[parts[i]];
            // Frames that fall outside the avatar's frame array, or are null, are skipped rather
            // than drawn.
            int f = layout[i][0] + frame;
            if (avatar == null || f < 0 || f >= avatar.frames.length || avatar.frames[f] == null)
            {
                continue;
            }
            AvatarFrame part = avatar.frames[f];
            int dx = layout[i][1] + part.offsetX;
            // Facing left mirrors the x offset around atX, and the value 2 is passed instead of 0:
            // dx 5 at atX 100 lands at 105 facing right and at 95 facing left. The rise is
            // subtracted from y.
            Cache.drawSprite(g, part.spriteId, facingRight ? atX + dx : atX - dx, atY - layout[i][2] + part.offsetY, facingRight ? 0 : 2, 0);
        }
    }


    public void save()
    {
        Settings.putInt("channel", channel);
        // The flag is stored as the int 1 or 0.
        Settings.putInt("autoOpen", autoOpen ? 1 : 0);
    }
}
