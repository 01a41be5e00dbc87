/*
 * Runs a scrollable list panel: it builds the row count and scroll range for many list kinds,
 * turns key presses and touch drags into selection, scrolling and fling, eases the scroll and a
 * horizontal slide each tick, and draws item rows. The init methods must run before handleInput
 * and updateScrollPhysics, since they set rowCount, rowHeight and maxScroll. scrollOffset is the
 * target position and scrollOffset2 the shown one; the per-tick easing pulls the second towards
 * the first, and drawItems reads the shown one. Each tab's shown position is kept in savedScrolls,
 * so it comes back when that tab's list is set up again. On paged tabs, moving past either end or
 * overscrolling sends a page-change action to GameClient.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemListPanel implements Drawable, Actionable {
    private static Image cursorImage2;
    public Overlay infoPanel;
    public ItemMenu combineItems = new ItemMenu("vItemCombine");
    private int amount;
    public ConfirmDialog dialog;
    /**
     * Mode value compared with 0, 3, 14 and 24: 24 makes the up and down keys move three rows, and
     * 3 or 14 chooses which select call runs once the panel has slid out.
     */
    public int menuState;
    /**
     * Current tab; it indexes itemSelectedFlags, savedScrolls, itemCounts and itemIndexes.
     */
    public int selectedIndex;
    private String[][] rows;
    /**
     * Filled with 0..n-1 by resetSelectionIndex.
     */
    private int[] itemPrices;
    public String[][] tabItems;
    public String[] labels;
    public static String[] menuLabels2;
    /**
     * Page count per tab; a value above 1 makes that tab paged.
     */
    public int[] itemCounts;
    /**
     * Current page per tab, sent back with the next or previous page number.
     */
    public int[] itemIndexes;
    public int rowCount;
    /**
     * Last selected row per tab, written on each key move and read back by openItemCombine.
     */
    private int[] itemSelectedFlags;
    private static int[][] cellColors;
    private EffectInfo overrideItem;
    private BlockInfo currentItem;
    private UnitStats parentScreen;
    public EffectInfo[] entries;
    public ItemMenu dgItems;
    public ItemMenu allItems;
    private ItemMenu chatLog;
    public ItemMenu actionQueue;
    public ItemMenu entryList2;
    private int busyState;
    public Player selectedPlayer;
    private int viewMode;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int viewHeight;
    private int animCounter;
    private int cooldown;
    /**
     * Row index, or -1 for no selection.
     */
    public int selectedRow;
    /**
     * Column under the touch found by updateMaxScroll, or -1 when the touch is left of the first
     * column.
     */
    private int hoverColumn;
    /**
     * When set, wrapping upward from the top leaves no row selected instead of jumping to the last
     * row.
     */
    private boolean isLocked;
    public boolean canOpen;
    public boolean canClose;
    public boolean canConfirm;
    /**
     * Frames the current drag has lasted; more than 5 counts as a hold.
     */
    private int holdTicks;
    /**
     * Touch position at press; set to -1000 once a hold or tap has picked a row, so the
     * still-press test stops matching.
     */
    private int cursorY;
    // recent touch positions, newest first
    private int[] maxValues;
    private boolean dragging;
    /**
     * True when a fling was still running at press time, so a press that stops the fling does not
     * select a row.
     */
    private boolean hadMomentum;
    /**
     * Set to 10 on a tap and 1 on releasing a hold that kept a row selected.
     */
    private int touchAction;
    /**
     * Fling speed in hundredths of a pixel per tick.
     */
    private int scrollVelocity;
    private int scrollRate;
    /**
     * Set on a drag release and cleared on the next press or after a page request, so each release
     * triggers at most one page change.
     */
    private boolean isTouched;
    private String[][] headerRows;
    private String pendingTitle;
    public String subtitle;
    private int slideStep;
    private int slideRemainder;
    private boolean hasPendingAction;
    private String[] descLines;
    private int padding;
    /**
     * One-shot request that sends the horizontal slide target to the full panel width.
     */
    private boolean closing;
    private int cachedFlags;
    private boolean active2;
    public boolean redrawPending;
    public int areaY;
    public int areaWidth;
    /**
     * Either 24 or 30 pixels, set by the init methods.
     */
    private int rowHeight;
    private int columnWidth;
    public int scrollOffset;
    /**
     * Shown scroll position; during a drag it can pass 0 or maxScroll, which gives the overscroll
     * that updateScrollPhysics reads.
     */
    public int scrollOffset2;
    private int scrollRemainder;
    private int scrollStep;
    /**
     * Content height minus view height; the init methods raise a negative result to 0, except
     * initBagList, which uses 9.
     */
    private int maxScroll;
    private int[] savedScrolls;
    /**
     * Target horizontal slide; dragOffset is eased towards it each tick.
     */
    private int offsetX;
    public int dragOffset;

    /**
     * Works only on tab 3 of a five-tab panel in menuState 0; any other state leaves isLocked
     * false. On row 0, itemPrices becomes 0..headerRows.length-1 and the lock ends up set whether
     * or not canConfirm is. Row 1 and row -1 stay unlocked. Higher rows get a one-element
     * itemPrices and the lock, unless canOpen is set.
     */
    private void resetSelectionIndex() {
        this.isLocked = false;
        if (this.menuState == 0 && this.tabItems.length == 5 && this.selectedIndex == 3) {
            this.isLocked = false;
            if (this.selectedRow == 0) {
                this.itemPrices = new int[this.headerRows.length];
                for (int i = 0; i < this.itemPrices.length; ++i) {
                    this.itemPrices[i] = i;
                }
                if (!this.canConfirm) {
                    this.isLocked = true;
                }
                if (this.canConfirm) {
                    this.isLocked = true;
                    return;
                }
            }
            else if (this.selectedRow != 1) {
                if (this.canOpen) {
                    return;
                }
                if (this.selectedRow > 0) {
                    this.itemPrices = new int[1];
                    for (int j = 0; j < this.itemPrices.length; ++j) {
                        this.itemPrices[j] = j;
                    }
                    this.isLocked = true;
                }
            }
        }
    }

    /**
     * Despite its name, this only finds hoverColumn from touchX for the same tab-3 case; rows of
     * that tab are laid out as buttons.
     */
    private void updateMaxScroll() {
        if (this.menuState == 0 && this.selectedIndex == 3 && this.tabItems.length == 5) {
            if (this.selectedRow == -1) {
                return;
            }
            int x = 0;
            // Header row: the headerRows cells are centred in the panel. With panelX 0, width 240,
            // three cells of 60, x = 120 - 90 = 30, and a touch at 100 gives column (100-30)/60 =
            // 1.
            if (this.selectedRow == 0) {
                x = this.panelX + this.panelWidth / 2 - this.headerRows.length * this.columnWidth / 2;
                this.hoverColumn = (Main.renderer.touchX - x) / this.columnWidth;
            }
            else {
                // Other rows: 40-pixel buttons packed against the right edge with a 2-pixel
                // margin. With width 240 and two lines, x = 158, and touch 200 gives column 1.
                // Without a group or lines, x stays 0.
                this.currentItem = this.getSelectedGroup();
                if (this.currentItem != null && this.currentItem.lines != null) {
                    x = this.panelX + this.panelWidth - 2 - this.currentItem.lines.length * 40;
                    this.hoverColumn = (Main.renderer.touchX - x) / 40;
                }
            }
            // Needed because integer division rounds toward zero, so a touch less than one column
            // left of x would otherwise count as column 0.
            if (Main.renderer.touchX < x) {
                this.hoverColumn = -1;
            }
        }
    }

    /**
     * Runs once per frame. Up and down keys move the selection first, then touch press, drag and
     * release are handled.
     */
    private void handleInput() {
        if (this.rowCount <= 0) {
            return;
        }
        boolean moved = false;
        try {
            // Up key.
            if (Main.renderer.keys[2]) {
                moved = true;
                --this.selectedRow;
                // Mode 24 moves three rows per press and stops at row 0 without wrapping.
                if (this.menuState == 24) {
                    this.selectedRow -= 2;
                    if (this.selectedRow < 0) {
                        this.selectedRow = 0;
                    }
                }
                else if (this.selectedRow < 0) {
                    // On the active paged screen, going above the top asks for the previous page,
                    // wrapping from page 0 to the last page (page 0 of 4 requests page 3). Keys
                    // are cleared, and the method returns before storing a selection.
                    if (this.equals(Main.renderer.activeScreen) && this.viewMode == 2 && this.selectedIndex <= 3 && this.itemCounts[this.selectedIndex] > 1) {
                        Renderer.clearKeys();
                        if (this.itemIndexes[this.selectedIndex] <= 0) {
                            GameClient.get().sendAction((byte)4, -1, (byte)this.selectedIndex, this.itemCounts[this.selectedIndex] - 1, -1);
                            return;
                        }
                        GameClient.get().sendAction((byte)4, -1, (byte)this.selectedIndex, this.itemIndexes[this.selectedIndex] - 1, -1);
                        return;
                    }
                    else {
                        this.selectedRow = this.rowCount - 1;
                        if (this.isLocked) {
                            this.selectedRow = -1;
                        }
                    }
                }
                // Remembers the row for this tab, and resets the column so the new row starts at
                // column 0.
                this.itemSelectedFlags[this.selectedIndex] = this.selectedRow;
                this.hoverColumn = 0;
                this.resetSelectionIndex();
            }
            else if (Main.renderer.keys[8]) {
                moved = true;
                ++this.selectedRow;
                if (this.menuState == 24) {
                    this.selectedRow += 2;
                    if (this.selectedRow > this.rowCount - 1) {
                        this.selectedRow = this.rowCount - 1;
                    }
                }
                else if (this.selectedRow > this.rowCount - 1) {
                    if (this.equals(Main.renderer.activeScreen) && this.viewMode == 2 && this.selectedIndex <= 3 && this.itemCounts[this.selectedIndex] > 1) {
                        Renderer.clearKeys();
                        // On the last page it wraps to page 0, otherwise it asks for the next
                        // page.
                        if (this.itemIndexes[this.selectedIndex] >= this.itemCounts[this.selectedIndex] - 1) {
                            GameClient.get().sendAction((byte)4, -1, (byte)this.selectedIndex, 0, -1);
                            return;
                        }
                        GameClient.get().sendAction((byte)4, -1, (byte)this.selectedIndex, this.itemIndexes[this.selectedIndex] + 1, -1);
                        return;
                    }
                    else {
                        this.selectedRow = 0;
                    }
                }
                this.itemSelectedFlags[this.selectedIndex] = this.selectedRow;
                this.hoverColumn = 0;
                this.resetSelectionIndex();
            }
            // Centres the selected row in the view. Row 5 with 24-pixel rows and a 100-pixel view
            // gives 120 - 50 = 70, kept within 0..maxScroll.
            if (moved) {
                this.scrollOffset = this.selectedRow * this.rowHeight - this.viewHeight / 2;
                if (this.scrollOffset > this.maxScroll) {
                    this.scrollOffset = this.maxScroll;
                }
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                }
                // Moving onto row 0 jumps the shown position at once instead of easing there.
                if (this.selectedRow == this.rowCount || this.selectedRow == 0) {
                    this.scrollOffset2 = this.scrollOffset;
                }
            }
            if (Main.renderer.touchHeld) {
                this.isTouched = false;
                // First frame of a press inside the panel: fill the position history with the
                // press point, record whether a fling was running, and stop it.
                if (!this.dragging && Main.renderer.touchInside(this.panelX, this.panelY, this.panelWidth, this.viewHeight)) {
                    for (int i = 0; i < this.maxValues.length; ++i) {
                        this.maxValues[i] = Main.renderer.touchPos;
                    }
                    this.cursorY = Main.renderer.touchPos;
                    this.dragging = true;
                    this.hadMomentum = (this.scrollVelocity != 0);
                    this.scrollVelocity = 0;
                }
                else if (this.dragging) {
                    ++this.holdTicks;
                    // a press held still picks the row under it
                    if (this.holdTicks > 5 && this.cursorY == Main.renderer.touchPos && !this.hadMomentum) {
                        this.cursorY = -1000;
                        // Row under the finger in content coordinates. With scrollOffset 48, touch
                        // 130, panelY 40 and rowHeight 24: (48+130-40)/24 = 5.
                        this.selectedRow = (this.scrollOffset + Main.renderer.touchPos - this.panelY) / this.rowHeight;
                        if (this.selectedRow >= this.rowCount) {
                            this.selectedRow = -1;
                        }
                        this.updateMaxScroll();
                    }
                    // Movement since the previous frame; any movement drops the selection, so a
                    // drag never leaves a row picked.
                    final int delta = Main.renderer.touchPos - this.maxValues[0];
                    if (delta != 0 && this.selectedRow != -1) {
                        this.selectedRow = -1;
                        this.hoverColumn = -1;
                    }
                    for (int i = this.maxValues.length - 1; i > 0; --i) {
                        this.maxValues[i] = this.maxValues[i - 1];
                    }
                    this.maxValues[0] = Main.renderer.touchPos;
                    // The target is clamped, but the shown position follows the finger at half
                    // speed once it is beyond either end. That is the rubber-band overscroll.
                    this.scrollOffset -= delta;
                    if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                    }
                    if (this.scrollOffset > this.maxScroll) {
                        this.scrollOffset = this.maxScroll;
                    }
                    int step;
                    if (this.scrollOffset2 < 0 || this.scrollOffset2 > this.maxScroll) {
                        step = delta / 2;
                    }
                    else {
                        step = delta;
                    }
                    this.scrollOffset2 -= step;
                }
            }
            // The rest only runs on the frame a drag is released.
            if (!Main.renderer.touchReleased || !this.dragging) {
                return;
            }
            this.isTouched = true;
            final int releaseDelta = Main.renderer.touchPos - this.maxValues[0];
            Main.renderer.touchReleased = false;
            // A tap: less than 20 pixels of movement both since the last frame and since the
            // press, and no fling was stopped. The shown position becomes the target, the row
            // under the finger is picked, and a sound plays.
            if (Collision.abs(releaseDelta) < 20 && Collision.abs(Main.renderer.touchPos - this.cursorY) < 20 && !this.hadMomentum) {
                this.scrollVelocity = 0;
                this.scrollOffset = this.scrollOffset2;
                this.cursorY = -1000;
                if ((this.selectedRow = (this.scrollOffset + Main.renderer.touchPos - this.panelY) / this.rowHeight) >= this.rowCount) {
                    this.selectedRow = -1;
                }
                this.updateMaxScroll();
                this.holdTicks = 0;
                this.touchAction = 10;
                Music.play();
            }
            else if (this.selectedRow != -1 && this.holdTicks > 5) {
                this.holdTicks = 0;
                this.touchAction = 1;
            }
            else if (this.selectedRow == -1 && !this.hadMomentum) {
                // Released while overscrolled: the target is set to the nearer end, and easing
                // pulls the list back.
                if (this.scrollOffset2 < 0) {
                    this.scrollOffset = 0;
                }
                else if (this.scrollOffset2 > this.maxScroll) {
                    this.scrollOffset = this.maxScroll;
                }
                else {
                    // The sum telescopes to touchPos minus the position three frames back. It is
                    // capped at 10 pixels either way, so a fling is 0 or ±1000. An upward move of
                    // 15 gives fling -10 and velocity 1000, which scrolls down 10 pixels on the
                    // next tick.
                    final int swipe = Main.renderer.touchPos - this.maxValues[0] + (this.maxValues[0] - this.maxValues[1]) + (this.maxValues[1] - this.maxValues[2]);
                    int fling;
                    if (swipe > 10) {
                        fling = 10;
                    }
                    else if (swipe < -10) {
                        fling = -10;
                    }
                    else {
                        fling = 0;
                    }
                    this.scrollVelocity = -fling * 100;
                }
            }
            this.dragging = false;
            this.holdTicks = 0;
            Main.renderer.touchReleased = false;
        }
        catch (Exception ex) {}
    }

    /**
     * Rows come from descLines at 24 pixels each. Ten rows in a 180-pixel view give maxScroll 240
     * - 180 = 60. The tab's saved position is restored and kept within 0..maxScroll.
     */
    private void initItemList() {
        this.rowCount = this.descLines.length;
        this.rowHeight = 24;
        this.selectedRow = (Main.renderer.noSelection ? -1 : 0);
        if ((this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight) < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset2 = (this.scrollOffset = this.savedScrolls[this.selectedIndex]);
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = (this.scrollOffset = this.maxScroll);
        }
    }

    private void initMenuItems() {
        Music.play();
        // With extra stats shown and an equipped item of level 2 or more, a close entry is added
        // at the end. An extra slot inserts its entry after armour, giving 9, 10, 10 or 11 labels.
        if (Main.renderer.settings.showExtraStats && Player.currentPlayer().equipped != null && Player.currentPlayer().equipped.level >= 2) {
            ItemListPanel.menuLabels2 = new String[] { Strings.optionAll, Strings.optionWeapon, Strings.optionArmor, Strings.optionAccessory, Strings.optionKey, Strings.optionMisc, Strings.optionRing, Strings.optionSpecial, Strings.optionBack, Strings.optionClose };
            if (Player.currentPlayer().extraSlot) {
                ItemListPanel.menuLabels2 = new String[] { Strings.optionAll, Strings.optionWeapon, Strings.optionArmor, Strings.optionExtra, Strings.optionAccessory, Strings.optionKey, Strings.optionMisc, Strings.optionRing, Strings.optionSpecial, Strings.optionBack, Strings.optionClose };
            }
        }
        else {
            ItemListPanel.menuLabels2 = new String[] { Strings.optionAll, Strings.optionWeapon, Strings.optionArmor, Strings.optionAccessory, Strings.optionKey, Strings.optionMisc, Strings.optionRing, Strings.optionSpecial, Strings.optionBack };
            if (Player.currentPlayer().extraSlot) {
                ItemListPanel.menuLabels2 = new String[] { Strings.optionAll, Strings.optionWeapon, Strings.optionArmor, Strings.optionExtra, Strings.optionAccessory, Strings.optionKey, Strings.optionMisc, Strings.optionRing, Strings.optionSpecial, Strings.optionBack };
            }
        }
        this.rowCount = ItemListPanel.menuLabels2.length;
        this.rowHeight = 24;
        this.selectedRow = (Main.renderer.noSelection ? -1 : 0);
        if ((this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight) < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset2 = (this.scrollOffset = this.savedScrolls[this.selectedIndex]);
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = (this.scrollOffset = this.maxScroll);
        }
    }

    /**
     * Rows depend on the first set mode flag, checked in the order canOpen, canConfirm, canClose.
     * Each adds two rows to its item count; canOpen with no entries gives 2. rowHeight is not set
     * here, so the caller must have set it already.
     */
    public final void updateCombineRows() {
        if (this.canOpen) {
            this.rowCount = this.entries == null ? 2 : this.entries.length + 2;
            this.pendingTitle = Strings.entriesTitle;
        }
        else if (this.canConfirm) {
            this.subtitle = "";
            this.rowCount = (this.dgItems == null ? this.allItems.size() : this.dgItems.size()) + 2;
            // The title names the override item if there is one, otherwise the player's combine
            // target.
            this.pendingTitle = new StringBuffer(String.valueOf(Strings.targetTitle)).append(" ").append(this.overrideItem != null ? this.overrideItem.name : Player.currentPlayer().combineTarget.name).toString();
        }
        else if (this.canClose) {
            this.rowCount = BlockInfo.list.size() + 2;
            this.pendingTitle = Strings.blocksTitle;
            this.subtitle = "";
        }
        // Header rows depend on whether a target exists, whether the panel is confirming, pending
        // count, and whether more than one item can be switched to.
        if (Player.currentPlayer().combineTarget == null) {
            this.headerRows = new String[][] { Strings.noTargetHeader, Strings.noTargetFooter };
        }
        else if (!this.canConfirm) {
            if (this.allItems.size() > 1) {
                this.headerRows = new String[][] { Strings.switchHeader, Strings.switchFooter, Strings.singleHeader };
            }
            else {
                this.headerRows = new String[][] { Strings.singleHeader };
            }
        }
        else if (Player.currentPlayer().pendingCount > 0) {
            this.headerRows = new String[][] { Strings.confirmHeader, Strings.switchRow };
        }
        else if (this.allItems.size() > 1) {
            this.headerRows = new String[][] { Strings.confirmHeader, Strings.switchRow, Strings.confirmBody, Strings.confirmFooter };
        }
        else {
            this.headerRows = new String[][] { Strings.confirmHeader, Strings.confirmBody, Strings.confirmFooter };
        }
        if ((this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight) < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset2 = (this.scrollOffset = this.savedScrolls[this.selectedIndex]);
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = (this.scrollOffset = this.maxScroll);
        }
    }

    /**
     * Picks the mode from the combine target: with a target the block list (canClose) is shown,
     * without one the entries list (canOpen). Then rows, titles and scroll are rebuilt through
     * updateCombineRows.
     */
    public final void openItemCombine() {
        BattleField.busy = false;
        this.rowHeight = 24;
        // A remembered row 0 on tab 3 becomes no selection.
        if (this.itemSelectedFlags != null && this.itemSelectedFlags[3] == 0) {
            this.itemSelectedFlags[3] = -1;
        }
        this.rowCount = 2;
        if (Player.currentPlayer().combineTarget != null) {
            this.canClose = true;
            this.canConfirm = false;
            this.canOpen = false;
        }
        else {
            this.canClose = false;
            this.canConfirm = false;
            this.canOpen = true;
        }
        if (Player.currentPlayer().combineTarget != null) {
            this.rowCount = BlockInfo.list.size() + 2;
        }
        this.updateCombineRows();
        this.hoverColumn = -1;
        // The dialog is built once and reused. It is placed 35 pixels above the screen bottom,
        // less the shared dialog height, and owned by the screen active at that moment.
        if (this.dialog == null) {
            this.dialog = new ConfirmDialog();
            this.dialog.bounds.y = Main.renderer.screenHeight - 35 - ConfirmDialog.shared().bounds.height;
            this.dialog.layout();
            this.dialog.owner = Main.renderer.activeScreen;
        }
        if (Player.currentPlayer().combineTarget == null) {
            this.subtitle = Strings.noTargetHint;
            GameClient.get().sendText("");
        }
        // Restores this tab's last row, unless the renderer asks for no selection.
        this.selectedRow = this.itemSelectedFlags[this.selectedIndex];
        if (Main.renderer.noSelection) {
            this.selectedRow = -1;
        }
    }

    /**
     * One row per chat entry plus one, using whatever rowHeight is current. It also resets the
     * horizontal slide to rest at 0.
     */
    public final void initChatLog() {
        this.rowCount = this.chatLog.size() + 1;
        if ((this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight) < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset2 = (this.scrollOffset = this.savedScrolls[this.selectedIndex]);
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = (this.scrollOffset = this.maxScroll);
        }
        this.offsetX = 0;
        this.dragOffset = 0;
    }

    public final void initTabList() {
        this.rowHeight = 24;
        // The last tab, with no modal screen and outside viewMode 2, lists inventory and equipment
        // together. Other tabs list their own contents.
        if (this.selectedIndex == this.rows.length - 1 && Main.renderer.modalScreen == null && this.viewMode != 2) {
            this.rowCount = Player.currentPlayer().inventory.length + Player.currentPlayer().equipment.length;
        }
        else {
            this.rowCount = Player.currentPlayer().tabContents[this.selectedIndex].length;
        }
        if ((this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight) < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset2 = (this.scrollOffset = this.savedScrolls[this.selectedIndex]);
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = (this.scrollOffset = this.maxScroll);
        }
        this.selectedRow = (Main.renderer.noSelection ? -1 : 0);
    }

    /**
     * 30-pixel rows: one per recipe plus six more.
     */
    private void initSpecialList() {
        this.rowHeight = 30;
        this.rowCount = Player.currentPlayer().recipes.items.length + 6;
        if ((this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight) < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset2 = (this.scrollOffset = this.savedScrolls[this.selectedIndex]);
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = this.maxScroll;
        }
        this.selectedRow = (Main.renderer.noSelection ? -1 : 0);
    }

    /**
     * One row per unit on the current battlefield. It always starts at the top, ignoring the saved
     * position.
     */
    private void initShopList() {
        this.rowHeight = 24;
        this.rowCount = BattleField.current().units.length;
        if ((this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight) < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = 0;
        this.scrollOffset2 = 0;
        this.selectedRow = (Main.renderer.noSelection ? -1 : 0);
    }

    /**
     * One 24-pixel row per skill.
     */
    private void initBagList() {
        this.rowCount = Player.currentPlayer().skills.length;
        this.rowHeight = 24;
        if ((this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight) < 0) {
            this.maxScroll = 9;
        }
        this.scrollOffset2 = (this.scrollOffset = this.savedScrolls[this.selectedIndex]);
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset2 = (this.scrollOffset = this.maxScroll);
        }
        this.selectedRow = (Main.renderer.noSelection ? -1 : 0);
    }

    /**
     * The viewed player's equipment followed by guests, in 30-pixel rows. A saved position past
     * the range sends the list back to the top, not to the bottom.
     */
    private void initMixedList() {
        this.rowHeight = 30;
        final Item[] equipment = Player.viewedPlayer().equipment;
        final Companion[] guests = Player.viewedPlayer().guests;
        this.rowCount = equipment.length + guests.length;
        this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight;
        this.scrollOffset2 = (this.scrollOffset = this.savedScrolls[this.selectedIndex]);
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        this.selectedRow = (Main.renderer.noSelection ? -1 : 0);
    }

    /**
     * Same as initMixedList, but uses the current player's equipment and inventory in 24-pixel
     * rows.
     */
    private void initTownList() {
        this.rowHeight = 24;
        final Item[] equipment = Player.currentPlayer().equipment;
        final Item[] inventory = Player.currentPlayer().inventory;
        this.rowCount = equipment.length + inventory.length;
        this.maxScroll = this.rowCount * this.rowHeight - this.viewHeight;
        this.scrollOffset2 = (this.scrollOffset = this.savedScrolls[this.selectedIndex]);
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (this.scrollOffset2 < 0) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        if (this.scrollOffset2 > this.maxScroll) {
            this.scrollOffset = 0;
            this.scrollOffset2 = 0;
        }
        this.selectedRow = (Main.renderer.noSelection ? -1 : 0);
    }

    /**
     * Runs once per tick: page requests, horizontal slide, close-out work, fling decay and scroll
     * easing, in that order. The shown position is saved last.
     */
    private void updateScrollPhysics() {
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        // overscrolling a paged list past either end requests the neighbouring page
        if (this.isTouched && this.equals(Main.renderer.activeScreen) && this.viewMode == 2 && this.itemCounts[this.selectedIndex] > 1) {
            // Fifty pixels past the top asks for the previous page, wrapping to the last page.
            // Fifty past maxScroll asks for the next page, wrapping to page 0.
            if (this.scrollOffset2 < -50) {
                Renderer.clearKeys();
                this.isTouched = false;
                if (this.itemIndexes[this.selectedIndex] <= 0) {
                    GameClient.get().sendAction((byte)4, -1, (byte)this.selectedIndex, this.itemCounts[this.selectedIndex] - 1, -1);
                }
                else {
                    GameClient.get().sendAction((byte)4, -1, (byte)this.selectedIndex, this.itemIndexes[this.selectedIndex] - 1, -1);
                }
            }
            else if (this.scrollOffset2 > this.maxScroll + 50) {
                this.isTouched = false;
                Renderer.clearKeys();
                if (this.itemIndexes[this.selectedIndex] >= this.itemCounts[this.selectedIndex] - 1) {
                    GameClient.get().sendAction((byte)4, -1, (byte)this.selectedIndex, 0, -1);
                }
                else {
                    GameClient.get().sendAction((byte)4, -1, (byte)this.selectedIndex, this.itemIndexes[this.selectedIndex] + 1, -1);
                }
            }
        }
        // ease the horizontal slide towards its target
        if (this.dragOffset != this.offsetX && !this.dragging) {
            // Fixed point: four times the gap is added to a remainder, and one eighth of it is
            // applied. From 0 to 240: step 960, move 120, then remainder 960 & 15 = 0, so half the
            // gap closes each tick.
            this.slideStep = this.offsetX - this.dragOffset << 2;
            this.slideRemainder += this.slideStep;
            this.dragOffset += this.slideRemainder >> 3;
            this.slideRemainder &= 0xF;
        }
        // Snaps the last few pixels, which the halving would approach slowly.
        if (Math.abs(this.offsetX - this.dragOffset) < 10) {
            this.dragOffset = this.offsetX;
        }
        if (this.closing) {
            this.closing = false;
            this.offsetX = this.panelWidth;
        }
        // Once the panel has slid out and nothing is busy, clears the marks on combine items and
        // empties that list. It then runs the deferred select at most once, activates the queued
        // action at the selected row, and empties the queue.
        if (this.offsetX >= this.panelWidth - 10 && this.dragOffset >= this.panelWidth - 10 && this.busyState == 0) {
            this.redrawPending = false;
            for (int i = 0; i < this.combineItems.size(); ++i) {
                ((Item)this.combineItems.elementAt(i)).marked = false;
            }
            this.combineItems.removeAllElements();
            if (this.active2) {
                this.active2 = false;
                // The select only runs when gold is positive and mode is not 14. menuState 3 sends
                // it to the server, and menuState 14 passes it to the shop.
                if (Player.currentPlayer().gold > 0 && Player.currentPlayer().mode != 14) {
                    Renderer.clearKeys();
                    if (this.menuState == 3) {
                        GameClient.get().sendSelect(this.selectedRow);
                    }
                    else if (this.menuState == 14) {
                        Shop.select(this.selectedRow);
                    }
                }
            }
            if (this.hasPendingAction) {
                this.hasPendingAction = false;
                ((ListView)this.actionQueue.elementAt(this.selectedRow)).activate();
            }
            this.actionQueue.removeAllElements();
            this.selectedPlayer = null;
        }
        // The fling moves velocity/100 pixels per tick and loses a tenth each tick (1000, 900, 810
        // …). It stops once below one pixel per tick. At either end only the target is clamped;
        // the shown position then eases in.
        if (this.scrollVelocity != 0 && !this.dragging) {
            this.scrollOffset += this.scrollVelocity / 100;
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            }
            else if (this.scrollOffset > this.maxScroll) {
                this.scrollOffset = this.maxScroll;
            }
            else {
                this.scrollOffset2 = this.scrollOffset;
            }
            this.scrollVelocity = this.scrollVelocity * 9 / 10;
            if (this.scrollVelocity < 100 && this.scrollVelocity > -100) {
                this.scrollVelocity = 0;
            }
        }
        // ease the shown scroll position towards the target
        if (this.scrollOffset2 != this.scrollOffset && !this.dragging) {
            // Quarter-gap easing with a 4-bit remainder. A gap of 100 gives step 400 and a move of
            // 25. A gap of 1 builds the remainder 4, 8, 12, 16, so the move of 1 comes on the
            // fourth tick.
            this.scrollStep = this.scrollOffset - this.scrollOffset2 << 2;
            this.scrollRemainder += this.scrollStep;
            this.scrollOffset2 += this.scrollRemainder >> 4;
            this.scrollRemainder &= 0xF;
        }
        this.savedScrolls[this.selectedIndex] = this.scrollOffset2;
    }

    /**
     * Clips to the view and shifts by the shown scroll, so rows are drawn at content positions.
     * Only rows that can be visible are drawn.
     */
    private void drawItems(final Painter g) {
        g.clip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset2);
        g.setColor(0);
        if (this.rowCount == 0) {
            return;
        }
        // The visible range uses 24-pixel steps. Scroll 50 with a 100-pixel view gives end 150/24
        // + 1 = 7 and start 50/24 = 2, so rows 2 to 6 are drawn. The end is capped at rowCount,
        // and the start is kept within 0..end-1.
        int end = (this.scrollOffset2 + this.viewHeight) / 24 + 1;
        if (end < this.viewHeight / 24 + 1) {
            end = this.viewHeight / 24 + 1;
        }
        if (end > this.rowCount) {
            end = this.rowCount;
        }
        int row = this.scrollOffset2 / 24;
        if (row >= end) {
            row = end - 1;
        }
        if (row < 0) {
            row = 0;
        }
        while (row < end) {
            final int iconX = this.panelX;
            final int iconY = this.panelY + row * this.rowHeight;
            final int iconHeight = this.rowHeight - 1;
            final int textX = this.panelX + 24;
            final int textY = this.panelY + row * this.rowHeight;
            final int textWidth = this.panelWidth - 24;
            final int textHeight = this.rowHeight - 1;
            // The selected row gets a different pair of fill colours, for both the text cell and
            // the 24-pixel icon cell.
            g.setColor((row != this.selectedRow) ? 15196114 : 16383818);
            g.fillRect(textX, textY, textWidth, textHeight);
            g.setColor((row != this.selectedRow) ? 9993045 : 9541120);
            g.fillRect(iconX, iconY, 24, iconHeight);
            final ListEntry listEntry = (ListEntry)this.entryList2.elementAt(row);
            final SpriteSet set = BattleField.spriteSets[listEntry.spriteIndex];
            // Every row uses the frame picked by Player.spriteMap[0][0][0] from the entry's sprite
            // set, nudged 3 pixels down in the cell.
            DrawUtil.drawSprite(g, set.frames[Player.spriteMap[0][0][0]].image, iconX + set.frames[Player.spriteMap[0][0][0]].x, iconY + 3 + set.frames[Player.spriteMap[0][0][0]].y, 0, 0);
            // The clip is set again after the sprite in translated coordinates, so the text stays
            // within the view.
            g.clip(this.panelX, this.panelY + this.scrollOffset2, this.panelWidth, this.viewHeight);
            // Entries owned by the local player are drawn in the selected font.
            if (listEntry.ownerId != Player.currentPlayer().localId) {
                FontSet.normal.draw(g, listEntry.name, textX + 5, textY, 0);
            }
            else {
                FontSet.selected.draw(g, listEntry.name, textX + 5, textY, 0);
            }
            // The value text is placed 5 pixels in from the right edge, on the second line of the
            // row beside the description.
            FontSet.small.draw(g, listEntry.valueText, textX + textWidth - 5, textY + 11, 1);
            FontSet.label.draw(g, new StringBuffer(String.valueOf(Strings.detailLabel)).append(": ").append(listEntry.description).toString(), textX + 5, textY + 11, 0);
            ++row;
        }
        this.paintScrollArrows(g);
    }
}
