/*
 * A sliding, scrollable list panel. updateAnimation moves its per-call state forward: the
 * cooldown, page swipes, the eased slide in and out, closing with any pending confirm or command,
 * fling momentum and eased scrolling. It also stores the scroll offset for each tab in
 * savedScrolls. drawRows paints only the rows that fall inside the panel, each with an icon strip,
 * name, price and count, and then the scroll bar. Both methods share scrollY, width, height,
 * rowCount and selectedRow.
 */
package game.ui3;

import f.main.Game;
import javax.microedition.lcdui.Image;

public final class GameMenuScreen implements Callback, Drawable {
    public boolean active;
    public int originX;
    public int originY;
    private int rowHeight;
    public int scrollTarget;
    public int scrollY;
    private int scrollRemainder;
    private int scrollStep;
    private int maxScroll;
    private int[] savedScrolls;
    private int slideTarget;
    public int slideX;
    private static Image backgroundImage;
    public ScreenContext context;
    public ItemList combineItems = new ItemList("vItemCombine");
    public int screenType;
    public int tabIndex;
    public String[] labels;
    public int[] pageCounts;
    public int[] currentPages;
    public int rowCount;
    public ItemList commands;
    public ItemList rows;
    private int busyState;
    public Player targetPlayer;
    private int mode;
    public int x;
    public int y;
    public int width;
    public int height;
    private int cooldown;
    public int selectedRow;
    private boolean dragging;
    private int flingVelocity;
    private int dragOrigin;
    private boolean swipeArmed;
    private int slideStep;
    private int slideRemainder;
    private boolean runCommandOnClose;
    private int dragStart;
    private boolean closeRequested;
    private boolean confirmOnClose;

    /**
     * Each call moves every animation one step. Closing happens here once the panel has slid out,
     * so the close-time actions run from inside this method.
     */
    private void updateAnimation() {
        if (cooldown > 0) {
            cooldown--;
        }
        // Pulling the list past its top or bottom switches to the previous or next page
        if (swipeArmed && equals(Game.currentScreen) && mode == 2 && pageCounts[tabIndex] > 1) {
            // Dragging more than 50 px above the top asks for the previous page, and page 0 wraps
            // to the last page. For example, with 3 pages on page 0 it dispatches page 2. Clearing
            // swipeArmed limits each swipe to one dispatch.
            if (scrollY < -50) {
                Sfx.click();
                swipeArmed = false;
                if (currentPages[tabIndex] <= 0) {
                    ActionDispatcher.getInstance().dispatch((byte) 4, -1, (byte) tabIndex, pageCounts[tabIndex] - 1, -1);
                } else {
                    ActionDispatcher.getInstance().dispatch((byte) 4, -1, (byte) tabIndex, currentPages[tabIndex] - 1, -1);
                }
            } else if (scrollY > maxScroll + 50) {
                // Dragging more than 50 px past maxScroll asks for the next page, and the last
                // page wraps to 0.
                swipeArmed = false;
                Sfx.click();
                if (currentPages[tabIndex] >= pageCounts[tabIndex] - 1) {
                    ActionDispatcher.getInstance().dispatch((byte) 4, -1, (byte) tabIndex, 0, -1);
                } else {
                    ActionDispatcher.getInstance().dispatch((byte) 4, -1, (byte) tabIndex, currentPages[tabIndex] + 1, -1);
                }
            }
        }
        // Ease the slide position towards its target using fixed-point steps
        if (slideX != slideTarget && !dragging) {
            // The gap is scaled by 4 and added to a running remainder, and a shift of 3 moves
            // slideX by half the gap. For a 40 px gap: 160 >> 3 moves it 20 px, and 160 & 15
            // leaves 0 carried over.
            slideStep = slideTarget - slideX << 2;
            slideRemainder += slideStep;
            slideX += slideRemainder >> 3;
            slideRemainder &= 0xf;
        }
        // Within 10 px the position snaps to the target, so the easing finishes instead of
        // creeping.
        if (Math.abs(slideTarget - slideX) < 10) {
            slideX = slideTarget;
        }
        if (closeRequested) {
            closeRequested = false;
            // A close request sends the panel a full width to the right, and the block below
            // finishes the close.
            slideTarget = width;
        }
        // Fully slid out: close the screen and run any pending action
        if (slideTarget >= width - 10 && slideX >= width - 10 && busyState == 0) {
            active = false;
            GameMenuScreen screen = this;
            for (int i = 0; i < screen.combineItems.size(); i++) {
                ((CombineItem) screen.combineItems.elementAt(i)).selected = false;
            }
            screen.combineItems.removeAllElements();
            if (confirmOnClose) {
                confirmOnClose = false;
                // The confirm only runs while the player has hit points and actionState is not 14.
                // It is routed by screenType 3 or 14.
                if (Player.getInstance().hitPoints > 0 && Player.getInstance().actionState != 14) {
                    Sfx.click();
                    if (screenType == 3) {
                        ActionDispatcher.getInstance().confirm(selectedRow);
                    } else if (screenType == 14) {
                        CombineHandler.select(selectedRow);
                    }
                }
            }
            // The pending command is read from commands before the list is emptied below. Swapping
            // these steps would index an empty list.
            if (runCommandOnClose) {
                runCommandOnClose = false;
                ((MenuCommand) commands.elementAt(selectedRow)).run();
            }
            commands.removeAllElements();
            targetPlayer = null;
        }
        // Apply and decay fling momentum
        if (flingVelocity != 0 && !dragging) {
            // A hundredth of the velocity is added on each call and the velocity then decays by a
            // tenth. For example, 1000 moves 10 px and becomes 900. Below 100 in size it stops.
            // When the target is clamped, scrollY is not set directly, so it eases back to the
            // edge.
            scrollTarget += flingVelocity / 100;
            if (scrollTarget < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollY = scrollTarget;
            }
            flingVelocity = flingVelocity * 9 / 10;
            if (flingVelocity < 100 && flingVelocity > -100) {
                flingVelocity = 0;
            }
        }
        if (scrollY != scrollTarget && !dragging) {
            // This is the same fixed-point easing as the slide, but the shift of 4 covers a
            // quarter of the gap per call: a 40 px gap gives 160 >> 4, a 10 px move.
            scrollStep = scrollTarget - scrollY << 2;
            scrollRemainder += scrollStep;
            scrollY += scrollRemainder >> 4;
            scrollRemainder &= 0xf;
        }
        // The offset is kept per tab.
        savedScrolls[tabIndex] = scrollY;
    }

    private void drawRows(Renderer g) {
        g.setClip(this.x, y, width, height);
        g.translate(0, -scrollY);
        g.setColor(0);
        if (rowCount == 0) {
            return;
        }
        // Only the rows inside the visible area (24 px each) are drawn
        int lastRow;
        // The last row is at least one screenful. For example, with scrollY 30 and height 100,
        // (130 / 24) + 1 gives 6 against a minimum of 5, and the result is capped at rowCount.
        if ((lastRow = (scrollY + height) / 24 + 1) < height / 24 + 1) {
            lastRow = height / 24 + 1;
        }
        if (lastRow > rowCount) {
            lastRow = rowCount;
        }
        int row;
        // The first row is scrollY / 24, kept between 0 and lastRow - 1. With scrollY 30 it is row
        // 1.
        if ((row = scrollY / 24) >= lastRow) {
            row = lastRow - 1;
        }
        if (row < 0) {
            row = 0;
        }
        for (; row < lastRow; row++) {
            int rowX = this.x;
            int rowY = y + row * rowHeight;
            int rowH = rowHeight - 1;
            int textX = this.x + 24;
            int textY = y + row * rowHeight;
            int textW = width - 24;
            int textH = rowHeight - 1;
            // The selected row gets distinct text-area and icon-strip colours.
            g.setColor(row == selectedRow ? 16383818 : 15196114);
            g.fillRect(textX, textY, textW, textH);
            g.setColor(row == selectedRow ? 9541120 : 9993045);
            g.fillRect(rowX, rowY, 24, rowH);
            ItemRow entry = (ItemRow) rows.elementAt(row);
            SpriteSet sprite = Sprites.sets[entry.iconId];
            ImageUtil.draw(g, sprite.frames[Player.frameTable[0][0][0]].image, rowX + sprite.frames[Player.frameTable[0][0][0]].offsetX, rowY + 3 + sprite.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
            g.setClip(this.x, y + scrollY, width, height);
            // Entries owned by the local player use the highlight font
            if (entry.ownerId != Player.getInstance().id) {
                Fonts.dim.drawString(g, entry.name, textX + 5, textY, 0);
            } else {
                Fonts.highlight.drawString(g, entry.name, textX + 5, textY, 0);
            }
            Fonts.small.drawString(g, entry.price, textX + textW - 5, textY + 11, 1);
            // The second text line, 11 px lower, shows the count label followed by the entry's
            // count.
            Fonts.label.drawString(g, new StringBuffer(String.valueOf(Text.countLabel)).append(": ").append(entry.count).toString(), textX + 5, textY + 11,
                    0);
        }
        // The scroll bar is drawn after the rows, with the same clip and translation still
        // applied.
        drawScrollBar(g);
    }
}
