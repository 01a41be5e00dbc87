/*
 * Draws the pieces of a panel at the top of the screen from global game state: header and location
 * lines at x 60, character lines offset by anchorX, a scrollable map with labelled pins, and a
 * strip that shows either a status message or a row of tabs depending on menuType. The map code
 * relies on three static tables indexed first by MapState.classIndex: gridA maps each pin to an
 * index into MapState.labels, and gridB and gridC give the pin's x and y offset from originX and
 * originY. The static remainingTime compares an item's first entry amount with the current
 * character's item of the same id. The header, statistics, map and player-info drawing read
 * CharacterSlot.getCurrent() on every call, so a current character must exist before they run.
 */
package game.ui;

import javax.microedition.lcdui.Image;

import game.ui.main.GameCanvas;

public final class ItemListPanel implements ValueListener, Clickable {

   /**
    * Horizontal offset for the character text, drawn at anchorX + 60, and the left end of the
    * separator line in the message branches.
    */
   public int anchorX;
   public int boxWidth;
   /**
    * Width of one tab in the tab row; itemsPerPage serves as the x of the first tab's left edge.
    */
   private int columnWidth2;
   private int playerX;
   private int animFrame;
   /**
    * Horizontal shift applied to the tab row when tab 3 is selected and itemLabels does not have
    * exactly four rows.
    */
   public int scrollX;
   /**
    * dragX and dragY scroll the map: the overlay translates by their negatives, so larger values
    * move the content left and up.
    */
   private int dragX;
   private int dragY;
   public static Image combineIcon;
   private static Image backgroundImage;
   public String title;
   public int menuType;
   public int selectedIndex;
   public int itemsPerPage;
   /**
    * Each row holds a tab's first and second text line; an empty second line makes the first line
    * centred vertically instead.
    */
   private String[][] categories;
   public String[][] itemLabels;
   /**
    * Per class, the label index shown for each pin; gridB and gridC below hold the same pins' x
    * and y offsets, so the three must stay the same length per class.
    */
   private static int[][] gridA;
   private static int[][] gridB;
   private static int[][] gridC;
   /**
    * Map position of the current character's sprite and name.
    */
   private int anchorX2;
   private int anchorY;
   /**
    * Viewport of the map, used as its clip rectangle; width also centres the status messages.
    */
   public int originX;
   public int originY;
   public int width;
   public int height;
   /**
    * When the game is paused and this is set, no pin is highlighted.
    */
   private boolean dragging;
   /**
    * columnWidth and dragStartX form the point hit-tested against pins while paused.
    */
   private int columnWidth;
   private int dragStartX;
   /**
    * Index of the tab that gets an arrow icon.
    */
   private int dragMaxY;
   /**
    * Cursor position hit-tested against pins while not paused.
    */
   private int cursorX;
   private int cursorY;

   /**
    * Four lines at x 60, from y 4 to 39: the title with a fixed suffix, the player name, the rank
    * name, and the account name.
    */
   private static void drawHeader(Canvas2 canvas) {
      Font.boldFont.drawText(canvas, new StringBuffer(String.valueOf(Strings.titleGame)).append(" 1.9.7").toString(), 60, 4, 0, Font.titleFont);
      Font.smallFont.drawText(canvas, new StringBuffer(String.valueOf(Strings.labelPlayer)).append(": ").append(CharacterSlot.getCurrent().name).toString(), 60, 16, 0, Font.plainFont);
      Font.smallFont.drawText(canvas, new StringBuffer(String.valueOf(Strings.labelLevel)).append(" ").append(Rank.names[Rank.index]).append(":").toString(), 60, 27, 0, Font.plainFont);
      // An empty account name is replaced by labelNone, so the line is never blank.
      Font.smallFont.drawText(canvas, GameCanvas.session.account.getName().equals("") ? Strings.labelNone : GameCanvas.session.account.getName(), 60, 39, 0, Font.plainFont);
   }

   /**
    * Returns -1 for a null item or one without entries, 0 for an invalid item, otherwise the first
    * entry's amount minus that of the current character's item with the same item id, or the plain
    * amount when there is no match; e.g. 5 against a matching 2 gives 3.
    */
   public static int remainingTime(ActiveItem item) {
      if (item == null)
         return -1;
      if (!item.isValid())
         return 0;

      if (item.entries == null)
         return -1;

      // Entries of type 22 and 23 are switched to tiles 6 and 7, with the amount scaled by 1000
      ItemEntry entry;
      // Only entries[0] is read, so entries must hold at least one element. The type and amount
      // change is written into the item's own entry, e.g. type 22 with amount 3 becomes tiles[6]
      // with 3000.
      if ((entry = item.entries[0]).type.id == 22) {
         entry.type = Assets.getTable().tiles[6];
         entry.amount *= 1000;
      }
      if (entry.type.id == 23) {
         entry.type = Assets.getTable().tiles[7];
         entry.amount *= 1000;
      }

      // Look for the same item among the ones the current character already has
      ActiveItem other = null;
      for (int i = 0; i < CharacterSlot.getCurrent().items.length; i++) {
         ActiveItem candidate = CharacterSlot.getCurrent().items[i];
         if (entry.type.id == 22) {
            entry.type = Assets.getTable().tiles[6];
            entry.amount *= 1000;
         }
         if (entry.type.id == 23) {
            entry.type = Assets.getTable().tiles[7];
            entry.amount *= 1000;
         }
         // A candidate counts only when it has entries and the same item id, and the first such
         // slot wins.
         if (candidate != null && candidate.entries != null && candidate.item.id == item.item.id) {
            other = candidate;
            break;
         }
      }
      if (other == null)
         return entry.amount;

      int difference;
      if (other != null && other.entries != null)
         difference = entry.amount - other.entries[0].amount;
      else
         difference = entry.amount;

      return difference;
   }

   /**
    * Draws the class name, the map name, and the label of the selected location from
    * MapState.labels.
    */
   private static void drawSelectedDetails(Canvas2 canvas) {
      Font.boldFont.drawText(canvas, Strings.classNames[MapState.classIndex], 60, 4, 0);
      String prefix = "";
      // The prefix and suffix are appended only for codes 135 to 138 inclusive.
      if (MapState.code >= 135 && MapState.code <= 138)
         prefix = new StringBuffer(" ").append(Strings.prefix).append(MapState.suffix).toString();
      Font.smallFont.drawText(canvas, new StringBuffer(String.valueOf(MapState.name)).append(prefix).toString(), 60, 16, 0);
      Font.boldFont.drawText(canvas, new StringBuffer(String.valueOf(Strings.labelLocation)).append(": ").toString(), 60, 27, 0);
      // An index outside the labels array, such as -1 when nothing is selected, shows textNone
      // instead of throwing.
      if (Assets.getSelectedIndex() >= 0 && Assets.getSelectedIndex() <= MapState.labels.length - 1)
         Font.smallFont.drawText(canvas, MapState.labels[Assets.getSelectedIndex()], 60, 38, 0);
      else
         Font.smallFont.drawText(canvas, Strings.textNone, 60, 38, 0);
   }

   /**
    * Four lines at anchorX + 60, y 2 to 38, each pairing a label with the fields appended after
    * it; the last ends with a percent sign.
    */
   private void drawStatistics(Canvas2 canvas) {
      Font.smallFont.drawText(canvas, new StringBuffer(String.valueOf(Strings.labelAttack)).append(": ").append(CharacterSlot.getCurrent().attack).append(" / ").append(CharacterSlot.getCurrent().defense).toString(), anchorX + 60, 2, 0, Font.plainFont);
      Font.smallFont.drawText(canvas, new StringBuffer(String.valueOf(Strings.labelDefense)).append(": ").append(CharacterSlot.getCurrent().magic).append(" / ").append(CharacterSlot.getCurrent().magicDefense).toString(), anchorX + 60, 14, 0, Font.plainFont);
      Font.smallFont.drawText(canvas, new StringBuffer(String.valueOf(Strings.labelSpeed)).append(": ").append(CharacterSlot.getCurrent().exp).toString(), anchorX + 60, 26, 0, Font.plainFont);
      Font.smallFont.drawText(canvas, new StringBuffer(String.valueOf(Strings.labelLuck)).append(": ").append(CharacterSlot.getCurrent().strength).append(", ").append(Strings.labelMagic).append(": ").append(CharacterSlot.getCurrent().luck).append("%").toString(), anchorX + 60, 38, 0, Font.plainFont);
   }

   /**
    * Everything up to the translation reset is drawn in scrolled map coordinates and clipped to
    * the viewport.
    */
   private void drawMapOverlay(Canvas2 canvas) {
      canvas.setClip(originX, originY, width, height);
      canvas.translate(-dragX, -dragY);
      canvas.drawImage(backgroundImage, originX, originY, 0);
      int unitIndex = CharacterSlot.getCurrent().unitIndex;
      ImageDrawer.drawSprite(canvas, Assets.unitSprites[unitIndex].frames[CharacterSlot.frameTable[0][0][0]].id, anchorX2, anchorY + 5, 0, 3);
      // Alignment code 2 is the default, 0 when the sprite is at x 40 or less and 1 at 220 or
      // more; e.g. x 30 gives 0, x 230 gives 1, x 100 gives 2.
      int textAlignment = 2;
      if (anchorX2 <= 40)
         textAlignment = 0;
      if (anchorX2 >= 220)
         textAlignment = 1;
      Font.smallFont.drawText(canvas, MapState.name, anchorX2, anchorY - 12, textAlignment, Font.plainFont);
      // Stays -1 when nothing is selected; the edge-arrow block below then draws nothing.
      int selectedPin = -1;
      if (Assets.getSelectedIndex() != -1) {
         for (int j = 0; j < gridA[MapState.classIndex].length; j++) {
            if (gridA[MapState.classIndex][j] == Assets.getSelectedIndex()) {
               selectedPin = j;
               break;
            }
            selectedPin = 4;
         }
         // The selection arrow blinks, drawn on three of every four frames.
         if (GameCanvas.frameCounter % 4 > 0)
            canvas.drawImage(IconSet.arrow, originX + gridB[MapState.classIndex][selectedPin], originY + gridC[MapState.classIndex][selectedPin], 3);
      }
      // Pins are hit-tested with a 30 by 30 box centred on the pin, so a pin at (100, 50) catches
      // a cursor at (110, 60). Only the first matching pin gets its label because of the break.
      if (!GameCanvas.paused) {
         // Cursor mode: draw the cursor and label the pin beneath it
         canvas.drawImage(combineIcon, cursorX, cursorY, Alignment.RIGHT);
         for (int i = 0; i < gridB[MapState.classIndex].length; i++) {
            int x = gridB[MapState.classIndex][i] + originX;
            int y = gridC[MapState.classIndex][i] + originY;
            if (MathUtil.contains(x - 15, y - 15, 30, 30, cursorX, cursorY)) {
               textAlignment = 2;
               if (x <= 20)
                  textAlignment = 0;
               if (x >= 220)
                  textAlignment = 1;
               Font.smallFont.drawText(canvas, MapState.labels[gridA[MapState.classIndex][i]], x, y - 12, textAlignment, Font.plainFont);
               break;
            }
         }
      } else if (!dragging) {
         for (int i = 0; i < gridB[MapState.classIndex].length; i++) {
            int x = gridB[MapState.classIndex][i] + originX;
            int y = gridC[MapState.classIndex][i] + originY;
            if (MathUtil.contains(x - 15, y - 15, 30, 30, columnWidth, dragStartX)) {
               textAlignment = 2;
               if (x <= 30)
                  textAlignment = 0;
               if (x >= 220)
                  textAlignment = 1;
               canvas.drawImage(combineIcon, x, y, Alignment.RIGHT);
               Font.smallFont.drawText(canvas, MapState.labels[gridA[MapState.classIndex][i]], x, y - 12, textAlignment, Font.plainFont);
               break;
            }
         }
      }
      // Undoes the whole translation so the edge arrows below stay fixed on screen instead of
      // scrolling with the map.
      canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
      // Arrows at the edges point towards a selected pin that lies outside the visible area
      if (selectedPin != -1) {
         if (gridB[MapState.classIndex][selectedPin] + originX < dragX)
            canvas.drawRegion(Sprites.sheet, 0, 0, 9, 6, 5, originX + 5, originY + height / 2 - 4, 0);
         if (dragX + width < gridB[MapState.classIndex][selectedPin] + originX)
            canvas.drawRegion(Sprites.sheet, 0, 0, 9, 6, 6, originX + width - 5, originY + height / 2 - 4, Alignment.RIGHT);
         if (gridC[MapState.classIndex][selectedPin] < dragY)
            canvas.drawRegion(Sprites.sheet, 0, 0, 9, 6, 1, originX + width / 2, originY + 5, Alignment.CENTER);
         if (gridC[MapState.classIndex][selectedPin] > dragY + height)
            canvas.drawRegion(Sprites.sheet, 0, 0, 9, 6, 0, originX + width / 2, originY + height - 5, Alignment.BOTTOM);
      }
   }

   /**
    * In mode 1 the name is padded with spaces, leaving room for the sprite drawn just left of it.
    */
   private void drawPlayerStats(Canvas2 canvas, CharacterSlot slot) {
      Font.boldFont.drawText(canvas, new StringBuffer(String.valueOf(Assets.mode != 1 ? "" : "       ")).append(slot.name).toString(), anchorX + 60, 4, 0, Font.titleFont);
      if (Assets.mode == 1)
         ImageDrawer.drawSprite(canvas, 5427, anchorX + 55, 4, 0, 0);

      // The maxHp check guards the division below; with no maximum the health bar is skipped.
      if (slot.maxHp > 0) {
         Font.smallFont.drawText(canvas, Strings.labelHealth, anchorX + 60, 16, 0, Font.plainFont);
         canvas.drawImage(Assets.barBg, anchorX + 95, 19, 0);
         // The fill image is clipped to the share of health left
         int barWidth = slot.hp * Canvas2.getWidth(Assets.barFill) / slot.maxHp;
         canvas.setClip(anchorX + 95, 19, barWidth, 20);
         canvas.drawImage(Assets.barFill, anchorX + 95, 19, 0);
      }

      // Restores the full-screen clip so the bar's narrow clip does not cut off the lines that
      // follow.
      canvas.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      // The title line appears only when gold is positive; the gold line below is always drawn.
      if (slot.gold > 0L)
         Font.smallFont.drawText(canvas, slot.hasCustomTitle ? slot.getCustomTitle() : slot.defaultTitle, anchorX + 60, 27, 0, Font.plainFont);

      Font.smallFont.drawText(canvas, new StringBuffer(String.valueOf(Strings.labelGold)).append(": ").append(Formatter.format(slot.gold)).toString(), anchorX + 60, 38, 0, Font.plainFont);
   }

   private void drawPlayerInfo(Canvas2 canvas) {
      drawPlayerStats(canvas, CharacterSlot.getCurrent());
   }

   /**
    * Checks menuType in a fixed order; the first match draws the separator at y 78 and one message
    * at y 59, then returns. Types 2, 12 and 13 also depend on GameCanvas.selectedSlot, so they
    * fall through to later checks and the tab row when that condition fails.
    */
   private void drawModePanel(Canvas2 canvas) {
      if (menuType == 23 || menuType == 24) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         Font.titleFont.drawText(canvas, Strings.msgEnded, originX + width / 2, 59, 2);
         return;
      }

      if (menuType == 20) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         Font.titleFont.drawText(canvas, Strings.msgWaiting, originX + width / 2, 59, 2);
         return;
      }

      if (menuType == 22) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         Font.titleFont.drawText(canvas, Strings.msgReady, originX + width / 2, 59, 2);
         return;
      }

      if (menuType == 19) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         Font.titleFont.drawText(canvas, Strings.msgRetry, originX + width / 2, 59, 2);
         return;
      }

      if (menuType == 18) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         Font.titleFont.drawText(canvas, Strings.msgFinished, originX + width / 2, 59, 2);
         return;
      }

      // Compares this panel with the selected slot through equals, so it matches only when that
      // slot is this panel.
      if (menuType == 13 && equals(GameCanvas.selectedSlot)) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         Font.titleFont.drawText(canvas, Strings.msgSelectTarget, originX + width / 2, 59, 2);
         return;
      }

      if (menuType == 12 && GameCanvas.selectedSlot != null) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         Font.titleFont.drawText(canvas, Strings.msgConfirmTarget, originX + width / 2, 59, 2);
         return;
      }

      if (menuType == 11) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         Font.titleFont.drawText(canvas, Strings.msgProcessing, originX + width / 2, 59, 2);
         return;
      }

      if (menuType == 16) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         Font.titleFont.drawText(canvas, Strings.msgLoading, originX + width / 2, 59, 2);
         return;
      }

      if (menuType == 15) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         // Type 15 shows the panel's own title instead of a fixed string.
         Font.titleFont.drawText(canvas, title, originX + width / 2, 59, 2);
         return;
      }

      if (menuType == 2 && GameCanvas.selectedSlot != null) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         Font.titleFont.drawText(canvas, Strings.msgAttack, originX + width / 2, 59, 2);
         return;
      }

      if (menuType == 9) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         Font.titleFont.drawText(canvas, Strings.msgDefend, originX + width / 2, 59, 2);
         return;
      }

      if (menuType == 3) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         // From here on, messages are centred on the first tab, at itemsPerPage + columnWidth2 /
         // 2, instead of the viewport centre.
         Font.titleFont.drawText(canvas, Strings.msgMove, itemsPerPage + columnWidth2 / 2, 59, 2);
         return;
      }

      if (menuType == 26) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         Font.titleFont.drawText(canvas, Strings.msgTrade, itemsPerPage + columnWidth2 / 2, 59, 2);
         return;
      }

      if (menuType == 14) {
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         Font.titleFont.drawText(canvas, Strings.msgHeal, itemsPerPage + columnWidth2 / 2, 59, 2);
         return;
      }

      if (menuType == 4) {
         Font.titleFont.drawText(canvas, Strings.msgRest, itemsPerPage + columnWidth2 / 2, 59, 2);
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         return;
      }

      if (menuType == 7) {
         Font.titleFont.drawText(canvas, Strings.msgSkill, itemsPerPage + columnWidth2 / 2, 59, 2);
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         return;
      }

      if (menuType == 17) {
         Font.titleFont.drawText(canvas, Strings.msgCraft, itemsPerPage + columnWidth2 / 2, 59, 2);
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         return;
      }

      if (menuType == 8) {
         Font.titleFont.drawText(canvas, Strings.msgSell, itemsPerPage + columnWidth2 / 2, 59, 2);
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         return;
      }

      if (menuType == 10) {
         Font.titleFont.drawText(canvas, Strings.msgBuy, itemsPerPage + columnWidth2 / 2, 59, 2);
         canvas.setColor(13524492);
         canvas.fillRect(anchorX + 1, 78, boxWidth - 2, 1);
         return;
      }

      // Reached only when no message type matched. This shift stays in effect for the rest of the
      // method, including the separator line.
      if (selectedIndex == 3 && itemLabels.length != 4)
         canvas.translate(-scrollX, 0);

      // Tab i spans from itemsPerPage + i * columnWidth2 with width columnWidth2 - 1, leaving a
      // 1-pixel gap; e.g. itemsPerPage 10 and columnWidth2 48 put tab 2 at x 106 with its text
      // centred at 130.
      for (int i = 0; i < categories.length; i++) {
         canvas.setColor(i == selectedIndex ? 6805896 : 16773296);
         PanelDrawer.draw(canvas, itemsPerPage + i * columnWidth2, 52, columnWidth2 - 1, 25, i == selectedIndex ? 1 : 0, true);
         if (i == dragMaxY)
            canvas.drawImage(IconSet.arrow, itemsPerPage + i * columnWidth2 + columnWidth2 / 2, 62, 3);

         Font fontRenderer = i == selectedIndex ? Font.highlightFont : Font.plainFont;
         // Two-line labels sit at y 53 and 64; a single line is centred at y 59.
         if (!categories[i][1].equals("")) {
            fontRenderer.drawText(canvas, categories[i][0], itemsPerPage + i * columnWidth2 + columnWidth2 / 2, 53, 2);
            fontRenderer.drawText(canvas, categories[i][1], itemsPerPage + i * columnWidth2 + columnWidth2 / 2, 64, 2);
         } else {
            fontRenderer.drawText(canvas, categories[i][0], itemsPerPage + i * columnWidth2 + columnWidth2 / 2, 59, 2);
         }

         // With menu type 0 and exactly five tabs, a blinking arrow is drawn under tab 3 while
         // Assets.blinkOn is set, on one frame in four.
         if (menuType == 0 && categories.length == 5 && Assets.blinkOn && GameCanvas.frameCounter % 4 == 0)
            canvas.drawImage(IconSet.arrow, itemsPerPage + 3 * columnWidth2 + columnWidth2 / 2, 77, 33);
      }

      // This separator starts at x 1 rather than anchorX + 1 as in the message branches.
      canvas.setColor(13524492);
      canvas.fillRect(1, 78, boxWidth - 2, 1);
   }
}
