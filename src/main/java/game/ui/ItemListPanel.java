/*
 * Holds the state of a slide-in list panel for menus such as chat, inventory, friends, rankings,
 * trade and the area map. A static initializer loads shared images, option labels and per-map area
 * coordinate tables. The constructor builds `itemTexts`, a tab-label table indexed by `menuType`.
 * Each `open*` method sets `menuType`, calls `setupPanel` to lay out geometry and tabs, then
 * computes `rowCount`, `maxScroll` and the scroll offsets for its list. `setupPanel` must run
 * first, because it sets `height`, resets `rowHeight` and reallocates `savedScrolls`, all of which
 * the later scroll arithmetic reads.
 */
package game.ui;

import game.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class ItemListPanel implements Renderable, Interactive {
    /**
     * Public visibility flag; nothing in this class reads or writes it.
     */
    public boolean showing;
    public int anchorX;
    public int boxWidth;
    /**
     * Set from the screen height by `setupPanel`; `height` (the usable list height) is derived
     * from it.
     */
    public int panelHeight;
    /**
     * Pixel height of one list row; every menu here uses 24, and it multiplies `rowCount` to get
     * the content height.
     */
    private int rowHeight;
    /**
     * Width of one tab header, from `setupPanel`: `boxWidth / 5 - 1`, widened by 5 when there are
     * fewer than five tabs.
     */
    private int tabWidth;
    /**
     * `scrollTarget` and `scrollOffset` are always assigned together here, so both start at the
     * same clamped value when a list opens.
     */
    public int scrollTarget;
    public int scrollOffset;
    private int scrollSpeed;
    private int touchStartY;
    /**
     * Largest allowed scroll offset: content height minus visible height, normally floored at 0
     * when the content fits.
     */
    private int maxScroll;
    /**
     * One saved scroll offset per tab of the current menu; `setupPanel` reallocates it to zeros
     * with one slot per category.
     */
    private int[] savedScrolls;
    private int dragOffset;
    /**
     * Horizontal slide position of the panel; `setupPanel` sets a start value per mode, and most
     * `open*` methods then zero it to show the panel in place.
     */
    public int slideX;
    /**
     * Map scroll origin; `refreshMap` centres it on the current area's coordinates.
     */
    private int dragX;
    private int dragY;
    /**
     * Upper bounds for map scrolling, derived in `refreshMap` from the map size minus the visible
     * size and floored at 0.
     */
    private int clampX;
    private int clampY;
    private int mapState;
    public static Image combineIcon;
    private static Image backgroundImage;
    public Inventory inventory;
    public ItemList combineList = new ItemList("vItemCombine");
    /**
     * Several list-state fields follow; the ones used below are noted where they are set.
     */
    private int selectedSlot;
    public int focusIndex;
    private boolean locked;
    public boolean canRequest;
    private boolean pending;
    public String title;
    /**
     * Index into `itemTexts` choosing which menu the panel shows; each `open*` method sets it
     * before calling `setupPanel`.
     */
    public ActionState currentBoard;
    public static String statusText;
    public static short descriptionIconId;
    public static Image background;
    public static Image iconSelect;
    private static Image blinkIcon;
    private LabelEntry scrollBar = new LabelEntry(Strings.closeLabel, 0);
    public int menuType;
    public int selectedIndex;
    /**
     * Left x of the first tab, chosen so that the whole tab strip is centred in the panel.
     */
    public int tabStartX;
    /**
     * Remembered tab index per `menuType`, with -1 meaning none; `setupPanel` restores it into
     * `selectedIndex` when set.
     */
    private int[] savedTabs;
    /**
     * Tab label arrays of the current menu, copied from `itemTexts[menuType]` by `setupPanel`; its
     * length is the tab count.
     */
    private String[][] categories;
    private int[] groupIds;
    public String[][] itemLabels;
    public String[] menuLabels;
    public String[] rowValues;
    public static String[] playerOptions;
    public static String[] friendOptions;
    private static String[] settingLabels;
    private static String[] noticeLabels;
    public static int emptyCount;
    public String[][] detailLines;
    public int[] counts;
    public int[] currentCounts;
    private static String[][] systemTabs;
    private static String[][] itemTabs;
    private static String[][] infoTabs;
    private static String[][] mapTabs;
    private static String[][] clanTabs;
    private static String[][] helpTexts;
    /**
     * Tab-label table indexed by `menuType`, with 27 slots filled by the constructor.
     */
    public String[][][] itemTexts;
    public int currentPage;
    public int rowCount;
    private int[] itemStates;
    private static int[] map0Ids;
    private static int[] map0X;
    private static int[] map0Y;
    private static int[] map1Ids;
    private static int[] map1X;
    private static int[] map1Y;
    private static int[] map2Ids;
    private static int[] map2X;
    private static int[] map2Y;
    /**
     * Per-map parallel tables indexed by `MapState.mapId`: for each map, `areaIds[m][i]` sits at
     * (`areaX[m][i]`, `areaY[m][i]`) in map pixels.
     */
    private static int[][] areaIds;
    private static int[][] areaX;
    private static int[][] areaY;
    private CardInfo cardInfo;
    private Card card;
    private Buff currentBuff;
    private Ability currentAbility;
    public Card[] entries;
    public ItemList altList;
    public ItemList groupList;
    private ItemList chatList;
    public ItemList playerMenuList;
    public ItemList friendList;
    public ItemList myTradeList;
    public ItemList friendTradeList;
    public ItemList topList;
    public ItemList enemyList;
    public ItemList flagList;
    public LabelEntry backButton;
    /**
     * Shared panel width in pixels, 240 after static initialisation; screens wider than twice this
     * get a second side panel.
     */
    public static int panelWidth;
    /**
     * Layout mode last passed to `setupPanel`: 0 is the left-anchored panel, 1 the right-anchored
     * one.
     */
    private int panelMode;
    public CharacterSlot detailPlayer;
    /**
     * Set by `openTopList` from its byte argument: non-zero means true.
     */
    private boolean sendOnSelect;
    /**
     * Row marker reset to -1 by `setupPanel`; `openRanking` and `openChatTab` overwrite it
     * afterwards.
     */
    private int lastRow;
    public static boolean debugEnabled;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public DetailInfo detailInfo;
    private int holdTime;
    private int[] equipIds;
    private int cooldown;
    public boolean scrolling;
    /**
     * Highlighted row: -1 on pointer devices, where nothing is highlighted until a touch, and 0
     * otherwise, so key navigation starts on the first row.
     */
    public int selectedRow;
    private int touchY;
    private boolean touched;
    public boolean expanded;
    public boolean chatOpen;
    public boolean refreshing;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Three-slot state array, allocated once in the constructor.
     */
    private int[] pageStates;
    private boolean pressed;
    private boolean released;
    private int pressX;
    private int pressY;
    private int lastDrawX;
    private int lastDrawY;
    private boolean mapDragging;
    private int mapCursorX;
    private int mapCursorY;
    private int touchedArea;
    private int hoveredArea;
    private boolean moved;
    private int targetArea;
    private String[][] gridCells;
    private String headerText;
    public String chatText;
    private Animation scrollState;
    private int tooltipX;
    private int tooltipY;
    private boolean tooltipVisible;
    private String[] buttonLabels;
    private int buttonIndex;
    private int[] rowColors;
    public String[] emptyLines;
    public String[] descriptionLines;
    private static int[] idleColors;
    private static int[] activeColors;
    public static Image arrowImage;
    public static Image diamondImage;
    public static Image bronzeIcon;
    public static Image ticketImage;
    private static Image upImage;
    private static Image downImage;
    public static String emptyText;
    private int animTick;
    private int animFrame;
    private int animDelay;
    private int lineY;
    /**
     * Screen positions of the current-area marker and the player marker on the map; `refreshMap`
     * derives both from the area tables plus the panel origin.
     */
    private int areaMarkX;
    private int areaMarkY;
    private int playerMarkX;
    private int playerMarkY;
    /**
     * Static gate for map refreshes: `refreshMap` returns early while this is false.
     */
    public static boolean connected;
    private boolean loaded;
    private int blinkTimer;
    public static ItemList sharedList;
    private static String[] emptyLabels;
    public boolean chatVisible;
    private int chatIndex;
    private CharacterSlot selectedTarget;
    private boolean waiting;
    private boolean confirmed;
    private boolean closing;
    private int closeTimer;
    /**
     * Pending action code; the constructor and `openTrainMenu` reset it to -1.
     */
    public byte actionCode;
    public int wheelState;
    public int centerX;
    public int centerY;
    private int spinRadius;
    private int angleCursor;
    private int baseAngle;
    private int angleStep;
    private int sliceCount;
    private int spinSpeed;
    private int[] sliceX;
    private int[] frameIds;
    private int[] frameXs;
    private int[] frameYs;
    private int spinOffset;
    private int animState;
    private int spinTarget;
    private int spinDelay;
    private int spinTimer;
    private boolean ready;
    private boolean finished;
    private boolean awaitingInput;
    public boolean needsRedraw;
    public short currentFrame;
    private short frameCount;
    public short depthCode;
    public String[][] textRows;

    static {
        // Runs once when the class is first loaded; `cinitclone` then fills every static table
        // before any instance can be built.
        Static.regClass(48);
        cinitclone();
    }

    /**
     * Loads the shared images and builds the static label and coordinate tables. The constructor
     * copies `systemTabs`, `itemTabs` and the other tab arrays, so these must exist before any
     * `new ItemListPanel()`. The label arrays are built from `Strings` fields at call time.
     */
    public static void cinitclone() {
        combineIcon = Display.loadImage("/mainImage/myTexture2dbantay.png");
        Display.loadImage("/mainImage/myTexture2dbtX.png");
        background = Display.loadImage("/mainImage/star.png");
        iconSelect = Display.loadImage("/mainImage/starE.png");
        blinkIcon = Display.loadImage("/mainImage/new.png");
        // Option lists are snapshots of the `Strings` values current when this runs.
        playerOptions = new String[] { Strings.optionView, Strings.optionChat, Strings.optionAddFriend, Strings.optionTrade, Strings.optionInvite, Strings.optionFollow, Strings.optionBlock };
        friendOptions = new String[] { Strings.optionRemove, Strings.optionChat };
        settingLabels = new String[] { Strings.settingSound, Strings.settingMusic, Strings.settingVibration, Strings.settingLanguage, Strings.settingLogout };
        noticeLabels = new String[] { Strings.noticeText };
        emptyCount = 0;
        // Default tab sets per menu; `openSystemMenu` and `openTrainMenu` replace `systemTabs` and
        // `itemTabs` depending on screen width.
        systemTabs = new String[][] { Strings.statsTab, Strings.skillTab };
        itemTabs = new String[][] { Strings.itemTab, Strings.skillTab };
        infoTabs = new String[][] { Strings.infoTab };
        mapTabs = new String[][] { Strings.mapTab };
        clanTabs = new String[][] { Strings.skillTab, Strings.clanTab, Strings.rankTab };
        helpTexts = Strings.helpTabs;
        // Map 0 area table: each index `i` pairs `map0Ids[i]` with `map0X[i]` and `map0Y[i]`, so
        // the three arrays must stay the same length and order (16 entries here, 14 for maps 1 and
        // 2).
        map0Ids = new int[] { 21, 0, 1, 2, 24, 3, 4, 5, 6, 27, 28, 29, 30, 42, 47, 46 };
        map0X = new int[] { 39, 42, 105, 93, 61, 93, 142, 165, 210, 100, 165, 220, 233, 10, 125, 125 };
        map0Y = new int[] { 28, 60, 48, 96, 88, 131, 136, 95, 32, 200, 189, 167, 120, 110, 20, 20 };
        map1Ids = new int[] { 22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34, 43 };
        map1X = new int[] { 55, 30, 93, 80, 24, 149, 219, 220, 233, 170, 148, 195, 148, 10 };
        map1Y = new int[] { 136, 84, 69, 34, 25, 42, 32, 110, 192, 70, 106, 156, 210, 57 };
        map2Ids = new int[] { 23, 14, 15, 16, 26, 17, 18, 20, 19, 35, 36, 37, 38, 44 };
        map2X = new int[] { 90, 95, 144, 234, 231, 122, 176, 158, 205, 54, 105, 159, 231, 27 };
        map2Y = new int[] { 10, 43, 20, 36, 69, 87, 112, 167, 160, 151, 173, 207, 194, 29 };
        // Outer index is the map id; `getEntryX`, `getEntryY`, `getPlayerX`, `getPlayerY` and
        // `refreshMap` all read `[MapState.mapId]`, so that id must be 0, 1 or 2.
        areaIds = new int[][] { map0Ids, map1Ids, map2Ids };
        areaX = new int[][] { map0X, map1X, map2X };
        areaY = new int[][] { map0Y, map1Y, map2Y };
        panelWidth = 240;
        idleColors = new int[] { 2327248, 8982199, 16713222 };
        activeColors = new int[] { 4583423, 16719103, 16714764 };
        arrowImage = Display.loadImage("/mainImage/myTexture2dimgMoney.png");
        diamondImage = Display.loadImage("/mainImage/myTexture2dimgDiamond.png");
        bronzeIcon = Display.loadImage("/mainImage/luongkhoa.png");
        ticketImage = Display.loadImage("/mainImage/ticket12.png");
        upImage = Display.loadImage("/mainImage/myTexture2dup.png");
        downImage = Display.loadImage("/mainImage/myTexture2ddown.png");
        emptyText = "";
        connected = true;
        sharedList = new ItemList("");
    }

    /**
     * Builds the per-instance menu table and lists, then the back button. `resetSelections` must
     * follow the assignment of `itemTexts`, because it sizes `savedTabs` from `itemTexts.length`
     * (27).
     */
    public ItemListPanel() {
        // Slots are indexed by `menuType`. Slots given `{ { "" } }` yield one tab, so `setupPanel`
        // computes a one-tab strip for those menus.
        String[][][] tabs = new String[27][][];
        // Captures the static tab arrays as they are now; if `systemTabs` is replaced later,
        // earlier panels keep the old array until `openSystemMenu` overwrites slot 2.
        tabs[2] = systemTabs;
        tabs[3] = infoTabs;
        tabs[4] = mapTabs;
        tabs[7] = new String[][] { { "" } };
        tabs[8] = new String[][] { { "" } };
        tabs[9] = new String[][] { { "" } };
        tabs[10] = new String[][] { { "" } };
        tabs[11] = new String[][] { { "" } };
        tabs[12] = itemTabs;
        tabs[13] = clanTabs;
        tabs[14] = new String[][] { { "" } };
        tabs[15] = new String[][] { { "" } };
        tabs[16] = new String[][] { { "" } };
        tabs[17] = new String[][] { { "" } };
        tabs[18] = new String[][] { { "" } };
        tabs[19] = new String[][] { { "" } };
        tabs[20] = new String[][] { { "" } };
        tabs[21] = helpTexts;
        tabs[22] = new String[][] { { "" } };
        tabs[23] = new String[][] { { "" } };
        tabs[24] = new String[][] { { "" } };
        tabs[25] = new String[][] { { "" } };
        tabs[26] = new String[][] { { "" } };
        this.itemTexts = tabs;
        this.chatList = new ItemList("logChat");
        this.playerMenuList = new ItemList("vPlayerMenu");
        this.friendList = new ItemList("vFriend");
        this.myTradeList = new ItemList("vMyGD");
        this.friendTradeList = new ItemList("vFriendGD");
        this.topList = new ItemList("vTop");
        this.enemyList = new ItemList("vEnemy");
        this.flagList = new ItemList("vFlag");
        this.panelMode = 0;
        this.lastRow = -1;
        this.cooldown = 0;
        this.scrolling = false;
        this.pageStates = new int[3];
        this.lastDrawY = 0;
        this.mapDragging = false;
        // `dragX` and `dragY` are still their default 0 here, so the map cursor starts at the
        // canvas offset.
        this.mapCursorX = GameCanvas.offsetX + this.dragX;
        this.mapCursorY = GameCanvas.offsetY + this.dragY;
        this.touchedArea = -1;
        this.hoveredArea = -1;
        this.targetArea = -1;
        this.headerText = "";
        this.chatText = "";
        // Labels for the item action buttons; `buttonIndex` starts at the first one.
        this.buttonLabels = new String[] { Strings.actionUse, Strings.actionEquip, Strings.actionDrop, Strings.actionSell, Strings.actionUpgrade, Strings.actionCombine };
        this.buttonIndex = 0;
        this.rowColors = new int[] { 43520, 14743570, 14155776 };
        this.lineY = 0;
        this.actionCode = -1;
        this.finished = true;
        this.awaitingInput = false;
        this.needsRedraw = true;
        this.resetSelections();
        // Close button that reports to this panel with action id 1003.
        this.backButton = new LabelEntry("", this, 1003, null);
        this.backButton.icon = Display.loadImage("/mainImage/myTexture2dbtX.png");
        this.backButton.focusable = true;
    }

    /**
     * Forgets the remembered tab of every menu by filling `savedTabs` with -1, so the next
     * `setupPanel` opens each menu on tab 0.
     */
    public final void resetSelections() {
        this.savedTabs = new int[this.itemTexts.length];
        for (int i = 0; i < this.savedTabs.length; ++i) {
            this.savedTabs[i] = -1;
        }
    }

    /**
     * Linear search of the current map's area ids for `MapState.currentId`. Returns the matching x
     * from the parallel table, or -1 when the area is not on this map.
     */
    private static int getEntryX() {
        for (int i = 0; i < ItemListPanel.areaIds[MapState.mapId].length; ++i) {
            if (MapState.currentId == ItemListPanel.areaIds[MapState.mapId][i]) {
                return ItemListPanel.areaX[MapState.mapId][i];
            }
        }
        return -1;
    }

    /**
     * Same search as `getEntryX`, returning the y column instead, or -1 when the area is absent.
     */
    private static int getEntryY() {
        for (int i = 0; i < ItemListPanel.areaIds[MapState.mapId].length; ++i) {
            if (MapState.currentId == ItemListPanel.areaIds[MapState.mapId][i]) {
                return ItemListPanel.areaY[MapState.mapId][i];
            }
        }
        return -1;
    }

    /**
     * Maps the current player's `id` through `Assets.itemIds` to an area id, then looks that id up
     * in the current map's table. Returns -1 when there is no player or no match.
     */
    private static int getPlayerX() {
        if (CharacterSlot.current().player == null) {
            return -1;
        }
        for (int i = 0; i < ItemListPanel.areaIds[MapState.mapId].length; ++i) {
            if (Assets.itemIds[CharacterSlot.current().player.id] == ItemListPanel.areaIds[MapState.mapId][i]) {
                return ItemListPanel.areaX[MapState.mapId][i];
            }
        }
        return -1;
    }

    /**
     * Y counterpart of `getPlayerX`, with the same -1 results.
     */
    private static int getPlayerY() {
        if (CharacterSlot.current().player == null) {
            return -1;
        }
        for (int i = 0; i < ItemListPanel.areaIds[MapState.mapId].length; ++i) {
            if (Assets.itemIds[CharacterSlot.current().player.id] == ItemListPanel.areaIds[MapState.mapId][i]) {
                return ItemListPanel.areaY[MapState.mapId][i];
            }
        }
        return -1;
    }

    /**
     * Lays out the panel for `mode` and prepares the tab strip of `itemTexts[menuType]`, so
     * `menuType` must already be set and its entry non-null. For modes other than 0 and 1 the
     * origin and size keep their previous values.
     */
    private void setupPanel(int mode) {
        this.lastRow = -1;
        this.boxWidth = panelWidth;
        this.panelHeight = GameCanvas.screenHeight;
        this.anchorX = 0;
        this.rowHeight = 24;
        this.panelMode = mode;
        // Mode 0, left panel: with `panelWidth` 240 and a screen height of 320, width = 236,
        // height = 224, and the list starts at (2, 80).
        if (mode == 0) {
            this.originX = 2;
            this.originY = 80;
            this.width = this.boxWidth - 4;
            this.height = this.panelHeight - 96;
            this.slideX = this.width;
            this.dragOffset = 0;
            this.anchorX = 0;
        }
        else if (mode == 1) {
            this.width = this.boxWidth - 4;
            this.originX = GameCanvas.screenWidth - this.width;
            this.originY = 80;
            this.height = this.panelHeight - 96;
            this.anchorX = this.originX - 2;
            this.slideX = -(GameCanvas.screenWidth + this.boxWidth);
            this.dragOffset = GameCanvas.screenWidth - this.boxWidth;
        }
        this.tabWidth = this.boxWidth / 5 - 1;
        this.selectedIndex = 0;
        this.categories = this.itemTexts[this.menuType];
        if (this.categories.length < 5) {
            this.tabWidth = this.tabWidth + 5;
        }
        // Centres the tab strip. With two tabs, `tabWidth` = 240 / 5 - 1 + 5 = 52, so `tabStartX`
        // = 2 + 118 - 2 * 52 / 2 = 68.
        this.tabStartX = this.originX + this.width / 2 - this.categories.length * this.tabWidth / 2;
        this.itemStates = new int[this.categories.length];
        this.savedScrolls = new int[this.categories.length];
        for (int i = 0; i < this.categories.length; ++i) {
            // Per-tab highlight state: -1 (none) on pointer devices, 0 otherwise.
            this.itemStates[i] = (GameCanvas.hasPointer ? -1 : 0);
        }
        // Reopens the tab last remembered for this menu, then clamps it into [0, tab count - 1].
        // This keeps an index saved under a longer tab list valid after the list shrinks, for
        // example when `openSystemMenu` drops to one tab.
        if (this.savedTabs[this.menuType] != -1) {
            this.selectedIndex = this.savedTabs[this.menuType];
        }
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }
        if (this.selectedIndex > this.categories.length - 1) {
            this.selectedIndex = this.categories.length - 1;
        }
        this.scrollState = null;
    }

    /**
     * Lays out the inventory menu (type 14) over the rows of `menuLabels`, which must be set
     * before the call. The panel is shown in place with scrolling at the top.
     */
    public final void openInventory() {
        this.menuType = 14;
        this.setupPanel(0);
        final ItemListPanel itemListPanel = this;
        this.rowHeight = 24;
        itemListPanel.rowCount = itemListPanel.menuLabels.length;
        itemListPanel.maxScroll = itemListPanel.rowCount * itemListPanel.rowHeight - itemListPanel.height;
        itemListPanel.scrollTarget = 0;
        itemListPanel.scrollOffset = 0;
        itemListPanel.selectedRow = (GameCanvas.hasPointer ? -1 : 0);
        this.dragOffset = 0;
        this.slideX = 0;
    }

    /**
     * Shows the area map (type 4) and centres it on the current area. It does nothing while
     * `Assets` is busy or `connected` is false. The map image is reloaded only when the map id has
     * changed since the last load.
     */
    private void refreshMap() {
        Assets.refresh();
        if (Assets.isBusy()) {
            return;
        }
        if (!ItemListPanel.connected) {
            return;
        }
        // When the player has state 2 and id 0, a notice box is shown before the map opens.
        if (CharacterSlot.current().player != null && CharacterSlot.current().player.state == 2 && CharacterSlot.current().player.id == 0) {
            Alert.visible = true;
            Assets.messageBox.show(Strings.mapNotice, 0);
        }
        this.menuType = 4;
        this.categories = this.itemTexts[this.menuType];
        // Recomputes the tab strip position for the map's tab set, using the current `originX`,
        // `width` and `tabWidth`.
        this.tabStartX = this.originX + this.width / 2 - this.categories.length * this.tabWidth / 2;
        this.dragOffset = 0;
        this.slideX = 0;
        final ItemListPanel itemListPanel = this;
        if (ItemListPanel.connected) {
            if (MapState.loadedMapId != MapState.mapId) {
                // On device type 1, the cached sprite image is released and a collection is
                // requested before the new map image is decoded, so both images are not held at
                // once.
                if (DrawContext.deviceType == 1) {
                    SpriteRenderer.cachedImage = null;
                    Assets.imageReady = false;
                    System.gc();
                }
                // Builds the resource path from the map id, for example `/img/map1.png` for map 1.
                ItemListPanel.backgroundImage = Display.loadImageFromPath(new StringBuffer("/img/map").append(MapState.mapId).append(".png").toString());
                MapState.loadedMapId = MapState.mapId;
            }
            // Centres the view on the current area: `dragX` = entry x - width / 2, and `dragY`
            // reduces to entry y - height / 2. For entry (93, 131), width 236 and height 224, that
            // gives (-25, 19). A missing area gives -1 for both coordinates.
            itemListPanel.dragX = getEntryX() - itemListPanel.width / 2;
            itemListPanel.dragY = getEntryY() + itemListPanel.originY - (itemListPanel.originY + itemListPanel.height / 2);
            itemListPanel.lastDrawX = itemListPanel.dragX;
            itemListPanel.lastDrawY = itemListPanel.dragY;
            // Scroll limits: the map is treated as 250×220 pixels. With width 236, `clampX` = 14;
            // with height 224, `clampY` = -4, which is floored to 0.
            itemListPanel.clampX = 250 - itemListPanel.width;
            itemListPanel.clampY = 220 - itemListPanel.height;
            if (itemListPanel.clampX < 0) {
                itemListPanel.clampX = 0;
            }
            if (itemListPanel.clampY < 0) {
                itemListPanel.clampY = 0;
            }
            // Places the player marker over the current area, 5 px lower than the area marker.
            // When no area matches, the previous marker position is kept.
            for (int i = 0; i < ItemListPanel.areaIds[MapState.mapId].length; ++i) {
                if (MapState.currentId == ItemListPanel.areaIds[MapState.mapId][i]) {
                    itemListPanel.playerMarkX = ItemListPanel.areaX[MapState.mapId][i] + itemListPanel.originX;
                    itemListPanel.playerMarkY = ItemListPanel.areaY[MapState.mapId][i] + itemListPanel.originY + 5;
                    break;
                }
            }
            itemListPanel.areaMarkX = getEntryX() + itemListPanel.originX;
            itemListPanel.areaMarkY = getEntryY() + itemListPanel.originY;
            ItemListPanel.getPlayerX();
            ItemListPanel.getPlayerY();
        }
    }

    /**
     * Player list (type 9): one row per card of the current character. The offset is restored from
     * `savedScrolls` and clamped, with an out-of-range offset reset to 0.
     */
    public final void openPlayerList() {
        this.rowCount = CharacterSlot.current().cards.length;
        this.menuType = 9;
        this.setupPanel(0);
        // For example, 12 cards × 24 = 288 - 224 gives `maxScroll` 64; 5 cards give -104, which is
        // floored to 0.
        this.maxScroll = this.rowCount * this.rowHeight - this.height;
        // `savedScrolls` was just zeroed by `setupPanel`, so this starts at 0 unless the array was
        // written in between.
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (this.scrollOffset < 0) {
            this.scrollTarget = (this.scrollOffset = 0);
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollTarget = (this.scrollOffset = 0);
        }
        this.selectedRow = (GameCanvas.hasPointer ? -1 : 0);
    }

    /**
     * Ranking view (type 17) on the right-hand panel. `scrollToSelection` reads
     * `savedScrolls[selectedIndex]` before `selectedIndex` is forced to 0 here.
     */
    public final void openRanking() {
        this.menuType = 17;
        this.setupPanel(1);
        this.scrollToSelection();
        this.lastRow = 2;
        this.selectedIndex = 0;
    }

    /**
     * Sizes the list to the current character's fifth card slot group (`cardSlots[4]`). It
     * restores the scroll offset for the selected tab and clamps it to [0, maxScroll].
     */
    public final void scrollToSelection() {
        this.rowHeight = 24;
        this.rowCount = CharacterSlot.current().cardSlots[4].length;
        this.maxScroll = this.rowCount * this.rowHeight - this.height;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = (this.scrollOffset = 0);
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = (this.scrollTarget = this.maxScroll);
        }
        this.selectedRow = (GameCanvas.hasPointer ? -1 : 0);
    }

    /**
     * Trade view (type 7) on the right-hand panel; its rows come from `setupSkillMenu`.
     */
    public final void openTrade() {
        this.menuType = 7;
        this.setupPanel(1);
        this.setupSkillMenu();
        this.selectedIndex = 0;
    }

    /**
     * Keeps the 20 newest chat messages, newest at index 0. The 21st insert pushes the oldest
     * message to index 20, which is then removed.
     */
    public final void addChatMessage(final ChatMessage o) {
        this.chatList.insertElementAt(o, 0);
        if (this.chatList.size() > 20) {
            this.chatList.removeElementAt(this.chatList.size() - 1);
        }
    }

    /**
     * Sizes the list to `playerMenuList` and restores the clamped offset for the selected tab. It
     * relies on `height` and `savedScrolls` from an earlier `setupPanel`.
     */
    public final void scrollToPlayerMenu() {
        this.rowHeight = 24;
        this.rowCount = this.playerMenuList.size();
        this.maxScroll = this.rowCount * this.rowHeight - this.height;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = (this.scrollOffset = 0);
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = (this.scrollTarget = this.maxScroll);
        }
        this.selectedRow = (GameCanvas.hasPointer ? -1 : 0);
    }

    /**
     * Flag list (type 18), sized to `flagList`. The highlighted row is capped at the last row, so
     * an empty list gives -1.
     */
    public final void openFlagList() {
        this.menuType = 18;
        this.setupPanel(0);
        this.rowHeight = 24;
        this.selectedRow = (GameCanvas.hasPointer ? -1 : 0);
        final ItemListPanel itemListPanel = this;
        itemListPanel.rowCount = itemListPanel.flagList.size();
        itemListPanel.maxScroll = itemListPanel.rowCount * itemListPanel.rowHeight - itemListPanel.height;
        if (itemListPanel.maxScroll < 0) {
            itemListPanel.maxScroll = 0;
        }
        itemListPanel.scrollOffset = itemListPanel.scrollTarget = itemListPanel.savedScrolls[itemListPanel.selectedIndex];
        if (itemListPanel.scrollOffset < 0) {
            itemListPanel.scrollTarget = (itemListPanel.scrollOffset = 0);
        }
        if (itemListPanel.scrollOffset > itemListPanel.maxScroll) {
            itemListPanel.scrollOffset = (itemListPanel.scrollTarget = itemListPanel.maxScroll);
        }
        if (itemListPanel.selectedRow > itemListPanel.rowCount - 1) {
            itemListPanel.selectedRow = itemListPanel.rowCount - 1;
        }
        itemListPanel.dragOffset = 0;
        itemListPanel.slideX = 0;
    }

    /**
     * Player detail menu (type 10). Rows come from `playerMenuList` via `scrollToPlayerMenu`; the
     * chosen player is stored afterwards for the rows to act on.
     */
    public final void openDetail(final CharacterSlot detailPlayer) {
        this.menuType = 10;
        this.setupPanel(0);
        this.scrollToPlayerMenu();
        this.detailPlayer = detailPlayer;
    }

    /**
     * Friend selection menu (type 11), sized to `friendList` by `scrollToFriends`.
     */
    public final void openSelectMenu() {
        this.menuType = 11;
        this.setupPanel(0);
        this.rowHeight = 24;
        this.selectedRow = (GameCanvas.hasPointer ? -1 : 0);
        this.scrollToFriends();
    }

    /**
     * Enemy list (type 16), with the same sizing, clamping and row capping as `openFlagList`.
     */
    public final void openEnemyList() {
        this.menuType = 16;
        this.setupPanel(0);
        this.rowHeight = 24;
        this.selectedRow = (GameCanvas.hasPointer ? -1 : 0);
        final ItemListPanel itemListPanel = this;
        itemListPanel.rowCount = itemListPanel.enemyList.size();
        itemListPanel.maxScroll = itemListPanel.rowCount * itemListPanel.rowHeight - itemListPanel.height;
        if (itemListPanel.maxScroll < 0) {
            itemListPanel.maxScroll = 0;
        }
        itemListPanel.scrollOffset = itemListPanel.scrollTarget = itemListPanel.savedScrolls[itemListPanel.selectedIndex];
        if (itemListPanel.scrollOffset < 0) {
            itemListPanel.scrollTarget = (itemListPanel.scrollOffset = 0);
        }
        if (itemListPanel.scrollOffset > itemListPanel.maxScroll) {
            itemListPanel.scrollOffset = (itemListPanel.scrollTarget = itemListPanel.maxScroll);
        }
        if (itemListPanel.selectedRow > itemListPanel.rowCount - 1) {
            itemListPanel.selectedRow = itemListPanel.rowCount - 1;
        }
        itemListPanel.dragOffset = 0;
        itemListPanel.slideX = 0;
    }

    /**
     * Top list (type 15), sized to `topList`. A non-zero `b` sets `sendOnSelect`.
     */
    public final void openTopList(final byte b) {
        this.menuType = 15;
        this.setupPanel(0);
        this.rowHeight = 24;
        this.selectedRow = (GameCanvas.hasPointer ? -1 : 0);
        final ItemListPanel itemListPanel = this;
        itemListPanel.rowCount = itemListPanel.topList.size();
        itemListPanel.maxScroll = itemListPanel.rowCount * itemListPanel.rowHeight - itemListPanel.height;
        if (itemListPanel.maxScroll < 0) {
            itemListPanel.maxScroll = 0;
        }
        itemListPanel.scrollOffset = itemListPanel.scrollTarget = itemListPanel.savedScrolls[itemListPanel.selectedIndex];
        if (itemListPanel.scrollOffset < 0) {
            itemListPanel.scrollTarget = (itemListPanel.scrollOffset = 0);
        }
        if (itemListPanel.scrollOffset > itemListPanel.maxScroll) {
            itemListPanel.scrollOffset = (itemListPanel.scrollTarget = itemListPanel.maxScroll);
        }
        if (itemListPanel.selectedRow > itemListPanel.rowCount - 1) {
            itemListPanel.selectedRow = itemListPanel.rowCount - 1;
        }
        itemListPanel.dragOffset = 0;
        itemListPanel.slideX = 0;
        this.sendOnSelect = (b != 0);
    }

    /**
     * Sizes the list to `friendList` and clamps the restored scroll offset. It caps the
     * highlighted row at the last row, so an empty list yields -1, and shows the panel in place.
     */
    public final void scrollToFriends() {
        this.rowCount = this.friendList.size();
        this.maxScroll = this.rowCount * this.rowHeight - this.height;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = (this.scrollOffset = 0);
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = (this.scrollTarget = this.maxScroll);
        }
        if (this.selectedRow > this.rowCount - 1) {
            this.selectedRow = this.rowCount - 1;
        }
        this.dragOffset = 0;
        this.slideX = 0;
    }

    /**
     * Group menu (type 8): lays out the panel, calls `reset`, then starts on tab 0 with no
     * highlighted row on pointer devices.
     */
    public final void openGroupMenu() {
        this.menuType = 8;
        this.setupPanel(0);
        this.rowHeight = 24;
        this.reset();
        this.selectedRow = (GameCanvas.hasPointer ? -1 : 0);
        this.selectedIndex = 0;
    }

    /**
     * Chat menu (type 1). Its rows come from `setupChatMenu`, and `lastRow` is overwritten with
     * the caller's value after `setupPanel` has reset it.
     */
    public final void openChatTab(final int lastRow) {
        this.menuType = 1;
        this.setupPanel(0);
        this.setupChatMenu();
        this.selectedIndex = 0;
        this.lastRow = lastRow;
    }

    /**
     * System menu (type 2). On screens wider than twice `panelWidth` (over 480 px) it keeps only
     * the stats tab and opens a second panel with the trade view beside it; narrower screens get
     * the stats and skill tabs in this one panel.
     */
    public final void openSystemMenu() {
        this.menuType = 2;
        if (GameCanvas.screenWidth > 2 * panelWidth) {
            // Replaces the shared static array, so the side panel built below (and any later
            // panel) copies this tab set in its constructor.
            ItemListPanel.systemTabs = new String[][] { Strings.statsTab };
        }
        else {
            ItemListPanel.systemTabs = new String[][] { Strings.statsTab, Strings.skillTab };
        }
        this.itemTexts[2] = ItemListPanel.systemTabs;
        this.setupPanel(0);
        // Tab 0 fills stats rows and tab 1 skill rows; `selectedIndex` may come from the tab
        // remembered in `savedTabs`.
        if (this.selectedIndex == 0) {
            this.setupStatsMenu();
        }
        if (this.selectedIndex == 1) {
            this.setupSkillMenu();
        }
        // Replaces `GameCanvas.itemPanel` with a fresh panel, opens it on the trade view (type 7)
        // and starts it.
        if (GameCanvas.screenWidth > 2 * panelWidth) {
            (GameCanvas.itemPanel = new ItemListPanel()).itemTexts[7] = new String[][] { { "" } };
            GameCanvas.itemPanel.openTrade();
            GameCanvas.itemPanel.start();
        }
    }

    /**
     * Training and items menu (type 12). It follows the same wide-screen split as
     * `openSystemMenu`: one items tab plus a side trade panel when wider than 480 px, otherwise
     * items and skill tabs. It clears `actionCode` and requests a redraw.
     */
    public final void openTrainMenu() {
        this.menuType = 12;
        if (GameCanvas.screenWidth > 2 * panelWidth) {
            ItemListPanel.itemTabs = new String[][] { Strings.itemTab };
        }
        else {
            ItemListPanel.itemTabs = new String[][] { Strings.itemTab, Strings.skillTab };
        }
        this.itemTexts[this.menuType] = ItemListPanel.itemTabs;
        this.setupPanel(0);
        if (this.selectedIndex == 0) {
            this.scrollToItems();
        }
        if (this.selectedIndex == 1) {
            this.setupSkillMenu();
        }
        if (GameCanvas.screenWidth > 2 * panelWidth) {
            (GameCanvas.itemPanel = new ItemListPanel()).itemTexts[7] = new String[][] { { "" } };
            GameCanvas.itemPanel.openTrade();
            GameCanvas.itemPanel.start();
        }
        this.actionCode = -1;
        this.needsRedraw = true;
    }

    /**
     * Sizes the item list to `combineList` plus one extra row. For 9 items, 10 × 24 = 240 - 224
     * gives `maxScroll` 16. The restored offset is clamped to [0, maxScroll].
     */
    public final void scrollToItems() {
        this.rowCount = this.combineList.size() + 1;
        this.rowHeight = 24;
        this.maxScroll = this.rowCount * this.rowHeight - this.height;
        if (this.maxScroll < 0) {
            this.maxScroll = 9;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = (this.scrollOffset = 0);
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = (this.scrollTarget = this.maxScroll);
        }
        this.selectedRow = (GameCanvas.hasPointer ? -1 : 0);
    }

    /**
     * Notice menu (type 22) with one row per entry of `noticeLabels`. The offset is restored and
     * clamped as in the other lists, and the panel is shown in place.
     */
    private void openSkillMenu() {
        this.menuType = 22;
        this.setupPanel(0);
        final ItemListPanel itemListPanel = this;
        itemListPanel.rowCount = ItemListPanel.noticeLabels.length;
        itemListPanel.rowHeight = 24;
        itemListPanel.selectedRow = (GameCanvas.hasPointer ? -1 : 0);
        itemListPanel.maxScroll = itemListPanel.rowCount * itemListPanel.rowHeight - itemListPanel.height;
        if (itemListPanel.maxScroll < 0) {
            itemListPanel.maxScroll = 0;
        }
        itemListPanel.scrollOffset = itemListPanel.scrollTarget = itemListPanel.savedScrolls[itemListPanel.selectedIndex];
        if (itemListPanel.scrollOffset < 0) {
            itemListPanel.scrollTarget = (itemListPanel.scrollOffset = 0);
        }
        if (itemListPanel.scrollOffset > itemListPanel.maxScroll) {
            itemListPanel.scrollOffset = (itemListPanel.scrollTarget = itemListPanel.maxScroll);
        }
        this.dragOffset = 0;
        this.slideX = 0;
    }

}
