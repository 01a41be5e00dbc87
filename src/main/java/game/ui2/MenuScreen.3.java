/*
 * Handles per-frame input for a menu panel and prepares its item lists. update() runs every frame
 * and passes input to the first taker: an open popup list, then an active cursor, then the panel's
 * own tab bar and the handler for the current screenMode. Switching tabs reloads that tab's
 * content through a loader chosen by screenMode and categoryIndex. It also remembers the chosen
 * tab per screenMode in savedTab. show() puts the panel into mode 13 with cleared picks and, on a
 * wide screen, pairs it with a second MenuScreen held in Game.sideMenu. resetList() sizes the
 * scroll range and restores the saved scroll position for the current tab.
 */
package game.ui2;

import game.ui2.main.Game;
import javax.microedition.lcdui.Image;

/**
 * update() is the per-frame entry point. The two panels of a split screen are told apart by
 * comparing this instance with Game.mainMenu and Game.sideMenu.
 */
public final class MenuScreen implements ValueListener, Updatable {
    /**
     * While false, update() returns before any panel input is read, although an open popup is
     * still served.
     */
    public boolean active;
    public int areaX;
    public int areaWidth;
    public int areaHeight;
    private int rowHeight;
    private int tabWidth;
    /**
     * scrollTarget and scrollPos are set to the same value by resetList, so a restored position
     * shows at once without a scroll motion.
     */
    public int scrollTarget;
    public int scrollPos;
    /**
     * Upper scroll bound, itemCount * rowHeight - panelHeight, floored at 0 when the rows fit
     * inside the panel.
     */
    private int maxScroll;
    /**
     * Saved scroll offsets indexed by categoryIndex; resetList reads the entry for the current
     * tab.
     */
    private int[] savedScroll;
    private int stepIndex;
    /**
     * Reset to 0 together with stepIndex when the map view is left with the key at index 13.
     */
    public int stepTimer;
    /**
     * Map pan offsets, kept within 0 to mapMaxScrollX / mapMaxScrollY by the clamps at the end of
     * the mode 4 branch.
     */
    private int mapScrollX;
    private int mapScrollY;
    private int mapMaxScrollX;
    private int mapMaxScrollY;
    /**
     * Vertical offset of the text on tab 0 of mode 0, clamped each frame between 0 and the text
     * height minus the visible area.
     */
    private int infoScroll;
    public static Image panelImage;
    private static Image arrowImage;
    public ListState listState;
    /**
     * In mode 12, selecting the row whose index equals this list's size and then releasing the
     * pointer sets combineState to 1.
     */
    public ItemList combineMenu = new ItemList("vItemCombine");
    /**
     * The slot and pick fields below are all cleared by show() before a new combine session
     * starts.
     */
    private int firstSlot;
    public int secondSlot;
    private boolean firstPicked;
    public boolean secondPicked;
    private boolean confirmed;
    public String title;
    public Animation animation;
    public static String caption;
    private static Image iconImage;
    private Cursor labelCursor = new Cursor(Strings.cursorText, 0);
    /**
     * Chooses both the tab-change loader and the per-frame input branch in update(); values
     * without a case get no per-mode handling.
     */
    public int screenMode;
    /**
     * Index of the current tab; the keys at indices 6 and 4 step it and wrap it through
     * tabs.length.
     */
    public int categoryIndex;
    public int tabX;
    /**
     * Last chosen tab for each screenMode, written whenever categoryIndex changes through a key or
     * a tap.
     */
    private int[] savedTab;
    private String[][] tabs;
    /**
     * When non-null in mode 0 tab 3 with more than four sections, the keys at indices 4 and 6 move
     * entryIndex through these ids while row 0 is selected.
     */
    private int[] entryIds;
    public String[][] sections;
    public String[] labels;
    public static int labelOffset;
    private static String[][] mainTabLabels;
    private static String[][] combineTabLabels;
    private static String[][] extraTabLabels;
    /**
     * Tab label sets indexed by screenMode; show() fills index 13.
     */
    public String[][][] screenData;
    public int itemCount;
    /**
     * Row to select after a tab change, indexed by categoryIndex.
     */
    private int[] defaultRows;
    private static int[] layoutOffsets;
    private CellArray cellList;
    public ItemList inventoryList;
    public ItemList combinableItems;
    public Cursor cursor;
    /**
     * A second panel opens only when the screen is wider than twice this value.
     */
    public static int combineLimit;
    public GameState gameState;
    private int listTop;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    private int labelX;
    private int labelY;
    public int selectedRow;
    private int entryIndex;
    /**
     * While true, the tab bar ignores keys and taps.
     */
    private boolean tabsLocked;
    public boolean showCells;
    private int animStep;
    private int animDelay;
    /**
     * Set while the pointer drags the map. Tab switching and the tap-outside close are blocked
     * while it is set.
     */
    private boolean dragging;
    /**
     * Set to 2 both by the confirm keys when no label is selected and by the help button tap.
     */
    private int animFrame;
    private int actionIndex;
    /**
     * Map scroll at the start of a drag; anchored makes sure it is captured only on the first
     * dragged frame.
     */
    private int anchorX;
    private int anchorY;
    private boolean anchored;
    private int grabX;
    private int dragStartY;
    /**
     * -1 on every mode 12 tab 0 frame, or 1 on the frame the extra last row is released.
     */
    private int combineState;
    /**
     * 1 while the pointer is over the help button in mode 0 tab 0, otherwise -1.
     */
    private int focusIndex;
    /**
     * Tab under the pointer this frame, or -1 when none is.
     */
    private int highlightIndex;
    private Animator animator;
    /**
     * Lines of info text; each line takes 12 pixels in the scroll limit.
     */
    private int lineCount;
    private int infoHeight;
    /**
     * Map cursor; Y is kept between panelY and panelY + 200, X between 16 and 250.
     */
    private int mapCursorX;
    private int mapCursorY;
    public static boolean hasHelp;
    private boolean paused;
    private int activeIndex;
    private boolean refreshed;
    public boolean ready;

    /**
     * Exactly one input taker acts per frame, and each early return keeps later handlers from
     * seeing the same input.
     */
    public final void update() {
        // Both panels wait until the main menu is ready, so the side panel never reads input
        // first.
        if (!Game.mainMenu.ready) {
            return;
        }
        if (Renderer.loading) {
            return;
        }
        // An open popup takes all input while it is shown.
        if (this.listState != null && this.listState.open) {
            // Popup buttons are pressed by the key at index 12 or 13 or by a tap on the button.
            ListState popup = this.listState;
            if (popup.leftButton != null && (Game.keyPressed[12] || Touch.isTapped(popup.leftButton))) {
                popup.leftButton.press();
            }
            if (popup.rightButton != null && (Game.keyPressed[13] || Touch.isTapped(popup.rightButton))) {
                popup.rightButton.press();
            }
            // Keys at indices 2 and 8 move the selection with wraparound; for example, with count
            // 5, moving back from 0 gives 4 and scrolls to 4 * rowHeight.
            if (ListState.list != null) {
                // In touch mode the list's own selection, which may be -1, becomes the popup's
                // selection.
                if (Game.touchMode) {
                    ListState.list.update();
                    popup.selected = ListState.list.selectedIndex;
                }
                if (Game.keyPressed[2]) {
                    // Each key flag is cleared as it is used so one press moves the selection by
                    // only one row.
                    Game.keyPressed[2] = false;
                    popup.selected--;
                    if (popup.selected < 0) {
                        popup.selected = popup.count - 1;
                    }
                    ListState.list.scrollTo(popup.selected * ListState.list.rowHeight);
                }
                if (Game.keyPressed[8]) {
                    Game.keyPressed[8] = false;
                    popup.selected++;
                    if (popup.selected > popup.count - 1) {
                        popup.selected = 0;
                    }
                    ListState.list.scrollTo(popup.selected * ListState.list.rowHeight);
                }
                // lastSelected keeps the last real row, so a touch frame with no selection does
                // not lose it.
                if (popup.selected != -1) {
                    popup.lastSelected = popup.selected;
                }
                // Input is cleared only when a popup list exists; the popup branch returns in
                // every case.
                Game.clearKeys();
                Game.clearPointer();
            }
            return;
        }
        if (this.paused) {
            return;
        }
        if (!this.active) {
            return;
        }
        // An active cursor takes over all input for the frame.
        if (this.cursor.isActive()) {
            this.cursor.update();
            return;
        }
        // The key at index 13 closes the panel, but in map mode it leaves the map and carries on
        // with this frame's input.
        if (Game.keyPressed[13]) {
            if (this.screenMode != 4) {
                close();
                return;
            }
            leaveMap();
            this.stepIndex = 0;
            this.stepTimer = 0;
        }
        // A selected label with an id above 0 is applied; otherwise animFrame is set to 2.
        if (Game.keyPressed[12] || Game.keyPressed[5]) {
            if (this.labelCursor.selectedId > 0) {
                applySelection(this.labelCursor.selectedId, this.labelCursor.selectedValue);
            } else {
                this.animFrame = 2;
            }
        }
        // A tap outside the main panel closes it.
        if (equals(Game.mainMenu) && Game.sideMenu == null && Game.pointerPressed
                && !Game.isPointerIn(this.areaX, 0, this.areaWidth, this.areaHeight) && !this.dragging) {
            // Only the main panel, with no side panel open, closes on an outside tap, and never in
            // the middle of a drag.
            close();
            return;
        }
        // Tab bar: left/right keys cycle the tabs, a tap selects one.
        if (!this.tabsLocked) {
            // Tabs cannot change while an animator runs or a drag is going on, which keeps content
            // from being reloaded during a transition.
            if ((this.animator == null || !this.animator.running) && !this.dragging) {
                // Kept so a change from any source (a key or a tap) triggers exactly one reload
                // below.
                int previousTab = this.categoryIndex;
                if (Game.keyPressed[6]) {
                    this.categoryIndex++;
                    if (this.categoryIndex >= this.tabs.length) {
                        this.categoryIndex = 0;
                    }
                    this.selectedRow = this.defaultRows[this.categoryIndex];
                    this.savedTab[this.screenMode] = this.categoryIndex;
                }
                if (Game.keyPressed[4]) {
                    this.categoryIndex--;
                    if (this.categoryIndex < 0) {
                        this.categoryIndex = this.tabs.length - 1;
                    }
                    this.selectedRow = this.defaultRows[this.categoryIndex];
                    this.savedTab[this.screenMode] = this.categoryIndex;
                }
                // The highlight is cleared first, so it stays -1 when the pointer is over no tab.
                this.highlightIndex = -1;
                for (int tab = 0; tab < this.tabs.length; tab++) {
                    // Tab hit boxes sit side by side at y 52 and are 25 high, each one pixel
                    // narrower than tabWidth; with tabX 10 and tabWidth 40, tab 2 starts at x 90
                    // and is 39 wide.
                    if (Game.isPointerIn(this.tabX + tab * this.tabWidth, 52, this.tabWidth - 1, 25)) {
                        this.highlightIndex = tab;
                        if (Game.pointerPressed) {
                            this.categoryIndex = tab;
                            this.savedTab[this.screenMode] = tab;
                            // The press is consumed so later handlers do not treat it as a row
                            // tap.
                            Game.pointerPressed = false;
                            this.selectedRow = this.defaultRows[this.categoryIndex];
                            // Tapping the tab that is already open while actionIndex is 0 scrolls
                            // to the top and clears the selection (-1 in touch mode, 0 otherwise).
                            if (previousTab == this.categoryIndex && this.actionIndex == 0) {
                                this.scrollTarget = 0;
                                this.selectedRow = Game.touchMode ? -1 : 0;
                            }
                            break;
                        }
                    }
                }
                // Each screenMode reloads only the tabs it knows; other tabs keep their current
                // content.
                if (previousTab != this.categoryIndex) {
                    Audio.click();
                    switch (this.screenMode) {
                        case 0:
                            if (this.categoryIndex == 0) {
                                this.infoScroll = 0;
                            }
                            if (this.categoryIndex == 1) {
                                updateLayout();
                            }
                            if (this.categoryIndex == 2) {
                                loadItemTab();
                            }
                            if (this.categoryIndex == 3) {
                                // Tab 3 holds the extra tab only when there are more than four
                                // sections; otherwise it is the last tab.
                                if (this.sections.length > 4) {
                                    loadExtraTab();
                                } else {
                                    loadLastTab();
                                }
                            }
                            if (this.categoryIndex == 4) {
                                loadLastTab();
                            }
                            break;
                        case 1:
                            loadListTab();
                            break;
                        case 2:
                            if (this.categoryIndex == 0) {
                                loadFirstTab();
                            }
                            if (this.categoryIndex == 1) {
                                updateLayout();
                            }
                            break;
                        case 3:
                            loadInfoTab();
                            break;
                        case 12:
                            if (this.categoryIndex == 0) {
                                loadCombineList();
                            }
                            if (this.categoryIndex == 1) {
                                updateLayout();
                            }
                            break;
                        case 13:
                            if (this.categoryIndex == 0) {
                                // In the combine mode, tab 0 of the main panel redoes its layout,
                                // while the side panel rebuilds from the combinable items.
                                if (equals(Game.mainMenu)) {
                                    updateLayout();
                                } else if (equals(Game.sideMenu)) {
                                    resetList(false);
                                }
                            }
                            if (this.categoryIndex == 1) {
                                resetList(true);
                            }
                            if (this.categoryIndex == 2) {
                                resetList(false);
                            }
                            break;
                        case 21:
                            if (this.categoryIndex == 0) {
                                loadOptionTab();
                            }
                            if (this.categoryIndex == 1) {
                                loadSlotTab();
                            }
                            if (this.categoryIndex == 2) {
                                updateLayout();
                            }
                            break;
                        case 25:
                            loadRecordTab();
                            break;
                        default:
                            break;
                    }
                    // Applied again after the loaders because resetList sets selectedRow to -1 or
                    // 0 on its own.
                    this.selectedRow = this.defaultRows[this.categoryIndex];
                }
            }
        }
        switch (this.screenMode) {
            case 0:
                if (this.categoryIndex == 0) {
                    // Held keys scroll 5 pixels per frame, then the value is clamped.
                    if (Game.keyHeld[2]) {
                        this.infoScroll -= 5;
                    }
                    if (Game.keyHeld[8]) {
                        this.infoScroll += 5;
                    }
                    if (this.infoScroll < 0) {
                        this.infoScroll = 0;
                    }
                    // For example, 30 lines with panelHeight 200 give 360 - 140 = 220 as the
                    // largest offset.
                    int maxInfoScroll = this.lineCount * 12 - (this.panelHeight - 60);
                    if (maxInfoScroll < 0) {
                        maxInfoScroll = 0;
                    }
                    if (this.infoScroll > maxInfoScroll) {
                        this.infoScroll = maxInfoScroll;
                    }
                    if (this.animator != null) {
                        // In touch mode the animator keeps its own offset; otherwise it follows
                        // the key scrolling.
                        if (!Game.touchMode) {
                            this.animator.offset = this.infoScroll;
                        }
                        this.animator.update();
                    }
                    // Hit test for the button at the bottom of the panel.
                    int buttonX = this.panelX + this.panelWidth / 2 - 35;
                    // The button is 20 high on screens taller than 300 pixels, otherwise 15. With
                    // panelY 20 and panelHeight 200 it starts at y 185.
                    int buttonHeight = Game.screenHeight > 300 ? 20 : 15;
                    int buttonY = this.panelY + this.panelHeight - buttonHeight - 15;
                    int pointerX = Game.pointerX;
                    int pointerY = Game.pointerY;
                    this.focusIndex = -1;
                    if (hasHelp) {
                        Hint.update();
                        // Hit box is 70 by 30 from buttonX, checked only when no hint is showing
                        // and no animator is running.
                        if (!Hint.isShowing() && pointerX >= buttonX && pointerX <= buttonX + 70 && pointerY >= buttonY && pointerY <= buttonY + 30
                                && (this.animator == null || !this.animator.running)) {
                            this.focusIndex = 1;
                            if (Game.pointerPressed) {
                                Audio.click();
                                this.animFrame = 2;
                                Game.cancelPointer();
                            }
                        }
                    }
                    // Only pointer state is cleared here, and the return skips the shared clearing
                    // at the end of update().
                    Game.clearPointer();
                    return;
                }
                if (this.categoryIndex == 1) {
                    handleListInput();
                }
                if (this.categoryIndex == 2) {
                    handleListInput();
                }
                if (this.categoryIndex == 3) {
                    if (this.sections.length == 4) {
                        handleListInput();
                    } else {
                        handleListInput();
                        // The keys at indices 4 and 6 also step entryIndex here. It wraps over
                        // entryIds on row 0 and over the cell array on rows above 1, but is not
                        // wrapped on row 1.
                        if (this.entryIds != null) {
                            if (Game.keyPressed[4]) {
                                this.cellList = currentCellArray();
                                this.entryIndex--;
                                if (this.selectedRow == 0 && this.entryIndex < 0) {
                                    this.entryIndex = this.entryIds.length - 1;
                                }
                                if (this.selectedRow > 1 && this.showCells && this.cellList.cells != null && this.entryIndex < 0) {
                                    this.entryIndex = this.cellList.cells.length - 1;
                                }
                            } else if (Game.keyPressed[6]) {
                                this.cellList = currentCellArray();
                                this.entryIndex++;
                                if (this.selectedRow == 0 && this.entryIndex > this.entryIds.length - 1) {
                                    this.entryIndex = 0;
                                }
                                if (this.selectedRow > 1 && this.showCells && this.cellList.cells != null && this.entryIndex > this.cellList.cells.length - 1) {
                                    this.entryIndex = 0;
                                }
                            }
                        }
                    }
                }
                if (this.categoryIndex == 4) {
                    handleListInput();
                }
                break;
            case 1:
            case 17:
            case 25:
                handleListInput();
                break;
            case 2:
                handleListInput();
                break;
            case 3:
            case 26:
                handleListInput();
                break;
            case 4:
                {
                    // Map view: move with held keys or by dragging.
                    if (Game.keyHeld[2]) {
                        this.mapCursorY -= 5;
                        // The scroll is set so the cursor is at the panel's vertical centre,
                        // before the cursor is clamped.
                        this.mapScrollY = this.mapCursorY - (this.panelY + this.panelHeight / 2);
                        if (this.mapCursorY < this.panelY) {
                            this.mapCursorY = this.panelY;
                        }
                    }
                    if (Game.keyHeld[8]) {
                        this.mapCursorY += 5;
                        this.mapScrollY = this.mapCursorY - (this.panelY + this.panelHeight / 2);
                        if (this.mapCursorY > this.panelY + 200) {
                            this.mapCursorY = this.panelY + 200;
                        }
                    }
                    if (Game.keyHeld[4]) {
                        this.mapCursorX -= 5;
                        this.mapScrollX = this.mapCursorX - this.panelWidth / 2;
                        if (this.mapCursorX < 16) {
                            this.mapCursorX = 16;
                        }
                    }
                    if (Game.keyHeld[6]) {
                        this.mapCursorX += 5;
                        this.mapScrollX = this.mapCursorX - this.panelWidth / 2;
                        if (this.mapCursorX > 250) {
                            this.mapCursorX = 250;
                        }
                    }
                    // Drag panning moves the view opposite to the finger. With anchor 100, a press
                    // at x 50 and the pointer now at 30, mapScrollX becomes 120.
                    if (Game.pointerDragged) {
                        this.dragging = true;
                        if (!this.anchored) {
                            this.anchorX = this.mapScrollX;
                            this.anchorY = this.mapScrollY;
                            this.anchored = true;
                        }
                        this.mapScrollX = this.anchorX + (Game.dragX - Game.pointerX);
                        this.mapScrollY = this.anchorY + (Game.dragY - Game.pointerY);
                    }
                    // A new press drops the old anchor and records the drag origin, so the next
                    // drag starts from the current scroll.
                    if (Game.pointerPressed) {
                        this.anchored = false;
                        Game.dragX = Game.pointerX;
                        Game.dragY = Game.pointerY;
                        this.grabX = Game.dragX + this.mapScrollX;
                        this.dragStartY = Game.dragY + this.mapScrollY;
                    }
                    if (Game.pointerReleased) {
                        this.dragging = false;
                    }
                    // Clamping comes after both the key and drag updates, so neither can leave the
                    // map range.
                    if (this.mapScrollX < 0) {
                        this.mapScrollX = 0;
                    }
                    if (this.mapScrollX > this.mapMaxScrollX) {
                        this.mapScrollX = this.mapMaxScrollX;
                    }
                    if (this.mapScrollY < 0) {
                        this.mapScrollY = 0;
                    }
                    if (this.mapScrollY > this.mapMaxScrollY) {
                        this.mapScrollY = this.mapMaxScrollY;
                    }
                    // The map branch returns here and clears only pointer state.
                    Game.clearPointer();
                    return;
                }
            case 7:
                handleListInput();
                break;
            case 8:
                handleListInput();
                break;
            case 9:
                handleListInput();
                break;
            case 10:
                handleListInput();
                break;
            case 11:
            case 16:
                handleListInput();
                break;
            case 12:
                {
                    if (this.categoryIndex == 0) {
                        handleListInput();
                        this.combineState = -1;
                        // The row at index combineMenu.size() lies one past the last item;
                        // releasing on it consumes the release and sets combineState to 1.
                        if (this.selectedRow == this.combineMenu.size() && Game.pointerReleased) {
                            Game.pointerReleased = false;
                            this.combineState = 1;
                        }
                    }
                    if (this.categoryIndex == 1) {
                        handleListInput();
                    }
                    break;
                }
            case 13:
                {
                    if (this.categoryIndex == 0) {
                        if (equals(Game.mainMenu)) {
                            handleListInput();
                        }
                        if (equals(Game.sideMenu)) {
                            handleListInput();
                        }
                    }
                    // Of the tabs after 0, only tabs 1 and 2 have list input here.
                    if (this.categoryIndex != 1 && this.categoryIndex != 2) {
                        break;
                    }
                    handleListInput();
                    break;
                }
            case 14:
                handleListInput();
                break;
            case 15:
                handleListInput();
                break;
            case 18:
                handleListInput();
                break;
            case 19:
                handleListInput();
                break;
            case 20:
                handleListInput();
                break;
            case 21:
                if (this.categoryIndex == 0) {
                    handleListInput();
                }
                if (this.categoryIndex == 1) {
                    handleListInput();
                }
                if (this.categoryIndex == 2) {
                    handleListInput();
                }
                break;
            case 23:
            case 24:
                handleListInput();
                break;
            default:
                break;
        }
        // Reached by every mode that does not return early, so keys and pointer state are not
        // carried into the next frame.
        Game.clearKeys();
        Game.clearPointer();
    }

    /**
     * Three rows beyond the item count are counted, 24 pixels each. For example, 10 items give 13
     * rows and 312 pixels, so panelHeight 200 leaves maxScroll 112. savedScroll must have an entry
     * for the current categoryIndex.
     */
    public final void resetList(boolean useInventory) {
        this.itemCount = (useInventory ? this.inventoryList.size() : this.combinableItems.size()) + 3;
        this.rowHeight = 24;
        this.selectedRow = Game.touchMode ? -1 : 0;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        int i = this.savedScroll[this.categoryIndex];
        this.scrollTarget = i;
        this.scrollPos = i;
        // The saved offset is clamped to 0..maxScroll, since the list may have shrunk since it was
        // saved.
        if (this.scrollPos < 0) {
            this.scrollTarget = 0;
            this.scrollPos = 0;
        }
        if (this.scrollPos > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
            this.scrollPos = this.maxScroll;
        }
    }

    /**
     * Starts a combine session in mode 13, emptying both item lists and clearing both picks. The
     * tab content is then loaded for the current categoryIndex.
     */
    public final void show(GameState gameState) {
        this.screenMode = 13;
        this.screenData[this.screenMode] = combineTabLabels;
        this.confirmed = false;
        this.firstPicked = false;
        this.secondPicked = false;
        this.inventoryList.removeAllElements();
        this.combinableItems.removeAllElements();
        this.firstSlot = 0;
        this.secondSlot = 0;
        // On a wide screen a second panel is opened beside this one.
        if (Game.screenWidth > 2 * combineLimit) {
            Game.sideMenu = new MenuScreen();
            Game.sideMenu.screenMode = 13;
            Game.sideMenu.screenData[this.screenMode] = new String[][]{Strings.sidePanelTabs};
            Game.sideMenu.setupPanel(1);
            Game.sideMenu.resetList(false);
            Game.mainMenu.screenData[this.screenMode] = new String[][]{Strings.leftPanelTabs, Strings.rightPanelTabs};
            Game.sideMenu.startGame();
            // The side panel receives the same gameState as this panel.
            Game.sideMenu.gameState = gameState;
        }
        // Only the main panel is sized with setupPanel(0) here; the side panel was already sized
        // above.
        if (equals(Game.mainMenu)) {
            setupPanel(0);
        }
        if (this.categoryIndex == 0) {
            updateLayout();
        }
        if (this.categoryIndex == 1) {
            resetList(true);
        }
        if (this.categoryIndex == 2) {
            resetList(false);
        }
        // gameState is assigned after the tab content is loaded, so the loaders above run before
        // it is updated.
        this.gameState = gameState;
    }

}
