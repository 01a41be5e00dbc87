/*
 * Horizontal popup menu of LabelEntry tiles that slide up from the bottom, scroll sideways by
 * keys, drag or fling, and run the chosen entry's perform. setItems lays out and shows the menu,
 * after which update, tick and paint are called each frame. update turns key and pointer input
 * into a selection, a confirm delay or a hide request. tick advances coasting, scroll easing and
 * the staggered slide, and runs the entry once the slide-out ends or the delay expires. Scroll
 * state and tile heights live in static fields and are shared by all instances.
 */
package game.ui;

import game.ui.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class ItemMenu {

    /**
     * True while the menu is shown; setItems ignores new lists while it is set.
     */
    public boolean active;
    /**
     * Index of the highlighted tile, or -1 for none; touch mode starts at -1 and any drag movement
     * resets it to -1.
     */
    public int selected;
    public int left, top;
    /**
     * Set by showModal; while true, neither the right soft key nor a release outside the menu can
     * close it.
     */
    private boolean dismissed;
    private int itemWidth, rowHeight;
    private ItemList items;
    private static Image textureNormal;
    private static Image textureSelected;
    /**
     * Top y of each tile, animated between screenHeight (hidden) and top (shown). Each tile starts
     * one tick after the previous, so the last tile is the last to arrive, and isAnimating checks
     * only that one.
     */
    private static int[] itemY;
    /**
     * Offset the strip is heading for, kept within 0..maxScroll.
     */
    private static int scrollX;
    /**
     * Offset paint actually draws with; tick eases it toward scrollX, and a drag can pull it past
     * either end.
     */
    private static int scrollTarget;
    /**
     * How far the strip extends beyond the screen; 0 when every tile fits.
     */
    private static int maxScroll;
    /**
     * Set to 50 by setItems and halved each tick until it reaches zero.
     */
    private static int momentum;
    /**
     * Ticks since the current slide began; tile i moves only once this exceeds i.
     */
    public int slideTick;
    private LabelEntry leftCommand = new LabelEntry(Strings.selectLabel, 0);
    /**
     * Placed at the bottom-right with a non-negative x and non-zero y, so isPressed tests it
     * against its own bounds. The screen size is read when the menu object is created.
     */
    private LabelEntry rightCommand = new LabelEntry(Strings.closeLabel, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - CommandBar.keyHeight + 1);
    /**
     * Ticks left before the selection is acted on; tick counts it down only while no slide is
     * running.
     */
    private int confirmDelay;
    private int holdTicks;
    /**
     * Pointer x where the drag began; set to -1000 once a tap or hold has selected, so the hold
     * check cannot match again.
     */
    private int pressX;
    /**
     * Last three pointer x samples, newest first, used for the drag delta and fling direction.
     */
    private int[] dragHistory = new int[3];
    private boolean dragging;
    /**
     * Whether the strip was still coasting when this drag began; a press that stops a fling never
     * selects a tile.
     */
    private boolean wasFlinging;
    /**
     * Coasting speed in hundredths of a pixel per tick.
     */
    private int velocity;
    /**
     * Touch area width: strip width minus one, capped at screenWidth - 2.
     */
    private int hitWidth;
    private boolean cancelled;
    private boolean confirmed;
    /**
     * While set, tick slides tiles out. When the slide ends, cancelled clears the active menus,
     * and confirmed also runs the selected entry.
     */
    private boolean hiding;
    /**
     * Fixed-point easing of scrollTarget, counted in sixteenths of a pixel.
     */
    private int scrollStep;
    private int scrollRemainder;
    /**
     * Checked when the confirm delay expires: an unflagged entry slides the menu out before
     * running, while a flagged one runs at once with the menu still shown.
     */
    private boolean[] executed;

    /**
     * dismissed is set after setItems has reset it, so this list cannot be closed by cancelling.
     */
    public final void showModal(ItemList list) {
        this.setItems(list);
        this.dismissed = true;
    }

    /**
     * Overrides the position setItems computed, stepping top up 2 pixels at a time until a full
     * row fits. For example, screenHeight 320, rowHeight 60 and j 275 end at top 259.
     */
    public final void showAt(ItemList list, int i, int j) {
        this.setItems(list);
        this.left = i;
        this.top = j;
        while (this.top + this.rowHeight > GameCanvas.screenHeight) {
            this.top -= 2;
        }
    }

    public final void setItems(ItemList list) {
        // A request while a menu is active, paused or busy is dropped and the current menu is left
        // untouched.
        if (this.active || GameState.paused || GameState.busy) {
            return;
        }

        // 初始化动画/状态字段
        this.hiding = false;
        this.confirmed = false;
        this.cancelled = false;
        this.slideTick = 0;

        // 仅有一项且文本为 Strings.autoRunLabel -> 直接执行并隐藏菜单
        if (list.size() == 1) {
            this.selected = 0;
            LabelEntry entry = (LabelEntry) list.elementAt(0);
            if (entry != null && entry.text.equals(Strings.autoRunLabel)) {
                entry.perform();
                this.active = false;
                App.refresh();
                return;
            }
        }

        Feedback.play();

        // 重置各项的执行标记
        this.executed = new boolean[list.size()];
        for (int i = 0; i < this.executed.length; i++) {
            this.executed[i] = false;
        }
        this.dismissed = false;
        DetailInfo.current = null;

        ObjectPool.activeList.removeAllElements();
        ObjectPool.pendingList.removeAllElements();

        App.resetInput();

        // An empty list returns only after the shared lists and input have been reset. active
        // stays false and items keeps its old value.
        if (list.size() == 0) {
            return;
        }

        this.items = list;

        // 菜单项尺寸
        this.itemWidth = 60;
        this.rowHeight = 60;

        // 按项宽折行缓存每个条目的文本
        for (int i = 0; i < list.size(); i++) {
            LabelEntry entry;
            (entry = (LabelEntry) list.elementAt(i)).focused = false;
            FontRenderer.menuFont.stringWidth(entry.text);
            // Wraps each label to the tile width less 10 pixels; paint centers these lines
            // vertically in the tile.
            entry.lines = FontRenderer.menuFont.splitLines(entry.text,
                    (this.itemWidth - 10));
        }

        itemY = new int[list.size()];
        // 菜单水平居中
        this.left = (GameCanvas.screenWidth - list.size() * this.itemWidth) / 2;
        // For example, 3 tiles on a 240-wide screen give left = (240 - 180) / 2 = 30. A strip
        // wider than the screen yields a negative value, clamped to 1.
        if (this.left <= 0) {
            this.left = 1;
        }

        // The row sits above the bottom bar background, 3 pixels higher in touch mode, and is then
        // lowered by 27.
        this.top = GameCanvas.screenHeight - this.rowHeight
                - (Draw.aBG_HEIGHT + 1) - 1;

        if (GameCanvas.touchMode) {
            this.top -= 3;
        }

        this.top += 27;

        // 各项初始位于屏幕底部之外
        for (int i = 0; i < itemY.length; i++) {
            itemY[i] = GameCanvas.screenHeight;
        }

        this.active = true;
        this.selected = 0;
        // For example, 5 tiles of 60 on a 240-wide screen give maxScroll = 300 - 240 = 60.
        maxScroll = this.items.size() * this.itemWidth - GameCanvas.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollX = 0;
        scrollTarget = 0;
        momentum = 50;

        this.hitWidth = list.size() * this.itemWidth - 1;
        if (this.hitWidth > GameCanvas.screenWidth - 2) {
            this.hitWidth = GameCanvas.screenWidth - 2;
        }

        if (GameCanvas.touchMode) {
            // In touch mode nothing is highlighted until a tile is tapped or held.
            this.selected = -1;
        }
    }

    /**
     * True while the last tile is still above its resting place on the way in, or still on screen
     * on the way out. Input and the confirm countdown wait until this is false.
     */
    private boolean isAnimating() {
        return (!this.hiding && itemY[itemY.length - 1] > this.top)
                || (this.hiding && itemY[itemY.length - 1] < GameCanvas.screenHeight);
    }

    /**
     * Does nothing while inactive, mid-slide or covered by a full overlay. Input is cleared at the
     * end only on paths that reach it.
     */
    public final void update() {
        int lastScroll = 0;

        if (Assets.getInstance().overlayShown
                && Assets.getInstance().overlayFull) {
            return;
        }
        if (!this.active) {
            return;
        }

        if (this.isAnimating()) {
            return;
        }

        // 方向键导航：2/4 前一项，8/6 后一项，5 确认
        if (GameCanvas.keyPressed[2]
                || GameCanvas.keyPressed[4]) {
            // Both directions wrap at the ends, and lastScroll tells the code below to move the
            // scroll after the selection.
            --this.selected;
            lastScroll = 1;
            if (this.selected < 0) {
                this.selected = this.items.size() - 1;
            }
        } else if (GameCanvas.keyPressed[8]
                || GameCanvas.keyPressed[6]) {
            ++this.selected;
            lastScroll = 1;
            if (this.selected > this.items.size() - 1) {
                this.selected = 0;
            }
        } else if (GameCanvas.keyPressed[5]) {
            // Key 5 confirms after a two-tick delay rather than at once, so tick performs the
            // entry later.
            this.confirmDelay = 2;
        } else {
            if (GameCanvas.keyPressed[12]
                    && !Assets.getInstance().isBusy()) {
                if (this.isAnimating()) {
                    return;
                }
                // The left soft key starts the delay only when leftCommand.delay is zero or less;
                // feedback plays either way.
                if (this.leftCommand.delay <= 0) {
                    this.confirmDelay = 2;
                }
                Feedback.play();
            } else if (!Assets.getInstance().isBusy() && !this.dismissed) {
                // 右软键或点击右命令：关闭菜单
                if (GameCanvas.keyPressed[13]
                        || CommandBar.isPressed(this.rightCommand)) {
                    if (this.isAnimating()) {
                        return;
                    }
                    if (!this.cancelled) {
                        this.cancelled = true;
                    }
                    this.hiding = true;
                    Feedback.play();
                }
            }
        }

        // 选中项变化后调整滚动目标
        if (lastScroll != 0) {
            // Aims the selected tile's right edge at screen center. For example, selected 3 with
            // 60-wide tiles on a 240 screen gives 180 + 60 - 120 = 120, then clamped to
            // 0..maxScroll.
            scrollX = this.selected * this.itemWidth + this.itemWidth
                    - GameCanvas.screenWidth / 2;

            if (scrollX > maxScroll) {
                scrollX = maxScroll;
            }
            if (scrollX < 0) {
                scrollX = 0;
            }
            // At either end the displayed offset jumps straight there instead of easing, so a wrap
            // does not sweep across the whole strip.
            if (this.selected == this.items.size() - 1
                    || this.selected == 0) {
                scrollTarget = scrollX;
            }
        }

        // 在菜单外抬起则关闭菜单
        if (!this.dismissed && GameCanvas.pointerReleased
                && !GameCanvas.isPointerWithin(this.left, this.top, this.hitWidth, this.rowHeight)
                && !this.dragging
                && !Assets.getInstance().isBusy()) {
            if (this.isAnimating()) {
                return;
            }
            // Drag state is reset and the pointer cancelled before hiding, so the release cannot
            // also be read as a tap.
            this.pressX = 0;
            this.holdTicks = 0;
            this.dragging = false;
            GameCanvas.cancelPointer();
            this.hiding = true;
            this.cancelled = true;
            Feedback.play();
            return;
        }

        // 按下-移动的滚动/选择逻辑
        if (GameCanvas.pointerDragged) {
            // The first drag event inside the menu starts a drag; filling the history with the
            // current x makes the first delta zero.
            if (!this.dragging && GameCanvas.isPointerWithin(this.left, this.top, this.hitWidth, this.rowHeight)) {
                for (int i = 0; i < this.dragHistory.length; i++) {
                    this.dragHistory[i] = GameCanvas.pointerX;
                }
                this.pressX = GameCanvas.pointerX;
                this.dragging = true;

                // 记录按下前是否仍在惯性滚动，并停止惯性
                this.wasFlinging = this.velocity != 0;
                this.velocity = 0;
            } else if (this.dragging) {
                ++this.holdTicks;
                // A pointer held still for more than 5 drag ticks selects the tile under it,
                // unless it stopped a fling. For example, scrollX 60, x 100 and left 30 give (60 +
                // 100 - 30) / 60 = 2.
                if (this.holdTicks > 5 && this.pressX == GameCanvas.pointerX && !this.wasFlinging) {
                    // 长按近似点选：选中当前命中项
                    this.pressX = -1000;
                    this.selected = (scrollX + GameCanvas.pointerX - this.left)
                            / this.itemWidth;
                }
                int delta;
                // Any movement since the last sample drops the selection, so a moving drag never
                // confirms a tile.
                if ((delta = GameCanvas.pointerX - this.dragHistory[0]) != 0
                        && this.selected != -1) {
                    this.selected = -1;
                }
                // 记录指针轨迹
                for (int i = this.dragHistory.length - 1; i > 0; --i) {
                    this.dragHistory[i] = this.dragHistory[i - 1];
                }
                this.dragHistory[0] = GameCanvas.pointerX;

                // 直接拖动横向滚动
                scrollX -= delta;
                if (scrollX < 0) {
                    scrollX = 0;
                }
                if (scrollX > maxScroll) {
                    scrollX = maxScroll;
                }
                // Once the displayed offset is past an end, further drag moves it at half speed,
                // while scrollX stays clamped.
                if (scrollTarget < 0 || scrollTarget > maxScroll) {
                    delta /= 2;
                }
                scrollTarget -= delta;
            }
        }

        // 抬起判定：轻触选择 / 拖动后释放设置惯性
        if (GameCanvas.pointerReleased
                && this.dragging) {
            // A tap needs both the last move and the total move from pressX under 20 pixels, and
            // the press must not have stopped a fling.
            final int dragDelta = GameCanvas.pointerX - this.dragHistory[0];
            GameCanvas.pointerReleased = false;
            if (MathUtil.abs(dragDelta) < 20
                    && MathUtil.abs(GameCanvas.pointerX - this.pressX) < 20 && !this.wasFlinging) {
                // 轻触：命中选择并设置短暂延时触发确认
                this.velocity = 0;
                scrollX = scrollTarget;
                this.pressX = -1000;
                // For example, scrollX 0, release at x 100 and left 30 give (0 + 100 - 30) / 60 =
                // 1; a hit past the last tile gives -1.
                this.selected = (scrollX + GameCanvas.pointerX - this.left)
                        / this.itemWidth;
                if (this.selected >= this.items.size()) {
                    this.selected = -1;
                }
                this.holdTicks = 0;
                // A tap confirms after 10 ticks; a held selection below confirms after 1.
                this.confirmDelay = 10;
            } else if (this.selected != -1 && this.holdTicks > 5) {
                // 已选中并短暂停留，随后进入等待确认延迟
                this.holdTicks = 0;
                this.confirmDelay = 1;
            } else if (this.selected == -1 && !this.wasFlinging) {
                // 非选中状态：根据拖动方向设置惯性
                if (scrollTarget < 0) {
                    scrollX = 0;
                } else if (scrollTarget > maxScroll) {
                    scrollX = maxScroll;
                } else {
                    final int swipe;
                    final int fling;
                    // The three terms telescope to pointerX - dragHistory[2]. A move over 10
                    // pixels right gives velocity -1000, so scrollX falls by 10 on the first
                    // coasting tick.
                    if ((swipe = GameCanvas.pointerX - this.dragHistory[0]
                            + (this.dragHistory[0] - this.dragHistory[1])
                            + (this.dragHistory[1] - this.dragHistory[2])) > 10) {
                        fling = 10;
                    } else if (swipe < -10) {
                        fling = -10;
                    } else {
                        fling = 0;
                    }
                    this.velocity = -fling * 100;
                }
            }
            this.dragging = false;
            this.holdTicks = 0;
            GameCanvas.pointerReleased = false;
        }

        // Reached only when no early return fired; input is cleared after it has been handled.
        GameCanvas.clearKeys();
        GameCanvas.clearPointer();
    }

    public final void paint(Canvas2 canvas) {
        // 复位平移后按滚动偏移绘制各项
        if (Assets.getInstance().overlayShown
                && Assets.getInstance().overlayFull) {
            return;
        } else {
            canvas.translate(-canvas.getTranslateX(),
                    -canvas.getTranslateY());
            // Tiles are laid out at left + i * itemWidth and shifted by the eased offset.
            canvas.translate(-scrollTarget, 0);
            for (int i = 0; i < this.items.size(); ++i) {
                if (i == this.selected) {
                    canvas.drawImage(textureSelected,
                            this.left + i * this.itemWidth + 1,
                            itemY[i] + 1, 0);
                } else {
                    canvas.drawImage(textureNormal,
                            this.left + i * this.itemWidth + 1,
                            itemY[i] + 1, 0);
                }

                String[] lines = ((LabelEntry) this.items.elementAt(i)).lines;
                // Entries whose text was never wrapped are drawn as a single line.
                if (lines == null) {
                    lines = new String[]{((LabelEntry) this.items.elementAt(i)).text};
                }

                // Lines are 14 pixels apart and centered as a block; for example, 2 lines in a
                // 60-high row start at itemY + (60 - 28) / 2 + 1 = itemY + 17.
                final int textY = itemY[i]
                        + (this.rowHeight - lines.length * 14) / 2 + 1;
                for (int j = 0; j < lines.length; ++j) {
                    if (i == this.selected) {
                        FontRenderer.highlightFont.drawString(canvas, lines[j],
                                this.left + i * this.itemWidth + this.itemWidth / 2,
                                textY + j * 14, 2);
                    } else {
                        FontRenderer.normalFont.drawString(canvas, lines[j],
                                this.left + i * this.itemWidth + this.itemWidth / 2,
                                textY + j * 14, 2);
                    }
                }
            }
            canvas.translate(-canvas.getTranslateX(),
                    -canvas.getTranslateY());
        }
    }

    /**
     * Applies coasting, eases the displayed scroll, slides tiles in or out, and acts on an expired
     * confirm delay.
     */
    public final void tick() {
        // 惯性滚动衰减
        if (this.velocity != 0 && !this.dragging) {
            // For example, velocity 1000 moves 10, then 900 moves 9, then 810 moves 8, until the
            // speed drops below 100 and stops.
            if ((scrollX += this.velocity / 100) < 0) {
                scrollX = 0;
            } else {
                if (scrollX > maxScroll) {
                    scrollX = maxScroll;
                } else {
                    // 未越界时显示位置直接跟上
                    scrollTarget = scrollX;
                }
            }
            this.velocity = this.velocity * 9 / 10;
            if (this.velocity < 100 && this.velocity > -100) {
                this.velocity = 0;
            }
        }
        if (scrollTarget != scrollX && !this.dragging) {
            // Moves a quarter of the gap per tick, tracked in sixteenths with the low 4 bits
            // carried over. For example, a gap of 40 gives step 160, so scrollTarget gains 10 and
            // the remainder stays 0.
            this.scrollStep = scrollX - scrollTarget << 2;
            this.scrollRemainder += this.scrollStep;
            scrollTarget += this.scrollRemainder >> 4;
            this.scrollRemainder &= 15;
        }

        // 项依次滑入/滑出
        if (!this.hiding) {
            ++this.slideTick;
            for (int i = 0; i < itemY.length; ++i) {
                if (itemY[i] > this.top) {
                    int step;
                    // Each incoming tile halves its distance to top per tick, with at least 1
                    // pixel; for example, 100 away moves 50.
                    if ((step = itemY[i] - this.top >> 1) <= 0) {
                        step = 1;
                    }
                    // Tile i starts only after slideTick passes i, which staggers the entry left
                    // to right.
                    if (this.slideTick > i) {
                        itemY[i] -= step;
                    }
                }
            }
            if (itemY[itemY.length - 1] <= this.top) {
                // Resetting here lets a later slide-out start its stagger from tile 0.
                this.slideTick = 0;
            }
        } else {
            // 向底部滑出
            ++this.slideTick;
            for (int i = 0; i < itemY.length; ++i) {
                if (itemY[i] < GameCanvas.screenHeight) {
                    int step;
                    // The outgoing step is half the remaining distance plus 2; for example, a tile
                    // 60 away takes steps of 32, 16, 8 and 4.
                    if ((step = (GameCanvas.screenHeight - itemY[i] >> 1) + 2) <= 0) {
                        step = 1;
                    }
                    if (this.slideTick > i) {
                        itemY[i] += step;
                    }
                }
            }
            if (itemY[itemY.length - 1] >= GameCanvas.screenHeight) {
                // 滑出完成：取消则清理，确认则执行选中项
                this.slideTick = 0;
                this.hiding = false;
                this.active = false;
                App.resetInput();

                if (this.cancelled) {
                    GameCanvas.mainScreen.activeMenu = null;
                    ViewSwitch.target = null;
                    if (GameCanvas.sideScreen != null
                            && GameCanvas.sideScreen.activeMenu != null) {
                        GameCanvas.sideScreen.activeMenu = null;
                    }
                } else {
                    if (this.confirmed) {
                        GameCanvas.mainScreen.activeMenu = null;
                        if (GameCanvas.sideScreen != null
                                && GameCanvas.sideScreen.activeMenu != null) {
                            GameCanvas.sideScreen.activeMenu = null;
                        }
                        if (this.selected >= 0) {
                            final LabelEntry commandBox;
                            if ((commandBox = (LabelEntry) this.items
                                    .elementAt(this.selected)) != null) {
                                Feedback.play();
                                commandBox.perform();
                            }
                        }
                    }
                }
            }
        }

        // 回弹幅度衰减
        if (ItemMenu.momentum != 0
                && (ItemMenu.momentum >>= 1) < 0) {
            ItemMenu.momentum = 0;
        }
        if (this.isAnimating()) {
            return;
        }

        // 确认延迟计数
        if (this.confirmDelay > 0) {
            --this.confirmDelay;
            if (this.confirmDelay == 0) {
                // 延迟到时：未执行过的项先滑出，滑出完成后再执行
                if (this.selected >= 0
                        && !this.executed[this.selected]) {
                    // With confirmed set, the slide-out branch above performs the entry once the
                    // last tile leaves the screen.
                    this.hiding = true;
                    this.confirmed = true;
                    GameCanvas.mainScreen.activeMenu = null;
                    return;
                }
                App.resetInput();
                if (this.selected >= 0) {
                    final LabelEntry commandBox2;
                    if ((commandBox2 = (LabelEntry) this.items
                            .elementAt(this.selected)) != null) {
                        commandBox2.perform();
                    }
                }
            }
        }
    }

    /**
     * Textures and tile positions are dropped; itemY stays null until the next setItems, and
     * cinitclone reloads the textures.
     */
    public static void clears() {
        itemY = null;
        ItemMenu.scrollX = 0;
        scrollTarget = 0;
        maxScroll = 0;
        ItemMenu.momentum = 0;
        textureNormal = null;
        textureSelected = null;
    }

    static {
        Static.regClass(1);
        // Textures load when the class is first used; cinitclone can be called again after clears.
        cinitclone();
    }

    /**
     * 静态初始化：加载纹理
     */
    public static void cinitclone() {
        textureNormal = ImageLoader.load("/mainImage/myTexture2dbtMenu1.png");
        textureSelected = ImageLoader.load("/mainImage/myTexture2dbtMenu2.png");
    }
}
