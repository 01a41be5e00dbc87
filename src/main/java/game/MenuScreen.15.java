/*
 * A scrolling list screen that lays out fixed-height rows inside the rectangle left, top, width,
 * height and keeps its scroll position in scrollOffset between 0 and maxScroll. Each setup method
 * picks itemCount and rowHeight for one kind of list: clan, member and cell rows, menu labels,
 * category items, shop items, mixed items and records, or profile lines. Each then restores the
 * scroll saved for the current categoryIndex and clamps it to the new range. handleInput moves
 * selectedIndex by keys or pointer drags, asking the server for another page when a paged list
 * runs past its edge. drawRows paints an item list whose last three rows are a money row and two
 * state rows.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class MenuScreen implements ValueListener, Updatable {

    /**
     * Pixel height of one row, where row i starts at top + i * rowHeight. Most setups use 24,
     * while the mixed and fixed lists use 30.
     */
    private int rowHeight;

    /**
     * Width of one header column; updateHoverRow divides the pointer's x distance by it to find
     * the column.
     */
    private int columnWidth;

    /**
     * Scroll position the list moves toward; key moves and drags set it and keep it within
     * 0..maxScroll.
     */
    public int targetScroll;

    /**
     * Scroll actually applied when drawing, through the translate in drawRows; during a drag it
     * may go past either end.
     */
    public int scrollOffset;

    /**
     * Largest scroll, itemCount * rowHeight - height, floored at 0 in most setups. Example: 10
     * rows of 24 in a 180 px list give 240 - 180 = 60.
     */
    private int maxScroll;

    /**
     * Scroll position remembered per category, indexed by categoryIndex and restored by the setup
     * methods.
     */
    private int[] savedScrolls;

    private int historyCursor;

    public int historyOffset;

    public ListState listState;

    /**
     * Amount shown on the money row when drawRows draws the own list (nonBattle true);
     * partnerAmount is shown otherwise.
     */
    private int ownAmount;

    public int partnerAmount;

    /**
     * When set, drawRows greys the money and item rows and switches the two state rows to their
     * alternate texts.
     */
    private boolean busy;

    public boolean accepted;

    /**
     * Hides the button and label of the second-to-last row in the own list.
     */
    private boolean buttonHidden;

    public Animation animation;

    /**
     * Mode 0 with five tabs and category 3 enables the column and slot hover logic; mode 24 makes
     * key moves step three rows without wrapping.
     */
    public int screenMode;

    /**
     * Index into the per-category arrays savedScrolls, savedSelections, pageCounts and
     * currentPages.
     */
    public int categoryIndex;

    private String[][] categoryNames;

    private int[] visibleIndices;

    public String[][] tabs;

    public static String[] mainMenuLabels;

    /**
     * Page total per category, used by handleInput to decide whether running off the list edge
     * requests another page.
     */
    public int[] pageCounts;

    /**
     * Current page per category, used by handleInput to compute the neighbouring page, wrapping
     * between the first and last page.
     */
    public int[] currentPages;

    public int itemCount;

    /**
     * Remembered selectedIndex per category; handleInput writes it on each key move and onShow
     * reads it back.
     */
    private int[] savedSelections;

    private static int[][] colorGrid;

    private ClanRequest viewedClan;

    /**
     * Upgrade most recently looked up by updateHoverRow; its slots length gives the number of 40
     * px slots.
     */
    private CellArray cellList;

    private Avatar owner;

    public ClanRequest[] clanRequests;

    public ItemList filteredMembers;

    public ItemList available;

    private ItemList chatHistory;

    public ItemList inventoryList;

    public ItemList combinableItems;

    private int listVariant;

    /**
     * Value 2 enables paging in handleInput and makes setupCategory count only categoryItems.
     */
    private int listKind;

    public int left;
    public int top;

    public int width;
    public int height;
    private int auxCounter;

    private int auxFlags;

    /**
     * Row under the cursor, or -1 for none; touch mode starts at -1 so that a tap picks the row.
     */
    public int selectedIndex;

    /**
     * Column or slot index under the pointer, or -1 when the pointer lies left of the first one.
     */
    private int hoverRow;

    /**
     * When set, moving up past the first row gives -1 (no selection) instead of wrapping to the
     * last row.
     */
    private boolean allowNone;

    /**
     * refreshRows checks these three flags in order: clan list first, then members, then the cell
     * sub-menu.
     */
    public boolean showClanList;

    public boolean allowSubMenu;

    public boolean showMembers;
    /**
     * Frames the pointer has been held during a drag; more than 5 without movement counts as a
     * long press.
     */
    private int dragTicks;
    /**
     * Holds the pointer y where the drag began; it is set to -1000 after a long-press selection so
     * that the same press cannot select again.
     */
    private int dragStartX;
    /**
     * Recent pointer y samples, newest at index 0; they give the per-frame drag delta and the
     * fling speed, which reads indices 0 to 2.
     */
    private int[] dragHistory;
    private boolean dragging;
    /**
     * True when a drag began while a fling speed (actionIndex) was still nonzero; such a touch
     * only stops the fling and does not select.
     */
    private boolean isAnimating;
    private int animFrame;
    /**
     * Fling speed, set on release to -diff * 100 and cleared when a new drag starts.
     */
    private int actionIndex;
    private boolean released;

    /**
     * Header strings, one entry per column; its length is the column count used by updateHoverRow
     * and buildVisibleIndices.
     */
    private String[][] columnHeaders;
    private String title;
    public String statusText;

    private String[] entries;

    /**
     * Fill colours for the icon column, indexed 0 to 2 by which of the options 34, 35 or 36 an
     * item has; selectedColors is used for the selected row.
     */
    private static int[] normalColors;
    private static int[] selectedColors;
    public static Image moneyIcon;
    private int panelState;
    private int panelFlags;

    /**
     * Prepares the screen each time it is shown: it picks the list mode from clan membership,
     * sizes the rows and restores the selection.
     */
    public final void onShow() {
        Assets.menuReady = false;
        rowHeight = 24;
        if ((savedSelections != null) && (savedSelections[3] == 0)) {
            savedSelections[3] = -1;
        }

        itemCount = 2;

        // Players in a clan start on the cell sub-menu list; players without a clan start on the
        // clan list.
        if (GameState.player().clan != null) {
            allowSubMenu = true;
            showMembers = false;
            showClanList = false;
        } else {
            allowSubMenu = false;
            showMembers = false;
            showClanList = true;
        }
        if (GameState.player().clan != null) {
            itemCount = (CellArray.cells.size() + 2);
        }
        // refreshRows must run after the flags are set, because it sizes the list from whichever
        // flag is true.
        refreshRows();
        hoverRow = -1;
        // The animation is created only once, placed 35 px above the screen bottom less the
        // template's height, and then reused on later shows.
        if (animation == null) {
            animation = new Animation();
            animation.bounds.y = game.main.Game.screenHeight - 35 - Animation.template().bounds.height;
            animation.init();
            animation.screen = game.main.Game.currentScreen;
        }
        // Players without a clan get the no-clan status text, and an empty-string query is sent
        // through ServerLink.
        if (GameState.player().clan == null) {
            statusText = Strings.noClanStatus;
            ServerLink.getInstance().sendQuery("");
        }
        // Restores this category's saved row. Touch mode then clears it, so nothing is highlighted
        // until a tap.
        selectedIndex = savedSelections[categoryIndex];
        if (game.main.Game.touchMode) {
            selectedIndex = -1;
        }
    }

    /**
     * Sizes the list to the chat history plus one extra row, then restores and clamps the saved
     * scroll. Example: 9 entries give 10 rows; with rowHeight 24 and height 200, maxScroll is 40,
     * so a saved scroll of 70 becomes 40.
     */
    public final void resetScrollForList() {
        itemCount = (chatHistory.size() + 1);
        maxScroll = ((itemCount * rowHeight) - height);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        targetScroll = savedScrolls[categoryIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) {
            targetScroll = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            targetScroll = maxScroll;
            scrollOffset = maxScroll;
        }
        // The history cursor and offset start again from 0 whenever the list is resized.
        historyCursor = 0;
        historyOffset = 0;
    }

    /**
     * Picks the row count and title from the first true mode flag; each mode adds 2 fixed rows to
     * its data. Example: a clan list with clanRequests still null has just 2 rows.
     */
    public final void refreshRows() {
        if (showClanList) {
            itemCount = ((clanRequests == null) ? 2 : (2 + clanRequests.length));
            title = Strings.clanListTitle;
        } else if (showMembers) {
            statusText = "";
            // A filtered member list, when present, replaces the full available list as the row
            // source.
            itemCount = (2 + ((filteredMembers == null) ? available.size() : filteredMembers.size()));
            // The title names the viewed clan, or the player's own clan when no clan is being
            // viewed.
            title = (new StringBuffer(String.valueOf(Strings.memberListTitle))).append(" ").append(viewedClan != null ? viewedClan.name : GameState.player().clan.name).toString();
        } else if (allowSubMenu) {
            itemCount = (2 + CellArray.cells.size());
            title = Strings.cellListTitle;
            statusText = "";
        }
        // Players without a clan get two guest headers; clan members get a header set chosen by
        // view, role and the size of available.
        if (GameState.player().clan == null) {
            this.
            columnHeaders = new String[][]{
                    Strings.guestHeader,
                    Strings.guestAltHeader
            };
        } else {
            if (!showMembers) {
                // Outside the member view, more than one available entry gives three headers, and
                // otherwise only the base header.
                if (available.size() > 1) {
                    this.
                    columnHeaders = new String[][]{
                            Strings.memberHeader,
                            Strings.memberExtraHeader,
                            Strings.memberBaseHeader
                    };
                } else {
                    this.
                    columnHeaders = new String[][]{
                            Strings.memberBaseHeader
                    };
                }
            } else if (GameState.player().clanRole > 0) {
                this.
                columnHeaders = new String[][]{
                        Strings.rosterHeader,
                        Strings.rosterSecondHeader
                };
            } else if (available.size() > 1) {
                this.
                columnHeaders = new String[][]{
                        Strings.rosterHeader,
                        Strings.rosterSecondHeader,
                        Strings.rosterActionHeader,
                        Strings.rosterLastHeader
                };
            } else {
                this.
                columnHeaders = new String[][]{
                        Strings.rosterHeader,
                        Strings.rosterActionHeader,
                        Strings.rosterLastHeader
                };
            }
        }
        // maxScroll is recomputed before the saved scroll is restored, because the clamp below
        // must use the new range.
        maxScroll = ((itemCount * rowHeight) - height);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        targetScroll = savedScrolls[categoryIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) {
            targetScroll = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            targetScroll = maxScroll;
            scrollOffset = maxScroll;
        }
    }

    /**
     * Only acts in screen mode 0 with five tabs on category 3. Row 0 maps every header column to
     * itself, and rows above 1 map one column when the clan list is not shown. Rows 1 and -1 leave
     * visibleIndices as it was.
     */
    private void buildVisibleIndices() {
        allowNone = false;
        if (((screenMode == 0) && (tabs.length == 5)) && (categoryIndex == 3)) {
            allowNone = false;
            if (selectedIndex == 0) {
                visibleIndices = new int[columnHeaders.length];
                for (int i = 0; i < visibleIndices.length; i++) {
                    visibleIndices[i] = i;
                }
                // Together, these two tests set allowNone for row 0 in either member view.
                if (!showMembers) {
                    allowNone = true;
                }
                if (showMembers) {
                    allowNone = true;
                }
                return;
            }
            if (selectedIndex != 1) {
                if (showClanList) {
                    return;
                }
                if (selectedIndex > 0) {
                    visibleIndices = new int[1];
                    for (int i = 0; i < visibleIndices.length; i++) {
                        visibleIndices[i] = i;
                    }
                    allowNone = true;
                    return;
                }
            }
        }
    }

    /**
     * Turns the pointer x into a column (row 0) or upgrade slot (other rows); nothing happens
     * while no row is selected.
     */
    private void updateHoverRow() {
        if (((screenMode == 0) && (categoryIndex == 3)) && (tabs.length == 5)) {
            if (selectedIndex == -1) {
                return;
            }
            int i = 0;
            if (selectedIndex == 0) {
                // Header columns are centred. Example: left 0, width 240 and 3 columns of 60 give
                // a start of 120 - 90 = 30, so pointer x 100 gives (100 - 30) / 60 = column 1.
                i = ((left + (width / 2)) - ((columnHeaders.length * columnWidth) / 2));
                hoverRow = ((game.main.Game.pointerX - i) / columnWidth);
            } else {
                cellList = getSelectedUpgrade();
                if ((cellList != null) && (cellList.slots != null)) {
                    // Slots are 40 px wide and right-aligned 2 px from the edge. Example: 3 slots
                    // with left 0 and width 240 start at 118, so pointer x 200 gives 82 / 40 =
                    // slot 2.
                    i = ((left + width) - 2) - (cellList.slots.length * 40);
                    hoverRow = ((game.main.Game.pointerX - i) / 40);
                }
            }
            // Integer division truncates toward zero, so a pointer up to one column left of the
            // start would still give 0; this check turns it into -1.
            if (game.main.Game.pointerX < i) {
                hoverRow = -1;
            }
        }
    }

    /**
     * Sizes the list to the entries array, resets the selection and restores the clamped scroll
     * for the category.
     */
    private void resetItems() {
        itemCount = entries.length;
        rowHeight = 24;
        selectedIndex = game.main.Game.touchMode ? -1 : 0;
        maxScroll = ((itemCount * rowHeight) - height);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        targetScroll = savedScrolls[categoryIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) {
            targetScroll = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            targetScroll = maxScroll;
            scrollOffset = maxScroll;
        }
    }

    /**
     * Plays a click and then builds the main menu labels. The extra label comes last only when the
     * setting is on and the membership rank is at least 2. The optional label is inserted fourth
     * when extraMenuEnabled is set, giving 9, 10, 10 or 11 labels.
     */
    private void setupMenuLabels() {
        Audio.playClick();
        if ((game.main.Game.settings.extraEnabled && (GameState.player().membership != null)) && (GameState.player().membership.rank >= 2)) {
            mainMenuLabels = new String[]{
                    Strings.menuLabelFirst,
                    Strings.menuLabelSecond,
                    Strings.menuLabelThird,
                    Strings.menuLabelFourth,
                    Strings.menuLabelFifth,
                    Strings.menuLabelSixth,
                    Strings.menuLabelSeventh,
                    Strings.menuLabelEighth,
                    Strings.menuLabelLast,
                    Strings.menuLabelExtra
            };
            if (GameState.player().extraMenuEnabled) {
                mainMenuLabels = new String[]{
                        Strings.menuLabelFirst,
                        Strings.menuLabelSecond,
                        Strings.menuLabelThird,
                        Strings.menuLabelOptional,
                        Strings.menuLabelFourth,
                        Strings.menuLabelFifth,
                        Strings.menuLabelSixth,
                        Strings.menuLabelSeventh,
                        Strings.menuLabelEighth,
                        Strings.menuLabelLast,
                        Strings.menuLabelExtra
                };
            }
        } else {
            mainMenuLabels = new String[]{
                    Strings.menuLabelFirst,
                    Strings.menuLabelSecond,
                    Strings.menuLabelThird,
                    Strings.menuLabelFourth,
                    Strings.menuLabelFifth,
                    Strings.menuLabelSixth,
                    Strings.menuLabelSeventh,
                    Strings.menuLabelEighth,
                    Strings.menuLabelLast
            };
            if (GameState.player().extraMenuEnabled) {
                mainMenuLabels = new String[]{
                        Strings.menuLabelFirst,
                        Strings.menuLabelSecond,
                        Strings.menuLabelThird,
                        Strings.menuLabelOptional,
                        Strings.menuLabelFourth,
                        Strings.menuLabelFifth,
                        Strings.menuLabelSixth,
                        Strings.menuLabelSeventh,
                        Strings.menuLabelEighth,
                        Strings.menuLabelLast
                };
            }
        }
        // The menu rows are sized from whichever label array was chosen above.
        itemCount = mainMenuLabels.length;
        rowHeight = 24;
        selectedIndex = game.main.Game.touchMode ? -1 : 0;
        maxScroll = ((itemCount * rowHeight) - height);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        targetScroll = savedScrolls[categoryIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) {
            targetScroll = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            targetScroll = maxScroll;
            scrollOffset = maxScroll;
        }
    }

    /**
     * The last category, shown outside a dialog and with listKind other than 2, lists special
     * items followed by normal items; every other case counts only that category's own items.
     */
    public final void setupCategory() {
        rowHeight = 24;
        if (((categoryIndex != (categoryNames.length - 1)) || (game.main.Game.activeDialog != null)) || (listKind == 2)) {
            itemCount = GameState.player().categoryItems[categoryIndex].length;
        } else {
            itemCount = (GameState.player().specialItems.length + GameState.player().items.length);
        }
        maxScroll = ((itemCount * rowHeight) - height);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        targetScroll = savedScrolls[categoryIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) {
            targetScroll = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            targetScroll = maxScroll;
            scrollOffset = maxScroll;
        }
        selectedIndex = game.main.Game.touchMode ? -1 : 0;
    }

    /**
     * nonBattle selects the own list and amount, otherwise the partner's. The last three rows are
     * fixed: the money row, then the second and final state rows. The rows before them come from
     * the chosen list, with list index matching row index.
     */
    private void drawRows(Action g2, boolean nonBattle) {
        g2.setColor(16711680);
        // Clipping to the list rectangle and translating by -scrollOffset let every row be drawn
        // at its unscrolled y. Example: with top 40, rowHeight 24 and scroll 48, row 1 (y 64)
        // appears at screen y 16, clipped to the top part.
        g2.setClip(left, top, width, height);
        g2.translate(0, -scrollOffset);
        Vector list = nonBattle ? inventoryList : combinableItems;
        for (int i = 0; i < itemCount; i++) {
            // Each row has a 34 px icon column on the left, so text starts 36 px in; rowH leaves a
            // 1 px gap between rows.
            int rowX = 36 + left;
            int rowY = top + (i * rowHeight);
            int rowW = width - 36;
            int rowH = rowHeight - 1;
            // rows outside the visible area are skipped
            if (((rowY - scrollOffset) <= (top + height)) && ((rowY - scrollOffset) >= (top - rowHeight))) {
                // The final row is drawn only for the own list. When not busy it shows a centred
                // label marked on or off by accepted; when busy and accepted, a button is added at
                // the right.
                if (i == (itemCount - 1)) {
                    if (nonBattle) {
                        g2.setColor(15196114);
                        g2.fillRect(left, rowY, width, rowH);
                        if (!busy) {
                            if (!accepted) {
                                BitmapFont.headerFont.drawString(g2, (new StringBuffer(String.valueOf(Strings.finalRowLabel))).append(Strings.stateOffSuffix).toString(), left + (width / 2), rowY + (rowH / 2) - 4, 2);
                            } else {
                                BitmapFont.headerFont.drawString(g2, (new StringBuffer(String.valueOf(Strings.finalRowLabel))).append(Strings.stateOnSuffix).toString(), left + (width / 2), rowY + (rowH / 2) - 4, 2);
                            }
                        } else if (accepted) {
                            g2.setColor(15196114);
                            g2.fillRect(left, rowY, width, rowH);
                            g2.drawImage(i == selectedIndex ? Assets.selectedButtonImage : Assets.buttonImage, (left + width) - 5, rowY + 2, Align.TOP_RIGHT);
                            (i == selectedIndex ? BitmapFont.highlightFont : BitmapFont.normalFont).drawString(g2, Strings.finalButtonText, (left + width) - 22, rowY + 7, 2);
                            BitmapFont.headerFont.drawString(g2, (new StringBuffer(String.valueOf(Strings.finalRowLabel))).append(Strings.stateOnSuffix).toString(), left + 5, rowY + (rowH / 2) - 4, 0);
                        } else {
                            BitmapFont.headerFont.drawString(g2, (new StringBuffer(String.valueOf(Strings.finalRowLabel))).append(Strings.stateOffSuffix).toString(), left + (width / 2), rowY + (rowH / 2) - 4, 2);
                        }
                    }
                } else if (i == (itemCount - 2)) {
                    if (nonBattle) {
                        g2.setColor(15196114);
                        g2.fillRect(left, rowY, width, rowH);
                        if (!buttonHidden) {
                            if (!busy) {
                                g2.drawImage(i == selectedIndex ? Assets.selectedButtonImage : Assets.buttonImage, (left + width) - 5, rowY + 2, Align.TOP_RIGHT);
                                (i == selectedIndex ? BitmapFont.highlightFont : BitmapFont.normalFont).drawString(g2, Strings.secondButtonText, (left + width) - 22, rowY + 7, 2);
                                BitmapFont.headerFont.drawString(g2, (new StringBuffer(String.valueOf(Strings.secondRowLabel))).append(Strings.stateOffSuffix).toString(), left + 5, rowY + (rowH / 2) - 4, 0);
                            } else {
                                g2.drawImage(i == selectedIndex ? Assets.selectedButtonImage : Assets.buttonImage, (left + width) - 5, rowY + 2, Align.TOP_RIGHT);
                                (i == selectedIndex ? BitmapFont.highlightFont : BitmapFont.normalFont).drawString(g2, Strings.secondButtonAltText, (left + width) - 22, rowY + 7, 2);
                                BitmapFont.headerFont.drawString(g2, (new StringBuffer(String.valueOf(Strings.secondRowLabel))).append(Strings.stateOnSuffix).toString(), left + 5, rowY + (rowH / 2) - 4, 0);
                            }
                        }
                    } else if (!accepted) {
                        BitmapFont.normalFont.drawString(g2, Strings.partnerStateOffText, left + (width / 2), rowY + (rowH / 2) - 4, 2);
                    } else {
                        BitmapFont.normalFont.drawString(g2, Strings.partnerStateOnText, left + (width / 2), rowY + (rowH / 2) - 4, 2);
                    }
                } else if (i == (itemCount - 3)) {
                    // The money row uses the busy colour first, then the selected colour, and
                    // shows the formatted amount with the currency name under a small label.
                    g2.setColor(busy ? 13748667 : (i == selectedIndex ? 16383818 : 15196114));
                    g2.fillRect(rowX, rowY, rowW, rowH);
                    g2.setColor(busy ? 13748667 : (i == selectedIndex ? 7300181 : 9993045));
                    g2.fillRect(left, top + (i * rowHeight), 34, rowHeight - 1);
                    g2.drawImage(moneyIcon, left + 17, ((top + (i * rowHeight)) + ((rowHeight - 1) / 2)), 3);
                    BitmapFont.itemFont.drawString(g2, (new StringBuffer(String.valueOf(NumberText.format((long) (nonBattle ? ownAmount : partnerAmount))))).append(" ").append(Strings.currencyName).toString(), rowX + 5, rowY + 11, 0);
                    BitmapFont.labelFont.drawString(g2, Strings.moneyLabel, rowX + 5, rowY, 0);
                } else {
                    // An empty list returns from drawRows at the first item row, so
                    // drawScrollArrows is not reached in that case.
                    if (list.size() == 0) {
                        return;
                    }
                    g2.setColor(busy ? 13748667 : (i == selectedIndex ? 16383818 : 15196114));
                    g2.fillRect(rowX, rowY, rowW, rowH);
                    g2.setColor(busy ? 13748667 : (i == selectedIndex ? 9541120 : 9993045));
                    Item item;
                    if ((item = (Item) list.elementAt(i)) != null) {
                        // The first of options 34, 35 and 36 that the item has picks the
                        // icon-column colour from index 0, 1 or 2.
                        if (item.hasOption(34)) {
                            g2.setColor(i == selectedIndex ? selectedColors[0] : normalColors[0]);
                        } else if (item.hasOption(35)) {
                            g2.setColor(i == selectedIndex ? selectedColors[1] : normalColors[1]);
                        } else if (item.hasOption(36)) {
                            g2.setColor(i == selectedIndex ? selectedColors[2] : normalColors[2]);
                        }
                    }
                    g2.fillRect(left, top + (i * rowHeight), 34, rowHeight - 1);
                    if (item != null) {
                        String bonusText = "";
                        if (item.options != null) {
                            // An option with template 72 adds " [+value]" to the name; if several
                            // are present, the last one wins.
                            for (int k = 0; k < item.options.length; k++) {
                                if (item.options[k].template.id == 72) {
                                    bonusText = (new StringBuffer(" [+")).append(item.options[k].value).append("]").toString();
                                }
                            }
                        }
                        BitmapFont.itemFont.drawString(g2, (new StringBuffer(String.valueOf(item.info.name))).append(bonusText).toString(), rowX + 5, rowY + 1, 0);
                        String effectText = "";
                        if (item.options != null) {
                            // The detail line joins the first option's description and then later
                            // ones, separated by commas, skipping templates 102 and 107.
                            if ((item.options.length > 0) && (item.options[0] != null)) {
                                effectText = (new StringBuffer(String.valueOf(effectText))).append(item.options[0].describe()).toString();
                            }
                            BitmapFont font = BitmapFont.detailFont;
                            // A negative durability switches to the warning font, except on type 5
                            // items.
                            if ((item.durability < 0) && (item.info.type != 5)) {
                                font = BitmapFont.warningFont;
                            }
                            if (item.options.length > 1) {
                                for (int k = 1; k < item.options.length; k++) {
                                    if ((item.options[k] != null) && (item.options[k].template.id != 102) && (item.options[k].template.id != 107)) {
                                        effectText = (new StringBuffer(String.valueOf(effectText))).append(",").append(item.options[k].describe()).toString();
                                    }
                                }
                            }
                            font.drawString(g2, effectText, rowX + 5, rowY + 11, 0);
                        }
                        // With a quantity above 1, the icon moves 8 px left to make room for the
                        // "xN" count.
                        Cleaner.drawIcon(g2, item.info.iconId, left + 17 - (item.quantity <= 1 ? 0 : 8), rowY + (rowH / 2), 0, 3);
                        if (item.quantity > 1) {
                            BitmapFont.countFont.drawString(g2, (new StringBuffer("x")).append(item.quantity).toString(), (left + 34) - 15, rowY + 6, 0);
                        }
                    }
                }
            }
        }
        drawScrollArrows(g2);
    }

    /**
     * Key 2 moves the selection up and key 8 moves it down, with wrap-around or paging at the
     * ends; then pointer drags, taps, long presses and flings are handled.
     */
    private void handleInput() {
        if (itemCount <= 0) {
            return;
        }
        int scrollDelta = 0;
        try {
            if (game.main.Game.keys[2]) {
                scrollDelta = 1;
                selectedIndex--;
                if (screenMode == 24) {
                    selectedIndex -= 2;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                } else if (selectedIndex < 0) {
                    // On a paged category (listKind 2, category 3 or lower, more than one page,
                    // this screen current), going above the first row requests the previous page,
                    // and page 0 wraps to the last page. The method returns with the selection
                    // still negative and nothing saved.
                    if (equals(game.main.Game.currentScreen) && (listKind == 2) && (categoryIndex <= 3)) {
                        if (pageCounts[categoryIndex] > 1) {
                            Engine.showWaiting();
                            if (currentPages[categoryIndex] <= 0) {
                                ServerLink.getInstance().requestPage((byte) 4, -1, (byte) categoryIndex, pageCounts[categoryIndex] - 1, -1);
                                return;
                            }
                            ServerLink.getInstance().requestPage((byte) 4, -1, (byte) categoryIndex, currentPages[categoryIndex] - 1, -1);
                            return;
                        }
                    }
                    // Without paging, the selection wraps to the last row, or to -1 when allowNone
                    // is set.
                    selectedIndex = itemCount - 1;
                    if (allowNone) {
                        selectedIndex = -1;
                    }
                }
                savedSelections[categoryIndex] = selectedIndex;
                hoverRow = 0;
                buildVisibleIndices();
            } else if (game.main.Game.keys[8]) {
                scrollDelta = 1;
                selectedIndex++;
                // Mode 24 steps three rows and clamps instead of wrapping. Example: from row 4
                // with 6 rows, 4 + 3 = 7 is clamped to 5.
                if (screenMode == 24) {
                    selectedIndex += 2;
                    if (selectedIndex > (itemCount - 1)) {
                        selectedIndex = itemCount - 1;
                    }
                } else if (selectedIndex > (itemCount - 1)) {
                    // Going past the last row requests the next page, wrapping from the last page
                    // back to page 0.
                    if (equals(game.main.Game.currentScreen) && (listKind == 2) && (categoryIndex <= 3)) {
                        if (pageCounts[categoryIndex] > 1) {
                            Engine.showWaiting();
                            if (currentPages[categoryIndex] >= pageCounts[categoryIndex] - 1) {
                                ServerLink.getInstance().requestPage((byte) 4, -1, (byte) categoryIndex, 0, -1);
                                return;
                            }
                            ServerLink.getInstance().requestPage((byte) 4, -1, (byte) categoryIndex, currentPages[categoryIndex] + 1, -1);
                            return;
                        }
                    }
                    selectedIndex = 0;
                }
                savedSelections[categoryIndex] = selectedIndex;
                hoverRow = 0;
                buildVisibleIndices();
            }
            if (scrollDelta != 0) {
                // Centres the selected row. Example: row 10, rowHeight 24 and height 200 give 240
                // - 100 = 140, which is then clamped to 0..maxScroll.
                targetScroll = selectedIndex * rowHeight - height / 2;
                if (targetScroll > maxScroll) {
                    targetScroll = maxScroll;
                }
                if (targetScroll < 0) {
                    targetScroll = 0;
                }
                // At row 0 the scroll jumps at once instead of easing toward the target.
                if (selectedIndex == itemCount || selectedIndex == 0) {
                    scrollOffset = targetScroll;
                }
            }
            if (game.main.Game.pointerPressed) {
                released = false;
                // A drag starts only when the press is inside the list rectangle; presses outside
                // with no drag active are ignored.
                if (!dragging && game.main.Game.isPointerIn(left, top, width, height)) {
                    for (int i = 0; i < dragHistory.length; i++) {
                        dragHistory[0] = game.main.Game.pointerY;
                    }
                    dragStartX = game.main.Game.pointerY;
                    dragging = true;
                    // A touch that lands while a fling is still running stops it and is marked so
                    // that it will not select a row.
                    isAnimating = actionIndex != 0;
                    actionIndex = 0;
                } else if(!dragging){
                    return;
                }else{
                    dragTicks++;
                    // Long press: the pointer held more than 5 frames at its start y selects the
                    // row under it. Example: targetScroll 48, pointer y 100, top 40 and rowHeight
                    // 24 give (48 + 60) / 24 = row 4; a row at or beyond itemCount gives -1.
                    if(dragTicks > 5 && dragStartX == game.main.Game.pointerY && !isAnimating) {
                        dragStartX = -1000;
                        selectedIndex = (targetScroll + game.main.Game.pointerY - top) / rowHeight;
                        if(selectedIndex >= itemCount){
                            selectedIndex = -1;
                        }
                        updateHoverRow();
                    }
                    int diff = game.main.Game.pointerY - dragHistory[0];
                    // Any movement during the drag clears both the selection and the hover column.
                    if(diff != 0 && selectedIndex != -1){
                        hoverRow = selectedIndex = -1;
                    }
                    for(int j = dragHistory.length - 1; j>0; j--) {
                        dragHistory[j] = dragHistory[j-1];
                    }
                    dragHistory[0] = game.main.Game.pointerY;
                    // The target follows the finger within 0..maxScroll, while scrollOffset moves
                    // without a limit but at half speed once past either end.
                    targetScroll -= diff;
                    if(targetScroll < 0) {
                        targetScroll=0;
                    }
                    if(targetScroll > maxScroll) {
                        targetScroll=maxScroll;
                    }
                    if (scrollOffset < 0 || scrollOffset > maxScroll) {
                        diff /= 2;
                    }
                    scrollOffset -= diff;
                }
            }
            // The rest runs only on the release frame of an active drag.
            if(!game.main.Game.pointerReleased || !dragging) {
                return;
            }
            released = true;
            int diff = game.main.Game.pointerY - dragHistory[0];

            game.main.Game.pointerReleased = false;
            // a short tap without movement selects the row under the pointer
            if(CoinText.abs(diff) < 20 && CoinText.abs(game.main.Game.pointerY - dragStartX) < 20 && !isAnimating) {
                // A tap stops any fling, freezes the target at the current offset, selects the
                // tapped row and plays a click.
                actionIndex=0;
                targetScroll = scrollOffset;
                dragStartX = -1000;
                selectedIndex = (targetScroll + game.main.Game.pointerY - top) / rowHeight;
                if(selectedIndex >= itemCount){
                    selectedIndex = -1;
                }
                updateHoverRow();
                dragTicks = 0;
                animFrame = 10;
                Audio.playClick();
            } else if(selectedIndex != -1 && dragTicks > 5){
                dragTicks = 0;
                animFrame = 1;
            } else if(selectedIndex == -1 && !isAnimating) {
                if(scrollOffset < 0){
                    targetScroll=0;
                } else if (scrollOffset > maxScroll) {
                    targetScroll=maxScroll;
                } else {
                    // fling: scroll speed from the last drag deltas
                    diff = game.main.Game.pointerY - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2]);
                    // The three summed deltas telescope to pointerY - dragHistory[2]. A total
                    // above 10 or below -10 gives a fling of ±10, and anything slower gives none,
                    // so actionIndex becomes ±1000 or 0.
                    if(diff>10){
                        diff = 10;
                    } else if(diff < -10){
                        diff = -10;
                    } else {
                        diff = 0;
                    }
                    actionIndex = -diff * 100;
                }
            }
            dragging = false;
            dragTicks = 0;
            game.main.Game.pointerReleased = false;
            return;
        } catch (Exception ignore) {
        }
    }

    /**
     * Sizes the list to the player's shop items, restores the clamped scroll and resets the
     * selection.
     */
    private void setupBuyList() {
        itemCount = GameState.player().shopItems.length;
        rowHeight = 24;
        maxScroll = ((itemCount * rowHeight) - height);
        if (maxScroll < 0) {
            maxScroll = 9;
        }
        targetScroll = savedScrolls[categoryIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) {
            targetScroll = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            targetScroll = maxScroll;
            scrollOffset = maxScroll;
        }
        selectedIndex = game.main.Game.touchMode ? -1 : 0;
    }

    /**
     * Sizes the list to the current tab entries and starts at the top instead of restoring a saved
     * scroll.
     */
    private void setupTabList() {
        rowHeight = 24;
        itemCount = Assets.current().tabEntries.length;
        maxScroll = ((itemCount * rowHeight) - height);
        scrollOffset = 0;
        targetScroll = 0;
        selectedIndex = game.main.Game.touchMode ? -1 : 0;
    }

    /**
     * Lists the viewed player's items followed by their records in 30 px rows; a saved scroll
     * beyond maxScroll goes back to the top rather than to the bottom.
     */
    private void setupMixedList() {
        rowHeight = 30;
        Item[] items = GameState.viewed().items;
        SaveRecord[] records = GameState.viewed().records;
        itemCount = (items.length + records.length);
        maxScroll = ((itemCount * rowHeight) - height);
        scrollOffset = savedScrolls[categoryIndex];
        targetScroll = scrollOffset;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        if (scrollOffset < 0) {
            targetScroll = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            targetScroll = 0;
            scrollOffset = 0;
        }
        selectedIndex = game.main.Game.touchMode ? -1 : 0;
    }

    /**
     * Uses 30 px rows: 6 fixed rows plus one row per profile line.
     */
    private void setupFixedList() {
        rowHeight = 30;
        itemCount = (6 + GameState.player().profile.lines.length);
        maxScroll = ((itemCount * rowHeight) - height);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        targetScroll = savedScrolls[categoryIndex];
        scrollOffset = targetScroll;
        if (scrollOffset < 0) {
            targetScroll = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
        selectedIndex = game.main.Game.touchMode ? -1 : 0;
    }
}
