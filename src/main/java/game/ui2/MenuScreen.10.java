/*
 * Turns a selected list row into a popup of action options, a server request or a text input
 * dialog, and fills the info panel with text about that row. Each selection handler reads
 * selectedIndex and categoryIndex and looks the row up in one of the item lists or in the
 * GameState equipment, bag or stored arrays. It then builds an ItemList of Cursor options, each
 * with a numeric action code and this screen as listener. Popups open at areaX, just below the
 * selected row's bottom edge, found from rowHeight, scrollOffset and listY. The info panel state
 * (infoBox, selectedItem, selectedPlayer, linkIds) is shared, and several handlers clear the parts
 * they don't fill. Text typed into inputDialog reaches listState through commitInput.
 */
package game.ui2;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import game.ui2.main.Game;

/**
 * Menu screen handling list selection, item and entry actions, and input dialogs.
 */
public final class MenuScreen implements ValueListener, Updatable {
	public boolean enabled;

	// Horizontal position at which popup menus are opened.
	public int areaX;

	public int panelWidth;

	public int areaWidth;

	// Height of each list row in pixels.
	private int rowHeight;

	/**
	 * Set together with scrollOffset whenever openItemList clamps the offset into 0..maxScroll.
	 */
	public int scrollTarget;

	// Current vertical scroll offset in pixels.
	public int scrollOffset;

	// Largest allowed scroll offset.
	private int maxScroll;

	private int[] panelOffsets;

	private int scrollAnchor;

	public int dragVelocity;

	private int dragStart;

	public static Image iconImage;

	private static Image backgroundImage;

	public ListState listState;

	// Items chosen for combining.
	public ItemList combineMenu = new ItemList("vItemCombine");

	public int mode;

	/**
	 * Toggled by the second-to-last group row. While it is true, item rows and the input row
	 * ignore selection, and the leave confirmation can be offered.
	 */
	private boolean busy;

	/**
	 * Required, together with busy and no pending confirmation, before the last group row offers
	 * the leave confirmation.
	 */
	public boolean leaveAllowed;

	/**
	 * While set, the toggle row only clears this flag instead of flipping busy, and the leave row
	 * does nothing.
	 */
	private boolean confirmPending;

	/**
	 * Written as a UTF string into the request that showItemInfo sends in online mode.
	 */
	public String targetName;

	// Text input dialog.
	public Animation inputDialog;

	public static String sharedText;

	public static short messageCount;

	public static Image bgImage;

	private Cursor swipeCursor = new Cursor(Strings.emptyLabel, 0);

	/**
	 * Values 12 and 13 replace the normal use options in selectItemAction and drop the remove/swap
	 * option; openItemList sets 23.
	 */
	public int screenMode;

	// Selects which list the item actions work on.
	public int categoryIndex;

	private int[] extraValues;

	public String[][] menuLabels;

	public String[] activeLabels;

	private static String[] sharedLabels;

	public int[] itemHeights;

	private static String[][] modifierNames;

	// Number of items in the current list.
	public int itemCount;

	private int[] itemSelected;

	private static int[][] colorGrid;

	// Item whose actions are currently offered.
	private Item selectedItem;

	public ItemList equipItems;

	public ItemList inventoryList;

	public ItemList combinableItems;

	// Ranking entries.
	public ItemList rankingList;

	public ItemList dealList;

	// 0 offers the remove option on items, 1 the swap option.
	private int actionMode;

	/**
	 * When set, showItemInfo sends a request for the row instead of showing the local ranking
	 * entry.
	 */
	private boolean filterOnline;

	// Vertical position of the list on screen.
	public int listY;

	// Visible height of the list.
	public int visibleHeight;

	// Text shown in the info panel.
	public TextBox infoBox;

	private int linkIndex;

	/**
	 * The three ids of the ranking entry last shown; showStatInfo clears them.
	 */
	private int[] linkIds;

	/**
	 * Set to 20 right after extended command 3 sends its packet.
	 */
	private int cooldown;

	/**
	 * When set, stored items offer use and remove beside select.
	 */
	public boolean canEquip;

	// Highlighted row in the list; -1 means none.
	public int selectedIndex;

	private int anchorY;

	private int grabX;

	private int dragStartY;

	private int combineState;

	private int focusIndex;

	private int highlightIndex;

	private int lineIndex;

	private int detailIndex;

	private int abilityCount;

	private int actionCount;

	private int modifierValue;

	private int referenceValue;

	private int aggregate;

	private int aiState;

	/**
	 * Its size becomes itemCount when openItemList runs.
	 */
	public static ItemList allItems;

	// Index of the entry whose actions are currently offered.
	private int activeIndex;

	/**
	 * Sender of the entry shown in the info panel; cleared when ranking, item or stat info is
	 * shown instead.
	 */
	private GameState selectedPlayer;

	/**
	 * Set by closeMenu just before it calls goBack.
	 */
	private boolean closeRequested;

	private boolean opening;

	/**
	 * Shows the selected ranking entry, or asks the server for it when filterOnline is set.
	 */
	private void showItemInfo() {
		// Negative indexes (no row selected) return here.
		if (this.selectedIndex < 0) {
			return;
		}

		// Online mode sends opcode 160 with the target name and the row index narrowed to a byte,
		// so a row such as 200 is written as -56.
		if (filterOnline) {
			ServerLink link = ServerLink.getInstance();
			String target = this.targetName;
			byte itemId = (byte) this.selectedIndex;
			OutPacket pkt = null;
			try {
				pkt = new OutPacket((byte) 160);
				pkt.stream().writeUTF(target);
				pkt.stream().writeByte(itemId);
				link.connection.send(pkt);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				pkt.release();
			}

			return;
		}

		ItemList dummyList = new ItemList("");
		// The only option uses action code 9999 and carries the ranking entry itself.
		dummyList.addElement(new Cursor(Strings.optionLabels[0], this, 9999, (EventData) this.rankingList.elementAt(this.selectedIndex)));
		// The popup sits under the row's bottom edge: with row 2, rowHeight 24, scrollOffset 10
		// and listY 40 it opens at y = 3*24-10+40 = 102.
		Game.popupMenu.show(dummyList, this.areaX, ((this.selectedIndex + 1) * this.rowHeight - this.scrollOffset) + this.listY);

		EventData eventData = (EventData) rankingList.elementAt(selectedIndex);
		// Title, rank, subtitle and description each go on their own line, using the same |n|
		// prefix markup as the other info texts.
		String itemInfoText = "|0|1|" + eventData.title + "\n" +
				"|1|Top " + eventData.rank + "\n" +
				"|1|" + eventData.subtitle + "\n" +
				"|2|" + eventData.description;
		infoBox = new TextBox();
		setMessageText(infoBox, itemInfoText);

		// Keeps the entry's three ids so later actions can refer to them.
		linkIds = new int[]{eventData.primaryId, eventData.secondaryId, eventData.tertiaryId};

		// Clears both so the panel is tied to the ranking entry alone.
		selectedItem = null;
		selectedPlayer = null;
	}

	/**
	 * Handles a selection in the trade lists and in the group screen.
	 */
	private void selectTradeItem() {
		// On the main menu screen, category 0 uses the equipment and bag handler.
		if (categoryIndex == 0 && this.equals(Game.menuScreen)) {
			selectItemAction();
			return;
		}

		// Reads from this screen's combinable list on the trade screen, and otherwise from the
		// main menu's list.
		if ((categoryIndex == 0 && this.equals(Game.tradeScreen)) || categoryIndex == 2) {
			if (this.equals(Game.tradeScreen)) {
				selectedItem = (Item)Game.tradeScreen.combinableItems.elementAt(selectedIndex);
			} else {
				selectedItem = (Item)Game.menuScreen.combinableItems.elementAt(selectedIndex);
			}

			// A single view option with action 8000. An empty row clears the info panel instead of
			// opening a popup.
			ItemList itemList = new ItemList("");
			itemList.addElement(new Cursor(Strings.viewLabel, this, 8000, selectedItem));
			if (selectedItem != null) {
				Game.popupMenu.show(itemList, this.areaX, ((this.selectedIndex + 1) * this.rowHeight - this.scrollOffset) + this.listY);
				showMessage(selectedItem);
			} else {
				infoBox = null;
			}
		}

		// The last three rows are buttons; the rows before them are items.
		if (categoryIndex == 1) {
			// The last three rows are fixed: with itemCount 8, rows 0–4 are items, 5 opens the
			// input, 6 toggles busy and 7 asks to leave.
			if (selectedIndex == itemCount - 3) {
				if (this.busy) {
					return;
				}

				// The dialog is created once and reused. It sits 35 pixels plus the input height
				// above the screen bottom and is always owned by the main menu screen.
				if (inputDialog == null) {
					inputDialog = new Animation();
					inputDialog.input.y = Game.screenHeight - 35 - Animation.getInstance().input.height;
					inputDialog.init();
					inputDialog.owner = Game.menuScreen;
				}

				inputDialog.title = Strings.groupInputTitle;
				inputDialog.input.prompt = Strings.groupInputPrompt;
				inputDialog.text = "";
				inputDialog.visible = true;
				inputDialog.input.setMode(1);
				inputDialog.input.setMaxLength(9);
				if (Game.touchMode == true) {
					inputDialog.input.focus();
				}
			} else if (selectedIndex == itemCount - 2) {
				// Turning busy on sends group command 5. Turning it off returns through goBack,
				// resets input and sends command 3.
				if (!confirmPending) {
					busy = !busy;
					if (busy) {
						ServerLink.getInstance().sendGroupCommand((byte)5, -1, (byte)-1, -1);
					} else {
						goBack();
						Engine.resetInput();
						ServerLink.getInstance().sendGroupCommand((byte)3, -1, (byte)-1, -1);
					}
				} else {
					confirmPending = false;
				}
			} else if (selectedIndex == itemCount - 1) {
				if (busy && !confirmPending && leaveAllowed) {
					// Yes carries action 7002 and no carries 4005.
					Game.showConfirm(Strings.leavePrompt, new Cursor(Strings.yesLabel, this, 7002, null), new Cursor(Strings.noLabel, this, 4005, null));
				}
			} else {
				if (busy) {
					return;
				}

				// Item rows always read the main menu's inventory list, whichever screen handles
				// the tap.
				selectedItem = (Item)Game.menuScreen.inventoryList.elementAt(selectedIndex);

				ItemList itemList = new ItemList("");
				itemList.addElement(new Cursor(Strings.viewLabel, this, 8000, selectedItem));
				if (selectedItem != null) {
					Game.popupMenu.show(itemList, this.areaX, ((this.selectedIndex + 1) * this.rowHeight - this.scrollOffset) + this.listY);
					showMessage(selectedItem);
				} else {
					infoBox = null;
				}
			}
		}

		// In touch mode the selection is cleared after each tap, so the next tap starts from no
		// row.
		if (Game.touchMode == true) {
			selectedIndex = -1;
		}
	}

	/**
	 * Handles a selection in the combine list. The row after the last item sends the
	 * combine request to the server.
	 */
	private void selectBagItem() {
		if (categoryIndex == 0) {
			if (selectedIndex == -1) {
				return;
			}

			if (combineMenu.size() == 0) {
				return;
			}

			// The row right after the last item is the send button: with 3 items, rows 0–2 are
			// items and row 3 sends.
			if (selectedIndex == combineMenu.size()) {
				combineState = -1;
				// The selection and combine state are reset before the request goes out.
				selectedIndex = Game.touchMode ? -1 : 0;

				Engine.resetInput();
				ServerLink link = ServerLink.getInstance();
				Vector equips = combineMenu;
				OutPacket pkt = null;
				try {
					// The request carries opcode 175, then the byte 1, the item count and each
					// item id as one byte.
					pkt = new OutPacket((byte) 175);
					pkt.stream().writeByte(1);
					pkt.stream().writeByte(equips.size());
					for (int i = 0; i < equips.size(); i++) {
						pkt.stream().writeByte(((Item) equips.elementAt(i)).id);
						"gui id ".concat(String.valueOf(((Item) equips.elementAt(i)).id));
					}
					link.connection.send(pkt);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					pkt.release();
				}

				return;
			}

			// Rows past the send button are ignored.
			if (selectedIndex > combineMenu.size() - 1) {
				return;
			}

			selectedItem = (Item) Game.menuScreen.combineMenu.elementAt(selectedIndex);

			ItemList itemList = new ItemList("");
			// Offers select with action 6001.
			itemList.addElement(new Cursor(Strings.selectLabel, this, 6001, selectedItem));
			if (selectedItem != null) {
				Game.popupMenu.show(itemList, this.areaX, ((this.selectedIndex + 1) * this.rowHeight - this.scrollOffset) + this.listY);
				showMessage(selectedItem);
			} else {
				infoBox = null;
			}
		}

		if (categoryIndex == 1) {
			selectItemAction();
		}
	}

	/**
	 * Opens the action menu for the selected equipment or bag slot.
	 * Rows below the equipment count are equipment slots, the rest are bag slots.
	 */
	private void selectItemAction() {
		// In game state 14 the action menu is replaced by a message.
		if (GameState.getInstance().state == 14) {
			Game.showMessage(Strings.blockedMessage);
			return;
		}

		if (selectedIndex == -1) {
			return;
		}

		selectedItem = null;
		ItemList actionList = new ItemList("");
		Item[] equips = GameState.getInstance().equipment;
		byte placement = 0;
		// Rows below the equipment count are equipment slots and the rest index the bag: with 6
		// slots, row 8 maps to bag[2].
		placement = selectedIndex < equips.length ? (byte)1 : 0;

		if (placement == 0) {
			byte bagIndex = (byte)(selectedIndex - equips.length);
			Item equippedItem = GameState.getInstance().bag[bagIndex];
			if (equippedItem != null) {
				selectedItem = equippedItem;

				// Mode 12 offers combine (6000) and mode 13 process (7000). Otherwise usable items
				// get 2000, plus 2005 in the extended menu, and other items get 2001.
				if (Game.menuScreen.screenMode == 12) {
					actionList.addElement(new Cursor(Strings.combineLabel, this, 6000, selectedItem));
				} else if (Game.menuScreen.screenMode == 13) {
					actionList.addElement(new Cursor(Strings.processLabel, this, 7000, selectedItem));
				} else {
					if (equippedItem.isUsable()) {
						actionList.addElement(new Cursor(Strings.useLabel, this, 2000, selectedItem));
						if (GameState.getInstance().extendedMenu) {
							actionList.addElement(new Cursor(Strings.extraLabel, this, 2005, selectedItem));
						}
					} else {
						actionList.addElement(new Cursor(Strings.useLabel, this, 2001, selectedItem));
					}
				}
			}
		} else {
			Item equipItem = GameState.getInstance().equipment[selectedIndex];
			if (equipItem != null) {
				selectedItem = equipItem;
				// An equipped item only gets the select option, 2002.
				actionList.addElement(new Cursor(Strings.selectLabel, this, 2002, selectedItem));
			}
		}

		if (selectedItem != null) {
			// The stat comparison is shown before the popup opens.
			GameState.getInstance().showStatComparison(selectedItem.primaryStat, selectedItem.secondaryStat, selectedItem.tertiaryStat, selectedItem.quaternaryStat);

			// actionMode 0 adds remove (2003) and 1 adds swap (3002); any other value adds
			// neither.
			if (Game.menuScreen.screenMode != 12 && Game.menuScreen.screenMode != 13) {
				if (actionMode == 0) {
					actionList.addElement(new Cursor(Strings.removeLabel, this, 2003, selectedItem));
				}
				if (actionMode == 1) {
					actionList.addElement(new Cursor(Strings.swapLabel, this, 3002, selectedItem));
				}
			}
			Game.popupMenu.show(actionList, this.areaX, ((this.selectedIndex + 1) * this.rowHeight - this.scrollOffset) + this.listY);
			showMessage(selectedItem);
		} else {
			infoBox = null;
		}
	}

	/**
	 * Goes back, asks for list 0 when Storage holds no records, then opens Storage.
	 */
	private void openHome() {
		goBack();
		// Ask the server for the records when none are loaded yet.
		if (Storage.records == null || Storage.records.size() == 0) {
			ServerLink.getInstance().requestList(0, -1);

		}
		Storage.getInstance().open();
	}

	/**
	 * Runs the selected menu command. The extended menu has one more entry at index 3,
	 * so the later commands move down by one.
	 */
	private void handleCommand() {
		if (selectedIndex < 0) {
			return;
		}

		// The basic menu uses indices 0–9. The extended menu uses 0–10, where the new index 3
		// sends opcode 149, so for example effects move from 8 to 9.
		if (!GameState.getInstance().extendedMenu) {
			switch (selectedIndex) {
				case 0: 
					openHome();
					break;
				case 1: 
					goBack();
					ServerLink.getInstance().requestPage(54);
					break;
				case 2: 
					openItemList();
					break;
				case 3: 
					ServerLink.getInstance().sendStatus((byte)0, (byte)-1);
					Engine.resetInput();
					break;
				case 4: 
					// Game state 14 blocks the shop with a message.
					if (GameState.getInstance().state == 14) {
						Game.showMessage(Strings.blockedMessage);
						break;
					}
					ServerLink.getInstance().requestShop();
					break;
				case 5: 
					Game.closeDialogs();
					// Below level 5 only a message appears. Other dialogs are closed first in
					// either case.
					if (GameState.getInstance().getLevel() < 5) {
						Game.showMessage(Strings.levelRequiredMessage);
					} else {
						if (inputDialog == null) {
							inputDialog = new Animation();
							inputDialog.input.y = Game.screenHeight - 35 - Animation.getInstance().input.height;
							inputDialog.init();
							inputDialog.owner = Game.menuScreen;
						}
						inputDialog.title = Strings.inputTitle;
						inputDialog.input.prompt = Strings.acceptLabel;
						inputDialog.text = "";
						inputDialog.visible = true;
						inputDialog.input.setMode(0);

						if (Game.touchMode == true) {
							inputDialog.input.focus();
						}
					}
					break;
				case 6: 
					initMenuItems();
					break;
				case 7: 
					initDataMenu();
					break;
				case 8: 
					Effects.show();
					break;
				case 9: 
					// Audio is stopped and released only while sound is on.
					if (Game.options.soundOn) {
						Audio.stop();
						Audio.release();
					}
					break;
			}
		} else {
			switch (selectedIndex) {
				case 0: 
					openHome();
					break;
				case 1: 
					goBack();
					ServerLink.getInstance().requestPage(54);
					break;
				case 2: 
					openItemList();
					break;
				case 3: 
					Engine.resetInput();
					ServerLink link = ServerLink.getInstance();
					OutPacket pkt = null;
					try {
						pkt = new OutPacket((byte) 149);
						link.connection.send(pkt);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						pkt.release();
					}
					// The same countdown value is set after every send from this entry.
					cooldown = 20;
					break;
				case 4: 
					ServerLink.getInstance().sendStatus((byte)0, (byte)-1);
					Engine.resetInput();
					break;
				case 5: 
					// Same state 14 check as in the basic menu.
					if (GameState.getInstance().state == 14) {
						Game.showMessage(Strings.blockedMessage);
						break;
					}
					ServerLink.getInstance().requestShop();
					break;
				case 6: 
					Game.closeDialogs();
					// Same level 5 gate and lazy dialog setup as the basic menu's entry 5.
					if (GameState.getInstance().getLevel() < 5) {
						Game.showMessage(Strings.levelRequiredMessage);
					} else {
						if (this.inputDialog == null) {
							this.inputDialog = new Animation();
							this.inputDialog.input.y = Game.screenHeight - 35 - Animation.getInstance().input.height;
							this.inputDialog.init();
							this.inputDialog.owner = Game.menuScreen;
						}
						this.inputDialog.title = Strings.inputTitle;
						this.inputDialog.input.prompt = Strings.acceptLabel;
						this.inputDialog.text = "";
						this.inputDialog.visible = true;
						this.inputDialog.input.setMode(0);

						if (Game.touchMode == true) {
							this.inputDialog.input.focus();
						}
					}
					break;
				case 7: 
					initMenuItems();
					break;
				case 8: 
					initDataMenu();
					break;
				case 9: 
					Effects.show();
					break;
				case 10: 
					if (Game.options.soundOn) {
						Audio.stop();
						Audio.release();
					}
					break;
			}
		}
	}

	/** Opens the item list with 24-pixel rows and clamps the scroll offset. */
	private void openItemList() {
		// Row count and height are set before maxScroll is derived from them.
		this.itemCount = allItems.size();
		this.rowHeight = 24;
		this.selectedIndex = Game.touchMode ? -1 : 0;
		// With 30 items at 24 pixels and a visible height of 400, maxScroll is 720-400 = 320. A
		// list shorter than the view gives a negative value, which becomes 0.
		this.maxScroll = this.itemCount * this.rowHeight - this.visibleHeight;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}
		// The current offset is pulled back into 0..maxScroll so a shorter list is not left
		// scrolled past its end.
		if (this.scrollOffset < 0) {
			this.scrollTarget = 0;
			this.scrollOffset = 0;
		}
		if (this.scrollOffset > this.maxScroll) {
			this.scrollTarget = this.maxScroll;
			this.scrollOffset = this.maxScroll;
		}
		screenMode = 23;
		setupPanel(0);
		return;
	}

	/**
	 * Requires inputDialog to exist already; only the command and group handlers create it.
	 */
	private void showWarning() {
		this.inputDialog.title = Strings.warningText;
		this.inputDialog.input.prompt = Strings.warningText;
		this.inputDialog.text = "";
		this.inputDialog.visible = true;
		this.inputDialog.input.setMode(0);
		if (Game.touchMode == true) {
			this.inputDialog.input.focus();
		}
		return;
	}

	/** Passes the text of the input dialog to the list state and hides the dialog. */
	public final void commitInput() {
		// The list state is created on first use, and the query is assigned before start so start
		// sees the new text.
		if (this.listState == null) {
			this.listState = new ListState();
		}
		this.listState.query = this.inputDialog.input.getText();
		this.listState.start();
		this.inputDialog.visible = false;
		return;
	}

	/**
	 * Shows the sender, status and content of an entry in the info panel.
	 */
	private void showEntryInfo(ChatEntry entry) {
		String infoText = "|0|1|" + entry.sender.name + "\n";
		// The second line shows the online or offline text with different prefix numbers.
		if (entry.online) {
			infoText += "|4|1|" + Strings.onlineText;
		} else {
			infoText += "|3|1|" + Strings.offlineText;
		}

		infoText += "\n--" + "\n|5|" + Strings.contentLabel + ": " + entry.content;

		this.infoBox = new TextBox();
		setMessageText(infoBox, infoText);
		// Keeps the sender so the chosen action can refer to them; any item shown before is
		// dropped.
		selectedPlayer = entry.sender;
		selectedItem = null;
	}

	/**
	 * Opens the open/delete menu for the selected entry of the deal list.
	 */
	private void showDealMenu() {
		// Does nothing with no selection or an empty deal list.
		if (selectedIndex < 0) {
			return;
		}

		if (dealList.size() == 0) {
			return;
		}

		ItemList itemList = new ItemList("");

		// Remembers the row so the chosen option still refers to it after the selection changes.
		activeIndex = selectedIndex;
		// Open uses action 10000 and delete uses 10001, both carrying the entry.
		itemList.addElement(new Cursor(Strings.openLabel, this, 10000, (ChatEntry)dealList.elementAt(activeIndex)));

		itemList.addElement(new Cursor(Strings.deleteLabel, this, 10001, (ChatEntry)dealList.elementAt(activeIndex)));

		Game.popupMenu.show(itemList, this.areaX, ((this.selectedIndex + 1) * this.rowHeight - this.scrollOffset) + this.listY);

		showEntryInfo((ChatEntry)dealList.elementAt(selectedIndex));
	}

	/**
	 * Opens the accept/delete/info menu for the selected entry of the equip list.
	 */
	private void showEquipMenu() {
		if (selectedIndex < 0) {
			return;
		}

		if (equipItems.size() == 0) {
			return;
		}

		ItemList itemList = new ItemList("");

		activeIndex = selectedIndex;
		// Accept, delete and info use actions 8001, 8002 and 8004, each carrying the entry.
		itemList.addElement(new Cursor(Strings.acceptLabel, this, 8001, (ChatEntry)equipItems.elementAt(activeIndex)));

		itemList.addElement(new Cursor(Strings.deleteLabel, this, 8002, (ChatEntry)equipItems.elementAt(activeIndex)));

		itemList.addElement(new Cursor(Strings.infoLabel, this, 8004, (ChatEntry)equipItems.elementAt(activeIndex)));

		Game.popupMenu.show(itemList, this.areaX, ((this.selectedIndex + 1) * this.rowHeight - this.scrollOffset) + this.listY);

		showEntryInfo((ChatEntry)equipItems.elementAt(selectedIndex));
	}

	/** Shows the value of the selected row and the text for the given stat type in the info panel. */
	private void showStatInfo(int statType) {
		String info = "";

		int totalStatValue = 0;

		// Rows 0 and 1 add 1000 to their bonus and row 2 multiplies rate by its multiplier; with
		// primaryBonus 250, row 0 shows 1250. Any other row shows 0.
		if (selectedIndex == 0) {
			totalStatValue = GameState.getInstance().primaryBonus + 1000;
		}
		if (selectedIndex == 1) {
			totalStatValue = GameState.getInstance().secondaryBonus + 1000;
		}
		if (selectedIndex == 2) {
			totalStatValue = GameState.getInstance().rate * GameState.getInstance().rateMultiplier;
		}
		info += "|5|2|" + Strings.useLabel + " " + totalStatValue + " " + Strings.unitText;
		// The stat type picks the explanation line; any value other than 0–2 leaves only the value
		// line.
		if (statType == 0) {
			info += "\n|5|2|" + Strings.firstStatText;
		}
		if (statType == 1) {
			info += "\n|5|2|" + Strings.secondStatText;
		}
		if (statType == 2) {
			info += "\n|5|2|" + Strings.thirdStatText;
		}

		// All other panel state is cleared so the panel refers to the stat alone.
		this.selectedItem = null;
		this.linkIds = null;
		this.selectedPlayer = null;
		this.linkIndex = -1;
		this.infoBox = new TextBox();
		setMessageText(infoBox, info);
		return;
	}

	private void closeMenu() {
		// Ignored with no row selected. Otherwise closeRequested is set before goBack runs.
		if (selectedIndex == -1) {
			return;
		}

		closeRequested = true;
		Game.menuScreen.goBack();
	}

	/** Sets the page counter text (e.g. "1/3") on the last line of the info panel. */
	public final void setPageCounter(int currentPage, int maxPages) {
		// Requires infoBox to be set with at least one line, because the last line is overwritten.
		infoBox.lines[infoBox.lines.length-1] = Strings.pageLabel + " " + currentPage + "/" + maxPages;
	}

	/** Opens the action menu for the selected stored, equipped or bag item. */
	private void showItemActions() {
		if (selectedIndex < 0) {
			return;
		}

		selectedItem = null;

		ItemList actionList = new ItemList("");

		// Category 0 on any screen but the trade screen reads the stored items array by row index.
		if (categoryIndex == 0 && !this.equals(Game.tradeScreen)) {
			Item item = GameState.getInstance().storedItems[selectedIndex];
			if (item != null) {
				// With canEquip the item also gets use (2010) and remove (2011); select (1000) is
				// always offered.
				if (canEquip) {
					actionList.addElement(new Cursor(Strings.selectLabel, this, 1000, item));

					actionList.addElement(new Cursor(Strings.useLabel, this, 2010, item));
					actionList.addElement(new Cursor(Strings.removeLabel, this, 2011, item));
				} else {
					actionList.addElement(new Cursor(Strings.selectLabel, this, 1000, item));
				}
				selectedItem = item;
			}
		}

		// The trade screen always uses the equipment and bag rows, whatever the category.
		if (categoryIndex == 1 || this.equals(Game.tradeScreen)) {
			Item item1 = null;
			Item[] equips = GameState.getInstance().equipment;
			byte placement = 0;
			placement = selectedIndex < equips.length ? (byte)1 : 0;

			// Rows past the equipment slots belong to the bag.
			if (placement == 0) {
				byte bagIndex = (byte)(selectedIndex - equips.length);
				Item item = GameState.getInstance().bag[bagIndex];
				if (item != null) {
					// Bag items get move (1001) and then use, coded 2000 if usable and 2001 if
					// not.
					actionList.addElement(new Cursor(Strings.moveLabel, this, 1001, item));

					if (item.isUsable()) {
						actionList.addElement(new Cursor(Strings.useLabel, this, 2000, item));
					} else {
						actionList.addElement(new Cursor(Strings.useLabel, this, 2001, item));
					}
					item1 = item;
				}
			} else {
				item1 = GameState.getInstance().equipment[selectedIndex];
				if (item1 != null) {
					actionList.addElement(new Cursor(Strings.unequipLabel, this, 1002, item1));
				}
			}

			// Remove is added even for an empty slot. item1 then stays null, so the popup is
			// skipped below and the panel is cleared.
			actionList.addElement(new Cursor(Strings.removeLabel, this, 2003, item1));

			selectedItem = item1;
		}

		if (selectedItem != null) {
			// Compares the item's four stats before showing the popup and its info.
			GameState.getInstance().showStatComparison(selectedItem.primaryStat, selectedItem.secondaryStat, selectedItem.tertiaryStat, selectedItem.quaternaryStat);

			Game.popupMenu.show(actionList, this.areaX, ((this.selectedIndex + 1) * this.rowHeight - this.scrollOffset) + this.listY);
			showMessage(selectedItem);
		} else {
			infoBox = null;
		}

		return;
	}

	/**
	 * Opens a yes/no confirmation; the yes option carries the request under action 2004.
	 */
	public final void confirmSend(byte actionId, String message, byte param, byte slot) {
		// Closes other dialogs first, then stores slot as the request's value and param as its
		// param.
		Game.closeDialogs();

		BuyRequest buyRequest = new BuyRequest();
		buyRequest.action = actionId;
		buyRequest.value = slot;
		buyRequest.param = param;
		Game.showConfirm(message, new Cursor(Strings.yesLabel, this, 2004, buyRequest), new Cursor(Strings.noLabel, this, 4005, null));

		return;
	}

	/**
	 * Opens a yes/no confirmation; the yes option carries the request under action 3003.
	 */
	public final void confirmSendShort(byte actionId, String message, short param) {
		// Unlike confirmSend, it leaves open dialogs alone and sets only action and value.
		BuyRequest buyRequest = new BuyRequest();
		buyRequest.action = actionId;
		buyRequest.value = param;

		Game.showConfirm(message, new Cursor(Strings.yesLabel, this, 3003, buyRequest), new Cursor(Strings.noLabel, this, 4005, null));
		return;
	}
}
