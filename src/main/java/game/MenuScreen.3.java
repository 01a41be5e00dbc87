package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import game.main.Game;

/**
 * Scrollable list panel used for menus, party, inventory and trading. It supports key navigation
 * and touch drag, tap and fling.
 */
public final class MenuScreen implements ResultListener, Paintable {
    private int rowHeight;
    private int colWidth;
    public int scrollTarget;
    public int scrollOffset;
    private int maxScroll;
    private int[] savedScrolls;
    private int entryCursor;
    public int entryOffset;
    public ViewNode parentView;
    private int offeredMoney;
    public int partnerMoney;
    private boolean offerLocked;
    public boolean partnerLocked;
    private boolean confirmed;
    public Dialog dialog;
    public int listType;
    public int selectedIndex;
    private String[][] categoryNames;
    private int[] itemCounts3;
    public String[][] labels;
    public static String[] menuLabels2;
    public int[] itemCounts;
    public int[] itemCounts2;
    public int rowCount;
    private int[] itemFlags;
    private static int[][] cellTable;
    private GroupInfo playerInfo;
    private GroupEntry currentList;
    private DetailView detailView;
    public GroupInfo[] groupInvites;
    public EntryList activeMenu2;
    public EntryList entryList;
    private EntryList historyList;
    public EntryList ownOffer;
    public EntryList partnerOffer;
    private int subMode;
    private int mode;
    public int originX;
    public int originY;
    public int panelWidth;
    public int panelHeight;
    private int offsetX;
    private int offsetY;
    public int selectedIndex2;
    private int columnWidth;
    private boolean autoSelect;
    public boolean emptyMode;
    public boolean editMode;
    public boolean buyMode2;
    private int columnCount;
    private int holdX;
    private int[] tabPositions;
    private boolean dragging;
    private boolean isScrolling;
    private int delayTicks;
    private int charWidth;
    private boolean isDragging;
    private String[][] activeMenus;
    private String headerText;
    public String inputText;
    private String[] optionLabels;
    private static int[] colorTable;
    private static int[] selectedColorTable;
    public static Image arrowIcon;
    private int frameCount;
    private int frameDelay;

    /**
     * The last three rows of a trade list are fixed: money at rowCount-3, lock at rowCount-2 and
     * confirm at rowCount-1. Rows above them index the offer vector directly, so it needs
     * rowCount-3 entries.
     */
    private void drawTradeList( GameGraphics g, boolean own ) {
        g.setColor( 16711680 );
        g.clipRect( this.originX, originY, this.panelWidth, panelHeight );
        // Rows are laid out in content coordinates. The translation shifts them by scrollOffset,
        // and the visibility test below undoes that shift.
        g.translate( 0, -scrollOffset );
        Vector vector = own ? ownOffer : partnerOffer;
        for ( int row = 0; row < rowCount; row++ ) {
            int textX = this.originX + 36;
            int rowY = originY + row * rowHeight;
            int textWidth = this.panelWidth - 36;
            int rowH = rowHeight - 1;
            int left = this.originX;
            int iconY = originY + row * rowHeight;
            int iconH = rowHeight - 1;
            // only rows inside the visible panel are drawn
            if ( rowY - scrollOffset <= originY + panelHeight && rowY - scrollOffset >= originY - rowHeight ) {
                // Only the own side has a confirm row. A confirm button appears only once both
                // sides are locked. Otherwise a status line shows whether the partner has
                // finished.
                if ( row == rowCount - 1 ) {
                    if ( own ) {
                        g.setColor( 15196114 );
                        g.fillRect( left, rowY, this.panelWidth, rowH );
                        if ( !offerLocked ) {
                            if ( !partnerLocked ) {
                                Fonts.footer.drawString( g, new StringBuffer( String.valueOf( Strings.confirmPrefix ) ).append( Strings.waitingSuffix ).toString(),
                                        this.originX + this.panelWidth / 2, rowY + rowH / 2 - 4, 2 );
                            } else {
                                Fonts.footer.drawString( g, new StringBuffer( String.valueOf( Strings.confirmPrefix ) ).append( Strings.doneSuffix ).toString(),
                                        this.originX + this.panelWidth / 2, rowY + rowH / 2 - 4, 2 );
                            }
                        } else if ( partnerLocked ) {
                            g.setColor( 15196114 );
                            g.fillRect( left, rowY, this.panelWidth, rowH );
                            g.drawImage( row == selectedIndex2 ? Assets.buttonSelected : Assets.buttonNormal, this.originX + this.panelWidth - 5, rowY + 2, Anchor.TOP_RIGHT );
                            ( row == selectedIndex2 ? Fonts.highlight : Fonts.regular ).drawString( g, Strings.confirmButton, this.originX + this.panelWidth - 22, rowY + 7, 2 );
                            Fonts.footer.drawString( g, new StringBuffer( String.valueOf( Strings.confirmPrefix ) ).append( Strings.doneSuffix ).toString(), this.originX + 5,
                                    rowY + rowH / 2 - 4, 0 );
                        } else {
                            Fonts.footer.drawString( g, new StringBuffer( String.valueOf( Strings.confirmPrefix ) ).append( Strings.waitingSuffix ).toString(),
                                    this.originX + this.panelWidth / 2, rowY + rowH / 2 - 4, 2 );
                        }
                    }
                } else if ( row == rowCount - 2 ) {
                    // The lock button toggles between lock and unlock. It disappears once the
                    // trade is confirmed.
                    if ( own ) {
                        g.setColor( 15196114 );
                        g.fillRect( left, rowY, this.panelWidth, rowH );
                        if ( !confirmed ) {
                            if ( !offerLocked ) {
                                g.drawImage( row == selectedIndex2 ? Assets.buttonSelected : Assets.buttonNormal, this.originX + this.panelWidth - 5, rowY + 2, Anchor.TOP_RIGHT );
                                ( row == selectedIndex2 ? Fonts.highlight : Fonts.regular ).drawString( g, Strings.lockButton, this.originX + this.panelWidth - 22, rowY + 7, 2 );
                                Fonts.footer.drawString( g, new StringBuffer( String.valueOf( Strings.lockPrefix ) ).append( Strings.waitingSuffix ).toString(),
                                        this.originX + 5, rowY + rowH / 2 - 4, 0 );
                            } else {
                                g.drawImage( row == selectedIndex2 ? Assets.buttonSelected : Assets.buttonNormal, this.originX + this.panelWidth - 5, rowY + 2, Anchor.TOP_RIGHT );
                                ( row == selectedIndex2 ? Fonts.highlight : Fonts.regular ).drawString( g, Strings.unlockButton, this.originX + this.panelWidth - 22, rowY + 7, 2 );
                                Fonts.footer.drawString( g, new StringBuffer( String.valueOf( Strings.lockPrefix ) ).append( Strings.doneSuffix ).toString(),
                                        this.originX + 5, rowY + rowH / 2 - 4, 0 );
                            }
                        }
                    } else if ( !partnerLocked ) {
                        Fonts.regular.drawString( g, Strings.partnerWaiting, this.originX + this.panelWidth / 2, rowY + rowH / 2 - 4, 2 );
                    } else {
                        Fonts.regular.drawString( g, Strings.partnerDone, this.originX + this.panelWidth / 2, rowY + rowH / 2 - 4, 2 );
                    }
                } else if ( row == rowCount - 3 ) {
                    // money row
                    g.setColor( offerLocked ? 13748667 : ( row == selectedIndex2 ? 16383818 : 15196114 ) );
                    g.fillRect( textX, rowY, textWidth, rowH );
                    g.setColor( offerLocked ? 13748667 : ( row == selectedIndex2 ? 7300181 : 9993045 ) );
                    g.fillRect( left, iconY, 34, iconH );
                    g.drawImage( arrowIcon, left + 17, iconY + iconH / 2, 3 );
                    Fonts.title.drawString( g,
                            new StringBuffer( String.valueOf( Format.amount( (long) ( own ? offeredMoney : partnerMoney ) ) ) ).append( " " ).append( Strings.currency )
                            .toString(), textX + 5, rowY + 11, 0 );
                    Fonts.caption.drawString( g, Strings.moneyLabel, textX + 5, rowY, 0 );
                } else {
                    // With no offered items, drawing stops at the first item row.
                    if ( vector.size() == 0 ) {
                        return;
                    }
                    g.setColor( offerLocked ? 13748667 : ( row == selectedIndex2 ? 16383818 : 15196114 ) );
                    g.fillRect( textX, rowY, textWidth, rowH );
                    g.setColor( offerLocked ? 13748667 : ( row == selectedIndex2 ? 9541120 : 9993045 ) );
                    ItemStack stack;
                    if ( ( stack = (ItemStack) vector.elementAt( row ) ) != null ) {
                        // The first matching flag of 34, 35 and 36 picks the row colour, from the
                        // selected table when the row is highlighted.
                        if ( stack.hasFlag( 34 ) ) {
                            g.setColor( row == selectedIndex2 ? selectedColorTable[0] : colorTable[0] );
                        } else if ( stack.hasFlag( 35 ) ) {
                            g.setColor( row == selectedIndex2 ? selectedColorTable[1] : colorTable[1] );
                        } else if ( stack.hasFlag( 36 ) ) {
                            g.setColor( row == selectedIndex2 ? selectedColorTable[2] : colorTable[2] );
                        }
                    }
                    g.fillRect( left, iconY, 34, iconH );
                    if ( stack != null ) {
                        String bonusText = "";
                        if ( stack.attributes != null ) {
                            for ( int k = 0; k < stack.attributes.length; k++ ) {
                                // If several attributes have type 72, the last one sets the
                                // bracketed bonus.
                                if ( stack.attributes[k].type.id == 72 ) {
                                    bonusText = new StringBuffer( " [+" ).append( stack.attributes[k].value ).append( "]" ).toString();
                                }
                            }
                        }
                        Fonts.title.drawString( g, new StringBuffer( String.valueOf( stack.definition.name ) ).append( bonusText ).toString(), textX + 5, rowY + 1,
                                0 );
                        String statText = "";
                        if ( stack.attributes != null ) {
                            if ( stack.attributes.length > 0 && stack.attributes[0] != null ) {
                                // The first attribute is always listed. Later ones are
                                // comma-joined, skipping types 102 and 107.
                                statText = new StringBuffer( String.valueOf( statText ) ).append( stack.attributes[0].describe() ).toString();
                            }
                            Fonts statFont = Fonts.stats;
                            // A negative condition switches to the warning font, except for
                            // category 5 items.
                            if ( stack.condition < 0 && stack.definition.category != 5 ) {
                                statFont = Fonts.warning;
                            }
                            if ( stack.attributes.length > 1 ) {
                                for ( int k = 1; k < stack.attributes.length; k++ ) {
                                    if ( stack.attributes[k] != null && stack.attributes[k].type.id != 102
                                            && stack.attributes[k].type.id != 107 ) {
                                        statText = new StringBuffer( String.valueOf( statText ) ).append( "," ).append( stack.attributes[k].describe() )
                                                .toString();
                                    }
                                }
                            }
                            statFont.drawString( g, statText, textX + 5, rowY + 11, 0 );
                        }
                        // With more than one item in the stack, the icon shifts 8 px left to make
                        // room for the "xN" count.
                        IconRenderer.drawIcon( g, stack.definition.iconId, left + 17 - ( stack.count > 1 ? 8 : 0 ), iconY + iconH / 2, 0, 3 );
                        if ( stack.count > 1 ) {
                            Fonts.small.drawString( g, new StringBuffer( "x" ).append( stack.count ).toString(), left + 34 - 15, iconY + 6, 0 );
                        }
                    }
                }
            }
        }
        restoreClip( g );
    }

    private void updateSelectionFlags() {
        autoSelect = false;
        // This applies only to list type 0 with five tabs and tab 3 selected. On row 0,
        // itemCounts3 becomes 0..activeMenus.length-1 and autoSelect ends up true on both
        // branches. Row 1 leaves autoSelect false. Higher rows get a single entry 0 unless
        // emptyMode is set.
        if ( listType == 0 && labels.length == 5 && selectedIndex == 3 ) {
            autoSelect = false;
            if ( selectedIndex2 == 0 ) {
                itemCounts3 = new int[activeMenus.length];
                for ( int k = 0; k < itemCounts3.length; k++ ) {
                    itemCounts3[k] = k;
                }
                if ( !buyMode2 ) {
                    autoSelect = true;
                }
                if ( buyMode2 ) {
                    autoSelect = true;
                    return;
                }
                return;
            }
            if ( selectedIndex2 != 1 ) {
                if ( emptyMode ) {
                    return;
                }
                if ( selectedIndex2 > 0 ) {
                    itemCounts3 = new int[1];
                    for ( int k = 0; k < itemCounts3.length; k++ ) {
                        itemCounts3[k] = k;
                    }
                    autoSelect = true;
                    return;
                }
            }
        }
    }

    private void handleInput() {
        int moved = 0;
        if ( rowCount <= 0 ) {
            return;
        }
        try {
            if ( Game.keys[2 ] ) {
                moved = 1;
                selectedIndex2--;
                if ( listType == 24 ) {
                    // List type 24 moves three rows per key press in total and clamps at the ends
                    // instead of wrapping.
                    selectedIndex2 -=2;
                    if ( selectedIndex2 < 0 ) {
                        selectedIndex2 = 0;
                    }
                } else if ( selectedIndex2 < 0 ) {
                    // Moving up past the first row on a paged list (mode 2, tab 3 or lower, more
                    // than one page) asks the server for the previous page instead of wrapping.
                    // Page 0 wraps to the last page, itemCounts - 1. The early return skips the
                    // itemFlags update.
                    if ( this.equals( Game.activeScreen ) && mode == 2 && selectedIndex <= 3 && itemCounts[selectedIndex] > 1 ) {
                        Renderer.showLoading();
                        if ( itemCounts2[selectedIndex] <= 0 ) {
                            NetClient.getInstance().requestPage( ( byte ) 4, -1, ( byte ) selectedIndex, itemCounts[selectedIndex] - 1, -1 );
                            return;
                        } else {
                            NetClient.getInstance().requestPage( ( byte ) 4, -1, ( byte ) selectedIndex, itemCounts2[selectedIndex] - 1, -1 );
                            return;
                        }
                    }
                    selectedIndex2 = rowCount - 1;
                    // When autoSelect is set, wrapping upward lands on no selection (-1) rather
                    // than on the last row.
                    if ( this.autoSelect ) {
                        selectedIndex2 = -1;
                    }
                }
                // itemFlags keeps the selected row per tab, so switching tabs restores it.
                itemFlags[selectedIndex] = selectedIndex2;
                columnWidth = 0;
                updateSelectionFlags();
            } else if ( Game.keys[8 ] ) {
                moved = 1;
                selectedIndex2++;
                if ( listType == 24 ) {
                    selectedIndex2 +=2;
                    if ( selectedIndex2 > rowCount - 1 ) {
                        selectedIndex2 = rowCount - 1;
                    }
                } else if ( selectedIndex2 > rowCount - 1 ) {
                    if ( this.equals( Game.activeScreen ) && mode == 2 && selectedIndex <= 3 && itemCounts[selectedIndex] > 1 ) {
                        Renderer.showLoading();
                        // Moving past the last row requests the next page, wrapping from the last
                        // page back to page 0.
                        if ( itemCounts2[selectedIndex] >= itemCounts[selectedIndex] - 1 ) {
                            NetClient.getInstance().requestPage( ( byte ) 4, -1, ( byte ) selectedIndex, 0, -1 );
                            return;
                        } else {
                            NetClient.getInstance().requestPage( ( byte ) 4, -1, ( byte ) selectedIndex, itemCounts2[selectedIndex] + 1, -1 );
                            return;
                        }
                    }
                    selectedIndex2 = 0;
                }
                itemFlags[selectedIndex] = selectedIndex2;
                columnWidth = 0;
                updateSelectionFlags();
            }
            if ( moved != 0 ) {
                // Centres the selected row in the panel. For example, row 10 with rowHeight 24 and
                // panelHeight 120 gives 240 - 60 = 180, which is then clamped to 0..maxScroll.
                scrollTarget = selectedIndex2 * rowHeight - panelHeight / 2;
                if ( scrollTarget > maxScroll ) {
                    scrollTarget = maxScroll;
                }
                if ( scrollTarget < 0 ) {
                    scrollTarget = 0;
                }
                // Reaching row 0 jumps straight to the target instead of scrolling there
                // gradually.
                if ( selectedIndex2 == rowCount || selectedIndex2 == 0 ) {
                    scrollOffset = scrollTarget;
                }
            }
            if ( Game.pointerDown ) {
                isDragging = false;
                if ( !dragging && Game.isPointerIn( originX, originY, panelWidth, panelHeight ) ) {
                    for ( int k = 0; k < tabPositions.length; k++ ) {
                        tabPositions[k] = Game.pointerY;
                    }
                    holdX = Game.pointerY;
                    dragging = true;
                    // A press that lands while a fling is still running (charWidth non-zero) only
                    // stops the fling and may not select a row.
                    isScrolling = charWidth != 0;
                    charWidth = 0;
                } else if ( dragging ) {
                    columnCount++;
                    // A press held still for more than 5 frames selects the row under it. Setting
                    // holdX to -1000 makes this fire only once per press.
                    if ( columnCount > 5 && holdX == Game.pointerY && !isScrolling ) {
                        holdX = -1000;
                        // The row comes from the content position under the pointer. For example,
                        // scrollTarget 48, pointerY - originY 30 and rowHeight 24 give 78 / 24 =
                        // row 3. Anything past the last row clears the selection.
                        selectedIndex2 = ( scrollTarget + Game.pointerY - originY ) / rowHeight;
                        if ( selectedIndex2 >= rowCount ) {
                            selectedIndex2 = -1;
                        }
                        computeHitIndex();
                    }
                    int delta = Game.pointerY - tabPositions[0];
                    if ( delta != 0 && selectedIndex2 != -1 ) {
                        selectedIndex2 = -1;
                        columnWidth = -1;
                    }
                    // tabPositions is a history of recent pointer Y samples, newest at index 0.
                    // The fling speed on release is read from it.
                    for ( int k = tabPositions.length - 1; k > 0; k-- ) {
                        tabPositions[k] = tabPositions[k - 1];
                    }
                    tabPositions[0] = Game.pointerY;
                    scrollTarget -= delta;
                    if ( scrollTarget < 0 ) {
                        scrollTarget = 0;
                    }
                    if ( scrollTarget > maxScroll ) {
                        scrollTarget = maxScroll;
                    }
                    if ( scrollOffset < 0 || scrollOffset > maxScroll ) {
                        // Only scrollTarget is clamped. scrollOffset may overshoot the bounds, and
                        // while it is outside them each drag step moves it by half as much.
                        delta /= 2;
                    }
                    scrollOffset -= delta;
                }
            }
            if ( Game.pointerReleased && dragging ) {
                isDragging = true;
                int releaseDelta = Game.pointerY - tabPositions[0];
                // The release is consumed here so later handlers in the same frame do not act on
                // it again.
                Game.pointerReleased = false;
                // a short tap selects the row under the pointer
                if ( Geometry.abs( releaseDelta ) < 20 && Geometry.abs( Game.pointerY - holdX ) < 20 && !isScrolling ) {
                    charWidth = 0;
                    scrollTarget = scrollOffset;
                    holdX = -1000;
                    selectedIndex2 = ( scrollTarget + Game.pointerY - originY ) / rowHeight;
                    if ( selectedIndex2 >= rowCount ) {
                        selectedIndex2 = -1;
                    }
                    computeHitIndex();
                    columnCount = 0;
                    // A tap sets a longer delay (10) than a long-press selection (1, below).
                    delayTicks = 10;
                    AudioControl.playClick();
                } else if ( selectedIndex2 != -1 && columnCount > 5 ) {
                    columnCount = 0;
                    delayTicks = 1;
                } else if ( selectedIndex2 == -1 && !isScrolling ) {
                    // Releasing from an overscroll springs back to the nearest bound instead of
                    // flinging.
                    if ( scrollOffset < 0 ) {
                        scrollTarget = 0;
                    } else if ( scrollOffset > maxScroll ) {
                        scrollTarget = maxScroll;
                    } else {
                        int fling;
                        // The terms telescope to pointerY - tabPositions[2], the travel over the
                        // last three samples. For example, a motion of 25 clamps to a fling of 10
                        // and sets charWidth to -1000.
                        int motion = Game.pointerY - tabPositions[0] + ( tabPositions[0] - tabPositions[1] ) + ( tabPositions[1] - tabPositions[2] );
                        if ( motion > 10 ) {
                            fling = 10;
                        } else if ( motion < -10 ) {
                            fling = -10;
                        } else {
                            fling = 0;
                        }
                        charWidth = (-fling) * 100;
                    }
                }
                dragging = false;
                columnCount = 0;
                Game.pointerReleased = false;
            }
        } catch ( Exception e2 ) {
        }
    }

    private void computeHitIndex() {
        if ( listType == 0 && selectedIndex == 3 && labels.length == 5 ) {
            if ( selectedIndex2 == -1 ) {
                return;
            }
            int startX = 0;
            if ( selectedIndex2 == 0 ) {
                // The row-0 buttons are centred, each colWidth wide. For example, 3 buttons of 50
                // in a panel at x 0 that is 240 wide start at 120 - 75 = 45, so pointerX 110 hits
                // (110 - 45) / 50 = button 1.
                startX = originX + panelWidth / 2 - activeMenus.length * colWidth / 2;
                // Java integer division rounds toward zero, so a pointer up to one button width
                // left of startX still yields 0; the check below turns that into -1.
                columnWidth = ( Game.pointerX - startX ) / colWidth;
            } else {
                currentList = getSelectedPage();
                if ( currentList != null && currentList.actions != null ) {
                    // Other rows have their action buttons right-aligned, each 40 px wide, ending
                    // 2 px inside the panel edge.
                    startX = ( originX + panelWidth - 2 ) - currentList.actions.length * 40;
                    columnWidth = ( Game.pointerX - startX ) / 40;
                }
            }
            if ( Game.pointerX < startX ) {
                columnWidth = -1;
            }
        }
    }

    private void initItemList() {
        rowCount = optionLabels.length;
        rowHeight = 24;
        selectedIndex2 = Game.touchMode ? -1 : 0;
        // The scroll range is content height minus panel height, floored at 0. For example, 9 rows
        // of 24 in a 160 px panel give 216 - 160 = 56. The saved scroll for the tab is then
        // clamped into that range.
        maxScroll = rowCount * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
            scrollTarget = scrollOffset;
        }
    }

    private void initMainMenu() {
        AudioControl.playClick();
        // The guild admin entry is added only with the extended menu and a guild rank of 2 or
        // higher. The pet entry is inserted after equipment, so every later label moves down one
        // index.
        if ( Game.settings.extendedMenu && Player.getInstance().guild != null && Player.getInstance().guild.rank >= 2 ) {
            menuLabels2 = new String[]{Strings.menuStatus, Strings.menuInventory, Strings.menuEquipment, Strings.menuSkills, Strings.menuQuests, Strings.menuFriends, Strings.menuParty, Strings.menuOptions, Strings.menuHelp, Strings.menuGuildAdmin};
            if ( Player.getInstance().hasPet) {
                menuLabels2 = new String[]{Strings.menuStatus, Strings.menuInventory, Strings.menuEquipment, Strings.menuPet, Strings.menuSkills, Strings.menuQuests, Strings.menuFriends, Strings.menuParty, Strings.menuOptions, Strings.menuHelp, Strings.menuGuildAdmin};
            }
        } else {
            menuLabels2 = new String[]{Strings.menuStatus, Strings.menuInventory, Strings.menuEquipment, Strings.menuSkills, Strings.menuQuests, Strings.menuFriends, Strings.menuParty, Strings.menuOptions, Strings.menuHelp};
            if ( Player.getInstance().hasPet) {
                menuLabels2 = new String[]{Strings.menuStatus, Strings.menuInventory, Strings.menuEquipment, Strings.menuPet, Strings.menuSkills, Strings.menuQuests, Strings.menuFriends, Strings.menuParty, Strings.menuOptions, Strings.menuHelp};
            }
        }
        rowCount = menuLabels2.length;
        rowHeight = 24;
        selectedIndex2 = Game.touchMode ? -1 : 0;
        maxScroll = rowCount * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
            scrollTarget = scrollOffset;
        }
    }

    public final void refreshMenu() {
        if ( emptyMode ) {
            // Each mode adds two fixed rows after its own entries: group invites when not in a
            // party, the listed entries in buy mode, and party entries in edit mode.
            rowCount = groupInvites == null ? 2 : groupInvites.length + 2;
            headerText = Strings.noPartyTitle;
        } else if ( buyMode2 ) {
            inputText = "";
            rowCount = ( activeMenu2 == null ? entryList.size() : activeMenu2.size() ) + 2;
            headerText = new StringBuffer().append( Strings.partyTitlePrefix ).append( " " ).append( playerInfo != null ? playerInfo.name : Player.getInstance().party.name ).toString();
        } else if ( this.editMode ) {
            rowCount = GroupEntry.entries.size() + 2;
            headerText = Strings.partyListTitle;
            inputText = "";
        }
        // The action buttons depend on party state. They offer create and join with no party, and
        // invite and kick only when the party has more than one entry.
        if ( Player.getInstance().party == null ) {
            activeMenus = new String[][]{Strings.createPartyLabel, Strings.joinPartyLabel};
        } else if ( !buyMode2 ) {
            if ( entryList.size() > 1 ) {
                activeMenus = new String[][]{Strings.inviteLabel, Strings.kickLabel, Strings.leaveLabel};
            } else {
                activeMenus = new String[][]{Strings.leaveLabel};
            }
        } else if ( Player.getInstance().pendingRequests > 0 ) {
            activeMenus = new String[][]{Strings.joinLabel, Strings.cancelLabel};
        } else if ( entryList.size() > 1 ) {
            activeMenus = new String[][]{Strings.joinLabel, Strings.cancelLabel, Strings.requestLabel, Strings.backLabel};
        } else {
            activeMenus = new String[][]{Strings.joinLabel, Strings.requestLabel, Strings.backLabel};
        }
        maxScroll = rowCount * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
            scrollTarget = scrollOffset;
        }
    }

    public final void enterMenu() {
        Assets.popupOpen = false;
        rowHeight = 24;
        // A remembered row 0 on tab 3 is reset to no selection when the menu is entered.
        if ( itemFlags != null && itemFlags[3] == 0 ) {
            itemFlags[3] = -1;
        }
        rowCount = 2;
        // Exactly one of editMode, buyMode2 and emptyMode is set, chosen only by whether the
        // player has a party.
        if ( Player.getInstance().party != null ) {
            editMode = true;
            buyMode2 = false;
            emptyMode = false;
        } else {
            editMode = false;
            buyMode2 = false;
            emptyMode = true;
        }
        if ( Player.getInstance().party != null ) {
            rowCount = GroupEntry.entries.size() + 2;
        }
        refreshMenu();
        columnWidth = -1;
        // The dialog is created only once and placed 35 px above the screen bottom. Later calls
        // keep its position and owner.
        if ( dialog == null ) {
            dialog = new Dialog();
            dialog.frame.y = Game.screenHeight - 35 - Dialog.getDefault().frame.height;
            dialog.layout();
            dialog.owner = Game.activeScreen;
        }
        if ( Player.getInstance().party == null ) {
            inputText = Strings.noPartyMessage;
            // Without a party, an empty query is sent to fetch the list of groups to join.
            NetClient.getInstance().sendPartyQuery( "" );
        }
        selectedIndex2 = itemFlags[selectedIndex];
        // In touch mode the menu starts with no row selected.
        if ( Game.touchMode ) {
            selectedIndex2 = -1;
        }
    }

    public final void refreshHistory() {
        // The extra row follows the history entries. The entry cursor and offset restart at the
        // top.
        rowCount = historyList.size() + 1;
        maxScroll = rowCount * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
            scrollTarget = scrollOffset;
        }
        entryCursor = 0;
        entryOffset = 0;
    }

    public final void initInventory() {
        rowHeight = 24;
        // the last tab lists equipped and carried items together
        if ( selectedIndex == categoryNames.length - 1 && Game.shopTarget == null && mode != 2 ) {
            // Outside a shop and outside mode 2, the last tab counts equipped items plus carried
            // items.
            rowCount = Player.getInstance().equipped.length + Player.getInstance().items.length;
        } else {
            rowCount = Player.getInstance().bagPages[selectedIndex].length;
        }
        maxScroll = rowCount * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
            scrollTarget = scrollOffset;
        }
        selectedIndex2 = Game.touchMode ? -1 : 0;
    }

    private void initStats() {
        rowHeight = 30;
        // Stats use taller 30 px rows and six rows beyond the stat entries.
        rowCount = Player.getInstance().stats.entries.length + 6;
        maxScroll = rowCount * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
        }
        selectedIndex2 = Game.touchMode ? -1 : 0;
    }

    private void initCatalog() {
        rowHeight = 24;
        rowCount = Assets.getInstance().catalog.length;
        maxScroll = rowCount * rowHeight - panelHeight;
        scrollTarget = 0;
        scrollOffset = 0;
        selectedIndex2 = Game.touchMode ? -1 : 0;
    }

    private void initQuests() {
        rowCount = Player.getInstance().quests.length;
        rowHeight = 24;
        maxScroll = rowCount * rowHeight - panelHeight;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
            scrollTarget = 0;
        }
        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
            scrollTarget = scrollOffset;
        }
        selectedIndex2 = Game.touchMode ? -1 : 0;
    }

    private void initTargetItems() {
        rowHeight = 30;
        ItemStack[] items = Player.getTarget().items;
        Ability[] abilities = Player.getTarget().abilities;
        // Items are listed first, then abilities.
        rowCount = items.length + abilities.length;
        maxScroll = rowCount * rowHeight - panelHeight;
        scrollTarget = savedScrolls[selectedIndex];
        scrollOffset = scrollTarget;
        if ( maxScroll < 0 ) {
            maxScroll = 0;
        }
        if ( scrollOffset < 0 ) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        // A saved scroll beyond the range restarts at the top instead of clamping to the end.
        if ( scrollOffset > maxScroll ) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        selectedIndex2 = Game.touchMode ? -1 : 0;
    }
}
