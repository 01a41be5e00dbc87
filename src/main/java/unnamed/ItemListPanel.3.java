/*
 * Handles per-frame input and drawing for a tabbed list panel. The renderer holds this panel as
 * its main panel and, on wide screens, as a second side panel. updateInput gives an enabled
 * overlay all of the input. Otherwise it lets keys and taps change the tab, rebuilds the list for
 * the new tab from menuState, and then passes the frame to a per-state handler, most of which call
 * handleInput. openWithParent puts the panel into state 13 and builds its list through switchList,
 * which sets the row count and scroll limits that drawList relies on.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ItemListPanel implements Drawable, Actionable
{
	/**
	 * While false, updateInput stops before any tab or list handling.
	 */
	public boolean redrawPending;
	
	public int menuX;
    
	public int areaY;
    
	public int areaWidth;
    
	private int rowHeight;
    
	private int columnWidth;
    
	/**
	 * switchList sets this and scrollOffset2 to the same restored value; drawList translates by
	 * scrollOffset2 only.
	 */
	public int scrollOffset;
    
	public int scrollOffset2;
    
	/**
	 * Largest scroll offset, rowCount * rowHeight minus viewHeight, floored at zero.
	 */
	private int maxScroll;
    
	/**
	 * Scroll positions remembered per tab, indexed by selectedIndex.
	 */
	private int[] savedScrolls;
    
	private int offsetX;
    
	public int dragOffset;
    
	/**
	 * View offsets for state 4; at the end of each state-4 frame cameraX is kept in 0..lastHeight
	 * and cameraY in 0..hoverRow.
	 */
	private int cameraX;
    
	private int cameraY;
    
	private int lastHeight;
    
	private int hoverRow;
    
	/**
	 * Scroll position for state 0 tab 0, moved 5 per frame by held keys and clamped before it is
	 * copied into activeDialog.scroll.
	 */
	private int lastInput;
    
	public static Image cursorImage;
    
	private static Image cursorImage2;
    
	public Overlay infoPanel;
    
	public ItemMenu combineItems=new ItemMenu("vItemCombine");
    
	private int amount;
    
	public int altAmount;
    
	private boolean expanded;
    
	public boolean needsRefresh;
    
	private boolean active;
    
	public String title;
    
	public ConfirmDialog dialog;
    
	public static String bannerText;
    
	private static Image iconImage2;
    
	private ListView backCommand =new ListView(Texts.backText,0);
    
    public int menuState;
	public int selectedIndex;
    
	public int listX;
    
	/**
	 * Indexed by menuState; updateInput stores the selected tab index here on every tab change, so
	 * each state remembers its own tab.
	 */
	private int[] rowHeights;
    
	private String[][] rows;
    
	private int[] itemPrices;
    
	public String[][] tabItems;
    
	public String[] labels;
    
	public static int savedTab;
    
	private static String[][] defaultItems;
    
	private static String[][] menuLayout;
    
	private static String[][] bank;
    
	public String[][][] helpText;
    
	public int rowCount;
    
	/**
	 * Indexed by tab; gives the selectedRow a tab starts on after a switch.
	 */
	private int[] itemSelectedFlags;
    
	private static int[] levels;
    
	private BlockInfo currentItem;

	public ItemMenu equippedItems;

	public ItemMenu friendGuildList;
    
	public ListView hintPanel;
    
	public static int baseWidth;
	public PlayerEntity selectedPlayer;
	private int viewMode;
    
	public int panelX;
    
	public int panelY;
    
	public int panelWidth;
    
	public int viewHeight;
    
	private int animCounter;
    
	private int cooldown;
    
	public int selectedRow;
    
	/**
	 * Index that left and right keys cycle in state 0 tab 3, wrapping over itemPrices or over the
	 * current group's options.
	 */
	private int dialogState;
    
	private boolean isLocked;

    
	public boolean groupedMode;
    
	private int barValue;
    
	private int cursorY;
    
	private boolean dragging;
    
	private int cellWidth;
    
	private int cellHeight;
    
	private int dragStartX;
    
	private int dragStartDY;
    
	private boolean dragStarted;
    
	private int dragStart;
    
	private int dragEnd;
    
	/**
	 * Reset to -1 on each state-12 tab-0 frame; set to 1 only on the frame a touch is released
	 * while the row just past the last combine item is selected.
	 */
	private int finishFlag;

	private int hoverRow2;

	/**
	 * Tab under the pointer this frame, or -1 when there is none.
	 */
	private int hoverIndex;
    
	private ItemTable activeDialog;
    
	private static int[] normalColors;
    
	private static int[] selectedColors;
    
	public static Image arrowIcon;
    
	private int contentRows;
    
	private int aa_pad;
    
	/**
	 * Cursor positions that held keys move in state 4: bonusLevel stays in 16..250, and dragTouchX
	 * stays in panelY..panelY+200.
	 */
	private int bonusLevel;
    
	private int dragTouchX;
    
	public static boolean hintsEnabled;

	private boolean closing;
    
	private int lastTouchedIndex;
    
	private boolean amountSet;

	public boolean closed;

    /**
     * Runs once per frame. It does nothing when the main panel's closed flag is false, when
     * rendering is paused, while closing or without redrawPending. Paths that reach the end call
     * endFrame then clearInput; state 0 tab 0 and state 4 return after clearInput only.
     */
    public final void updateInput()
    {
	    if(!main.renderer.mainPanel.closed)
	    {
		    return;
	    }
	    if (Renderer.paused)
	    {
			return;
		}
		// While the overlay is enabled it takes all of the input, and the method returns without
		// touching the panel.
		if (infoPanel != null && infoPanel.enabled)
		{
			Overlay overlay;
			if ((overlay = infoPanel).leftList != null && (main.renderer.keys[12] || Validator.isValid(overlay.leftList)))
			{
				overlay.leftList.update();
			}
			if (overlay.rightList != null && (main.renderer.keys[13] || Validator.isValid(overlay.rightList)))
			{
				overlay.rightList.update();
			}
			if (Overlay.list != null)
			{
				if (main.renderer.held)
				{
					Overlay.list.update();
					overlay.selected = Overlay.list.cursor;
				}
				// keys[2] and keys[8] step the overlay selection with wraparound: with count 5,
				// stepping back from 0 gives 4. The list then scrolls to selected * rowHeight.
				if (main.renderer.keys[2])
				{
					main.renderer.keys[2] = false;
					overlay.selected--;
					if (overlay.selected < 0)
					{
						overlay.selected = overlay.count - 1;
					}
					Overlay.list.scrollTo(overlay.selected * Overlay.list.rowHeight);
				}
				if (main.renderer.keys[8])
				{
					main.renderer.keys[8] = false;
					overlay.selected++;
					if (overlay.selected > overlay.count - 1)
					{
						overlay.selected = 0;
					}
					Overlay.list.scrollTo(overlay.selected * Overlay.list.rowHeight);
				}
				// prevSelected keeps the last selection that is not -1.
				if (overlay.selected != -1)
				{
					overlay.prevSelected = overlay.selected;
				}
				main.renderer.endFrame();
				main.renderer.clearInput();
			}
			return;
		}
		if (closing)
		{
			return;
		}
		if (!redrawPending) {
			return;
		}
		if (hintPanel.isVisible()) {
			hintPanel.update();
			return;
		}
		// Outside state 4 this key leaves through changeState and skips the rest of the frame; in
		// state 4 it reopens the main menu, clears the offsets and the frame carries on.
		if (main.renderer.keys[13]) {
			if (menuState != 4) {
				changeState();
				return;
			} else {
				openMainMenu();
				offsetX = 0;
				dragOffset = 0;
			}
		}
		// A pending backCommand entry has its text applied; otherwise cellWidth is set to 2, the
		// same value the hint button sets.
		if (main.renderer.keys[12] || main.renderer.keys[5]) {
			if (backCommand.entryIndex > 0) {
				setEntryText(backCommand.entryIndex, backCommand.entryText);
			} else {
				cellWidth = 2;
			}
		}
		// A tap outside the panel rectangle, while this is the only panel and no drag is in
		// progress, leaves the state.
		if (equals(main.renderer.mainPanel) && main.renderer.subPanel == null && main.renderer.tapped && !main.renderer.inside(menuX, 0, areaY, areaWidth) && !dragging) {
			changeState();
			return;
		}
		if (!isLocked) {
			ItemListPanel panel = this;
			// Tabs can change only with no open dialog and no drag in progress, so a state-4 pan
			// never switches tab.
			if ((activeDialog == null || !panel.activeDialog.isOpen) && !panel.dragging) {
				int prevIndex = panel.selectedIndex;
				// keys[6] and keys[4] step through the tabs with wraparound; with 3 tabs, stepping
				// forward from 2 gives 0.
				if (main.renderer.keys[6]) {
					panel.selectedIndex++;
					if (panel.selectedIndex >= panel.rows.length) {
						panel.selectedIndex = 0;
					}
					panel.selectedRow = panel.itemSelectedFlags[panel.selectedIndex];
					panel.rowHeights[panel.menuState] = panel.selectedIndex;
				}
				if (main.renderer.keys[4]) {
					panel.selectedIndex--;
					if (panel.selectedIndex < 0) {
						panel.selectedIndex = panel.rows.length - 1;
					}
					panel.selectedRow = panel.itemSelectedFlags[panel.selectedIndex];
					panel.rowHeights[panel.menuState] = panel.selectedIndex;
				}
				panel.hoverIndex = -1;
				// Tabs are 25 high at y 52, each columnWidth wide; with listX 10 and columnWidth
				// 40, tab 2 spans x 90 to 128.
				for (int index = 0; index < panel.rows.length; index++) {
					if (main.renderer.inside(panel.listX + index * panel.columnWidth, 52, panel.columnWidth - 1, 25)) {
						panel.hoverIndex = index;
						if (main.renderer.tapped) {
							panel.selectedIndex = index;
							panel.rowHeights[panel.menuState] = index;
							main.renderer.tapped = false;
							panel.selectedRow = panel.itemSelectedFlags[panel.selectedIndex];
							// Tapping the tab that is already selected, when cellHeight is 0,
							// scrolls to the top and resets the row to 0, or to -1 while the
							// pointer is held.
							if (prevIndex == panel.selectedIndex && panel.cellHeight == 0) {
								panel.scrollOffset = 0;
								panel.selectedRow = main.renderer.held ? -1 : 0;
							}
							break;
						}
					}
				}
				// On a tab change, audio stops and the list is rebuilt for the state and tab.
				// selectedRow is applied again afterwards because builders such as switchList
				// overwrite it.
				if (prevIndex != panel.selectedIndex) {
					Audio.stop();
					switch (panel.menuState) {
						case 0:
							if (panel.selectedIndex == 0) {
								panel.lastInput = 0;
							}
							if (panel.selectedIndex == 1) {
								panel.initTownList();
							}
							if (panel.selectedIndex == 2) {
								panel.initSpecialList();
							}
							if (panel.selectedIndex == 3) {
								// With more than four tabs, tab 3 opens through open(); otherwise
								// it shares initMenuItems with tab 4.
								if (panel.tabItems.length > 4) {
									panel.open();
								} else {
									panel.initMenuItems();
								}
							}
							if (panel.selectedIndex == 4) {
								panel.initMenuItems();
							}
							break;
						case 1:
							panel.initCraftList();
							break;
						case 2:
							if (panel.selectedIndex == 0) {
								panel.initBagList();
							}
							if (panel.selectedIndex == 1) {
								panel.initTownList();
							}
							break;
						case 3:
							panel.initShopList();
							break;
						case 12:
							if (panel.selectedIndex == 0) {
								panel.openCombineMenu();
							}
							if (panel.selectedIndex == 1) {
								panel.initTownList();
							}
							break;
						case 13:
							if (panel.selectedIndex == 0) {
								// In state 13, tab 0 builds the town list in the main panel but
								// the friendGuildList view in the side panel.
								if (panel.equals(main.renderer.mainPanel)) {
									panel.initTownList();
								} else if (panel.equals(main.renderer.subPanel)) {
									panel.switchList(false);
								}
							}
							if (panel.selectedIndex == 1) {
								panel.switchList(true);
							}
							if (panel.selectedIndex == 2) {
								panel.switchList(false);
							}
							break;
						case 21:
							if (panel.selectedIndex == 0) {
								panel.initMixedList();
							}
							if (panel.selectedIndex == 1) {
								panel.initItemList();
							}
							if (panel.selectedIndex == 2) {
								panel.initTownList();
							}
							break;
						case 25:
							panel.initItemList2();
							break;
						default:
							break;
					}
					panel.selectedRow = panel.itemSelectedFlags[panel.selectedIndex];
				}
			}
		}
		switch (menuState) {
			case 0:
				if (this.selectedIndex == 0) {
					ItemListPanel panel = this;
					if (main.renderer.heldKeys[2]) {
						panel.lastInput -= 5;
					}
					if (main.renderer.heldKeys[8]) {
						panel.lastInput += 5;
					}
					if (panel.lastInput < 0) {
						panel.lastInput = 0;
					}
					int max;
					// Scroll limit in 12-pixel rows: contentRows 30 and viewHeight 200 give 360 -
					// 140 = 220.
					if ((max = panel.contentRows * 12 - (panel.viewHeight - 60)) < 0) {
						max = 0;
					}
					if (panel.lastInput > max) {
						panel.lastInput = max;
					}
					if (panel.activeDialog != null) {
						// While the pointer is held the dialog keeps its own scroll, so a drag is
						// not overwritten.
						if (!main.renderer.held) {
							panel.activeDialog.scroll = panel.lastInput;
						}
						panel.activeDialog.update();
					}
					// The hint button is 70 by 30, centred horizontally, with a bottom margin of
					// 20 on screens wider than 300 and 15 otherwise.
					int x = panel.panelX + panel.panelWidth / 2 - 35;
					int y = main.renderer.screenWidth > 300 ? 20 : 15;
					int bottom = panel.panelY + panel.viewHeight - y - 15;
					int touchX = main.renderer.touchX;
					int touchY = main.renderer.touchY;
					panel.hoverRow2 = -1;
					if (hintsEnabled) {
						MenuScreen.tick();
						// hint button at the bottom centre of the panel
						if (!MenuScreen.isBusy() && touchX >= x && touchX <= x + 70 && touchY >= bottom && touchY <= bottom + 30 && (panel.activeDialog == null || !panel.activeDialog.isOpen)) {
							panel.hoverRow2 = 1;
							if (main.renderer.tapped) {
								Audio.stop();
								panel.cellWidth = 2;
								main.renderer.activate();
							}
						}
					}
					main.renderer.clearInput();
					return;
				}
				if (this.selectedIndex == 1) {
					handleInput();
				}
				if (this.selectedIndex == 2) {
					handleInput();
				}
				if (this.selectedIndex == 3) {
					if (tabItems.length == 4) {
						handleInput();
					} else {
						ItemListPanel panel = this;
						handleInput();
						ItemListPanel panel2 = panel;
						if (panel.itemPrices != null) {
							if (main.renderer.keys[4]) {
								panel2.currentItem = panel2.getSelectedGroup();
								panel2.dialogState--;
								// Wrapping applies only when row 0 is selected (over itemPrices)
								// or, in grouped mode, when a row above 1 is selected (over the
								// group's options).
								if (panel2.selectedRow == 0 && panel2.dialogState < 0) {
									panel2.dialogState = panel2.itemPrices.length - 1;
								}
								if (panel2.selectedRow > 1 && panel2.groupedMode && panel2.currentItem.options != null && panel2.dialogState < 0) {
									panel2.dialogState = panel2.currentItem.options.length - 1;
								}
							} else if (main.renderer.keys[6]) {
								panel2.currentItem = panel2.getSelectedGroup();
								panel2.dialogState++;
								if (panel2.selectedRow == 0 && panel2.dialogState > panel2.itemPrices.length - 1) {
									panel2.dialogState = 0;
								}
								if (panel2.selectedRow > 1 && panel2.groupedMode && panel2.currentItem.options != null && panel2.dialogState > panel2.currentItem.options.length - 1) {
									panel2.dialogState = 0;
								}
							}
						}
					}
				}
				if (this.selectedIndex == 4) {
					handleInput();
				}
				break;
			case 1:
			case 17:
			case 25:
				handleInput();
				break;
			case 2:
				handleInput();
				break;
			case 3:
			case 26:
				handleInput();
				break;
			case 4:
				{
					// State 4 pans a view: held keys move the cursor positions and derive the
					// camera from them, and a drag moves the camera directly.
					ItemListPanel panel = this;
					if (main.renderer.heldKeys[2]) {
						panel.dragTouchX -= 5;
						panel.cameraY = panel.dragTouchX - (panel.panelY + panel.viewHeight / 2);
						if (panel.dragTouchX < panel.panelY) {
							panel.dragTouchX = panel.panelY;
						}
					}
					if (main.renderer.heldKeys[8]) {
						panel.dragTouchX += 5;
						panel.cameraY = panel.dragTouchX - (panel.panelY + panel.viewHeight / 2);
						if (panel.dragTouchX > panel.panelY + 200) {
							panel.dragTouchX = panel.panelY + 200;
						}
					}
					if (main.renderer.heldKeys[4]) {
						panel.bonusLevel -= 5;
						panel.cameraX = panel.bonusLevel - panel.panelWidth / 2;
						if (panel.bonusLevel < 16) {
							panel.bonusLevel = 16;
						}
					}
					if (main.renderer.heldKeys[6]) {
						panel.bonusLevel += 5;
						panel.cameraX = panel.bonusLevel - panel.panelWidth / 2;
						if (panel.bonusLevel > 250) {
							panel.bonusLevel = 250;
						}
					}
					// drag the view with the pointer
					if (main.renderer.pressed) {
						panel.dragging = true;
						// The starting camera is captured once per gesture, so the offset counts
						// from where the press began: start cameraX 40, pressX 100 and touchX 70
						// give cameraX 70.
						if (!panel.dragStarted) {
							panel.dragStartX = panel.cameraX;
							panel.dragStartDY = panel.cameraY;
							panel.dragStarted = true;
						}
						panel.cameraX = panel.dragStartX + (main.renderer.pressX - main.renderer.touchX);
						panel.cameraY = panel.dragStartDY + (main.renderer.pressY - main.renderer.touchY);
					}
					// A tap ends the gesture; dragStart and dragEnd hold the tapped point in
					// content coordinates.
					if (main.renderer.tapped) {
						panel.dragStarted = false;
						main.renderer.pressX = main.renderer.touchX;
						main.renderer.pressY = main.renderer.touchY;
						panel.dragStart = main.renderer.pressX + panel.cameraX;
						panel.dragEnd = main.renderer.pressY + panel.cameraY;
					}
					if (main.renderer.releasedTouch) {
						panel.dragging = false;
					}
					// Clamping comes last, so both key and drag movement stay inside the view
					// limits.
					if (panel.cameraX < 0) {
						panel.cameraX = 0;
					}
					if (panel.cameraX > panel.lastHeight) {
						panel.cameraX = panel.lastHeight;
					}
					if (panel.cameraY < 0) {
						panel.cameraY = 0;
					}
					if (panel.cameraY > panel.hoverRow) {
						panel.cameraY = panel.hoverRow;
					}
					main.renderer.clearInput();
					return;
				}
			case 7:
				handleInput();
				break;
			case 8:
				handleInput();
				break;
			case 9:
				handleInput();
				break;
			case 10:
				handleInput();
				break;
			case 11:
			case 16:
				handleInput();
				break;
			case 12:
				{
					ItemListPanel panel = this;
					if (this.selectedIndex == 0) {
						panel.handleInput();
						panel.finishFlag = -1;
						if (panel.selectedRow == panel.combineItems.size() && main.renderer.releasedTouch) {
							main.renderer.releasedTouch = false;
							panel.finishFlag = 1;
						}
					}
					if (panel.selectedIndex == 1) {
						panel.handleInput();
					}
					break;
				}
			case 13:
				{
					ItemListPanel panel = this;
					if (this.selectedIndex == 0) {
						if (panel.equals(main.renderer.mainPanel)) {
							panel.handleInput();
						}
						if (panel.equals(main.renderer.subPanel)) {
							panel.handleInput();
						}
					}
					// Tabs 1 and 2 always go to handleInput.
					if (panel.selectedIndex != 1 && panel.selectedIndex != 2) {
						break;
					}
					panel.handleInput();
					break;
				}
			case 14:
				handleInput();
				break;
			case 15:
				handleInput();
				break;
			case 18:
				handleInput();
				break;
			case 19:
				handleInput();
				break;
			case 20:
				handleInput();
				break;
			case 21:
				if (this.selectedIndex == 0) {
					handleInput();
				}
				if (this.selectedIndex == 1) {
					handleInput();
				}
				if (this.selectedIndex == 2) {
					handleInput();
				}
				break;
			case 23:
			case 24:
				handleInput();
				break;
			default:
				break;
		}
		main.renderer.endFrame();
		main.renderer.clearInput();
	}

	public final void switchList(boolean z1)
	{
		// Lists equippedItems when z1 is true and friendGuildList otherwise, with three extra rows
		// that drawList draws as the amount row and two trailing rows. For example, 5 items give 8
		// rows of 24, which is 192; with viewHeight 150, maxScroll is 42.
		rowCount = z1 ? equippedItems.size() + 3 : friendGuildList.size() + 3;
		rowHeight = 24;
		selectedRow = main.renderer.held ? - 1 : 0;
		maxScroll = rowCount * rowHeight - viewHeight;
		if (maxScroll < 0)
		{
			maxScroll = 0;
		}
		// Restores this tab's saved scroll and clamps it into 0..maxScroll.
		scrollOffset2 = scrollOffset = savedScrolls[selectedIndex];
		if (scrollOffset2 < 0)
		{
			scrollOffset = 0;
			scrollOffset2 = 0;
		}
		if (scrollOffset2 > maxScroll)
		{
			scrollOffset2 = scrollOffset = maxScroll;
		}
	}

	public final void openWithParent(PlayerEntity player)
	{
		// menuState must be set first, because it indexes helpText here and in the side panel
		// below.
		menuState = 13;
		helpText[menuState] = menuLayout;
		active = false;
		expanded = false;
		needsRefresh = false;
		equippedItems.removeAllElements();
		friendGuildList.removeAllElements();
		amount = 0;
		altAmount = 0;
		// wide screens show a second panel beside the main one
		if(main.renderer.viewportWidth>2*baseWidth)
		{
			(main.renderer.subPanel = new ItemListPanel()).menuState = 13;
			// The side panel gets a single tab row and layout 1; the main panel is given two tab
			// rows.
			main.renderer.subPanel.helpText[menuState] = new String[][]{Texts.subTabs};
			main.renderer.subPanel.initLayout(1);
			main.renderer.subPanel.switchList(false);
			main.renderer.mainPanel.helpText[menuState] = new String[][]{Texts.firstTabRow, Texts.secondTabRow};
			main.renderer.subPanel.reset();
			main.renderer.subPanel.selectedPlayer = player;
		}

		// Only the main panel uses layout 0; the side panel already received layout 1 above.
		if (equals(main.renderer.mainPanel))
		{
			initLayout(0);
		}
		// Builds the list for the current tab, and then records the player this panel works on.
		if (selectedIndex == 0)
		{
			initTownList();
		}
		if (selectedIndex == 1)
		{
			switchList(true);
		}
		if (selectedIndex == 2)
		{
			switchList(false);
		}
		selectedPlayer = player;
	}

	/**
	 * Draws the list that switchList prepared, choosing equippedItems when z1 is true. Rows are
	 * rowHeight high, with a 34-pixel icon cell at panelX and text from panelX + 36. The last
	 * three indexes are special rows: the amount row, then two button or message rows.
	 */
	private void drawList(Painter g, boolean z1)
	{
		Vector vector;
		int cellX;
		int cellY;
		int cellH;
		int rowX;
		int rowY;
		int rowW;
		int rowH;
		InventoryItem item;
		String suffix;
		int k;
		String detail;
		FontSet font;
		g.setColor(0xff0000);
		// Rows are laid out at unscrolled positions and shifted up by scrollOffset2 within the
		// panel clip.
		g.clipRect(panelX, panelY, panelWidth, viewHeight);
		g.translate(0, - scrollOffset2);
		vector = z1 ? equippedItems : friendGuildList;
		for (int index = 0; index < rowCount; index++)
		{
			rowX = panelX + 36;
			rowY = panelY + index * rowHeight;
			rowW = panelWidth - 36;
			rowH = rowHeight - 1;
			cellX = panelX;
			cellY = panelY + index * rowHeight;
			cellH = rowHeight - 1;

			// Draws only rows at least partly on screen: with rowHeight 24, scrollOffset2 48 and
			// panelY 0, row 1 lands at -24 and is drawn, while row 0 at -48 is skipped.
			if (rowY - scrollOffset2 <= panelY + viewHeight && rowY - scrollOffset2 >= panelY - rowHeight)
			{
				// The last row has content only in the z1 list; its button appears only when both
				// expanded and needsRefresh are set.
				if (index == rowCount - 1)
				{
					if (z1)
					{
						g.setColor(15196114);
						g.fillRect(cellX, rowY, panelWidth, rowH);
						if (!expanded)
						{
							if (!needsRefresh)
							{
								FontSet.regular.draw(g, Texts.lastRowLabel + Texts.normalSuffix, panelX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
							}
							else
							{
								FontSet.regular.draw(g, Texts.lastRowLabel + Texts.activeSuffix, panelX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
							}
						}
						else if (needsRefresh)
						{
							g.setColor(15196114);
							g.fillRect(cellX, rowY, panelWidth, rowH);
							g.drawImage(index == selectedRow ? MenuScreen.iconSelected : MenuScreen.iconNormal, panelX + panelWidth - 5, rowY + 2, DrawFlags.anchorRight);
							(index == selectedRow ? FontSet.selected : FontSet.normal).draw(g,Texts.lastRowButton, panelX + panelWidth - 22, rowY + 7, 2);
							FontSet.regular.draw(g, Texts.lastRowLabel + Texts.activeSuffix, panelX + 5, rowY + rowH / 2 - 4, 0);
						}
						else
						{
							FontSet.regular.draw(g, Texts.lastRowLabel + Texts.normalSuffix, panelX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
						}
					}
				}
				else if (index == rowCount - 2)
				{
					if (z1)
					{
						g.setColor(15196114);
						g.fillRect(cellX, rowY, panelWidth, rowH);
						if (!active)
						{
							if (!expanded)
							{
								g.drawImage(index == selectedRow ? MenuScreen.iconSelected : MenuScreen.iconNormal, panelX + panelWidth - 5, rowY + 2, DrawFlags.anchorRight);
								(index == selectedRow ? FontSet.selected : FontSet.normal).draw(g, Texts.secondRowButton, panelX + panelWidth - 22, rowY + 7, 2);
								FontSet.regular.draw(g, Texts.secondRowLabel + Texts.normalSuffix, panelX + 5, rowY + rowH / 2 - 4, 0);
							}
							else
							{
								g.drawImage(index == selectedRow ? MenuScreen.iconSelected : MenuScreen.iconNormal, panelX + panelWidth - 5, rowY + 2, DrawFlags.anchorRight);
								(index == selectedRow ? FontSet.selected : FontSet.normal).draw(g, Texts.secondRowAltButton, panelX + panelWidth - 22, rowY + 7, 2);
								FontSet.regular.draw(g, Texts.secondRowLabel + Texts.activeSuffix, panelX + 5, rowY + rowH / 2 - 4, 0);
							}
						}
					}
					else if (!needsRefresh)
					{
						FontSet.normal.draw(g, Texts.emptyListText, panelX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
					}
					else
					{
						FontSet.normal.draw(g, Texts.emptyListAltText, panelX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
					}
				}
				else if (index == rowCount - 3)
				{
					g.setColor(expanded ? 13748667 : (index == selectedRow ? 16383818 : 15196114));
					g.fillRect(rowX, rowY, rowW, rowH);
					g.setColor(expanded ? 13748667 : (index == selectedRow ? 7300181 : 9993045));
					g.fillRect(cellX, cellY, 34, cellH);
					g.drawImage(arrowIcon, cellX + 17, cellY + cellH / 2, 3);
					FontSet.small.draw(g, TextUtil.format((long)(z1 ? amount : altAmount)) + " " + Texts.currencyName, rowX + 5, rowY + 11, 0);
					FontSet.tiny.draw(g, Texts.amountCaption, rowX + 5, rowY, 0);
				}
				else
				{
					// An empty list returns here, skipping the remaining rows and
					// paintScrollArrows.
					if (vector.size() == 0)
					{
						return;
					}
					g.setColor(expanded ? 13748667 : (index == selectedRow ? 16383818 : 15196114));
					g.fillRect(rowX, rowY, rowW, rowH);
					g.setColor(expanded ? 13748667 : (index == selectedRow ? 9541120 : 9993045));
					item = (InventoryItem) vector.elementAt(index);
					if (item != null)
					{
						// Flags 34, 35 and 36 choose colour index 0, 1 or 2, and the first match
						// wins.
						if (item.hasFlag(34))
						{
							g.setColor(index == selectedRow ? selectedColors[0] : normalColors[0]);
						}
						else if (item.hasFlag(35))
						{
							g.setColor(index == selectedRow ? selectedColors[1] : normalColors[1]);
						}
						else if (item.hasFlag(36))
						{
							g.setColor(index == selectedRow ? selectedColors[2] : normalColors[2]);
						}
					}
					g.fillRect(cellX, cellY, 34, cellH);
					if (item != null)
					{
						suffix = "";
						// A mod with stat id 72 adds a suffix, and the last such mod wins; a value
						// of 3 gives " [+3]".
						if (item.mods != null)
						{
							for (k = 0; k < item.mods.length; k++)
							{
								if (item.mods[k] != null && item.mods[k].stat.id == 72)
								{
									suffix = " [+" + item.mods[k].value + "]";
								}
							}
						}
						FontSet.small.draw(g, item.data.name + suffix, rowX + 5, rowY + 1, 0);
						detail = "";
						// The detail line always starts with the first mod, followed by later mods
						// except stat ids 102 and 107, joined by commas.
						if (item.mods != null)
						{
							if (item.mods.length > 0 && item.mods[0] != null)
							{
								detail = detail + item.mods[0].text();
							}
							font = FontSet.large;
							// Items with negative durability, unless their kind is 5, use the
							// alternate font.
							if (item.durability < 0 && item.data.kind != 5)
							{
								font = FontSet.alternate;
							}
							if (item.mods.length > 1)
							{
								for (k = 1; k < item.mods.length; k++)
								{
									if (item.mods[k] != null && item.mods[k].stat.id != 102 && item.mods[k].stat.id != 107)
									{
										detail = detail + "," + item.mods[k].text();
									}
								}
							}
							font.draw(g, detail, rowX + 5, rowY + 11, 0);
						}
						// The icon shifts 8 pixels left when count is above 1, to leave room for
						// the "x" count.
						DrawUtil.drawImage(g, item.data.icon, cellX + 17 - (item.count > 1 ? 8 : 0), cellY + cellH / 2, 0, 3);
						if (item.count > 1)
						{
							FontSet.numeric.draw(g, "x" + item.count, cellX + 34 - 15, cellY + 6, 0);
						}
					}
				}
			}
		}
		paintScrollArrows(g);
	}

}
