/*
 * Lays out, draws and drives a scrollable list of menu rows, turning key and pointer input into a
 * selected row, a hit cell inside that row and a scroll position. Each setup method sets rowCount
 * and rowHeight for one kind of list, derives maxScroll as rowCount * rowHeight - height (floored
 * at zero in most of them) and restores scrollOffset and scrollTarget from savedScrolls[tabIndex].
 * handleInput then moves selectedIndex by keys, remembers it in levels[tabIndex] and recentres
 * scrollTarget. Pointer drags move scrollOffset directly, and a tap or long press selects the row
 * under the pointer. drawItems reads the same rowCount, rowHeight, selectedIndex and scrollOffset,
 * so a setup method has to run before input or drawing for a new list.
 */
package game.ui3;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import game.main.Game;

// Menu screen: draws the item lists, turns key and pointer input into list
// selection and scrolling, and sets up the rows of each menu.
public final class GameMenuScreen
    implements Callback, Drawable {
    /**
     * Pixel height of one row; the setup methods set it to 24 or 30, and every row-to-pixel
     * conversion here multiplies or divides by it.
     */
    private int rowHeight;
    private int cellWidth;
    /**
     * Scroll position that key moves and drags aim for; handleInput clamps it to [0, maxScroll].
     */
    public int scrollTarget;
    /**
     * Scroll offset actually applied when drawing; during a drag it can go past 0 or maxScroll,
     * and handleInput halves the drag step while it is out there.
     */
    public int scrollOffset;
    /**
     * Largest allowed scroll, from rowCount * rowHeight - height; for example, 10 rows of 24 in a
     * 200-pixel box give 40.
     */
    private int maxScroll;
    /**
     * Scroll position saved per tab; read by every setup method except setupCategory.
     */
    private int[] savedScrolls;
    private int chatCursor;
    public int chatTop;
    public ScreenPanel screenPanel;
    private int cursor;
    public int animTick;
    private boolean busy;
    public boolean canCombine;
    private boolean isLocked;
    public ChatPanel chatHost;
    public int screenState;
    public int tabIndex;
    private String[][] tabTitles;
    private int[] counts2;
    public String[][] itemTexts;
    public static String[] commandNames;
    public int[] itemCosts;
    public int[] counts;
    public int rowCount;
    /**
     * Selected row remembered per tab: handleInput stores it after a key move and onShow restores
     * it.
     */
    private int[] levels;
    private static int[][] colorGrid;
    private PartyMember currentPlayer;
    private ImageSet currentCell;
    private MenuDialog dialog;
    public PartyMember[] extras;
    public EntryList itemList;
    public EntryList altItemList;
    private EntryList chatLog;
    public EntryList leftList;
    public EntryList friendGDList;
    private int mode;
    private int pendingAction;
    public int left;
    public int top;
    public int width;
    public int height;
    private int spacing;
    private int margin;
    /**
     * Selected row, or -1 for none; touch mode starts every list at -1.
     */
    public int selectedIndex;
    /**
     * Cell hit inside the selected row, set by computeHitIndex; -1 means none, and key moves reset
     * it to 0.
     */
    private int actionIndex;
    private boolean isEditing;
    public boolean canCraft;
    public boolean canSelect;
    public boolean inCombat;
    /**
     * Frames the pointer has been held during the current drag; more than 5 counts as a long
     * press.
     */
    private int holdTicks;
    /**
     * Pointer position when the press started; set to -1000 once a tap or long press has selected
     * a row, so the same press cannot match again.
     */
    private int hoverY;
    /**
     * Recent pointer positions, newest at index 0, used for the drag step and the release speed.
     */
    private int[] dragHistory;
    /**
     * True while a press that began inside the list box is being tracked.
     */
    private boolean busy2;
    /**
     * Records whether buttonHeight was non-zero when the press began; while true, a tap or long
     * press does not select a row.
     */
    private boolean wasFlinging;
    /**
     * Set to 10 when a release counts as a tap and to 1 when it ends a long press.
     */
    private int buttonWidth;
    /**
     * Zeroed when a press starts; on a fast release it holds -speed * 100, which is either 1000 or
     * -1000.
     */
    private int buttonHeight;
    private boolean hasMapData;
    private String[][] grid;
    private String caption;
    public String pageTitle;
    private String[] buttonLabels;
    private static int[] altRowColors;
    private static int[] colorPaletteB;
    public static Image goldIcon;
    private int tick;
    private int delay;

    private void drawItems(Painter2 gc, boolean chatArea) {
        gc.setColor(0xff0000);
        gc.drawRect(left, top, width, height);
        gc.translate(0, -scrollOffset);
        Vector items = (chatArea) ? (Vector) leftList : (Vector) friendGDList;
        for (int index = 0; index < rowCount; index++) {
            // Each row is split into a 34-pixel icon cell at the left edge and a text area
            // starting 36 pixels in; with width 200 the text area is 164 wide. rowH is one less
            // than rowHeight, which leaves a 1-pixel gap between rows.
            int textX = left + 36;
            int rowY = top + index * rowHeight;
            int textW = width - 36;
            int rowH = rowHeight - 1;
            int iconX = left;
            int iconY = top + index * rowHeight;
            // A row is drawn only when its shifted y, rowY - scrollOffset, is between top -
            // rowHeight and top + height. With top 40, rowHeight 24 and scrollOffset 48, row 0
            // (shifted y -8) is skipped and row 1 (shifted y 16) is drawn.
            int iconH = rowHeight - 1;
            // skip rows outside the visible area
            if (rowY - scrollOffset <= top + height && rowY - scrollOffset >= top - rowHeight) {
                // --- last row ---
                if (index == rowCount - 1) {
                    // Only the chatArea list paints the last row. When not busy, a centred
                    // slotFull or slotEmpty label follows canCombine. When busy and canCombine, a
                    // button with label A and a left-aligned slotFull label appear; when busy
                    // without canCombine, a centred slotEmpty is shown.
                    if (chatArea) {
                        gc.setColor(0xe7dfd2);
                        gc.fillRect(iconX, rowY, width, rowH);
                        if (!busy) {
                            if (!canCombine)
                                FontRenderer.titleFont.drawText(gc,
                                    (new StringBuffer(String.valueOf(Strings.slotPrefix))).append(Strings.slotEmpty).toString(),
                                    left + width / 2, rowY + rowH / 2 - 4, 2);
                            else
                                FontRenderer.titleFont.drawText(gc,
                                    (new StringBuffer(String.valueOf(Strings.slotPrefix))).append(Strings.slotFull).toString(),
                                    left + width / 2, rowY + rowH / 2 - 4, 2);
                        } else if (canCombine) {
                            gc.setColor(0xe7dfd2);
                            gc.fillRect(iconX, rowY, width, rowH);
                            // Arrow image and button font switch to their selected variants only
                            // for the row at selectedIndex; the same pattern repeats in the row
                            // below.
                            if (index == selectedIndex) {
                                gc.drawImage(Assets.arrowSelected, left + width - 5, rowY + 2, Flip.ANCHOR);
                            } else {
                                gc.drawImage(Assets.arrowNormal, left + width - 5, rowY + 2, Flip.ANCHOR);
                            }
                            if (index == selectedIndex)
                                FontRenderer.selectedFont.drawText(gc, Strings.buttonLabelA, left + width - 22, rowY + 7, 2);
                            else
                                FontRenderer.normalFont.drawText(gc, Strings.buttonLabelA, left + width - 22, rowY + 7, 2);
                            FontRenderer.titleFont.drawText(gc,
                                (new StringBuffer(String.valueOf(Strings.slotPrefix))).append(Strings.slotFull).toString(),
                                left + 5, rowY + rowH / 2 - 4, 0);
                        } else {
                            FontRenderer.titleFont.drawText(gc,
                                (new StringBuffer(String.valueOf(Strings.slotPrefix))).append(Strings.slotEmpty).toString(),
                                left + width / 2, rowY + rowH / 2 - 4, 2);
                        }
                    }
                }
                // --- second-to-last row ---
                else if (index == rowCount - 2) {
                    // In the chatArea list this row has a button only while isLocked is false:
                    // label B with slotEmpty when not busy, label C with slotFull when busy. The
                    // other list shows a centred hint chosen by canCombine instead.
                    if (chatArea) {
                        gc.setColor(0xe7dfd2);
                        gc.fillRect(iconX, rowY, width, rowH);
                        if (!isLocked) {
                            if (!busy) {
                                if (index == selectedIndex)
                                    gc.drawImage(Assets.arrowSelected, left + width - 5, rowY + 2, Flip.ANCHOR);
                                else
                                    gc.drawImage(Assets.arrowNormal, left + width - 5, rowY + 2, Flip.ANCHOR);
                                if (index == selectedIndex)
                                    FontRenderer.selectedFont.drawText(gc, Strings.buttonLabelB, left + width - 22, rowY + 7, 2);
                                else
                                    FontRenderer.normalFont.drawText(gc, Strings.buttonLabelB, left + width - 22, rowY + 7, 2);
                                FontRenderer.titleFont.drawText(gc,
                                    (new StringBuffer(String.valueOf(Strings.labelPrefixB))).append(Strings.slotEmpty).toString(),
                                    left + 5, rowY + rowH / 2 - 4, 0);
                            } else {
                                if (index == selectedIndex)
                                    gc.drawImage(Assets.arrowSelected, left + width - 5, rowY + 2, Flip.ANCHOR);
                                else
                                    gc.drawImage(Assets.arrowNormal, left + width - 5, rowY + 2, Flip.ANCHOR);
                                if (index == selectedIndex)
                                    FontRenderer.selectedFont.drawText(gc, Strings.buttonLabelC, left + width - 22, rowY + 7, 2);
                                else
                                    FontRenderer.normalFont.drawText(gc, Strings.buttonLabelC, left + width - 22, rowY + 7, 2);
                                FontRenderer.titleFont.drawText(gc,
                                    (new StringBuffer(String.valueOf(Strings.labelPrefixB))).append(Strings.slotFull).toString(),
                                    left + 5, rowY + rowH / 2 - 4, 0);
                            }
                        }
                    } else if (!canCombine)
                        FontRenderer.normalFont.drawText(gc, Strings.hintA, left + width / 2, rowY + rowH / 2 - 4, 2);
                    else
                        FontRenderer.normalFont.drawText(gc, Strings.hintB, left + width / 2, rowY + rowH / 2 - 4, 2);
                }
                // --- third-to-last row (amount row) ---
                else if (index == rowCount - 3) {
                    // Background priority is busy first, then selected, then normal; the icon cell
                    // below uses the same order with darker colours.
                    if (busy)
                        gc.setColor(0xd1c9bb);
                    else if (index == selectedIndex)
                        gc.setColor(0xf9ff4a);
                    else
                        gc.setColor(0xe7dfd2);
                    gc.fillRect(textX, rowY, textW, rowH);
                    if (busy)
                        gc.setColor(0xd1c9bb);
                    else if (index == selectedIndex)
                        gc.setColor(0x6f6455);
                    else
                        gc.setColor(0x987b55);
                    gc.fillRect(iconX, iconY, 34, iconH);
                    gc.drawImage(goldIcon, iconX + 17, iconY + iconH / 2, 3);
                    // Shows cursor for the chatArea list and animTick otherwise, formatted through
                    // Format.format and followed by unitSuffix, with rowLabel drawn above it at
                    // the row's top edge.
                    FontRenderer.boldFont.drawText(gc,
                        (new StringBuffer(String.valueOf(Format.format(
                        chatArea ? (long) cursor : (long) animTick)))).append(" ").append(Strings.unitSuffix).toString(),
                        textX + 5, rowY + 11, 0);
                    FontRenderer.labelFont.drawText(gc, Strings.rowLabel, textX + 5, rowY, 0);
                }
                // --- nothing more to draw for an empty list ---
                else if (items.size() == 0) {
                    // The early return also skips the paintScrollArrows call at the end of this
                    // method.
                    return;
                }
                // --- regular item rows ---
                else {
                    // Regular rows read items.elementAt(index) directly, so the list must hold at
                    // least rowCount - 3 elements; otherwise elementAt throws for a missing index.
                    if (busy)
                        gc.setColor(0xd1c9bb);
                    else if (index == selectedIndex)
                        gc.setColor(0xf9ff4a);
                    else
                        gc.setColor(0xe7dfd2);
                    gc.fillRect(textX, rowY, textW, rowH);
                    if (busy)
                        gc.setColor(0xd1c9bb);
                    else if (index == selectedIndex)
                        gc.setColor(0x919600);
                    else
                        gc.setColor(0x987b55);
                    // Flags 34, 35 and 36 are tested in that order, and the first match picks
                    // index 0, 1 or 2 of altRowColors (unselected) or colorPaletteB (selected).
                    // With no match, the colour chosen just above stays.
                    Item item = null;
                    if ((item = (Item) items.elementAt(index)) != null) {
                        if (item.hasFlag(34))
                            gc.setColor((index != selectedIndex) ? altRowColors[0] : colorPaletteB[0]);
                        else if (item.hasFlag(35))
                            gc.setColor((index != selectedIndex) ? altRowColors[1] : colorPaletteB[1]);
                        else if (item.hasFlag(36))
                            gc.setColor((index != selectedIndex) ? altRowColors[2] : colorPaletteB[2]);
                    }
                    gc.fillRect(iconX, iconY, 34, iconH);
                    if (item != null) {
                        // Every stat is scanned; a stat of kind id 72 with value 3 yields " [+3]",
                        // and if there are several, the last one wins.
                        String enchant = "";
                        if (item.stats != null) {
                            for (int i = 0; i < item.stats.length; i++)
                                if (item.stats[i] != null && item.stats[i].kind.id == 72)
                                    enchant = (new StringBuffer(" [+")).append(item.stats[i].value).append("]").toString();

                        }
                        FontRenderer.boldFont.drawText(gc,
                            (new StringBuffer(String.valueOf(item.info.name))).append(enchant).toString(),
                            textX + 5, rowY + 1, 0);
                        // The text of stats[0] always comes first, unfiltered; later stats are
                        // joined with commas, skipping kind ids 102 and 107. Texts "A", "B" give
                        // "A,B".
                        String details = "";
                        if (item.stats != null) {
                            if (item.stats.length > 0 && item.stats[0] != null)
                                details = (new StringBuffer(String.valueOf(details))).append(item.stats[0].text()).toString();
                            FontRenderer font = FontRenderer.valueFont;
                            // Negative charges dim the line, except for items whose info.kind is
                            // 5.
                            if (item.charges < 0 && item.info.kind != 5)
                                font = FontRenderer.dimFont;
                            if (item.stats.length > 1) {
                                for (int i = 1; i < item.stats.length; i++)
                                    if (item.stats[i] != null && item.stats[i].kind.id != 102 && item.stats[i].kind.id != 107)
                                        details = (new StringBuffer(String.valueOf(details))).append(",").append(item.stats[i].text()).toString();

                            }
                            font.drawText(gc, details, textX + 5, rowY + 11, 0);
                        }
                        // The icon is centred in the 34-pixel cell at iconX + 17. When count is
                        // above 1, it moves 8 pixels left so the "x" count fits at iconX + 19.
                        IconDrawer.draw(gc, item.info.icon, (iconX + 17) - (item.count > 1 ? 8 : 0), iconY + iconH / 2, 0, 3);
                        if (item.count > 1)
                            FontRenderer.countFont.drawText(gc, (new StringBuffer("x")).append(item.count).toString(), (iconX + 34) - 15, iconY + 6, 0);
                    }
                }
            }
        }

        // Scroll arrows go on top after all visible rows.
        paintScrollArrows(gc);
    }

    /**
     * Works only on screenState 0 with five itemTexts entries and tab 3; in every other case
     * isEditing stays false. Row 0 fills counts2 with 0..grid.length-1 and turns editing on. Rows
     * above 1 fill counts2 with the single index 0 when canCraft is false. Row 1 and negative rows
     * leave editing off.
     */
    private void updateVisibleIndices() {
        isEditing = false;
        if (screenState != 0 || itemTexts.length != 5 || tabIndex != 3)
            return;
        isEditing = false;
        if (selectedIndex == 0) {
            counts2 = new int[grid.length];
            for (int i = 0; i < counts2.length; i++)
                counts2[i] = i;

            if (!inCombat)
                isEditing = true;
            if (inCombat) {
                isEditing = true;
            }
            return;
        }
        if (selectedIndex != 1) {
            if (canCraft) {
                return;
            }
            if (selectedIndex > 0) {
                counts2 = new int[1];
                for (int i = 0; i < counts2.length; i++)
                    counts2[i] = i;

                isEditing = true;
                return;
            }
        }
    }

    /**
     * Sets actionIndex to the cell under the pointer coordinate Game.pointerY, only on screenState
     * 0, tab 3 with five itemTexts entries, and only when a row is selected.
     */
    private void computeHitIndex() {
        if (screenState != 0 || tabIndex != 3 || itemTexts.length != 5) {
            return;
        }

        if (selectedIndex == -1)
            return;

        int startX = 0;

        if (selectedIndex == 0) {
            // Row 0 has grid.length cells of cellWidth, centred in the box. With left 0, width
            // 240, 3 cells of 40, startX is 60, and pointer 150 gives (150 - 60) / 40 = 2.
            startX = left + (width / 2) - (grid.length * cellWidth / 2);
            actionIndex = (Game.pointerY - startX) / cellWidth;
        } else {
            currentCell = getSelectedUpgrade();

            if (currentCell != null && currentCell.items != null) {
                // Other rows have 40-pixel cells, one per currentCell.items entry, right-aligned 2
                // pixels inside the box; when there is no upgrade, actionIndex keeps its previous
                // value.
                startX = (left + width) - 2 - (currentCell.items.length * 40);
                actionIndex = (Game.pointerY - startX) / 40;
            }
        }

        // Integer division truncates toward zero, so a pointer up to one cell left of startX would
        // still give 0; this check turns it into -1.
        if (Game.pointerY < startX) {
            actionIndex = -1;
        }
    }

    private void handleInput() {
        if (rowCount <= 0)
            return;
        boolean moved = false;
        // Any exception thrown here ends input handling for this call without further effect.
        try {
            // Key 2 moves up and key 8 moves down. On screenState 24 the step is three rows and
            // stops at the ends. Elsewhere it is one row and wraps: up from row 0 goes to the last
            // row (or -1 while isEditing), and down from the last row goes to 0.
            if (Game.keyStates[2]) {
                moved = true;
                selectedIndex--;
                if (screenState == 24) {
                    selectedIndex -= 2;
                    if (selectedIndex < 0)
                        selectedIndex = 0;
                } else if (selectedIndex < 0) {
                    // When this screen is Game.currentMenu with pendingAction 2 and
                    // itemCosts[tabIndex] above 1, wrapping instead sends a request with
                    // counts[tabIndex] - 1, or itemCosts - 1 when the count is 0 or less. It
                    // returns before levels or scroll are touched.
                    if (equals(Game.currentMenu) && pendingAction == 2) {
                        if (tabIndex <= 3 && itemCosts[tabIndex] > 1) {
                            GameUtil.clearPending();
                            if (counts[tabIndex] <= 0) {
                                NetSender.instance().send((byte) 4, -1, (byte) tabIndex, itemCosts[tabIndex] - 1, -1);
                                return;
                            } else {
                                NetSender.instance().send((byte) 4, -1, (byte) tabIndex, counts[tabIndex] - 1, -1);
                                return;
                            }
                        }
                    }
                    selectedIndex = rowCount - 1;
                    if (isEditing)
                        selectedIndex = -1;
                }
                levels[tabIndex] = selectedIndex;
                actionIndex = 0;
                updateVisibleIndices();
            } else if (Game.keyStates[8]) {
                moved = true;
                selectedIndex++;
                if (screenState == 24) {
                    selectedIndex += 2;
                    if (selectedIndex > rowCount - 1)
                        selectedIndex = rowCount - 1;
                } else if (selectedIndex > rowCount - 1) {
                    if (equals(Game.currentMenu) && pendingAction == 2) {
                        if (tabIndex <= 3 && itemCosts[tabIndex] > 1) {
                            GameUtil.clearPending();
                            // Down-wrap counterpart, cycling through 0..itemCosts - 1: with
                            // itemCosts 4, a count of 3 sends 0 and a count of 1 sends 2.
                            if (counts[tabIndex] >= itemCosts[tabIndex] - 1) {
                                NetSender.instance().send((byte) 4, -1, (byte) tabIndex, 0, -1);
                                return;
                            } else {
                                NetSender.instance().send((byte) 4, -1, (byte) tabIndex, counts[tabIndex] + 1, -1);
                                return;
                            }
                        }
                    }
                    selectedIndex = 0;
                }
                levels[tabIndex] = selectedIndex;
                actionIndex = 0;
                updateVisibleIndices();
            }
            if (moved) {
                // Recentres the selected row: rowHeight 24, height 200 and row 10 give 240 - 100 =
                // 140 before clamping. Landing on row 0 snaps scrollOffset so a wrap jumps instead
                // of scrolling across the whole list.
                scrollTarget = selectedIndex * rowHeight - height / 2;
                if (scrollTarget > maxScroll)
                    scrollTarget = maxScroll;
                if (scrollTarget < 0)
                    scrollTarget = 0;
                if (selectedIndex == rowCount || selectedIndex == 0)
                    scrollOffset = scrollTarget;
            }
            if (Game.pointerHeld) {
                hasMapData = false;
                // A press inside the box starts a drag. Filling dragHistory with the press
                // position makes the first step zero, and a non-zero buttonHeight marks the press
                // as wasFlinging before it is cleared.
                if (!busy2 && Game.hitTest(left, top, width, height)) {
                    for (int i = 0; i < dragHistory.length; i++)
                        dragHistory[i] = Game.pointerPos;

                    hoverY = Game.pointerPos;
                    busy2 = true;
                    wasFlinging = buttonHeight != 0;
                    buttonHeight = 0;
                } else if (busy2) {
                    holdTicks++;
                    // Long press: after more than 5 held frames with the pointer still at the
                    // press position, the row under it is chosen. With scrollTarget 48, pointer
                    // 100, top 40 and rowHeight 24, this is (48 + 100 - 40) / 24 = 4; past the
                    // last row it is -1.
                    if (holdTicks > 5 && hoverY == Game.pointerPos && !wasFlinging) {
                        hoverY = -1000;
                        selectedIndex = (scrollTarget + Game.pointerPos - top) / rowHeight;
                        if (selectedIndex >= rowCount)
                            selectedIndex = -1;
                        computeHitIndex();
                    }
                    // The step is measured against the previous frame's position, and any movement
                    // clears the selection so a drag never leaves a row picked.
                    int delta = Game.pointerPos - dragHistory[0];
                    if (delta != 0 && selectedIndex != -1) {
                        selectedIndex = -1;
                        actionIndex = -1;
                    }
                    // Shifts history one slot older before storing the newest position at index 0.
                    for (int i = dragHistory.length - 1; i > 0; i--)
                        dragHistory[i] = dragHistory[i - 1];

                    dragHistory[0] = Game.pointerPos;
                    scrollTarget -= delta;
                    if (scrollTarget < 0)
                        scrollTarget = 0;
                    if (scrollTarget > maxScroll)
                        scrollTarget = maxScroll;
                    // Past either end the offset follows the finger at half speed, while
                    // scrollTarget stays clamped.
                    if (scrollOffset < 0 || scrollOffset > maxScroll)
                        delta /= 2;
                    scrollOffset -= delta;
                }
            }
            if (Game.pointerReleased && busy2) {
                hasMapData = true;
                int delta = Game.pointerPos - dragHistory[0];
                Game.pointerReleased = false;
                // A release within 20 pixels of both the last sample and the press point, with no
                // prior motion, is a tap. It selects the row with the same formula as the long
                // press, computes the hit cell and plays a sound.
                if (CommonMath.abs(delta) < 20 && CommonMath.abs(Game.pointerPos - hoverY) < 20 && !wasFlinging) {
                    buttonHeight = 0;
                    scrollTarget = scrollOffset;
                    hoverY = -1000;
                    selectedIndex = (scrollTarget + Game.pointerPos - top) / rowHeight;
                    if (selectedIndex >= rowCount)
                        selectedIndex = -1;
                    computeHitIndex();
                    holdTicks = 0;
                    buttonWidth = 10;
                    Audio.play();
                } else if (selectedIndex != -1 && holdTicks > 5) {
                    holdTicks = 0;
                    buttonWidth = 1;
                } else if (selectedIndex == -1 && !wasFlinging) {
                    // With nothing selected, an overscrolled list gets a target back at the
                    // nearest bound; otherwise the release speed decides whether motion continues.
                    if (scrollOffset < 0)
                        scrollTarget = 0;
                    else if (scrollOffset > maxScroll) {
                        scrollTarget = maxScroll;
                    } else {
                        // fling speed from the last three pointer moves
                        int speed = (Game.pointerPos - dragHistory[0]) + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2]);
                        if (speed > 10)
                            speed = 10;
                        else if (speed < -10)
                            speed = -10;
                        else
                            speed = 0;
                        buttonHeight = -speed * 100;
                    }
                }
                // Drag state is cleared and the release flag consumed, so the next press starts
                // fresh.
                busy2 = false;
                holdTicks = 0;
                Game.pointerReleased = false;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * One 24-pixel row per buttonLabels entry, restoring the tab's saved scroll clamped to [0,
     * maxScroll].
     */
    private void setLabelItems() {
        rowCount = buttonLabels.length;
        rowHeight = 24;
        selectedIndex = Game.touchMode ? -1 : 0;
        maxScroll = rowCount * rowHeight - height;
        if (maxScroll < 0)
            maxScroll = 0;
        scrollOffset = scrollTarget = savedScrolls[tabIndex];
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll)
            scrollOffset = scrollTarget = maxScroll;
    }

    private void setMenuItems() {
        Audio.play();
        // Picks the command rows. A trailing cmdHelp is added when settings.showExtras is on and
        // the selected item's level is at least 2, and cmdExtra goes after cmdEquip when the
        // player hasPet, giving 9, 10 or 11 rows. commandNames is static, so every instance sees
        // the last list built.
        if (Game.settings.showExtras && Player.getCurrent().selectedItem != null && Player.getCurrent().selectedItem.level >= 2) {
            commandNames = (new String[]{
                Strings.cmdItems,
                Strings.cmdUse,
                Strings.cmdEquip,
                Strings.cmdDrop,
                Strings.cmdStatus,
                Strings.cmdSkills,
                Strings.cmdSave,
                Strings.cmdQuit,
                Strings.cmdMap,
                Strings.cmdHelp
            });
            if (Player.getCurrent().hasPet)
                commandNames = (new String[]{
                    Strings.cmdItems,
                    Strings.cmdUse,
                    Strings.cmdEquip,
                    Strings.cmdExtra,
                    Strings.cmdDrop,
                    Strings.cmdStatus,
                    Strings.cmdSkills,
                    Strings.cmdSave,
                    Strings.cmdQuit,
                    Strings.cmdMap,
                    Strings.cmdHelp
                });
        } else {
            commandNames = (new String[]{
                Strings.cmdItems,
                Strings.cmdUse,
                Strings.cmdEquip,
                Strings.cmdDrop,
                Strings.cmdStatus,
                Strings.cmdSkills,
                Strings.cmdSave,
                Strings.cmdQuit,
                Strings.cmdMap
            });
            if (Player.getCurrent().hasPet)
                commandNames = (new String[]{
                    Strings.cmdItems,
                    Strings.cmdUse,
                    Strings.cmdEquip,
                    Strings.cmdExtra,
                    Strings.cmdDrop,
                    Strings.cmdStatus,
                    Strings.cmdSkills,
                    Strings.cmdSave,
                    Strings.cmdQuit,
                    Strings.cmdMap
                });
        }
        rowCount = commandNames.length;
        rowHeight = 24;
        selectedIndex = Game.touchMode ? -1 : 0;
        maxScroll = rowCount * rowHeight - height;
        if (maxScroll < 0)
            maxScroll = 0;
        scrollOffset = scrollTarget = savedScrolls[tabIndex];
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll)
            scrollOffset = scrollTarget = maxScroll;
    }

    /**
     * rowCount depends on the mode flag set first: canCraft gives extras plus 2 (2 with no
     * extras), inCombat gives the item list size plus 2 (itemList, or altItemList when that is
     * null), and canSelect gives ImageSet entries plus 2. With no flag set, rowCount and the
     * current rowHeight stay as they were.
     */
    public final void refreshLayout() {
        if (canCraft) {
            rowCount = (extras == null) ? 2 : extras.length + 2;
            caption = Strings.captionShop;
        } else if (inCombat) {
            pageTitle = "";
            rowCount = ((itemList == null) ? altItemList.size() : itemList.size()) + 2;
            // The combat caption names currentPlayer, or the current player's leader when
            // currentPlayer is null.
            caption = (new StringBuffer(String.valueOf(Strings.captionPrefix))).append(" ").append((currentPlayer != null) ? currentPlayer.name : Player.getCurrent().leader.name).toString();
        } else if (canSelect) {
            rowCount = ImageSet.entries.size() + 2;
            caption = Strings.captionFlags;
            pageTitle = "";
        }
        // grid sets the cell count used by computeHitIndex and updateVisibleIndices. No leader
        // gives 2 entries; out of combat, 3 or 1 depending on altItemList size; in combat, 2 while
        // pendingCount is positive, else 4 or 3.
        if (Player.getCurrent().leader == null) {
            grid = (new String[][]{
                Strings.menuPlayerless1,
                Strings.menuPlayerless2
            });
        } else if (!inCombat) {
            if (altItemList.size() > 1)
                grid = (new String[][]{
                    Strings.menuDefault1,
                    Strings.menuDefault2,
                    Strings.menuDefault3
                });
            else
                grid = (new String[][]{
                    Strings.menuDefault3
                });
        } else if (Player.getCurrent().pendingCount > 0)
            grid = (new String[][]{
                Strings.menuGroup1,
                Strings.menuGroup2
            });
        else if (altItemList.size() > 1)
            grid = (new String[][]{
                Strings.menuGroup1,
                Strings.menuGroup2,
                Strings.menuGroup3,
                Strings.menuGroup4
            });
        else
            grid = (new String[][]{
                Strings.menuGroup1,
                Strings.menuGroup3,
                Strings.menuGroup4
            });
        maxScroll = rowCount * rowHeight - height;
        if (maxScroll < 0)
            maxScroll = 0;
        scrollOffset = scrollTarget = savedScrolls[tabIndex];
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll)
            scrollOffset = scrollTarget = maxScroll;
    }

    /**
     * Resets the screen each time it is shown. A player with a leader gets the canSelect mode and
     * one without gets canCraft; refreshLayout then recomputes rowCount from that mode. A saved
     * row 0 on tab 3 is turned into -1 before the tab's saved row is restored.
     */
    public final void onShow() {
        Assets.needsRefresh = false;
        rowHeight = 24;
        if (levels != null && levels[3] == 0)
            levels[3] = -1;
        rowCount = 2;
        if (Player.getCurrent().leader != null) {
            canSelect = true;
            inCombat = false;
            canCraft = false;
        } else {
            canSelect = false;
            inCombat = false;
            canCraft = true;
        }
        if (Player.getCurrent().leader != null)
            rowCount = ImageSet.entries.size() + 2;
        refreshLayout();
        actionIndex = -1;
        // The chat panel is built once and kept; it sits 35 pixels above the screen bottom, with
        // its height taken from the default layout.
        if (chatHost == null) {
            chatHost = new ChatPanel();
            chatHost.box.y = Game.screenHeight - 35 - ChatPanel.defaultLayout().box.height;
            chatHost.layout();
            chatHost.target = Game.currentMenu;
        }
        if (Player.getCurrent().leader == null) {
            pageTitle = Strings.pageTitleDefault;
            NetSender.instance().sendText("");
        }
        selectedIndex = levels[tabIndex];
        if (Game.touchMode)
            selectedIndex = -1;
    }

    /**
     * One row per chat log entry plus one extra, using whatever rowHeight is current; the chat
     * cursor and top start at 0.
     */
    public final void setupListItems() {
        rowCount = chatLog.size() + 1;
        maxScroll = rowCount * rowHeight - height;
        if (maxScroll < 0)
            maxScroll = 0;
        scrollOffset = scrollTarget = savedScrolls[tabIndex];
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll)
            scrollOffset = scrollTarget = maxScroll;
        chatCursor = 0;
        chatTop = 0;
    }

    public final void setupInventory() {
        rowHeight = 24;
        // The last tab lists cells and bag together, unless a message is pending or pendingAction
        // is 2; other cases use the row array for tabIndex.
        if (tabIndex == tabTitles.length - 1 && Game.pendingMessage == null && pendingAction != 2)
            rowCount = Player.getCurrent().cells.length + Player.getCurrent().bag.length;
        else
            rowCount = Player.getCurrent().rows[tabIndex].length;
        maxScroll = rowCount * rowHeight - height;
        if (maxScroll < 0)
            maxScroll = 0;
        scrollOffset = scrollTarget = savedScrolls[tabIndex];
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll)
            scrollOffset = scrollTarget = maxScroll;
        selectedIndex = Game.touchMode ? -1 : 0;
    }

    /**
     * 30-pixel rows, one per skill tree node plus 6 more.
     */
    private void setupSlots() {
        rowHeight = 30;
        rowCount = Player.getCurrent().skillTree.nodes.length + 6;
        maxScroll = rowCount * rowHeight - height;
        if (maxScroll < 0)
            maxScroll = 0;
        scrollOffset = scrollTarget = savedScrolls[tabIndex];
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll)
            scrollOffset = maxScroll;
        selectedIndex = Game.touchMode ? -1 : 0;
    }

    /**
     * Rows come from the menu data cells, and scroll always starts at the top instead of the saved
     * position.
     */
    private void setupCategory() {
        rowHeight = 24;
        rowCount = Assets.menuData().cells.length;
        maxScroll = rowCount * rowHeight - height;
        scrollTarget = scrollOffset = 0;
        selectedIndex = Game.touchMode ? -1 : 0;
    }

    /**
     * One 24-pixel row per skill level entry, restoring the saved scroll.
     */
    private void setupShopItems() {
        rowCount = Player.getCurrent().skillLevels.length;
        rowHeight = 24;
        maxScroll = rowCount * rowHeight - height;
        if (maxScroll < 0)
            maxScroll = 9;
        scrollOffset = scrollTarget = savedScrolls[tabIndex];
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll)
            scrollOffset = scrollTarget = maxScroll;
        selectedIndex = Game.touchMode ? -1 : 0;
    }

    /**
     * 30-pixel rows for the shared bag followed by the shared friends list. A saved scroll beyond
     * maxScroll resets to the top rather than clamping: 5 items and 3 friends in a 200-pixel box
     * give maxScroll 40, so a saved 60 becomes 0.
     */
    private void setupMixedItems() {
        rowHeight = 30;
        Item itemR[] = Player.getShared().bag;
        NetRecord rec[] = Player.getShared().friends;
        rowCount = itemR.length + rec.length;
        maxScroll = rowCount * rowHeight - height;
        scrollOffset = scrollTarget = savedScrolls[tabIndex];
        if (maxScroll < 0)
            maxScroll = 0;
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        selectedIndex = Game.touchMode ? -1 : 0;
    }

    /**
     * 24-pixel rows for the current player's bag and cells; as with the mixed list, an
     * out-of-range saved scroll returns to the top.
     */
    private void setupItems() {
        rowHeight = 24;
        Item itemA[] = Player.getCurrent().bag;
        Item itemB[] = Player.getCurrent().cells;
        rowCount = itemA.length + itemB.length;
        maxScroll = rowCount * rowHeight - height;
        scrollOffset = scrollTarget = savedScrolls[tabIndex];
        if (maxScroll < 0)
            maxScroll = 0;
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        selectedIndex = Game.touchMode ? -1 : 0;
    }
}
