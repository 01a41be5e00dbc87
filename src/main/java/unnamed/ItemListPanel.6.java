/*
 * Paints one scrolling list panel, choosing among several row sources: the selected group's item
 * entries, the inventory items followed by its extra slots, plain text lines, menu labels, or the
 * adList entries. Each paint method clips to the panel rectangle, shifts the origin up by
 * scrollOffset2, and skips rows whose scrolled position lies outside the view. Each then calls
 * paintScrollArrows, which resets the translation before drawing the arrows. selectedRow,
 * rowHeight, scrollOffset2 and maxScroll are shared by every painter, and blinking markers are
 * timed from main.renderer.tickCount.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemListPanel implements AreaPanel, InputListener {
    public  int areaWidth;
    private int rowHeight;
    private int columnWidth;
    /**
     * scrollOffset2 is the vertical scroll, in pixels, that every painter applies through
     * translate and uses for row culling; negative or above maxScroll counts as overscroll in
     * paintItemRows.
     */
    public  int scrollOffset;
    public  int scrollOffset2;
    /**
     * maxScroll is the largest normal scroll: the down arrow shows while scrollOffset2 is below
     * it, and paintItemRows shows overscroll messages past it.
     */
    private int maxScroll;
    public  int dragOffset;
    public  int altAmount;
    private static Image iconImage2;
    public  int menuState;
    public  int selectedIndex;
    private String[][] rows;
    public static String[] menuLabels2;
    public  int[] itemCounts;
    public  int rowCount;
    private static int[][] cellColors;
    private UnitStats parentScreen;
    private int viewMode;
    public  int panelX;
    public  int panelY;
    public  int panelWidth;
    public  int viewHeight;
    /**
     * selectedRow is the row index drawn in the yellow highlight colours (0xf9ff4a body, 0x919600
     * strip) by every painter.
     */
    public  int selectedRow;
    private String[] descLines;
    /**
     * paintStep records how far paintItemRows got, so the catch block can print where an exception
     * happened.
     */
    private int paintStep;
    /**
     * normalColors and selectedColors are read at indexes 0 to 2, matching item flags 34, 35 and
     * 36 in paintInventory.
     */
    private static int[] normalColors;
    private static int[] selectedColors;
    public static Image arrowIcon;
    public static Image diamondImage;
    public static Image bronzeIcon;
    private int contentRows;
    private int padding;
    private int cachedFlags;
    public static ItemList adList;
    private static String[] adLines;

    /**
     * Draws the item entries of the player's selected group at selectedIndex, or entries[4] in
     * view mode 2 for index 4 or menu state 17. Any exception is caught and printed together with
     * paintStep.
     */
    private void paintItemRows(GameGraphics graphics) {
        try {
            paintStep = 0;
            // When menuState is 1, the last row of rows is selected, no command is pending and
            // viewMode is not 2, the whole panel is drawn by drawInventoryGrid instead.
            if(menuState == 1 && selectedIndex == rows.length - 1 && main.renderer.pendingCommand == null &&
                    viewMode != 2) {
                drawInventoryGrid(graphics);
                return;
            }
            paintStep = 1;
            graphics.setColor(0xff0000);
            graphics.setClip(panelX , panelY, panelWidth, viewHeight);
            // Overscroll feedback, shown only for the active panel in mode 2 while a touch is
            // held. With maxScroll 100: scrollOffset2 -60 draws the tooltip near the top, -20
            // draws msgTooLow, 160 draws the tooltip near the bottom, and 120 draws msgTooHigh.
            if(viewMode == 2 && this.equals(main.renderer.activePanel)) {
                if(selectedIndex <= 3 && main.renderer.touchHeld)
                    if(scrollOffset2 < -50) {
                        main.renderer.drawTooltip(panelX + panelWidth / 2 , panelY + 30, graphics);
                    } else if(scrollOffset2 < 0) {
                        FontSet.center.drawText(graphics, Strings.msgTooLow, panelX + panelWidth / 2 , panelY + 15, 0x02);
                    } else if(maxScroll >= 0) if(scrollOffset2 > maxScroll + 50) {
                        main.renderer.drawTooltip(panelX + panelWidth / 2 , panelY + viewHeight - 30, graphics);
                    } else if(scrollOffset2 > maxScroll) {
                        FontSet.center.drawText(graphics, Strings.msgTooHigh, panelX + panelWidth / 2 , panelY + viewHeight - 25, 0x02);
                    }
                paintStep = 2;
                // An empty entry array shows msgEmpty and returns before the translate, so no
                // scroll arrows are drawn; menu state 17 skips this test because it reads
                // entries[4] below.
                if(Player.getSelectedGroup().entries[selectedIndex].length == 0 && menuState != 17) {
                    FontSet.center.drawText(graphics, Strings.msgEmpty, panelX + panelWidth / 2 , panelY + viewHeight / 2 - 10, 0x02);
                    return;
                }
            }
            paintStep = 3;
            graphics.translate(0 , -scrollOffset2);
            Item aitem[] = Player.getSelectedGroup().entries[selectedIndex];
            if(viewMode == 2 && (selectedIndex == 4 || menuState == 17)) {
                aitem = Player.getSelectedGroup().entries[4];
                if(aitem.length == 0) {
                    FontSet.center.drawText(graphics, Strings.msgEmpty, panelX + panelWidth / 2 , panelY + viewHeight / 2 - 10, 0x02);
                    return;
                }
            }
            paintStep = 4;
            for(int i = 0; i < aitem.length; i++) {
                // Each row has a 26-pixel icon strip on the left. For example, with panelX 10 and
                // panelWidth 200, text starts at 41, the body spans 36 to 209 (width 174), and
                // goldX is 203.
                int itemPadding = 26;
                int textLeft = panelX + itemPadding + 5;
                int y = panelY + i * rowHeight;
                int itemWidth  = panelWidth - itemPadding;
                int itemHeight = rowHeight - 1;
                int x = panelX;
                int goldX = x + itemPadding + itemWidth - 7;
                // Culling in scrolled coordinates. With panelY 50, viewHeight 200, rowHeight 30
                // and no scroll, row 7 starts at y 260, which is past 250, so it is skipped.
                if(y - scrollOffset2 > panelY + viewHeight || y - scrollOffset2 < panelY - rowHeight) continue;
                graphics.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
                graphics.fillRect(x + itemPadding , y, itemWidth, itemHeight);
                graphics.setColor(i == selectedRow ? 0x919600 : 0x987b55);
                graphics.fillRect(x, y, itemPadding - 2, itemHeight);
                Item item = aitem[i];
                // i + 5 makes the logged step identify the row being painted when it fails.
                paintStep = i + 5;
                if(item != null) {
                    String s1 = "";
                    // A modifier with stat id 72 adds " [+value]" after the name; if several
                    // match, the last one wins.
                    if(item.modifiers != null)
                        for(int k1 = 0; k1 < item.modifiers.length; k1++)
                            if(item.modifiers[k1].stat.id == 72)
                                s1 = new StringBuffer(" [+").append(item.modifiers[k1].value).append("]").toString();
                    // The highlight font marks items with a nonzero tier, but only for group
                    // indexes 0 to 3 in mode 2 while this panel is not the pending command.
                    if(item.tier != 0 && viewMode == 2 && selectedIndex <= 3 && !this.equals(main.renderer.pendingCommand))
                        FontSet.highlight.drawText(graphics, new StringBuffer(String.valueOf(item.template.displayName)).append(s1).toString(), textLeft, y + 1, 0);
                    else FontSet.body.drawText(graphics, new StringBuffer(String.valueOf(item.template.displayName)).append(s1).toString(), textLeft, y + 1, 0);
                    String s = "";
                    if(item.modifiers != null && item.modifiers.length > 0) {
                        // Only the first modifier is described, and stat ids 102 and 107 are left
                        // out of the text.
                        if(item.modifiers[0] != null && item.modifiers[0].stat.id != 102 && item.modifiers[0].stat.id != 107)
                            s = new StringBuffer(String.valueOf(s)).append(item.modifiers[0].describe()).toString();
                        FontSet font = FontSet.normal;
                        // Items with a negative slot use the alt font, except those whose template
                        // category is 5.
                        if(item.slot < 0 && item.template.category != 5) font = FontSet.alt;
                        if(viewMode == 2 && item.modifiers.length > 1 && item.state != -1) {
                            s = new StringBuffer(String.valueOf(s)).toString();
                        }
                        // In mode 2 the modifier line is drawn only for item states 0 and 1 (or
                        // below), leaving room for the state labels drawn further down.
                        if(viewMode != 2 || viewMode == 2 && item.state <= 1)
                            font.drawText(graphics, s, textLeft, y + 11, 0);
                    }
                    // The gold value is drawn at the right edge, with the icon at goldX and the
                    // number 8 pixels to its left.
                    if(item.goldValue > 0) {
                        DrawUtil.drawIcon(graphics, item.goldIcon, goldX, y + 9, 0, 3);
                        FontSet.bold.drawText(graphics, Collision.formatShort(item.goldValue), goldX - 8, y + 1, 1);
                    }
                    if(item.valueA != 0 || item.valueB != 0) {
                        // Outside mode 2, values use short formatting and only when bonus is zero;
                        // in mode 2 for group indexes 0 to 3, values use full formatting instead.
                        if(viewMode != 2 && item.bonus == 0L) {
                            if(item.valueA > 0) {
                                graphics.drawImage(arrowIcon, goldX, y + 7, 3);
                                FontSet.small.drawText(graphics, Collision.formatShort(item.valueA), goldX - 8, y + 1, 1);
                            }
                            if(item.valueB > 0) {
                                graphics.drawImage(diamondImage, goldX, y + 7, 3);
                                FontSet.highlight.drawText(graphics, Collision.formatShort(item.valueB), goldX - 8, y + 1, 1);
                            }
                        }
                        if(viewMode == 2 && selectedIndex <= 3 && !this.equals(main.renderer.pendingCommand)) {
                            if(item.valueA > 0) {
                                graphics.drawImage(arrowIcon, goldX, y + 7, 3);
                                FontSet.small.drawText(graphics, Collision.formatFull(item.valueA), goldX - 8, y + 1, 1);
                            }
                            if(item.valueB > 0) {
                                graphics.drawImage(diamondImage, goldX, y + 7, 3);
                                FontSet.highlight.drawText(graphics, Collision.formatFull(item.valueB), goldX - 8, y + 1, 1);
                            }
                        }
                    }
                    // When count exceeds 1, the icon moves 8 pixels left so the "xN" count fits
                    // beside it.
                    DrawUtil.drawIcon(graphics, item.template.icon,
                            x + 12 - (item.count > 1 ? 8 : 0), y + itemHeight / 2, 0, 3);
                    if(item.count > 1)
                        FontSet.numbers.drawText(graphics, new StringBuffer("x").append(item.count).toString(), x + 24 - 15, y + 6, 0);
                    // Highlighted items blink, with the marker visible when tickCount % 10 is 6 to
                    // 9.
                    if(item.highlighted)
                        if(main.renderer.tickCount % 10 > 5)
                            graphics.drawImage(iconImage2, x + 12, y + 19, 3);
                }
                if(viewMode == 2) {
                    paintStep = i + 6;
                    // State labels appear when this panel is the pending command or entries[4] is
                    // shown. State 1 uses msgOne, state 2 uses msgTwo, and a valueA of -1 makes
                    // the line fall back to valueB with the bronze icon.
                    if(this.equals(main.renderer.pendingCommand) || selectedIndex == 4) {
                        paintStep = i + 7;
                        if(item != null && item.state != 0)
                            if(item.state == 1) {
                                FontSet.label.drawText(graphics, Strings.msgOne, goldX + 2, y + 1, 1);
                                if(item.valueA != -1) {
                                    graphics.drawImage(arrowIcon, goldX, y + 19, 3);
                                    FontSet.small.drawText(graphics, Collision.formatFull(item.valueA), goldX - 8, y + 13, 1);
                                } else if(item.valueB != -1) {
                                    graphics.drawImage(bronzeIcon, goldX, y + 17, 3);
                                    FontSet.red.drawText(graphics, Collision.formatFull(item.valueB), goldX - 8, y + 11, 1);
                                }
                            } else if(item.state == 2) {
                                FontSet.bold.drawText(graphics, Strings.msgTwo, goldX + 2, y + 1, 1);
                                if(item.valueA != -1) {
                                    graphics.drawImage(arrowIcon, goldX, y + 17, 3);
                                    FontSet.small.drawText(graphics, Collision.formatFull(item.valueA), goldX - 8, y + 11, 1);
                                } else if(item.valueB != -1) {
                                    graphics.drawImage(bronzeIcon, goldX, y + 17, 3);
                                    FontSet.red.drawText(graphics, Collision.formatFull(item.valueB), goldX - 8, y + 11, 1);
                                }
                            }
                    }
                }
                // Resets the step marker after each row, so a later failure is not reported
                // against this row.
                paintStep = 7;
            }
            paintStep = 8;
            paintScrollArrows(graphics);
            paintStep = 9;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(new StringBuffer("tt >>:").append(paintStep).toString());
        }
    }

    /**
     * Draws descLines as outlined rows with centred text, culled and scrolled the same way as the
     * item rows.
     */
    private void paintNameRows(GameGraphics graphics) {
        graphics.setClip(panelX, panelY, panelWidth, viewHeight);
        graphics.translate(0 , -scrollOffset2);
        for(int i = 0; i < descLines.length; i++) {
            int x = panelX;
            int y = panelY + i * rowHeight;
            int itemWidth  = panelWidth - 1;
            int itemHeight = rowHeight - 1;
            if(y - scrollOffset2 > panelY + viewHeight || y - scrollOffset2 < panelY - rowHeight)
                continue;
            graphics.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
            graphics.drawRect(x, y, itemWidth, itemHeight);
            FontSet.list.drawText(graphics, descLines[i], panelX + panelWidth / 2, y + 6, 0x02);
        }
        paintScrollArrows(graphics);
    }

    /**
     * Draws the inventory items first and then one row per extra slot, so there are itemp.length +
     * primaryInfo.length rows, each with a wider 36-pixel icon strip.
     */
    private void paintInventory(GameGraphics graphics) {
        graphics.setColor(0xff0000);
        graphics.setClip(panelX, panelY, panelWidth, viewHeight);
        graphics.translate(0 , -scrollOffset2);
        Item itemp[] = Player.getInventory().items;
        MethodRef primaryInfo[] = Player.getInventory().parentScreen;
        // Item rows come first, the remaining rows show the extra slots
        for(int i = 0; i < itemp.length + primaryInfo.length; i++) {
            boolean asItem = i < itemp.length;
            int itemIdx = i;
            int slotIdx = i - itemp.length;
            int itemPadding = 36, textLeft = panelX + itemPadding + 5;
            int y = panelY + i * rowHeight;
            int itemWidth  = panelWidth - itemPadding;
            int itemHeight = rowHeight - 1;
            int x = panelX;
            if(y - scrollOffset2 > panelY + viewHeight || y - scrollOffset2 < panelY - rowHeight)
                continue;
            Item item = asItem ? itemp[itemIdx] : null;
            // Slot rows use lighter body (0xefece7) and strip (0xb49f84) colours than item rows,
            // unless they are selected.
            graphics.setColor(i == selectedRow ? 0xf9ff4a : asItem ? 0xe7dfd2 : 0xefece7);
            graphics.fillRect(x + itemPadding , y, itemWidth, itemHeight);
            graphics.setColor(i == selectedRow ? 0x919600 : asItem ? 0x987b55 : 0xb49f84);
            if(item != null) {
                // Flags 34, 35 and 36 replace the strip colour with entries 0, 1 and 2 of
                // normalColors or selectedColors; the first flag found wins.
                if(item.hasFlag(34)) {
                    graphics.setColor(i == selectedRow ? selectedColors[0] : normalColors[0]);
                } else if(item.hasFlag(35)) {
                    graphics.setColor(i == selectedRow ? selectedColors[1] : normalColors[1]);
                } else if(item.hasFlag(36)) {
                    graphics.setColor(i == selectedRow ? selectedColors[2] : normalColors[2]);
                }
            }
            graphics.fillRect(x , y, itemPadding - 2, itemHeight);
            // In menu state 12 of the active panel, flagged items get a darker strip painted over
            // the coloured one.
            if(item != null && item.flagged && main.renderer.activePanel.menuState == 12) {
                graphics.setColor(i == selectedRow ? 0x6b6f0b : 0x5c482d);
                graphics.fillRect(x , y, itemPadding - 2, itemHeight);
            }
            if(item != null) {
                String s1 = "";
                if(item.modifiers != null)
                    for(int k1 = 0; k1 < item.modifiers.length; k1++)
                        if(item.modifiers[k1].stat.id == 72)
                            s1 = new StringBuffer(" [+").append(item.modifiers[k1].value).append("]").toString();
                FontSet.body.drawText(graphics, new StringBuffer(String.valueOf(item.template.displayName)).append(s1).toString(), textLeft, y + 1, 0);
                String s = "";
                if(item.modifiers != null) {
                    if(item.modifiers.length > 0 && item.modifiers[0] != null && item.modifiers[0].stat.id != 102 && item.modifiers[0].stat.id != 107)
                        s = new StringBuffer(String.valueOf(s)).append(item.modifiers[0].describe()).toString();
                    FontSet font = FontSet.normal;
                    if(item.slot < 0 && item.template.category != 5) font = FontSet.alt;
                    // The loop runs only for k = 1, so at most the second modifier is appended
                    // after a comma, again leaving out stat ids 102 and 107.
                    if(item.modifiers.length > 1)
                        for(int k = 1; k < 2; k++)
                            if(item.modifiers[k] != null && item.modifiers[k].stat.id != 102 && item.modifiers[k].stat.id != 107)
                                s = new StringBuffer(String.valueOf(s)).append(",").append(item.modifiers[k].describe()).toString();
                    font.drawText(graphics, s, textLeft, y + 11, 0);
                }
                DrawUtil.drawIcon(graphics, item.template.icon,
                    x + 17 - (item.count > 1 ? 8 : 0), y + itemHeight / 2, 0, 3);
                if(item.count > 1)
                    FontSet.numbers.drawText(graphics, new StringBuffer("x").append(item.count).toString(), x + 34 - 15, y + 6, 0);
            } else if(!asItem) {
                // Slot rows are indexed after the items. For example, with 5 items, row 6 shows
                // primaryInfo[1].
                MethodRef absstats = primaryInfo[slotIdx];
                graphics.drawImage(BattleField.emptySlotImage, x + 17, y + itemHeight / 2, 3);
                // A slot with a target shows its label, the owner tag and the target icon;
                // otherwise the fallback text and the first frame icon of slotTable[98] are shown.
                if(absstats.target != null) {
                    FontSet.normal.drawText(graphics, absstats.target.label, textLeft, y + 1, 0);
                    FontSet.body.drawText(graphics, new StringBuffer(String.valueOf(Strings.labelOwner)).append(": ").append(absstats.tag).toString(), textLeft, y + 11, 0);
                    DrawUtil.drawIcon(graphics, absstats.target.icon, x + 17, y + itemHeight / 2, 0, 3);
                } else {
                    FontSet.body.drawText(graphics, absstats.fallback, textLeft, y + 5, 0);
                    DrawUtil.drawIcon(graphics, BattleField.slotTable[98].frames[0].icon, x + 17, y + itemHeight / 2, 0, 3);
                }
            }
        }
        paintScrollArrows(graphics);
    }

    private void paintScrollArrows(GameGraphics graphics) {
        // Subtracting the current translation returns the origin to the screen, so the arrows stay
        // fixed while the rows scroll.
        graphics.translate(-graphics.getTranslateX() , -graphics.getTranslateY());
        // The up arrow needs more than 24 pixels of scroll and a positive rowCount. The active
        // panel in mode 2 forces both arrows when itemCounts[selectedIndex] exceeds 1.
        if((scrollOffset2 > 24 && rowCount > 0) || (this.equals(main.renderer.activePanel) && viewMode == 2 && itemCounts[selectedIndex] > 1))
            graphics.drawRegion(Sprites.scrollArrows, 0, 0, 9, 6, 1, panelX + panelWidth - 12, panelY + 3, 0);
        // The same 9x6 sprite region is drawn with transform 0 at the bottom and transform 1 at
        // the top.
        if((scrollOffset2 < maxScroll && rowCount > 0) || (this.equals(main.renderer.activePanel) && viewMode == 2 && itemCounts[selectedIndex] > 1))
            graphics.drawRegion(Sprites.scrollArrows, 0, 0, 9, 6, 0, panelX + panelWidth - 12, panelY + viewHeight - 8, 0);
    }
    /**
     * Draws menuLabels2 as outlined rows. The row labelled labelMore blinks a marker while any
     * adList entry is unread.
     */
    private void paintMenuRows(GameGraphics graphics) {
        graphics.setClip(panelX, panelY, panelWidth, viewHeight);
        graphics.translate(0 , -scrollOffset2);
        for(int i = 0; i < menuLabels2.length; i++) {
            int x = panelX;
            int y = panelY + i * rowHeight;
            int itemWidth  = panelWidth - 1;
            int itemHeight = rowHeight - 1;
            if(y - scrollOffset2 > panelY + viewHeight || y - scrollOffset2 < panelY - rowHeight)
                continue;
            graphics.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
            graphics.drawRect(x, y, itemWidth, itemHeight);
            FontSet.list.drawText(graphics, menuLabels2[i], panelX + panelWidth / 2, y + 6, 0x02);
            if(menuLabels2[i].equals(Strings.labelMore))
                for(int k = 0; k < adList.size(); k++)
                    if(!((AdEntry)adList.elementAt(k)).read) {
                        if(main.renderer.tickCount % 20 > 10)
                            graphics.drawImage(iconImage2, x + 10, y + 10, 3);
                        // Stops at the first unread entry, so the marker is drawn at most once per
                        // row.
                        break;
                    }
        }
        paintScrollArrows(graphics);
    }

    /**
     * adLines are spaced a fixed 15 pixels apart, while the culling margin still uses rowHeight.
     */
    private void paintLabelRows(GameGraphics graphics) {
        graphics.setClip(panelX, panelY, panelWidth, viewHeight);
        graphics.translate(0 , -scrollOffset2);
        for(int i = 0; i < adLines.length; i++) {
            int y;
            if((y = panelY + i * 15) - scrollOffset2 > panelY + viewHeight || y - scrollOffset2 < panelY - rowHeight)
                continue;
            FontSet.list.drawText(graphics, adLines[i], panelX + 5, y + 6, 0);
        }
        paintScrollArrows(graphics);
    }

    /**
     * Draws each adList entry's text centred in an outlined row; unread entries blink a marker
     * when tickCount % 20 is 11 to 19.
     */
    private void paintEntryRows(GameGraphics graphics) {
        graphics.setClip(panelX, panelY, panelWidth, viewHeight);
        graphics.translate(0 , -scrollOffset2);
        for(int i = 0; i < adList.size(); i++) {
            AdEntry adentry = (AdEntry)adList.elementAt(i);
            int x = panelX;
            int y = panelY + i * rowHeight;
            int itemWidth  = panelWidth - 1;
            int itemHeight = rowHeight - 1;
            if(y - scrollOffset2 > panelY + viewHeight || y - scrollOffset2 < panelY - rowHeight)
                continue;
            graphics.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
            graphics.drawRect(x, y, itemWidth, itemHeight);
            FontSet.list.drawText(graphics, adentry.text, panelX + panelWidth / 2, y + 6, 0x02);
            if(!adentry.read && main.renderer.tickCount % 20 > 10)
                graphics.drawImage(iconImage2, x + 10, y + 10, 3);
        }
        paintScrollArrows(graphics);
    }
}
