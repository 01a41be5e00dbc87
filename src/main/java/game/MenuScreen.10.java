package game;

import javax.microedition.lcdui.Image;
import game.main.Game;

public final class MenuScreen implements ResultListener, Paintable {

    public boolean enabled;

    private int maxScroll;

    private int anchorOffset;
    public int anchorIndex;

    private int frameTimer;

    private static Image backgroundImage;

    private boolean needsRedraw;

    public Dialog dialog;

    public int listType;
    public int[] itemCounts;
    public String[][][] labelSets;
    public int originX;
    public int originY;
    /** Panel dimensions for info-panel rendering. */
    public int panelWidth;
    public int panelHeight;

    private int cooldown;
    private boolean autoSelect;

    private int columnCount;

    private int holdX;
    private boolean dragging;

    /** Selects the icon drawn under the info panel: 1 picks the "on" icon. */
    private int displayMode;

    private Menu activeMenu;

    private int cursorRow;

    /** Info panel text layout: left x, top y, line count and current line y. */
    private int bannerX, bannerY, bannerW, bannerH;

    private int chatMode;

    private int dirtyFlag;

    public static boolean finished;

    private boolean hasPanel;

    private boolean active;

    /**
     * Lays out the info panel; bannerH is the running text baseline and bannerW counts drawn
     * lines, which sizes the Menu only when it is first created.
     */
    private void drawInfoPanel(DrawContext g) {
        // Wide screens (over 300 px) lift the toggle icon 20 px above the panel bottom, others 15;
        // the same offset also shrinks the Menu height below.
        int iconOffset = (Game.screenWidth > 300 ? 20 : 15);
        if (finished) {
            Assets.current();
            if (!Assets.isReady()) {
                Assets.current();
                if (!Assets.isBusy()) {
                    g.drawImage((displayMode == 1 ? Assets.onIcon : Assets.offIcon), originX + panelWidth / 2, originY + panelHeight - iconOffset, 3);
                    Fonts.caption.drawText(g, Strings.toggleHint, originX + panelWidth / 2, originY + panelHeight - (iconOffset + 5), 2);
                }
            }
        }

        bannerX = originX + 5;
        // Text starts 14 px below the panel top; bannerY keeps that start so the wrapped message
        // can reset bannerH to it.
        bannerY = (bannerH = originY + 14);
        g.fillRect(originX, originY, panelWidth, panelHeight - 35);
        if (activeMenu != null) {
            // The up arrow shows once scrolled, and the down arrow while scrollOffset is below
            // itemsTotal.
            if (activeMenu.scrollOffset > 0) {
                g.drawRegion(Icons2.arrows, 0, 0, 9, 6, 1,
                    originX + panelWidth - 12, originY + 3, 0);
            }
            if (activeMenu.scrollOffset < activeMenu.itemsTotal) {
                g.drawRegion(Icons2.arrows, 0, 0, 9, 6, 0,
                    originX + panelWidth - 12, originY + panelHeight - 45, 0);
            }
            // Shifts everything drawn after this up by the scroll offset, so text below uses
            // unscrolled coordinates.
            g.translate(0, -activeMenu.scrollOffset);
        }
        bannerW = 0;
        // Only the first unfinished entry is highlighted (and shakes); later ones show "- ...".
        int highlighted = 0;
        if (Player.currentPlayer().selectedItem != null) {
            for (int j = 0; j < Player.currentPlayer().selectedItem.lines.length; j++) {
                Fonts.pending.drawText(g, Player.currentPlayer().selectedItem.lines[j],
                    originX + panelWidth / 2, bannerH - 5 + j * 12, 2);
                bannerW++;
            }

            // Header lines were drawn at fixed offsets from bannerH; this moves bannerH to the
            // last of them, e.g. 3 lines add 24.
            bannerH += (Player.currentPlayer().selectedItem.lines.length - 1) * 12;
            // Index of the most recent non-null name; an empty slot at or after the cursor repeats
            // that name.
            int lastMonth = 0;
            for (int j = 0; j < Player.currentPlayer().selectedItem.names.length; j++) {
                if (Player.currentPlayer().selectedItem.names[j] != null) {
                    lastMonth = j;
                    String line = "- " + Player.currentPlayer().selectedItem.names[j];
                    Fonts fi;
                    // A count of -1 means no progress figure: the entry is done once the cursor
                    // has passed it.
                    if (Player.currentPlayer().selectedItem.counts[j] == -1) {
                        if (Player.currentPlayer().selectedItem.cursor > j) {
                            fi = Fonts.regular;
                            fi.drawText(g, line, bannerX + 5, bannerH += 12, 0);
                        } else {
                            fi = Fonts.pending;
                            if (highlighted == 0) {
                                highlighted = 1;
                                fi = Fonts.current;
                                // The shake is active in ticks 11 to 19 of every 20, and tickCount
                                // % 4 / 2 gives 0 or 1, so the line jitters by one pixel.
                                fi.drawText(g, line, bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                            } else {
                                fi.drawText(g, "- ...", bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                            }
                        }
                    } else if (Player.currentPlayer().selectedItem.cursor == j) {
                        // A count of 1 shows no progress, e.g. "(2/5)" appears only when count is
                        // 5.
                        if (Player.currentPlayer().selectedItem.counts[j] != 1) {
                            line = line + " (" + Player.currentPlayer().selectedItem.current
                                + "/" + Player.currentPlayer().selectedItem.counts[j] + ")";
                        }
                        // The entry at the cursor counts as completed only when current equals its
                        // count.
                        if (Player.currentPlayer().selectedItem.current != Player.currentPlayer().selectedItem.counts[j]) {
                            fi = Fonts.pending;
                            if (highlighted == 0) {
                                highlighted = 1;
                                fi = Fonts.current;
                                fi.drawText(g, line, bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                            } else {
                                fi.drawText(g, "- ...", bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                            }
                        } else {
                            fi = Fonts.completed;
                            fi.drawText(g, line, bannerX + 5, bannerH += 12, 0);
                        }
                    } else {
                        // Entries ahead of the cursor show "0/count"; entries behind it show
                        // "(count/count)".
                        if (Player.currentPlayer().selectedItem.cursor <= j) {
                            if (Player.currentPlayer().selectedItem.counts[j] != 1) {
                                line = line + " 0/" + Player.currentPlayer().selectedItem.counts[j];
                            }
                            fi = Fonts.pending;
                            if (highlighted == 0) {
                                highlighted = 1;
                                fi = Fonts.current;
                                fi.drawText(g, line, bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                            } else {
                                fi.drawText(g, "- ...", bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                            }
                        } else {
                            if (Player.currentPlayer().selectedItem.counts[j] != 1) {
                                line = line + " (" + Player.currentPlayer().selectedItem.counts[j]
                                    + "/" + Player.currentPlayer().selectedItem.counts[j] + ")";
                            }
                            fi = Fonts.regular;
                            fi.drawText(g, line, bannerX + 5, bannerH += 12, 0);
                        }
                    }
                    bannerW++;
                } else if (Player.currentPlayer().selectedItem.cursor <= j) {
                    String line = "- " + Player.currentPlayer().selectedItem.names[lastMonth];
                    Fonts fi = Fonts.pending;
                    if (highlighted == 0) {
                        highlighted = 1;
                        fi = Fonts.current;
                    }
                    fi.drawText(g, line, bannerX + 5 + (((fi == Fonts.current) && (Game.tickCount % 20 > 10)) ? Game.tickCount % 4 / 2 : 0), bannerH += 12, 0);
                }
            }
            bannerH += 5;
            for (int j = 0; j < Player.currentPlayer().selectedItem.extras.length; j++) {
                Fonts.extra.drawText(g, Player.currentPlayer().selectedItem.extras[j], bannerX + 5, bannerH += 12, 0);
                bannerW++;
            }
        } else {
            Assets.current();
            int buildIndex = Assets.countIndex();
            Assets.current();
            byte classIndex = Assets.labelIndex();
            String message;
            // -3 from either index selects a dedicated message; any other negative index returns
            // before the Menu is created.
            if ((buildIndex == -3) || (classIndex == -3)) {
                message = Strings.selectionTextParts[3];
            } else if ((Player.currentPlayer().selectedItem == null) && (((Player) Player.currentPlayer()).status == 9) && (Player.currentPlayer().mapInfo.routeIndex == 0)) {
                message = Strings.noSelectionText;
            } else {
                if ((classIndex < 0) || (buildIndex < 0)) {
                    return;
                }
                message = Strings.selectionTextParts[0] + ClassTable.classes[classIndex].name + Strings.selectionTextParts[1] + Build.names[buildIndex] + Strings.selectionTextParts[2];
            }
            // Wraps to 150 px; the first line resets bannerH to bannerY so the message starts at
            // the top of the panel.
            String[] lines = Fonts.regular.wrapText(message, 150);
            for (int j = 0; j < lines.length; j++) {
                if (j == 0) {
                    Fonts.regular.drawText(g, lines[j], bannerX + 5, bannerH = bannerY, 0);
                } else {
                    Fonts.regular.drawText(g, lines[j], bannerX + 5, bannerH += 12, 0);
                }
            }
        }
        // The Menu is built once from the first layout; later changes in line count do not resize
        // it.
        if (activeMenu == null) {
            activeMenu = new Menu();
            activeMenu.init(bannerW, 12, originX, originY, panelWidth, panelHeight - iconOffset - 40);
        }
    }

    /**
     * While cooldown is positive, only hasPanel is cleared and nothing else is reset.
     */
    public final void resetState() {
        if (cooldown > 0) {
            hasPanel = false;
            return;
        }
        if (isActive()) {
            Player.currentPlayer().saveState();
        }

        // On list 13, a dialog is dropped only if it is dismissable; other dialogs survive the
        // reset.
        if ((dialog != null) && (listType == 13)) {
            if (dialog.dismissable) {
                dialog = null;
            }
        }

        if ((listType == 13) && (!needsRedraw)) {
            // Sent for list 13 only when no redraw is pending.
            NetClient.getInstance().send((byte) 3, -1, (byte) -1, -1);
        }
        AudioControl.stopAll();
        Assets.dirty = true;
        Build.currentMode = -1;
        // The static image reference is cleared before System.gc() so the image can be reclaimed.
        backgroundImage = null;
        System.gc();
        autoSelect = false;

        hasPanel = true;
        ObjectPool.clear();
        Game.backButton = null;
        Game.releaseResources();
        Game.resetTimers();
        holdX = (columnCount = 0);
        dragging = false;
        enabled = false;
        // The centre soft key is attached only with no pending items, or in mode 14 or 5;
        // pendingCount is then zeroed.
        if ((Player.currentPlayer().pendingCount <= 0) || ((Player.currentPlayer().mode == 14) || (Player.currentPlayer().mode == 5))) {
            if (Player.currentPlayer().autoOpen) {
                Button bt = new Button(Strings.buttonLabels[0], 11038, Assets.current());

                ((SoftKeyScreen) Assets.current()).centerKey = bt;
                Player.currentPlayer().pendingCount = 0;
            }
        }
    }

    /**
     * Same teardown as resetState, plus list-specific row reloads; hasPanel is set only for lists
     * that keep their rows.
     */
    public final void enterState() {
        if (cooldown > 0) {
            hasPanel = false;
            return;
        }
        if (isActive()) {
            Player.currentPlayer().saveState();
        }

        if ((dialog != null) && (listType == 13)) {
            if (dialog.dismissable) {
                dialog = null;
            }
        }

        if ((listType == 13) && (!needsRedraw)) {
            NetClient.getInstance().send((byte) 3, -1, (byte) -1, -1);
        }
        if (listType == 15) {
            NetClient.getInstance().setPending(-1);
        }
        AudioControl.stopAll();
        Assets.dirty = true;
        Build.currentMode = -1;
        backgroundImage = null;
        System.gc();
        autoSelect = false;
        if (listType == 4) {
            refreshRows();
            anchorOffset = 0;
            anchorIndex = 0;
        } else if (listType == 24) {
            resetListLayout();
        } else if (listType == 23) {
            refreshRows();
        } else if ((listType == 3) || (listType == 14)) {
            // Lists 3 and 14 keep their rows and anchor while active and only flag the panel.
            if (!active) {
                refreshRows();
                anchorOffset = 0;
                anchorIndex = 0;
            } else {
                hasPanel = true;
            }
        } else if ((listType == 18) || (listType == 19) || (listType == 20) || (listType == 21)) {
            refreshRows();
            anchorOffset = 0;
            anchorIndex = 0;
        } else if ((listType == 8) || (listType == 11) || (listType == 16)) {
            loadActionMenu();
            anchorOffset = 0;
            anchorIndex = 0;
        } else {
            hasPanel = true;
        }
        ObjectPool.clear();
        Game.backButton = null;
        Game.releaseResources();
        Game.resetTimers();
        holdX = (columnCount = 0);
        dragging = false;
        // Pending items block the centre key unless mode is 14 or 5.
        if ((Player.currentPlayer().pendingCount > 0) && ((Player.currentPlayer().mode != 14) && (Player.currentPlayer().mode != 5))) {
            return;
        }

        if (Player.currentPlayer().autoOpen) {
            Button bt = new Button(Strings.buttonLabels[0], 11038, Assets.current());

            ((SoftKeyScreen) Assets.current()).centerKey = bt;
            Player.currentPlayer().pendingCount = 0;
        }
    }
}
