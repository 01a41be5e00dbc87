/*
 * Draws one scrolling list panel in several row layouts onto a Canvas2 and maps the highlighted
 * row back to list data. Each drawing method clips to the box at
 * horizontalOffset/verticalOffset/boxWidth/boxHeight, shifts drawing up by scrollOffset, and
 * places row n at verticalOffset + n * rowHeight. selectedIndex picks which row gets the highlight
 * fill, and paintScrollArrows draws last. Row data comes from the Game and Assets singletons,
 * InfoTable and the panel's own lists. The selection lookups keep indices 0 and 1 for header rows,
 * so list element k sits at selectedIndex k + 2.
 */
package game.ui;

import javax.microedition.lcdui.Image;

public final class ItemListPanel implements ValueListener, Clickable {
    public int mode;
    /**
     * Vertical pitch of every row; fills use rowHeight - 1, so one pixel separates neighbouring
     * rows.
     */
    private int rowHeight;
    /**
     * Current scroll in pixels, applied as translate(0, -scrollOffset) and used by the visibility
     * tests that skip off-screen rows.
     */
    public int scrollOffset;
    public int targetScroll;
    public static Image combineSprite;
    public Cursor combineBottle;
    public ItemList combineItems = new ItemList("vItemCombine");
    private boolean combineComplete;
    public static String itemTooltip;
    public static short itemIconId;
    private LabelEntry scrollBar = new LabelEntry(Texts.entryLabel, 0);
    /**
     * First index into Game's historyIcons and historyTexts, choosing which history list
     * drawHistoryRows shows.
     */
    public int historyCategory;
    public String[] menuLabels;
    public String[] rowValues;
    public String[][] rowDetails;
    /**
     * Row count for the history, chat entry and flag-item layouts; the other layouts take their
     * count from their own arrays.
     */
    public int entryCount;
    private static int[] rowPalette;
    private BoardInfo currentEntry;
    public ClanEvent[] entries;
    /**
     * getSelectedEntry reads this list when it is non-null and falls back to groupList otherwise.
     */
    public ItemList altList;
    public ItemList groupList;
    private ItemList chatList;
    public ItemList flagList;
    public int horizontalOffset;
    public int verticalOffset;
    public int boxWidth;
    public int boxHeight;
    /**
     * Index of the highlighted row, compared against each row index while drawing and offset by 2
     * in the selection lookups.
     */
    public int selectedIndex;
    /**
     * Strip colours indexed by the values in Assets.rankTypes, so every type value must be a valid
     * index here.
     */
    private int[] colors;
    private static int[] idleColors;
    private static int[] activeColors;
    private int dragStart;
    private int dragOffset;
    private int dragTime;
    /**
     * Shown on the toggle row of drawEntryRows as the enabled or disabled text.
     */
    public boolean addingItems;

    /**
     * Rows 0 to 4 show fixed upgrade stats with a cost line, row 5 shows the current item tooltip,
     * and row 6 onward lists upgradeCatalog entries.
     */
    private void paintStatRows(Canvas2 dc) {
        dc.setColor(0xff0000);
        dc.setClip(this.horizontalOffset, verticalOffset, boxWidth, boxHeight);
        dc.translate(0, -scrollOffset);
        // Total rows are count + 6; with 10 catalog upgrades the loop runs rows 0 to 15, and row 6
        // maps to upgrades[0].
        int count = Game.getInstance().upgradeCatalog.upgrades.length;

        // the first six rows are fixed stat rows, the rest list the upgrades
        for (int row = 0; row < count + 6; ++row) {
            int x = horizontalOffset + 30;
            int y = verticalOffset + row * rowHeight;
            int width = boxWidth - 30;
            int height = rowHeight - 1;
            // Draws a row only when its scrolled top lies between one row above the box and the
            // box bottom. With verticalOffset 40, rowHeight 24, boxHeight 120 and scrollOffset 48,
            // row 0 (40 - 48 = -8) is skipped, while row 1 (64 - 48 = 16) equals the lower bound
            // and is drawn, partly clipped.
            if (y - scrollOffset <= verticalOffset + boxHeight && y - scrollOffset >= verticalOffset - rowHeight) {
                dc.setColor(row == selectedIndex ? 16383818 : 15196114);
                // The tooltip row overrides the normal fill pair with its own selected and
                // unselected colours.
                if (row == 5)
                    dc.setColor(row == selectedIndex ? 16776068 : 16765060);

                dc.fillBox(x, y, width, height);
                dc.drawImage(Assets.rowFrame, horizontalOffset, y, 0);
                if (row == 0) {
                    Sprites.drawIcon(dc, 567, horizontalOffset + 4, y + 4, 0, 0);
                    String text = Texts.firstUpgradeTitle + " " + Texts.statLabel + ": " + Numbers.formatAmount((long) Game.getInstance().firstUpgradeLevel);
                    BitmapFont.titleFont.drawString(dc, text, x + 5, y + 3, 0);
                    // The cost line shows level + 1000, so level 250 displays 1250.
                    text = Numbers.formatAmount((long) (Game.getInstance().firstUpgradeLevel + 1000)) + " " + Texts.currencyLabel + ": " + Texts.ownedLabel + " " + Game.getInstance().firstUpgradeOwned;
                    BitmapFont.bodyFont.drawString(dc, text, x + 5, y + 15, 0);
                }

                if (row == 1) {
                    Sprites.drawIcon(dc, 569, horizontalOffset + 4, y + 4, 0, 0);
                    String text = Texts.secondUpgradeTitle + " " + Texts.statLabel + ": " + Numbers.formatAmount((long) Game.getInstance().secondUpgradeLevel);
                    BitmapFont.titleFont.drawString(dc, text, x + 5, y + 3, 0);
                    text = Numbers.formatAmount((long) (Game.getInstance().secondUpgradeLevel + 1000)) + " " + Texts.currencyLabel + ": " + Texts.ownedLabel + " " + Game.getInstance().secondUpgradeOwned;
                    BitmapFont.bodyFont.drawString(dc, text, x + 5, y + 15, 0);
                }

                if (row == 2) {
                    Sprites.drawIcon(dc, 568, horizontalOffset + 4, y + 4, 0, 0);
                    String text = Texts.thirdUpgradeTitle + " " + Texts.statLabel + ": " + Numbers.formatAmount((long) Game.getInstance().thirdUpgradeLevel);
                    BitmapFont.titleFont.drawString(dc, text, x + 5, y + 3, 0);
                    // This row's cost is level * 100, so level 12 displays 1200.
                    text = Numbers.formatAmount((long) (Game.getInstance().thirdUpgradeLevel * 100)) + " " + Texts.currencyLabel + ": " + Texts.ownedLabel + " " + Game.getInstance().thirdUpgradeOwned;
                    BitmapFont.bodyFont.drawString(dc, text, x + 5, y + 15, 0);
                }

                if (row == 3) {
                    Sprites.drawIcon(dc, 721, horizontalOffset + 4, y + 4, 0, 0);
                    String text = Texts.fourthUpgradeTitle + " " + Texts.statLabel + ": " + Numbers.formatAmount((long) Game.getInstance().fourthUpgradeLevel);
                    BitmapFont.titleFont.drawString(dc, text, x + 5, y + 3, 0);
                    // Cost grows linearly from 500000 by 100000 per level; level 3 displays
                    // 800000.
                    text = Numbers.formatAmount((long) (500000 + Game.getInstance().fourthUpgradeLevel * 100000)) + " " + Texts.currencyLabel + ": " + Texts.ownedLabel + " " + Game.getInstance().fourthUpgradeOwned;
                    BitmapFont.bodyFont.drawString(dc, text, x + 5, y + 15, 0);
                }

                if (row == 4) {
                    Sprites.drawIcon(dc, 719, horizontalOffset + 4, y + 4, 0, 0);
                    String text = Texts.percentUpgradeTitle + " " + Texts.statLabel + ": " + Game.getInstance().percentUpgradeLevel + "%";
                    // Price per percent level, looked up by the current level.
                    long[] price = new long[]{50000000L, 250000000L, 1250000000L, 5000000000L, 15000000000L, 45000000000L, 90000000000L, 180000000000L};
                    int index;
                    // Levels past the table reuse the last price: level 10 clamps to index 7 and
                    // shows 180000000000.
                    if ((index = Game.getInstance().percentUpgradeLevel) > price.length - 1) {
                        index = price.length - 1;
                    }

                    long gold = price[index];
                    BitmapFont.titleFont.drawString(dc, text, x + 5, y + 3, 0);
                    text = Numbers.formatAmount(gold) + " " + Texts.currencyLabel + ": " + Texts.ownedLabel + " " + Game.getInstance().percentUpgradeOwned;
                    BitmapFont.bodyFont.drawString(dc, text, x + 5, y + 15, 0);
                }

                // With no tooltip set, row 5 is filled but shows only an empty string and no icon.
                if (row == 5)
                    if (itemTooltip != null) {
                        Sprites.drawIcon(dc, itemIconId, horizontalOffset + 4, y + 4, 0, 0);
                        // Wraps the tooltip at width 120, and each wrapped line is drawn 12 pixels
                        // below the previous one.
                        String[] text = BitmapFont.defaultFont.wrapText(itemTooltip, 120);

                        for (int i = 0; i < text.length; ++i)
                            BitmapFont.bodyFont.drawString(dc, text[i], x + 5, y + 3 + i * 12, 0);
                    } else
                        BitmapFont.bodyFont.drawString(dc, "", x + 5, y + 9, 0);

                // Catalog rows show the owned level and next cost if the player owns the upgrade,
                // otherwise a dimmed name with the unlock price.
                if (row >= 6) {
                    Upgrade upgrade = Game.getInstance().upgradeCatalog.upgrades[row - 6];
                    Sprites.drawIcon(dc, upgrade.iconId, horizontalOffset + 4, y + 4, 0, 0);
                    UpgradeLevel current;
                    if ((current = Game.getInstance().getOwnedLevel(upgrade)) != null) {
                        BitmapFont.titleFont.drawString(dc, upgrade.name, x + 5, y + 3, 0);
                        String text = Texts.levelLabel + ": " + current.level;
                        BitmapFont.valueFont.drawString(dc, text, x + width - 5, y + 3, 1);
                        // At maxLevel there is no next level to price, so the maximum text
                        // replaces the cost line.
                        if (current.level == upgrade.maxLevel) {
                            BitmapFont.bodyFont.drawString(dc, Texts.maxLevelText, x + 5, y + 15, 0);
                        } else {
                            // levels is zero-based, so index current.level holds the next level;
                            // at level 2 it reads levels[2] and labels it level 3.
                            UpgradeLevel next = upgrade.levels[current.level];
                            BitmapFont.bodyFont.drawString(dc, Texts.levelLabel + " " + (current.level + 1) + " " + Texts.requiresLabel + " " + TextUtil.formatPrice(next.cost) + " " + Texts.currencyLabel, x + 5, y + 15, 0);
                        }
                    } else {
                        // Unowned upgrades quote the cost of levels[0], the first level.
                        UpgradeLevel first = upgrade.levels[0];
                        BitmapFont.dimmedFont.drawString(dc, upgrade.name, x + 5, y + 3, 0);
                        String text = Texts.unlockPrefix + " " + TextUtil.formatPrice(first.cost) + " " + Texts.unlockSuffix;
                        BitmapFont.bodyFont.drawString(dc, text, x + 5, y + 15, 0);
                    }
                }
            }
        }

        paintScrollArrows(dc);
    }

    /**
     * Each row shows menuLabels[row] above rowValues[row], so both arrays must be at least as long
     * as menuLabels.
     */
    private void drawNameRows(Canvas2 dc) {
        dc.setColor(0xff0000);
        dc.setClip(horizontalOffset, verticalOffset, boxWidth, boxHeight);
        dc.translate(0, -scrollOffset);

        for (int row = 0; row < menuLabels.length; ++row) {
            int y = verticalOffset + row * rowHeight;

            int height = rowHeight - 1;
            if (y - scrollOffset <= verticalOffset + boxHeight && y - scrollOffset >= verticalOffset - rowHeight) {
                dc.setColor(row == selectedIndex ? 16383818 : 15196114);
                dc.fillBox(horizontalOffset, y, boxWidth, height);
                BitmapFont.titleFont.drawString(dc, menuLabels[row], 5, y + 1, 0);
                BitmapFont.smallFont.drawString(dc, rowValues[row], 5, y + 11, 0);
            }
        }

        paintScrollArrows(dc);
    }

    /**
     * Pairs InfoTable.labels with InfoTable.values row by row, the label near the left edge and
     * the value anchored near the right edge.
     */
    private void drawLabelRows(Canvas2 dc) {
        dc.setColor(0xff0000);
        dc.setClip(horizontalOffset, verticalOffset, boxWidth, boxHeight);
        dc.translate(0, -scrollOffset);
        String[] label = InfoTable.labels;
        String[] value = InfoTable.values;

        // The row count comes from values, so labels needs at least as many entries.
        for (int i = 0; i < value.length; ++i) {
            int y = verticalOffset + i * rowHeight;

            int height = rowHeight - 1;
            if (y - scrollOffset <= verticalOffset + boxHeight && y - scrollOffset >= verticalOffset - rowHeight) {
                dc.setColor(i == selectedIndex ? 16383818 : 15196114);
                dc.fillRect(horizontalOffset, y, boxWidth, height);
                BitmapFont.smallFont.drawString(dc, label[i] + "", horizontalOffset + 5, y + 6, 0);
                BitmapFont.smallFont.drawString(dc, value[i], horizontalOffset + boxWidth - 2, y + 6, 1);
            }
        }

        paintScrollArrows(dc);
    }

    /**
     * Draws one row per entry of Assets.rankTypes, reading ranks, scores, scoreLimits and the
     * top-name arrays at the same index.
     */
    private void drawSlotRows(Canvas2 dc) {
        dc.setColor(0xff0000);
        dc.setClip(horizontalOffset, verticalOffset, boxWidth, boxHeight);
        dc.translate(0, -scrollOffset);
        int[] rank = Assets.getInstance().ranks;
        int[] type = Assets.getInstance().rankTypes;

        for (int row = 0; row < type.length; ++row) {
            int x = horizontalOffset + 36;
            int y = verticalOffset + row * rowHeight;
            int width = boxWidth - 36;
            int height = rowHeight - 1;
            if (y - scrollOffset <= verticalOffset + boxHeight && y - scrollOffset >= verticalOffset - rowHeight) {
                dc.setColor(row == selectedIndex ? 16383818 : 15196114);
                dc.fillRect(x, y, width, height);
                // The 34-pixel left strip takes its colour from the row's type value.
                dc.setColor(colors[type[row]]);
                dc.fillRect(horizontalOffset, y, 34, height);
                // A rank of -1 hides both the rank number and the score/limit line for that row.
                if (rank[row] != -1) {
                    // Type 1 ranks use smallFont; every other type uses numberFont.
                    if (type[row] != 1) {
                        BitmapFont.numberFont.drawString(dc, rank[row] + "", horizontalOffset + 17, y + 6, 2);
                    } else {
                        BitmapFont.smallFont.drawString(dc, rank[row] + "", horizontalOffset + 17, y + 6, 2);
                    }

                    BitmapFont.bodyFont.drawString(dc, Assets.getInstance().scores[row] + "/" + Assets.getInstance().scoreLimits[row], x + 5, y + 6, 0);
                }

                // The two top-name lines appear only when topNames[row] is set; secondTopNames is
                // then read without its own check.
                if (Assets.getInstance().topNames[row] != null) {
                    BitmapFont.smallFont.drawString(dc, Assets.getInstance().topNames[row] + "(Top " + Assets.getInstance().topRanks[row] + ")", x + width - 2, y + 1, 1);
                    BitmapFont.smallFont.drawString(dc, Assets.getInstance().secondTopNames[row] + "(Top " + Assets.getInstance().secondTopRanks[row] + ")", x + width - 2, y + 11, 1);
                }
            }
        }

        paintScrollArrows(dc);
    }

    /**
     * Unlike the other layouts, this one computes a start and end row directly instead of testing
     * every row, and it draws nothing, not even arrows, when entryCount is 0.
     */
    private void drawHistoryRows(Canvas2 dc) {
        dc.setClip(horizontalOffset, verticalOffset, boxWidth, boxHeight);
        dc.translate(0, -scrollOffset);
        dc.setColor(0);
        if (entryCount != 0) {
            // only the rows inside the visible area are drawn
            int end = (scrollOffset + boxHeight) / 24 + 1;
            // end is never below the rows one unfilled screen needs: with boxHeight 120 that
            // minimum is 6.
            if (end < boxHeight / 24 + 1) {
                end = boxHeight / 24 + 1;
            }

            if (end > entryCount) {
                end = entryCount;
            }

            // With scrollOffset 48, start = 2, so rows 2 to 7 are drawn when at least 8 entries
            // exist.
            int start = scrollOffset / 24;
            // Keeps at least one row in range when the scroll is past the end; the next check
            // stops start going negative.
            if (start >= end) {
                start = end - 1;
            }

            if (start < 0) {
                start = 0;
            }

            for (int i = start; i < end; ++i) {
                int x = horizontalOffset;
                int y = verticalOffset + i * rowHeight;
                int height = rowHeight - 1;
                int textX = horizontalOffset + 24;
                dc.setColor(i == selectedIndex ? 16383818 : 15196114);
                dc.fillRect(textX, y, boxWidth - 24, height);
                dc.setColor(i == selectedIndex ? 9541120 : 9993045);
                dc.fillRect(x, y, 24, height);
                // The icon is placed at the centre of the 24-pixel left strip.
                Sprites.drawIcon(dc, Game.getInstance().historyIcons[historyCategory][i], x + 12, y + height / 2, 0, 3);
                // Entry text wraps at width 140, with wrapped lines spaced 11 pixels apart.
                String[] text = BitmapFont.smallFont.wrapText(Game.getInstance().historyTexts[historyCategory][i], 140);

                for (int line = 0; line < text.length; ++line) {
                    BitmapFont.smallFont.drawString(dc, text[line], textX + 5, y + 1 + line * 11, 0);
                }
            }

            paintScrollArrows(dc);
        }
    }

    /**
     * Lists Game.inventory with a coloured left strip, the item icon and quantity, a name line and
     * an attribute line; null slots get only the row and strip fills.
     */
    private void drawItemRows(Canvas2 dc) {
        dc.setColor(0xff0000);
        dc.setClip(this.horizontalOffset, verticalOffset, this.boxWidth, boxHeight);
        dc.translate(0, -scrollOffset);
        ActiveItem[] items;
        int count = (items = Game.getInstance().inventory).length;

        for (int row = 0; row < count; ++row) {
            int x = horizontalOffset + 36;
            int y = verticalOffset + row * rowHeight;
            int width = boxWidth - 36;
            int height = rowHeight - 1;
            if (y - scrollOffset <= verticalOffset + boxHeight && y - scrollOffset >= verticalOffset - rowHeight) {
                dc.setColor(row == selectedIndex ? 16383818 : 15196114);
                dc.fillRect(x, y, width, height);
                ActiveItem item = items[row];
                dc.setColor(row == selectedIndex ? 9541120 : 9993045);
                if (item != null) {
                    // Flags are checked in order 34, 35, 36, and the first one present picks
                    // palette index 0, 1 or 2. An item with none keeps the plain strip colour.
                    if (item.hasFlag(34)) {
                        dc.setColor(row == selectedIndex ? activeColors[0] : idleColors[0]);
                    } else if (item.hasFlag(35)) {
                        dc.setColor(row == selectedIndex ? activeColors[1] : idleColors[1]);
                    } else if (item.hasFlag(36)) {
                        dc.setColor(row == selectedIndex ? activeColors[2] : idleColors[2]);
                    }
                }

                dc.fillRect(horizontalOffset, y, 34, height);
                if (item != null) {
                    String text = "";
                    if (item.attributes != null) {
                        for (int i = 0; i < item.attributes.length; ++i) {
                            // Every attribute of type 72 overwrites text, so only the last one
                            // becomes the bracketed prefix before the name.
                            if (item.attributes[i] != null && item.attributes[i].type.id == 72) {
                                text = " [" + item.attributes[i].describe() + "]";
                            }
                        }
                    }

                    BitmapFont.bodyFont.drawString(dc, text + item.definition.name, x + 5, y + 1, 0);
                    String details = "";
                    if (item.attributes != null) {
                        // The first attribute is always shown when present; later ones skip types
                        // 102 and 107 and are joined with commas.
                        if (item.attributes.length > 0 && item.attributes[0] != null) {
                            details = details + item.attributes[0].describe();
                        }

                        BitmapFont detailFont = BitmapFont.valueFont;
                        // Items whose timeLeft is negative switch to alertFont, except those in
                        // definition category 5.
                        if (item.timeLeft < 0 && item.definition.category != 5) {
                            detailFont = BitmapFont.alertFont;
                        }

                        if (item.attributes.length > 1) {
                            for (int i = 1; i < item.attributes.length; ++i)
                                if (item.attributes[i] != null && item.attributes[i].type.id != 102 && item.attributes[i].type.id != 107) {
                                    details = details + "," + item.attributes[i].describe();
                                }
                        }

                        detailFont.drawString(dc, details, x + 5, y + 11, 0);
                    }

                    // When quantity exceeds 1, the icon moves 8 pixels left so the "x" count drawn
                    // at offset 19 fits beside it.
                    Sprites.drawIcon(dc, item.definition.iconId, horizontalOffset + 17 - (item.quantity > 1 ? 8 : 0), y + height / 2, 0, 3);
                    if (item.quantity > 1) {
                        BitmapFont.numberFont.drawString(dc, "x" + item.quantity, horizontalOffset + 34 - 15, y + 6, 0);
                    }
                }
            }
        }

        paintScrollArrows(dc);
    }

    /**
     * Header rows 0 and 1 return null. With a list of size 3, selectedIndex 2 to 4 return elements
     * 0 to 2, and 5 or more return null.
     */
    private ItemEvent getSelectedEntry() {
        if (selectedIndex < 2) {
            return null;
        } else {
            // altList takes priority, and groupList is used only when altList is null, for both
            // the bound and the lookup.
            return selectedIndex > (altList != null ? altList.size() : groupList.size()) + 1 ? null : altList != null ? (ItemEvent) altList.elementAt(selectedIndex - 2) : (ItemEvent) groupList.elementAt(selectedIndex - 2);
        }
    }

    /**
     * Same offset-by-2 mapping as getSelectedEntry, applied to the shared BoardInfo.records list.
     */
    private BoardInfo getSelectedRecord() {
        if (selectedIndex < 2) {
            return null;
        } else {
            return selectedIndex > BoardInfo.records.size() + 1 ? null : (BoardInfo) BoardInfo.records.elementAt(selectedIndex - 2);
        }
    }

    /**
     * Maps selectedIndex to entries[selectedIndex - 2], returning null for header rows and for
     * indices past the array end.
     */
    private ClanEvent getSelectedUnit() {
        if (selectedIndex < 2) {
            return null;
        } else {
            return selectedIndex > entries.length + 1 ? null : entries[selectedIndex - 2];
        }
    }

    /**
     * Row 0 is the toggle, and row i from 1 upward shows chatList element i - 1, so entryCount is
     * expected to be chatList.size() + 1.
     */
    private void drawEntryRows(Canvas2 dc) {
        dc.setClip(horizontalOffset, verticalOffset, boxWidth, boxHeight);
        dc.translate(0, -scrollOffset);
        dc.setColor(0);
        // The empty-list text is centred in the box, 24 pixels below its vertical middle, so it
        // sits under the toggle row.
        if (chatList.size() == 0) {
            BitmapFont.bodyFont.drawString(dc, Texts.emptyListText, horizontalOffset + boxWidth / 2, verticalOffset + boxHeight / 2 - BitmapFont.defaultFont.getLineHeight() / 2 + 24, 2);
        }

        for (int i = 0; i < entryCount; ++i) {
            int y = verticalOffset + i * rowHeight;
            int height = rowHeight - 1;
            int textX = horizontalOffset + 24;
            if (i == 0) {
                // the first row holds the toggle button
                dc.setColor(15196114);
                dc.fillRect(horizontalOffset, y, boxWidth, height);
                dc.drawImage(i == selectedIndex ? Assets.toggleSelectedImage : Assets.toggleImage, horizontalOffset + boxWidth - 5, y + 2, Alignment.TOP_RIGHT);
                BitmapFont font;
                if (i == selectedIndex) {
                    font = BitmapFont.highlightFont;
                } else {
                    font = BitmapFont.normalFont;
                }

                font.drawString(dc, Texts.toggleButtonText, horizontalOffset + boxWidth - 22, y + 7, 2);
                BitmapFont.smallFont.drawString(dc, (this.addingItems ? Texts.enabledText : Texts.disabledText), horizontalOffset + 5, y + height / 2 - 4, 0);
            } else {
                dc.setColor(i == selectedIndex ? 16383818 : 15196114);
                dc.fillRect(textX, y, boxWidth - 24, height);
                dc.setColor(i == selectedIndex ? 9541120 : 9993045);
                dc.fillRect(horizontalOffset, y, 24, height);
                // The sender's characterId indexes Assets.characters, and the icon uses the frame
                // given by poseTable[0][0][0].
                ChatMessage message = (ChatMessage) chatList.elementAt(i - 1);
                CharacterDef characterDef = Assets.characters[message.sender.characterId];
                Sprites.drawIcon(dc, characterDef.frames[Game.poseTable[0][0][0]].spriteId, horizontalOffset + characterDef.frames[Game.poseTable[0][0][0]].offsetX, y + 3 + characterDef.frames[Game.poseTable[0][0][0]].offsetY, 0, 0);
                // The clip is reset at verticalOffset + scrollOffset so that, under the
                // -scrollOffset translation, it covers the same visible box after the sprite draw.
                dc.setClip(horizontalOffset, verticalOffset + scrollOffset, boxWidth, boxHeight);
                BitmapFont.highlightFont.drawString(dc, message.sender.name, textX + 5, y, 0);
                // The message body is field 2 of rawText split on "|"; "a|b|c" shows "c". Private
                // messages use alertFont instead of valueFont.
                if (!message.isPrivate) {
                    BitmapFont.valueFont.drawString(dc, TextUtil.split(message.rawText, "|", 0)[2], textX + 5, y + 11, 0);
                } else {
                    BitmapFont.alertFont.drawString(dc, TextUtil.split(message.rawText, "|", 0)[2], textX + 5, y + 11, 0);
                }
            }
        }

        paintScrollArrows(dc);
    }

    /**
     * Draws flagList items in rows behind a 24-pixel strip, showing each item's name and its first
     * attribute.
     */
    private void drawItemSlots(Canvas2 dc) {
        dc.setClip(horizontalOffset, verticalOffset, boxWidth, boxHeight);
        dc.translate(0, -scrollOffset);
        dc.setColor(0);

        for (int i = 0; i < entryCount; ++i) {
            int x = horizontalOffset;
            int textX = horizontalOffset + 26;
            int y = verticalOffset + i * rowHeight;
            int height = rowHeight - 1;
            if (y - scrollOffset <= verticalOffset + boxHeight && y - scrollOffset >= verticalOffset - rowHeight) {
                dc.setColor(i == selectedIndex ? 16383818 : 15196114);
                dc.fillRect(textX, y, boxWidth - 26, height);
                dc.setColor(i == selectedIndex ? 9541120 : 9993045);
                dc.fillRect(x, y, 24, height);
                ActiveItem item;
                // A null element leaves the row as coloured fills only.
                if ((item = (ActiveItem) flagList.elementAt(i)) != null) {
                    BitmapFont.bodyFont.drawString(dc, item.definition.name, textX + 5, y + 1, 0);
                    String text = "";
                    if (item.attributes != null && item.attributes.length > 0) {
                        // The first attribute is omitted when its type is 102 or 107, but the
                        // value line is still drawn, empty.
                        if (item.attributes[0] != null && item.attributes[0].type.id != 102 && item.attributes[0].type.id != 107) {
                            text = text + item.attributes[0].describe();
                        }

                        BitmapFont.valueFont.drawString(dc, text, textX + 5, y + 11, 0);
                    }
                    // As in drawItemRows, the icon moves 8 pixels left for stacked items, though
                    // this layout draws no count beside it.
                    Sprites.drawIcon(dc, item.definition.iconId, x + 12 - (item.quantity > 1 ? 8 : 0), y + height / 2, 0, 3);
                }
            }
        }

        paintScrollArrows(dc);
    }
}
