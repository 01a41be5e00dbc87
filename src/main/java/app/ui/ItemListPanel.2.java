/*
 * Builds the panel's lists and the pop-up detail box for whichever entry is chosen. initLabels,
 * refresh and reset each set screenState, call initTab and then load the list that matches
 * tabIndex. Each build*Text method assembles one string in which every line starts with a markup
 * prefix such as |0|1| and lines are joined by "\n". That string goes to layoutText, which wraps
 * it and sizes the shared dialogBox. Those methods also set or clear selectedItem, equippedIds,
 * targetTile and currentNpc for the shown entry. onClose parks the cursor and starts a short
 * cooldown; flush hands key and tap input to a visible chatDialog and then consumes it.
 */
package app.ui;

import app.ui.main.App;

public final class ItemListPanel implements ActionHandler, Drawable {

    public boolean animating;
    public int panelX;
    public int panelY;
    private int scrollX;
    private int listOffset;
    public int selectedIndex;
    public String caption;
    public Dialog chatDialog;
    public int screenState;
    public int tabIndex;
    public String[][] tabRows;
    /**
     * Static, so one choice of row labels is shared by every instance; initLabels picks it and
     * stores it in tabRowSets.
     */
    private static String[][] sharedTabRows;
    /**
     * Indexed by screen state; initLabels writes slot 21, so the outer array needs at least 22
     * slots.
     */
    public String[][][] tabRowSets;
    private Dialog2 selectedItem;
    public EntryList entries2;
    public Cursor cursor;
    public int width;
    public int height;
    public MenuCommand dialogBox;
    private int targetTile;
    private int[] equippedIds;
    private int cooldown2;
    public int visibleRows;
    private int hoverIndex;
    private int pressIndex;
    private int dragStartY;
    private int dragOffset;
    private String[] optionLabels;
    private int frameCount;
    private boolean confirming;
    private int blinkTimer;
    private GameState currentNpc;
    private boolean needsLayout;

    /**
     * Runs with screenState 21. The row labels depend on whether a session exists, and the option
     * list has five or six entries depending on character class. After initTab(2), tabIndex picks
     * which list to load. The three checks are separate ifs, each reading tabIndex as it stands at
     * that moment.
     */
    public final void initLabels() {
        this.screenState = 21;
        if (App.session != null) {
            sharedTabRows = Strings.sessionTabRows;
        } else {
            sharedTabRows = Strings.defaultTabRows;
        }
        // Stored at index 21 to match the screenState set above.
        this.tabRowSets[21] = sharedTabRows;
        // Only character class 1 gets the sixth, class-specific option.
        if (GameState.getInstance().characterClass == 1) {
            this.optionLabels = new String[] { Strings.firstOption, Strings.secondOption, Strings.thirdOption,
                    Strings.fourthOption, Strings.fifthOption, Strings.classOption };
        } else {
            this.optionLabels = new String[] { Strings.firstOption, Strings.secondOption, Strings.thirdOption,
                    Strings.fourthOption, Strings.fifthOption };
        }
        initTab(2);
        if (this.tabIndex == 0) {
            initCombinedList();
        }
        if (this.tabIndex == 1) {
            initTextList();
        }
        if (this.tabIndex == 2) {
            initInventoryList();
        }
    }

    /**
     * Uses screenState 0 and initTab(0). Tab 0 loads nothing here. Tab 3 opens the main menu only
     * when tabRows has exactly four rows; otherwise it calls onEnter.
     */
    public final void refresh() {
        this.screenState = 0;
        initTab(0);
        if (this.tabIndex == 1) {
            initInventoryList();
        }
        if (this.tabIndex == 2) {
            initTopMenu();
        }
        if (this.tabIndex == 3) {
            if (this.tabRows.length == 4) {
                initMainMenu();
            } else {
                onEnter();
            }
        }
        if (this.tabIndex == 4) {
            initMainMenu();
        }
    }

    /**
     * The list is loaded first, and then offset and selection are zeroed, so the view starts at
     * its top row.
     */
    public final void reset() {
        this.screenState = 3;
        initTab(0);
        initLocalList();
        this.listOffset = 0;
        selectedIndex = 0;
    }

    /**
     * Reads the level requirement from selectedItem rather than from the dialog argument, so
     * selectedItem must be non-null before this is called. The star-slot counts and the icon are
     * taken from dialog.
     */
    private void buildEntryText(Dialog2 dialog) {
        dialogBox = new MenuCommand();
        String marker = "";
        // The class marker appears only when the required class differs from the player's. A
        // required class other than 0, 1 or 2 leaves the marker empty.
        if (dialog.template.requiredClass != GameState.getInstance().characterClass) {
            if (dialog.template.requiredClass == 0) {
                marker = new StringBuffer().append(marker).append("\n|7|1|").append(Strings.classZeroName).toString();
            } else if (dialog.template.requiredClass == 1) {
                marker = new StringBuffer().append(marker).append("\n|7|1|").append(Strings.classOneName).toString();
            } else if (dialog.template.requiredClass == 2) {
                marker = new StringBuffer().append(marker).append("\n|7|1|").append(Strings.classTwoName).toString();
            }
        }
        String plus = "";
        // A modifier with type id 72 becomes a suffix on the name; for a value of 3 the suffix is
        // " [+3]". If several such modifiers exist, the last one wins.
        if (dialog.modifiers != null) {
            for (int i = 0; i < dialog.modifiers.length; i++) {
                if (dialog.modifiers[i].type.id == 72) {
                    plus = new StringBuffer(" [+").append(dialog.modifiers[i].value).append("]").toString();
                }
            }
        }
        String description = new StringBuffer().append(marker).append("|0|1|").append(dialog.template.name)
                .append(plus).toString();
        if (dialog.modifiers != null) {
            for (int i = 0; i < dialog.modifiers.length; i++) {
                // A label starting with "$" is shown as a flag with the "$" removed. Value 1 gives
                // a |1|1| line and value 0 a |0|1| line; any other value adds no line.
                if ((dialog.modifiers[i].type.label.startsWith("$") ? 1 : 0) != 0) {
                    String text = NumberFormat.replace(dialog.modifiers[i].type.label, "$", "");
                    if (dialog.modifiers[i].value == 1) {
                        description = new StringBuffer().append(description).append("\n|1|1|").append(text).toString();
                    }
                    if (dialog.modifiers[i].value == 0) {
                        description = new StringBuffer().append(description).append("\n|0|1|").append(text).toString();
                    }
                } else {
                    String modText;
                    // Modifiers whose description is empty are skipped, and so is id 72, which
                    // already appears in the name.
                    if (!(modText = dialog.modifiers[i].describe()).equals("") && dialog.modifiers[i].type.id != 72) {
                        // Ids 102 and 107 do not add text; their values are stored on dialogBox as
                        // byte slot counts.
                        if (dialog.modifiers[i].type.id == 102) {
                            dialogBox.starSlot = (byte) dialog.modifiers[i].value;
                            new StringBuffer("STAR SLOT= ").append(dialogBox.starSlot);
                        } else if (dialog.modifiers[i].type.id == 107) {
                            dialogBox.extraStarSlot = (byte) dialog.modifiers[i].value;
                            new StringBuffer("STAR SLOT= ").append(dialogBox.extraStarSlot);
                        } else {
                            description = new StringBuffer().append(description).append("\n|1|1|").append(modText)
                                    .toString();
                        }
                    }
                }
            }
        }
        // A level requirement of 1 or less shows only an empty |6|1| line. If the requirement is
        // above the player's level, both the required level and the player's level are shown with
        // the |3|1| prefix.
        if (this.selectedItem.template.requiredLevel > 1) {
            String levelText = new StringBuffer().append(Strings.requiredLevelLabel).append(": ")
                    .append(this.selectedItem.template.requiredLevel).toString();
            if (this.selectedItem.template.requiredLevel > GameState.getInstance().level) {
                description = new StringBuffer().append(description).append("\n|3|1|").append(levelText).toString();
                description = new StringBuffer().append(description).append("\n|3|1|").append(Strings.yourLevelLabel)
                        .append(": ").append(GameState.getInstance().level).toString();
            } else {
                description = new StringBuffer().append(description).append("\n|6|1|").append(levelText).toString();
            }
        } else {
            description = new StringBuffer().append(description).append("\n|6|1|").toString();
        }
        // priceDelta is recomputed every time the box is built.
        this.selectedItem.priceDelta = getPriceDelta(this.selectedItem);
        description = new StringBuffer().append(description).append("\n--").toString();
        description = new StringBuffer().append(description).append("\n|6|").append(dialog.template.description)
                .toString();
        // The "--" separator goes before the note only when the template description is not empty.
        if (!dialog.note.equals("")) {
            if (!dialog.template.description.equals("")) {
                description = new StringBuffer().append(description).append("\n--").toString();
            }
            description = new StringBuffer().append(description).append("\n|2|").append(dialog.note).toString();
        }
        // Adds two line breaks, which makes the wrapped text, and so the box, taller when an extra
        // star slot is present.
        if (dialogBox.extraStarSlot > 0) {
            description = new StringBuffer().append(description).append("\n\n").toString();
        }
        layoutText(dialogBox, description);
        // The template icon becomes the picture; any skill image triple and NPC from a previous
        // box are dropped.
        targetTile = dialog.template.icon;
        equippedIds = null;
        currentNpc = null;
    }

    // Wraps the marked-up text into the box, which rises from the bottom and keeps at least 10
    // from the top.
    private void layoutText(MenuCommand menuCommand, String description) {
        menuCommand.width = 160;
        menuCommand.x = 3 + this.panelX;
        menuCommand.lines = Assets.smallFont.wrap(description, menuCommand.width - 10);
        menuCommand.duration = 10000000;
        menuCommand.buttons = null;
        menuCommand.padding = 7;
        // For padding 7 and three wrapped lines, the height is (15 - 7) + 36 + 10 = 54.
        menuCommand.height = (15 - menuCommand.padding) + (menuCommand.lines.length * 12) + 10;
        // Bottom-aligned with the screen, so taller text makes the box start higher.
        menuCommand.y = App.screen.height - menuCommand.height;
        while (menuCommand.y < 10) {
            menuCommand.y += 1;
        }
        menuCommand.margin = 10;
    }

    /**
     * Starts with the title and type name. It then scans entries2 for the first skill whose id
     * equals skillId. A match adds power, cost, chance and bonus lines and records that skill's
     * image triple.
     */
    private void buildDetailText(MenuItem entry) {
        dialogBox = new MenuCommand();
        String description = new StringBuffer().append("|0|").append(entry.title).toString();
        description = new StringBuffer().append(description).append("\n|1|").append(Entry.typeName(entry.type))
                .toString();
        // If no skill matches, the stat lines are left out and equippedIds keeps its previous
        // value. Only currentNpc is cleared here, so selectedItem and targetTile also keep their
        // previous values.
        for (int i = 0; i < this.entries2.size(); i++) {
            Entry skill = (Entry) this.entries2.elementAt(i);
            if (entry.skillId != skill.id) {
                continue;
            }
            description = new StringBuffer().append(description).append("\n|5|").append(Strings.powerLabel)
                    .append(": ").append(skill.power).toString();
            description = new StringBuffer().append(description).append("\n|5|").append(Strings.costLabel)
                    .append(": ").append(skill.cost).toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.chanceLabel)
                    .append(": ").append(skill.chance).append(Strings.percentSign).toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.bonusLabel)
                    .append(": ").append(skill.bonus).append(Strings.percentSign).toString();
            this.equippedIds = new int[] { skill.imageId, skill.imageRow, skill.imageColumn };
            break;
        }
        description = new StringBuffer().append(description).append("\n--").toString();
        // Entry lines are appended without a prefix of their own, so any markup they need must
        // already be in the text.
        for (int i = 0; i < entry.lines.length; i++) {
            description = new StringBuffer().append(description).append("\n").append(entry.lines[i]).toString();
        }
        // With progressMode 1, a progress line such as "3/10" is added from progress and goal; any
        // other mode adds nothing.
        if (entry.progressMode == 1) {
            description = new StringBuffer().append(description).append("\n|6|").append(Strings.progressLabel)
                    .append(" ").append(entry.progress).append("/").append(entry.goal).toString();
        }
        layoutText(dialogBox, description);
        currentNpc = null;
    }

    /**
     * Shows the skill's full stats and cooldown and uses its image triple as the picture, clearing
     * selectedItem.
     */
    private void buildInfoText(Entry info) {
        String description = new StringBuffer().append("|0|1|").append(info.name).toString();
        String color = "\n|2|1|";
        // The header line's prefix depends on type: 0 gives |7|1|, 1 gives |1|1|, 2 gives |0|1|,
        // and any other type keeps |2|1|.
        if (info.type == 0) {
            color = "\n|7|1|";
        }
        if (info.type == 1) {
            color = "\n|1|1|";
        }
        if (info.type == 2) {
            color = "\n|0|1|";
        }
        description = new StringBuffer().append(description).append(color).append(Entry.typeName(info.type))
                .toString();
        description = new StringBuffer().append(description).append("\n|2|1|").append(Strings.skillLevelLabel)
                .append(": ").append(info.level).toString();
        description = new StringBuffer().append(description).append("\n--").toString();
        description = new StringBuffer().append(description).append("\n|5|").append(Strings.powerLabel).append(": ")
                .append(info.power).toString();
        description = new StringBuffer().append(description).append("\n|5|").append(Strings.costLabel).append(": ")
                .append(info.cost).toString();
        description = new StringBuffer().append(description).append("\n|4|").append(Strings.chanceLabel).append(": ")
                .append(info.chance).append(Strings.percentSign).toString();
        description = new StringBuffer().append(description).append("\n|4|").append(Strings.bonusLabel).append(": ")
                .append(info.bonus).append(Strings.percentSign).toString();
        description = new StringBuffer().append(description).append("\n|6|").append(Strings.cooldownLabel)
                .append(": ").append(info.cooldown).toString();
        dialogBox = new MenuCommand();
        layoutText(dialogBox, description);
        this.equippedIds = new int[] { info.imageId, info.imageRow, info.imageColumn };
        this.selectedItem = null;
        currentNpc = null;
    }

    /**
     * The description is pre-wrapped with bodyFont to width minus 60 so that every line gets its
     * own |2| prefix. layoutText then wraps the whole text again with smallFont. currentNpc and
     * equippedIds are left unchanged.
     */
    private void buildTraceText(ListEntry tile) {
        String description = new StringBuffer().append("|0|").append(tile.name).toString();
        String[] lines = Assets.bodyFont.wrap(tile.description, this.width - 60);
        for (int i = 0; i < lines.length; i++) {
            description = new StringBuffer().append(description).append("\n|2|").append(lines[i]).toString();
        }
        description = new StringBuffer().append(description).append("\n--").toString();
        description = new StringBuffer().append(description).append("\n|7|").append(Strings.holderLabel)
                .append(": ").append(tile.holder).toString();
        description = new StringBuffer().append(description).append("\n|1|").append(Strings.groupLabel)
                .append(": ").append(tile.group).toString();
        description = new StringBuffer().append(description).append("\n|4|").append(Strings.capacityLabel)
                .append(": ").append(tile.count).append("/").append(tile.capacity).toString();
        description = new StringBuffer().append(description).append("\n|4|").append(Strings.rankLabel)
                .append(": ").append(tile.rank).toString();
        description = new StringBuffer().append(description).append("\n|4|").append(Strings.timeLabel)
                .append(": ").append(NumberFormat.format(tile.time)).toString();
        dialogBox = new MenuCommand();
        layoutText(dialogBox, description);
        // The picture is the first animation frame of the tile type, looked up by kind cast to a
        // byte.
        this.targetTile = TileTypes.get((byte) tile.kind).frames[0];
        this.selectedItem = null;
    }

    /**
     * A null current means the upgrade is not learned yet, and next gives the learning price and
     * effect. next must be non-null whenever current is null or current.level is below maxLevel.
     */
    private void buildCompareText(ItemSlot upgrade, Request current, Request next) {
        String description = new StringBuffer().append("|0|").append(upgrade.name).toString();
        for (int i = 0; i < upgrade.lines.length; i++) {
            description = new StringBuffer().append(description).append("\n|4|").append(upgrade.lines[i]).toString();
        }
        description = new StringBuffer().append(description).append("\n--").toString();
        if (current != null) {
            description = new StringBuffer().append(description).append("\n|2|").append(Strings.currentLevelLabel)
                    .append(": ").append(current.level).toString();
            // Each "#" in effectTemplate is replaced by the number; for example, "Damage +#" with
            // 5 gives "Damage +5".
            description = new StringBuffer().append(description).append("\n|5|").append(NumberFormat.replace(
                    upgrade.effectTemplate, "#", new StringBuffer().append(current.effectValue).toString()))
                    .toString();
            description = new StringBuffer().append(description).append("\n|5|").append(Strings.valueLabel)
                    .append(current.value).append(upgrade.percentMode == 1 ? "%" : "").toString();
            description = new StringBuffer().append(description).append("\n|5|").append(Strings.durationLabel)
                    .append(": ").append(current.duration).append(Strings.durationUnit).toString();
            description = new StringBuffer().append(description).append("\n--").toString();
            // At the maximum level, next is not read and the box shows the max-level text instead
            // of a price.
            if (current.level == upgrade.maxLevel) {
                description = new StringBuffer().append(description).append("\n|0|").append(Strings.maxLevelText)
                        .toString();
            } else {
                description = new StringBuffer().append(description).append("\n|1|").append(Strings.upgradeCostLabel)
                        .append(CurrencyFormatter.format(next.price)).append(" ").append(Strings.costUnit)
                        .toString();
                description = new StringBuffer().append(description).append("\n|4|").append(NumberFormat.replace(
                        upgrade.effectTemplate, "#", new StringBuffer().append(next.effectValue).toString()))
                        .toString();
            }
        } else {
            description = new StringBuffer().append(description).append("\n|2|").append(Strings.notLearnedText)
                    .toString();
            description = new StringBuffer().append(description).append("\n|1|").append(Strings.learnCostLabel)
                    .append(CurrencyFormatter.format(next.price)).append(" ").append(Strings.costUnit)
                    .toString();
            description = new StringBuffer().append(description).append("\n|4|").append(NumberFormat.replace(
                    upgrade.effectTemplate, "#", new StringBuffer().append(next.effectValue).toString()))
                    .toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.valueLabel)
                    .append(next.value).append(upgrade.percentMode == 1 ? "%" : "").toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.durationLabel)
                    .append(": ").append(next.duration).append(Strings.durationUnit).toString();
        }
        this.selectedItem = null;
        this.equippedIds = null;
        currentNpc = null;
        dialogBox = new MenuCommand();
        layoutText(dialogBox, description);
        // No picture: targetTile is 0 and equippedIds, selectedItem and currentNpc are all cleared
        // above.
        this.targetTile = 0;
    }

    /**
     * In the compact layout the cursor goes to (156, 3). Otherwise it goes 19 pixels in from the
     * bottom-right corner, so a 240×320 screen gives (221, 301).
     */
    public final void onClose() {
        if (App.compactLayout) {
            this.cursor.x = 156;
            this.cursor.y = 3;
        } else {
            this.cursor.x = App.screenWidth - 19;
            this.cursor.y = App.screenHeight - 19;
        }
        this.cursor.visible = false;
        MenuCommand.active = null;
        Overlay.hide();
        // Sets a 20-step cooldown and turns animating on, and drops any pending confirmation.
        this.cooldown2 = 20;
        this.animating = true;
        this.confirming = false;
        Keys.reset();
        // Game state is updated only when isReady reports true.
        if (isReady()) {
            GameState.getInstance().update();
        }
    }

    /**
     * Does nothing unless chatDialog exists and is visible. The OK and cancel checks are
     * independent, so both buttons can be pressed in one call.
     */
    public final void flush() {
        if (this.chatDialog != null && this.chatDialog.visible) {
            // Key 12 or a tap on the OK button presses it.
            if (this.chatDialog.okButton != null
                    && (App.keys[12] || MenuScreen.isTapped(this.chatDialog.okButton))
                    && this.chatDialog.okButton != null) {
                this.chatDialog.okButton.press();
            }
            // Key 13 or a tap on the cancel button presses it.
            if (this.chatDialog.cancelButton != null
                    && (App.keys[13] || MenuScreen.isTapped(this.chatDialog.cancelButton))
                    && this.chatDialog.cancelButton != null) {
                this.chatDialog.cancelButton.press();
            }
            Dialog dialog = this.chatDialog;
            // Visibility is read again after the button presses. A pending key is passed to the
            // dialog and then zeroed so it is handled only once.
            if (this.chatDialog.visible && App.pendingKey != 0) {
                this.chatDialog.handleKey(App.pendingKey);
                App.pendingKey = 0;
            }
            // Keys and pointer are cleared before returning, so the dialog consumes this input.
            App.clearKeys();
            App.clearPointer();
            return;
        }
    }

}
