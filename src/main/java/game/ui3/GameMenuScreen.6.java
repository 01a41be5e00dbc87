/*
 * Draws one frame of a game menu panel. When the primary menu's animState is not -1, it draws the
 * map view instead: the map, actors and effects, blinking markers and sprites placed according to
 * animPhase. Otherwise paint draws, in order: the panel frame, a header chosen by screenState and
 * tabIndex, the status line, the currency bar, a body list chosen by the same pair, the shared
 * overlay, a tooltip for currentItem, and finally the close button and scroll bar. Almost
 * everything it reads is held in the instance fields below, or comes from GameState, Game and
 * MenuScreen statics.
 */
package game.ui3;

import game.ui3.main.Game;
import javax.microedition.lcdui.Image;

/**
 * Holds the layout, slide, selection and map-animation state that paint reads. screenState and
 * tabIndex pick which header and body helpers run, and the layout fields give the panel's position
 * and size.
 */
public final class GameMenuScreen implements Renderable, Interactive {
    public boolean active;
    /**
     * Horizontal position of the panel. It is applied as a translation and also added to most x
     * coordinates in the header.
     */
    public int mode;
    /**
     * Used as the panel width: the frame, the header clip and fill, and the currency bar all take
     * their width from it, minus 2 for the border.
     */
    public int boxY;
    /**
     * Used as the panel's bottom edge: it is passed as the frame height, and the currency bar sits
     * 15 pixels above it.
     */
    public int itemCount;
    private int rowHeight;
    private int cellWidth;
    /**
     * paint never reads scrollTarget; it only translates by currentPos.
     */
    public int scrollTarget;
    public int scrollOffset;
    private int maxScroll;
    private int[] savedScrolls;
    /**
     * Slide position at which the panel counts as settled; the close button is drawn only when
     * currentPos equals it.
     */
    private int animTime;
    /**
     * Current horizontal slide offset, subtracted from the origin before anything is drawn.
     */
    public int currentPos;
    private int frameCounter;
    private int mapOffsetY;
    private int clampMaxX;
    private int clampMaxY;
    private int gridStep;
    /**
     * Shared image, static so every menu instance uses the same one.
     */
    public static Image iconImage;
    private static Image backgroundImage;
    /**
     * Drawn last, above everything else, but only when non-null and visible.
     */
    public NameForm scrollBar;
    public ItemList combineList = new ItemList("vItemCombine");
    private int cursor;
    public int animTick;
    public boolean canCombine;
    private boolean isLocked;
    public String title;
    public ActionState chatPanel;
    public static String commonTitle;
    public static short helpIconId;
    public static Image arrowIcon;
    private static Image arrowIconDisabled;
    private Label backCommand = new Label(Strings.backLabel, 0);
    /**
     * Chooses which header branch and which body helper paint runs; values with no case draw only
     * the frame, status and bar.
     */
    public int screenState;
    /**
     * Sub-selection within a screenState; several states draw a different header and body for each
     * tab.
     */
    public int tabIndex;
    private int[] itemCounts;
    /**
     * Only its length is read here: the last index counts as the player-info tab in state 1.
     */
    private String[][] currentItems;
    /**
     * Its length picks the layout in state 0, tab 3: length 5 gives the card header with the grid
     * body, and length 4 gives label rows.
     */
    public String[][] itemTexts;
    public String[] labels;
    private static String[] dialogLines;
    public String[][] extraItems;
    /**
     * Read in state 1 as the page total shown after the slash, indexed by tabIndex.
     */
    public int[] itemCosts;
    /**
     * Read in state 1 as the current page for each tab; paint adds 1 before showing it, so 0
     * displays as page 1.
     */
    public int[] counts;
    private static String[][] labelTable;
    /**
     * Number shown as collected in state 2, tab 0, against the length of the player's collection.
     */
    public int pageCount;
    private static int[] cellColors;
    private static int[] bonusTable;
    /**
     * Item whose stat change is shown beside the tooltip with an up or down arrow.
     */
    private Card2 selectedItem;
    /**
     * Card shown in the in-combat card header; when null, the player's own card is used.
     */
    private Card currentPlayer;
    public Card[] extras;
    public ItemList itemList;
    public ItemList buttonFooter;
    public Label closeButton;
    private int busyCounter;
    /**
     * Entity whose icon and stats are shown in states 10 and 13; those branches skip drawing while
     * it is null.
     */
    public GameState caller;
    /**
     * When equal to 2, state 1 shows a page counter line, and the prompt rows move up to make
     * room.
     */
    private int pendingAction;
    /**
     * Height of the header clip, minus 2 for the border.
     */
    public int originY;
    /**
     * Panel width used by the card header to size its wrapped description and to centre the
     * no-card text.
     */
    public int width;
    public int height;
    /**
     * Tooltip drawn after the body; it is painted only when both it and its text are non-null.
     */
    public TextBuffer currentItem;
    /**
     * Sprite id drawn in the tooltip when there are no equipIds and no hoverTarget; -1 means
     * nothing is drawn.
     */
    private int lastRow;
    /**
     * Indexes into MenuScreen.parts for the three layered sprites in the tooltip. It needs at
     * least three entries whenever it is non-null.
     */
    private int[] equipIds;
    /**
     * Negative means nothing is selected, so state 1 shows the selection prompt instead of item
     * details.
     */
    public int selectedIndex;
    public boolean canCraft;
    /**
     * Switches the card header between level, power and bonus, and count, grade and description.
     */
    public boolean inCombat;
    private int holdFrames;
    private int[] mapValues;
    private boolean hasMapData;
    private Animation currentPopup;
    /**
     * Indexed by the companion's kind in state 21, tab 1, so every kind value must be a valid
     * index.
     */
    private String[] buttonLabels;
    /**
     * Lines shown in state 12, tab 0, one every 14 pixels.
     */
    public String[] helpLines;
    public static Image goldIcon;
    public static Image diamondIcon;
    public static Image goldBarIcon;
    private static Image upArrowImage;
    private static Image downArrowImage;
    /**
     * Static text shown under the selection prompt in state 1.
     */
    public static String pendingTitle;
    private int animFrame;
    /**
     * Entity drawn in the tooltip when equipIds is null; it takes priority over lastRow.
     */
    private GameState hoverTarget;
    private boolean flagRefresh;
    private boolean active2;
    /**
     * On the primary menu, any value other than -1 switches every instance's paint to the map
     * path.
     */
    public byte animState;
    /**
     * Only actors whose owner id equals this value are drawn in the map view.
     */
    public int menuItemId;
    /**
     * Map-view anchor for the blinking markers and the centred sprites, in camera-translated
     * coordinates.
     */
    public int centerX;
    public int centerY;
    /**
     * Only its length is used: it sets how many times the phase 0 and phase 2 loops draw.
     */
    private int[] pointRadiusY;
    /**
     * Used as x coordinates for sprites in the map view, and indexed in step with colWidths.
     */
    private int[] colOffsets;
    /**
     * Used as y coordinates for sprites in the map view, paired with colOffsets by index.
     */
    private int[] colWidths;
    /**
     * Map-animation step: phases 0 to 3 draw different sprite layouts, actors are drawn only below
     * 3, and any other value draws no sprites.
     */
    private int animPhase;
    /**
     * In phases 1 to 3 it chooses between a single centred colStride sprite and the primaryIconId
     * and lastSliderValue pair at the listed points.
     */
    private boolean hasSecondSlot;
    /**
     * Sprite id drawn in every map phase when it applies.
     */
    public short primaryIconId;
    /**
     * Second sprite id, drawn at the listed points in phases 0 and 1 when hasSecondSlot is set.
     */
    private short lastSliderValue;
    /**
     * Sprite id drawn alone at the centre in phases 1 to 3 when hasSecondSlot is false.
     */
    public short colStride;

    public final void paint(DrawContext ctx) {
        // Subtracting the current translation cancels any offset left from earlier painting. This
        // way the shifts by currentPos and mode below always start from the same origin.
        ctx.translate(-ctx.getTranslateX(), -ctx.getTranslateY());
        // A larger currentPos moves the whole panel left. Because the shift applies to everything
        // drawn after it, including the map, the panel slides as one piece.
        ctx.translate(-this.currentPos, 0);
        ctx.translate(this.mode, 0);
        // The check reads the primary menu's animState, not this instance's. While it animates, a
        // menu that is not the primary one draws nothing beyond the translations above.
        if (Game.primaryMenu.animState != -1) {
            if (equals(Game.primaryMenu)) {
                // Map view: world, actors of the selected entry, blinking marker and the placed sprites
                MenuScreen.prepareMap();
                MenuScreen.drawMap(ctx);
                // Moves the origin into world space so that actor, effect, marker and sprite
                // coordinates line up with the map drawn just before.
                ctx.translate(-MenuScreen.cameraX, -MenuScreen.cameraY);
                if (this.animPhase < 3) {
                    for (int i = 0; i < MenuScreen.actors.size(); i++) {
                        Actor actor;
                        // Filters the shared actor list to the actors owned by the selected menu
                        // entry; the others are not drawn.
                        if ((actor = (Actor) MenuScreen.actors.elementAt(i)).owner.id == this.menuItemId) {
                            actor.paint(ctx);
                            // An actor's effect is drawn at its head, actor.y minus its height,
                            // facing the actor's direction.
                            if (actor.effect != null) {
                                actor.effect.paint(ctx, actor.x, actor.y - actor.height, actor.direction);
                            }
                        }
                    }
                }
                Game.paintEffects(ctx);
                // Drawing only when Game.tick is a multiple of 4 makes the markers blink. Three
                // markers sit 15 pixels below the centre, at x offsets of -5, +5 and 0.
                if (Game.tick % 4 == 0) {
                    ctx.drawImage(Assets.markerImage, this.centerX - 5, this.centerY + 15, 33);
                    ctx.drawImage(Assets.markerImage, this.centerX + 5, this.centerY + 15, 33);
                    ctx.drawImage(Assets.markerImage, this.centerX, this.centerY + 15, 33);
                }
                for (int i = 0; i < Particle.active.size(); i++) {
                    ((Particle) Particle.active.elementAt(i)).paint(ctx);
                }
                // On the same ticks, the centre marker is drawn again after the particles so that
                // it appears above them.
                if (Game.tick % 4 == 0) {
                    ctx.drawImage(Assets.markerImage, this.centerX, this.centerY + 15, 33);
                }
                // Each phase branch returns, so the panel code in the else branch never runs for
                // the map view.
                if (this.animPhase == 0) {
                    // The loop runs pointRadiusY.length times. With hasSecondSlot set, colOffsets
                    // and colWidths must be at least that long, or indexing fails.
                    for (int i = 0; i < this.pointRadiusY.length; i++) {
                        SpriteRenderer.drawSprite(ctx, this.primaryIconId, this.centerX, this.centerY, 0, 3);
                        if (this.hasSecondSlot) {
                            SpriteRenderer.drawSprite(ctx, this.lastSliderValue, this.colOffsets[i], this.colWidths[i], 0, 3);
                        }
                    }
                    return;
                }
                if (this.animPhase == 1) {
                    // Without a second slot, phases 1, 2 and 3 all fall back to one colStride
                    // sprite at the centre.
                    if (!this.hasSecondSlot) {
                        SpriteRenderer.drawSprite(ctx, this.colStride, this.centerX, this.centerY, 0, 3);
                        return;
                    }
                    // Only indexes 0 and 1 are read, so this phase needs two entries in colOffsets
                    // and colWidths, whatever the loop count.
                    for (int i = 0; i < this.pointRadiusY.length; i++) {
                        SpriteRenderer.drawSprite(ctx, this.primaryIconId, this.colOffsets[0], this.colWidths[0], 0, 3);
                        SpriteRenderer.drawSprite(ctx, this.lastSliderValue, this.colOffsets[1], this.colWidths[1], 0, 3);
                    }
                    return;
                }
                if (this.animPhase == 2) {
                    if (!this.hasSecondSlot) {
                        SpriteRenderer.drawSprite(ctx, this.colStride, this.centerX, this.centerY, 0, 3);
                        return;
                    }
                    for (int i = 0; i < this.pointRadiusY.length; i++) {
                        SpriteRenderer.drawSprite(ctx, this.primaryIconId, this.colOffsets[i], this.colWidths[i], 0, 3);
                    }
                    return;
                }
                // With a second slot, phase 3 draws only primaryIconId at the centre, and no
                // actors are drawn because animPhase is not below 3.
                if (this.animPhase == 3) {
                    if (!this.hasSecondSlot) {
                        SpriteRenderer.drawSprite(ctx, this.colStride, this.centerX, this.centerY, 0, 3);
                        return;
                    }
                    SpriteRenderer.drawSprite(ctx, this.primaryIconId, this.centerX, this.centerY, 0, 3);
                }
                return;
            }
        } else {
            // Panel layout starts here: the frame spans from mode to mode plus boxY across, and
            // from 0 to itemCount down.
            Painter.drawFrame(this.mode, 0, this.boxY, this.itemCount, ctx);
            // The clip keeps header drawing inside the frame border: 1 pixel in from the left,
            // boxY minus 2 wide and originY minus 2 tall.
            ctx.setClip(this.mode + 1, 0, this.boxY - 2, this.originY - 2);
            ctx.setColor(9993045);
            // Fills a 50-pixel-tall header band. Most cases below draw their icon with its base at
            // y 50, so the icon sits on the band's lower edge.
            ctx.fillRect(this.mode, 0, this.boxY - 2, 50);
            // First pass: the header picture and text for the current state and tab. The body list
            // is drawn by the second switch further down.
            switch (this.screenState) {
                case 0:
                    if (this.tabIndex == 0) {
                        SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                        drawPlayerInfo(ctx);
                    }
                    if (this.tabIndex == 1) {
                        SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                        drawTotals(ctx);
                    }
                    if (this.tabIndex == 2) {
                        SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                        DrawContext gfxA = ctx;
                        GameMenuScreen menu = this;
                        // The text is centred in the area to the right of the 50-pixel icon
                        // column. For example, with boxY 176 the x position is mode + 45 + 63,
                        // which is mode + 108.
                        Font.accent.drawString(gfxA, new StringBuffer("Top ").append(GameState.getPlayer().rank).toString(),
                                menu.mode + 45 + (menu.boxY - 50) / 2, 2, 2);
                        Font.body.drawString(gfxA, Strings.rankingCaption, menu.mode + 45 + (menu.boxY - 50) / 2, 14, 2);
                        Font.accent.drawString(gfxA, new StringBuffer().append(Formatter2.formatNumber(GameState.getPlayer().points)).toString(),
                                menu.mode + (Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0) + 45 + (menu.boxY - 50) / 2,
                                26, 2);
                        Font.body.drawString(gfxA,
                                new StringBuffer(String.valueOf(Strings.recordLabel)).append(": ").append(Formatter2.formatNumber(GameState.getPlayer().record)).toString(),
                                menu.mode + (Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0) + 45 + (menu.boxY - 50) / 2,
                                38, 2);
                    }
                    if (this.tabIndex == 3) {
                        // A length of 5 selects the card header here, and the body pass then draws
                        // the grid. Any other length shows item details here, and the body draws
                        // labels only when the length is 4.
                        if (this.itemTexts.length == 5) {
                            DrawContext gfxB = ctx;
                            GameMenuScreen menu = this;
                            // A missing card is handled first, so the in-combat branch below
                            // always has a card to draw, from currentPlayer or from the player.
                            if (GameState.getPlayer().card == null) {
                                SpriteRenderer.drawSprite(gfxB, GameState.getPlayer().getIconId(), 25, 50, 0, 33);
                                Font.header.drawString(gfxB, Strings.noCardText, (menu.width - 50) / 2 + 50, 20, 2);
                            } else if (!menu.inCombat) {
                                Card entry;
                                if ((entry = GameState.getPlayer().card) != null) {
                                    SpriteRenderer.drawSprite(gfxB, GameState.getPlayer().getIconId(), 25, 50, 0, 33);
                                    Font.header.drawString(gfxB, entry.name, 60, 4, 0, Font.headerStyle);
                                    Font.body.drawString(gfxB,
                                            new StringBuffer(String.valueOf(Strings.cardLevelLabel)).append(": ").append(entry.level)
                                            .toString(), 60, 16, 0, Font.bodyStyle);
                                    Font.body.drawString(gfxB,
                                            new StringBuffer(String.valueOf(Strings.cardPowerLabel)).append(": ").append(entry.power).toString(),
                                            60, 27, 0, Font.bodyStyle);
                                    Font.body.drawString(gfxB,
                                            new StringBuffer(String.valueOf(Strings.cardBonusLabel)).append(": ").append(entry.bonus).toString(),
                                            60, 38, 0, Font.bodyStyle);
                                    // The description is wrapped into the width left after the
                                    // 60-pixel text column and a 10-pixel margin, using rowHeight
                                    // as the line step.
                                    TextBox.drawWrapped(gfxB, entry.description, 60, 38, menu.width - 70, menu.rowHeight, Font.body);
                                }
                            } else {
                                Card card = menu.currentPlayer != null ? menu.currentPlayer : GameState.getPlayer().card;
                                SpriteRenderer.drawSprite(gfxB, GameState.getPlayer().getIconId(), 25, 50, 0, 33);
                                Font.header.drawString(gfxB, card.name, 60, 4, 0, Font.headerStyle);
                                Font.body.drawString(gfxB,
                                        new StringBuffer(String.valueOf(Strings.cardCountLabel)).append(": ").append(card.count).append("/")
                                        .append(card.maxCount).toString(), 60, 16, 0, Font.bodyStyle);
                                Font.body.drawString(gfxB,
                                        new StringBuffer(String.valueOf(Strings.cardGradeLabel)).append(": ").append(card.grade).toString(),
                                        60, 27, 0, Font.bodyStyle);
                                TextBox.drawWrapped(gfxB, card.description, 60, 38, menu.width - 70, menu.rowHeight, Font.body);
                            }
                        } else {
                            SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                            drawItemDetails(ctx);
                        }
                    }
                    if (this.tabIndex == 4) {
                        SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                        drawItemDetails(ctx);
                    }
                    break;
                case 1: {
                    // On the last tab, with no secondary menu open, the header shows the player's
                    // info and icon; every other tab shows the icon from the player's appearance.
                    if (this.tabIndex == this.currentItems.length - 1 && Game.secondaryMenu == null) {
                        SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                    } else {
                        SpriteRenderer.drawSprite(ctx, GameState.getPlayer().appearance.iconId, this.mode + 25, 50, 0, 33);
                    }
                    DrawContext gfxC = ctx;
                    GameMenuScreen menu = this;
                    if (this.tabIndex == menu.currentItems.length - 1 && Game.secondaryMenu == null) {
                        menu.drawPlayerInfo(gfxC);
                        break;
                    }
                    if (menu.selectedIndex < 0) {
                        // Without a page line, the prompt and title sit at y 14 and 26. With
                        // pendingAction 2 they move up to y 5 and 17, so that the page line fits
                        // at y 29.
                        if (menu.pendingAction != 2) {
                            Font.accent.drawString(gfxC, Strings.selectPrompt, menu.mode + 60, 14, 0);
                            Font.accent.drawString(gfxC, pendingTitle, menu.mode + 60, 26, 0);
                            break;
                        }
                        Font.accent.drawString(gfxC, Strings.selectPrompt, menu.mode + 60, 5, 0);
                        Font.accent.drawString(gfxC, pendingTitle, menu.mode + 60, 17, 0);
                        Font.accent.drawString(gfxC,
                                new StringBuffer(String.valueOf(Strings.pageLabel)).append(" ").append(menu.counts[menu.tabIndex] + 1)
                                .append("/").append(menu.itemCosts[menu.tabIndex]).toString(), menu.mode + 60, 29, 0);
                        break;
                    }
                    Card2 itemCard;
                    // Both indexes are checked against the player's shopItems before the lookup,
                    // and a null slot is skipped. An out-of-range tab or selection draws no item
                    // details and does not throw.
                    if (menu.tabIndex >= 0 && menu.tabIndex <= GameState.getPlayer().shopItems.length - 1 && menu.selectedIndex >= 0
                            && menu.selectedIndex <= GameState.getPlayer().shopItems[menu.tabIndex].length - 1
                            && (itemCard = GameState.getPlayer().shopItems[menu.tabIndex][menu.selectedIndex]) != null) {
                        // The page counter appears above the item name only on the primary menu,
                        // for the first four tabs, with pendingAction 2.
                        if (menu.equals(Game.primaryMenu) && menu.tabIndex <= 3 && menu.pendingAction == 2) {
                            Font.header.drawString(gfxC,
                                    new StringBuffer(String.valueOf(Strings.pageLabel)).append(" ").append(menu.counts[menu.tabIndex] + 1)
                                    .append("/").append(menu.itemCosts[menu.tabIndex]).toString(), menu.mode + 55, 4, 0);
                        }
                        Font.header.drawString(gfxC, itemCard.item.name, menu.mode + 55, 24, 0);
                        String text = new StringBuffer(String.valueOf(Strings.priceLabel)).append(" ")
                                .append(Formatter.formatPrice((long) itemCard.item.price)).toString();
                        // The price uses the plain body font when the player cannot afford it, and
                        // the highlight font when money is at least the price.
                        if (itemCard.item.price > GameState.getPlayer().money) {
                            Font.body.drawString(gfxC, text, menu.mode + 55, 35, 0);
                        } else {
                            Font.highlight.drawString(gfxC, text, menu.mode + 55, 35, 0);
                        }
                    }
                    break;
                }
                case 2:
                    if (this.tabIndex == 0) {
                        SpriteRenderer.drawSprite(ctx, 526, this.mode + 25, 50, 0, 33);
                        DrawContext gfx = ctx;
                        // The collected total is pageCount against the length of the player's
                        // collection. For example, 12 of 40 reads as collected 12/40 followed by
                        // the unit label.
                        String text = new StringBuffer(String.valueOf(Strings.collectedLabel)).append(": ").append(this.pageCount).append("/")
                                .append(GameState.getPlayer().collection.length).append(" ").append(Strings.itemsUnit).toString();
                        Font.header.drawString(gfx, Strings.collectionTitle, 60, 4, 0);
                        Font.body.drawString(gfx, text, 60, 16, 0);
                    }
                    if (this.tabIndex == 1) {
                        SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                        drawTotals(ctx);
                    }
                    break;
                case 3: {
                    SpriteRenderer.drawSprite(ctx, 561, this.mode + 25, 50, 0, 33);
                    DrawContext gfxD = ctx;
                    Font.header.drawString(gfxD, new StringBuffer(String.valueOf(Strings.versionLabel)).append(" ").append(Device.versionName).toString(), 60, 4,
                            0, Font.headerStyle);
                    Font.body.drawString(gfxD, Device.info, 60, 16, 0, Font.bodyStyle);
                    Font.header.drawString(gfxD, new StringBuffer(String.valueOf(Device.versionName)).toString(), 25, 27, 2);
                    break;
                }
                case 4:
                    SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                    drawDeviceInfo(ctx);
                    break;
                case 7:
                case 17:
                    SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                    drawPlayerInfo(ctx);
                    break;
                case 8:
                    SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                    drawPlayerInfo(ctx);
                    break;
                case 9:
                    SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                    drawPlayerInfo(ctx);
                    break;
                case 10:
                    // With no caller set, the header stays empty apart from the band fill.
                    if (this.caller != null) {
                        SpriteRenderer.drawSprite(ctx, this.caller.getIconId(), this.mode + 25, 50, 0, 33);
                        drawPlayerStats(ctx, this.caller);
                    }
                    break;
                case 11:
                case 16:
                case 23:
                case 24:
                    SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                    drawPlayerInfo(ctx);
                    break;
                case 12:
                    if (this.tabIndex == 0) {
                        SpriteRenderer.drawSprite(ctx, 1410, this.mode + 25, 50, 0, 33);
                        DrawContext gfxE = ctx;
                        GameMenuScreen menu = this;
                        if (this.helpLines != null) {
                            // Each help line i is centred at y = 5 + 14 * i. For example, the
                            // third line (i = 2) sits at y 33.
                            for (int i = 0; i < menu.helpLines.length; ++i) {
                                Font.accent.drawString(gfxE, menu.helpLines[i], menu.mode + 45 + (menu.boxY - 50) / 2,
                                        5 + i * 14, 2);
                            }
                        }
                    }
                    if (this.tabIndex == 1) {
                        SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                        drawPlayerInfo(ctx);
                    }
                    break;
                case 13:
                    if (this.tabIndex == 0 || this.tabIndex == 1) {
                        // For tabs 0 and 1, the primary menu shows four fixed help lines. The
                        // secondary menu instead shows the caller's stats, but only when a caller
                        // is set.
                        if (equals(Game.primaryMenu)) {
                            SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                            DrawContext gfxF = ctx;
                            Font.body.drawString(gfxF, Strings.tradeHelpFirst, 60, 4, 0, Font.bodyStyle);
                            Font.body.drawString(gfxF, Strings.tradeHelpSecond, 60, 16, 0, Font.bodyStyle);
                            Font.body.drawString(gfxF, Strings.tradeHelpThird, 60, 27, 0, Font.bodyStyle);
                            Font.body.drawString(gfxF, Strings.tradeHelpFourth, 60, 38, 0, Font.bodyStyle);
                        }
                        if (equals(Game.secondaryMenu) && this.caller != null) {
                            SpriteRenderer.drawSprite(ctx, this.caller.getIconId(), this.mode + 25, 50, 0, 33);
                            drawPlayerStats(ctx, this.caller);
                        }
                    }
                    if (this.tabIndex == 2 && this.caller != null) {
                        SpriteRenderer.drawSprite(ctx, this.caller.getIconId(), this.mode + 25, 50, 0, 33);
                        drawPlayerStats(ctx, this.caller);
                    }
                    break;
                case 14:
                    SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                    drawDeviceInfo(ctx);
                    break;
                case 15:
                    SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                    drawPlayerInfo(ctx);
                    break;
                case 18:
                    SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                    drawPlayerInfo(ctx);
                    break;
                case 19:
                    SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                    drawItemDetails(ctx);
                    break;
                case 20:
                    SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                    drawItemDetails(ctx);
                    break;
                case 21:
                    if (this.tabIndex == 0) {
                        SpriteRenderer.drawSprite(ctx, GameState.getCompanion().getIconId(), this.mode + 25, 50, 0, 33);
                        DrawContext gfxG = ctx;
                        GameMenuScreen menu = this;
                        Font.body.drawString(gfxG,
                                new StringBuffer(String.valueOf(Strings.moneyLabel)).append(": ").append(Formatter2.formatNumber(GameState.getCompanion().money)).toString(),
                                menu.mode + 60, 4, 0, Font.bodyStyle);
                        // The status line appears only when the companion has money. liveStatus
                        // chooses between text computed now and the stored statusText field.
                        if (GameState.getCompanion().money > 0L) {
                            Font.body.drawString(gfxG, GameState.getCompanion().liveStatus ? GameState.getCompanion().getStatusText() : GameState.getCompanion().statusText, menu.mode + 60, 16, 0, Font.bodyStyle);
                        }
                        if (GameState.getCompanion().stack > 0) {
                            Font.body.drawString(gfxG,
                                    new StringBuffer(String.valueOf(Strings.stackLabel)).append(" :").append(GameState.getCompanion().stack).toString(),
                                    menu.mode + 60, 27, 0, Font.bodyStyle);
                        }
                        // The maxProgress > 0 check avoids a division by zero in the fill width
                        // below.
                        if (GameState.getCompanion().maxProgress > 0) {
                            Font.body.drawString(gfxG, Strings.progressLabel, menu.mode + 60, 38, 0, Font.bodyStyle);
                            gfxG.drawImage(MenuScreen.barFrame, menu.mode + 100, 41, 0);
                            // The multiplication comes before the division so that integer
                            // division does not lose the fraction. For example, progress 30 out of
                            // 120 with a 60-pixel fill image gives 30 * 60 / 120 = 15 pixels.
                            int fillWidth = GameState.getCompanion().progress
                                    * DrawContext.imageWidth(MenuScreen.barFill)
                                    / GameState.getCompanion().maxProgress;
                            // Clip the fill image to the filled part of the bar
                            gfxG.setClip(menu.mode + 100, 41, fillWidth, 20);
                            gfxG.drawImage(MenuScreen.barFill, menu.mode + 100, 41, 0);
                        }
                        // Resetting the clip to the full screen undoes both the bar clip and the
                        // header clip set earlier.
                        gfxG.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                    }
                    if (this.tabIndex == 1) {
                        SpriteRenderer.drawSprite(ctx, GameState.getCompanion().getIconId(), this.mode + 25, 50, 0, 33);
                        DrawContext gfxH = ctx;
                        GameMenuScreen menu = this;
                        Font.header.drawString(gfxH,
                                new StringBuffer("HP: ").append(GameState.getCompanion().hp).append("/").append(GameState.getCompanion().maxHp).toString(),
                                menu.mode + 60, 4, 0, Font.headerStyle);
                        Font.header.drawString(gfxH, new StringBuffer("MP: ").append(GameState.getCompanion().mp).append("/").append(GameState.getCompanion().maxMp).toString(),
                                menu.mode + 60, 16, 0, Font.headerStyle);
                        Font.body.drawString(gfxH,
                                new StringBuffer(String.valueOf(Strings.powerLabel)).append(": ").append(GameState.getCompanion().power).append("   ")
                                .append(Strings.guardLabel).append(": ").append(GameState.getCompanion().guard).toString(), menu.mode + 60, 27, 0, Font.bodyStyle);
                        Font.body.drawString(gfxH,
                                new StringBuffer(String.valueOf(Strings.kindLabel)).append(" :").append(menu.buttonLabels[GameState.getCompanion().kind])
                                .toString(), menu.mode + 60, 38, 0, Font.bodyStyle);
                    }
                    if (this.tabIndex == 2) {
                        SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                        drawTotals(ctx);
                    }
                    break;
                case 22:
                    SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                    drawItemDetails(ctx);
                    break;
                case 25:
                    SpriteRenderer.drawSprite(ctx, GameState.getPlayer().getIconId(), this.mode + 25, 50, 0, 33);
                    drawPlayerInfo(ctx);
                    break;
                case 26: {
                    SpriteRenderer.drawSprite(ctx, 561, this.mode + 25, 50, 0, 33);
                    DrawContext gfxI = ctx;
                    GameMenuScreen menu = this;
                    SpriteRenderer.drawSprite(gfxI, GameState.getPlayer().getIconId(), menu.mode + 25, 50, 0, 33);
                    menu.drawPlayerInfo(gfxI);
                    break;
                }
                default:
                    break;
            }
            // The status line is drawn between the header and the currency bar, whatever the
            // state.
            drawStatus(ctx);
            // Currency bar along the bottom edge
            if (this.screenState != 13 || this.tabIndex != 2 && !equals(Game.secondaryMenu)) {
                // The bar lies below the header clip, so the clip must be widened first or the bar
                // would not be visible.
                ctx.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                ctx.setColor(11837316);
                // The bar is 14 pixels tall, ending 1 pixel above itemCount. The 1-pixel fill that
                // follows draws a line along its top edge.
                ctx.fillRect(this.mode + 1, this.itemCount - 15, this.boxY - 2, 14);
                ctx.setColor(13524492);
                ctx.fillRect(this.mode + 1, this.itemCount - 15, this.boxY - 2, 1);
                ctx.drawImage(goldIcon, this.mode + 11, this.itemCount - 7, 3);
                ctx.drawImage(diamondIcon, this.mode + 90, this.itemCount - 8, 3);
                Font.body.drawString(ctx, new StringBuffer(String.valueOf(GameState.getPlayer().coins)).toString(), this.mode + 24, this.itemCount - 13, 0, Font.bodyStyle);
                Font.body.drawString(ctx, new StringBuffer(String.valueOf(GameState.getPlayer().diamonds)).toString(), this.mode + 100, this.itemCount - 13, 0, Font.bodyStyle);
                ctx.drawImage(goldBarIcon, this.mode + 140, this.itemCount - 8, 3);
                Font.body.drawString(ctx, new StringBuffer(String.valueOf(GameState.getPlayer().goldBars)).toString(), this.mode + 150, this.itemCount - 13, 0, Font.bodyStyle);
            }
            // Second pass: the body list for the same state and tab. It draws after the currency
            // bar, so it paints over the bar wherever the two overlap.
            switch (this.screenState) {
                case 0:
                    if (this.tabIndex == 0) {
                        drawPanel(ctx);
                    }
                    if (this.tabIndex == 1) {
                        drawShopItems(ctx);
                    }
                    if (this.tabIndex == 2) {
                        drawUpgradeList(ctx);
                    }
                    if (this.tabIndex == 3) {
                        // This pairs with the header check on itemTexts length: length 4 gives
                        // label rows, and any other length gives the grid.
                        if (this.itemTexts.length == 4) {
                            paintLabels(ctx);
                        } else {
                            drawGrid(ctx);
                        }
                    }
                    if (this.tabIndex == 4) {
                        paintLabels(ctx);
                    }
                    break;
                case 1:
                    paintItems3(ctx);
                    break;
                case 2:
                    if (this.tabIndex == 0) {
                        drawItemSlots(ctx);
                    }
                    if (this.tabIndex == 1) {
                        drawShopItems(ctx);
                    }
                    break;
                case 3:
                    drawStatRows(ctx);
                    break;
                case 4:
                    drawMapMarkers(ctx);
                    break;
                case 7:
                    drawShopItems(ctx);
                    break;
                case 8:
                    drawEquipSlots(ctx);
                    break;
                case 9:
                    drawPlayers(ctx);
                    break;
                case 10:
                    drawTextList(ctx);
                    break;
                case 11:
                    drawEquipSlots2(ctx);
                    break;
                case 12:
                    if (this.tabIndex == 0) {
                        drawItems(ctx);
                    }
                    if (this.tabIndex == 1) {
                        drawShopItems(ctx);
                    }
                    break;
                case 13:
                    if (this.tabIndex == 0) {
                        if (equals(Game.primaryMenu)) {
                            drawShopItems(ctx);
                        } else {
                            // Tab 0 on the primary menu shows the shop list. Elsewhere it shows
                            // trade items, as tab 2 does; tab 1 passes true instead.
                            drawTradeItems(ctx, false);
                        }
                    }
                    if (this.tabIndex == 1) {
                        drawTradeItems(ctx, true);
                    }
                    if (this.tabIndex == 2) {
                        drawTradeItems(ctx, false);
                    }
                    break;
                case 14:
                    drawTitleList(ctx);
                    break;
                case 15:
                    drawSlots(ctx);
                    break;
                case 16:
                    drawInventoryRows(ctx);
                    break;
                case 17:
                    paintItems3(ctx);
                    break;
                case 18:
                    drawVisibleRows(ctx);
                    break;
                case 19:
                    paintItems(ctx);
                    break;
                case 20:
                    paintMainItems(ctx);
                    break;
                case 21:
                    if (this.tabIndex == 0) {
                        paintShopItems(ctx);
                    }
                    if (this.tabIndex == 1) {
                        drawCompanionInfo(ctx);
                    }
                    if (this.tabIndex == 2) {
                        drawShopItems(ctx);
                    }
                    break;
                case 23:
                    paintQuests(ctx);
                    break;
                case 24:
                    paintHints(ctx);
                    break;
                case 25:
                    drawLabelPairs(ctx);
                    break;
                case 26:
                    paintItems2(ctx);
                    break;
                default:
                    break;
            }
            // The shared overlay is drawn after the body and before the tooltip, so the tooltip
            // stays on top.
            MenuScreen.drawOverlay(ctx);
            DrawContext gfxJ = ctx;
            GameMenuScreen menu = this;
            if (currentItem != null && menu.currentItem.text != null) {
                menu.currentItem.paint(gfxJ);
                // The tooltip's content anchor starts 13 pixels right of and 11 pixels below the
                // tooltip's own position, and is adjusted below for some screens.
                int xPos = menu.currentItem.x + 13;
                int yPos = menu.currentItem.y + 11;
                if (menu.screenState == 15) {
                    xPos += 5;
                    yPos += 26;
                }
                // In state 0, tab 3, canCraft moves the anchor 5 pixels left. Otherwise, when
                // parts or a hover target will be drawn, the anchor is set to 21 and 40 from the
                // tooltip origin, replacing the earlier offsets.
                if (menu.screenState == 0 && menu.tabIndex == 3) {
                    if (menu.canCraft) {
                        xPos -= 5;
                    } else if (menu.equipIds != null || menu.hoverTarget != null) {
                        xPos = menu.currentItem.x + 21;
                        yPos = menu.currentItem.y + 40;
                    }
                }
                // Only one picture is drawn, in this order of priority: three layered parts, then
                // the hover target, then the lastRow sprite.
                if (menu.equipIds != null) {
                    Settings firstPart = MenuScreen.parts[menu.equipIds[0]];
                    Settings secondPart = MenuScreen.parts[menu.equipIds[1]];
                    Settings thirdPart = MenuScreen.parts[menu.equipIds[2]];
                    // Each part uses a frame index from GameState.partOffsets[0][k][0]. Its x adds
                    // entry [1] plus the frame's offsetX, and its y subtracts entry [2] and adds
                    // the frame's offsetY.
                    SpriteRenderer.drawSprite(
                            gfxJ,
                            firstPart.frames[GameState.partOffsets[0][0][0]].spriteId,
                            xPos
                                    + GameState.partOffsets[0][0][1]
                                    + firstPart.frames[GameState.partOffsets[0][0][0]].offsetX,
                            yPos
                                    - GameState.partOffsets[0][0][2]
                                    + firstPart.frames[GameState.partOffsets[0][0][0]].offsetY,
                            0, 0);
                    SpriteRenderer.drawSprite(
                            gfxJ,
                            secondPart.frames[GameState.partOffsets[0][1][0]].spriteId,
                            xPos
                                    + GameState.partOffsets[0][1][1]
                                    + secondPart.frames[GameState.partOffsets[0][1][0]].offsetX,
                            yPos
                                    - GameState.partOffsets[0][1][2]
                                    + secondPart.frames[GameState.partOffsets[0][1][0]].offsetY,
                            0, 0);
                    SpriteRenderer.drawSprite(
                            gfxJ,
                            thirdPart.frames[GameState.partOffsets[0][2][0]].spriteId,
                            xPos
                                    + GameState.partOffsets[0][2][1]
                                    + thirdPart.frames[GameState.partOffsets[0][2][0]].offsetX,
                            yPos
                                    - GameState.partOffsets[0][2][2]
                                    + thirdPart.frames[GameState.partOffsets[0][2][0]].offsetY,
                            0, 0);
                } else if (menu.hoverTarget != null) {
                    menu.hoverTarget.drawAt(gfxJ, xPos + 5, yPos + 25, 1, 0, true);
                } else if (menu.lastRow != -1) {
                    SpriteRenderer.drawSprite(gfxJ, menu.lastRow, xPos, yPos, 0, 3);
                }
                // Items of type 5 show no stat change. The arrow and number appear only for a
                // positive delta, or for a negative delta other than -1; zero and -1 show nothing.
                if (menu.selectedItem != null && menu.selectedItem.item.type != 5) {
                    if (menu.selectedItem.statDelta > 0) {
                        gfxJ.drawImage(upArrowImage, xPos - 7, yPos + 13, 3);
                        // The signed delta is drawn 8 pixels right of the arrow, level with its
                        // top.
                        Font.positive.drawString(gfxJ, new StringBuffer(String.valueOf(Formatter.formatSigned(menu.selectedItem.statDelta))).toString(),
                                xPos + 1, yPos + 8, 0);
                    } else if (menu.selectedItem.statDelta < 0 && menu.selectedItem.statDelta != -1) {
                        gfxJ.drawImage(downArrowImage, xPos - 7, yPos + 13, 3);
                        Font.negative.drawString(gfxJ, new StringBuffer(String.valueOf(Formatter.formatSigned(menu.selectedItem.statDelta))).toString(),
                                xPos + 1, yPos + 8, 0);
                    }
                }

            }
            // The close button appears only once the slide position has reached animTime, so it is
            // hidden while the panel is moving.
            if (this.currentPos == this.animTime) {
                this.closeButton.paint(ctx);
            }
            // The scroll bar is painted last, so it stays above the body list and the tooltip.
            if (this.scrollBar != null && this.scrollBar.visible) {
                this.scrollBar.paint(ctx);
            }
        }
    }

}
