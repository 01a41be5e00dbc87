/*
 * Handles row selection for one scrollable list panel that serves several modes: bag and
 * equipment, storage and store, trade, combine, rankings, friends and requests, and a main menu.
 * Most handlers read `selected`, build a popup ItemMenu of ListView entries anchored under that
 * row, and fill `infoText` with a TextBlock describing the choice. Each ListView gets this panel,
 * a numeric action code and the affected object. Other handlers write a Packet and send it through
 * GameClient's connection instead. The fields `selectedItem`, `selectedPlayer` and `previewParts`
 * are mostly reset when another one is set, and the confirm dialog is created once and then
 * reused.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Implements Drawable and Actionable. Every popup entry built here passes `this` and an action
 * code to ListView, so a maintainer adding an entry must pick a code that the action handling
 * recognises.
 */
public final class ItemListPanel implements Drawable, Actionable {
    public boolean active;
    public int posX;
    public int posY;
    public int width;
    private int rowHeight;
    /**
     * Kept in step with scrollOffset whenever initAdList clamps the scroll position.
     */
    public int scrollTarget;
    public int scrollOffset;
    /**
     * Largest allowed scrollOffset, computed as total rows times rowHeight minus viewHeight, and
     * never below zero.
     */
    private int maxScroll;
    private int[] columnPositions;
    private int animationTick;
    public int contentHeight;
    private int pressedRow;
    public static Image frameImage;
    private static Image arrowImage;
    public Overlay overlay;
    /**
     * Items picked for combining. On the combine tab the row just past its last item acts as the
     * submit row.
     */
    public ItemMenu combineItems = new ItemMenu("vItemCombine");
    public int subTab;
    /**
     * Local trade lock, toggled by the second-to-last trade row. While it is set, the gold row and
     * the item rows ignore presses, and the final confirm needs it set.
     */
    private boolean locked;
    /**
     * Must be set together with locked before the last trade row offers the final confirmation.
     */
    public boolean partnerLocked;
    /**
     * While set, the next press on the lock row only clears this flag instead of toggling the
     * lock. It also blocks the final confirmation.
     */
    private boolean skipToggle;
    public String targetName;
    /**
     * Created on first need by the trade gold row or the broadcast menu entry, then reused.
     * setCommandText and updateOverlay use it without a null check.
     */
    public ConfirmDialog dialog;
    public static String title;
    public static short pendingId;
    public static Image iconImage;
    private ListView backCommand = new ListView(Strings.backLabel, 0);
    public int panelType;
    public int tab;
    private int[] tabWidths;
    public String[][] rowTexts;
    public String[] tabNames;
    private static String[] defaultTabNames;
    public int[] rowValues;
    private static String[][] defaultRowTexts;
    /**
     * Number of rows in the current list. On the trade tab the last three rows are controls, not
     * items.
     */
    public int itemCount;
    private int[] rowIcons;
    private static int[][] defaultRowIcons;
    private Item selectedItem;
    public ItemMenu friendEntries;
    public ItemMenu tradeItems;
    public ItemMenu storeItems;
    public ItemMenu rankEntries;
    public ItemMenu requestEntries;
    /**
     * In showItemMenu, 0 adds a drop entry and 1 adds a sell entry; other values add neither.
     */
    private int itemActionMode;
    /**
     * When set, choosing a rank row sends a packet instead of opening a local popup.
     */
    private boolean remoteMode;
    /**
     * Screen y of the list's top edge, added when anchoring popups under a row.
     */
    public int listTop;
    public int viewHeight;
    /**
     * Detail text for the current selection, or null when nothing valid is selected. setStatusText
     * writes into it without a check.
     */
    public TextBlock infoText;
    private int infoIndex;
    /**
     * Head, body and legs values of a ranked entry. showStatus clears it.
     */
    private int[] previewParts;
    /**
     * Set to 20 after the flagged menu's index-3 request is sent.
     */
    private int cooldown;
    /**
     * When set, storage items get use and drop entries in addition to select.
     */
    public boolean hasTrade;
    /**
     * Index of the chosen row; -1 means no row. After handling, touch mode resets it to -1 and key
     * mode resets it to 0.
     */
    public int selected;
    private int touchStartX;
    private int touchStartY;
    private int touchLastY;
    private int combineTarget;
    private int dragDelta;
    private int scrollSpeed;
    private int pressTime;
    private int blinkTimer;
    private int arrowOffset;
    private int tabOffset;
    private int tabTarget;
    private int infoScroll;
    private int infoScrollMax;
    private int infoLineCount;
    /**
     * Shared list whose size sets the row count in initAdList.
     */
    public static ItemMenu sharedEntries;
    /**
     * Copy of selected, taken when a friend or request popup is built.
     */
    private int actionIndex;
    private Player selectedPlayer;
    private boolean closeRequested;
    private boolean refreshNeeded;

    /**
     * Resolves a ranking row. In remote mode it sends the target name and the row index. The index
     * is narrowed to a byte, so 200 would go out as -56. Otherwise it opens a one-entry popup and
     * builds the info text and body preview from the ListEntry.
     */
    private void selectRankEntry() {
        // Negative values are rejected, so only a selected row reaches either branch.
        if (this.selected < 0) {
            return;
        }
        if (this.remoteMode) {
            GameClient client = GameClient.getInstance();
            String name = this.targetName;
            byte index = (byte) this.selected;
            Packet packet = null;
            // The finally block releases the packet after a send or an exception, because the
            // returns inside try still run it.
            try {
                packet = new Packet((byte) -96);
                packet.getOutput().writeUTF(name);
                packet.getOutput().writeByte(index);
                client.connection.send(packet);
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            } finally {
                packet.release();
            }
        } else {
            ItemMenu menu = new ItemMenu("");
            menu.addElement(new ListView(Strings.rankActionLabels[0], this, 9999, (ListEntry) this.rankEntries.elementAt(this.selected)));
            // Anchors the popup at the bottom edge of the selected row on screen. For example,
            // selected 2, rowHeight 24, scrollOffset 10 and listTop 40 give 3*24-10+40 = 102.
            main.instance.popup.show(menu, this.posX, ((this.selected + 1) * this.rowHeight) - this.scrollOffset + this.listTop);
            ListEntry listEntry = (ListEntry) this.rankEntries.elementAt(this.selected);
            // The pipe-delimited prefixes are markup that layoutText reads when it splits the text
            // into lines.
            String str = "|0|1|" + listEntry.name;
            String str2 = str + "\n|1|Top " + listEntry.rank;
            String str3 = str2 + "\n|1|" + listEntry.detail;
            String str4 = str3 + "\n|2|" + listEntry.note;
            // A fresh TextBlock each time, so lines from the previous selection never carry over.
            this.infoText = new TextBlock();
            layoutText(this.infoText, str4);
            // Stored so the info area can draw this entry's appearance; item and player are
            // cleared so only this preview applies.
            this.previewParts = new int[]{listEntry.head, listEntry.body, listEntry.legs};
            this.selectedItem = null;
            this.selectedPlayer = null;
        }
    }

    /**
     * Dispatches on the tab and on which shared panel this is, compared with equals. The inventory
     * tab 0 path returns at once. The store and tab 2 paths fall through to the touch reset at the
     * end.
     */
    private void selectItem() {
        if (this.tab == 0 && equals(main.instance.inventoryPanel)) {
            showItemMenu();
            return;
        } else if ((this.tab == 0 && equals(main.instance.storePanel)) || this.tab == 2) {
            // The store panel reads its own storeItems; every other case reads the inventory
            // panel's storeItems by the same row index.
            if (equals(main.instance.storePanel)) {
                this.selectedItem = (Item) main.instance.storePanel.storeItems.elementAt(this.selected);
            } else {
                this.selectedItem = (Item) main.instance.inventoryPanel.storeItems.elementAt(this.selected);
            }
            ItemMenu menu = new ItemMenu("");
            menu.addElement(new ListView(Strings.viewLabel, this, 8000, this.selectedItem));
            if (this.selectedItem != null) {
                main.instance.popup.show(menu, this.posX, ((this.selected + 1) * this.rowHeight) - this.scrollOffset + this.listTop);
                buildItemText(this.selectedItem);
            } else {
                this.infoText = null;
            }
        }
        // The trade tab maps rows from the end. With itemCount 8, rows 0 to 4 are trade items, 5
        // is gold input, 6 is the lock toggle and 7 is the final confirmation.
        if (this.tab == 1) {
            // The last three rows of the trade tab: gold input, lock toggle and final confirmation
            if (this.selected == this.itemCount - 3) {
                if (this.locked) {
                    return;
                }
                if (this.dialog == null) {
                    this.dialog = new ConfirmDialog();
                    ConfirmDialog confirmDialog = this.dialog;
                    // Places the input so its bottom sits 35 pixels above the screen bottom, using
                    // the current dialog's input height.
                    confirmDialog.input.y = (main.instance.screenHeight - 35) - ConfirmDialog.current().input.height;
                    confirmDialog.layout();
                    confirmDialog.owner = main.instance.inventoryPanel;
                }
                this.dialog.title = Strings.tradeGoldTitle;
                this.dialog.input.label = Strings.tradeGoldLabel;
                this.dialog.text = "";
                this.dialog.visible = true;
                this.dialog.input.setInputMode(1);
                // Caps the gold entry at nine characters.
                this.dialog.input.setMaxLength(9);
                if (main.instance.touchMode) {
                    this.dialog.input.showKeyboard();
                }
            } else if (this.selected == this.itemCount - 2) {
                if (!this.skipToggle) {
                    // Locking reports trade state 5. Unlocking first runs changeState and
                    // Renderer.reset, then reports state 3.
                    this.locked = !this.locked;
                    if (this.locked) {
                        GameClient.getInstance().sendTradeState((byte) 5, -1, (byte) -1, -1);
                    } else {
                        changeState();
                        Renderer.reset();
                        GameClient.getInstance().sendTradeState((byte) 3, -1, (byte) -1, -1);
                    }
                } else {
                    this.skipToggle = false;
                }
            } else if (this.selected == this.itemCount - 1) {
                if (this.locked && !this.skipToggle && this.partnerLocked) {
                    // Yes carries action 7002 and no carries 4005; nothing happens unless both
                    // sides are locked and no skip is pending.
                    main.instance.showConfirm(Strings.tradeConfirmMessage, new ListView(Strings.yesLabel, this, 7002, null), new ListView(Strings.noLabel, this, 4005, null));
                }
            } else {
                if (this.locked) {
                    return;
                }
                this.selectedItem = (Item) main.instance.inventoryPanel.tradeItems.elementAt(this.selected);
                ItemMenu menu = new ItemMenu("");
                menu.addElement(new ListView(Strings.viewLabel, this, 8000, this.selectedItem));
                if (this.selectedItem != null) {
                    main.instance.popup.show(menu, this.posX, ((this.selected + 1) * this.rowHeight) - this.scrollOffset + this.listTop);
                    buildItemText(this.selectedItem);
                } else {
                    this.infoText = null;
                }
            }
        }
        // Runs only for paths that did not return early, including the trade control rows.
        if (main.instance.touchMode) {
            this.selected = -1;
        }
    }

    /**
     * On the combine tab, rows 0 to size-1 pick an item, row size submits the whole list and later
     * rows do nothing. On tab 1 it falls back to the bag and equipment menu.
     */
    private void handleTouchSelect() {
        if (this.tab == 0) {
            if (this.selected == -1) {
                return;
            }
            if (this.combineItems.size() == 0) {
                return;
            }
            // Submit row. With three combine items, pressing row 3 sends all three.
            if (this.selected == this.combineItems.size()) {
                this.combineTarget = -1;
                // The selection is reset before sending, so the list returns to its idle state
                // even if the send throws.
                this.selected = main.instance.touchMode ? -1 : 0;
                Renderer.reset();
                GameClient client = GameClient.getInstance();
                Vector vector = this.combineItems;
                Packet packet = null;
                try {
                    packet = new Packet((byte) -81);
                    packet.getOutput().writeByte(1);
                    // The count and each item id go out as single bytes, so values past 127 wrap.
                    packet.getOutput().writeByte(vector.size());
                    for (int i = 0; i < vector.size(); i++) {
                        packet.getOutput().writeByte(((Item) vector.elementAt(i)).id);
                        new StringBuffer("gui id ").append(((Item) vector.elementAt(i)).id);
                    }
                    client.connection.send(packet);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                } finally {
                    packet.release();
                }
            } else if (this.selected > this.combineItems.size() - 1) {
                return;
            } else {
                // Reads the inventory panel's combine list by row index, then offers a select
                // entry with action 6001.
                this.selectedItem = (Item) main.instance.inventoryPanel.combineItems.elementAt(this.selected);
                ItemMenu menu = new ItemMenu("");
                menu.addElement(new ListView(Strings.selectLabel, this, 6001, this.selectedItem));
                if (this.selectedItem != null) {
                    main.instance.popup.show(menu, this.posX, ((this.selected + 1) * this.rowHeight) - this.scrollOffset + this.listTop);
                    buildItemText(this.selectedItem);
                } else {
                    this.infoText = null;
                }
            }
        }
        if (this.tab == 1) {
            showItemMenu();
        }
    }

    /**
     * Builds the action popup for a bag or equipment row. Nothing is shown in player state 14 or
     * with no row selected. Entries depend on the inventory panel's type: 12 offers combine-add,
     * 13 trade-add, and any other type offers use, quick use for vip players, and drop or sell.
     */
    private void showItemMenu() {
        if (Player.getLocal().state == 14) {
            main.instance.showMessage(Strings.notAllowedMessage);
        } else if (this.selected == -1) {
        } else {
            this.selectedItem = null;
            ItemMenu menu = new ItemMenu("");
            Item[] bag = Player.getLocal().bag;
            // For example, with 20 bag slots, row 22 reads equipment[2].
            boolean inBag = this.selected < bag.length;
            // Rows after the bag slots address the equipment slots
            if (!inBag) {
                byte slot = (byte) (this.selected - bag.length);
                Item item = Player.getLocal().equipment[slot];
                if (item != null) {
                    this.selectedItem = item;
                    if (main.instance.inventoryPanel.panelType == 12) {
                        menu.addElement(new ListView(Strings.combineAddLabel, this, 6000, this.selectedItem));
                    } else if (main.instance.inventoryPanel.panelType == 13) {
                        menu.addElement(new ListView(Strings.tradeAddLabel, this, 7000, this.selectedItem));
                    } else if (item.isUsable()) {
                        menu.addElement(new ListView(Strings.useLabel, this, 2000, this.selectedItem));
                        if (Player.getLocal().vip) {
                            menu.addElement(new ListView(Strings.quickUseLabel, this, 2005, this.selectedItem));
                        }
                    } else {
                        menu.addElement(new ListView(Strings.useLabel, this, 2001, this.selectedItem));
                    }
                }
            } else {
                Item item2 = Player.getLocal().bag[this.selected];
                if (item2 != null) {
                    this.selectedItem = item2;
                    menu.addElement(new ListView(Strings.selectLabel, this, 2002, this.selectedItem));
                }
            }
            if (this.selectedItem != null) {
                // Passes the item's four appearance values to the local player's preview before
                // the popup opens.
                Player.getLocal().setPreview(this.selectedItem.head, this.selectedItem.body, this.selectedItem.legs, this.selectedItem.weapon);
                // Drop and sell are left out when adding to a combine or trade list.
                if (!(main.instance.inventoryPanel.panelType == 12 || main.instance.inventoryPanel.panelType == 13)) {
                    if (this.itemActionMode == 0) {
                        menu.addElement(new ListView(Strings.dropLabel, this, 2003, this.selectedItem));
                    }
                    if (this.itemActionMode == 1) {
                        menu.addElement(new ListView(Strings.sellLabel, this, 3002, this.selectedItem));
                    }
                }
                main.instance.popup.show(menu, this.posX, ((this.selected + 1) * this.rowHeight) - this.scrollOffset + this.listTop);
                buildItemText(this.selectedItem);
                return;
            }
            // An empty slot clears the info text instead of opening a popup.
            this.infoText = null;
        }
    }

    /**
     * Leaves the current state first, requests the party list only when none is cached, then shows
     * the party view.
     */
    private void openParty() {
        changeState();
        if (Party.members == null || Party.members.size() == 0) {
            GameClient.getInstance().requestPartyList(0, -1);
        }
        Party.getInstance().show();
    }

    /**
     * Runs the main menu entry at `selected`. Each case either opens another list, sends a
     * request, or opens the broadcast dialog.
     */
    private void handleMenuClick() {
        if (this.selected < 0) {
            return;
        }
        // The menu has an extra entry at index 3 when the player's flag is set
        if (!Player.getLocal().vip) {
            // For n of 3 or more, non-vip case n does what vip case n+1 does, so a change to one
            // switch needs the matching change in the other.
            switch (this.selected) {
                case 0:
                    openParty();
                    return;
                case 1:
                    changeState();
                    GameClient.getInstance().sendCommand(54);
                    return;
                case 2:
                    initAdList();
                    return;
                case 3:
                    GameClient.getInstance().requestFriendList((byte) 0, (byte) -1);
                    Renderer.reset();
                    return;
                case 4:
                    if (Player.getLocal().state == 14) {
                        main.instance.showMessage(Strings.notAllowedMessage);
                        return;
                    } else {
                        GameClient.getInstance().sendMenuRequest();
                        return;
                    }
                case 5:
                    main.instance.closePopup();
                    // The popup closes first, then players below level 5 get a message instead of
                    // the broadcast dialog.
                    if (Player.getLocal().getLevel() < 5) {
                        main.instance.showMessage(Strings.levelTooLowMessage);
                        return;
                    }
                    if (this.dialog == null) {
                        this.dialog = new ConfirmDialog();
                        ConfirmDialog confirmDialog = this.dialog;
                        confirmDialog.input.y = (main.instance.screenHeight - 35) - ConfirmDialog.current().input.height;
                        confirmDialog.layout();
                        confirmDialog.owner = main.instance.inventoryPanel;
                    }
                    this.dialog.title = Strings.broadcastTitle;
                    this.dialog.input.label = Strings.messageLabel;
                    this.dialog.text = "";
                    this.dialog.visible = true;
                    // Unlike the trade gold input, this sets input mode 0 and no length cap.
                    this.dialog.input.setInputMode(0);
                    if (main.instance.touchMode) {
                        this.dialog.input.showKeyboard();
                        return;
                    }
                    return;
                case 6:
                    initMainList();
                    return;
                case 7:
                    initOptionList();
                    return;
                case 8:
                    Utils.showInfo();
                    return;
                case 9:
                    // Music is restarted only when sound is enabled in settings.
                    if (main.instance.settings.soundOn) {
                        Music.stop();
                        Music.play();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else {
            switch (this.selected) {
                case 0:
                    openParty();
                    return;
                case 1:
                    changeState();
                    GameClient.getInstance().sendCommand(54);
                    return;
                case 2:
                    initAdList();
                    return;
                case 3: {
                    Renderer.reset();
                    GameClient client = GameClient.getInstance();
                    Packet packet = null;
                    try {
                        // Sends a packet with no payload and starts a 20-tick cooldown whether or
                        // not the send succeeded.
                        packet = new Packet((byte) -107);
                        client.connection.send(packet);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    } finally {
                        packet.release();
                    }
                    this.cooldown = 20;
                    return;
                }
                case 4:
                    GameClient.getInstance().requestFriendList((byte) 0, (byte) -1);
                    Renderer.reset();
                    return;
                case 5:
                    if (Player.getLocal().state == 14) {
                        main.instance.showMessage(Strings.notAllowedMessage);
                        return;
                    } else {
                        GameClient.getInstance().sendMenuRequest();
                        return;
                    }
                case 6:
                    main.instance.closePopup();
                    if (Player.getLocal().getLevel() < 5) {
                        main.instance.showMessage(Strings.levelTooLowMessage);
                        return;
                    }
                    if (this.dialog == null) {
                        this.dialog = new ConfirmDialog();
                        ConfirmDialog confirmDialog2 = this.dialog;
                        confirmDialog2.input.y = (main.instance.screenHeight - 35) - ConfirmDialog.current().input.height;
                        confirmDialog2.layout();
                        confirmDialog2.owner = main.instance.inventoryPanel;
                    }
                    this.dialog.title = Strings.broadcastTitle;
                    this.dialog.input.label = Strings.messageLabel;
                    this.dialog.text = "";
                    this.dialog.visible = true;
                    this.dialog.input.setInputMode(0);
                    if (main.instance.touchMode) {
                        this.dialog.input.showKeyboard();
                        return;
                    }
                    return;
                case 7:
                    initMainList();
                    return;
                case 8:
                    initOptionList();
                    return;
                case 9:
                    Utils.showInfo();
                    return;
                case 10:
                    if (main.instance.settings.soundOn) {
                        Music.stop();
                        Music.play();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Switches the panel to the shared entry list with 24-pixel rows and clamps the scroll. For
     * example, 10 entries give 240 pixels; with viewHeight 200, maxScroll is 40, and a
     * scrollOffset of 60 becomes 40.
     */
    private void initAdList() {
        this.itemCount = sharedEntries.size();
        this.rowHeight = 24;
        this.selected = main.instance.touchMode ? -1 : 0;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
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
        // Panel type 23 is set before refreshList(0) rebuilds the rows.
        this.panelType = 23;
        refreshList(0);
    }

    /**
     * Reuses the existing dialog as a plain text prompt. The dialog must already exist.
     */
    private void setCommandText() {
        this.dialog.title = Strings.inputPrompt;
        this.dialog.input.label = Strings.inputPrompt;
        this.dialog.text = "";
        this.dialog.visible = true;
        this.dialog.input.setInputMode(0);
        if (main.instance.touchMode) {
            this.dialog.input.showKeyboard();
        }
    }

    /**
     * Creates the overlay once, hands it the dialog input's current lines, shows it and hides the
     * dialog. The dialog must already exist.
     */
    public final void updateOverlay() {
        if (this.overlay == null) {
            this.overlay = new Overlay();
        }
        Overlay current = this.overlay;
        current.lines = this.dialog.input.getLines();
        current.show();
        this.dialog.visible = false;
    }

    /**
     * Builds a name line, an online or offline line, a separator and a level line for a friend or
     * request, and records the player so later actions target them.
     */
    private void showEntryInfo(ChatMessage chatMessage) {
        String str = "|0|1|" + chatMessage.player.name;
        String str2 = str + "\n";
        String str3;
        if (chatMessage.online) {
            str3 = str2 + "|4|1|" + Strings.onlineLabel;
        } else {
            str3 = str2 + "|3|1|" + Strings.offlineLabel;
        }
        String str4 = str3 + "\n--";
        String str5 = str4 + "\n|5|" + Strings.levelLabel + ": " + chatMessage.level;
        this.infoText = new TextBlock();
        layoutText(this.infoText, str5);
        this.selectedPlayer = chatMessage.player;
        this.selectedItem = null;
    }

    /**
     * Opens accept (10000) and remove (10001) for a pending request. Both entries and the info
     * text refer to the same row.
     */
    private void onRecipeSelect() {
        if (this.selected < 0) {
            return;
        }
        if (this.requestEntries.size() == 0) {
            return;
        }
        ItemMenu menu = new ItemMenu("");
        this.actionIndex = this.selected;
        menu.addElement(new ListView(Strings.acceptLabel, this, 10000, (ChatMessage) this.requestEntries.elementAt(this.actionIndex)));
        menu.addElement(new ListView(Strings.removeLabel, this, 10001, (ChatMessage) this.requestEntries.elementAt(this.actionIndex)));
        main.instance.popup.show(menu, this.posX, ((this.selected + 1) * this.rowHeight) - this.scrollOffset + this.listTop);
        showEntryInfo((ChatMessage) this.requestEntries.elementAt(this.selected));
    }

    /**
     * Opens message (8001), remove (8002) and invite (8004) for a friend row, after rejecting no
     * selection or an empty list.
     */
    private void onEntrySelect() {
        if (this.selected < 0) {
            return;
        }
        if (this.friendEntries.size() == 0) {
            return;
        }
        ItemMenu menu = new ItemMenu("");
        this.actionIndex = this.selected;
        menu.addElement(new ListView(Strings.messageLabel, this, 8001, (ChatMessage) this.friendEntries.elementAt(this.actionIndex)));
        menu.addElement(new ListView(Strings.removeLabel, this, 8002, (ChatMessage) this.friendEntries.elementAt(this.actionIndex)));
        menu.addElement(new ListView(Strings.inviteLabel, this, 8004, (ChatMessage) this.friendEntries.elementAt(this.actionIndex)));
        main.instance.popup.show(menu, this.posX, ((this.selected + 1) * this.rowHeight) - this.scrollOffset + this.listTop);
        showEntryInfo((ChatMessage) this.friendEntries.elementAt(this.selected));
    }

    /**
     * Shows a cost line for rows 0 to 2 and a hint line chosen by the argument. The row and the
     * hint are independent. Row 0 with firstCostBase 500 gives 1500, row 2 multiplies unitCost by
     * unitCount, and any other row shows 0.
     */
    private void showStatus(int hint) {
        String str = "";
        int cost = 0;
        if (this.selected == 0) {
            cost = Player.getLocal().firstCostBase + 1000;
        }
        if (this.selected == 1) {
            cost = Player.getLocal().secondCostBase + 1000;
        }
        if (this.selected == 2) {
            cost = Player.getLocal().unitCost * Player.getLocal().unitCount;
        }
        String str2 = str + "|5|2|" + Strings.useLabel + " " + cost + " " + Strings.currencyLabel;
        if (hint == 0) {
            str2 = str2 + "\n|5|2|" + Strings.costHintFirst;
        }
        if (hint == 1) {
            str2 = str2 + "\n|5|2|" + Strings.costHintSecond;
        }
        if (hint == 2) {
            str2 = str2 + "\n|5|2|" + Strings.costHintThird;
        }
        // Clears every other preview source and sets infoIndex to -1 so only this text applies.
        this.selectedItem = null;
        this.previewParts = null;
        this.selectedPlayer = null;
        this.infoIndex = -1;
        this.infoText = new TextBlock();
        layoutText(this.infoText, str2);
    }

    /**
     * Ignores the call with no selection. Otherwise it flags the close and runs changeState on the
     * shared inventory panel, which may be another instance than this one.
     */
    private void closeMenu() {
        if (this.selected == -1) {
            return;
        }
        this.closeRequested = true;
        main.instance.inventoryPanel.changeState();
    }

    /**
     * Overwrites the last line of infoText, so it needs a TextBlock with at least one line.
     * Arguments 3 and 10 give the progress label followed by 3/10.
     */
    public final void setStatusText(int current, int total) {
        this.infoText.lines[this.infoText.lines.length - 1] = Strings.progressLabel + " " + current + "/" + total;
    }

    /**
     * Builds the storage and store popup. Tab 0 outside the store lists storage items. Tab 1, or
     * any tab on the store panel, lists bag and equipment rows with put away (1001), use, or
     * deposit (1002) entries.
     */
    private void showItemOptions() {
        if (this.selected < 0) {
            return;
        }
        this.selectedItem = null;
        ItemMenu menu = new ItemMenu("");
        // Storage is indexed by the row directly, so `selected` must be below the storage length
        // here.
        if (this.tab == 0 && !equals(main.instance.storePanel) && Player.getLocal().storage[this.selected] != null) {
            Item item = Player.getLocal().storage[this.selected];
            if (item != null) {
                if (this.hasTrade) {
                    menu.addElement(new ListView(Strings.selectLabel, this, 1000, item));
                    menu.addElement(new ListView(Strings.useLabel, this, 2010, item));
                    menu.addElement(new ListView(Strings.dropLabel, this, 2011, item));
                } else {
                    menu.addElement(new ListView(Strings.selectLabel, this, 1000, item));
                }
                this.selectedItem = item;
            }
        }
        if (this.tab == 1 || equals(main.instance.storePanel)) {
            Item item2 = null;
            Item[] bag = Player.getLocal().bag;
            boolean inBag = this.selected < bag.length;
            if (!inBag) {
                byte slot = (byte) (this.selected - bag.length);
                Item item3 = Player.getLocal().equipment[slot];
                if (item3 != null) {
                    menu.addElement(new ListView(Strings.putAwayLabel, this, 1001, item3));
                    if (item3.isUsable()) {
                        menu.addElement(new ListView(Strings.useLabel, this, 2000, item3));
                    } else {
                        menu.addElement(new ListView(Strings.useLabel, this, 2001, item3));
                    }
                    item2 = item3;
                }
            } else {
                Item item4 = Player.getLocal().bag[this.selected];
                if (item4 != null) {
                    menu.addElement(new ListView(Strings.depositLabel, this, 1002, item4));
                    item2 = item4;
                }
            }
            // Drop is appended even for an empty slot, but the popup only opens when an item was
            // found.
            menu.addElement(new ListView(Strings.dropLabel, this, 2003, item2));
            this.selectedItem = item2;
        }
        if (this.selectedItem != null) {
            Player.getLocal().setPreview(this.selectedItem.head, this.selectedItem.body, this.selectedItem.legs, this.selectedItem.weapon);
            main.instance.popup.show(menu, this.posX, ((this.selected + 1) * this.rowHeight) - this.scrollOffset + this.listTop);
            buildItemText(this.selectedItem);
            return;
        }
        this.infoText = null;
    }

    /**
     * Closes any popup, then asks for confirmation. Yes carries a TradeRequest with type, value
     * and count under action 2004; no carries 4005.
     */
    public final void askConfirm(byte type, String message, byte count, byte value) {
        main.instance.closePopup();
        TradeRequest tradeRequest = new TradeRequest();
        tradeRequest.type = type;
        tradeRequest.value = value;
        tradeRequest.count = count;
        main.instance.showConfirm(message, new ListView(Strings.yesLabel, this, 2004, tradeRequest), new ListView(Strings.noLabel, this, 4005, null));
    }

    /**
     * Like askConfirm but keeps the current popup open, leaves count at its default and uses
     * action 3003 for yes.
     */
    public final void askConfirmShort(byte type, String message, short value) {
        TradeRequest tradeRequest = new TradeRequest();
        tradeRequest.type = type;
        tradeRequest.value = value;
        main.instance.showConfirm(message, new ListView(Strings.yesLabel, this, 3003, tradeRequest), new ListView(Strings.noLabel, this, 4005, null));
    }
}
