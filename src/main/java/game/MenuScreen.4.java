package game;

import game.main.Game;
import javax.microedition.lcdui.Image;

public final class MenuScreen
        implements ResultListener, Paintable {

    public boolean enabled;
    public int selectedIndex;
    public int savedFocus;
    private int rowSpacing;
    public int scrollTarget;
    public int scrollOffset;
    private int tempBuf;
    private int tempBuf2;
    private int scrollMax;
    private int[] scrollPositions;
    private int panelTarget;
    public int panelOffset;
    private static Image scrollThumbImage;
    public DialogPanel dialogPanel;

    public EntryList combineItems = new EntryList("vItemCombine");
    public int listType;
    public int invSlot;
    public String[] menuItems;
    public int[] itemCounts;
    public int[] itemCounts2;
    public int rowCount;
    private static int[][] menuPages;
    private Entity owner;
    public EntryList buttons;
    public EntryList gridItems;
    private int drawCounter;
    public Player player;
    private int depth;
    public int left;
    public int top;
    public int width;
    public int height;
    private int leftEdge;
    public int actionIndex;
    private boolean actionSend;
    private int gameScreenScrollX;
    private int gameScreenScrollY;
    private boolean pageSwitchEnabled;
    private int accelerator;
    private int retryTimer;
    private boolean actionStart;
    private int drawCounter2;
    private boolean moved;
    private boolean activeButton;

    private void recalc() {
        rowSpacing = 24;
        InventoryItem[] bagItems = Player.current().bagItems;
        InventoryItem[] equipItems = Player.current().equipItems;
        rowCount = bagItems.length + equipItems.length;
        // The content height minus the viewport. For example, 10 rows of 24 with a height of 180
        // gives 60.
        scrollMax = rowCount * rowSpacing - height;
        scrollOffset = scrollTarget = scrollPositions[invSlot];
        if (scrollMax < 0) {
            scrollMax = 0;
        }
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        // A saved position past the end resets to the top, not to the end.
        if (scrollOffset > scrollMax) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        // -1 highlights no row while the game runs.
        actionIndex = Game.isRunning ? -1 : 0;
    }
    private void updateScroll() {
        if (leftEdge > 0) {
            leftEdge--;
        }
        // Dragging past either end of the list switches to the previous or next page
        if (pageSwitchEnabled
                && equals(Game.dialogText)
                && depth == 2
                && itemCounts[invSlot] > 1) {
            // Overscrolling more than 50 pixels asks for the previous page, wrapping to the last
            // page from the first. Clearing pageSwitchEnabled limits each drag to one request.
            if (scrollOffset < -50) {
                Renderer.flush();
                pageSwitchEnabled = false;
                if (itemCounts2[invSlot] <= 0) {
                    NetClient.instance().sendAction((byte) 4, -1, (byte) invSlot, itemCounts[invSlot] - 1, -1);
                } else {
                    NetClient.instance().sendAction((byte) 4, -1, (byte) invSlot, itemCounts2[invSlot] - 1, -1);
                }
            } else if (scrollOffset > scrollMax + 50) {
                pageSwitchEnabled = false;
                Renderer.flush();
                // From the last page this wraps to page 0.
                if (itemCounts2[invSlot] >= itemCounts[invSlot] - 1) {
                    NetClient.instance().sendAction((byte) 4, -1, (byte) invSlot, 0, -1);
                } else {
                    NetClient.instance().sendAction((byte) 4, -1, (byte) invSlot, itemCounts2[invSlot] + 1, -1);
                }
            }
        }
        // Ease the panel toward its target position
        if (panelOffset != panelTarget && !actionSend) {
            // Shifts bind looser than minus, so this is the gap times 4. Adding it to the carried
            // remainder and shifting by 3 moves the panel half the gap per tick. For example, a
            // gap of 100 gives 400 and a step of 50.
            accelerator = panelTarget - panelOffset << 2;
            retryTimer += accelerator;
            panelOffset += retryTimer >> 3;
            retryTimer &= 0xf;
        }
        // Snap the last 10 pixels so the easing ends on the exact target.
        if (Math.abs(panelTarget - panelOffset) < 10) {
            panelOffset = panelTarget;
        }
        if (moved) {
            moved = false;
            panelTarget = width;
        }
        // Panel has slid out: close and run any pending action
        if (panelTarget >= width - 10 && panelOffset >= width - 10 && drawCounter == 0) {
            enabled = false;
            // Deselect every item before the list is emptied, so none stays marked.
            for (int i = 0; i < combineItems.size(); i++) {
                ((InventoryItem) combineItems.elementAt(i)).selected = false;
            }

            combineItems.removeAllElements();
            if (activeButton) {
                activeButton = false;
                if (Player.current().coins > 0) {
                    if (Player.current().state != 14) {
                        Renderer.flush();
                        if (listType == 3) {
                            NetClient.instance().sendSlot(actionIndex);
                        } else if (listType == 14) {
                            ShopHandler.send(actionIndex);
                        }
                    }
                }
            }
            if (actionStart) {
                actionStart = false;
                ((Button) buttons.elementAt(actionIndex)).activate();
            }
            buttons.removeAllElements();
            player = null;
        }
        if (gameScreenScrollX != 0 && !actionSend) {
            scrollTarget += gameScreenScrollX / 100;
            // When clamped, scrollOffset is not set directly; the easing below glides it to the
            // limit.
            if (scrollTarget < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > scrollMax) {
                scrollTarget = scrollMax;
            } else {
                scrollOffset = scrollTarget;
            }
            // The fling velocity is in hundredths of a pixel and loses 10% per tick. Below 100 it
            // would move nothing, so it stops. For example, 1000 scrolls 10 pixels, then 900
            // scrolls 9.
            gameScreenScrollX = gameScreenScrollX * 9 / 10;
            if (gameScreenScrollX < 100 && gameScreenScrollX > -100) {
                gameScreenScrollX = 0;
            }
        }
        if (scrollOffset != scrollTarget && !actionSend) {
            // The gap times 4, shifted right by 4, moves a quarter of the gap per tick. The low 4
            // bits carry the fraction to the next tick. For example, a gap of 40 gives 160 and a
            // step of 10.
            tempBuf2 = scrollTarget - scrollOffset << 2;
            tempBuf += tempBuf2;
            scrollOffset += tempBuf >> 4;
            tempBuf &= 0xf;
        }
        scrollPositions[invSlot] = scrollOffset;
    }

    private void paintRows(GameGraphics g) {
        g.setClip(left, top, width, height);
        g.translate(0, -scrollOffset);
        g.setColor(0);
        if (rowCount == 0) {
            return;
        }
        // For example, scrollOffset 30 and height 180 draw up to row 9 (exclusive) from row 1. The
        // minimum keeps a full screen of rows drawn.
        int lastRow = (scrollOffset + height) / 24 + 1;
        if (lastRow < height / 24 + 1) {
            lastRow = height / 24 + 1;
        }
        if (lastRow > rowCount) {
            lastRow = rowCount;
        }
        int firstRow = scrollOffset / 24;
        if (firstRow >= lastRow) {
            firstRow = lastRow - 1;
        }
        if (firstRow < 0) {
            firstRow = 0;
        }

        for (int row = firstRow; row < lastRow; row++) {
            int iconX = left;
            int iconY = top + row * rowSpacing;
            int iconHeight = rowSpacing - 1;
            int textX = left + 24;
            int textY = top + row * rowSpacing;
            int textWidth = width - 24;
            int textHeight = rowSpacing - 1;
            g.setColor(row != actionIndex ? 15196114 : 16383818);
            g.fillRect(textX, textY, textWidth, textHeight);
            g.setColor(row != actionIndex ? 9993045 : 9541120);
            g.fillRect(iconX, iconY, 24, iconHeight);
            ItemEntry e = (ItemEntry) gridItems.elementAt(row);
            Avatar av = Assets.avatarIcons[e.iconIndex];
            SpriteRenderer.draw(g, av.frames[Player.animFrames[0][0][0]].sprite,
                    iconX + av.frames[Player.animFrames[0][0][0]].offsetX,
                    iconY + 3 + av.frames[Player.animFrames[0][0][0]].offsetY, 0, 0);
            // The clip is given in translated coordinates, so adding scrollOffset keeps it on the
            // same screen area.
            g.setClip(left, top + scrollOffset, width, height);
            if (e.ownerId != Player.current().currentId) {
                Fonts.normalFont.draw(g, e.sprite, textX + 5, textY, 0);
            } else {
                Fonts.selectedFont.draw(g, e.sprite, textX + 5, textY, 0);
            }
            Fonts.smallFont.draw(g, e.label, textX + textWidth - 5, textY + 11, 1);
            Fonts.infoFont.draw(g, new StringBuffer()
                    .append(Strings.nameLabel)
                    .append(": ")
                    .append(e.text)
                    .toString(), textX + 5, textY + 11, 0);
        }

        paintScrollArrows(g);
    }
}
