/*
 * Draws a game panel's scrollable lists: player stats with upgrade slots, text rows, settings,
 * rank stats, history logs, inventory, chat messages and a shop list. Each private draw method
 * works the same way inside the viewport set by originX, originY, width and height. It clips to
 * that box and shifts the graphics up by scrollOffset. It then lays out row n at originY + n *
 * rowHeight, skips rows outside the visible band, fills the row at selectedIndex in a highlight
 * color, and ends with drawScrollArrows. Three selection helpers map selectedIndex to a list
 * element, counting the first two rows as non-entries.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class ItemListPanel implements ActionHandler, Drawable {
    public int pageCount;

    /**
     * Pixel height of one row. Each row is filled rowHeight - 1 tall, so a one-pixel gap separates
     * neighbouring rows.
     */
    private int rowHeight;

    /**
     * Vertical scroll in pixels. The draw methods translate by its negative and also subtract it
     * from a row's y when deciding whether the row is visible.
     */
    public int scrollOffset;

    public int focusIndex;
    public static Image iconImage;

    public ScrollAnimator activePanel;
    public ItemList combineItems = new ItemList("vItemCombine");
    private boolean isLocked;
    public static String infoText;
    public static short infoIcon;

    /**
     * Picks which of the player's per-tab icon and label arrays drawHistory reads.
     */
    public int tabIndex;

    /**
     * drawTextList reads itemNames and itemDescs as parallel arrays, so itemDescs must be at least
     * as long as itemNames.
     */
    public String[] itemNames;
    public String[] itemDescs;
    public String[][] questRows;

    /**
     * Row count drawn by drawHistory, drawEntries and drawShopItems. drawEntries reads chat
     * message rowIdx - 1, so there it may be at most chatList.size() + 1.
     */
    public int itemCount;
    private static int[] counters;
    private MenuItem itemEntry;
    /**
     * Read by getSelectedSlot, offset by the two leading rows.
     */
    public ListEntry[] entries;
    /**
     * When non-null, getSelectedEntry uses this list instead of allEntries, even if it is empty.
     */
    public ItemList filteredEntries;
    public ItemList allEntries;
    private ItemList chatList;
    public ItemList dataItems;

    public int originX;
    public int originY;
    public int width;
    public int height;
    public int selectedIndex;
    /**
     * Indexed by the stats kinds value of each row in drawRankList to color the badge cell.
     */
    private int[] colorSchemes;
    /**
     * Paired with selectedColors. drawInventory reads entries 0 to 2 of each by item flag, so both
     * need at least three entries.
     */
    private static int[] normalColors;
    private static int[] selectedColors;
    private int anchorIndex;
    private int highlightY;
    private int cursorRow;
    /**
     * Chooses the on or off label drawn in the toggle row of drawEntries.
     */
    public boolean chatVisible;

    /**
     * Draws slots.length + 6 rows: five stat rows, one info row and one row per inventory slot.
     * Each row has a framed icon cell at originX and a 30-pixel-inset text box. Top text is the
     * current value. Bottom text is the next target followed by the bonus.
     */
    private void drawDetailList(Graphics g) {
        // Rows 0-4 show the player's stats, row 5 the info text,
        // and every further row one inventory slot
        g.setColor(0xFF0000);

        g.setClip(this.originX, originY, width, height);
        g.translate(0, -scrollOffset);
        // The loop bound adds the six fixed rows, so an empty slots array still yields the stat
        // and info rows.
        int totalRows = GameState.getPlayer().inventory.slots.length;

        for (int rowIdx = 0; rowIdx < totalRows + 6; rowIdx++) {
            int rowX = originX + 30;
            int rowY = originY + rowIdx * rowHeight;
            int rowW = width - 30;
            int rowH = rowHeight - 1;
            int iconX = originX;
            int iconY = originY + rowIdx * rowHeight;

            // A row is skipped when its on-screen top is below the viewport bottom or more than
            // one row above the top. Example: originY 0, height 100, rowHeight 30, scrollOffset
            // 60. Row 0 sits at -60, below -30, and is skipped. Row 1 sits at -30 and is drawn
            // partly. Row 6 sits at 120, past 100, and is skipped.
            if (rowY - scrollOffset > originY + height || rowY - scrollOffset < originY - rowHeight) {
                continue;
            }

            g.setColor(rowIdx == selectedIndex ? 0xF9FF4A : 0xE7DFD2);

            // The info row uses its own pair of colors, replacing the ones just set.
            if (rowIdx == 5) {
                g.setColor(rowIdx == selectedIndex ? 0xFFFB84 : 0xFFD084);
            }

            g.fillRect(rowX, rowY, rowW, rowH);
            g.drawSprite(Resources.frameImage, iconX, iconY, 0);

            // Stat rows: current value on top, cost of the next step below
            if (rowIdx == 0) {
                ImageCache.draw(g, 567, iconX + 4, iconY + 4, 0, 0);
                String statLabel = Strings.scoreLabel + " " + Strings.valueWord
                    + ": " + NumberFormat.format(GameState.getPlayer().score);
                Font.titleFont.drawString(g, statLabel, rowX + 5, rowY + 3, 0);

                String statBonus = Strings.perWord + ": " + Strings.nextWord
                    + " " + GameState.getPlayer().scoreBonus;
                // The next target shown is score + 1000; for example, score 4000 shows 5000.
                Font.bodyFont.drawString(g, NumberFormat.format(GameState.getPlayer().score + 1000) + " " + statBonus, rowX + 5, rowY + 15, 0);
            }

            if (rowIdx == 1) {
                ImageCache.draw(g, 569, iconX + 4, iconY + 4, 0, 0);
                String statLabel = Strings.victoriesLabel + " " + Strings.valueWord
                    + ": " + NumberFormat.format(GameState.getPlayer().victories);
                Font.titleFont.drawString(g, statLabel, rowX + 5, rowY + 3, 0);

                String statBonus = Strings.perWord + ": " + Strings.nextWord
                    + " " + GameState.getPlayer().victoryBonus;
                Font.bodyFont.drawString(g, NumberFormat.format(GameState.getPlayer().victories + 1000) + " " + statBonus, rowX + 5, rowY + 15, 0);
            }

            if (rowIdx == 2) {
                ImageCache.draw(g, 568, iconX + 4, iconY + 4, 0, 0);
                String statLabel = Strings.killsLabel + " " + Strings.valueWord
                    + ": " + NumberFormat.format(GameState.getPlayer().kills);
                Font.titleFont.drawString(g, statLabel, rowX + 5, rowY + 3, 0);

                String statBonus = Strings.perWord + ": " + Strings.nextWord
                    + " " + GameState.getPlayer().killBonus;
                // Unlike the rows above, the kills target is kills multiplied by 100, e.g. 12
                // kills shows 1200.
                Font.bodyFont.drawString(g, NumberFormat.format(GameState.getPlayer().kills * 100) + " " + statBonus, rowX + 5, rowY + 15, 0);
            }

            if (rowIdx == 3) {
                ImageCache.draw(g, 721, iconX + 4, iconY + 4, 0, 0);
                String statLabel = Strings.goldLabel + " " + Strings.valueWord
                    + ": " + NumberFormat.format(GameState.getPlayer().gold);
                Font.titleFont.drawString(g, statLabel, rowX + 5, rowY + 3, 0);

                String statBonus = Strings.perWord + ": " + Strings.nextWord
                    + " " + GameState.getPlayer().goldBonus;
                // Gold target grows linearly: gold 3 gives 500000 + 300000 = 800000.
                Font.bodyFont.drawString(g, NumberFormat.format(500000 + GameState.getPlayer().gold * 100000) + " " + statBonus, rowX + 5, rowY + 15, 0);
            }

            if (rowIdx == 4) {
                ImageCache.draw(g, 719, iconX + 4, iconY + 4, 0, 0);
                String statLabel = Strings.prestigeLabel + " " + Strings.valueWord
                    + ": " + GameState.getPlayer().prestige + "%";
                // Eight prestige thresholds indexed by the prestige value. Only the upper end is
                // clamped, so prestige 10 uses index 7 and shows 180000000000.
                long[] prestigeAmounts = {50000000L, 250000000L, 1250000000L, 5000000000L, 15000000000L, 45000000000L, 90000000000L, 180000000000L};
                int prestigeIdx = GameState.getPlayer().prestige;
                long prestigeThreshold;

                if (prestigeIdx > prestigeAmounts.length - 1) {
                    prestigeIdx = prestigeAmounts.length - 1;
                }

                prestigeThreshold = prestigeAmounts[prestigeIdx];
                Font.titleFont.drawString(g, statLabel, rowX + 5, rowY + 3, 0);

                String statBonus = Strings.perWord + ": " + Strings.nextWord
                    + " " + GameState.getPlayer().prestigeBonus;
                Font.bodyFont.drawString(g, NumberFormat.format(prestigeThreshold) + " " + statBonus, rowX + 5, rowY + 15, 0);
            }

            if (rowIdx == 5) {
                if (infoText != null) {
                    ImageCache.draw(g, infoIcon, iconX + 4, iconY + 4, 0, 0);
                    // Info text is wrapped to 120 pixels, and each wrapped line is drawn 12 pixels
                    // below the previous one from rowY + 3.
                    String[] infoLines = Font.metrics.wrap(infoText, 120);
                    int lineIdx = 0;

                    while (lineIdx < infoLines.length) {
                        Font.bodyFont.drawString(g, infoLines[lineIdx], rowX + 5, rowY + 3 + lineIdx * 12, 0);
                        lineIdx++;
                    }
                } else {
                    Font.bodyFont.drawString(g, "", rowX + 5, rowY + 9, 0);
                }
            }

            // One row per inventory slot below the fixed rows
            if (rowIdx >= 6) {
                // Slot rows start after the six fixed rows, so row 6 maps to slot 0.
                ItemSlot slot = GameState.getPlayer().inventory.slots[rowIdx - 6];
                ImageCache.draw(g, slot.iconId, iconX + 4, iconY + 4, 0, 0);
                Request ownedRequest;

                // A non-null request from findRequest marks the slot as owned. Its size is the
                // level reached, shown right-aligned at the row's right edge.
                if ((ownedRequest = GameState.getPlayer().findRequest(slot)) != null) {
                    Font.titleFont.drawString(g, slot.name, rowX + 5, rowY + 3, 0);
                    Font.valueFont.drawString(g, Strings.levelWord + ": " + ownedRequest.size, rowX + rowW - 5, rowY + 3, 1);

                    // At maxSize no further level exists. Otherwise requests[size] is the next
                    // level's request, so size 2 reads requests[2] and labels it level 3.
                    if (ownedRequest.size == slot.maxSize) {
                        Font.bodyFont.drawString(g, Strings.ownedText, rowX + 5, rowY + 15, 0);
                    } else {
                        Request nextRequest = slot.requests[ownedRequest.size];
                        Font.bodyFont.drawString(g, Strings.levelWord + " " + (ownedRequest.size + 1) + " " + Strings.ofWord + " " + CurrencyFormatter.format(nextRequest.timestamp) + " " + Strings.perWord, rowX + 5, rowY + 15, 0);
                    }
                } else {
                    // Unowned slots show the first request's amount as the unlock price, and the
                    // name is drawn in the locked font.
                    Request nextRequest = slot.requests[0];
                    Font.lockedFont.drawString(g, slot.name, rowX + 5, rowY + 3, 0);
                    Font.bodyFont.drawString(g, Strings.requiredText + " " + CurrencyFormatter.format(nextRequest.timestamp) + " " + Strings.unlockText, rowX + 5, rowY + 15, 0);
                }
            }
        }

        drawScrollArrows(g);
    }

    /**
     * Row count comes from itemNames. Names are drawn at rowY + 1 and descriptions at rowY + 11 in
     * a smaller font.
     */
    private void drawTextList(Graphics g) {
        // Scrollable list of two-line text rows
        g.setColor(0xFF0000);
        g.setClip(originX, originY, width, height);
        g.translate(0, -scrollOffset);

        for (int rowIdx = 0; rowIdx < itemNames.length; rowIdx++) {
            int rowY = originY + rowIdx * rowHeight;
            int rowH = rowHeight - 1;

            // Cull rows outside the viewport
            if (rowY - scrollOffset > originY + height || rowY - scrollOffset < originY - rowHeight) {
                continue;
            }

            g.setColor(rowIdx == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
            g.fillRect(originX, rowY, width, rowH);
            Font.titleFont.drawString(g, itemNames[rowIdx], 5, rowY + 1, 0);
            Font.smallFont.drawString(g, itemDescs[rowIdx], 5, rowY + 11, 0);
        }

        drawScrollArrows(g);
    }

    /**
     * Row count comes from Labels.labelValues, and labelNames is indexed the same way, so it must
     * be at least as long. Each row draws the name on the left and the value near the right edge
     * with anchor 1.
     */
    private void drawSettingsList(Graphics g) {
        g.setColor(0xFF0000);
        g.setClip(this.originX, originY, this.width, height);
        g.translate(0, -scrollOffset);
        String[] labelArr = Labels.labelNames;
        String[] valueArr = Labels.labelValues;

        for (int rowIdx = 0; rowIdx < valueArr.length; rowIdx++) {
            int rowX = this.originX;
            int rowY = originY + rowIdx * rowHeight;
            int rowW = this.width;
            int rowH = rowHeight - 1;
            int labelX = this.originX;

            if (rowY - scrollOffset > originY + height || rowY - scrollOffset < originY - rowHeight) {
                continue;
            }

            g.setColor(rowIdx == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
            g.fillBox(rowX, rowY, rowW, rowH);
            Font.smallFont.drawString(g, labelArr[rowIdx] + "", labelX + 5, rowY + 6, 0);
            Font.smallFont.drawString(g, valueArr[rowIdx], rowX + rowW - 2, rowY + 6, 1);
        }

        drawScrollArrows(g);
    }

    /**
     * Rows follow the stats kinds array, with values, current, maximum and the name arrays indexed
     * alike. Each row has a 34-pixel badge cell and a text box starting 36 pixels in.
     */
    private void drawRankList(Graphics g) {
        // Each row has a colored badge cell on the left and counters plus top names on the right
        g.setColor(0xFF0000);
        g.setClip(originX, originY, width, height);
        g.translate(0, -scrollOffset);
        int[] playerIds = Resources.getStats().values;
        int[] colorIndices = Resources.getStats().kinds;

        for (int rowIdx = 0; rowIdx < colorIndices.length; rowIdx++) {
            int rowX = originX + 36;
            int rowY = originY + rowIdx * rowHeight;
            int rowW = width - 36;
            int rowH = rowHeight - 1;
            int iconX = originX;
            int iconY = originY + rowIdx * rowHeight;
            int avatarSize = rowHeight - 1;

            if (rowY - scrollOffset > originY + height || rowY - scrollOffset < originY - rowHeight) {
                continue;
            }

            g.setColor(rowIdx == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
            g.fillBox(rowX, rowY, rowW, rowH);
            g.setColor(colorSchemes[colorIndices[rowIdx]]);
            g.fillBox(iconX, iconY, 34, avatarSize);

            // A value of -1 leaves the badge and counter text empty, but the badge color is still
            // filled.
            if (playerIds[rowIdx] != -1) {
                // Kind 1 draws its badge number in the small font and every other kind in the
                // number font, centered at iconX + 17.
                if (colorIndices[rowIdx] != 1) {
                    Font.numberFont.drawString(g, playerIds[rowIdx] + "", iconX + 17, rowY + 6, 2);
                } else {
                    Font.smallFont.drawString(g, playerIds[rowIdx] + "", iconX + 17, rowY + 6, 2);
                }

                Font.bodyFont.drawString(g, Resources.getStats().current[rowIdx] + "/" + Resources.getStats().maximum[rowIdx], rowX + 5, rowY + 6, 0);
            }

            // A null primary name suppresses both top-name lines. The alternate name and score
            // arrays are only read when the primary name exists.
            if (Resources.getStats().names[rowIdx] != null) {
                Font.smallFont.drawString(g, Resources.getStats().names[rowIdx] + "(Top " + Resources.getStats().topScores[rowIdx] + ")", rowX + rowW - 2, rowY + 1, 1);
                Font.smallFont.drawString(g, Resources.getStats().altNames[rowIdx] + "(Top " + Resources.getStats().altTopScores[rowIdx] + ")", rowX + rowW - 2, rowY + 11, 1);
            }
        }

        drawScrollArrows(g);
    }

    /**
     * Unlike the other lists, this computes a row range from a fixed 24-pixel step and draws only
     * that range. With no rows it returns before drawing the scroll arrows.
     */
    private void drawHistory(Graphics g) {
        // Draw only the rows of the current tab that fall in the visible range
        g.setClip(this.originX, originY, width, height);
        g.translate(0, -scrollOffset);
        g.setColor(0x000000);

        if (itemCount == 0) {
            return;
        }

        // Visible range derived from scrollOffset, clamped to the row count
        int pageEnd = (scrollOffset + height) / 24 + 1;

        if (pageEnd < height / 24 + 1) {
            pageEnd = height / 24 + 1;
        }

        if (pageEnd > itemCount) {
            pageEnd = itemCount;
        }

        int pageStart = scrollOffset / 24;

        // Keeps at least one row in range after large scrolls. With scrollOffset 500 and 10 rows,
        // pageEnd clamps to 10 and pageStart drops from 20 to 9.
        if (pageStart >= pageEnd) {
            pageStart = pageEnd - 1;
        }

        if (pageStart < 0) {
            pageStart = 0;
        }

        for (int rowIdx = pageStart; rowIdx < pageEnd; rowIdx++) {
            int rowX = originX;
            int rowY = originY + rowIdx * rowHeight;
            int rowH = rowHeight - 1;
            int iconX = originX + 24;
            int lineY = originY + rowIdx * rowHeight;
            int iconW = width - 24;
            int iconH = rowHeight - 1;

            g.setColor(rowIdx == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
            g.fillBox(iconX, lineY, iconW, iconH);
            g.setColor(rowIdx == selectedIndex ? 0x919600 : 0x987B55);
            g.fillBox(rowX, rowY, 24, rowH);
            // The icon is centered in the 24-pixel left cell using anchor 3. The icon and label
            // both come from the player's arrays for the current tabIndex.
            ImageCache.draw(g, GameState.getPlayer().icons[tabIndex][rowIdx], rowX + 12, rowY + rowH / 2, 0, 3);

            String[] logLines = Font.smallFont.wrap(GameState.getPlayer().labels[tabIndex][rowIdx], 140);

            for (int lineIdx = 0; lineIdx < logLines.length; lineIdx++) {
                Font.smallFont.drawString(g, logLines[lineIdx], iconX + 5, lineY + 1 + lineIdx * 11, 0);
            }
        }

        drawScrollArrows(g);
    }

    /**
     * One row per element of the player's items array. A null element still gets its background
     * and icon cell, but no text or icon.
     */
    private void drawInventory(Graphics g) {
        g.setColor(0xFF0000);
        g.setClip(this.originX, originY, this.width, height);
        g.translate(0, -scrollOffset);
        InventoryItem[] items = GameState.getPlayer().items;
        int length = items.length;

        for (int rowIdx = 0; rowIdx < length; rowIdx++) {
            int rowX = this.originX + 36;
            int rowY = originY + rowIdx * rowHeight;
            int rowW = this.width - 36;
            int rowH = rowHeight - 1;
            int iconX = this.originX;
            int iconY = originY + rowIdx * rowHeight;
            int avatarSize = rowHeight - 1;
            InventoryItem item;

            if (rowY - scrollOffset > originY + height || rowY - scrollOffset < originY - rowHeight) {
                continue;
            }

            g.setColor(rowIdx == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
            g.fillBox(rowX, rowY, rowW, rowH);
            item = items[rowIdx];
            // The default cell color is set first. The flag checks below replace it, and the first
            // matching flag in the order 34, 35, 36 wins.
            g.setColor(rowIdx == selectedIndex ? 0x919600 : 0x987B55);

            // Flagged items get their own icon cell color
            if (item != null) {
                if (item.hasFlag(34)) {
                    g.setColor(rowIdx == selectedIndex ? selectedColors[0] : normalColors[0]);
                } else if (item.hasFlag(35)) {
                    g.setColor(rowIdx == selectedIndex ? selectedColors[1] : normalColors[1]);
                } else if (item.hasFlag(36)) {
                    g.setColor(rowIdx == selectedIndex ? selectedColors[2] : normalColors[2]);
                }
            }

            g.fillBox(iconX, iconY, 34, avatarSize);

            if (item != null) {
                String prefix = "";

                // If several attributes carry def id 72, the last one sets the bracketed prefix
                // before the name.
                if (item.attributes != null) {
                    for (int attrIdx = 0; attrIdx < item.attributes.length; attrIdx++) {
                        if (item.attributes[attrIdx].def.id == 72) {
                            prefix = " [" + item.attributes[attrIdx].describe() + "]";
                        }
                    }
                }

                Font.bodyFont.drawString(g, prefix + item.base.name, rowX + 5, rowY + 1, 0);
                String attrText = "";

                // The first attribute is always included when non-null. Later ones are appended
                // with commas unless their def id is 102 or 107.
                if (item.attributes != null) {
                    if (item.attributes.length > 0 && item.attributes[0] != null) {
                        attrText = attrText + item.attributes[0].describe();
                    }

                    Font subFont = Font.valueFont;

                    // The alternate font is used when the item's slot is negative and its base
                    // kind is not 5.
                    if (item.slot < 0 && item.base.kind != 5) {
                        subFont = Font.alternateFont;
                    }

                    if (item.attributes.length > 1) {
                        for (int attrIdx = 1; attrIdx < item.attributes.length; attrIdx++) {
                            if (item.attributes[attrIdx] != null && item.attributes[attrIdx].def.id != 102 && item.attributes[attrIdx].def.id != 107) {
                                attrText = attrText + "," + item.attributes[attrIdx].describe();
                            }
                        }
                    }

                    subFont.drawString(g, attrText, rowX + 5, rowY + 11, 0);
                }

                // With a stack count above 1, the icon shifts 8 pixels left so the "x" count fits
                // at iconX + 19.
                ImageCache.draw(g, item.base.iconId, iconX + 17 - (item.count > 1 ? 8 : 0), iconY + avatarSize / 2, 0, 3);

                if (item.count > 1) {
                    Font.numberFont.drawString(g, "x" + item.count, iconX + 34 - 15, iconY + 6, 0);
                }
            }
        }

        drawScrollArrows(g);
    }

    // The first two rows are not entries, so the list index is offset by 2
    private Entry getSelectedEntry() {
        if (selectedIndex < 2) {
            return null;
        }

        if (selectedIndex > (filteredEntries != null ? filteredEntries.size() : allEntries.size()) + 1) {
            return null;
        }

        if (filteredEntries != null) {
            return (Entry) filteredEntries.elementAt(selectedIndex - 2);
        }

        return (Entry) allEntries.elementAt(selectedIndex - 2);
    }

    /**
     * Same offset and bounds as getSelectedEntry, applied to the static MenuItem.items list.
     */
    private MenuItem getSelectedMenuItem() {
        if (selectedIndex < 2) {
            return null;
        }

        if (selectedIndex > MenuItem.items.size() + 1) {
            return null;
        }

        return (MenuItem) MenuItem.items.elementAt(selectedIndex - 2);
    }

    /**
     * Same offset and bounds rule over the entries array; index entries.length + 1 still maps to
     * the last element.
     */
    private ListEntry getSelectedSlot() {
        if (selectedIndex < 2) {
            return null;
        }

        if (selectedIndex > entries.length + 1) {
            return null;
        }

        return entries[selectedIndex - 2];
    }

    /**
     * Row n for n at least 1 shows chatList element n - 1. Each of those rows has a 24-pixel
     * avatar cell and a sender line with the message text 11 pixels below it.
     */
    private void drawEntries(Graphics g) {
        // Row 0 holds the toggle button, the other rows one chat message each
        g.setClip(this.originX, originY, width, height);
        g.translate(0, -scrollOffset);
        g.setColor(0x000000);

        // With no messages a centered placeholder is drawn 24 pixels below the middle. Rows up to
        // itemCount are still looped over.
        if (chatList.size() == 0) {
            Font.bodyFont.drawString(g, Strings.emptyText, this.originX + width / 2, originY + height / 2 - Font.metrics.getHeight() / 2 + 24, 2);
        }

        for (int rowIdx = 0; rowIdx < itemCount; rowIdx++) {
            int rowX = originX;
            int rowY = originY + rowIdx * rowHeight;
            int rowH = rowHeight - 1;
            int iconX = originX + 24;
            int lineY = originY + rowIdx * rowHeight;
            int iconW = width - 24;
            int iconH = rowHeight - 1;

            if (rowIdx == 0) {
                g.setColor(0xE7DFD2);
                g.fillBox(rowX, lineY, width, iconH);
                // The selected state picks both the sprite and the font of the confirm button at
                // the right edge of the row.
                g.drawSprite(rowIdx == selectedIndex ? Resources.selectedIcon : Resources.idleIcon, originX + width - 5, lineY + 2, Layout.anchorTop);
                Font activeFont = rowIdx == selectedIndex ? Font.activeButtonFont : Font.buttonFont;
                boolean useActive = chatVisible;
                activeFont.drawString(g, Strings.confirmText, originX + width - 22, lineY + 7, 2);
                Font.smallFont.drawString(g, chatVisible ? Strings.onText : Strings.offText, originX + 5, lineY + iconH / 2 - 4, 0);
            } else {
                // Background panel
                g.setColor(rowIdx == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
                g.fillBox(iconX, lineY, iconW, iconH);
                g.setColor(rowIdx == selectedIndex ? 0x919600 : 0x987B55);
                g.fillBox(rowX, rowY, 24, rowH);

                ChatMessage msg = (ChatMessage) chatList.elementAt(rowIdx - 1);
                Animation avatarAnim = Resources.animations[msg.sender.colorIndex];
                // The frame index comes from GameState.frames[0][0][0], so every avatar shows the
                // same frame of its own animation, chosen by the sender's color index.
                ImageCache.draw(g, avatarAnim.frames[GameState.frames[0][0][0]].image, rowX + avatarAnim.frames[GameState.frames[0][0][0]].offsetX, rowY + 3 + avatarAnim.frames[GameState.frames[0][0][0]].offsetY, 0, 0);

                // Adding scrollOffset cancels the earlier translate, so this clip matches the
                // viewport again before the name and text are drawn.
                g.setClip(originX, originY + scrollOffset, width, height);
                Font.activeButtonFont.drawString(g, msg.sender.senderName, iconX + 5, lineY, 0);

                if (!msg.isSelf) {
                    // The message text is split on "|" and its third field is shown, so each
                    // message needs at least three fields. The isSelf flag only chooses the font.
                    Font.valueFont.drawString(g, CurrencyFormatter.split(msg.text, "|", 0)[2], iconX + 5, lineY + 11, 0);
                } else {
                    Font.alternateFont.drawString(g, CurrencyFormatter.split(msg.text, "|", 0)[2], iconX + 5, lineY + 11, 0);
                }
            }
        }

        drawScrollArrows(g);
    }

    /**
     * Rows come from dataItems up to itemCount. Each row has a 24-pixel icon cell and a text box
     * starting 26 pixels in.
     */
    private void drawShopItems(Graphics g) {
        // One row per listed item: icon cell, name and first attribute
        g.setClip(this.originX, originY, width, height);
        g.translate(0, -scrollOffset);
        g.setColor(0x000000);

        for (int rowIdx = 0; rowIdx < itemCount; rowIdx++) {
            int rowX = originX + 26;
            int rowY = originY + rowIdx * rowHeight;
            int rowW = width - 26;
            int rowH = rowHeight - 1;
            int iconX = originX;
            int iconY = originY + rowIdx * rowHeight;
            int avatarSize = rowHeight - 1;

            if (rowY - scrollOffset > originY + height || rowY - scrollOffset < originY - rowHeight) {
                continue;
            }

            g.setColor(rowIdx == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
            g.fillBox(rowX, rowY, rowW, rowH);
            g.setColor(rowIdx == selectedIndex ? 0x919600 : 0x987B55);
            g.fillBox(iconX, iconY, 24, avatarSize);
            InventoryItem item;

            if ((item = (InventoryItem) dataItems.elementAt(rowIdx)) != null) {
                Font.bodyFont.drawString(g, item.base.name, rowX + 5, rowY + 1, 0);
                String attrText = "";

                if (item.attributes != null && item.attributes.length > 0) {
                    // Only the first attribute is shown, and it is left out when its def id is 102
                    // or 107. The value line is drawn even when that leaves it empty.
                    if (item.attributes[0] != null && item.attributes[0].def.id != 102 && item.attributes[0].def.id != 107) {
                        attrText = attrText + item.attributes[0].describe();
                    }

                    Font.valueFont.drawString(g, attrText, rowX + 5, rowY + 11, 0);
                }
                // Same shift as the inventory icon: centered at iconX + 12, moved 8 pixels left
                // when the count exceeds 1.
                ImageCache.draw(g, item.base.iconId, iconX + 12 - (item.count > 1 ? 8 : 0), iconY + avatarSize / 2, 0, 3);
            }
        }

        drawScrollArrows(g);
    }
}
