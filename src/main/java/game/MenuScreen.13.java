package game;

import javax.microedition.lcdui.Image;
import game.main.Game;

/**
 * Menu state plus the handler for menu and dialog results. Dialog titles double as state tags:
 * handleChatInput picks its branch by comparing dialog.title, so each title set here must match a
 * branch there exactly, trailing spaces included.
 */
public final class MenuScreen implements ResultListener, Paintable {
	public boolean enabled;

	public int menuX;

	public int rowIndex;
	public int columnIndex;

	public int scrollTarget;
	public int scrollOffset;

	private int maxScroll;
	private int anchorOffset;
	public int anchorIndex;

    public static Image iconImage;

    public Renderer.DialogPanel chatHandler;

    public EntryList combineItems = new EntryList("vItemCombine");

	private int buyPrice;

	private boolean locked;

	public boolean visible;
    private boolean needsRedraw;

    public String title;

	public Dialog dialog;

    public static String noticeText;
    public static short noticeId;
    public static Image panelImage;

    private Button backButton2 = new Button(Strings.backLabel, 0);

    public int listType;

	public int selectedIndex;

	public int firstItemY;

	public String[] buttonLabels;
	private static String[] actionLabels;

	public int[] itemCounts;
	private static String[][] currentLabels;

	private static int[][] colorTable;

	private InventoryItem selectedItem;

	private EntryList chatList;
	public EntryList friendList;

    public EntryList equipItems;
	public int originY;
	public int panelWidth;

	public int selectedIndex2;
	public String inputText;

    private int chatMode;
    private int chatTarget;
    private int chatIndex;

	private boolean active2;
    private boolean cancelPending;

	/**
	 * Dispatches one action code to its effect. The codes are independent ifs, so an action that
	 * needs to stop early must return. Item, chat or parameter objects arrive in obj and are cast
	 * without a type check.
	 */
	public final void onResult(int action, Object obj) {
		new StringBuffer("action = ").append(action);

        if(action == 9999) {
            ItemEntry lItem = (ItemEntry) obj;
            NetClient.instance().requestPlayer(lItem.name);
        }

		if(action == 6001) {
			InventoryItem item = (InventoryItem) obj;
            item.inSlot = false;
            Game.menu.combineItems.removeElement(item);
            // The combine view is rebuilt only while it is the selected tab (index 0). Other tabs
            // pick up the change when they are next shown.
            if (Game.menu.selectedIndex == 0)
                Game.menu.refreshItemCombine();
		}

		// Adds an item to the combine list. Items are unique by itemData.id, so a second copy is
		// refused with a message before inSlot is touched.
		if(action == 6000) {
			InventoryItem item = (InventoryItem) obj;

            for(int i = 0; i < Game.menu.combineItems.size(); i++) {
                InventoryItem combItem = (InventoryItem) Game.menu.combineItems.elementAt(i);
                if (combItem.itemData.id == item.itemData.id) {
                    Game.showMessage(Strings.duplicateItem);
                    return;
                }
			}

            item.inSlot = true;
            Game.menu.combineItems.addElement(item);
            if (Game.menu.selectedIndex == 0)
                Game.menu.refreshItemCombine();
		}

		// When locked is set, nothing is added or sent. Equip entries are unique by slot.
		if(action == 7000) {
            if (locked) {
                Game.showMessage(Strings.fullInventory);
                return;
            }
			InventoryItem item = (InventoryItem) obj;
            for (int i = 0; i < Game.menu.equipItems.size(); i++) {
                InventoryItem goodItem = (InventoryItem) Game.menu.equipItems.elementAt(i);
                if (goodItem.slot == item.slot) {
                    Game.showMessage(Strings.duplicateItem);
                    return;
                }
            }
			// A stack of more than one does not go to the server yet. handleChatInput adds it
			// under quantityTitle, using selectedItem, so selectedItem must already be this stack.
			if(item.quantity > 1) {
				// a stack needs a quantity first, asked for in the dialog
				if(dialog == null) {
					dialog = new Dialog();
					dialog.panel.y = Game.screenHeight - 35 - Dialog.current().panel.width;
					dialog.show();
					dialog.owner = Game.menu;
				}
				dialog.title = Strings.quantityTitle;
				dialog.panel.label = Strings.quantityPrompt;
				dialog.hint = "";
				dialog.open = true;
				dialog.panel.setKind(1);
				if(Game.useDialogs) {
					dialog.panel.show();
				}
				return;
			}

            // The list gets a new entry sharing itemData, so removing it later does not remove the
            // inventory item itself.
            item.inSlot = true;
            InventoryItem equipItem = new InventoryItem();
            equipItem.itemData = item.itemData;
            equipItem.bound = item.bound;
            equipItem.slot = item.slot;

            Game.menu.equipItems.addElement(equipItem);
			NetClient.instance().send((byte) 2, -1, (byte) equipItem.slot, equipItem.quantity);
		}

		if(action == 7001) {
			InventoryItem item = (InventoryItem) obj;
            item.inSlot = false;
            Game.menu.equipItems.removeElement(item);
            // The equip view is relaid out only while it is the selected tab (index 1).
            if (Game.menu.selectedIndex == 1)
                Game.menu.layoutRows(true);
			NetClient.instance().send((byte) 4, -1, (byte) item.slot, -1);
		}

		if(action == 7002) {
            needsRedraw = true;
			Game.refreshScreen();
			NetClient.instance().send((byte) 7, -1, (byte) -1, -1);
			enterState();
		}

		if(action == 8003) {
			ChatLine snd = (ChatLine) obj;
			NetClient.instance().send((byte) 1, snd.sender.id);
		}

		if(action == 8002) {
			ChatLine snd = (ChatLine) obj;
			NetClient.instance().send((byte) 2, snd.sender.id);
		}

		if(action == 8004) {
			ChatLine chatLine = (ChatLine) obj;
			NetClient client = NetClient.instance();
			int senderId = chatLine.sender.id;
			Message message = null;
			try {
				(message = new Message((byte) 18)).writer().writeInt(senderId);
				client.session.send(message);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				message.cleanup();
			}
		}

		if(action == 8001) {
			ChatLine aline = (ChatLine) obj;
            if(dialog == null) {
                dialog = new Dialog();
                dialog.panel.y = Game.screenHeight - 35 - Dialog.current().panel.width;
                dialog.show();
                dialog.owner = Game.menu;
            }
            dialog.title = Strings.whisperTitle;
            dialog.panel.label = new StringBuffer(String.valueOf(Strings.whisperLabel)).append(" ").append(aline.sender.name).toString();
            dialog.hint = "";
            dialog.open = true;
			dialog.panel.setKind(0);
            if (Game.useDialogs) {
                dialog.panel.show();
            }
		}

		if(action == 1000) {
			NetClient.instance().send((byte) 0, (byte) selectedIndex2);
		}

		// Rows at or past items.length are equipped slots. For example, with 20 inventory items,
		// selectedIndex2 = 23 sends slot 3.
		if(action == 1001) {
			InventoryItem[] arrayOfInventoryItem = Player.current().items;
			byte equippedSlot = (byte) (selectedIndex2 - arrayOfInventoryItem.length);
			NetClient.instance().send((byte) 1, equippedSlot);
		}

		if(action == 1002) {
			NetClient.instance().send((byte) 3, (byte) selectedIndex2);
		}

		if(action == 1003) {
			enterState();
		}

		if(action == 2011) {
			NetClient.instance().send((byte) 1, (byte) 2, (byte) selectedIndex2, (short) -1);
		}

		if(action == 2010) {
			NetClient.instance().send((byte) 0, (byte) 2, (byte) selectedIndex2, (short) -1);
			InventoryItem item = (InventoryItem) obj;
			if(item != null && (item.itemData.id == 193 || item.itemData.id == 194)) {
				Game.menu.enterState();
			}
		}

		if(action == 2000) {
			InventoryItem[] arrayOfInventoryItem = Player.current().items;
			byte b4 = (byte) (selectedIndex2 - arrayOfInventoryItem.length);
			NetClient.instance().send((byte) 4, b4);
		}

		// Sends container 0 with the raw index for inventory rows, else container 1 with the index
		// minus items.length. For example, 20 items and index 22 gives (1, 2). For item ids 193
		// and 194 the menu state is re-entered afterward.
		if(action == 2001) {
			InventoryItem item = (InventoryItem) obj;
			boolean bool = selectedIndex2 < Player.current().items.length;
			byte b5 = 0;
			if(!bool) {
				b5 = (byte) (selectedIndex2 - Player.current().items.length);
			}
			NetClient.instance().send((byte) 0, bool ? (byte) 0 : (byte) 1, (bool ? (byte) selectedIndex2 : (byte) b5), (short) -1);
			if(item.itemData.id == 193 || item.itemData.id == 194) {
				Game.menu.enterState();
			}
		}

		if(action == 2002) {
			NetClient.instance().send((byte) 5, (byte) selectedIndex2);
		}

		if(action == 2003) {
			boolean bool = selectedIndex2 < Player.current().items.length;
			byte b5 = 0;
			if(!bool) {
				b5 = (byte) (selectedIndex2 - Player.current().items.length);
			}
			NetClient.instance().send((byte) 1, bool ? (byte) 0 : (byte) 1, (byte) (bool ? selectedIndex2 : b5), (short) -1);
		}

		// Mode 0 sends subcommand 3; any other mode sends 2.
		if(action == 2004) {
			Game.refreshScreen();
			ActionParams action2app = (ActionParams) obj;
			byte b5 = (byte) action2app.container;
			byte b6 = (byte) action2app.position;
			NetClient.instance().send((byte) (action2app.mode != 0 ? 2 : 3), b5, b6, (short) -1);
		}

		if(action == 2005) {
			InventoryItem[] arrayOfInventoryItem = Player.current().items;
			byte b4 = (byte) (selectedIndex2 - arrayOfInventoryItem.length);
			NetClient.instance().send((byte) 6, b4);
		}

		if(action == 2006) {
			Player.refresh();
			byte b4 = (byte) selectedIndex2;
			NetClient.instance().send((byte) 7, b4);
		}

		if(action == 30001) {
			NetClient.instance().command((byte) 0, selectedIndex2);
		}

		if(action == 30002) {
			NetClient.instance().command((byte) 1, selectedIndex2);
		}

		if(action == 30003) {
			NetClient.instance().command((byte) 2, selectedIndex2);
		}
		if(action == 3000) {
            InventoryItem item = (InventoryItem) obj;
            NetClient.instance().command((byte) 0, item.itemData.id);
        }

		if(action == 3001) {
            InventoryItem item = (InventoryItem) obj;
            Game.itemView.reset();
            NetClient.instance().command((byte) 1, item.itemData.id);
        }

		// Indices 0..6 go as group 0 with the index unchanged. Higher indices go as group 1,
		// counting from 7. For example, 9 becomes (1, 2). The two tests (<= 6 and < 7) agree for
		// ints.
		if(action == 3002) {
			Game.refreshScreen();
			NetClient.instance().send((byte) 0, (byte) (selectedIndex2 <= 6 ? 0 : 1), (short) (selectedIndex2 < 7 ? selectedIndex2 : selectedIndex2 - 6 - 1));
		}

		if(action == 3003) {
			Game.refreshScreen();
			ActionParams action2app = (ActionParams) obj;
			NetClient.instance().send((byte) 1, (byte) action2app.mode, (short) action2app.position);
		}

		if(action == 3004) {
            InventoryItem item = (InventoryItem) obj;
            NetClient.instance().command((byte) 3, item.itemData.id);
		}

		if(action == 3005) {
            InventoryItem item = (InventoryItem) obj;
            NetClient.instance().command((byte) 3, item.itemData.id);
		}

		if(action == 4000) {
			ItemData data = ((ItemData) obj);
			if(data != null) {
				Game.refreshScreen();
				NetClient.instance().send(2, null, data.id);
			}
		}

		if(action == 4001) {
			ItemData data = ((ItemData) obj);
			if(data != null) {
				Renderer.reset();
				inputText = Strings.clanMembersLabel;
				NetClient client = NetClient.instance();
				int clanId = data.id;
				new StringBuffer("MEMBER CLAN ").append(clanId);
				Message message = null;
				try {
					(message = new Message((byte) -50)).writer().writeInt(clanId);
					client.session.send(message);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					message.cleanup();
				}
			}
		}

		if(action == 4005) {
			Game.refreshScreen();
		}

		if(action == 4007) {
            Game.refreshScreen();
		}

		if(action == 4006) {
            Listener listener = (Listener) obj;
			NetClient.instance().sendChannel(listener.id);
		}

		if(action == 5001) {
			Equipment equipment = (Equipment) obj;
			NetClient.instance().request(equipment.id, (byte) 0);
		}

		if(action == 5002) {
			Equipment equipment = (Equipment) obj;
			NetClient.instance().request(equipment.id, (byte) 1);
		}

		if(action == 5003) {
			Equipment equipment = (Equipment) obj;
			NetClient.instance().request(equipment.id, (byte) 2);
		}

		if(action == 5004) {
			Equipment equipment = (Equipment) obj;
			NetClient.instance().request(equipment.id, (byte) -1);
		}

		// 9000, 9006 and 9007 send the same request with counts 1, 10 and 100.
		if(action == 9000) {
			NetClient.instance().send(selectedIndex2, 1);
            Game.refreshScreen();
			Renderer.reset();
		}

		if(action == 9006) {
			NetClient.instance().send(selectedIndex2, 10);
            Game.refreshScreen();
			Renderer.reset();
		}

		if(action == 9007) {
			NetClient.instance().send(selectedIndex2, 100);
            Game.refreshScreen();
			Renderer.reset();
		}

		if(action == 9002) {
			Clan clan = (Clan) obj;
            Game.showMessage(new StringBuffer(String.valueOf(Strings.clanPrefix)).append(clan.name).append(Strings.clanMiddle).append(clan.rank).append(Strings.clanSuffix).toString());
		}

		if(action == 9003) {
            if(Game.useDialogs) {
				Assets.clear();
				Assets.show((Font) obj);
			} else {
                Assets.clear();
				Assets.hide((Font) obj);
			}
		}

		if(action == 9004) {
			Clan clan = (Clan) obj;
            Game.showMessage(new StringBuffer(String.valueOf(Strings.clanPrefix)).append(clan.name).append(Strings.clanMiddle).append(clan.rank).append(Strings.clanSuffix).toString());
		}

		if(action == 10000) {
			ChatLine snd = (ChatLine) obj;
            NetClient.instance().notify((byte) 1, snd.sender.id);
		}

		if(action == 10001) {
			ChatLine snd = (ChatLine) obj;
            NetClient.instance().notify((byte) 2, snd.sender.id);
            Renderer.reset();
		}

		// Starts a sell. A single item gets title sellOne. A stack gets quantityPrompt plus one
		// space, which handleChatInput maps to active2. The one space keeps it apart from the
		// two-space buy prompt.
		if(action == 10012) {
			if(dialog == null) {
				dialog = new Dialog();
				dialog.panel.y = Game.screenHeight - 35 - Dialog.current().panel.width;
				dialog.show();
				// Results go to the auxiliary menu when one is open, so the answer reaches the
				// screen that asked.
				dialog.owner = Game.auxMenu == null ? Game.menu : Game.auxMenu;
			}
			dialog.panel.setKind(1);
			dialog.panel.setText("");
			if(selectedItem.quantity == 1) {
				dialog.title = Strings.sellOne;
				dialog.panel.label = Strings.sellLabel;
			} else {
				dialog.title = new StringBuffer(String.valueOf(Strings.quantityPrompt)).append(" ").toString();
				dialog.panel.label = Strings.quantityPrompt;
			}

			// Nine digits is the longest input that always fits an int (999,999,999 <
			// 2,147,483,647), so the later parseInt cannot overflow.
			dialog.panel.setMaxLength(9);
			dialog.hint = "";
			dialog.open = true;
			if(Game.useDialogs) {
				dialog.panel.show();
			}
		}

		// Starts a buy. The stack prompt title ends in two spaces, which handleChatInput maps to
		// cancelPending instead of active2.
		if(action == 10013) {
			if(dialog == null) {
				dialog = new Dialog();
				dialog.panel.y = Game.screenHeight - 35 - Dialog.current().panel.width;
				dialog.show();
				dialog.owner = Game.auxMenu == null ? Game.menu : Game.auxMenu;
			}
			dialog.panel.setKind(1);
			dialog.panel.setText("");
			if(selectedItem.quantity == 1) {
				dialog.title = Strings.buyOne;
				dialog.panel.label = Strings.sellLabel;
			} else {
				dialog.title = new StringBuffer(String.valueOf(Strings.quantityPrompt)).append("  ").toString();
				dialog.panel.label = Strings.quantityPrompt;
			}

			dialog.hint = "";
			dialog.open = true;
			if(Game.useDialogs) {
				dialog.panel.show();
			}
		}

		if(action == 10014) {
			InventoryItem item = (InventoryItem) obj;
			NetClient.instance().send((byte) 1, item.serverId, (byte) -1, -1, -1);
			Renderer.reset();
		}

		if(action == 10015) {
			InventoryItem item = (InventoryItem) obj;
			NetClient.instance().send((byte) 2, item.serverId, (byte) -1, -1, -1);
			Renderer.reset();
		}

		if(action == 10016) {
			InventoryItem item = (InventoryItem) obj;
			NetClient.instance().send((byte) 3, item.serverId, (byte) 0, item.subOption, -1);
			Renderer.reset();
		}

		if(action == 10017) {
			InventoryItem item = (InventoryItem) obj;
			NetClient.instance().send((byte) 3, item.serverId, (byte) 1, item.extra, -1);
			Renderer.reset();
		}

		if(action == 10018) {
			InventoryItem item = (InventoryItem) obj;
			NetClient.instance().send((byte) 5, item.serverId, (byte) -1, -1, -1);
			Renderer.reset();
		}

		// Logs out. It saves the account list, blanks the stored name and password in both
		// Settings and the login form, turns off remember, then leaves the menu.
		if(action == 10019) {
			AccountManager.instance().save();
			Settings.set("acc", "");
			Settings.set("pass", "");
			Game.login.userField.setText("");
			Game.login.passField.setText("");
			Game.login.remember = false;
			Game.login.save();
			Game.refreshScreen();
			enterState();
		}

		if(action == 10020) {
			Game.refreshScreen();
		}

		if(action == 10030) {
			NetClient.instance().command((byte) 1, (byte) selectedIndex2);
            Game.menu.resetState();
		}

		if(action == 10031) {
			AccountManager.instance().save();
		}

		// 11000 sends a fixed count of 1. 11001 sends the amount chosen in the quantity prompt,
		// cut to a byte.
		if(action == 11000) {
			NetClient.instance().send((byte) 0, selectedItem.serverId, (byte) 1, selectedItem.stackLimit, 1);
			Game.refreshScreen();
		}

		if(action == 11001) {
			NetClient.instance().send((byte) 0, selectedItem.serverId, (byte) 1, selectedItem.stackLimit, (byte) selectedItem.amount);
			Game.refreshScreen();
		}

		if(action == 11002) {
			dialog.open = false;
			Game.refreshScreen();
		}
	}

	/**
	 * Handles text submitted from the shared dialog. A branch runs only when both the panel text
	 * and str are non-empty. The branch is picked by the dialog title. When a branch runs, the
	 * return at the end skips the final close, so a branch that does not set open to false leaves
	 * the dialog up for another try.
	 */
	public final void handleChatInput(String str, String paramString2) {
		new StringBuffer("on chat perform text= ").append(str).append("  str chat= >").append(this.dialog.title).append("<");

		if(dialog.panel.getText() != null && !dialog.panel.getText().equals("")) {
			if(str != null && !str.equals("")) {
				if(this.dialog.title.equals(Strings.chatTitle)) {
					Renderer.reset();
					this.dialog.open = false;
					NetClient.instance().send(str);
				}
                else if(this.dialog.title.equals(Strings.chatTitle2)) {
					Renderer.reset();
					this.dialog.open = false;
					NetClient.instance().send(0, str, -1);
				}
                else if(this.dialog.title.equals(Strings.chatTitle3)) {
					if(dialog.panel.getText() == "") {
						Assets.messages.show(Strings.chatError1, 0);
						return;
					}
					if(this.chatHandler == null) {
						this.chatHandler = new DialogPanel();
					}

					this.chatHandler.text = dialog.panel.getText();
					this.chatHandler.show();
					this.dialog.open = false;
					return;
				}
                else if(this.dialog.title.equals(Strings.chatTitle4)) {
					if(dialog.panel.getText() == "") {
						Assets.messages.show(Strings.chatError2, 0);
						return;
					}

					NetClient.instance().send((byte) 4, (byte) Player.current().profile.id, dialog.panel.getText());
					this.dialog.open = false;
				}
                else if(this.dialog.title.equals(Strings.codeTitle)) {
					// Non-numeric input lands in the outer catch with invalidNumber. Numeric input
					// closes the dialog and leaves the menu before the length is checked.
					int num = 0;
					try {
						num = Integer.parseInt(dialog.panel.getText());
						this.dialog.open = false;
					    dialog.panel.setKind(0);
						enterState();
						// The length test is on the text, but the parsed int is what gets sent. So
						// "012345" passes the test and reaches the server as 12345.
						if(dialog.panel.getText().length() == 6 && !dialog.panel.getText().equals("")) {
							// the six-digit code goes to the server
							NetClient client = NetClient.instance();
							Message message = null;
							try {
								(message = new Message((byte) -104)).writer().writeInt(num);
								client.session.send(message);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							} finally {
								message.cleanup();
							}
						} else {
							Game.showMessage(Strings.codeLengthError);
						}
					} catch(Exception ex) {
						Game.showMessage(Strings.invalidNumber);
					}
				}
                else if(this.dialog.title.equals(Strings.channelTitle)) {
					if(dialog.panel.getText().equals("")) {
						return;
					}
					NetClient client = NetClient.instance();
					String text = dialog.panel.getText();
					Message message = null;
					try {
						(message = new Message((byte) -71)).writer().writeUTF(text);
						client.session.send(message);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						message.cleanup();
					}
					this.dialog.open = false;
					enterState();
				}
                else if(this.dialog.title.equals(Strings.whisperTitle)) {
					this.dialog.open = false;
					// chatIndex selects from the chat list in list type 8 and from the friend list
					// in type 11. The sender must not be the current player.
					ChatLine aline = null;
					if(listType == 8) {
						aline = (ChatLine) this.chatList.elementAt(this.chatIndex);
					} else if(listType == 11) {
						aline = (ChatLine) this.friendList.elementAt(this.chatIndex);
					}
					if(aline.sender.id == Player.current().id) {
						return;
					}

					NetClient.instance().send(str, aline.sender.id);
				}
                else if(this.dialog.title.equals(Strings.quantityTitle)) {
					int num = 0;
					try {
						num = Integer.parseInt(dialog.panel.getText());
					} catch(Exception ex) {
						Game.showMessage(Strings.invalidQuantity);
						this.dialog.open = false;
						dialog.panel.setKind(0);
						return;
					}
					// The accepted range is 1..selectedItem.quantity. The list gets a new entry
					// holding only the chosen count. The original is marked inSlot, as in the
					// single-item path of onResult 7000.
					if(num > 0 && num <= this.selectedItem.quantity) {
						this.selectedItem.inSlot = true;
						InventoryItem item = new InventoryItem();
						item.itemData = this.selectedItem.itemData;
						item.quantity = num;
						item.slot = this.selectedItem.slot;
						item.bound = this.selectedItem.bound;

                        Game.menu.equipItems.addElement(item);
                        NetClient.instance().send((byte) 2, -1, (byte) item.slot, item.quantity);
						this.dialog.open = false;
					    dialog.panel.setKind(0);
						return;
					}
					Game.showMessage(Strings.invalidQuantity);
					this.dialog.open = false;
					dialog.panel.setKind(0);
				}
                else if(this.dialog.title == Strings.amountTitle) {
					int num = 0;
					try {
						num = Integer.parseInt(dialog.panel.getText());
					} catch(Exception ex) {
						Game.showMessage(Strings.invalidAmount);
						this.dialog.open = false;
					    dialog.panel.setKind(0);
						return;
					}
					// Values above the player's maxAmount are refused. An accepted value is kept
					// in buyPrice and sent.
					if(num > Player.current().maxAmount) {
						Game.showMessage(Strings.amountTooHigh);
						this.dialog.open = false;
					    dialog.panel.setKind(0);
						return;
					}
					this.buyPrice = num;
					NetClient.instance().send((byte) 2, -1, (byte) -1, num);
					this.dialog.open = false;
				    dialog.panel.setKind(0);
				}
                else if(this.dialog.title.equals(Strings.sellOne)) {
					NetClient.instance().send((byte) 0, this.selectedItem.serverId, (byte) 0, Integer.parseInt(dialog.panel.getText()), 1);
					this.dialog.open = false;
				}
                else if(this.dialog.title.equals(new StringBuffer(String.valueOf(Strings.sellOne)).append(" ").toString())) {
					NetClient.instance().send((byte) 0, this.selectedItem.serverId, (byte) 0, Integer.parseInt(dialog.panel.getText()), (byte) this.selectedItem.amount);
					this.dialog.open = false;
				}
                else if(this.dialog.title.equals(Strings.buyOne)) {
					submitAmount(0);
					this.dialog.open = false;
				}
                else if(this.dialog.title.equals(new StringBuffer(String.valueOf(Strings.buyOne)).append("  ").toString())) {
					submitAmount(1);
					this.dialog.open = false;
				}
                else if(this.dialog.title.equals(new StringBuffer(String.valueOf(Strings.quantityPrompt)).append(" ").toString())) {
					// A value above the stack size is refused, but the dialog stays open so it can
					// be corrected. A valid value is kept in selectedItem.amount for the later
					// send in onResult 11001.
					this.selectedItem.amount = Integer.parseInt(dialog.panel.getText());
					if(this.selectedItem.amount > this.selectedItem.quantity) {
						Game.showMessage(Strings.invalidQuantity);
						return;
					}
					this.active2 = true;
					this.dialog.open = false;
				}
                else if(this.dialog.title.equals(new StringBuffer(String.valueOf(Strings.quantityPrompt)).append("  ").toString())) {
					this.selectedItem.amount = Integer.parseInt(dialog.panel.getText());
					if(this.selectedItem.amount > this.selectedItem.quantity) {
						Game.showMessage(Strings.invalidQuantity);
						return;
					}
					this.cancelPending = true;
					this.dialog.open = false;
				}
				return;
			}
		}
		// Reached only when the panel text or str is empty. Empty input just closes the dialog.
		this.dialog.open = false;
	}
}
