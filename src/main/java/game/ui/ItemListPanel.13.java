/*
 * Builds the popup option menus and the info-box text for the selected row of several list views:
 * inventory, equipment, storage, combine queue, rankings, messages and the main menu. Each handler
 * reads selectedSlot, where -1 means no selection, and tabIndex, then picks the object behind that
 * row from GameState or from a panel's ItemList. It then adds LabelEntry options that carry this
 * panel, an action code and that object, and opens GameCanvas.popupMenu just below the row. A few
 * rows skip the menu and send a Packet or command through NetClient directly. selectedItem,
 * selectedTarget, equipIds and detailInfo hold what the info box describes, and each builder
 * overwrites them.
 */
package game.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import game.main.GameCanvas;

/**
 * Each option or confirm button created here receives this panel along with a numeric action code
 * and the row's object.
 */
public final class ItemListPanel implements ValueListener, Clickable {

    /**
     * Row height that initList restores; menu placement and the maxScroll calculation both depend
     * on it.
     */
    private static final int ROW_HEIGHT_DEFAULT = 24;

    /**
     * Action codes attached to LabelEntry options and confirm buttons. NET_INVENTORY_USE,
     * NET_INVENTORY_DISCARD and NET_INVENTORY_DROP have the same values as the literal codes 2000,
     * 2001 and 2003 used in openItemMenu, and NET_TRADE_CONFIRM equals the literal 4005 in
     * activateSelection.
     */
    private static final int NET_INVENTORY_EQUIP = 1000;
    private static final int NET_INVENTORY_USE_REQUEST = 1001;
    private static final int NET_INVENTORY_DROP_REQUEST = 1002;
    private static final int NET_INVENTORY_USE = 2000;
    private static final int NET_INVENTORY_DISCARD = 2001;
    private static final int NET_INVENTORY_DROP = 2003;
    private static final int NET_INVENTORY_TRADE_REQUEST = 2010;
    private static final int NET_INVENTORY_TRADE_ACCEPT = 2011;
    private static final int NET_TRADE_CONFIRM = 4005;
    private static final int NET_TRADE_SUBMIT = 2004;
    private static final int NET_TRADE_WITHDRAW = 3003;

    public boolean shown;
    public int anchorX;
    public int anchorY;
    private int rowHeight;
    /**
     * The target the scroll position is heading toward; initList sets it to the clamped offset
     * whenever it has to clamp scrollOffset.
     */
    public int scrollTarget;
    /**
     * Vertical scroll in pixels, subtracted from a row's bottom edge when placing popups; initList
     * keeps it within 0..maxScroll.
     */
    public int scrollOffset;
    /**
     * Largest useful scroll: the list's total row height minus the visible height, never below 0.
     */
    private int maxScroll;
    private int[] mergeSlot;
    private int scrollStep;
    public int panelWidth;
    private int scrollSpeed;
    public static Image iconImage;
    private static Image frameImage;
    public Cursor canvas;
    public ItemList combineItems = new ItemList("vItemCombine");
    public int confirmSlot;
    /**
     * In tab 1, the second-to-last row toggles this. While it is set, the input row and the item
     * rows ignore activation, and only the last row can open the request confirm.
     */
    private boolean autoScroll;
    public boolean canRequest;
    /**
     * When set, activating the toggle row only clears this flag and leaves autoScroll unchanged.
     */
    private boolean locked;
    public String title;
    /**
     * Input board that is created on first use and then reused for name entry and messages;
     * resetCurrentBoard and applyBoardInput require it to be non-null.
     */
    public Board currentBoard;
    public static String lastTitle;
    public static short lastValue;
    public static Image arrowImage;
    private LabelEntry selectButton = new LabelEntry(Strings.selectLabel, 0);
    public int pageType;
    public int tabIndex;
    private int[] altList;
    public String[][] cellTexts;
    public String[] rowTexts;
    private static String[] optionLabels;
    public int[] rowValues;
    private static String[][] labelTable;
    public int itemCount;
    private int[] combineSlot;
    private static int[][] layoutTable;
    public ActiveItem selectedItem;
    public ItemList entryList;
    public ItemList equipItems;
    public ItemList altList2;
    public ItemList goldLabel;
    public ItemList bonusList;
    /**
     * In openItemMenu, 0 adds a drop option and 1 adds a take option; any other value adds
     * neither.
     */
    private int inventoryMode;
    /**
     * When true, selecting a ranking row sends a request to the server instead of opening a local
     * menu.
     */
    private boolean sendOnSelect;
    public int originY;
    public int height;
    public DetailInfo detailInfo;
    private int selectedLevel;
    /**
     * The three ids of the ranking entry currently described; setCountText clears it.
     */
    private int[] equipIds;
    /**
     * Set to 20 after the premium-only menu request is sent.
     */
    private int sendTimer;
    public boolean allowDiscard;
    /**
     * Selected row index, or -1 for none. After a reset, touch screens start at -1 and key devices
     * start at 0.
     */
    public int selectedSlot;
    private int lastScrollOffset;
    private int cyclePhase;
    private int scrollHold;
    private int lastPolledSlot;
    private int cacheIndex;
    private int cacheCount;
    private int gearPage;
    private int selectedChar;
    private int pendingPurchase;
    private int selectedRow;
    private int lastRefreshIndex;
    private int holdTicks;
    private int repeatTicks;
    private int blinkTicks;
    public static ItemList menuEntries;
    /**
     * Index of the message row whose ChatMessage was attached to the options just shown.
     */
    private int pendingRename;
    private GameState selectedTarget;
    private boolean finished;
    private boolean pendingClose;

    /**
     * Shows a ranking entry, either by sending the panel title and slot to the server or by
     * opening a one-option menu with its details.
     */
    private void showEntryDetails() {
        if (this.selectedSlot < 0) {
            return;
        }
        if (this.sendOnSelect) {
            NetClient client = NetClient.getInstance();
            String title = this.title;
            // The cast to byte wraps slots above 127 to negative values.
            byte slot = (byte) this.selectedSlot;
            Packet packet = null;
            try {
                (packet = new Packet((byte) -96)).writer().writeUTF(title);
                packet.writer().writeByte(slot);
                client.connection.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                packet.cleanup();
            }
            // In send mode no popup or info box is built locally.
            return;
        }
        ItemList option = new ItemList("");
        option.addElement(new LabelEntry(Strings.rankingActions[0], this, 9999, (ItemEvent) this.goldLabel.elementAt(this.selectedSlot)));
        // The popup y is the row's bottom edge on screen. For example, slot 2 with rowHeight 24,
        // scrollOffset 10 and originY 40 gives 3*24-10+40 = 102.
        GameCanvas.popupMenu.show(option, this.anchorX, (this.selectedSlot + 1) * this.rowHeight - this.scrollOffset + this.originY);
        ItemEvent se = (ItemEvent) this.goldLabel.elementAt(this.selectedSlot);
        // The info text is a series of lines separated by \n, each starting with |n| prefixes,
        // which is the same markup that layoutInfoBox receives from the other builders in this
        // panel.
        String com = "|0|1|" + se.title + "\n|1|Top " + se.rank + "\n|1|" + se.detail + "\n|2|" + se.note;
        this.detailInfo = new DetailInfo();
        layoutInfoBox(this.detailInfo, com);
        this.equipIds = new int[]{se.primaryId, se.secondaryId, se.tertiaryId};
        // Clears the item and target so that only the ranking data describes the box.
        this.selectedItem = null;
        this.selectedTarget = null;
    }

    /**
     * Handles a confirm on the selected row according to which tab is active and whether this is
     * the main or side panel.
     */
    private void activateSelection() {
        if (this.tabIndex == 0 && equals(GameCanvas.mainPanel)) {
            openItemMenu();
            return;
        }
        // Tab 2, and tab 0 on the side panel, list altList2 from whichever panel is showing.
        if (this.tabIndex == 0 && equals(GameCanvas.sidePanel) || this.tabIndex == 2) {
            if (equals(GameCanvas.sidePanel)) {
                this.selectedItem = (ActiveItem) GameCanvas.sidePanel.altList2.elementAt(this.selectedSlot);
            } else {
                this.selectedItem = (ActiveItem) GameCanvas.mainPanel.altList2.elementAt(this.selectedSlot);
            }
            ItemList option = new ItemList("");
            option.addElement(new LabelEntry(Strings.checkLabel, this, 8000, this.selectedItem));
            if (this.selectedItem != null) {
                GameCanvas.popupMenu.show(option, this.anchorX, (this.selectedSlot + 1) * this.rowHeight - this.scrollOffset + this.originY);
                buildEntryInfo(this.selectedItem);
            } else {
                this.detailInfo = null;
            }
        }
        // In tab 1 the last three rows are fixed actions and the rows before them are items. For
        // example, with itemCount 8, rows 0-4 are items, row 5 opens the input board, row 6
        // toggles autoScroll and row 7 asks to confirm a request.
        if (this.tabIndex == 1) {
            if (this.selectedSlot == this.itemCount - 3) {
                if (this.autoScroll) {
                    return;
                }
                if (this.currentBoard == null) {
                    this.currentBoard = new Board();
                    // Places the board's input field 35 pixels plus its own height above the
                    // bottom of the screen.
                    this.currentBoard.input.y = GameCanvas.screenHeight - 35 - Board.instance().input.height;
                    this.currentBoard.init();
                    this.currentBoard.owner = GameCanvas.mainPanel;
                }
                this.currentBoard.title = Strings.inputTitle;
                this.currentBoard.input.label = Strings.inputHint;
                this.currentBoard.text = "";
                this.currentBoard.visible = true;
                this.currentBoard.input.setInputMode(1);
                // The input here uses mode 1 and accepts at most 9 characters.
                this.currentBoard.input.setMaxLength(9);
                if (GameCanvas.touchScreen) {
                    this.currentBoard.input.focus();
                }
            } else if (this.selectedSlot == this.itemCount - 2) {
                if (this.locked) {
                    this.locked = false;
                } else {
                    this.autoScroll = !this.autoScroll;
                    // Turning the mode on sends command 5. Turning it off switches state, resets
                    // the view and sends command 3.
                    if (this.autoScroll) {
                        NetClient.getInstance().sendCommand((byte) 5, -1, (byte) -1, -1);
                    } else {
                        switchState();
                        Renderer.resetView();
                        NetClient.getInstance().sendCommand((byte) 3, -1, (byte) -1, -1);
                    }
                }
            } else if (this.selectedSlot == this.itemCount - 1) {
                if (this.autoScroll && !this.locked && this.canRequest) {
                    // Yes carries code 7002 and no carries 4005; both attach no object.
                    GameCanvas.showConfirm(Strings.confirmRequest, new LabelEntry(Strings.yesLabel, this, 7002, null), new LabelEntry(Strings.noLabel, this, 4005, null));
                }
            } else {
                if (this.autoScroll) {
                    return;
                }
                // Item rows read from mainPanel.equipItems, whichever panel received the click.
                this.selectedItem = (ActiveItem) GameCanvas.mainPanel.equipItems.elementAt(this.selectedSlot);
                ItemList option = new ItemList("");
                option.addElement(new LabelEntry(Strings.checkLabel, this, 8000, this.selectedItem));
                if (this.selectedItem != null) {
                    GameCanvas.popupMenu.show(option, this.anchorX, (this.selectedSlot + 1) * this.rowHeight - this.scrollOffset + this.originY);
                    buildEntryInfo(this.selectedItem);
                } else {
                    this.detailInfo = null;
                }
            }
        }
        // On touch screens the selection is cleared after every activation, so the next tap starts
        // with nothing selected.
        if (GameCanvas.touchScreen) {
            this.selectedSlot = -1;
        }
    }

    /**
     * In tab 0 the rows are the combine queue plus one extra row after them that submits the whole
     * queue; in tab 1 it opens the inventory menu.
     */
    private void handleRowAction() {
        if (this.tabIndex == 0) {
            if (this.selectedSlot == -1) {
                return;
            }
            if (this.combineItems.size() == 0) {
                return;
            }
            // With 3 queued items, rows 0-2 are items and row 3 is the submit row.
            if (this.selectedSlot == this.combineItems.size()) {
                // The polled slot and selection are reset before sending, so the list starts over
                // after a submit.
                this.lastPolledSlot = -1;
                this.selectedSlot = GameCanvas.touchScreen ? -1 : 0;
                Renderer.resetView();
                NetClient client = NetClient.getInstance();
                Vector items = this.combineItems;
                Packet packet = null;
                // sends the ids of all items queued for combining
                try {
                    (packet = new Packet((byte) -81)).writer().writeByte(1);
                    // The body is a byte 1, the item count, then one byte per item index, in queue
                    // order.
                    packet.writer().writeByte(items.size());
                    for (int i = 0; i < items.size(); i++) {
                        packet.writer().writeByte(((ActiveItem) items.elementAt(i)).index);
                        new StringBuffer("gui id ").append(((ActiveItem) items.elementAt(i)).index);
                    }
                    client.connection.send(packet);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    packet.cleanup();
                }
            }
            // Any row past the submit row is ignored.
            if (this.selectedSlot > this.combineItems.size() - 1) {
                return;
            }
            // The item is read from mainPanel's combine list.
            this.selectedItem = (ActiveItem) GameCanvas.mainPanel.combineItems.elementAt(this.selectedSlot);
            ItemList option = new ItemList("");
            option.addElement(new LabelEntry(Strings.pickLabel, this, 6001, this.selectedItem));
            if (this.selectedItem != null) {
                GameCanvas.popupMenu.show(option, this.anchorX, (this.selectedSlot + 1) * this.rowHeight - this.scrollOffset + this.originY);
                buildEntryInfo(this.selectedItem);
            } else {
                this.detailInfo = null;
            }
        }
        if (this.tabIndex == 1) {
            openItemMenu();
        }
    }

    /**
     * Builds the inventory menu. Rows below equipped.length are equipped slots and later rows
     * index the bag.
     */
    private void openItemMenu() {
        // While GameState reports location 14, only a message is shown and no menu opens.
        if (GameState.current().locationId == 14) {
            GameCanvas.showMessage(Strings.blockedMessage);
            return;
        }
        if (this.selectedSlot == -1) {
            return;
        }
        this.selectedItem = null;
        ItemList option = new ItemList("");
        boolean cmpDirection = true;
        if (this.selectedSlot < GameState.current().equipped.length) {
            cmpDirection = true;
        } else {
            cmpDirection = false;
        }
        if (!cmpDirection) {
            // For example, with 10 equipped slots, row 13 maps to bag[3]; the index is cast to
            // byte.
            byte chInd = (byte) (this.selectedSlot - GameState.current().equipped.length);
            ActiveItem candidateItem = GameState.current().bag[chInd];
            if (candidateItem != null) {
                this.selectedItem = candidateItem;
                // The main panel's pageType decides the first option: 12 gives enchant (6000), 13
                // gives convert (7000), and otherwise a usable item gives sell 2000, plus 2005 for
                // premium players, while any other item gives 2001.
                if (GameCanvas.mainPanel.pageType == 12) {
                    option.addElement(new LabelEntry(Strings.enchantLabel, this, 6000, this.selectedItem));
                } else if (GameCanvas.mainPanel.pageType == 13) {
                    option.addElement(new LabelEntry(Strings.convertLabel, this, 7000, this.selectedItem));
                } else if (candidateItem.isUsable()) {
                    option.addElement(new LabelEntry(Strings.sellLabel, this, 2000, this.selectedItem));
                    if (GameState.current().premium) {
                        option.addElement(new LabelEntry(Strings.sellAllLabel, this, 2005, this.selectedItem));
                    }
                } else {
                    option.addElement(new LabelEntry(Strings.sellLabel, this, 2001, this.selectedItem));
                }
            }
        } else {
            ActiveItem candidateItem = GameState.current().equipped[this.selectedSlot];
            if (candidateItem != null) {
                this.selectedItem = candidateItem;
                // An equipped item only offers code 2002.
                option.addElement(new LabelEntry(Strings.pickLabel, this, 2002, this.selectedItem));
            }
        }
        if (this.selectedItem != null) {
            // Passes the item's four stats to compareStats before the menu opens.
            GameState.current().compareStats(this.selectedItem.statHp, this.selectedItem.statMp, this.selectedItem.statAtk, this.selectedItem.statDef);
            // Pages 12 and 13 never add drop or take.
            if (GameCanvas.mainPanel.pageType != 12 && GameCanvas.mainPanel.pageType != 13) {
                if (this.inventoryMode == 0) {
                    option.addElement(new LabelEntry(Strings.dropLabel, this, 2003, this.selectedItem));
                }
                if (this.inventoryMode == 1) {
                    option.addElement(new LabelEntry(Strings.takeLabel, this, 3002, this.selectedItem));
                }
            }
            GameCanvas.popupMenu.show(option, this.anchorX, (this.selectedSlot + 1) * this.rowHeight - this.scrollOffset + this.originY);
            buildEntryInfo(this.selectedItem);
        } else {
            this.detailInfo = null;
        }
    }

    /**
     * Leaves this view for the home view, first asking the server for home data (0, -1) when its
     * entry list is null or empty.
     */
    private void exitToHome() {
        switchState();
        if (HomeView.entries == null || HomeView.entries.size() == 0) {
            NetClient.getInstance().requestHomeData(0, -1);
        }
        HomeView.getInstance().show();
    }

    /**
     * Runs a main-menu row. Premium players get an extra row at index 3 that sends a bare packet,
     * which moves every later action down one row; for example, options is row 8 for regular
     * players and row 9 for premium players. Rows outside the listed cases do nothing.
     */
    private void handleMenuCommand() {
        if (this.selectedSlot < 0) {
            return;
        }
        if (!GameState.current().premium) {
            switch (this.selectedSlot) {
                case 0:
                    exitToHome();
                    return;
                case 1:
                    switchState();
                    NetClient.getInstance().requestPage(54);
                    return;
                case 2:
                    initList();
                    return;
                case 3:
                    NetClient.getInstance().requestStatus((byte) 0, (byte) -1);
                    Renderer.resetView();
                    return;
                case 4:
                    if (GameState.current().locationId == 14) {
                        GameCanvas.showMessage(Strings.blockedMessage);
                        return;
                    }
                    NetClient.getInstance().requestOpen();
                    return;
                case 5:
                    GameCanvas.closePopup();
                    // Players below level 5 get a message instead of the message board.
                    if (GameState.current().getLevel() < 5) {
                        GameCanvas.showMessage(Strings.levelTooLowMessage);
                        return;
                    }
                    if (this.currentBoard == null) {
                        this.currentBoard = new Board();
                        this.currentBoard.input.y = GameCanvas.screenHeight - 35 - Board.instance().input.height;
                        this.currentBoard.init();
                        this.currentBoard.owner = GameCanvas.mainPanel;
                    }
                    this.currentBoard.title = Strings.messageTitle;
                    this.currentBoard.input.label = Strings.sendLabel;
                    this.currentBoard.text = "";
                    this.currentBoard.visible = true;
                    // Message input uses mode 0 and sets no length limit here.
                    this.currentBoard.input.setInputMode(0);
                    if (GameCanvas.touchScreen) {
                        this.currentBoard.input.focus();
                        return;
                    }
                    return;
                case 6:
                    initMenuList();
                    return;
                case 7:
                    initItemList();
                    return;
                case 8:
                    OptionsScreen.open();
                    return;
                case 9:
                    // The feedback row does nothing unless feedback is enabled in the config.
                    if (GameCanvas.config.feedbackEnabled) {
                        Feedback.prepare();
                        Feedback.show();
                        return;
                    }
                    return;
            }
        } else {
            switch (this.selectedSlot) {
                case 0:
                    exitToHome();
                    return;
                case 1:
                    switchState();
                    NetClient.getInstance().requestPage(54);
                    return;
                case 2:
                    initList();
                    return;
                case 3: {
                    Renderer.resetView();
                    NetClient client = NetClient.getInstance();
                    Packet packet = null;
                    try {
                        packet = new Packet((byte) -107);
                        client.connection.send(packet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        packet.cleanup();
                    }
                    // Once the request is sent the timer starts at 20.
                    this.sendTimer = 20;
                    return;
                }
                case 4:
                    NetClient.getInstance().requestStatus((byte) 0, (byte) -1);
                    Renderer.resetView();
                    return;
                case 5:
                    if (GameState.current().locationId == 14) {
                        GameCanvas.showMessage(Strings.blockedMessage);
                        return;
                    }
                    NetClient.getInstance().requestOpen();
                    return;
                case 6:
                    GameCanvas.closePopup();
                    if (GameState.current().getLevel() < 5) {
                        GameCanvas.showMessage(Strings.levelTooLowMessage);
                        return;
                    }
                    if (this.currentBoard == null) {
                        this.currentBoard = new Board();
                        this.currentBoard.input.y = GameCanvas.screenHeight - 35 - Board.instance().input.height;
                        this.currentBoard.init();
                        this.currentBoard.owner = GameCanvas.mainPanel;
                    }
                    this.currentBoard.title = Strings.messageTitle;
                    this.currentBoard.input.label = Strings.sendLabel;
                    this.currentBoard.text = "";
                    this.currentBoard.visible = true;
                    this.currentBoard.input.setInputMode(0);
                    if (GameCanvas.touchScreen) {
                        this.currentBoard.input.focus();
                        return;
                    }
                    return;
                case 7:
                    initMenuList();
                    return;
                case 8:
                    initItemList();
                    return;
                case 9:
                    OptionsScreen.open();
                    return;
                case 10:
                    if (GameCanvas.config.feedbackEnabled) {
                        Feedback.prepare();
                        Feedback.show();
                        return;
                    }
                    return;
            }
        }
    }

    /**
     * Resets the panel to the main-menu list, recomputes the scroll range and clamps the current
     * scroll into it. For example, 10 entries at 24 pixels in a 200-pixel panel give maxScroll 40,
     * so an offset of 55 becomes 40.
     */
    private void initList() {
        this.itemCount = menuEntries.size();
        this.rowHeight = ROW_HEIGHT_DEFAULT;
        this.selectedSlot = GameCanvas.touchScreen ? -1 : 0;
        this.maxScroll = this.rowHeight * this.itemCount - this.height;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
            this.scrollTarget = this.scrollOffset;
        }
        // Sets pageType 23 before setupPanel(0) lays the panel out.
        this.pageType = 23;
        setupPanel(0);
    }

    /**
     * Prepares currentBoard for default-titled text entry in mode 0.
     */
    private void resetCurrentBoard() {
        this.currentBoard.title = Strings.defaultTitle;
        this.currentBoard.input.label = Strings.defaultTitle;
        this.currentBoard.text = "";
        this.currentBoard.visible = true;
        this.currentBoard.input.setInputMode(0);
        if (GameCanvas.touchScreen) {
            this.currentBoard.input.focus();
        }
    }

    /**
     * Creates the Cursor on first use, passes it the board's typed text and submits it, then hides
     * the board.
     */
    public final void applyBoardInput() {
        if (this.canvas == null) {
            this.canvas = new Cursor();
        }
        this.canvas.text = this.currentBoard.input.getText();
        this.canvas.submit();
        this.currentBoard.visible = false;
    }

    /**
     * Fills the info box for a message entry with the sender's name, an online or offline line and
     * the amount, and makes the sender the selected target.
     */
    private void showEntryInfo(ChatMessage se) {
        String com = "|0|1|" + se.sender.name + "\n";
        if (se.online) {
            com = com + "|4|1|" + Strings.onlineText;
        } else {
            com = com + "|3|1|" + Strings.offlineText;
        }
        com = com + "\n--";
        com = com + "\n|5|" + Strings.valueCaption + ": " + se.amount;
        this.detailInfo = new DetailInfo();
        layoutInfoBox(this.detailInfo, com);
        this.selectedTarget = se.sender;
        this.selectedItem = null;
    }

    /**
     * Offers accept (10000) and remove (10001) for the selected bonus-list message.
     */
    private void selectSellItem() {
        if (this.selectedSlot < 0) {
            return;
        }
        if (this.bonusList.size() == 0) {
            return;
        }
        ItemList option = new ItemList("");
        this.pendingRename = this.selectedSlot;
        option.addElement(new LabelEntry(Strings.acceptLabel, this, 10000, (ChatMessage) this.bonusList.elementAt(this.pendingRename)));
        option.addElement(new LabelEntry(Strings.removeLabel, this, 10001, (ChatMessage) this.bonusList.elementAt(this.pendingRename)));
        GameCanvas.popupMenu.show(option, this.anchorX, (this.selectedSlot + 1) * this.rowHeight - this.scrollOffset + this.originY);
        showEntryInfo((ChatMessage) this.bonusList.elementAt(this.selectedSlot));
    }

    /**
     * Offers send (8001), remove (8002) and inspect (8004) for the selected entry-list message.
     */
    private void selectCombineItem() {
        if (this.selectedSlot < 0) {
            return;
        }
        if (this.entryList.size() == 0) {
            return;
        }
        ItemList option = new ItemList("");
        this.pendingRename = this.selectedSlot;
        option.addElement(new LabelEntry(Strings.sendLabel, this, 8001, (ChatMessage) this.entryList.elementAt(this.pendingRename)));
        option.addElement(new LabelEntry(Strings.removeLabel, this, 8002, (ChatMessage) this.entryList.elementAt(this.pendingRename)));
        option.addElement(new LabelEntry(Strings.inspectLabel, this, 8004, (ChatMessage) this.entryList.elementAt(this.pendingRename)));
        GameCanvas.popupMenu.show(option, this.anchorX, (this.selectedSlot + 1) * this.rowHeight - this.scrollOffset + this.originY);
        showEntryInfo((ChatMessage) this.entryList.elementAt(this.selectedSlot));
    }

    /**
     * Builds a price line plus one hint line. The price comes from selectedSlot: 0 gives
     * upgradeCount+1000, 1 gives refineCount+1000, 2 gives rank*rankCost, and any other slot gives
     * 0. The hint comes from the selectedCase argument. For example, an upgradeCount of 5 shows
     * 1005.
     */
    private void setCountText(int selectedCase) {
        String com = "";
        int correctCount = 0;
        if (this.selectedSlot == 0) {
            correctCount = GameState.current().upgradeCount + 1000;
        }
        if (this.selectedSlot == 1) {
            correctCount = GameState.current().refineCount + 1000;
        }

        if (this.selectedSlot == 2) {
            correctCount = GameState.current().rank * GameState.current().rankCost;
        }
        com = com + "|5|2|" + Strings.sellLabel + " " + correctCount + " " + Strings.currencyText;
        if (selectedCase == 0) {
            com = com + "\n|5|2|" + Strings.upgradeHint;
        }
        if (selectedCase == 1) {
            com = com + "\n|5|2|" + Strings.refineHint;
        }
        if (selectedCase == 2) {
            com = com + "\n|5|2|" + Strings.rankHint;
        }
        // Clears every other selection so that the box shows only this text.
        this.selectedItem = null;
        this.equipIds = null;
        this.selectedTarget = null;
        this.selectedLevel = -1;
        this.detailInfo = new DetailInfo();
        layoutInfoBox(this.detailInfo, com);
    }

    /**
     * Does nothing without a selection; otherwise it marks this panel finished and switches the
     * main panel's state.
     */
    private void requestRefresh() {
        if (this.selectedSlot == -1) {
            return;
        }
        this.finished = true;
        GameCanvas.mainPanel.switchState();
    }

    /**
     * Overwrites the last info-box line with "progress v/v2", for example 3/10. detailInfo must
     * exist and have at least one line.
     */
    public final void setProgressText(int v, int v2) {
        this.detailInfo.lines[this.detailInfo.lines.length - 1] = Strings.progressText + " " + v + "/" + v2;
    }

    /**
     * Builds the storage and deposit menu. Tab 0 on a panel other than the side panel lists
     * storage slots, while tab 1 and the side panel list equipped and bag slots.
     */
    private void selectEquipItem() {
        if (this.selectedSlot < 0) {
            return;
        }
        this.selectedItem = null;
        ItemList option = new ItemList("");
        if (this.tabIndex == 0 && !equals(GameCanvas.sidePanel)) {
            ActiveItem candidateItem;
            if ((candidateItem = GameState.current().storage[this.selectedSlot]) != null) {
                // allowDiscard adds the sell and drop options next to the pick option.
                if (this.allowDiscard) {
                    option.addElement(new LabelEntry(Strings.pickLabel, this, NET_INVENTORY_EQUIP, candidateItem));
                    option.addElement(new LabelEntry(Strings.sellLabel, this, NET_INVENTORY_TRADE_REQUEST, candidateItem));
                    option.addElement(new LabelEntry(Strings.dropLabel, this, NET_INVENTORY_TRADE_ACCEPT, candidateItem));
                } else {
                    option.addElement(new LabelEntry(Strings.pickLabel, this, NET_INVENTORY_EQUIP, candidateItem));
                }
                this.selectedItem = candidateItem;
            }
        }

        if (this.tabIndex == 1 || equals(GameCanvas.sidePanel)) {
            boolean cmpDirection = true;
            if (this.selectedSlot < GameState.current().equipped.length) {
                cmpDirection = true;
            } else {
                cmpDirection = false;
            }
            if (!cmpDirection) {
                // Bag rows follow the equipped rows, as in openItemMenu.
                byte chInd = (byte) (this.selectedSlot - GameState.current().equipped.length);
                ActiveItem candidateItem;
                if ((candidateItem = GameState.current().bag[chInd]) != null) {
                    option.addElement(new LabelEntry(Strings.depositLabel, this, NET_INVENTORY_USE_REQUEST, candidateItem));
                    if (candidateItem.isUsable()) {
                        option.addElement(new LabelEntry(Strings.sellLabel, this, NET_INVENTORY_USE, candidateItem));
                    } else {
                        option.addElement(new LabelEntry(Strings.sellLabel, this, NET_INVENTORY_DISCARD, candidateItem));
                    }
                    this.selectedItem = candidateItem;
                }
            } else {
                ActiveItem candidateItem;
                if ((candidateItem = GameState.current().equipped[this.selectedSlot]) != null) {
                    option.addElement(new LabelEntry(Strings.depositEquippedLabel, this, NET_INVENTORY_DROP_REQUEST, candidateItem));
                    this.selectedItem = candidateItem;
                }
            }
            // This option is added in this branch even when the row is empty, but the menu only
            // opens if an item was found.
            option.addElement(new LabelEntry(Strings.dropLabel, this, NET_INVENTORY_DROP, this.selectedItem));
        }

        if (this.selectedItem != null) {
            GameState.current().compareStats(this.selectedItem.statHp, this.selectedItem.statMp, this.selectedItem.statAtk, this.selectedItem.statDef);
            GameCanvas.popupMenu.show(option, this.anchorX, (this.selectedSlot + 1) * this.rowHeight - this.scrollOffset + this.originY);
            buildEntryInfo(this.selectedItem);
        } else {
            this.detailInfo = null;
        }
    }

    /**
     * Closes any open popup and then asks for confirmation. Yes carries a TradeOffer whose value
     * is xpB and whose extra is dailyRefresh; no carries nothing.
     */
    public final void showOfferConfirm(byte slot, String text, byte dailyRefresh, byte xpB) {
        GameCanvas.closePopup();
        TradeOffer offer;
        (offer = new TradeOffer()).slot = slot;
        offer.value = xpB;
        offer.extra = dailyRefresh;
        GameCanvas.showConfirm(text, new LabelEntry(Strings.yesLabel, this, NET_TRADE_SUBMIT, offer), new LabelEntry(Strings.noLabel, this, NET_TRADE_CONFIRM, null));
    }

    /**
     * Asks to confirm a withdrawal, with targetId stored as the offer's value; unlike
     * showOfferConfirm, it does not close the current popup first.
     */
    public final void showWithdrawConfirm(byte slot, String info, short targetId) {
        TradeOffer offer;
        (offer = new TradeOffer()).slot = slot;
        offer.value = targetId;
        GameCanvas.showConfirm(info, new LabelEntry(Strings.yesLabel, this, NET_TRADE_WITHDRAW, offer), new LabelEntry(Strings.noLabel, this, NET_TRADE_CONFIRM, null));
    }
}
