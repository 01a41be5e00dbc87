/*
 * Routes menu callback events and submitted text-box input for the game menu screen into network
 * requests and local UI state. onEvent takes an integer action code and an argument object, and
 * each matching branch casts the argument to the type it expects (Item, ChatMessage, ItemTarget,
 * PlayerEntry, MenuItem, NetRecord and others). Most branches send a request through the NetSender
 * singleton, and some also edit combineList or leftList and refresh the layout. Several branches
 * open the shared chatPanel and store a prompt string in its chatType. handleChatInput later reads
 * that chatType back to decide what the typed text means, so the strings set in one method must
 * match the strings tested in the other exactly. selectedIndex, selectedItem, listIndex and
 * screenMode are read here but not assigned here, so they must already describe the current
 * selection when an event or input arrives.
 */
package game.ui3;

import javax.microedition.lcdui.Image;
import game.main.Game;

// Part 14 of 15 of the GameMenuScreen class. The other parts hold its remaining members,
// so something that looks unused or undeclared here may be declared or used there.
// Members this part uses, declared in other parts:
//   public final void resetState()
//   public final void resetForState()
//   public final void setupItemCombineScroll()
//   public final void layoutColumns(boolean)
//   private void submitNumber(int value)
public final class GameMenuScreen implements Callback, Drawable {

    public boolean active;
    public int mode;
    public int cursor;
    public int itemCount;
    public int scrollTarget;
    public int scrollRange;
    private int maxScroll;
    private int pageNum;
    public int currentPos;
    public static Image iconImage;

    public MenuContext scrollBar;
    /**
     * Items picked for combining; event 6000 refuses a second entry with the same template id, and
     * events 6000 and 6001 keep each item's selected flag in step with membership.
     */
    public ItemList combineList = new ItemList("vItemCombine");
    /**
     * Holds the last money amount accepted by the money prompt in handleChatInput, which is also
     * the amount sent in that trade request.
     */
    private int cursor5;
    /**
     * While true, event 7000 refuses to add any item to the trade offer and shows a message
     * instead.
     */
    private boolean busy;
    public boolean canCombine;

    private boolean visible;


    public String helpText;
    /**
     * Created on first use by whichever branch needs the text box, then reused; handleChatInput
     * and event 11002 use it directly, so it must already exist when they run.
     */
    public ChatPanel chatPanel;
    public static String labelBlack;
    public static short helpIconOffset;
    public static Image bannerImage;
    private MenuCommand menuCommand = new MenuCommand(Texts.commandLabel, 0);
    public int screenMode;
    public int tabIndex;
    public int normalState;
    public String[] itemLabels;
    private static String[] labels1;
    public int[] itemCounts;
    private static String[][] labelTable;
    private static int[][] valueTable;
    /**
     * The item that the amount and price prompts apply to; events 10012, 10013, 11000 and 11001
     * and several handleChatInput branches read its count, itemId, price and chosenCount.
     */
    private Item selectedItem;
    private ItemList playerList;
    public ItemList memberList;
    /**
     * Items the local player has put into the current trade; event 7000 treats two entries as
     * duplicates when their slot numbers match.
     */
    public ItemList leftList;
    public int originY;
    public int width;
    /**
     * Position in a list that puts the equipped items first; several events subtract
     * equippedItems.length from it to get a position within the items after them.
     */
    public int selectedIndex;
    public String bgText;
    private int carryChecked;
    private int dirtyFlag;
    /**
     * Position of the chat recipient in playerList or memberList, read when a private message is
     * submitted.
     */
    private int listIndex;
    /**
     * Set when an entered amount passes the check for the one-space amount prompt opened by event
     * 10012; the flag below plays the same role for the two-space prompt opened by event 10013.
     */
    private boolean amountConfirmed;
    private boolean secondAmountConfirmed;

    /**
     * The branches are separate if statements, not else-if, but each compares i with a different
     * constant, so at most one runs for a call; only events 6000 and 7000 can return early.
     */
    public final void onEvent(int i, Object obj) {
        GameMenuScreen __menuPresenter = this;
        new StringBuffer("action = ").append(i);
        // Sends the row id of the ItemRow passed in obj.
        if (i == 9999) {
            ItemRow itemrow = (ItemRow) obj;
            NetSender.getInstance().sendRowAction(itemrow.rowId);
        }
        // Removes the item from the combine selection and clears its flag; the combine scroll area
        // is rebuilt only when tab 0 is showing.
        if (i == 6001) {
            ((Item) obj).selected = false;
            Game.menuScreen.combineList.removeElement((Item) obj);
            if (Game.menuScreen.tabIndex == 0) {
                Game.menuScreen.setupItemCombineScroll();
            }
        }
        if (i == 6000) {
            Item item = (Item) obj;
            // Duplicates are detected by template id, so two stacks of the same item type cannot
            // both be added; the message is shown and nothing is marked selected.
            for (int k = 0; k < Game.menuScreen.combineList.size(); k++) {
                if (((Item) Game.menuScreen.combineList.elementAt(k)).template.id == item.template.id) {
                    Game.showMessage(Texts.itemAlreadyAdded);
                    return;
                }
            }

            item.selected = true;
            Game.menuScreen.combineList.addElement(item);

            if (Game.menuScreen.tabIndex == 0) {
                Game.menuScreen.setupItemCombineScroll();
            }
        }
        // Adds an inventory item to the trade offer, or asks for an amount first when the stack
        // holds more than one.
        if (i == 7000) {
            if (busy) {
                Game.showMessage(Texts.tradeBusy);
                return;
            }
            Item item = (Item) obj;
            // Unlike the combine list, this duplicate check compares slots, so each inventory slot
            // can be offered only once.
            for (int l = 0; l < Game.menuScreen.leftList.size(); l++) {
                if (((Item) Game.menuScreen.leftList.elementAt(l)).slot == item.slot) {
                    Game.showMessage(Texts.itemAlreadyAdded);
                    return;
                }
            }

            // The add for a multi-item stack happens later, in the item-amount branch of
            // handleChatInput, which reads the stack from selectedItem rather than from this obj.
            if (item.count > 1) {
                GameMenuScreen __menuPresenter1 = __menuPresenter;

                // Places the text field 35 pixels above the bottom of the screen, less the default
                // panel's field height, then lays the panel out under the menu screen.
                if (chatPanel == null) {
                    __menuPresenter1.chatPanel = new ChatPanel();
                    __menuPresenter1.chatPanel.textField.y = Game.screenHeight - 35
                        - (ChatPanel.getDefault()).textField.height;
                    __menuPresenter1.chatPanel.layout();
                    __menuPresenter1.chatPanel.parentScreen = Game.menuScreen;
                }
                // handleChatInput matches this chatType to treat the submitted text as a trade
                // amount.
                __menuPresenter1.chatPanel.chatType = Texts.itemAmountPrompt;
                __menuPresenter1.chatPanel.textField.title = Texts.amountTitle;
                __menuPresenter1.chatPanel.inputText = "";
                __menuPresenter1.chatPanel.visible = true;
                // Input mode 1 is set for the amount and price prompts in this method; the private
                // chat prompt sets mode 0, and handleChatInput sets mode 0 again after amount and
                // money input.
                __menuPresenter1.chatPanel.textField.setInputMode(1);
                // On touch devices the editor opens straight away instead of waiting for a key
                // press.
                if (Game.touchEnabled) {
                    __menuPresenter1.chatPanel.textField.openEditor();
                }

            } else {
                // A single item is offered at once: the original stays in the inventory marked
                // selected, and a new Item copying its template, data and slot goes into leftList.
                item.selected = true;
                Item item1 = new Item();
                item1.template = item.template;
                item1.data = item.data;
                item1.slot = item.slot;
                Game.menuScreen.leftList.addElement(item1);
                // The copy's count is not assigned here, so the amount sent is whatever a new Item
                // starts with.
                NetSender.getInstance().sendTrade((byte) 2, -1, (byte) item1.slot,
                                                   item1.count);
            }
        }
        // Takes an item out of the trade offer, refreshes the columns when tab 1 is showing, and
        // tells the server which slot was removed.
        if (i == 7001) {
            Item item1 = (Item) obj;
            item1.selected = false;
            Game.menuScreen.leftList.removeElement(item1);
            if (Game.menuScreen.tabIndex == 1) {
                Game.menuScreen.layoutColumns(true);
            }
            NetSender.getInstance().sendTrade((byte) 4, -1, (byte) item1.slot,
                                               -1);
        }
        // Ends the trade view: the screen is marked visible again, the dialog closes, a request
        // with no slot is sent, and the menu state is reset.
        if (i == 7002) {
            __menuPresenter.visible = true;
            Game.closeDialog();
            NetSender.getInstance().sendTrade((byte) 7, -1, (byte) -1, -1);
            __menuPresenter.resetForState();
        }
        // Events 8003 and 8002 differ only in the sub-code (1 or 2) sent with the message sender's
        // id.
        if (i == 8003) {
            ChatMessage chatmessage = (ChatMessage) obj;
            NetSender.getInstance().sendPlayerAction((byte) 1, chatmessage.sender.id);
        }
        if (i == 8002) {
            ChatMessage chatmessage = (ChatMessage) obj;
            NetSender.getInstance().sendPlayerAction((byte) 2, chatmessage.sender.id);
        }
        // Builds the packet directly instead of going through a NetSender helper: command 18
        // followed by the sender id as a 4-byte int, with send errors printed and the packet
        // disposed in finally.
        if (i == 8004) {
            ChatMessage chatmessage = (ChatMessage) obj;
            NetSender __netSender = NetSender.getInstance();
            int j1 = chatmessage.sender.id;

            NetSender __netSender5 = __netSender;
            Packet packet = null;
            try {
                packet = new Packet((byte) 18);
                packet.getWriter()
                    .writeInt(j1);
                __netSender5.connection.send(packet);
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                packet.dispose();
            }
        }
        // Opens the private-chat prompt with the sender's name in the title; on submit, the
        // privateChatPrompt branch of handleChatInput finds the recipient through listIndex rather
        // than from this message.
        if (i == 8001) {
            ChatMessage chatmessage = (ChatMessage) obj;
            GameMenuScreen __menuPresenter2 = __menuPresenter;

            if (chatPanel == null) {
                __menuPresenter2.chatPanel = new ChatPanel();
                __menuPresenter2.chatPanel.textField.y = Game.screenHeight - 35
                        - (ChatPanel.getDefault()).textField.height;
                __menuPresenter2.chatPanel.layout();
                __menuPresenter2.chatPanel.parentScreen = Game.menuScreen;
            }
            __menuPresenter2.chatPanel.chatType = Texts.privateChatPrompt;
            __menuPresenter2.chatPanel.textField.title = new StringBuffer(String
                    .valueOf(Texts.privateChatTitle)).append(" ").append(
                    chatmessage.sender.name).toString();
            __menuPresenter2.chatPanel.inputText = "";
            __menuPresenter2.chatPanel.visible = true;
            __menuPresenter2.chatPanel.textField.setInputMode(0);
            if (Game.touchEnabled) {
                __menuPresenter2.chatPanel.textField.openEditor();
            }
        }
        // Sends selectedIndex unchanged, so it counts the equipped items as well.
        if (i == 1000) {
            NetSender.getInstance().sendItemAction((byte) 0,
                                               (byte) __menuPresenter.selectedIndex);
        }
        // Converts the combined index into an index past the equipped items; for example, with 5
        // equipped items a selectedIndex of 7 is sent as 2.
        if (i == 1001) {
            Item aitem[] = Player.getCurrent().equippedItems;
            byte byte1 = (byte) (__menuPresenter.selectedIndex - aitem.length);
            NetSender.getInstance().sendItemAction((byte) 1, byte1);
        }
        // Only resets the menu state; nothing is sent.
        if (i == 1003) {
            __menuPresenter.resetForState();
        }
        if (i == 1002) {
            NetSender.getInstance().sendItemAction((byte) 3,
                                               (byte) __menuPresenter.selectedIndex);
        }
        if (i == 2011) {
            NetSender.getInstance().sendSlotAction((byte) 1, (byte) 2,
                                               (byte) __menuPresenter.selectedIndex, (short) -1);
        }
        // The request is sent first; for the two template ids tested, the menu state is also
        // reset, and a null obj skips that test.
        if (i == 2010) {
            NetSender.getInstance().sendSlotAction((byte) 0, (byte) 2,
                                               (byte) __menuPresenter.selectedIndex, (short) -1);
            Item item2 = (Item) obj;
            if (item2 != null
                    && (item2.template.id == 193 || item2.template.id == 194)) {
                Game.menuScreen.resetForState();
            }
        }
        if (i == 2000) {
            Item aitem1[] = Player.getCurrent().equippedItems;
            byte byte2 = (byte) (__menuPresenter.selectedIndex - aitem1.length);
            NetSender.getInstance().sendItemAction((byte) 4, byte2);
        }
        // The flag is true when selectedIndex falls inside the equipped range. Then container 0
        // and the raw index are sent, otherwise container 1 and the offset index. For example,
        // with 10 equipped items, index 4 goes out as (0, 4) and index 12 as (1, 2).
        if (i == 2001) {
            Item item3 = (Item) obj;
            boolean flag = true;
            if (__menuPresenter.selectedIndex < Player.getCurrent().equippedItems.length) {
                flag = true;
            } else {
                flag = false;
            }
            byte byte3 = 0;
            if (!flag) {
                byte3 = (byte) (__menuPresenter.selectedIndex - Player.getCurrent().equippedItems.length);
            }
            NetSender.getInstance().sendSlotAction((byte) 0, (byte) (flag ? 0 : 1),
                                               (byte) (flag ? __menuPresenter.selectedIndex : byte3), (short) -1);
            // obj must be non-null here, because its template is read without a check.
            if (item3.template.id == 193 || item3.template.id == 194) {
                Game.menuScreen.resetForState();
            }
        }
        if (i == 2002) {
            NetSender.getInstance().sendItemAction((byte) 5,
                                               (byte) __menuPresenter.selectedIndex);
        }
        // The same container and index split as event 2001, with sub-code 1 and no reset
        // afterwards.
        if (i == 2003) {
            boolean flag1 = true;
            if (__menuPresenter.selectedIndex < Player.getCurrent().equippedItems.length) {
                flag1 = true;
            } else {
                flag1 = false;
            }
            byte byte4 = 0;
            if (!flag1) {
                byte4 = (byte) (__menuPresenter.selectedIndex - Player.getCurrent().equippedItems.length);
            }
            NetSender.getInstance().sendSlotAction((byte) 1, (byte) (flag1 ? 0 : 1),
                                               (byte) (flag1 ? __menuPresenter.selectedIndex : byte4), (short) -1);
        }
        // The first byte is 3 when the target kind is 0 and 2 otherwise; the slot and target index
        // are narrowed to bytes.
        if (i == 2004) {
            Game.closeDialog();
            ItemTarget itemtarget = (ItemTarget) obj;
            byte byte5 = (byte) itemtarget.slot;
            byte byte6 = (byte) itemtarget.targetIndex;
            NetSender.getInstance().sendSlotAction(
                                               (byte) (itemtarget.kind == 0 ? 3 : 2), byte5, byte6, (short) -1);
        }
        // Sends the position past the equipped items, computed the same way as in event 1001.
        if (i == 2005) {
            Item aitem2[] = Player.getCurrent().equippedItems;
            byte byte7 = (byte) (__menuPresenter.selectedIndex - aitem2.length);
            NetSender.getInstance().sendItemAction((byte) 6, byte7);
        }
        // Calls Player.update before sending, and sends the raw selectedIndex.
        if (i == 2006) {
            Player.update();
            byte byte8 = (byte) __menuPresenter.selectedIndex;
            NetSender.getInstance().sendItemAction((byte) 7, byte8);
        }
        // Events 30001 to 30003 send shop sub-codes 0, 1 and 2 with the selected index.
        if (i == 30001) {
            NetSender.getInstance().sendShopAction((byte) 0,
                                               __menuPresenter.selectedIndex);
        }
        if (i == 30002) {
            NetSender.getInstance().sendShopAction((byte) 1,
                                               __menuPresenter.selectedIndex);
        }
        if (i == 30003) {
            NetSender.getInstance().sendShopAction((byte) 2,
                                               __menuPresenter.selectedIndex);
        }
        // Shop actions 3000 and 3001 send the item's template id, not a list index; 3001 hides the
        // item dialog first.
        if (i == 3000) {
            Item item4 = (Item) obj;
            NetSender.getInstance().sendShopAction((byte) 0, item4.template.id);
        }
        if (i == 3001) {
            Item item5 = (Item) obj;
            Game.itemDialog.hide();
            NetSender.getInstance().sendShopAction((byte) 1, item5.template.id);
        }
        // Splits selectedIndex into two groups: indexes 0 to 6 go to group 0 unchanged, and
        // indexes 7 and up go to group 1 minus 7. For example, 9 becomes group 1, index 2.
        if (i == 3002) {
            Game.closeDialog();
            NetSender.getInstance().sendIndexedAction((byte) 0,
                                               (byte) (__menuPresenter.selectedIndex <= 6 ? 0 : 1),
                                               (short) (__menuPresenter.selectedIndex < 7 ? __menuPresenter.selectedIndex
                                                       : (__menuPresenter.selectedIndex - 6) - 1));
        }
        // Sends the target's kind and index taken from the ItemTarget, after closing the dialog.
        if (i == 3003) {
            Game.closeDialog();
            ItemTarget itemtarget1 = (ItemTarget) obj;
            NetSender.getInstance().sendIndexedAction((byte) 1,
                                               (byte) itemtarget1.kind,
                                               (short) itemtarget1.targetIndex);
        }
        // Events 3004 and 3005 both send shop sub-code 3 with the template id.
        if (i == 3004) {
            Item item6 = (Item) obj;
            NetSender.getInstance().sendShopAction((byte) 3, item6.template.id);
        }
        if (i == 3005) {
            Item item7 = (Item) obj;
            NetSender.getInstance().sendShopAction((byte) 3, item7.template.id);
        }
        // A null entry is ignored; otherwise the dialog closes and clan action 2 is sent with the
        // entry's id.
        if (i == 4000) {
            PlayerEntry clangroupenter = (PlayerEntry) obj;
            if (clangroupenter != null) {
                Game.closeDialog();
                NetSender.getInstance().sendClanAction(2, null,
                                                   clangroupenter.id);
            }
        }
        // Clears the screen and shows the waiting text in bgText, then sends command -50 with the
        // entry's id as an int, disposing the packet in finally.
        if (i == 4001) {
            PlayerEntry clangroupenter1 = (PlayerEntry) obj;
            if (clangroupenter1 != null) {
                GameUtil.refreshScreen();
                __menuPresenter.bgText = Texts.waitingText;
                NetSender __netSender1 = NetSender.getInstance();
                int k1 = clangroupenter1.id;

                NetSender __netSender6 = __netSender1;
                new StringBuffer("MEMBER CLAN ").append(
                        k1);
                Packet packet1 = null;
                try {
                    packet1 = new Packet((byte) -50);
                    packet1.getWriter()
                        .writeInt(k1);
                    __netSender6.connection.send(packet1);
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                } finally {
                    packet1.dispose();
                }
            }
        }
        if (i == 4005) {
            Game.closeDialog();
        }
        if (i == 4007) {
            Game.closeDialog();
        }
        // Asks the server for the image whose id the ImageSet carries.
        if (i == 4006) {
            ImageSet imageset = (ImageSet) obj;
            NetSender.getInstance().requestImage(imageset.imageId);
        }
        // Events 5001 to 5004 send the menu item's id with choice 0, 1, 2 or -1.
        if (i == 5001) {
            MenuItem menuitem = (MenuItem) obj;
            NetSender.getInstance().sendMenuChoice(menuitem.id, (byte) 0);
        }
        if (i == 5002) {
            MenuItem menuitem1 = (MenuItem) obj;
            NetSender.getInstance().sendMenuChoice(menuitem1.id, (byte) 1);
        }
        if (i == 5003) {
            MenuItem menuitem2 = (MenuItem) obj;
            NetSender.getInstance().sendMenuChoice(menuitem2.id, (byte) 2);
        }
        if (i == 5004) {
            MenuItem menuitem3 = (MenuItem) obj;
            NetSender.getInstance().sendMenuChoice(menuitem3.id, (byte) -1);
        }
        // Events 9000, 9006 and 9007 buy the selected entry in quantities of 1, 10 and 100, then
        // close the dialog and refresh the screen.
        if (i == 9000) {
            NetSender.getInstance().sendPurchase(__menuPresenter.selectedIndex, 1);
            Game.closeDialog();
            GameUtil.refreshScreen();
        }
        if (i == 9006) {
            NetSender.getInstance().sendPurchase(__menuPresenter.selectedIndex, 10);
            Game.closeDialog();
            GameUtil.refreshScreen();
        }
        if (i == 9007) {
            NetSender.getInstance().sendPurchase(__menuPresenter.selectedIndex, 100);
            Game.closeDialog();
            GameUtil.refreshScreen();
        }
        // Events 9002 and 9004 show the same message: the record's timestamp and label placed
        // between three fixed text pieces.
        if (i == 9002) {
            NetRecord netrecord = (NetRecord) obj;
            Game.showMessage(new StringBuffer(String
                    .valueOf(Texts.recordTextStart)).append(netrecord.timestamp).append(
                    Texts.recordTextMiddle).append(netrecord.label).append(
                    Texts.recordTextEnd).toString());
        }
        // Clears the Assets display before showing the payload, using the touch or the key variant
        // depending on the device.
        if (i == 9003) {
            if (Game.touchEnabled) {
                Assets.reset();
                Assets.showForTouch((Payload) obj);
            } else {
                Assets.reset();
                Assets.showForKeys((Payload) obj);
            }
        }
        if (i == 9004) {
            NetRecord netrecord1 = (NetRecord) obj;
            Game.showMessage(new StringBuffer(String
                    .valueOf(Texts.recordTextStart)).append(netrecord1.timestamp).append(
                    Texts.recordTextMiddle).append(netrecord1.label).append(
                    Texts.recordTextEnd).toString());
        }
        // Events 10000 and 10001 reply to the sender with sub-code 1 or 2; only 10001 refreshes
        // the screen.
        if (i == 10000) {
            ChatMessage chatmessage1 = (ChatMessage) obj;
            NetSender.getInstance().sendPlayerReply((byte) 1,
                                               chatmessage1.sender.id);
        }
        if (i == 10001) {
            ChatMessage chatmessage2 = (ChatMessage) obj;
            NetSender.getInstance().sendPlayerReply((byte) 2,
                                               chatmessage2.sender.id);
            GameUtil.refreshScreen();
        }

        // Opens the listing price or amount prompt for selectedItem, attached to the overlay
        // screen when one exists, otherwise to the menu screen.
        if (i == 10012) {
            GameMenuScreen __menuPresenter3 = __menuPresenter;
            if (chatPanel == null) {
                __menuPresenter3.chatPanel = new ChatPanel();
                __menuPresenter3.chatPanel.textField.y = Game.screenHeight - 35
                        - (ChatPanel.getDefault()).textField.height;
                __menuPresenter3.chatPanel.layout();
                __menuPresenter3.chatPanel.parentScreen = Game.overlayScreen == null ? Game.menuScreen
                        : Game.overlayScreen;
            }

            __menuPresenter3.chatPanel.textField.setInputMode(1);
            __menuPresenter3.chatPanel.textField.setText("");
            // A single item goes straight to the price prompt. A larger stack first asks for an
            // amount, and on submit handleChatInput stores it in chosenCount and sets
            // amountConfirmed.
            if (__menuPresenter3.selectedItem.count == 1) {
                __menuPresenter3.chatPanel.chatType = Texts.pricePrompt;
                __menuPresenter3.chatPanel.textField.title = Texts.priceTitle;
            } else {
                // The single trailing space is what tells this amount prompt apart from the
                // two-space one opened by event 10013.
                __menuPresenter3.chatPanel.chatType = new StringBuffer(String
                        .valueOf(Texts.amountTitle)).append(" ").toString();
                __menuPresenter3.chatPanel.textField.title = Texts.amountTitle;
            }

            // Limits the entry to 9 characters, which keeps any entered digits within int range
            // for parseInt.
            __menuPresenter3.chatPanel.textField.setMaxLength(9);
            __menuPresenter3.chatPanel.inputText = "";
            __menuPresenter3.chatPanel.visible = true;
            if (Game.touchEnabled) {
                __menuPresenter3.chatPanel.textField.openEditor();
            }
        }
        // Same as event 10012 but for the second price; submitting it goes through submitNumber,
        // and the amount form uses two trailing spaces and sets secondAmountConfirmed. No length
        // limit is set here.
        if (i == 10013) {
            GameMenuScreen __menuPresenter4 = __menuPresenter;
            if (chatPanel == null) {
                __menuPresenter4.chatPanel = new ChatPanel();
                __menuPresenter4.chatPanel.textField.y = Game.screenHeight - 35
                        - (ChatPanel.getDefault()).textField.height;
                __menuPresenter4.chatPanel.layout();
                __menuPresenter4.chatPanel.parentScreen = Game.overlayScreen == null ? Game.menuScreen
                        : Game.overlayScreen;
            }

            __menuPresenter4.chatPanel.textField.setInputMode(1);
            __menuPresenter4.chatPanel.textField.setText("");
            if (__menuPresenter4.selectedItem.count == 1) {
                __menuPresenter4.chatPanel.chatType = Texts.secondPricePrompt;
                __menuPresenter4.chatPanel.textField.title = Texts.priceTitle;
            } else {
                __menuPresenter4.chatPanel.chatType = new StringBuffer(String
                        .valueOf(Texts.amountTitle)).append("  ").toString();
                __menuPresenter4.chatPanel.textField.title = Texts.amountTitle;
            }

            __menuPresenter4.chatPanel.inputText = "";
            __menuPresenter4.chatPanel.visible = true;
            if (Game.touchEnabled) {
                __menuPresenter4.chatPanel.textField.openEditor();
            }
        }
        // Events 10014 to 10018 send listing actions by the item's itemId with placeholder -1
        // values, then refresh the screen.
        if (i == 10014) {
            Item item8 = (Item) obj;
            NetSender.getInstance().sendListingAction((byte) 1, item8.itemId,
                                               (byte) -1, -1, -1);
            GameUtil.refreshScreen();
        }
        if (i == 10015) {
            Item item9 = (Item) obj;
            NetSender.getInstance().sendListingAction((byte) 2, item9.itemId,
                                               (byte) -1, -1, -1);
            GameUtil.refreshScreen();
        }
        // Events 10016 and 10017 both send listing action 3: flag 0 with price, or flag 1 with
        // altPrice.
        if (i == 10016) {
            Item item10 = (Item) obj;
            NetSender.getInstance().sendListingAction((byte) 3, item10.itemId,
                                               (byte) 0, item10.price, -1);
            GameUtil.refreshScreen();
        }
        if (i == 10017) {
            Item item11 = (Item) obj;
            NetSender.getInstance().sendListingAction((byte) 3, item11.itemId,
                                               (byte) 1, item11.altPrice, -1);
            GameUtil.refreshScreen();
        }
        if (i == 10018) {
            Item item12 = (Item) obj;
            NetSender.getInstance().sendListingAction((byte) 5, item12.itemId,
                                               (byte) -1, -1, -1);
            GameUtil.refreshScreen();
        }
        // Logs out and forgets the saved login: disconnects, blanks the stored acc and pass
        // settings and both login fields, clears savedLogin, and resets the login and menu
        // screens.
        if (i == 10019) {
            AccountManager.getInstance().disconnect();
            SettingsStore.put("acc", "");
            SettingsStore.put("pass", "");
            Game.loginScreen.accountField.setText("");
            Game.loginScreen.passwordField.setText("");
            Game.loginScreen.savedLogin = false;
            Game.loginScreen.reset();
            Game.closeDialog();
            __menuPresenter.resetForState();
        }
        if (i == 10020) {
            Game.closeDialog();
        }
        if (i == 10030) {
            NetSender.getInstance().sendShopAction((byte) 1,
                                               (byte) __menuPresenter.selectedIndex);
            Game.menuScreen.resetState();
        }
        // Disconnects only; unlike event 10019, the saved credentials are kept.
        if (i == 10031) {
            AccountManager.getInstance().disconnect();
        }
        // Lists selectedItem with flag 1, its listingPrice and a count of 1; event 11001 sends
        // chosenCount narrowed to a byte instead.
        if (i == 11000) {
            NetSender.getInstance().sendListingAction((byte) 0,
                                               __menuPresenter.selectedItem.itemId,
                                               (byte) 1, __menuPresenter.selectedItem.listingPrice, 1);

            Game.closeDialog();
        }
        if (i == 11001) {
            NetSender.getInstance().sendListingAction((byte) 0,
                                               __menuPresenter.selectedItem.itemId,
                                               (byte) 1, __menuPresenter.selectedItem.listingPrice, (byte) __menuPresenter.selectedItem.chosenCount);

            Game.closeDialog();
        }
        // Hides the text box and closes the dialog without sending anything; chatPanel must
        // already exist.
        if (i == 11002) {
            __menuPresenter.chatPanel.visible = false;
            Game.closeDialog();
        }
    }

    /**
     * s is the submitted text and s1 is not read. After the empty-input check, chatType is
     * compared with each known prompt in turn, and the first match handles the input and returns.
     * Several branches read the field through getText instead of using s.
     */
    public final void handleChatInput(String s, String s1) {
        new StringBuffer("on chat perform text= ").append(s).append(
                "  str chat= >").append(chatPanel.chatType)
                .append("<");
        // Empty input dismisses the panel without sending anything.
        if (chatPanel.textField.getText() == null
                || chatPanel.textField.getText().equals("")
                || s.equals("") || s == null) {
            chatPanel.visible = false;
            return;
        }
        GameMenuScreen __menuPresenter= this;

        // Sends the text as a message after refreshing the screen and hiding the panel.
        if (chatPanel.chatType.equals(Texts.messagePrompt)) {
            GameUtil.refreshScreen();
            chatPanel.visible = false;
            NetSender.getInstance().sendMessage(s);
            return;
        }
        // Clan action 0 carries the typed name, with -1 in place of an id.
        if (chatPanel.chatType.equals(Texts.clanNamePrompt)) {
            GameUtil.refreshScreen();
            chatPanel.visible = false;
            NetSender.getInstance().sendClanAction(0, s, -1);
            return;
        }
        if (chatPanel.chatType.equals(Texts.searchPrompt)) {
            if (chatPanel.textField.getText() == "") {
                Assets.notice.show(
                        Texts.emptySearchMessage, 0);
                return;
            }
            // The search context is created once and reused, and each search replaces its text
            // before opening it.
            if (__menuPresenter.scrollBar == null) {
                __menuPresenter.scrollBar = new MenuContext();
            }

            __menuPresenter.scrollBar.text = chatPanel.textField.getText();
            __menuPresenter.scrollBar.open();
            chatPanel.visible = false;
            return;
        }
        if (chatPanel.chatType.equals(Texts.textActionPrompt)) {
            if (chatPanel.textField.getText() == "") {
                Assets.notice.show(
                        Texts.emptyTextMessage, 0);
                return;
            }
            // Sends the text together with the current player's group id under sub-code 4.
            NetSender.getInstance().sendTextAction((byte) 4, (byte) (Player
                    .getCurrent()).group.id, chatPanel.textField.getText());
            chatPanel.visible = false;
            return;
        }
        // Non-numeric text makes parseInt throw into the outer catch, which shows invalidNumber.
        // The panel is hidden and the state reset before the length test, so a code of the wrong
        // length still closes the prompt. For example, 123456 is sent, while 12345 only shows the
        // length message.
        if (chatPanel.chatType.equals(Texts.codePrompt)) {
            try {
                int i = Integer.parseInt(chatPanel.textField.getText());
                chatPanel.visible = false;
                chatPanel.textField.setInputMode(0);
                __menuPresenter.resetForState();
                if (chatPanel.textField.getText().length() != 6
                        || chatPanel.textField.getText().equals("")) {
                    Game.showMessage(Texts.invalidCodeLength);
                    return;
                }
                NetSender __netSender = NetSender.getInstance();

                NetSender __netSender9 = __netSender;
                Packet packet = null;
                try {
                    // The code goes out as a 4-byte int under command -104; send errors are
                    // printed, and the packet is disposed in finally.
                    packet = new Packet((byte) -104);
                    packet.getWriter()
                        .writeInt(i);
                    __netSender9.connection.send(packet);
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    packet.dispose();
                }
            } catch (Exception exception) {
                Game.showMessage(Texts.invalidNumber);
                return;
            }
            return;
        }
        // Sends the raw text as a UTF string under command -71, then hides the panel and resets
        // the menu state.
        if (chatPanel.chatType.equals(Texts.textSubmitPrompt)) {
            if (chatPanel.textField.getText().equals("")) {
                return;
            }
            NetSender __netSender1 = NetSender.getInstance();
            String s2 = chatPanel.textField.getText();
            NetSender __netSender10 = __netSender1;
            Packet packet = null;
            try {
                packet = new Packet((byte) -71);
                packet.getWriter().writeUTF(s2);
                __netSender10.connection.send(packet);
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                packet.dispose();
            }
            chatPanel.visible = false;
            __menuPresenter.resetForState();

            return;
        }
        if (chatPanel.chatType.equals(Texts.privateChatPrompt)) {
            chatPanel.visible = false;
            ChatMessage chatmessage = null;
            // The recipient comes from playerList in screen mode 8 and from memberList in screen
            // mode 11; a message addressed to the current player is dropped without sending.
            if (__menuPresenter.screenMode == 8) {
                chatmessage = (ChatMessage) __menuPresenter.playerList
                        .elementAt(__menuPresenter.listIndex);
            } else if (__menuPresenter.screenMode == 11) {
                chatmessage = (ChatMessage) __menuPresenter.memberList
                        .elementAt(__menuPresenter.listIndex);
            }
            if (chatmessage.sender.id == (Player
                    .getCurrent()).id) {
                return;
            }
            NetSender.getInstance().sendPrivateMessage(s, chatmessage.sender.id);
            return;
        }
        // Second half of event 7000: the amount must parse and lie between 1 and the stack count.
        // For example, with a count of 5, 0 and 6 are rejected and 3 is accepted.
        if (chatPanel.chatType.equals(Texts.itemAmountPrompt)) {
            int j;
            try {
                j = Integer.parseInt(chatPanel.textField.getText());
            } catch (Exception exception1) {
                Game.showMessage(Texts.invalidAmount);
                chatPanel.visible = false;
                chatPanel.textField.setInputMode(0);
                return;
            }
            if (j <= 0 || j > __menuPresenter.selectedItem.count) {
                Game.showMessage(Texts.invalidAmount);
                chatPanel.visible = false;
                chatPanel.textField.setInputMode(0);
                return;
            }
            // The original stays marked selected, and a copy carrying only the chosen count goes
            // into the offer and is sent as the trade amount.
            __menuPresenter.selectedItem.selected = true;
            Item item = new Item();
            item.template = __menuPresenter.selectedItem.template;
            item.count = j;
            item.slot = __menuPresenter.selectedItem.slot;
            item.data = __menuPresenter.selectedItem.data;
            Game.menuScreen.leftList.addElement(item);
            NetSender.getInstance().sendTrade((byte) 2, -1, (byte) item.slot,
                                               item.count);
            chatPanel.visible = false;
            chatPanel.textField.setInputMode(0);
            return;
        }
        if (chatPanel.chatType == Texts.moneyPrompt) {
            int k;
            try {
                k = Integer.parseInt(chatPanel.textField.getText());
            } catch (Exception exception2) {
                Game.showMessage(Texts.invalidMoney);
                chatPanel.visible = false;
                chatPanel.textField.setInputMode(0);
                return;
            }
            // An amount above the player's money is refused. Otherwise it is stored in cursor5 and
            // sent with slot -1 in place of an item slot.
            if (k > (Player.getCurrent()).money) {
                Game.showMessage(Texts.notEnoughMoney);
                chatPanel.visible = false;
                chatPanel.textField.setInputMode(0);
                return;
            }
            __menuPresenter.cursor5 = k;
            NetSender.getInstance().sendTrade((byte) 2, -1, (byte) -1,
                                               k);
            chatPanel.visible = false;
            chatPanel.textField.setInputMode(0);
            return;
        }
        // Lists the item at the typed price with flag 0 and a count of 1; the one-space variant
        // below sends chosenCount instead.
        if (chatPanel.chatType.equals(Texts.pricePrompt)) {
            NetSender.getInstance().sendListingAction((byte) 0,
                                               __menuPresenter.selectedItem.itemId, (byte) 0,
                                               Integer.parseInt(chatPanel.textField.getText()), 1);

            chatPanel.visible = false;
            return;
        }
        if (chatPanel.chatType.equals(new StringBuffer(String.valueOf(Texts.pricePrompt)).append(" ").toString())) {
            NetSender.getInstance().sendListingAction((byte) 0,
                                               __menuPresenter.selectedItem.itemId, (byte) 0,
                                               Integer.parseInt(chatPanel.textField.getText()), (byte) __menuPresenter.selectedItem.chosenCount);

            chatPanel.visible = false;
            return;
        }
        // Both second-price prompts hand off to submitNumber, with 0 for the plain prompt and 1
        // for the two-space variant.
        if (chatPanel.chatType.equals(Texts.secondPricePrompt)) {
            __menuPresenter.submitNumber(0);

            chatPanel.visible = false;
            return;
        }
        if (chatPanel.chatType.equals(new StringBuffer(
                String.valueOf(Texts.secondPricePrompt)).append("  ").toString())) {
            __menuPresenter.submitNumber(1);
            chatPanel.visible = false;
            return;
        }
        // Stores the typed amount in chosenCount. An amount larger than the stack shows a message
        // and leaves the panel open for another try. Otherwise the matching confirmation flag is
        // set and the panel is hidden, with no request sent here.
        if (chatPanel.chatType.equals(new StringBuffer(String.valueOf(Texts.amountTitle)).append(" ").toString())) {
            __menuPresenter.selectedItem.chosenCount = Integer.parseInt(chatPanel.textField.getText());
            if (__menuPresenter.selectedItem.chosenCount > __menuPresenter.selectedItem.count) {
                Game.showMessage(Texts.invalidAmount);
                return;
            } else {
                __menuPresenter.amountConfirmed = true;
                chatPanel.visible = false;

                return;
            }
        } else if (chatPanel.chatType.equals(new StringBuffer(String.valueOf(Texts.amountTitle)).append("  ").toString())) {
            __menuPresenter.selectedItem.chosenCount = Integer.parseInt(chatPanel.textField.getText());
            if (__menuPresenter.selectedItem.chosenCount > __menuPresenter.selectedItem.count) {
                Game.showMessage(Texts.invalidAmount);
                return;
            }
            __menuPresenter.secondAmountConfirmed = true;
            chatPanel.visible = false;
        }
    }

}
