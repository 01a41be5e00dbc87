/*
 * Handles menu actions and typed dialog input for the game's menu screen. onValueChanged takes an
 * integer action code and a payload object, casts the payload to the type that code expects (Item,
 * ChatEntry, BuyRequest, ClanRequest, Avatar and others), and then either sends a request through
 * the ServerLink singleton or opens the shared Animation input dialog. The command string stored
 * in that dialog decides which branch of performChat handles the text once it is entered. Both
 * methods share selectedIndex, selectedItem, tradeItems and the dialog, and many branches act on
 * Game.menu rather than on this instance.
 */
package game.ui2;

import javax.microedition.lcdui.Image;
import game.ui2.main.Game;

public final class MenuScreen implements ValueListener, Updatable {

	public boolean active;
	public int x;
	public int y;
	public int width;
	public int height;
	public int offsetX;
	private int scrollPos;
	private int scrollLimit;
	public int offsetY;
	public static Image background;
	public ListState listState;
	/**
	 * Items chosen for combining; codes 6000 and 6001 add and remove them, and no two entries may
	 * share a template id.
	 */
	public NamedVector combineItems = new NamedVector("vItemCombine");
	/**
	 * Last amount accepted by the amount command in performChat, after it was checked against the
	 * player's balance.
	 */
	private int enteredAmount;
	/**
	 * While true, code 7000 refuses to add anything to the trade and shows a message.
	 */
	private boolean busy;
	public boolean opened;
	/**
	 * Set when code 7002 cancels the trade, before the dialog is closed.
	 */
	private boolean closing;
	public String title;
	/**
	 * Shared text-input dialog, created on first use by codes 7000, 8001, 10012 or 10013. Its
	 * command string selects the branch that performChat runs.
	 */
	public Animation dialog;
	public static String lastMessage;
	public static short sequence;
	public static Image icon;
	private Cursor cursor = new Cursor(Strings.cursorLabel, 0);
	public int screenMode;
	public int currentTab;
	public int selectedId;
	public String[] labels;
	private static String[] optionNames;
	public int[] actionIds;
	private static String[][] descriptions;
	private static int[][] layouts;
	/**
	 * Must be set before codes 10012, 10013, 11000 and 11001 and the quantity, price and amount
	 * branches of performChat, which read its quantity, uid, unitPrice and amount.
	 */
	private Item selectedItem;
	/**
	 * Source of the private chat partner while screenMode is 8.
	 */
	private NamedVector chatLog;
	/**
	 * Read as a list of ChatEntry by private chat while screenMode is 11.
	 */
	public NamedVector equipItems;
	/**
	 * Copies of the items offered in the current trade; code 7000 rejects a second entry with the
	 * same slot.
	 */
	public NamedVector tradeItems;
	public int page;
	public int pageCount;
	/**
	 * Indexes below the equipment length address equipped items, and the rest address the bag, so
	 * bag slot = selectedIndex - equipment.length.
	 */
	public int selectedIndex;
	public String chatText;
	private int frame;
	private int tick;
	private int activeIndex;
	/**
	 * Set once a valid buy quantity has been typed in the dialog.
	 */
	private boolean confirmingBuy;
	/**
	 * Set once a valid sell quantity has been typed in the dialog.
	 */
	private boolean confirmingSell;

	// Dispatches a menu action code to the matching server request or input dialog.
	public final void onValueChanged(int what, Object value) {
		new StringBuffer("action = ").append(what);
		// Forwards the event id carried by the payload.
		if(what==9999){
			final EventData de = (EventData)value;
			ServerLink.getInstance().sendEvent(de.eventId);
		}
		// Unmarks and removes a combine item; the list is redrawn only when tab 0 is showing it.
		if(what==6001){
			Item it = (Item) value;
			it.marked = false;
			Game.menu.combineItems.removeElement(it);
			if(Game.menu.currentTab==0)
				Game.menu.refreshCombineList();
		}
		// Adds a combine item unless one with the same template id is already listed, so a second
		// stack of the same template is turned away with a message.
		if (what == 6000) {
			Item it = (Item) value;
			for (int i=0;i<Game.menu.combineItems.size();i++)
				if(((Item) Game.menu.combineItems.elementAt(i)).template.id==it.template.id) {
					Game.showMessage(Strings.alreadyAdded);
					return;
				}
			it.marked = true;
			Game.menu.combineItems.addElement(it);
			if(Game.menu.currentTab==0)
				Game.menu.refreshCombineList();
		}
		// Offers an inventory item in the trade, unless the trade is locked or that slot is
		// already offered.
		if (what == 7000) {
			if(busy){
				Game.showMessage(Strings.tradeLocked);
				return;
			}

			Item it = (Item) value;
			for (int i=0;i<Game.menu.tradeItems.size();i++)
				if(((Item) Game.menu.tradeItems.elementAt(i)).slot==it.slot) {
					Game.showMessage(Strings.alreadyAdded);
					return;
				}
			// A stack of more than one asks for a count. The enterQuantity command sends the typed
			// number to the matching branch of performChat, which builds the trade copy there, so
			// a single item is added right away.
			if(it.quantity>1){
				if(dialog==null){
					MenuScreen menu = this;
					menu.dialog = new Animation();
					// Puts the text field so that its bottom edge sits 35 pixels above the bottom
					// of the screen.
					menu.dialog.textField.y=Game.screenHeight-35-
						(Animation.getDefault().textField.height);
					menu.dialog.layout();
					menu.dialog.listener = Game.menu;
				}
				dialog.command = Strings.enterQuantity;
				dialog.textField.label = Strings.quantityLabel;
				dialog.hint="";
				dialog.visible = true;
				dialog.textField.setMode(1);
				if(Game.touchScreen)dialog.textField.openEditor();
				return;
			}
			it.marked = true;
			// The trade list holds a new Item carrying the template, options and slot, while the
			// original is only marked; quantity is not copied here.
			Item itt2;
			(itt2 = new Item()).template = it.template;
			itt2.options = it.options;
			itt2.slot = it.slot;
			Game.menu.tradeItems.addElement(itt2);
			ServerLink.getInstance().sendTrade((byte)2,-1,(byte)itt2.slot, itt2.quantity);
		}
		// Withdraws an item from the trade, redraws the trade view when tab 1 is showing, and
		// tells the server with quantity -1.
		if (what == 7001) {
			Item it = (Item) value;
			it.marked = false;
			Game.menu.tradeItems.removeElement(it);
			if(Game.menu.currentTab==1)
				Game.menu.refreshTrade(true);
			ServerLink.getInstance().sendTrade((byte)4,-1,(byte)it.slot, -1);
		}
		// Cancels the trade: closing is set and the dialog is closed before the cancel request is
		// sent and the menu is left.
		if (what == 7002) {
			closing=true;
			Game.closeDialog();
			ServerLink.getInstance().sendTrade((byte)7,-1,(byte)-1, -1);
			goBack();
		}
		// Codes 8003 and 8002 send friend actions 1 and 2 for the entry's player id.
		if (what == 8003) {
			ChatEntry it = (ChatEntry) value;
			ServerLink.getInstance().sendFriendAction((byte)1, it.player.playerId);
		}
		if (what == 8002) {
			ChatEntry it = (ChatEntry) value;
			ServerLink.getInstance().sendFriendAction((byte)2, it.player.playerId);
		}
		// Builds the message directly, writing only the player id as an int.
		if (what == 8004) {
			ChatEntry it = (ChatEntry) value;
			ServerLink link = ServerLink.getInstance();
			int playerId = it.player.playerId;
			Message message = null;
			try {
				(message = new Message((byte) 18)).writer().writeInt(playerId);
				link.connection.send(message);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				message.release();
			}
		}
		// Opens the dialog for private chat in text mode 0; the privateChat command routes the
		// text to the private chat branch of performChat.
		if (what == 8001) {
			ChatEntry it = (ChatEntry) value;
			if(dialog==null) {
				dialog= new Animation();
				dialog.textField.y=Game.screenHeight-35-
					(Animation.getDefault().textField.height);
				dialog.layout();
				dialog.listener= Game.menu;
			}
			dialog.command = Strings.privateChat;
			dialog.textField.label = Strings.chatWith + " "+it.player.name;
			dialog.hint="";
			dialog.visible = true;
			dialog.textField.setMode(0);
			if(Game.touchScreen)dialog.textField.openEditor();
		}
		// Item actions for an equipped item use selectedIndex as it is.
		if (what == 1000) {
			ServerLink.getInstance().sendItemAction((byte)0, (byte) selectedIndex);
		}
		// Converts the list index to a bag slot; for example, with 10 equipment slots, index 13
		// gives bag slot 3.
		if (what == 1001) {
			final Item[] i = GameState.getPlayer().equipment;
			byte slot = (byte) (selectedIndex - i.length);
			ServerLink.getInstance().sendItemAction((byte)1, slot);
		}
		if (what == 1003) {
			goBack();
		}
		if (what == 1002) {
			ServerLink.getInstance().sendItemAction((byte) 3, (byte) selectedIndex);
		}

		if(what==2011) {
			ServerLink.getInstance().sendSlotAction((byte) 1, (byte) 2,(byte)selectedIndex, (short) -1);
		}
		// After the slot action, a payload whose template id is one of the two checked ids also
		// leaves the menu.
		if(what==2010) {
			ServerLink.getInstance().sendSlotAction((byte) 0, (byte) 2,(byte)selectedIndex, (short) -1);
			if(value!=null){
			Item iv = (Item) value;
			if(iv.template.id==193 || iv.template.id==194){
				Game.menu.goBack();
			}
			}
		}
		if (what == 2000) {
			final Item[] i = GameState.getPlayer().equipment;
			byte slot = (byte) (selectedIndex - i.length);
			ServerLink.getInstance().sendItemAction((byte) 4, slot);
		}
		// Picks where the item lives from selectedIndex. An equipped item sends location 0 with
		// the raw index, and a bag item sends location 1 with the converted bag slot.
		if (what == 2001) {
			final Item i = (Item) value;
			final boolean itemEquipped = selectedIndex< GameState.getPlayer().equipment.length;
			byte slot = 0;
			if(!itemEquipped)
				slot = (byte) (selectedIndex- GameState.getPlayer().equipment.length);
			ServerLink.getInstance().sendSlotAction((byte) 0, (byte) (itemEquipped?0:1),
				(byte) (itemEquipped?selectedIndex:slot), (short) -1);
			if(i.template.id==193 || i.template.id==194){
				Game.menu.goBack();
			}
		}
		if (what == 2002) {
			ServerLink.getInstance().sendItemAction((byte) 5, (byte) selectedIndex);
		}
		if (what == 2003) {
			final boolean itemEquipped = selectedIndex< GameState.getPlayer().equipment.length;
			byte slot = 0;
			if(!itemEquipped)
				slot = (byte) (selectedIndex- GameState.getPlayer().equipment.length);
			ServerLink.getInstance().sendSlotAction((byte) 1, (byte) (itemEquipped?0:1),
				(byte) (itemEquipped?selectedIndex:slot), (short) -1);
		}
		// A nonzero kind in the request selects slot action 2, and zero selects action 3.
		if (what == 2004) {
			Game.closeDialog();
			final BuyRequest r = (BuyRequest) value;
			ServerLink.getInstance().sendSlotAction((byte) (r.kind!=0?2:3), (byte) r.bagIndex, (byte)r.itemIndex, (short) -1);
		}
		if (what == 2005) {
			final Item[] i = GameState.getPlayer().equipment;
			byte slot = (byte) (selectedIndex - i.length);
			ServerLink.getInstance().sendItemAction((byte) 6, slot);
		}
		// Refreshes the game state before sending item action 7.
		if (what == 2006) {
			GameState.refresh();
			ServerLink.getInstance().sendItemAction((byte) 7, (byte) selectedIndex);
		}
		if (what == 30001) {
			ServerLink.getInstance().sendSkillAction((byte)0, selectedIndex);
		}
		if (what == 30002) {
			ServerLink.getInstance().sendSkillAction((byte)1, selectedIndex);
		}
		if (what == 30003) {
			ServerLink.getInstance().sendSkillAction((byte)2, selectedIndex);
		}
		if (what == 3000) {
			final Item i = (Item) value;
			ServerLink.getInstance().sendSkillAction((byte)0, i.template.id);
		}
		if (what == 3001) {
			final Item i = (Item) value;
			Game.effects.play();
			ServerLink.getInstance().sendSkillAction((byte)1, i.template.id);
		}
		// Indexes 0 to 6 go to group 0 unchanged, and higher indexes go to group 1 with 7
		// subtracted; for example, 9 becomes group 1, index 2.
		if (what == 3002) {
			Game.closeDialog();
			ServerLink.getInstance().sendSkillSlot((byte)0, (byte) ((selectedIndex<=6)?0:1), (short) ((selectedIndex<7)?selectedIndex:selectedIndex-6-1));
		}
		if (what == 3003) {
			Game.closeDialog();
			final BuyRequest br = (BuyRequest)value;
			ServerLink.getInstance().sendSkillSlot((byte)1, (byte) br.kind, (short) br.itemIndex);
		}
		if (what == 3004) {
			final Item i = (Item) value;
			ServerLink.getInstance().sendSkillAction((byte)3, i.template.id);
		}
		if (what == 3005) {
			final Item i = (Item) value;
			ServerLink.getInstance().sendSkillAction((byte)3, i.template.id);
		}
		// A null clan request is ignored before the dialog is touched.
		if (what == 4000) {
			final ClanRequest r = (ClanRequest) value;
			if (r==null) return;
			Game.closeDialog();
			ServerLink.getInstance().sendClanRequest(2, null , r.clanId);
		}
		//clans member info
		if (what == 4001) {
			final ClanRequest r = (ClanRequest) value;
			if (r==null) return;
			// Clears pending key input and sets the info text before the member request is sent.
			Engine.clearKeys();
			chatText = Strings.clanInfoText;
			ServerLink link = ServerLink.getInstance();
			int clanId = r.clanId;
			new StringBuffer("MEMBER CLAN ").append(clanId);
			Message message = null;
			try {
				(message = new Message((byte) -50)).writer().writeInt(clanId);
				link.connection.send(message);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				message.release();
			}
		}
		if (what == 4005) {
			Game.closeDialog();
		}
		if (what == 4007) {
			Game.closeDialog();
		}
		if (what == 4006) {
			// Sends the vote values held by the payload's cell array.
			final CellArray ca = (CellArray) value;
			ServerLink.getInstance().sendClanVote(ca.values);
		}
		// Codes 5001 to 5004 send member actions 0, 1, 2 and -1 for the avatar's id.
		if (what == 5001) {
			final Avatar ca = (Avatar) value;
			ServerLink.getInstance().sendMemberAction(ca.id, (byte) 0);
		}
		if (what == 5002) {
			final Avatar ca = (Avatar) value;
			ServerLink.getInstance().sendMemberAction(ca.id, (byte) 1);
		}
		if (what == 5003) {
			final Avatar ca = (Avatar) value;
			ServerLink.getInstance().sendMemberAction(ca.id, (byte) 2);
		}
		if (what == 5004) {
			final Avatar ca = (Avatar) value;
			ServerLink.getInstance().sendMemberAction(ca.id, (byte) -1);
		}
		// Codes 9000, 9006 and 9007 buy 1, 10 and 100 units of the item at selectedIndex, then
		// close the dialog and clear keys.
		if(what==9000){
			ServerLink.getInstance().buyItem(selectedIndex,1);
			Game.closeDialog();
			Engine.clearKeys();
		}
		if(what==9006){
			ServerLink.getInstance().buyItem(selectedIndex,10);
			Game.closeDialog();
			Engine.clearKeys();
		}
		if(what==9007){
			ServerLink.getInstance().buyItem(selectedIndex,100);
			Game.closeDialog();
			Engine.clearKeys();
		}
		if(what==9002){
			final SaveRecord sr = (SaveRecord) value;
			Game.showMessage(Strings.recordPrefix+sr.name+Strings.recordMiddle+sr.count+Strings.recordSuffix);
		}
		// Prepares the assets, then shows the attack result in the full layout on touch screens
		// and in the compact layout otherwise.
		if(what==9003){
			if(Game.touchScreen){
				Assets.prepare();
				Assets.showAttack((AttackResult) value);
			}else {
				Assets.prepare();
				Assets.showAttackCompact((AttackResult) value);
			}
		}
		if(what==9004){
			final SaveRecord sr = (SaveRecord) value;
			Game.showMessage(Strings.recordPrefix+sr.name+Strings.recordMiddle+sr.count+Strings.recordSuffix);
		}
		// Codes 10000 and 10001 send party actions 1 and 2 for the entry's player.
		if (what == 10000) {
			ChatEntry it = (ChatEntry) value;
			ServerLink.getInstance().sendPartyAction((byte)1,it.player.playerId);
		}
		if (what == 10001) {
			ChatEntry it = (ChatEntry) value;
			ServerLink.getInstance().sendPartyAction((byte)2,it.player.playerId);
			Engine.clearKeys();
		}
		// Opens a numeric dialog for buying, using the overlay as its listener when one exists. A
		// single item asks for a price under buyPrompt, and a stack asks for a quantity under the
		// quantity label plus one space, which performChat answers by setting confirmingBuy.
		if (what == 10012) {
			if(dialog==null) {
				dialog= new Animation();
				dialog.textField.y=Game.screenHeight-35-
						(Animation.getDefault().textField.height);
				dialog.layout();
				dialog.listener= (Game.overlay!=null)?
						Game.overlay:Game.menu;
			}
			dialog.textField.setMode(1);
			dialog.textField.setText("");
			if(selectedItem.quantity==1){
				dialog.command = Strings.buyPrompt;
				dialog.textField.label = Strings.amountLabel;
			} else{
				dialog.command = Strings.quantityLabel + " ";
				dialog.textField.label = Strings.quantityLabel;
			}
			dialog.textField.setConstraints(9);
			dialog.hint="";
			dialog.visible = true;
			if(Game.touchScreen)dialog.textField.openEditor();
		}
		// Same as 10012 for exchanging, but the quantity command ends in two spaces, so
		// performChat can tell a sell quantity from a buy quantity.
		if (what == 10013) {
			if(dialog==null) {
				dialog= new Animation();
				dialog.textField.y=Game.screenHeight-35-
					(Animation.getDefault().textField.height);
				dialog.layout();
				dialog.listener= (Game.overlay!=null)?
						Game.overlay:Game.menu;
			}
			dialog.textField.setMode(1);
			dialog.textField.setText("");
			if(selectedItem.quantity==1){
				dialog.command = Strings.exchangePrompt;
				dialog.textField.label = Strings.amountLabel;
			}else{
				dialog.command = Strings.quantityLabel + "  ";
				dialog.textField.label = Strings.quantityLabel;
			}
			dialog.hint="";
			dialog.visible = true;
			if(Game.touchScreen)dialog.textField.openEditor();
		}
		// Market actions 1 and 2 send only the item uid, with -1 in the unused fields.
		if (what == 10014) {
			Item it = (Item) value;
			ServerLink.getInstance().sendMarketAction((byte) 1, it.uid, (byte)-1, -1, -1);
			Engine.clearKeys();
		}
		if (what == 10015) {
			Item it = (Item) value;
			ServerLink.getInstance().sendMarketAction((byte) 2, it.uid, (byte)-1, -1, -1);
			Engine.clearKeys();
		}
		// Market action 3 takes currency 0 with the gold price under 10016, and currency 1 with
		// the gem price under 10017.
		if (what == 10016) {
			final Item it = (Item) value;
			ServerLink.getInstance().sendMarketAction((byte) 3, it.uid, (byte)0, it.priceGold, -1);
			Engine.clearKeys();
		}
		if (what == 10017) {
			Item it = (Item) value;
			ServerLink.getInstance().sendMarketAction((byte) 3, it.uid, (byte)1, it.priceGems, -1);
			Engine.clearKeys();
		}
		if (what == 10018) {
			final Item it = (Item) value;
			ServerLink.getInstance().sendMarketAction((byte) 5, it.uid, (byte)-1, -1, -1);
			Engine.clearKeys();
		}
		// Logs out, clears the saved account and password and the login fields, turns off
		// remember-login, then shows the login screen and leaves the menu.
		if (what == 10019) {
			Login.getInstance().logout();
			Log.save("acc","");Log.save("pass","");
			Game.loginScreen.passwordField.setText("");
			Game.loginScreen.accountField.setText("");
			Game.loginScreen.rememberLogin = false;
			Game.loginScreen.show();
			Game.closeDialog();
			goBack();
		}
		if (what == 10020) {
			Game.closeDialog();
		}
		// Sends weapon action 1 for selectedIndex, then redraws the equipment.
		if (what == 10030) {
			ServerLink.getInstance().sendWeaponAction((byte)1, (byte) selectedIndex);
			Game.menu.refreshEquipment();
		}
		if (what == 10031) {
			Login.getInstance().logout();
		}
		// Buys one unit at the unit price, while 11001 buys selectedItem.amount units, the amount
		// set earlier by the quantity branch of performChat.
		if (what == 11000) {
			ServerLink.getInstance().sendMarketAction((byte)0, selectedItem.uid, 
				(byte) 1, selectedItem.unitPrice,1);
			Game.closeDialog();
		}
		if (what == 11001) {
			ServerLink.getInstance().sendMarketAction((byte)0, selectedItem.uid, 
				(byte) 1, selectedItem.unitPrice,(byte)selectedItem.amount);
			Game.closeDialog();
		}
		if (what == 11002) {
			dialog.visible = false;
			Game.closeDialog();
		}
	}

	// Handles the text entered in the input dialog, according to the dialog's command.
	public final void performChat(String success, String str) {
		new StringBuffer("on chat perform text= ").append(success).append("  str chat= >").append(dialog.command).append("<");
		// Empty input only hides the dialog, so none of the branches below ever sees empty text.
		if(dialog.textField.getText()==null || dialog.textField.getText().equals("") ||
			success == null || success.equals("")){
			dialog.visible=false;
			return;
		}
		// The branch is chosen by the exact command string, so commands that differ only by
		// trailing spaces lead to different branches.
		if(dialog.command.equals(Strings.worldChat)){
			Engine.clearKeys();
			dialog.visible = false;
			ServerLink.getInstance().sendWorldChat(success);
		}else
			if(dialog.command.equals(Strings.clanChat)){
				Engine.clearKeys();
				dialog.visible = false;
				ServerLink.getInstance().sendClanRequest(0, success, -1);
			}else
				if(dialog.command.equals(Strings.searchCommand)){
					if(dialog.textField.getText()==""){
						Assets.notice.show(Strings.emptySearch,0);
						return;
					}
					// The list state is created on the first search, then keeps the typed filter
					// and opens.
					if(listState==null)
						listState = new ListState();
					listState.filter = dialog.textField.getText();
					listState.open();
					dialog.visible = false;
				}else
					if(dialog.command.equals(Strings.groupCommand)){
						if(dialog.textField.getText()==""){
							Assets.notice.show(Strings.emptyGroupText,0);
							return;
						}
						// Sends the text to the player's current group id.
						ServerLink.getInstance().sendGroupText((byte)4,
							(byte) GameState.getPlayer().group.id,
							dialog.textField.getText());
						dialog.visible = false;
					}
					else
						if(dialog.command.equals(Strings.codeCommand)){
							// The text is parsed first, and non-numeric text falls to the outer
							// catch. The dialog is closed and the menu left before the length
							// check, so "12345" is refused, while "012345" passes and is sent as
							// the int 12345.
							try{
								final int c = Integer.parseInt(dialog.textField.getText());
								dialog.visible = false;
								dialog.textField.setMode(0);
								goBack();
								if(dialog.textField.getText().length()!=6 || dialog.textField.getText().equals("")){
									Game.showMessage(Strings.invalidCode);
									return;
								}
								ServerLink link = ServerLink.getInstance();
								Message message = null;
								try {
									(message = new Message((byte) -104)).writer().writeInt(c);
									link.connection.send(message);
								} catch (Exception e) {
									e.printStackTrace();
									return;
								} finally {
									message.release();
								}
							}catch(Exception e) {
								Game.showMessage(Strings.notANumber);
							}
							return;
						}
						else
							if(dialog.command.equals(Strings.nameRequest)){
								// A name request sends the typed name as UTF, then closes the
								// dialog and leaves the menu.
								if(dialog.textField.getText().equals(""))
									return;
								ServerLink link = ServerLink.getInstance();
								String name = dialog.textField.getText();
								Message message = null;
								try {
									(message = new Message((byte) -71)).writer().writeUTF(name);
									link.connection.send(message);
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									message.release();
								}
								dialog.visible = false;
								goBack();
								return;
							}
							else
								if(dialog.command.equals(Strings.privateChat)){
									dialog.visible = false;
									ChatEntry it = null;
									// The chat partner comes from chatLog in screenMode 8 and
									// from equipItems in screenMode 11, at activeIndex.
									if(screenMode == 8) it = (ChatEntry) chatLog.elementAt(activeIndex);
									else if(screenMode == 11) it = (ChatEntry) equipItems.elementAt(activeIndex);
									// Messages addressed to the player's own id are dropped.
									if(it.player.playerId == GameState.getPlayer().playerId)
										return;
									ServerLink.getInstance().sendPrivateChat(success, it.player.playerId);
								}
								else if(dialog.command.equals(Strings.enterQuantity)){
									// The count must be from 1 to the stack's quantity; for
									// example, with a stack of 5, an entry of 6 is refused and the
									// dialog closes.
									int q = 0;
									try{
										q = Integer.parseInt(dialog.textField.getText());
									}catch(Exception e) {
										Game.showMessage(Strings.invalidQuantity);
										dialog.visible = false;
										dialog.textField.setMode(0);
										return;
									}
									if(q<=0 || q>selectedItem.quantity){
										Game.showMessage(Strings.invalidQuantity);
										dialog.visible = false;
										dialog.textField.setMode(0);
										return;
									}
									// The original is marked and a copy carrying the typed
									// quantity is added and sent to the trade.
									selectedItem.marked = true;
									Item itt2;
									(itt2 = new Item()).template = selectedItem.template;
									itt2.quantity = q;
									itt2.slot = selectedItem.slot;
									itt2.options = selectedItem.options;
									Game.menu.tradeItems.addElement(itt2);
									ServerLink.getInstance().sendTrade((byte)2,-1,(byte)itt2.slot, itt2.quantity);
									dialog.visible = false;
									dialog.textField.setMode(0);
								}
								else if(dialog.command ==Strings.amountCommand){
									// The amount may not exceed the player's balance; it is kept
									// in enteredAmount and sent with slot -1.
									int q = 0;
									try{
										q = Integer.parseInt(dialog.textField.getText());
									}catch(Exception e) {
										Game.showMessage(Strings.invalidAmount);
										dialog.visible = false;
										dialog.textField.setMode(0);
										return;
									}
									if(q>GameState.getPlayer().balance){
										Game.showMessage(Strings.amountTooHigh);
										dialog.visible = false;
										dialog.textField.setMode(0);
										return;
									}
									enteredAmount = q;
									ServerLink.getInstance().sendTrade((byte)2,-1,(byte)-1, q);
									dialog.visible = false;
									dialog.textField.setMode(0);
								}
								else if(dialog.command.equals(Strings.buyPrompt)) {

									// The typed number is sent as the price for a single unit.
									ServerLink.getInstance().sendMarketAction((byte)0, selectedItem.uid, 
										(byte)0, Integer.parseInt(dialog.textField.getText()), 1);
									dialog.visible = false;
								}
								else if(dialog.command.equals(Strings.buyPrompt + " ")) {
									// Sends the typed price for the number of units held in
									// selectedItem.amount.
									ServerLink.getInstance().sendMarketAction((byte)0, selectedItem.uid, 
										(byte)0, Integer.parseInt(dialog.textField.getText()), (byte)selectedItem.amount);
									dialog.visible = false;
								}
								else if(dialog.command.equals(Strings.exchangePrompt)) {
									// Hands the typed number to confirmNumberInput with 0 for a
									// single item and 1 for a stack.
									confirmNumberInput(0);
									dialog.visible = false;
								}
								else if(dialog.command.equals(Strings.exchangePrompt + "  ")) {
									confirmNumberInput(1);
									dialog.visible = false;
								}
								else if(dialog.command.equals(Strings.quantityLabel + " ")) {
									// The amount is stored before it is checked, so a value above
									// the stack stays in selectedItem.amount while the dialog
									// remains open for another try.
									selectedItem.amount = Integer.parseInt(dialog.textField.getText());
									if(selectedItem.amount >selectedItem.quantity){
										Game.showMessage(Strings.invalidQuantity);
										return;
									}
									confirmingBuy = true;
									dialog.visible = false;
								}
								else if(dialog.command.equals(Strings.quantityLabel+"  ")){
									selectedItem.amount = Integer.parseInt(dialog.textField.getText());
									if(selectedItem.amount >selectedItem.quantity){
										Game.showMessage(Strings.invalidQuantity);
										return;
									}
									confirmingSell = true;
									dialog.visible = false;
								}

	}
}
