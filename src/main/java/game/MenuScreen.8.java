package game;

import game.main.Game;

// List and grid panels.
public final class MenuScreen implements ResultListener, Paintable {
    private int rowHeight;                // height of each row in pixels
    private int colWidth;                 // column width in pixels
    public int scrollOffset;
    public int anchorIndex;
    public EntryList combineItems = new EntryList("vItemCombine");
    public int rowCount2;
    private static int[][] colorTable;
    private Listener currentList;
    public ItemData[] cards;
    public EntryList activeMenu2;
    public EntryList entryList;
    public EntryList actions;
    public EntryList friendList;
    public EntryList dropList;
    public int originX;
    public int originY;
    public int panelWidth;
    public int panelHeight;
    public int selectedIndex2;
    private int columnWidth;
    public boolean emptyMode;
    public boolean editMode;
    public boolean buyMode2;
    private int actionMode;
    private String[][] activeMenus;
    private String headerText;
    public String inputText;
    public String[] emptyText;
    private static int[] normalTints;
    private static int[] selectedTints;
    private int chatMode;
    private boolean active;
    private boolean active2;

    // Draws item slots from dropList
    private void drawItemSlots(GameGraphics gfx) {
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        // Rows are laid out at unscrolled positions; this translate scrolls them.
        gfx.translate(0, -scrollOffset);
        gfx.setColor(0);

        if (rowCount2 == 0) {
            Fonts.normal.drawString(gfx, Strings.noItems, originX + panelWidth / 2,
                originY + panelHeight / 2 - Fonts.large.getHeight() / 2, 2);
            return;
        }

        // Rows read dropList directly by row index, so it must hold at least rowCount2 entries.
        for (int row = 0; row < rowCount2; row++) {
            int rowX = originX;
            int rowY = originY + row * rowHeight;
            // Row height minus one leaves a 1 px gap between rows.
            int rowH = rowHeight - 1;

            // Each row has a 24 px icon column on the left and the text slot after it.
            int slotX = originX + 24;
            int slotY = originY + row * rowHeight;
            int slotW = panelWidth - 24;
            int slotH = rowHeight - 1;

            // Draw slot background
            gfx.setColor(row == selectedIndex2 ? 0xF9FF4A : 0xE7DFD2);
            gfx.fillRect(slotX, slotY, slotW, slotH);

            // Draw icon background
            gfx.setColor(row == selectedIndex2 ? 0x919600 : 0x987B55);
            gfx.fillRect(rowX, rowY, 24, rowH);

            ChatLine chatLine = (ChatLine) dropList.elementAt(row);

            // Draw sprite icon
            Avatar avatar = Assets.avatars[chatLine.item.spriteIndex];
            // The sprite icon is skipped while loadState is 7; the row text is still drawn.
            if (ImageLoader.loadState != 7) {
                int frame = Player.frames[0][0][0];
                Cache.drawSprite(gfx, avatar.parts[frame].image,
                    rowX + avatar.parts[frame].offsetX,
                    rowY + 3 + avatar.parts[frame].offsetY, 0, 0);
            }

            // Clip set after translate is in translated coordinates, so adding scrollOffset keeps
            // the clip on the same screen area as the clip set at the top of the method. Without
            // it the clip would slide up by the scroll amount and cut off the lower rows.
            gfx.setClip(originX, originY + scrollOffset, panelWidth, panelHeight);

            if (chatLine.highlighted) {
                Fonts.gold.drawString(gfx, chatLine.item.name, slotX + 5, slotY, 0);
                Fonts.small.drawString(gfx, chatLine.text, slotX + 5, slotY + 11, 0);
            } else {
                Fonts.plain.drawString(gfx, chatLine.item.name, slotX + 5, slotY, 0);
                Fonts.plain.drawString(gfx, chatLine.text, slotX + 5, slotY + 11, 0);
            }
        }

        paintScrollArrows(gfx);
    }

    // Same slot layout as drawItemSlots, backed by friendList
    private void drawSecondarySlots(GameGraphics gfx) {
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        gfx.translate(0, -scrollOffset);
        gfx.setColor(0);

        if (rowCount2 == 0) {
            Fonts.normal.drawString(gfx, Strings.noEntries, originX + panelWidth / 2,
                originY + panelHeight / 2 - Fonts.large.getHeight() / 2, 2);
            return;
        }

        for (int row = 0; row < rowCount2; row++) {
            int rowX = originX;
            int rowY = originY + row * rowHeight;
            int rowH = rowHeight - 1;

            int slotX = originX + 24;
            int slotY = originY + row * rowHeight;
            int slotW = panelWidth - 24;
            int slotH = rowHeight - 1;

            gfx.setColor(row == selectedIndex2 ? 0xF9FF4A : 0xE7DFD2);
            gfx.fillRect(slotX, slotY, slotW, slotH);
            gfx.setColor(row == selectedIndex2 ? 0x919600 : 0x987B55);
            gfx.fillRect(rowX, rowY, 24, rowH);

            // friendList must hold at least rowCount2 entries.
            ChatLine chatLine = (ChatLine) friendList.elementAt(row);
            Avatar avatar = Assets.avatars[chatLine.item.spriteIndex];
            if (ImageLoader.loadState != 7) {
                int frame = Player.frames[0][0][0];
                Cache.drawSprite(gfx, avatar.parts[frame].image,
                    rowX + avatar.parts[frame].offsetX,
                    rowY + 3 + avatar.parts[frame].offsetY, 0, 0);
            }

            // Same as in drawItemSlots: adding scrollOffset cancels the earlier translate so the
            // clip stays on the panel's screen area.
            gfx.setClip(originX, originY + scrollOffset, panelWidth, panelHeight);
            if (chatLine.highlighted) {
                Fonts.gold.drawString(gfx, chatLine.item.name, slotX + 5, slotY, 0);
                Fonts.small.drawString(gfx, chatLine.text, slotX + 5, slotY + 11, 0);
            } else {
                Fonts.plain.drawString(gfx, chatLine.item.name, slotX + 5, slotY, 0);
                Fonts.plain.drawString(gfx, chatLine.text, slotX + 5, slotY + 11, 0);
            }
        }

        paintScrollArrows(gfx);
    }

    // Draws text entries from actions list
    private void drawTextRows(GameGraphics gfx) {
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        gfx.translate(0, -scrollOffset);

        for (int i = 0; i < actions.size(); i++) {
            int rowX = originX;
            int rowY = originY + i * rowHeight;
            int rowW = panelWidth - 1;
            int rowH = rowHeight - 1;

            // Same visibility test as drawGridTable: rows below the panel or more than one row
            // above it are skipped.
            if (rowY - scrollOffset > originY + panelHeight || rowY - scrollOffset < originY - rowHeight) {
                continue;
            }

            Button button = (Button) actions.elementAt(i);
            gfx.setColor(i == selectedIndex2 ? 0xF9FF4A : 0xE7DFD2);
            gfx.fillRect(rowX, rowY, rowW, rowH);

            // A button without subtext gets a single line, centered lower in the row. Otherwise
            // its two lines sit at +1 and +11.
            if (button.subtext.equals("")) {
                Fonts.medium.drawString(gfx, button.text, originX + panelWidth / 2, rowY + 6, 2);
            } else {
                Fonts.medium.drawString(gfx, button.text, originX + panelWidth / 2, rowY + 1, 2);
                Fonts.medium.drawString(gfx, button.subtext, originX + panelWidth / 2, rowY + 11, 2);
            }
        }

        paintScrollArrows(gfx);
    }

    // Draws grid table layout
    private void drawGridTable(GameGraphics gfx) {
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        // anchorIndex scrolls the grid sideways. The vertical scroll uses scrollOffset, as in the
        // other panels.
        gfx.translate(-anchorIndex, -scrollOffset);
        gfx.setColor(0);

        int totalGridW = colWidth * activeMenus.length;
        // Centers the header columns. For example, colWidth 40 with 3 menus gives 120, and with
        // panelWidth 176 the first column starts at originX + 28.
        int gridStartX = originX + panelWidth / 2 - totalGridW / 2;

        // Draw empty state
        if (rowCount2 == 2) {
            Fonts.normal.drawString(gfx, inputText,
                originX + panelWidth / 2, originY + 24 + panelHeight / 2 - Fonts.large.getHeight() / 2, 2);
            if (editMode && entryList.size() == 1) {
                // Help lines are 12 px apart and centered as one block. For 4 lines the block
                // starts 24 px above the center point.
                for (int i = 0; i < Strings.helpLines.length; i++) {
                    Fonts.medium.drawString(gfx, Strings.helpLines[i],
                        originX + panelWidth / 2,
                        originY + 24 + panelHeight / 2 - Strings.helpLines.length * 12 / 2 + i * 12, 2);
                }
            }
        }

        for (int row = 0; row < rowCount2; row++) {
            int rowX = originX;
            int rowY = originY + row * rowHeight;
            int rowH = rowHeight - 1;

            int slotX = originX + 24;
            int slotY = originY + row * rowHeight;
            int slotW = panelWidth - 24;
            int slotH = rowHeight - 1;

            // Skips rows entirely outside the visible band. With originY 40, rowHeight 25,
            // panelHeight 100 and scrollOffset 50, row 0 (screen y -10) is skipped, row 1 (screen
            // y 15) is drawn partly, and row 7 (screen y 165) is skipped.
            if (slotY - scrollOffset > originY + panelHeight || slotY - scrollOffset < originY - rowHeight) {
                continue;
            }

            if (row == 0) {
                for (int col = 0; col < activeMenus.length; col++) {
                    int colX = gridStartX + col * colWidth;
                    int colY = slotY;
                    int colW = colWidth - 1;
                    int colH = 23;

                    // columnWidth is compared with a column index here. That header cell is
                    // highlighted only while row 0 is the selected row.
                    gfx.setColor((col == columnWidth && row == selectedIndex2) ? 0xF9FF4A : 0xEFECE7);
                    gfx.fillRect(colX, colY, colW, colH);

                    for (int line = 0; line < activeMenus[col].length; line++) {
                        Fonts.plain.drawString(gfx, activeMenus[col][line],
                            gridStartX + col * colWidth + colWidth / 2,
                            originY + line * 11, 2);
                    }
                }
            } else if (row == 1) {
                gfx.setColor((row == selectedIndex2) ? 0xF9FF4A : 0xE7DFD2);
                gfx.fillRect(originX, slotY, panelWidth, slotH);
                if (headerText != null) {
                    Fonts.medium.drawString(gfx, headerText, originX + panelWidth / 2, slotY + 6, 2);
                }
            } else if (emptyMode) {
                if (cards == null || cards.length == 0) {
                    continue;
                }
                gfx.setColor((row == selectedIndex2) ? 0xF9FF4A : 0xE7DFD2);
                gfx.fillRect(slotX, slotY, slotW, slotH);
                gfx.setColor((row == selectedIndex2) ? 0x919600 : 0x987B55);
                gfx.fillRect(rowX, rowY, 24, rowH);

                // Card rows read cards[row - 2], matching the two fixed rows above.
                if (TileTypes.contains(cards[row - 2].id)) {
                    if (TileTypes.lookup((byte) cards[row - 2].id).icons != null) {
                        Cache.drawSprite(gfx, TileTypes.lookup((byte) cards[row - 2].id).icons[0],
                            rowX + 12, rowY + rowH / 2, Anchor.CENTER);
                    }
                } else {
                    // An id not yet known to TileTypes is registered here without icons, so later
                    // frames take the contains branch and skip the icon until icons are set.
                    TileTypes tileEntry = new TileTypes();
                    tileEntry.id = cards[row - 2].id;
                    if (!TileTypes.contains(tileEntry.id)) {
                        TileTypes.register(tileEntry);
                    }
                }

                Fonts.green.drawString(gfx, cards[row - 2].title, slotX + 5, slotY, 0);
                Fonts.small.drawString(gfx, cards[row - 2].subtitle, slotX + 5, slotY + 11, 0);
                // The count/max text is right-aligned against the slot's right edge.
                Fonts.normal.drawString(gfx, cards[row - 2].count + "/" + cards[row - 2].max,
                    slotX + slotW - 5, slotY, 1);
            } else if (buyMode2) {
                gfx.setColor((row == selectedIndex2) ? 0xF9FF4A : 0xE7DFD2);
                gfx.fillRect(slotX, slotY, slotW, slotH);
                gfx.setColor((row == selectedIndex2) ? 0x919600 : 0x987B55);
                gfx.fillRect(rowX, rowY, 24, rowH);

                // activeMenu2, when non-null, takes precedence over entryList as the source of the
                // data rows.
                Equipment equip = (activeMenu2 != null) ? (Equipment) activeMenu2.elementAt(row - 2) : (Equipment) entryList.elementAt(row - 2);
                Avatar avatar = Assets.avatars[equip.avatarIndex];
                int frame = Player.frames[0][0][0];

                Cache.drawSprite(gfx, avatar.parts[frame].image,
                    rowX + avatar.parts[frame].offsetX,
                    rowY + 3 + avatar.parts[frame].offsetY, 0, 0);

                Fonts font = Fonts.medium;
                // Kinds 0, 1 and 2 get red, gold and green; any other kind stays medium.
                if (equip.kind == 0) {
                    font = Fonts.red;
                } else if (equip.kind == 1) {
                    font = Fonts.gold;
                } else if (equip.kind == 2) {
                    font = Fonts.green;
                }

                font.drawString(gfx, equip.label, slotX + 5, slotY, 0);
                Fonts.small.drawString(gfx, Strings.quantityLabel + ": " + equip.name, slotX + 5, slotY + 11, 0);
                Cache.drawSprite(gfx, 7223, slotX + slotW - 7, slotY + 12, 0, 3);
                Fonts.normal.drawString(gfx, equip.value + "", slotX + slotW - 15, slotY + 6, 1);
            } else {
                // Rows fed by Listener.all are drawn only in edit mode and when that list is not
                // empty.
                if (!editMode || Listener.all.size() == 0) {
                    continue;
                }
                Listener listener = (Listener) Listener.all.elementAt(row - 2);
                // A row with options leaves its background unhighlighted. The selected option
                // button is highlighted instead, chosen by columnWidth.
                gfx.setColor((row == selectedIndex2 && listener.options == null) ? 0xF9FF4A : 0xE7DFD2);
                gfx.fillRect(rowX, rowY, slotW + 24, slotH);
                listener.draw(gfx, rowX, rowY);

                if (listener.options != null) {
                    // Option buttons are 40 px wide and right-aligned with a 2 px margin. With 2
                    // options and panelWidth 176 they start at originX + 94, centered at +114 and
                    // +154.
                    int optionStartX = originX + panelWidth - 2 - listener.options.length * 40;
                    for (int opt = 0; opt < listener.options.length; opt++) {
                        if (opt == columnWidth && row == selectedIndex2) {
                            gfx.drawImage(Assets.selectedSlotImage, optionStartX + opt * 40 + 20, slotY + slotH / 2, Anchor.CENTER);
                            Fonts.green.drawString(gfx, listener.options[opt], optionStartX + opt * 40 + 20, slotY + 6, 2);
                        } else {
                            gfx.drawImage(Assets.slotImage, optionStartX + opt * 40 + 20, slotY + slotH / 2, Anchor.CENTER);
                            Fonts.medium.drawString(gfx, listener.options[opt], optionStartX + opt * 40 + 20, slotY + 6, 2);
                        }
                    }
                }
            }
        }

        paintScrollArrows(gfx);
    }

    // Draws player rows with invite/action slots
    private void drawPlayerRows(GameGraphics gfx) {
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        gfx.translate(0, -scrollOffset);
        gfx.setColor(0);

        if (rowCount2 == 0) {
            Fonts.normal.drawString(gfx, Strings.noParty, originX + panelWidth / 2,
                originY + panelHeight / 2 - Fonts.large.getHeight() / 2, 2);
            return;
        }

        if (Player.getCurrent().playerList == null) {
            return;
        }

        // Rows index playerList directly, so nothing is drawn unless the array length matches
        // rowCount2.
        if (Player.getCurrent().playerList.length != rowCount2) {
            return;
        }

        for (int i = 0; i < rowCount2; i++) {
            int rowX = originX;
            int rowY = originY + i * rowHeight;
            int rowW = panelWidth;
            int rowH = rowHeight - 1;

            Member member = Player.getCurrent().playerList[i];
            // The row fill is highlighted only for members whose invited and joined flags agree.
            // Joined, uninvited members show the selection on their action button instead.
            boolean showSelected = i == selectedIndex2 && ((!member.invited && !member.joined) || (member.invited && member.joined));
            gfx.setColor(showSelected ? 0xF9FF4A : 0xE7DFD2);

            gfx.fillRect(rowX, rowY, rowW, rowH);

            if (member != null) {
                if (!member.joined) {
                    Fonts.large.drawString(gfx, member.name, rowX + 5, rowY, 0);
                    Fonts.bright.drawString(gfx, member.level + " " + Strings.unitLabel, rowX + rowW - 5, rowY, 1);
                    Fonts.dim.drawString(gfx, member.status, rowX + 5, rowY + 11, 0);
                } else if (member.joined && !member.invited) {
                    Fonts.large.drawString(gfx, member.name, rowX + 5, rowY, 0);
                    Fonts.small.drawString(gfx, Strings.ownedPrefix + member.level + " " + Strings.unitLabel, rowX + 5, rowY + 11, 0);

                    if (i == selectedIndex2) {
                        gfx.drawImage(Assets.selectedSlotImage, rowX + rowW - 20, rowY + rowH / 2, Anchor.CENTER);
                        Fonts.green.drawString(gfx, Strings.actionLabel, rowX + rowW - 20, rowY + 6, 2);
                    } else {
                        gfx.drawImage(Assets.slotImage, rowX + rowW - 20, rowY + rowH / 2, Anchor.CENTER);
                        Fonts.medium.drawString(gfx, Strings.actionLabel, rowX + rowW - 20, rowY + 6, 2);
                    }
                } else if (member.joined && member.invited) {
                    Fonts.bright.drawString(gfx, member.name, rowX + 5, rowY, 0);
                    Fonts.bright.drawString(gfx, member.status, rowX + 5, rowY + 11, 0);
                }
            }
        }

        paintScrollArrows(gfx);
    }

    // Draws combine item rows
    private void drawCombineRows(GameGraphics gfx) {
        gfx.setColor(0xff0000);
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        gfx.translate(0, -scrollOffset);

        if (combineItems.size() == 0) {
            if (emptyText != null) {
                // Empty-state lines are 14 px apart and centered as one block, shifted down 5 px.
                for (int i = 0; i < emptyText.length; i++) {
                    Fonts.medium.drawString(gfx, emptyText[i], originX + panelWidth / 2,
                        originY + panelHeight / 2 - emptyText.length * 14 / 2 + i * 14 + 5, 2);
                }
                return;
            }
            return;
        } else {
            // One extra row after the items holds the add button, at index combineItems.size(). An
            // empty list shows emptyText instead and no add row.
            for (int row = 0; row < combineItems.size() + 1; row++) {
                int rowX = originX + 36;
                int rowY = originY + row * rowHeight;
                int rowW = panelWidth - 36;
                int rowH = rowHeight - 1;

                int slotX = originX;
                int slotY = originY + row * rowHeight;
                int slotW = 34;
                int slotH = rowHeight - 1;

                if (rowY - scrollOffset > originY + panelHeight || rowY - scrollOffset < originY - rowHeight) {
                    continue;
                }

                if (row == combineItems.size()) {
                    if (combineItems.size() > 0) {
                        // The add row gets a filled highlight only while the game is not paused.
                        // The highlighted image also shows while paused if actionMode is 1.
                        if (!Game.paused && row == selectedIndex2) {
                            gfx.setColor(0xF9FF4A);
                            gfx.fillRect(slotX, rowY, panelWidth, rowH + 2);
                        }
                        if ((row == selectedIndex2 && actionMode == 1) || (!Game.paused && row == selectedIndex2)) {
                            gfx.drawImage(Assets.addSelectedImage, originX + panelWidth / 2, rowY + rowH / 2 + 1, Anchor.CENTER);
                            Fonts.green.drawString(gfx, Strings.addLabel, originX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
                        } else {
                            gfx.drawImage(Assets.addImage, originX + panelWidth / 2, rowY + rowH / 2 + 1, Anchor.CENTER);
                            Fonts.medium.drawString(gfx, Strings.addLabel, originX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
                        }
                    }
                } else {
                    gfx.setColor(row == selectedIndex2 ? 0xF9FF4A : 0xE7DFD2);
                    gfx.fillRect(rowX, rowY, rowW, rowH);
                    gfx.setColor(row == selectedIndex2 ? 0x919600 : 0x987B55);

                    InventoryItem item;
                    if ((item = (InventoryItem) combineItems.elementAt(row)) != null) {
                        // The first matching flag of 34, 35 or 36 picks tint 0, 1 or 2.
                        // normalTints and selectedTints must each hold at least three entries.
                        if (item.hasFlag(34)) {
                            gfx.setColor(row == selectedIndex2 ? selectedTints[0] : normalTints[0]);
                        } else if (item.hasFlag(35)) {
                            gfx.setColor(row == selectedIndex2 ? selectedTints[1] : normalTints[1]);
                        } else if (item.hasFlag(36)) {
                            gfx.setColor(row == selectedIndex2 ? selectedTints[2] : normalTints[2]);
                        }
                    }

                    gfx.fillRect(slotX, slotY, slotW, slotH);

                    if (item != null) {
                        String enchant = "";
                        if (item.abilities != null) {
                            for (int i = 0; i < item.abilities.length; i++) {
                                // The loop keeps going, so the last ability with stat 72 sets the
                                // suffix.
                                if (item.abilities[i] != null && item.abilities[i].stat.id == 72) {
                                    enchant = " [+" + item.abilities[i].value + "]";
                                }
                            }
                        }

                        Fonts.normal.drawString(gfx, item.template.name + enchant, rowX + 5, rowY + 1, 0);
                        String abilityStr = "";

                        if (item.abilities != null) {
                            // Abilities with stat 102 or 107 are left out of the description line.
                            if (item.abilities.length > 0 && item.abilities[0] != null && item.abilities[0].stat.id != 102 && item.abilities[0].stat.id != 107) {
                                abilityStr = abilityStr + item.abilities[0].describe();
                            }

                            Fonts font = Fonts.small;
                            // Negative bonus dims the ability line, except for template type 5.
                            if (item.bonus < 0 && item.template.type != 5) {
                                font = Fonts.dim;
                            }

                            if (item.abilities.length > 1) {
                                for (int i = 1; i < item.abilities.length; i++) {
                                    if (item.abilities[i] != null && item.abilities[i].stat.id != 102 && item.abilities[i].stat.id != 107) {
                                        abilityStr = abilityStr + "," + item.abilities[i].describe();
                                    }
                                }
                            }

                            font.drawString(gfx, abilityStr, rowX + 5, rowY + 11, 0);
                        }

                        // The icon moves 8 px left when a count label is drawn beside it.
                        Cache.drawSprite(gfx, item.template.icon, slotX + 17 - (item.count > 1 ? 8 : 0), slotY + slotH / 2, 0, 3);
                        if (item.count > 1) {
                            Fonts.tiny.drawString(gfx, "x" + item.count, slotX + 34 - 15, slotY + 6, 0);
                        }
                    }
                }
            }
        }

        paintScrollArrows(gfx);
    }

    // Draws backpack rows followed by equipped rows
    private void drawTradeRows(GameGraphics gfx) {
        gfx.setColor(0xff0000);
        gfx.setClip(originX, originY, panelWidth, panelHeight);
        gfx.translate(0, -scrollOffset);

        InventoryItem[] backpack = Player.getCurrent().backpack;
        InventoryItem[] equipped = Player.getCurrent().equipped;
        int totalItems = backpack.length + equipped.length;

        // Rows list the backpack first, then the equipped items. With a backpack of 10, row 12
        // shows equipped[2], and selectedIndex2 uses the same combined numbering.
        for (int i = 0; i < totalItems; i++) {
            boolean isBackpack = i < backpack.length;
            int realIndex = i;
            int equippedIndex = i - backpack.length;

            int rowX = originX + 36;
            int rowY = originY + i * rowHeight;
            int rowW = panelWidth - 36;
            int rowH = rowHeight - 1;

            int slotX = originX;
            int slotY = originY + i * rowHeight;
            int slotW = 34;
            int slotH = rowHeight - 1;

            if (rowY - scrollOffset > originY + panelHeight || rowY - scrollOffset < originY - rowHeight) {
                continue;
            }

            InventoryItem item = isBackpack ? backpack[realIndex] : equipped[equippedIndex];
            // Equipped rows use lighter unselected colors to set them apart from backpack rows.
            gfx.setColor((i == selectedIndex2) ? 0xF9FF4A : ((isBackpack) ? 0xE7DFD2 : 0xEFECE7));
            gfx.fillRect(rowX, rowY, rowW, rowH);

            gfx.setColor((i == selectedIndex2) ? 0x919600 : ((isBackpack) ? 0x987B55 : 0xB49F84));

            if (item != null) {
                if (item.hasFlag(34)) {
                    gfx.setColor(i == selectedIndex2 ? selectedTints[0] : normalTints[0]);
                } else if (item.hasFlag(35)) {
                    gfx.setColor(i == selectedIndex2 ? selectedTints[1] : normalTints[1]);
                } else if (item.hasFlag(36)) {
                    gfx.setColor(i == selectedIndex2 ? selectedTints[2] : normalTints[2]);
                }
            }

            gfx.fillRect(slotX, slotY, slotW, slotH);

            // In mode 12 this overlay is painted over the flag tint for special items.
            if (item != null && item.special && Game.state.mode == 12) {
                gfx.setColor((i == selectedIndex2) ? 0x6B6F0B : 0x5C482D);
                gfx.fillRect(slotX, slotY, slotW, slotH);
            }

            if (item != null) {
                String enchant = "";
                if (item.abilities != null) {
                    for (int k = 0; k < item.abilities.length; k++) {
                        if (item.abilities[k] != null && item.abilities[k].stat.id == 72) {
                            enchant = " [+" + item.abilities[k].value + "]";
                        }
                    }
                }

                Fonts.normal.drawString(gfx, item.template.name + enchant, rowX + 5, rowY + 1, 0);
                String abilityStr = "";

                if (item.abilities != null) {
                    if (item.abilities.length > 0 && item.abilities[0] != null && item.abilities[0].stat.id != 102 && item.abilities[0].stat.id != 107) {
                        abilityStr = abilityStr + item.abilities[0].describe();
                    }

                    Fonts font = Fonts.small;
                    if (item.bonus < 0 && item.template.type != 5) {
                        font = Fonts.dim;
                    }

                    if (item.abilities.length > 1) {
                        // Only abilities 0 and 1 are listed here, while drawCombineRows lists all
                        // of them.
                        for (int k = 1; k < 2; k++) {
                            if (item.abilities[k] != null && item.abilities[k].stat.id != 102 && item.abilities[k].stat.id != 107) {
                                abilityStr = abilityStr + "," + item.abilities[k].describe();
                            }
                        }
                    }

                    font.drawString(gfx, abilityStr, rowX + 5, rowY + 11, 0);
                }

                Cache.drawSprite(gfx, item.template.icon, slotX + 17, slotY + slotH / 2, 0, 3);

                if (item.count > 1) {
                    // The count is right-aligned at the slot's right edge and sits on its bottom
                    // edge.
                    Fonts.tiny.drawString(gfx, "x" + item.count, slotX + 34, slotY + slotH - Fonts.tiny.getHeight(), 1);
                }
            }
        }

        paintScrollArrows(gfx);
    }
}
