/*
 * Renders one menu panel per frame through draw, which paints either a world scene or a menu made
 * of a header, a body and overlays. When the main screen's sceneType is not -1, only the instance
 * equal to Game.mainScreen paints the camera-shifted world, the entities of the current scene,
 * particles and marker sprites picked by sceneStep, and every other instance paints nothing.
 * Otherwise draw runs two switches over mode and tab. The first fills the 50-pixel header with an
 * icon and text, and the second fills the body through per-mode draw helpers, with tabs and a
 * currency footer drawn between them. Data comes from shared static state in GameState, Game,
 * Assets and Selection, and the info box, preview sprite, item bonus, cursor and popup list are
 * drawn last so they sit on top.
 */
package game.ui2;

import game.ui2.main.Game;
import javax.microedition.lcdui.Image;

// Menu panel screen: draws the header, the content of the active mode and the overlays on top.
public final class MenuScreen implements ValueListener, Updatable {
    public boolean shown;
    public int panelX;
    public int panelWidth;
    public int panelHeight;
    private int descriptionScroll;
    private int scrollY;
    public int columns;
    private int rowHeight;
    private int[] columnWidths;
    /**
     * Scroll position the panel is moving toward; draw compares it with scrollOffset to decide
     * whether the cursor is shown.
     */
    private int scrollTarget;
    /**
     * Horizontal scroll position subtracted from the drawing origin, so raising it slides the
     * whole panel left.
     */
    public int scrollOffset;
    private int scrollSpeed;
    private int visibleRows;
    private int firstVisible;
    private int lastVisible;
    private int maxScroll;
    public static Image frameImage;
    private static Image slotImage;
    public ListState popupList;
    public ItemList combineList = new ItemList("vItemCombine");
    private int pendingAction;
    public int itemCount;
    public boolean dirty;
    private boolean locked;
    public String title;
    public Animation animation;
    public static String statusText;
    public static short iconId;
    public static Image backgroundImage;
    private static Image highlightImage;
    private Cursor tabCursor = new Cursor(Strings.selectLabel, 0);
    /**
     * Selects which header and body branches draw runs; a value with no case gets only the frame,
     * header band, tabs, footer and overlays.
     */
    public int mode;
    /**
     * Index of the active tab within the mode; in shop mode it also indexes the player's shopItems
     * rows, currentPages and pageCounts.
     */
    public int tab;
    private int[] tabIds;
    private String[][] tabLabels;
    private int[] tabCounts;
    public String[][] menuEntries;
    public String[] menuTitles;
    private static String[] commonLabels;
    public String[][] subEntries;
    /**
     * Per-tab page totals; the header shows the zero-based current page plus one over this total,
     * so page 0 of 3 reads 1/3.
     */
    public int[] pageCounts;
    public int[] currentPages;
    private static String[][] defaultEntries;
    public int ownedCount;
    private static int[] colorTable;
    private static int[] offsetTable;
    private Item selectedItem;
    private ClanRequest selectedClan;
    public ClanRequest[] clanRequests;
    public ItemList secondaryList;
    public ItemList detailList;
    public Cursor cursor;
    private int cursorIndex;
    public GameState viewedPlayer;
    private int viewStyle;
    /**
     * Bounds the panel clip set before the header is drawn; the clip stops 2 pixels short of this
     * height.
     */
    public int clipHeight;
    public int contentWidth;
    public int contentTop;
    public TextBox infoBox;
    /**
     * Sprite id drawn in the info box when neither previewParts nor previewModel is set; -1 means
     * no icon.
     */
    private int previewIcon;
    /**
     * Three sprite-set indexes for a layered preview; draw reads entries 0 to 2, so a set array
     * needs at least three entries, and it takes priority over previewModel and previewIcon.
     */
    private int[] previewParts;
    /**
     * Slot in the current shop row; a negative value makes the shop header show the empty-slot
     * text instead of an item.
     */
    public int selectedSlot;
    public boolean compact;
    public boolean clanDetailMode;
    private int counter;
    private int[] slotStates;
    private boolean refreshing;
    private InfoPanel infoPanel;
    /**
     * Labels indexed directly by the companion's state value on companion tab 1, so the array must
     * cover every state that can occur.
     */
    private String[] stateNames;
    /**
     * Lines centred in the header of mode 12, tab 0, spaced 14 pixels apart; null draws no lines.
     */
    public String[] messageLines;
    public static Image coinIcon;
    public static Image gemIcon;
    public static Image tokenIcon;
    private static Image bonusIcon;
    private static Image penaltyIcon;
    public static String emptySlotHint;
    private int animationTick;
    private GameState previewModel;
    private boolean waiting;
    private boolean confirmed;
    /**
     * Only the main screen's value is read: any value other than -1 switches every screen into
     * scene mode.
     */
    public byte sceneType;
    public int sceneId;
    public int markerX;
    public int markerY;
    /**
     * Per-marker ids and positions; the id array length sets the loop counts in scene mode, and
     * step 1 reads positions 0 and 1 directly.
     */
    private int[] markerIds;
    private int[] markerXs;
    private int[] markerYs;
    /**
     * Scene phase 0 to 3 that picks which marker sprites are drawn; the scene's entities are drawn
     * only while it is below 3.
     */
    private int sceneStep;
    /**
     * In steps 1 to 3, false draws only idleSprite at the marker point; in step 0, true adds the
     * secondary sprite at each marker position.
     */
    private boolean markersVisible;
    public short primarySprite;
    private short secondarySprite;
    public short idleSprite;

    public final void draw(Action g) {
        // Resets the origin first so translations left by earlier drawing do not pile up; the net
        // origin is panelX minus scrollOffset, so panelX 10 and scrollOffset 4 put x 0 at screen x
        // 6.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-this.scrollOffset, 0);
        g.translate(this.panelX, 0);
        // Scene mode depends on the main screen's sceneType, not this instance's, so all panels
        // switch together.
        if (Game.mainScreen.sceneType != -1) {
            // Scene mode: only the main screen draws the world view
            if (this.equals(Game.mainScreen)) {
                Assets.update();
                // The background is drawn before the camera translate; everything after it is
                // shifted by the negative camera position into world coordinates.
                Assets.drawBackground(g);
                g.translate(-Assets.cameraX, -Assets.cameraY);
                if (this.sceneStep < 3) {
                    // Only entities whose zone id matches sceneId are drawn, each with its effect
                    // placed at its top (y minus height); step 3 skips this loop.
                    for (int i = 0; i < Assets.entities.size(); i++) {
                        Entity entity = (Entity) Assets.entities.elementAt(i);
                        if (entity.zone.id == this.sceneId) {
                            entity.draw(g);
                            if (entity.effect != null) {
                                entity.effect.draw(g, entity.x, entity.y - entity.height, entity.direction);
                            }
                        }
                    }
                }
                Game.paintWorld(g);
                // The three markers below the point blink: they are drawn only on ticks that are
                // multiples of 4, one frame in four.
                if (Game.tick % 4 == 0) {
                    g.drawImage(Icons.marker, this.markerX - 5, this.markerY + 15, 33);
                    g.drawImage(Icons.marker, this.markerX + 5, this.markerY + 15, 33);
                    g.drawImage(Icons.marker, this.markerX, this.markerY + 15, 33);
                }
                // Particles come after the world and markers, and the centre marker is drawn again
                // after them so particles do not cover it on blink frames.
                for (int i = 0; i < Particle.instances.size(); i++) {
                    ((Particle) Particle.instances.elementAt(i)).draw(g);
                }
                if (Game.tick % 4 == 0) {
                    g.drawImage(Icons.marker, this.markerX, this.markerY + 15, 33);
                }
                // Every step returns after its sprites, so none of the menu drawing below runs in
                // scene mode.
                if (this.sceneStep == 0) {
                    for (int i = 0; i < this.markerIds.length; i++) {
                        Cleaner.drawSprite(g, this.primarySprite, this.markerX, this.markerY, 0, 3);
                        if (this.markersVisible) {
                            Cleaner.drawSprite(g, this.secondarySprite, this.markerXs[i], this.markerYs[i], 0, 3);
                        }
                    }
                    return;
                }
                if (this.sceneStep == 1) {
                    if (!this.markersVisible) {
                        Cleaner.drawSprite(g, this.idleSprite, this.markerX, this.markerY, 0, 3);
                        return;
                    }
                    // Step 1 reads marker positions 0 and 1 on every pass, so the position arrays
                    // need at least two entries when markers are visible.
                    for (int i = 0; i < this.markerIds.length; i++) {
                        Cleaner.drawSprite(g, this.primarySprite, this.markerXs[0], this.markerYs[0], 0, 3);
                        Cleaner.drawSprite(g, this.secondarySprite, this.markerXs[1], this.markerYs[1], 0, 3);
                    }
                    return;
                }
                if (this.sceneStep == 2) {
                    if (!this.markersVisible) {
                        Cleaner.drawSprite(g, this.idleSprite, this.markerX, this.markerY, 0, 3);
                        return;
                    }
                    for (int i = 0; i < this.markerIds.length; i++) {
                        Cleaner.drawSprite(g, this.primarySprite, this.markerXs[i], this.markerYs[i], 0, 3);
                    }
                    return;
                }
                if (this.sceneStep == 3) {
                    if (!this.markersVisible) {
                        Cleaner.drawSprite(g, this.idleSprite, this.markerX, this.markerY, 0, 3);
                        return;
                    }
                    Cleaner.drawSprite(g, this.primarySprite, this.markerX, this.markerY, 0, 3);
                }
                return;
            }
            return;
        }
        // Menu mode: the frame is drawn first, then the clip keeps header and body drawing inside
        // the panel border.
        CategoryText.drawFrame(this.panelX, 0, this.panelWidth, this.panelHeight, g);
        g.setClip(this.panelX + 1, 0, this.panelWidth - 2, this.clipHeight - 2);
        g.setColor(9993045);
        // Header band, 50 pixels tall, behind the icon and text drawn by the first switch.
        g.fillRect(this.panelX, 0, this.panelWidth - 2, 50);
        // First switch: header content for the current mode and tab.
        switch (this.mode) {
        case 0:
            if (this.tab == 0) {
                Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
                drawHeaderDetail(g);
            }
            if (this.tab == 1) {
                Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
                drawHeaderStats(g);
            }
            if (this.tab == 2) {
                Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
                // Text x is the middle of the area right of the icon, panelX + 45 + (panelWidth -
                // 50) / 2; with panelWidth 170 that is panelX + 105.
                BitmapFont.large.drawString(g, "Top " + GameState.getPlayer().rank, this.panelX + 45 + (this.panelWidth - 50) / 2, 2, 2);
                BitmapFont.small.drawString(g, Strings.rankingTitle, this.panelX + 45 + (this.panelWidth - 50) / 2, 14, 2);
                // On ticks 11 to 19 of every 20, the score and reward shift by tick % 4 / 2
                // pixels: tick 14 gives 2 / 2 = 1 and tick 13 gives 1 / 2 = 0, so the text shakes
                // by one pixel.
                BitmapFont.large.drawString(g, "" + CoinText.format(GameState.getPlayer().score),
                        this.panelX + (Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0) + (45 + (this.panelWidth - 50) / 2), 26, 2);
                BitmapFont.small.drawString(g, Strings.rewardLabel + ": " + CoinText.format(GameState.getPlayer().reward),
                        this.panelX + (Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0) + (45 + (this.panelWidth - 50) / 2), 38, 2);
            }
            if (this.tab == 3) {
                // A five-entry menu shows the clan header, and any other length uses the summary
                // header; the body switch tests for length 4 instead, so only a four-entry menu
                // gets the member list body.
                if (this.menuEntries.length == 5) {
                    if (GameState.getPlayer().clan == null) {
                        Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), 25, 50, 0, 33);
                        BitmapFont.bold.drawString(g, Strings.noClanText, (this.contentWidth - 50) / 2 + 50, 20, 2);
                    }
                    else if (!this.clanDetailMode) {
                        ClanRequest clan = GameState.getPlayer().clan;
                        if (clan != null) {
                            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), 25, 50, 0, 33);
                            BitmapFont.bold.drawString(g, clan.name, 60, 4, 0, BitmapFont.outlineDark);
                            BitmapFont.small.drawString(g, Strings.clanLeaderLabel + ": " + clan.leader, 60, 16, 0, BitmapFont.outlineLight);
                            BitmapFont.small.drawString(g, Strings.clanMembersLabel + ": " + clan.members, 60, 27, 0, BitmapFont.outlineLight);
                            BitmapFont.small.drawString(g, Strings.clanLevelLabel + ": " + clan.level, 60, 38, 0, BitmapFont.outlineLight);
                            TextBlock.drawWrapped(g, clan.description, 60, 38, this.contentWidth - 70, this.descriptionScroll, BitmapFont.small);
                        }
                    }
                    else {
                        // Detail mode shows selectedClan when it is set, else the player's own
                        // clan, which cannot be null here because the null case was handled first.
                        ClanRequest shownClan = (this.selectedClan != null) ? this.selectedClan : GameState.getPlayer().clan;
                        Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), 25, 50, 0, 33);
                        BitmapFont.bold.drawString(g, shownClan.name, 60, 4, 0, BitmapFont.outlineDark);
                        BitmapFont.small.drawString(g, Strings.memberCountLabel + ": " + shownClan.memberCount + "/" + shownClan.memberLimit, 60, 16, 0, BitmapFont.outlineLight);
                        BitmapFont.small.drawString(g, Strings.clanFundsLabel + ": " + shownClan.funds, 60, 27, 0, BitmapFont.outlineLight);
                        TextBlock.drawWrapped(g, shownClan.description, 60, 38, this.contentWidth - 70, this.descriptionScroll, BitmapFont.small);
                    }
                }
                else {
                    Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
                    drawHeaderSummary(g);
                }
            }
            if (this.tab == 4) {
                Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
                drawHeaderSummary(g);
            }
            break;
        case 1:
            // The last tab, when there is no partner screen, shows the player's icon and the
            // detail header instead of the portrait and item info.
            if (this.tab == this.tabLabels.length - 1 && Game.partnerScreen == null) {
                Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            }
            else {
                Cleaner.drawSprite(g, GameState.getPlayer().portrait.spriteId, this.panelX + 25, 50, 0, 33);
            }
            if (this.tab == this.tabLabels.length - 1 && Game.partnerScreen == null) {
                drawHeaderDetail(g);
            }
            else if (this.selectedSlot < 0) {
                if (this.viewStyle == 2) {
                    // View style 2 adds a third line with the page counter, so the two empty-slot
                    // lines start higher (y 5 instead of 14).
                    BitmapFont.large.drawString(g, Strings.emptySlotText, this.panelX + 60, 5, 0);
                    BitmapFont.large.drawString(g, MenuScreen.emptySlotHint, this.panelX + 60, 17, 0);
                    BitmapFont.large.drawString(g, Strings.pageLabel + " " + (this.currentPages[this.tab] + 1) + "/" + this.pageCounts[this.tab], this.panelX + 60, 29, 0);
                }
                else {
                    BitmapFont.large.drawString(g, Strings.emptySlotText, this.panelX + 60, 14, 0);
                    BitmapFont.large.drawString(g, MenuScreen.emptySlotHint, this.panelX + 60, 26, 0);
                }
            }
            else if (this.tab >= 0 && this.tab <= GameState.getPlayer().shopItems.length - 1 && this.selectedSlot >= 0
                    && this.selectedSlot <= GameState.getPlayer().shopItems[this.tab].length - 1) {
                Item item = GameState.getPlayer().shopItems[this.tab][this.selectedSlot];
                if (item != null) {
                    // The page counter appears only on the main screen, for tabs 0 to 3 in view
                    // style 2.
                    if (this.equals(Game.mainScreen) && this.tab <= 3 && this.viewStyle == 2) {
                        BitmapFont.bold.drawString(g, Strings.pageLabel + " " + (this.currentPages[this.tab] + 1) + "/" + this.pageCounts[this.tab], this.panelX + 55, 4, 0);
                    }
                    BitmapFont.bold.drawString(g, item.template.name, this.panelX + 55, 24, 0);
                    final String priceText = Strings.priceLabel + " " + NumberText.format((long) item.template.price);
                    // An unaffordable price is drawn in the small font, and a price of at most the
                    // player's gold in the highlight font.
                    if (item.template.price > GameState.getPlayer().gold) {
                        BitmapFont.small.drawString(g, priceText, this.panelX + 55, 35, 0);
                    }
                    else {
                        BitmapFont.highlight.drawString(g, priceText, this.panelX + 55, 35, 0);
                    }
                }
            }
            break;
        case 2:
            if (this.tab == 0) {
                Cleaner.drawSprite(g, 526, this.panelX + 25, 50, 0, 33);
                // The count reads owned over total, and the total is the length of the player's
                // collection array.
                final String countText = Strings.collectedLabel + ": " + this.ownedCount + "/" + GameState.getPlayer().collection.length + " " + Strings.collectedSuffix;
                BitmapFont.bold.drawString(g, Strings.collectionTitle, 60, 4, 0);
                BitmapFont.small.drawString(g, countText, 60, 16, 0);
            }
            if (this.tab == 1) {
                Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
                drawHeaderStats(g);
            }
            break;
        case 3:
            Cleaner.drawSprite(g, 561, this.panelX + 25, 50, 0, 33);
            BitmapFont.bold.drawString(g, Strings.levelLabel + " " + Selection.level, 60, 4, 0, BitmapFont.outlineDark);
            BitmapFont.small.drawString(g, Selection.description, 60, 16, 0, BitmapFont.outlineLight);
            BitmapFont.bold.drawString(g, Selection.level + "", 25, 27, 2);
            break;
        case 4:
            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            drawHeaderNotice(g);
            break;
        case 7:
        case 17:
            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            drawHeaderDetail(g);
            break;
        case 8:
            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            drawHeaderDetail(g);
            break;
        case 9:
            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            drawHeaderDetail(g);
            break;
        case 10:
            // This mode draws no header content when no player is being viewed.
            if (this.viewedPlayer != null) {
                Cleaner.drawSprite(g, this.viewedPlayer.getIconId(), this.panelX + 25, 50, 0, 33);
                paintPlayerCard(g, this.viewedPlayer);
                break;
            }
            break;
        case 11:
        case 16:
        case 23:
        case 24:
            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            drawHeaderDetail(g);
            break;
        case 12:
            if (this.tab == 0) {
                Cleaner.drawSprite(g, 1410, this.panelX + 25, 50, 0, 33);
                if (this.messageLines != null) {
                    for (int i = 0; i < this.messageLines.length; ++i) {
                        BitmapFont.large.drawString(g, this.messageLines[i], this.panelX + 45 + (this.panelWidth - 50) / 2, 5 + i * 14, 2);
                    }
                }
            }
            if (this.tab == 1) {
                Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
                drawHeaderDetail(g);
            }
            break;
        case 13:
            // Trade tabs 0 and 1: the main screen shows the trade steps text, and the partner
            // screen shows the viewed player's card when one is set.
            if (this.tab == 0 || this.tab == 1) {
                if (this.equals(Game.mainScreen)) {
                    Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
                    BitmapFont.small.drawString(g, Strings.tradeIntro, 60, 4, 0, BitmapFont.outlineLight);
                    BitmapFont.small.drawString(g, Strings.tradeStepSelect, 60, 16, 0, BitmapFont.outlineLight);
                    BitmapFont.small.drawString(g, Strings.tradeStepOffer, 60, 27, 0, BitmapFont.outlineLight);
                    BitmapFont.small.drawString(g, Strings.tradeStepConfirm, 60, 38, 0, BitmapFont.outlineLight);
                }
                if (this.equals(Game.partnerScreen) && this.viewedPlayer != null) {
                    Cleaner.drawSprite(g, this.viewedPlayer.getIconId(), this.panelX + 25, 50, 0, 33);
                    paintPlayerCard(g, this.viewedPlayer);
                }
            }
            if (this.tab == 2 && this.viewedPlayer != null) {
                Cleaner.drawSprite(g, this.viewedPlayer.getIconId(), this.panelX + 25, 50, 0, 33);
                paintPlayerCard(g, this.viewedPlayer);
                break;
            }
            break;
        case 14:
            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            drawHeaderNotice(g);
            break;
        case 15:
            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            drawHeaderDetail(g);
            break;
        case 18:
            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            drawHeaderDetail(g);
            break;
        case 19:
            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            drawHeaderSummary(g);
            break;
        case 20:
            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            drawHeaderSummary(g);
            break;
        case 21:
            if (this.tab == 0) {
                Cleaner.drawSprite(g, GameState.getCompanion().getIconId(), this.panelX + 25, 50, 0, 33);
                BitmapFont.small.drawString(g, Strings.goldLabel + ": " + CoinText.format(GameState.getCompanion().gold), this.panelX + 60, 4, 0, BitmapFont.outlineLight);
                // The timer text, when the timer runs, or else the status line, is shown only
                // while the companion has gold.
                if (GameState.getCompanion().gold > 0L) {
                    BitmapFont.small.drawString(g, GameState.getCompanion().timerRunning ? GameState.getCompanion().getTimerText() : GameState.getCompanion().statusLine, this.panelX + 60, 16, 0, BitmapFont.outlineLight);
                }
                if (GameState.getCompanion().points > 0) {
                    BitmapFont.small.drawString(g, Strings.pointsLabel + " :" + GameState.getCompanion().points, this.panelX + 60, 27, 0, BitmapFont.outlineLight);
                }
                // The progress bar is drawn only when progressMax is positive, which also keeps
                // the division below from dividing by zero.
                if (GameState.getCompanion().progressMax > 0) {
                    BitmapFont.small.drawString(g, Strings.progressLabel, this.panelX + 60, 38, 0, BitmapFont.outlineLight);
                    g.drawImage(Assets.barFrame, this.panelX + 100, 41, 0);
                    // Clip the fill image to the current progress
                    final int fillWidth = GameState.getCompanion().progress * Action.imageWidth(Assets.barFill) / GameState.getCompanion().progressMax;
                    g.setClip(this.panelX + 100, 41, fillWidth, 20);
                    g.drawImage(Assets.barFill, this.panelX + 100, 41, 0);
                }
                // Resets the clip to the whole screen, which also drops the panel clip for the
                // rest of this frame's header and tab drawing on this tab.
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            }
            if (this.tab == 1) {
                Cleaner.drawSprite(g, GameState.getCompanion().getIconId(), this.panelX + 25, 50, 0, 33);
                BitmapFont.bold.drawString(g, "HP: " + GameState.getCompanion().hp + "/" + GameState.getCompanion().maxHp, this.panelX + 60, 4, 0, BitmapFont.outlineDark);
                BitmapFont.bold.drawString(g, "MP: " + GameState.getCompanion().mp + "/" + GameState.getCompanion().maxMp, this.panelX + 60, 16, 0, BitmapFont.outlineDark);
                BitmapFont.small.drawString(g, Strings.attackLabel + ": " + GameState.getCompanion().attack + "   " + Strings.defenseLabel + ": " + GameState.getCompanion().defense, this.panelX + 60, 27, 0, BitmapFont.outlineLight);
                // stateNames is indexed by the companion state directly, so a state past the end
                // of the array throws.
                BitmapFont.small.drawString(g, Strings.stateLabel + " :" + this.stateNames[GameState.getCompanion().state], this.panelX + 60, 38, 0, BitmapFont.outlineLight);
            }
            if (this.tab == 2) {
                Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
                drawHeaderStats(g);
            }
            break;
        case 22:
            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            drawHeaderSummary(g);
            break;
        case 25:
            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            drawHeaderDetail(g);
            break;
        case 26:
            Cleaner.drawSprite(g, 561, this.panelX + 25, 50, 0, 33);
            Cleaner.drawSprite(g, GameState.getPlayer().getIconId(), this.panelX + 25, 50, 0, 33);
            drawHeaderDetail(g);
            break;
        default:
            break;
        }
        // Tabs are drawn after the header and before the body.
        drawTabs(g);
        // The currency footer is skipped in trade mode on tab 2 and on the partner screen; the
        // clip is widened to the full screen first so the panel clip does not limit the strip.
        if (this.mode != 13 || (this.tab != 2 && !this.equals(Game.partnerScreen))) {
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            g.setColor(11837316);
            // The footer strip is 14 pixels tall with a 1-pixel line along its top edge, and it
            // holds coins, gems and tokens.
            g.fillRect(this.panelX + 1, this.panelHeight - 15, this.panelWidth - 2, 14);
            g.setColor(13524492);
            g.fillRect(this.panelX + 1, this.panelHeight - 15, this.panelWidth - 2, 1);
            g.drawImage(coinIcon, this.panelX + 11, this.panelHeight - 7, 3);
            g.drawImage(gemIcon, this.panelX + 90, this.panelHeight - 8, 3);
            BitmapFont.small.drawString(g, GameState.getPlayer().coins + "", this.panelX + 24, this.panelHeight - 13, 0, BitmapFont.outlineLight);
            BitmapFont.small.drawString(g, GameState.getPlayer().gems + "", this.panelX + 100, this.panelHeight - 13, 0, BitmapFont.outlineLight);
            g.drawImage(MenuScreen.tokenIcon, this.panelX + 140, this.panelHeight - 8, 3);
            BitmapFont.small.drawString(g, GameState.getPlayer().tokens + "", this.panelX + 150, this.panelHeight - 13, 0, BitmapFont.outlineLight);
        }
        // Second switch: body content for the mode and tab, drawn over the header band and footer
        // area.
        switch (this.mode) {
        case 0:
            if (this.tab == 0) {
                drawOverview(g);
            }
            if (this.tab == 1) {
                drawInventory(g);
            }
            if (this.tab == 2) {
                drawRanking(g);
            }
            if (this.tab == 3) {
                if (this.menuEntries.length == 4) {
                    drawMemberList(g);
                }
                else {
                    drawClanPanel(g);
                }
            }
            if (this.tab == 4) {
                drawMemberList(g);
            }
            break;
        case 1:
            drawShop(g);
            break;
        case 2:
            if (this.tab == 0) {
                drawCollection(g);
            }
            if (this.tab == 1) {
                drawInventory(g);
            }
            break;
        case 3:
            drawSelection(g);
            break;
        case 4:
            drawNoticePanel(g);
            break;
        case 7:
            drawInventory(g);
            break;
        case 8:
            drawCraftPanel(g);
            break;
        case 9:
            drawUpgradePanel(g);
            break;
        case 10:
            drawPlayerPanel(g);
            break;
        case 11:
            drawStoragePanel(g);
            break;
        case 12:
            if (this.tab == 0) {
                drawMessagePanel(g);
            }
            if (this.tab == 1) {
                drawInventory(g);
            }
            break;
        case 13:
            // Trade tab 0 shows the inventory on the main screen and the exchange view with false
            // on any other screen; tab 1 passes true.
            if (this.tab == 0) {
                if (this.equals(Game.mainScreen)) {
                    drawInventory(g);
                }
                else {
                    drawExchange(g, false);
                }
            }
            if (this.tab == 1) {
                drawExchange(g, true);
            }
            if (this.tab == 2) {
                drawExchange(g, false);
            }
            break;
        case 14:
            drawNoticeList(g);
            break;
        case 15:
            drawSocketPanel(g);
            break;
        case 16:
            drawMailPanel(g);
            break;
        case 17:
            drawShop(g);
            break;
        case 18:
            drawQuestPanel(g);
            break;
        case 19:
            drawSummaryList(g);
            break;
        case 20:
            drawSummaryGrid(g);
            break;
        case 21:
            if (this.tab == 0) {
                drawCompanionInfo(g);
            }
            if (this.tab == 1) {
                drawCompanionStats(g);
            }
            if (this.tab == 2) {
                drawInventory(g);
            }
            break;
        case 23:
            drawGiftPanel(g);
            break;
        case 24:
            drawRewardPanel(g);
            break;
        case 25:
            drawEventPanel(g);
            break;
        case 26:
            drawExtraPanel(g);
            break;
        default:
            break;
        }
        // Overlays come after the body so they draw over it.
        Assets.drawOverlay(g);
        // The info box is drawn only when it has text; its icon sits 13 right and 11 down from the
        // box corner, so a box at (20, 30) puts the icon at (33, 41), and mode 15 moves it to (38,
        // 67).
        if (this.infoBox != null && this.infoBox.text != null) {
            this.infoBox.draw(g);
            int iconX = this.infoBox.x + 13;
            int iconY = this.infoBox.y + 11;
            if (this.mode == 15) {
                iconX += 5;
                iconY += 26;
            }
            // On the clan tab, compact layout moves the icon 5 pixels left; otherwise a layered
            // preview or model is placed 21 right and 40 down from the box corner, replacing the
            // earlier offsets.
            if (this.mode == 0 && this.tab == 3) {
                if (this.compact) {
                    iconX -= 5;
                }
                else if (this.previewParts != null || this.previewModel != null) {
                    iconX = this.infoBox.x + 21;
                    iconY = this.infoBox.y + 40;
                }
            }
            // Preview precedence: layered parts first, then the model, then the single icon.
            if (this.previewParts != null) {
                final Log firstPart = Assets.spriteSets[this.previewParts[0]];
                final Log secondPart = Assets.spriteSets[this.previewParts[1]];
                final Log thirdPart = Assets.spriteSets[this.previewParts[2]];
                // Each part uses partOffsets[0][k]: entry 0 picks the frame, entry 1 is added to x
                // and entry 2 is subtracted from y, and the frame's own offsets are added on top.
                Cleaner.drawSprite(g, firstPart.frames[GameState.partOffsets[0][0][0]].spriteId, iconX + GameState.partOffsets[0][0][1] + firstPart.frames[GameState.partOffsets[0][0][0]].offsetX, iconY - GameState.partOffsets[0][0][2] + firstPart.frames[GameState.partOffsets[0][0][0]].offsetY, 0, 0);
                Cleaner.drawSprite(g, secondPart.frames[GameState.partOffsets[0][1][0]].spriteId, iconX + GameState.partOffsets[0][1][1] + secondPart.frames[GameState.partOffsets[0][1][0]].offsetX, iconY - GameState.partOffsets[0][1][2] + secondPart.frames[GameState.partOffsets[0][1][0]].offsetY, 0, 0);
                Cleaner.drawSprite(g, thirdPart.frames[GameState.partOffsets[0][2][0]].spriteId, iconX + GameState.partOffsets[0][2][1] + thirdPart.frames[GameState.partOffsets[0][2][0]].offsetX, iconY - GameState.partOffsets[0][2][2] + thirdPart.frames[GameState.partOffsets[0][2][0]].offsetY, 0, 0);
            }
            else if (this.previewModel != null) {
                this.previewModel.draw(g, iconX + 5, iconY + 25, 1, 0, true);
            }
            else if (this.previewIcon != -1) {
                Cleaner.drawSprite(g, this.previewIcon, iconX, iconY, 0, 3);
            }
            // Category 5 items get no bonus badge; a positive bonus gets the bonus icon, a
            // negative one the penalty icon, and 0 or -1 draw nothing.
            if (this.selectedItem != null && this.selectedItem.template.category != 5) {
                if (this.selectedItem.bonus > 0) {
                    g.drawImage(MenuScreen.bonusIcon, iconX - 7, iconY + 13, 3);
                    BitmapFont.positive.drawString(g, "" + NumberText.signed(this.selectedItem.bonus), iconX + 1, iconY + 8, 0);
                }
                else if (this.selectedItem.bonus < 0 && this.selectedItem.bonus != -1) {
                    g.drawImage(MenuScreen.penaltyIcon, iconX - 7, iconY + 13, 3);
                    BitmapFont.negative.drawString(g, "" + NumberText.signed(this.selectedItem.bonus), iconX + 1, iconY + 8, 0);
                }
            }
        }
        // The cursor is drawn only once scrolling has settled, so it stays hidden while the panel
        // slides.
        if (this.scrollOffset == this.scrollTarget) {
            this.cursor.draw(g);
        }
        // The popup list is drawn last so it sits above everything, the cursor included.
        if (this.popupList != null && this.popupList.visible) {
            this.popupList.draw(g);
        }
    }

}
