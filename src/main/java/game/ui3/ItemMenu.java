/*
 * Horizontal row of 60x60 command tiles that slides up from the bottom edge, is browsed by keys or
 * by dragging and flinging, and runs the chosen Command. initItems lays the row out and opens it.
 * update turns input into selection, scroll and pending actions. tick advances the slide, fling
 * and easing and fires the pending action, and paint draws the tiles at the eased offset. Tile
 * positions and scroll values are static and shared by all instances.
 */
package game.ui3;

import game.ui3.main.Game;
import javax.microedition.lcdui.Image;

public final class ItemMenu {
  private ItemList items;
  public int left;
  public int top;
  public int selected;
  private int itemWidth;
  private int itemHeight;

  private static int itemY[];
  /**
   * Scroll position that input aims for, kept within 0..maxOffset; tile hits are computed from it.
   */
  private static int scrollOffset;
  /**
   * Offset that paint uses; tick eases it toward scrollOffset, and during a drag it may overshoot
   * the limits.
   */
  private static int targetOffset;

  private static int scrollDecay;

  /**
   * Has its own position, so BaseScreen.isPressed uses the button's own hit test; the position
   * comes from the screen size at construction.
   */
  private Command backButton = new Command(Strings.BACK, 0);
  private Command confirmButton = new Command(Strings.CONFIRM,
      Game.screenWidth - 71, Game.screenHeight - (BaseScreen.buttonHeight) + 1);

  public boolean isOpen;

  static {
    Static.regClass(1);
    loadImages();
  }

  public static void loadImages() {
    itemTexture = ImageLoader.load("/mainImage/myTexture2dbtMenu1.png");
    selectedTexture = ImageLoader.load("/mainImage/myTexture2dbtMenu2.png");
  }

  private boolean busy;

  /**
   * busy is set after layout, so update will not dismiss the menu on key 13, the confirm button or
   * a tap outside the row.
   */
  public final void openItems(ItemList items) {
    initItems(items);
    busy = true;
  }

  /**
   * Overrides the computed position and raises the row in 2 px steps until it fits; top 300 with
   * 60 px tiles on a 320 px screen ends at 260.
   */
  public final void openAt(ItemList items, int x, int y) {
    initItems(items);
    left = x;
    top = y;

    while (top + itemHeight > Game.screenHeight) {
      top -= 2;
    }
  }

  public int frames;

  /**
   * Does nothing while the menu is open, paused or modal. A list holding only a CLOSE command runs
   * it at once instead of opening. Otherwise it clears sprites and the screen, and with at least
   * one item it wraps labels to 50 px, centers the row and parks every tile at the screen bottom
   * for tick to slide in.
   */
  public final void initItems(ItemList items) {
    if (isOpen || Settings2.paused || Settings2.modal) {
      return;
    }

    scrollingDown = false;
    closeAfterScroll = false;
    cancelled = false;
    frames = 0;

    int index;

    if (items.size() == 1) {
      selected = 0;

      Command cmd;

      if ((cmd = (Command) items.elementAt(0)) != null) {
        if (cmd.text.equals(Strings.CLOSE)) {
          cmd.activate();
          isOpen = false;
          Renderer.clearOverlay();

          return;
        }
      }
    }

    Audio.playClick();
    visited = new boolean[items.size()];

    for (int i = 0; i < visited.length; i++) {
      visited[i] = false;
    }

    busy = false;
    ScreenItem.content = null;
    BaseSprite.free.removeAllElements();
    BaseSprite.active.removeAllElements();
    Renderer.clearScreen();

    if (items.size() == 0) {
      return;
    }

    this.items = items;
    itemWidth = 60;
    itemHeight = 60;

    for (index = 0; index < items.size(); index++) {
      Command cmd = (Command) items.elementAt(index);

      cmd.loaded = false;
      FontRenderer.menuFont.prepare(cmd.text);
      cmd.lines = FontRenderer.menuFont.wrap(cmd.text, itemWidth - 10);
    }

    itemY = new int[items.size()];
    // Centers the row: 3 tiles on 240 px give (240-180)/2 = 30, while 5 tiles overflow, clamp to 1
    // and become scrollable.
    left = (Game.screenWidth - items.size() * itemWidth) / 2;

    if (left <= 0) {
      left = 1;
    }

    top = Game.screenHeight - itemHeight - (Painter.borderWidth + 1) - 1;

    if (Game.touch) {
      top -= 3;
    }

    top += 27;

    for (index = 0; index < itemY.length; index++) {
      itemY[index] = Game.screenHeight;
    }

    isOpen = true;
    selected = 0;
    // Furthest scroll: 5 tiles on 240 px give 300-240 = 60.
    maxOffset = this.items.size() * itemWidth - Game.screenWidth;

    if (maxOffset < 0) {
      maxOffset = 0;
    }

    scrollOffset = 0;
    targetOffset = 0;
    scrollDecay = 50;
    // Width of the touch band; update treats a press outside it as dismissal.
    contentWidth = (items.size() * itemWidth) - 1;

    if (contentWidth > Game.screenWidth - 2) {
      contentWidth = Game.screenWidth - 2;
    }

    if (Game.touch) {
      selected = -1;
    }
  }

  private static Image itemTexture;
  private static Image selectedTexture;

  private int contentWidth;
  private int holdFrames;
  private int dragStart;
  private int dragSamples[] = new int[3];
  private boolean dragging;
  private boolean wasDragging;
  private int pendingAction;
  private static int maxOffset;
  private int flingVelocity;
  private boolean scrollingDown;
  private boolean closeAfterScroll;
  private boolean cancelled;
  private boolean[] visited;

  // true while the items are still sliding in or out
  private boolean isOutOfView() {
    // The last tile starts moving last, so its position marks when the whole row has settled;
    // input and pending actions wait until then. This indexes itemY, so it needs initItems to have
    // laid out at least one item.
    if ((scrollingDown == false && itemY[itemY.length - 1] > top)
        || (scrollingDown == true && itemY[itemY.length - 1] < Game.screenHeight)) {
      return (true);
    }

    return (false);
  }


  public final void update() {
    if ((MenuScreen.instance().paused == true)
        && (MenuScreen.instance().transitioning == true)) {
      return;
    }

    if (isOpen == false) {
      return;
    }

    if (isOutOfView()) {
      return;
    }

    boolean moved = false;

    // Keys 2 and 4 step left, and 8 and 6 step right, wrapping at both ends; keys 5 and 12
    // schedule activation two ticks later.
    if (Game.keys[2] || Game.keys[4]) {
      moved = true;
      selected--;

      if (selected < 0) {
        selected = items.size() - 1;
      }
    } else if (Game.keys[8] || Game.keys[6]) {
      moved = true;
      selected++;

      if (selected > items.size() - 1) {
        selected = 0;
      }
    } else if (Game.keys[5] == true) {
      pendingAction = 2;
    } else if ((Game.keys[12] == true)
        && (MenuScreen.instance().isAnimating() == false)) {
      if (isOutOfView()) {
        return;
      }

      if (backButton.cooldown <= 0) {
        pendingAction = 2;
      }

      Audio.playClick();
    } else if ((MenuScreen.instance().isAnimating() == false)
        && (busy == false)
        && ((Game.keys[13] == true) || BaseScreen
            .isPressed(confirmButton))) {

      if (isOutOfView()) {
        return;
      }

      // Key 13 or the confirm button slides the menu out as cancelled, so no command runs when it
      // closes.
      if (!cancelled) {
        cancelled = true;
      }

      scrollingDown = true;
      Audio.playClick();
    }

    if (moved == true) {
      // Puts the selected tile's right edge at mid-screen: tile 4 on 240 px gives 4*60+60-120 =
      // 180, then clamped to maxOffset. At the first and last tile the displayed offset jumps
      // there without easing.
      scrollOffset = selected * itemWidth + itemWidth - Game.screenWidth / 2;

      if (scrollOffset > maxOffset) {
        scrollOffset = maxOffset;
      }

      if (scrollOffset < 0) {
        scrollOffset = 0;
      }

      if ((selected == items.size() - 1) || (selected == 0)) {
        targetOffset = scrollOffset;
      }
    }

    // A press outside the tile band dismisses the menu as cancelled.
    if (((busy == false) && (Game.pointerDown == true))
        && (Game.isPointerOver(left, top, contentWidth, itemHeight) == false)
        && (dragging == false) && (MenuScreen.instance().isAnimating() == false)) {
      if (isOutOfView()) {
        return;
      }

      dragStart = 0;
      holdFrames = 0;
      dragging = false;
      Game.consumePointer();
      scrollingDown = true;
      cancelled = true;
      Audio.playClick();

      return;
    }

    if (Game.pointerHeld == true) {
      // A new drag fills all three samples with the pointer; if a fling was still moving, the
      // touch only stops it and cannot become a tap or long press.
      if ((dragging == false)
          && (Game.isPointerOver(left, top, contentWidth, itemHeight) == true)) {
        for (int i = 0; i < dragSamples.length; i++) {
          dragSamples[i] = Game.pointerX;
        }

        dragStart = Game.pointerX;
        dragging = true;

        if (flingVelocity != 0) {
          wasDragging = true;
        } else {
          wasDragging = false;
        }

        flingVelocity = 0;
      } else if (dragging) {
        holdFrames++;

        // Long press: after more than 5 held frames with no movement, the tile under the pointer
        // is selected, and dragStart moves to -1000 so this fires once. Any later movement drops
        // the selection.
        if ((holdFrames > 5) && (dragStart == Game.pointerX)
            && (wasDragging == false)) {
          dragStart = -1000;
          selected = (scrollOffset + Game.pointerX - left) / itemWidth;
        }

        int delta;

        if (((delta = Game.pointerX - dragSamples[0]) != 0) && (selected != -1)) {
          selected = -1;
        }

        for (int i = dragSamples.length - 1; i > 0; i--) {
          dragSamples[i] = dragSamples[i - 1];
        }

        dragSamples[0] = Game.pointerX;
        scrollOffset -= delta;

        if (scrollOffset < 0) {
          scrollOffset = 0;
        }

        if (scrollOffset > maxOffset) {
          scrollOffset = maxOffset;
        }

        // Past either limit the displayed offset follows at half speed, an overshoot that tick
        // eases back.
        if ((targetOffset < 0) || (targetOffset > maxOffset)) {
          delta /= 2;
        }

        targetOffset -= delta;
      }
    }

    if ((Game.pointerDown == true) && (dragging == true)) {
      int delta = Game.pointerX - dragSamples[0];

      Game.pointerDown = false;

      // Tap, under 20 px of movement: the tile is (scrollOffset + pointerX - left) / 60, so left
      // 30 and pointerX 155 pick tile 2, and a tap past the last tile gives -1. Activation waits
      // 10 ticks; a long-press release waits one.
      if ((MathUtil.abs(delta) < 20)
          && (MathUtil.abs(Game.pointerX - dragStart) < 20)
          && (wasDragging == false)) {
        flingVelocity = 0;
        scrollOffset = targetOffset;
        dragStart = -1000;
        selected = (scrollOffset + Game.pointerX - left) / itemWidth;
        if (selected >= items.size()) {
          selected = -1;
        }
        holdFrames = 0;
        pendingAction = 10;
      } else if ((selected != -1) && (holdFrames > 5)) {
        holdFrames = 0;
        pendingAction = 1;
      } else if ((selected == -1) && (wasDragging == false)) {
        if (targetOffset < 0) {
          scrollOffset = 0;
        } else if (targetOffset > maxOffset) {
          scrollOffset = maxOffset;
        } else {
          // The sample differences sum to pointerX - dragSamples[2]. More than 10 px either way
          // flings at a fixed 10 px per tick, stored times 100; anything less stops.
          delta =
              Game.pointerX - dragSamples[0] + (dragSamples[0] - dragSamples[1])
                  + (dragSamples[1] - dragSamples[2]);

          if (delta > 10) {
            delta = 10;
          } else if (delta < -10) {
            delta = -10;
          } else {
            delta = 0;
          }

          flingVelocity = -delta * 100;
        }
      }

      dragging = false;
      holdFrames = 0;
      Game.pointerDown = false;
    }

    Game.resetInput();
    Game.repaint();
  }

  /**
   * Labels use 14 px lines centered in the tile, so two lines start at itemY + (60-28)/2 + 1 =
   * itemY + 17; a tile without wrapped lines shows its whole text. The origin is restored
   * afterwards.
   */
  public final void paint(Painter2 g) {
    if ((MenuScreen.instance().paused == true)
        && (MenuScreen.instance().transitioning == true)) {
      return;
    }

    g.translate(-g.offsetX(), -g.offsetY());
    g.translate(-targetOffset, 0);

    for (int i = 0; i < items.size(); i++) {
      if (i == selected) {
        g.drawImage(selectedTexture, left + i * itemWidth + 1, itemY[i] + 1,
            0);
      } else {
        g.drawImage(itemTexture, left + i * itemWidth + 1, itemY[i] + 1, 0);
      }

      String lines[];

      if (((lines = ((Command) items.elementAt(i)).lines) == null)) {
        lines = new String[1];
        lines[0] = ((Command) items.elementAt(i)).text;
      }

      int y = itemY[i] + (itemHeight - lines.length * 14) / 2 + 1;

      for (int j = 0; j < lines.length; j++) {
        if (i == selected) {
          FontRenderer.highlightFont.draw(g, lines[j], left + i * itemWidth
              + itemWidth / 2, y + j * 14, 2);
        } else {
          FontRenderer.normalFont.draw(g, lines[j], left + i * itemWidth
              + itemWidth / 2, y + j * 14, 2);
        }
      }
    }

    g.translate(-g.offsetX(), -g.offsetY());
  }

  private int flingDelta;
  private int flingAccel;

  public final void tick() {
    if ((flingVelocity != 0) && (dragging == false)) {
      // Velocity 1000 moves 10 px, then decays a tenth per tick (1000, 900, 810 ...) and stops
      // below 100; scrolling is clamped at the limits.
      scrollOffset += flingVelocity / 100;

      if (scrollOffset < 0) {
        scrollOffset = 0;
      } else if (scrollOffset > maxOffset) {
        scrollOffset = maxOffset;
      } else {
        targetOffset = scrollOffset;
      }

      flingVelocity = flingVelocity * 9 / 10;

      if ((flingVelocity < 100) && (flingVelocity > -100)) {
        flingVelocity = 0;
      }
    }

    if ((targetOffset != scrollOffset) && (dragging == false)) {
      // Eases the displayed offset a quarter of the gap per tick, carrying the remainder in the
      // low 4 bits of flingAccel: a gap of 100 moves 25, then 75 moves 18 with 12/16 carried.
      flingDelta = scrollOffset - targetOffset << 2;
      flingAccel += flingDelta;
      targetOffset += flingAccel >> 4;
      flingAccel &= 0xF;
    }

    // Slide-in: tile i moves only after frame i, so tiles rise one after another, each closing
    // half the remaining gap with at least 1 px; from 50 px below it moves 25, 12, 6.
    if (scrollingDown == false) {
      frames++;

      for (int i = 0; i < itemY.length; i++) {
        if (itemY[i] > top) {
          int step;

          if ((step = (itemY[i] - top) >> 1) <= 0) {
            step = 1;
          }

          if (frames > i) {
            itemY[i] -= step;
          }
        }
      }

      if (itemY[itemY.length - 1] <= top) {
        frames = 0;
      }
    } else {
      // Slide-out uses the same stagger, but each step is half the distance to the bottom plus 2,
      // so tiles speed up as they leave.
      frames++;

      for (int i = 0; i < itemY.length; i++) {
        if (itemY[i] < Game.screenHeight) {
          int step;

          if ((step = ((Game.screenHeight - itemY[i]) >> 1) + 2) <= 0) {
            step = 1;
          }

          if (frames > i) {
            itemY[i] += step;
          }
        }
      }

      // With the last tile off screen the menu closes: a cancelled menu clears the panel text and
      // the player target, while one closed by a pending choice runs the selected command.
      if (itemY[itemY.length - 1] >= Game.screenHeight) {
        frames = 0;

        Command cmd;

        scrollingDown = false;
        isOpen = false;

        Renderer.clearScreen();

        if (cancelled) {
          Game.chatPanel.text = null;
          Player.target = null;

          if ((Game.secondaryPanel != null) && (Game.secondaryPanel.text != null)) {
            Game.secondaryPanel.text = null;
          }
        } else if (closeAfterScroll == true) {
          Game.chatPanel.text = null;

          if ((Game.secondaryPanel != null)
              && (Game.secondaryPanel.text != null)) {
            Game.secondaryPanel.text = null;
          }

          if (selected >= 0) {
            if ((cmd = (Command) items.elementAt(selected)) != null) {
              Audio.playClick();
              cmd.activate();
            }
          }
        }
      }
    }

    if ((scrollDecay != 0) && ((scrollDecay >>= 1) < 0)) {
      scrollDecay = 0;
    }

    if (isOutOfView()) {
      return;
    }

    // When a pending action fires on an entry whose visited flag is false, the menu slides out
    // first and the command runs after closing; otherwise it runs at once.
    if (pendingAction > 0) {
      pendingAction--;

      if (pendingAction == 0) {
        if ((selected >= 0) && (visited[selected] == false)) {
          scrollingDown = true;
          closeAfterScroll = true;
          Game.chatPanel.text = null;

          return;
        }

        Renderer.clearScreen();

        Command cmd;

        if (selected >= 0) {
          if ((cmd = (Command) items.elementAt(selected)) != null) {
            cmd.activate();
          }
        }
      }
    }
  }

  /**
   * Drops the shared positions and textures; loadImages and initItems rebuild them.
   */
  public static void clearStatics() {
    itemY = null;
    scrollOffset = 0;
    targetOffset = 0;
    maxOffset = 0;
    scrollDecay = 0;
    itemTexture = null;
    selectedTexture = null;
  }
}
