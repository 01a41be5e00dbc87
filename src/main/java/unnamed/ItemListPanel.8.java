/*
 * Paints the scrollable list views of one panel: recipes, a queue of titled cells, a detail list
 * with header columns, claimable records, items to combine, and carried plus stored inventory.
 * Each draw method clips to the rectangle given by panelX, panelY, panelWidth and viewHeight. It
 * translates by -scrollOffset2 and then paints rows rowHeight apart in content coordinates,
 * showing selectedRow in yellow tones. Apart from its early returns, each method ends by calling
 * paintScrollArrows. The callers set the shared fields (the lists, rowCount, selectedRow,
 * dialogState and the mode flags) before a draw.
 */
package unnamed;

import main.Renderer;

public final class ItemListPanel implements Drawable, Actionable {
	/**
	 * Vertical pitch of a row; each row fills rowHeight - 1 pixels, which leaves a one-pixel gap
	 * under it.
	 */
	private int rowHeight;
	/**
	 * Width of one header column in the detail list; also sets how far the header block reaches to
	 * each side of the panel center.
	 */
	private int columnWidth;
	/**
	 * Vertical scroll amount, applied through translate(0, -scrollOffset2) and used by the row
	 * visibility tests.
	 */
	public int scrollOffset2;
	/**
	 * Horizontal shift, applied only in drawDetailList.
	 */
	public int dragOffset;
	public ItemMenu combineItems = new ItemMenu("vItemCombine");
	/**
	 * Row count for the entry, detail and record lists. In the detail list, rows 0 and 1 are the
	 * header and the title row, so body row j reads element j - 2.
	 */
	public int rowCount;
	private static int[][] cellColors;
	private BlockInfo currentItem;
	public EffectInfo[] entries;
	public ItemMenu filteredItems;
	public ItemMenu allItems;
	public ItemMenu actionQueue;
	public ItemMenu entryList;
	public int panelX;
	public int panelY;
	public int panelWidth;
	public int viewHeight;
	/**
	 * Row drawn with the highlight colors; in the detail list's header row it combines with
	 * dialogState to pick a column.
	 */
	public int selectedRow;
	/**
	 * Index of the highlighted header column or option button; it only takes effect on
	 * selectedRow.
	 */
	private int dialogState;
	public boolean canOpen;
	public boolean groupedMode;
	public boolean canConfirm;
	/**
	 * When 1, the selected confirm row draws the highlighted wide button even in touch mode.
	 */
	private int finishFlag;
	/**
	 * One string array per header column, each entry being a text line drawn 11 pixels below the
	 * one before.
	 */
	private String[][] headerRows;
	private String pendingTitle;
	public String subtitle;
	public String[] dropdownItems;
	/**
	 * Icon-strip tints for items with flag 34, 35 or 36 (indices 0, 1, 2); selectedColors holds
	 * the variants for the selected row.
	 */
	private static int[] normalColors;
	private static int[] selectedColors;
	private int aa_pad;
	private boolean active2;
	private boolean amountSet;

	/**
	 * Draws the first rowCount recipes from entryList, so entryList must hold at least rowCount
	 * Recipe elements. With none, it shows a centered empty message and returns before
	 * paintScrollArrows.
	 */
	private void drawEntryList2(GameGraphics graphics) {
		graphics.setClip(panelX, panelY, panelWidth, viewHeight);
		graphics.translate(0,  - scrollOffset2);
		graphics.setColor(0);
		if (rowCount == 0) {
			// The vertical center subtracts half the nameFont height, although the text is drawn
			// with labelFont.
			FontSet.labelFont.drawString(graphics, Strings.emptyRecipes, panelX + panelWidth / 2, panelY + viewHeight / 2 - FontSet.nameFont.getHeight() / 2, 2);
			return;
		}
		for (int i = 0; i < rowCount; i++) {
			int iconX = panelX;
			// Rows stack from panelY; with rowHeight 24, row 3 starts at panelY + 72 before the
			// scroll translation. A 24-pixel icon strip sits left of the text area.
			int iconY = panelY + i * rowHeight;
			int iconHeight = rowHeight - 1;
			int textX = panelX + 24;
			int textY = panelY + i * rowHeight;
			int textWidth = panelWidth - 24;
			int textHeight = rowHeight - 1;
			graphics.setColor(i != selectedRow ? 0xe7dfd2 : 0xf9ff4a);
			graphics.fillRect(textX, textY, textWidth, textHeight);
			graphics.setColor(i != selectedRow ? 0x987b55 : 0x919600);
			graphics.fillRect(iconX, iconY, 24, iconHeight);
			Recipe recipe = (Recipe)entryList.elementAt(i);
			SpriteSet spriteSet = BattleField.spriteSets[recipe.item.spriteIndex];
			// In ScreenState.mode 7 no sprite is drawn, only the strip background.
			if (ScreenState.mode != 7)
			{
				DrawUtil.drawSprite(graphics, spriteSet.frames[Player.frameIndices[0][0][0]].spriteId, iconX + spriteSet.frames[Player.frameIndices[0][0][0]].offsetX, iconY + 3 + spriteSet.frames[Player.frameIndices[0][0][0]].offsetY, 0, 0);
			}
			// The y value adds scrollOffset2 to undo the earlier translate, so this clip covers
			// the same on-screen rectangle as the first one.
			graphics.setClip(panelX, panelY + scrollOffset2, panelWidth, viewHeight);
			// Selected recipes use activeFont for the name and detailFont for the text; others use
			// smallFont for both. The second line sits 11 pixels lower.
			if (recipe.selected) {
				FontSet.activeFont.drawString(graphics, recipe.item.name, textX + 5, textY, 0);
				FontSet.detailFont.drawString(graphics, recipe.text, textX + 5, textY + 11, 0);
			} else {
				FontSet.smallFont.drawString(graphics, recipe.item.name, textX + 5, textY, 0);
				FontSet.smallFont.drawString(graphics, recipe.text, textX + 5, textY + 11, 0);
			}
		}
		paintScrollArrows(graphics);
	}

	/**
	 * Draws every ListView in actionQueue, taking the row count from its size rather than from
	 * rowCount.
	 */
	private void drawCellList(GameGraphics graphics) {
		graphics.setClip(panelX, panelY, panelWidth, viewHeight);
		graphics.translate(0,  - scrollOffset2);
		for (int i = 0; i < actionQueue.size(); i++) {
			int rowX = panelX;
			int rowY = panelY + i * rowHeight;
			int rowWidth = panelWidth - 1;
			int rowH = rowHeight - 1;
			// skip rows scrolled out of view
			if (rowY - scrollOffset2 > panelY + viewHeight || rowY - scrollOffset2 < panelY - rowHeight) {
				// Example with panelY 40, viewHeight 100, rowHeight 20 and scroll 60. Row 8 (rowY
				// 200, on screen 140) is not above 140, so it is drawn; row 9 (on screen 160) is
				// skipped.
				continue;
			}
			ListView listView = (ListView)actionQueue.elementAt(i);
			graphics.setColor(i != selectedRow ? 0xe7dfd2 : 0xf9ff4a);
			graphics.fillRect(rowX, rowY, rowWidth, rowH);
			// A row with an empty subtitle centers its title at +6. Otherwise the title goes at +1
			// and the subtitle at +11, both centered on the panel midline.
			if (listView.subtitle.equals("")) {
				FontSet.plainFont.drawString(graphics, listView.title, panelX + panelWidth / 2, rowY + 6, 2);
			} else {
				FontSet.plainFont.drawString(graphics, listView.title, panelX + panelWidth / 2, rowY + 1, 2);
				FontSet.plainFont.drawString(graphics, listView.subtitle, panelX + panelWidth / 2, rowY + 11, 2);
			}
		}
		paintScrollArrows(graphics);
	}

	/**
	 * Rows 0 and 1 are fixed. Rows from 2 draw one body kind, chosen in order of precedence:
	 * canOpen entries, canConfirm units, then groupedMode blocks.
	 */
	private void drawDetailList(GameGraphics graphics) {
		graphics.setClip(panelX, panelY, panelWidth, viewHeight);
		graphics.translate( - dragOffset,  - scrollOffset2);
		graphics.setColor(0);
		// Centers the header columns on the panel; with panelWidth 200 and 3 columns of 60,
		// headerX = panelX + 100 - 90 = panelX + 10.
		int headerX = panelX + panelWidth / 2 - headerRows.length * columnWidth / 2;
		// A rowCount of 2 means only the header and title rows exist, so the subtitle is shown 24
		// pixels below the view's middle. The group hint is added only when allItems holds exactly
		// one element.
		if (rowCount == 2) {
			FontSet.labelFont.drawString(graphics, subtitle, panelX + panelWidth / 2, panelY + 24 + viewHeight / 2 - FontSet.nameFont.getHeight() / 2, 2);
			if (groupedMode && allItems.size() == 1) {
				for (int line = 0; line < Strings.groupHint.length; line++) {
					// Hint lines are 12 pixels apart and centered as a block; with 3 lines, the
					// offsets are -18, -6 and +6.
					FontSet.plainFont.drawString(graphics, Strings.groupHint[line], panelX + panelWidth / 2, panelY + 24 + viewHeight / 2 - Strings.groupHint.length * 12 / 2 + line * 12, 2);
				}
			}
		}
		for (int j = 0; j < rowCount; j++) {
			int iconX = panelX;
			int iconY = panelY + j * rowHeight;
			int iconHeight = rowHeight - 1;
			int textX = panelX + 24;
			int textY = panelY + j * rowHeight;
			int textWidth = panelWidth - 24;
			int textHeight = rowHeight - 1;
			if (textY - scrollOffset2 > panelY + viewHeight || textY - scrollOffset2 < panelY - rowHeight) {
				continue;
			}
			// first row: one header column per entry
			if (j == 0) {
				for (int col = 0; col < headerRows.length; col++) {
					// A header cell is highlighted only when its column equals dialogState and row
					// 0 is selected.
					graphics.setColor(col != dialogState || j != selectedRow ? 0xefece7 : 0xf9ff4a);
					graphics.fillRect(headerX + col * columnWidth, textY, columnWidth - 1, 23);
					for (int line = 0; line < headerRows[col].length; line++) {
						FontSet.smallFont.drawString(graphics, headerRows[col][line], headerX + col * columnWidth + columnWidth / 2, panelY + line * 11, 2);
					}
				}
				continue;
			}
			if (j == 1) {
				graphics.setColor(j != selectedRow ? 0xe7dfd2 : 0xf9ff4a);
				graphics.fillRect(panelX, textY, panelWidth, textHeight);
				if (pendingTitle != null) {
					FontSet.plainFont.drawString(graphics, pendingTitle, panelX + panelWidth / 2, textY + 6, 2);
				}
				continue;
			}
			if (canOpen) {
				// In canOpen mode with no entries, body rows draw nothing, not even a background.
				if (entries == null || entries.length == 0) {
					continue;
				}
				graphics.setColor(j != selectedRow ? 0xe7dfd2 : 0xf9ff4a);
				graphics.fillRect(textX, textY, textWidth, textHeight);
				graphics.setColor(j != selectedRow ? 0x987b55 : 0x919600);
				graphics.fillRect(iconX, iconY, 24, iconHeight);
				// A loaded tile type draws its first image centered in the icon strip. Otherwise a
				// TileTypes with that id is passed to load, and no icon is drawn this pass.
				if (TileTypes.isLoaded(entries[j - 2].tileId)) {
					if (TileTypes.get((byte)entries[j - 2].tileId).images != null) {
						DrawUtil.drawImage(graphics, TileTypes.get((byte)entries[j - 2].tileId).images[0], iconX + 12, iconY + iconHeight / 2, Transform.centerAnchor);
					}
				} else {
					TileTypes tileType;
					(tileType = new TileTypes()).id = entries[j - 2].tileId;
					if (!TileTypes.isLoaded(tileType.id)) {
						TileTypes.load(tileType);
					}
				}
				FontSet.highlightFont.drawString(graphics, entries[j - 2].title, textX + 5, textY, 0);
				FontSet.detailFont.drawString(graphics, entries[j - 2].description, textX + 5, textY + 11, 0);
				// Right-aligned progress against goal, for example "3/10".
				FontSet.labelFont.drawString(graphics, new StringBuffer(String.valueOf(entries[j - 2].progress)).append("/").append(entries[j - 2].goal).toString(), textX + textWidth - 5, textY, 1);
				continue;
			}
			if (canConfirm) {
				graphics.setColor(j != selectedRow ? 0xe7dfd2 : 0xf9ff4a);
				graphics.fillRect(textX, textY, textWidth, textHeight);
				graphics.setColor(j != selectedRow ? 0x987b55 : 0x919600);
				graphics.fillRect(iconX, iconY, 24, iconHeight);
				// filteredItems takes priority over allItems whenever it is non-null.
				UnitStats unitStats = filteredItems != null ? (UnitStats)filteredItems.elementAt(j - 2) : (UnitStats)allItems.elementAt(j - 2);
				SpriteSet spriteSet = BattleField.spriteSets[unitStats.spriteIndex];
				DrawUtil.drawSprite(graphics, spriteSet.frames[Player.frameIndices[0][0][0]].spriteId, iconX + spriteSet.frames[Player.frameIndices[0][0][0]].offsetX, iconY + 3 + spriteSet.frames[Player.frameIndices[0][0][0]].offsetY, 0, 0);
				FontSet font = FontSet.plainFont;
				// Ranks 0, 1 and 2 pick accent, active and highlight fonts; any other rank keeps
				// plainFont.
				if (unitStats.rank == 0) {
					font = FontSet.accentFont;
				} else if (unitStats.rank == 1) {
					font = FontSet.activeFont;
				} else if (unitStats.rank == 2) {
					font = FontSet.highlightFont;
				}
				font.drawString(graphics, unitStats.name, textX + 5, textY, 0);
				FontSet.detailFont.drawString(graphics, new StringBuffer(String.valueOf(Strings.levelLabel)).append(": ").append(unitStats.level).toString(), textX + 5, textY + 11, 0);
				DrawUtil.drawSprite(graphics, 7223, textX + textWidth - 7, textY + 12, 0, 3);
				// The price is right-aligned 15 pixels in from the row end, left of the sprite
				// drawn just above.
				FontSet.labelFont.drawString(graphics, new StringBuffer().append(unitStats.price).toString(), textX + textWidth - 15, textY + 6, 1);
				continue;
			}
			// Body rows in grouped mode come from the global BlockInfo.all list, indexed j - 2.
			if (!groupedMode || BlockInfo.all.size() == 0) {
				continue;
			}
			BlockInfo blockInfo = (BlockInfo)BlockInfo.all.elementAt(j - 2);
			// Rows that have options keep the plain background even when selected; the selected
			// option button shows the selection instead.
			graphics.setColor(j != selectedRow || blockInfo.options != null ? 0xe7dfd2 : 0xf9ff4a);
			graphics.fillRect(iconX, iconY, textWidth + 24, textHeight);
			blockInfo.draw(graphics, iconX, iconY);
			if (blockInfo.options != null) {
				// option buttons are right-aligned, 40 pixels each
				int optionsX = panelX + panelWidth - 2 - blockInfo.options.length * 40;
				// Example: 3 options and panelWidth 200 give optionsX = panelX + 78, so buttons
				// center at +98, +138 and +178.
				for (int option = 0; option < blockInfo.options.length; option++) {
					if (option == dialogState && j == selectedRow) {
						graphics.drawImage(BattleField.selectedButton, optionsX + option * 40 + 20, textY + textHeight / 2, Transform.centerAnchor);
						FontSet.highlightFont.drawString(graphics, blockInfo.options[option], optionsX + option * 40 + 20, textY + 6, 2);
					} else {
						graphics.drawImage(BattleField.button, optionsX + option * 40 + 20, textY + textHeight / 2, Transform.centerAnchor);
						FontSet.plainFont.drawString(graphics, blockInfo.options[option], optionsX + option * 40 + 20, textY + 6, 2);
					}
				}
			}
		}
		paintScrollArrows(graphics);
	}

	/**
	 * Draws the current player's records, but only when the array exists and its length equals
	 * rowCount; otherwise it returns without drawing rows or arrows.
	 */
	private void drawRecordList(GameGraphics graphics) {
		graphics.setClip(panelX, panelY, panelWidth, viewHeight);
		graphics.translate(0,  - scrollOffset2);
		graphics.setColor(0);
		if (rowCount == 0) {
			FontSet.labelFont.drawString(graphics, Strings.emptyRecords, panelX + panelWidth / 2, panelY + viewHeight / 2 - FontSet.nameFont.getHeight() / 2, 2);
			return;
		}
		if (Player.current().records == null) {
			return;
		}
		if (Player.current().records.length != rowCount) {
			return;
		}
		for (int i = 0; i < rowCount; i++) {
			int rowX = panelX;
			int rowY = panelY + i * rowHeight;
			int rowWidth = panelWidth;
			int rowH = rowHeight - 1;
			Member member = Player.current().records[i];
			// a completed but unclaimed row highlights only its button
			graphics.setColor(i == selectedRow && member != null && (!member.claimed && !member.completed || member.claimed && member.completed) ? 0xf9ff4a : 0xe7dfd2);
			graphics.fillRect(rowX, rowY, rowWidth, rowH);
			// A null record gets only the background fill.
			if (member == null) {
				continue;
			}
			// Incomplete records show the title, the amount with its unit right-aligned, and the
			// description in warningFont.
			if (!member.completed) {
				FontSet.nameFont.drawString(graphics, member.title, rowX + 5, rowY, 0);
				FontSet.disabledFont.drawString(graphics, new StringBuffer(String.valueOf(member.amount)).append(" ").append(Strings.amountUnit).toString(), rowX + rowWidth - 5, rowY, 1);
				FontSet.warningFont.drawString(graphics, member.description, rowX + 5, rowY + 11, 0);
				continue;
			}
			// Completed but unclaimed records show the completed amount and a claim button
			// centered 20 pixels from the right edge. The button is highlighted when the row is
			// selected.
			if (member.completed && !member.claimed) {
				FontSet.nameFont.drawString(graphics, member.title, rowX + 5, rowY, 0);
				FontSet.detailFont.drawString(graphics, new StringBuffer(String.valueOf(Strings.completedPrefix)).append(member.amount).append(" ").append(Strings.amountUnit).toString(), rowX + 5, rowY + 11, 0);
				if (i == selectedRow) {
					graphics.drawImage(BattleField.selectedButton, rowX + rowWidth - 20, rowY + rowH / 2, Transform.centerAnchor);
					FontSet.highlightFont.drawString(graphics, Strings.claimLabel, rowX + rowWidth - 20, rowY + 6, 2);
					continue;
				}
				graphics.drawImage(BattleField.button, rowX + rowWidth - 20, rowY + rowH / 2, Transform.centerAnchor);
				FontSet.plainFont.drawString(graphics, Strings.claimLabel, rowX + rowWidth - 20, rowY + 6, 2);
				continue;
			}
			// Claimed records draw both lines in disabledFont, with no button.
			if (member.completed && member.claimed) {
				FontSet.disabledFont.drawString(graphics, member.title, rowX + 5, rowY, 0);
				FontSet.disabledFont.drawString(graphics, member.description, rowX + 5, rowY + 11, 0);
			}
		}
		paintScrollArrows(graphics);
	}

	private void drawItemList2(GameGraphics graphics) {
		graphics.setColor(0xff0000);
		graphics.setClip(panelX, panelY, panelWidth, viewHeight);
		graphics.translate(0,  - scrollOffset2);
		if (combineItems.size() == 0) {
			if (dropdownItems != null) {
				for (int i = 0; i < dropdownItems.length; i++) {
					FontSet.plainFont.drawString(graphics, dropdownItems[i], panelX + panelWidth / 2, panelY + viewHeight / 2 - dropdownItems.length * 14 / 2 + i * 14 + 5, 2);
				}
			}
			return;
		}
		// one extra row at the end holds the confirm button
		for (int i = 0; i < combineItems.size() + 1; i++) {
			int textX = panelX + 36;
			int textY = panelY + i * rowHeight;
			int textWidth = panelWidth - 36;
			int textHeight = rowHeight - 1;
			int iconX = panelX;
			int iconY = panelY + i * rowHeight;
			int iconHeight = rowHeight - 1;
			// Same visibility test as the other lists; rows wholly outside the view are skipped.
			if (textY - scrollOffset2 > panelY + viewHeight || textY - scrollOffset2 < panelY - rowHeight) {
				continue;
			}
			if (i == combineItems.size()) {
				if (combineItems.size() > 0) {
					// Without touch mode, the selected confirm row gets a full-width yellow band 2
					// pixels taller than a row.
					if (!Renderer.touchMode && i == selectedRow) {
						graphics.setColor(0xf9ff4a);
						graphics.fillRect(iconX, textY, panelWidth, textHeight + 2);
					}
					// The highlighted wide button appears for the selected row when finishFlag is
					// 1 or when not in touch mode. A selected row in touch mode without finishFlag
					// shows the plain button.
					if (i == selectedRow && finishFlag == 1 || !Renderer.touchMode && i == selectedRow) {
						graphics.drawImage(BattleField.selectedWideButton, panelX + panelWidth / 2, textY + textHeight / 2 + 1, Transform.centerAnchor);
						FontSet.highlightFont.drawString(graphics, Strings.confirmLabel, panelX + panelWidth / 2, textY + textHeight / 2 - 4, 2);
					} else {
						graphics.drawImage(BattleField.wideButton, panelX + panelWidth / 2, textY + textHeight / 2 + 1, Transform.centerAnchor);
						FontSet.plainFont.drawString(graphics, Strings.confirmLabel, panelX + panelWidth / 2, textY + textHeight / 2 - 4, 2);
					}
				}
				continue;
			}
			graphics.setColor(i != selectedRow ? 0xe7dfd2 : 0xf9ff4a);
			graphics.fillRect(textX, textY, textWidth, textHeight);
			graphics.setColor(i != selectedRow ? 0x987b55 : 0x919600);
			Item item;
			if ((item = (Item)combineItems.elementAt(i)) != null) {
				// The flags are tested in order, so an item with both 34 and 36 takes the index-0
				// tint.
				if (item.hasFlag(34)) {
					graphics.setColor(i != selectedRow ? normalColors[0] : selectedColors[0]);
				} else if (item.hasFlag(35)) {
					graphics.setColor(i != selectedRow ? normalColors[1] : selectedColors[1]);
				} else if (item.hasFlag(36)) {
					graphics.setColor(i != selectedRow ? normalColors[2] : selectedColors[2]);
				}
			}
			graphics.fillRect(iconX, iconY, 34, iconHeight);
			if (item != null) {
				// The name suffix " [+value]" comes from effects of type 72; if several exist, the
				// last one wins.
				String s = "";
				if (item.effects != null) {
					for (int e = 0; e < item.effects.length; e++) {
						if (item.effects[e] != null && item.effects[e].effect.type == 72) {
							s = new StringBuffer(" [+").append(item.effects[e].value).append("]").toString();
						}
					}
				}
				FontSet.labelFont.drawString(graphics, new StringBuffer(String.valueOf(item.def.name)).append(s).toString(), textX + 5, textY + 1, 0);
				s = "";
				if (item.effects != null) {
					// Effect texts are joined with commas, skipping nulls and types 102 and 107.
					// For effects [type 102, B, C], the text is ",B,C", because the separator is
					// added before every later effect.
					if (item.effects.length > 0 && item.effects[0] != null && item.effects[0].effect.type != 102 && item.effects[0].effect.type != 107) {
						s = new StringBuffer(String.valueOf(s)).append(item.effects[0].text()).toString();
					}
					FontSet font = FontSet.detailFont;
					// A negative costDelta switches to warningFont, except for items of category
					// 5.
					if (item.costDelta < 0 && item.def.category != 5) {
						font = FontSet.warningFont;
					}
					if (item.effects.length > 1) {
						for (int e = 1; e < item.effects.length; e++) {
							if (item.effects[e] == null) {
								continue;
							}
							if (item.effects[e].effect.type == 102 || item.effects[e].effect.type == 107) {
								continue;
							}
							s = new StringBuffer(String.valueOf(s)).append(",").append(item.effects[e].text()).toString();
						}
					}
					font.drawString(graphics, s, textX + 5, textY + 11, 0);
				}
				// With a count above 1, the icon moves 8 pixels left so that the "xN" label fits
				// at iconX + 19.
				DrawUtil.drawSprite(graphics, item.def.icon, iconX + 17 - (item.count > 1 ? 8 : 0), iconY + iconHeight / 2, 0, 3);
				if (item.count > 1) {
					FontSet.countFont.drawString(graphics, new StringBuffer("x").append(item.count).toString(), iconX + 34 - 15, iconY + 6, 0);
				}
			}
		}
		paintScrollArrows(graphics);
	}

	/**
	 * Rows list the carried items and then the stored ones. With 10 carried and 5 stored, row 12
	 * shows stored[2]; stored rows use lighter unselected colors.
	 */
	private void drawInventoryGrid(GameGraphics graphics) {
		graphics.setColor(0xff0000);
		graphics.setClip(panelX, panelY, panelWidth, viewHeight);
		graphics.translate(0,  - scrollOffset2);
		Item[] carried = Player.current().items;
		Item[] stored = Player.current().storage;
		// carried items first, then stored ones
		for (int i = 0; i < carried.length + stored.length; i++) {
			boolean isCarried = i < carried.length;
			int carriedIndex = i;
			int storedIndex = i - carried.length;
			int textX = panelX + 36;
			int textY = panelY + i * rowHeight;
			int textWidth = panelWidth - 36;
			int textHeight = rowHeight - 1;
			int iconX = panelX;
			int iconY = panelY + i * rowHeight;
			int iconHeight = rowHeight - 1;
			if (textY - scrollOffset2 > panelY + viewHeight || textY - scrollOffset2 < panelY - rowHeight) {
				continue;
			}
			Item item = isCarried ? carried[carriedIndex] : stored[storedIndex];
			graphics.setColor(i != selectedRow ? isCarried ? 0xe7dfd2 : 0xefece7 : 0xf9ff4a);
			graphics.fillRect(textX, textY, textWidth, textHeight);
			graphics.setColor(i != selectedRow ? isCarried ? 0x987b55 : 0xb49f84 : 0x919600);
			if (item != null) {
				if (item.hasFlag(34)) {
					graphics.setColor(i != selectedRow ? normalColors[0] : selectedColors[0]);
				} else if (item.hasFlag(35)) {
					graphics.setColor(i != selectedRow ? normalColors[1] : selectedColors[1]);
				} else if (item.hasFlag(36)) {
					graphics.setColor(i != selectedRow ? normalColors[2] : selectedColors[2]);
				}
			}
			graphics.fillRect(iconX, iconY, 34, iconHeight);
			// In menu state 12, highlighted items get a darker overlay over the tinted icon strip.
			if (item != null && item.highlight && Renderer.currentMenu.menuState == 12) {
				graphics.setColor(i != selectedRow ? 0x5c482d : 0x6b6f0b);
				graphics.fillRect(iconX, iconY, 34, iconHeight);
			}
			// Empty slots show only their backgrounds.
			if (item == null) {
				continue;
			}
			String s = "";
			if (item.effects != null) {
				for (int e = 0; e < item.effects.length; e++) {
					if (item.effects[e] != null && item.effects[e].effect.type == 72) {
						s = new StringBuffer(" [+").append(item.effects[e].value).append("]").toString();
					}
				}
			}
			FontSet.labelFont.drawString(graphics, new StringBuffer(String.valueOf(item.def.name)).append(s).toString(), textX + 5, textY + 1, 0);
			s = "";
			if (item.effects != null) {
				if (item.effects.length > 0 && item.effects[0] != null && item.effects[0].effect.type != 102 && item.effects[0].effect.type != 107) {
					s = new StringBuffer(String.valueOf(s)).append(item.effects[0].text()).toString();
				}
				FontSet font = FontSet.detailFont;
				if (item.costDelta < 0 && item.def.category != 5) {
					font = FontSet.warningFont;
				}
				if (item.effects.length > 1) {
					// only the second effect is appended here
					for (int e = 1; e < 2; e++) {
						if (item.effects[e] == null) {
							continue;
						}
						if (item.effects[e].effect.type == 102 || item.effects[e].effect.type == 107) {
							continue;
						}
						s = new StringBuffer(String.valueOf(s)).append(",").append(item.effects[e].text()).toString();
					}
				}
				font.drawString(graphics, s, textX + 5, textY + 11, 0);
			}
			// Unlike the combine list, the icon stays centered, and the count is right-aligned at
			// the strip edge, near the bottom.
			DrawUtil.drawSprite(graphics, item.def.icon, iconX + 17, iconY + iconHeight / 2, 0, 3);
			if (item.count > 1) {
				FontSet.countFont.drawString(graphics, new StringBuffer("x").append(item.count).toString(), iconX + 34, iconY + iconHeight - FontSet.countFont.getHeight(), 1);
			}
		}
		paintScrollArrows(graphics);
	}
}
