/*
 * Runs one frame of a multi-tab scrolling list panel, and turns a delayed row activation into
 * popup menus, confirm dialogs, detail text or network requests. doAction works in priority order,
 * and each early return skips all later work for that frame: first the two delayed notice prompts,
 * then the sliding NameForm animation, then timers and the activation countdown, and last the
 * board, the active buffs and the spin. When the countdown expires, the current menuType, tab
 * (selectedIndex) and row (selectedIndex2) pick the handler. Popups are placed from rowHeight,
 * scrollOffset and originY. Their Label entries carry numeric command ids, with this panel passed
 * as the target of those commands.
 */
package game.ui;

import javax.microedition.lcdui.Image;
import game.ui.main.GameCanvas;

/**
 * Plays both the Renderable and Interactive roles for the list. Most of its state is public fields
 * that other panels read and set directly, for example GameCanvas.mainPanel.applySelection in
 * menuType 26.
 */
public final class ItemListPanel implements Renderable, Interactive {

	public boolean dirty;
	public int anchorX;
	public int boxWidth;
	public int panelHeight;
	/**
	 * Pixel height of one row. It sets where popups appear, as (row + 1) * rowHeight -
	 * scrollOffset + originY. Opening an announcement in menuType 23 sets it to 16.
	 */
	private int rowHeight;
	public int targetScroll;
	public int scrollOffset;
	/**
	 * Largest allowed scrollOffset, computed as itemCount * rowHeight - height and clamped to at
	 * least 0.
	 */
	private int maxScroll;
	private int[] savedScrolls;
	private int dragOffset;
	public int dragDelta;
	private int dragX;
	private int clampY;
	public static Image combineIcon;
	private static Image backgroundImage;
	public NameForm canvas;
	public ItemList combineItems = new ItemList("vItemCombine");
	private int cursorPos;
	public int pageNumber;
	public boolean canRequest;
	private boolean locked;
	public String title;
	public Board currentBoard;
	public static String titleText;
	public static short descriptionIconId;
	public static Image background;
	private Label scrollBar = new Label(Strings.scrollLabel, 0);
	public int menuType;
	public int selectedIndex;         //  标签页索引
	public int itemsPerPage;
	private int[] itemLevels;
	private String[][] categories;
	public String[][] itemLabels;
	public String[] menuLabels;
	public int[] counts;
	public int itemCount;
	/**
	 * One remembered row per tab, indexed by selectedIndex. It is written when the activation
	 * countdown expires.
	 */
	private int[] savedSelections;
	private static int[] intTableB;
	private static int[][] gridC;
	private Card2 selectedItem;
	private Card focusedItem;
	private Buff currentEntry;
	private Ability itemSource;
	public Card[] entries;
	public ItemList altList;
	public ItemList groupList;
	private ItemList chatList;
	public ItemList bonusList;
	private int layoutMode;
	public int originX;
	public int originY;
	public int width;
	public int height;
	public TextBuffer detailInfo;
	private int[] equipIds;
	public int selectedIndex2;
	/**
	 * Sub-choice within row 0 of the guild tab, where each value selects a different header
	 * command. It is set to -1 when no row is selected, and in touch mode after each handled
	 * activation.
	 */
	private int action;
	/**
	 * canBuy, enemyOpen and chatOpen select which guild sub-list is shown. Each view switch in
	 * doAction sets exactly one of the three to true.
	 */
	public boolean canBuy;
	public boolean chatOpen;
	public boolean enemyOpen;
	/**
	 * Frames left before the current selection is acted on. Only the transition from 1 to 0 runs
	 * the menuType dispatch, so a value of 0 means no activation is pending.
	 */
	private int inertiaFrames;
	private int pageTop;
	private int lastDrawY;
	private int columnWidth;
	private int dragStartX;
	private int dragStartY;
	private int dragMaxY;
	private Animation animation;
	private int pageBottom;
	private boolean chatPending;
	private String[] buttonLabels;
	public static Image bronzeIcon;
	private static Image frameImage2;
	private int itemCountA;
	private int firstLineY;
	private int entryCount;
	private int anchorX2;
	private int anchorY;
	private int playerX;
	private int animFrame;
	private int adIndex;
	public static ItemList adList;
	private static String[] adLines;
	public boolean chatVisible;
	/**
	 * Index into chatList for menuType 8, which is the row minus 1 because row 0 is the chat
	 * toggle. In menuType 18 it holds the row directly.
	 */
	private int chatIndex;
	private GameState selectedTarget;
	/**
	 * flagD and flagE each request one of the two notice prompts. Both share noticeTicks as their
	 * delay counter.
	 */
	private boolean flagD;
	private boolean flagE;
	/**
	 * Counts frames up to 20 while a notice prompt is pending, then resets to 0.
	 */
	private int noticeTicks;

	/**
	 * Call once per frame. The notice delay, the slide animation and the menuType 7 equip path
	 * each return early, so the board, buff and spin updates at the end run only on frames that
	 * get past them.
	 */
	public final void doAction() {
		// 延时 20 帧后弹出提示输入框
		if (flagD) {
			// While flagD is set, the method returns right after this counter step, so nothing
			// else in the panel advances during the 20-frame wait.
			noticeTicks++;
			if (noticeTicks == 20) {
				noticeTicks = 0;
				flagD = false;
				currentBoard.textField.setText("");
				// The prompt is the first notice text followed by one space. The second notice
				// below uses two spaces.
				currentBoard.prompt = new StringBuffer(String.valueOf(Strings.firstNotice)).append(" ").toString();
				currentBoard.textField.caption = Strings.noticeTitle;
				currentBoard.inputText = "";
				currentBoard.visible = true;
				currentBoard.textField.setInputMode(1);
				// Both notice prompts use input mode 1 and allow at most 9 characters.
				currentBoard.textField.setMaxLength(9);
				if (GameCanvas.touchMode) {
					currentBoard.textField.open();
				}
			}

			// This return happens on every frame while flagD is set, not only on the frame that
			// opens the prompt.
			return;
		}

		if (flagE) {
			noticeTicks++;
			if (noticeTicks == 20) {
				noticeTicks = 0;
				flagE = false;
				currentBoard.textField.setText("");
				currentBoard.prompt = new StringBuffer(String.valueOf(Strings.secondNotice)).append("  ").toString();
				currentBoard.textField.caption = Strings.noticeTitle;
				currentBoard.inputText = "";
				currentBoard.visible = true;
				currentBoard.textField.setInputMode(1);
				currentBoard.textField.setMaxLength(9);
				if (GameCanvas.touchMode) {
					currentBoard.textField.open();
				}
			}

			return;
		}

		if (animation != null) {
			animation.update();
		}

		// 滑动面板动画进行中时只推进动画
		if (canvas != null && canvas.active) {
			// The slide eases position toward target using fixed-point steps. For example, with
			// target 100, position 0 and carry 0, the step is 400, position grows by 400 >> 3 = 50
			// and carry becomes 400 & 15 = 0. The next frame moves to 75 with carry 8, the one
			// after to 88, then to 95, which is within 10 and snaps to 100.
			NameForm animationPanel = canvas;
			if (NameForm.effect != null) {
				NameForm.effect.update();
			}

			if (animationPanel.position != animationPanel.target) {
				// The gap is scaled by 4 and accumulated in carry, and carry >> 3 moves position.
				// Each frame therefore covers about half the remaining distance.
				animationPanel.step = animationPanel.target - animationPanel.position << 2;
				animationPanel.carry += animationPanel.step;
				animationPanel.position += animationPanel.carry >> 3;
				// Only the low four bits of carry are kept, so the sub-pixel remainder carries
				// into the next frame instead of being lost.
				animationPanel.carry &= 0xf;
			}

			// Snapping at a gap under 10 stops the halving from creeping forever when only a few
			// pixels remain.
			if (Math.abs(animationPanel.target - animationPanel.position) < 10) {
				animationPanel.position = animationPanel.target;
			}

			// The slide ends only when both position and target have reached within 10 of start +
			// span. Until then, input handling below stays blocked by the return.
			if (animationPanel.position >= animationPanel.start + animationPanel.span - 10 && animationPanel.target >= animationPanel.start + animationPanel.span - 10) {
				animationPanel.active = false;
			}

			return;
		}

		// Timers advance only when no notice prompt is pending and no slide is active.
		updateTimers();
		if (inertiaFrames > 0) {
			inertiaFrames--;
			if (inertiaFrames == 0) {
				// The row is saved under the current tab before dispatch, so the handlers below
				// may clear selectedIndex2 (as in touch mode) without losing the stored choice.
				savedSelections[selectedIndex] = selectedIndex2;
				switch (menuType) {
					case 0:
						if (selectedIndex == 0) {
							resetSelections();
						}

						if (selectedIndex == 1) {
							openItemMenu();
						}

						// The labeled block lets each "not enough" or single-step confirm path
						// exit with break upgrade. That skips the remaining row checks but still
						// reaches the tab 3 and tab 4 tests after it.
						upgrade: {
							if (selectedIndex == 2) {
								if (selectedIndex2 >= 0) {
									// Upgrades in tab 2 are refused outright while the current
									// scene id is 14.
									if (GameState.current().sceneId == 14) {
										GameCanvas.showMessage(Strings.upgradeLockedMsg);
									} else if (selectedIndex2 != 0 && selectedIndex2 != 1 && selectedIndex2 != 2 && selectedIndex2 != 3 && selectedIndex2 != 4
											&& selectedIndex2 != 5) {
										// Rows 0 to 5 are fixed stat rows, and later rows map onto
										// the attack log. For example, row 8 reads records[2].
										int recordIndex = selectedIndex2 - 6;
										AttackRecord record = GameState.current().attackLog.records[recordIndex];
										ClanInvite invite = GameState.current().findInvite(record);
										ClanInvite nextInvite = null;
										ItemList menu = new ItemList("");
										// An existing invite at the record's maxLevel offers use
										// (9003) and view. A lower level looks up the next tier as
										// levels[invite.level], and no invite offers learning tier
										// levels[0].
										if (invite != null) {
											if (invite.level == record.maxLevel) {
												menu.addElement(new Label(Strings.useLabel, this, 9003, invite.target));
												menu.addElement(new Label(Strings.viewLabel, 2));
											} else {
												nextInvite = record.levels[invite.level];
												menu.addElement(new Label(Strings.upgradeLabel, this, 9002, nextInvite));
												menu.addElement(new Label(Strings.useLabel, this, 9003, invite.target));
											}
										} else {
											nextInvite = record.levels[0];
											menu.addElement(new Label(Strings.learnLabel, this, 9004, nextInvite));
										}

										// The popup is anchored at the bottom edge of the selected
										// row in screen space. For example, row 2 with rowHeight
										// 30, scrollOffset 40 and originY 50 gives y = 90 - 40 +
										// 50 = 100.
										GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
										buildInviteInfo(record, invite, nextInvite);
									} else {
										// 属性升级
										long _gold = GameState.current().gold;
										int _attack = GameState.current().attackLevel;
										int _defence = GameState.current().defenceLevel;
										int _kongzhi = GameState.current().controlLevel;
										int _level = GameState.current().rankLevel;
										GameState.current();
										// Row 0 upgrades attack. One step costs level + 1000, ten
										// steps cost 10 * level + 10900 and a hundred cost 100 *
										// level + 199000, all in int arithmetic. For example, at
										// level 0 with 5000 gold a single-step confirm appears,
										// 20000 gold gives a two-option menu, and 200000 gold
										// gives a three-option menu.
										if (selectedIndex2 == 0) {
											if (_gold < GameState.current().attackLevel + 1000) {
												GameCanvas.showWarning(new StringBuffer(String.valueOf(Strings.lackPrefix)).append(GameState.current().gold).append(Strings.needInfix).append(GameState.current().attackLevel + 1000).toString());
												break upgrade;
											}

											// Below the ten-step price, a confirm dialog for the
											// single step is offered, with command 9000 for
											// confirm and 4007 for cancel.
											if (_gold > _attack && _gold < 10 * (2 * (_attack + 1000) + 180) / 2) {
												GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.costPrefix)).append(_attack + 1000).append(Strings.costInfix).append(GameState.current().attackGain).append(Strings.attackSuffix).toString(), new Label(Strings.confirmLabel, this, 9000, null), new Label(Strings.cancelLabel, this, 4007, null));
												break upgrade;
											}

											// From the ten-step price up to below the hundred-step
											// price, a menu offers the single step (9000) and ten
											// steps (9006). Each option shows the gain multiplied
											// by its step count and its cost.
											if (_gold >= 10 * (2 * (_attack + 1000) + 180) / 2 && _gold < 100 * (2 * (_attack + 1000) + 1980) / 2) {
												ItemList menu = new ItemList("");
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(GameState.current().attackGain).append(Strings.attackUnit).append("\n-").append(_attack + 1000).toString(), this, 9000, null));
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(10 * GameState.current().attackGain).append(Strings.attackUnit).append("\n-").append(10 * (2 * (_attack + 1000) + 180) / 2).toString(), this, 9006, null));
												GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
												highlightRow(selectedIndex2);
											}

											// At or above the hundred-step price, a third option
											// is added with command 9007. These two ranges do not
											// overlap, so at most one menu opens.
											if (_gold >= 100 * (2 * (_attack + 1000) + 1980) / 2) {
												ItemList menu = new ItemList("");
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(GameState.current().attackGain).append(Strings.attackUnit).append("\n-").append(_attack + 1000).toString(), this, 9000, null));
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(10 * GameState.current().attackGain).append(Strings.attackUnit).append("\n-").append(10 * (2 * (_attack + 1000) + 180) / 2).toString(), this, 9006, null));
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(100 * GameState.current().attackGain).append(Strings.attackUnit).append("\n-").append(100 * (2 * (_attack + 1000) + 1980) / 2).toString(), this, 9007, null));
												GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
												highlightRow(selectedIndex2);
											}
										}

										if (selectedIndex2 == 1) {
											if (GameState.current().gold < GameState.current().defenceLevel + 1000) {
												GameCanvas.showWarning(new StringBuffer(String.valueOf(Strings.lackPrefix)).append(GameState.current().gold).append(Strings.needInfix).append(GameState.current().defenceLevel + 1000).toString());
												break upgrade;
											}

											// Defence follows the same three gold ranges as
											// attack, computed from defenceLevel and showing
											// defenceGain.
											if (_gold > _defence && _gold < 10 * (2 * (_defence + 1000) + 180) / 2) {
												GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.costPrefix)).append(_defence + 1000).append(Strings.costInfix).append(GameState.current().defenceGain).append(Strings.defenceSuffix).toString(), new Label(Strings.confirmLabel, this, 9000, null), new Label(Strings.cancelLabel, this, 4007, null));
												break upgrade;
											}

											if (_gold >= 10 * (2 * (_defence + 1000) + 180) / 2 && _gold < 100 * (2 * (_defence + 1000) + 1980) / 2) {
												ItemList menu = new ItemList("");
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(GameState.current().defenceGain).append(Strings.defenceUnit).append("\n-").append(_defence + 1000).toString(), this, 9000, null));
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(10 * GameState.current().defenceGain).append(Strings.defenceUnit).append("\n-").append(10 * (2 * (_defence + 1000) + 180) / 2).toString(), this, 9006, null));
												GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
												highlightRow(selectedIndex2);
											}

											if (_gold >= 100 * (2 * (_defence + 1000) + 1980) / 2) {
												ItemList menu = new ItemList("");
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(GameState.current().defenceGain).append(Strings.defenceUnit).append("\n-").append(_defence + 1000).toString(), this, 9000, null));
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(10 * GameState.current().defenceGain).append(Strings.defenceUnit).append("\n-").append(10 * (2 * (_defence + 1000) + 180) / 2).toString(), this, 9006, null));
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(100 * GameState.current().defenceGain).append(Strings.defenceUnit).append("\n-").append(100 * (2 * (_defence + 1000) + 1980) / 2).toString(), this, 9007, null));
												GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
												highlightRow(selectedIndex2);
											}
										}

										if (selectedIndex2 == 2) {
											// Control prices scale with controlCostFactor. With
											// level 3 and a factor of 100, ten steps cost 10 * 15
											// / 2 * 100 = 7500 and a hundred cost 100 * 105 / 2 *
											// 100 = 525000. The texts shown print level * 100 as
											// the single-step cost.
											if (GameState.current().gold < GameState.current().controlLevel * GameState.current().controlCostFactor) {
												GameCanvas.showWarning(new StringBuffer(String.valueOf(Strings.lackPrefix)).append(GameState.current().gold).append(Strings.needInfix).append(_kongzhi * 100).toString());
												break upgrade;
											}

											if (_gold > _kongzhi && _gold < 10 * ((_kongzhi << 1) + 9) / 2 * GameState.current().controlCostFactor) {
												GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.costPrefix)).append(_kongzhi * 100).append(Strings.costInfix).append(GameState.current().controlGain).append(Strings.controlSuffix).toString(), new Label(Strings.confirmLabel, this, 9000, null), new Label(Strings.cancelLabel, this, 4007, null));
												break upgrade;
											}

											if (_gold >= 10 * ((_kongzhi << 1) + 9) / 2 * GameState.current().controlCostFactor && _gold < 100 * ((_kongzhi << 1) + 99) / 2 * GameState.current().controlCostFactor) {
												ItemList menu = new ItemList("");
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(GameState.current().controlGain).append("\n").append(Strings.controlUnit).append("\n-").append(_kongzhi * 100).toString(), this, 9000, null));
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(10 * GameState.current().controlGain).append("\n").append(Strings.controlUnit).append("\n-").append(10 * ((_kongzhi << 1) + 9) / 2 * GameState.current().controlCostFactor).toString(), this, 9006, null));
												GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
												highlightRow(selectedIndex2);
											}

											if (_gold >= 100 * ((_kongzhi << 1) + 99) / 2 * GameState.current().controlCostFactor) {
												ItemList menu = new ItemList("");
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(GameState.current().controlGain).append("\n").append(Strings.controlUnit).append("\n-").append(_kongzhi * 100).toString(), this, 9000, null));
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(10 * GameState.current().controlGain).append("\n").append(Strings.controlUnit).append("\n-").append(10 * ((_kongzhi << 1) + 9) / 2 * GameState.current().controlCostFactor).toString(), this, 9006, null));
												menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.confirmLabel)).append("\n").append(100 * GameState.current().controlGain).append("\n").append(Strings.controlUnit).append("\n-").append(100 * ((_kongzhi << 1) + 99) / 2 * GameState.current().controlCostFactor).toString(), this, 9007, null));
												GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
												highlightRow(selectedIndex2);
											}
										}

										if (selectedIndex2 == 3) {
											// A rank upgrade is a single step costing (rankLevel +
											// 5) * 100000. For example, level 2 needs 700000, and
											// the cost computed below gives the same figure.
											if (GameState.current().gold < (GameState.current().rankLevel + 5) * 100000) {
												GameCanvas.showWarning(new StringBuffer(String.valueOf(Strings.lackPrefix)).append(Formatter2.formatAmount(GameState.current().gold)).append(Strings.needInfix).append(Formatter2.formatAmount((long) ((GameState.current().rankLevel + 5) * 100000))).toString());
											} else {
												// Dividing 2 * (level + 5) by 2 cancels exactly, so
												// this equals the threshold checked above.
												int cost = 1 * (2 * (_level + 5)) / 2 * 100000;
												GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.costPrefix)).append(Formatter2.formatAmount((long) cost)).append(Strings.costInfix).append(GameState.current().rankGain).append(Strings.levelSuffix).toString(), new Label(Strings.confirmLabel, this, 9000, null), new Label(Strings.cancelLabel, this, 4007, null));
											}
										} else if (selectedIndex2 == 4) {
											// Spirit upgrade prices come from a table indexed by
											// spiritLevel.
											long[] costs = {50000000L, 250000000L, 1250000000L, 5000000000L,
													15000000000L, 45000000000L, 90000000000L, 180000000000L};
											int _lingui;
											// Levels beyond the table's last index are clamped to
											// it. For example, level 9 pays the price at index 7.
											if ((_lingui = GameState.current().spiritLevel) > costs.length - 1) {
												_lingui = costs.length - 1;
											}

											long cost = costs[_lingui];
											if (GameState.current().gold < cost) {
												GameCanvas.showWarning(new StringBuffer(String.valueOf(Strings.lackPrefix)).append(Formatter2.formatAmount(GameState.current().gold)).append(Strings.needInfix).append(Formatter2.formatAmount(cost)).toString());
											} else {
												GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.costPrefix)).append(Formatter.formatNumber(cost)).append(Strings.costInfix).append(GameState.current().spiritGain).append(Strings.spiritSuffix).toString(), new Label(Strings.confirmLabel, this, 9000, null), new Label(Strings.cancelLabel, this, 4007, null));
											}
										} else if (selectedIndex2 == 5) {
											// Row 5 opens no local dialog and only sends a
											// request.
											NetClient.getInstance().requestBonus();
										}
									}
								}
							}
						}

						if (selectedIndex == 3) {
							// A tab 3 with exactly four label rows is handled as a plain command
							// menu. Otherwise it is the guild view.
							if (itemLabels.length == 4) {
								handleMenuCommand();
							} else {
								equipIds = null;
								selectedTarget = null;
								// Choosing no row also clears the pending header action.
								if (selectedIndex2 < 0) {
									action = -1;
								} else {
									// Without a guild, row 0 offers the create and search prompts,
									// and the other rows act on members or entries.
									if (GameState.current().guild == null) {
										if (selectedIndex2 == 0) {
											if (action == 0) {
												currentBoard.prompt = Strings.groupNamePrompt;
												currentBoard.textField.caption = Strings.groupNameLabel;
												currentBoard.inputText = "";
												currentBoard.visible = true;
												currentBoard.textField.setInputMode(0);
												if (GameCanvas.touchMode) {
													currentBoard.textField.open();
												}
											} else if (action == 1) {
												// The search prompt clears the renderer and also
												// sends group command 1 right away.
												Renderer.clear();
												currentBoard.prompt = Strings.groupSearchPrompt;
												currentBoard.textField.caption = Strings.groupNamePrompt;
												currentBoard.inputText = "";
												currentBoard.visible = true;
												currentBoard.textField.setInputMode(0);
												if (GameCanvas.touchMode) {
													currentBoard.textField.open();
												}

												NetClient.getInstance().sendGroupCommand((byte) 1, (byte) -1, null);
											}
										} else if (selectedIndex2 != -1) {
											if (selectedIndex2 == 1) {
												// In the member view, row 1 asks for the member list
												// with an empty filter. In the entry view it asks
												// for confirmation on the focused card, if there is
												// one.
												if (canBuy) {
													NetClient.getInstance().requestMembers("");
												} else if (enemyOpen && focusedItem != null) {
													GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.confirmPrefix)).append(focusedItem.name).toString(), new Label(Strings.yesLabel, this, 4000, focusedItem), new Label(Strings.noLabel, this, 4005, focusedItem));
												}
											} else if (canBuy) {
												// Rows from 2 onward open a member popup. The
												// popup's info text is built from a fresh
												// getSelectedUnit call.
												focusedItem = getSelectedUnit();
												if (focusedItem != null) {
													ItemList menu = new ItemList("");
													menu.addElement(new Label(Strings.memberActionLabel, this, 4000, focusedItem));
													menu.addElement(new Label(Strings.memberInfoLabel, this, 4001, focusedItem));
													GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
													buildItemInfo(getSelectedUnit());
												}
											} else if (enemyOpen) {
												itemSource = getSelectedEntry();
												if (itemSource != null) {
													ItemList menu = new ItemList("");
													menu.addElement(new Label(Strings.viewLabel, this, 8000, focusedItem));
													GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
													buildPieceInfo(itemSource);
												}
											}
										}
									} else if (selectedIndex2 == 0) {
										// With a guild, row 0 behaves according to which sub-view
										// is showing, and action chooses among its header
										// commands.
										if (chatOpen) {
											if (action == 0) {
												// When the group list has more than one entry,
												// action 0 prompts for a new name. Otherwise it
												// switches straight to the entry view.
												if (groupList.size() > 1) {
													currentBoard.prompt = Strings.groupRenamePrompt;
													currentBoard.textField.caption = Strings.messageLabel;
													currentBoard.inputText = "";
													currentBoard.visible = true;
													currentBoard.textField.setInputMode(0);
													if (GameCanvas.touchMode) {
														currentBoard.textField.open();
													}
												} else {
													altList = null;
													canBuy = false;
													enemyOpen = true;
													chatOpen = false;
													// The two added rows account for the fixed header
													// rows 0 and 1 that come before the list entries.
													itemCount = groupList.size() + 2;
													relayout();
												}
											}

											if (action == 1) {
												NetClient.getInstance().queryGuild(1, null, -1);
											}

											if (action == 2) {
												altList = null;
												canBuy = false;
												enemyOpen = true;
												chatOpen = false;
												itemCount = groupList.size() + 2;
												relayout();
												rebuildGroupView();
											}
										} else if (enemyOpen) {
											if (action == 0) {
												canBuy = false;
												enemyOpen = false;
												chatOpen = true;
												// Switching to the buff view sizes the list from
												// Buff.active plus the same two header rows.
												itemCount = Buff.active.size() + 2;
												relayout();
											}

											if (action == 1) {
												// Actions 1 and 2 swap their meaning depending on
												// whether the group list has more than one entry.
												// Action 3 always sends group command 3.
												if (groupList.size() > 1) {
													NetClient.getInstance().requestGroupList();
												} else {
													openGroupOptions();
												}
											}

											if (action == 2) {
												if (groupList.size() > 1) {
													openGroupOptions();
												} else {
													NetClient.getInstance().sendGroupCommand((byte) 3, (byte) -1, null);
												}
											}

											if (action == 3) {
												NetClient.getInstance().sendGroupCommand((byte) 3, (byte) -1, null);
											}
										}
									} else if (selectedIndex2 == 1) {
										if (canBuy) {
											NetClient.getInstance().requestMembers("");
										}
									} else if (canBuy) {
										focusedItem = getSelectedUnit();
										if (focusedItem != null) {
											ItemList menu = new ItemList("");
											menu.addElement(new Label(Strings.memberInfoLabel, this, 4001, focusedItem));
											GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
											buildItemInfo(getSelectedUnit());
										}
									} else if (enemyOpen) {
										itemSource = getSelectedEntry();
										if (itemSource != null) {
											ItemList menu = new ItemList("");
											// With altList set, only a view entry is offered.
											// Otherwise the menu depends on the player's guildRole
											// compared with the selected member.
											if (altList != null) {
												menu.addElement(new Label(Strings.viewLabel, this, 8000, null));
											} else if (groupList != null) {
												new StringBuffer("my role= ").append(GameState.current().guildRole);
												// View is offered when the member is the player or
												// guildRole is 2.
												if (GameState.current().playerId == itemSource.memberId || GameState.current().guildRole == 2) {
													menu.addElement(new Label(Strings.viewLabel, this, 8000, itemSource));
												}

												// For other members, guildRole below 2 adds view for
												// rank 0 or 1 and appoint for rank 2. Role 0 also
												// adds expel, plus dismiss when the member's rank is
												// 1.
												if (GameState.current().guildRole < 2 && GameState.current().playerId != itemSource.memberId) {
													if (itemSource.rank == 0 || itemSource.rank == 1) {
														menu.addElement(new Label(Strings.viewLabel, this, 8000, itemSource));
													}

													if (itemSource.rank == 2) {
														menu.addElement(new Label(Strings.appointLabel, this, 5002, itemSource));
													}

													if (GameState.current().guildRole == 0) {
														menu.addElement(new Label(Strings.expelLabel, this, 5001, itemSource));
														if (itemSource.rank == 1) {
															menu.addElement(new Label(Strings.dismissLabel, this, 5003, itemSource));
														}
													}
												}

												// Transfer is added whenever the player's role
												// number is lower than the member's rank, and this
												// check applies even when the member is the player.
												if (GameState.current().guildRole < itemSource.rank) {
													menu.addElement(new Label(Strings.transferLabel, this, 5004, itemSource));
												}
											}

											GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
											buildPieceInfo(itemSource);
										}
									} else if (chatOpen) {
										// Buff entries of kind 0 open a view popup, kind 1 accepts
										// a request the player did not send, and kind 2 with a
										// payload answers yes (1) or no (0) based on action.
										currentEntry = getSelectedBuff();
										if (currentEntry != null) {
											if (currentEntry.kind == 0) {
												ItemList menu = new ItemList("");
												menu.addElement(new Label(Strings.viewLabel, this, 8000, currentEntry));
												GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
												buildBuffInfo(currentEntry);
											} else if (currentEntry.kind == 1) {
												if (currentEntry.senderId != GameState.current().playerId && action != -1) {
													NetClient.getInstance().acceptRequest(currentEntry.id);
												}
											} else if (currentEntry.kind == 2 && currentEntry.payload != null) {
												if (action == 0) {
													NetClient.getInstance().answerInvite(currentEntry.id, (byte) 1);
												} else if (action == 1) {
													NetClient.getInstance().answerInvite(currentEntry.id, (byte) 0);
												}
											}
										}
									}

									// In touch mode both the row and the header action are cleared
									// after handling, so each tap must select again.
									if (GameCanvas.touchMode) {
										action = -1;
										selectedIndex2 = -1;
									}
								}
							}
						}

						if (selectedIndex == 4) {
							handleMenuCommand();
						}
						break;
					case 1:
					case 17:
						// Cleared first so that the detailInfo reset below runs when no item is
						// found.
						selectedItem = null;
						if (selectedIndex2 >= 0) {
							ItemList menu = new ItemList("");
							// The last category is treated as a shop or bag tab only while an
							// active panel exists. For example, with 5 categories and no active
							// panel, tabs 0 to 3 take this branch. menuType 17 always skips it.
							if (selectedIndex < categories.length - (GameCanvas.activePanel != null ? 0 : 1) && menuType != 17) {
								selectedItem = GameState.current().bags[selectedIndex][selectedIndex2];
								if (selectedItem != null) {
									// Fixed-price items only offer a renewal, and only when
									// renewPrice is positive.
									if (selectedItem.fixedPrice) {
										if (selectedItem.renewPrice > 0) {
											menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.priceLabel)).append("\n").append(Formatter.formatPrice((long) selectedItem.renewPrice)).toString(), this, 3005, selectedItem));
										}
									} else if (layoutMode == 4) {
										menu.addElement(new Label(Strings.buyLabel, this, 30001, selectedItem));
										menu.addElement(new Label(Strings.giftLabel, this, 30002, selectedItem));
										menu.addElement(new Label(Strings.sellLabel, this, 30003, selectedItem));
									} else if (selectedItem.goldPrice == 0 && selectedItem.gemPrice == 0) {
										if (selectedItem.unlockCost != 0L) {
											menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.unlockPrefix)).append("\n").append(Formatter.formatNumber(selectedItem.unlockCost)).append(" \n").append(Strings.unlockSuffix).toString(), this, 3004, selectedItem));
										} else {
											menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(Strings.freeLabel).toString(), this, 3000, selectedItem));
										}
									} else if (layoutMode != 2) {
										if (selectedItem.goldPrice > 0) {
											menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.priceLabel)).append("\n").append(Formatter.formatPrice((long) selectedItem.goldPrice)).append("\n").append(Strings.goldUnit).toString(), this, 3000, selectedItem));
										}

										if (selectedItem.gemPrice > 0) {
											menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.priceLabel)).append("\n").append(Formatter.formatPrice((long) selectedItem.gemPrice)).append("\n").append(Strings.gemUnit).toString(), this, 3001, selectedItem));
										}
									} else {
										// In layoutMode 2, a price of -1 hides that currency,
										// while a price of 0 is still listed.
										if (selectedItem.goldPrice != -1) {
											menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.priceLabel)).append("\n").append(Formatter.formatPrice((long) selectedItem.goldPrice)).append("\n").append(Strings.goldUnit).toString(), this, 10016, selectedItem));
										}

										if (selectedItem.gemPrice != -1) {
											menu.addElement(new Label(new StringBuffer(String.valueOf(Strings.priceLabel)).append("\n").append(Formatter.formatPrice((long) selectedItem.gemPrice)).append("\n").append(Strings.gemUnit).toString(), this, 10017, selectedItem));
										}
									}
								}
							} else if (layoutMode == 0) {
								// In layoutMode 0 the rows list the equipped slots first, then the
								// spare slots. For example, with 6 equipped slots, row 7 reads
								// spareEquipped[1].
								Card2[] items = GameState.current().equipped;
								if (selectedIndex2 >= items.length) {
									byte itemType = (byte) (selectedIndex2 - items.length);
									Card2 item;
									if ((item = GameState.current().spareEquipped[itemType]) != null) {
										selectedItem = item;
									}
								} else {
									Card2 item;
									if ((item = GameState.current().equipped[selectedIndex2]) != null) {
										selectedItem = item;
									}
								}

								if (selectedItem != null) {
									menu.addElement(new Label(Strings.unequipLabel, this, 3002, selectedItem));
								}
							} else {
								// menuType 17 always reads bag 4, whatever the tab.
								if (menuType == 17) {
									selectedItem = GameState.current().bags[4][selectedIndex2];
									if (selectedItem != null) {
										new StringBuffer("curr item id= ").append(GameState.current().bags[4][selectedIndex2].itemId);
									}
								} else {
									selectedItem = GameState.current().bags[selectedIndex][selectedIndex2];
								}

								// slotState chooses the actions offered: state 0 toggles add or
								// remove based on attribute 87, state 1 offers equip or discard,
								// and state 2 offers take.
								if (selectedItem != null && selectedItem.slotState == 0) {
									if (selectedItem.hasAttribute(87)) {
										menu.addElement(new Label(Strings.removeLabel, this, 10013, selectedItem));
									} else {
										menu.addElement(new Label(Strings.addLabel, this, 10012, selectedItem));
									}
								} else if (selectedItem != null && selectedItem.slotState == 1) {
									menu.addElement(new Label(Strings.equipLabel, this, 10014, selectedItem));
									menu.addElement(new Label(Strings.discardLabel, this, 10018, selectedItem));
								} else if (selectedItem != null && selectedItem.slotState == 2) {
									menu.addElement(new Label(Strings.takeLabel, this, 10015, selectedItem));
								}
							}

							// The item's stats are previewed before the popup opens.
							if (selectedItem != null) {
								GameState.current().previewStats(selectedItem.attack, selectedItem.defence, selectedItem.health, selectedItem.speed);
								GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
								buildEntryInfo(selectedItem);
								// This break leaves the whole switch, so the detailInfo reset
								// applies only when no item was found.
								break;
							}

							detailInfo = null;
						}
						break;
					case 2:
						selectEquipItem();
						break;
					case 3:
						requestRefresh();
						break;
					case 4:
						// The background image is dropped and the loading id reset before
						// System.gc, so the cache reload and list rebuild start from freed memory.
						// The drag state is zeroed for the new content.
						backgroundImage = null;
						ImageLoader.loadingId = -1;
						System.gc();
						ImageCache.reload();
						reloadList();
						dragOffset = 0;
						dragDelta = 0;
						break;
					case 7:
						// When this panel is the active panel and the main panel is in menuType 2,
						// the row is used as an equip choice. The return skips the board, buff and
						// spin updates for this frame.
						if (equals(GameCanvas.activePanel) && GameCanvas.mainPanel.menuType == 2) {
							selectEquipItem();
							return;
						}

						openItemMenu();
						break;
					case 8:
						// 第 0 行切换聊天显示
						if (selectedIndex2 == 0) {
							chatVisible = !chatVisible;
							Settings.putInt("viewchat", chatVisible ? 1 : 0);
							if (GameCanvas.touchMode) {
								selectedIndex2 = -1;
							}
							break;
						}

						// Message rows start at 1, which is why the message index is the row minus
						// 1.
						if (selectedIndex2 >= 0 && chatList.size() != 0) {
							ItemList menu = new ItemList("");
							chatIndex = selectedIndex2 - 1;
							menu.addElement(new Label(Strings.messageLabel, this, 8001, (ChatMessage) chatList.elementAt(chatIndex)));
							menu.addElement(new Label(Strings.blockLabel, this, 8003, (ChatMessage) chatList.elementAt(chatIndex)));
							GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
							ChatMessage message = (ChatMessage) chatList.elementAt(selectedIndex2 - 1);
							// The detail text is the sender's name, a separator line and the third
							// '|'-separated field of the raw message, each with the formatting
							// prefixes that setDetailText reads.
							String header = new StringBuffer("|0|1|").append(message.sender.name).toString();
							String withBreak = new StringBuffer(String.valueOf(header)).append("\n").toString();
							String withSeparator = new StringBuffer(String.valueOf(withBreak)).append("\n--").toString();
							String text = new StringBuffer(String.valueOf(withSeparator)).append("\n|5|")
									.append(Formatter.split(message.rawText, "|", 0)[2]).toString();
							detailInfo = new TextBuffer();
							setDetailText(detailInfo, text);
							selectedTarget = message.sender;
							selectedItem = null;
						}
						break;
					case 9:
						// A reward is claimed only when it is completed and not yet claimed.
						if (selectedIndex2 >= 0 && GameState.current().rewards[selectedIndex2].completed && !GameState.current().rewards[selectedIndex2].claimed) {
							if (!GameCanvas.touchMode) {
								NetClient.getInstance().claimReward(selectedIndex2);
								break;
							}

							// In touch mode, only a tap on the rightmost 40 pixels of the row
							// claims the reward. For example, with originX 0 and width 240,
							// pointerX must exceed 200.
							if (GameCanvas.pointerX > originX + width - 40) {
								NetClient.getInstance().claimReward(selectedIndex2);
							}
						}
						break;
					case 10:
						if (selectedIndex2 != -1) {
							// chatPending is set before applySelection, which may depend on it.
							chatPending = true;
							applySelection();
						}
						break;
					case 11:
						handleListSelection();
						break;
					case 12:
						handleRowAction();
						break;
					case 13:
						handleGridSelection();
						break;
					case 14:
						requestRefresh();
						break;
					case 15:
						showEntryDetails();
						break;
					case 16:
						handleSlotSelection();
						break;
					case 18:
						if (selectedIndex2 >= 0) {
							ItemList menu = new ItemList("");
							chatIndex = selectedIndex2;
							menu.addElement(new Label(Strings.acceptLabel, this, 10030, null));
							menu.addElement(new Label(Strings.rejectLabel, this, 10031, null));
							GameCanvas.popupMenu.show(menu, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
						}
						break;
					case 19:
						handleOptionSelection();
						break;
					case 20:
						handleRewardSelection();
						break;
					case 21:
						if (selectedIndex == 0) {
							// Rows past the end of the player's equipped array, or no row at all,
							// are ignored.
							if (selectedIndex2 == -1 || selectedIndex2 > GameState.player().equipped.length - 1) {
								break;
							}

							ItemList popup = new ItemList("");
							selectedItem = GameState.player().equipped[selectedIndex2];
							if (selectedItem != null) {
								popup.addElement(new Label(Strings.detachLabel, this, 2006, selectedItem));
								GameCanvas.popupMenu.show(popup, anchorX, (selectedIndex2 + 1) * rowHeight - scrollOffset + originY);
								buildEntryInfo(selectedItem);
							} else {
								detailInfo = null;
							}
						}

						if (selectedIndex == 1) {
							if (selectedIndex2 != -1) {
								// Row 5 asks for confirmation, while the other rows send setMode
								// directly.
								if (selectedIndex2 == 5) {
									GameCanvas.showConfirm(Strings.resetConfirmMsg, new Label(Strings.yesLabel, 888351), new Label(Strings.noLabel, 2001));
								} else {
									NetClient.getInstance().setMode((byte) selectedIndex2);
									// Only modes 0 to 3 are also stored locally in settingMode.
									// Row 4 is sent to the server but not stored.
									if (selectedIndex2 < 4) {
										GameState.player().settingMode = (byte) selectedIndex2;
									}
								}
							}
						}

						if (selectedIndex == 2) {
							openItemMenu();
						}
						break;
					case 23:
						// 打开公告正文并按宽度分行
						if (selectedIndex2 != -1) {
							// The read mark is saved as a setting keyed by the announcement's id.
							adIndex = selectedIndex2;
							((TextEntry) adList.elementAt(adIndex)).read = true;
							Settings.putInt(new StringBuffer(String.valueOf(((TextEntry) adList.elementAt(adIndex)).id)).toString(), 1);
							String textAd = ((TextEntry) adList.elementAt(adIndex)).content;
							// Text is wrapped 40 pixels narrower than the panel, and each wrapped
							// line becomes one 16-pixel row. For example, 30 lines in a 320-pixel
							// panel give maxScroll 480 - 320 = 160.
							adLines = Font.small.wrap(textAd, width - 40);
							itemCount = adLines.length;
							rowHeight = 16;
							selectedIndex2 = GameCanvas.touchMode ? -1 : 0;
							maxScroll = itemCount * rowHeight - height;
							if (maxScroll < 0) {
								maxScroll = 0;
							}

							// scrollOffset and targetScroll are pulled back into the range 0 to
							// maxScroll, because the new content may be shorter than the old.
							if (scrollOffset < 0) {
								targetScroll = 0;
								scrollOffset = 0;
							}

							if (scrollOffset > maxScroll) {
								scrollOffset = targetScroll = maxScroll;
							}

							// Switching to menuType 24 shows the wrapped text. setupPanel(0) is
							// run after the scroll limits are set.
							menuType = 24;
							setupPanel(0);
						}
						break;
					case 26:
						if (selectedIndex2 != -1) {
							GameCanvas.mainPanel.applySelection();
						}
						break;
					default:
						break;
				}
			}
		}

		// These updates run each frame once the early returns above have been passed, whether or
		// not an activation fired.
		if (currentBoard != null) {
			currentBoard.update();
		}

		// Every buff in the shared Buff.active list is advanced here, in list order.
		for (int i = 0; i < Buff.active.size(); i++) {
			((Buff) Buff.active.elementAt(i)).update();
		}

		updateSpin();
	}

}
