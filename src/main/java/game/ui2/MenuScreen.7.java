package game.ui2;

import game.ui2.main.Game;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements ValueListener, Updatable
{
	public int areaX;
	public int panelWidth;
	private int tabWidth;
	private int extentX;
	private int extentY;
	public int tabShift;
	private int mapScrollX;
	private int mapScrollY;
	public static Image pointerImage;
	private static Image mapImage;
	public String message;
	public int screenMode;
	public int categoryIndex;
	public int listTop;
	private String[][] tabLabels;
	public String[][] entries;
	private static int[][] hotspotIds;
	private static int[][] hotspotX;
	private static int[][] colorGrid;
	public int left;
	public int top;
	public int viewWidth;
	public int viewHeight;
	private boolean anchored;
	private int grabX;
	private int dragStartY;
	private int highlightIndex;
	private int markerX;
	private int aggregate;
	private int hitX;
	private int aiState;

	// Screens with a single title draw it over a divider line; all others draw the tab row.
	private void paintStage(Action action) {
		// Only screen modes 0x18, 0x17, 0x14, 0x16, 0x13, 0x12, 0xd, 0xc, 0xb, 0x10, 0xf, 0x2,
		// 0x9, 0x3, 0x1a, 0xe, 0x4, 0x7, 0x11, 0x8 and 0xa get a single title, and the first match
		// returns. Mode 0xd also needs this screen to be Game.focusedMenu. Modes 0xc and 0x2 need
		// some focused menu. Any other combination falls through to the tab row.
		if (screenMode == 0x18 || screenMode == 0x17) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			BitmapFont.title.drawString(action, Strings.modeTitle23, left + viewWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0x14) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			BitmapFont.title.drawString(action, Strings.modeTitle20, left + viewWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0x16) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			BitmapFont.title.drawString(action, Strings.modeTitle22, left + viewWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0x13) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			BitmapFont.title.drawString(action, Strings.modeTitle19, left + viewWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0x12) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			BitmapFont.title.drawString(action, Strings.modeTitle18, left + viewWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0xd && equals(Game.focusedMenu)) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			BitmapFont.title.drawString(action, Strings.modeTitle13, left + viewWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0xc && Game.focusedMenu != null) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			BitmapFont.title.drawString(action, Strings.modeTitle12, left + viewWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0xb) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			BitmapFont.title.drawString(action, Strings.modeTitle11, left + viewWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0x10) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			BitmapFont.title.drawString(action, Strings.modeTitle16, left + viewWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0xf) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			// Mode 0xf shows the caller-set message field instead of a fixed string.
			BitmapFont.title.drawString(action, message, left + viewWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0x2 && Game.focusedMenu != null) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			BitmapFont.title.drawString(action, Strings.modeTitle2, left + viewWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0x9) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			BitmapFont.title.drawString(action, Strings.modeTitle9, left + viewWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0x3) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			// From here on, titles are centred on the first tab slot (listTop + tabWidth / 2)
			// rather than on the view centre.
			BitmapFont.title.drawString(action, Strings.modeTitle3, listTop + tabWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0x1a) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			BitmapFont.title.drawString(action, Strings.modeTitle26, listTop + tabWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0xe) {
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			BitmapFont.title.drawString(action, Strings.modeTitle14, listTop + tabWidth / 0x2, 0x3b, 0x2);
			return;
		}
		if (screenMode == 0x4) {
			BitmapFont.title.drawString(action, Strings.modeTitle4, listTop + tabWidth / 0x2, 0x3b, 0x2);
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			return;
		}
		if (screenMode == 0x7) {
			BitmapFont.title.drawString(action, Strings.modeTitle7, listTop + tabWidth / 0x2, 0x3b, 0x2);
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			return;
		}
		if (screenMode == 0x11) {
			BitmapFont.title.drawString(action, Strings.modeTitle17, listTop + tabWidth / 0x2, 0x3b, 0x2);
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			return;
		}
		if (screenMode == 0x8) {
			BitmapFont.title.drawString(action, Strings.modeTitle8, listTop + tabWidth / 0x2, 0x3b, 0x2);
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			return;
		}
		if (screenMode == 0xa) {
			BitmapFont.title.drawString(action, Strings.modeTitle10, listTop + tabWidth / 0x2, 0x3b, 0x2);
			action.setColor(0xce5e0c);
			action.fillRect(areaX + 0x1, 0x4e, panelWidth - 0x2, 0x1);
			return;
		}
		// The translation is not undone in this method, so later drawing on the same Action stays
		// shifted left by tabShift.
		if (categoryIndex == 0x3 && entries.length != 0x4) {
			action.translate(-tabShift, 0x0);
		}
		for (int i = 0x0; i < tabLabels.length; i++) {
			// The selected tab uses a different frame colour, frame state and font from the
			// others.
			action.setColor(i == categoryIndex ? 0x67d988 : 0xfff0b0);
			Buttons.drawFrame(action, listTop + i * tabWidth, 0x34, tabWidth - 0x1, 0x19, i == categoryIndex ? 0x1 : 0x0, true);
			if (i == highlightIndex) {
				action.drawImage(Cursors.marker, listTop + i * tabWidth + tabWidth / 0x2, 0x3e, 0x3);
			}
			BitmapFont font = i == categoryIndex ? BitmapFont.selected : BitmapFont.plain;
			// A non-empty second label splits the tab into two lines at y 0x35 and 0x40. Otherwise
			// the first label is centred vertically at 0x3b.
			if (!tabLabels[i][0x1].equals("")) {
				font.drawString(action, tabLabels[i][0x0], listTop + i * tabWidth + tabWidth / 0x2, 0x35, 0x2);
				font.drawString(action, tabLabels[i][0x1], listTop + i * tabWidth + tabWidth / 0x2, 0x40, 0x2);
			} else {
				font.drawString(action, tabLabels[i][0x0], listTop + i * tabWidth + tabWidth / 0x2, 0x3b, 0x2);
			}
			// Blinks a marker under the fourth tab (index 3) on one frame in four. This happens
			// only on mode 0 with exactly five tabs while Assets.blinkHint is set.
			if (screenMode == 0x0 && tabLabels.length == 0x5 && Assets.blinkHint && Game.frame % 0x4 == 0x0) {
				action.drawImage(Cursors.marker, listTop + 0x3 * tabWidth + tabWidth / 0x2, 0x4d, 0x21);
			}
		}
		action.setColor(0xce5e0c);
		// This divider starts at x 1, not areaX + 1 like the title-mode dividers.
		action.fillRect(0x1, 0x4e, panelWidth - 0x2, 0x1);
	}

	/**
	 * Draws the app name and version, the current state's name, the active config name and the
	 * session account name at the fixed column x 0x3c. An empty account name is replaced by
	 * Strings.emptyPlaceholder.
	 */
	private static void paintVersion(Action action) {
		BitmapFont.heading.drawShadowed(action, Strings.appName + " 1.9.7", 0x3c, 0x4, 0x0, BitmapFont.title);
		BitmapFont.body.drawShadowed(action, Strings.nameLabel + ": " + GameState.current().name, 0x3c, 0x10, 0x0, BitmapFont.plain);
		BitmapFont.body.drawShadowed(action, Strings.configLabel + " " + Configs.names[Configs.current] + ":", 0x3c, 0x1b, 0x0, BitmapFont.plain);
		BitmapFont.body.drawShadowed(action, Game.session.account.getName().equals("") ? Strings.emptyPlaceholder : Game.session.account.getName(), 0x3c, 0x27, 0x0, BitmapFont.plain);
	}

	private void paintCurrentPlayer(Action action) {
		paintPlayerCard(action, GameState.current());
	}

	private void paintPlayerCard(Action action, GameState state) {
		// leaves room for the badge icon drawn in front of the name
		BitmapFont.heading.drawShadowed(action, (Assets.badgeMode == 0x1 ? "       " : "") + state.name, areaX + 0x3c, 0x4, 0x0, BitmapFont.title);
		if (Assets.badgeMode == 0x1) { Cleaner.drawIcon(action, 0x1533, areaX + 0x37, 0x4, 0x0, 0x0); }
		// A progressMax of zero or less skips the bar, which also avoids dividing by zero below.
		if (state.progressMax > 0x0) {
			BitmapFont.body.drawShadowed(action, Strings.progressLabel, areaX + 0x3c, 0x10, 0x0, BitmapFont.plain);
			action.drawImage(Assets.barBackground, areaX + 0x5f, 0x13, 0x0);
			// The fill width scales with progress. For example, progress 30 of 120 with an
			// 80-pixel fill image clips the fill to 30 * 80 / 120 = 20 pixels.
			int i = state.progress * Action.widthOf(Assets.barFill) / state.progressMax;
			action.setClip(areaX + 0x5f, 0x13, i, 0x14);
			action.drawImage(Assets.barFill, areaX + 0x5f, 0x13, 0x0);
		}
		// Restores the full-screen clip whether or not the bar narrowed it.
		action.setClip(0x0, 0x0, Game.screenWidth, Game.screenHeight);
		// The status line appears only when amount is positive. useAltStatus chooses the computed
		// statusText() over the stored status.
		if (state.amount > 0x0L) { BitmapFont.body.drawShadowed(action, (state.useAltStatus ? state.statusText() : state.status), areaX + 0x3c, 0x1b, 0x0, BitmapFont.plain); }
		BitmapFont.body.drawShadowed(action, Strings.amountLabel + ": " + NumberText.format(state.amount), areaX + 0x3c, 0x26, 0x0, BitmapFont.plain);
	}

	/**
	 * Returns -1 for a null card or null costs, and 0 when the card has no cost. Otherwise it
	 * returns the amount of the card's first cost entry, minus the first cost amount of the first
	 * card in the current state with the same type id and non-null costs. The entry is rewritten
	 * in place, so a kind 22 cost of 5 becomes resource 6 with 5000 and stays that way after the
	 * call. A match costing 2000 would then give 3000. If the card itself is in the state's list
	 * before any other of its type, the difference is 0.
	 */
	public static int computeUpgradeCost(Card2 card) {
		if (card == null) return -1;
		if (card.hasCost()) {
			if (card.costs == null) return -1;
			Card2 match = null;
			CostEntry entry = card.costs[0x0];
			// kinds 22 and 23 are switched to resources 6 and 7, scaled by 1000
			if (entry.resource.id == 0x16) {
				entry.resource = Assets.getInstance().resources[0x6];
				entry.amount *= 0x3e8;
			}
			if (entry.resource.id == 0x17) {
				entry.resource = Assets.getInstance().resources[0x7];
				entry.amount *= 0x3e8;
			}
			for (int i = 0x0; i < GameState.current().cards.length; i++) {
				Card2 other = GameState.current().cards[i];
				if (entry.resource.id == 0x16) {
					entry.resource = Assets.getInstance().resources[0x6];
					entry.amount *= 0x3e8;
				}
				if (entry.resource.id == 0x17) {
					entry.resource = Assets.getInstance().resources[0x7];
					entry.amount *= 0x3e8;
				}
				// Cards that are null or have no costs are skipped, so the later match.costs[0]
				// read has a non-null array.
				if (other == null || other.costs == null) continue;
				if (other.type.id == card.type.id) {
					match = other;
					break;
				} else continue;
			}
			return ((match == null ? entry.amount : match == null || match.costs == null ? entry.amount : entry.amount - match.costs[0x0].amount));
		} else return 0x0;
	}

	/**
	 * Draws the selected region title, the selection title, and the selected place name.
	 */
	private static void paintHint(Action action) {
		BitmapFont.heading.drawString(action, Strings.regionTitles[Selection.region], 0x3c, 0x4, 0x0);
		// Kinds 0x87 through 0x8a append the number prefix and Selection.number to the title.
		String s = (Selection.kind >= 0x87 && Selection.kind <= 0x8a ? " " + Strings.numberPrefix + Selection.number : "");
		BitmapFont.body.drawString(action, Selection.title + s, 0x3c, 0x10, 0x0);
		BitmapFont.heading.drawString(action, Strings.placeLabel + ": ", 0x3c, 0x1b, 0x0);
		// An index below zero or past the end of placeNames shows Strings.noPlace instead of
		// indexing the array.
		if (Assets.selectedPlace() < 0x0 || Assets.selectedPlace() > Selection.placeNames.length - 0x1) {
			BitmapFont.body.drawString(action, Strings.noPlace, 0x3c, 0x26, 0x0);
		} else BitmapFont.body.drawString(action, Selection.placeNames[Assets.selectedPlace()], 0x3c, 0x26, 0x0);
	}

	/**
	 * Four stat lines, drawn 12 pixels apart from y 2, to the right of areaX + 0x3c.
	 */
	private void paintStats(Action action) {
		BitmapFont.body.drawShadowed(action, Strings.primaryRatioLabel + ": " + GameState.current().primaryCurrent + " / " + GameState.current().primaryMax, areaX + 0x3c, 0x2, 0x0, BitmapFont.plain);
		BitmapFont.body.drawShadowed(action, Strings.secondaryRatioLabel + ": " + GameState.current().secondaryCurrent + " / " + GameState.current().secondaryMax, areaX + 0x3c, 0xe, 0x0, BitmapFont.plain);
		BitmapFont.body.drawShadowed(action, Strings.countLabel + ": " + GameState.current().count, areaX + 0x3c, 0x1a, 0x0, BitmapFont.plain);
		BitmapFont.body.drawShadowed(action, Strings.valueLabel + ": " + GameState.current().value + ", " + Strings.percentLabel + ": " + GameState.current().percent + "%", areaX + 0x3c, 0x26, 0x0, BitmapFont.plain);
	}

	private void paintMap(Action action) {
		// The clip limits drawing to the view rectangle. The negative translation scrolls the map
		// image and all hotspot coordinates by mapScrollX and mapScrollY.
		action.setClip(left, top, viewWidth, viewHeight);
		action.translate(-mapScrollX, -mapScrollY);
		action.drawImage(mapImage, left, top, 0x0);
		int i = GameState.current().iconTable;
		Cleaner.drawIcon(action, Assets.iconTables[i].entries[GameState.slots[0x0][0x0][0x0]].iconId, markerX, aggregate + 0x5, 0x0, 0x3);
		// Label alignment follows markerX: 0 at x 40 or less, 1 at x 220 or more, and 2 between.
		int j = 0x2;
		if (markerX <= 0x28) j = 0x0;
		if (markerX >= 0xdc) j = 0x1;
		BitmapFont.body.drawShadowed(action, Selection.title, markerX, aggregate - 0xc, j, BitmapFont.plain);
		// k becomes the hotspot index whose id equals the selected place. If hotspots exist but
		// none match, the else branch leaves k at 4.
		int k = -0x1;
		if (Assets.selectedPlace() != -0x1) {
			for (int m = 0x0; m < hotspotIds[Selection.region].length; m++) {
				if (hotspotIds[Selection.region][m] == Assets.selectedPlace()) {
					k = m;
					break;
				} else k = 0x4;
			}
			// The selected-place marker shows on three frames out of four, so it blinks.
			if (Game.frame % 0x4 > 0x0) {
				action.drawImage(Cursors.marker, left + hotspotX[Selection.region][k], top + colorGrid[Selection.region][k], 0x3);
			}
		}
		// Without touch input, a pointer at (hitX, aiState) is drawn, and the first hotspot whose
		// 30x30 box, centred on it, contains the pointer gets its place name.
		if (!Game.touchInput) {
			action.drawImage(pointerImage, hitX, aiState, Align.right);
			for (int m = 0x0; m < hotspotX[Selection.region].length; m++) {
				int sx = hotspotX[Selection.region][m] + left;
				int sy = colorGrid[Selection.region][m] + top;
				if (Formatter.contains(sx - 0xf, sy - 0xf, 0x1e, 0x1e, hitX, aiState)) {
					int align = 0x2;
					if (sx <= 0x14) align = 0x0;
					if (sx >= 0xdc) align = 0x1;
					BitmapFont.body.drawShadowed(action, Selection.placeNames[hotspotIds[Selection.region][m]], sx, sy - 0xc, align, BitmapFont.plain);
					break;
				} else continue;
			}
		} else if (!anchored) {
			for (int m = 0x0; m < hotspotX[Selection.region].length; m++) {
				int sx = hotspotX[Selection.region][m] + left;
				int sy = colorGrid[Selection.region][m] + top;
				if (Formatter.contains(sx - 0xf, sy - 0xf, 0x1e, 0x1e, grabX, dragStartY)) {
					int align = 0x2;
					// The left-alignment threshold here is 0x1e, not the 0x14 used in the pointer
					// branch.
					if (sx <= 0x1e) align = 0x0;
					if (sx >= 0xdc) align = 0x1;
					action.drawImage(pointerImage, sx, sy, Align.right);
					BitmapFont.body.drawShadowed(action, Selection.placeNames[hotspotIds[Selection.region][m]], sx, sy - 0xc, align, BitmapFont.plain);
					break;
				} else continue;
			}
		}
		// Cancels every translation, including any tab shift, so the edge arrows below are placed
		// in unscrolled screen coordinates.
		action.translate(-action.getTranslateX(), -action.getTranslateY());
		// arrows point to the selected place when it is scrolled out of view
		if (k != -1) {
			if (hotspotX[Selection.region][k] + left < mapScrollX) {
				action.drawRegion(Arrows.image, 0x0, 0x0, 0x9, 0x6, 0x5, left + 0x5, top + viewHeight / 0x2 - 0x4, 0x0);
			}
			if (mapScrollX + viewWidth < hotspotX[Selection.region][k] + left) {
				action.drawRegion(Arrows.image, 0x0, 0x0, 0x9, 0x6, 0x6, left + viewWidth - 0x5, top + viewHeight / 0x2 - 0x4, Align.right);
			}
			if (colorGrid[Selection.region][k] < mapScrollY) {
				action.drawRegion(Arrows.image, 0x0, 0x0, 0x9, 0x6, 0x1, left + viewWidth / 0x2, top + 0x5, Align.top);
			}
			if (colorGrid[Selection.region][k] > mapScrollY + viewHeight) {
				action.drawRegion(Arrows.image, 0x0, 0x0, 0x9, 0x6, 0x0, left + viewWidth / 0x2, top + viewHeight - 0x5, Align.bottom);
			}
		}
	}
}
