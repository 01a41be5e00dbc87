/*
 * Runs one update step of a scrollable list panel whose rows are menus, shop upgrades, guild or
 * group members, inventory slots, chat lines, tasks or notices. update() first handles two delayed
 * amount prompts, then a sliding info popup, and returns early while either is pending, so input,
 * dialog, buff and tick updates wait until they finish. Otherwise it polls input and, once the
 * cellWidth countdown reaches zero, acts on the tab in selectedIndex and the row in selectedRow
 * according to menuState. Most actions build an ItemList of Label entries (this panel, a numeric
 * action code, a payload) and show it through Renderer.popupMenu beside the row. Other actions
 * open confirm or error boxes or send requests through MessageSender, reading and changing
 * GameState.current().
 */
package unnamed;

import javax.microedition.lcdui.Image;

import main.Renderer;

public final class ItemListPanel implements Renderable, Interactive {

	public boolean active;
	public int menuX;
	public int originY;
	public int menuWidth;
	/**
	 * Pixel height of one row. Popups are placed at (selectedRow + 1) * rowHeight - scrollOffset +
	 * menuY, just below the chosen row; for row 2, height 30, scroll 10 and menuY 50 that is 3 *
	 * 30 - 10 + 50 = 130.
	 */
	private int rowHeight;
	public int scrollInertia;
	public int scrollOffset;
	/**
	 * Largest allowed scrollOffset; case 23 sets it to rows * rowHeight - viewHeight and never
	 * lets it go below 0.
	 */
	private int maxScroll;
	private int[] layerViewportX;
	private int startDragX;
	public int pinchStartX;
	private int pinchLastEventRef;
	private int dragStartX;
	public static Image cursorImage;
	private static Image cursorImage2;
	public NameForm infoPanel;
	public ItemList combineItems = new ItemList("vItemCombine");
	private int touchStartY;
	public int altAmount;
	public boolean open;
	private boolean locked;
	public String title;
	public ActionState dialog;
	public static String confirmMessage;
	public static short lastKey;
	public static Image backgroundImage;
	private Label backCommand = new Label(Strings.back, 0);
	/**
	 * Chooses which branch of the switch in update runs when the countdown ends; case 23 moves it
	 * to 24.
	 */
	public int menuState;
	/**
	 * Index of the current tab; it indexes layerStates and the first dimension of the inventory.
	 */
	public int selectedIndex;
	public int listX;
	private int[] rowHeights;
	private String[][] rows;
	public String[][] tabItems;
	public String[] tabNames;
	public int[] itemCounts;
	public int rowCount;
	/**
	 * Holds the last chosen row of each tab, written just before the selection is acted on.
	 */
	private int[] layerStates;
	private static int[] mapXsSet1;
	private static int[][] cellColors;
	private Card2 selectedItem;
	/**
	 * Entry that the guild list popups and confirm box pass as their payload.
	 */
	private Card overrideItem;
	private Buff currentItem;
	/**
	 * Member entry chosen in the guild list; the permission checks read its memberId and role.
	 */
	private Ability parentScreen;
	public Card[] entries;
	public ItemList pendingItems;
	public ItemList allItems;
	private ItemList chatLog;
	public ItemList enemyList;
	private int viewMode;
	public int panelX;
	public int menuY;
	public int panelWidth;
	public int viewHeight;
	/**
	 * Text shown with the open popup; it is set to null when the chosen slot is empty.
	 */
	public TextBuffer detailView;
	private int[] labels;
	/**
	 * Row picked in the current tab; -1 means none, and touch mode resets it to -1 after several
	 * actions.
	 */
	public int selectedRow;
	/**
	 * Sub-choice inside a row of tab 3, such as which button of a header row was hit; -1 means
	 * none.
	 */
	private int dialogState;
	/**
	 * canOpen, groupedMode and canConfirm select the tab 3 view; switching views always changes
	 * all three together.
	 */
	public boolean canOpen;
	public boolean groupedMode;
	public boolean canConfirm;
	// counts down the frames until a pending row selection is handled
	private int cellWidth;
	private int dragStartY;
	private int dragState;
	private int finishFlag;
	private int hoverIndex;
	private int accumulator;
	private int lastPointerX;
	private Animator animation;
	private int lastPointerY;
	private boolean hasPendingAction;
	private String[] descLines;
	public static Image arrowImage;
	private static Image frameImage;
	private int closeMenu;
	private int contentRows;
	private int padding;
	private int bonusLevel;
	private int dragTouchX;
	private int scrollTicks;
	private int blinkTicks;
	private int cameraX;
	public static ItemList adList;
	private static String[] adLines;
	public boolean chatVisible;
	/**
	 * Index into chatLog (case 8) or the chosen row (case 18) that the popup actions refer to
	 * later.
	 */
	private int lastTouchedIndex;
	private GameState selectedPlayer;
	/**
	 * amountSet and confirmBuyPending each delay a text prompt by 20 calls to update, counted in
	 * confirmTicks.
	 */
	private boolean amountSet;
	private boolean confirmBuyPending;
	/**
	 * Shared by both delays; while amountSet is true, confirmBuyPending waits until amountSet's
	 * prompt has opened.
	 */
	private int confirmTicks;

	/**
	 * Steps the panel once per call; early returns skip the remaining stages for that call.
	 */
	public final void update() {
		// Every call returns here while the flag is set, so the panel is frozen for 20 calls
		// before the numeric prompt opens.
		if (amountSet) {
			confirmTicks++;
			if (confirmTicks == 20) {
				confirmTicks = 0;
				amountSet = false;
				// Resets the dialog and opens it in mode 1 with at most 9 characters; touch
				// devices also get the on-screen keyboard.
				dialog.textBox.setText("");
				dialog.prompt = new StringBuffer(String.valueOf(Strings.amountPrompt))
						.append(" ").toString();
				dialog.textBox.hint = Strings.inputHint;
				dialog.value = "";
				dialog.visible = true;
				dialog.textBox.setMode(1);
				dialog.textBox.setMaxLength(9);
				if (Renderer.touchMode) {
					dialog.textBox.showKeyboard();
				}
			}
			return;
		}
		// Same 20-call delay as above, but the prompt uses the buy text and two trailing spaces.
		if (confirmBuyPending) {
			confirmTicks++;
			if (confirmTicks == 20) {
				confirmTicks = 0;
				confirmBuyPending = false;
				dialog.textBox.setText("");
				dialog.prompt = new StringBuffer(String.valueOf(Strings.buyPrompt))
						.append("  ").toString();
				dialog.textBox.hint = Strings.inputHint;
				dialog.value = "";
				dialog.visible = true;
				dialog.textBox.setMode(1);
				dialog.textBox.setMaxLength(9);
				if (Renderer.touchMode) {
					dialog.textBox.showKeyboard();
				}
			}
			return;
		}

		if (animation != null)
			animation.update();
		// While the info popup slides, only the popup and its overlay advance and the call returns
		// early.
		if (infoPanel != null && infoPanel.sliding) {
			NameForm popup = infoPanel;

			if (NameForm.overlay != null) {
				NameForm.overlay.update();
			}

			if (popup.currentY != popup.targetY) {
				// Spring step: the force is four times the remaining distance, velocity adds it,
				// and the popup moves velocity/8 before velocity is masked to its low 4 bits. From
				// 100 toward 200 with velocity 0: force 400, move 50 to 150, velocity 0; then
				// force 200, move 25 to 175, velocity 8.
				popup.force = (popup.targetY - popup.currentY) << 2;

				final int springForce = popup.velocity;
				popup.velocity = springForce + (popup.force - 0);

				popup.currentY += popup.velocity >> 3;

				popup.velocity &= 0xf;
			}

			// Snaps the last few pixels so the loop ends instead of creeping toward the target.
			if (Math.abs(popup.targetY - popup.currentY) < 10) {
				popup.currentY = popup.targetY;
			}
			// Sliding ends only when both current and target positions lie within 10 px of the
			// popup's bottom edge (top + height); a popup resting higher keeps this branch active.
			if ((popup.currentY >= popup.top + popup.height - 10)
					&& (popup.targetY >= popup.top + popup.height - 10)) {
				popup.sliding = false;
			}
			return;
		}

		// Input is read only after the delayed prompts and the popup slide have finished.
		pollInput();

		// The selection is acted on only on the call where the countdown goes from 1 to 0, never
		// on later calls.
		if (cellWidth > 0) {
			cellWidth--;
			if (cellWidth == 0) {
				layerStates[selectedIndex] = selectedRow;
				switch (menuState) {
				// Main menu: tabs 0, 1, 3 and 4 call helpers or build popups, and tab 2 lists the
				// upgrades; the tab tests are separate ifs, not a chain.
				case 0:
					if (selectedIndex == 0) {
						enterMap();
					}
					if (selectedIndex == 1) {
						confirmSelection();
					}
					// The label lets each failed upgrade check jump straight to the tab 3 test
					// with break upgrade.
					upgrade: if (selectedIndex == 2 && selectedRow >= 0) {

						// Upgrades are refused outright while the current state's mode is 14.
						if (GameState.current().mode == 14) {
							Renderer.showMessage(Strings.upgradeBlocked);
						} else if (selectedRow != 0
								&& selectedRow != 1
								&& selectedRow != 2
								&& selectedRow != 3
								&& selectedRow != 4
								&& selectedRow != 5) {
							// the rows after the six fixed upgrades list the skills
							final int skillIndex = selectedRow - 6;
							// Skill rows: a skill at maxLevel offers only info (9003) and a plain
							// label; a learned skill offers upgrade to levels[learned.level]
							// (9002) and info; an unlearned skill offers learning levels[0]
							// (9004).
							final Skill skill = GameState.current().skillBook.skills[skillIndex];
							final SkillLevel learned = GameState.current().findLevel(skill);
							SkillLevel next = null;
							final ItemList sl = new ItemList("");
							if (learned != null) {
								if (learned.level == skill.maxLevel) {
									sl.addElement(new Label(Strings.skillInfo,
											ItemListPanel.this, 9003, learned.key));
									sl.addElement(new Label(Strings.info, 2));
								} else {
									next = skill.levels[learned.level];
									sl.addElement(new Label(Strings.upgradeSkill,
											ItemListPanel.this, 9002, next));
									sl.addElement(new Label(Strings.skillInfo,
											ItemListPanel.this, 9003, learned.key));
								}
							} else {
								next = skill.levels[0];
								sl.addElement(new Label(Strings.learnSkill,
										ItemListPanel.this, 9004, next));
							}
							Renderer.popupMenu.show(sl, menuX,
									(selectedRow + 1) * rowHeight
											- scrollOffset + menuY);
							showSkillDetails(skill, learned, next);
						} else {
							// Rows 0 to 5 are fixed upgrades; rows 0 to 2 offer 1, 10 or 100
							// purchases depending on how much gold is available.
							long goldAvailable = GameState.current().gold;

							final int powerUpCapA = GameState.current().powerUpLevel;
							final int attncCap = GameState.current().attentionLevel;
							final int talentCap = GameState.current().talentLevel;
							final int invIncreaseCap = GameState.current().inventoryLevel;

							GameState.current();
							// Single power-up price. The 10-pack, 10 * (2 * gold + 180) / 2 = 10 *
							// gold + 900, is the sum gold + (gold + 20) + ... + (gold + 180); the
							// 100-pack is 100 * gold + 99000 likewise. At level 0: 1000, 10900 and
							// 199000.
							final int gold = powerUpCapA + 1000;

							// Below the single price shows an error; below the 10-pack price a
							// plain confirm (9000 buy, 4007 cancel); below the 100-pack a
							// two-option popup (9000, 9006); otherwise three options (9000, 9006,
							// 9007).
							if (selectedRow == 0) {
								if (goldAvailable < GameState.current().powerUpLevel + 1000) {
									Renderer.showError(new StringBuffer(
											String.valueOf(Strings.notEnoughMoney))
											.append(GameState.current().gold)
											.append(Strings.moneyNeeded)
											.append(GameState.current().powerUpLevel + 1000)
											.toString());
									break upgrade;
								}
								if (goldAvailable > powerUpCapA
										&& goldAvailable < 10 * (2 * gold + 180) / 2) {
									Renderer.showConfirm(
											new StringBuffer(String.valueOf(Strings.costPrefix))
													.append(gold)
													.append(Strings.costMiddle)
													.append(GameState.current().powerUpGain)
													.append(Strings.powerUpSuffix)
													.toString(),
											new Label(Strings.buy,
													ItemListPanel.this, 9000, null),
											new Label(Strings.cancel,
													ItemListPanel.this, 4007, null));
									break upgrade;
								}
								if (goldAvailable >= 10 * (2 * gold + 180) / 2
										&& goldAvailable < 100 * (2 * gold + 1980) / 2) {
									final ItemList sl = new ItemList("");
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(GameState.current().powerUpGain)
													.append(Strings.powerUpUnit)
													.append("\n-").append(gold)
													.toString(),
											ItemListPanel.this, 9000, null));
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(10 * GameState.current().powerUpGain)
													.append(Strings.powerUpUnit)
													.append("\n-")
													.append(10 * (2 * gold + 180) / 2)
													.toString(),
											ItemListPanel.this, 9006, null));
									Renderer.popupMenu.show(sl, menuX,
											(selectedRow + 1) * rowHeight
													- scrollOffset + menuY);
									showStatus(selectedRow);
								}
								if (goldAvailable >= 100 * (2 * gold + 1980) / 2) {
									final ItemList sl = new ItemList("");
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(GameState.current().powerUpGain)
													.append(Strings.powerUpUnit)
													.append("\n-").append(gold)
													.toString(),
											ItemListPanel.this, 9000, null));
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(10 * GameState.current().powerUpGain)
													.append(Strings.powerUpUnit)
													.append("\n-")
													.append(10 * (2 * gold + 180) / 2)
													.toString(),
											ItemListPanel.this, 9006, null));
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(100 * GameState.current().powerUpGain)
													.append(Strings.powerUpUnit)
													.append("\n-")
													.append(100 * (2 * gold + 1980) / 2)
													.toString(),
											ItemListPanel.this, 9007, null));
									Renderer.popupMenu.show(sl, menuX,
											(selectedRow + 1) * rowHeight
													- scrollOffset + menuY);
									showStatus(selectedRow);
								}
							}
							// Attention uses the same three tiers and formulas, with
							// attentionLevel + 1000 as the single price.
							if (selectedRow == 1) {
								if (GameState.current().gold < GameState.current().attentionLevel + 1000) {
									Renderer.showError(new StringBuffer(
											String.valueOf(Strings.notEnoughMoney))
											.append(GameState.current().gold)
											.append(Strings.moneyNeeded)
											.append(GameState.current().attentionLevel + 1000)
											.toString());
									break upgrade;
								}
								if (goldAvailable > attncCap
										&& goldAvailable < 10 * (2 * (attncCap + 1000) + 180) / 2) {
									Renderer.showConfirm(
											new StringBuffer(String.valueOf(Strings.costPrefix))
													.append(attncCap + 1000)
													.append(Strings.costMiddle)
													.append(GameState.current().attentionGain)
													.append(Strings.attentionSuffix)
													.toString(),
											new Label(Strings.buy,
													ItemListPanel.this, 9000, null),
											new Label(Strings.cancel,
													ItemListPanel.this, 4007, null));
									break upgrade;
								}
								if (goldAvailable >= 10 * (2 * (attncCap + 1000) + 180) / 2
										&& goldAvailable < 100 * (2 * (attncCap + 1000) + 1980) / 2) {
									final ItemList sl = new ItemList("");
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(GameState.current().attentionGain)
													.append(Strings.attentionUnit)
													.append("\n-").append(attncCap + 1000)
													.toString(),
											ItemListPanel.this, 9000, null));
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(10 * GameState.current().attentionGain)
													.append(Strings.attentionUnit)
													.append("\n-")
													.append(10 * (2 * (attncCap + 1000) + 180) / 2)
													.toString(),
											ItemListPanel.this, 9006, null));
									Renderer.popupMenu.show(sl, menuX,
											(selectedRow + 1) * rowHeight
													- scrollOffset + menuY);
									showStatus(selectedRow);
								}
								if (goldAvailable >= 100 * (2 * (attncCap + 1000) + 1980) / 2) {
									final ItemList sl = new ItemList("");
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(GameState.current().attentionGain)
													.append(Strings.attentionUnit)
													.append("\n-").append(attncCap + 1000)
													.toString(),
											ItemListPanel.this, 9000, null));
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(10 * GameState.current().attentionGain)
													.append(Strings.attentionUnit)
													.append("\n-")
													.append(10 * (2 * (attncCap + 1000) + 180) / 2)
													.toString(),
											ItemListPanel.this, 9006, null));
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(100 * GameState.current().attentionGain)
													.append(Strings.attentionUnit)
													.append("\n-")
													.append(100 * (2 * (attncCap + 1000) + 1980) / 2)
													.toString(),
											ItemListPanel.this, 9007, null));
									Renderer.popupMenu.show(sl, menuX,
											(selectedRow + 1) * rowHeight
													- scrollOffset + menuY);
									showStatus(selectedRow);
								}
							}
							// Talent prices scale with costFactor: single talentLevel *
							// costFactor, 10-pack (10 * talentLevel + 45) * costFactor, 100-pack
							// (100 * talentLevel + 4950) * costFactor. At level 3 with factor 100:
							// 300, 7500 and 525000.
							if (selectedRow == 2) {
								if (GameState.current().gold < GameState.current().talentLevel
										* GameState.current().costFactor) {
									Renderer.showError(new StringBuffer(
											String.valueOf(Strings.notEnoughMoney))
											.append(GameState.current().gold)
											.append(Strings.moneyNeeded)
											.append(talentCap * GameState.current().costFactor)
											.toString());
									break upgrade;
								}
								if (goldAvailable > talentCap
										&& goldAvailable < 10 * ((talentCap << 1) + 9) / 2
												* GameState.current().costFactor) {
									Renderer.showConfirm(
											new StringBuffer(String.valueOf(Strings.costPrefix))
													.append(talentCap * GameState.current().costFactor)
													.append(Strings.costMiddle)
													.append(GameState.current().talentGain)
													.append(Strings.talentSuffix)
													.toString(),
											new Label(Strings.buy,
													ItemListPanel.this, 9000, null),
											new Label(Strings.cancel,
													ItemListPanel.this, 4007, null));
									break upgrade;
								}
								if (goldAvailable >= 10 * ((talentCap << 1) + 9) / 2
										* GameState.current().costFactor
										&& goldAvailable < 100 * ((talentCap << 1) + 99) / 2
												* GameState.current().costFactor) {
									final ItemList sl = new ItemList("");
									// Talent labels put the gain and the unit on separate lines,
									// unlike the other upgrades.
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(GameState.current().talentGain)
													.append("\n")
													.append(Strings.talentUnit)
													.append("\n-")
													.append(talentCap * GameState.current().costFactor)
													.toString(),
											ItemListPanel.this, 9000, null));
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(10 * GameState.current().talentGain)
													.append("\n")
													.append(Strings.talentUnit)
													.append("\n-")
													.append(10 * ((talentCap << 1) + 9) / 2
															* GameState.current().costFactor)
													.toString(),
											ItemListPanel.this, 9006, null));
									Renderer.popupMenu.show(sl, menuX,
											(selectedRow + 1) * rowHeight
													- scrollOffset + menuY);
									showStatus(selectedRow);
								}
								if (goldAvailable >= 100 * ((talentCap << 1) + 99) / 2
										* GameState.current().costFactor) {
									final ItemList sl = new ItemList("");
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(GameState.current().talentGain)
													.append("\n")
													.append(Strings.talentUnit)
													.append("\n-")
													.append(talentCap * GameState.current().costFactor)
													.toString(),
											ItemListPanel.this, 9000, null));
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(10 * GameState.current().talentGain)
													.append("\n")
													.append(Strings.talentUnit)
													.append("\n-")
													.append(10 * ((talentCap << 1) + 9) / 2
															* GameState.current().costFactor)
													.toString(),
											ItemListPanel.this, 9006, null));
									sl.addElement(new Label(
											new StringBuffer(String.valueOf(Strings.buy))
													.append("\n")
													.append(100 * GameState.current().talentGain)
													.append("\n")
													.append(Strings.talentUnit)
													.append("\n-")
													.append(100 * ((talentCap << 1) + 99) / 2
															* GameState.current().costFactor)
													.toString(),
											ItemListPanel.this, 9007, null));
									Renderer.popupMenu.show(sl, menuX,
											(selectedRow + 1) * rowHeight
													- scrollOffset + menuY);
									showStatus(selectedRow);
								}
							}

							// Inventory upgrades are bought one at a time; the price is
							// (inventoryLevel + 5) * 100000, so level 2 costs 700000.
							if (selectedRow == 3) {
								if (GameState.current().gold < (GameState.current().inventoryLevel + 5) * 100000) {
									Renderer.showError(new StringBuffer(String
											.valueOf(Strings.notEnoughMoney))
											.append(Formatter2.format(GameState.current().gold))
											.append(Strings.moneyNeeded)
											.append(Formatter2.format((long) ((GameState.current().inventoryLevel
													+ 5) * 100000)))
											.toString());
								} else {
									// Equals the price in the check above: 2 * (level + 5) / 2 *
									// 100000.
									final int cost = 1 * (2 * (invIncreaseCap + 5)) / 2 * 100000;
									Renderer.showConfirm(
											new StringBuffer(String.valueOf(Strings.costPrefix))
													.append(Formatter2.format((long) cost))
													.append(Strings.costMiddle)
													.append(GameState.current().inventoryGain)
													.append(Strings.inventorySuffix)
													.toString(),
											new Label(Strings.buy,
													ItemListPanel.this, 9000, null),
											new Label(Strings.cancel,
													ItemListPanel.this, 4007, null));
								}
							} else if (selectedRow == 4) {
								// Storage price table with 8 entries, read by storageLevel.
								final long[] details = { 50000000L,
										250000000L, 1250000000L, 5000000000L,
										15000000000L, 45000000000L,
										90000000000L, 180000000000L };
								int index = GameState.current().storageLevel;
								// Levels past the table reuse its last entry, so level 7 and every
								// higher level pay the same.
								if (index > details.length - 1) {
									index = details.length - 1;
								}
								final long costDouble = details[index];

								if (GameState.current().gold < costDouble) {
									Renderer.showError(new StringBuffer(String
											.valueOf(Strings.notEnoughMoney))
											.append(Formatter2.format(GameState.current().gold))
											.append(Strings.moneyNeeded)
											.append(Formatter2.format(costDouble))
											.toString());
								} else {
									Renderer.showConfirm(
											new StringBuffer(String.valueOf(Strings.costPrefix))
													.append(Formatter.formatAmount(costDouble))
													.append(Strings.costMiddle)
													.append(GameState.current().storageGain)
													.append(Strings.storageSuffix)
													.toString(),
											new Label(Strings.buy,
													ItemListPanel.this, 9000, null),
											new Label(Strings.cancel,
													ItemListPanel.this, 4007, null));
								}

							} else if (selectedRow == 5) {
								// Row 5 sends the purchase request directly, with no local gold
								// check.
								MessageSender.get().buySpecialUpgrade();
							}
						}
					}
					if (selectedIndex == 3) {
						// With four tab entries this tab just opens the sub-panel; otherwise it
						// handles the guild and group rows.
						if (tabItems.length == 4) {
							showSubPanel();
						} else {
							labels = null;
							selectedPlayer = null;
							// A negative row only clears dialogState, so a later tap starts
							// without a sub-choice.
							if (selectedRow < 0) {
								dialogState = -1;
							} else {
								// Without a guild, row 0 holds two buttons picked by dialogState:
								// 0 asks for a new guild name, 1 opens the search prompt and sends
								// guild command 1.
								if (GameState.current().guild == null) {
									if (selectedRow == 0) {
										if (dialogState == 0) {
											dialog.prompt = Strings.guildNamePrompt;
											dialog.textBox.hint = Strings.guildNameHint;
											dialog.value = "";
											dialog.visible = true;
											dialog.textBox.setMode(0);
											if (Renderer.touchMode) {
												dialog.textBox.showKeyboard();
											}
										} else if (dialogState == 1) {
											Prompt.reset();
											dialog.prompt = Strings.guildSearchPrompt;
											dialog.textBox.hint = Strings.guildNamePrompt;
											dialog.value = "";
											dialog.visible = true;
											dialog.textBox.setMode(0);
											if (Renderer.touchMode) {
												dialog.textBox.showKeyboard();
											}
											MessageSender.get().sendGuildCommand((byte) 1, (byte) -1,
													null);
										}
									} else if (selectedRow != -1) {
										// Row 1 either sends an invite or asks to confirm
										// overrideItem (4000 yes, 4005 no); later rows open item
										// or entry popups depending on the view flags.
										if (selectedRow == 1) {
											if (canOpen) {
												MessageSender.get().sendInvite("");
											} else if (canConfirm && overrideItem != null) {
												Renderer.showConfirm(new StringBuffer(String
														.valueOf(Strings.confirmPrefix)).append(
														overrideItem.name).toString(),
														new Label(Strings.yes,
																ItemListPanel.this, 4000,
																overrideItem), new Label(
																Strings.no,
																ItemListPanel.this, 4005,
																overrideItem));
											}
										} else if (canOpen) {
											// The popup offers select (4000) and remove (4001) on
											// the chosen item and shows its effect details.
											overrideItem = getSelectedItem();
											if (overrideItem != null) {
												final ItemList sl = new ItemList("");
												sl.addElement(new Label(Strings.select,
														ItemListPanel.this, 4000,
														overrideItem));
												sl.addElement(new Label(Strings.remove,
														ItemListPanel.this, 4001,
														overrideItem));
												Renderer.popupMenu.show(sl, menuX,
														(selectedRow + 1) * rowHeight
																- scrollOffset + menuY);
												showEffectDetails(getSelectedItem());
											}
										} else if (canConfirm) {
											parentScreen = getSelectedEntry();
											if (parentScreen != null) {
												final ItemList sl = new ItemList("");
												sl.addElement(new Label(Strings.info,
														ItemListPanel.this, 8000,
														overrideItem));
												Renderer.popupMenu.show(sl, menuX,
														(selectedRow + 1) * rowHeight
																- scrollOffset + menuY);
												showItemDetails(parentScreen);
											}
										}
									}
								} else if (selectedRow == 0) {
									// With a guild, row 0 holds header buttons whose meaning
									// depends on the view and on dialogState.
									if (groupedMode) {
										if (dialogState == 0) {
											// With one item or fewer, the group prompt is skipped
											// and the view switches straight to the member list.
											if (allItems.size() > 1) {
												dialog.prompt = Strings.groupPrompt;
												dialog.textBox.hint = Strings.reply;
												dialog.value = "";
												dialog.visible = true;
												dialog.textBox.setMode(0);
												if (Renderer.touchMode) {
													dialog.textBox.showKeyboard();
												}
											} else {
												pendingItems = null;
												canOpen = false;
												canConfirm = true;
												groupedMode = false;
												// List views have two extra rows above the entries,
												// so rowCount is the entry count plus 2.
												rowCount = allItems.size() + 2;
												refreshItems();
											}
										}
										// dialogState 2 also switches back to the member list, and
										// additionally resets the selection index.
										if (dialogState == 1) {
											MessageSender.get().sendGroupCommand(1, null, -1);
										}
										if (dialogState == 2) {
											pendingItems = null;
											canOpen = false;
											canConfirm = true;
											groupedMode = false;
											rowCount = allItems.size() + 2;
											refreshItems();
											resetSelectionIndex();
										}
									} else if (canConfirm) {
										// dialogState 0 switches from the member list to the
										// grouped view, sized by Buff.instances plus two header
										// rows.
										if (dialogState == 0) {
											canOpen = false;
											canConfirm = false;
											groupedMode = true;
											rowCount = Buff.instances.size() + 2;
											refreshItems();
										}
										// Buttons 1 and 2 swap roles with the member count: with
										// more than one member, 1 leaves the group and 2 leaves
										// the sub-menu; with one member, 1 leaves the sub-menu and
										// 2 sends guild command 3.
										if (dialogState == 1) {
											if (allItems.size() > 1) {
												MessageSender.get().leaveGroup();
											} else {
												leaveSubMenu();
											}
										}
										if (dialogState == 2) {
											if (allItems.size() > 1) {
												leaveSubMenu();
											} else {
												MessageSender.get().sendGuildCommand((byte) 3, (byte) -1,
														null);
											}
										}
										if (dialogState == 3) {
											MessageSender.get().sendGuildCommand((byte) 3, (byte) -1,
													null);
										}
									}
								} else if (selectedRow == 1) {
									if (canOpen) {
										MessageSender.get().sendInvite("");
									}
								} else if (canOpen) {
									overrideItem = getSelectedItem();
									if (overrideItem != null) {
										final ItemList sl = new ItemList("");
										sl.addElement(new Label(Strings.remove,
												ItemListPanel.this, 4001, overrideItem));
										Renderer.popupMenu.show(sl, menuX,
												(selectedRow + 1) * rowHeight
														- scrollOffset + menuY);
										showEffectDetails(getSelectedItem());
									}
								} else if (canConfirm) {
									parentScreen = getSelectedEntry();
									if (parentScreen != null) {
										final ItemList sl = new ItemList("");
										// While pendingItems is set, the member popup offers only
										// info, with no payload.
										if (pendingItems != null) {
											sl.addElement(new Label(Strings.info,
													ItemListPanel.this, 8000, null));
										} else if (allItems != null) {
											new StringBuffer("my role= ").append(GameState.current().guildRole);
											// Viewers see info on their own entry, and viewers
											// with guildRole 2 see it on every entry.
											if (GameState.current().id == parentScreen.memberId
													|| GameState.current().guildRole == 2) {
												sl.addElement(new Label(Strings.info,
														ItemListPanel.this, 8000,
														parentScreen));
											}
											// Role-based actions: a viewer with guildRole below 2
											// acting on someone else gets info for target roles 0
											// and 1, promote (5002) for role 2, and, if guildRole
											// is 0, expel (5001) plus demote (5003) for role 1. A
											// role 0 viewer on a role 2 member gets promote, expel
											// and transfer.
											if (GameState.current().guildRole < 2
													&& GameState.current().id != parentScreen.memberId) {
												if (parentScreen.role == 0
														|| parentScreen.role == 1) {
													sl.addElement(new Label(Strings.info,
															ItemListPanel.this, 8000,
															parentScreen));
												}
												if (parentScreen.role == 2) {
													sl.addElement(new Label(
															Strings.promote,
															ItemListPanel.this, 5002,
															parentScreen));
												}
												if (GameState.current().guildRole == 0) {
													sl.addElement(new Label(
															Strings.expel,
															ItemListPanel.this, 5001,
															parentScreen));
													if (parentScreen.role == 1) {
														sl.addElement(new Label(
																Strings.demote,
																ItemListPanel.this,
																5003, parentScreen));
													}
												}
											}
											// Transfer (5004) appears whenever the viewer's role
											// number is lower than the target's.
											if (GameState.current().guildRole < parentScreen.role) {
												sl.addElement(new Label(Strings.transfer,
														ItemListPanel.this, 5004,
														parentScreen));
											}
										}
										Renderer.popupMenu.show(sl, menuX,
												(selectedRow + 1) * rowHeight
														- scrollOffset + menuY);
										showItemDetails(parentScreen);
									}
								} else if (groupedMode) {
									// In the grouped view the entry kind decides the action: 0
									// shows info and block details, 1 sends a join request, 2
									// answers a request.
									currentItem = getSelectedGroup();
									if (currentItem != null) {
										if (currentItem.kind == 0) {
											final ItemList sl = new ItemList("");
											sl.addElement(new Label(Strings.info,
													ItemListPanel.this, 8000, currentItem));
											Renderer.popupMenu.show(sl, menuX,
													(selectedRow + 1) * rowHeight
															- scrollOffset + menuY);
											showBlockDetails(currentItem);
										} else if (currentItem.kind == 1) {
											// A join is not sent for one's own entry or when no
											// sub-choice was hit.
											if (currentItem.ownerId != GameState.current().id
													&& dialogState != -1) {
												MessageSender.get().joinGroup(currentItem.requestKey);
											}
										} else if (currentItem.kind == 2 && currentItem.payload != null) {
											// dialogState 0 accepts the request (1) and 1 rejects
											// it (0).
											if (dialogState == 0) {
												MessageSender.get().answerRequest(currentItem.requestKey,
														(byte) 1);
											} else if (dialogState == 1) {
												MessageSender.get().answerRequest(currentItem.requestKey,
														(byte) 0);
											}
										}
									}
								}
								// On touch devices no row or sub-choice stays selected once the
								// action has run.
								if (Renderer.touchMode) {
									dialogState = -1;
									selectedRow = -1;
								}
							}
						}
					}
					if (selectedIndex == 4) {
						showSubPanel();
					}
					break;

				// Inventory views: states 1 and 17 list the chosen slot's options in a popup and
				// preview its stat bonuses.
				case 1:
				case 17:
					selectedItem = null;
					if (selectedRow >= 0) {
						final ItemList sl = new ItemList("");
						// When no panel is active, the last tab skips this shop branch; state 17
						// always skips it.
						if (selectedIndex < rows.length
								- (Renderer.activePanel != null ? 0 : 1)
								&& menuState != 17) {

							selectedItem = GameState.current().inventory[selectedIndex][selectedRow];

							if (selectedItem != null) {
								// Options depend on the slot: for sale with a price shows sell
								// (3005); viewMode 4 shows equip, drop and sell (30001 to 30003);
								// items priced 0 in both currencies show a bid (3004) or a free
								// equip (3000).
								if (selectedItem.forSale) {
									if (selectedItem.salePrice > 0) {
										sl.addElement(new Label(
												new StringBuffer(String
														.valueOf(Strings.sellPrice))
														.append("\n")
														.append(Formatter.formatPrice((long) selectedItem.salePrice))
														.toString(),
												ItemListPanel.this, 3005,
												selectedItem));
									}
								} else if (viewMode == 4) {
									sl.addElement(new Label(Strings.equip,
											ItemListPanel.this, 30001, selectedItem));
									sl.addElement(new Label(Strings.drop,
											ItemListPanel.this, 30002, selectedItem));
									sl.addElement(new Label(Strings.sell,
											ItemListPanel.this, 30003, selectedItem));
								} else if (selectedItem.price == 0
										&& selectedItem.premiumPrice == 0) {
									if (selectedItem.bidAmount != 0L) {
										sl.addElement(new Label(new StringBuffer(
												String.valueOf(Strings.bidPrice))
												.append("\n")
												.append(Formatter.formatAmount(selectedItem.bidAmount))
												.append(" \n").append(Strings.bidSuffix)
												.toString(), ItemListPanel.this,
												3004, selectedItem));
									} else {
										sl.addElement(new Label(new StringBuffer(
												String.valueOf(Strings.equip))
												.append("\n").append(Strings.free)
												.toString(), ItemListPanel.this,
												3000, selectedItem));
									}
								} else if (viewMode != 2) {
									// Outside viewMode 2 only positive gold (3000) and gem (3001)
									// prices are listed.
									if (selectedItem.price > 0) {
										sl.addElement(new Label(new StringBuffer(
												String.valueOf(Strings.sellPrice))
												.append("\n")
												.append(Formatter.formatPrice((long) selectedItem.price))
												.append("\n").append(Strings.goldUnit)
												.toString(), ItemListPanel.this,
												3000, selectedItem));
									}
									if (selectedItem.premiumPrice > 0) {
										sl.addElement(new Label(new StringBuffer(
												String.valueOf(Strings.sellPrice))
												.append("\n")
												.append(Formatter.formatPrice((long) selectedItem.premiumPrice))
												.append("\n").append(Strings.gemUnit)
												.toString(), ItemListPanel.this,
												3001, selectedItem));
									}
								} else {
									// In viewMode 2 every price except -1 is listed, including 0,
									// under codes 10016 and 10017.
									if (selectedItem.price != -1) {
										sl.addElement(new Label(new StringBuffer(
												String.valueOf(Strings.sellPrice))
												.append("\n")
												.append(Formatter.formatPrice((long) selectedItem.price))
												.append("\n").append(Strings.goldUnit)
												.toString(), ItemListPanel.this,
												10016, selectedItem));
									}
									if (selectedItem.premiumPrice != -1) {
										sl.addElement(new Label(new StringBuffer(
												String.valueOf(Strings.sellPrice))
												.append("\n")
												.append(Formatter.formatPrice((long) selectedItem.premiumPrice))
												.append("\n").append(Strings.gemUnit)
												.toString(), ItemListPanel.this,
												10017, selectedItem));
									}
								}
							}
						} else if (viewMode == 0) {
							// Rows first cover the equipped slots, then the trade slots: with 5
							// equipped slots, row 7 reads tradeSlots[2].
							final Card2[] currentEquippedItems = GameState.current().equipped;
							if (!(selectedRow < currentEquippedItems.length)) {
								final byte posTrade = (byte) (selectedRow - currentEquippedItems.length);
								final Card2 cardCheckedToTrade = GameState.current().tradeSlots[posTrade];
								if (cardCheckedToTrade != null) {
									selectedItem = cardCheckedToTrade;
								}
							} else {
								final Card2 cardCheckedToTrade = GameState.current().equipped[selectedRow];
								if (cardCheckedToTrade != null) {
									selectedItem = cardCheckedToTrade;
								}
							}
							if (selectedItem != null) {
								sl.addElement(new Label(Strings.trade,
										ItemListPanel.this, 3002, selectedItem));
							}
						} else {
							if (menuState == 17) {
								// State 17 always reads inventory tab 4, whatever tab is selected.
								selectedItem = GameState.current().inventory[4][selectedRow];
								if (selectedItem != null) {
									new StringBuffer("curr item id= ")
											.append(GameState.current().inventory[4][selectedRow].itemId);
								}
							} else {
								selectedItem = GameState.current().inventory[selectedIndex][selectedRow];
							}

							// Kind 0 toggles activation by flag 87 (10012 or 10013), kind 1 offers
							// open and discard (10014, 10018), kind 2 offers read (10015).
							if (selectedItem != null && selectedItem.kind == 0) {
								if (!selectedItem.hasFlag(87)) {
									sl.addElement(new Label(Strings.activate,
											ItemListPanel.this, 10012,
											selectedItem));
								} else {
									sl.addElement(new Label(Strings.deactivate,
											ItemListPanel.this, 10013,
											selectedItem));
								}
							} else if (selectedItem != null && selectedItem.kind == 1) {
								sl.addElement(new Label(Strings.open,
										ItemListPanel.this, 10014,
										selectedItem));
								sl.addElement(new Label(Strings.discard,
										ItemListPanel.this, 10018,
										selectedItem));
							} else if (selectedItem != null && selectedItem.kind == 2) {
								sl.addElement(new Label(Strings.read,
										ItemListPanel.this, 10015,
										selectedItem));
							}
						}
						// The popup opens for any non-empty slot, even when no option was added;
						// break skips the detailView reset below.
						if (selectedItem != null) {
							GameState.current().setPreview(selectedItem.hpBonus,
									selectedItem.mpBonus, selectedItem.attackBonus,
									selectedItem.defenseBonus);

							Renderer.popupMenu.show(sl, menuX, (selectedRow + 1)
									* rowHeight - scrollOffset + menuY);
							buildItemText(selectedItem);
							break;
						}
						// A row on an empty slot clears the detail text.
						detailView = null;
					}
					break;

				case 2:
					reloadList();
					break;
				case 3:
					closeList();
					break;

				// Leaving to the main menu drops the second cursor image, clears sprites, runs the
				// garbage collector and resets the drag start positions.
				case 4:
					cursorImage2 = null;
					StatsInfo.selectedIndex = -1;
					System.gc();
					SpriteRenderer.clear();
					openMainMenu();
					startDragX = 0;
					pinchStartX = 0;
					break;

				case 7:
					// When this is the active panel and the main panel is in state 2, the list
					// reloads and the call returns, skipping the dialog, buff and tick updates.
					if (equals(Renderer.activePanel) && Renderer.mainPanel.menuState == 2) {
						reloadList();
						return;
					}
					confirmSelection();
					break;
				case 8:
					// Row 0 toggles chat display and saves it as 1 or 0 under "viewchat"; message
					// rows start at row 1.
					if (selectedRow == 0) {
						chatVisible = !chatVisible;
						Settings.save("viewchat", chatVisible ? 1 : 0);
						if (Renderer.touchMode) {
							selectedRow = -1;
						}
						break;
					}

					if (selectedRow >= 0 && chatLog.size() != 0) {
						final ItemList sl = new ItemList("");

						// Row 3 maps to chatLog entry 2 because row 0 is the toggle.
						lastTouchedIndex = selectedRow - 1;

						sl.addElement(new Label(Strings.reply, ItemListPanel.this,
								8001, (ChatMessage) chatLog.elementAt(lastTouchedIndex)));

						sl.addElement(new Label(Strings.ignore, ItemListPanel.this,
								8003, (ChatMessage) chatLog.elementAt(lastTouchedIndex)));

						Renderer.popupMenu.show(sl, menuX, (selectedRow + 1)
								* rowHeight - scrollOffset + menuY);

						final ChatMessage fm = (ChatMessage) chatLog
								.elementAt(selectedRow - 1);

						// The detail text holds the sender's name, a separator and field 2 of the
						// message text split on "|".
						String s = "|0|1|" + fm.sender.name;

						s += "\n";

						s += "\n--";

						s += "\n|5|" + Formatter.split(fm.text, "|", 0)[2];

						detailView = new TextBuffer();
						layoutMessage(detailView, s);
						selectedPlayer = fm.sender;
						selectedItem = null;
					}
					break;
				case 9:
					// Only tasks that are available and not yet done can be accepted.
					if (selectedRow >= 0
							&& GameState.current().tasks[selectedRow].available
							&& !GameState.current().tasks[selectedRow].done) {
						if (!Renderer.touchMode) {
							MessageSender.get().acceptTask(selectedRow);
						} else {
							// On touch devices only a tap in the rightmost 40 px of the panel
							// accepts the task.
							if (Renderer.pointerX > panelX + panelWidth - 40) {
								MessageSender.get().acceptTask(selectedRow);
							}
						}
					}
					break;

				case 10:
					if (selectedRow != -1) {
						hasPendingAction = true;
						changeState();
					}
					break;

				case 11:
					openDetail();
					break;

				case 12:
					scrollToTop();
					break;

				case 13:
					scrollToBottom();
					break;

				case 14:
					closeList();
					break;

				case 15:
					pageUp();
					break;

				case 16:
					pageDown();
					break;

				// Remembers the row so the accept (10030) and reject (10031) actions can find it.
				case 18:
					if (selectedRow >= 0) {
						final ItemList menuItems = new ItemList("");
						lastTouchedIndex = selectedRow;
						menuItems.addElement(new Label(Strings.accept,
								ItemListPanel.this, 10030, null));
						menuItems.addElement(new Label(Strings.reject,
								ItemListPanel.this, 10031, null));
						Renderer.popupMenu.show(menuItems, menuX, (selectedRow + 1)
								* rowHeight - scrollOffset + menuY);
					}
					break;

				case 19:
					activateOption();
					break;

				case 20:
					activateMenuItem();
					break;

				// Inspecting another player: tab 0 lists equipped slots, tab 1 holds commands, tab
				// 2 confirms.
				case 21:
					if (selectedIndex == 0) {
						// Rows past the last equipped slot are ignored.
						if (selectedRow == -1
								|| selectedRow > GameState.inspected().equipped.length - 1) {
							break;
						}
						final ItemList sl = new ItemList("");

						selectedItem = GameState.inspected().equipped[selectedRow];
						if (selectedItem != null) {
							sl.addElement(new Label(Strings.inspect,
									ItemListPanel.this, 2006, selectedItem));
							Renderer.popupMenu.show(sl, menuX, (selectedRow + 1)
									* rowHeight - scrollOffset + menuY);
							buildItemText(selectedItem);
						} else {
							detailView = null;
						}
					}
					if (selectedIndex == 1) {
						if (selectedRow != -1) {
							// Row 5 asks to confirm exiting; rows 0 to 3 are also stored as the
							// inspected player's sortMode.
							if (selectedRow == 5) {
								Renderer.showConfirm(Strings.exitConfirm, new Label(Strings.yes, 888351),
										new Label(Strings.no, 2001));
							} else {
								MessageSender.get().selectTab((byte) selectedRow);

								if (selectedRow < 4) {
									GameState.inspected().sortMode = (byte) selectedRow;
								}
							}
						}
					}
					if (selectedIndex == 2) {
						confirmSelection();
					}
					break;

				// Opens a notice: marks it read, saves 1 under its key, wraps its text to the
				// panel width minus 40, and shows it with 16 px rows in state 24.
				case 23:
					if (selectedRow != -1) {
						cameraX = selectedRow;

						((ListEntry) adList.elementAt(cameraX)).read = true;

						Settings.save(
								String.valueOf(((ListEntry) adList.elementAt(cameraX)).key),
								1);

						final String text = ((ListEntry) adList.elementAt(cameraX)).text;

						adLines = Font.regular.wrap(text, panelWidth - 40);
						rowCount = adLines.length;
						rowHeight = 16;
						selectedRow = Renderer.touchMode ? -1 : 0;
						// With 20 wrapped lines and a 200 px view, maxScroll is 20 * 16 - 200 =
						// 120; with 10 lines it would be -40 and is clamped to 0.
						maxScroll = rowCount * rowHeight - viewHeight;
						if (maxScroll < 0) {
							maxScroll = 0;
						}
						// scrollOffset and scrollInertia are forced into 0..maxScroll so the
						// shorter text is never scrolled past its end.
						if (scrollOffset < 0) {
							scrollInertia = 0;
							scrollOffset = 0;
						}
						if (scrollOffset > maxScroll) {
							scrollInertia = maxScroll;
							scrollOffset = scrollInertia;
						}
						menuState = 24;
						initLayout(0);
					}
					break;

				case 26:
					if (selectedRow != -1) {
						Renderer.mainPanel.changeState();
					}
					break;

				default:
					break;
				}
			}
		}

		// The dialog, every Buff instance and tick() advance once per call, after any selection
		// has been handled.
		if (dialog != null) {
			dialog.update();
		}

		for (int i = 0; i < Buff.instances.size(); i++) {
			((Buff) Buff.instances.elementAt(i)).update();
		}
		tick();
	}

}
