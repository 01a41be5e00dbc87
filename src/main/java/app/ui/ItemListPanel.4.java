/*
 * Keeps the state of one scrollable list panel, draws it and drives it from input. Each init
 * method sets itemCount and rowHeight for one kind of content, derives maxScroll as itemCount *
 * rowHeight - height, and restores the tab's saved scroll clamped to that range. onEnter sets the
 * mode flags and then calls initLayout. paintItems uses that geometry with scrollOffset to draw
 * item rows from primaryItems or secondaryItems, followed by special trailing rows. handleInput
 * turns keys and pointer samples into selectedIndex, scrollTarget, scrollOffset and flingSpeed,
 * requests other pages through MessageSender, and calls pickAction and updateActions so the action
 * buttons follow the selection.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.ui.main.App;

public final class ItemListPanel implements Renderable, Interactive
{
    /**
     * Height in pixels of one row; most init methods set it to 24 or 30, while initLayout and
     * initHistoryList reuse whatever it already holds, and every row index is derived by dividing
     * a list-space y by it.
     */
    private int rowHeight;
    /**
     * Width of one action button when pickAction lays out the buttons for row 0 centred in the
     * panel.
     */
    private int columnWidth;
    /**
     * Scroll position the input logic aims for, kept within 0..maxScroll by the key and drag
     * handlers; scrollOffset is the position painting actually uses and may go past the ends while
     * dragging.
     */
    public int scrollTarget;
    public int scrollOffset;
    /**
     * Largest allowed scroll, itemCount * rowHeight - height, floored at 0 by most init methods;
     * for 10 rows of 24 in a 200 px panel it is 40.
     */
    private int maxScroll;
    /**
     * Per-tab scroll positions, indexed by tabIndex and read back by the init methods when a list
     * is set up.
     */
    private int[] savedScrolls;
    private int subIndex;
    public int subOffset;
    public Controller controller;
    private int primaryAmount;
    public int secondaryAmount;
    private boolean greyed;
    public boolean toggled;
    private boolean hideAction;
    /**
     * Created once in onEnter and positioned near the bottom of the screen.
     */
    public ActionState chatDialog;
    public int listKind;
    public int tabIndex;
    private String[][] currentRows;
    /**
     * Indices of the action buttons shown for the selected row, rebuilt by updateActions.
     */
    private int[] actionSlots;
    public String[][] tabs;
    /**
     * Static, so the entries built by initMainMenu are shared by every instance.
     */
    public static String[] menuItems;
    public int[] pageCounts;
    public int[] currentPages;
    public int itemCount;
    /**
     * Per-tab remembered selection: handleInput stores selectedIndex here after each key move, and
     * onEnter restores it for the current tab.
     */
    private int itemEnabled[];
    private static int[][] sharedGrid;
    private Card playerEntries;
    private Buff selectedBuff;
    private PopupDialog dialog;
    public Card[] entries;
    public EntryList buyLabel;
    public EntryList entries2;
    private EntryList historyItems;
    public EntryList primaryItems;
    public EntryList secondaryItems;
    private int subMode;
    private int mode;
    public int originX;
    public int originY;
    public int width;
    public int height;
    private int anchorX;
    private int anchorY;
    /**
     * Selected row, or -1 for none; touch mode starts at -1 and any drag movement clears it.
     */
    public int selectedIndex;
    /**
     * Index of the action button under the pointer or key focus; -1 means none, which is set when
     * the pointer lies left of the buttons or a drag moves.
     */
    private int actionIndex;
    private boolean actionsVisible;
    /**
     * canClose, canScroll and inMainMenu choose which content initLayout counts; onEnter sets
     * exactly one of canClose and canScroll and clears inMainMenu.
     */
    public boolean canClose;
    public boolean canScroll;
    public boolean inMainMenu;
    /**
     * Frames the pointer has been held during the current drag; past 5 with no movement it
     * triggers a long-press selection.
     */
    private int holdTicks;
    /**
     * Pointer y at press time; set to -1000 once a press has selected a row, so the same press
     * cannot select again or count as a tap on release.
     */
    private int pressY;
    /**
     * Recent pointer y samples with the newest at index 0; handleInput shifts them each held
     * frame, and the fling uses the first three.
     */
    private int[] dragHistory;
    private boolean dragging;
    /**
     * True when the press began while flingSpeed was nonzero; such a press only stops the fling
     * and never selects a row.
     */
    private boolean wasFlinging;
    /**
     * Set to 10 after a tap and to 1 after releasing a long press.
     */
    private int clickDelay;
    /**
     * Scroll speed set on release from the last pointer samples: -1000 for a fast downward drag,
     * 1000 for a fast upward one, 0 otherwise.
     */
    private int flingSpeed;
    private boolean released;
    /**
     * Label groups for the action buttons, chosen by initLayout; its length sets how many slots
     * updateActions makes for row 0 and how wide pickAction lays them out.
     */
    private String[][] actionLabels;
    private String footerText;
    public String chatText;
    private String[] listLabels;
    /**
     * Icon-box colours indexed by item flags 34, 35 and 36 in that order, with a matching array
     * used for the selected row.
     */
    private static int[] rarityColors;
    private static int[] rarityColorsSelected;
    public static Image moneyIcon;
    private int padLeft;
    private int padTop;

    // Draws the scrolled item rows; the last three rows hold the action buttons and the money line
    private void paintItems(DrawContext drawContext, boolean primary)
    {
        drawContext.setColor(16711680);
        drawContext.setClip(this.originX, this.originY, this.width, this.height);
        // Everything below is drawn in list space: a row's y is originY + row * rowHeight, and the
        // shift by -scrollOffset moves it on screen under the panel clip.
        drawContext.translate(0, -this.scrollOffset);
        // The normal rows come from primaryItems or secondaryItems, chosen once per paint by the
        // primary flag; elementAt(row) indexes that list directly with the row number.
        Vector vector = primary ? this.primaryItems : this.secondaryItems;
        for (int row = 0; row < this.itemCount; row++)
        {
            int textX = this.originX + 36;
            int rowY = this.originY + row * this.rowHeight;
            int textWidth = this.width - 36;
            int rowH = this.rowHeight - 1;
            int left = this.originX;
            int iconY = this.originY + row * this.rowHeight;
            int iconH = this.rowHeight - 1;
            // Skips rows that lie fully outside the panel. With originY 40, height 200, rowHeight
            // 24 and scrollOffset 100, row 3 sits at 112 - 100 = 12, which is under 40 - 24 = 16,
            // so it is skipped; row 4 at 36 is drawn.
            if (rowY - this.scrollOffset <= this.originY + this.height && rowY - this.scrollOffset >= this.originY - this.rowHeight)
            {
                // The last row is drawn only for the primary list, and its text takes the toggled
                // suffix whenever toggled is set.
                if (row == this.itemCount - 1)
                {
                    if (primary)
                    {
                        drawContext.setColor(15196114);
                        drawContext.fillRect(left, rowY, this.width, rowH);
                        if (!this.greyed)
                        {
                            if (!this.toggled)
                            {
                                Font.label.drawString(drawContext, new StringBuffer(String.valueOf(Strings.lastRowPrefix)).append(Strings.suffixDefault).toString(),
                                        this.originX + this.width / 2, rowY + rowH / 2 - 4, 2);
                            }
                            else
                            {
                                Font.label.drawString(drawContext, new StringBuffer(String.valueOf(Strings.lastRowPrefix)).append(Strings.suffixToggled).toString(),
                                        this.originX + this.width / 2, rowY + rowH / 2 - 4, 2);
                            }
                        }
                        else if (this.toggled)
                        {
                            // When greyed and toggled are both set, the last row also gets a
                            // confirm button on the right, and its label moves to the left edge.
                            drawContext.setColor(15196114);
                            drawContext.fillRect(left, rowY, this.width, rowH);
                            drawContext.drawImage(row == this.selectedIndex ? MenuScreen.buttonSelected : MenuScreen.buttonNormal, this.originX + this.width - 5, rowY + 2, Anchor.topRight);
                            (row == this.selectedIndex ? Font.selected : Font.normal).drawString(drawContext, Strings.confirmCaption, this.originX + this.width - 22, rowY + 7, 2);
                            Font.label.drawString(drawContext, new StringBuffer(String.valueOf(Strings.lastRowPrefix)).append(Strings.suffixToggled).toString(), this.originX + 5,
                                    rowY + rowH / 2 - 4, 0);
                        }
                        else
                        {
                            Font.label.drawString(drawContext, new StringBuffer(String.valueOf(Strings.lastRowPrefix)).append(Strings.suffixDefault).toString(),
                                    this.originX + this.width / 2, rowY + rowH / 2 - 4, 2);
                        }
                    }
                }
                else if (row == this.itemCount - 2)
                {
                    // Second-to-last row: the primary list shows the action button, captioned
                    // greyedCaption when greyed, unless hideAction is set; the secondary list
                    // shows only a centred hint that follows toggled.
                    if (primary)
                    {
                        drawContext.setColor(15196114);
                        drawContext.fillRect(left, rowY, this.width, rowH);
                        if (!this.hideAction)
                        {
                            if (!this.greyed)
                            {
                                drawContext.drawImage(row == this.selectedIndex ? MenuScreen.buttonSelected : MenuScreen.buttonNormal, this.originX + this.width - 5, rowY + 2, Anchor.topRight);
                                (row == this.selectedIndex ? Font.selected : Font.normal).drawString(drawContext, Strings.actionCaption, this.originX + this.width - 22, rowY + 7, 2);
                                Font.label.drawString(drawContext, new StringBuffer(String.valueOf(Strings.actionRowPrefix)).append(Strings.suffixDefault).toString(),
                                        this.originX + 5, rowY + rowH / 2 - 4, 0);
                            }
                            else
                            {
                                drawContext.drawImage(row == this.selectedIndex ? MenuScreen.buttonSelected : MenuScreen.buttonNormal, this.originX + this.width - 5, rowY + 2, Anchor.topRight);
                                (row == this.selectedIndex ? Font.selected : Font.normal).drawString(drawContext, Strings.greyedCaption, this.originX + this.width - 22, rowY + 7, 2);
                                Font.label.drawString(drawContext, new StringBuffer(String.valueOf(Strings.actionRowPrefix)).append(Strings.suffixToggled).toString(),
                                        this.originX + 5, rowY + rowH / 2 - 4, 0);
                            }
                        }
                    }
                    else if (!this.toggled)
                    {
                        Font.normal.drawString(drawContext, Strings.hintDefault, this.originX + this.width / 2, rowY + rowH / 2 - 4, 2);
                    }
                    else
                    {
                        Font.normal.drawString(drawContext, Strings.hintToggled, this.originX + this.width / 2, rowY + rowH / 2 - 4, 2);
                    }
                }
                else if (row == this.itemCount - 3)
                {
                    // Third-to-last row is the money line: a 34 px icon box on the left, and on
                    // the right the amount for the chosen list, formatted and followed by the
                    // currency name.
                    DrawContext fillTarget;
                    int fillColor;
                    // Greyed rows use one flat colour; otherwise the selected row gets the
                    // highlight colour.
                    if (this.greyed)
                    {
                        fillTarget = drawContext;
                        fillColor = 13748667;
                    }
                    else
                    {
                        fillTarget = drawContext;
                        fillColor = row == this.selectedIndex ? 16383818 : 15196114;
                    }
                    fillTarget.setColor(fillColor);
                    drawContext.fillRect(textX, rowY, textWidth, rowH);
                    DrawContext iconTarget;
                    int iconColor;
                    if (this.greyed)
                    {
                        iconTarget = drawContext;
                        iconColor = 13748667;
                    }
                    else
                    {
                        iconTarget = drawContext;
                        iconColor = row == this.selectedIndex ? 7300181 : 9993045;
                    }
                    iconTarget.setColor(iconColor);
                    drawContext.fillRect(left, iconY, 34, iconH);
                    drawContext.drawImage(moneyIcon, left + 17, iconY + iconH / 2, 3);
                    Font.title.drawString(drawContext,
                            new StringBuffer(String.valueOf(NumberText.format((long) (primary ? this.primaryAmount : this.secondaryAmount)))).append(" ").append(Strings.currency)
                            .toString(), textX + 5, rowY + 11, 0);
                    Font.small.drawString(drawContext, Strings.moneyCaption, textX + 5, rowY, 0);
                }
                else
                {
                    // An empty list leaves the normal rows blank but still draws the trailing
                    // rows, because continue skips only this row.
                    if (vector.size() == 0)
                    {
                        continue;
                    }
                    DrawContext fillTarget;
                    int fillColor;
                    if (this.greyed)
                    {
                        fillTarget = drawContext;
                        fillColor = 13748667;
                    }
                    else
                    {
                        fillTarget = drawContext;
                        fillColor = row == this.selectedIndex ? 16383818 : 15196114;
                    }
                    fillTarget.setColor(fillColor);
                    drawContext.fillRect(textX, rowY, textWidth, rowH);
                    DrawContext iconTarget;
                    int iconColor;
                    if (this.greyed)
                    {
                        iconTarget = drawContext;
                        iconColor = 13748667;
                    }
                    else
                    {
                        iconTarget = drawContext;
                        iconColor = row == this.selectedIndex ? 9541120 : 9993045;
                    }
                    // This colour is the icon box's default; an item flag checked below can
                    // override it with a rarity colour.
                    iconTarget.setColor(iconColor);
                    Card2 item;
                    if ((item = (Card2) vector.elementAt(row)) != null)
                    {
                        // Only the first matching flag among 34, 35 and 36 counts; an item with
                        // none of them keeps the default colour.
                        if (item.hasFlag(34))
                        {
                            drawContext.setColor(row == this.selectedIndex ? rarityColorsSelected[0] : rarityColors[0]);
                        }
                        else if (item.hasFlag(35))
                        {
                            drawContext.setColor(row == this.selectedIndex ? rarityColorsSelected[1] : rarityColors[1]);
                        }
                        else if (item.hasFlag(36))
                        {
                            drawContext.setColor(row == this.selectedIndex ? rarityColorsSelected[2] : rarityColors[2]);
                        }
                    }
                    drawContext.fillRect(left, iconY, 34, iconH);
                    if (item != null)
                    {
                        String bonusText = "";
                        if (item.bonuses != null)
                        {
                            // Each bonus of type 72 reassigns the text, so the last one wins; a
                            // value of 3 appends " [+3]" to the name.
                            for (int k = 0; k < item.bonuses.length; k++)
                            {
                                if (item.bonuses[k] != null && item.bonuses[k].type.id == 72)
                                {
                                    bonusText = new StringBuffer(" [+").append(item.bonuses[k].value).append("]").toString();
                                }
                            }
                        }
                        Font.title.drawString(drawContext, new StringBuffer(String.valueOf(item.template.name)).append(bonusText).toString(), textX + 5, rowY + 1,
                                0);
                        String statsText = "";
                        // The stats line appears only when bonuses is non-null. It starts with the
                        // first bonus, whatever its type, and appends the others after commas,
                        // leaving out types 102 and 107.
                        if (item.bonuses != null)
                        {
                            if (item.bonuses.length > 0 && item.bonuses[0] != null)
                            {
                                statsText = new StringBuffer(String.valueOf(statsText)).append(item.bonuses[0].describe()).toString();
                            }
                            Font statsFont = Font.stats;
                            // A negative condition switches to the negative stats font, except for
                            // category 5.
                            if (item.condition < 0 && item.template.category != 5)
                            {
                                statsFont = Font.statsNegative;
                            }
                            if (item.bonuses.length > 1)
                            {
                                for (int k = 1; k < item.bonuses.length; k++)
                                {
                                    if (item.bonuses[k] != null && item.bonuses[k].type.id != 102
                                            && item.bonuses[k].type.id != 107)
                                    {
                                        statsText = new StringBuffer(String.valueOf(statsText)).append(",").append(item.bonuses[k].describe())
                                                .toString();
                                    }
                                }
                            }
                            statsFont.drawString(drawContext, statsText, textX + 5, rowY + 11, 0);
                        }
                        // For a stack the icon shifts 8 px left to leave room for the count: at
                        // left 0 the icon centres at 9 and "x3" is drawn from 19.
                        IconPainter.draw(drawContext, item.template.icon, left + 17 - (item.count > 1 ? 8 : 0), iconY + iconH / 2, 0, 3);
                        if (item.count > 1)
                        {
                            Font.count.drawString(drawContext, new StringBuffer("x").append(item.count).toString(), left + 34 - 15, iconY + 6, 0);
                        }
                    }
                }
            }
        }
        // Called once after the loop, so the clip and translation set at the start apply to every
        // row.
        restoreClip(drawContext);
    }

    /**
     * Decides whether the action buttons show and which slots they get. Only listKind 0 with five
     * tabs, on tab 3, can show them; every other case leaves actionsVisible false.
     */
    private void updateActions()
    {
        this.actionsVisible = false;
        if (this.listKind == 0 && this.tabs.length == 5 && this.tabIndex == 3)
        {
            this.actionsVisible = false;
            // Row 0 gets one slot per entry of actionLabels, numbered from 0 upward, and shows
            // them whether or not inMainMenu is set.
            if (this.selectedIndex == 0)
            {
                this.actionSlots = new int[this.actionLabels.length];
                for (int i = 0; i < this.actionSlots.length; i++)
                {
                    this.actionSlots[i] = i;
                }
                if (!this.inMainMenu)
                {
                    this.actionsVisible = true;
                }
                if (this.inMainMenu)
                {
                    this.actionsVisible = true;
                    return;
                }
                return;
            }
            // Row 1 shows no actions. Any other row shows one slot, except when canClose is set or
            // nothing is selected.
            if (this.selectedIndex != 1)
            {
                if (this.canClose)
                {
                    return;
                }
                if (this.selectedIndex > 0)
                {
                    this.actionSlots = new int[1];
                    for (int i = 0; i < this.actionSlots.length; i++)
                    {
                        this.actionSlots[i] = i;
                    }
                    this.actionsVisible = true;
                    return;
                }
            }
        }
    }

    // Picks the action button under the pointer's x position
    private void pickAction()
    {
        // Only the listKind 0, tab 3, five-tab case has buttons; a missing selection leaves
        // actionIndex unchanged.
        if (this.listKind == 0 && this.tabIndex == 3 && this.tabs.length == 5)
        {
            if (this.selectedIndex == -1)
            {
                return;
            }
            int left = 0;
            if (this.selectedIndex == 0)
            {
                // Buttons for row 0 are centred. With originX 0, width 240, three labels and
                // columnWidth 60, left is 120 - 90 = 30, and a pointer at x 100 picks (100 - 30) /
                // 60 = 1.
                left = this.originX + this.width / 2 - this.actionLabels.length * this.columnWidth / 2;
                this.actionIndex = (App.pointerX - left) / this.columnWidth;
            }
            else
            {
                // Other rows use 40 px buttons, right-aligned 2 px from the panel edge, one per
                // slot of the selected buff; without a buff or slots, actionIndex keeps its value.
                this.selectedBuff = findSelectedBuff();
                if (this.selectedBuff != null && this.selectedBuff.slots != null)
                {
                    left = this.originX + this.width - 2 - this.selectedBuff.slots.length * 40;
                    this.actionIndex = (App.pointerX - left) / 40;
                }
            }
            // Integer division rounds toward zero, so a pointer less than one button width left of
            // the buttons would still give 0; this check turns that case into -1.
            if (App.pointerX < left)
            {
                this.actionIndex = -1;
            }
        }
    }

    /**
     * Runs one frame of input in order: key moves, then pointer press and drag, then release
     * handling. Any exception ends the call without rethrowing.
     */
    private void handleInput()
    {
        // An empty list has nothing to select or scroll.
        if (this.itemCount <= 0)
        {
            return;
        }
        int moved = 0;
        try
        {
            // key 2 moves the selection up, key 8 moves it down
            if (App.keys[2])
            {
                moved = 1;
                this.selectedIndex--;
                // listKind 24 moves three rows per key press and clamps at the ends instead of
                // wrapping; from row 5, up lands on row 2.
                if (this.listKind == 24)
                {
                    this.selectedIndex -= 2;
                    if (this.selectedIndex < 0)
                    {
                        this.selectedIndex = 0;
                    }
                }
                else if (this.selectedIndex < 0)
                {
                    // past the top: request the previous page when the list is paged
                    if (equals(App.currentScreen) && this.mode == 2 && this.tabIndex <= 3 && this.pageCounts[this.tabIndex] > 1)
                    {
                        // Applies only when this panel equals App.currentScreen, mode is 2 and the
                        // tab has more than one page; the request goes from page 0 to the last
                        // page. Returning here skips storing the selection and scrolling.
                        Feedback.click();
                        if (this.currentPages[this.tabIndex] <= 0)
                        {
                            MessageSender.get().sendRequest((byte) 4, -1, (byte) this.tabIndex, this.pageCounts[this.tabIndex] - 1, -1);
                            return;
                        }
                        MessageSender.get().sendRequest((byte) 4, -1, (byte) this.tabIndex, this.currentPages[this.tabIndex] - 1, -1);
                        return;
                    }
                    // Otherwise the selection wraps to the last row, or to no row when the action
                    // buttons are visible.
                    this.selectedIndex = this.itemCount - 1;
                    if (this.actionsVisible)
                    {
                        this.selectedIndex = -1;
                    }
                }
                // Stored per tab so onEnter can restore it.
                this.itemEnabled[this.tabIndex] = this.selectedIndex;
                this.actionIndex = 0;
                // Recomputes the action buttons for the new row, with focus moved back to the
                // first button.
                updateActions();
            }
            else if (App.keys[8])
            {
                moved = 1;
                this.selectedIndex++;
                if (this.listKind == 24)
                {
                    this.selectedIndex += 2;
                    if (this.selectedIndex > this.itemCount - 1)
                    {
                        this.selectedIndex = this.itemCount - 1;
                    }
                }
                else if (this.selectedIndex > this.itemCount - 1)
                {
                    // past the bottom: request the next page when the list is paged
                    if (equals(App.currentScreen) && this.mode == 2 && this.tabIndex <= 3 && this.pageCounts[this.tabIndex] > 1)
                    {
                        Feedback.click();
                        // Going past the last page requests page 0.
                        if (this.currentPages[this.tabIndex] >= this.pageCounts[this.tabIndex] - 1)
                        {
                            MessageSender.get().sendRequest((byte) 4, -1, (byte) this.tabIndex, 0, -1);
                            return;
                        }
                        MessageSender.get().sendRequest((byte) 4, -1, (byte) this.tabIndex, this.currentPages[this.tabIndex] + 1, -1);
                        return;
                    }
                    this.selectedIndex = 0;
                }
                this.itemEnabled[this.tabIndex] = this.selectedIndex;
                this.actionIndex = 0;
                updateActions();
            }
            if (moved != 0)
            {
                // Centres the selected row. With rowHeight 24, height 200 and row 10, the target
                // is 240 - 100 = 140, then clamped to maxScroll; clamping to 0 last means a
                // negative maxScroll still yields 0.
                this.scrollTarget = this.selectedIndex * this.rowHeight - this.height / 2;
                if (this.scrollTarget > this.maxScroll)
                {
                    this.scrollTarget = this.maxScroll;
                }
                if (this.scrollTarget < 0)
                {
                    this.scrollTarget = 0;
                }
                // At the ends the offset jumps straight to the target, since painting reads
                // scrollOffset.
                if (this.selectedIndex == this.itemCount || this.selectedIndex == 0)
                {
                    this.scrollOffset = this.scrollTarget;
                }
            }
            if (App.pointerPressed)
            {
                this.released = false;
                // The first pressed frame inside the panel starts a drag. All samples equal the
                // press y, so the first delta is 0, and any running fling is stopped and
                // remembered in wasFlinging.
                if (!this.dragging && App.isPointerIn(this.originX, this.originY, this.width, this.height))
                {
                    for (int i = 0; i < this.dragHistory.length; i++)
                    {
                        this.dragHistory[i] = App.pointerY;
                    }
                    this.pressY = App.pointerY;
                    this.dragging = true;
                    this.wasFlinging = this.flingSpeed != 0;
                    this.flingSpeed = 0;
                }
                else if (this.dragging)
                {
                    this.holdTicks++;
                    // a long press without movement selects the row under the pointer
                    if (this.holdTicks > 5 && this.pressY == App.pointerY && !this.wasFlinging)
                    {
                        this.pressY = -1000;
                        // Converts the pointer y into a row in list space. With scrollTarget 48,
                        // originY 40, pointerY 100 and rowHeight 24, the row is (48 + 60) / 24 =
                        // 4; a row past the end means no selection.
                        this.selectedIndex = (this.scrollTarget + App.pointerY - this.originY) / this.rowHeight;
                        if (this.selectedIndex >= this.itemCount)
                        {
                            this.selectedIndex = -1;
                        }
                        pickAction();
                    }
                    int delta;
                    // Any movement since the last sample drops the selection and button focus, so
                    // a drag never acts as a press.
                    if ((delta = App.pointerY - this.dragHistory[0]) != 0 && this.selectedIndex != -1)
                    {
                        this.selectedIndex = -1;
                        this.actionIndex = -1;
                    }
                    // Shifts the samples one step older and stores the newest at index 0.
                    for (int i = this.dragHistory.length - 1; i > 0; i--)
                    {
                        this.dragHistory[i] = this.dragHistory[i - 1];
                    }
                    this.dragHistory[0] = App.pointerY;
                    // scrollTarget stays inside 0..maxScroll, while scrollOffset follows the
                    // finger and may overshoot.
                    this.scrollTarget -= delta;
                    if (this.scrollTarget < 0)
                    {
                        this.scrollTarget = 0;
                    }
                    if (this.scrollTarget > this.maxScroll)
                    {
                        this.scrollTarget = this.maxScroll;
                    }
                    // dragging beyond the ends moves at half speed
                    if (this.scrollOffset < 0 || this.scrollOffset > this.maxScroll)
                    {
                        delta /= 2;
                    }
                    this.scrollOffset -= delta;
                }
            }
            // The rest runs only on the frame the pointer is released after a drag that started
            // here.
            if (!App.pointerReleased || !this.dragging)
            {
                return;
            }
            this.released = true;
            int delta = App.pointerY - this.dragHistory[0];
            // Cleared so the same release is handled only once.
            App.pointerReleased = false;
            // A tap needs less than 20 px of movement since the last sample and since the press. A
            // long press has already moved pressY to -1000, far from any on-screen y, so it does
            // not pass as a tap.
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(App.pointerY - this.pressY) < 20 && !this.wasFlinging)
            {
                // a tap selects the row under the pointer
                this.flingSpeed = 0;
                // Setting the target to the current offset keeps the view from moving after the
                // tap.
                this.scrollTarget = this.scrollOffset;
                this.pressY = -1000;
                this.selectedIndex = (this.scrollTarget + App.pointerY - this.originY) / this.rowHeight;
                if (this.selectedIndex >= this.itemCount)
                {
                    this.selectedIndex = -1;
                }
                pickAction();
                this.holdTicks = 0;
                this.clickDelay = 10;
                Renderer.refresh();
            }
            else if (this.selectedIndex != -1 && this.holdTicks > 5)
            {
                // Releasing after a long press keeps the row the long press chose.
                this.holdTicks = 0;
                this.clickDelay = 1;
            }
            else if (this.selectedIndex == -1 && !this.wasFlinging)
            {
                // With no selection, the view either springs back when overshot or starts a fling.
                if (this.scrollOffset < 0)
                {
                    this.scrollTarget = 0;
                }
                else if (this.scrollOffset > this.maxScroll)
                {
                    this.scrollTarget = this.maxScroll;
                }
                else
                {
                    // fling from the movement of the last pointer samples
                    int distance;
                    int step;
                    // The sum telescopes to pointerY - dragHistory[2], the motion over the last
                    // three samples. A 15 px downward move gives step 10 and flingSpeed -1000,
                    // with the sign opposite to the finger, just as scrollTarget -= delta is.
                    if ((distance = App.pointerY - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2])) > 10)
                    {
                        step = 10;
                    }
                    else if (distance < -10)
                    {
                        step = -10;
                    }
                    else
                    {
                        step = 0;
                    }
                    this.flingSpeed = -step * 100;
                }
            }
            // Ends the drag on every release path, so the next press starts a new one.
            this.dragging = false;
            this.holdTicks = 0;
            App.pointerReleased = false;
            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * Sets up one 24 px row per listLabels entry. With 12 labels and height 200, maxScroll is 288
     * - 200 = 88, and a saved scroll of 150 is clamped to 88.
     */
    private void initLabelList()
    {
        this.itemCount = this.listLabels.length;
        this.rowHeight = 24;
        this.selectedIndex = App.touchMode ? -1 : 0;
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0)
            this.maxScroll = 0;
        // Restores this tab's saved position; offset and target are both clamped, so no overshoot
        // shows on entry.
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.scrollOffset < 0)
        {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll)
        {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
    }

    /**
     * Builds the static menuItems for the main menu and sizes the list to match.
     */
    private void initMainMenu()
    {
        Renderer.refresh();

        // With the extended setting and a vipStatus level of 2 or more, menuVip is appended;
        // extraMenu inserts menuClan after menuShop. This gives 9, 10, 10 or 11 entries.
        if (App.settings.extended && GameState.player().vipStatus != null && GameState.player().vipStatus.level >= 2)
        {
            menuItems = new String[]{Strings.menuProfile, Strings.menuInventory, Strings.menuShop, Strings.menuFriends, Strings.menuMail, Strings.menuRanking, Strings.menuSettings, Strings.menuHelp, Strings.menuExit, Strings.menuVip};

            if (GameState.player().extraMenu)
                menuItems = new String[]{Strings.menuProfile, Strings.menuInventory, Strings.menuShop, Strings.menuClan, Strings.menuFriends, Strings.menuMail, Strings.menuRanking, Strings.menuSettings, Strings.menuHelp, Strings.menuExit, Strings.menuVip};
        }
        else
        {
            menuItems = new String[]{Strings.menuProfile, Strings.menuInventory, Strings.menuShop, Strings.menuFriends, Strings.menuMail, Strings.menuRanking, Strings.menuSettings, Strings.menuHelp, Strings.menuExit};

            if (GameState.player().extraMenu)
                menuItems = new String[]{Strings.menuProfile, Strings.menuInventory, Strings.menuShop, Strings.menuClan, Strings.menuFriends, Strings.menuMail, Strings.menuRanking, Strings.menuSettings, Strings.menuHelp, Strings.menuExit};
        }

        this.itemCount = menuItems.length;
        this.rowHeight = 24;
        // No row is selected in touch mode; otherwise row 0 is selected.
        this.selectedIndex = App.touchMode ? -1 : 0;

        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0)
            this.maxScroll = 0;
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.scrollOffset < 0)
        {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll)
        {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
    }

    /**
     * Counts rows and picks action labels for whichever of canClose, inMainMenu and canScroll is
     * set, checked in that order; if none is set, itemCount keeps its value. rowHeight must
     * already be set, as onEnter does.
     */
    public final void initLayout()
    {
        if (this.canClose)
        {
            // Content rows plus two; a null entries array still gives two rows.
            this.itemCount = this.entries == null ? 2 : this.entries.length + 2;
            this.footerText = Strings.entriesTitle;
        }
        else if (this.inMainMenu)
        {
            this.chatText = "";
            // buyLabel takes precedence over entries2 when present.
            this.itemCount = (this.buyLabel == null ? this.entries2.size() : this.buyLabel.size()) + 2;
            // The footer names playerEntries when it is set, and otherwise the player's own card.
            this.footerText = Strings.ownerPrefix + " " + (this.playerEntries != null ? this.playerEntries.name : GameState.player().card.name);
        }
        else if (this.canScroll)
        {
            this.itemCount = Buff.active.size() + 2;
            this.footerText = Strings.buffsTitle;
            this.chatText = "";
        }

        // Without a player card the choice is create or join. Otherwise it depends on inMainMenu,
        // pending requests and whether entries2 has more than one entry; entries2 is read in every
        // branch that has a card except the pending-requests one.
        if (GameState.player().card == null)
        {
            this.actionLabels = new String[][]{Strings.actionCreate, Strings.actionJoin};
        }
        else if (!this.inMainMenu)
        {
            if (this.entries2.size() > 1)
                this.actionLabels = new String[][]{Strings.actionPrevious, Strings.actionNext, Strings.actionBack};
            else
                this.actionLabels = new String[][]{Strings.actionBack};
        }
        else if (GameState.player().pendingRequests > 0)
            this.actionLabels = new String[][]{Strings.actionOpen, Strings.actionSwitch};
        else if (this.entries2.size() > 1)
            this.actionLabels = new String[][]{Strings.actionOpen, Strings.actionSwitch, Strings.actionEdit, Strings.actionLeave};
        else
            this.actionLabels = new String[][]{Strings.actionOpen, Strings.actionEdit, Strings.actionLeave};

        // Same range as the other lists: itemCount * rowHeight - height floored at 0, then the
        // saved scroll clamped into it.
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0)
            this.maxScroll = 0;
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.scrollOffset < 0)
        {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll)
        {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
    }

    /**
     * Prepares the panel on entry: 24 px rows, a mode chosen by whether the player has a card,
     * layout through initLayout, a lazily created chatDialog, and the remembered selection for the
     * tab.
     */
    public final void onEnter() {
        MenuScreen.needsRefresh = false;

        this.rowHeight = 24;

        // A remembered 0 on tab 3 becomes -1, so that tab starts with no row selected.
        if (this.itemEnabled != null && this.itemEnabled[3] == 0)
            this.itemEnabled[3] = -1;
        this.itemCount = 2;
        
        // With a card the panel lists the active buffs; without one it takes the canClose layout.
        if (GameState.player().card != null)
        {
            this.canScroll = true;
            this.inMainMenu = false;
            this.canClose = false;
        }
        else
        {
            this.canScroll = false;
            this.inMainMenu = false;
            this.canClose = true;
        }

        if (GameState.player().card != null)
            this.itemCount = Buff.active.size() + 2;

        initLayout();

        // No button is focused until the pointer or the keys pick one.
        this.actionIndex = -1;

        if (this.chatDialog == null)
        {
            this.chatDialog = new ActionState();
            // Placed 35 px above the screen bottom, less the shared frame's height, and then laid
            // out; it is created once and reused on later entries.
            this.chatDialog.frame.y = App.screenHeight - 35 - ActionState.shared().frame.height;
            this.chatDialog.layout();
            this.chatDialog.screen = App.currentScreen;
        }

        // Without a card, the chat text shows a notice.
        if (GameState.player().card == null)
        {
            this.chatText = Strings.noCardNotice;
            MessageSender.get().sendText("");
        }

        // Requires itemEnabled to be allocated.
        this.selectedIndex = this.itemEnabled[this.tabIndex];

        // touch mode starts without a selected row
        if (App.touchMode)
            this.selectedIndex = -1;
    }

    /**
     * Sizes the list to the history plus one row, reuses the current rowHeight, and resets
     * subIndex and subOffset to the start.
     */
    public final void initHistoryList()
    {
        this.itemCount = this.historyItems.size() + 1;
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0)
            this.maxScroll = 0;
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.scrollOffset < 0)
        {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll)
        {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
        this.subIndex = 0;
        this.subOffset = 0;
    }

    public final void initItemList()
    {
        this.rowHeight = 24;

        // The last tab shows the carried and equipped items together unless an overlay is open or
        // mode is 2; every other case uses the tab's own array.
        if (this.tabIndex != this.currentRows.length - 1 || App.overlay != null || this.mode == 2)
        {
            this.itemCount = GameState.player().itemTabs[this.tabIndex].length;
        }
        else
        {
            this.itemCount = GameState.player().items.length + GameState.player().equipped.length;
        }

        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0)
            this.maxScroll = 0;

        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.scrollOffset < 0)
        {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll)
        {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }

        this.selectedIndex = App.touchMode ? -1 : 0;
    }

    /**
     * Uses 30 px rows: one per stat value, plus six.
     */
    private void initTopMenu()
    {
        this.rowHeight = 30;
        this.itemCount = GameState.player().stats.values.length + 6;

        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0)
            this.maxScroll = 0;

        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.scrollOffset < 0)
        {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        // Only scrollOffset is clamped here; scrollTarget keeps the saved value, which can exceed
        // maxScroll.
        if (this.scrollOffset > this.maxScroll)
            this.scrollOffset = this.maxScroll;

        this.selectedIndex = App.touchMode ? -1 : 0;
    }

    /**
     * Sizes the list to MenuScreen's entries and always starts at the top. maxScroll is not
     * floored, so it is negative when the entries fit, which the clamps in handleInput still turn
     * into a target of 0.
     */
    private void initMenuList()
    {
        this.rowHeight = 24;
        this.itemCount = MenuScreen.instance().entries.length;
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        this.scrollTarget = 0;
        this.scrollOffset = 0;
        this.selectedIndex = App.touchMode ? -1 : 0;
    }

    /**
     * One 24 px row per reward, with the usual clamped restore of the tab's scroll.
     */
    private void initExtraList()
    {
        this.itemCount = GameState.player().rewards.length;
        this.rowHeight = 24;
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0)
            this.maxScroll = 0;
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.scrollOffset < 0)
        {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll)
        {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }
        this.selectedIndex = App.touchMode ? -1 : 0;
    }

    /**
     * Uses 30 px rows: one per opponent equipped item, then one per invite.
     */
    private void initCombinedList()
    {
        this.rowHeight = 30;
        Card2 shopItems[] = GameState.opponent().equipped;
        ClanInvite chatMessages[] = GameState.opponent().invites;
        this.itemCount = shopItems.length + chatMessages.length;
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        // The saved scroll is read before maxScroll is floored; the floor still happens before the
        // checks below.
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.maxScroll < 0)
            this.maxScroll = 0;
        if (this.scrollOffset < 0)
        {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        // A saved position past the end resets to the top rather than to maxScroll.
        if (this.scrollOffset > this.maxScroll)
        {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        this.selectedIndex = App.touchMode ? -1 : 0;
    }

    /**
     * One 24 px row per equipped and carried item of the player; as in initCombinedList, a saved
     * position past the end resets to the top.
     */
    private void initInventoryList()
    {
        this.rowHeight = 24;
        Card2 equipped[] = GameState.player().equipped;
        Card2 items[] = GameState.player().items;
        this.itemCount = equipped.length + items.length;
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.maxScroll < 0)
            this.maxScroll = 0;
        if (this.scrollOffset < 0)
        {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll)
        {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }
        this.selectedIndex = App.touchMode ? -1 : 0;
    }
}
