/*
 * Draws a quest detail panel with a scrollable text area and an optional touch button, and runs
 * the shared bookkeeping for entering and leaving a screen. paintDetail reads the quest from the
 * GameState singleton on every call. It creates its scroll view only once, on the first paint,
 * sized from that paint's line count. Both leave and enter do the same work: commit game state,
 * handle the state-13 dialog and report, stop audio, drop the cached image and clear input. enter
 * then also reloads content according to screenState, while leave only pauses.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class ItemListPanel implements Renderable, Interactive {
    public boolean animating;
    private int selectionIndex;
    private int pageOffset;
    public int focusIndex;
    private int entryIndex;
    /**
     * Static, so it is shared by all instances; leave and enter set it to null before calling
     * System.gc.
     */
    private static Image cachedImage;
    private boolean reportSent;
    public Dialog dialog;
    public int screenState;
    public int[] itemCounts;
    public String[][][] itemNames2;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    /**
     * While positive, leave and enter only clear isPaused and return, skipping all other resets.
     */
    private int cooldown;
    private boolean busy;
    private int cursorX2;
    private int cursorY;
    private boolean dragging;
    private int buttonStyle;
    /**
     * Created lazily by the first paintDetail call; its offset shifts the drawn text, and its
     * bounds decide which scroll arrows show.
     */
    private AnimationPlayer scrollView;
    private int offsetY;
    private int textX;
    private int textTop;
    /**
     * Counts the title, non-empty objective and hint lines of the latest paint; only the first
     * count reaches the scroll view setup.
     */
    private int lineCount;
    private int textY;
    private int frameCount;
    private int tickCount;
    /**
     * Static flag that gates drawing of the bottom button in paintDetail.
     */
    public static boolean isTouchEnabled;
    private boolean isPaused;
    /**
     * When set, entering states 3 or 14 pauses instead of refreshing and resetting the page and
     * focus.
     */
    private boolean skipRefresh;

    /**
     * Draws the quest panel: title lines, the objectives with their progress
     * and the hint lines, or a status message when there is no quest.
     */
    private void paintDetail(DrawContext g) {
        // Button inset is 20 px on screens taller than 300 px, otherwise 15; the same value
        // shrinks the scroll view height.
        final int yButton = (app.ui.main.App.screenHeight > 300) ? 20 : 15;
        if (isTouchEnabled) {
            MenuScreen.getInstance();
            // The button is drawn only when MenuScreen reports neither a dialog nor a menu open.
            if (!MenuScreen.isDialogOpen()) {
                MenuScreen.getInstance();
                if (!MenuScreen.isMenuOpen()) {
                    int iIcon = 3;
                    Image iconImg = (buttonStyle == 1) ? MenuScreen.buttonIconAlt : MenuScreen.buttonIcon;
                    // The icon sits at the panel's horizontal middle, yButton pixels above its
                    // bottom, and the label goes 5 px higher.
                    g.drawImage(iconImg, panelX + panelWidth / 2, panelY + panelHeight - yButton, iIcon);
                    Font.buttonFont.drawString(g, Strings.buttonLabel, panelX + panelWidth / 2, panelY + panelHeight - (yButton + 5), 2);
                }
            }
        }
        textX = panelX + 5;
        textTop = panelY + 14;
        textY = textTop;
        // The clip leaves out the bottom 35 px so the scrolled text does not draw over the button.
        g.setClip(panelX, panelY, panelWidth, panelHeight - 35);
        if (scrollView != null) {
            // The same 9x6 arrow region is drawn with transform 1 at the top when content is
            // scrolled, and with transform 0 near the bottom when more content lies below.
            if (scrollView.offset > 0) {
                g.drawRegion(Sprites.arrowImage, 0, 0, 9, 6, 1, panelX + panelWidth - 12, panelY + 3, 0);
            }
            if (scrollView.offset < scrollView.maxOffset) {
                g.drawRegion(Sprites.arrowImage, 0, 0, 9, 6, 0, panelX + panelWidth - 12, panelY + panelHeight - 45, 0);
            }
            // Shifting the drawing up by the scroll offset makes every later text position scroll
            // with the view.
            g.translate(0, -scrollView.offset);
        }
        lineCount = 0;
        boolean highlighted = false;
        if (GameState.getInstance().quest != null) {
            for (int index = 0; index < GameState.getInstance().quest.titleLines.length; index++) {
                Font.plainFont.drawString(g, GameState.getInstance().quest.titleLines[index], panelX + panelWidth / 2, textY - 5 + index * 12, 2);
                lineCount++;
            }

            // Titles are centred 12 px apart, and textY moves down by 12 for each title line past
            // the first; three titles move it 24 px.
            textY += (GameState.getInstance().quest.titleLines.length - 1) * 12;
            int lastIndex = 0;
            // Only the first unfinished objective gets the animated highlight font; each later
            // unfinished one shows as "- ..." because highlighted is already true.
            for (int index = 0; index < GameState.getInstance().quest.objectives.length; index++)
                if (GameState.getInstance().quest.objectives[index] != null) {
                    lastIndex = index;
                    String line = new StringBuffer("- ").append(GameState.getInstance().quest.objectives[index]).toString();
                    // A target count of -1 means no counter is added, and the line's style depends
                    // only on currentIndex.
                    if (GameState.getInstance().quest.targetCounts[index] != -1) {
                        // For the current objective, the counter is added unless the target is 1;
                        // progress 2 of target 5 gives "- text (2/5)".
                        if (GameState.getInstance().quest.currentIndex == index) {
                            if (GameState.getInstance().quest.targetCounts[index] != 1)
                                line = new StringBuffer(String.valueOf(line)).append(" (").append(GameState.getInstance().quest.progress).append("/").append(GameState.getInstance().quest.targetCounts[index]).append(")").toString();
                            if (GameState.getInstance().quest.progress != GameState.getInstance().quest.targetCounts[index]) {
                                if (!highlighted) {
                                    highlighted = true;
                                    Font font = Font.highlightFont;
                                    // During frames where frameCounter % 20 exceeds 10, x shifts
                                    // by frameCounter % 4 / 2 (0 or 1); at frame 15 that is 3 / 2
                                    // = 1 px, so the line shakes.
                                    font.drawString(g, line, textX + 5 + (font != Font.highlightFont || app.ui.main.App.frameCounter % 20 <= 10 ? 0 : app.ui.main.App.frameCounter % 4 / 2), textY += 12, 0);
                                } else {
                                    Font font = Font.plainFont;
                                    font.drawString(g, "- ...", textX + 5 + (font != Font.highlightFont || app.ui.main.App.frameCounter % 20 <= 10 ? 0 : app.ui.main.App.frameCounter % 4 / 2), textY += 12, 0);
                                }
                            } else {
                                // When progress equals the target, the current objective is shown
                                // as complete and is never highlighted.
                                Font font = Font.completeFont;
                                font.drawString(g, line, textX + 5, textY += 12, 0);
                            }
                        } else if (GameState.getInstance().quest.currentIndex <= index) {
                            if (GameState.getInstance().quest.targetCounts[index] != 1)
                                line = new StringBuffer(String.valueOf(line)).append(" 0/").append(GameState.getInstance().quest.targetCounts[index]).toString();
                            if (!highlighted) {
                                highlighted = true;
                                Font font = Font.highlightFont;
                                font.drawString(g, line, textX + 5 + (font != Font.highlightFont || app.ui.main.App.frameCounter % 20 <= 10 ? 0 : app.ui.main.App.frameCounter % 4 / 2), textY += 12, 0);
                            } else {
                                Font font = Font.plainFont;
                                font.drawString(g, "- ...", textX + 5 + (font != Font.highlightFont || app.ui.main.App.frameCounter % 20 <= 10 ? 0 : app.ui.main.App.frameCounter % 4 / 2), textY += 12, 0);
                            }
                        } else {
                            // Earlier objectives show a full counter, e.g. "(3/3)", in the
                            // secondary font.
                            if (GameState.getInstance().quest.targetCounts[index] != 1)
                                line = new StringBuffer(String.valueOf(line)).append(" (").append(GameState.getInstance().quest.targetCounts[index]).append("/").append(GameState.getInstance().quest.targetCounts[index]).append(")").toString();
                            Font font = Font.secondaryFont;
                            font.drawString(g, line, textX + 5, textY += 12, 0);
                        }
                    } else if (GameState.getInstance().quest.currentIndex > index) {
                        Font font = Font.secondaryFont;
                        font.drawString(g, line, textX + 5, textY += 12, 0);
                    } else if (!highlighted) {
                        highlighted = true;
                        Font font = Font.highlightFont;
                        font.drawString(g, line, textX + 5 + (font != Font.highlightFont || app.ui.main.App.frameCounter % 20 <= 10 ? 0 : app.ui.main.App.frameCounter % 4 / 2), textY += 12, 0);
                    } else {
                        Font font = Font.plainFont;
                        font.drawString(g, "- ...", textX + 5 + (font != Font.highlightFont || app.ui.main.App.frameCounter % 20 <= 10 ? 0 : app.ui.main.App.frameCounter % 4 / 2), textY += 12, 0);
                    }
                    // Only non-empty slots add to lineCount; empty slots still move textY down.
                    lineCount++;
                } else if (GameState.getInstance().quest.currentIndex <= index) {
                    // Empty slot: repeat the last objective that had text
                    String lastLine = new StringBuffer("- ").append(GameState.getInstance().quest.objectives[lastIndex]).toString();
                    Font font = Font.plainFont;
                    if (!highlighted) {
                        highlighted = true;
                        font = Font.highlightFont;
                    }
                    font.drawString(g, lastLine, textX + 5 + (font != Font.highlightFont || app.ui.main.App.frameCounter % 20 <= 10 ? 0 : app.ui.main.App.frameCounter % 4 / 2), textY += 12, 0);
                }

            // Hint lines start 5 px below the last objective line.
            textY += 5;
            for (int index = 0; index < GameState.getInstance().quest.hintLines.length; index++) {
                Font.hintFont.drawString(g, GameState.getInstance().quest.hintLines[index], textX + 5, textY += 12, 0);
                lineCount++;
            }

        } else {
            MenuScreen.getInstance();
            int areaIndex = MenuScreen.getAreaIndex();
            MenuScreen.getInstance();
            byte characterIndex = MenuScreen.getCharacterIndex();
            String message;
            // An area or character index of -3 selects the fourth message part.
            if (areaIndex != -3 && characterIndex != -3) {
                // In mode 9 with status code 0, the no-quest message is used; otherwise a negative
                // index returns before the scroll view is created.
                if (GameState.getInstance().quest == null && ((GameState) GameState.getInstance()).mode == 9 && GameState.getInstance().status.code == 0) {
                    message = Strings.noQuestMessage;
                } else {
                    if (characterIndex < 0 || areaIndex < 0) {
                        return;
                    }
                    // The message joins parts 0, 1 and 2 around the character name and the area
                    // name.
                    message = new StringBuffer(String.valueOf(Strings.questMessageParts[0])).append(CharacterData.entries[characterIndex].name).append(Strings.questMessageParts[1]).append(Assets.areaNames[areaIndex]).append(Strings.questMessageParts[2]).toString();
                }
            } else {
                message = Strings.questMessageParts[3];
            }
            // The text wraps at 150 px; the first line resets textY to textTop, and each later
            // line goes 12 px lower.
            String lines[] = Font.secondaryFont.wrap(message, 150);
            for (int index = 0; index < lines.length; index++)
                if (index == 0) {
                    Font.secondaryFont.drawString(g, lines[index], textX + 5, textY = textTop, 0);
                } else {
                    Font.secondaryFont.drawString(g, lines[index], textX + 5, textY += 12, 0);
                }

        }
        // The line height is 12 and the viewport is panelHeight - yButton - 40; for a 200 px panel
        // with a 15 px inset that gives 145 px.
        if (scrollView == null) {
            scrollView = new AnimationPlayer();
            scrollView.setup(lineCount, 12, panelX, panelY, panelWidth, panelHeight - yButton - 40);
        }
    }

    /** Leaves the current screen and resets the shared input and display state. */
    public final void leave() {
        if (cooldown > 0) {
            isPaused = false;
            return;
        }
        // The game state is committed only when isReady returns true.
        if (isReady()) {
        	GameState.getInstance().commit();
        }
        // The dialog is dropped only in state 13 and only once it reports itself closed.
        if (dialog != null && screenState == 13 && dialog.closed)
            dialog = null;
        // In state 13, message type 3 is sent unless reportSent is set; this method does not set
        // reportSent.
        if (screenState == 13 && !reportSent)
        	MessageSender.getInstance().send((byte) 3, -1, (byte) -1, -1);
        Audio.stop();
        MenuScreen.needsRedraw = true;
        Assets.currentIndex = -1;
        cachedImage = null;
        System.gc();
        busy = false;
        // Apart from the cooldown path, leaving always ends paused and not animating.
        isPaused = true;
        Resources.release();
        app.ui.main.App.overlay = null;
        app.ui.main.App.clearKeyStates();
        app.ui.main.App.clearPointer();
        cursorY = 0;
        cursorX2 = 0;
        dragging = false;
        animating = false;
        // If the timer has run out or the phase is 14 or 5, a pending notice becomes the menu's
        // active label, and the timer is pinned at 0.
        if ((GameState.getInstance().timer <= 0 || GameState.getInstance().phase == 14 || GameState.getInstance().phase == 5) && GameState.getInstance().noticePending) {
            Label label = new Label(Strings.noticeTexts[0], 11038, MenuScreen.getInstance());
            MenuScreen.getInstance().activeLabel = label;
            GameState.getInstance().timer = 0;
        }
    }

    /** Enters the current screen, reloading its content where the screen needs it. */
    public final void enter() {
        if (cooldown > 0) {
            isPaused = false;
            return;
        }
        if (isReady()) {
            GameState.getInstance().commit();
        }
        if (dialog != null && screenState == 13 && dialog.closed) {
            dialog = null;
        }
        if (screenState == 13 && !reportSent) {
            MessageSender.getInstance().send((byte) 3, -1, (byte) -1, -1);
        }
        // Entering state 15 also sends a status of -1.
        if (screenState == 15) {
        	MessageSender.getInstance().sendStatus(-1);
        }
        Audio.stop();
        MenuScreen.needsRedraw = true;
        Assets.currentIndex = -1;
        cachedImage = null;
        System.gc();
        busy = false;
        // States 4, 3/14, 18–21 and 8/11/16 reset pageOffset and focusIndex after reloading;
        // states 24 and 23 reload without that reset.
        if (screenState == 4) {
            refresh();
            pageOffset = 0;
            focusIndex = 0;
        } else if (screenState == 24) {
            reloadItemList();
        } else if (screenState == 23) {
            refresh();
        } else if (screenState == 3 || screenState == 14) {
            if (skipRefresh) {
                isPaused = true;
            } else {
                refresh();
                pageOffset = 0;
                focusIndex = 0;
            }
        } else if (screenState == 18 || screenState == 19 || screenState == 20 || screenState == 21) {
            refresh();
            pageOffset = 0;
            focusIndex = 0;
        } else if (screenState == 8 || screenState == 11 || screenState == 16) {
            initServerMenu();
            pageOffset = 0;
            focusIndex = 0;
        } else {
            isPaused = true;
        }

        Resources.release();
        app.ui.main.App.overlay = null;
        app.ui.main.App.clearKeyStates();
        app.ui.main.App.clearPointer();
        cursorY = 0;
        cursorX2 = 0;
        dragging = false;
        if ((GameState.getInstance().timer <= 0 || GameState.getInstance().phase == 14 || GameState.getInstance().phase == 5) && GameState.getInstance().noticePending) {
            Label label = new Label(Strings.noticeTexts[0], 11038, MenuScreen.getInstance());
            MenuScreen.getInstance().activeLabel = label;
            GameState.getInstance().timer = 0;
        }
    }

}
