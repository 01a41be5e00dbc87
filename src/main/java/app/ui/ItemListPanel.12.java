/*
 * Runs the per-tick update of a list panel that shows bags, equipment, training options, team
 * lists, chat, rewards and notices, and turns a selected row into popups, confirmations, alerts or
 * MessageSender requests. tick() works in a fixed order. It first serves the two delayed amount
 * prompts, then the sliding NameForm, each of which returns early. Next it calls updateState() and
 * runs a countdown that, on expiry, dispatches on screenIdx and tabIndex. Last it updates the
 * input dialog, every MenuItem in MenuItem.all and the animation. Row geometry (rowHeight,
 * scrollOffset, originY, panelX) is shared by every popup, which opens beside the selected row.
 */
package app.ui;

import app.ui.main.App;
import javax.microedition.lcdui.Image;

/**
 * Several branches of tick() copy this object into a local (jl, social, owner, reader, jl2), so
 * all of those locals refer to this same panel and write its public and private fields directly.
 */
public final class ItemListPanel implements Renderable, Interactive {
    public boolean enabled;

    /**
     * X coordinate passed to App.popupMenu.show for every popup tick() opens; only the y
     * coordinate depends on the selected row.
     */
    public int panelX;

    public int panelY;

    public int panelWidth;

    /**
     * Pixel height of one list row. Popups open at y = (selectedIndex + 1) * rowHeight -
     * scrollOffset + originY, so with rowHeight 20, row 2, scrollOffset 10 and originY 50 the
     * popup's y is 3 * 20 - 10 + 50 = 100. Opening a notice forces it to 16.
     */
    private int rowHeight;

    /**
     * Scroll position that scrollOffset is heading for; when the notice reader clamps the scroll
     * it sets both values together so they agree afterwards.
     */
    public int scrollTarget;

    /**
     * Current vertical scroll in pixels, subtracted from a row's position when a popup is placed;
     * the notice reader keeps it within 0..maxScroll.
     */
    public int scrollOffset;

    /**
     * Largest allowed scrollOffset, computed as itemCount * rowHeight - height and floored at 0
     * when all rows fit inside the panel.
     */
    private int maxScroll;

    private int[] columnWidths;

    /**
     * Reset to 0 together with animFrame when screen 4 reloads its resources.
     */
    private int animTick;

    public int animFrame;

    private int cursorX;

    private int cursorY;

    public static Image cursor;

    private static Image background;

    /**
     * Form animated by tick() while its sliding flag is set; for as long as it slides, tick()
     * returns before the selection countdown and the later updates run.
     */
    public NameForm activeFrom;

    /**
     * Created together with the panel from a fixed label string, so the field starts out non-null.
     */
    public ItemList cells = new ItemList("vItemCombine");

    private int columnIndex;

    public int gridWidth;

    public boolean dirty;

    private boolean locked;

    public String animationKey;

    /**
     * Single text-input dialog reused by both delayed amount prompts and by the team name prompts;
     * each use overwrites title, label, text and input mode, so the last configuration wins.
     */
    public Dialog inputDialog;

    public static String feedbackText;

    public static short feedbackCode;

    public static Image border;

    /**
     * Built once per panel from the back label with numeric code 0.
     */
    private MenuItem2 backCommand = new MenuItem2(Strings.backOption, 0);

    /**
     * Chooses which case of the dispatch switch runs when the selection countdown expires. Opening
     * a notice sets it to 24, a value for which the switch has no case, so further selections
     * there do nothing in tick().
     */
    public int screenIdx;

    /**
     * Current tab. It indexes savedSelection and, on the item screens, the first dimension of
     * GameState.self().bags.
     */
    public int tabIndex;

    public int tabCount;

    private int[] tabWidths;

    /**
     * Its length decides which tabs of screen 1 read from bags. With 5 titles and no
     * App.overlayPanel, tabs 0 to 3 do; when an overlay panel exists, tabs 0 to 4 do. Tabs at or
     * above that bound fall through to the equipment or bag-kind branches.
     */
    private String[][] tabTitles;

    /**
     * When it has exactly four entries, tab 3 of screen 0 goes to handleMenuChoice instead of the
     * team logic.
     */
    public String[][] tabLabels;

    public String[] labels;

    public int[] values;

    /**
     * Row count of the current view. The team views set it to a list size plus 2, and opening a
     * notice sets it to the number of wrapped lines.
     */
    public int itemCount;

    /** Last selected row of each tab */
    private int[] savedSelection;

    private static int[] rowColors;

    private static int[][] iconFrames;

    /**
     * Item the current item popup acts on. Screens 1 and 17 clear it before looking it up in bags,
     * equipment or extraEquipment, the chat screen sets it to null, and screen 21 reads it from
     * the target's equipment.
     */
    private Dialog2 selectedItem;

    /**
     * Team row picked by getSelectedSlot in the team-list view, and the payload of the apply,
     * detail and yes/no entries built for it.
     */
    private TeamEntry playerEntries;

    /**
     * Row from getSelectedPlayer in the player view; its type (0, 1 or 2) chooses between a detail
     * popup, a join request and answering a request.
     */
    private MenuItem itemEntry;

    /**
     * Member row from getSelectedEntry; its id and role, compared with the player's own, decide
     * which member actions appear in the popup.
     */
    private MemberEntry inventory;

    public TeamEntry[] teamEntries;

    /**
     * Set to null when the team tab switches to the member view. While it is non-null, the member
     * popup offers only a detail entry with a null payload.
     */
    public ItemList title;

    /**
     * Member list. Whether it holds more than one entry changes what actions 0 to 2 of the team
     * menu do, and its size plus 2 becomes itemCount in the member view.
     */
    public ItemList entries2;

    /**
     * Chat messages for screen 8. Row n maps to element n - 1 because row 0 is the chat-visibility
     * toggle.
     */
    private ItemList entries;

    public ItemList extraList;

    /**
     * Used by screens 1 and 17: 4 offers use, give and drop; 2 switches to the alternative price
     * command codes; 0 makes non-bag tabs read the equipment slots.
     */
    private int mode;

    /**
     * With originY, the top-left corner of the list. originY is added to popup y positions, and
     * originX + width - 40 marks where the touch claim area on screen 9 starts.
     */
    public int originX;

    public int originY;

    /**
     * Panel width in pixels; notice text is wrapped to width - 40.
     */
    public int width;

    /**
     * Visible height, subtracted from the total row height to get maxScroll.
     */
    public int height;

    /**
     * Text box shown beside the popup. The chat screen lays it out from a message, and it is set
     * to null when the selected equipment row holds no item.
     */
    public MenuCommand dialogBox;

    /**
     * Cleared each time a team-tab selection on screen 0 is handled.
     */
    private int[] highlightRows;

    /**
     * Selected row, or -1 for none. The chat toggle, notice opening and team handling set it back
     * to -1 in touch mode.
     */
    public int selectedIndex;

    /**
     * Which action inside the selected row was chosen. The team tab reads 0 to 3, and it is set to
     * -1 when no row is selected or after touch handling.
     */
    private int actionIndex;

    /**
     * One of the three team sub-view flags, with canScroll and inMainMenu. canClose is the team
     * list, canScroll the player/request list and inMainMenu the member list; every view switch in
     * tick() sets exactly one of them true.
     */
    public boolean canClose;

    public boolean canScroll;

    public boolean inMainMenu;

    /** Ticks left before the current selection is handled */
    private int animatingFeedback2;

    private int pressX;

    private int pressY;

    private int dragStartY;

    private int lastPointerY;

    private int pressTime;

    private int dragDistance;

    /**
     * Advanced once per tick when present, after the prompt checks and before the form slide.
     */
    private AnimationPlayer animation2;

    private int pressedRow;

    /**
     * Set to true just before enter() runs for a selection on screen 10.
     */
    private boolean confirmed;

    private String[] descriptionLines;

    public static Image cursorImg;

    private static Image arrowImage;

    private int scrollVelocity;

    private int scrollStep;

    private int tabOffset;

    private int tabScroll;

    private int tabTarget;

    private int settingValue;

    private int itemValue;

    /**
     * Index into allItems of the notice currently shown by the reader.
     */
    private int openedNoticeIndex;

    /**
     * Shared list of Option notices. Opening one marks it visible and saves its order under a key
     * with the value 1.
     */
    public static ItemList allItems;

    /**
     * Wrapped lines of the open notice; its length becomes itemCount.
     */
    private static String[] noticeLines;

    /**
     * Flipped by row 0 of screen 8 and saved under the "viewchat" key as 1 or 0.
     */
    public boolean showChat;

    /**
     * Index of the entry a chat or screen-18 popup acts on. On screen 8 it is selectedIndex - 1,
     * to skip the toggle row.
     */
    private int menuTargetIndex;

    /**
     * Sender of the chat message whose popup was last opened; the team tab clears it before
     * handling a selection.
     */
    private GameState currentNpc;

    /**
     * When set, the first amount prompt appears after promptTimer reaches 20, and tick() does
     * nothing else while waiting.
     */
    private boolean firstPromptPending;

    private boolean secondPromptPending;

    /**
     * Tick counter shared by both delayed prompts and reset to 0 whenever one is shown.
     */
    private int promptTimer;

    /**
     * Advances the panel by one tick. A pending prompt or a sliding form makes it return early, so
     * in those ticks the selection countdown, the dialog, the MenuItems and the animation are not
     * updated. Screen 7 can also return before the final updates.
     */
    public final void tick() {
        // Open the amount prompt 20 ticks after it was requested
        if (firstPromptPending) {
            // The first prompt is checked first, so while both flags are set the second waits
            // until the first has been shown.
            promptTimer++;
            if (promptTimer == 20) {
                // Resetting the timer here means a second prompt that is also pending waits a full
                // 20 ticks of its own after the first appears.
                promptTimer = 0;
                firstPromptPending = false;
                // The dialog is cleared and fully reconfigured because the team prompts leave
                // their own title, label and input mode in the same object.
                inputDialog.textField.setText("");
                inputDialog.title = String.valueOf(Strings.firstPromptTitle) + " ";
                inputDialog.textField.label = Strings.promptLabel;
                inputDialog.text = "";
                inputDialog.visible = true;
                // Input mode 1 with at most 9 characters, unlike the team prompts, which use mode
                // 0 and set no length limit.
                inputDialog.textField.setInputMode(1);
                inputDialog.textField.setMaxLength(9);
                // On touch screens the text field takes focus at once, without a further tap.
                if (App.touchMode) inputDialog.textField.focus();
            }
            // This return also runs on ticks before the 20th, so the whole delay suspends the rest
            // of tick().
            return;
        }
        if (secondPromptPending) {
            promptTimer++;
            if (promptTimer == 20) {
                promptTimer = 0;
                secondPromptPending = false;
                inputDialog.textField.setText("");
                // Set up the same way as the first prompt; only the title string differs, ending
                // in two spaces instead of one.
                inputDialog.title = String.valueOf(Strings.secondPromptTitle) + "  ";
                inputDialog.textField.label = Strings.promptLabel;
                inputDialog.text = "";
                inputDialog.visible = true;
                inputDialog.textField.setInputMode(1);
                inputDialog.textField.setMaxLength(9);
                if (App.touchMode) inputDialog.textField.focus();
            }
            return;
        }

        // Updated before the slide check, so this animation keeps running while a form slides.
        if (animation2 != null) animation2.update();

        // Slide the form towards its target position
        if (activeFrom != null && activeFrom.sliding) {
            // Each tick moves slidePos about half the remaining gap. From pos 0 to target 100 with
            // slideAccum 0: slideStep = 400, slideAccum = 400, pos += 400 >> 3 = 50, and
            // slideAccum becomes 400 & 15 = 0. The next tick adds 200 >> 3 = 25, so pos becomes 75
            // and slideAccum 8.
            NameForm form = activeFrom;
            // The shared NameForm indicator is only advanced while a form is sliding.
            if (NameForm.indicator != null) NameForm.indicator.update();
            if (form.slidePos != form.slideTarget) {
                form.slideStep = form.slideTarget - form.slidePos << 2;
                form.slideAccum += form.slideStep;
                form.slidePos += form.slideAccum >> 3;
                // Only the low 4 bits of the accumulator carry over to the next tick.
                form.slideAccum &= 0xF;
            }
            // Once the gap is under 10 pixels the position snaps to the target, which ends the
            // slow final steps.
            if (Math.abs(form.slideTarget - form.slidePos) < 10) form.slidePos = form.slideTarget;
            // The flag stays set while either slidePos or slideTarget is below height + top - 10.
            // It clears only when both have reached that line.
            if (form.slidePos < form.height + form.top - 10 ||
                form.slideTarget < form.height + form.top - 10) return;
            form.sliding = false;
            // Sliding ends here, but tick() still returns, so selection handling resumes on the
            // next tick.
            return;
        }

        // Runs on every tick that is not held by a prompt or a slide, before the countdown is
        // checked.
        updateState();

        // The selection is acted on only in the tick where the countdown goes from 1 to 0, so a
        // value of n set elsewhere delays the action by n ticks.
        if (animatingFeedback2 > 0) {
            animatingFeedback2--;
            if (animatingFeedback2 == 0) {
                // Stores the row for the current tab before acting on it, since several handlers
                // below change selectedIndex.
                savedSelection[tabIndex] = selectedIndex;
                // Each screen has its own handling. Values without a case, such as 5, 6, 22, 24
                // and 25, do nothing.
                switch (screenIdx) {
                    case 0: {
                        // Tab 0 enters the map view and tab 1 opens the equipment menu. Tabs 2 to
                        // 4 are handled in the blocks below, each tested with its own if.
                        ItemListPanel jl = this;
                        if (tabIndex == 0) jl.enterMapView();
                        if (jl.tabIndex == 1) jl.openEquipMenu();
                        // Labelled block so each gold check can break out after showing one alert
                        // or confirmation, which skips the remaining tiers and the other training
                        // rows.
                        trainBlock: {
                            if (jl.tabIndex == 2 && jl.selectedIndex >= 0) {
                                // While the player's screen state is 14, every row of the training
                                // tab shows a message instead of acting.
                                if (GameState.self().screenState == 14) {
                                    App.showMessage(Strings.trainBlockedMessage);
                                }
                                else if (jl.selectedIndex != 0 && jl.selectedIndex != 1 &&
                                    jl.selectedIndex != 2 && jl.selectedIndex != 3 &&
                                    jl.selectedIndex != 4 && jl.selectedIndex != 5) {
                                    // Rows after the training options are upgrades
                                    int upgradeIndex = jl.selectedIndex - 6;
                                    // Rows after 5 map to upgrades from index 0, so row 6 is
                                    // upgrades[0] and row 9 is upgrades[3].
                                    Upgrade upgrade = GameState.self().upgradeBook.upgrades[upgradeIndex];
                                    // current is the player's level record for this upgrade, or
                                    // null when the upgrade has none yet.
                                    UpgradeLevel current = GameState.self().findLevel(upgrade);
                                    UpgradeLevel next = null;
                                    ItemList bp = new ItemList("");
                                    if (current != null) {
                                        // At max level only the current-level entry (9003) and a
                                        // detail entry are offered, and next stays null.
                                        if (current.level == upgrade.maxLevel) {
                                            bp.addElement(new MenuItem2(Strings.upgradeCurrentOption, jl, 9003, current.id));
                                            bp.addElement(new MenuItem2(Strings.detailOption, 2));
                                        }
                                        else {
                                            // next is taken from levels at index current.level, so
                                            // a player at level 2 is offered levels[2] with
                                            // command 9002.
                                            next = upgrade.levels[current.level];
                                            bp.addElement(new MenuItem2(Strings.upgradeNextOption, jl, 9002, next));
                                            bp.addElement(new MenuItem2(Strings.upgradeCurrentOption, jl, 9003, current.id));
                                        }
                                    }
                                    else {
                                        // With no record, the popup offers only levels[0] with
                                        // command 9004.
                                        next = upgrade.levels[0];
                                        bp.addElement(new MenuItem2(Strings.upgradeFirstOption, jl, 9004, next));
                                    }
                                    // The popup opens beside the selected row; with row 7,
                                    // rowHeight 20, scrollOffset 40 and originY 30 its y is 8 * 20
                                    // - 40 + 30 = 150.
                                    App.popupMenu.show(bp, jl.panelX,
                                        (jl.selectedIndex + 1) * jl.rowHeight - jl.scrollOffset + jl.originY);
                                    // Description text is built after the popup is shown, with
                                    // next null at max level.
                                    jl.buildUpgradeText(upgrade, current, next);
                                }
                                else {
                                    // Gold and the four training levels are read once here, though
                                    // the checks below also read GameState.self() again.
                                    long gold = GameState.self().gold;
                                    int firstLevel = GameState.self().firstTrainLevel;
                                    int secondLevel = GameState.self().secondTrainLevel;
                                    int thirdLevel = GameState.self().thirdTrainLevel;
                                    int fourthLevel = GameState.self().fourthTrainLevel;
                                    GameState.self();
                                    if (jl.selectedIndex == 0) {
                                        // The single cost for row 0 is firstTrainLevel + 1000.
                                        // Below it, an alert shows the player's gold next to that
                                        // cost and the labelled block is left.
                                        if (gold < GameState.self().firstTrainLevel + 1000) {
                                            App.showAlert(String.valueOf(Strings.shortfallPrefix) +
                                                GameState.self().gold + Strings.shortfallInfix +
                                                (GameState.self().firstTrainLevel + 1000));
                                            break trainBlock;
                                        }
                                        // With level L, one training costs L + 1000, ten cost 10 *
                                        // (2 * (L + 1000) + 180) / 2 and a hundred cost 100 * (2 *
                                        // (L + 1000) + 1980) / 2. These are sums of 10 and 100
                                        // costs rising by 20 each. For L = 0: 1000, 10900 and
                                        // 199000.
                                        if (gold > firstLevel && gold < 10 * (2 * (firstLevel + 1000) + 180) / 2) {
                                            App.showConfirm(String.valueOf(Strings.costPrefix) + (firstLevel + 1000) +
                                                Strings.costInfix + GameState.self().firstTrainGain +
                                                Strings.firstTrainSuffix,
                                                new MenuItem2(Strings.trainOption, jl, 9000, null),
                                                new MenuItem2(Strings.cancelOption, jl, 4007, null));
                                            break trainBlock;
                                        }
                                        // With enough gold for ten but not a hundred, the popup
                                        // offers single (9000) and ten-fold (9006) training. Each
                                        // label shows the gain and the gold cost with a minus
                                        // sign.
                                        if (gold >= 10 * (2 * (firstLevel + 1000) + 180) / 2 &&
                                            gold < 100 * (2 * (firstLevel + 1000) + 1980) / 2) {
                                            ItemList bp = new ItemList("");
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                GameState.self().firstTrainGain + Strings.firstTrainUnit +
                                                "\n-" + (firstLevel + 1000), jl, 9000, null));
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                10 * GameState.self().firstTrainGain + Strings.firstTrainUnit + "\n-" +
                                                10 * (2 * (firstLevel + 1000) + 180) / 2, jl, 9006, null));
                                            App.popupMenu.show(bp, jl.panelX,
                                                (jl.selectedIndex + 1) * jl.rowHeight - jl.scrollOffset + jl.originY);
                                            // Status details for the row are shown after the popup
                                            // opens.
                                            jl.showStatusInfo(jl.selectedIndex);
                                        }
                                        // The tier ranges [ten, hundred) and [hundred, infinity)
                                        // do not overlap, so at most one of the two popups opens
                                        // even though both tests are separate ifs.
                                        if (gold >= 100 * (2 * (firstLevel + 1000) + 1980) / 2) {
                                            ItemList bp = new ItemList("");
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                GameState.self().firstTrainGain + Strings.firstTrainUnit +
                                                "\n-" + (firstLevel + 1000), jl, 9000, null));
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                10 * GameState.self().firstTrainGain + Strings.firstTrainUnit + "\n-" +
                                                10 * (2 * (firstLevel + 1000) + 180) / 2, jl, 9006, null));
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                100 * GameState.self().firstTrainGain + Strings.firstTrainUnit + "\n-" +
                                                100 * (2 * (firstLevel + 1000) + 1980) / 2, jl, 9007, null));
                                            App.popupMenu.show(bp, jl.panelX,
                                                (jl.selectedIndex + 1) * jl.rowHeight - jl.scrollOffset + jl.originY);
                                            jl.showStatusInfo(jl.selectedIndex);
                                        }
                                    }
                                    // Row 1 uses the same cost formulas with secondTrainLevel and
                                    // its own gain and unit strings. With level 500, the costs are
                                    // 1500, 15900 and 249000.
                                    if (jl.selectedIndex == 1) {
                                        if (GameState.self().gold < GameState.self().secondTrainLevel + 1000) {
                                            App.showAlert(String.valueOf(Strings.shortfallPrefix) +
                                                GameState.self().gold + Strings.shortfallInfix +
                                                (GameState.self().secondTrainLevel + 1000));
                                            break trainBlock;
                                        }
                                        // Below the ten-fold cost, a confirmation with train
                                        // (9000) and cancel (4007) entries is shown and the block
                                        // is left.
                                        if (gold > secondLevel && gold < 10 * (2 * (secondLevel + 1000) + 180) / 2) {
                                            App.showConfirm(String.valueOf(Strings.costPrefix) + (secondLevel + 1000) +
                                                Strings.costInfix + GameState.self().secondTrainGain +
                                                Strings.secondTrainSuffix,
                                                new MenuItem2(Strings.trainOption, jl, 9000, null),
                                                new MenuItem2(Strings.cancelOption, jl, 4007, null));
                                            break trainBlock;
                                        }
                                        // With enough for ten, the popup offers single and
                                        // ten-fold training; the hundred-fold entry appears only
                                        // in the next tier.
                                        if (gold >= 10 * (2 * (secondLevel + 1000) + 180) / 2 &&
                                            gold < 100 * (2 * (secondLevel + 1000) + 1980) / 2) {
                                            ItemList bp = new ItemList("");
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                GameState.self().secondTrainGain + Strings.secondTrainUnit +
                                                "\n-" + (secondLevel + 1000), jl, 9000, null));
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                10 * GameState.self().secondTrainGain + Strings.secondTrainUnit + "\n-" +
                                                10 * (2 * (secondLevel + 1000) + 180) / 2, jl, 9006, null));
                                            App.popupMenu.show(bp, jl.panelX,
                                                (jl.selectedIndex + 1) * jl.rowHeight - jl.scrollOffset + jl.originY);
                                            jl.showStatusInfo(jl.selectedIndex);
                                        }
                                        if (gold >= 100 * (2 * (secondLevel + 1000) + 1980) / 2) {
                                            ItemList bp = new ItemList("");
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                GameState.self().secondTrainGain + Strings.secondTrainUnit +
                                                "\n-" + (secondLevel + 1000), jl, 9000, null));
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                10 * GameState.self().secondTrainGain + Strings.secondTrainUnit + "\n-" +
                                                10 * (2 * (secondLevel + 1000) + 180) / 2, jl, 9006, null));
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                100 * GameState.self().secondTrainGain + Strings.secondTrainUnit + "\n-" +
                                                100 * (2 * (secondLevel + 1000) + 1980) / 2, jl, 9007, null));
                                            App.popupMenu.show(bp, jl.panelX,
                                                (jl.selectedIndex + 1) * jl.rowHeight - jl.scrollOffset + jl.originY);
                                            jl.showStatusInfo(jl.selectedIndex);
                                        }
                                    }
                                    if (jl.selectedIndex == 2) {
                                        // For row 2 the minimum is thirdTrainLevel *
                                        // thirdTrainPrice, and the alert text shows thirdLevel *
                                        // 100.
                                        if (GameState.self().gold <
                                            GameState.self().thirdTrainLevel * GameState.self().thirdTrainPrice) {
                                            App.showAlert(String.valueOf(Strings.shortfallPrefix) +
                                                GameState.self().gold + Strings.shortfallInfix + thirdLevel * 100);
                                            break trainBlock;
                                        }
                                        // The ten-fold cost is 10 * (2L + 9) / 2 * price, the sum
                                        // of (L + k) * price for k = 0..9. With L = 3 and price
                                        // 100: 10 * 15 / 2 * 100 = 7500. The hundred-fold cost is
                                        // 100 * (6 + 99) / 2 * 100 = 525000.
                                        if (gold > thirdLevel &&
                                            gold < 10 * (thirdLevel * 2 + 9) / 2 * GameState.self().thirdTrainPrice) {
                                            App.showConfirm(String.valueOf(Strings.costPrefix) + (thirdLevel * 100) +
                                                Strings.costInfix + GameState.self().thirdTrainGain +
                                                Strings.thirdTrainSuffix,
                                                new MenuItem2(Strings.trainOption, jl, 9000, null),
                                                new MenuItem2(Strings.cancelOption, jl, 4007, null));
                                            break trainBlock;
                                        }
                                        // 10 * (2L + 9) is always even, so the division by 2 loses
                                        // nothing before the multiplication by price.
                                        if (gold >= 10 * (thirdLevel * 2 + 9) / 2 * GameState.self().thirdTrainPrice &&
                                            gold < 100 * (thirdLevel * 2 + 99) / 2 * GameState.self().thirdTrainPrice) {
                                            ItemList bp = new ItemList("");
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                GameState.self().thirdTrainGain + "\n" + Strings.thirdTrainUnit +
                                                "\n-" + thirdLevel * 100, jl, 9000, null));
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                10 * GameState.self().thirdTrainGain + "\n" + Strings.thirdTrainUnit + "\n-" +
                                                10 * (thirdLevel * 2 + 9) / 2 * GameState.self().thirdTrainPrice,
                                                jl, 9006, null));
                                            App.popupMenu.show(bp, jl.panelX,
                                                (jl.selectedIndex + 1) * jl.rowHeight - jl.scrollOffset + jl.originY);
                                            jl.showStatusInfo(jl.selectedIndex);
                                        }
                                        // Highest tier for row 2: single, ten-fold and
                                        // hundred-fold entries. Labels put the gain and the unit
                                        // on separate lines.
                                        if (gold >= 100 * (thirdLevel * 2 + 99) / 2 * GameState.self().thirdTrainPrice) {
                                            ItemList bp = new ItemList("");
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                GameState.self().thirdTrainGain + "\n" + Strings.thirdTrainUnit +
                                                "\n-" + thirdLevel * 100, jl, 9000, null));
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                10 * GameState.self().thirdTrainGain + "\n" + Strings.thirdTrainUnit + "\n-" +
                                                10 * (thirdLevel * 2 + 9) / 2 * GameState.self().thirdTrainPrice,
                                                jl, 9006, null));
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.trainOption) + "\n" +
                                                100 * GameState.self().thirdTrainGain + "\n" + Strings.thirdTrainUnit + "\n-" +
                                                100 * (thirdLevel * 2 + 99) / 2 * GameState.self().thirdTrainPrice,
                                                jl, 9007, null));
                                            App.popupMenu.show(bp, jl.panelX,
                                                (jl.selectedIndex + 1) * jl.rowHeight - jl.scrollOffset + jl.originY);
                                            jl.showStatusInfo(jl.selectedIndex);
                                        }
                                    }
                                    if (jl.selectedIndex == 3) {
                                        // Row 3 has one tier costing (fourthTrainLevel + 5) *
                                        // 100000, and its alert formats both amounts with
                                        // Formatter2.
                                        if (GameState.self().gold < (GameState.self().fourthTrainLevel + 5) * 100000) {
                                            App.showAlert(String.valueOf(Strings.shortfallPrefix) +
                                                Formatter2.format(GameState.self().gold) + Strings.shortfallInfix +
                                                Formatter2.format((long) ((GameState.self().fourthTrainLevel + 5) * 100000)));
                                        }
                                        else {
                                            // 1 * (2 * (L + 5)) / 2 * 100000 simplifies to (L + 5)
                                            // * 100000, the same amount as the check above; for L
                                            // = 2 it is 700000.
                                            int price = 1 * (2 * (fourthLevel + 5)) / 2 * 100000;
                                            App.showConfirm(String.valueOf(Strings.costPrefix) +
                                                Formatter2.format((long) price) + Strings.costInfix +
                                                GameState.self().fourthTrainGain + Strings.fourthTrainSuffix,
                                                new MenuItem2(Strings.trainOption, jl, 9000, null),
                                                new MenuItem2(Strings.cancelOption, jl, 4007, null));
                                        }
                                    }
                                    else if (jl.selectedIndex == 4) {
                                        // Row 4 takes its cost from this table, indexed by
                                        // fifthTrainLevel.
                                        long[] prices = {
                                            50000000L,
                                            250000000L,
                                            1250000000L,
                                            5000000000L,
                                            15000000000L,
                                            45000000000L,
                                            90000000000L,
                                            180000000000L};
                                        int level;
                                        // Levels past the end of the table reuse the last price,
                                        // so level 10 costs the same as level 7.
                                        if ((level = GameState.self().fifthTrainLevel) > prices.length - 1) {
                                            level = prices.length - 1;
                                        }
                                        long price = prices[level];
                                        // Gold below the table price gives an alert; otherwise a
                                        // train/cancel confirmation is shown with the price
                                        // formatted by Formatter.formatMoney.
                                        if (GameState.self().gold < price) {
                                            App.showAlert(String.valueOf(Strings.shortfallPrefix) +
                                                Formatter2.format(GameState.self().gold) + Strings.shortfallInfix +
                                                Formatter2.format(price));
                                        }
                                        else {
                                            App.showConfirm(String.valueOf(Strings.costPrefix) +
                                                Formatter.formatMoney(price) + Strings.costInfix +
                                                GameState.self().fifthTrainGain + Strings.fifthTrainSuffix,
                                                new MenuItem2(Strings.trainOption, jl, 9000, null),
                                                new MenuItem2(Strings.cancelOption, jl, 4007, null));
                                        }
                                    }
                                    else if (jl.selectedIndex == 5) {
                                        // Row 5 sends a request through MessageSender and shows
                                        // nothing itself.
                                        MessageSender.get().requestTrainingInfo();
                                    }
                                }
                            }
                        }
                        if (jl.tabIndex == 3) {
                            // With exactly four tab labels, tab 3 is handled as a plain menu;
                            // otherwise it is the team view below.
                            if (jl.tabLabels.length == 4) {
                                jl.handleMenuChoice();
                            }
                            else {
                                ItemListPanel social = jl;
                                // Highlights and the remembered chat sender are cleared before any
                                // team selection is handled.
                                jl.highlightRows = null;
                                social.currentNpc = null;
                                // With no row selected, only the action index is reset.
                                if (social.selectedIndex < 0) {
                                    social.actionIndex = -1;
                                }
                                else {
                                    // Without a team, row 0 offers create or join, row 1 lists
                                    // teams or confirms a pending choice, and later rows open team
                                    // or member popups depending on the sub-view.
                                    if (GameState.self().team == null) {
                                        if (social.selectedIndex == 0) {
                                            // Action 0 of row 0 only opens the text dialog in mode
                                            // 0 with the team prompt title and label.
                                            if (social.actionIndex == 0) {
                                                ItemListPanel owner = social;
                                                social.inputDialog.title = Strings.teamPromptTitle;
                                                owner.inputDialog.textField.label = Strings.teamPromptLabel;
                                                owner.inputDialog.text = "";
                                                owner.inputDialog.visible = true;
                                                owner.inputDialog.textField.setInputMode(0);
                                                if (App.touchMode) {
                                                    owner.inputDialog.textField.focus();
                                                }
                                            }
                                            else if (social.actionIndex == 1) {
                                                // Action 1 closes all screens, opens the join
                                                // prompt, and sends team command 1 with -1 and null
                                                // in the same tick.
                                                Screens.closeAll();
                                                ItemListPanel owner = social;
                                                social.inputDialog.title = Strings.teamJoinTitle;
                                                owner.inputDialog.textField.label = Strings.teamPromptTitle;
                                                owner.inputDialog.text = "";
                                                owner.inputDialog.visible = true;
                                                owner.inputDialog.textField.setInputMode(0);
                                                if (App.touchMode) {
                                                    owner.inputDialog.textField.focus();
                                                }
                                                MessageSender.get().sendTeamCommand((byte) 1, (byte) -1, null);
                                            }
                                        }
                                        else if (social.selectedIndex != -1) {
                                            if (social.selectedIndex == 1) {
                                                // In the team-list view, row 1 requests the list
                                                // with an empty filter. In the member view, it asks
                                                // for confirmation about playerEntries with yes
                                                // (4000) and no (4005) entries.
                                                if (social.canClose) {
                                                    MessageSender.get().requestTeamList("");
                                                }
                                                else if (social.inMainMenu && social.playerEntries != null) {
                                                    App.showConfirm(new StringBuffer(String.valueOf(Strings.teamConfirmPrefix))
                                                        .append(social.playerEntries.name).toString(),
                                                        new MenuItem2(Strings.yesOption, social, 4000, social.playerEntries),
                                                        new MenuItem2(Strings.noOption, social, 4005, social.playerEntries));
                                                }
                                            }
                                            else if (social.canClose) {
                                                // Other rows in the team-list view open apply (4000)
                                                // and detail (4001) entries for the selected slot,
                                                // if one exists.
                                                social.playerEntries = social.getSelectedSlot();
                                                if (social.playerEntries != null) {
                                                    ItemList bp = new ItemList("");
                                                    bp.addElement(new MenuItem2(Strings.applyOption, social, 4000,
                                                        social.playerEntries));
                                                    bp.addElement(new MenuItem2(Strings.teamDetailOption, social, 4001,
                                                        social.playerEntries));
                                                    App.popupMenu.show(bp, social.panelX,
                                                        (social.selectedIndex + 1) * social.rowHeight -
                                                        social.scrollOffset + social.originY);
                                                    social.buildTeamText(social.getSelectedSlot());
                                                }
                                            }
                                            else if (social.inMainMenu) {
                                                // In the member view without a team, the popup has
                                                // only a detail entry (8000), and the text is built
                                                // from the selected member.
                                                social.inventory = social.getSelectedEntry();
                                                if (social.inventory != null) {
                                                    ItemList bp = new ItemList("");
                                                    bp.addElement(new MenuItem2(Strings.detailOption, social, 8000,
                                                        social.playerEntries));
                                                    App.popupMenu.show(bp, social.panelX,
                                                        (social.selectedIndex + 1) * social.rowHeight -
                                                        social.scrollOffset + social.originY);
                                                    social.buildInfoText(social.inventory);
                                                }
                                            }
                                        }
                                    }
                                    else if (social.selectedIndex == 0) {
                                        // With a team, what row 0 does depends on the sub-view and
                                        // on whether the team has more than one member.
                                        if (social.canScroll) {
                                            if (social.actionIndex == 0) {
                                                // More than one member: action 0 opens the edit
                                                // prompt. Alone: action 0 switches to the member
                                                // view instead.
                                                if (social.entries2.size() > 1) {
                                                    ItemListPanel owner = social;
                                                    social.inputDialog.title = Strings.teamEditTitle;
                                                    owner.inputDialog.textField.label = Strings.messageOption;
                                                    owner.inputDialog.text = "";
                                                    owner.inputDialog.visible = true;
                                                    owner.inputDialog.textField.setInputMode(0);
                                                    if (App.touchMode) {
                                                        owner.inputDialog.textField.focus();
                                                    }
                                                }
                                                else {
                                                    // Switches to the member view: clears title, sets
                                                    // only inMainMenu among the three view flags, sizes
                                                    // the list to members plus the two leading rows, and
                                                    // lays it out again.
                                                    social.title = null;
                                                    social.canClose = false;
                                                    social.inMainMenu = true;
                                                    social.canScroll = false;
                                                    social.itemCount = social.entries2.size() + 2;
                                                    social.initLayout();
                                                }
                                            }
                                            // The action tests are separate ifs, but each compares
                                            // actionIndex with a different value, so at most one
                                            // runs.
                                            if (social.actionIndex == 1) {
                                                MessageSender.get().sendInvite(1, null, -1);
                                            }
                                            // Action 2 performs the same switch to the member view
                                            // as above and then also resets the selection with
                                            // initSelection.
                                            if (social.actionIndex == 2) {
                                                social.title = null;
                                                social.canClose = false;
                                                social.inMainMenu = true;
                                                social.canScroll = false;
                                                social.itemCount = social.entries2.size() + 2;
                                                social.initLayout();
                                                social.initSelection();
                                            }
                                        }
                                        else if (social.inMainMenu) {
                                            // From the member view, action 0 switches to the
                                            // player view, sized to MenuItem.all plus 2 rows.
                                            if (social.actionIndex == 0) {
                                                social.canClose = false;
                                                social.inMainMenu = false;
                                                social.canScroll = true;
                                                social.itemCount = MenuItem.all.size() + 2;
                                                social.initLayout();
                                            }
                                            // With several members, action 1 requests the member
                                            // list and action 2 shows the status popup. Alone,
                                            // action 1 shows the popup and action 2 sends team
                                            // command 3.
                                            if (social.actionIndex == 1) {
                                                if (social.entries2.size() > 1) {
                                                    MessageSender.get().requestMembers();
                                                }
                                                else {
                                                    social.showStatusPopup();
                                                }
                                            }
                                            if (social.actionIndex == 2) {
                                                if (social.entries2.size() > 1) {
                                                    social.showStatusPopup();
                                                }
                                                else {
                                                    MessageSender.get().sendTeamCommand((byte) 3, (byte) -1, null);
                                                }
                                            }
                                            // Action 3 sends team command 3 regardless of the
                                            // member count.
                                            if (social.actionIndex == 3) {
                                                MessageSender.get().sendTeamCommand((byte) 3, (byte) -1, null);
                                            }
                                        }
                                    }
                                    else if (social.selectedIndex == 1) {
                                        // With a team, row 1 does something only in the team-list
                                        // view, where it requests the list.
                                        if (social.canClose) {
                                            MessageSender.get().requestTeamList("");
                                        }
                                    }
                                    else if (social.canClose) {
                                        // With a team, the team-list popup has only the detail
                                        // entry (4001); apply is offered only without a team.
                                        social.playerEntries = social.getSelectedSlot();
                                        if (social.playerEntries != null) {
                                            ItemList bp = new ItemList("");
                                            bp.addElement(new MenuItem2(Strings.teamDetailOption, social, 4001,
                                                social.playerEntries));
                                            App.popupMenu.show(bp, social.panelX,
                                                (social.selectedIndex + 1) * social.rowHeight -
                                                social.scrollOffset + social.originY);
                                            social.buildTeamText(social.getSelectedSlot());
                                        }
                                    }
                                    else if (social.inMainMenu) {
                                        social.inventory = social.getSelectedEntry();
                                        if (social.inventory != null) {
                                            ItemList bp = new ItemList("");
                                            // When title is set, the detail entry carries a null
                                            // payload instead of the member.
                                            if (social.title != null) {
                                                bp.addElement(new MenuItem2(Strings.detailOption, social, 8000, null));
                                            }
                                            else if (social.entries2 != null) {
                                                new StringBuffer("my role= ").append(GameState.self().teamRole);

                                                // The player's own row, or any row when the player's
                                                // role is 2, gets a detail entry.
                                                if (GameState.self().id == social.inventory.id ||
                                                    GameState.self().teamRole == 2) {
                                                    bp.addElement(new MenuItem2(Strings.detailOption, social, 8000,
                                                        social.inventory));
                                                }
                                                // Actions on another member, for leader and officers
                                                if (GameState.self().teamRole < 2 &&
                                                    GameState.self().id != social.inventory.id) {
                                                    // Members with role 0 or 1 get a detail entry, and
                                                    // members with role 2 get promote (5002).
                                                    if (social.inventory.role == 0 || social.inventory.role == 1) {
                                                        bp.addElement(new MenuItem2(Strings.detailOption, social, 8000,
                                                            social.inventory));
                                                    }
                                                    if (social.inventory.role == 2) {
                                                        bp.addElement(new MenuItem2(Strings.memberPromoteOption, social,
                                                            5002, social.inventory));
                                                    }
                                                    // Remove (5001) and, for role-1 members, demote
                                                    // (5003) are offered only when the player's own role
                                                    // is 0.
                                                    if (GameState.self().teamRole == 0) {
                                                        bp.addElement(new MenuItem2(Strings.memberRemoveOption, social,
                                                            5001, social.inventory));
                                                        if (social.inventory.role == 1) {
                                                            bp.addElement(new MenuItem2(Strings.memberDemoteOption, social,
                                                                5003, social.inventory));
                                                        }
                                                    }
                                                }
                                                // Transfer (5004) appears when the player's role
                                                // number is lower than the member's. A role-0 player
                                                // viewing a role-2 member thus sees promote, remove
                                                // and transfer, while a role-1 player viewing a
                                                // role-1 member sees only detail.
                                                if (GameState.self().teamRole < social.inventory.role) {
                                                    bp.addElement(new MenuItem2(Strings.memberTransferOption, social,
                                                        5004, social.inventory));
                                                }
                                            }
                                            App.popupMenu.show(bp, social.panelX,
                                                (social.selectedIndex + 1) * social.rowHeight -
                                                social.scrollOffset + social.originY);
                                            social.buildInfoText(social.inventory);
                                        }
                                    }
                                    else if (social.canScroll) {
                                        social.itemEntry = social.getSelectedPlayer();
                                        if (social.itemEntry != null) {
                                            // A type-0 row opens a detail popup and builds its
                                            // detail text.
                                            if (social.itemEntry.type == 0) {
                                                ItemList bp = new ItemList("");
                                                bp.addElement(new MenuItem2(Strings.detailOption, social, 8000,
                                                    social.itemEntry));
                                                App.popupMenu.show(bp, social.panelX,
                                                    (social.selectedIndex + 1) * social.rowHeight -
                                                    social.scrollOffset + social.originY);
                                                social.buildDetailText(social.itemEntry);
                                            }
                                            else if (social.itemEntry.type == 1) {
                                                // A type-1 row sends a join request unless its owner
                                                // is the player or no action was chosen.
                                                if (social.itemEntry.ownerId != GameState.self().id &&
                                                    social.actionIndex != -1) {
                                                    MessageSender.get().requestJoin(social.itemEntry.id);
                                                }
                                            }
                                            else if (social.itemEntry.type == 2 && social.itemEntry.request != null) {
                                                // A type-2 row with a pending request is answered
                                                // with 1 for action 0 and 0 for action 1.
                                                if (social.actionIndex == 0) {
                                                    MessageSender.get().answerRequest(social.itemEntry.id, (byte) 1);
                                                }
                                                else if (social.actionIndex == 1) {
                                                    MessageSender.get().answerRequest(social.itemEntry.id, (byte) 0);
                                                }
                                            }
                                        }
                                    }
                                    // On touch screens, any handled team selection resets both
                                    // indices to -1.
                                    if (App.touchMode) {
                                        social.actionIndex = -1;
                                        social.selectedIndex = -1;
                                    }
                                }
                            }
                        }
                        // Tab 4 of screen 0 is always a plain menu.
                        if (jl.tabIndex == 4) jl.handleMenuChoice();
                        break;
                    }
                    case 1:
                    case 17: {
                        ItemListPanel jl = this;
                        // Cleared first, so a lookup that finds nothing leaves selectedItem null
                        // and no popup is shown.
                        selectedItem = null;
                        if (jl.selectedIndex >= 0) {
                            ItemList bp = new ItemList("");
                            // Bag tabs read from bags[tabIndex]; screen 17 never takes this path
                            // even on a bag tab.
                            if (jl.tabIndex < jl.tabTitles.length - (App.overlayPanel == null ? 1 : 0)
                                && jl.screenIdx != 17) {
                                // Bag slots are indexed by tab, then row. An empty slot adds
                                // nothing and ends with dialogBox cleared.
                                jl.selectedItem = GameState.self().bags[jl.tabIndex][jl.selectedIndex];

                                if (jl.selectedItem != null) {
                                    // Listed items offer only their list price (3005), and only
                                    // when it is positive.
                                    if (jl.selectedItem.listed) {
                                        if (jl.selectedItem.listPrice > 0) {
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.pricePrefix) + "\n" +
                                                Formatter.formatNumber((long) jl.selectedItem.listPrice),
                                                jl, 3005, jl.selectedItem));
                                        }
                                    }
                                    else if (jl.mode == 4) {
                                        // Mode 4 offers use (30001), give (30002) and drop
                                        // (30003), whatever the item's prices.
                                        bp.addElement(new MenuItem2(Strings.useOption, jl, 30001, jl.selectedItem));
                                        bp.addElement(new MenuItem2(Strings.giveOption, jl, 30002, jl.selectedItem));
                                        bp.addElement(new MenuItem2(Strings.dropOption, jl, 30003, jl.selectedItem));
                                    }
                                    else if (jl.selectedItem.goldPrice == 0 && jl.selectedItem.gemPrice == 0) {
                                        // An item with neither gold nor gem price offers a bid
                                        // entry (3004) when bidPrice is non-zero, otherwise a free
                                        // use (3000).
                                        if (jl.selectedItem.bidPrice != 0L) {
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.bidPrefix) + "\n" +
                                                Formatter.formatMoney(jl.selectedItem.bidPrice) + " \n" +
                                                Strings.bidSuffix, jl, 3004, jl.selectedItem));
                                        }
                                        else {
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.useOption) + "\n" +
                                                Strings.freeSuffix, jl, 3000, jl.selectedItem));
                                        }
                                    }
                                    else if (jl.mode != 2) {
                                        // Outside mode 2, gold (3000) and gem (3001) entries each
                                        // appear only for a positive price.
                                        if (jl.selectedItem.goldPrice > 0) {
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.pricePrefix) + "\n" +
                                                Formatter.formatNumber((long) jl.selectedItem.goldPrice) + "\n" +
                                                Strings.goldSuffix, jl, 3000, jl.selectedItem));
                                        }
                                        if (jl.selectedItem.gemPrice > 0) {
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.pricePrefix) + "\n" +
                                                Formatter.formatNumber((long) jl.selectedItem.gemPrice) + "\n" +
                                                Strings.gemSuffix, jl, 3001, jl.selectedItem));
                                        }
                                    }
                                    else {
                                        // In mode 2 a price counts unless it is -1, so a zero gold
                                        // price still adds the 10016 entry.
                                        if (jl.selectedItem.goldPrice != -1) {
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.pricePrefix) + "\n" +
                                                Formatter.formatNumber((long) jl.selectedItem.goldPrice) + "\n" +
                                                Strings.goldSuffix, jl, 10016, jl.selectedItem));
                                        }
                                        if (jl.selectedItem.gemPrice != -1) {
                                            bp.addElement(new MenuItem2(String.valueOf(Strings.pricePrefix) + "\n" +
                                                Formatter.formatNumber((long) jl.selectedItem.gemPrice) + "\n" +
                                                Strings.gemSuffix, jl, 10017, jl.selectedItem));
                                        }
                                    }
                                }
                            }
                            else if (jl.mode == 0) {
                                Dialog2[] equipment;
                                // Rows below equipment.length map to equipment; later rows map to
                                // extraEquipment. With 8 equipment slots, row 10 reads
                                // extraEquipment[2].
                                int length = (equipment = GameState.self().equipment).length;
                                boolean inEquipment = jl.selectedIndex < length;
                                if (!inEquipment) {
                                    byte slot = (byte) (jl.selectedIndex - length);
                                    Dialog2 d;
                                    if ((d = GameState.self().extraEquipment[slot]) != null) {
                                        jl.selectedItem = d;
                                    }
                                }
                                else {
                                    Dialog2 d;
                                    if ((d = GameState.self().equipment[jl.selectedIndex]) != null) {
                                        jl.selectedItem = d;
                                    }
                                }
                                // An occupied slot offers only unequip (3002).
                                if (jl.selectedItem != null) {
                                    bp.addElement(new MenuItem2(Strings.unequipOption, jl, 3002, jl.selectedItem));
                                }
                            }
                            else {
                                if (jl.screenIdx == 17) {
                                    // Screen 17 always reads bag 4 by row; other screens read the
                                    // current tab's bag.
                                    jl.selectedItem = GameState.self().bags[4][jl.selectedIndex];
                                    new StringBuffer("curr item id= ")
                                        .append(GameState.self().bags[4][jl.selectedIndex].id);
                                }
                                else {
                                    jl.selectedItem = GameState.self().bags[jl.tabIndex][jl.selectedIndex];
                                }

                                // Kind 0 offers open (10013) when flag 87 is set and use (10012)
                                // otherwise; kind 1 offers wear and upgrade; kind 2 offers
                                // consume.
                                if (jl.selectedItem.kind == 0) {
                                    if (jl.selectedItem.hasFlag(87)) {
                                        bp.addElement(new MenuItem2(Strings.openOption, jl, 10013, jl.selectedItem));
                                    }
                                    else {
                                        bp.addElement(new MenuItem2(Strings.useItemOption, jl, 10012, jl.selectedItem));
                                    }
                                }
                                else if (jl.selectedItem.kind == 1) {
                                    bp.addElement(new MenuItem2(Strings.wearOption, jl, 10014, jl.selectedItem));
                                    bp.addElement(new MenuItem2(Strings.upgradeItemOption, jl, 10018, jl.selectedItem));
                                }
                                else if (jl.selectedItem.kind == 2) {
                                    bp.addElement(new MenuItem2(Strings.consumeOption, jl, 10015, jl.selectedItem));
                                }
                            }
                            if (jl.selectedItem != null) {
                                // The item's four stat bonuses are passed to previewStats before
                                // the popup opens.
                                GameState.self().previewStats(
                                    jl.selectedItem.hpBonus,
                                    jl.selectedItem.mpBonus,
                                    jl.selectedItem.attackBonus,
                                    jl.selectedItem.defenseBonus);
                                App.popupMenu.show(bp, jl.panelX,
                                    (jl.selectedIndex + 1) * jl.rowHeight - jl.scrollOffset + jl.originY);
                                jl.buildEntryText(jl.selectedItem);
                                // This break leaves the switch, so dialogBox is kept when an item
                                // was found.
                                break;
                            }
                            // Reached only when no item was found, which clears the text box.
                            jl.dialogBox = null;
                        }
                        break;
                    }
                    case 2: {
                        // Screen 2 shows the item actions.
                        showItemActions();
                        break;
                    }
                    case 3: {
                        // Screens 3 and 14 both call requestRefresh.
                        requestRefresh();
                        break;
                    }
                    case 4: {
                        ItemListPanel jl = this;
                        // The background is dropped and Resources.loadedIndex set to -1 before
                        // System.gc() and releaseAll, so the old images are let go before
                        // reloadScreen loads again.
                        background = null;
                        Resources.loadedIndex = -1;
                        System.gc();
                        SpriteRenderer.releaseAll();
                        jl.reloadScreen();
                        // Animation counters restart from 0 after the reload.
                        jl.animTick = 0;
                        jl.animFrame = 0;
                        break;
                    }
                    case 7: {
                        // When this panel is App.overlayPanel and the main panel shows screen 2,
                        // item actions are shown and tick() returns at once, skipping this tick's
                        // dialog, MenuItem and animation updates.
                        if (equals(App.overlayPanel) && App.mainPanel.screenIdx == 2) {
                            showItemActions();
                            return;
                        }
                        // Otherwise screen 7 opens the equipment menu.
                        openEquipMenu();
                        break;
                    }
                    case 8: {
                        ItemListPanel jl = this;
                        // Row 0 toggles chat visibility and saves the new state; touch mode then
                        // clears the selection.
                        if (selectedIndex == 0) {
                            jl.showChat = !jl.showChat;
                            Animation.save("viewchat", jl.showChat ? 1 : 0);
                            if (App.touchMode) {
                                jl.selectedIndex = -1;
                            }
                        }
                        else {
                            // With no selection or an empty chat list, nothing happens.
                            if (jl.selectedIndex < 0 || jl.entries.size() == 0) {
                                break;
                            }
                            ItemList bp = new ItemList("");
                            // Chat row n maps to message n - 1, because row 0 is the toggle.
                            jl.menuTargetIndex = jl.selectedIndex - 1;
                            // The popup offers message (8001) and block (8003), both carrying the
                            // same chat message.
                            bp.addElement(new MenuItem2(Strings.messageOption, jl, 8001,
                                (ChatMessage) jl.entries.elementAt(jl.menuTargetIndex)));
                            bp.addElement(new MenuItem2(Strings.blockOption, jl, 8003,
                                (ChatMessage) jl.entries.elementAt(jl.menuTargetIndex)));
                            App.popupMenu.show(bp, jl.panelX,
                                (jl.selectedIndex + 1) * jl.rowHeight - jl.scrollOffset + jl.originY);
                            ChatMessage message = (ChatMessage) jl.entries.elementAt(jl.selectedIndex - 1);
                            // The text starts with the sender's name behind the "|0|1|" prefix and
                            // ends with the third "|"-separated field of the message text behind
                            // "|5|".
                            String str = new StringBuffer("|0|1|").append(message.sender.name).toString();
                            str = new StringBuffer(String.valueOf(str)).append("\n").toString();
                            str = new StringBuffer(String.valueOf(str)).append("\n--").toString();
                            str = new StringBuffer(String.valueOf(str)).append("\n|5|")
                                .append(Formatter.split(message.text, "|", 0)[2]).toString();
                            jl.dialogBox = new MenuCommand();
                            jl.layoutText(jl.dialogBox, str);
                            // The sender is kept in currentNpc, and selectedItem is cleared so no
                            // item is tied to this popup.
                            jl.currentNpc = message.sender;
                            jl.selectedItem = null;
                        }
                        break;
                    }
                    case 9: {
                        ItemListPanel jl = this;
                        // A reward row acts only when the reward is available and not yet claimed.
                        if (selectedIndex >= 0 &&
                            GameState.self().rewards[jl.selectedIndex].available &&
                            !GameState.self().rewards[jl.selectedIndex].claimed) {
                            if (!App.touchMode) {
                                // Without touch, selecting the row claims the reward directly.
                                MessageSender.get().claimReward(jl.selectedIndex);
                                break;
                            }
                            // On touch screens only the right edge of the row claims
                            if (App.pointerX > jl.originX + jl.width - 40) {
                                MessageSender.get().claimReward(jl.selectedIndex);
                            }
                        }
                        break;
                    }
                    case 10: {
                        ItemListPanel jl = this;
                        if (selectedIndex == -1) {
                            break;
                        }
                        // confirmed is set before enter() runs.
                        jl.confirmed = true;
                        jl.enter();
                        break;
                    }
                    case 11: {
                        // Screens 11, 12, 13, 15, 16, 19 and 20 each hand the selection to a
                        // single helper.
                        showAuctionMenu();
                        break;
                    }
                    case 12: {
                        onItemListSelect();
                        break;
                    }
                    case 13: {
                        openItemMenu();
                        break;
                    }
                    case 14: {
                        requestRefresh();
                        break;
                    }
                    case 15: {
                        showItemDetail();
                        break;
                    }
                    case 16: {
                        showTradeOfferMenu();
                        break;
                    }
                    case 18: {
                        ItemListPanel jl = this;
                        if (selectedIndex >= 0) {
                            ItemList bp = new ItemList("");
                            // The row is stored before the accept (10030) and refuse (10031) popup
                            // opens, since the entries carry no payload.
                            jl.menuTargetIndex = jl.selectedIndex;
                            bp.addElement(new MenuItem2(Strings.acceptOption, jl, 10030, null));
                            bp.addElement(new MenuItem2(Strings.refuseOption, jl, 10031, null));
                            App.popupMenu.show(bp, jl.panelX,
                                (jl.selectedIndex + 1) * jl.rowHeight - jl.scrollOffset + jl.originY);
                        }
                        break;
                    }
                    case 19: {
                        applySetting();
                        break;
                    }
                    case 20: {
                        activateItem();
                        break;
                    }
                    case 21: {
                        ItemListPanel jl = this;
                        if (tabIndex == 0) {
                            // Tab 0 reads the target's equipment. Rows past its last slot, or no
                            // selection, do nothing.
                            if (jl.selectedIndex == -1 || jl.selectedIndex > GameState.target().equipment.length - 1) {
                                break;
                            }
                            ItemList bp = new ItemList("");
                            jl.selectedItem = GameState.target().equipment[jl.selectedIndex];
                            // An occupied slot offers inspect (2006); an empty one clears the text
                            // box.
                            if (jl.selectedItem != null) {
                                bp.addElement(new MenuItem2(Strings.inspectOption, jl, 2006, jl.selectedItem));
                                App.popupMenu.show(bp, jl.panelX,
                                    (jl.selectedIndex + 1) * jl.rowHeight - jl.scrollOffset + jl.originY);
                                jl.buildEntryText(jl.selectedItem);
                            } else {
                                jl.dialogBox = null;
                            }
                        }

                        if (jl.tabIndex == 1) {
                            ItemListPanel jl2 = jl;
                            if (jl.selectedIndex != -1) {
                                // Row 5 asks for confirmation. Other rows send the row as the
                                // stance byte, and rows below 4 also set the target's stance
                                // locally.
                                if (jl2.selectedIndex == 5) {
                                    App.showConfirm(Strings.stanceConfirm, new MenuItem2(Strings.yesOption, 888351),
                                        new MenuItem2(Strings.noOption, 2001));
                                } else {
                                    MessageSender.get().setStance((byte) jl2.selectedIndex);
                                    if (jl2.selectedIndex < 4) GameState.target().stance = (byte) jl2.selectedIndex;
                                }
                            }
                        }
                        // Tab 2 of screen 21 opens the equipment menu.
                        if (jl.tabIndex == 2) jl.openEquipMenu();
                        break;
                    }
                    case 23: {
                        ItemListPanel jl = this;
                        if (selectedIndex != -1) {
                            // The notice is marked visible, and its order is saved as a key with
                            // value 1.
                            jl.openedNoticeIndex = jl.selectedIndex;
                            ((Option) allItems.elementAt(jl.openedNoticeIndex)).visible = true;
                            Animation.save(String.valueOf(((Option) allItems.elementAt(jl.openedNoticeIndex)).order), 1);
                            ItemListPanel reader = jl;
                            String text = ((Option) allItems.elementAt(reader.openedNoticeIndex)).value;
                            // Text is wrapped to width - 40, and one 16-pixel row is used per
                            // line.
                            noticeLines = Assets.font.wrapText(text, reader.width - 40);
                            reader.itemCount = noticeLines.length;
                            reader.rowHeight = 16;

                            reader.selectedIndex = App.touchMode ? -1 : 0;
                            // With 30 lines of 16 pixels and height 300, maxScroll is 480 - 300 =
                            // 180; shorter text gives 0.
                            reader.maxScroll = reader.itemCount * reader.rowHeight - reader.height;
                            if (reader.maxScroll < 0) {
                                reader.maxScroll = 0;
                            }
                            // Negative scroll snaps both values to 0, and scroll past the end
                            // snaps both to maxScroll.
                            if (reader.scrollOffset < 0) {
                                reader.scrollTarget = 0;
                                reader.scrollOffset = 0;
                            }
                            if (reader.scrollOffset > reader.maxScroll) {
                                reader.scrollOffset = reader.scrollTarget = reader.maxScroll;
                            }
                            // The panel switches to screen 24 and tab 0, a screen with no case in
                            // the switch above.
                            reader.screenIdx = 24;
                            reader.initTab(0);
                        }
                        break;
                    }
                    case 26: {
                        if (selectedIndex != -1) {
                            // Screen 26 passes the selection to the main panel's enter().
                            App.mainPanel.enter();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // Runs on every tick not cut short above, whether or not the countdown expired.
        if (inputDialog != null) inputDialog.update();
        int i = 0;
        // Every MenuItem in the shared list is updated each tick.
        for (; i < MenuItem.all.size(); i++) {
            ((MenuItem) MenuItem.all.elementAt(i)).update();
        }

        // The animation is updated last, after all selection handling.
        updateAnimation();
    }
}
