package game;

import javax.microedition.lcdui.Image;
import game.main.Game;

public final class MenuScreen implements ResultListener, Paintable {

	public int menuX;
	public int anchor;
	private int colWidth;
	private int maxScroll;
	private int anchorOffset;
	public int anchorIndex;
	private int dragOffsetX;
	private int dragOffsetY;
	public static Image iconImage;
	private static Image backgroundImage;
	public String title;
	public int listType;
	public int selectedIndex;
	public int firstItemY;
	private String[][] categoryNames;
	public String[][] menuLabels;
	private static int[][] itemSlotIds;
	private static int[][] mapRouteXs;
	private static int[][] colorTable;
	public int originX;
	public int originY;
	public int panelWidth;
	public int panelHeight;
	private boolean dragLocked;
	private int buyMode;
	private int dragAnchorY;
	private int focusSlot;

	private int chatMode;




	private int coinTarget;
	private int dragY;
	private int dirtyFlag;



	private void drawState(DrawContext g) {
		// List types with a notice draw only a divider and a centred header, then return; the tab
		// row below is drawn only for the remaining types.
		if (listType == 23 || listType == 24) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice23, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 20) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice20, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 22) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice22, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 19) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice19, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 18) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice18, originX + panelWidth / 2, 59, 2);
			return;
		}
		// Type 13 shows its notice only while this screen is the active dialog, and types 12 and 2
		// only while any dialog is open.
		if (listType == 13 && equals(Game.activeDialog)) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice13, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 12 && Game.activeDialog != null) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice12, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 11) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice11, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 16) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice16, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 15) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, title, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 2 && Game.activeDialog != null) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice2, originX + panelWidth / 2, 59, 2);
			return;
		}
		if (listType == 9) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice9, originX + panelWidth / 2, 59, 2);
			return;
		}
		// From here on the header is centred on the first tab column rather than on the panel.
		if (listType == 3) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice3, firstItemY + colWidth / 2, 59, 2);
			return;
		}
		if (listType == 26) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice26, firstItemY + colWidth / 2, 59, 2);
			return;
		}
		if (listType == 14) {
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			Fonts.headerFont.drawString(g, Strings.listNotice14, firstItemY + colWidth / 2, 59, 2);
			return;
		}
		if (listType == 4) {
			Fonts.headerFont.drawString(g, Strings.listNotice4, firstItemY + colWidth / 2, 59, 2);
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			return;
		}
		if (listType == 7) {
			Fonts.headerFont.drawString(g, Strings.listNotice7, firstItemY + colWidth / 2, 59, 2);
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			return;
		}
		if (listType == 17) {
			Fonts.headerFont.drawString(g, Strings.listNotice17, firstItemY + colWidth / 2, 59, 2);
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			return;
		}
		if (listType == 8) {
			Fonts.headerFont.drawString(g, Strings.listNotice8, firstItemY + colWidth / 2, 59, 2);
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			return;
		}
		if (listType == 10) {
			Fonts.headerFont.drawString(g, Strings.listNotice10, firstItemY + colWidth / 2, 59, 2);
			g.setColor(0xCE5E0C);
			g.fillRect(menuX + 1, 78, anchor - 2, 1);
			return;
		}
		// The row is shifted left by anchorIndex, and this translation is not undone inside this
		// method.
		if (selectedIndex == 3 && menuLabels.length != 4) {
			g.translate(-anchorIndex, 0);
		}
		for (int i = 0; i < categoryNames.length; i++) {
			g.setColor(i == selectedIndex ? 0x67D988 : 0xFFF0B0);
			TabButton.draw(g, firstItemY + i * colWidth, 52, colWidth - 1, 25,
					i == selectedIndex ? 1 : 0, true);
			if (i == focusSlot) g.drawImage(Icons.markerImage, firstItemY + i * colWidth + colWidth / 2, 62, 3);
			Fonts font = i == selectedIndex ? Fonts.selectedFont : Fonts.plainFont;
			// An empty second name puts the first name alone at the vertical middle (59).
			// Otherwise the two names are stacked at 53 and 64.
			if (!categoryNames[i][1].equals("")) {
				font.drawString(g, categoryNames[i][0], firstItemY + i * colWidth + colWidth / 2, 53, 2);
				font.drawString(g, categoryNames[i][1], firstItemY + i * colWidth + colWidth / 2, 64, 2);
			} else {
				font.drawString(g, categoryNames[i][0], firstItemY + i * colWidth + colWidth / 2, 59, 2);
			}
			// In the five-tab list of type 0 the marker under the fourth tab is drawn every fourth
			// frame, so it blinks.
			if (listType == 0 && categoryNames.length == 5 && Assets.tabHighlight && Game.frameCounter % 4 == 0) {
				g.drawImage(Icons.markerImage, firstItemY + 3 * colWidth + colWidth / 2, 77, 33);
			}
		}
		g.setColor(0xCE5E0C);
		g.fillRect(1, 78, anchor - 2, 1);
	}

	private static void drawVersionInfo(DrawContext g) {
		Fonts.titleFont.drawStringWithOutline(g, new StringBuffer(String.valueOf(Strings.versionPrefix)).append(" 1.9.7").toString(), 60, 4, 0, Fonts.headerFont);
		Fonts.textFont.drawStringWithOutline(g, new StringBuffer(String.valueOf(Strings.nameLabel)).append(": ").
				append(Player.getInstance().name).toString(), 60, 16, 0, Fonts.plainFont);
		Fonts.textFont.drawStringWithOutline(g, new StringBuffer(String.valueOf(Strings.regionLabel)).
				append(" ").append(Region.names[Region.current]).append(":").toString(), 60, 27, 0, Fonts.plainFont);
		// An account with an empty name shows the no-account text instead.
		Fonts.textFont.drawStringWithOutline(g, Game.session.account.getName().equals("") ? Strings.noAccountText : Game.session.account.getName(), 60, 39, 0, Fonts.plainFont);
	}

	private void drawCurrentPlayer(DrawContext g) {
		drawPlayerInfo(g, Player.getInstance());
	}

	private void drawPlayerInfo(DrawContext g, Player player) {
		// The seven leading spaces leave room for the sprite drawn at menuX + 55 when nameIconMode
		// is 1.
		Fonts.titleFont.drawStringWithOutline(g, new StringBuffer(String.valueOf(Assets.nameIconMode == 1 ? "       " : "")).
				append(player.name).toString(), menuX + 60, 4, 0, Fonts.headerFont);
		if (Assets.nameIconMode == 1) Cache.drawSprite(g, 5427, menuX + 55, 4, 0, 0);
		// The progressMax > 0 check also keeps the fill division below from dividing by zero.
		if (player.progressMax > 0) {
			Fonts.textFont.drawStringWithOutline(g, Strings.progressLabel, menuX + 60, 16, 0, Fonts.plainFont);
			g.drawImage(Assets.progressBarBack, menuX + 95, 19, 0);
			// Fill width scales with progress. Example: progress 30 of 120 on an 80-pixel bar
			// gives 20 pixels.
			int fill = (player.progress * DrawContext.imageWidth(Assets.progressBarFill)) / player.progressMax;
			g.setClip(menuX + 95, 19, fill, 20);
			g.drawImage(Assets.progressBarFill, menuX + 95, 19, 0);
		}
		// The clip is restored to the whole screen whether or not the bar was drawn.
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		if (player.amount > 0L)
			Fonts.textFont.drawStringWithOutline(g, player.hasDynamicStatus ? player.buildStatus() : player.status, menuX + 60, 27, 0, Fonts.plainFont);
		Fonts.textFont.drawStringWithOutline(g, new StringBuffer(String.valueOf(Strings.amountLabel)).append(": ").
				append(TextFormatter.format(player.amount)).toString(), menuX + 60, 38, 0, Fonts.plainFont);
	}

	/**
	 * Returns -1 for a null item or a priced item without a price list, and 0 for an item without
	 * a price. Otherwise it returns the item's first price minus the first price of the first
	 * owned item of the same kind that has prices, or the full price if no such item is owned.
	 * Example: a price of 5000 against an owned price of 3000 gives 2000.
	 */
	public static int priceDelta(InventoryItem item) {
		if (item == null) return -1;
		if (item.hasPrice()) {
			if (item.prices == null) return -1;
			Item price = item.prices[0];

			// Currencies 22 and 23 are replaced by currencies 6 and 7, scaled by 1000
			if (price.currency.id == 22) {
				price.currency = Assets.getInstance().currencies[6];
				price.amount *= 1000;
			}
			if (price.currency.id == 23) {
				price.currency = Assets.getInstance().currencies[7];
				price.amount *= 1000;
			}
			InventoryItem owned = null;
			for (int i = 0; i < Player.getInstance().items.length; i++) {
				InventoryItem candidate = Player.getInstance().items[i];
				if (price.currency.id == 22) {
					price.currency = Assets.getInstance().currencies[6];
					price.amount *= 1000;
				}
				if (price.currency.id == 23) {
					price.currency = Assets.getInstance().currencies[7];
					price.amount *= 1000;
				}
				// Only owned items with a price list can match, so owned.prices is never null
				// below.
				if (candidate != null && candidate.prices != null)
					if (candidate.kind.id == item.kind.id) {
						owned = candidate;
						break;
					}
			}
			int delta = 0;
			if (owned == null) return price.amount;
			if (owned != null && owned.prices != null) delta = price.amount - owned.prices[0].amount;
			else delta = price.amount;
			return delta;
		}
		return 0;
	}

	private static void drawRegionInfo(DrawContext g) {
		Fonts.titleFont.drawString(g, Strings.mapTitles[Build.mapIndex], 60, 4, 0);
		String string = "";
		// Only locations 135 to 138 append the location detail.
		if (Build.locationId >= 135 && Build.locationId <= 138)
			string = new StringBuffer(" ").append(Strings.locationDetailLabel).append(Build.locationDetail).toString();
		Fonts.textFont.drawString(g, new StringBuffer(String.valueOf(Build.locationName)).append(string).toString(), 60, 16, 0);
		Fonts.titleFont.drawString(g, new StringBuffer(String.valueOf(Strings.targetLabel)).append(": ").toString(), 60, 27, 0);
		// A target place outside placeNames, including -1, shows the no-target text.
		if (Assets.getTargetPlace() >= 0 && Assets.getTargetPlace() <= Build.placeNames.length - 1)
			Fonts.textFont.drawString(g, Build.placeNames[Assets.getTargetPlace()], 60, 38, 0);
		else Fonts.textFont.drawString(g, Strings.noTargetText, 60, 38, 0);
	}

	private void drawStats(DrawContext g) {
		Fonts.textFont.drawStringWithOutline(g,
				new StringBuffer(String.valueOf(Strings.firstStatLabel)).append(": ").append(Player.
						getInstance().firstStatValue).append(" / ").
				append(Player.getInstance().firstStatMax).toString(),
				menuX + 60, 2, 0, Fonts.plainFont);
		Fonts.textFont.drawStringWithOutline(g,
				new StringBuffer(String.valueOf(Strings.secondStatLabel)).append(": ").append(Player.getInstance().secondStatValue).append(" / ").
				append(Player.getInstance().secondStatMax).toString(),
				menuX + 60, 14, 0, Fonts.plainFont);
		Fonts.textFont.drawStringWithOutline(g, new StringBuffer(String.valueOf(Strings.thirdStatLabel)).append(": ").
				append(Player.getInstance().thirdStatValue).toString(),
				menuX + 60, 26, 0, Fonts.plainFont);
		Fonts.textFont.drawStringWithOutline(g, new StringBuffer(String.valueOf(Strings.fourthStatLabel)).append(": ").
				append(Player.getInstance().fourthStatValue).append(", ").append(Strings.percentStatLabel).append(": ").
				append(Player.getInstance().statPercent).append("%").toString(),
				menuX + 60, 38, 0, Fonts.plainFont);
	}

	private void drawMapMarkers(DrawContext g) {
		g.setClip(originX, originY, panelWidth, panelHeight);
		// The map is clipped to the panel and shifted by the drag offset, so route points below
		// are given in panel coordinates plus originX and originY.
		g.translate(-dragOffsetX, -dragOffsetY);
		g.drawImage(backgroundImage, originX, originY, 0);
		int index = Player.getInstance().skinIndex;
		Cache.drawSprite(g, Assets.skins[index].frames[Player.animationFrames[0][0][0]].spriteId, chatMode, coinTarget + 5, 0, 3);
		int align = 2;
		// Labels near the left or right edge are aligned inward so they are not cut off at the
		// panel border.
		if (chatMode <= 40) align = 0;
		if (chatMode >= 220) align = 1;
		Fonts.textFont.drawStringWithOutline(g, Build.locationName, chatMode, coinTarget - 12, align, Fonts.plainFont);
		// Stays -1 when no target place is set, and no marker or edge arrows are drawn then. If
		// the loop runs without finding the place, targetSlot ends as 4, because every
		// non-matching slot sets it before the next check.
		int targetSlot = -1;
		if (Assets.getTargetPlace() != -1) {
			for (int i = 0; i < itemSlotIds[Build.mapIndex].length; i++) {
				if (itemSlotIds[Build.mapIndex][i] == Assets.getTargetPlace()) {
					targetSlot = i;
					break;
				}
				targetSlot = 4;
			}
			if (Game.frameCounter % 4 > 0)
				g.drawImage(Icons.markerImage, originX + mapRouteXs[Build.mapIndex][targetSlot],
						originY + colorTable[Build.mapIndex][targetSlot], 3);
		}
		// Without touch input the cursor at (dragY, dirtyFlag) picks the hovered point. With touch
		// input the point under (buyMode, dragAnchorY) is used, and only while dragLocked is
		// false.
		if (!Game.touchMode) {
			g.drawImage(iconImage, dragY, dirtyFlag, Anchor.CENTER);
			for (int i = 0; i < mapRouteXs[Build.mapIndex].length; i++) {
				int pointX = mapRouteXs[Build.mapIndex][i] + originX;
				int pointY = colorTable[Build.mapIndex][i] + originY;
				// Each point is hit-tested with a 30 by 30 box centred on it; only the first point
				// hit gets a label.
				if (Geometry.contains(pointX - 15, pointY - 15, 30, 30, dragY, dirtyFlag)) {
					align = 2;
					if (pointX <= 20) align = 0;
					if (pointX >= 220) align = 1;
					Fonts.textFont.drawStringWithOutline(g, Build.placeNames[itemSlotIds[Build.mapIndex][i]],
							pointX, pointY - 12, align, Fonts.plainFont);
					break;
				}
			}
		} else if (!dragLocked)
			for (int i = 0; i < mapRouteXs[Build.mapIndex].length; i++) {
				int pointX = mapRouteXs[Build.mapIndex][i] + originX;
				int pointY = colorTable[Build.mapIndex][i] + originY;
				if (Geometry.contains(pointX - 15, pointY - 15, 30, 30, buyMode, dragAnchorY)) {
					align = 2;
					if (pointX <= 30) align = 0;
					if (pointX >= 220) align = 1;
					g.drawImage(iconImage, pointX, pointY, Anchor.CENTER);
					Fonts.textFont.drawStringWithOutline(g, Build.placeNames[itemSlotIds[Build.mapIndex][i]],
							pointX, pointY - 12, align, Fonts.plainFont);
					break;
				}
			}
		// Translation is reset so the edge arrows are placed in screen coordinates, independent of
		// the drag offset.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		// Arrows pointing towards a target that lies outside the visible part of the map
		if (targetSlot != -1) {
			if (mapRouteXs[Build.mapIndex][targetSlot] + originX < dragOffsetX)
				g.drawRegion(Icons2.arrowImage, 0, 0, 9, 6, 5, originX + 5,
						originY + panelHeight / 2 - 4, 0);
			if (dragOffsetX + panelWidth < mapRouteXs[Build.mapIndex][targetSlot] + originX)
				g.drawRegion(Icons2.arrowImage, 0, 0, 9, 6, 6, originX + panelWidth - 5,
						originY + panelHeight / 2 - 4, Anchor.CENTER);
			if (colorTable[Build.mapIndex][targetSlot] < dragOffsetY)
				g.drawRegion(Icons2.arrowImage, 0, 0, 9, 6, 1, originX + panelWidth / 2,
						originY + 5, Anchor.TOP_CENTER);
			if (colorTable[Build.mapIndex][targetSlot] > dragOffsetY + panelHeight)
				g.drawRegion(Icons2.arrowImage, 0, 0, 9, 6, 0, originX + panelWidth / 2,
						originY + panelHeight - 5, Anchor.BOTTOM_CENTER);
		}
	}

}
