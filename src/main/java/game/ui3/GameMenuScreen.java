/*
 * Builds and lays out a slide-in menu panel whose content depends on `screenState`, which indexes
 * `allLabels` (tab groups) and `savedTabIndexes`. Each open method sets `screenState` and calls
 * `initScreen(side)` to compute panel geometry, the tab row and a clamped tab index. It then sizes
 * a scroll range from the row count of whichever list that screen shows. A static initializer
 * loads shared images, text tables and per-region map tables once; the map screen uses those
 * tables to turn the current map id into panel coordinates. On screens wider than twice
 * `comboLimit`, the team and social menus keep one tab group and open a second instance in
 * `Game.sidePanel` as a right-side detail panel.
 */
package game.ui3;

import game.main.Game;
import javax.microedition.lcdui.Image;

/**
 * Passes itself as the callback of `closeButton` with action id 1003.
 */
public final class GameMenuScreen
  implements Drawable, Callback
{
  public boolean shown;
  public int panelX;
  public int panelWidth;
  public int panelHeight;
  private int rowHeight;
  private int tabWidth;
  /**
   * The opening methods set `scrollTarget` and `scrollOffset` to the same value, clamped into the
   * range 0 to `maxScroll`.
   */
  public int scrollTarget;
  public int scrollOffset;
  private int touchStartY;
  private int touchLastY;
  /**
   * Computed as `rowCount * rowHeight - height` and floored at 0 in most openers; for example 20
   * rows of 24 in a 224-pixel area gives 480 - 224 = 256.
   */
  private int maxScroll;
  private int mapOffsetX;
  private int mapOffsetY;
  private int mapMaxX;
  private int mapMaxY;
  private int mapScrollStep;
  public static Image iconImage;
  private static Image mapImage;
  public Effect effect;
  public ItemList combineList = new ItemList("vItemCombine");
  private int dragDistance;
  public int targetIndex;
  private boolean dragging;
  public boolean closing;
  private boolean pressed;
  public String title;
  public ItemInfo itemInfo;
  public static String lastTitle;
  public static short lastItemId;
  public static Image bannerImage;
  public static Image arrowIcon;
  private static Image arrowIconDisabled;
  private Command actionButton = new Command(Texts.actionLabel, 0);
  /**
   * Indexes `allLabels` and `savedTabIndexes`. The openers here use states 2, 4, 7 to 12, 14 to 18
   * and 22, plus 1 in `openMainMenu`.
   */
  public int screenState;
  public int tabIndex;
  public int tabsX;
  /**
   * One entry per `allLabels` slot, where -1 means no saved tab. `initScreen` restores `tabIndex`
   * from it when the entry is not -1.
   */
  private int[] savedTabIndexes;
  private String[][] tabLabels;
  private int[] tabOffsets;
  public String[][] rowTexts;
  public String[] labels;
  public String[] subLabels;
  public static String[] commandNames;
  public static String[] altCommandNames;
  private static String[] dialogLines;
  private static String[] helpLabels;
  public static int initialIndex;
  public String[][] detailLines;
  public int[] rowValues;
  public int[] rowIcons;
  private static String[][] menuHome;
  private static String[][] menuTeam;
  private static String[][] menuShop;
  private static String[][] menuBag;
  private static String[][] defaultLayout;
  private static String[][] labelTable;
  /**
   * One array of tab groups per screen state; in `initScreen` the number of groups sets the tab
   * count and the width of the tab row.
   */
  public String[][][] allLabels;
  public int firstVisibleRow;
  public int rowCount;
  private int[] tabHighlights;
  // Per-region map tables: map ids, x coordinates and y coordinates
  private static int[] costTable;
  private static int[] costTable2;
  private static int[] mapYsRegionA;
  private static int[] gainTable;
  private static int[] mapXsRegionB;
  private static int[] mapYsRegionB;
  private static int[] mapIdsRegionC;
  private static int[] cellColors;
  private static int[] bonusTable;
  private static int[][] mapIdTable;
  private static int[][] mapXTable;
  private static int[][] colorTable;
  private Notice notice;
  private Slot slot;
  private Npc npc;
  private Quest quest;
  public Slot[] slots;
  public ItemList auxList;
  public ItemList sideList;
  public ItemList effectList;
  public ItemList friendList;
  public ItemList myGDList;
  public ItemList friendGDList;
  public ItemList buttonFooter;
  public ItemList enemyList;
  public ItemList flagList;
  public static int comboLimit;
  /**
   * 0 for a left-anchored panel, 1 for a right-anchored one, as passed to `initScreen`.
   */
  private int panelSide;
  public Player caller;
  private boolean remoteMode;
  /**
   * `initScreen` resets this to -1; `openShopScreen` sets 2 and `openMainMenu` stores its argument
   * afterwards.
   */
  private int pendingAction;
  public static boolean needsRefresh;
  public int contentX;
  public int contentY;
  public int width;
  public int height;
  public Party party;
  private int pressTime;
  private int[] pressedRows;
  private int holdTime;
  public boolean locked;
  private int lastSelected;
  private boolean scrolling;
  public boolean showInfo;
  public boolean showActions;
  public boolean showExtra;
  private int touchX;
  private int touchY;
  private int[] counters;
  private boolean mapDragging;
  private boolean mapMoved;
  private int mapDragX;
  private int mapDragY;
  private int mapStartX;
  private int mapStartY;
  private boolean mapScrolling;
  private int mapViewX;
  private int mapViewY;
  private int hoverIndex;
  private int hoverRegion;
  private int hoverTarget;
  private boolean hovering;
  private String[][] infoLines;
  private String emptyMessage;
  public String statusText;
  private Tooltip tooltip;
  private int tooltipX;
  private int tooltipY;
  private boolean tooltipVisible;
  private String[] optionLabels;
  private int optionIndex;
  private int[] statusColors;
  public String[] names;
  public String[] descriptions;
  private static int[] colorPaletteA;
  private static int[] colorPaletteB;
  public static Image goldIcon;
  public static Image diamondIcon;
  public static Image goldBarIcon;
  public static Image ticketIcon;
  private static Image upArrowImage;
  private static Image downArrowImage;
  public static String pendingTitle;
  private int blinkTimer;
  private int blinkFrame;
  private int arrowOffset;
  private int arrowTimer;
  private int playerMapX;
  private int playerMapY;
  private int markerX;
  private int markerY;
  public static boolean hasMessage;
  private boolean autoScroll;
  private int autoScrollSpeed;
  public static ItemList chatMessages;
  private static String[] chatOptions;
  public boolean compact;
  private int compactTimer;
  private Player viewedPlayer;
  private boolean upPressed;
  private boolean downPressed;
  private boolean firePressed;
  private int keyRepeat;
  public byte animState;
  public int itemX;
  public int itemY;
  public int itemSize;
  private int combineX;
  private int combineY;
  private int combineWidth;
  private int combineHeight;
  private int combineStep;
  private int combineFrame;
  private int[] combineItemIds;
  private int[] combineItemCounts;
  private int[] combineItemXs;
  private int[] combineItemYs;
  private int effectTime;
  private int effectX;
  private int effectY;
  private int effectFrame;
  private int effectState;
  private boolean effectActive;
  private boolean canCombine;
  private boolean combining;
  public boolean finished;
  public short itemTemplateId;
  private short itemOption;
  public short itemQuantity;
  public String[][] itemDescriptions;

  /**
   * Runs when the class is initialized, so the static tables read by the constructor are filled
   * before any instance exists.
   */
  static
  {
    Static.regClass(48);
    cinitclone();
  }

/**
 * The constructor reads the static `menuHome`, `menuShop`, `menuBag`, `menuTeam`, `defaultLayout`
 * and `labelTable` references. Later reassignment of those statics does not reach `allLabels`
 * unless a method writes the slot again, as `openTeamMenu` and `openSocialMenu` do.
 */
public GameMenuScreen()
  {
    // Sized 27 so any `screenState` used by the openers has a slot.
    String[][][] labelSets = new String[27][][];
    labelSets[2] = menuHome;
    labelSets[3] = menuShop;
    labelSets[4] = menuBag;
    // A single group holding one empty label yields exactly one tab in `initScreen`.
    labelSets[7] = new String[][] { new String[] { "" } };
    labelSets[8] = new String[][] { new String[] { "" } };
    labelSets[9] = new String[][] { new String[] { "" } };
    labelSets[10] = new String[][] { new String[] { "" } };
    labelSets[11] = new String[][] { new String[] { "" } };
    labelSets[12] = menuTeam;
    labelSets[13] = defaultLayout;
    labelSets[14] = new String[][] { new String[] { "" } };
    labelSets[15] = new String[][] { new String[] { "" } };
    labelSets[16] = new String[][] { new String[] { "" } };
    labelSets[17] = new String[][] { new String[] { "" } };
    labelSets[18] = new String[][] { new String[] { "" } };
    labelSets[19] = new String[][] { new String[] { "" } };
    labelSets[20] = new String[][] { new String[] { "" } };
    labelSets[21] = labelTable;
    labelSets[22] = new String[][] { new String[] { "" } };
    labelSets[23] = new String[][] { new String[] { "" } };
    labelSets[24] = new String[][] { new String[] { "" } };
    labelSets[25] = new String[][] { new String[] { "" } };
    labelSets[26] = new String[][] { new String[] { "" } };
    this.allLabels = labelSets;
    this.chatLog = new ItemList("logChat");
    this.effectList = new ItemList("vPlayerMenu");
    this.friendList = new ItemList("vFriend");
    this.myGDList = new ItemList("vMyGD");
    this.friendGDList = new ItemList("vFriendGD");
    this.buttonFooter = new ItemList("vTop");
    this.enemyList = new ItemList("vEnemy");
    this.flagList = new ItemList("vFlag");
    this.panelSide = 0;
    this.pendingAction = -1;
    this.holdTime = 0;
    this.locked = false;
    this.counters = new int[3];
    this.mapStartY = 0;
    this.mapScrolling = false;
    // `mapOffsetX` and `mapOffsetY` are still 0 here, so these start equal to `Game.originX` and
    // `Game.originY`.
    this.mapViewX = Game.originX + this.mapOffsetX;
    this.mapViewY = Game.originY + this.mapOffsetY;
    this.hoverIndex = -1;
    this.hoverRegion = -1;
    this.hoverTarget = -1;
    this.emptyMessage = "";
    this.statusText = "";
    // Six option labels selected through `optionIndex`, which starts at 0.
    this.optionLabels = new String[] { Texts.optionFirst, Texts.optionSecond, Texts.optionThird, Texts.optionFourth, Texts.optionFifth, Texts.optionSixth };
    this.optionIndex = 0;
    this.statusColors = new int[] { 43520, 14743570, 14155776 };
    this.arrowTimer = 0;
    this.animState = -1;
    this.canCombine = true;
    this.combining = false;
    this.finished = true;
    // Must follow the assignment of `allLabels`, because `resetSelections` sizes its array from
    // `allLabels.length`.
    this.resetSelections();
    // The close command reports action id 1003 back to this instance and is drawn from its image
    // alone, without text.
    this.closeButton = new Command("", this, 1003, null);
    this.closeButton.image = ImageCache.get("/mainImage/myTexture2dbtX.png");
    this.closeButton.imageOnly = true;
  }

  /**
   * Forgets every saved tab so each screen reopens on its first tab; the array gets one -1 per
   * `allLabels` entry.
   */
  public final void resetSelections()
  {
    this.savedTabIndexes = new int[this.allLabels.length];
    for (int i = 0; i < this.savedTabIndexes.length; i++) {
      this.savedTabIndexes[i] = -1;
    }
  }

  /**
   * Scans the current region's id row for the current map id and returns the value at the same
   * index in `mapXTable`, or -1 when the map is not listed.
   */
  private static int currentMapX()
  {
    // All three region tables share the index `i`, so a region's id, x and y rows must stay the
    // same length and in the same order.
    for (int i = 0; i < mapIdTable[MapInfo.regionId].length; i++) {
      if (MapInfo.mapId == mapIdTable[MapInfo.regionId][i]) {
        return mapXTable[MapInfo.regionId][i];
      }
    }
    return -1;
  }

  /**
   * Same lookup as `currentMapX`, but it reads the matching index from `colorTable`, which holds
   * the y values.
   */
  private static int currentMapY()
  {
    for (int i = 0; i < mapIdTable[MapInfo.regionId].length; i++) {
      if (MapInfo.mapId == mapIdTable[MapInfo.regionId][i]) {
        return colorTable[MapInfo.regionId][i];
      }
    }
    return -1;
  }

  /**
   * Resolves the map of the player's current task through `GameScene.taskMapIds` and returns its x
   * in the current region, or -1 when there is no task or the map is outside this region.
   */
  private static int targetMapX()
  {
    if (Player.getMyPlayer().task == null) {
      return -1;
    }
    for (int i = 0; i < mapIdTable[MapInfo.regionId].length; i++) {
      if (GameScene.taskMapIds[Player.getMyPlayer().task.index] == mapIdTable[MapInfo.regionId][i]) {
        return mapXTable[MapInfo.regionId][i];
      }
    }
    return -1;
  }

  /**
   * Returns the y counterpart of `targetMapX` from `colorTable`, with the same -1 cases.
   */
  private static int targetMapY()
  {
    if (Player.getMyPlayer().task == null) {
      return -1;
    }
    for (int i = 0; i < mapIdTable[MapInfo.regionId].length; i++) {
      if (GameScene.taskMapIds[Player.getMyPlayer().task.index] == mapIdTable[MapInfo.regionId][i]) {
        return colorTable[MapInfo.regionId][i];
      }
    }
    return -1;
  }

  // side 0 places the panel on the left edge, side 1 on the right edge
  private void initScreen(int side)
  {
    // Clears any pending action so a reopened screen does not repeat the previous one.
    this.pendingAction = -1;
    this.panelWidth = comboLimit;
    this.panelHeight = Game.screenHeight;
    this.panelX = 0;
    this.rowHeight = 24;
    this.panelSide = side;
    if (side == 0) {
      this.contentX = 2;
      this.contentY = 80;
      this.width = this.panelWidth - 4;
      this.height = this.panelHeight - 96;
      // On the left side the slide values start at `width` and 0.
      this.currentPos = this.width;
      this.animTime = 0;
      this.panelX = 0;
    } else if (side == 1) {
      this.width = this.panelWidth - 4;
      this.contentX = Game.screenWidth - this.width;
      this.contentY = 80;
      this.height = this.panelHeight - 96;
      this.panelX = this.contentX - 2;
      // On the right side the slide starts off-screen. With a 640 screen and `panelWidth` 240,
      // `currentPos` is -880 and `animTime` is 400, while `contentX` is 640 - 236 = 404 and
      // `panelX` is 402.
      this.currentPos = -(Game.screenWidth + this.panelWidth);
      this.animTime = Game.screenWidth - this.panelWidth;
    }
    // With `comboLimit` 240 this is 240 / 5 - 1 = 47, widened to 52 below when there are fewer
    // than five tab groups.
    this.tabWidth = this.panelWidth / 5 - 1;
    this.tabIndex = 0;
    this.tabLabels = this.allLabels[this.screenState];
    if (this.tabLabels.length < 5) {
      this.tabWidth += 5;
    }
    // Centers the tab row in the content area. For example, a left panel with two groups gives 2 +
    // 118 - 2 * 52 / 2 = 68.
    this.tabsX = this.contentX + this.width / 2 - this.tabLabels.length * this.tabWidth / 2;
    this.tabHighlights = new int[this.tabLabels.length];
    // Reallocated on every call, so each entry is 0 when an opener reads it straight after
    // `initScreen`.
    this.savedScrolls = new int[this.tabLabels.length];
    for (int i = 0; i < this.tabLabels.length; i++) {
      // Touch devices start with no tab highlighted (-1); key devices start on the first (0).
      this.tabHighlights[i] = Game.isTouch ? -1 : 0;
    }
    // The restored tab is clamped next to the range 0 to `tabLabels.length - 1`, because the
    // number of groups for a state can change between openings.
    if (this.savedTabIndexes[this.screenState] != -1) {
      this.tabIndex = this.savedTabIndexes[this.screenState];
    }
    if (this.tabIndex < 0) {
      this.tabIndex = 0;
    }
    if (this.tabIndex > this.tabLabels.length - 1) {
      this.tabIndex = this.tabLabels.length - 1;
    }
    this.tooltip = null;
  }

  private void openSingleTab()
  {
    // State 22 shows `helpLabels` as rows on the left side.
    this.screenState = 22;
    this.initScreen(0);
    this.rowCount = helpLabels.length;
    this.rowHeight = 24;
    this.selectedIndex = Game.isTouch ? -1 : 0;
    this.maxScroll = this.rowCount * this.rowHeight - this.height;
    if (this.maxScroll < 0) {
      this.maxScroll = 0;
    }
    // Clamped to 0 first and then to `maxScroll`, so the result always lies between 0 and
    // `maxScroll`.
    this.scrollTarget = savedScrolls[this.tabIndex];
    if (this.scrollTarget < 0) {
      this.scrollTarget = 0;
    }
    this.scrollOffset = this.scrollTarget;
    if (this.scrollOffset > this.maxScroll) {
      this.scrollOffset = this.scrollTarget = this.maxScroll;
    }
    // Zeroing these after `initScreen` overrides the slide values it set.
    this.animTime = 0;
    this.currentPos = 0;
  }




  public final void openDetailView()
  {
    // Detail view, anchored on the right. This is also the state used by the side panel opened
    // from the team and social menus.
    this.screenState = 7;
    this.initScreen(1);
    this.setupItems();
    this.tabIndex = 0;
  }

  public final void openShopScreen()
  {
    // The shop screen is right-anchored and takes its rows from `openSubMenu`. Its pending action
    // is set after `initScreen`, because `initScreen` clears it.
    this.screenState = 17;
    this.initScreen(1);
    this.openSubMenu();
    this.pendingAction = 2;
    this.tabIndex = 0;
  }

  public final void openPlayerDetail(Player caller)
  {
    // `caller` is stored after the scroll setup; `setupPlayerMenuScroll` does not read it.
    this.screenState = 10;
    this.initScreen(0);
    this.setupPlayerMenuScroll();
    this.caller = caller;
  }

  public final void openPlayerList()
  {
    // Set before `initScreen`, which leaves `rowCount` untouched, so the scroll range below uses
    // the player's list length.
    this.rowCount = Player.getMyPlayer().listEntries.length;
    this.screenState = 9;
    this.initScreen(0);
    this.maxScroll = this.rowCount * this.rowHeight - this.height;
    if (this.maxScroll < 0) {
      this.maxScroll = 0;
    }
    this.scrollOffset = this.scrollTarget = savedScrolls[this.tabIndex];
    if (this.scrollOffset < 0) {
      this.scrollOffset = this.scrollTarget = 0;
    }
    // A saved scroll past the end resets to the top here, whereas most other openers clamp it to
    // `maxScroll`.
    if (this.scrollOffset > this.maxScroll) {
      this.scrollOffset = this.scrollTarget = 0;
    }

    this.selectedIndex = Game.isTouch ? -1 : 0;
  }

  public final void openInventory()
  {
    this.screenState = 14;
    this.initScreen(0);
    // Requires `labels` to be set before the call. Scroll is forced to the top and `maxScroll` is
    // used without a floor.
    this.rowCount = this.labels.length;
    this.rowHeight = 24;
    this.selectedIndex = Game.isTouch ? -1 : 0;
    this.maxScroll = this.rowCount * this.rowHeight - this.height;
    this.scrollTarget = 0;
    this.scrollOffset = 0;
    this.animTime = 0;
    this.currentPos = 0;
  }

  private void openMapScreen()
  {
    // Popups are closed first; if a dialog is still open afterwards, or `hasMessage` is false, the
    // screen is left unchanged.
    GameScene.closePopups();
    if (GameScene.hasOpenDialog()) {
      return;
    }
    if (!hasMessage) {
      return;
    }
    // At step 2 of the first task the tutorial flag is set and a hint is shown.
    if (Player.getMyPlayer().task != null && Player.getMyPlayer().task.step == 2 && Player.getMyPlayer().task.index == 0) {
      Tutorial.active = true;
      GameScene.notifier.show(Texts.mapTaskMessage, 0);
    }
    // Does not call `initScreen`, so `contentX`, `width`, `height` and `tabWidth` come from the
    // layout computed by the last opener.
    this.screenState = 4;
    this.tabLabels = this.allLabels[this.screenState];
    this.tabsX = this.contentX + this.width / 2 - this.tabLabels.length * this.tabWidth / 2;
    this.animTime = 0;
    this.currentPos = 0;
    if (hasMessage) {
      // Load the region's map image when the region changed
      if (MapInfo.loadedRegion != MapInfo.regionId) {
        // In memory mode 1 the background image is dropped and collection is requested before
        // loading the map image, so both are not held at once.
        if (Painter.memoryMode == 1) {
          Background.image = null;
          GameScene.backgroundReady = false;
          System.gc();
        }
        // The path is built from the region id; region 2, for instance, loads "/img/map2.png".
        // `loadedRegion` then prevents reloading until the region changes.
        mapImage = ImageCache.load(new StringBuffer("/img/map").append(MapInfo.regionId).append(".png").toString());
        MapInfo.loadedRegion = MapInfo.regionId;
      }
      // Centers the view on the current map. The y expression reduces to `currentMapY() - height /
      // 2`; with y 96 and `height` 224 that gives -16.
      this.mapOffsetX = currentMapX() - this.width / 2;
      this.mapOffsetY = currentMapY() + this.contentY - (this.contentY + this.height / 2);
      this.mapStartX = this.mapOffsetX;
      this.mapStartY = this.mapOffsetY;
      // The map scroll range is 250 by 220 minus the visible area, floored at 0. A width of 236
      // leaves 14 pixels of horizontal travel.
      this.mapMaxX = 250 - this.width;
      this.mapMaxY = 220 - this.height;
      if (this.mapMaxX < 0) {
        this.mapMaxX = 0;
      }
      if (this.mapMaxY < 0) {
        this.mapMaxY = 0;
      }
      // The marker sits 5 pixels lower than the player point computed below; if the map id is not
      // found, the marker keeps its previous position.
      for (int i = 0; i < mapIdTable[MapInfo.regionId].length; i++) {
        if (MapInfo.mapId == mapIdTable[MapInfo.regionId][i]) {
          this.markerX = mapXTable[MapInfo.regionId][i] + this.contentX;
          this.markerY = colorTable[MapInfo.regionId][i] + this.contentY + 5;
          break;
        }
      }
      this.playerMapX = currentMapX() + this.contentX;
      this.playerMapY = currentMapY() + this.contentY;
      targetMapX();
      targetMapY();
    }
  }

  public final void openSubMenu()
  {
    // Does not set `screenState` or call `initScreen`; it relies on `height`, `tabIndex` and
    // `savedScrolls` from an earlier layout, and counts rows from the player's item group 4.
    this.rowHeight = 24;
    this.rowCount = Player.getMyPlayer().itemGroups[4].length;
    this.maxScroll = this.rowCount * this.rowHeight - this.height;
    if (this.maxScroll < 0) {
      this.maxScroll = 0;
    }
    this.scrollTarget = savedScrolls[this.tabIndex];
    if (this.scrollTarget < 0) {
      this.scrollTarget = 0;
    }
    this.scrollOffset = this.scrollTarget;
    if (this.scrollOffset > this.maxScroll) {
      this.scrollOffset = this.maxScroll;
      this.scrollTarget = this.maxScroll;
    }
    this.selectedIndex = Game.isTouch ? -1 : 0;
  }

  public final void openEnemyList()
  {
    this.screenState = 16;
    this.initScreen(0);
    this.rowHeight = 24;
    this.selectedIndex = Game.isTouch ? -1 : 0;
    // Enemy rows come from `enemyList`, so the list must be filled before opening. An empty list
    // makes `rowCount` 0, and the clamp below can then set `selectedIndex` to -1.
    this.rowCount = this.enemyList.size();
    this.maxScroll = this.rowCount * this.rowHeight - this.height;
    if (this.maxScroll < 0) {
      this.maxScroll = 0;
    }
    this.scrollTarget = savedScrolls[this.tabIndex];
    if (this.scrollTarget < 0) {
      this.scrollTarget = 0;
    }
    this.scrollOffset = this.scrollTarget;
    if (this.scrollOffset > this.maxScroll) {
      this.scrollOffset = this.scrollTarget = this.maxScroll;
    }
    if (this.selectedIndex > this.rowCount - 1) {
      this.selectedIndex = this.rowCount - 1;
    }
    this.animTime = 0;
    this.currentPos = 0;
  }

  public final void openFlagList()
  {
    this.screenState = 18;
    this.initScreen(0);
    this.rowHeight = 24;
    this.selectedIndex = Game.isTouch ? -1 : 0;
    this.rowCount = this.flagList.size();
    this.maxScroll = this.rowCount * this.rowHeight - this.height;
    if (this.maxScroll < 0) {
      this.maxScroll = 0;
    }
    this.scrollTarget = savedScrolls[this.tabIndex];
    if (this.scrollTarget < 0) {
      this.scrollTarget = 0;
    }
    this.scrollOffset = this.scrollTarget;
    if (this.scrollOffset > this.maxScroll) {
      this.scrollOffset = this.scrollTarget = this.maxScroll;
    }
    if (this.selectedIndex > this.rowCount - 1) {
      this.selectedIndex = this.rowCount - 1;
    }
    this.animTime = 0;
    this.currentPos = 0;
  }

  public final void setupFriendScroll()
  {
    // Used by `openSettings`, so state 11 scrolls over `friendList` rows; the same empty-list
    // selection clamp applies.
    this.rowCount = this.friendList.size();
    this.maxScroll = this.rowCount * this.rowHeight - this.height;
    if (this.maxScroll < 0) {
      this.maxScroll = 0;
    }
    this.scrollTarget = savedScrolls[this.tabIndex];
    if (this.scrollTarget < 0) {
      this.scrollTarget = 0;
    }
    this.scrollOffset = this.scrollTarget;
    if (this.scrollOffset > this.maxScroll) {
      this.scrollOffset = this.scrollTarget = this.maxScroll;
    }
    if (this.selectedIndex > this.rowCount - 1) {
      this.selectedIndex = this.rowCount - 1;
    }
    this.animTime = 0;
    this.currentPos = 0;
  }

  public final void openTopList(byte remote)
  {
    this.screenState = 15;
    this.initScreen(0);
    this.rowHeight = 24;
    this.selectedIndex = Game.isTouch ? -1 : 0;
    // The top list takes its rows from `buttonFooter`.
    this.rowCount = this.buttonFooter.size();
    this.maxScroll = this.rowCount * this.rowHeight - this.height;
    if (this.maxScroll < 0) {
      this.maxScroll = 0;
    }
    this.scrollTarget = savedScrolls[this.tabIndex];
    if (this.scrollTarget < 0) {
      this.scrollTarget = 0;
    }
    this.scrollOffset = this.scrollTarget;
    if (this.scrollOffset > this.maxScroll) {
      this.scrollOffset = this.scrollTarget = this.maxScroll;
    }
    if (this.selectedIndex > this.rowCount - 1) {
      this.selectedIndex = this.rowCount - 1;
    }
    this.animTime = 0;
    this.currentPos = 0;
    // Any nonzero byte turns remote mode on.
    this.remoteMode = remote != 0;
  }
  private ItemList chatLog;
  public Command closeButton;
  public int currentPos;
  public int selectedIndex;

  /**
   * Loads shared icons and builds the static text and map tables. The instance constructor copies
   * several of these references, so this must run before any instance is created.
   */
  public static void cinitclone()
  {
    iconImage = ImageCache.get("/mainImage/myTexture2dbantay.png");
    // The close-button texture is requested here without storing it; the constructor later fetches
    // the same path again.
    ImageCache.get("/mainImage/myTexture2dbtX.png");

    bannerImage = ImageCache.get("/mainImage/star.png");
    arrowIcon = ImageCache.get("/mainImage/starE.png");
    arrowIconDisabled = ImageCache.get("/mainImage/new.png");
    commandNames = new String[] { Texts.commandFirst, Texts.commandSecond, Texts.commandThird, Texts.commandFourth, Texts.commandFifth, Texts.commandSixth, Texts.commandSeventh };
    altCommandNames = new String[] { Texts.altCommandFirst, Texts.commandSecond };
    dialogLines = new String[] { Texts.dialogLineFirst, Texts.dialogLineSecond, Texts.dialogLineThird, Texts.dialogLineFourth, Texts.dialogLineFifth };
    helpLabels = new String[] { Texts.helpLabel };
    initialIndex = 0;
    // Default tab groups. The social and team menus may replace these with single-group versions
    // at open time.
    menuHome = new String[][] { Texts.socialTabs, Texts.commonTabs };
    menuTeam = new String[][] { Texts.teamTabs, Texts.commonTabs };
    menuShop = new String[][] { Texts.shopTabs };
    menuBag = new String[][] { Texts.mapTabs };
    defaultLayout = new String[][] { Texts.commonTabs, Texts.extraTabs, Texts.moreTabs };
    labelTable = Texts.labelTabs;
    costTable = new int[] {21,0,1,2,24,3,4,5,6,27,28,29,30,42,47,46};
    costTable2 = new int[] {39,42,105,93,61,93,142,165,210,100,165,220,233,10,125,125 };
    mapYsRegionA = new int[] { 28, 60, 48, 96, 88, 131, 136, 95, 32, 200, 189, 167, 120, 110, 20, 20 };
    gainTable = new int[] { 22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34, 43 };
    mapXsRegionB = new int[] { 55, 30, 93, 80, 24, 149, 219, 220, 233, 170, 148, 195, 148, 10 };
    mapYsRegionB = new int[] { 136, 84, 69, 34, 25, 42, 32, 110, 192, 70, 106, 156, 210, 57 };
    mapIdsRegionC = new int[] { 23, 14, 15, 16, 26, 17, 18, 20, 19, 35, 36, 37, 38, 44 };
    cellColors = new int[] { 90, 95, 144, 234, 231, 122, 176, 158, 205, 54, 105, 159, 231, 27 };
    bonusTable = new int[] { 10, 43, 20, 36, 69, 87, 112, 167, 160, 151, 173, 207, 194, 29 };
    // Each outer index is a region id. Row 0 of `mapIdTable` is `costTable`, whose x and y values
    // come from `costTable2` and `mapYsRegionA` at the same index.
    mapIdTable = new int[][] { costTable, gainTable, mapIdsRegionC };
    mapXTable = new int[][] { costTable2, mapXsRegionB, cellColors };
    colorTable = new int[][] { mapYsRegionA, mapYsRegionB, bonusTable };
    // Nominal panel width; screens wider than twice this value get the side-by-side layout.
    comboLimit = 240;
    colorPaletteA = new int[] { 2327248, 8982199, 16713222 };
    colorPaletteB = new int[] { 4583423, 16719103, 16714764 };
    goldIcon = ImageCache.get("/mainImage/myTexture2dimgMoney.png");
    diamondIcon = ImageCache.get("/mainImage/myTexture2dimgDiamond.png");
    goldBarIcon = ImageCache.get("/mainImage/luongkhoa.png");
    ticketIcon = ImageCache.get("/mainImage/ticket12.png");
    upArrowImage = ImageCache.get("/mainImage/myTexture2dup.png");
    downArrowImage = ImageCache.get("/mainImage/myTexture2ddown.png");
    pendingTitle = "";
    // Starts true so the map screen can open.
    hasMessage = true;
    chatMessages = new ItemList("");
  }

  public final void openSettings()
  {
    this.screenState = 11;
    this.initScreen(0);
    this.rowHeight = 24;
    this.selectedIndex = Game.isTouch ? -1 : 0;
    // Calls `setupFriendScroll` after `initScreen`, so its `rowHeight` of 24 is already in place.
    this.setupFriendScroll();
  }

  public final void setupPlayerMenuScroll()
  {
    // Rows come from `effectList`, which the constructor creates under the name "vPlayerMenu".
    this.rowCount = this.effectList.size();
    this.rowHeight = 24;
    this.maxScroll = this.rowCount * this.rowHeight - this.height;
    if (this.maxScroll < 0) {
      this.maxScroll = 0;
    }
    this.scrollTarget = savedScrolls[this.tabIndex];
    if (this.scrollTarget < 0) {
      this.scrollTarget = 0;
    }
    this.scrollOffset = this.scrollTarget;
    if (this.scrollOffset > this.maxScroll) {
      this.scrollOffset = this.scrollTarget = this.maxScroll;
    }
    this.selectedIndex = Game.isTouch ? -1 : 0;
  }
  private int animTime;
  private int[] savedScrolls;

  public final void setupItemCombineScroll()
  {
    // One row more than the combine list holds.
    this.rowCount = this.combineList.size() + 1;
    this.rowHeight = 24;
    this.maxScroll = this.rowCount * this.rowHeight - this.height;
    if (this.maxScroll < 0) {
      this.maxScroll = 9;
    }
    this.scrollTarget = savedScrolls[this.tabIndex];
    if (this.scrollTarget < 0) {
      this.scrollTarget = 0;
    }
    this.scrollOffset = this.scrollTarget;
    if (this.scrollOffset > this.maxScroll) {
      this.scrollOffset = this.scrollTarget = this.maxScroll;
    }
    this.selectedIndex = Game.isTouch ? -1 : 0;
  }

  public final void openSkillScreen()
  {
    this.screenState = 8;
    this.initScreen(0);
    this.rowHeight = 24;
    this.setupListItems();
    this.selectedIndex = Game.isTouch ? -1 : 0;
    this.tabIndex = 0;
  }

  public final void addChatMessage(ChatMessage message)
  {
    // Newest message first. When a 21st entry arrives, the last, oldest one is removed, so the log
    // never exceeds 20.
    this.chatLog.insertElementAt(message, 0);
    if (this.chatLog.size() > 20) {
      this.chatLog.removeElementAt(this.chatLog.size() - 1);
    }
  }


  public final void openMainMenu(int action)
  {
    this.screenState = 1;
    this.initScreen(0);
    // `setupInventory` runs before `pendingAction` is set to the caller's action, because
    // `initScreen` clears that field.
    this.setupInventory();
    this.tabIndex = 0;
    this.pendingAction = action;
  }

  public final void openTeamMenu()
  {
    this.screenState = 12;
    // When two panels fit side by side, the team menu keeps only its own tab group and the common
    // tabs are not shown in this panel.
    if (Game.screenWidth > 2 * comboLimit) {
      menuTeam = new String[][] { Texts.teamTabs };
    } else {
      menuTeam = new String[][] { Texts.teamTabs, Texts.commonTabs };
    }
    // Written back into this instance's table so `initScreen` sees the tab groups chosen just
    // above.
    this.allLabels[this.screenState] = menuTeam;
    this.initScreen(0);
    // Tab 0 lists combine items and tab 1 shows item setup; `tabIndex` here is the one restored
    // and clamped by `initScreen`.
    if (this.tabIndex == 0) {
      this.setupItemCombineScroll();
    }
    if (this.tabIndex == 1) {
      this.setupItems();
    }
    if (Game.screenWidth > 2 * comboLimit) {
      // A new instance replaces any previous side panel; its state-7 slot is reset to a single
      // empty tab before it is opened on the right and started with `begin`.
      Game.sidePanel = new GameMenuScreen();
      Game.sidePanel.allLabels[7] = new String[][] { new String[] { "" } };
      Game.sidePanel.openDetailView();
      Game.sidePanel.begin();
    }
    // Resets the animation state and marks the screen as finished after each opening.
    this.animState = (byte)-1;
    this.finished = true;
  }

  public final void openSocialMenu()
  {
    this.screenState = 2;
    // Same wide-screen rule as `openTeamMenu`, applied to the social tab groups.
    if (Game.screenWidth > 2 * comboLimit) {
      menuHome = new String[][] { Texts.socialTabs };
    } else {
      menuHome = new String[][] { Texts.socialTabs, Texts.commonTabs };
    }
    this.allLabels[this.screenState] = menuHome;
    this.initScreen(0);
    // Tab 0 fills shop items and tab 1 fills general items.
    if (this.tabIndex == 0) {
      this.setupShopItems();
    }
    if (this.tabIndex == 1) {
      this.setupItems();
    }
    if (Game.screenWidth > 2 * comboLimit) {
      Game.sidePanel = new GameMenuScreen();
      Game.sidePanel.allLabels[7] = new String[][] { new String[] { "" } };
      Game.sidePanel.openDetailView();
      Game.sidePanel.begin();
    }
  }
}
