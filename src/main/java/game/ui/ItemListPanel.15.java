/*
 * Drives a scrollable list panel and a radial spin animation that runs over the items in
 * combineItems. setSpinMode picks a slice layout per mode, copies template ids out of
 * combineItems, and lays out the first frame through computeSlices. updateSpin then advances
 * several countdowns each tick until the spin closes; it may then install a fresh panel as
 * GameCanvas.itemPanel. The list screens share one pattern: an init method sets menuType, calls
 * setupPanel(0), sizes the rows and restores the clamped scroll for the current tab. A draw method
 * clips and offsets rows by scrollOffset, and an action method switches on selectedIndex2.
 * clears() drops the shared static state.
 */
package game.ui;

import game.ui.main.GameCanvas;
import game.ui.main.GameMidlet;

import javax.microedition.lcdui.Image;

public final class ItemListPanel implements ValueListener, Clickable {
   public int anchorX;
   public int boxWidth;
   /** Row height in pixels for the active list */
   private int rowHeight;
   private int columnWidth2;
   /**
    * Scroll goal kept equal to scrollOffset whenever an init method restores or clamps the scroll.
    */
   public int targetScroll;
   /** Current pixel scroll offset */
   public int scrollOffset;
   /** Maximum allowed scroll (in pixels) */
   private int maxScroll;
   /** Saved scroll position per tab */
   private int[] savedScrolls;
   /**
    * Reset to 0 by each list init, so a drag never carries over between lists.
    */
   private int dragOffset;
   public int scrollStep;
   private int clampX;
   private int clampY;
   private int blinkTimer;
   public static Image combineIcon;
   private static Image backgroundImage;
   public Cursor canvas;
   /**
    * Entries are read as ActiveItem by setSpinMode; null entries are skipped.
    */
   public ItemList combineItems = new ItemList("vItemCombine");
   public int choicePosition;
   /**
    * Text-input board created lazily in onMenuAction; resetInput dereferences it, so it must exist
    * before that call.
    */
   public Board currentBoard;
   public static String titleText;
   public static short descriptionIconId;
   public static Image background;
   public static Image iconSelect;
   private static Image blinkIcon;
   private LabelEntry defaultEntry = new LabelEntry(Strings.defaultEntryLabel, 0);
   /**
    * Set to 19 by initItemList, 20 by initMenuList and 25 by initCharacterList; isMenuOpen tests
    * for 1.
    */
   public int menuType;
   /**
    * Tab index used to pick the entry in savedScrolls and the player's itemTabs row.
    */
   public int selectedIndex;
   public static String[] menuLabels2;
   public static String[] labels;
   private static String[] activeLabels;
   private static String[] labelsB;
   public static int emptyCount;
   private static String[][] menuEntries;
   private static String[][] cachedLabels;
   private static String[][] menuEntriesC;
   private static String[][] menuEntriesD;
   private static String[][] menuEntriesE;
   private static String[][] helpTexts;
   public String[][][] itemTexts;
   public int itemCount;
   private static int[] intTableA;
   private static int[] intTableB;
   private static int[] intTableC;
   private static int[] intTableD;
   private static int[] intTableE;
   private static int[] intTableF;
   private static int[] intTableG;
   private static int[] cachedColors;
   private static int[] costList;
   private static int[][] gridA;
   private static int[][] gridB;
   private static int[][] gridC;
   private ActiveItem selectedItem;
   /**
    * updateSpin only builds a replacement panel when the screen width exceeds twice this value.
    */
   public static int maxItemCount;
   private boolean sendOnSelect;
   public static boolean debugEnabled;
   /**
    * Together with width and height, the list viewport used as the clip rectangle and for
    * visibility tests.
    */
   public int originX;
   public int originY;
   public int width;
   public int height;
   /**
    * Highlighted row; -1 on touch devices until a row is chosen, and the action methods ignore
    * negative values.
    */
   public int selectedIndex2;
   private int dragStartY;
   private static int[] idleColors;
   private static int[] activeColors;
   public static Image arrowImage;
   public static Image diamondImage;
   public static Image bronzeIcon;
   public static Image imageD;
   private static Image frameImage2;
   private static Image downImage;
   public static String emptyText;
   private int anchorX2;
   private int anchorY;
   private int playerX;
   private int animFrame;
   public static boolean connected;
   private int adIndex;
   public static ItemList adList;
   private static String[] emptyLabels;
   private int chatIndex;
   private boolean flagD;
   /**
    * In updateSpin, -1 stops all spin work, 1 takes the expanding-reveal ending and 0 takes the
    * effect-then-wait ending.
    */
   public byte actionCode;
   /**
    * Template id passed to broadcastChat to select which characters speak.
    */
   public int menuType2;
   public int centerX;
   public int centerY;
   /**
    * Circle radius in pixels; it starts at 90 and shrinks to 0 while closing in; the reveal ending
    * grows it to 300.
    */
   private int spinRadius;
   /**
    * Scratch angle in degrees that computeSlices walks backwards one slice at a time.
    */
   private int angleCursor;
   /**
    * Rotation angle kept between ticks; updateSpin copies it into angleCursor before each layout.
    */
   private int baseAngle;
   private int angleStep;
   private int sliceCount;
   /**
    * Degrees subtracted from baseAngle per tick while spinning.
    */
   private int spinSpeed;
   /**
    * Per-slice horizontal offset from the center, always non-negative.
    */
   private int[] sliceX;
   /**
    * Per-slice vertical offset from the center, always non-negative despite the name.
    */
   private int[] frameIds;
   /**
    * frameXs and frameYs hold the final screen position of each slice.
    */
   private int[] frameXs;
   private int[] frameYs;
   /**
    * Close-in cycles left for modes 0 to 2; effect bursts left for mode 3.
    */
   private int offsetA;
   private int animState;
   /**
    * Start delay: no motion happens until this counts down to 0.
    */
   private int offsetC;
   /**
    * Pause before the radius may change again; updateSpin resets it to 5 after a close and to 10
    * after a reopen.
    */
   private int offsetD;
   /**
    * End-phase countdown; its value 10 marks the first end tick, on which the one-time effect
    * fires.
    */
   private int offsetE;
   /**
    * True while the ring is closing in (speeding up, radius shrinking), false while it reopens.
    */
   private boolean ready;
   private boolean finished;
   /**
    * Set by setSpinMode and cleared on the first tick of the actionCode 0 ending, which then
    * starts the final countdown.
    */
   private boolean awaitingInput;
   public boolean needsRedraw;
   public short bufferedValue;
   private short secondaryValue;

   // =========================================================================
   // public final void resetInput()
   // =========================================================================

   public final void resetInput() {
      // Switches the board's text field to input mode 0; currentBoard must be non-null here.
      currentBoard.textField.setInputMode(0);
   }

   // =========================================================================
   // public final void setSpinMode(int mode)
   // Set up the spin animation for the given mode (0..3).
   // =========================================================================

   public final void setSpinMode(int mode) {
      // Modes 0 to 3 each set slice count, start angle and offsetA; everything after the branches
      // is shared.
      this.animState = mode;
      spinRadius = 90;
      // Mode 0: five slices from 90 degrees with two close-in cycles. An item whose template type
      // is 14 goes to secondaryValue, any other to bufferedValue, and later items overwrite
      // earlier ones.
      if (this.animState == 0) {
         sliceCount = 5;
         baseAngle = 90;
         angleCursor = 90;
         offsetA = 2;
         for (int i = 0; i < combineItems.size(); i++) {
            ActiveItem ai;
            if ((ai = (ActiveItem) combineItems.elementAt(i)) != null) {
               if (ai.template.type == 14)
                  secondaryValue = ai.template.id;
               else
                  bufferedValue = ai.template.id;
            }
         }
      } else if (this.animState == 1) {
         // Mode 1: two slices from 0 degrees and one cycle. Item 0 fills bufferedValue, and every
         // later non-null item overwrites secondaryValue.
         sliceCount = 2;
         baseAngle = 0;
         angleCursor = 0;
         offsetA = 1;
         for (int i = 0; i < combineItems.size(); i++) {
            ActiveItem ai;
            if ((ai = (ActiveItem) combineItems.elementAt(i)) != null) {
               if (i == 0)
                  bufferedValue = ai.template.id;
               else
                  secondaryValue = ai.template.id;
            }
         }
      } else if (this.animState == 2) {
         // Mode 2: seven slices from 25 degrees; bufferedValue ends as the id of the last non-null
         // item.
         sliceCount = 7;
         baseAngle = 25;
         angleCursor = 25;
         offsetA = 1;
         for (int i = 0; i < combineItems.size(); i++) {
            ActiveItem ai;
            if ((ai = (ActiveItem) combineItems.elementAt(i)) != null) {
               bufferedValue = ai.template.id;
            }
         }
      } else if (this.animState == 3) {
         // Mode 3 centers on the screen center and uses one slice; offsetA 4 counts effect bursts
         // rather than radius cycles.
         this.centerX = GameCanvas.centerX;
         this.centerY = GameCanvas.centerY;
         sliceCount = 1;
         baseAngle = 1;
         angleCursor = 1;
         offsetA = 4;
      }
      spinSpeed = 1;
      ready = true;
      needsRedraw = false;
      finished = false;
      // Integer division, e.g. 5 slices give 72 degrees, while 7 give 51, leaving a 54-degree
      // final gap.
      angleStep = 360 / sliceCount;
      // Arrays are reallocated to sliceCount before computeSlices, which loops over
      // frameIds.length.
      sliceX = new int[sliceCount];
      frameIds = new int[sliceCount];
      frameXs = new int[sliceCount];
      frameYs = new int[sliceCount];
      computeSlices();
      awaitingInput = true;
      // Motion waits 10 ticks and the first shrink waits 30; offsetE starts at the value the end
      // phase tests for.
      offsetC = 10;
      offsetD = 30;
      offsetE = 10;
      // Ignored in mode 3, because broadcastChat returns for animState 3 or more.
      broadcastChat(menuType2, Strings.spinStartMessage);
   }

   // =========================================================================
   // private void updateSpin()
   // =========================================================================

   private void updateSpin() {
      // Called once per tick; both countdowns stop at 0 rather than going negative.
      offsetC--;
      if (offsetC < 0) {
         offsetC = 0;
      }
      offsetD--;
      if (offsetD < 0) {
         offsetD = 0;
      }
      // Nothing happens until the start delay has run out.
      if (offsetC == 0) {
         if (!finished) {
            // The spin continues while cycles remain and actionCode has not been set to -1.
            if (offsetA > 0) {
               if (actionCode != -1) {
                  if (animState == 3) {
                     // Mode 3 spends one burst every 10th tick, so its four bursts take about 40
                     // ticks.
                     if (GameCanvas.tick % 10 == 0) {
                        EffectManager.add(new EffectSprite(21, this.centerX - 10, this.centerY + 25, 4, 1, 1));
                        offsetA--;
                     }
                  } else {
                     // speed up while closing in, slow down while opening out
                     if (GameCanvas.tick % 2 == 0) {
                        // On every second tick the speed steps by 2. Starting from 1, the ramp
                        // goes 1, 3, ..., 41, and the slowdown comes back down to 9.
                        if (ready) {
                           if (spinSpeed < 40)
                              spinSpeed += 2;
                        } else {
                           if (spinSpeed > 10)
                              spinSpeed -= 2;
                        }
                     }
                     // The radius moves only once the pause has expired. Closing steps 90 to 0 in
                     // 18 steps of 5. At 0, a 10th tick flips to reopening, spends one cycle and
                     // pauses 5 ticks; reopening climbs back to 90, then pauses 10 ticks.
                     if (offsetD == 0) {
                        if (ready) {
                           if (spinRadius > 0)
                              spinRadius -= 5;
                           else {
                              if (GameCanvas.tick % 10 == 0) {
                                 ready = false;
                                 offsetA--;
                                 offsetD = 5;
                                 offsetE = 10;
                              }
                           }
                        } else {
                           if (spinRadius < 90)
                              spinRadius += 5;
                           else {
                              if (GameCanvas.tick % 10 == 0) {
                                 ready = true;
                                 offsetD = 10;
                              }
                           }
                        }
                     }
                     // Rotates backwards by spinSpeed and wraps once into 0..359; e.g. base 5 with
                     // speed 9 gives -4, then 356. One wrap suffices because the speed never
                     // exceeds 41.
                     angleCursor = baseAngle;
                     angleCursor -= spinSpeed;
                     if (angleCursor >= 360)
                        angleCursor -= 360;
                     if (angleCursor < 0)
                        angleCursor += 360;
                     baseAngle = angleCursor;
                     computeSlices();
                  }
               }
            } else {
               // With no cycles left, finished is set on the next tick that is a multiple of 20.
               // For modes 0 to 2 this leaves the radius at 0, since the last cycle ends at 0 when
               // ready turns false.
               if (GameCanvas.tick % 20 == 0) {
                  finished = true;
               }
            }
            // While not finished, two screen texts are shown at the center every 20 ticks.
            if (GameCanvas.tick % 20 == 0) {
               ScreenTextDraw.show(132, this.centerX, this.centerY);
               ScreenTextDraw.show(114, this.centerX, this.centerY + 20);
            }
         } else if (finished) {
            if (actionCode == 1) {
               if (offsetE == 10) {
                  // Fires only on the first end tick, because offsetE then counts down from 10 and
                  // stays at 0.
                  EffectManager.add(new EffectSprite(22, this.centerX - 3, this.centerY + 25, 4, 1, 1));
               }
               offsetE--;
               if (offsetE < 0)
                  offsetE = 0;
               // Grows by 10 up to 300. Starting from 0 the radius passes 10 and then 20, which
               // sends the reveal message once; a start of 90, as in mode 3, never hits 20.
               if (spinRadius < 300) {
                  spinRadius = MathUtil.abs(spinRadius + 10);
                  if (spinRadius == 20)
                     broadcastChat(menuType2, Strings.spinRevealMessage);
               } else {
                  if (GameCanvas.tick % 20 == 0) {
                     // At radius 300, on a 20-tick boundary, a new panel may replace the global
                     // one. actionCode -1 then stops all further spin work and needsRedraw is
                     // raised.
                     if (GameCanvas.screenWidth > maxItemCount * 2) {
                        GameCanvas.itemPanel = new ItemListPanel();
                        // The fresh panel gets one empty text entry in slot 7 before openTrade and
                        // start are called on it, in that order.
                        GameCanvas.itemPanel.itemTexts[7] = new String[][]{{""}};
                        GameCanvas.itemPanel.openTrade();
                        GameCanvas.itemPanel.start();
                     }
                     actionCode = -1;
                     needsRedraw = true;
                  }
               }
               // Relayout so the slice positions follow the growing radius.
               computeSlices();
            } else if (actionCode == 0) {
               // On the first end tick, spawns the effect (a different sprite in mode 2), sends
               // the end message and clears awaitingInput. After that, offsetE counts from 10 down
               // past -50, about 61 ticks, before the same handoff as the reveal ending.
               if (offsetE == 10) {
                  if (animState == 2)
                     EffectManager.add(new EffectSprite(20, this.centerX - 3, this.centerY + 15, 4, 2, 1));
                  else
                     EffectManager.add(new EffectSprite(21, this.centerX - 10, this.centerY + 25, 4, 1, 1));
                  broadcastChat(menuType2, Strings.spinEndMessage);
                  awaitingInput = false;
               }
               if (!awaitingInput) {
                  offsetE--;
                  if (offsetE < -50) {
                     offsetE = -50;
                     if (GameCanvas.screenWidth > maxItemCount * 2) {
                        GameCanvas.itemPanel = new ItemListPanel();
                        GameCanvas.itemPanel.itemTexts[7] = new String[][]{{""}};
                        GameCanvas.itemPanel.openTrade();
                        GameCanvas.itemPanel.start();
                     }
                     actionCode = -1;
                     needsRedraw = true;
                  }
               }
            }
         }
      }
   }

   // =========================================================================
   // private void computeSlices()
   // Recompute per-slice x/y positions on a circle of spinRadius around the center.
   // =========================================================================

   private void computeSlices() {
      // Each slice wraps angleCursor only once, so it must start within -360..719.
      for (int i = 0; i < frameIds.length; i++) {
         if (angleCursor >= 360)
            angleCursor -= 360;
         if (angleCursor < 0)
            angleCursor += 360;
         // abs drops the sign of both products; the quadrant tests below put the direction back.
         frameIds[i] = MathUtil.abs(spinRadius * MathUtil.sin(angleCursor) / 1024);
         sliceX[i] = MathUtil.abs(spinRadius * MathUtil.cos(angleCursor) / 1024);
         // Screen y grows downward, so angles below 180 subtract from centerY; e.g. 135 degrees
         // lands left of and above the center.
         if (angleCursor < 90) {
            frameXs[i] = this.centerX + sliceX[i];
            frameYs[i] = this.centerY - frameIds[i];
         } else if (angleCursor >= 90 && angleCursor < 180) {
            frameXs[i] = this.centerX - sliceX[i];
            frameYs[i] = this.centerY - frameIds[i];
         } else if (angleCursor >= 180 && angleCursor < 270) {
            frameXs[i] = this.centerX - sliceX[i];
            frameYs[i] = this.centerY + frameIds[i];
         } else {
            frameXs[i] = this.centerX + sliceX[i];
            frameYs[i] = this.centerY + frameIds[i];
         }
         // The next slice sits angleStep degrees further back. updateSpin reloads angleCursor from
         // baseAngle, so the value left here is not reused.
         angleCursor -= angleStep;
      }
   }

   // =========================================================================
   // private void broadcastChat(int kind, String text)
   // Make every character whose template id equals kind say the text.
   // =========================================================================

   private void broadcastChat(int kind, String text) {
      // Mode 3 spins send no chat.
      if (animState >= 3)
         return;
      // Every element of Assets.characters is cast to ChatEntry, so the list must hold only that
      // type; each match on template id speaks the text.
      for (int i = 0; i < Assets.characters.size(); i++) {
         ChatEntry c = (ChatEntry) Assets.characters.elementAt(i);
         CharacterSlot character = c;
         if (c.template.id == kind) {
            character.say(text);
         }
      }
   }

   // =========================================================================
   // private void initItemList()
   // =========================================================================

   private void initItemList() {
      // Option list: menuType 19 with one 24-pixel row per entry of labels, which must be
      // non-null, as it is not after clears().
      menuType = 19;
      setupPanel(0);
      ItemListPanel ip = this;
      Feedback.reset();
      Feedback.refresh();
      // Feedback is reset and refreshed before the rows are sized.
      ip.itemCount = labels.length;
      ip.rowHeight = 24;
      ip.selectedIndex2 = GameCanvas.touchEnabled ? -1 : 0;
      // Scroll limit is content height minus viewport; e.g. 10 rows of 24 in a 180-pixel view give
      // 60, and a short list gives 0.
      ip.maxScroll = (ip.itemCount * ip.rowHeight) - ip.height;
      if (ip.maxScroll < 0)
         ip.maxScroll = 0;
      // Restores this tab's saved scroll, clamped to 0..maxScroll, with targetScroll kept in step.
      ip.scrollOffset = ip.targetScroll = ip.savedScrolls[ip.selectedIndex];
      if (ip.scrollOffset < 0) {
         ip.targetScroll = 0;
         ip.scrollOffset = 0;
      }
      if (ip.scrollOffset > ip.maxScroll) {
         ip.scrollOffset = ip.targetScroll = ip.maxScroll;
      }
      this.dragOffset = 0;
      this.scrollStep = 0;
   }

   // =========================================================================
   // private void drawItemList(Canvas2 g)
   // =========================================================================

   private void drawItemList(Canvas2 g) {
      // Rows are laid out in content coordinates and shifted up by scrollOffset inside the
      // viewport clip.
      g.setClip(this.originX, this.originY, this.width, this.height);
      g.translate(0, -this.scrollOffset);
      for (int i = 0; i < labels.length; i++) {
         int x = this.originX;
         int y = this.originY + i * this.rowHeight;
         int w = this.width - 1;
         int h = this.rowHeight - 1;
         // Skips a row whose shifted top lies below the viewport or more than one row above it, so
         // partly visible rows still draw.
         if (y - this.scrollOffset > this.originY + this.height || y - this.scrollOffset < this.originY - this.rowHeight) {
            continue;
         }
         // The highlighted row gets its own fill color; width and height minus 1 leave a one-pixel
         // gap between rows.
         g.setColor(i == this.selectedIndex2 ? 16383818 : 15196114);
         g.fillRect(x, y, w, h);
         FontRenderer.regular.drawString(g, labels[i], this.originX + (this.width / 2), y + 6, 2);
      }
      paintScrollArrows(g);
   }

   // =========================================================================
   // private void onOptionSelect()
   // =========================================================================

   private void onOptionSelect() {
      // Nothing happens until a row is highlighted.
      if (selectedIndex2 < 0)
         return;
      // On key input, rows 0 and 1 store the lowGraphic setting directly. Rows 2 and 3 store
      // serverchat, with the stored 0 pairing with Assets.serverChat true, and then call
      // switchState.
      if (!GameCanvas.touchEnabled) {
         switch (selectedIndex2) {
         case 0:
            SettingsStore.saveInt("lowGraphic", 0);
            GameCanvas.showNotice(Strings.graphicsChangedNotice, 8885);
            return;
         case 1:
            SettingsStore.saveInt("lowGraphic", 1);
            GameCanvas.showNotice(Strings.graphicsChangedNotice, 8885);
            return;
         case 2:
            SettingsStore.saveInt("serverchat", 0);
            Assets.serverChat = true;
            switchState();
            return;
         case 3:
            SettingsStore.saveInt("serverchat", 1);
            Assets.serverChat = false;
            switchState();
            return;
         }
         return;
      }
      // On touch, row 0 flips the stored lowGraphic from the current GameCanvas.lowGraphic. Row 1
      // flips analogMode, relabels row 1, saves the mode and applies it.
      switch (selectedIndex2) {
      case 0:
         Feedback.reset();
         if (GameCanvas.lowGraphic) {
            SettingsStore.saveInt("lowGraphic", 0);
            GameCanvas.showNotice(Strings.graphicsChangedNotice, 8885);
         } else {
            SettingsStore.saveInt("lowGraphic", 1);
            GameCanvas.showNotice(Strings.graphicsChangedNotice, 8885);
         }
         return;
      case 1:
         if (Assets.analogMode == 0) {
            labels[1] = Strings.analogOnLabel;
            Assets.analogMode = 1;
            SettingsStore.saveInt("analog", Assets.analogMode);
            Assets.applyAnalogMode();
         } else {
            labels[1] = Strings.analogOffLabel;
            Assets.analogMode = 0;
            SettingsStore.saveInt("analog", Assets.analogMode);
            Assets.applyAnalogMode();
         }
         return;
      }
   }

   // =========================================================================
   // private void initMenuList()
   // =========================================================================

   private void initMenuList() {
      // Menu list: menuType 20, whose labels depend on Display.mode, the language and whether the
      // extra option is enabled.
      menuType = 20;
      setupPanel(0);
      ItemListPanel ip = this;
      // In mode 5, position 4 holds the skill entry (when enabled) instead of top-up;
      // onMenuAction's case 4 checks the mode for the same reason.
      if (Display.mode == 5) {
         activeLabels = new String[] { Strings.inputOptionLabel, Strings.primaryRequestLabel, Strings.secondaryRequestLabel, Strings.groupMenuLabel };
         if (Assets.extraOptionEnabled) {
            activeLabels = new String[] { Strings.inputOptionLabel, Strings.primaryRequestLabel, Strings.secondaryRequestLabel, Strings.groupMenuLabel, Strings.skillMenuLabel };
         }
      } else {
         activeLabels = new String[] { Strings.inputOptionLabel, Strings.primaryRequestLabel, Strings.secondaryRequestLabel, Strings.groupMenuLabel, Strings.topUpLabel };
         if (Assets.extraOptionEnabled) {
            activeLabels = new String[] { Strings.inputOptionLabel, Strings.primaryRequestLabel, Strings.secondaryRequestLabel, Strings.groupMenuLabel, Strings.topUpLabel, Strings.skillMenuLabel };
         }
         if (Display.mode == 2 || Display.mode == 7) {
            if (Strings.languageId != 2) {
               activeLabels = new String[] { Strings.inputOptionLabel, Strings.primaryRequestLabel, Strings.secondaryRequestLabel, Strings.groupMenuLabel, Strings.topUpLabel };
               if (Assets.extraOptionEnabled) {
                  activeLabels = new String[] { Strings.inputOptionLabel, Strings.primaryRequestLabel, Strings.secondaryRequestLabel, Strings.groupMenuLabel, Strings.topUpLabel, Strings.skillMenuLabel };
               }
            }
         }
      }
      // Same sizing and scroll restore as initItemList, applied to activeLabels.
      ip.itemCount = activeLabels.length;
      ip.rowHeight = 24;
      ip.selectedIndex2 = GameCanvas.touchEnabled ? -1 : 0;
      ip.maxScroll = (ip.itemCount * ip.rowHeight) - ip.height;
      if (ip.maxScroll < 0)
         ip.maxScroll = 0;
      ip.scrollOffset = ip.targetScroll = ip.savedScrolls[ip.selectedIndex];
      if (ip.scrollOffset < 0) {
         ip.targetScroll = 0;
         ip.scrollOffset = 0;
      }
      if (ip.scrollOffset > ip.maxScroll) {
         ip.scrollOffset = ip.targetScroll = ip.maxScroll;
      }
      this.dragOffset = 0;
      this.scrollStep = 0;
   }

   // =========================================================================
   // private void drawMenuList(Canvas2 g)
   // =========================================================================

   private void drawMenuList(Canvas2 g) {
      g.setClip(this.originX, this.originY, this.width, this.height);
      g.translate(0, -this.scrollOffset);
      for (int i = 0; i < activeLabels.length; i++) {
         int x = this.originX;
         int y = this.originY + i * this.rowHeight;
         int w = this.width - 1;
         int h = this.rowHeight - 1;
         // Same visibility test as drawItemList, applied to activeLabels.
         if (y - this.scrollOffset > this.originY + this.height || y - this.scrollOffset < this.originY - this.rowHeight) {
            continue;
         }
         g.setColor(i == this.selectedIndex2 ? 16383818 : 15196114);
         g.fillRect(x, y, w, h);
         FontRenderer.regular.drawString(g, activeLabels[i], this.originX + (this.width / 2), y + 6, 2);
      }
      paintScrollArrows(g);
   }

   // =========================================================================
   // private void onMenuAction()
   // =========================================================================

   private void onMenuAction() {
      if (selectedIndex2 < 0)
         return;
      // Action cases follow the label order built in initMenuList.
      switch (selectedIndex2) {
      case 0:
         // Opens the text board, creating it on first use 35 pixels plus the default field height
         // above the screen bottom.
         GameCanvas.hideMenus();
         if (this.currentBoard == null) {
            this.currentBoard = new Board();
            this.currentBoard.textField.y = GameCanvas.screenHeight - 35 - Board.getDefault().textField.height;
            this.currentBoard.init();
            this.currentBoard.listener = GameCanvas.inputListener;
         }
         // Input mode 1, empty text and the input title are set on every open. On key devices the
         // board is just made visible; on touch the field is also opened.
         this.currentBoard.textField.setInputMode(1);
         this.currentBoard.textField.setText("");
         this.currentBoard.title = Strings.inputTitle;
         this.currentBoard.textField.title = Strings.inputTitle;
         this.currentBoard.prompt = "";
         this.currentBoard.visible = true;
         if (!GameCanvas.touchEnabled) {
            break;
         }
         this.currentBoard.textField.open();
         return;
      case 1:
         // Sends a primary request and shows the waiting screen; the reply is not handled here.
         NetClient.getInstance().requestPrimary((byte) 0, -1);
         App.showWaiting();
         return;
      case 2:
         NetClient.getInstance().requestSecondary((byte) 0, -1);
         App.showWaiting();
         return;
      case 3:
         // Opens the group menu and makes sure the text board exists for later input.
         openGroupMenu();
         if (this.currentBoard == null) {
            this.currentBoard = new Board();
            this.currentBoard.textField.y = GameCanvas.screenHeight - 35 - Board.getDefault().textField.height;
            this.currentBoard.init();
            this.currentBoard.listener = GameCanvas.inputListener;
         }
         return;
      case 4:
         if (Display.mode == 5) {
            openSkillMenu();
            return;
         }
         // Outside language 2, state is reset and the session launcher opens only above level 10.
         // In language 2, a top-up page with the player's name is requested from the platform, and
         // a failure there is only printed.
         if (Strings.languageId != 2) {
            resetState();
            if (CharacterSlot.getPlayer().info.level > 10) {
               SessionLauncher.getInstance().open();
            } else {
               GameCanvas.showMessage(Strings.levelTooLowMessage);
            }
         } else {
            String url = new StringBuffer("http://topup.example/coda/?username=").append(GameCanvas.session.user.getName()).toString();
            resetState();
            try {
               GameMidlet.instance.platformRequest(url);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         return;
      case 5:
         openSkillMenu();
         return;
      }
   }

   // =========================================================================
   // public final void initCharacterList()
   // =========================================================================

   public final void initCharacterList() {
      // loadCharacterList runs before selectedIndex is set to 0, so the sizing and saved scroll
      // come from the tab selected at call time.
      menuType = 25;
      setupPanel(0);
      loadCharacterList();
      this.selectedIndex = 0;
   }

   // =========================================================================
   // private void loadCharacterList()
   // =========================================================================

   private void loadCharacterList() {
      this.rowHeight = 24;
      // One row per entry of the player's item tab for selectedIndex.
      this.itemCount = CharacterSlot.getPlayer().itemTabs[this.selectedIndex].length;
      this.maxScroll = (this.itemCount * this.rowHeight) - this.height;
      if (this.maxScroll < 0)
         this.maxScroll = 0;
      this.scrollOffset = this.targetScroll = savedScrolls[this.selectedIndex];
      if (this.scrollOffset < 0) {
         this.targetScroll = 0;
         this.scrollOffset = 0;
      }
      if (this.scrollOffset > this.maxScroll) {
         this.scrollOffset = this.targetScroll = this.maxScroll;
      }
      // On touch nothing is highlighted at first; on keys row 0 is.
      this.selectedIndex2 = GameCanvas.touchEnabled ? -1 : 0;
   }

   // =========================================================================
   // public final boolean isMenuOpen()
   // True while the panel shows menu type 1
   // =========================================================================

   public final boolean isMenuOpen() {
      // Only menu type 1 counts as open.
      if (this.menuType == 1)
         return true;
      return false;
   }

   // =========================================================================
   // private void submitValue(int mode)
   // =========================================================================

   private void submitValue(int mode) {
      // The board text must parse as an int; any failure shows the invalid-number message, hides
      // the board and opens no dialog.
      try {
         selectedItem.amount = Integer.parseInt(currentBoard.textField.getText());
      } catch (Exception _ex) {
         GameCanvas.showMessage(Strings.invalidNumberMessage);
         currentBoard.visible = false;
         return;
      }
      // Confirm carries code 11000 for mode 0 and 11001 otherwise, while cancel carries 11002;
      // this panel is passed as the target of both buttons.
      LabelEntry yesBtn = new LabelEntry(Strings.confirmLabel, this, mode == 0 ? 11000 : 11001, null);
      LabelEntry noBtn = new LabelEntry(Strings.cancelLabel, this, 11002, null);
      GameCanvas.showConfirm(Strings.confirmQuestion, yesBtn, noBtn);
   }

   /**
    * Sets every static field back to null, 0 or false and leaves instance fields alone; the static
    * lists and images must be loaded again before any list uses them.
    */
   public static void clears() {
      ItemListPanel.combineIcon = null;
      ItemListPanel.backgroundImage = null;
      ItemListPanel.titleText = null;
      ItemListPanel.descriptionIconId = 0;
      ItemListPanel.background = null;
      ItemListPanel.iconSelect = null;
      ItemListPanel.blinkIcon = null;
      ItemListPanel.menuLabels2 = null;
      ItemListPanel.labels = null;
      ItemListPanel.activeLabels = null;
      ItemListPanel.labelsB = null;
      ItemListPanel.emptyCount = 0;
      ItemListPanel.menuEntries = null;
      ItemListPanel.cachedLabels = null;
      ItemListPanel.menuEntriesC = null;
      ItemListPanel.menuEntriesD = null;
      ItemListPanel.menuEntriesE = null;
      ItemListPanel.helpTexts = null;
      ItemListPanel.intTableA = null;
      ItemListPanel.intTableB = null;
      ItemListPanel.intTableC = null;
      ItemListPanel.intTableD = null;
      ItemListPanel.intTableE = null;
      ItemListPanel.intTableF = null;
      ItemListPanel.intTableG = null;
      ItemListPanel.cachedColors = null;
      ItemListPanel.costList = null;
      ItemListPanel.gridA = null;
      ItemListPanel.gridB = null;
      ItemListPanel.gridC = null;
      ItemListPanel.maxItemCount = 0;
      ItemListPanel.debugEnabled = false;
      ItemListPanel.idleColors = null;
      ItemListPanel.activeColors = null;
      ItemListPanel.arrowImage = null;
      ItemListPanel.diamondImage = null;
      ItemListPanel.bronzeIcon = null;
      ItemListPanel.imageD = null;
      ItemListPanel.frameImage2 = null;
      ItemListPanel.downImage = null;
      ItemListPanel.emptyText = null;
      ItemListPanel.connected = false;
      ItemListPanel.adList = null;
      ItemListPanel.emptyLabels = null;
   }

}
