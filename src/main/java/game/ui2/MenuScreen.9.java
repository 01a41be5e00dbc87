/*
 * Drives one menu screen frame by frame. tick() first runs either of two 20-tick delays that
 * reopen the numeric input dialog, then eases an active slide panel, and only when neither applies
 * does it advance scrolling and a selection countdown. When that countdown ends, the row in
 * selectedIndex is dispatched by screenMode and categoryIndex into popup menus, info boxes,
 * confirmations or server requests. The selection, hover column, scroll and layout fields are
 * shared by every branch, and every popup is anchored from them. Unless a branch returns early,
 * each tick ends by updating the input dialog, every CellArray and tickState().
 */
package game.ui2;

import game.ui2.main.Game;
import javax.microedition.lcdui.Image;

/**
 * Is passed as the ValueListener into the Cursor options built below that take a listener, and is
 * an Updatable whose per-frame step is tick().
 */
public final class MenuScreen implements ValueListener, Updatable {
    public boolean active;

    public int areaX;
    public int panelWidth;
    public int areaWidth;
    /**
     * Height of one list row in pixels; it scales both the popup anchor and maxScroll, and opening
     * an entry in mode 23 sets it to 16.
     */
    private int rowHeight;
    /**
     * scrollTarget and scrollOffset are clamped together into the range 0 to maxScroll when a mode
     * 23 entry opens; scrollOffset is subtracted from row positions when a popup is placed.
     */
    public int scrollTarget;
    public int scrollOffset;
    /**
     * Largest allowed scroll offset: itemCount * rowHeight - viewHeight, floored at 0 when all
     * rows fit.
     */
    private int maxScroll;
    private int[] columnWidths;
    /**
     * loadStep and loadProgress are both reset to 0 after a mode 4 reload.
     */
    private int loadStep;
    public int loadProgress;
    private int tickCount;
    private int headerHeight;
    public static Image iconSheet;

    /**
     * Dropped in mode 4 before Resources are cleared and the screen is reloaded.
     */
    private static Image backgroundCache;
    public ListState slidePanel;
    public ItemList combineMenu = new ItemList("vItemCombine");
    private int footerHeight;
    public int panelHeight;
    public boolean refreshNeeded;
    private boolean scrolling;
    public String title;
    /**
     * Shared text dialog; each branch that opens it rewrites its prompt, label and editor mode
     * first, and it is updated once per tick at the end of tick() unless tick() returns early.
     */
    public Animation inputDialog;
    public static String lastInput;
    public static short lastCommand;
    public static Image bgImage;
    private Cursor emptyEntry = new Cursor(Strings.emptyLabel, 0);

    /**
     * Chooses the case of the selection switch; a mode with no case does nothing when the
     * countdown ends, and mode 23 moves itself to 24 after opening an entry.
     */
    public int screenMode;
    /**
     * Current tab; it indexes savedSelection and, in modes 1 and 17, the first dimension of the
     * current inventory.
     */
    public int categoryIndex;
    public int listTop;
    private int[] tabOffsets;
    private String[][] categoryItems;
    public String[][] tabLabels;
    public String[] headers;
    public int[] itemIds;
    /**
     * Number of list rows; in the clan views it is the list size plus 2 for the two fixed rows
     * above the list.
     */
    public int itemCount;
    /**
     * One remembered row per category, written with the current selectedIndex just before each
     * dispatch.
     */
    private int[] savedSelection;

    private static int[] levelCosts;
    private static int[][] colorGrid;
    private Item currentItem;
    /**
     * selectedRequest, selectedCell and selectedMember keep the clan request, cell and member
     * picked most recently in the clan tab; they are reassigned only when such a row is picked.
     */
    private ClanRequest selectedRequest;
    private CellArray selectedCell;
    private Avatar selectedMember;
    public ClanRequest[] requests;
    /**
     * Set to null whenever the member view is opened; while it is non-null, a member popup offers
     * only an Info entry with no data attached.
     */
    public ItemList pendingMembers;
    /**
     * Its size decides the button layout of the clan header row: with more than one entry the
     * first button opens a message dialog and the later buttons shift by one.
     */
    public ItemList available;

    /**
     * Chat messages shown from row 1 on in mode 8, since row 0 is the visibility toggle.
     */
    private ItemList chatLog;
    public ItemList dealList;
    /**
     * Chooses the item actions: 4 gives use, equip and drop; 2 offers gold and gem sales unless
     * the price is -1; 0 lists equipment and accessory slots.
     */
    private int itemViewMode;
    public int left;
    public int top;
    public int viewWidth;
    public int viewHeight;
    /**
     * Details panel for the selected row; it is set to null when the selected slot holds no item,
     * so the previous details are not left showing.
     */
    public TextBox infoBox;
    private int[] highlightRows;
    /**
     * Row picked by the player, -1 meaning none; on touch screens several branches put it back to
     * -1 once their action has run.
     */
    public int selectedIndex;
    /**
     * Column or button within the selected row, -1 meaning none; in the clan header row it decides
     * which button was pressed.
     */
    private int hoverRow;
    public boolean showingRequests;
    public boolean allowSubMenu;
    public boolean showingMembers;

    /**
     * Selection countdown: the selection is handled on the tick where it falls from 1 to 0, so a
     * value of n delays the action by n ticks and a value of 0 triggers nothing.
     */
    private int animFrame;
    private int pressY;
    private int anchorY;
    private int grabX;
    private int dragStartY;
    private int combineState;
    private int highlightIndex;
    /**
     * Stepped once per tick when present, before the slide panel is checked, so it keeps running
     * while the panel animates.
     */
    private Animator animator;
    private int detailIndex;
    /**
     * Set to true immediately before confirmSelection() in mode 10, so that call already sees it
     * set.
     */
    private boolean pendingCallback;
    private String[] footerLines;
    public static Image arrowImage;
    private static Image frameImage;

    private int abilityCount;
    private int actionCount;
    private int extraOffset;
    private int fadeTicks;
    private int aggregate;
    private int hitX;
    private int aiState;
    /**
     * Index into allItems of the entry opened in mode 23.
     */
    private int openedEntry;
    /**
     * Static list of MenuEntry rows for mode 23; opening one sets its read flag and saves that
     * flag through Log under the entry id.
     */
    public static ItemList allItems;
    /**
     * Wrapped lines of the opened entry; their count becomes itemCount, so each line is one
     * 16-pixel row.
     */
    private static String[] entryLines;
    /**
     * Toggled by row 0 in mode 8 and saved through Log under "viewchat" as 1 or 0.
     */
    public boolean chatVisible;
    /**
     * Row kept for a later popup choice: the chatLog index (selectedIndex - 1) in mode 8, and the
     * row itself in mode 18, whose options carry no data.
     */
    private int activeIndex;
    /**
     * Sender of the chat message last opened in mode 8; it is cleared before each clan tab
     * dispatch.
     */
    private GameState chatSender;
    /**
     * noticePending and confirmingSell each delay reopening the input dialog by 20 ticks; they
     * share confirmTicks, and noticePending is checked first, so when both are set the sell prompt
     * waits until the notice prompt has opened.
     */
    private boolean noticePending;
    private boolean confirmingSell;
    /**
     * Shared delay counter; it is reset to 0 whenever a delay completes, so each delay starts
     * counting from zero.
     */
    private int confirmTicks;
    
    
    /**
     * The early returns set the order of work: while a delay is pending or the slide panel is
     * active, nothing after that point runs, including the dialog, CellArray and tickState
     * updates.
     */
    public final void tick() {
        // Reopen the input dialog once the delay of 20 ticks has run out
        if (this.noticePending) {
            // The equality test fires exactly once, on the 20th pending tick, because the counter
            // is reset to 0 at that moment.
            this.confirmTicks++;
            if (this.confirmTicks == 20) {
                this.confirmTicks = 0;
                this.noticePending = false;
                // Both the editor text and the dialog text are emptied before the dialog opens, so
                // an earlier entry is not shown again.
                this.inputDialog.editor.setText("");
                this.inputDialog.prompt = String.valueOf(Strings.noticePrompt) + " ";
                this.inputDialog.editor.label = Strings.inputLabel;
                this.inputDialog.text = "";
                this.inputDialog.open = true;
                // Mode 1 with at most 9 characters, unlike the mode 0 used by the clan dialogs
                // further down.
                this.inputDialog.editor.setMode(1);
                this.inputDialog.editor.setMaxLength(9);
                // On touch screens the editor is activated straight away instead of waiting for a
                // key.
                if (Game.touchScreen) {
                    this.inputDialog.editor.activate();
                }
            }
            // The return runs on every pending tick, not only the 20th, so the animator, panel,
            // scrolling and final updates all stand still for the whole delay.
            return;
        }
        // Same delay for the sell prompt, reached only when no notice is pending; it differs only
        // in its prompt, which carries two trailing spaces.
        if (this.confirmingSell) {
            this.confirmTicks++;
            if (this.confirmTicks == 20) {
                this.confirmTicks = 0;
                this.confirmingSell = false;
                this.inputDialog.editor.setText("");
                this.inputDialog.prompt = String.valueOf(Strings.sellPrompt) + "  ";
                this.inputDialog.editor.label = Strings.inputLabel;
                this.inputDialog.text = "";
                this.inputDialog.open = true;
                this.inputDialog.editor.setMode(1);
                this.inputDialog.editor.setMaxLength(9);
                if (Game.touchScreen) {
                    this.inputDialog.editor.activate();
                }
            }
            return;
        }
        if (this.animator != null) this.animator.step();
        // An active slide panel takes over the whole tick: scrolling and the selection countdown
        // pause until it settles and deactivates.
        if (this.slidePanel != null && this.slidePanel.active) {
            ListState panel = this.slidePanel;
            // The shared ListState indicator animates only while a panel is active.
            if (ListState.indicator != null) {
                ListState.indicator.animate();
            }
            // Ease the panel towards its target position
            if (panel.position != panel.target) {
                // Each tick moves the panel about half the remaining gap. Example: position 0,
                // target 100 gives velocity 400, fraction 400, a step of 400 >> 3 = 50 and
                // fraction 0; the next tick steps 25 to reach 75.
                panel.velocity = panel.target - panel.position << 2;
                panel.fraction += panel.velocity;
                panel.position += panel.fraction >> 3;
                // Only the low four bits of the accumulator carry over, so motion below one step
                // is kept for the next tick instead of being lost.
                panel.fraction &= 0xf;
            }
            // Snapping within 10 pixels ends the easing. Continuing the example: 75 goes to 88,
            // then 95, and 95 is within 10 of 100, so it snaps to 100.
            if (Math.abs(panel.target - panel.position) < 10) {
                panel.position = panel.target;
            }
            // The panel deactivates only when both its position and its target are within 10
            // pixels of its far end, origin + extent.
            if (panel.position >= panel.origin + panel.extent - 10 && panel.target >= panel.origin + panel.extent - 10) {
                panel.active = false;
            }
            return;
        }
        // Scrolling advances only on ticks that reach this point, after the delays and the panel
        // have had their turn.
        this.updateScroll();
        if (this.animFrame > 0) {
            this.animFrame--;
            if (this.animFrame == 0) {
                // The row is remembered for the current category before dispatch, so a branch that
                // changes selectedIndex afterwards does not alter the saved value.
                this.savedSelection[this.categoryIndex] = this.selectedIndex;
                // A break here leaves only this switch, so the dialog, CellArray and tickState
                // updates below still run; only the return in mode 7 skips them.
                switch (this.screenMode) {
                    case 0:
                        if (this.categoryIndex == 0) this.handleOverviewSelection();
                        if (this.categoryIndex == 1) this.handleListSelection();
                        // Category 2 lists six fixed building rows followed by raid rows; a
                        // negative selection does nothing.
                        if (this.categoryIndex == 2 && this.selectedIndex >= 0) {
                            // When the current location id is 14, only a message is shown and no
                            // building or raid menu opens.
                            if (GameState.current().locationId == 14) {
                                Game.showMessage(Strings.unavailableMessage);
                            } else if (this.selectedIndex == 0 || this.selectedIndex == 1 || this.selectedIndex == 2 || this.selectedIndex == 3 || this.selectedIndex == 4 || this.selectedIndex == 5) {
                                // Gold and the current level of each building are read once for
                                // the price tests below.
                                long gold = GameState.current().gold;
                                int costFarm  = GameState.current().farmLevel;
                                int costWeat  = GameState.current().wheatLevel;
                                int costMine  = GameState.current().mineLevel;
                                int costFurn  = GameState.current().furnaceLevel;
                                GameState.current();
                                // Each farm purchase costs 20 more than the one before, starting
                                // at farmLevel + 1000, so n purchases cost n * (2 * (farmLevel +
                                // 1000) + (n - 1) * 20) / 2, the arithmetic series written below
                                // for n = 10 and n = 100.
                                if (this.selectedIndex == 0) {
                                    // Gold below the price of a single purchase only shows an
                                    // alert naming the gold held and the price.
                                    if (gold < GameState.current().farmLevel + 1000) {
                                        Game.showAlert(String.valueOf(Strings.notEnoughPrefix) + GameState.current().gold + Strings.requiredInfix + (costFarm + 1000));
                                        break;
                                    }
                                    // With farmLevel 0 the tiers are: below 1000 an alert, 1000 to
                                    // 10899 a confirm for one purchase, 10900 to 198999 a popup
                                    // offering 1 or 10, and 199000 or more a popup offering 1, 10
                                    // or 100.
                                    if (gold > costFarm && gold < 10 * (2 * (costFarm + 1000) + 180) / 2) {
                                        Game.showConfirm(String.valueOf(Strings.buyPrefix) + (costFarm + 1000) + Strings.forInfix + GameState.current().farmAmount + Strings.farmSuffix, new Cursor(Strings.buyLabel, this, 9000, null), new Cursor(Strings.cancelLabel, this, 4007, null));
                                        break;
                                    } else if (gold >= 10 * (2 * (costFarm + 1000) + 180) / 2 && gold < 100 * (2 * (costFarm + 1000) + 1980) / 2) {
                                        ItemList farmOpts = new ItemList("");
                                        farmOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + GameState.current().farmAmount + Strings.farmUnit + "\n-" + (costFarm + 1000), this, 9000, null));
                                        farmOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + 10 * GameState.current().farmAmount + Strings.farmUnit + "\n-" + 10 * (2 * (costFarm + 1000) + 180) / 2, this, 9006, null));
                                        // The popup opens just below the selected row: with
                                        // selectedIndex 2, rowHeight 30, scrollOffset 40 and top
                                        // 20 its y is 3 * 30 - 40 + 20 = 70.
                                        Game.popupMenu.show(farmOpts, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                        showBuildingInfo(this.selectedIndex);
                                    }
                                    // The tiers do not overlap: from the 100-purchase price
                                    // upward, the 10-purchase tier above is skipped and only this
                                    // three-option popup is shown.
                                    if (gold >= 100 * (2 * (costFarm + 1000) + 1980) / 2) {
                                        ItemList farmOpts = new ItemList("");
                                        farmOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + GameState.current().farmAmount + Strings.farmUnit + "\n-" + (costFarm + 1000), this, 9000, null));
                                        farmOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + 10 * GameState.current().farmAmount + Strings.farmUnit + "\n-" + 10 * (2 * (costFarm + 1000) + 180) / 2, this, 9006, null));
                                        farmOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + 100 * GameState.current().farmAmount + Strings.farmUnit + "\n-" + 100 * (2 * (costFarm + 1000) + 1980) / 2, this, 9007, null));
                                        Game.popupMenu.show(farmOpts, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                        showBuildingInfo(this.selectedIndex);
                                    }
                                }
                                // Wheat uses the same series and tiers as the farm, based on
                                // wheatLevel and wheatAmount.
                                if (this.selectedIndex == 1) {
                                    if (GameState.current().gold < GameState.current().wheatLevel + 1000) {
                                        Game.showAlert(String.valueOf(Strings.notEnoughPrefix) + GameState.current().gold + Strings.requiredInfix + (costWeat + 1000));
                                        break;
                                    }
                                    if (gold > costWeat && gold < 10 * (2 * (costWeat + 1000) + 180) / 2) {
                                        Game.showConfirm(String.valueOf(Strings.buyPrefix) + (costWeat + 1000) + Strings.forInfix + GameState.current().wheatAmount + Strings.wheatSuffix, new Cursor(Strings.buyLabel, this, 9000, null), new Cursor(Strings.cancelLabel, this, 4007, null));
                                        break;
                                    } else if (gold >= 10 * (2 * (costWeat + 1000) + 180) / 2 && gold < 100 * (2 * (costWeat + 1000) + 1980) / 2) {
                                        ItemList farmOpts = new ItemList("");
                                        farmOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + GameState.current().wheatAmount + Strings.wheatUnit + "\n-" + (costWeat + 1000), this, 9000, null));
                                        farmOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + 10 * GameState.current().wheatAmount + Strings.wheatUnit + "\n-" + 10 * (2 * (costWeat + 1000) + 180) / 2, this, 9006, null));
                                        Game.popupMenu.show(farmOpts, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                        showBuildingInfo(this.selectedIndex);
                                    }
                                    if (gold >= 100 * (2 * (costWeat + 1000) + 1980) / 2) {
                                        ItemList farmOpts = new ItemList("");
                                        farmOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + GameState.current().wheatAmount + Strings.wheatUnit + "\n-" + (costWeat + 1000), this, 9000, null));
                                        farmOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + 10 * GameState.current().wheatAmount + Strings.wheatUnit + "\n-" + 10 * (2 * (costWeat + 1000) + 180) / 2, this, 9006, null));
                                        farmOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + 100 * GameState.current().wheatAmount + Strings.wheatUnit + "\n-" + 100 * (2 * (costWeat + 1000) + 1980) / 2, this, 9007, null));
                                        Game.popupMenu.show(farmOpts, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                        showBuildingInfo(this.selectedIndex);
                                    }
                                }
                                // Mine prices grow by one step per purchase: n purchases cost n *
                                // (2 * mineLevel + n - 1) / 2 * minePriceFactor. Example: level 3
                                // and factor 100 give 7500 for 10 and 525000 for 100.
                                if (this.selectedIndex == 2) {
                                    // The alert threshold is mineLevel * minePriceFactor, while
                                    // the single price shown in the alert and the options is 100 *
                                    // mineLevel.
                                    if (GameState.current().gold < GameState.current().mineLevel * GameState.current().minePriceFactor) {
                                        Game.showAlert(String.valueOf(Strings.notEnoughPrefix) + GameState.current().gold + Strings.requiredInfix + 100 * costMine);
                                        break;
                                    }
                                    if (gold > costMine && gold < 10 * ((costMine << 1) + 9) / 2 * GameState.current().minePriceFactor) {
                                        Game.showConfirm(String.valueOf(Strings.buyPrefix) + 100 * costMine + Strings.forInfix + GameState.current().mineAmount + Strings.mineSuffix, new Cursor(Strings.buyLabel, this, 9000, null), new Cursor(Strings.cancelLabel, this, 4007, null));
                                        break;
                                    } else if (gold >= 10 * ((costMine << 1) + 9) / 2 * GameState.current().minePriceFactor && gold < 100 * ((costMine << 1) + 99) / 2 * GameState.current().minePriceFactor) {
                                        ItemList mpOpts = new ItemList("");
                                        mpOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + GameState.current().mineAmount + "\n" + Strings.mineUnit + "\n-" + costMine * 100, this, 9000, null));
                                        mpOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + 10 * GameState.current().mineAmount + "\n" + Strings.mineUnit + "\n-" + 10 * ((costMine << 1) + 9) / 2 * GameState.current().minePriceFactor, this, 9006, null));
                                        Game.popupMenu.show(mpOpts, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                        showBuildingInfo(this.selectedIndex);
                                    }
                                    if (gold >= 100 * ((costMine << 1) + 99) / 2 * GameState.current().minePriceFactor) {
                                        ItemList mpOpts = new ItemList("");
                                        mpOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + GameState.current().mineAmount + "\n" + Strings.mineUnit + "\n-" + costMine * 100, this, 9000, null));
                                        mpOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + 10 * GameState.current().mineAmount + "\n" + Strings.mineUnit + "\n-" + 10 * ((costMine << 1) + 9) / 2 * GameState.current().minePriceFactor, this, 9006, null));
                                        mpOpts.addElement(new Cursor(String.valueOf(Strings.buyLabel) + "\n" + 100 * GameState.current().mineAmount + "\n" + Strings.mineUnit + "\n-" + 100 * ((costMine << 1) + 99) / 2 * GameState.current().minePriceFactor, this, 9007, null));
                                        Game.popupMenu.show(mpOpts, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                        showBuildingInfo(this.selectedIndex);
                                    }
                                }
                                if (this.selectedIndex == 3) {
                                    // The required gold is the price below, for example 700000
                                    // at level 2.
                                    if (GameState.current().gold < (long)((GameState.current().furnaceLevel + 5) * 100000)) {
                                        Game.showAlert(String.valueOf(Strings.notEnoughPrefix) + NumberText.format(GameState.current().gold) + Strings.requiredInfix + NumberText.format((long)((GameState.current().furnaceLevel + 5) * 100000)));
                                    } else {
                                        // The one-purchase form of the series reduces to
                                        // (furnaceLevel + 5) * 100000, the same amount tested
                                        // above, so the confirm appears exactly when gold covers
                                        // it.
                                        int manUpg = 1 * (2 * (costFurn + 5)) / 2 * 100000;
                                        Game.showConfirm(String.valueOf(Strings.buyPrefix) + NumberText.format((long)manUpg) + Strings.forInfix + GameState.current().furnaceAmount + Strings.furnaceSuffix, new Cursor(Strings.buyLabel, this, 9000, null), new Cursor(Strings.cancelLabel, this, 4007, null));
                                    }
                                } else if (this.selectedIndex == 4) {
                                    // Depot prices come from a fixed table indexed by depotLevel
                                    // rather than from a formula.
                                    long[] costs = { 50000000L, 250000000L, 1250000000L, 5000000000L, 15000000000L, 45000000000L, 90000000000L, 180000000000L };
                                    int idx2 = GameState.current().depotLevel;
                                    // Levels past the end of the table pay its last price; for
                                    // example, level 9 is clamped to index 7.
                                    if (idx2 > costs.length - 1) idx2 = costs.length - 1;
                                    long se = costs[idx2];
                                    if (GameState.current().gold < se) {
                                        Game.showAlert(String.valueOf(Strings.notEnoughPrefix) + NumberText.format(GameState.current().gold) + Strings.requiredInfix + NumberText.format(se));
                                    } else {
                                        Game.showConfirm(String.valueOf(Strings.buyPrefix) + CoinText.formatAmount(se) + Strings.forInfix + GameState.current().depotAmount + Strings.depotSuffix, new Cursor(Strings.buyLabel, this, 9000, null), new Cursor(Strings.cancelLabel, this, 4007, null));
                                    }
                                } else if (this.selectedIndex == 5) {
                                    // Row 5 sends an expansion request to the server without any
                                    // local price check.
                                    ServerLink.get().requestExpansion();
                                }
                            } else {
                                // Raid rows follow the six building rows, so row 6 is the first
                                // attack in the battle log.
                                int raidIdx = this.selectedIndex - 6;
                                AttackResult attack = GameState.current().battleLog.attacks[raidIdx];
                                SaveRecord record = GameState.current().findRecord(attack);
                                SaveRecord nextStage = null;
                                ItemList monsterOptions = new ItemList("");
                                // A saved record means the raid was started: at its last stage it
                                // can only be collected; otherwise record.stage is used directly
                                // as the index of the next stage to fight.
                                if (record != null) {
                                    if (record.stage == attack.lastStage) {
                                        monsterOptions.addElement(new Cursor(Strings.collectLabel, this, 9003, record.data));
                                        monsterOptions.addElement(new Cursor(Strings.infoLabel, 2));
                                    } else {
                                        nextStage = attack.stages[record.stage];
                                        monsterOptions.addElement(new Cursor(Strings.continueLabel, this, 9002, nextStage));
                                        monsterOptions.addElement(new Cursor(Strings.collectLabel, this, 9003, record.data));
                                    }
                                } else {
                                    // With no saved record, the raid can only be started from its
                                    // first stage.
                                    nextStage = attack.stages[0];
                                    monsterOptions.addElement(new Cursor(Strings.startLabel, this, 9004, nextStage));
                                }
                                Game.popupMenu.show(monsterOptions, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                // nextStage stays null when the record is already at its last
                                // stage.
                                showStageInfo(attack, record, nextStage);
                            }
                        }
                        if (this.categoryIndex == 3) {
                            // With exactly four tab labels the tab is handled elsewhere; any other
                            // count means the clan view below.
                            if (this.tabLabels.length == 4) {
                                handleTabSelection();
                            } else {
                                // Highlights and the chat sender are cleared before every clan
                                // dispatch, even when no row is selected.
                                this.highlightRows = null;
                                this.chatSender = null;
                                if (this.selectedIndex < 0) {
                                    this.hoverRow = -1;
                                } else {
                                    if (GameState.current().clan == null) {
                                        // Without a clan, row 0 is a header of buttons picked by
                                        // hoverRow: 0 opens the create dialog and 1 opens the
                                        // search dialog.
                                        if (this.selectedIndex == 0) {
                                            if (this.hoverRow == 0) {
                                                this.inputDialog.prompt = Strings.clanNameLabel;
                                                this.inputDialog.editor.label = Strings.createClanLabel;
                                                this.inputDialog.text = "";
                                                this.inputDialog.open = true;
                                                this.inputDialog.editor.setMode(0);
                                                if (Game.touchScreen) {
                                                    this.inputDialog.editor.activate();
                                                }
                                            } else if (this.hoverRow == 1) {
                                                // Search resets input, opens the dialog in mode 0
                                                // and immediately sends clan command 1 with no
                                                // further data.
                                                Engine.resetInput();
                                                this.inputDialog.prompt = Strings.searchClanPrompt;
                                                this.inputDialog.editor.label = Strings.clanNameLabel;
                                                this.inputDialog.text = "";
                                                this.inputDialog.open = true;
                                                this.inputDialog.editor.setMode(0);
                                                if (Game.touchScreen) {
                                                    this.inputDialog.editor.activate();
                                                }
                                                ServerLink.get().sendClanCommand((byte) 1, (byte) -1, null);
                                            }
                                        } else if (this.selectedIndex != -1) {
                                            // Row 1 either refreshes the clan list in the request
                                            // view or, in the member view with a remembered
                                            // request, asks to join that clan, with both answers
                                            // carrying the request.
                                            if (this.selectedIndex == 1) {
                                                if (this.showingRequests) {
                                                    ServerLink.get().requestClanList("");
                                                } else if (this.showingMembers && this.selectedRequest != null) {
                                                    Game.showConfirm(String.valueOf(Strings.joinClanPrompt) + this.selectedRequest.name, new Cursor(Strings.yesLabel, this, 4000, this.selectedRequest), new Cursor(Strings.noLabel, this, 4005, this.selectedRequest));
                                                }
                                            } else if (this.showingRequests) {
                                                this.selectedRequest = getSelectedItem();
                                                if (this.selectedRequest != null) {
                                                    ItemList options = new ItemList("");
                                                    options.addElement(new Cursor(Strings.acceptLabel, this, 4000, this.selectedRequest));
                                                    options.addElement(new Cursor(Strings.rejectLabel, this, 4001, this.selectedRequest));
                                                    Game.popupMenu.show(options, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                                    showInfo(getSelectedItem());
                                                }
                                            } else if (this.showingMembers) {
                                                this.selectedMember = getSelectedChild();
                                                if (this.selectedMember != null) {
                                                    ItemList options = new ItemList("");
                                                    options.addElement(new Cursor(Strings.infoLabel, this, 8000, this.selectedRequest));
                                                    Game.popupMenu.show(options, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                                    showInfo(this.selectedMember);
                                                }
                                            }
                                        }
                                    } else if (this.selectedIndex == 0) {
                                        if (this.allowSubMenu) {
                                            if (this.hoverRow == 0) {
                                                // The first button depends on the size of available:
                                                // with more than one entry it opens a message
                                                // dialog, otherwise it switches to the member view.
                                                if (this.available.size() > 1) {
                                                    this.inputDialog.prompt = Strings.clanMessagePrompt;
                                                    this.inputDialog.editor.label = Strings.sendLabel;
                                                    this.inputDialog.text = "";
                                                    this.inputDialog.open = true;
                                                    this.inputDialog.editor.setMode(0);
                                                    if (Game.touchScreen) {
                                                        this.inputDialog.editor.activate();
                                                    }
                                                } else {
                                                    this.pendingMembers = null;
                                                    this.showingRequests = false;
                                                    this.showingMembers = true;
                                                    this.allowSubMenu = false;
                                                    // The member view has two fixed rows above the
                                                    // member list, so the row count is the list size
                                                    // plus 2.
                                                    this.itemCount = this.available.size() + 2;
                                                    this.refreshList();
                                                }
                                            }
                                            if (this.hoverRow == 1) {
                                                ServerLink.get().sendClanInvite(1, null, -1);
                                            }
                                            if (this.hoverRow == 2) {
                                                this.pendingMembers = null;
                                                this.showingRequests = false;
                                                this.showingMembers = true;
                                                this.allowSubMenu = false;
                                                this.itemCount = this.available.size() + 2;
                                                this.refreshList();
                                                // Only this button also resets the selection after
                                                // the view switch.
                                                this.resetSelection();
                                            }
                                        } else if (this.showingMembers) {
                                            if (this.hoverRow == 0) {
                                                this.showingRequests = false;
                                                this.showingMembers = false;
                                                this.allowSubMenu = true;
                                                // Switching back to the cell view counts rows from
                                                // every CellArray, again plus the two fixed rows.
                                                this.itemCount = CellArray.all.size() + 2;
                                                this.refreshList();
                                            }
                                            if (this.hoverRow == 1) {
                                                // With one entry or fewer in available, the leave
                                                // and member-action buttons move one column to the
                                                // left, and clan command 3 moves from button 3 to
                                                // button 2.
                                                if (this.available.size() > 1) {
                                                    ServerLink.get().requestLeaveClan();
                                                } else {
                                                    this.showMemberActions();
                                                }
                                            }
                                            if (this.hoverRow == 2) {
                                                if (this.available.size() > 1) {
                                                    this.showMemberActions();
                                                } else {
                                                    ServerLink.get().sendClanCommand((byte) 3, (byte) -1, null);
                                                }
                                            }
                                            if (this.hoverRow == 3) {
                                                ServerLink.get().sendClanCommand((byte) 3, (byte) -1, null);
                                            }
                                        }
                                    } else if (this.selectedIndex == 1) {
                                        if (this.showingRequests) {
                                            ServerLink.get().requestClanList("");
                                        }
                                    } else if (this.showingRequests) {
                                        this.selectedRequest = getSelectedItem();
                                        if (this.selectedRequest != null) {
                                            ItemList options = new ItemList("");
                                            options.addElement(new Cursor(Strings.rejectLabel, this, 4001, this.selectedRequest));
                                            Game.popupMenu.show(options, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                            showInfo(getSelectedItem());
                                        }
                                    } else if (this.showingMembers) {
                                        this.selectedMember = getSelectedChild();
                                        if (this.selectedMember != null) {
                                            ItemList options = new ItemList("");
                                            if (this.pendingMembers != null) {
                                                options.addElement(new Cursor(Strings.infoLabel, this, 8000, null));
                                            } else if (this.available != null) {
                                                new StringBuffer("my role= ").append(GameState.current().clanRole);
                                                // A lower clanRole value outranks a higher one. The
                                                // two Info conditions exclude each other, so at most
                                                // one Info entry is added; for example, clanRole 0
                                                // viewing a rank 2 member gets Promote, Expel and
                                                // Demote.
                                                if (GameState.current().playerId == this.selectedMember.id || GameState.current().clanRole == 2) {
                                                    options.addElement(new Cursor(Strings.infoLabel, this, 8000, this.selectedMember));
                                                }
                                                // Promote, expel and transfer are offered only to
                                                // roles below 2 and never on the player's own row;
                                                // expel and transfer also need role 0.
                                                if (GameState.current().clanRole < 2 && GameState.current().playerId != this.selectedMember.id) {
                                                    if (this.selectedMember.rank == 0 || this.selectedMember.rank == 1) {
                                                        options.addElement(new Cursor(Strings.infoLabel, this, 8000, this.selectedMember));
                                                    }
                                                    if (this.selectedMember.rank == 2) {
                                                        options.addElement(new Cursor(Strings.promoteLabel, this, 5002, this.selectedMember));
                                                    }
                                                    if (GameState.current().clanRole == 0) {
                                                        options.addElement(new Cursor(Strings.expelLabel, this, 5001, this.selectedMember));
                                                        if (this.selectedMember.rank == 1) {
                                                            options.addElement(new Cursor(Strings.transferLabel, this, 5003, this.selectedMember));
                                                        }
                                                    }
                                                }
                                                // Demote is offered whenever the viewer's role value
                                                // is below the member's rank.
                                                if (GameState.current().clanRole < this.selectedMember.rank) {
                                                    options.addElement(new Cursor(Strings.demoteLabel, this, 5004, this.selectedMember));
                                                }
                                            }
                                            Game.popupMenu.show(options, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                            showInfo(this.selectedMember);
                                        }
                                    } else if (this.allowSubMenu) {
                                        this.selectedCell = getSelectedUpgrade();
                                        if (this.selectedCell != null) {
                                            // Cell type 0 shows info, type 1 sends a join
                                            // acceptance unless the cell belongs to this player,
                                            // and type 2 with a payload answers an invite,
                                            // accepting with hoverRow 0 and declining with
                                            // hoverRow 1.
                                            if (this.selectedCell.type == 0) {
                                                ItemList options = new ItemList("");
                                                options.addElement(new Cursor(Strings.infoLabel, this, 8000, this.selectedCell));
                                                Game.popupMenu.show(options, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                                showInfo(this.selectedCell);
                                            } else if (this.selectedCell.type == 1) {
                                                if (this.selectedCell.ownerId != GameState.current().playerId && this.hoverRow != -1) {
                                                    ServerLink.get().acceptJoin(this.selectedCell.id);
                                                }
                                            } else if (this.selectedCell.type == 2 && this.selectedCell.payload != null) {
                                                if (this.hoverRow == 0) {
                                                    ServerLink.get().answerInvite(this.selectedCell.id, (byte) 1);
                                                } else if (this.hoverRow == 1) {
                                                    ServerLink.get().answerInvite(this.selectedCell.id, (byte) 0);
                                                }
                                            }
                                        }
                                    }
                                    // On touch screens the clan selection is cleared after each
                                    // dispatch, so the next tap starts with no row or button
                                    // highlighted.
                                    if (Game.touchScreen) {
                                        this.hoverRow = -1;
                                        this.selectedIndex = -1;
                                    }
                                }
                            }
                        }
                        if (this.categoryIndex == 4) {
                            handleTabSelection();
                        }
                        break;
                    case 1:
                    case 17:
                        // currentItem is cleared first, so a slot that holds no item leaves it
                        // null and the info box is removed below.
                        this.currentItem = null;
                        if (this.selectedIndex >= 0) {
                            ItemList options = new ItemList("");
                            // Categories before the last index the inventory directly; without an
                            // overlay screen the last category is excluded. For example, with 5
                            // categories and no overlay, 0 to 3 come from the inventory and 4
                            // falls to the branches below.
                            if (this.categoryIndex < this.categoryItems.length - (Game.overlayScreen != null ? 0 : 1) && this.screenMode != 17) {
                                this.currentItem = GameState.current().inventory[this.categoryIndex][this.selectedIndex];
                                if (this.currentItem != null) {
                                    // A listed item only offers a sale at its list price, and only
                                    // when that price is above zero.
                                    if (this.currentItem.listed) {
                                        if (this.currentItem.listPrice > 0) {
                                            options.addElement(new Cursor(String.valueOf(Strings.sellLabel) + "\n" + CoinText.formatPrice((long)this.currentItem.listPrice), this, 3005, this.currentItem));
                                        }
                                    } else if (this.itemViewMode == 4) {
                                        options.addElement(new Cursor(Strings.useLabel, this, 30001, this.currentItem));
                                        options.addElement(new Cursor(Strings.equipLabel, this, 30002, this.currentItem));
                                        options.addElement(new Cursor(Strings.dropLabel, this, 30003, this.currentItem));
                                    } else if (this.currentItem.price == 0 && this.currentItem.premiumPrice == 0) {
                                        if (this.currentItem.rentPrice != 0L) {
                                            options.addElement(new Cursor(String.valueOf(Strings.rentLabel) + "\n" + CoinText.formatAmount(this.currentItem.rentPrice) + " \n" + Strings.perDayLabel, this, 3004, this.currentItem));
                                        } else {
                                            options.addElement(new Cursor(String.valueOf(Strings.useLabel) + "\n" + Strings.freeLabel, this, 3000, this.currentItem));
                                        }
                                    } else if (this.itemViewMode == 2) {
                                        if (this.currentItem.price != -1) {
                                            options.addElement(new Cursor(String.valueOf(Strings.sellLabel) + "\n" + CoinText.formatPrice((long)this.currentItem.price) + "\n" + Strings.goldUnit, this, 10016, this.currentItem));
                                        }
                                        if (this.currentItem.premiumPrice != -1) {
                                            options.addElement(new Cursor(String.valueOf(Strings.sellLabel) + "\n" + CoinText.formatPrice((long)this.currentItem.premiumPrice) + "\n" + Strings.gemUnit, this, 10017, this.currentItem));
                                        }
                                    } else {
                                        if (this.currentItem.price > 0) {
                                            options.addElement(new Cursor(String.valueOf(Strings.sellLabel) + "\n" + CoinText.formatPrice((long)this.currentItem.price) + "\n" + Strings.goldUnit, this, 3000, this.currentItem));
                                        }
                                        if (this.currentItem.premiumPrice > 0) {
                                            options.addElement(new Cursor(String.valueOf(Strings.sellLabel) + "\n" + CoinText.formatPrice((long)this.currentItem.premiumPrice) + "\n" + Strings.gemUnit, this, 3001, this.currentItem));
                                        }
                                    }
                                }
                            } else if (this.itemViewMode == 0) {
                                // View mode 0 lists the equipment slots first and then the
                                // accessories: with 6 equipment slots, row 8 maps to accessory 2.
                                Item[] auxItems = GameState.current().equipment;
                                boolean item = this.selectedIndex < auxItems.length;
                                if (!item) {
                                    byte shopSlot = (byte)(this.selectedIndex - auxItems.length);
                                    Item si = GameState.current().accessories[shopSlot];
                                    if (si != null) {
                                        this.currentItem = si;
                                    }
                                } else {
                                    Item ii = GameState.current().equipment[this.selectedIndex];
                                    if (ii != null) {
                                        this.currentItem = ii;
                                    }
                                }
                                if (this.currentItem != null) {
                                    options.addElement(new Cursor(Strings.unequipLabel, this, 3002, this.currentItem));
                                }
                            } else {
                                // Mode 17 always reads inventory row 4, whatever the current
                                // category.
                                if (this.screenMode == 17) {
                                    this.currentItem = GameState.current().inventory[4][this.selectedIndex];
                                    if (this.currentItem != null) {
                                        new StringBuffer("curr item id= ").append(GameState.current().inventory[4][this.selectedIndex].id);
                                    }
                                } else {
                                    this.currentItem = GameState.current().inventory[this.categoryIndex][this.selectedIndex];
                                }
                                if (this.currentItem == null) {
                                    // An empty slot offers no actions.
                                } else if (this.currentItem.kind == 0) {
                                    // Kind 0 toggles between Disable and Enable depending on
                                    // hasFlag(87); kind 1 can be opened or discarded; kind 2 can
                                    // be applied.
                                    if (this.currentItem.hasFlag(87)) {
                                        options.addElement(new Cursor(Strings.disableLabel, this, 10013, this.currentItem));
                                    } else {
                                        options.addElement(new Cursor(Strings.enableLabel, this, 10012, this.currentItem));
                                    }
                                } else if (this.currentItem.kind == 1) {
                                    options.addElement(new Cursor(Strings.openLabel, this, 10014, this.currentItem));
                                    options.addElement(new Cursor(Strings.discardLabel, this, 10018, this.currentItem));
                                } else if (this.currentItem.kind == 2) {
                                    options.addElement(new Cursor(Strings.applyLabel, this, 10015, this.currentItem));
                                }
                            }
                            if (this.currentItem != null) {
                                // The selected item's parts are previewed on the character before
                                // its popup opens.
                                GameState.current().previewAppearance(this.currentItem.headPart, this.currentItem.bodyPart, this.currentItem.legPart, this.currentItem.weaponPart);
                                Game.popupMenu.show(options, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                showInfo(this.currentItem);
                            } else {
                                this.infoBox = null;
                            }
                        }
                        break;
                    case 2:
                        showItemActions();
                        break;
                    case 3:
                    case 14:
                        closeMenu();
                        break;
                    // When this screen is the overlay and the main screen is in mode 2, item
                    // actions are shown and tick returns at once, skipping the final updates for
                    // this frame.
                    case 7:
                        if (this.equals(Game.overlayScreen)) {
                            if (Game.mainScreen.screenMode == 2) {
                                showItemActions();
                                return;
                            }
                        }
                        handleListSelection();
                        break;
                    case 4:
                        // The background cache and sprite id are dropped and Resources cleared
                        // before reloadScreen(), then the load counters restart at 0.
                        backgroundCache = null;
                        SpriteLoader.currentId = -1;
                        System.gc();
                        Resources.clear();
                        this.reloadScreen();
                        this.loadStep = 0;
                        this.loadProgress = 0;
                        break;
                    case 9:
                        // Only a reward that is ready and not yet claimed can be claimed.
                        if (this.selectedIndex >= 0 && GameState.current().rewards[this.selectedIndex].ready && !GameState.current().rewards[this.selectedIndex].claimed) {
                            if (!Game.touchScreen) {
                                ServerLink.get().claimReward(this.selectedIndex);
                            } else if (Game.pointerX > this.left + this.viewWidth - 40) {
                                ServerLink.get().claimReward(this.selectedIndex);
                            }
                        }
                        break;
                    case 11:
                        handleTradeSelection();
                        break;
                    case 21:
                        if (this.categoryIndex == 0) {
                            // Rows outside the inspected equipment array do nothing; an empty slot
                            // clears the info box.
                            if (this.selectedIndex == -1 || this.selectedIndex > GameState.inspected().equipment.length - 1) {
                                break;
                            }
                            ItemList options = new ItemList("");
                            this.currentItem = GameState.inspected().equipment[this.selectedIndex];
                            if (this.currentItem != null) {
                                options.addElement(new Cursor(Strings.removeLabel, this, 2006, this.currentItem));
                                Game.popupMenu.show(options, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                                showInfo(this.currentItem);
                                break;
                            }
                            this.infoBox = null;
                            break;
                        }
                        if (this.categoryIndex == 1 && this.selectedIndex != -1) {
                            // Row 5 asks before quitting; the other rows send a view mode change
                            // to the server.
                            if (this.selectedIndex == 5) {
                                Game.showConfirm(Strings.quitPrompt, new Cursor(Strings.yesLabel, 888351), new Cursor(Strings.noLabel, 2001));
                                break;
                            }
                            ServerLink.get().changeViewMode((byte) this.selectedIndex);
                            // Only rows 0 to 3 are also stored as the local view mode; row 4 is
                            // only sent.
                            if (this.selectedIndex < 4) {
                                GameState.inspected().viewMode = (byte) this.selectedIndex;
                            }
                        }
                        if (this.categoryIndex == 2) {
                            handleListSelection();
                        }
                        break;
                    case 8:
                        // Row 0 toggles chat visibility and saves it; on touch screens the
                        // selection is cleared afterwards.
                        if (this.selectedIndex == 0) {
                            this.chatVisible = !this.chatVisible;
                            Log.save("viewchat", this.chatVisible ? 1 : 0);
                            if (Game.touchScreen) {
                                this.selectedIndex = -1;
                            }
                            break;
                        }
                        // Row 0 was handled above, so this covers chat rows from 1 on, and only
                        // when the chat log has entries.
                        if (this.selectedIndex >= 0 && this.chatLog.size() != 0) {
                            ItemList options = new ItemList("");
                            // Chat rows start at 1 because row 0 is the toggle, so row n shows
                            // chatLog entry n - 1.
                            this.activeIndex = (this.selectedIndex - 1);
                            options.addElement(new Cursor(Strings.sendLabel, this, 8001, (ChatEntry) this.chatLog.elementAt(this.activeIndex)));
                            options.addElement(new Cursor(Strings.deleteLabel, this, 8003, (ChatEntry) this.chatLog.elementAt(this.activeIndex)));
                            Game.popupMenu.show(options, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                            // This reads the same entry as activeIndex.
                            ChatEntry chatEntry = (ChatEntry)this.chatLog.elementAt(this.selectedIndex - 1);
                            MenuScreen messageBox = this;
                            // Sender name, separator line and the third field of the raw message
                            String msg = new StringBuffer("|0|1|").append(chatEntry.sender.name).toString();
                            msg = String.valueOf(msg) + "\n";
                            msg = String.valueOf(msg) + "\n--";
                            msg = String.valueOf(msg) + ("\n|5|" + CoinText.split(chatEntry.text, "|", 0)[2]);
                            messageBox.infoBox = new TextBox();
                            messageBox.setMessageText(messageBox.infoBox, msg);
                            this.chatSender = chatEntry.sender;
                            this.currentItem = null;
                            break;
                        }
                        break;
                    case 16:
                        handleBattleResultSelection();
                        break;
                    case 10:
                        if (this.selectedIndex != -1) {
                            // The flag is set before confirmSelection() runs, so that call sees
                            // it.
                            this.pendingCallback = true;
                            this.confirmSelection();
                            break;
                        }
                        break;
                    case 12:
                        handleExchangeSelection();
                        break;
                    case 13:
                        handleQuestSelection();
                        break;
                    case 18:
                        if (this.selectedIndex >= 0) {
                            // The options carry no data; activeIndex keeps the row for whichever
                            // choice is made.
                            ItemList valueOfId = new ItemList("");
                            this.activeIndex = this.selectedIndex;
                            valueOfId.addElement(new Cursor(Strings.confirmLabel, this, 10030, null));
                            valueOfId.addElement(new Cursor(Strings.declineLabel, this, 10031, null));
                            Game.popupMenu.show(valueOfId, this.areaX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.top);
                            break;
                        }
                        break;
                    case 23:
                        if (this.selectedIndex != -1) {
                            this.openedEntry = this.selectedIndex;
                            ((MenuEntry) allItems.elementAt(this.openedEntry)).read = true;
                            Log.save(String.valueOf(((MenuEntry) allItems.elementAt(this.openedEntry)).id), 1);
                            String gardenerSkillHelpText = ((MenuEntry) allItems.elementAt(this.openedEntry)).text;
                            // Lines are wrapped to the view width less 40 pixels, and each wrapped
                            // line becomes one row.
                            entryLines = BitmapFont.small.wrap(gardenerSkillHelpText, this.viewWidth - 40);
                            this.itemCount = entryLines.length;
                            this.rowHeight = 16;
                            this.selectedIndex = Game.touchScreen ? -1 : 0;
                            // Example: 30 lines of 16 pixels in a 200-pixel view give a maxScroll
                            // of 280; 10 lines give 160 - 200, which is floored to 0.
                            this.maxScroll = this.itemCount * this.rowHeight - this.viewHeight;
                            if (this.maxScroll < 0) {
                                this.maxScroll = 0;
                            }
                            if (this.scrollOffset < 0) {
                                this.scrollOffset = this.scrollTarget = 0;
                            }
                            if (this.scrollOffset > this.maxScroll) {
                                this.scrollOffset = this.scrollTarget = this.maxScroll;
                            }
                            // The screen moves to mode 24 to show the opened entry, and the panel
                            // is set up for it.
                            this.screenMode = 24;
                            setupPanel(0);
                            break;
                        }
                        break;
                    case 19:
                        handleHelpSelection();
                        break;
                    case 20:
                        handleFinishedSelection();
                        break;
                    case 26:
                        if (this.selectedIndex != -1) {
                            // Mode 26 hands the confirmation to the main screen instead of
                            // handling it here.
                            Game.mainScreen.confirmSelection();
                            break;
                        }
                        break;
                    case 15:
                        handleMissionSelection();
                        break;
                }
            }
        }
        // Reached on every tick that did not return early, including every tick on which no
        // selection fired.
        if (this.inputDialog != null) {
            this.inputDialog.update();
        }
        // Every CellArray in the shared list is updated once per tick, in list order.
        for (int i = 0; i < CellArray.all.size(); i++) {
            ((CellArray) CellArray.all.elementAt(i)).update();
        }

        // tickState() runs last, after the dispatch and all the updates for this tick.
        tickState();
    }
}
