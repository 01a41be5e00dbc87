/*
 * Paints the scrollable panels of a menu screen: plain slot lists, a text list, a header-plus-rows
 * grid, a party list and two item lists. Each draw method clips the painter to the box at
 * originX/originY of size width by height and shifts it up by scrollOffset. It then paints rows
 * rowHeight pixels apart, with the selected row in yellow, and finishes with paintScrollArrows.
 * The public fields and the lists are read but never assigned by these methods, so whoever drives
 * the screen must set the box, the scroll position, the selection and the list contents before
 * painting.
 */
package game.ui3;

import game.ui3.main.Game;

// Menu screen: paints its list, slot, grid, party and item panels.
public final class GameMenuScreen implements Callback, Drawable
{
    /**
     * Row stride in pixels; every panel fills rows one pixel shorter than this, leaving a gap line
     * between rows, and the visibility tests step by it.
     */
    private int rowHeight;
    private int cellWidth;
    /**
     * Vertical scroll in pixels; after the painter is shifted up by this amount, row i appears on
     * screen at originY + i * rowHeight - scrollOffset.
     */
    public int scrollOffset;
    /**
     * Horizontal scroll, read only by drawGrid, which also shifts the painter left by this amount.
     */
    public int currentPos;
    /**
     * Rows of drawItems, which paints one extra row after the last entry for the action button, so
     * n items give n + 1 rows.
     */
    public NamedList combineList = new NamedList("vItemCombine");
    /**
     * Number of rows the slot, grid and party panels paint; drawGrid counts its two header rows in
     * it.
     */
    public int rowCount;
    private static int[][] lookupTable;
    private ImageSet activeImageSet;
    public TaskEntry[] extras;
    public NamedList itemList;
    public NamedList altItemList;
    public NamedList effectList;
    public NamedList friendList;
    public NamedList enemyList;
    public int originX;
    public int originY;
    public int width;
    public int height;
    /**
     * Highlighted row in every panel; in drawShopItems it counts bag items first, then stored
     * items.
     */
    public int selectedIndex;
    /**
     * Selected sub-button: a grid column in row 0 of drawGrid, or a sub-label button of the
     * selected ImageSet row.
     */
    private int actionIndex;
    public boolean canCraft;
    public boolean canSelect;
    public boolean inCombat;
    /**
     * When 1, drawItems shows the action button pressed while it is selected, even while Game.busy
     * is set.
     */
    private int actionResult;
    /**
     * Columns of short text lines across the first drawGrid row; grid[j][k] is line k of column j.
     */
    private String[][] grid;
    private String caption;
    public String pageTitle;
    public String[] hintLines;
    // icon cell colours for flagged items (unselected / selected)
    private static int[] altRowColors;
    /**
     * Selected-row counterparts of altRowColors, indexed by the same flag order.
     */
    private static int[] colorPaletteB;
    private int auxValue;
    private boolean pendingUpdate;
    private boolean pendingReset;

    /**
     * Lists enemyList entries, one per row, with a 24-pixel icon cell on the left and two text
     * lines to its right.
     */
    private void drawSlots(Painter2 painter)
    {
        painter.setClip(originX, originY, width, height);
        painter.translate(0, -scrollOffset);
        painter.setColor(0x000000);

        // An empty list shows a centred message instead of rows, and the scroll arrows are not
        // painted.
        if (rowCount == 0)
        {
        	FontRenderer.titleFont.draw(painter, Strings.noItemsText, originX + width / 2, originY + height / 2 - FontRenderer.baseFont.getHeight() / 2, 2);
        	return;
        }
        for (int i = 0; i < rowCount; ++i)
        {
        	// The text cell and the icon cell each have their own selected and unselected colour.
        	painter.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
        	painter.fillRect(originX + 24, originY + i * rowHeight, width - 24, rowHeight - 1);
        	painter.setColor(i == selectedIndex ? 0x919600 : 0x987b55);
        	painter.fillRect(originX, originY + i * rowHeight, 24, rowHeight - 1);
        	// Each entry's item.spriteId picks a sprite sheet, and the frame is chosen from
        	// Player.frameTable[0][0][0], so every row shows the same frame index.
        	ChatMessage entry = (ChatMessage)enemyList.elementAt(i);
        	SettingsStore sp = Assets.spriteSheets[entry.item.spriteId];
        	if (ImageLoader.mode != 7) IconDrawer.draw(painter, sp.frames[Player.frameTable[0][0][0]].image, originX + sp.frames[Player.frameTable[0][0][0]].offsetX, originY + 3 + i * rowHeight + sp.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
        	// The clip is moved down by scrollOffset, the same amount the painter was shifted up,
        	// so it keeps covering the visible box.
        	painter.setClip(originX, originY + scrollOffset, width, height);
        	// Highlighted entries use the highlight and body fonts; others draw both lines in the
        	// small font, 11 pixels apart.
        	if (entry.highlighted)
        	{
        		FontRenderer.highlightFont.draw(painter, entry.item.displayName, originX + 24 + 5, originY + i * rowHeight, 0);
        		FontRenderer.bodyFont.draw(painter, entry.text, originX + 24 + 5, originY + i * rowHeight + 11, 0);
        	}
        	else
        	{
        		FontRenderer.smallFont.draw(painter, entry.item.displayName, originX + 24 + 5, originY + i * rowHeight, 0);
        		FontRenderer.smallFont.draw(painter, entry.text, originX + 24 + 5, originY + i * rowHeight + 11, 0);
        	}
        }

        paintScrollArrows(painter);
    }
    
    /**
     * Same layout as drawSlots, but rows come from friendList and the empty message is
     * Strings.noEntriesText.
     */
    private void drawEquipSlots(Painter2 painter)
    {
        painter.setClip(originX, originY, width, height);
        painter.translate(0, -scrollOffset);
        painter.setColor(0x000000);

        if (rowCount == 0)
        {
        	FontRenderer.titleFont.draw(painter, Strings.noEntriesText, originX + width / 2, originY + height / 2 - FontRenderer.baseFont.getHeight() / 2, 2);
        	return;
        }
        for (int i = 0; i < rowCount; ++i)
        {
        	painter.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
        	painter.fillRect(originX + 24, originY + i * rowHeight, width - 24, rowHeight - 1);
        	painter.setColor(i == selectedIndex ? 0x919600 : 0x987b55);
        	painter.fillRect(originX, originY + i * rowHeight, 24, rowHeight - 1);
        	ChatMessage entry = (ChatMessage)friendList.elementAt(i);
        	SettingsStore sp = Assets.spriteSheets[entry.item.spriteId];
        	if (ImageLoader.mode != 7) IconDrawer.draw(painter, sp.frames[Player.frameTable[0][0][0]].image, originX + sp.frames[Player.frameTable[0][0][0]].offsetX, originY + 3 + i * rowHeight + sp.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
        	painter.setClip(originX, originY + scrollOffset, width, height);
        	if (entry.highlighted)
        	{
        		FontRenderer.highlightFont.draw(painter, entry.item.displayName, originX + 24 + 5, originY + i * rowHeight, 0);
        		FontRenderer.bodyFont.draw(painter, entry.text, originX + 24 + 5, originY + i * rowHeight + 11, 0);
        	}
        	else
        	{
        		FontRenderer.smallFont.draw(painter, entry.item.displayName, originX + 24 + 5, originY + i * rowHeight, 0);
        		FontRenderer.smallFont.draw(painter, entry.text, originX + 24 + 5, originY + i * rowHeight + 11, 0);
        	}
        }

        paintScrollArrows(painter);
    }
    
    /**
     * Lists the Command entries of effectList as full-width rows with centred text; the row count
     * comes from the list size, not rowCount.
     */
    private void drawTextList(Painter2 painter)
    {
        painter.setClip(originX, originY, width, height);
        painter.translate(0, -scrollOffset);

        // A row is skipped when its top lies below the box or entirely above it: with originY 20,
        // height 100, rowHeight 24 and scrollOffset 48, row 0 sits at -28 and is skipped, row 1 at
        // -4 is drawn partly, and row 7 at 140 is skipped.
        for (int i = 0; i < effectList.size(); ++i)
        {
        	// only draw what we see
        	if ((originY + i * rowHeight) - scrollOffset > originY + height || (originY + i * rowHeight) - scrollOffset < originY - rowHeight)
        	    continue;
        	Command command = (Command)effectList.elementAt(i);
        	painter.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
        	painter.fillRect(originX, originY + i * rowHeight, width - 1, rowHeight - 1);
        	// A command with an empty subtitle gets one line centred at +6; otherwise title and
        	// subtitle sit at +1 and +11.
        	if (command.subtitle.equals(""))
        	    FontRenderer.textFont.draw(painter, command.title, originX + width / 2, originY + i * rowHeight + 6, 2);
        	else
        	{
        		FontRenderer.textFont.draw(painter, command.title, originX + width / 2, originY + i * rowHeight + 1, 2);
        		FontRenderer.textFont.draw(painter, command.subtitle, originX + width / 2, originY + i * rowHeight + 11, 2);
        	}
        }

        paintScrollArrows(painter);
    }
    
    /**
     * Paints two fixed header rows, then rows from index 2 whose content depends on the mode
     * flags; the first true flag of canCraft, inCombat and canSelect decides.
     */
    private void drawGrid(Painter2 painter)
    {
        painter.setClip(originX, originY, width, height);
        painter.translate(-currentPos, -scrollOffset);
        painter.setColor(0x000000);
        // Left edge that centres the grid columns: originX 10, width 200, four columns of 40 give
        // 10 + 100 - 80 = 30.
        int sx = originX + width / 2 - grid.length * cellWidth / 2;

        // A row count of exactly 2 means only the headers exist, so the page title is shown as the
        // empty message below them.
        if (rowCount == 2)
        {
        	FontRenderer.titleFont.draw(painter, pageTitle, originX + width / 2, originY + 24 + height / 2 - FontRenderer.baseFont.getHeight() / 2, 2);
        	// Help lines, 12 pixels apart and centred on the same point, appear only in select
        	// mode when altItemList has exactly one element.
        	if (canSelect && altItemList.size() == 1)
        	    for (int i = 0; i < Strings.helpLines.length; ++i) FontRenderer.textFont.draw(painter, Strings.helpLines[i], originX + width / 2, originY + 24 + height / 2 - Strings.helpLines.length * 12 / 2 + i * 12, 2);
        }

        for (int i = 0; i < rowCount; ++i)
        {
        	// only draw what we see
        	if ((originY + i * rowHeight) - scrollOffset > originY + height || (originY + i * rowHeight) - scrollOffset < originY - rowHeight)
        	    continue;

        	// Row 0 paints one cell per grid column, 23 pixels tall; a cell is yellow only when
        	// row 0 is selected and its column equals actionIndex.
        	if (i == 0)
        	{
        		for (int j = 0; j < grid.length; ++j)
        		{
        			painter.setColor(j == actionIndex && i == selectedIndex ? 0xf9ff4a : 0xefece7);
        			painter.fillRect(sx + j * cellWidth, originY + i * rowHeight, cellWidth - 1, 23);
        			for (int k = 0; k < grid[j].length; ++k)
        			{
        				// Lines are placed at originY + k * 11 without a row offset, which holds
        				// because this branch only runs for row 0.
        				FontRenderer.smallFont.draw(painter, grid[j][k], sx + j * cellWidth + cellWidth / 2, originY + k * 11, 2);
        			}
        		}
        	}
        	else if (i == 1)
        	{
        		// Row 1 is a full-width bar with an optional centred caption.
        		painter.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
        		painter.fillRect(originX, originY + i * rowHeight, width, rowHeight - 1);
        		if (caption != null)
        		    FontRenderer.textFont.draw(painter, caption, originX + width / 2, originY + i * rowHeight + 6, 2);
        	}
        	else if (canCraft)
        	{
        		// Rows from 2 map to extras[i - 2]; with no extras those rows are left blank.
        		if (extras == null || extras.length == 0)
        		    continue;
        		painter.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
        		painter.fillRect(originX + 24, originY + i * rowHeight, width - 24, rowHeight - 1);
        		painter.setColor(i == selectedIndex ? 0x919600 : 0x987b55);
        		painter.fillRect(originX, originY + i * rowHeight, 24, rowHeight - 1);
        		// The icon is drawn only for a registered type with images; an unknown id gets a
        		// fresh TileTypes registered, so a later frame finds it.
        		if (TileTypes.hasType(extras[i - 2].typeId))
        		{
        			if (TileTypes.getType((byte)extras[i - 2].typeId).images != null)
        			{
        				IconDrawer.draw(painter, TileTypes.getType((byte)extras[i - 2].typeId).images[0], originX + 12, originY + i * rowHeight + (rowHeight - 1) / 2, Flip.CENTER);
        			}
        		}
        		else
        		{
        			TileTypes tile = new TileTypes();
        			tile.id = extras[i - 2].typeId;
        			if (!TileTypes.hasType(tile.id)) TileTypes.register(tile);
        		}
        		FontRenderer.boldFont.draw(painter, extras[i - 2].title, originX + 24 + 5, originY + i * rowHeight, 0);
        		FontRenderer.bodyFont.draw(painter, extras[i - 2].description, originX + 24 + 5, originY + i * rowHeight + 11, 0);
        		// Progress over goal is drawn at the row's right end, for example 3/10.
        		FontRenderer.titleFont.draw(painter, new StringBuffer().append(extras[i - 2].progress).append("/").append(extras[i - 2].goal).toString(), originX + 24 + (width - 24) - 5, originY + i * rowHeight, 1);
        	}
        	else if (inCombat)
        	{
        		painter.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
        		painter.fillRect(originX + 24, originY + i * rowHeight, width - 24, rowHeight - 1);
        		painter.setColor(i == selectedIndex ? 0x919600 : 0x987b55);
        		painter.fillRect(originX, originY + i * rowHeight, 24, rowHeight - 1);
        		MenuItem playerCmd;
        		// itemList is used when set; otherwise rows come from altItemList, both indexed
        		// from row 2.
        		if (itemList != null) playerCmd = (MenuItem)itemList.elementAt(i - 2);
        		else playerCmd = (MenuItem)altItemList.elementAt(i - 2);
        		SettingsStore sp = Assets.spriteSheets[playerCmd.iconIndex];
        		IconDrawer.draw(painter, sp.frames[Player.frameTable[0][0][0]].image, originX + sp.frames[Player.frameTable[0][0][0]].offsetX, originY + 3 + i * rowHeight + sp.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
        		FontRenderer font = FontRenderer.textFont;
        		// kind 0, 1 and 2 pick the dim, highlight and bold fonts; any other value keeps
        		// the plain text font.
        		if (playerCmd.kind == 0) font = FontRenderer.dimFont;
        		else if (playerCmd.kind == 1) font = FontRenderer.highlightFont;
        		else if (playerCmd.kind == 2) font = FontRenderer.boldFont;
        		font.draw(painter, playerCmd.label, originX + 24 + 5, originY + i * rowHeight, 0);
        		FontRenderer.bodyFont.draw(painter, new StringBuffer().append(Strings.costLabel).append(": ").append(playerCmd.price).toString(), originX + 24 + 5, originY + i * rowHeight + 11, 0);
        		// A fixed icon and the amount are placed near the right end, with the amount 15
        		// pixels in from the edge.
        		IconDrawer.draw(painter, 0x1c37, originX + 24 + (width - 24) - 7, originY + i * rowHeight + 12, 0, 3);
        		FontRenderer.titleFont.draw(painter, new StringBuffer().append(playerCmd.amount).toString(), originX + 24 + (width - 24) - 15, originY + i * rowHeight + 6, 1);
        	}
        	else if (canSelect)
        	{
        		// Rows come from the static ImageSet.entries list, indexed from row 2, and are
        		// skipped while it is empty.
        		if (ImageSet.entries.size() == 0)
        		    continue;
        		ImageSet entry = (ImageSet)ImageSet.entries.elementAt(i - 2);
        		// Entries with sub-labels are not painted yellow as a whole; the selection shows
        		// on the button at actionIndex instead.
        		painter.setColor(i == selectedIndex && entry.subLabels == null ? 0xf9ff4a : 0xe7dfd2);
        		painter.fillRect(originX, originY + i * rowHeight, width, rowHeight - 1);
        		entry.draw(painter, originX, originY + i * rowHeight);
        		if (entry.subLabels != null)
        		{
        			// Buttons are 40 pixels wide and packed against the right edge: originX 10,
        			// width 200 and three labels give labelX 88 and centres at 108, 148 and 188.
        			int labelX = originX + width - 2 - entry.subLabels.length * 40;
        			for (int j = 0; j < entry.subLabels.length; ++j)
        			{
        				if (j == actionIndex && i == selectedIndex)
        				{
        					painter.drawImage(Assets.actionSelected, labelX + j * 40 + 20, originY + i * rowHeight + (rowHeight - 1) / 2, Flip.CENTER);
        					FontRenderer.boldFont.draw(painter, entry.subLabels[j], labelX + j * 40 + 20, originY + i * rowHeight + 6, 2);
        				}
        				else
        				{
        					painter.drawImage(Assets.actionNormal, labelX + j * 40 + 20, originY + i * rowHeight + (rowHeight - 1) / 2, Flip.CENTER);
        					FontRenderer.textFont.draw(painter, entry.subLabels[j], labelX + j * 40 + 20, originY + i * rowHeight + 6, 2);
        				}
        			}
        		}
        	}
        }

        paintScrollArrows(painter);
    }
    
    /**
     * Lists the party from Player.getState().players, one member per row, with a look that depends
     * on each member's ready and locked flags.
     */
    private void drawPlayers(Painter2 painter)
    {
        painter.setClip(originX, originY, this.width, height);
        painter.translate(0, -scrollOffset);
        painter.setColor(0x000000);

        if (rowCount == 0)
        {
        	FontRenderer.titleFont.draw(painter, Strings.noPartyText, originX + this.width / 2, originY + height / 2 - FontRenderer.baseFont.getHeight() / 2, 2);
        	return;
        }
        // Nothing is painted, and no scroll arrows, unless the player array exists and its length
        // equals rowCount.
        if (Player.getState().players == null)
            return;
        else if (Player.getState().players.length != rowCount)
            return;
        for (int i = 0; i < rowCount; ++i)
        {
        	int cx = originX;
        	int cy = originY + i * rowHeight;
        	int cw = this.width;
        	int ch = rowHeight - 1;
        	PartyMember p = Player.getState().players[i];
        	// The selected row turns yellow only for a non-null member whose ready and locked
        	// flags match; a ready, unlocked member shows its selection on the equip button
        	// instead.
        	painter.setColor(i == selectedIndex && p != null && ((!p.locked && !p.ready) || (p.locked && p.ready)) ? 0xf9ff4a : 0xe7dfd2);
        	painter.fillRect(cx, cy, cw, ch);
        	if (p != null)
        	{
        		// A member that is not ready shows name, level and unit label on the right, and
        		// status in the danger font, whatever its locked flag.
        		if (!p.ready)
        		{
        			FontRenderer.baseFont.draw(painter, p.name, cx + 5, cy, 0);
        			FontRenderer.hintFont.draw(painter, new StringBuffer().append(p.level).append(" ").append(Strings.unitLabel).toString(), cx + cw - 5, cy, 1);
        			FontRenderer.dangerFont.draw(painter, p.status, cx + 5, cy + 11, 0);
        		}
        		else if (p.ready && !p.locked)
        		{
        			// A ready, unlocked member shows name, level prefix and level, plus an equip
        			// button drawn selected when its row is selected.
        			FontRenderer.baseFont.draw(painter, p.name, cx + 5, cy, 0);
        			FontRenderer.bodyFont.draw(painter, new StringBuffer().append(Strings.levelPrefix).append(p.level).append(" ").append(Strings.unitLabel).toString(), cx + 5, cy + 11, 0);
        			if (i == selectedIndex)
        			{
        				painter.drawImage(Assets.actionSelected, cx + cw - 20, cy + ch / 2, Flip.CENTER);
        				FontRenderer.boldFont.draw(painter, Strings.equipText, cx + cw - 20, cy + 6, 2);
        			}
        			else
        			{
        				painter.drawImage(Assets.actionNormal, cx + cw - 20, cy + ch / 2, Flip.CENTER);
        				FontRenderer.textFont.draw(painter, Strings.equipText, cx + cw - 20, cy + 6, 2);
        			}
        		}
        		else if (p.ready && p.locked)
        		{
        			// A ready, locked member is drawn entirely in the hint font.
        			FontRenderer.hintFont.draw(painter, p.name, cx + 5, cy, 0);
        			FontRenderer.hintFont.draw(painter, p.status, cx + 5, cy + 11, 0);
        		}
        	}
        }

        paintScrollArrows(painter);
    }
    
    /**
     * Lists combineList items with icon, count, name and effect text, followed by an action button
     * row.
     */
    private void drawItems(Painter2 painter)
    {
    	int bx, by, bw, bh, cx, cy, cw, ch, x;
    	Item item;
    	painter.setColor(0xff0000);
        painter.setClip(originX, originY, width, height);
        painter.translate(0, -scrollOffset);
        // With no items, hintLines are centred vertically 14 pixels apart: three lines in a box at
        // originY 0 and height 100 start at 50 - 21 + 5 = 34, then 48 and 62.
        if (combineList.size() == 0)
        {
        	if (hintLines != null)
        	    for (int i = 0; i < hintLines.length; ++i)
        	    	FontRenderer.textFont.draw(painter, hintLines[i], originX + width / 2, originY + height / 2 - hintLines.length * 14 / 2 + i * 14 + 5, 2);
       	    return;
        }

        // draw the text values for each cell
        for (x = 0; x < combineList.size() + 1; ++x)
        {
        	// The b-values are the text cell to the right of a 36-pixel offset; the c-values are
        	// the 34-pixel icon cell at the row start.
        	bx = originX + 36;      by = originY + x * rowHeight;       bw = width - 36;        bh = rowHeight - 1;
        	cx = originX;           cy = originY + x * rowHeight;       cw = 34;                ch = rowHeight - 1;

        	// only draw what we see
        	if ((by - scrollOffset) > originY + height || (by - scrollOffset) < originY - rowHeight)
        	    continue;
        	// The row after the last item is the action button row, not an item.
        	if (x == combineList.size())
        	{
        		if (combineList.size() > 0)
        		{
        			// The whole button row is filled yellow only while it is selected and the game
        			// is not busy.
        			if (!Game.busy && x == selectedIndex)
        			{
        				painter.setColor(0xf9ff4a);
        				painter.fillRect(cx, by, width, bh + 2);
        			}
        			// The button is drawn pressed when selected and either actionResult is 1 or
        			// the game is not busy.
        			if ((x == selectedIndex && actionResult == 1) || (!Game.busy && x == selectedIndex))
        			{
        				painter.drawImage(Assets.buttonSelected, originX + width / 2, by + bh / 2 + 1, Flip.CENTER);
        				FontRenderer.boldFont.draw(painter, Strings.actionText, originX + width / 2, by + bh / 2 - 4, 2);
        			}
        			else
        			{
        				painter.drawImage(Assets.buttonNormal, originX + width / 2, by + bh / 2 + 1, Flip.CENTER);
        				FontRenderer.textFont.draw(painter, Strings.actionText, originX + width / 2, by + bh / 2 - 4, 2);
        			}
        		}
        	}
        	else
        	{
        		painter.setColor(x == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
        		painter.fillRect(bx, by, bw, bh);
        		painter.setColor(x == selectedIndex ? 0x919600 : 0x987b55);
        		item = (Item)combineList.elementAt(x);
        		if (item != null)
        		{
        			// The icon cell colour is overridden by the first of flags 34, 35 and 36 the
        			// item has, indexing both palettes by that order.
        			if (item.hasFlag(34)) painter.setColor(x == selectedIndex ? colorPaletteB[0] : altRowColors[0]);
        			else if (item.hasFlag(35)) painter.setColor(x == selectedIndex ? colorPaletteB[1] : altRowColors[1]);
        			else if (item.hasFlag(36)) painter.setColor(x == selectedIndex ? colorPaletteB[2] : altRowColors[2]);
        		}
        		painter.fillRect(cx, cy, cw, ch);
        		// DRAW ITEM DESCRIPTION AND RELEVANT INFO
        		if (item != null)
        		{
        			String message = "";
        			// The name suffix shows the value of the last non-null effect whose stat id is
        			// 72, as " [+value]".
        			if (item.effects != null) for (int i = 0; i < item.effects.length; ++i) if (item.effects[i] != null && item.effects[i].stat.id == 72) message = new StringBuffer(" [+").append(item.effects[i].value).append("]").toString();
        			FontRenderer.titleFont.draw(painter, new StringBuffer(String.valueOf(item.type.name)).append(message).toString(), bx + 5, by + 1, 0);
        			String text = "";
        			if (item.effects != null)
        			{
        				// Effects are joined with commas in order, skipping null entries and stat
        				// ids 102 and 107.
        				if (item.effects.length > 0 && item.effects[0] != null && item.effects[0].stat.id != 102 && item.effects[0].stat.id != 107)
        				    text = new StringBuffer().append(text).append(item.effects[0].describe()).toString();
        				FontRenderer font = FontRenderer.bodyFont;
        				// A negative modifier switches the description to the danger font, except
        				// for items of category 5.
        				if (item.modifier < 0 && item.type.category != 5) font = FontRenderer.dangerFont;
        				if (item.effects.length > 1)
        				    for (int i = 1; i < item.effects.length; ++i)
        				    	if (item.effects[i] != null && item.effects[i].stat.id != 102 && item.effects[i].stat.id != 107) text = new StringBuffer().append(text).append(",").append(item.effects[i].describe()).toString();
        				font.draw(painter, text, bx + 5, by + 11, 0);
        			}
        			// With more than one item the icon moves 8 pixels left to make room for the
        			// x-count label.
        			IconDrawer.draw(painter, item.type.iconId, cx + 17 - (item.count > 1 ? 8 : 0), cy + ch / 2, 0, 3);
        			if (item.count > 1) FontRenderer.numberFont.draw(painter, new StringBuffer("x").append(item.count).toString(), cx + 34 - 15, cy + 6, 0);
        		}
        	}
        }

        paintScrollArrows(painter);
    }
    
    /**
     * Lists the bag items followed by the stored items in one scrolling column, each with icon,
     * name and effect text.
     */
    private void drawShopItems(Painter2 painter)
    {
    	int bx, by, bw, bh, cx, cy, cw, ch, a;
    	Item item;
    	painter.setColor(0xff0000);
        painter.setClip(originX, originY, width, height);
        painter.translate(0, -scrollOffset);

        Item[] in = Player.getState().bagItems;
        Item[] out = Player.getState().storedItems;
        for (a = 0; a < in.length + out.length; ++a)
        {
            // determine the item group
            final boolean inventoryItem = a < in.length;
            // k indexes the bag and j the stored items: with five bag items, row 6 is stored item
            // 1.
            final int k = a, j = a - in.length;
            // determine dimensions
            bx = originX + 36;		by = originY + a * rowHeight;		bw = width - 36;		bh = rowHeight - 1;
            cx = originX;   		cy = originY + a * rowHeight;    	cw = 34;	    		ch = rowHeight - 1;

            // only draw what we see
            if ((by - scrollOffset) > originY + height || (by - scrollOffset) < originY - rowHeight)
                continue;
            item = inventoryItem ? in[k] : out[j];
            // Stored rows use lighter unselected colours than bag rows so the two groups stay
            // apart.
            painter.setColor(a == selectedIndex ? 0xf9ff4a : (inventoryItem ? 0xe7dfd2 : 0xefece7));
        	painter.fillRect(bx, by, bw, bh);
        	// paint background
        	painter.setColor(a == selectedIndex ? 0x919600 : (inventoryItem ? 0x987b55 : 0xb49f84));
    		if (item != null)
    		{
    			if (item.hasFlag(34)) painter.setColor(a == selectedIndex ? colorPaletteB[0] : altRowColors[0]);
    			else if (item.hasFlag(35)) painter.setColor(a == selectedIndex ? colorPaletteB[1] : altRowColors[1]);
    			else if (item.hasFlag(36)) painter.setColor(a == selectedIndex ? colorPaletteB[2] : altRowColors[2]);
    		}
    		painter.fillRect(cx, cy, cw, ch);
    		// On menu screen state 12, flagged items get a darker icon cell painted over the flag
    		// colour.
    		if (item != null && item.flagged && Game.menuScreen.screenState == 12)
    		{
    			painter.setColor(a == selectedIndex ? 0x6b6f0b : 0x5c482d);
        		painter.fillRect(cx, cy, cw, ch);
    		}
    		// DRAW ITEM DESCRIPTION AND RELEVANT INFO
    		if (item != null)
    		{
    			String message = "";
    			if (item.effects != null)
                {
                    for (int i3 = 0; i3 < item.effects.length; ++i3)
                    {
                        if (item.effects[i3] != null && item.effects[i3].stat.id == 72)
                            message = new StringBuffer(" [+").append(item.effects[i3].value).append("]").toString();
                    }
                }
    			FontRenderer.titleFont.draw(painter, new StringBuffer(String.valueOf(item.type.name)).append(message).toString(), bx + 5, by + 1, 0);
    			String text = "";
    			if (item.effects != null)
    			{
    				if (item.effects.length > 0 && item.effects[0] != null && item.effects[0].stat.id != 102 && item.effects[0].stat.id != 107)
    				    text = new StringBuffer().append(text).append(item.effects[0].describe()).toString();
    				FontRenderer font = FontRenderer.bodyFont;
    				if (item.modifier < 0 && item.type.category != 5) font = FontRenderer.dangerFont;
    				if (item.effects.length > 1)
    				    for (int i = 1; i < 2; ++i) if (item.effects[i] != null && item.effects[i].stat.id != 102 && item.effects[i].stat.id != 107) text = new StringBuffer().append(text).append(",").append(item.effects[i].describe()).toString();
    				font.draw(painter, text, bx + 5, by + 11, 0);
    			}
    			IconDrawer.draw(painter, item.type.iconId, cx + 17, cy + ch / 2, 0, 3);
    			// The count label is placed at the icon cell's right end, one number-font height
    			// above its bottom.
    			if (item.count > 1) FontRenderer.numberFont.draw(painter, new StringBuffer("x").append(item.count).toString(), cx + 34, cy + ch - FontRenderer.numberFont.getHeight(), 1);
    		}
        }

        paintScrollArrows(painter);
    }
}
