/*
 * A horizontal strip of fixed-width menu cells that slides up from the bottom edge, scrolls
 * sideways under key or drag input, and slides back down to close. setItems (also reached through
 * show and showAt) lays out the cells and resets scroll state. update reads keys and pointer each
 * frame and records intent in pendingAction, scrollTarget or scrollingDown. tick animates the
 * slide, fling and spring and activates the chosen cursor, and paint draws the cells shifted by
 * scrollOffset. Cell positions, scroll fields and textures are static, so every instance shares
 * them until clears drops them.
 */
package game.ui2;

import game.ui2.main.Game;
import javax.microedition.lcdui.Image;

public final class ListMenu {

    /**
     * Set by a setItems call that gets past its early returns, and cleared by tick when the
     * closing slide ends; while it is true, setItems ignores new lists.
     */
    public boolean active;
    private ItemList items;
    /**
     * Index of the highlighted cell, or -1 for none; touch mode starts at -1, and any drag
     * movement resets it to -1.
     */
    public int selected;

    /**
     * Its remaining field gates key 12: the action is scheduled only when remaining is zero or
     * less.
     */
    private Cursor focusItem = new Cursor(Strings.menuLabel, 0);
    /**
     * Placed near the bottom-right corner; a touch on it through SoftKeyScreen.isKeyTouched counts
     * as a dismiss request.
     */
    private Cursor edgeItem = new Cursor(Strings.closeLabel, Game.screenWidth - 71, Game.screenHeight - SoftKeyScreen.keyHeight + 1);

    public int originX;
    public int originY;
    /**
     * Current top edge of each cell; every entry starts at screenHeight (off-screen), and tick
     * eases it toward originY while opening or back to screenHeight while closing.
     */
    private static int[] itemY;

    /**
     * Horizontal rest position; stays clamped to 0..maxScroll, while scrollOffset, the drawn
     * position, follows it by spring and may overshoot during a drag.
     */
    private static int scrollTarget;
    private static int scrollOffset;
    private static int maxScroll;
    /**
     * Set to 50 and halved by tick until it reaches zero.
     */
    private static int scrollSpeed;

    private static Image textureNormal;
    private static Image textureSelected;

    /**
     * Serves as each cell's width along x and as the basis of the wrap width.
     */
    private int itemHeight;
    private int viewHeight;
    /**
     * While true, key 13, edge-item touches and taps outside the strip do not close the menu; show
     * sets it after setItems, which clears it.
     */
    private boolean closing;

    /**
     * Counts ticks since a slide began; cell i moves only once this exceeds i, so the cells move
     * one after another.
     */
    public int idleTicks;
    /**
     * One flag per item, all false after setItems; tick checks the selected entry when the
     * scheduled action fires.
     */
    private boolean[] itemChosen;

    /**
     * Pointer Y when the drag began; set to -1000 once a selection is made, so the long-press test
     * cannot match again.
     */
    private int dragStart;
    private int dragTicks;
    /**
     * Last three pointer Y samples, newest first.
     */
    private int[] dragHistory = new int[3];
    private boolean dragging;
    /**
     * True when the drag started while a fling was still moving, so the release is not taken as a
     * tap.
     */
    private boolean flicked;
    /**
     * Fling speed scaled by 100; tick moves scrollTarget by flingVelocity / 100 per tick.
     */
    private int flingVelocity;

    private int lastIndex;
    /**
     * Ticks left before the selected item is acted on; 0 means nothing is scheduled.
     */
    private int pendingAction;
    private boolean failed;
    /**
     * popped marks a close as a cancel, and failed marks a close that must activate the selection
     * afterwards; tick reads both when the closing slide ends.
     */
    private boolean popped;
    private boolean scrollingDown;
    private int springVelocityDelta;
    /**
     * springPhase keeps the sub-pixel remainder (low 4 bits) of the spring step between ticks.
     */
    private int springPhase;

    static {
        // Registers the class and loads both cell textures when the class is first loaded.
        Static.regClass(1);
        initTextures();
    }

    public ListMenu() {
    }

    public static void initTextures() {
        textureNormal = Images.load("/mainImage/myTexture2dbtMenu1.png");
        textureSelected = Images.load("/mainImage/myTexture2dbtMenu2.png");
    }

    /**
     * setItems may return early, but closing is set either way, which blocks dismissal by key,
     * edge item or outside tap.
     */
    public final void show(ItemList items) {
        setItems(items);
        closing = true;
    }

    /**
     * Raises originY in 2 px steps until the strip fits; with screenHeight 320, viewHeight 60 and
     * y 300, originY ends at 260.
     */
    public final void showAt(ItemList items, int x, int y) {
        setItems(items);
        originX = x;
        originY = y;
        while (originY + viewHeight > Game.screenHeight) {
            originY -= 2;
        }
    }

    public final void setItems(ItemList itemList) {
        // Ignored while a menu is already showing or ItemCombiner is merging or splitting.
        if (active || ItemCombiner.merging || ItemCombiner.splitting) {
            return;
        }

        scrollingDown = false;
        failed = false;
        popped = false;
        idleTicks = 0;

        // A lone item whose text equals autoSelectLabel is activated at once and no menu is shown.
        if (itemList.size() == 1) {
            selected = 0;
            Cursor cursor;
            if ((cursor = (Cursor) itemList.elementAt(0)) != null && cursor.text.equals(Strings.autoSelectLabel)) {
                cursor.activate();
                active = false;
                Engine.reset();
                return;
            }
        }

        Audio.play();
        itemChosen = new boolean[itemList.size()];
        for (int i = 0; i < itemChosen.length; i++) {
            itemChosen[i] = false;
        }

        // Clears text input and both pending queues before the menu takes over; an empty list
        // returns after this, leaving items and active unchanged.
        closing = false;
        TextBox.input = null;
        Queues.pendingDraw.removeAllElements();
        Queues.pendingInput.removeAllElements();
        Engine.refresh();

        if (itemList.size() == 0) {
            return;
        }

        items = itemList;
        itemHeight = 60;
        viewHeight = 60;

        for (int i = 0; i < itemList.size(); i++) {
            Cursor cursor;
            (cursor = (Cursor) itemList.elementAt(i)).hidden = false;
            // Each label is wrapped to itemHeight - 10 = 50 px and unhidden.
            BitmapFont.measureFont.preload(cursor.text);
            cursor.lines = BitmapFont.measureFont.wrap(cursor.text, itemHeight - 10);
        }

        itemY = new int[items.size()];
        // Centres the strip: on a 240 px screen, 3 items give (240 - 180) / 2 = 30, while 5 items
        // give -30, which is clamped to 1.
        originX = (Game.screenWidth - items.size() * itemHeight) / 2;
        if (originX <= 0) {
            originX = 1;
        }

        // Places the strip above the bottom bar, 3 px higher in touch mode, then 27 px lower; with
        // screenHeight 320 and barHeight 20 this gives 238 + 27 = 265.
        originY = Game.screenHeight - viewHeight - (Panels.barHeight + 1) - 1;
        if (Game.touchMode) {
            originY -= 3;
        }
        originY += 27;

        // Starting every cell at the screen bottom lets tick slide them up into place.
        for (int i = 0; i < itemY.length; i++) {
            itemY[i] = Game.screenHeight;
        }

        active = true;
        selected = 0;

        // Scroll range is the strip length beyond the screen width: 5 items on a 240 px screen
        // give 300 - 240 = 60, and a shorter strip gives 0.
        maxScroll = this.items.size() * itemHeight - Game.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }

        scrollTarget = 0;
        scrollOffset = 0;
        scrollSpeed = 50;

        // Pixel span of the strip, capped at screenWidth - 2: 3 items give 179, and 5 items on a
        // 240 px screen give 238; update passes it to Game.isTouchInList.
        lastIndex = items.size() * itemHeight - 1;
        if (lastIndex > Game.screenWidth - 2) {
            lastIndex = Game.screenWidth - 2;
        }

        if (Game.touchMode) {
            selected = -1;
        }
    }

    /**
     * True while a slide is still moving: when opening, the last cell is still below originY; when
     * closing, it is still above the screen bottom. The last cell is the last to start, so this
     * covers the whole slide, and input and scheduled actions wait for it.
     */
    private boolean isOutOfRange() {
        if ((!scrollingDown && itemY[itemY.length - 1] > originY)
                || (scrollingDown && itemY[itemY.length - 1] < Game.screenHeight)) {
            return true;
        }
        return false;
    }

    public final void update() {
        // Nothing is handled during a locked transition, while inactive, or mid-slide.
        if (Assets.get().transitioning && Assets.get().locked) {
            return;
        }
        if (!active) {
            return;
        }
        if (isOutOfRange()) {
            return;
        }

        boolean selectionChanged = false;

        // Keys 2 or 4 step left and keys 8 or 6 step right, wrapping at the ends; with 4 items,
        // stepping left from 0 gives 3.
        if (Game.keyStates[2] || Game.keyStates[4]) {
            selectionChanged = true;
            selected--;
            if (selected < 0) {
                selected = items.size() - 1;
            }
        } else if (Game.keyStates[8] || Game.keyStates[6]) {
            selectionChanged = true;
            selected++;
            if (selected > items.size() - 1) {
                selected = 0;
            }
        } else if (Game.keyStates[5]) {
            // Key 5 schedules the action for 2 ticks later.
            pendingAction = 2;
        } else if (Game.keyStates[12] && !Assets.get().isModalOpen()) {
            if (isOutOfRange()) {
                return;
            }
            if (focusItem.remaining <= 0) {
                pendingAction = 2;
            }
            // The sound plays on key 12 even when focusItem blocks the action.
            Audio.play();
        } else {
            // Key 13 or a touch on edgeItem starts a cancelling close unless a modal is open or
            // closing is set.
            boolean dismissAttempt = !Assets.get().isModalOpen() && !closing && (Game.keyStates[13] || SoftKeyScreen.isKeyTouched(edgeItem));
            if (dismissAttempt) {
                if (isOutOfRange()) {
                    return;
                }
                if (!popped) {
                    popped = true;
                }
                scrollingDown = true;
                Audio.play();
            }
        }

        if (selectionChanged) {
            // Aims to bring the cell's right edge to mid-screen: selected 3 on a 240 px screen
            // gives 240 - 120 = 120, which clamps to maxScroll 60 with 5 items. The first and last
            // cells jump there without the spring.
            scrollTarget = selected * itemHeight + itemHeight - Game.screenWidth / 2;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            if (selected == items.size() - 1 || selected == 0) {
                scrollOffset = scrollTarget;
            }
        }

        // A tap outside the strip closes it as a cancel and consumes the touch.
        if (!closing && Game.pointerTapped && !Game.isTouchInList(originX, originY, lastIndex, viewHeight)
                && !dragging && !Assets.get().isModalOpen()) {
            if (isOutOfRange()) {
                return;
            }
            dragStart = 0;
            dragTicks = 0;
            dragging = false;
            Game.cancelTouch();
            scrollingDown = true;
            popped = true;
            Audio.play();
            return;
        }

        if (Game.pointerHeld) {
            // A press inside the strip starts a drag; seeding the history with the current Y makes
            // the first delta zero.
            if (!dragging && Game.isTouchInList(originX, originY, lastIndex, viewHeight)) {
                for (int i = 0; i < dragHistory.length; i++) {
                    dragHistory[i] = Game.pointerY;
                }
                dragStart = Game.pointerY;
                dragging = true;
                flicked = flingVelocity != 0;
                flingVelocity = 0;
            } else if (dragging) {
                dragTicks++;
                // Holding still at the start point for more than 5 ticks selects the cell under
                // the pointer, once, from (scrollTarget + pointerY - originX) / itemHeight.
                if (dragTicks > 5 && dragStart == Game.pointerY && !flicked) {
                    dragStart = -1000;
                    selected = (scrollTarget + Game.pointerY - originX) / itemHeight;
                }
                int deltaY = Game.pointerY - dragHistory[0];
                if (deltaY != 0 && selected != -1) {
                    selected = -1;
                }
                for (int j = dragHistory.length - 1; j > 0; j--) {
                    dragHistory[j] = dragHistory[j - 1];
                }
                dragHistory[0] = Game.pointerY;
                scrollTarget -= deltaY;
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                // When scrollOffset is already past either end, movement is halved, so overshoot
                // drags at half speed.
                if (scrollOffset < 0 || scrollOffset > maxScroll) {
                    deltaY /= 2;
                }
                scrollOffset -= deltaY;
            }
        }

        // On release there are three cases. A move under 20 px, both since the last sample and
        // since the start, counts as a tap: it selects the cell (or -1 past the end) and schedules
        // the action in 10 ticks. A held long-press selection fires after 1 tick. Otherwise the
        // strip springs back from overshoot or starts a fling.
        if (Game.pointerTapped && dragging) {
            int finalDeltaY = Game.pointerY - dragHistory[0];
            Game.pointerTapped = false;
            if ((CoinText.abs(finalDeltaY) < 20 && CoinText.abs(Game.pointerY - dragStart) < 20) && !flicked) {
                flingVelocity = 0;
                scrollTarget = scrollOffset;
                dragStart = -1000;
                selected = (scrollTarget + Game.pointerY - originX) / itemHeight;
                if (selected >= items.size()) {
                    selected = -1;
                }
                dragTicks = 0;
                pendingAction = 10;
            } else if (selected != -1 && dragTicks > 5) {
                dragTicks = 0;
                pendingAction = 1;
            } else if (selected == -1 && !flicked) {
                if (scrollOffset < 0) {
                    scrollTarget = 0;
                } else if (scrollOffset > maxScroll) {
                    scrollTarget = maxScroll;
                } else {
                    // Sums the last three moves; for example 8 + 6 + 5 = 19 > 10 gives direction
                    // 10 and flingVelocity -1000, that is -10 px per tick.
                    int totalMovement = (Game.pointerY - dragHistory[0]) + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2]);
                    int direction;
                    if (totalMovement > 10) {
                        direction = 10;
                    } else if (totalMovement < -10) {
                        direction = -10;
                    } else {
                        direction = 0;
                    }
                    flingVelocity = -direction * 100;
                }
            }
            dragging = false;
            dragTicks = 0;
            Game.pointerTapped = false;
        }

        // Input is consumed every frame so the same press is not read twice.
        Game.resetInput();
        Game.repaint();
    }

    public final void paint(Action g) {
        if (Assets.get().transitioning && Assets.get().locked) {
            return;
        }
        // Clears any translation, then shifts by -scrollOffset so every cell scrolls together.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-scrollOffset, 0);

        for (int i = 0; i < items.size(); i++) {
            if (i == selected) {
                g.drawImage(textureSelected, originX + i * itemHeight + 1, itemY[i] + 1, 0);
            } else {
                g.drawImage(textureNormal, originX + i * itemHeight + 1, itemY[i] + 1, 0);
            }

            String[] lines;
            // Falls back to the raw text as one line when no wrapped lines are set.
            if ((lines = ((Cursor) items.elementAt(i)).lines) == null) {
                lines = new String[] { ((Cursor) items.elementAt(i)).text };
            }

            // Centres the lines at 14 px each: 2 lines give (60 - 28) / 2 + 1 = 17 px below the
            // cell top.
            int textY = itemY[i] + (viewHeight - lines.length * 14) / 2 + 1;
            for (int j = 0; j < lines.length; j++) {
                if (i == selected) {
                    BitmapFont.highlightFont.draw(g, lines[j],
                            originX + i * itemHeight + itemHeight / 2, textY + j * 14, 2);
                } else {
                    BitmapFont.normalFont.draw(g, lines[j],
                            originX + i * itemHeight + itemHeight / 2, textY + j * 14, 2);
                }
            }
        }

        // Translation is reset so later painting is not shifted.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    public final void tick() {
        // The fling decays by a tenth each tick (1000, 900, 810, …) and stops once its size falls
        // below 100; at an end the target clamps and the spring then moves scrollOffset.
        if (flingVelocity != 0 && !dragging) {
            scrollTarget += flingVelocity / 100;
            if (scrollTarget < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollOffset = scrollTarget;
            }
            flingVelocity = flingVelocity * 9 / 10;
            if (flingVelocity < 100 && flingVelocity > -100) {
                flingVelocity = 0;
            }
        }

        if (scrollOffset != scrollTarget && !dragging) {
            // The spring adds 4 × gap to the accumulator and moves by accumulator / 16, so each
            // tick covers about a quarter of the gap. A gap of 30 moves 7 px and keeps remainder 8
            // for the next tick.
            springVelocityDelta = (scrollTarget - scrollOffset) << 2;
            springPhase += springVelocityDelta;
            scrollOffset += springPhase >> 4;
            springPhase &= 15;
        }

        // Opening: each waiting cell rises half its remaining distance (at least 1 px), and
        // idleTicks restarts once the last cell is in place.
        if (!scrollingDown) {
            idleTicks++;
            for (int i = 0; i < itemY.length; i++) {
                if (itemY[i] > originY) {
                    int delta = (itemY[i] - originY) >> 1;
                    if (delta <= 0) {
                        delta = 1;
                    }
                    if (idleTicks > i) {
                        itemY[i] -= delta;
                    }
                }
            }
            if (itemY[itemY.length - 1] <= originY) {
                idleTicks = 0;
            }
        } else {
            // Closing: each cell drops half its remaining distance plus 2. When the last cell
            // reaches the bottom, the menu deactivates. A popped close clears the pending
            // commands. A failed close clears them too, then activates the selected cursor.
            idleTicks++;
            for (int i = 0; i < itemY.length; i++) {
                if (itemY[i] < Game.screenHeight) {
                    int delta = ((Game.screenHeight - itemY[i]) >> 1) + 2;
                    if (delta <= 0) {
                        delta = 1;
                    }
                    if (idleTicks > i) {
                        itemY[i] += delta;
                    }
                }
            }
            if (itemY[itemY.length - 1] >= Game.screenHeight) {
                idleTicks = 0;
                scrollingDown = false;
                active = false;
                Engine.refresh();

                if (popped) {
                    Game.menuState.pendingCommand = null;
                    GameState.pendingState = null;
                    if (Game.secondaryState != null && Game.secondaryState.pendingCommand != null) {
                        Game.secondaryState.pendingCommand = null;
                    }
                } else if (failed) {
                    Game.menuState.pendingCommand = null;
                    if (Game.secondaryState != null && Game.secondaryState.pendingCommand != null) {
                        Game.secondaryState.pendingCommand = null;
                    }
                    if (selected >= 0) {
                        Cursor cursor;
                        if ((cursor = (Cursor) items.elementAt(selected)) != null) {
                            Audio.play();
                            cursor.activate();
                        }
                    }
                }
            }
        }

        // Halves scrollSpeed each tick: 50, 25, 12, 6, 3, 1, 0.
        if (scrollSpeed != 0 && (scrollSpeed >>= 1) < 0) {
            scrollSpeed = 0;
        }

        if (isOutOfRange()) {
            return;
        }

        // When the countdown reaches zero and the selected item's itemChosen flag is false, a
        // failed close starts and the cursor is activated after the slide. Otherwise the screen
        // refreshes and the selection, if any, is activated now.
        if (pendingAction > 0) {
            pendingAction--;
            if (pendingAction == 0) {
                if (selected >= 0 && !itemChosen[selected]) {
                    scrollingDown = true;
                    failed = true;
                    Game.menuState.pendingCommand = null;
                } else {
                    Engine.refresh();
                    if (selected >= 0) {
                        Cursor cursor;
                        if ((cursor = (Cursor) items.elementAt(selected)) != null) {
                            cursor.activate();
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops all shared static state; initTextures and setItems must run again before the next
     * paint.
     */
    public static void clears() {
        itemY = null;
        scrollTarget = 0;
        scrollOffset = 0;
        maxScroll = 0;
        scrollSpeed = 0;
        textureNormal = null;
        textureSelected = null;
    }
}
