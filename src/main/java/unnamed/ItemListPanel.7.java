/*
 * Paints the scrolling row lists of one panel: stat and upgrade rows, item rows, menu labels,
 * battle ratings, page descriptions, inventory slots, party, flag and entry lists. Each draw
 * method clips to the view rectangle given by panelX, panelY, panelWidth and viewHeight, shifts
 * the origin up by scrollOffset2, places row i at panelY + i * rowHeight, highlights the row equal
 * to selectedRow, and most then call paintScrollArrows. Row data comes from shared state:
 * Player.current(), BattleField.current(), the MenuText arrays and this panel's own lists. The
 * getSelected methods map selectedRow back to a list element, with the first two rows belonging to
 * no element.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemListPanel
implements Drawable, Actionable {
    public int areaY;
    /**
     * Vertical pitch between rows in pixels; every row box is drawn rowHeight - 1 tall, which
     * leaves a one-pixel gap between neighbours.
     */
    private int rowHeight;
    /**
     * Scroll position in pixels, subtracted through g.translate and added back in each visibility
     * test; for example, with scrollOffset2 = 48, a row stored at y = 100 appears at screen y =
     * 52.
     */
    public int scrollOffset2;
    public int dragOffset;
    public static Image cursorImage;
    public Overlay infoPanel;
    public ItemMenu combineItems = new ItemMenu("vItemCombine");
    private boolean active;
    /**
     * Text wrapped into stats row 5, drawn with the sprite bannerId beside it; when null, that row
     * shows no text.
     */
    public static String bannerText;
    public static short bannerId;
    private ListView backCommand = new ListView(Strings.back, 0);
    /**
     * Picks which inner array of Player.current().iconIds and descriptions drawPageRows shows.
     */
    public int selectedIndex;
    public String[] labels;
    /**
     * Second text line for each entry of labels, read with the same index, so it must be at least
     * as long as labels.
     */
    public String[] itemDetails;
    public String[][] lines;
    /**
     * Number of rows drawn by drawPageRows, drawPartyList, drawSlotList and drawEntryList; each
     * row reads its list by index, so rowCount must not exceed what that list holds.
     */
    public int rowCount;
    private static int[] levels;
    private BlockInfo currentItem;
    public EffectInfo[] entries;
    /**
     * When non-null, getSelectedEntry reads from this list instead of allItems.
     */
    public ItemMenu filteredItems;
    public ItemMenu allItems;
    /**
     * Source of party rows, read at index i - 1 because row 0 is the chat toggle.
     */
    private ItemMenu chatLog;
    public ItemMenu enemyList;
    public ItemMenu flagList;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int viewHeight;
    /**
     * Index of the highlighted row; the draw methods compare it with the loop index, and the
     * getSelected methods subtract 2 from it.
     */
    public int selectedRow;
    /**
     * Border colour per rating kind, indexed by BattleField kinds values, so it needs an entry for
     * every kind that can occur.
     */
    private int[] colorTable;
    /**
     * Slot border colours for unselected rows; entries 0 to 2 match item flags 34, 35 and 36.
     */
    private static int[] normalColors;
    private static int[] selectedColors;
    private int padding;
    private int dragTouchX;
    private int cachedFlags;
    /**
     * Chooses the on or off label shown in the first party row.
     */
    public boolean chatVisible;

    /**
     * Draws six fixed rows (gold, gems, rank, tier, prestige, banner), then one row per player
     * function, each with a 30-pixel icon cell on the left and a filled text box on the right.
     */
    private void drawStatsRows(Graphics g) {
        g.setColor(0x00FF0000);
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset2);
        int count = Player.current().functions.list.length;
        // six fixed rows come before the function rows
        for (int i = 0; i < count + 6; i++) {
            int rx = this.panelX + 30;
            int ry = this.panelY + i * this.rowHeight;
            int rw = this.panelWidth - 30;
            int rh = this.rowHeight - 1;
            int cx = this.panelX;
            int cy = this.panelY + i * this.rowHeight;
            // A row is drawn only when its on-screen top lies between one row above the view and
            // the view bottom; with panelY 0, rowHeight 24, viewHeight 200 and scrollOffset2 100,
            // row 10 (y 240 → 140) is drawn, while row 2 (y 48 → -52) is skipped.
            if (ry - this.scrollOffset2 <= this.panelY + this.viewHeight && ry - this.scrollOffset2 >= this.panelY - this.rowHeight) {
                g.setColor(i == this.selectedRow ? 16383818 : 15196114);
                // The banner row uses its own colour pair instead of the normal one.
                if (i == 5) {
                    g.setColor(i == this.selectedRow ? 16776068 : 16765060);
                }
                g.fillRect(rx, ry, rw, rh);
                g.drawFrame(BattleField.backdropId, cx, cy, 0);
                if (i == 0) {
                    DrawUtil.drawSprite(g, 567, cx + 4, cy + 4, 0, 0);
                    final String line1 = String.valueOf(Strings.goldName) + " " + Strings.valueLabel + ": " + TextUtil.formatNumber((long) Player.current().gold);
                    FontSet.body.drawText(g, line1, rx + 5, ry + 3, 0);
                    // The second line prints gold + 1000 followed by goldPerTick; gold 2500 gives
                    // 3500 as the first figure.
                    final String gainLine = String.valueOf(TextUtil.formatNumber((long) (Player.current().gold + 1000))) + " " + Strings.perLabel + ": " + Strings.unitsLabel + " " + Player.current().goldPerTick;
                    FontSet.caption.drawText(g, gainLine, rx + 5, ry + 15, 0);
                }
                if (i == 1) {
                    DrawUtil.drawSprite(g, 569, cx + 4, cy + 4, 0, 0);
                    final String line1 = String.valueOf(Strings.gemName) + " " + Strings.valueLabel + ": " + TextUtil.formatNumber((long) Player.current().gems);
                    FontSet.body.drawText(g, line1, rx + 5, ry + 3, 0);
                    final String gainLine = String.valueOf(TextUtil.formatNumber((long) (Player.current().gems + 1000))) + " " + Strings.perLabel + ": " + Strings.unitsLabel + " " + Player.current().gemsPerTick;
                    FontSet.caption.drawText(g, gainLine, rx + 5, ry + 15, 0);
                }
                if (i == 2) {
                    DrawUtil.drawSprite(g, 568, cx + 4, cy + 4, 0, 0);
                    final String line1 = String.valueOf(Strings.rankName) + " " + Strings.valueLabel + ": " + TextUtil.formatNumber((long) Player.current().rank);
                    FontSet.body.drawText(g, line1, rx + 5, ry + 3, 0);
                    // The first figure here is rank * 100, so rank 7 prints 700.
                    final String gainLine = String.valueOf(TextUtil.formatNumber((long) (Player.current().rank * 100))) + " " + Strings.perLabel + ": " + Strings.unitsLabel + " " + Player.current().rankBonus;
                    FontSet.caption.drawText(g, gainLine, rx + 5, ry + 15, 0);
                }
                if (i == 3) {
                    DrawUtil.drawSprite(g, 721, cx + 4, cy + 4, 0, 0);
                    final String line1 = String.valueOf(Strings.tierName) + " " + Strings.valueLabel + ": " + TextUtil.formatNumber((long) Player.current().tier);
                    FontSet.body.drawText(g, line1, rx + 5, ry + 3, 0);
                    // The first figure grows by 100000 per tier from 500000; tier 3 prints 800000.
                    final String gainLine = String.valueOf(TextUtil.formatNumber((long) (500000 + Player.current().tier * 100000))) + " " + Strings.perLabel + ": " + Strings.unitsLabel + " " + Player.current().tierBonus;
                    FontSet.caption.drawText(g, gainLine, rx + 5, ry + 15, 0);
                }
                if (i == 4) {
                    DrawUtil.drawSprite(g, 719, cx + 4, cy + 4, 0, 0);
                    final String line1 = String.valueOf(Strings.prestigeName) + " " + Strings.valueLabel + ": " + Player.current().prestige + "%";
                    // cost per prestige level; levels past the table use the last entry
                    final long[] pCosts = { 50000000L, 250000000L, 1250000000L, 5000000000L, 15000000000L, 45000000000L, 90000000000L, 180000000000L };
                    final int curValue = Player.current().prestige;
                    // The index is clamped to the table's last slot, so prestige 3 reads
                    // 5000000000 while prestige 12 reads 180000000000; a negative prestige would
                    // still index outside the table.
                    final long pCost = pCosts[curValue > pCosts.length - 1 ? (pCosts.length - 1) : curValue];
                    FontSet.body.drawText(g, line1, rx + 5, ry + 3, 0);
                    final String gainLine = String.valueOf(TextUtil.formatNumber(pCost)) + " " + Strings.perLabel + ": " + Strings.unitsLabel + " " + Player.current().prestigeBonus;
                    FontSet.caption.drawText(g, gainLine, rx + 5, ry + 15, 0);
                }
                if (i == 5) {
                    if (ItemListPanel.bannerText != null) {
                        DrawUtil.drawSprite(g, ItemListPanel.bannerId, cx + 4, cy + 4, 0, 0);
                        // Wraps the banner to a 120-pixel width and stacks the pieces 12 pixels
                        // apart from the row top.
                        final String[] clines = FontSet.metrics.wrap(ItemListPanel.bannerText, 120);
                        for (int l = 0; l < clines.length; ++l) {
                            FontSet.caption.drawText(g, clines[l], rx + 5, ry + 3 + l * 12, 0);
                        }
                    } else {
                        FontSet.caption.drawText(g, "", rx + 5, ry + 9, 0);
                    }
                }
                if (i >= 6) {
                    // Function rows start after the six fixed rows, so row i shows function i - 6.
                    final FunctionInfo desc = Player.current().functions.list[i - 6];
                    DrawUtil.drawSprite(g, desc.iconId, cx + 4, cy + 4, 0, 0);
                    // A null result means the player has no entry for this function, and the row
                    // shows the level-0 unlock cost in the highlight font instead.
                    final MethodRef featureInfo = Player.current().findMethod(desc);
                    if (featureInfo != null) {
                        FontSet.body.drawText(g, desc.name, rx + 5, ry + 3, 0);
                        FontSet.emphasis.drawText(g, String.valueOf(Strings.levelLabel) + ": " + featureInfo.level, rx + rw - 5, ry + 3, 1);
                        // At the top level the row shows the maxed label; otherwise
                        // desc.levels[level] supplies the next level's value, so level 2 prints
                        // "level 3" with levels[2].value, and levels must be longer than any
                        // non-maxed current level.
                        if (featureInfo.level == desc.level) {
                            FontSet.caption.drawText(g, Strings.maxedLabel, rx + 5, ry + 15, 0);
                        } else {
                            final MethodRef featureMax = desc.levels[featureInfo.level];
                            FontSet.caption.drawText(g, String.valueOf(Strings.levelLabel) + " " + (featureInfo.level + 1) + " " + Strings.atLabel + " " + Collision.formatValue(featureMax.value) + " " + Strings.perLabel, rx + 5, ry + 15, 0);
                        }
                    } else {
                        final MethodRef featureZero = desc.levels[0];
                        FontSet.highlight.drawText(g, desc.name, rx + 5, ry + 3, 0);
                        FontSet.caption.drawText(g, String.valueOf(Strings.lockedLabel) + " " + Collision.formatValue(featureZero.value) + " " + Strings.unlockSuffix, rx + 5, ry + 15, 0);
                    }
                }
            }
        }
        this.paintScrollArrows(g);
    }

    private void drawItemList(final Graphics g) {
        g.setColor(0x00FF0000);
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset2);
        for (int i = 0; i < this.labels.length; ++i) {
            final int x = this.panelX;
            final int y = this.panelY + i * this.rowHeight;
            final int width = this.panelWidth;
            final int height = this.rowHeight - 1;
            if (y - this.scrollOffset2 <= this.panelY + this.viewHeight) {
                if (y - this.scrollOffset2 >= this.panelY - this.rowHeight) {
                    g.setColor((i == this.selectedRow) ? 16383818 : 15196114);
                    g.fillRect(x, y, width, height);
                    // The text x is the fixed value 5, not an offset from panelX.
                    FontSet.body.drawText(g, this.labels[i], 5, y + 1, 0);
                    FontSet.label.drawText(g, this.itemDetails[i], 5, y + 11, 0);
                }
            }
        }
        this.paintScrollArrows(g);
    }

    /**
     * Draws outlined rows pairing MenuText titles with hints; the row count follows hints, so
     * titles must be at least as long.
     */
    private void drawLabelList(final Graphics g) {
        g.setColor(0x00FF0000);
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset2);
        final String[] labels = MenuText.titles;
        final String[] hints = MenuText.hints;
        for (int i = 0; i < hints.length; ++i) {
            final int x = this.panelX;
            final int y = this.panelY + i * this.rowHeight;
            final int width = this.panelWidth;
            final int height = this.rowHeight - 1;
            final int x2 = this.panelX;
            if (y - this.scrollOffset2 <= this.panelY + this.viewHeight) {
                if (y - this.scrollOffset2 >= this.panelY - this.rowHeight) {
                    g.setColor((i == this.selectedRow) ? 16383818 : 15196114);
                    g.drawRect(x, y, width, height);
                    // String.valueOf turns a null title into the text "null" instead of failing.
                    FontSet.label.drawText(g, String.valueOf(labels[i]), x2 + 5, y + 6, 0);
                    FontSet.label.drawText(g, hints[i], x + width - 2, y + 6, 1);
                }
            }
        }
        this.paintScrollArrows(g);
    }

    /**
     * Draws one row per BattleField kinds entry; counts, wins, total and the top and second name
     * and rank arrays are read with the same index, so they must be at least as long.
     */
    private void drawRatingRows(final Graphics g) {
        g.setColor(0x00FF0000);
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset2);
        final int[] vals = BattleField.current().counts;
        final int[] styles = BattleField.current().kinds;
        for (int i = 0; i < styles.length; ++i) {
            final int x = this.panelX + 36;
            final int y = this.panelY + i * this.rowHeight;
            final int width = this.panelWidth - 36;
            final int height = this.rowHeight - 1;
            final int x2 = this.panelX;
            final int x3 = this.panelY + i * this.rowHeight;
            final int width2 = this.rowHeight - 1;
            if (y - this.scrollOffset2 <= this.panelY + this.viewHeight) {
                if (y - this.scrollOffset2 >= this.panelY - this.rowHeight) {
                    g.setColor((i == this.selectedRow) ? 16383818 : 15196114);
                    g.drawRect(x, y, width, height);
                    // The 34-pixel left cell takes its border colour from colorTable by the row's
                    // kind.
                    g.setColor(this.colorTable[styles[i]]);
                    g.drawRect(x2, x3, 34, width2);
                    // A count of -1 leaves both the count cell and the wins/total text empty.
                    if (vals[i] != -1) {
                        // Kind 1 draws its count in the label font, every other kind in the number
                        // font.
                        if (styles[i] != 1) {
                            FontSet.number.drawText(g, new StringBuffer().append(vals[i]).toString(), x2 + 34 / 2, y + 6, 2);
                        } else {
                            FontSet.label.drawText(g, new StringBuffer().append(vals[i]).toString(), x2 + 34 / 2, y + 6, 2);
                        }
                        FontSet.caption.drawText(g, new StringBuffer().append(BattleField.current().wins[i]).append("/").append(BattleField.current().total[i]).toString(), x + 5, y + 6, 0);
                    }
                    // A second name line is drawn only when topNames has an entry, so secondNames
                    // is read only in that case.
                    if (BattleField.current().topNames[i] != null) {
                        FontSet.label.drawText(g, String.valueOf(BattleField.current().topNames[i]) + "(Top " + BattleField.current().topRanks[i] + ")", x + width - 2, y + 1, 1);
                        FontSet.label.drawText(g, String.valueOf(BattleField.current().secondNames[i]) + "(Top " + BattleField.current().secondRanks[i] + ")", x + width - 2, y + 10 + 1, 1);
                    }
                }
            }
        }
        this.paintScrollArrows(g);
    }

    /**
     * Draws only the page rows near the view, each with a 24-pixel icon cell and a description
     * wrapped to 140 pixels.
     */
    private void drawPageRows(final Graphics g) {
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset2);
        g.setColor(0);
        if (this.rowCount == 0) {
            // Returning here skips paintScrollArrows, leaving an empty page with no arrows.
            return;
        }
        // only the rows inside the scrolled view are drawn
        int rFrom = (this.scrollOffset2 + this.viewHeight) / 24 + 1;
        if (rFrom < this.viewHeight / 24 + 1) {
            rFrom = this.viewHeight / 24 + 1;
        }
        if (rFrom > this.rowCount) {
            rFrom = this.rowCount;
        }
        int rTo = this.scrollOffset2 / 24;
        if (rTo >= rFrom) {
            rTo = rFrom - 1;
        }
        if (rTo < 0) {
            rTo = 0;
        }
        for (int i = rTo; i < rFrom; ++i) {
            final int x = this.panelX;
            final int y = this.panelY + i * this.rowHeight;
            final int width = this.rowHeight - 1;
            final int x2 = this.panelX + 24;
            final int x3 = this.panelY + i * this.rowHeight;
            final int width2 = this.panelWidth - 24;
            final int width3 = this.rowHeight - 1;
            g.setColor((i == this.selectedRow) ? 16383818 : 15196114);
            g.drawRect(x2, x3, width2, width3);
            g.setColor((i == this.selectedRow) ? 9541120 : 9993045);
            g.drawRect(x, y, 24, width);
            // The icon is placed at the middle of the 24-pixel cell, x + 12, and halfway down the
            // row.
            DrawUtil.drawSprite(g, Player.current().iconIds[this.selectedIndex][i], x + 12, y + width / 2, 0, 3);
            final String[] on = FontSet.label.wrap(Player.current().descriptions[this.selectedIndex][i], 140);
            for (int j = 0; j < on.length; ++j) {
                // Wrapped description lines are stacked 11 pixels apart.
                FontSet.label.drawText(g, on[j], x2 + 5, x3 + 1 + j * 11, 0);
            }
        }
        this.paintScrollArrows(g);
    }

    /**
     * Draws one row per player item slot; a null slot still gets its two frames but no icon or
     * text.
     */
    private void drawSlotRows(final Graphics g) {
        g.setColor(0x00FF0000);
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset2);
        final Item[] ins = Player.current().items;
        for (int i = 0, ilen = ins.length; i < ilen; ++i) {
            final int x = this.panelX + 36;
            final int y = this.panelY + i * this.rowHeight;
            final int width = this.panelWidth - 36;
            final int height = this.rowHeight - 1;
            final int x2 = this.panelX;
            final int x3 = this.panelY + i * this.rowHeight;
            final int width2 = this.rowHeight - 1;
            if (y - this.scrollOffset2 <= this.panelY + this.viewHeight) {
                if (y - this.scrollOffset2 >= this.panelY - this.rowHeight) {
                    g.setColor((i == this.selectedRow) ? 16383818 : 15196114);
                    g.drawRect(x, y, width, height);
                    final Item it = ins[i];
                    // Default icon-cell colours; flags 34, 35 and 36 override them in that order,
                    // so an item with both 34 and 36 takes the colours at index 0.
                    g.setColor((i == this.selectedRow) ? 9541120 : 9993045);
                    if (it != null) {
                        if (it.hasFlag(34)) {
                            g.setColor((i == this.selectedRow) ? ItemListPanel.selectedColors[0] : ItemListPanel.normalColors[0]);
                        } else if (it.hasFlag(35)) {
                            g.setColor((i == this.selectedRow) ? ItemListPanel.selectedColors[1] : ItemListPanel.normalColors[1]);
                        } else if (it.hasFlag(36)) {
                            g.setColor((i == this.selectedRow) ? ItemListPanel.selectedColors[2] : ItemListPanel.normalColors[2]);
                        }
                    }
                    g.drawRect(x2, x3, 34, width2);
                    if (it != null) {
                        String s = "";
                        // The last mod with code 72 becomes a bracketed prefix before the item
                        // name; earlier matches are overwritten.
                        if (it.mods != null) {
                            for (int j = 0; j < it.mods.length; ++j) {
                                if (it.mods[j] != null && it.mods[j].def.code == 72) {
                                    s = " [" + it.mods[j].describe() + "]";
                                }
                            }
                        }
                        FontSet.caption.drawText(g, String.valueOf(s) + it.def.name, x + 5, y + 1, 0);
                        String desc = "";
                        if (it.mods != null) {
                            // mods[0] always starts the description whatever its code, while later
                            // mods with codes 102 or 107 are left out; mods [A, B(102), C] give
                            // "A,C".
                            if (it.mods.length > 0 && it.mods[0] != null) {
                                desc = String.valueOf(desc) + it.mods[0].describe();
                            }
                            FontSet cf = FontSet.emphasis;
                            // Items with a negative slot, other than type 5, have their
                            // description drawn in the disabled font.
                            if (it.slot < 0 && it.def.type != 5) {
                                cf = FontSet.disabled;
                            }
                            if (it.mods.length > 1) {
                                for (int j = 1; j < it.mods.length; ++j) {
                                    if (it.mods[j] != null) {
                                        if (it.mods[j].def.code != 102 && it.mods[j].def.code != 107) {
                                            desc = String.valueOf(desc) + "," + it.mods[j].describe();
                                        }
                                    }
                                }
                            }
                            cf.drawText(g, desc, x + 5, y + 11, 0);
                        }
                        // With a stack of more than one, the icon moves 8 pixels left so the "xN"
                        // count fits at x2 + 19.
                        DrawUtil.drawSprite(g, it.def.icon, x2 + 34 / 2 - ((it.count > 1) ? 8 : 0), x3 + width2 / 2, 0, 3);
                        if (it.count > 1) {
                            FontSet.number.drawText(g, new StringBuffer().append("x").append(it.count).toString(), x2 + 34 - 15, x3 + 6, 0);
                        }
                    }
                }
            }
        }
        this.paintScrollArrows(g);
    }

    /**
     * Rows 0 and 1 belong to no element, so row r maps to element r - 2 and the last valid row is
     * size + 1; with three elements, rows 2 to 4 return entries and row 5 returns null.
     */
    private UnitStats getSelectedEntry() {
        if (this.selectedRow < 2) {
            return null;
        }
        if (this.selectedRow > ((this.filteredItems != null) ? this.filteredItems.size() : this.allItems.size()) + 1) {
            return null;
        }
        if (this.filteredItems != null) {
            return (UnitStats) this.filteredItems.elementAt(this.selectedRow - 2);
        }
        return (UnitStats) this.allItems.elementAt(this.selectedRow - 2);
    }

    /**
     * Same row-to-index mapping as getSelectedEntry, applied to the shared BlockInfo.blocks list.
     */
    private BlockInfo getSelectedGroup() {
        if (this.selectedRow < 2) {
            return null;
        }
        if (this.selectedRow > BlockInfo.blocks.size() + 1) {
            return null;
        }
        return (BlockInfo) BlockInfo.blocks.elementAt(this.selectedRow - 2);
    }

    /**
     * Same row-to-index mapping, applied to the entries array; entries must not be null when
     * selectedRow is 2 or more.
     */
    private EffectInfo getSelectedItem() {
        if (this.selectedRow < 2) {
            return null;
        }
        if (this.selectedRow > this.entries.length + 1) {
            return null;
        }
        return this.entries[this.selectedRow - 2];
    }

    /**
     * Draws the chat toggle row and then one row per chatLog element, with an avatar frame in a
     * 24-pixel cell and the name above a detail field.
     */
    private void drawPartyList(final Graphics g) {
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset2);
        g.setColor(0);
        if (this.chatLog.size() == 0) {
            // The empty text is drawn 24 pixels below the view centre, below the toggle row, and
            // the loop below still runs.
            FontSet.caption.drawText(g, Strings.emptyText, this.panelX + this.panelWidth / 2, this.panelY + this.viewHeight / 2 - FontSet.metrics.lineHeight() / 2 + 24, 2);
        }
        for (int i = 0; i < this.rowCount; ++i) {
            final int x = this.panelX;
            final int y = this.panelY + i * this.rowHeight;
            final int width = this.panelWidth;
            final int height = this.rowHeight - 1;
            final int x2 = this.panelX + 24;
            final int x3 = this.panelY + i * this.rowHeight;
            final int width2 = this.panelWidth - 24;
            final int width3 = this.rowHeight - 1;
            if (i == 0) {
                // first row is the chat toggle
                g.setColor(15196114);
                g.drawRect(x, x3, width, width3);
                // The header frame switches to its selected variant when the toggle row is
                // selected.
                g.drawFrame((i == this.selectedRow) ? BattleField.selectedHeaderId : BattleField.headerId, this.panelX + this.panelWidth - 5, x3 + 2, Transform.anchor);
                FontSet cf = FontSet.plainFont;
                if (i == this.selectedRow) {
                    cf = FontSet.titleFont;
                }
                cf.drawText(g, Strings.selectLabel, this.panelX + this.panelWidth - 18 - 4, x3 + 7, 2);
                FontSet.label.drawText(g, this.chatVisible ? Strings.chatOnLabel : Strings.chatOffLabel, x + 5, x3 + width3 / 2 - 3 - 1, 0);
            } else {
                g.setColor((i == this.selectedRow) ? 16383818 : 15196114);
                g.drawRect(x2, x3, width2, width3);
                g.setColor((i == this.selectedRow) ? 9541120 : 9993045);
                g.drawRect(x, y, 24, height);
                // Rows after the toggle read chatLog at i - 1, so rowCount must be at most
                // chatLog.size() + 1.
                final Recipe adv = (Recipe) this.chatLog.elementAt(i - 1);
                final SpriteSet av = BattleField.sprites[adv.def.spriteIndex];
                // Every avatar uses the frame chosen by Player.frameMap[0][0][0], moved by that
                // frame's own offsets.
                DrawUtil.drawSprite(g, av.frames[Player.frameMap[0][0][0]].id, x + av.frames[Player.frameMap[0][0][0]].offsetX, y + 3 + av.frames[Player.frameMap[0][0][0]].offsetY, 0, 0);
                // The clip y adds scrollOffset2 because the origin is already translated up by
                // that amount, so this rectangle covers the same screen area as the first clip.
                g.setClip(this.panelX, this.panelY + this.scrollOffset2, this.panelWidth, this.viewHeight);
                FontSet.titleFont.drawText(g, adv.def.name, x2 + 5, x3, 0);
                if (!adv.owned) {
                    // Shows the third "|"-separated field of details, in the emphasis font for
                    // entries not owned and the disabled font for owned ones; details needs at
                    // least three fields.
                    FontSet.emphasis.drawText(g, Collision.split(adv.details, "|", 0)[2], x2 + 5, x3 + 10 + 1, 0);
                } else {
                    FontSet.disabled.drawText(g, Collision.split(adv.details, "|", 0)[2], x2 + 5, x3 + 10 + 1, 0);
                }
            }
        }
        this.paintScrollArrows(g);
    }

    /**
     * Draws one row per flagList element, with the item name, its first mod text and its icon in a
     * 24-pixel cell; a null element leaves only the two frames.
     */
    private void drawSlotList(final Graphics g) {
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset2);
        g.setColor(0);
        for (int i = 0; i < this.rowCount; ++i) {
            final int x = this.panelX + 24 + 2;
            final int y = this.panelY + i * this.rowHeight;
            final int width = this.panelWidth - 24 - 2;
            final int height = this.rowHeight - 1;
            final int x2 = this.panelX;
            final int x3 = this.panelY + i * this.rowHeight;
            final int width2 = this.rowHeight - 1;
            if (y - this.scrollOffset2 <= this.panelY + this.viewHeight) {
                if (y - this.scrollOffset2 >= this.panelY - this.rowHeight) {
                    g.setColor((i == this.selectedRow) ? 16383818 : 15196114);
                    g.drawRect(x, y, width, height);
                    g.setColor((i == this.selectedRow) ? 9541120 : 9993045);
                    g.drawRect(x2, x3, 24, width2);
                    Item adv;
                    if ((adv = (Item) this.flagList.elementAt(i)) != null) {
                        FontSet.caption.drawText(g, adv.def.name, x + 5, y + 1, 0);
                        String s = "";
                        if (adv.mods != null) {
                            // The text is empty when mods[0] is null or has code 102 or 107.
                            if (adv.mods.length > 0) {
                                if (adv.mods[0] != null && adv.mods[0].def.code != 102 && adv.mods[0].def.code != 107) {
                                    s = String.valueOf(s) + adv.mods[0].describe();
                                }
                                FontSet.emphasis.drawText(g, s, x + 5, y + 10 + 1, 0);
                            }
                        }
                        // The icon shifts 8 pixels left for stacks of more than one, as in the
                        // slot rows.
                        DrawUtil.drawSprite(g, adv.def.icon, x2 + 12 - ((adv.count > 1) ? 8 : 0), x3 + width2 / 2, 0, 3);
                    }
                }
            }
        }
        this.paintScrollArrows(g);
    }

    /**
     * Draws one row per enemyList element, with the sprite, name and details of each, or a centred
     * message when there are none.
     */
    private void drawEntryList(final Graphics g) {
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset2);
        g.setColor(0);
        if (this.rowCount == 0) {
            FontSet.caption.drawText(g, Strings.noEntriesText, this.panelX + this.panelWidth / 2, this.panelY + this.viewHeight / 2 - FontSet.metrics.lineHeight() / 2, 2);
            // Returning here also skips paintScrollArrows.
            return;
        }
        for (int i = 0; i < this.rowCount; ++i) {
            final int x = this.panelX;
            final int y = this.panelY + i * this.rowHeight;
            final int height = this.rowHeight - 1;
            final int x2 = this.panelX + 24;
            final int x3 = this.panelY + i * this.rowHeight;
            final int width2 = this.panelWidth - 24;
            final int width3 = this.rowHeight - 1;
            g.setColor((i == this.selectedRow) ? 16383818 : 15196114);
            g.drawRect(x2, x3, width2, width3);
            g.setColor((i == this.selectedRow) ? 9541120 : 9993045);
            g.drawRect(x, y, 24, height);
            final Recipe adv = (Recipe) this.enemyList.elementAt(i);
            final SpriteSet av = BattleField.sprites[adv.def.spriteIndex];
            // In mode 7 the avatar sprite is left out, but the cell frames and text are still
            // drawn.
            if (Mode.current != 7) {
                DrawUtil.drawSprite(g, av.frames[Player.frameMap[0][0][0]].id, x + av.frames[Player.frameMap[0][0][0]].offsetX, y + 3 + av.frames[Player.frameMap[0][0][0]].offsetY, 0, 0);
            }
            // Restores the view clip in translated coordinates before the text, as in
            // drawPartyList.
            g.setClip(this.panelX, this.panelY + this.scrollOffset2, this.panelWidth, this.viewHeight);
            // Highlighted entries draw the name in the highlight font and details in the emphasis
            // font; the others use the label font for both.
            if (adv.highlighted) {
                FontSet.highlight.drawText(g, adv.def.name, x2 + 5, x3, 0);
                FontSet.emphasis.drawText(g, adv.details, x2 + 5, x3 + 10 + 1, 0);
            } else {
                FontSet.label.drawText(g, adv.def.name, x2 + 5, x3, 0);
                FontSet.label.drawText(g, adv.details, x2 + 5, x3 + 10 + 1, 0);
            }
        }
        this.paintScrollArrows(g);
    }
}
