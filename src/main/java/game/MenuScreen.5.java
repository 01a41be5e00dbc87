package game;

import game.main.Game;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements ResultListener, Paintable {

    public boolean isOpen;
    public int panelX;
    public int panelWidth;
    public int panelHeight;
    private int ROWSPACE;
    private int COLSPACE;
    public int menuCount;
    private int rewardIndex;
    private int[] cursorAnchors;
    private int centerX;
    public int menuAnchor;
    private int mathTimer;
    private int scrollY;
    private int rewardCountdown;
    private int scrollTarget;
    private int scrollSpeed;
    public static Image diamondIcon;
    private static Image fastForwardIcon;
    public DialogPanel dialog;
    public EntryList combineList = new EntryList("vItemCombine");
    private int highlightColor;
    public int helpIndex;
    public boolean isGem;
    private boolean highlightHeader;
    public String title;
    public OptionList optionList;
    public static String forwardButtonText;
    public static short pageMenuLength;
    public static Image zoomInIcon;
    private static Image zoomOutIcon;
    private Button actionButton = new Button(Strings.actionButtonLabel, 0);
    public int subMenuType;
    public int menuIndex;
    private int[] animTimers;
    private String[][] pageLabels;
    public String[][] pageItems;
    public String[] statsLabels;
    private static String[] tabNames;
    public String[][] exchangeItems;
    public int[] pageCounts;
    public int[] pageNumbers;
    private static String[][] helpTexts;
    public int messageCount;
    private static int[] rowOffsets;
    private static int[] columnOffsets;
    private InventorySlot comparedSlot;
    private Card selectedCard;
    public Card[] cards;
    public EntryList entryList;
    public EntryList detailList;
    public Button backButton;
    private int touchY;
    public Player selectedPlayer;
    private int pagingMode;
    public int contentHeight;
    public int contentWidth;
    public int contentTop;
    public Popup popup;
    private int previewSprite;
    private int[] avatarParts;
    public int slotIndex;
    public boolean compactPreview;
    public boolean showingInventoryCard;
    private int entryCount;
    private int[] pageIndicatorRows;
    private boolean cursorLocked;
    private InfoBlock infoBlock;
    private String[] classNames;
    public String[] statusLines;
    public static Image coinIcon;
    public static Image gemIcon;
    public static Image energyIcon;
    private static Image increaseIcon;
    private static Image decreaseIcon;
    public static String emptySlotText;
    private int staticFlag;
    private Player previewPlayer;
    private boolean panelAnchored;
    private boolean shopFilterLocked;
    public byte mapMode;
    public int unitOwnerId;
    public int mapCursorX;
    public int mapCursorY;
    private int[] targetCells;
    private int[] targetXs;
    private int[] targetYs;
    private int selectionType;
    private boolean targetSelected;
    public short cursorSprite;
    private short targetSprite;
    public short idleSprite;

    public final void paint(GameGraphics g) {
        // Reset the translation, then apply the slide offset and the panel position
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-menuAnchor, 0);
        g.translate(panelX, 0);
        // Map mode is read from the main menu, not from this screen, so while the main menu is in
        // map mode every other MenuScreen paints nothing.
        if (Game.mainMenu.mapMode != -1) {
            // The map branch always returns before the panel, footer, popup, back button and
            // dialog, so none of those appear during map selection.
            if (this.equals(Game.mainMenu)) {
                // Map selection mode
                Assets.prepareMap();
                Assets.paintMapBackground(g);
                // From here on, drawing uses map coordinates, so unit, effect and cursor positions
                // are offset by the camera.
                g.translate(-Assets.cameraX, -Assets.cameraY);
                // Units are hidden for selection type 3 and above; only units whose owner id
                // matches unitOwnerId are drawn.
                if (selectionType < 3) {
                    for (int i2 = 0; i2 < Assets.units.size(); i2++) {
                        MapUnit unit = (MapUnit) Assets.units.elementAt(i2);
                        if (unit.owner.id == unitOwnerId) {
                            unit.paint(g);
                            if (unit.effect != null) {
                                // The effect is raised by the unit's lift, so it follows a lifted
                                // unit rather than its ground position.
                                unit.effect.draw(g, unit.x, unit.y - unit.lift, unit.frame);
                            }
                        }
                    }
                }
                Game.paintMap(g);
                // Blinking cursor arrows
                if ((Game.frameCount % 4) == 0) {
                    g.drawImage(Icons.cursorArrow, mapCursorX - 5, mapCursorY + 15, 33);
                    g.drawImage(Icons.cursorArrow, mapCursorX + 5, mapCursorY + 15, 33);
                    g.drawImage(Icons.cursorArrow, mapCursorX, mapCursorY + 15, 33);
                }
                for (int i2 = 0; i2 < MapEffect.active.size(); i2++) {
                    MapEffect effect = (MapEffect) MapEffect.active.elementAt(i2);
                    effect.paint(g);
                }
                // The centre arrow is drawn again after the map effects, so on blink frames it
                // stays on top of them.
                if ((Game.frameCount % 4) == 0) {
                    g.drawImage(Icons.cursorArrow, mapCursorX, mapCursorY + 15, 33);
                }
                // Type 0 draws the cursor sprite once per target cell at the map cursor; target
                // sprites appear only once a target is selected. targetXs and targetYs need at
                // least as many entries as targetCells.
                if (selectionType == 0) {
                    for (int i2 = 0; i2 < targetCells.length; i2++) {
                        Cache.drawSprite(g, cursorSprite, mapCursorX, mapCursorY, 0, 3);
                        if (targetSelected) {
                            Cache.drawSprite(g, targetSprite, targetXs[i2], targetYs[i2], 0, 3);
                        }
                    }
                    return;
                }
                // Type 1 uses only the first two target positions: cursor sprite at index 0,
                // target sprite at index 1. Once selected, both arrays need at least two entries,
                // and targetCells must be non-empty or nothing is drawn.
                if (selectionType == 1) {
                    if (!targetSelected) {
                        Cache.drawSprite(g, idleSprite, mapCursorX, mapCursorY, 0, 3);
                        return;
                    }
                    for (int i2 = 0; i2 < targetCells.length; i2++) {
                        Cache.drawSprite(g, cursorSprite, targetXs[0], targetYs[0], 0, 3);
                        Cache.drawSprite(g, targetSprite, targetXs[1], targetYs[1], 0, 3);
                    }
                    return;
                }
                // Type 2 puts the cursor sprite on every target position, one per target cell.
                if (selectionType == 2) {
                    if (!targetSelected) {
                        Cache.drawSprite(g, idleSprite, mapCursorX, mapCursorY, 0, 3);
                        return;
                    }
                    for (int i2 = 0; i2 < targetCells.length; i2++) {
                        Cache.drawSprite(g, cursorSprite, targetXs[i2], targetYs[i2], 0, 3);
                    }
                    return;
                }
                // Type 3 keeps the cursor sprite on the map cursor itself. Any type above 3 draws
                // no selection marker.
                if (selectionType == 3) {
                    if (!targetSelected) {
                        Cache.drawSprite(g, idleSprite, mapCursorX, mapCursorY, 0, 3);
                        return;
                    }
                    Cache.drawSprite(g, cursorSprite, mapCursorX, mapCursorY, 0, 3);
                }
                return;
            }
        } else {
            // Panel background and header area
            Background.drawPanel(panelX, 0, panelWidth, panelHeight, g);
            // The clip leaves out the 1px panel border on each side and stops 2px above
            // contentHeight, so header and body drawing cannot spill onto the frame.
            g.setClip(panelX + 1, 0, panelWidth - 2, contentHeight - 2);
            g.setColor(0x987B55);
            // Header band is 50px tall; portraits use anchor 33 at y=50, which in the MIDP anchor
            // bits is HCENTER|BOTTOM, so they stand on the band's lower edge.
            g.fillRect(panelX, 0, panelWidth - 2, 50);
            switch (subMenuType) {
                case 0:
                    if (menuIndex == 0) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                        paintHeader(g);
                    }
                    if (menuIndex == 1) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                        paintSocialStats(g);
                    }
                    if (menuIndex == 2) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                        // Text centre is panelX + 45 + (panelWidth - 50) / 2, the middle of the
                        // area right of the portrait; with panelWidth 240 that is panelX + 140.
                        Fonts.large.drawString(g, "Top " + Player.current().rank, panelX + 45 + (panelWidth - 50) / 2, 2, 2);
                        Fonts.small.drawString(g, Strings.rankCaption, panelX + 45 + (panelWidth - 50) / 2, 14, 2);
                        // For frames 11 to 19 of every 20, x shifts by frameCount % 4 / 2, i.e. 0
                        // or 1px (frame 14 gives 1, frame 13 gives 0), so the score jitters for
                        // part of each cycle.
                        Fonts.large.drawString(g, "" + TextFormatter.format(Player.current().score), panelX + (Game.frameCount % 20 > 10 ? Game.frameCount % 4 / 2 : 0) + 45 + (panelWidth - 50) / 2, 26, 2);
                        Fonts.small.drawString(g, String.valueOf(Strings.bonusScoreLabel) + ": " + TextFormatter.format(Player.current().bonusScore), panelX + (Game.frameCount % 20 > 10 ? Game.frameCount % 4 / 2 : 0) + 45 + (panelWidth - 50) / 2, 38, 2);
                    }
                    if (menuIndex == 3) {
                        // Card details
                        if (pageItems.length == 5) {
                            if (Player.current().equippedCard == null) {
                                Cache.drawSprite(g, Player.current().portraitSprite(), 25, 50, 0, 33);
                                Fonts.bold.drawString(g, Strings.noCardText, (contentWidth - 50) / 2 + 50, 20, 2);
                            } else if (!showingInventoryCard) {
                                // Equipped card selected
                                Card card;
                                if ((card = Player.current().equippedCard) != null) {
                                    Cache.drawSprite(g, Player.current().portraitSprite(), 25, 50, 0, 33);
                                    Fonts.bold.drawOutlined(g, card.name, 60, 4, 0, Fonts.boldBorder);
                                    Fonts.small.drawOutlined(g, String.valueOf(Strings.cardPowerLabel) + ": " + card.power, 60, 16, 0, Fonts.smallBorder);
                                    Fonts.small.drawOutlined(g, String.valueOf(Strings.cardDefenseLabel) + ": " + card.defense, 60, 27, 0, Fonts.smallBorder);
                                    Fonts.small.drawOutlined(g, String.valueOf(Strings.cardCostLabel) + ": " + card.cost, 60, 38, 0, Fonts.smallBorder);
                                    TextWrapper.drawWrapped(g, card.description, 60, 38, contentWidth - 70, ROWSPACE, Fonts.small);
                                }
                            } else {
                                // Inventory card selected
                                Card card = selectedCard != null ? selectedCard : Player.current().equippedCard;
                                Cache.drawSprite(g, Player.current().portraitSprite(), 25, 50, 0, 33);
                                Fonts.bold.drawOutlined(g, card.name, 60, 4, 0, Fonts.boldBorder);
                                Fonts.small.drawOutlined(g, String.valueOf(Strings.cardLevelLabel) + ": " + card.level + "/" + card.maxLevel, 60, 16, 0, Fonts.smallBorder);
                                Fonts.small.drawOutlined(g, String.valueOf(Strings.cardBonusLabel) + ": " + card.bonus, 60, 27, 0, Fonts.smallBorder);
                                TextWrapper.drawWrapped(g, card.description, 60, 38, contentWidth - 70, ROWSPACE, Fonts.small);
                            }
                        } else {
                            Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                            paintVersionInfo(g);
                        }
                    }
                    if (menuIndex == 4) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                        paintVersionInfo(g);
                    }
                    break;
                case 1:
                    // The last page with no submenu open shows the player's header instead of a
                    // slot, and uses the portrait sprite rather than the appearance sprite.
                    if (menuIndex == pageLabels.length - 1 && Game.subMenu == null) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    } else {
                        Cache.drawSprite(g, Player.current().appearance.spriteId, panelX + 25, 50, 0, 33);
                    }
                    if (menuIndex == pageLabels.length - 1 && Game.subMenu == null) {
                        paintHeader(g);
                        break;
                    }
                    // A negative slotIndex means an empty slot. With pagingMode 2 the two lines
                    // move up 9px to make room for a page line.
                    if (slotIndex < 0) {
                        // Empty slot
                        if (pagingMode != 2) {
                            Fonts.large.drawString(g, Strings.emptySlotTitle, panelX + 60, 14, 0);
                            Fonts.large.drawString(g, emptySlotText, panelX + 60, 26, 0);
                            break;
                        }
                        Fonts.large.drawString(g, Strings.emptySlotTitle, panelX + 60, 5, 0);
                        Fonts.large.drawString(g, emptySlotText, panelX + 60, 17, 0);
                        // pageNumbers is zero-based, so page 0 of 3 reads as "1/3".
                        Fonts.large.drawString(g, String.valueOf(Strings.pageLabel) + " " + (pageNumbers[menuIndex] + 1) + "/" + pageCounts[menuIndex], panelX + 60, 29, 0);
                        break;
                    }
                    InventorySlot slot;
                    // Both indices are bounds-checked and the slot null-checked before use; if any
                    // check fails, no item text is drawn.
                    if (menuIndex >= 0 && menuIndex <= Player.current().inventory.length - 1 && slotIndex >= 0
                            && slotIndex <= Player.current().inventory[menuIndex].length - 1
                            && (slot = Player.current().inventory[menuIndex][slotIndex]) != null) {
                        // The page line shows only on the main menu, for the first four inventory
                        // tabs, in pagingMode 2.
                        if (this.equals(Game.mainMenu) && menuIndex <= 3 && pagingMode == 2) {
                            Fonts.bold.drawString(g, String.valueOf(Strings.pageLabel) + " " + (pageNumbers[menuIndex] + 1) + "/" + pageCounts[menuIndex], panelX + 55, 4, 0);
                        }
                        Fonts.bold.drawString(g, slot.item.name, panelX + 55, 24, 0);
                        String string = String.valueOf(Strings.priceLabel) + " " + Geometry.formatNumber((long) slot.item.price);
                        // Only a price strictly above the player's money uses the plain font; a
                        // price equal to the money counts as affordable and is highlighted.
                        if (slot.item.price > Player.current().money) {
                            Fonts.small.drawString(g, string, panelX + 55, 35, 0);
                        } else {
                            Fonts.highlight.drawString(g, string, panelX + 55, 35, 0);
                        }
                    }
                    break;
                case 2:
                    if (menuIndex == 0) {
                        Cache.drawSprite(g, 526, panelX + 25, 50, 0, 33);
                        // Shows messageCount against the mailbox capacity, e.g. "3/20" when 3 of
                        // 20 mail slots are used.
                        String tempString = String.valueOf(Strings.mailCountLabel) + ": " + messageCount + "/" + Player.current().mail.length + " " + Strings.mailCountSuffix;
                        Fonts.bold.drawString(g, Strings.mailTitle, 60, 4, 0);
                        Fonts.small.drawString(g, tempString, 60, 16, 0);
                    }
                    if (menuIndex == 1) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                        paintSocialStats(g);
                    }
                    break;
                case 3:
                    // Game version
                    Cache.drawSprite(g, 561, panelX + 25, 50, 0, 33);
                    Fonts.bold.drawOutlined(g, String.valueOf(Strings.versionLabel) + " " + Build.version, 60, 4, 0, Fonts.boldBorder);
                    Fonts.small.drawOutlined(g, Build.details, 60, 16, 0, Fonts.smallBorder);
                    Fonts.bold.drawString(g, String.valueOf(Build.version), 25, 27, 2);
                    break;
                case 4:
                    Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    paintRegionInfo(g);
                    break;
                case 7:
                case 17:
                    Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    paintHeader(g);
                    break;
                case 8:
                    Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    paintHeader(g);
                    break;
                case 9:
                    Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    paintHeader(g);
                    break;
                case 10:
                    if (selectedPlayer != null) {
                        Cache.drawSprite(g, selectedPlayer.portraitSprite(), panelX + 25, 50, 0, 33);
                        paintFriendStats(g, selectedPlayer);
                    }
                    break;
                case 11:
                case 16:
                case 23:
                case 24:
                    Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    paintHeader(g);
                    break;
                case 12:
                    if (menuIndex == 0) {
                        Cache.drawSprite(g, 1410, panelX + 25, 50, 0, 33);
                        if (statusLines != null) {
                            for (int i1 = 0; i1 < statusLines.length; i1++) {
                                Fonts.large.drawString(g, statusLines[i1], panelX + 45 + (panelWidth - 50) / 2, 5 + i1 * 14, 2);
                            }
                        }
                    }
                    if (menuIndex == 1) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                        paintHeader(g);
                    }
                    break;
                case 13:
                    if (menuIndex == 0 || menuIndex == 1) {
                        if (this.equals(Game.mainMenu)) {
                            Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                            Fonts.small.drawOutlined(g, Strings.partyHint1, 60, 4, 0, Fonts.smallBorder);
                            Fonts.small.drawOutlined(g, Strings.partyHint2, 60, 16, 0, Fonts.smallBorder);
                            Fonts.small.drawOutlined(g, Strings.partyHint3, 60, 27, 0, Fonts.smallBorder);
                            Fonts.small.drawOutlined(g, Strings.partyHint4, 60, 38, 0, Fonts.smallBorder);
                        }
                        if (this.equals(Game.subMenu) && selectedPlayer != null) {
                            Cache.drawSprite(g, selectedPlayer.portraitSprite(), panelX + 25, 50, 0, 33);
                            paintFriendStats(g, selectedPlayer);
                        }
                    }
                    if (menuIndex == 2 && selectedPlayer != null) {
                        Cache.drawSprite(g, selectedPlayer.portraitSprite(), panelX + 25, 50, 0, 33);
                        paintFriendStats(g, selectedPlayer);
                    }
                    break;
                case 14:
                    Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    paintRegionInfo(g);
                    break;
                case 15:
                    Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    paintHeader(g);
                    break;
                case 18:
                    Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    paintHeader(g);
                    break;
                case 19:
                    Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    paintVersionInfo(g);
                    break;
                case 20:
                    Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    paintVersionInfo(g);
                    break;
                case 21:
                    // Details of the viewed player
                    if (menuIndex == 0) {
                        Cache.drawSprite(g, Player.viewed().portraitSprite(), panelX + 25, 50, 0, 33);
                        Fonts.small.drawOutlined(g, String.valueOf(Strings.moneyLabel) + ": " + TextFormatter.format(Player.viewed().money), panelX + 60, 4, 0, Fonts.smallBorder);
                        // The online/status line appears only when the viewed player's money is
                        // positive.
                        if (Player.viewed().money > 0L) {
                            Fonts.small.drawOutlined(g, Player.viewed().online ? Player.viewed().lastSeenText() : Player.viewed().statusText, panelX + 60, 16, 0, Fonts.smallBorder);
                        }
                        if (Player.viewed().level > 0) {
                            Fonts.small.drawOutlined(g, String.valueOf(Strings.levelLabel) + " :" + Player.viewed().level, panelX + 60, 27, 0, Fonts.smallBorder);
                        }
                        // The maxXp > 0 check keeps the division below from dividing by zero.
                        if (Player.viewed().maxXp > 0) {
                            // Progress bar: frame, clipped fill
                            Fonts.small.drawOutlined(g, Strings.xpLabel, panelX + 60, 38, 0, Fonts.smallBorder);
                            g.drawImage(Assets.barBackground, panelX + 100, 41, 0);
                            // Multiplying before dividing keeps precision: xp 30, maxXp 120 and a
                            // 60px fill image give a 15px bar; the result is truncated toward
                            // zero.
                            int width = Player.viewed().xp * GameGraphics.imageWidth(Assets.barFill) / Player.viewed().maxXp;
                            // Clipping to the computed width reveals only that much of the fill
                            // image.
                            g.setClip(panelX + 100, 41, width, 20);
                            g.drawImage(Assets.barFill, panelX + 100, 41, 0);
                        }
                        // The clip is reset for every menuIndex 0 paint, whether or not the bar
                        // was drawn.
                        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                    }
                    if (menuIndex == 1) {
                        Cache.drawSprite(g, Player.viewed().portraitSprite(), panelX + 25, 50, 0, 33);
                        Fonts.bold.drawOutlined(g, "HP: " + Player.viewed().hp + "/" + Player.viewed().maxHp, panelX + 60, 4, 0, Fonts.boldBorder);
                        Fonts.bold.drawOutlined(g, "MP: " + Player.viewed().mp + "/" + Player.viewed().maxMp, panelX + 60, 16, 0, Fonts.boldBorder);
                        Fonts.small.drawOutlined(g, String.valueOf(Strings.attackLabel) + ": " + Player.viewed().attack + "   " + Strings.defenseLabel + ": " + Player.viewed().defense, panelX + 60, 27, 0, Fonts.smallBorder);
                        // classIndex indexes classNames directly, so it must lie within that
                        // array.
                        Fonts.small.drawOutlined(g, String.valueOf(Strings.classLabel) + " :" + classNames[Player.viewed().classIndex], panelX + 60, 38, 0, Fonts.smallBorder);
                    }
                    if (menuIndex == 2) {
                        Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                        paintSocialStats(g);
                    }
                    break;
                case 22:
                    Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    paintVersionInfo(g);
                    break;
                case 25:
                    Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    paintHeader(g);
                    break;
                case 26:
                    Cache.drawSprite(g, 561, panelX + 25, 50, 0, 33);
                    Cache.drawSprite(g, Player.current().portraitSprite(), panelX + 25, 50, 0, 33);
                    paintHeader(g);
                    break;
                default:
                    break;
            }
            // The status bar is drawn after the header, so it sits above header content.
            paintStatusBar(g);
            // Currency footer
            if (subMenuType != 13 || (menuIndex != 2 && !this.equals(Game.subMenu))) {
                // The footer lies below the content clip, so the clip must be widened to the full
                // screen first.
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                g.setColor(0xB49F84);
                // A 14px strip starts 15px above the panel bottom; the 1px line after it marks its
                // top edge.
                g.fillRect(panelX + 1, panelHeight - 15, panelWidth - 2, 14);
                g.setColor(0xCE5E0C);
                g.fillRect(panelX + 1, panelHeight - 15, panelWidth - 2, 1);
                g.drawImage(coinIcon, panelX + 11, panelHeight - 7, 3);
                g.drawImage(gemIcon, panelX + 90, panelHeight - 8, 3);
                Fonts.small.drawOutlined(g, String.valueOf(Player.current().coins), panelX + 24, panelHeight - 13, 0, Fonts.smallBorder);
                Fonts.small.drawOutlined(g, String.valueOf(Player.current().gems), panelX + 100, panelHeight - 13, 0, Fonts.smallBorder);
                g.drawImage(energyIcon, panelX + 140, panelHeight - 8, 3);
                Fonts.small.drawOutlined(g, String.valueOf(Player.current().energy), panelX + 150, panelHeight - 13, 0, Fonts.smallBorder);
            }

            // The body switch runs after the footer, so body drawing paints over it wherever they
            // overlap.
            switch (subMenuType) {
                case 0:
                    if (menuIndex == 0) {
                        paintCharInfo(g);
                    }
                    if (menuIndex == 1) {
                        paintCurrencyTransactions(g);
                    }
                    if (menuIndex == 2) {
                        paintRazedProgress(g);
                    }
                    if (menuIndex == 3) {
                        // Here the test is for 4 page items; any other count draws a bordered
                        // rectangle instead of the item.
                        if (pageItems.length == 4) {
                            paintItem(g);
                        } else {
                            drawBorderedRectangle(g);
                        }
                    }
                    if (menuIndex == 4) {
                        paintItem(g);
                    }
                    break;
                case 1:
                    paintIdle(g);
                    break;
                case 2:
                    if (menuIndex == 0) {
                        paintToast(g);
                    }
                    if (menuIndex == 1) {
                        paintCurrencyTransactions(g);
                    }
                    break;
                case 3:
                    paintWorth(g);
                    break;
                case 4:
                    paintOptions(g);
                    break;
                case 7:
                    paintCurrencyTransactions(g);
                    break;
                case 8:
                    paintStatusEffects(g);
                    break;
                case 9:
                    paintRelated(g);
                    break;
                case 10:
                    paintText(g);
                    break;
                case 11:
                    paintEntries(g);
                    break;
                case 12:
                    if (menuIndex == 0) {
                        paintWealthStats(g);
                    }
                    if (menuIndex == 1) {
                        paintCurrencyTransactions(g);
                    }
                    break;
                case 13:
                    if (menuIndex == 0) {
                        if (this.equals(Game.mainMenu)) {
                            paintCurrencyTransactions(g);
                        } else {
                            paintPartyList(g, false);
                        }
                    }
                    if (menuIndex == 1) {
                        paintPartyList(g, true);
                    }
                    if (menuIndex == 2) {
                        paintPartyList(g, false);
                    }
                    break;
                case 14:
                    paintFeatures(g);
                    break;
                case 15:
                    paintRequirementList(g);
                    break;
                case 16:
                    paintSecondaryList(g);
                    break;
                case 17:
                    paintIdle(g);
                    break;
                case 18:
                    paintItems(g);
                    break;
                case 19:
                    paintMessages(g);
                    break;
                case 20:
                    paintMenuOptions(g);
                    break;
                case 21:
                    if (menuIndex == 0) {
                        paintPlayerInventory(g);
                    }
                    if (menuIndex == 1) {
                        paintPlayerLabels(g);
                    }
                    if (menuIndex == 2) {
                        paintCurrencyTransactions(g);
                    }
                    break;
                case 23:
                    paintLabelData(g);
                    break;
                case 24:
                    paintPanel(g);
                    break;
                case 25:
                    paintLabels(g);
                    break;
                case 26:
                    paintFlowItems(g);
                    break;
                default:
                    break;
            }
            // The overlay is painted before the popup, so the popup and its preview stay above it.
            Assets.paintOverlay(g);
            if (this.popup != null && this.popup.content != null) {
                this.popup.paint(g);
                // Preview position starts 13px right and 11px down from the popup origin; the
                // branches below adjust it.
                int textX = this.popup.x + 13;
                int textY = this.popup.y + 11;
                if (subMenuType == 15) {
                    textX += 5;
                    textY += 26;
                }
                // For the card details page, compact preview nudges left 5px. Otherwise an avatar
                // or preview player replaces the position with fixed popup offsets (21, 40),
                // discarding the earlier adjustments.
                if (subMenuType == 0 && menuIndex == 3) {
                    if (compactPreview) {
                        textX -= 5;
                    } else if (avatarParts != null || previewPlayer != null) {
                        textX = this.popup.x + 21;
                        textY = this.popup.y + 40;
                    }
                }
                // Only one preview is drawn, chosen in order: avatar parts, then preview player,
                // then a sprite id other than -1.
                if (avatarParts != null) {
                    // Three layered avatar parts
                    Avatar a1 = Assets.avatarSets[this.avatarParts[0]];
                    Avatar a2 = Assets.avatarSets[this.avatarParts[1]];
                    Avatar a3 = Assets.avatarSets[this.avatarParts[2]];
                    Cache.drawSprite(g, a1.frames[Player.avatarLayout[0][0][0]].spriteId, textX + Player.avatarLayout[0][0][1] + a1.frames[Player.avatarLayout[0][0][0]].offsetX, textY - Player.avatarLayout[0][0][2] + a1.frames[Player.avatarLayout[0][0][0]].offsetY, 0, 0);
                    Cache.drawSprite(g, a2.frames[Player.avatarLayout[0][1][0]].spriteId, textX + Player.avatarLayout[0][1][1] + a2.frames[Player.avatarLayout[0][1][0]].offsetX, textY - Player.avatarLayout[0][1][2] + a2.frames[Player.avatarLayout[0][1][0]].offsetY, 0, 0);
                    Cache.drawSprite(g, a3.frames[Player.avatarLayout[0][2][0]].spriteId, textX + Player.avatarLayout[0][2][1] + a3.frames[Player.avatarLayout[0][2][0]].offsetX, textY - Player.avatarLayout[0][2][2] + a3.frames[Player.avatarLayout[0][2][0]].offsetY, 0, 0);
                } else if (this.previewPlayer != null) {
                    this.previewPlayer.paintAvatar(g, textX + 5, textY + 25, 1, 0, true);
                } else if (previewSprite != -1) {
                    Cache.drawSprite(g, previewSprite, textX, textY, 0, 3);
                }
                // Items of type 5 never show a stat comparison.
                if (comparedSlot != null && comparedSlot.item.type != 5) {
                    // Sign of the stat difference decides the icon and font
                    if (comparedSlot.statDelta > 0) {
                        g.drawImage(increaseIcon, textX - 7, textY + 13, 3);
                        Fonts.positive.drawString(g, "" + Geometry.formatDelta(comparedSlot.statDelta), textX + 1, textY + 8, 0);
                    } else if (comparedSlot.statDelta < 0 && comparedSlot.statDelta != -1) {
                        g.drawImage(decreaseIcon, textX - 7, textY + 13, 3);
                        Fonts.negative.drawString(g, "" + Geometry.formatDelta(comparedSlot.statDelta), textX + 1, textY + 8, 0);
                    }
                }
            }
            // The back button appears only once the slide anchor has settled at centerX, not while
            // the panel is moving.
            if (menuAnchor == centerX) {
                this.backButton.paint(g);
            }
            // The dialog is painted last, so a visible dialog covers everything else on the panel.
            if (this.dialog != null && this.dialog.visible) {
                DialogPanel form = this.dialog;
                form.paint(g);
            }
        }
    }
}
