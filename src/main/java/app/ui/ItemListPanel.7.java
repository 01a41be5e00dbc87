/*
 * Draws the panel's scrollable row lists: inventory items per tab, shop items followed by shop
 * requests, label buttons, menu entries, hint lines and message entries. Each list method clips to
 * the rectangle at originX, originY sized width by height. It translates by -scrollOffset so row i
 * sits at originY + i * rowHeight in content space, and it skips rows outside the visible band.
 * The row whose index equals selectedIndex is filled with the highlight colour. Each method that
 * reaches its end calls drawScrollArrows, which undoes the translation and draws the up and down
 * markers. The static arrays, images and allItems are read without null checks, so they must be
 * set before any draw runs.
 */
package app.ui;

import app.main.App;
import javax.microedition.lcdui.Image;

public final class ItemListPanel implements Renderable, Interactive {

  private static Image bannerImage;
  /**
   * Highlight colours for shop icon strips, indexed 0 to 2 for tags 34, 35 and 36; normalColors
   * holds the unselected colours in the same order.
   */
  private static int[] selectedColors;
  private static String[] hintLines;
  /**
   * Menu entries drawn by drawMenuList2; the entry equal to Strings.inboxMenuLabel gets the unread
   * marker.
   */
  public static String[] menuItems;
  public static Image arrowUp;
  public static Image arrowRight;
  public static Image arrowImage;
  /**
   * Entries read as Option objects; their read flag drives the blinking marker in drawEntryList
   * and drawMenuList2.
   */
  public static ItemList allItems;
  private static int[][] colorTable;
  private static int[] normalColors;
  private String[] buttonLabels;
  /**
   * Only the length is read here: when screenState is 1, the last index selects the drawLastTab
   * path.
   */
  private String[][] currentRows;
  private Entry inventory;
  // Progress marker of drawItemArrays, printed when drawing fails
  private int paintStep;
  /**
   * Per-tab counts indexed by tabIndex; in mode 2 on the main panel, a count above 1 forces both
   * scroll arrows on.
   */
  public int[] itemCounts;
  public int columns;
  /**
   * Largest normal scroll offset: a value above it is bottom overscroll, and the down arrow shows
   * only while scrollOffset is below it.
   */
  private int maxScroll;
  /**
   * Mode 2 turns on overscroll notices, trade-state labels and compact prices.
   */
  private int mode;
  public int width;
  public int height;
  /**
   * Vertical stride between rows; each row is filled rowHeight - 1 high, which leaves a 1 px gap.
   */
  private int rowHeight;
  public int cellWidth;
  public int screenState;
  public int itemCount;
  public int originX;
  public int originY;
  private int altAmount;
  private int scrollTarget;
  private int adSlot;
  public int cursorRow;
  private int anchorIndex;
  public int tabIndex;
  public int selectedIndex;
  public int focusIndex;
  /**
   * Content scroll in pixels; negative values mean the list is pulled past its top.
   */
  public int scrollOffset;

  /**
   * Draws the rows of itemsByTab[tabIndex], or the tab 4 list in mode 2 on tab 4 or in screenState
   * 17. It sets paintStep before each stage so the catch block can report how far drawing got.
   */
  private void drawItemArrays(Graphics graphics) {
    try {
      paintStep = 0;
      // With screenState 1 and the last tab selected, no popup open and mode not 2, the whole area
      // is handed to drawLastTab.
      if ((screenState == 1) && (tabIndex == currentRows.length - 1) && (App.popupPanel == null) && (mode != 2)) {
        drawLastTab(graphics);
        return;
      }
      paintStep = 1;
      graphics.setColor(16711680);
      graphics.setClip(originX, originY, width, height);
      if ((mode == 2) && (equals(App.mainPanel))) {
        if ((tabIndex <= 3) && (App.overscrollEnabled)) {
          // Overscroll feedback, e.g. scrollOffset -60 shows the busy spinner near the top and -20
          // shows the top hint text; past maxScroll + 50 the spinner appears near the bottom.
          if (scrollOffset < -50) {
            App.drawBusyIndicator(originX + width / 2, originY + 30, graphics);
          } else if (scrollOffset < 0) {
            Assets.noticeFont.drawString(graphics, Strings.topOverscrollText, originX + width / 2, originY + 15, 2);
          } else if (maxScroll >= 0) {
            if (scrollOffset > maxScroll + 50) {
              App.drawBusyIndicator(originX + width / 2, originY + height - 30, graphics);
            } else if (scrollOffset > maxScroll) {
              Assets.noticeFont.drawString(graphics, Strings.bottomOverscrollText, originX + width / 2, originY + height - 25, 2);
            }
          }
        }
        paintStep = 2;
        // An empty tab shows the empty-list notice instead of rows, except in screenState 17,
        // which lists tab 4 below.
        if ((GameData.inventory().itemsByTab[tabIndex].length == 0) && (screenState != 17)) {
          Assets.noticeFont.drawString(graphics, Strings.emptyListText, originX + width / 2, originY + height / 2 - 10, 2);
          return;
        }
      }
      paintStep = 3;
      // From here on, coordinates are in content space; drawScrollArrows removes this offset
      // again.
      graphics.translate(0, -scrollOffset);

      Dialog2[] items = GameData.inventory().itemsByTab[tabIndex];
      // The assignment runs only in mode 2 when the tab is 4 or screenState is 17, because &&
      // short-circuits; it replaces the row source with tab 4's list.
      if ((mode == 2) && ((tabIndex == 4) || (screenState == 17)) && ((items = GameData.inventory().itemsByTab[4]).length == 0)) {
        Assets.noticeFont.drawString(graphics, Strings.emptyListText, originX + width / 2, originY + height / 2 - 10, 2);
        return;
      }

      paintStep = 4;
      int count = items.length;

      for (int i = 0; i < count; i++) {
        int textX = originX + 26;
        int rowY = originY + i * rowHeight;
        int textWidth = width - 26;
        int rowH = rowHeight - 1;
        int iconX = originX;
        int iconY = originY + i * rowHeight;
        int iconH = rowHeight - 1;

        // Skips rows wholly outside the view, e.g. originY 40, height 200, rowHeight 30,
        // scrollOffset 90: row 0 (40 - 90 = -50 < 10) is skipped, row 3 (40) is drawn, and row 11
        // (280 > 240) is skipped.
        if ((rowY - scrollOffset > originY + height) || (rowY - scrollOffset < originY - rowHeight)) {
          continue;
        }
        // The row splits into a 24 px icon strip at originX and a text area starting 26 px in;
        // both use brighter fills when the row is selected.
        int color = selectedIndex == i ? 16383818 : 15196114;
        graphics.setColor(color);
        graphics.fillRect(textX, rowY, textWidth, rowH);
        graphics.setColor(selectedIndex == i ? 9541120 : 9993045);
        graphics.fillRect(iconX, iconY, 24, iconH);
        Dialog2 item = items[i];

        // Records the row index offset by 5, so a failure inside a row prints roughly which row
        // was being drawn.
        paintStep = (i + 5);
        if (item != null) {
          String suffix = "";
          // The last modifier of kind 72 wins; a value of 3 appends " [+3]" to the name.
          if (item.modifiers != null) {
            for (int m = 0; m < item.modifiers.length; m++) {
              if (item.modifiers[m].kind.id == 72) {
                suffix = " [+" + item.modifiers[m].value + "]";
              }
            }
          }

          // Marked items use the accent font, but only in mode 2 on tabs 0 to 3 outside the popup
          // panel.
          if ((item.markState != 0) && (mode == 2) && (tabIndex <= 3) && (!equals(App.popupPanel))) {
            Assets.accentFont.drawString(graphics, item.template.name + suffix, textX + 5, rowY + 1, 0);
          } else {
            Assets.nameFont.drawString(graphics, item.template.name + suffix, textX + 5, rowY + 1, 0);
          }

          String detail = "";
          // The detail line describes only the first modifier, and only when its kind is neither
          // 102 nor 107.
          if ((item.modifiers != null) && (item.modifiers.length > 0)) {
            if ((item.modifiers[0] != null) && (item.modifiers[0].kind.id != 102) && (item.modifiers[0].kind.id != 107)) {
              detail = detail + item.modifiers[0].describe();
            }
            Assets detailFont = Assets.effectFont;
            // A negative condition switches to the weak-effect font unless the template category
            // is 5.
            if ((item.condition < 0) && (item.template.category != 5)) {
              detailFont = Assets.weakEffectFont;
            }
            if ((mode == 2) && (item.modifiers.length > 1) && (item.tradeState != -1))
            {
              detail = detail;
            }

            // In mode 2 the detail line is hidden once tradeState exceeds 1, leaving room for the
            // trade labels.
            if ((mode != 2) || ((mode == 2) && (item.tradeState <= 1))) {
              detailFont.drawString(graphics, detail, textX + 5, rowY + 11, 0);
            }
          }

          // Extra cost is drawn right-aligned with its icon at the row's right edge.
          if (item.extraCost > 0) {
            ImageCache.drawIcon(graphics, item.extraCostIcon, textX + textWidth - 7, rowY + 9, 0, 3);
            Assets.valueFont.drawString(graphics, CurrencyFormatter.format(item.extraCost), textX + textWidth - 15, rowY + 1, 1);
          }

          // Prices are drawn at the same right-aligned spot, so when both price and altPrice are
          // positive the altPrice text is painted over the price text. Outside mode 2 this happens
          // only when sellerId is 0.
          if ((item.price != 0) || (item.altPrice != 0)) {
            if ((mode != 2) && (item.sellerId == 0L)) {
              if (item.price > 0) {
                graphics.drawImage(arrowImage, textX + textWidth - 7, rowY + 7, 3);
                Assets.priceFont.drawString(graphics, CurrencyFormatter.format(item.price), textX + textWidth - 15, rowY + 1, 1);
              }
              if (item.altPrice > 0) {
                graphics.drawImage(arrowRight, textX + textWidth - 7, rowY + 7, 3);
                Assets.accentFont.drawString(graphics, CurrencyFormatter.format(item.altPrice), textX + textWidth - 15, rowY + 1, 1);
              }
            }

            if ((mode == 2) && (tabIndex <= 3) && (!equals(App.popupPanel))) {
              if (item.price > 0) {
                graphics.drawImage(arrowImage, textX + textWidth - 7, rowY + 7, 3);
                Assets.priceFont.drawString(graphics, CurrencyFormatter.formatCompact(item.price), textX + textWidth - 15, rowY + 1, 1);
              }
              if (item.altPrice > 0) {
                graphics.drawImage(arrowRight, textX + textWidth - 7, rowY + 7, 3);
                Assets.accentFont.drawString(graphics, CurrencyFormatter.formatCompact(item.altPrice), textX + textWidth - 15, rowY + 1, 1);
              }
            }

          }

          // The icon is centred in the 24 px strip and shifts 8 px left when count is above 1, so
          // the "xN" text fits.
          ImageCache.drawIcon(graphics, item.template.iconId, iconX + 12 - (item.count > 1 ? 8 : 0), iconY + iconH / 2, 0, 3);
          if (item.count > 1) {
            Assets.countFont.drawString(graphics, "x" + item.count, iconX + 24 - 15, iconY + 6, 0);
          }

          // The new-item banner blinks, showing on frames where frameCounter % 10 is 6 to 9.
          if ((item.isNew) && (App.frameCounter % 10 > 5)) {
            graphics.drawImage(bannerImage, iconX + 12, rowY + 19, 3);
          }
        }

        if (mode == 2) {
          paintStep = (i + 6);
          // Trade labels appear in the popup panel or on tab 4: tradeState 1 shows the listed
          // label and tradeState 2 the sold label. A price of -1 means none, so altPrice is shown
          // instead.
          if ((equals(App.popupPanel)) || (tabIndex == 4)) {
            paintStep = (i + 7);
            if ((item != null) && (item.tradeState != 0)) {
              if (item.tradeState == 1) {
                Assets.statusFont.drawString(graphics, Strings.listedLabel, textX + textWidth - 5, rowY + 1, 1);
                if (item.price != -1) {
                  graphics.drawImage(arrowImage, textX + textWidth - 7, rowY + 19, 3);
                  Assets.priceFont.drawString(graphics, CurrencyFormatter.formatCompact(item.price), textX + textWidth - 15, rowY + 13, 1);
                } else if (item.altPrice != -1) {
                  graphics.drawImage(arrowUp, textX + textWidth - 7, rowY + 17, 3);
                  Assets.altPriceFont.drawString(graphics, CurrencyFormatter.formatCompact(item.altPrice), textX + textWidth - 15, rowY + 11, 1);
                }
              } else if (item.tradeState == 2) {
                Assets.valueFont.drawString(graphics, Strings.soldLabel, textX + textWidth - 5, rowY + 1, 1);
                if (item.price != -1) {
                  graphics.drawImage(arrowImage, textX + textWidth - 7, rowY + 17, 3);
                  Assets.priceFont.drawString(graphics, CurrencyFormatter.formatCompact(item.price), textX + textWidth - 15, rowY + 11, 1);
                } else if (item.altPrice != -1) {
                  graphics.drawImage(arrowUp, textX + textWidth - 7, rowY + 17, 3);
                  Assets.altPriceFont.drawString(graphics, CurrencyFormatter.formatCompact(item.altPrice), textX + textWidth - 15, rowY + 11, 1);
                }
              }
            }
          }
        }
        paintStep = 7;
      }
      paintStep = 8;
      drawScrollArrows(graphics);
      paintStep = 9;
      return;
    }
    catch (Exception e)
    {
      // Any exception ends this frame's drawing; the stack trace and the last paintStep are
      // printed, not rethrown.
      e.printStackTrace();
      System.out.println("tt >>:" + paintStep);
      return;
    }
  }

  /**
   * Draws buttonLabels as rounded, centred rows with the same visibility test and highlight
   * colours as the item list.
   */
  private void drawLabelList(Graphics graphics) {
    graphics.setClip(originX, originY, width, height);
    graphics.translate(0, -scrollOffset);
    for (int i = 0; i < buttonLabels.length; i++) {
      int rowX = originX;
      int rowY = originY + i * rowHeight;
      int rowWidth = width - 1;
      int rowH = rowHeight - 1;

      if ((rowY - scrollOffset > originY + height) || (rowY - scrollOffset < originY - rowHeight)) {
        continue;
      }
      int color = selectedIndex == i ? 16383818 : 15196114;
      graphics.setColor(color);
      graphics.fillRoundRect(rowX, rowY, rowWidth, rowH);
      Assets.menuFont.drawString(graphics, buttonLabels[i], originX + width / 2, rowY + 6, 2);
    }
    drawScrollArrows(graphics);
  }

  /**
   * Draws shop items first, then requests, as one list, e.g. with 3 items and 2 requests, i = 4
   * maps to requests[1]. The icon strip is 34 px wide and the text starts 36 px in.
   */
  private void drawShopList(Graphics graphics) {
    graphics.setColor(16711680);
    graphics.setClip(originX, originY, width, height);
    graphics.translate(0, -scrollOffset);
    Dialog2[] shopItems = GameData.shop().shopItems;
    Request[] requests = GameData.shop().requests;

    for (int i = 0; i < shopItems.length + requests.length; i++) {
      boolean isItem = i < shopItems.length;
      int itemIndex = i;
      int requestIndex = i - shopItems.length;
      int textX = originX + 36;
      int rowY = originY + i * rowHeight;
      int textWidth = width - 36;
      int rowH = rowHeight - 1;
      int iconX = originX;
      int iconY = originY + i * rowHeight;
      int iconH = rowHeight - 1;

      if ((rowY - scrollOffset > originY + height) || (rowY - scrollOffset < originY - rowHeight)) {
        continue;
      }
      Dialog2 item = null;

      if (isItem) item = shopItems[itemIndex];

      // Request rows use a different unselected fill from item rows, so the two groups stay
      // distinct.
      int textColor = selectedIndex == i ? 16383818 : isItem ? 15196114 : 15723751;
      graphics.setColor(textColor);
      graphics.fillRect(textX, rowY, textWidth, rowH);
      int iconColor = selectedIndex == i ? 9541120 : isItem ? 9993045 : 11837316;
      graphics.setColor(iconColor);

      if (item != null) {
        // The first tag found among 34, 35 and 36 picks the strip colour, indexed 0, 1 or 2.
        if (item.hasTag(34))
          graphics.setColor(selectedIndex == i ? selectedColors[0] : normalColors[0]);
        else if (item.hasTag(35))
          graphics.setColor(selectedIndex == i ? selectedColors[1] : normalColors[1]);
        else if (item.hasTag(36)) {
          graphics.setColor(selectedIndex == i ? selectedColors[2] : normalColors[2]);
        }
      }
      graphics.fillRect(iconX, iconY, 34, iconH);
      // When the main panel's screenState is 12, highlighted items repaint the strip in a fixed
      // colour over any tag colour.
      if ((item != null) && (item.highlighted) && (App.mainPanel.screenState == 12)) {
        iconColor = selectedIndex == i ? 7040779 : 6047789;
        graphics.setColor(iconColor);
        graphics.fillRect(iconX, iconY, 34, iconH);
      }
      if (item != null) {
        String suffix = "";
        if (item.modifiers != null) {
          for (int m = 0; m < item.modifiers.length; m++) {
            if (item.modifiers[m].kind.id == 72) {
              suffix = " [+" + item.modifiers[m].value + "]";
            }
          }
        }

        Assets.nameFont.drawString(graphics, item.template.name + suffix, textX + 5, rowY + 1, 0);
        String detail = "";
        if (item.modifiers != null) {
          // The detail joins the first two modifiers with a comma, skipping kinds 102 and 107; the
          // loop below runs only for index 1.
          if ((item.modifiers.length > 0) && (item.modifiers[0] != null) && (item.modifiers[0].kind.id != 102) && (item.modifiers[0].kind.id != 107)) {
            detail = detail + item.modifiers[0].describe();
          }
          Assets detailFont = Assets.effectFont;
          if ((item.condition < 0) && (item.template.category != 5)) {
            detailFont = Assets.weakEffectFont;
          }
          if (item.modifiers.length > 1) {
            for (int m = 1; m < 2; m++) {
              if ((item.modifiers[m] != null) && (item.modifiers[m].kind.id != 102) && (item.modifiers[m].kind.id != 107)) {
                detail = detail + "," + item.modifiers[m].describe();
              }
            }
          }
          detailFont.drawString(graphics, detail, textX + 5, rowY + 11, 0);
        }

        ImageCache.drawIcon(graphics, item.template.iconId, iconX + 17 - (item.count > 1 ? 8 : 0), iconY + iconH / 2, 0, 3);

        if (item.count > 1)
          Assets.countFont.drawString(graphics, "x" + item.count, iconX + 34 - 15, iconY + 6, 0);
      }
      else if (!isItem) {
        Request request = requests[requestIndex];

        // The generic request icon is drawn first; the target's icon or the animation frame icon
        // is then drawn at the same centre on top of it.
        graphics.drawImage(Assets2.requestIcon, iconX + 17, iconY + iconH / 2, 3);
        if (request.target != null) {
          Assets.effectFont.drawString(graphics, request.target.name, textX + 5, rowY + 1, 0);
          Assets.nameFont.drawString(graphics, Strings.amountLabel + ": " + request.amount, textX + 5, rowY + 11, 0);
          ImageCache.drawIcon(graphics, request.target.iconId, iconX + 17, iconY + iconH / 2, 0, 3);
        } else {
          Assets.nameFont.drawString(graphics, request.message, textX + 5, rowY + 5, 0);
          ImageCache.drawIcon(graphics, Assets2.animations[98].frames[0].iconId, iconX + 17, iconY + iconH / 2, 0, 3);
        }
      }
    }

    drawScrollArrows(graphics);
  }

  /**
   * Resets the translation to zero whatever offset the caller left, so the arrows sit at fixed
   * positions in screen space.
   */
  private void drawScrollArrows(Graphics graphics) {
    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
    // The up arrow needs scrollOffset above 24 and a positive itemCount; on the main panel in mode
    // 2, both arrows also show whenever the current tab holds more than one item.
    if (((scrollOffset > 24) && (itemCount > 0)) || ((equals(App.mainPanel)) && (mode == 2) && (itemCounts[tabIndex] > 1))) {
      graphics.drawRegion(ScrollAssets.arrowSheet, 0, 0, 9, 6, 1, originX + width - 12, originY + 3, 0);
    }
    if (((scrollOffset < maxScroll) && (itemCount > 0)) || ((equals(App.mainPanel)) && (mode == 2) && (itemCounts[tabIndex] > 1))) {
      // The same 9 by 6 region of the arrow sheet is used for both arrows, told apart only by the
      // transform argument (1 for the top arrow, 0 for the bottom).
      graphics.drawRegion(ScrollAssets.arrowSheet, 0, 0, 9, 6, 0, originX + width - 12, originY + height - 8, 0);
    }
  }

  /**
   * Draws menuItems as rounded, centred rows and marks the inbox entry while allItems has an
   * unread entry.
   */
  private void drawMenuList2(Graphics graphics) {
    graphics.setClip(originX, originY, width, height);
    graphics.translate(0, -scrollOffset);
    for (int i = 0; i < menuItems.length; i++) {
      int rowX = originX;
      int rowY = originY + i * rowHeight;
      int rowWidth = width - 1;
      int rowH = rowHeight - 1;

      if ((rowY - scrollOffset > originY + height) || (rowY - scrollOffset < originY - rowHeight)) {
        continue;
      }
      int color = selectedIndex == i ? 16383818 : 15196114;
      graphics.setColor(color);
      graphics.fillRoundRect(rowX, rowY, rowWidth, rowH);
      Assets.menuFont.drawString(graphics, menuItems[i], originX + width / 2, rowY + 6, 2);

      if (!menuItems[i].equals(Strings.inboxMenuLabel)) {
        continue;
      }
      // Blink a marker on this entry while any entry is still unread
      for (int entry = 0; entry < allItems.size(); entry++) {
        if (((Option)allItems.elementAt(entry)).read) {
          continue;
        }
        // The marker shows on frames where frameCounter % 20 is 11 to 19, and one unread entry is
        // enough, hence the break.
        if (App.frameCounter % 20 > 10) {
          graphics.drawImage(bannerImage, rowX + 10, rowY + 10, 3);
        }
        break;
      }
    }
    drawScrollArrows(graphics);
  }

  /**
   * Hint lines use a fixed 15 px spacing, yet the visibility test still uses rowHeight for its
   * upper margin.
   */
  private void drawHintList(Graphics graphics) {
    graphics.setClip(originX, originY, width, height);
    graphics.translate(0, -scrollOffset);

    for (int i = 0; i < hintLines.length; i++) {
      int lineY = originY + i * 15;
      if ((lineY - scrollOffset > originY + height) || (lineY - scrollOffset < originY - rowHeight)) {
        continue;
      }
      Assets.menuFont.drawString(graphics, hintLines[i], originX + 5, lineY + 6, 0);
    }

    drawScrollArrows(graphics);
  }

  /**
   * Draws each allItems entry's title as a rounded, centred row; unread entries get the blinking
   * banner on the same 20-frame cycle as the menu marker.
   */
  private void drawEntryList(Graphics graphics) {
    graphics.setClip(originX, originY, width, height);
    graphics.translate(0, -scrollOffset);
    for (int i = 0; i < allItems.size(); i++) {
      Option option = (Option)allItems.elementAt(i);

      int rowX = originX;
      int rowY = originY + i * rowHeight;
      int rowWidth = width - 1;
      int rowH = rowHeight - 1;

      if ((rowY - scrollOffset > originY + height) || (rowY - scrollOffset < originY - rowHeight)) {
        continue;
      }
      int color = selectedIndex == i ? 16383818 : 15196114;
      graphics.setColor(color);
      graphics.fillRoundRect(rowX, rowY, rowWidth, rowH);
      Assets.menuFont.drawString(graphics, option.title, originX + width / 2, rowY + 6, 2);

      if (option.read) continue;
      if (App.frameCounter % 20 > 10)
        graphics.drawImage(bannerImage, rowX + 10, rowY + 10, 3);
    }
    drawScrollArrows(graphics);
  }
}
