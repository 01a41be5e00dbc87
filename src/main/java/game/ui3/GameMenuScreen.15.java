/*
 * Drives several scrolling list menus and an animation that spins item icons around a centre while
 * items are combined. The list initialisers set screenType, call initScreen and then work out the
 * row count, a 24-pixel row height, the largest scroll offset and a saved scroll position clamped
 * into range. The paint methods draw the visible rows at that offset, and the handlers act on
 * selectedIndex. The combine animation starts in setMode, which lays out points and reads icon ids
 * from combineList; updateAnimation then advances timers, radius and angle, and calls
 * updateRotation to place the points until finished is set. clears resets the static tables and
 * images that all instances share.
 */
package game.ui3;

import game.ui3.main.Game;
import game.ui3.main.GameMidlet;

import javax.microedition.lcdui.Image;

public final class GameMenuScreen implements Renderable, Interactive {

    public int x;
    public int y;
    public int phase;
    /**
     * Row height in pixels; each list initialiser here sets it to 24.
     */
    private int cellHeight;
    private int cellWidth;
    public int scrollTarget;
    public int scrollOffset;
    /**
     * Largest allowed scroll offset: rowCount times cellHeight minus height, floored at 0.
     */
    private int maxScroll;
    /**
     * Scroll positions indexed by tabIndex, read back when a list is set up.
     */
    private int[] savedScrolls;
    private int animTime;
    public int currentPos;
    private int clampMaxX;
    private int clampMaxY;
    private int baseCostA;
    public static Image iconImage;
    private static Image sharedImage;
    public NameForm scrollBar;
    public ItemList combineList = new ItemList("vItemCombine");
    public int tick;
    public ActionState chatPanel;
    public static String commonTitle;
    public static short helpIconId;
    public static Image bannerImage;
    public static Image arrowIcon;
    private static Image arrowIconDisabled;
    private Label backCommand = new Label(Texts.backText, 0);
    /**
     * Set to 19, 20 or 25 by the list initialisers; isDone reports true only for 1.
     */
    public int screenType;
    public int tabIndex;
    public static String[] commandNames;
    public static String[] altCommandNames;
    private static String[] dialogLines;
    private static String[] labelTable3;
    public static int initialIndex;
    private static String[][] textTable;
    private static String[][] hintTable;
    private static String[][] titleTable;
    private static String[][] detailTable;
    private static String[][] nameTable;
    private static String[][] descTable;
    public String[][][] allLabels;
    public int rowCount;
    private static int[] digitBmpIdTable;
    private static int[] costTable;
    private static int[] costTable2;
    private static int[] mapYsRegionA;
    private static int[] gainTable;
    private static int[] mapXsRegionB;
    private static int[] mapYsRegionB;
    private static int[] mapIdsRegionC;
    private static int[] cellColors;
    private static int[][] mapIdTable;
    private static int[][] mapXTable;
    private static int[][] colorTable;
    private Card2 selectedItem;
    public static int comboLimit;
    private boolean remoteMode;
    public static boolean debugMode;
    public int originX;
    public int originY;
    public int width;
    public int height;
    /**
     * Highlighted row, or -1 for no selection, which is how touch screens start.
     */
    public int selectedIndex;
    private int overshoot;
    private static int[] altRowColors;
    private static int[] colorPaletteB;
    public static Image goldIcon;
    public static Image diamondIcon;
    public static Image goldBarIcon;
    public static Image extraIcon;
    private static Image hintIcon;
    private static Image downArrowImage;
    public static String pendingTitle;
    private int animFrame;
    private int cursorScreenY;
    private int cursorMapX;
    private int baseCostB;
    public static boolean hasMessage;
    private int blinkFrame;
    public static ItemList chatMessages;
    private static String[] chatLines;
    private int chatIndex;
    private boolean chatActive;
    /**
     * Result of the combine as read by updateAnimation: 1 plays the success path, 0 the failure
     * path, and -1 stops spinning and is set once either path ends.
     */
    public byte animState;
    public int menuItemId;
    public int centerX;
    public int centerY;
    /**
     * Distance of the points from the centre; the spin cycles move it between 0 and 90, and the
     * success path grows it to 300.
     */
    private int radius;
    /**
     * Angle in degrees, kept in 0–359, that updateRotation starts from and then steps down once
     * per point.
     */
    private int currentAngle;
    private int animOffset;
    private int angleStep;
    /**
     * Number of points on the circle, chosen by setMode's phase.
     */
    private int auxA;
    /**
     * Spin speed in degrees per step, ramped between 10 and 40.
     */
    private int auxB;
    private int[] pointX;
    private int[] pointRadiusY;
    private int[] colOffsets;
    private int[] colWidths;
    /**
     * Spin cycles (or sparkle effects in phase 3) still to run before the result is queued.
     */
    private int lastMouseX;
    private int animPhase;
    /**
     * Start delay counted down by updateAnimation; nothing moves until it reaches 0.
     */
    private int mouseDeltaX;
    /**
     * Pause before the radius starts changing again after each turn of direction.
     */
    private int mouseDeltaY;
    /**
     * Starts at 10, the value on which the result effects fire; the failure path then counts it
     * down to -50.
     */
    private int delayTimer;
    private boolean isPressed;
    private boolean hasQueuedAction;
    private boolean hasSecondSlot;
    public boolean finished;
    public short primaryIconId;
    private short lastSliderValue;

    /**
     * Only sets the chat panel's input to mode 0, so chatPanel must be non-null here; in this
     * class it is created by rows 0 and 3 of handleMainAction.
     */
    public final void scrollToSelected() {
        chatPanel.input.setMode(0);
    }

    /**
     * Starts the combine animation for layout phase 0–3. Each phase picks the point count, the
     * start angle and the number of cycles, and may read icon ids from combineList. A phase
     * outside 0–3 leaves auxA as it was, so on a fresh instance auxA is 0 and computing angleStep
     * throws ArithmeticException.
     */
    public final void setMode(int phase) {
        this.animPhase = phase;
        this.radius = 90;

        // Phase 0 uses five points from 90 degrees and two cycles; items of type 0xe feed
        // lastSliderValue, other non-null items feed primaryIconId, and later entries overwrite
        // earlier ones.
        if (this.animPhase == 0) {
            this.auxA = 5;
            this.animOffset = 90;
            this.currentAngle = 90;
            this.lastMouseX = 2;

            for (int i = 0; i < this.combineList.size(); ++i) {
                Card2 card;
                if ((card = (Card2) this.combineList.elementAt(i)) != null) {
                    if (card.item.type == 0xe) {
                        this.lastSliderValue = card.item.iconId;
                    } else {
                        this.primaryIconId = card.item.iconId;
                    }
                }
            }
        } else if (this.animPhase == 1) {

            // Phase 1 uses two points from 0 degrees and one cycle; slot 0 gives primaryIconId and
            // each later non-null slot overwrites lastSliderValue.
            this.auxA = 2;
            this.animOffset = 0;
            this.currentAngle = 0;
            this.lastMouseX = 1;

            for (int i = 0; i < this.combineList.size(); ++i) {
                Card2 card;
                if ((card = (Card2) this.combineList.elementAt(i)) != null) {
                    if (i == 0) {
                        this.primaryIconId = card.item.iconId;
                    } else {
                        this.lastSliderValue = card.item.iconId;
                    }
                }
            }
        } else if (this.animPhase == 2) {
            // Phase 2 uses seven points from 25 degrees; primaryIconId ends as the icon of the
            // last non-null card.
            this.auxA = 7;
            this.animOffset = 25;
            this.currentAngle = 25;
            this.lastMouseX = 1;

            for (int i = 0; i < this.combineList.size(); ++i) {
                Card2 card;
                if ((card = (Card2) this.combineList.elementAt(i)) != null) {
                    this.primaryIconId = card.item.iconId;
                }
            }
        } else if (this.animPhase == 3) {
            // Phase 3 centres on the screen, reads no icons, and its four counts become four
            // sparkle effects instead of spin cycles.
            this.centerX = Game.screenCenterX;
            this.centerY = Game.screenCenterY;
            this.auxA = 1;
            this.animOffset = 1;
            this.currentAngle = 1;
            this.lastMouseX = 4;
        }

        // Spin speed starts at 1, and isPressed true makes the first move a pull toward the
        // centre.
        this.auxB = 1;
        this.isPressed = true;
        this.finished = false;
        this.hasQueuedAction = false;
        // Spreads the points evenly: 5 points give 72 degrees and 2 give 180; 7 give 51 by integer
        // division, so 7 points span 357 degrees.
        this.angleStep = 360 / this.auxA;
        // Each array holds one entry per point and must exist before updateRotation, which loops
        // over pointRadiusY.length.
        this.pointX = new int[this.auxA];
        this.pointRadiusY = new int[this.auxA];
        this.colOffsets = new int[this.auxA];
        this.colWidths = new int[this.auxA];
        this.updateRotation();
        this.hasSecondSlot = true;
        this.mouseDeltaX = 10;
        this.mouseDeltaY = 30;
        this.delayTimer = 10;
        // Actors whose id matches menuItemId show the start text; phase 3 sends nothing.
        this.notifyItemText(this.menuItemId, Texts.combineStartText);
    }

    /**
     * Advances the combine animation by one step. The two countdowns are clamped at 0. While no
     * result is queued, the spin cycles run until lastMouseX reaches 0, and then a frame that is a
     * multiple of 20 queues the result. After that, animState 1 plays the success path and 0 the
     * failure path, and both end with animState -1 and finished true.
     */
    private void updateAnimation() {
        --this.mouseDeltaX;
        if (this.mouseDeltaX < 0) {
            this.mouseDeltaX = 0;
        }

        --this.mouseDeltaY;
        if (this.mouseDeltaY < 0) {
            this.mouseDeltaY = 0;
        }

        if (this.mouseDeltaX == 0) {
            if (!this.hasQueuedAction) {
                // A cycle count of 0 or an animState of -1 skips all movement.
                if (this.lastMouseX > 0) {
                    if (this.animState != -1) {
                        if (this.animPhase == 3) {
                            // One effect per tenth frame, each using up one count, so the four
                            // counts need at least four such frames.
                            if (Game.frameCount % 10 == 0) {
                                EffectLayer.add(new EffectSprite(21, this.centerX - 10, this.centerY + 25, 4, 1, 1));
                                --this.lastMouseX;
                            }
                        } else {
                            // Spin speed ramps up while pulling in and slows down while pushing out
                            if (Game.frameCount % 2 == 0) {
                                if (this.isPressed) {
                                    if (this.auxB < 40) {
                                        this.auxB += 2;
                                    }
                                } else if (this.auxB > 10) {
                                    this.auxB -= 2;
                                }
                            }

                            // Pulling in takes the radius from 90 to 0 in 18 steps of 5; a tenth
                            // frame then ends the cycle, lowers lastMouseX and pauses 5 steps.
                            // Pushing out brings it back to 90, and another tenth frame flips back
                            // to pulling in with a 10-step pause.
                            if (this.mouseDeltaY == 0) {
                                if (this.isPressed) {
                                    if (this.radius > 0) {
                                        this.radius -= 5;
                                    } else if (Game.frameCount % 10 == 0) {
                                        this.isPressed = false;
                                        --this.lastMouseX;
                                        this.mouseDeltaY = 5;
                                        this.delayTimer = 10;
                                    }
                                } else if (this.radius < 90) {
                                    this.radius += 5;
                                } else if (Game.frameCount % 10 == 0) {
                                    this.isPressed = true;
                                    this.mouseDeltaY = 10;
                                }
                            }

                            // The angle moves backwards by the speed and wraps, for example 10 -
                            // 40 = -30 becomes 330. It is stored in animOffset because
                            // updateRotation leaves currentAngle stepped past the last point.
                            this.currentAngle = this.animOffset;
                            this.currentAngle -= this.auxB;
                            if (this.currentAngle >= 360) {
                                this.currentAngle -= 360;
                            }

                            if (this.currentAngle < 0) {
                                this.currentAngle += 360;
                            }

                            this.animOffset = this.currentAngle;
                            this.updateRotation();
                        }
                    }
                } else if (Game.frameCount % 20 == 0) {
                    this.hasQueuedAction = true;
                }

                // While the spin runs, both sounds play every twentieth frame.
                if (Game.frameCount % 20 == 0) {
                    SoundPlayer.play(132, this.centerX, this.centerY);
                    SoundPlayer.play(114, this.centerX, this.centerY + 20);
                    return;
                }
            } else if (this.hasQueuedAction) {
                // Success: the effect fires only while delayTimer still equals 10, which holds on
                // the first pass only, because the countdown starts straight after.
                if (this.animState == 1) {
                    if (this.delayTimer == 10) {
                        EffectLayer.add(new EffectSprite(22, this.centerX - 3, this.centerY + 25, 4, 1, 1));
                    }

                    --this.delayTimer;
                    if (this.delayTimer < 0) {
                        this.delayTimer = 0;
                    }

                    // After the cycles the radius sits at 0, so it steps 10, 20 and shows the
                    // success text on the second step. Phase 3 starts at 90 and never equals 20,
                    // but notifyItemText skips phase 3 anyway.
                    if (this.radius < 300) {
                        this.radius = MathUtil.abs(this.radius + 10);
                        if (this.radius == 20) {
                            this.notifyItemText(this.menuItemId, Texts.combineSuccessText);
                        }
                    } else if (Game.frameCount % 20 == 0) {
                        // Once comboCount exceeds twice comboLimit, a fresh menu screen replaces
                        // Game.menuScreen with label table 7 set to one empty string, and is
                        // prepared and shown.
                        if (Game.comboCount > 2 * comboLimit) {
                            (Game.menuScreen = new GameMenuScreen()).allLabels[7] = new String[][]{{""}};
                            Game.menuScreen.prepare();
                            Game.menuScreen.show();
                        }

                        this.animState = -1;
                        this.finished = true;
                    }

                    // The points are placed again on the growing radius on every call until 300 is
                    // reached.
                    this.updateRotation();
                    return;
                }

                // Failure: the first pass picks the effect by phase, shows the failure text and
                // clears hasSecondSlot. delayTimer then falls from 10 to -51 over 61 calls before
                // it is clamped and the animation ends.
                if (this.animState == 0) {
                    if (this.delayTimer == 10) {
                        if (this.animPhase == 2) {
                            EffectLayer.add(new EffectSprite(20, this.centerX - 3, this.centerY + 15, 4, 2, 1));
                        } else {
                            EffectLayer.add(new EffectSprite(21, this.centerX - 10, this.centerY + 25, 4, 1, 1));
                        }

                        this.notifyItemText(this.menuItemId, Texts.combineFailText);
                        this.hasSecondSlot = false;
                    }

                    if (!this.hasSecondSlot) {
                        --this.delayTimer;
                        if (this.delayTimer < -50) {
                            this.delayTimer = -50;
                            if (Game.comboCount > 2 * comboLimit) {
                                (Game.menuScreen = new GameMenuScreen()).allLabels[7] = new String[][]{{""}};
                                Game.menuScreen.prepare();
                                Game.menuScreen.show();
                            }

                            this.animState = -1;
                            this.finished = true;
                        }
                    }
                }
            }
        }
    }

    // Places the points on a circle of the current radius, one angle step apart
    private void updateRotation() {

        // currentAngle falls by angleStep per point, so five points from 90 land at 90, 18, 306,
        // 234 and 162. Sine and cosine are divided by 1024 as fixed-point values, and the quadrant
        // picks the signs: colOffsets gets screen x and colWidths gets screen y, with angles under
        // 180 placed above the centre.
        for (int i = 0; i < this.pointRadiusY.length; ++i) {
            if (this.currentAngle >= 360) {
                this.currentAngle -= 360;
            }

            if (this.currentAngle < 0) {
                this.currentAngle += 360;
            }

            this.pointRadiusY[i] = MathUtil.abs(this.radius * MathUtil.sin(this.currentAngle) / 1024);
            this.pointX[i] = MathUtil.abs(this.radius * MathUtil.cos(this.currentAngle) / 1024);
            if (this.currentAngle < 90) {
                this.colOffsets[i] = this.centerX + this.pointX[i];
                this.colWidths[i] = this.centerY - this.pointRadiusY[i];
            } else if (this.currentAngle >= 90 && this.currentAngle < 180) {
                this.colOffsets[i] = this.centerX - this.pointX[i];
                this.colWidths[i] = this.centerY - this.pointRadiusY[i];
            } else if (this.currentAngle >= 180 && this.currentAngle < 270) {
                this.colOffsets[i] = this.centerX - this.pointX[i];
                this.colWidths[i] = this.centerY + this.pointRadiusY[i];
            } else {
                this.colOffsets[i] = this.centerX + this.pointX[i];
                this.colWidths[i] = this.centerY + this.pointRadiusY[i];
            }

            this.currentAngle -= this.angleStep;
        }

    }

    /**
     * Only phases 0–2 send text. Every element of MenuScreen.actors is cast to ChatEntry, and each
     * whose info id equals itemId says the text.
     */
    private void notifyItemText(int itemId, String text) {
        if (this.animPhase < 3) {
            for (int i = 0; i < MenuScreen.actors.size(); ++i) {
                ChatEntry entry = (ChatEntry) MenuScreen.actors.elementAt(i);
                GameState actor = entry;
                if (entry.info.id == itemId) {
                    actor.say(text);
                }
            }
        }

    }

    /**
     * Sets up the settings list from altCommandNames and stops and releases audio first. For
     * example, 6 rows of 24 in a height of 100 give maxScroll 44, so a saved offset of 60 becomes
     * 44 and a negative one becomes 0.
     */
    private void initServerMenu() {
        this.screenType = 19;
        initScreen(0);
        GameMenuScreen screen = this;
        Audio.stop();
        Audio.release();
        screen.rowCount = altCommandNames.length;
        screen.cellHeight = 24;
        screen.selectedIndex = Game.touchScreen ? -1 : 0;
        screen.maxScroll = screen.rowCount * screen.cellHeight - screen.height;
        if (screen.maxScroll < 0) {
            screen.maxScroll = 0;
        }

        // savedScrolls must already hold an entry for tabIndex; the restored value is then clamped
        // into 0..maxScroll.
        screen.scrollOffset = screen.scrollTarget = screen.savedScrolls[screen.tabIndex];
        if (screen.scrollOffset < 0) {
            screen.scrollTarget = 0;
            screen.scrollOffset = 0;
        }

        if (screen.scrollOffset > screen.maxScroll) {
            screen.scrollOffset = screen.scrollTarget = screen.maxScroll;
        }

        this.animTime = 0;
        this.currentPos = 0;
    }

    /**
     * Clips to the list area and shifts up by scrollOffset, so rows are laid out at unscrolled y.
     * With originY 40, height 100 and offset 20, rows 0 to 5 pass the visibility test (row 5 at
     * 160 - 20 = 140) and row 6 at 164 is skipped. Each fill is one pixel short of the cell, and
     * the label sits 6 pixels below the row top at the list's middle.
     */
    private void paintItems(DrawContext dc) {
        dc.setClip(this.originX, this.originY, this.width, this.height);
        dc.translate(0, -this.scrollOffset);

        for (int i = 0; i < altCommandNames.length; ++i) {
            int rowX = this.originX;
            int rowY = this.originY + i * this.cellHeight;
            int rowW = this.width - 1;
            int rowH = this.cellHeight - 1;
            if (rowY - this.scrollOffset <= this.originY + this.height && rowY - this.scrollOffset >= this.originY - this.cellHeight) {
                if (i == this.selectedIndex) {
                    dc.setColor(16383818);
                } else {
                    dc.setColor(15196114);
                }

                dc.fillRect(rowX, rowY, rowW, rowH);
                FontRenderer.defaultFont.drawString(dc, altCommandNames[i], this.originX + this.width / 2, rowY + 6, 2);
            }
        }

        this.paintScrollBar(dc);
    }

    /**
     * Does nothing without a selection. Key devices get four fixed rows; storing serverchat 0
     * means server chat is on. Touch devices get two toggles: graphics quality, flipped from the
     * current Game.lowGraphics, and analog mode, which also relabels row 1 and reapplies controls.
     */
    private void handleOption() {
        if (this.selectedIndex < 0)
            return;
        if (!Game.touchScreen) {
            switch (this.selectedIndex) {
            case 0:
                Settings.save("lowGraphic", 0);
                Game.showDialog(Texts.settingChangedText, 8885);
                return;
            case 1:
                Settings.save("lowGraphic", 1);
                Game.showDialog(Texts.settingChangedText, 8885);
                return;
            case 2:
                Settings.save("serverchat", 0);
                MenuScreen.serverChat = true;
                this.resetForState();
                return;
            case 3:
                Settings.save("serverchat", 1);
                MenuScreen.serverChat = false;
                this.resetForState();
                return;
            default:
                return;
            }
        }

        switch (this.selectedIndex) {
            case 0:
                Audio.stop();
                if (Game.lowGraphics) {
                    Settings.save("lowGraphic", 0);
                    Game.showDialog(Texts.settingChangedText, 8885);
                    return;
                }
                Settings.save("lowGraphic", 1);
                Game.showDialog(Texts.settingChangedText, 8885);
                return;
            case 1:
                if (MenuScreen.analogMode == 0) {
                    altCommandNames[1] = Texts.analogEnabledText;
                    MenuScreen.analogMode = 1;
                    Settings.save("analog", MenuScreen.analogMode);
                    MenuScreen.applyControls();
                    return;
                } else {
                    altCommandNames[1] = Texts.analogDisabledText;
                    MenuScreen.analogMode = 0;
                    Settings.save("analog", MenuScreen.analogMode);
                    MenuScreen.applyControls();
                    return;
                }
            default:
                return;
        }

    }

    /**
     * Platform 5 lists four entries; other platforms add mainMenuFifth, and showExtraItem appends
     * mainMenuSixth, giving 4–6 rows. The row order decides what handleMainAction runs.
     */
    private void initMainMenu() {
        this.screenType = 20;
        initScreen(0);
        GameMenuScreen screen = this;
        if (ImageLoader.platform == 5) {

            dialogLines = new String[]{Texts.mainMenuFirst, Texts.mainMenuSecond, Texts.mainMenuThird, Texts.mainMenuFourth};
            if (MenuScreen.showExtraItem) {
                dialogLines = new String[]{Texts.mainMenuFirst, Texts.mainMenuSecond, Texts.mainMenuThird, Texts.mainMenuFourth, Texts.mainMenuSixth};
            }
        } else {
            dialogLines = new String[]{Texts.mainMenuFirst, Texts.mainMenuSecond, Texts.mainMenuThird, Texts.mainMenuFourth, Texts.mainMenuFifth};
            if (MenuScreen.showExtraItem) {
                dialogLines = new String[]{Texts.mainMenuFirst, Texts.mainMenuSecond, Texts.mainMenuThird, Texts.mainMenuFourth, Texts.mainMenuFifth, Texts.mainMenuSixth};
            }
            if ((ImageLoader.platform == 2 || ImageLoader.platform == 7) && Texts.region != 2) {
                dialogLines = new String[]{Texts.mainMenuFirst, Texts.mainMenuSecond, Texts.mainMenuThird, Texts.mainMenuFourth, Texts.mainMenuFifth};
                if (MenuScreen.showExtraItem) {
                    dialogLines = new String[]{Texts.mainMenuFirst, Texts.mainMenuSecond, Texts.mainMenuThird, Texts.mainMenuFourth, Texts.mainMenuFifth, Texts.mainMenuSixth};
                }
            }
        }

        // The scroll bounds follow the same clamping as the settings list, based on the number of
        // entries chosen.
        screen.rowCount = dialogLines.length;
        screen.cellHeight = 24;
        screen.selectedIndex = Game.touchScreen ? -1 : 0;
        screen.maxScroll = screen.rowCount * screen.cellHeight - screen.height;
        if (screen.maxScroll < 0) {
            screen.maxScroll = 0;
        }

        screen.scrollOffset = screen.scrollTarget = screen.savedScrolls[screen.tabIndex];
        if (screen.scrollOffset < 0) {
            screen.scrollTarget = 0;
            screen.scrollOffset = 0;
        }

        if (screen.scrollOffset > screen.maxScroll) {
            screen.scrollOffset = screen.scrollTarget = screen.maxScroll;
        }

        this.animTime = 0;
        this.currentPos = 0;


    }

    /**
     * Same clipping and visibility test as paintItems, applied to dialogLines.
     */
    private void paintMainItems(DrawContext dc) {
        dc.setClip(this.originX, this.originY, this.width, this.height);
        dc.translate(0, -this.scrollOffset);

        for (int i = 0; i < dialogLines.length; ++i) {
            int x = this.originX;
            int y = this.originY + i * this.cellHeight;
            int w = this.width - 1;
            int h = this.cellHeight - 1;
            if (y - this.scrollOffset <= this.originY + this.height && y - this.scrollOffset >= this.originY - this.cellHeight) {
                if (i == this.selectedIndex) {
                    dc.setColor(16383818);
                } else {
                    dc.setColor(15196114);
                }

                dc.fillRect(x, y, w, h);
                FontRenderer.defaultFont.drawString(dc, dialogLines[i], this.originX + this.width / 2, y + 6, 2);
            }
        }

        this.paintScrollBar(dc);
    }

    /**
     * Rows map to actions by index. Row 0 lazily builds the chat panel 35 pixels plus its input
     * height above the bottom and opens it for empty input, and on touch screens opens the input
     * at once. Rows 1 and 2 send requests and close all renderers. Row 3 opens chat and builds the
     * panel if needed.
     */
    private void handleMainAction() {
        if (this.selectedIndex < 0)
            return;


            switch (this.selectedIndex) {
                case 0:
                    Game.closeDialog();
                    if (chatPanel == null) {
                        chatPanel = new ActionState();
                        chatPanel.input.y = Game.screenHeight - 35 - ActionState.getInstance().input.height;
                        chatPanel.init();
                        chatPanel.canvas = Game.canvas;
                    }
                    chatPanel.input.setMode(1);
                    chatPanel.input.setText("");
                    chatPanel.title = Texts.inputTitle;
                    chatPanel.input.title = Texts.inputTitle;
                    chatPanel.text = "";
                    chatPanel.visible = true;
                    if (Game.touchScreen) {
                        chatPanel.input.open();
                    }
                    return;
                case 1:
                    MessageSender.getInstance().requestItems((byte) 0, -1);
                    Renderer.closeAll();
                    return;
                case 2:
                    MessageSender.getInstance().requestRecords((byte) 0, -1);
                    Renderer.closeAll();
                    return;
                case 3:
                    openChat();
                    if (chatPanel == null) {
                        chatPanel = new ActionState();
                        chatPanel.input.y = Game.screenHeight - 35 - ActionState.getInstance().input.height;
                        chatPanel.init();
                        chatPanel.canvas = Game.canvas;
                    }
                    return;
                case 4:
                    // Platform 5 has no fifth entry, so its row 4 is the single tab.
                    if (ImageLoader.platform == 5) {
                        this.openSingleTab();
                        return;
                    }
                    if (Texts.region == 2) {
                       String terms = new StringBuffer().append("http://shop.example/coda/?username=").append(Game.account.user.getName()).toString();
                       // State is reset before the platform request; an exception from the request
                       // is only printed.
                       this.resetState();
                       try {
                           GameMidlet.e.platformRequest(terms);
                       } catch (Exception ex) {
                           ex.printStackTrace();
                       }
                       return;
                    }
                    this.resetState();
                    // Level 10 or lower gets a message instead; level 11 opens the navigator.
                    if (GameState.getPlayer().stats.level <= 10) {
                            Game.showMessage(Texts.levelTooLowText);
                            return;
                    }
                    Navigator.getInstance().open();
                    return;
               case 5:
                    this.openSingleTab();
                    return;
                default:

            }

    }


    /**
     * Lists the player's first page: screenType 25 and tab 0, then bounds from pages[0].
     */
    public final void initSubMenu() {
        screenType = 25;
        initScreen(0);
        this.tabIndex = 0;
        setupScrollBounds();
    }

    /**
     * The row count comes from the player's page for tabIndex, so tabIndex must index pages and
     * savedScrolls. The offset is restored and clamped, and the selection is set last.
     */
    private void setupScrollBounds() {

        this.cellHeight = 24;

        this.rowCount = GameState.getPlayer().pages[this.tabIndex].length;
        this.maxScroll = this.rowCount * this.cellHeight - this.height;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }

        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.tabIndex];
        if (this.scrollOffset < 0) {
            this.scrollTarget = 0;
            this.scrollOffset = 0;
        }

        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.scrollTarget = this.maxScroll;
        }

        this.selectedIndex = Game.touchScreen ? -1 : 0;
    }


    public final boolean isDone() {
        return this.screenType == 1;
    }


    /**
     * selectedItem must be set. Integer.parseInt rejects empty or non-numeric text, which shows a
     * message and hides the panel with no dialog; a leading minus is accepted, so "-5" stores -5.
     * The quantity is written before confirmation, so cancelling leaves it in place. Confirm
     * carries 11000 for mode 0 and 11001 otherwise, and cancel carries 11002.
     */
    private void submitNumber(int mode) {
        try {
            this.selectedItem.quantity = Integer.parseInt(this.chatPanel.input.getText());
        } catch (Exception ex) {
            Game.showMessage(Texts.invalidNumberText);
            this.chatPanel.visible = false;
            return;
        }

        Label confirm = new Label(Texts.confirmText, this, mode == 0 ? 11000 : 11001, null);
        Label cancel = new Label(Texts.cancelText, this, 11002, null);
        Game.showConfirm(Texts.confirmQuestion, confirm, cancel);
    }

    /**
     * Nulls or zeroes every static table, image, string and flag shown here but leaves instance
     * fields alone. initMainMenu rebuilds dialogLines, but altCommandNames must be assigned again
     * before initServerMenu runs.
     */
    public static void clears() {
        iconImage = null;
        sharedImage = null;
        commonTitle = null;
        helpIconId = 0;
        bannerImage = null;
        arrowIcon = null;
        arrowIconDisabled = null;
        commandNames = null;
        altCommandNames = null;
        dialogLines = null;
        labelTable3 = null;
        initialIndex = 0;
        textTable = null;
        hintTable = null;
        titleTable = null;
        detailTable = null;
        nameTable = null;
        descTable = null;
        digitBmpIdTable = null;
        costTable = null;
        costTable2 = null;
        mapYsRegionA = null;
        gainTable = null;
        mapXsRegionB = null;
        mapYsRegionB = null;
        mapIdsRegionC = null;
        cellColors = null;
        mapIdTable = null;
        mapXTable = null;
        colorTable = null;
        comboLimit = 0;
        debugMode = false;
        altRowColors = null;
        colorPaletteB = null;
        goldIcon = null;
        diamondIcon = null;
        goldBarIcon = null;
        extraIcon = null;
        hintIcon = null;
        downArrowImage = null;
        pendingTitle = null;
        hasMessage = false;
        chatMessages = null;
        chatLines = null;
    }
}
