/*
 * Runs a menu screen that has two jobs: a combining animation, in which points orbit a center and
 * then converge or scatter depending on the result, and several scrolling lists that all use one
 * scroll model. initMode sets up the animation fields, and tickState advances them, using
 * Game.frameCount to pace its steps and calling layoutCircle to turn the current radius and angle
 * into point positions. Each list screen sets screenMode and derives maxScroll as itemCount times
 * rowHeight minus listHeight. It then clamps the offset saved for categoryIndex into that range.
 * The paint methods skip rows outside the visible band, the select handlers act on selectedIndex,
 * and clears resets every static field.
 */
package game;

import game.main.Game;
import game.main.GameMidlet;

import javax.microedition.lcdui.Image;

public final class MenuScreen implements ValueListener, Updatable
{
	public int				originX;
	public int				originY;
	public int				columnCount;
	private int				rowHeight;
	private int				columnWidth;
	public int				targetScroll;
	public int				scrollOffset;
	private int				maxScroll;
	/**
	 * Scroll offsets kept per category, read back by categoryIndex whenever a list is rebuilt.
	 */
	private int[]			savedScroll;
	private int				scrollVelocity;
	public int				dragDistance;
	private int				touchStartY;
	private int				touchLastY;
	private int				touchTicks;
	public static Image		backgroundImage;
	private static Image	titleImage;
	public ListState		listState;
	public NamedVector		combineMenu	= new NamedVector("vItemCombine");
	public int				pageIndex;
	public Animation		inputDialog;
	public static String	noticeText;
	public static short		noticeId;
	public static Image		iconImage;
	public static Image		frameImage;
	private static Image	arrowImage;
	private Cursor			backCommand	= new Cursor(Strings.backLabel, 0);
	public int				screenMode;
	public int				categoryIndex;
	public static String[]	mainMenuLabels;
	public static String[]	dataItems;
	private static String[]	systemMenuLabels;
	private static String[]	helpLabels;
	public static int		selectedTab;
	private static String[][]	tabLabelsA;
	private static String[][]	defaultSlots;
	private static String[][]	tabLabelsC;
	private static String[][]	tabLabelsD;
	private static String[][]	emptySlots;
	private static String[][]	tabLabelsE;
	public String[][][]		panelTexts;
	public int				itemCount;
	private static int[]	mapKeysA;
	private static int[]	levelCosts;
	private static int[]	mapYsA;
	private static int[]	mapKeysB;
	private static int[]	mapXsB;
	private static int[]	mapYsB;
	private static int[]	mapKeysC;
	private static int[]	mapXsC;
	private static int[]	mapYsC;
	private static int[][]	hotspotIds;
	private static int[][]	hotspotX;
	private static int[][]	colorGrid;
	private Item			selectedItem;
	public static int		combineLimit;
	private boolean			dragging;
	public static boolean	debugMode;
	public int				left;
	public int				top;
	public int				listWidth;
	public int				listHeight;
	public int				selectedIndex;
	private int				lastSelected;
	private static int[]	normalColors;
	private static int[]	selectedColors;
	public static Image		buttonImage;
	public static Image		buttonPressedImage;
	public static Image		panelImage;
	public static Image		ticketIcon;
	private static Image	scrollUpImage;
	private static Image	scrollDownImage;
	public static String	serverMessage;
	private int				popupX;
	private int				popupY;
	private int				popupWidth;
	private int				popupHeight;
	public static boolean	hasHelp;
	private int				popupTimer;
	public static NamedVector	allItems;
	private static String[]	menuHints;
	private int				holdTicks;
	private boolean			keyHeld;
	/**
	 * Read by tickState as the combine outcome: 1 plays the success phase, 0 plays the failure
	 * phase, and -1 holds the converging phase and marks the end.
	 */
	public byte				combineResult;
	public int				combinerId;
	public int				centerX;
	public int				centerY;
	/**
	 * Used by the combine animation as the circle radius. It starts at 90, steps by 5 between 90
	 * and 0 while converging, and on success grows by 10 toward 300.
	 */
	private int				barX;
	/**
	 * Angle in degrees of the first point for layoutCircle, wrapped into 0..359. layoutCircle
	 * steps it down by barHeight for each point.
	 */
	private int				barY;
	/**
	 * Holds the rotation angle between ticks; tickState rebuilds barY from it before each layout,
	 * because layoutCircle leaves barY moved.
	 */
	private int				barWidth;
	/**
	 * Angular spacing between points, 360 / barPadding.
	 */
	private int				barHeight;
	/**
	 * Number of orbiting points, set by initMode for each type. It sizes the four offset and point
	 * arrays.
	 */
	private int				barPadding;
	/**
	 * Rotation speed in degrees per tick. It rises by 2 while below 40 (from its start of 1 it
	 * ends at 41) and falls by 2 while above 10 (ending at 9).
	 */
	private int				barMax;
	private int[]			offsetX;
	private int[]			offsetY;
	private int[]			pointX;
	private int[]			pointY;
	/**
	 * Cycles left in the converging phase; when it reaches zero, the result phase can begin.
	 */
	private int				slotCount;
	private int				combineType;
	/**
	 * Start delay: tickState does nothing beyond counting down until this reaches zero.
	 */
	private int				slotOffset;
	/**
	 * Countdown that must reach zero before each radius step; it is reloaded with 5 or 10 at every
	 * turnaround.
	 */
	private int				slotSize;
	/**
	 * Counter for the result phases. A value of 10 marks their first tick, and the failure phase
	 * counts it down to -50.
	 */
	private int				slotGap;
	/**
	 * True while the circle contracts and false while it expands.
	 */
	private boolean			wasVisible;
	/**
	 * Becomes true once the converging cycles are used up; this switches tickState to the result
	 * phase.
	 */
	private boolean			isEnabled;
	/**
	 * Cleared on the first failure tick, which lets the failure countdown run.
	 */
	private boolean			scrollForce;
	public boolean			ready;
	public short			firstItemId;
	private short			secondItemId;

	/**
	 * Dereferences inputDialog, so a dialog must already exist, such as the one handleMenuSelect
	 * creates.
	 */
	public final void clearSelection()
	{
		inputDialog.textField.setInputMode(0);
	}

	/**
	 * Prepares the combine animation for types 0 to 3. Each type sets the point count, starting
	 * angle and cycle count. Types 0 to 2 take item ids from combineMenu, and when several items
	 * qualify, the later one overwrites the earlier.
	 */
	public final void initMode(int type)
	{
		combineType = type;
		barX = 90;
		if (combineType == 0)
		{
			barPadding = 5;
			barWidth = 90;
			barY = 90;
			slotCount = 2;
			// Type 0 sorts items by template type: type 14 goes to secondItemId and every other
			// type goes to firstItemId.
			for (int i = 0; i < combineMenu.size(); i++)
			{
				Item item;
				if ((item = (Item) combineMenu.elementAt(i)) != null)
					if (item.template.type == 14)
						secondItemId = item.template.id;
					else
						firstItemId = item.template.id;
			}
		}
		else if (combineType == 1)
		{
			barPadding = 2;
			barWidth = 0;
			barY = 0;
			slotCount = 1;
			for (int i = 0; i < combineMenu.size(); i++)
			{
				Item item;
				if ((item = (Item) combineMenu.elementAt(i)) != null)
					if (i == 0)
						firstItemId = item.template.id;
					else
						secondItemId = item.template.id;
			}
		}
		else if (combineType == 2)
		{
			barPadding = 7;
			barWidth = 25;
			barY = 25;
			slotCount = 1;
			for (int i = 0; i < combineMenu.size(); i++)
			{
				Item item;
				if ((item = (Item) combineMenu.elementAt(i)) != null)
					firstItemId = item.template.id;
			}
		}
		else if (combineType == 3)
		{
			// Type 3 copies its center from Game and runs four effect cycles. It reads no items
			// and draws a single point.
			centerX = Game.centerX;
			centerY = Game.centerY;
			barPadding = 1;
			barWidth = 1;
			barY = 1;
			slotCount = 4;
		}
		barMax = 1;
		wasVisible = true;
		ready = false;
		isEnabled = false;
		// For example, type 0 gives 5 points 72 degrees apart, and type 2 gives 7 points 360 / 7 =
		// 51 degrees apart under integer division.
		barHeight = 360 / barPadding;
		offsetX = new int[barPadding];
		offsetY = new int[barPadding];
		pointX = new int[barPadding];
		pointY = new int[barPadding];
		// Lays out the starting circle at radius 90 so there are positions before the first tick.
		layoutCircle();
		scrollForce = true;
		// Makes the first 10 ticks a pure delay and makes the radius wait 30 ticks before its
		// first step.
		slotOffset = 10;
		slotSize = 30;
		slotGap = 10;
		// Type 3 sends no message, because notifyChatMessage ignores types 3 and up.
		notifyChatMessage(combinerId, Strings.combineStartMsg);
	}

	/**
	 * Advances the combine animation by one step through three phases: the delay, then converging
	 * (which loops until slotCount is used up), then the success or failure phase chosen by
	 * combineResult.
	 */
	private void tickState()
	{
		// Both countdowns stop at zero. From the tenth call after initMode, slotOffset is zero and
		// the phases run.
		if (--slotOffset < 0)
			slotOffset = 0;
		if (--slotSize < 0)
			slotSize = 0;
		if (slotOffset == 0)
			if (!isEnabled)
			{
				// Once slotCount reaches zero, the next frame that is a multiple of 20 sets
				// isEnabled and starts the result phase.
				if (slotCount > 0)
				{
					if (combineResult != -1)
					{
						// Type 3 does not move the circle. Every 10th frame it adds an effect and
						// uses up one of its four cycles.
						if (combineType == 3)
						{
							if (Game.frameCount % 10 == 0)
							{
								EffectLayer.add(new Effect(21, centerX - 10, centerY + 25, 4, 1, 1));
								slotCount--;
							}
						}
						else
						{
							if (Game.frameCount % 2 == 0)
								if (wasVisible)
								{
									if (barMax < 40)
										barMax += 2;
								}
								else if (barMax > 10)
									barMax -= 2;
							// Contracting moves 90 to 0 in 18 steps of 5. On the next frame that
							// is a multiple of 10, the direction flips, one cycle is used up and
							// slotSize waits 5 ticks. Expanding returns to 90, then flips back and
							// waits 10 ticks.
							if (slotSize == 0)
								if (wasVisible)
								{
									if (barX > 0)
										barX -= 5;
									else if (Game.frameCount % 10 == 0)
									{
										wasVisible = false;
										slotCount--;
										slotSize = 5;
										slotGap = 10;
									}
								}
								else if (barX < 90)
									barX += 5;
								else if (Game.frameCount % 10 == 0)
								{
									wasVisible = true;
									slotSize = 10;
								}
							// Rotates by subtracting the speed and wrapping the result. For
							// example, a stored angle of 20 with speed 41 gives -21, which wraps
							// to 339 and is saved back into barWidth.
							barY = barWidth;
							barY -= barMax;
							if (barY >= 360)
								barY -= 360;
							if (barY < 0)
								barY += 360;
							barWidth = barY;
							layoutCircle();
						}
					}
				}
				else if (Game.frameCount % 20 == 0)
					isEnabled = true;
				// Particles spawn on every 20th frame of the converging phase, whether or not a
				// result has arrived.
				if (Game.frameCount % 20 == 0)
				{
					Particles.spawn(132, centerX, centerY);
					Particles.spawn(114, centerX, centerY + 20);
				}
			}
			else if (isEnabled)
				if (combineResult == 1)
				{
					// Because slotGap is still 10 only on the first success tick, the success
					// effect is added once; slotGap then settles at 0.
					if (slotGap == 10)
						EffectLayer.add(new Effect(22, centerX - 3, centerY + 25, 4, 1, 1));
					if (--slotGap < 0)
						slotGap = 0;
					if (barX < 300)
					{
						// The radius grows by 10 per tick. The success message fires only when the
						// radius passes exactly 20, which happens when the converging phase left
						// it at 0 (0, 10, 20).
						if ((barX = CoinText.abs(barX + 10)) == 20)
							notifyChatMessage(combinerId, Strings.combineSuccessMsg);
					}
					else if (Game.frameCount % 20 == 0)
					{
						// After the radius reaches 300, the next frame that is a multiple of 20
						// ends the phase. If Game.combineCount exceeds twice combineLimit, a new
						// MenuScreen first replaces Game.menuScreen with panel 7 set to one empty
						// string.
						if (Game.combineCount > 2 * combineLimit)
						{
							(Game.menuScreen = new MenuScreen()).panelTexts[7] = (new String[][] {
									{ "" } });
							Game.menuScreen.init();
							Game.menuScreen.show();
						}
						combineResult = -1;
						ready = true;
					}
					layoutCircle();
				}
				else if (combineResult == 0)
				{
					// On the first failure tick, the code picks the effect by type, sends the
					// failure message and releases the countdown.
					if (slotGap == 10)
					{
						if (combineType == 2)
							EffectLayer.add(new Effect(20, centerX - 3, centerY + 15, 4, 2, 1));
						else
							EffectLayer.add(new Effect(21, centerX - 10, centerY + 25, 4, 1, 1));
						notifyChatMessage(combinerId, Strings.combineFailMsg);
						scrollForce = false;
					}
					if (!scrollForce)
					{
						// Counting from 10 down to -51 takes 61 ticks. The value is then clamped
						// to -50, and the phase ends the same way success does.
						slotGap--;
						if (slotGap < -50)
						{
							slotGap = -50;
							if (Game.combineCount > 2 * combineLimit)
							{
								(Game.menuScreen = new MenuScreen()).panelTexts[7] = (new String[][] {
										{ "" } });
								Game.menuScreen.init();
								Game.menuScreen.show();
							}
							combineResult = -1;
							ready = true;
						}
					}
				}
	}

	// Places the points on a circle of radius barX around the center, barHeight degrees apart.
	private void layoutCircle()
	{
		// Each point wraps the angle into 0..359 first, because the step at the bottom of the loop
		// can take it below zero.
		for (int i = 0; i < offsetY.length; i++)
		{
			if (barY >= 360)
				barY -= 360;
			if (barY < 0)
				barY += 360;
			// The offsets are magnitudes, and the quadrant chosen below sets their signs. Screen y
			// grows downward, so angles under 180 put the point above center. For example, 135
			// falls in the second branch: left of and above center.
			offsetY[i] = CoinText.abs(barX * CoinText.sin(barY) / 1024);
			offsetX[i] = CoinText.abs(barX * CoinText.cos(barY) / 1024);
			if (barY < 90)
			{
				pointX[i] = centerX + offsetX[i];
				pointY[i] = centerY - offsetY[i];
			}
			else if (barY >= 90 && barY < 180)
			{
				pointX[i] = centerX - offsetX[i];
				pointY[i] = centerY - offsetY[i];
			}
			else if (barY >= 180 && barY < 270)
			{
				pointX[i] = centerX - offsetX[i];
				pointY[i] = centerY + offsetY[i];
			}
			else
			{
				pointX[i] = centerX + offsetX[i];
				pointY[i] = centerY + offsetY[i];
			}
			// Leaves barY one step past the last point; tickState restores it from barWidth before
			// the next layout.
			barY -= barHeight;
		}
	}

	/**
	 * Makes each character whose owner id matches say the text. Every element of
	 * GameScreen.characters is cast to ChatEntry, so any other type would throw
	 * ClassCastException.
	 */
	private void notifyChatMessage(int id, String text)
	{
		if (combineType < 3)
			for (int index = 0; index < GameScreen.characters.size(); index++)
			{
				ChatEntry entry = (ChatEntry) GameScreen.characters.elementAt(index);
				GameState listener = entry;
				if (entry.owner.id == id)
					listener.say(text);
			}
	}

	/**
	 * Opens the options list (screenMode 19) over dataItems, stopping and releasing audio first.
	 */
	private void initDataMenu()
	{
		screenMode = 19;
		setupPanel(0);
		MenuScreen self = this;
		Audio.stop();
		Audio.release();
		self.itemCount = dataItems.length;
		self.rowHeight = 24;
		// On touch screens the list starts with no row highlighted (-1) until one is tapped.
		self.selectedIndex = Game.touchScreen ? -1 : 0;
		// Example: 4 rows of 24 px in a 120 px list give 96 - 120 = -24, which is clamped to 0, so
		// the list cannot scroll.
		self.maxScroll = self.itemCount * self.rowHeight - self.listHeight;
		if (self.maxScroll < 0)
			self.maxScroll = 0;
		// Restores the offset saved for this category and clamps it into 0..maxScroll, so a stale
		// value from a longer list cannot overshoot.
		self.scrollOffset = self.targetScroll = self.savedScroll[self.categoryIndex];
		if (self.scrollOffset < 0)
			self.targetScroll = self.scrollOffset = 0;
		if (self.scrollOffset > self.maxScroll)
			self.scrollOffset = self.targetScroll = self.maxScroll;
		scrollVelocity = 0;
		dragDistance = 0;
	}

	private void paintDataList(Action gfx)
	{
		gfx.setClip(left, top, listWidth, listHeight);
		gfx.translate(0, -scrollOffset);
		for (int i = 0; i < dataItems.length; i++)
		{
			int left = this.left;
			int rowY = top + i * rowHeight;
			int cellWidth = listWidth - 1;
			int cellHeight = rowHeight - 1;
			// Draws only rows whose on-screen top lies between one row above the list and its
			// bottom edge. With top 40, rowHeight 24 and scrollOffset 50, row 0 sits at -10, below
			// 16, and is skipped; row 2 sits at 38 and is drawn.
			if (rowY - scrollOffset <= top + listHeight && rowY - scrollOffset >= top - rowHeight)
			{
				gfx.setColor(i == selectedIndex ? 16383818 : 15196114);
				gfx.fillRect(left, rowY, cellWidth, cellHeight);
				BitmapFont.normal.drawString(gfx, dataItems[i], left + listWidth / 2, rowY + 6, 2);
			}
		}

		drawScrollArrows(gfx);
	}

	/**
	 * Keypad devices map indices 0 to 3 to fixed choices, while touch devices toggle the current
	 * setting. A negative index, meaning nothing is selected, does nothing.
	 */
	private void handleOptionSelect()
	{
		if (selectedIndex >= 0)
			if (!Game.touchScreen)
				switch (selectedIndex)
				{
				case 0:
					Settings.saveInt("lowGraphic", 0);
					Game.showAlert(Strings.restartNotice, 8885);
					break;
				case 1:
					Settings.saveInt("lowGraphic", 1);
					Game.showAlert(Strings.restartNotice, 8885);
					break;
				case 2:
					Settings.saveInt("serverchat", 0);
					GameScreen.serverChat = true;
					goBack();
					break;
				case 3:
					Settings.saveInt("serverchat", 1);
					GameScreen.serverChat = false;
					goBack();
					break;
				}
			else
				switch (selectedIndex)
				{
				case 0:
					Audio.stop();
					// Touch mode flips the stored graphics setting relative to Game.lowGraphics;
					// the new value takes effect only after the restart the alert announces.
					if (Game.lowGraphics)
					{
						Settings.saveInt("lowGraphic", 0);
						Game.showAlert(Strings.restartNotice, 8885);
					}
					else
					{
						Settings.saveInt("lowGraphic", 1);
						Game.showAlert(Strings.restartNotice, 8885);
					}
					break;
				case 1:
					// Updates the label in dataItems[1] along with the setting, so the list shows
					// the new analog state on its next paint.
					if (GameScreen.analogMode == 0)
					{
						dataItems[1] = Strings.analogOnLabel;
						GameScreen.analogMode = 1;
						Settings.saveInt("analog", GameScreen.analogMode);
						GameScreen.applyAnalogMode();
					}
					else
					{
						dataItems[1] = Strings.analogOffLabel;
						GameScreen.analogMode = 0;
						Settings.saveInt("analog", GameScreen.analogMode);
						GameScreen.applyAnalogMode();
					}
					break;
				default:
					return;
				}
	}

	/**
	 * Builds the system menu labels. On server type 5 the fourth entry is last and there is no
	 * top-up entry; on other servers top-up is fifth. The extra entry is appended when
	 * GameScreen.extraMenuEnabled is set.
	 */
	private void initMenuItems()
	{
		screenMode = 20;
		setupPanel(0);
		MenuScreen self = this;
		if (ServerInfo.type == 5)
		{
			systemMenuLabels = (new String[] { Strings.inputMenuLabel, Strings.friendsLabel, Strings.enemiesLabel,
					Strings.accountLabel });
			if (GameScreen.extraMenuEnabled)
				systemMenuLabels = (new String[] { Strings.inputMenuLabel, Strings.friendsLabel,
						Strings.enemiesLabel, Strings.accountLabel, Strings.extraLabel });
		}
		else
		{
			systemMenuLabels = (new String[] { Strings.inputMenuLabel, Strings.friendsLabel, Strings.enemiesLabel,
					Strings.accountLabel, Strings.topUpLabel });
			if (GameScreen.extraMenuEnabled)
				systemMenuLabels = (new String[] { Strings.inputMenuLabel, Strings.friendsLabel,
						Strings.enemiesLabel, Strings.accountLabel, Strings.topUpLabel, Strings.extraLabel });
			if ((ServerInfo.type == 2 || ServerInfo.type == 7) && Strings.region != 2)
			{
				systemMenuLabels = (new String[] { Strings.inputMenuLabel, Strings.friendsLabel,
						Strings.enemiesLabel, Strings.accountLabel, Strings.topUpLabel });
				if (GameScreen.extraMenuEnabled)
					systemMenuLabels = (new String[] { Strings.inputMenuLabel, Strings.friendsLabel,
							Strings.enemiesLabel, Strings.accountLabel, Strings.topUpLabel, Strings.extraLabel });
			}
		}
		self.itemCount = systemMenuLabels.length;
		self.rowHeight = 24;
		self.selectedIndex = Game.touchScreen ? -1 : 0;
		self.maxScroll = self.itemCount * self.rowHeight - self.listHeight;
		if (self.maxScroll < 0)
			self.maxScroll = 0;
		self.scrollOffset = self.targetScroll = self.savedScroll[self.categoryIndex];
		if (self.scrollOffset < 0)
			self.targetScroll = self.scrollOffset = 0;
		if (self.scrollOffset > self.maxScroll)
			self.scrollOffset = self.targetScroll = self.maxScroll;
		scrollVelocity = 0;
		dragDistance = 0;
	}

	private void paintMenuList(Action gfx)
	{
		gfx.setClip(left, top, listWidth, listHeight);
		gfx.translate(0, -scrollOffset);
		for (int i = 0; i < systemMenuLabels.length; i++)
		{
			int left = this.left;
			int rowY = top + i * rowHeight;
			int cellWidth = listWidth - 1;
			int cellHeight = rowHeight - 1;
			if (rowY - scrollOffset <= top + listHeight && rowY - scrollOffset >= top - rowHeight)
			{
				gfx.setColor(i == selectedIndex ? 16383818 : 15196114);
				gfx.fillRect(left, rowY, cellWidth, cellHeight);
				BitmapFont.normal.drawString(gfx, systemMenuLabels[i], left + listWidth / 2, rowY + 6, 2);
			}
		}

		drawScrollArrows(gfx);
	}

	/**
	 * Index meanings depend on initMenuItems. Index 4 is the extra menu on type 5 servers and
	 * top-up elsewhere, and index 5 exists only when the extra entry follows top-up.
	 */
	private void handleMenuSelect()
	{
		if (selectedIndex >= 0)
			switch (selectedIndex)
			{
			case 0:
				Game.clearInput();
				// Creates the input dialog on first use, placed 35 px above the screen bottom
				// minus the height of the shared Animation instance's text field.
				if (inputDialog == null)
				{
					inputDialog = new Animation();
					inputDialog.textField.y = Game.screenHeight - 35
							- Animation.getInstance().textField.height;
					inputDialog.layout();
					inputDialog.owner = Game.canvas;
				}
				inputDialog.textField.setInputMode(1);
				inputDialog.textField.setText("");
				inputDialog.title = Strings.inputTitle;
				inputDialog.textField.title = Strings.inputTitle;
				inputDialog.hint = "";
				inputDialog.visible = true;
				if (Game.touchScreen)
					inputDialog.textField.openEditor();
				break;
			case 1:
				// Sends the request and shows the loading indicator; the response is handled
				// outside this class.
				ServerLink.getInstance().requestFriends((byte)0, -1);
				Engine.showLoading();
				break;
			case 2:
				ServerLink.getInstance().requestEnemies((byte)0, -1);
				Engine.showLoading();
				break;
			case 3:
				openAccountPanel();
				if (inputDialog == null)
				{
					inputDialog = new Animation();
					inputDialog.textField.y = Game.screenHeight - 35
							- Animation.getInstance().textField.height;
					inputDialog.layout();
					inputDialog.owner = Game.canvas;
				}
				break;
			case 4:
				if (ServerInfo.type == 5)
					openExtraMenu();
				else if (Strings.region == 2)
				{
					// Region 2 closes the screen and asks the platform to open a payment page for
					// the player's username. A failure from platformRequest is only printed.
					String url = (new StringBuffer())
							.append("http://pay.example/coda/?username=")
							.append(Game.account.profile.getUsername())
							.toString();
					close();
					try
					{
						GameMidlet.instance.platformRequest(url);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else
				{
					close();
					// Elsewhere, top-up requires a player level above 10; otherwise the player
					// gets a message instead.
					if (GameState.getPlayer().stats.level > 10)
						PaymentScreen.getInstance().open();
					else
						Game.showMessage(Strings.topUpLevelMsg);
				}
				break;
			case 5:
				openExtraMenu();
				break;
			}
	}

	/**
	 * Opens the category list (screenMode 25), always starting at category 0.
	 */
	public final void openListScreen()
	{
		screenMode = 25;
		setupPanel(0);
		categoryIndex = 0;
		resetListLayout();
	}

	/**
	 * Uses the same scroll clamp as the other lists, sized by the player's item array for the
	 * current category, and resets the selection.
	 */
	private void resetListLayout()
	{
		rowHeight = 24;
		itemCount = GameState.getPlayer().categoryItems[categoryIndex].length;
		maxScroll = itemCount * rowHeight - listHeight;
		if (maxScroll < 0)
			maxScroll = 0;
		scrollOffset = targetScroll = savedScroll[categoryIndex];
		if (scrollOffset < 0)
			targetScroll = scrollOffset = 0;
		if (scrollOffset > maxScroll)
			scrollOffset = targetScroll = maxScroll;
		selectedIndex = Game.touchScreen ? -1 : 0;
	}

	public final boolean isActive()
	{
		if (screenMode == 1)
			return true;
		return false;
	}

	/**
	 * Parses the typed amount into selectedItem. Input that is empty or not a number shows an
	 * error and hides the dialog without asking for confirmation.
	 */
	private void confirmNumberInput(int mode)
	{
		try
		{
			selectedItem.amount = Integer.parseInt(inputDialog.textField.getText());
		}
		catch (Exception ex)
		{
			Game.showMessage(Strings.invalidNumberMsg);
			inputDialog.visible = false;
			return;
		}
		// Confirming sends 11001 when mode is nonzero and 11000 otherwise, and declining sends
		// 11002. Both go back to this screen as the listener.
		Cursor yesOption = new Cursor(
				Strings.yesLabel, this, mode != 0 ? 11001 : 11000, null);
		Cursor noOption = new Cursor(Strings.noLabel, this, 11002, null);
		Game.showConfirm(Strings.confirmPrompt, yesOption, noOption);
	}

	/**
	 * Nulls, zeroes or clears every static field, so anything that reads them afterward must load
	 * them again; instance fields are left unchanged.
	 */
	public static void clears()
	{
		backgroundImage = null;
		titleImage = null;
		noticeText = null;
		noticeId = 0;
		iconImage = null;
		frameImage = null;
		arrowImage = null;
		mainMenuLabels = null;
		dataItems = null;
		systemMenuLabels = null;
		helpLabels = null;
		selectedTab = 0;
		tabLabelsA = null;
		defaultSlots = null;
		tabLabelsC = null;
		tabLabelsD = null;
		emptySlots = null;
		tabLabelsE = null;
		mapKeysA = null;
		levelCosts = null;
		mapYsA = null;
		mapKeysB = null;
		mapXsB = null;
		mapYsB = null;
		mapKeysC = null;
		mapXsC = null;
		mapYsC = null;
		hotspotIds = null;
		hotspotX = null;
		colorGrid = null;
		combineLimit = 0;
		debugMode = false;
		normalColors = null;
		selectedColors = null;
		buttonImage = null;
		buttonPressedImage = null;
		panelImage = null;
		ticketIcon = null;
		scrollUpImage = null;
		scrollDownImage = null;
		serverMessage = null;
		hasHelp = false;
		allItems = null;
		menuHints = null;
	}

}
