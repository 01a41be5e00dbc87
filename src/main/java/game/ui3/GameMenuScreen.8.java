/*
 * Paints the scrollable list panels of an in-game menu and maps the highlighted row back to a list
 * element. Each paint method that draws rows follows the same path: clip to the box given by boxX,
 * boxY, boxW and boxH, translate up by topScrollOffset, draw rows at fixed content positions boxY
 * + row * lineH, then call finishPaint. The shared fields selectedIndex, lineH and topScrollOffset
 * must therefore be set before painting. Most row data is read from the GameState and GameWorld
 * singletons at paint time. The selected-item helpers treat the first two rows as headers and
 * subtract 2 from selectedIndex.
 */
package game.ui3;

import javax.microedition.lcdui.Image;

/**
 * In-game menu screen. Draws the scrollable list panels of the menus: upgrades and
 * skills, text lists, info tables, rankings, tab entries, inventory, mail and item picks.
 */
public final class GameMenuScreen implements Callback, Drawable {
    public int kind;
    /**
     * Vertical pitch of every row in pixels; rows are filled lineH - 1 high, which leaves a
     * one-pixel gap between neighbours.
     */
    private int lineH;
    /**
     * How far the content is scrolled up, in pixels; paint methods translate by its negative and
     * subtract it again to find a row's on-screen y.
     */
    public int topScrollOffset;
    public static Image arrowUpImage;
    public Panel panel;
    public ItemList combineList = new ItemList("vItemCombine");
    private boolean enabled;
    /**
     * When null, paintUpgrades leaves row 5 without icon or text; otherwise the text is wrapped
     * and drawn beside upgradeNoteIcon.
     */
    public static String upgradeNoteText;
    public static short upgradeNoteIcon;
    private TextBox captionBox = new TextBox(Strings.captionText, 0);
    /**
     * Index into GameState's tabIcons and tabTexts arrays, choosing which tab's entries
     * paintTabEntries draws.
     */
    public int tabIndex;
    /**
     * Titles of paintTextList's rows; entryDetails is read at the same index, so it must be at
     * least as long.
     */
    public String[] entryTitles;
    public String[] entryDetails;
    public String[][] tableRows;
    /**
     * Number of rows drawn by paintTabEntries, paintMail and paintPickedItems.
     */
    public int rowCount;
    private static int[] layoutTable;
    private Board board;
    /**
     * Read by selectedSlot, where slot i sits at row i + 2.
     */
    public Slot[] slots;
    /**
     * When not null, selectedEntry reads from this list instead of fullList.
     */
    public ItemList filteredList;
    public ItemList fullList;
    private ItemList mailList;
    public ItemList pickedItems;
    /**
     * The panel's box on screen; every paint method clips to it before translating.
     */
    public int boxX;
    public int boxY;
    public int boxW;
    public int boxH;
    /**
     * Row drawn highlighted; the selected* helpers also map it to list elements.
     */
    public int selectedIndex;
    /**
     * Background colours of rank badges, indexed by the tier value of each row in paintRankings.
     */
    private int[] tierColors;
    /**
     * Inventory icon backgrounds for flags 34, 35 and 36 at indices 0, 1 and 2;
     * gradeColorsSelected holds the highlighted variants at the same indices.
     */
    private static int[] gradeColors;
    private static int[] gradeColorsSelected;
    private int savedScroll;
    private int savedSelection;
    private int savedCount;
    /**
     * Chooses which of the two status texts paintMail shows beside the toggle button in row 0.
     */
    public boolean toggleOn;

    /** Rows 0-4 are the fixed upgrades, row 5 the note, the rest the skill book. */
    private void paintUpgrades(Painter painter) {
        // The clip is set in screen coordinates before the translation, so content drawn at boxY +
        // row * lineH scrolls inside a box that stays fixed.
        painter.setColor(16711680);
        painter.setClip(this.boxX, boxY, boxW, boxH);
        painter.translate(0, -topScrollOffset);
        int length = GameState.instance().skillBook.skills.length;
        // Six fixed rows come before the skills, so with 4 skills rows 0 to 9 are drawn and rows 6
        // to 9 show skills 0 to 3.
        for (int row = 0; row < length + 6; row++) {
            int textX = this.boxX + 30;
            int rowY = boxY + row * lineH;
            int textW = boxW - 30;
            int rowH = lineH - 1;
            int iconX = this.boxX;
            int iconY = boxY + row * lineH;
            // Skips rows wholly outside the box: a row is drawn if its on-screen y, rowY -
            // topScrollOffset, lies from boxY - lineH to boxY + boxH. With boxY 40, boxH 200,
            // lineH 30 and offset 60, row 0 lands at -20 and is skipped, row 1 at 10 is drawn, and
            // rows up to 8 (at 220) follow.
            if (rowY - topScrollOffset <= boxY + boxH && rowY - topScrollOffset >= boxY - lineH) {
                painter.setColor(row == selectedIndex ? 16383818 : 15196114);
                // The note row uses its own pair of colours, replacing the one just set.
                if (row == 5) {
                    painter.setColor(row == selectedIndex ? 16776068 : 16765060);
                }
                // The text area starts 30 px right of the box; the slot frame image and the icon,
                // inset 4 px, fill the strip on the left.
                painter.fillBox(textX, rowY, textW, rowH);
                painter.drawImage(GameWorld.slotFrameImage, iconX, iconY, 0);
                if (row == 0) {
                    IconPainter.drawIcon(painter, 567, iconX + 4, iconY + 4, 0, 0);
                    String title = new StringBuffer(String.valueOf(Strings.firstUpgradeTitle)).append(" ")
                            .append(Strings.levelLabel).append(": ")
                            .append(Format.format((long) GameState.instance().firstUpgradeLevel)).toString();
                    GameFont.title.drawString(painter, title, textX + 5, rowY + 3, 0);
                    // The shown cost is the current level plus 1000, so level 5 shows 1005.
                    GameFont.detail.drawString(painter,
                            new StringBuffer(String.valueOf(Format.format((long) (GameState.instance().firstUpgradeLevel + 1000))))
                            .append(" ").append(Strings.costLabel).append(": ").append(Strings.upgradeHintLabel).append(" ")
                            .append(GameState.instance().firstUpgradeHint).toString(), textX + 5, rowY + 15, 0);
                }
                if (row == 1) {
                    IconPainter.drawIcon(painter, 569, iconX + 4, iconY + 4, 0, 0);
                    String title = new StringBuffer(String.valueOf(Strings.secondUpgradeTitle)).append(" ")
                            .append(Strings.levelLabel).append(": ")
                            .append(Format.format((long) GameState.instance().secondUpgradeLevel)).toString();
                    GameFont.title.drawString(painter, title, textX + 5, rowY + 3, 0);
                    GameFont.detail.drawString(painter,
                            new StringBuffer(String.valueOf(Format.format((long) (GameState.instance().secondUpgradeLevel + 1000))))
                            .append(" ").append(Strings.costLabel).append(": ").append(Strings.upgradeHintLabel).append(" ")
                            .append(GameState.instance().secondUpgradeHint).toString(), textX + 5, rowY + 15, 0);
                }
                if (row == 2) {
                    IconPainter.drawIcon(painter, 568, iconX + 4, iconY + 4, 0, 0);
                    String title = new StringBuffer(String.valueOf(Strings.thirdUpgradeTitle)).append(" ")
                            .append(Strings.levelLabel).append(": ")
                            .append(Format.format((long) GameState.instance().thirdUpgradeLevel)).toString();
                    GameFont.title.drawString(painter, title, textX + 5, rowY + 3, 0);
                    // Cost here is the level times 100, so level 7 shows 700.
                    GameFont.detail.drawString(painter,
                            new StringBuffer(String.valueOf(Format.format((long) (GameState.instance().thirdUpgradeLevel * 100))))
                            .append(" ").append(Strings.costLabel).append(": ").append(Strings.upgradeHintLabel).append(" ")
                            .append(GameState.instance().thirdUpgradeHint).toString(), textX + 5, rowY + 15, 0);
                }
                if (row == 3) {
                    IconPainter.drawIcon(painter, 721, iconX + 4, iconY + 4, 0, 0);
                    String title = new StringBuffer(String.valueOf(Strings.fourthUpgradeTitle)).append(" ")
                            .append(Strings.levelLabel).append(": ")
                            .append(Format.format((long) GameState.instance().fourthUpgradeLevel)).toString();
                    GameFont.title.drawString(painter, title, textX + 5, rowY + 3, 0);
                    // Cost grows by 100000 per level from 500000, so level 3 shows 800000.
                    GameFont.detail.drawString(painter,
                            new StringBuffer(String.valueOf(Format.format((long) (500000 + GameState.instance().fourthUpgradeLevel * 100000))))
                            .append(" ").append(Strings.costLabel).append(": ").append(Strings.upgradeHintLabel).append(" ")
                            .append(GameState.instance().fourthUpgradeHint).toString(), textX + 5, rowY + 15, 0);
                }
                if (row == 4) {
                    IconPainter.drawIcon(painter, 719, iconX + 4, iconY + 4, 0, 0);
                    String title = new StringBuffer(String.valueOf(Strings.rateUpgradeTitle)).append(" ")
                            .append(Strings.levelLabel).append(": ")
                            .append(GameState.instance().rateUpgradeLevel).append("%").toString();
                    // Cost per rate level, indexed by the level itself: level 0 shows 50000000 and
                    // level 2 shows 1250000000.
                    long[] costs = {50000000L, 250000000L, 1250000000L, 5000000000L, 15000000000L, 45000000000L,
                            90000000000L, 180000000000L};
                    int tier;
                    // Levels past the table pay the last cost.
                    if ((tier = GameState.instance().rateUpgradeLevel) > costs.length - 1) {
                        // Level 10, for example, becomes index 7 and shows 180000000000.
                        tier = costs.length - 1;
                    }
                    long cost = costs[tier];
                    GameFont.title.drawString(painter, title, textX + 5, rowY + 3, 0);
                    GameFont.detail.drawString(painter,
                            new StringBuffer(String.valueOf(Format.format(cost))).append(" ").append(Strings.costLabel)
                            .append(": ").append(Strings.upgradeHintLabel).append(" ")
                            .append(GameState.instance().rateUpgradeHint).toString(), textX + 5, rowY + 15, 0);
                }
                if (row == 5) {
                    if (upgradeNoteText != null) {
                        IconPainter.drawIcon(painter, upgradeNoteIcon, iconX + 4, iconY + 4, 0, 0);
                        // The note is wrapped to 120 px with the body font, and each line is drawn
                        // 12 px below the last.
                        String[] lines = GameFont.body.wrap(upgradeNoteText, 120);
                        for (int line = 0; line < lines.length; line++) {
                            GameFont.detail.drawString(painter, lines[line], textX + 5, rowY + 3 + line * 12, 0);
                        }
                    } else {
                        GameFont.detail.drawString(painter, "", textX + 5, rowY + 9, 0);
                    }
                }
                if (row >= 6) {
                    // Skill rows map onto the skill book in order, offset by the six fixed rows.
                    SkillDef skill = GameState.instance().skillBook.skills[row - 6];
                    IconPainter.drawIcon(painter, skill.iconId, iconX + 4, iconY + 4, 0, 0);
                    SkillLevel learned;
                    // findLearned gives the learned level entry, or null when the skill is not
                    // learned yet, which selects the dimmed title and the first-level cost below.
                    if ((learned = GameState.instance().findLearned(skill)) != null) {
                        GameFont.title.drawString(painter, skill.name, textX + 5, rowY + 3, 0);
                        GameFont.stat.drawString(painter,
                                new StringBuffer(String.valueOf(Strings.skillLevelLabel)).append(": ")
                                .append(learned.level).toString(), textX + textW - 5, rowY + 3, 1);
                        // A skill at its maximum shows only the max-level text, so levels is not
                        // indexed past its last entry on this path.
                        if (learned.level == skill.maxLevel) {
                            GameFont.detail.drawString(painter, Strings.maxLevelText, textX + 5, rowY + 15, 0);
                        } else {
                            // levels is zero-based, so levels[learned.level] is the following
                            // level: at level 2 this reads levels[2] and shows the cost of level
                            // 3.
                            SkillLevel next = skill.levels[learned.level];
                            GameFont.detail.drawString(painter,
                                    new StringBuffer(String.valueOf(Strings.skillLevelLabel)).append(" ")
                                    .append(learned.level + 1).append(" ").append(Strings.needsLabel).append(" ")
                                    .append(TextUtil.formatAmount(next.cost)).append(" ").append(Strings.costLabel)
                                    .toString(), textX + 5, rowY + 15, 0);
                        }
                    } else {
                        // Unlearned skills show the cost of their first level.
                        SkillLevel first = skill.levels[0];
                        GameFont.dimmedTitle.drawString(painter, skill.name, textX + 5, rowY + 3, 0);
                        GameFont.detail.drawString(painter,
                                new StringBuffer(String.valueOf(Strings.learnLabel)).append(" ")
                                .append(TextUtil.formatAmount(first.cost)).append(" ").append(Strings.learnSuffix)
                                .toString(), textX + 5, rowY + 15, 0);
                    }
                }
            }
        }
        // Runs after all rows are drawn, following the clip and translation set at the top.
        finishPaint(painter);
    }

    private void paintTextList(Painter painter) {
        painter.setColor(16711680);
        painter.setClip(boxX, boxY, boxW, boxH);
        painter.translate(0, -topScrollOffset);
        // One row per title, with its detail line in the small font 10 px below the title.
        for (int row = 0; row < entryTitles.length; row++) {
            int rowY = boxY + row * lineH;
            int rowH = lineH - 1;
            if (rowY - topScrollOffset <= boxY + boxH && rowY - topScrollOffset >= boxY - lineH) {
                painter.setColor(row == selectedIndex ? 16383818 : 15196114);
                painter.fillBox(boxX, rowY, boxW, rowH);
                // Text is placed at a fixed x of 5 rather than relative to boxX.
                GameFont.title.drawString(painter, entryTitles[row], 5, rowY + 1, 0);
                GameFont.small.drawString(painter, entryDetails[row], 5, rowY + 11, 0);
            }
        }
        finishPaint(painter);
    }

    private void paintInfoTable(Painter painter) {
        painter.setColor(16711680);
        painter.setClip(this.boxX, boxY, this.boxW, boxH);
        painter.translate(0, -topScrollOffset);
        // Labels and values come from InfoTable's static parallel arrays; the loop runs over
        // values, so labels needs at least as many entries.
        String[] labels = InfoTable.labels;
        String[] values = InfoTable.values;
        for (int row = 0; row < values.length; row++) {
            int rowX = this.boxX;
            int rowY = boxY + row * lineH;
            int rowW = this.boxW;
            int rowH = lineH - 1;
            int labelX = this.boxX;
            if (rowY - topScrollOffset <= boxY + boxH && rowY - topScrollOffset >= boxY - lineH) {
                painter.setColor(row == selectedIndex ? 16383818 : 15196114);
                painter.fillRect(rowX, rowY, rowW, rowH);
                GameFont.small.drawString(painter, new StringBuffer(String.valueOf(labels[row])).toString(), labelX + 5, rowY + 6, 0);
                // The value is drawn with anchor 1 at 2 px inside the row's right edge, opposite
                // the label at boxX + 5.
                GameFont.small.drawString(painter, values[row], rowX + rowW - 2, rowY + 6, 1);
            }
        }
        finishPaint(painter);
    }

    private void paintRankings(Painter painter) {
        painter.setColor(16711680);
        painter.setClip(this.boxX, boxY, boxW, boxH);
        painter.translate(0, -topScrollOffset);
        // ranks, rankTiers, progress, progressMax and the name and rank arrays of GameWorld are
        // read at the same row index, and the row count comes from rankTiers.
        int[] ranks = GameWorld.instance().ranks;
        int[] tiers = GameWorld.instance().rankTiers;
        for (int row = 0; row < tiers.length; row++) {
            int textX = this.boxX + 36;
            int rowY = boxY + row * lineH;
            int textW = boxW - 36;
            int rowH = lineH - 1;
            int badgeX = this.boxX;
            int badgeY = boxY + row * lineH;
            int badgeH = lineH - 1;
            if (rowY - topScrollOffset <= boxY + boxH && rowY - topScrollOffset >= boxY - lineH) {
                painter.setColor(row == selectedIndex ? 16383818 : 15196114);
                painter.fillRect(textX, rowY, textW, rowH);
                // The 34 px badge on the left takes its colour from tierColors, indexed by the
                // row's tier.
                painter.setColor(tierColors[tiers[row]]);
                painter.fillRect(badgeX, badgeY, 34, badgeH);
                // A rank of -1 leaves the badge number and the progress text out.
                if (ranks[row] != -1) {
                    // Tier 1 draws its rank in the small font and other tiers in the count font,
                    // both with anchor 2 at x + 17, the middle of the 34 px badge.
                    if (tiers[row] != 1) {
                        GameFont.count.drawString(painter, new StringBuffer(String.valueOf(ranks[row])).toString(), badgeX + 17, rowY + 6, 2);
                    } else {
                        GameFont.small.drawString(painter, new StringBuffer(String.valueOf(ranks[row])).toString(), badgeX + 17, rowY + 6, 2);
                    }
                    GameFont.detail.drawString(painter,
                            new StringBuffer(String.valueOf(GameWorld.instance().progress[row])).append("/")
                            .append(GameWorld.instance().progressMax[row]).toString(), textX + 5, rowY + 6, 0);
                }
                // Only when a top name exists are the top and runner-up lines drawn, at rowY + 1
                // and rowY + 11, with anchor 1 against the right edge.
                if (GameWorld.instance().topNames[row] != null) {
                    GameFont.small.drawString(painter,
                            new StringBuffer(String.valueOf(GameWorld.instance().topNames[row])).append("(Top ")
                            .append(GameWorld.instance().topRanks[row]).append(")").toString(), textX + textW - 2, rowY + 1, 1);
                    GameFont.small.drawString(painter,
                            new StringBuffer(String.valueOf(GameWorld.instance().runnerUpNames[row])).append("(Top ")
                            .append(GameWorld.instance().runnerUpRanks[row]).append(")").toString(), textX + textW - 2, rowY + 11, 1);
                }
            }
        }
        finishPaint(painter);
    }

    private void paintTabEntries(Painter painter) {
        painter.setClip(this.boxX, boxY, boxW, boxH);
        painter.translate(0, -topScrollOffset);
        painter.setColor(0);
        // With no rows nothing is drawn and the method returns at once.
        if (rowCount == 0) {
            return;
        }
        // Only the rows inside the scrolled view are drawn, counted in 24 px steps.
        int end;
        if ((end = (topScrollOffset + boxH) / 24 + 1) < boxH / 24 + 1) {
            // end is one past the last row reaching the view's bottom, raised to at least boxH /
            // 24 + 1: offset 50 and boxH 100 give 150 / 24 + 1 = 7.
            end = boxH / 24 + 1;
        }
        // Clamped to rowCount, so with 4 rows the example above stops at 4.
        if (end > rowCount) {
            end = rowCount;
        }
        int row;
        // The first row is the one at the top of the view, offset / 24, so offset 50 starts at row
        // 2; clamping to end - 1 and then to 0 keeps the start inside the range.
        if ((row = topScrollOffset / 24) >= end) {
            row = end - 1;
        }
        if (row < 0) {
            row = 0;
        }
        // Rows here get no per-row visibility test; the range computed above limits which rows are
        // drawn.
        for (; row < end; row++) {
            int iconX = this.boxX;
            int iconY = boxY + row * lineH;
            int iconH = lineH - 1;
            int textX = this.boxX + 24;
            int rowY = boxY + row * lineH;
            int textW = boxW - 24;
            int rowH = lineH - 1;
            painter.setColor(row == selectedIndex ? 16383818 : 15196114);
            painter.fillRect(textX, rowY, textW, rowH);
            // The 24 px icon strip has its own pair of colours, also switched by selection.
            painter.setColor(row == selectedIndex ? 9541120 : 9993045);
            painter.fillRect(iconX, iconY, 24, iconH);
            // The icon is drawn with anchor 3 at the middle of the 24 px strip and the row's
            // mid-height.
            IconPainter.drawIcon(painter, GameState.instance().tabIcons[tabIndex][row], iconX + 12, iconY + iconH / 2, 0, 3);
            // Tab text is wrapped to 140 px and its lines are drawn 11 px apart from rowY + 1.
            String[] lines = GameFont.small.wrap(GameState.instance().tabTexts[tabIndex][row], 140);
            for (int line = 0; line < lines.length; line++) {
                GameFont.small.drawString(painter, lines[line], textX + 5, rowY + 1 + line * 11, 0);
            }
        }
        finishPaint(painter);
    }

    private void paintInventory(Painter painter) {
        painter.setColor(16711680);
        painter.setClip(this.boxX, boxY, this.boxW, boxH);
        painter.translate(0, -topScrollOffset);
        Item[] items;
        // One row per inventory slot; a null slot still gets its background and icon strip but no
        // text.
        int length = (items = GameState.instance().inventory).length;
        for (int row = 0; row < length; row++) {
            int textX = this.boxX + 36;
            int rowY = boxY + row * lineH;
            int textW = this.boxW - 36;
            int rowH = lineH - 1;
            int iconX = this.boxX;
            int iconY = boxY + row * lineH;
            int iconH = lineH - 1;
            if (rowY - topScrollOffset <= boxY + boxH && rowY - topScrollOffset >= boxY - lineH) {
                painter.setColor(row == selectedIndex ? 16383818 : 15196114);
                painter.fillRect(textX, rowY, textW, rowH);
                Item item = items[row];
                // Default icon-strip colour, replaced below when the item has a grade flag; the
                // first matching flag of 34, 35 and 36 wins.
                painter.setColor(row == selectedIndex ? 9541120 : 9993045);
                if (item != null) {
                    // Items with flag 34, 35 or 36 get their grade's background colour.
                    if (item.hasFlag(34)) {
                        painter.setColor(row == selectedIndex ? gradeColorsSelected[0] : gradeColors[0]);
                    } else if (item.hasFlag(35)) {
                        painter.setColor(row == selectedIndex ? gradeColorsSelected[1] : gradeColors[1]);
                    } else if (item.hasFlag(36)) {
                        painter.setColor(row == selectedIndex ? gradeColorsSelected[2] : gradeColors[2]);
                    }
                }
                painter.fillRect(iconX, iconY, 34, iconH);
                if (item != null) {
                    String prefix = "";
                    if (item.attributes != null) {
                        for (int k = 0; k < item.attributes.length; k++) {
                            // An attribute of kind 72 becomes a bracketed prefix before the name;
                            // when several exist, the last one is kept because each match
                            // overwrites the prefix.
                            if (item.attributes[k] != null && item.attributes[k].kind.id == 72) {
                                prefix = new StringBuffer(" [").append(item.attributes[k].text()).append("]").toString();
                            }
                        }
                    }
                    GameFont.detail.drawString(painter, new StringBuffer(String.valueOf(prefix)).append(item.def.name).toString(), textX + 5, rowY + 1, 0);
                    String stats = "";
                    if (item.attributes != null) {
                        // Stats start with attribute 0's text, not filtered by kind, then append
                        // the others comma-separated, skipping kinds 102 and 107; attributes A, B
                        // of kind 102 and C show "A,C".
                        if (item.attributes.length > 0 && item.attributes[0] != null) {
                            stats = new StringBuffer(String.valueOf(stats)).append(item.attributes[0].text()).toString();
                        }
                        GameFont font = GameFont.stat;
                        // Negative durability switches the stats line to the warning font, except
                        // for items of category 5.
                        if (item.durability < 0 && item.def.category != 5) {
                            font = GameFont.warning;
                        }
                        if (item.attributes.length > 1) {
                            for (int k = 1; k < item.attributes.length; k++) {
                                if (item.attributes[k] != null && item.attributes[k].kind.id != 102 && item.attributes[k].kind.id != 107) {
                                    stats = new StringBuffer(String.valueOf(stats)).append(",").append(item.attributes[k].text())
                                            .toString();
                                }
                            }
                        }
                        // The stats line is drawn whenever the item has an attribute array, even
                        // if the text ends up empty.
                        font.drawString(painter, stats, textX + 5, rowY + 11, 0);
                    }
                    // A stack moves the icon 8 px left of the badge middle to make room for the
                    // count: with count 3 the icon centre is at iconX + 9 and "x3" starts at iconX
                    // + 19.
                    IconPainter.drawIcon(painter, item.def.iconId, iconX + 17 - (item.count > 1 ? 8 : 0), iconY + iconH / 2, 0, 3);
                    if (item.count > 1) {
                        GameFont.count.drawString(painter, new StringBuffer("x").append(item.count).toString(), iconX + 34 - 15, iconY + 6, 0);
                    }
                }
            }
        }
        finishPaint(painter);
    }

    /** The first two rows are headers, so list entries start at row 2. */
    private Entry selectedEntry() {
        if (selectedIndex < 2) {
            return null;
        }
        // Valid rows run from 2 to size + 1: with 3 entries, rows 2, 3 and 4 give elements 0, 1
        // and 2, and row 5 gives null. When filteredList is null, fullList is read and must not be
        // null.
        if (selectedIndex > (filteredList != null ? filteredList.size() : fullList.size()) + 1) {
            return null;
        }
        if (filteredList != null) {
            return (Entry) filteredList.elementAt(selectedIndex - 2);
        }
        return (Entry) fullList.elementAt(selectedIndex - 2);
    }

    /**
     * Maps selectedIndex to an element of the static Board.entries list with the same two-row
     * header offset as selectedEntry, returning null outside rows 2 to size + 1.
     */
    private Board selectedBoard() {
        if (selectedIndex < 2) {
            return null;
        }
        if (selectedIndex > Board.entries.size() + 1) {
            return null;
        }
        return (Board) Board.entries.elementAt(selectedIndex - 2);
    }

    /**
     * Same mapping over the slots array: row 2 is slots[0], and rows past slots.length + 1 give
     * null.
     */
    private Slot selectedSlot() {
        if (selectedIndex < 2) {
            return null;
        }
        if (selectedIndex > slots.length + 1) {
            return null;
        }
        return slots[selectedIndex - 2];
    }

    /** Row 0 holds the toggle button; the other rows are the mail entries. */
    private void paintMail(Painter painter) {
        painter.setClip(this.boxX, boxY, boxW, boxH);
        painter.translate(0, -topScrollOffset);
        painter.setColor(0);
        // With no mail, a message is centred across the box and pushed 24 px below its middle; the
        // loop below still draws the toggle row if rowCount is at least 1.
        if (mailList.size() == 0) {
            GameFont.detail.drawString(painter, Strings.noMailText, this.boxX + boxW / 2, boxY + boxH / 2 - GameFont.body.getHeight() / 2 + 24, 2);
        }
        // Rows are drawn up to rowCount without a visibility test; each row r from 1 reads mail
        // entry r - 1, so rowCount may be at most mailList.size() + 1.
        for (int row = 0; row < rowCount; row++) {
            int iconX = this.boxX;
            int iconY = boxY + row * lineH;
            int iconH = lineH - 1;
            int textX = this.boxX + 24;
            int rowY = boxY + row * lineH;
            int textW = boxW - 24;
            int rowH = lineH - 1;
            if (row == 0) {
                painter.setColor(15196114);
                painter.fillRect(iconX, rowY, boxW, rowH);
                // The button image is anchored at its top right 5 px inside the box, and its label
                // is drawn with anchor 2 at 22 px from the right edge.
                painter.drawImage(row == selectedIndex ? GameWorld.buttonSelectedImage : GameWorld.buttonImage, this.boxX + boxW - 5, rowY + 2, Anchor.topRight);
                GameFont buttonFont = row == selectedIndex ? GameFont.selected : GameFont.normal;
                boolean toggleOn = this.toggleOn;
                buttonFont.drawString(painter, Strings.toggleLabel, this.boxX + boxW - 22, rowY + 7, 2);
                GameFont.small.drawString(painter, this.toggleOn ? Strings.toggleOnText : Strings.toggleOffText, this.boxX + 5, rowY + rowH / 2 - 4, 0);
            } else {
                painter.setColor(row == selectedIndex ? 16383818 : 15196114);
                painter.fillRect(textX, rowY, textW, rowH);
                painter.setColor(row == selectedIndex ? 9541120 : 9993045);
                painter.fillRect(iconX, iconY, 24, iconH);
                MailEntry entry = (MailEntry) mailList.elementAt(row - 1);
                // The sender's avatar is drawn from one part whose index comes from
                // poseFrames[0][0][0]; that part's own offsets place the icon within the 24 px
                // strip.
                AvatarDef avatar = GameWorld.avatars[entry.sender.avatarIndex];
                IconPainter.drawIcon(painter, avatar.parts[GameState.poseFrames[0][0][0]].iconId,
                        iconX + avatar.parts[GameState.poseFrames[0][0][0]].offsetX,
                        iconY + 3 + avatar.parts[GameState.poseFrames[0][0][0]].offsetY, 0, 0);
                // The clip is set in translated coordinates, so adding topScrollOffset keeps it on
                // the box as seen on screen; it bounds the name and text of this and later rows.
                painter.setClip(this.boxX, boxY + topScrollOffset, boxW, boxH);
                GameFont.selected.drawString(painter, entry.sender.name, textX + 5, rowY, 0);
                // The shown text is the third "|"-separated field of the entry.
                if (!entry.flagged) {
                    GameFont.stat.drawString(painter, TextUtil.split(entry.raw, "|", 0)[2], textX + 5, rowY + 11, 0);
                } else {
                    GameFont.warning.drawString(painter, TextUtil.split(entry.raw, "|", 0)[2], textX + 5, rowY + 11, 0);
                }
            }
        }
        finishPaint(painter);
    }

    private void paintPickedItems(Painter painter) {
        painter.setClip(this.boxX, boxY, boxW, boxH);
        painter.translate(0, -topScrollOffset);
        painter.setColor(0);
        // Rows map one-to-one onto pickedItems, so rowCount may be at most its size; rows outside
        // the box are skipped by the same test as the other lists.
        for (int row = 0; row < rowCount; row++) {
            int textX = this.boxX + 26;
            int rowY = boxY + row * lineH;
            int textW = boxW - 26;
            int rowH = lineH - 1;
            int iconX = this.boxX;
            int iconY = boxY + row * lineH;
            int iconH = lineH - 1;
            if (rowY - topScrollOffset <= boxY + boxH && rowY - topScrollOffset >= boxY - lineH) {
                painter.setColor(row == selectedIndex ? 16383818 : 15196114);
                painter.fillRect(textX, rowY, textW, rowH);
                painter.setColor(row == selectedIndex ? 9541120 : 9993045);
                painter.fillRect(iconX, iconY, 24, iconH);
                Item item;
                if ((item = (Item) pickedItems.elementAt(row)) != null) {
                    GameFont.detail.drawString(painter, item.def.name, textX + 5, rowY + 1, 0);
                    String stats = "";
                    // Only attribute 0 is shown, and only when its kind is neither 102 nor 107;
                    // otherwise the stats line is drawn empty.
                    if (item.attributes != null && item.attributes.length > 0) {
                        if (item.attributes[0] != null && item.attributes[0].kind.id != 102 && item.attributes[0].kind.id != 107) {
                            stats = new StringBuffer(String.valueOf(stats)).append(item.attributes[0].text()).toString();
                        }
                        GameFont.stat.drawString(painter, stats, textX + 5, rowY + 11, 0);
                    }
                    // The icon sits at x + 12, the middle of the 24 px strip, moved 8 px left for
                    // stacks of more than one.
                    IconPainter.drawIcon(painter, item.def.iconId, iconX + 12 - (item.count > 1 ? 8 : 0), iconY + iconH / 2, 0, 3);
                }
            }
        }
        finishPaint(painter);
    }
}
