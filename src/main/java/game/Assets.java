/*
 * Process-wide static state: the UI image set, the sprite sets, display toggles read from
 * Settings, the map image and camera, the busy counter and the quest target. The static
 * initializer calls reload() to fill the images from the folder that analogState chooses.
 * prepareMap() sets the camera from the focus point, and paintMapBackground() draws the map at
 * that camera offset. update() counts busyTicks down toward zero, and isBusy() combines that
 * counter with the loading flag. Ranking and the Assets instance itself are created lazily on
 * first request.
 */
package game;

import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Shared images and sprite sets, the map camera and units, display toggles and the world's
 * busy state and quest target.
 */
public final class Assets
{
    public static Image addImage;

    public static Image addSelectedImage;

    public static Image buttonNormal;

    public static Image buttonSelected;

    public static Image emptySlotIcon;

    public static Image slotImage;

    public static Image selectedSlotImage;

    public static Image rowFrame;

    public static Image onIcon;

    public static Image offIcon;

    public static Image progressBarBack;

    public static Image progressBarFill;

    /** Sprite sets by id: frames per pose, parts. Ids the game data has not given are blank. */
    public static Avatar[] avatars = blankAvatars(256);

    /**
     * Read from Settings when the class initializes. It must be declared above the static block,
     * because field initializers run in textual order before the block, so reload() already sees
     * this value.
     */
    public static int analogState = Settings.getInt("analog", 0);

    /** The setting "serverchat" stores 0 for on. */
    public static boolean serverChat = Settings.getInt("serverchat", 0) == 0;

    public static boolean hasExtra;

    public static int nameIconMode;

    public static boolean tabHighlight;

    public static boolean popupOpen;

    public static boolean dirty;

    /** Map tile of each quest slot's target; -1 where none is known. */
    public static int[] itemIds = noTiles(256);

    public static Notices messages = new Notices();

    public static Vector players = new Vector();

    public static Vector units = new Vector();

    public static boolean mapLoaded;

    public static Image mapImage;

    public static int mapWidth;

    public static int mapHeight;

    /**
     * Fills the screen behind the map image, and also any area the image does not cover.
     */
    public static int mapColor = 0x2F4F2F;

    public static int focusX;

    public static int focusY;

    public static int cameraX;

    public static int cameraY;

    public static int busyTicks;

    public static boolean loading;

    public static boolean ready;

    /**
     * -1 here and in targetClass means no target.
     */
    public static int targetPlace = -1;

    public static byte targetClass = -1;

    /** The skill that the skills tab's Use chose; the game screen shows it. */
    public static Font skill;

    private static Ranking ranking;

    private static Assets assets;

    public Font[] catalog = new Font[0];

    /** Currencies by id (Item.currency). */
    public ItemData[] currencies = new ItemData[0];


    /**
     * Runs after every static field initializer above it, so avatars, itemIds and analogState are
     * already set when reload() reads analogState.
     */
    static
    {
        reload();
    }


    /**
     * Sets of two poses whose frames draw nothing (sprite id -1).
     */
    private static Avatar[] blankAvatars(int count)
    {
        // Every one of the count sets gets two frames with spriteId -1, which Cache.drawSprite
        // skips, so an id the data never filled draws nothing.
        Avatar[] sets = new Avatar[count];
        for (int i = 0; i < count; i++)
        {
            sets[i] = new Avatar();
            sets[i].frames = new AvatarFrame[2];
            for (int j = 0; j < sets[i].frames.length; j++)
            {
                sets[i].frames[j] = new AvatarFrame();
                sets[i].frames[j].spriteId = -1;
            }
        }
        return sets;
    }


    private static int[] noTiles(int count)
    {
        int[] tiles = new int[count];
        for (int i = 0; i < count; i++)
        {
            tiles[i] = -1;
        }
        return tiles;
    }


    public static Assets getInstance()
    {
        if (assets == null)
        {
            assets = new Assets();
        }
        return assets;
    }


    public static void reload()
    {
        // An analogState of 1 selects the analog folder, and any other value selects the default
        // one. All twelve images are replaced on each call.
        String set = analogState == 1 ? "/mainImage/analog/" : "/mainImage/";
        addImage = ImageLoader.load(set + "add.png");
        addSelectedImage = ImageLoader.load(set + "add_on.png");
        buttonNormal = ImageLoader.load(set + "button.png");
        buttonSelected = ImageLoader.load(set + "button_on.png");
        emptySlotIcon = ImageLoader.load(set + "slot_empty.png");
        slotImage = ImageLoader.load(set + "slot.png");
        selectedSlotImage = ImageLoader.load(set + "slot_on.png");
        rowFrame = ImageLoader.load(set + "row.png");
        onIcon = ImageLoader.load(set + "toggle_on.png");
        offIcon = ImageLoader.load(set + "toggle_off.png");
        progressBarBack = ImageLoader.load(set + "bar.png");
        progressBarFill = ImageLoader.load(set + "bar_fill.png");
    }


    public static SoftKeyScreen current()
    {
        return game.main.Game.currentScreen;
    }


    public static void update()
    {
        // Stops at zero, so isBusy() depends only on loading once the ticks run out.
        if (busyTicks > 0)
        {
            busyTicks--;
        }
    }


    public static boolean isBusy()
    {
        return loading || busyTicks > 0;
    }


    public static boolean isReady()
    {
        return ready;
    }


    /**
     * Returns the same value as getTargetPlace(). labelIndex() likewise returns targetClass.
     */
    public static int countIndex()
    {
        return targetPlace;
    }


    public static byte labelIndex()
    {
        return targetClass;
    }


    public static int getTargetPlace()
    {
        return targetPlace;
    }


    public static Ranking getRanking()
    {
        if (ranking == null)
        {
            ranking = new Ranking();
        }
        return ranking;
    }


    public static void clear()
    {
        skill = null;
    }


    public static void show(Font chosen)
    {
        skill = chosen;
    }


    /**
     * Does the same thing as show(): both only set skill.
     */
    public static void showForKeys(Font chosen)
    {
        skill = chosen;
    }


    /** Puts the camera on the focus point, kept inside the map. */
    public static void prepareMap()
    {
        int width = game.main.Game.screenWidth;
        int height = game.main.Game.screenHeight;
        // The camera's left edge is the focus minus half the screen, clamped to 0..mapWidth-width.
        // For a 240-wide screen and a 600-wide map, a focusX of 50 gives -70, clamped to 0, and a
        // focusX of 580 gives 460, clamped to 360.
        cameraX = clamp(focusX - width / 2, 0, mapWidth - width);
        cameraY = clamp(focusY - height / 2, 0, mapHeight - height);
    }


    private static int clamp(int value, int low, int high)
    {
        // When the map is smaller than the screen the upper bound goes negative, and raising it to
        // low pins the camera at 0. For example, a 200-wide map on a 240 screen gives a high of
        // -40, so the camera sits at 0.
        if (high < low)
        {
            high = low;
        }
        return value < low ? low : (value > high ? high : value);
    }


    public static void paintMapBackground(GameGraphics g)
    {
        g.setColor(mapColor);
        g.fillRect(0, 0, game.main.Game.screenWidth, game.main.Game.screenHeight);
        if (mapImage != null)
        {
            // Drawing at the negated camera position puts the map point (cameraX, cameraY) at the
            // screen's top-left corner. An anchor of 0 means top-left in MIDP.
            g.drawImage(mapImage, -cameraX, -cameraY, 0);
        }
    }


    public static void paintOverlay(GameGraphics g)
    {
        // Effects are painted by EffectManager on top of whatever was drawn before this call.
        EffectManager.paint(g);
    }
}
