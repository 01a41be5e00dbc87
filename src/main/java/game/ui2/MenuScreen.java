/*
 * Holds the state of one sliding menu panel: its layout, tab strip, scroll position and row
 * selection for many kinds of lists (shop, players, friends, flags, top list, inventory, skills,
 * region map). Each open method picks a category number and then calls setupPanel, which lays the
 * panel out and takes its tabs from categoryTabs[category]. The open method then counts rows and
 * keeps scroll between 0 and maxScroll. Category must be set before setupPanel, and the
 * row-counting helpers need an earlier setupPanel because it allocates tabScroll. The static
 * initializer loads shared images and builds the option strings and the region map coordinate
 * tables used by the map view.
 */
package game.ui2;

import javax.microedition.lcdui.Image;
import game.ui2.main.Game;

public final class MenuScreen implements ValueListener, Updatable {
    public boolean shown;
    public int panelX;
    public int panelWidth;
    public int areaWidth;
    private int rowHeight;
    private int tabWidth;
    /**
     * Target and current vertical scroll in pixels; every open method shown here sets both to the
     * same value, so the list opens without scrolling.
     */
    public int targetScroll;
    public int scroll;
    private int pressY;
    private int pressX;
    /**
     * Largest scroll value: rows times rowHeight minus contentHeight, usually clamped to zero when
     * all rows fit.
     */
    private int maxScroll;
    /**
     * Saved scroll per tab, indexed by tabIndex; setupPanel replaces it with a zeroed array each
     * time, so it must run before any method that reads it.
     */
    private int[] tabScroll;
    /**
     * Current and target horizontal slide offsets; setupPanel sets them apart, and several open
     * methods set both to 0 so they already match.
     */
    private int slideTargetX;
    public int slideX;
    private int mapScrollX;
    private int mapScrollY;
    private int mapMaxScrollX;
    private int mapMaxScrollY;
    private int mapState;
    public static Image handImage;
    private static Image mapImage;
    public ListState listState;
    public ItemList itemCombineList = new ItemList("vItemCombine");
    private int pendingIndex;
    public int selectedItem;
    private boolean locked;
    public boolean busy;
    private boolean dirty;
    public String title;
    public Profile profile;
    public static String statusText;
    public static short selectedId;
    public static Image starImage;
    public static Image emptyStarImage;
    private static Image newBadgeImage;
    private Cursor defaultCursor = new Cursor(Strings.cursorLabel, 0);
    public int category;
    public int tabIndex;
    public int tabStartX;
    /**
     * Remembered tab index per category, where -1 means none; setupPanel restores from it and
     * clamps the result to the current tab count.
     */
    private int[] savedTab;
    private String[][] tabs;
    private int[] tabOffsets;
    public String[][] itemTexts;
    public String[] shopNames;
    public String[] shopInfos;
    public static String[] playerOptions;
    public static String[] shortPlayerOptions;
    private static String[] friendOptions;
    private static String[] singleOption;
    public static int globalIndex;
    public String[][] detailTexts;
    public int[] itemIds;
    public int[] itemCounts;
    private static String[][] skillTabs;
    private static String[][] itemTabs;
    private static String[][] infoTabs;
    private static String[][] mapTabs;
    private static String[][] groupTabs;
    private static String[][] extraTabs;
    /**
     * Tab label sets per category, 27 slots indexed by category; each instance owns its own outer
     * array, so openSkillMenu and openItemMenu can replace a slot without affecting other
     * instances.
     */
    public String[][][] categoryTabs;
    public int firstRow;
    public int rowCount;
    /**
     * Selected row per tab; setupPanel starts each entry at -1 on touch devices and 0 otherwise.
     */
    private int[] tabSelection;
    // Map ids of each region, with their x and y positions on the region map
    private static int[] firstRegionMaps;
    private static int[] firstRegionX;
    private static int[] firstRegionY;
    private static int[] secondRegionMaps;
    private static int[] secondRegionX;
    private static int[] secondRegionY;
    private static int[] thirdRegionMaps;
    private static int[] thirdRegionX;
    private static int[] thirdRegionY;
    /**
     * Rows indexed by Selection.region (0 to 2); within a row, regionMaps, regionMapX and
     * regionMapY are parallel arrays, so one index links a map id to its position.
     */
    private static int[][] regionMaps;
    private static int[][] regionMapX;
    private static int[][] regionMapY;
    private Popup popup;
    private Panel panel;
    private Notice notice;
    private Detail detail;
    public Panel[] panels;
    public ItemList messages;
    public ItemList available;
    private ItemList chatLog;
    public ItemList cards;
    public ItemList equipItems;
    public ItemList inventoryList;
    public ItemList combinableItems;
    public ItemList topList;
    public ItemList dealList;
    public ItemList flagList;
    public Cursor closeCursor;
    public static int defaultPanelWidth;
    /**
     * Side chosen by the last setupPanel call: 0 for left, 1 for right.
     */
    private int panelMode;
    public GameState viewedState;
    private boolean altTopList;
    /**
     * Pending command code, -1 when none; setupPanel resets it, so callers that need a command
     * assign it after setupPanel.
     */
    private int command;
    public static boolean refreshNeeded;
    public int left;
    public int top;
    public int contentWidth;
    public int contentHeight;
    public TextBox textBox;
    private int inputMode;
    private int[] inputValues;
    private int cooldown;
    public boolean waiting;
    public int selectedRow;
    private int hoverRow;
    private boolean pressed;
    public boolean canClose;
    public boolean canScroll;
    public boolean canSelect;
    private int lastTouchX;
    private int lastTouchY;
    private int[] subSelection;
    private boolean dragging;
    private boolean isAnimating;
    private int animFrame;
    private int actionIndex;
    private int anchorX;
    private int anchorY;
    private boolean anchored;
    private int grabX;
    private int dragStartY;
    private int combineState;
    private int focusIndex;
    private boolean refreshed;
    private int highlightIndex;
    private String[][] optionTexts;
    private String searchText;
    public String chatText;
    private Animator animator;
    private int lineIndex;
    private int detailIndex;
    private boolean pendingCallback;
    private String[] extraOptions;
    private int buttonCount;
    private int[] statusColors;
    public String[] labels;
    public String[] values;
    private static int[] normalColors;
    private static int[] selectedColors;
    public static Image moneyImage;
    public static Image diamondImage;
    public static Image lockedGoldImage;
    public static Image ticketImage;
    private static Image upArrowImage;
    private static Image downArrowImage;
    public static String lastMessage;
    private int abilityCount;
    private int actionCount;
    private int adValue;
    private int currentY;
    private int markerX;
    private int markerY;
    private int pinX;
    private int pinY;
    public static boolean mapEnabled;
    private boolean scrolling;
    private int scrollTimer;
    public static ItemList emptyList;
    private static String[] tips;
    public boolean confirmed;
    private int pendingTicks;
    private GameState ownerState;
    private boolean scrollUp;
    private boolean scrollDown;
    private boolean confirmingSell;
    private int confirmTicks;
    public byte answer;
    public int amount;
    public int price;
    public int quantity;
    private int barX;
    private int barY;
    private int barWidth;
    private int barHeight;
    private int barPadding;
    private int barMax;
    private int[] slotXs;
    private int[] slotYs;
    private int[] slotWidths;
    private int[] slotHeights;
    private int slotCount;
    private int slotStart;
    private int slotOffset;
    private int slotSize;
    private int slotGap;
    private boolean wasVisible;
    private boolean isEnabled;
    private boolean expanded;
    public boolean firstOpen;
    public short itemId;
    private short lastItemId;
    public short itemCount;
    public String[][] infoLines;

    static {
        Static.regClass(48);
        // Static tables and images are built by cinitclone; since it is public, calling it again
        // rebuilds every array and reloads the images.
        cinitclone();
    }

    public static void cinitclone() {
        handImage = ImageLoader.loadImage("/mainImage/myTexture2dbantay.png");
        ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
        starImage = ImageLoader.loadImage("/mainImage/star.png");
        emptyStarImage = ImageLoader.loadImage("/mainImage/starE.png");
        newBadgeImage = ImageLoader.loadImage("/mainImage/new.png");
        playerOptions = new String[]{Strings.playerOptionFirst, Strings.playerOptionSecond, Strings.playerOptionThird,
                Strings.playerOptionFourth, Strings.playerOptionFifth, Strings.playerOptionSixth, Strings.playerOptionSeventh};
        // The second short option reuses the second full player option string.
        shortPlayerOptions = new String[]{Strings.shortOptionFirst, Strings.playerOptionSecond};
        friendOptions = new String[]{Strings.friendOptionFirst, Strings.friendOptionSecond, Strings.friendOptionThird,
                Strings.friendOptionFourth, Strings.friendOptionFifth};
        singleOption = new String[]{Strings.singleOptionText};
        globalIndex = 0;
        // Default tab sets; openSkillMenu and openItemMenu replace skillTabs and itemTabs with one
        // or two tabs depending on screen width.
        skillTabs = new String[][]{Strings.skillTab, Strings.sharedTab};
        itemTabs = new String[][]{Strings.itemTab, Strings.sharedTab};
        infoTabs = new String[][]{Strings.infoTab};
        mapTabs = new String[][]{Strings.mapTab};
        groupTabs = new String[][]{Strings.sharedTab, Strings.groupTabSecond, Strings.groupTabThird};
        extraTabs = Strings.extraTabs;
        // The first region lists 16 maps and the other two list 14; each X and Y array has the
        // same length as its map array.
        firstRegionMaps = new int[]{21, 0, 1, 2, 24, 3, 4, 5, 6, 27, 28, 29, 30, 42, 47, 46};
        firstRegionX = new int[]{39, 42, 105, 93, 61, 93, 142, 165, 210, 100, 165, 220, 233, 10, 125, 125};
        firstRegionY = new int[]{28, 60, 48, 96, 88, 131, 136, 95, 32, 200, 189, 167, 120, 110, 20, 20};
        secondRegionMaps = new int[]{22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34, 43};
        secondRegionX = new int[]{55, 30, 93, 80, 24, 149, 219, 220, 233, 170, 148, 195, 148, 10};
        secondRegionY = new int[]{136, 84, 69, 34, 25, 42, 32, 110, 192, 70, 106, 156, 210, 57};
        thirdRegionMaps = new int[]{23, 14, 15, 16, 26, 17, 18, 20, 19, 35, 36, 37, 38, 44};
        thirdRegionX = new int[]{90, 95, 144, 234, 231, 122, 176, 158, 205, 54, 105, 159, 231, 27};
        thirdRegionY = new int[]{10, 43, 20, 36, 69, 87, 112, 167, 160, 151, 173, 207, 194, 29};
        regionMaps = new int[][]{firstRegionMaps, secondRegionMaps, thirdRegionMaps};
        regionMapX = new int[][]{firstRegionX, secondRegionX, thirdRegionX};
        regionMapY = new int[][]{firstRegionY, secondRegionY, thirdRegionY};
        // The wide-screen tests in openSkillMenu and openItemMenu compare screen width against
        // twice this value, which is 480.
        defaultPanelWidth = 240;
        normalColors = new int[]{2327248, 8982199, 16713222};
        selectedColors = new int[]{4583423, 16719103, 16714764};
        moneyImage = ImageLoader.loadImage("/mainImage/myTexture2dimgMoney.png");
        diamondImage = ImageLoader.loadImage("/mainImage/myTexture2dimgDiamond.png");
        lockedGoldImage = ImageLoader.loadImage("/mainImage/luongkhoa.png");
        ticketImage = ImageLoader.loadImage("/mainImage/ticket12.png");
        upArrowImage = ImageLoader.loadImage("/mainImage/myTexture2dup.png");
        downArrowImage = ImageLoader.loadImage("/mainImage/myTexture2ddown.png");
        lastMessage = "";
        mapEnabled = true;
        emptyList = new ItemList("");
    }

    public MenuScreen() {
        // Slots 2, 3, 4, 12, 13 and 21 point at the shared static tab sets; the other filled slots
        // get a single tab with an empty label, so setupPanel sees one tab there.
        String[][][] all = new String[27][][];
        all[2] = skillTabs;
        all[3] = infoTabs;
        all[4] = mapTabs;
        all[7] = new String[][]{{""}};
        all[8] = new String[][]{{""}};
        all[9] = new String[][]{{""}};
        all[10] = new String[][]{{""}};
        all[11] = new String[][]{{""}};
        all[12] = itemTabs;
        all[13] = groupTabs;
        all[14] = new String[][]{{""}};
        all[15] = new String[][]{{""}};
        all[16] = new String[][]{{""}};
        all[17] = new String[][]{{""}};
        all[18] = new String[][]{{""}};
        all[19] = new String[][]{{""}};
        all[20] = new String[][]{{""}};
        all[21] = extraTabs;
        all[22] = new String[][]{{""}};
        all[23] = new String[][]{{""}};
        all[24] = new String[][]{{""}};
        all[25] = new String[][]{{""}};
        all[26] = new String[][]{{""}};
        categoryTabs = all;
        chatLog = new ItemList("logChat");
        cards = new ItemList("vPlayerMenu");
        equipItems = new ItemList("vFriend");
        inventoryList = new ItemList("vMyGD");
        combinableItems = new ItemList("vFriendGD");
        topList = new ItemList("vTop");
        dealList = new ItemList("vEnemy");
        flagList = new ItemList("vFlag");
        panelMode = 0;
        command = -1;
        cooldown = 0;
        waiting = false;
        subSelection = new int[3];
        anchorY = 0;
        anchored = false;
        // mapScrollX and mapScrollY are still 0 here, so the grab point starts at the game origin.
        grabX = Game.originX + mapScrollX;
        dragStartY = Game.originY + mapScrollY;
        combineState = -1;
        focusIndex = -1;
        highlightIndex = -1;
        searchText = "";
        chatText = "";
        extraOptions = new String[]{Strings.extraOptionFirst, Strings.extraOptionSecond, Strings.extraOptionThird,
                Strings.extraOptionFourth, Strings.extraOptionFifth, Strings.extraOptionSixth};
        buttonCount = 0;
        statusColors = new int[]{43520, 14743570, 14155776};
        currentY = 0;
        answer = -1;
        isEnabled = true;
        expanded = false;
        firstOpen = true;
        // Must come after categoryTabs is assigned, because savedTab is sized from
        // categoryTabs.length (27 entries).
        clearSavedRows();
        // The close button is built with this screen as its second argument and code 1003, and
        // gets the close icon.
        closeCursor = new Cursor("", this, 1003, null);
        closeCursor.icon = ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
        closeCursor.visible = true;
    }

    /**
     * Resets every category to "no remembered tab", so the next setupPanel for any category starts
     * on tab 0.
     */
    public final void clearSavedRows() {
        savedTab = new int[categoryTabs.length];
        for (int index = 0; index < savedTab.length; index++) {
            savedTab[index] = -1;
        }
    }

    /**
     * Searches the current region's map list for Selection.currentMap and returns the x at the
     * matching index, or -1 when the map is not in that region; the first match wins. Example:
     * region 0 with current map 2 matches index 3, giving x 93 (y 96 from getMapY).
     */
    private static int getMapX() {
        for (int index = 0; index < regionMaps[Selection.region].length; index++) {
            if (Selection.currentMap == regionMaps[Selection.region][index]) {
                return regionMapX[Selection.region][index];
            }
        }
        return -1;
    }

    /**
     * Same search as getMapX, returning the y from the parallel regionMapY row.
     */
    private static int getMapY() {
        for (int index = 0; index < regionMaps[Selection.region].length; index++) {
            if (Selection.currentMap == regionMaps[Selection.region][index]) {
                return regionMapY[Selection.region][index];
            }
        }
        return -1;
    }

    /**
     * Looks up the quest's map through Assets.mapIds[quest.index] instead of the current map, in
     * the same region table; returns -1 when there is no quest or the map is not in the region.
     */
    private static int getPlayerMapX() {
        if (GameState.getInstance().quest == null) {
            return -1;
        }
        for (int index = 0; index < regionMaps[Selection.region].length; index++) {
            if (Assets.mapIds[GameState.getInstance().quest.index] == regionMaps[Selection.region][index]) {
                return regionMapX[Selection.region][index];
            }
        }
        return -1;
    }

    /**
     * Same lookup as getPlayerMapX, returning the y coordinate.
     */
    private static int getPlayerMapY() {
        if (GameState.getInstance().quest == null) {
            return -1;
        }
        for (int index = 0; index < regionMaps[Selection.region].length; index++) {
            if (Assets.mapIds[GameState.getInstance().quest.index] == regionMaps[Selection.region][index]) {
                return regionMapY[Selection.region][index];
            }
        }
        return -1;
    }

    // mode 0 places the panel on the left, mode 1 on the right of the screen
    private void setupPanel(int mode) {
        command = -1;
        panelWidth = defaultPanelWidth;
        // Panel height comes from the screen height; contentHeight subtracts the 80-pixel top plus
        // 16, so a 320-high screen gives 224.
        areaWidth = Game.screenHeight;
        panelX = 0;
        rowHeight = 24;
        panelMode = mode;
        if (mode == 0) {
            left = 2;
            top = 80;
            contentWidth = panelWidth - 4;
            contentHeight = areaWidth - 96;
            slideX = contentWidth;
            slideTargetX = 0;
            panelX = 0;
        } else if (mode == 1) {
            // Right-side layout: on a 480-wide screen, left = 480 - 236 = 244 and panelX = 242,
            // and the slide runs from -720 toward 240.
            contentWidth = panelWidth - 4;
            left = Game.screenWidth - contentWidth;
            top = 80;
            contentHeight = areaWidth - 96;
            panelX = left - 2;
            slideX = -(Game.screenWidth + panelWidth);
            slideTargetX = Game.screenWidth - panelWidth;
        }

        // With the default 240 width each tab is 47 wide, or 52 when there are fewer than five
        // tabs; the strip is centred, so two tabs on the left panel start at 2 + 118 - 52 = 68.
        tabWidth = (panelWidth / 5) - 1;
        tabIndex = 0;

        tabs = categoryTabs[category];
        if (tabs.length < 5) {
            tabWidth += 5;
        }
        tabStartX = left + contentWidth / 2 - (tabs.length * tabWidth) / 2;

        tabSelection = new int[tabs.length];
        tabScroll = new int[tabs.length];
        for (int row = 0; row < tabs.length; row++) {
            tabSelection[row] = Game.isTouch ? -1 : 0;
        }
        // Restores the remembered tab for this category, then forces it into 0 to tabs.length - 1
        // in case the tab count has changed since it was saved.
        if (savedTab[category] != -1) {
            tabIndex = savedTab[category];
        }
        if (tabIndex < 0) {
            tabIndex = 0;
        }
        if (tabIndex > (tabs.length - 1)) {
            tabIndex = tabs.length - 1;
        }
        animator = null;
    }

    /**
     * Uses category 14 (one empty tab); shopNames must be filled before this call. maxScroll is
     * not floored here, so five rows on a 224-high area give 120 - 224 = -104.
     */
    public final void openShop() {
        category = 14;

        setupPanel(0);
        rowHeight = 24;

        rowCount = shopNames.length;
        maxScroll = (rowCount * rowHeight) - contentHeight;
        targetScroll = 0;
        scroll = 0;
        selectedRow = Game.isTouch ? -1 : 0;
        slideTargetX = 0;
        slideX = 0;
    }


/**
 * Does nothing while assets are still loading or while the map is disabled; otherwise it switches
 * this panel to the map category and centres the region map on the current map.
 */
private void refreshMapView()
{
    Assets.prepare();
    if(Assets.isBusy())
        return;
    if(!mapEnabled)
        return;
    // A quest at index 0 in state 2 also flags the tutorial and shows the map notice before the
    // map opens.
    if(GameState.getInstance().quest != null && GameState.getInstance().quest.state == 2 && GameState.getInstance().quest.index == 0) {
        Tutorial.pending = true;
        Assets.messageBox.show(Strings.mapNotice, 0);
    }
    category = 4;
    tabs = categoryTabs[category];
    // setupPanel is not called here, so the tab strip is centred using left, contentWidth and
    // tabWidth from the previous layout.
    tabStartX = left + contentWidth / 2 - (tabs.length * tabWidth) / 2;
    slideTargetX = 0;
    slideX = 0;
    if(mapEnabled)
    {
        // The region image is reloaded only when the region changes; in Action.mode 1 the cleaner
        // cache is dropped and a garbage collection is requested first, to free memory before the
        // new image is created.
        if(Selection.loadedRegion != Selection.region)
        {
            if(Action.mode == 1)
            {
                Cleaner.cache = null;
                Assets.mapCached = false;
                System.gc();
            }
            mapImage = ImageLoader.createImage("/img/map" + Selection.region + ".png");
            Selection.loadedRegion = Selection.region;
        }
        // Centres the marker: top cancels out, so mapScrollY is getMapY() minus half the content
        // height. Example: x 93 with contentWidth 236 gives mapScrollX = 93 - 118 = -25.
        mapScrollX = getMapX() - contentWidth / 2;
        mapScrollY = getMapY() + top - (top + contentHeight / 2);
        anchorX = mapScrollX;
        anchorY = mapScrollY;
        // The map area is treated as 250 by 220 pixels; a 236 by 224 content area gives limits of
        // 14 and -4, and the negative one is raised to 0.
        mapMaxScrollX = 250 - contentWidth;
        mapMaxScrollY = 220 - contentHeight;
        if(mapMaxScrollX < 0)
            mapMaxScrollX = 0;
        if(mapMaxScrollY < 0)
            mapMaxScrollY = 0;
        // The pin takes the first matching map position, shifted into panel coordinates and 5
        // pixels lower than the marker; if no map matches, the pin keeps its old position.
        for(int index = 0; index < regionMaps[Selection.region].length; index++)
            if(Selection.currentMap == regionMaps[Selection.region][index])
            {
                pinX = regionMapX[Selection.region][index] + left;
                pinY = regionMapY[Selection.region][index] + top + 5;
                break;
            }

        markerX = getMapX() + left;
        markerY = getMapY() + top;
        getPlayerMapX();
        getPlayerMapY();
        return;
    }
}

    /**
     * rowCount is taken before setupPanel, which leaves it unchanged; a scroll above maxScroll
     * returns to the top (0) here rather than to maxScroll.
     */
    public final void openPlayerList() {
        rowCount = GameState.getInstance().members.length;
        category = 9;
        setupPanel(0);
        maxScroll = (rowCount * rowHeight) - contentHeight;
        targetScroll = tabScroll[tabIndex];
        scroll = targetScroll;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        if (scroll < 0) {
            targetScroll = 0;
            scroll = 0;
        }
        if (scroll > maxScroll) {
            targetScroll = 0;
            scroll = 0;
        }
        selectedRow = Game.isTouch ? -1 : 0;
    }

    /**
     * A right-side panel listing group 4; the command is set after setupPanel because setupPanel
     * resets it to -1.
     */
    public final void openMyGuild() {
        category = 17;
        setupPanel(1);
        openShopTab();
        command = 2;
        tabIndex = 0;
    }

    /**
     * Recounts rows from group 4 and keeps the current tab's scroll within range. Example: 12 rows
     * of 24 in a 224-high area give maxScroll 64, so a saved 100 becomes 64.
     */
    public final void openShopTab() {
        rowHeight = 24;
        rowCount = GameState.getInstance().groups[4].length;
        maxScroll = (rowCount * rowHeight) - contentHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        targetScroll = tabScroll[tabIndex];
        scroll = targetScroll;
        if (scroll < 0) {
            targetScroll = 0;
            scroll = 0;
        }
        if (scroll > maxScroll) {
            targetScroll = maxScroll;
            scroll = targetScroll;
        }
        selectedRow = Game.isTouch ? -1 : 0;
    }

    /**
     * Category 7 has one empty tab and opens on the right side; tabIndex is forced back to 0 after
     * the layout update.
     */
    public final void openQuestPanel() {
        category = 7;
        setupPanel(1);
        updateLayout();
        tabIndex = 0;
    }

    // Newest entry first, at most 20 kept
    public final void addChatMessage(ChatEntry entry) {
        chatLog.insertElementAt(entry, 0);
        // Each call inserts one entry and removes at most one, so the oldest entry at the end is
        // dropped once the log passes 20.
        if (chatLog.size() > 20) {
            chatLog.removeElementAt(chatLog.size() - 1);
        }
    }

    /**
     * Sets neither category nor layout; it relies on an earlier setupPanel (as in openWithPlayer)
     * for contentHeight and for tabScroll.
     */
    public final void openPlayerMenu() {
        rowHeight = 24;
        rowCount = cards.size();
        maxScroll = (rowCount * rowHeight) - contentHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        targetScroll = tabScroll[tabIndex];
        scroll = targetScroll;
        if (scroll < 0) {
            targetScroll = 0;
            scroll = 0;
        }
        if (scroll > maxScroll) {
            targetScroll = maxScroll;
            scroll = targetScroll;
        }
        selectedRow = Game.isTouch ? -1 : 0;
    }

    public final void openFlagList() {
        category = 18;
        setupPanel(0);

        rowHeight = 24;
        selectedRow = Game.isTouch ? -1 : 0;
        rowCount = flagList.size();
        maxScroll = (rowCount * rowHeight) - contentHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        targetScroll = tabScroll[tabIndex];
        scroll = targetScroll;
        if (scroll < 0) {
            targetScroll = 0;
            scroll = 0;
        }
        if (scroll > maxScroll) {
            targetScroll = maxScroll;
            scroll = targetScroll;
        }
        // With an empty list and key input, selectedRow becomes rowCount - 1 = -1.
        if (selectedRow > (rowCount - 1)) {
            selectedRow = rowCount - 1;
        }
        slideTargetX = 0;
        slideX = 0;
    }

    /**
     * The viewed state is stored after the list is built, so it is not yet set while
     * openPlayerMenu runs.
     */
    public final void openWithPlayer(GameState playerState) {
        category = 10;
        setupPanel(0);
        openPlayerMenu();
        viewedState = playerState;
    }

    /**
     * Friend rows come from equipItems (the list named vFriend), counted by refreshFriendList.
     */
    public final void openFriendsTab() {
        category = 11;
        setupPanel(0);
        rowHeight = 24;
        selectedRow = Game.isTouch ? -1 : 0;
        refreshFriendList();
    }

    public final void openEnemies() {
        category = 16;
        setupPanel(0);
        rowHeight = 24;
        selectedRow = Game.isTouch ? -1 : 0;
        rowCount = dealList.size();
        maxScroll = (rowCount * rowHeight) - contentHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        targetScroll = tabScroll[tabIndex];
        scroll = targetScroll;
        if (scroll < 0) {
            targetScroll = 0;
            scroll = 0;
        }
        if (scroll > maxScroll) {
            targetScroll = maxScroll;
            scroll = targetScroll;
        }
        if (selectedRow > (rowCount - 1)) {
            selectedRow = rowCount - 1;
        }
        slideTargetX = 0;
        slideX = 0;
    }

    /**
     * Any nonzero listType sets altTopList; 0 clears it.
     */
    public final void openTopList(byte listType) {
        category = 15;
        setupPanel(0);
        rowHeight = 24;
        selectedRow = Game.isTouch ? -1 : 0;
        rowCount = topList.size();
        maxScroll = (rowCount * rowHeight) - contentHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        targetScroll = tabScroll[tabIndex];
        scroll = targetScroll;
        if (scroll < 0) {
            targetScroll = 0;
            scroll = 0;
        }
        if (scroll > maxScroll) {
            targetScroll = maxScroll;
            scroll = targetScroll;
        }
        if (selectedRow > (rowCount - 1)) {
            selectedRow = rowCount - 1;
        }
        slideTargetX = 0;
        slideX = 0;
        altTopList = listType != 0;
    }

    /**
     * Can be called again after the list changes to recount rows; it keeps the current tab's
     * scroll slot and pulls selectedRow back inside the new count.
     */
    public final void refreshFriendList() {
        rowCount = equipItems.size();
        maxScroll = (rowCount * rowHeight) - contentHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        targetScroll = tabScroll[tabIndex];
        scroll = targetScroll;
        if (scroll < 0) {
            targetScroll = 0;
            scroll = 0;
        }
        if (scroll > maxScroll) {
            targetScroll = scroll = maxScroll;
        }
        if (selectedRow > (rowCount - 1)) {
            selectedRow = rowCount - 1;
        }
        slideTargetX = 0;
        slideX = 0;
    }

    public final void openPlayerInfo() {
        category = 8;
        setupPanel(0);
        rowHeight = 24;
        refreshInfoList();
        selectedRow = Game.isTouch ? -1 : 0;
        tabIndex = 0;
    }

    /**
     * The command is stored last because setupPanel resets command to -1.
     */
    public final void openWithCommand(int command) {
        category = 1;
        setupPanel(0);
        setupCategory();
        tabIndex = 0;
        this.command = command;
    }

    /**
     * Screens wider than 480 pixels get only the first tab here, and a second MenuScreen is opened
     * as a side panel. The static skillTabs and this instance's slot 2 are replaced before
     * setupPanel so that the tab count matches.
     */
    public final void openSkillMenu() {
        category = 2;

        // Wide screens show the second tab in a separate side panel
        if (Game.screenWidth > 2 * defaultPanelWidth) {
            skillTabs = new String[][]{
                    Strings.skillTab
            };
        } else {
            skillTabs = new String[][]{
                    Strings.skillTab,
                    Strings.sharedTab
            };
        }
         categoryTabs[ 2 ] = skillTabs;

        setupPanel(0);
        // tabIndex may have been restored from savedTab by setupPanel, and it decides which of the
        // two tab contents is built.
        if (tabIndex == 0) {
            setupBuyList();
        }
        if (tabIndex == 1) {
            updateLayout();
        }
        if (Game.screenWidth > 2 * defaultPanelWidth) {
            // The side panel is a fresh MenuScreen; its slot 7 gets a new single empty-label tab
            // before openQuestPanel lays it out on the right side.
            Game.sidePanel = new MenuScreen();
            Game.sidePanel.categoryTabs[7] =  new String[][] {
            new String[] { "" } };
            Game.sidePanel.openQuestPanel();
            Game.sidePanel.startGame();
        }
    }

    /**
     * Follows the same wide-screen split as openSkillMenu for item tabs, then resets answer and
     * firstOpen so the item view starts fresh.
     */
    public final void openItemMenu() {
        category = 12;
        if (Game.screenWidth > 2 * defaultPanelWidth) {
            itemTabs = new String[][]{Strings.itemTab};
        } else {
            itemTabs = new String[][]{Strings.itemTab, Strings.sharedTab};
        }
        categoryTabs[category] = itemTabs;
        setupPanel(0);

        if (tabIndex == 0) {
            openInventoryList();
        }
        if (tabIndex == 1) {
            updateLayout();
        }
        if (Game.screenWidth > 2 * defaultPanelWidth) {
            Game.sidePanel = new MenuScreen();
            Game.sidePanel.categoryTabs[7] =  new String[][] {
            new String[] { "" } };

            Game.sidePanel.openQuestPanel();
            Game.sidePanel.startGame();
      
        }
        answer = -1;
        firstOpen = true;
    }

    /**
     * Counts one row more than the item list holds. Example: 3 items give 4 rows, and 4 × 24 = 96
     * is less than 224, so maxScroll is replaced by 9.
     */
    public final void openInventoryList() {
        rowCount = itemCombineList.size() + 1;
        rowHeight = 24;
        maxScroll = (rowCount * rowHeight) - contentHeight;
        if (maxScroll < 0) {
            maxScroll = 9;
        }
        targetScroll = tabScroll[tabIndex];
        scroll = targetScroll;
        if (scroll < 0) {
            targetScroll = 0;
            scroll = 0;
        }
        if (scroll > maxScroll) {
            targetScroll = maxScroll;
            scroll = targetScroll;
        }
        selectedRow = Game.isTouch ? -1 : 0;
    }

}
