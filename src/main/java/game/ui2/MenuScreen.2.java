/*
 * Holds the state of a scrollable menu screen and builds its info pop-ups. Each setup method first
 * puts a number in screenMode and lays out the panel, then uses categoryIndex to pick which list
 * helper runs. Scrolling is kept between 0 and a limit worked out from the row count, row height
 * and view height, and each category's last scroll position is stored in savedScroll. The
 * show*Info methods build text in which "|n|" tags switch colour, pass it to setMessageText for
 * wrapping and placement near the pointer, and then reset the fields for the icon, graphic and
 * selection that belong to the other pop-up kinds.
 */
package game.ui2;

import game.main.Game;

public final class MenuScreen implements ValueListener, Updatable {

    /**
     * Set to true by startGame; nothing shown here sets it back to false.
     */
    public boolean opened;
    public int areaX;
    public int areaWidth;
    private int rowHeight;
    private int touchY;
    public int targetScroll;
    public int scrollOffset;

    private int maxScroll;
    /**
     * Indexed by categoryIndex; initLayout restores the scroll position from this array, so it
     * must hold at least categoryIndex + 1 entries.
     */
    private int[] savedScroll;
    private int highlightTimer;

    public int selectedIndex;
    private int cachedValue;

    public String title;
    public ActionState actionState;
    public int screenMode;
    public int categoryIndex;
    public String[][] menuItems;

    /**
     * Its length alone sets itemCount in initLayout.
     */
    private static String[] singleLabel;
    /**
     * Chosen in prepareMenu depending on whether Game.account is set, and stored into screenData
     * at index 21.
     */
    private static String[][] currentLabels;
    /**
     * Indexed first by screen mode, so it needs at least 22 entries for prepareMenu to store its
     * labels.
     */
    public String[][][] screenData;

    public int itemCount;
    private Card2 selectedCard;
    public AbilityList available;
    public ScreenButton cornerButton;
    public int panelWidth;
    public int viewHeight;
    public TextBuffer infoBox;
    private int iconId;
    private int[] abilityGraphic;
    private int cooldown;
    public int focusIndex;
    private int hoverRow;
    private int lastRow;
    private int animFrame;
    private int actionIndex;

    private String[] menuOptions;
    private int tickCount;
    private boolean paused;
    private int repeatDelay;
    private GameState inspectedState;
    private boolean needsRefresh;

    /**
     * Enters mode 22 with one row per entry of singleLabel, each 24 pixels tall. On touch screens
     * focusIndex starts at -1, so no row has focus until one is touched; with keys the first row
     * has focus.
     */
    private void initLayout() {
        this.screenMode = 22;
        this.setupPanel(0);
        this.itemCount = singleLabel.length;
        this.rowHeight = 24;
        this.focusIndex = Game.touchScreen ? -1 : 0;
        // Example: 10 rows of 24 in a 200-pixel view give 240 - 200 = 40; 5 rows give 120 - 200 =
        // -80, which the next check raises to 0.
        this.maxScroll = this.itemCount * this.rowHeight - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        // The saved value is clamped to the range 0..maxScroll, and targetScroll and scrollOffset
        // always end up equal.
        this.scrollOffset = this.targetScroll = this.savedScroll[this.categoryIndex];
        if (this.scrollOffset < 0) {
            this.targetScroll = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.targetScroll = this.maxScroll;
        }
        this.highlightTimer = 0;
        this.selectedIndex = 0;
    }

    /**
     * Enters mode 21. Players whose race is 1 get a sixth option, and everyone else gets five. The
     * three category checks compare against different constants, so at most one helper runs, and
     * categories 3 and up get only the panel setup.
     */
    public final void prepareMenu() {
        this.screenMode = 21;
        if (Game.account != null) {
            currentLabels = Strings.accountMenuLabels;
        } else {
            currentLabels = Strings.guestMenuLabels;
        }
        this.screenData[21] = currentLabels;
        if (GameState.getInstance().race == 1) {
            this.menuOptions = new String[]{Strings.menuCards, Strings.menuBuffs, Strings.menuAbilities,
                    Strings.menuTerrain, Strings.menuUpgrades, Strings.menuRaceExtra};
        } else {
            this.menuOptions = new String[]{Strings.menuCards, Strings.menuBuffs, Strings.menuAbilities,
                    Strings.menuTerrain, Strings.menuUpgrades};
        }
        this.setupPanel(2);
        if (this.categoryIndex == 0) {
            this.setupMixedList();
        }
        if (this.categoryIndex == 1) {
            this.resetItems();
        }
        if (this.categoryIndex == 2) {
            this.updateLayout();
        }
    }

    /**
     * Enters mode 0. Category 3 uses setupMenuLabels only when menuItems has exactly 4 rows, and
     * onShow otherwise.
     */
    public final void handleSelect() {
        this.screenMode = 0;
        this.setupPanel(0);
        if (this.categoryIndex == 1) {
            this.updateLayout();
        }
        if (this.categoryIndex == 2) {
            this.setupFixedList();
        }
        if (this.categoryIndex == 3) {
            if (this.menuItems.length == 4) {
                this.setupMenuLabels();
            } else {
                this.onShow();
            }
        }
        if (this.categoryIndex == 4) {
            this.setupMenuLabels();
        }
    }

    /**
     * Enters mode 3 and resets the selection and highlight timer, like initLayout, but keeps the
     * scroll values as they are.
     */
    public final void resetState() {
        this.screenMode = 3;
        this.setupPanel(0);
        this.setupTabList();
        this.highlightTimer = 0;
        this.selectedIndex = 0;
    }

    /**
     * Builds the card pop-up. A race line is added only when the card's race differs from the
     * player's and is 0, 1 or 2; any other race adds nothing.
     */
    private void showMessage(Card2 card2) {
        this.infoBox = new TextBuffer();
        String msg = "";
        if (card2.info.race != GameState.getInstance().race) {
            if (card2.info.race == 0) {
                msg += "\n|7|1|" + Strings.race0Label;
            } else if (card2.info.race == 1) {
                msg += "\n|7|1|" + Strings.race1Label;
            } else if (card2.info.race == 2) {
                msg += "\n|7|1|" + Strings.race2Label;
            }
        }
        String healStr = "";
        // An effect with id 72 is shown as a bracketed amount after the name. If several such
        // effects exist, the last one wins.
        if (card2.effects != null) {
            for (int i = 0; i < card2.effects.length; i++) {
                if (card2.effects[i].type.id == 72) {
                    healStr = " [+" + card2.effects[i].amount + "]";
                }
            }
        }
        msg += "|0|1|" + card2.info.name + healStr;
        if (card2.effects != null) {
            for (int i = 0; i < card2.effects.length; i++) {
                // Keys that start with "$" are shown with the "$" removed: in colour 1 when the
                // amount is 1 and colour 0 when it is 0. Any other amount shows nothing, and
                // describe() is never called for these keys.
                if (card2.effects[i].type.key.startsWith("$")) {
                    String js = Formatter2.replace(card2.effects[i].type.key, "$", "");
                    if (card2.effects[i].amount == 1) {
                        msg = msg + "\n|1|1|" + js;
                    }
                    if (card2.effects[i].amount == 0) {
                        msg = msg + "\n|0|1|" + js;
                    }
                    continue;
                }
                String eff = card2.effects[i].describe();
                // Empty descriptions are skipped, and id 72 is left out here because the title
                // already shows it.
                if (!eff.equals("")) {
                    if (card2.effects[i].type.id != 72) {
                        // Effect ids 102 and 107 fill the star slots instead of adding a line
                        if (card2.effects[i].type.id == 102) {
                            infoBox.starSlot = (byte) card2.effects[i].amount;
                            (new StringBuffer("STAR SLOT= ")).append(infoBox.starSlot);
                        } else if (card2.effects[i].type.id == 107) {
                            infoBox.extraStarSlot = (byte) card2.effects[i].amount;
                            (new StringBuffer("STAR SLOT= ")).append(infoBox.extraStarSlot);
                        } else {
                            msg = msg + "\n|1|1|" + eff;
                        }
                    }
                }
            }
        }
        String levelStr = "";
        // This part reads selectedCard rather than card2, so selectedCard must be set before the
        // call. When the required level is above the player's, two colour-3 lines follow (required
        // level, then the player's level). Otherwise one colour-6 line is added, or an empty one
        // for levels of 1 or less.
        if (this.selectedCard.info.requiredLevel > 1) {
            levelStr = Strings.requiredLevelLabel + ": " + this.selectedCard.info.requiredLevel;
            if (this.selectedCard.info.requiredLevel > GameState.getInstance().level) {
                msg = msg + "\n|3|1|" + levelStr;
                levelStr = Strings.yourLevelLabel + ": " + GameState.getInstance().level;
                msg = msg + "\n|3|1|" + levelStr;
            } else {
                msg = msg + "\n|6|1|" + levelStr;
            }
        } else {
            msg += "\n|6|1|";
        }
        // Stores the upgrade cost on the selected card as a side effect of opening the pop-up.
        this.selectedCard.upgradeCost = computeUpgradeCost(this.selectedCard);
        msg += ("\n--");
        msg = msg + ("\n|6|") + (card2.info.description);
        // flavorText must not be null. A separator goes between description and flavour text only
        // when both are non-empty.
        if (!card2.flavorText.equals("")) {
            if (!card2.info.description.equals("")) {
                msg += ("\n--");
            }
            msg = msg + ("\n|2|") + (card2.flavorText);
        }
        // Two blank lines are added whenever an extra star slot was set by an effect with id 107.
        if (this.infoBox.extraStarSlot > 0) {
            msg += ("\n\n");
        }
        this.setMessageText(this.infoBox, msg);
        // Only the card icon is kept, so clearing the ability graphic and the inspected state
        // stops them from showing alongside it.
        this.iconId = card2.info.iconId;
        this.abilityGraphic = null;
        this.inspectedState = null;
    }

    /**
     * Text is wrapped with the small font to 150 pixels (width minus 10). The box sits 3 pixels
     * right of areaX, and its bottom edge is placed at the pointer's y.
     */
    private void setMessageText(TextBuffer textBuffer, String text) {
        textBuffer.width = 160;
        textBuffer.x = 3 + this.areaX;
        textBuffer.lines = Font.small.wrap(text, textBuffer.width - 10);
        textBuffer.timeout = 10000000;
        textBuffer.icons = null;
        textBuffer.padding = 7;
        // Worked example: with padding 7 and 3 wrapped lines the height is (15 - 7) + 3 * 12 + 10
        // = 54. If the pointer is at y 30, the box starts at -24, and the loop below moves the box
        // down by 34, to 10.
        textBuffer.height = (15 - textBuffer.padding) + textBuffer.lines.length * 12 + 10;
        textBuffer.y = Game.pointer.y - textBuffer.height;
        // Move the box down until it is at least 10 from the top
        while (textBuffer.y < 10) {
            textBuffer.y++;
        }
        textBuffer.margin = 10;
    }

    /**
     * Only the first ability in available whose id matches adds stat lines and a graphic. If none
     * matches, abilityGraphic keeps the value it held before the call.
     */
    private void showItemInfo(Buff buff) {
        this.infoBox = new TextBuffer();
        String text = "|0|" + buff.name;
        text = text + ("\n|1|") + (Ability.kindName(buff.kind));
        for (int i = 0; i < this.available.size(); i++) {
            Ability ability = (Ability) this.available.elementAt(i);
            if (buff.abilityId == ability.id) {
                text = text + ("\n|5|") + (Strings.attackLabel) + ": " + ability.attack;
                text = text + ("\n|5|") + (Strings.defenseLabel) + ": " + ability.defense;
                text = text + ("\n|4|") + (Strings.attackBonusLabel) + ": " + ability.attackBonus + Strings.percentSuffix;
                text = text + ("\n|4|") + (Strings.defenseBonusLabel) + ": " + ability.defenseBonus + Strings.percentSuffix;
                this.abilityGraphic = new int[]{ability.imageId, ability.frameX, ability.frameY};
                break;
            }
        }
        text += ("\n--");
        for (int i = 0; i < buff.lines.length; i++) {
            text = text + ("\n") + (buff.lines[i]);
        }
        // Only buffs of type 1 show a remaining/duration counter, for example "3/10".
        if (buff.type == 1) {
            text = text + ("\n|6|") + (Strings.remainingLabel) + " " + buff.remaining + "/" + buff.duration;
        }
        this.setMessageText(this.infoBox, text);
        this.inspectedState = null;
    }

    /**
     * The kind line is colour 7 for kind 0, colour 1 for kind 1, colour 0 for kind 2, and colour 2
     * for any other kind.
     */
    private void showUnitInfo(Ability ability) {
        String text = "|0|1|" + ability.name;
        String colorStr = "\n|2|1|";
        if (ability.kind == 0) {
            colorStr = "\n|7|1|";
        }
        if (ability.kind == 1) {
            colorStr = "\n|1|1|";
        }
        if (ability.kind == 2) {
            colorStr = "\n|0|1|";
        }
        text = text + (colorStr) + (Ability.kindName(ability.kind));
        text = text + ("\n|2|1|") + (Strings.levelLabel) + ": " + ability.level;
        text += ("\n--");
        text = text + ("\n|5|") + (Strings.attackLabel) + ": " + ability.attack;
        text = text + ("\n|5|") + (Strings.defenseLabel) + ": " + ability.defense;
        text = text + ("\n|4|") + (Strings.attackBonusLabel) + ": " + ability.attackBonus + Strings.percentSuffix;
        text = text + ("\n|4|") + (Strings.defenseBonusLabel) + ": " + ability.defenseBonus + Strings.percentSuffix;
        text = text + ("\n|6|") + (Strings.costLabel) + ": " + ability.cost;
        // A new TextBuffer is made on each call, so any earlier pop-up object is replaced, not
        // reused.
        this.infoBox = new TextBuffer();
        this.setMessageText(this.infoBox, text);
        this.abilityGraphic = new int[]{ability.imageId, ability.frameX, ability.frameY};
        this.selectedCard = null;
        this.inspectedState = null;
    }

    /**
     * The description is wrapped first with the regular font to panelWidth - 60, and
     * setMessageText then wraps the whole text again with the small font. The icon is the first
     * entry in the icon list for the card's tile type.
     */
    private void showTerrainInfo(Card terrainCard) {
        String text = "|0|" + terrainCard.name;
        String[] lines = Font.regular.wrap(terrainCard.description, this.panelWidth - 60);
        for (int i = 0; i < lines.length; i++) {
            text = text + ("\n|2|") + (lines[i]);
        }
        text += ("\n--");
        text = text + ("\n|7|") + (Strings.ownerLabel) + ": " + terrainCard.ownerName;
        text = text + ("\n|1|") + (Strings.clanLabel) + ": " + terrainCard.clanName;
        text = text + ("\n|4|") + (Strings.amountLabel) + ": " + terrainCard.amount + "/" + terrainCard.maxAmount;
        text = text + ("\n|4|") + (Strings.rankLabel) + ": " + terrainCard.rank;
        text = text + ("\n|4|") + (Strings.timeLabel) + ": " + Formatter2.formatValue(terrainCard.timeLeft);
        this.infoBox = new TextBuffer();
        this.setMessageText(this.infoBox, text);
        this.iconId = TileTypes.get((byte) terrainCard.tileType).icons[0];
        this.selectedCard = null;
    }

    /**
     * A non-null defInvite means the attack is already learned, and its current values are shown.
     * atkInvite supplies the next level's requirement and values, so it must not be null unless
     * defInvite is already at maxLevel.
     */
    private void showAttackInfo(AttackRecord attackRecord, ClanInvite defInvite, ClanInvite atkInvite) {
        String text = "|0|" + attackRecord.name;
        for (int i = 0; i < attackRecord.lines.length; i++) {
            text = text + ("\n|4|") + (attackRecord.lines[i]);
        }
        text += ("\n--");
        if (defInvite != null) {
            text = text + ("\n|2|") + (Strings.currentLevelLabel) + ": " + defInvite.level;
            text = text + ("\n|5|")
                    + (Formatter2.replace(attackRecord.valueTemplate, "#", String.valueOf(defInvite.value)));
            text = text + ("\n|5|") + (Strings.bonusLabel) + defInvite.bonus + (attackRecord.valueType == 1 ? "%" : "");
            text = text + ("\n|5|") + (Strings.durationLabel) + ": " + defInvite.duration + (Strings.durationUnit);
            text += ("\n--");
            if (defInvite.level == attackRecord.maxLevel) {
                text = text + ("\n|0|") + (Strings.maxLevelText);
            } else {
                text = text + ("\n|1|") + (Strings.nextLevelPrefix) + (Formatter.format(atkInvite.requirement)) + " "
                        + (Strings.nextLevelSuffix);
                text = text + ("\n|4|")
                        + (Formatter2.replace(attackRecord.valueTemplate, "#", String.valueOf(atkInvite.value)));
            }
        } else {
            text = text + ("\n|2|") + (Strings.notLearnedText);
            text = text + ("\n|1|") + (Strings.learnPrefix) + (Formatter.format(atkInvite.requirement)) + " "
                    + (Strings.nextLevelSuffix);
            text = text + ("\n|4|")
                    + (Formatter2.replace(attackRecord.valueTemplate, "#", String.valueOf(atkInvite.value)));
            text = text + ("\n|4|") + (Strings.bonusLabel) + atkInvite.bonus + (attackRecord.valueType == 1 ? "%" : "");
            text = text + ("\n|4|") + (Strings.durationLabel) + ": " + atkInvite.duration + (Strings.durationUnit);
        }
        this.selectedCard = null;
        this.abilityGraphic = null;
        this.inspectedState = null;
        this.infoBox = new TextBuffer();
        this.setMessageText(this.infoBox, text);
        this.iconId = 0;
    }

    /**
     * On touch screens the corner button is placed near the top at (156, 3); otherwise it sits 19
     * pixels in from the bottom-right corner. The method also clears the active text buffer and
     * the renderer, stops audio and sets a 20-tick cooldown. The game state is refreshed only when
     * isActive() returns true.
     */
    public final void startGame() {
        if (Game.touchScreen) {
            this.cornerButton.x = 156;
            this.cornerButton.y = 3;
        } else {
            this.cornerButton.x = Game.screenWidth - 19;
            this.cornerButton.y = Game.screenHeight - 19;
        }
        this.cornerButton.pressed = false;
        TextBuffer.active = null;
        Renderer.clear();
        this.cooldown = 20;
        this.opened = true;
        this.paused = false;
        Audio.stop();
        if (this.isActive()) {
            GameState.getInstance().refresh();
        }
    }

    /**
     * Does nothing unless an action state exists and is active. Key 12 or a tap on the left
     * command runs that command, and key 13 or a tap on the right command runs the other one; both
     * can run in the same call.
     */
    public final void updateAnimation() {
        if (this.actionState != null && this.actionState.active) {
            if (this.actionState.leftCommand != null
                    && (Game.keyDown[12] || Validator.isTapped(this.actionState.leftCommand))) {
                if (this.actionState.leftCommand != null) {
                    this.actionState.leftCommand.execute();
                }
            }
            if (this.actionState.rightCommand != null
                    && (Game.keyDown[13] || Validator.isTapped(this.actionState.rightCommand))) {
                if (this.actionState.rightCommand != null) {
                    this.actionState.rightCommand.execute();
                }
            }
            ActionState current = this.actionState;
            // The active flag is read again here because an executed command may have changed it.
            // The pending key is handled only if the state is still active, and it is cleared so
            // it is used just once.
            if (this.actionState.active && Game.lastKey != 0) {
                this.actionState.handleKey(Game.lastKey);
                Game.lastKey = 0;
            }
            // Input is reset and a repaint is requested on every active call, even when nothing
            // fired.
            Game.resetInput();
            Game.repaint();
            return;
        }
    }

}
