package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Menu screen whose option buttons carry numeric action codes and name this object as their
 * listener, so each choice comes back here as a result with its code.
 */
public final class MenuScreen implements ResultListener, Paintable
{
	public boolean enabled;
	public int menuX;
	public int anchor;
	public int pageIndex;
	private int rowHeight;
	public int scrollTarget;
	public int scrollOffset;
	private int maxScroll;
	private int[] savedScrolls;
	private int focusSlot;
	public int cursorPos;
	private int gapY;
	public static Image iconImage;
	private static Image hourglassImage;
	public InputHandler inputHandler;
	public EntryList combineItems = new EntryList("vItemCombine");
	public int itemMode;
	private boolean locked;
	public boolean canConfirm;
	private boolean skipToggle;
	public String title;
	public Dialog dialog;
	public static String defaultName;
	public static short lastCategory;
	public static Image buttonImage;
	private Button backButton = new Button(Strings.BACK, 0);
	public int page;
	public int tab;
	private int[] textWidths;
	public String[][] tableText;
	public String[] labels;
	private static String[] categoryNames;
	public int[] itemRowOffsets;
	private static String[][] tierLabels;
	public int rowCount;
	private int[] itemSlots;
	private static int[][] colorTable;
	private InventoryItem selectedItem;
	public EntryList friendList;
	public EntryList offerItems;
	public EntryList shopItems;
	public EntryList rankList;
	public EntryList requestList;
	private int itemAction;
	private boolean requestMode;
	public int listY;
	public int viewHeight;
	public Dialog2 currentMessage;
	private int infoIndex;
	private int[] previewLook;
	private int cooldown;
	public boolean extendedActions;
	public int selectedIndex;
	private int dragStartY;
	private int dragY;
	private int scrollVelocity;
	private int pressedIndex;
	private int lastTouchX;
	private int lastTouchY;
	private int touchTime;
	private int holdTicks;
	private int slideOffset;
	private int slideTarget;
	private int blinkTimer;
	private int animFrame;
	private int animTimer;
	private int hintTimer;
	public static EntryList submenuItems;
	private int contextIndex;
	private Player lastSelection;
	private boolean pendingClose;
	private boolean expanded;

	private void selectRankEntry()
	{
		if (selectedIndex < -1)
			return;
		if (requestMode)
		{
			NetClient client = NetClient.get();
			Packet packet = null;
			try {
				(packet = new Packet((byte) -96)).stream().writeUTF(title);
				packet.stream().writeByte((byte) selectedIndex);
				client.connection.send(packet);
			} catch (Exception exception) {
				exception.printStackTrace();
				return;
			} finally {
				// The finally block closes the packet after the send and also after the early
				// return in the catch.
				packet.close();
			}
			return;
		}
		EntryList options;
		(options = new EntryList("")).addElement(new Button(Strings.LEADERBOARD_ACTIONS[0], this, 9999, (RankEntry) rankList.elementAt(selectedIndex)));
		// The popup's y is the bottom edge of the selected row on screen, for example row 2 with
		// rowHeight 24, scrollOffset 10 and listY 40 gives 3*24-10+40 = 102. The other select
		// methods use the same formula.
		game.main.Game.popupMenu.show(options, menuX, (selectedIndex + 1) * rowHeight - scrollOffset + listY);
		RankEntry entry = (RankEntry) rankList.elementAt(selectedIndex);
		String msg = new StringBuffer("|0|1|").append(entry.name).toString();
		msg = new StringBuffer(String.valueOf(msg)).append("\n|1|Top ").append(entry.rank).toString();
		msg = new StringBuffer(String.valueOf(msg)).append("\n|1|").append(entry.title).toString();
		msg = new StringBuffer(String.valueOf(msg)).append("\n|2|").append(entry.description).toString();
		currentMessage = new Dialog2();
		layoutMessage(currentMessage, msg);
		// The look ids of the chosen entry are kept for preview, and selectedItem and
		// lastSelection are cleared so they do not also describe this selection.
		previewLook = new int[]{entry.headId, entry.bodyId, entry.legsId};
		selectedItem = null;
		lastSelection = null;
	}

	private void selectTradeEntry()
	{
		if (tab == 0 && equals(game.main.Game.mainScreen))
		{
			selectInventoryEntry();
			return;
		}
		// This reads as (tab 0 on the server screen) or tab 2, since && binds tighter than ||.
		if (tab == 0 && equals(game.main.Game.serverScreen) || tab == 2)
		{
			// The list comes from the server screen or the main screen, depending on which one
			// this is.
			if (equals(game.main.Game.serverScreen))
				selectedItem = (InventoryItem) game.main.Game.serverScreen.shopItems.elementAt(selectedIndex);
			else
				selectedItem = (InventoryItem) game.main.Game.mainScreen.shopItems.elementAt(selectedIndex);
			EntryList options;
			(options = new EntryList("")).addElement(new Button(Strings.VIEW, this, 8000, selectedItem));
			if (selectedItem != null)
			{
				game.main.Game.popupMenu.show(options, menuX, (selectedIndex + 1) * rowHeight - scrollOffset + listY);
				buildMessage(selectedItem);
			} else
			{
				currentMessage = null;
			}
		}
		if (tab == 1)
		{
			// the last three rows are the amount input, the lock toggle and the confirm button
			if (selectedIndex == rowCount - 3)
			{
				// While the offer is locked, the amount input and the item rows ignore selection.
				if (locked)
					return;
				if (dialog == null)
				{
					dialog = new Dialog();
					dialog.panel.y = game.main.Game.screenHeight - 35 - Dialog.getPanel().panel.height;
					dialog.init();
					dialog.owner = game.main.Game.mainScreen;
				}
				dialog.title = Strings.INPUT_TITLE;
				dialog.panel.text = Strings.INPUT_HINT;
				dialog.input = "";
				dialog.visible = true;
				dialog.panel.setMode(1);
				dialog.panel.setLimit(9);
				if (game.main.Game.touchLayout)
					dialog.panel.layout();
			} else if (selectedIndex == rowCount - 2)
			{
				// When skipToggle is set, one press is used up clearing the flag and the lock is
				// not toggled.
				if (!skipToggle)
				{
					locked = !locked;
					// Locking sends action 5. Unlocking resets the state and clears the renderer
					// before sending action 3.
					if (locked)
					{
						NetClient.get().sendAction((byte) 5, -1, (byte) -1, -1);
					} else
					{
						enterState();
						Renderer.clear();
						NetClient.get().sendAction((byte) 3, -1, (byte) -1, -1);
					}
				} else
				{
					skipToggle = false;
				}
			} else if (selectedIndex == rowCount - 1)
			{
				// The confirm prompt only appears while locked, not skipping and canConfirm. "Yes"
				// returns 7002 and "no" returns 4005.
				if (locked && !skipToggle && canConfirm)
					game.main.Game.showConfirm(Strings.CONFIRM_PROMPT, new Button(Strings.YES, this, 7002, null), new Button(Strings.NO, this, 4005, null));
			} else
			{
				if (locked)
					return;
				// Offer rows always read from the main screen's offerItems, whichever screen this
				// is.
				selectedItem = (InventoryItem) game.main.Game.mainScreen.offerItems.elementAt(selectedIndex);
				EntryList options;
				(options = new EntryList("")).addElement(new Button(Strings.VIEW, this, 8000, selectedItem));
				if (selectedItem != null)
				{
					game.main.Game.popupMenu.show(options, menuX, (selectedIndex + 1) * rowHeight - scrollOffset + listY);
					buildMessage(selectedItem);
				} else
				{
					currentMessage = null;
				}
			}
		}
		// On a touch layout the selection is cleared after each tap, so no row stays selected.
		if (game.main.Game.touchLayout)
			selectedIndex = -1;
	}

	private void selectCombineEntry()
	{
		if (tab == 0)
		{
			if (selectedIndex == -1)
				return;
			if (this.combineItems.size() == 0)
				return;
			// the row after the last item sends the whole list
			if (selectedIndex == this.combineItems.size())
			{
				pressedIndex = -1;
				// Touch layouts start with no row selected (-1). Key layouts put the cursor back
				// on row 0.
				selectedIndex = game.main.Game.touchLayout ? -1 : 0;
				Renderer.clear();
				NetClient client = NetClient.get();
				Vector combineItems = this.combineItems;
				Packet packet = null;
				try {
					(packet = new Packet((byte) -81)).stream().writeByte(1);
					packet.stream().writeByte(combineItems.size());
					for (int i = 0; i < combineItems.size(); i++)
					{
						packet.stream().writeByte(((InventoryItem) combineItems.elementAt(i)).id);
						new StringBuffer("gui id ").append(((InventoryItem) combineItems.elementAt(i)).id);
					}
					client.connection.send(packet);
					return;
				} catch (Exception exception) {
					exception.printStackTrace();
					return;
				} finally {
					packet.close();
				}
			}
			// Rows past the send row are ignored.
			if (selectedIndex > this.combineItems.size() - 1)
				return;
			// The item is read from the main screen's combineItems, not this screen's list.
			selectedItem = (InventoryItem) game.main.Game.mainScreen.combineItems.elementAt(selectedIndex);
			EntryList options;
			(options = new EntryList("")).addElement(new Button(Strings.DETAILS, this, 6001, selectedItem));
			if (selectedItem != null)
			{
				game.main.Game.popupMenu.show(options, menuX, (selectedIndex + 1) * rowHeight - this.scrollOffset + listY);
				buildMessage(selectedItem);
			} else
			{
				currentMessage = null;
			}
		}
		if (tab == 1)
			selectInventoryEntry();
	}

	private void selectInventoryEntry()
	{
		// While the player's status is 14, the inventory is not opened and INVENTORY_FULL is
		// shown.
		if (Player.current().status == 14)
		{
			game.main.Game.showMessage(Strings.INVENTORY_FULL);
			return;
		}
		if (selectedIndex == -1)
			return;
		selectedItem = null;
		EntryList options = new EntryList("");
		InventoryItem[] items = Player.current().items;
		// rows after the equipped items belong to the inventory
		if (selectedIndex >= items.length)
		{
			// Equipped items take the first items.length rows, for example 6 equipped items and
			// row 9 give inventory slot 3.
			byte slot = (byte) (selectedIndex - items.length);
			InventoryItem item;
			if ((item = Player.current().inventory[slot]) != null)
			{
				selectedItem = item;
				// Pages 12 and 13 offer only choose (6000) or place (7000). Other pages offer
				// sell, with code 2000 for equippable items and 2001 otherwise.
				if (game.main.Game.mainScreen.page == 12)
				{
					options.addElement(new Button(Strings.CHOOSE, this, 6000, selectedItem));
				} else if (game.main.Game.mainScreen.page == 13)
				{
					options.addElement(new Button(Strings.PLACE, this, 7000, selectedItem));
				} else if (item.isEquippable())
				{
					options.addElement(new Button(Strings.SELL, this, 2000, selectedItem));
					if (Player.current().privileged)
						options.addElement(new Button(Strings.UNLOCK, this, 2005, selectedItem));
				} else
				{
					options.addElement(new Button(Strings.SELL, this, 2001, selectedItem));
				}
			}
		} else
		{
			InventoryItem item;
			if ((item = Player.current().items[selectedIndex]) != null)
			{
				selectedItem = item;
				options.addElement(new Button(Strings.DETAILS, this, 2002, selectedItem));
			}
		}
		if (selectedItem != null)
		{
			Player.current().highlight(selectedItem.left, selectedItem.top, selectedItem.right, selectedItem.bottom);
			// Pages 12 and 13 never get discard or take-back. Otherwise itemAction 0 adds discard
			// and 1 adds take-back.
			if (game.main.Game.mainScreen.page != 12 && game.main.Game.mainScreen.page != 13)
			{
				if (itemAction == 0)
					options.addElement(new Button(Strings.DISCARD, this, 2003, selectedItem));
				if (itemAction == 1)
					options.addElement(new Button(Strings.TAKE_BACK, this, 3002, selectedItem));
			}
			game.main.Game.popupMenu.show(options, menuX, (selectedIndex + 1) * rowHeight - scrollOffset + listY);
			buildMessage(selectedItem);
			return;
		}
		currentMessage = null;
	}

	private void openWorldList()
	{
		enterState();
		// Worlds are requested only when none are cached. The list screen opens either way.
		if (WorldListScreen.worlds == null || WorldListScreen.worlds.size() == 0)
			NetClient.get().requestWorlds(0, -1);
		WorldListScreen.get().show();
	}

	private void selectMenuEntry()
	{
		if (selectedIndex < 0)
			return;
		// privileged players get one extra entry at row 3, which shifts the rows below it
		if (!Player.current().privileged)
		{
			switch (selectedIndex)
			{
				case 0:
					openWorldList();
					return;
				case 1:
					enterState();
					NetClient.get().sendCode(54);
					return;
				case 2:
					openSubmenu();
					return;
				case 3:
					NetClient.get().sendPair((byte) 0, (byte) -1);
					Renderer.clear();
					return;
				case 4:
					if (Player.current().status == 14)
					{
						game.main.Game.showMessage(Strings.INVENTORY_FULL);
						return;
					}
					NetClient.get().sendRefresh();
					return;
				case 5:
					game.main.Game.clearDialogs();
					// Fewer than 5 from countItems stops the trade amount prompt with
					// NOT_ENOUGH_COINS.
					if (Player.current().countItems() < 5)
					{
						game.main.Game.showMessage(Strings.NOT_ENOUGH_COINS);
						return;
					}
					if (dialog == null)
					{
						dialog = new Dialog();
						dialog.panel.y = game.main.Game.screenHeight - 35 - Dialog.getPanel().panel.height;
						dialog.init();
						dialog.owner = game.main.Game.mainScreen;
					}
					dialog.title = Strings.AMOUNT_TITLE;
					dialog.panel.text = Strings.TRADE;
					dialog.input = "";
					dialog.visible = true;
					dialog.panel.setMode(0);
					if (game.main.Game.touchLayout)
					{
						dialog.panel.layout();
						return;
					}
					break;
				case 6:
					openCraftMenu();
					return;
				case 7:
					openCatalog();
					return;
				case 8:
					Effects.reset();
					return;
				case 9:
					// Audio is restarted only when music is enabled.
					if (game.main.Game.settings.musicEnabled)
					{
						AudioControl.stop();
						AudioControl.start();
						return;
					}
					break;
				default:
					return;
			}
		} else
		{
			switch (selectedIndex)
			{
				case 0:
					openWorldList();
					return;
				case 1:
					enterState();
					NetClient.get().sendCode(54);
					return;
				case 2:
					openSubmenu();
					return;
				case 3:
				{
					Renderer.clear();
					NetClient client = NetClient.get();
					Packet packet = null;
					try {
						packet = new Packet((byte) -107);
						client.connection.send(packet);
					} catch (Exception exception) {
						exception.printStackTrace();
					} finally {
						packet.close();
					}
					cooldown = 20;
					return;
				}
				case 4:
					NetClient.get().sendPair((byte) 0, (byte) -1);
					Renderer.clear();
					return;
				case 5:
					if (Player.current().status == 14)
					{
						game.main.Game.showMessage(Strings.INVENTORY_FULL);
						return;
					}
					NetClient.get().sendRefresh();
					return;
				case 6:
					game.main.Game.clearDialogs();
					if (Player.current().countItems() < 5)
					{
						game.main.Game.showMessage(Strings.NOT_ENOUGH_COINS);
						return;
					}
					if (dialog == null)
					{
						dialog = new Dialog();
						dialog.panel.y = game.main.Game.screenHeight - 35 - Dialog.getPanel().panel.height;
						dialog.init();
						dialog.owner = game.main.Game.mainScreen;
					}
					dialog.title = Strings.AMOUNT_TITLE;
					dialog.panel.text = Strings.TRADE;
					dialog.input = "";
					dialog.visible = true;
					dialog.panel.setMode(0);
					if (game.main.Game.touchLayout)
					{
						dialog.panel.layout();
						return;
					}
					break;
				case 7:
					openCraftMenu();
					return;
				case 8:
					openCatalog();
					return;
				case 9:
					Effects.reset();
					return;
				case 10:
					if (game.main.Game.settings.musicEnabled)
					{
						AudioControl.stop();
						AudioControl.start();
					}
					break;
				default:
					break;
			}
		}
	}

	private void openSubmenu()
	{
		rowCount = submenuItems.size();
		rowHeight = 24;
		selectedIndex = game.main.Game.touchLayout ? -1 : 0;
		// The scroll range is the content height beyond the view, for example 10 rows * 24 - 200 =
		// 40. With 5 rows it is 120 - 200, which is clamped to 0.
		maxScroll = rowCount * rowHeight - viewHeight;
		if (maxScroll < 0)
			maxScroll = 0;
		// scrollOffset is then clamped into 0..maxScroll, and scrollTarget is moved with it.
		if (scrollOffset < 0)
		{
			scrollTarget = 0;
			scrollOffset = 0;
		}
		if (scrollOffset > maxScroll)
			scrollOffset = scrollTarget = maxScroll;
		page = 23;
		setupPage(0);
	}

	/**
	 * dialog must already exist, because this method does not create it.
	 */
	private void showPrompt()
	{
		dialog.title = Strings.PROMPT_TEXT;
		dialog.panel.text = Strings.PROMPT_TEXT;
		dialog.input = "";
		dialog.visible = true;
		dialog.panel.setMode(0);
		if (game.main.Game.touchLayout)
			dialog.panel.layout();
	}

	public final void submitInput()
	{
		if (inputHandler == null)
			inputHandler = new InputHandler();
		// The typed text is handed over before run, and the dialog is hidden only after run
		// returns.
		inputHandler.text = dialog.panel.getText();
		inputHandler.run();
		dialog.visible = false;
	}

	private void buildFriendInfo(ChatLine friend)
	{
		String msg = new StringBuffer("|0|1|").append(friend.player.name).toString();
		msg = new StringBuffer(String.valueOf(msg)).append("\n").toString();
		if (friend.online)
			msg = new StringBuffer(String.valueOf(msg)).append("|4|1|").append(Strings.ONLINE).toString();
		else
			msg = new StringBuffer(String.valueOf(msg)).append("|3|1|").append(Strings.OFFLINE).toString();
		msg = new StringBuffer(String.valueOf(msg)).append("\n--").toString();
		msg = new StringBuffer(String.valueOf(msg)).append("\n|5|").append(Strings.POINTS).append(": ").append(friend.points).toString();
		currentMessage = new Dialog2();
		layoutMessage(currentMessage, msg);
		lastSelection = friend.player;
		selectedItem = null;
	}

	private void selectRequest()
	{
		if (selectedIndex < 0)
			return;
		if (requestList.size() == 0)
			return;
		EntryList options = new EntryList("");
		// The row that opened the popup is kept in contextIndex. The buttons also carry the
		// ChatLine itself.
		contextIndex = selectedIndex;
		// Accept returns 10000 and remove returns 10001.
		options.addElement(new Button(Strings.ACCEPT, this, 10000, (ChatLine) requestList.elementAt(contextIndex)));
		options.addElement(new Button(Strings.REMOVE, this, 10001, (ChatLine) requestList.elementAt(contextIndex)));
		game.main.Game.popupMenu.show(options, menuX, (selectedIndex + 1) * rowHeight - scrollOffset + listY);
		buildFriendInfo((ChatLine) requestList.elementAt(selectedIndex));
	}

	private void selectFriend()
	{
		if (selectedIndex < 0)
			return;
		if (friendList.size() == 0)
			return;
		EntryList options = new EntryList("");
		contextIndex = selectedIndex;
		// Trade returns 8001, remove 8002 and message 8004.
		options.addElement(new Button(Strings.TRADE, this, 8001, (ChatLine) friendList.elementAt(contextIndex)));
		options.addElement(new Button(Strings.REMOVE, this, 8002, (ChatLine) friendList.elementAt(contextIndex)));
		options.addElement(new Button(Strings.MESSAGE, this, 8004, (ChatLine) friendList.elementAt(contextIndex)));
		game.main.Game.popupMenu.show(options, menuX, (selectedIndex + 1) * rowHeight - scrollOffset + listY);
		buildFriendInfo((ChatLine) friendList.elementAt(selectedIndex));
	}

	private void buildPriceInfo(int option)
	{
		String msg = "";
		int price = 0;
		// Rows 0 and 1 add 1000 to the stored cost, so a cost of 500 shows 1500. Row 2 is
		// unitPrice * unitCount, and any other row shows 0.
		if (selectedIndex == 0)
			price = Player.current().firstUpgradeCost + 1000;
		if (selectedIndex == 1)
			price = Player.current().secondUpgradeCost + 1000;
		if (selectedIndex == 2)
			price = Player.current().unitPrice * Player.current().unitCount;
		msg = new StringBuffer(String.valueOf(msg)).append("|5|2|").append(Strings.SELL).append(" ").append(price).append(" ")
				.append(Strings.CURRENCY).toString();
		if (option == 0)
			msg = new StringBuffer(String.valueOf(msg)).append("\n|5|2|").append(Strings.OPTION_NOTE_FIRST).toString();
		if (option == 1)
			msg = new StringBuffer(String.valueOf(msg)).append("\n|5|2|").append(Strings.OPTION_NOTE_SECOND).toString();
		if (option == 2)
			msg = new StringBuffer(String.valueOf(msg)).append("\n|5|2|").append(Strings.OPTION_NOTE_THIRD).toString();
		// A price message describes no item, look or player, so those are cleared and infoIndex is
		// set to -1.
		selectedItem = null;
		previewLook = null;
		lastSelection = null;
		infoIndex = -1;
		currentMessage = new Dialog2();
		layoutMessage(currentMessage, msg);
	}

	private void confirmSelection()
	{
		if (selectedIndex == -1)
			return;
		pendingClose = true;
		game.main.Game.mainScreen.enterState();
	}

	public final void setPageInfo(int pg, int of)
	{
		// This overwrites the last line of currentMessage, so a message with at least one line
		// must already be set. pg 2 and of 5 give PAGE followed by " 2/5".
		currentMessage.lines[currentMessage.lines.length - 1] = new StringBuffer(String.valueOf(Strings.PAGE)).append(" ").append(pg).append("/")
				.append(of).toString();
	}

	private void selectEquipEntry()
	{
		if (selectedIndex < 0)
			return;
		selectedItem = null;
		EntryList options = new EntryList("");
		InventoryItem stored;
		// Tab 0 on a screen other than the server screen shows storage. extendedActions adds sell
		// (2010) and discard (2011).
		if (tab == 0 && !equals(game.main.Game.serverScreen) && (stored = Player.current().storage[selectedIndex]) != null)
		{
			if (extendedActions)
			{
				options.addElement(new Button(Strings.DETAILS, this, 1000, stored));
				options.addElement(new Button(Strings.SELL, this, 2010, stored));
				options.addElement(new Button(Strings.DISCARD, this, 2011, stored));
			} else
			{
				options.addElement(new Button(Strings.DETAILS, this, 1000, stored));
			}
			selectedItem = stored;
		}
		if (tab == 1 || equals(game.main.Game.serverScreen))
		{
			InventoryItem[] items = Player.current().items;
			// rows after the equipped items belong to the inventory
			if (selectedIndex >= items.length)
			{
				byte slot = (byte) (selectedIndex - items.length);
				InventoryItem item;
				if ((item = Player.current().inventory[slot]) != null)
				{
					options.addElement(new Button(Strings.EQUIP, this, 1001, item));
					if (item.isEquippable())
						options.addElement(new Button(Strings.SELL, this, 2000, item));
					else
						options.addElement(new Button(Strings.SELL, this, 2001, item));
					selectedItem = item;
				}
			} else
			{
				InventoryItem item;
				if ((item = Player.current().items[selectedIndex]) != null)
				{
					options.addElement(new Button(Strings.UNEQUIP, this, 1002, item));
					selectedItem = item;
				}
			}
			// Discard is added here even when no item was found, but the popup is shown below only
			// when selectedItem is set.
			options.addElement(new Button(Strings.DISCARD, this, 2003, selectedItem));
		}
		if (selectedItem != null)
		{
			Player.current().highlight(selectedItem.left, selectedItem.top, selectedItem.right, selectedItem.bottom);
			game.main.Game.popupMenu.show(options, menuX, (selectedIndex + 1) * rowHeight - scrollOffset + listY);
			buildMessage(selectedItem);
			return;
		}
		currentMessage = null;
	}

	// asks for confirmation; "yes" comes back as action 2004 with the packed parameters
	public final void promptTwoByteAction(byte pktCode, String message, byte data1, byte data2)
	{
		// Open dialogs are cleared before the prompt. data1 is stored as id and data2 as arg.
		game.main.Game.clearDialogs();
		ActionParams params;
		(params = new ActionParams()).kind = pktCode;
		params.arg = data2;
		params.id = data1;
		game.main.Game.showConfirm(message, new Button(Strings.YES, this, 2004, params), new Button(Strings.NO, this, 4005, null));
	}

	// asks for confirmation; "yes" comes back as action 3003 with the packed parameters
	public final void promptShortAction(byte pktCode, String message, short data1)
	{
		// Unlike promptTwoByteAction, open dialogs are not cleared first and id is left unset.
		ActionParams params;
		(params = new ActionParams()).kind = pktCode;
		params.arg = data1;
		game.main.Game.showConfirm(message, new Button(Strings.YES, this, 3003, params), new Button(Strings.NO, this, 4005, null));
	}
}
