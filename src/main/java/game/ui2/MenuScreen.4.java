/*
 * A scrolling list screen for entries, driven one frame at a time. updateLayout sizes the scroll
 * range from the number of character and party items and restores the scroll position saved for
 * the current category. updateScroll then runs each frame: it requests a neighbouring page on
 * overscroll, eases the slide and scroll positions, and closes the screen once it has slid fully
 * out, applying any chosen entry. drawItems paints only the rows inside the visible window. The
 * draw and scroll code relies on rowHeight and maxScroll, so updateLayout must run first.
 */
package game.ui2;

import javax.microedition.lcdui.Image;

public final class MenuScreen implements ValueListener, Updatable {

    public boolean open;
    public int baseX;
    public int baseY;
    private int rowHeight;
    public int scrollTarget;
    public int scrollOffset;
    private int scrollVelocity;
    private int scrollForce;
    private int maxScroll;
    /**
     * Scroll offset per category, indexed by categoryIndex; updateScroll writes it each frame and
     * updateLayout reads it back.
     */
    private int[] savedScroll;
    private int slideTarget;
    public int slideOffset;

    private static Image frameImage;

    public ListState listState;
    public ItemList combineMenu = new ItemList("vItemCombine");
    public int screenMode;
    public int categoryIndex;

    public String[] categoryNames;
    public int[] pageCounts;
    public int[] currentPages;
    public int itemCount;

    private static int[][] itemTable;

    private CellArray cellArray;
    public ItemList cards;

    public ItemList entries;
    private int busyCount;

    public GameState gameState;

    private int listKind;

    // MenuScreen dimensions
    public int left, top, width, height;

    private int cooldown;
    public int selectedIndex;

    private boolean dragging;
    /**
     * actionIndex holds the fling speed scaled by 100, so 1000 moves 10 pixels on the next frame;
     * touchStartY is not read in this code.
     */
    private int actionIndex, touchStartY;

    private boolean pageSwitchArmed;

    /**
     * lineIndex and detailIndex are the step and remainder used when easing slideOffset.
     */
    private int lineIndex, detailIndex;
    private boolean pendingCallback;
    private int holdTime;
    private boolean paused;
    private boolean applySelection;

    // row metrics and the category's saved scroll position
    private void updateLayout() {
        rowHeight = 24;
        final Item[] vItemsChar = GameState.getInstance().charItems;
        final Item[] vItemsParty = GameState.getInstance().partyItems;

        itemCount = vItemsChar.length + vItemsParty.length;

        // Negative when all rows fit on screen, e.g. 3 rows of 24 in a height of 100 gives -28,
        // which is clamped to 0 below.
        maxScroll = itemCount * rowHeight - height;

        scrollOffset = scrollTarget = savedScroll[categoryIndex];

        if (maxScroll < 0) {
            maxScroll = 0;
        }

        // A restored offset outside the range is reset to the top in both directions, not clamped
        // to the nearer end.
        if (scrollOffset < 0) {
            scrollTarget = scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            scrollTarget = scrollOffset = 0;
        }
        selectedIndex = 0;

        // In pointer mode nothing starts selected, so no row is drawn highlighted.
        if (game.ui2.main.Game.pointerMode) {
            selectedIndex = -1;
        }
    }

    private void updateScroll() {
        if (cooldown > 0) {
            cooldown--;
        }

        { // switch page when scrolled past either end
            // The flag is cleared as soon as a request goes out, so a held overscroll sends one
            // request until something re-arms it.
            if (pageSwitchArmed && equals(game.ui2.main.Game.activeScreen)
                    && listKind == 2 && pageCounts[categoryIndex] > 1) {
                // Dragging more than 50 pixels above the top asks for the previous page, and from
                // page 0 it wraps to the last page.
                if (scrollOffset < -50) {
                    Engine.beginRequest();
                    pageSwitchArmed = false;
                    if (currentPages[categoryIndex] <= 0) {
                        ServerLink.getInstance().sendRequest((byte) 4, -1,
                                (byte) categoryIndex,
                                pageCounts[categoryIndex] - 1, -1);
                    } else {
                        ServerLink.getInstance().sendRequest((byte) 4, -1,
                                (byte) categoryIndex,
                                currentPages[categoryIndex] - 1, -1);
                    }
                }
                else if (scrollOffset > maxScroll + 50) {
                    pageSwitchArmed = false;
                    Engine.beginRequest();
                    // Past the bottom by more than 50 pixels asks for the next page, wrapping from
                    // the last page back to 0.
                    if (currentPages[categoryIndex] >= pageCounts[categoryIndex] - 1) {
                        ServerLink.getInstance().sendRequest((byte) 4, -1,
                                (byte) categoryIndex, 0, -1);
                    } else {
                        ServerLink.getInstance().sendRequest((byte) 4, -1,
                                (byte) categoryIndex,
                                currentPages[categoryIndex] + 1, -1);
                    }
                }
            }
        }

        { // ease the slide position toward its target
            if (slideOffset != slideTarget && !dragging) {
                // The gap is multiplied by 4 and added to the carried remainder, and an eighth of
                // that sum is applied, so each frame covers about half the gap. For a target of
                // 100 from 0 the offset moves to 50, then 75.
                lineIndex = slideTarget - slideOffset << 2;
                detailIndex += lineIndex;

                slideOffset += detailIndex >> 3;

                // Keeps only the low four bits as carry, so small gaps still creep forward instead
                // of stalling at zero.
                detailIndex &= 15;

            }
        }

        // Halving never quite arrives, so the offset snaps once it is within 10 pixels.
        if (Math.abs(slideTarget - slideOffset) < 10) {
            slideOffset = slideTarget;
        }

        { // close the screen once it has slid out
            if (paused) {
                paused = false;
                slideTarget = width;
            }

            // Closing waits for busyCount to reach zero, so the screen stays open while it is
            // positive.
            if (slideTarget >= width - 10 && slideOffset >= width - 10 && busyCount == 0) {
                open = false;
                MenuScreen screen = this;
                {
                    for (int l = 0; l < screen.combineMenu.size(); l++) {
                        ((Item) screen.combineMenu.elementAt(l)).marked = false;
                    }
                    screen.combineMenu.removeAllElements();
                }

                if (applySelection) { // apply the selected entry
                    applySelection = false;

                    // The entry is applied only while actions remain and the phase is not 14;
                    // otherwise the choice is dropped.
                    if (GameState.getInstance().actionsLeft > 0
                            && GameState.getInstance().phase != 14) {
                        Engine.beginRequest();

                        if (screenMode == 3) {
                            ServerLink.getInstance().sendSelection(selectedIndex);
                        } else if (screenMode == 14) {
                            ItemCombiner.combine(selectedIndex);

                        }
                    }
                }

                // selectedIndex must still index into cards here, since cards is cleared right
                // after.
                if (pendingCallback) {
                    pendingCallback = false;
                    ((Cursor) cards.elementAt(selectedIndex)).activate();
                }
                cards.removeAllElements();
                gameState = null;
            }
        }

        { // fling: move by the decaying speed, clamped to the scroll range

            if (actionIndex != 0 && !dragging) {
                // At either end only scrollTarget is clamped and scrollOffset is left for the
                // easing step below, so the list settles back smoothly.
                scrollTarget += actionIndex / 100;
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                } else if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                } else {
                    scrollOffset = scrollTarget;
                }
                // The speed loses 10% per frame and stops once under 100, i.e. below one pixel per
                // frame; 1000 moves 10, 9, 8 and so on.
                actionIndex = actionIndex * 9 / 10;
                if (actionIndex < 100 && actionIndex > -100) {
                    actionIndex = 0;
                }
            }
        }

        { // ease scrollOffset toward its target
            if (scrollOffset != scrollTarget && !dragging) {
                // Same carry scheme as the slide, but the shift by 4 applies a quarter of the gap.
                // From 0 toward 100 it moves 25, then 18 with 12 carried.
                scrollForce = scrollTarget - scrollOffset << 2;
                scrollVelocity += scrollForce;

                scrollOffset += scrollVelocity >> 4;

                scrollVelocity &= 15;

            }
        }

        savedScroll[categoryIndex] = scrollOffset;

    }

    private void drawItems(final Action g) {
        g.setClip(left, top, width, height);
        // The translate stays in effect for the caller, even on the early return for an empty
        // list.
        g.translate(0, -scrollOffset);
        g.setColor(0);

        if (itemCount == 0) {
            return;
        }

        // First and one-past-last rows touched by the window. With scrollOffset 50 and height 100
        // that is 2 and 7, the end is raised to at least 5, and with 6 items it is capped to 6,
        // drawing rows 2 to 5.
        final int fi = scrollOffset / 24;
        final int fe = (scrollOffset + height) / 24 + 1;

        int ri = fe;
        if (ri < height / 24 + 1) {
            ri = height / 24 + 1;
        }

        if (ri > itemCount) { // bounds max index to visibly last item
            ri = itemCount;
        }

        int rs = fi;

        // Keeps the start below the end, so a window scrolled past the last row still draws that
        // row.
        if (rs >= ri) { // bounds max index to visibly last item
            rs = ri - 1;
        }

        if (rs < 0) {
            rs = 0; // bounds min index to visibly first item
        }

        for (int j = rs; j < ri; j++) { // draw visible items

            {
                int row_x = left;
                final int row_y = top + j * rowHeight;
                int row_height = rowHeight - 1;

                // Each row has a 24-pixel icon strip at the left and a text panel filling the
                // rest.
                int rect_x = left + 24;
                final int rect_y = top + j * rowHeight;
                int rect_width = width - 24;
                final int rect_height = rowHeight - 1;

                final int selectedColor = 0xf9ff4a;
                final int selectionColor = 0xe7dfd2;
                final int selColorDark = 0x919600;
                final int selColorBright = 0x987b55;

                // rect selection color
                g.setColor(j == selectedIndex ? selectedColor : selectionColor);

                g.fillRect(rect_x, rect_y, rect_width, rect_height);

                // border selection color
                g.setColor(j == selectedIndex ? selColorDark : selColorBright);
                g.fillRect(row_x, row_y, 24, row_height);

                // entries is read at each index below itemCount, so it must hold at least that
                // many elements.
                final ListEntry entry = (ListEntry) entries.elementAt(j);

                Log base = Assets.entityTypes[entry.typeId];

                Cleaner.drawImage(g, base.frames[GameState.animFrames[0][0][0]].image, row_x
                        + base.frames[GameState.animFrames[0][0][0]].offsetX, row_y + 3
                        + base.frames[GameState.animFrames[0][0][0]].offsetY, 0, 0);

                // The clip is given in translated coordinates, so adding scrollOffset maps it back
                // onto the on-screen list area.
                g.setClip(left, top + scrollOffset, width, height);

                // The player's own entries use a separate font from everyone else's.
                if (entry.ownerId != GameState.getInstance().playerId) {
                    BitmapFont.nameFont.drawString(g, entry.name, rect_x + 5,
                            rect_y, 0);
                } else {
                    BitmapFont.ownNameFont.drawString(g, entry.name,
                            rect_x + 5, rect_y, 0);
                }

                BitmapFont.infoFont.drawString(g, entry.info, rect_x
                        + rect_width - 5, rect_y + 11, 1);

                BitmapFont.labelFont.drawString(g, new StringBuffer()
                        .append(Strings.entryValueLabel)
                        .append(": ").append(entry.value)
                        .toString(), rect_x + 5, rect_y + 11, 0);

            }
        }

        drawScrollArrows(g);
    }

}
