/*
 * A menu screen that turns a selected row into an action across several views: rank lists,
 * equipment and bag items, combine and trade tabs, offer and contact lists, and the main command
 * menu. selectedIndex together with tabIndex, screenState and which shared menu instance this is
 * (GameCanvas.mainMenu or sideMenu) picks the branch. Most branches build a short ItemList of
 * Commands, show it through GameCanvas.popup at the selected row's lower edge, and fill infoPanel
 * through layoutText. Network actions either write Packets through NetSender's connection or call
 * its request helpers. selectedItem, infoPanel, previewParts and hoverTarget describe whatever the
 * info panel currently shows, so each branch resets the ones it does not use.
 */
package game.ui3;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import game.main.GameCanvas;

public final class GameMenuScreen implements Callback, Drawable
{
	public boolean active;
	public int mode;
	public int top;
	public int panelWidth;
	/**
	 * Pixel height of one row. loadList sets it to 24, and every popup placement multiplies it by
	 * selectedIndex + 1.
	 */
	private int rowHeight;
	/**
	 * loadList keeps this and scrollOffset within 0..maxScroll.
	 */
	public int scrollTarget;
	public int scrollOffset;
	/**
	 * Content height minus visible height, floored at 0 so that a list shorter than the panel
	 * never scrolls.
	 */
	private int maxScroll;
	private int[] itemCounts;
	private int animTick;
	private int animFrame;
	public static Image iconImage;
	private static Image frameImage;
	public MenuContext menuContext;
	public ItemList combineItems = new ItemList("vItemCombine");
	public int pageIndex;
	/**
	 * In the trade tab the lock row toggles this. While it is set, item rows and the message row
	 * ignore presses, and the confirm row becomes usable.
	 */
	private boolean busy;
	public boolean canCombine;
	/**
	 * While set, a press on the lock row only clears this flag instead of toggling busy, and the
	 * confirm row stays inactive.
	 */
	private boolean toggleLocked;
	public String title;
	public ChatPanel chatPanel;
	public static String pendingText;
	public static short pendingId;
	public static Image arrowImage;
	private Command backCommand = new Command(Text.back, 0);
	public int screenState;
	public int tabIndex;
	private int[] rowOffsets;
	public String[][] tabTexts;
	public String[] tabNames;
	private static String[] helpLines;
	public int[] tabCounts;
	private static String[][] itemTexts;
	public int rowCount;
	private int[] rowColors;
	private static int[][] colorTable;
	private Item selectedItem;
	public ItemList contactList;
	public ItemList tradeItems;
	public ItemList displayItems;
	public ItemList rankRows;
	public ItemList inviteList;
	/**
	 * Only 0 and 1 are tested here. With 0, bag popups get a drop command; with 1 they get a sell
	 * command, and only outside screen states 12 and 13.
	 */
	private int busyCounter;
	/**
	 * When set, showSelectedEntry sends the selection to the server instead of opening a local
	 * popup.
	 */
	private boolean remoteSelect;
	public int originY;
	public int height;
	public ScreenItem infoPanel;
	private int lastRow;
	private int[] previewParts;
	/**
	 * Set to 20 after the extended menu's fourth row sends its packet.
	 */
	private int closeCountdown;
	public boolean canDiscard;
	/**
	 * -1 means no row is selected. In touch mode the selection is reset to -1 after an action; key
	 * mode starts at 0 so one row stays highlighted.
	 */
	public int selectedIndex;
	private int dragAnchorY;
	private int touchStartX;
	private int touchStartY;
	private int actionResult;
	private int touchLastY;
	private int scrollVelocity;
	private int scrollStep;
	private int holdTicks;
	private int blinkTick;
	private int popupX;
	private int popupY;
	private int popupWidth;
	private int popupHeight;
	private int tickCount;
	/**
	 * Shared by all instances; its size becomes rowCount in loadList.
	 */
	public static ItemList menuEntries;
	/**
	 * Row index captured when an offer or contact popup is opened.
	 */
	private int actionIndex;
	private Player hoverTarget;
	private boolean refreshPending;
	private boolean hasQueuedAction;

	/**
	 * Shows the selected rank row, or sends the selection to the server when remoteSelect is set.
	 * Indexes below 0 are ignored.
	 */
	private void showSelectedEntry()
	{
		if (selectedIndex < 0) 
		return;

		if (remoteSelect)
		{
            NetSender netSender = NetSender.getInstance();
			String s = title;
			// The row index goes out as a single byte.
			byte b = (byte)selectedIndex;
			Object obj = netSender;
			Packet packet = null;
			try{
				packet = new Packet((byte)-96);
				packet.getStream().writeUTF(s);
				packet.getStream().writeByte(b);
				((NetSender) (obj)).connection.send(packet);
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
				return;
			}
			finally
			{
				// Runs after a successful send and after a caught exception alike.
				packet.release();
			}
			return;
		}

        ItemList itemList = new ItemList("");
		itemList.addElement(new Command(Text.rowActions[0], this, 9999, (ItemRow)rankRows.elementAt(selectedIndex)));
		// The popup is anchored at the selected row's lower edge in screen coordinates. Example:
		// row 2, rowHeight 24, scrollOffset 10, originY 40 gives 3*24 - 10 + 40 = 102.
		GameCanvas.popup.show(itemList, mode, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
		
        ItemRow itemRow = (ItemRow)rankRows.elementAt(selectedIndex);
        // Each line starts with the |n| markup used throughout this class, and the whole string is
        // handed to layoutText.
        String s3 = "|0|1|"+ itemRow.name;
        s3 += "\n|1|Top " + itemRow.rank;
        s3 += "\n|1|" + itemRow.title;
        s3 += "\n|2|" + itemRow.description;

        infoPanel = new ScreenItem();
        layoutText(infoPanel, s3);
        // Only this row's look values back the panel, so the item and player references are
        // cleared.
        previewParts = new int[]{itemRow.head, itemRow.body, itemRow.legs};
        selectedItem = null;
		hoverTarget = null;
	}

	/**
	 * Handles a press in the item and trade views. Tab 0 of mainMenu goes to useSelectedItem; tab
	 * 0 of sideMenu, or tab 2, shows an info popup; tab 1 handles the trade rows.
	 */
	private void activateSelected()
	{
		if (tabIndex == 0 && equals(GameCanvas.mainMenu))
		{
			useSelectedItem();
			return;
		}
		if (tabIndex == 0 && equals(GameCanvas.sideMenu) || tabIndex == 2)
		{
			// On tab 2, any instance other than sideMenu reads mainMenu's display list.
			if (equals(GameCanvas.sideMenu))
				selectedItem = (Item)GameCanvas.sideMenu.displayItems.elementAt(selectedIndex);
			else
				selectedItem = (Item)GameCanvas.mainMenu.displayItems.elementAt(selectedIndex);
			
			ItemList itemList = new ItemList("");
			itemList.addElement(new Command(Text.itemInfo, this, 8000, selectedItem));
			
			// An empty slot shows no popup and clears infoPanel, even though the command list was
			// already built.
			if (selectedItem != null)
			{
				GameCanvas.popup.show(itemList, mode, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
				showMessage(selectedItem);
			}
			else
			{
				infoPanel = null;
			}
		}
		if (tabIndex == 1)
		{
			// The last three rows are the message, lock and confirm buttons.
			if (selectedIndex == rowCount - 3)
			{
                if(busy)
                	return;
                if(chatPanel == null)
                {
                    chatPanel = new ChatPanel();
                    // Places the input 35 pixels above the screen bottom, less the singleton
                    // panel's input height.
                    chatPanel.input.y = GameCanvas.screenHeight - 35 - ChatPanel.getInstance().input.height;
                    chatPanel.init();
                    chatPanel.owner = GameCanvas.mainMenu;
                }
                chatPanel.title = Text.combineTitle;
                chatPanel.input.label = Text.combinePrompt;
                chatPanel.text = "";
                chatPanel.visible = true;
                chatPanel.input.setMode(1);
                chatPanel.input.setMaxLength(9);
                if (GameCanvas.touchMode)
                	chatPanel.input.openKeyboard();
			} else
			if (selectedIndex == rowCount - 2)
			{
                // Lock row. It flips busy and reports the new state with sendTradeState, using 5
                // when locking and 3 after resetting when unlocking.
                if(!toggleLocked)
                {
                    busy = !busy;
                    if (busy)
                    {
                        NetSender.getInstance().sendTradeState((byte)5, -1, (byte)-1, -1);
                    } else
                    {
                        resetForState();
                        Renderer.clearSelection();
                        NetSender.getInstance().sendTradeState((byte)3, -1, (byte)-1, -1);
                    }
                } else
                {
                        toggleLocked = false;
                }
			} else
			if (selectedIndex == rowCount - 1)
			{
                // Confirm needs busy set, toggleLocked clear and canCombine true. Yes carries id
                // 7002 and No carries 4005.
                if(busy && !toggleLocked && canCombine)
                    GameCanvas.confirm(Text.confirmCombine, new Command(Text.yes, this, 7002, null), new Command(Text.no, this, 4005, null));
			} else
			{
				// All remaining rows are trade items read from mainMenu.tradeItems, and they are
				// blocked while busy.
				if (busy)
					return;
				selectedItem = (Item)GameCanvas.mainMenu.tradeItems.elementAt(selectedIndex);
				
				ItemList itemList1 = new ItemList("");
				itemList1.addElement(new Command(Text.itemInfo, this, 8000, selectedItem));
				
				if (selectedItem != null)
				{
					GameCanvas.popup.show(itemList1, mode, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
					showMessage(selectedItem);
				}
				else
					infoPanel = null;
			}
		}
		// In touch mode the highlight is dropped after every press; key mode keeps the row
		// highlighted.
		if (GameCanvas.touchMode)
			selectedIndex = -1;
	}

	/**
	 * In tab 0, rows 0..size-1 are combine items, row size is the send button, and higher rows are
	 * ignored. Tab 1 reuses useSelectedItem.
	 */
	private void confirmSelection()
	{
		if (tabIndex == 0)
		{
			if (selectedIndex == -1)
				return;

			// An empty combine list does nothing, even on what would be the send row.
			if (combineItems.size() == 0)
				return;

			// The row after the last item sends the combine request.
			if(selectedIndex == this.combineItems.size())
			{
                // Example: with three items, rows 0 to 2 open a remove popup and row 3 sends. The
                // selection is reset before sending, to -1 in touch mode and 0 otherwise.
                actionResult = -1;
				selectedIndex = GameCanvas.touchMode ? -1 : 0;
                Renderer.clearSelection();
                NetSender netSender = NetSender.getInstance();
            	Object obj = combineItems;
        		Object obj1 = netSender;
    			Packet packet = null;
    			try {
    				packet = new Packet((byte) -81);
    				// Body: the byte 1, the item count, then each item id as one byte, in list
    				// order.
    				packet.getStream().writeByte(1);
    				packet.getStream().writeByte(((Vector) (obj)).size());
    				for (int i = 0; i < ((Vector) (obj)).size(); i++) {
    					packet.getStream().writeByte(((Item) ((Vector) (obj)).elementAt(i)).id);
    					new StringBuffer("gui id ").append(((Item) ((Vector) (obj)).elementAt(i)).id);
    				}
    				((NetSender) (obj1)).connection.send(packet);
    			}
    			catch (Exception exception) {
    				exception.printStackTrace();
    				return;
    			}finally {
    				packet.release();
    			}
				return;
			}
			else if(selectedIndex > this.combineItems.size() - 1)
			{
                return;
			}

			// A matching row opens a popup with a single remove command (id 6001).
			selectedItem = (Item)GameCanvas.mainMenu.combineItems.elementAt(selectedIndex);
			ItemList itemList = new ItemList("");
			itemList.addElement(new Command(Text.remove, this, 6001, selectedItem));
			
			if (selectedItem != null)
			{
				GameCanvas.popup.show(itemList, mode, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
				showMessage(selectedItem);
			}
			else
			{
				infoPanel = null;
			}
		}
		if (tabIndex == 1)
		{
			useSelectedItem();
		}
	}

	private void useSelectedItem()
	{

		// On map id 14 the action is refused with an alert before the selection is even checked.
		if (Player.current().mapId == 14)
		{
			GameCanvas.alert(Text.notAllowed);
			return;
		}
		if(selectedIndex == -1)
        {
            return;
        }

		selectedItem = null;

		ItemList itemList = new ItemList("");
		Item aitem[] = Player.current().equipment;
		
		// Bag slots are numbered after the equipment slots.
		if (selectedIndex < aitem.length)
		{
			Item item;
			if ((item = Player.current().equipment[selectedIndex]) != null)
			{
				selectedItem = item;
				itemList.addElement(new Command(Text.remove, this, 2002, selectedItem));
			}
		} else
		{
			byte byte0 = (byte)(selectedIndex - aitem.length);
			Item item2;
			if ((item2 = Player.current().bag[byte0]) != null)
			{
				selectedItem = item2;
				// Screen states 12 and 13 replace the use command with add-to-combine (6000) or
				// add-to-trade (7000).
				if (GameCanvas.mainMenu.screenState == 12)
					itemList.addElement(new Command(Text.addToCombine, this, 6000, selectedItem));
				else
				if (GameCanvas.mainMenu.screenState == 13)
					itemList.addElement(new Command(Text.addToTrade, this, 7000, selectedItem));
				else
				if (item2.isUsable())
				{
					itemList.addElement(new Command(Text.use, this, 2000, selectedItem));
					if (Player.current().extendedMenu)
						itemList.addElement(new Command(Text.quickUse, this, 2005, selectedItem));
				}
				else
				{
					itemList.addElement(new Command(Text.use, this, 2001, selectedItem));
				}
			}
		}
		if (selectedItem != null)
		{
			// The current player's look is updated to preview the item before the popup opens.
			Player.current().previewLook(selectedItem.lookType, selectedItem.lookId, selectedItem.lookColor, selectedItem.lookFrame);
			if (GameCanvas.mainMenu.screenState != 12 && GameCanvas.mainMenu.screenState != 13)
			{
				if (busyCounter == 0)
					itemList.addElement(new Command(Text.drop, this, 2003, selectedItem));
				if (busyCounter == 1)
					itemList.addElement(new Command(Text.sell, this, 3002, selectedItem));
			}
			GameCanvas.popup.show(itemList, mode, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
			showMessage(selectedItem);
		} else
		{
			infoPanel = null;
		}
	}

	/**
	 * Requests list 0 only when HomeScreen has no entries, then shows the screen in either case,
	 * so an existing list is reused.
	 */
	private void leaveToHome()
	{
		resetForState();
		if (HomeScreen.entries == null || HomeScreen.entries.size() == 0)
			NetSender.getInstance().requestList(0, -1);
		HomeScreen.getInstance().show();
	}

	/**
	 * Maps the selected row to a menu action. The extended menu adds a row at index 3 that sends a
	 * packet with no body, which shifts every later action down by one. Example: row 4 opens the
	 * ranking in the extended menu and the shop in the normal one.
	 */
	private void runMenuCommand()
	{
			if (selectedIndex < 0)
				return;
			if (!Player.current().extendedMenu)
			{
				switch (selectedIndex)
				{
				case 0:
					leaveToHome();
					break;

				case 1:
					resetForState();					
					NetSender.getInstance().sendRequest(54);
					break;

				case 2:
					loadList();
					break;

				case 3:
					NetSender.getInstance().requestRanking((byte)0, (byte)-1);
					Renderer.clearSelection();
					break;

				case 4:
					// The shop is refused on map id 14.
					if (Player.current().mapId == 14)
					{
						GameCanvas.alert(Text.notAllowed);
						break;
					}
					NetSender.getInstance().requestShop();
					break;

				case 5:
					GameCanvas.closeDialogs();
					// Open dialogs are closed first, even when chat is then refused because the
					// level is below 5.
					if (Player.current().getLevel() < 5)
					{
						GameCanvas.alert(Text.levelTooLow);
						break;
					}
					if(chatPanel == null)
					{
						chatPanel = new ChatPanel();
						chatPanel.input.y = GameCanvas.screenHeight - 35 - ChatPanel.getInstance().input.height;
						chatPanel.init();
						chatPanel.owner = GameCanvas.mainMenu;
					}
					chatPanel.title = Text.chatTitle;
					chatPanel.input.label = Text.send;
					chatPanel.text = "";
					chatPanel.visible = true;
					chatPanel.input.setMode(0);
					if (GameCanvas.touchMode)
						chatPanel.input.openKeyboard();
					break;

				case 6:
					initMainMenu();
					break;

				case 7:
					initServerMenu();
					break;

				case 8:
					OptionsScreen.open();
					break;

				case 9:
                    // Quit works only when config.quitAllowed is set, and settings are saved
                    // before exit.
                    if (GameCanvas.config.quitAllowed)
                    {
                    	AppControl.saveSettings();
                        AppControl.exit();
                    }
					break;

				default:
					return;
				}
				return;
			}
			switch (selectedIndex)
			{
			case 0:
				leaveToHome();
				return;

			case 1:
                resetForState();
                NetSender.getInstance().sendRequest(54);
				return;

			case 2:
                loadList();
                break;

			case 3:
				{
				Renderer.clearSelection();
				
		        NetSender netSender = NetSender.getInstance();
				Object obj = null;
				try {
					// The packet carries only its type byte, with no body.
					obj = new Packet((byte) -107);
					netSender.connection.send(((Packet) (obj)));
				}
				catch (Exception exception) {
					exception.printStackTrace();
				}finally {
					((Packet) (obj)).release();
				}

                closeCountdown = 20;

				break;
				}

			case 4:
				NetSender.getInstance().requestRanking((byte)0, (byte)-1);
				Renderer.clearSelection();
				return;

			case 5:
				if (Player.current().mapId == 14)
				{
					GameCanvas.alert(Text.notAllowed);
					break;
				}
				NetSender.getInstance().requestShop();
				break;

			case 6:
				GameCanvas.closeDialogs();
				if (Player.current().getLevel() < 5)
				{
					GameCanvas.alert(Text.levelTooLow);
					break;
				}
				if(chatPanel == null)
				{
					chatPanel = new ChatPanel();
					chatPanel.input.y = GameCanvas.screenHeight - 35 - ChatPanel.getInstance().input.height;
					chatPanel.init();
					chatPanel.owner = GameCanvas.mainMenu;
				}
				chatPanel.title = Text.chatTitle;
				chatPanel.input.label = Text.send;
				chatPanel.text = "";
				chatPanel.visible = true;
				chatPanel.input.setMode(0);
				if (GameCanvas.touchMode)
					chatPanel.input.openKeyboard();
				break;

			case 7:
				initMainMenu();
				break;

			case 8:
				initServerMenu();
				break;

			case 9:
				OptionsScreen.open();
				break;

			case 10:
				if (GameCanvas.config.quitAllowed)
				{
					AppControl.saveSettings();
					AppControl.exit();
				}
				break;

			default:
				return;
			}
	}

	/**
	 * Rebuilds the command list view with 24 pixel rows and clamps the scroll. Example: 10 entries
	 * in a 200 pixel panel give maxScroll 240 - 200 = 40, so an offset of 60 becomes 40. With 5
	 * entries, 120 - 200 is negative and becomes 0.
	 */
	private void loadList()
	{
        rowCount = menuEntries.size();
        rowHeight = 24;
		selectedIndex = GameCanvas.touchMode ? -1 : 0;
		maxScroll = rowCount * rowHeight - height;
		if (maxScroll < 0)
			maxScroll = 0;
		if (scrollOffset < 0)
		{
			scrollOffset = 0;
			scrollTarget = 0;
		}
		if (scrollOffset > maxScroll)
			scrollOffset = scrollTarget = maxScroll;
		
		// The state is set before initScreen(0) runs.
		screenState = 23;
		initScreen(0);
	}

	/**
	 * chatPanel must already exist. Unlike the other chat openers, this method does not create it.
	 */
	private void setupSimpleDialog()
	{
        chatPanel.title = Text.inputTitle;
        chatPanel.input.label = Text.inputTitle;
        chatPanel.text = "";
        chatPanel.visible = true;
        chatPanel.input.setMode(0);
        if(GameCanvas.touchMode)
            chatPanel.input.openKeyboard();
	}

	/**
	 * The typed text is copied into menuContext before submit, so submit sees it. The panel is
	 * hidden afterwards, and menuContext is created on first use.
	 */
	public final void closeDialog()
	{
        if(menuContext == null)
        	menuContext = new MenuContext();
		menuContext.text = chatPanel.input.getText();
		menuContext.submit();
		chatPanel.visible = false;
	}

	/**
	 * Builds a name line, an online or offline line, a separator and a status line. The sender
	 * becomes hoverTarget and selectedItem is cleared, so the panel describes the person.
	 */
	private void showOfferInfo(ChatMessage chatMessage)
	{
        String s = "|0|1|" + chatMessage.sender.name + "\n";
        if(chatMessage.online)
            s += "|4|1|" + Text.online;
        else
            s += "|3|1|" + Text.offline;
        s += "\n--";
        s += "\n|5|" + Text.statusLabel + ": " + chatMessage.status;
	    infoPanel = new ScreenItem();
	    layoutText(infoPanel, s);
        hoverTarget = chatMessage.sender;
        selectedItem = null;
	}

	
	/**
	 * Does nothing when no row is selected or the list is empty. The entry is attached to both the
	 * chat (10000) and delete (10001) commands.
	 */
	private void openOfferMenu()
	{
		if (selectedIndex < 0)
			return;
        if (inviteList.size() == 0)
            return;
		ItemList itemList = new ItemList("");
        actionIndex = selectedIndex;
		itemList.addElement(new Command(Text.chat, this, 10000, (ChatMessage)inviteList.elementAt(actionIndex)));
		itemList.addElement(new Command(Text.delete, this, 10001, (ChatMessage)inviteList.elementAt(actionIndex)));
        GameCanvas.popup.show(itemList, mode, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
	    showOfferInfo((ChatMessage)inviteList.elementAt(selectedIndex));
	}

	/**
	 * Same flow as openOfferMenu over contactList, with send (8001), delete (8002) and invite
	 * (8004) commands.
	 */
	private void openShopMenu()
	{
		if (selectedIndex < 0)
			return;
        if (contactList.size() == 0)
            return;
		ItemList itemList = new ItemList("");
        actionIndex = selectedIndex;
		itemList.addElement(new Command(Text.send, this, 8001, (ChatMessage)contactList.elementAt(actionIndex)));
		itemList.addElement(new Command(Text.delete, this, 8002, (ChatMessage)contactList.elementAt(actionIndex)));
		itemList.addElement(new Command(Text.invite, this, 8004, (ChatMessage)contactList.elementAt(actionIndex)));
        GameCanvas.popup.show(itemList, mode, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
	    showOfferInfo((ChatMessage)contactList.elementAt(selectedIndex));
	}

	/**
	 * The cost shown depends on selectedIndex, and the hint line depends on the argument i. Rows 0
	 * and 1 cost the stat plus 1000 (strength 7 gives 1007), row 2 costs vitality times
	 * vitalityCost, and any other row shows 0.
	 */
	private void showStatInfo(int i)
	{
		String s = "";
		int j = 0;
		if (selectedIndex == 0)
			j = Player.current().strength + 1000;
		if (selectedIndex == 1)
			j = Player.current().agility + 1000;
		if (selectedIndex == 2)
			j = Player.current().vitality * Player.current().vitalityCost;
		
		s = s + "|5|2|" + Text.use + " " + j + " " + Text.currency;
		if (i == 0)
			s += "\n|5|2|" + Text.firstStatHint;
		if (i == 1)
			s += "\n|5|2|" + Text.secondStatHint;
		if (i == 2)
			s += "\n|5|2|" + Text.thirdStatHint;
		
		selectedItem = null;
		previewParts = null;
		hoverTarget = null;
		// All other preview state is cleared, so the panel shows only this text.
		lastRow = -1;
		infoPanel = new ScreenItem();
		layoutText(infoPanel, s);
	}

	/**
	 * Skipped when nothing is selected. Otherwise it marks a refresh and resets mainMenu rather
	 * than this instance.
	 */
	private void flagRefresh()
	{
		if (selectedIndex == -1)
			return;
	    refreshPending = true;
		GameCanvas.mainMenu.resetForState();
	}
	
	/**
	 * Overwrites the last line of infoPanel, which must exist and have at least one line. Example:
	 * 2 and 5 give Text.page + " 2/5".
	 */
	public final void setPageIndicator(int i, int j)
	{
        infoPanel.lines[infoPanel.lines.length - 1] = Text.page + " " + i + "/" + j;
	}

	/**
	 * Tab 0 of any menu other than sideMenu reads the storage slot; canDiscard adds use and drop.
	 * Tab 1, or sideMenu, splits rows into equipment and bag in the same way as useSelectedItem.
	 */
	private void showItemCommands()
	{
		if (selectedIndex < 0)
			return;
		selectedItem = null;
		ItemList itemList = new ItemList("");
		Item item;
		if ((tabIndex == 0) && !equals(GameCanvas.sideMenu))
			if ((item = Player.current().storage[selectedIndex]) != null)
			{
				if (canDiscard)
				{
					itemList.addElement(new Command(Text.remove, this, 1000, item));
					itemList.addElement(new Command(Text.use, this, 2010, item));
					itemList.addElement(new Command(Text.drop, this, 2011, item));
				}
				else
				{
					itemList.addElement(new Command(Text.remove, this, 1000, item));
				}
				selectedItem = item;
			}
		if ((tabIndex == 1) || equals(GameCanvas.sideMenu))
		{
			Item aitem[] = Player.current().equipment;
			if (selectedIndex < aitem.length)
			{
				Item item1;
				if ((item1 = Player.current().equipment[selectedIndex]) != null)
				{
					itemList.addElement(new Command(Text.unequip, this, 1002, item1));
					selectedItem = item1;
				}
			}
			else
			{
				byte byte0 = (byte)(selectedIndex - aitem.length);
				Item item2;
				if ((item2 = Player.current().bag[byte0]) != null)
				{
					itemList.addElement(new Command(Text.equip, this, 1001, item2));
					if (item2.isUsable())
						itemList.addElement(new Command(Text.use, this, 2000, item2));
					else
						itemList.addElement(new Command(Text.use, this, 2001, item2));
					selectedItem = item2;
				}
			}
            // Drop is always appended in this branch, but the popup opens only when a slot held an
            // item.
            itemList.addElement(new Command(Text.drop, this, 2003, selectedItem));
		}
		// With no item found, no popup opens and infoPanel is cleared.
		if (selectedItem != null)
		{
			Player.current().previewLook(selectedItem.lookType, selectedItem.lookId, selectedItem.lookColor, selectedItem.lookFrame);
			GameCanvas.popup.show(itemList, mode, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
			showMessage(selectedItem);
		} else
		{
			infoPanel = null;
		}
	}
	
	/**
	 * Closes open dialogs, then packs the arguments into an ItemTarget: the third argument becomes
	 * slot and the fourth becomes id. Yes carries 2004 and No carries 4005.
	 */
	public final void askConfirm(byte byte0, String s, byte byte1, byte byte2)
	{
		GameCanvas.closeDialogs();
		ItemTarget itemTarget;
		(itemTarget = new ItemTarget()).type = byte0;
		itemTarget.id = byte2;
        itemTarget.slot = byte1;
        GameCanvas.confirm(s, new Command(Text.yes, this, 2004, itemTarget), new Command(Text.no, this, 4005, null));
	}

	/**
	 * Takes a short id and sets no slot. It does not close dialogs first, and Yes carries 3003.
	 */
	public final void askConfirmShort(byte byte0, String s, short word0)
	{
		ItemTarget itemTarget;
		(itemTarget = new ItemTarget()).type = byte0;
		itemTarget.id = word0;
        GameCanvas.confirm(s, new Command(Text.yes, this, 3003, itemTarget), new Command(Text.no, this, 4005, null));
	}
}
