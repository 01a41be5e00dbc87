/*
 * Routes the commands chosen in the game's menus and dialogs to network requests and local list
 * edits, and handles the text typed into the shared input dialog. onValue checks the integer
 * action code against a chain of independent if blocks. Each matching block either sends a request
 * through the MessageSender singleton, edits the combine or trade list of GameCanvas.itemPanel, or
 * opens the input dialog held in currentBoard. When the player submits that dialog, onChatSubmit
 * picks its behaviour by comparing the dialog's title with Strings constants. So the title set in
 * onValue must match exactly what onChatSubmit compares, trailing spaces included, and
 * selectedItem and selectedIndex2 must already point at the chosen entry.
 */
package game.ui;

import game.main.GameCanvas;

import javax.microedition.lcdui.Image;

/**
 * Implements Renderable and Interactive, but in the code shown it serves as the listener for menu
 * commands (onValue) and for text submitted from the input dialog (onChatSubmit).
 */
public final class ItemListPanel implements Renderable, Interactive {

    public boolean dirty;
    public int anchorX;
    public int boxWidth;
    public int panelHeight;
    public int anchorY;
    public int scrollOffset;
    private int maxScroll;
    private int dragOffset;
    public int itemHeight;
    public static Image combineIcon;
    public NameForm canvas;
    /**
     * Cards picked for combining; actions 6000 and 6001 add and remove them, and a second card
     * with the same template id is refused.
     */
    public ItemList combineItems = new ItemList("vItemCombine");
    /**
     * Holds the gold amount last accepted in the gold branch of onChatSubmit.
     */
    private int cursorPos;
    /**
     * While true, action 7000 refuses to add any item to the trade and shows tradeLockedMsg
     * instead.
     */
    private boolean autoScroll;
    public boolean canRequest;
    /**
     * Set to true by action 7002 just before the trade confirmation is sent.
     */
    private boolean locked;
    public String title;
    /**
     * Input dialog shared by every text-entry action, created on first use and reused after that;
     * its title decides which branch of onChatSubmit handles the submitted text.
     */
    public ActionState currentBoard;
    public static String titleText;
    public static short descriptionIconId;
    public static Image background;
    private Label scrollBar = new Label(Strings.combineLabel, 0);
    /**
     * In onChatSubmit, 8 selects chatList and 11 selects entryList as the source of the
     * private-chat target.
     */
    public int menuType;
    public int currentTab;
    public int selectedRow;
    public String[] labels;
    private static String[] menuLabels;
    public int[] values;
    private static String[][] tabLabels;
    private static int[][] tabIcons;
    /**
     * Item that the buy, sell and trade-quantity dialogs act on; actions 10012, 10013, 11000 and
     * 11001 and the matching onChatSubmit branches read it without a null check.
     */
    private Card2 selectedItem;
    /**
     * Private-chat target list used when menuType is 8, indexed by chatIndex.
     */
    private ItemList chatList;
    /**
     * Private-chat target list used when menuType is 11, also indexed by chatIndex.
     */
    public ItemList entryList;
    /**
     * Copies of the cards offered in the current trade; a card whose slot is already present is
     * refused.
     */
    public ItemList tradeItems;
    public int pageIndex;
    public int pageCount;
    /**
     * Row chosen in the current list; it is sent either as is or, past the equipped array,
     * converted to an offset into the rest of the inventory.
     */
    public int selectedIndex2;
    public String subtitle;
    private int scrollStart;
    private int scrollTarget;
    /**
     * Index into chatList or entryList naming the player that a private message goes to.
     */
    private int chatIndex;
    /**
     * Set once a valid buy quantity has been entered in the dialog titled quantityLabel plus one
     * space.
     */
    private boolean buyAmountReady;
    /**
     * Set once a valid sell quantity has been entered in the dialog titled quantityLabel plus two
     * spaces.
     */
    private boolean sellAmountReady;

    /**
     * Runs the command with the given action code; value is the object the command was chosen on.
     */
    public final void onValue(int action, Object value) {
        new StringBuffer("action = ").append(action);
        // The blocks below are not chained with else, but their codes are distinct, so at most one
        // of them runs per call, and some leave early with return.
        if (action == 9999) {
            ChatEvent event = (ChatEvent) value;
            MessageSender.getInstance().replyEvent(event.data);
        }
        // Clears the card's selected mark and drops it from the combine list; the visible list is
        // refreshed only while tab 0 is showing.
        if (action == 6001) {
            Card2 card;
            (card = (Card2) value).selected = false;
            GameCanvas.itemPanel.combineItems.removeElement(card);
            if (GameCanvas.itemPanel.currentTab == 0) {
                GameCanvas.itemPanel.scrollToItems();
            }
        }
        if (action == 6000) {
            Card2 card = (Card2) value;
            // Compares template ids, so one card per template can be combined; a duplicate shows
            // alreadyAddedMsg and returns before the card is marked.
            for (int index = 0; index < GameCanvas.itemPanel.combineItems.size(); index++) {
                if (((Card2) GameCanvas.itemPanel.combineItems.elementAt(index)).template.id == card.template.id) {
                    GameCanvas.showMessage(Strings.alreadyAddedMsg);
                    return;
                }
            }
            card.selected = true;
            GameCanvas.itemPanel.combineItems.addElement(card);
            if (GameCanvas.itemPanel.currentTab == 0) {
                GameCanvas.itemPanel.scrollToItems();
            }
        }
        if (action == 7000) {
            if (autoScroll) {
                GameCanvas.showMessage(Strings.tradeLockedMsg);
                return;
            }
            Card2 card = (Card2) value;
            // Duplicates are detected by slot, not by template, so two stacks of the same template
            // in different slots can both be offered.
            for (int index = 0; index < GameCanvas.itemPanel.tradeItems.size(); index++) {
                if (((Card2) GameCanvas.itemPanel.tradeItems.elementAt(index)).slot == card.slot) {
                    GameCanvas.showMessage(Strings.alreadyAddedMsg);
                    return;
                }
            }
            if (card.quantity > 1) {
                // a stack needs a quantity, asked for in the input dialog
                ItemListPanel panel = this;
                // The dialog's y is screen height minus 35 minus the input height taken from
                // ActionState.getInstance(): for a 320-pixel screen and a 25-pixel input, y = 260.
                // The listener is itemPanel, so the typed quantity comes back to onChatSubmit. The
                // quantity branch there builds the trade entry from selectedItem, not from this
                // card.
                if (panel.currentBoard == null) {
                    panel.currentBoard = new ActionState();
                    panel.currentBoard.input.y = GameCanvas.screenHeight - 35 - ActionState.getInstance().input.height;
                    panel.currentBoard.layout();
                    panel.currentBoard.listener = GameCanvas.itemPanel;
                }
                panel.currentBoard.title = Strings.quantityTitle;
                panel.currentBoard.input.caption = Strings.quantityLabel;
                panel.currentBoard.message = "";
                panel.currentBoard.visible = true;
                // Mode 1 is used for every numeric entry here (trade quantity, buy, sell); the
                // chat dialogs and the exits of the numeric branches use mode 0.
                panel.currentBoard.input.setInputMode(1);
                // On touch devices the text editor opens at once instead of waiting for a key.
                if (GameCanvas.touchEnabled) {
                    panel.currentBoard.input.openEditor();
                }
                return;
            }
            // The original card is only marked selected, and a new Card2 carrying its template,
            // options and slot is put in the list. The copy's quantity is not assigned here, so
            // the value sent is whatever a new Card2 starts with.
            card.selected = true;
            Card2 copy;
            (copy = new Card2()).template = card.template;
            copy.options = card.options;
            copy.slot = card.slot;
            GameCanvas.itemPanel.tradeItems.addElement(copy);
            MessageSender.getInstance().sendTrade((byte) 2, -1, (byte) copy.slot, copy.quantity);
        }
        // Removing a trade item clears its mark and sends request 4 for its slot; the item list is
        // rebuilt only while tab 1 is showing.
        if (action == 7001) {
            Card2 card;
            (card = (Card2) value).selected = false;
            GameCanvas.itemPanel.tradeItems.removeElement(card);
            if (GameCanvas.itemPanel.currentTab == 1) {
                GameCanvas.itemPanel.setupItems(true);
            }
            MessageSender.getInstance().sendTrade((byte) 4, -1, (byte) card.slot, -1);
        }
        // Marks the trade as locked, closes the dialog, sends trade request 7 with no slot or
        // amount, then switches state.
        if (action == 7002) {
            locked = true;
            GameCanvas.closeDialog();
            MessageSender.getInstance().sendTrade((byte) 7, -1, (byte) -1, -1);
            switchState();
        }
        // Friend actions 1 and 2 (here and in 8002) both use the player id of the message's
        // sender.
        if (action == 8003) {
            ChatMessage msg = (ChatMessage) value;
            MessageSender.getInstance().sendFriendAction((byte) 1, msg.sender.playerId);
        }
        if (action == 8002) {
            ChatMessage msg = (ChatMessage) value;
            MessageSender.getInstance().sendFriendAction((byte) 2, msg.sender.playerId);
        }
        // Writes the sender's player id into a packet of type 18 and sends it directly on the
        // connection. cleanup runs in finally, after a successful send or after a printed
        // exception.
        if (action == 8004) {
            ChatMessage msg = (ChatMessage) value;
            MessageSender sender = MessageSender.getInstance();
            int playerId = msg.sender.playerId;
            MessageSender net = sender;
            Packet packet = null;
            try {
                (packet = new Packet((byte) 18)).getOutput().writeInt(playerId);
                net.connection.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                packet.cleanup();
            }
        }
        // Opens the shared dialog for a private message in text mode, with a caption of
        // chatWithLabel, a space and the sender's name. onChatSubmit later picks the recipient
        // from chatList or entryList at chatIndex, not from this message.
        if (action == 8001) {
            ChatMessage msg = (ChatMessage) value;
            if (currentBoard == null) {
                currentBoard = new ActionState();
                currentBoard.input.y = GameCanvas.screenHeight - 35 - ActionState.getInstance().input.height;
                currentBoard.layout();
                currentBoard.listener = GameCanvas.itemPanel;
            }
            currentBoard.title = Strings.privateChatTitle;
            currentBoard.input.caption = new StringBuffer(String.valueOf(Strings.chatWithLabel)).append(" ").append(msg.sender.name).toString();
            currentBoard.message = "";
            currentBoard.visible = true;
            currentBoard.input.setInputMode(0);
            if (GameCanvas.touchEnabled) {
                currentBoard.input.openEditor();
            }
        }
        // Item request 0 (and 1002, request 3) sends selectedIndex2 unchanged.
        if (action == 1000) {
            MessageSender.getInstance().sendItemAction((byte) 0, (byte) selectedIndex2);
        }
        if (action == 1001) {
            Card2[] cards = GameState.getCurrent().equippedItems;
            // Converts the row to an offset past the equipped array: with 10 equipped entries, row
            // 13 becomes offset 3.
            byte offset = (byte) (selectedIndex2 - cards.length);
            MessageSender.getInstance().sendItemAction((byte) 1, offset);
        }
        if (action == 1003) {
            switchState();
        }
        if (action == 1002) {
            MessageSender.getInstance().sendItemAction((byte) 3, (byte) selectedIndex2);
        }
        // Equip requests 1 and 0 with area 2 send the raw row; the short argument is always -1 in
        // these calls.
        if (action == 2011) {
            MessageSender.getInstance().sendEquipAction((byte) 1, (byte) 2, (byte) selectedIndex2, (short) -1);
        }
        if (action == 2010) {
            MessageSender.getInstance().sendEquipAction((byte) 0, (byte) 2, (byte) selectedIndex2, (short) -1);
            Card2 card;
            // For template ids 193 and 194 the panel also switches state after the request; a null
            // value skips this check.
            if ((card = (Card2) value) != null && (card.template.id == 193 || card.template.id == 194)) {
                GameCanvas.itemPanel.switchState();
            }
        }
        // Item request 4 takes the same offset past the equipped array as request 1.
        if (action == 2000) {
            Card2[] cards = GameState.getCurrent().equippedItems;
            byte offset = (byte) (selectedIndex2 - cards.length);
            MessageSender.getInstance().sendItemAction((byte) 4, offset);
        }
        if (action == 2001) {
            Card2 card = (Card2) value;
            // inList is 1 when the row falls inside the equipped array. The request then carries
            // area 0 with the raw row, or area 1 with the offset: with 8 equipped entries, row 5
            // sends (0, 0, 5) and row 11 sends (0, 1, 3).
            int inList = selectedIndex2 < GameState.getCurrent().equippedItems.length ? 1 : 0;
            byte offset = 0;
            if (inList == 0) {
                offset = (byte) (selectedIndex2 - GameState.getCurrent().equippedItems.length);
            }
            MessageSender.getInstance().sendEquipAction((byte) 0, (byte) (inList != 0 ? 0 : 1), (byte) (inList != 0 ? selectedIndex2 : (int) offset), (short) -1);
            if (card.template.id == 193 || card.template.id == 194) {
                GameCanvas.itemPanel.switchState();
            }
        }
        if (action == 2002) {
            MessageSender.getInstance().sendItemAction((byte) 5, (byte) selectedIndex2);
        }
        // Same area and offset mapping as 2001, but with request 1 and no state switch.
        if (action == 2003) {
            int inList = selectedIndex2 < GameState.getCurrent().equippedItems.length ? 1 : 0;
            byte offset = 0;
            if (inList == 0) {
                offset = (byte) (selectedIndex2 - GameState.getCurrent().equippedItems.length);
            }
            MessageSender.getInstance().sendEquipAction((byte) 1, (byte) (inList != 0 ? 0 : 1), (byte) (inList != 0 ? selectedIndex2 : (int) offset), (short) -1);
        }
        // The dialog closes first; a placement of type 0 sends equip request 3, any other type
        // request 2, each with the placement's slot and index cast to bytes.
        if (action == 2004) {
            GameCanvas.closeDialog();
            ItemPlacement placement;
            byte slot = (byte) (placement = (ItemPlacement) value).slot;
            byte row = (byte) placement.index;
            MessageSender.getInstance().sendEquipAction((byte) (placement.type == 0 ? 3 : 2), slot, row, (short) -1);
        }
        // Item request 6 uses the offset past the equipped array.
        if (action == 2005) {
            Card2[] cards = GameState.getCurrent().equippedItems;
            byte offset = (byte) (selectedIndex2 - cards.length);
            MessageSender.getInstance().sendItemAction((byte) 6, offset);
        }
        // Game state is refreshed before item request 7 is sent with the raw row.
        if (action == 2006) {
            GameState.refresh();
            byte offset = (byte) selectedIndex2;
            MessageSender.getInstance().sendItemAction((byte) 7, offset);
        }
        // Requests 0 to 2 here carry the row index, while 3000 to 3005 below carry the card's
        // template id.
        if (action == 30001) {
            MessageSender.getInstance().sendRequest((byte) 0, selectedIndex2);
        }
        if (action == 30002) {
            MessageSender.getInstance().sendRequest((byte) 1, selectedIndex2);
        }
        if (action == 30003) {
            MessageSender.getInstance().sendRequest((byte) 2, selectedIndex2);
        }
        if (action == 3000) {
            Card2 card = (Card2) value;
            MessageSender.getInstance().sendRequest((byte) 0, card.template.id);
        }
        if (action == 3001) {
            Card2 card = (Card2) value;
            // The popup is closed before request 1 is sent.
            GameCanvas.popup.close();
            MessageSender.getInstance().sendRequest((byte) 1, card.template.id);
        }
        if (action == 3002) {
            GameCanvas.closeDialog();
            // Rows 0 to 6 map to group 0 with the row itself, and rows from 7 on map to group 1
            // with row minus 7: row 9 sends (1, 2).
            MessageSender.getInstance().sendSlotAction((byte) 0, (byte) (selectedIndex2 <= 6 ? 0 : 1), (short) (selectedIndex2 < 7 ? selectedIndex2 : selectedIndex2 - 6 - 1));
        }
        if (action == 3003) {
            GameCanvas.closeDialog();
            ItemPlacement placement = (ItemPlacement) value;
            // Slot action 1 takes its group from the placement's type and its position from the
            // placement's index.
            MessageSender.getInstance().sendSlotAction((byte) 1, (byte) placement.type, (short) placement.index);
        }
        if (action == 3004) {
            // 3004 and 3005 send the same request 3 with the card's template id.
            Card2 card = (Card2) value;
            MessageSender.getInstance().sendRequest((byte) 3, card.template.id);
        }
        if (action == 3005) {
            Card2 card = (Card2) value;
            MessageSender.getInstance().sendRequest((byte) 3, card.template.id);
        }
        Card cardA;
        // Both clan actions do nothing when no card was passed.
        if (action == 4000 && (cardA = (Card) value) != null) {
            GameCanvas.closeDialog();
            MessageSender.getInstance().sendClanAction(2, null, cardA.id);
        }
        Card cardB;
        // Resets focus and sets the subtitle to the member-list title before sending a packet of
        // type -50 with the clan id.
        if (action == 4001 && (cardB = (Card) value) != null) {
            Renderer.resetFocus();
            subtitle = Strings.clanMembersTitle;
            MessageSender sender = MessageSender.getInstance();
            int clanId = cardB.id;
            MessageSender net = sender;
            new StringBuffer("MEMBER CLAN ").append(clanId);
            Packet packet = null;
            try {
                (packet = new Packet((byte) -50)).getOutput().writeInt(clanId);
                net.connection.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                packet.cleanup();
            }
        }
        // Codes 4005 and 4007 only close the dialog.
        if (action == 4005) {
            GameCanvas.closeDialog();
        }
        if (action == 4007) {
            GameCanvas.closeDialog();
        }
        if (action == 4006) {
            // Cancels the buff by its id.
            Buff buff = (Buff) value;
            MessageSender.getInstance().cancelBuff(buff.id);
        }
        // Skill actions 5001 to 5004 send the ability id with modes 0, 1, 2 and -1 in that order.
        if (action == 5001) {
            Ability ability = (Ability) value;
            MessageSender.getInstance().sendSkillAction(ability.id, (byte) 0);
        }
        if (action == 5002) {
            Ability ability = (Ability) value;
            MessageSender.getInstance().sendSkillAction(ability.id, (byte) 1);
        }
        if (action == 5003) {
            Ability ability = (Ability) value;
            MessageSender.getInstance().sendSkillAction(ability.id, (byte) 2);
        }
        if (action == 5004) {
            Ability ability = (Ability) value;
            MessageSender.getInstance().sendSkillAction(ability.id, (byte) -1);
        }
        if (action == 9000) {
            // Codes 9000, 9006 and 9007 send amounts 1, 10 and 100 for the chosen row, then close
            // the dialog and reset focus.
            MessageSender.getInstance().sendQuantity(selectedIndex2, 1);
            GameCanvas.closeDialog();
            Renderer.resetFocus();
        }
        if (action == 9006) {
            MessageSender.getInstance().sendQuantity(selectedIndex2, 10);
            GameCanvas.closeDialog();
            Renderer.resetFocus();
        }
        if (action == 9007) {
            MessageSender.getInstance().sendQuantity(selectedIndex2, 100);
            GameCanvas.closeDialog();
            Renderer.resetFocus();
        }
        if (action == 9002) {
            ClanInvite invite = (ClanInvite) value;
            // Builds the invite text from the inviter's name and the clan name between three
            // Strings pieces; 9004 shows the same text.
            GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.inviteTextStart)).append(invite.inviterName).append(Strings.inviteTextMiddle).append(invite.clanName).append(Strings.inviteTextEnd)
                    .toString());
        }
        if (action == 9003) {
            // Touch devices get their own record view; both paths call MenuScreen.prepare first.
            if (GameCanvas.touchEnabled) {
                MenuScreen.prepare();
                MenuScreen.showRecordForTouch((AttackRecord) value);
            } else {
                MenuScreen.prepare();
                MenuScreen.showRecord((AttackRecord) value);
            }
        }
        if (action == 9004) {
            ClanInvite invite = (ClanInvite) value;
            GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.inviteTextStart)).append(invite.inviterName).append(Strings.inviteTextMiddle).append(invite.clanName).append(Strings.inviteTextEnd)
                    .toString());
        }
        // Player actions 1 and 2 target the message sender; only action 2 also resets focus.
        if (action == 10000) {
            ChatMessage msg = (ChatMessage) value;
            MessageSender.getInstance().sendPlayerAction((byte) 1, msg.sender.playerId);
        }
        if (action == 10001) {
            ChatMessage msg = (ChatMessage) value;
            MessageSender.getInstance().sendPlayerAction((byte) 2, msg.sender.playerId);
            Renderer.resetFocus();
        }
        // The listener is chosen only when the dialog is first created: the overlay if one exists,
        // else itemPanel. Later calls keep that first listener. The text is cleared so an earlier
        // entry does not carry over.
        if (action == 10012) {
            if (currentBoard == null) {
                currentBoard = new ActionState();
                currentBoard.input.y = GameCanvas.screenHeight - 35 - ActionState.getInstance().input.height;
                currentBoard.layout();
                currentBoard.listener = GameCanvas.overlay == null ? GameCanvas.itemPanel : GameCanvas.overlay;
            }
            currentBoard.input.setInputMode(1);
            currentBoard.input.setText("");
            // A single item opens the buy-price dialog. A stack opens a quantity dialog titled
            // quantityLabel plus one space, which onChatSubmit tells apart from the sell version
            // (two spaces).
            if (selectedItem.quantity == 1) {
                currentBoard.title = Strings.buyTitle;
                currentBoard.input.caption = Strings.amountLabel;
            } else {
                currentBoard.title = new StringBuffer(String.valueOf(Strings.quantityLabel)).append(" ").toString();
                currentBoard.input.caption = Strings.quantityLabel;
            }
            // Nine digits keep the entry below int overflow: 999,999,999 is under 2,147,483,647,
            // so Integer.parseInt cannot overflow on digit-only input.
            currentBoard.input.setMaxLength(9);
            currentBoard.message = "";
            currentBoard.visible = true;
            if (GameCanvas.touchEnabled) {
                currentBoard.input.openEditor();
            }
        }
        // Sell version of 10012: the title is sellTitle or quantityLabel plus two spaces, and no
        // maximum length is set here.
        if (action == 10013) {
            if (currentBoard == null) {
                currentBoard = new ActionState();
                currentBoard.input.y = GameCanvas.screenHeight - 35 - ActionState.getInstance().input.height;
                currentBoard.layout();
                currentBoard.listener = GameCanvas.overlay == null ? GameCanvas.itemPanel : GameCanvas.overlay;
            }
            currentBoard.input.setInputMode(1);
            currentBoard.input.setText("");
            if (selectedItem.quantity == 1) {
                currentBoard.title = Strings.sellTitle;
                currentBoard.input.caption = Strings.amountLabel;
            } else {
                currentBoard.title = new StringBuffer(String.valueOf(Strings.quantityLabel)).append("  ").toString();
                currentBoard.input.caption = Strings.quantityLabel;
            }
            currentBoard.message = "";
            currentBoard.visible = true;
            if (GameCanvas.touchEnabled) {
                currentBoard.input.openEditor();
            }
        }
        if (action == 10014) {
            Card2 card = (Card2) value;
            // Shop actions 1, 2 and 5 send only the card's uid, with -1 for the currency and
            // amounts.
            MessageSender.getInstance().sendShopAction((byte) 1, card.uid, (byte) -1, -1, -1);
            Renderer.resetFocus();
        }
        if (action == 10015) {
            Card2 card = (Card2) value;
            MessageSender.getInstance().sendShopAction((byte) 2, card.uid, (byte) -1, -1, -1);
            Renderer.resetFocus();
        }
        if (action == 10016) {
            Card2 card = (Card2) value;
            // Shop action 3 sends the coin price with currency 0 here, and the gem price with
            // currency 1 in 10017.
            MessageSender.getInstance().sendShopAction((byte) 3, card.uid, (byte) 0, card.coinPrice, -1);
            Renderer.resetFocus();
        }
        if (action == 10017) {
            Card2 card = (Card2) value;
            MessageSender.getInstance().sendShopAction((byte) 3, card.uid, (byte) 1, card.gemPrice, -1);
            Renderer.resetFocus();
        }
        if (action == 10018) {
            Card2 card = (Card2) value;
            MessageSender.getInstance().sendShopAction((byte) 5, card.uid, (byte) -1, -1, -1);
            Renderer.resetFocus();
        }
        if (action == 10019) {
            // log out: forget the stored account and show the login screen again
            SessionManager.getInstance().disconnect();
            // Clears the stored account and password and the login fields before showing the login
            // screen, so nothing is filled in on the next start.
            Settings.put("acc", "");
            Settings.put("pass", "");
            GameCanvas.loginScreen.passwordField.setText("");
            GameCanvas.loginScreen.accountField.setText("");
            GameCanvas.loginScreen.rememberMe = false;
            GameCanvas.loginScreen.show();
            GameCanvas.closeDialog();
            switchState();
        }
        if (action == 10020) {
            GameCanvas.closeDialog();
        }
        if (action == 10030) {
            // Sends option 1 for the chosen row, then resets the panel's state.
            MessageSender.getInstance().sendOption((byte) 1, (byte) selectedIndex2);
            GameCanvas.itemPanel.resetState();
        }
        if (action == 10031) {
            // Disconnects without clearing the stored credentials, unlike 10019.
            SessionManager.getInstance().disconnect();
        }
        if (action == 11000) {
            // Buys one unit at the unit price.
            MessageSender.getInstance().sendShopAction((byte) 0, selectedItem.uid, (byte) 1, selectedItem.unitPrice, 1);
            GameCanvas.closeDialog();
        }
        if (action == 11001) {
            // chosenAmount is cast to byte, keeping only its low 8 bits: 200 is sent as -56.
            MessageSender.getInstance().sendShopAction((byte) 0, selectedItem.uid, (byte) 1, selectedItem.unitPrice, (byte) selectedItem.chosenAmount);
            GameCanvas.closeDialog();
        }
        if (action == 11002) {
            // Hides the input dialog before closing the current dialog.
            currentBoard.visible = false;
            GameCanvas.closeDialog();
        }
    }

    /**
     * Handles the text entered in the input dialog; what is done with it depends on the dialog's title.
     */
    public final void onChatSubmit(String text, String extra) {
        new StringBuffer("on chat perform text= ").append(text).append("  str chat= >").append(currentBoard.title).append("<");
        // A submission goes through only when both the dialog's text and the passed text are
        // non-empty; otherwise control falls to the end, which only hides the dialog. The title
        // checks run in order and the first match returns.
        if (currentBoard.input.getText() != null && !currentBoard.input.getText().equals("") && !text.equals("") && text != null) {
            if (currentBoard.title.equals(Strings.chatTitle)) {
                Renderer.resetFocus();
                currentBoard.visible = false;
                // Plain chat sends the passed text, not the dialog's own text.
                MessageSender.getInstance().sendChat(text);
                return;
            }
            if (currentBoard.title.equals(Strings.clanNameTitle)) {
                Renderer.resetFocus();
                currentBoard.visible = false;
                // Clan action 0 creates a clan with the typed name; -1 stands for no id.
                MessageSender.getInstance().sendClanAction(0, text, -1);
                return;
            }
            if (currentBoard.title.equals(Strings.characterNameTitle)) {
                if (currentBoard.input.getText() == "") {
                    MenuScreen.toast.show(Strings.emptyNameMsg, 0);
                    return;
                }
                // The name form is created once and reused, and it receives the dialog's text
                // rather than the passed text.
                if (canvas == null) {
                    canvas = new NameForm();
                }
                canvas.name = currentBoard.input.getText();
                canvas.show();
                currentBoard.visible = false;
                return;
            }
            if (currentBoard.title.equals(Strings.clanNoticeTitle)) {
                if (currentBoard.input.getText() == "") {
                    MenuScreen.toast.show(Strings.emptyNoticeMsg, 0);
                    return;
                }
                // The current clan's id is cast to byte before the notice text is sent.
                MessageSender.getInstance().sendClanText((byte) 4, (byte) GameState.getCurrent().clan.id, currentBoard.input.getText());
                currentBoard.visible = false;
                return;
            }
            if (currentBoard.title.equals(Strings.codeTitle)) {
                try {
                    // A non-number throws to the outer catch, which shows invalidNumberMsg and
                    // leaves the dialog open. A number hides the dialog and switches state before
                    // its length is checked. Only six-character text is sent, as an int in packet
                    // -104: "123456" goes out, "1234" shows codeLengthMsg.
                    int parseInt = Integer.parseInt(currentBoard.input.getText());
                    currentBoard.visible = false;
                    currentBoard.input.setInputMode(0);
                    switchState();
                    if (currentBoard.input.getText().length() == 6 && !currentBoard.input.getText().equals("")) {
                        MessageSender sender = MessageSender.getInstance();
                        int code = parseInt;
                        MessageSender net = sender;
                        Packet packet = null;
                        try {
                            (packet = new Packet((byte) -104)).getOutput().writeInt(code);
                            net.connection.send(packet);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        } finally {
                            packet.cleanup();
                        }
                        return;
                    }
                    GameCanvas.showMessage(Strings.codeLengthMsg);
                    return;
                } catch (Exception e) {
                    GameCanvas.showMessage(Strings.invalidNumberMsg);
                    return;
                }
            }
            if (currentBoard.title.equals(Strings.feedbackTitle)) {
                if (currentBoard.input.getText().equals("")) {
                    return;
                }
                MessageSender sender = MessageSender.getInstance();
                String message = currentBoard.input.getText();
                MessageSender net = sender;
                Packet packet = null;
                try {
                    (packet = new Packet((byte) -71)).getOutput().writeUTF(message);
                    net.connection.send(packet);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    packet.cleanup();
                }
                currentBoard.visible = false;
                switchState();
                return;
            }
            if (currentBoard.title.equals(Strings.privateChatTitle)) {
                currentBoard.visible = false;
                ChatMessage target = null;
                // menuType picks the list that holds the recipient; a message addressed to the
                // player's own id is dropped silently.
                if (menuType == 8) {
                    target = (ChatMessage) chatList.elementAt(chatIndex);
                } else if (menuType == 11) {
                    target = (ChatMessage) entryList.elementAt(chatIndex);
                }
                if (target.sender.playerId == GameState.getCurrent().playerId) {
                    return;
                }
                MessageSender.getInstance().sendPrivateChat(text, target.sender.playerId);
                return;
            }
            if (currentBoard.title.equals(Strings.quantityTitle)) {
                int value;
                try {
                    value = Integer.parseInt(currentBoard.input.getText());
                } catch (Exception e) {
                    GameCanvas.showMessage(Strings.invalidQuantityMsg);
                    currentBoard.visible = false;
                    currentBoard.input.setInputMode(0);
                    return;
                }
                // Accepts 1 up to the stack size: for a stack of 5, 3 is added, while 0 or 6 shows
                // invalidQuantityMsg. Every path hides the dialog and restores text mode 0.
                if (value > 0 && value <= selectedItem.quantity) {
                    selectedItem.selected = true;
                    Card2 card;
                    (card = new Card2()).template = selectedItem.template;
                    card.quantity = value;
                    card.slot = selectedItem.slot;
                    card.options = selectedItem.options;
                    GameCanvas.itemPanel.tradeItems.addElement(card);
                    MessageSender.getInstance().sendTrade((byte) 2, -1, (byte) card.slot, card.quantity);
                    currentBoard.visible = false;
                    currentBoard.input.setInputMode(0);
                    return;
                }
                GameCanvas.showMessage(Strings.invalidQuantityMsg);
                currentBoard.visible = false;
                currentBoard.input.setInputMode(0);
                return;
            }
            // This title is compared by reference, so it matches only when the dialog's title is
            // the very same Strings.goldTitle object.
            if (currentBoard.title == Strings.goldTitle) {
                int value;
                try {
                    value = Integer.parseInt(currentBoard.input.getText());
                } catch (Exception e) {
                    GameCanvas.showMessage(Strings.invalidGoldMsg);
                    currentBoard.visible = false;
                    currentBoard.input.setInputMode(0);
                    return;
                }
                // An amount above the player's gold is refused; an accepted amount is kept in
                // cursorPos and offered with slot -1.
                if (value > GameState.getCurrent().gold) {
                    GameCanvas.showMessage(Strings.notEnoughGoldMsg);
                    currentBoard.visible = false;
                    currentBoard.input.setInputMode(0);
                    return;
                }
                cursorPos = value;
                MessageSender.getInstance().sendTrade((byte) 2, -1, (byte) -1, value);
                currentBoard.visible = false;
                currentBoard.input.setInputMode(0);
                return;
            }
            if (currentBoard.title.equals(Strings.buyTitle)) {
                // parseInt has no catch here, so text that is not a number throws out of this
                // method and the dialog stays open.
                MessageSender.getInstance().sendShopAction((byte) 0, selectedItem.uid, (byte) 0, Integer.parseInt(currentBoard.input.getText()), 1);
                currentBoard.visible = false;
                return;
            }
            if (currentBoard.title.equals(new StringBuffer(String.valueOf(Strings.buyTitle)).append(" ").toString())) {
                MessageSender.getInstance().sendShopAction((byte) 0, selectedItem.uid, (byte) 0, Integer.parseInt(currentBoard.input.getText()), (byte) selectedItem.chosenAmount);
                currentBoard.visible = false;
                return;
            }
            if (currentBoard.title.equals(Strings.sellTitle)) {
                // Sell submissions go to submitValue with 0 for sellTitle and 1 for sellTitle plus
                // two spaces.
                submitValue(0);
                currentBoard.visible = false;
                return;
            }
            if (currentBoard.title.equals(new StringBuffer(String.valueOf(Strings.sellTitle)).append("  ").toString())) {
                submitValue(1);
                currentBoard.visible = false;
                return;
            }
            if (currentBoard.title.equals(new StringBuffer(String.valueOf(Strings.quantityLabel)).append(" ").toString())) {
                // Stores the typed buy quantity; a value above the stock shows a message and
                // leaves the dialog open, otherwise buyAmountReady is set.
                selectedItem.chosenAmount = Integer.parseInt(currentBoard.input.getText());
                if (selectedItem.chosenAmount > selectedItem.quantity) {
                    GameCanvas.showMessage(Strings.invalidQuantityMsg);
                    return;
                }
                buyAmountReady = true;
                currentBoard.visible = false;
                return;
            }
            if (currentBoard.title.equals(new StringBuffer(String.valueOf(Strings.quantityLabel)).append("  ").toString())) {
                // Same check for the sell quantity, which sets sellAmountReady instead.
                selectedItem.chosenAmount = Integer.parseInt(currentBoard.input.getText());
                if (selectedItem.chosenAmount > selectedItem.quantity) {
                    GameCanvas.showMessage(Strings.invalidQuantityMsg);
                    return;
                }
                sellAmountReady = true;
                currentBoard.visible = false;
            }
            // A title that matches no branch leaves the dialog as it is.
            return;
        }
        // Reached only for empty input: the dialog is hidden without sending anything.
        currentBoard.visible = false;
    }
}
