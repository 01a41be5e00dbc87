/*
 * Turns each frame's key and pointer state into menu actions. handleInput checks its gates in
 * order: input enabled, not paused, an open list popup, busy, isOpen, and a showing message box.
 * It then handles back and confirm keys, tab switching and finally the current page's own input.
 * Switching tabs reloads that tab's content and restores its remembered row from tabSelection and
 * its tab from pageTabs. showList and openRequests rebuild the row count and scroll limits that
 * list input depends on. openRequests can open a second GameMenuScreen beside the main one.
 */
package game.ui3;

import game.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class GameMenuScreen implements Callback, Drawable {
    public boolean isOpen;
    public int panelX;
    public int panelWidth;
    public int panelHeight;
    private int rowHeight;
    private int tabWidth;
    public int scrollPos;
    public int scrollTarget;
    private int maxScroll;
    /**
     * Scroll offset saved for each tab; showList restores scrollPos and scrollTarget from the
     * entry for the current tab.
     */
    private int[] tabScroll;
    private int viewX;
    public int viewY;
    private int mapOffsetX;
    private int mapOffsetY;
    private int maxMapOffsetX;
    private int maxMapOffsetY;
    /**
     * Pixel offset of the text on page 0 tab 0, moved 5 per frame while up or down is held and
     * clamped to the text height.
     */
    private int infoScroll;
    public static Image menuImage;
    private static Image borderImage;
    public ListPopup listPopup;
    public NamedVector itemCombineList = new NamedVector("vItemCombine");
    private int requestCount;
    public int requestIndex;
    private boolean accepted;
    public boolean rejected;
    private boolean waitingReply;
    public String title;
    public Actor actor;
    public static String statusText;
    private static Image cursorImage;
    private SoftButton backButton = new SoftButton(Texts.backLabel, 0);
    public int page;
    public int tab;
    public int tabBarX;
    /**
     * Tab last chosen on each page, indexed by page and updated whenever the tab changes.
     */
    private int[] pageTabs;
    private String[][] tabLabels;
    private int[] slotIds;
    public String[][] sections;
    public String[] captions;
    public static int menuCount;
    private static String[][] pageTabLabels;
    private static String[][] requestTabLabels;
    private static String[][] mapTabLabels;
    public String[][][] pageLabels;
    public int rowCount;
    /**
     * Row to select when a tab becomes active, indexed by tab.
     */
    private int[] tabSelection;
    private static int[] pageIds;
    private Item selectedItem;
    public NamedVector primaryList;
    public NamedVector secondaryList;
    public SoftButton messageBox;
    public static int minPopupHeight;
    public Partner partner;
    private int animFrame;
    public int left;
    public int top;
    public int width;
    public int height;
    private int contentX;
    private int contentY;
    public int selectedRow;
    private int column;
    private boolean tabsLocked;
    public boolean optionsOpen;
    private int lastPointerX;
    private int lastPointerY;
    private boolean dragging;
    private int closeState;
    /**
     * When zero, a tap on the tab that is already active resets that tab's scroll and selection.
     */
    private int tapDelay;
    private int dragOriginX;
    /**
     * Map offsets captured on the first drag frame, so the drag distance is added to where the map
     * started rather than built up frame by frame.
     */
    private int dragOriginY;
    private boolean dragStarted;
    /**
     * Where the last press landed, in map coordinates: pointer position plus the current map
     * offset.
     */
    private int touchMapX;
    private int touchMapY;
    /**
     * -1 on each frame of page 12 tab 0, and 1 only on the frame the pointer is released over the
     * row just past the combine list.
     */
    private int releaseState;
    private int hoveredButton;
    private int hoveredTab;
    private ScrollBar scrollBar;
    private int lineCount;
    private int lineSpacing;
    private int cursorX;
    private int cursorY;
    public static boolean showCloseButton;
    private boolean busy;
    private int waitTicks;
    private boolean closing;
    public boolean acceptsInput;

    /**
     * The gate reads the flag on MainCanvas.menu, not on this screen, so a side popup menu stops
     * taking input whenever the main menu does.
     */
    public final void handleInput() {
        if (!MainCanvas.menu.acceptsInput) {
            return;
        }
        if (GameState.paused) {
            return;
        }
        // an open list popup takes all input
        if (this.listPopup != null && this.listPopup.visible) {
            // Keys 12 and 13 act as OK and cancel for the popup, just as they confirm and go back
            // in the menu itself.
            ListPopup popup;
            if ((popup = this.listPopup).okButton != null && (MainCanvas.keyPressed[12] || Buttons.isTouched(popup.okButton))) {
                popup.okButton.fire();
            }
            if (popup.cancelButton != null && (MainCanvas.keyPressed[13] || Buttons.isTouched(popup.cancelButton))) {
                popup.cancelButton.fire();
            }
            if (ListPopup.scroller != null) {
                if (MainCanvas.touchScreen) {
                    ListPopup.scroller.update();
                    popup.selected = ListPopup.scroller.touchedIndex;
                }
                // Up wraps to the last entry and down wraps to the first. For example, with count
                // 5, pressing up at 0 selects 4 and scrolls to 4 * itemHeight so the new entry
                // comes into view.
                if (MainCanvas.keyPressed[2]) {
                    MainCanvas.keyPressed[2] = false;
                    popup.selected--;
                    if (popup.selected < 0) {
                        popup.selected = popup.count - 1;
                    }
                    ListPopup.scroller.scrollTo(popup.selected * ListPopup.scroller.itemHeight);
                }
                if (MainCanvas.keyPressed[8]) {
                    MainCanvas.keyPressed[8] = false;
                    popup.selected++;
                    if (popup.selected > popup.count - 1) {
                        popup.selected = 0;
                    }
                    ListPopup.scroller.scrollTo(popup.selected * ListPopup.scroller.itemHeight);
                }
                // lastSelected keeps the last real choice, because touch updates set selected to
                // -1 when nothing is touched.
                if (popup.selected != -1) {
                    popup.lastSelected = popup.selected;
                }
                // Keys and pointer are cleared only when a scroller exists; without one the input
                // stays in place, but this method still returns.
                MainCanvas.clearKeys();
                MainCanvas.clearPointer();
            }
            return;
        }
        if (busy) {
            return;
        }
        if (!isOpen) {
            return;
        }
        if (messageBox.isShowing()) {
            messageBox.update();
            return;
        }
        // On the map page, back closes the map and resets the view but does not return, so the
        // rest of this frame's input is still handled.
        if (MainCanvas.keyPressed[13]) {
            if (page != 4) {
                close();
                return;
            }
            closeMap();
            viewX = 0;
            viewY = 0;
        }
        // Keys 12 and 5 run the back button's command when it has a positive action, and otherwise
        // set closeState to 2.
        if (MainCanvas.keyPressed[12] || MainCanvas.keyPressed[5]) {
            if (backButton.action > 0) {
                runCommand(backButton.action, backButton.argument);
            } else {
                closeState = 2;
            }
        }
        // a tap outside the main menu panel closes it
        if (equals(MainCanvas.menu) && MainCanvas.popupMenu == null && MainCanvas.pointerPressed && !MainCanvas.isPointerIn(panelX, 0, panelWidth, panelHeight) && !dragging) {
            close();
            return;
        }
        if (!tabsLocked) {
            GameMenuScreen screen = this;
            // Tabs cannot change while the scroll bar or the map is being dragged.
            if ((scrollBar == null || !screen.scrollBar.dragging) && !screen.dragging) {
                int previousTab = screen.tab;
                // Left and right cycle through tabs and wrap. With 3 tabs, right from tab 2 goes
                // to 0 and left from 0 goes to 2.
                if (MainCanvas.keyPressed[6]) {
                    screen.tab++;
                    if (screen.tab >= screen.tabLabels.length) {
                        screen.tab = 0;
                    }
                    screen.selectedRow = screen.tabSelection[screen.tab];
                    screen.pageTabs[screen.page] = screen.tab;
                }
                if (MainCanvas.keyPressed[4]) {
                    screen.tab--;
                    if (screen.tab < 0) {
                        screen.tab = screen.tabLabels.length - 1;
                    }
                    screen.selectedRow = screen.tabSelection[screen.tab];
                    screen.pageTabs[screen.page] = screen.tab;
                }
                screen.hoveredTab = -1;
                // Tab hit boxes sit at y 52 and are 25 high. Tab i starts at tabBarX + i *
                // tabWidth and is one pixel narrower than tabWidth, which leaves a gap between
                // tabs.
                for (int i1 = 0; i1 < screen.tabLabels.length; i1++) {
                    if (MainCanvas.isPointerIn(screen.tabBarX + i1 * screen.tabWidth, 52, screen.tabWidth - 1, 25)) {
                        screen.hoveredTab = i1;
                        if (MainCanvas.pointerPressed) {
                            screen.tab = i1;
                            screen.pageTabs[screen.page] = i1;
                            MainCanvas.pointerPressed = false;
                            screen.selectedRow = screen.tabSelection[screen.tab];
                            // A second tap on the active tab resets its scroll to the top and its
                            // selection to -1 on touch screens or 0 with keys.
                            if (previousTab == screen.tab && screen.tapDelay == 0) {
                                screen.scrollPos = 0;
                                screen.selectedRow = MainCanvas.touchScreen ? -1 : 0;
                            }
                            break;
                        }
                    }
                }
                // Each tab change plays a click and reloads the data for the new page and tab. On
                // page 0, tab 3 loads sections when there are more than four, and otherwise loads
                // the same equipment list as tab 4.
                if (previousTab != screen.tab) {
                    Sound.playClick();
                    switch (screen.page) {
                        case 0:
                            if (screen.tab == 0) {
                                screen.infoScroll = 0;
                            }
                            if (screen.tab == 1) {
                                screen.loadDefaultList();
                            }
                            if (screen.tab == 2) {
                                screen.loadSkills();
                            }
                            if (screen.tab == 3) {
                                if (screen.sections.length > 4) {
                                    screen.loadSections();
                                } else {
                                    screen.loadEquipment();
                                }
                            }
                            if (screen.tab == 4) {
                                screen.loadEquipment();
                            }
                            break;
                        case 1:
                            screen.loadInventory();
                            break;
                        case 2:
                            if (screen.tab == 0) {
                                screen.loadQuests();
                            }
                            if (screen.tab == 1) {
                                screen.loadDefaultList();
                            }
                            break;
                        case 3:
                            screen.loadFriends();
                            break;
                        case 12:
                            if (screen.tab == 0) {
                                screen.loadCombine();
                            }
                            if (screen.tab == 1) {
                                screen.loadDefaultList();
                            }
                            break;
                        case 13:
                            if (screen.tab == 0) {
                                // On the request page, tab 0 loads the default list in the main
                                // menu but shows the secondary list in the side popup.
                                if (screen.equals(MainCanvas.menu)) {
                                    screen.loadDefaultList();
                                } else if (screen.equals(MainCanvas.popupMenu)) {
                                    screen.showList(false);
                                }
                            }
                            if (screen.tab == 1) {
                                screen.showList(true);
                            }
                            if (screen.tab == 2) {
                                screen.showList(false);
                            }
                            break;
                        case 21:
                            if (screen.tab == 0) {
                                screen.loadGuild();
                            }
                            if (screen.tab == 1) {
                                screen.loadGuildMembers();
                            }
                            if (screen.tab == 2) {
                                screen.loadDefaultList();
                            }
                            break;
                        case 25:
                            screen.loadMail();
                            break;
                        default:
                            break;
                    }
                    // The tab's stored selection is applied again after loading, because the
                    // loaders may change selectedRow.
                    screen.selectedRow = screen.tabSelection[screen.tab];
                }
            }
        }
        switch (page) {
            case 0:
                if (this.tab == 0) {
                    GameMenuScreen screen = this;
                    if (MainCanvas.keyHeld[2]) {
                        screen.infoScroll -= 5;
                    }
                    if (MainCanvas.keyHeld[8]) {
                        screen.infoScroll += 5;
                    }
                    if (screen.infoScroll < 0) {
                        screen.infoScroll = 0;
                    }
                    int maxInfoScroll;
                    // The scroll limit is the text height at 12 pixels per line minus the view
                    // height less 60. For example, 30 lines with height 260 give 360 - 200 = 160,
                    // and short text gives 0.
                    if ((maxInfoScroll = screen.lineCount * 12 - (screen.height - 60)) < 0) {
                        maxInfoScroll = 0;
                    }
                    if (screen.infoScroll > maxInfoScroll) {
                        screen.infoScroll = maxInfoScroll;
                    }
                    if (screen.scrollBar != null) {
                        // With keys the scroll bar follows infoScroll. On touch screens the bar is
                        // only updated, leaving its offset to the pointer.
                        if (!MainCanvas.touchScreen) {
                            screen.scrollBar.offset = screen.infoScroll;
                        }
                        screen.scrollBar.update();
                    }
                    // The close button is 70 by 30 and centred horizontally. Its bottom margin is
                    // 20 on screens wider than 300 pixels and 15 otherwise. For example, top 40
                    // and height 260 on a wide screen put it at y = 40 + 260 - 20 - 15 = 265.
                    int buttonX = screen.left + screen.width / 2 - 35;
                    int margin = MainCanvas.screenWidth > 300 ? 20 : 15;
                    int buttonY = screen.top + screen.height - margin - 15;
                    int px = MainCanvas.pointerX;
                    int py = MainCanvas.pointerY;
                    screen.hoveredButton = -1;
                    if (showCloseButton) {
                        TextInput.update();
                        // Pressing the button is ignored while text input is open or the scroll
                        // bar is being dragged.
                        if (!TextInput.isOpen() && px >= buttonX && px <= buttonX + 70 && py >= buttonY && py <= buttonY + 30
                                && (screen.scrollBar == null || !screen.scrollBar.dragging)) {
                            screen.hoveredButton = 1;
                            if (MainCanvas.pointerPressed) {
                                Sound.playClick();
                                screen.closeState = 2;
                                MainCanvas.releasePointer();
                            }
                        }
                    }
                    // This page returns early and clears only the pointer, so held keys keep
                    // scrolling on the next frame.
                    MainCanvas.clearPointer();
                    return;
                }
                if (this.tab == 1) {
                    handleListInput();
                }
                if (this.tab == 2) {
                    handleListInput();
                }
                if (this.tab == 3) {
                    // With exactly four sections, tab 3 is a plain list. Otherwise left and right
                    // also move a column within the current row.
                    if (sections.length == 4) {
                        handleListInput();
                    } else {
                        GameMenuScreen screen = this;
                        handleListInput();
                        GameMenuScreen current = screen;
                        if (screen.slotIds != null) {
                            if (MainCanvas.keyPressed[4]) {
                                current.selectedItem = current.currentItem();
                                current.column--;
                                // On row 0 the column wraps across slotIds. On rows above 1, with
                                // options open, it wraps across the selected item's options, which
                                // are read from the item before the move.
                                if (current.selectedRow == 0 && current.column < 0) {
                                    current.column = current.slotIds.length - 1;
                                }
                                if (current.selectedRow > 1 && current.optionsOpen && current.selectedItem.options != null && current.column < 0) {
                                    current.column = current.selectedItem.options.length - 1;
                                }
                            } else if (MainCanvas.keyPressed[6]) {
                                current.selectedItem = current.currentItem();
                                current.column++;
                                if (current.selectedRow == 0 && current.column > current.slotIds.length - 1) {
                                    current.column = 0;
                                }
                                if (current.selectedRow > 1 && current.optionsOpen && current.selectedItem.options != null && current.column > current.selectedItem.options.length - 1) {
                                    current.column = 0;
                                }
                            }
                        }
                    }
                }
                if (this.tab == 4) {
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
                    // map page: move the cursor with keys or drag the map with the pointer
                    GameMenuScreen screen = this;
                    // Each held direction moves the cursor 5 pixels and recentres the map offset
                    // on it. The offset is computed before the cursor is clamped, to [top, top +
                    // 200] vertically and [16, 250] horizontally.
                    if (MainCanvas.keyHeld[2]) {
                        screen.cursorY -= 5;
                        screen.mapOffsetY = screen.cursorY - (screen.top + screen.height / 2);
                        if (screen.cursorY < screen.top) {
                            screen.cursorY = screen.top;
                        }
                    }
                    if (MainCanvas.keyHeld[8]) {
                        screen.cursorY += 5;
                        screen.mapOffsetY = screen.cursorY - (screen.top + screen.height / 2);
                        if (screen.cursorY > screen.top + 200) {
                            screen.cursorY = screen.top + 200;
                        }
                    }
                    if (MainCanvas.keyHeld[4]) {
                        screen.cursorX -= 5;
                        screen.mapOffsetX = screen.cursorX - screen.width / 2;
                        if (screen.cursorX < 16) {
                            screen.cursorX = 16;
                        }
                    }
                    if (MainCanvas.keyHeld[6]) {
                        screen.cursorX += 5;
                        screen.mapOffsetX = screen.cursorX - screen.width / 2;
                        if (screen.cursorX > 250) {
                            screen.cursorX = 250;
                        }
                    }
                    if (MainCanvas.pointerDragged) {
                        screen.dragging = true;
                        if (!screen.dragStarted) {
                            screen.dragOriginX = screen.mapOffsetX;
                            screen.dragOriginY = screen.mapOffsetY;
                            screen.dragStarted = true;
                        }
                        // The offset moves opposite to the drag. Dragging 30 pixels right from an
                        // offset of 100 gives 70.
                        screen.mapOffsetX = screen.dragOriginX + (MainCanvas.dragStartX - MainCanvas.pointerX);
                        screen.mapOffsetY = screen.dragOriginY + (MainCanvas.dragStartY - MainCanvas.pointerY);
                    }
                    // A press starts a new drag, records its start point and stores the touched
                    // spot in map coordinates.
                    if (MainCanvas.pointerPressed) {
                        screen.dragStarted = false;
                        MainCanvas.dragStartX = MainCanvas.pointerX;
                        MainCanvas.dragStartY = MainCanvas.pointerY;
                        screen.touchMapX = MainCanvas.dragStartX + screen.mapOffsetX;
                        screen.touchMapY = MainCanvas.dragStartY + screen.mapOffsetY;
                    }
                    if (MainCanvas.pointerReleased) {
                        screen.dragging = false;
                    }
                    // Offsets stay within 0 and the maximum offsets, whatever the cursor or drag
                    // produced.
                    if (screen.mapOffsetX < 0) {
                        screen.mapOffsetX = 0;
                    }
                    if (screen.mapOffsetX > screen.maxMapOffsetX) {
                        screen.mapOffsetX = screen.maxMapOffsetX;
                    }
                    if (screen.mapOffsetY < 0) {
                        screen.mapOffsetY = 0;
                    }
                    if (screen.mapOffsetY > screen.maxMapOffsetY) {
                        screen.mapOffsetY = screen.maxMapOffsetY;
                    }
                    // Like the info page, the map returns after clearing only the pointer, so held
                    // keys keep panning.
                    MainCanvas.clearPointer();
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
                    GameMenuScreen screen = this;
                    if (this.tab == 0) {
                        screen.handleListInput();
                        screen.releaseState = -1;
                        // Releasing on the row just past the last combine entry is consumed here
                        // and reported through releaseState.
                        if (screen.selectedRow == screen.itemCombineList.size() && MainCanvas.pointerReleased) {
                            MainCanvas.pointerReleased = false;
                            screen.releaseState = 1;
                        }
                    }
                    if (screen.tab == 1) {
                        screen.handleListInput();
                    }
                    break;
                }
            case 13:
                {
                    GameMenuScreen screen = this;
                    if (this.tab == 0) {
                        // Tab 0 takes list input whether this is the main menu or the side popup;
                        // tabs 1 and 2 take it in either case.
                        if (screen.equals(MainCanvas.menu)) {
                            screen.handleListInput();
                        }
                        if (screen.equals(MainCanvas.popupMenu)) {
                            screen.handleListInput();
                        }
                    }
                    if (screen.tab != 1 && screen.tab != 2) {
                        break;
                    }
                    screen.handleListInput();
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
                if (this.tab == 0) {
                    handleListInput();
                }
                if (this.tab == 1) {
                    handleListInput();
                }
                if (this.tab == 2) {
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
        // Every page that reaches the end of the switch drops this frame's keys and pointer so
        // they do not act again.
        MainCanvas.clearKeys();
        MainCanvas.clearPointer();
    }

    public final void showList(boolean primary) {
        // The list has three more rows than entries. Each row is 24 pixels, and the scroll limit
        // is the list height minus the view height. For example, 7 entries give 10 rows, or 240
        // pixels, and a height of 200 gives maxScroll 40.
        rowCount = primary ? primaryList.size() + 3 : secondaryList.size() + 3;
        rowHeight = 24;
        // Touch screens start with no row selected, and key input starts on the first row.
        selectedRow = MainCanvas.touchScreen ? -1 : 0;
        maxScroll = rowCount * rowHeight - height;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // The tab's saved scroll is clamped to the range 0 to maxScroll, so a shorter list never
        // leaves the view past its end.
        scrollTarget = scrollPos = tabScroll[tab];
        if (scrollTarget < 0) {
            scrollPos = 0;
            scrollTarget = 0;
        }
        if (scrollTarget > maxScroll) {
            scrollTarget = scrollPos = maxScroll;
        }
    }

    public final void openRequests(Partner partner) {
        // Resets request state and clears both lists before any tab is loaded, so the lists are
        // always shown empty.
        page = 13;
        pageLabels[page] = requestTabLabels;
        waitingReply = false;
        accepted = false;
        rejected = false;
        primaryList.removeAllElements();
        secondaryList.removeAllElements();
        requestCount = 0;
        requestIndex = 0;
        // on tall screens the request list opens in a second menu beside the main one
        if (MainCanvas.screenHeight > 2 * minPopupHeight) {
            (MainCanvas.popupMenu = new GameMenuScreen()).page = 13;
            MainCanvas.popupMenu.pageLabels[page] = new String[][]{Texts.answerTabs};
            MainCanvas.popupMenu.selectTab(1);
            MainCanvas.popupMenu.showList(false);
            MainCanvas.menu.pageLabels[page] = new String[][]{Texts.requestTabs, Texts.replyTabs};
            MainCanvas.popupMenu.show();
            MainCanvas.popupMenu.partner = partner;
        }
        // Only the main menu is forced to tab 0; any other screen keeps its tab and loads the
        // matching list below.
        if (equals(MainCanvas.menu)) {
            selectTab(0);
        }
        if (tab == 0) {
            loadDefaultList();
        }
        if (tab == 1) {
            showList(true);
        }
        if (tab == 2) {
            showList(false);
        }
        // The partner is stored after the tab loaders run, so those loaders still see the earlier
        // value on this screen.
        this.partner = partner;
    }
}
