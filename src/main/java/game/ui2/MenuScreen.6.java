/*
 * Draws one scrolling list panel inside the rectangle left, top, width, height: a category's
 * items, storage items plus save records, menu entries, main-menu labels, option labels or hint
 * lines. Each draw method sets the clip and shifts drawing up by scrollOffset, then lays row n at
 * top + n * rowHeight. Only rows that land inside the panel, or at most one row above it, are
 * painted. selectedIndex picks the row drawn in highlight colours. Each method ends with
 * drawScrollArrows, which clears the shift before drawing arrows at fixed panel positions.
 */
package game.ui2;

import javax.microedition.lcdui.Image;
import game.ui2.main.Game;

public final class MenuScreen implements ValueListener, Updatable {

    public int areaWidth;
    /**
     * Vertical pitch of list rows in pixels; the hint list uses a fixed 15 instead, but still uses
     * this value for its top visibility margin.
     */
    private int rowHeight;
    private int columnWidth;
    public int areaHeight;
    /**
     * Pixels the list content is shifted upward; in list mode 2 a negative value or one past
     * maxScroll shows page-change hints or arrows.
     */
    public int scrollOffset;
    /**
     * Largest normal scroll offset; the down arrow shows while scrollOffset is below it, and going
     * more than 50 past it shows the next-page arrow.
     */
    private int maxScroll;
    public int scrollTarget;
    public int scrollStep;
    private static Image alertIcon;
    public int screenMode;
    /**
     * Indexes itemsByCategory and pageCounts; categoryTitles.length - 1 is the last category, and
     * 4 is a category handled specially in list mode 2.
     */
    public int categoryIndex;
    private String[][] categoryTitles;
    public static String[] mainMenuLabels;
    /**
     * Page count per category; more than one page makes both scroll arrows show whenever this is
     * the active menu in list mode 2.
     */
    public int[] pageCounts;
    /**
     * Scroll arrows that depend on scrollOffset are drawn only while this is positive.
     */
    public int itemCount;
    private static int[][] colorGrid;
    private Avatar owner;
    /**
     * Value 2 turns on the page hints, empty-list text, trade tags and short price format in the
     * item list.
     */
    private int listMode;
    public int left;
    public int top;
    public int width;
    public int height;
    /**
     * Row index drawn with the selected colour pair; any other row uses the normal pair.
     */
    public int selectedIndex;
    private String[] optionLabels;
    // Drawing step reached so far, printed when drawing fails
    private int buttonCount;
    /**
     * Icon box colours for unselected storage items with flag 34, 35 or 36, at index 0, 1 and 2;
     * selectedColors holds the matching colours for the selected row.
     */
    private static int[] normalColors;
    private static int[] selectedColors;
    public static Image coinIcon;
    public static Image gemIcon;
    public static Image tradeGemIcon;
    private int stateTimer;
    private int stateFlags;
    private int stateCounter;
    /**
     * Holds MenuEntry objects; any entry whose enabled is false makes an alert icon blink.
     */
    public static ItemList allItems;
    /**
     * Hint lines, drawn left-aligned with no row boxes.
     */
    private static String[] menuHints;

    /**
     * Draws the current category's item rows with names, bonus text, prices, counts and trade
     * tags; buttonCount tracks progress so the catch block can print how far drawing got.
     */
    private void drawItems2(Action ctx) {
        try {
            buttonCount = 0;
            // Under screen mode 17, with the last category selected, no other menu open and a list
            // mode other than 2, the whole drawing is handed to drawInventoryList.
            if (screenMode == 17 && categoryIndex == categoryTitles.length - 1 && Game.otherMenu == null && listMode != 2) {
                drawInventoryList(ctx);
            } else {
                buttonCount = 1;
                ctx.setColor(0xff0000);
                ctx.setClip(left, top, width, height);
                if (listMode == 2 && equals(Game.activeMenu)) {
                    if (categoryIndex <= 3 && Game.showPageHints) {
                        // Page hints use scrollOffset as a pull distance, for example -60 draws
                        // the top arrow, -20 the previous-page text, and with maxScroll 100 an
                        // offset of 160 draws the bottom arrow while 120 draws the next-page text.
                        if (scrollOffset < -50) {
                            Game.drawPageArrow(left + width / 2, top + 30, ctx);
                        } else if (scrollOffset < 0) {
                            BitmapFont.messageFont.drawString(ctx, Strings.prevPageHint, left + width / 2, top + 15, 2);
                        } else if (maxScroll >= 0) {
                            if (scrollOffset > maxScroll + 50) {
                                Game.drawPageArrow(left + width / 2, (top + height) - 30, ctx);
                            } else if (scrollOffset > maxScroll) {
                                BitmapFont.messageFont.drawString(ctx, Strings.nextPageHint, left + width / 2, (top + height) - 25, 2);
                            }
                        }
                    }
                    buttonCount = 2;
                    // An empty category shows the empty text and returns before any rows or scroll
                    // arrows are drawn; screen mode 17 skips this check because its rows come from
                    // category 4 below.
                    if (GameState.getInventory().itemsByCategory[categoryIndex].length == 0 && screenMode != 17) {
                        BitmapFont.messageFont.drawString(ctx, Strings.emptyListText, left + width / 2, (top + height / 2) - 10, 2);
                        return;
                    }
                }
                buttonCount = 3;
                ctx.translate(0, -scrollOffset);
                Item items[] = GameState.getInventory().itemsByCategory[categoryIndex];
                // In list mode 2, category 4 and screen mode 17 both list category 4 items,
                // whatever categoryIndex holds.
                if (listMode == 2 && (categoryIndex == 4 || screenMode == 17)) {
                    items = GameState.getInventory().itemsByCategory[4];
                    if (items.length == 0) {
                        BitmapFont.messageFont.drawString(ctx, Strings.emptyListText, left + width / 2, (top + height / 2) - 10, 2);
                        return;
                    }
                }
                buttonCount = 4;
                int count = items.length;
                for (int row = 0; row < count; row++) {
                    int textX = left + 26;
                    int rowY = top + row * rowHeight;
                    int textWidth = width - 26;
                    int boxHeight = rowHeight - 1;
                    int iconX = left;
                    int iconY = top + row * rowHeight;
                    int iconHeight = rowHeight - 1;
                    // Row visibility is tested in screen space by removing the scroll shift; with
                    // top 40, height 100, rowHeight 25 and scrollOffset 50, row 0 lands at -10 and
                    // is skipped, row 1 lands at 15 and is drawn, and row 7 lands at 165 and is
                    // skipped.
                    if (rowY - scrollOffset <= top + height && rowY - scrollOffset >= top - rowHeight) {
                        ctx.setColor(((row != selectedIndex) ? 15196114 : 16383818));
                        ctx.fillRect(textX, rowY, textWidth, boxHeight);
                        ctx.setColor(((row != selectedIndex) ? 9993045 : 9541120));
                        ctx.fillRect(iconX, iconY, 24, iconHeight);
                        Item item = items[row];
                        // Step values from 5 upward are row index plus a small offset, so the
                        // printed value shows which row failed.
                        buttonCount = row + 5;
                        if (item != null) {
                            String bonusSuffix = "";
                            if (item.bonuses != null) {
                                // The loop does not stop at the first match, so the last bonus
                                // with type id 72 sets the suffix; a value of 3 gives " [+3]".
                                for (int b = 0; b < item.bonuses.length; b++) {
                                    if (item.bonuses[b].type.id == 72) {
                                        bonusSuffix = (new StringBuffer(" [+")).append(item.bonuses[b].value).append("]").toString();
                                    }
                                }

                            }
                            // The highlight font is used only for flagged items in list mode 2,
                            // categories 0 to 3, when this panel is not the other menu.
                            if (item.highlightFlag != 0 && listMode == 2 && categoryIndex <= 3 && !equals(Game.otherMenu)) {
                                BitmapFont.highlightFont.drawString(ctx, (new StringBuffer(String.valueOf(item.template.name))).append(bonusSuffix).toString(), textX + 5, rowY + 1, 0);
                            } else {
                                BitmapFont.nameFont.drawString(ctx, (new StringBuffer(String.valueOf(item.template.name))).append(bonusSuffix).toString(), textX + 5, rowY + 1, 0);
                            }
                            String statText = "";
                            if (item.bonuses != null && item.bonuses.length > 0) {
                                // Only the first bonus feeds the second text line, and bonuses
                                // with type id 102 or 107 leave it empty.
                                if (item.bonuses[0] != null && item.bonuses[0].type.id != 102 && item.bonuses[0].type.id != 107) {
                                    statText = (new StringBuffer(String.valueOf(statText))).append(item.bonuses[0].getText()).toString();
                                }
                                BitmapFont valueFont = BitmapFont.statFont;
                                // A negative condition switches to the penalty font, except for
                                // template category 5.
                                if (item.condition < 0 && item.template.category != 5) {
                                    valueFont = BitmapFont.penaltyFont;
                                }
                                if (listMode == 2 && item.bonuses.length > 1 && item.tradeState != -1) {
                                    statText = (new StringBuffer(String.valueOf(statText))).toString();
                                }
                                // Outside list mode 2 the stat line always draws; inside it, only
                                // items with tradeState 1 or lower show it, leaving room for the
                                // trade tag and price.
                                if (listMode != 2 || listMode == 2 && item.tradeState <= 1) {
                                    valueFont.drawString(ctx, statText, textX + 5, rowY + 11, 0);
                                }
                            }
                            if (item.price > 0) {
                                // Price text is right-aligned 15 px from the row's right edge,
                                // with its icon centred 7 px from that edge.
                                Cleaner.drawIcon(ctx, item.priceIcon, (textX + textWidth) - 7, rowY + 9, 0, 3);
                                BitmapFont.priceFont.drawString(ctx, CoinText.format(item.price), (textX + textWidth) - 15, rowY + 1, 1);
                            }
                            if (item.coinPrice != 0 || item.gemPrice != 0) {
                                // Full-format coin and gem prices appear only outside list mode 2
                                // and only for items with ownerId 0; both use the same position,
                                // so when both prices are positive the gem draws over the coin.
                                if (listMode != 2 && item.ownerId == 0L) {
                                    if (item.coinPrice > 0) {
                                        ctx.drawImage(coinIcon, (textX + textWidth) - 7, rowY + 7, 3);
                                        BitmapFont.coinFont.drawString(ctx, CoinText.format(item.coinPrice), (textX + textWidth) - 15, rowY + 1, 1);
                                    }
                                    if (item.gemPrice > 0) {
                                        ctx.drawImage(gemIcon, (textX + textWidth) - 7, rowY + 7, 3);
                                        BitmapFont.highlightFont.drawString(ctx, CoinText.format(item.gemPrice), (textX + textWidth) - 15, rowY + 1, 1);
                                    }
                                }
                                // In list mode 2 the same prices use the short format, for
                                // categories 0 to 3 and only when this panel is not the other
                                // menu.
                                if (listMode == 2 && categoryIndex <= 3 && !equals(Game.otherMenu)) {
                                    if (item.coinPrice > 0) {
                                        ctx.drawImage(coinIcon, (textX + textWidth) - 7, rowY + 7, 3);
                                        BitmapFont.coinFont.drawString(ctx, CoinText.formatShort(item.coinPrice), (textX + textWidth) - 15, rowY + 1, 1);
                                    }
                                    if (item.gemPrice > 0) {
                                        ctx.drawImage(gemIcon, (textX + textWidth) - 7, rowY + 7, 3);
                                        BitmapFont.highlightFont.drawString(ctx, CoinText.formatShort(item.gemPrice), (textX + textWidth) - 15, rowY + 1, 1);
                                    }
                                }
                            }
                            // With a stack count above 1 the icon shifts 8 px left so the "x"
                            // count label at iconX + 9 fits beside it.
                            Cleaner.drawIcon(ctx, item.template.icon, (iconX + 12) - (item.count <= 1 ? 0 : 8), iconY + iconHeight / 2, 0, 3);
                            if (item.count > 1) {
                                BitmapFont.countFont.drawString(ctx, (new StringBuffer("x")).append(item.count).toString(), (iconX + 24) - 15, iconY + 6, 0);
                            }
                            // New items blink on frames where frameCount % 10 is 6 to 9, four
                            // frames in every ten.
                            if (item.isNew && Game.frameCount % 10 > 5) {
                                ctx.drawImage(alertIcon, iconX + 12, rowY + 19, 3);
                            }
                        }
                        if (listMode == 2) {
                            buttonCount = row + 6;
                            // Trade tags are shown only in the other menu's panel or for category
                            // 4; tradeState 1 draws the offer tag and 2 the accept tag.
                            if (equals(Game.otherMenu) || categoryIndex == 4) {
                                buttonCount = row + 7;
                                if (item != null && item.tradeState != 0) {
                                    if (item.tradeState == 1) {
                                        BitmapFont.tagFont.drawString(ctx, Strings.offerTag, (textX + textWidth) - 5, rowY + 1, 1);
                                        // A price of -1 means that currency is not set, so the
                                        // coin price wins and the gem price shows only when the
                                        // coin price is -1.
                                        if (item.coinPrice != -1) {
                                            ctx.drawImage(coinIcon, (textX + textWidth) - 7, rowY + 19, 3);
                                            BitmapFont.coinFont.drawString(ctx, CoinText.formatShort(item.coinPrice), (textX + textWidth) - 15, rowY + 13, 1);
                                        } else if (item.gemPrice != -1) {
                                            ctx.drawImage(tradeGemIcon, (textX + textWidth) - 7, rowY + 17, 3);
                                            BitmapFont.gemFont.drawString(ctx, CoinText.formatShort(item.gemPrice), (textX + textWidth) - 15, rowY + 11, 1);
                                        }
                                    } else if (item.tradeState == 2) {
                                        BitmapFont.priceFont.drawString(ctx, Strings.acceptTag, (textX + textWidth) - 5, rowY + 1, 1);
                                        if (item.coinPrice != -1) {
                                            ctx.drawImage(coinIcon, (textX + textWidth) - 7, rowY + 17, 3);
                                            BitmapFont.coinFont.drawString(ctx, CoinText.formatShort(item.coinPrice), (textX + textWidth) - 15, rowY + 11, 1);
                                        } else if (item.gemPrice != -1) {
                                            ctx.drawImage(tradeGemIcon, (textX + textWidth) - 7, rowY + 17, 3);
                                            BitmapFont.gemFont.drawString(ctx, CoinText.formatShort(item.gemPrice), (textX + textWidth) - 15, rowY + 11, 1);
                                        }
                                    }
                                }
                            }
                        }
                        // Each row resets the step to 7 once it is done, visible or not.
                        buttonCount = 7;
                    }
                }

                buttonCount = 8;
                drawScrollArrows(ctx);
                buttonCount = 9;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            System.out.println((new StringBuffer("tt >>:")).append(buttonCount).toString());
        }
    }

    /**
     * Draws optionLabels as rounded boxes with centred text, using the same row layout and
     * visibility test as the item list.
     */
    private void drawStrings(Action ctx) {
        ctx.setClip(left, top, width, height);
        ctx.translate(0, -scrollOffset);
        for (int row = 0; row < optionLabels.length; row++) {
            int boxX = left;
            int rowY = top + row * rowHeight;
            int boxWidth = width - 1;
            int boxHeight = rowHeight - 1;
            if (rowY - scrollOffset <= top + height && rowY - scrollOffset >= top - rowHeight) {
                ctx.setColor(((row != selectedIndex) ? 15196114 : 16383818));
                ctx.fillRoundRect(boxX, rowY, boxWidth, boxHeight);
                BitmapFont.menuFont.drawString(ctx, optionLabels[row], left + width / 2, rowY + 6, 2);
            }
        }

        drawScrollArrows(ctx);
    }

    /**
     * Draws storage rows: every storage item first, then every save record, so a row at or past
     * items.length reads records[row - items.length]; with 3 items, row 4 shows record 1.
     */
    private void drawInventory(Action ctx) {
        ctx.setColor(0xff0000);
        ctx.setClip(left, top, width, height);
        ctx.translate(0, -scrollOffset);
        Item items[] = GameState.getStorage().items;
        SaveRecord records[] = GameState.getStorage().records;
        for (int row = 0; row < items.length + records.length; row++) {
            boolean isItem = row < items.length;
            int itemIndex = row;
            int recordIndex = row - items.length;
            // Storage rows use a 34 px icon box and start text 36 px in, wider than the 24 px box
            // of the category list.
            int textX = left + 36;
            int rowY = top + row * rowHeight;
            int textWidth = (width - 36) - 0;
            int boxHeight = rowHeight - 1;
            int iconX = left;
            int iconY = top + row * rowHeight;
            int iconHeight = rowHeight - 1;
            if (rowY - scrollOffset <= top + height && rowY - scrollOffset >= top - rowHeight) {
                Item item = null;
                if (isItem) {
                    item = items[itemIndex];
                }
                // Record rows use their own unselected colour pair, while selected rows use one
                // highlight colour for both kinds.
                ctx.setColor(((row != selectedIndex) ? (!isItem ? 15723751 : 15196114) : 16383818));
                ctx.fillRect(textX, rowY, textWidth, boxHeight);
                ctx.setColor(((row != selectedIndex) ? (!isItem ? 11837316 : 9993045) : 9541120));
                if (item != null) {
                    // Flags 34, 35 and 36 are checked in that order, so an item with several of
                    // them takes the colour of the first one found.
                    if (item.hasFlag(34)) {
                        ctx.setColor(((row != selectedIndex) ? normalColors[0] : selectedColors[0]));
                    } else if (item.hasFlag(35)) {
                        ctx.setColor(((row != selectedIndex) ? normalColors[1] : selectedColors[1]));
                    } else if (item.hasFlag(36)) {
                        ctx.setColor(((row != selectedIndex) ? normalColors[2] : selectedColors[2]));
                    }
                }
                ctx.fillRect(iconX, iconY, 34, iconHeight);
                // Marked items get a second overlay on the icon box, but only while the active
                // menu is in screen mode 12.
                if (item != null && item.marked && Game.activeMenu.screenMode == 12) {
                    ctx.setColor(((row != selectedIndex) ? 6047789 : 7040779));
                    ctx.fillRect(iconX, iconY, 34, iconHeight);
                }
                if (item != null) {
                    String bonusSuffix = "";
                    if (item.bonuses != null) {
                        for (int b = 0; b < item.bonuses.length; b++) {
                            if (item.bonuses[b].type.id == 72) {
                                bonusSuffix = (new StringBuffer(" [+")).append(item.bonuses[b].value).append("]").toString();
                            }
                        }

                    }
                    BitmapFont.nameFont.drawString(ctx, (new StringBuffer(String.valueOf(item.template.name))).append(bonusSuffix).toString(), textX + 5, rowY + 1, 0);
                    String statText = "";
                    if (item.bonuses != null) {
                        if (item.bonuses.length > 0 && item.bonuses[0] != null && item.bonuses[0].type.id != 102 && item.bonuses[0].type.id != 107) {
                            statText = (new StringBuffer(String.valueOf(statText))).append(item.bonuses[0].getText()).toString();
                        }
                        BitmapFont valueFont = BitmapFont.statFont;
                        if (item.condition < 0 && item.template.category != 5) {
                            valueFont = BitmapFont.penaltyFont;
                        }
                        if (item.bonuses.length > 1) {
                            // Only the second bonus is appended
                            for (int b = 1; b < 2; b++)
                            if (item.bonuses[b] != null && item.bonuses[b].type.id != 102 && item.bonuses[b].type.id != 107) {
                                // The two bonus texts are joined with a comma on the second line,
                                // for example first and second bonus text give "A,B".
                                statText = (new StringBuffer(String.valueOf(statText))).append(",").append(item.bonuses[b].getText()).toString();
                            }

                        }
                        valueFont.drawString(ctx, statText, textX + 5, rowY + 11, 0);
                    }

                    Cleaner.drawIcon(ctx, item.template.icon, (iconX + 17) - (item.count <= 1 ? 0 : 8), iconY + iconHeight / 2, 0, 3);
                    if (item.count > 1) {
                        BitmapFont.countFont.drawString(ctx, (new StringBuffer("x")).append(item.count).toString(), (iconX + 34) - 15, iconY + 6, 0);
                    }
                } else if (!isItem) {
                    SaveRecord record = records[recordIndex];
                    ctx.drawImage(Assets.slotImage, iconX + 17, iconY + iconHeight / 2, 3);
                    // A record with an entry shows its name and quantity with the entry icon over
                    // the slot image; without one it shows its label beside frame 0 of sprite 98.
                    if (record.entry != null) {
                        BitmapFont.statFont.drawString(ctx, record.entry.name, textX + 5, rowY + 1, 0);
                        BitmapFont.nameFont.drawString(ctx, (new StringBuffer(String.valueOf(Strings.quantityLabel))).append(": ").append(record.amount).toString(), textX + 5, rowY + 11, 0);
                        Cleaner.drawIcon(ctx, record.entry.icon, iconX + 17, iconY + iconHeight / 2, 0, 3);
                    } else {
                        BitmapFont.nameFont.drawString(ctx, record.label, textX + 5, rowY + 5, 0);
                        Cleaner.drawIcon(ctx, Assets.sprites[98].frames[0].image, iconX + 17, iconY + iconHeight / 2, 0, 3);
                    }
                }
            }
        }

        drawScrollArrows(ctx);
    }

    // Undoes the list translation, then draws the up and down arrows
    private void drawScrollArrows(Action ctx) {
        ctx.translate(-ctx.getTranslateX(), -ctx.getTranslateY());
        // The up arrow needs scrollOffset above 24 and at least one item, unless this is the
        // active menu in list mode 2 with more than one page in the category.
        if (scrollOffset > 24 && itemCount > 0 || equals(Game.activeMenu) && listMode == 2 && pageCounts[categoryIndex] > 1) {
            // Both arrows use the same 9 by 6 region of the arrow sprite; only the transform
            // argument differs, 1 at the top and 0 at the bottom, 12 px in from the right edge.
            ctx.drawRegion(Arrows.sprite, 0, 0, 9, 6, 1, (left + width) - 12, top + 3, 0);
        }
        // The down arrow shows while more content lies below, that is while scrollOffset is less
        // than maxScroll, with the same paging override as the up arrow.
        if (scrollOffset < maxScroll && itemCount > 0 || equals(Game.activeMenu) && listMode == 2 && pageCounts[categoryIndex] > 1) {
            ctx.drawRegion(Arrows.sprite, 0, 0, 9, 6, 0, (left + width) - 12, (top + height) - 8, 0);
        }
    }

    /**
     * Draws mainMenuLabels as rounded, centred buttons, and adds a blinking alert to the messages
     * label row.
     */
    private void drawMainMenu(Action ctx) {
        ctx.setClip(left, top, width, height);
        ctx.translate(0, -scrollOffset);
        for (int row = 0; row < mainMenuLabels.length; row++) {
            int boxX = left;
            int rowY = top + row * rowHeight;
            int boxWidth = width - 1;
            int boxHeight = rowHeight - 1;
            if (rowY - scrollOffset <= top + height && rowY - scrollOffset >= top - rowHeight) {
                ctx.setColor(((row != selectedIndex) ? 15196114 : 16383818));
                ctx.fillRoundRect(boxX, rowY, boxWidth, boxHeight);
                BitmapFont.menuFont.drawString(ctx, mainMenuLabels[row], left + width / 2, rowY + 6, 2);
                if (mainMenuLabels[row].equals(Strings.messagesLabel)) {
                    // The scan skips enabled entries and stops at the first disabled one, so one
                    // alert is drawn however many entries are disabled, blinking on frames where
                    // frameCount % 20 is 11 to 19.
                    for (int entryIndex = 0; entryIndex < allItems.size(); entryIndex++) {
                        if (((MenuEntry) allItems.elementAt(entryIndex)).enabled) {
                            continue;
                        }
                        if (Game.frameCount % 20 > 10) {
                            ctx.drawImage(alertIcon, boxX + 10, rowY + 10, 3);
                        }
                        break;
                    }

                }
            }
        }

        drawScrollArrows(ctx);
    }

    private void drawHints(Action ctx) {
        ctx.setClip(left, top, width, height);
        ctx.translate(0, -scrollOffset);
        for (int row = 0; row < menuHints.length; row++) {
            // Hint lines use a fixed 15 px pitch, while the top margin of the visibility test
            // still uses rowHeight.
            int rowY = top + row * 15;
            if (rowY - scrollOffset > top + height || rowY - scrollOffset < top - rowHeight) {
                continue;
            }
            BitmapFont.menuFont.drawString(ctx, menuHints[row], left + 5, rowY + 6, 0);
        }

        drawScrollArrows(ctx);
    }

    /**
     * Draws every MenuEntry title in allItems as a centred button, with a blinking alert on each
     * disabled entry on the same frames as the main menu's messages alert.
     */
    private void drawEntryList(Action ctx) {
        ctx.setClip(left, top, width, height);
        ctx.translate(0, -scrollOffset);
        for (int row = 0; row < allItems.size(); row++) {
            MenuEntry entry = (MenuEntry) allItems.elementAt(row);
            int boxX = left;
            int rowY = top + row * rowHeight;
            int boxWidth = width - 1;
            int boxHeight = rowHeight - 1;
            if (rowY - scrollOffset <= top + height && rowY - scrollOffset >= top - rowHeight) {
                ctx.setColor(((row != selectedIndex) ? 15196114 : 16383818));
                ctx.fillRoundRect(boxX, rowY, boxWidth, boxHeight);
                BitmapFont.menuFont.drawString(ctx, entry.title, left + width / 2, rowY + 6, 2);
                if (!entry.enabled && Game.frameCount % 20 > 10) {
                    ctx.drawImage(alertIcon, boxX + 10, rowY + 10, 3);
                }
            }
        }

        drawScrollArrows(ctx);
    }
}
