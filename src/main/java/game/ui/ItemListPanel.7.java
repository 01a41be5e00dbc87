/*
 * Paints scrollable lists of rows inside the panel rectangle given by originX, originY, width and
 * height. The rows can be game items, the player's items followed by message headers, plain button
 * labels, menu labels, header text, or the TextEntry rows of adList. Every painter shares the same
 * scroll and selection state: scrollOffset, maxScroll, rowHeight and the highlighted row
 * selectedIndex2. Most painters clip to the panel and translate by -scrollOffset so rows can be
 * placed at content coordinates, then skip rows outside the visible band. They finish by calling
 * paintScrollArrows, which resets the translation before drawing the arrows. paintItems can hand
 * the whole job to paintInventory, and it logs its progress in drawStep so a caught exception
 * reports where painting stopped.
 */
package game.ui;

import javax.microedition.lcdui.Image;
import game.ui.main.GameCanvas;

public final class ItemListPanel implements Renderable, Clickable {

    private int rowHeight;            // Height of one list row in pixels
    private int rowWidth;
    public int scrollTarget;
    public int scrollOffset;          // Current scroll offset in pixels
    private int maxScroll;            // Largest scroll offset
    public int touchX;
    public int touchY;
    /**
     * Blinking marker drawn beside highlighted items in paintItems, and beside entries that are
     * not enabled in paintMenu and paintRowList.
     */
    private static Image blinkIcon;
    /**
     * Chooses painting variants: 1 with the last category hands off to paintInventory, 17 forces
     * the list at entries[4], and paintEquipment tests GameCanvas.panel.menuType for 12.
     */
    public int menuType;
    /**
     * Category index used for GameState entries and for counts, so it must be a valid index into
     * both.
     */
    public int selectedIndex;
    /**
     * Only its length is read here, to tell when selectedIndex is on the last category.
     */
    private String[][] categories;
    /**
     * Labels that paintMenu draws, one per row.
     */
    public static String[] menuLabels2;
    /**
     * Per-category counts; in layout mode 2, a value above 1 for the current category forces both
     * scroll arrows on.
     */
    public int[] counts;
    /**
     * The scroll arrows driven by scrollOffset only appear while this is above zero.
     */
    public int itemCount;
    private static int[][] indexTable;
    private Ability itemSource;
    private int layoutMode;           // Painting mode; 2 is the layout mode
    public int originX;               // Panel X on screen
    public int originY;               // Panel Y on screen
    public int width;                 // Panel width in pixels
    public int height;                // Panel height in pixels
    public int selectedIndex2;        // Currently highlighted row
    private String[] buttonLabels;    // Labels drawn by paintNames
    private int drawStep;             // Tracks drawing steps for exception logging
    /**
     * Icon-column colours for unhighlighted equipment rows, picked by item flags 34, 35 and 36 in
     * that order; indexes 0 to 2 are read.
     */
    private static int[] idleColors;
    /**
     * Counterpart of idleColors, used for the highlighted row.
     */
    private static int[] activeColors;
    public static Image arrowImage;
    public static Image diamondImage;
    public static Image bronzeIcon;
    private int entryCount;
    private int anchorX2;
    private int adIndex;
    /**
     * Holds TextEntry elements; paintMenu and paintRowList cast each element to TextEntry.
     */
    public static ItemList adList;
    /**
     * Header strings drawn by paintHeaders at a fixed 15 px spacing.
     */
    private static String[] emptyLabels;

    // ========== PAINTING: ITEM LISTS ==========

    private void paintItems(DrawContext g) {
        // Any exception during painting is caught here, its stack trace printed, and the last
        // drawStep value printed. drawStep values 0 to 4 mark phases before the row loop, row+5 to
        // row+7 mark work inside a row, and 7 to 9 mark the end.
        try {
            drawStep = 0;

            // Inventory hand-off: menuType 1, the last category (for example selectedIndex 4 with
            // five categories), no active panel and a layout mode other than 2 means
            // paintInventory draws instead, and nothing below runs.
            if (menuType == 1 && selectedIndex == categories.length - 1 && GameCanvas.activePanel == null
                    && layoutMode != 2) {
                paintInventory(g);
                return;
            }

            drawStep = 1;
            g.setColor(0xff0000);
            g.setClip(originX, originY, width, height);//clip

            // Overscroll hints appear only when this panel is GameCanvas.panel in layout mode 2.
            // They are drawn before the translate, so they sit at fixed screen positions.
            if (layoutMode == 2 && equals(GameCanvas.panel)) {
                // For categories 0 to 3 with hints on, the hint depends on scrollOffset. Below -50
                // it draws the scroll hint near the top, and from -50 up to 0 it draws the above
                // text. Past maxScroll+50 it draws the hint near the bottom, and between maxScroll
                // and maxScroll+50 it draws the below text. With maxScroll 120, an offset of 150
                // shows text and 171 shows the hint.
                if (selectedIndex <= 3 && GameCanvas.showHints) {
                    if (scrollOffset < -50) {
                        GameCanvas.drawScrollHint(originX + width / 2, originY + 30, g);
                    } else if (scrollOffset < 0) {
                        FontRenderer.fontCenter.drawString(g, Strings.scrolledAboveHint, originX + width / 2, originY + 15, 2);
                    } else if (maxScroll >= 0) {
                        if (scrollOffset > maxScroll + 50) {
                            GameCanvas.drawScrollHint(originX + width / 2, originY + height - 30, g);
                        } else if (scrollOffset > maxScroll) {
                            FontRenderer.fontCenter.drawString(g, Strings.scrolledBelowHint, originX + width / 2, originY + height - 25, 2);
                        }
                    }
                }

                drawStep = 2;
                // An empty category in layout mode 2 shows the centred empty text and stops.
                // menuType 17 is excluded because it reads entries[4] further down and checks that
                // list itself.
                if (GameState.getState().entries[selectedIndex].length == 0 && menuType != 17) {
                    FontRenderer.fontCenter.drawString(g, Strings.emptyListText, originX + width / 2, originY + height / 2 - 10, 2);
                    return;
                }
            }

            drawStep = 3;
            // After this translate, rows use content coordinates (originY + row*rowHeight). The
            // visibility tests subtract scrollOffset to get back to screen positions.
            g.translate(0, -scrollOffset);

            ActiveItem[] items = GameState.getState().entries[selectedIndex];
            // In layout mode 2, category 4 or menuType 17 reads entries[4]. For menuType 17 this
            // replaces the selected category's list, so the emptiness check is repeated here.
            if (layoutMode == 2 && (selectedIndex == 4 || menuType == 17)) {
                items = GameState.getState().entries[4];
                if (items.length == 0) {
                    FontRenderer.fontCenter.drawString(g, Strings.emptyListText, originX
                            + width / 2, originY + height / 2 - 10, 2);
                    return;
                }
            }

            drawStep = 4;
            int length = items.length;

            for (int row = 0; row < length; row++) {
                // Row geometry: a 24 px icon column (30-6) at originX, then a text box from
                // originX+26 that is width-26 wide. Both are one pixel shorter than rowHeight,
                // leaving a gap line between rows.
                int textX = originX + 30 - 4;
                int rowY = originY + row * rowHeight;
                int textWidth = width - 30 + 4;
                int textHeight = rowHeight - 1;
                int iconX = originX;
                int iconY = originY + row * rowHeight;
                int iconHeight = rowHeight - 1;
                // A row is drawn only if its screen top lies between originY-rowHeight and
                // originY+height, so partly visible rows are drawn and clipped. For example, with
                // originY 40, rowHeight 26 and scrollOffset 60, row 1 lands at screen 6, below the
                // lower bound of 14, and is skipped. Row 2 lands at 32 and is drawn.
                if (rowY - scrollOffset <= originY + height && rowY - scrollOffset >= originY - rowHeight) {
                    g.setColor(row == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2);
                    g.fillRect(textX, rowY, textWidth, textHeight);
                    g.setColor(row == selectedIndex2 ? 0x919600 : 0x987b55);
                    g.fillRect(iconX, iconY, 30 - 6, iconHeight);
                    ActiveItem item = items[row];
                    drawStep = row + 5;
                    if (item != null) {
                        // Each effect of kind 72 adds a " [+value]" suffix to the name; when
                        // several match, the last one wins.
                        String levelSuffix = "";
                        if (item.effects != null) {
                            for (int effectIndex = 0; effectIndex < item.effects.length; effectIndex++) {
                                if (item.effects[effectIndex].kind.id == 72) {
                                    levelSuffix = new StringBuffer(" [+").append(item.effects[effectIndex].value).append("]").toString();
                                }
                            }
                        }
                        // Locked items in categories 0 to 3 of layout mode 2 use the highlight
                        // font, unless this panel is the active one.
                        if (item.locked != 0 && layoutMode == 2 && selectedIndex <= 3 && !equals(GameCanvas.activePanel)) {
                            FontRenderer.fontHighlight.drawString(g, new StringBuffer(String.valueOf(item.def.name)).
                                    append(levelSuffix).toString(), textX + 5, rowY + 1, 0);
                        } else {
                            FontRenderer.fontItem.drawString(g, new StringBuffer(String.valueOf(item.def.name)).append(levelSuffix).toString(), textX + 5, rowY + 1, 0);
                        }
                        String label = "";
                        // The second line describes only the first effect, left empty when that
                        // effect is of kind 102 or 107. The text is dimmed when slot is negative,
                        // except for definition type 5.
                        if (item.effects != null && item.effects.length > 0) {
                            if (item.effects[0] != null && item.effects[0].kind.id != 102 && item.effects[0].kind.id != 107) {
                                label = new StringBuffer(String.valueOf(label)).append(item.effects[0].describe()).toString();
                            }
                            FontRenderer font = FontRenderer.fontNormal;
                            if (item.slot < 0 && item.def.type != 5) {
                                font = FontRenderer.fontDim;
                            }
                            if (layoutMode == 2 && item.effects.length > 1 && item.state != -1) {
                                label = new StringBuffer(String.valueOf(label)).toString();
                            }
                            // Outside layout mode 2 the second line is always drawn; in layout
                            // mode 2 only while state is 1 or lower.
                            if (layoutMode != 2 || layoutMode == 2 && item.state <= 1) {
                                font.drawString(g, label, textX + 5, rowY + 11, 0);
                            }
                        }
                        // Gold is shown at the right edge with the item's own icon, in compact
                        // number format.
                        if (item.gold > 0) {
                            ImageDrawer.draw(g, item.icon, textX + textWidth - 7, rowY + 9, 0, 3);
                            FontRenderer.fontLabel.drawString(g, Formatter.formatCompact(item.gold), textX + textWidth - 15, rowY + 1, 1);
                        }
                        // Silver and gems have two display paths. Outside layout mode 2, with no
                        // expiry, they use compact formatting. In layout mode 2 for categories 0
                        // to 3 when this is not the active panel, they use full formatting.
                        if (item.silver != 0 || item.gems != 0) {
                            if (layoutMode != 2 && item.expiry == 0L) {
                                if (item.silver > 0) {
                                    g.drawImage(arrowImage, textX + textWidth - 7, rowY + 7, 3);
                                    FontRenderer.fontNumber.drawString(g, Formatter.formatCompact(item.silver), textX + textWidth - 15, rowY + 1, 1);
                                }
                                if (item.gems > 0) {
                                    g.drawImage(diamondImage, textX + textWidth - 7, rowY + 7, 3);
                                    FontRenderer.fontHighlight.drawString(g, Formatter.formatCompact(item.gems), textX + textWidth - 15, rowY + 1, 1);
                                }
                            }

                            if (layoutMode == 2 && selectedIndex <= 3 && !equals(GameCanvas.activePanel)) {
                                if (item.silver > 0) {
                                    g.drawImage(arrowImage, textX + textWidth - 7, rowY + 7, 3);
                                    FontRenderer.fontNumber.drawString(g, Formatter.formatFull(item.silver), textX + textWidth - 15, rowY + 1, 1);
                                }
                                if (item.gems > 0) {
                                    g.drawImage(diamondImage, textX + textWidth - 7, rowY + 7, 3);
                                    FontRenderer.fontHighlight.drawString(g, Formatter.formatFull(item.gems), textX + textWidth - 15, rowY + 1, 1);
                                }
                            }
                        }
                        // With a quantity above 1, the icon shifts 8 px left so the "xN" count at
                        // iconX+9 has room.
                        ImageDrawer.draw(g, item.def.icon, iconX + 12 - (item.quantity > 1 ? 8 : 0), iconY + iconHeight / 2, 0, 3);
                        if (item.quantity > 1) {
                            FontRenderer.fontCount.drawString(g, new StringBuffer("x").append(item.quantity).toString(), iconX + 24 - 15, iconY + 6, 0);
                        }
                        // For non-negative ticks, tick % 10 > 5 holds for 6 to 9, so the marker
                        // shows 4 ticks out of every 10.
                        if (item.highlighted && GameCanvas.tick % 10 > 5) {
                            g.drawImage(blinkIcon, iconX + 12, rowY + 19, 3);
                        }
                    }

                    // State labels apply in layout mode 2 when this is the active panel or
                    // category 4. State 1 shows the active label and state 2 the finished label.
                    // Each then shows silver with the arrow image or, failing that, gems with the
                    // bronze icon; -1 marks a missing value.
                    if (layoutMode == 2) {
                        drawStep = row + 6;
                        if (equals(GameCanvas.activePanel) || selectedIndex == 4) {
                            drawStep = row + 7;
                            if (item != null && item.state != 0) {
                                if (item.state == 1) {
                                    FontRenderer.fontAction.drawString(g, Strings.activeStateLabel, textX + textWidth - 5, rowY + 1, 1);
                                    if (item.silver != -1) {
                                        g.drawImage(arrowImage, textX + textWidth - 7, rowY + 19, 3);
                                        FontRenderer.fontNumber.drawString(g, Formatter.formatFull(item.silver), textX + textWidth - 15, rowY + 13, 1);
                                    } else if (item.gems != -1) {
                                        g.drawImage(bronzeIcon, textX + textWidth - 7, rowY + 17, 3);
                                        FontRenderer.fontAlt.drawString(g, Formatter.formatFull(item.gems), textX + textWidth - 15, rowY + 11, 1);
                                    }
                                } else if (item.state == 2) {
                                    FontRenderer.fontLabel.drawString(g, Strings.finishedStateLabel, textX + textWidth - 5, rowY + 1, 1);
                                    if (item.silver != -1) {
                                        g.drawImage(arrowImage, textX + textWidth - 7, rowY + 17, 3);
                                        FontRenderer.fontNumber.drawString(g, Formatter.formatFull(item.silver), textX + textWidth - 15, rowY + 11, 1);
                                    } else if (item.gems != -1) {
                                        g.drawImage(bronzeIcon, textX + textWidth - 7, rowY + 17, 3);
                                        FontRenderer.fontAlt.drawString(g, Formatter.formatFull(item.gems), textX + textWidth - 15, rowY + 11, 1);
                                    }
                                }
                            }
                        }
                    }
                    drawStep = 7;
                }
            }
            drawStep = 8;
            // Arrows are drawn last; paintScrollArrows undoes the translate first.
            paintScrollArrows(g);
            drawStep = 9;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("tt >>:" + drawStep);
        }
    }

    // ========== PAINTING: BUTTON/MENU LISTS ==========
    // Simple vertical lists of text rows.

    /** Draw a vertical list of buttons with label text. */
    private void paintNames(DrawContext g) {
        // Same clip, translate and visibility rules as paintItems, but rows are outlined rather
        // than filled, with the label centred horizontally.
        g.setClip(originX, originY, width, height);
        g.translate(0, -scrollOffset);//translate

        String[] aButton = buttonLabels;
        int aCount = aButton.length;
        for (int i = 0; i < aCount; i++) {
            int boxX = originX;
            int boxY = originY + i * rowHeight;
            int boxWidth = width - 1;
            int boxHeight = rowHeight - 1;
            if (boxY - scrollOffset > originY + height || boxY - scrollOffset < originY - rowHeight) {
                continue;
            }
            g.setColor(i == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2);
            g.drawRect(boxX, boxY, boxWidth, boxHeight);
            FontRenderer.fontMenu.drawString(g, aButton[i], originX + width / 2, boxY + 6, 2);
        }

        paintScrollArrows(g);
    }

    /** Draw the player's items followed by the header rows. */
    private void paintEquipment(DrawContext g) {
        g.setColor(0xff0000);
        g.setClip(originX, originY, width, height);//clip
        g.translate(0, -scrollOffset);//translate

        // Rows run through the items first, then the headers. With 3 items and 2 headers, rows 0
        // to 2 use item indexes 0 to 2, and rows 3 and 4 use header indexes 0 and 1.
        ActiveItem[] playerItems = GameState.getPlayer().items;
        MessageHeader[] playerHeaders = GameState.getPlayer().headers;
        int index = 0;

        for (int row = 0; row < playerItems.length + playerHeaders.length; row++) {
            boolean isItem = false;
            if (row < playerItems.length) {
                isItem = true;
                index = row;
            } else {
                index = row - playerItems.length;
            }
            // The icon column here is 34 px wide; text starts at originX+36 and is width-36 wide.
            int textX = originX + 30 + 6;
            int rowY = originY + row * rowHeight;
            int textWidth = width - 30 - 6;
            int textHeight = rowHeight - 1;
            int iconX = originX;
            int iconY = originY + row * rowHeight;
            int iconHeight = rowHeight - 1;
            if (rowY - scrollOffset <= originY + height && rowY - scrollOffset >= originY - rowHeight) {
                ActiveItem itemData = null;
                if (isItem) {
                    itemData = playerItems[index];
                }
                // Header rows get a paler fill than item rows; the highlighted row is yellow
                // either way.
                g.setColor(row == selectedIndex2 ? 0xf9ff4a : isItem ? 0xe7dfd2 : 0xefece7);
                g.fillRect(textX, rowY, textWidth, textHeight);
                g.setColor(row == selectedIndex2 ? 0x919600 : isItem ? 0x987b55 : 0xb49f84);
                if (itemData != null) {
                    // Flags 34, 35 and 36 are tested in that order; the first one set picks the
                    // icon-column colour from the tables.
                    if (itemData.hasFlag(34)) {
                        g.setColor(row == selectedIndex2 ? activeColors[0] : idleColors[0]);
                    } else if (itemData.hasFlag(35)) {
                        g.setColor(row == selectedIndex2 ? activeColors[1] : idleColors[1]);
                    } else if (itemData.hasFlag(36)) {
                        g.setColor(row == selectedIndex2 ? activeColors[2] : idleColors[2]);
                    }
                }
                g.fillRect(iconX, iconY, 34, iconHeight);
                // When GameCanvas.panel has menuType 12, flagged items get a darker icon-column
                // fill over any flag colour.
                if (itemData != null && itemData.flagged && GameCanvas.panel.menuType == 12) {
                    g.setColor(row == selectedIndex2 ? 0x6b6f0b : 0x5c482d);
                    g.fillRect(iconX, iconY, 34, iconHeight);
                }
                if (itemData != null) {
                    String levelSuffix = "";
                    if (itemData.effects != null) {
                        for (int effectIndex = 0; effectIndex < itemData.effects.length; effectIndex++) {
                            if (itemData.effects[effectIndex] != null && itemData.effects[effectIndex].kind.id == 72) {
                                levelSuffix = new StringBuffer(" [+").append(itemData.effects[effectIndex].value).append("]").toString();
                            }
                        }
                    }
                    FontRenderer.fontItem.drawString(g, new StringBuffer(String.valueOf(itemData.def.name)).append(levelSuffix).toString(), textX + 5, rowY + 1, 0);
                    String label = "";
                    // The label joins the first effect's description with the second's, separated
                    // by a comma; effects of kind 102 or 107 are left out. The inner loop only
                    // ever visits index 1.
                    if (itemData.effects != null) {
                        if (itemData.effects.length > 0) {
                            if (itemData.effects[0] != null && itemData.effects[0].kind.id != 102 && itemData.effects[0].kind.id != 107) {
                                label = new StringBuffer(String.valueOf(label)).append(itemData.effects[0].describe()).toString();
                            }
                        }
                        FontRenderer font = FontRenderer.fontNormal;
                        if (itemData.slot < 0 && itemData.def.type != 5) {
                            font = FontRenderer.fontDim;
                        }
                        if (itemData.effects.length > 1) {
                            for (int effectIndex = 1; effectIndex < 2; effectIndex++) {
                                if (itemData.effects[effectIndex] != null && itemData.effects[effectIndex].kind.id != 102 && itemData.effects[effectIndex].kind.id != 107) {
                                    label = new StringBuffer(String.valueOf(label)).append(",").append(itemData.effects[effectIndex].describe()).toString();
                                }
                            }
                        }
                        // Drawn whenever effects is non-null, so an empty effects array still
                        // draws an empty line.
                        font.drawString(g, label, textX + 5, rowY + 11, 0);
                    }
                    ImageDrawer.draw(g, itemData.def.icon, iconX + 17 - (itemData.quantity > 1 ? 8 : 0), iconY + iconHeight / 2, 0, 3);
                    if (itemData.quantity > 1) {
                        FontRenderer.fontCount.drawString(g, new StringBuffer("x").append(itemData.quantity).toString(), iconX + 34 - 15, iconY + 6, 0);
                    }
                } else if (!isItem) {
                    MessageHeader data = playerHeaders[index];
                    g.drawImage(MenuScreen.placeholderImage, iconX + 17, iconY + iconHeight / 2, 3);
                    if (data.owner != null) {
                        FontRenderer.fontNormal.drawString(g, data.owner.name, textX + 5, rowY + 1, 0);
                        FontRenderer.fontItem.drawString(g, new StringBuffer(String.valueOf(Strings.countLabel)).append(": ").append(data.count).toString(), textX + 5, rowY + 11, 0);
                        ImageDrawer.draw(g, data.owner.icon, iconX + 17, iconY + iconHeight / 2, 0, 3);
                    } else {
                        String label = data.label;
                        FontRenderer.fontItem.drawString(g, label, textX + 5, rowY + 5, 0);
                        ImageDrawer.draw(g, MenuScreen.menuGroups[98].items[0].icon, iconX + 17, iconY + iconHeight / 2, 0, 3);
                    }
                }
            }
        }

        paintScrollArrows(g);
    }

    /** Draw up/down scroll arrows at panel edges when content overflows. */
    private void paintScrollArrows(DrawContext g) {
        // Cancels whatever translation is in effect, so the arrows sit at fixed panel corners
        // whatever the scroll position. The clip set by the caller stays in force.
        g.translate(-g.getTranslateX(), -g.getTranslateY());//translate
        // The up arrow shows once scrolled past 24 px, and the down arrow while scrollOffset is
        // below maxScroll, both only when itemCount is positive. Because && binds before ||,
        // either arrow is also forced on for GameCanvas.panel in layout mode 2 when
        // counts[selectedIndex] exceeds 1.
        if (scrollOffset > 24 && itemCount > 0 || equals(GameCanvas.panel)
                && layoutMode == 2 && counts[selectedIndex] > 1) {
            g.drawRegion(Sprites.arrowUp, 0, 0, 9, 6, 1, originX + width - 12, originY + 3, 0);
        }
        if (scrollOffset < maxScroll && itemCount > 0 || equals(GameCanvas.panel)
                && layoutMode == 2 && counts[selectedIndex] > 1) {
            // The arrow art points down, so it is drawn as is here; above, transform 1
            // (Sprite.TRANS_MIRROR_ROT180) flips it to point up.
            g.drawRegion(Sprites.arrowUp, 0, 0, 9, 6, 0, originX + width - 12, originY + height - 8, 0);
        }
    }

    /** Draw the menu labels; the notices entry blinks while adList holds an entry that is not enabled. */
    private void paintMenu(DrawContext g) {
        g.setClip(originX, originY, width, height);
        g.translate(0, -scrollOffset);

        String[] aButton = menuLabels2;
        int aCount = aButton.length;
        for (int i = 0; i < aCount; i++) {
            int boxX = originX;
            int boxY = originY + i * rowHeight;
            int boxWidth = width - 1;
            int boxHeight = rowHeight - 1;
            if (boxY - scrollOffset > originY + height || boxY - scrollOffset < originY - rowHeight) {
                continue;
            }
            g.setColor(i == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2);
            g.drawRect(boxX, boxY, boxWidth, boxHeight);
            FontRenderer.fontMenu.drawString(g, aButton[i], originX + width / 2, boxY + 6, 2);
            // The loop skips enabled entries and stops at the first entry that is not enabled,
            // drawing the marker on ticks 11 to 19 of every 20. The marker appears once at most,
            // and never when all entries are enabled or adList is empty.
            if (aButton[i].equals(Strings.noticesLabel)) {
                for (int entryIndex = 0; entryIndex < adList.size(); entryIndex++) {
                    if (((TextEntry) adList.elementAt(entryIndex)).enabled) {
                        continue;
                    }
                    if (GameCanvas.tick % 20 > 10) {
                        g.drawImage(blinkIcon, boxX + 10, boxY + 10, 3);
                    }
                    break;
                }

            }
        }

        paintScrollArrows(g);
    }

    /** Draw section headers with text. */
    private void paintHeaders(DrawContext g) {
        g.setClip(originX, originY, width, height);
        g.translate(0, -scrollOffset);

        String[] aButton = emptyLabels;
        int aCount = aButton.length;
        for (int i = 0; i < aCount; i++) {
            // Rows are spaced by a fixed 15 px instead of rowHeight, but the lower visibility
            // bound still uses rowHeight. Text is left-aligned, with no boxes or highlight.
            int rowY = originY + i * 15;
            if (rowY - scrollOffset > originY + height || rowY - scrollOffset < originY - rowHeight) {
                continue;
            }
            FontRenderer.fontMenu.drawString(g, aButton[i], originX + 5, rowY + 6, 0);
        }

        paintScrollArrows(g);
    }

    /** Draw the entries of adList, blinking an icon beside entries that are not enabled. */
    private void paintRowList(DrawContext g) {
        g.setClip(originX, originY, width, height);
        g.translate(0, -scrollOffset);

        // One row per adList entry, showing its name centred; the size is re-read on each pass of
        // the loop.
        for (int i = 0; i < adList.size(); i++) {
            TextEntry entry = (TextEntry) adList.elementAt(i);
            int boxX = originX;
            int boxY = originY + i * rowHeight;
            int boxWidth = width - 1;
            int boxHeight = rowHeight - 1;
            if (boxY - scrollOffset > originY + height || boxY - scrollOffset < originY - rowHeight) {
                continue;
            }
            g.setColor(i == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2);
            g.drawRect(boxX, boxY, boxWidth, boxHeight);
            FontRenderer.fontMenu.drawString(g, entry.name, originX + width / 2, boxY + 6, 2);
            // Entries that are not enabled blink on ticks 11 to 19 of every 20, the same pattern
            // as the notices row in paintMenu.
            if (!entry.enabled && GameCanvas.tick % 20 > 10) {
                g.drawImage(blinkIcon, boxX + 10, boxY + 10, 3);
            }
        }

        paintScrollArrows(g);
    }
}
