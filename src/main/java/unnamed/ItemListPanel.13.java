/*
 * Turns numbered UI actions into network requests and list edits, and handles the text typed into
 * a shared input dialog. dispatchAction picks a branch by action id; the param object's type is
 * fixed by that branch (Item, Recipe, TradeRequest, EffectInfo, UnitStats and so on), and many
 * branches read selectedRow or selectedItem set by the list UI. Actions that need typed input open
 * the lazily created dialog and store a command string in it. onChatText later matches that string
 * to decide what the text means. onChatText and resetInput assume the dialog already exists.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemListPanel implements Drawable, Actionable {
	public String title;
	public int selectedIndex;
	public int menuState;
	/**
	 * Built here with the back label; the code shown never reads it.
	 */
	private ListView backCommand = new ListView(Strings.labelBack, 0);
	public int listX;
	/**
	 * Created on first need by the actions that ask for input and then reused. Its command string
	 * is the only link between the action that opened it and the handler in onChatText.
	 */
	public ConfirmDialog dialog;
	public int areaY;
	public String subtitle;
	public Overlay infoPanel;
	public String[] labels;
	public int[] itemCounts;
	public int scrollOffset;
	public boolean needsRefresh;
	public int menuX;
	/**
	 * Last gold amount accepted by the amount prompt in onChatText; only kept if it does not
	 * exceed the player's gold.
	 */
	private int amount;
	/**
	 * Items picked for combining; actions 6000 and 6001 add and remove entries here on the item
	 * panel instance.
	 */
	public ItemMenu combineItems = new ItemMenu("vItemCombine");
	private ItemMenu chatLog;
	/**
	 * Together with chatLog, this is the list a whisper target is read from in onChatText, picked
	 * by menuState 11 or 8.
	 */
	public ItemMenu entryList;
	/**
	 * Items queued for equipping, each a copy of an inventory item; action 7000 allows at most one
	 * entry per slot.
	 */
	public ItemMenu equippedItems;
	/**
	 * Row picked in the current list; many actions send it as-is or turn it into an offset into a
	 * second list.
	 */
	public int selectedRow;
	private int maxScroll;
	private int offsetX;
	/**
	 * The item that sell, price and quantity prompts act on; it must be set before those prompts
	 * are answered.
	 */
	private Item selectedItem;
	public static short bannerId;
	public int dragOffset;
	public int scrollOffset2;
	public boolean redrawPending;
	public static String bannerText;
	public static Image cursorImage;
	private static String[] commandNames;
	private int padding;
	/**
	 * While true, action 7000 refuses to equip anything.
	 */
	private boolean expanded;
	private static String[][] bank;
	private static int[][] cellColors;
	private int cachedFlags;
	public static Image bannerImage;
	public int panelY;
	public int panelWidth;
	private boolean active;
	public int areaWidth;
	/**
	 * Set once a quantity prompt opened through action 10012 has accepted an amount no larger than
	 * the item count.
	 */
	private boolean amountSet;
	/**
	 * Index into chatLog or entryList of the member a whisper goes to.
	 */
	private int lastTouchedIndex;
	/**
	 * Set once a quantity prompt opened through action 10013 has accepted an amount no larger than
	 * the item count.
	 */
	private boolean confirmBuyPending;

	/**
	 * The ifs are independent, not chained, but the ids are all different, so at most one branch
	 * runs per call. Some branches return early to skip the rest of their own steps.
	 */
	public final void dispatchAction(int actionId, Object param) {
		new StringBuffer("action = ").append(actionId);

		
		
		if( actionId == 9999 ){
			ListEntry cm = (ListEntry) param;
			
			GameClient.getInstance().deleteFriend(cm.name );
		}

		
		
		// Takes an item off the combine list and, if tab 0 is showing, rebuilds the combine menu
		// so the removal shows.
		if( actionId == 6001){
			Item iaux = ((Item)param);
			iaux.equipped = false;
			main.game.itemPanel.combineItems.removeElement(iaux);
			if( main.game.itemPanel.selectedIndex == 0 )main.game.itemPanel.openCombineMenu();
		}
		
		
		
		if( actionId == 6000 )
		{
			Item iaux = ((Item)param);
			
			// Duplicates are found by item data id, not by object, so a second stack of the same
			// kind is refused with a message and the list is left unchanged.
			for(int i=0;i< main.game.itemPanel.combineItems.size();i++)
				if( ((Item)main.game.itemPanel.combineItems.elementAt(i)).data.id == iaux.data.id )
				{
					main.game.showMessage(Strings.msgAlreadyAdded);
					return;
				}
			
			
			
			iaux.equipped = true;
			main.game.itemPanel.combineItems.addElement(iaux);
			
			if( main.game.itemPanel.selectedIndex == 0)main.game.itemPanel.openCombineMenu();
		}
		
		
		// Refuses an item whose slot already has an equipped entry. A stack of more than one opens
		// the quantity prompt, which onChatText finishes under cmdQuantity; a single item is
		// equipped and sent at once.
		if( actionId == 7000 )    //equip
		{
			if( expanded ){
				main.game.showMessage( Strings.msgNotAllowed );
				return;
			}
			Item iauxAdd = (Item) param;
			
			for(int i=0;i < main.game.itemPanel.equippedItems.size();i++)
			{
				
				if( ((Item)main.game.itemPanel.equippedItems.elementAt(i)).slot == iauxAdd.slot)
				{
					main.game.showMessage(Strings.msgAlreadyAdded);
					return;
				}
			}
			
			if( iauxAdd.count > 1 )
			{
					// ask for the quantity first
					ItemListPanel cm = this;
					if (dialog == null) {
						cm.dialog = new ConfirmDialog();
						// Puts the input 35 pixels plus its own height above the bottom of the
						// screen; with a 320 screen and a 25-high input, y is 260.
						cm.dialog.input.y = main.game.screenHeight - 35 - ConfirmDialog.shared().input.height;
						cm.dialog.open();
						cm.dialog.parent = main.game.itemPanel;
					}

					cm.dialog.command = Strings.cmdQuantity;
					cm.dialog.input.label = Strings.labelQuantity;
					// The text is cleared on each open, so an earlier entry does not show up in
					// this prompt.
					cm.dialog.inputText = "";
					cm.dialog.visible = true;

					// Type 1 is the numeric entry used by the quantity prompts; resetInput and the
					// handlers set it back to 0.
					cm.dialog.input.setInputType(1);

					// On touch devices the input is shown straight away; otherwise showing it is
					// left to other code.
					if (main.game.touchMode) {
						cm.dialog.input.show();
						}
				
				
				
				
				return;
			}
			else
			{
				iauxAdd.equipped = true;
				
				// A new Item is sent and listed, not the inventory item, which only gets its
				// equipped flag set; removing it with 7001 drops that copy.
				Item i1 = new Item();
				i1.data = iauxAdd.data;
				i1.bound = iauxAdd.bound;
				i1.slot = iauxAdd.slot;
				
				main.game.itemPanel.equippedItems.addElement(i1);
				GameClient.getInstance().send((byte) 2, (int) (-1), (byte) i1.slot, i1.count);
				
				
			}
		}
		
		

		if( actionId == 7001 )    // unequip
		{
			Item iauxAdd = (Item) param;
			
			iauxAdd.equipped = false;
			main.game.itemPanel.equippedItems.removeElement(iauxAdd);
			
			// If tab 1 is showing, the list is switched again so the removed item disappears from
			// view.
			if( main.game.itemPanel.selectedIndex == 1 )main.game.itemPanel.switchList(true);
			
			GameClient.getInstance().send((byte) 4, (int) (-1), (byte) iauxAdd.slot, (int) -1);
		}
		
		

		if( actionId == 7002 )
		{
			(((ItemListPanel) this)).active = true;
			main.game.refresh();
			GameClient.getInstance().send((byte) 7, -1, (byte) -1, -1);
			(((ItemListPanel) this)).changeState();
		}
		
		
		if (actionId == 8003) {
			unnamed.Recipe cm = (unnamed.Recipe) param;
			GameClient.getInstance().send((byte) 1, cm.member.id); 
		}
		

		if (actionId == 8002) {
			unnamed.Recipe cm = (unnamed.Recipe) param;
			GameClient.getInstance().send((byte) 2, cm.member.id); 
		}

		
		
		
		// Builds a packet by hand: opcode 18 followed by the member id as an int, written to the
		// client connection; errors are printed and the packet is closed in all cases.
		if (actionId == 8004) {
			Recipe cm = (Recipe) param;
			Packet packet = null;
			GameClient client = GameClient.getInstance();
			byte opcode = (byte) 18;
			int number = cm.member.id;
			try {
				packet = new Packet(opcode);
				packet.data().writeInt(number);
				client.connection.write(packet);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				packet.close();
			}
			

		}

		// Opens the dialog in text mode with the member's name in the label. The message itself is
		// sent from onChatText under cmdWhisper.
		if (actionId == 8001) {	// whisper
			Recipe cm = (Recipe) param;
			ItemListPanel chat = this;

			if (chat.dialog == null) {
				chat.dialog = new ConfirmDialog();
				chat.dialog.input.y = main.game.screenHeight - 35 - ConfirmDialog.shared().input.height;
				chat.dialog.open();
				chat.dialog.parent = main.game.itemPanel;
			}

			chat.dialog.command = Strings.cmdWhisper;
			chat.dialog.input.label = Strings.labelWhisper + " " + cm.member.name;
			chat.dialog.inputText = "";
			chat.dialog.visible = true;

			chat.dialog.input.setInputType(0);

			if (main.game.touchMode) {
				chat.dialog.input.show();
			}

		}

		if (actionId == 1000) {
			GameClient.getInstance().send((byte) 0, (byte) selectedRow);
		}

		// Rows past the quick-item array belong to a second list, so the offset is taken off: with
		// 8 quick items, row 10 sends id 2.
		if (actionId == 1001) {
			Item[] hotkeys = Player.get().items;
			byte id = (byte) (selectedRow - hotkeys.length);
			GameClient.getInstance().send((byte) 1, id);
		}

		if (actionId == 1003) {
			changeState();
		}

		if (actionId == 1002) {
			GameClient.getInstance().send((byte) 3, (byte) selectedRow);
		}

		if (actionId == 2011) {

			int slot = -1;

			GameClient.getInstance().send((byte) 1, (byte) 2, (byte) selectedRow, (short) slot);

		}

		if (actionId == 2010) {
			GameClient.getInstance().send((byte) 0, (byte) 2, (byte) selectedRow, (short) -1);
			Item i = (Item) (param);
			// The param may be null here; it is checked before its id is compared with two
			// specific values, which also switch the panel state.
			if (i != null && ( i.data.id == 193 || i.data.id == 194 )) {
				main.game.itemPanel.changeState();
			}

		}

		if (actionId == 2000) {
			Item[] hotkeys = Player.get().items;
			byte id = (byte) (selectedRow - hotkeys.length);
			GameClient.getInstance().send((byte) 4, id);
		}

		if (actionId == 2001) {

			Item i = (Item) (param);
			// Rows below the quick-item count go out as scope 0 with the row itself; later rows go
			// out as scope 1 with an offset. With 8 quick items, row 3 gives (0, 3) and row 11
			// gives (1, 3).
			boolean itemFromFastArray = selectedRow < Player.get().items.length;
			int row = 0;
			if (itemFromFastArray == false) {
				row = (byte) (selectedRow - Player.get().items.length);
			}

			int slot = -1;

			GameClient.getInstance().send((byte) 0, (byte) (itemFromFastArray == true ? 0 : 1), (byte) (itemFromFastArray == true ? selectedRow : row), (short) slot);
			if (i.data.id == 193 || i.data.id == 194) {
				main.game.itemPanel.changeState();
			}
		}

		if (actionId == 2002) {
			GameClient.getInstance().send((byte) 5, (byte) selectedRow);
		}

		if (actionId == 2003) {
			// inv is 1 for quick-item rows, and the send maps that to scope 0, the reverse of its
			// value. Otherwise this is the same row split as action 2001.
			int inv = selectedRow < Player.get().items.length ? 1 : 0;
			byte row = 0;
			if (inv == 0) {
				row = (byte) (selectedRow - Player.get().items.length);
			}
			GameClient.getInstance().send((byte) 1, (byte) (inv != 0 ? 0 : 1), (byte) (inv != 0 ? selectedRow : row), (short) -1);
		}

		if (actionId == 2004) {
			main.game.refresh();
			TradeRequest r = (TradeRequest) param;
			byte scope = (byte) r.slot;
			byte slot = (byte) r.target;
			// Mode 0 sends request type 3; any other mode sends type 2. Both use the request's
			// slot and target as scope and slot.
			GameClient.getInstance().send((byte) ((r.mode == 0) ? 3 : 2), scope, slot, (short) -1);
		}

		if (actionId == 2005) {
			Item[] hotkeys = Player.get().items;
			byte id = (byte) (selectedRow - hotkeys.length);
			GameClient.getInstance().send((byte) 6, id);
		}

		if (actionId == 2006) {
			Player.reset();
			byte id = (byte) selectedRow;
			GameClient.getInstance().send((byte) 7, id);
		}

		if (actionId == 30001) {
			GameClient.getInstance().request((byte) 0, selectedRow);
		}

		if (actionId == 30002) {
			GameClient.getInstance().request((byte) 1, selectedRow);
		}

		if (actionId == 30003) {
			GameClient.getInstance().request((byte) 2, selectedRow);
		}

		if (actionId == 3000) {

			Item i = (Item) param;
			GameClient.getInstance().request((byte) 0, i.data.id);

		}
		if (actionId == 3001) {

			Item i = (Item) param;
			main.game.cardStore.reset();
			GameClient.getInstance().request((byte) 1, i.data.id);
		}

		if (actionId == 3002) {
			main.game.refresh();
			// Rows 0 through 6 go out as group 0 with the row itself; from row 7 on, group 1 with
			// the row minus 7, so row 9 sends (1, 2).
			GameClient.getInstance().send((byte) 0, (byte) (selectedRow <= 6 ? 0 : 1), (short) (selectedRow < 7 ? selectedRow : selectedRow - 6 - 1));
		}

		if (actionId == 3003) {
			main.game.refresh();
			TradeRequest r = (TradeRequest) param;
			GameClient.getInstance().send((byte) 1, (byte) r.mode, (short) r.target);
		}

		if (actionId == 3004) {
			Item i = (Item) param;
			GameClient.getInstance().request((byte) 3, i.data.id);
		}

		if (actionId == 3005) {

			Item i = (Item) param;
			GameClient.getInstance().request((byte) 3, i.data.id);
		}

		if (actionId == 4000) {

			EffectInfo ef = (EffectInfo) param;
			if (ef != null) {
				main.game.refresh();
				GameClient.getInstance().send(2, null, ef.id);
			}

		}

		if (actionId == 4001) {
			EffectInfo ef = (EffectInfo) param;
			if (ef != null) {
				// Redraws, sets the subtitle for the member list, then sends opcode -50 with the
				// clan id as an int, the same way as action 8004.
				Renderer.refresh(); 
				subtitle = Strings.subtitleMembers;
				Packet packet = null;
				GameClient client = GameClient.getInstance();
				int clanId = ef.id;
				new StringBuffer("MEMBER CLAN ").append(clanId);
				try {
					packet = new Packet((byte) -50);
					packet.data().writeInt(clanId);
					client.connection.write(packet);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					packet.close();
				}

			}

		}

		if (actionId == 4005) {
			main.game.refresh();
		}

		if (actionId == 4007) {
			main.game.refresh();
		}

		if (actionId == 4006) {

			BlockInfo b = (BlockInfo) param;
			GameClient.getInstance().update(b.blockId);

		}

		if (actionId == 5001) {
			UnitStats u = (UnitStats) param;
			GameClient.getInstance().request((int) u.id, (byte) 0);
		}

		if (actionId == 5002) {
			UnitStats u = (UnitStats) param;
			GameClient.getInstance().request((int) u.id, (byte) 1);
		}

		if (actionId == 5003) {
			UnitStats u = (UnitStats) param;
			GameClient.getInstance().request((int) u.id, (byte) 2);
		}

		if (actionId == 5004) {
			UnitStats u = (UnitStats) param;
			GameClient.getInstance().request((int) u.id, (byte) -1);
		}

		if (actionId == 9000) {
			// Actions 9000, 9006 and 9007 differ only in the second argument, 1, 10 or 100.
			GameClient.getInstance().send(selectedRow, 1);
			main.game.refresh();
			Renderer.refresh();
		}

		if (actionId == 9006) {
			GameClient.getInstance().send(selectedRow, 10);
			main.game.refresh();
			Renderer.refresh();
		}
		
		if (actionId == 9007) {
			GameClient.getInstance().send(selectedRow, 100);
			main.game.refresh();
			Renderer.refresh();
		}

		
		if (actionId == 9002) {
			MethodRef cm = (MethodRef) param;
			main.game.showMessage(Strings.msgPrefix + cm.playerName + Strings.msgMiddle + cm.clanName + Strings.msgSuffix);
		}

		if (actionId == 9003) {
			if (main.game.touchMode) {
				BattleField.reset();
				BattleField.showDetails((FunctionInfo) param);

			} else {
				BattleField.reset();
				BattleField.showSummary((FunctionInfo) param);
			}
		}

		if (actionId == 9004) {
			MethodRef cm = (MethodRef) param;
			main.game.showMessage(Strings.msgPrefix + cm.playerName + Strings.msgMiddle + cm.clanName + Strings.msgSuffix);
		}

		if (actionId == 10000) {
			unnamed.Recipe cm = (unnamed.Recipe) param;
			GameClient.getInstance().update((byte) 1, cm.member.id);
		}

		if (actionId == 10001) {

			unnamed.Recipe cm = (unnamed.Recipe) param;
			GameClient.getInstance().update((byte) 2, cm.member.id);
			Renderer.refresh();
		}
		
		
		// Opens a numeric prompt with at most 9 digits, which keeps any entry under the int limit.
		// A single item goes straight to cmdSellQty; a stack first asks for a quantity under
		// labelQuantity plus one space.
		if (actionId == 10012) {
			if (dialog == null) {
				dialog = new ConfirmDialog();
				dialog.input.y = main.game.screenHeight - 35 - ConfirmDialog.shared().input.height;
				dialog.open();
				// The dialog reports back to the other panel when one is open, otherwise to the
				// item panel.
				dialog.parent = (main.game.altPanel == null ? main.game.itemPanel : main.game.altPanel);
			}

			dialog.input.setInputType(1);
			dialog.input.setText("");
			if (selectedItem.count == 1) {
				dialog.command = Strings.cmdSellQty;
				dialog.input.label = Strings.titleSingle;
			} else {
				dialog.command = Strings.labelQuantity + " ";
				dialog.input.label = Strings.labelQuantity;
			}
			dialog.input.setMaxLength(9);
			dialog.inputText = "";
			dialog.visible = true;
			if (main.game.touchMode) {
				dialog.input.show();
			}

		}

		// Same as action 10012 but for the price. A single item uses cmdSellPrice; a stack asks
		// for a quantity under labelQuantity plus two spaces. The number of trailing spaces is how
		// onChatText tells the two prompts apart.
		if (actionId == 10013) {


			if (dialog == null) {
				dialog = new ConfirmDialog();
				dialog.input.y = main.game.screenHeight - 35 - ConfirmDialog.shared().input.height;
				dialog.open();
				dialog.parent = (main.game.altPanel == null ? main.game.itemPanel : main.game.altPanel);
			}

			dialog.input.setInputType(1);
			dialog.input.setText("");

			if (selectedItem.count == 1) {
				dialog.command = Strings.cmdSellPrice;
				dialog.input.label = Strings.titleSingle;
			} else {
				dialog.command = Strings.labelQuantity + "  ";
				dialog.input.label = Strings.labelQuantity;
			}
			dialog.inputText = "";
			dialog.visible = true;
			if (main.game.touchMode) {
				dialog.input.show();
			}

		}

		if (actionId == 10014) {
			Item i = (Item) param;
			GameClient.getInstance().send((byte) 1, i.index, (byte) -1, -1, -1);
			Renderer.refresh();
		}

		if (actionId == 10015) {
			Item i = (Item) param;
			GameClient.getInstance().send((byte) 2, i.index, (byte) -1, -1, -1);
			Renderer.refresh();
		}

		if (actionId == 10016) {

			Item i = (Item) param;
			// Actions 10016 and 10017 both send request 3, with sub-code 0 and valueA or sub-code
			// 1 and valueB.
			GameClient.getInstance().send((byte) 3, i.index, (byte) 0, i.valueA, -1);
			Renderer.refresh();
		}

		if (actionId == 10017) {

			Item i = (Item) param;
			GameClient.getInstance().send((byte) 3, i.index, (byte) 1, i.valueB, -1);
			Renderer.refresh();
		}

		if (actionId == 10018) {
			Item i = (Item) param;
			GameClient.getInstance().send((byte) 5, i.index, (byte) -1, -1, -1);
			Renderer.refresh();
		}

		// Logs out, then clears the stored account and password, the form fields and the logged-in
		// flag before saving, so the saved state no longer has the login.
		if (actionId == 10019) {  // logout
			AccountManager.instance().logout();
			SpriteSet.set("acc", "");
			SpriteSet.set("pass", "");

			main.game.accountPanel.userField.setText("");
			main.game.accountPanel.passField.setText("");
			main.game.accountPanel.loggedIn = false;
			main.game.accountPanel.save();
			main.game.refresh();
			changeState();
		}

		if (actionId == 10020) {
			main.game.refresh();
		}
		
		
		if( actionId == 10030 )
		{
			GameClient.getInstance().request( (byte)1, (byte) selectedRow );
			main.game.itemPanel.leaveScreen();
		}
		
		if( actionId == 10031 )
		{
			
			
			AccountManager.instance().logout();
		}

		
		if (actionId == 11000) {
			// 11000 buys one of the selected item at its cost; 11001 uses the amount set through
			// the quantity prompt.
			GameClient.getInstance().send((byte) 0, selectedItem.index, (byte) 1, selectedItem.cost, 1);
			main.game.refresh();
		}
		if (actionId == 11001) {
			GameClient.getInstance().send((byte) 0, selectedItem.index, (byte) 1, selectedItem.cost, (byte) selectedItem.amount);
			main.game.refresh();
		}
		if (actionId == 11002) {
			// Only hides the dialog, which this branch assumes already exists.
			dialog.visible=false;
			main.game.refresh();
		}

	}
	/**
	 * Only chatText and the dialog's own text are read, never chatText2. An empty entry hides the
	 * dialog and stops here. Each branch handles one command string and returns, so the order of
	 * the checks only matters for strings that could match more than one.
	 */
	public final void onChatText(String chatText, String chatText2) {
		new StringBuffer("on chat perform text= ").append(chatText).append("  str chat= >").append(dialog.command).append("<");
		if (dialog.input.getText() == null || dialog.input.getText().equals("") || chatText.equals("") || chatText == null) {
			dialog.visible = false;
			return;
		}
		// the dialog's command tells what the entered text is for
		if (dialog.command.equals(Strings.cmdChat)) {
			Renderer.refresh( );
			dialog.visible = false;
			GameClient.getInstance().send( chatText );
			return;
		}
		if (dialog.command.equals(Strings.cmdClanChat)) {
			Renderer.refresh( );
			dialog.visible = false;
			GameClient.getInstance().send( (int)0, chatText,-1);
			return;
		}
		if (dialog.command.equals(Strings.cmdNameForm)) {
			// Uses reference comparison with "", unlike the equals check at the top of the method.
			if (dialog.input.getText() == "") {
				BattleField.messageBox.show(Strings.msgNeedName, 0);
				return;
			}
			// The overlay is made once, then reused with the new name text each time.
			if (infoPanel == null) {
				infoPanel = new Overlay();
			}
			infoPanel.text = dialog.input.getText();
			infoPanel.open();
			dialog.visible = false;
			return;
		}
		if (dialog.command.equals(Strings.cmdClanInvite)) {
			if (dialog.input.getText() == "") {
				BattleField.messageBox.show(Strings.msgNeedMessage, 0);
				return;
			}

			// The clan id is cast to a byte before sending, together with the typed text.
			GameClient.getInstance().send((byte)4, (byte) Player.get().clan.id, dialog.input.getText());
			dialog.visible = false;
			return;
		}
		if (dialog.command.equals(Strings.cmdCode)) {
			// The text must parse as an int, or the catch shows a generic error. The dialog is
			// then hidden and the state changed before the check for exactly 6 characters, so a
			// 5-digit code such as "12345" closes the prompt and then shows the bad-code message.
			try {
				int n = Integer.parseInt(dialog.input.getText());
				dialog.visible = false;
				dialog.input.setInputType(0);
				changeState();

				if( dialog.input.getText().length() != 6||dialog.input.getText().equals("")){
					main.game.showMessage( Strings.msgBadCode );
					return;
				}

				Packet packet = null;
				GameClient client = GameClient.getInstance();
				// The parsed number is sent as an int under opcode -104, with the same packet
				// steps as the other hand-built requests.
				byte opcode = -104;
				int name = n;
				try {
					packet = new Packet(opcode);
					packet.data().writeInt(name);
					client.connection.write(packet);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					packet.close();
				}


			} catch (Exception e) {
				main.game.showMessage(Strings.msgError);
			}
			return;
		}

		if (dialog.command.equals(Strings.cmdSendText)) {
			if (dialog.input.getText().equals("")) {
				return;
			}
			Packet packet = null;
			GameClient client = GameClient.getInstance();
			// Sends the raw text as UTF under opcode -71, then hides the dialog and changes state.
			byte opcode = -71;
			String n = dialog.input.getText();
			try {
				packet = new Packet(opcode);
				packet.data().writeUTF(n);
				client.connection.write(packet);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				packet.close();
			}
			dialog.visible = false;
			changeState();
			return;
		}
		if (dialog.command.equals(Strings.cmdWhisper)) {
			dialog.visible = false;
			unnamed.Recipe cm = null;
			// The target is taken from the list that matches the menu state; for any other state
			// cm stays null. A message to the player's own id is dropped without sending.
			if( menuState == 8)
				cm = (unnamed.Recipe) chatLog.elementAt(lastTouchedIndex);
			else if( menuState == 11)
				cm = (unnamed.Recipe) entryList.elementAt(lastTouchedIndex);
			if( cm.member.id == Player.get().id )
				return;
			GameClient.getInstance().send( chatText, cm.member.id );
			return;
		}


		if (dialog.command.equals(Strings.cmdQuantity)) { // equip
			int n = 0;
			try {
				n = Integer.parseInt(dialog.input.getText());
			} catch (Exception e) {
				main.game.showMessage(Strings.msgBadQuantity);
				dialog.visible = false;
				dialog.input.setInputType(0);
				return;
			}

			// Accepts 1 up to the stack size; for a stack of 5, 0 and 6 are rejected and 3 equips
			// a copy holding 3. Every outcome hides the dialog and restores text input.
			if (n > 0 && n <= selectedItem.count) {

				selectedItem.equipped = true;

				Item i1 = new Item();
				i1.data = selectedItem.data;
				i1.count = n;
				i1.slot = selectedItem.slot;
				i1.bound = selectedItem.bound;

				main.game.itemPanel.equippedItems.addElement(i1);
				GameClient.getInstance().send((byte) 2, (int) (-1), (byte) i1.slot, i1.count);

				dialog.visible = false;
				dialog.input.setInputType(0);
			} else {
				main.game.showMessage(Strings.msgBadQuantity);
				dialog.visible = false;
				dialog.input.setInputType(0);
			}
			return;
		}

		// Checked by reference, so the command must be the same String object as
		// Strings.cmdAmount. Amounts above the player's gold are refused before anything is stored
		// or sent.
		if (dialog.command == Strings.cmdAmount) {
			int n = 0;
			try {
				n = Integer.parseInt(dialog.input.getText());
			} catch (Exception e) {
				main.game.showMessage(Strings.msgBadAmount);
				dialog.visible = false;
				dialog.input.setInputType(0);
				return;
			}
			if (n > Player.get().gold) {
				main.game.showMessage(Strings.msgTooHigh);
				dialog.visible = false;
				dialog.input.setInputType(0);
				return;
			}
			amount = n;
			GameClient.getInstance().send((byte) 2, (int) (-1), (byte) -1, n);

			dialog.visible = false;
			dialog.input.setInputType(0);
			return;
		}

		if (dialog.command.equals(Strings.cmdSellQty)) {

			// Parses without a catch, so a non-numeric entry throws out of this method with the
			// dialog still shown.
			GameClient.getInstance().send((byte) 0, selectedItem.index,
					(byte) 0, Integer.parseInt(dialog.input.getText()), 1);
			dialog.visible = false;
			return;
		}
		if (dialog.command.equals(Strings.cmdSellQty + " ")) {

			GameClient.getInstance().send((byte) 0, selectedItem.index,
					(byte) 0, Integer.parseInt(dialog.input.getText()), (byte) selectedItem.amount);
			dialog.visible = false;
			return;
		}

		if (dialog.command.equals(Strings.cmdSellPrice)) {

			submitValue(0);
			dialog.visible = false;
			return;
		}
		if (dialog.command.equals(Strings.cmdSellPrice + "  ")) {

			submitValue(1);
			dialog.visible = false;
			return;
		}
		// The follow-up to action 10012 for stacks. An amount above the stack count shows a
		// message but leaves the dialog open to try again; otherwise amountSet is raised. The sale
		// itself waits for action 11001.
		if (dialog.command.equals(Strings.labelQuantity + " ")) {
			selectedItem.amount = Integer.parseInt(dialog.input.getText());
			if (selectedItem.amount > selectedItem.count) {
				main.game.showMessage(Strings.msgBadQuantity);
				return;
			}
			amountSet = true;
			dialog.visible = false;
			return;
		}
		// The follow-up to action 10013 for stacks; it raises confirmBuyPending instead and leaves
		// the next step to other code.
		if (dialog.command.equals(Strings.labelQuantity + "  ")) {
			selectedItem.amount = Integer.parseInt(dialog.input.getText());
			if (selectedItem.amount > selectedItem.count) {
				main.game.showMessage(Strings.msgBadQuantity);
				return;
			}
			confirmBuyPending = true;
			dialog.visible = false;
		}
	}
	/**
	 * Puts the shared dialog back to input type 0, the text mode used by the whisper prompt, after
	 * numeric prompts have set type 1.
	 */
	public final void resetInput() {
		dialog.input.setInputType(0);

	}
	
}
