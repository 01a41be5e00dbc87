/*
 * Handles the per-frame input for a tabbed list panel and opens a two-panel dialog. update() first
 * gives all input to a visible modal form, then handles the back and select keys, then tab
 * switching by key or by tapping the tab strip, which rebuilds the list for the current
 * screenState and tab. After that it dispatches per-screen input: most screens go to handleInput,
 * a scrolled text list and a pannable map are handled inline here. initScroll sizes a scroll range
 * from one of two item lists and restores the saved offset for the tab. openDialog resets both
 * lists, may create a side panel on wide screens, and then loads content for the current tab; all
 * of this works through the static key, pointer and panel fields on App.
 */
package app.ui;

import javax.microedition.lcdui.Image;
import app.main.App;

public final class ItemListPanel
    implements Renderable, Drawable {
    public boolean animating;
    public int panelX;
    public int pageCount;
    public int columns;
    private int rowHeight;
    private int cellWidth;
    public int scrollTarget;
    public int scrollOffset;
    private int maxScroll;
    /**
     * Saved scroll offsets indexed by tabIndex; initScroll restores from it, so it needs an
     * element for every tab index in use.
     */
    private int[] savedScrolls;
    private int pageOffset;
    public int focusIndex;
    private int cameraX;
    private int anchorY;
    private int fingerDownCount;
    private int columnCount;
    private int listScroll;
    public static Image iconImage;
    private static Image backgroundImage2;
    public NameForm activePanel;
    public ItemList combineItems = new ItemList("vItemCombine");
    private int amount;
    public int altAmount;
    private boolean disabled;
    public boolean needsRedraw;
    private boolean isLocked;
    public String title;
    public ActionState chatDialog;
    public static String infoText;
    private static Image bannerImage;
    private Label backButton2 = new Label(Strings.backText, 0);
    public int screenState;
    public int tabIndex;
    public int contentTop;
    /**
     * Remembers the chosen tab for each screenState, written whenever the tab changes.
     */
    private int[] cellIndices;
    /**
     * One row per tab; its length is the tab count used for wrapping and for the tap hit test.
     */
    private String[][] currentRows;
    private int[] sectionCounts;
    public String[][] tabRows;
    public String[] itemNames;
    public static int defaultStyle;
    private static String[][] craftMenuRows;
    private static String[][] hintTextRows;
    private static String[][] activeLabels;
    public String[][][] itemNames2;
    public int itemCount;
    /**
     * Selection index restored for each tab when that tab becomes current.
     */
    private int[] itemEnabled;
    private static int[] counters;
    private Buff itemEntry;
    public ItemList firstList;
    public ItemList altEntries;
    public Label backButton;
    public static int maxItems;
    public GameState callback;
    private int mode;
    public int originX;
    public int originY;
    public int width;
    public int height;
    private int cursorX;
    private int cooldown;
    public int selectedIndex;
    private int actionIndex;
    private boolean busy;
    public boolean canScroll;
    private int cursorX2;
    private int cursorY;
    public boolean dragging;
    private int cursorX3;
    private int cursorY2;
    private int dragCameraX;
    private int dragStartY;
    private boolean dragStarted;
    private int dragAnchorX;
    private int columnCount2;
    private int actionMode;
    private int activeSlot;
    /**
     * Index of the tab under the pointer this frame, or -1 when the pointer is over none.
     */
    private int hoverIndex;
    private int adSlot;
    private int anchorIndex;
    private int guildLevel;
    private int highlightY;
    public static boolean isTouchEnabled;
    private boolean isPaused;
    private int activeIndex;
    private boolean animating2;
    public boolean done;
    private Animation activeSubMenu;

    public final void update()
    {
        // Input is ignored until the main panel is done and while the renderer is busy.
        if(!App.mainPanel.done)
            return;
        if(Renderer.busy)
            return;
        // A visible modal form takes all input, and the method returns so nothing behind it
        // reacts; keys and pointer are cleared only when the form has a list.
        if(activePanel != null && activePanel.visible)
        {
            NameForm form = activePanel;
            if(form.confirmButton != null && (App.keyPressed[12] || Validator.isTouched(form.confirmButton)))
                form.confirmButton.activate();
            if(form.cancelButton != null && (App.keyPressed[13] || Validator.isTouched(form.cancelButton)))
                form.cancelButton.activate();
            if(NameForm.list != null)
            {
                if(App.touchMode)
                {
                    NameForm.list.update();
                    // In touch mode the form's selection follows the list's touched index; -1 is
                    // skipped below, so current keeps its last valid value.
                    form.selected = NameForm.list.touchedIndex;
                }
                if(App.keyPressed[2])
                {
                    // The flag is cleared at once so one press moves the selection one row.
                    // Selection wraps: with count 5, moving back from 0 gives 4, and the list
                    // scrolls to 4 * rowHeight.
                    App.keyPressed[2] = false;
                    form.selected--;
                    if(form.selected < 0)
                        form.selected = form.count - 1;
                    int rowStep = NameForm.list.rowHeight;
                    NameForm.list.scrollTo(form.selected * rowStep);
                }
                if(App.keyPressed[8])
                {
                    App.keyPressed[8] = false;
                    form.selected++;
                    if(form.selected > form.count - 1)
                        form.selected = 0;
                    int rowStep = NameForm.list.rowHeight;
                    NameForm.list.scrollTo(form.selected * rowStep);
                }
                if(form.selected != -1)
                    form.current = form.selected;
                App.clearKeys();
                App.clearPointer();
            }
            return;
        }
        if(isPaused)
            return;
        if(!animating)
            return;
        // While the back button is active it consumes this frame's input.
        if(backButton.isActive())
        {
            backButton.update();
            return;
        }
        if(App.keyPressed[13])
        {
            // Outside screen state 4, key 13 leaves through enter(); on state 4 it instead
            // refreshes, resets paging and focus, and input handling goes on.
            if(screenState != 4)
            {
                enter();
                return;
            }
            refresh();
            pageOffset = 0;
            focusIndex = 0;
        }
        if(App.keyPressed[12] || App.keyPressed[5])
        {
            // With a positive id the label's text goes to updateChatMessage; otherwise cursorX3 is
            // set to 2, which the bottom touch button below also does.
            if(backButton2.id > 0)
                updateChatMessage(backButton2.id, backButton2.text);
            else
                cursorX3 = 2;
        }
        // A press outside the rectangle given by panelX, 0, pageCount and columns closes the main
        // panel through enter(), but only with no side panel and no drag under way.
        if(equals(App.mainPanel) && App.sidePanel == null && App.pointerPressed && !App.isPointerIn(panelX, 0, pageCount, columns) && !dragging)
        {
            enter();
            return;
        }
        if(!busy)
        {
            ItemListPanel panel = this;
            // Tab switching is skipped while busy, while a sub-menu is active, or while dragging.
            if(panel.activeSubMenu == null || !panel.activeSubMenu.active)
                if(!panel.dragging)
                {
                    // The old tab is kept so the content is rebuilt only when the tab really
                    // changes.
                    int previousTab = panel.tabIndex;
                    if(App.keyPressed[6])
                    {
                        panel.tabIndex++;
                        // Wraps past the last tab: with 3 rows, index 2 goes to 0.
                        if(panel.tabIndex >= panel.currentRows.length)
                            panel.tabIndex = 0;
                        panel.selectedIndex = panel.itemEnabled[panel.tabIndex];
                        panel.cellIndices[panel.screenState] = panel.tabIndex;
                    }
                    if(App.keyPressed[4])
                    {
                        panel.tabIndex--;
                        if(panel.tabIndex < 0)
                            panel.tabIndex = panel.currentRows.length - 1;
                        panel.selectedIndex = panel.itemEnabled[panel.tabIndex];
                        panel.cellIndices[panel.screenState] = panel.tabIndex;
                    }
                    panel.hoverIndex = -1;
                    for(int j = 0; j < panel.currentRows.length; j++)
                    {
                        // Tab j covers x from contentTop + j * cellWidth with width cellWidth - 1,
                        // y 52 to 77. With contentTop 10 and cellWidth 40, tab 2 starts at x 90
                        // and ends at 128.
                        if(App.isPointerIn(panel.contentTop + j * panel.cellWidth, 52, panel.cellWidth - 1, 25))
                        {
                            panel.hoverIndex = j;
                            // Hovering only marks hoverIndex; a press is needed to select the tab.
                            if(!App.pointerPressed)
                                continue;
                            panel.tabIndex = j;
                            panel.cellIndices[panel.screenState] = j;
                            // The press is consumed so the list below does not also treat it as a
                            // tap.
                            App.pointerPressed = false;
                            panel.selectedIndex = panel.itemEnabled[panel.tabIndex];
                            // Tapping the tab that is already current, with cursorY2 at 0, scrolls
                            // back to the top and clears the selection in touch mode or selects
                            // row 0 with keys.
                            if(previousTab == panel.tabIndex && panel.cursorY2 == 0)
                            {
                                panel.scrollTarget = 0;
                                panel.selectedIndex = App.touchMode ? -1 : 0;
                            }
                            break;
                        }
                    }

                    if(previousTab != panel.tabIndex)
                    {
                        Audio.playClick();
                        // Each screenState maps tab indexes to the routine that fills the list;
                        // states without a case keep their content.
                        switch(panel.screenState)
                        {
                        case 0: // '\0'
                            if(panel.tabIndex == 0)
                                panel.listScroll = 0;
                            if(panel.tabIndex == 1)
                                panel.initInventoryList();
                            if(panel.tabIndex == 2)
                                panel.initTopMenu();
                            if(panel.tabIndex == 3)
                                if(panel.tabRows.length > 4)
                                {
                                    panel.onEnter();
                                } else
                                {
                                    panel.initMainMenu();
                                }
                            if(panel.tabIndex == 4)
                                panel.initMainMenu();
                            break;

                        case 1: // '\001'
                            panel.initItemList();
                            break;

                        case 2: // '\002'
                            if(panel.tabIndex == 0)
                                panel.initShopList();
                            if(panel.tabIndex == 1)
                                panel.initInventoryList();
                            break;

                        case 3: // '\003'
                            panel.initLocalList();
                            break;

                        case 12: // '\f'
                            if(panel.tabIndex == 0)
                                panel.refreshItemList();
                            if(panel.tabIndex == 1)
                                panel.initInventoryList();
                            break;

                        case 13: // '\r'
                            // In state 13, tab 0 shows the inventory on the main panel but the
                            // altEntries scroll list on the side panel.
                            if(panel.tabIndex == 0)
                                if(panel.equals(App.mainPanel))
                                    panel.initInventoryList();
                                else
                                if(panel.equals(App.sidePanel))
                                    panel.initScroll(false);
                            if(panel.tabIndex == 1)
                                panel.initScroll(true);
                            if(panel.tabIndex == 2)
                                panel.initScroll(false);
                            break;

                        case 21: // '\025'
                            if(panel.tabIndex == 0)
                                panel.initCombinedList();
                            if(panel.tabIndex == 1)
                                panel.initTextList();
                            if(panel.tabIndex == 2)
                                panel.initInventoryList();
                            break;

                        case 25: // '\031'
                            panel.resetScroll();
                            break;

                        case 4: // '\004'
                        case 5: // '\005'
                        case 6: // '\006'
                        case 7: // '\007'
                        case 8: // '\b'
                        case 9: // '\t'
                        case 10: // '\n'
                        case 11: // '\013'
                        case 14: // '\016'
                        case 15: // '\017'
                        case 16: // '\020'
                        case 17: // '\021'
                        case 18: // '\022'
                        case 19: // '\023'
                        case 20: // '\024'
                        case 22: // '\026'
                        case 23: // '\027'
                        case 24: // '\030'
                        default:
                            break;
                        }
                        // Set again after the rebuild because routines such as initScroll reset
                        // selectedIndex.
                        panel.selectedIndex = panel.itemEnabled[panel.tabIndex];
                    }
                }
        }
        switch(screenState)
        {
        case 0: // '\0'
            // State 0, tab 0 is a free-scrolling text list handled here instead of through
            // handleInput; it returns after clearing only the pointer, so key flags are not
            // cleared on this path.
            if(tabIndex == 0)
            {
                ItemListPanel panel = this;
                if(App.keyHeld[2])
                    panel.listScroll -= 5;
                if(App.keyHeld[8])
                    panel.listScroll += 5;
                if(panel.listScroll < 0)
                    panel.listScroll = 0;
                // Each line is 12 pixels and 60 pixels of the panel are not list area. With adSlot
                // 30 and height 200 the limit is 360 - 140 = 220; a short list gives a negative
                // value, which is clamped to 0.
                int maxListScroll = panel.adSlot * 12 - (panel.height - 60);
                if(maxListScroll < 0)
                    maxListScroll = 0;
                if(panel.listScroll > maxListScroll)
                    panel.listScroll = maxListScroll;
                if(panel.activeSubMenu != null)
                {
                    // With keys the sub-menu's offset follows listScroll; in touch mode the
                    // sub-menu keeps its own offset.
                    if(!App.touchMode)
                        panel.activeSubMenu.offset = panel.listScroll;
                    panel.activeSubMenu.update();
                }
                // bottom-centre touch button
                int buttonX = panel.originX + panel.width / 2 - 35;
                // The button is 70 by 30 pixels. Margin is 20 on screens taller than 300, else 15:
                // with originY 0 and height 320, buttonY is 320 - 20 - 15 = 285, so the button
                // spans y 285 to 315.
                int buttonMargin = App.screenHeight > 300 ? 20 : 15;
                int buttonY = (panel.originY + panel.height) - buttonMargin - 15;
                int pointerX = App.pointerX;
                int pointerY = App.pointerY;
                panel.activeSlot = -1;
                if(ItemListPanel.isTouchEnabled)
                {
                    MenuScreen.update();
                    // The button reacts only when touch is enabled, no menu screen is open, and no
                    // sub-menu is active.
                    if(!MenuScreen.isOpen() && pointerX >= buttonX && pointerX <= buttonX + 70)
                    {
                        if(pointerY >= buttonY && pointerY <= buttonY + 30 && (panel.activeSubMenu == null || !panel.activeSubMenu.active))
                        {
                            panel.activeSlot = 1;
                            if(App.pointerPressed)
                            {
                                Audio.playClick();
                                // A press sets cursorX3 to 2, the same effect as key 12 or 5 when
                                // the back label has no id.
                                panel.cursorX3 = 2;
                                App.consumePointer();
                            }
                        }
                    }
                }
                App.clearPointer();
                return;
            }
            if(tabIndex == 1)
                handleInput();
            if(tabIndex == 2)
                handleInput();
            if(tabIndex == 3)
            {
                // With exactly four tab rows this tab uses plain handleInput; with more, left and
                // right also cycle actionIndex after handleInput.
                if(tabRows.length == 4)
                {
                    handleInput();
                } else
                {
                    ItemListPanel panel = this;
                    panel.handleInput();
                    ItemListPanel current = panel;
                    if(current.sectionCounts != null)
                    {
                        if(App.keyPressed[4])
                        {
                            // The selected entry is fetched again on each press. Row 0 wraps over
                            // sectionCounts; rows above 1 wrap over that entry's entries only when
                            // canScroll is set; row 1 has no wrap.
                            current.itemEntry = current.getSelectedPlayer();
                            current.actionIndex--;
                            if(current.selectedIndex == 0 && current.actionIndex < 0)
                                current.actionIndex = current.sectionCounts.length - 1;
                            if(current.selectedIndex > 1 && current.canScroll && current.itemEntry.entries != null && current.actionIndex < 0)
                                current.actionIndex = current.itemEntry.entries.length - 1;
                        } else
                        if(App.keyPressed[6])
                        {
                            current.itemEntry = current.getSelectedPlayer();
                            current.actionIndex++;
                            if(current.selectedIndex == 0 && current.actionIndex > current.sectionCounts.length - 1)
                                current.actionIndex = 0;
                            if(current.selectedIndex > 1 && current.canScroll && current.itemEntry.entries != null && current.actionIndex > current.itemEntry.entries.length - 1)
                                current.actionIndex = 0;
                        }
                    }
                }
            }
            if(tabIndex == 4)
                handleInput();
            break;

        case 1: // '\001'
        case 17: // '\021'
        case 25: // '\031'
            handleInput();
            break;

        case 2: // '\002'
            handleInput();
            break;

        case 21: // '\025'
            if(tabIndex == 0)
                handleInput();
            if(tabIndex == 1)
                handleInput();
            if(tabIndex == 2)
                handleInput();
            break;

        case 3: // '\003'
        case 26: // '\032'
            handleInput();
            break;

        case 12: // '\f'
            ItemListPanel listView = this;
            if(tabIndex == 0)
            {
                listView.handleInput();
                // actionMode is reset every frame and becomes 1 only on a pointer release while
                // the selection is the row just past the last combine item (index equal to
                // size()).
                listView.actionMode = -1;
                if(listView.selectedIndex == listView.combineItems.size() && App.pointerReleased)
                {
                    App.pointerReleased = false;
                    listView.actionMode = 1;
                }
            }
            if(listView.tabIndex == 1)
                listView.handleInput();
            break;

        case 13: // '\r'
            ItemListPanel dialogView = this;
            if(tabIndex == 0)
            {
                // handleInput runs for tab 0 on either the main or the side panel.
                if(dialogView.equals(App.mainPanel))
                    dialogView.handleInput();
                if(dialogView.equals(App.sidePanel))
                    dialogView.handleInput();
            }
            if(dialogView.tabIndex == 1 || dialogView.tabIndex == 2)
                dialogView.handleInput();
            break;

        case 11: // '\013'
        case 14: // '\016'
        case 15: // '\017'
        case 16: // '\020'
            handleInput();
            break;

        case 7: // '\007'
            handleInput();
            break;

        case 18: // '\022'
            handleInput();
            break;

        // Map view: held keys move a highlight point 5 pixels per frame and recentre the camera on
        // it; a pointer drag pans the camera instead.
        case 4: // '\004'
            ItemListPanel mapView = this;
            if(App.keyHeld[2])
            {
                mapView.highlightY -= 5;
                // anchorY puts the highlight at the vertical centre: with originY 0, height 200
                // and highlightY 150 it is 150 - 100 = 50.
                mapView.anchorY = mapView.highlightY - (mapView.originY + mapView.height / 2);
                if(mapView.highlightY < mapView.originY)
                    mapView.highlightY = mapView.originY;
            }
            if(App.keyHeld[8])
            {
                mapView.highlightY += 5;
                mapView.anchorY = mapView.highlightY - (mapView.originY + mapView.height / 2);
                if(mapView.highlightY > mapView.originY + 200)
                    mapView.highlightY = mapView.originY + 200;
            }
            if(App.keyHeld[4])
            {
                // Horizontal position stays between 16 and 250, and cameraX = position - width / 2
                // keeps it centred.
                mapView.guildLevel -= 5;
                mapView.cameraX = mapView.guildLevel - mapView.width / 2;
                if(mapView.guildLevel < 16)
                    mapView.guildLevel = 16;
            }
            if(App.keyHeld[6])
            {
                mapView.guildLevel += 5;
                mapView.cameraX = mapView.guildLevel - mapView.width / 2;
                if(mapView.guildLevel > 250)
                    mapView.guildLevel = 250;
            }
            if(App.pointerDragged)
            {
                mapView.dragging = true;
                // The camera is saved on the first dragged frame, so the pan is measured from
                // where the drag began.
                if(!mapView.dragStarted)
                {
                    mapView.dragCameraX = mapView.cameraX;
                    mapView.dragStartY = mapView.anchorY;
                    mapView.dragStarted = true;
                }
                // The offset is start minus current, so the map follows the finger: a pointer
                // moved from x 100 to 80 adds 20 to cameraX.
                mapView.cameraX = mapView.dragCameraX + (App.pointerStartX - App.pointerX);
                mapView.anchorY = mapView.dragStartY + (App.pointerStartY - App.pointerY);
            }
            if(App.pointerPressed)
            {
                // A new press re-arms the drag snapshot and records the press point, also stored
                // in map coordinates in dragAnchorX and columnCount2.
                mapView.dragStarted = false;
                App.pointerStartX = App.pointerX;
                App.pointerStartY = App.pointerY;
                mapView.dragAnchorX = App.pointerStartX + mapView.cameraX;
                mapView.columnCount2 = App.pointerStartY + mapView.anchorY;
            }
            if(App.pointerReleased)
                mapView.dragging = false;
            // The camera is clamped after both key and drag moves, to 0..fingerDownCount across
            // and 0..columnCount down.
            if(mapView.cameraX < 0)
                mapView.cameraX = 0;
            if(mapView.cameraX > mapView.fingerDownCount)
                mapView.cameraX = mapView.fingerDownCount;
            if(mapView.anchorY < 0)
                mapView.anchorY = 0;
            if(mapView.anchorY > mapView.columnCount)
                mapView.anchorY = mapView.columnCount;
            // Returns after clearing only the pointer, like the state 0 text list.
            App.clearPointer();
            return;

        case 23: // '\027'
        case 24: // '\030'
            handleInput();
            break;

        case 9: // '\t'
        case 10: // '\n'
            handleInput();
            break;

        case 8: // '\b'
            handleInput();
            break;

        case 19: // '\023'
        case 20: // '\024'
            handleInput();
            break;

        case 5: // '\005'
        case 6: // '\006'
        case 22: // '\026'
        default:
            break;
        }
        // Every path that reaches here clears keys and pointer so that one press acts only once.
        App.clearKeys();
        App.clearPointer();
    }

    public final void initScroll(boolean flag) {
        // Three rows are added to the list size. With firstList holding 5 items there are 8 rows
        // of 24 pixels, 192 pixels; a height of 150 gives maxScroll 42, and a list that fits gives
        // 0.
        int i = (flag ? firstList.size() : altEntries.size()) + 3;
        itemCount = i;
        rowHeight = 24;
        // Touch mode starts with nothing selected (-1); key mode starts on row 0.
        selectedIndex = App.touchMode ? -1 : 0;
        maxScroll = itemCount * rowHeight - (height - 0);
        if(maxScroll < 0)
            maxScroll = 0;
        // The offset saved for this tab is restored at once, with no animation, then clamped into
        // 0..maxScroll.
        scrollTarget = savedScrolls[tabIndex];
        scrollOffset = scrollTarget;
        if(scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if(scrollOffset > maxScroll)
            scrollTarget = scrollOffset = maxScroll;
    }

    public final void openDialog(GameState parentState)
    {
        // State 13 takes its tab rows from hintTextRows; both item lists and amounts are emptied
        // before any content is built from them.
        screenState = 13;
        itemNames2[screenState] = hintTextRows;
        isLocked = false;
        disabled = false;
        needsRedraw = false;
        firstList.removeAllElements();
        altEntries.removeAllElements();
        amount = 0;
        altAmount = 0;
        // a wide enough screen shows a second panel beside this one
        if(App.screenWidth > 2 * maxItems)
        {
            (App.sidePanel = new ItemListPanel()).screenState = 13;
            // The side panel gets one row of tabs, starts on tab 1 and scrolls over altEntries,
            // while the main panel gets two rows of tabs. With maxItems 160 this happens only on
            // screens wider than 320 pixels.
            App.sidePanel.itemNames2[screenState] = new String[][] {
                Strings.sideTabs
            };
            App.sidePanel.initTab(1);
            App.sidePanel.initScroll(false);
            App.mainPanel.itemNames2[screenState] = new String[][] {
                Strings.mainTabs, Strings.extraTabs
            };
            // The side panel reports to the same parent state as this one.
            App.sidePanel.open();
            App.sidePanel.callback = parentState;
        }
        // Only the main panel is reset to tab 0; the content then follows the tab: inventory for
        // 0, firstList for 1, altEntries for 2.
        if(equals(App.mainPanel))
            initTab(0);
        if(tabIndex == 0)
            initInventoryList();
        if(tabIndex == 1)
            initScroll(true);
        if(tabIndex == 2)
            initScroll(false);
        callback = parentState;
    }

}
