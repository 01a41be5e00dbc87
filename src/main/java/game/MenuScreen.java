package game;

import game.main.Game;
import javax.microedition.lcdui.Image;

/**
 * Tabbed side panel. It holds the layout, scroll and selection state for each list it shows, plus
 * the shared images and lookup tables that cinitclone loads once.
 */
public final class MenuScreen implements ResultListener, Paintable {

    public boolean enabled;
    public int menuX;
    public int anchor;
    public int pageIndex;

    private int rowHeight;
    private int colWidth;// Kích thước ô trên popupmenu
    public int scrollTarget;// Vị trí cần scroll
    public int scrollOffset;// Vị trí hiện tại của vùng view
    private int lastTab;
    private int lastRow;
    private int maxScroll;
    private int[] savedScrolls;
    private int anchorOffset;
    public int anchorIndex;
    private int dragOffsetX;
    private int dragOffsetY;
    private int frameTimer;
    private int mapMaxY;
    private int frameCounter;
    public static Image image;
    private static Image backgroundImage;
    public DialogPanel chatHandler;
    public EntryList combineItems = new EntryList("vItemCombine");
    private int buyPrice;
    public int cursorPos;
    private boolean locked;
    public boolean visible;
    private boolean needsRedraw;
    public String title;
    public Dialog dialog;
    public static String defaultName;
    public static short descriptionIcon;
    public static Image buttonImage;
    public static Image pointerImage;
    private static Image cursorImage;

    private Button backButton2 = new Button(Strings.backButtonLabel, 0);
    public int listType;// Loại của menu hiện tại
    public int selectedIndex;
    public int firstItemY;

    private int[] itemSlots;// Lựa chọn đã lưu của từng loại menu
    private String[][] categoryNames;
    private int[] itemCounts3;
    public String[][] menuLabels;
    public String[] buttonLabels;
    public String[] itemDescriptions;
    public static String[] menuLabels2;
    public static String[] altMenuLabels;
    private static String[] actionLabels;
    private static String[] defaultLabels;
    public static int defaultMode;

    public String[][] detailItems;
    public int[] itemCounts;
    public int[] itemCounts2;
    private static String[][] friendMenuLabels;
    private static String[][] commandLabels;
    private static String[][] guildMenuLabels;
    private static String[][] enemyMenuLabels;
    private static String[][] mainLabels;
    private static String[][] currentLabels;
    public String[][][] labelSets;
    public int pageCount;
    public int rowCount2;
    private int[] itemFlags;
    private static int[] intTable1;
    private static int[] intTable2;
    private static int[] intTable3;
    private static int[] intTable4;
    private static int[] intTable5;
    private static int[] intTable6;
    private static int[] intTable7;
    private static int[] cachedRows;
    private static int[] intTable9;
    private static int[][] intTableSets;
    private static int[][] mapRouteXs;
    private static int[][] colorTable;
    private InventoryItem selectedItem;
    private ItemData playerList;
    private Listener currentList;
    private Equipment pageInfo;
    public ItemData[] cards;
    public EntryList activeMenu2;
    public EntryList entryList;
    private EntryList chatList = new EntryList("logChat");
    public EntryList actions = new EntryList("vPlayerMenu");
    public EntryList friendList = new EntryList("vFriend");
    public EntryList equipItems = new EntryList("vMyGD");
    public EntryList altItemList = new EntryList("vFriendGD");
    public EntryList itemList = new EntryList("vTop");
    public EntryList dropList = new EntryList("vEnemy");
    public EntryList flagList = new EntryList("vFlag");
    public Button backButton;
    public static int maxItems;
    private int busy = 0;
    public Player listener;
    private boolean pending;
    private int mode = -1;
    public static boolean isPaused;
    public int originX;
    public int originY;
    public int panelWidth;
    public int panelHeight;
    public Dialog2 currentMessage;
    private int messageStyle;
    private int[] itemRowOffsets;
    private int cooldown = 0;
    public boolean allowUse = false;
    public int selectedIndex2;
    private int columnWidth;
    private boolean autoSelect;
    public boolean emptyMode;
    public boolean editMode;
    public boolean buyMode2;
    private int columnCount;
    private int holdX;
    private int[] tabPositions = new int[3];
    private boolean dragging;
    private boolean isScrolling;
    private int delayTicks;
    private int charWidth;
    private int dragBaseX;
    private int dragBaseY = 0;
    private boolean dragLocked = false;
    private int buyMode;
    private int dragAnchorY;
    private int actionMode;
    private int displayMode;
    private boolean toggled;
    private int focusSlot;
    private String[][] activeMenus;
    private String headerText;
    public String inputText;
    private Menu activeMenu;
    private int cursorRow;
    private int gapY;
    private boolean chatOpened;
    private String[] labels;
    private int debugStep;
    private int[] colorTable2;
    public String[] emptyText;
    public String[] hintLines;
    private static int[] normalTints;
    private static int[] selectedTints;
    public static Image arrowIcon;
    public static Image diamondIcon;
    public static Image frameImage;
    public static Image imageD;
    private static Image imageE;
    private static Image imageF;
    public static String emptyString;
    private int bannerX;
    private int bannerY;
    private int bannerW;
    private int bannerH;
    private int chatMode;
    private int coinTarget;
    private int dragY;
    private int dirtyFlag;
    public static boolean finished;
    private boolean hasPanel;
    private int chatTarget;
    public static EntryList emptyList;
    private static String[] defaultNames;
    public boolean chatVisible;
    private int chatIndex;
    private Player lastSelection;
    private boolean active;
    private boolean active2;
    private boolean cancelPending;
    private int animFrame;
    public byte stage;
    public int cursorX;
    public int centerX;
    public int centerY;
    private int cellWidth;
    private int angle;
    private int baseAngle;
    private int angleStep;
    private int rowCount;
    private int colCount;
    private int[] cellXs;
    private int[] cellYs;
    private int[] cellWidths;
    private int[] cellHeights;
    private int repeatsLeft;
    private int mode2;
    private int phaseTimer;
    private int subTimer;
    private int countdown;
    private boolean expanding;
    private boolean finishing;
    private boolean isHidden = false;
    public boolean done = true;
    public short pageShort;
    private short iconIndex;
    public short iconOffset;
    public String[][] itemDescriptions2;

    static {
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone() {
        image = ImageLoader.load("/mainImage/myTexture2dbantay.png");
        ImageLoader.load("/mainImage/myTexture2dbtX.png");
        buttonImage = ImageLoader.load("/mainImage/star.png");
        pointerImage = ImageLoader.load("/mainImage/starE.png");
        cursorImage = ImageLoader.load("/mainImage/new.png");
        menuLabels2 = new String[]{Strings.menuEntry1, Strings.menuEntry2, Strings.menuEntry3, Strings.menuEntry4, Strings.menuEntry5, Strings.menuEntry6, Strings.menuEntry7};
        altMenuLabels = new String[]{Strings.altMenuEntry1, Strings.menuEntry2};
        actionLabels = new String[]{Strings.actionEntry1, Strings.actionEntry2, Strings.actionEntry3, Strings.actionEntry4, Strings.actionEntry5};
        defaultLabels = new String[]{Strings.defaultEntry};
        defaultMode = 0;
        friendMenuLabels = new String[][]{Strings.friendTabs, Strings.sharedTabs};
        commandLabels = new String[][]{Strings.itemCombineTabs, Strings.sharedTabs};
        guildMenuLabels = new String[][]{Strings.guildTabs};
        enemyMenuLabels = new String[][]{Strings.mapTabs};
        mainLabels = new String[][]{Strings.sharedTabs, Strings.mainTabsSecond, Strings.mainTabsThird};
        currentLabels = Strings.currentTabSets;
        intTable1 = new int[]{21, 0, 1, 2, 24, 3, 4, 5, 6, 27, 28, 29, 30, 42, 47, 46};
        intTable2 = new int[]{39, 42, 105, 93, 61, 93, 142, 165, 210, 100, 165, 220, 233, 10, 125, 125};
        intTable3 = new int[]{28, 60, 48, 96, 88, 131, 136, 95, 32, 200, 189, 167, 120, 110, 20, 20};
        intTable4 = new int[]{22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34, 43};
        intTable5 = new int[]{55, 30, 93, 80, 24, 149, 219, 220, 233, 170, 148, 195, 148, 10};
        intTable6 = new int[]{136, 84, 69, 34, 25, 42, 32, 110, 192, 70, 106, 156, 210, 57};
        intTable7 = new int[]{23, 14, 15, 16, 26, 17, 18, 20, 19, 35, 36, 37, 38, 44};
        cachedRows = new int[]{90, 95, 144, 234, 231, 122, 176, 158, 205, 54, 105, 159, 231, 27};
        intTable9 = new int[]{10, 43, 20, 36, 69, 87, 112, 167, 160, 151, 173, 207, 194, 29};
        // Each row here must have the same length as the matching rows of the two tables below,
        // because the lookups index them by the position found in this one. The first rows have 16
        // entries, the other two 14.
        intTableSets = new int[][]{intTable1, intTable4, intTable7};
        mapRouteXs = new int[][]{intTable2, intTable5, cachedRows};
        colorTable = new int[][]{intTable3, intTable6, intTable9};
        // The panel size is derived from this value. setupPage makes panels anchor - 4 = 236 wide,
        // and screens wider than 2 * 240 = 480 get the split layout.
        maxItems = 240;
        normalTints = new int[]{2327248, 8982199, 16713222};
        selectedTints = new int[]{4583423, 16719103, 16714764};
        arrowIcon = ImageLoader.load("/mainImage/myTexture2dimgMoney.png");
        diamondIcon = ImageLoader.load("/mainImage/myTexture2dimgDiamond.png");
        frameImage = ImageLoader.load("/mainImage/luongkhoa.png");
        imageD = ImageLoader.load("/mainImage/ticket12.png");
        imageE = ImageLoader.load("/mainImage/myTexture2dup.png");
        imageF = ImageLoader.load("/mainImage/myTexture2ddown.png");
        emptyString = "";
        finished = true;
        emptyList = new EntryList("");
    }

    public MenuScreen() {
        // Indexed by listType. A {{""}} entry is a list with one unnamed tab.
        String[][][] sets = new String[27][][];
        sets[2] = friendMenuLabels;
        sets[3] = guildMenuLabels;
        sets[4] = enemyMenuLabels;
        sets[7] = new String[][]{{""}};
        sets[8] = new String[][]{{""}};
        sets[9] = new String[][]{{""}};
        sets[10] = new String[][]{{""}};
        sets[11] = new String[][]{{""}};
        sets[12] = commandLabels;
        sets[13] = mainLabels;
        sets[14] = new String[][]{{""}};
        sets[15] = new String[][]{{""}};
        sets[16] = new String[][]{{""}};
        sets[17] = new String[][]{{""}};
        sets[18] = new String[][]{{""}};
        sets[19] = new String[][]{{""}};
        sets[20] = new String[][]{{""}};
        sets[21] = currentLabels;
        sets[22] = new String[][]{{""}};
        sets[23] = new String[][]{{""}};
        sets[24] = new String[][]{{""}};
        sets[25] = new String[][]{{""}};
        sets[26] = new String[][]{{""}};
        this.labelSets = sets;
        // dragOffsetX and dragOffsetY are still 0 here, so these equal Game.baseX and Game.baseY.
        this.buyMode = Game.baseX + this.dragOffsetX;
        this.dragAnchorY = Game.baseY + this.dragOffsetY;
        this.actionMode = -1;
        this.displayMode = -1;
        this.focusSlot = -1;
        this.headerText = "";
        this.inputText = "";
        this.labels = new String[]{Strings.labelEntry1, Strings.labelEntry2, Strings.labelEntry3, Strings.labelEntry4, Strings.labelEntry5, Strings.labelEntry6};
        this.debugStep = 0;
        this.colorTable2 = new int[]{43520, 14743570, 14155776};
        this.bannerH = 0;
        this.stage = -1;
        this.finishing = true;
        // Must follow the labelSets assignment, since it sizes itemSlots from it.
        this.resetSelections();
        this.backButton = new Button("", this, 1003, null);
        this.backButton.image = ImageLoader.load("/mainImage/myTexture2dbtX.png");
        this.backButton.selectable = true;
    }

    public final void resetSelections() {
        // One saved tab per label set. -1 means no saved choice.
        this.itemSlots = new int[this.labelSets.length];
        for (int i = 0; i < this.itemSlots.length; i++) {
            this.itemSlots[i] = -1;
        }
    }

    /**
     * intTableSets, mapRouteXs and colorTable are parallel tables. Row Build.mapIndex (0 to 2) of
     * the first holds tile ids, and the same position in the other two holds that tile's x and y.
     * Returns the first match, or -1 when the tile is not listed.
     */
    private static int getMapRouteX() {
        for (int i = 0; i < intTableSets[Build.mapIndex].length; i++) {
            if (Build.tileId == intTableSets[Build.mapIndex][i]) {
                return mapRouteXs[Build.mapIndex][i];
            }
        }
        return -1;
    }

    private static int getMapRouteY() {
        for (int i = 0; i < intTableSets[Build.mapIndex].length; i++) {
            if (Build.tileId == intTableSets[Build.mapIndex][i]) {
                return colorTable[Build.mapIndex][i];
            }
        }
        return -1;
    }

    /**
     * Same lookup, keyed by Assets.itemIds at the selected item's slot. Returns -1 when nothing is
     * selected or the id is not listed.
     */
    private static int getTargetRouteX() {
        if (Player.current().selectedItem == null) {
            return -1;
        }
        for (int i = 0; i < intTableSets[Build.mapIndex].length; i++) {
            if (Assets.itemIds[Player.current().selectedItem.slot] == intTableSets[Build.mapIndex][i]) {
                return mapRouteXs[Build.mapIndex][i];
            }
        }
        return -1;
    }

    private static int getTargetRouteY() {
        if (Player.current().selectedItem == null) {
            return -1;
        }
        for (int i = 0; i < intTableSets[Build.mapIndex].length; i++) {
            if (Assets.itemIds[Player.current().selectedItem.slot] == intTableSets[Build.mapIndex][i]) {
                return colorTable[Build.mapIndex][i];
            }
        }
        return -1;
    }

    /**
     * Tính lại kích thước, vị trí của tab; 0 là bên trái, 1 là bên phải màn hình
     *
     * @param param1
     */
    private void setupPage(int param1) {
        // anchor and pageIndex hold the base width (maxItems) and the screen height, from which
        // the panel size below is derived.
        this.mode = -1;
        this.anchor = maxItems;
        this.pageIndex = Game.height;
        this.menuX = 0;
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.busy = param1;
        // 0 puts the panel at the left edge (x = 2), 1 flush with the right edge. Any other value
        // keeps the previous origin and size.
        if (param1 == 0) {
            this.originX = 2;// Description(vị trí ban đầu của tab)
            this.originY = 80;
            this.panelWidth = this.anchor - 4;// Description(Chiều rộng của tab)
            // Screen height less 96, e.g. 320 - 96 = 224.
            this.panelHeight = this.pageIndex - 96;// Description(Chiều cao của tab)

            this.anchorIndex = this.panelWidth;// Description(Bắt đầu mở tab từ vị trí nào)
            this.anchorOffset = 0;// (Bắt đầu từ 0)
            this.menuX = 0;

        } else if (param1 == 1) {
            this.panelWidth = this.anchor - 4;// Description(Chiều rộng của tab)
            // With Game.width 640, the right-aligned panel starts at 640 - 236 = 404.
            this.originX = Game.width - this.panelWidth;// Description(vị trí ban đầu của tab)
            this.originY = 80;
            this.panelHeight = this.pageIndex - 96;// Description(Chiều cao của tab)
            this.menuX = this.originX - 2;

            // With Game.width 640 this is -(640 + 240) = -880, and anchorOffset is 400.
            this.anchorIndex = -(Game.width + this.anchor);// Description(Bắt đầu mở tab từ từ vị trí nào)
            this.anchorOffset = Game.width - this.anchor;
        }
        // One fifth of the 240 anchor less one, i.e. 47. Lists with fewer than five tabs get 52.
        this.colWidth = this.anchor / 5 - 1;// Description(Kích thước ô trên popupmenu)
        this.selectedIndex = 0;
        // Tab names come from whatever listType holds when this runs, and that entry must be
        // non-null. The constructor leaves entries 0, 1, 5 and 6 null.
        this.categoryNames = this.labelSets[this.listType];
        // Ít hơn 5 mục thì nới rộng ô
        if (this.categoryNames.length < 5) {
            this.colWidth += 5;
        }
        //Description(Chỗ này có nhiệm vụ căn giữa mấy cái icon)
        this.firstItemY = this.originX + this.panelWidth / 2 - this.categoryNames.length * this.colWidth / 2;
        this.itemFlags = new int[this.categoryNames.length];
        // Fresh zeroed scroll memory per tab, so a scroll restore right after this starts at the
        // top.
        this.savedScrolls = new int[this.categoryNames.length];
        for (int i = 0; i < this.categoryNames.length; i++) {
            // With touch, no row is highlighted (-1). With keys, the first row is.
            this.itemFlags[i] = Game.hasTouch ? -1 : 0;
        }
        // Restores the tab last chosen for this list type, then clamps it into 0..tabs-1. A saved
        // index can exceed a tab set that has since shrunk, as the friend and options menus do on
        // wide screens.
        if (this.itemSlots[this.listType] != -1) {
            this.selectedIndex = this.itemSlots[this.listType];
        }
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }
        if (this.selectedIndex > this.categoryNames.length - 1) {
            this.selectedIndex = this.categoryNames.length - 1;
        }
        this.activeMenu = null;
    }

    public final void openMainMenu2() {
        this.listType = 14;
        this.setupPage(0);
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.rowCount2 = this.buttonLabels.length;
        // Description(Do tính theo khu vực hiển thị nên còn phải trừ đi 1 vùng hiển thị)
        this.maxScroll = rowCount2 * rowHeight - this.panelHeight;
        this.scrollTarget = 0;// Description(Vị trí cần scroll)
        this.scrollOffset = 0;// Description(Vị trí hiện tại của vùng view)
        this.selectedIndex2 = Game.hasTouch ? -1 : 0;
        this.anchorOffset = 0;// (Bắt đầu từ 0)
        this.anchorIndex = 0;
    }

    /**
     * Mở Map Menu
     */
    private void openMapMenu() {
        // Leaves without opening while assets are busy or before finished is set. Assets.update
        // runs first so the busy check sees the current state.
        Assets.update();
        if (Assets.isBusy()) {
            return;
        }
        if (!finished) {
            return;
        }
        // Posts Strings.mapNotice when the selected item has kind 2 and slot 0. The map still
        // opens afterwards.
        boolean test = Player.current().selectedItem != null && Player.current().selectedItem.kind == 2 && Player.current().selectedItem.slot == 0;
        if (test) {
            ObjectPool.dirty = true;
            Assets.listener.notifyResult(Strings.mapNotice, 0);
        }
        //Description(openCurrent map)
        this.listType = 4;
        this.categoryNames = this.labelSets[this.listType];

        // Re-centres the tab strip for the map list with the current colWidth, since setupPage is
        // not called here.
        this.firstItemY = this.originX + this.panelWidth / 2 - this.categoryNames.length * this.colWidth / 2;

        this.anchorOffset = 0;// (Bắt đầu từ 0)
        this.anchorIndex = 0;
        if (finished) {
            // The map picture is reloaded only when the map index has changed since the last load,
            // so reopening on the same map skips the load.
            if (Build.loadedMap != Build.mapIndex) {
                // Description(Dọn dẹp bộ nhớ)
                if (GameGraphics.platform == 1) {
                    Cache.images = null;
                    Assets.mapLoaded = false;
                    System.gc();
                }
                backgroundImage = ImageLoader.loadFile(new StringBuffer("/img/map").append(Build.mapIndex).append(".png").toString());
                Build.loadedMap = Build.mapIndex;
            }
            // Starts the map view centred on the current tile: the route x minus half the panel
            // width. For example, route x 150 with panelWidth 236 gives 150 - 118 = 32. If
            // Build.tileId is not in the table, the lookup returns -1 and the view starts at -1 -
            // 118.
            this.dragOffsetX = getMapRouteX() - this.panelWidth / 2;
            // The originY terms cancel, so this is route y minus half the panel height. With
            // Game.height 320, panelHeight is 224, so route y 100 gives 100 - 112 = -12.
            this.dragOffsetY = getMapRouteY() + this.originY - (this.originY + this.panelHeight / 2);
            this.dragBaseX = this.dragOffsetX;
            this.dragBaseY = this.dragOffsetY;

            // The horizontal drag limit is 250 minus the visible width, e.g. 250 - 236 = 14. It is
            // floored at 0 when the panel is wider than 250.
            this.frameTimer = 250 - this.panelWidth;
            // The vertical drag limit works the same way against 220. A panel taller than 220
            // leaves 0.
            this.mapMaxY = 220 - this.panelHeight;
            if (this.frameTimer < 0) {
                this.frameTimer = 0;
            }
            if (this.mapMaxY < 0) {
                this.mapMaxY = 0;
            }
            // The first matching tile gives the marker position in panel coordinates. If no tile
            // matches, dragY and dirtyFlag keep their previous values.
            for (int i = 0; i < intTableSets[Build.mapIndex].length; i++) {
                if (Build.tileId == intTableSets[Build.mapIndex][i]) {
                    this.dragY = mapRouteXs[Build.mapIndex][i] + this.originX;
                    this.dirtyFlag = colorTable[Build.mapIndex][i] + this.originY + 5;
                    break;
                }
            }
            // Unlike the loop above, these use the lookup result directly, so an unknown tile
            // gives originX - 1 and originY - 1.
            this.chatMode = getMapRouteX() + this.originX;
            this.coinTarget = getMapRouteY() + this.originY;
            getTargetRouteX();
            getTargetRouteY();
        }
    }

    public final void openItemList() {
        this.rowCount2 = Player.current().playerList.length;
        this.setupPage(0);
        this.listType = 9;
        this.maxScroll = this.rowCount2 * this.rowHeight - this.panelHeight;
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        // Here an out-of-range scroll goes back to the top rather than to maxScroll.
        if (this.scrollOffset > this.maxScroll) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        this.selectedIndex2 = Game.hasTouch ? -1 : 0;
    }

    public final void openQuestMenu() {
        this.listType = 17;
        this.setupPage(1);
        this.refreshPlayerMenu();
        this.mode = 2;
        this.selectedIndex = 0;
    }

    /**
     * Rows come from Player.current().cards[4]. setupPage must have run first so savedScrolls
     * covers selectedIndex.
     */
    public final void refreshPlayerMenu() {
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.rowCount2 = Player.current().cards[4].length;
        // Description(Do tính theo khu vực hiển thị nên còn phải trừ đi 1 vùng hiển thị)
        this.maxScroll = rowCount2 * rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        // Restores the scroll saved for the current tab and clamps it into 0..maxScroll.
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
        this.selectedIndex2 = Game.hasTouch ? -1 : 0;
    }

    public final void openChatMenu() {
        this.listType = 7;
        this.setupPage(1);
        this.recalcLayout();
        this.selectedIndex = 0;
    }

    /**
     * Thêm dòng chat mới lên đầu, giữ tối đa 20 dòng
     *
     * @param param1
     */
    public final void addChatLine(ChatLine param1) {
        // The newest line goes to index 0. Once the list passes 20, the last (oldest) line is
        // dropped, so it never holds more than 20.
        this.chatList.insertElementAt(param1, 0);
        if (this.chatList.size() > 20) {
            this.chatList.removeElementAt(this.chatList.size() - 1);
        }
    }

    public final void refreshPlayerList() {
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.rowCount2 = actions.size();
        // Description(Do tính theo khu vực hiển thị nên còn phải trừ đi 1 vùng hiển thị)
        this.maxScroll = rowCount2 * rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
        this.selectedIndex2 = Game.hasTouch ? -1 : 0;
    }

    public final void openFlagList() {
        this.listType = 18;
        this.setupPage(0);
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.selectedIndex2 = Game.hasTouch ? -1 : 0;
        this.rowCount2 = this.flagList.size();
        // Description(Do tính theo khu vực hiển thị nên còn phải trừ đi 1 vùng hiển thị)
        this.maxScroll = rowCount2 * rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
        // An empty list leaves selectedIndex2 at -1.
        if (this.selectedIndex2 > this.rowCount2 - 1) {
            this.selectedIndex2 = this.rowCount2 - 1;
        }
        this.anchorOffset = 0;// (Bắt đầu từ 0)
        this.anchorIndex = 0;
    }

    public final void openTargetMenu(Player param1) {
        this.listType = 10;
        this.setupPage(0);
        this.refreshPlayerList();
        this.listener = param1;
    }

    public final void openFriendList() {
        this.listType = 11;
        this.setupPage(0);
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.selectedIndex2 = Game.hasTouch ? -1 : 0;
        this.refreshFriendList();
    }

    public final void openEnemyMenu() {
        this.listType = 16;
        this.setupPage(0);
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.selectedIndex2 = Game.hasTouch ? -1 : 0;
        this.rowCount2 = this.dropList.size();
        // Description(Do tính theo khu vực hiển thị nên còn phải trừ đi 1 vùng hiển thị)
        this.maxScroll = rowCount2 * rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
        if (this.selectedIndex2 > this.rowCount2 - 1) {
            this.selectedIndex2 = this.rowCount2 - 1;
        }
        this.anchorOffset = 0;// (Bắt đầu từ 0)
        this.anchorIndex = 0;
    }

    public final void openTopList(byte param1) {
        this.listType = 15;
        this.setupPage(0);
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.selectedIndex2 = Game.hasTouch ? -1 : 0;
        this.rowCount2 = this.itemList.size();
        // Description(Do tính theo khu vực hiển thị nên còn phải trừ đi 1 vùng hiển thị)
        this.maxScroll = rowCount2 * rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
        if (this.selectedIndex2 > this.rowCount2 - 1) {
            this.selectedIndex2 = this.rowCount2 - 1;
        }
        this.anchorOffset = 0;// (Bắt đầu từ 0)
        this.anchorIndex = 0;
        // Any non-zero param1 sets pending.
        this.pending = param1 != 0 ? true : false;
    }

    public final void refreshFriendList() {
        this.rowCount2 = this.friendList.size();
        // Description(Do tính theo khu vực hiển thị nên còn phải trừ đi 1 vùng hiển thị)
        this.maxScroll = rowCount2 * rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
        if (this.selectedIndex2 > this.rowCount2 - 1) {
            this.selectedIndex2 = this.rowCount2 - 1;
        }
        this.anchorOffset = 0;// (Bắt đầu từ 0)
        this.anchorIndex = 0;
    }

    public final void openGdMenu() {
        this.listType = 8;
        this.setupPage(0);
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.initSlotMenu();
        this.selectedIndex2 = Game.hasTouch ? -1 : 0;
        this.selectedIndex = 0;
    }

    public final void openListMenu(int param1) {
        this.listType = 1;
        this.setupPage(0);
        this.refreshMenuList();
        this.selectedIndex = 0;
        this.mode = param1;
    }

    public final void openFriendsMenu() {
        this.listType = 2;
        // On screens wider than 480, friends get one tab and chat opens as a second panel on the
        // right. Narrower screens show chat as the second tab. This replaces the static
        // friendMenuLabels, and labelSets[2] must be updated before setupPage reads it.
        if (Game.width > 2 * maxItems) {
            friendMenuLabels = new String[][]{Strings.friendTabs};
        } else {
            friendMenuLabels = new String[][]{Strings.friendTabs, Strings.sharedTabs};
        }
        this.labelSets[2] = friendMenuLabels;// Description(Tính toán giao diện width > 480)

        this.setupPage(0);
        if (this.selectedIndex == 0) {
            this.refreshFriendsTab();
        }
        // The second tab exists only on narrow screens.
        if (this.selectedIndex == 1) {
            this.recalcLayout();
        }
        if (Game.width > 2 * maxItems) {
            // The side panel is a separate MenuScreen held in Game.pendingMenu and started
            // immediately.
            Game.pendingMenu = new MenuScreen();
            Game.pendingMenu.labelSets[7] = new String[][]{{""}};
            Game.pendingMenu.openChatMenu();
            Game.pendingMenu.start();
        }
    }

    public final void openOptionsMenu() {
        this.listType = 12;
        // Same wide-screen split as the friend menu: on screens wider than 480 the options list
        // keeps one tab and chat moves to its own panel.
        if (Game.width > 2 * maxItems) {
            commandLabels = new String[][]{Strings.itemCombineTabs};
        } else {
            commandLabels = new String[][]{Strings.itemCombineTabs, Strings.sharedTabs};
        }

        this.labelSets[this.listType] = commandLabels;// Description(Tính toán giao diện width > 480)
        this.setupPage(0);
        if (this.selectedIndex == 0) {
            this.refreshItemCombine();
        }
        if (this.selectedIndex == 1) {
            this.recalcLayout();
        }
        if (Game.width > 2 * maxItems) {
            Game.pendingMenu = new MenuScreen();
            Game.pendingMenu.labelSets[7] = new String[][]{{""}};
            Game.pendingMenu.openChatMenu();
            Game.pendingMenu.start();
        }
        this.stage = -1;
        this.done = true;
    }

    public final void refreshItemCombine() {
        // One row more than the number of combine entries.
        this.rowCount2 = this.combineItems.size() + 1;// Description(Số lựa chọn + 1 cái)
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.maxScroll = rowCount2 * rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 9;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
        this.selectedIndex2 = Game.hasTouch ? -1 : 0;
    }
}
