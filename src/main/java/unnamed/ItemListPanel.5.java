/*
 * Draws one panel of a menu-driven screen in one of two modes, chosen by the kind of the
 * renderer's active panel. When that kind is not -1 and this panel is the active one, paint draws
 * a battle view: BattleField's scene, the effects whose owner depth matches menuDepth, the world,
 * HUD elements, blinking markers, and then sprites placed by clipHeight and hasSecondSprite. When
 * the kind is -1 it draws a map background, a header chosen by menuState and selectedIndex, a
 * footer with three of the current player's values, a list body chosen by the same pair, and
 * finally overlays. Most fields read here are set by other code, so paint depends on them agreeing
 * with each other, for example selectedIndex staying inside rows, itemIndexes and itemCounts.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemListPanel implements Drawable, Actionable
{    
    public boolean redrawPending;
    /**
     * Horizontal origin of the panel. It is added to the x of most header and footer drawing, and
     * paint also applies it through translate at the start.
     */
    public int menuX;
    /**
     * Read as a width in paint: the header clip and fill are areaY - 2 wide, and centred text sits
     * at menuX + 45 + (areaY - 50) / 2.
     */
    public int areaY;
    /**
     * Read as a vertical position in paint: the footer bar starts at areaWidth - 15. It is also
     * passed to MapRenderer.renderAt.
     */
    public int areaWidth;
    /**
     * Line height passed to TextRenderer.drawWrapped for the detail text of the pending item.
     */
    private int rowHeight;
    private int columnWidth;
    public int scrollOffset;
    public int scrollOffset2;
    private int maxScroll;
    private int[] savedScrolls;
    /**
     * Compared with dragOffset at the end of paint; the hint panel is drawn only while the two are
     * equal.
     */
    private int offsetX;
    /**
     * Shifts all drawing left through translate at the start of paint.
     */
    public int dragOffset;
    private int cameraX;
    private int cameraY;
    private int lastHeight;
    private int hoverRow;
    private int lastInput;
    public static Image cursorImage;
    private static Image cursorImage2;
    /**
     * Drawn last in menu mode, on top of everything, and only while its visible flag is set.
     */
    public Overlay infoPanel;
    public ItemMenu combineItems = new ItemMenu("vItemCombine");
    private int amount;
    public int altAmount;
    public boolean needsRefresh;
    private boolean active;
    public String title;
    public ConfirmDialog dialog;
    public static String bannerText;
    public static short bannerId;
    public static Image iconImage;
    private static Image iconImage2;
    private ListView backCommand = new ListView(Strings.backLabel, 0);
    /**
     * Selects both the header content and the list body in menu mode. States 5 and 6 draw neither,
     * and state 22 draws a header but no body.
     */
    public int menuState;
    /**
     * Tab within the current menuState. It is also the first index into itemIndexes, itemCounts
     * and the current player's entries table, so it must stay inside those arrays.
     */
    public int selectedIndex;
    private int[] rowHeights;
    /**
     * In state 1, the last index of rows is the status row, shown when no secondary panel is open.
     */
    private String[][] rows;
    /**
     * Its length selects the tab-3 layout of state 0. In the header, length 5 shows the pending
     * item. In the body, length 4 uses paintMenuRows and any other length uses drawDetailList.
     */
    public String[][] tabItems;
    public String[] labels;
    private static String[] commandNames;
    public String[][] lines;
    /**
     * Page totals per tab, shown as the denominator of the "page n/m" line.
     */
    public int[] itemCounts;
    /**
     * Zero-based page per tab. One is added for display, so itemIndexes[1] = 0 with itemCounts[1]
     * = 3 prints "1/3".
     */
    public int[] itemIndexes;
    private static String[][] bank;
    /**
     * Used slot count shown against the length of the current player's lines array in the state-2
     * header.
     */
    public int count;
    private static int[] levels;
    private static int[] costs;
    /**
     * Source of the quantity badge in the detail popup.
     */
    private Item selectedItem;
    /**
     * When set, shown in place of the player's pending item on the confirm layout of state 0, tab
     * 3.
     */
    private EffectInfo overrideItem;
    public EffectInfo[] entries;
    public ItemMenu dgItems;
    public ItemMenu entryList2;
    /**
     * Drawn only when dragOffset equals offsetX.
     */
    public ListView hintPanel;
    private int busyState;
    /**
     * Player whose portrait and status appear in states 10 and 13. Those views are skipped while
     * it is null.
     */
    public Player selectedPlayer;
    /**
     * A value of 2 adds a "page n/m" line to the empty-row and item headers of state 1.
     */
    private int viewMode;
    /**
     * The header clip height is panelY - 2.
     */
    public int panelY;
    /**
     * Width used to centre the no-item text and to size wrapped detail text (panelWidth - 70) in
     * the state-0, tab-3 header.
     */
    public int panelWidth;
    public int viewHeight;
    /**
     * Popup drawn after the list body. Its position is the base for the sprite and badge drawn
     * over it, and nothing is drawn unless its image is non-null.
     */
    public TextBlock detailView;
    /**
     * Sprite id drawn in the detail popup when neither coords nor cachedItem is set. A value of -1
     * means nothing is drawn.
     */
    private int animCounter;
    /**
     * Three indices into BattleField.spriteSets, drawn as layered parts in the detail popup. This
     * takes priority over cachedItem and animCounter.
     */
    private int[] coords;
    /**
     * A negative value makes the state-1 header show the empty-row text instead of an item.
     */
    public int selectedRow;
    /**
     * In state 0, tab 3, moves the popup sprite 5 px left.
     */
    public boolean canOpen;
    /**
     * Chooses between the description layout (false) and the amount/count layout (true) for the
     * pending item in the state-0, tab-3 header.
     */
    public boolean canConfirm;
    private int barValue;
    private int[] maxValues;
    private boolean isTouched;
    private ItemTable activeDialog;
    /**
     * Indexed by the other player's classIndex in the state-21, tab-1 header, so it must cover
     * every classIndex value.
     */
    private String[] descLines;
    /**
     * Values stacked 14 px apart in the state-12, tab-0 header. Nothing is drawn while it is null.
     */
    public String[] dropdownValues;
    public static Image arrowIcon;
    public static Image diamondImage;
    public static Image bronzeIcon;
    private static Image largeIcon;
    private static Image downArrowIcon;
    /**
     * Second line of the empty-row message in state 1.
     */
    public static String defaultText;
    private int padding;
    /**
     * Drawn in the detail popup when coords is null.
     */
    private Player cachedItem;
    private boolean active2;
    private boolean amountSet;
    /**
     * The active panel's value decides the mode: -1 gives the menu view, any other value gives the
     * battle view.
     */
    public byte kind;
    /**
     * In the battle view, only effects whose owner depth equals this value are drawn.
     */
    public int menuDepth;
    /**
     * Anchor for the battle-view markers and for the single-sprite layouts.
     */
    public int avatarX;
    public int avatarY;
    /**
     * Paint reads only its length, as the loop count for the battle-view sprite layouts.
     */
    private int[] frameCount;
    /**
     * Per-frame positions paired with frameY. Layout 1 reads indices 0 and 1, and layouts 0 and 2
     * read one entry per frameCount element.
     */
    private int[] frameX;
    private int[] frameY;
    /**
     * Selects the battle-view sprite layout, 0 to 3; other values draw no sprite. Effects are
     * drawn only when it is below 3.
     */
    private int clipHeight;
    /**
     * In layouts 1 to 3, false draws just cursorSlot at the avatar position. In layout 0 it adds
     * lastSlot at each frame point.
     */
    private boolean hasSecondSprite;
    public short spriteA;
    private short lastSlot;
    public short cursorSlot;

    /**
     * Renders the panel in battle or menu mode. Menu mode draws in this order: background, header,
     * state panel, footer, body, overlays, so that later layers cover earlier ones.
     */
    public final void paint(Graphics g)
    {
        // All later drawing happens after these three origin shifts. dragOffset and menuX enter
        // with opposite signs, so equal values cancel.
        g.translate(-g.getWidth(), -g.getHeight());
        g.translate(-dragOffset, 0);
        g.translate(menuX, 0);
        // If the active panel's kind is not -1 and this panel is not the active one, nothing is
        // drawn beyond the translations.
        if(main.renderer.activePanel.kind != -1)
        {
            if(equals(main.renderer.activePanel))
            {
                // Battle view: scene, effects of this depth, world, HUD and markers
                Graphics g1 = g;
                ItemListPanel itemlistpanel = this;
                // prepare is called before drawScene so that the scene is drawn from prepared
                // state.
                BattleField.prepare();
                BattleField.drawScene(g1);
                Graphics g3 = g1;
                ItemListPanel itemlistpanel2 = itemlistpanel;
                // g, g1 and g3 are one object, so this scene offset also applies to the markers
                // and sprites drawn later through g1.
                g3.translate(-BattleField.sceneX, -BattleField.sceneY);
                // Effects are skipped in layout 3; layouts 0 to 2 draw them.
                if(itemlistpanel2.clipHeight < 3)
                {
                    for(int i = 0; i < BattleField.effects.size(); i++)
                    {
                        SpriteEffect spriteeffect;
                        // Every element of BattleField.effects is cast to SpriteEffect. Only those
                        // whose owner depth equals menuDepth are drawn.
                        if((spriteeffect = (SpriteEffect)BattleField.effects.elementAt(i)).owner.depth == itemlistpanel2.menuDepth)
                        {
                            spriteeffect.draw(g3);
                            // The attached sprite is drawn raised by yOffset above the effect's
                            // own position.
                            if(spriteeffect.sprite != null)
                                spriteeffect.sprite.draw(g3, spriteeffect.x, spriteeffect.y - spriteeffect.yOffset, spriteeffect.anchor);
                        }
                    }

                }
                main.renderer.drawWorld(g3);
                // The three markers appear only when frameTick is a multiple of 4, so they blink.
                // For example, ticks 8 and 12 draw them and ticks 9 to 11 do not.
                if(main.renderer.frameTick % 4 == 0)
                {
                    g3.drawImage(Icons.markerIcon, itemlistpanel2.avatarX - 5, itemlistpanel2.avatarY + 15, 33);
                    g3.drawImage(Icons.markerIcon, itemlistpanel2.avatarX + 5, itemlistpanel2.avatarY + 15, 33);
                    g3.drawImage(Icons.markerIcon, itemlistpanel2.avatarX, itemlistpanel2.avatarY + 15, 33);
                }
                // HUD elements are drawn after the world so they sit on top of it.
                for(int j = 0; j < HudElement.hudElements.size(); j++)
                    ((HudElement)HudElement.hudElements.elementAt(j)).draw(g3);

                // The centre marker is drawn again after the HUD on the same blinking ticks, so it
                // stays above the HUD.
                if(main.renderer.frameTick % 4 == 0)
                    g1.drawImage(Icons.markerIcon, itemlistpanel.avatarX, itemlistpanel.avatarY + 15, 33);
                // Layout 0 draws spriteA at the avatar once per frameCount entry. With a second
                // sprite it also draws lastSlot at each frame point; for example, a length of 3
                // gives three lastSlot positions.
                if(itemlistpanel.clipHeight == 0)
                {
                    for(int k = 0; k < itemlistpanel.frameCount.length; k++)
                    {
                        DrawUtil.drawSprite(g1, itemlistpanel.spriteA, itemlistpanel.avatarX, itemlistpanel.avatarY, 0, 3);
                        if(itemlistpanel.hasSecondSprite)
                            DrawUtil.drawSprite(g1, itemlistpanel.lastSlot, itemlistpanel.frameX[k], itemlistpanel.frameY[k], 0, 3);
                    }

                } else
                if(itemlistpanel.clipHeight == 1)
                {
                    if(!itemlistpanel.hasSecondSprite)
                    {
                        DrawUtil.drawSprite(g1, itemlistpanel.cursorSlot, itemlistpanel.avatarX, itemlistpanel.avatarY, 0, 3);
                        return;
                    }
                    for(int l = 0; l < itemlistpanel.frameCount.length; l++)
                    {
                        DrawUtil.drawSprite(g1, itemlistpanel.spriteA, itemlistpanel.frameX[0], itemlistpanel.frameY[0], 0, 3);
                        DrawUtil.drawSprite(g1, itemlistpanel.lastSlot, itemlistpanel.frameX[1], itemlistpanel.frameY[1], 0, 3);
                    }

                } else
                if(itemlistpanel.clipHeight == 2)
                {
                    if(!itemlistpanel.hasSecondSprite)
                    {
                        DrawUtil.drawSprite(g1, itemlistpanel.cursorSlot, itemlistpanel.avatarX, itemlistpanel.avatarY, 0, 3);
                        return;
                    }
                    for(int i1 = 0; i1 < itemlistpanel.frameCount.length; i1++)
                        DrawUtil.drawSprite(g1, itemlistpanel.spriteA, itemlistpanel.frameX[i1], itemlistpanel.frameY[i1], 0, 3);

                } else
                if(itemlistpanel.clipHeight == 3)
                {
                    if(!itemlistpanel.hasSecondSprite)
                    {
                        DrawUtil.drawSprite(g1, itemlistpanel.cursorSlot, itemlistpanel.avatarX, itemlistpanel.avatarY, 0, 3);
                        return;
                    }
                    DrawUtil.drawSprite(g1, itemlistpanel.spriteA, itemlistpanel.avatarX, itemlistpanel.avatarY, 0, 3);
                    return;
                }
            }
        } else
        {
            // Menu mode. The map background is drawn first so the header and lists paint over it.
            MapRenderer.renderAt(menuX, 0, areaY, areaWidth, g);
            Graphics g2 = g;
            ItemListPanel itemlistpanel = this;
            // Clips the header to start 1 px right of menuX, areaY - 2 wide and panelY - 2 tall.
            // For example, menuX 0, areaY 176 and panelY 52 give (1, 0, 174, 50). The clip stays
            // in force until the footer resets it.
            g2.setClip(itemlistpanel.menuX + 1, 0, itemlistpanel.areaY - 2, itemlistpanel.panelY - 2);
            g2.setColor(9993045);
            g2.fillRect(itemlistpanel.menuX, 0, itemlistpanel.areaY - 2, 50);
            // The header is chosen by menuState. States 5, 6 and any value without a case leave
            // only the header fill.
            switch(itemlistpanel.menuState)
            {
            case 0: // '\0'
                // The selectedIndex checks are separate ifs, so exactly one matches for values 0
                // to 4 and none for other values.
                if(itemlistpanel.selectedIndex == 0)
                {
                    DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                    itemlistpanel.drawStatus(g2);
                }
                if(itemlistpanel.selectedIndex == 1)
                {
                    DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                    itemlistpanel.drawStats(g2);
                }
                if(itemlistpanel.selectedIndex == 2)
                {
                    DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                    Graphics g4 = g2;
                    ItemListPanel itemlistpanel3 = itemlistpanel;
                    // Rank text is centred at menuX + 45 + (areaY - 50) / 2; with areaY 176 that
                    // is menuX + 108.
                    FontSet.fontLarge.drawAnchored(g4, (new StringBuffer("Top ")).append(Player.getCurrent().rank).toString(), itemlistpanel3.menuX + 45 + (itemlistpanel3.areaY - 50) / 2, 2, 2);
                    FontSet.fontSmall.drawAnchored(g4, Strings.rankCaption, itemlistpanel3.menuX + 45 + (itemlistpanel3.areaY - 50) / 2, 14, 2);
                    // During the second half of each 20-tick cycle, the x shifts by frameTick % 4
                    // / 2. Tick 13 gives 0 and tick 15 gives 1, so the points and losses lines
                    // jitter by one pixel.
                    FontSet.fontLarge.drawAnchored(g4, (new StringBuffer()).append(TextUtil.format(Player.getCurrent().points)).toString(), itemlistpanel3.menuX + (main.renderer.frameTick % 20 <= 10 ? 0 : main.renderer.frameTick % 4 / 2) + 45 + (itemlistpanel3.areaY - 50) / 2, 26, 2);
                    FontSet.fontSmall.drawAnchored(g4, (new StringBuffer(String.valueOf(Strings.lossesLabel))).append(": ").append(TextUtil.format(Player.getCurrent().losses)).toString(), itemlistpanel3.menuX + (main.renderer.frameTick % 20 <= 10 ? 0 : main.renderer.frameTick % 4 / 2) + 45 + (itemlistpanel3.areaY - 50) / 2, 38, 2);
                }
                if(itemlistpanel.selectedIndex == 3)
                    if(itemlistpanel.tabItems.length == 5)
                    {
                        Graphics g5 = g2;
                        ItemListPanel itemlistpanel4 = itemlistpanel;
                        // No pending item: portrait plus the no-item text, centred at (panelWidth
                        // - 50) / 2 + 50. These x values do not include menuX.
                        if(Player.getCurrent().pendingItem == null)
                        {
                            DrawUtil.drawSprite(g5, Player.getCurrent().getPortrait(), 25, 50, 0, 33);
                            FontSet.fontBold.drawAnchored(g5, Strings.noItemText, (itemlistpanel4.panelWidth - 50) / 2 + 50, 20, 2);
                        } else
                        if(!itemlistpanel4.canConfirm)
                        {
                            EffectInfo effectinfo;
                            // pendingItem is read again, and nothing is drawn if it is null on
                            // this read.
                            if((effectinfo = Player.getCurrent().pendingItem) != null)
                            {
                                DrawUtil.drawSprite(g5, Player.getCurrent().getPortrait(), 25, 50, 0, 33);
                                FontSet.fontBold.drawText(g5, effectinfo.name, 60, 4, 0, FontSet.fontAccent);
                                FontSet.fontSmall.drawText(g5, (new StringBuffer(String.valueOf(Strings.descriptionLabel))).append(": ").append(effectinfo.description).toString(), 60, 16, 0, FontSet.fontShadow);
                                FontSet.fontSmall.drawText(g5, (new StringBuffer(String.valueOf(Strings.attackLabel))).append(": ").append(effectinfo.attack).toString(), 60, 27, 0, FontSet.fontShadow);
                                FontSet.fontSmall.drawText(g5, (new StringBuffer(String.valueOf(Strings.defenseLabel))).append(": ").append(effectinfo.defense).toString(), 60, 38, 0, FontSet.fontShadow);
                                TextRenderer.drawWrapped(g5, effectinfo.detail, 60, 38, itemlistpanel4.panelWidth - 70, itemlistpanel4.rowHeight, FontSet.fontSmall);
                            }
                        } else
                        {
                            // The confirm layout prefers overrideItem and falls back to the
                            // pending item. It shows current/max, count and the wrapped detail.
                            EffectInfo effectinfo1 = itemlistpanel4.overrideItem != null ? itemlistpanel4.overrideItem : Player.getCurrent().pendingItem;
                            DrawUtil.drawSprite(g5, Player.getCurrent().getPortrait(), 25, 50, 0, 33);
                            FontSet.fontBold.drawText(g5, effectinfo1.name, 60, 4, 0, FontSet.fontAccent);
                            FontSet.fontSmall.drawText(g5, (new StringBuffer(String.valueOf(Strings.amountLabel))).append(": ").append(effectinfo1.current).append("/").append(effectinfo1.max).toString(), 60, 16, 0, FontSet.fontShadow);
                            FontSet.fontSmall.drawText(g5, (new StringBuffer(String.valueOf(Strings.countLabel))).append(": ").append(effectinfo1.count).toString(), 60, 27, 0, FontSet.fontShadow);
                            TextRenderer.drawWrapped(g5, effectinfo1.detail, 60, 38, itemlistpanel4.panelWidth - 70, itemlistpanel4.rowHeight, FontSet.fontSmall);
                        }
                    } else
                    {
                        DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                        drawVersionInfo(g2);
                    }
                if(itemlistpanel.selectedIndex == 4)
                {
                    DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                    drawVersionInfo(g2);
                }
                break;

            case 1: // '\001'
                // The last row, with no secondary panel open, shows the player's portrait. Any
                // other row shows the image of the player's active dialog.
                if(itemlistpanel.selectedIndex == itemlistpanel.rows.length - 1 && main.renderer.secondaryPanel == null)
                    DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                else
                    DrawUtil.drawSprite(g2, Player.getCurrent().activeDialog.image, itemlistpanel.menuX + 25, 50, 0, 33);
                Graphics g6 = g2;
                ItemListPanel itemlistpanel5 = itemlistpanel;
                if(itemlistpanel.selectedIndex == itemlistpanel5.rows.length - 1 && main.renderer.secondaryPanel == null)
                    itemlistpanel5.drawStatus(g6);
                else
                if(itemlistpanel5.selectedRow < 0)
                {
                    if(itemlistpanel5.viewMode != 2)
                    {
                        FontSet.fontLarge.drawAnchored(g6, Strings.emptyRowText, itemlistpanel5.menuX + 60, 14, 0);
                        FontSet.fontLarge.drawAnchored(g6, defaultText, itemlistpanel5.menuX + 60, 26, 0);
                    } else
                    {
                        FontSet.fontLarge.drawAnchored(g6, Strings.emptyRowText, itemlistpanel5.menuX + 60, 5, 0);
                        FontSet.fontLarge.drawAnchored(g6, defaultText, itemlistpanel5.menuX + 60, 17, 0);
                        FontSet.fontLarge.drawAnchored(g6, (new StringBuffer(String.valueOf(Strings.pageLabel))).append(" ").append(itemlistpanel5.itemIndexes[itemlistpanel5.selectedIndex] + 1).append("/").append(itemlistpanel5.itemCounts[itemlistpanel5.selectedIndex]).toString(), itemlistpanel5.menuX + 60, 29, 0);
                    }
                } else
                {
                    Item item1;
                    // Nothing is drawn unless selectedIndex and selectedRow fall inside the
                    // player's entries table and the entry there is non-null.
                    if(itemlistpanel5.selectedIndex >= 0 && itemlistpanel5.selectedIndex <= Player.getCurrent().entries.length - 1 && itemlistpanel5.selectedRow >= 0 && itemlistpanel5.selectedRow <= Player.getCurrent().entries[itemlistpanel5.selectedIndex].length - 1 && (item1 = Player.getCurrent().entries[itemlistpanel5.selectedIndex][itemlistpanel5.selectedRow]) != null)
                    {
                        // The page line appears only on the active panel, for tabs 0 to 3, in view
                        // mode 2.
                        if(itemlistpanel5.equals(main.renderer.activePanel) && itemlistpanel5.selectedIndex <= 3 && itemlistpanel5.viewMode == 2)
                            FontSet.fontBold.drawAnchored(g6, (new StringBuffer(String.valueOf(Strings.pageLabel))).append(" ").append(itemlistpanel5.itemIndexes[itemlistpanel5.selectedIndex] + 1).append("/").append(itemlistpanel5.itemCounts[itemlistpanel5.selectedIndex]).toString(), itemlistpanel5.menuX + 55, 4, 0);
                        FontSet.fontBold.drawAnchored(g6, item1.info.icon, itemlistpanel5.menuX + 55, 24, 0);
                        String s = (new StringBuffer(String.valueOf(Strings.priceLabel))).append(" ").append(Collision.formatNumber((long)item1.info.price)).toString();
                        // An item priced above the player's gold uses fontSmall instead of
                        // fontPlain. For example, price 500 with gold 300 is drawn in fontSmall.
                        if(item1.info.price > Player.getCurrent().gold)
                            FontSet.fontSmall.drawAnchored(g6, s, itemlistpanel5.menuX + 55, 35, 0);
                        else
                            FontSet.fontPlain.drawAnchored(g6, s, itemlistpanel5.menuX + 55, 35, 0);
                    }
                }
                break;

            case 2: // '\002'
                if(itemlistpanel.selectedIndex == 0)
                {
                    DrawUtil.drawSprite(g2, 0x20e, itemlistpanel.menuX + 25, 50, 0, 33);
                    Graphics g7 = g2;
                    // Builds the slot line from count and the number of the player's lines. For
                    // example, count 3 with 10 lines gives "3/10" between the label and the
                    // suffix.
                    String s2 = (new StringBuffer(String.valueOf(Strings.slotsLabel))).append(": ").append(itemlistpanel.count).append("/").append(Player.getCurrent().lines.length).append(" ").append(Strings.slotsSuffix).toString();
                    FontSet.fontBold.drawAnchored(g7, Strings.slotsTitle, 60, 4, 0);
                    FontSet.fontSmall.drawAnchored(g7, s2, 60, 16, 0);
                }
                if(itemlistpanel.selectedIndex == 1)
                {
                    DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                    itemlistpanel.drawStats(g2);
                }
                break;

            case 3: // '\003'
                DrawUtil.drawSprite(g2, 0x231, itemlistpanel.menuX + 25, 50, 0, 33);
                Graphics g8 = g2;
                // StatsInfo.statValue appears twice: once after the title and once centred under
                // the sprite at x 25.
                FontSet.fontBold.drawText(g8, (new StringBuffer(String.valueOf(Strings.statTitle))).append(" ").append(StatsInfo.statValue).toString(), 60, 4, 0, FontSet.fontAccent);
                FontSet.fontSmall.drawText(g8, StatsInfo.statLabel, 60, 16, 0, FontSet.fontShadow);
                FontSet.fontBold.drawAnchored(g8, (new StringBuffer(String.valueOf(StatsInfo.statValue))).toString(), 25, 27, 2);
                break;

            case 4: // '\004'
                DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                itemlistpanel.drawSelectedInfo(g2);
                break;

            case 7: // '\007'
            case 0x11: // '\021'
                DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                itemlistpanel.drawStatus(g2);
                break;

            case 8: // '\b'
                DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                itemlistpanel.drawStatus(g2);
                break;

            case 9: // '\t'
                DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                itemlistpanel.drawStatus(g2);
                break;

            case 10: // '\n'
                // The header stays empty when no player is selected.
                if(itemlistpanel.selectedPlayer != null)
                {
                    DrawUtil.drawSprite(g2, itemlistpanel.selectedPlayer.getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                    itemlistpanel.drawPlayerStatus(g2, itemlistpanel.selectedPlayer);
                }
                break;

            case 22: // '\026'
                DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                drawVersionInfo(g2);
                break;

            case 23: // '\027'
            case 24: // '\030'
            case 11: // '\013'
            case 16: // '\020'
                DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                itemlistpanel.drawStatus(g2);
                break;

            case 12: // '\f'
                if(itemlistpanel.selectedIndex == 0)
                {
                    DrawUtil.drawSprite(g2, 0x582, itemlistpanel.menuX + 25, 50, 0, 33);
                    Graphics g9 = g2;
                    ItemListPanel itemlistpanel6 = itemlistpanel;
                    if(itemlistpanel.dropdownValues != null)
                    {
                        // Each value sits 14 px below the previous one, starting at y 5, so index
                        // 2 lands at y 33.
                        for(int i2 = 0; i2 < itemlistpanel6.dropdownValues.length; i2++)
                                FontSet.fontLarge.drawAnchored(g9, itemlistpanel6.dropdownValues[i2], itemlistpanel6.menuX + 45 + (itemlistpanel6.areaY - 50) / 2, 5 + i2 * 14, 2);

                    }
                }
                if(itemlistpanel.selectedIndex == 1)
                {
                    DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                    itemlistpanel.drawStatus(g2);
                }
                break;

            case 13: // '\r'
                // Tabs 0 and 1 show help text on the active panel and the selected player's status
                // on the secondary panel. Neither shows when the panel is in neither role.
                if(itemlistpanel.selectedIndex == 0 || itemlistpanel.selectedIndex == 1)
                {
                    if(itemlistpanel.equals(main.renderer.activePanel))
                    {
                        DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                        Graphics g10 = g2;
                        FontSet.fontSmall.drawText(g10, Strings.helpLine1, 60, 4, 0, FontSet.fontShadow);
                        FontSet.fontSmall.drawText(g10, Strings.helpLine2, 60, 16, 0, FontSet.fontShadow);
                        FontSet.fontSmall.drawText(g10, Strings.helpLine3, 60, 27, 0, FontSet.fontShadow);
                        FontSet.fontSmall.drawText(g10, Strings.helpLine4, 60, 38, 0, FontSet.fontShadow);
                    }
                    if(itemlistpanel.equals(main.renderer.secondaryPanel) && itemlistpanel.selectedPlayer != null)
                    {
                        DrawUtil.drawSprite(g2, itemlistpanel.selectedPlayer.getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                        itemlistpanel.drawPlayerStatus(g2, itemlistpanel.selectedPlayer);
                    }
                }
                if(itemlistpanel.selectedIndex == 2 && itemlistpanel.selectedPlayer != null)
                {
                    DrawUtil.drawSprite(g2, itemlistpanel.selectedPlayer.getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                    itemlistpanel.drawPlayerStatus(g2, itemlistpanel.selectedPlayer);
                }
                break;

            case 14: // '\016'
                DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                itemlistpanel.drawSelectedInfo(g2);
                break;

            case 15: // '\017'
                DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                itemlistpanel.drawStatus(g2);
                break;

            case 18: // '\022'
                DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                itemlistpanel.drawStatus(g2);
                break;

            case 20: // '\024'
                DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                itemlistpanel.drawVersionInfo(g2);
                break;

            case 19: // '\023'
                DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                itemlistpanel.drawVersionInfo(g2);
                break;

            case 21: // '\025'
                if(itemlistpanel.selectedIndex == 0)
                {
                    DrawUtil.drawSprite(g2, Player.getOther().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                    Graphics g11 = g2;
                    ItemListPanel itemlistpanel7 = itemlistpanel;
                    FontSet.fontSmall.drawText(g11, (new StringBuffer(String.valueOf(Strings.goldLabel))).append(": ").append(TextUtil.format(Player.getOther().gold)).toString(), itemlistpanel7.menuX + 60, 4, 0, FontSet.fontShadow);
                    // The name line appears only when the other player has gold. hasTitle chooses
                    // between the display name and shortName.
                    if(Player.getOther().gold > 0L)
                        FontSet.fontSmall.drawText(g11, Player.getOther().hasTitle ? Player.getOther().getDisplayName() : Player.getOther().shortName, itemlistpanel7.menuX + 60, 16, 0, FontSet.fontShadow);
                    if(Player.getOther().ammo > 0)
                        FontSet.fontSmall.drawText(g11, (new StringBuffer(String.valueOf(Strings.ammoLabel))).append(" :").append(Player.getOther().ammo).toString(), itemlistpanel7.menuX + 60, 27, 0, FontSet.fontShadow);
                    if(Player.getOther().maxProgress > 0)
                    {
                        FontSet.fontSmall.drawText(g11, Strings.progressLabel, itemlistpanel7.menuX + 60, 38, 0, FontSet.fontShadow);
                        g11.drawImage(BattleField.barBackground, itemlistpanel7.menuX + 100, 41, 0);
                        // Width of the filled part of the bar
                        int j2 = Player.getOther().progress * Graphics.getImageWidth(BattleField.barFrame) / Player.getOther().maxProgress;
                        // Clipping to j2 shows only the left part of the bar frame over its
                        // background.
                        g11.setClip(itemlistpanel7.menuX + 100, 41, j2, 20);
                        g11.drawImage(BattleField.barFrame, itemlistpanel7.menuX + 100, 41, 0);
                    }
                    // Resets the clip to the full screen before leaving this tab, so the narrow
                    // bar clip does not cut later drawing.
                    g11.setClip(0, 0, main.renderer.screenWidth, main.renderer.screenHeight);
                }
                if(itemlistpanel.selectedIndex == 1)
                {
                    DrawUtil.drawSprite(g2, Player.getOther().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                    Graphics g12 = g2;
                    ItemListPanel itemlistpanel8 = itemlistpanel;
                    FontSet.fontBold.drawText(g12, (new StringBuffer("HP: ")).append(Player.getOther().hp).append("/").append(Player.getOther().maxHp).toString(), itemlistpanel8.menuX + 60, 4, 0, FontSet.fontAccent);
                    FontSet.fontBold.drawText(g12, (new StringBuffer("MP: ")).append(Player.getOther().mp).append("/").append(Player.getOther().maxMp).toString(), itemlistpanel8.menuX + 60, 16, 0, FontSet.fontAccent);
                    FontSet.fontSmall.drawText(g12, (new StringBuffer(String.valueOf(Strings.levelLabel))).append(": ").append(Player.getOther().level).append("   ").append(Strings.expLabel).append(": ").append(Player.getOther().exp).toString(), itemlistpanel8.menuX + 60, 27, 0, FontSet.fontShadow);
                    FontSet.fontSmall.drawText(g12, (new StringBuffer(String.valueOf(Strings.classLabel))).append(" :").append(itemlistpanel8.descLines[Player.getOther().classIndex]).toString(), itemlistpanel8.menuX + 60, 38, 0, FontSet.fontShadow);
                }
                if(itemlistpanel.selectedIndex == 2)
                {
                    DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                    itemlistpanel.drawStats(g2);
                }
                break;

            case 26: // '\032'
                DrawUtil.drawSprite(g2, 0x231, itemlistpanel.menuX + 25, 50, 0, 33);
                Graphics g13 = g2;
                ItemListPanel itemlistpanel9 = itemlistpanel;
                DrawUtil.drawSprite(g13, Player.getCurrent().getPortrait(), itemlistpanel9.menuX + 25, 50, 0, 33);
                itemlistpanel9.drawStatus(g13);
                break;

            case 25: // '\031'
                DrawUtil.drawSprite(g2, Player.getCurrent().getPortrait(), itemlistpanel.menuX + 25, 50, 0, 33);
                itemlistpanel.drawStatus(g2);
                break;
            }
            // Drawn with the original graphics after the header and before the footer and body.
            itemlistpanel.drawStatePanel(g);
            Graphics g3 = g;
            ItemListPanel itemlistpanel1 = this;
            // Footer bar with three of the current player's values
            if(menuState != 13 || itemlistpanel1.selectedIndex != 2 && !itemlistpanel1.equals(main.renderer.secondaryPanel))
            {
                // The header clip is cleared first, because it would otherwise cut off the footer.
                g3.setClip(0, 0, main.renderer.screenWidth, main.renderer.screenHeight);
                g3.setColor(11837316);
                // The footer is a 14 px bar at areaWidth - 15 with a 1 px line on its top edge.
                // For example, areaWidth 208 puts it at rows 193 to 206.
                g3.fillRect(itemlistpanel1.menuX + 1, itemlistpanel1.areaWidth - 15, itemlistpanel1.areaY - 2, 14);
                g3.setColor(13524492);
                g3.fillRect(itemlistpanel1.menuX + 1, itemlistpanel1.areaWidth - 15, itemlistpanel1.areaY - 2, 1);
                g3.drawImage(arrowIcon, itemlistpanel1.menuX + 11, itemlistpanel1.areaWidth - 7, 3);
                g3.drawImage(diamondImage, itemlistpanel1.menuX + 90, itemlistpanel1.areaWidth - 8, 3);
                FontSet.fontSmall.drawText(g3, (new StringBuffer(String.valueOf(Player.getCurrent().stat1))).toString(), itemlistpanel1.menuX + 24, itemlistpanel1.areaWidth - 13, 0, FontSet.fontShadow);
                FontSet.fontSmall.drawText(g3, (new StringBuffer(String.valueOf(Player.getCurrent().stat2))).toString(), itemlistpanel1.menuX + 100, itemlistpanel1.areaWidth - 13, 0, FontSet.fontShadow);
                g3.drawImage(bronzeIcon, itemlistpanel1.menuX + 140, itemlistpanel1.areaWidth - 8, 3);
                FontSet.fontSmall.drawText(g3, (new StringBuffer(String.valueOf(Player.getCurrent().stat3))).toString(), itemlistpanel1.menuX + 150, itemlistpanel1.areaWidth - 13, 0, FontSet.fontShadow);
            }
            // The list body is chosen by the same state. States 5, 6 and 22 draw no body.
            switch(menuState)
            {
            case 0: // '\0'
                if(selectedIndex == 0)
                    drawStatusRows(g);
                if(selectedIndex == 1)
                    drawMainRows(g);
                if(selectedIndex == 2)
                    drawStatsRows(g);
                if(selectedIndex == 3)
                    if(tabItems.length == 4)
                        paintMenuRows(g);
                    else
                        drawDetailList(g);
                if(selectedIndex == 4)
                    paintMenuRows(g);
                break;

            case 1: // '\001'
                paintItemRows(g);
                break;

            case 2: // '\002'
                if(selectedIndex == 0)
                    drawSlotRows(g);
                if(selectedIndex == 1)
                    drawMainRows(g);
                break;

            case 4: // '\004'
                drawSlotMap(g);
                break;

            case 3: // '\003'
                drawRatingRows(g);
                break;

            case 7: // '\007'
                drawMainRows(g);
                break;

            case 8: // '\b'
                drawPartyList(g);
                break;

            case 17: // '\021'
                paintItemRows(g);
                break;

            case 12: // '\f'
                if(selectedIndex == 0)
                    drawItemList2(g);
                if(selectedIndex == 1)
                    drawMainRows(g);
                break;

            case 9: // '\t'
                drawRecordList(g);
                break;

            case 10: // '\n'
                drawCellList(g);
                break;

            case 11: // '\013'
                drawEntryList2(g);
                break;

            case 13: // '\r'
                // Tab 0 draws the main rows only on the active panel, otherwise the plain list.
                // Tab 1 passes true to drawList and tab 2 passes false.
                if(selectedIndex == 0)
                    if(equals(main.renderer.activePanel))
                        drawMainRows(g);
                    else
                        drawList(g, false);
                if(selectedIndex == 1)
                    drawList(g, true);
                if(selectedIndex == 2)
                    drawList(g, false);
                break;

            case 14: // '\016'
                drawItemList(g);
                break;

            case 15: // '\017'
                drawLabelList(g);
                break;

            case 16: // '\020'
                drawEntryList(g);
                break;

            case 18: // '\022'
                drawSlotList(g);
                break;

            case 19: // '\023'
                renderItems(g);
                break;

            case 20: // '\024'
                renderOptionList(g);
                break;

            case 21: // '\025'
                if(selectedIndex == 0)
                    paintNameRows(g);
                if(selectedIndex == 1)
                    paintInventory(g);
                if(selectedIndex == 2)
                    drawMainRows(g);
                break;

            case 23: // '\027'
                paintEntryRows(g);
                break;

            case 24: // '\030'
                paintLabelRows(g);
                break;

            case 25: // '\031'
                drawPageRows(g);
                break;

            case 26: // '\032'
                drawAltPageRows(g);
                break;
			}
			
            // The battle overlay is drawn over the list body and under the detail popup.
            BattleField.drawOverlay(g);
            Graphics g4 = g;
            ItemListPanel itemlistpanel2 = this;
            // Detail popup with the selected sprite and its quantity badge
            if(itemlistpanel2.detailView != null && itemlistpanel2.detailView.image != null)
            {
                itemlistpanel2.detailView.draw(g4);
                // The sprite position starts 13 px right of and 11 px below the popup. State 15
                // moves it by (5, 26), so a popup at (100, 60) gives (118, 97).
                int k2 = itemlistpanel2.detailView.x + 13;
                int j3 = itemlistpanel2.detailView.y + 11;
                if(itemlistpanel2.menuState == 15)
                {
                    k2 += 5;
                    j3 += 26;
                }
                // In state 0, tab 3, canOpen shifts the sprite 5 px left. Otherwise a coords or
                // cachedItem sprite is placed at popup + (21, 40), replacing the earlier offsets.
                if(itemlistpanel2.menuState == 0 && itemlistpanel2.selectedIndex == 3)
                    if(itemlistpanel2.canOpen)
                        k2 -= 5;
                    else
                    if(itemlistpanel2.coords != null || itemlistpanel2.cachedItem != null)
                    {
                        k2 = itemlistpanel2.detailView.x + 21;
                        j3 = itemlistpanel2.detailView.y + 40;
                    }
                if(itemlistpanel2.coords != null)
                {
                    // Each of the three layers uses Player.offsets[0][layer]: entry 0 picks the
                    // part, entry 1 is added to x and entry 2 is subtracted from y. The part's own
                    // offsets are added on top.
                    SpriteSet spriteset = BattleField.spriteSets[itemlistpanel2.coords[0]];
                    SpriteSet spriteset1 = BattleField.spriteSets[itemlistpanel2.coords[1]];
                    SpriteSet spriteset2 = BattleField.spriteSets[itemlistpanel2.coords[2]];
                    DrawUtil.drawSprite(g4, spriteset.parts[Player.offsets[0][0][0]].image, k2 + Player.offsets[0][0][1] + spriteset.parts[Player.offsets[0][0][0]].offsetX, j3 - Player.offsets[0][0][2] + spriteset.parts[Player.offsets[0][0][0]].offsetY, 0, 0);
                    DrawUtil.drawSprite(g4, spriteset1.parts[Player.offsets[0][1][0]].image, k2 + Player.offsets[0][1][1] + spriteset1.parts[Player.offsets[0][1][0]].offsetX, j3 - Player.offsets[0][1][2] + spriteset1.parts[Player.offsets[0][1][0]].offsetY, 0, 0);
                    DrawUtil.drawSprite(g4, spriteset2.parts[Player.offsets[0][2][0]].image, k2 + Player.offsets[0][2][1] + spriteset2.parts[Player.offsets[0][2][0]].offsetX, j3 - Player.offsets[0][2][2] + spriteset2.parts[Player.offsets[0][2][0]].offsetY, 0, 0);
                } else
                if(itemlistpanel2.cachedItem != null)
                    itemlistpanel2.cachedItem.draw(g4, k2 + 5, j3 + 25, 1, 0, true);
                else
                if(itemlistpanel2.animCounter != -1)
                    DrawUtil.drawSprite(g4, itemlistpanel2.animCounter, k2, j3, 0, 3);
                // Items whose info kind is 5 get no badge. A positive quantity shows largeIcon
                // with fontDigits, any negative quantity other than -1 shows downArrowIcon with
                // fontMini, and 0 or -1 shows nothing.
                if(itemlistpanel2.selectedItem != null && itemlistpanel2.selectedItem.info.kind != 5)
                    if(itemlistpanel2.selectedItem.quantity > 0)
                    {
                        g4.drawImage(largeIcon, k2 - 7, j3 + 13, 3);
                        FontSet.fontDigits.drawAnchored(g4, (new StringBuffer(String.valueOf(Collision.formatDelta(itemlistpanel2.selectedItem.quantity)))).toString(), k2 + 1, j3 + 8, 0);
                    } else
                    if(itemlistpanel2.selectedItem.quantity < 0 && itemlistpanel2.selectedItem.quantity != -1)
                    {
                        g4.drawImage(downArrowIcon, k2 - 7, j3 + 13, 3);
                        FontSet.fontMini.drawAnchored(g4, (new StringBuffer(String.valueOf(Collision.formatDelta(itemlistpanel2.selectedItem.quantity)))).toString(), k2 + 1, j3 + 8, 0);
                    }
            }
            // The hint panel is drawn only once dragOffset has reached offsetX.
            if(dragOffset == offsetX)
                itemlistpanel.hintPanel.draw(g);
            // Drawn last so it covers the whole panel, including the popup and the hint panel.
            if(itemlistpanel.infoPanel != null && itemlistpanel.infoPanel.visible)
            {
                Overlay overlay = itemlistpanel.infoPanel;
                Graphics g5 = g;
                overlay.draw(g);
            }
        }
    }

}
