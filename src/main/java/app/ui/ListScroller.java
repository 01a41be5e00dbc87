/*
 * Horizontal strip of 60 by 60 menu tiles that slides up from the bottom of the screen, takes
 * keys, taps, drags and flings, then slides back down and either activates the chosen item or
 * cancels. setItems, called directly or through open or openAt, lays out the list and resets
 * state. update reads input once per frame and sets targets, flags and timers. animate advances
 * the slides, fling decay, scroll easing and delayed activation, and draw paints the tiles offset
 * by scrollPos. The positions and scroll values are static, so every instance shares them; clears
 * wipes them along with the textures that cinitclone reloads.
 */
package app.ui;

import app.ui.main.App;
import javax.microedition.lcdui.Image;

// horizontal scrolling list of menu items
public final class ListScroller {
    public boolean active;

    private ItemList items;

    public int selected;
    public int left;
    public int top;

    private int itemWidth;
    private int itemHeight;

    /**
     * One vertical position per tile; each starts at screenHeight, below the screen, and animate
     * moves it toward top.
     */
    private static int[] itemY;
    private static int maxScroll;
    private static int momentum;

    /**
     * scrollTarget is where the strip should be; scrollPos is what draw uses, and it trails the
     * target through easing in animate or runs past 0..maxScroll while dragging.
     */
    private static int scrollTarget;
    private static int scrollPos; // scroll pos

    private MenuItem2 backButton;
    private MenuItem2 confirmButton;

    private static Image topTexture;
    private static Image selectedTexture;

    private boolean closing;
    /**
     * Counts animate ticks during a slide; tile i moves only once frames exceeds i, so the tiles
     * are staggered by one tick each.
     */
    public int frames; // for animating open/close

    private int maxX; // width of the tappable list area
    private int dragFrames;

    private int dragStart;
    /**
     * Pointer x for the last three drag frames, newest at index 0; the release code reads it for
     * the last frame's movement and for fling speed.
     */
    private int[] dragHistory = new int[3];

    private boolean dragging;
    /**
     * Set when a drag starts while a fling is still running, so that touch only stops the fling
     * and is not taken as a tap or a new fling.
     */
    private boolean released;
    /**
     * animate ticks left before the selected item is handled: 1 after a long press, 2 after a key,
     * 10 after a tap.
     */
    private int actionTimer;
    /**
     * Fling speed in hundredths of a pixel per tick, decayed by animate.
     */
    private int flingOffset;
    /**
     * When the slide-out ends, closeRequested is checked first and only clears the selection,
     * while confirmed activates the selected item.
     */
    private boolean confirmed;
    private boolean closeRequested;
    private int velocity;
    private int momentumRemainder;
    /**
     * False while the tiles slide in or rest, true while they slide out.
     */
    private boolean scrolling;
    private boolean[] itemEnabled;

    public ListScroller() {
        backButton = new MenuItem2(Strings.BACK, 0);
        confirmButton = new MenuItem2(Strings.CONFIRM, App.screenWidth - 71, App.screenHeight - MenuScreen.buttonHeight + 1);
    }

    public final void open(ItemList items) {
        setItems(items);
        // closing stays true after setItems cleared it, which keeps the confirm key and the
        // tap-outside close in update from firing.
        this.closing = true;
    }

    public final void openAt(ItemList items, int x, int y) {
        setItems(items);
        this.left = x;
        this.top = y;

        // readjust top pos so item does not get offscreen when translated
        while (this.top + this.itemHeight > App.screenHeight) {
            // Steps up 2 px at a time: with screenHeight 320 and y 300, top ends at 260, where 260
            // + 60 no longer exceeds 320.
            this.top -= 2;
        }
    }

    public final void setItems(ItemList items) {
        // Ignored while the strip is shown or Guard.held or Guard.frozen is set; items, positions
        // and flags then keep their old values.
        if (!this.active && !Guard.held && !Guard.frozen) {
            this.scrolling = false;
            this.confirmed = false;
            this.closeRequested = false;
            this.frames = 0;

            // if 1 item in list and it is a close button, execute it
            if (items.size() == 1) {
                selected = 0;

                MenuItem2 m;

                if ((m = (MenuItem2) items.elementAt(0)) != null) {
                    if (m.text.equals(Strings.CLOSE)) {
                        m.activate();
                        this.active = false;

                        // The strip is never laid out, and active is false, so update returns at
                        // once.
                        Screens.back();
                        return;
                    }
                }
            }

            FocusTracker.tick();
            itemEnabled = new boolean[items.size()];

            for (int i = 0; i < itemEnabled.length; i++) {
                itemEnabled[i] = false;
            }

            this.closing = false;

            // reset clicked menu command
            MenuCommand.current = null;

            // clear any pending operations
            Registry.pendingItems.removeAllElements();

            Registry.cache.removeAllElements();

            Screens.refresh();

            // An empty list returns after the resets above but before items, itemY or active are
            // set, so no strip is shown.
            if (items.size() == 0) {
                return;
            }

            this.items = items;

            this.itemWidth = 60;
            this.itemHeight = 60;

            for (int i = 0; i < items.size(); i++) {

                MenuItem2 item = (MenuItem2) items.elementAt(i);

                // prepare wrapping
                item.wrapped = false;
                // Each label is wrapped to 50 px, 10 px less than a tile, leaving a 5 px margin on
                // each side of the centred text.
                Assets.wrapper.prepare(item.text);
                item.lines = Assets.wrapper.wrap(item.text, this.itemWidth - 10);
            }

            itemY = new int[items.size()];

            // Centres the row: 3 items on a 240 px screen give left (240 - 180) / 2 = 30; 5 items
            // give -30, which is clamped to 1, and the overflow is reached by scrolling.
            this.left = (App.screenWidth - items.size() * this.itemWidth) / 2;

            if (this.left <= 0) {
                this.left = 1;
            }

            // set the top y coord

            this.top = App.screenHeight - this.itemHeight - (MenuRenderer.bottomBarHeight + 1) - 1;

            if (App.touchMode) {
                this.top -= 3;
            }

            // This is the y where every tile comes to rest: 27 px below the bottom-bar line above,
            // or 24 px in touch mode.
            this.top += 27;

            // prepare itemY array
            for (int i = 0; i < this.itemY.length; i++) {
                // Every tile starts just below the screen; animate raises the tiles to top, and
                // isOutOfBounds holds back input until the last one arrives.
                this.itemY[i] = App.screenHeight;
            }

            this.active = true;
            this.selected = 0;
            // 5 items on a 240 px screen give 300 - 240 = 60; a list that fits gives 0, so it
            // cannot scroll.
            this.maxScroll = (items.size() * this.itemWidth) - App.screenWidth;
            if (this.maxScroll < 0) {
                this.maxScroll = 0;
            }
            this.scrollTarget = 0;
            this.scrollPos = 0;
            // Starts at 50 and is halved by each animate tick.
            this.momentum = 50;
            // Width of the rectangle, starting at left, that update counts as inside the list; it
            // spans all tiles but is capped at screenWidth - 2.
            this.maxX = (items.size() * this.itemWidth) - 1;

            if (this.maxX > App.screenWidth - 2) {
                this.maxX = App.screenWidth - 2;
            }

            if (App.touchMode) {
                // In touch mode nothing is highlighted until a tile is tapped or held.
                this.selected = -1;
            }
        }
    }

    /**
     * True while a slide is running: on the way in until the last tile reaches top, on the way out
     * until it leaves the screen. update and the delayed action in animate wait on it, and it
     * needs itemY from a completed setItems.
     */
    private boolean isOutOfBounds() {
        return ((!scrolling && itemY[itemY.length - 1] > top) || (scrolling && itemY[itemY.length - 1] < App.screenHeight));
    }

    public final void update() {
        // The whole frame is skipped while the current asset set is both busy and paused, leaving
        // input unread.
        if (Assets2.current().busy && Assets2.current().paused) {
            return;
        }

        if (!this.active) {
            return;
        }

        if (this.isOutOfBounds()) {
            return;
        }

        boolean scrolled = false;

        // Keys 2 and 4 step back and keys 8 and 6 step forward, both wrapping; going back from 0
        // on 5 items selects 4.
        if (App.keys[2] || App.keys[4]) {
            selected--;
            scrolled = true;

            if (selected < 0) {
                selected = items.size() - 1;
            }
        } else if (App.keys[8] || App.keys[6]) {
            selected++;
            scrolled = true;

            if (selected > items.size() - 1) {
                selected = 0;
            }
        } else if (App.keys[5]) {
            // Fire key: the selected item is handled two animate ticks later.
            actionTimer = 2;
        } else if (App.keys[12] && !Assets2.current().isInputLocked()) {
            if (this.isOutOfBounds()) {
                return;
            }

            // The left soft key arms the delayed action only when the back button's count is zero
            // or less.
            if (backButton.count <= 0) {
                actionTimer = 2;
            }

            FocusTracker.tick();
        } else if (!Assets2.current().isInputLocked() && !this.closing && (App.keys[13] || MenuScreen.isTapped(confirmButton))) {
            if (this.isOutOfBounds()) {
                return;
            }

            if (!this.closeRequested) {
                this.closeRequested = true;
            }

            this.scrolling = true;
            FocusTracker.tick();
        }

        if (scrolled) {
            // Brings the tile into view: selected 3 on a 240 px screen gives 180 + 60 - 120 = 120,
            // clamped to maxScroll (60 for 5 items).
            this.scrollTarget = (this.selected * this.itemWidth) + this.itemWidth - (App.screenWidth / 2);

            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }

            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }

            // At either end the position jumps straight to the target, so wrapping from the last
            // tile to the first does not ease across the whole strip.
            if (this.selected == items.size() - 1 || this.selected == 0) {
                this.scrollPos = this.scrollTarget;
            }
        }

        // if tapped outside rectangle around list, close the scroller
        if (!this.closing && App.pressed && !App.pointerIn(this.left, this.top, this.maxX, this.itemHeight) && !dragging && !Assets2.current().isInputLocked()) {
            if (this.isOutOfBounds()) {
                return;
            }

            this.dragStart = 0;
            this.dragFrames = 0;
            this.dragging = false;

            App.resetPointer();
            // The press is consumed and the strip slides out as a cancel.
            scrolling = true;
            this.closeRequested = true;

            FocusTracker.tick();

            return;
        }

        if (App.pointerDown) {
            // A press inside the list starts a drag with the whole history set to the current x,
            // so the first movement reads as zero.
            if (!dragging && App.pointerIn(this.left, this.top, this.maxX, this.itemHeight)) {
                for (int i = 0; i < dragHistory.length; i++) {
                    this.dragHistory[i] = App.pointerX;
                }

                dragStart = App.pointerX;
                dragging = true;
                released = flingOffset != 0;
                flingOffset = 0;
            } else if (dragging) {
                dragFrames++;

                // Held still for more than 5 frames counts as a long press on the tile under the
                // pointer; dragStart = -1000 stops it repeating. With scrollTarget 60, pointer 100
                // and left 1, (60 + 99) / 60 selects 2.
                if (dragFrames > 5 && dragStart == App.pointerX && !released) {
                    dragStart = -1000;
                    selected = (scrollTarget + App.pointerX - left) / itemWidth;
                }

                // Movement since the previous frame; any movement drops the highlight, so the drag
                // reads as scrolling.
                int dragAmount = (App.pointerX - this.dragHistory[0]);

                if (dragAmount != 0 && this.selected != -1) {
                    this.selected = -1;
                }

                // record drag history
                for (int i = this.dragHistory.length - 1; i > 0; i--) {
                    this.dragHistory[i] = this.dragHistory[i - 1];
                }

                this.dragHistory[0] = App.pointerX;

                this.scrollTarget -= dragAmount;

                if (this.scrollTarget < 0) {
                    this.scrollTarget = 0;
                }

                if (this.scrollTarget > this.maxScroll) {
                    this.scrollTarget = this.maxScroll;
                }

                // Past either end the strip follows at half speed, a rubber-band stretch that the
                // release then snaps back.
                if (this.scrollPos < 0 || this.scrollPos > this.maxScroll) {
                    dragAmount /= 2;
                }

                this.scrollPos -= dragAmount;
            }
        }

        if (App.pressed && this.dragging) {
            int dragAmount = App.pointerX - this.dragHistory[0];

            App.pressed = false;

            // A tap moves under 20 px both in the last frame and overall, and must not be a
            // fling-stopping touch. The tile under the pointer is handled after 10 animate ticks,
            // or nothing is selected if the pointer lies past the last tile.
            if (CurrencyFormatter.abs(dragAmount) < 20 && CurrencyFormatter.abs(App.pointerX - dragStart) < 20 && !released) {
                // tapped item
                this.flingOffset = 0; // stop fling

                this.scrollTarget = this.scrollPos;
                this.dragStart = -1000;
                this.selected = (this.scrollTarget + App.pointerX - left) / this.itemWidth;
                if (this.selected >= items.size()) {
                    this.selected = -1;
                }
                this.dragFrames = 0;
                this.actionTimer = 10;
            } else if (this.selected != -1 && this.dragFrames > 5) { // hilit manually changed
                this.dragFrames = 0;
                // A long-pressed tile is handled on the next animate tick.
                this.actionTimer = 1;
            } else if (this.selected == -1 && !released) { // apply fling
                if (this.scrollPos < 0) { // stop fling and snapback to zero
                    this.scrollTarget = 0;
                } else if (this.scrollPos > this.maxScroll) {  // stop fling and snapback to maxScroll
                    this.scrollTarget = this.maxScroll;
                } else {
                    int amount = 0;

                    // sum the recent movement; only a fast drag flings
                    amount += App.pointerX - this.dragHistory[0];
                    amount += this.dragHistory[0] - this.dragHistory[1];
                    amount += this.dragHistory[1] - this.dragHistory[2];

                    // Only a net move of more than 10 px over the last three frames flings, always
                    // starting at 10 px per tick; slower releases just stop. The sign is flipped,
                    // so a rightward swipe lowers scrollTarget.
                    if (amount > 10) {
                        amount = 10;
                    } else if (amount < -10) {
                        amount = -10;
                    } else {
                        amount = 0;
                    }

                    // start a fling effect
                    this.flingOffset = -(amount * 100);
                }
            }

            this.dragging = false;
            this.dragFrames = 0;
            App.pressed = false;
        }

        // Input is cleared on every frame that reaches here, so a key or press is read only once.
        App.resetInput();
        App.redraw();
    }

    public final void draw(Graphics g) {
        if (Assets2.current().busy && Assets2.current().paused) {
            return;
        }
        
        // Translation is reset to the origin and then shifted left by scrollPos, so tiles are
        // placed in strip coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        g.translate(-scrollPos, 0);

        for (int i = 0; i < items.size(); i++) {
            if (i == selected) {
                g.drawImage(selectedTexture, left + (i * itemWidth) + 1, itemY[i] + 1, 0);
            } else {
                g.drawImage(topTexture, left + (i * itemWidth) + 1, itemY[i] + 1, 0);
            }

            // draw text
            String[] lines = ((MenuItem2) items.elementAt(i)).lines;

            // An item without wrapped lines draws its raw text as a single line.
            if (lines == null) {
                lines = new String[]{((MenuItem2) items.elementAt(i)).text};
            }

            // The text block is centred in the tile at 14 px per line: two lines start at itemY +
            // (60 - 28) / 2 = itemY + 16, then move 1 px lower.
            int y = itemY[i] + ((itemHeight - (lines.length * 14))) / 2;

            // move text down slightly
            y++;

            for (int j = 0; j < lines.length; j++) {
                // draw text
                if (i == selected) {
                    Assets.highlightFont.draw(g, lines[j], left + ((i * itemWidth) + (itemWidth / 2)), y + (j * 14), 2);
                } else {
                    Assets.font.draw(g, lines[j], left + ((i * itemWidth) + (itemWidth / 2)), y + (j * 14), 2);
                }
            }
        }

        // Translation is reset again so later drawing is not shifted.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    public final void animate() {
        if (this.flingOffset != 0 && !dragging) {
            // Moves scrollTarget by flingOffset / 100 px and decays it by 10% a tick, so 1000
            // gives steps of 10, 9, 8, 7 px and the fling stops once it falls below 100. At either
            // end the target is clamped and scrollPos is left for the easing to bring along.
            this.scrollTarget += this.flingOffset / 100;

            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            } else if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            } else {
                this.scrollPos = this.scrollTarget;
            }

            this.flingOffset = (this.flingOffset * 90) / 100;

            if (this.flingOffset < 100 && this.flingOffset > -100) {
                this.flingOffset = 0;
            }
        }

		if (scrollPos != scrollTarget && !dragging) { // do easing
			// Closes a quarter of the gap per tick in 1/16 px fixed point, carrying the low 4 bits
			// as a fraction. From 0 to a target of 60 it moves 15 px; then 45 * 4 = 180 gives 11
			// px with 4 carried.
			velocity = ((scrollTarget - scrollPos) << 2);
			momentumRemainder += velocity;
			scrollPos += momentumRemainder >> 4;
			momentumRemainder &= 0xf;
		}

        if (!scrolling) {
            this.frames++;

            for (int i = 0; i < this.itemY.length; i++) {
                if (this.itemY[i] > this.top) {
                    // Each tile climbs half its remaining distance, at least 1 px, so it lands
                    // exactly on top: from 70 px away it moves 35, 17, 9, 4, 2, 1, 1, 1.
                    int frames = (this.itemY[i] - this.top) >> 1;

                    if (frames <= 0) {
                        frames = 1;
                    }

                    // Tile i waits until frames > i, so the tiles rise one after another from the
                    // left.
                    if (this.frames > i) {
                        this.itemY[i] -= frames;
                    }
                }
            }

            // frames resets once the last tile is home, so the slide-out stagger starts from zero.
            if (this.itemY[this.itemY.length - 1] <= top) {
                this.frames = 0;
            }
        } else {
            this.frames++;

            for (int i = 0; i < this.itemY.length; i++) {
                if (this.itemY[i] < App.screenHeight) {
                    // Each tile drops half its distance to the bottom plus 2 px, again staggered
                    // by index.
                    int frames = ((App.screenHeight - this.itemY[i]) >> 1) + 2;

                    if (frames <= 0) {
                        frames = 1;
                    }

                    if (this.frames > i) {
                        this.itemY[i] += frames;
                    }
                }
            }

            // Once the last tile has left, the strip turns inactive. A cancel clears the selection
            // targets and GameState.pendingAction; a confirm clears the targets and activates the
            // selected item, if there is one.
            if (this.itemY[this.itemY.length - 1] >= App.screenHeight) {
                this.frames = 0;
                scrolling = false;
                active = false;
                Screens.refresh();

                if (this.closeRequested) {
                    App.selection.target = null;
                    GameState.pendingAction = null;

                    if (App.secondarySelection != null) {
                        if (App.secondarySelection.target != null) {
                            App.secondarySelection.target = null;
                        }
                    }
                } else if (this.confirmed) {
                    App.selection.target = null;

                    if (App.secondarySelection != null) {
                        if (App.secondarySelection.target != null) {
                            App.secondarySelection.target = null;
                        }
                    }

                    // activate the selected item
                    if (selected >= 0) {
                        MenuItem2 m;

                        if ((m = (MenuItem2) items.elementAt(this.selected)) != null) {
                            FocusTracker.tick();
                            m.activate();
                        }
                    }
                }
            }
        }

        if (momentum != 0) {
            // Halves each tick: 50, 25, 12, 6, 3, 1, 0.
            momentum = momentum >> 1;

            if (momentum < 0) {
                momentum = 0;
            }
        }

        if (this.isOutOfBounds()) {
            return;
        }

        // When actionTimer reaches zero, a selected tile whose itemEnabled entry is false makes
        // the strip slide out with confirmed set, and the item runs once it is off screen. Any
        // other selected item runs at once with the strip still open; with selected -1, only the
        // refresh happens.
        if (this.actionTimer > 0) {
            this.actionTimer--;

            if (this.actionTimer == 0) {
                if (selected >= 0) {
                    if (!itemEnabled[selected]) {
                        this.scrolling = true;
                        this.confirmed = true;

                        App.selection.target = null;
                        return;
                    }
                }

                Screens.refresh();

                MenuItem2 m;

                if (selected >= 0) {
                    if ((m = (MenuItem2) items.elementAt(selected)) != null) {
                        m.activate();
                    }
                }
            }
        }
    }

    /**
     * Resets the shared static state and drops both textures; cinitclone must run before draw is
     * used again.
     */
    public static void clears() {
        itemY = null;
        scrollTarget = 0;
        scrollPos = 0;
        maxScroll = 0;
        momentum = 0;

        topTexture = null;
        selectedTexture = null;
    }

    static {
        // The two tile textures are loaded when the class initialises.
        Static.regClass(1);
        cinitclone();
    }

    public static void cinitclone() {
        topTexture = (ResourceLoader.load("/mainImage/myTexture2dbtMenu1.png"));
        selectedTexture = ResourceLoader.load("/mainImage/myTexture2dbtMenu2.png");
    }
}
