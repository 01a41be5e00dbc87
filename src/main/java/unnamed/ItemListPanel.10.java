/*
 * Draws a scrolling quest description (title lines, objectives with progress counts, notes), or a
 * single targeting or idle sentence when no quest exists, and closes or redirects the panel on
 * exit. Drawing clips and offsets the text through an ItemTable that is built once, from the row
 * count of the first draw that reaches the end. The two exit methods, leaveScreen and changeState,
 * share one sequence: they bail out while cooldown is positive, commit the player if ready, notify
 * the server for state 13, stop music, free cached images and reset input and cursor state. Both
 * may then open a notice list. changeState also picks the next screen from menuState.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemListPanel implements Drawable, Actionable {
    // ── Confirm dialog ────────────────────────────────────────────────────────
    public ConfirmDialog dialog;

    /**
     * Panel rectangle in screen pixels; text is clipped to viewHeight - 35 and the hint sits just
     * above the bottom edge.
     */
    public int panelX, panelY, panelWidth, viewHeight;

    /**
     * Released on both exit paths just before System.gc so the image memory can be reclaimed.
     */
    private static Image cursorImage2;

    /**
     * When false in state 13, exiting sends action 3 to the server.
     */
    private boolean active;
    /**
     * In states 3 and 14, decides whether exiting closes the panel or returns to the main menu.
     */
    private boolean active2;

    /**
     * Set true when the panel closes and reset to false when a positive cooldown blocks an exit.
     */
    private boolean closing;

    private boolean dragging;
    private int dragStartX;
    private int dragStartY;
    private int dragTouchX;
    private int dragOffset;
    public int offsetX;
    private int hoverRow2;
    private int hitX;
    private int hitY;

    /**
     * Numeric screen state; changeState uses it to choose where to go next.
     */
    public int menuState;
    public int[] itemCounts;
    public String[][][] pageTexts;
    private int closeMenu;
    private int currentY;
    public static boolean hintsEnabled; // Whether the hint message is shown
    public boolean redrawPending;
    private int cursorY;
    private int maxScroll;

    private int barValue;
    private int contentRows;
    /**
     * Created lazily at the end of drawDescription; its scrollOffset and maxOffset drive the
     * arrows and the vertical translation.
     */
    private ItemTable activeDialog;

    /**
     * While positive, both exit methods return at once without changing anything else.
     */
    private int cooldown;
    private boolean isLocked;

    private void drawDescription(Graphics g) {
        // Hint offset from the bottom: 20 px on screens taller than 300 px, else 15; it also
        // shrinks the ItemTable height.
        int hy = main.canvas.screenHeight > 300 ? 20 : 15;
        if (hintsEnabled) {
            // The hint is hidden while the battlefield is busy or waiting; hoverRow2 == 1 picks
            // the selected image.
            if (!BattleField.getInstance().isBusy() && !BattleField.getInstance().isWaiting()) {
                g.drawImage(hoverRow2 == 1 ? BattleField.hintImageSelected : BattleField.hintImage, panelX + panelWidth / 2, panelY + viewHeight - hy, 3);
                FontSet.hintFont.drawString(g, Strings.hintLabel, panelX + panelWidth / 2, panelY + viewHeight - hy - 5, 2);
            }
        }
        // dragStartX serves as the left text margin and closeMenu as the top text row; currentY
        // then advances 12 px per drawn row.
        dragStartX = panelX + 5;
        closeMenu = panelY + 14;
        currentY = closeMenu;
        // The bottom 35 px stay outside the clip so scrolled text never covers the hint.
        g.setClip(panelX, panelY, panelWidth, viewHeight - 35);

        if (activeDialog != null) {
            if (activeDialog.scrollOffset > 0)
                g.drawRegion(Sprites.arrowImage, 0, 0, 9, 6, 1, panelX + panelWidth - 12, panelY + 3, 0);
            if (activeDialog.scrollOffset < activeDialog.maxOffset)
                g.drawRegion(Sprites.arrowImage, 0, 0, 9, 6, 0, panelX + panelWidth - 12, panelY + viewHeight - 45, 0);
            // Shifts all later text up by the scroll offset; the clip was set first, so it stays
            // fixed on screen.
            g.translate(0, -activeDialog.scrollOffset);
        }

        // Counts titles, named objectives and notes only; repeated empty slots and no-quest lines
        // are not counted, and only the first completed count reaches ItemTable.setup.
        contentRows = 0;
        boolean highlightUsed = false;
        if (Player.getInstance().quest != null) {
            for (int ii = 0; ii < Player.getInstance().quest.titleLines.length; ii++) {
                FontSet.normalFont.drawString(g, Player.getInstance().quest.titleLines[ii], panelX + panelWidth / 2, currentY - 5 + ii * 12, 2);
                contentRows++;
            }

            // Moves currentY to the last title line, e.g. two titles give top + 12, so each
            // objective's += 12 lands below them.
            currentY += (Player.getInstance().quest.titleLines.length - 1) * 12;

            // Remembers the most recent named objective so empty slots can repeat it.
            int lastIndex = 0;
            for (int ii = 0; ii < Player.getInstance().quest.objectives.length; ii++) {
                if (Player.getInstance().quest.objectives[ii] != null) {
                    lastIndex = ii;

                    String str = new StringBuffer("- ").append(Player.getInstance().quest.objectives[ii]).toString();
                    // A required count of -1 means no counter; a count of 1 shows the line without
                    // an x/y suffix.
                    if (Player.getInstance().quest.requiredCounts[ii] != -1) {
                        // Current step: e.g. progress 3 of 5 gives "- name (3/5)". A finished step
                        // uses doneFont; otherwise the first unfinished row takes the highlight
                        // font and later ones print only "- ...".
                        if (Player.getInstance().quest.currentStep == ii) {
                            if (Player.getInstance().quest.requiredCounts[ii] != 1)
                                str = new StringBuffer(String.valueOf(str)).append(" (").append(Player.getInstance().quest.progress).append("/").append(Player.getInstance().quest.requiredCounts[ii]).append(")").toString();
                            if (Player.getInstance().quest.progress != Player.getInstance().quest.requiredCounts[ii]) {
                                FontSet font = FontSet.normalFont;
                                if (!highlightUsed) {
                                    highlightUsed = true;
                                    font = FontSet.highlightFont;
                                    // Jitter: when frameCount % 20 > 10 the x shifts by
                                    // (frameCount % 4) / 2, e.g. frame 15 gives 3 / 2 = 1 px;
                                    // frames 0–10 of each cycle stay still.
                                    font.drawString(g, str, dragStartX + 5 + (font == FontSet.highlightFont && main.canvas.frameCount % 20 > 10 ? (main.canvas.frameCount % 4) / 2 : 0), currentY += 12, 0);
                                }
                                else
                                    font.drawString(g, "- ...", dragStartX + 5 + (font == FontSet.highlightFont && main.canvas.frameCount % 20 > 10 ? (main.canvas.frameCount % 4) / 2 : 0), currentY += 12, 0);
                            }
                            else
                                FontSet.doneFont.drawString(g, str, dragStartX + 5, currentY += 12, 0);
                        } else if (Player.getInstance().quest.currentStep > ii) {
                            // Earlier steps show the full count, e.g. "(5/5)", in plainFont.
                            if (Player.getInstance().quest.requiredCounts[ii] != 1)
                                str = new StringBuffer(String.valueOf(str)).append(" (").append(Player.getInstance().quest.requiredCounts[ii]).append("/").append(Player.getInstance().quest.requiredCounts[ii]).append(")").toString();
                            FontSet.plainFont.drawString(g, str, dragStartX + 5, currentY += 12, 0);
                        }
                        else {
                            // Later steps show " 0/N" without parentheses.
                            if (Player.getInstance().quest.requiredCounts[ii] != 1)
                                str = new StringBuffer(String.valueOf(str)).append(" 0/").append(Player.getInstance().quest.requiredCounts[ii]).toString();
                            FontSet font = FontSet.normalFont;
                            if (!highlightUsed) {
                                highlightUsed = true;
                                font = FontSet.highlightFont;
                                font.drawString(g, str, dragStartX + 5 + (font == FontSet.highlightFont && main.canvas.frameCount % 20 > 10 ? (main.canvas.frameCount % 4) / 2 : 0), currentY += 12, 0);
                            }
                            else
                                font.drawString(g, "- ...", dragStartX + 5 + (font == FontSet.highlightFont && main.canvas.frameCount % 20 > 10 ? (main.canvas.frameCount % 4) / 2 : 0), currentY += 12, 0);
                        }
                    } else if (Player.getInstance().quest.currentStep > ii)
                        FontSet.plainFont.drawString(g, str, dragStartX + 5, currentY += 12, 0);
                    else {
                        FontSet font = FontSet.normalFont;
                        if (!highlightUsed) {
                            highlightUsed = true;
                            font = FontSet.highlightFont;
                            font.drawString(g, str, dragStartX + 5 + (font == FontSet.highlightFont && main.canvas.frameCount % 20 > 10 ? (main.canvas.frameCount % 4) / 2 : 0), currentY += 12, 0);
                        }
                        else
                            font.drawString(g, "- ...", dragStartX + 5 + (font == FontSet.highlightFont && main.canvas.frameCount % 20 > 10 ? (main.canvas.frameCount % 4) / 2 : 0), currentY += 12, 0);
                    }
                    // Only named objectives count as rows.
                    contentRows++;
                } else if (Player.getInstance().quest.currentStep <= ii) {
                    // Empty slot repeats the last named objective
                    String str = new StringBuffer("- ").append(Player.getInstance().quest.objectives[lastIndex]).toString();
                    // The jitter here follows the highlighted flag, so only the first unfinished
                    // row moves.
                    boolean highlighted = false;
                    FontSet font = FontSet.normalFont;
                    if (!highlightUsed) {
                        highlightUsed = true;
                        highlighted = true;
                        font = FontSet.highlightFont;
                    }
                    font.drawString(g, str, dragStartX + 5 + (highlighted && main.canvas.frameCount % 20 > 10 ? (main.canvas.frameCount % 4) / 2 : 0), currentY += 12, 0);
                }
            }

            // 5 px gap between objectives and notes.
            currentY += 5;
            for (int ii = 0; ii < Player.getInstance().quest.notes.length; ii++) {
                FontSet.noteFont.drawString(g, Player.getInstance().quest.notes[ii], dragStartX + 5, currentY += 12, 0);
                contentRows++;
            }
        } else {
            String str;
            int acn = BattleField.getInstance().getActionIndex();
            byte ai = BattleField.getInstance().getEffectIndex();

            // A value of -3 from either index selects the fixed fourth text part.
            if (acn == -3 || ai == -3)
                str = Strings.targetTextParts[3];
            else if (Player.getInstance().quest == null && ((Player) Player.getInstance()).stage == 9 && Player.getInstance().progressState.step == 0)
                str = Strings.idleText;
            else {
                // Other negative indices return early, so no ItemTable is built until a valid
                // target exists.
                if (ai < 0 || acn < 0)
                    return;

                str = new StringBuffer(String.valueOf(Strings.targetTextParts[0])).append(SpriteEffect.effects[ai].name).append(Strings.targetTextParts[1]).append(StatsInfo.labels[acn]).append(Strings.targetTextParts[2]).toString();
            }

            // Wraps the sentence at 150 px; the first line resets currentY to the top row.
            String[] ss = FontSet.plainFont.splitLines(str, 150);
            for (int ii = 0; ii < ss.length; ii++) {
                if (ii == 0)
                    FontSet.plainFont.drawString(g, ss[ii], dragStartX + 5, currentY = closeMenu, 0);
                else
                    FontSet.plainFont.drawString(g, ss[ii], dragStartX + 5, currentY += 12, 0);
            }
        }

        // Built only once: row height 12, height viewHeight - hy - 40, so later draws reuse the
        // first row count.
        if (activeDialog == null) {
            activeDialog = new ItemTable();
            activeDialog.setup(contentRows, 12, panelX, panelY, panelWidth, viewHeight - hy - 40);
        }
    }

    /**
     * Closes the panel outright, whatever menuState is, unless a cooldown blocks it.
     */
    public final void leaveScreen() {
        if (cooldown > 0) {
            closing = false;
            return;
        }

        if (isReady()) {
            Player.getInstance().commit();
        }

        // A finished confirm dialog is dropped only in state 13.
        if (dialog != null && menuState == 13 && dialog.done)
            dialog = null;

        if (menuState == 13 && !active)
            GameClient.getInstance().sendAction((byte) 3, -1, (byte) -1, -1);

        Music.stop();
        BattleField.needsRedraw = true;

        StatsInfo.selectedIndex = -1;

        cursorImage2 = null;
        System.gc();

        isLocked = false;
        closing = true;
        ResourceCache.clear();
        main.canvas.overlay = null;
        main.canvas.resetKeys();
        main.canvas.refresh();

        cursorY = 0;
        barValue = 0;
        dragging = false;

        redrawPending = false;
        // Returns when no notice is pending, or when a delay is still running outside modes 14 and
        // 5; otherwise shows the first notice text and clears the delay.
        if ((Player.getInstance().delay > 0 && Player.getInstance().mode != 14 && Player.getInstance().mode != 5) || !Player.getInstance().hasNotice)
            return;
        ListView list = new ListView(Strings.noticeTexts[0], 11038, BattleField.getInstance());
        ((Validator) BattleField.getInstance()).currentList = list;
        Player.getInstance().delay = 0;
    }

    /**
     * Same exit preamble as leaveScreen, then routes to the next screen by menuState instead of
     * always closing.
     */
    public final void changeState() {
        if (cooldown > 0) {
            closing = false;
            return;
        }

        if (isReady()) {
            Player.getInstance().commit();
        }

        if (dialog != null && menuState == 13 && dialog.done)
            dialog = null;

        if (menuState == 13 && !active)
            GameClient.getInstance().sendAction((byte) 3, -1, (byte) -1, -1);

        // State 15 additionally cancels on the server with -1.
        if (menuState == 15)
            GameClient.getInstance().sendCancel(-1);

        Music.stop();
        BattleField.needsRedraw = true;

        StatsInfo.selectedIndex = -1;

        cursorImage2 = null;
        System.gc();

        isLocked = false;

        // States 4, 23 and 18–21 return to the main menu; 4 and 18–21 also reset the horizontal
        // offsets.
        if (menuState == 4) {
            openMainMenu();
            dragOffset = offsetX = 0;
        } else if (menuState == 24)
            closeSubScreen();
        else if (menuState == 23)
            openMainMenu();
        else if (menuState == 3 || menuState == 14) {
            // States 3 and 14 close when active2 is set, otherwise return to the main menu.
            if (active2) {
                closing = true;
            } else {
                openMainMenu();
                dragOffset = offsetX = 0;
            }
        } else if (menuState == 18 || menuState == 19 || menuState == 20 || menuState == 21) {
            openMainMenu();
            dragOffset = offsetX = 0;
        } else if (menuState == 8 || menuState == 11 || menuState == 16) {
            // States 8, 11 and 16 fall back to the option list.
            initOptionList();
            dragOffset = offsetX = 0;
        } else {
            // Any state not listed closes the panel.
            closing = true;
        }

        ResourceCache.clear();
        main.canvas.overlay = null;
        main.canvas.resetKeys();
        main.canvas.refresh();

        cursorY = 0;
        barValue = 0;
        dragging = false;

        // Same notice check as in leaveScreen, run after the screen switch.
        if ((Player.getInstance().delay > 0 && Player.getInstance().mode != 14 && Player.getInstance().mode != 5) || !Player.getInstance().hasNotice)
            return;
        ListView list = new ListView(Strings.noticeTexts[0], 11038, BattleField.getInstance());
        ((Validator) BattleField.getInstance()).currentList = list;
        Player.getInstance().delay = 0;
    }
}
