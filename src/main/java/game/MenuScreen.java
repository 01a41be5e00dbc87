package game;

import java.util.Vector;

import game.main.Game;
import game.main.GameMidlet;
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
    public InfoBubble currentMessage;
    private int messageStyle;
    private int[] itemRowOffsets;
    private int cooldown = 0;
    public boolean allowUse = false;
    public int selectedRow;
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
        this.pageIndex = Game.screenHeight;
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
            // With Game.screenWidth 640, the right-aligned panel starts at 640 - 236 = 404.
            this.originX = Game.screenWidth - this.panelWidth;// Description(vị trí ban đầu của tab)
            this.originY = 80;
            this.panelHeight = this.pageIndex - 96;// Description(Chiều cao của tab)
            this.menuX = this.originX - 2;

            // With Game.screenWidth 640 this is -(640 + 240) = -880, and anchorOffset is 400.
            this.anchorIndex = -(Game.screenWidth + this.anchor);// Description(Bắt đầu mở tab từ từ vị trí nào)
            this.anchorOffset = Game.screenWidth - this.anchor;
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
            this.itemFlags[i] = Game.touchMode ? -1 : 0;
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
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollTarget = 0;// Description(Vị trí cần scroll)
        this.scrollOffset = 0;// Description(Vị trí hiện tại của vùng view)
        this.selectedRow = Game.touchMode ? -1 : 0;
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
            Assets.messages.show(Strings.mapNotice, 0);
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
                backgroundImage = ImageLoader.load(new StringBuffer("/img/map").append(Build.mapIndex).append(".png").toString());
                Build.loadedMap = Build.mapIndex;
            }
            // Starts the map view centred on the current tile: the route x minus half the panel
            // width. For example, route x 150 with panelWidth 236 gives 150 - 118 = 32. If
            // Build.tileId is not in the table, the lookup returns -1 and the view starts at -1 -
            // 118.
            this.dragOffsetX = getMapRouteX() - this.panelWidth / 2;
            // The originY terms cancel, so this is route y minus half the panel height. With
            // Game.screenHeight 320, panelHeight is 224, so route y 100 gives 100 - 112 = -12.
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
        this.listType = 9;
        this.setupPage(0);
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
        this.selectedRow = Game.touchMode ? -1 : 0;
    }

    public final void openQuestMenu() {
        this.listType = 17;
        this.setupPage(1);
        this.refreshPlayerMenu();
        this.mode = 2;
        this.selectedIndex = 0;
    }

    /**
     * Rows come from Player.current().inventory[4]. setupPage must have run first so savedScrolls
     * covers selectedIndex.
     */
    public final void refreshPlayerMenu() {
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.rowCount2 = Player.current().inventory[4].length;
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
        this.selectedRow = Game.touchMode ? -1 : 0;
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
        this.selectedRow = Game.touchMode ? -1 : 0;
    }

    public final void openFlagList() {
        this.listType = 18;
        this.setupPage(0);
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.selectedRow = Game.touchMode ? -1 : 0;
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
        // An empty list leaves selectedRow at -1.
        if (this.selectedRow > this.rowCount2 - 1) {
            this.selectedRow = this.rowCount2 - 1;
        }
        this.anchorOffset = 0;// (Bắt đầu từ 0)
        this.anchorIndex = 0;
    }

    /**
     * List 26: the server's name and value rows (OptionLabels), one row a value.
     */
    public final void openOptionList() {
        this.listType = 26;
        this.setupPage(0);
        this.selectedRow = Game.touchMode ? -1 : 0;
        this.rowCount2 = OptionLabels.values.length;
        this.maxScroll = rowCount2 * rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = 0;
        this.anchorOffset = 0;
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
        this.selectedRow = Game.touchMode ? -1 : 0;
        this.refreshFriendList();
    }

    public final void openEnemyMenu() {
        this.listType = 16;
        this.setupPage(0);
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.selectedRow = Game.touchMode ? -1 : 0;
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
        if (this.selectedRow > this.rowCount2 - 1) {
            this.selectedRow = this.rowCount2 - 1;
        }
        this.anchorOffset = 0;// (Bắt đầu từ 0)
        this.anchorIndex = 0;
    }

    public final void openTopList(byte param1) {
        this.listType = 15;
        this.setupPage(0);
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.selectedRow = Game.touchMode ? -1 : 0;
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
        if (this.selectedRow > this.rowCount2 - 1) {
            this.selectedRow = this.rowCount2 - 1;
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
        if (this.selectedRow > this.rowCount2 - 1) {
            this.selectedRow = this.rowCount2 - 1;
        }
        this.anchorOffset = 0;// (Bắt đầu từ 0)
        this.anchorIndex = 0;
    }

    public final void openGdMenu() {
        this.listType = 8;
        this.setupPage(0);
        this.rowHeight = 24;// Description(Xác định độ cao của mỗi row 1 tab)
        this.initSlotMenu();
        this.selectedRow = Game.touchMode ? -1 : 0;
        this.selectedIndex = 0;
    }

    public final void openListMenu(int param1) {
        this.listType = 1;
        this.setupPage(0);
        // The list opens on tab 0 in the given mode, so its rows are counted for that tab and mode
        // (setupPage restores the last tab and clears the mode).
        this.selectedIndex = 0;
        this.mode = param1;
        this.refreshMenuList();
    }

    public final void openFriendsMenu() {
        this.listType = 2;
        // On screens wider than 480, friends get one tab and chat opens as a second panel on the
        // right. Narrower screens show chat as the second tab. This replaces the static
        // friendMenuLabels, and labelSets[2] must be updated before setupPage reads it.
        if (Game.screenWidth > 2 * maxItems) {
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
        if (Game.screenWidth > 2 * maxItems) {
            // The side panel is a separate MenuScreen held in Game.partnerMenu and started
            // immediately.
            Game.partnerMenu = new MenuScreen();
            Game.partnerMenu.labelSets[7] = new String[][]{{""}};
            Game.partnerMenu.openChatMenu();
            Game.partnerMenu.start();
        }
    }

    public final void openOptionsMenu() {
        this.listType = 12;
        // Same wide-screen split as the friend menu: on screens wider than 480 the options list
        // keeps one tab and chat moves to its own panel.
        if (Game.screenWidth > 2 * maxItems) {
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
        if (Game.screenWidth > 2 * maxItems) {
            Game.partnerMenu = new MenuScreen();
            Game.partnerMenu.labelSets[7] = new String[][]{{""}};
            Game.partnerMenu.openChatMenu();
            Game.partnerMenu.start();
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
        this.selectedRow = Game.touchMode ? -1 : 0;
    }

    private void initLayout()
    {
        listType = 22;
        setupPage(0);
        rowCount2 = defaultLabels.length;
        rowHeight = 24;
        // -1 in compact mode, 0 otherwise.
        selectedRow = !Game.touchMode ? 0 : -1;
        // Ten rows of 24 in a 200-pixel panel give 240 - 200 = 40; a list shorter than the panel
        // gives a negative value, which becomes 0.
        maxScroll = rowCount2 * rowHeight - panelHeight;
        if(maxScroll < 0)
            maxScroll = 0;
        // The page's saved scroll is clamped into 0..maxScroll, and scrollOffset and scrollTarget
        // start out equal.
        scrollOffset = scrollTarget = savedScrolls[selectedIndex];
        if(scrollOffset < 0)
            scrollTarget = scrollOffset = 0;
        if(scrollOffset > maxScroll)
            scrollOffset = scrollTarget = maxScroll;
        anchorOffset = 0;
        anchorIndex = 0;
    }

    public final void setupLabels()
    {
        listType = 21;
        if(Game.partnerMenu != null)
            currentLabels = Strings.characterSetLabels;
        else
            currentLabels = Strings.plainLabels;
        // Slot 21 in labelSets matches the listType set above.
        labelSets[21] = currentLabels;
        // race 1 gets one extra option
        if(Player.current().race == 1)
            labels = (new String[] {
                Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.fifthOption, Strings.raceOption
            });
        else
            labels = (new String[] {
                Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.fifthOption
            });
        // The pageIndex tests run after setupPage; at most one of them matches.
        setupPage(2);
        if(selectedIndex == 0)
            initEquipMenu();
        if(selectedIndex == 1)
            initItemList();
        if(selectedIndex == 2)
            recalcLayout();
    }

    public final void refreshRows()
    {
        listType = 0;
        setupPage(0);
        if(selectedIndex == 1)
            recalcLayout();
        if(selectedIndex == 2)
            initSkillMenu();
        // On page 3 the choice depends on menuLabels having exactly 4 entries.
        if(selectedIndex == 3)
            if(menuLabels.length == 4)
                initMainMenu();
            else
                enterMenu();
        if(selectedIndex == 4)
            initMainMenu();
    }

    public final void resetScroll()
    {
        listType = 3;
        setupPage(0);
        initBagMenu();
        anchorOffset = 0;
        anchorIndex = 0;
    }

    /**
     * Builds the info dialog for an inventory item from "\n"-separated lines, each starting with a
     * |n| or |n|1| prefix, and lays it out.
     */
    private void buildMessage(InventoryItem item)
    {
        currentMessage = new InfoBubble();
        String s = "";
        // A race line is added only when the item's race differs from the player's; races other
        // than 0, 1 and 2 add nothing.
        if(item.template.race != Player.current().race)
            if(item.template.race == 0)
                s = (new StringBuffer()).append(s).append("\n|7|1|").append(Strings.firstRaceOnly).toString();
            else
            if(item.template.race == 1)
                s = (new StringBuffer()).append(s).append("\n|7|1|").append(Strings.secondRaceOnly).toString();
            else
            if(item.template.race == 2)
                s = (new StringBuffer()).append(s).append("\n|7|1|").append(Strings.thirdRaceOnly).toString();
        String s1 = "";
        if(item.effects != null)
        {
            // If several effects have code 72, the last one wins; a value of 3 gives " [+3]",
            // which is appended after the name.
            for(int i = 0; i < item.effects.length; i++)
                if(item.effects[i].kind.id == 72)
                    s1 = (new StringBuffer(" [+")).append(item.effects[i].value).append("]").toString();

        }
        s = (new StringBuffer()).append(s).append("|0|1|").append(item.template.name).append(s1).toString();
        if(item.effects != null)
        {
            for(int j = 0; j < item.effects.length; j++)
                if(item.effects[j].kind.text.startsWith("$"))
                {
                    String s2 = TextFormatter.replace(item.effects[j].kind.text, "$", "");
                    // A "$" effect is listed with the "$" removed and only when its value is 0 or
                    // 1; any other value adds no line.
                    if(item.effects[j].value == 1)
                        s = (new StringBuffer()).append(s).append("\n|1|1|").append(s2).toString();
                    if(item.effects[j].value == 0)
                        s = (new StringBuffer()).append(s).append("\n|0|1|").append(s2).toString();
                } else
                {
                    String s3 = item.effects[j].describe();
                    // Effects with empty text and code 72, which already shows in the name, are
                    // not listed.
                    if(!s3.equals("") && item.effects[j].kind.id != 72)
                        if(item.effects[j].kind.id == 102)
                        {
                            // Codes 102 and 107 set slots on the dialog instead of adding a line;
                            // the byte cast keeps only the low 8 bits of the value.
                            currentMessage.starSlot = (byte)item.effects[j].value;
                            // debug trace, the result is not used
                            (new StringBuffer()).append("STAR SLOT= ").append(currentMessage.starSlot);
                        } else
                        if(item.effects[j].kind.id == 107)
                        {
                            currentMessage.bankSlot = (byte)item.effects[j].value;
                            (new StringBuffer()).append("STAR SLOT= ").append(currentMessage.bankSlot);
                        } else
                        {
                            s = (new StringBuffer()).append(s).append("\n|1|1|").append(s3).toString();
                        }
                }

        }
        // A limit of 1 or less adds an empty |6|1| line; a limit above the player's bagLimit lists
        // both values with prefix 3.
        if(selectedItem.template.requiredLimit > 1)
        {
            String s4 = (new StringBuffer()).append(Strings.requiredLimitLabel).append(": ").append(selectedItem.template.requiredLimit).toString();
            if(selectedItem.template.requiredLimit > Player.current().bagLimit)
            {
                s = (new StringBuffer()).append(s).append("\n|3|1|").append(s4).toString();
                s = (new StringBuffer()).append(s).append("\n|3|1|").append(Strings.bagLimitLabel).append(": ").append(Player.current().bagLimit).toString();
            } else
            {
                s = (new StringBuffer()).append(s).append("\n|6|1|").append(s4).toString();
            }
        } else
        {
            s = (new StringBuffer()).append(s).append("\n|6|1|").toString();
        }
        selectedItem.priceLabel = priceDelta(selectedItem);
        s = (new StringBuffer()).append(s).append("\n--").toString();
        s = (new StringBuffer()).append(s).append("\n|6|").append(item.template.description).toString();
        if(!item.note.equals(""))
        {
            // The "--" line before the note is added only when there is a description.
            if(!item.template.description.equals(""))
                s = (new StringBuffer()).append(s).append("\n--").toString();
            s = (new StringBuffer()).append(s).append("\n|2|").append(item.note).toString();
        }
        // A positive bankSlot adds two blank lines at the end of the text.
        if(currentMessage.bankSlot > 0)
            s = (new StringBuffer()).append(s).append("\n\n").toString();
        layoutMessage(currentMessage, s);
        messageStyle = item.template.style;
        itemRowOffsets = null;
        lastSelection = null;
    }

    private void layoutMessage(InfoBubble menudialog, String s)
    {
        menudialog.width = 160;
        menudialog.x = 3 + menuX;
        menudialog.lines = Fonts.body.wrap(s, menudialog.width - 10);
        menudialog.timeout = 10000000;
        menudialog.icon = null;
        menudialog.padding = 7;
        // With padding 7 this is 18 + 12 per wrapped line; three lines give 15 - 7 + 36 + 10 = 54.
        // Text wraps at width - 10, so 150 pixels.
        menudialog.height = 15 - menudialog.padding + menudialog.lines.length * 12 + 10;
        menudialog.y = Game.layoutBottom - menudialog.height;
        // keep the message at least 10 px below the top
        while(menudialog.y < 10) 
        {
            menudialog.y++;
        }
        menudialog.gap = 10;
    }

    /**
     * Stats come from the first entry in entryList whose id matches. With no match, no stat lines
     * are added and itemRowOffsets keeps its earlier value.
     */
    private void showInvitationInfo(Listener excuse)
    {
        currentMessage = new InfoBubble();
        String s = (new StringBuffer()).append("|0|").append(excuse.title).toString();
        s = (new StringBuffer()).append(s).append("\n|1|").append(Equipment.slotName(excuse.code)).toString();
        for(int i = 0; i < entryList.size(); i++)
        {
            Equipment equipment = (Equipment)entryList.elementAt(i);
            if(excuse.id != equipment.id)
                continue;
            s = (new StringBuffer()).append(s).append("\n|5|").append(Strings.primaryStatLabel).append(": ").append(equipment.primaryStat).toString();
            s = (new StringBuffer()).append(s).append("\n|5|").append(Strings.secondaryStatLabel).append(": ").append(equipment.secondaryStat).toString();
            s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.primaryRateLabel).append(": ").append(equipment.primaryRate).append(Strings.rateSuffix).toString();
            s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.secondaryRateLabel).append(": ").append(equipment.secondaryRate).append(Strings.rateSuffix).toString();
            itemRowOffsets = (new int[] {
                equipment.firstOffset, equipment.secondOffset, equipment.thirdOffset
            });
            break;
        }

        s = (new StringBuffer()).append(s).append("\n--").toString();
        for(int j = 0; j < excuse.lines.length; j++)
            s = (new StringBuffer()).append(s).append("\n").append(excuse.lines[j]).toString();

        // Only type 1 shows progress, e.g. "3/10".
        if(excuse.type == 1)
            s = (new StringBuffer()).append(s).append("\n|6|").append(Strings.progressLabel).append(" ").append(excuse.current).append("/").append(excuse.max).toString();
        layoutMessage(currentMessage, s);
        lastSelection = null;
    }

    private void showMemberInfo(Equipment equipment)
    {
        String s = (new StringBuffer()).append("|0|1|").append(equipment.name).toString();
        String s1 = "\n|2|1|";
        // Slots 0, 1 and 2 get their own prefix; every other slot keeps |2|1|.
        if(equipment.slot == 0)
            s1 = "\n|7|1|";
        if(equipment.slot == 1)
            s1 = "\n|1|1|";
        if(equipment.slot == 2)
            s1 = "\n|0|1|";
        s = (new StringBuffer()).append(s).append(s1).append(Equipment.slotName(equipment.slot)).toString();
        s = (new StringBuffer()).append(s).append("\n|2|1|").append(Strings.ratingLabel).append(": ").append(equipment.rating).toString();
        s = (new StringBuffer()).append(s).append("\n--").toString();
        s = (new StringBuffer()).append(s).append("\n|5|").append(Strings.primaryStatLabel).append(": ").append(equipment.primaryStat).toString();
        s = (new StringBuffer()).append(s).append("\n|5|").append(Strings.secondaryStatLabel).append(": ").append(equipment.secondaryStat).toString();
        s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.primaryRateLabel).append(": ").append(equipment.primaryRate).append(Strings.rateSuffix).toString();
        s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.secondaryRateLabel).append(": ").append(equipment.secondaryRate).append(Strings.rateSuffix).toString();
        s = (new StringBuffer()).append(s).append("\n|6|").append(Strings.bonusLabel).append(": ").append(equipment.bonus).toString();
        currentMessage = new InfoBubble();
        layoutMessage(currentMessage, s);
        itemRowOffsets = (new int[] {
            equipment.firstOffset, equipment.secondOffset, equipment.thirdOffset
        });
        selectedItem = null;
        lastSelection = null;
    }

    private void showContactInfo(ItemData itemdata)
    {
        String s = (new StringBuffer()).append("|0|").append(itemdata.name).toString();
        // The description is wrapped at panelWidth - 60 with the header font and each piece gets
        // its own |2| prefix; layoutMessage wraps the whole text again at 150.
        String as[] = Fonts.header.wrap(itemdata.description, panelWidth - 60);
        for(int i = 0; i < as.length; i++)
            s = (new StringBuffer()).append(s).append("\n|2|").append(as[i]).toString();

        s = (new StringBuffer()).append(s).append("\n--").toString();
        s = (new StringBuffer()).append(s).append("\n|7|").append(Strings.cardLevelLabel).append(": ").append(itemdata.level).toString();
        s = (new StringBuffer()).append(s).append("\n|1|").append(Strings.cardPowerLabel).append(": ").append(itemdata.power).toString();
        s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.cardCostLabel).append(": ").append(itemdata.count).append("/").append(itemdata.max).toString();
        s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.cardDefenseLabel).append(": ").append(itemdata.defense).toString();
        s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.cardBonusLabel).append(": ").append(TextFormatter.formatNumber(itemdata.bonus)).toString();
        // Unlike the other builders, itemRowOffsets and lastSelection are left unchanged here.
        currentMessage = new InfoBubble();
        layoutMessage(currentMessage, s);
        messageStyle = TileTypes.lookup(itemdata.type).icons[0];
        selectedItem = null;
    }

    /**
     * textstyle1 is read in every path except when textstyle's level equals font.maxLevel.
     */
    private void showSkillInfo(Font font, TextStyle textstyle, TextStyle textstyle1)
    {
        String s = (new StringBuffer()).append("|0|").append(font.name).toString();
        for(int i = 0; i < font.effectLines.length; i++)
            s = (new StringBuffer()).append(s).append("\n|4|").append(font.effectLines[i]).toString();

        s = (new StringBuffer()).append(s).append("\n--").toString();
        if(textstyle != null)
        {
            s = (new StringBuffer()).append(s).append("\n|2|").append(Strings.colorIndexLabel).append(": ").append(textstyle.level).toString();
            // Each "#" in font.template becomes the style's shortcut.
            s = (new StringBuffer()).append(s).append("\n|5|").append(TextFormatter.replace(font.template, "#", (new StringBuffer()).append(textstyle.shortcut).toString())).toString();
            // A "%" is appended only when font.kind is 1.
            s = (new StringBuffer()).append(s).append("\n|5|").append(Strings.maxLengthLabel).append(textstyle.maxLength).append(font.kind != 1 ? "" : "%").toString();
            s = (new StringBuffer()).append(s).append("\n|5|").append(Strings.lineHeightLabel).append(": ").append(textstyle.lineHeight).append(Strings.lineHeightSuffix).toString();
            s = (new StringBuffer()).append(s).append("\n--").toString();
            if(textstyle.level == font.maxLevel)
            {
                s = (new StringBuffer()).append(s).append("\n|0|").append(Strings.sameStyleText).toString();
            } else
            {
                s = (new StringBuffer()).append(s).append("\n|1|").append(Strings.otherStylePrefix).append(TextFormatter.formatNumber(textstyle1.cost)).append(" ").append(Strings.styleSuffix).toString();
                s = (new StringBuffer()).append(s).append("\n|4|").append(TextFormatter.replace(font.template, "#", (new StringBuffer()).append(textstyle1.shortcut).toString())).toString();
            }
        } else
        {
            s = (new StringBuffer()).append(s).append("\n|2|").append(Strings.noStyleText).toString();
            s = (new StringBuffer()).append(s).append("\n|1|").append(Strings.newStylePrefix).append(TextFormatter.formatNumber(textstyle1.cost)).append(" ").append(Strings.styleSuffix).toString();
            s = (new StringBuffer()).append(s).append("\n|4|").append(TextFormatter.replace(font.template, "#", (new StringBuffer()).append(textstyle1.shortcut).toString())).toString();
            s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.maxLengthLabel).append(textstyle1.maxLength).append(font.kind != 1 ? "" : "%").toString();
            s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.lineHeightLabel).append(": ").append(textstyle1.lineHeight).append(Strings.lineHeightSuffix).toString();
        }
        selectedItem = null;
        itemRowOffsets = null;
        lastSelection = null;
        currentMessage = new InfoBubble();
        layoutMessage(currentMessage, s);
        messageStyle = 0;
    }

    public final void start()
    {
        if(Game.touchMode)
        {
            backButton.y = 156;
            backButton.anchor = 3;
        } else
        {
            backButton.y = Game.screenWidth - 19;
            backButton.anchor = Game.screenHeight - 19;
        }
        backButton.visible = false;
        InfoBubble.active = null;
        Renderer.reset();
        cooldown = 20;
        enabled = true;
        hasPanel = false;
        AudioControl.stop();
        if(isActive())
            Player.current().save();
    }

    /**
     * Runs only while a dialog is visible. Key slots 12 and 13, or the buttons' soft keys, press
     * ok and cancel.
     */
    public final void updateDialog()
    {
        if(dialog == null || !dialog.visible)
            return;
        if(dialog.okButton != null && (Game.keyHeld[12] || SoftKeyScreen.isKeyTriggered(dialog.okButton)) && dialog.okButton != null)
            dialog.okButton.activate();
        if(dialog.cancelButton != null && (Game.keyHeld[13] || SoftKeyScreen.isKeyTriggered(dialog.cancelButton)) && dialog.cancelButton != null)
            dialog.cancelButton.activate();
        // visible is checked again because pressing a button may hide the dialog. pendingAction is
        // reset to 0 after dispatch so it is handled once.
        if(dialog.visible && Game.pendingAction != 0)
        {
            dialog.handleKey(Game.pendingAction);
            Game.pendingAction = 0;
        }
        Game.refresh();
        Game.clearInput();
        // The dialog takes the frame's taps too: a tap on its buttons must not also choose the
        // list row under it (that clears the item the dialog is about).
        Game.clearPointer();
    }

    /**
     * The last three rows of a trade list are fixed: money at rowCount-3, lock at rowCount-2 and
     * confirm at rowCount-1. Rows above them index the offer vector directly, so it needs
     * rowCount-3 entries.
     */
    private void drawTradeList( GameGraphics g, boolean own ) {
        g.setColor( 16711680 );
        g.clipRect( this.originX, originY, this.panelWidth, panelHeight );
        // Rows are laid out in content coordinates. The translation shifts them by scrollOffset,
        // and the visibility test below undoes that shift.
        g.translate( 0, -scrollOffset );
        Vector vector = own ? equipItems : altItemList;
        for ( int row = 0; row < rowCount2; row++ ) {
            int textX = this.originX + 36;
            int rowY = originY + row * rowHeight;
            int textWidth = this.panelWidth - 36;
            int rowH = rowHeight - 1;
            int left = this.originX;
            int iconY = originY + row * rowHeight;
            int iconH = rowHeight - 1;
            // only rows inside the visible panel are drawn
            if ( rowY - scrollOffset <= originY + panelHeight && rowY - scrollOffset >= originY - rowHeight ) {
                // Only the own side has a confirm row. A confirm button appears only once both
                // sides are locked. Otherwise a status line shows whether the partner has
                // finished.
                if ( row == rowCount2 - 1 ) {
                    if ( own ) {
                        g.setColor( 15196114 );
                        g.fillRect( left, rowY, this.panelWidth, rowH );
                        if ( !locked ) {
                            if ( !visible ) {
                                Fonts.footer.drawString( g, new StringBuffer( String.valueOf( Strings.confirmPrefix ) ).append( Strings.waitingSuffix ).toString(),
                                        this.originX + this.panelWidth / 2, rowY + rowH / 2 - 4, 2 );
                            } else {
                                Fonts.footer.drawString( g, new StringBuffer( String.valueOf( Strings.confirmPrefix ) ).append( Strings.doneSuffix ).toString(),
                                        this.originX + this.panelWidth / 2, rowY + rowH / 2 - 4, 2 );
                            }
                        } else if ( visible ) {
                            g.setColor( 15196114 );
                            g.fillRect( left, rowY, this.panelWidth, rowH );
                            g.drawImage( row == selectedRow ? Assets.buttonSelected : Assets.buttonNormal, this.originX + this.panelWidth - 5, rowY + 2, Anchor.TOP_RIGHT );
                            ( row == selectedRow ? Fonts.highlight : Fonts.regular ).drawString( g, Strings.confirmButton, this.originX + this.panelWidth - 22, rowY + 7, 2 );
                            Fonts.footer.drawString( g, new StringBuffer( String.valueOf( Strings.confirmPrefix ) ).append( Strings.doneSuffix ).toString(), this.originX + 5,
                                    rowY + rowH / 2 - 4, 0 );
                        } else {
                            Fonts.footer.drawString( g, new StringBuffer( String.valueOf( Strings.confirmPrefix ) ).append( Strings.waitingSuffix ).toString(),
                                    this.originX + this.panelWidth / 2, rowY + rowH / 2 - 4, 2 );
                        }
                    }
                } else if ( row == rowCount2 - 2 ) {
                    // The lock button toggles between lock and unlock. It disappears once the
                    // trade is confirmed.
                    if ( own ) {
                        g.setColor( 15196114 );
                        g.fillRect( left, rowY, this.panelWidth, rowH );
                        if ( !needsRedraw ) {
                            if ( !locked ) {
                                g.drawImage( row == selectedRow ? Assets.buttonSelected : Assets.buttonNormal, this.originX + this.panelWidth - 5, rowY + 2, Anchor.TOP_RIGHT );
                                ( row == selectedRow ? Fonts.highlight : Fonts.regular ).drawString( g, Strings.lockButton, this.originX + this.panelWidth - 22, rowY + 7, 2 );
                                Fonts.footer.drawString( g, new StringBuffer( String.valueOf( Strings.lockPrefix ) ).append( Strings.waitingSuffix ).toString(),
                                        this.originX + 5, rowY + rowH / 2 - 4, 0 );
                            } else {
                                g.drawImage( row == selectedRow ? Assets.buttonSelected : Assets.buttonNormal, this.originX + this.panelWidth - 5, rowY + 2, Anchor.TOP_RIGHT );
                                ( row == selectedRow ? Fonts.highlight : Fonts.regular ).drawString( g, Strings.unlockButton, this.originX + this.panelWidth - 22, rowY + 7, 2 );
                                Fonts.footer.drawString( g, new StringBuffer( String.valueOf( Strings.lockPrefix ) ).append( Strings.doneSuffix ).toString(),
                                        this.originX + 5, rowY + rowH / 2 - 4, 0 );
                            }
                        }
                    } else if ( !visible ) {
                        Fonts.regular.drawString( g, Strings.partnerWaiting, this.originX + this.panelWidth / 2, rowY + rowH / 2 - 4, 2 );
                    } else {
                        Fonts.regular.drawString( g, Strings.partnerDone, this.originX + this.panelWidth / 2, rowY + rowH / 2 - 4, 2 );
                    }
                } else if ( row == rowCount2 - 3 ) {
                    // money row
                    g.setColor( locked ? 13748667 : ( row == selectedRow ? 16383818 : 15196114 ) );
                    g.fillRect( textX, rowY, textWidth, rowH );
                    g.setColor( locked ? 13748667 : ( row == selectedRow ? 7300181 : 9993045 ) );
                    g.fillRect( left, iconY, 34, iconH );
                    g.drawImage( arrowIcon, left + 17, iconY + iconH / 2, 3 );
                    Fonts.title.drawString( g,
                            new StringBuffer( String.valueOf( TextFormatter.formatNumber( (long) ( own ? buyPrice : cursorPos ) ) ) ).append( " " ).append( Strings.currency )
                            .toString(), textX + 5, rowY + 11, 0 );
                    Fonts.caption.drawString( g, Strings.moneyLabel, textX + 5, rowY, 0 );
                } else {
                    // With no offered items, drawing stops at the first item row.
                    if ( vector.size() == 0 ) {
                        return;
                    }
                    g.setColor( locked ? 13748667 : ( row == selectedRow ? 16383818 : 15196114 ) );
                    g.fillRect( textX, rowY, textWidth, rowH );
                    g.setColor( locked ? 13748667 : ( row == selectedRow ? 9541120 : 9993045 ) );
                    InventoryItem stack;
                    if ( ( stack = (InventoryItem) vector.elementAt( row ) ) != null ) {
                        // The first matching flag of 34, 35 and 36 picks the row colour, from the
                        // selected table when the row is highlighted.
                        if ( stack.hasFlag( 34 ) ) {
                            g.setColor( row == selectedRow ? selectedTints[0] : normalTints[0] );
                        } else if ( stack.hasFlag( 35 ) ) {
                            g.setColor( row == selectedRow ? selectedTints[1] : normalTints[1] );
                        } else if ( stack.hasFlag( 36 ) ) {
                            g.setColor( row == selectedRow ? selectedTints[2] : normalTints[2] );
                        }
                    }
                    g.fillRect( left, iconY, 34, iconH );
                    if ( stack != null ) {
                        String bonusText = "";
                        if ( stack.effects != null ) {
                            for ( int k = 0; k < stack.effects.length; k++ ) {
                                // If several attributes have type 72, the last one sets the
                                // bracketed bonus.
                                if ( stack.effects[k].kind.id == 72 ) {
                                    bonusText = new StringBuffer( " [+" ).append( stack.effects[k].value ).append( "]" ).toString();
                                }
                            }
                        }
                        Fonts.title.drawString( g, new StringBuffer( String.valueOf( stack.template.name ) ).append( bonusText ).toString(), textX + 5, rowY + 1,
                                0 );
                        String statText = "";
                        if ( stack.effects != null ) {
                            if ( stack.effects.length > 0 && stack.effects[0] != null ) {
                                // The first attribute is always listed. Later ones are
                                // comma-joined, skipping types 102 and 107.
                                statText = new StringBuffer( String.valueOf( statText ) ).append( stack.effects[0].describe() ).toString();
                            }
                            Fonts statFont = Fonts.stats;
                            // A negative condition switches to the warning font, except for
                            // category 5 items.
                            if ( stack.condition < 0 && stack.template.category != 5 ) {
                                statFont = Fonts.warning;
                            }
                            if ( stack.effects.length > 1 ) {
                                for ( int k = 1; k < stack.effects.length; k++ ) {
                                    if ( stack.effects[k] != null && stack.effects[k].kind.id != 102
                                            && stack.effects[k].kind.id != 107 ) {
                                        statText = new StringBuffer( String.valueOf( statText ) ).append( "," ).append( stack.effects[k].describe() )
                                                .toString();
                                    }
                                }
                            }
                            statFont.drawString( g, statText, textX + 5, rowY + 11, 0 );
                        }
                        // With more than one item in the stack, the icon shifts 8 px left to make
                        // room for the "xN" count.
                        Cache.drawSprite( g, stack.template.icon, left + 17 - ( stack.count > 1 ? 8 : 0 ), iconY + iconH / 2, 0, 3 );
                        if ( stack.count > 1 ) {
                            Fonts.small.drawString( g, new StringBuffer( "x" ).append( stack.count ).toString(), left + 34 - 15, iconY + 6, 0 );
                        }
                    }
                }
            }
        }
        paintScrollArrows( g );
    }

    private void updateSelectionFlags() {
        autoSelect = false;
        // This applies only to list type 0 with five tabs and tab 3 selected. On row 0,
        // itemCounts3 becomes 0..activeMenus.length-1 and autoSelect ends up true on both
        // branches. Row 1 leaves autoSelect false. Higher rows get a single entry 0 unless
        // emptyMode is set.
        if ( listType == 0 && menuLabels.length == 5 && selectedIndex == 3 ) {
            autoSelect = false;
            if ( selectedRow == 0 ) {
                itemCounts3 = new int[activeMenus.length];
                for ( int k = 0; k < itemCounts3.length; k++ ) {
                    itemCounts3[k] = k;
                }
                if ( !buyMode2 ) {
                    autoSelect = true;
                }
                if ( buyMode2 ) {
                    autoSelect = true;
                    return;
                }
                return;
            }
            if ( selectedRow != 1 ) {
                if ( emptyMode ) {
                    return;
                }
                if ( selectedRow > 0 ) {
                    itemCounts3 = new int[1];
                    for ( int k = 0; k < itemCounts3.length; k++ ) {
                        itemCounts3[k] = k;
                    }
                    autoSelect = true;
                    return;
                }
            }
        }
    }

    private void handleInput() {
        int moved = 0;
        if ( rowCount2 <= 0 ) {
            return;
        }
        try {
            if ( Game.keys[2 ] ) {
                moved = 1;
                selectedRow--;
                if ( listType == 24 ) {
                    // List type 24 moves three rows per key press in total and clamps at the ends
                    // instead of wrapping.
                    selectedRow -=2;
                    if ( selectedRow < 0 ) {
                        selectedRow = 0;
                    }
                } else if ( selectedRow < 0 ) {
                    // Moving up past the first row on a paged list (mode 2, tab 3 or lower, more
                    // than one page) asks the server for the previous page instead of wrapping.
                    // Page 0 wraps to the last page, itemCounts - 1. The early return skips the
                    // itemFlags update.
                    if ( this.equals( Game.mainMenu ) && mode == 2 && selectedIndex <= 3 && itemCounts[selectedIndex] > 1 ) {
                        Renderer.reset();
                        if ( itemCounts2[selectedIndex] <= 0 ) {
                            NetClient.instance().send( ( byte ) 4, -1, ( byte ) selectedIndex, itemCounts[selectedIndex] - 1, -1 );
                            return;
                        } else {
                            NetClient.instance().send( ( byte ) 4, -1, ( byte ) selectedIndex, itemCounts2[selectedIndex] - 1, -1 );
                            return;
                        }
                    }
                    selectedRow = rowCount2 - 1;
                    // When autoSelect is set, wrapping upward lands on no selection (-1) rather
                    // than on the last row.
                    if ( this.autoSelect ) {
                        selectedRow = -1;
                    }
                }
                // itemFlags keeps the selected row per tab, so switching tabs restores it.
                itemFlags[selectedIndex] = selectedRow;
                columnWidth = 0;
                updateSelectionFlags();
            } else if ( Game.keys[8 ] ) {
                moved = 1;
                selectedRow++;
                if ( listType == 24 ) {
                    selectedRow +=2;
                    if ( selectedRow > rowCount2 - 1 ) {
                        selectedRow = rowCount2 - 1;
                    }
                } else if ( selectedRow > rowCount2 - 1 ) {
                    if ( this.equals( Game.mainMenu ) && mode == 2 && selectedIndex <= 3 && itemCounts[selectedIndex] > 1 ) {
                        Renderer.reset();
                        // Moving past the last row requests the next page, wrapping from the last
                        // page back to page 0.
                        if ( itemCounts2[selectedIndex] >= itemCounts[selectedIndex] - 1 ) {
                            NetClient.instance().send( ( byte ) 4, -1, ( byte ) selectedIndex, 0, -1 );
                            return;
                        } else {
                            NetClient.instance().send( ( byte ) 4, -1, ( byte ) selectedIndex, itemCounts2[selectedIndex] + 1, -1 );
                            return;
                        }
                    }
                    selectedRow = 0;
                }
                itemFlags[selectedIndex] = selectedRow;
                columnWidth = 0;
                updateSelectionFlags();
            }
            if ( moved != 0 ) {
                // Centres the selected row in the panel. For example, row 10 with rowHeight 24 and
                // panelHeight 120 gives 240 - 60 = 180, which is then clamped to 0..maxScroll.
                scrollTarget = selectedRow * rowHeight - panelHeight / 2;
                if ( scrollTarget > maxScroll ) {
                    scrollTarget = maxScroll;
                }
                if ( scrollTarget < 0 ) {
                    scrollTarget = 0;
                }
                // Reaching row 0 jumps straight to the target instead of scrolling there
                // gradually.
                if ( selectedRow == rowCount2 || selectedRow == 0 ) {
                    scrollOffset = scrollTarget;
                }
            }
            if ( Game.pointerDown && ( dialog == null || !dialog.visible ) ) {
                toggled = false;
                if ( !dragging && Game.isPointerIn( originX, originY, panelWidth, panelHeight ) ) {
                    for ( int k = 0; k < tabPositions.length; k++ ) {
                        tabPositions[k] = Game.pointerY;
                    }
                    holdX = Game.pointerY;
                    dragging = true;
                    // A press that lands while a fling is still running (charWidth non-zero) only
                    // stops the fling and may not select a row.
                    isScrolling = charWidth != 0;
                    charWidth = 0;
                } else if ( dragging ) {
                    columnCount++;
                    // A press held still for more than 5 frames selects the row under it. Setting
                    // holdX to -1000 makes this fire only once per press.
                    if ( columnCount > 5 && holdX == Game.pointerY && !isScrolling ) {
                        holdX = -1000;
                        // The row comes from the content position under the pointer. For example,
                        // scrollTarget 48, pointerY - originY 30 and rowHeight 24 give 78 / 24 =
                        // row 3. Anything past the last row clears the selection.
                        selectedRow = ( scrollTarget + Game.pointerY - originY ) / rowHeight;
                        if ( selectedRow >= rowCount2 ) {
                            selectedRow = -1;
                        }
                        computeHitIndex();
                    }
                    int delta = Game.pointerY - tabPositions[0];
                    if ( delta != 0 && selectedRow != -1 ) {
                        selectedRow = -1;
                        columnWidth = -1;
                    }
                    // tabPositions is a history of recent pointer Y samples, newest at index 0.
                    // The fling speed on release is read from it.
                    for ( int k = tabPositions.length - 1; k > 0; k-- ) {
                        tabPositions[k] = tabPositions[k - 1];
                    }
                    tabPositions[0] = Game.pointerY;
                    scrollTarget -= delta;
                    if ( scrollTarget < 0 ) {
                        scrollTarget = 0;
                    }
                    if ( scrollTarget > maxScroll ) {
                        scrollTarget = maxScroll;
                    }
                    if ( scrollOffset < 0 || scrollOffset > maxScroll ) {
                        // Only scrollTarget is clamped. scrollOffset may overshoot the bounds, and
                        // while it is outside them each drag step moves it by half as much.
                        delta /= 2;
                    }
                    scrollOffset -= delta;
                }
            }
            if ( Game.pointerReleased && dragging ) {
                toggled = true;
                int releaseDelta = Game.pointerY - tabPositions[0];
                // The release is consumed here so later handlers in the same frame do not act on
                // it again.
                Game.pointerReleased = false;
                // a short tap selects the row under the pointer
                if ( Geometry.abs( releaseDelta ) < 20 && Geometry.abs( Game.pointerY - holdX ) < 20 && !isScrolling ) {
                    charWidth = 0;
                    scrollTarget = scrollOffset;
                    holdX = -1000;
                    selectedRow = ( scrollTarget + Game.pointerY - originY ) / rowHeight;
                    if ( selectedRow >= rowCount2 ) {
                        selectedRow = -1;
                    }
                    computeHitIndex();
                    columnCount = 0;
                    // A tap sets a longer delay (10) than a long-press selection (1, below).
                    delayTicks = 10;
                    AudioControl.playClick();
                } else if ( selectedRow != -1 && columnCount > 5 ) {
                    columnCount = 0;
                    delayTicks = 1;
                } else if ( selectedRow == -1 && !isScrolling ) {
                    // Releasing from an overscroll springs back to the nearest bound instead of
                    // flinging.
                    if ( scrollOffset < 0 ) {
                        scrollTarget = 0;
                    } else if ( scrollOffset > maxScroll ) {
                        scrollTarget = maxScroll;
                    } else {
                        int fling;
                        // The terms telescope to pointerY - tabPositions[2], the travel over the
                        // last three samples. For example, a motion of 25 clamps to a fling of 10
                        // and sets charWidth to -1000.
                        int motion = Game.pointerY - tabPositions[0] + ( tabPositions[0] - tabPositions[1] ) + ( tabPositions[1] - tabPositions[2] );
                        if ( motion > 10 ) {
                            fling = 10;
                        } else if ( motion < -10 ) {
                            fling = -10;
                        } else {
                            fling = 0;
                        }
                        charWidth = (-fling) * 100;
                    }
                }
                dragging = false;
                columnCount = 0;
                Game.pointerReleased = false;
            }
        } catch ( Exception e2 ) {
        }
    }

    private void computeHitIndex() {
        if ( listType == 0 && selectedIndex == 3 && menuLabels.length == 5 ) {
            if ( selectedRow == -1 ) {
                return;
            }
            int startX = 0;
            if ( selectedRow == 0 ) {
                // The row-0 buttons are centred, each colWidth wide. For example, 3 buttons of 50
                // in a panel at x 0 that is 240 wide start at 120 - 75 = 45, so pointerX 110 hits
                // (110 - 45) / 50 = button 1.
                startX = originX + panelWidth / 2 - activeMenus.length * colWidth / 2;
                // Java integer division rounds toward zero, so a pointer up to one button width
                // left of startX still yields 0; the check below turns that into -1.
                columnWidth = ( Game.pointerX - startX ) / colWidth;
            } else {
                currentList = getSelectedPage();
                if ( currentList != null && currentList.options != null ) {
                    // Other rows have their action buttons right-aligned, each 40 px wide, ending
                    // 2 px inside the panel edge.
                    startX = ( originX + panelWidth - 2 ) - currentList.options.length * 40;
                    columnWidth = ( Game.pointerX - startX ) / 40;
                }
            }
            if ( Game.pointerX < startX ) {
                columnWidth = -1;
            }
        }
    }

    private void initItemList() {
        rowCount2 = labels.length;
        rowHeight = 24;
        selectedRow = Game.touchMode ? -1 : 0;
        // The scroll range is content height minus panel height, floored at 0. For example, 9 rows
        // of 24 in a 160 px panel give 216 - 160 = 56. The saved scroll for the tab is then
        // clamped into that range.
        maxScroll = rowCount2 * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
            scrollTarget = scrollOffset;
        }
    }

    private void initMainMenu() {
        AudioControl.playClick();
        // The guild admin entry is added only with the extended menu and a guild rank of 2 or
        // higher. A privileged player's entry is inserted after equipment, so every later label
        // moves down one index.
        if ( Game.extendedMenu && Player.current().guild != null && Player.current().guild.rank >= 2 ) {
            menuLabels2 = new String[]{Strings.menuStatus, Strings.menuInventory, Strings.menuEquipment, Strings.menuSkills, Strings.menuQuests, Strings.menuFriends, Strings.menuParty, Strings.menuOptions, Strings.menuHelp, Strings.menuGuildAdmin};
            if ( Player.current().privileged) {
                menuLabels2 = new String[]{Strings.menuStatus, Strings.menuInventory, Strings.menuEquipment, Strings.menuPet, Strings.menuSkills, Strings.menuQuests, Strings.menuFriends, Strings.menuParty, Strings.menuOptions, Strings.menuHelp, Strings.menuGuildAdmin};
            }
        } else {
            menuLabels2 = new String[]{Strings.menuStatus, Strings.menuInventory, Strings.menuEquipment, Strings.menuSkills, Strings.menuQuests, Strings.menuFriends, Strings.menuParty, Strings.menuOptions, Strings.menuHelp};
            if ( Player.current().privileged) {
                menuLabels2 = new String[]{Strings.menuStatus, Strings.menuInventory, Strings.menuEquipment, Strings.menuPet, Strings.menuSkills, Strings.menuQuests, Strings.menuFriends, Strings.menuParty, Strings.menuOptions, Strings.menuHelp};
            }
        }
        rowCount2 = menuLabels2.length;
        rowHeight = 24;
        selectedRow = Game.touchMode ? -1 : 0;
        maxScroll = rowCount2 * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
            scrollTarget = scrollOffset;
        }
    }

    public final void refreshMenu() {
        if ( emptyMode ) {
            // Each mode adds two fixed rows after its own entries: group invites when not in a
            // party, the listed entries in buy mode, and party entries in edit mode.
            rowCount2 = cards == null ? 2 : cards.length + 2;
            headerText = Strings.noPartyTitle;
        } else if ( buyMode2 ) {
            inputText = "";
            rowCount2 = ( activeMenu2 == null ? entryList.size() : activeMenu2.size() ) + 2;
            headerText = new StringBuffer().append( Strings.partyTitlePrefix ).append( " " ).append( playerList != null ? playerList.name : Player.current().party.name ).toString();
        } else if ( this.editMode ) {
            rowCount2 = Listener.list.size() + 2;
            headerText = Strings.partyListTitle;
            inputText = "";
        }
        // The action buttons depend on party state. They offer create and join with no party, and
        // invite and kick only when the party has more than one entry.
        if ( Player.current().party == null ) {
            activeMenus = new String[][]{Strings.createPartyLabel, Strings.joinPartyLabel};
        } else if ( !buyMode2 ) {
            if ( entryList.size() > 1 ) {
                activeMenus = new String[][]{Strings.inviteLabel, Strings.kickLabel, Strings.leaveLabel};
            } else {
                activeMenus = new String[][]{Strings.leaveLabel};
            }
        } else if ( Player.current().pendingRequests > 0 ) {
            activeMenus = new String[][]{Strings.joinLabel, Strings.clanRequestsLabel};
        } else if ( entryList.size() > 1 ) {
            // Labelled as the handler runs them: events, join requests, invite, leave.
            activeMenus = new String[][]{Strings.joinLabel, Strings.clanRequestsLabel, Strings.clanInviteLabel, Strings.clanLeaveLabel};
        } else {
            activeMenus = new String[][]{Strings.joinLabel, Strings.clanInviteLabel, Strings.clanLeaveLabel};
        }
        maxScroll = rowCount2 * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
            scrollTarget = scrollOffset;
        }
    }

    public final void enterMenu() {
        Assets.popupOpen = false;
        rowHeight = 24;
        // A remembered row 0 on tab 3 is reset to no selection when the menu is entered.
        if ( itemFlags != null && itemFlags[3] == 0 ) {
            itemFlags[3] = -1;
        }
        rowCount2 = 2;
        // Exactly one of editMode, buyMode2 and emptyMode is set, chosen only by whether the
        // player has a party.
        if ( Player.current().party != null ) {
            editMode = true;
            buyMode2 = false;
            emptyMode = false;
        } else {
            editMode = false;
            buyMode2 = false;
            emptyMode = true;
        }
        if ( Player.current().party != null ) {
            rowCount2 = Listener.list.size() + 2;
        }
        refreshMenu();
        columnWidth = -1;
        // The dialog is created only once and placed 35 px above the screen bottom. Later calls
        // keep its position and owner.
        if ( dialog == null ) {
            dialog = new Dialog();
            dialog.panel.y = Game.screenHeight - 35 - Dialog.current().panel.height;
            dialog.show();
            dialog.owner = Game.mainMenu;
        }
        if ( Player.current().party == null ) {
            inputText = Strings.noPartyMessage;
            // Without a party, an empty query is sent to fetch the list of groups to join.
            NetClient.instance().sendPartyQuery( "" );
        }
        selectedRow = itemFlags[selectedIndex];
        // In touch mode the menu starts with no row selected.
        if ( Game.touchMode ) {
            selectedRow = -1;
        }
    }

    public final void initSlotMenu() {
        // The extra row follows the history entries. The entry cursor and offset restart at the
        // top.
        rowCount2 = chatList.size() + 1;
        maxScroll = rowCount2 * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
            scrollTarget = scrollOffset;
        }
        anchorOffset = 0;
        anchorIndex = 0;
    }

    public final void refreshMenuList() {
        rowHeight = 24;
        // the last tab lists equipped and carried items together
        if ( selectedIndex == categoryNames.length - 1 && Game.partnerMenu == null && mode != 2 ) {
            // Outside a shop and outside mode 2, the last tab counts equipped items plus carried
            // items.
            rowCount2 = Player.current().items.length + Player.current().bag.length;
        } else {
            rowCount2 = Player.current().inventory[selectedIndex].length;
        }
        maxScroll = rowCount2 * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
            scrollTarget = scrollOffset;
        }
        selectedRow = Game.touchMode ? -1 : 0;
    }

    private void initSkillMenu() {
        rowHeight = 30;
        // Stats use taller 30 px rows and six rows beyond the stat entries.
        rowCount2 = Player.current().stats.skills.length + 6;
        maxScroll = rowCount2 * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
        }
        selectedRow = Game.touchMode ? -1 : 0;
    }

    private void initBagMenu() {
        rowHeight = 24;
        // One row per ranking entry, the rows the list's painter (drawRankingRows) draws.
        rowCount2 = Assets.getRanking().rankTypes.length;
        maxScroll = rowCount2 * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = 0;
        scrollOffset = 0;
        selectedRow = Game.touchMode ? -1 : 0;
    }

    private void refreshFriendsTab() {
        // The storage tab: its painter and handler read Player.storage, one row a slot.
        rowCount2 = Player.current().storage.length;
        rowHeight = 24;
        maxScroll = rowCount2 * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
            scrollTarget = scrollOffset;
        }
        selectedRow = Game.touchMode ? -1 : 0;
    }

    private void initEquipMenu() {
        rowHeight = 30;
        InventoryItem[] items = Player.viewed().items;
        TextStyle[] abilities = Player.viewed().skills;
        // Items are listed first, then abilities.
        rowCount2 = items.length + abilities.length;
        maxScroll = rowCount2 * rowHeight - panelHeight;
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        if ( scrollOffset < 0 ) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        // A saved scroll beyond the range restarts at the top instead of clamping to the end.
        if ( scrollOffset > maxScroll ) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        selectedRow = Game.touchMode ? -1 : 0;
    }

    private void recalcLayout() {
        rowHeight = 24;
        InventoryItem[] bagItems = Player.current().bag;
        InventoryItem[] equipItems = Player.current().items;
        rowCount2 = bagItems.length + equipItems.length;
        // The content height minus the viewport. For example, 10 rows of 24 with a height of 180
        // gives 60.
        maxScroll = rowCount2 * rowHeight - panelHeight;
        scrollOffset = scrollTarget = savedScrolls[selectedIndex];
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        // A saved position past the end resets to the top, not to the end.
        if (scrollOffset > maxScroll) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        // -1 highlights no row while the game runs.
        selectedRow = Game.touchMode ? -1 : 0;
    }
    private void processInput() {
        if (cooldown > 0) {
            cooldown--;
        }
        // Dragging past either end of the list switches to the previous or next page
        if (toggled
                && equals(Game.mainMenu)
                && mode == 2
                && itemCounts[selectedIndex] > 1) {
            // Overscrolling more than 50 pixels asks for the previous page, wrapping to the last
            // page from the first. Clearing pageSwitchEnabled limits each drag to one request.
            if (scrollOffset < -50) {
                Renderer.reset();
                toggled = false;
                if (itemCounts2[selectedIndex] <= 0) {
                    NetClient.instance().send((byte) 4, -1, (byte) selectedIndex, itemCounts[selectedIndex] - 1, -1);
                } else {
                    NetClient.instance().send((byte) 4, -1, (byte) selectedIndex, itemCounts2[selectedIndex] - 1, -1);
                }
            } else if (scrollOffset > maxScroll + 50) {
                toggled = false;
                Renderer.reset();
                // From the last page this wraps to page 0.
                if (itemCounts2[selectedIndex] >= itemCounts[selectedIndex] - 1) {
                    NetClient.instance().send((byte) 4, -1, (byte) selectedIndex, 0, -1);
                } else {
                    NetClient.instance().send((byte) 4, -1, (byte) selectedIndex, itemCounts2[selectedIndex] + 1, -1);
                }
            }
        }
        // Ease the panel toward its target position
        if (anchorIndex != anchorOffset && !dragging) {
            // Shifts bind looser than minus, so this is the gap times 4. Adding it to the carried
            // remainder and shifting by 3 moves the panel half the gap per tick. For example, a
            // gap of 100 gives 400 and a step of 50.
            cursorRow = anchorOffset - anchorIndex << 2;
            gapY += cursorRow;
            anchorIndex += gapY >> 3;
            gapY &= 0xf;
        }
        // Snap the last 10 pixels so the easing ends on the exact target.
        if (Math.abs(anchorOffset - anchorIndex) < 10) {
            anchorIndex = anchorOffset;
        }
        if (hasPanel) {
            hasPanel = false;
            anchorOffset = panelWidth;
        }
        // Panel has slid out: close and run any pending action
        if (anchorOffset >= panelWidth - 10 && anchorIndex >= panelWidth - 10 && busy == 0) {
            enabled = false;
            // Deselect every item before the list is emptied, so none stays marked.
            for (int i = 0; i < combineItems.size(); i++) {
                ((InventoryItem) combineItems.elementAt(i)).selected = false;
            }

            combineItems.removeAllElements();
            if (active) {
                active = false;
                if (Player.current().money > 0) {
                    if (Player.current().status != 14) {
                        Renderer.reset();
                        if (listType == 3) {
                            NetClient.instance().sendSlot(selectedRow);
                        } else if (listType == 14) {
                            ShopHandler.send(selectedRow);
                        }
                    }
                }
            }
            if (chatOpened) {
                chatOpened = false;
                ((Button) actions.elementAt(selectedRow)).activate();
            }
            actions.removeAllElements();
            listener = null;
        }
        if (charWidth != 0 && !dragging) {
            scrollTarget += charWidth / 100;
            // When clamped, scrollOffset is not set directly; the easing below glides it to the
            // limit.
            if (scrollTarget < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollOffset = scrollTarget;
            }
            // The fling velocity is in hundredths of a pixel and loses 10% per tick. Below 100 it
            // would move nothing, so it stops. For example, 1000 scrolls 10 pixels, then 900
            // scrolls 9.
            charWidth = charWidth * 9 / 10;
            if (charWidth < 100 && charWidth > -100) {
                charWidth = 0;
            }
        }
        if (scrollOffset != scrollTarget && !dragging) {
            // The gap times 4, shifted right by 4, moves a quarter of the gap per tick. The low 4
            // bits carry the fraction to the next tick. For example, a gap of 40 gives 160 and a
            // step of 10.
            lastRow = scrollTarget - scrollOffset << 2;
            lastTab += lastRow;
            scrollOffset += lastTab >> 4;
            lastTab &= 0xf;
        }
        savedScrolls[selectedIndex] = scrollOffset;
    }

    private void paintRows(GameGraphics g) {
        g.setClip(originX, originY, panelWidth, panelHeight);
        g.translate(0, -scrollOffset);
        g.setColor(0);
        if (rowCount2 == 0) {
            return;
        }
        // For example, scrollOffset 30 and height 180 draw up to row 9 (exclusive) from row 1. The
        // minimum keeps a full screen of rows drawn.
        int lastRow = (scrollOffset + panelHeight) / 24 + 1;
        if (lastRow < panelHeight / 24 + 1) {
            lastRow = panelHeight / 24 + 1;
        }
        if (lastRow > rowCount2) {
            lastRow = rowCount2;
        }
        int firstRow = scrollOffset / 24;
        if (firstRow >= lastRow) {
            firstRow = lastRow - 1;
        }
        if (firstRow < 0) {
            firstRow = 0;
        }

        for (int row = firstRow; row < lastRow; row++) {
            int iconX = originX;
            int iconY = originY + row * rowHeight;
            int iconHeight = rowHeight - 1;
            int textX = originX + 24;
            int textY = originY + row * rowHeight;
            int textWidth = panelWidth - 24;
            int textHeight = rowHeight - 1;
            g.setColor(row != selectedRow ? 15196114 : 16383818);
            g.fillRect(textX, textY, textWidth, textHeight);
            g.setColor(row != selectedRow ? 9993045 : 9541120);
            g.fillRect(iconX, iconY, 24, iconHeight);
            // The rows are the top list's RankEntry rows, as the row handler reads them.
            RankEntry e = (RankEntry) itemList.elementAt(row);
            Avatar av = Assets.avatars[e.iconIndex];
            Cache.drawSprite(g, av.frames[Player.avatarLayout[0][0][0]].spriteId,
                    iconX + av.frames[Player.avatarLayout[0][0][0]].offsetX,
                    iconY + 3 + av.frames[Player.avatarLayout[0][0][0]].offsetY, 0, 0);
            // The clip is given in translated coordinates, so adding scrollOffset keeps it on the
            // same screen area.
            g.setClip(originX, originY + scrollOffset, panelWidth, panelHeight);
            if (e.ownerId != Player.current().id) {
                Fonts.normalFont.drawString(g, e.title, textX + 5, textY, 0);
            } else {
                Fonts.selectedFont.drawString(g, e.title, textX + 5, textY, 0);
            }
            Fonts.smallFont.drawString(g, Strings.rankPrefix + e.rank, textX + textWidth - 5, textY + 11, 1);
            Fonts.infoFont.drawString(g, new StringBuffer()
                    .append(Strings.nameLabel)
                    .append(": ")
                    .append(e.name)
                    .toString(), textX + 5, textY + 11, 0);
        }

        paintScrollArrows(g);
    }

    public final void paint(GameGraphics g) {
        // Reset the translation, then apply the slide offset and the panel position
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-anchorIndex, 0);
        g.translate(menuX, 0);
        // Map mode is read from the main menu, not from this screen, so while the main menu is in
        // map mode every other MenuScreen paints nothing.
        if (Game.mainMenu.stage != -1) {
            // The map branch always returns before the panel, footer, popup, back button and
            // dialog, so none of those appear during map selection.
            if (this.equals(Game.mainMenu)) {
                // Map selection mode
                Assets.prepareMap();
                Assets.paintMapBackground(g);
                // From here on, drawing uses map coordinates, so unit, effect and cursor positions
                // are offset by the camera.
                g.translate(-Assets.cameraX, -Assets.cameraY);
                // Units are hidden for selection type 3 and above; only units whose owner id
                // matches unitOwnerId are drawn.
                if (mode2 < 3) {
                    for (int i2 = 0; i2 < Assets.units.size(); i2++) {
                        MapUnit unit = (MapUnit) Assets.units.elementAt(i2);
                        if (unit.owner.id == cursorX) {
                            unit.paint(g);
                            if (unit.effect != null) {
                                // The effect is raised by the unit's lift, so it follows a lifted
                                // unit rather than its ground position.
                                unit.effect.draw(g, unit.x, unit.y - unit.lift, unit.frame);
                            }
                        }
                    }
                }
                Game.paintMap(g);
                // Blinking cursor arrows
                if ((Game.tickCount % 4) == 0) {
                    g.drawImage(Icons.cursorArrow, centerX - 5, centerY + 15, 33);
                    g.drawImage(Icons.cursorArrow, centerX + 5, centerY + 15, 33);
                    g.drawImage(Icons.cursorArrow, centerX, centerY + 15, 33);
                }
                for (int i2 = 0; i2 < MapEffect.active.size(); i2++) {
                    MapEffect effect = (MapEffect) MapEffect.active.elementAt(i2);
                    effect.paint(g);
                }
                // The centre arrow is drawn again after the map effects, so on blink frames it
                // stays on top of them.
                if ((Game.tickCount % 4) == 0) {
                    g.drawImage(Icons.cursorArrow, centerX, centerY + 15, 33);
                }
                // Type 0 draws the cursor sprite once per target cell at the map cursor; target
                // sprites appear only once a target is selected. targetXs and targetYs need at
                // least as many entries as targetCells.
                if (mode2 == 0) {
                    for (int i2 = 0; i2 < cellYs.length; i2++) {
                        Cache.drawSprite(g, pageShort, centerX, centerY, 0, 3);
                        if (isHidden) {
                            Cache.drawSprite(g, iconIndex, cellWidths[i2], cellHeights[i2], 0, 3);
                        }
                    }
                    return;
                }
                // Type 1 uses only the first two target positions: cursor sprite at index 0,
                // target sprite at index 1. Once selected, both arrays need at least two entries,
                // and targetCells must be non-empty or nothing is drawn.
                if (mode2 == 1) {
                    if (!isHidden) {
                        Cache.drawSprite(g, iconOffset, centerX, centerY, 0, 3);
                        return;
                    }
                    for (int i2 = 0; i2 < cellYs.length; i2++) {
                        Cache.drawSprite(g, pageShort, cellWidths[0], cellHeights[0], 0, 3);
                        Cache.drawSprite(g, iconIndex, cellWidths[1], cellHeights[1], 0, 3);
                    }
                    return;
                }
                // Type 2 puts the cursor sprite on every target position, one per target cell.
                if (mode2 == 2) {
                    if (!isHidden) {
                        Cache.drawSprite(g, iconOffset, centerX, centerY, 0, 3);
                        return;
                    }
                    for (int i2 = 0; i2 < cellYs.length; i2++) {
                        Cache.drawSprite(g, pageShort, cellWidths[i2], cellHeights[i2], 0, 3);
                    }
                    return;
                }
                // Type 3 keeps the cursor sprite on the map cursor itself. Any type above 3 draws
                // no selection marker.
                if (mode2 == 3) {
                    if (!isHidden) {
                        Cache.drawSprite(g, iconOffset, centerX, centerY, 0, 3);
                        return;
                    }
                    Cache.drawSprite(g, pageShort, centerX, centerY, 0, 3);
                }
                return;
            }
        } else {
            // Panel background and header area
            Background.drawPanel(menuX, 0, anchor, pageIndex, g);
            // The clip leaves out the 1px panel border on each side and stops 2px above
            // contentHeight, so header and body drawing cannot spill onto the frame.
            g.setClip(menuX + 1, 0, anchor - 2, originY - 2);
            g.setColor(0x987B55);
            // Header band is 50px tall; portraits use anchor 33 at y=50, which in the MIDP anchor
            // bits is HCENTER|BOTTOM, so they stand on the band's lower edge.
            g.fillRect(menuX, 0, anchor - 2, 50);
            switch (listType) {
                case 0:
                    if (selectedIndex == 0) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                        drawCurrentPlayer(g);
                    }
                    if (selectedIndex == 1) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                        drawStats(g);
                    }
                    if (selectedIndex == 2) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                        // Text centre is panelX + 45 + (panelWidth - 50) / 2, the middle of the
                        // area right of the portrait; with panelWidth 240 that is panelX + 140.
                        Fonts.large.drawString(g, "Top " + Player.current().rank, menuX + 45 + (anchor - 50) / 2, 2, 2);
                        Fonts.small.drawString(g, Strings.rankCaption, menuX + 45 + (anchor - 50) / 2, 14, 2);
                        // For frames 11 to 19 of every 20, x shifts by frameCount % 4 / 2, i.e. 0
                        // or 1px (frame 14 gives 1, frame 13 gives 0), so the score jitters for
                        // part of each cycle.
                        Fonts.large.drawString(g, "" + TextFormatter.formatNumber(Player.current().score), menuX + (Game.tickCount % 20 > 10 ? Game.tickCount % 4 / 2 : 0) + 45 + (anchor - 50) / 2, 26, 2);
                        Fonts.small.drawString(g, String.valueOf(Strings.bonusScoreLabel) + ": " + TextFormatter.formatNumber(Player.current().bonusScore), menuX + (Game.tickCount % 20 > 10 ? Game.tickCount % 4 / 2 : 0) + 45 + (anchor - 50) / 2, 38, 2);
                    }
                    if (selectedIndex == 3) {
                        // Card details
                        if (menuLabels.length == 5) {
                            if (Player.current().equippedCard == null) {
                                Cache.drawSprite(g, Player.current().portraitSprite(), 25, 50, 0, 33);
                                Fonts.bold.drawString(g, Strings.noCardText, (panelWidth - 50) / 2 + 50, 20, 2);
                            } else if (!buyMode2) {
                                // Equipped card selected
                                ItemData card;
                                if ((card = Player.current().equippedCard) != null) {
                                    Cache.drawSprite(g, Player.current().portraitSprite(), 25, 50, 0, 33);
                                    Fonts.bold.drawOutlined(g, card.name, 60, 4, 0, Fonts.boldBorder);
                                    Fonts.small.drawOutlined(g, String.valueOf(Strings.cardPowerLabel) + ": " + card.power, 60, 16, 0, Fonts.smallBorder);
                                    Fonts.small.drawOutlined(g, String.valueOf(Strings.cardDefenseLabel) + ": " + card.defense, 60, 27, 0, Fonts.smallBorder);
                                    Fonts.small.drawOutlined(g, String.valueOf(Strings.cardCostLabel) + ": " + card.cost, 60, 38, 0, Fonts.smallBorder);
                                    TextWrapper.drawWrapped(g, card.description, 60, 38, panelWidth - 70, rowHeight, Fonts.small);
                                }
                            } else {
                                // Inventory card selected
                                ItemData card = playerList != null ? playerList : Player.current().equippedCard;
                                Cache.drawSprite(g, Player.current().portraitSprite(), 25, 50, 0, 33);
                                Fonts.bold.drawOutlined(g, card.name, 60, 4, 0, Fonts.boldBorder);
                                Fonts.small.drawOutlined(g, String.valueOf(Strings.cardLevelLabel) + ": " + card.level + "/" + card.maxLevel, 60, 16, 0, Fonts.smallBorder);
                                Fonts.small.drawOutlined(g, String.valueOf(Strings.cardBonusLabel) + ": " + card.bonus, 60, 27, 0, Fonts.smallBorder);
                                TextWrapper.drawWrapped(g, card.description, 60, 38, panelWidth - 70, rowHeight, Fonts.small);
                            }
                        } else {
                            Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                            drawVersionInfo(g);
                        }
                    }
                    if (selectedIndex == 4) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                        drawVersionInfo(g);
                    }
                    break;
                case 1:
                    // The last page with no submenu open shows the player's header instead of a
                    // slot, and uses the portrait sprite rather than the appearance sprite.
                    if (selectedIndex == categoryNames.length - 1 && Game.partnerMenu == null) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    } else {
                        Cache.drawSprite(g, Player.current().appearance.spriteId, menuX + 25, 50, 0, 33);
                    }
                    if (selectedIndex == categoryNames.length - 1 && Game.partnerMenu == null) {
                        drawCurrentPlayer(g);
                        break;
                    }
                    // A negative slotIndex means an empty slot. With pagingMode 2 the two lines
                    // move up 9px to make room for a page line.
                    if (selectedRow < 0) {
                        // Empty slot
                        if (mode != 2) {
                            Fonts.large.drawString(g, Strings.emptySlotTitle, menuX + 60, 14, 0);
                            Fonts.large.drawString(g, emptyString, menuX + 60, 26, 0);
                            break;
                        }
                        Fonts.large.drawString(g, Strings.emptySlotTitle, menuX + 60, 5, 0);
                        Fonts.large.drawString(g, emptyString, menuX + 60, 17, 0);
                        // pageNumbers is zero-based, so page 0 of 3 reads as "1/3".
                        Fonts.large.drawString(g, String.valueOf(Strings.pageLabel) + " " + (itemCounts2[selectedIndex] + 1) + "/" + itemCounts[selectedIndex], menuX + 60, 29, 0);
                        break;
                    }
                    InventoryItem slot;
                    // Both indices are bounds-checked and the slot null-checked before use; if any
                    // check fails, no item text is drawn.
                    if (selectedIndex >= 0 && selectedIndex <= Player.current().inventory.length - 1 && selectedRow >= 0
                            && selectedRow <= Player.current().inventory[selectedIndex].length - 1
                            && (slot = Player.current().inventory[selectedIndex][selectedRow]) != null) {
                        // The page line shows only on the main menu, for the first four inventory
                        // tabs, in pagingMode 2.
                        if (this.equals(Game.mainMenu) && selectedIndex <= 3 && mode == 2) {
                            Fonts.bold.drawString(g, String.valueOf(Strings.pageLabel) + " " + (itemCounts2[selectedIndex] + 1) + "/" + itemCounts[selectedIndex], menuX + 55, 4, 0);
                        }
                        Fonts.bold.drawString(g, slot.template.name, menuX + 55, 24, 0);
                        String string = String.valueOf(Strings.priceLabel) + " " + TextFormatter.formatNumber((long) slot.template.price);
                        // Only a price strictly above the player's money uses the plain font; a
                        // price equal to the money counts as affordable and is highlighted.
                        if (slot.template.price > Player.current().money) {
                            Fonts.small.drawString(g, string, menuX + 55, 35, 0);
                        } else {
                            Fonts.highlight.drawString(g, string, menuX + 55, 35, 0);
                        }
                    }
                    break;
                case 2:
                    if (selectedIndex == 0) {
                        Cache.drawSprite(g, 526, menuX + 25, 50, 0, 33);
                        // Shows messageCount against the storage's slots, e.g. "3/20" when 3 of
                        // 20 slots are used (the tab lists every slot, empty ones too).
                        String tempString = String.valueOf(Strings.mailCountLabel) + ": " + pageCount + "/" + Player.current().storage.length + " " + Strings.mailCountSuffix;
                        Fonts.bold.drawString(g, Strings.mailTitle, 60, 4, 0);
                        Fonts.small.drawString(g, tempString, 60, 16, 0);
                    }
                    if (selectedIndex == 1) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                        drawStats(g);
                    }
                    break;
                case 3:
                    // Game version
                    Cache.drawSprite(g, 561, menuX + 25, 50, 0, 33);
                    Fonts.bold.drawOutlined(g, String.valueOf(Strings.versionLabel) + " " + Build.version, 60, 4, 0, Fonts.boldBorder);
                    Fonts.small.drawOutlined(g, Build.details, 60, 16, 0, Fonts.smallBorder);
                    Fonts.bold.drawString(g, String.valueOf(Build.version), 25, 27, 2);
                    break;
                case 4:
                    Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    drawRegionInfo(g);
                    break;
                case 7:
                case 17:
                    Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    drawCurrentPlayer(g);
                    break;
                case 8:
                    Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    drawCurrentPlayer(g);
                    break;
                case 9:
                    Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    drawCurrentPlayer(g);
                    break;
                case 10:
                    if (listener != null) {
                        Cache.drawSprite(g, listener.portraitSprite(), menuX + 25, 50, 0, 33);
                        drawPlayerInfo(g, listener);
                    }
                    break;
                case 11:
                case 16:
                case 23:
                case 24:
                    Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    drawCurrentPlayer(g);
                    break;
                case 12:
                    if (selectedIndex == 0) {
                        Cache.drawSprite(g, 1410, menuX + 25, 50, 0, 33);
                        if (hintLines != null) {
                            for (int i1 = 0; i1 < hintLines.length; i1++) {
                                Fonts.large.drawString(g, hintLines[i1], menuX + 45 + (anchor - 50) / 2, 5 + i1 * 14, 2);
                            }
                        }
                    }
                    if (selectedIndex == 1) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                        drawCurrentPlayer(g);
                    }
                    break;
                case 13:
                    if (selectedIndex == 0 || selectedIndex == 1) {
                        if (this.equals(Game.mainMenu)) {
                            Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                            Fonts.small.drawOutlined(g, Strings.partyHint1, 60, 4, 0, Fonts.smallBorder);
                            Fonts.small.drawOutlined(g, Strings.partyHint2, 60, 16, 0, Fonts.smallBorder);
                            Fonts.small.drawOutlined(g, Strings.partyHint3, 60, 27, 0, Fonts.smallBorder);
                            Fonts.small.drawOutlined(g, Strings.partyHint4, 60, 38, 0, Fonts.smallBorder);
                        }
                        if (this.equals(Game.partnerMenu) && listener != null) {
                            Cache.drawSprite(g, listener.portraitSprite(), menuX + 25, 50, 0, 33);
                            drawPlayerInfo(g, listener);
                        }
                    }
                    if (selectedIndex == 2 && listener != null) {
                        Cache.drawSprite(g, listener.portraitSprite(), menuX + 25, 50, 0, 33);
                        drawPlayerInfo(g, listener);
                    }
                    break;
                case 14:
                    Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    drawRegionInfo(g);
                    break;
                case 15:
                    Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    drawCurrentPlayer(g);
                    break;
                case 18:
                    Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    drawCurrentPlayer(g);
                    break;
                case 19:
                    Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    drawVersionInfo(g);
                    break;
                case 20:
                    Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    drawVersionInfo(g);
                    break;
                case 21:
                    // Details of the viewed player
                    if (selectedIndex == 0) {
                        Cache.drawSprite(g, Player.viewed().portraitSprite(), menuX + 25, 50, 0, 33);
                        Fonts.small.drawOutlined(g, String.valueOf(Strings.moneyLabel) + ": " + TextFormatter.formatNumber(Player.viewed().money), menuX + 60, 4, 0, Fonts.smallBorder);
                        // The online/status line appears only when the viewed player's money is
                        // positive.
                        if (Player.viewed().money > 0L) {
                            Fonts.small.drawOutlined(g, Player.viewed().online ? Player.viewed().lastSeenText() : Player.viewed().statusText, menuX + 60, 16, 0, Fonts.smallBorder);
                        }
                        if (Player.viewed().level > 0) {
                            Fonts.small.drawOutlined(g, String.valueOf(Strings.levelLabel) + " :" + Player.viewed().level, menuX + 60, 27, 0, Fonts.smallBorder);
                        }
                        // The maxXp > 0 check keeps the division below from dividing by zero.
                        if (Player.viewed().maxXp > 0) {
                            // Progress bar: frame, clipped fill
                            Fonts.small.drawOutlined(g, Strings.xpLabel, menuX + 60, 38, 0, Fonts.smallBorder);
                            g.drawImage(Assets.progressBarBack, menuX + 100, 41, 0);
                            // Multiplying before dividing keeps precision: xp 30, maxXp 120 and a
                            // 60px fill image give a 15px bar; the result is truncated toward
                            // zero.
                            int width = Player.viewed().xp * GameGraphics.imageWidth(Assets.progressBarFill) / Player.viewed().maxXp;
                            // Clipping to the computed width reveals only that much of the fill
                            // image.
                            g.setClip(menuX + 100, 41, width, 20);
                            g.drawImage(Assets.progressBarFill, menuX + 100, 41, 0);
                        }
                        // The clip is reset for every menuIndex 0 paint, whether or not the bar
                        // was drawn.
                        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                    }
                    if (selectedIndex == 1) {
                        Cache.drawSprite(g, Player.viewed().portraitSprite(), menuX + 25, 50, 0, 33);
                        Fonts.bold.drawOutlined(g, "HP: " + Player.viewed().hp + "/" + Player.viewed().maxHp, menuX + 60, 4, 0, Fonts.boldBorder);
                        Fonts.bold.drawOutlined(g, "MP: " + Player.viewed().mp + "/" + Player.viewed().maxMp, menuX + 60, 16, 0, Fonts.boldBorder);
                        Fonts.small.drawOutlined(g, String.valueOf(Strings.attackLabel) + ": " + Player.viewed().attack + "   " + Strings.defenseLabel + ": " + Player.viewed().defense, menuX + 60, 27, 0, Fonts.smallBorder);
                        // classIndex indexes classNames directly, so it must lie within that
                        // array.
                        Fonts.small.drawOutlined(g, String.valueOf(Strings.classLabel) + " :" + labels[Player.viewed().classIndex], menuX + 60, 38, 0, Fonts.smallBorder);
                    }
                    if (selectedIndex == 2) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                        drawStats(g);
                    }
                    break;
                case 22:
                    Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    drawVersionInfo(g);
                    break;
                case 25:
                    Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    drawCurrentPlayer(g);
                    break;
                case 26:
                    Cache.drawSprite(g, 561, menuX + 25, 50, 0, 33);
                    Cache.drawSprite(g, Player.current().portraitSprite(), menuX + 25, 50, 0, 33);
                    drawCurrentPlayer(g);
                    break;
                default:
                    break;
            }
            // The status bar is drawn after the header, so it sits above header content.
            drawState(g);
            // Currency footer
            if (listType != 13 || (selectedIndex != 2 && !this.equals(Game.partnerMenu))) {
                // The footer lies below the content clip, so the clip must be widened to the full
                // screen first.
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                g.setColor(0xB49F84);
                // A 14px strip starts 15px above the panel bottom; the 1px line after it marks its
                // top edge.
                g.fillRect(menuX + 1, pageIndex - 15, anchor - 2, 14);
                g.setColor(0xCE5E0C);
                g.fillRect(menuX + 1, pageIndex - 15, anchor - 2, 1);
                g.drawImage(arrowIcon, menuX + 11, pageIndex - 7, 3);
                g.drawImage(diamondIcon, menuX + 90, pageIndex - 8, 3);
                Fonts.small.drawOutlined(g, String.valueOf(Player.current().money), menuX + 24, pageIndex - 13, 0, Fonts.smallBorder);
                Fonts.small.drawOutlined(g, String.valueOf(Player.current().gems), menuX + 100, pageIndex - 13, 0, Fonts.smallBorder);
                g.drawImage(frameImage, menuX + 140, pageIndex - 8, 3);
                Fonts.small.drawOutlined(g, String.valueOf(Player.current().energy), menuX + 150, pageIndex - 13, 0, Fonts.smallBorder);
            }

            // The body switch runs after the footer, so body drawing paints over it wherever they
            // overlap.
            switch (listType) {
                case 0:
                    if (selectedIndex == 0) {
                        drawInfoPanel(g);
                    }
                    if (selectedIndex == 1) {
                        drawTradeRows(g);
                    }
                    if (selectedIndex == 2) {
                        drawStatsRows(g);
                    }
                    if (selectedIndex == 3) {
                        // Here the test is for 4 page items; any other count draws a bordered
                        // rectangle instead of the item.
                        if (menuLabels.length == 4) {
                            paintMenu(g);
                        } else {
                            drawGridTable(g);
                        }
                    }
                    if (selectedIndex == 4) {
                        paintMenu(g);
                    }
                    break;
                case 1:
                    paintItems(g);
                    break;
                case 2:
                    if (selectedIndex == 0) {
                        drawItemRows(g);
                    }
                    if (selectedIndex == 1) {
                        drawTradeRows(g);
                    }
                    break;
                case 3:
                    drawRankingRows(g);
                    break;
                case 4:
                    drawMapMarkers(g);
                    break;
                case 7:
                    drawTradeRows(g);
                    break;
                case 8:
                    drawEffectRows(g);
                    break;
                case 9:
                    drawPlayerRows(g);
                    break;
                case 10:
                    drawTextRows(g);
                    break;
                case 11:
                    drawSecondarySlots(g);
                    break;
                case 12:
                    if (selectedIndex == 0) {
                        drawCombineRows(g);
                    }
                    if (selectedIndex == 1) {
                        drawTradeRows(g);
                    }
                    break;
                case 13:
                    if (selectedIndex == 0) {
                        if (this.equals(Game.mainMenu)) {
                            drawTradeRows(g);
                        } else {
                            drawTradeList(g, false);
                        }
                    }
                    if (selectedIndex == 1) {
                        drawTradeList(g, true);
                    }
                    if (selectedIndex == 2) {
                        drawTradeList(g, false);
                    }
                    break;
                case 14:
                    drawNameRows(g);
                    break;
                case 15:
                    paintRows(g);
                    break;
                case 16:
                    drawItemSlots(g);
                    break;
                case 17:
                    paintItems(g);
                    break;
                case 18:
                    drawInventoryRows(g);
                    break;
                case 19:
                    drawItemMenu(g);
                    break;
                case 20:
                    drawActionMenu(g);
                    break;
                case 21:
                    if (selectedIndex == 0) {
                        paintSlots(g);
                    }
                    if (selectedIndex == 1) {
                        paintLabels(g);
                    }
                    if (selectedIndex == 2) {
                        drawTradeRows(g);
                    }
                    break;
                case 23:
                    paintEntries(g);
                    break;
                case 24:
                    paintHeaders(g);
                    break;
                case 25:
                    drawTabRows(g);
                    break;
                case 26:
                    drawOptionRows(g);
                    break;
                default:
                    break;
            }
            // The overlay is painted before the popup, so the popup and its preview stay above it.
            Assets.paintOverlay(g);
            if (this.currentMessage != null && this.currentMessage.lines != null) {
                this.currentMessage.paint(g);
                // Preview position starts 13px right and 11px down from the popup origin; the
                // branches below adjust it.
                int textX = this.currentMessage.x + 13;
                int textY = this.currentMessage.y + 11;
                if (listType == 15) {
                    textX += 5;
                    textY += 26;
                }
                // For the card details page, compact preview nudges left 5px. Otherwise an avatar
                // or preview player replaces the position with fixed popup offsets (21, 40),
                // discarding the earlier adjustments.
                if (listType == 0 && selectedIndex == 3) {
                    if (emptyMode) {
                        textX -= 5;
                    } else if (itemRowOffsets != null || lastSelection != null) {
                        textX = this.currentMessage.x + 21;
                        textY = this.currentMessage.y + 40;
                    }
                }
                // Only one preview is drawn, chosen in order: avatar parts, then preview player,
                // then a sprite id other than -1.
                if (itemRowOffsets != null) {
                    // Three layered avatar parts
                    Avatar a1 = Assets.avatars[this.itemRowOffsets[0]];
                    Avatar a2 = Assets.avatars[this.itemRowOffsets[1]];
                    Avatar a3 = Assets.avatars[this.itemRowOffsets[2]];
                    Cache.drawSprite(g, a1.frames[Player.avatarLayout[0][0][0]].spriteId, textX + Player.avatarLayout[0][0][1] + a1.frames[Player.avatarLayout[0][0][0]].offsetX, textY - Player.avatarLayout[0][0][2] + a1.frames[Player.avatarLayout[0][0][0]].offsetY, 0, 0);
                    Cache.drawSprite(g, a2.frames[Player.avatarLayout[0][1][0]].spriteId, textX + Player.avatarLayout[0][1][1] + a2.frames[Player.avatarLayout[0][1][0]].offsetX, textY - Player.avatarLayout[0][1][2] + a2.frames[Player.avatarLayout[0][1][0]].offsetY, 0, 0);
                    Cache.drawSprite(g, a3.frames[Player.avatarLayout[0][2][0]].spriteId, textX + Player.avatarLayout[0][2][1] + a3.frames[Player.avatarLayout[0][2][0]].offsetX, textY - Player.avatarLayout[0][2][2] + a3.frames[Player.avatarLayout[0][2][0]].offsetY, 0, 0);
                } else if (this.lastSelection != null) {
                    this.lastSelection.paintAvatar(g, textX + 5, textY + 25, 1, 0, true);
                } else if (messageStyle != -1) {
                    Cache.drawSprite(g, messageStyle, textX, textY, 0, 3);
                }
                // Items of type 5 never show a stat comparison.
                if (selectedItem != null && selectedItem.template.type != 5) {
                    // Sign of the stat difference decides the icon and font
                    if (selectedItem.statDelta > 0) {
                        g.drawImage(imageE, textX - 7, textY + 13, 3);
                        Fonts.positive.drawString(g, "" + Geometry.formatDelta(selectedItem.statDelta), textX + 1, textY + 8, 0);
                    } else if (selectedItem.statDelta < 0 && selectedItem.statDelta != -1) {
                        g.drawImage(imageF, textX - 7, textY + 13, 3);
                        Fonts.negative.drawString(g, "" + Geometry.formatDelta(selectedItem.statDelta), textX + 1, textY + 8, 0);
                    }
                }
            }
            // The back button appears only once the slide anchor has settled at centerX, not while
            // the panel is moving.
            if (anchorIndex == anchorOffset) {
                this.backButton.paint(g);
            }
            // The dialog is painted last, so a visible dialog covers everything else on the panel.
            if (this.chatHandler != null && this.chatHandler.visible) {
                DialogPanel form = this.chatHandler;
                form.paint(g);
            }
        }
    }

	/**
	 * Paints the inventory list picked by selectedIndex. Any exception is caught here and printed
	 * with the last debugStep instead of being passed on. Row-based steps (i + 5, i + 6, i + 7)
	 * can take the same values as the fixed steps 7 to 9.
	 */
	private void paintItems(GameGraphics self) {
		try {
			this.debugStep = 0;
			// The last category in list type 1 shows the current player instead of a list, unless
			// a hover menu is open or the mode is 2.
			if (this.listType == 1 && this.selectedIndex == this.categoryNames.length - 1 && Game.partnerMenu == null
					&& this.mode != 2) {
				this.drawTradeRows(self);
				return;
			}
			this.debugStep = 1;
			self.setColor(16711680);
			self.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
			if (this.mode == 2 && this.equals(Game.mainMenu)) {
				// Dragging past either end shows a hint beyond 50 pixels of overscroll and a text
				// closer in. For example, scrollOffset -30 shows textFull and -60 shows the hint.
				if (this.selectedIndex <= 3 && Game.showArrows) {
					if (this.scrollOffset < -50) {
						Game.drawHint(this.originX + this.panelWidth / 2, this.originY + 30, self);
					} else if (this.scrollOffset < 0) {
						Fonts.fontTitle.drawString(self, Strings.textFull, this.originX + this.panelWidth / 2,
								this.originY + 15, 2);
					} else if (this.maxScroll >= 0) {
						if (this.scrollOffset > this.maxScroll + 50) {
							Game.drawHint(this.originX + this.panelWidth / 2,
									this.originY + this.panelHeight - 30, self);
						} else if (this.scrollOffset > this.maxScroll) {
							Fonts.fontTitle.drawString(self, Strings.textLow, this.originX + this.panelWidth / 2,
									this.originY + this.panelHeight - 25, 2);
						}
					}
				}
				this.debugStep = 2;
				// This return comes before the translate and before paintScrollArrows, so an empty
				// category shows no arrows. List type 17 skips this check because it reads list 4
				// below.
				if (Player.current().inventory[this.selectedIndex].length == 0 && this.listType != 17) {
					Fonts.fontTitle.drawString(self, Strings.textEmpty, this.originX + this.panelWidth / 2,
							this.originY + this.panelHeight / 2 - 10, 2);
					return;
				}
			}
			this.debugStep = 3;
			self.translate(0, -this.scrollOffset);
			InventoryItem[] goods = Player.current().inventory[this.selectedIndex];
			// In mode 2, category 4 and list type 17 both always read list 4.
			if (this.mode == 2 && (this.selectedIndex == 4 || this.listType == 17)) {
				goods = Player.current().inventory[4];
				if (goods.length == 0) {
					Fonts.fontTitle.drawString(self, Strings.textEmpty, this.originX + this.panelWidth / 2,
							this.originY + this.panelHeight / 2 - 10, 2);
					return;
				}
			}
			this.debugStep = 4;
			for (int i = 0, len = goods.length; i < len; ++i) {
				int iconX1 = this.originX + 26;
				int iconY1 = this.originY + i * this.rowHeight;
				int iconWidth1 = this.panelWidth - 26;
				int iconHeight1 = this.rowHeight - 1;
				int x = this.originX;
				int y = this.originY + i * this.rowHeight;
				int w = 24;
				int h = this.rowHeight - 1;
				// A row is drawn when its shifted top lies between one row above the panel and the
				// panel bottom. With originY 40, rowHeight 25, panelHeight 100 and scrollOffset
				// 60, rows 2 to 6 are drawn.
				if (iconY1 - this.scrollOffset <= this.originY + this.panelHeight
						&& iconY1 - this.scrollOffset >= this.originY - this.rowHeight) {
					self.setColor((i == this.selectedRow) ? 16383818 : 15196114);
					self.fillRect(iconX1, iconY1, iconWidth1, iconHeight1);
					self.setColor((i == this.selectedRow) ? 9541120 : 9993045);
					self.fillRect(x, y, w, h);
					InventoryItem good = goods[i];
					this.debugStep = i + 5;
					if (good != null) {
						String text1 = "";
						if (good.effects != null) {
							for (int j = 0; j < good.effects.length; ++j) {
								// Only the amount of the last effect of kind 72 is shown, as "
								// [+n]".
								if (good.effects[j].kind.id == 72) {
									text1 = new StringBuffer().append(" [+").append(good.effects[j].value)
											.append("]").toString();
								}
							}
						}
						if (good.protectedFlag != 0 && this.mode == 2 && this.selectedIndex <= 3
								&& !this.equals(Game.partnerMenu)) {
							Fonts.fontHighlight.drawString(self,
									new StringBuffer().append(good.template.name).append(text1).toString(), iconX1 + 5,
									iconY1 + 1, 0);
						} else {
							Fonts.fontText.drawString(self,
									new StringBuffer().append(good.template.name).append(text1).toString(), iconX1 + 5,
									iconY1 + 1, 0);
						}
						String text2 = "";
						if (good.effects != null && good.effects.length > 0) {
							// Effects of kind 102 and 107 are never described in the second line.
							if (good.effects[0] != null && good.effects[0].kind.id != 102
									&& good.effects[0].kind.id != 107) {
								text2 = new StringBuffer().append(text2).append(good.effects[0].describe())
										.toString();
							}
							Fonts f = Fonts.fontNormal;
							// Negative durability dims the text, except for category 5.
							if (good.durability < 0 && good.template.category != 5) {
								f = Fonts.fontDim;
							}
							if (this.mode == 2 && good.effects.length > 1 && good.actionType != -1) {
								text2 = new StringBuffer().append(text2).toString();
							}
							// In mode 2 the effect line is only drawn for actionType 0 or 1.
							if (this.mode != 2 || (this.mode == 2 && good.actionType <= 1)) {
								f.drawString(self, text2, iconX1 + 5, iconY1 + 11, 0);
							}
						}
						if (good.price > 0) {
							// The price, arrow and diamond figures all share the same right-hand
							// spot.
							Cache.drawSprite(self, good.priceIcon, iconX1 + iconWidth1 - 7, iconY1 + 9, 0, 3);
							Fonts.fontBold.drawString(self,
									Geometry.formatShort(good.price), iconX1 + iconWidth1 - 15, iconY1 + 1, 1);
						}
						if (good.arrowCount != 0 || good.diamondCount != 0) {
							// Outside mode 2 counts use the short format, and only when expiry is
							// 0. Mode 2 with categories 0 to 3 uses the full format instead.
							if (this.mode != 2 && good.expiry == 0L) {
								if (good.arrowCount > 0) {
									self.drawImage(MenuScreen.arrowIcon, iconX1 + iconWidth1 - 7, iconY1 + 7, 3);
									Fonts.fontNumber.drawString(self, Geometry.formatShort(good.arrowCount),
											iconX1 + iconWidth1 - 15, iconY1 + 1, 1);
								}
								if (good.diamondCount > 0) {
									self.drawImage(MenuScreen.diamondIcon, iconX1 + iconWidth1 - 7, iconY1 + 7, 3);
									Fonts.fontHighlight.drawString(self, Geometry.formatShort(good.diamondCount),
											iconX1 + iconWidth1 - 15, iconY1 + 1, 1);
								}
							}
							if (this.mode == 2 && this.selectedIndex <= 3 && !this.equals(Game.partnerMenu)) {
								if (good.arrowCount > 0) {
									self.drawImage(MenuScreen.arrowIcon, iconX1 + iconWidth1 - 7, iconY1 + 7, 3);
									Fonts.fontNumber.drawString(self, TextFormatter.formatNumber(good.arrowCount),
											iconX1 + iconWidth1 - 15, iconY1 + 1, 1);
								}
								if (good.diamondCount > 0) {
									self.drawImage(MenuScreen.diamondIcon, iconX1 + iconWidth1 - 7, iconY1 + 7, 3);
									Fonts.fontHighlight.drawString(self, TextFormatter.formatNumber(good.diamondCount),
											iconX1 + iconWidth1 - 15, iconY1 + 1, 1);
								}
							}
						}
						// With a stack count the icon moves 8 pixels left, from x + 12 to x + 4,
						// to make room for "xN".
						Cache.drawSprite(self, good.template.icon, x + 12
								- ((good.count > 1) ? 8 : 0), y + h / 2, 0, 3);
						if (good.count > 1) {
							Fonts.fontSmall.drawString(self, new StringBuffer().append("x").append(good.count)
									.toString(), x + 24 - 15, y + 6, 0);
						}
						// Blinks on 4 of every 10 frames (ticks 6 to 9).
						if (good.highlighted && Game.tickCount % 10 > 5) {
							self.drawImage(MenuScreen.cursorImage, x + 12, iconY1 + 19, 3);
						}
					}
					if (this.mode == 2) {
						this.debugStep = i + 6;
						if (this.equals(Game.partnerMenu) || this.selectedIndex == 4) {
							this.debugStep = i + 7;
							if (good != null && good.actionType != 0) {
								// actionType 1 is drawn as locked and 2 as unlocked. For the
								// price, arrowCount -1 means none, and the code then falls back to
								// diamondCount.
								if (good.actionType == 1) {
									Fonts.fontAccent.drawString(self, Strings.textLocked, iconX1 + iconWidth1 - 5,
											iconY1 + 1, 1);
									if (good.arrowCount != -1) {
										self.drawImage(MenuScreen.arrowIcon, iconX1 + iconWidth1 - 7, iconY1 + 19, 3);
										Fonts.fontNumber.drawString(self, TextFormatter.formatNumber(good.arrowCount),
												iconX1 + iconWidth1 - 15, iconY1 + 13, 1);
									} else if (good.diamondCount != -1) {
										self.drawImage(MenuScreen.frameImage, iconX1 + iconWidth1 - 7, iconY1 + 17,
												3);
										Fonts.fontGold.drawString(self, TextFormatter.formatNumber(good.diamondCount),
												iconX1 + iconWidth1 - 15, iconY1 + 11, 1);
									}
								} else if (good.actionType == 2) {
									Fonts.fontBold.drawString(self, Strings.textUnlocked, iconX1 + iconWidth1 - 5,
											iconY1 + 1, 1);
									if (good.arrowCount != -1) {
										self.drawImage(MenuScreen.arrowIcon, iconX1 + iconWidth1 - 7, iconY1 + 17, 3);
										Fonts.fontNumber.drawString(self, TextFormatter.formatNumber(good.arrowCount),
												iconX1 + iconWidth1 - 15, iconY1 + 11, 1);
									} else if (good.diamondCount != -1) {
										self.drawImage(MenuScreen.frameImage, iconX1 + iconWidth1 - 7, iconY1 + 17,
												3);
										Fonts.fontGold.drawString(self, TextFormatter.formatNumber(good.diamondCount),
												iconX1 + iconWidth1 - 15, iconY1 + 11, 1);
									}
								}
							}
						}
					}
					this.debugStep = 7;
				}
			}
			this.debugStep = 8;
			this.paintScrollArrows(self);
			this.debugStep = 9;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(new StringBuffer().append("tt >>:").append(this.debugStep).toString());
		}
	}

	private void paintLabels(GameGraphics self) {
		self.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		self.translate(0, -this.scrollOffset);
		for (int i = 0; i < this.labels.length; ++i) {
			int x = this.originX;
			int y = this.originY + i * this.rowHeight;
			int w = this.panelWidth - 1;
			int h = this.rowHeight - 1;
			if (y - this.scrollOffset <= this.originY + this.panelHeight
					&& y - this.scrollOffset >= this.originY - this.rowHeight) {
				self.setColor((i == this.selectedRow) ? 16383818 : 15196114);
				self.drawRect(x, y, w, h);
				Fonts.fontLabel.drawString(self, this.labels[i], this.originX + this.panelWidth / 2, y + 6, 2);
			}
		}
		this.paintScrollArrows(self);
	}

	/**
	 * Rows are the viewed player's worn items, then its skills. Index i past the items maps to
	 * emptySlots[i - goods.length].
	 */
	private void paintSlots(GameGraphics self) {
		self.setColor(16711680);
		self.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		self.translate(0, -this.scrollOffset);
		InventoryItem[] goods = Player.viewed().items;
		TextStyle[] emptySlots = Player.viewed().skills;
		// worn items come first, then the skills
		for (int i = 0, len = goods.length + emptySlots.length; i < len; ++i) {
			final boolean b = i < goods.length;
			final int goodIndex = i;
			final int emptyIndex = i - goods.length;
			final int iconX = this.originX + 36;
			final int iconY = this.originY + i * this.rowHeight;
			final int iconWidth = this.panelWidth - 36;
			final int iconHeight = this.rowHeight - 1;
			final int x = this.originX;
			final int y = this.originY + i * this.rowHeight;
			final int w = 34;
			final int h = this.rowHeight - 1;
			if (iconY - this.scrollOffset <= this.originY + this.panelHeight
					&& iconY - this.scrollOffset >= this.originY - this.rowHeight) {
				final InventoryItem good = b ? goods[goodIndex] : null;
				self.setColor((i == this.selectedRow) ? 16383818 : (b ? 15196114 : 15723751));
				self.fillRect(iconX, iconY, iconWidth, iconHeight);
				self.setColor((i == this.selectedRow) ? 9541120 : (b ? 9993045 : 11837316));
				if (good != null) {
					// The first matching flag among 34, 35 and 36 picks entry 0, 1 or 2.
					// colorTable0 is used for the selected row and colorTable1 otherwise.
					if (good.hasFlag(34)) {
						self.setColor((i == this.selectedRow) ? MenuScreen.selectedTints[0] : MenuScreen.normalTints[0]);
					} else if (good.hasFlag(35)) {
						self.setColor((i == this.selectedRow) ? MenuScreen.selectedTints[1] : MenuScreen.normalTints[1]);
					} else if (good.hasFlag(36)) {
						self.setColor((i == this.selectedRow) ? MenuScreen.selectedTints[2] : MenuScreen.normalTints[2]);
					}
				}
				self.fillRect(x, y, w, h);
				// This reads the list type of Game.mainMenu, not this panel's own.
				if (good != null && good.marked && Game.mainMenu.listType == 12) {
					self.setColor((i == this.selectedRow) ? 7040779 : 6047789);
					self.fillRect(x, y, w, h);
				}
				if (good != null) {
					String text = "";
					if (good.effects != null) {
						for (int j = 0; j < good.effects.length; ++j) {
							if (good.effects[j].kind.id == 72) {
								text = new StringBuffer().append(" [+").append(good.effects[j].value).append("]")
										.toString();
							}
						}
					}
					Fonts.fontText.drawString(self, new StringBuffer().append(good.template.name).append(text)
							.toString(), iconX + 5, iconY + 1, 0);
					String text2 = "";
					if (good.effects != null) {
						if (good.effects.length > 0) {
							if (good.effects[0] != null && good.effects[0].kind.id != 102
									&& good.effects[0].kind.id != 107) {
								text2 = new StringBuffer().append(text2).append(good.effects[0].describe()).toString();
							}
						}
						Fonts f = Fonts.fontNormal;
						if (good.durability < 0 && good.template.category != 5) {
							f = Fonts.fontDim;
						}
						// Only the second effect is added after a comma. Any effects beyond it are
						// not shown.
						if (good.effects.length > 1) {
							for (int j = 1; j < 2; ++j) {
								if (good.effects[j] != null && good.effects[j].kind.id != 102
										&& good.effects[j].kind.id != 107) {
									text2 = new StringBuffer().append(text2).append(",")
											.append(good.effects[j].describe()).toString();
								}
							}
						}
						// The effect line is drawn only when effects is non-null, even if it ends
						// up empty.
						f.drawString(self, text2, iconX + 5, iconY + 11, 0);
					}
					Cache.drawSprite(self, good.template.icon, x + 17
							- ((good.count > 1) ? 8 : 0), y + h / 2, 0, 3);
					if (good.count > 1) {
						Fonts.fontSmall.drawString(self, new StringBuffer().append("x").append(good.count).toString(),
								x + 34 - 15, y + 6, 0);
					}
				} else if (!b) {
					final TextStyle emptySlot = emptySlots[emptyIndex];
					self.drawImage(Assets.emptySlotIcon, x + 17,
							y + h / 2, 3);
					// A skill row shows the skill's name and level over the slot frame. Otherwise it
					// shows the row's label with frame 0 of sprite 98.
					if (emptySlot.font != null) {
						Fonts.fontNormal.drawString(self, emptySlot.font.name, iconX + 5, iconY + 1, 0);
						Fonts.fontText.drawString(self, new StringBuffer()
								.append(Strings.skillLevelLabel).append(": ").append(emptySlot.level).toString(), iconX + 5, iconY + 11, 0);
						Cache.drawSprite(self, emptySlot.font.icon, x + 17,
								y + h / 2, 0, 3);
					} else {
						Fonts.fontText.drawString(self, emptySlot.label, iconX + 5, iconY + 5, 0);
						Cache.drawSprite(self, Assets.avatars[98].frames[0].spriteId, x + 17,
								y + h / 2, 0, 3);
					}
				}
			}
		}
		this.paintScrollArrows(self);
	}

	/**
	 * Resets translation to zero so the arrows are placed in panel coordinates. For that reason,
	 * every list painter calls this last.
	 */
	private void paintScrollArrows(GameGraphics self) {
		self.translate(-self.getTranslateX(), -self.getTranslateY());
		// The top arrow needs more than 24 pixels of scroll, or the active mode-2 menu with more
		// than one item in the selected category. In the second case both arrows always show.
		if ((this.scrollOffset > 24 && this.rowCount2 > 0)
				|| (this.equals(Game.mainMenu) && this.mode == 2 && this.itemCounts[this.selectedIndex] > 1)) {
			// Both arrows use the same 9x6 region of scrollArrows, with transform 1 at the top and
			// 0 at the bottom.
			self.drawRegion(ScrollArrow.arrowImage, 0, 0, 9, 6, 1,
					this.originX + this.panelWidth - 12, this.originY + 3, 0);
		}
		if ((this.scrollOffset < this.maxScroll && this.rowCount2 > 0)
				|| (this.equals(Game.mainMenu) && this.mode == 2 && this.itemCounts[this.selectedIndex] > 1)) {
			self.drawRegion(ScrollArrow.arrowImage, 0, 0, 9, 6, 0,
					this.originX + this.panelWidth - 12, this.originY + this.panelHeight - 8, 0);
		}
	}

	private void paintMenu(GameGraphics self) {
		self.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		self.translate(0, -this.scrollOffset);
		for (int i = 0; i < MenuScreen.menuLabels2.length; ++i) {
			int x = this.originX;
			int y = this.originY + i * this.rowHeight;
			int w = this.panelWidth - 1;
			int h = this.rowHeight - 1;
			if (y - this.scrollOffset <= this.originY + this.panelHeight
					&& y - this.scrollOffset >= this.originY - this.rowHeight) {
				self.setColor((i == this.selectedRow) ? 16383818 : 15196114);
				self.drawRect(x, y, w, h);
				Fonts.fontLabel.drawString(self, MenuScreen.menuLabels2[i], this.originX + this.panelWidth / 2,
						y + 6, 2);
				// blink a marker while any notice entry is still unread
				if (MenuScreen.menuLabels2[i].equals(Strings.labelNotice)) {
					// At most one marker is drawn: it appears if any entry is still disabled, and
					// the loop stops at the first one.
					for (int j = 0; j < MenuScreen.emptyList.size(); ++j) {
						if (!((TextEntry) MenuScreen.emptyList.elementAt(j)).enabled) {
							// Blinks on 9 of every 20 frames (ticks 11 to 19).
							if (Game.tickCount % 20 > 10) {
								self.drawImage(MenuScreen.cursorImage, x + 10,
										y + 10, 3);
							}
							break;
						}
					}
				}
			}
		}
		this.paintScrollArrows(self);
	}

	private void paintHeaders(GameGraphics self) {
		self.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		self.translate(0, -this.scrollOffset);
		for (int i = 0; i < MenuScreen.defaultNames.length; ++i) {
			// Headers use a fixed 15-pixel spacing, but the visibility test still allows one
			// rowHeight above the panel.
			int y = this.originY + i * 15;
			if (y - this.scrollOffset <= this.originY + this.panelHeight
					&& y - this.scrollOffset >= this.originY - this.rowHeight) {
				Fonts.fontLabel.drawString(self, MenuScreen.defaultNames[i], this.originX + 5, y + 6, 0);
			}
		}
		this.paintScrollArrows(self);
	}

	private void paintEntries(GameGraphics self) {
		self.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		self.translate(0, -this.scrollOffset);
		for (int i = 0; i < MenuScreen.emptyList.size(); ++i) {
			TextEntry textAttr = (TextEntry) MenuScreen.emptyList.elementAt(i);
			int x = this.originX;
			int y = this.originY + i * this.rowHeight;
			int w = this.panelWidth - 1;
			int h = this.rowHeight - 1;
			if (y - this.scrollOffset <= this.originY + this.panelHeight
					&& y - this.scrollOffset >= this.originY - this.rowHeight) {
				self.setColor((i == this.selectedRow) ? 16383818 : 15196114);
				self.drawRect(x, y, w, h);
				Fonts.fontLabel.drawString(self, textAttr.title, this.originX + this.panelWidth / 2, y + 6,
						2);
				// Each entry that is still disabled blinks its own marker, in step with the notice
				// marker in the menu.
				if (!textAttr.enabled && Game.tickCount % 20 > 10) {
					self.drawImage(MenuScreen.cursorImage, x + 10, y + 10,
							3);
				}
			}
		}
		this.paintScrollArrows(self);
	}

	// Rows 0-4 are upgrades, row 5 holds the description text, the rest are skills
	private void drawStatsRows(GameGraphics g) {
		g.setColor((0xff << 16) | (0 << 8) | 0);
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		// Draws ll + 6 rows: rows 0-4 are upgrades, row 5 is the description, and row i from 6 on
		// shows catalog entry i - 6.
		int ll = GameState.getInstance().catalog.entries.length;
		for (int i = 0; i < ll + 6; i++) {
			int xx = originX + 30;
			int yy = originY + i * rowHeight;
			int w = panelWidth - 30;
			int h = rowHeight - 1;

			int x = originX;
			int y = originY + i * rowHeight;
			// The context is translated by -scrollOffset, so the row's screen top is yy -
			// scrollOffset. Rows below the panel, or more than one row above it, are skipped. For
			// example, with originY 40, rowHeight 24 and scrollOffset 48, row 0 lands at -8 (under
			// 16, skipped) and row 1 at 16 (drawn).
			if (yy - scrollOffset > originY + panelHeight
					|| yy - scrollOffset < originY - rowHeight)
				continue;

			g.setColor((i == selectedRow ? 0xf9ff4a : 0xe7dfd2));

			// The description row gets its own tint so it stands apart from the upgrade and skill
			// rows.
			if (i == 5)
				g.setColor((i == selectedRow ? 0xfffb84 : 0xffd084));
			g.fillRowRect(xx, yy, w, h);
			g.drawImage(Assets.rowFrame, x, y, 0);

			if (i == 0) {
				Cache.drawSprite(g, 567, x + 4, y + 4, 0, 0);
				String title = Strings.firstUpgradeTitle + " " + Strings.levelLabel + ": "
						+ TextFormatter.formatNumber((long) GameState.getInstance().firstUpgradeLevel);
				Fonts.titleFont.drawString(g, title, xx + 5, yy + 3, 0);
				Fonts.textFont.drawString(g,
						TextFormatter.formatNumber((long) (GameState.getInstance().firstUpgradeLevel + 1000))
								+ " " + Strings.currencyName + ": " + Strings.detailLabel + " "
								+ GameState.getInstance().firstUpgradeDetail, xx + 5, yy + 15, 0);
			}
			if (i == 1) {
				Cache.drawSprite(g, 569, x + 4, y + 4, 0, 0);
				String title = Strings.secondUpgradeTitle + " " + Strings.levelLabel + ": "
						+ TextFormatter.formatNumber((long) GameState.getInstance().secondUpgradeLevel);
				Fonts.titleFont.drawString(g, title, xx + 5, yy + 3, 0);
				Fonts.textFont.drawString(g,
						TextFormatter.formatNumber((long) (GameState.getInstance().secondUpgradeLevel + 1000))
								+ " " + Strings.currencyName + ": " + Strings.detailLabel + " "
								+ GameState.getInstance().secondUpgradeDetail, xx + 5, yy + 15, 0);
			}
			if (i == 2) {
				Cache.drawSprite(g, 568, x + 4, y + 4, 0, 0);
				String title = Strings.thirdUpgradeTitle + " " + Strings.levelLabel + ": "
						+ TextFormatter.formatNumber((long) GameState.getInstance().thirdUpgradeLevel);
				Fonts.titleFont.drawString(g, title, xx + 5, yy + 3, 0);
				Fonts.textFont.drawString(g,
						TextFormatter.formatNumber((long) (GameState.getInstance().thirdUpgradeLevel * Player.current().defenseCostFactor))
								+ " " + Strings.currencyName + ": " + Strings.detailLabel + " "
								+ GameState.getInstance().thirdUpgradeDetail, xx + 5, yy + 15, 0);
			}
			if (i == 3) {
				Cache.drawSprite(g, 721, x + 4, y + 4, 0, 0);
				String title = Strings.fourthUpgradeTitle + " " + Strings.levelLabel + ": "
						+ TextFormatter.formatNumber((long) GameState.getInstance().fourthUpgradeLevel);
				Fonts.titleFont.drawString(g, title, xx + 5, yy + 3, 0);
				Fonts.textFont.drawString(g,
						TextFormatter.formatNumber((long) (500000 + GameState.getInstance().fourthUpgradeLevel * 100000))
								+ " " + Strings.currencyName + ": " + Strings.detailLabel + " "
								+ GameState.getInstance().fourthUpgradeDetail, xx + 5, yy + 15, 0);
			}
			if (i == 4) {
				Cache.drawSprite(g, 719, x + 4, y + 4, 0, 0);
				String status = Strings.percentUpgradeTitle + " " + Strings.levelLabel + ": "
						+ GameState.getInstance().percentUpgradeLevel + "%";

				// Cost per level; levels past the table use the last entry
				long[] expArr = { 50000000l, 250000000l, 1250000000l, 5000000000l,
						15000000000l, 45000000000l, 90000000000l, 180000000000l };
				int ii = GameState.getInstance().percentUpgradeLevel;
				// Clamping keeps the index inside the table. Level 10 reads index 7, so the cost
				// is 180000000000.
				if (ii > expArr.length - 1)
					ii = expArr.length - 1;
				long nextLevel = expArr[ii];

				Fonts.titleFont.drawString(g, status, xx + 5, yy + 3, 0);
				Fonts.textFont.drawString(g,
						TextFormatter.formatNumber(nextLevel) + " " + Strings.currencyName + ": "
								+ Strings.detailLabel + " " + GameState.getInstance().percentUpgradeDetail,
						xx + 5, yy + 15, 0);
			}
			if (i == 5) {
				if (defaultName != null) {
					Cache.drawSprite(g, descriptionIcon, x + 4, y + 4, 0, 0);
					// The description wraps at 120 px, and the lines are drawn 12 px apart.
					String[] ms = Fonts.wrapFont.wrap(defaultName,
							120);
					for (int j = 0; j < ms.length; j++) {
						Fonts.textFont.drawString(g, ms[j],
								xx + 5,
								yy + 3 + j * 12, 0);
					}
				} else {
					Fonts.textFont.drawString(g, "", xx + 5,
							yy + 9, 0);
				}
			}

			if (i >= 6) {
				Font dlist = GameState.getInstance().catalog.entries[i - 6];
				Cache.drawSprite(g, dlist.icon, x + 4, y + 4, 0, 0);
				TextStyle mStyle = GameState.getInstance().getProgress(
						dlist);
				// A null progress means the skill is not learned yet. It is drawn dimmed and shows
				// the cost of levels[0].
				if (mStyle != null) {
					Fonts.titleFont.drawString(g, dlist.name,
							xx + 5, yy + 3, 0);
					Fonts.infoFont.drawString(g, Strings.skillLevelLabel + ": "
							+ mStyle.level, xx + w - 5,
							yy + 3, 1);
					if (mStyle.level == dlist.maxLevel) {
						Fonts.textFont.drawString(g, Strings.maxLevelText, xx + 5,
								yy + 15, 0);
					} else {
						// levels[k] holds the cost of reaching level k + 1, so the current level
						// indexes the next step. This requires levels.length >= maxLevel.
						TextStyle next = dlist.levels[mStyle.level];
						Fonts.textFont.drawString(g, Strings.skillLevelLabel + " "
								+ (mStyle.level + 1) + " " + Strings.nextCostLabel + " "
								+ TextFormatter.formatNumber(next.cost) + " "
								+ Strings.currencyName, xx + 5, yy + 15, 0);
					}
				} else {
					TextStyle first = dlist.levels[0];

					Fonts.dimTitleFont.drawString(g, dlist.name,
							xx + 5, yy + 3, 0);
					Fonts.textFont.drawString(g, Strings.learnPrefix + " " + TextFormatter.formatNumber(first.cost)
							+ " " + Strings.learnSuffix, xx + 5,
							yy + 15, 0);
				}
			}
		}
		paintScrollArrows(g);
	}

	private void drawNameRows(GameGraphics g) {
		g.setColor((0xff << 16) | (0 << 8) | 0);
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		// itemDescriptions must be at least as long as buttonLabels. Text is placed at x = 5
		// whatever originX is.
		for (int i = 0; i < buttonLabels.length; i++) {
			int x = originX;
			int y = originY + i * rowHeight;
			int w = panelWidth;
			int h = rowHeight - 1;
			if (y - scrollOffset > originY + panelHeight
					|| y - scrollOffset < originY - rowHeight)
				continue;
			g.setColor((i == selectedRow ? 0xf9ff4a : 0xe7dfd2));
			g.fillRowRect(x, y, w, h);
			Fonts.titleFont.drawString(g, buttonLabels[i],
					x - originX + 5, y + 1, 0);
			Fonts.smallFont.drawString(g, itemDescriptions[i],
					x - originX + 5, y + 11, 0);
		}
		paintScrollArrows(g);
	}

	private void drawOptionRows(GameGraphics g) {
		g.setColor((0xff << 16) | (0 << 8) | 0);
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		String[] title = OptionLabels.names;
		String[] values = OptionLabels.values;

		// Rows follow values.length, so names needs at least as many entries. The value is
		// right-aligned 2 px inside the row.
		for (int i = 0; i < values.length; i++) {
			int startX = originX;
			int x = originX;
			int y = originY + i * rowHeight;
			int w = panelWidth;
			int h = (rowHeight - 1);
			if (y - scrollOffset > originY + panelHeight
					|| y - scrollOffset < originY - rowHeight)
				continue;
			g.setColor((i == selectedRow ? 0xf9ff4a : 0xe7dfd2));
			g.fillRect(startX, y, w, h);
			Fonts.smallFont
					.drawString(g, title[i] + "",
							x + 5, y + 6, 0);
			Fonts.smallFont.drawString(g, values[i],
					startX + w - 2, y + 6, 1);
		}
		paintScrollArrows(g);
	}

	private void drawRankingRows(GameGraphics g) {
		g.setColor((0xff << 16) | (0 << 8) | 0);
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		int[] ranking = Assets.getRanking().rankValues;
		int[] rankingType = Assets.getRanking().rankTypes;

		for (int i = 0; i < rankingType.length; i++) {
			int x = originX + 36;
			int y = originY + i * rowHeight;
			int w = panelWidth - 36;
			int h = (rowHeight - 1);

			int x2 = originX;
			int y2 = originY + i * rowHeight;
			int h2 = rowHeight - 1;
			if (y - scrollOffset > originY + panelHeight
					|| y - scrollOffset < originY - rowHeight)
				continue;
			g.setColor((i == selectedRow ? 0xf9ff4a : 0xe7dfd2));
			g.fillRect(x, y, w, h);

			// Left box is tinted by the ranking type
			g.setColor(colorTable2[rankingType[i]]);
			g.fillRect(x2, y2, 34, h2);
			// A rank value of -1 hides the rank number and the score. Type 1 uses the small font,
			// and every other type uses the number font.
			if (ranking[i] != -1) {
				if (rankingType[i] + -1 != 0) {
					Fonts.numberFont.drawString(g, ranking[i]
							+ "", x2 + 17, y + 6, 2);
				} else {
					Fonts.smallFont.drawString(g, ranking[i]
							+ "", x2 + 17, y + 6, 2);
				}
				Fonts.textFont.drawString(g, Assets.getRanking().rankScores[i]
						+ "/" + Assets.getRanking().rankScoreLimits[i], x + 5, y + 6, 0);
			}
			// The second label and position are drawn whenever the first label is present.
			if (Assets.getRanking().firstRankLabels[i] != null) {
				Fonts.smallFont.drawString(g, Assets.getRanking().firstRankLabels[i]
						+ "(Top " + Assets.getRanking().firstRankPositions[i] + ")", x + w - 2, y + 1, 1);
				Fonts.smallFont.drawString(g, Assets.getRanking().secondRankLabels[i]
						+ "(Top " + Assets.getRanking().secondRankPositions[i] + ")", x + w - 2, y + 11, 1);
			}
		}
		paintScrollArrows(g);
	}

	private void drawTabRows(GameGraphics g) {
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		g.setColor(0);
		// With no rows, this returns before the scroll arrows are painted, but the translation
		// already applied stays in effect.
		if (rowCount2 == 0)
			return;

		// Only the rows inside the visible area are drawn
		int last = (scrollOffset + panelHeight) / 24 + 1;
		if (last < (panelHeight / 24 + 1))
			last = panelHeight / 24 + 1;
		if (last > rowCount2)
			last = rowCount2;
		int first = scrollOffset / 24;
		if (first >= last)
			first = last - 1;
		if (first < 0)
			first = 0;

		for (int i = first; i < last; i++) {
			int x = originX;
			int y = originY + i * rowHeight;
			int h = rowHeight - 1;

			int x2 = this.originX + 24;
			int y2 = originY + i * rowHeight;
			int w2 = panelWidth - 24;
			int h2 = rowHeight - 1;

			g.setColor((i == selectedRow ? 0xf9ff4a : 0xe7dfd2));
			g.fillRect(x2, y2, w2, h2);

			g.setColor((i == selectedRow ? 0x919600 : 0x987b55));
			g.fillRect(x, y, 24, h);

			// tabIcons and tabTexts are both indexed by selectedIndex, then by row. They need at
			// least rowCount2 entries for that index.
			Cache.drawSprite(g, GameState.getInstance().tabIcons[selectedIndex][i], x + 12,
					y + h / 2, 0, 3);

			String[] mStr = Fonts.smallFont.wrap(
					GameState.getInstance().tabTexts[selectedIndex][i], 140);
			for (int j = 0; j < mStr.length; j++) {
				Fonts.smallFont.drawString(g, mStr[j], x2 + 5,
						y2 + 1 + j * 11, 0);
			}
		}
		paintScrollArrows(g);
	}

	private void drawItemRows(GameGraphics g) {
		g.setColor((0xff << 16) | (0 << 8) | 0);
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		// The storage tab's rows: the list its handler (showItemOptions) takes items from.
		InventoryItem[] mItem = Player.current().storage;

		int ll = mItem.length;

		for (int i = 0; i < ll; i++) {
			int startX = originX + 36;
			int startY = originY + i * rowHeight;
			int endX = panelWidth - 36;
			int endY = rowHeight - 1;

			int slotX = originX;
			int slotY = originY + i * rowHeight;
			int slotW = 34;
			int slotH = rowHeight - 1;
			if (startY - scrollOffset > originY + panelHeight
					|| startY - scrollOffset < originY - rowHeight)
				continue;
			g.setColor((i == selectedRow ? 0xf9ff4a : 0xe7dfd2));
			g.fillRect(startX, startY, endX, endY);

			InventoryItem item = mItem[i];
			g.setColor((i == selectedRow ? 0x919600 : 0x987b55));
			// A null slot keeps the plain tint. Otherwise flag 34 is checked first, then 35, then
			// 36, and only the first match tints the slot.
			if (item != null) {
				if (item.hasFlag(34)) {
					g.setColor((i == selectedRow ? selectedTints[0]
							: normalTints[0]));
				} else if (item.hasFlag(35)) {
					g.setColor((i == selectedRow ? selectedTints[1]
							: normalTints[1]));
				} else if (item.hasFlag(36)) {
					g.setColor((i == selectedRow ? selectedTints[2]
							: normalTints[2]));
				}
			}
			g.fillRect(slotX, slotY, slotW, slotH);

			if (item != null) {
				String itemname = item.template.name;

				String equipStatus = "";
				if (item.effects != null) {
					// If several attributes have type id 72, the last one wins. It is drawn as a
					// prefix before the name.
					for (int x = 0; x < item.effects.length; x++) {
						if (item.effects[x] != null
								&& item.effects[x].kind.id == 72)
							equipStatus = " [" + item.effects[x].describe() + "]";
					}
				}

				Fonts.textFont.drawString(g, equipStatus + itemname,
						startX + 5, startY + 1, 0);

				itemname = "";
				if (item.effects != null) {
					// attributes[0] is always listed. Later attributes skip nulls and type ids 102
					// and 107 and are joined with commas.
					if (item.effects.length > 0 && item.effects[0] != null)
						itemname += item.effects[0].describe();

					Fonts smlfont = Fonts.infoFont;
					// An item whose timeLeft is negative is shown in the alert font, unless its
					// category is 5.
					if (item.timeLeft < 0 && item.template.category != 5) {
						smlfont = Fonts.alertFont;
					}

					if (item.effects.length > 1) {
						for (int x = 1; x < item.effects.length; x++) {
							if (item.effects[x] == null)
								continue;
							if (item.effects[x].kind.id == 102
									|| item.effects[x].kind.id == 107)
								continue;
							itemname += "," + item.effects[x].describe();
						}
					}

					smlfont.drawString(g, itemname, startX + 5,
							startY + 11, 0);
				}
				Cache.drawSprite(
						g,
						item.template.icon,
						originX + 17
								- (item.count > 1 ? 8 : 0),
						slotY + slotH / 2, 0, 3);
				if (item.count > 1) {
					Fonts.numberFont.drawString(g, "x" + item.count,
							originX + 34 - 15, slotY + 6, 0);
				}
			}
		}
		paintScrollArrows(g);
	}

	// The first two rows are not list entries
	private Equipment getSelectedMember() {
		if (selectedRow < 2)
			return null;
		int listSize = (activeMenu2 != null ? activeMenu2.size() : entryList.size());
		if (selectedRow > listSize + 1)
			return null;
		if (activeMenu2 != null)
			return (Equipment) activeMenu2.elementAt(selectedRow - 2);
		else
			return (Equipment) entryList.elementAt(selectedRow - 2);
	}

	private Listener getSelectedPage() {
		if (selectedRow < 2)
			return null;
		// Same mapping as getSelectedMember: rows 0 and 1 return null.
		if (selectedRow > Listener.list.size() + 1)
			return null;
		return (Listener) Listener.list.elementAt(selectedRow - 2);
	}

	private ItemData getSelectedContact() {
		if (selectedRow < 2)
			return null;
		// Same mapping: rows 0 and 1 return null, and index k returns cards[k - 2].
		if (selectedRow > cards.length + 1)
			return null;
		return cards[selectedRow - 2];
	}

	private void drawEffectRows(GameGraphics g) {
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		g.setColor(0);

		// When the list is empty, the message is centred in the panel and shifted 24 px down,
		// below the header row.
		if (chatList.size() == 0) {
			Fonts.textFont.drawString(g, Strings.emptyListText,
					originX + panelWidth / 2, originY + panelHeight / 2
							- Fonts.wrapFont.getHeight() / 2 + 24, 2);
		}

		for (int i = 0; i < rowCount2; i++) {
			int x = originX;
			int y = originY + i * rowHeight;
			int h = rowHeight - 1;

			int x2 = this.originX + 24;
			int y2 = originY + i * rowHeight;
			int w2 = panelWidth - 24;
			int h2 = rowHeight - 1;

			// Row 0 is the toggle header, and row i is chatList element i - 1, so rowCount2 is
			// expected to be at most chatList.size() + 1.
			if (i == 0) {
				// Header row with the toggle button
				g.setColor(0xe7dfd2);

				g.fillRect(x, y2, panelWidth, h2);
				g.drawImage(
						(i == selectedRow ? Assets.buttonSelected
								: Assets.buttonNormal),
						this.originX + panelWidth - 5, y2 + 2, Anchor.TOP_RIGHT);
				Fonts smlfont = (i == selectedRow ? Fonts.selectedFont : Fonts.plainFont);

				smlfont.drawString(g, Strings.toggleLabel,
						this.originX + panelWidth - 22,
						y2 + 7, 2);
				String ss = this.chatVisible ? Strings.enabledText : Strings.disabledText;
				Fonts.smallFont.drawString(g, ss,
						this.originX + 5, y2 + h2 / 2 - 4, 0);
			} else {
				g.setColor((i == selectedRow ? 0xf9ff4a : 0xe7dfd2));
				g.fillRect(x2, y2, w2, h2);

				g.setColor((i == selectedRow ? 0x919600 : 0x987b55));
				g.fillRect(x, y, 24, h);

				ChatLine line = (ChatLine) chatList
						.elementAt(i - 1);
				Avatar mSkin = Assets.avatars[line.sender.avatarId];
				Cache.drawSprite(g, mSkin.frames[Player.avatarLayout[0][0][0]].spriteId,
						originX + mSkin.frames[Player.avatarLayout[0][0][0]].offsetX,
						y + 3 + mSkin.frames[Player.avatarLayout[0][0][0]].offsetY, 0,
						0);

				// Clip coordinates are translated too. Adding scrollOffset gives back the same
				// screen rectangle that was set before the translate.
				g.setClip(originX, originY + scrollOffset, panelWidth,
						panelHeight);

				Fonts.selectedFont.drawString(g, line.sender.name,
						x2 + 5, y2, 0);

				if (!line.marked) {
					// Only the third "|" field is shown, so line.data must hold at least three
					// fields. Marked lines use the alert font.
					String[] dataSet = Formatter.split(
							line.text, "|", 0);

					Fonts.infoFont.drawString(g, dataSet[2],
							x2 + 5, y2 + 11, 0);
				} else {
					String[] dataSet = Formatter.split(
							line.text, "|", 0);

					Fonts.alertFont.drawString(g, dataSet[2],
							x2 + 5, y2 + 11, 0);
				}
			}
		}
		paintScrollArrows(g);
	}

	private void drawInventoryRows(GameGraphics g) {
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		g.setColor(0);

		for (int i = 0; i < rowCount2; i++) {
			int startX = originX + 26;
			int startY = originY + i * rowHeight;
			int endX = panelWidth - 26;
			int endY = rowHeight - 1;

			int slotX = originX;
			int slotY = originY + i * rowHeight;
			int slotW = 24;
			int slotH = rowHeight - 1;

			if (startY - scrollOffset > originY + panelHeight
					|| startY - scrollOffset < originY - rowHeight)
				continue;

			g.setColor((i == selectedRow ? 0xf9ff4a : 0xe7dfd2));
			g.fillRect(startX, startY, endX, endY);

			g.setColor((i == selectedRow ? 0x919600 : 0x987b55));
			g.fillRect(slotX, slotY, slotW, slotH);

			InventoryItem item = null;

			// Row i reads flagList element i, so rowCount2 must not exceed flagList.size().
			item = (InventoryItem) flagList.elementAt(i);

			if (item != null) {
				Fonts.textFont.drawString(g, item.template.name, startX + 5,
						startY + 1, 0);

				String extra = "";
				if (item.effects != null
						&& item.effects.length > 0) {
					if (item.effects[0] != null) {
						// A first attribute with type id 102 or 107 leaves the line empty.
						if (item.effects[0].kind.id != 102
								&& item.effects[0].kind.id != 107)
							extra += item.effects[0].describe();
					}
					Fonts.infoFont.drawString(g, extra,
							startX + 5, startY + 11, 0);
				}
				Cache.drawSprite(
							g,
							item.template.icon,
							slotX
									+ slotW
									/ 2
									- (item.count > 1 ? 8 : 0),
							slotY + slotH / 2, 0, 3);
			}
		}
		paintScrollArrows(g);
	}

    // Draws item slots from dropList
    private void drawItemSlots(GameGraphics gfx) {
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        // Rows are laid out at unscrolled positions; this translate scrolls them.
        gfx.translate(0, -scrollOffset);
        gfx.setColor(0);

        if (rowCount2 == 0) {
            Fonts.normal.drawString(gfx, Strings.noItems, originX + panelWidth / 2,
                originY + panelHeight / 2 - Fonts.large.getHeight() / 2, 2);
            return;
        }

        // Rows read dropList directly by row index, so it must hold at least rowCount2 entries.
        for (int row = 0; row < rowCount2; row++) {
            int rowX = originX;
            int rowY = originY + row * rowHeight;
            // Row height minus one leaves a 1 px gap between rows.
            int rowH = rowHeight - 1;

            // Each row has a 24 px icon column on the left and the text slot after it.
            int slotX = originX + 24;
            int slotY = originY + row * rowHeight;
            int slotW = panelWidth - 24;
            int slotH = rowHeight - 1;

            // Draw slot background
            gfx.setColor(row == selectedRow ? 0xF9FF4A : 0xE7DFD2);
            gfx.fillRect(slotX, slotY, slotW, slotH);

            // Draw icon background
            gfx.setColor(row == selectedRow ? 0x919600 : 0x987B55);
            gfx.fillRect(rowX, rowY, 24, rowH);

            ChatLine chatLine = (ChatLine) dropList.elementAt(row);

            // Draw sprite icon
            Avatar avatar = Assets.avatars[chatLine.sender.avatarId];
            // The sprite icon is skipped while loadState is 7; the row text is still drawn.
            if (ImageLoader.loadState != 7) {
                int frame = Player.avatarLayout[0][0][0];
                Cache.drawSprite(gfx, avatar.frames[frame].spriteId,
                    rowX + avatar.frames[frame].offsetX,
                    rowY + 3 + avatar.frames[frame].offsetY, 0, 0);
            }

            // Clip set after translate is in translated coordinates, so adding scrollOffset keeps
            // the clip on the same screen area as the clip set at the top of the method. Without
            // it the clip would slide up by the scroll amount and cut off the lower rows.
            gfx.setClip(originX, originY + scrollOffset, panelWidth, panelHeight);

            if (chatLine.highlighted) {
                Fonts.gold.drawString(gfx, chatLine.sender.name, slotX + 5, slotY, 0);
                Fonts.small.drawString(gfx, chatLine.text, slotX + 5, slotY + 11, 0);
            } else {
                Fonts.plain.drawString(gfx, chatLine.sender.name, slotX + 5, slotY, 0);
                Fonts.plain.drawString(gfx, chatLine.text, slotX + 5, slotY + 11, 0);
            }
        }

        paintScrollArrows(gfx);
    }

    // Same slot layout as drawItemSlots, backed by friendList
    private void drawSecondarySlots(GameGraphics gfx) {
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        gfx.translate(0, -scrollOffset);
        gfx.setColor(0);

        if (rowCount2 == 0) {
            Fonts.normal.drawString(gfx, Strings.noEntries, originX + panelWidth / 2,
                originY + panelHeight / 2 - Fonts.large.getHeight() / 2, 2);
            return;
        }

        for (int row = 0; row < rowCount2; row++) {
            int rowX = originX;
            int rowY = originY + row * rowHeight;
            int rowH = rowHeight - 1;

            int slotX = originX + 24;
            int slotY = originY + row * rowHeight;
            int slotW = panelWidth - 24;
            int slotH = rowHeight - 1;

            gfx.setColor(row == selectedRow ? 0xF9FF4A : 0xE7DFD2);
            gfx.fillRect(slotX, slotY, slotW, slotH);
            gfx.setColor(row == selectedRow ? 0x919600 : 0x987B55);
            gfx.fillRect(rowX, rowY, 24, rowH);

            // friendList must hold at least rowCount2 entries.
            ChatLine chatLine = (ChatLine) friendList.elementAt(row);
            Avatar avatar = Assets.avatars[chatLine.sender.avatarId];
            if (ImageLoader.loadState != 7) {
                int frame = Player.avatarLayout[0][0][0];
                Cache.drawSprite(gfx, avatar.frames[frame].spriteId,
                    rowX + avatar.frames[frame].offsetX,
                    rowY + 3 + avatar.frames[frame].offsetY, 0, 0);
            }

            // Same as in drawItemSlots: adding scrollOffset cancels the earlier translate so the
            // clip stays on the panel's screen area.
            gfx.setClip(originX, originY + scrollOffset, panelWidth, panelHeight);
            if (chatLine.highlighted) {
                Fonts.gold.drawString(gfx, chatLine.sender.name, slotX + 5, slotY, 0);
                Fonts.small.drawString(gfx, chatLine.text, slotX + 5, slotY + 11, 0);
            } else {
                Fonts.plain.drawString(gfx, chatLine.sender.name, slotX + 5, slotY, 0);
                Fonts.plain.drawString(gfx, chatLine.text, slotX + 5, slotY + 11, 0);
            }
        }

        paintScrollArrows(gfx);
    }

    // Draws text entries from actions list
    private void drawTextRows(GameGraphics gfx) {
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        gfx.translate(0, -scrollOffset);

        for (int i = 0; i < actions.size(); i++) {
            int rowX = originX;
            int rowY = originY + i * rowHeight;
            int rowW = panelWidth - 1;
            int rowH = rowHeight - 1;

            // Same visibility test as drawGridTable: rows below the panel or more than one row
            // above it are skipped.
            if (rowY - scrollOffset > originY + panelHeight || rowY - scrollOffset < originY - rowHeight) {
                continue;
            }

            Button button = (Button) actions.elementAt(i);
            gfx.setColor(i == selectedRow ? 0xF9FF4A : 0xE7DFD2);
            gfx.fillRect(rowX, rowY, rowW, rowH);

            // A button without subtext gets a single line, centered lower in the row. Otherwise
            // its two lines sit at +1 and +11.
            if (button.subtext.equals("")) {
                Fonts.medium.drawString(gfx, button.text, originX + panelWidth / 2, rowY + 6, 2);
            } else {
                Fonts.medium.drawString(gfx, button.text, originX + panelWidth / 2, rowY + 1, 2);
                Fonts.medium.drawString(gfx, button.subtext, originX + panelWidth / 2, rowY + 11, 2);
            }
        }

        paintScrollArrows(gfx);
    }

    // Draws grid table layout
    private void drawGridTable(GameGraphics gfx) {
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        // anchorIndex scrolls the grid sideways. The vertical scroll uses scrollOffset, as in the
        // other panels.
        gfx.translate(-anchorIndex, -scrollOffset);
        gfx.setColor(0);

        int totalGridW = colWidth * activeMenus.length;
        // Centers the header columns. For example, colWidth 40 with 3 menus gives 120, and with
        // panelWidth 176 the first column starts at originX + 28.
        int gridStartX = originX + panelWidth / 2 - totalGridW / 2;

        // Draw empty state
        if (rowCount2 == 2) {
            Fonts.normal.drawString(gfx, inputText,
                originX + panelWidth / 2, originY + 24 + panelHeight / 2 - Fonts.large.getHeight() / 2, 2);
            if (editMode && entryList.size() == 1) {
                // Help lines are 12 px apart and centered as one block. For 4 lines the block
                // starts 24 px above the center point.
                for (int i = 0; i < Strings.helpLines.length; i++) {
                    Fonts.medium.drawString(gfx, Strings.helpLines[i],
                        originX + panelWidth / 2,
                        originY + 24 + panelHeight / 2 - Strings.helpLines.length * 12 / 2 + i * 12, 2);
                }
            }
        }

        for (int row = 0; row < rowCount2; row++) {
            int rowX = originX;
            int rowY = originY + row * rowHeight;
            int rowH = rowHeight - 1;

            int slotX = originX + 24;
            int slotY = originY + row * rowHeight;
            int slotW = panelWidth - 24;
            int slotH = rowHeight - 1;

            // Skips rows entirely outside the visible band. With originY 40, rowHeight 25,
            // panelHeight 100 and scrollOffset 50, row 0 (screen y -10) is skipped, row 1 (screen
            // y 15) is drawn partly, and row 7 (screen y 165) is skipped.
            if (slotY - scrollOffset > originY + panelHeight || slotY - scrollOffset < originY - rowHeight) {
                continue;
            }

            if (row == 0) {
                for (int col = 0; col < activeMenus.length; col++) {
                    int colX = gridStartX + col * colWidth;
                    int colY = slotY;
                    int colW = colWidth - 1;
                    int colH = 23;

                    // columnWidth is compared with a column index here. That header cell is
                    // highlighted only while row 0 is the selected row.
                    gfx.setColor((col == columnWidth && row == selectedRow) ? 0xF9FF4A : 0xEFECE7);
                    gfx.fillRect(colX, colY, colW, colH);

                    for (int line = 0; line < activeMenus[col].length; line++) {
                        Fonts.plain.drawString(gfx, activeMenus[col][line],
                            gridStartX + col * colWidth + colWidth / 2,
                            originY + line * 11, 2);
                    }
                }
            } else if (row == 1) {
                gfx.setColor((row == selectedRow) ? 0xF9FF4A : 0xE7DFD2);
                gfx.fillRect(originX, slotY, panelWidth, slotH);
                if (headerText != null) {
                    Fonts.medium.drawString(gfx, headerText, originX + panelWidth / 2, slotY + 6, 2);
                }
            } else if (emptyMode) {
                if (cards == null || cards.length == 0) {
                    continue;
                }
                gfx.setColor((row == selectedRow) ? 0xF9FF4A : 0xE7DFD2);
                gfx.fillRect(slotX, slotY, slotW, slotH);
                gfx.setColor((row == selectedRow) ? 0x919600 : 0x987B55);
                gfx.fillRect(rowX, rowY, 24, rowH);

                // Card rows read cards[row - 2], matching the two fixed rows above.
                if (TileTypes.contains(cards[row - 2].id)) {
                    if (TileTypes.lookup((byte) cards[row - 2].id).icons != null) {
                        Cache.drawSprite(gfx, TileTypes.lookup((byte) cards[row - 2].id).icons[0],
                            rowX + 12, rowY + rowH / 2, Anchor.CENTER);
                    }
                } else {
                    // An id not yet known to TileTypes is registered here without icons, so later
                    // frames take the contains branch and skip the icon until icons are set.
                    TileTypes tileEntry = new TileTypes();
                    tileEntry.id = cards[row - 2].id;
                    if (!TileTypes.contains(tileEntry.id)) {
                        TileTypes.register(tileEntry);
                    }
                }

                Fonts.green.drawString(gfx, cards[row - 2].title, slotX + 5, slotY, 0);
                Fonts.small.drawString(gfx, cards[row - 2].subtitle, slotX + 5, slotY + 11, 0);
                // The count/max text is right-aligned against the slot's right edge.
                Fonts.normal.drawString(gfx, cards[row - 2].count + "/" + cards[row - 2].max,
                    slotX + slotW - 5, slotY, 1);
            } else if (buyMode2) {
                gfx.setColor((row == selectedRow) ? 0xF9FF4A : 0xE7DFD2);
                gfx.fillRect(slotX, slotY, slotW, slotH);
                gfx.setColor((row == selectedRow) ? 0x919600 : 0x987B55);
                gfx.fillRect(rowX, rowY, 24, rowH);

                // activeMenu2, when non-null, takes precedence over entryList as the source of the
                // data rows.
                Equipment equip = (activeMenu2 != null) ? (Equipment) activeMenu2.elementAt(row - 2) : (Equipment) entryList.elementAt(row - 2);
                Avatar avatar = Assets.avatars[equip.avatarIndex];
                int frame = Player.avatarLayout[0][0][0];

                Cache.drawSprite(gfx, avatar.frames[frame].spriteId,
                    rowX + avatar.frames[frame].offsetX,
                    rowY + 3 + avatar.frames[frame].offsetY, 0, 0);

                Fonts font = Fonts.medium;
                // Kinds 0, 1 and 2 get red, gold and green; any other kind stays medium.
                if (equip.kind == 0) {
                    font = Fonts.red;
                } else if (equip.kind == 1) {
                    font = Fonts.gold;
                } else if (equip.kind == 2) {
                    font = Fonts.green;
                }

                font.drawString(gfx, equip.label, slotX + 5, slotY, 0);
                Fonts.small.drawString(gfx, Strings.quantityLabel + ": " + equip.name, slotX + 5, slotY + 11, 0);
                Cache.drawSprite(gfx, 7223, slotX + slotW - 7, slotY + 12, 0, 3);
                Fonts.normal.drawString(gfx, equip.value + "", slotX + slotW - 15, slotY + 6, 1);
            } else {
                // Rows fed by Listener.list are drawn only in edit mode and when that list is not
                // empty.
                if (!editMode || Listener.list.size() == 0) {
                    continue;
                }
                Listener listener = (Listener) Listener.list.elementAt(row - 2);
                // A row with options leaves its background unhighlighted. The selected option
                // button is highlighted instead, chosen by columnWidth.
                gfx.setColor((row == selectedRow && listener.options == null) ? 0xF9FF4A : 0xE7DFD2);
                gfx.fillRect(rowX, rowY, slotW + 24, slotH);
                listener.draw(gfx, rowX, rowY);

                if (listener.options != null) {
                    // Option buttons are 40 px wide and right-aligned with a 2 px margin. With 2
                    // options and panelWidth 176 they start at originX + 94, centered at +114 and
                    // +154.
                    int optionStartX = originX + panelWidth - 2 - listener.options.length * 40;
                    for (int opt = 0; opt < listener.options.length; opt++) {
                        if (opt == columnWidth && row == selectedRow) {
                            gfx.drawImage(Assets.selectedSlotImage, optionStartX + opt * 40 + 20, slotY + slotH / 2, Anchor.CENTER);
                            Fonts.green.drawString(gfx, listener.options[opt], optionStartX + opt * 40 + 20, slotY + 6, 2);
                        } else {
                            gfx.drawImage(Assets.slotImage, optionStartX + opt * 40 + 20, slotY + slotH / 2, Anchor.CENTER);
                            Fonts.medium.drawString(gfx, listener.options[opt], optionStartX + opt * 40 + 20, slotY + 6, 2);
                        }
                    }
                }
            }
        }

        paintScrollArrows(gfx);
    }

    // Draws player rows with invite/action slots
    private void drawPlayerRows(GameGraphics gfx) {
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        gfx.translate(0, -scrollOffset);
        gfx.setColor(0);

        if (rowCount2 == 0) {
            Fonts.normal.drawString(gfx, Strings.noParty, originX + panelWidth / 2,
                originY + panelHeight / 2 - Fonts.large.getHeight() / 2, 2);
            return;
        }

        if (Player.current().playerList == null) {
            return;
        }

        // Rows index playerList directly, so nothing is drawn unless the array length matches
        // rowCount2.
        if (Player.current().playerList.length != rowCount2) {
            return;
        }

        for (int i = 0; i < rowCount2; i++) {
            int rowX = originX;
            int rowY = originY + i * rowHeight;
            int rowW = panelWidth;
            int rowH = rowHeight - 1;

            Member member = Player.current().playerList[i];
            // The row fill is highlighted only for members whose invited and joined flags agree.
            // Joined, uninvited members show the selection on their action button instead.
            boolean showSelected = i == selectedRow && ((!member.invited && !member.joined) || (member.invited && member.joined));
            gfx.setColor(showSelected ? 0xF9FF4A : 0xE7DFD2);

            gfx.fillRect(rowX, rowY, rowW, rowH);

            if (member != null) {
                if (!member.joined) {
                    Fonts.large.drawString(gfx, member.name, rowX + 5, rowY, 0);
                    Fonts.bright.drawString(gfx, member.level + " " + Strings.unitLabel, rowX + rowW - 5, rowY, 1);
                    Fonts.dim.drawString(gfx, member.status, rowX + 5, rowY + 11, 0);
                } else if (member.joined && !member.invited) {
                    Fonts.large.drawString(gfx, member.name, rowX + 5, rowY, 0);
                    Fonts.small.drawString(gfx, Strings.ownedPrefix + member.level + " " + Strings.unitLabel, rowX + 5, rowY + 11, 0);

                    if (i == selectedRow) {
                        gfx.drawImage(Assets.selectedSlotImage, rowX + rowW - 20, rowY + rowH / 2, Anchor.CENTER);
                        Fonts.green.drawString(gfx, Strings.actionLabel, rowX + rowW - 20, rowY + 6, 2);
                    } else {
                        gfx.drawImage(Assets.slotImage, rowX + rowW - 20, rowY + rowH / 2, Anchor.CENTER);
                        Fonts.medium.drawString(gfx, Strings.actionLabel, rowX + rowW - 20, rowY + 6, 2);
                    }
                } else if (member.joined && member.invited) {
                    Fonts.bright.drawString(gfx, member.name, rowX + 5, rowY, 0);
                    Fonts.bright.drawString(gfx, member.status, rowX + 5, rowY + 11, 0);
                }
            }
        }

        paintScrollArrows(gfx);
    }

    // Draws combine item rows
    private void drawCombineRows(GameGraphics gfx) {
        gfx.setColor(0xff0000);
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        gfx.translate(0, -scrollOffset);

        if (combineItems.size() == 0) {
            if (emptyText != null) {
                // Empty-state lines are 14 px apart and centered as one block, shifted down 5 px.
                for (int i = 0; i < emptyText.length; i++) {
                    Fonts.medium.drawString(gfx, emptyText[i], originX + panelWidth / 2,
                        originY + panelHeight / 2 - emptyText.length * 14 / 2 + i * 14 + 5, 2);
                }
                return;
            }
            return;
        } else {
            // One extra row after the items holds the add button, at index combineItems.size(). An
            // empty list shows emptyText instead and no add row.
            for (int row = 0; row < combineItems.size() + 1; row++) {
                int rowX = originX + 36;
                int rowY = originY + row * rowHeight;
                int rowW = panelWidth - 36;
                int rowH = rowHeight - 1;

                int slotX = originX;
                int slotY = originY + row * rowHeight;
                int slotW = 34;
                int slotH = rowHeight - 1;

                if (rowY - scrollOffset > originY + panelHeight || rowY - scrollOffset < originY - rowHeight) {
                    continue;
                }

                if (row == combineItems.size()) {
                    if (combineItems.size() > 0) {
                        // The add row gets a filled highlight only while the game is not paused.
                        // The highlighted image also shows while paused if actionMode is 1.
                        if (!Game.paused && row == selectedRow) {
                            gfx.setColor(0xF9FF4A);
                            gfx.fillRect(slotX, rowY, panelWidth, rowH + 2);
                        }
                        if ((row == selectedRow && actionMode == 1) || (!Game.paused && row == selectedRow)) {
                            gfx.drawImage(Assets.addSelectedImage, originX + panelWidth / 2, rowY + rowH / 2 + 1, Anchor.CENTER);
                            Fonts.green.drawString(gfx, Strings.addLabel, originX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
                        } else {
                            gfx.drawImage(Assets.addImage, originX + panelWidth / 2, rowY + rowH / 2 + 1, Anchor.CENTER);
                            Fonts.medium.drawString(gfx, Strings.addLabel, originX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
                        }
                    }
                } else {
                    gfx.setColor(row == selectedRow ? 0xF9FF4A : 0xE7DFD2);
                    gfx.fillRect(rowX, rowY, rowW, rowH);
                    gfx.setColor(row == selectedRow ? 0x919600 : 0x987B55);

                    InventoryItem item;
                    if ((item = (InventoryItem) combineItems.elementAt(row)) != null) {
                        // The first matching flag of 34, 35 or 36 picks tint 0, 1 or 2.
                        // normalTints and selectedTints must each hold at least three entries.
                        if (item.hasFlag(34)) {
                            gfx.setColor(row == selectedRow ? selectedTints[0] : normalTints[0]);
                        } else if (item.hasFlag(35)) {
                            gfx.setColor(row == selectedRow ? selectedTints[1] : normalTints[1]);
                        } else if (item.hasFlag(36)) {
                            gfx.setColor(row == selectedRow ? selectedTints[2] : normalTints[2]);
                        }
                    }

                    gfx.fillRect(slotX, slotY, slotW, slotH);

                    if (item != null) {
                        String enchant = "";
                        if (item.effects != null) {
                            for (int i = 0; i < item.effects.length; i++) {
                                // The loop keeps going, so the last ability with stat 72 sets the
                                // suffix.
                                if (item.effects[i] != null && item.effects[i].kind.id == 72) {
                                    enchant = " [+" + item.effects[i].value + "]";
                                }
                            }
                        }

                        Fonts.normal.drawString(gfx, item.template.name + enchant, rowX + 5, rowY + 1, 0);
                        String abilityStr = "";

                        if (item.effects != null) {
                            // Abilities with stat 102 or 107 are left out of the description line.
                            if (item.effects.length > 0 && item.effects[0] != null && item.effects[0].kind.id != 102 && item.effects[0].kind.id != 107) {
                                abilityStr = abilityStr + item.effects[0].describe();
                            }

                            Fonts font = Fonts.small;
                            // Negative bonus dims the ability line, except for template type 5.
                            if (item.bonus < 0 && item.template.type != 5) {
                                font = Fonts.dim;
                            }

                            if (item.effects.length > 1) {
                                for (int i = 1; i < item.effects.length; i++) {
                                    if (item.effects[i] != null && item.effects[i].kind.id != 102 && item.effects[i].kind.id != 107) {
                                        abilityStr = abilityStr + "," + item.effects[i].describe();
                                    }
                                }
                            }

                            font.drawString(gfx, abilityStr, rowX + 5, rowY + 11, 0);
                        }

                        // The icon moves 8 px left when a count label is drawn beside it.
                        Cache.drawSprite(gfx, item.template.icon, slotX + 17 - (item.count > 1 ? 8 : 0), slotY + slotH / 2, 0, 3);
                        if (item.count > 1) {
                            Fonts.tiny.drawString(gfx, "x" + item.count, slotX + 34 - 15, slotY + 6, 0);
                        }
                    }
                }
            }
        }

        paintScrollArrows(gfx);
    }

    // Draws the equipped rows followed by the bag rows
    private void drawTradeRows(GameGraphics gfx) {
        gfx.setColor(0xff0000);
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        gfx.translate(0, -scrollOffset);

        InventoryItem[] backpack = Player.current().items;
        InventoryItem[] equipped = Player.current().bag;
        int totalItems = backpack.length + equipped.length;

        // Rows list the equipped items first, then the bag, as showItemActions numbers them. With
        // 10 equipped items, row 12 shows bag[2], and selectedRow uses the same numbering.
        for (int i = 0; i < totalItems; i++) {
            boolean isBackpack = i < backpack.length;
            int realIndex = i;
            int equippedIndex = i - backpack.length;

            int rowX = originX + 36;
            int rowY = originY + i * rowHeight;
            int rowW = panelWidth - 36;
            int rowH = rowHeight - 1;

            int slotX = originX;
            int slotY = originY + i * rowHeight;
            int slotW = 34;
            int slotH = rowHeight - 1;

            if (rowY - scrollOffset > originY + panelHeight || rowY - scrollOffset < originY - rowHeight) {
                continue;
            }

            InventoryItem item = isBackpack ? backpack[realIndex] : equipped[equippedIndex];
            // Bag rows use lighter unselected colors to set them apart from equipped rows.
            gfx.setColor((i == selectedRow) ? 0xF9FF4A : ((isBackpack) ? 0xE7DFD2 : 0xEFECE7));
            gfx.fillRect(rowX, rowY, rowW, rowH);

            gfx.setColor((i == selectedRow) ? 0x919600 : ((isBackpack) ? 0x987B55 : 0xB49F84));

            if (item != null) {
                if (item.hasFlag(34)) {
                    gfx.setColor(i == selectedRow ? selectedTints[0] : normalTints[0]);
                } else if (item.hasFlag(35)) {
                    gfx.setColor(i == selectedRow ? selectedTints[1] : normalTints[1]);
                } else if (item.hasFlag(36)) {
                    gfx.setColor(i == selectedRow ? selectedTints[2] : normalTints[2]);
                }
            }

            gfx.fillRect(slotX, slotY, slotW, slotH);

            // In mode 12 this overlay is painted over the flag tint for special items.
            if (item != null && item.special && Game.mainMenu.listType == 12) {
                gfx.setColor((i == selectedRow) ? 0x6B6F0B : 0x5C482D);
                gfx.fillRect(slotX, slotY, slotW, slotH);
            }

            if (item != null) {
                String enchant = "";
                if (item.effects != null) {
                    for (int k = 0; k < item.effects.length; k++) {
                        if (item.effects[k] != null && item.effects[k].kind.id == 72) {
                            enchant = " [+" + item.effects[k].value + "]";
                        }
                    }
                }

                Fonts.normal.drawString(gfx, item.template.name + enchant, rowX + 5, rowY + 1, 0);
                String abilityStr = "";

                if (item.effects != null) {
                    if (item.effects.length > 0 && item.effects[0] != null && item.effects[0].kind.id != 102 && item.effects[0].kind.id != 107) {
                        abilityStr = abilityStr + item.effects[0].describe();
                    }

                    Fonts font = Fonts.small;
                    if (item.bonus < 0 && item.template.type != 5) {
                        font = Fonts.dim;
                    }

                    if (item.effects.length > 1) {
                        // Only abilities 0 and 1 are listed here, while drawCombineRows lists all
                        // of them.
                        for (int k = 1; k < 2; k++) {
                            if (item.effects[k] != null && item.effects[k].kind.id != 102 && item.effects[k].kind.id != 107) {
                                abilityStr = abilityStr + "," + item.effects[k].describe();
                            }
                        }
                    }

                    font.drawString(gfx, abilityStr, rowX + 5, rowY + 11, 0);
                }

                Cache.drawSprite(gfx, item.template.icon, slotX + 17, slotY + slotH / 2, 0, 3);

                if (item.count > 1) {
                    // The count is right-aligned at the slot's right edge and sits on its bottom
                    // edge.
                    Fonts.tiny.drawString(gfx, "x" + item.count, slotX + 34, slotY + slotH - Fonts.tiny.getHeight(), 1);
                }
            }
        }

        paintScrollArrows(gfx);
    }

	private void drawState(GameGraphics g) {
		// List types with a notice draw only a divider and a centred header, then return; the tab
		// row below is drawn only for the remaining types.
		if (listType == 23 || listType == 24) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice23, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 20) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice20, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 22) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice22, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 19) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice19, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 18) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice18, originX + panelWidth / 2, 59, 2);
			return;
		}
		// Type 13 shows its notice only while this screen is the active dialog, and types 12 and 2
		// only while any dialog is open.
		if (listType == 13 && equals(Game.partnerMenu)) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice13, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 12 && Game.partnerMenu != null) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice12, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 11) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice11, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 16) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice16, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 15) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, title, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 2 && Game.partnerMenu != null) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice2, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 9) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice9, originX + panelWidth / 2, 59, 2);
			return;
		}
		// From here on the header is centred on the first tab column rather than on the panel.
		if (listType == 3) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice3, firstItemY + colWidth / 2, 59, 2);
			return;
		}
		if (listType == 26) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice26, firstItemY + colWidth / 2, 59, 2);
			return;
		}
		if (listType == 14) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice14, firstItemY + colWidth / 2, 59, 2);
			return;
		}
		if (listType == 4) {
			Fonts.headerFont.drawString(g, Strings.listNotice4, firstItemY + colWidth / 2, 59, 2);
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			return;
		}
		if (listType == 7) {
			Fonts.headerFont.drawString(g, Strings.listNotice7, firstItemY + colWidth / 2, 59, 2);
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			return;
		}
		if (listType == 17) {
			Fonts.headerFont.drawString(g, Strings.listNotice17, firstItemY + colWidth / 2, 59, 2);
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			return;
		}
		if (listType == 8) {
			Fonts.headerFont.drawString(g, Strings.listNotice8, firstItemY + colWidth / 2, 59, 2);
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			return;
		}
		if (listType == 10) {
			Fonts.headerFont.drawString(g, Strings.listNotice10, firstItemY + colWidth / 2, 59, 2);
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			return;
		}
		// The row is shifted left by anchorIndex, and this translation is not undone inside this
		// method.
		if (selectedIndex == 3 && menuLabels.length != 4) {
			g.translate(-anchorIndex, 0);
		}
		for (int i = 0; i < categoryNames.length; i++) {
			g.setColor(i == selectedIndex ? 0x67D988 : 0xFFF0B0);
			TabButton.draw(g, firstItemY + i * colWidth, 52, colWidth - 1, 25,
					i == selectedIndex ? 1 : 0, true);
			if (i == focusSlot) g.drawImage(Icons.markerImage, firstItemY + i * colWidth + colWidth / 2, 62, 3);
			Fonts font = i == selectedIndex ? Fonts.selectedFont : Fonts.plainFont;
			// An empty second name puts the first name alone at the vertical middle (59).
			// Otherwise the two names are stacked at 53 and 64.
			if (!categoryNames[i][1].equals("")) {
				font.drawString(g, categoryNames[i][0], firstItemY + i * colWidth + colWidth / 2, 53, 2);
				font.drawString(g, categoryNames[i][1], firstItemY + i * colWidth + colWidth / 2, 64, 2);
			} else {
				font.drawString(g, categoryNames[i][0], firstItemY + i * colWidth + colWidth / 2, 59, 2);
			}
			// In the five-tab list of type 0 the marker under the fourth tab is drawn every fourth
			// frame, so it blinks.
			if (listType == 0 && categoryNames.length == 5 && Assets.tabHighlight && Game.tickCount % 4 == 0) {
				g.drawImage(Icons.markerImage, firstItemY + 3 * colWidth + colWidth / 2, 77, 33);
			}
		}
		g.setColor(0xCE5E0C);
		g.fillRect(1, 78, anchor - 2, 1);
	}

	private static void drawVersionInfo(GameGraphics g) {
		Fonts.titleFont.drawOutlined(g, new StringBuffer(String.valueOf(Strings.versionPrefix)).append(" 1.9.7").toString(), 60, 4, 0, Fonts.headerFont);
		Fonts.textFont.drawOutlined(g, new StringBuffer(String.valueOf(Strings.nameLabel)).append(": ").
				append(Player.current().name).toString(), 60, 16, 0, Fonts.plainFont);
		Fonts.textFont.drawOutlined(g, new StringBuffer(String.valueOf(Strings.regionLabel)).
				append(" ").append(Region.names[Region.current]).append(":").toString(), 60, 27, 0, Fonts.plainFont);
		// An account with an empty name shows the no-account text instead.
		Fonts.textFont.drawOutlined(g, Game.login.userField.getText().equals("") ? Strings.noAccountText : Game.login.userField.getText(), 60, 39, 0, Fonts.plainFont);
	}

	private void drawCurrentPlayer(GameGraphics g) {
		drawPlayerInfo(g, Player.current());
	}

	private void drawPlayerInfo(GameGraphics g, Player player) {
		// The seven leading spaces leave room for the sprite drawn at menuX + 55 when nameIconMode
		// is 1.
		Fonts.titleFont.drawOutlined(g, new StringBuffer(String.valueOf(Assets.nameIconMode == 1 ? "       " : "")).
				append(player.name).toString(), menuX + 60, 4, 0, Fonts.headerFont);
		if (Assets.nameIconMode == 1) Cache.drawSprite(g, 5427, menuX + 55, 4, 0, 0);
		// The progressMax > 0 check also keeps the fill division below from dividing by zero.
		if (player.progressMax > 0) {
			Fonts.textFont.drawOutlined(g, Strings.progressLabel, menuX + 60, 16, 0, Fonts.plainFont);
			g.drawImage(Assets.progressBarBack, menuX + 95, 19, 0);
			// Fill width scales with progress. Example: progress 30 of 120 on an 80-pixel bar
			// gives 20 pixels.
			int fill = (player.progress * GameGraphics.imageWidth(Assets.progressBarFill)) / player.progressMax;
			g.setClip(menuX + 95, 19, fill, 20);
			g.drawImage(Assets.progressBarFill, menuX + 95, 19, 0);
		}
		// The clip is restored to the whole screen whether or not the bar was drawn.
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		if (player.amount > 0L)
			Fonts.textFont.drawOutlined(g, player.hasDynamicStatus ? player.buildStatus() : player.statusText, menuX + 60, 27, 0, Fonts.plainFont);
		Fonts.textFont.drawOutlined(g, new StringBuffer(String.valueOf(Strings.amountLabel)).append(": ").
				append(TextFormatter.formatNumber(player.amount)).toString(), menuX + 60, 38, 0, Fonts.plainFont);
	}

	/**
	 * Returns -1 for a null item or a priced item without a price list, and 0 for an item without
	 * a price. Otherwise it returns the item's first price minus the first price of the first
	 * owned item of the same kind that has prices, or the full price if no such item is owned.
	 * Example: a price of 5000 against an owned price of 3000 gives 2000.
	 */
	public static int priceDelta(InventoryItem item) {
		if (item == null) return -1;
		if (item.hasPrice()) {
			if (item.prices == null) return -1;
			Item price = item.prices[0];

			// Currencies 22 and 23 are replaced by currencies 6 and 7, scaled by 1000
			if (price.currency.id == 22) {
				price.currency = Assets.getInstance().currencies[6];
				price.amount *= 1000;
			}
			if (price.currency.id == 23) {
				price.currency = Assets.getInstance().currencies[7];
				price.amount *= 1000;
			}
			InventoryItem owned = null;
			for (int i = 0; i < Player.current().items.length; i++) {
				InventoryItem candidate = Player.current().items[i];
				if (price.currency.id == 22) {
					price.currency = Assets.getInstance().currencies[6];
					price.amount *= 1000;
				}
				if (price.currency.id == 23) {
					price.currency = Assets.getInstance().currencies[7];
					price.amount *= 1000;
				}
				// Only owned items with a price list can match, so owned.prices is never null
				// below.
				if (candidate != null && candidate.prices != null)
					if (candidate.template.id == item.template.id) {
						owned = candidate;
						break;
					}
			}
			int delta = 0;
			if (owned == null) return price.amount;
			if (owned != null && owned.prices != null) delta = price.amount - owned.prices[0].amount;
			else delta = price.amount;
			return delta;
		}
		return 0;
	}

	private static void drawRegionInfo(GameGraphics g) {
		Fonts.titleFont.drawString(g, Strings.mapTitles[Build.mapIndex], 60, 4, 0);
		String string = "";
		// Only locations 135 to 138 append the location detail.
		if (Build.locationId >= 135 && Build.locationId <= 138)
			string = new StringBuffer(" ").append(Strings.locationDetailLabel).append(Build.locationDetail).toString();
		Fonts.textFont.drawString(g, new StringBuffer(String.valueOf(Build.locationName)).append(string).toString(), 60, 16, 0);
		Fonts.titleFont.drawString(g, new StringBuffer(String.valueOf(Strings.targetLabel)).append(": ").toString(), 60, 27, 0);
		// A target place outside placeNames, including -1, shows the no-target text.
		if (Assets.getTargetPlace() >= 0 && Assets.getTargetPlace() <= Build.placeNames.length - 1)
			Fonts.textFont.drawString(g, Build.placeNames[Assets.getTargetPlace()], 60, 38, 0);
		else Fonts.textFont.drawString(g, Strings.noTargetText, 60, 38, 0);
	}

	private void drawStats(GameGraphics g) {
		Fonts.textFont.drawOutlined(g,
				new StringBuffer(String.valueOf(Strings.firstStatLabel)).append(": ").append(Player.
						current().firstStatValue).append(" / ").
				append(Player.current().firstStatMax).toString(),
				menuX + 60, 2, 0, Fonts.plainFont);
		Fonts.textFont.drawOutlined(g,
				new StringBuffer(String.valueOf(Strings.secondStatLabel)).append(": ").append(Player.current().secondStatValue).append(" / ").
				append(Player.current().secondStatMax).toString(),
				menuX + 60, 14, 0, Fonts.plainFont);
		Fonts.textFont.drawOutlined(g, new StringBuffer(String.valueOf(Strings.thirdStatLabel)).append(": ").
				append(Player.current().thirdStatValue).toString(),
				menuX + 60, 26, 0, Fonts.plainFont);
		Fonts.textFont.drawOutlined(g, new StringBuffer(String.valueOf(Strings.fourthStatLabel)).append(": ").
				append(Player.current().fourthStatValue).append(", ").append(Strings.percentStatLabel).append(": ").
				append(Player.current().statPercent).append("%").toString(),
				menuX + 60, 38, 0, Fonts.plainFont);
	}

	private void drawMapMarkers(GameGraphics g) {
		g.setClip(originX, originY, panelWidth, panelHeight);
		// The map is clipped to the panel and shifted by the drag offset, so route points below
		// are given in panel coordinates plus originX and originY.
		g.translate(-dragOffsetX, -dragOffsetY);
		g.drawImage(backgroundImage, originX, originY, 0);
		int index = Player.current().skinIndex;
		Cache.drawSprite(g, Assets.avatars[index].frames[Player.avatarLayout[0][0][0]].spriteId, chatMode, coinTarget + 5, 0, 3);
		int align = 2;
		// Labels near the left or right edge are aligned inward so they are not cut off at the
		// panel border.
		if (chatMode <= 40) align = 0;
		if (chatMode >= 220) align = 1;
		Fonts.textFont.drawOutlined(g, Build.locationName, chatMode, coinTarget - 12, align, Fonts.plainFont);
		// Stays -1 when no target place is set, and no marker or edge arrows are drawn then. If
		// the loop runs without finding the place, targetSlot ends as 4, because every
		// non-matching slot sets it before the next check.
		int targetSlot = -1;
		if (Assets.getTargetPlace() != -1) {
			for (int i = 0; i < intTableSets[Build.mapIndex].length; i++) {
				if (intTableSets[Build.mapIndex][i] == Assets.getTargetPlace()) {
					targetSlot = i;
					break;
				}
				targetSlot = 4;
			}
			if (Game.tickCount % 4 > 0)
				g.drawImage(Icons.markerImage, originX + mapRouteXs[Build.mapIndex][targetSlot],
						originY + colorTable[Build.mapIndex][targetSlot], 3);
		}
		// Without touch input the cursor at (dragY, dirtyFlag) picks the hovered point. With touch
		// input the point under (buyMode, dragAnchorY) is used, and only while dragLocked is
		// false.
		if (!Game.touchMode) {
			g.drawImage(image, dragY, dirtyFlag, Anchor.CENTER);
			for (int i = 0; i < mapRouteXs[Build.mapIndex].length; i++) {
				int pointX = mapRouteXs[Build.mapIndex][i] + originX;
				int pointY = colorTable[Build.mapIndex][i] + originY;
				// Each point is hit-tested with a 30 by 30 box centred on it; only the first point
				// hit gets a label.
				if (Geometry.contains(pointX - 15, pointY - 15, 30, 30, dragY, dirtyFlag)) {
					align = 2;
					if (pointX <= 20) align = 0;
					if (pointX >= 220) align = 1;
					Fonts.textFont.drawOutlined(g, Build.placeNames[intTableSets[Build.mapIndex][i]],
							pointX, pointY - 12, align, Fonts.plainFont);
					break;
				}
			}
		} else if (!dragLocked)
			for (int i = 0; i < mapRouteXs[Build.mapIndex].length; i++) {
				int pointX = mapRouteXs[Build.mapIndex][i] + originX;
				int pointY = colorTable[Build.mapIndex][i] + originY;
				if (Geometry.contains(pointX - 15, pointY - 15, 30, 30, buyMode, dragAnchorY)) {
					align = 2;
					if (pointX <= 30) align = 0;
					if (pointX >= 220) align = 1;
					g.drawImage(image, pointX, pointY, Anchor.CENTER);
					Fonts.textFont.drawOutlined(g, Build.placeNames[intTableSets[Build.mapIndex][i]],
							pointX, pointY - 12, align, Fonts.plainFont);
					break;
				}
			}
		// Translation is reset so the edge arrows are placed in screen coordinates, independent of
		// the drag offset.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		// Arrows pointing towards a target that lies outside the visible part of the map
		if (targetSlot != -1) {
			if (mapRouteXs[Build.mapIndex][targetSlot] + originX < dragOffsetX)
				g.drawRegion(ScrollArrow.arrowImage, 0, 0, 9, 6, 5, originX + 5,
						originY + panelHeight / 2 - 4, 0);
			if (dragOffsetX + panelWidth < mapRouteXs[Build.mapIndex][targetSlot] + originX)
				g.drawRegion(ScrollArrow.arrowImage, 0, 0, 9, 6, 6, originX + panelWidth - 5,
						originY + panelHeight / 2 - 4, Anchor.CENTER);
			if (colorTable[Build.mapIndex][targetSlot] < dragOffsetY)
				g.drawRegion(ScrollArrow.arrowImage, 0, 0, 9, 6, 1, originX + panelWidth / 2,
						originY + 5, Anchor.TOP_CENTER);
			if (colorTable[Build.mapIndex][targetSlot] > dragOffsetY + panelHeight)
				g.drawRegion(ScrollArrow.arrowImage, 0, 0, 9, 6, 0, originX + panelWidth / 2,
						originY + panelHeight - 5, Anchor.BOTTOM_CENTER);
		}
	}

    /**
     * Lays out the info panel; bannerH is the running text baseline and bannerW counts drawn
     * lines, which sizes the Menu only when it is first created.
     */
    private void drawInfoPanel(GameGraphics g) {
        // Wide screens (over 300 px) lift the toggle icon 20 px above the panel bottom, others 15;
        // the same offset also shrinks the Menu height below.
        int iconOffset = (Game.screenWidth > 300 ? 20 : 15);
        if (finished) {
            Assets.current();
            if (!Assets.isReady()) {
                Assets.current();
                if (!Assets.isBusy()) {
                    g.drawImage((displayMode == 1 ? Assets.onIcon : Assets.offIcon), originX + panelWidth / 2, originY + panelHeight - iconOffset, 3);
                    Fonts.caption.drawString(g, Strings.toggleHint, originX + panelWidth / 2, originY + panelHeight - (iconOffset + 5), 2);
                }
            }
        }

        bannerX = originX + 5;
        // Text starts 14 px below the panel top; bannerY keeps that start so the wrapped message
        // can reset bannerH to it.
        bannerY = (bannerH = originY + 14);
        // A clip, as the other copies have it (it was a fill in the last colour set, i.e. a
        // font's): the bottom 35 px stay outside it, so scrolled text never covers the button.
        g.setClip(originX, originY, panelWidth, panelHeight - 35);
        if (activeMenu != null) {
            // The up arrow shows once scrolled, and the down arrow while scrollOffset is below
            // itemsTotal.
            if (activeMenu.scrollOffset > 0) {
                g.drawRegion(ScrollArrow.arrowImage, 0, 0, 9, 6, 1,
                    originX + panelWidth - 12, originY + 3, 0);
            }
            if (activeMenu.scrollOffset < activeMenu.itemsTotal) {
                g.drawRegion(ScrollArrow.arrowImage, 0, 0, 9, 6, 0,
                    originX + panelWidth - 12, originY + panelHeight - 45, 0);
            }
            // Shifts everything drawn after this up by the scroll offset, so text below uses
            // unscrolled coordinates.
            g.translate(0, -activeMenu.scrollOffset);
        }
        bannerW = 0;
        // Only the first unfinished entry is highlighted (and shakes); later ones show "- ...".
        int highlighted = 0;
        if (Player.current().selectedItem != null) {
            for (int j = 0; j < Player.current().selectedItem.lines.length; j++) {
                Fonts.pending.drawString(g, Player.current().selectedItem.lines[j],
                    originX + panelWidth / 2, bannerH - 5 + j * 12, 2);
                bannerW++;
            }

            // Header lines were drawn at fixed offsets from bannerH; this moves bannerH to the
            // last of them, e.g. 3 lines add 24.
            bannerH += (Player.current().selectedItem.lines.length - 1) * 12;
            // Index of the most recent non-null name; an empty slot at or after the cursor repeats
            // that name.
            int lastMonth = 0;
            for (int j = 0; j < Player.current().selectedItem.names.length; j++) {
                if (Player.current().selectedItem.names[j] != null) {
                    lastMonth = j;
                    String line = "- " + Player.current().selectedItem.names[j];
                    Fonts fi;
                    // A count of -1 means no progress figure: the entry is done once the cursor
                    // has passed it.
                    if (Player.current().selectedItem.counts[j] == -1) {
                        if (Player.current().selectedItem.cursor > j) {
                            fi = Fonts.regular;
                            fi.drawString(g, line, bannerX + 5, bannerH += 12, 0);
                        } else {
                            fi = Fonts.pending;
                            if (highlighted == 0) {
                                highlighted = 1;
                                fi = Fonts.current;
                                // The shake is active in ticks 11 to 19 of every 20, and tickCount
                                // % 4 / 2 gives 0 or 1, so the line jitters by one pixel.
                                fi.drawString(g, line, bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                            } else {
                                fi.drawString(g, "- ...", bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                            }
                        }
                    } else if (Player.current().selectedItem.cursor == j) {
                        // A count of 1 shows no progress, e.g. "(2/5)" appears only when count is
                        // 5.
                        if (Player.current().selectedItem.counts[j] != 1) {
                            line = line + " (" + Player.current().selectedItem.current
                                + "/" + Player.current().selectedItem.counts[j] + ")";
                        }
                        // The entry at the cursor counts as completed only when current equals its
                        // count.
                        if (Player.current().selectedItem.current != Player.current().selectedItem.counts[j]) {
                            fi = Fonts.pending;
                            if (highlighted == 0) {
                                highlighted = 1;
                                fi = Fonts.current;
                                fi.drawString(g, line, bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                            } else {
                                fi.drawString(g, "- ...", bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                            }
                        } else {
                            fi = Fonts.completed;
                            fi.drawString(g, line, bannerX + 5, bannerH += 12, 0);
                        }
                    } else {
                        // Entries ahead of the cursor show "0/count"; entries behind it show
                        // "(count/count)".
                        if (Player.current().selectedItem.cursor <= j) {
                            if (Player.current().selectedItem.counts[j] != 1) {
                                line = line + " 0/" + Player.current().selectedItem.counts[j];
                            }
                            fi = Fonts.pending;
                            if (highlighted == 0) {
                                highlighted = 1;
                                fi = Fonts.current;
                                fi.drawString(g, line, bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                            } else {
                                fi.drawString(g, "- ...", bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                            }
                        } else {
                            if (Player.current().selectedItem.counts[j] != 1) {
                                line = line + " (" + Player.current().selectedItem.counts[j]
                                    + "/" + Player.current().selectedItem.counts[j] + ")";
                            }
                            fi = Fonts.regular;
                            fi.drawString(g, line, bannerX + 5, bannerH += 12, 0);
                        }
                    }
                    bannerW++;
                } else if (Player.current().selectedItem.cursor <= j) {
                    String line = "- " + Player.current().selectedItem.names[lastMonth];
                    Fonts fi = Fonts.pending;
                    if (highlighted == 0) {
                        highlighted = 1;
                        fi = Fonts.current;
                    }
                    fi.drawString(g, line, bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                }
            }
            bannerH += 5;
            for (int j = 0; j < Player.current().selectedItem.extras.length; j++) {
                Fonts.extra.drawString(g, Player.current().selectedItem.extras[j], bannerX + 5, bannerH += 12, 0);
                bannerW++;
            }
        } else {
            Assets.current();
            int buildIndex = Assets.countIndex();
            Assets.current();
            byte classIndex = Assets.labelIndex();
            String message;
            // -3 from either index selects a dedicated message; any other negative index returns
            // before the Menu is created.
            if ((buildIndex == -3) || (classIndex == -3)) {
                message = Strings.selectionTextParts[3];
            } else if ((Player.current().selectedItem == null) && (Player.current().status == 9) && (Player.current().mapInfo.routeIndex == 0)) {
                message = Strings.noSelectionText;
            } else {
                if ((classIndex < 0) || (buildIndex < 0)) {
                    return;
                }
                message = Strings.selectionTextParts[0] + ClassTable.classes[classIndex].name + Strings.selectionTextParts[1] + Build.placeNames[buildIndex] + Strings.selectionTextParts[2];
            }
            // Wraps to 150 px; the first line resets bannerH to bannerY so the message starts at
            // the top of the panel.
            String[] lines = Fonts.regular.wrap(message, 150);
            for (int j = 0; j < lines.length; j++) {
                if (j == 0) {
                    Fonts.regular.drawString(g, lines[j], bannerX + 5, bannerH = bannerY, 0);
                } else {
                    Fonts.regular.drawString(g, lines[j], bannerX + 5, bannerH += 12, 0);
                }
            }
        }
        // The Menu is built once from the first layout; later changes in line count do not resize
        // it.
        if (activeMenu == null) {
            activeMenu = new Menu();
            activeMenu.init(bannerW, 12, originX, originY, panelWidth, panelHeight - iconOffset - 40);
        }
    }

    /**
     * While cooldown is positive, only hasPanel is cleared and nothing else is reset.
     */
    public final void resetState() {
        if (cooldown > 0) {
            hasPanel = false;
            return;
        }
        if (isActive()) {
            Player.current().save();
        }

        // On list 13, a dialog is dropped only if it is dismissable; other dialogs survive the
        // reset.
        if ((dialog != null) && (listType == 13)) {
            if (dialog.dismissable) {
                dialog = null;
            }
        }

        if ((listType == 13) && (!needsRedraw)) {
            // Sent for list 13 only when no redraw is pending.
            NetClient.instance().send((byte) 3, -1, (byte) -1, -1);
        }
        AudioControl.stop();
        Assets.dirty = true;
        Build.currentMode = -1;
        // The static image reference is cleared before System.gc() so the image can be reclaimed.
        backgroundImage = null;
        System.gc();
        autoSelect = false;

        hasPanel = true;
        ObjectPool.clear();
        Game.partnerMenu = null;
        Game.clearInput();
        Game.refresh();
        holdX = (columnCount = 0);
        dragging = false;
        enabled = false;
        // The centre soft key is attached only with no pending items, or in mode 14 or 5;
        // pendingCount is then zeroed.
        if ((Player.current().pendingCount <= 0) || ((Player.current().mode == 14) || (Player.current().mode == 5))) {
            if (Player.current().autoOpen) {
                Button bt = new Button(Strings.buttonLabels[0], 11038, Assets.current());

                Assets.current().centerKey = bt;
                Player.current().pendingCount = 0;
            }
        }
    }

    /**
     * Same teardown as resetState, plus list-specific row reloads; hasPanel is set only for lists
     * that keep their rows.
     */
    public final void enterState() {
        if (cooldown > 0) {
            hasPanel = false;
            return;
        }
        if (isActive()) {
            Player.current().save();
        }

        if ((dialog != null) && (listType == 13)) {
            if (dialog.dismissable) {
                dialog = null;
            }
        }

        if ((listType == 13) && (!needsRedraw)) {
            NetClient.instance().send((byte) 3, -1, (byte) -1, -1);
        }
        if (listType == 15) {
            NetClient.instance().setPending(-1);
        }
        AudioControl.stop();
        Assets.dirty = true;
        Build.currentMode = -1;
        backgroundImage = null;
        System.gc();
        autoSelect = false;
        if (listType == 4) {
            refreshRows();
            anchorOffset = 0;
            anchorIndex = 0;
        } else if (listType == 24) {
            resetListLayout();
        } else if (listType == 23) {
            refreshRows();
        } else if ((listType == 3) || (listType == 14)) {
            // Lists 3 and 14 keep their rows and anchor while active and only flag the panel.
            if (!active) {
                refreshRows();
                anchorOffset = 0;
                anchorIndex = 0;
            } else {
                hasPanel = true;
            }
        } else if ((listType == 18) || (listType == 19) || (listType == 20) || (listType == 21)) {
            refreshRows();
            anchorOffset = 0;
            anchorIndex = 0;
        } else if ((listType == 8) || (listType == 11) || (listType == 16)) {
            loadActionMenu();
            anchorOffset = 0;
            anchorIndex = 0;
        } else {
            hasPanel = true;
        }
        ObjectPool.clear();
        Game.partnerMenu = null;
        Game.clearInput();
        Game.refresh();
        holdX = (columnCount = 0);
        dragging = false;
        // Pending items block the centre key unless mode is 14 or 5.
        if ((Player.current().pendingCount > 0) && ((Player.current().mode != 14) && (Player.current().mode != 5))) {
            return;
        }

        if (Player.current().autoOpen) {
            Button bt = new Button(Strings.buttonLabels[0], 11038, Assets.current());

            Assets.current().centerKey = bt;
            Player.current().pendingCount = 0;
        }
    }

    /**
     * Per-frame update. Delayed prompts take priority, then the sliding panel, then input and the
     * delayed selection. The dialog, invitations and animation come last.
     */
    public final void update() {
        // Re-open the text prompt after a short delay
        if (active2) {
            // Both delayed prompts share animFrame. The prompt opens on the 20th update after it
            // was requested. If both flags are set, the pending prompt runs first and the retry
            // prompt then counts its own 20 frames starting from zero.
            animFrame++;
            if (animFrame == 20) {
                animFrame = 0;
                active2 = false;
                dialog.panel.setText("");
                dialog.title = new StringBuffer(String.valueOf(Strings.pendingPromptText)).append(" ").toString();
                // The field's own label too: the phone's editor shows it.
                dialog.panel.label = Strings.pendingPromptText;
                dialog.panel.hint = Strings.inputHint;
                dialog.hint = "";
                dialog.visible = true;
                dialog.panel.setMode(1);
                // The entry is capped at 9 characters, the same as the retry prompt.
                dialog.panel.setMaxLength(9);
                if (Game.touchMode) {
                    // The text box is activated right away only in touch mode.
                    dialog.panel.show();
                }
            }
            // Returning on every frame while a prompt is pending holds back animation, the panel,
            // input and the delayed selection until the prompt has opened.
            return;
        }
        if (cancelPending) {
            animFrame++;
            if (animFrame == 20) {
                animFrame = 0;
                cancelPending = false;
                dialog.panel.setText("");
                dialog.title = new StringBuffer(String.valueOf(Strings.retryPromptText)).append("  ").toString();
                dialog.panel.label = Strings.retryPromptText;
                dialog.panel.hint = Strings.inputHint;
                dialog.hint = "";
                dialog.visible = true;
                dialog.panel.setMode(1);
                dialog.panel.setMaxLength(9);
                if (Game.touchMode) {
                    dialog.panel.show();
                }
            }
            return;
        }
        if (activeMenu != null) {
            activeMenu.update();
        }
        // Slide the panel towards its target position until it has closed
        if (this.chatHandler != null && this.chatHandler.visible) {
            DialogPanel panel = this.chatHandler;
            if (DialogPanel.animation != null) {
                DialogPanel.animation.update();
            }
            // Eases the panel in fixed point. The shift binds looser than the subtraction, so
            // delta is (target - pos) << 2, and pos then advances by accum >> 3, which is half the
            // remaining gap. From pos 0 to target 100 the panel moves 50, then 25, then 12 pixels.
            // Masking accum with 0xf keeps its low bits as a remainder that is added in on the
            // next frame.
            if (panel.pos != panel.target) {
                panel.delta = panel.target - panel.pos << 2;
                panel.accum += panel.delta;
                panel.pos += panel.accum >> 3;
                panel.accum &= 0xf;
            }
            // Halving shrinks the step as the gap closes, so any gap under 10 pixels snaps
            // straight to the target.
            if (Math.abs(panel.target - panel.pos) < 10) {
                panel.pos = panel.target;
            }
            // The panel counts as closed only when both its position and its target lie within 10
            // of baseY + height. Clearing visible ends this branch, and input resumes on the next
            // frame.
            if (panel.pos >= panel.baseY + panel.height - 10 && panel.target >= panel.baseY + panel.height - 10) {
                panel.visible = false;
            }
            // While the panel is open, this return means input, the delayed selection, the dialog
            // and the invitations are not updated.
            return;
        }
        processInput();
        // A selection is acted on only on the frame where delayTicks reaches zero. While the
        // countdown runs, input keeps being processed.
        if (delayTicks > 0) {
            delayTicks--;
            if (delayTicks == 0) {
                // The chosen row is stored per tab before dispatch, so it survives switching tabs.
                itemFlags[selectedIndex] = selectedRow;
                switch (listType) {
                    case 0:
                        {
                            if (selectedIndex == 0) {
                                this.openMapMenu();
                            }
                            if (this.selectedIndex == 1) {
                                this.showItemActions();
                            }
                            // Each error or confirmation leaves through this label, so one
                            // selection never opens more than one dialog.
                            upgrade: {
                                if (this.selectedIndex == 2) {
                                    if (this.selectedRow >= 0) {
                                        // On map 14 the whole upgrade tab only shows this message.
                                        if (Player.current().mapId == 14) {
                                            Game.showMessage(Strings.unavailableHere);
                                        } else if (this.selectedRow != 0 && this.selectedRow != 1 && this.selectedRow != 2
                                                && this.selectedRow != 3 && this.selectedRow != 4 && this.selectedRow != 5) {
                                            // Skill rows are offset by the six stat rows, so row 8
                                            // maps to skills[2].
                                            int skillIndex = this.selectedRow - 6;
                                            Font skill = Player.current().stats.skills[skillIndex];
                                            TextStyle learned = Player.current().getSkillLevel(skill);
                                            TextStyle next = null;
                                            EntryList options = new EntryList("");
                                            if (learned != null) {
                                                if (learned.level == skill.maxLevel) {
                                                    options.addElement(new Button(Strings.useSkillLabel, this, 9003, learned.font));
                                                    options.addElement(new Button(Strings.viewLabel, 2));
                                                } else {
                                                    // levels is zero-based, so the entry after the
                                                    // learned level L sits at index L. This relies on L
                                                    // staying below maxLevel on this branch.
                                                    next = skill.levels[learned.level];
                                                    options.addElement(new Button(Strings.upgradeSkillLabel, this, 9002, next));
                                                    options.addElement(new Button(Strings.useSkillLabel, this, 9003, learned.font));
                                                }
                                            } else {
                                                // A skill not yet learned offers only its first
                                                // level.
                                                next = skill.levels[0];
                                                options.addElement(new Button(Strings.learnSkillLabel, this, 9004, next));
                                            }
                                            // The popup is anchored at the bottom edge of the
                                            // selected row in screen coordinates. For row 2,
                                            // rowHeight 20, scrollOffset 10 and originY 50 it opens
                                            // at y = 60 - 10 + 50 = 100. Every popup below uses
                                            // the same formula.
                                            Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                            this.showSkillInfo(skill, learned, next);
                                        } else {
                                            long gold = Player.current().money;
                                            int healthLevel = Player.current().healthUpgrades;
                                            int attackLevel = Player.current().attackUpgrades;
                                            int defenseLevel = Player.current().defenseUpgrades;
                                            int speedLevel = Player.current().speedUpgrades;
                                            if (this.selectedRow == 0) {
                                                if (gold < Player.current().healthUpgrades + 1000) {
                                                    Game.showMessage(new StringBuffer(String.valueOf(Strings.notEnoughGoldPrefix))
                                                            .append(Player.current().money).append(Strings.requiredGoldInfix).append(Player.current().healthUpgrades + 1000)
                                                            .toString());
                                                    break upgrade;
                                                }
                                                // Gold is at least the single price here but below
                                                // the ten-upgrade price, so only a yes/no
                                                // confirmation for one upgrade is offered. With
                                                // healthLevel 0 the single price is 1000 and the
                                                // ten-upgrade price is 10 * (2 * 1000 + 180) / 2 =
                                                // 10900.
                                                if (gold > healthLevel && gold < 10 * (2 * (healthLevel + 1000) + 180) / 2) {
                                                    Game.showConfirm(new StringBuffer(String.valueOf(Strings.upgradeCostPrefix)).append(healthLevel + 1000)
                                                            .append(Strings.upgradeGainInfix).append(Player.current().healthPerUpgrade).append(Strings.healthGainSuffix).toString(),
                                                            new Button(Strings.upgradeLabel, this, 9000, null),
                                                            new Button(Strings.cancelLabel, this, 4007, null));
                                                    break upgrade;
                                                }
                                                // This range offers one or ten upgrades. The
                                                // ten-upgrade price is the sum of ten steps starting
                                                // at healthLevel + 1000 and rising by 20 each. The
                                                // hundred-upgrade price uses the same rule: at
                                                // healthLevel 0 it is 100 * (2 * 1000 + 1980) / 2 =
                                                // 199000.
                                                if (gold >= 10 * (2 * (healthLevel + 1000) + 180) / 2
                                                        && gold < 100 * (2 * (healthLevel + 1000) + 1980) / 2) {
                                                    EntryList options;
                                                    (options = new EntryList(""))
                                                            .addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(Player.current().healthPerUpgrade).append(Strings.healthUnit).append("\n-")
                                                            .append(healthLevel + 1000).toString(), this, 9000, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(10 * Player.current().healthPerUpgrade).append(Strings.healthUnit)
                                                            .append("\n-").append(10 * (2 * (healthLevel + 1000) + 180) / 2)
                                                            .toString(), this, 9006, null));
                                                    Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                    this.showStatInfo(this.selectedRow);
                                                }
                                                // The three price ranges do not overlap, so only one
                                                // popup is built. Buttons carry action 9000 for one
                                                // upgrade, 9006 for ten and 9007 for a hundred, and
                                                // these codes come back to this listener.
                                                if (gold >= 100 * (2 * (healthLevel + 1000) + 1980) / 2) {
                                                    EntryList options;
                                                    (options = new EntryList(""))
                                                            .addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(Player.current().healthPerUpgrade).append(Strings.healthUnit).append("\n-")
                                                            .append(healthLevel + 1000).toString(), this, 9000, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(10 * Player.current().healthPerUpgrade).append(Strings.healthUnit)
                                                            .append("\n-").append(10 * (2 * (healthLevel + 1000) + 180) / 2)
                                                            .toString(), this, 9006, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(100 * Player.current().healthPerUpgrade).append(Strings.healthUnit)
                                                            .append("\n-").append(100 * (2 * (healthLevel + 1000) + 1980) / 2)
                                                            .toString(), this, 9007, null));
                                                    Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                    this.showStatInfo(this.selectedRow);
                                                }
                                            }
                                            if (this.selectedRow == 1) {
                                                if (Player.current().money < Player.current().attackUpgrades + 1000) {
                                                    Game.showMessage(new StringBuffer(String.valueOf(Strings.notEnoughGoldPrefix))
                                                            .append(Player.current().money).append(Strings.requiredGoldInfix).append(Player.current().attackUpgrades + 1000)
                                                            .toString());
                                                    break upgrade;
                                                }
                                                if (gold > attackLevel && gold < 10 * (2 * (attackLevel + 1000) + 180) / 2) {
                                                    Game.showConfirm(new StringBuffer(String.valueOf(Strings.upgradeCostPrefix)).append(attackLevel + 1000)
                                                            .append(Strings.upgradeGainInfix).append(Player.current().attackPerUpgrade).append(Strings.attackGainSuffix).toString(),
                                                            new Button(Strings.upgradeLabel, this, 9000, null),
                                                            new Button(Strings.cancelLabel, this, 4007, null));
                                                    break upgrade;
                                                }
                                                if (gold >= 10 * (2 * (attackLevel + 1000) + 180) / 2
                                                        && gold < 100 * (2 * (attackLevel + 1000) + 1980) / 2) {
                                                    EntryList options;
                                                    (options = new EntryList(""))
                                                            .addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(Player.current().attackPerUpgrade).append(Strings.attackUnit).append("\n-")
                                                            .append(attackLevel + 1000).toString(), this, 9000, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(10 * Player.current().attackPerUpgrade).append(Strings.attackUnit)
                                                            .append("\n-").append(10 * (2 * (attackLevel + 1000) + 180) / 2)
                                                            .toString(), this, 9006, null));
                                                    Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                    this.showStatInfo(this.selectedRow);
                                                }
                                                if (gold >= 100 * (2 * (attackLevel + 1000) + 1980) / 2) {
                                                    EntryList options;
                                                    (options = new EntryList(""))
                                                            .addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(Player.current().attackPerUpgrade).append(Strings.attackUnit).append("\n-")
                                                            .append(attackLevel + 1000).toString(), this, 9000, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(10 * Player.current().attackPerUpgrade).append(Strings.attackUnit)
                                                            .append("\n-").append(10 * (2 * (attackLevel + 1000) + 180) / 2)
                                                            .toString(), this, 9006, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(100 * Player.current().attackPerUpgrade).append(Strings.attackUnit)
                                                            .append("\n-").append(100 * (2 * (attackLevel + 1000) + 1980) / 2)
                                                            .toString(), this, 9007, null));
                                                    Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                    this.showStatInfo(this.selectedRow);
                                                }
                                            }
                                            if (this.selectedRow == 2) {
                                                if (Player.current().money < Player.current().defenseUpgrades * Player.current().defenseCostFactor) {
                                                    Game.showMessage(new StringBuffer(String.valueOf(Strings.notEnoughGoldPrefix))
                                                            .append(Player.current().money).append(Strings.requiredGoldInfix).append(defenseLevel * Player.current().defenseCostFactor)
                                                            .toString());
                                                    break upgrade;
                                                }
                                                // The defense prices multiply by defenseCostFactor
                                                // after the halving. With defenseLevel 1 and a
                                                // factor of 100, ten upgrades cost 10 * 11 / 2 * 100
                                                // = 5500 and a hundred cost 100 * 101 / 2 * 100 =
                                                // 505000. Because 2 * defenseLevel + 9 is odd and 10
                                                // times it is even, the halving is exact.
                                                if (gold > defenseLevel && gold < 10 * ((defenseLevel << 1) + 9) / 2 * Player.current().defenseCostFactor) {
                                                    Game.showConfirm(new StringBuffer(String.valueOf(Strings.upgradeCostPrefix)).append(defenseLevel * Player.current().defenseCostFactor)
                                                            .append(Strings.upgradeGainInfix).append(Player.current().defensePerUpgrade).append(Strings.defenseGainSuffix).toString(),
                                                            new Button(Strings.upgradeLabel, this, 9000, null),
                                                            new Button(Strings.cancelLabel, this, 4007, null));
                                                    break upgrade;
                                                }
                                                if (gold >= 10 * ((defenseLevel << 1) + 9) / 2 * Player.current().defenseCostFactor
                                                        && gold < 100 * ((defenseLevel << 1) + 99) / 2 * Player.current().defenseCostFactor) {
                                                    EntryList options;
                                                    (options = new EntryList(""))
                                                            .addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(Player.current().defensePerUpgrade).append("\n").append(Strings.defenseUnit)
                                                            .append("\n-").append(defenseLevel * Player.current().defenseCostFactor).toString(), this, 9000,
                                                            null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(10 * Player.current().defensePerUpgrade).append("\n")
                                                            .append(Strings.defenseUnit).append("\n-")
                                                            .append(10 * ((defenseLevel << 1) + 9) / 2 * Player.current().defenseCostFactor).toString(),
                                                            this, 9006, null));
                                                    Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                    this.showStatInfo(this.selectedRow);
                                                }
                                                if (gold >= 100 * ((defenseLevel << 1) + 99) / 2 * Player.current().defenseCostFactor) {
                                                    EntryList options;
                                                    (options = new EntryList(""))
                                                            .addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(Player.current().defensePerUpgrade).append("\n").append(Strings.defenseUnit)
                                                            .append("\n-").append(defenseLevel * Player.current().defenseCostFactor).toString(), this, 9000,
                                                            null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(10 * Player.current().defensePerUpgrade).append("\n")
                                                            .append(Strings.defenseUnit).append("\n-")
                                                            .append(10 * ((defenseLevel << 1) + 9) / 2 * Player.current().defenseCostFactor).toString(),
                                                            this, 9006, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(100 * Player.current().defensePerUpgrade).append("\n")
                                                            .append(Strings.defenseUnit).append("\n-")
                                                            .append(100 * ((defenseLevel << 1) + 99) / 2 * Player.current().defenseCostFactor)
                                                            .toString(), this, 9007, null));
                                                    Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                    this.showStatInfo(this.selectedRow);
                                                }
                                            }
                                            if (this.selectedRow == 3) {
                                                if (Player.current().money < (Player.current().speedUpgrades + 5) * 100000) {
                                                    Game.showMessage(new StringBuffer(String.valueOf(Strings.notEnoughGoldPrefix))
                                                            .append(TextFormatter.formatNumber(Player.current().money)).append(Strings.requiredGoldInfix)
                                                            .append(TextFormatter.formatNumber((long) ((Player.current().speedUpgrades + 5) * 100000))).toString());
                                                } else {
                                                    // The confirmation text quotes (speedLevel + 5) *
                                                    // 100000, which gives 500000 at speed level 0.
                                                    int price = 1 * (2 * (speedLevel + 5)) / 2 * 100000;
                                                    Game.showConfirm(new StringBuffer(String.valueOf(Strings.upgradeCostPrefix))
                                                            .append(TextFormatter.formatNumber((long) price)).append(Strings.upgradeGainInfix).append(Player.current().speedPerUpgrade)
                                                            .append(Strings.speedGainSuffix).toString(), new Button(Strings.upgradeLabel, this, 9000, null),
                                                            new Button(Strings.cancelLabel, this, 4007, null));
                                                }
                                            } else if (this.selectedRow == 4) {
                                                // The luck costs go past the int range, so the table
                                                // is long. Each entry is indexed by the number of
                                                // luck upgrades already bought.
                                                long[] costs = {50000000L, 250000000L, 1250000000L, 5000000000L,
                                                        15000000000L, 45000000000L, 90000000000L, 180000000000L};
                                                int level;
                                                // Counts past the end of the table reuse the last
                                                // entry, so every further luck upgrade costs
                                                // 180000000000.
                                                if ((level = Player.current().luckUpgrades) > costs.length - 1) {
                                                    level = costs.length - 1;
                                                }
                                                long cost = costs[level];
                                                if (Player.current().money < cost) {
                                                    Game.showMessage(new StringBuffer(String.valueOf(Strings.notEnoughGoldPrefix))
                                                            .append(TextFormatter.formatNumber(Player.current().money)).append(Strings.requiredGoldInfix).append(TextFormatter.formatNumber(cost))
                                                            .toString());
                                                } else {
                                                    Game.showConfirm(new StringBuffer(String.valueOf(Strings.upgradeCostPrefix)).append(Geometry.formatShort(cost))
                                                            .append(Strings.upgradeGainInfix).append(Player.current().luckPerUpgrade).append(Strings.luckGainSuffix).toString(),
                                                            new Button(Strings.upgradeLabel, this, 9000, null),
                                                            new Button(Strings.cancelLabel, this, 4007, null));
                                                }
                                            } else if (this.selectedRow == 5) {
                                                // Row 5 goes straight to the server with no local
                                                // gold check.
                                                NetClient.instance().requestExtraUpgrade();
                                            }
                                        }
                                    }
                                }
                            }
                            if (this.selectedIndex == 3) {
                                // With four menu labels this tab is a plain menu. Otherwise it is
                                // the guild, friends and invitations list.
                                if (this.menuLabels.length == 4) {
                                    this.handleMenuChoice();
                                } else {
                                    // The selection path and chat sender are reset on every
                                    // selection in this tab.
                                    this.itemRowOffsets = null;
                                    this.lastSelection = null;
                                    if (this.selectedRow < 0) {
                                        // With no row selected, any pending action is dropped.
                                        this.columnWidth = -1;
                                    } else {
                                        if (Player.current().guild == null) {
                                            if (this.selectedRow == 0) {
                                                if (this.columnWidth == 0) {
                                                    this.dialog.title = Strings.guildNameLabel;
                                                    this.dialog.panel.hint = Strings.guildNameHint;
                                                    this.dialog.hint = "";
                                                    this.dialog.visible = true;
                                                    this.dialog.panel.setMode(0);
                                                    if (Game.touchMode) {
                                                        this.dialog.panel.show();
                                                    }
                                                } else if (this.columnWidth == 1) {
                                                    Renderer.reset();
                                                    this.dialog.title = Strings.guildSearchLabel;
                                                    this.dialog.panel.hint = Strings.guildNameLabel;
                                                    this.dialog.hint = "";
                                                    this.dialog.visible = true;
                                                    this.dialog.panel.setMode(0);
                                                    if (Game.touchMode) {
                                                        this.dialog.panel.show();
                                                    }
                                                    // The guild search request goes out right after the
                                                    // dialog opens, with action 1 and no argument.
                                                    NetClient.instance().sendGuildAction((byte) 1, (byte) -1, null);
                                                }
                                            } else if (this.selectedRow != -1) {
                                                if (this.selectedRow == 1) {
                                                    if (this.emptyMode) {
                                                        // An empty search string is sent for row 1 in
                                                        // friends mode.
                                                        NetClient.instance().searchPlayer("");
                                                    } else if (this.buyMode2 && this.playerList != null) {
                                                        Game.showConfirm(new StringBuffer(String.valueOf(Strings.contactPromptPrefix))
                                                                .append(this.playerList.name).toString(),
                                                                new Button(Strings.yesLabel, this, 4000, this.playerList),
                                                                new Button(Strings.noLabel, this, 4005, this.playerList));
                                                    }
                                                } else if (this.emptyMode) {
                                                    this.playerList = this.getSelectedContact();
                                                    if (this.playerList != null) {
                                                        EntryList options;
                                                        (options = new EntryList("")).addElement(new Button(Strings.contactActionLabel, this, 4000, this.playerList));
                                                        options.addElement(new Button(Strings.removeContactLabel, this, 4001, this.playerList));
                                                        Game.popupMenu.showAt(options, this.menuX,
                                                                (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                        this.showContactInfo(this.getSelectedContact());
                                                    }
                                                } else if (this.buyMode2) {
                                                    this.pageInfo = this.getSelectedMember();
                                                    if (this.pageInfo != null) {
                                                        EntryList options;
                                                        (options = new EntryList("")).addElement(new Button(Strings.viewLabel, this, 8000, this.playerList));
                                                        Game.popupMenu.showAt(options, this.menuX,
                                                                (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                        this.showMemberInfo(this.pageInfo);
                                                    }
                                                }
                                            }
                                        } else if (this.selectedRow == 0) {
                                            if (this.editMode) {
                                                if (this.columnWidth == 0) {
                                                    if (this.entryList.size() > 1) {
                                                        this.dialog.title = Strings.guildNoticePrompt;
                                                        this.dialog.panel.hint = Strings.writeLabel;
                                                        this.dialog.hint = "";
                                                        this.dialog.visible = true;
                                                        this.dialog.panel.setMode(0);
                                                        if (Game.touchMode) {
                                                            this.dialog.panel.show();
                                                        }
                                                    } else {
                                                        this.activeMenu2 = null;
                                                        this.emptyMode = false;
                                                        this.buyMode2 = true;
                                                        this.editMode = false;
                                                        // Two extra rows cover the fixed rows 0 and 1 above
                                                        // the member entries.
                                                        this.rowCount2 = this.entryList.size() + 2;
                                                        this.refreshMenu();
                                                    }
                                                }
                                                if (this.columnWidth == 1) {
                                                    NetClient.instance().requestGuildData(1, null, -1);
                                                }
                                                if (this.columnWidth == 2) {
                                                    this.activeMenu2 = null;
                                                    this.emptyMode = false;
                                                    this.buyMode2 = true;
                                                    this.editMode = false;
                                                    this.rowCount2 = this.entryList.size() + 2;
                                                    this.refreshMenu();
                                                    this.updateSelectionFlags();
                                                }
                                            } else if (this.buyMode2) {
                                                if (this.columnWidth == 0) {
                                                    this.emptyMode = false;
                                                    this.buyMode2 = false;
                                                    this.editMode = true;
                                                    // The invitations view also keeps the two fixed rows
                                                    // ahead of its entries.
                                                    this.rowCount2 = Listener.list.size() + 2;
                                                    this.refreshMenu();
                                                }
                                                // Actions 1 and 2 swap depending on member count. A
                                                // guild with only one member sends guild action 3
                                                // from index 2, the same as index 3 sends in a
                                                // larger guild.
                                                if (this.columnWidth == 1) {
                                                    if (this.entryList.size() > 1) {
                                                        NetClient.instance().requestGuildMembers();
                                                    } else {
                                                        this.handleSelect();
                                                    }
                                                }
                                                if (this.columnWidth == 2) {
                                                    if (this.entryList.size() > 1) {
                                                        this.handleSelect();
                                                    } else {
                                                        NetClient.instance().sendGuildAction((byte) 3, (byte) -1, null);
                                                    }
                                                }
                                                if (this.columnWidth == 3) {
                                                    NetClient.instance().sendGuildAction((byte) 3, (byte) -1, null);
                                                }
                                            }
                                        } else if (this.selectedRow == 1) {
                                            if (this.emptyMode) {
                                                NetClient.instance().searchPlayer("");
                                            }
                                        } else if (this.emptyMode) {
                                            this.playerList = this.getSelectedContact();
                                            if (this.playerList != null) {
                                                EntryList options;
                                                (options = new EntryList("")).addElement(new Button(Strings.removeContactLabel, this, 4001, this.playerList));
                                                Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                this.showContactInfo(this.getSelectedContact());
                                            }
                                        } else if (this.buyMode2) {
                                            this.pageInfo = this.getSelectedMember();
                                            if (this.pageInfo != null) {
                                                EntryList options = new EntryList("");
                                                // While join requests are listed, members offer only
                                                // the view action.
                                                if (this.activeMenu2 != null) {
                                                    options.addElement(new Button(Strings.viewLabel, this, 8000, null));
                                                } else if (this.entryList != null) {
                                                    new StringBuffer("my role= ").append(Player.current().guildRole);
                                                    // Only one of the two view checks can pass for a
                                                    // given member: this one covers yourself or role 2,
                                                    // the next one excludes yourself and role 2.
                                                    if (Player.current().id == this.pageInfo.id || Player.current().guildRole == 2) {
                                                        options.addElement(new Button(Strings.viewLabel, this, 8000, this.pageInfo));
                                                    }
                                                    // Smaller role values unlock more options. Roles 0
                                                    // and 1 can promote members of rank 2, and only role
                                                    // 0 can expel and demote.
                                                    if (Player.current().guildRole < 2 && Player.current().id != this.pageInfo.id) {
                                                        if (this.pageInfo.rank == 0 || this.pageInfo.rank == 1) {
                                                            options.addElement(new Button(Strings.viewLabel, this, 8000, this.pageInfo));
                                                        }
                                                        if (this.pageInfo.rank == 2) {
                                                            options.addElement(new Button(Strings.promoteLabel, this, 5002, this.pageInfo));
                                                        }
                                                        if (Player.current().guildRole == 0) {
                                                            options.addElement(new Button(Strings.expelLabel, this, 5001, this.pageInfo));
                                                            if (this.pageInfo.rank == 1) {
                                                                options.addElement(new Button(Strings.demoteLabel, this, 5003, this.pageInfo));
                                                            }
                                                        }
                                                    }
                                                    // Transfer is offered only for members whose rank is
                                                    // greater than the player's role.
                                                    if (Player.current().guildRole < this.pageInfo.rank) {
                                                        options.addElement(new Button(Strings.transferLabel, this, 5004, this.pageInfo));
                                                    }
                                                }
                                                Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                this.showMemberInfo(this.pageInfo);
                                            }
                                        } else if (this.editMode) {
                                            this.currentList = this.getSelectedPage();
                                            if (this.currentList != null) {
                                                if (this.currentList.type == 0) {
                                                    EntryList options;
                                                    (options = new EntryList("")).addElement(new Button(Strings.viewLabel, this, 8000, this.currentList));
                                                    Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                    this.showInvitationInfo(this.currentList);
                                                } else if (this.currentList.type == 1) {
                                                    // A type 1 invitation is accepted only when someone
                                                    // else sent it and an action is selected.
                                                    if (this.currentList.senderId != Player.current().id && this.columnWidth != -1) {
                                                        NetClient.instance().acceptInvitation(this.currentList.id);
                                                    }
                                                } else if (this.currentList.type == 2 && this.currentList.payload != null) {
                                                    // On a type 2 request, columnWidth 0 sends answer 1
                                                    // and columnWidth 1 sends answer 0.
                                                    if (this.columnWidth == 0) {
                                                        NetClient.instance().answerRequest(this.currentList.id, (byte) 1);
                                                    } else if (this.columnWidth == 1) {
                                                        NetClient.instance().answerRequest(this.currentList.id, (byte) 0);
                                                    }
                                                }
                                            }
                                        }
                                        // In touch mode the row and action are cleared after each
                                        // selection, so the next tap starts with nothing selected.
                                        if (Game.touchMode) {
                                            this.columnWidth = -1;
                                            this.selectedRow = -1;
                                        }
                                    }
                                }
                            }
                            if (this.selectedIndex == 4) {
                                this.handleMenuChoice();
                            }
                            break;
                        }
                    case 1:
                    case 17:
                        {
                            selectedItem = null;
                            if (this.selectedRow >= 0) {
                                EntryList options = new EntryList("");
                                // When Game.partnerMenu is null, the last tab is not treated as an
                                // inventory tab. listType 17 always takes the branches further
                                // down.
                                if (this.selectedIndex < this.categoryNames.length - (Game.partnerMenu != null ? 0 : 1) && this.listType != 17) {
                                    this.selectedItem = Player.current().inventory[this.selectedIndex][this.selectedRow];
                                    if (this.selectedItem != null) {
                                        // An item on sale offers only its sale price, and only
                                        // when that price is positive.
                                        if (this.selectedItem.onSale) {
                                            if (this.selectedItem.salePrice > 0) {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.priceLabel))
                                                        .append("\n").append(TextFormatter.formatNumber((long) this.selectedItem.salePrice)).toString(), this,
                                                        3005, this.selectedItem));
                                            }
                                        } else if (this.mode == 4) {
                                            options.addElement(new Button(Strings.useLabel, this, 30001, this.selectedItem));
                                            options.addElement(new Button(Strings.sendLabel, this, 30002, this.selectedItem));
                                            options.addElement(new Button(Strings.dropLabel, this, 30003, this.selectedItem));
                                        } else if (this.selectedItem.goldPrice == 0 && this.selectedItem.gemPrice == 0) {
                                            if (this.selectedItem.rentTime != 0L) {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.rentLabel))
                                                        .append("\n").append(Geometry.formatShort(this.selectedItem.rentTime)).append(" \n")
                                                        .append(Strings.rentSuffix).toString(), this, 3004, this.selectedItem));
                                            } else {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.useLabel))
                                                        .append("\n").append(Strings.freeLabel).toString(), this, 3000, this.selectedItem));
                                            }
                                        } else if (this.mode != 2) {
                                            if (this.selectedItem.goldPrice > 0) {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.priceLabel))
                                                        .append("\n").append(TextFormatter.formatNumber((long) this.selectedItem.goldPrice)).append("\n")
                                                        .append(Strings.goldUnit).toString(), this, 3000, this.selectedItem));
                                            }
                                            if (this.selectedItem.gemPrice > 0) {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.priceLabel))
                                                        .append("\n").append(TextFormatter.formatNumber((long) this.selectedItem.gemPrice)).append("\n")
                                                        .append(Strings.gemUnit).toString(), this, 3001, this.selectedItem));
                                            }
                                        } else {
                                            // In shop mode 2, a price of -1 hides that currency.
                                            // Elsewhere only positive prices are listed.
                                            if (this.selectedItem.goldPrice != -1) {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.priceLabel))
                                                        .append("\n").append(TextFormatter.formatNumber((long) this.selectedItem.goldPrice)).append("\n")
                                                        .append(Strings.goldUnit).toString(), this, 10016, this.selectedItem));
                                            }
                                            if (this.selectedItem.gemPrice != -1) {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.priceLabel))
                                                        .append("\n").append(TextFormatter.formatNumber((long) this.selectedItem.gemPrice)).append("\n")
                                                        .append(Strings.gemUnit).toString(), this, 10017, this.selectedItem));
                                            }
                                        }
                                    }
                                } else if (this.mode == 0) {
                                    InventoryItem[] equipped = Player.current().items;
                                    // Rows past the regular equipment slots address the
                                    // bag. With 6 equipment slots, row 7 maps to bag slot 1.
                                    if ((this.selectedRow < equipped.length ? 1 : 0) == 0) {
                                        byte slot = (byte) (this.selectedRow - equipped.length);
                                        InventoryItem item;
                                        if ((item = Player.current().bag[slot]) != null) {
                                            this.selectedItem = item;
                                        }
                                    } else {
                                        InventoryItem item;
                                        if ((item = Player.current().items[this.selectedRow]) != null) {
                                            this.selectedItem = item;
                                        }
                                    }
                                    if (this.selectedItem != null) {
                                        options.addElement(new Button(Strings.unequipLabel, this, 3002, this.selectedItem));
                                    }
                                } else {
                                    if (this.listType == 17) {
                                        // Type 17 always reads from inventory row 4, whatever tab
                                        // is selected.
                                        this.selectedItem = Player.current().inventory[4][this.selectedRow];
                                        if (this.selectedItem != null) {
                                            new StringBuffer("curr item id= ").append(Player.current().inventory[4][this.selectedRow].id);
                                        }
                                    } else {
                                        this.selectedItem = Player.current().inventory[this.selectedIndex][this.selectedRow];
                                    }
                                    // An empty market slot offers nothing.
                                    if (this.selectedItem == null) {
                                    } else if (this.selectedItem.template.category == 0) {
                                        // Category 0 items toggle: items carrying effect 87 offer
                                        // deactivation, all others offer activation.
                                        if (this.selectedItem.hasEffect(87)) {
                                            options.addElement(new Button(Strings.deactivateLabel, this, 10013, this.selectedItem));
                                        } else {
                                            options.addElement(new Button(Strings.activateLabel, this, 10012, this.selectedItem));
                                        }
                                    } else if (this.selectedItem.template.category == 1) {
                                        options.addElement(new Button(Strings.openLabel, this, 10014, this.selectedItem));
                                        options.addElement(new Button(Strings.infoLabel, this, 10018, this.selectedItem));
                                    } else if (this.selectedItem.template.category == 2) {
                                        options.addElement(new Button(Strings.feedLabel, this, 10015, this.selectedItem));
                                    }
                                }
                                // Stat previews, the popup and the description are produced only
                                // for a real item. An empty slot clears currentMessage below, so
                                // no stale description stays on screen.
                                if (this.selectedItem != null) {
                                    Player.current().setPreviewStats(this.selectedItem.health, this.selectedItem.attack, this.selectedItem.defense, this.selectedItem.speed);
                                    Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                    this.buildMessage(this.selectedItem);
                                    break;
                                }
                                this.currentMessage = null;
                            }
                            break;
                        }
                    case 2:
                        showItemOptions();
                        break;
                    case 3:
                        markRecallPending();
                        break;
                    case 4:
                        {
                            // The background reference is dropped before System.gc(), so the image
                            // can be collected before the layout is reloaded.
                            backgroundImage = null;
                            Build.loadedId = -1;
                            System.gc();
                            Cache.clear();
                            this.refreshRows();
                            this.anchorOffset = 0;
                            // The layout is rebuilt from the start, so the offset and the current
                            // index go back to zero.
                            this.anchorIndex = 0;
                            break;
                        }
                    case 7:
                        if (equals(Game.partnerMenu) && Game.mainMenu.listType == 2) {
                            showItemOptions();
                            // This returns instead of breaking, so on this frame the dialog, the
                            // invitations and the animation are not updated.
                            return;
                        }
                        showItemActions();
                        break;
                    case 8:
                        {
                            if (selectedRow == 0) {
                                this.chatVisible = !this.chatVisible;
                                // The toggle is saved under "viewchat" as 1 or 0.
                                Settings.putInt("viewchat", this.chatVisible ? 1 : 0);
                                if (Game.touchMode) {
                                    this.selectedRow = -1;
                                }
                                break;
                            }
                            if (this.selectedRow >= 0 && this.chatList.size() != 0) {
                                EntryList options = new EntryList("");
                                // Row 0 is the chat visibility toggle, so chat line n is shown at
                                // row n + 1.
                                this.chatIndex = this.selectedRow - 1;
                                options.addElement(new Button(Strings.writeLabel, this, 8001, (ChatLine) this.chatList.elementAt(this.chatIndex)));
                                options.addElement(new Button(Strings.ignoreLabel, this, 8003, (ChatLine) this.chatList.elementAt(this.chatIndex)));
                                Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                ChatLine line = (ChatLine) this.chatList.elementAt(this.selectedRow - 1);
                                String header = new StringBuffer("|0|1|").append(line.sender.name).toString();
                                String withBreak = new StringBuffer(String.valueOf(header)).append("\n").toString();
                                String withRule = new StringBuffer(String.valueOf(withBreak)).append("\n--").toString();
                                String text = new StringBuffer(String.valueOf(withRule)).append("\n|5|")
                                        .append(Formatter.split(line.text, "|", 0)[2]).toString();
                                this.currentMessage = new InfoBubble();
                                this.layoutMessage(this.currentMessage, text);
                                // lastSelection is set only here and cleared on each guild-tab
                                // selection.
                                this.lastSelection = line.sender;
                                this.selectedItem = null;
                            }
                            break;
                        }
                    case 9:
                        {
                            // Only quests that are finished and not yet claimed can be claimed.
                            if (selectedRow >= 0 && Player.current().quests[this.selectedRow].finished && !Player.current().quests[this.selectedRow].claimed) {
                                if (!Game.touchMode) {
                                    NetClient.instance().claimQuest(this.selectedRow);
                                    break;
                                }
                                // In touch mode a quest is claimed only by a tap within the
                                // rightmost 40 pixels of the list. With keys, selecting the row
                                // claims it.
                                if (Game.pointerX > this.originX + this.panelWidth - 40) {
                                    NetClient.instance().claimQuest(this.selectedRow);
                                }
                            }
                            break;
                        }
                    case 10:
                        {
                            if (selectedRow != -1) {
                                this.chatOpened = true;
                                this.enterState();
                            }
                            break;
                        }
                    case 11:
                        showListingMenu();
                        break;
                    case 12:
                        handleConfirm();
                        break;
                    case 13:
                        selectOffer();
                        break;
                    case 14:
                        markRecallPending();
                        break;
                    case 15:
                        showSelectedItem();
                        break;
                    case 16:
                        showIncomingMenu();
                        break;
                    case 18:
                        {
                            if (selectedRow >= 0) {
                                EntryList options = new EntryList("");
                                // The enable and disable buttons carry no payload, so the affected
                                // row is kept in chatIndex.
                                this.chatIndex = this.selectedRow;
                                options.addElement(new Button(Strings.enableLabel, this, 10030, null));
                                options.addElement(new Button(Strings.disableLabel, this, 10031, null));
                                Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                            }
                            break;
                        }
                    case 19:
                        handleToggleOption();
                        break;
                    case 20:
                        handleAction();
                        break;
                    case 21:
                        {
                            if (selectedIndex == 0) {
                                // Rows beyond the equipment slots, or no selection, do nothing on
                                // this tab.
                                if (this.selectedRow == -1 || this.selectedRow > Player.viewed().items.length - 1) {
                                    break;
                                }
                                EntryList options = new EntryList("");
                                this.selectedItem = Player.viewed().items[this.selectedRow];
                                if (this.selectedItem != null) {
                                    options.addElement(new Button(Strings.inspectLabel, this, 2006, this.selectedItem));
                                    Game.popupMenu.showAt(options, this.menuX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                    this.buildMessage(this.selectedItem);
                                } else {
                                    this.currentMessage = null;
                                }
                            }
                            if (this.selectedIndex == 1) {
                                if (this.selectedRow != -1) {
                                    if (this.selectedRow == 5) {
                                        // Row 5 asks for confirmation instead of changing the
                                        // channel.
                                        Game.showConfirm(Strings.resetConfirmText, new Button(Strings.yesLabel, 888351), new Button(Strings.noLabel, 2001));
                                    } else {
                                        NetClient.instance().setChannel((byte) this.selectedRow);
                                        // Every other row is sent as a channel number, but only
                                        // rows 0 to 3 are also stored on the current player.
                                        if (this.selectedRow < 4) {
                                            Player.current().channel = (byte) this.selectedRow;
                                        }
                                    }
                                }
                            }
                            if (this.selectedIndex == 2) {
                                this.showItemActions();
                            }
                            break;
                        }
                    case 23:
                        {
                            if (selectedRow != -1) {
                                this.chatTarget = this.selectedRow;
                                ((TextEntry) emptyList.elementAt(this.chatTarget)).enabled = true;
                                // The read flag is saved under the entry's id with value 1, so it
                                // outlasts this session.
                                Settings.putInt(new StringBuffer(String.valueOf(((TextEntry) emptyList.elementAt(this.chatTarget)).kind)).toString(), 1);
                                String body = ((TextEntry) emptyList.elementAt(this.chatTarget)).text;
                                // The text is wrapped 40 pixels narrower than the list and laid
                                // out at 16 pixels per line.
                                defaultNames = Fonts.normal.wrap(body, this.panelWidth - 40);
                                this.rowCount2 = defaultNames.length;
                                this.rowHeight = 16;
                                this.selectedRow = Game.touchMode ? -1 : 0;
                                // maxScroll is never negative. For 30 lines at 16 pixels in a
                                // 200-pixel list it is 480 - 200 = 280.
                                this.maxScroll = this.rowCount2 * this.rowHeight - this.panelHeight;
                                if (this.maxScroll < 0) {
                                    this.maxScroll = 0;
                                }
                                if (this.scrollOffset < 0) {
                                    this.scrollTarget = 0;
                                    this.scrollOffset = 0;
                                }
                                if (this.scrollOffset > this.maxScroll) {
                                    this.scrollOffset = this.scrollTarget = this.maxScroll;
                                }
                                // listType 24 is the reading view for the chosen entry, starting
                                // at page 0.
                                this.listType = 24;
                                this.setupPage(0);
                            }
                            break;
                        }
                    case 26:
                        if (selectedRow != -1) {
                            Game.mainMenu.enterState();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        if (dialog != null) {
            dialog.update();
        }
        // Invitations update on every frame that gets this far, whether or not a selection fired.
        for (int i = 0; i < Listener.list.size(); i++) {
            ((Listener) Listener.list.elementAt(i)).update();
        }
        updateAnimation();
    }

	private void showSelectedItem()
	{
		// No row chosen (-1): nothing to send or show.
		if (selectedRow < 0)
			return;
		if (pending)
		{
			NetClient client = NetClient.instance();
			Packet packet = null;
			try {
				(packet = new Packet((byte) -96)).stream().writeUTF(title);
				packet.stream().writeByte((byte) selectedRow);
				client.connection.send(packet);
			} catch (Exception exception) {
				exception.printStackTrace();
				return;
			} finally {
				// The finally block closes the packet after the send and also after the early
				// return in the catch.
				packet.close();
			}
			return;
		}
		EntryList options;
		(options = new EntryList("")).addElement(new Button(Strings.LEADERBOARD_ACTIONS[0], this, 9999, (RankEntry) itemList.elementAt(selectedRow)));
		// The popup's y is the bottom edge of the selected row on screen, for example row 2 with
		// rowHeight 24, scrollOffset 10 and originY 40 gives 3*24-10+40 = 102. The other select
		// methods use the same formula.
		Game.popupMenu.showAt(options, menuX, (selectedRow + 1) * rowHeight - scrollOffset + originY);
		RankEntry entry = (RankEntry) itemList.elementAt(selectedRow);
		String msg = new StringBuffer("|0|1|").append(entry.name).toString();
		msg = new StringBuffer(String.valueOf(msg)).append("\n|1|Top ").append(entry.rank).toString();
		msg = new StringBuffer(String.valueOf(msg)).append("\n|1|").append(entry.title).toString();
		msg = new StringBuffer(String.valueOf(msg)).append("\n|2|").append(entry.description).toString();
		currentMessage = new InfoBubble();
		layoutMessage(currentMessage, msg);
		// The look ids of the chosen entry are kept for preview, and selectedItem and
		// lastSelection are cleared so they do not also describe this selection.
		itemRowOffsets = new int[]{entry.headId, entry.bodyId, entry.legsId};
		selectedItem = null;
		lastSelection = null;
	}

	private void selectOffer()
	{
		if (selectedIndex == 0 && equals(Game.mainMenu))
		{
			showItemActions();
			return;
		}
		// This reads as (tab 0 on the server screen) or tab 2, since && binds tighter than ||.
		if (selectedIndex == 0 && equals(Game.partnerMenu) || selectedIndex == 2)
		{
			// The list comes from the server screen or the main screen, depending on which one
			// this is.
			if (equals(Game.partnerMenu))
				selectedItem = (InventoryItem) Game.partnerMenu.altItemList.elementAt(selectedRow);
			else
				selectedItem = (InventoryItem) Game.mainMenu.altItemList.elementAt(selectedRow);
			EntryList options;
			(options = new EntryList("")).addElement(new Button(Strings.VIEW, this, 8000, selectedItem));
			if (selectedItem != null)
			{
				Game.popupMenu.showAt(options, menuX, (selectedRow + 1) * rowHeight - scrollOffset + originY);
				buildMessage(selectedItem);
			} else
			{
				currentMessage = null;
			}
		}
		if (selectedIndex == 1)
		{
			// the last three rows are the amount input, the lock toggle and the confirm button
			if (selectedRow == rowCount2 - 3)
			{
				// While the offer is locked, the amount input and the item rows ignore selection.
				if (locked)
					return;
				if (dialog == null)
				{
					dialog = new Dialog();
					dialog.panel.y = Game.screenHeight - 35 - Dialog.current().panel.height;
					dialog.show();
					dialog.owner = Game.mainMenu;
				}
				dialog.title = Strings.INPUT_TITLE;
				dialog.panel.label = Strings.INPUT_HINT;
				// The shared dialog still holds the last entry: the amount starts empty.
				dialog.panel.setText("");
				dialog.hint = "";
				dialog.visible = true;
				dialog.panel.setMode(1);
				dialog.panel.setMaxLength(9);
				if (Game.touchMode)
					dialog.panel.show();
			} else if (selectedRow == rowCount2 - 2)
			{
				// When needsRedraw is set, one press is used up clearing the flag and the lock is
				// not toggled.
				if (!needsRedraw)
				{
					locked = !locked;
					// Locking sends action 5. Unlocking resets the state and clears the renderer
					// before sending action 3.
					if (locked)
					{
						NetClient.instance().send((byte) 5, -1, (byte) -1, -1);
					} else
					{
						enterState();
						Renderer.reset();
						NetClient.instance().send((byte) 3, -1, (byte) -1, -1);
					}
				} else
				{
					needsRedraw = false;
				}
			} else if (selectedRow == rowCount2 - 1)
			{
				// The confirm prompt only appears while locked, not skipping and visible. "Yes"
				// returns 7002 and "no" returns 4005.
				if (locked && !needsRedraw && visible)
					Game.showConfirm(Strings.CONFIRM_PROMPT, new Button(Strings.YES, this, 7002, null), new Button(Strings.NO, this, 4005, null));
			} else
			{
				if (locked)
					return;
				// Offer rows always read from the main screen's equipItems, whichever screen this
				// is.
				selectedItem = (InventoryItem) Game.mainMenu.equipItems.elementAt(selectedRow);
				EntryList options;
				(options = new EntryList("")).addElement(new Button(Strings.VIEW, this, 8000, selectedItem));
				if (selectedItem != null)
				{
					Game.popupMenu.showAt(options, menuX, (selectedRow + 1) * rowHeight - scrollOffset + originY);
					buildMessage(selectedItem);
				} else
				{
					currentMessage = null;
				}
			}
		}
		// On a touch layout the selection is cleared after each tap, so no row stays selected.
		if (Game.touchMode)
			selectedRow = -1;
	}

	private void handleConfirm()
	{
		if (selectedIndex == 0)
		{
			if (selectedRow == -1)
				return;
			if (this.combineItems.size() == 0)
				return;
			// the row after the last item sends the whole list
			if (selectedRow == this.combineItems.size())
			{
				actionMode = -1;
				// Touch layouts start with no row selected (-1). Key layouts put the cursor back
				// on row 0.
				selectedRow = Game.touchMode ? -1 : 0;
				Renderer.reset();
				NetClient client = NetClient.instance();
				Vector combineItems = this.combineItems;
				Packet packet = null;
				try {
					(packet = new Packet((byte) -81)).stream().writeByte(1);
					packet.stream().writeByte(combineItems.size());
					for (int i = 0; i < combineItems.size(); i++)
					{
						packet.stream().writeByte(((InventoryItem) combineItems.elementAt(i)).id);
						new StringBuffer("gui id ").append(((InventoryItem) combineItems.elementAt(i)).id);
					}
					client.connection.send(packet);
					return;
				} catch (Exception exception) {
					exception.printStackTrace();
					return;
				} finally {
					packet.close();
				}
			}
			// Rows past the send row are ignored.
			if (selectedRow > this.combineItems.size() - 1)
				return;
			// The item is read from the main screen's combineItems, not this screen's list.
			selectedItem = (InventoryItem) Game.mainMenu.combineItems.elementAt(selectedRow);
			EntryList options;
			(options = new EntryList("")).addElement(new Button(Strings.DETAILS, this, 6001, selectedItem));
			if (selectedItem != null)
			{
				Game.popupMenu.showAt(options, menuX, (selectedRow + 1) * rowHeight - this.scrollOffset + originY);
				buildMessage(selectedItem);
			} else
			{
				currentMessage = null;
			}
		}
		if (selectedIndex == 1)
			showItemActions();
	}

	private void showItemActions()
	{
		// While the player's status is 14, the inventory is not opened and INVENTORY_FULL is
		// shown.
		if (Player.current().status == 14)
		{
			Game.showMessage(Strings.INVENTORY_FULL);
			return;
		}
		if (selectedRow == -1)
			return;
		selectedItem = null;
		EntryList options = new EntryList("");
		InventoryItem[] items = Player.current().items;
		// rows after the equipped items belong to the inventory
		if (selectedRow >= items.length)
		{
			// Equipped items take the first items.length rows, for example 6 equipped items and
			// row 9 give inventory slot 3.
			byte slot = (byte) (selectedRow - items.length);
			InventoryItem item;
			if ((item = Player.current().bag[slot]) != null)
			{
				selectedItem = item;
				// Pages 12 and 13 offer only choose (6000) or place (7000). Other pages offer
				// sell, with code 2000 for equippable items and 2001 otherwise.
				if (Game.mainMenu.listType == 12)
				{
					options.addElement(new Button(Strings.CHOOSE, this, 6000, selectedItem));
				} else if (Game.mainMenu.listType == 13)
				{
					options.addElement(new Button(Strings.PLACE, this, 7000, selectedItem));
				} else if (item.isEquippable())
				{
					options.addElement(new Button(Strings.SELL, this, 2000, selectedItem));
					if (Player.current().privileged)
						options.addElement(new Button(Strings.UNLOCK, this, 2005, selectedItem));
				} else
				{
					options.addElement(new Button(Strings.SELL, this, 2001, selectedItem));
				}
			}
		} else
		{
			InventoryItem item;
			if ((item = Player.current().items[selectedRow]) != null)
			{
				selectedItem = item;
				options.addElement(new Button(Strings.DETAILS, this, 2002, selectedItem));
			}
		}
		if (selectedItem != null)
		{
			Player.current().highlight(selectedItem.left, selectedItem.top, selectedItem.right, selectedItem.bottom);
			// Pages 12 and 13 never get discard or take-back. Otherwise busy 0 adds discard
			// and 1 adds take-back.
			if (Game.mainMenu.listType != 12 && Game.mainMenu.listType != 13)
			{
				if (busy == 0)
					options.addElement(new Button(Strings.DISCARD, this, 2003, selectedItem));
				if (busy == 1)
					options.addElement(new Button(Strings.TAKE_BACK, this, 3002, selectedItem));
			}
			Game.popupMenu.showAt(options, menuX, (selectedRow + 1) * rowHeight - scrollOffset + originY);
			buildMessage(selectedItem);
			return;
		}
		currentMessage = null;
	}

	private void openWorldList()
	{
		enterState();
		// Worlds are requested only when none are cached. The list screen opens either way.
		if (WorldListScreen.worlds == null || WorldListScreen.worlds.size() == 0)
			NetClient.instance().requestWorlds(0, -1);
		WorldListScreen.get().show();
	}

	private void handleMenuChoice()
	{
		if (selectedRow < 0)
			return;
		// privileged players get one extra entry at row 3, which shifts the rows below it
		if (!Player.current().privileged)
		{
			switch (selectedRow)
			{
				case 0:
					openWorldList();
					return;
				case 1:
					enterState();
					NetClient.instance().sendCode(54);
					return;
				case 2:
					resetListLayout();
					return;
				case 3:
					NetClient.instance().sendPair((byte) 0, (byte) -1);
					Renderer.reset();
					return;
				case 4:
					if (Player.current().status == 14)
					{
						Game.showMessage(Strings.INVENTORY_FULL);
						return;
					}
					NetClient.instance().sendRefresh();
					return;
				case 5:
					Game.clearDialogs();
					// Players below level 5 get LEVEL_TOO_LOW instead of the channel message
					// prompt.
					if (Player.current().level < 5)
					{
						Game.showMessage(Strings.LEVEL_TOO_LOW);
						return;
					}
					if (dialog == null)
					{
						dialog = new Dialog();
						dialog.panel.y = Game.screenHeight - 35 - Dialog.current().panel.height;
						dialog.show();
						dialog.owner = Game.mainMenu;
					}
					dialog.title = Strings.channelTitle;
					dialog.panel.label = Strings.sendLabel;
					dialog.hint = "";
					dialog.visible = true;
					dialog.panel.setMode(0);
					if (Game.touchMode)
					{
						dialog.panel.show();
						return;
					}
					break;
				case 6:
					loadActionMenu();
					return;
				case 7:
					loadItemMenu();
					return;
				case 8:
					Effects.reset();
					return;
				case 9:
					// Audio is restarted only when music is enabled.
					if (Game.musicEnabled)
					{
						AudioControl.stop();
						AudioControl.start();
						return;
					}
					break;
				default:
					return;
			}
		} else
		{
			switch (selectedRow)
			{
				case 0:
					openWorldList();
					return;
				case 1:
					enterState();
					NetClient.instance().sendCode(54);
					return;
				case 2:
					resetListLayout();
					return;
				case 3:
				{
					Renderer.reset();
					NetClient client = NetClient.instance();
					Packet packet = null;
					try {
						packet = new Packet((byte) -107);
						client.connection.send(packet);
					} catch (Exception exception) {
						exception.printStackTrace();
					} finally {
						packet.close();
					}
					cooldown = 20;
					return;
				}
				case 4:
					NetClient.instance().sendPair((byte) 0, (byte) -1);
					Renderer.reset();
					return;
				case 5:
					if (Player.current().status == 14)
					{
						Game.showMessage(Strings.INVENTORY_FULL);
						return;
					}
					NetClient.instance().sendRefresh();
					return;
				case 6:
					Game.clearDialogs();
					if (Player.current().level < 5)
					{
						Game.showMessage(Strings.LEVEL_TOO_LOW);
						return;
					}
					if (dialog == null)
					{
						dialog = new Dialog();
						dialog.panel.y = Game.screenHeight - 35 - Dialog.current().panel.height;
						dialog.show();
						dialog.owner = Game.mainMenu;
					}
					dialog.title = Strings.channelTitle;
					dialog.panel.label = Strings.sendLabel;
					dialog.hint = "";
					dialog.visible = true;
					dialog.panel.setMode(0);
					if (Game.touchMode)
					{
						dialog.panel.show();
						return;
					}
					break;
				case 7:
					loadActionMenu();
					return;
				case 8:
					loadItemMenu();
					return;
				case 9:
					Effects.reset();
					return;
				case 10:
					if (Game.musicEnabled)
					{
						AudioControl.stop();
						AudioControl.start();
					}
					break;
				default:
					break;
			}
		}
	}

	private void resetListLayout()
	{
		rowCount2 = emptyList.size();
		rowHeight = 24;
		selectedRow = Game.touchMode ? -1 : 0;
		// The scroll range is the content height beyond the view, for example 10 rows * 24 - 200 =
		// 40. With 5 rows it is 120 - 200, which is clamped to 0.
		maxScroll = rowCount2 * rowHeight - panelHeight;
		if (maxScroll < 0)
			maxScroll = 0;
		// scrollOffset is then clamped into 0..maxScroll, and scrollTarget is moved with it.
		if (scrollOffset < 0)
		{
			scrollTarget = 0;
			scrollOffset = 0;
		}
		if (scrollOffset > maxScroll)
			scrollOffset = scrollTarget = maxScroll;
		listType = 23;
		setupPage(0);
	}

	/**
	 * dialog must already exist, because this method does not create it.
	 */
	private void handleSelect()
	{
		dialog.title = Strings.PROMPT_TEXT;
		dialog.panel.label = Strings.PROMPT_TEXT;
		dialog.hint = "";
		dialog.visible = true;
		dialog.panel.setMode(0);
		if (Game.touchMode)
			dialog.panel.show();
	}

	public final void submitInput()
	{
		if (chatHandler == null)
			chatHandler = new DialogPanel();
		// The typed text is handed over before run, and the dialog is hidden only after run
		// returns.
		chatHandler.text = dialog.panel.getText();
		chatHandler.show();
		dialog.visible = false;
	}

	private void buildFriendInfo(ChatLine friend)
	{
		String msg = new StringBuffer("|0|1|").append(friend.sender.name).toString();
		msg = new StringBuffer(String.valueOf(msg)).append("\n").toString();
		if (friend.online)
			msg = new StringBuffer(String.valueOf(msg)).append("|4|1|").append(Strings.ONLINE).toString();
		else
			msg = new StringBuffer(String.valueOf(msg)).append("|3|1|").append(Strings.OFFLINE).toString();
		msg = new StringBuffer(String.valueOf(msg)).append("\n--").toString();
		msg = new StringBuffer(String.valueOf(msg)).append("\n|5|").append(Strings.POINTS).append(": ").append(friend.points).toString();
		currentMessage = new InfoBubble();
		layoutMessage(currentMessage, msg);
		lastSelection = friend.sender;
		selectedItem = null;
	}

	private void showIncomingMenu()
	{
		if (selectedRow < 0)
			return;
		if (dropList.size() == 0)
			return;
		EntryList options = new EntryList("");
		// The row that opened the popup is kept in chatIndex. The buttons also carry the
		// ChatLine itself.
		chatIndex = selectedRow;
		// Accept returns 10000 and remove returns 10001.
		options.addElement(new Button(Strings.ACCEPT, this, 10000, (ChatLine) dropList.elementAt(chatIndex)));
		options.addElement(new Button(Strings.REMOVE, this, 10001, (ChatLine) dropList.elementAt(chatIndex)));
		Game.popupMenu.showAt(options, menuX, (selectedRow + 1) * rowHeight - scrollOffset + originY);
		buildFriendInfo((ChatLine) dropList.elementAt(selectedRow));
	}

	private void showListingMenu()
	{
		if (selectedRow < 0)
			return;
		if (friendList.size() == 0)
			return;
		EntryList options = new EntryList("");
		chatIndex = selectedRow;
		// Whisper returns 8001, remove 8002 and invite 8004. (The labels were TRADE, the trade
		// amount prompt, and MESSAGE, the message box's title; 8001 opens the whisper dialog.)
		options.addElement(new Button(Strings.writeLabel, this, 8001, (ChatLine) friendList.elementAt(chatIndex)));
		options.addElement(new Button(Strings.REMOVE, this, 8002, (ChatLine) friendList.elementAt(chatIndex)));
		options.addElement(new Button(Strings.INVITE, this, 8004, (ChatLine) friendList.elementAt(chatIndex)));
		Game.popupMenu.showAt(options, menuX, (selectedRow + 1) * rowHeight - scrollOffset + originY);
		buildFriendInfo((ChatLine) friendList.elementAt(selectedRow));
	}

	private void showStatInfo(int option)
	{
		String msg = "";
		int price = 0;
		// Rows 0 and 1 add 1000 to the upgrade level, so level 500 shows 1500. Row 2 is
		// the defense level times defenseCostFactor, and any other row shows 0.
		if (selectedRow == 0)
			price = Player.current().healthUpgrades + 1000;
		if (selectedRow == 1)
			price = Player.current().attackUpgrades + 1000;
		if (selectedRow == 2)
			price = Player.current().defenseUpgrades * Player.current().defenseCostFactor;
		msg = new StringBuffer(String.valueOf(msg)).append("|5|2|").append(Strings.SELL).append(" ").append(price).append(" ")
				.append(Strings.CURRENCY).toString();
		if (option == 0)
			msg = new StringBuffer(String.valueOf(msg)).append("\n|5|2|").append(Strings.OPTION_NOTE_FIRST).toString();
		if (option == 1)
			msg = new StringBuffer(String.valueOf(msg)).append("\n|5|2|").append(Strings.OPTION_NOTE_SECOND).toString();
		if (option == 2)
			msg = new StringBuffer(String.valueOf(msg)).append("\n|5|2|").append(Strings.OPTION_NOTE_THIRD).toString();
		// A price message describes no item, look or player, so those are cleared and messageStyle is
		// set to -1.
		selectedItem = null;
		itemRowOffsets = null;
		lastSelection = null;
		messageStyle = -1;
		currentMessage = new InfoBubble();
		layoutMessage(currentMessage, msg);
	}

	private void markRecallPending()
	{
		if (selectedRow == -1)
			return;
		active = true;
		Game.mainMenu.enterState();
	}

	public final void setPageInfo(int pg, int of)
	{
		// This overwrites the last line of currentMessage, so a message with at least one line
		// must already be set. pg 2 and of 5 give PAGE followed by " 2/5".
		currentMessage.lines[currentMessage.lines.length - 1] = new StringBuffer(String.valueOf(Strings.PAGE)).append(" ").append(pg).append("/")
				.append(of).toString();
	}

	private void showItemOptions()
	{
		if (selectedRow < 0)
			return;
		selectedItem = null;
		EntryList options = new EntryList("");
		InventoryItem stored;
		// Tab 0 on a screen other than the server screen shows storage. allowUse adds sell
		// (2010) and discard (2011).
		if (selectedIndex == 0 && !equals(Game.partnerMenu) && (stored = Player.current().storage[selectedRow]) != null)
		{
			// 1000 takes the item out of storage (send(#0, #row)); 1001/1002 below store one.
			if (allowUse)
			{
				options.addElement(new Button(Strings.TAKE_OUT, this, 1000, stored));
				options.addElement(new Button(Strings.SELL, this, 2010, stored));
				options.addElement(new Button(Strings.DISCARD, this, 2011, stored));
			} else
			{
				options.addElement(new Button(Strings.TAKE_OUT, this, 1000, stored));
			}
			selectedItem = stored;
		}
		if (selectedIndex == 1 || equals(Game.partnerMenu))
		{
			InventoryItem[] items = Player.current().items;
			// rows after the equipped items belong to the inventory
			if (selectedRow >= items.length)
			{
				byte slot = (byte) (selectedRow - items.length);
				InventoryItem item;
				if ((item = Player.current().bag[slot]) != null)
				{
					options.addElement(new Button(Strings.STORE, this, 1001, item));
					if (item.isEquippable())
						options.addElement(new Button(Strings.SELL, this, 2000, item));
					else
						options.addElement(new Button(Strings.SELL, this, 2001, item));
					selectedItem = item;
				}
			} else
			{
				InventoryItem item;
				if ((item = Player.current().items[selectedRow]) != null)
				{
					options.addElement(new Button(Strings.STORE, this, 1002, item));
					selectedItem = item;
				}
			}
			// Discard is added here even when no item was found, but the popup is shown below only
			// when selectedItem is set.
			options.addElement(new Button(Strings.DISCARD, this, 2003, selectedItem));
		}
		if (selectedItem != null)
		{
			Player.current().highlight(selectedItem.left, selectedItem.top, selectedItem.right, selectedItem.bottom);
			Game.popupMenu.showAt(options, menuX, (selectedRow + 1) * rowHeight - scrollOffset + originY);
			buildMessage(selectedItem);
			return;
		}
		currentMessage = null;
	}

	// asks for confirmation; "yes" comes back as action 2004 with the packed parameters
	public final void promptTwoByteAction(byte pktCode, String message, byte data1, byte data2)
	{
		// Open dialogs are cleared before the prompt. data1 is stored as id and data2 as arg.
		Game.clearDialogs();
		ActionParams params;
		(params = new ActionParams()).kind = pktCode;
		params.arg = data2;
		params.id = data1;
		// The fields the answer (onResult 2004) sends.
		params.mode = pktCode;
		params.container = data1;
		params.position = data2;
		Game.showConfirm(message, new Button(Strings.YES, this, 2004, params), new Button(Strings.NO, this, 4005, null));
	}

	// asks for confirmation; "yes" comes back as action 3003 with the packed parameters
	public final void promptShortAction(byte pktCode, String message, short data1)
	{
		// Unlike promptTwoByteAction, open dialogs are not cleared first and id is left unset.
		ActionParams params;
		(params = new ActionParams()).kind = pktCode;
		params.arg = data1;
		// The fields the answer (onResult 3003) sends.
		params.mode = pktCode;
		params.position = data1;
		Game.showConfirm(message, new Button(Strings.YES, this, 3003, params), new Button(Strings.NO, this, 4005, null));
	}

	/**
	 * Dispatches one action code to its effect. The codes are independent ifs, so an action that
	 * needs to stop early must return. Item, chat or parameter objects arrive in obj and are cast
	 * without a type check.
	 */
	public final void onResult(int action, Object obj) {
		new StringBuffer("action = ").append(action);

        if(action == 9999) {
            RankEntry lItem = (RankEntry) obj;
            NetClient.instance().requestPlayer(lItem.name);
        }

		if(action == 6001) {
			InventoryItem item = (InventoryItem) obj;
            item.inSlot = false;
            Game.mainMenu.combineItems.removeElement(item);
            // The combine view is rebuilt only while it is the selected tab (index 0). Other tabs
            // pick up the change when they are next shown.
            if (Game.mainMenu.selectedIndex == 0)
                Game.mainMenu.refreshItemCombine();
		}

		// Adds an item to the combine list. Items are unique by itemData.id, so a second copy is
		// refused with a message before inSlot is touched.
		if(action == 6000) {
			InventoryItem item = (InventoryItem) obj;

            for(int i = 0; i < Game.mainMenu.combineItems.size(); i++) {
                InventoryItem combItem = (InventoryItem) Game.mainMenu.combineItems.elementAt(i);
                if (combItem.template.id == item.template.id) {
                    Game.showMessage(Strings.duplicateItem);
                    return;
                }
			}

            item.inSlot = true;
            Game.mainMenu.combineItems.addElement(item);
            if (Game.mainMenu.selectedIndex == 0)
                Game.mainMenu.refreshItemCombine();
		}

		// When locked is set, nothing is added or sent. Equip entries are unique by slot.
		if(action == 7000) {
            if (locked) {
                Game.showMessage(Strings.fullInventory);
                return;
            }
			InventoryItem item = (InventoryItem) obj;
            for (int i = 0; i < Game.mainMenu.equipItems.size(); i++) {
                InventoryItem goodItem = (InventoryItem) Game.mainMenu.equipItems.elementAt(i);
                if (goodItem.slot == item.slot) {
                    Game.showMessage(Strings.duplicateItem);
                    return;
                }
            }
			// A stack of more than one does not go to the server yet. handleChatInput adds it
			// under quantityTitle, using selectedItem, so selectedItem must already be this stack.
			if(item.count > 1) {
				// a stack needs a quantity first, asked for in the dialog
				if(dialog == null) {
					dialog = new Dialog();
					dialog.panel.y = Game.screenHeight - 35 - Dialog.current().panel.height;
					dialog.show();
					dialog.owner = Game.mainMenu;
				}
				dialog.title = Strings.quantityTitle;
				dialog.panel.label = Strings.quantityPrompt;
				// The shared dialog still holds the last entry: the count starts empty.
				dialog.panel.setText("");
				dialog.hint = "";
				dialog.visible = true;
				dialog.panel.setMode(1);
				if(Game.touchMode) {
					dialog.panel.show();
				}
				return;
			}

            // The list gets a new entry sharing itemData, so removing it later does not remove the
            // inventory item itself.
            item.inSlot = true;
            InventoryItem equipItem = new InventoryItem();
            equipItem.template = item.template;
            equipItem.bound = item.bound;
            equipItem.slot = item.slot;
            // The single item's count, shown on the offer row and sent as the amount offered.
            equipItem.count = item.count;

            Game.mainMenu.equipItems.addElement(equipItem);
			NetClient.instance().send((byte) 2, -1, equipItem.slot, equipItem.count);
		}

		if(action == 7001) {
			InventoryItem item = (InventoryItem) obj;
            item.inSlot = false;
            Game.mainMenu.equipItems.removeElement(item);
            // The equip view is relaid out only while it is the selected tab (index 1).
            if (Game.mainMenu.selectedIndex == 1)
                Game.mainMenu.layoutRows(true);
			NetClient.instance().send((byte) 4, -1, item.slot, -1);
		}

		if(action == 7002) {
            needsRedraw = true;
			Game.refresh();
			NetClient.instance().send((byte) 7, -1, (byte) -1, -1);
			enterState();
		}

		if(action == 8003) {
			ChatLine snd = (ChatLine) obj;
			NetClient.instance().send((byte) 1, snd.sender.id);
		}

		if(action == 8002) {
			ChatLine snd = (ChatLine) obj;
			NetClient.instance().send((byte) 2, snd.sender.id);
		}

		if(action == 8004) {
			ChatLine chatLine = (ChatLine) obj;
			NetClient client = NetClient.instance();
			int senderId = chatLine.sender.id;
			Packet message = null;
			try {
				(message = new Packet((byte) 18)).stream().writeInt(senderId);
				client.connection.send(message);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				message.close();
			}
		}

		if(action == 8001) {
			ChatLine aline = (ChatLine) obj;
            if(dialog == null) {
                dialog = new Dialog();
                dialog.panel.y = Game.screenHeight - 35 - Dialog.current().panel.height;
                dialog.show();
                dialog.owner = Game.mainMenu;
            }
            dialog.title = Strings.whisperTitle;
            dialog.panel.label = new StringBuffer(String.valueOf(Strings.whisperLabel)).append(" ").append(aline.sender.name).toString();
            // The dialog is shared: a new whisper starts empty, not with the last one's text.
            dialog.panel.setText("");
            dialog.hint = "";
            dialog.visible = true;
			dialog.panel.setMode(0);
            if (Game.touchMode) {
                dialog.panel.show();
            }
		}

		if(action == 1000) {
			NetClient.instance().send((byte) 0, (byte) selectedRow);
		}

		// Rows at or past items.length are equipped slots. For example, with 20 inventory items,
		// selectedRow = 23 sends slot 3.
		if(action == 1001) {
			InventoryItem[] arrayOfInventoryItem = Player.current().items;
			byte equippedSlot = (byte) (selectedRow - arrayOfInventoryItem.length);
			NetClient.instance().send((byte) 1, equippedSlot);
		}

		if(action == 1002) {
			NetClient.instance().send((byte) 3, (byte) selectedRow);
		}

		if(action == 1003) {
			enterState();
		}

		if(action == 2011) {
			NetClient.instance().send((byte) 1, (byte) 2, (byte) selectedRow, (short) -1);
		}

		if(action == 2010) {
			NetClient.instance().send((byte) 0, (byte) 2, (byte) selectedRow, (short) -1);
			InventoryItem item = (InventoryItem) obj;
			if(item != null && (item.template.id == 193 || item.template.id == 194)) {
				Game.mainMenu.enterState();
			}
		}

		if(action == 2000) {
			InventoryItem[] arrayOfInventoryItem = Player.current().items;
			byte b4 = (byte) (selectedRow - arrayOfInventoryItem.length);
			NetClient.instance().send((byte) 4, b4);
		}

		// Sends container 0 with the raw index for inventory rows, else container 1 with the index
		// minus items.length. For example, 20 items and index 22 gives (1, 2). For item ids 193
		// and 194 the menu state is re-entered afterward.
		if(action == 2001) {
			InventoryItem item = (InventoryItem) obj;
			boolean bool = selectedRow < Player.current().items.length;
			byte b5 = 0;
			if(!bool) {
				b5 = (byte) (selectedRow - Player.current().items.length);
			}
			NetClient.instance().send((byte) 0, bool ? (byte) 0 : (byte) 1, (bool ? (byte) selectedRow : b5), (short) -1);
			if(item.template.id == 193 || item.template.id == 194) {
				Game.mainMenu.enterState();
			}
		}

		if(action == 2002) {
			NetClient.instance().send((byte) 5, (byte) selectedRow);
		}

		if(action == 2003) {
			boolean bool = selectedRow < Player.current().items.length;
			byte b5 = 0;
			if(!bool) {
				b5 = (byte) (selectedRow - Player.current().items.length);
			}
			NetClient.instance().send((byte) 1, bool ? (byte) 0 : (byte) 1, (byte) (bool ? selectedRow : b5), (short) -1);
		}

		// Mode 0 sends subcommand 3; any other mode sends 2.
		if(action == 2004) {
			Game.refresh();
			ActionParams action2app = (ActionParams) obj;
			byte b5 = action2app.container;
			byte b6 = (byte) action2app.position;
			NetClient.instance().send((byte) (action2app.mode != 0 ? 2 : 3), b5, b6, (short) -1);
		}

		if(action == 2005) {
			InventoryItem[] arrayOfInventoryItem = Player.current().items;
			byte b4 = (byte) (selectedRow - arrayOfInventoryItem.length);
			NetClient.instance().send((byte) 6, b4);
		}

		if(action == 2006) {
			Player.refresh();
			byte b4 = (byte) selectedRow;
			NetClient.instance().send((byte) 7, b4);
		}

		if(action == 30001) {
			NetClient.instance().command((byte) 0, selectedRow);
		}

		if(action == 30002) {
			NetClient.instance().command((byte) 1, selectedRow);
		}

		if(action == 30003) {
			NetClient.instance().command((byte) 2, selectedRow);
		}
		if(action == 3000) {
            InventoryItem item = (InventoryItem) obj;
            NetClient.instance().command((byte) 0, item.template.id);
        }

		if(action == 3001) {
            InventoryItem item = (InventoryItem) obj;
            Game.clearDialogs();
            NetClient.instance().command((byte) 1, item.template.id);
        }

		// Indices 0..6 go as group 0 with the index unchanged. Higher indices go as group 1,
		// counting from 7. For example, 9 becomes (1, 2). The two tests (<= 6 and < 7) agree for
		// ints.
		if(action == 3002) {
			Game.refresh();
			NetClient.instance().send((byte) 0, (byte) (selectedRow <= 6 ? 0 : 1), (short) (selectedRow < 7 ? selectedRow : selectedRow - 6 - 1));
		}

		if(action == 3003) {
			Game.refresh();
			ActionParams action2app = (ActionParams) obj;
			NetClient.instance().send((byte) 1, (byte) action2app.mode, (short) action2app.position);
		}

		if(action == 3004) {
            InventoryItem item = (InventoryItem) obj;
            NetClient.instance().command((byte) 3, item.template.id);
		}

		if(action == 3005) {
            InventoryItem item = (InventoryItem) obj;
            NetClient.instance().command((byte) 3, item.template.id);
		}

		if(action == 4000) {
			ItemData data = ((ItemData) obj);
			if(data != null) {
				Game.refresh();
				NetClient.instance().send(2, null, data.id);
			}
		}

		if(action == 4001) {
			ItemData data = ((ItemData) obj);
			if(data != null) {
				Renderer.reset();
				inputText = Strings.clanMembersLabel;
				NetClient client = NetClient.instance();
				int clanId = data.id;
				new StringBuffer("MEMBER CLAN ").append(clanId);
				Packet message = null;
				try {
					(message = new Packet((byte) -50)).stream().writeInt(clanId);
					client.connection.send(message);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					message.close();
				}
			}
		}

		if(action == 4005) {
			Game.refresh();
		}

		if(action == 4007) {
            Game.refresh();
		}

		if(action == 4006) {
            Listener listener = (Listener) obj;
			NetClient.instance().sendChannel(listener.id);
		}

		if(action == 5001) {
			Equipment equipment = (Equipment) obj;
			NetClient.instance().request(equipment.id, (byte) 0);
		}

		if(action == 5002) {
			Equipment equipment = (Equipment) obj;
			NetClient.instance().request(equipment.id, (byte) 1);
		}

		if(action == 5003) {
			Equipment equipment = (Equipment) obj;
			NetClient.instance().request(equipment.id, (byte) 2);
		}

		if(action == 5004) {
			Equipment equipment = (Equipment) obj;
			NetClient.instance().request(equipment.id, (byte) -1);
		}

		// 9000, 9006 and 9007 send the same request with counts 1, 10 and 100.
		if(action == 9000) {
			NetClient.instance().send(selectedRow, 1);
            Game.refresh();
			Renderer.reset();
		}

		if(action == 9006) {
			NetClient.instance().send(selectedRow, 10);
            Game.refresh();
			Renderer.reset();
		}

		if(action == 9007) {
			NetClient.instance().send(selectedRow, 100);
            Game.refresh();
			Renderer.reset();
		}

		if(action == 9002) {
			TextStyle next = (TextStyle) obj;
            Game.showMessage(new StringBuffer(String.valueOf(Strings.skillTeacherPrefix)).append(next.label).append(Strings.skillTeacherMiddle).append(next.level).append(Strings.skillTeacherSuffix).toString());
		}

		if(action == 9003) {
            if(Game.touchMode) {
				Assets.clear();
				Assets.show((Font) obj);
			} else {
                Assets.clear();
				Assets.showForKeys((Font) obj);
			}
		}

		if(action == 9004) {
			TextStyle next = (TextStyle) obj;
            Game.showMessage(new StringBuffer(String.valueOf(Strings.skillTeacherPrefix)).append(next.label).append(Strings.skillTeacherMiddle).append(next.level).append(Strings.skillTeacherSuffix).toString());
		}

		if(action == 10000) {
			ChatLine snd = (ChatLine) obj;
            NetClient.instance().notify((byte) 1, snd.sender.id);
		}

		if(action == 10001) {
			ChatLine snd = (ChatLine) obj;
            NetClient.instance().notify((byte) 2, snd.sender.id);
            Renderer.reset();
		}

		// Starts a sell. A single item gets title sellOne. A stack gets quantityPrompt plus one
		// space, which handleChatInput maps to active2. The one space keeps it apart from the
		// two-space buy prompt.
		if(action == 10012) {
			if(dialog == null) {
				dialog = new Dialog();
				dialog.panel.y = Game.screenHeight - 35 - Dialog.current().panel.height;
				dialog.show();
				// Results go to the auxiliary menu when one is open, so the answer reaches the
				// screen that asked.
				dialog.owner = Game.partnerMenu == null ? Game.mainMenu : Game.partnerMenu;
			}
			dialog.panel.setMode(1);
			dialog.panel.setText("");
			if(selectedItem.count == 1) {
				dialog.title = Strings.sellOne;
				dialog.panel.label = Strings.sellLabel;
			} else {
				dialog.title = new StringBuffer(String.valueOf(Strings.quantityPrompt)).append(" ").toString();
				dialog.panel.label = Strings.quantityPrompt;
			}

			// Nine digits is the longest input that always fits an int (999,999,999 <
			// 2,147,483,647), so the later parseInt cannot overflow.
			dialog.panel.setMaxLength(9);
			dialog.hint = "";
			dialog.visible = true;
			if(Game.touchMode) {
				dialog.panel.show();
			}
		}

		// Starts a buy. The stack prompt title ends in two spaces, which handleChatInput maps to
		// cancelPending instead of active2.
		if(action == 10013) {
			if(dialog == null) {
				dialog = new Dialog();
				dialog.panel.y = Game.screenHeight - 35 - Dialog.current().panel.height;
				dialog.show();
				dialog.owner = Game.partnerMenu == null ? Game.mainMenu : Game.partnerMenu;
			}
			dialog.panel.setMode(1);
			dialog.panel.setText("");
			if(selectedItem.count == 1) {
				dialog.title = Strings.buyOne;
				dialog.panel.label = Strings.sellLabel;
			} else {
				dialog.title = new StringBuffer(String.valueOf(Strings.quantityPrompt)).append("  ").toString();
				dialog.panel.label = Strings.quantityPrompt;
			}

			dialog.hint = "";
			dialog.visible = true;
			if(Game.touchMode) {
				dialog.panel.show();
			}
		}

		if(action == 10014) {
			InventoryItem item = (InventoryItem) obj;
			NetClient.instance().send((byte) 1, item.serverId, (byte) -1, -1, -1);
			Renderer.reset();
		}

		if(action == 10015) {
			InventoryItem item = (InventoryItem) obj;
			NetClient.instance().send((byte) 2, item.serverId, (byte) -1, -1, -1);
			Renderer.reset();
		}

		if(action == 10016) {
			InventoryItem item = (InventoryItem) obj;
			NetClient.instance().send((byte) 3, item.serverId, (byte) 0, item.subOption, -1);
			Renderer.reset();
		}

		if(action == 10017) {
			InventoryItem item = (InventoryItem) obj;
			NetClient.instance().send((byte) 3, item.serverId, (byte) 1, item.extra, -1);
			Renderer.reset();
		}

		if(action == 10018) {
			InventoryItem item = (InventoryItem) obj;
			NetClient.instance().send((byte) 5, item.serverId, (byte) -1, -1, -1);
			Renderer.reset();
		}

		// Logs out. It saves the account list, blanks the stored name and password in both
		// Settings and the login form, turns off remember, then leaves the menu.
		if(action == 10019) {
			AccountManager.instance().save();
			Settings.set("acc", "");
			Settings.set("pass", "");
			Game.login.userField.setText("");
			Game.login.passField.setText("");
			Game.login.remember = false;
			Game.login.save();
			Game.refresh();
			enterState();
		}

		if(action == 10020) {
			Game.refresh();
		}

		if(action == 10030) {
			NetClient.instance().command((byte) 1, (byte) selectedRow);
            Game.mainMenu.resetState();
		}

		if(action == 10031) {
			AccountManager.instance().save();
		}

		// 11000 sends a fixed count of 1. 11001 sends the amount chosen in the quantity prompt,
		// cut to a byte.
		if(action == 11000) {
			NetClient.instance().send((byte) 0, selectedItem.serverId, (byte) 1, selectedItem.stackLimit, 1);
			Game.refresh();
		}

		if(action == 11001) {
			NetClient.instance().send((byte) 0, selectedItem.serverId, (byte) 1, selectedItem.stackLimit, (byte) selectedItem.amount);
			Game.refresh();
		}

		if(action == 11002) {
			dialog.visible = false;
			Game.refresh();
		}
	}

	/**
	 * Handles text submitted from the shared dialog. A branch runs only when both the panel text
	 * and str are non-empty. The branch is picked by the dialog title. When a branch runs, the
	 * return at the end skips the final close, so a branch that does not set open to false leaves
	 * the dialog up for another try.
	 */
	public final void handleChatInput(String str, String paramString2) {
		new StringBuffer("on chat perform text= ").append(str).append("  str chat= >").append(this.dialog.title).append("<");

		if(dialog.panel.getText() != null && !dialog.panel.getText().equals("")) {
			if(str != null && !str.equals("")) {
				if(this.dialog.title.equals(Strings.chatTitle)) {
					Renderer.reset();
					this.dialog.visible = false;
					NetClient.instance().send(str);
				}
                else if(this.dialog.title.equals(Strings.chatTitle2)) {
					Renderer.reset();
					this.dialog.visible = false;
					NetClient.instance().send(0, str, -1);
				}
                else if(this.dialog.title.equals(Strings.chatTitle3)) {
					if(dialog.panel.getText() == "") {
						Assets.messages.show(Strings.chatError1, 0);
						return;
					}
					if(this.chatHandler == null) {
						this.chatHandler = new DialogPanel();
					}

					this.chatHandler.text = dialog.panel.getText();
					this.chatHandler.show();
					this.dialog.visible = false;
					return;
				}
                else if(this.dialog.title.equals(Strings.PROMPT_TEXT)) {
					submitInput();
					return;
				}
                else if(this.dialog.title.equals(Strings.chatTitle4)) {
					if(dialog.panel.getText() == "") {
						Assets.messages.show(Strings.chatError2, 0);
						return;
					}

					NetClient.instance().send((byte) 4, Player.current().profile.id, dialog.panel.getText());
					this.dialog.visible = false;
				}
                else if(this.dialog.title.equals(Strings.codeTitle)) {
					// Non-numeric input lands in the outer catch with invalidNumber. Numeric input
					// closes the dialog and leaves the menu before the length is checked.
					int num = 0;
					try {
						num = Integer.parseInt(dialog.panel.getText());
						this.dialog.visible = false;
					    dialog.panel.setMode(0);
						enterState();
						// The length test is on the text, but the parsed int is what gets sent. So
						// "012345" passes the test and reaches the server as 12345.
						if(dialog.panel.getText().length() == 6 && !dialog.panel.getText().equals("")) {
							// the six-digit code goes to the server
							NetClient client = NetClient.instance();
							Packet message = null;
							try {
								(message = new Packet((byte) -104)).stream().writeInt(num);
								client.connection.send(message);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							} finally {
								message.close();
							}
						} else {
							Game.showMessage(Strings.codeLengthError);
						}
					} catch(Exception ex) {
						Game.showMessage(Strings.invalidNumber);
					}
				}
                else if(this.dialog.title.equals(Strings.channelTitle)) {
					if(dialog.panel.getText().equals("")) {
						return;
					}
					NetClient client = NetClient.instance();
					String text = dialog.panel.getText();
					Packet message = null;
					try {
						(message = new Packet((byte) -71)).stream().writeUTF(text);
						client.connection.send(message);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						message.close();
					}
					this.dialog.visible = false;
					enterState();
				}
                else if(this.dialog.title.equals(Strings.whisperTitle)) {
					this.dialog.visible = false;
					// chatIndex selects from the chat list in list type 8 and from the friend list
					// in type 11. The sender must not be the current player.
					ChatLine aline = null;
					if(listType == 8) {
						aline = (ChatLine) this.chatList.elementAt(this.chatIndex);
					} else if(listType == 11) {
						aline = (ChatLine) this.friendList.elementAt(this.chatIndex);
					}
					if(aline.sender.id == Player.current().id) {
						return;
					}

					NetClient.instance().send(str, aline.sender.id);
				}
                else if(this.dialog.title.equals(Strings.quantityTitle)) {
					int num = 0;
					try {
						num = Integer.parseInt(dialog.panel.getText());
					} catch(Exception ex) {
						Game.showMessage(Strings.invalidQuantity);
						this.dialog.visible = false;
						dialog.panel.setMode(0);
						return;
					}
					// The accepted range is 1..selectedItem.count. The list gets a new entry
					// holding only the chosen count. The original is marked inSlot, as in the
					// single-item path of onResult 7000.
					if(num > 0 && num <= this.selectedItem.count) {
						this.selectedItem.inSlot = true;
						InventoryItem item = new InventoryItem();
						item.template = this.selectedItem.template;
						item.count = num;
						item.slot = this.selectedItem.slot;
						item.bound = this.selectedItem.bound;

                        Game.mainMenu.equipItems.addElement(item);
                        NetClient.instance().send((byte) 2, -1, item.slot, item.count);
						this.dialog.visible = false;
					    dialog.panel.setMode(0);
						return;
					}
					Game.showMessage(Strings.invalidQuantity);
					this.dialog.visible = false;
					dialog.panel.setMode(0);
				}
                else if(this.dialog.title == Strings.amountTitle) {
					int num = 0;
					try {
						num = Integer.parseInt(dialog.panel.getText());
					} catch(Exception ex) {
						Game.showMessage(Strings.invalidAmount);
						this.dialog.visible = false;
					    dialog.panel.setMode(0);
						return;
					}
					// Values above the player's money are refused. An accepted value is kept
					// in buyPrice and sent.
					if(num > Player.current().money) {
						Game.showMessage(Strings.amountTooHigh);
						this.dialog.visible = false;
					    dialog.panel.setMode(0);
						return;
					}
					this.buyPrice = num;
					NetClient.instance().send((byte) 2, -1, (byte) -1, num);
					this.dialog.visible = false;
				    dialog.panel.setMode(0);
				}
                else if(this.dialog.title.equals(Strings.sellOne)) {
					NetClient.instance().send((byte) 0, this.selectedItem.serverId, (byte) 0, Integer.parseInt(dialog.panel.getText()), 1);
					this.dialog.visible = false;
				}
                else if(this.dialog.title.equals(new StringBuffer(String.valueOf(Strings.sellOne)).append(" ").toString())) {
					NetClient.instance().send((byte) 0, this.selectedItem.serverId, (byte) 0, Integer.parseInt(dialog.panel.getText()), (byte) this.selectedItem.amount);
					this.dialog.visible = false;
				}
                else if(this.dialog.title.equals(Strings.buyOne)) {
					submitAmount(0);
					this.dialog.visible = false;
				}
                else if(this.dialog.title.equals(new StringBuffer(String.valueOf(Strings.buyOne)).append("  ").toString())) {
					submitAmount(1);
					this.dialog.visible = false;
				}
                else if(this.dialog.title.equals(new StringBuffer(String.valueOf(Strings.quantityPrompt)).append(" ").toString())) {
					// A value above the stack size is refused, but the dialog stays open so it can
					// be corrected. A valid value is kept in selectedItem.amount for the later
					// send in onResult 11001.
					this.selectedItem.amount = Integer.parseInt(dialog.panel.getText());
					if(this.selectedItem.amount > this.selectedItem.count) {
						Game.showMessage(Strings.invalidQuantity);
						return;
					}
					this.active2 = true;
					this.dialog.visible = false;
				}
                else if(this.dialog.title.equals(new StringBuffer(String.valueOf(Strings.quantityPrompt)).append("  ").toString())) {
					this.selectedItem.amount = Integer.parseInt(dialog.panel.getText());
					if(this.selectedItem.amount > this.selectedItem.count) {
						Game.showMessage(Strings.invalidQuantity);
						return;
					}
					this.cancelPending = true;
					this.dialog.visible = false;
				}
				return;
			}
		}
		// Reached only when the panel text or str is empty. Empty input just closes the dialog.
		this.dialog.visible = false;
	}

	public final void resetSelection() {
		this.dialog.panel.setMode(0);
	}


	public final void startMode(int mode) {
		this.mode2 = mode;
		this.cellWidth = 90;
		if (this.mode2 == 0) {
			this.rowCount = 5;
			this.angle = this.baseAngle = 90;
			this.repeatsLeft = 2;
			// If several items match, the last one wins. Items styled with align 14 set iconIndex
			// and all others set pageShort.
			for (int b = 0; b < this.combineItems.size(); b++) {
				InventoryItem inventoryItem;
				if ((inventoryItem = (InventoryItem) this.combineItems.elementAt(b)) != null) {
					if (inventoryItem.style.align == 14) {
						this.iconIndex = inventoryItem.style.shortcut;
					} else {
						this.pageShort = inventoryItem.style.shortcut;
					}
				}
			}
		} else if (this.mode2 == 1) {
			this.rowCount = 2;
			this.angle = this.baseAngle = 0;
			this.repeatsLeft = 1;
			for (int b = 0; b < this.combineItems.size(); b++) {
				InventoryItem inventoryItem;
				if ((inventoryItem = (InventoryItem) this.combineItems.elementAt(b)) != null) {
					// The first item sets pageShort and every later non-null item overwrites
					// iconIndex.
					if (b == 0) {
						this.pageShort = inventoryItem.style.shortcut;
					} else {
						this.iconIndex = inventoryItem.style.shortcut;
					}
				}
			}
		} else if (this.mode2 == 2) {
			this.rowCount = 7;
			this.angle = this.baseAngle = 25;
			this.repeatsLeft = 1;
			for (int b = 0; b < this.combineItems.size(); b++) {
				InventoryItem inventoryItem;
				if ((inventoryItem = (InventoryItem) this.combineItems.elementAt(b)) != null) {
					this.pageShort = inventoryItem.style.shortcut;
				}
			}
		} else if (this.mode2 == 3) {
			// Mode 3 centres on the screen and draws no ring. It adds one effect every 10 ticks
			// until the four repeats are used.
			this.centerX = Game.centerX;
			this.centerY = Game.centerY;
			this.rowCount = 1;
			this.angle = this.baseAngle = 1;
			this.repeatsLeft = 4;
		}
		this.colCount = 1;
		this.expanding = true;
		this.done = false;
		this.finishing = false;
		// mode must be 0 to 3, or rowCount keeps its previous value, and a rowCount of 0 makes
		// this division throw. Integer division leaves a gap: mode 2 gives 360 / 7 = 51, so seven
		// slots span 357 degrees.
		this.angleStep = 360 / this.rowCount;
		this.cellXs = new int[this.rowCount];
		this.cellYs = new int[this.rowCount];
		this.cellWidths = new int[this.rowCount];
		this.cellHeights = new int[this.rowCount];
		updateSlots();
		this.isHidden = true;
		// phaseTimer holds the whole animation back for 10 ticks. subTimer then delays the first
		// shrink until 30 ticks.
		this.phaseTimer = 10;
		this.subTimer = 30;
		this.countdown = 10;
		layoutMessage(this.cursorX, Strings.combineStartText);
	}

	private void updateAnimation() {
		// Both timers stop at 0 rather than going negative, so the == 0 tests below stay true once
		// reached.
		if (--this.phaseTimer < 0) {
			this.phaseTimer = 0;
		}
		if (--this.subTimer < 0) {
			this.subTimer = 0;
		}
		if (this.phaseTimer == 0) {
			if (!this.finishing) {
				if (this.repeatsLeft > 0) {
					// Setting stage to -1 when the sequence ends stops all further ring motion.
					if (this.stage != -1) {
						if (this.mode2 == 3) {
							if (Game.tickCount % 10 == 0) {
								EffectManager.add(new Effect(21, this.centerX - 10, this.centerY + 25, 4, 1, 1));
								this.repeatsLeft--;
							}
						} else {

							if (Game.tickCount % 2 == 0) {
								if (this.expanding) {
									// colCount is the spin speed in degrees per tick. It climbs 1,
									// 3 … 41 every other tick while shrinking, then falls back
									// towards 10. It stays far below 360, so one wrap correction
									// per step is enough.
									if (this.colCount < 40) {
										this.colCount += 2;
									}
								} else if (this.colCount > 10) {
									this.colCount -= 2;
								}
							}
							if (this.subTimer == 0) {
								if (this.expanding) {
									// The radius shrinks 90 to 0 in steps of 5, which takes 18
									// steps. Reaching 0 uses up one repeat, and the ring then
									// grows back to 90.
									if (this.cellWidth > 0) {
										this.cellWidth -= 5;
									} else if (Game.tickCount % 10 == 0) {
										this.expanding = false;
										this.repeatsLeft--;
										this.subTimer = 5;
										this.countdown = 10;
									}
								} else if (this.cellWidth < 90) {
									this.cellWidth += 5;
								} else if (Game.tickCount % 10 == 0) {
									this.expanding = true;
									this.subTimer = 10;
								}
							}
							// Rotate the ring by the current speed, kept within 0..359 degrees
							this.angle = this.baseAngle;
							this.angle -= this.colCount;
							if (this.angle >= 360) {
								this.angle -= 360;
							}
							if (this.angle < 0) {
								this.angle += 360;
							}
							// updateSlots moves this.angle by a full turn of steps, so the
							// rotation is kept in baseAngle and reloaded every tick.
							this.baseAngle = this.angle;
							updateSlots();
						}
					}
				} else if (Game.tickCount % 20 == 0) {
					this.finishing = true;
				}
				if (Game.tickCount % 20 == 0) {
					Notifier.show(132, this.centerX, this.centerY);
					Notifier.show(114, this.centerX, this.centerY + 20);
				}
			} else if (this.finishing) {
				if (this.stage == 1) {
					// countdown starts at 10 and only decreases, so this effect is added once.
					if (this.countdown == 10) {
						EffectManager.add(new Effect(22, this.centerX - 3, this.centerY + 25, 4, 1, 1));
					}
					if (--this.countdown < 0) {
						this.countdown = 0;
					}
					if (this.cellWidth < 300) {
						// The burst text fires only when the stored radius is exactly 20. Starting
						// from 0 in steps of 10, that is the second step; starting from 90 it
						// never fires.
						if ((this.cellWidth = Geometry.abs(this.cellWidth + 10)) == 20) {
							layoutMessage(this.cursorX, Strings.combineBurstText);
						}
					} else if (Game.tickCount % 20 == 0) {
						// The follow-up chat screen opens only when playerCount is more than twice
						// maxItems. The sequence ends either way.
						if (Game.screenWidth > 2 * maxItems) {
							Game.partnerMenu = new MenuScreen();
							Game.partnerMenu.labelSets[7] = new String[][]{{""}};
							Game.partnerMenu.openChatMenu();
							Game.partnerMenu.start();
						}
						this.stage = -1;
						this.done = true;
					}
					updateSlots();
				} else if (this.stage == 0) {
					// This block runs once, because countdown only starts falling after isHidden
					// is cleared here.
					if (this.countdown == 10) {
						if (this.mode2 == 2) {
							EffectManager.add(new Effect(20, this.centerX - 3, this.centerY + 15, 4, 2, 1));
						} else {
							EffectManager.add(new Effect(21, this.centerX - 10, this.centerY + 25, 4, 1, 1));
						}
						layoutMessage(this.cursorX, Strings.combineFadeText);
						this.isHidden = false;
					}
					if (!this.isHidden) {
						// After the effect the fade runs 60 ticks, from 10 down to -50, before the
						// screen is marked done.
						if (--this.countdown < -50) {
							this.countdown = -50;
							if (Game.screenWidth > 2 * maxItems) {
								Game.partnerMenu = new MenuScreen();
								Game.partnerMenu.labelSets[7] = new String[][]{{""}};
								Game.partnerMenu.openChatMenu();
								Game.partnerMenu.start();
							}
							this.stage = -1;
							this.done = true;
						}
					}
				}
			}
		}
	}

	// Places the slots evenly on a circle of radius cellWidth around the center
	private void updateSlots() {
		// cellWidths and cellHeights receive screen positions here, not sizes. cellXs and cellYs
		// keep the raw offsets.
		for(int b=0; b < this.cellYs.length;b++) {
			if (this.angle >= 360) {
				this.angle -= 360;
			}
			if (this.angle < 0) {
				this.angle += 360;
			}
			// sin and cos are divided by 1024, so they are treated as fixed point with 1024
			// meaning 1.
			this.cellYs[b] = Geometry.abs(this.cellWidth * Geometry.sin(this.angle) / 1024);
			this.cellXs[b] = Geometry.abs(this.cellWidth * Geometry.cos(this.angle) / 1024);
			// Each quadrant picks its own sign for the offset from the centre. Screen y grows
			// downward.
			if (this.angle < 90) {
				this.cellWidths[b] = this.centerX + this.cellXs[b];
				this.cellHeights[b] = this.centerY - this.cellYs[b];
			} else if (this.angle >= 90 && this.angle < 180) {
				this.cellWidths[b] = this.centerX - this.cellXs[b];
				this.cellHeights[b] = this.centerY - this.cellYs[b];
			} else if (this.angle >= 180 && this.angle < 270) {
				this.cellWidths[b] = this.centerX - this.cellXs[b];
				this.cellHeights[b] = this.centerY + this.cellYs[b];
			} else {
				this.cellWidths[b] = this.centerX + this.cellXs[b];
				this.cellHeights[b] = this.centerY + this.cellYs[b];
			}
			this.angle -= this.angleStep;
		}
	}

	private void layoutMessage(int classId, String text) {
		// Mode 3 never sends per-player messages. Only players whose class id equals the given
		// value get the text.
		if (this.mode2 < 3) {
			for(int b = 0; b < Assets.players.size(); b++) {
				ClassTable classEntry;
				Player player = (Player) (classEntry = (ClassTable) Assets.players.elementAt(b));
				if (classEntry.classIndex == classId)
					player.setMessage(text);
			}
		}
	}

	private void loadItemMenu() {
		this.listType = 19;
		setupPage(0);
		AudioControl.stop();
		AudioControl.start();
		this.rowCount2 = altMenuLabels.length;
		this.rowHeight = 24;
		// On touch devices no row starts highlighted. Handlers return early on -1 until a row is
		// tapped.
		this.selectedRow = !Game.touchMode ? 0 : -1;
		// The scroll range is clamped to 0 when every row fits. The saved scroll for the current
		// tab is then forced into 0..maxScroll.
		this.maxScroll = this.rowCount2 * this.rowHeight - this.panelHeight;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}
		this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
		if (this.scrollOffset < 0) {
			this.scrollOffset = 0;
			this.scrollTarget = 0;
		}
		if (this.scrollOffset > this.maxScroll) {
			this.scrollOffset = this.maxScroll;
			this.scrollTarget = this.maxScroll;
		}
		this.anchorOffset = 0;
		this.anchorIndex = 0;
	}

	private void drawItemMenu(GameGraphics graphics) {
		graphics.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		// Rows are laid out in content coordinates and shifted up by the scroll. The clip keeps
		// them inside the panel.
		graphics.translate(0, -this.scrollOffset);
		for(int b = 0; b < altMenuLabels.length; b++) {
			int i = this.originX;
			int j = this.originY + b * this.rowHeight;
			int k = this.panelWidth - 1;
			int m = this.rowHeight - 1;
			// Only rows at least partly inside the panel are drawn.
			if (j - this.scrollOffset <= this.originY + this.panelHeight && j - this.scrollOffset >= this.originY - this.rowHeight) {
				graphics.setColor((b == this.selectedRow) ? 16383818 : 15196114);
				// Each row is filled one pixel short on both sides, which leaves a gap line
				// between rows.
				graphics.fillRect(i, j, k, m);
				Fonts.small.drawString(graphics, altMenuLabels[b], this.originX + this.panelWidth/2, j+6, 2);
			}
		}
		paintScrollArrows(graphics);
	}

	private void handleToggleOption() {
		if (this.selectedRow < 0) {
			return;
		}
		// Keypad devices get four rows and touch devices two, so the same index means a different
		// option on each.
		if (!Game.touchMode) {
			switch (this.selectedRow) {
				case 0:
					Settings.putInt("lowGraphic", 0);
					Game.showPrompt(Strings.graphicsChangedPrompt, 8885);
					return;
				case 1:
					Settings.putInt("lowGraphic", 1);
					Game.showPrompt(Strings.graphicsChangedPrompt, 8885);
					return;
				case 2:
					// The stored value is inverted: 0 means server chat is on.
					Settings.putInt("serverchat", 0);
					Assets.serverChat = true;
					enterState();
					return;
				case 3:
					Settings.putInt("serverchat", 1);
					Assets.serverChat = false;
					enterState();
					return;
			}
			return;
		}
		switch (this.selectedRow) {
			case 0:
				AudioControl.stop();
				if (Settings.getInt("lowGraphic", 0) == 1) {
					Settings.putInt("lowGraphic", 0);
					Game.showPrompt(Strings.graphicsChangedPrompt, 8885);
				} else {
					Settings.putInt("lowGraphic", 1);
					Game.showPrompt(Strings.graphicsChangedPrompt, 8885);
				}
				return;
			case 1:
				if (Assets.analogState == 0) {
					altMenuLabels[1] = Strings.analogOnLabel;
					Assets.analogState = 1;
					Settings.putInt("analog", Assets.analogState);
					Assets.reload();
					return;
				}
				altMenuLabels[1] = Strings.analogOffLabel;
				Assets.analogState = 0;
				Settings.putInt("analog", Assets.analogState);
				Assets.reload();
				return;
		}
	}

	/**
	 * handleAction maps rows by position, so the order of actionLabels must match its cases.
	 */
	private void loadActionMenu() {
		this.listType = 20;
		setupPage(0);

		if (ImageLoader.mode == 5) {
			actionLabels = new String[]{Strings.inputLabel, Strings.requestLabel, Strings.altRequestLabel, Strings.menuLabel};
				if(Assets.hasExtra)
					actionLabels = new String[]{Strings.inputLabel, Strings.requestLabel, Strings.altRequestLabel, Strings.menuLabel,Strings.extraLabel};
		} else {
			actionLabels = new String[]{Strings.inputLabel, Strings.requestLabel, Strings.altRequestLabel, Strings.menuLabel,Strings.topUpLabel};
			if(Assets.hasExtra)
				actionLabels = new String[]{Strings.inputLabel, Strings.requestLabel, Strings.altRequestLabel, Strings.menuLabel,Strings.topUpLabel,Strings.extraLabel};

			if (ImageLoader.mode == 2 || ImageLoader.mode == 7) {
				if (Strings.platform != 2) {
					actionLabels = new String[]{Strings.inputLabel, Strings.requestLabel, Strings.altRequestLabel, Strings.menuLabel,Strings.topUpLabel};
					if(Assets.hasExtra)
						actionLabels = new String[]{Strings.inputLabel, Strings.requestLabel, Strings.altRequestLabel, Strings.menuLabel,Strings.topUpLabel,Strings.extraLabel};
				}
			}
		}
		this.rowCount2 = actionLabels.length;
		this.rowHeight = 24;
		this.selectedRow = !Game.touchMode ? 0 : -1;
		this.maxScroll = this.rowCount2 * this.rowHeight - this.panelHeight;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}
		this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
		if (this.scrollOffset < 0) {
			this.scrollOffset = 0;
			this.scrollTarget = 0;
		}
		if (this.scrollOffset > this.maxScroll) {
			this.scrollOffset = this.maxScroll;
			this.scrollTarget = this.maxScroll;
		}
		this.anchorOffset = 0;
		this.anchorIndex = 0;
	}

	private void drawActionMenu(GameGraphics graphics) {
		graphics.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		graphics.translate(0, -this.scrollOffset);
		for(int b = 0; b < actionLabels.length;b++) {
			int i = this.originX;
			int j = this.originY + b * this.rowHeight;
			int k = this.panelWidth - 1;
			int m = this.rowHeight - 1;
			if (j - this.scrollOffset <= this.originY + this.panelHeight && j - this.scrollOffset >= this.originY - this.rowHeight) {
				graphics.setColor((b == this.selectedRow) ? 16383818 : 15196114);
				graphics.fillRect(i, j, k, m);
				Fonts.small.drawString(graphics, actionLabels[b], this.originX + this.panelWidth/2, j+6, 2);
			}
		}
		paintScrollArrows(graphics);
	}

	private void handleAction() {
		if (this.selectedRow < 0) {
			return;
		}
		switch (this.selectedRow) {
			case 0:
				Game.refresh();
				// The dialog is created once, placed 35 pixels above the bottom edge, and reused
				// on later opens.
				if (this.dialog == null) {
					this.dialog = new Dialog();
					this.dialog.panel.y = Game.screenHeight - 35 - (Dialog.current()).panel.height;
					this.dialog.show();
					this.dialog.owner = Game.mainMenu;
				}
				this.dialog.panel.setMode(1);
				this.dialog.panel.setText("");
				this.dialog.title = Strings.inputTitle;
				this.dialog.panel.label = Strings.inputTitle;
				this.dialog.hint = "";
				this.dialog.visible = true;
				if (Game.touchMode) {
					this.dialog.panel.show();
				}
				return;
			case 1:
				NetClient.instance().send((byte) 0, -1);
				Renderer.reset();
				return;
			case 2:
				NetClient.instance().sendAlt((byte) 0, -1);
				Renderer.reset();
				return;
			case 3:
				openGdMenu();
				if (this.dialog == null) {
					this.dialog = new Dialog();
					this.dialog.panel.y = Game.screenHeight - 35 - (Dialog.current()).panel.height;
					this.dialog.show();
					this.dialog.owner = Game.mainMenu;
				}
				return;
			case 4:
				if (ImageLoader.mode == 5) {
					initLayout();
					return;
				}
				if (Strings.platform != 2) {
					resetState();
					// Opening the help screen needs more than 10 coins; exactly 10 is refused.
					if (Player.current().stats.coins > 10) {
						HelpScreen.get().show();
					} else {
						Game.showMessage(Strings.notEnoughCoinsText);
					}
				} else {
					String url = "http://payment.example/coda/?username=" + Game.login.userField.getText();
					resetState();
					try {
						GameMidlet.midlet.platformRequest(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				return;
			case 5:
				initLayout();
				return;
		}
	}

	public final void openHelpMenu() {
		this.listType = 25;
		setupPage(0);
		// The help opens on tab 0, so its rows are counted for tab 0 (they were counted for the
		// tab setupPage restores, then tab 0 was shown).
		this.selectedIndex = 0;
		loadHelpMenu();
	}

	private void loadHelpMenu() {
		this.rowHeight = 24;
		// This reads entryLists and savedScrolls at the current selectedIndex.
		this.rowCount2 = (Player.current()).inventory[this.selectedIndex].length;
		this.maxScroll = this.rowCount2 * this.rowHeight - this.panelHeight;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}
		this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
		if (this.scrollOffset < 0) {
			this.scrollOffset = 0;
			this.scrollTarget = 0;
		}
		if (this.scrollOffset > this.maxScroll) {
			this.scrollOffset = this.maxScroll;
			this.scrollTarget = this.maxScroll;
		}
		this.selectedRow = !Game.touchMode ? 0 : -1;
	}

	public final boolean isActive() {
		return (this.listType == 1);
	}

	private void submitAmount(int stateCode) {
		try {
			// If parsing fails, count is left unchanged, the dialog is hidden and no confirmation
			// is shown. Negative numbers pass.
			this.selectedItem.count = Integer.parseInt(this.dialog.panel.getText());
		} catch (Exception e) {
			Game.showMessage(Strings.invalidNumberText);
			this.dialog.visible = false;
			return;
		}
		// The result codes go back to this listener: 11000 or 11001 by stateCode for confirm,
		// 11002 for cancel.
		Button okButton = new Button(Strings.confirmLabel, this, (stateCode == 0) ? 11000 : 11001, null);
		Button cancelButton = new Button(Strings.cancelLabel, this, 11002, null);
		Game.showConfirm(Strings.confirmQuestion, okButton, cancelButton);
	}


	/**
	 * Resets every static field to its default. Instance state is not touched, and any new static
	 * field must be added here.
	 */
	public static void clears() {
		image = backgroundImage = null;
		defaultName = null;
		descriptionIcon = 0;
		pointerImage = buttonImage = cursorImage = null;
		menuLabels2 = altMenuLabels = actionLabels = defaultLabels = null;
		defaultMode = 0;
		friendMenuLabels = commandLabels = guildMenuLabels = enemyMenuLabels = mainLabels = currentLabels = null;
		intTable3 = intTable2 = intTable1 = null;
		intTable4 = null;
		intTable5 = null;
		intTable6 = null;
		intTable7 = null;
		cachedRows = null;
		intTable9 = null;
		intTableSets = mapRouteXs = colorTable = null;
		maxItems = 0;
		isPaused = false;
		normalTints = selectedTints = null;
		arrowIcon = diamondIcon = frameImage = imageD = imageE = imageF = null;
		emptyString = null;
		finished = false;
		emptyList = null;
		defaultNames = null;
	}

    /**
     * Per-frame input handling. It does nothing until the main menu is done or while rendering is
     * paused. While the chat panel is shown, all input goes to it. While attackActive is set,
     * input is ignored.
     */
    public final void update2() {
        if (!Game.mainMenu.done) {
            return;
        }

        if (Renderer.paused) {
            return;
        }

        if (chatHandler == null || !chatHandler.visible) {
            if (hasPanel) {
                return;
            }

            if (enabled) {
                if (backButton.handleTouch()) {
                    backButton.activate();
                    return;
                }

                // In list type 4 this key resets the rows and indexes and stays on the screen. In
                // every other list type it leaves the screen.
                if (Game.keys[13]) {
                    if (listType != 4) {
                        enterState();
                        return;
                    }

                    refreshRows();
                    anchorOffset = 0;
                    anchorIndex = 0;
                }

                // These keys run the stored action of backButton2 when it has one. Otherwise they
                // only set a two-tick delay.
                if (Game.keys[12] || Game.keys[5]) {
                    if (backButton2.actionId > 0) {
                        layoutMessage(backButton2.actionId, backButton2.actionData);
                    } else {
                        delayTicks = 2;
                    }
                }

                // A tap outside the area given here closes the main menu. This applies only when
                // no partner menu is open and no drag is in progress, so that ending a drag does
                // not close it.
                if ((this.equals(Game.mainMenu) && Game.partnerMenu == null && Game.pointerPressed) && !Game.isPointerIn(menuX, 0, anchor, pageIndex)
                        && !dragging) {
                    enterState();
                    return;
                }

                int oldIndex;
                int i1;
                // Tab switching is skipped when autoSelect is set and while this menu or its
                // scroller is being dragged, so a drag never changes tab.
                if (!autoSelect) {
                    if (activeMenu == null || !this.activeMenu.dragging) {
                        if (!this.dragging) {
                            oldIndex = this.selectedIndex;
                            if (Game.keys[6]) {
                                this.selectedIndex++;
                                if (this.selectedIndex >= this.categoryNames.length) {
                                    this.selectedIndex = 0;
                                }

                                // Each tab starts on the row recorded for it in itemFlags, and the
                                // tab is saved per list type.
                                this.selectedRow = this.itemFlags[this.selectedIndex];
                                this.itemSlots[this.listType] = this.selectedIndex;
                            }

                            if (Game.keys[4]) {
                                this.selectedIndex--;
                                if (this.selectedIndex < 0) {
                                    this.selectedIndex = this.categoryNames.length - 1;
                                }

                                this.selectedRow = this.itemFlags[this.selectedIndex];
                                this.itemSlots[this.listType] = this.selectedIndex;
                            }

                            // tabs are laid out in a row at y 52, one colWidth apart
                            this.focusSlot = -1;
                            for (i1 = 0; i1 < this.categoryNames.length; i1++) {
                                // The hit width is colWidth - 1, so neighbouring tabs never both
                                // match the same pointer position.
                                if (Game.isPointerIn(this.firstItemY + i1 * this.colWidth, 52, this.colWidth - 1, 25)) {
                                    this.focusSlot = i1;
                                    if (Game.pointerPressed) {
                                        this.selectedIndex = i1;
                                        this.itemSlots[this.listType] = i1;
                                        // The press is consumed here so later handlers this frame
                                        // do not treat it as a tap on the list.
                                        Game.pointerPressed = false;
                                        this.selectedRow = this.itemFlags[this.selectedIndex];
                                        // Tapping the tab that is already open, while charWidth is
                                        // 0, returns to the top of the list. On touch devices the
                                        // row selection is cleared to -1, otherwise it goes to 0.
                                        if (oldIndex == this.selectedIndex && this.charWidth == 0) {
                                            this.scrollTarget = 0;
                                            this.selectedRow = Game.touchMode ? -1 : 0;
                                        }
                                        // Only the first matching tab takes the press.
                                        break;
                                    }
                                }
                            }

                            // A tab change plays a click and rebuilds the contents for the new tab
                            // of the current list type.
                            if (oldIndex != this.selectedIndex) {
                                AudioControl.playClick();
                                switch (this.listType) {
                                    case 0:
                                        if (this.selectedIndex == 0) {
                                            this.frameCounter = 0;
                                        }

                                        if (this.selectedIndex == 1) {
                                            this.recalcLayout();
                                        }

                                        if (this.selectedIndex == 2) {
                                            this.initSkillMenu();
                                        }

                                        if (this.selectedIndex == 3) {
                                            // Tab 3 enters a submenu only when there are more than
                                            // four label groups.
                                            if ((this.menuLabels.length) > 4) {
                                                this.enterMenu();
                                            } else {
                                                this.initMainMenu();
                                            }
                                        }

                                        if (this.selectedIndex == 4) {
                                            this.initMainMenu();
                                        }
                                        break;
                                    case 1:
                                        this.refreshMenuList();
                                        break;
                                    case 2:
                                        if (this.selectedIndex == 0) {
                                            this.refreshFriendsTab();
                                        }

                                        if (this.selectedIndex == 1) {
                                            this.recalcLayout();
                                        }
                                        break;
                                    case 3:
                                        this.initBagMenu();
                                        break;
                                    case 12:
                                        if (this.selectedIndex == 0) {
                                            this.refreshItemCombine();
                                        }

                                        if (this.selectedIndex == 1) {
                                            this.recalcLayout();
                                        }
                                        break;
                                    case 13:
                                        if (this.selectedIndex == 0) {
                                            if (this.equals(Game.mainMenu)) {
                                                this.recalcLayout();
                                            } else if (this.equals(Game.partnerMenu)) {
                                                this.layoutRows(false);
                                            }
                                        }

                                        if (this.selectedIndex == 1) {
                                            this.layoutRows(true);
                                        }

                                        if (this.selectedIndex == 2) {
                                            this.layoutRows(false);
                                        }
                                        break;
                                    case 21:
                                        if (this.selectedIndex == 0) {
                                            this.initEquipMenu();
                                        }

                                        if (this.selectedIndex == 1) {
                                            this.initItemList();
                                        }

                                        if (this.selectedIndex == 2) {
                                            this.recalcLayout();
                                        }
                                        break;
                                    case 25:
                                        this.loadHelpMenu();
                                        break;
                                    default:
                                        break;
                                }

                                // The rebuild calls above may reset selectedIndex3 (layoutRows
                                // does), so the new tab's starting row from itemFlags is applied
                                // again after them.
                                this.selectedRow = this.itemFlags[this.selectedIndex];
                            }
                        }
                    }
                }

                switch (listType) {
                    case 0:
                        if (selectedIndex == 0) {
                            if (Game.keyHeld[2]) {
                                this.frameCounter -= 5;
                            }

                            if (Game.keyHeld[8]) {
                                this.frameCounter += 5;
                            }

                            if (this.frameCounter < 0) {
                                this.frameCounter = 0;
                            }

                            int l;
                            // Scroll limit is bannerW times 12 minus the panel height less 60,
                            // never below zero. For example, bannerW 20 and panelHeight 200 give
                            // 240 - 140 = 100.
                            if ((l = this.bannerW * 12 - (this.panelHeight - 60)) < 0) {
                                l = 0;
                            }

                            if (this.frameCounter > l) {
                                this.frameCounter = l;
                            }

                            // Key scrolling drives the scroller only without touch. On touch
                            // devices the scroller keeps its own offset.
                            if (activeMenu != null) {
                                if (!Game.touchMode) {
                                    activeMenu.offset = this.frameCounter;
                                }

                                activeMenu.update();
                            }

                            // button of 70x30 centred at the bottom of the panel
                            int i2 = this.originX + this.panelWidth / 2 - 35;
                            // The bottom margin is 20 on screens taller than 300 and 15 otherwise.
                            int bottomOffset = Game.screenHeight > 300 ? 20 : 15;
                            // For example, with originX 0, panelWidth 240, originY 0, panelHeight
                            // 240 and a 320-high screen, the button spans x 85..155 and y
                            // 205..235.
                            int i3 = this.originY + this.panelHeight - bottomOffset - 15;
                            int i4 = Game.pointerX;
                            int i5 = Game.pointerY;
                            this.displayMode = -1;
                            // The button reacts only once finished is set, assets are idle and the
                            // scroller is not being dragged.
                            if (finished) {
                                Assets.update();
                                if (!Assets.isBusy() && i4 >= i2 && i4 <= i2 + 70 && i5 >= i3
                                        && i5 <= i3 + 30 && (activeMenu == null || !this.activeMenu.dragging)) {
                                    this.displayMode = 1;
                                    if (Game.pointerPressed) {
                                        AudioControl.playClick();
                                        this.delayTicks = 2;
                                        Game.resetPointer();
                                    }
                                }
                            }

                            // This path returns before the shared clearKeys below, so only the
                            // pointer is cleared here and key flags are left set.
                            Game.clearPointer();
                            return;
                        }

                        if (selectedIndex == 1) {
                            handleInput();
                        }

                        if (selectedIndex == 2) {
                            handleInput();
                        }

                        if (selectedIndex == 3) {
                            // With exactly four label groups, tab 3 takes plain list input.
                            // Otherwise, left and right also move a column index.
                            if (menuLabels.length == 4) {
                                handleInput();
                            } else {
                                handleInput();
                                if (this.itemCounts3 != null) {
                                    if (Game.keys[4]) {
                                        this.currentList = this.getSelectedPage();
                                        --this.columnWidth;
                                        // The column wraps across itemCounts3 when row 0 is
                                        // selected, or across the current page's entries in edit
                                        // mode when the row is above 1. In any other case it is
                                        // not wrapped.
                                        if (this.selectedRow == 0 && this.columnWidth < 0) {
                                            this.columnWidth = this.itemCounts3.length - 1;
                                        }

                                        if (this.selectedRow > 1 && this.editMode) {
                                            if (this.currentList.options != null) {
                                                if (this.columnWidth < 0) {
                                                    this.columnWidth = this.currentList.options.length - 1;
                                                }
                                            }
                                        }
                                    } else if (Game.keys[6]) {
                                        this.currentList = this.getSelectedPage();
                                        ++this.columnWidth;
                                        if (this.selectedRow == 0) {
                                            if (this.columnWidth > this.itemCounts3.length - 1) {
                                                this.columnWidth = 0;
                                            }
                                        }

                                        if (this.selectedRow > 1 && this.editMode) {
                                            if (this.currentList.options != null) {
                                                if (this.columnWidth > this.currentList.options.length - 1) {
                                                    this.columnWidth = 0;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (selectedIndex == 4) {
                            handleInput();
                        }
                        break;
                    case 1:
                    case 17:
                    case 25:
                        handleInput();
                        break;
                    case 2:
                        handleInput();
                        break;
                    case 3:
                    case 26:
                        handleInput();
                        break;
                    case 4: {
                        if (Game.keyHeld[2]) {
                            this.dirtyFlag -= 5;
                            // The offset from the panel centre is taken before clamping. The final
                            // clamps below still keep it inside the map.
                            this.dragOffsetY = this.dirtyFlag - (this.originY + this.panelHeight / 2);
                            if (this.dirtyFlag < this.originY) {
                                this.dirtyFlag = this.originY;
                            }
                        }

                        if (Game.keyHeld[8]) {
                            this.dirtyFlag += 5;
                            this.dragOffsetY = this.dirtyFlag - (this.originY + this.panelHeight / 2);
                            if (this.dirtyFlag > this.originY + 200) {
                                this.dirtyFlag = this.originY + 200;
                            }
                        }

                        if (Game.keyHeld[4]) {
                            // Horizontal key panning keeps dragY between 16 and 250.
                            this.dragY -= 5;
                            this.dragOffsetX = this.dragY - this.panelWidth / 2;
                            if (this.dragY < 16) {
                                this.dragY = 16;
                            }
                        }

                        if (Game.keyHeld[6]) {
                            this.dragY += 5;
                            this.dragOffsetX = this.dragY - this.panelWidth / 2;
                            if (this.dragY > 250) {
                                this.dragY = 250;
                            }
                        }

                        if (Game.pointerDragged) {
                            this.dragging = true;
                            if (!this.dragLocked) {
                                this.dragBaseX = this.dragOffsetX;
                                this.dragBaseY = this.dragOffsetY;
                                this.dragLocked = true;
                            }

                            // The view follows the finger in the opposite direction: the offset is
                            // the snapshot taken on the first dragged frame plus how far the
                            // pointer has moved back from where it went down. For example, base
                            // 40, start x 100 and pointer x 70 give offset 70.
                            this.dragOffsetX = this.dragBaseX + (Game.dragStartX - Game.pointerX);
                            this.dragOffsetY = this.dragBaseY + (Game.dragStartY - Game.pointerY);
                        }

                        // A new press unlocks the snapshot, so the next drag starts from the
                        // current offsets. It also records the press position in map coordinates.
                        if (Game.pointerPressed) {
                            this.dragLocked = false;
                            Game.dragStartX = Game.pointerX;
                            Game.dragStartY = Game.pointerY;
                            this.buyMode = Game.dragStartX + this.dragOffsetX;
                            this.dragAnchorY = Game.dragStartY + this.dragOffsetY;
                        }

                        if (Game.pointerReleased) {
                            this.dragging = false;
                        }

                        // Whichever of keys or drag moved the view, the offsets end up within
                        // 0..frameTimer and 0..mapMaxY.
                        if (this.dragOffsetX < 0) {
                            this.dragOffsetX = 0;
                        }

                        if (this.dragOffsetX > this.frameTimer) {
                            this.dragOffsetX = this.frameTimer;
                        }

                        if (this.dragOffsetY < 0) {
                            this.dragOffsetY = 0;
                        }

                        if (this.dragOffsetY > this.mapMaxY) {
                            this.dragOffsetY = this.mapMaxY;
                        }

                        Game.clearPointer();
                        // Like tab 0 of list type 0, this returns without clearing key flags.
                        return;
                    }
                    case 7:
                        handleInput();
                        break;
                    case 8:
                        handleInput();
                        break;
                    case 9:
                        handleInput();
                        break;
                    case 10:
                        handleInput();
                        break;
                    case 11:
                    case 16:
                        handleInput();
                        break;
                    case 12: {
                        if (selectedIndex == 0) {
                            this.handleInput();
                            this.actionMode = -1;
                            // A row index equal to the entry count is the row after the last
                            // combine entry. Releasing the pointer there sets actionMode to 1 and
                            // consumes the release. Every other frame it is -1.
                            if (this.selectedRow == this.combineItems.size() && Game.pointerReleased) {
                                Game.pointerReleased = false;
                                this.actionMode = 1;
                            }
                        }

                        if (this.selectedIndex == 1) {
                            this.handleInput();
                        }
                        break;
                    }
                    case 13: {
                        if (selectedIndex == 0) {
                            if (this.equals(Game.mainMenu)) {
                                this.handleInput();
                            }

                            if (this.equals(Game.partnerMenu)) {
                                this.handleInput();
                            }
                        }

                        if ((this.selectedIndex == 1 || this.selectedIndex == 2)) {
                            this.handleInput();
                        }
                        break;
                    }
                    case 14:
                        handleInput();
                        break;
                    case 15:
                        handleInput();
                        break;
                    case 18:
                        handleInput();
                        break;
                    case 19:
                        handleInput();
                        break;
                    case 20:
                        handleInput();
                        break;
                    case 21:
                        if (selectedIndex == 0) {
                            handleInput();
                        }

                        if (selectedIndex == 1) {
                            handleInput();
                        }

                        if (selectedIndex == 2) {
                            handleInput();
                        }
                        break;
                    case 23:
                    case 24:
                        handleInput();
                        break;
                    default:
                        break;
                }

                Game.clearInput();
                Game.clearPointer();
            }
        } else {
            DialogPanel form;
            if ((form = chatHandler).leftCommand != null && (Game.keys[12] || SoftKeyScreen.isKeyTriggered(form.leftCommand))) {
                form.leftCommand.activate();
            }

            if (form.rightCommand != null && (Game.keys[13] || SoftKeyScreen.isKeyTriggered(form.rightCommand))) {
                form.rightCommand.activate();
            }

            if (DialogPanel.list != null) {
                if (Game.touchMode) {
                    DialogPanel.list.update();
                    // On touch devices the list's touched row replaces the highlight each frame
                    // before key input is applied.
                    form.highlighted = DialogPanel.list.touchedIndex;
                }

                if (Game.keys[2]) {
                    Game.keys[2] = false;
                    form.highlighted--;
                    if (form.highlighted < 0) {
                        form.highlighted = form.itemCount - 1;
                    }

                    // Wrapping up from the first item goes to the last one. The list then scrolls
                    // so the highlighted row's top is at its index times the row height.
                    DialogPanel.list.scrollTo(form.highlighted * DialogPanel.list.rowHeight);
                }

                if (Game.keys[8]) {
                    Game.keys[8] = false;
                    form.highlighted++;
                    if (form.highlighted > form.itemCount - 1) {
                        form.highlighted = 0;
                    }

                    DialogPanel.list.scrollTo(form.highlighted * DialogPanel.list.rowHeight);
                }

                // A highlight of -1 leaves the previous selection in place.
                if (form.highlighted != -1) {
                    form.selectedItem = form.highlighted;
                }

                // Keys and pointer are cleared only while a dialog list exists.
                Game.clearInput();
                Game.clearPointer();
            }
        }

    }

    /**
     * Lays out tab 1 (equipItems) or tab 2 (altItemList) with three rows added after the entries.
     */
    public final void layoutRows(boolean showEquip) {
        // three extra rows besides the list entries
        rowCount2 = showEquip ? equipItems.size() + 3 : altItemList.size() + 3;
        rowHeight = 24;
        selectedRow = Game.touchMode ? -1 : 0;
        // Rows are 24 pixels high. For example, 10 entries give 13 rows, or 312 pixels, so a
        // 200-high panel allows 112 pixels of scroll.
        maxScroll = rowCount2 * rowHeight - panelHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // Restores the scroll position saved for the current tab, then forces it into
        // 0..maxScroll. This assumes tabScrollOffsets has a slot for selectedRow.
        scrollOffset = scrollTarget = savedScrolls[selectedIndex];
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            scrollOffset = scrollTarget = maxScroll;
        }
    }

    /**
     * Opens list type 13 for a player and clears both lists and pending counters. Its layout
     * depends on the open tab.
     */
    public final void open(Player player) {
        listType = 13;
        labelSets[listType] = mainLabels;
        needsRedraw = false;
        locked = false;
        visible = false;
        equipItems.removeAllElements();
        altItemList.removeAllElements();
        buyPrice = 0;
        cursorPos = 0;
        // a second menu is opened for the other side
        if (Game.screenWidth > 2 * maxItems) {
            (Game.partnerMenu = new MenuScreen()).listType = 13;
            // This indexes by this menu's listType, which was set to 13 above and so matches the
            // partner's own list type.
            Game.partnerMenu.labelSets[listType] = new String[][]{Strings.partnerTabs};
            Game.partnerMenu.setupPage(1);
            Game.partnerMenu.layoutRows(false);
            // This writes to Game.mainMenu, not necessarily this menu. When this is the main menu,
            // it replaces the mainLabels assigned above with two tab groups, so it must run after
            // that assignment.
            Game.mainMenu.labelSets[listType] = new String[][]{Strings.ownTabs, Strings.offerTabs};
            Game.partnerMenu.start();
            Game.partnerMenu.listener = player;
        }

        if (this.equals(Game.mainMenu)) {
            setupPage(0);
        }

        if (selectedIndex == 0) {
            recalcLayout();
        }

        if (selectedIndex == 1) {
            layoutRows(true);
        }

        if (selectedIndex == 2) {
            layoutRows(false);
        }

        // The listener is set only after the layout is built.
        listener = player;
    }
}
