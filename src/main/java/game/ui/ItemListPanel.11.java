/*
 * Draws a quest or status text panel and tears the panel down or rebuilds it when it is left.
 * paintPanel draws a continue hint when connected, clips to the panel, draws scroll arrows and
 * shifts drawing by the scroll offset, then lists either the current quest's title, steps and
 * footer or a wrapped location message. The scroll range is built at the end of the first paint
 * that reaches it, from the number of lines that paint counted. resetState and switchState share
 * the same teardown and the same pending-command tail; switchState also reinitialises the content
 * according to menuType.
 */
package game.ui;

import javax.microedition.lcdui.Image;
import game.ui.main.GameCanvas;

// The class is split into several parts. These members are called here and declared
// in the other parts:
//   public final void updatePhase()
//   private void initList()
//   private void initMenuList()
//   public final boolean isMenuOpen()
public final class ItemListPanel implements ValueListener, Clickable {
    public int originX;
    public int originY;
    public int width;
    public int height;
    /**
     * Static, so it is shared by every panel; both teardown methods set it to null just before
     * System.gc so the image can be reclaimed.
     */
    private static Image backgroundImage;
    /**
     * When true, paintPanel draws the arrow and continue hint, but only while no popup or menu is
     * shown.
     */
    public static boolean connected;
    public int menuType;
    public Board currentBoard;

    // line spacing for menu text
    private static final int LINE_STEP = 12;
    public String[][][] itemTexts;
    private static final int SCROLL_ARROW_SIZE = 9;
    private static final int SCROLL_ARROW_HEIGHT = 6;

    /**
     * When false and menuType is 13, each teardown sends command 3 to the server.
     */
    private boolean locked;

    public int selectedIndex;

    /**
     * While positive, resetState and switchState only clear loaded and skip the whole teardown.
     */
    private int cooldown;


    public int[] counts;



    private boolean confirmed;

    private boolean loaded;

    /**
     * For menu types 3 and 14, selects whether switchState just marks the panel loaded (true) or
     * calls updatePhase and resets the selection (false).
     */
    private boolean allowBack;

    private boolean hasSubmenu;

    private int dragOffset2, dragOffset;

    private int maxScroll;

    /**
     * Stays null until the end of the first paintPanel that draws content; after that its offset
     * and maxOffset drive the arrows and the translation.
     */
    private ScrollPanel scrollState;

    private int dragAnchor;


    private int dragValue;

    // chooses which of the two hint arrow images is drawn
    private int arrowStyle;

    /**
     * Set to originX + 5 on every paint; text is drawn at itemCountA + 5, which is 10 px in from
     * the panel edge.
     */
    private int itemCountA;

    private int firstLineY;

    /**
     * Counts title lines, named steps and footer lines; repeated empty-slot steps and
     * location-message lines are not counted, so they do not widen the scroll range.
     */
    private int entryCount;

    /**
     * Running text cursor; every step and footer line is drawn at the value it holds after
     * advancing LINE_STEP.
     */
    private int lineY;

    private int anchorX2;

    private int animFrame;

    private int clampX;

    public boolean dirty;

    private void paintPanel(Canvas2 g) {

        // 20 px on screens taller than 300 px, otherwise 15; it places the hint and shrinks the
        // scroll viewport.
        int bottomMargin = GameCanvas.screenHeight > 300 ? 20 : 15;
        // 显示箭头
        if (connected) {
            Assets.getInstance();
            if (!Assets.isPopupShown()) {
                Assets.getInstance();
                if (!Assets.isMenuShown()) {
                    g.drawImage(arrowStyle == 1 ? Assets.arrowImageAlt : Assets.arrowImage, originX + width / 2,
                            originY + height - bottomMargin, 3);
                    // The hint text sits 5 px above the arrow.
                    FontRenderer.hintFont.drawString(g, Strings.continueHint, originX + width / 2,
                            originY + height - (bottomMargin + 5), 2);
                }
            }
        }

        itemCountA = originX + 5;
        firstLineY = originY + 14;
        lineY = firstLineY;

        // The clip leaves out the bottom 35 px, so scrolled text is not drawn over the hint area.
        g.setClip(originX, originY, width, height - 35);

        if (scrollState != null) {
            if (scrollState.offset > 0) {
                g.drawRegion(Sprites.scrollArrows, 0, 0, SCROLL_ARROW_SIZE, SCROLL_ARROW_HEIGHT, 1, originX + width - 12, originY + 3, 0);

            }

            if (scrollState.offset < scrollState.maxOffset) {

                g.drawRegion(Sprites.scrollArrows, 0, 0, SCROLL_ARROW_SIZE, SCROLL_ARROW_HEIGHT, 0, originX + width - 12, originY + height - 45, 0);
            }

            // Everything drawn after this point moves up by the scroll offset; the arrows above it
            // stay fixed.
            g.translate(0, -scrollState.offset);

        }

        entryCount = 0;

        // only the first open step is highlighted (with a slight shake); later open steps show as "- ..."
        boolean highlighted = false;
        int index;

        if (CharacterSlot.getInstance().quest != null) {

            // Title lines are centred and drawn 5 px above the cursor, one LINE_STEP apart.
            for (index = 0; index < CharacterSlot.getInstance().quest.titleLines.length; ++index) {
                FontRenderer.normalFont.drawString(g, CharacterSlot.getInstance().quest.titleLines[index], originX + width / 2,
                        lineY - 5 + index * LINE_STEP, 2);
                ++entryCount;
            }

            // With 2 title lines starting at Y, the titles land at Y-5 and Y+7, the cursor moves
            // to Y+12, and the first step is drawn at Y+24.
            lineY += (CharacterSlot.getInstance().quest.titleLines.length - 1) * LINE_STEP;
            // index tracks the last named step so that empty slots after it can repeat that step's
            // text.
            index = 0;

            int step;
            for (step = 0; step < CharacterSlot.getInstance().quest.steps.length; ++step) {
                String line;
                if (CharacterSlot.getInstance().quest.steps[step] != null) {
                    index = step;
                    line = "- " + CharacterSlot.getInstance().quest.steps[step];
                    // A count of -1 means the step has no counter. Otherwise the current step
                    // shows progress/count, later steps show 0/count and earlier steps show
                    // count/count. A count of 1 never adds a suffix.
                    if (CharacterSlot.getInstance().quest.stepCounts[step] != -1) {
                        if (CharacterSlot.getInstance().quest.currentStep == step) {
                            if (CharacterSlot.getInstance().quest.stepCounts[step] != 1) {
                                line = line + " (" + CharacterSlot.getInstance().quest.progress
                                        + "/" + CharacterSlot.getInstance().quest.stepCounts[step] + ")";
                            }

                            // The current step is drawn in the active font once progress equals
                            // the count. Until then it competes for the single highlight.
                            if (CharacterSlot.getInstance().quest.progress != CharacterSlot.getInstance().quest.stepCounts[step]) {
                                FontRenderer font = FontRenderer.normalFont;
                                if (!highlighted) {

                                    highlighted = true;
                                    font = FontRenderer.highlightFont;
                                    // In frames 11 to 19 of every 20, the x offset is frameCounter
                                    // % 4 / 2. For example, frame 14 gives 2 / 2 = 1 px, and frame
                                    // 5 gives 0. In the else branches the font is still
                                    // normalFont, so "- ..." never shakes.
                                    font.drawString(g, line, itemCountA + 5 + (font == FontRenderer.highlightFont
                                            && GameCanvas.frameCounter % 20 > 10 ? GameCanvas.frameCounter % 4 / 2 : 0), lineY += LINE_STEP, 0);

                                } else {
                                    FontRenderer.normalFont.drawString(g, "- ...", itemCountA + 5 + (font == FontRenderer.highlightFont
                                            && GameCanvas.frameCounter % 20 > 10 ? GameCanvas.frameCounter % 4 / 2 : 0), lineY += LINE_STEP, 0);

                                }
                            } else {
                                FontRenderer.activeFont.drawString(g, line, itemCountA + 5, lineY += LINE_STEP, 0);

                            }
                        } else if (CharacterSlot.getInstance().quest.currentStep
                                <= step) {
                            if (CharacterSlot.getInstance().quest.stepCounts[step] != 1) {
                                line = line + " 0/"
                                        + CharacterSlot.getInstance().quest.stepCounts[step];
                            }

                            FontRenderer font = FontRenderer.normalFont;
                            if (!highlighted) {
                                highlighted = true;
                                font = FontRenderer.highlightFont;
                                font.drawString(g, line, itemCountA + 5 + (font == FontRenderer.highlightFont
                                        && GameCanvas.frameCounter % 20 > 10 ? GameCanvas.frameCounter % 4 / 2 : 0), lineY += LINE_STEP, 0);

                            } else {
                                FontRenderer.normalFont.drawString(g, "- ...", itemCountA + 5 + (font == FontRenderer.highlightFont
                                        && GameCanvas.frameCounter % 20 > 10 ? GameCanvas.frameCounter % 4 / 2 : 0), lineY += LINE_STEP, 0);
                            }
                        } else {
                            if (CharacterSlot.getInstance().quest.stepCounts[step] != 1) {
                                line = line + " ("
                                        + CharacterSlot.getInstance().quest.stepCounts[step] + "/"
                                        + CharacterSlot.getInstance().quest.stepCounts[step]
                                        + ")";
                            }
                            FontRenderer.plainFont.drawString(g, line, itemCountA + 5, lineY += LINE_STEP, 0);


                        }
                    } else if (CharacterSlot.getInstance().quest.currentStep > step) {


                        FontRenderer.plainFont.drawString(g, line, itemCountA + 5, lineY += LINE_STEP, 0);

                    } else {
                        FontRenderer font = FontRenderer.normalFont;
                        if (!highlighted) {
                            highlighted = true;
                            font = FontRenderer.highlightFont;
                            font.drawString(g, line, itemCountA + 5 + (font == FontRenderer.highlightFont
                                    && GameCanvas.frameCounter % 20 > 10 ? GameCanvas.frameCounter % 4 / 2 : 0), lineY += LINE_STEP, 0);

                        } else {
                            FontRenderer.normalFont.drawString(g, "- ...", itemCountA + 5 + (font == FontRenderer.highlightFont
                                    && GameCanvas.frameCounter % 20 > 10 ? GameCanvas.frameCounter % 4 / 2 : 0), lineY += LINE_STEP, 0);
                        }
                    }

                    ++entryCount;
                } else if (CharacterSlot.getInstance().quest.currentStep
                        <= step) {
                    // an empty slot repeats the last named step
                    line = "- " + CharacterSlot.getInstance().quest.steps[index];
                    FontRenderer font = FontRenderer.normalFont;
                    if (!highlighted) {
                        highlighted = true;
                        font = FontRenderer.highlightFont;
                    }
                    font.drawString(g, line, itemCountA + 5 + (font == FontRenderer.highlightFont
                            && GameCanvas.frameCounter % 20 > 10 ? GameCanvas.frameCounter % 4 / 2 : 0), lineY += LINE_STEP, 0);


                }
            }

            // Footer lines start after an extra 5 px gap.
            lineY += 5;
            for (step = 0; step < CharacterSlot.getInstance().quest.footerLines.length; ++step) {
                FontRenderer.footerFont.drawString(g,
                        CharacterSlot.getInstance().quest.footerLines[step],
                        itemCountA + 5, lineY += LINE_STEP, 0);


                ++entryCount;
            }
        } else {

            String message;
            Assets.getInstance();
            int mapIndex = Assets.currentMapIndex();
            Assets.getInstance();
            byte characterIndex = Assets.currentCharacterIndex();
            // A -3 from either the map or the character lookup selects the fourth location
            // message.
            if (mapIndex == -3
                    || characterIndex == -3) {
                message =
                        Strings.locationMessage[3];
            } else if (CharacterSlot.getInstance().quest == null
                    && ((CharacterSlot) CharacterSlot.getInstance()).level == 9
                    && CharacterSlot.getInstance().progressInfo.value == 0) {

                message = Strings.idleMessage;

            } else {
                // Other negative indices return before anything is drawn and before scrollState is
                // created, so creating the scroll state waits for a later paint.
                if (characterIndex < 0 || mapIndex < 0) {
                    return;
                }


                // The sentence is built as prefix + character name + middle text + map name +
                // suffix.
                message = Strings.locationMessage[0]
                        + ChatEntry.entries[characterIndex].name + Strings.locationMessage[1]
                        + MapState.mapNames[mapIndex] + Strings.locationMessage[2];
            }

            // Wrapped to 150 px; the first line resets the cursor to firstLineY, so this branch
            // does not depend on earlier cursor moves.
            String[] lines = FontRenderer.plainFont.wrap(message, 150);

            for (index = 0; index < lines.length; ++index) {


                if (index == 0) {


                    FontRenderer.plainFont.drawString(g, lines[index], itemCountA + 5, lineY = firstLineY, 0);


                } else {

                    FontRenderer.plainFont.drawString(g, lines[index], itemCountA + 5, lineY += LINE_STEP, 0);


                }

            }
        }

        if (scrollState == null) {


            scrollState = new ScrollPanel();
            // The viewport is height - bottomMargin - 40. For example, a height of 200 with a
            // margin of 20 gives 140 px for entryCount lines of 12 px each.
            scrollState.init(entryCount, LINE_STEP, originX, originY, width, height - bottomMargin - 40);


        }
    }

    public final void resetState() {
        // Only loaded is cleared here; menus, board, images and input stay untouched until
        // cooldown reaches zero.
        if (cooldown > 0) {
            loaded = false;
            return;
        }

        if (isMenuOpen()) {
            CharacterSlot.getInstance().closeMenu();
        }

        // A finished board is dropped only in menu type 13.
        if (currentBoard != null && menuType == 13 && currentBoard.finished) {
            currentBoard = null;
        }

        if (menuType == 13 && !locked) {
            NetClient.getInstance().sendCommand((byte) 3, -1, (byte) -1, -1);
        }

        Feedback.stop();
        Assets.repaintAll = true;
        MapState.selectedIndex = -1;
        backgroundImage = null;
        System.gc();
        hasSubmenu = false;
        // Unlike switchState, this always marks the panel loaded and clears dirty without
        // rebuilding any content.
        loaded = true;
        Alert.dismiss();
        GameCanvas.activeDialog = null;
        GameCanvas.resetKeys();
        GameCanvas.resetPointer();
        dragOffset2 = 0;
        dragValue = 0;
        confirmed = false;
        dirty = false;
        // Continues only when a command is pending and either the timer has run out or the state
        // is 14 or 5. It then installs a centre command with the first command label and zeroes
        // the timer.
        if ((CharacterSlot.getInstance().timer > 0 && CharacterSlot.getInstance().state != 14 && CharacterSlot.getInstance().state != 5) || !CharacterSlot.getInstance().commandPending) {
            return;
        }

        LabelEntry command = new LabelEntry(Strings.commandLabels[0],
                11038, Assets.getInstance());

        ((CommandBar) Assets.getInstance()).centerCommand =
                command;

        CharacterSlot.getInstance().timer = 0;
    }

    public final void switchState() {
        if (cooldown > 0) {
            loaded = false;
            return;
        }

        if (isMenuOpen()) {
            CharacterSlot.getInstance().closeMenu();
        }

        if (currentBoard != null && menuType == 13 && currentBoard.finished) {
            currentBoard = null;
        }

        if (menuType == 13 && !locked) {
            NetClient.getInstance().sendCommand((byte) 3, -1, (byte) -1, -1);
        }

        // Menu type 15 also sends request -1.
        if (menuType == 15) {

            NetClient.getInstance().sendRequest(-1);
        }

        Feedback.stop();
        Assets.repaintAll = true;
        MapState.selectedIndex = -1;
        backgroundImage = null;
        System.gc();
        hasSubmenu = false;
        // Menu types 4, 18 to 21, and 3 or 14 without allowBack call updatePhase and reset
        // dragOffset and selectedIndex. Type 23 calls updatePhase and keeps the selection. Type 24
        // calls initList. Types 8, 11 and 16 rebuild the menu list and reset the selection. All
        // other types only set loaded.
        if (menuType == 4) {

            updatePhase();
            dragOffset = 0;
            selectedIndex = 0;
        } else if (menuType == 24) {

            initList();
        } else if (menuType == 23) {


            updatePhase();
        } else if (menuType != 3 && menuType != 14) {
            if (menuType != 18 && menuType != 19
                    && menuType != 20 && menuType != 21) {
                if (menuType == 8 || menuType == 11 || menuType == 16) {
                    initMenuList();
                    dragOffset = 0;
                    selectedIndex = 0;
                } else {
                    loaded = true;
                }
            } else {


                updatePhase();
                dragOffset = 0;
                selectedIndex = 0;
            }
        } else if (allowBack) {


            loaded = true;
        } else {


            updatePhase();
            dragOffset = 0;
            selectedIndex = 0;
        }

        // Input and dialog state is cleared only after the content has been reinitialised; dirty
        // is left as it was.
        Alert.dismiss();
        GameCanvas.activeDialog = null;
        GameCanvas.resetKeys();
        GameCanvas.resetPointer();
        dragOffset2 = 0;
        dragValue = 0;
        confirmed = false;
        // Same pending-command condition as in resetState: it installs the centre command and
        // clears the timer.
        if ((CharacterSlot.getInstance().timer > 0 && CharacterSlot.getInstance().state != 14 && CharacterSlot.getInstance().state != 5) || !CharacterSlot.getInstance().commandPending) {
            return;
        }

        LabelEntry command = new LabelEntry(Strings.commandLabels[0],
                11038, Assets.getInstance());

        ((CommandBar) Assets.getInstance()).centerCommand =
                command;

        CharacterSlot.getInstance().timer = 0;
    }
}
