/*
 * Runs two kinds of screen from one object: a ring of item icons that spins while items are
 * combined, and scrolling one-column menus for settings and server options. setMode picks a ring
 * layout from combineItems, and updateAnimation, called once per frame, spins the ring and pulls
 * it in and out. Once actionState holds a result (1 or 0), it plays the success or failure ending
 * and sets done. The menu init methods size the list and clamp the restored scroll, the draw
 * methods paint the visible rows, and applySetting or activateItem act on selectedIndex. clears
 * resets the shared static state.
 */
package game;

import game.main.GameMidlet;

import javax.microedition.lcdui.Image;

// Screen panel holding the option menus, the server menu and the animated
// ring of items shown while items are combined.
public final class GamePanel implements Renderable, Interactive {
	public int anchorX;
	public int anchorY;
	private int rowHeight;
	private int cellWidth;
	public int scrollTarget;
	public int scrollOffset;
	private int maxScroll;
	/**
	 * Scroll positions kept per tab and indexed by tabIndex; each init method restores from here
	 * and clamps into 0..maxScroll.
	 */
	private int[] savedScrolls;
	private int pageOffset;
	public int focusIndex;
	private int scrollStep;
	private int dragStart;
	private int dragLast;
	public static Image iconImage;
	private static Image imageCache;
	public UiElement element;
	public ItemList combineItems = new ItemList("vItemCombine");
	public int guildLevel;

	// text input dialog (quantity entry and menu input)
	public ActionState chatDialog;
	public static String infoText;
	public static short infoIcon;
	public static Image backgroundImage;
	public static Image coinImage;
	private static Image bannerImage;

	// back button
	private Command backButton = new Command(Strings.back, 0);
	public int screenState;
	public int tabIndex;
	public static String[] menuItems;
	public static String[] menuLabels;
	private static String[] currentLabels;
	private static String[] extraLabels;
	public static int defaultStyle;
	private static String[][] rateTable;
	private static String[][] craftMenuRows;
	private static String[][] infoTextRows;
	private static String[][] infoTextCols;
	private static String[][] hintTextRows;
	private static String[][] activeLabels;
	public String[][][] itemNames;
	public int itemCount;
	private static int[] iconIndexA;
	private static int[] iconIndexB;
	private static int[] iconIndexC;
	private static int[] iconIndexD;
	private static int[] iconIndexE;
	private static int[] iconIndexF;
	private static int[] iconIndexG;
	private static int[] counters;
	private static int[] iconIndexI;
	private static int[][] gridA;
	private static int[][] gridB;
	private static int[][] colorTable;
	private Card2 selectedItem;
	public static int maxItems;
	private boolean dragging;
	public static boolean isLoaded;
	public int originX;
	public int originY;
	public int width;
	public int height;
	public int selectedIndex;
	private int hoverIndex;
	private static int[] normalColors;
	private static int[] selectedColors;
	public static Image arrowImage;
	public static Image arrowRight;
	public static Image arrowUp;
	public static Image buttonImage;
	private static Image badgeUp;
	private static Image badgeDown;
	public static String emptyString;
	private int pressX;
	private int pressY;
	private int lastX;
	private int lastY;
	public static boolean isTouchEnabled;
	private int holdTime;
	public static ItemList allItems;
	private static String[] hintLines;
	private int selectedSlot;
	private boolean active;
	/**
	 * -1 means no combine result yet, 1 means success and 0 means failure; the ring only spins
	 * once this is not -1.
	 */
	public byte actionState;
	public int centerAngle;
	public int anchorX1;
	public int anchorY1;
	/**
	 * Distance of every slot from anchorX1/anchorY1; it shrinks to 0 and grows back to 90 during
	 * the cycles, then grows to 300 on success.
	 */
	private int ringRadius;
	/**
	 * Working angle in degrees; updateRingPositions moves it one slot step per slot, so
	 * updateAnimation reloads it from ringAngleBase before each rotation.
	 */
	private int equipMask;
	private int ringAngleBase;
	/**
	 * Degrees between two neighbouring slots (360 / comboCount).
	 */
	private int buffTimer;
	private int comboCount;
	/**
	 * Rotation speed in degrees per frame, raised while the ring shrinks and lowered while it
	 * grows.
	 */
	private int lastComboTime;
	private int[] comboKeys;
	private int[] comboValues;
	private int[] ringPosX;
	private int[] ringPosY;
	/**
	 * Shrink cycles (or effect spawns, in mode 3) still to run before the ending starts.
	 */
	private int actionsLeft;
	private int animPhase;
	private int pendingSlot;
	private int hoverSlot;
	private int scrollLock;
	private boolean expanding;
	private boolean finished;
	private boolean hasSecondSlot;
	public boolean done;
	public short primarySprite;
	private short secondarySprite;

	// Puts the input dialog's text field back into its default input mode
	public final void resetChatInput() {
		this.chatDialog.textField.setInputMode(0);
	}

	/**
	 * Modes 0 to 3 each set the slot count, start angle and number of cycles; any other mode keeps
	 * the previous comboCount. Every mode resets the counters and recomputes positions, so it must
	 * run before the first updateAnimation call.
	 */
	public final void setMode(int mode) {
		this.animPhase = mode;
		this.ringRadius = 90; // Initial radius
		if (this.animPhase == 0) {
			this.comboCount = 5;
			this.equipMask = this.ringAngleBase = 90;
			this.actionsLeft = 2;
			for (int i = 0; i < this.combineItems.size(); i++) {
				Card2 item;
				if ((item = (Card2) this.combineItems.elementAt(i)) != null) {
					// Type 14 items give the secondary sprite and all others the primary one; when
					// several items match, the last one in the list wins.
					if (item.template.type == 14) {
						this.secondarySprite = item.template.iconId;
					} else {
						this.primarySprite = item.template.iconId;
					}
				}
			}
		} else if (this.animPhase == 1) {
			this.comboCount = 2;
			this.equipMask = this.ringAngleBase = 0;
			this.actionsLeft = 1;
			for (int i = 0; i < this.combineItems.size(); i++) {
				Card2 item;
				if ((item = (Card2) this.combineItems.elementAt(i)) != null) {
					if (i == 0) {
						this.primarySprite = item.template.iconId;
					} else {
						this.secondarySprite = item.template.iconId;
					}
				}
			}
		} else if (this.animPhase == 2) {
			this.comboCount = 7;
			this.equipMask = this.ringAngleBase = 25;
			this.actionsLeft = 1;
			for (int i = 0; i < this.combineItems.size(); i++) {
				Card2 item;
				if ((item = (Card2) this.combineItems.elementAt(i)) != null) {
					this.primarySprite = item.template.iconId;
				}
			}
		} else if (this.animPhase == 3) {
			// Only mode 3 centres on the screen; the other modes keep whatever anchor was set
			// before.
			this.anchorX1 = game.main.GameCanvas.centerX;
			this.anchorY1 = game.main.GameCanvas.centerY;
			this.comboCount = 1;
			this.equipMask = this.ringAngleBase = 1;
			this.actionsLeft = 4;
		}
		this.lastComboTime = 1;
		this.expanding = true;
		this.done = this.finished = false;
		// For example, mode 0 gives 360 / 5 = 72 degrees between slots and mode 2 gives 360 / 7 =
		// 51 after integer division.
		this.buffTimer = 360 / this.comboCount; // Angle between two slots of the ring
		this.comboKeys = new int[this.comboCount];
		this.comboValues = new int[this.comboCount];
		this.ringPosX = new int[this.comboCount];
		this.ringPosY = new int[this.comboCount];
		// The four arrays are reallocated just above, so positions are computed only after they
		// exist at the new size.
		this.updateRingPositions();
		this.hasSecondSlot = true;
		// pendingSlot delays everything by 10 frames, hoverSlot delays the first shrink by 30
		// frames, and scrollLock at 10 marks the first frame of the ending.
		this.pendingSlot = 10;
		this.hoverSlot = 30;
		this.scrollLock = 10;
		this.updateChatMessage(this.centerAngle, Strings.combineStart);
	}

	/**
	 * Advances the combine animation by one frame.
	 */
	private void updateAnimation() {
		// Both delay counters count down once per frame and stop at 0.
		this.pendingSlot--;
		if (this.pendingSlot < 0) {
			this.pendingSlot = 0;
		}
		this.hoverSlot--;
		if (this.hoverSlot < 0) {
			this.hoverSlot = 0;
		}
		if (this.pendingSlot == 0) {
			if (!this.finished) {
				if (this.actionsLeft > 0) {
					if (this.actionState != -1) {
						if (this.animPhase == 3) {
							// Spawn an effect every 10 frames
							if (game.main.GameCanvas.frameCount % 10 == 0) {
								// Mode 3 has no ring motion: its four actions are four effects
								// spaced 10 frames apart, about 40 frames in all.
								EffectLayer.add(new Effect(21, this.anchorX1 - 10, this.anchorY1 + 25, 4, 1, 1));
								this.actionsLeft--;
							}
						} else {
							// Rotation speed ramps up or down every 2 frames
							if (game.main.GameCanvas.frameCount % 2 == 0) {
								if (this.expanding) {
									if (this.lastComboTime < 40) {
										this.lastComboTime += 2;
									}
								} else if (this.lastComboTime > 10) {
									this.lastComboTime -= 2;
								}
							}

							// Shrink the ring, then grow it back
							if (this.hoverSlot == 0) {
								if (this.expanding) {
									if (this.ringRadius > 0) {
										this.ringRadius -= 5;
									} else if (game.main.GameCanvas.frameCount % 10 == 0) {
										this.expanding = false;
										this.actionsLeft--;
										this.hoverSlot = 5;
										this.scrollLock = 10;
									}
								} else if (this.ringRadius < 90) {
									this.ringRadius += 5;
								} else if (game.main.GameCanvas.frameCount % 10 == 0) {
									this.expanding = true;
									this.hoverSlot = 10;
								}
							}
							// Rotation runs backwards from the saved base angle; one wrap is
							// enough because the speed never goes above 41.
							this.equipMask = this.ringAngleBase;
							this.equipMask -= this.lastComboTime;
							if (this.equipMask >= 360) {
								this.equipMask -= 360;
							}
							if (this.equipMask < 0) {
								this.equipMask += 360;
							}
							this.ringAngleBase = this.equipMask;
							this.updateRingPositions();
						}
					}
				} else if (game.main.GameCanvas.frameCount % 20 == 0) {
					this.finished = true;
				}

				// Plays two animations at the anchor every 20 frames until the ending starts.
				if (game.main.GameCanvas.frameCount % 20 == 0) {
					Animations.show(132, this.anchorX1, this.anchorY1);
					Animations.show(114, this.anchorX1, this.anchorY1 + 20);
				}
			} else if (this.finished) {
				// The effect fires only on the first success frame, while scrollLock is still 10.
				// After the last shrink the radius is 0, so it goes 0, 10, 20 and the success
				// message is posted on the second frame.
				if (this.actionState == 1) { // Success
					if (this.scrollLock == 10) {
						EffectLayer.add(new Effect(22, this.anchorX1 - 3, this.anchorY1 + 25, 4, 1, 1));
					}
					this.scrollLock--;
					if (this.scrollLock < 0) {
						this.scrollLock = 0;
					}
					if (this.ringRadius < 300) {
						this.ringRadius = Formatter.abs(this.ringRadius + 10);
						if (this.ringRadius == 20) {
							this.updateChatMessage(this.centerAngle, Strings.combineSuccess);
						}
					} else if (game.main.GameCanvas.frameCount % 20 == 0) {
						// When itemTotal exceeds twice maxItems, a new panel replaces
						// GameCanvas.panel and is loaded and displayed before this one reports
						// done.
						if (game.main.GameCanvas.itemTotal > 2 * maxItems) {
							(game.main.GameCanvas.panel = new GamePanel()).itemNames[7] = new String[][] { { "" } };
							game.main.GameCanvas.panel.load();
							game.main.GameCanvas.panel.display();
						}
						// Resetting actionState stops the spin branch from running again; done is
						// the signal for the owner.
						this.actionState = -1;
						this.done = true;
					}
					this.updateRingPositions();
				} else if (this.actionState == 0) { // Failure
					// On the first failure frame: pick the effect (mode 2 has its own), post the
					// failure text and clear hasSecondSlot. The countdown below then runs from 10
					// to -50, a 60-frame hold, before ending.
					if (this.scrollLock == 10) {
						if (this.animPhase == 2) {
							EffectLayer.add(new Effect(20, this.anchorX1 - 3, this.anchorY1 + 15, 4, 2, 1));
						} else {
							EffectLayer.add(new Effect(21, this.anchorX1 - 10, this.anchorY1 + 25, 4, 1, 1));
						}
						this.updateChatMessage(this.centerAngle, Strings.combineFailed);
						this.hasSecondSlot = false;
					}
					if (!this.hasSecondSlot) {
						this.scrollLock--;
						if (this.scrollLock < -50) {
							this.scrollLock = -50;
							if (game.main.GameCanvas.itemTotal > 2 * maxItems) {
								(game.main.GameCanvas.panel = new GamePanel()).itemNames[7] = new String[][] { { "" } };
								game.main.GameCanvas.panel.load();
								game.main.GameCanvas.panel.display();
							}
							this.actionState = -1;
							this.done = true;
						}
					}
				}
			}
		}
	}

	/**
	 * For each slot, computes sine and cosine offsets at the current angle. These are divided by
	 * 1024 and made positive, then the signs come back from the quadrant. Screen y grows
	 * downwards, so angles from 0 to 179 land above the anchor. The angle then drops by buffTimer
	 * for the next slot, which leaves equipMask shifted when the loop ends.
	 */
	private void updateRingPositions() {
		// Place each slot on the ring around the anchor point
		for (int i = 0; i < this.comboValues.length; i++) {
			// Only one subtraction of up to 360 happens per slot, so a single wrap at the top
			// brings the angle back into 0..359.
			if (this.equipMask >= 360) {
				this.equipMask -= 360;
			}
			if (this.equipMask < 0) {
				this.equipMask += 360;
			}
			this.comboValues[i] = Formatter.abs(this.ringRadius * Formatter.sin(this.equipMask) / 1024);
			this.comboKeys[i] = Formatter.abs(this.ringRadius * Formatter.cos(this.equipMask) / 1024);
			if (this.equipMask < 90) {
				this.ringPosX[i] = this.anchorX1 + this.comboKeys[i];
				this.ringPosY[i] = this.anchorY1 - this.comboValues[i];
			} else if (this.equipMask >= 90 && this.equipMask < 180) {
				this.ringPosX[i] = this.anchorX1 - this.comboKeys[i];
				this.ringPosY[i] = this.anchorY1 - this.comboValues[i];
			} else if (this.equipMask >= 180 && this.equipMask < 270) {
				this.ringPosX[i] = this.anchorX1 - this.comboKeys[i];
				this.ringPosY[i] = this.anchorY1 + this.comboValues[i];
			} else {
				this.ringPosX[i] = this.anchorX1 + this.comboKeys[i];
				this.ringPosY[i] = this.anchorY1 + this.comboValues[i];
			}
			this.equipMask -= this.buffTimer;
		}
	}

	/**
	 * Only modes below 3 post chat text. Every NPC whose template id equals index receives it, and
	 * nothing happens if none match.
	 */
	private void updateChatMessage(int index, String text) {
		if (this.animPhase < 3) {
			for (int i = 0; i < MenuScreen.npcs.size(); i++) {
				Npc entry = (Npc) MenuScreen.npcs.elementAt(i);
				if (entry.template.id == index)
					entry.chat(text);
			}
		} else
			return;
	}

	/**
	 * Settings list: stops and releases audio, then sizes the list from menuLabels. For example, 5
	 * labels of 24 px on a 100 px view give maxScroll 20, and on a 200 px view it is clamped to 0.
	 * In touch mode selectedIndex is -1, so no row is highlighted until one is tapped.
	 */
	private void initLabelMenu() {
		this.screenState = 19;
		this.initTab(0);
		GamePanel this1 = this;
		Audio.stopAll();
		Audio.release();
		this1.itemCount = menuLabels.length;
		this1.rowHeight = 24;
		this1.selectedIndex = game.main.GameCanvas.touchMode ? -1 : 0;
		this1.maxScroll = this1.itemCount * this1.rowHeight - this1.height;
		if (this1.maxScroll < 0)
			this1.maxScroll = 0;
		this1.scrollOffset = this1.scrollTarget = this1.savedScrolls[this1.tabIndex];
		if (this1.scrollOffset < 0) {
			this1.scrollTarget = 0;
			this1.scrollOffset = 0;
		}
		if (this1.scrollOffset > this1.maxScroll)
			this1.scrollOffset = this1.scrollTarget = this1.maxScroll;
		this.pageOffset = 0;
		this.focusIndex = 0;
	}

	private void drawMenuList(DrawContext g) {
		g.setClip(this.originX, originY, this.width, this.height);
		// Rows are laid out in content coordinates; shifting by -scrollOffset under the clip
		// scrolls them into view.
		g.translate(0, -this.scrollOffset);
		for (int i = 0; i < menuLabels.length; i++) {
			int ox = this.originX;
			int y = originY + i * this.rowHeight;
			int bw = this.width - 1;
			int bh = this.rowHeight - 1;
			// Skips rows that lie wholly below the view or more than one row above it.
			if (y - this.scrollOffset > originY + this.height
					|| y - this.scrollOffset < originY - this.rowHeight)
				continue;
			g.setColor(i == this.selectedIndex ? 16383818
					: 15196114);
			g.fillRect(ox, y, bw, bh);
			Font.normal.drawString(g, menuLabels[i], this.originX + this.width / 2, y + 6, 2);
		}
		this.drawScrollArrows(g);
	}

	/**
	 * Key mode and touch mode show different lists, so the same index means different settings.
	 * Key mode uses fixed values for indexes 0 to 3, while touch mode toggles: index 0 switches
	 * low graphics and index 1 switches analog control and relabels its row at once. Graphics
	 * changes only show the restart notice.
	 */
	private void applySetting() {
		if (this.selectedIndex < 0)
			return;
		if (!game.main.GameCanvas.touchMode) {
			switch (this.selectedIndex) {
				case 0:
					Settings.save("lowGraphic", 0);
					game.main.GameCanvas.showAlert(Strings.restartNotice, 8885);
					return;
				case 1:
					Settings.save("lowGraphic", 1);
					game.main.GameCanvas.showAlert(Strings.restartNotice, 8885);
					return;
				case 2:
					Settings.save("serverchat", 0);
					MenuScreen.serverChatEnabled = true;
					this.enter();
					return;
				case 3:
					Settings.save("serverchat", 1);
					MenuScreen.serverChatEnabled = false;
					this.enter();
					return;
				default:
					return;
			}
		} else {
			switch (this.selectedIndex) {
				case 0:
					Audio.stopAll();
					if (game.main.GameCanvas.lowGraphics) {
						Settings.save("lowGraphic", 0);
						game.main.GameCanvas.showAlert(Strings.restartNotice, 8885);
					} else {
						Settings.save("lowGraphic", 1);
						game.main.GameCanvas.showAlert(Strings.restartNotice, 8885);
					}
					return;
				case 1:
					if (MenuScreen.analogMode == 0) {
						menuLabels[1] = Strings.analogOn;
						MenuScreen.analogMode = 1;
						Settings.save("analog", MenuScreen.analogMode);
					} else {
						menuLabels[1] = Strings.analogOff;
						MenuScreen.analogMode = 0;
						Settings.save("analog", MenuScreen.analogMode);
					}
					MenuScreen.applyControls();
			}
		}
	}

	/**
	 * Builds the server option list. Server 5 has no top-up entry, and the extra entry is appended
	 * only when extraMenuEnabled. Positions matter: activateItem's index 4 is the extra option on
	 * server 5 but top-up elsewhere.
	 */
	private void initServerMenu() {
		this.screenState = 20;
		this.initTab(0);
		GamePanel this1 = this;
		if (ResourceLoader.serverId == 5) {
			currentLabels = new String[] { Strings.inputOption,
					Strings.openOption, Strings.queryOption, Strings.viewOption };
			if (MenuScreen.extraMenuEnabled) {
				currentLabels = new String[] {
						Strings.inputOption, Strings.openOption,
						Strings.queryOption, Strings.viewOption,
						Strings.extraOption };
			}
		} else {
			currentLabels = new String[] { Strings.inputOption, Strings.openOption,
					Strings.queryOption, Strings.viewOption, Strings.topUpOption };
			if (MenuScreen.extraMenuEnabled) {
				currentLabels = new String[] {
						Strings.inputOption, Strings.openOption,
						Strings.queryOption, Strings.viewOption,
						Strings.topUpOption, Strings.extraOption };
			}
			if (ResourceLoader.serverId == 2 || ResourceLoader.serverId == 7) {
				if (Strings.region != 2) {
					currentLabels = new String[] {
							Strings.inputOption, Strings.openOption,
							Strings.queryOption, Strings.viewOption,
							Strings.topUpOption };
					if (MenuScreen.extraMenuEnabled) {
						currentLabels = new String[] {
								Strings.inputOption, Strings.openOption,
								Strings.queryOption, Strings.viewOption,
								Strings.topUpOption,
								Strings.extraOption };
					}
				}
			}
		}
		// Same sizing and clamping as the settings list, applied to currentLabels.
		this1.itemCount = currentLabels.length;
		this1.rowHeight = 24;
		this1.selectedIndex = game.main.GameCanvas.touchMode ? -1 : 0;
		this1.maxScroll = this1.itemCount * this1.rowHeight - this1.height;
		if (this1.maxScroll < 0)
			this1.maxScroll = 0;
		this1.scrollOffset = this1.scrollTarget = this1.savedScrolls[this1.tabIndex];
		if (this1.scrollOffset < 0) {
			this1.scrollTarget = 0;
			this1.scrollOffset = 0;
		}
		if (this1.scrollOffset > this1.maxScroll)
			this1.scrollOffset = this1.scrollTarget = this1.maxScroll;
		this.pageOffset = 0;
		this.focusIndex = 0;
	}

	private void drawServerList(DrawContext g) {
		g.setClip(this.originX, originY, this.width, this.height);
		g.translate(0, -this.scrollOffset);
		for (int i = 0; i < currentLabels.length; i++) {
			int ox = this.originX;
			int y = originY + i * this.rowHeight;
			int bw = this.width - 1;
			int bh = this.rowHeight - 1;
			if (y - this.scrollOffset > originY + this.height
					|| y - this.scrollOffset < originY - this.rowHeight)
				continue;
			g.setColor(i == this.selectedIndex ? 16383818
					: 15196114);
			g.fillRect(ox, y, bw, bh);
			Font.normal.drawString(g, currentLabels[i], this.originX + this.width / 2, y + 6, 2);
		}
		this.drawScrollArrows(g);
	}

	/**
	 * Index 0 opens the text input, creating the dialog on first use and placing it 35 px plus the
	 * field height above the screen bottom. Index 3 also makes sure the dialog exists. Index 4
	 * opens skills on server 5. In region 2 it closes the panel and asks the platform to open a
	 * top-up page with the account name appended. Otherwise it refuses at level 10 or below.
	 */
	private void activateItem() {
		if (this.selectedIndex < 0)
			return;
		switch (this.selectedIndex) {
			case 0:
				game.main.GameCanvas.closeDialogs();
				if (this.chatDialog == null) {
					this.chatDialog = new ActionState();
					this.chatDialog.textField.y = game.main.GameCanvas.screenHeight - 35 - ActionState.getDefault().textField.height;
					this.chatDialog.init();
					this.chatDialog.owner = game.main.GameCanvas.inputHandler;
				}
				// The field is cleared and retitled on every open, so earlier input never carries
				// over.
				this.chatDialog.textField.setInputMode(1);
				this.chatDialog.textField.setText("");
				this.chatDialog.title = Strings.inputTitle;
				this.chatDialog.textField.label = Strings.inputTitle;
				this.chatDialog.message = "";
				this.chatDialog.visible = true;
				if (game.main.GameCanvas.touchMode) {
					this.chatDialog.textField.showKeyboard();
					return;
				}
				break;
			case 1:
				MessageSender.getInstance().requestOpen((byte) 0, (int) -1);
				Renderer.refresh();
				return;
			case 2:
				MessageSender.getInstance().requestQuery((byte) 0, (int) -1);
				Renderer.refresh();
				return;
			case 3:
				this.openMyGdView();
				if (this.chatDialog == null) {
					this.chatDialog = new ActionState();
					this.chatDialog.textField.y = game.main.GameCanvas.screenHeight - 35 - ActionState.getDefault().textField.height;
					this.chatDialog.init();
					this.chatDialog.owner = game.main.GameCanvas.inputHandler;
				}
				return;
			case 4:
				if (ResourceLoader.serverId == 5) {
					this.openSkillMenu();
					return;
				}
				if (Strings.region == 2) {
					String url =
							new StringBuffer().append(
											"http://topup.example/coda/?username=")
									.append(game.main.GameCanvas.account.info.getName()).toString();
					this.leave();
					try {
						GameMidlet.instance.platformRequest(url);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					this.leave();
					if (GameState.current().stats.level <= 10) {
						game.main.GameCanvas.showMessage(Strings.levelTooLow);
					} else
						TopUpScreen.getInstance().open();
				}
				return;
			case 5:
				this.openSkillMenu();
				return;
			default:
				break;
		}
	}

	/**
	 * resetScroll reads tabIndex as it stands after initTab(0); tabIndex is only forced to 0
	 * afterwards.
	 */
	public final void initMenuPage() {
		this.screenState = 25;
		this.initTab(0);
		this.resetScroll();
		this.tabIndex = 0;
	}

	/**
	 * Sizes the list from the current tab's items and clamps its saved scroll the same way the
	 * other menus do.
	 */
	private void resetScroll() {
		this.rowHeight = 24;
		this.itemCount = GameState.current().tabItems[this.tabIndex].length;
		this.maxScroll = this.itemCount * this.rowHeight - this.height;
		if (this.maxScroll < 0)
			this.maxScroll = 0;
		this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
		if (this.scrollOffset < 0) {
			this.scrollTarget = 0;
			this.scrollOffset = 0;
		}
		if (this.scrollOffset > this.maxScroll) {
			this.scrollOffset = this.scrollTarget = this.maxScroll;
		}
		this.selectedIndex = game.main.GameCanvas.touchMode ? -1 : 0;
	}

	public final boolean isReady() {
		if (this.screenState == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Text that is not a number, empty text included, shows an error and hides the dialog with no
	 * confirmation. The parsed quantity is stored on selectedItem before asking, so it stays even
	 * if the player answers no. Index 0 sends 11000 on yes and any other index 11001.
	 */
	private void confirmValue(int index) {
		try {
			this.selectedItem.quantity = Integer.parseInt(this.chatDialog.textField.getText());
		} catch (Exception ex) {
			game.main.GameCanvas.showMessage(Strings.invalidNumber);
			this.chatDialog.visible = false;
			return;
		}
		Command yesCommand;
		Command noCommand;
		game.main.GameCanvas.showConfirm(Strings.confirmPrompt, (
				yesCommand = new Command(Strings.yes,
						this, index == 0 ? 11000 : 11001, null)),
				(noCommand = new Command(Strings.no,
						this, 11002, null)));
	}

	/**
	 * Puts every static field back to null, zero or false, so shared images, labels and tables
	 * must be loaded again; instance fields are left as they are.
	 */
	public static void clears() {
		iconImage = null;
		imageCache = null;
		infoText = null;
		infoIcon = 0;
		backgroundImage = null;
		coinImage = null;
		bannerImage = null;
		menuItems = null;
		menuLabels = null;
		currentLabels = null;
		extraLabels = null;
		defaultStyle = 0;
		rateTable = null;
		craftMenuRows = null;
		infoTextRows = null;
		infoTextCols = null;
		hintTextRows = null;
		activeLabels = null;
		iconIndexA = null;
		iconIndexB = null;
		iconIndexC = null;
		iconIndexD = null;
		iconIndexE = null;
		iconIndexF = null;
		iconIndexG = null;
		counters = null;
		iconIndexI = null;
		gridA = null;
		gridB = null;
		colorTable = null;
		maxItems = 0;
		isLoaded = false;
		normalColors = null;
		selectedColors = null;
		arrowImage = null;
		arrowRight = null;
		arrowUp = null;
		buttonImage = null;
		badgeUp = null;
		badgeDown = null;
		emptyString = null;
		isTouchEnabled = false;
		allItems = null;
		hintLines = null;
	}
}
