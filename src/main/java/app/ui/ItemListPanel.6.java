/*
 * Draws one panel of a paged, tabbed menu, or a ring-shaped scene in its place while the selected
 * panel is in an action state. The paint method first shifts the origin by panelX and focusIndex.
 * It then either draws the ring scene and returns, or draws the normal panel. The normal panel has
 * a header chosen by screenState and tabIndex, a bottom bar of currency counts, a body chosen
 * again by screenState and tabIndex, a shared overlay, the dialog box, and last the back button
 * and any visible sub-panel. Both switches key on the same two fields, so a screen state needs a
 * case in each to get both a header and a body. Much of what is drawn comes from shared statics in
 * App, GameState and MenuScreen rather than from the panel itself.
 */
package app.ui;

import app.main.App;
import javax.microedition.lcdui.Image;

/**
 * paint reads many of the fields below together with statics from App, GameState and MenuScreen,
 * so all of them must hold usable data before a frame is drawn.
 */
public final class ItemListPanel implements Renderable, Interactive {

    public boolean animating;
    /* The x offset of this panel */
    public int panelX;
    /**
     * Read by paint as the panel's width. The header fill, its clip and the bottom bar each span
     * pageCount - 2 pixels, and header text is centred at panelX + 45 + (pageCount - 50) / 2,
     * which is 140 for a width of 240.
     */
    public int pageCount;
    /**
     * Read by paint as the panel's bottom edge: the bottom bar is a 14-pixel strip whose top is at
     * columns - 15, with a one-pixel line of a second colour along its top row.
     */
    public int columns;
    /**
     * Passed together with the wrap width width - 70 to TextLayout.drawWrapped when a card
     * description is drawn.
     */
    private int rowHeight;
    private int cellWidth;
    public int scrollTarget;
    public int scrollOffset;
    private int maxScroll;
    private int[] savedScrolls;
    /**
     * When focusIndex equals this value, paint draws the back button.
     */
    private int pageOffset;
    /**
     * Subtracted from the horizontal origin at the start of paint, so changing it slides the
     * panel's contents sideways. It is also compared with pageOffset to decide whether the back
     * button shows.
     */
    public int focusIndex;
    private int cameraX;
    private int anchorY;
    private int fingerDownCount;
    /**
     * A value of 2 moves the screen state 1 hint lines higher to make room for a page counter, and
     * allows the page counter above a selected item.
     */
    private int columnCount;
    private int listScroll;
    public static Image iconImage;
    private static Image backgroundImage2;
    /**
     * Drawn last in paint when non-null and visible, so it covers everything else the panel drew.
     */
    public NameForm activePanel;
    public ItemList combineItems = new ItemList("vItemCombine");
    private int amount;
    public int altAmount;
    public boolean needsRedraw;
    private boolean isLocked;
    public String title;
    public ActionState chatDialog;
    public static String infoText;
    public static short infoIcon;
    public static Image coinImage;
    private static Image bannerImage;
    private Label backButton2 = new Label(Strings.backText, 0);
    /**
     * Chooses both the header content and the body list in paint. A value with no case draws only
     * the frame, the status, the bottom bar, the overlay and the dialog box.
     */
    public int screenState;
    /**
     * Picks the layout within a screen state; in state 0, for example, tabs 0 to 4 each choose a
     * different header and body.
     */
    public int tabIndex;
    private int[] cellIndices;
    /**
     * In screen state 1, the last index of this array with no App.otherPanel marks the player's
     * own tab. That tab shows the local avatar and drawPlayer instead of the partner sprite and
     * item details.
     */
    private String[][] currentRows;
    /**
     * Its length selects the tab 3 layout in state 0. With 5 rows the header shows card details
     * over drawTable. With 4 rows drawSelectedInfo sits over drawMenuList2. Any other length gives
     * drawSelectedInfo over drawTable.
     */
    public String[][] tabRows;
    public String[] itemNames;
    private static String[] currentLabels;
    public String[][] itemCosts;
    /**
     * Per-tab totals shown as the denominator of the page counter in screen state 1.
     */
    public int[] itemCounts;
    /**
     * Per-tab page numbers that are shown plus one, so a stored 0 with a total of 3 reads as 1/3.
     */
    public int[] itemCostsRaw;
    private static String[][] activeLabels;
    /**
     * In screen state 2, tab 0, shown as the used count over the number of bag slots.
     */
    public int contentHeight;
    private static int[] counters;
    private static int[] iconIndexI;
    /**
     * When set and its template type is not 5, its bonus adds an up or down badge with a signed
     * number over the dialog box.
     */
    private Card2 selectedItem;
    /**
     * In the main-menu card view this is shown in preference to the local player's own card.
     */
    private Card playerEntries;
    public Card[] entries;
    public ItemList buyLabel;
    public ItemList equipList;
    public Label backButton;
    private int hitLeft;
    /**
     * Another player's state whose avatar and drawPlayerPanel details fill the header in states 10
     * and 13; those headers are skipped while it is null.
     */
    public GameState callback;
    private int updateHitIndex;
    /**
     * Sets the height of the header clip, so header drawing is cut off originY - 2 pixels from the
     * top.
     */
    public int originY;
    /**
     * Used in the card views as the text area width. Wrapped descriptions get width - 70 pixels,
     * and the no-card text is centred at (width - 50) / 2 + 50.
     */
    public int width;
    public int height;
    /**
     * Drawn only when both it and its text are non-null. Its x and y anchor the sprite and bonus
     * badge drawn on top of it.
     */
    public TextBuffer dialogBox;
    /**
     * A sprite id drawn in the dialog box when neither equipment nor an NPC is shown; -1 means no
     * sprite.
     */
    private int cursorX;
    /**
     * Three indices into MenuScreen.equipSets, each drawn as one layered sprite in the dialog box.
     * When non-null they take precedence over currentNpc and cursorX.
     */
    private int[] equippedIds;
    /**
     * Column into the local player's inventory row for the current tab. A negative value makes
     * screen state 1 show the selection hint instead of item details.
     */
    public int selectedIndex;
    /**
     * In state 0 tab 3, moves the dialog box sprite five pixels left instead of using the lower
     * fixed anchor.
     */
    public boolean canClose;
    /**
     * In state 0 tab 3 with a card present, selects the capacity and status view over the owner,
     * level and member view.
     */
    public boolean inMainMenu;
    private int cursorX2;
    private int[] costs;
    private boolean flagReady;
    private Animation activeSubMenu;
    /**
     * Indexed by the viewed player's job in screen state 21 tab 1, so every job value must be a
     * valid index into it.
     */
    private String[] buttonLabels;
    /**
     * Each entry is one centred header line in state 12 tab 0, stacked 14 pixels apart starting at
     * y 5.
     */
    public String[] dialogLabels;
    /**
     * These three icons mark the silver, gems and energy counts in the bottom bar, in that order.
     */
    public static Image arrowImage;
    public static Image arrowRight;
    public static Image arrowUp;
    /* The up icon placed next to an item with a positive bonus */
    private static Image badgeUp;
    /* The down icon placed next to an item with a negative bonus */
    private static Image badgeDown;
    /**
     * Shown as the second hint line in screen state 1 when nothing is selected.
     */
    public static String emptyString;
    private int anchorIndex;
    /**
     * Drawn inside the dialog box when no equipment ids are set.
     */
    private GameState currentNpc;
    private boolean closeOnExit;
    private boolean animating2;
    /**
     * Read on App.selectedPanel: any value other than -1 replaces every panel's normal drawing
     * with the ring scene, which only the selected panel draws.
     */
    public byte actionState;
    /**
     * Only chat entries whose owner id equals this value are drawn in the ring scene.
     */
    public int centerAngle;
    /**
     * Together with anchorY3 this is the centre point of the ring scene; the flashing highlights
     * sit 15 pixels below it.
     */
    public int anchorX;
    public int anchorY3;
    /**
     * Only its length is read here: it sets how many times the ring sprites are drawn in phases 0
     * to 2.
     */
    private int[] comboValues;
    /**
     * Per-slot sprite positions around the ring. Phases 0 and 2 read one entry per comboValues
     * element; phase 1 reads entries 0 and 1.
     */
    private int[] ringPosX;
    private int[] ringPosY;
    /**
     * Ring step from 0 to 3. Chat entries show only below 3, and each step draws a different
     * arrangement of sprites.
     */
    private int animPhase;
    /**
     * When false, phases 1 to 3 draw only emptySprite at the centre.
     */
    private boolean hasSecondSlot;
    /**
     * Drawn at the centre or at the ring positions depending on the phase.
     */
    public short primarySprite;
    private short secondarySprite;
    public short emptySprite;

    /*
     * Draws the panel: the ring menu while the selected panel is in an action
     * state, otherwise the header, the screen content, the status bar and the
     * dialog box.
     *
     * @param g The graphics context to paint itself on
     */
    public final void paint(DrawContext g) {
        // Moves the origin back by g.width() and g.height() before the panel's own shifts are
        // added.
        g.translate(-g.width(), -g.height());
        g.translate(-this.focusIndex, 0);
        // After these shifts, drawing is offset by panelX - focusIndex horizontally; panelX 240
        // with focusIndex 240 leaves no net horizontal shift.
        g.translate(this.panelX, 0);
        // Ring mode is decided by the selected panel's state, not by this panel's own actionState.
        if (App.selectedPanel.actionState != -1) {
            // Only the selected panel draws the ring scene; every other panel draws nothing while
            // an action is running.
            if (!equals(App.selectedPanel)) {
                return;
            }
            MenuScreen.prepare();
            MenuScreen.drawBackground(g);
            // Ring scene items use world coordinates, so the menu camera offset is subtracted
            // after the background is drawn.
            g.translate(-MenuScreen.cameraX, -MenuScreen.cameraY);
            // Chat entries and their bubbles appear only in phases 0 to 2 and only for the owner
            // matched by centerAngle. Each bubble sits above its entry, at y minus the entry
            // height.
            if (this.animPhase < 3) {
                for (int i = 0; i < MenuScreen.chatEntries.size(); i++) {
                    ChatEntry entry;
                    if ((entry = (ChatEntry) MenuScreen.chatEntries.elementAt(i)).owner.id != this.centerAngle) {
                        continue;
                    }
                    entry.draw(g);
                    if (entry.bubble != null) {
                        entry.bubble.draw(g, entry.x, entry.y - entry.height, entry.width);
                    }
                }
            }
            App.drawEffects(g);
            // The highlight flashes on one frame in four. It is drawn before the registry entries
            // and the centre one again after them, so on those frames it shows both under and over
            // them.
            if (App.frameCount % 4 == 0) {
                g.drawImage(Icons.highlight, this.anchorX - 5, this.anchorY3 + 15, 1 | 32);
                g.drawImage(Icons.highlight, this.anchorX + 5, this.anchorY3 + 15, 1 | 32);
                g.drawImage(Icons.highlight, this.anchorX, this.anchorY3 + 15, 1 | 32);
            }
            // Draws every active registry entry between the two highlight passes.
            for (int i = 0; i < Registry.active.size(); i++) {
                ((Registry) Registry.active.elementAt(i)).draw(g);
            }
            if (App.frameCount % 4 == 0) {
                g.drawImage(Icons.highlight, this.anchorX, this.anchorY3 + 15, 1 | 32);
            }
            if (this.animPhase == 0) {
                // Phase 0 draws the primary sprite at the centre and, with a second slot, the
                // secondary sprite at each ring position. This happens once per comboValues entry.
                for (int i = 0; i < this.comboValues.length; i++) {
                    SpriteRenderer.drawSprite(g, this.primarySprite, this.anchorX, this.anchorY3, 0, 3);
                    if (this.hasSecondSlot) {
                        SpriteRenderer.drawSprite(g, this.secondarySprite, this.ringPosX[i], this.ringPosY[i], 0, 3);
                    }
                }
            } else if (this.animPhase == 1) {
                // Without a second slot, phases 1 to 3 show only the empty sprite and return.
                if (!this.hasSecondSlot) {
                    SpriteRenderer.drawSprite(g, this.emptySprite, this.anchorX, this.anchorY3, 0, 3);
                    return;
                }
                // Phase 1 draws the two sprites at the first two ring positions, so ringPosX and
                // ringPosY need at least two entries here.
                for (int i = 0; i < this.comboValues.length; i++) {
                    SpriteRenderer.drawSprite(g, this.primarySprite, this.ringPosX[0], this.ringPosY[0], 0, 3);
                    SpriteRenderer.drawSprite(g, this.secondarySprite, this.ringPosX[1], this.ringPosY[1], 0, 3);
                }
            } else if (this.animPhase == 2) {
                if (!this.hasSecondSlot) {
                    SpriteRenderer.drawSprite(g, this.emptySprite, this.anchorX, this.anchorY3, 0, 3);
                    return;
                }
                // Phase 2 places the primary sprite at each ring position in turn.
                for (int i = 0; i < this.comboValues.length; i++) {
                    SpriteRenderer.drawSprite(g, this.primarySprite, this.ringPosX[i], this.ringPosY[i], 0, 3);
                }
            } else if (this.animPhase == 3) {
                if (!this.hasSecondSlot) {
                    SpriteRenderer.drawSprite(g, this.emptySprite, this.anchorX, this.anchorY3, 0, 3);
                    return;
                }
                // Phase 3 draws the primary sprite alone at the centre.
                SpriteRenderer.drawSprite(g, this.primarySprite, this.anchorX, this.anchorY3, 0, 3);
            }
            // The ring scene replaces the normal panel, so nothing below runs.
            return;
        }
        // Normal mode: the frame is drawn first, then the header area is clipped to the inside of
        // the frame above originY - 2.
        Renderer.drawPanel(this.panelX, 0, this.pageCount, this.columns, g);
        g.setClip(this.panelX + 1, 0, this.pageCount - 2, this.originY - 2);
        g.setColor(9993045);
        // Fills the 50-pixel header strip behind the avatar and header text.
        g.fillRect(this.panelX, 0, this.pageCount - 2, 50);
        // First switch: the header for the current screen state and tab, usually an avatar sprite
        // at x panelX + 25 with text to its right.
        switch (this.screenState) {
            case 0:
                if (this.tabIndex == 0) {
                    SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                    this.drawPlayer(g);
                }
                if (this.tabIndex == 1) {
                    SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                    this.drawStats(g);
                }
                if (this.tabIndex == 2) {
                    SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                    Font.title.drawString(g, "Top " + GameState.localPlayer().rank,
                            this.panelX + 45 + (this.pageCount - 50) / 2, 2, 2);
                    Font.plain.drawString(g, Strings.rankingHeader,
                            this.panelX + 45 + (this.pageCount - 50) / 2, 14, 2);
                    // On frames 11 to 19 of every 20, the score and points shift right by
                    // frameCount % 4 / 2, so they jitter by one pixel. Frame 14 gives 1 and frame
                    // 5 gives 0.
                    Font.title.drawString(g, "" + Formatter2.format(GameState.localPlayer().score),
                            this.panelX + (App.frameCount % 20 > 10 ? App.frameCount % 4 / 2 : 0) + 45 + (this.pageCount - 50) / 2, 26, 2);
                    Font.plain.drawString(g, Strings.pointsLabel + ": " + Formatter2.format(GameState.localPlayer().points),
                            this.panelX + (App.frameCount % 20 > 10 ? App.frameCount % 4 / 2 : 0) + 45 + (this.pageCount - 50) / 2, 38, 2);
                }
                if (this.tabIndex == 3) {
                    // With five tab rows, tab 3 shows the local player's card. That is either a
                    // no-card message, the owner, level and member view, or in the main menu the
                    // capacity and status view.
                    if (this.tabRows.length == 5) {
                        Card card;
                        if (GameState.localPlayer().card == null) {
                            SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), 25, 50, 0, 1 | 32);
                            // Centred in the area right of the avatar; a width of 240 places it at
                            // 145.
                            Font.bold.drawString(g, Strings.noCardText,
                                    (this.width - 50) / 2 + 50, 20, 2);
                        } else if (!this.inMainMenu) {
                            if ((card = GameState.localPlayer().card) != null) {
                                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), 25, 50, 0, 1 | 32);
                                Font.bold.drawOutlined(g, card.name, 60, 4, 0, Font.titleOutline);
                                Font.plain.drawOutlined(g,
                                        Strings.cardOwnerLabel + ": " + card.owner, 60, 16, 0, Font.textOutline);
                                Font.plain.drawOutlined(g,
                                        Strings.cardLevelLabel + ": " + card.level, 60, 27, 0, Font.textOutline);
                                Font.plain.drawOutlined(g,
                                        Strings.cardMembersLabel + ": " + card.memberCount, 60, 38,
                                        0, Font.textOutline);
                                TextLayout.drawWrapped(g, card.description, 60, 38,
                                        this.width - 70, this.rowHeight, Font.plain);
                            }
                        } else {
                            // Falls back to the local card, which the outer check has already
                            // found non-null.
                            Card card1 = this.playerEntries != null
                                    ? this.playerEntries : GameState.localPlayer().card;
                            SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), 25, 50, 0, 1 | 32);
                            Font.bold.drawOutlined(g, card1.name, 60, 4, 0, Font.titleOutline);
                            Font.plain.drawOutlined(g,
                                    Strings.cardCapacityLabel + ": " + card1.current
                                    + "/" + card1.capacity, 60, 16, 0, Font.textOutline);
                            Font.plain.drawOutlined(g,
                                    Strings.cardStatusLabel + ": " + card1.status, 60, 27, 0, Font.textOutline);
                            TextLayout.drawWrapped(g, card1.description, 60, 38,
                                    this.width - 70, this.rowHeight, Font.plain);
                        }
                    } else {
                        SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                        drawSelectedInfo(g);
                    }
                }
                if (this.tabIndex == 4) {
                    SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                    drawSelectedInfo(g);
                }
                break;
            case 1:
                // The last tab with no second panel shows the local player; every other tab shows
                // the partner sprite and the selected item.
                if (this.tabIndex == this.currentRows.length - 1 && App.otherPanel == null) {
                    SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                } else {
                    SpriteRenderer.drawSprite(g, GameState.localPlayer().partner.spriteId, this.panelX + 25, 50, 0, 1 | 32);
                }
                if (this.tabIndex == this.currentRows.length - 1 && App.otherPanel == null) {
                    this.drawPlayer(g);
                } else {
                    // With no selection the header shows the hint, plus a page counter in the
                    // two-column layout, and leaves the switch early.
                    if (this.selectedIndex < 0) {
                        if (this.columnCount != 2) {
                            Font.title.drawString(g, Strings.selectHint, this.panelX + 60, 14, 0);
                            Font.title.drawString(g, emptyString, this.panelX + 60, 26, 0);
                        } else {
                            Font.title.drawString(g, Strings.selectHint, this.panelX + 60, 5, 0);
                            Font.title.drawString(g, emptyString, this.panelX + 60, 17, 0);
                            Font.title.drawString(g, Strings.pageLabel + " "
                                    + (this.itemCostsRaw[this.tabIndex] + 1) + "/"
                                    + this.itemCounts[this.tabIndex], this.panelX + 60, 29, 0);
                        }
                        break;
                    }
                    Card2 card2;
                    // Bounds and null checks on both indices keep an out-of-range selection or an
                    // empty inventory slot from being read. If any check fails, only the sprite is
                    // drawn.
                    if (this.tabIndex >= 0 && this.tabIndex <= GameState.localPlayer().inventory.length - 1
                            && this.selectedIndex >= 0 && this.selectedIndex <= GameState.localPlayer().inventory[this.tabIndex].length - 1
                            && (card2 = GameState.localPlayer().inventory[this.tabIndex][this.selectedIndex]) != null) {
                        // The page counter above the item shows only on the selected panel, for
                        // tabs 0 to 3, in the two-column layout.
                        if (equals(App.selectedPanel) && this.tabIndex <= 3 && this.columnCount == 2) {
                            Font.bold.drawString(g, Strings.pageLabel + " "
                                    + (this.itemCostsRaw[this.tabIndex] + 1) + "/"
                                    + this.itemCounts[this.tabIndex], this.panelX + 55, 4, 0);
                        }
                        Font.bold.drawString(g, card2.template.name, this.panelX + 55, 24, 0);
                        String s1 = Strings.priceLabel + " " + Formatter.formatMoney((long) card2.template.price);
                        // The price uses the plain font when it exceeds the player's gold and the
                        // highlight font when it is affordable. A price of 500 with 300 gold is
                        // plain.
                        if (card2.template.price > GameState.localPlayer().gold) {
                            Font.plain.drawString(g, s1, this.panelX + 55, 35, 0);
                        } else {
                            Font.highlight.drawString(g, s1, this.panelX + 55, 35, 0);
                        }
                    }
                }
                break;
            case 2:
                if (this.tabIndex == 0) {
                    SpriteRenderer.drawSprite(g, 526, this.panelX + 25, 50, 0, 1 | 32);
                    // With contentHeight 12 and 30 bag slots this reads as 12/30 followed by the
                    // slots suffix.
                    String s2 = Strings.bagLabel + ": " + this.contentHeight + "/"
                            + GameState.localPlayer().bagSlots.length + " " + Strings.slotsSuffix;
                    Font.bold.drawString(g, Strings.bagTitle, 60, 4, 0);
                    Font.plain.drawString(g, s2, 60, 16, 0);
                }
                if (this.tabIndex == 1) {
                    SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                    this.drawStats(g);
                }
                break;
            case 3:
                SpriteRenderer.drawSprite(g, 561, this.panelX + 25, 50, 0, 1 | 32);
                // The rank appears both in the header line and as a number drawn near the avatar.
                String s3 = Strings.rankLabel + " " + Resources.rank;
                Font.bold.drawOutlined(g, s3, 60, 4, 0, Font.titleOutline);
                Font.plain.drawOutlined(g, Resources.rankText, 60, 16, 0, Font.textOutline);
                String s4 = "" + Resources.rank;
                Font.bold.drawString(g, s4, 25, 27, 2);
                break;
            case 4:
                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                this.drawTooltip(g);
                break;
            case 7:
            case 17:
                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                this.drawPlayer(g);
                break;
            case 8:
                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                this.drawPlayer(g);
                break;
            case 9:
                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                this.drawPlayer(g);
                break;
            case 10:
                // Skipped entirely while no other player is set.
                if (this.callback != null) {
                    SpriteRenderer.drawSprite(g, this.callback.avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                    this.drawPlayerPanel(g, this.callback);
                }
                break;
            case 11:
            case 16:
            case 23:
            case 24:
                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                this.drawPlayer(g);
                break;
            case 12:
                if (this.tabIndex == 0) {
                    SpriteRenderer.drawSprite(g, 1410, this.panelX + 25, 50, 0, 1 | 32);
                    if (this.dialogLabels != null) {
                        for (int i = 0; i < this.dialogLabels.length; i++) {
                            Font.title.drawString(g, this.dialogLabels[i],
                                    this.panelX + 45 + (this.pageCount - 50) / 2, 5 + i * 14, 2);
                        }
                    }
                }
                if (this.tabIndex == 1) {
                    SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                    this.drawPlayer(g);
                }
                break;
            case 13:
                // Tabs 0 and 1 show hint lines on the selected panel and the other player's
                // details on App.otherPanel. Tab 2 shows the other player's details whenever one
                // is set.
                if (this.tabIndex == 0 || this.tabIndex == 1) {
                    if (equals(App.selectedPanel)) {
                        SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                        Font.plain.drawOutlined(g, Strings.tradeHintLine1, 60, 4, 0, Font.textOutline);
                        Font.plain.drawOutlined(g, Strings.tradeHintLine2, 60, 16, 0, Font.textOutline);
                        Font.plain.drawOutlined(g, Strings.tradeHintLine3, 60, 27, 0, Font.textOutline);
                        Font.plain.drawOutlined(g, Strings.tradeHintLine4, 60, 38, 0, Font.textOutline);
                    }
                    if (equals(App.otherPanel) && this.callback != null) {
                        SpriteRenderer.drawSprite(g, this.callback.avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                        this.drawPlayerPanel(g, this.callback);
                    }
                }
                if (this.tabIndex == 2 && this.callback != null) {
                    SpriteRenderer.drawSprite(g, this.callback.avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                    this.drawPlayerPanel(g, this.callback);
                }
                break;
            case 14:
                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                this.drawTooltip(g);
                break;
            case 15:
                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                this.drawPlayer(g);
                break;
            case 18:
                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                this.drawPlayer(g);
                break;
            case 19:
                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                drawSelectedInfo(g);
                break;
            case 20:
                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                drawSelectedInfo(g);
                break;
            case 21:
                if (this.tabIndex == 0) {
                    SpriteRenderer.drawSprite(g, GameState.viewedPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                    Font.plain.drawOutlined(g,
                            Strings.goldLabel + ": " + Formatter2.format(GameState.viewedPlayer().gold), this.panelX + 60, 4, 0, Font.textOutline);
                    // The status or described text shows only while the viewed player has gold
                    // above zero; the honor and experience lines likewise need positive values.
                    if (GameState.viewedPlayer().gold > 0L) {
                        Font.plain.drawOutlined(g, GameState.viewedPlayer().showDetail
                                ? GameState.viewedPlayer().describe() : GameState.viewedPlayer().statusText,
                                this.panelX + 60, 16, 0, Font.textOutline);
                    }
                    if (GameState.viewedPlayer().honor > 0) {
                        Font.plain.drawOutlined(g, Strings.honorLabel + " :" + GameState.viewedPlayer().honor, this.panelX + 60, 27, 0, Font.textOutline);
                    }
                    if (GameState.viewedPlayer().expMax > 0) {
                        Font.plain.drawOutlined(g, Strings.expLabel, this.panelX + 60, 38, 0, Font.textOutline);
                        g.drawImage(MenuScreen.barFrame, this.panelX + 100, 41, 0);
                        // The fill width is exp scaled to the bar image width: exp 30 of 120 on a
                        // 60-pixel bar shows 15 pixels. Multiplying before dividing keeps partial
                        // progress from truncating to 0.
                        int i = GameState.viewedPlayer().exp * DrawContext.imageWidth(MenuScreen.barFill) / GameState.viewedPlayer().expMax;
                        // The clip cuts the full bar image to the computed width, so only the
                        // earned part shows.
                        g.setClip(this.panelX + 100, 41, i, 20);
                        g.drawImage(MenuScreen.barFill, this.panelX + 100, 41, 0);
                    }
                    // Restores the full-screen clip after the bar and the header text.
                    g.setClip(0, 0, App.screenWidth, App.screenHeight);
                }
                if (this.tabIndex == 1) {
                    SpriteRenderer.drawSprite(g, GameState.viewedPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                    Font.bold.drawOutlined(g, "HP: " + GameState.viewedPlayer().hp + "/" + GameState.viewedPlayer().maxHp, this.panelX + 60, 4, 0, Font.titleOutline);
                    Font.bold.drawOutlined(g, "MP: " + GameState.viewedPlayer().mp + "/" + GameState.viewedPlayer().maxMp, this.panelX + 60, 16, 0, Font.titleOutline);
                    Font.plain.drawOutlined(g,
                            Strings.attackLabel + ": " + GameState.viewedPlayer().attack + "   "
                            + Strings.defenseLabel + ": " + GameState.viewedPlayer().defense, this.panelX + 60, 27, 0, Font.textOutline);
                    // Indexes buttonLabels by job, so job must be a valid index into it.
                    Font.plain.drawOutlined(g,
                            Strings.jobLabel + " :" + this.buttonLabels[GameState.viewedPlayer().job], this.panelX + 60, 38, 0, Font.textOutline);
                }
                if (this.tabIndex == 2) {
                    SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                    this.drawStats(g);
                }
                break;
            case 22:
                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                drawSelectedInfo(g);
                break;
            case 25:
                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                this.drawPlayer(g);
                break;
            case 26:
                SpriteRenderer.drawSprite(g, 561, this.panelX + 25, 50, 0, 1 | 32);
                SpriteRenderer.drawSprite(g, GameState.localPlayer().avatarId(), this.panelX + 25, 50, 0, 1 | 32);
                this.drawPlayer(g);
                break;
            default:
                break;
        }

        // Status is drawn after the header and before the bottom bar and the body.
        this.drawStatus(g);
        // The bottom bar is skipped only in state 13 when the tab is 2 or this is App.otherPanel.
        // Since && binds before ||, every other state gets it.
        if (this.screenState != 13 || this.tabIndex != 2 && !equals(App.otherPanel)) {
            // Widens the header clip back to the full screen so the bar at the bottom can be
            // drawn.
            g.setClip(0, 0, App.screenWidth, App.screenHeight);
            g.setColor(11837316);
            g.fillRect(this.panelX + 1, this.columns - 15, this.pageCount - 2, 14);
            g.setColor(13524492);
            g.fillRect(this.panelX + 1, this.columns - 15, this.pageCount - 2, 1);

            // The silver, gems and energy counts each follow their icon along the bar.
            g.drawImage(arrowImage, this.panelX + 11, this.columns - 7, 3);
            g.drawImage(arrowRight, this.panelX + 90, this.columns - 8, 3);
            Font.plain.drawOutlined(g, "" + GameState.localPlayer().silver, this.panelX + 24, this.columns - 13, 0, Font.textOutline);
            Font.plain.drawOutlined(g, "" + GameState.localPlayer().gems, this.panelX + 100, this.columns - 13, 0, Font.textOutline);
            g.drawImage(arrowUp, this.panelX + 140, this.columns - 8, 3);
            Font.plain.drawOutlined(g, "" + GameState.localPlayer().energy, this.panelX + 150, this.columns - 13, 0, Font.textOutline);
        }
        // Second switch: the list body for the same screen state and tab, drawn after the header
        // and the bottom bar.
        switch (this.screenState) {
            case 0:
                if (this.tabIndex == 0) {
                    this.drawItemArrays(g);
                }
                if (this.tabIndex == 1) {
                    this.drawItemList(g);
                }
                if (this.tabIndex == 2) {
                    this.drawDetailList(g);
                }
                if (this.tabIndex == 3) {
                    if (this.tabRows.length == 4) {
                        this.drawMenuList2(g);
                    } else {
                        this.drawTable(g);
                    }
                }
                if (this.tabIndex == 4) {
                    this.drawMenuList2(g);
                }
                break;
            case 1:
                this.drawLabelList(g);
                break;
            case 2:
                if (this.tabIndex == 0) {
                    this.drawInventory(g);
                }
                if (this.tabIndex == 1) {
                    this.drawItemList(g);
                }
                break;
            case 3:
                this.drawRankList(g);
                break;
            case 4:
                this.drawPendingList(g);
                break;
            case 7:
                this.drawItemList(g);
                break;
            case 8:
                this.drawEntries(g);
                break;
            case 9:
                this.drawStatusList(g);
                break;
            case 10:
                this.drawMessageList(g);
                break;
            case 11:
                this.drawQueuedList(g);
                break;
            case 12:
                if (this.tabIndex == 0) {
                    this.drawCombineItems(g);
                }
                if (this.tabIndex == 1) {
                    this.drawItemList(g);
                }
                break;
            case 13:
                // In state 13 tab 0, the selected panel shows its own item list and the other
                // panel shows paintItems. Tab 1 passes true to paintItems, tab 2 false.
                if (this.tabIndex == 0) {
                    if (equals(App.selectedPanel)) {
                        this.drawItemList(g);
                    } else {
                        paintItems(g, false);
                    }
                }
                if (this.tabIndex == 1) {
                    paintItems(g, true);
                }
                if (this.tabIndex == 2) {
                    paintItems(g, false);
                }
                break;
            case 14:
                this.drawItemList2(g);
                break;
            case 15:
                this.drawListView(g);
                break;
            case 16:
                this.drawShopItems(g);
                break;
            case 17:
                this.drawLabelList(g);
                break;
            case 18:
                this.drawHintList(g);
                break;
            case 19:
                this.drawShopList(g);
                break;
            case 20:
                this.drawEntryList(g);
                break;
            case 21:
                if (this.tabIndex == 0) {
                    this.drawVersionInfo(g);
                }
                if (this.tabIndex == 1) {
                    this.drawStatusDetails(g);
                }
                if (this.tabIndex == 2) {
                    this.drawItemList(g);
                }
                break;
            case 23:
                this.drawSettingsList(g);
                break;
            case 24:
                this.drawHistory(g);
                break;
            case 25:
                this.drawRecordList(g);
                break;
            case 26:
                this.drawSummaryTable(g);
                break;
            default:
                break;
        }
        // The shared overlay goes on after the body and before the dialog box, so the dialog draws
        // over it.
        MenuScreen.drawOverlay(g);
        /* Dialog box */
        if (this.dialogBox != null && this.dialogBox.text != null) {
            this.dialogBox.draw(g);
            // The sprite inside the dialog box is anchored 13 pixels right of and 11 below the box
            // corner, then adjusted per screen.
            int boxX = this.dialogBox.x + 13;
            int boxY = this.dialogBox.y + 11;
            // A box at (20, 100) in state 15 anchors at (38, 137).
            if (this.screenState == 15) {
                boxX += 5;
                boxY += 26;
            }
            if (this.screenState == 0 && this.tabIndex == 3) {
                if (this.canClose) {
                    boxX -= 5;
                } else {
                    // Equipment or an NPC in state 0 tab 3 uses a fixed lower anchor, box x + 21
                    // and y + 40, replacing the earlier offsets.
                    if (this.equippedIds != null || this.currentNpc != null) {
                        boxX = this.dialogBox.x + 21;
                        boxY = this.dialogBox.y + 40;
                    }
                }
            }
            // Each of the three sets is drawn from the frame chosen by equipOffsets[0][k][0]. It
            // is shifted right by entry 1, raised by entry 2, and moved by that frame's own
            // offsets, so equipOffsets[0] needs three rows.
            if (this.equippedIds != null) {
                Settings ring1 = MenuScreen.equipSets[this.equippedIds[0]];
                Settings ring2 = MenuScreen.equipSets[this.equippedIds[1]];
                Settings weapon = MenuScreen.equipSets[this.equippedIds[2]];
                SpriteRenderer.drawSprite(g, ring1.frames[GameState.equipOffsets[0][0][0]].spriteId,
                        boxX + GameState.equipOffsets[0][0][1] + ring1.frames[GameState.equipOffsets[0][0][0]].offsetX,
                        boxY - GameState.equipOffsets[0][0][2] + ring1.frames[GameState.equipOffsets[0][0][0]].offsetY, 0, 0);
                SpriteRenderer.drawSprite(g, ring2.frames[GameState.equipOffsets[0][1][0]].spriteId,
                        boxX + GameState.equipOffsets[0][1][1] + ring2.frames[GameState.equipOffsets[0][1][0]].offsetX,
                        boxY - GameState.equipOffsets[0][1][2] + ring2.frames[GameState.equipOffsets[0][1][0]].offsetY, 0, 0);
                SpriteRenderer.drawSprite(g, weapon.frames[GameState.equipOffsets[0][2][0]].spriteId,
                        boxX + GameState.equipOffsets[0][2][1] + weapon.frames[GameState.equipOffsets[0][2][0]].offsetX,
                        boxY - GameState.equipOffsets[0][2][2] + weapon.frames[GameState.equipOffsets[0][2][0]].offsetY, 0, 0);
            } else if (this.currentNpc != null) {
                this.currentNpc.draw(g, boxX + 5, boxY + 25, 1, 0, true);
            } else if (this.cursorX != -1) {
                SpriteRenderer.drawSprite(g, this.cursorX, boxX, boxY, 0, 3);
            }
            // Type 5 items show no bonus, and a bonus of 0 or -1 draws nothing. A positive bonus
            // draws the up badge and a negative one the down badge, each with its signed value.
            if (this.selectedItem != null && this.selectedItem.template.type != 5) {
                if (this.selectedItem.bonus > 0) {
                    g.drawImage(badgeUp, boxX - 7, boxY + 13, 3);
                    Font.gain.drawString(g, Formatter.formatSigned(this.selectedItem.bonus) + "", boxX + 1, boxY + 8, 0);
                } else if (this.selectedItem.bonus < 0 && this.selectedItem.bonus != -1) {
                    g.drawImage(badgeDown, boxX - 7, boxY + 13, 3);
                    Font.loss.drawString(g, Formatter.formatSigned(this.selectedItem.bonus) + "", boxX + 1, boxY + 8, 0);
                }
            }
        }
        // The back button shows only on the page matching pageOffset.
        if (this.focusIndex == this.pageOffset) {
            this.backButton.draw(g);
        }
        if (this.activePanel != null && this.activePanel.visible) {
            this.activePanel.draw(g);
        }
    }
}
