/*
 * Draws the header strip and info blocks of a menu panel and computes one item price difference.
 * drawStatePanel picks a centred title plus a divider line by menuState, or draws the row of tabs
 * from rows. The other draw methods write fixed text blocks at x 60 (or menuX + 60) from the
 * Player, BattleField, StatsInfo and main.instance globals. drawSlotMap clips to the panel
 * rectangle, shifts by the camera, and draws the player icon, a blinking marker and a label for
 * the slot under the cursor or touch point. It then clears the shift and adds edge arrows toward
 * an off-view current place.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// Drawing code for the header tabs, the version and player info, the stats and the slot map.
public final class ItemListPanel implements Drawable, Actionable
{
	/**
	 * Left edge of the divider line drawn under titles; the line starts at menuX + 1.
	 */
	public int menuX;
	/**
	 * Width used for the divider line, drawn as areaY - 2 pixels wide.
	 */
	public int areaY;
	/**
	 * Width of one tab; tab n starts at listX + n * columnWidth, and some titles are centred at
	 * listX + columnWidth / 2.
	 */
	private int columnWidth;
	private int maxScroll;

	private int offsetX;
	/**
	 * Horizontal shift applied to the tab row when selectedIndex is 3 and tabItems does not have 4
	 * entries.
	 */
	public int dragOffset;

	/**
	 * Camera offset subtracted from the slot map drawing, and compared with slot positions to
	 * decide which edge arrows appear.
	 */
	private int cameraX;
	private int cameraY;

	public static Image cursorImage;
	private static Image cursorImage2;

	public String title;

	/**
	 * Selects the header content in drawStatePanel; several values draw a fixed title and any
	 * other value draws the tab row.
	 */
	public int menuState;
	/**
	 * Tab drawn with the highlighted colour, bar style 1 and selectedFont.
	 */
	public int selectedIndex;
	public int listX;
	private String[][] rows;
	public String[][] tabItems;

	/**
	 * Place id of each slot, indexed [StatsInfo.mapIndex][slot]; matched against
	 * BattleField.getCurrentPlace() and used to index StatsInfo.placeNames.
	 */
	private static int[][] mapIds;
	/**
	 * X offset of each slot from panelX, indexed [StatsInfo.mapIndex][slot].
	 */
	private static int[][] mapXs;
	/**
	 * Y offset of each slot from panelY, indexed [StatsInfo.mapIndex][slot]; used as a coordinate,
	 * not as a colour.
	 */
	private static int[][] cellColors;

	/**
	 * Slot map rectangle (panelX, panelY, panelWidth, viewHeight); it is also used to centre some
	 * state titles.
	 */
	public int panelX;
	public int panelY;
	public int panelWidth;
	public int viewHeight;

	private boolean dragStarted;
	/**
	 * Touch point tested against the slot boxes while no drag has started.
	 */
	private int dragStart;
	private int dragEnd;

	/**
	 * Tab that gets the marker image drawn over it.
	 */
	private int hoverIndex;
	/**
	 * Where the player's class icon and place name are drawn on the slot map, before the camera
	 * shift.
	 */
	private int itemScreenX;
	private int itemScreenY;
	/**
	 * With dragTouchX, the cursor position drawn and hit-tested on the slot map when the screen is
	 * not touch-driven.
	 */
	private int bonusLevel;
	private int dragTouchX;

	/**
	 * Each branch draws at most one title at y 59 and the divider at y 78. States 3, 26, 14, 4, 7,
	 * 17, 8 and 10 centre on the first tab column, while the others centre on the panel. States
	 * 13, 12 and 2 only match when their activePanel condition holds and otherwise fall through to
	 * the tabs.
	 */
	private void drawStatePanel(Graphics graphics)
	{
		if (ItemListPanel.this.menuState == 23 || ItemListPanel.this.menuState == 24)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle23, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 20)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle20, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 22)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle22, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 19)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle19, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 18)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle18, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 13 && equals(main.instance.activePanel))
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle13, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 12 && main.instance.activePanel != null)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle12, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 11)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle11, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 16)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle16, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 15)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, ItemListPanel.this.title, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 2 && main.instance.activePanel != null)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle2, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 9)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle9, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 3)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle3, ItemListPanel.this.listX + ItemListPanel.this.columnWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 26)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle26, ItemListPanel.this.listX + ItemListPanel.this.columnWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 14)
		{
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
			FontSet.titleFont.drawString(graphics, Strings.stateTitle14, ItemListPanel.this.listX + ItemListPanel.this.columnWidth / 2, 59, 2);
		}
		else if (ItemListPanel.this.menuState == 4)
		{
			FontSet.titleFont.drawString(graphics, Strings.stateTitle4, ItemListPanel.this.listX + ItemListPanel.this.columnWidth / 2, 59, 2);
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
		}
		else if (ItemListPanel.this.menuState == 7)
		{
			FontSet.titleFont.drawString(graphics, Strings.stateTitle7, ItemListPanel.this.listX + ItemListPanel.this.columnWidth / 2, 59, 2);
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
		}
		else if (ItemListPanel.this.menuState == 17)
		{
			FontSet.titleFont.drawString(graphics, Strings.stateTitle17, ItemListPanel.this.listX + ItemListPanel.this.columnWidth / 2, 59, 2);
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
		}
		else if (ItemListPanel.this.menuState == 8)
		{
			FontSet.titleFont.drawString(graphics, Strings.stateTitle8, ItemListPanel.this.listX + ItemListPanel.this.columnWidth / 2, 59, 2);
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
		}
		else if (ItemListPanel.this.menuState == 10)
		{
			FontSet.titleFont.drawString(graphics, Strings.stateTitle10, ItemListPanel.this.listX + ItemListPanel.this.columnWidth / 2, 59, 2);
			graphics.setColor(13524492);
			graphics.fillRect(ItemListPanel.this.menuX + 1, 78, ItemListPanel.this.areaY - 2, 1);
		}
		else
		{
			// The translate is applied before the loop, so every tab and marker drawn below is
			// shifted left by dragOffset.
			if (ItemListPanel.this.selectedIndex == 3 && ItemListPanel.this.tabItems.length != 4)
			{
				graphics.translate(-ItemListPanel.this.dragOffset, 0);
			}

			for (int tab = 0; tab < ItemListPanel.this.rows.length; ++tab)
			{
				// Each tab box spans columnWidth - 1 pixels, leaving a one-pixel gap. Example:
				// listX 0 and columnWidth 48 put tab 2 at x 96 with its caption centred at 120.
				graphics.setColor(tab == ItemListPanel.this.selectedIndex ? 6805896 : 16773296);
				ProgressBar.drawBar(graphics, ItemListPanel.this.listX + tab * ItemListPanel.this.columnWidth, 52, ItemListPanel.this.columnWidth - 1, 25, tab == ItemListPanel.this.selectedIndex ? 1 : 0, true);
				if (tab == ItemListPanel.this.hoverIndex)
				{
					graphics.drawImage(Icons.marker, ItemListPanel.this.listX + tab * ItemListPanel.this.columnWidth + ItemListPanel.this.columnWidth / 2, 62, 3);
				}

				FontSet font = tab != ItemListPanel.this.selectedIndex ? FontSet.plainFont : FontSet.selectedFont;
				// Two-line captions keep their second line in column 1
				if (!ItemListPanel.this.rows[tab][1].equals(""))
				{
					font.drawString(graphics, ItemListPanel.this.rows[tab][0], ItemListPanel.this.listX + tab * ItemListPanel.this.columnWidth + ItemListPanel.this.columnWidth / 2, 53, 2);
					font.drawString(graphics, ItemListPanel.this.rows[tab][1], ItemListPanel.this.listX + tab * ItemListPanel.this.columnWidth + ItemListPanel.this.columnWidth / 2, 64, 2);
				}
				else
				{
					font.drawString(graphics, ItemListPanel.this.rows[tab][0], ItemListPanel.this.listX + tab * ItemListPanel.this.columnWidth + ItemListPanel.this.columnWidth / 2, 59, 2);
				}

				// Blinking marker under the fourth tab
				if (ItemListPanel.this.menuState == 0 && ItemListPanel.this.rows.length == 5 && BattleField.tabHint && main.instance.frameCounter % 4 == 0)
				{
					graphics.drawImage(Icons.marker, ItemListPanel.this.listX + 3 * ItemListPanel.this.columnWidth + ItemListPanel.this.columnWidth / 2, 77, 33);
				}
			}

			// Unlike the title branches, this divider starts at x 1 rather than menuX + 1.
			graphics.setColor(13524492);
			graphics.fillRect(1, 78, ItemListPanel.this.areaY - 2, 1);
		}
	}

	/**
	 * Writes four outlined lines at x 60 (y 4, 16, 27, 39): version, player name, tribe name, and
	 * clan name. When the clan name equals "", noneLabel is written instead.
	 */
	private static void drawVersionInfo(Graphics graphics)
	{
		FontSet.headerFont.drawStringOutlined(graphics, Strings.versionLabel + " 1.9.7", 60, 4, 0, FontSet.titleFont);
		FontSet.textFont.drawStringOutlined(graphics, Strings.playerLabel + ": " + Player.getInstance().name, 60, 16, 0, FontSet.plainFont);
		FontSet.textFont.drawStringOutlined(graphics, Strings.tribeLabel + " " + Tribe.names[Tribe.selected] + ":", 60, 27, 0, FontSet.plainFont);
		FontSet.textFont.drawStringOutlined(graphics, main.instance.account.clan.getName().equals("") ? Strings.noneLabel : main.instance.account.clan.getName(), 60, 39, 0, FontSet.plainFont);
	}

	private void drawStatus(Graphics graphics)
	{
		drawPlayerStatus(graphics, Player.getInstance());
	}

	/**
	 * Name at y 4, then the progress bar, the rank or title line, and points at y 38. When
	 * accountType is 1, seven spaces are added before the name and icon 5427 is drawn at menuX +
	 * 55 inside that gap.
	 */
	private void drawPlayerStatus(Graphics graphics, Player player)
	{
		FontSet.headerFont.drawStringOutlined(graphics, (BattleField.accountType == 1 ? "       " : "") + player.name, ItemListPanel.this.menuX + 60, 4, 0, FontSet.titleFont);
		if (BattleField.accountType == 1)
		{
			DrawUtil.drawIcon(graphics, 5427, ItemListPanel.this.menuX + 55, 4, 0, 0);
		}

		// Testing progressMax > 0 keeps the division below from dividing by zero.
		if (player.progressMax > 0)
		{
			FontSet.textFont.drawStringOutlined(graphics, Strings.progressLabel, ItemListPanel.this.menuX + 60, 16, 0, FontSet.plainFont);
			graphics.drawImage(BattleField.barBackground, ItemListPanel.this.menuX + 95, 19, 0);
			// Clip the filled bar to the current share of its full width
			int fillWidth = player.progress * Graphics.getImageWidth(BattleField.barFill) / player.progressMax;
			graphics.setClip(ItemListPanel.this.menuX + 95, 19, fillWidth, 20);
			graphics.drawImage(BattleField.barFill, ItemListPanel.this.menuX + 95, 19, 0);
		}

		// Restores the full-screen clip whether or not the bar narrowed it, so later text is not
		// cut off.
		graphics.setClip(0, 0, main.instance.screenWidth, main.instance.screenHeight);
		if (player.points > 0L)
		{
			FontSet.textFont.drawStringOutlined(graphics, player.hasTitle ? player.getTitle() : player.rankName, ItemListPanel.this.menuX + 60, 27, 0, FontSet.plainFont);
		}

		FontSet.textFont.drawStringOutlined(graphics, Strings.pointsLabel + ": " + TextUtil.formatNumber(player.points), ItemListPanel.this.menuX + 60, 38, 0, FontSet.plainFont);
	}

	/**
	 * Returns -1 for a null item or a priced item without costs, and 0 for an item without a
	 * price. Otherwise it returns the first cost amount, minus the first cost amount of the first
	 * owned item that has costs and the same template id.
	 */
	public static int calcDeltaCost(Item item)
	{
		if (item == null)
		{
			return -1;
		} else if (item.hasPrice())
		{
			if (item.costs == null)
			{
				return -1;
			} else
			{
				// This is the item's own Cost object, so the resource change and the
				// multiplication below are written back into the item.
				Cost cost = item.costs[0];
				// Resources 22 and 23 are converted to resources 6 and 7, counted in thousands
				if (cost.resource.id == 22)
				{
					cost.resource = BattleField.getInstance().resourceTypes[6];
					cost.amount *= 1000;
				}

				if (cost.resource.id == 23)
				{
					cost.resource = BattleField.getInstance().resourceTypes[7];
					cost.amount *= 1000;
				}

				Item owned = null;

				for (int i = 0; i < Player.getInstance().items.length; ++i)
				{
					Item candidate = Player.getInstance().items[i];
					if (cost.resource.id == 22)
					{
						cost.resource = BattleField.getInstance().resourceTypes[6];
						cost.amount *= 1000;
					}

					if (cost.resource.id == 23)
					{
						cost.resource = BattleField.getInstance().resourceTypes[7];
						cost.amount *= 1000;
					}

					// The search stops at the first matching owned item; owned items with null
					// costs are skipped.
					if (candidate != null && candidate.costs != null && candidate.template.id == item.template.id)
					{
						owned = candidate;
						break;
					}
				}

				if (owned == null)
				{
					return cost.amount;
				} else
				{
					return owned != null && owned.costs != null ? cost.amount - owned.costs[0].amount : cost.amount;
				}
			}
		} else
		{
			return 0;
		}
	}

	/**
	 * Writes the map title, then the place name, then a location label with the current place's
	 * name. A level suffix is added only for areaId 135 to 138 inclusive.
	 */
	private static void drawSelectedInfo(Graphics graphics)
	{
		FontSet.headerFont.drawString(graphics, Strings.mapTitles[StatsInfo.mapIndex], 60, 4, 0);
		String suffix = "";
		if (StatsInfo.areaId >= 135 && StatsInfo.areaId <= 138)
		{
			suffix = " " + Strings.levelPrefix + StatsInfo.level;
		}

		FontSet.textFont.drawString(graphics, StatsInfo.placeName + suffix, 60, 16, 0);
		FontSet.headerFont.drawString(graphics, Strings.locationLabel + ": ", 60, 27, 0);
		// The range check keeps getCurrentPlace() a valid placeNames index; -1 or too-large values
		// show unknownPlace.
		if (BattleField.getCurrentPlace() >= 0 && BattleField.getCurrentPlace() <= StatsInfo.placeNames.length - 1)
		{
			FontSet.textFont.drawString(graphics, StatsInfo.placeNames[BattleField.getCurrentPlace()], 60, 38, 0);
		} else
		{
			FontSet.textFont.drawString(graphics, Strings.unknownPlace, 60, 38, 0);
		}

	}

	/**
	 * Four outlined lines at menuX + 60: life and energy as current / maximum, then power, then
	 * defence with evasion given as a percentage.
	 */
	private void drawStats(Graphics graphics)
	{
		FontSet.textFont.drawStringOutlined(graphics, Strings.lifeLabel + ": " + Player.getInstance().life + " / " + Player.getInstance().maxLife, ItemListPanel.this.menuX + 60, 2, 0, FontSet.plainFont);
		FontSet.textFont.drawStringOutlined(graphics, Strings.energyLabel + ": " + Player.getInstance().energy + " / " + Player.getInstance().maxEnergy, ItemListPanel.this.menuX + 60, 14, 0, FontSet.plainFont);
		FontSet.textFont.drawStringOutlined(graphics, Strings.powerLabel + ": " + Player.getInstance().power, ItemListPanel.this.menuX + 60, 26, 0, FontSet.plainFont);
		FontSet.textFont.drawStringOutlined(graphics, Strings.defenceLabel + ": " + Player.getInstance().defence + ", " + Strings.evasionLabel + ": " + Player.getInstance().evasion + "%", ItemListPanel.this.menuX + 60, 38, 0, FontSet.plainFont);
	}

	private void drawSlotMap(Graphics graphics)
	{
		// The clip bounds all map drawing to the panel, and the camera translate scrolls every
		// coordinate below until the reset.
		graphics.setClip(ItemListPanel.this.panelX, ItemListPanel.this.panelY, ItemListPanel.this.panelWidth, ItemListPanel.this.viewHeight);
		graphics.translate(-ItemListPanel.this.cameraX, -ItemListPanel.this.cameraY);
		graphics.drawImage(ItemListPanel.cursorImage2, ItemListPanel.this.panelX, ItemListPanel.this.panelY, 0);
		int typeIndex = Player.getInstance().classIndex;
		// Icon id comes from the player's class looks, selected by Player.outfit[0][0][0].
		DrawUtil.drawIcon(graphics, BattleField.characterClasses[typeIndex].looks[Player.outfit[0][0][0]].iconId, ItemListPanel.this.itemScreenX, ItemListPanel.this.itemScreenY + 5, 0, 3);
		// Alignment is chosen by the icon's x: 2 by default, 0 at x ≤ 40, 1 at x ≥ 220.
		int align = 2;
		if (ItemListPanel.this.itemScreenX <= 40)
		{
			align = 0;
		}

		if (ItemListPanel.this.itemScreenX >= 220)
		{
			align = 1;
		}

		FontSet.textFont.drawStringOutlined(graphics, StatsInfo.placeName, ItemListPanel.this.itemScreenX, ItemListPanel.this.itemScreenY - 12, align, FontSet.plainFont);
		int hitIndex = -1;
		// A hitIndex of -1 means no current place; the marker and the edge arrows are then
		// skipped.
		if (BattleField.getCurrentPlace() != -1)
		{
			// Slot of the current place, 4 when it is not on this map
			for (int slot = 0; slot < ItemListPanel.mapIds[StatsInfo.mapIndex].length; ++slot)
			{
				if (ItemListPanel.mapIds[StatsInfo.mapIndex][slot] == BattleField.getCurrentPlace())
				{
					hitIndex = slot;
					break;
				}

				hitIndex = 4;
			}

			// frameCounter % 4 > 0 shows the marker on three frames out of four, which makes it
			// blink.
			if (main.instance.frameCounter % 4 > 0)
			{
				graphics.drawImage(Icons.marker, ItemListPanel.this.panelX + ItemListPanel.mapXs[StatsInfo.mapIndex][hitIndex], ItemListPanel.this.panelY + ItemListPanel.cellColors[StatsInfo.mapIndex][hitIndex], 3);
			}
		}

		int labelAlign;
		// Without touch, the label follows the cursor at (bonusLevel, dragTouchX). With touch, a
		// label appears only while dragStarted is false, at the point (dragStart, dragEnd).
		if (!main.instance.touchScreen)
		{
			graphics.drawImage(ItemListPanel.cursorImage, ItemListPanel.this.bonusLevel, ItemListPanel.this.dragTouchX, Transform.topRight);

			for (int slot = 0; slot < ItemListPanel.mapXs[StatsInfo.mapIndex].length; ++slot)
			{
				int sx = ItemListPanel.mapXs[StatsInfo.mapIndex][slot] + ItemListPanel.this.panelX;
				int sy = ItemListPanel.cellColors[StatsInfo.mapIndex][slot] + ItemListPanel.this.panelY;
				// Each slot is hit inside a 30×30 box centred on its point. The break labels only
				// the first slot hit, in table order.
				if (Collision.contains(sx - 15, sy - 15, 30, 30, ItemListPanel.this.bonusLevel, ItemListPanel.this.dragTouchX))
				{
					labelAlign = 2;
					// This left threshold is 20, while the touch branch below uses 30.
					if (sx <= 20)
					{
						labelAlign = 0;
					}

					if (sx >= 220)
					{
						labelAlign = 1;
					}

					FontSet.textFont.drawStringOutlined(graphics, StatsInfo.placeNames[ItemListPanel.mapIds[StatsInfo.mapIndex][slot]], sx, sy - 12, labelAlign, FontSet.plainFont);
					break;
				}
			}
		} else if (!ItemListPanel.this.dragStarted)
		{
			for (int slot = 0; slot < ItemListPanel.mapXs[StatsInfo.mapIndex].length; ++slot)
			{
				int sx = ItemListPanel.mapXs[StatsInfo.mapIndex][slot] + ItemListPanel.this.panelX;
				int sy = ItemListPanel.cellColors[StatsInfo.mapIndex][slot] + ItemListPanel.this.panelY;
				if (Collision.contains(sx - 15, sy - 15, 30, 30, ItemListPanel.this.dragStart, ItemListPanel.this.dragEnd))
				{
					labelAlign = 2;
					if (sx <= 30)
					{
						labelAlign = 0;
					}

					if (sx >= 220)
					{
						labelAlign = 1;
					}

					graphics.drawImage(ItemListPanel.cursorImage, sx, sy, Transform.topRight);
					FontSet.textFont.drawStringOutlined(graphics, StatsInfo.placeNames[ItemListPanel.mapIds[StatsInfo.mapIndex][slot]], sx, sy - 12, labelAlign, FontSet.plainFont);
					break;
				}
			}
		}

		// Cancels whatever translation is active, including the camera shift, so the arrows sit at
		// fixed panel positions.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		// Arrows pointing to the current place when it lies outside the visible area
		if (hitIndex != -1)
		{
			// Each edge is checked separately, so a place both left of and above the view gets two
			// arrows. Vertical tests compare the raw slot y with cameraY, without panelY.
			if (ItemListPanel.mapXs[StatsInfo.mapIndex][hitIndex] + ItemListPanel.this.panelX < ItemListPanel.this.cameraX)
			{
				graphics.drawRegion(Sprites.arrows, 0, 0, 9, 6, 5, ItemListPanel.this.panelX + 5, ItemListPanel.this.panelY + ItemListPanel.this.viewHeight / 2 - 4, 0);
			}

			if (ItemListPanel.this.cameraX + ItemListPanel.this.panelWidth < ItemListPanel.mapXs[StatsInfo.mapIndex][hitIndex] + ItemListPanel.this.panelX)
			{
				graphics.drawRegion(Sprites.arrows, 0, 0, 9, 6, 6, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth - 5, ItemListPanel.this.panelY + ItemListPanel.this.viewHeight / 2 - 4, Transform.topRight);
			}

			if (ItemListPanel.cellColors[StatsInfo.mapIndex][hitIndex] < ItemListPanel.this.cameraY)
			{
				graphics.drawRegion(Sprites.arrows, 0, 0, 9, 6, 1, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, ItemListPanel.this.panelY + 5, Transform.topCenter);
			}

			if (ItemListPanel.cellColors[StatsInfo.mapIndex][hitIndex] > ItemListPanel.this.cameraY + ItemListPanel.this.viewHeight)
			{
				graphics.drawRegion(Sprites.arrows, 0, 0, 9, 6, 0, ItemListPanel.this.panelX + ItemListPanel.this.panelWidth / 2, ItemListPanel.this.panelY + ItemListPanel.this.viewHeight - 5, Transform.bottomCenter);
			}
		}

	}
}
