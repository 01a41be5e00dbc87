/*
 * Paints the list views of a scrollable menu panel into an Action graphics context: chat entries,
 * equipment slots, cards, a grid with header and search rows, player records, a combine list with
 * a confirm row, and combined inventory. Each draw method clips to the left, top, width and height
 * rectangle, shifts the origin by the scroll offsets, and stacks rows at rowHeight pitch. The row
 * equal to selectedIndex gets alternate fills and fonts. Row data comes from the panel's ItemList
 * fields, clanRequests, GameState.current(), CellArray.all and the Terrain registry, while
 * hoverRow picks a column or button inside the selected row. Most paths end by calling
 * drawScrollArrows after the rows.
 */
package game.ui2;

import game.ui2.main.Game;

// Scrollable menu panel; the methods below paint its list views (entries, slots, cards, grid,
// records, combine and inventory).
public final class MenuScreen implements ValueListener, Updatable {
   /**
    * Vertical pitch of every list row: row r starts at top + r * rowHeight and is filled rowHeight
    * - 1 tall, which leaves a 1-pixel gap between rows.
    */
   private int rowHeight;
   /**
    * Width of each column cell in the grid panel's header row; the whole block of columns is
    * centered on the panel.
    */
   private int columnWidth;
   /**
    * Vertical scroll in pixels. Every draw method translates the origin up by this amount, and the
    * visibility tests compare a row's y minus this value with the panel bounds.
    */
   public int scrollOffset;
   /**
    * Horizontal scroll, applied only by the translate in drawGridPanel.
    */
   public int scrollX;
   /**
    * Items listed by drawCombineList; when it is empty, the emptyMessage lines are shown instead.
    */
   public ItemList combineMenu = new ItemList("vItemCombine");
   /**
    * Row count for the entry, slot, grid and record lists. In the grid panel it includes the
    * header row and the search row, and the record list draws rows only when it equals the length
    * of the current players array.
    */
   public int itemCount;
   private static int[][] colorTable;
   private CellArray cellList;
   /**
    * Read by the grid panel from row 2 on, at index row - 2, when showClanRequests is set.
    */
   public ClanRequest[] clanRequests;
   /**
    * When non-null, the grid panel takes its avatars from here instead of from available, at index
    * row - 2.
    */
   public ItemList searchResults;
   public ItemList available;
   /**
    * Source for drawCardList, which loops over its size rather than over itemCount.
    */
   public ItemList cards;
   /**
    * Source for drawSlotList, while dealList below feeds drawEntryList; both are read as ChatEntry
    * elements up to itemCount.
    */
   public ItemList equipItems;
   public ItemList dealList;
   /**
    * left, top, width and height form the panel rectangle; every draw method clips to it before
    * translating.
    */
   public int left;
   public int top;
   public int width;
   public int height;
   /**
    * Index of the highlighted row in the numbering the current list uses, which counts the header
    * and search rows in the grid panel and the confirm row in the combine list.
    */
   public int selectedIndex;
   /**
    * In drawGridPanel this is compared with a column index on row 0 and with a button index in a
    * cell row, so it picks a horizontal position inside the selected row.
    */
   private int hoverRow;
   /**
    * Checked before showAvatars and allowSubMenu in the grid panel, so when set it decides what
    * rows from 2 on show.
    */
   public boolean showClanRequests;
   /**
    * Lets the grid panel draw CellArray rows. When itemCount is 2 and exactly one entry is
    * available, it also lets the panel draw the help lines.
    */
   public boolean allowSubMenu;
   public boolean showAvatars;
   /**
    * When 1, the confirm button of the combine list uses its selected art on the selected row even
    * while Game.locked is set.
    */
   private int combineState;
   private String[][] columnHeaders;
   /**
    * Text centered in the grid panel's second row; nothing is drawn there when it is null.
    */
   private String searchText;
   /**
    * Shown centered in the grid panel when itemCount is 2, that is, when only the header and
    * search rows exist.
    */
   public String chatText;
   /**
    * Lines drawn centered, 14 pixels apart, while combineMenu is empty; nothing is drawn if this
    * is null.
    */
   public String[] emptyMessage;
   /**
    * Icon-strip fills for unselected items, indexed 0 to 2 by the first of flags 34, 35 and 36 an
    * item has; selectedColors holds the matching fills for the selected row.
    */
   private static int[] normalColors;
   private static int[] selectedColors;
   private int panelState;
   private boolean gridMode;
   private boolean visible;

   /**
    * Lists dealList as ChatEntry rows. Each row has a 24-pixel icon strip with the entry's log
    * sprite, and a text area with the label on top and the detail 11 pixels lower. Highlighted
    * entries switch to the gold and bold fonts. With itemCount 0 it draws Texts.emptyEntries
    * instead and skips drawScrollArrows.
    */
   private void drawEntryList(Action action) {
      action.setClip(this.left, this.top, this.width, this.height);
      // Moving the origin up by scrollOffset puts row r on screen at top + r * rowHeight -
      // scrollOffset.
      action.translate(0, -this.scrollOffset);
      action.setColor(0);
      if (this.itemCount == 0) {
         // The message is centered horizontally, and its y is the panel's middle raised by half
         // the header font's height.
         BitmapFont.largeFont.drawString(action, Texts.emptyEntries, this.left + this.width / 2, this.top + this.height / 2 - BitmapFont.headerFont.getHeight() / 2, 2);
      } else {
         for(int row = 0; row < this.itemCount; ++row) {
            int iconX = this.left;
            int iconY = this.top + row * this.rowHeight;
            int iconHeight = this.rowHeight - 1;
            int textX = this.left + 24;
            int textY = this.top + row * this.rowHeight;
            int textWidth = this.width - 24;
            int textHeight = this.rowHeight - 1;
            // The selected row gets one pair of fills for the text area and the icon strip; every
            // other row gets the other pair.
            action.setColor(row == this.selectedIndex ? 16383818 : 15196114);
            action.fillRect(textX, textY, textWidth, textHeight);
            action.setColor(row == this.selectedIndex ? 9541120 : 9993045);
            action.fillRect(iconX, iconY, 24, iconHeight);
            ChatEntry entry = (ChatEntry)this.dealList.elementAt(row);
            Log log = Assets.logs[entry.info.logIndex];
            if (Platform.mode != 7) {
               // The sprite is one frame of the entry's log, picked by
               // GameState.spriteIds[0][0][0], placed at the frame's own offset from the strip
               // corner plus 3 pixels down; nothing is drawn while Platform.mode is 7.
               Cleaner.drawSprite(action, log.frames[GameState.spriteIds[0][0][0]].image, iconX + log.frames[GameState.spriteIds[0][0][0]].offsetX, iconY + 3 + log.frames[GameState.spriteIds[0][0][0]].offsetY, 0, 0);
            }

            // With the origin moved up by scrollOffset, adding it to top gives the same on-screen
            // rectangle as the first clip; it is set again after the sprite call and before the
            // text.
            action.setClip(this.left, this.top + this.scrollOffset, this.width, this.height);
            if (entry.highlighted) {
               BitmapFont.goldFont.drawString(action, entry.info.label, textX + 5, textY, 0);
               BitmapFont.boldFont.drawString(action, entry.detail, textX + 5, textY + 11, 0);
            } else {
               BitmapFont.smallFont.drawString(action, entry.info.label, textX + 5, textY, 0);
               BitmapFont.smallFont.drawString(action, entry.detail, textX + 5, textY + 11, 0);
            }
         }

         this.drawScrollArrows(action);
      }
   }

   /**
    * Uses the same layout and rules as drawEntryList, but takes its rows from equipItems and shows
    * Texts.emptySlots when itemCount is 0.
    */
   private void drawSlotList(Action action) {
      action.setClip(this.left, this.top, this.width, this.height);
      action.translate(0, -this.scrollOffset);
      action.setColor(0);
      if (this.itemCount == 0) {
         BitmapFont.largeFont.drawString(action, Texts.emptySlots, this.left + this.width / 2, this.top + this.height / 2 - BitmapFont.headerFont.getHeight() / 2, 2);
      } else {
         for(int row = 0; row < this.itemCount; ++row) {
            int iconX = this.left;
            int iconY = this.top + row * this.rowHeight;
            int iconHeight = this.rowHeight - 1;
            int textX = this.left + 24;
            int textY = this.top + row * this.rowHeight;
            int textWidth = this.width - 24;
            int textHeight = this.rowHeight - 1;
            action.setColor(row == this.selectedIndex ? 16383818 : 15196114);
            action.fillRect(textX, textY, textWidth, textHeight);
            action.setColor(row == this.selectedIndex ? 9541120 : 9993045);
            action.fillRect(iconX, iconY, 24, iconHeight);
            ChatEntry entry = (ChatEntry)this.equipItems.elementAt(row);
            Log log = Assets.logs[entry.info.logIndex];
            if (Platform.mode != 7) {
               Cleaner.drawSprite(action, log.frames[GameState.spriteIds[0][0][0]].image, iconX + log.frames[GameState.spriteIds[0][0][0]].offsetX, iconY + 3 + log.frames[GameState.spriteIds[0][0][0]].offsetY, 0, 0);
            }

            action.setClip(this.left, this.top + this.scrollOffset, this.width, this.height);
            if (entry.highlighted) {
               BitmapFont.goldFont.drawString(action, entry.info.label, textX + 5, textY, 0);
               BitmapFont.boldFont.drawString(action, entry.detail, textX + 5, textY + 11, 0);
            } else {
               BitmapFont.smallFont.drawString(action, entry.info.label, textX + 5, textY, 0);
               BitmapFont.smallFont.drawString(action, entry.detail, textX + 5, textY + 11, 0);
            }
         }

         this.drawScrollArrows(action);
      }
   }

   /**
    * Card rows span the full width less 1 pixel and show a centered title, plus a subtitle when
    * there is one; an empty cards list draws no message.
    */
   private void drawCardList(Action action) {
      action.setClip(this.left, this.top, this.width, this.height);
      action.translate(0, -this.scrollOffset);

      for(int row = 0; row < this.cards.size(); ++row) {
         int rowX = this.left;
         int rowY = this.top + row * this.rowHeight;
         int rowWidth = this.width - 1;
         int rowInnerHeight = this.rowHeight - 1;
         // only rows inside the visible area are painted
         if (rowY - this.scrollOffset <= this.top + this.height && rowY - this.scrollOffset >= this.top - this.rowHeight) {
            Cursor card = (Cursor)this.cards.elementAt(row);
            action.setColor(row == this.selectedIndex ? 16383818 : 15196114);
            action.fillRect(rowX, rowY, rowWidth, rowInnerHeight);
            // A card with an empty subtitle has its title at y + 6; otherwise the title sits at +
            // 1 and the subtitle at + 11.
            if (card.subtitle.equals("")) {
               BitmapFont.bodyFont.drawString(action, card.title, this.left + this.width / 2, rowY + 6, 2);
            } else {
               BitmapFont.bodyFont.drawString(action, card.title, this.left + this.width / 2, rowY + 1, 2);
               BitmapFont.bodyFont.drawString(action, card.subtitle, this.left + this.width / 2, rowY + 11, 2);
            }
         }
      }

      this.drawScrollArrows(action);
   }

   /**
    * Draws a table in which row 0 is a header of columns and row 1 is a search row. Rows 2 and
    * above come, in this priority, from clanRequests, the avatar lists or CellArray.all, each at
    * index row - 2. It is the only view here that also scrolls horizontally.
    */
   private void drawGridPanel(Action action) {
      action.setClip(this.left, this.top, this.width, this.height);
      action.translate(-this.scrollX, -this.scrollOffset);
      action.setColor(0);
      // Left edge of the centered header block: with width 200, three columns and columnWidth 40,
      // headerX = left + 100 - 60 = left + 40.
      int headerX = this.left + this.width / 2 - this.columnHeaders.length * this.columnWidth / 2;
      // itemCount 2 means only the header and search rows exist, so chatText is drawn mid-panel,
      // 24 pixels lower to clear the header.
      if (this.itemCount == 2) {
         BitmapFont.largeFont.drawString(action, this.chatText, this.left + this.width / 2, this.top + 24 + this.height / 2 - BitmapFont.headerFont.getHeight() / 2, 2);
         if (this.allowSubMenu && this.available.size() == 1) {
            for(int line = 0; line < Texts.helpLines.length; ++line) {
               // The help lines are 12 pixels apart and centered as a block on the same point as
               // chatText.
               BitmapFont.bodyFont.drawString(action, Texts.helpLines[line], this.left + this.width / 2, this.top + 24 + this.height / 2 - Texts.helpLines.length * 12 / 2 + line * 12, 2);
            }
         }
      }

      for(int row = 0; row < this.itemCount; ++row) {
         int iconX = this.left;
         int iconY = this.top + row * this.rowHeight;
         int iconHeight = this.rowHeight - 1;
         int textX = this.left + 24;
         int textY = this.top + row * this.rowHeight;
         int textWidth = this.width - 24;
         int textHeight = this.rowHeight - 1;
         if (textY - this.scrollOffset <= this.top + this.height && textY - this.scrollOffset >= this.top - this.rowHeight) {
            if (row == 0) {
               for(int column = 0; column < this.columnHeaders.length; ++column) {
                  // A header cell takes the selected fill only when row 0 is selected and hoverRow
                  // equals its column.
                  action.setColor(column == this.hoverRow && row == this.selectedIndex ? 16383818 : 15723751);
                  action.fillRect(headerX + column * this.columnWidth, textY, this.columnWidth - 1, 23);

                  for(int line = 0; line < this.columnHeaders[column].length; ++line) {
                     // Header lines are placed from top rather than textY, 11 pixels apart and
                     // centered in each column.
                     BitmapFont.smallFont.drawString(action, this.columnHeaders[column][line], headerX + column * this.columnWidth + this.columnWidth / 2, this.top + line * 11, 2);
                  }
               }
               // The header row has nothing else to draw, so continue skips the row-type branches
               // below.
               continue;
            }

            if (row == 1) {
               action.setColor(row == this.selectedIndex ? 16383818 : 15196114);
               action.fillRect(this.left, textY, this.width, textHeight);
               if (this.searchText != null) {
                  BitmapFont.bodyFont.drawString(action, this.searchText, this.left + this.width / 2, textY + 6, 2);
               }
            } else if (this.showClanRequests) {
               // With a null or empty clanRequests array, the request rows stay blank.
               if (this.clanRequests != null && this.clanRequests.length != 0) {
                  action.setColor(row == this.selectedIndex ? 16383818 : 15196114);
                  action.fillRect(textX, textY, textWidth, textHeight);
                  action.setColor(row == this.selectedIndex ? 9541120 : 9993045);
                  action.fillRect(iconX, iconY, 24, iconHeight);
                  // If the id is registered, its first image is drawn when images is non-null.
                  // Otherwise a new Terrain with that id is registered, so later frames take the
                  // first branch.
                  if (Terrain.exists(this.clanRequests[row - 2].id)) {
                     if (Terrain.get((byte)this.clanRequests[row - 2].id).images != null) {
                        Cleaner.drawSprite(action, Terrain.get((byte)this.clanRequests[row - 2].id).images[0], iconX + 12, iconY + iconHeight / 2, Align.CENTER);
                     }
                  } else {
                     Terrain terrain;
                     (terrain = new Terrain()).id = this.clanRequests[row - 2].id;
                     if (!Terrain.exists(terrain.id)) {
                        Terrain.register(terrain);
                     }
                  }

                  BitmapFont.highlightFont.drawString(action, this.clanRequests[row - 2].name, textX + 5, textY, 0);
                  BitmapFont.boldFont.drawString(action, this.clanRequests[row - 2].detail, textX + 5, textY + 11, 0);
                  // Shows filled over capacity, so 3 and 8 give "3/8", placed 5 pixels in from the
                  // row's right edge.
                  BitmapFont.largeFont.drawString(action, new StringBuffer(String.valueOf(this.clanRequests[row - 2].filled)).append("/").append(this.clanRequests[row - 2].capacity).toString(), textX + textWidth - 5, textY, 1);
               }
            } else if (this.showAvatars) {
               action.setColor(row == this.selectedIndex ? 16383818 : 15196114);
               action.fillRect(textX, textY, textWidth, textHeight);
               action.setColor(row == this.selectedIndex ? 9541120 : 9993045);
               action.fillRect(iconX, iconY, 24, iconHeight);
               // A non-null searchResults replaces available as the avatar source.
               Avatar avatar = this.searchResults != null ? (Avatar)this.searchResults.elementAt(row - 2) : (Avatar)this.available.elementAt(row - 2);
               Log log = Assets.logs[avatar.logIndex];
               Cleaner.drawSprite(action, log.frames[GameState.spriteIds[0][0][0]].image, iconX + log.frames[GameState.spriteIds[0][0][0]].offsetX, iconY + 3 + log.frames[GameState.spriteIds[0][0][0]].offsetY, 0, 0);
               BitmapFont font = BitmapFont.bodyFont;
               // Kinds 0, 1 and 2 each pick their own label font; any other kind keeps bodyFont.
               if (avatar.kind == 0) {
                  font = BitmapFont.plainFont;
               } else if (avatar.kind == 1) {
                  font = BitmapFont.goldFont;
               } else if (avatar.kind == 2) {
                  font = BitmapFont.highlightFont;
               }

               font.drawString(action, avatar.label, textX + 5, textY, 0);
               // The second line reads Texts.levelLabel, a colon and avatar.value; the count is
               // drawn 15 pixels in from the right, beside a fixed sprite 7 pixels in.
               BitmapFont.boldFont.drawString(action, new StringBuffer(String.valueOf(Texts.levelLabel)).append(": ").append(avatar.value).toString(), textX + 5, textY + 11, 0);
               Cleaner.drawSprite(action, 7223, textX + textWidth - 7, textY + 12, 0, 3);
               BitmapFont.largeFont.drawString(action, new StringBuffer().append(avatar.count).toString(), textX + textWidth - 15, textY + 6, 1);
            } else if (this.allowSubMenu && CellArray.all.size() != 0) {
               CellArray cells = (CellArray)CellArray.all.elementAt(row - 2);
               // A row that has labels keeps the plain fill when selected; its selection shows
               // instead on the button that hoverRow points at.
               action.setColor(row == this.selectedIndex && cells.labels == null ? 16383818 : 15196114);
               action.fillRect(iconX, iconY, textWidth + 24, textHeight);
               cells.draw(action, iconX, iconY);
               if (cells.labels != null) {
                  // Buttons are 40 pixels wide and packed against the right edge less 2: with
                  // width 200 and 3 labels, buttonsX = left + 78, and button i is centered at
                  // buttonsX + i * 40 + 20.
                  int buttonsX = this.left + this.width - 2 - cells.labels.length * 40;

                  for(int button = 0; button < cells.labels.length; ++button) {
                     if (button == this.hoverRow && row == this.selectedIndex) {
                        action.drawImage(Assets.selectedBorder, buttonsX + button * 40 + 20, textY + textHeight / 2, Align.CENTER);
                        BitmapFont.highlightFont.drawString(action, cells.labels[button], buttonsX + button * 40 + 20, textY + 6, 2);
                     } else {
                        action.drawImage(Assets.normalBorder, buttonsX + button * 40 + 20, textY + textHeight / 2, Align.CENTER);
                        BitmapFont.bodyFont.drawString(action, cells.labels[button], buttonsX + button * 40 + 20, textY + 6, 2);
                     }
                  }
               }
            }
         }
      }

      this.drawScrollArrows(action);
   }

   /**
    * Lists GameState.current().players one per row. Unclaimed players show the title, the count
    * with Texts.unitWord and the subtitle in warnFont. Claimed but unconfirmed players show the
    * required count and an action button. Claimed and confirmed players show the title and
    * subtitle in statFont.
    */
   private void drawRecordList(Action action) {
      action.setClip(this.left, this.top, this.width, this.height);
      action.translate(0, -this.scrollOffset);
      action.setColor(0);
      if (this.itemCount == 0) {
         BitmapFont.largeFont.drawString(action, Texts.emptyRecords, this.left + this.width / 2, this.top + this.height / 2 - BitmapFont.headerFont.getHeight() / 2, 2);
         return;
      }
      // Returns without rows or scroll arrows when there is no players array or its length differs
      // from itemCount, which keeps the loop index in range.
      if (GameState.current().players == null) {
         return;
      }
      if (GameState.current().players.length != this.itemCount) {
         return;
      }

      for(int row = 0; row < this.itemCount; ++row) {
         int rowX = this.left;
         int rowY = this.top + row * this.rowHeight;
         int rowWidth = this.width;
         int rowInnerHeight = this.rowHeight - 1;
         Player player = GameState.current().players[row];
         // The selected fill goes only to non-null players that are either both claimed and
         // confirmed or neither; a claimed but unconfirmed row shows its selection on the button,
         // and a confirmed but unclaimed row keeps the plain fill.
         action.setColor(player != null && row == this.selectedIndex && (!player.confirmed && !player.claimed || player.confirmed && player.claimed) ? 16383818 : 15196114);
         action.fillRect(rowX, rowY, rowWidth, rowInnerHeight);
         // A null player gets only the background fill.
         if (player != null) {
            if (!player.claimed) {
               BitmapFont.headerFont.drawString(action, player.title, rowX + 5, rowY, 0);
               BitmapFont.statFont.drawString(action, new StringBuffer(String.valueOf(player.count)).append(" ").append(Texts.unitWord).toString(), rowX + rowWidth - 5, rowY, 1);
               BitmapFont.warnFont.drawString(action, player.subtitle, rowX + 5, rowY + 11, 0);
            } else if (player.claimed && !player.confirmed) {
               BitmapFont.headerFont.drawString(action, player.title, rowX + 5, rowY, 0);
               BitmapFont.boldFont.drawString(action, new StringBuffer(String.valueOf(Texts.requiredPrefix)).append(player.count).append(" ").append(Texts.unitWord).toString(), rowX + 5, rowY + 11, 0);
               if (row == this.selectedIndex) {
                  // The button is centered 20 pixels in from the right edge and uses the selected
                  // border art only on the selected row.
                  action.drawImage(Assets.selectedBorder, rowX + rowWidth - 20, rowY + rowInnerHeight / 2, Align.CENTER);
                  BitmapFont.highlightFont.drawString(action, Texts.actionLabel, rowX + rowWidth - 20, rowY + 6, 2);
               } else {
                  action.drawImage(Assets.normalBorder, rowX + rowWidth - 20, rowY + rowInnerHeight / 2, Align.CENTER);
                  BitmapFont.bodyFont.drawString(action, Texts.actionLabel, rowX + rowWidth - 20, rowY + 6, 2);
               }
            } else if (player.claimed && player.confirmed) {
               BitmapFont.statFont.drawString(action, player.title, rowX + 5, rowY, 0);
               BitmapFont.statFont.drawString(action, player.subtitle, rowX + 5, rowY + 11, 0);
            }
         }
      }

      this.drawScrollArrows(action);
   }

   /**
    * Lists combineMenu as Items. Each row has a 34-pixel icon strip, the name with any bonus on
    * the first line and the modifier descriptions on the second, and one confirm row follows the
    * last item.
    */
   private void drawCombineList(Action action) {
      action.setColor(16711680);
      action.setClip(this.left, this.top, this.width, this.height);
      action.translate(0, -this.scrollOffset);
      if (this.combineMenu.size() == 0) {
         if (this.emptyMessage != null) {
            for(int line = 0; line < this.emptyMessage.length; ++line) {
               // The lines are 14 pixels apart, centered as a block and shifted 5 pixels down: 3
               // lines with top 0 and height 100 put the first one at 50 - 21 + 5 = 34.
               BitmapFont.bodyFont.drawString(action, this.emptyMessage[line], this.left + this.width / 2, this.top + this.height / 2 - this.emptyMessage.length * 14 / 2 + line * 14 + 5, 2);
            }
         }
      } else {
         // one extra row at the end holds the confirm button
         for(int row = 0; row < this.combineMenu.size() + 1; ++row) {
            int textX = this.left + 36;
            int textY = this.top + row * this.rowHeight;
            int textWidth = this.width - 36;
            int textHeight = this.rowHeight - 1;
            int iconX = this.left;
            int iconY = this.top + row * this.rowHeight;
            int iconHeight = this.rowHeight - 1;
            if (textY - this.scrollOffset <= this.top + this.height && textY - this.scrollOffset >= this.top - this.rowHeight) {
               // This extra row has index combineMenu.size(), so a selectedIndex equal to that
               // size selects the confirm button.
               if (row == this.combineMenu.size()) {
                  if (this.combineMenu.size() > 0) {
                     // The fill appears only while Game.locked is false; the highlighted art also
                     // shows while locked if combineState is 1.
                     if (!Game.locked && row == this.selectedIndex) {
                        action.setColor(16383818);
                        action.fillRect(iconX, textY, this.width, textHeight + 2);
                     }

                     if (row == this.selectedIndex && this.combineState == 1 || !Game.locked && row == this.selectedIndex) {
                        action.drawImage(Assets.combineSelected, this.left + this.width / 2, textY + textHeight / 2 + 1, Align.CENTER);
                        BitmapFont.highlightFont.drawString(action, Texts.confirmLabel, this.left + this.width / 2, textY + textHeight / 2 - 4, 2);
                     } else {
                        action.drawImage(Assets.combineNormal, this.left + this.width / 2, textY + textHeight / 2 + 1, Align.CENTER);
                        BitmapFont.bodyFont.drawString(action, Texts.confirmLabel, this.left + this.width / 2, textY + textHeight / 2 - 4, 2);
                     }
                  }
               } else {
                  action.setColor(row == this.selectedIndex ? 16383818 : 15196114);
                  action.fillRect(textX, textY, textWidth, textHeight);
                  action.setColor(row == this.selectedIndex ? 9541120 : 9993045);
                  Item item;
                  // Item flags override the icon-strip fill, checked in order: flag 34 picks index
                  // 0, 35 index 1 and 36 index 2. A null item keeps the default strip fill and
                  // gets no text.
                  if ((item = (Item)this.combineMenu.elementAt(row)) != null) {
                     if (item.hasFlag(34)) {
                        action.setColor(row == this.selectedIndex ? selectedColors[0] : normalColors[0]);
                     } else if (item.hasFlag(35)) {
                        action.setColor(row == this.selectedIndex ? selectedColors[1] : normalColors[1]);
                     } else if (item.hasFlag(36)) {
                        action.setColor(row == this.selectedIndex ? selectedColors[2] : normalColors[2]);
                     }
                  }

                  action.fillRect(iconX, iconY, 34, iconHeight);
                  if (item != null) {
                     String bonus = "";
                     // The loop does not stop at a match, so the last modifier with kind id 72
                     // sets the bonus; an amount of 5 gives " [+5]".
                     if (item.modifiers != null) {
                        for(int index = 0; index < item.modifiers.length; ++index) {
                           if (item.modifiers[index] != null && item.modifiers[index].kind.id == 72) {
                              bonus = new StringBuffer(" [+").append(item.modifiers[index].amount).append("]").toString();
                           }
                        }
                     }

                     BitmapFont.largeFont.drawString(action, new StringBuffer(String.valueOf(item.type.name)).append(bonus).toString(), textX + 5, textY + 1, 0);
                     String description = "";
                     if (item.modifiers != null) {
                        // The description joins describe() of each non-null modifier except kinds
                        // 102 and 107. modifiers[0] is added without a comma, and each later one
                        // follows a comma.
                        if (item.modifiers.length > 0 && item.modifiers[0] != null && item.modifiers[0].kind.id != 102 && item.modifiers[0].kind.id != 107) {
                           description = new StringBuffer(String.valueOf(description)).append(item.modifiers[0].describe()).toString();
                        }

                        BitmapFont font = BitmapFont.boldFont;
                        // A negative delta switches the description to warnFont, except for types
                        // of category 5.
                        if (item.delta < 0 && item.type.category != 5) {
                           font = BitmapFont.warnFont;
                        }

                        if (item.modifiers.length > 1) {
                           for(int index = 1; index < item.modifiers.length; ++index) {
                              if (item.modifiers[index] != null && item.modifiers[index].kind.id != 102 && item.modifiers[index].kind.id != 107) {
                                 description = new StringBuffer(String.valueOf(description)).append(",").append(item.modifiers[index].describe()).toString();
                              }
                           }
                        }

                        // The second line is drawn only when modifiers is non-null.
                        font.drawString(action, description, textX + 5, textY + 11, 0);
                     }

                     // When amount is above 1, the icon shifts 8 pixels left to make room for the
                     // count: amount 3 puts the icon center at iconX + 9 and "x3" at iconX + 19.
                     Cleaner.drawSprite(action, item.type.icon, iconX + 17 - (item.amount > 1 ? 8 : 0), iconY + iconHeight / 2, 0, 3);
                     if (item.amount > 1) {
                        BitmapFont.countFont.drawString(action, new StringBuffer("x").append(item.amount).toString(), iconX + 34 - 15, iconY + 6, 0);
                     }
                  }
               }
            }
         }

         this.drawScrollArrows(action);
      }
   }

   /**
    * Lists GameState.current().combineItems followed by inventory, with the same row layout as
    * drawCombineList but with no confirm row and no empty message. Both arrays must be non-null
    * because their lengths are read, and null slots get only the background fills.
    */
   private void drawInventoryList(Action action) {
      action.setColor(16711680);
      action.setClip(this.left, this.top, this.width, this.height);
      action.translate(0, -this.scrollOffset);
      Item[] combineItems = GameState.current().combineItems;
      Item[] inventory = GameState.current().inventory;

      // combine items are listed first, then the inventory
      for(int row = 0; row < combineItems.length + inventory.length; ++row) {
         // Example: with 2 combine items, row 3 gives inCombine 0 and inventoryIndex 1, so it
         // shows the second inventory slot.
         int inCombine = row < combineItems.length ? 1 : 0;
         int combineIndex = row;
         int inventoryIndex = row - combineItems.length;
         int textX = this.left + 36;
         int textY = this.top + row * this.rowHeight;
         int textWidth = this.width - 36;
         int textHeight = this.rowHeight - 1;
         int iconX = this.left;
         int iconY = this.top + row * this.rowHeight;
         int iconHeight = this.rowHeight - 1;
         if (textY - this.scrollOffset <= this.top + this.height && textY - this.scrollOffset >= this.top - this.rowHeight) {
            Item item = inCombine != 0 ? combineItems[combineIndex] : inventory[inventoryIndex];
            // Unselected combine rows and inventory rows use different fills, which keeps the two
            // groups apart.
            action.setColor(row == this.selectedIndex ? 16383818 : (inCombine != 0 ? 15196114 : 15723751));
            action.fillRect(textX, textY, textWidth, textHeight);
            action.setColor(row == this.selectedIndex ? 9541120 : (inCombine != 0 ? 9993045 : 11837316));
            if (item != null) {
               if (item.hasFlag(34)) {
                  action.setColor(row == this.selectedIndex ? selectedColors[0] : normalColors[0]);
               } else if (item.hasFlag(35)) {
                  action.setColor(row == this.selectedIndex ? selectedColors[1] : normalColors[1]);
               } else if (item.hasFlag(36)) {
                  action.setColor(row == this.selectedIndex ? selectedColors[2] : normalColors[2]);
               }
            }

            action.fillRect(iconX, iconY, 34, iconHeight);
            // Highlighted items get an extra fill over the icon strip, but only while
            // Game.screen.screenMode is 12.
            if (item != null && item.highlighted && Game.screen.screenMode == 12) {
               action.setColor(row == this.selectedIndex ? 7040779 : 6047789);
               action.fillRect(iconX, iconY, 34, iconHeight);
            }

            if (item != null) {
               String bonus = "";
               if (item.modifiers != null) {
                  for(int index = 0; index < item.modifiers.length; ++index) {
                     // As in the combine list, the last modifier with kind id 72 sets the
                     // bracketed bonus.
                     if (item.modifiers[index].kind.id == 72) {
                        bonus = new StringBuffer(" [+").append(item.modifiers[index].amount).append("]").toString();
                     }
                  }
               }

               BitmapFont.largeFont.drawString(action, new StringBuffer(String.valueOf(item.type.name)).append(bonus).toString(), textX + 5, textY + 1, 0);
               String description = "";
               if (item.modifiers != null) {
                  if (item.modifiers.length > 0 && item.modifiers[0] != null && item.modifiers[0].kind.id != 102 && item.modifiers[0].kind.id != 107) {
                     description = new StringBuffer(String.valueOf(description)).append(item.modifiers[0].describe()).toString();
                  }

                  BitmapFont font = BitmapFont.boldFont;
                  if (item.delta < 0 && item.type.category != 5) {
                     font = BitmapFont.warnFont;
                  }

                  if (item.modifiers.length > 1) {
                     // Unlike drawCombineList, only modifiers[1] is considered after the first, so
                     // at most two descriptions are joined.
                     for(int index = 1; index < 2; ++index) {
                        if (item.modifiers[index] != null && item.modifiers[index].kind.id != 102 && item.modifiers[index].kind.id != 107) {
                           description = new StringBuffer(String.valueOf(description)).append(",").append(item.modifiers[index].describe()).toString();
                        }
                     }
                  }

                  font.drawString(action, description, textX + 5, textY + 11, 0);
               }

               // The icon stays centered in the 34-pixel strip; the count sits at the strip's
               // right edge, raised by countFont's height so it ends at the row's bottom.
               Cleaner.drawSprite(action, item.type.icon, iconX + 17, iconY + iconHeight / 2, 0, 3);
               if (item.amount > 1) {
                  BitmapFont.countFont.drawString(action, new StringBuffer("x").append(item.amount).toString(), iconX + 34, iconY + iconHeight - BitmapFont.countFont.getHeight(), 1);
               }
            }
         }
      }

      this.drawScrollArrows(action);
   }
}
