/*
 * Routes integer action codes from menus and item cards to server requests, and to the shared
 * text-input dialog that some of those actions open. onEvent tests each code in turn. Most
 * branches cast the event data to the type that code expects and pass one of its ids, or
 * selectedIndex, to a MessageSender request. Some branches instead edit the combine or upgrade
 * lists of App.itemPanel and refresh the visible tab. Actions that need typed input set
 * chatDialog.infoText to a marker string and show the dialog. When the user submits, onChat
 * compares infoText against the same markers to choose how the entered text is checked and sent.
 */
package app.ui;

import app.main.App;
import javax.microedition.lcdui.Image;

/**
 * Acts as both a renderable panel and an input receiver. It holds the combine and upgrade lists,
 * the current selection and the lazily built input dialog that onEvent and onChat share.
 */
public final class ItemListPanel implements Renderable, Interactive {

      private Label               backButton2 = new Label(Strings.backLabel, 0 ) ;

      public String[]            squads;
      private static String[]    squadWish;
      public int[]               squadCounts;
      private static String[][]  textTable;
      private static int[][]     valueTable;
      /**
       * Upgrade list. Action 7000 and the quantity branch of onChat add to it, action 7001 removes
       * from it, and a second entry with the same pageCount is refused.
       */
      public ItemList firstList;
    /**
     * Combine list. Action 6000 adds to it and 6001 removes from it, and a card whose panelX.id is
     * already present is refused with the alreadyAdded message.
     */
    public ItemList combineItems   = new ItemList( "vItemCombine");
      /**
       * Built on first use by whichever action first needs typed input. Its infoText holds the
       * prompt shown to the user and also tells onChat which branch handles the submitted text.
       */
      public ActionState      chatDialog;
      public boolean             keyallowed;
      /**
       * While true, action 7000 shows the upgradeLocked message and adds nothing.
       */
      private boolean            disabled ;
      /**
       * Chooses which list gets redrawn after a change: 0 refreshes the combine tab and 1
       * refreshes the upgrade tab.
       */
      public int tabIndex;
      /**
       * Slot index sent by many actions. Several actions treat values at or above the colorTable
       * length as positions in a second group, counted from zero after the colorTable entries.
       */
      public int selectedIndex;
      public static short    infoIcon;
      public static String   infoText;

      public String          chatText;
      public String title;
      /**
       * Set by action 7002 just before the panel re-enters.
       */
      private boolean                             isLocked;
   
      public boolean                        needsRedraw;
      public int                             panelX;

      /**
       * Item that the purchase and amount dialogs act on. Actions 10012 and 10013 read its columns
       * to pick a prompt, and onChat compares typed counts against that same field.
       */
      private Card2           selectedItem;
      /**
       * Raised once a typed amount in the one-space quantityTitle branch of onChat passes its
       * check.
       */
      private boolean animating2;
      public int columns;
      /**
       * Keeps the last value accepted by the allocatePrompt branch, which has already been sent.
       */
      private int amount;
      public int originY, pageOffset;

       public int width, height;
   
      public int contentTop;
       /**
        * onChat's private-message branch reads the recipient from chatList when this is 8 and from
        * friendList when it is 11.
        */
       public int screenState;
      public int scrollOffset;
      private int cursorRow;
      private int anchorIndex;
      /**
       * Position in chatList or friendList of the message whose sender gets the private message.
       */
      private int activeIndex;
      private int pressX, pressY;
      private ItemList chatList;
      public ItemList friendList;
      /**
       * Raised once a typed amount in the two-space quantityTitle branch of onChat passes its
       * check.
       */
      private boolean isConfirmingQuit;

      /**
       * Built lazily by the namePrompt branch of onChat, which fills in its name and shows it.
       */
      public NameForm activePanel;

    public int touchingItemIndex;


    public static Image backgroundImage, iconImage;
    /**
     * Each action code is compared in its own if rather than an else-if chain. The constants are
     * all distinct, so one call reaches one handler, and some handlers return early. The data
     * argument is cast to whatever type the matching branch needs, so the caller must pass that
     * type or the cast throws ClassCastException.
     */
    public final void onEvent(int action, Object data) {

        new StringBuffer("action = ").append(action);

        // Sends a quick action identified by the EventData id.
        if( action == 9999){
            EventData d = (EventData) data;
            MessageSender.getInstance().sendQuickAction(d.id);
        }

        // Clears the card's flag, takes it out of the combine list and redraws the combine tab
        // only when that tab is showing.
        if (action == 6001) {
                Card2 d = (Card2) data;
                d.animating = false;
                App.itemPanel.combineItems.removeElement(d);

                if(App.itemPanel.tabIndex == 0){
                    App.itemPanel.updateCombineTab();
                }
            }

            if (action == 6000) {
                Card2 d = (Card2) data;

                // Scans the combine list for a card with the same panelX.id. For example, with
                // cards of ids 4 and 9 queued, adding another id 9 card shows alreadyAdded and
                // returns before anything changes.
                for(int i=0;i<App.itemPanel.combineItems.size(); i++){
                    final Card2 itemAr = (Card2) App.itemPanel.combineItems.elementAt(i);

                    if(itemAr.panelX.id == d.panelX.id){
                        App.showMessage(Strings.alreadyAdded);
                        return;
                    }
                }


                // Sets the flag to mark the card as queued for combining. Action 6001 clears it
                // again.
                d.animating = true;
                App.itemPanel.combineItems.addElement(d);

                if(App.itemPanel.tabIndex == 0){
                    App.itemPanel.updateCombineTab();
                }
            }

            if (action == 7000) {

                // This check runs before the data is even cast, so a locked upgrade never touches
                // the list.
                if(disabled){
                    App.showMessage(Strings.upgradeLocked);
                    return;
                }

                Card2 d = (Card2) data;

                // For upgrades, duplicates are matched on pageCount rather than panelX.id.
                for(int i=0;i<App.itemPanel.firstList.size(); i++){
                    final Card2 itemAr = (Card2) App.itemPanel.firstList.elementAt(i);

                    if(itemAr.pageCount == d.pageCount){
                        App.showMessage(Strings.alreadyAdded);
                        return;
                    }
                }

                // Cards with columns above 1 need a count first. This branch opens the
                // quantityPrompt dialog and returns. The list entry and the upgrade request are
                // made later, by onChat's quantityPrompt branch, once a valid count is typed.
                if(d.columns > 1){
                    final ItemListPanel p = this;

                    // Lazy dialog set-up. The input height is the screen height minus 35 minus the
                    // shared dialog's input height: for example, 320 - 35 - 40 = 245. layout()
                    // runs after that value is set so the sizes take effect.
                    if (p.chatDialog == null) {
                        p.chatDialog = new ActionState();
                        p.chatDialog.input.pageCount = App.screenHeight - 35
                                - ActionState.shared().input.height;
                        p.chatDialog.layout();
                        p.chatDialog.activePanel = App.itemPanel;
                    }

                    p.chatDialog.infoText = Strings.quantityPrompt ;
                    p.chatDialog.input.title =  Strings.quantityTitle;
                    p.chatDialog.buffer = "";
                    p.chatDialog.visible = true;

                    // Mode 1 is used for the numeric entries in this class and mode 0 for free
                    // text. Several onChat branches put the mode back to 0 once they finish.
                    p.chatDialog.input.setMode( 1 );

                    if( App.touchEnabled ){
                        p.chatDialog.input.showKeyboard();
                    }


                    return;
                }


                // For a single card, the original is flagged and a fresh Card2 holding the same
                // panelX, info and pageCount goes into the list. The upgrade request is sent at
                // once with pageCount narrowed to a byte.
                d.animating = true;

                Card2 newData = new Card2();
                newData.panelX = d.panelX;
                newData.info = d.info;
                newData.pageCount = d.pageCount;

                App.itemPanel.firstList.addElement(newData);
                MessageSender.getInstance().sendUpgrade( (byte) 2, -1 , (byte)  newData.pageCount, newData.columns);

            }

            // Takes the card out of the upgrade list, redraws only if the upgrade tab (1) is
            // showing, and sends upgrade op 4 with the card's pageCount.
            if (action == 7001) {
                final Card2 d = (Card2) data;
                d.animating = false;
                App.itemPanel.firstList.removeElement(d);

                if( App.itemPanel.tabIndex == 1){
                    App.itemPanel.updateUpgradeTab(true);
                }

                MessageSender.getInstance().sendUpgrade( (byte) 4, -1 , (byte)  d.pageCount, -1);
            }

            // Locks the panel, closes any overlay, sends upgrade op 7 with no slot, and re-enters
            // so the panel rebuilds.
            if (action == 7002) {
                isLocked = true;
                App.dismiss();
                MessageSender.getInstance().sendUpgrade( (byte) 7, -1 , (byte) -1, -1);
                enter();
            }
            
            
            
            // Actions 8003 and 8002 send friend ops 1 and 2, identifying the other user by the
            // message sender's contentTop.
            if (action == 8003) {
                final ChatMessage d = (ChatMessage) data;
                MessageSender.getInstance().sendFriendAction( (byte) 1 ,d.sender.contentTop  );
            }
            
           

            
            if (action == 8002) {
                final ChatMessage d = (ChatMessage) data;
                MessageSender.getInstance().sendFriendAction( (byte) 2 ,d.sender.contentTop  );
            }

            // Builds a raw packet by hand: type byte 18 followed by the sender's id as an int. A
            // send failure is printed and goes no further, so the caller gets no signal.
            if (action == 8004) {
                final ChatMessage d = (ChatMessage) data;
                MessageSender sender = MessageSender.getInstance();
                int userId = d.sender.contentTop;
                Packet packet = null;
                try {
                    packet = new Packet((byte) 18);
                    packet.stream().writeInt(userId);
                    sender.connection.send(packet);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    packet.release();
                }
            }
           
           
            
            
            // Opens the dialog in free-text mode with privateMessagePrompt as the marker. The
            // sender's infoIcon is added to the title. The typed text is delivered to onChat's
            // privateMessagePrompt branch.
            if (action == 8001) {

                final ChatMessage f = (ChatMessage) data;

                if (this.chatDialog == null) {
                    this.chatDialog = new ActionState();
                    this.chatDialog.input.pageCount = App.screenHeight - 35
                            - ActionState.shared().input.height;
                    this.chatDialog.layout();
                    this.chatDialog.activePanel = App.itemPanel;
                }
                this.chatDialog.infoText = Strings.privateMessagePrompt ;
                this.chatDialog.input.title =  Strings.privateMessageTitle + " "
                        + f.sender.infoIcon;
                this.chatDialog.buffer = "";
                this.chatDialog.visible = true;

                this.chatDialog.input.setMode( 0 );

                if( App.touchEnabled ){
                    this.chatDialog.input.showKeyboard();
                }

            }
            

            // selectedIndex is narrowed to a byte, so only values from -128 to 127 arrive
            // unchanged.
            if (action == 1000) {
                MessageSender.getInstance().sendSlotAction( (byte) 0 ,  ( (byte) this.selectedIndex) )  ;
            }

            // Turns the selection into an offset in the second group: with 5 colorTable entries,
            // selectedIndex 7 sends index 2.
            if (action == 1001) {
                Card2[] cards = GameState.getInstance().colorTable;
                byte index = (byte) (this.selectedIndex - cards.length);
                MessageSender.getInstance().sendSlotAction( (byte) 1 ,  index );
            }
            
            if (action == 1003) {
                this.enter();
            }
            
            if (action == 1002) {
                MessageSender.getInstance().sendSlotAction( (byte) 3 ,  ( (byte) this.selectedIndex) )  ;
            }
            

            // Build op 1 in group 2 for the selected slot. Action 2010 below sends op 0 the same
            // way.
            if (action == 2011) {
                MessageSender.getInstance().sendBuildAction( (byte) 1 ,  (byte) 2, (byte) this.selectedIndex, (short)-1  )  ;
            }

            if (action == 2010) {
                MessageSender.getInstance().sendBuildAction( (byte) 0 ,  (byte) 2, ((byte) this.selectedIndex), (short)-1  )  ;
                
                Card2 d = (Card2)data;

                // The data may be null here, so it is checked first. Only panel ids 193 and 194
                // make the item panel re-enter after the request.
                if( d != null &&  (d.panelX.id == 193 || d.panelX.id == 194)  ){
                    App.itemPanel.enter();
                }
            
            }
            
            
            
            if (action == 2000) {

                // Same offset as action 1001, here sent with slot op 4.
                Card2[] cards = GameState.getInstance().colorTable;
                byte index = (byte) (this.selectedIndex - cards.length);
                MessageSender.getInstance().sendSlotAction( (byte) 4 ,  index );
            }
            
            if (action == 2001) {
                
                Card2 d = (Card2)data;

                // Selections inside colorTable go to group 0 with their own index, and the rest go
                // to group 1 with the offset. With 5 entries, selectedIndex 3 sends (0, 3) and
                // selectedIndex 6 sends (1, 1). The data is not null-checked here, unlike action
                // 2010.
                boolean lib = this.selectedIndex < GameState.getInstance().colorTable.length;
                byte index = lib ? 0 :  ((byte) (this.selectedIndex - GameState.getInstance().colorTable.length));

                MessageSender.getInstance().sendBuildAction( (byte) 0 ,  (byte) (lib ? 0 : 1)    , lib ? (byte) this.selectedIndex : index  , (short)-1  )  ;
            
                if( d.panelX.id == 193 || d.panelX.id == 194 ){
                    App.itemPanel.enter();
                }
            
            }
            
            if (action == 2002) {
                MessageSender.getInstance().sendSlotAction( (byte) 5 ,  ( (byte) this.selectedIndex) )  ;
            }
            
            
            if (action == 2003) {

                // Same group split as action 2001, but with build op 1.
                boolean lib = this.selectedIndex < GameState.getInstance().colorTable.length;
                byte index = lib ? 0 : ((byte) (this.selectedIndex - GameState.getInstance().colorTable.length));

                MessageSender.getInstance().sendBuildAction( (byte) 1 ,  (byte) (lib ? 0 : 1)    , lib ? (byte) this.selectedIndex : index  , (short)-1  )  ;
            }
            
            
            if (action == 2004) {
                App.dismiss();
                ItemPlacement iw = (ItemPlacement) data;
                // A placement of type 0 sends build op 3, and any other type sends op 2, using the
                // placement's own group and index.
                MessageSender.getInstance().sendBuildAction( (byte) (iw.type == 0 ? 3 : 2)     ,  (byte) iw.group, (byte) iw.index, (short)-1  )  ;
            }
            
            
            if (action == 2005) {

                final Card2[] cards = GameState.getInstance().colorTable;
                byte index = (byte) (this.selectedIndex - cards.length);
                MessageSender.getInstance().sendSlotAction( (byte) 6 ,   index  )  ;
            }
            
            
            if (action == 2006) {
                // The game state is refreshed before slot op 7 is sent with the raw selectedIndex.
                GameState.refresh();
                byte index = (byte) (this.selectedIndex);
                MessageSender.getInstance().sendSlotAction( (byte) 7 ,   index  )  ;
            }

            
            // Actions 30001 to 30003 send item ops 0 to 2 for the selected slot. Actions 3000
            // onward send item ops for a card's panelX.id instead.
            if (action == 30001) {
                MessageSender.getInstance().sendItemAction( (byte)  0, this.selectedIndex );
            }
            
            if (action == 30002) {
                MessageSender.getInstance().sendItemAction( (byte)  1, this.selectedIndex );
            }
            
            if (action == 30003) {
                MessageSender.getInstance().sendItemAction( (byte)  2, this.selectedIndex );
            }
            
            
            
            if (action == 3000) {
                Card2 d = (Card2) data;
                MessageSender.getInstance().sendItemAction( (byte)  0, d.panelX.id  );
            }

            if (action == 3001) {

                Card2 d = (Card2) data;
                // The detail panel is reset before its data is requested, so it does not show the
                // previous item while the reply is pending.
                App.detailPanel.reset();
                MessageSender.getInstance().sendItemAction( (byte)  1, d.panelX.id  );

            }
            
            if (action == 3002) {
                App.dismiss();
                // Indices 0 to 6 are group 0 as they are, and 7 onward are group 1 counted from 0.
                // For example, selectedIndex 9 sends group 1, position 2.
                MessageSender.getInstance().sendPlacement( (byte) 0 ,    (byte) ( this.selectedIndex  <= 6 ? 0 : 1 )   , (short) (this.selectedIndex < 7 ? this.selectedIndex : (this.selectedIndex) - 6 - 1 )  )  ;
            }
            
            if (action == 3003) {
                App.dismiss();
                ItemPlacement iw = (ItemPlacement) data;
                MessageSender.getInstance().sendPlacement( (byte) 1 , (byte) iw.type , (short) iw.index  )  ;
            }
            
            // Actions 3004 and 3005 send the same item op 3 for the card's id.
            if (action == 3004) {
                Card2 d = (Card2) data;
                MessageSender.getInstance().sendItemAction( (byte)  3, d.panelX.id  );
            }
            
            if (action == 3005) {
                Card2 d = (Card2) data;
                MessageSender.getInstance().sendItemAction( (byte)  3, d.panelX.id  );
            }
            

            
            if ( action == 4000 ) {
                final Card sd = (Card) data;
                // A null card is ignored before the overlay is dismissed, so nothing closes
                // either.
                if( sd == null ) return;
               
                App.dismiss();
                MessageSender.getInstance().sendText( 2, null, sd.id );
            }
            
            
            if ( action == 4001 ) {

                final Card lb = (Card) data;
                if (lb == null) return;

                // Shows the loading indicator and stores memberRequestText in chatText. It then
                // sends a raw packet: type byte -50 followed by the card id as an int.
                Renderer.showLoading();

                chatText = Strings.memberRequestText;
                MessageSender sender = MessageSender.getInstance();
                int clanId = lb.id;
                new StringBuffer("MEMBER CLAN ").append(clanId);
                Packet packet = null;
                try {
                    packet = new Packet((byte) -50);
                    packet.stream().writeInt(clanId);
                    sender.connection.send(packet);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    packet.release();
                }

            }
            
            
            // Actions 4005 and 4007 only close the current overlay.
            if( action ==  4005 ){
                App.dismiss();
            }
            
            
            if( action ==  4007 ){
                App.dismiss();
            }
            
            
            if( action ==  4006 ){
               MenuItem s = (MenuItem)data ;
               // Forwards the menu item's target.
               MessageSender.getInstance().sendLink(s.target) ;
            }
            
            
            // Actions 5001 to 5004 send ability ops 0, 1, 2 and -1 for the ability's id.
            if (action == 5001) {
                final Ability d = (Ability) data;
                MessageSender.getInstance().sendAbilityAction( d.id, (byte) 0 );
            }
            
            if (action == 5002) {
                final Ability d = (Ability) data;
                MessageSender.getInstance().sendAbilityAction( d.id, (byte) 1  );
            }
            
            if (action == 5003) {
                final Ability d = (Ability) data;
                MessageSender.getInstance().sendAbilityAction( d.id, (byte) 2  );
            }
            
            if (action == 5004) {
                final Ability d = (Ability) data;
                MessageSender.getInstance().sendAbilityAction( d.id, (byte) -1  );
            }
            
            

            
            // Actions 9000, 9006 and 9007 differ only in the count sent with the selection: 1, 10
            // and 100.
            if ( action == 9000) {
                MessageSender.getInstance().sendCompletion(selectedIndex, 1);
                App.dismiss();
                Renderer.showLoading();
            }
            
            if ( action == 9006) {
                MessageSender.getInstance().sendCompletion(selectedIndex, 10);
                App.dismiss();
                Renderer.showLoading();
            }
            
            if ( action == 9007) {
                MessageSender.getInstance().sendCompletion(selectedIndex, 100);
                App.dismiss();
                Renderer.showLoading();
            }
            
            if ( action == 9002) {
                // Actions 9002 and 9004 show the same invite message, built from the inviter and
                // clan names.
                final ClanInvite clan = (ClanInvite) data;
                App.showMessage(Strings.clanInviteStart + clan.inviterName
                        + Strings.clanInviteMiddle+ clan.clanName
                        + Strings.clanInviteEnd);
            }
            
            
            if( action ==  9003 ){

                // prepare() runs before either display path. Touch devices then get the touch
                // layout and other devices the key layout for the same record.
                if (App.touchEnabled){
                        MenuScreen.prepare();
                        MenuScreen.showTouch((AttackRecord) data);
                    }else{
                        MenuScreen.prepare();
                        MenuScreen.showKeys((AttackRecord) data);
                    }

            }
            
            
            if ( action == 9004) {
                final ClanInvite clan = (ClanInvite) data;
                App.showMessage(Strings.clanInviteStart + clan.inviterName
                        + Strings.clanInviteMiddle+ clan.clanName
                        + Strings.clanInviteEnd); 
                
              
            }


      
            // Avatar op 1 for the message sender. Action 10001 sends op 2 and waits with the
            // loading indicator.
            if ( action == 10000) {
                final ChatMessage avm = (ChatMessage) data;
                MessageSender.getInstance().sendAvatarAction( (byte) 1, avm.sender.contentTop);
            }
            
            
            if ( action == 10001 ) {
                
                final ChatMessage avm = (ChatMessage) data;
                MessageSender.getInstance().sendAvatarAction( (byte) 2 , avm.sender.contentTop);
                Renderer.showLoading();
            }

            
            if ( action == 10012 ) {

                // The dialog returns to backPanel when one exists and to the item panel otherwise.
                // This only applies when the dialog is built here, because an existing dialog
                // keeps its earlier panel.
                if (this.chatDialog == null) {
                this.chatDialog = new ActionState();
                this.chatDialog.input.pageCount = App.screenHeight - 35
                        - ActionState.shared().input.height;
                this.chatDialog.layout();
                this.chatDialog.activePanel =  (App.backPanel == null ? App.itemPanel : App.backPanel);
            }

                this.chatDialog.input.setMode( 1 );
                this.chatDialog.input.setText( "" );
                
                // The marker decides which onChat branch runs. A selected item with columns 1 gets
                // buyPrompt. Otherwise the marker is quantityTitle followed by one space, a string
                // that differs from action 10013's marker only by its number of trailing spaces.
                if (this.selectedItem.columns == 1) {
                    this.chatDialog.infoText = Strings.buyPrompt;
                    this.chatDialog.input.title = Strings.amountTitle;
                } else {
                    this.chatDialog.infoText = Strings.quantityTitle + " ";
                    this.chatDialog.input.title =  Strings.quantityTitle ;
                }

                // Limits the entry to 9 characters.
                this.chatDialog.input.setLimit( 9 );
                this.chatDialog.buffer = "";
                this.chatDialog.visible = true;

                if( App.touchEnabled ){
                    this.chatDialog.input.showKeyboard();
                }
            
            }
            
            
            if ( action ==  10013 ) {

                if (this.chatDialog == null) {
                this.chatDialog = new ActionState();
                this.chatDialog.input.pageCount = App.screenHeight - 35
                        - ActionState.shared().input.height;
                this.chatDialog.layout();
                this.chatDialog.activePanel =  (App.backPanel == null ? App.itemPanel : App.backPanel);
            }

                this.chatDialog.input.setMode( 1 );
                this.chatDialog.input.setText( "" );
                
                // Mirrors action 10012 with confirmPrompt for single items. The alternative marker
                // is quantityTitle followed by two spaces, which onChat tells apart from the
                // one-space form.
                if (this.selectedItem.columns == 1) {
                    this.chatDialog.infoText = Strings.confirmPrompt;
                    this.chatDialog.input.title = Strings.amountTitle;
                } else {
                    this.chatDialog.infoText = Strings.quantityTitle + "  ";
                    this.chatDialog.input.title =  Strings.quantityTitle ;
                }

                this.chatDialog.buffer = "";
                this.chatDialog.visible = true;

                if( App.touchEnabled ){
                    this.chatDialog.input.showKeyboard();
                }
            
            }
            
            
            if ( action ==  10014 ) {

                final Card2 ac = (Card2) data;

                // Purchase ops 1, 2 and 5 in actions 10014, 10015 and 10018 carry only the item
                // id, with -1 in the other fields.
                MessageSender.getInstance().sendPurchase( (byte) 1, ac.itemId, (byte) -1, -1, -1  );
                Renderer.showLoading();
            }
            
            if ( action ==  10015 ) {
                final Card2 ac = (Card2) data;

                MessageSender.getInstance().sendPurchase( (byte) 2, ac.itemId, (byte) -1, -1, -1  );
                Renderer.showLoading();
            }
            
            if ( action == 10016 ) {

                final Card2 ac = (Card2) data;

                // Purchase op 3 with flag 0 sends the normal price. Action 10017 sends flag 1 with
                // premiumPrice.
                MessageSender.getInstance().sendPurchase( (byte) 3, ac.itemId, (byte) 0, ac.price, -1  );
                Renderer.showLoading();
            }
            
            if ( action == 10017 ) {
                final Card2 ac = (Card2) data;
                MessageSender.getInstance().sendPurchase( (byte) 3, ac.itemId, (byte) 1, ac.premiumPrice, -1  ); 
                Renderer.showLoading();
            }
            
            if ( action == 10018 ) {
                final Card2 ac = (Card2) data;
                MessageSender.getInstance().sendPurchase( (byte) 5, ac.itemId, (byte) -1, -1, -1  );
                Renderer.showLoading();
            }
            
            
            if ( action == 10019 ) {
                // The stored account and password are blanked and the settings fields cleared
                // before the settings panel shows, so it opens logged out and empty. The overlay
                // is then dismissed and the panel re-entered.
                AccountManager.getInstance().logout();
                Settings.put( "acc", "" );
                Settings.put( "pass", "" );
                App.settingsPanel.accountField.setText("") ;
                App.settingsPanel.passwordField.setText(""); 
                App.settingsPanel.loggedIn = false;
                App.settingsPanel.show();
                App.dismiss();
                enter();
            }
            
          
            if ( action == 10020 ) {
                App.dismiss();
            }
            
            
            if ( action == 10030 ) {
                MessageSender.getInstance().sendSelection(  ( (byte)  1 ), (byte) this.selectedIndex  );
                // The list is reloaded right after the selection is sent, without waiting for a
                // reply.
                App.itemPanel.reloadList();
                
            }
            
            if ( action == 10031 ) {
               AccountManager.getInstance().logout();
            }
            
            
            if ( action == 11000 ) {
                // Buys one unit of the selected pack. Action 11001 sends chosenAmount instead,
                // narrowed to a byte.
                MessageSender.getInstance().sendPurchase( (byte)  0, selectedItem.itemId, (byte) 1     ,  selectedItem.packId, 1  );
                App.dismiss();
            }
            
            if ( action == 11001 ) {
                MessageSender.getInstance().sendPurchase( (byte)  0, selectedItem.itemId, (byte) 1     ,  selectedItem.packId, (byte) selectedItem.chosenAmount  );
                App.dismiss();
            }
            
            if ( action == 11002) {
                // Hides the dialog and closes the overlay without sending anything.
                this.chatDialog.visible = false;
                App.dismiss();
            }
    }

    /**
     * Called when the dialog is submitted. title is the submitted text, and
     * chatDialog.input.getText() is read separately in several branches. The branch is chosen by
     * comparing chatDialog.infoText with the marker the opening action set, so a new prompt needs
     * a matching marker here. chatDialog must already exist, or the first line dereferences null.
     */
    public final void onChat( final String title , final String result) {
        new StringBuffer("on chat perform text= ").append(title).append("  str chat= >").append(chatDialog.infoText).append("<");
      
        // Empty or null input text, or an empty title, hides the dialog and ends the call whatever
        // the prompt was.
        if (chatDialog.input.getText() == null || chatDialog.input.getText().equals("")
                || title == null || title.equals("")) {
            this.chatDialog.visible = false;
            return;
        }

        // Both chat prompts hide the dialog, show loading and send the title. Channel chat uses
        // sendText op 0 with no target id.
        if (this.chatDialog.infoText.equals(Strings.chatPrompt)) {
            Renderer.showLoading();
            this.chatDialog.visible = false;
            MessageSender.getInstance().sendChat(title);
            return;
        }
        
        if (this.chatDialog.infoText.equals(Strings.channelChatPrompt)) {
            Renderer.showLoading();
            this.chatDialog.visible = false;
            MessageSender.getInstance().sendText( 0, title, -1);
            return;
        }

        
        if (this.chatDialog.infoText.equals(Strings.namePrompt)) {

            if (chatDialog.input.getText() == "") {
                MenuScreen.popup.show(
                        Strings.emptyNameError, 0);
                return;
            }

            if (activePanel == null) {
                activePanel = new NameForm();
            }
            // The NameForm is reused across calls, and only its name is replaced before it is
            // shown.
            activePanel.name = chatDialog.input.getText();
            activePanel.show();
            this.chatDialog.visible = false;
        } else if (this.chatDialog.infoText.equals(Strings.renamePrompt) ) {

            if (chatDialog.input.getText() == "") {
                MenuScreen.popup.show(
                        Strings.emptyRenameError, 0);
                return;
            }

           // Renames using op 4 with the current group's id.
           MessageSender.getInstance().sendRename( (byte) 4, (byte)  GameState.getInstance().group.id, chatDialog.input.getText());
            this.chatDialog.visible = false;
        }
      
        else if (this.chatDialog.infoText.equals(Strings.codePrompt) ) {

            try{
                // The text is parsed before the length is checked. A non-numeric entry goes to the
                // catch block and shows invalidNumber. A numeric one first hides the dialog and
                // re-enters the panel.
                int id = Integer.parseInt( this.chatDialog.input.getText());
                this.chatDialog.visible = false;
                this.chatDialog.input.setMode( 0 );
                this.enter();

                // Only six-character codes are sent, as a raw packet of type byte -104 carrying
                // the parsed int. For example, "123456" is sent, while "1234" gets the
                // codeLengthError message.
                if( this.chatDialog.input.getText().length() == 6  && !this.chatDialog.input.getText().equals("")){
                    MessageSender sender = MessageSender.getInstance();
                    Packet packet = null;
                    try {
                        packet = new Packet((byte) -104);
                        packet.stream().writeInt(id);
                        sender.connection.send(packet);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        packet.release();
                    }
                }else{
                    App.showMessage( Strings.codeLengthError);
                }
                
            }catch(Exception ee){
                App.showMessage( Strings.invalidNumber);
                return;
            }
        }
        
        
        
        else if (this.chatDialog.infoText.equals(Strings.textPrompt) ) {
            
            // Sends the raw text as a UTF string in a packet of type byte -71, then hides the
            // dialog and re-enters the panel.
            if( this.chatDialog.input.getText().equals("") ) return;
            
            MessageSender sender = MessageSender.getInstance();
            String text = this.chatDialog.input.getText();
            Packet packet = null;
            try {
                packet = new Packet((byte) -71);
                packet.stream().writeUTF(text);
                sender.connection.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                packet.release();
            }
         
            this.chatDialog.visible = false;
            this.enter();
        }
            
        else if ( this.chatDialog.infoText.equals(Strings.privateMessagePrompt)) {

            this.chatDialog.visible = false;

            ChatMessage m = null;

            // The recipient comes from the list that matches the current screenState, at
            // activeIndex.
            if (screenState == 8) {
                m = (ChatMessage) this.chatList.elementAt(activeIndex);
            } else if ( screenState == 11) {
                m = (ChatMessage) this.friendList.elementAt(activeIndex)  ;
            }
            
            // When the sender's contentTop equals the local state's contentTop, nothing is sent.
            if (m.sender.contentTop == GameState.getInstance().contentTop)
                return;

            MessageSender.getInstance().sendPrivateMessage( title ,m.sender.contentTop);
        }
        
        
        else if (this.chatDialog.infoText.equals( Strings.quantityPrompt ) ) {

            int count;
            
            try {
                // A count that is not a number, or one outside 1 to selectedItem.columns, is
                // rejected. For example, with columns 5, "7" and "0" show invalidQuantity, while
                // "3" is accepted.
                count = Integer.parseInt(this.chatDialog.input.getText());
            } catch (Exception e ) {
                App.showMessage(Strings.invalidQuantity);
                this.chatDialog.visible = false;
                this.chatDialog.input.setMode( 0 );
                return;
            }

            if (count <= 0 || count > this.selectedItem.columns ) {
                App.showMessage(Strings.invalidQuantity);
                this.chatDialog.visible = false;
                this.chatDialog.input.setMode( 0 );
                return;
            }

            this.selectedItem.animating = true;

            // The list entry carries the accepted count in columns. The upgrade request sends the
            // same count with pageCount narrowed to a byte.
            final Card2 vd = new Card2();
            vd.panelX = this.selectedItem.panelX;
            vd.columns = count;
            vd.pageCount = this.selectedItem.pageCount;
            vd.info = this.selectedItem.info;

            App.itemPanel.firstList.addElement(vd);

            MessageSender.getInstance().sendUpgrade( (byte) 2, -1, (byte) vd.pageCount, vd.columns);
            this.chatDialog.visible = false;
            this.chatDialog.input.setMode( 0 );

        }
        else if ( this.chatDialog.infoText == Strings.allocatePrompt   ) {

            int val  = 0;

            try{
                val = Integer.parseInt( this.chatDialog.input.getText());
            }catch(Exception ex ){
                App.showMessage(Strings.invalidAmount);
                this.chatDialog.visible = false;
                this.chatDialog.input.setMode( 0 );
                return;
            }

            // Rejects values above the state's maxAmount. With maxAmount 500, "600" shows
            // amountTooHigh and "450" is stored and sent.
            if( val > GameState.getInstance().maxAmount ){
                App.showMessage( Strings.amountTooHigh );
                this.chatDialog.visible = false;
                this.chatDialog.input.setMode( 0 );
                return;
            }

            this.amount = val;
            MessageSender.getInstance().sendUpgrade( (byte) 2, -1, (byte) -1, val);


            this.chatDialog.visible = false;
            this.chatDialog.input.setMode( 0 );

        } 
     
   
    
        else if ( this.chatDialog.infoText.equals( Strings.buyPrompt  ) ) {
            
            // The input is parsed without a try block, so it must be numeric here or
            // NumberFormatException leaves onChat. The parsed value is sent as the price field
            // with a count of 1.
            MessageSender.getInstance().sendPurchase(  (byte) 0, selectedItem.itemId, (byte) 0, Integer.parseInt( this.chatDialog.input.getText()), 1 );
            this.chatDialog.visible = false;

        }
         else if ( this.chatDialog.infoText.equals( Strings.buyPrompt + " "  ) ) {
            // Same request as the buyPrompt branch, but the count is the item's chosenAmount
            // narrowed to a byte.
            MessageSender.getInstance().sendPurchase(  (byte) 0, selectedItem.itemId, (byte) 0, Integer.parseInt( this.chatDialog.input.getText()), (byte) selectedItem.chosenAmount );
            this.chatDialog.visible = false;

        }
         else if ( this.chatDialog.infoText.equals( Strings.confirmPrompt  ) ) {

            // The single-item confirm marker passes 0 to confirmValue and the two-space form
            // passes 1.
            this.confirmValue(  0 );
            this.chatDialog.visible = false;
         }
         else if ( this.chatDialog.infoText.equals( Strings.confirmPrompt + "  "  ) ) {

            this.confirmValue(  1 );
            this.chatDialog.visible = false;
         }

         else if ( this.chatDialog.infoText.equals( Strings.quantityTitle + " "  ) ) {
            // Stores the typed amount on the selected item. An amount above columns shows
            // invalidQuantity and returns with the dialog still visible, so the user can try
            // again.
            this.selectedItem.chosenAmount = Integer
                    .parseInt(this.chatDialog.input
                            .getText());


            if (this.selectedItem.chosenAmount > this.selectedItem.columns ) {
                App.showMessage(
                        Strings.invalidQuantity);
                return;
            }

            this.animating2 = true;
            this.chatDialog.visible = false;

         }
         else if (  this.chatDialog.infoText.equals( Strings.quantityTitle + "  "  )) {
                // Two-space counterpart of the branch above. It applies the same check, but on
                // success it raises isConfirmingQuit instead of animating2.
                this.selectedItem.chosenAmount = Integer
                        .parseInt(this.chatDialog.input
                                .getText());


                if (this.selectedItem.chosenAmount > this.selectedItem.columns ) {
                    App.showMessage(
                            Strings.invalidQuantity);
                    return;
                }

                this.isConfirmingQuit = true;
                this.chatDialog.visible = false;
         }
    }
}
