/*
 * Runs a list panel that slides in from the side and scrolls vertically, advanced by tick each
 * frame and painted by drawRows. tick eases the slide position currentOffset towards dragOffset
 * and the scroll position scrollOffset towards scrollTarget. It also applies fling momentum and
 * sends a count change when the list is dragged past either end. Once the panel has slid fully
 * out, it clears its lists and runs any pending back or chat action. drawRows reads scrollOffset
 * and selectedIndex2, so rows are painted where tick last left them.
 */
package game.ui;

import game.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class ItemListPanel implements Renderable, Interactive {
    public boolean dirty;
    public int boxWidth;
    private int rowHeight;
    public int scrollTarget;
    public int scrollOffset;
    private int scrollSpeed;
    private int lastRow;
    private int maxScroll;
    /**
     * Scroll position remembered for each selectedIndex; tick writes the current scrollOffset into
     * it every frame.
     */
    private int[] savedScrolls;
    private int dragOffset;
    public int currentOffset;
    private static Image backgroundImage;
    public NameForm canvas;
    public ItemList combineItems = new ItemList("vItemCombine");
    public int menuType;
    public int selectedIndex;
    public String[] menuLabels;
    public int[] counts;
    public int[] currentCounts;
    public int itemCount;
    public ItemList entries2;
    public ItemList goldLabel;
    private int inventoryMode;
    public GameState detailPlayer;
    private int layoutMode;
    public int originX;
    public int originY;
    public int width;
    public int height;
    private int cooldown;
    public int selectedIndex2;
    private boolean confirmed;
    /**
     * Momentum in hundredths of a pixel per tick, spent by tick on scrollTarget.
     */
    private int flingVelocity;
    private int dragStartY;
    private boolean awaitingChoice;
    private int dragAnchor;
    private int pageBottom;
    private boolean chatPending;
    private int anchorX2;
    private boolean loaded;
    private boolean allowBack;

    /**
     * Per-frame update; the order matters because the close check reads the slide position just
     * eased and snapped above it.
     */
    private void tick() {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        // dragging past either end of the list cycles the selected count
        if (this.awaitingChoice && this.equals(GameCanvas.currentPanel) && this.layoutMode == 2 && this.counts[this.selectedIndex] > 1) {
            // Past the top sends count minus one, wrapping from 0 to counts-1; with counts 3 and
            // current 0 it sends 2. awaitingChoice is cleared so one drag sends only one message.
            if (this.scrollOffset < -50) {
                Renderer.playClick();
                this.awaitingChoice = false;
                if (this.currentCounts[this.selectedIndex] <= 0) {
                    MessageSender.instance().send((byte)4, -1, (byte)this.selectedIndex, this.counts[this.selectedIndex] - 1, -1);
                } else {
                    MessageSender.instance().send((byte)4, -1, (byte)this.selectedIndex, this.currentCounts[this.selectedIndex] - 1, -1);
                }
            } else if (this.scrollOffset > this.maxScroll + 50) {
                this.awaitingChoice = false;
                Renderer.playClick();
                // Past the bottom sends count plus one, wrapping to 0; with counts 3 and current 2
                // it sends 0.
                if (this.currentCounts[this.selectedIndex] >= this.counts[this.selectedIndex] - 1) {
                    MessageSender.instance().send((byte)4, -1, (byte)this.selectedIndex, 0, -1);
                } else {
                    MessageSender.instance().send((byte)4, -1, (byte)this.selectedIndex, this.currentCounts[this.selectedIndex] + 1, -1);
                }
            }
        }
        // ease the panel position towards its target
        if (this.currentOffset != this.dragOffset && !this.confirmed) {
            // Moves about half the remaining distance per tick: a gap of 100 gives 400, then
            // 400>>3 adds 50, and the low bits are kept in pageBottom for the next tick.
            this.dragAnchor = this.dragOffset - this.currentOffset << 2;
            this.pageBottom += this.dragAnchor;
            this.currentOffset += this.pageBottom >> 3;
            this.pageBottom &= 15;
        }
        // Snaps once within 10 pixels so the easing ends on the exact target.
        if (Math.abs(this.dragOffset - this.currentOffset) < 10) {
            this.currentOffset = this.dragOffset;
        }
        // After a load, the target becomes the full width, which starts a slide out.
        if (this.loaded) {
            this.loaded = false;
            this.dragOffset = this.width;
        }
        // fully slid out: close the panel and run the pending action
        if (this.dragOffset >= this.width - 10 && this.currentOffset >= this.width - 10 && this.inventoryMode == 0) {
            this.dirty = false;
            for (int i = 0; i < this.combineItems.size(); i++) {
                ((Card2)this.combineItems.elementAt(i)).marked = false;
            }
            this.combineItems.removeAllElements();
            // The pending action runs only while the game status is positive and the screen id is
            // not 14.
            if (this.allowBack) {
                this.allowBack = false;
                if (GameState.current().status > 0 && GameState.current().screenId != 14) {
                    Renderer.playClick();
                    if (this.menuType == 3) {
                        MessageSender.instance().sendIndex(this.selectedIndex2);
                    } else if (this.menuType == 14) {
                        itemHandler.handle(this.selectedIndex2);
                    }
                }
            }
            // Activation must happen before entries2 is emptied, since it looks up the entry by
            // selectedIndex2.
            if (this.chatPending) {
                this.chatPending = false;
                ((Label)this.entries2.elementAt(this.selectedIndex2)).activate();
            }
            this.entries2.removeAllElements();
            this.detailPlayer = null;
        }
        if (this.flingVelocity != 0 && !this.confirmed) {
            // When the step would leave 0..maxScroll, the target is clamped and scrollOffset is
            // left for the easing below.
            this.scrollTarget += this.flingVelocity / 100;
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            } else if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            } else {
                this.scrollOffset = this.scrollTarget;
            }
            // Decays by a tenth per tick: 1000 moves 10 pixels, then 900 moves 9, and so on, until
            // it drops below 100 and stops.
            this.flingVelocity = this.flingVelocity * 9 / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        if (this.scrollOffset != this.scrollTarget && !this.confirmed) {
            // Moves a quarter of the gap per tick and carries the lost low 4 bits in scrollSpeed.
            // A gap of 3 gives 12, which moves 0 pixels, but the next tick's 24 moves 1, so small
            // gaps still close.
            this.lastRow = this.scrollTarget - this.scrollOffset << 2;
            this.scrollSpeed += this.lastRow;
            this.scrollOffset += this.scrollSpeed >> 4;
            this.scrollSpeed &= 15;
        }
        this.savedScrolls[this.selectedIndex] = this.scrollOffset;
    }

    /**
     * Everything after the translate is in list coordinates, shifted up by scrollOffset.
     */
    private void drawRows(DrawContext g) {
        g.setClip(this.originX, this.originY, this.width, this.height);
        g.translate(0, -this.scrollOffset);
        g.setColor(0);
        if (this.itemCount == 0) {
            return;
        }
        // only the rows that are visible are drawn
        int end = (this.scrollOffset + this.height) / 24 + 1;
        if (end < this.height / 24 + 1) {
            end = this.height / 24 + 1;
        }
        if (end > this.itemCount) {
            end = this.itemCount;
        }
        int row = this.scrollOffset / 24;
        if (row >= end) {
            row = end - 1;
        }
        if (row < 0) {
            row = 0;
        }
        while (row < end) {
            int iconX = this.originX;
            int iconY = this.originY + row * this.rowHeight;
            int iconH = this.rowHeight - 1;
            int textX = this.originX + 24;
            int textY = this.originY + row * this.rowHeight;
            int textW = this.width - 24;
            int textH = this.rowHeight - 1;
            // The row at selectedIndex2 uses the highlight colours for both the text area and the
            // 24-pixel icon column.
            g.setColor(row == this.selectedIndex2 ? 16383818 : 15196114);
            g.fillRect(textX, textY, textW, textH);
            g.setColor(row == this.selectedIndex2 ? 9541120 : 9993045);
            g.fillRect(iconX, iconY, 24, iconH);
            ChatEvent entry = (ChatEvent)this.goldLabel.elementAt(row);
            Settings icon = MenuScreen.iconSets[entry.iconIndex];
            SpriteRenderer.draw(g, icon.frames[GameState.appearance[0][0][0]].image, iconX + icon.frames[GameState.appearance[0][0][0]].offsetX, iconY + 3 + icon.frames[GameState.appearance[0][0][0]].offsetY, 0, 0);
            // The clip is shifted by scrollOffset to undo the translate, so it still covers the
            // on-screen panel area.
            g.setClip(this.originX, this.originY + this.scrollOffset, this.width, this.height);
            // Entries owned by the current player use the highlighted font.
            if (entry.ownerId != GameState.current().playerId) {
                Font.plain.drawString(g, entry.name, textX + 5, textY, 0);
            } else {
                Font.highlighted.drawString(g, entry.name, textX + 5, textY, 0);
            }
            // The second line, 11 pixels down, shows info against the right edge and "label:
            // value" on the left.
            Font.detail.drawString(g, entry.info, textX + textW - 5, textY + 11, 1);
            Font.label.drawString(g, new StringBuffer(String.valueOf(Strings.valueLabel)).append(": ").append(entry.value).toString(), textX + 5, textY + 11, 0);
            ++row;
        }
        this.paintScrollArrows(g);
    }
}
