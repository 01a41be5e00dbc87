/*
 * Paints a scrollable list panel in one of several layouts: message rows from two chat lists,
 * centred label rows, a grid with header rows above event, item-event or board rows, player
 * records with claim buttons, a combine list ending in a button row, and the current character's
 * equipped and inventory items. Each painter clips to the panel rectangle given by originX,
 * originY, width and height, translates the canvas by the scroll offsets, and puts row N at
 * originY + N * rowHeight, so scrolling changes only the translation. Highlights come from
 * selectedIndex2 (the row) and action (a column or button within that row). The row painters end
 * with paintScrollArrows, though the empty-state and early-return paths of some skip it.
 */
package game.ui;

import game.main.GameCanvas;

public final class ItemListPanel implements ValueListener, Clickable {

   /**
    * Distance in pixels between row tops; each row is filled one pixel shorter, which leaves a
    * one-pixel gap between rows.
    */
   private int rowHeight;
   /**
    * Width of each header column in paintGrid; the columns' total width, gridCells.length *
    * columnWidth2, is centred in the panel.
    */
   private int columnWidth2;
   /**
    * Vertical scroll in pixels; painters translate the canvas up by this amount and subtract it
    * from each row's top to test whether the row is in view.
    */
   public int scrollOffset;
   /**
    * Horizontal scroll, applied only by the translate in paintGrid.
    */
   public int scrollOffsetX;
   /**
    * Items drawn by paintCombineItems, one per row, with the combine button in the row after the
    * last item.
    */
   public ItemList combineItems = new ItemList("vItemCombine");
   /**
    * Row count for paintSlots, paintEntries, paintGrid and paintRecords; in paintGrid it includes
    * the two header rows, so data rows start at row 2.
    */
   public int itemCount;
   private static int[][] gridC;
   private BoardInfo currentEntry;
   /**
    * Grid body data when canBuy is set, read as entries[row - 2].
    */
   public ClanEvent[] entries;
   /**
    * When non-null, the item-event rows in paintGrid read from this list instead of groupList.
    */
   public ItemList altList;
   public ItemList groupList;
   /**
    * LabelEntry rows for paintLabels; the size of this list, not itemCount, sets how many rows are
    * drawn.
    */
   public ItemList entries2;
   /**
    * ChatMessage rows for paintEntries, one per row up to itemCount.
    */
   public ItemList entryList;
   /**
    * ChatMessage rows for paintSlots, one per row up to itemCount.
    */
   public ItemList bonusList;
   public int originX;
   public int originY;
   public int width;
   public int height;
   /**
    * Index of the highlighted row, counted the way each painter counts its rows; in paintInventory
    * equipped items come first.
    */
   public int selectedIndex2;
   /**
    * Index within the selected row: a header column when grid row 0 is selected, or a button on a
    * board row.
    */
   private int action;
   /**
    * canBuy, enemyOpen and chatOpen choose what the grid body shows; paintGrid tests them in that
    * order, so the first one that is set wins.
    */
   public boolean canBuy;
   public boolean chatOpen;
   public boolean enemyOpen;
   /**
    * Compared with 1 in paintCombineItems: on a touch screen the combine button uses its selected
    * image only when its row is selected and this value is 1.
    */
   private int dragStartY;
   /**
    * Header text indexed [column][line]; the lines are drawn 11 pixels apart inside each 23-pixel
    * header cell.
    */
   private String[][] gridCells;
   private String headerText;
   /**
    * Message centred in the grid when itemCount is 2, meaning only the two header rows exist.
    */
   public String chatText;
   /**
    * Lines centred in the panel by paintCombineItems when combineItems is empty, spaced 14 pixels
    * apart.
    */
   public String[] emptyLines;
   /**
    * Left-strip colours for unselected item rows; index 0, 1 and 2 serve items with flag 34, 35
    * and 36. activeColors holds the matching colours for the selected row.
    */
   private static int[] idleColors;
   private static int[] activeColors;
   private int anchorX2;
   private boolean allowBack;
   private boolean flagD;

   /**
    * Draws bonusList as chat rows up to itemCount, or a centred no-messages line when itemCount is
    * 0; every row reads bonusList.elementAt(row), so the list needs at least itemCount elements.
    */
   private void paintSlots(Canvas2 canvas) {
      canvas.setClip(this.originX, this.originY, this.width, this.height);
      canvas.translate(0, -this.scrollOffset);
      canvas.setColor(0);
      if(this.itemCount == 0) {
         // The empty-state text sits half a heading-font height above the panel's vertical centre.
         FontRenderer.standard.drawString(canvas, Strings.noMessages, this.originX + this.width / 2, this.originY + this.height / 2 - FontRenderer.heading.getHeight() / 2, 2);
      } else {

         for(int row = 0; row < this.itemCount; ++row) {
            int left = this.originX;
            int rowTop = this.originY + row * this.rowHeight;
            int rowH = this.rowHeight - 1;
            int textX = this.originX + 24;
            int textY = this.originY + row * this.rowHeight;
            int textW = this.width - 24;
            int textH = this.rowHeight - 1;
            // Each row is split into a 24-pixel portrait strip on the left and a text area to its
            // right; both use a brighter colour pair on the selected row.
            canvas.setColor(row == this.selectedIndex2?16383818:15196114);
            canvas.fillRect(textX, textY, textW, textH);
            canvas.setColor(row == this.selectedIndex2?9541120:9993045);
            canvas.fillRect(left, rowTop, 24, rowH);
            ChatMessage message = (ChatMessage)this.bonusList.elementAt(row);
            // The sender's sprite supplies the portrait, taking the frame picked by
            // CharacterSlot.frameTable[0][0][0] and placing it by that frame's offsets; it is not
            // drawn when Display.mode is 7.
            Settings settings = Assets.sprites[message.sender.spriteId];
            if(Display.mode != 7) {
               ImageDrawer.drawIcon(canvas, settings.frames[CharacterSlot.frameTable[0][0][0]].image, left + settings.frames[CharacterSlot.frameTable[0][0][0]].offsetX, rowTop + 3 + settings.frames[CharacterSlot.frameTable[0][0][0]].offsetY, 0, 0);
            }

            // Because the canvas is translated up by scrollOffset, adding scrollOffset to the
            // clip's y puts the clip back over the panel's on-screen rectangle.
            canvas.setClip(this.originX, this.originY + this.scrollOffset, this.width, this.height);
            // The sender name goes on the row's top line and the message text 11 pixels lower;
            // highlighted messages use different fonts for both.
            if(message.highlighted) {
               FontRenderer.highlight.drawString(canvas, message.sender.name, textX + 5, textY, 0);
               FontRenderer.small.drawString(canvas, message.text, textX + 5, textY + 11, 0);
            } else {
               FontRenderer.plain.drawString(canvas, message.sender.name, textX + 5, textY, 0);
               FontRenderer.plain.drawString(canvas, message.text, textX + 5, textY + 11, 0);
            }
         }

         this.paintScrollArrows(canvas);
      }
   }

   /**
    * Uses the same row layout as paintSlots, but reads entryList and shows the no-entries string
    * when itemCount is 0.
    */
   private void paintEntries(Canvas2 canvas) {
      canvas.setClip(this.originX, this.originY, this.width, this.height);
      canvas.translate(0, -this.scrollOffset);
      canvas.setColor(0);
      if(this.itemCount == 0) {
         FontRenderer.standard.drawString(canvas, Strings.noEntries, this.originX + this.width / 2, this.originY + this.height / 2 - FontRenderer.heading.getHeight() / 2, 2);
      } else {
         for(int row = 0; row < this.itemCount; ++row) {
            int left = this.originX;
            int rowTop = this.originY + row * this.rowHeight;
            int rowH = this.rowHeight - 1;
            int textX = this.originX + 24;
            int textY = this.originY + row * this.rowHeight;
            int textW = this.width - 24;
            int textH = this.rowHeight - 1;
            canvas.setColor(row == this.selectedIndex2?16383818:15196114);
            canvas.fillRect(textX, textY, textW, textH);
            canvas.setColor(row == this.selectedIndex2?9541120:9993045);
            canvas.fillRect(left, rowTop, 24, rowH);
            ChatMessage message = (ChatMessage)this.entryList.elementAt(row);
            Settings settings = Assets.sprites[message.sender.spriteId];
            if(Display.mode != 7) {
               ImageDrawer.drawIcon(canvas, settings.frames[CharacterSlot.frameTable[0][0][0]].image, left + settings.frames[CharacterSlot.frameTable[0][0][0]].offsetX, rowTop + 3 + settings.frames[CharacterSlot.frameTable[0][0][0]].offsetY, 0, 0);
            }

            canvas.setClip(this.originX, this.originY + this.scrollOffset, this.width, this.height);
            if(message.highlighted) {
               FontRenderer.highlight.drawString(canvas, message.sender.name, textX + 5, textY, 0);
               FontRenderer.small.drawString(canvas, message.text, textX + 5, textY + 11, 0);
            } else {
               FontRenderer.plain.drawString(canvas, message.sender.name, textX + 5, textY, 0);
               FontRenderer.plain.drawString(canvas, message.text, textX + 5, textY + 11, 0);
            }
         }

         this.paintScrollArrows(canvas);
      }
   }

   /**
    * Draws entries2 as full-width rows with centred text; a row with an empty subtitle has its
    * title centred at rowTop + 6, otherwise the title goes at + 1 and the subtitle at + 11.
    */
   private void paintLabels(Canvas2 canvas) {
      canvas.setClip(this.originX, this.originY, this.width, this.height);
      canvas.translate(0, -this.scrollOffset);

      for(int row = 0; row < this.entries2.size(); ++row) {
         int left = this.originX;
         int rowTop = this.originY + row * this.rowHeight;
         int cellW = this.width - 1;
         int cellH = this.rowHeight - 1;
         // A row is drawn only if its scrolled top lies between originY - rowHeight and originY +
         // height; with originY 40, rowHeight 24, height 120 and scrollOffset 48, row 0 (40 - 48 =
         // -8) is skipped, row 1 (16) and row 7 (160) are drawn, and row 8 (184) is skipped.
         if(rowTop - this.scrollOffset <= this.originY + this.height && rowTop - this.scrollOffset >= this.originY - this.rowHeight) {
            LabelEntry entry = (LabelEntry)this.entries2.elementAt(row);
            canvas.setColor(row == this.selectedIndex2?16383818:15196114);
            canvas.fillRect(left, rowTop, cellW, cellH);
            if(entry.subtitle.equals("")) {
               FontRenderer.label.drawString(canvas, entry.title, this.originX + this.width / 2, rowTop + 6, 2);
            } else {
               FontRenderer.label.drawString(canvas, entry.title, this.originX + this.width / 2, rowTop + 1, 2);
               FontRenderer.label.drawString(canvas, entry.subtitle, this.originX + this.width / 2, rowTop + 11, 2);
            }
         }
      }

      this.paintScrollArrows(canvas);
   }

   /**
    * Draws a grid whose row 0 holds the column headers and row 1 the header text, followed by body
    * rows chosen by canBuy, enemyOpen or chatOpen. Body row N reads element N - 2 of its source,
    * and rows out of view are skipped.
    */
   private void paintGrid(Canvas2 canvas) {
      canvas.setClip(this.originX, this.originY, this.width, this.height);
      canvas.translate(-this.scrollOffsetX, -this.scrollOffset);
      canvas.setColor(0);
      // Left edge of the centred header columns; with originX 0, width 176 and 3 columns of 50,
      // gridLeft = 88 - 75 = 13, so the columns span 13 to 163.
      int gridLeft = this.originX + this.width / 2 - this.gridCells.length * this.columnWidth2 / 2;
      // With no body rows, chatText is centred 24 pixels below the panel's vertical centre, clear
      // of the 23-pixel header cells.
      if(this.itemCount == 2) {
         FontRenderer.standard.drawString(canvas, this.chatText, this.originX + this.width / 2, this.originY + 24 + this.height / 2 - FontRenderer.heading.getHeight() / 2, 2);
         if(this.chatOpen && this.groupList.size() == 1) {
            for(int index = 0; index < Strings.groupHint.length; ++index) {
               // The hint lines are centred as a block 12 pixels apart; with 3 lines the first is
               // drawn 18 pixels above the line's centre.
               FontRenderer.label.drawString(canvas, Strings.groupHint[index], this.originX + this.width / 2, this.originY + 24 + this.height / 2 - Strings.groupHint.length * 12 / 2 + index * 12, 2);
            }
         }
      }

      for(int row = 0; row < this.itemCount; ++row) {
         int left = this.originX;
         int iconY = this.originY + row * this.rowHeight;
         int rowH = this.rowHeight - 1;
         int textX = this.originX + 24;
         int rowY = this.originY + row * this.rowHeight;
         int textW = this.width - 24;
         int textH = this.rowHeight - 1;
         if(rowY - this.scrollOffset <= this.originY + this.height && rowY - this.scrollOffset >= this.originY - this.rowHeight) {
            // Row 0 holds the column headers, row 1 the header text; list rows start at 2.
            if(row == 0) {
               for(int col = 0; col < this.gridCells.length; ++col) {
                  // A header cell is highlighted only when row 0 is selected and action equals its
                  // column.
                  canvas.setColor(col == this.action && row == this.selectedIndex2?16383818:15723751);
                  canvas.fillRect(gridLeft + col * this.columnWidth2, rowY, this.columnWidth2 - 1, 23);

                  for(int line = 0; line < this.gridCells[col].length; ++line) {
                     // Header lines start at originY, which equals rowY for row 0.
                     FontRenderer.plain.drawString(canvas, this.gridCells[col][line], gridLeft + col * this.columnWidth2 + this.columnWidth2 / 2, this.originY + line * 11, 2);
                  }
               }
            } else if(row == 1) {
               canvas.setColor(row == this.selectedIndex2?16383818:15196114);
               canvas.fillRect(this.originX, rowY, this.width, rowH);
               if(this.headerText != null) {
                  FontRenderer.label.drawString(canvas, this.headerText, this.originX + this.width / 2, rowY + 6, 2);
               }
            } else if(this.canBuy) {
               if(this.entries != null && this.entries.length != 0) {
                  canvas.setColor(row == this.selectedIndex2?16383818:15196114);
                  canvas.fillRect(textX, rowY, textW, textH);
                  canvas.setColor(row == this.selectedIndex2?9541120:9993045);
                  canvas.fillRect(left, iconY, 24, rowH);
                  // The icon is drawn only once ItemCache reports the id as loaded; otherwise a
                  // new ItemCache with that id is passed to ItemCache.load and the row is drawn
                  // without an icon until a later frame.
                  if(ItemCache.isLoaded(this.entries[row - 2].iconId)) {
                     if(ItemCache.get((byte)this.entries[row - 2].iconId).images != null) {
                        ImageDrawer.drawImage(canvas, ItemCache.get((byte)this.entries[row - 2].iconId).images[0], left + 12, iconY + rowH / 2, Alignment.center);
                     }
                  } else {
                     ItemCache cache;
                     (cache = new ItemCache()).id = this.entries[row - 2].iconId;
                     if(!ItemCache.isLoaded(cache.id)) {
                        ItemCache.load(cache);
                     }
                  }

                  FontRenderer.selectedLabel.drawString(canvas, this.entries[row - 2].title, textX + 5, rowY, 0);
                  FontRenderer.small.drawString(canvas, this.entries[row - 2].description, textX + 5, rowY + 11, 0);
                  // "progress/target" is right-aligned 5 pixels inside the row's right edge.
                  FontRenderer.standard.drawString(canvas, (new StringBuffer(String.valueOf(this.entries[row - 2].progress))).append("/").append(this.entries[row - 2].target).toString(), textX + textW - 5, rowY, 1);
               }
            } else if(this.enemyOpen) {
               canvas.setColor(row == this.selectedIndex2?16383818:15196114);
               canvas.fillRect(textX, rowY, textW, textH);
               canvas.setColor(row == this.selectedIndex2?9541120:9993045);
               canvas.fillRect(left, iconY, 24, rowH);
               // Item-event rows read altList when it is set, otherwise groupList, at index row -
               // 2.
               ItemEvent event = this.altList != null?(ItemEvent)this.altList.elementAt(row - 2):(ItemEvent)this.groupList.elementAt(row - 2);
               Settings settings = Assets.sprites[event.spriteId];
               ImageDrawer.drawIcon(canvas, settings.frames[CharacterSlot.frameTable[0][0][0]].image, left + settings.frames[CharacterSlot.frameTable[0][0][0]].offsetX, iconY + 3 + settings.frames[CharacterSlot.frameTable[0][0][0]].offsetY, 0, 0);
               FontRenderer font = FontRenderer.label;
               // Rarity 0, 1 and 2 each get their own font for the name; any other value keeps the
               // label font.
               if(event.rarity == 0) {
                  font = FontRenderer.accent;
               } else if(event.rarity == 1) {
                  font = FontRenderer.highlight;
               } else if(event.rarity == 2) {
                  font = FontRenderer.selectedLabel;
               }

               font.drawString(canvas, event.name, textX + 5, rowY, 0);
               FontRenderer.small.drawString(canvas, (new StringBuffer(String.valueOf(Strings.detailLabel))).append(": ").append(event.detail).toString(), textX + 5, rowY + 11, 0);
               ImageDrawer.drawIcon(canvas, 7223, textX + textW - 7, rowY + 12, 0, 3);
               // The count is right-aligned 15 pixels inside the row's right edge, to the left of
               // the icon drawn 7 pixels from that edge.
               FontRenderer.standard.drawString(canvas, (new StringBuffer()).append(event.count).toString(), textX + textW - 15, rowY + 6, 1);
            } else if(this.chatOpen && BoardInfo.boards.size() != 0) {
               // Board rows index the shared BoardInfo.boards by row - 2; the row gets its
               // highlight colour only when the board has no buttons, because otherwise the
               // selection is shown on the button chosen by action.
               BoardInfo board = (BoardInfo)BoardInfo.boards.elementAt(row - 2);
               canvas.setColor(row == this.selectedIndex2 && board.buttons == null?16383818:15196114);
               canvas.fillRect(left, iconY, textW + 24, rowH);
               board.paint(canvas, left, iconY);
               if(board.buttons != null) {
                  // Buttons are 40 pixels wide and packed against the right edge; with originX 0,
                  // width 176 and 2 buttons, startX = 174 - 80 = 94 and the buttons are centred at
                  // 114 and 154.
                  int startX = this.originX + this.width - 2 - board.buttons.length * 40;

                  for(int k = 0; k < board.buttons.length; ++k) {
                     if(k == this.action && row == this.selectedIndex2) {
                        canvas.drawImage(Assets.buttonSelected, startX + k * 40 + 20, rowY + rowH / 2, Alignment.center);
                        FontRenderer.selectedLabel.drawString(canvas, board.buttons[k], startX + k * 40 + 20, rowY + 6, 2);
                     } else {
                        canvas.drawImage(Assets.button, startX + k * 40 + 20, rowY + rowH / 2, Alignment.center);
                        FontRenderer.label.drawString(canvas, board.buttons[k], startX + k * 40 + 20, rowY + 6, 2);
                     }
                  }
               }
            }
         }
      }

      this.paintScrollArrows(canvas);
   }

   /**
    * Draws the current character's records, one per row; it needs records.length to equal
    * itemCount and otherwise draws nothing, not even the scroll arrows.
    */
   private void paintRecords(Canvas2 canvas) {
      canvas.setClip(this.originX, this.originY, this.width, this.height);
      canvas.translate(0, -this.scrollOffset);
      canvas.setColor(0);
      if(this.itemCount == 0) {
         FontRenderer.standard.drawString(canvas, Strings.noRecords, this.originX + this.width / 2, this.originY + this.height / 2 - FontRenderer.heading.getHeight() / 2, 2);
      } else if(CharacterSlot.current().records == null) {
         return;
      } else if(CharacterSlot.current().records.length != this.itemCount) {
         return;
      } else {
         for(int row = 0; row < this.itemCount; ++row) {
            int left = this.originX;
            int top = this.originY + row * this.rowHeight;
            int cellWidth = this.width;
            int cellH = this.rowHeight - 1;
            PlayerRecord record = CharacterSlot.current().records[row];
            // The highlight colour is used only when claimed equals completed; a completed but
            // unclaimed record shows its selection on the claim button instead.
            canvas.setColor(row == this.selectedIndex2 && record != null && (!record.claimed && !record.completed || record.claimed && record.completed)?16383818:15196114);
            canvas.fillRect(left, top, cellWidth, cellH);
            if(record != null) {
               // A record not yet completed shows its title, a right-aligned reward with its unit
               // and a warning-font description; completed and unclaimed shows a reward line and a
               // claim button; completed and claimed is drawn muted. A record claimed but not
               // completed gets only its background.
               if(!record.completed) {
                  FontRenderer.heading.drawString(canvas, record.title, left + 5, top, 0);
                  FontRenderer.muted.drawString(canvas, (new StringBuffer(String.valueOf(record.reward))).append(" ").append(Strings.unit).toString(), left + cellWidth - 5, top, 1);
                  FontRenderer.warning.drawString(canvas, record.description, left + 5, top + 11, 0);
               } else if(record.completed && !record.claimed) {
                  FontRenderer.heading.drawString(canvas, record.title, left + 5, top, 0);
                  FontRenderer.small.drawString(canvas, (new StringBuffer(String.valueOf(Strings.rewardPrefix))).append(record.reward).append(" ").append(Strings.unit).toString(), left + 5, top + 11, 0);
                  if(row == this.selectedIndex2) {
                     // The claim button is centred 20 pixels inside the row's right edge.
                     canvas.drawImage(Assets.buttonSelected, left + cellWidth - 20, top + cellH / 2, Alignment.center);
                     FontRenderer.selectedLabel.drawString(canvas, Strings.claimButton, left + cellWidth - 20, top + 6, 2);
                  } else {
                     canvas.drawImage(Assets.button, left + cellWidth - 20, top + cellH / 2, Alignment.center);
                     FontRenderer.label.drawString(canvas, Strings.claimButton, left + cellWidth - 20, top + 6, 2);
                  }
               } else if(record.completed && record.claimed) {
                  FontRenderer.muted.drawString(canvas, record.title, left + 5, top, 0);
                  FontRenderer.muted.drawString(canvas, record.description, left + 5, top + 11, 0);
               }
            }
         }

         this.paintScrollArrows(canvas);
      }
   }

   /**
    * Draws combineItems as item rows with one extra row for the combine button, or the emptyLines
    * message when the list is empty, in which case no arrows are drawn.
    */
   private void paintCombineItems(Canvas2 canvas) {
      canvas.setColor(0xff0000);
      canvas.setClip(this.originX, this.originY, this.width, this.height);
      canvas.translate(0, -this.scrollOffset);
      if(this.combineItems.size() == 0) {
         if(this.emptyLines != null) {
            for(int row = 0; row < this.emptyLines.length; ++row) {
               // Lines are centred as a block 14 pixels apart and shifted down 5; with 3 lines,
               // originY 0 and height 120, they start at 60 - 21 + 5 = 44, then 58 and 72.
               FontRenderer.label.drawString(canvas, this.emptyLines[row], this.originX + this.width / 2, this.originY + this.height / 2 - this.emptyLines.length * 14 / 2 + row * 14 + 5, 2);
            }
         }

      } else {
         // One extra row after the items holds the combine button.
         for(int row = 0; row < this.combineItems.size() + 1; ++row) {
            int iconX = this.originX + 36;
            int rowTop = this.originY + row * this.rowHeight;
            int slotW = this.width - 36;
            int slotH = this.rowHeight - 1;
            int left = this.originX;
            int rowY = this.originY + row * this.rowHeight;
            int rowH = this.rowHeight - 1;
            if(rowTop - this.scrollOffset <= this.originY + this.height && rowTop - this.scrollOffset >= this.originY - this.rowHeight) {
               // The row after the last item holds the combine button instead of an item.
               if(row == this.combineItems.size()) {
                  if(this.combineItems.size() > 0) {
                     // The highlight band behind the button is drawn only without a touch screen.
                     if(!GameCanvas.touchScreen && row == this.selectedIndex2) {
                        canvas.setColor(16383818);
                        canvas.fillRect(left, rowTop, this.width, slotH + 2);
                     }

                     if(row == this.selectedIndex2 && this.dragStartY == 1 || !GameCanvas.touchScreen && row == this.selectedIndex2) {
                        canvas.drawImage(Assets.wideButtonSelected, this.originX + this.width / 2, rowTop + slotH / 2 + 1, Alignment.center);
                        FontRenderer.selectedLabel.drawString(canvas, Strings.combineButton, this.originX + this.width / 2, rowTop + slotH / 2 - 4, 2);
                     } else {
                        canvas.drawImage(Assets.wideButton, this.originX + this.width / 2, rowTop + slotH / 2 + 1, Alignment.center);
                        FontRenderer.label.drawString(canvas, Strings.combineButton, this.originX + this.width / 2, rowTop + slotH / 2 - 4, 2);
                     }
                  }
               } else {
                  canvas.setColor(row == this.selectedIndex2?16383818:15196114);
                  canvas.fillRect(iconX, rowTop, slotW, slotH);
                  canvas.setColor(row == this.selectedIndex2?9541120:9993045);
                  ActiveItem activeItem;
                  // The 34-pixel left strip takes its colour from the first of flags 34, 35 or 36
                  // that the item has, otherwise the default strip colour set just above.
                  if((activeItem = (ActiveItem)this.combineItems.elementAt(row)) != null) {
                     if(activeItem.hasFlag(34)) {
                        canvas.setColor(row == this.selectedIndex2?activeColors[0]:idleColors[0]);
                     } else if(activeItem.hasFlag(35)) {
                        canvas.setColor(row == this.selectedIndex2?activeColors[1]:idleColors[1]);
                     } else if(activeItem.hasFlag(36)) {
                        canvas.setColor(row == this.selectedIndex2?activeColors[2]:idleColors[2]);
                     }
                  }

                  canvas.fillRect(left, rowY, 34, rowH);
                  if(activeItem != null) {
                     // Builds a " [+value]" suffix from an attribute whose type id is 72; if
                     // several match, the last one wins.
                     String s1 = "";
                     if(activeItem.attributes != null) {
                        for(int k = 0; k < activeItem.attributes.length; ++k) {
                           if(activeItem.attributes[k].type.id == 72) {
                              s1 = (new StringBuffer(" [+")).append(activeItem.attributes[k].value).append("]").toString();
                           }
                        }
                     }

                     FontRenderer.standard.drawString(canvas, (new StringBuffer(String.valueOf(activeItem.template.name))).append(s1).toString(), iconX + 5, rowTop + 1, 0);
                     String s2 = "";
                     if(activeItem.attributes != null) {
                        // The second line joins attribute descriptions with commas, leaving out
                        // null attributes and those with type id 102 or 107; the first attribute
                        // is added without a leading comma.
                        if(activeItem.attributes.length > 0 && activeItem.attributes[0] != null && activeItem.attributes[0].type.id != 102 && activeItem.attributes[0].type.id != 107) {
                           s2 = (new StringBuffer(String.valueOf(s2))).append(activeItem.attributes[0].describe()).toString();
                        }

                        FontRenderer font = FontRenderer.small;
                        // Items whose condition is below zero switch to the warning font unless
                        // the template's category is 5.
                        if(activeItem.condition < 0 && activeItem.template.category != 5) {
                           font = FontRenderer.warning;
                        }

                        if(activeItem.attributes.length > 1) {
                           int k = 1;

                           while(true) {
                              if(k >= activeItem.attributes.length) {
                                 break;
                              }

                              if(activeItem.attributes[k] != null && activeItem.attributes[k].type.id != 102 && activeItem.attributes[k].type.id != 107) {
                                 s2 = (new StringBuffer(String.valueOf(s2))).append(",").append(activeItem.attributes[k].describe()).toString();
                              }

                              ++k;
                           }
                        }

                        font.drawString(canvas, s2, iconX + 5, rowTop + 11, 0);
                     }

                     // When quantity is above 1 the icon moves 8 pixels left so "x<quantity>" fits
                     // beside it at left + 19.
                     ImageDrawer.drawIcon(canvas, activeItem.template.iconId, left + 17 - (activeItem.quantity > 1?8:0), rowY + rowH / 2, 0, 3);
                     if(activeItem.quantity > 1) {
                        FontRenderer.counter.drawString(canvas, (new StringBuffer("x")).append(activeItem.quantity).toString(), left + 34 - 15, rowY + 6, 0);
                     }
                  }
               }
            }
         }

         this.paintScrollArrows(canvas);
      }
   }

   /**
    * Draws the current character's equipped items followed by its inventory as one list, so row
    * index and selectedIndex2 count equipped slots first.
    */
   private void paintInventory(Canvas2 canvas) {
      canvas.setColor(0xff0000);
      canvas.setClip(this.originX, this.originY, this.width, this.height);
      canvas.translate(0, -this.scrollOffset);
      ActiveItem[] equipped = CharacterSlot.current().equipped;
      ActiveItem[] inventory = CharacterSlot.current().inventory;

      // Equipped items are listed first, then the inventory.
      for(int index = 0; index < equipped.length + inventory.length; ++index) {
         // With 4 equipped slots and 10 inventory slots, index 2 maps to equipped[2] and index 5
         // to inventory[1].
         int equippedFlag = index < equipped.length?1:0;
         int equippedIndex = index;
         int inventoryIndex = index - equipped.length;
         int slotX = this.originX + 36;
         int rowTop = this.originY + index * this.rowHeight;
         int slotW = this.width - 36;
         int slotH = this.rowHeight - 1;
         int left = this.originX;
         int rowY = this.originY + index * this.rowHeight;
         int rowH = this.rowHeight - 1;
         if(rowTop - this.scrollOffset <= this.originY + this.height && rowTop - this.scrollOffset >= this.originY - this.rowHeight) {
            ActiveItem item = equippedFlag != 0?equipped[equippedIndex]:inventory[inventoryIndex];
            // Equipped and inventory rows use different unselected colours so the two groups stay
            // apart.
            canvas.setColor(index == this.selectedIndex2?16383818:(equippedFlag != 0?15196114:15723751));
            canvas.fillRect(slotX, rowTop, slotW, slotH);
            canvas.setColor(index == this.selectedIndex2?9541120:(equippedFlag != 0?9993045:11837316));
            if(item != null) {
               if(item.hasFlag(34)) {
                  canvas.setColor(index == this.selectedIndex2?activeColors[0]:idleColors[0]);
               } else if(item.hasFlag(35)) {
                  canvas.setColor(index == this.selectedIndex2?activeColors[1]:idleColors[1]);
               } else if(item.hasFlag(36)) {
                  canvas.setColor(index == this.selectedIndex2?activeColors[2]:idleColors[2]);
               }
            }

            canvas.fillRect(left, rowY, 34, rowH);
            // On screen 12 a marked item's strip is repainted with a separate colour pair,
            // covering any flag colour.
            if(!(item == null || !item.marked || GameCanvas.instance.screenId != 12)) {
               canvas.setColor(index == this.selectedIndex2?7040779:6047789);
               canvas.fillRect(left, rowY, 34, rowH);
            }

            if(item != null) {
               String s1 = "";
               if(item.attributes != null) {
                  for(int k = 0; k < item.attributes.length; ++k) {
                     if(item.attributes[k].type.id == 72) {
                        s1 = (new StringBuffer(" [+")).append(item.attributes[k].value).append("]").toString();
                     }
                  }
               }

               FontRenderer.standard.drawString(canvas, (new StringBuffer(String.valueOf(item.template.name))).append(s1).toString(), slotX + 5, rowTop + 1, 0);
               String s2 = "";
               if(item.attributes != null) {
                  if(item.attributes.length > 0 && item.attributes[0] != null && item.attributes[0].type.id != 102 && item.attributes[0].type.id != 107) {
                     s2 = (new StringBuffer(String.valueOf(s2))).append(item.attributes[0].describe()).toString();
                  }

                  FontRenderer font = FontRenderer.small;
                  if(item.condition < 0 && item.template.category != 5) {
                     font = FontRenderer.warning;
                  }

                  if(item.attributes.length > 1) {
                     int k = 1;

                     while(true) {
                        // Only attributes 0 and 1 are described here, since the loop stops at
                        // index 2.
                        if(k >= 2) {
                           break;
                        }

                        if(item.attributes[k] != null && item.attributes[k].type.id != 102 && item.attributes[k].type.id != 107) {
                           s2 = (new StringBuffer(String.valueOf(s2))).append(",").append(item.attributes[k].describe()).toString();
                        }

                        ++k;
                     }
                  }

                  font.drawString(canvas, s2, slotX + 5, rowTop + 11, 0);
               }

               ImageDrawer.drawIcon(canvas, item.template.iconId, left + 17, rowY + rowH / 2, 0, 3);
               if(item.quantity > 1) {
                  // The quantity is right-aligned at the strip's right edge, on the row's bottom
                  // line.
                  FontRenderer.counter.drawString(canvas, (new StringBuffer("x")).append(item.quantity).toString(), left + 34, rowY + rowH - FontRenderer.counter.getHeight(), 1);
               }
            }
         }
      }

      // Called even when both arrays are empty.
      this.paintScrollArrows(canvas);
   }
}
