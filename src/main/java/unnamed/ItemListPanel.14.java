/*
 * Holds scrollable option and item lists plus an animated item-combine wheel for one panel. The
 * init methods fill a label array and a row count, then restore the scroll for the current tab
 * from savedScrolls and clamp it. The render methods draw only the rows that fall inside the
 * clipped view. The activate methods act on selectedRow. For the wheel, setMode must run first to
 * size the per-slot arrays. Each call to tick then updates the timers, radius and base angle, and
 * layoutWheel turns those into screen positions around the avatar.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class ItemListPanel
implements Drawable, Actionable {
    public int menuX, areaY, areaWidth;
    private int rowHeight, columnWidth;
    /**
     * Both scroll fields are always set together here, but the renderers translate by
     * scrollOffset2 alone.
     */
    public int scrollOffset;
    public int scrollOffset2;
    /**
     * Equals rowCount * rowHeight - viewHeight, floored at 0, so a list shorter than the view
     * cannot scroll.
     */
    private int maxScroll;
    /**
     * Holds one saved scroll per tab, indexed by selectedIndex; each init method reads it and then
     * clamps the value into [0, maxScroll].
     */
    private int[] savedScrolls;
    private int offsetX;
    public int dragOffset;
    private int lastHeight;
    private int hoverRow;
    private int ignoreKeyUntil;
    public static Image cursorImage;
    private static Image cursorImage2;
    public Overlay infoPanel;
    public ItemMenu combineItems = new ItemMenu("vItemCombine");
    public int altAmount;
    public ConfirmDialog dialog;
    public static String bannerText;
    public static short bannerId;
    public static Image bannerImage;
    public static Image iconImage;
    private static Image iconImage2;
    private ListView backCommand = new ListView(Strings.back, 0);
    public int menuState;
    public int selectedIndex;
    public static String[] menuLabels2;
    public static String[] listLabels;
    private static String[] commandNames;
    private static String[] helpLabels;
    public static int savedTab;
    private static String[][] shopMenuItems;
    private static String[][] defaultItems;
    private static String[][] inventoryMenuItems;
    private static String[][] guildMenuItems;
    private static String[][] menuLayout;
    private static String[][] bank;
    public String[][][] helpText;
    public int rowCount;
    private static int[] mapIdsSet1;
    private static int[] mapXsSet1;
    private static int[] mapYsSet1;
    private static int[] mapIdsSet2;
    private static int[] mapXsSet2;
    private static int[] mapYsSet2;
    private static int[] mapIdsSet3;
    private static int[] levels;
    private static int[] costs;
    private static int[][] mapIds;
    private static int[][] mapXs;
    private static int[][] cellColors;
    private Item selectedItem;
    public static int baseWidth;
    private boolean isTopOrder;
    public static boolean isTouchDevice;
    public int panelX, panelY, panelWidth;
    public int viewHeight;
    /**
     * A value of -1 means no row is highlighted, and the activate methods return at once on any
     * negative value.
     */
    public int selectedRow;
    private int finishFlag;
    private static int[] normalColors;
    private static int[] selectedColors;
    public static Image arrowIcon;
    public static Image diamondImage;
    public static Image bronzeIcon;
    public static Image ticketImage;
    private static Image largeIcon;
    private static Image downArrowIcon;
    public static String defaultText;
    private int padding;
    private int itemScreenY;
    private int bonusLevel;
    private int dragTouchX;
    public static boolean hintsEnabled;
    private int cachedFlags;
    public static ItemMenu adList;
    private static String[] adLines;
    private int lastTouchedIndex;
    private boolean amountSet;
    /**
     * Drives tick: 1 runs the success ending, 0 runs the failure ending, and -1 stops the spin and
     * marks the run as over.
     */
    public byte kind;
    public int menuDepth;
    public int avatarX, avatarY;
    /**
     * Wheel radius in pixels. It starts at 90, moves in steps of 5 between 90 and 0 during each
     * round, and grows to 300 on success.
     */
    private int dialogX;
    /**
     * dialogWidth keeps the wheel's base angle between ticks, because layoutWheel leaves angle
     * shifted past the last slot.
     */
    private int angle, dialogWidth, angleStep;
    private int segmentCount, spinSpeed;
    private int[] itemXs, frameCount, frameX, frameY;
    /**
     * clipWidth counts the spin rounds still to run, clipHeight stores the combine type passed to
     * setMode, and animTimer and clipOffsetY are countdown delays.
     */
    private int clipWidth, clipHeight, animTimer, clipOffsetY;
    private int fadeTimer;
    private boolean isLoading, finished;
    private boolean hasSecondSprite;
    public boolean closed;
    public short spriteA;
    private short lastSlot;
    /**
     * Enters menuState 19 and stops and releases music before building rows from listLabels.
     */
    private void initMainList() {
        this.menuState = 19;
        initLayout(0);
        ItemListPanel panel = this;
        Music.stop();
        Music.release();
        panel.rowCount = ItemListPanel.listLabels.length;
        panel.rowHeight = 24;
        // In touch mode the list opens with nothing highlighted; with keys it opens on the first
        // row.
        panel.selectedRow = main.Renderer.touchMode ? -1 : 0;
        // Example: 5 rows of 24 pixels in a view 100 high give 120 - 100 = 20, so a saved scroll
        // of 35 is clamped to 20.
        panel.maxScroll = panel.rowCount * panel.rowHeight - panel.viewHeight;
        if (panel.maxScroll < 0) {
            panel.maxScroll = 0;
        }
        panel.scrollOffset2 = panel.scrollOffset = panel.savedScrolls[panel.selectedIndex];
        if (panel.scrollOffset2 < 0) {
            panel.scrollOffset2 = panel.scrollOffset = 0;
        }
        if (panel.scrollOffset2 > panel.maxScroll) {
            panel.scrollOffset2 = panel.scrollOffset = panel.maxScroll;
        }
        // Clears any horizontal shift or drag left over from the previous list.
        offsetX = 0;
        dragOffset = 0;
    }
    /**
     * Draws listLabels rows inside the panel clip, scrolled by scrollOffset2.
     */
    private void renderItems(Painter g) {
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        // After this shift, each row is drawn at its unscrolled position panelY + i * rowHeight.
        g.translate(0, -scrollOffset2);
        for (int i = 0; i < listLabels.length; ++i) {
            int x = panelX;
            int y = panelY + i * rowHeight;
            // Width and height are one pixel short, which leaves a one-pixel gap between rows.
            int w = panelWidth - 1;
            int h = rowHeight - 1;
            // Skips rows that are entirely outside the view. Example: with panelY 40, rowHeight 24
            // and scroll 30, row 0 lands at 10 on screen, which is below 40 - 24 = 16, so it is
            // not drawn.
            if (y - scrollOffset2 > panelY + viewHeight || y - scrollOffset2 < panelY - rowHeight) continue;
            g.setColor(i == selectedRow ? 16383818 : 15196114);
            g.fillRect(x, y, w, h);
            // The label is placed at the panel's horizontal middle, 6 pixels below the row top.
            FontSet.normal.drawString(g, listLabels[i], panelX + panelWidth / 2, y + 6, 2);
        }
        // Runs last, and on entry the clip and translation set above are still in effect.
        paintScrollArrows(g);
    }
    /**
     * Rows mean different things in key mode and touch mode, so the two modes have separate switch
     * blocks.
     */
    private void activateOption() {
        if (selectedRow < 0) {
            return;
        }
        // In key mode rows 0 and 1 store lowGraphic as 0 and 1, and both show the restart notice;
        // rows 2 and 3 turn server chat on and off and then call changeState.
        if (!main.Renderer.touchMode) {
            switch (selectedRow) {
                case 0: {
                    SpriteSet.saveSetting("lowGraphic", 0);
                    main.Renderer.showNotice(Strings.restartNotice, 8885);
                    return;
                }
                case 1: {
                    SpriteSet.saveSetting("lowGraphic", 1);
                    main.Renderer.showNotice(Strings.restartNotice, 8885);
                    return;
                }
                case 2: {
                    SpriteSet.saveSetting("serverchat", 0);
                    BattleField.serverChat = true;
                    changeState();
                    return;
                }
                case 3: {
                    SpriteSet.saveSetting("serverchat", 1);
                    BattleField.serverChat = false;
                    changeState();
                    return;
                }
                default:
                    return;
            }
        }
        // In touch mode each of the two rows flips a setting instead of setting a fixed value.
        switch (selectedRow) {
            case 0: {
                Music.stop();
                // The stored value is the opposite of the current lowGraphics state: when low
                // graphics are on, 0 is saved.
                if (main.Renderer.lowGraphics) {
                    SpriteSet.saveSetting("lowGraphic", 0);
                    main.Renderer.showNotice(Strings.restartNotice, 8885);
                    return;
                }
                SpriteSet.saveSetting("lowGraphic", 1);
                main.Renderer.showNotice(Strings.restartNotice, 8885);
                return;
            }
            case 1: {
                // Rewrites listLabels[1] so the redrawn row names the new mode, saves that mode,
                // and applies the controls at once.
                if (BattleField.analogMode == 0) {
                    listLabels[1] = Strings.analogLabel;
                    BattleField.analogMode = 1;
                    SpriteSet.saveSetting("analog", BattleField.analogMode);
                    BattleField.applyControls();
                    return;
                }
                listLabels[1] = Strings.digitalLabel;
                BattleField.analogMode = 0;
                SpriteSet.saveSetting("analog", BattleField.analogMode);
                BattleField.applyControls();
                break;
            }
            default:
                break;
        }
    }
    /**
     * Enters menuState 20 and picks the command rows from GameState.mode and
     * BattleField.extraMenuEnabled.
     */
    private void initOptionList() {
        this.menuState = 20;
        initLayout(0);
        ItemListPanel panel = this;
        if (GameState.mode == 5) {
            // Row order must match the case numbers in activateMenuItem: 0 input, 1 and 2 queries,
            // 3 settings, 4 top-up, 5 the extra entry. Mode 5 has no top-up row, so its extra entry
            // sits at row 4.
            commandNames = new String[]{Strings.menuInput, Strings.menuPrimaryQuery, Strings.menuSecondaryQuery, Strings.menuSettings};
            if (BattleField.extraMenuEnabled) {
                commandNames = new String[]{Strings.menuInput, Strings.menuPrimaryQuery, Strings.menuSecondaryQuery, Strings.menuSettings, Strings.menuExtra};
            }
        } else {
            commandNames = new String[]{Strings.menuInput, Strings.menuPrimaryQuery, Strings.menuSecondaryQuery, Strings.menuSettings, Strings.menuTopUp};
            if (BattleField.extraMenuEnabled) {
                commandNames = new String[]{Strings.menuInput, Strings.menuPrimaryQuery, Strings.menuSecondaryQuery, Strings.menuSettings, Strings.menuTopUp, Strings.menuExtra};
            }
            // For modes 2 and 7 outside region 2, this builds the same row lists as the lines
            // above, so the rows keep the case numbers that activateMenuItem expects.
            if ((GameState.mode == 2 || GameState.mode == 7) && Strings.serverRegion != 2) {
                commandNames = new String[]{Strings.menuInput, Strings.menuPrimaryQuery, Strings.menuSecondaryQuery, Strings.menuSettings, Strings.menuTopUp};
                if (BattleField.extraMenuEnabled) {
                    commandNames = new String[]{Strings.menuInput, Strings.menuPrimaryQuery, Strings.menuSecondaryQuery, Strings.menuSettings, Strings.menuTopUp, Strings.menuExtra};
                }
            }
        }
        // Row count, selection and the scroll clamp work the same way as in initMainList, but use
        // commandNames.
        panel.rowCount = commandNames.length;
        panel.rowHeight = 24;
        panel.selectedRow = main.Renderer.touchMode ? -1 : 0;
        panel.maxScroll = panel.rowCount * panel.rowHeight - panel.viewHeight;
        if (panel.maxScroll < 0) {
            panel.maxScroll = 0;
        }
        panel.scrollOffset2 = panel.scrollOffset = panel.savedScrolls[panel.selectedIndex];
        if (panel.scrollOffset2 < 0) {
            panel.scrollOffset2 = panel.scrollOffset = 0;
        }
        if (panel.scrollOffset2 > panel.maxScroll) {
            panel.scrollOffset2 = panel.scrollOffset = panel.maxScroll;
        }
        offsetX = 0;
        dragOffset = 0;
    }
    /**
     * Same drawing and row culling as renderItems, with labels taken from commandNames.
     */
    private void renderOptionList(Painter g) {
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        g.translate(0, -scrollOffset2);
        for (int i = 0; i < commandNames.length; ++i) {
            int x = panelX;
            int y = panelY + i * rowHeight;
            int w = panelWidth - 1;
            int h = rowHeight - 1;
            if (y - scrollOffset2 > panelY + viewHeight || y - scrollOffset2 < panelY - rowHeight) continue;
            g.setColor(i == selectedRow ? 16383818 : 15196114);
            g.fillRect(x, y, w, h);
            FontSet.normal.drawString(g, commandNames[i], panelX + panelWidth / 2, y + 6, 2);
        }
        paintScrollArrows(g);
    }
    private void activateMenuItem() {
        if (selectedRow < 0) {
            return;
        }
        switch (selectedRow) {
            // Row 0 opens a text input dialog.
            case 0: {
                main.Renderer.resetInput();
                // The dialog is built on first use only, with its input field placed 35 pixels
                // plus the default input height above the bottom of the screen.
                if (dialog == null) {
                    dialog = new ConfirmDialog();
                    dialog.input.y = main.Renderer.screenHeight - 35 - ConfirmDialog.getDefault().input.height;
                    dialog.layout();
                    dialog.screen = main.Renderer.mainScreen;
                } 
                // Every time the dialog opens, the input mode is reset and the text is cleared, so
                // an earlier entry never shows again.
                dialog.input.setInputMode(1);
                dialog.input.setText("");

                dialog.title = Strings.inputTitle;
                dialog.input.title = Strings.inputTitle;
                dialog.text = "";
                dialog.visible = true;
                if (main.Renderer.touchMode) {
                    dialog.input.showKeyboard();
                }
                break;
            }
            case 1: {
                // Rows 1 and 2 send their query with the arguments (byte)0 and -1, then close the
                // menu.
                GameClient.getInstance().sendPrimaryQuery((byte)0, -1);
                MenuManager.close();
                break;
            }
            case 2: {
                GameClient.getInstance().sendSecondaryQuery((byte)0, -1);
                MenuManager.close();
                break;
            }
            // After opening settings, this makes sure a dialog exists, built the same way as for
            // row 0.
            case 3: {
                openSettings();
                if (dialog == null) {
                    dialog = new ConfirmDialog();
                    dialog.input.y = main.Renderer.screenHeight - 35 - ConfirmDialog.getDefault().input.height;
                    dialog.layout();
                    dialog.screen = main.Renderer.mainScreen;
                }
                break;
            }
            // In mode 5 this row is the extra entry, because that mode has no top-up row.
            case 4: {
                if (GameState.mode == 5) {
                    openHelpMenu();
                    break;
                }
                // Region 2 passes a URL built from the account username to platformRequest; any
                // exception from that call is only printed.
                if (Strings.serverRegion == 2) {
                    String s1 = new StringBuffer().append("http://topup.example/coda/?username=").append(main.Renderer.session.account.getUsername()).toString();
                    leaveScreen();
                    try { 
                        GameMidlet.instance.platformRequest(s1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // In other regions the screen is left first; players at level 10 or below get
                    // a notice instead of the payment screen.
                    leaveScreen();
                
                    if (Player.getLocal().stats.level <= 10)
                        main.Renderer.showInfo(Strings.levelTooLow);
                    else
                        PaymentScreen.getInstance().open();
                }
                break;
            }
            case 5: {
                openHelpMenu();
            }
        }
    }
    /**
     * initItemList2 runs with the selectedIndex current on entry, and selectedIndex is set to 0
     * only afterwards.
     */
    public final void openItemList() {
        menuState = 25;
        initLayout(0);
        initItemList2();
        selectedIndex = 0;
    }
    /**
     * Sizes the list from the local player's item group at selectedIndex, then clamps the scroll
     * as the other init methods do.
     */
    private void initItemList2() {
        rowHeight = 24;
        rowCount = Player.getLocal().itemGroups[selectedIndex].length;
        maxScroll = rowCount * rowHeight - viewHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollOffset2 = scrollOffset = savedScrolls[selectedIndex];
        if (scrollOffset2 < 0) {
            scrollOffset2 = scrollOffset = 0;
        }
        if (scrollOffset2 > maxScroll) {
            scrollOffset2 = scrollOffset = maxScroll;
        }
        selectedRow = main.Renderer.touchMode ? -1 : 0;
    }
    /**
     * True only while menuState is 1.
     */
    public final boolean isReady() {
        return menuState == 1;
    }
    /**
     * Turns the dialog text into selectedItem.quantity and asks for confirmation; the buttons send
     * action codes back to this panel.
     */
    private void submitValue(int mode) {
        try {
            // Example: "12" sets quantity to 12. For "abc", parseInt throws before the assignment,
            // so quantity stays as it was, and the dialog is hidden without any confirmation.
            selectedItem.quantity = Integer.parseInt(dialog.input.getText());
        }
        catch (Exception localException) {
            main.Renderer.showInfo(Strings.invalidNumber);
            dialog.visible = false;
            return;
        }
        // The OK code depends on the mode: 11000 for mode 0 and 11001 for any other mode; cancel
        // always sends 11002.
        ListView okButton = new ListView(Strings.ok, this, mode == 0 ? 11000 : 11001, null);
        ListView cancelButton = new ListView(Strings.cancel, this, 11002, null);
        main.Renderer.showConfirm(Strings.confirmPrompt, okButton, cancelButton);
    }
    /**
     * Resets the static images, label tables and flags to null, 0 or false; instance fields are
     * left as they are.
     */
    public static void clears() {
        cursorImage = null;
        cursorImage2 = null;
        bannerText = null;
        bannerId = 0;
        bannerImage = null;
        iconImage = null;
        iconImage2 = null;
        menuLabels2 = null;
        listLabels = null;
        commandNames = null;
        helpLabels = null;
        savedTab = 0;
        shopMenuItems = null;
        defaultItems = null;
        inventoryMenuItems = null;
        guildMenuItems = null;
        menuLayout = null;
        bank = null;
        mapIdsSet1 = null;
        mapXsSet1 = null;
        mapYsSet1 = null;
        mapIdsSet2 = null;
        mapXsSet2 = null;
        mapYsSet2 = null;
        mapIdsSet3 = null;
        levels = null;
        costs = null;
        mapIds = null;
        mapXs = null;
        cellColors = null;
        baseWidth = 0;
        isTouchDevice = false;
        normalColors = null;
        selectedColors = null;
        arrowIcon = null;
        diamondImage = null;
        bronzeIcon = null;
        ticketImage = null;
        largeIcon = null;
        downArrowIcon = null;
        defaultText = null;
        hintsEnabled = false;
        adList = null;
        adLines = null;
    }
    // Sets up the spinning item animation for the given combine mode
    public final void setMode(int type) {
        // Type 0 uses 5 slots from 90 degrees and 2 rounds. Type 1 uses 2 slots from 0 degrees and
        // 1 round. Type 2 uses 7 slots from 25 degrees and 1 round. Type 3 uses 1 slot centred on
        // the render anchor and 4 rounds.
        this.clipHeight = type;
        dialogX = 90;
        if (clipHeight == 0) {
            segmentCount = 5;
            dialogWidth=angle = 90;
            clipWidth = 2;
            // An item of itemType 14 supplies lastSlot and any other item supplies spriteA; when
            // several match, the last one wins.
            for (int i = 0; i < combineItems.size(); ++i) {
                Item item = (Item)combineItems.elementAt(i);
                if (item == null) 
                    continue;
                if (item.data.itemType == 14) {
                    lastSlot = item.data.image;
                } else {
                    spriteA = item.data.image;
                }
            }
        } else if (clipHeight == 1) {
            segmentCount = 2;
            dialogWidth=angle = 0;
            clipWidth = 1;
            for (int i = 0; i < combineItems.size(); ++i) {
                Item item = (Item)combineItems.elementAt(i);
                if (item == null) 
                    continue;
                // The first slot's item becomes spriteA, and items in later slots overwrite
                // lastSlot.
                if (i == 0)
                    spriteA = item.data.image;
                else 
                    lastSlot = item.data.image;
            }
        } else if (clipHeight == 2) {
            segmentCount = 7;
            dialogWidth=angle = 25;
            clipWidth = 1;
            for (int i = 0; i < combineItems.size(); ++i) {
                Item item = (Item)combineItems.elementAt(i);
                if (item == null) 
                    continue;
                spriteA = item.data.image;
            }
        } else if (clipHeight == 3) {
            avatarX = main.Renderer.anchorX;
            avatarY = main.Renderer.anchorY;
            segmentCount = 1;
            dialogWidth= angle = 1;
            clipWidth = 4;
        }
        spinSpeed = 1;
        isLoading = true;
        closed = false;
        finished = false;
        // Example: 5 slots give 72 degrees, 2 give 180, and 7 give 51 because of integer division.
        // A type outside 0 to 3 leaves segmentCount as it was, and if that value is 0 the division
        // throws.
        angleStep = 360 / segmentCount;
        itemXs = new int[segmentCount];
        frameCount = new int[segmentCount];
        frameX = new int[segmentCount];
        frameY = new int[segmentCount];
        layoutWheel();
        hasSecondSprite = true;
        // The spin waits 10 ticks before starting, and the radius waits 30 ticks before it starts
        // to shrink.
        animTimer=20 / 2;
        clipOffsetY=60 / 2;
        fadeTimer=20 / 2;
        // Shows the start text above the entity whose id equals menuDepth.
        setEntryText(menuDepth, Strings.combineStartText);
    }
    // Advances the combine animation by one frame
    private void tick() {
        // Both delays count down each tick and stop at 0; nothing else runs until animTimer
        // reaches 0.
        --animTimer;
        if (animTimer < 0) {
            animTimer = 0;
        }
        --clipOffsetY;
        if (clipOffsetY < 0) {
            clipOffsetY = 0;
        }
        if (animTimer != 0) return;
        if (!finished) {
            // Rounds run only while some remain and kind is not -1.
            if (clipWidth > 0) {
                if (kind != -1) {
                    // Type 3 has no wheel: on every 10th game tick it adds an effect and uses up
                    // one round.
                    if (clipHeight == 3) {
                        if (main.Renderer.gameTicks % 10 == 0) {
                            EffectManager.add(new Effect(21, avatarX - 10, avatarY + 25, 4, 1, 1));
                            --clipWidth;
                        }
                    } else {
                        // On every other tick the speed rises by 2 while pulling in, going from 1
                        // up to 41, and falls by 2 while moving out, until it is 10 or below.
                        if (main.Renderer.gameTicks % 2 == 0) {
                            if (isLoading) {
                                if (spinSpeed < 40) {
                                    spinSpeed += 2;
                                }
                            } else if (spinSpeed > 10) {
                                spinSpeed -= 2;
                            }
                        }
                        // Inward phase: the radius shrinks by 5 until it reaches 0, then on a 10th
                        // game tick one round ends, a 5-tick pause starts and the phase turns
                        // outward. Outward phase: the radius grows back to 90, then a 10-tick
                        // pause starts before the next pull.
                        if (clipOffsetY == 0) {
                            if (isLoading) {
                                if (dialogX > 0) {
                                    dialogX -= 5;
                                } else if (main.Renderer.gameTicks % 10 == 0) {
                                    isLoading = false;
                                    --clipWidth;
                                    clipOffsetY=10 / 2;
                                    fadeTimer=20 / 2;
                                }
                            } else if (dialogX < 90) {
                                dialogX += 5;
                            } else if (main.Renderer.gameTicks % 10 == 0) {
                                isLoading = true;
                                clipOffsetY=20 / 2;
                            }
                        }
                        // Starts again from the stored base angle and wraps the result into [0,
                        // 360). Example: base 30 with speed 41 gives -11, which becomes 349.
                        angle = dialogWidth;
                        angle -= spinSpeed;
                        if (angle >= 360) {
                            angle -= 360;
                        }
                        if (angle < 0) {
                            angle += 360;
                        }
                        dialogWidth = angle;
                        layoutWheel();
                    }
                }
            } else if (main.Renderer.gameTicks % 20 == 0) {
                finished = true;
            }
            // While not finished, two effects spawn at the avatar on every 20th game tick.
            if (main.Renderer.gameTicks % 20 == 0) {
                EffectSpawner.spawn(132, avatarX, avatarY);
                EffectSpawner.spawn(114, avatarX, avatarY + 20);
            }
        } else if (finished) {
            // The success effect is added only on the first finished tick, while fadeTimer still
            // holds its starting value of 10.
            if (kind == 1) {
                if (fadeTimer == (20 / 2)) {
                    EffectManager.add(new Effect(22, avatarX - 3, avatarY + 25, 4, 1, 1));
                }
                --fadeTimer;
                if (fadeTimer < 0) {
                    fadeTimer = 0;
                }
                // The radius grows by 10 per tick. Starting from 0 after the last inward pull, the
                // second step reaches exactly 20 and shows the success text.
                if (dialogX < 300) {
                    dialogX = Collision.abs(dialogX+10);
                    if (dialogX==20) {
                        setEntryText(menuDepth, Strings.combineSuccessText);
                    }
                } else if (main.Renderer.gameTicks % 20 == 0) {
                    if (main.Renderer.screenWidth > 2 * baseWidth) {
                        main.Renderer.itemPanel = new ItemListPanel();
                        main.Renderer.itemPanel.helpText[7] = (new String[][]{{""}});
                        main.Renderer.itemPanel.openGuildMenu();
                        main.Renderer.itemPanel.reset();
                    }
                    kind = -1;
                    closed = true;
                }
                layoutWheel();
            } else if (kind == 0) {
                if (fadeTimer == (20 / 2)) {
                    if (clipHeight == 2) {
                        EffectManager.add(new Effect(20, avatarX - 3, avatarY + 15, 4, 2, 1));
                    } else {
                        EffectManager.add(new Effect(21, avatarX - 10, avatarY + 25, 4, 1, 1));
                    }
                    setEntryText(menuDepth, Strings.combineFailText);
                    hasSecondSprite = false;
                }
                // fadeTimer drops by 1 each tick; after 61 ticks it passes -50, is pinned there,
                // and the same panel swap and close as on success take place.
                if (!hasSecondSprite) {
                    --fadeTimer;
                    if (fadeTimer < -50) {
                        fadeTimer = -50;
                        if (main.Renderer.screenWidth > 2 * baseWidth) {
                            main.Renderer.itemPanel = new ItemListPanel();
                            main.Renderer.itemPanel.helpText[7] = new String[][]{{""}};
                            main.Renderer.itemPanel.openGuildMenu();
                            main.Renderer.itemPanel.reset();
                        }
                        kind = -1;
                        closed = true;
                    }
                }
            }
        }
    }
    // Places the items on a circle of radius dialogX around the avatar
    private void layoutWheel() {
        for (int i = 0; i < frameCount.length; ++i) {
            if (angle >= 360) {
                angle -= 360;
            }
            if (angle < 0) {
                angle += 360;
            }
            // The results of Collision.sin and cos are divided by 1024 and made positive; the
            // quadrant then decides the signs.
            frameCount[i] = Collision.abs(dialogX * Collision.sin(angle) / 1024);
            itemXs[i] = Collision.abs(dialogX * Collision.cos(angle) / 1024);
            // Screen y grows downward, so angles below 180 place the slot above the avatar.
            if (angle < 90) {
                frameX[i] = avatarX + itemXs[i];
                frameY[i] = avatarY - frameCount[i];
            } else if (angle >= 90 && angle < 180) {
                frameX[i] = avatarX - itemXs[i];
                frameY[i] = avatarY - frameCount[i];
            } else if (angle >= 180 && angle < 270) {
                frameX[i] = avatarX - itemXs[i];
                frameY[i] = avatarY + frameCount[i];
            } else {
                frameX[i] = avatarX + itemXs[i];
                frameY[i] = avatarY + frameCount[i];
            }
            // Each slot is placed one step clockwise from the previous one. Example: base 90 with
            // 5 slots gives 90, 18, 306, 234 and 162.
            angle -= angleStep;
        }
    }
    /**
     * Has no effect for type 3.
     */
    private void setEntryText(int id, String text) {
        if (clipHeight < 3) {
            // Every element is cast to PlayerEntity, so any other type there would make the cast
            // throw; all entities with a matching id get the text.
            for (int i = 0; i < BattleField.entities.size(); ++i) {
                PlayerEntity effect = (PlayerEntity) BattleField.entities.elementAt(i);
                Player player = effect;
                if (effect.info.id != id) continue;
                player.showText(text);
            }
        }
    }
}
