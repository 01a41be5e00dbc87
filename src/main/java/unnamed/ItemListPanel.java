/*
 * Holds the state of a sliding, tabbed list panel and the routines that open each of its screens.
 * Every open method follows the same order: set menuState, which picks a tab set from helpText;
 * call initLayout to place the panel on the left or right and lay out the tab strip; then size the
 * scrollable rows from a list source and restore that tab's saved scroll within bounds. The static
 * initializer loads the shared images and label arrays, plus per-region tables that enterMap and
 * the getMap helpers search with StatsInfo.regionIndex and StatsInfo.currentMapId. On screens
 * wider than twice baseWidth, the shop and quest screens also build a second panel in
 * main.canvas.sidePanel that shows the town list.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemListPanel implements Drawable, Actionable {

    public boolean redrawPending;
    public int menuX;
    public int areaY;
    public int areaWidth;
    /**
     * Pixel height of one list row; nearly every open method sets it to 24 before computing
     * maxScroll.
     */
    private int rowHeight;
    /**
     * Width of one tab in the tab strip, computed by initLayout from areaY.
     */
    private int columnWidth;
    /**
     * Current scroll position in pixels; each open method restores it from savedScrolls and clamps
     * it to 0..maxScroll.
     */
    public int scrollOffset;
    /**
     * Always assigned together with scrollOffset in the open methods shown here, so the two start
     * out equal.
     */
    public int scrollOffset2;
    private int buttonRow;
    private int pageIndex;
    /**
     * Largest scroll offset, computed as rowCount * rowHeight - viewHeight; most open methods
     * floor it at 0 when the rows fit in the view.
     */
    private int maxScroll;
    /**
     * One saved scroll value per tab of the current menu; initLayout reallocates it with
     * rows.length slots, which discards earlier values.
     */
    private int[] savedScrolls;
    private int offsetX;
    public int dragOffset;
    private int cameraX;
    private int cameraY;
    private int lastHeight;
    private int hoverRow;
    private int lastInput;
    public static Image cursorImage;
    private static Image cursorImage2;
    public Overlay infoPanel;
    public ItemMenu combineItems = new ItemMenu("vItemCombine");
    private int amount;
    public int altAmount;
    private boolean expanded;
    public boolean needsRefresh;
    private boolean active;
    public String title;
    public ConfirmDialog dialog;
    public static String bannerText;
    public static short bannerId;
    public static Image bannerImage;
    public static Image iconImage;
    private static Image iconImage2;
    private ListView backCommand = new ListView(Strings.backLabel, 0);
    public int menuState;
    public int selectedIndex;
    public int listX;
    /**
     * Despite its name, stores the last selected tab index for each menuState, with -1 meaning
     * none; initLayout reads it to restore selectedIndex.
     */
    private int[] rowHeights;
    /**
     * Tab titles of the current menu, taken from helpText[menuState] by initLayout and enterMap.
     */
    private String[][] rows;
    private int[] itemPrices;
    public String[][] tabItems;
    public String[] labels;
    public String[] itemDetails;
    public static String[] menuLabels2;
    public static String[] listLabels;
    private static String[] commandNames;
    private static String[] helpLabels;
    public static int savedTab;
    public String[][] lines;
    public int[] itemCounts;
    public int[] itemIndexes;
    private static String[][] shopMenuItems;
    private static String[][] defaultItems;
    private static String[][] inventoryMenuItems;
    private static String[][] guildMenuItems;
    private static String[][] menuLayout;
    private static String[][] bank;
    /**
     * Tab title sets indexed by menuState; the constructor fills 27 slots, and openShopMenu,
     * openQuestMenu and openSettingsTab replace their own slot to change how many tabs appear.
     */
    public String[][][] helpText;
    public int count;
    public int rowCount;
    /**
     * One flag per tab, set to -1 on touch screens and 0 otherwise whenever initLayout runs.
     */
    private int[] itemSelectedFlags;
    private static int[] mapIdsSet1;
    private static int[] mapXsSet1;
    private static int[] mapYsSet1;
    private static int[] mapIdsSet2;
    private static int[] mapXsSet2;
    private static int[] mapYsSet2;
    private static int[] mapIdsSet3;
    private static int[] levels;
    private static int[] costs;
    /**
     * Region-indexed lookup tables: mapIds[r][i] is a map id, and mapXs[r][i] and cellColors[r][i]
     * hold its x and y on that region's map image.
     */
    private static int[][] mapIds;
    private static int[][] mapXs;
    private static int[][] cellColors;
    private Item selectedItem;
    private EffectInfo overrideItem;
    private BlockInfo currentItem;
    private UnitStats parentScreen;
    public EffectInfo[] entries;
    public ItemMenu dgItems;
    public ItemMenu allItems;
    private ItemMenu chatLog;
    public ItemMenu actionQueue;
    public ItemMenu entryList;
    public ItemMenu equippedItems;
    public ItemMenu friendGuildList;
    public ItemMenu entryList2;
    public ItemMenu enemyList;
    public ItemMenu flagList;
    public ListView hintPanel;
    public static int baseWidth;
    private int busyState;
    public Player selectedPlayer;
    private boolean isTopOrder;
    /**
     * Screen variant inside a menu; initLayout resets it to -1, so callers that need another value
     * set it afterward.
     */
    private int viewMode;
    public static boolean isTouchDevice;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int viewHeight;
    public TextBlock detailView;
    private int animCounter;
    private int[] coords;
    private int cooldown;
    public boolean hasTrade;
    public int selectedRow;
    private int dialogState;
    private boolean isLocked;
    public boolean canOpen;
    public boolean groupedMode;
    public boolean canConfirm;
    private int barValue;
    private int cursorY;
    private int[] maxValues;
    private boolean dragging;
    private boolean hadMomentum;
    private int cellWidth;
    private int cellHeight;
    private int dragCameraX;
    private int dragStartDY;
    private boolean dragStarted;
    private int dragStart;
    private int dragEnd;
    private int finishFlag;
    private int hoverRow2;
    private boolean isTouched;
    private int hoverIndex;
    private String[][] headerRows;
    private String pendingTitle;
    public String subtitle;
    private ItemTable activeDialog;
    private int hitX;
    private int accumulator;
    private boolean hasPendingAction;
    private String[] descLines;
    private int paintStep;
    private int[] colorTable;
    public String[] dropdownItems;
    public String[] dropdownValues;
    private static int[] normalColors;
    private static int[] selectedColors;
    public static Image arrowIcon;
    public static Image diamondImage;
    public static Image bronzeIcon;
    public static Image ticketImage;
    private static Image largeIcon;
    private static Image downArrowIcon;
    public static String defaultText;
    private int dragStartX;
    private int closeMenu;
    private int contentRows;
    private int currentY;
    private int itemScreenX;
    private int itemScreenY;
    private int bonusLevel;
    private int dragTouchX;
    public static boolean hintsEnabled;
    private boolean closing;
    private int cachedFlags;
    public static ItemMenu adList;
    private static String[] adLines;
    public boolean chatVisible;
    private int lastTouchedIndex;
    private Player cachedItem;
    private boolean active2;
    private boolean amountSet;
    private boolean confirmBuyPending;
    private int confirmTicks;
    public byte kind;
    public int menuDepth;
    public int avatarX;
    public int avatarY;
    private int dialogX;
    private int angle;
    private int dialogWidth;
    private int angleStep;
    private int segmentCount;
    private int spinSpeed;
    private int[] itemXs;
    private int[] frameCount;
    private int[] frameX;
    private int[] frameY;
    private int clipWidth;
    private int clipHeight;
    private int animTimer;
    private int clipOffsetY;
    private int fadeTimer;
    private boolean isLoading;
    private boolean finished;
    private boolean hasSecondSprite;
    public boolean closed;
    public short spriteA;
    private short lastSlot;
    public short cursorSlot;
    public String[][] menuLabels;

    static {
        Static.regClass(48);
        // Runs the shared setup once, when the class is initialized.
        cinitclone();
    }

    /**
     * Loads the shared images and builds the static label and map tables that every panel instance
     * uses. The constructor copies shopMenuItems, defaultItems, inventoryMenuItems,
     * guildMenuItems, menuLayout and bank into helpText, so this method has to run before any
     * panel is created.
     */
    public static void cinitclone() {
        cursorImage = ImageLoader.loadImage("/mainImage/myTexture2dbantay.png");
        ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
        bannerImage = ImageLoader.loadImage("/mainImage/star.png");
        iconImage = ImageLoader.loadImage("/mainImage/starE.png");
        iconImage2 = ImageLoader.loadImage("/mainImage/new.png");
        menuLabels2 = new String[]{Strings.menuLabelFirst, Strings.menuLabelSecond, Strings.menuLabelThird, Strings.menuLabelFourth, Strings.menuLabelFifth, Strings.menuLabelSixth, Strings.menuLabelSeventh};
        listLabels = new String[]{Strings.listLabelFirst, Strings.menuLabelSecond};
        commandNames = new String[]{Strings.commandNameFirst, Strings.commandNameSecond, Strings.commandNameThird, Strings.commandNameFourth, Strings.commandNameFifth};
        helpLabels = new String[]{Strings.helpLabel};
        savedTab = 0;
        shopMenuItems = new String[][]{Strings.shopTabTitles, Strings.townTabTitles};
        defaultItems = new String[][]{Strings.questTabTitles, Strings.townTabTitles};
        inventoryMenuItems = new String[][]{Strings.inventoryTabTitles};
        guildMenuItems = new String[][]{Strings.mapTabTitles};
        menuLayout = new String[][]{Strings.townTabTitles, Strings.layoutSecondTabTitles, Strings.layoutThirdTabTitles};
        bank = Strings.bankTabTitles;
        // id các map trên bản đồ thế giới, theo từng vùng
        int[] ids = new int[16];
        ids[0] = 21;
        ids[2] = 1;
        ids[3] = 2;
        ids[4] = 24;
        ids[5] = 3;
        ids[6] = 4;
        ids[7] = 5;
        ids[8] = 6;
        ids[9] = 27;
        ids[10] = 28;
        ids[11] = 29;
        ids[12] = 30;
        ids[13] = 42;
        ids[14] = 47;
        ids[15] = 46;
        mapIdsSet1 = ids;
        mapXsSet1 = new int[]{39, 42, 105, 93, 61, 93, 142, 165, 210, 100, 165, 220, 233, 10, 125, 125};
        mapYsSet1 = new int[]{28, 60, 48, 96, 88, 131, 136, 95, 32, 200, 189, 167, 120, 110, 20, 20};
        // Region 1 ids and coordinates, 14 entries each and aligned by index.
        mapIdsSet2 = new int[]{22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34, 43};
        mapXsSet2 = new int[]{55, 30, 93, 80, 24, 149, 219, 220, 233, 170, 148, 195, 148, 10};
        mapYsSet2 = new int[]{136, 84, 69, 34, 25, 42, 32, 110, 192, 70, 106, 156, 210, 57};
        // For region 2, levels supplies the x values and costs the y values: they sit in mapXs[2]
        // and cellColors[2] below, and all three arrays have 14 entries.
        mapIdsSet3 = new int[]{23, 14, 15, 16, 26, 17, 18, 20, 19, 35, 36, 37, 38, 44};
        levels = new int[]{90, 95, 144, 234, 231, 122, 176, 158, 205, 54, 105, 159, 231, 27};
        costs = new int[]{10, 43, 20, 36, 69, 87, 112, 167, 160, 151, 173, 207, 194, 29};
        mapIds = new int[][]{mapIdsSet1, mapIdsSet2, mapIdsSet3};
        mapXs = new int[][]{mapXsSet1, mapXsSet2, levels};
        cellColors = new int[][]{mapYsSet1, mapYsSet2, costs};
        // Reference panel width, used as areaY in initLayout and as the threshold for the
        // split-screen layout: a screen wider than 2 * 240 = 480 pixels gets a side panel.
        baseWidth = 240;
        normalColors = new int[]{2327248, 8982199, 16713222};
        selectedColors = new int[]{4583423, 16719103, 16714764};
        arrowIcon = ImageLoader.loadImage("/mainImage/myTexture2dimgMoney.png");
        diamondImage = ImageLoader.loadImage("/mainImage/myTexture2dimgDiamond.png");
        bronzeIcon = ImageLoader.loadImage("/mainImage/luongkhoa.png");
        ticketImage = ImageLoader.loadImage("/mainImage/ticket12.png");
        largeIcon = ImageLoader.loadImage("/mainImage/myTexture2dup.png");
        downArrowIcon = ImageLoader.loadImage("/mainImage/myTexture2ddown.png");
        defaultText = "";
        hintsEnabled = true;
        adList = new ItemMenu("");
    }

    /**
     * Builds the tab table, the per-menu lists and the close button. The slots left unassigned in
     * tabs stay null.
     */
    public ItemListPanel() {
        String[][][] tabs = new String[27][][];
        tabs[2] = shopMenuItems;
        tabs[3] = inventoryMenuItems;
        tabs[4] = guildMenuItems;
        tabs[7] = new String[][]{{""}};
        tabs[8] = new String[][]{{""}};
        tabs[9] = new String[][]{{""}};
        tabs[10] = new String[][]{{""}};
        tabs[11] = new String[][]{{""}};
        tabs[12] = defaultItems;
        tabs[13] = menuLayout;
        tabs[14] = new String[][]{{""}};
        tabs[15] = new String[][]{{""}};
        tabs[16] = new String[][]{{""}};
        tabs[17] = new String[][]{{""}};
        tabs[18] = new String[][]{{""}};
        tabs[19] = new String[][]{{""}};
        tabs[20] = new String[][]{{""}};
        tabs[21] = bank;
        tabs[22] = new String[][]{{""}};
        tabs[23] = new String[][]{{""}};
        tabs[24] = new String[][]{{""}};
        tabs[25] = new String[][]{{""}};
        tabs[26] = new String[][]{{""}};
        this.helpText = tabs;
        chatLog = new ItemMenu("logChat");
        this.actionQueue = new ItemMenu("vPlayerMenu");
        this.entryList = new ItemMenu("vFriend");
        this.equippedItems = new ItemMenu("vMyGD");
        this.friendGuildList = new ItemMenu("vFriendGD");
        this.entryList2 = new ItemMenu("vTop");
        this.enemyList = new ItemMenu("vEnemy");
        this.flagList = new ItemMenu("vFlag");
        this.busyState = 0;
        this.viewMode = -1;
        this.cooldown = 0;
        this.hasTrade = false;
        this.maxValues = new int[3];
        this.dragStartDY = 0;
        this.dragStarted = false;
        // Pointer position plus camera offset; cameraX and cameraY are still 0 here, so this is
        // just the current pointer position.
        this.dragStart = main.canvas.pointerX + this.cameraX;
        this.dragEnd = main.canvas.pointerY + this.cameraY;
        this.finishFlag = -1;
        this.hoverRow2 = -1;
        this.hoverIndex = -1;
        this.pendingTitle = "";
        this.subtitle = "";
        this.descLines = new String[]{Strings.descLineFirst, Strings.descLineSecond, Strings.descLineThird, Strings.descLineFourth, Strings.descLineFifth, Strings.descLineSixth};
        this.paintStep = 0;
        this.colorTable = new int[]{43520, 14743570, 14155776};
        this.currentY = 0;
        this.kind = -1;
        this.finished = true;
        this.hasSecondSprite = false;
        this.closed = true;
        // Must come after helpText is assigned, because it sizes rowHeights from helpText.length
        // (27).
        this.resetRowHeights();
        // The close button reports to this panel under the id 1003 and is drawn with the image
        // loaded below instead of text.
        this.hintPanel = new ListView("", this, 1003, null);
        this.hintPanel.image = ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
        this.hintPanel.useImage = true;
    }

    /**
     * Clears the remembered tab for every menu, so the next initLayout of any menuState starts at
     * tab 0.
     */
    public final void resetRowHeights() {
        this.rowHeights = new int[this.helpText.length];
        for (int i = 0; i < this.rowHeights.length; ++i) {
            this.rowHeights[i] = -1;
        }
    }

    /**
     * Scans the current region's id table for the current map and returns its x on the region
     * image, or -1 when the map is not listed.
     */
    private static int getMapX() {
        for (int i = 0; i < mapIds[StatsInfo.regionIndex].length; ++i) {
            if (StatsInfo.currentMapId == mapIds[StatsInfo.regionIndex][i]) {
                return mapXs[StatsInfo.regionIndex][i];
            }
        }
        return -1;
    }

    /**
     * Same scan as getMapX, but returns the y coordinate from cellColors.
     */
    private static int getMapY() {
        for (int i = 0; i < mapIds[StatsInfo.regionIndex].length; ++i) {
            if (StatsInfo.currentMapId == mapIds[StatsInfo.regionIndex][i]) {
                return cellColors[StatsInfo.regionIndex][i];
            }
        }
        return -1;
    }

    /**
     * Returns the x of the quest's target map in the current region, or -1 when there is no quest
     * or that map is not in this region.
     */
    private static int getPlayerMapX() {
        if (Player.getInstance().quest == null) {
            return -1;
        }
        for (int i = 0; i < mapIds[StatsInfo.regionIndex].length; ++i) {
            // The quest's targetIndex picks a map id from BattleField.questMapIds, and that id is
            // then searched in the region table.
            if (BattleField.questMapIds[Player.getInstance().quest.targetIndex] == mapIds[StatsInfo.regionIndex][i]) {
                return mapXs[StatsInfo.regionIndex][i];
            }
        }
        return -1;
    }

    /**
     * Same lookup as getPlayerMapX, returning the y coordinate.
     */
    private static int getPlayerMapY() {
        if (Player.getInstance().quest == null) {
            return -1;
        }
        for (int i = 0; i < mapIds[StatsInfo.regionIndex].length; ++i) {
            if (BattleField.questMapIds[Player.getInstance().quest.targetIndex] == mapIds[StatsInfo.regionIndex][i]) {
                return cellColors[StatsInfo.regionIndex][i];
            }
        }
        return -1;
    }

    /**
     * Sets the panel geometry for the given side, picks the current menu's tabs, and restores the
     * last tab chosen in this menu. It resets viewMode and activeDialog and reallocates
     * savedScrolls, so callers adjust scrolling and view state only after this call. A type other
     * than 0 or 1 (openSettingsTab passes 2) skips both branches and keeps the previous panelX,
     * panelY, panelWidth, viewHeight and offsets.
     */
    private void initLayout(int type) {
        // 0 = panel bên trái, 1 = panel bên phải
        this.viewMode = -1;
        // With baseWidth 240 the panel area is 240 wide, and its height is the full screen height.
        this.areaY = baseWidth;
        this.areaWidth = main.canvas.screenHeight;
        this.menuX = 0;
        this.rowHeight = 24;

        this.busyState = type;

        if (type == 0)
        {
            this.panelX = 2;
            this.panelY = 80;
            this.panelWidth = this.areaY - 4;
            // The list area starts 80 pixels down and leaves 96 pixels of the screen for other
            // use; for example, a 320-pixel screen gives viewHeight 224.
            this.viewHeight = this.areaWidth - 96;
            this.dragOffset = this.panelWidth;
            this.offsetX = 0;
            this.menuX = 0;
        } else if (type == 1)
        {
            this.panelWidth = this.areaY - 4;
            // Right-aligned: on a 480-wide screen, panelWidth is 236, so panelX is 244, menuX is
            // 242, dragOffset is -(480 + 240) = -720 and offsetX is 480 - 240 = 240.
            this.panelX = main.canvas.screenWidth - this.panelWidth;
            this.panelY = 80;
            this.viewHeight = this.areaWidth - 96;
            this.menuX = this.panelX - 2;
            this.dragOffset = -(main.canvas.screenWidth + this.areaY);
            this.offsetX = main.canvas.screenWidth - this.areaY;
        }

        // 240 / 5 - 1 = 47 pixels per tab, widened to 52 when the menu has fewer than five tabs.
        this.columnWidth = this.areaY / 5 - 1;
        this.selectedIndex = 0;
        this.rows = this.helpText[this.menuState];
        if (this.rows.length < 5) {
            this.columnWidth += 5;
        }
        // Centres the tab strip in the panel: with panelX 2, panelWidth 236 and two 52-pixel tabs,
        // listX = 2 + 118 - 52 = 68.
        this.listX = this.panelX + this.panelWidth / 2 - this.rows.length * this.columnWidth / 2;

        this.itemSelectedFlags = new int[this.rows.length];
        this.savedScrolls = new int[this.rows.length];

        for (int i = 0; i < this.rows.length; ++i) {
            this.itemSelectedFlags[i] = main.canvas.touchScreen ? -1 : 0;
        }

        // Restores the remembered tab and then clamps it, because the tab count may have dropped
        // since it was stored (for example when the split layout removes the town tab).
        if (this.rowHeights[this.menuState] != -1) {
            this.selectedIndex = this.rowHeights[this.menuState];
        }
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }
        if (this.selectedIndex > this.rows.length - 1) {
            this.selectedIndex = this.rows.length - 1;
        }
        this.activeDialog = null;
    }

    /**
     * Opens a simple list whose rows are the current labels, so labels must be set beforehand;
     * unlike the other list screens, maxScroll is not floored at 0 here.
     */
    public final void openItemList2() {
        this.menuState = 14;
        this.initLayout(0);
        rowHeight = 24;
        rowCount = this.labels.length;
        maxScroll = rowCount * rowHeight - viewHeight;
        scrollOffset = 0;
        scrollOffset2 = 0;
        selectedRow = (main.canvas.touchScreen ? -1 : 0);
        offsetX = 0;
        dragOffset = 0;
    }

    /**
     * Switches to the map tab and centres the camera on the current map's position in the region
     * image. The region image is reloaded only when the region changes since the last load.
     */
    private void enterMap() {
        // The refresh must come first, because the busy check below reads the state it updates.
        BattleField.refresh();
        if (BattleField.isBusy()) {
            return;
        }
        if (!hintsEnabled) {
            return;
        }
        // When the active quest is in state 2 with target index 0, a notice is shown once and the
        // game state records that it was shown.
        boolean isPlayer = Player.getInstance().quest != null && Player.getInstance().quest.state == 2 && Player.getInstance().quest.targetIndex == 0;
        if (isPlayer) {
            GameState.orderNoticeShown = true;
            BattleField.messageBox.show(Strings.orderNoticeText, 0);
        }
        this.menuState = 4;
        this.rows = this.helpText[this.menuState];
        this.listX = this.panelX + this.panelWidth / 2 - this.rows.length * this.columnWidth / 2;
        this.offsetX = 0;
        this.dragOffset = 0;

        if (!hintsEnabled) {
            return;
        }
        if (StatsInfo.loadedRegion != StatsInfo.regionIndex) {
            // In memory mode 1 the drawing cache is dropped and garbage collection is requested
            // before the new region image is read.
            if (GameConfig.memoryMode == 1) {
                DrawUtil.cache = null;
                BattleField.mapCached = false;
                System.gc();
            }
            cursorImage2 = ImageLoader.readImage("/img/map" + StatsInfo.regionIndex + ".png");
            StatsInfo.loadedRegion = StatsInfo.regionIndex;
        }
        this.cameraX = getMapX() - this.panelWidth / 2;
        // panelY cancels out, so this equals getMapY() - viewHeight / 2, which puts the map point
        // at the vertical centre of the view.
        this.cameraY = getMapY() + this.panelY - (this.panelY + this.viewHeight / 2);
        this.dragCameraX = this.cameraX;
        this.dragStartDY = this.cameraY;
        // Camera limits: a panel 236 wide gives 250 - 236 = 14; both values are floored at 0 when
        // the view is larger.
        this.lastHeight = 250 - this.panelWidth;
        this.hoverRow = 220 - this.viewHeight;
        if (this.lastHeight < 0) {
            this.lastHeight = 0;
        }
        if (this.hoverRow < 0) {
            this.hoverRow = 0;
        }

        // Records the screen position of the current map; if the map is not in this region, the
        // previous values are kept.
        for (int i = 0; i < mapIds[StatsInfo.regionIndex].length; ++i) {
            if (StatsInfo.currentMapId == mapIds[StatsInfo.regionIndex][i]) {
                this.bonusLevel = mapXs[StatsInfo.regionIndex][i] + this.panelX;
                this.dragTouchX = cellColors[StatsInfo.regionIndex][i] + this.panelY + 5;
                break;
            }
        }
        this.itemScreenX = getMapX() + this.panelX;
        this.itemScreenY = getMapY() + this.panelY;
        getPlayerMapX();
        getPlayerMapY();
    }

    /**
     * Lists the player's records, one row per record, on the left side.
     */
    public final void openPlayerList() {
        this.rowCount = Player.getInstance().records.length;
        this.menuState = 9;
        this.initLayout(0);
        this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight;
        // Restores the scroll of the selected tab; any out-of-range value, whether negative or
        // above maxScroll, goes back to the top.
        this.scrollOffset2 = this.scrollOffset = this.savedScrolls[this.selectedIndex];
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        this.selectedRow = (main.canvas.touchScreen ? -1 : 0);
    }

    /**
     * Opens the right-side list over inventory slot 4; viewMode is set after initLayout because
     * initLayout resets it to -1.
     */
    public final void openSubMenu() {
        this.menuState = 17;
        this.initLayout(1);
        this.updateScrollRange();
        this.viewMode = 2;
        this.selectedIndex = 0;
    }

    /**
     * Sizes the list from inventory 4 and restores the saved scroll, clamped into 0..maxScroll.
     * Relies on savedScrolls and viewHeight already being set by initLayout.
     */
    public final void updateScrollRange() {
        this.rowHeight = 24;
        this.rowCount = Player.getInstance().inventories[4].length;
        this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset2 = this.scrollOffset = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            // An overlong saved scroll is pulled back to the bottom rather than reset to the top;
            // for example, 30 rows in a 224-pixel view give maxScroll 496.
            this.scrollOffset2 = this.scrollOffset = this.maxScroll;
        }
        // Touch screens start with no row selected (-1); key devices start on row 0.
        this.selectedRow = (main.canvas.touchScreen ? -1 : 0);
    }

    /**
     * Opens menu 7 on the right side and fills it with the town list; openShopMenu and
     * openQuestMenu use it for the side panel.
     */
    public final void openGuildMenu() {
        this.menuState = 7;
        this.initLayout(1);
        this.initTownList();
        this.selectedIndex = 0;
    }

    /**
     * Inserts the newest message at index 0 and drops the last entry once the log exceeds 20, so
     * it keeps the 20 most recent messages.
     */
    public final void addChatMessage(Recipe msg) {
        chatLog.insertElementAt(msg, 0);
        if (chatLog.size() > 20) {
            chatLog.removeElementAt(chatLog.size() - 1);
        }
    }

    /**
     * Sizes the rows from actionQueue without calling initLayout, so it depends on the caller
     * having set up the layout first (setSelectedPlayer does).
     */
    public final void openPlayerMenu() {
        this.rowHeight = 24;
        this.rowCount = this.actionQueue.size();
        this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset2 = this.scrollOffset = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = this.scrollOffset = this.maxScroll;
        }
        this.selectedRow = (main.canvas.touchScreen ? -1 : 0);
    }

    /**
     * Opens the flag list. If the list is empty, the final clamp sets selectedRow to -1, since
     * rowCount - 1 is -1.
     */
    public final void openFlagMenu() {
        this.menuState = 18;
        this.initLayout(0);
        this.rowHeight = 24;
        this.selectedRow = (main.canvas.touchScreen ? -1 : 0);
        this.rowCount = this.flagList.size();
        this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset2 = this.scrollOffset = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = this.scrollOffset = this.maxScroll;
        }
        if (this.selectedRow > this.rowCount - 1) {
            this.selectedRow = this.rowCount - 1;
        }
        this.offsetX = 0;
        this.dragOffset = 0;
    }

    /**
     * The player is stored after the menu is sized, so the player list's length does not affect
     * row count, which comes from actionQueue.
     */
    public final void setSelectedPlayer(Player player) {
        this.menuState = 10;
        this.initLayout(0);
        this.openPlayerMenu();
        this.selectedPlayer = player;
    }

    /**
     * Sets up menu 11 and then sizes it through openFriendList, which does not call initLayout
     * itself.
     */
    public final void openNewTab() {
        this.menuState = 11;
        this.initLayout(0);
        this.rowHeight = 24;
        this.selectedRow = (main.canvas.touchScreen ? -1 : 0);
        this.openFriendList();
    }

    public final void openEnemyList() {
        this.menuState = 16;
        this.initLayout(0);
        this.rowHeight = 24;
        this.selectedRow = (main.canvas.touchScreen ? -1 : 0);
        this.rowCount = this.enemyList.size();
        this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset2 = this.scrollOffset = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = this.scrollOffset = this.maxScroll;
        }
        if (this.selectedRow > this.rowCount - 1) {
            this.selectedRow = this.rowCount - 1;
        }
        this.offsetX = 0;
        this.dragOffset = 0;
    }

    /**
     * Opens the ranking list; any type other than 0 sets isTopOrder.
     */
    public final void openTopList(byte type) {
        this.menuState = 15;
        this.initLayout(0);
        this.rowHeight = 24;
        this.selectedRow = (main.canvas.touchScreen ? -1 : 0);
        this.rowCount = this.entryList2.size();
        this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset2 = this.scrollOffset = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = this.scrollOffset = this.maxScroll;
        }
        if (this.selectedRow > this.rowCount - 1) {
            this.selectedRow = this.rowCount - 1;
        }
        this.offsetX = 0;
        this.dragOffset = 0;
        this.isTopOrder = (type != 0);
    }

    /**
     * Sizes the rows from entryList using the current rowHeight and layout, restores the saved
     * scroll within range and resets the horizontal offsets.
     */
    public final void openFriendList() {
        this.rowCount = this.entryList.size();
        this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset2 = this.scrollOffset = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = this.scrollOffset = this.maxScroll;
        }
        if (this.selectedRow > this.rowCount - 1) {
            this.selectedRow = this.rowCount - 1;
        }
        this.offsetX = 0;
        this.dragOffset = 0;
    }

    /**
     * Opens menu 8 on the left and starts on its first tab, overriding the tab that initLayout
     * restored.
     */
    public final void openSettings() {
        this.menuState = 8;
        this.initLayout(0);
        this.rowHeight = 24;
        this.resetScrollState();
        this.selectedRow = (main.canvas.touchScreen ? -1 : 0);
        this.selectedIndex = 0;
    }

    /**
     * Opens menu 1 with the craft list; the given index becomes viewMode, assigned after
     * initLayout, which would otherwise reset it to -1.
     */
    public final void openCategory(int newIndex) {
        this.menuState = 1;
        this.initLayout(0);
        this.initCraftList();
        this.selectedIndex = 0;
        this.viewMode = newIndex;
    }

    /**
     * Opens the shop. On screens wider than 480 pixels, the shop keeps a single tab and a new side
     * panel shows the town list. Narrower screens get the town list as a second tab instead.
     */
    public final void openShopMenu() {
        this.menuState = 2;
        if (main.canvas.screenWidth > 2 * baseWidth) {
            shopMenuItems = new String[][]{Strings.shopTabTitles};
        } else {
            shopMenuItems = new String[][]{Strings.shopTabTitles, Strings.townTabTitles};
        }
        // The tab set must be replaced before initLayout, because initLayout reads
        // helpText[menuState] to count tabs and clamp the restored tab index.
        this.helpText[2] = shopMenuItems;
        this.initLayout(0);
        // The restored tab decides which list fills the panel: tab 0 is the bag list and tab 1 the
        // town list.
        if (this.selectedIndex == 0) {
            this.initBagList();
        }
        if (this.selectedIndex == 1) {
            this.initTownList();
        }
        if (main.canvas.screenWidth > 2 * baseWidth) {
            // A fresh panel is built on each call, replacing any earlier side panel.
            main.canvas.sidePanel = new ItemListPanel();
            main.canvas.sidePanel.helpText[7] = new String[][]{{""}};
            main.canvas.sidePanel.openGuildMenu();
            main.canvas.sidePanel.reset();
        }
    }

    /**
     * Same split logic as openShopMenu for the quest screen: tab 0 fills the combine list, and the
     * town list appears either as tab 1 or in the side panel.
     */
    public final void openQuestMenu() {
        this.menuState = 12;
        if (main.canvas.screenWidth > 2 * baseWidth) {
            defaultItems = new String[][]{Strings.questTabTitles};
        } else {
            defaultItems = new String[][]{Strings.questTabTitles, Strings.townTabTitles};
        }
        this.helpText[this.menuState] = defaultItems;
        this.initLayout(0);
        if (this.selectedIndex == 0) {
            this.openCombineMenu();
        }
        if (this.selectedIndex == 1) {
            this.initTownList();
        }
        if (main.canvas.screenWidth > 2 * baseWidth) {
            main.canvas.sidePanel = new ItemListPanel();
            main.canvas.sidePanel.helpText[7] = new String[][]{{""}};
            main.canvas.sidePanel.openGuildMenu();
            main.canvas.sidePanel.reset();
        }
        this.kind = -1;
        this.closed = true;
    }

    /**
     * Builds rows for every combine item plus one extra row, and restores the saved scroll.
     */
    public final void openCombineMenu() {
        this.rowCount = this.combineItems.size() + 1;
        this.rowHeight = 24;
        this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 9;
        }
        this.scrollOffset2 = this.scrollOffset = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = this.scrollOffset = this.maxScroll;
        }
        this.selectedRow = (main.canvas.touchScreen ? -1 : 0);
    }

    /**
     * Opens the help list, with one row per help label on the left side.
     */
    private void openHelpMenu() {
        this.menuState = 22;
        this.initLayout(0);
        this.rowCount = helpLabels.length;
        this.rowHeight = 24;
        this.selectedRow = (main.canvas.touchScreen ? -1 : 0);
        this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset2 = this.scrollOffset = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = this.scrollOffset = this.maxScroll;
        }
        this.offsetX = 0;
        this.dragOffset = 0;
    }

    /**
     * Opens menu 21, whose tab titles switch to the split set when a side panel exists. Accounts
     * of type 1 get six description lines instead of five. initLayout(2) keeps the current panel
     * placement; the restored tab then picks the mixed, item or town list.
     */
    public final void openSettingsTab() {
        this.menuState = 21;

        if (main.canvas.sidePanel != null) {
            bank = Strings.bankTabTitlesSplit;
        } else {
            bank = Strings.bankTabTitles;
        }

        this.helpText[21] = bank;

        if (Player.getInstance().accountType == 1) {
            this.descLines = new String[]{Strings.descLineFirst, Strings.descLineSecond, Strings.descLineThird, Strings.descLineFourth, Strings.descLineFifth, Strings.descLineSixth};
        } else {
            this.descLines = new String[]{Strings.descLineFirst, Strings.descLineSecond, Strings.descLineThird, Strings.descLineFourth, Strings.descLineFifth};
        }

        this.initLayout(2);
        if (this.selectedIndex == 0) {
            this.initMixedList();
        }
        if (this.selectedIndex == 1) {
            this.initItemList();
        }
        if (this.selectedIndex == 2) {
            this.initTownList();
        }
    }

    /**
     * Opens the main menu and fills the list for the restored tab; tab 0 needs no list setup here.
     */
    public final void openMainMenu() {
        this.menuState = 0;
        this.initLayout(0);
        if (this.selectedIndex == 1) {
            this.initTownList();
        }
        if (this.selectedIndex == 2) {
            this.initSpecialList();
        }
        if (this.selectedIndex == 3) {
            // Tab 3 uses the menu items when tabItems has four groups and the other path
            // otherwise, so tabItems must be set before this tab opens.
            if (this.tabItems.length == 4) {
                this.initMenuItems();
            } else {
                this.open();
            }
        }
        if (this.selectedIndex == 4) {
            this.initMenuItems();
        }
    }

    /**
     * Opens the inventory menu with the shop list and resets the horizontal slide offsets to 0.
     */
    public final void openInventoryMenu() {
        this.menuState = 3;
        this.initLayout(0);
        this.initShopList();
        this.offsetX = 0;
        this.dragOffset = 0;
    }
}
