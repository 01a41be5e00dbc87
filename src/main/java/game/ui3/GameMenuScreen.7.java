/*
 * Draws the scrollable list views of one menu screen: the inventory tabs, a list of equipped items
 * followed by invites, plain label rows, command rows, text lines and quest records. Each paint
 * method clips to the screen rectangle and shifts the painter up by scrollOffset. It lays out rows
 * at rowHeight pitch and draws only the rows near the visible band. It ends with
 * paintScrollArrows, which clears the shift and draws up and down arrows. Selection, tab, scroll
 * range and the pendingAction mode are shared fields read by every row painter, so callers must
 * set them before painting.
 */
package game.ui3;

import javax.microedition.lcdui.Image;
import game.main.Game;

public final class GameMenuScreen implements Callback, Drawable {
	public int itemCount;

	/**
	 * Vertical pitch of each row in pixels. Every row is drawn one pixel shorter, which leaves a
	 * one-pixel gap between rows.
	 */
	private int rowHeight;

	private int menuId;

	/**
	 * Scroll position the view moves toward; these paint methods never read it.
	 */
	public int scrollTarget;

	/**
	 * Pixels the content is shifted up. In trade mode it may go below zero or past maxScroll, and
	 * paintInventory then shows pull hints.
	 */
	public int scrollOffset;

	/**
	 * Largest offset at which the down arrow still shows: it appears while scrollOffset is below
	 * this value.
	 */
	private int maxScroll;

	public int animTick;

	private static Image arrowIconDisabled;

	/**
	 * Screen mode; 1 and 17 change what paintInventory shows, and 12 on the active screen shades
	 * locked items in paintShopItems.
	 */
	public int screenState;

	/**
	 * Current tab, used both as an index into the player's inventory lists and into itemCosts.
	 */
	public int tabIndex;

	private String[][] currentItems;

	public static String[] commandNames;

	/**
	 * Per-tab values; a value above 1 for the current tab forces both scroll arrows on the active
	 * screen in trade mode.
	 */
	public int[] itemCosts;

	/**
	 * Must be positive for the scroll position alone to show an arrow.
	 */
	public int rowCount;

	private static int[][] colorTable;

	private MenuItem currentMenuItem;

	/**
	 * The value 2 selects the trade layout in paintInventory: hints, empty-tab text, signed prices
	 * and buy or sell tags.
	 */
	private int pendingAction;

	public int originX;

	public int originY;

	public int width;

	public int height;

	/**
	 * Row index painted with the highlight colour pair; the same index covers items and invites in
	 * paintShopItems.
	 */
	public int selectedIndex;

	private String[] buttonLabels;

	// Progress marker printed when painting the inventory fails
	private int drawStep;

	private static int[] altRowColors;

	/**
	 * Selected-row colours for the icon column of items carrying flags 34, 35 or 36, in that
	 * order.
	 */
	private static int[] colorPaletteB;

	public static Image goldIcon;

	public static Image diamondIcon;

	public static Image goldBarIcon;

	private int bufferWidth;

	private int animFrame;

	private int animFrame2;

	/**
	 * Holds InfoRecord entries; both paintLabels and paintQuests cast each element to that type.
	 */
	public static ItemList chatMessages;

	private static String[] chatLines;

	/**
	 * Errors are caught so one bad row cannot stop the frame. Every normal path returns inside the
	 * try, so the drawStep line at the end prints only after an exception.
	 */
	private void paintInventory(Painter2 painter) {
		try {
			this.drawStep = 0;
			// Screen mode 1 on the last tab, with no focused screen and outside trade mode, is
			// handed off whole and nothing below runs.
			if (this.screenState == 1 && this.tabIndex == this.currentItems.length - 1 && Game.focusScreen == null
					&& this.pendingAction != 2) {
				drawShopItems(painter);
				return;
			}
			this.drawStep = 1;
			painter.setColor(16711680);
			painter.setClip(this.originX, this.originY, this.width, this.height);
			// Pull hints outside the scroll range, shown on tabs 0 to 3 while Game.blinkOn is set.
			// With maxScroll 100, an offset of 130 shows hintBottom and 160 shows the larger
			// bottom hint. Offsets -1 to -50 show hintTop, and anything below -50 shows the larger
			// top hint.
			if (this.pendingAction == 2 && this.equals(Game.activeScreen)) {
				if (this.tabIndex <= 3 && Game.blinkOn)
					if (this.scrollOffset < -50) {
						Game.drawHint(this.originX + this.width / 2, this.originY + 30, painter);
					} else if (this.scrollOffset < 0) {
						FontRenderer.fontCenter.drawText(painter, Strings.hintTop, this.originX + this.width / 2,
								this.originY + 15, 2);
					} else if (this.maxScroll >= 0) {
						if (this.scrollOffset > this.maxScroll + 50) {
							Game.drawHint(this.originX + this.width / 2, (this.originY + this.height) - 30, painter);
						} else if (this.scrollOffset > this.maxScroll) {
							FontRenderer.fontCenter.drawText(painter, Strings.hintBottom, this.originX + this.width / 2,
									(this.originY + this.height) - 25, 2);
						}
					}
				this.drawStep = 2;
				// An empty tab shows the empty text and stops, except in screen mode 17, which is
				// checked against list 4 below.
				if (Player.getInventory().lists[this.tabIndex].length == 0 && this.screenState != 17) {
					FontRenderer.fontCenter.drawText(painter, Strings.textEmpty, this.originX + this.width / 2,
							this.originY + this.height / 2 - 10, 2);
					return;
				}
			}
			this.drawStep = 3;
			// Rows are laid out in content coordinates from here on; paintScrollArrows removes
			// this shift before drawing the arrows.
			painter.translate(0, -this.scrollOffset);
			Item[] rowItems = Player.getInventory().lists[this.tabIndex];
			// In trade mode, tab 4 and screen mode 17 both read list 4, whatever tabIndex is.
			if (this.pendingAction == 2 && (this.tabIndex == 4 || this.screenState == 17)) {
				rowItems = Player.getInventory().lists[4];
				if (rowItems.length == 0) {
					FontRenderer.fontCenter.drawText(painter, Strings.textEmpty, this.originX + this.width / 2,
							this.originY + this.height / 2 - 10, 2);
					return;
				}
			}
			this.drawStep = 4;
			int count = rowItems.length;
			for (int index = 0; index < count; index++) {
				int textX = this.originX + 26;
				int rowY = this.originY + index * this.rowHeight;
				int textWidth = this.width - 26;
				int rowH = this.rowHeight - 1;
				int iconX = this.originX;
				int iconY = this.originY + index * this.rowHeight;
				int iconH = this.rowHeight - 1;
				// Draws only rows whose shifted top lies between one row above the view and its
				// bottom edge. With originY 40, rowHeight 25, height 100 and offset 60, row 1 sits
				// at shifted y 5, below the lower limit of 15, and is skipped. Row 2 at 30 is
				// drawn, and row 7 at 155 passes the limit of 140 and is skipped.
				if (rowY - this.scrollOffset <= this.originY + this.height
						&& rowY - this.scrollOffset >= this.originY - this.rowHeight) {
					painter.setColor(index == this.selectedIndex ? 16383818 : 15196114);
					painter.fillRect(textX, rowY, textWidth, rowH);
					painter.setColor(index == this.selectedIndex ? 9541120 : 9993045);
					painter.fillRect(iconX, iconY, 24, iconH);
					Item item = rowItems[index];
					// Within a row the marker goes to 5, 6 and 7 plus the row index, then back to
					// 7 once the row finishes.
					this.drawStep = 5 + index;
					if (item != null) {
						String suffix = "";
						if (item.effects != null) {
							// The loop keeps scanning after a match, so the last effect of type 72
							// sets the "[+n]" suffix.
							for (int effectIndex = 0; effectIndex < item.effects.length; effectIndex++) {
								if (item.effects[effectIndex].type.code == 72)
									suffix = new StringBuffer(" [+").append(item.effects[effectIndex].value).append("]")
											.toString();
							}

						}
						if (item.flags != 0 && this.pendingAction == 2 && this.tabIndex <= 3
								&& !this.equals(Game.focusScreen))
							FontRenderer.fontHighlight.drawText(painter,
									new StringBuffer(String.valueOf(item.def.name)).append(suffix).toString(),
									textX + 5, rowY + 1, 0);
						else {
							FontRenderer.fontPlain.drawText(painter,
									new StringBuffer(String.valueOf(item.def.name)).append(suffix).toString(),
									textX + 5, rowY + 1, 0);
						}
						String detail = "";
						// Only the first effect is described here, and effect types 102 and 107
						// leave the text blank. It is drawn in the negative font when tier is
						// below zero, unless the category is 5.
						if (item.effects != null && item.effects.length > 0) {
							if (item.effects[0] != null && item.effects[0].type.code != 102
									&& item.effects[0].type.code != 107)
								detail = new StringBuffer(String.valueOf(detail))
										.append(item.effects[0].describe()).toString();
							FontRenderer font = FontRenderer.fontNormal;
							if (item.tier < 0 && item.def.category != 5) {
								font = FontRenderer.fontNegative;
							}
							if (this.pendingAction == 2 && item.effects.length > 1 && item.state != -1) {
								detail = new StringBuffer(String.valueOf(detail)).toString();
							}
							// In trade mode the effect line is hidden for items whose state is
							// above 1.
							if (this.pendingAction != 2 || this.pendingAction == 2 && item.state <= 1) {
								font.drawText(painter, detail, textX + 5, rowY + 11, 0);
							}
						}
						if (item.bonus > 0) {
							IconDrawer.draw(painter, item.badge, (textX + textWidth) - 7, rowY + 9, 0, 3);
							FontRenderer.fontAccent.drawText(painter, MathUtil.format(item.bonus),
									(textX + textWidth) - 15, rowY + 1, 1);
						}
						// Outside trade mode, only items with zero expiry show their prices, in
						// plain format. In trade mode, on tabs 0 to 3 of an unfocused screen, the
						// prices use the signed format instead.
						if (item.gold != 0 || item.diamonds != 0) {
							if (this.pendingAction != 2 && item.expiry == 0L) {
								if (item.gold > 0) {
									painter.drawImage(goldIcon, (textX + textWidth) - 7, rowY + 7, 3);
									FontRenderer.fontGold.drawText(painter, MathUtil.format(item.gold),
											(textX + textWidth) - 15, rowY + 1, 1);
								}
								if (item.diamonds > 0) {
									painter.drawImage(diamondIcon, (textX + textWidth) - 7, rowY + 7, 3);
									FontRenderer.fontHighlight.drawText(painter, MathUtil.format(item.diamonds),
											(textX + textWidth) - 15, rowY + 1, 1);
								}
							}
							if (this.pendingAction == 2 && this.tabIndex <= 3
									&& !this.equals(Game.focusScreen)) {
								if (item.gold > 0) {
									painter.drawImage(goldIcon, (textX + textWidth) - 7, rowY + 7, 3);
									FontRenderer.fontGold.drawText(painter, MathUtil.formatSigned(item.gold),
											(textX + textWidth) - 15, rowY + 1, 1);
								}
								if (item.diamonds > 0) {
									painter.drawImage(diamondIcon, (textX + textWidth) - 7, rowY + 7, 3);
									FontRenderer.fontHighlight.drawText(painter, MathUtil.formatSigned(item.diamonds),
											(textX + textWidth) - 15, rowY + 1, 1);
								}
							}
						}
						// With a stack the icon moves 8 pixels left, so for a count of 3 it
						// centres at iconX+4 and the "x3" text starts at iconX+9.
						IconDrawer.draw(painter, item.def.icon, (iconX + 12) - (item.count <= 1 ? 0 : 8),
								iconY + iconH / 2, 0, 3);
						if (item.count > 1) {
							FontRenderer.fontCount.drawText(painter, new StringBuffer("x").append(item.count).toString(),
									(iconX + 24) - 15, iconY + 6, 0);
						}
						// Frames whose counter modulo 10 is 6 to 9 show the marker, so it blinks
						// on for 4 of every 10 frames.
						if (item.highlighted && Game.frameCounter % 10 > 5)
							painter.drawImage(arrowIconDisabled, iconX + 12, rowY + 19, 3);
					}
					if (this.pendingAction == 2) {
						this.drawStep = 6 + index;
						if (this.equals(Game.focusScreen) || this.tabIndex == 4) {
							this.drawStep = 7 + index;
							// State 1 tags the row for buying and state 2 for selling. The gold
							// price shows unless gold is -1; otherwise the diamond value shows
							// with the gold-bar icon.
							if (item != null && item.state != 0)
								if (item.state == 1) {
									FontRenderer.fontHeader.drawText(painter, Strings.tagBuy, (textX + textWidth) - 5,
											rowY + 1, 1);
									if (item.gold != -1) {
										painter.drawImage(goldIcon, (textX + textWidth) - 7, rowY + 19, 3);
										FontRenderer.fontGold.drawText(painter, MathUtil.formatSigned(item.gold),
												(textX + textWidth) - 15, rowY + 13, 1);
									} else if (item.diamonds != -1) {
										painter.drawImage(goldBarIcon, (textX + textWidth) - 7, rowY + 17, 3);
										FontRenderer.fontGoldBar.drawText(painter,
												MathUtil.formatSigned(item.diamonds), (textX + textWidth) - 15,
												rowY + 11, 1);
									}
								} else if (item.state == 2) {
									FontRenderer.fontAccent.drawText(painter, Strings.tagSell, (textX + textWidth) - 5,
											rowY + 1, 1);
									if (item.gold != -1) {
										painter.drawImage(goldIcon, (textX + textWidth) - 7, rowY + 17, 3);
										FontRenderer.fontGold.drawText(painter, MathUtil.formatSigned(item.gold),
												(textX + textWidth) - 15, rowY + 11, 1);
									} else if (item.diamonds != -1) {
										painter.drawImage(goldBarIcon, (textX + textWidth) - 7, rowY + 17, 3);
										FontRenderer.fontGoldBar.drawText(painter,
												MathUtil.formatSigned(item.diamonds), (textX + textWidth) - 15,
												rowY + 11, 1);
									}
								}
						}
					}
					this.drawStep = 7;
				}
			}

			this.drawStep = 8;
			paintScrollArrows(painter);
			this.drawStep = 9;
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(new StringBuffer("tt >>:").append(this.drawStep).toString());
	}

	/**
	 * Outlines one row per button label and centres its text, using the same visibility test as
	 * the other lists.
	 */
	private void paintEntries(Painter2 painter) {
		painter.setClip(this.originX, this.originY, this.width, this.height);
		painter.translate(0, -this.scrollOffset);
		for (int index = 0; index < this.buttonLabels.length; index++) {
			int rowX = this.originX;
			int rowY = this.originY + index * this.rowHeight;
			int rectWidth = this.width - 1;
			int rectHeight = this.rowHeight - 1;
			if (rowY - this.scrollOffset <= this.originY + this.height
					&& rowY - this.scrollOffset >= this.originY - this.rowHeight) {
				painter.setColor(index == this.selectedIndex ? 16383818 : 15196114);
				painter.drawRect(rowX, rowY, rectWidth, rectHeight);
				FontRenderer.fontLabel.drawText(painter, this.buttonLabels[index], this.originX + this.width / 2,
						rowY + 6, 2);
			}
		}

		paintScrollArrows(painter);
	}

	/**
	 * Rows carry an isItem flag: indices below items.length are item rows and the rest are invites
	 * at index minus items.length. The icon column here is 34 pixels wide, centred at originX+17.
	 */
	private void paintShopItems(Painter2 painter) {
		painter.setColor(16711680);
		painter.setClip(this.originX, this.originY, this.width, this.height);
		painter.translate(0, -this.scrollOffset);
		Item[] items = Player.getEquipment().items;
		NetRecord[] invites = Player.getEquipment().invites;
		// Rows list the items first, then the invites
		for (int index = 0; index < items.length + invites.length; index++) {
			int isItem = index < items.length ? 1 : 0;
			int itemIndex = index;
			int inviteIndex = index - items.length;
			int textX = this.originX + 36;
			int rowY = this.originY + index * this.rowHeight;
			int textWidth = this.width - 36;
			int rowH = this.rowHeight - 1;
			int iconX = this.originX;
			int iconY = this.originY + index * this.rowHeight;
			int iconH = this.rowHeight - 1;
			if (rowY - this.scrollOffset <= this.originY + this.height
					&& rowY - this.scrollOffset >= this.originY - this.rowHeight) {
				Item item = isItem != 0 ? items[itemIndex] : null;
				// Item rows and invite rows use different idle colours, while the selected row
				// always uses the highlight colour.
				painter.setColor(index == this.selectedIndex ? 16383818 : isItem != 0 ? 15196114 : 15723751);
				painter.fillRect(textX, rowY, textWidth, rowH);
				painter.setColor(index == this.selectedIndex ? 9541120 : isItem != 0 ? 9993045 : 11837316);
				// The first matching flag of 34, 35 and 36 picks entry 0, 1 or 2 of the alternate
				// icon-column colours, replacing the default.
				if (item != null)
					if (item.hasFlag(34))
						painter.setColor(this.selectedIndex == index ? colorPaletteB[0] : altRowColors[0]);
					else if (item.hasFlag(35))
						painter.setColor(this.selectedIndex == index ? colorPaletteB[1] : altRowColors[1]);
					else if (item.hasFlag(36))
						painter.setColor(this.selectedIndex == index ? colorPaletteB[2] : altRowColors[2]);
				painter.fillRect(iconX, iconY, 34, iconH);
				// Locked items are painted over with a darker block, but only while the active
				// screen is in mode 12.
				if (item != null && item.locked && Game.activeScreen.screenState == 12) {
					painter.setColor(this.selectedIndex == index ? 7040779 : 6047789);
					painter.fillRect(iconX, iconY, 34, iconH);
				}
				if (item != null) {
					String suffix = "";
					if (item.effects != null) {
						for (int effectIndex = 0; effectIndex < item.effects.length; effectIndex++) {
							if (item.effects[effectIndex].type.code == 72)
								suffix = new StringBuffer(" [+").append(item.effects[effectIndex].value).append("]")
										.toString();
						}

					}
					FontRenderer.fontPlain.drawText(painter, new StringBuffer(String.valueOf(item.def.name))
							.append(suffix).toString(), textX + 5, rowY + 1, 0);
					String detail = "";
					if (item.effects != null) {
						if (item.effects.length > 0 && item.effects[0] != null
								&& item.effects[0].type.code != 102 && item.effects[0].type.code != 107)
							detail = new StringBuffer(String.valueOf(detail))
									.append(item.effects[0].describe()).toString();
						FontRenderer font = FontRenderer.fontNormal;
						if (item.tier < 0 && item.def.category != 5)
							font = FontRenderer.fontNegative;
						// Only the second effect is added after a comma, with the same exclusion
						// of types 102 and 107.
						if (item.effects.length > 1) {
							for (int effectIndex = 1; effectIndex < 2; effectIndex++)
								if (item.effects[effectIndex] != null && item.effects[effectIndex].type.code != 102
										&& item.effects[effectIndex].type.code != 107)
									detail = new StringBuffer(String.valueOf(detail)).append(",")
											.append(item.effects[effectIndex].describe()).toString();
						}

						font.drawText(painter, detail, textX + 5, rowY + 11, 0);
					}
					IconDrawer.draw(painter, item.def.icon, (iconX + 17) - (item.count <= 1 ? 0 : 8),
							iconY + iconH / 2, 0, 3);
					if (item.count > 1)
						FontRenderer.fontCount.drawText(painter, new StringBuffer("x").append(item.count).toString(),
								(iconX + 34) - 15, iconY + 6, 0);
				} else if (isItem == 0) {
					NetRecord invite = invites[inviteIndex];
					// The empty-slot image is drawn first, so a target icon or the fallback frame
					// image lands on top of it.
					painter.drawImage(Assets.emptyIcon, iconX + 17, iconY + iconH / 2, 3);
					// An invite with a target shows its kind and a price line built from count.
					// Without a target it shows only its label, five pixels lower.
					if (invite.target != null) {
						FontRenderer.fontNormal.drawText(painter, invite.target.kind, textX + 5, rowY + 1, 0);
						FontRenderer.fontPlain.drawText(painter,
								new StringBuffer(String.valueOf(Strings.textPrice)).append(": ")
										.append(invite.count).toString(),
								textX + 5, rowY + 11, 0);
						IconDrawer.draw(painter, invite.target.icon, iconX + 17, iconY + iconH / 2, 0, 3);
					} else {
						FontRenderer.fontPlain.drawText(painter, invite.label, textX + 5, rowY + 5, 0);
						IconDrawer.draw(painter,
								Assets.frames[98].parts[0].image, iconX + 17, iconY + iconH / 2, 0, 3);
					}
				}
			}
		}

		paintScrollArrows(painter);
	}

	private void paintScrollArrows(Painter2 painter) {
		// Undoes every accumulated translation, so the arrows are placed in screen coordinates
		// whatever scroll shift the caller applied.
		painter.translate(-painter.getTranslateX(), -painter.getTranslateY());
		// The up arrow needs more than 24 pixels of scroll and a positive rowCount, or trade mode
		// on the active screen with that tab's itemCosts above 1.
		if (this.scrollOffset > 24 && this.rowCount > 0
				|| this.equals(Game.activeScreen) && this.pendingAction == 2
						&& this.itemCosts[this.tabIndex] > 1)
			painter.drawRegion(Atlas.arrowSprite, 0, 0, 9, 6, 1, (this.originX + this.width) - 12, this.originY + 3, 0);
		// Same 9 by 6 sprite region as the up arrow, with transform argument 0 instead of 1,
		// placed 8 pixels above the bottom edge.
		if (this.scrollOffset < this.maxScroll && this.rowCount > 0
				|| this.equals(Game.activeScreen) && this.pendingAction == 2
						&& this.itemCosts[this.tabIndex] > 1)
			painter.drawRegion(Atlas.arrowSprite, 0, 0, 9, 6, 0, (this.originX + this.width) - 12,
					(this.originY + this.height) - 8, 0);
	}

	/**
	 * Rows come from the shared commandNames array.
	 */
	private void paintLabels(Painter2 painter) {
		painter.setClip(this.originX, this.originY, this.width, this.height);
		painter.translate(0, -this.scrollOffset);
		for (int index = 0; index < commandNames.length; index++) {
			int rowX = this.originX;
			int rowY = this.originY + index * this.rowHeight;
			int rectWidth = this.width - 1;
			int rectHeight = this.rowHeight - 1;
			if (rowY - this.scrollOffset <= this.originY + this.height
					&& rowY - this.scrollOffset >= this.originY - this.rowHeight) {
				painter.setColor(index == this.selectedIndex ? 16383818 : 15196114);
				painter.drawRect(rowX, rowY, rectWidth, rectHeight);
				FontRenderer.fontLabel.drawText(painter, commandNames[index], this.originX + this.width / 2, rowY + 6,
						2);
				// The combine command blinks a marker while any chat record is not enabled. The
				// loop stops at the first such record, so the marker is drawn at most once.
				if (commandNames[index].equals(Strings.cmdCombine)) {
					for (int recordIndex = 0; recordIndex < chatMessages.size(); recordIndex++) {
						if (!((InfoRecord) chatMessages.elementAt(recordIndex)).enabled) {
							// Counter values 11 to 19 of every 20 frames show the marker.
							if (Game.frameCounter % 20 > 10) {
								painter.drawImage(arrowIconDisabled, rowX + 10, rowY + 10, 3);
							}
							break;
						}
					}

				}
			}
		}

		paintScrollArrows(painter);
	}

	/**
	 * Lines are spaced a fixed 15 pixels apart rather than rowHeight, but the visibility test
	 * still uses rowHeight as its upper margin.
	 */
	private void paintHints(Painter2 painter) {
		painter.setClip(this.originX, this.originY, this.width, this.height);
		painter.translate(0, -this.scrollOffset);
		for (int index = 0; index < chatLines.length; index++) {
			int rowY;
			if ((rowY = this.originY + index * 15) - this.scrollOffset <= this.originY + this.height
					&& rowY - this.scrollOffset >= this.originY - this.rowHeight)
				FontRenderer.fontLabel.drawText(painter, chatLines[index], this.originX + 5, rowY + 6, 0);
		}

		paintScrollArrows(painter);
	}

	/**
	 * Lists each record's title centred in an outlined row; records not enabled also get the
	 * blinking marker on the same 20-frame cycle as paintLabels.
	 */
	private void paintQuests(Painter2 painter) {
		painter.setClip(this.originX, this.originY, this.width, this.height);
		painter.translate(0, -this.scrollOffset);
		for (int index = 0; index < chatMessages.size(); index++) {
			InfoRecord badge = (InfoRecord) chatMessages.elementAt(index);
			int rowX = this.originX;
			int rowY = this.originY + index * this.rowHeight;
			int rectWidth = this.width - 1;
			int rectHeight = this.rowHeight - 1;
			if (rowY - this.scrollOffset <= this.originY + this.height
					&& rowY - this.scrollOffset >= this.originY - this.rowHeight) {
				painter.setColor(index == this.selectedIndex ? 16383818 : 15196114);
				painter.drawRect(rowX, rowY, rectWidth, rectHeight);
				FontRenderer.fontLabel.drawText(painter, badge.title, this.originX + this.width / 2, rowY + 6, 2);
				if (!badge.enabled && Game.frameCounter % 20 > 10)
					painter.drawImage(arrowIconDisabled, rowX + 10, rowY + 10, 3);
			}
		}

		paintScrollArrows(painter);
	}

}
