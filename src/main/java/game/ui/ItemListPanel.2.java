/*
 * Drives a game menu panel and its pop-up detail box. The phase methods set a numeric state,
 * choose menu text tables and titles, call setupPanel and then pick a submenu setup from
 * selectedIndex. The private builders turn an item, board entry, piece, card or attack record into
 * a "|color|style|text" string and pass it to layoutInfoBox. layoutInfoBox wraps the text and
 * places the box against the shared GameCanvas panel. The builders reset cooldown, targetSlot,
 * selectedItem and otherSlot differently, so the builder that ran last decides which context stays
 * set. start resets the close button and global feedback, and flushPending sends queued input to
 * the active board and repaints.
 */
package game.ui;

public final class ItemListPanel implements Renderable, Interactive {
    public boolean pad;
    public int gridX;
    private int scrollOffset;
    private int dragVelocity;
    public int itemCount;
    public String headerLabel;
    public Board board;
    public int state;
    public int selectedIndex;
    public String[][] lines;
    /**
     * Static, so every instance shares it; setupPhase also stores it at itemTexts[21], which needs
     * itemTexts to have at least 22 slots.
     */
    private static String[][] texts;
    public String[][][] itemTexts;
    private ActiveItem selectedItem;
    public ItemList list;
    public LabelEntry closeButton;
    public int width;
    public int height;
    public DetailInfo detail;
    private int cooldown;
    private int[] targetSlot;
    private int startHint;
    public int scrollPosition;
    private int scrollMin;
    private int scrollMax;
    private int visibleRows;
    private int firstRow;
    private String[] newTitle;
    private int pendingIndex;
    private boolean flag;
    private int animationTick;
    private CharacterSlot otherSlot;
    private boolean refreshPending;

    public final void setupPhase() {
        // The value 21 matches the itemTexts slot written a few lines below.
        state = 21;
        if (game.main.GameCanvas.session != null) texts = Strings.sessionMenuTexts;
        else texts = Strings.defaultMenuTexts;
        itemTexts[21] = texts;
        // Character mode 1 gets a sixth menu label; every other mode gets five.
        if (CharacterSlot.current().mode == 1) {
            newTitle = new String[]{Strings.menuLabelFirst, Strings.menuLabelSecond, Strings.menuLabelThird,
                    Strings.menuLabelFourth, Strings.menuLabelFifth, Strings.menuLabelSixth};
        } else {
            newTitle = new String[]{Strings.menuLabelFirst, Strings.menuLabelSecond, Strings.menuLabelThird,
                    Strings.menuLabelFourth, Strings.menuLabelFifth};
        }
        setupPanel(2);
        // Only selectedIndex 0, 1 and 2 lead to a submenu setup here; any other value sets up none
        // after setupPanel.
        if (selectedIndex == 0) setupPartyMenu();
        if (selectedIndex == 1) resetScrollForItems();
        if (selectedIndex == 2) setupSkillMenu();
    }

    public final void updatePhase() {
        state = 0;
        setupPanel(0);
        // Index 0 sets up no submenu in this phase, and index 3 depends on how many rows lines
        // holds.
        if (selectedIndex == 1) setupSkillMenu();
        if (selectedIndex == 2) setupWideMenu();
        if (selectedIndex == 3) {
            if (lines.length == 4) setupMainMenu();
            else enter();
        }
        if (selectedIndex == 4) setupMainMenu();
    }

    public final void resetState2() {
        state = 3;
        setupPanel(0);
        setupSimpleMenu();
        // The drag and item counters are cleared after the simple menu is built.
        dragVelocity = 0;
        itemCount = 0;
    }

    // Lines use the "|color|style|text" markup understood by the info box renderer.
    private void buildEntryInfo(ActiveItem item) {
        detail = new DetailInfo();
        String text = "";
        // An owner line appears only when the item's owner differs from the current character's
        // mode; owner values other than 0, 1 and 2 add nothing.
        if (item.info.owner != CharacterSlot.current().mode) {
            if (item.info.owner == 0) text += "\n|7|1|" + Strings.ownerZeroLabel;
            else if (item.info.owner == 1) text += "\n|7|1|" + Strings.ownerOneLabel;
            else if (item.info.owner == 2) text += "\n|7|1|" + Strings.ownerTwoLabel;
        }
        String extraText = "";
        if (item.effects != null) {
            for (int i = 0; i < item.effects.length; i++) {
                // Effect code 72 becomes a suffix on the title instead of its own line, and the
                // last such effect wins; a value of 3 gives " [+3]".
                if (item.effects[i].prop.code == 72) {
                    extraText = " [+" + item.effects[i].value + "]";
                }
            }
        }
        text += "|" + "0" + "|" + "1" + "|" + item.info.title + extraText;
        if (item.effects != null) {
            for (int i = 0; i < item.effects.length; i++) {
                // Keys starting with "$" are shown with the "$" removed, in style 1 for value 1
                // and style 0 for value 0; any other value shows nothing.
                if (item.effects[i].prop.key.startsWith("$")) {
                    String text2 = Formatter.replace(item.effects[i].prop.key, "$", "");
                    if (item.effects[i].value == 1) text += "\n|" + "1" + "|" + "1" + "|" + text2;
                    if (item.effects[i].value == 0) text += "\n|" + "0" + "|" + "1" + "|" + text2;
                } else {
                    String t;
                    // Empty effect text is skipped, and code 72 is skipped because it is already
                    // in the title suffix.
                    if (!(t = item.effects[i].text()).equals("") && item.effects[i].prop.code != 72) {
                        // Codes 102 and 107 fill the detail's star slots rather than adding text
                        // lines; the value is narrowed to a byte.
                        if (item.effects[i].prop.code == 102) {
                            detail.starSlotA = (byte) item.effects[i].value;
                            new StringBuffer("STAR SLOT= ").append(detail.starSlotA);
                        } else if (item.effects[i].prop.code == 107) {
                            detail.starSlotB = (byte) item.effects[i].value;
                            new StringBuffer("STAR SLOT= ").append(detail.starSlotB);
                        } else text += "\n|" + "1" + "|" + "1" + "|" + t;
                    }
                }
            }
        }
        String text2;
        // The level check reads selectedItem, not the item argument, so selectedItem must be
        // non-null here. With item level 10 and player level 8, both the required and the player
        // level lines use style 3.
        if (selectedItem.info.level > 1) {
            String text3 = Strings.requiredLevelLabel + ": " + selectedItem.info.level;
            if (selectedItem.info.level > CharacterSlot.current().level) {
                text3 = text + "\n|" + "3" + "|" + "1" + "|" + text3;
                text2 = text3 + "\n|" + "3" + "|" + "1" + "|" + Strings.playerLevelLabel + ": " + CharacterSlot.current().level;
            } else text2 = text + "\n|" + "6" + "|" + "1" + "|" + text3;
        } else text2 = text + "\n|" + "6" + "|" + "1" + "|";
        // The remaining time is recomputed on each build and stored on selectedItem.
        selectedItem.remaining = remainingTime(selectedItem);
        String text3 = text2 + "\n--";
        String text4 = text3 + "\n|6|" + item.info.subtitle;
        if (!item.note.equals("")) {
            // The "--" separator goes in only when both a subtitle and a note exist.
            if (!item.info.subtitle.equals("")) text4 = text4 + "\n--";
            text4 = text4 + "\n|2|" + item.note;
        }
        // Two blank lines make the wrapped text, and so the box, taller when a second star slot is
        // set.
        if (detail.starSlotB > 0) text4 = text4 + "\n\n";
        layoutInfoBox(detail, text4);
        // The cooldown takes the item's info value; the other builders set their own cooldown or
        // leave it unchanged.
        cooldown = item.info.value;
        targetSlot = null;
        otherSlot = null;
    }

    private void layoutInfoBox(DetailInfo info, String text) {
        info.width = 160;
        info.x = 3 + gridX;
        // The text wraps at the box width minus 10, which gives 150 pixels.
        info.lines = FontRenderer.body.wrap(text, info
                .width - 10);
        info.sy = 10000000;
        info.extra = null;
        info.step = 7;
        // Box height is 15 - 7 + 12 per line + 10; five wrapped lines give 78.
        info.nextFocus = 15 - info.step + info.lines.length * 12 + 10;
        // The box top is the panel's bottom edge minus the box height.
        info.prevFocus = game.main.GameCanvas.panel.bottom - info.nextFocus;
        // Moves the panel's bottom edge down until the box top is at least 10 pixels from the screen top.
        while (info.prevFocus < 10) {
            info.prevFocus++;
            game.main.GameCanvas.panel.bottom++;
        }
        info.curFocus = 10;
    }

    private void buildBoardInfo(BoardInfo boardInfo) {
        detail = new DetailInfo();
        String text = "|" + "0" + "|" + boardInfo.id;
        text += "\n|" + "1" + "|" + ItemEvent.typeName(boardInfo.name);
        int i = 0;
        // This is a linear search for the event whose slot equals the board's ownerId. Only the
        // first match adds stats and sets targetSlot; with no match, targetSlot keeps its earlier
        // value.
        while (i < list.size()) {
            ItemEvent event;
            if (boardInfo.ownerId == (event = (ItemEvent) list.elementAt(i)).slot) {
                text += "\n|5|" + Strings.strengthLabel + ": " + event.strength;
                text += "\n|5|" + Strings.agilityLabel + ": " + event.agility;
                text += "\n|4|" + Strings.minRangeLabel + ": " + event.minRange + Strings.rangeUnit;
                text += "\n|4|" + Strings.maxRangeLabel + ": " + event.maxRange + Strings.rangeUnit;
                targetSlot = new int[]{event.ownerSlot, event.level, event.cellId};
                break;
            } else {
                ++i;
            }
        }
        text += "\n--";
        // Board lines are added unchanged, so they bring their own markup.
        for (int i1 = 0; i1 < boardInfo.lines.length; ++i1) {
            text += "\n" + boardInfo.lines[i1];
        }
        // The progress line appears only for mode 1.
        if (boardInfo.mode == 1) {
            text += "\n|6|" + Strings.progressLabel + " " + boardInfo.current + "/" + boardInfo.max;
        }
        layoutInfoBox(detail, text);
        otherSlot = null;
    }

    private void buildPieceInfo(ItemEvent event) {
        String text = "|" + "0" + "|" + "1" + "|" + event.label;
        String color = "\n|" + "2" + "|" + "1" + "|";
        // Kinds 0, 1 and 2 get their own styles; any other kind keeps style 2.
        if (event.kind == 0) color = "\n|" + "7" + "|" + "1" + "|";
        if (event.kind == 1) color = "\n|" + "1" + "|" + "1" + "|";
        if (event.kind == 2) color = "\n|" + "0" + "|" + "1" + "|";
        text += color + ItemEvent.typeName(event.kind);
        text += "\n|" + "2" + "|" + "1" + "|" + Strings.costLabel + ": " + event.cost;
        text += "\n--";
        text += "\n|5|" + Strings.strengthLabel + ": " + event.strength;
        text += "\n|5|" + Strings.agilityLabel + ": " + event.agility;
        text += "\n|4|" + Strings.minRangeLabel + ": " + event.minRange + Strings.rangeUnit;
        text += "\n|4|" + Strings.maxRangeLabel + ": " + event.maxRange + Strings.rangeUnit;
        text += "\n|" + "6" + "|" + Strings.descriptionLabel + ": " + event.desc;
        detail = new DetailInfo();
        layoutInfoBox(detail, text);
        targetSlot = new int[]{event.ownerSlot, event.level, event.cellId};
        selectedItem = null;
        otherSlot = null;
    }

    private void buildItemInfo(Card card) {
        String text = "|" + "0" + "|" + card.id;
        // The description is wrapped to the panel width minus 60, and layoutInfoBox wraps the
        // whole text again at 150.
        String[] info = FontRenderer.detail.wrap(card.desc, width - 60);
        for (int i = 0; i < info.length; ++i) text += "\n|" + "2" + "|" + info[i];
        text += "\n--";
        text += "\n|" + "7" + "|" + Strings.ratingLabel + ": " + card.rating;
        text += "\n|" + "1" + "|" + Strings.weightLabel + ": " + card.weight;
        text += "\n|" + "4" + "|" + Strings.minMaxLabel + ": " + card.minValue + "/" + card.maxValue;
        text += "\n|" + "4" + "|" + Strings.rarityLabel + ": " + card.rarity;
        text += "\n|" + "4" + "|" + Strings.valueLabel + ": " + Formatter.formatNumber(card.value);
        detail = new DetailInfo();
        layoutInfoBox(detail, text);
        // The cooldown comes from the first id of the tile type for the card's kind, narrowed to a
        // byte.
        cooldown = TileTypes.of((byte) card.kind).ids[0];
        selectedItem = null;
    }

    private void buildMoveInfo(AttackRecord record, MessageHeader current, MessageHeader incoming) {
        String text = "|" + "0" + "|" + record.id;
        for (int i = 0; i < record.hits.length; ++i) {
            text += "\n|" + "4" + "|" + record.hits[i];
        }
        text += "\n--";
        // With no current header, all timing and length lines come from incoming, so incoming must
        // be non-null in that branch.
        if (current != null) {
            text += "\n|" + "2" + "|" + Strings.countLabel + ": " + current.count;
            // Each "#" in the record label is replaced by the header's index.
            text += "\n|" + "5" + "|" + Formatter.replace(record.label, "#", new StringBuffer(String.valueOf(current.index)).toString());
            // A percent sign is added only when the record kind is 1.
            text += "\n|" + "5" + "|" + Strings.lengthLabel + current.length + (record.kind == 1 ? "%" : "");
            text += "\n|" + "5" + "|" + Strings.flagsLabel + ": " + current.flags + Strings.flagsSuffix;
            text += "\n--";
            // When the current count equals the record's ownerId, a fixed text replaces the
            // next-time lines; otherwise incoming must be non-null.
            if (current.count == record.ownerId) text += "\n|" + "0" + "|" + Strings.sameCountText;
            else {
                text += "\n|" + "1" + "|" + Strings.timePrefix + MathUtil.formatTime(incoming.timestamp) + " " + Strings.timeSuffix;
                text += "\n|" + "4" + "|" + Formatter.replace(record.label, "#", new StringBuffer(String.valueOf(incoming.index)).toString());
            }
        } else {
            text += "\n|" + "2" + "|" + Strings.noCurrentText;
            text += "\n|" + "1" + "|" + Strings.noCurrentTimePrefix + MathUtil.formatTime(incoming.timestamp) + " " + Strings.timeSuffix;
            text += "\n|" + "4" + "|" + Formatter.replace(record.label, "#", new StringBuffer(String.valueOf(incoming.index)).toString());
            text += "\n|" + "4" + "|" + Strings.lengthLabel + incoming.length + (record.kind == 1 ? "%" : "");
            text += "\n|" + "4" + "|" + Strings.flagsLabel + ": " + incoming.flags + Strings.flagsSuffix;
        }
        selectedItem = null;
        targetSlot = null;
        otherSlot = null;
        detail = new DetailInfo();
        layoutInfoBox(detail, text);
        cooldown = 0;
    }

    public final void start() {
        // The compact layout uses fixed coordinates; otherwise both values sit 19 pixels in from
        // the screen width and height.
        if (game.main.GameCanvas.compact) {
            closeButton.x = 156;
            closeButton.width = 3;
        } else {
            closeButton.x = game.main.GameCanvas.screenWidth - 19;
            closeButton.width = game.main.GameCanvas.screenHeight - 19;
        }
        closeButton.pressed = false;
        // This clears the static pending detail shared by all DetailInfo users.
        DetailInfo.pending = null;
        Renderer.reset();
        startHint = 20;
        pad = true;
        flag = false;
        Feedback.reset();
        // The current character is synced only while a menu is open.
        if (isMenuOpen()) CharacterSlot.current().sync();
    }

    public final void flushPending() {
        // Without an active board the method returns before refreshing, so nothing is repainted.
        if (board == null || !board.active) return;
        // Global flag 12 or a command-bar press on the primary button presses it; flag 13 does the
        // same for the secondary button.
        if (board.primary != null && (game.main.GameCanvas.flags[12] || CommandBar.isPressed(board.primary)) && board.primary != null) {
            board.primary.press();
        }
        if (board.secondary != null && (game.main.GameCanvas.flags[13] || CommandBar.isPressed(board.secondary)) && board.secondary != null) {
            board.secondary.press();
        }
        Board board1 = board;

        // pendingAction is cleared after it is sent, so each queued key reaches onKey only once.
        if (board.active && game.main.GameCanvas.pendingAction != 0) {
            board.onKey(game.main.GameCanvas.pendingAction);
            game.main.GameCanvas.pendingAction = 0;
        }

        // Refresh runs before repaint so that the repaint draws the updated canvas state.
        game.main.GameCanvas.refresh();
        game.main.GameCanvas.repaint();
    }

}
