package game;

import javax.microedition.lcdui.Image;
import game.main.Game;

/**
 * Menu overlay: inventory, shop, upgrades, guild, friends, chat, quests and news lists.
 */
public final class MenuScreen implements ResultListener, Paintable {
    public boolean active;
    public int menuX;
    public int menuY;
    public int menuWidth;
    private int rowHeight;
    public int scrollTarget;
    public int scrollOffset;
    /**
     * Kept at zero or above by the clamping in the news view.
     */
    private int maxScroll;
    private int[] layoutData;
    private int offset;
    public int currentIndex;
    private int cursorTimer;
    private int scrollSpeed;
    public static Image iconImage;
    private static Image backgroundImage;
    public DialogPanel slidePanel;
    public EntryList combineItems = new EntryList("vItemCombine");
    private int selectionTimer;
    public int mode;
    public boolean dirty;
    private boolean loaded;
    public String title;
    public Dialog dialog;
    public static String statusText;
    public static short labelOffset;
    public static Image buttonImage;
    private Button backButton = new Button(Strings.backLabel, 0);
    /**
     * Chooses how a selection is dispatched in update().
     */
    public int listType;
    public int selectedIndex;
    public int tabCount;
    private int[] rowOffsets;
    private String[][] tabItemLabels;
    public String[][] menuLabels;
    public String[] labels;
    public int[] tabIcons;
    public int rowCount;
    /**
     * The last selected row of each tab, indexed by selectedIndex.
     */
    private int[] savedRows;
    private static int[] colorTable;
    private static int[][] iconFrames;
    private InventoryItem selectedItem;
    private Contact selectedContact;
    private Invitation selectedInvitation;
    private GuildMember selectedMember;
    public Contact[] contacts;
    public EntryList joinRequests;
    public EntryList members;
    private EntryList chatLines;
    public EntryList entries;
    private int shopMode;
    public int listX;
    public int listY;
    public int listWidth;
    public int listHeight;
    public Dialog2 currentMessage;
    /**
     * Reset to null on each guild-tab selection.
     */
    private int[] selectionPath;
    /**
     * -1 means no row is selected. Touch mode sets it to -1 after acting.
     */
    public int selectedRow;
    /**
     * -1 means no action is chosen on the selected row.
     */
    private int actionIndex;
    public boolean friendsMode;
    public boolean invitesMode;
    public boolean guildMode;
    /**
     * Frames left before the pending selection is acted on; zero means none is pending.
     */
    private int selectDelay;
    private int dragStartY;
    private int dragLastY;
    private int dragVelocity;
    private int pressedRow;
    private int pressTime;
    private int scrollBarY;
    private Animation animation;
    private int scrollBarHeight;
    private boolean confirmed;
    private String[] wrappedText;
    public static Image arrowImage;
    private static Image frameImage;
    private int headerHeight;
    private int footerHeight;
    private int iconSize;
    private int tabWidth;
    private int tabHeight;
    private int titleWidth;
    private int titleHeight;
    private int selectedNews;
    /**
     * Shared by all instances. Entries are marked read when opened.
     */
    public static EntryList newsList;
    private static String[] newsLines;
    public boolean showChat;
    /**
     * The row a popup acts on, since some popup buttons carry no payload.
     */
    private int pickedRow;
    private Player chatSender;
    private boolean promptPending;
    private boolean retryPromptPending;
    /**
     * Shared by both delayed prompts and reset to zero when one opens.
     */
    private int promptTimer;

    /**
     * Per-frame update. Delayed prompts take priority, then the sliding panel, then input and the
     * delayed selection. The dialog, invitations and animation come last.
     */
    public final void update() {
        // Re-open the text prompt after a short delay
        if (promptPending) {
            // Both delayed prompts share promptTimer. The prompt opens on the 20th update after it
            // was requested. If both flags are set, the pending prompt runs first and the retry
            // prompt then counts its own 20 frames starting from zero.
            promptTimer++;
            if (promptTimer == 20) {
                promptTimer = 0;
                promptPending = false;
                dialog.textBox.setText("");
                dialog.prompt = new StringBuffer(String.valueOf(Strings.pendingPromptText)).append(" ").toString();
                dialog.textBox.hint = Strings.inputHint;
                dialog.text = "";
                dialog.visible = true;
                dialog.textBox.setInputMode(1);
                // The entry is capped at 9 characters, the same as the retry prompt.
                dialog.textBox.setMaxLength(9);
                if (Game.touchMode) {
                    // The text box is activated right away only in touch mode.
                    dialog.textBox.activate();
                }
            }
            // Returning on every frame while a prompt is pending holds back animation, the panel,
            // input and the delayed selection until the prompt has opened.
            return;
        }
        if (retryPromptPending) {
            promptTimer++;
            if (promptTimer == 20) {
                promptTimer = 0;
                retryPromptPending = false;
                dialog.textBox.setText("");
                dialog.prompt = new StringBuffer(String.valueOf(Strings.retryPromptText)).append("  ").toString();
                dialog.textBox.hint = Strings.inputHint;
                dialog.text = "";
                dialog.visible = true;
                dialog.textBox.setInputMode(1);
                dialog.textBox.setMaxLength(9);
                if (Game.touchMode) {
                    dialog.textBox.activate();
                }
            }
            return;
        }
        if (animation != null) {
            animation.tick();
        }
        // Slide the panel towards its target position until it has closed
        if (this.slidePanel != null && this.slidePanel.open) {
            DialogPanel panel = this.slidePanel;
            if (DialogPanel.animation != null) {
                DialogPanel.animation.tick();
            }
            // Eases the panel in fixed point. The shift binds looser than the subtraction, so
            // delta is (target - pos) << 2, and pos then advances by accum >> 3, which is half the
            // remaining gap. From pos 0 to target 100 the panel moves 50, then 25, then 12 pixels.
            // Masking accum with 0xf keeps its low bits as a remainder that is added in on the
            // next frame.
            if (panel.pos != panel.target) {
                panel.delta = panel.target - panel.pos << 2;
                panel.accum += panel.delta;
                panel.pos += panel.accum >> 3;
                panel.accum &= 0xf;
            }
            // Halving shrinks the step as the gap closes, so any gap under 10 pixels snaps
            // straight to the target.
            if (Math.abs(panel.target - panel.pos) < 10) {
                panel.pos = panel.target;
            }
            // The panel counts as closed only when both its position and its target lie within 10
            // of baseY + height. Clearing open ends this branch, and input resumes on the next
            // frame.
            if (panel.pos >= panel.baseY + panel.height - 10 && panel.target >= panel.baseY + panel.height - 10) {
                panel.open = false;
            }
            // While the panel is open, this return means input, the delayed selection, the dialog
            // and the invitations are not updated.
            return;
        }
        processInput();
        // A selection is acted on only on the frame where selectDelay reaches zero. While the
        // countdown runs, input keeps being processed.
        if (selectDelay > 0) {
            selectDelay--;
            if (selectDelay == 0) {
                // The chosen row is stored per tab before dispatch, so it survives switching tabs.
                savedRows[selectedIndex] = selectedRow;
                switch (listType) {
                    case 0:
                        {
                            MenuScreen screen = this;
                            if (selectedIndex == 0) {
                                screen.openMapMenu();
                            }
                            if (screen.selectedIndex == 1) {
                                screen.showItemActions();
                            }
                            // Each error or confirmation leaves through this label, so one
                            // selection never opens more than one dialog.
                            upgrade: {
                                if (screen.selectedIndex == 2) {
                                    MenuScreen menu = screen;
                                    if (screen.selectedRow >= 0) {
                                        // On map 14 the whole upgrade tab only shows this message.
                                        if (Player.getInstance().mapId == 14) {
                                            Game.showMessage(Strings.unavailableHere);
                                        } else if (menu.selectedRow != 0 && menu.selectedRow != 1 && menu.selectedRow != 2
                                                && menu.selectedRow != 3 && menu.selectedRow != 4 && menu.selectedRow != 5) {
                                            // Skill rows are offset by the six stat rows, so row 8
                                            // maps to skills[2].
                                            int skillIndex = menu.selectedRow - 6;
                                            Skill skill = Player.getInstance().skillTree.skills[skillIndex];
                                            SkillLevel learned = Player.getInstance().getSkillLevel(skill);
                                            SkillLevel next = null;
                                            EntryList options = new EntryList("");
                                            if (learned != null) {
                                                if (learned.level == skill.maxLevel) {
                                                    options.addElement(new Button(Strings.useSkillLabel, menu, 9003, learned.data));
                                                    options.addElement(new Button(Strings.viewLabel, 2));
                                                } else {
                                                    // levels is zero-based, so the entry after the
                                                    // learned level L sits at index L. This relies on L
                                                    // staying below maxLevel on this branch.
                                                    next = skill.levels[learned.level];
                                                    options.addElement(new Button(Strings.upgradeSkillLabel, menu, 9002, next));
                                                    options.addElement(new Button(Strings.useSkillLabel, menu, 9003, learned.data));
                                                }
                                            } else {
                                                // A skill not yet learned offers only its first
                                                // level.
                                                next = skill.levels[0];
                                                options.addElement(new Button(Strings.learnSkillLabel, menu, 9004, next));
                                            }
                                            // The popup is anchored at the bottom edge of the
                                            // selected row in screen coordinates. For row 2,
                                            // rowHeight 20, scrollOffset 10 and listY 50 it opens
                                            // at y = 60 - 10 + 50 = 100. Every popup below uses
                                            // the same formula.
                                            Game.popupMenu.show(options, menu.menuX, (menu.selectedRow + 1) * menu.rowHeight - menu.scrollOffset + menu.listY);
                                            menu.showSkillInfo(skill, learned, next);
                                        } else {
                                            long gold = Player.getInstance().gold;
                                            int healthLevel = Player.getInstance().healthUpgrades;
                                            int attackLevel = Player.getInstance().attackUpgrades;
                                            int defenseLevel = Player.getInstance().defenseUpgrades;
                                            int speedLevel = Player.getInstance().speedUpgrades;
                                            Player.getInstance();
                                            if (menu.selectedRow == 0) {
                                                if (gold < Player.getInstance().healthUpgrades + 1000) {
                                                    Game.showError(new StringBuffer(String.valueOf(Strings.notEnoughGoldPrefix))
                                                            .append(Player.getInstance().gold).append(Strings.requiredGoldInfix).append(Player.getInstance().healthUpgrades + 1000)
                                                            .toString());
                                                    break upgrade;
                                                }
                                                // Gold is at least the single price here but below
                                                // the ten-upgrade price, so only a yes/no
                                                // confirmation for one upgrade is offered. With
                                                // healthLevel 0 the single price is 1000 and the
                                                // ten-upgrade price is 10 * (2 * 1000 + 180) / 2 =
                                                // 10900.
                                                if (gold > healthLevel && gold < 10 * (2 * (healthLevel + 1000) + 180) / 2) {
                                                    Game.showConfirm(new StringBuffer(String.valueOf(Strings.upgradeCostPrefix)).append(healthLevel + 1000)
                                                            .append(Strings.upgradeGainInfix).append(Player.getInstance().healthPerUpgrade).append(Strings.healthGainSuffix).toString(),
                                                            new Button(Strings.upgradeLabel, menu, 9000, null),
                                                            new Button(Strings.cancelLabel, menu, 4007, null));
                                                    break upgrade;
                                                }
                                                // This range offers one or ten upgrades. The
                                                // ten-upgrade price is the sum of ten steps starting
                                                // at healthLevel + 1000 and rising by 20 each. The
                                                // hundred-upgrade price uses the same rule: at
                                                // healthLevel 0 it is 100 * (2 * 1000 + 1980) / 2 =
                                                // 199000.
                                                if (gold >= 10 * (2 * (healthLevel + 1000) + 180) / 2
                                                        && gold < 100 * (2 * (healthLevel + 1000) + 1980) / 2) {
                                                    EntryList options;
                                                    (options = new EntryList(""))
                                                            .addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(Player.getInstance().healthPerUpgrade).append(Strings.healthUnit).append("\n-")
                                                            .append(healthLevel + 1000).toString(), menu, 9000, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(10 * Player.getInstance().healthPerUpgrade).append(Strings.healthUnit)
                                                            .append("\n-").append(10 * (2 * (healthLevel + 1000) + 180) / 2)
                                                            .toString(), menu, 9006, null));
                                                    Game.popupMenu.show(options, menu.menuX, (menu.selectedRow + 1) * menu.rowHeight - menu.scrollOffset + menu.listY);
                                                    menu.showStatInfo(menu.selectedRow);
                                                }
                                                // The three price ranges do not overlap, so only one
                                                // popup is built. Buttons carry action 9000 for one
                                                // upgrade, 9006 for ten and 9007 for a hundred, and
                                                // these codes come back to this listener.
                                                if (gold >= 100 * (2 * (healthLevel + 1000) + 1980) / 2) {
                                                    EntryList options;
                                                    (options = new EntryList(""))
                                                            .addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(Player.getInstance().healthPerUpgrade).append(Strings.healthUnit).append("\n-")
                                                            .append(healthLevel + 1000).toString(), menu, 9000, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(10 * Player.getInstance().healthPerUpgrade).append(Strings.healthUnit)
                                                            .append("\n-").append(10 * (2 * (healthLevel + 1000) + 180) / 2)
                                                            .toString(), menu, 9006, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(100 * Player.getInstance().healthPerUpgrade).append(Strings.healthUnit)
                                                            .append("\n-").append(100 * (2 * (healthLevel + 1000) + 1980) / 2)
                                                            .toString(), menu, 9007, null));
                                                    Game.popupMenu.show(options, menu.menuX, (menu.selectedRow + 1) * menu.rowHeight - menu.scrollOffset + menu.listY);
                                                    menu.showStatInfo(menu.selectedRow);
                                                }
                                            }
                                            if (menu.selectedRow == 1) {
                                                if (Player.getInstance().gold < Player.getInstance().attackUpgrades + 1000) {
                                                    Game.showError(new StringBuffer(String.valueOf(Strings.notEnoughGoldPrefix))
                                                            .append(Player.getInstance().gold).append(Strings.requiredGoldInfix).append(Player.getInstance().attackUpgrades + 1000)
                                                            .toString());
                                                    break upgrade;
                                                }
                                                if (gold > attackLevel && gold < 10 * (2 * (attackLevel + 1000) + 180) / 2) {
                                                    Game.showConfirm(new StringBuffer(String.valueOf(Strings.upgradeCostPrefix)).append(attackLevel + 1000)
                                                            .append(Strings.upgradeGainInfix).append(Player.getInstance().attackPerUpgrade).append(Strings.attackGainSuffix).toString(),
                                                            new Button(Strings.upgradeLabel, menu, 9000, null),
                                                            new Button(Strings.cancelLabel, menu, 4007, null));
                                                    break upgrade;
                                                }
                                                if (gold >= 10 * (2 * (attackLevel + 1000) + 180) / 2
                                                        && gold < 100 * (2 * (attackLevel + 1000) + 1980) / 2) {
                                                    EntryList options;
                                                    (options = new EntryList(""))
                                                            .addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(Player.getInstance().attackPerUpgrade).append(Strings.attackUnit).append("\n-")
                                                            .append(attackLevel + 1000).toString(), menu, 9000, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(10 * Player.getInstance().attackPerUpgrade).append(Strings.attackUnit)
                                                            .append("\n-").append(10 * (2 * (attackLevel + 1000) + 180) / 2)
                                                            .toString(), menu, 9006, null));
                                                    Game.popupMenu.show(options, menu.menuX, (menu.selectedRow + 1) * menu.rowHeight - menu.scrollOffset + menu.listY);
                                                    menu.showStatInfo(menu.selectedRow);
                                                }
                                                if (gold >= 100 * (2 * (attackLevel + 1000) + 1980) / 2) {
                                                    EntryList options;
                                                    (options = new EntryList(""))
                                                            .addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(Player.getInstance().attackPerUpgrade).append(Strings.attackUnit).append("\n-")
                                                            .append(attackLevel + 1000).toString(), menu, 9000, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(10 * Player.getInstance().attackPerUpgrade).append(Strings.attackUnit)
                                                            .append("\n-").append(10 * (2 * (attackLevel + 1000) + 180) / 2)
                                                            .toString(), menu, 9006, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(100 * Player.getInstance().attackPerUpgrade).append(Strings.attackUnit)
                                                            .append("\n-").append(100 * (2 * (attackLevel + 1000) + 1980) / 2)
                                                            .toString(), menu, 9007, null));
                                                    Game.popupMenu.show(options, menu.menuX, (menu.selectedRow + 1) * menu.rowHeight - menu.scrollOffset + menu.listY);
                                                    menu.showStatInfo(menu.selectedRow);
                                                }
                                            }
                                            if (menu.selectedRow == 2) {
                                                if (Player.getInstance().gold < Player.getInstance().defenseUpgrades * Player.getInstance().defenseCostFactor) {
                                                    Game.showError(new StringBuffer(String.valueOf(Strings.notEnoughGoldPrefix))
                                                            .append(Player.getInstance().gold).append(Strings.requiredGoldInfix).append(defenseLevel * 100)
                                                            .toString());
                                                    break upgrade;
                                                }
                                                // The defense prices multiply by defenseCostFactor
                                                // after the halving. With defenseLevel 1 and a
                                                // factor of 100, ten upgrades cost 10 * 11 / 2 * 100
                                                // = 5500 and a hundred cost 100 * 101 / 2 * 100 =
                                                // 505000. Because 2 * defenseLevel + 9 is odd and 10
                                                // times it is even, the halving is exact.
                                                if (gold > defenseLevel && gold < 10 * ((defenseLevel << 1) + 9) / 2 * Player.getInstance().defenseCostFactor) {
                                                    Game.showConfirm(new StringBuffer(String.valueOf(Strings.upgradeCostPrefix)).append(defenseLevel * 100)
                                                            .append(Strings.upgradeGainInfix).append(Player.getInstance().defensePerUpgrade).append(Strings.defenseGainSuffix).toString(),
                                                            new Button(Strings.upgradeLabel, menu, 9000, null),
                                                            new Button(Strings.cancelLabel, menu, 4007, null));
                                                    break upgrade;
                                                }
                                                if (gold >= 10 * ((defenseLevel << 1) + 9) / 2 * Player.getInstance().defenseCostFactor
                                                        && gold < 100 * ((defenseLevel << 1) + 99) / 2 * Player.getInstance().defenseCostFactor) {
                                                    EntryList options;
                                                    (options = new EntryList(""))
                                                            .addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(Player.getInstance().defensePerUpgrade).append("\n").append(Strings.defenseUnit)
                                                            .append("\n-").append(defenseLevel * 100).toString(), menu, 9000,
                                                            null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(10 * Player.getInstance().defensePerUpgrade).append("\n")
                                                            .append(Strings.defenseUnit).append("\n-")
                                                            .append(10 * ((defenseLevel << 1) + 9) / 2 * Player.getInstance().defenseCostFactor).toString(),
                                                            menu, 9006, null));
                                                    Game.popupMenu.show(options, menu.menuX, (menu.selectedRow + 1) * menu.rowHeight - menu.scrollOffset + menu.listY);
                                                    menu.showStatInfo(menu.selectedRow);
                                                }
                                                if (gold >= 100 * ((defenseLevel << 1) + 99) / 2 * Player.getInstance().defenseCostFactor) {
                                                    EntryList options;
                                                    (options = new EntryList(""))
                                                            .addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(Player.getInstance().defensePerUpgrade).append("\n").append(Strings.defenseUnit)
                                                            .append("\n-").append(defenseLevel * 100).toString(), menu, 9000,
                                                            null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(10 * Player.getInstance().defensePerUpgrade).append("\n")
                                                            .append(Strings.defenseUnit).append("\n-")
                                                            .append(10 * ((defenseLevel << 1) + 9) / 2 * Player.getInstance().defenseCostFactor).toString(),
                                                            menu, 9006, null));
                                                    options.addElement(new Button(new StringBuffer(String.valueOf(Strings.upgradeLabel))
                                                            .append("\n").append(100 * Player.getInstance().defensePerUpgrade).append("\n")
                                                            .append(Strings.defenseUnit).append("\n-")
                                                            .append(100 * ((defenseLevel << 1) + 99) / 2 * Player.getInstance().defenseCostFactor)
                                                            .toString(), menu, 9007, null));
                                                    Game.popupMenu.show(options, menu.menuX, (menu.selectedRow + 1) * menu.rowHeight - menu.scrollOffset + menu.listY);
                                                    menu.showStatInfo(menu.selectedRow);
                                                }
                                            }
                                            if (menu.selectedRow == 3) {
                                                if (Player.getInstance().gold < 50000 + Player.getInstance().speedUpgrades * 1000) {
                                                    Game.showError(new StringBuffer(String.valueOf(Strings.notEnoughGoldPrefix))
                                                            .append(TextFormatter.formatNumber(Player.getInstance().gold)).append(Strings.requiredGoldInfix)
                                                            .append(TextFormatter.formatNumber((long) (50000 + Player.getInstance().speedUpgrades * 1000))).toString());
                                                } else {
                                                    // The confirmation text quotes (speedLevel + 5) *
                                                    // 100000, which gives 500000 at speed level 0.
                                                    int price = 1 * (2 * (speedLevel + 5)) / 2 * 100000;
                                                    Game.showConfirm(new StringBuffer(String.valueOf(Strings.upgradeCostPrefix))
                                                            .append(TextFormatter.formatNumber((long) price)).append(Strings.upgradeGainInfix).append(Player.getInstance().speedPerUpgrade)
                                                            .append(Strings.speedGainSuffix).toString(), new Button(Strings.upgradeLabel, menu, 9000, null),
                                                            new Button(Strings.cancelLabel, menu, 4007, null));
                                                }
                                            } else if (menu.selectedRow == 4) {
                                                // The luck costs go past the int range, so the table
                                                // is long. Each entry is indexed by the number of
                                                // luck upgrades already bought.
                                                long[] costs = {50000000L, 250000000L, 1250000000L, 5000000000L,
                                                        15000000000L, 45000000000L, 90000000000L, 180000000000L};
                                                int level;
                                                // Counts past the end of the table reuse the last
                                                // entry, so every further luck upgrade costs
                                                // 180000000000.
                                                if ((level = Player.getInstance().luckUpgrades) > costs.length - 1) {
                                                    level = costs.length - 1;
                                                }
                                                long cost = costs[level];
                                                if (Player.getInstance().gold < cost) {
                                                    Game.showError(new StringBuffer(String.valueOf(Strings.notEnoughGoldPrefix))
                                                            .append(TextFormatter.formatNumber(Player.getInstance().gold)).append(Strings.requiredGoldInfix).append(TextFormatter.formatNumber(cost))
                                                            .toString());
                                                } else {
                                                    Game.showConfirm(new StringBuffer(String.valueOf(Strings.upgradeCostPrefix)).append(Geometry.formatAmount(cost))
                                                            .append(Strings.upgradeGainInfix).append(Player.getInstance().luckPerUpgrade).append(Strings.luckGainSuffix).toString(),
                                                            new Button(Strings.upgradeLabel, menu, 9000, null),
                                                            new Button(Strings.cancelLabel, menu, 4007, null));
                                                }
                                            } else if (menu.selectedRow == 5) {
                                                // Row 5 goes straight to the server with no local
                                                // gold check.
                                                NetClient.getInstance().requestExtraUpgrade();
                                            }
                                        }
                                    }
                                }
                            }
                            if (screen.selectedIndex == 3) {
                                // With four menu labels this tab is a plain menu. Otherwise it is
                                // the guild, friends and invitations list.
                                if (screen.menuLabels.length == 4) {
                                    screen.handleMenuChoice();
                                } else {
                                    MenuScreen menu = screen;
                                    // The selection path and chat sender are reset on every
                                    // selection in this tab.
                                    screen.selectionPath = null;
                                    menu.chatSender = null;
                                    if (menu.selectedRow < 0) {
                                        // With no row selected, any pending action is dropped.
                                        menu.actionIndex = -1;
                                    } else {
                                        if (Player.getInstance().guild == null) {
                                            if (menu.selectedRow == 0) {
                                                if (menu.actionIndex == 0) {
                                                    MenuScreen view = menu;
                                                    menu.dialog.prompt = Strings.guildNameLabel;
                                                    view.dialog.textBox.hint = Strings.guildNameHint;
                                                    view.dialog.text = "";
                                                    view.dialog.visible = true;
                                                    view.dialog.textBox.setInputMode(0);
                                                    if (Game.touchMode) {
                                                        view.dialog.textBox.activate();
                                                    }
                                                } else if (menu.actionIndex == 1) {
                                                    Renderer.reset();
                                                    MenuScreen view = menu;
                                                    menu.dialog.prompt = Strings.guildSearchLabel;
                                                    view.dialog.textBox.hint = Strings.guildNameLabel;
                                                    view.dialog.text = "";
                                                    view.dialog.visible = true;
                                                    view.dialog.textBox.setInputMode(0);
                                                    if (Game.touchMode) {
                                                        view.dialog.textBox.activate();
                                                    }
                                                    // The guild search request goes out right after the
                                                    // dialog opens, with action 1 and no argument.
                                                    NetClient.getInstance().sendGuildAction((byte) 1, (byte) -1, null);
                                                }
                                            } else if (menu.selectedRow != -1) {
                                                if (menu.selectedRow == 1) {
                                                    if (menu.friendsMode) {
                                                        // An empty search string is sent for row 1 in
                                                        // friends mode.
                                                        NetClient.getInstance().searchPlayer("");
                                                    } else if (menu.guildMode && menu.selectedContact != null) {
                                                        Game.showConfirm(new StringBuffer(String.valueOf(Strings.contactPromptPrefix))
                                                                .append(menu.selectedContact.name).toString(),
                                                                new Button(Strings.yesLabel, menu, 4000, menu.selectedContact),
                                                                new Button(Strings.noLabel, menu, 4005, menu.selectedContact));
                                                    }
                                                } else if (menu.friendsMode) {
                                                    menu.selectedContact = menu.getSelectedContact();
                                                    if (menu.selectedContact != null) {
                                                        EntryList options;
                                                        (options = new EntryList("")).addElement(new Button(Strings.contactActionLabel, menu, 4000, menu.selectedContact));
                                                        options.addElement(new Button(Strings.removeContactLabel, menu, 4001, menu.selectedContact));
                                                        Game.popupMenu.show(options, menu.menuX,
                                                                (menu.selectedRow + 1) * menu.rowHeight - menu.scrollOffset + menu.listY);
                                                        menu.showContactInfo(menu.getSelectedContact());
                                                    }
                                                } else if (menu.guildMode) {
                                                    menu.selectedMember = menu.getSelectedMember();
                                                    if (menu.selectedMember != null) {
                                                        EntryList options;
                                                        (options = new EntryList("")).addElement(new Button(Strings.viewLabel, menu, 8000, menu.selectedContact));
                                                        Game.popupMenu.show(options, menu.menuX,
                                                                (menu.selectedRow + 1) * menu.rowHeight - menu.scrollOffset + menu.listY);
                                                        menu.showMemberInfo(menu.selectedMember);
                                                    }
                                                }
                                            }
                                        } else if (menu.selectedRow == 0) {
                                            if (menu.invitesMode) {
                                                if (menu.actionIndex == 0) {
                                                    if (menu.members.size() > 1) {
                                                        MenuScreen view = menu;
                                                        menu.dialog.prompt = Strings.guildNoticePrompt;
                                                        view.dialog.textBox.hint = Strings.writeLabel;
                                                        view.dialog.text = "";
                                                        view.dialog.visible = true;
                                                        view.dialog.textBox.setInputMode(0);
                                                        if (Game.touchMode) {
                                                            view.dialog.textBox.activate();
                                                        }
                                                    } else {
                                                        menu.joinRequests = null;
                                                        menu.friendsMode = false;
                                                        menu.guildMode = true;
                                                        menu.invitesMode = false;
                                                        // Two extra rows cover the fixed rows 0 and 1 above
                                                        // the member entries.
                                                        menu.rowCount = menu.members.size() + 2;
                                                        menu.refreshMenu();
                                                    }
                                                }
                                                if (menu.actionIndex == 1) {
                                                    NetClient.getInstance().requestGuildData(1, null, -1);
                                                }
                                                if (menu.actionIndex == 2) {
                                                    menu.joinRequests = null;
                                                    menu.friendsMode = false;
                                                    menu.guildMode = true;
                                                    menu.invitesMode = false;
                                                    menu.rowCount = menu.members.size() + 2;
                                                    menu.refreshMenu();
                                                    menu.refreshRows();
                                                }
                                            } else if (menu.guildMode) {
                                                if (menu.actionIndex == 0) {
                                                    menu.friendsMode = false;
                                                    menu.guildMode = false;
                                                    menu.invitesMode = true;
                                                    // The invitations view also keeps the two fixed rows
                                                    // ahead of its entries.
                                                    menu.rowCount = Invitation.list.size() + 2;
                                                    menu.refreshMenu();
                                                }
                                                // Actions 1 and 2 swap depending on member count. A
                                                // guild with only one member sends guild action 3
                                                // from index 2, the same as index 3 sends in a
                                                // larger guild.
                                                if (menu.actionIndex == 1) {
                                                    if (menu.members.size() > 1) {
                                                        NetClient.getInstance().requestGuildMembers();
                                                    } else {
                                                        menu.handleSelect();
                                                    }
                                                }
                                                if (menu.actionIndex == 2) {
                                                    if (menu.members.size() > 1) {
                                                        menu.handleSelect();
                                                    } else {
                                                        NetClient.getInstance().sendGuildAction((byte) 3, (byte) -1, null);
                                                    }
                                                }
                                                if (menu.actionIndex == 3) {
                                                    NetClient.getInstance().sendGuildAction((byte) 3, (byte) -1, null);
                                                }
                                            }
                                        } else if (menu.selectedRow == 1) {
                                            if (menu.friendsMode) {
                                                NetClient.getInstance().searchPlayer("");
                                            }
                                        } else if (menu.friendsMode) {
                                            menu.selectedContact = menu.getSelectedContact();
                                            if (menu.selectedContact != null) {
                                                EntryList options;
                                                (options = new EntryList("")).addElement(new Button(Strings.removeContactLabel, menu, 4001, menu.selectedContact));
                                                Game.popupMenu.show(options, menu.menuX, (menu.selectedRow + 1) * menu.rowHeight - menu.scrollOffset + menu.listY);
                                                menu.showContactInfo(menu.getSelectedContact());
                                            }
                                        } else if (menu.guildMode) {
                                            menu.selectedMember = menu.getSelectedMember();
                                            if (menu.selectedMember != null) {
                                                EntryList options = new EntryList("");
                                                // While join requests are listed, members offer only
                                                // the view action.
                                                if (menu.joinRequests != null) {
                                                    options.addElement(new Button(Strings.viewLabel, menu, 8000, null));
                                                } else if (menu.members != null) {
                                                    new StringBuffer("my role= ").append(Player.getInstance().guildRole);
                                                    // Only one of the two view checks can pass for a
                                                    // given member: this one covers yourself or role 2,
                                                    // the next one excludes yourself and role 2.
                                                    if (Player.getInstance().id == menu.selectedMember.id || Player.getInstance().guildRole == 2) {
                                                        options.addElement(new Button(Strings.viewLabel, menu, 8000, menu.selectedMember));
                                                    }
                                                    // Smaller role values unlock more options. Roles 0
                                                    // and 1 can promote members of rank 2, and only role
                                                    // 0 can expel and demote.
                                                    if (Player.getInstance().guildRole < 2 && Player.getInstance().id != menu.selectedMember.id) {
                                                        if (menu.selectedMember.rank == 0 || menu.selectedMember.rank == 1) {
                                                            options.addElement(new Button(Strings.viewLabel, menu, 8000, menu.selectedMember));
                                                        }
                                                        if (menu.selectedMember.rank == 2) {
                                                            options.addElement(new Button(Strings.promoteLabel, menu, 5002, menu.selectedMember));
                                                        }
                                                        if (Player.getInstance().guildRole == 0) {
                                                            options.addElement(new Button(Strings.expelLabel, menu, 5001, menu.selectedMember));
                                                            if (menu.selectedMember.rank == 1) {
                                                                options.addElement(new Button(Strings.demoteLabel, menu, 5003, menu.selectedMember));
                                                            }
                                                        }
                                                    }
                                                    // Transfer is offered only for members whose rank is
                                                    // greater than the player's role.
                                                    if (Player.getInstance().guildRole < menu.selectedMember.rank) {
                                                        options.addElement(new Button(Strings.transferLabel, menu, 5004, menu.selectedMember));
                                                    }
                                                }
                                                Game.popupMenu.show(options, menu.menuX, (menu.selectedRow + 1) * menu.rowHeight - menu.scrollOffset + menu.listY);
                                                menu.showMemberInfo(menu.selectedMember);
                                            }
                                        } else if (menu.invitesMode) {
                                            menu.selectedInvitation = menu.getSelectedInvitation();
                                            if (menu.selectedInvitation != null) {
                                                if (menu.selectedInvitation.type == 0) {
                                                    EntryList options;
                                                    (options = new EntryList("")).addElement(new Button(Strings.viewLabel, menu, 8000, menu.selectedInvitation));
                                                    Game.popupMenu.show(options, menu.menuX, (menu.selectedRow + 1) * menu.rowHeight - menu.scrollOffset + menu.listY);
                                                    menu.showInvitationInfo(menu.selectedInvitation);
                                                } else if (menu.selectedInvitation.type == 1) {
                                                    // A type 1 invitation is accepted only when someone
                                                    // else sent it and an action is selected.
                                                    if (menu.selectedInvitation.senderId != Player.getInstance().id && menu.actionIndex != -1) {
                                                        NetClient.getInstance().acceptInvitation(menu.selectedInvitation.id);
                                                    }
                                                } else if (menu.selectedInvitation.type == 2 && menu.selectedInvitation.payload != null) {
                                                    // On a type 2 request, actionIndex 0 sends answer 1
                                                    // and actionIndex 1 sends answer 0.
                                                    if (menu.actionIndex == 0) {
                                                        NetClient.getInstance().answerRequest(menu.selectedInvitation.id, (byte) 1);
                                                    } else if (menu.actionIndex == 1) {
                                                        NetClient.getInstance().answerRequest(menu.selectedInvitation.id, (byte) 0);
                                                    }
                                                }
                                            }
                                        }
                                        // In touch mode the row and action are cleared after each
                                        // selection, so the next tap starts with nothing selected.
                                        if (Game.touchMode) {
                                            menu.actionIndex = -1;
                                            menu.selectedRow = -1;
                                        }
                                    }
                                }
                            }
                            if (screen.selectedIndex == 4) {
                                screen.handleMenuChoice();
                            }
                            break;
                        }
                    case 1:
                    case 17:
                        {
                            MenuScreen screen = this;
                            selectedItem = null;
                            if (screen.selectedRow >= 0) {
                                EntryList options = new EntryList("");
                                // When Game.currentMenu is null, the last tab is not treated as an
                                // inventory tab. listType 17 always takes the branches further
                                // down.
                                if (screen.selectedIndex < screen.tabItemLabels.length - (Game.currentMenu != null ? 0 : 1) && screen.listType != 17) {
                                    screen.selectedItem = Player.getInstance().inventory[screen.selectedIndex][screen.selectedRow];
                                    if (screen.selectedItem != null) {
                                        // An item on sale offers only its sale price, and only
                                        // when that price is positive.
                                        if (screen.selectedItem.onSale) {
                                            if (screen.selectedItem.salePrice > 0) {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.priceLabel))
                                                        .append("\n").append(Geometry.formatPrice((long) screen.selectedItem.salePrice)).toString(), screen,
                                                        3005, screen.selectedItem));
                                            }
                                        } else if (screen.shopMode == 4) {
                                            options.addElement(new Button(Strings.useLabel, screen, 30001, screen.selectedItem));
                                            options.addElement(new Button(Strings.sendLabel, screen, 30002, screen.selectedItem));
                                            options.addElement(new Button(Strings.dropLabel, screen, 30003, screen.selectedItem));
                                        } else if (screen.selectedItem.goldPrice == 0 && screen.selectedItem.gemPrice == 0) {
                                            if (screen.selectedItem.rentTime != 0L) {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.rentLabel))
                                                        .append("\n").append(Geometry.formatAmount(screen.selectedItem.rentTime)).append(" \n")
                                                        .append(Strings.rentSuffix).toString(), screen, 3004, screen.selectedItem));
                                            } else {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.useLabel))
                                                        .append("\n").append(Strings.freeLabel).toString(), screen, 3000, screen.selectedItem));
                                            }
                                        } else if (screen.shopMode != 2) {
                                            if (screen.selectedItem.goldPrice > 0) {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.priceLabel))
                                                        .append("\n").append(Geometry.formatPrice((long) screen.selectedItem.goldPrice)).append("\n")
                                                        .append(Strings.goldUnit).toString(), screen, 3000, screen.selectedItem));
                                            }
                                            if (screen.selectedItem.gemPrice > 0) {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.priceLabel))
                                                        .append("\n").append(Geometry.formatPrice((long) screen.selectedItem.gemPrice)).append("\n")
                                                        .append(Strings.gemUnit).toString(), screen, 3001, screen.selectedItem));
                                            }
                                        } else {
                                            // In shop mode 2, a price of -1 hides that currency.
                                            // Elsewhere only positive prices are listed.
                                            if (screen.selectedItem.goldPrice != -1) {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.priceLabel))
                                                        .append("\n").append(Geometry.formatPrice((long) screen.selectedItem.goldPrice)).append("\n")
                                                        .append(Strings.goldUnit).toString(), screen, 10016, screen.selectedItem));
                                            }
                                            if (screen.selectedItem.gemPrice != -1) {
                                                options.addElement(new Button(new StringBuffer(String.valueOf(Strings.priceLabel))
                                                        .append("\n").append(Geometry.formatPrice((long) screen.selectedItem.gemPrice)).append("\n")
                                                        .append(Strings.gemUnit).toString(), screen, 10017, screen.selectedItem));
                                            }
                                        }
                                    }
                                } else if (screen.shopMode == 0) {
                                    InventoryItem[] equipped = Player.getInstance().equipment;
                                    // Rows past the regular equipment slots address
                                    // extraEquipment. With 6 equipment slots, row 7 maps to extra
                                    // slot 1.
                                    if ((screen.selectedRow < equipped.length ? 1 : 0) == 0) {
                                        byte slot = (byte) (screen.selectedRow - equipped.length);
                                        InventoryItem item;
                                        if ((item = Player.getInstance().extraEquipment[slot]) != null) {
                                            screen.selectedItem = item;
                                        }
                                    } else {
                                        InventoryItem item;
                                        if ((item = Player.getInstance().equipment[screen.selectedRow]) != null) {
                                            screen.selectedItem = item;
                                        }
                                    }
                                    if (screen.selectedItem != null) {
                                        options.addElement(new Button(Strings.unequipLabel, screen, 3002, screen.selectedItem));
                                    }
                                } else {
                                    if (screen.listType == 17) {
                                        // Type 17 always reads from inventory row 4, whatever tab
                                        // is selected.
                                        screen.selectedItem = Player.getInstance().inventory[4][screen.selectedRow];
                                        new StringBuffer("curr item id= ").append(Player.getInstance().inventory[4][screen.selectedRow].itemId);
                                    } else {
                                        screen.selectedItem = Player.getInstance().inventory[screen.selectedIndex][screen.selectedRow];
                                    }
                                    if (screen.selectedItem.category == 0) {
                                        // Category 0 items toggle: items carrying effect 87 offer
                                        // deactivation, all others offer activation.
                                        if (screen.selectedItem.hasEffect(87)) {
                                            options.addElement(new Button(Strings.deactivateLabel, screen, 10013, screen.selectedItem));
                                        } else {
                                            options.addElement(new Button(Strings.activateLabel, screen, 10012, screen.selectedItem));
                                        }
                                    } else if (screen.selectedItem.category == 1) {
                                        options.addElement(new Button(Strings.openLabel, screen, 10014, screen.selectedItem));
                                        options.addElement(new Button(Strings.infoLabel, screen, 10018, screen.selectedItem));
                                    } else if (screen.selectedItem.category == 2) {
                                        options.addElement(new Button(Strings.feedLabel, screen, 10015, screen.selectedItem));
                                    }
                                }
                                // Stat previews, the popup and the description are produced only
                                // for a real item. An empty slot clears currentMessage below, so
                                // no stale description stays on screen.
                                if (screen.selectedItem != null) {
                                    Player.getInstance().setPreviewStats(screen.selectedItem.health, screen.selectedItem.attack, screen.selectedItem.defense, screen.selectedItem.speed);
                                    Game.popupMenu.show(options, screen.menuX, (screen.selectedRow + 1) * screen.rowHeight - screen.scrollOffset + screen.listY);
                                    screen.buildMessage(screen.selectedItem);
                                    break;
                                }
                                screen.currentMessage = null;
                            }
                            break;
                        }
                    case 2:
                        showItemOptions();
                        break;
                    case 3:
                        markRecallPending();
                        break;
                    case 4:
                        {
                            MenuScreen screen = this;
                            // The background reference is dropped before System.gc(), so the image
                            // can be collected before the layout is reloaded.
                            backgroundImage = null;
                            Build.loadedId = -1;
                            System.gc();
                            Cache.clear();
                            screen.reloadLayout();
                            screen.offset = 0;
                            // The layout is rebuilt from the start, so the offset and the current
                            // index go back to zero.
                            screen.currentIndex = 0;
                            break;
                        }
                    case 7:
                        if (equals(Game.currentMenu) && Game.mainMenu.listType == 2) {
                            showItemOptions();
                            // This returns instead of breaking, so on this frame the dialog, the
                            // invitations and the animation are not updated.
                            return;
                        }
                        showItemActions();
                        break;
                    case 8:
                        {
                            MenuScreen screen = this;
                            if (selectedRow == 0) {
                                screen.showChat = !screen.showChat;
                                // The toggle is saved under "viewchat" as 1 or 0.
                                Avatar.saveSetting("viewchat", screen.showChat ? 1 : 0);
                                if (Game.touchMode) {
                                    screen.selectedRow = -1;
                                }
                                break;
                            }
                            if (screen.selectedRow >= 0 && screen.chatLines.size() != 0) {
                                EntryList options = new EntryList("");
                                // Row 0 is the chat visibility toggle, so chat line n is shown at
                                // row n + 1.
                                screen.pickedRow = screen.selectedRow - 1;
                                options.addElement(new Button(Strings.writeLabel, screen, 8001, (ChatLine) screen.chatLines.elementAt(screen.pickedRow)));
                                options.addElement(new Button(Strings.ignoreLabel, screen, 8003, (ChatLine) screen.chatLines.elementAt(screen.pickedRow)));
                                Game.popupMenu.show(options, screen.menuX, (screen.selectedRow + 1) * screen.rowHeight - screen.scrollOffset + screen.listY);
                                ChatLine line = (ChatLine) screen.chatLines.elementAt(screen.selectedRow - 1);
                                MenuScreen menu = screen;
                                String header = new StringBuffer("|0|1|").append(line.sender.name).toString();
                                String withBreak = new StringBuffer(String.valueOf(header)).append("\n").toString();
                                String withRule = new StringBuffer(String.valueOf(withBreak)).append("\n--").toString();
                                String text = new StringBuffer(String.valueOf(withRule)).append("\n|5|")
                                        .append(Geometry.split(line.raw, "|", 0)[2]).toString();
                                menu.currentMessage = new Dialog2();
                                menu.layoutMessage(menu.currentMessage, text);
                                // chatSender is set only here and cleared on each guild-tab
                                // selection.
                                menu.chatSender = line.sender;
                                menu.selectedItem = null;
                            }
                            break;
                        }
                    case 9:
                        {
                            MenuScreen screen = this;
                            // Only quests that are finished and not yet claimed can be claimed.
                            if (selectedRow >= 0 && Player.getInstance().quests[screen.selectedRow].finished && !Player.getInstance().quests[screen.selectedRow].claimed) {
                                if (!Game.touchMode) {
                                    NetClient.getInstance().claimQuest(screen.selectedRow);
                                    break;
                                }
                                // In touch mode a quest is claimed only by a tap within the
                                // rightmost 40 pixels of the list. With keys, selecting the row
                                // claims it.
                                if (Game.pointerX > screen.listX + screen.listWidth - 40) {
                                    NetClient.getInstance().claimQuest(screen.selectedRow);
                                }
                            }
                            break;
                        }
                    case 10:
                        {
                            MenuScreen screen = this;
                            if (selectedRow != -1) {
                                screen.confirmed = true;
                                screen.enterState();
                            }
                            break;
                        }
                    case 11:
                        showListingMenu();
                        break;
                    case 12:
                        handleConfirm();
                        break;
                    case 13:
                        selectOffer();
                        break;
                    case 14:
                        markRecallPending();
                        break;
                    case 15:
                        showSelectedItem();
                        break;
                    case 16:
                        showIncomingMenu();
                        break;
                    case 18:
                        {
                            MenuScreen screen = this;
                            if (selectedRow >= 0) {
                                EntryList options = new EntryList("");
                                // The enable and disable buttons carry no payload, so the affected
                                // row is kept in pickedRow.
                                screen.pickedRow = screen.selectedRow;
                                options.addElement(new Button(Strings.enableLabel, screen, 10030, null));
                                options.addElement(new Button(Strings.disableLabel, screen, 10031, null));
                                Game.popupMenu.show(options, screen.menuX, (screen.selectedRow + 1) * screen.rowHeight - screen.scrollOffset + screen.listY);
                            }
                            break;
                        }
                    case 19:
                        handleToggleOption();
                        break;
                    case 20:
                        handleAction();
                        break;
                    case 21:
                        {
                            MenuScreen screen = this;
                            if (selectedIndex == 0) {
                                // Rows beyond the equipment slots, or no selection, do nothing on
                                // this tab.
                                if (screen.selectedRow == -1 || screen.selectedRow > Player.getCurrent().equipment.length - 1) {
                                    break;
                                }
                                EntryList options = new EntryList("");
                                screen.selectedItem = Player.getCurrent().equipment[screen.selectedRow];
                                if (screen.selectedItem != null) {
                                    options.addElement(new Button(Strings.inspectLabel, screen, 2006, screen.selectedItem));
                                    Game.popupMenu.show(options, screen.menuX, (screen.selectedRow + 1) * screen.rowHeight - screen.scrollOffset + screen.listY);
                                    screen.buildMessage(screen.selectedItem);
                                } else {
                                    screen.currentMessage = null;
                                }
                            }
                            if (screen.selectedIndex == 1) {
                                MenuScreen menu = screen;
                                if (screen.selectedRow != -1) {
                                    if (menu.selectedRow == 5) {
                                        // Row 5 asks for confirmation instead of changing the
                                        // channel.
                                        Game.showConfirm(Strings.resetConfirmText, new Button(Strings.yesLabel, 888351), new Button(Strings.noLabel, 2001));
                                    } else {
                                        NetClient.getInstance().setChannel((byte) menu.selectedRow);
                                        // Every other row is sent as a channel number, but only
                                        // rows 0 to 3 are also stored on the current player.
                                        if (menu.selectedRow < 4) {
                                            Player.getCurrent().channel = (byte) menu.selectedRow;
                                        }
                                    }
                                }
                            }
                            if (screen.selectedIndex == 2) {
                                screen.showItemActions();
                            }
                            break;
                        }
                    case 23:
                        {
                            MenuScreen screen = this;
                            if (selectedRow != -1) {
                                screen.selectedNews = screen.selectedRow;
                                ((TextEntry) newsList.elementAt(screen.selectedNews)).read = true;
                                // The read flag is saved under the entry's id with value 1, so it
                                // outlasts this session.
                                Avatar.saveSetting(new StringBuffer(String.valueOf(((TextEntry) newsList.elementAt(screen.selectedNews)).id)).toString(), 1);
                                MenuScreen menu = screen;
                                String body = ((TextEntry) newsList.elementAt(menu.selectedNews)).body;
                                // The text is wrapped 40 pixels narrower than the list and laid
                                // out at 16 pixels per line.
                                newsLines = Fonts.normal.wrapText(body, menu.listWidth - 40);
                                menu.rowCount = newsLines.length;
                                menu.rowHeight = 16;
                                menu.selectedRow = Game.touchMode ? -1 : 0;
                                // maxScroll is never negative. For 30 lines at 16 pixels in a
                                // 200-pixel list it is 480 - 200 = 280.
                                menu.maxScroll = menu.rowCount * menu.rowHeight - menu.listHeight;
                                if (menu.maxScroll < 0) {
                                    menu.maxScroll = 0;
                                }
                                if (menu.scrollOffset < 0) {
                                    menu.scrollTarget = 0;
                                    menu.scrollOffset = 0;
                                }
                                if (menu.scrollOffset > menu.maxScroll) {
                                    menu.scrollOffset = menu.scrollTarget = menu.maxScroll;
                                }
                                // listType 24 is the reading view for the chosen entry, starting
                                // at page 0.
                                menu.listType = 24;
                                menu.setupPage(0);
                            }
                            break;
                        }
                    case 26:
                        if (selectedRow != -1) {
                            Game.mainMenu.enterState();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        if (dialog != null) {
            dialog.update();
        }
        // Invitations update on every frame that gets this far, whether or not a selection fired.
        for (int i = 0; i < Invitation.list.size(); i++) {
            ((Invitation) Invitation.list.elementAt(i)).update();
        }
        updateAnimation();
    }
}
