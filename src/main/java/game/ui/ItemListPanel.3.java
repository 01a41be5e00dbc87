/*
 * Runs a tabbed, scrollable list menu whose content and input handling depend on menuType and the
 * selected tab. Each update() call reads the shared key and pointer state in GameCanvas. It routes
 * that input to a visible popup Cursor list if there is one, and otherwise to soft-key actions,
 * tab switching and a per-menu-type handler, most of which delegate to handleInput. On a tab
 * change it rebuilds the panel through a setup method chosen by menuType and tab. setupItems sizes
 * the item list and restores that tab's saved scroll. show() configures the equipment view
 * (menuType 13) and, on wide screens, first creates a companion GameCanvas.subPanel.
 */
package game.ui;

import javax.microedition.lcdui.Image;

import game.ui.main.GameCanvas;

/**
 * Reacts to value changes and clicks; GameCanvas.mainPanel and GameCanvas.subPanel each hold one
 * instance.
 */
public final class ItemListPanel implements ValueListener, Clickable {
    /**
     * Unless this is set, update() returns before doing any tab or list input.
     */
    public boolean dirty;
    public int anchorX;
    public int boxWidth;
    public int panelHeight;
    /**
     * Row height of the item list; setupItems sets it to 24 before computing maxScroll.
     */
    private int columnWidth;
    /**
     * Width of one tab in the tab strip, used by the pointer hit test in update().
     */
    private int columnWidth2;
    public int scrollOffset;
    public int scrollOffset2;
    /**
     * Largest allowed scroll offset of the item list, never below 0 after setupItems.
     */
    private int maxScroll;
    /**
     * Saved scroll offset per tab, indexed by selectedIndex and restored by setupItems.
     */
    private int[] savedScrolls;
    private int holdTicks;
    public int holdStep;
    private int dragX;
    private int dragY;
    /**
     * clampX and clampY are the upper bounds that update() applies to dragX and dragY in menuType
     * 4; the lower bound is 0.
     */
    private int clampX;
    private int clampY;
    /**
     * In menuType 0, tab 0 this acts as the vertical text scroll offset, kept between 0 and the
     * content overflow.
     */
    private int blinkTimer;
    public static Image combineIcon;
    private static Image backgroundImage;
    public Cursor canvas;
    public ItemList combineItems = new ItemList("vItemCombine");
    private int cursorPos;
    public int cursorPos2;
    private boolean canRequest;
    public boolean autoScroll;
    private boolean locked;
    public String caption;
    public DetailEntry detailEntry;
    public static String titleText;
    private static Image blinkIcon;
    /**
     * Text entered in this entry is broadcast when the left soft key is pressed and its length is
     * non-zero.
     */
    private LabelEntry scrollBar = new LabelEntry(Strings.chatLabel, 0);
    public int menuType;
    public int selectedIndex;
    public int tabOriginX;
    /**
     * Remembers the selected tab for each menuType, indexed by menuType.
     */
    private int[] itemLevels;
    /**
     * Its length is the tab count; tab navigation wraps within 0 to length minus 1.
     */
    private String[][] categories;
    private int[] currentGroupTexts;
    public String[][] itemLabels;
    public String[] menuLabels;
    public static int emptyCount;
    private static String[][] cachedLabels;
    private static String[][] menuEntriesE;
    private static String[][] helpTexts;
    public String[][][] itemTexts;
    public int itemCount;
    /**
     * Selection to restore in each tab, copied into selectedIndex2 whenever the tab changes.
     */
    private int[] itemStates;
    private static int[] cachedColors;
    private BoardInfo currentEntry;
    public ItemList equipItems;
    public ItemList altList2;
    public LabelEntry backButton;
    public static int maxItemCount;
    public CharacterSlot detailPlayer;
    private int itemHeight;
    public int originX;
    public int originY;
    public int width;
    public int height;
    private int textScroll;
    private int barValue;
    public int selectedIndex2;
    /**
     * Index cycled by left and right in menuType 0, tab 3, wrapping over the group texts or the
     * selected entry's options.
     */
    private int action;
    /**
     * While true, update() skips tab switching entirely.
     */
    private boolean hasSubmenu;
    public boolean expanded;
    private int chatIndex;
    private int chatIndex2;
    /**
     * Set while a drag is under way in menuType 4; it blocks tab switching and the tap-outside
     * close until the pointer is released.
     */
    private boolean confirmed;
    /**
     * Set to 2 both by the left soft key with empty chat text and by tapping the button in
     * menuType 0, tab 0.
     */
    private int inertiaFrames;
    /**
     * A tap on the already selected tab resets its scroll only while this is 0.
     */
    private int cooldown;
    private int dragSavedX;
    private int lastDrawY;
    private boolean dragging;
    private int dragStartX;
    private int dragStartY;
    private int dragMaxY;
    private int buttonHover;
    /**
     * Index of the tab under the pointer, or -1 when the pointer is over none.
     */
    private int hoveredTab;
    private ScrollPanel scrollState;
    private int lineCount;
    private int layoutMode;
    /**
     * Horizontal view position in menuType 4, held between 16 and 250 by the key handling.
     */
    private int playerX;
    /**
     * Vertical view position in menuType 4, held between originY and originY + 200.
     */
    private int animFrame;
    public static boolean connected;
    /**
     * When true, update() returns before any panel input is handled.
     */
    private boolean loaded;
    private int animTicks;
    private boolean suspended;
    public boolean needsRedraw;

    /**
     * Handles one round of input for this panel. It leaves the shared key and pointer state
     * cleared on most paths so later consumers do not see the same presses; some early returns
     * skip that clearing.
     */
    public final void update() {
        // All panels, including subPanel, wait on the main panel's redraw flag.
        if (!GameCanvas.mainPanel.needsRedraw) {
            return;
        }
        if (App.paused) {
            return;
        }
        // A visible popup cursor takes all input. The method returns after serving it, so tabs and
        // lists do not react underneath.
        if (this.canvas != null && this.canvas.visible) {
            final Cursor canvas = this.canvas;
            // Each popup command runs on its soft key, or on a touch of its button in the command
            // bar.
            if (canvas.leftCommand != null && (GameCanvas.keyPressed[12] || CommandBar.isPressed(canvas.leftCommand))) {
                canvas.leftCommand.execute();
            }
            if (canvas.rightCommand != null && (GameCanvas.keyPressed[13] || CommandBar.isPressed(canvas.rightCommand))) {
                canvas.rightCommand.execute();
            }
            // The list is static and shared by every Cursor; without one, only the soft keys are
            // checked and input is not cleared here.
            if (Cursor.list != null) {
                // In touch mode the list itself tracks the touched row, and the cursor just copies
                // it.
                if (GameCanvas.touchMode) {
                    Cursor.list.update();
                    canvas.selection = Cursor.list.selectedRow;
                }
                // Moving up past the first row wraps to the last: with rowCount 5, selection 0
                // becomes -1 and then 4. The list then scrolls to 4 * rowHeight.
                if (GameCanvas.keyPressed[2]) {
                    // The key is cleared at once so the same press is not handled again this
                    // round.
                    GameCanvas.keyPressed[2] = false;
                    final Cursor cursor = canvas;
                    --cursor.selection;
                    if (canvas.selection < 0) {
                        canvas.selection = canvas.rowCount - 1;
                    }
                    Cursor.list.scrollTo(canvas.selection * Cursor.list.rowHeight);
                }
                if (GameCanvas.keyPressed[8]) {
                    GameCanvas.keyPressed[8] = false;
                    final Cursor cursor2 = canvas;
                    ++cursor2.selection;
                    if (canvas.selection > canvas.rowCount - 1) {
                        canvas.selection = 0;
                    }
                    Cursor.list.scrollTo(canvas.selection * Cursor.list.rowHeight);
                }
                // A selection of -1 means no row is selected, so only real rows are remembered.
                if (canvas.selection != -1) {
                    canvas.lastSelection = canvas.selection;
                }
                GameCanvas.clearKeys();
                GameCanvas.clearPointer();
            }
            return;
        }
        if (this.loaded) {
            return;
        }
        if (!this.dirty) {
            return;
        }
        // An active back button takes all input until it finishes.
        if (this.backButton.isActive()) {
            this.backButton.update();
            return;
        }
        // The right soft key normally leaves this state. In menuType 4 it instead advances the
        // phase, zeroes the hold counters and lets input handling continue.
        if (GameCanvas.keyPressed[13]) {
            if (this.menuType != 4) {
                this.switchState();
                return;
            }
            this.updatePhase();
            this.holdTicks = 0;
            this.holdStep = 0;
        }
        // The left soft key (or key 5) sends the typed chat text when there is some. Otherwise it
        // sets inertiaFrames to 2.
        if (GameCanvas.keyPressed[12] || GameCanvas.keyPressed[5]) {
            if (this.scrollBar.length > 0) {
                this.broadcastChat(this.scrollBar.length, this.scrollBar.text);
            }
            else {
                this.inertiaFrames = 2;
            }
        }
        // a tap outside the main panel closes it
        if (this.equals(GameCanvas.mainPanel) && GameCanvas.subPanel == null && GameCanvas.pointerPressed && !GameCanvas.isPointerIn(this.anchorX, 0, this.boxWidth, this.panelHeight) && !this.confirmed) {
            // This return skips the final key and pointer clearing below.
            this.switchState();
            return;
        }
        if (!this.hasSubmenu) {
            final ItemListPanel panel = this;
            // Tabs cannot change while a scroll panel is being dragged or a menuType 4 drag is
            // confirmed.
            if ((panel.scrollState == null || !panel.scrollState.dragging) && !panel.confirmed) {
                // The index before any change is kept to detect a tab switch and to spot a re-tap
                // of the same tab.
                final int prevIndex = panel.selectedIndex;
                if (GameCanvas.keyPressed[6]) {
                    ++panel.selectedIndex;
                    // Right wraps from the last tab back to tab 0.
                    if (panel.selectedIndex >= panel.categories.length) {
                        panel.selectedIndex = 0;
                    }
                    // The new tab's remembered selection is restored, and the tab choice is stored
                    // per menuType for later visits.
                    panel.selectedIndex2 = panel.itemStates[panel.selectedIndex];
                    panel.itemLevels[panel.menuType] = panel.selectedIndex;
                }
                if (GameCanvas.keyPressed[4]) {
                    --panel.selectedIndex;
                    if (panel.selectedIndex < 0) {
                        panel.selectedIndex = panel.categories.length - 1;
                    }
                    panel.selectedIndex2 = panel.itemStates[panel.selectedIndex];
                    panel.itemLevels[panel.menuType] = panel.selectedIndex;
                }
                // hit test on the tab strip
                panel.hoveredTab = -1;
                for (int i = 0; i < panel.categories.length; ++i) {
                    // Tab i starts at tabOriginX + i * columnWidth2 and is one pixel narrower than
                    // the step, leaving a gap; the strip sits at y 52 and is 25 high. With
                    // tabOriginX 10 and columnWidth2 40, tab 2 covers x 90 to 128.
                    if (GameCanvas.isPointerIn(panel.tabOriginX + i * panel.columnWidth2, 52, panel.columnWidth2 - 1, 25)) {
                        panel.hoveredTab = i;
                        if (GameCanvas.pointerPressed) {
                            panel.selectedIndex = i;
                            panel.itemLevels[panel.menuType] = i;
                            // The press is consumed so the list below does not also treat it as a
                            // tap.
                            GameCanvas.pointerPressed = false;
                            panel.selectedIndex2 = panel.itemStates[panel.selectedIndex];
                            // Tapping the tab that is already open, while cooldown is 0, scrolls
                            // to the top and clears the selection: -1 in touch mode, the first row
                            // otherwise.
                            if (prevIndex == panel.selectedIndex && panel.cooldown == 0) {
                                panel.scrollOffset = 0;
                                panel.selectedIndex2 = (GameCanvas.touchMode ? -1 : 0);
                            }
                            break;
                        }
                    }
                }
                // Only a real tab change plays the click and rebuilds content, using the setup
                // method for the current menuType and tab.
                if (prevIndex != panel.selectedIndex) {
                    Feedback.playClick();
                    switch (panel.menuType) {
                        case 0: {
                            if (panel.selectedIndex == 0) {
                                panel.blinkTimer = 0;
                            }
                            if (panel.selectedIndex == 1) {
                                panel.setupSkillMenu();
                            }
                            if (panel.selectedIndex == 2) {
                                panel.setupWideMenu();
                            }
                            if (panel.selectedIndex == 3) {
                                // In menuType 0, tab 3 opens through enter() when there are more
                                // than four label groups, and through the main menu setup
                                // otherwise.
                                if (panel.itemLabels.length > 4) {
                                    panel.enter();
                                }
                                else {
                                    panel.setupMainMenu();
                                }
                            }
                            if (panel.selectedIndex == 4) {
                                panel.setupMainMenu();
                                break;
                            }
                            break;
                        }
                        case 1: {
                            panel.setupTabMenu();
                            break;
                        }
                        case 2: {
                            if (panel.selectedIndex == 0) {
                                panel.setupStatsMenu();
                            }
                            if (panel.selectedIndex == 1) {
                                panel.setupSkillMenu();
                                break;
                            }
                            break;
                        }
                        case 3: {
                            panel.setupSimpleMenu();
                            break;
                        }
                        case 12: {
                            if (panel.selectedIndex == 0) {
                                panel.setupPartyMenu();
                            }
                            if (panel.selectedIndex == 1) {
                                panel.setupSkillMenu();
                                break;
                            }
                            break;
                        }
                        case 13: {
                            if (panel.selectedIndex == 0) {
                                // In the equipment view, tab 0 shows skills on the main panel but
                                // the item list on the side panel.
                                if (panel.equals(GameCanvas.mainPanel)) {
                                    panel.setupSkillMenu();
                                }
                                else if (panel.equals(GameCanvas.subPanel)) {
                                    panel.setupItems(false);
                                }
                            }
                            if (panel.selectedIndex == 1) {
                                panel.setupItems(true);
                            }
                            if (panel.selectedIndex == 2) {
                                panel.setupItems(false);
                                break;
                            }
                            break;
                        }
                        case 21: {
                            if (panel.selectedIndex == 0) {
                                panel.setupMemberMenu();
                            }
                            if (panel.selectedIndex == 1) {
                                panel.resetScrollForItems();
                            }
                            if (panel.selectedIndex == 2) {
                                panel.setupSkillMenu();
                                break;
                            }
                            break;
                        }
                        case 25: {
                            panel.loadCharacterList();
                            break;
                        }
                    }
                    // This is applied again after setup because setup methods such as setupItems
                    // reset selectedIndex2.
                    panel.selectedIndex2 = panel.itemStates[panel.selectedIndex];
                }
            }
        }
        // Per-type input handling runs after any tab change, so it acts on the new tab's content.
        switch (this.menuType) {
            case 4: {
                final ItemListPanel panel = this;
                // Held direction keys move the view 5 pixels per round. dragY is the offset of
                // animFrame from the panel's vertical middle: with originY 20, height 100 and
                // animFrame 75, dragY is 75 - 70 = 5.
                if (GameCanvas.keyHeld[2]) {
                    panel.animFrame -= 5;
                    panel.dragY = panel.animFrame - (panel.originY + panel.height / 2);
                    if (panel.animFrame < panel.originY) {
                        panel.animFrame = panel.originY;
                    }
                }
                if (GameCanvas.keyHeld[8]) {
                    panel.animFrame += 5;
                    panel.dragY = panel.animFrame - (panel.originY + panel.height / 2);
                    if (panel.animFrame > panel.originY + 200) {
                        panel.animFrame = panel.originY + 200;
                    }
                }
                if (GameCanvas.keyHeld[4]) {
                    panel.playerX -= 5;
                    panel.dragX = panel.playerX - panel.width / 2;
                    if (panel.playerX < 16) {
                        panel.playerX = 16;
                    }
                }
                if (GameCanvas.keyHeld[6]) {
                    panel.playerX += 5;
                    panel.dragX = panel.playerX - panel.width / 2;
                    if (panel.playerX > 250) {
                        panel.playerX = 250;
                    }
                }
                // The first drag event saves the current offsets, and later events add the
                // distance from the drag origin in the opposite direction. With a saved dragX of
                // 30, origin x 100 and pointer x 80, dragX becomes 30 + 20 = 50.
                if (GameCanvas.pointerDragged) {
                    panel.confirmed = true;
                    if (!panel.dragging) {
                        panel.dragSavedX = panel.dragX;
                        panel.lastDrawY = panel.dragY;
                        panel.dragging = true;
                    }
                    panel.dragX = panel.dragSavedX + (GameCanvas.dragOriginX - GameCanvas.pointerX);
                    panel.dragY = panel.lastDrawY + (GameCanvas.dragOriginY - GameCanvas.pointerY);
                }
                // A fresh press ends the previous drag and sets a new origin, so the next drag
                // starts from the offsets at that moment.
                if (GameCanvas.pointerPressed) {
                    panel.dragging = false;
                    GameCanvas.dragOriginX = GameCanvas.pointerX;
                    GameCanvas.dragOriginY = GameCanvas.pointerY;
                    panel.dragStartX = GameCanvas.dragOriginX + panel.dragX;
                    panel.dragStartY = GameCanvas.dragOriginY + panel.dragY;
                }
                // Releasing the pointer lets tab switching and the tap-outside close work again.
                if (GameCanvas.pointerReleased) {
                    panel.confirmed = false;
                }
                // Key and drag moves can both go past the limits, so dragX and dragY are clamped
                // to 0 through clampX and clampY last.
                if (panel.dragX < 0) {
                    panel.dragX = 0;
                }
                if (panel.dragX > panel.clampX) {
                    panel.dragX = panel.clampX;
                }
                if (panel.dragY < 0) {
                    panel.dragY = 0;
                }
                if (panel.dragY > panel.clampY) {
                    panel.dragY = panel.clampY;
                }
                // Only pointer state is cleared on this path; key state is left as is.
                GameCanvas.clearPointer();
                return;
            }
            case 0: {
                // Tab 0 of menuType 0 scrolls a text view with the up and down keys, 5 pixels per
                // round.
                if (this.selectedIndex == 0) {
                    final ItemListPanel panel = this;
                    if (GameCanvas.keyHeld[2]) {
                        panel.blinkTimer -= 5;
                    }
                    if (GameCanvas.keyHeld[8]) {
                        panel.blinkTimer += 5;
                    }
                    if (panel.blinkTimer < 0) {
                        panel.blinkTimer = 0;
                    }
                    // Lines are 12 pixels tall, and 60 pixels of the panel are not used for text.
                    // With 30 lines and height 200, the limit is 360 - 140 = 220.
                    int maxOffset = panel.lineCount * 12 - (panel.height - 60);
                    if (maxOffset < 0) {
                        maxOffset = 0;
                    }
                    if (panel.blinkTimer > maxOffset) {
                        panel.blinkTimer = maxOffset;
                    }
                    if (panel.scrollState != null) {
                        // With keys, the panel's offset drives the scroll panel. In touch mode the
                        // scroll panel keeps its own offset.
                        if (!GameCanvas.touchMode) {
                            panel.scrollState.offset = panel.blinkTimer;
                        }
                        panel.scrollState.update();
                    }
                    // The button is 70 wide and centred. Its top sits 15 pixels plus its height
                    // above the panel bottom, but the hit box is 30 tall whatever its drawn
                    // height.
                    final int buttonX = panel.originX + panel.width / 2 - 35;
                    final int buttonHeight = (GameCanvas.screenHeight > 300) ? 20 : 15;
                    final int buttonY = panel.originY + panel.height - buttonHeight - 15;
                    final int touchX = GameCanvas.pointerX;
                    final int touchY = GameCanvas.pointerY;
                    panel.buttonHover = -1;
                    // The button reacts only while connected, while no menu screen is open and
                    // while no scroll drag is under way.
                    if (ItemListPanel.connected) {
                        MenuScreen.refresh();
                        if (!MenuScreen.isOpen() && touchX >= buttonX && touchX <= buttonX + 70 && touchY >= buttonY && touchY <= buttonY + 30 && (panel.scrollState == null || !panel.scrollState.dragging)) {
                            panel.buttonHover = 1;
                            if (GameCanvas.pointerPressed) {
                                Feedback.playClick();
                                // Tapping the button has the same effect as the left soft key with
                                // no chat text.
                                panel.inertiaFrames = 2;
                                GameCanvas.consumePointer();
                            }
                        }
                    }
                    GameCanvas.clearPointer();
                    return;
                }
                if (this.selectedIndex == 1) {
                    this.handleInput();
                }
                if (this.selectedIndex == 2) {
                    this.handleInput();
                }
                // With exactly four label groups, tab 3 only does the usual list input. Otherwise
                // left and right also cycle action.
                if (this.selectedIndex == 3) {
                    if (this.itemLabels.length == 4) {
                        this.handleInput();
                        break;
                    }
                    final ItemListPanel outer = this;
                    outer.handleInput();
                    final ItemListPanel panel = outer;
                    if (outer.currentGroupTexts != null) {
                        if (GameCanvas.keyPressed[4]) {
                            panel.currentEntry = panel.getSelectedRecord();
                            panel.action--;
                            // On row 0, action wraps over the group texts. With three texts, left
                            // from 0 gives -1 and then 2.
                            if (panel.selectedIndex2 == 0 && panel.action < 0) {
                                panel.action = panel.currentGroupTexts.length - 1;
                            }
                            // On rows above 1 with an expanded entry that has options, action
                            // wraps over that entry's options instead.
                            if (panel.selectedIndex2 > 1 && panel.expanded && panel.currentEntry.options != null && panel.action < 0) {
                                panel.action = panel.currentEntry.options.length - 1;
                            }
                        }
                        else if (GameCanvas.keyPressed[6]) {
                            panel.currentEntry = panel.getSelectedRecord();
                            panel.action++;
                            if (panel.selectedIndex2 == 0 && panel.action > panel.currentGroupTexts.length - 1) {
                                panel.action = 0;
                            }
                            if (panel.selectedIndex2 > 1 && panel.expanded && panel.currentEntry.options != null && panel.action > panel.currentEntry.options.length - 1) {
                                panel.action = 0;
                            }
                        }
                    }
                }
                if (this.selectedIndex == 4) {
                    this.handleInput();
                    break;
                }
                break;
            }
            case 2: {
                this.handleInput();
                break;
            }
            case 16:
            case 11: {
                this.handleInput();
                break;
            }
            case 12: {
                final ItemListPanel panel = this;
                if (this.selectedIndex == 0) {
                    panel.handleInput();
                    // dragMaxY is -1 unless the pointer was released with the selection one past
                    // the last combine item, which makes it 1. That release is consumed here.
                    panel.dragMaxY = -1;
                    if (panel.selectedIndex2 == panel.combineItems.size() && GameCanvas.pointerReleased) {
                        GameCanvas.pointerReleased = false;
                        panel.dragMaxY = 1;
                    }
                }
                if (panel.selectedIndex == 1) {
                    panel.handleInput();
                    break;
                }
                break;
            }
            case 13: {
                final ItemListPanel panel = this;
                if (this.selectedIndex == 0) {
                    if (panel.equals(GameCanvas.mainPanel)) {
                        panel.handleInput();
                    }
                    if (panel.equals(GameCanvas.subPanel)) {
                        panel.handleInput();
                    }
                }
                if (this.selectedIndex == 1 || this.selectedIndex == 2) {
                    panel.handleInput();
                    break;
                }
                break;
            }
            case 9: {
                this.handleInput();
                break;
            }
            case 18: {
                this.handleInput();
                break;
            }
            case 19: {
                this.handleInput();
                break;
            }
            case 7: {
                this.handleInput();
                break;
            }
            case 8: {
                this.handleInput();
                break;
            }
            case 1:
            case 17:
            case 25: {
                this.handleInput();
                break;
            }
            case 3:
            case 26: {
                this.handleInput();
                break;
            }
            case 14: {
                this.handleInput();
                break;
            }
            case 15: {
                this.handleInput();
                break;
            }
            case 21: {
                if (this.selectedIndex == 0) {
                    this.handleInput();
                }
                if (this.selectedIndex == 1) {
                    this.handleInput();
                }
                if (this.selectedIndex == 2) {
                    this.handleInput();
                    break;
                }
                break;
            }
            case 20: {
                this.handleInput();
                break;
            }
            case 10: {
                this.handleInput();
                break;
            }
            case 23:
            case 24: {
                this.handleInput();
                break;
            }
        }
        // Clears input on every path that reaches the end, so the next round starts with no
        // pending presses.
        GameCanvas.clearKeys();
        GameCanvas.clearPointer();
    }

    /**
     * Rebuilds the item list size for the equipment or the alternate list. Three extra rows are
     * added to the list's own size.
     */
    public final void setupItems(boolean equipMode) {
        this.itemCount = equipMode ? this.equipItems.size() + 3 : this.altList2.size() + 3;
        // Rows are 24 high. Seven equipment items give 10 rows, or 240 pixels, and with height 180
        // maxScroll is 60; it becomes 0 when everything fits.
        this.maxScroll = this.itemCount * (this.columnWidth = 24) - this.height;
        // Touch mode starts with no row selected, while key mode starts on the first row.
        this.selectedIndex2 = GameCanvas.touchMode ? -1 : 0;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        // The tab's saved scroll is restored and then clamped to 0 through maxScroll, because the
        // list may have shrunk since it was saved.
        this.scrollOffset2 = this.scrollOffset = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = this.scrollOffset = this.maxScroll;
        }
    }

    /**
     * Opens the equipment view for the given character, resetting selection state and clearing
     * both item lists before any setup reads them.
     */
    public final void show(final CharacterSlot player) {
        this.menuType = 13;
        this.itemTexts[this.menuType] = ItemListPanel.menuEntriesE;
        this.autoScroll = (this.locked = (this.canRequest = false));
        this.cursorPos = (this.cursorPos2 = 0);
        this.equipItems.removeAllElements();
        this.altList2.removeAllElements();
        // with enough room, a second panel is opened beside this one
        if (GameCanvas.screenWidth > 2 * ItemListPanel.maxItemCount) {
            (GameCanvas.subPanel = new ItemListPanel()).menuType = 13;
            GameCanvas.subPanel.itemTexts[this.menuType] = new String[][] { Strings.sideTabLabels };
            GameCanvas.subPanel.setupPanel(1);
            GameCanvas.subPanel.setupItems(false);
            GameCanvas.mainPanel.itemTexts[this.menuType] = new String[][] { Strings.mainTabLabels, Strings.extraTabLabels };
            GameCanvas.subPanel.reset();
            GameCanvas.subPanel.detailPlayer = player;
        }
        // Only the main panel runs the primary layout. A side panel created through show() is laid
        // out above with setupPanel(1).
        if (this.equals(GameCanvas.mainPanel)) {
            this.setupPanel(0);
        }
        // Content is built for the current tab, as a tab change in update() would. The difference
        // is that tab 0 here always uses the skill menu.
        if (this.selectedIndex == 0) {
            this.setupSkillMenu();
        }
        if (this.selectedIndex == 1) {
            this.setupItems(true);
        }
        if (this.selectedIndex == 2) {
            this.setupItems(false);
        }
        // The character is assigned only after the content has been set up.
        this.detailPlayer = player;
    }
}
