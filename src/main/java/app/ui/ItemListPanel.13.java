/*
 * Turns a row selection in one of several item lists (bag and equipment slots, storage, trade,
 * combine, ranking, offer and friend lists, and the main menu) into a popup menu of MenuItem2
 * actions positioned under that row. Each action carries a numeric id and this panel as its
 * handler, so the choice comes back to this object. Most handlers read the shared selectedIndex,
 * tabIndex, rowHeight, scrollOffset and originY. Most of them also fill selectedItem or currentNpc
 * and build a detail text into dialogBox through layoutText. A few selections skip the menu and
 * send an ItemEvent packet or a request through ActionSender directly. In touch mode several
 * handlers reset selectedIndex to -1 afterwards, so the next tap starts with no row selected.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.ui.main.App;

public final class ItemListPanel implements ActionHandler, InputHandler {
    public boolean animating;
    public int panelX;
    public int pageCount;
    public int columns;
    /**
     * Pixel height of one list row, used to turn a row index into a screen y; reloadItemList sets
     * it to 24.
     */
    private int rowHeight;
    public int scrollTarget;
    public int scrollOffset;
    private int maxScroll;
    private int[] savedScrolls;
    private int pageOffset;
    public int focusIndex;
    private int anchorY;
    public static Image iconImage;
    private static Image backgroundImage2;
    public ScrollAnimator activePanel;
    /**
     * Items queued for combining; the row just after its last entry acts as the send button in
     * onItemListSelect.
     */
    public ItemList combineItems = new ItemList("vItemCombine");
    public int altAmount;
    private boolean disabled;
    public boolean needsRedraw;
    private boolean isLocked;
    public String title;
    public Dialog chatDialog;
    public static String infoText;
    public static short infoIcon;
    public static Image backgroundImage;
    private MenuItem2 backButton2 = new MenuItem2(Strings.back, 0);
    public int screenState;
    public int tabIndex;
    private int[] cellIndices;
    public String[][] tabRows;
    public String[] itemNames;
    private static String[] currentLabels;
    public int[] itemCounts;
    private static String[][] activeLabels;
    public int itemCount;
    private int[] itemEnabled;
    private static int[][] colorTable;
    private Dialog2 selectedItem;
    public ItemList friendList;
    public ItemList firstList;
    public ItemList altEntries;
    public ItemList equipList;
    public ItemList offerList;
    /**
     * Picks which discard entry openEquipMenu adds: 0 adds discardAction (id 2003), 1 adds
     * altDiscardAction (id 3002), and any other value adds neither.
     */
    private int hitLeft;
    private boolean confirmed;
    public int originY;
    public int height;
    public MenuCommand dialogBox;
    private int cursorX;
    private int[] equippedIds;
    /**
     * Set to 20 after the extended-menu request at index 3 is sent.
     */
    private int cooldown;
    public boolean canEquip;
    /**
     * Row chosen in the current list; -1 means no row, and every handler here returns early on it.
     */
    public int selectedIndex;
    private int dragStartY;
    private int dragAnchorX;
    private int columnCount2;
    private int actionMode;
    private int activeSlot;
    private int hoverIndex;
    private int currentPage;
    private int endIndex;
    private int flashTimer;
    private int barWidth;
    private int adSlot;
    private int anchorIndex;
    private int anchorY2;
    private int highlightY;
    public static ItemList allItems;
    private int activeIndex;
    private GameState currentNpc;
    /**
     * Set by requestRefresh before the inventory panel is entered again.
     */
    private boolean closeOnExit;
    private boolean finished;
    /**
     * For a ranking row, either sends the choice straight to the server when confirmed is set, or
     * opens a one-entry action menu (id 9999) and shows the entry's name, rank, description and
     * detail.
     */
    private void showItemDetail() {
        // A negative index (nothing selected) is ignored; the confirmed path sends the title and
        // row instead of opening a menu.
        if (selectedIndex < 0) {
            return;
        }
        if (confirmed) {
            // Sends the title together with the chosen row to the server
            ActionSender sender = ActionSender.getInstance();
            String titleText = this.title;
            // The row index travels as a single byte after the UTF-encoded title in packet type
            // -96.
            byte typeByte = (byte) selectedIndex;
            String text = titleText;
            ActionSender sender2 = sender;
            ItemEvent packet = null;
            try {
                (packet = new ItemEvent((byte) -96)).getOutput().writeUTF(text);
                packet.getOutput().writeByte(typeByte);
                sender2.connection.send(packet);
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            } finally {
                packet.release();
            }
            return;
        }
        ItemList menu;
        (menu = new ItemList("")).addElement(new MenuItem2(Strings.rankingActions[0], this, 9999, (EventData) equipList.elementAt(selectedIndex)));
        // The popup y is the bottom edge of the selected row on screen: with rowHeight 24, row 2,
        // scrollOffset 10 and originY 40 it opens at 3*24-10+40 = 102.
        App.popupMenu.openAt(menu, panelX, (selectedIndex + 1) * rowHeight - this.scrollOffset + originY);
        EventData data = (EventData) equipList.elementAt(selectedIndex);
        ItemListPanel panel = this;
        // Each detail line starts with a pipe-delimited prefix that is passed unchanged to
        // layoutText, which splits it on the newline characters added here.
        String s1 = new StringBuffer("|0|1|").append(data.name).toString();
        String s2 = new StringBuffer(String.valueOf(s1)).append("\n|1|Top ").append(data.rank).toString();
        String s3 = new StringBuffer(String.valueOf(s2)).append("\n|1|").append(data.description).toString();
        String s4 = new StringBuffer(String.valueOf(s3)).append("\n|2|").append(data.detail).toString();
        panel.dialogBox = new MenuCommand();
        panel.layoutText(panel.dialogBox, s4);
        // The three part ids are kept for the detail view, and selectedItem and currentNpc are
        // cleared so no earlier item or person is shown alongside them.
        panel.equippedIds = new int[]{data.headId, data.bodyId, data.legsId};
        panel.selectedItem = null;
        panel.currentNpc = null;
    }
    /**
     * Chooses the item source from tabIndex and from whether this panel is the inventory or the
     * storage panel, then opens the matching menu.
     */
    private void openItemMenu() {
        if (tabIndex == 0 && equals(App.inventoryPanel)) {
            openEquipMenu();
            return;
        }
        // Storage tab 0 and any panel's tab 2 both read altEntries; for every panel but storage,
        // the inventory panel's list is used.
        if (tabIndex == 0 && equals(App.storagePanel) || tabIndex == 2) {
            if (equals(App.storagePanel)) {
                selectedItem = (Dialog2) App.storagePanel.altEntries.elementAt(selectedIndex);
            } else {
                selectedItem = (Dialog2) App.inventoryPanel.altEntries.elementAt(selectedIndex);
            }
            ItemList menu;
            (menu = new ItemList("")).addElement(new MenuItem2(Strings.viewItem, this, 8000, selectedItem));
            if (selectedItem != null) {
                App.popupMenu.openAt(menu, panelX, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
                buildEntryText(selectedItem);
            } else {
                dialogBox = null;
            }
        }
        // On tab 1 (trade) the last three rows are fixed controls and the rows before them are
        // offered items; with itemCount 8, rows 5, 6 and 7 are the amount input, the lock toggle
        // and the confirm button.
        if (tabIndex == 1) {
            if (selectedIndex == itemCount - 3) {
                if (disabled) {
                    return;
                }
                ItemListPanel panel = this;
                if (chatDialog == null) {
                    panel.chatDialog = new Dialog();
                    // Places the input 35 pixels above the bottom edge of the screen, measured
                    // with the default dialog input's height.
                    panel.chatDialog.input.y = App.screenHeight - 35 - Dialog.getDefault().input.height;
                    panel.chatDialog.init();
                    panel.chatDialog.owner = App.inventoryPanel;
                }
                panel.chatDialog.title = Strings.tradeInputTitle;
                panel.chatDialog.input.label = Strings.tradeInputLabel;
                panel.chatDialog.text = "";
                panel.chatDialog.visible = true;
                panel.chatDialog.input.setMode(1);
                // Mode 1 and a limit of 9 characters set the field up for the trade amount entry;
                // its owner is the inventory panel, whatever panel opened it.
                panel.chatDialog.input.setMaxLength(9);
                if (App.touchMode) {
                    panel.chatDialog.input.openKeyboard();
                }
            } else if (selectedIndex == itemCount - 2) {
                // When isLocked is set, this tap only clears it. Otherwise it flips disabled and
                // sends command 5 when locking, or re-enters the panel, shows the waiting screen
                // and sends command 3 when unlocking.
                if (!isLocked) {
                    disabled = !disabled;
                    if (disabled) {
                        ActionSender.getInstance().sendCommand((byte) 5, -1, (byte) -1, -1);
                    } else {
                        enter();
                        Screens.showWaiting();
                        ActionSender.getInstance().sendCommand((byte) 3, -1, (byte) -1, -1);
                    }
                } else {
                    isLocked = false;
                }
            } else if (selectedIndex == itemCount - 1) {
                // The confirmation dialog appears only while the offer is locked by disabled,
                // isLocked is clear and needsRedraw is set; confirm maps to id 7002 and cancel to
                // the shared id 4005.
                if (disabled && !isLocked && needsRedraw) {
                    App.showConfirm(Strings.tradeConfirm, new MenuItem2(Strings.confirm, this, 7002, null), new MenuItem2(Strings.cancel, this, 4005, null));
                }
            } else {
                // While the offer is locked, item rows cannot be opened.
                if (disabled) {
                    return;
                }
                selectedItem = (Dialog2) App.inventoryPanel.firstList.elementAt(selectedIndex);
                ItemList menu;
                (menu = new ItemList("")).addElement(new MenuItem2(Strings.viewItem, this, 8000, selectedItem));
                if (selectedItem != null) {
                    App.popupMenu.openAt(menu, panelX, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
                    buildEntryText(selectedItem);
                } else {
                    dialogBox = null;
                }
            }
        }
        // Touch mode drops the selection so a later tap is not read as a repeat of this one.
        if (App.touchMode) {
            selectedIndex = -1;
        }
    }
    /**
     * On tab 0 this handles the combine list and its send row; on tab 1 it falls back to the
     * equipment menu.
     */
    private void onItemListSelect() {
        if (tabIndex == 0) {
            if (selectedIndex == -1) {
                return;
            }
            if (this.combineItems.size() == 0) {
                return;
            }
            // With 3 queued items, rows 0 to 2 open the item menu and row 3 sends the whole list;
            // rows past 3 are ignored by the check below.
            if (selectedIndex == this.combineItems.size()) {
                // The row after the last entry sends the whole combine list
                actionMode = -1;
                selectedIndex = App.touchMode ? -1 : 0;
                Screens.showWaiting();
                ActionSender sender = ActionSender.getInstance();
                Vector items = this.combineItems;
                ActionSender sender2 = sender;
                ItemEvent packet = null;
                try {
                    (packet = new ItemEvent((byte) -81)).getOutput().writeByte(1);
                    packet.getOutput().writeByte(items.size());
                    for (int index = 0; index < items.size(); index++) {
                        packet.getOutput().writeByte(((Dialog2) items.elementAt(index)).id);
                        new StringBuffer("gui id ").append(((Dialog2) items.elementAt(index)).id);
                    }
                    sender2.connection.send(packet);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                } finally {
                    packet.release();
                }
            }
            if (selectedIndex > this.combineItems.size() - 1) {
                return;
            }
            // Reads the entry from the inventory panel's combine list, not this panel's own list,
            // then offers the itemAction entry with id 6001.
            selectedItem = (Dialog2) App.inventoryPanel.combineItems.elementAt(selectedIndex);
            ItemList menu;
            (menu = new ItemList("")).addElement(new MenuItem2(Strings.itemAction, this, 6001, selectedItem));
            if (selectedItem != null) {
                App.popupMenu.openAt(menu, panelX, (selectedIndex + 1) * rowHeight - this.scrollOffset + originY);
                buildEntryText(selectedItem);
            } else {
                dialogBox = null;
            }
        }
        if (tabIndex == 1) {
            openEquipMenu();
        }
    }
    /**
     * Builds the action menu for an equipment or extra slot. Equipped slots come first in the row
     * order and extra slots follow them, and state 14 of the current GameState blocks the whole
     * menu.
     */
    private void openEquipMenu() {
        if (GameState.current().status == 14) {
            App.showMessage(Strings.actionBlocked);
            return;
        }
        if (selectedIndex == -1) {
            return;
        }
        selectedItem = null;
        ItemList menu = new ItemList("");
        Dialog2[] equipItems = GameState.current().equipped;
        // Rows at or past equipped.length are extra slots: with 4 equipped slots, row 6 maps to
        // extraItems[2].
        if ((selectedIndex < equipItems.length ? 1 : 0) == 0) {
            // The offset is cast to a byte before it is used as the extraItems index.
            byte typeByte = (byte) (selectedIndex - equipItems.length);
            Dialog2 item;
            if ((item = GameState.current().extraItems[typeByte]) != null) {
                selectedItem = item;
                // When the inventory panel is in state 12 or 13, the menu offers only adding the
                // item to the combine or trade list. Otherwise stackable items get id 2000, plus
                // 2005 when extendedMenu is on, and other items get id 2001.
                if (App.inventoryPanel.screenState == 12) {
                    menu.addElement(new MenuItem2(Strings.addToCombine, this, 6000, selectedItem));
                } else if (App.inventoryPanel.screenState == 13) {
                    menu.addElement(new MenuItem2(Strings.addToTrade, this, 7000, selectedItem));
                } else if (item.isStackable()) {
                    menu.addElement(new MenuItem2(Strings.mainAction, this, 2000, selectedItem));
                    if (GameState.current().extendedMenu) {
                        menu.addElement(new MenuItem2(Strings.extraAction, this, 2005, selectedItem));
                    }
                } else {
                    menu.addElement(new MenuItem2(Strings.mainAction, this, 2001, selectedItem));
                }
            }
        } else {
            Dialog2 item;
            if ((item = GameState.current().equipped[selectedIndex]) != null) {
                selectedItem = item;
                menu.addElement(new MenuItem2(Strings.itemAction, this, 2002, selectedItem));
            }
        }
        if (selectedItem != null) {
            // Passes the item's preview type, id, color and frame to
            // GameState.current().previewItem before the menu opens.
            GameState.current().previewItem(selectedItem.previewType, selectedItem.previewId, selectedItem.previewColor, selectedItem.previewFrame);
            if (App.inventoryPanel.screenState != 12 && App.inventoryPanel.screenState != 13) {
                // Discard entries are left out while combining or trading, so those menus keep
                // only their add action.
                if (hitLeft == 0) {
                    menu.addElement(new MenuItem2(Strings.discardAction, this, 2003, selectedItem));
                }
                if (hitLeft == 1) {
                    menu.addElement(new MenuItem2(Strings.altDiscardAction, this, 3002, selectedItem));
                }
            }
            App.popupMenu.openAt(menu, panelX, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
            buildEntryText(selectedItem);
            return;
        }
        dialogBox = null;
    }
    /**
     * Requests page 0 of the list only when no entries are cached, then shows the list screen
     * without waiting for the reply.
     */
    private void exitToMainMenu() {
        enter();
        // A null list and an empty list both trigger the request.
        if (ListScreen.entries == null || ListScreen.entries.size() == 0) {
            ActionSender.getInstance().requestList(0, -1);
        }
        ListScreen.getInstance().show();
    }
    /**
     * Carries out the main-menu row at selectedIndex. With extendedMenu on, an extra entry sits at
     * index 3 and every later action moves down one index.
     */
    private void handleMenuChoice() {
        if (selectedIndex < 0) {
            return;
        }
        if (!GameState.current().extendedMenu) {
            switch (selectedIndex) {
                case 0:
                    exitToMainMenu();
                    return;
                case 1:
                    enter();
                    ActionSender.getInstance().requestPage(54);
                    return;
                case 2:
                    reloadItemList();
                    return;
                case 3:
                    ActionSender.getInstance().sendSelection((byte) 0, (byte) -1);
                    Screens.showWaiting();
                    return;
                case 4:
                    if (GameState.current().status == 14) {
                        App.showMessage(Strings.actionBlocked);
                        return;
                    }
                    ActionSender.getInstance().requestUpdate();
                    return;
                case 5:
                    App.hidePopups();
                    // Requires a level of at least 5 before opening the free-text input in mode 0;
                    // below that only a message is shown.
                    if (GameState.current().getLevel() < 5) {
                        App.showMessage(Strings.requirementNotMet);
                        return;
                    }
                    if (chatDialog == null) {
                        chatDialog = new Dialog();
                        chatDialog.input.y = App.screenHeight - 35 - Dialog.getDefault().input.height;
                        chatDialog.init();
                        chatDialog.owner = App.inventoryPanel;
                    }
                    chatDialog.title = Strings.inputTitle;
                    chatDialog.input.label = Strings.messageLabel;
                    chatDialog.text = "";
                    chatDialog.visible = true;
                    chatDialog.input.setMode(0);
                    if (App.touchMode) {
                        chatDialog.input.openKeyboard();
                        return;
                    }
                    break;
                case 6:
                    initServerMenu();
                    return;
                case 7:
                    initLabelMenu();
                    return;
                case 8:
                    ExtraScreen.open();
                    return;
                case 9:
                    // Index 9 opens the tracker only when the setting is enabled; otherwise
                    // nothing happens.
                    if (App.settings.trackerEnabled) {
                        FocusTracker.reset();
                        FocusTracker.show();
                        return;
                    }
                    break;
                default:
                    return;
            }
        } else {
            switch (selectedIndex) {
                case 0:
                    exitToMainMenu();
                    return;
                case 1:
                    enter();
                    ActionSender.getInstance().requestPage(54);
                    return;
                case 2:
                    reloadItemList();
                    return;
                // Sends an empty packet of type -107 after showing the waiting screen, then starts
                // the cooldown.
                case 3: {
                    ItemListPanel panel = this;
                    Screens.showWaiting();
                    ActionSender sender = ActionSender.getInstance();
                    ItemEvent packet = null;
                    try {
                        packet = new ItemEvent((byte) -107);
                        sender.connection.send(packet);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        packet.release();
                    }
                    panel.cooldown = 20;
                    return;
                }
                case 4:
                    ActionSender.getInstance().sendSelection((byte) 0, (byte) -1);
                    Screens.showWaiting();
                    return;
                case 5:
                    if (GameState.current().status == 14) {
                        App.showMessage(Strings.actionBlocked);
                        return;
                    }
                    ActionSender.getInstance().requestUpdate();
                    return;
                case 6:
                    App.hidePopups();
                    if (GameState.current().getLevel() < 5) {
                        App.showMessage(Strings.requirementNotMet);
                        return;
                    }
                    if (chatDialog == null) {
                        chatDialog = new Dialog();
                        chatDialog.input.y = App.screenHeight - 35 - Dialog.getDefault().input.height;
                        chatDialog.init();
                        chatDialog.owner = App.inventoryPanel;
                    }
                    chatDialog.title = Strings.inputTitle;
                    chatDialog.input.label = Strings.messageLabel;
                    chatDialog.text = "";
                    chatDialog.visible = true;
                    chatDialog.input.setMode(0);
                    if (App.touchMode) {
                        chatDialog.input.openKeyboard();
                        return;
                    }
                    break;
                case 7:
                    initServerMenu();
                    return;
                case 8:
                    initLabelMenu();
                    return;
                case 9:
                    ExtraScreen.open();
                    return;
                case 10:
                    if (App.settings.trackerEnabled) {
                        FocusTracker.reset();
                        FocusTracker.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Resizes the panel for the full allItems list and clamps the scroll position into the new
     * range before switching to state 23 and tab 0.
     */
    private void reloadItemList() {
        itemCount = allItems.size();
        rowHeight = 24;
        selectedIndex = App.touchMode ? -1 : 0;
        // The scroll range is content height minus visible height: 10 rows of 24 in a 200-pixel
        // panel give 40, and 5 rows give -80, which is clamped to 0.
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // A negative offset snaps both the current and target scroll to 0, and an offset past the
        // new maximum snaps both to maxScroll, so no animation runs across the change.
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            scrollOffset = scrollTarget = maxScroll;
        }
        screenState = 23;
        initTab(0);
    }
    /**
     * Reuses chatDialog as a status text input; chatDialog must already exist, because this method
     * does not create it.
     */
    private void showStatusPopup() {
        chatDialog.title = Strings.statusLabel;
        chatDialog.input.label = Strings.statusLabel;
        chatDialog.text = "";
        chatDialog.visible = true;
        chatDialog.input.setMode(0);
        if (App.touchMode) {
            chatDialog.input.openKeyboard();
        }
    }
    /**
     * Creates the ScrollAnimator on first use, then runs it with the typed text as its query and
     * hides the input.
     */
    public final void submitPopupInput() {
        if (activePanel == null) {
            activePanel = new ScrollAnimator();
        }
        activePanel.query = chatDialog.input.getText();
        activePanel.run();
        chatDialog.visible = false;
    }
    /**
     * Fills dialogBox with the sender's name, an online or offline line, a separator and the offer
     * value, and records the sender as currentNpc.
     */
    private void showOfferInfo(ChatMessage message) {
        String s1 = new StringBuffer("|0|1|").append(message.sender.name).toString();
        String s2 = new StringBuffer(String.valueOf(s1)).append("\n").toString();
        String s3;
        if (message.isOnline) {
            s3 = new StringBuffer(String.valueOf(s2)).append("|4|1|").append(Strings.onlineStatus).toString();
        } else {
            s3 = new StringBuffer(String.valueOf(s2)).append("|3|1|").append(Strings.offlineStatus).toString();
        }
        String s4 = new StringBuffer(String.valueOf(s3)).append("\n--").toString();
        String s5 = new StringBuffer(String.valueOf(s4)).append("\n|5|").append(Strings.valueLabel).append(": ").append(message.value).toString();
        dialogBox = new MenuCommand();
        layoutText(dialogBox, s5);
        currentNpc = message.sender;
        selectedItem = null;
    }
    /**
     * Opens accept (10000) and remove (10001) actions for an offer. activeIndex remembers which
     * row the menu was opened for, so later handlers can find it after selectedIndex changes.
     */
    private void showTradeOfferMenu() {
        if (selectedIndex < 0) {
            return;
        }
        if (offerList.size() == 0) {
            return;
        }
        ItemList menu = new ItemList("");
        activeIndex = selectedIndex;
        menu.addElement(new MenuItem2(Strings.acceptLabel, this, 10000, (ChatMessage) offerList.elementAt(activeIndex)));
        menu.addElement(new MenuItem2(Strings.removeLabel, this, 10001, (ChatMessage) offerList.elementAt(activeIndex)));
        App.popupMenu.openAt(menu, panelX, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
        showOfferInfo((ChatMessage) offerList.elementAt(selectedIndex));
    }
    /**
     * Same layout as the offer menu, but reads from friendList and offers message (8001), remove
     * (8002) and more (8004).
     */
    private void showAuctionMenu() {
        if (selectedIndex < 0) {
            return;
        }
        if (friendList.size() == 0) {
            return;
        }
        ItemList menu = new ItemList("");
        activeIndex = selectedIndex;
        menu.addElement(new MenuItem2(Strings.messageLabel, this, 8001, (ChatMessage) friendList.elementAt(activeIndex)));
        menu.addElement(new MenuItem2(Strings.removeLabel, this, 8002, (ChatMessage) friendList.elementAt(activeIndex)));
        menu.addElement(new MenuItem2(Strings.moreLabel, this, 8004, (ChatMessage) friendList.elementAt(activeIndex)));
        App.popupMenu.openAt(menu, panelX, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
        showOfferInfo((ChatMessage) friendList.elementAt(selectedIndex));
    }
    /**
     * Shows a price line for rows 0 to 2 and a note chosen by kind; any other row shows a price of
     * 0, and a kind outside 0 to 2 adds no note.
     */
    private void showStatusInfo(int kind) {
        String s1 = "";
        int amount = 0;
        // Rows 0 and 1 add 1000 to their base cost, so a firstCost of 500 shows 1500; row 2
        // multiplies unitCost by costMultiplier.
        if (selectedIndex == 0) {
            amount = GameState.current().firstCost + 1000;
        }
        if (selectedIndex == 1) {
            amount = GameState.current().secondCost + 1000;
        }
        if (selectedIndex == 2) {
            amount = GameState.current().unitCost * GameState.current().costMultiplier;
        }
        String s2 = new StringBuffer(String.valueOf(s1)).append("|5|2|").append(Strings.mainAction).append(" ").append(amount).append(" ").append(Strings.currencyLabel).toString();
        if (kind == 0) {
            s2 = new StringBuffer(String.valueOf(s2)).append("\n|5|2|").append(Strings.firstKindNote).toString();
        }
        if (kind == 1) {
            s2 = new StringBuffer(String.valueOf(s2)).append("\n|5|2|").append(Strings.secondKindNote).toString();
        }
        if (kind == 2) {
            s2 = new StringBuffer(String.valueOf(s2)).append("\n|5|2|").append(Strings.thirdKindNote).toString();
        }
        // Clears every other detail source (item, part ids, person, cursor) so only the text built
        // here is shown.
        selectedItem = null;
        equippedIds = null;
        currentNpc = null;
        cursorX = -1;
        dialogBox = new MenuCommand();
        layoutText(dialogBox, s2);
    }
    /**
     * Marks the panel to close on exit, then re-enters the inventory panel; nothing happens when
     * no row is selected.
     */
    private void requestRefresh() {
        if (selectedIndex == -1) {
            return;
        }
        closeOnExit = true;
        App.inventoryPanel.enter();
    }
    /**
     * Overwrites the last line of dialogBox, so dialogBox must already hold at least one line;
     * current 2 and total 5 give the page label followed by " 2/5".
     */
    public final void setPageCounter(int current, int total) {
        dialogBox.lines[dialogBox.lines.length - 1] = new StringBuffer(String.valueOf(Strings.pageLabel)).append(" ").append(current).append("/").append(total).toString();
    }
    /**
     * Builds a menu for the bag on tab 0 of a non-storage panel, or for equipment and extra slots
     * on tab 1 and in storage. The extra entries depend on canEquip and on whether the item is
     * stackable.
     */
    private void showItemActions() {
        if (selectedIndex < 0) {
            return;
        }
        selectedItem = null;
        ItemList menu = new ItemList("");
        Dialog2 item;
        // Checks the bag slot for null before using it as the menu target.
        if (tabIndex == 0 && !equals(App.storagePanel) && (item = GameState.current().bagItems[selectedIndex]) != null) {
            if (canEquip) {
                menu.addElement(new MenuItem2(Strings.itemAction, this, 1000, item));
                menu.addElement(new MenuItem2(Strings.mainAction, this, 2010, item));
                menu.addElement(new MenuItem2(Strings.discardAction, this, 2011, item));
            } else {
                menu.addElement(new MenuItem2(Strings.itemAction, this, 1000, item));
            }
            selectedItem = item;
        }
        // Storage always uses the slot layout, whatever tab it is on, with extra slots indexed
        // after the equipped ones as in openEquipMenu.
        if (tabIndex == 1 || equals(App.storagePanel)) {
            Dialog2[] equipItems = GameState.current().equipped;
            if ((selectedIndex < equipItems.length ? 1 : 0) == 0) {
                byte typeByte = (byte) (selectedIndex - equipItems.length);
                Dialog2 other;
                if ((other = GameState.current().extraItems[typeByte]) != null) {
                    menu.addElement(new MenuItem2(Strings.extraSlotOption, this, 1001, other));
                    if (other.isStackable()) {
                        menu.addElement(new MenuItem2(Strings.mainAction, this, 2000, other));
                    } else {
                        menu.addElement(new MenuItem2(Strings.mainAction, this, 2001, other));
                    }
                    selectedItem = other;
                }
            } else {
                Dialog2 other;
                if ((other = GameState.current().equipped[selectedIndex]) != null) {
                    menu.addElement(new MenuItem2(Strings.equippedSlotOption, this, 1002, other));
                    selectedItem = other;
                }
            }
            // The discard entry is added even when the slot was empty; in that case selectedItem
            // is null and the check below shows no menu at all.
            menu.addElement(new MenuItem2(Strings.discardAction, this, 2003, selectedItem));
        }
        if (selectedItem != null) {
            GameState.current().previewItem(selectedItem.previewType, selectedItem.previewId, selectedItem.previewColor, selectedItem.previewFrame);
            App.popupMenu.openAt(menu, panelX, (selectedIndex + 1) * rowHeight - scrollOffset + originY);
            buildEntryText(selectedItem);
            return;
        }
        dialogBox = null;
    }
    /**
     * Closes open popups, then packs the type, slot (first) and amount (second) into a Placement
     * that the confirm action (id 2004) receives.
     */
    public final void confirmByteAction(byte type, String message, byte first, byte second) {
        App.hidePopups();
        Placement placement;
        (placement = new Placement()).kind = type;
        placement.amount = second;
        placement.slot = first;
        App.showConfirm(message, new MenuItem2(Strings.confirm, this, 2004, placement), new MenuItem2(Strings.cancel, this, 4005, null));
    }
    /**
     * Like confirmByteAction but leaves popups open, stores the short value as the amount, sets no
     * slot and confirms with id 3003.
     */
    public final void confirmShortAction(byte type, String message, short value) {
        Placement placement;
        (placement = new Placement()).kind = type;
        placement.amount = value;
        App.showConfirm(message, new MenuItem2(Strings.confirm, this, 3003, placement), new MenuItem2(Strings.cancel, this, 4005, null));
    }
}
