package d;

import d.main.Game;
import javax.microedition.lcdui.Image;

/**
 * A tabbed menu panel. listType chooses the kind of list shown, and selectedIndex2 is the open
 * tab; the chosen tab is remembered per list type in itemSlots.
 */
public final class MenuScreen implements Renderable, Interactive {

    public boolean enabled;
    public int horizontalAlign;
    public int verticalAlign;
    public int selectedIndex;
    private int rowHeight;
    private int colWidth;
    public int scrollTarget;
    public int scrollOffset;
    private int maxScroll;
    private int[] tabScrollOffsets;
    private int selectedIndex5;
    public int attackIndex;
    private int dragOffsetX;
    private int dragOffsetY;
    private int frameTimer;
    private int mapMaxY;
    private int frameCounter;
    public static Image iconImage;
    private static Image cursorImage;
    public DialogPanel chatHandler;
    public EntryList combineItems = new EntryList("vItemCombine");
    private int pendingAttack;
    public int selectedIndex4;
    private boolean focused;
    public boolean visible;
    private boolean needsRedraw;
    public String attackTitle;
    public Dialog dialog;
    public static String defaultName;
    private static Image backgroundImage;
    private Button backButton2 = new Button(Strings.buttonText, 0);
    public int listType;
    public int selectedIndex2;
    public int firstItemY;
    private int[] itemSlots;
    private String[][] categoryNames;
    private int[] itemCounts3;
    public String[][] menuLabels;
    public String[] buttonLabels;
    public static int columnCount;
    private static String[][] commandLabels;
    private static String[][] mainLabels;
    private static String[][] extraLabels;
    public String[][][] labelSets;
    public int rowCount;
    private int[] itemFlags;
    private static int[] slotOffsets;
    private Listener currentList;
    public EntryList equipItems;
    public EntryList altItemList;
    public Button backButton;
    public static int bagLimit;
    public Player listener;
    private int cooldown;
    public int originX;
    public int originY;
    public int panelWidth;
    public int panelHeight;
    private int mode;
    private int messageStyle;
    public int selectedIndex3;
    private int columnWidth;
    private boolean autoSelect;
    public boolean editMode;
    private int chatMode;
    private int chatIndex;
    private boolean dragging;
    private int delayTicks;
    private int charWidth;
    private int dragBaseX;
    private int dragBaseY;
    private boolean dragLocked;
    private int buyMode;
    private int dragAnchorY;
    private int actionMode;
    private int displayMode;
    private int focusSlot;
    private Scroller activeMenu;
    private int bannerW;
    private int attackTarget;
    private int dragY;
    private int dirtyFlag;
    public static boolean finished;
    private boolean attackActive;
    private int messageHeight;
    private boolean attack;
    public boolean done;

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

        if (chatHandler == null || !chatHandler.shown) {
            if (attackActive) {
                return;
            }

            if (enabled) {
                if (backButton.isPressed()) {
                    backButton.handlePress();
                    return;
                }

                // In list type 4 this key resets the rows and indexes and stays on the screen. In
                // every other list type it leaves the screen.
                if (Game.keyPressed[13]) {
                    if (listType != 4) {
                        enterState();
                        return;
                    }

                    refreshRows();
                    selectedIndex5 = 0;
                    attackIndex = 0;
                }

                // These keys run the stored action of backButton2 when it has one. Otherwise they
                // only set a two-tick delay.
                if (Game.keyPressed[12] || Game.keyPressed[5]) {
                    if (backButton2.actionId > 0) {
                        layoutMessage(backButton2.actionId, backButton2.actionData);
                    } else {
                        delayTicks = 2;
                    }
                }

                // A tap outside the area given here closes the main menu. This applies only when
                // no partner menu is open and no drag is in progress, so that ending a drag does
                // not close it.
                if ((this.equals(Game.mainMenu) && Game.partnerMenu == null && Game.pointerPressed) && !Game.isPointerIn(horizontalAlign, 0, verticalAlign, selectedIndex)
                        && !dragging) {
                    enterState();
                    return;
                }

                int oldIndex;
                int i1;
                // Tab switching is skipped when autoSelect is set and while this menu or its
                // scroller is being dragged, so a drag never changes tab.
                if (!autoSelect) {
                    MenuScreen menu = this;
                    if (activeMenu == null || !menu.activeMenu.dragging) {
                        if (!menu.dragging) {
                            oldIndex = menu.selectedIndex2;
                            if (Game.keyPressed[6]) {
                                menu.selectedIndex2++;
                                if (menu.selectedIndex2 >= menu.categoryNames.length) {
                                    menu.selectedIndex2 = 0;
                                }

                                // Each tab starts on the row recorded for it in itemFlags, and the
                                // tab is saved per list type.
                                menu.selectedIndex3 = menu.itemFlags[menu.selectedIndex2];
                                menu.itemSlots[menu.listType] = menu.selectedIndex2;
                            }

                            if (Game.keyPressed[4]) {
                                menu.selectedIndex2--;
                                if (menu.selectedIndex2 < 0) {
                                    menu.selectedIndex2 = menu.categoryNames.length - 1;
                                }

                                menu.selectedIndex3 = menu.itemFlags[menu.selectedIndex2];
                                menu.itemSlots[menu.listType] = menu.selectedIndex2;
                            }

                            // tabs are laid out in a row at y 52, one colWidth apart
                            menu.focusSlot = -1;
                            for (i1 = 0; i1 < menu.categoryNames.length; i1++) {
                                // The hit width is colWidth - 1, so neighbouring tabs never both
                                // match the same pointer position.
                                if (Game.isPointerIn(menu.firstItemY + i1 * menu.colWidth, 52, menu.colWidth - 1, 25)) {
                                    menu.focusSlot = i1;
                                    if (Game.pointerPressed) {
                                        menu.selectedIndex2 = i1;
                                        menu.itemSlots[menu.listType] = i1;
                                        // The press is consumed here so later handlers this frame
                                        // do not treat it as a tap on the list.
                                        Game.pointerPressed = false;
                                        menu.selectedIndex3 = menu.itemFlags[menu.selectedIndex2];
                                        // Tapping the tab that is already open, while charWidth is
                                        // 0, returns to the top of the list. On touch devices the
                                        // row selection is cleared to -1, otherwise it goes to 0.
                                        if (oldIndex == menu.selectedIndex2 && menu.charWidth == 0) {
                                            menu.scrollTarget = 0;
                                            menu.selectedIndex3 = Game.touchEnabled ? -1 : 0;
                                        }
                                        // Only the first matching tab takes the press.
                                        break;
                                    }
                                }
                            }

                            // A tab change plays a click and rebuilds the contents for the new tab
                            // of the current list type.
                            if (oldIndex != menu.selectedIndex2) {
                                AudioControl.playClick();
                                switch (menu.listType) {
                                    case 0:
                                        if (menu.selectedIndex2 == 0) {
                                            menu.frameCounter = 0;
                                        }

                                        if (menu.selectedIndex2 == 1) {
                                            menu.recalcLayout();
                                        }

                                        if (menu.selectedIndex2 == 2) {
                                            menu.initSkillMenu();
                                        }

                                        if (menu.selectedIndex2 == 3) {
                                            // Tab 3 enters a submenu only when there are more than
                                            // four label groups.
                                            if ((menu.menuLabels.length) > 4) {
                                                menu.enterMenu();
                                            } else {
                                                menu.initMainMenu();
                                            }
                                        }

                                        if (menu.selectedIndex2 == 4) {
                                            menu.initMainMenu();
                                        }
                                        break;
                                    case 1:
                                        menu.initShopMenu();
                                        break;
                                    case 2:
                                        if (menu.selectedIndex2 == 0) {
                                            menu.initSlotMenu();
                                        }

                                        if (menu.selectedIndex2 == 1) {
                                            menu.recalcLayout();
                                        }
                                        break;
                                    case 3:
                                        menu.initBagMenu();
                                        break;
                                    case 12:
                                        if (menu.selectedIndex2 == 0) {
                                            menu.refreshItemCombine();
                                        }

                                        if (menu.selectedIndex2 == 1) {
                                            menu.recalcLayout();
                                        }
                                        break;
                                    case 13:
                                        if (menu.selectedIndex2 == 0) {
                                            if (menu.equals(Game.mainMenu)) {
                                                menu.recalcLayout();
                                            } else if (menu.equals(Game.partnerMenu)) {
                                                menu.layoutRows(false);
                                            }
                                        }

                                        if (menu.selectedIndex2 == 1) {
                                            menu.layoutRows(true);
                                        }

                                        if (menu.selectedIndex2 == 2) {
                                            menu.layoutRows(false);
                                        }
                                        break;
                                    case 21:
                                        if (menu.selectedIndex2 == 0) {
                                            menu.initEquipMenu();
                                        }

                                        if (menu.selectedIndex2 == 1) {
                                            menu.initItemList();
                                        }

                                        if (menu.selectedIndex2 == 2) {
                                            menu.recalcLayout();
                                        }
                                        break;
                                    case 25:
                                        menu.loadHelpMenu();
                                        break;
                                    default:
                                        break;
                                }

                                // The rebuild calls above may reset selectedIndex3 (layoutRows
                                // does), so the new tab's starting row from itemFlags is applied
                                // again after them.
                                menu.selectedIndex3 = menu.itemFlags[menu.selectedIndex2];
                            }
                        }
                    }
                }

                switch (listType) {
                    case 0:
                        if (selectedIndex2 == 0) {
                            MenuScreen menu = this;
                            if (Game.keyHeld[2]) {
                                menu.frameCounter -= 5;
                            }

                            if (Game.keyHeld[8]) {
                                menu.frameCounter += 5;
                            }

                            if (menu.frameCounter < 0) {
                                menu.frameCounter = 0;
                            }

                            int l;
                            // Scroll limit is bannerW times 12 minus the panel height less 60,
                            // never below zero. For example, bannerW 20 and panelHeight 200 give
                            // 240 - 140 = 100.
                            if ((l = menu.bannerW * 12 - (menu.panelHeight - 60)) < 0) {
                                l = 0;
                            }

                            if (menu.frameCounter > l) {
                                menu.frameCounter = l;
                            }

                            // Key scrolling drives the scroller only without touch. On touch
                            // devices the scroller keeps its own offset.
                            if (activeMenu != null) {
                                if (!Game.touchEnabled) {
                                    activeMenu.offset = menu.frameCounter;
                                }

                                activeMenu.update();
                            }

                            // button of 70x30 centred at the bottom of the panel
                            int i2 = menu.originX + menu.panelWidth / 2 - 35;
                            // The bottom margin is 20 on screens taller than 300 and 15 otherwise.
                            int bottomOffset = Game.screenHeight > 300 ? 20 : 15;
                            // For example, with originX 0, panelWidth 240, originY 0, panelHeight
                            // 240 and a 320-high screen, the button spans x 85..155 and y
                            // 205..235.
                            int i3 = menu.originY + menu.panelHeight - bottomOffset - 15;
                            int i4 = Game.pointerX;
                            int i5 = Game.pointerY;
                            menu.displayMode = -1;
                            // The button reacts only once finished is set, assets are idle and the
                            // scroller is not being dragged.
                            if (finished) {
                                Assets.update();
                                if (!Assets.isBusy() && i4 >= i2 && i4 <= i2 + 70 && i5 >= i3
                                        && i5 <= i3 + 30 && (activeMenu == null || !menu.activeMenu.dragging)) {
                                    menu.displayMode = 1;
                                    if (Game.pointerPressed) {
                                        AudioControl.playClick();
                                        menu.delayTicks = 2;
                                        Game.commitAction();
                                    }
                                }
                            }

                            // This path returns before the shared clearKeys below, so only the
                            // pointer is cleared here and key flags are left set.
                            Game.clearPointer();
                            return;
                        }

                        if (selectedIndex2 == 1) {
                            handleInput();
                        }

                        if (selectedIndex2 == 2) {
                            handleInput();
                        }

                        if (selectedIndex2 == 3) {
                            // With exactly four label groups, tab 3 takes plain list input.
                            // Otherwise, left and right also move a column index.
                            if (menuLabels.length == 4) {
                                handleInput();
                            } else {
                                MenuScreen menu = this;
                                handleInput();
                                MenuScreen screen = menu;
                                if (menu.itemCounts3 != null) {
                                    if (Game.keyPressed[4]) {
                                        screen.currentList = screen.getSelectedPage();
                                        --screen.columnWidth;
                                        // The column wraps across itemCounts3 when row 0 is
                                        // selected, or across the current page's entries in edit
                                        // mode when the row is above 1. In any other case it is
                                        // not wrapped.
                                        if (screen.selectedIndex3 == 0 && screen.columnWidth < 0) {
                                            screen.columnWidth = screen.itemCounts3.length - 1;
                                        }

                                        if (screen.selectedIndex3 > 1 && screen.editMode) {
                                            if (screen.currentList.entries != null) {
                                                if (screen.columnWidth < 0) {
                                                    screen.columnWidth = screen.currentList.entries.length - 1;
                                                }
                                            }
                                        }
                                    } else if (Game.keyPressed[6]) {
                                        screen.currentList = screen.getSelectedPage();
                                        ++screen.columnWidth;
                                        if (screen.selectedIndex3 == 0) {
                                            if (screen.columnWidth > screen.itemCounts3.length - 1) {
                                                screen.columnWidth = 0;
                                            }
                                        }

                                        if (screen.selectedIndex3 > 1 && screen.editMode) {
                                            if (screen.currentList.entries != null) {
                                                if (screen.columnWidth > screen.currentList.entries.length - 1) {
                                                    screen.columnWidth = 0;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (selectedIndex2 == 4) {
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
                        MenuScreen menu = this;
                        if (Game.keyHeld[2]) {
                            menu.dirtyFlag -= 5;
                            // The offset from the panel centre is taken before clamping. The final
                            // clamps below still keep it inside the map.
                            menu.dragOffsetY = menu.dirtyFlag - (menu.originY + menu.panelHeight / 2);
                            if (menu.dirtyFlag < menu.originY) {
                                menu.dirtyFlag = menu.originY;
                            }
                        }

                        if (Game.keyHeld[8]) {
                            menu.dirtyFlag += 5;
                            menu.dragOffsetY = menu.dirtyFlag - (menu.originY + menu.panelHeight / 2);
                            if (menu.dirtyFlag > menu.originY + 200) {
                                menu.dirtyFlag = menu.originY + 200;
                            }
                        }

                        if (Game.keyHeld[4]) {
                            // Horizontal key panning keeps dragY between 16 and 250.
                            menu.dragY -= 5;
                            menu.dragOffsetX = menu.dragY - menu.panelWidth / 2;
                            if (menu.dragY < 16) {
                                menu.dragY = 16;
                            }
                        }

                        if (Game.keyHeld[6]) {
                            menu.dragY += 5;
                            menu.dragOffsetX = menu.dragY - menu.panelWidth / 2;
                            if (menu.dragY > 250) {
                                menu.dragY = 250;
                            }
                        }

                        if (Game.pointerDragged) {
                            menu.dragging = true;
                            if (!menu.dragLocked) {
                                menu.dragBaseX = menu.dragOffsetX;
                                menu.dragBaseY = menu.dragOffsetY;
                                menu.dragLocked = true;
                            }

                            // The view follows the finger in the opposite direction: the offset is
                            // the snapshot taken on the first dragged frame plus how far the
                            // pointer has moved back from where it went down. For example, base
                            // 40, start x 100 and pointer x 70 give offset 70.
                            menu.dragOffsetX = menu.dragBaseX + (Game.dragStartX - Game.pointerX);
                            menu.dragOffsetY = menu.dragBaseY + (Game.dragStartY - Game.pointerY);
                        }

                        // A new press unlocks the snapshot, so the next drag starts from the
                        // current offsets. It also records the press position in map coordinates.
                        if (Game.pointerPressed) {
                            menu.dragLocked = false;
                            Game.dragStartX = Game.pointerX;
                            Game.dragStartY = Game.pointerY;
                            menu.buyMode = Game.dragStartX + menu.dragOffsetX;
                            menu.dragAnchorY = Game.dragStartY + menu.dragOffsetY;
                        }

                        if (Game.pointerReleased) {
                            menu.dragging = false;
                        }

                        // Whichever of keys or drag moved the view, the offsets end up within
                        // 0..frameTimer and 0..mapMaxY.
                        if (menu.dragOffsetX < 0) {
                            menu.dragOffsetX = 0;
                        }

                        if (menu.dragOffsetX > menu.frameTimer) {
                            menu.dragOffsetX = menu.frameTimer;
                        }

                        if (menu.dragOffsetY < 0) {
                            menu.dragOffsetY = 0;
                        }

                        if (menu.dragOffsetY > menu.mapMaxY) {
                            menu.dragOffsetY = menu.mapMaxY;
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
                        MenuScreen menu = this;
                        if (selectedIndex2 == 0) {
                            menu.handleInput();
                            menu.actionMode = -1;
                            // A row index equal to the entry count is the row after the last
                            // combine entry. Releasing the pointer there sets actionMode to 1 and
                            // consumes the release. Every other frame it is -1.
                            if (menu.selectedIndex3 == menu.combineItems.size() && Game.pointerReleased) {
                                Game.pointerReleased = false;
                                menu.actionMode = 1;
                            }
                        }

                        if (menu.selectedIndex2 == 1) {
                            menu.handleInput();
                        }
                        break;
                    }
                    case 13: {
                        MenuScreen menu = this;
                        if (selectedIndex2 == 0) {
                            if (menu.equals(Game.mainMenu)) {
                                menu.handleInput();
                            }

                            if (menu.equals(Game.partnerMenu)) {
                                menu.handleInput();
                            }
                        }

                        if ((menu.selectedIndex2 == 1 || menu.selectedIndex2 == 2)) {
                            menu.handleInput();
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
                        if (selectedIndex2 == 0) {
                            handleInput();
                        }

                        if (selectedIndex2 == 1) {
                            handleInput();
                        }

                        if (selectedIndex2 == 2) {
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

                Game.clearKeys();
                Game.clearPointer();
            }
        } else {
            DialogPanel form;
            if ((form = chatHandler).leftCommand != null && (Game.keyPressed[12] || SoftKeyScreen.isKeyTriggered(form.leftCommand))) {
                form.leftCommand.execute();
            }

            if (form.rightCommand != null && (Game.keyPressed[13] || SoftKeyScreen.isKeyTriggered(form.rightCommand))) {
                form.rightCommand.execute();
            }

            if (DialogPanel.list != null) {
                if (Game.touchEnabled) {
                    DialogPanel.list.update();
                    // On touch devices the list's touched row replaces the highlight each frame
                    // before key input is applied.
                    form.highlighted = DialogPanel.list.touchedIndex;
                }

                if (Game.keyPressed[2]) {
                    Game.keyPressed[2] = false;
                    form.highlighted--;
                    if (form.highlighted < 0) {
                        form.highlighted = form.itemCount - 1;
                    }

                    // Wrapping up from the first item goes to the last one. The list then scrolls
                    // so the highlighted row's top is at its index times the row height.
                    DialogPanel.list.scrollTo(form.highlighted * DialogPanel.list.rowHeight);
                }

                if (Game.keyPressed[8]) {
                    Game.keyPressed[8] = false;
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
                Game.clearKeys();
                Game.clearPointer();
            }
        }

    }

    /**
     * Lays out tab 1 (equipItems) or tab 2 (altItemList) with three rows added after the entries.
     */
    public final void layoutRows(boolean showEquip) {
        // three extra rows besides the list entries
        rowCount = showEquip ? equipItems.size() + 3 : altItemList.size() + 3;
        rowHeight = 24;
        selectedIndex3 = Game.touchEnabled ? -1 : 0;
        // Rows are 24 pixels high. For example, 10 entries give 13 rows, or 312 pixels, so a
        // 200-high panel allows 112 pixels of scroll.
        maxScroll = rowCount * rowHeight - panelHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // Restores the scroll position saved for the current tab, then forces it into
        // 0..maxScroll. This assumes tabScrollOffsets has a slot for selectedIndex2.
        scrollOffset = scrollTarget = tabScrollOffsets[selectedIndex2];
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
        focused = false;
        visible = false;
        equipItems.removeAllElements();
        altItemList.removeAllElements();
        pendingAttack = 0;
        selectedIndex4 = 0;
        // a second menu is opened for the other side
        if (Game.screenWidth > 2 * bagLimit) {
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

        if (selectedIndex2 == 0) {
            recalcLayout();
        }

        if (selectedIndex2 == 1) {
            layoutRows(true);
        }

        if (selectedIndex2 == 2) {
            layoutRows(false);
        }

        // The listener is set only after the layout is built.
        listener = player;
    }

}
