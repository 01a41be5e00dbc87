package game;

import javax.microedition.lcdui.Image;

public final class MenuScreen implements Renderable, Interactive {
	private boolean needsRedraw;
	public static String defaultName;
	public static short descriptionIcon;
	public EntryList itemCombineList = new EntryList("vItemCombine");
	private Button backButton2 = new Button(Strings.backLabel, 0);

	public int anchor;
	public int scrollOffset;
	public int anchorIndex;
	public static Image iconImage;
	public DialogPanel chatHandler;
	private int rowHeight;
	public int selectedIndex;
	public String[] buttonLabels;
	public String[] itemDescriptions;
	public String[][] textTable;
	public int rowCount2;
	private Listener currentList;
	private static int[] cachedRows;
	public Card[] cards;
	public EntryList activeMenu2;
	public EntryList entryList;
	private EntryList chatList;
	public EntryList flagList;

	public int originX;
	public int originY;
	public int panelWidth;
	public int panelHeight;
	public int selectedIndex2;
	private int[] colorTable2;
	private static int[] normalTints;
	private static int[] selectedTints;
	private int chatMode;
	private int chatTarget;
	private int chatOffset;
	public boolean chatVisible;

	// Rows 0-4 are upgrades, row 5 holds the description text, the rest are skills
	private void drawStatsRows(DrawContext g) {
		g.setColor((0xff << 16) | (0 << 8) | 0);
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		// Draws ll + 6 rows: rows 0-4 are upgrades, row 5 is the description, and row i from 6 on
		// shows catalog entry i - 6.
		int ll = GameState.getInstance().catalog.entries.length;
		for (int i = 0; i < ll + 6; i++) {
			int xx = originX + 30;
			int yy = originY + i * rowHeight;
			int w = panelWidth - 30;
			int h = rowHeight - 1;

			int x = originX;
			int y = originY + i * rowHeight;
			// The context is translated by -scrollOffset, so the row's screen top is yy -
			// scrollOffset. Rows below the panel, or more than one row above it, are skipped. For
			// example, with originY 40, rowHeight 24 and scrollOffset 48, row 0 lands at -8 (under
			// 16, skipped) and row 1 at 16 (drawn).
			if (yy - scrollOffset > originY + panelHeight
					|| yy - scrollOffset < originY - rowHeight)
				continue;

			g.setColor((i == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2));

			// The description row gets its own tint so it stands apart from the upgrade and skill
			// rows.
			if (i == 5)
				g.setColor((i == selectedIndex2 ? 0xfffb84 : 0xffd084));
			g.fillRowRect(xx, yy, w, h);
			g.drawImage(Assets.rowFrame, x, y, 0);

			if (i == 0) {
				Cache.drawIcon(g, 567, x + 4, y + 4, 0, 0);
				String title = Strings.firstUpgradeTitle + " " + Strings.levelLabel + ": "
						+ Formatter2.formatNumber((long) GameState.getInstance().firstUpgradeLevel);
				Fonts.titleFont.drawString(g, title, xx + 5, yy + 3, 0);
				Fonts.textFont.drawString(g,
						Formatter2.formatNumber((long) (GameState.getInstance().firstUpgradeLevel + 1000))
								+ " " + Strings.currencyName + ": " + Strings.detailLabel + " "
								+ GameState.getInstance().firstUpgradeDetail, xx + 5, yy + 15, 0);
			}
			if (i == 1) {
				Cache.drawIcon(g, 569, x + 4, y + 4, 0, 0);
				String title = Strings.secondUpgradeTitle + " " + Strings.levelLabel + ": "
						+ Formatter2.formatNumber((long) GameState.getInstance().secondUpgradeLevel);
				Fonts.titleFont.drawString(g, title, xx + 5, yy + 3, 0);
				Fonts.textFont.drawString(g,
						Formatter2.formatNumber((long) (GameState.getInstance().secondUpgradeLevel + 1000))
								+ " " + Strings.currencyName + ": " + Strings.detailLabel + " "
								+ GameState.getInstance().secondUpgradeDetail, xx + 5, yy + 15, 0);
			}
			if (i == 2) {
				Cache.drawIcon(g, 568, x + 4, y + 4, 0, 0);
				String title = Strings.thirdUpgradeTitle + " " + Strings.levelLabel + ": "
						+ Formatter2.formatNumber((long) GameState.getInstance().thirdUpgradeLevel);
				Fonts.titleFont.drawString(g, title, xx + 5, yy + 3, 0);
				Fonts.textFont.drawString(g,
						Formatter2.formatNumber((long) (GameState.getInstance().thirdUpgradeLevel * 100))
								+ " " + Strings.currencyName + ": " + Strings.detailLabel + " "
								+ GameState.getInstance().thirdUpgradeDetail, xx + 5, yy + 15, 0);
			}
			if (i == 3) {
				Cache.drawIcon(g, 721, x + 4, y + 4, 0, 0);
				String title = Strings.fourthUpgradeTitle + " " + Strings.levelLabel + ": "
						+ Formatter2.formatNumber((long) GameState.getInstance().fourthUpgradeLevel);
				Fonts.titleFont.drawString(g, title, xx + 5, yy + 3, 0);
				Fonts.textFont.drawString(g,
						Formatter2.formatNumber((long) (500000 + GameState.getInstance().fourthUpgradeLevel * 100000))
								+ " " + Strings.currencyName + ": " + Strings.detailLabel + " "
								+ GameState.getInstance().fourthUpgradeDetail, xx + 5, yy + 15, 0);
			}
			if (i == 4) {
				Cache.drawIcon(g, 719, x + 4, y + 4, 0, 0);
				String status = Strings.percentUpgradeTitle + " " + Strings.levelLabel + ": "
						+ GameState.getInstance().percentUpgradeLevel + "%";

				// Cost per level; levels past the table use the last entry
				long[] expArr = { 50000000l, 250000000l, 1250000000l, 5000000000l,
						15000000000l, 45000000000l, 90000000000l, 180000000000l };
				int ii = GameState.getInstance().percentUpgradeLevel;
				// Clamping keeps the index inside the table. Level 10 reads index 7, so the cost
				// is 180000000000.
				if (ii > expArr.length - 1)
					ii = expArr.length - 1;
				long nextLevel = expArr[ii];

				Fonts.titleFont.drawString(g, status, xx + 5, yy + 3, 0);
				Fonts.textFont.drawString(g,
						Formatter2.formatNumber(nextLevel) + " " + Strings.currencyName + ": "
								+ Strings.detailLabel + " " + GameState.getInstance().percentUpgradeDetail,
						xx + 5, yy + 15, 0);
			}
			if (i == 5) {
				if (defaultName != null) {
					Cache.drawIcon(g, descriptionIcon, x + 4, y + 4, 0, 0);
					// The description wraps at 120 px, and the lines are drawn 12 px apart.
					String[] ms = Fonts.wrapFont.wrap(defaultName,
							120);
					for (int j = 0; j < ms.length; j++) {
						Fonts.textFont.drawString(g, ms[j],
								xx + 5,
								yy + 3 + j * 12, 0);
					}
				} else {
					Fonts.textFont.drawString(g, "", xx + 5,
							yy + 9, 0);
				}
			}

			if (i >= 6) {
				Font dlist = GameState.getInstance().catalog.entries[i - 6];
				Cache.drawIcon(g, dlist.icon, x + 4, y + 4, 0, 0);
				TextStyle mStyle = GameState.getInstance().getProgress(
						dlist);
				// A null progress means the skill is not learned yet. It is drawn dimmed and shows
				// the cost of levels[0].
				if (mStyle != null) {
					Fonts.titleFont.drawString(g, dlist.name,
							xx + 5, yy + 3, 0);
					Fonts.infoFont.drawString(g, Strings.skillLevelLabel + ": "
							+ mStyle.level, xx + w - 5,
							yy + 3, 1);
					if (mStyle.level == dlist.maxLevel) {
						Fonts.textFont.drawString(g, Strings.maxLevelText, xx + 5,
								yy + 15, 0);
					} else {
						// levels[k] holds the cost of reaching level k + 1, so the current level
						// indexes the next step. This requires levels.length >= maxLevel.
						TextStyle next = dlist.levels[mStyle.level];
						Fonts.textFont.drawString(g, Strings.skillLevelLabel + " "
								+ (mStyle.level + 1) + " " + Strings.nextCostLabel + " "
								+ Formatter.formatCost(next.cost) + " "
								+ Strings.currencyName, xx + 5, yy + 15, 0);
					}
				} else {
					TextStyle first = dlist.levels[0];

					Fonts.dimTitleFont.drawString(g, dlist.name,
							xx + 5, yy + 3, 0);
					Fonts.textFont.drawString(g, Strings.learnPrefix + " " + Formatter.formatCost(first.cost)
							+ " " + Strings.learnSuffix, xx + 5,
							yy + 15, 0);
				}
			}
		}
		paintScrollArrows(g);
	}

	private void drawNameRows(DrawContext g) {
		g.setColor((0xff << 16) | (0 << 8) | 0);
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		// itemDescriptions must be at least as long as buttonLabels. Text is placed at x = 5
		// whatever originX is.
		for (int i = 0; i < buttonLabels.length; i++) {
			int x = originX;
			int y = originY + i * rowHeight;
			int w = panelWidth;
			int h = rowHeight - 1;
			if (y - scrollOffset > originY + panelHeight
					|| y - scrollOffset < originY - rowHeight)
				continue;
			g.setColor((i == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2));
			g.fillRowRect(x, y, w, h);
			Fonts.titleFont.drawString(g, buttonLabels[i],
					x - originX + 5, y + 1, 0);
			Fonts.smallFont.drawString(g, itemDescriptions[i],
					x - originX + 5, y + 11, 0);
		}
		paintScrollArrows(g);
	}

	private void drawOptionRows(DrawContext g) {
		g.setColor((0xff << 16) | (0 << 8) | 0);
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		String[] title = OptionLabels.names;
		String[] values = OptionLabels.values;

		// Rows follow values.length, so names needs at least as many entries. The value is
		// right-aligned 2 px inside the row.
		for (int i = 0; i < values.length; i++) {
			int startX = originX;
			int x = originX;
			int y = originY + i * rowHeight;
			int w = panelWidth;
			int h = (rowHeight - 1);
			if (y - scrollOffset > originY + panelHeight
					|| y - scrollOffset < originY - rowHeight)
				continue;
			g.setColor((i == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2));
			g.fillRect(startX, y, w, h);
			Fonts.smallFont
					.drawString(g, title[i] + "",
							x + 5, y + 6, 0);
			Fonts.smallFont.drawString(g, values[i],
					startX + w - 2, y + 6, 1);
		}
		paintScrollArrows(g);
	}

	private void drawRankingRows(DrawContext g) {
		g.setColor((0xff << 16) | (0 << 8) | 0);
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		int[] ranking = Assets.getRanking().rankValues;
		int[] rankingType = Assets.getRanking().rankTypes;

		for (int i = 0; i < rankingType.length; i++) {
			int x = originX + 36;
			int y = originY + i * rowHeight;
			int w = panelWidth - 36;
			int h = (rowHeight - 1);

			int x2 = originX;
			int y2 = originY + i * rowHeight;
			int h2 = rowHeight - 1;
			if (y - scrollOffset > originY + panelHeight
					|| y - scrollOffset < originY - rowHeight)
				continue;
			g.setColor((i == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2));
			g.fillRect(x, y, w, h);

			// Left box is tinted by the ranking type
			g.setColor(colorTable2[rankingType[i]]);
			g.fillRect(x2, y2, 34, h2);
			// A rank value of -1 hides the rank number and the score. Type 1 uses the small font,
			// and every other type uses the number font.
			if (ranking[i] != -1) {
				if (rankingType[i] + -1 != 0) {
					Fonts.numberFont.drawString(g, ranking[i]
							+ "", x2 + 17, y + 6, 2);
				} else {
					Fonts.smallFont.drawString(g, ranking[i]
							+ "", x2 + 17, y + 6, 2);
				}
				Fonts.textFont.drawString(g, Assets.getRanking().rankScores[i]
						+ "/" + Assets.getRanking().rankScoreLimits[i], x + 5, y + 6, 0);
			}
			// The second label and position are drawn whenever the first label is present.
			if (Assets.getRanking().firstRankLabels[i] != null) {
				Fonts.smallFont.drawString(g, Assets.getRanking().firstRankLabels[i]
						+ "(Top " + Assets.getRanking().firstRankPositions[i] + ")", x + w - 2, y + 1, 1);
				Fonts.smallFont.drawString(g, Assets.getRanking().secondRankLabels[i]
						+ "(Top " + Assets.getRanking().secondRankPositions[i] + ")", x + w - 2, y + 11, 1);
			}
		}
		paintScrollArrows(g);
	}

	private void drawTabRows(DrawContext g) {
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		g.setColor(0);
		// With no rows, this returns before the scroll arrows are painted, but the translation
		// already applied stays in effect.
		if (rowCount2 == 0)
			return;

		// Only the rows inside the visible area are drawn
		int last = (scrollOffset + panelHeight) / 24 + 1;
		if (last < (panelHeight / 24 + 1))
			last = panelHeight / 24 + 1;
		if (last > rowCount2)
			last = rowCount2;
		int first = scrollOffset / 24;
		if (first >= last)
			first = last - 1;
		if (first < 0)
			first = 0;

		for (int i = first; i < last; i++) {
			int x = originX;
			int y = originY + i * rowHeight;
			int h = rowHeight - 1;

			int x2 = this.originX + 24;
			int y2 = originY + i * rowHeight;
			int w2 = panelWidth - 24;
			int h2 = rowHeight - 1;

			g.setColor((i == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2));
			g.fillRect(x2, y2, w2, h2);

			g.setColor((i == selectedIndex2 ? 0x919600 : 0x987b55));
			g.fillRect(x, y, 24, h);

			// tabIcons and tabTexts are both indexed by selectedIndex, then by row. They need at
			// least rowCount2 entries for that index.
			Cache.drawIcon(g, GameState.getInstance().tabIcons[selectedIndex][i], x + 12,
					y + h / 2, 0, 3);

			String[] mStr = Fonts.smallFont.wrap(
					GameState.getInstance().tabTexts[selectedIndex][i], 140);
			for (int j = 0; j < mStr.length; j++) {
				Fonts.smallFont.drawString(g, mStr[j], x2 + 5,
						y2 + 1 + j * 11, 0);
			}
		}
		paintScrollArrows(g);
	}

	private void drawItemRows(DrawContext g) {
		g.setColor((0xff << 16) | (0 << 8) | 0);
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		InventoryItem[] mItem = GameState.getInstance().inventory;

		int ll = mItem.length;

		for (int i = 0; i < ll; i++) {
			int startX = originX + 36;
			int startY = originY + i * rowHeight;
			int endX = panelWidth - 36;
			int endY = rowHeight - 1;

			int slotX = originX;
			int slotY = originY + i * rowHeight;
			int slotW = 34;
			int slotH = rowHeight - 1;
			if (startY - scrollOffset > originY + panelHeight
					|| startY - scrollOffset < originY - rowHeight)
				continue;
			g.setColor((i == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2));
			g.fillRect(startX, startY, endX, endY);

			InventoryItem item = mItem[i];
			g.setColor((i == selectedIndex2 ? 0x919600 : 0x987b55));
			// A null slot keeps the plain tint. Otherwise flag 34 is checked first, then 35, then
			// 36, and only the first match tints the slot.
			if (item != null) {
				if (item.hasFlag(34)) {
					g.setColor((i == selectedIndex2 ? selectedTints[0]
							: normalTints[0]));
				} else if (item.hasFlag(35)) {
					g.setColor((i == selectedIndex2 ? selectedTints[1]
							: normalTints[1]));
				} else if (item.hasFlag(36)) {
					g.setColor((i == selectedIndex2 ? selectedTints[2]
							: normalTints[2]));
				}
			}
			g.fillRect(slotX, slotY, slotW, slotH);

			if (item != null) {
				String itemname = item.template.name;

				String equipStatus = "";
				if (item.attributes != null) {
					// If several attributes have type id 72, the last one wins. It is drawn as a
					// prefix before the name.
					for (int x = 0; x < item.attributes.length; x++) {
						if (item.attributes[x] != null
								&& item.attributes[x].type.id == 72)
							equipStatus = " [" + item.attributes[x].describe() + "]";
					}
				}

				Fonts.textFont.drawString(g, equipStatus + itemname,
						startX + 5, startY + 1, 0);

				itemname = "";
				if (item.attributes != null) {
					// attributes[0] is always listed. Later attributes skip nulls and type ids 102
					// and 107 and are joined with commas.
					if (item.attributes.length > 0 && item.attributes[0] != null)
						itemname += item.attributes[0].describe();

					Fonts smlfont = Fonts.infoFont;
					// An item whose timeLeft is negative is shown in the alert font, unless its
					// category is 5.
					if (item.timeLeft < 0 && item.template.category != 5) {
						smlfont = Fonts.alertFont;
					}

					if (item.attributes.length > 1) {
						for (int x = 1; x < item.attributes.length; x++) {
							if (item.attributes[x] == null)
								continue;
							if (item.attributes[x].type.id == 102
									|| item.attributes[x].type.id == 107)
								continue;
							itemname += "," + item.attributes[x].describe();
						}
					}

					smlfont.drawString(g, itemname, startX + 5,
							startY + 11, 0);
				}
				Cache.drawIcon(
						g,
						item.template.icon,
						originX + 17
								- (item.count > 1 ? 8 : 0),
						slotY + slotH / 2, 0, 3);
				if (item.count > 1) {
					Fonts.numberFont.drawString(g, "x" + item.count,
							originX + 34 - 15, slotY + 6, 0);
				}
			}
		}
		paintScrollArrows(g);
	}

	// The first two rows are not list entries
	private Equipment getSelectedItem() {
		if (selectedIndex2 < 2)
			return null;
		int listSize = (activeMenu2 != null ? activeMenu2.size() : entryList.size());
		if (selectedIndex2 > listSize + 1)
			return null;
		if (activeMenu2 != null)
			return (Equipment) activeMenu2.elementAt(selectedIndex2 - 2);
		else
			return (Equipment) entryList.elementAt(selectedIndex2 - 2);
	}

	private Listener getSelectedPage() {
		if (selectedIndex2 < 2)
			return null;
		// Same mapping as getSelectedItem: rows 0 and 1 return null.
		if (selectedIndex2 > Listener.instances.size() + 1)
			return null;
		return (Listener) Listener.instances.elementAt(selectedIndex2 - 2);
	}

	private Card getSelectedSlot() {
		if (selectedIndex2 < 2)
			return null;
		// Same mapping: rows 0 and 1 return null, and index k returns cards[k - 2].
		if (selectedIndex2 > cards.length + 1)
			return null;
		return cards[selectedIndex2 - 2];
	}

	private void drawEffectRows(DrawContext g) {
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		g.setColor(0);

		// When the list is empty, the message is centred in the panel and shifted 24 px down,
		// below the header row.
		if (chatList.size() == 0) {
			Fonts.textFont.drawString(g, Strings.emptyListText,
					originX + panelWidth / 2, originY + panelHeight / 2
							- Fonts.wrapFont.getHeight() / 2 + 24, 2);
		}

		for (int i = 0; i < rowCount2; i++) {
			int x = originX;
			int y = originY + i * rowHeight;
			int h = rowHeight - 1;

			int x2 = this.originX + 24;
			int y2 = originY + i * rowHeight;
			int w2 = panelWidth - 24;
			int h2 = rowHeight - 1;

			// Row 0 is the toggle header, and row i is chatList element i - 1, so rowCount2 is
			// expected to be at most chatList.size() + 1.
			if (i == 0) {
				// Header row with the toggle button
				g.setColor(0xe7dfd2);

				g.fillRect(x, y2, panelWidth, h2);
				g.drawImage(
						(i == selectedIndex2 ? Assets.selectedButtonImage
								: Assets.buttonImage),
						this.originX + panelWidth - 5, y2 + 2, Anchor.TOP_RIGHT);
				Fonts smlfont = (i == selectedIndex2 ? Fonts.selectedFont : Fonts.plainFont);

				smlfont.drawString(g, Strings.toggleLabel,
						this.originX + panelWidth - 22,
						y2 + 7, 2);
				String ss = this.chatVisible ? Strings.enabledText : Strings.disabledText;
				Fonts.smallFont.drawString(g, ss,
						this.originX + 5, y2 + h2 / 2 - 4, 0);
			} else {
				g.setColor((i == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2));
				g.fillRect(x2, y2, w2, h2);

				g.setColor((i == selectedIndex2 ? 0x919600 : 0x987b55));
				g.fillRect(x, y, 24, h);

				ChatLine line = (ChatLine) chatList
						.elementAt(i - 1);
				Avatar mSkin = Assets.avatars[line.sender.avatarId];
				Cache.drawIcon(g, mSkin.frames[GameState.poseTable[0][0][0]].icon,
						originX + mSkin.frames[GameState.poseTable[0][0][0]].offsetX,
						y + 3 + mSkin.frames[GameState.poseTable[0][0][0]].offsetY, 0,
						0);

				// Clip coordinates are translated too. Adding scrollOffset gives back the same
				// screen rectangle that was set before the translate.
				g.setClip(originX, originY + scrollOffset, panelWidth,
						panelHeight);

				Fonts.selectedFont.drawString(g, line.sender.name,
						x2 + 5, y2, 0);

				if (!line.marked) {
					// Only the third "|" field is shown, so line.data must hold at least three
					// fields. Marked lines use the alert font.
					String[] dataSet = Formatter.split(
							line.data, "|", 0);

					Fonts.infoFont.drawString(g, dataSet[2],
							x2 + 5, y2 + 11, 0);
				} else {
					String[] dataSet = Formatter.split(
							line.data, "|", 0);

					Fonts.alertFont.drawString(g, dataSet[2],
							x2 + 5, y2 + 11, 0);
				}
			}
		}
		paintScrollArrows(g);
	}

	private void drawInventoryRows(DrawContext g) {
		g.setClip(originX, originY, panelWidth,
				panelHeight);

		g.translate(0, -scrollOffset);

		g.setColor(0);

		for (int i = 0; i < rowCount2; i++) {
			int startX = originX + 26;
			int startY = originY + i * rowHeight;
			int endX = panelWidth - 26;
			int endY = rowHeight - 1;

			int slotX = originX;
			int slotY = originY + i * rowHeight;
			int slotW = 24;
			int slotH = rowHeight - 1;

			if (startY - scrollOffset > originY + panelHeight
					|| startY - scrollOffset < originY - rowHeight)
				continue;

			g.setColor((i == selectedIndex2 ? 0xf9ff4a : 0xe7dfd2));
			g.fillRect(startX, startY, endX, endY);

			g.setColor((i == selectedIndex2 ? 0x919600 : 0x987b55));
			g.fillRect(slotX, slotY, slotW, slotH);

			InventoryItem item = null;

			// Row i reads flagList element i, so rowCount2 must not exceed flagList.size().
			item = (InventoryItem) flagList.elementAt(i);

			if (item != null) {
				Fonts.textFont.drawString(g, item.template.name, startX + 5,
						startY + 1, 0);

				String extra = "";
				if (item.attributes != null
						&& item.attributes.length > 0) {
					if (item.attributes[0] != null) {
						// A first attribute with type id 102 or 107 leaves the line empty. The
						// icon is drawn only when attributes is non-empty.
						if (item.attributes[0].type.id != 102
								&& item.attributes[0].type.id != 107)
							extra += item.attributes[0].describe();
					}
					Fonts.infoFont.drawString(g, extra,
							startX + 5, startY + 11, 0);
					Cache.drawIcon(
							g,
							item.template.icon,
							slotX
									+ slotW
									/ 2
									- (item.count > 1 ? 8 : 0),
							slotY + slotH / 2, 0, 3);
				}
			}
		}
		paintScrollArrows(g);
	}
}
