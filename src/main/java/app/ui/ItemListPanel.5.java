/*
 * Drives a list panel that slides in and out horizontally and scrolls vertically. On each tick,
 * updateScroll does several things in turn: it turns an overscroll past either end into a request
 * for another entry of the current tab, and it eases the slide position. Once the panel is fully
 * out, it releases its contents and runs any pending action. It then applies the fling velocity,
 * eases the vertical scroll and stores it for the tab. paintRows reads the same scrollOffset to
 * translate the drawing and to pick which rows of equipList to draw.
 */
package app.ui;

import app.ui.main.App;
import javax.microedition.lcdui.Image;

public final class ItemListPanel implements Renderable, Interactive {
    public int screenState;
    public int itemCount;
    public String[] itemNames;
    public int[] itemCosts;
    public int[] itemCounts;
    public ItemList combineItems = new ItemList("vItemCombine");
    public int focusIndex;
    public int selectedIndex;
    private int endIndex;
    public boolean animating;
    private boolean closeOnExit;
    private int pageOffset;
    public int tabIndex;
    public int columns;
    public int originX;
    public int originY;
    private int hitLeft;
    public int width;
    public int height;
    private int rowHeight;
    private static Image backgroundImage2;
    private boolean dragging;
    private int cursorY2;
    private int cursorY1;
    private int anchorIndex;
    public int scrollOffset;
    public int scrollTarget;
    private int cooldown;
    private int mode;
    private boolean flagReady;
    /**
     * Holds one scroll offset per tab, indexed by tabIndex and rewritten at the end of every
     * updateScroll.
     */
    private int[] savedScrolls;
    private boolean cellPending;
    private int maxScroll;
    private int currentPage;
    public ItemList cellObjects;
    private boolean isPaused;
    private int gridCols;
    private int gridRows;
    public ItemList equipList;
    public NameForm activePanel;
    public GameState callback;

    private void updateScroll() {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        // Overscrolling past either end switches to the previous or next entry of the current tab
        if (this.flagReady && equals(App.currentScreen)) {
            // Only in mode 2 with more than one entry; itemCosts holds the current entry of the
            // tab and itemCounts holds the count. With 3 entries and current 0, scrolling up wraps
            // the request to entry 2. Clearing flagReady limits each gesture to one request.
            if (this.mode == 2 && this.itemCounts[this.tabIndex] > 1) {
                if (this.scrollOffset < -50) {
                    Renderer.notifyAction();
                    this.flagReady = false;
                    if (this.itemCosts[this.tabIndex] <= 0) {
                        MessageSender.getInstance().send((byte) 4, -1, (byte) this.tabIndex, this.itemCounts[this.tabIndex] - 1, -1);
                    } else {
                        MessageSender.getInstance().send((byte) 4, -1, (byte) this.tabIndex, this.itemCosts[this.tabIndex] - 1, -1);
                    }
                } else if (this.scrollOffset > this.maxScroll + 50) {
                    this.flagReady = false;
                    Renderer.notifyAction();
                    if (this.itemCosts[this.tabIndex] >= this.itemCounts[this.tabIndex] - 1) {
                        MessageSender.getInstance().send((byte) 4, -1, (byte) this.tabIndex, 0, -1);
                    } else {
                        MessageSender.getInstance().send((byte) 4, -1, (byte) this.tabIndex, this.itemCosts[this.tabIndex] + 1, -1);
                    }
                }
            }
        }
        // Ease the panel position toward its target in fixed-point steps
        if (this.focusIndex != this.pageOffset && !this.dragging) {
            // The gap is scaled by 4 and added to endIndex, and the slide then moves by
            // endIndex>>3, about half the gap. A gap of 100 adds 400, so focusIndex moves 50.
            this.currentPage = this.pageOffset - this.focusIndex << 2;
            this.endIndex += this.currentPage;
            this.focusIndex += this.endIndex >> 3;
            this.endIndex &= 15;
        }
        // Snaps the last few pixels so the easing cannot keep taking ever smaller steps.
        if (Math.abs(this.pageOffset - this.focusIndex) < 10) {
            this.focusIndex = this.pageOffset;
        }
        if (this.isPaused) {
            this.isPaused = false;
            // A one-shot pause request sets the target to width, which slides the panel out.
            this.pageOffset = this.width;
        }
        // Fully slid out: release the panel's contents and run any pending action
        if (this.pageOffset >= this.width - 10 && this.focusIndex >= this.width - 10 && this.hitLeft == 0) {
            this.animating = false;
            ItemListPanel panel = this;
            for (int index = 0; index < panel.combineItems.size(); index++) {
                ((Card2) panel.combineItems.elementAt(index)).selected = false;
            }
            panel.combineItems.removeAllElements();
            if (this.closeOnExit) {
                this.closeOnExit = false;
                // The queued selection runs only while the current player has health and its state
                // is not 14. Screen state 3 sends it as a message, and state 14 handles it
                // locally.
                if (GameState.current().health > 0 && GameState.current().state != 14) {
                    Renderer.notifyAction();
                    if (this.screenState == 3) {
                        MessageSender.getInstance().sendSelection(this.selectedIndex);
                    } else if (this.screenState == 14) {
                        SelectionHandler.select(this.selectedIndex);
                    }
                }
            }
            if (this.cellPending) {
                this.cellPending = false;
                ((Label) this.cellObjects.elementAt(this.selectedIndex)).press();
            }
            this.cellObjects.removeAllElements();
            this.callback = null;
        }
        // Apply and decay the fling velocity
        if (this.cursorY2 != 0 && !this.dragging) {
            // The velocity is stored times 100. While the target stays in range, the offset jumps
            // with it. Once the target is clamped, the easing below pulls the offset to the bound.
            this.scrollTarget += this.cursorY2 / 100;
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            } else if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            } else {
                this.scrollOffset = this.scrollTarget;
            }
            // Each tick keeps 90% of the velocity (1000, 900, 810, ...). Values under 100 in
            // magnitude are zeroed, because dividing them by 100 would add nothing.
            this.cursorY2 = this.cursorY2 * 9 / 10;
            if (this.cursorY2 < 100 && this.cursorY2 > -100) {
                this.cursorY2 = 0;
            }
        }
        if (this.scrollOffset != this.scrollTarget && !this.dragging) {
            // Moves about a quarter of the gap per tick: a gap of 40 becomes 160, so the offset
            // moves 10. The low 4 bits stay in gridCols for the next tick.
            this.gridRows = this.scrollTarget - this.scrollOffset << 2;
            this.gridCols += this.gridRows;
            this.scrollOffset += this.gridCols >> 4;
            this.gridCols &= 15;
        }
        this.savedScrolls[this.tabIndex] = this.scrollOffset;
    }

    private void paintRows(DrawContext g) {
        g.setClip(this.originX, this.originY, this.width, this.height);
        g.translate(0, -this.scrollOffset);
        g.setColor(0);
        if (this.itemCount == 0) {
            return;
        }
        // Only the rows inside the visible window are drawn
        int endRow;
        // The visible rows are found with a fixed 24-pixel pitch. With scroll 50 and height 100,
        // drawing runs from row 2 up to endRow 7, at least 5 and capped at itemCount.
        if ((endRow = (this.scrollOffset + this.height) / 24 + 1) < this.height / 24 + 1) {
            endRow = this.height / 24 + 1;
        }
        if (endRow > this.itemCount) {
            endRow = this.itemCount;
        }
        int row;
        if ((row = this.scrollOffset / 24) >= endRow) {
            row = endRow - 1;
        }
        if (row < 0) {
            row = 0;
        }
        for (; row < endRow; row++) {
            int iconX = this.originX;
            int iconY = this.originY + row * this.rowHeight;
            int iconHeight = this.rowHeight - 1;
            int textX = this.originX + 24;
            int textY = this.originY + row * this.rowHeight;
            int textWidth = this.width - 24;
            int textHeight = this.rowHeight - 1;
            // The selected row uses its own pair of fill colours for the text area and the icon
            // strip.
            g.setColor(row == this.selectedIndex ? 16383818 : 15196114);
            g.fillRect(textX, textY, textWidth, textHeight);
            g.setColor(row == this.selectedIndex ? 9541120 : 9993045);
            g.fillRect(iconX, iconY, 24, iconHeight);
            EventData entry = (EventData) this.equipList.elementAt(row);
            Settings sprite = MenuScreen.icons[entry.iconId];
            SpriteRenderer.draw(g, sprite.frames[GameState.frameIndices[0][0][0]].image,
                    iconX + sprite.frames[GameState.frameIndices[0][0][0]].offsetX,
                    iconY + 3 + sprite.frames[GameState.frameIndices[0][0][0]].offsetY, 0, 0);
            // The drawing is translated by -scrollOffset, so the clip is offset by +scrollOffset
            // to stay on the panel's screen rectangle.
            g.setClip(this.originX, this.originY + this.scrollOffset, this.width, this.height);
            // Entries whose owner is the current player are drawn in the highlight font.
            if (entry.ownerId != GameState.current().id) {
                Font.regular.drawString(g, entry.name, textX + 5, textY, 0);
            } else {
                Font.highlight.drawString(g, entry.name, textX + 5, textY, 0);
            }
            Font.secondary.drawString(g, entry.detail, textX + textWidth - 5, textY + 11, 1);
            // The value line is the valueLabel text followed by ": " and the entry's value, drawn
            // under the name.
            Font.caption.drawString(g, new StringBuffer(String.valueOf(Strings.valueLabel)).append(": ").append(entry.value).toString(), textX + 5,
                    textY + 11, 0);
        }
        drawScrollArrows(g);
    }

}
