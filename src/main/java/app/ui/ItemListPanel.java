/*
 * Holds the state of a sliding side panel that shows one of several screens (shop, craft, map,
 * friend, player and ranking lists), chosen by screenState. Each open method sets screenState and
 * calls initTab to lay out the panel on the left or right side and pick its tabs. It then sizes
 * the list: itemCount and rowHeight give maxScroll, and the scroll offsets are clamped into
 * 0..maxScroll. The static initializer loads shared images and builds per-region tables of
 * location ids and map coordinates, which the map view searches using MapState.region and
 * MapState.locationId. initSavedTabs must run before any initTab call, because initTab reads the
 * saved tab index for the current screen.
 */
package app.ui;

import game.main.App;
import javax.microedition.lcdui.Image;

public final class ItemListPanel implements Renderable, Interactive {
    public boolean active;
    public int panelX;
    public int panelWidth;
    public int panelHeight;
    private int rowHeight;
    private int tabWidth;
    /**
     * Every opener shown here sets scrollTarget and scrollOffset to the same value and then clamps
     * them together.
     */
    public int scrollTarget;
    public int scrollOffset;
    private int gridRows;
    private int gridColumns;
    /**
     * Set to itemCount * rowHeight minus the visible height. For example, 20 rows of 24 in a
     * 224-pixel view give 480 - 224 = 256. Most openers floor it at 0 when the list fits.
     */
    private int maxScroll;
    /**
     * Holds one entry per tab of the current screen. initTab allocates it afresh, so every entry
     * is 0 right after that call.
     */
    private int[] savedScrolls;
    private int targetX;
    /**
     * initTab puts this off-screen for the chosen side. Most list openers then set both it and
     * targetX to 0 straight away.
     */
    public int slideOffset;
    /**
     * Top-left of the visible part of the region map, in map-image pixels. enterMapView centres it
     * on the current location and bounds it with maxCameraX and maxCameraY.
     */
    private int cameraX;
    private int cameraY;
    private int maxCameraX;
    private int maxCameraY;
    private int cameraSpeed;
    public static Image handImage;
    private static Image mapImage;
    public NameForm nameForm;
    public ItemList combineItems = new ItemList("vItemCombine");
    private int amount;
    public int altAmount;
    private boolean disabled;
    public boolean pinned;
    private boolean inProfileMenu;
    public String title;
    public ActionState chatDialog;
    public static String infoText;
    public static short infoIcon;
    public static Image starImage;
    public static Image starEImage;
    private static Image newImage;
    private Label menuButton = new Label(Strings.menuButtonText, 0);
    public int screenState;
    public int tabIndex;
    public int tabStartX;
    /**
     * Holds one entry per screenState, sized from screenTabs. A value of -1 means no tab is
     * remembered, and initTab then keeps tab 0.
     */
    private int[] savedTabIndices;
    private String[][] currentTabs;
    private int[] sectionCounts;
    public String[][] tableRows;
    public String[] itemNames;
    public String[] itemDescs;
    public static String[] menuItems;
    public static String[] menuLabels;
    private static String[] optionLabels;
    private static String[] skillLabels;
    public static int defaultStyle;
    public String[][] questRows;
    public int[] itemCounts;
    public int[] itemCosts;
    private static String[][] shopTabs;
    private static String[][] combineTabs;
    private static String[][] infoTabs;
    private static String[][] mapTabs;
    private static String[][] extraTabs;
    private static String[][] eventTabs;
    /**
     * Indexed by screenState. Each entry is the list of tabs for that screen, and initTab copies
     * it into currentTabs.
     */
    public String[][][] screenTabs;
    public int contentHeight;
    public int itemCount;
    /**
     * Holds one entry per tab of the current screen: -1 (nothing selected) in touch mode, 0
     * otherwise.
     */
    private int[] tabSelections;
    private static int[] firstRegionIds;
    private static int[] firstRegionX;
    private static int[] firstRegionY;
    private static int[] secondRegionIds;
    private static int[] secondRegionX;
    private static int[] secondRegionY;
    private static int[] thirdRegionIds;
    private static int[] thirdRegionX;
    private static int[] thirdRegionY;
    /**
     * The three tables are indexed [region][i] and run in parallel: entry i of a region's id row
     * has its map x and y at index i in the other two rows.
     */
    private static int[][] locationIds;
    private static int[][] locationXs;
    private static int[][] locationYs;
    private InfoPopup infoPopup;
    private Card activeCard;
    private Buff activeBuff;
    private Ability activeAbility;
    public Card[] formChoices;
    public ItemList buyList;
    public ItemList entryList;
    private ItemList chatLog;
    public ItemList playerMenuList;
    public ItemList friendList;
    public ItemList myTradeList;
    public ItemList friendTradeList;
    public ItemList topList;
    public ItemList enemyList;
    public ItemList flagList;
    public Label backButton;
    public static int defaultWidth;
    private int side;
    public Player targetPlayer;
    private boolean topFlag;
    private int mode;
    public static boolean isLoaded;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public TextBuffer dialogBox;
    private int cursorX;
    private int[] equippedIds;
    private int actionIndex;
    public boolean canEquip;
    public int selectedIndex;
    private int hoverRow;
    private boolean closing;
    public boolean canClose;
    public boolean showDetails;
    public boolean inMainMenu;
    private int dragX;
    private int dragY;
    private int[] slotValues;
    private boolean dragging;
    private boolean flinging;
    private int touchX;
    private int touchY;
    private int dragStartX;
    private int dragStartY;
    private boolean mapDragged;
    private int mapScreenX;
    private int mapScreenY;
    private int activeSlot;
    private int hoverIndex;
    private boolean hasHover;
    private int pressedIndex;
    private String[][] choiceRows;
    private String footerText;
    public String chatText;
    private Animation animation;
    private int animFrame;
    private int animTick;
    private boolean hasItems;
    private String[] buttonLabels;
    private int paintStep;
    private int[] colorSchemes;
    public String[] dialogOptions;
    public String[] dialogLabels;
    private static int[] normalColors;
    private static int[] selectedColors;
    public static Image moneyImage;
    public static Image diamondImage;
    public static Image lockedGoldImage;
    public static Image ticketImage;
    private static Image upImage;
    private static Image downImage;
    public static String emptyString;
    private int flashTimer;
    private int barWidth;
    private int scrollDelay;
    private int lastSelection;
    /**
     * Screen positions of the player marker and the arrow, computed by enterMapView from the
     * region tables plus the panel origin.
     */
    private int myMarkerX;
    private int myMarkerY;
    private int arrowX;
    private int arrowY;
    public static boolean mapEnabled;
    private boolean scrollable;
    private int cursorRow;
    public static ItemList emptyList;
    private static String[] labelNames;
    public boolean hasRing;
    private int activeIndex;
    private Player focusedPlayer;
    private boolean closeOnExit;
    private boolean animating;
    private boolean isConfirmingQuit;
    private int confirmTimer;
    public byte actionState;
    public int centerAngle;
    public int anchorX;
    public int anchorY;
    private int ringRadius;
    private int equipMask;
    private int ringAngleBase;
    private int buffTimer;
    private int comboCount;
    private int lastComboTime;
    private int[] comboKeys;
    private int[] comboValues;
    private int[] ringPosX;
    private int[] ringPosY;
    private int actionsLeft;
    private int animPhase;
    private int pendingSlot;
    private int hoverSlot;
    private int scrollLock;
    private boolean expanding;
    private boolean finished;
    private boolean hasSecondSlot;
    public boolean done;
    public short selectedSlot;
    private short secondarySprite;
    public short emptySprite;
    public String[][] cardRows;

    static {
        Static.regClass(48);
        initStatics();
    }

    public static void initStatics() {
        // Images stored in static fields are shared by every panel, including the second panel
        // that wide screens create.
        handImage = ResourceLoader.loadImage("/mainImage/myTexture2dbantay.png");
        ResourceLoader.loadImage("/mainImage/myTexture2dbtX.png");
        starImage = ResourceLoader.loadImage("/mainImage/star.png");
        starEImage = ResourceLoader.loadImage("/mainImage/starE.png");
        newImage = ResourceLoader.loadImage("/mainImage/new.png");
        menuItems = new String[]{Strings.menuFirstItem, Strings.menuSecondItem, Strings.menuThirdItem,
                Strings.menuFourthItem, Strings.menuFifthItem, Strings.menuSixthItem, Strings.menuSeventhItem};
        menuLabels = new String[]{Strings.shortMenuFirstItem, Strings.menuSecondItem};
        optionLabels = new String[]{Strings.optionFirstItem, Strings.optionSecondItem,
                Strings.optionThirdItem, Strings.optionFourthItem, Strings.optionFifthItem};
        skillLabels = new String[]{Strings.skillItem};
        defaultStyle = 0;
        shopTabs = new String[][]{Strings.shopTab, Strings.sideTab};
        combineTabs = new String[][]{Strings.combineTab, Strings.sideTab};
        infoTabs = new String[][]{Strings.infoTab};
        mapTabs = new String[][]{Strings.mapTab};
        extraTabs = new String[][]{Strings.sideTab, Strings.extraTabFirst,
                Strings.extraTabSecond};
        eventTabs = Strings.eventTabs;
        // Location ids per region, with their x and y positions on the region map
        firstRegionIds = new int[]{21, 0, 1, 2, 24, 3, 4, 5, 6, 27, 28, 29, 30,
                42, 47, 46};
        firstRegionX = new int[]{39, 42, 105, 93, 61, 93, 142, 165, 210, 100,
                165, 220, 233, 10, 125, 125};
        // The last two ids of the first region, 47 and 46, share the position (125, 20).
        firstRegionY = new int[]{28, 60, 48, 96, 88, 131, 136, 95, 32, 200,
                189, 167, 120, 110, 20, 20};
        secondRegionIds = new int[]{22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34,
                43};
        secondRegionX = new int[]{55, 30, 93, 80, 24, 149, 219, 220, 233, 170,
                148, 195, 148, 10};
        secondRegionY = new int[]{136, 84, 69, 34, 25, 42, 32, 110, 192, 70, 106,
                156, 210, 57};
        thirdRegionIds = new int[]{23, 14, 15, 16, 26, 17, 18, 20, 19, 35, 36, 37,
                38, 44};
        thirdRegionX = new int[]{90, 95, 144, 234, 231, 122, 176, 158, 205, 54,
                105, 159, 231, 27};
        thirdRegionY = new int[]{10, 43, 20, 36, 69, 87, 112, 167, 160, 151, 173,
                207, 194, 29};
        // Row r of each table belongs to region r, so MapState.region must be 0, 1 or 2 for the
        // lookups below.
        locationIds = new int[][]{firstRegionIds, secondRegionIds, thirdRegionIds};
        locationXs = new int[][]{firstRegionX, secondRegionX, thirdRegionX};
        locationYs = new int[][]{firstRegionY, secondRegionY, thirdRegionY};
        // defaultWidth is both the panel width set by initTab and the threshold for wide screens:
        // a screen wider than 2 * 240 = 480 pixels gets a second panel in openShopMenu and
        // openCraftMenu.
        defaultWidth = 240;
        normalColors = new int[]{2327248, 8982199, 16713222};
        selectedColors = new int[]{4583423, 16719103, 16714764};
        moneyImage = ResourceLoader.loadImage("/mainImage/myTexture2dimgMoney.png");
        diamondImage = ResourceLoader
                .loadImage("/mainImage/myTexture2dimgDiamond.png");
        lockedGoldImage = ResourceLoader.loadImage("/mainImage/luongkhoa.png");
        ticketImage = ResourceLoader.loadImage("/mainImage/ticket12.png");
        upImage = ResourceLoader.loadImage("/mainImage/myTexture2dup.png");
        downImage = ResourceLoader.loadImage("/mainImage/myTexture2ddown.png");
        emptyString = "";
        mapEnabled = true;
        emptyList = new ItemList("");
    }

    public ItemListPanel() {
        // Holds one slot per screenState value 0..26. Screens that have no named tabs get a single
        // empty tab, so currentTabs.length is 1 for them.
        String[][][] tabs = new String[27][][];
        tabs[2] = shopTabs;
        tabs[3] = infoTabs;
        tabs[4] = mapTabs;
        tabs[7] = new String[][]{{""}};
        tabs[8] = new String[][]{{""}};
        tabs[9] = new String[][]{{""}};
        tabs[10] = new String[][]{{""}};
        tabs[11] = new String[][]{{""}};
        tabs[12] = combineTabs;
        tabs[13] = extraTabs;
        tabs[14] = new String[][]{{""}};
        tabs[15] = new String[][]{{""}};
        tabs[16] = new String[][]{{""}};
        tabs[17] = new String[][]{{""}};
        tabs[18] = new String[][]{{""}};
        tabs[19] = new String[][]{{""}};
        tabs[20] = new String[][]{{""}};
        tabs[21] = eventTabs;
        tabs[22] = new String[][]{{""}};
        tabs[23] = new String[][]{{""}};
        tabs[24] = new String[][]{{""}};
        tabs[25] = new String[][]{{""}};
        tabs[26] = new String[][]{{""}};
        // Must be assigned before initSavedTabs, which sizes savedTabIndices from
        // screenTabs.length.
        this.screenTabs = tabs;
        this.chatLog = new ItemList("logChat");
        this.playerMenuList = new ItemList("vPlayerMenu");
        this.friendList = new ItemList("vFriend");
        this.myTradeList = new ItemList("vMyGD");
        this.friendTradeList = new ItemList("vFriendGD");
        this.topList = new ItemList("vTop");
        this.enemyList = new ItemList("vEnemy");
        this.flagList = new ItemList("vFlag");
        this.side = 0;
        this.mode = -1;
        this.actionIndex = 0;
        this.canEquip = false;
        this.slotValues = new int[3];
        this.dragStartY = 0;
        this.mapDragged = false;
        // cameraX and cameraY are still 0 at this point, so these hold just the App offsets.
        this.mapScreenX = App.offsetX
                + this.cameraX;
        this.mapScreenY = App.offsetY
                + this.cameraY;
        this.activeSlot = -1;
        this.hoverIndex = -1;
        this.pressedIndex = -1;
        this.footerText = "";
        this.chatText = "";
        this.buttonLabels = new String[]{Strings.buttonFirst, Strings.buttonSecond,
                Strings.buttonThird, Strings.buttonFourth, Strings.buttonFifth,
                Strings.buttonSixth};
        this.paintStep = 0;
        this.colorSchemes = new int[]{43520, 14743570, 14155776};
        this.lastSelection = 0;
        // actionState -1 and done true are the same reset values that openCraftMenu applies.
        this.actionState = -1;
        this.finished = true;
        this.hasSecondSlot = false;
        this.done = true;

        // Runs before any open method can call initTab, since initTab indexes savedTabIndices by
        // screenState.
        this.initSavedTabs();
        this.backButton = new Label("", this, 1003, null);
        this.backButton.image = ResourceLoader
                .loadImage("/mainImage/myTexture2dbtX.png");
        this.backButton.imageOnly = true;
    }

    public final void initSavedTabs() {
        // Each screen starts with -1, meaning no remembered tab.
        this.savedTabIndices = new int[this.screenTabs.length];
        for (int i = 0; i < this.savedTabIndices.length; ++i) {
            this.savedTabIndices[i] = -1;
        }
    }

    private static int getLocationX() {
        // Does a linear search of the current region's ids. It returns the x of the first match,
        // or -1 when the player's location is not in the table.
        for (int i = 0; i < locationIds[MapState.region].length; ++i) {
            if (MapState.locationId == locationIds[MapState.region][i]) {
                return locationXs[MapState.region][i];
            }
        }
        return -1;
    }

    private static int getLocationY() {
        // Same search as getLocationX, but it returns the y coordinate, or -1 when there is no
        // match.
        for (int i = 0; i < locationIds[MapState.region].length; ++i) {
            if (MapState.locationId == locationIds[MapState.region][i]) {
                return locationYs[MapState.region][i];
            }
        }
        return -1;
    }

    private static int getTaskLocationX() {
        // Returns -1 when there is no task. Otherwise the task's index selects its location id in
        // GameScreen.taskLocationIds, which is then looked up in the current region's table.
        if (Player.getMyPlayer().task == null) {
            return -1;
        }
        for (int i = 0; i < locationIds[MapState.region].length; ++i) {
            if (GameScreen.taskLocationIds[Player.getMyPlayer().task.index] == locationIds[MapState.region][i]) {
                return locationXs[MapState.region][i];
            }
        }
        return -1;
    }

    private static int getTaskLocationY() {
        // Same lookup as getTaskLocationX, but it returns the y coordinate.
        if (Player.getMyPlayer().task == null) {
            return -1;
        }
        for (int i = 0; i < locationIds[MapState.region].length; ++i) {
            if (GameScreen.taskLocationIds[Player.getMyPlayer().task.index] == locationIds[MapState.region][i]) {
                return locationYs[MapState.region][i];
            }
        }
        return -1;
    }

    // Side 0 docks the panel on the left, side 1 on the right of the screen.
    private void initTab(int side) {
        // Resets geometry and tab state for the current screenState. Callers must set screenState
        // first, and they resize the list afterwards because height is set here.
        this.mode = -1;
        this.panelWidth = defaultWidth;
        this.panelHeight = App.screenHeight;
        this.panelX = 0;
        this.rowHeight = 24;
        this.side = side;
        // Left side: the content starts 2 pixels in and 80 down, and is 4 narrower and 96 shorter
        // than the panel. With a 320-pixel-high screen, height is 224.
        if (side == 0) {
            this.originX = 2;
            this.originY = 80;
            this.width = this.panelWidth - 4;
            this.height = this.panelHeight - 96;
            this.slideOffset = this.width;
            this.targetX = 0;
            this.panelX = 0;
        } else if (side == 1) {
            this.width = this.panelWidth - 4;
            this.originX = App.screenWidth - this.width;
            this.originY = 80;
            this.height = this.panelHeight - 96;
            this.panelX = this.originX - 2;
            this.slideOffset = -(App.screenWidth + this.panelWidth);
            this.targetX = App.screenWidth - this.panelWidth;
        }
        // With the 240 default width, each tab is 240 / 5 - 1 = 47 pixels, widened to 52 when
        // there are fewer than five tabs.
        this.tabWidth = this.panelWidth / 5 - 1;
        this.tabIndex = 0;
        this.currentTabs = this.screenTabs[this.screenState];
        if (this.currentTabs.length < 5) {
            this.tabWidth += 5;
        }
        // Centres the row of tabs in the content area. Note that length * tabWidth is computed
        // before the division. With two 52-pixel tabs, originX 2 and width 236, the row starts at
        // 2 + 118 - 52 = 68.
        this.tabStartX = this.originX + this.width / 2
                - this.currentTabs.length * this.tabWidth / 2;
        this.tabSelections = new int[this.currentTabs.length];
        this.savedScrolls = new int[this.currentTabs.length];
        for (int j = 0; j < this.currentTabs.length; ++j) {
            // In touch mode nothing is preselected, while key navigation starts on the first row.
            this.tabSelections[j] = App.touchMode ? -1 : 0;
        }
        // A remembered tab for this screen is restored, then clamped to the current tab count.
        // This matters when the tab list has shrunk, as shopTabs does on wide screens.
        if (this.savedTabIndices[this.screenState] != -1) {
            this.tabIndex = this.savedTabIndices[this.screenState];
        }
        if (this.tabIndex < 0) {
            this.tabIndex = 0;
        }
        if (this.tabIndex > this.currentTabs.length - 1) {
            this.tabIndex = this.currentTabs.length - 1;
        }
        this.animation = null;
    }

    public final void openItemList() {
        // Sets screenState before initTab, which reads the tab list for that state. itemNames must
        // already be filled, since its length gives the row count.
        this.screenState = 14;
        this.initTab(0);
        ItemListPanel panel = this;
        this.rowHeight = 24;
        panel.itemCount = panel.itemNames.length;
        // Unlike the other openers, this does not floor maxScroll at 0. Both offsets start at the
        // top.
        panel.maxScroll = panel.itemCount * panel.rowHeight - panel.height;
        panel.scrollTarget = 0;
        panel.scrollOffset = 0;
        panel.selectedIndex = App.touchMode ? -1 : 0;
        this.targetX = 0;
        this.slideOffset = 0;
    }

    private void enterMapView() {
        // Input is cleared before the checks, so a refused open still consumes pending input.
        GameScreen.clearInput();
        if (GameScreen.isBusy()) {
            return;
        }
        if (!mapEnabled) {
            return;
        }
        // Shows the map tutorial only while the first task (index 0) is in state 2.
        boolean isFirstTask = Player.getMyPlayer().task != null && Player.getMyPlayer().task.state == 2
                && Player.getMyPlayer().task.index == 0;
        if (isFirstTask) {
            HintState.shown = true;
            GameScreen.messageBox.show(Strings.mapTutorialText, 0);
        }
        // Does not call initTab. It reuses originX, width, height and tabWidth from the last
        // layout and only swaps in the map tab list.
        this.screenState = 4;
        this.currentTabs = this.screenTabs[this.screenState];
        this.tabStartX = this.originX + this.width / 2
                - this.currentTabs.length * this.tabWidth / 2;
        this.targetX = 0;
        this.slideOffset = 0;
        ItemListPanel panel = this;
        if (mapEnabled) {
            // The region image is reloaded only when the region changed
            if (MapState.loadedRegion != MapState.region) {
                // In memory mode 1, the sprite cache is dropped and a collection is requested
                // before the new region image is allocated.
                if (DrawContext.memoryMode == 1) {
                    SpriteRenderer.cache = null;
                    GameScreen.mapCached = false;
                    System.gc();
                }
                // Builds the path from the region number. For example, region 2 loads
                // "/img/map2.png".
                mapImage = ResourceLoader.createImage(new StringBuffer("/img/map")
                        .append(MapState.region).append(".png").toString());
                MapState.loadedRegion = MapState.region;
            }
            // Centres the view on the current location. The originY terms cancel, so cameraY = y -
            // height / 2. For location (105, 48) with width 236 and height 224, the camera starts
            // at (-13, -64).
            panel.cameraX = getLocationX() - panel.width / 2;
            panel.cameraY = getLocationY() + panel.originY
                    - (panel.originY + panel.height / 2);
            // The drag start is recorded from the initial camera position.
            panel.dragStartX = panel.cameraX;
            panel.dragStartY = panel.cameraY;
            // The camera range is 250 by 220 minus the view size, floored at 0. A 236 by 224 view
            // gives a maxCameraX of 14 and a maxCameraY of 0.
            panel.maxCameraX = 250 - panel.width;
            panel.maxCameraY = 220 - panel.height;
            if (panel.maxCameraX < 0) {
                panel.maxCameraX = 0;
            }
            if (panel.maxCameraY < 0) {
                panel.maxCameraY = 0;
            }
            // The arrow sits 5 pixels below the location's point, in screen coordinates. The
            // fields keep their old values when the location is not in the table.
            for (int i = 0; i < locationIds[MapState.region].length; ++i) {
                if (MapState.locationId == locationIds[MapState.region][i]) {
                    panel.arrowX = locationXs[MapState.region][i] + panel.originX;
                    panel.arrowY = locationYs[MapState.region][i] + panel.originY + 5;
                    break;
                }
            }
            // Unlike the arrow, the marker is always set. When the location is unknown, it lands
            // at -1 plus the origin.
            panel.myMarkerX = getLocationX() + panel.originX;
            panel.myMarkerY = getLocationY() + panel.originY;
            getTaskLocationX();
            getTaskLocationY();
            return;
        }
    }

    public final void openPlayerList() {
        // Row count comes from the player's members array, which must be non-null.
        this.itemCount = Player.getMyPlayer().members.length;
        this.screenState = 9;
        this.initTab(0);
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        // initTab has just reallocated savedScrolls, so this reads 0.
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        // Here an offset beyond the end returns to the top, whereas the other openers clamp it to
        // maxScroll.
        if (this.scrollOffset > this.maxScroll) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        this.selectedIndex = App.touchMode ? -1 : 0;
    }

    public final void openDetailTab() {
        // The detail screen docks on the right and shows the equip list, with mode 2 and the first
        // tab forced.
        this.screenState = 17;
        this.initTab(1);
        this.openEquipList();
        this.mode = 2;
        this.tabIndex = 0;
    }

    public final void openEquipList() {
        this.rowHeight = 24;
        // Row count comes from item group 4 of the player. Unlike the openers, this does not touch
        // screenState or the layout.
        this.itemCount = Player.getMyPlayer().itemGroups[4].length;
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        // An offset past the end is clamped to maxScroll, so the list stays scrolled as far as it
        // can go.
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
        this.selectedIndex = App.touchMode ? -1 : 0;
    }

    public final void openFriendMenu() {
        // The friend menu docks on the right, the side used by the second panel on wide screens.
        this.screenState = 7;
        this.initTab(1);
        this.showSecondPage();
        this.tabIndex = 0;
    }

    public final void addChatLog(final ChatMessage element) {
        // The newest message goes to index 0. Once there are more than 20 entries, the last
        // (oldest) one is dropped, so this method alone keeps the log at 20 or fewer.
        this.chatLog.insertElementAt(element, 0);
        if (this.chatLog.size() > 20) {
            this.chatLog.removeElementAt(this.chatLog.size() - 1);
        }
    }

    public final void updatePlayerMenu() {
        // Recomputes sizing from playerMenuList, so it can be called again after that list changes
        // without resetting the layout.
        this.rowHeight = 24;
        this.itemCount = this.playerMenuList.size();
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
        this.selectedIndex = App.touchMode ? -1 : 0;
    }

    public final void openFlagList() {
        this.screenState = 18;
        this.initTab(0);
        this.rowHeight = 24;
        this.selectedIndex = App.touchMode ? -1 : 0;
        ItemListPanel panel = this;
        // Same sizing as the other list openers, with the row count taken from flagList.
        panel.itemCount = this.flagList.size();
        panel.maxScroll = panel.itemCount * panel.rowHeight - panel.height;
        if (panel.maxScroll < 0) {
            panel.maxScroll = 0;
        }
        panel.scrollOffset = panel.scrollTarget = panel.savedScrolls[panel.tabIndex];
        if (panel.scrollOffset < 0) {
            panel.scrollTarget = 0;
            panel.scrollOffset = 0;
        }
        if (panel.scrollOffset > panel.maxScroll) {
            panel.scrollOffset = panel.scrollTarget = panel.maxScroll;
        }
        // For an empty list, this sets selectedIndex to -1.
        if (panel.selectedIndex > panel.itemCount - 1) {
            panel.selectedIndex = panel.itemCount - 1;
        }
        panel.targetX = 0;
        panel.slideOffset = 0;
    }

    public final void openPlayerMenu(final Player targetPlayer) {
        this.screenState = 10;
        this.initTab(0);
        this.updatePlayerMenu();
        // The target player is stored after the list is sized. updatePlayerMenu does not read it.
        this.targetPlayer = targetPlayer;
    }

    public final void openFriendListView() {
        this.screenState = 11;
        this.initTab(0);
        this.rowHeight = 24;
        this.selectedIndex = App.touchMode ? -1 : 0;
        // updateFriendList relies on rowHeight and height having been set just above.
        this.updateFriendList();
    }

    public final void openEnemyListView() {
        this.screenState = 16;
        this.initTab(0);
        this.rowHeight = 24;
        this.selectedIndex = App.touchMode ? -1 : 0;
        ItemListPanel panel = this;
        panel.itemCount = this.enemyList.size();
        panel.maxScroll = panel.itemCount * panel.rowHeight - panel.height;
        if (panel.maxScroll < 0) {
            panel.maxScroll = 0;
        }
        panel.scrollOffset = panel.scrollTarget = panel.savedScrolls[panel.tabIndex];
        if (panel.scrollOffset < 0) {
            panel.scrollTarget = 0;
            panel.scrollOffset = 0;
        }
        if (panel.scrollOffset > panel.maxScroll) {
            panel.scrollOffset = panel.scrollTarget = panel.maxScroll;
        }
        if (panel.selectedIndex > panel.itemCount - 1) {
            panel.selectedIndex = panel.itemCount - 1;
        }
        panel.targetX = 0;
        panel.slideOffset = 0;
    }

    public final void openTopList(final byte b) {
        this.screenState = 15;
        this.initTab(0);
        this.rowHeight = 24;
        this.selectedIndex = App.touchMode ? -1 : 0;
        ItemListPanel panel = this;
        panel.itemCount = this.topList.size();
        panel.maxScroll = panel.itemCount * panel.rowHeight - panel.height;
        if (panel.maxScroll < 0) {
            panel.maxScroll = 0;
        }
        panel.scrollOffset = panel.scrollTarget = panel.savedScrolls[panel.tabIndex];
        if (panel.scrollOffset < 0) {
            panel.scrollTarget = 0;
            panel.scrollOffset = 0;
        }
        if (panel.scrollOffset > panel.maxScroll) {
            panel.scrollOffset = panel.scrollTarget = panel.maxScroll;
        }
        if (panel.selectedIndex > panel.itemCount - 1) {
            panel.selectedIndex = panel.itemCount - 1;
        }
        panel.targetX = 0;
        panel.slideOffset = 0;
        // Any nonzero byte sets topFlag.
        this.topFlag = (b != 0);
    }

    public final void updateFriendList() {
        // Uses the rowHeight and height left by the last layout, so openFriendListView or another
        // initTab caller must have run first.
        this.itemCount = this.friendList.size();
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
        // Keeps the selection inside the list when it has shrunk. It becomes -1 when the list is
        // empty.
        if (this.selectedIndex > this.itemCount - 1) {
            this.selectedIndex = this.itemCount - 1;
        }
        this.targetX = 0;
        this.slideOffset = 0;
    }

    public final void openSecondaryList() {
        this.screenState = 8;
        // The tab index is forced to 0 after sizing, overriding any tab restored by initTab.
        this.initTab(0);
        ItemListPanel panel = this;
        this.rowHeight = 24;
        panel.updateSecondaryList();
        panel.selectedIndex = App.touchMode ? -1 : 0;
        this.tabIndex = 0;
    }

    public final void openTab(final int mode) {
        // The mode is stored last, because initTab resets it to -1.
        this.screenState = 1;
        this.initTab(0);
        this.updateTabList();
        this.tabIndex = 0;
        this.mode = mode;
    }

    public final void openShopMenu() {
        this.screenState = 2;
        // On wide screens, the shared static shopTabs keeps only the shop tab, and the side tab
        // moves to a second panel. initTab then clamps any saved tab index to 0.
        if (App.screenWidth > 2 * defaultWidth) {
            shopTabs = new String[][]{Strings.shopTab};
        } else {
            shopTabs = new String[][]{Strings.shopTab, Strings.sideTab};
        }
        this.screenTabs[2] = shopTabs;
        this.initTab(0);
        if (this.tabIndex == 0) {
            this.showFirstPage();
        }
        if (this.tabIndex == 1) {
            this.showSecondPage();
        }
        // Wide screens show the side tab in a second panel instead
        if (App.screenWidth > 2 * defaultWidth) {
            (App.secondPanel = new ItemListPanel()).screenTabs[7] = new String[][]{
                    {""}};
            App.secondPanel.openFriendMenu();
            App.secondPanel.open();
        }
    }

    public final void openCraftMenu() {
        this.screenState = 12;
        if (App.screenWidth > 2 * defaultWidth) {
            combineTabs = new String[][]{Strings.combineTab};
        } else {
            combineTabs = new String[][]{Strings.combineTab, Strings.sideTab};
        }
        // Rewrites the shared combineTabs and stores it in this panel's screenTabs slot before
        // initTab reads it.
        this.screenTabs[this.screenState] = combineTabs;
        this.initTab(0);
        if (this.tabIndex == 0) {
            this.refreshItemList();
        }
        if (this.tabIndex == 1) {
            this.showSecondPage();
        }
        if (App.screenWidth > 2 * defaultWidth) {
            (App.secondPanel = new ItemListPanel()).screenTabs[7] = new String[][]{
                    {""}};
            App.secondPanel.openFriendMenu();
            App.secondPanel.open();
        }
        // Resets the craft action state each time the menu opens.
        this.actionState = -1;
        this.done = true;
    }

    public final void refreshItemList() {
        // Sizes the list for every combine item plus one extra row.
        this.itemCount = this.combineItems.size() + 1;
        this.rowHeight = 24;
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0) {
            this.maxScroll = 9;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
        this.selectedIndex = App.touchMode ? -1 : 0;
    }

    private void openSkillMenu() {
        this.screenState = 22;
        this.initTab(0);
        ItemListPanel panel = this;
        // skillLabels has a single entry, so this gives one row. maxScroll is then 24 - height,
        // which is floored at 0.
        panel.itemCount = skillLabels.length;
        panel.rowHeight = 24;
        panel.selectedIndex = App.touchMode ? -1 : 0;
        panel.maxScroll = panel.itemCount * panel.rowHeight - panel.height;
        if (panel.maxScroll < 0) {
            panel.maxScroll = 0;
        }
        panel.scrollOffset = panel.scrollTarget = panel.savedScrolls[panel.tabIndex];
        if (panel.scrollOffset < 0) {
            panel.scrollTarget = 0;
            panel.scrollOffset = 0;
        }
        if (panel.scrollOffset > panel.maxScroll) {
            panel.scrollOffset = panel.scrollTarget = panel.maxScroll;
        }
        this.targetX = 0;
        this.slideOffset = 0;
    }

}
