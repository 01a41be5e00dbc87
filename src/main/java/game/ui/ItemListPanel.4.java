/*
 * Scrollable list panel for a tabbed game menu. It paints item rows followed by a gold-balance row
 * and two action rows, and turns key presses and pointer drags into row selection, scrolling and
 * flings. Each setup method sets itemCount and rowHeight for the current tab, then derives
 * maxScroll and restores that tab's offset from savedScrolls. handleInput moves selectedIndex2 and
 * targetScroll, while scrollOffset is the offset actually applied when painting; pointer drags
 * move scrollOffset directly and may carry it past either end. updateSubmenu and
 * updatePointedAction work out the button strip for tab 3 of the five-label menu.
 */
package game.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import game.main.GameCanvas;

/**
 * Holds two selection indices. selectedIndex picks the tab and indexes the per-tab arrays
 * savedScrolls, itemStates, counts and currentCounts. selectedIndex2 is the row within the list,
 * where -1 means no row; that is the starting state in touch mode.
 */
public final class ItemListPanel implements ValueListener, Clickable {
    /**
     * Pixel height of one row: 24 for most lists and 30 for the detail and party lists. Row i
     * starts at originY + i * rowHeight before scrolling.
     */
    private int rowHeight;
    private int columnWidth2;
    /**
     * Scroll position the list is asked to reach; key navigation and drags keep it within
     * 0..maxScroll.
     */
    public int targetScroll;
    /**
     * Offset applied when painting. A drag can push it below 0 or above maxScroll, and the release
     * then sets targetScroll back to the nearer edge.
     */
    public int scrollOffset;
    /**
     * Largest scroll offset, itemCount * rowHeight - height. For example, 12 rows of 24 in a 200
     * px panel give 88; when the rows fit, most setup methods set it to 0.
     */
    private int maxScroll;
    /**
     * Scroll offset remembered for each tab, read back whenever that tab's list is rebuilt.
     */
    private int[] savedScrolls;
    private int dragOffset;
    public int dragStart;
    public PanelHost host;
    private int ownBalance;
    public int balance;
    /**
     * When set, item and balance rows are drawn in flat grey 0xd1c9bb with no selection highlight,
     * and the two action rows change their labels and buttons.
     */
    private boolean autoScroll;
    public boolean canRequest;
    private boolean locked;
    public Board currentBoard;
    public int menuType;
    public int selectedIndex;
    private String[][] categories;
    private int[] currentGroupTexts;
    public String[][] itemLabels;
    public static String[] menuLabels2;
    public int[] counts;
    public int[] currentCounts;
    public int itemCount;
    /**
     * Last selected row for each tab, written on every key move and read back by enter.
     */
    private int[] itemStates;
    private static int[][] gridTable;
    private Group focusedItem;
    private BoardInfo currentEntry;
    private Popup popup;
    public Group[] entries;
    public ItemList altList;
    public ItemList groupList;
    private ItemList chatList;
    public ItemList equipItems;
    public ItemList altList2;
    private int tabOffset;
    private int layoutMode;
    public int originX;
    public int originY;
    public int width;
    public int height;
    private int anchorX;
    private int anchorY;
    public int selectedIndex2;
    /**
     * Index of the submenu button under the pointer, -1 when none; each key move resets it to 0.
     */
    private int action;
    /**
     * Set by updateSubmenu when the selected row offers a button strip; key-up wrapping then lands
     * on -1 instead of the last row.
     */
    private boolean hasSubmenu;
    public boolean canBuy;
    public boolean chatOpen;
    public boolean enemyOpen;
    /**
     * Frames the pointer has stayed down since the press; past 5, a still pointer counts as a long
     * press.
     */
    private int inertiaFrames;
    /**
     * Pointer Y at the press. Once a row is picked it is set to -1000, which never matches a
     * pointer Y, so the same press cannot pick again.
     */
    private int lastTouchValue;
    // Recent pointer Y positions, newest first
    private int[] pageStates;
    /**
     * True from a press inside the panel until the matching release; drag handling runs only while
     * it is set.
     */
    private boolean confirmed;
    /**
     * Records whether a fling was running when the press began, so that press only stops the fling
     * and does not select a row.
     */
    private boolean wasFlinging;
    /**
     * Set to 10 after a tap and to 1 after a long-press release.
     */
    private int cooldown;
    /**
     * Fling speed set on release: 1000, -1000 or 0, with the sign opposite to the finger's motion.
     * A new press clears it.
     */
    private int flingVelocity;
    private boolean awaitingChoice;
    /**
     * Labels for the buttons of row 0 on the group screen, chosen by updateLayout from group
     * membership and mode.
     */
    private String[][] gridCells;
    private String headerText;
    public String chatText;
    private String[] rowLabels;
    /**
     * Icon-cell colours for items carrying flag 34, 35 or 36 (entries 0, 1 and 2). idleColors is
     * used for the selected row and activeColors for the others.
     */
    private static int[] activeColors;
    private static int[] idleColors;
    public static Image goldIcon;
    private int tickCount;
    private int delayCount;

    /**
     * Paints the visible rows, taking items from equipItems in inventory mode and altList2
     * otherwise. The three highest indices are fixed rows: itemCount-3 shows a gold balance, and
     * the last two show status labels and, in inventory mode, buttons. Every other row i draws
     * element i of the chosen list, so that list needs at least itemCount - 3 elements.
     */
    private void paintItemList(Canvas2 g, boolean inventoryMode) {
        g.setColor(0xff0000);
        // Clipping to the panel cuts off rows that are scrolled partly outside it.
        g.setClip(originX, originY, width, height);

        Vector displayList = inventoryMode ? equipItems : altList2;

        // Rows are laid out at unscrolled coordinates; shifting the origin up by scrollOffset
        // scrolls them all together.
        g.translate(0, -scrollOffset);
        for (int i = 0; i < itemCount; i++) {
            int rx = originX + 36;
            int ry = originY + i * rowHeight;
            int rw = width - 36;
            int rh = rowHeight - 1;
            int ax = originX;
            int ay = originY + i * rowHeight;
            int ah = rowHeight - 1;

            // Skip rows outside the visible area
            if (ry - scrollOffset > originY + height || ry - scrollOffset < originY - rowHeight) {
                continue;
            }

            // Outside inventory mode the last row paints nothing. Each fixed row ends with
            // continue, so no fixed row ever reads from displayList.
            if (i == itemCount - 1) {
                // Bottom action row
                if (inventoryMode) {
                    g.setColor(0xe7dfd2);
                    g.fillRect(ax, ry, width, rh);
                    // The right-hand button appears only when autoScroll and canRequest are both
                    // set. Every other case prints a centred label whose open or closed suffix
                    // follows canRequest.
                    if (autoScroll) {
                        if (canRequest) {
                            g.setColor(0xe7dfd2);
                            g.fillRect(ax, ry, width, rh);
                            if (i == selectedIndex2) {
                                g.drawImage(Assets.buttonSelected, originX + width - 5, ry + 2, Anchors.TOP_RIGHT);
                            } else {
                                g.drawImage(Assets.buttonNormal, originX + width - 5, ry + 2, Anchors.TOP_RIGHT);
                            }
                            if (i == selectedIndex2) {
                                FontRenderer.smallSelectedFont.drawString(g, Strings.lastRowButton, originX + width - 22, ry + 7, 2);
                            } else {
                                FontRenderer.smallFont.drawString(g, Strings.lastRowButton, originX + width - 22, ry + 7, 2);
                            }
                            FontRenderer.labelFont.drawString(g, (new StringBuffer(String.valueOf(Strings.lastRowLabel))).append(Strings.openSuffix).toString(), originX + 5, ry + ah / 2 - 4, 0);
                        } else {
                            String s = (new StringBuffer(String.valueOf(Strings.lastRowLabel))).append(Strings.closedSuffix).toString();
                            FontRenderer.labelFont.drawString(g, s, originX + width / 2, ry + ah / 2 - 4, 2);
                        }
                    } else if (canRequest) {
                        String s = (new StringBuffer(String.valueOf(Strings.lastRowLabel))).append(Strings.openSuffix).toString();
                        FontRenderer.labelFont.drawString(g, s, originX + width / 2, ry + ah / 2 - 4, 2);
                    } else {
                        String s = (new StringBuffer(String.valueOf(Strings.lastRowLabel))).append(Strings.closedSuffix).toString();
                        FontRenderer.labelFont.drawString(g, s, originX + width / 2, ry + ah / 2 - 4, 2);
                    }
                }
                continue;
            } else if (i == itemCount - 2) {
                // Second-to-last row
                if (inventoryMode) {
                    g.setColor(0xe7dfd2);
                    g.fillRect(ax, ry, width, rh);
                    // When locked, only the background is painted. Otherwise autoScroll picks the
                    // pair: secondRowButton with the closed suffix when it is off,
                    // secondRowAltButton with the open suffix when it is on.
                    if (!locked) {
                        if (!autoScroll) {
                            if (i == selectedIndex2) {
                                g.drawImage(Assets.buttonSelected, originX + width - 5, ry + 2, Anchors.TOP_RIGHT);
                            } else {
                                g.drawImage(Assets.buttonNormal, originX + width - 5, ry + 2, Anchors.TOP_RIGHT);
                            }
                            if (i == selectedIndex2) {
                                FontRenderer.smallSelectedFont.drawString(g, Strings.secondRowButton, originX + width - 22, ry + 7, 2);
                            } else {
                                FontRenderer.smallFont.drawString(g, Strings.secondRowButton, originX + width - 22, ry + 7, 2);
                            }
                            FontRenderer.labelFont.drawString(g, (new StringBuffer(String.valueOf(Strings.secondRowLabel))).append(Strings.closedSuffix).toString(), originX + 5, ry + ah / 2 - 4, 0);
                        } else {
                            if (i == selectedIndex2) {
                                g.drawImage(Assets.buttonSelected, originX + width - 5, ry + 2, Anchors.TOP_RIGHT);
                            } else {
                                g.drawImage(Assets.buttonNormal, originX + width - 5, ry + 2, Anchors.TOP_RIGHT);
                            }
                            if (i == selectedIndex2) {
                                FontRenderer.smallSelectedFont.drawString(g, Strings.secondRowAltButton, originX + width - 22, ry + 7, 2);
                            } else {
                                FontRenderer.smallFont.drawString(g, Strings.secondRowAltButton, originX + width - 22, ry + 7, 2);
                            }
                            FontRenderer.labelFont.drawString(g, (new StringBuffer(String.valueOf(Strings.secondRowLabel))).append(Strings.openSuffix).toString(), originX + 5, ry + ah / 2 - 4, 0);
                        }
                    }
                } else if (!canRequest) {
                    // Outside inventory mode this row carries only a centred hint, picked by
                    // canRequest.
                    FontRenderer.smallFont.drawString(g, Strings.closedHint, originX + width / 2, ry + ah / 2 - 4, 2);
                } else {
                    FontRenderer.smallFont.drawString(g, Strings.openHint, originX + width / 2, ry + ah / 2 - 4, 2);
                }
                continue;
            } else if (i == itemCount - 3) {
                // Balance row
                if (autoScroll) {
                    g.setColor(0xd1c9bb);
                } else {
                    g.setColor(i == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2);
                }
                g.fillRect(rx, ry, rw, rh);
                if (autoScroll) {
                    g.setColor(0xd1c9bb);
                } else {
                    g.setColor(i == selectedIndex2 ? 0x6f6455 : 0x987b55);
                }
                g.fillRect(ax, ay, 34, ah);
                g.drawImage(goldIcon, ax + 17, ay + ah / 2, 3);
                // Inventory mode shows ownBalance and the other mode shows balance, formatted and
                // followed by a space and the currency name.
                int gold = inventoryMode ? ownBalance : balance;
                FontRenderer.titleFont.drawString(g, (new StringBuffer(String.valueOf(Numbers.format((long) gold)))).append(" ").append(Strings.currencyName).toString(), rx + 5, ry + 11, 0);
                FontRenderer.captionFont.drawString(g, Strings.balanceCaption, rx + 5, ry, 0);
                continue;
            } else {
                // An empty list stops painting at the first ordinary row reached, which also skips
                // paintScrollArrows.
                if (displayList.size() == 0) {
                    return;
                }
            }

            // Generic item row
            if (autoScroll) {
                g.setColor(0xd1c9bb);
            } else {
                g.setColor(i == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2);
            }
            g.fillRect(rx, ry, rw, rh);

            if (autoScroll) {
                g.setColor(0xd1c9bb);
            } else {
                g.setColor(i == selectedIndex2 ? 0x919600 : 0x987b55);
            }

            // The list is indexed by row number directly, so row i shows element i.
            ActiveItem item = (ActiveItem) displayList.elementAt(i);
            if (item != null) {
                // The flags are tested in order, so an item with both 34 and 35 takes the flag-34
                // colour; an item with none keeps the plain cell colour set above.
                if (item.hasFlag(34)) {
                    g.setColor(i == selectedIndex2 ? idleColors[0] : activeColors[0]);
                } else if (item.hasFlag(35)) {
                    g.setColor(i == selectedIndex2 ? idleColors[1] : activeColors[1]);
                } else if (item.hasFlag(36)) {
                    g.setColor(i == selectedIndex2 ? idleColors[2] : activeColors[2]);
                }
            }
            g.fillRect(ax, ay, 34, ah);

            if (item != null) {
                String starSuffix = "";
                if (item.attributes != null) {
                    // If several attributes have kind 72, the last one wins. An amount of 3 gives
                    // the suffix " [+3]".
                    for (int k = 0; k < item.attributes.length; k++) {
                        if (item.attributes[k] != null && item.attributes[k].kind.id == 72) {
                            starSuffix = (new StringBuffer(" [+")).append(item.attributes[k].amount).append("]").toString();
                        }
                    }
                }
                FontRenderer.titleFont.drawString(g, (new StringBuffer(String.valueOf(item.template.name))).append(starSuffix).toString(), rx + 5, ry + 1, 0);
                String statText = "";
                if (item.attributes != null) {
                    // The first attribute, when present, is listed without the kind filter applied
                    // to the rest. Kinds 102 and 107 are left out of the comma-separated tail.
                    if (item.attributes.length > 0 && item.attributes[0] != null) {
                        statText = (new StringBuffer(String.valueOf(statText))).append(item.attributes[0].describe()).toString();
                    }
                    FontRenderer statFont = FontRenderer.detailFont;
                    // Negative durability switches the stat line to the warning font, except for
                    // templates in category 5.
                    if (item.durability < 0 && item.template.category != 5) {
                        statFont = FontRenderer.warningFont;
                    }
                    if (item.attributes.length > 1) {
                        for (int k = 1; k < item.attributes.length; k++) {
                            if (item.attributes[k] != null && item.attributes[k].kind.id != 102 && item.attributes[k].kind.id != 107) {
                                statText = (new StringBuffer(String.valueOf(statText))).append(",").append(item.attributes[k].describe()).toString();
                            }
                        }
                    }
                    statFont.drawString(g, statText, rx + 5, ry + 11, 0);
                }
                // With a stack count, the icon moves 8 px left so the count fits in the 34 px
                // cell. Quantity 3 draws "x3" at ax + 19.
                int sprX = ax + 17 - (item.quantity > 1 ? 8 : 0);
                ImageDrawer.drawIcon(g, item.template.iconId, sprX, ay + ah / 2, 0, 3);
                if (item.quantity > 1) {
                    FontRenderer.countFont.drawString(g, (new StringBuffer("x")).append(item.quantity).toString(), ax + 34 - 15, ay + 6, 0);
                }
            }
        }
        paintScrollArrows(g);
    }

    /**
     * Decides whether the selected row opens a button strip, only for tab 3 of menu type 0 with
     * five labels. Row 0 gets one button per gridCells entry and sets hasSubmenu whether or not
     * enemyOpen is set. Row 1, and any row while canBuy is set, get none. Rows above 1 get a
     * single button, and a selection of -1 leaves hasSubmenu false.
     */
    private void updateSubmenu() {
        hasSubmenu = false;
        if (menuType == 0 && itemLabels.length == 5 && selectedIndex == 3) {
            hasSubmenu = false;
            if (selectedIndex2 == 0) {
                // Holds button indices 0..n-1, one per gridCells entry; three cells give {0, 1,
                // 2}.
                currentGroupTexts = new int[gridCells.length];
                for (int i = 0; i < currentGroupTexts.length; i++) {
                    currentGroupTexts[i] = i;
                }
                if (!enemyOpen) hasSubmenu = true;
                if (enemyOpen) {
                    hasSubmenu = true;
                }
            } else if (selectedIndex2 == 1) {
                // nothing
            } else if (canBuy) {
                // nothing
            } else if (selectedIndex2 > 0) {
                currentGroupTexts = new int[1];
                for (int i = 0; i < currentGroupTexts.length; i++) {
                    currentGroupTexts[i] = i;
                }
                hasSubmenu = true;
            }
        }
    }

    // Works out which submenu button lies under the pointer
    private void updatePointedAction() {
        if (menuType != 0 || selectedIndex != 3 || itemLabels.length != 5) {
            return;
        }
        if (selectedIndex2 == -1) return;

        int submenuStartX = 0;
        if (selectedIndex2 == 0) {
            // Row 0's buttons are centred. With originX 0, width 240, three cells and columnWidth2
            // 60, the strip starts at 120 - 90 = 30, so pointer x 100 gives (100 - 30) / 60 = 1.
            submenuStartX = originX + width / 2 - (gridCells.length * columnWidth2) / 2;
            action = (GameCanvas.pointerX - submenuStartX) / columnWidth2;
        } else {
            // Other rows use the selected record's actions: 40 px buttons right-aligned 2 px
            // inside the panel edge. Three actions in a 240 px panel at x 0 start at 118, so
            // pointer x 170 gives action 1. With no record or no actions, submenuStartX stays 0
            // and action keeps its earlier value.
            currentEntry = getSelectedRecord();
            if (currentEntry != null && currentEntry.actions != null) {
                submenuStartX = originX + width - 2 - currentEntry.actions.length * 40;
                action = (GameCanvas.pointerX - submenuStartX) / 40;
            }
        }
        // Integer division truncates toward zero, so a pointer up to one column left of the strip
        // would still give 0; this check turns anything left of the start into -1.
        if (GameCanvas.pointerX < submenuStartX) {
            action = -1;
        }
    }

    /**
     * Runs one frame of list input. Key slots 2 and 8 move the selection, then a pointer press,
     * drag or release scrolls the list or picks a row. An empty list is ignored. Any exception
     * ends the frame early, leaving fields as they were at that point.
     */
    private void handleInput() {
        if (itemCount <= 0) {
            return;
        }
        boolean navigated = false;
        try {
            // Key slot 2 steps back one row. In menu type 24 it steps back three rows and stops at
            // 0 instead of wrapping.
            if (GameCanvas.keyPressed[2]) {
                navigated = true;
                selectedIndex2--;
                if (menuType == 24) {
                    selectedIndex2 -= 2;
                    if (selectedIndex2 < 0) {
                        selectedIndex2 = 0;
                    }
                } else if (selectedIndex2 < 0) {
                    // Stepping above row 0 of a list that is this active panel, in layoutMode 2,
                    // on tab 0-3 and with counts above 1 sends command 4 for this tab. The index
                    // sent is currentCounts - 1, or counts - 1 when currentCounts is 0. The method
                    // then returns before itemStates is updated.
                    if (equals(GameCanvas.activePanel) && layoutMode == 2 && selectedIndex <= 3 && counts[selectedIndex] > 1) {
                        App.showLoading();
                        if (currentCounts[selectedIndex] > 0) {
                            NetClient.getInstance().sendCommand((byte) 4, -1, (byte) selectedIndex, currentCounts[selectedIndex] - 1, -1);
                        } else {
                            NetClient.getInstance().sendCommand((byte) 4, -1, (byte) selectedIndex, counts[selectedIndex] - 1, -1);
                        }
                        return;
                    }
                    // Otherwise the selection wraps to the last row, or to -1 (no row) when
                    // hasSubmenu is set.
                    selectedIndex2 = itemCount - 1;
                    if (hasSubmenu) {
                        selectedIndex2 = -1;
                    }
                }
                // Remembers the row for this tab, puts action back on the first button, and
                // recomputes the submenu for the new row.
                itemStates[selectedIndex] = selectedIndex2;
                action = 0;
                updateSubmenu();
            } else if (GameCanvas.keyPressed[8]) {
                // Key slot 8 mirrors slot 2. Menu type 24 moves three rows and clamps at the last
                // row. A list that qualifies for command 4 sends currentCounts + 1, wrapping to 0
                // at counts - 1; otherwise the selection wraps to row 0.
                navigated = true;
                selectedIndex2++;
                if (menuType == 24) {
                    selectedIndex2 += 2;
                    if (selectedIndex2 > itemCount - 1) {
                        selectedIndex2 = itemCount - 1;
                    }
                } else if (selectedIndex2 > itemCount - 1) {
                    if (equals(GameCanvas.activePanel) && layoutMode == 2 && selectedIndex <= 3 && counts[selectedIndex] > 1) {
                        App.showLoading();
                        if (currentCounts[selectedIndex] < counts[selectedIndex] - 1) {
                            NetClient.getInstance().sendCommand((byte) 4, -1, (byte) selectedIndex, currentCounts[selectedIndex] + 1, -1);
                        } else {
                            NetClient.getInstance().sendCommand((byte) 4, -1, (byte) selectedIndex, 0, -1);
                        }
                        return;
                    }
                    selectedIndex2 = 0;
                }
                itemStates[selectedIndex] = selectedIndex2;
                action = 0;
                updateSubmenu();
            }
            if (navigated) {
                // Centres the selected row. Row 10 with rowHeight 24 and height 200 gives 240 -
                // 100 = 140, then clamped to 0..maxScroll.
                targetScroll = selectedIndex2 * rowHeight - height / 2;
                if (targetScroll > maxScroll) targetScroll = maxScroll;
                if (targetScroll < 0) targetScroll = 0;
                // Here scrollOffset is set at once instead of only moving the target, so wrapping
                // to row 0 jumps straight to the top.
                if (selectedIndex2 == itemCount || selectedIndex2 == 0) {
                    scrollOffset = targetScroll;
                }
            }

            // Touch drag scrolling
            if (GameCanvas.pointerDown) {
                awaitingChoice = false;
                // A press inside the panel starts tracking. The Y history is filled with the press
                // position so the first drag delta is 0, and a running fling is stopped.
                if (!confirmed && GameCanvas.isPointerIn(originX, originY, width, height)) {
                    for (int i = 0; i < pageStates.length; i++) {
                        pageStates[i] = GameCanvas.pointerY;
                    }
                    lastTouchValue = GameCanvas.pointerY;
                    confirmed = true;
                    wasFlinging = (flingVelocity != 0);
                    flingVelocity = 0;
                } else if (confirmed) {
                    inertiaFrames++;
                    // A pointer held still for a few frames selects the row under it
                    if (inertiaFrames > 5 && lastTouchValue == GameCanvas.pointerY && !wasFlinging) {
                        lastTouchValue = -1000;
                        // The row comes from the unscrolled position. With targetScroll 48,
                        // pointer Y 100, originY 40 and rowHeight 24, it is (48 + 60) / 24 = 4; a
                        // result past the last row becomes -1.
                        selectedIndex2 = (targetScroll + GameCanvas.pointerY - originY) / rowHeight;
                        if (selectedIndex2 >= itemCount) {
                            selectedIndex2 = -1;
                        }
                        updatePointedAction();
                    }
                    int dragDelta = GameCanvas.pointerY - pageStates[0];
                    // Any movement clears the selected row and pointed action, so a drag never
                    // ends with a row chosen.
                    if (dragDelta != 0 && selectedIndex2 != -1) {
                        selectedIndex2 = -1;
                        action = -1;
                    }
                    // Shifts the history one slot older before storing this frame's Y, keeping the
                    // three most recent deltas available for the fling.
                    for (int i = pageStates.length - 1; i > 0; i--) {
                        pageStates[i] = pageStates[i - 1];
                    }
                    pageStates[0] = GameCanvas.pointerY;
                    // targetScroll stays in range, while scrollOffset follows the finger
                    // unclamped, letting the list be pulled past its ends.
                    targetScroll -= dragDelta;
                    if (targetScroll < 0) targetScroll = 0;
                    if (targetScroll > maxScroll) targetScroll = maxScroll;
                    // Dragging past either end moves at half speed
                    if (scrollOffset < 0 || scrollOffset > maxScroll) {
                        dragDelta /= 2;
                    }
                    scrollOffset -= dragDelta;
                }
            }

            // Touch release / fling
            if (GameCanvas.pointerReleased && confirmed) {
                awaitingChoice = true;
                // pageStates[0] was refreshed on the last drag frame, so this is only the movement
                // since then.
                int totalDrag = GameCanvas.pointerY - pageStates[0];
                GameCanvas.pointerReleased = false;
                // Counts as a tap when movement is under 20 px both in the last frame and since
                // the press, and no fling was being stopped. The target is pinned to the current
                // offset, and the row under the pointer is selected as for a long press.
                if (MathUtil.abs(totalDrag) < 20 && MathUtil.abs(GameCanvas.pointerY - lastTouchValue) < 20 && !wasFlinging) {
                    flingVelocity = 0;
                    targetScroll = scrollOffset;
                    lastTouchValue = -1000;
                    selectedIndex2 = (targetScroll + GameCanvas.pointerY - originY) / rowHeight;
                    if (selectedIndex2 >= itemCount) {
                        selectedIndex2 = -1;
                    }
                    updatePointedAction();
                    inertiaFrames = 0;
                    cooldown = 10;
                    Feedback.play();
                } else if (selectedIndex2 != -1 && inertiaFrames > 5) {
                    inertiaFrames = 0;
                    cooldown = 1;
                } else if (selectedIndex2 == -1 && !wasFlinging) {
                    // With no row selected, an overscrolled list springs back to the nearer edge;
                    // otherwise a fling may start.
                    if (scrollOffset < 0) {
                        targetScroll = 0;
                    } else if (scrollOffset > maxScroll) {
                        targetScroll = maxScroll;
                    } else {
                        // Sums the last three frame deltas, and only a sum beyond ±10 flings,
                        // always at full size. Deltas 5, 4 and 3 sum to 12, clamp to 10 and give
                        // flingVelocity -1000; deltas 3, 3 and 3 sum to 9 and give 0.
                        int velocity = GameCanvas.pointerY - pageStates[0] + (pageStates[0] - pageStates[1]) + (pageStates[1] - pageStates[2]);
                        if (velocity > 10) velocity = 10;
                        else if (velocity < -10) velocity = -10;
                        else velocity = 0;
                        flingVelocity = -velocity * 100;
                    }
                }
                // Every release branch ends tracking here.
                confirmed = false;
                inertiaFrames = 0;
                GameCanvas.pointerReleased = false;
            }
        } catch (Exception ex) {
            // swallow
        }
    }

    /**
     * Builds the list from rowLabels with 24 px rows and restores the tab's saved scroll, clamped
     * to 0..maxScroll. Touch mode starts with no row selected, since rows are chosen by tapping.
     */
    private void setupLabelMenu() {
        itemCount = rowLabels.length;
        rowHeight = 24;
        selectedIndex2 = 0;
        if (GameCanvas.touchMode) selectedIndex2 = -1;
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) maxScroll = 0;
        targetScroll = savedScrolls[selectedIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) { targetScroll = 0; scrollOffset = 0; }
        if (scrollOffset > maxScroll) { scrollOffset = maxScroll; targetScroll = maxScroll; }
    }

    /**
     * Picks the main menu labels, giving 9, 10, 10 or 11 rows. The moderator entry is added only
     * when settings.extendedMenu is on and the local membership rank is at least 2. hasExtraMenu
     * inserts menuOptional after menuItems, shifting every later entry down one index.
     */
    private void setupMainMenu() {
        Feedback.play();
        if (GameCanvas.settings.extendedMenu && CharacterSlot.getLocal().membership != null && CharacterSlot.getLocal().membership.rank >= 2) {
            menuLabels2 = new String[]{Strings.menuHome, Strings.menuProfile, Strings.menuItems, Strings.menuSkills, Strings.menuQuests, Strings.menuSocial, Strings.menuGroup, Strings.menuSettings, Strings.menuHelp, Strings.menuModerator};
            if (CharacterSlot.getLocal().hasExtraMenu) {
                menuLabels2 = new String[]{Strings.menuHome, Strings.menuProfile, Strings.menuItems, Strings.menuOptional, Strings.menuSkills, Strings.menuQuests, Strings.menuSocial, Strings.menuGroup, Strings.menuSettings, Strings.menuHelp, Strings.menuModerator};
            }
        } else {
            menuLabels2 = new String[]{Strings.menuHome, Strings.menuProfile, Strings.menuItems, Strings.menuSkills, Strings.menuQuests, Strings.menuSocial, Strings.menuGroup, Strings.menuSettings, Strings.menuHelp};
            if (CharacterSlot.getLocal().hasExtraMenu) {
                menuLabels2 = new String[]{Strings.menuHome, Strings.menuProfile, Strings.menuItems, Strings.menuOptional, Strings.menuSkills, Strings.menuQuests, Strings.menuSocial, Strings.menuGroup, Strings.menuSettings, Strings.menuHelp};
            }
        }
        itemCount = menuLabels2.length;
        rowHeight = 24;
        selectedIndex2 = 0;
        if (GameCanvas.touchMode) selectedIndex2 = -1;
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) maxScroll = 0;
        targetScroll = savedScrolls[selectedIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) { targetScroll = 0; scrollOffset = 0; }
        if (scrollOffset > maxScroll) { scrollOffset = maxScroll; targetScroll = maxScroll; }
    }

    /**
     * Sizes the group screen for its current mode and chooses its button cells. Each mode adds two
     * fixed rows after its data rows: canBuy lists entries, enemyOpen lists altList or else
     * groupList, and chatOpen lists BoardInfo.entries. With none of the three set, itemCount is
     * left as it was.
     */
    public final void updateLayout() {
        if (canBuy) {
            itemCount = entries == null ? 2 : entries.length + 2;
            headerText = Strings.noGroupTitle;
        } else if (enemyOpen) {
            chatText = "";
            itemCount = (altList == null ? groupList.size() : altList.size()) + 2;
            headerText = (new StringBuffer(String.valueOf(Strings.groupTitle))).append(" ").append(focusedItem != null ? focusedItem.name : CharacterSlot.getLocal().group.name).toString();
        } else if (chatOpen) {
            itemCount = BoardInfo.entries.size() + 2;
            headerText = Strings.boardTitle;
            chatText = "";
        }
        // No group gives create and find cells. A group outside enemyOpen gives switch, list and
        // info when groupList has more than one entry, else only info. In enemyOpen, pending
        // invites give members and select; otherwise the cells are members, select (only when
        // groupList has more than one entry), invite and leave.
        if (CharacterSlot.getLocal().group == null) {
            gridCells = new String[][]{Strings.createGroupCell, Strings.findGroupCell};
        } else if (!enemyOpen) {
            if (groupList.size() > 1) {
                gridCells = new String[][]{Strings.switchCell, Strings.listCell, Strings.infoCell};
            } else {
                gridCells = new String[][]{Strings.infoCell};
            }
        } else {
            if (CharacterSlot.getLocal().pendingInvites > 0) {
                gridCells = new String[][]{Strings.membersCell, Strings.selectCell};
            } else if (groupList.size() > 1) {
                gridCells = new String[][]{Strings.membersCell, Strings.selectCell, Strings.inviteCell, Strings.leaveCell};
            } else {
                gridCells = new String[][]{Strings.membersCell, Strings.inviteCell, Strings.leaveCell};
            }
        }
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) maxScroll = 0;
        // Restores the saved offset and pulls it into 0..maxScroll, so both offsets start equal;
        // the other setup methods repeat this step.
        targetScroll = savedScrolls[selectedIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) { targetScroll = 0; scrollOffset = 0; }
        if (scrollOffset > maxScroll) { scrollOffset = maxScroll; targetScroll = maxScroll; }
    }

    /**
     * Prepares the group screen on entry. It chooses chatOpen when the local character has a group
     * and canBuy otherwise, sizes the list through updateLayout, creates the Board once, and
     * restores the remembered row for the tab.
     */
    public final void enter() {
        Assets.popupVisible = false;
        rowHeight = 24;
        // A remembered row 0 on tab 3 is turned into -1, so that tab reopens with no row selected.
        if (itemStates != null && itemStates[3] == 0) {
            itemStates[3] = -1;
        }
        itemCount = 2;
        if (CharacterSlot.getLocal().group != null) {
            chatOpen = true;
            enemyOpen = false;
            canBuy = false;
        } else {
            chatOpen = false;
            enemyOpen = false;
            canBuy = true;
        }
        if (CharacterSlot.getLocal().group != null) {
            itemCount = BoardInfo.entries.size() + 2;
        }
        // Must run after the mode flags are set, because it reads them to pick itemCount and
        // gridCells.
        updateLayout();
        action = -1;
        // The board is built only on first entry and kept afterwards. Its top sits 35 px plus the
        // default board height above the bottom of the screen.
        if (currentBoard == null) {
            currentBoard = new Board();
            currentBoard.bounds.y = GameCanvas.screenHeight - 35 - Board.getDefault().bounds.height;
            currentBoard.layout();
            currentBoard.owner = GameCanvas.activePanel;
        }
        // Without a group, the chat line shows noGroupMessage and an empty text is sent through
        // NetClient.
        if (CharacterSlot.getLocal().group == null) {
            chatText = Strings.noGroupMessage;
            NetClient.getInstance().sendText("");
        }
        selectedIndex2 = itemStates[selectedIndex];
        if (GameCanvas.touchMode) selectedIndex2 = -1;
    }

    /**
     * Sizes the list to chatList plus one extra row, restores the clamped saved scroll and clears
     * the drag fields.
     */
    public final void reset() {
        itemCount = chatList.size() + 1;
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) maxScroll = 0;
        targetScroll = savedScrolls[selectedIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) { targetScroll = 0; scrollOffset = 0; }
        if (scrollOffset > maxScroll) { scrollOffset = maxScroll; targetScroll = maxScroll; }
        dragOffset = 0;
        dragStart = 0;
    }

    /**
     * The last category, outside any dialog and when layoutMode is not 2, shows the local stored
     * items and active items together. Every other case shows that tab's own items.
     */
    public final void setupTabMenu() {
        rowHeight = 24;
        if (selectedIndex == categories.length - 1 && GameCanvas.activeDialog == null && layoutMode != 2) {
            itemCount = CharacterSlot.getLocal().storedItems.length + CharacterSlot.getLocal().activeItems.length;
        } else {
            itemCount = CharacterSlot.getLocal().tabItems[selectedIndex].length;
        }
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) maxScroll = 0;
        targetScroll = savedScrolls[selectedIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) { targetScroll = 0; scrollOffset = 0; }
        if (scrollOffset > maxScroll) { scrollOffset = maxScroll; targetScroll = maxScroll; }
        selectedIndex2 = 0;
        if (GameCanvas.touchMode) selectedIndex2 = -1;
    }

    /**
     * Uses 30 px rows: the profile's lines plus six more rows.
     */
    private void setupDetailMenu() {
        rowHeight = 30;
        itemCount = CharacterSlot.getLocal().profile.lines.length + 6;
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) maxScroll = 0;
        targetScroll = savedScrolls[selectedIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) { targetScroll = 0; scrollOffset = 0; }
        if (scrollOffset > maxScroll) { scrollOffset = maxScroll; }
        selectedIndex2 = 0;
        if (GameCanvas.touchMode) selectedIndex2 = -1;
    }

    /**
     * Always opens at the top, ignoring the tab's saved scroll.
     */
    private void setupSimpleMenu() {
        rowHeight = 24;
        itemCount = Assets.getInstance().listEntries.length;
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) maxScroll = 0;
        targetScroll = 0;
        scrollOffset = 0;
        selectedIndex2 = 0;
        if (GameCanvas.touchMode) selectedIndex2 = -1;
    }

    /**
     * Sizes the list from the local character's stats with 24 px rows and restores the tab's saved
     * scroll.
     */
    private void setupStatsMenu() {
        itemCount = CharacterSlot.getLocal().stats.length;
        rowHeight = 24;
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) maxScroll = 9;
        targetScroll = savedScrolls[selectedIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) { targetScroll = 0; scrollOffset = 0; }
        if (scrollOffset > maxScroll) { scrollOffset = maxScroll; targetScroll = maxScroll; }
        selectedIndex2 = 0;
        if (GameCanvas.touchMode) selectedIndex2 = -1;
    }

    /**
     * Lists the remote character's active items followed by its events in 30 px rows. A saved
     * offset past maxScroll resets the list to the top rather than to the end.
     */
    private void setupPartyMenu() {
        rowHeight = 30;
        ActiveItem[] activeItems = CharacterSlot.getRemote().activeItems;
        ClanEvent[] enemies = CharacterSlot.getRemote().events;
        itemCount = activeItems.length + enemies.length;
        maxScroll = itemCount * rowHeight - height;
        targetScroll = savedScrolls[selectedIndex];
        scrollOffset = targetScroll;
        if (maxScroll < 0) maxScroll = 0;
        if (scrollOffset < 0) { targetScroll = 0; scrollOffset = 0; }
        if (scrollOffset > maxScroll) { targetScroll = 0; scrollOffset = 0; }
        selectedIndex2 = 0;
        if (GameCanvas.touchMode) selectedIndex2 = -1;
    }

    /**
     * Lists the local character's active and stored items in 24 px rows. As in the party list, an
     * out-of-range saved offset resets to the top.
     */
    private void setupSkillMenu() {
        rowHeight = 24;
        ActiveItem[] combinedItems = CharacterSlot.getLocal().activeItems;
        ActiveItem[] basicItems = CharacterSlot.getLocal().storedItems;
        itemCount = combinedItems.length + basicItems.length;
        maxScroll = itemCount * rowHeight - height;
        targetScroll = savedScrolls[selectedIndex];
        scrollOffset = targetScroll;
        if (maxScroll < 0) maxScroll = 0;
        if (scrollOffset < 0) { targetScroll = 0; scrollOffset = 0; }
        if (scrollOffset > maxScroll) { targetScroll = 0; scrollOffset = 0; }
        selectedIndex2 = 0;
        if (GameCanvas.touchMode) selectedIndex2 = -1;
    }

}
