/*
 * Runs one frame of a list-style game menu screen. tick first counts down two delayed text-input
 * prompts, then eases an animating menu scroll, and both of these return early. Otherwise it lays
 * out items and, when the pending-action countdown reaches zero, acts on the selection according
 * to screenState and tabIndex. That action may build popup command lists, show confirmations, send
 * network requests or call other screen methods. Commands built here carry this object and a
 * numeric code, so the chosen entry is handled later through the Callback side. Fields such as
 * selectedIndex, rowHeight, scrollOffset and originY are shared by every branch and decide both
 * what is picked and where its popup appears.
 */
package game.ui3;

import game.ui3.main.Game;
import javax.microedition.lcdui.Image;

/**
 * Implements Callback and Drawable. Each Command created in tick is given this instance, so a
 * picked popup entry comes back here together with its numeric code and payload object.
 */
public final class GameMenuScreen implements Callback, Drawable {
    public boolean visible;
    /**
     * Passed as the first placement argument to every Game.popupMenu.show call, so all popups
     * opened by this screen share this value.
     */
    public int mode;
    public int top;
    public int bottom;
    /**
     * Row height of the list. It is the unit of the popup placement formula and of maxScroll, and
     * case 23 sets it to 16 for wrapped text.
     */
    private int rowHeight;
    /**
     * Scroll destination. Case 23 writes it together with scrollOffset whenever it clamps the
     * offset, so the two agree after a clamp.
     */
    public int scrollTarget;
    /**
     * Current scroll amount, subtracted in the popup placement formula so popups follow the
     * scrolled row rather than its unscrolled position.
     */
    public int scrollOffset;
    /**
     * Largest allowed scrollOffset. Case 23 computes it as total row height minus visible height
     * and never lets it go below 0.
     */
    private int maxScroll;
    private int[] rowOffsets;
    private int animTime;
    public int currentPos;
    private int scrollSpeed;
    private int scrollStep;
    public static Image iconImage;
    private static Image backgroundImage;
    public MenuContext scrollBar;
    public ItemList combineList = new ItemList("vItemCombine");
    private int cursor;
    public int animTick;
    public boolean canCombine;
    private boolean isLocked;
    public String title;
    /**
     * Text-input panel reused by several prompts. Each prompt resets its title, hint, text and
     * input mode before making it visible.
     */
    public ChatPanel chatPanel;
    public static String commonTitle;
    public static short helpIconId;
    public static Image bannerImage;
    private Command backCommand = new Command(Strings.backLabel, 0);
    /**
     * Selects the branch of the dispatch switch in tick. Case 23 changes it to 24 to move from a
     * list of records to the wrapped text of one record.
     */
    public int screenState;
    /**
     * Current tab. It picks sub-branches inside several states and indexes levels, so it must stay
     * within that array's bounds.
     */
    public int tabIndex;
    public int gridLeft;
    private int[] itemCounts;
    /**
     * Only its length is used here: together with Game.sideScreen it decides which tabs in states
     * 1 and 17 count as inventory tabs.
     */
    private String[][] currentItems;
    /**
     * When it holds exactly 4 entries, tab 3 of state 0 skips group handling and calls
     * runMenuCommand instead.
     */
    public String[][] itemTexts;
    public String[] labels;
    public int[] itemCosts;
    public int rowCount;
    /**
     * Last confirmed selectedIndex per tab, written each time a pending action fires.
     */
    private int[] levels;
    private static int[] costTable2;
    private static int[][] colorTable;
    /**
     * Item chosen in states 1, 17 and 21. It is reset to null at the start of states 1 and 17 so a
     * stale item never gets a popup.
     */
    private Item selectedItem;
    /**
     * Slot entry that the tab-3 accept, remove and invite commands carry as their payload.
     */
    private PlayerEntry currentPlayer;
    private ImageSet currentUpgrade;
    /**
     * Group entry chosen in the member list. Its memberId and rank decide which role-based
     * commands are offered.
     */
    private MenuItem currentMenuItem;
    public PlayerEntry[] extras;
    /**
     * In the member branch, a non-null value reduces the popup to a single info command with no
     * payload.
     */
    public ItemList itemList;
    /**
     * Group member list. Its size decides several branches: more than one member enables renaming
     * and swaps leave handling, and its size plus 2 sets rowCount.
     */
    public ItemList altItemList;
    /**
     * Chat history. Rows in state 8 map to it shifted by one, because row 0 is the view toggle.
     */
    private ItemList chatLog;
    public ItemList enemyList;
    /**
     * Sub-mode of the inventory states. Value 0 shows equipment, 2 uses -1 as the "no price"
     * marker, and 4 offers three fixed commands.
     */
    private int listMode;
    public int originX;
    /**
     * Added to the row-based popup position to turn list coordinates into screen coordinates.
     */
    public int originY;
    public int width;
    public int height;
    /**
     * Info content prepared for the selection. It is cleared when the chosen row has no item, and
     * rebuilt from chat text in state 8.
     */
    public ScreenItem currentItem;
    private int[] equipIds;
    /**
     * Chosen row, where -1 means none. On touch screens it is reset to -1 after several actions so
     * the next touch must select again.
     */
    public int selectedIndex;
    /**
     * Secondary choice inside the row chosen in tab 3, such as which of the buttons in row 0 was
     * used. It is set back to -1 when nothing is selected.
     */
    private int actionIndex;
    /**
     * canCraft, canSelect and inCombat act together as the tab-3 sub-mode. Every switch in tick
     * sets all three at once, with at most one true.
     */
    public boolean canCraft;
    public boolean canSelect;
    public boolean inCombat;
    /**
     * Frames left before the current selection is acted on. tick decrements it and dispatches
     * once, on the tick it reaches 0.
     */
    private int pendingAction;
    private int dragStartX;
    private int dragStartY;
    private int dragAnchorX;
    private int dragAnchorY;
    private int actionResult;
    private int activeRowIndex;
    private PopupWidget currentPopup;
    private int dragDelta;
    private boolean isScrollable;
    private String[] buttonLabels;
    public static Image goldBarIcon;
    private static Image overlayImage;
    private int bufferX;
    private int bufferY;
    private int bufferWidth;
    private int animFrame;
    private int cursorScreenY;
    private int cursorMapX;
    private int baseCost;
    /**
     * Index of the record chosen in state 23, used to read that record from chatMessages.
     */
    private int animFrame2;
    public static ItemList chatMessages;
    /**
     * Wrapped lines of the chosen record's description. Their count becomes rowCount in state 23.
     */
    private static String[] chatLines;
    /**
     * Toggled by row 0 of state 8 and stored under the "viewchat" setting as 1 or 0, so the choice
     * persists.
     */
    public boolean needsLayout;
    /**
     * Chat row chosen for the popup commands. State 8 stores the row minus one, while state 18
     * stores the row as is.
     */
    private int chatIndex;
    /**
     * Sender of the chat message on display. It is cleared whenever tab 3 of state 0 dispatches.
     */
    private Player hoverTarget;
    /**
     * When true, tick only counts frames and then opens the pending-input prompt. Every other part
     * of tick is skipped until then.
     */
    private boolean active2;
    /**
     * Like active2 but opens the ready-input prompt. It is checked only when active2 is false, so
     * the pending prompt always goes first.
     */
    private boolean isReady;
    /**
     * Frame counter shared by both delayed prompts. It restarts at 0 when a prompt opens.
     */
    private int lastScroll;

    /**
     * Per-frame update, done in order: delayed prompts (early return), menu scroll animation
     * (early return), layout, delayed dispatch of the selection, then chat panel, ImageSet and
     * effect updates. Any early return also skips that final update block for the frame.
     */
    public final void tick() {
        // The prompt opens on exactly the 20th tick after lastScroll was 0; for example, with
        // lastScroll at 0 the first 19 calls only count.
        if (this.active2) {
            this.lastScroll++;
            if (this.lastScroll == 20) {
                this.lastScroll = 0;
                this.active2 = false;
                // The input is cleared and set to mode 1 with at most 9 characters before the
                // panel is shown, so no earlier prompt's text or settings carry over.
                this.chatPanel.input.setText("");
                // The title is pendingInputTitle plus one trailing space. The ready prompt below
                // appends two spaces instead, so the two titles differ even if the base strings
                // match.
                this.chatPanel.title = new StringBuffer(String.valueOf(Strings.pendingInputTitle)).append(" ").toString();
                this.chatPanel.input.hint = Strings.inputHint;
                this.chatPanel.text = "";
                this.chatPanel.visible = true;
                this.chatPanel.input.setInputMode(1);
                this.chatPanel.input.setMaxLength(9);
                // The on-screen keyboard is opened only on touch screens; key-based devices type
                // straight into the panel.
                if (Game.touchScreen) {
                    this.chatPanel.input.showKeyboard();
                }
            }
            return;
        }
        // Same 20-tick delay and input setup as the block above, with a different title.
        if (this.isReady) {
            this.lastScroll++;
            if (this.lastScroll == 20) {
                this.lastScroll = 0;
                this.isReady = false;
                this.chatPanel.input.setText("");
                this.chatPanel.title = new StringBuffer(String.valueOf(Strings.readyInputTitle)).append("  ").toString();
                this.chatPanel.input.hint = Strings.inputHint;
                this.chatPanel.text = "";
                this.chatPanel.visible = true;
                this.chatPanel.input.setInputMode(1);
                this.chatPanel.input.setMaxLength(9);
                if (Game.touchScreen) {
                    this.chatPanel.input.showKeyboard();
                }
            }
            return;
        }
        // The popup animates every frame that gets past the delayed prompts, including frames
        // spent on the scroll animation.
        if (this.currentPopup != null) {
            this.currentPopup.update();
        }
        // While the menu animates, tick returns after easing, so layout, the pending-action
        // countdown and the final updates all wait until the animation ends.
        if (this.scrollBar != null && this.scrollBar.animating) {
            MenuContext menu = this.scrollBar;
            // The overlay is a static shared by all MenuContext instances, and it is advanced
            // before the position is eased.
            if (MenuContext.overlay != null) {
                MenuContext.overlay.update();
            }
            // Ease the menu position towards its target
            if (menu.position != menu.target) {
                // step is four times the remaining distance. Velocity accumulates it, the position
                // moves by velocity/8, and velocity then keeps only its low four bits (0..15) as
                // carry. Example from 0 to 100 with velocity 0: the position goes 50, 75, 88, 95,
                // and at 95 the gap of 5 triggers the snap below.
                menu.step = menu.target - menu.position << 2;
                menu.velocity += menu.step;
                menu.position += menu.velocity >> 3;
                menu.velocity &= 0xf;
            }
            // Snapping once within 10 units ends the easing, which would otherwise creep forward
            // by small steps for many frames.
            if (Math.abs(menu.target - menu.position) < 10) {
                menu.position = menu.target;
            }
            // Animation ends only when both position and target are within 10 of base + length.
            // With base 0 and length 300, both must be at least 290, and reaching any other target
            // keeps the flag set.
            if (menu.position >= menu.base + menu.length - 10 && menu.target >= menu.base + menu.length - 10) {
                menu.animating = false;
            }
            return;
        }
        // Layout is refreshed on every frame that gets this far, before the selection is acted on,
        // so handlers see current row data.
        layoutItems();
        // The selection is acted upon once the delay counter runs out
        if (this.pendingAction > 0) {
            this.pendingAction--;
            if (this.pendingAction == 0) {
                // The selection is saved per tab before any handler runs, even if the handler then
                // clears selectedIndex.
                this.levels[this.tabIndex] = this.selectedIndex;
                switch (this.screenState) {
                    case 0: {
                        // The tab checks in state 0 are separate ifs rather than an else chain.
                        // Since tabIndex holds one value, at most one of them matches.
                        if (this.tabIndex == 0) {
                            onFirstTabSelected();
                        }
                        if (this.tabIndex == 1) {
                            useSelectedItem();
                        }
                        // The shop block is labelled so that an error or a single-purchase
                        // confirmation can leave all remaining price checks with break shop.
                        // Control then reaches the tab 3 and tab 4 checks, which do not match.
                        shop: {
                            if (this.tabIndex == 2) {
                                if (this.selectedIndex >= 0) {
                                    // In zone type 14 the shop rows show an alert and do nothing
                                    // else.
                                    if (Player.getInstance().zoneType == 14) {
                                        Game.showAlert(Strings.shopUnavailable);
                                    } else if (this.selectedIndex != 0 && this.selectedIndex != 1 && this.selectedIndex != 2
                                            && this.selectedIndex != 3 && this.selectedIndex != 4 && this.selectedIndex != 5) {
                                        int skillIndex = this.selectedIndex - 6;
                                        Skill skill = Player.getInstance().skillBook.skills[skillIndex];
                                        SkillLevel learned = Player.getInstance().findLearned(skill);
                                        SkillLevel nextLevel = null;
                                        ItemList cmdList = new ItemList("");
                                        // Skill popup contents: not learned gives a learn command
                                        // for levels[0]; learned at maxLevel gives use and info;
                                        // otherwise upgrade to levels[learned.level] (level 2
                                        // picks levels[2], the next one) and use.
                                        if (learned != null) {
                                            if (learned.level == skill.maxLevel) {
                                                cmdList.addElement(new Command(Strings.skillUseLabel, this, 9003, learned.data));
                                                cmdList.addElement(new Command(Strings.infoLabel, 2));
                                            } else {
                                                nextLevel = skill.levels[learned.level];
                                                cmdList.addElement(new Command(Strings.skillUpgradeLabel, this, 9002, nextLevel));
                                                cmdList.addElement(new Command(Strings.skillUseLabel, this, 9003, learned.data));
                                            }
                                        } else {
                                            nextLevel = skill.levels[0];
                                            cmdList.addElement(new Command(Strings.skillLearnLabel, this, 9004, nextLevel));
                                        }
                                        // The popup is placed at the bottom edge of the chosen row
                                        // on screen, (row + 1) × rowHeight − scrollOffset +
                                        // originY. Row 3 with rowHeight 20, scrollOffset 30 and
                                        // originY 40 gives 4 × 20 − 30 + 40 = 90. Every popup in
                                        // tick uses this formula.
                                        Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                        // nextLevel is null for a skill at its maximum level and
                                        // when the learned branch is not taken, so showSkillInfo
                                        // receives null in those cases.
                                        showSkillInfo(skill, learned, nextLevel);
                                    } else {
                                        // Gold and the four upgrade counters are read once into
                                        // locals and then used for the tier comparisons below.
                                        long gold = Player.getInstance().gold;
                                        int firstCount = Player.getInstance().firstUpgradeCount;
                                        int secondCount = Player.getInstance().secondUpgradeCount;
                                        int thirdCount = Player.getInstance().thirdUpgradeCount;
                                        int fourthCount = Player.getInstance().fourthUpgradeCount;
                                        Player.getInstance();
                                        if (this.selectedIndex == 0) {
                                            // The single purchase costs the counter plus 1000. If
                                            // gold is below that, an error shows both amounts and
                                            // the shop block ends.
                                            if (gold < Player.getInstance().firstUpgradeCount + 1000) {
                                                Game.showError(new StringBuffer(String.valueOf(Strings.notEnoughPrefix))
                                                        .append(Player.getInstance().gold).append(Strings.notEnoughSeparator)
                                                        .append(Player.getInstance().firstUpgradeCount + 1000).toString());
                                                break shop;
                                            }
                                            // Bulk prices are arithmetic series whose unit price
                                            // rises by 20. Ten units cost 10 × (2a + 180) / 2 and
                                            // a hundred cost 100 × (2a + 1980) / 2, where a =
                                            // counter + 1000. For a counter of 0: one unit is
                                            // 1000, ten are 10900 and a hundred are 199000. Gold
                                            // below the ten price gives a plain confirmation for
                                            // one unit.
                                            if (gold > firstCount && gold < 10 * (2 * (firstCount + 1000) + 180) / 2) {
                                                Game.showConfirm(new StringBuffer(String.valueOf(Strings.purchasePrefix)).append(firstCount + 1000)
                                                        .append(Strings.purchaseSeparator).append(Player.getInstance().firstUpgradeGain)
                                                        .append(Strings.firstUpgradeSuffix).toString(),
                                                        new Command(Strings.buyLabel, this, 9000, null),
                                                        new Command(Strings.cancelLabel, this, 4007, null));
                                                break shop;
                                            }
                                            // Gold at or above the ten price but below the hundred
                                            // price gives a popup offering one unit (code 9000) or
                                            // ten units (code 9006).
                                            if (gold >= 10 * (2 * (firstCount + 1000) + 180) / 2
                                                    && gold < 100 * (2 * (firstCount + 1000) + 1980) / 2) {
                                                ItemList cmdList = new ItemList("");
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(Player.getInstance().firstUpgradeGain).append(Strings.firstUpgradeUnit)
                                                        .append("\n-").append(firstCount + 1000).toString(), this, 9000, null));
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(10 * Player.getInstance().firstUpgradeGain).append(Strings.firstUpgradeUnit)
                                                        .append("\n-").append(10 * (2 * (firstCount + 1000) + 180) / 2)
                                                        .toString(), this, 9006, null));
                                                Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                showStatInfo(this.selectedIndex);
                                            }
                                            // Gold at or above the hundred price adds a third
                                            // option for a hundred units (code 9007). The two
                                            // popup ranges do not overlap, so only one popup
                                            // opens.
                                            if (gold >= 100 * (2 * (firstCount + 1000) + 1980) / 2) {
                                                ItemList cmdList = new ItemList("");
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(Player.getInstance().firstUpgradeGain).append(Strings.firstUpgradeUnit)
                                                        .append("\n-").append(firstCount + 1000).toString(), this, 9000, null));
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(10 * Player.getInstance().firstUpgradeGain).append(Strings.firstUpgradeUnit)
                                                        .append("\n-").append(10 * (2 * (firstCount + 1000) + 180) / 2)
                                                        .toString(), this, 9006, null));
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(100 * Player.getInstance().firstUpgradeGain).append(Strings.firstUpgradeUnit)
                                                        .append("\n-").append(100 * (2 * (firstCount + 1000) + 1980) / 2)
                                                        .toString(), this, 9007, null));
                                                Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                showStatInfo(this.selectedIndex);
                                            }
                                        }
                                        // Row 1 repeats row 0's tier logic using the second
                                        // counter and its gain and unit strings.
                                        if (this.selectedIndex == 1) {
                                            if (Player.getInstance().gold < Player.getInstance().secondUpgradeCount + 1000) {
                                                Game.showError(new StringBuffer(String.valueOf(Strings.notEnoughPrefix))
                                                        .append(Player.getInstance().gold).append(Strings.notEnoughSeparator)
                                                        .append(Player.getInstance().secondUpgradeCount + 1000).toString());
                                                break shop;
                                            }
                                            if (gold > secondCount && gold < 10 * (2 * (secondCount + 1000) + 180) / 2) {
                                                Game.showConfirm(new StringBuffer(String.valueOf(Strings.purchasePrefix)).append(secondCount + 1000)
                                                        .append(Strings.purchaseSeparator).append(Player.getInstance().secondUpgradeGain)
                                                        .append(Strings.secondUpgradeSuffix).toString(),
                                                        new Command(Strings.buyLabel, this, 9000, null),
                                                        new Command(Strings.cancelLabel, this, 4007, null));
                                                break shop;
                                            }
                                            if (gold >= 10 * (2 * (secondCount + 1000) + 180) / 2
                                                    && gold < 100 * (2 * (secondCount + 1000) + 1980) / 2) {
                                                ItemList cmdList = new ItemList("");
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(Player.getInstance().secondUpgradeGain).append(Strings.secondUpgradeUnit)
                                                        .append("\n-").append(secondCount + 1000).toString(), this, 9000, null));
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(10 * Player.getInstance().secondUpgradeGain).append(Strings.secondUpgradeUnit)
                                                        .append("\n-").append(10 * (2 * (secondCount + 1000) + 180) / 2)
                                                        .toString(), this, 9006, null));
                                                Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                showStatInfo(this.selectedIndex);
                                            }
                                            if (gold >= 100 * (2 * (secondCount + 1000) + 1980) / 2) {
                                                ItemList cmdList = new ItemList("");
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(Player.getInstance().secondUpgradeGain).append(Strings.secondUpgradeUnit)
                                                        .append("\n-").append(secondCount + 1000).toString(), this, 9000, null));
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(10 * Player.getInstance().secondUpgradeGain).append(Strings.secondUpgradeUnit)
                                                        .append("\n-").append(10 * (2 * (secondCount + 1000) + 180) / 2)
                                                        .toString(), this, 9006, null));
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(100 * Player.getInstance().secondUpgradeGain).append(Strings.secondUpgradeUnit)
                                                        .append("\n-").append(100 * (2 * (secondCount + 1000) + 1980) / 2)
                                                        .toString(), this, 9007, null));
                                                Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                showStatInfo(this.selectedIndex);
                                            }
                                        }
                                        if (this.selectedIndex == 2) {
                                            // The single-purchase check uses the counter times
                                            // costMultiplier, while the error text and
                                            // confirmation show the counter times 100.
                                            if (Player.getInstance().gold < Player.getInstance().thirdUpgradeCount * Player.getInstance().costMultiplier) {
                                                Game.showError(new StringBuffer(String.valueOf(Strings.notEnoughPrefix))
                                                        .append(Player.getInstance().gold).append(Strings.notEnoughSeparator).append(thirdCount * 100)
                                                        .toString());
                                                break shop;
                                            }
                                            // Row 2's bulk prices are series that step by one in
                                            // the counter, scaled by costMultiplier. For a counter
                                            // of 5 and a multiplier of 100: ten cost 10 × 19 / 2 ×
                                            // 100 = 9500 and a hundred cost 100 × 109 / 2 × 100 =
                                            // 545000. 10 × (odd) is even, so the division by 2
                                            // loses nothing.
                                            if (gold > thirdCount && gold < 10 * ((thirdCount << 1) + 9) / 2 * Player.getInstance().costMultiplier) {
                                                Game.showConfirm(new StringBuffer(String.valueOf(Strings.purchasePrefix)).append(thirdCount * 100)
                                                        .append(Strings.purchaseSeparator).append(Player.getInstance().thirdUpgradeGain)
                                                        .append(Strings.thirdUpgradeSuffix).toString(),
                                                        new Command(Strings.buyLabel, this, 9000, null),
                                                        new Command(Strings.cancelLabel, this, 4007, null));
                                                break shop;
                                            }
                                            if (gold >= 10 * ((thirdCount << 1) + 9) / 2 * Player.getInstance().costMultiplier
                                                    && gold < 100 * ((thirdCount << 1) + 99) / 2 * Player.getInstance().costMultiplier) {
                                                ItemList cmdList = new ItemList("");
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(Player.getInstance().thirdUpgradeGain).append("\n").append(Strings.thirdUpgradeUnit)
                                                        .append("\n-").append(thirdCount * 100).toString(), this, 9000,
                                                        null));
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(10 * Player.getInstance().thirdUpgradeGain).append("\n")
                                                        .append(Strings.thirdUpgradeUnit).append("\n-")
                                                        .append(10 * ((thirdCount << 1) + 9) / 2 * Player.getInstance().costMultiplier).toString(),
                                                        this, 9006, null));
                                                Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                showStatInfo(this.selectedIndex);
                                            }
                                            if (gold >= 100 * ((thirdCount << 1) + 99) / 2 * Player.getInstance().costMultiplier) {
                                                ItemList cmdList = new ItemList("");
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(Player.getInstance().thirdUpgradeGain).append("\n").append(Strings.thirdUpgradeUnit)
                                                        .append("\n-").append(thirdCount * 100).toString(), this, 9000,
                                                        null));
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(10 * Player.getInstance().thirdUpgradeGain).append("\n")
                                                        .append(Strings.thirdUpgradeUnit).append("\n-")
                                                        .append(10 * ((thirdCount << 1) + 9) / 2 * Player.getInstance().costMultiplier).toString(),
                                                        this, 9006, null));
                                                cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.buyLabel))
                                                        .append("\n").append(100 * Player.getInstance().thirdUpgradeGain).append("\n")
                                                        .append(Strings.thirdUpgradeUnit).append("\n-")
                                                        .append(100 * ((thirdCount << 1) + 99) / 2 * Player.getInstance().costMultiplier)
                                                        .toString(), this, 9007, null));
                                                Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                showStatInfo(this.selectedIndex);
                                            }
                                        }
                                        // Row 3 has no bulk options. The price (counter + 5) ×
                                        // 100000 is both the threshold and, through the equivalent
                                        // expression below, the confirmed price; a counter of 0
                                        // costs 500000.
                                        if (this.selectedIndex == 3) {
                                            if (Player.getInstance().gold < (Player.getInstance().fourthUpgradeCount + 5) * 100000) {
                                                Game.showError(new StringBuffer(String.valueOf(Strings.notEnoughPrefix))
                                                        .append(MoneyText.format(Player.getInstance().gold)).append(Strings.notEnoughSeparator)
                                                        .append(MoneyText.format((long) ((Player.getInstance().fourthUpgradeCount + 5) * 100000))).toString());
                                            } else {
                                                int price = 1 * (2 * (fourthCount + 5)) / 2 * 100000;
                                                Game.showConfirm(new StringBuffer(String.valueOf(Strings.purchasePrefix))
                                                        .append(MoneyText.format((long) price)).append(Strings.purchaseSeparator).append(Player.getInstance().fourthUpgradeGain)
                                                        .append(Strings.fourthUpgradeSuffix).toString(), new Command(Strings.buyLabel, this, 9000, null),
                                                        new Command(Strings.cancelLabel, this, 4007, null));
                                            }
                                        } else if (this.selectedIndex == 4) {
                                            // Row 4 prices come from this fixed long table,
                                            // indexed by the fifth upgrade counter. long keeps the
                                            // larger entries from overflowing int.
                                            long[] tierCosts = {50000000L, 250000000L, 1250000000L, 5000000000L,
                                                    15000000000L, 45000000000L, 90000000000L, 180000000000L};
                                            int tier;
                                            // Counters beyond the table reuse the last entry; for
                                            // example, a counter of 10 is clamped to index 7.
                                            if ((tier = Player.getInstance().fifthUpgradeCount) > tierCosts.length - 1) {
                                                tier = tierCosts.length - 1;
                                            }
                                            long cost = tierCosts[tier];
                                            if (Player.getInstance().gold < cost) {
                                                Game.showError(new StringBuffer(String.valueOf(Strings.notEnoughPrefix))
                                                        .append(MoneyText.format(Player.getInstance().gold)).append(Strings.notEnoughSeparator).append(MoneyText.format(cost))
                                                        .toString());
                                            } else {
                                                Game.showConfirm(new StringBuffer(String.valueOf(Strings.purchasePrefix)).append(MathUtil.formatLong(cost))
                                                        .append(Strings.purchaseSeparator).append(Player.getInstance().fifthUpgradeGain).append(Strings.fifthUpgradeSuffix).toString(),
                                                        new Command(Strings.buyLabel, this, 9000, null),
                                                        new Command(Strings.cancelLabel, this, 4007, null));
                                            }
                                        } else if (this.selectedIndex == 5) {
                                            // Row 5 only sends a shop request; any response is
                                            // handled outside tick.
                                            NetSender.getInstance().requestShop();
                                        }
                                    }
                                }
                            }
                        }
                        if (this.tabIndex == 3) {
                            // A four-entry itemTexts means tab 3 is showing a command list rather
                            // than group data.
                            if (this.itemTexts.length == 4) {
                                runMenuCommand();
                            } else {
                                // Each tab-3 dispatch first clears equipIds and hoverTarget so no
                                // leftovers from an earlier selection remain.
                                this.equipIds = null;
                                this.hoverTarget = null;
                                if (this.selectedIndex < 0) {
                                    this.actionIndex = -1;
                                } else {
                                    // Without a group, row 0's button creates (actionIndex 0) or
                                    // searches (actionIndex 1). The search also resets GameUtil
                                    // and sends a group request of type 1 with -1.
                                    if (Player.getInstance().group == null) {
                                        if (this.selectedIndex == 0) {
                                            if (this.actionIndex == 0) {
                                                this.chatPanel.title = Strings.createInputTitle;
                                                this.chatPanel.input.hint = Strings.createInputHint;
                                                this.chatPanel.text = "";
                                                this.chatPanel.visible = true;
                                                this.chatPanel.input.setInputMode(0);
                                                if (Game.touchScreen) {
                                                    this.chatPanel.input.showKeyboard();
                                                }
                                            } else if (this.actionIndex == 1) {
                                                GameUtil.reset();
                                                this.chatPanel.title = Strings.searchInputTitle;
                                                this.chatPanel.input.hint = Strings.createInputTitle;
                                                this.chatPanel.text = "";
                                                this.chatPanel.visible = true;
                                                this.chatPanel.input.setInputMode(0);
                                                if (Game.touchScreen) {
                                                    this.chatPanel.input.showKeyboard();
                                                }
                                                NetSender.getInstance().sendGroupRequest((byte) 1, (byte) -1, null);
                                            }
                                        } else if (this.selectedIndex != -1) {
                                            // Row 1 sends an empty invite in the canCraft
                                            // sub-mode. In the inCombat sub-mode it asks for
                                            // confirmation, with yes and no commands both carrying
                                            // currentPlayer.
                                            if (this.selectedIndex == 1) {
                                                if (this.canCraft) {
                                                    NetSender.getInstance().sendGroupInvite("");
                                                } else if (this.inCombat && this.currentPlayer != null) {
                                                    Game.showConfirm(new StringBuffer(String.valueOf(Strings.inviteQuestion))
                                                            .append(this.currentPlayer.name).toString(),
                                                            new Command(Strings.yesLabel, this, 4000, this.currentPlayer),
                                                            new Command(Strings.noLabel, this, 4005, this.currentPlayer));
                                                }
                                            } else if (this.canCraft) {
                                                this.currentPlayer = getSelectedSlot();
                                                if (this.currentPlayer != null) {
                                                    ItemList cmdList = new ItemList("");
                                                    cmdList.addElement(new Command(Strings.entryAcceptLabel, this, 4000, this.currentPlayer));
                                                    cmdList.addElement(new Command(Strings.entryRemoveLabel, this, 4001, this.currentPlayer));
                                                    Game.popupMenu.show(cmdList, this.mode,
                                                            (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                    showItemInfo(getSelectedSlot());
                                                }
                                            } else if (this.inCombat) {
                                                this.currentMenuItem = getSelectedEntry();
                                                if (this.currentMenuItem != null) {
                                                    ItemList cmdList = new ItemList("");
                                                    cmdList.addElement(new Command(Strings.infoLabel, this, 8000, this.currentPlayer));
                                                    Game.popupMenu.show(cmdList, this.mode,
                                                            (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                    showUnitInfo(this.currentMenuItem);
                                                }
                                            }
                                        }
                                    } else if (this.selectedIndex == 0) {
                                        if (this.canSelect) {
                                            if (this.actionIndex == 0) {
                                                if (this.altItemList.size() > 1) {
                                                    this.chatPanel.title = Strings.renameInputTitle;
                                                    this.chatPanel.input.hint = Strings.messageLabel;
                                                    this.chatPanel.text = "";
                                                    this.chatPanel.visible = true;
                                                    this.chatPanel.input.setInputMode(0);
                                                    if (Game.touchScreen) {
                                                        this.chatPanel.input.showKeyboard();
                                                    }
                                                } else {
                                                    this.itemList = null;
                                                    this.canCraft = false;
                                                    this.inCombat = true;
                                                    this.canSelect = false;
                                                    // The list has two rows more than the member count,
                                                    // because rows 0 and 1 are handled by the separate
                                                    // branches above.
                                                    this.rowCount = this.altItemList.size() + 2;
                                                    refreshLayout();
                                                }
                                            }
                                            if (this.actionIndex == 1) {
                                                NetSender.getInstance().sendGroupQuery(1, null, -1);
                                            }
                                            if (this.actionIndex == 2) {
                                                this.itemList = null;
                                                this.canCraft = false;
                                                this.inCombat = true;
                                                this.canSelect = false;
                                                this.rowCount = this.altItemList.size() + 2;
                                                refreshLayout();
                                                updateVisibleIndices();
                                            }
                                        } else if (this.inCombat) {
                                            // In the member list, action 0 switches to the
                                            // canSelect sub-mode, with rowCount based on
                                            // ImageSet.all and the same two extra rows.
                                            if (this.actionIndex == 0) {
                                                this.canCraft = false;
                                                this.inCombat = false;
                                                this.canSelect = true;
                                                this.rowCount = ImageSet.all.size() + 2;
                                                refreshLayout();
                                            }
                                            // Actions 1 and 2 swap meaning with group size: with
                                            // more than one member, action 1 leaves and action 2
                                            // opens the simple dialog; alone, action 1 opens the
                                            // dialog and action 2 sends request type 3.
                                            if (this.actionIndex == 1) {
                                                if (this.altItemList.size() > 1) {
                                                    NetSender.getInstance().sendGroupLeave();
                                                } else {
                                                    setupSimpleDialog();
                                                }
                                            }
                                            if (this.actionIndex == 2) {
                                                if (this.altItemList.size() > 1) {
                                                    setupSimpleDialog();
                                                } else {
                                                    NetSender.getInstance().sendGroupRequest((byte) 3, (byte) -1, null);
                                                }
                                            }
                                            if (this.actionIndex == 3) {
                                                NetSender.getInstance().sendGroupRequest((byte) 3, (byte) -1, null);
                                            }
                                        }
                                    } else if (this.selectedIndex == 1) {
                                        if (this.canCraft) {
                                            NetSender.getInstance().sendGroupInvite("");
                                        }
                                    } else if (this.canCraft) {
                                        this.currentPlayer = getSelectedSlot();
                                        if (this.currentPlayer != null) {
                                            ItemList cmdList = new ItemList("");
                                            cmdList.addElement(new Command(Strings.entryRemoveLabel, this, 4001, this.currentPlayer));
                                            Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                            showItemInfo(getSelectedSlot());
                                        }
                                    } else if (this.inCombat) {
                                        this.currentMenuItem = getSelectedEntry();
                                        if (this.currentMenuItem != null) {
                                            ItemList cmdList = new ItemList("");
                                            // A non-null itemList reduces the member popup to a
                                            // single info command; otherwise the commands depend
                                            // on the player's role and the member's rank.
                                            if (this.itemList != null) {
                                                cmdList.addElement(new Command(Strings.infoLabel, this, 8000, null));
                                            } else if (this.altItemList != null) {
                                                new StringBuffer("my role= ").append(Player.getInstance().role);
                                                // Info is offered for oneself or when the player's
                                                // role is 2. For example, role 0 looking at another
                                                // member of rank 1 gets info, leader option, officer
                                                // option and rank option.
                                                if (Player.getInstance().id == this.currentMenuItem.memberId || Player.getInstance().role == 2) {
                                                    cmdList.addElement(new Command(Strings.infoLabel, this, 8000, this.currentMenuItem));
                                                }
                                                // Management options need a role below 2 and another
                                                // member. Rank 2 members get 5002, role 0 always
                                                // adds 5001, and 5003 is added only for rank 1.
                                                if (Player.getInstance().role < 2 && Player.getInstance().id != this.currentMenuItem.memberId) {
                                                    if (this.currentMenuItem.rank == 0 || this.currentMenuItem.rank == 1) {
                                                        cmdList.addElement(new Command(Strings.infoLabel, this, 8000, this.currentMenuItem));
                                                    }
                                                    if (this.currentMenuItem.rank == 2) {
                                                        cmdList.addElement(new Command(Strings.memberOptionLabel, this, 5002, this.currentMenuItem));
                                                    }
                                                    if (Player.getInstance().role == 0) {
                                                        cmdList.addElement(new Command(Strings.leaderOptionLabel, this, 5001, this.currentMenuItem));
                                                        if (this.currentMenuItem.rank == 1) {
                                                            cmdList.addElement(new Command(Strings.officerOptionLabel, this, 5003, this.currentMenuItem));
                                                        }
                                                    }
                                                }
                                                // The rank option appears whenever the player's role
                                                // number is below the member's rank number.
                                                if (Player.getInstance().role < this.currentMenuItem.rank) {
                                                    cmdList.addElement(new Command(Strings.rankOptionLabel, this, 5004, this.currentMenuItem));
                                                }
                                            }
                                            Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                            showUnitInfo(this.currentMenuItem);
                                        }
                                    } else if (this.canSelect) {
                                        this.currentUpgrade = getSelectedUpgrade();
                                        if (this.currentUpgrade != null) {
                                            if (this.currentUpgrade.kind == 0) {
                                                ItemList cmdList = new ItemList("");
                                                cmdList.addElement(new Command(Strings.infoLabel, this, 8000, this.currentUpgrade));
                                                Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                                showEvent(this.currentUpgrade);
                                            } else if (this.currentUpgrade.kind == 1) {
                                                if (this.currentUpgrade.ownerId != Player.getInstance().id && this.actionIndex != -1) {
                                                    NetSender.getInstance().sendEventJoin(this.currentUpgrade.id);
                                                }
                                            } else if (this.currentUpgrade.kind == 2 && this.currentUpgrade.payload != null) {
                                                if (this.actionIndex == 0) {
                                                    NetSender.getInstance().sendEventReply(this.currentUpgrade.id, (byte) 1);
                                                } else if (this.actionIndex == 1) {
                                                    NetSender.getInstance().sendEventReply(this.currentUpgrade.id, (byte) 0);
                                                }
                                            }
                                        }
                                    }
                                    // On touch screens both indices are cleared after each tab-3
                                    // action with a valid selection, so a repeated touch must
                                    // select again.
                                    if (Game.touchScreen) {
                                        this.actionIndex = -1;
                                        this.selectedIndex = -1;
                                    }
                                }
                            }
                        }
                        if (this.tabIndex == 4) {
                            runMenuCommand();
                        }
                        break;
                    }
                    // States 1 and 17 share the item popup logic. State 17 never takes the
                    // inventory-tab branch and reads inventory row 4 further down.
                    case 1:
                    case 17: {
                        this.selectedItem = null;
                        if (this.selectedIndex >= 0) {
                            ItemList cmdList = new ItemList("");
                            // Without a side screen the last tab is excluded from the inventory
                            // tabs. With currentItems of length 5 and no side screen, tabs 0 to 3
                            // are inventory and tab 4 falls through to the equipment and other
                            // branches.
                            if (this.tabIndex < this.currentItems.length - (Game.sideScreen != null ? 0 : 1) && this.screenState != 17) {
                                this.selectedItem = Player.getInstance().inventory[this.tabIndex][this.selectedIndex];
                                if (this.selectedItem != null) {
                                    // Special items only get a price command when specialPrice is
                                    // above 0. Otherwise the popup list stays empty but is still
                                    // shown further down.
                                    if (this.selectedItem.special) {
                                        if (this.selectedItem.specialPrice > 0) {
                                            cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.pricePrefix))
                                                    .append("\n").append(MathUtil.formatPrice((long) this.selectedItem.specialPrice)).toString(), this,
                                                    3005, this.selectedItem));
                                        }
                                    } else if (this.listMode == 4) {
                                        cmdList.addElement(new Command(Strings.itemPrimaryLabel, this, 30001, this.selectedItem));
                                        cmdList.addElement(new Command(Strings.itemSecondaryLabel, this, 30002, this.selectedItem));
                                        cmdList.addElement(new Command(Strings.itemTertiaryLabel, this, 30003, this.selectedItem));
                                    } else if (this.selectedItem.price == 0 && this.selectedItem.premiumPrice == 0) {
                                        if (this.selectedItem.fixedPrice != 0L) {
                                            cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.fixedPricePrefix))
                                                    .append("\n").append(MathUtil.formatLong(this.selectedItem.fixedPrice)).append(" \n")
                                                    .append(Strings.fixedPriceSuffix).toString(), this, 3004, this.selectedItem));
                                        } else {
                                            cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.itemPrimaryLabel))
                                                    .append("\n").append(Strings.zeroPriceNote).toString(), this, 3000, this.selectedItem));
                                        }
                                    } else if (this.listMode != 2) {
                                        if (this.selectedItem.price > 0) {
                                            cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.pricePrefix))
                                                    .append("\n").append(MathUtil.formatPrice((long) this.selectedItem.price)).append("\n")
                                                    .append(Strings.priceSuffix).toString(), this, 3000, this.selectedItem));
                                        }
                                        if (this.selectedItem.premiumPrice > 0) {
                                            cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.pricePrefix))
                                                    .append("\n").append(MathUtil.formatPrice((long) this.selectedItem.premiumPrice)).append("\n")
                                                    .append(Strings.premiumPriceSuffix).toString(), this, 3001, this.selectedItem));
                                        }
                                    } else {
                                        if (this.selectedItem.price != -1) {
                                            cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.pricePrefix))
                                                    .append("\n").append(MathUtil.formatPrice((long) this.selectedItem.price)).append("\n")
                                                    .append(Strings.priceSuffix).toString(), this, 10016, this.selectedItem));
                                        }
                                        if (this.selectedItem.premiumPrice != -1) {
                                            cmdList.addElement(new Command(new StringBuffer(String.valueOf(Strings.pricePrefix))
                                                    .append("\n").append(MathUtil.formatPrice((long) this.selectedItem.premiumPrice)).append("\n")
                                                    .append(Strings.premiumPriceSuffix).toString(), this, 10017, this.selectedItem));
                                        }
                                    }
                                }
                            } else if (this.listMode == 0) {
                                Item[] equipment = Player.getInstance().equipment;
                                // Rows beyond the main equipment array continue into
                                // extraEquipment. With 10 equipment slots, row 12 reads
                                // extraEquipment[2].
                                boolean inMainEquipment = this.selectedIndex < equipment.length;
                                if (!inMainEquipment) {
                                    byte extraIndex = (byte) (this.selectedIndex - equipment.length);
                                    Item extraItem = Player.getInstance().extraEquipment[extraIndex];
                                    if (extraItem != null) {
                                        this.selectedItem = extraItem;
                                    }
                                } else {
                                    Item equippedItem = Player.getInstance().equipment[this.selectedIndex];
                                    if (equippedItem != null) {
                                        this.selectedItem = equippedItem;
                                    }
                                }
                                if (this.selectedItem != null) {
                                    cmdList.addElement(new Command(Strings.equippedItemLabel, this, 3002, this.selectedItem));
                                }
                            } else {
                                if (this.screenState == 17) {
                                    this.selectedItem = Player.getInstance().inventory[4][this.selectedIndex];
                                    if (this.selectedItem != null) {
                                        new StringBuffer("curr item id= ").append(this.selectedItem.id);
                                    }
                                } else {
                                    this.selectedItem = Player.getInstance().inventory[this.tabIndex][this.selectedIndex];
                                }
                                // Commands depend on the item kind: kind 0 picks one of two
                                // commands by hasFlag(87), kind 1 gets two, and kind 2 gets one.
                                // Other kinds get an empty list.
                                if (this.selectedItem != null && this.selectedItem.kind == 0) {
                                    if (this.selectedItem.hasFlag(87)) {
                                        cmdList.addElement(new Command(Strings.flaggedItemLabel, this, 10013, this.selectedItem));
                                    } else {
                                        cmdList.addElement(new Command(Strings.plainItemLabel, this, 10012, this.selectedItem));
                                    }
                                } else if (this.selectedItem != null && this.selectedItem.kind == 1) {
                                    cmdList.addElement(new Command(Strings.kindOneLabel, this, 10014, this.selectedItem));
                                    cmdList.addElement(new Command(Strings.kindOneAltLabel, this, 10018, this.selectedItem));
                                } else if (this.selectedItem != null && this.selectedItem.kind == 2) {
                                    cmdList.addElement(new Command(Strings.kindTwoLabel, this, 10015, this.selectedItem));
                                }
                            }
                            // A found item is highlighted at its stored area, given a popup and
                            // described; break then skips clearing currentItem. Empty rows clear
                            // currentItem instead.
                            if (this.selectedItem != null) {
                                Player.getInstance().highlight(this.selectedItem.areaX, this.selectedItem.areaY, this.selectedItem.areaWidth, this.selectedItem.areaHeight);
                                Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                showMessage(this.selectedItem);
                                break;
                            }
                            this.currentItem = null;
                        }
                        break;
                    }
                    case 2:
                        showItemCommands();
                        break;
                    case 3:
                        flagRefresh();
                        break;
                    case 4:
                        // Before updateForPhase runs, the background image and device cache index
                        // are dropped, collection is requested and icons are reset; the animation
                        // time and position are zeroed afterwards.
                        backgroundImage = null;
                        Device.cacheIndex = -1;
                        System.gc();
                        IconDrawer.reset();
                        updateForPhase();
                        this.animTime = 0;
                        this.currentPos = 0;
                        break;
                    case 7:
                        // When this screen is the side screen and the active view is in state 2,
                        // the item commands open and tick returns. That return skips the chat
                        // panel, ImageSet and effect updates for this frame.
                        if (equals(Game.sideScreen) && Game.activeView.state == 2) {
                            showItemCommands();
                            return;
                        }
                        useSelectedItem();
                        break;
                    case 8: {
                        // Row 0 toggles the chat view and stores it as 1 or 0 under "viewchat";
                        // touch screens then clear the selection.
                        if (this.selectedIndex == 0) {
                            this.needsLayout = !this.needsLayout;
                            SettingsStore.putInt("viewchat", this.needsLayout ? 1 : 0);
                            if (Game.touchScreen) {
                                this.selectedIndex = -1;
                            }
                            break;
                        }
                        // Later rows map to chatLog[row − 1], so row 3 opens message 2. The guard
                        // only rejects an empty log.
                        if (this.selectedIndex >= 0 && this.chatLog.size() != 0) {
                            ItemList cmdList = new ItemList("");
                            this.chatIndex = this.selectedIndex - 1;
                            cmdList.addElement(new Command(Strings.messageLabel, this, 8001, (ChatMessage) this.chatLog.elementAt(this.chatIndex)));
                            cmdList.addElement(new Command(Strings.chatOptionLabel, this, 8003, (ChatMessage) this.chatLog.elementAt(this.chatIndex)));
                            Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                            ChatMessage chatMessage = (ChatMessage) this.chatLog.elementAt(this.selectedIndex - 1);
                            String header = "|0|1|" + chatMessage.sender.name + "\n";
                            // The shown text is the sender's name, a separator line and the third
                            // "|"-separated field of the raw message, so raw must split into at
                            // least three fields.
                            String text = header + "\n" + "--" + "\n" + "|5|" + MathUtil.split(chatMessage.raw, "|", 0)[2];
                            this.currentItem = new ScreenItem();
                            layoutText(this.currentItem, text);
                            this.hoverTarget = chatMessage.sender;
                            this.selectedItem = null;
                        }
                        break;
                    }
                    case 9:
                        // A reward can be claimed only when it is unlocked and not yet claimed. On
                        // touch screens the tap must also fall in the right-hand 40 pixels: with
                        // originX 0 and width 240, pointerX must exceed 200.
                        if (this.selectedIndex >= 0 && Player.getInstance().rewards[this.selectedIndex].unlocked
                                && !Player.getInstance().rewards[this.selectedIndex].claimed) {
                            if (!Game.touchScreen) {
                                NetSender.getInstance().sendRewardClaim(this.selectedIndex);
                                break;
                            }
                            if (Game.pointerX > this.originX + this.width - 40) {
                                NetSender.getInstance().sendRewardClaim(this.selectedIndex);
                            }
                        }
                        break;
                    case 10:
                        if (this.selectedIndex != -1) {
                            // isScrollable is set before resetForState runs, so the reset can see
                            // it.
                            this.isScrollable = true;
                            resetForState();
                        }
                        break;
                    case 11:
                        openShopMenu();
                        break;
                    case 12:
                        confirmSelection();
                        break;
                    case 13:
                        selectStatusEntry();
                        break;
                    case 14:
                        flagRefresh();
                        break;
                    case 15:
                        selectSkillEntry();
                        break;
                    case 16:
                        selectSpellEntry();
                        break;
                    case 18: {
                        if (this.selectedIndex >= 0) {
                            ItemList cmdList = new ItemList("");
                            // Unlike state 8, this list has no toggle row, so chatIndex equals the
                            // row.
                            this.chatIndex = this.selectedIndex;
                            cmdList.addElement(new Command(Strings.entryOpenLabel, this, 10030, null));
                            cmdList.addElement(new Command(Strings.entryDeleteLabel, this, 10031, null));
                            Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                        }
                        break;
                    }
                    case 19:
                        handleOption();
                        break;
                    case 20:
                        handleMainAction();
                        break;
                    case 21: {
                        if (this.tabIndex == 0) {
                            // Target equipment rows outside the target's equipment array end this
                            // state at once; otherwise an empty slot clears currentItem.
                            if (this.selectedIndex == -1 || this.selectedIndex > Player.getTarget().equipment.length - 1) {
                                break;
                            }
                            ItemList cmdList = new ItemList("");
                            this.selectedItem = Player.getTarget().equipment[this.selectedIndex];
                            if (this.selectedItem != null) {
                                cmdList.addElement(new Command(Strings.targetEquipmentLabel, this, 2006, this.selectedItem));
                                Game.popupMenu.show(cmdList, this.mode, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.originY);
                                showMessage(this.selectedItem);
                            } else {
                                this.currentItem = null;
                            }
                        }
                        if (this.tabIndex == 1) {
                            if (this.selectedIndex != -1) {
                                // Row 5 asks for confirmation, and other rows send a mode change.
                                // Only rows 0 to 3 are also stored locally, so row 4 is sent but
                                // selectedMode keeps its old value.
                                if (this.selectedIndex == 5) {
                                    Game.showConfirm(Strings.confirmQuestion, new Command(Strings.yesLabel, 888351), new Command(Strings.noLabel, 2001));
                                } else {
                                    NetSender.getInstance().sendModeChange((byte) this.selectedIndex);
                                    if (this.selectedIndex < 4) {
                                        Player.getTarget().selectedMode = (byte) this.selectedIndex;
                                    }
                                }
                            }
                        }
                        if (this.tabIndex == 2) {
                            useSelectedItem();
                        }
                        break;
                    }
                    case 23:
                        if (this.selectedIndex != -1) {
                            this.animFrame2 = this.selectedIndex;
                            ((InfoRecord) chatMessages.elementAt(this.animFrame2)).enabled = true;
                            SettingsStore.putInt(new StringBuffer(String.valueOf(((InfoRecord) chatMessages.elementAt(this.animFrame2)).code)).toString(), 1);
                            String description = ((InfoRecord) chatMessages.elementAt(this.animFrame2)).description;
                            // The description is wrapped to the width minus 40 and rowHeight is
                            // set to 16, which gives maxScroll. For 30 lines and a height of 320:
                            // 30 × 16 − 320 = 160. Shorter text clamps it to 0.
                            chatLines = FontRenderer.font.wrap(description, this.width - 40);
                            this.rowCount = chatLines.length;
                            this.rowHeight = 16;
                            this.selectedIndex = Game.touchScreen ? -1 : 0;
                            this.maxScroll = this.rowCount * this.rowHeight - this.height;
                            if (this.maxScroll < 0) {
                                this.maxScroll = 0;
                            }
                            // A negative offset resets both offset and target to 0, and an offset
                            // past maxScroll sets both to maxScroll, so the wrapped text starts in
                            // range.
                            if (this.scrollOffset < 0) {
                                this.scrollTarget = 0;
                                this.scrollOffset = 0;
                            }
                            if (this.scrollOffset > this.maxScroll) {
                                this.scrollOffset = this.scrollTarget = this.maxScroll;
                            }
                            // The screen switches to state 24, and initScreen(0) runs only after
                            // rows, height and scroll are set.
                            this.screenState = 24;
                            initScreen(0);
                        }
                        break;
                    case 26:
                        if (this.selectedIndex != -1) {
                            Game.activeView.refresh();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // The chat panel, every ImageSet in ImageSet.all and the effects update only on frames
        // that pass the earlier returns.
        if (this.chatPanel != null) {
            this.chatPanel.update();
        }
        for (int i = 0; i < ImageSet.all.size(); i++) {
            ((ImageSet) ImageSet.all.elementAt(i)).update();
        }
        updateEffects();
    }
}
