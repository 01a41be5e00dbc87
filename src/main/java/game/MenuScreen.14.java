package game;

import game.main.Game;
import game.main.GameMidlet;

import javax.microedition.lcdui.Image;

/**
 * Menu screen and the item-combine ring animation. Statics hold shared labels and images until
 * clears() drops them; each instance keeps its own scroll, selection and ring state.
 */
public final class MenuScreen implements ResultListener, Paintable {

	public int firstRow, pageIndex, colWidth;
	private int rowHeight;
	private int rowSpacing;
	public int scrollTarget;
	public int scrollOffset;
	private int maxScroll;
	private int[] savedScrolls;
	private int anchorOffset;
	public int anchorIndex;
	private int scrollSpeed;
	private int pressX;
	private int pressY;

	public static Image iconImage;
	private static Image pendingImage;
	public DialogPanel chatHandler;
	public EntryList combineItems = new EntryList("vItemCombine");
	public int cursorPos;
	public Dialog dialog;
	public static String defaultName;
	public static short descriptionIcon;
	public static Image buttonImage;
	public static Image pointerImage;
	private static Image cursorImage;
	private Button backButton2 = new Button(Strings.back, 0);
	public int listType;
	public int selectedIndex;
	public static String[] menuLabels2;
	public static String[] altMenuLabels;
	private static String[] actionLabels;
	private static String[] defaultLabels;
	public static int defaultMode;
	private static String[][] friendMenuLabels;
	private static String[][] commandLabels;
	private static String[][] guildMenuLabels;
	private static String[][] enemyMenuLabels;
	private static String[][] mainLabels;
	private static String[][] currentLabels;
	public String[][][] labelSets;
	public int rowCount2;
	private static int[] intTable1;
	private static int[] intTable2;
	private static int[] intTable3;
	private static int[] intTable4;
	private static int[] intTable5;
	private static int[] intTable6;
	private static int[] intTable7;
	private static int[] intTable8;
	private static int[] intTable9;
	private static int[][] gridTable;
	private static int[][] mapRouteXs;
	private static int[][] colorTable;
	private InventoryItem selectedItem;
	public static int requiredCount;
	private boolean pending;
	public static boolean isPaused;
	public int originX;
	public int originY;
	public int panelWidth;
	public int panelHeight;
	public int selectedIndex2;
	private int actionMode;
	private static int[] normalTints;
	private static int[] selectedTints;
	public static Image arrowIcon;
	public static Image diamondIcon;
	public static Image frameImage;
	public static Image imageD;
	private static Image imageE;
	private static Image imageF;
	public static String emptyString;
	private int chatMode;
	private int coinTarget;
	private int dragY;
	private int dirtyFlag;
	public static boolean finished;
	private int chatTarget;
	public static EntryList emptyList;
	private static String[] defaultNames;
	private int chatIndex;
	private boolean active2;
	public byte stage;
	public int cursorX;
	public int centerX;
	public int centerY;
	private int cellWidth;
	private int angle;
	private int baseAngle;
	private int angleStep;
	private int rowCount;
	private int colCount;
	private int[] cellXs;
	private int[] cellYs;
	private int[] cellWidths;
	private int[] cellHeights;
	private int repeatsLeft;
	private int mode2;
	private int phaseTimer;
	private int subTimer;
	private int countdown;
	private boolean expanding;
	private boolean finishing;
	private boolean isHidden;
	public boolean done;
	public short iconFrame;
	private short iconIndex;


	public final void resetSelection() {
		this.dialog.panel.setMode(0);
	}


	public final void startMode(int mode) {
		this.mode2 = mode;
		this.cellWidth = 90;
		if (this.mode2 == 0) {
			this.rowCount = 5;
			this.angle = this.baseAngle = 90;
			this.repeatsLeft = 2;
			// If several items match, the last one wins. Items styled with align 14 set iconIndex
			// and all others set iconFrame.
			for (int b = 0; b < this.combineItems.size(); b++) {
				InventoryItem inventoryItem;
				if ((inventoryItem = (InventoryItem) this.combineItems.elementAt(b)) != null) {
					if (inventoryItem.style.align == 14) {
						this.iconIndex = inventoryItem.style.shortcut;
					} else {
						this.iconFrame = inventoryItem.style.shortcut;
					}
				}
			}
		} else if (this.mode2 == 1) {
			this.rowCount = 2;
			this.angle = this.baseAngle = 0;
			this.repeatsLeft = 1;
			for (int b = 0; b < this.combineItems.size(); b++) {
				InventoryItem inventoryItem;
				if ((inventoryItem = (InventoryItem) this.combineItems.elementAt(b)) != null) {
					// The first item sets iconFrame and every later non-null item overwrites
					// iconIndex.
					if (b == 0) {
						this.iconFrame = inventoryItem.style.shortcut;
					} else {
						this.iconIndex = inventoryItem.style.shortcut;
					}
				}
			}
		} else if (this.mode2 == 2) {
			this.rowCount = 7;
			this.angle = this.baseAngle = 25;
			this.repeatsLeft = 1;
			for (int b = 0; b < this.combineItems.size(); b++) {
				InventoryItem inventoryItem;
				if ((inventoryItem = (InventoryItem) this.combineItems.elementAt(b)) != null) {
					this.iconFrame = inventoryItem.style.shortcut;
				}
			}
		} else if (this.mode2 == 3) {
			// Mode 3 centres on the screen and draws no ring. It adds one effect every 10 ticks
			// until the four repeats are used.
			this.centerX = Game.screenX;
			this.centerY = Game.screenY;
			this.rowCount = 1;
			this.angle = this.baseAngle = 1;
			this.repeatsLeft = 4;
		}
		this.colCount = 1;
		this.expanding = true;
		this.done = false;
		this.finishing = false;
		// mode must be 0 to 3, or rowCount keeps its previous value, and a rowCount of 0 makes
		// this division throw. Integer division leaves a gap: mode 2 gives 360 / 7 = 51, so seven
		// slots span 357 degrees.
		this.angleStep = 360 / this.rowCount;
		this.cellXs = new int[this.rowCount];
		this.cellYs = new int[this.rowCount];
		this.cellWidths = new int[this.rowCount];
		this.cellHeights = new int[this.rowCount];
		updateSlots();
		this.isHidden = true;
		// phaseTimer holds the whole animation back for 10 ticks. subTimer then delays the first
		// shrink until 30 ticks.
		this.phaseTimer = 10;
		this.subTimer = 30;
		this.countdown = 10;
		layoutMessage(this.cursorX, Strings.combineStartText);
	}

	private void updateAnimation() {
		// Both timers stop at 0 rather than going negative, so the == 0 tests below stay true once
		// reached.
		if (--this.phaseTimer < 0) {
			this.phaseTimer = 0;
		}
		if (--this.subTimer < 0) {
			this.subTimer = 0;
		}
		if (this.phaseTimer == 0) {
			if (!this.finishing) {
				if (this.repeatsLeft > 0) {
					// Setting stage to -1 when the sequence ends stops all further ring motion.
					if (this.stage != -1) {
						if (this.mode2 == 3) {
							if (Game.tickCount % 10 == 0) {
								EffectManager.add(new Effect(21, this.centerX - 10, this.centerY + 25, 4, 1, 1));
								this.repeatsLeft--;
							}
						} else {

							if (Game.tickCount % 2 == 0) {
								if (this.expanding) {
									// colCount is the spin speed in degrees per tick. It climbs 1,
									// 3 … 41 every other tick while shrinking, then falls back
									// towards 10. It stays far below 360, so one wrap correction
									// per step is enough.
									if (this.colCount < 40) {
										this.colCount += 2;
									}
								} else if (this.colCount > 10) {
									this.colCount -= 2;
								}
							}
							if (this.subTimer == 0) {
								if (this.expanding) {
									// The radius shrinks 90 to 0 in steps of 5, which takes 18
									// steps. Reaching 0 uses up one repeat, and the ring then
									// grows back to 90.
									if (this.cellWidth > 0) {
										this.cellWidth -= 5;
									} else if (Game.tickCount % 10 == 0) {
										this.expanding = false;
										this.repeatsLeft--;
										this.subTimer = 5;
										this.countdown = 10;
									}
								} else if (this.cellWidth < 90) {
									this.cellWidth += 5;
								} else if (Game.tickCount % 10 == 0) {
									this.expanding = true;
									this.subTimer = 10;
								}
							}
							// Rotate the ring by the current speed, kept within 0..359 degrees
							this.angle = this.baseAngle;
							this.angle -= this.colCount;
							if (this.angle >= 360) {
								this.angle -= 360;
							}
							if (this.angle < 0) {
								this.angle += 360;
							}
							// updateSlots moves this.angle by a full turn of steps, so the
							// rotation is kept in baseAngle and reloaded every tick.
							this.baseAngle = this.angle;
							updateSlots();
						}
					}
				} else if (Game.tickCount % 20 == 0) {
					this.finishing = true;
				}
				if (Game.tickCount % 20 == 0) {
					Notifier.show(132, this.centerX, this.centerY);
					Notifier.show(114, this.centerX, this.centerY + 20);
				}
			} else if (this.finishing) {
				if (this.stage == 1) {
					// countdown starts at 10 and only decreases, so this effect is added once.
					if (this.countdown == 10) {
						EffectManager.add(new Effect(22, this.centerX - 3, this.centerY + 25, 4, 1, 1));
					}
					if (--this.countdown < 0) {
						this.countdown = 0;
					}
					if (this.cellWidth < 300) {
						// The burst text fires only when the stored radius is exactly 20. Starting
						// from 0 in steps of 10, that is the second step; starting from 90 it
						// never fires.
						if ((this.cellWidth = Geometry.toInt(this.cellWidth + 10)) == 20) {
							layoutMessage(this.cursorX, Strings.combineBurstText);
						}
					} else if (Game.tickCount % 20 == 0) {
						// The follow-up chat screen opens only when playerCount is more than twice
						// requiredCount. The sequence ends either way.
						if (Game.playerCount > 2 * requiredCount) {
							Game.nextScreen = new MenuScreen();
							Game.nextScreen.labelSets[7] = new String[][]{{""}};
							Game.nextScreen.openChatMenu();
							Game.nextScreen.start();
						}
						this.stage = -1;
						this.done = true;
					}
					updateSlots();
				} else if (this.stage == 0) {
					// This block runs once, because countdown only starts falling after isHidden
					// is cleared here.
					if (this.countdown == 10) {
						if (this.mode2 == 2) {
							EffectManager.add(new Effect(20, this.centerX - 3, this.centerY + 15, 4, 2, 1));
						} else {
							EffectManager.add(new Effect(21, this.centerX - 10, this.centerY + 25, 4, 1, 1));
						}
						layoutMessage(this.cursorX, Strings.combineFadeText);
						this.isHidden = false;
					}
					if (!this.isHidden) {
						// After the effect the fade runs 60 ticks, from 10 down to -50, before the
						// screen is marked done.
						if (--this.countdown < -50) {
							this.countdown = -50;
							if (Game.playerCount > 2 * requiredCount) {
								Game.nextScreen = new MenuScreen();
								Game.nextScreen.labelSets[7] = new String[][]{{""}};
								Game.nextScreen.openChatMenu();
								Game.nextScreen.start();
							}
							this.stage = -1;
							this.done = true;
						}
					}
				}
			}
		}
	}

	// Places the slots evenly on a circle of radius cellWidth around the center
	private void updateSlots() {
		// cellWidths and cellHeights receive screen positions here, not sizes. cellXs and cellYs
		// keep the raw offsets.
		for(int b=0; b < this.cellYs.length;b++) {
			if (this.angle >= 360) {
				this.angle -= 360;
			}
			if (this.angle < 0) {
				this.angle += 360;
			}
			// sin and cos are divided by 1024, so they are treated as fixed point with 1024
			// meaning 1.
			this.cellYs[b] = Geometry.toInt(this.cellWidth * Geometry.sin(this.angle) / 1024);
			this.cellXs[b] = Geometry.toInt(this.cellWidth * Geometry.cos(this.angle) / 1024);
			// Each quadrant picks its own sign for the offset from the centre. Screen y grows
			// downward.
			if (this.angle < 90) {
				this.cellWidths[b] = this.centerX + this.cellXs[b];
				this.cellHeights[b] = this.centerY - this.cellYs[b];
			} else if (this.angle >= 90 && this.angle < 180) {
				this.cellWidths[b] = this.centerX - this.cellXs[b];
				this.cellHeights[b] = this.centerY - this.cellYs[b];
			} else if (this.angle >= 180 && this.angle < 270) {
				this.cellWidths[b] = this.centerX - this.cellXs[b];
				this.cellHeights[b] = this.centerY + this.cellYs[b];
			} else {
				this.cellWidths[b] = this.centerX + this.cellXs[b];
				this.cellHeights[b] = this.centerY + this.cellYs[b];
			}
			this.angle -= this.angleStep;
		}
	}

	private void layoutMessage(int classId, String text) {
		// Mode 3 never sends per-player messages. Only players whose class id equals the given
		// value get the text.
		if (this.mode2 < 3) {
			for(int b = 0; b < Assets.players.size(); b++) {
				ClassTable classEntry;
				Player player = (Player) (classEntry = (ClassTable) Assets.players.elementAt(b));
				if (classEntry.info.classId == classId)
					player.setMessage(text);
			}
		}
	}

	private void loadItemMenu() {
		this.listType = 19;
		setupPage(0);
		MenuScreen menu = this;
		AudioControl.stopAll();
		AudioControl.startAll();
		menu.rowCount2 = altMenuLabels.length;
		menu.rowHeight = 24;
		// On touch devices no row starts highlighted. Handlers return early on -1 until a row is
		// tapped.
		menu.selectedIndex2 = !Game.touch ? 0 : -1;
		// The scroll range is clamped to 0 when every row fits. The saved scroll for the current
		// tab is then forced into 0..maxScroll.
		menu.maxScroll = menu.rowCount2 * menu.rowHeight - menu.panelHeight;
		if (menu.maxScroll < 0) {
			menu.maxScroll = 0;
		}
		menu.scrollOffset = menu.scrollTarget = menu.savedScrolls[menu.selectedIndex];
		if (menu.scrollOffset < 0) {
			menu.scrollOffset = 0;
			menu.scrollTarget = 0;
		}
		if (menu.scrollOffset > menu.maxScroll) {
			menu.scrollOffset = menu.maxScroll;
			menu.scrollTarget = menu.maxScroll;
		}
		this.anchorOffset = 0;
		this.anchorIndex = 0;
	}

	private void drawItemMenu(GameGraphics graphics) {
		graphics.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		// Rows are laid out in content coordinates and shifted up by the scroll. The clip keeps
		// them inside the panel.
		graphics.translate(0, -this.scrollOffset);
		for(int b = 0; b < altMenuLabels.length; b++) {
			int i = this.originX;
			int j = this.originY + b * this.rowHeight;
			int k = this.panelWidth - 1;
			int m = this.rowHeight - 1;
			// Only rows at least partly inside the panel are drawn.
			if (j - this.scrollOffset <= this.originY + this.panelHeight && j - this.scrollOffset >= this.originY - this.rowHeight) {
				graphics.setColor((b == this.selectedIndex2) ? 16383818 : 15196114);
				// Each row is filled one pixel short on both sides, which leaves a gap line
				// between rows.
				graphics.fillRect(i, j, k, m);
				Fonts.small.drawString(graphics, altMenuLabels[b], this.originX + this.panelWidth/2, j+6, 2);
			}
		}
		paintScrollArrows(graphics);
	}

	private void handleToggleOption() {
		if (this.selectedIndex2 < 0) {
			return;
		}
		// Keypad devices get four rows and touch devices two, so the same index means a different
		// option on each.
		if (!Game.touch) {
			switch (this.selectedIndex2) {
				case 0:
					Settings.putInt("lowGraphic", 0);
					Game.showPrompt(Strings.graphicsChangedPrompt, 8885);
					return;
				case 1:
					Settings.putInt("lowGraphic", 1);
					Game.showPrompt(Strings.graphicsChangedPrompt, 8885);
					return;
				case 2:
					// The stored value is inverted: 0 means server chat is on.
					Settings.putInt("serverchat", 0);
					Assets.serverChat = true;
					enterState();
					return;
				case 3:
					Settings.putInt("serverchat", 1);
					Assets.serverChat = false;
					enterState();
					return;
			}
			return;
		}
		switch (this.selectedIndex2) {
			case 0:
				AudioControl.stopAll();
				if (Game.soundOn) {
					Settings.putInt("lowGraphic", 0);
					Game.showPrompt(Strings.graphicsChangedPrompt, 8885);
				} else {
					Settings.putInt("lowGraphic", 1);
					Game.showPrompt(Strings.graphicsChangedPrompt, 8885);
				}
				return;
			case 1:
				if (Assets.analogState == 0) {
					altMenuLabels[1] = Strings.analogOnLabel;
					Assets.analogState = 1;
					Settings.putInt("analog", Assets.analogState);
					Assets.reload();
					return;
				}
				altMenuLabels[1] = Strings.analogOffLabel;
				Assets.analogState = 0;
				Settings.putInt("analog", Assets.analogState);
				Assets.reload();
				return;
		}
	}

	/**
	 * handleAction maps rows by position, so the order of actionLabels must match its cases.
	 */
	private void loadActionMenu() {
		this.listType = 20;
		setupPage(0);
		MenuScreen menu = this;

		if (ImageLoader.mode == 5) {
			actionLabels = new String[]{Strings.inputLabel, Strings.requestLabel, Strings.altRequestLabel, Strings.menuLabel};
				if(Assets.hasExtra)
					actionLabels = new String[]{Strings.inputLabel, Strings.requestLabel, Strings.altRequestLabel, Strings.menuLabel,Strings.extraLabel};
		} else {
			actionLabels = new String[]{Strings.inputLabel, Strings.requestLabel, Strings.altRequestLabel, Strings.menuLabel,Strings.topUpLabel};
			if(Assets.hasExtra)
				actionLabels = new String[]{Strings.inputLabel, Strings.requestLabel, Strings.altRequestLabel, Strings.menuLabel,Strings.topUpLabel,Strings.extraLabel};

			if (ImageLoader.mode == 2 || ImageLoader.mode == 7) {
				if (Strings.platform != 2) {
					actionLabels = new String[]{Strings.inputLabel, Strings.requestLabel, Strings.altRequestLabel, Strings.menuLabel,Strings.topUpLabel};
					if(Assets.hasExtra)
						actionLabels = new String[]{Strings.inputLabel, Strings.requestLabel, Strings.altRequestLabel, Strings.menuLabel,Strings.topUpLabel,Strings.extraLabel};
				}
			}
		}
		menu.rowCount2 = actionLabels.length;
		menu.rowHeight = 24;
		menu.selectedIndex2 = !Game.touch ? 0 : -1;
		menu.maxScroll = menu.rowCount2 * menu.rowHeight - menu.panelHeight;
		if (menu.maxScroll < 0) {
			menu.maxScroll = 0;
		}
		menu.scrollOffset = menu.scrollTarget = menu.savedScrolls[menu.selectedIndex];
		if (menu.scrollOffset < 0) {
			menu.scrollOffset = 0;
			menu.scrollTarget = 0;
		}
		if (menu.scrollOffset > menu.maxScroll) {
			menu.scrollOffset = menu.maxScroll;
			menu.scrollTarget = menu.maxScroll;
		}
		this.anchorOffset = 0;
		this.anchorIndex = 0;
	}

	private void drawActionMenu(GameGraphics graphics) {
		graphics.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		graphics.translate(0, -this.scrollOffset);
		for(int b = 0; b < actionLabels.length;b++) {
			int i = this.originX;
			int j = this.originY + b * this.rowHeight;
			int k = this.panelWidth - 1;
			int m = this.rowHeight - 1;
			if (j - this.scrollOffset <= this.originY + this.panelHeight && j - this.scrollOffset >= this.originY - this.rowHeight) {
				graphics.setColor((b == this.selectedIndex2) ? 16383818 : 15196114);
				graphics.fillRect(i, j, k, m);
				Fonts.small.drawString(graphics, actionLabels[b], this.originX + this.panelWidth/2, j+6, 2);
			}
		}
		paintScrollArrows(graphics);
	}

	private void handleAction() {
		if (this.selectedIndex2 < 0) {
			return;
		}
		switch (this.selectedIndex2) {
			case 0:
				Game.refreshScreen();
				// The dialog is created once, placed 35 pixels above the bottom edge, and reused
				// on later opens.
				if (this.dialog == null) {
					this.dialog = new Dialog();
					this.dialog.panel.y = Game.screenHeight - 35 - (Dialog.newPanel()).panel.height;
					this.dialog.show();
					this.dialog.owner = Game.screen;
				}
				this.dialog.panel.setMode(1);
				this.dialog.panel.setText("");
				this.dialog.title = Strings.inputTitle;
				this.dialog.panel.buttonText = Strings.inputTitle;
				this.dialog.hint = "";
				this.dialog.visible = true;
				if (Game.touch) {
					this.dialog.panel.show();
				}
				return;
			case 1:
				NetClient.get().send((byte) 0, -1);
				Renderer.flush();
				return;
			case 2:
				NetClient.get().sendAlt((byte) 0, -1);
				Renderer.flush();
				return;
			case 3:
				openGdMenu();
				if (this.dialog == null) {
					this.dialog = new Dialog();
					this.dialog.panel.y = Game.screenHeight - 35 - (Dialog.newPanel()).panel.height;
					this.dialog.show();
					this.dialog.owner = Game.screen;
				}
				return;
			case 4:
				if (Strings.platform != 2) {
					resetState();
					// Opening the help screen needs more than 10 coins; exactly 10 is refused.
					if (Player.current().stats.coins > 10) {
						HelpScreen.get().show();
					} else {
						Game.showNotice(Strings.notEnoughCoinsText);
					}
				} else {
					String url = "http://payment.example/coda/?username=" + Game.account.profile.getName();
					resetState();
					try {
						GameMidlet.midlet.platformRequest(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				return;
			case 5:
				initLayout();
				return;
		}
	}

	public final void openHelpMenu() {
		this.listType = 25;
		setupPage(0);
		loadHelpMenu();
		this.selectedIndex = 0;
	}

	private void loadHelpMenu() {
		this.rowHeight = 24;
		// This reads entryLists and savedScrolls at the current selectedIndex. openHelpMenu resets
		// selectedIndex to 0 only afterwards.
		this.rowCount2 = (Player.current()).entryLists[this.selectedIndex].length;
		this.maxScroll = this.rowCount2 * this.rowHeight - this.panelHeight;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}
		this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
		if (this.scrollOffset < 0) {
			this.scrollOffset = 0;
			this.scrollTarget = 0;
		}
		if (this.scrollOffset > this.maxScroll) {
			this.scrollOffset = this.maxScroll;
			this.scrollTarget = this.maxScroll;
		}
		this.selectedIndex2 = !Game.touch ? 0 : -1;
	}

	public final boolean isActive() {
		return (this.listType == 1);
	}

	private void submitAmount(int stateCode) {
		try {
			// If parsing fails, count is left unchanged, the dialog is hidden and no confirmation
			// is shown. Negative numbers pass.
			this.selectedItem.count = Integer.parseInt(this.dialog.panel.getText());
		} catch (Exception e) {
			Game.showNotice(Strings.invalidNumberText);
			this.dialog.visible = false;
			return;
		}
		// The result codes go back to this listener: 11000 or 11001 by stateCode for confirm,
		// 11002 for cancel.
		Button okButton = new Button(Strings.confirmLabel, this, (stateCode == 0) ? 11000 : 11001, null);
		Button cancelButton = new Button(Strings.cancelLabel, this, 11002, null);
		Game.showConfirm(Strings.confirmQuestion, okButton, cancelButton);
	}


	/**
	 * Resets every static field to its default. Instance state is not touched, and any new static
	 * field must be added here.
	 */
	public static void clears() {
		iconImage = pendingImage = null;
		defaultName = null;
		descriptionIcon = 0;
		pointerImage = buttonImage = cursorImage = null;
		menuLabels2 = altMenuLabels = actionLabels = defaultLabels = null;
		defaultMode = 0;
		friendMenuLabels = commandLabels = guildMenuLabels = enemyMenuLabels = mainLabels = currentLabels = null;
		intTable3 = intTable2 = intTable1 = null;
		intTable4 = null;
		intTable5 = null;
		intTable6 = null;
		intTable7 = null;
		intTable8 = null;
		intTable9 = null;
		gridTable = mapRouteXs = colorTable = null;
		requiredCount = 0;
		isPaused = false;
		normalTints = selectedTints = null;
		arrowIcon = diamondIcon = frameImage = imageD = imageE = imageF = null;
		emptyString = null;
		finished = false;
		emptyList = null;
		defaultNames = null;
	}
}
