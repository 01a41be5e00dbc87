package game;

import javax.microedition.lcdui.Image;

import game.main.Game;

/**
 * Draws one menu panel. Every list is clipped to the panel at originX/originY, offset by
 * scrollOffset, and finished with the scroll arrows.
 */
public final class MenuScreen implements ResultListener, Paintable {

	public int pageIndex;
	private int rowHeight;
	private int anchorIndex;
	public int scrollOffset;
	private int maxScroll;
	public int cursorPos;
	public int chatTarget;
	private static Image cursorImage;
	public int listType;
	public int selectedIndex;
	private String[][] categoryNames;
	public static String[] menuLabels2;
	public int[] itemCounts;
	public int rowCount2;
	private static int[][] colorTable;
	private Equipment pageInfo;
	private int mode;
	public int originX;
	public int originY;
	public int panelWidth;
	public int panelHeight;
	public int selectedIndex2;
	private String[] labels;
	// painting progress, printed when painting the item list fails
	private int debugStep;
	private static int[] colorTable1;
	private static int[] colorTable0;
	public static Image arrowIcon;
	public static Image diamondIcon;
	public static Image frameImage;
	private int chatMode;
	private int bannerW;
	private int contentHeight;
	public static EntryList emptyList;
	private static String[] defaultNames;

	/**
	 * Paints the inventory list picked by selectedIndex. Any exception is caught here and printed
	 * with the last debugStep instead of being passed on. Row-based steps (i + 5, i + 6, i + 7)
	 * can take the same values as the fixed steps 7 to 9.
	 */
	private void paintItems(GameGraphics self) {
		try {
			this.debugStep = 0;
			// The last category in list type 1 shows the current player instead of a list, unless
			// a hover menu is open or the mode is 2.
			if (this.listType == 1 && this.selectedIndex == this.categoryNames.length - 1 && Game.hoverMenu == null
					&& this.mode != 2) {
				this.drawCurrentPlayer(self);
				return;
			}
			this.debugStep = 1;
			self.setColor(16711680);
			self.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
			if (this.mode == 2 && this.equals(Game.activeMenu)) {
				// Dragging past either end shows a hint beyond 50 pixels of overscroll and a text
				// closer in. For example, scrollOffset -30 shows textFull and -60 shows the hint.
				if (this.selectedIndex <= 3 && Game.showArrows) {
					if (this.scrollOffset < -50) {
						Game.drawHint(this.originX + this.panelWidth / 2, this.originY + 30, self);
					} else if (this.scrollOffset < 0) {
						Font.fontTitle.drawText(self, Strings.textFull, this.originX + this.panelWidth / 2,
								this.originY + 15, 2);
					} else if (this.maxScroll >= 0) {
						if (this.scrollOffset > this.maxScroll + 50) {
							Game.drawHint(this.originX + this.panelWidth / 2,
									this.originY + this.panelHeight - 30, self);
						} else if (this.scrollOffset > this.maxScroll) {
							Font.fontTitle.drawText(self, Strings.textLow, this.originX + this.panelWidth / 2,
									this.originY + this.panelHeight - 25, 2);
						}
					}
				}
				this.debugStep = 2;
				// This return comes before the translate and before paintScrollArrows, so an empty
				// category shows no arrows. List type 17 skips this check because it reads list 4
				// below.
				if (Player.getInventory().itemLists[this.selectedIndex].length == 0 && this.listType != 17) {
					Font.fontTitle.drawText(self, Strings.textEmpty, this.originX + this.panelWidth / 2,
							this.originY + this.panelHeight / 2 - 10, 2);
					return;
				}
			}
			this.debugStep = 3;
			self.translate(0, -this.scrollOffset);
			InventoryItem[] tempGoods = Player.getInventory().itemLists[this.selectedIndex];
			// In mode 2, category 4 and list type 17 both always read list 4.
			if (this.mode == 2 && (this.selectedIndex == 4 || this.listType == 17)) {
				tempGoods = Player.getInventory().itemLists[4];
				if (tempGoods.length == 0) {
					Font.fontTitle.drawText(self, Strings.textEmpty, this.originX + this.panelWidth / 2,
							this.originY + this.panelHeight / 2 - 10, 2);
					return;
				}
			}
			this.debugStep = 4;
			for (int i = 0, len = tempGoods.length; i < len; ++i) {
				int iconX1 = this.originX + 26;
				int iconY1 = this.originY + i * this.rowHeight;
				int iconWidth1 = this.panelWidth - 26;
				int iconHeight1 = this.rowHeight - 1;
				int x = this.originX;
				int y = this.originY + i * this.rowHeight;
				int w = 24;
				int h = this.rowHeight - 1;
				// A row is drawn when its shifted top lies between one row above the panel and the
				// panel bottom. With originY 40, rowHeight 25, panelHeight 100 and scrollOffset
				// 60, rows 2 to 6 are drawn.
				if (iconY1 - this.scrollOffset <= this.originY + this.panelHeight
						&& iconY1 - this.scrollOffset >= this.originY - this.rowHeight) {
					self.setColor((i == this.selectedIndex2) ? 16383818 : 15196114);
					self.fillRect(iconX1, iconY1, iconWidth1, iconHeight1);
					self.setColor((i == this.selectedIndex2) ? 9541120 : 9993045);
					self.fillRect(x, y, w, h);
					InventoryItem tempGood1 = tempGoods[i];
					this.debugStep = i + 5;
					if (tempGood1 != null) {
						String text1 = "";
						if (tempGood1.effects != null) {
							for (int j = 0; j < tempGood1.effects.length; ++j) {
								// Only the amount of the last effect of kind 72 is shown, as "
								// [+n]".
								if (tempGood1.effects[j].kind.id == 72) {
									text1 = new StringBuffer().append(" [+").append(tempGood1.effects[j].amount)
											.append("]").toString();
								}
							}
						}
						if (tempGood1.protectedFlag != 0 && this.mode == 2 && this.selectedIndex <= 3
								&& !this.equals(Game.hoverMenu)) {
							Font.fontHighlight.drawText(self,
									new StringBuffer().append(tempGood1.def.name).append(text1).toString(), iconX1 + 5,
									iconY1 + 1, 0);
						} else {
							Font.fontText.drawText(self,
									new StringBuffer().append(tempGood1.def.name).append(text1).toString(), iconX1 + 5,
									iconY1 + 1, 0);
						}
						String text2 = "";
						if (tempGood1.effects != null && tempGood1.effects.length > 0) {
							// Effects of kind 102 and 107 are never described in the second line.
							if (tempGood1.effects[0] != null && tempGood1.effects[0].kind.id != 102
									&& tempGood1.effects[0].kind.id != 107) {
								text2 = new StringBuffer().append(text2).append(tempGood1.effects[0].describe())
										.toString();
							}
							Font f = Font.fontNormal;
							// Negative durability dims the text, except for category 5.
							if (tempGood1.durability < 0 && tempGood1.def.category != 5) {
								f = Font.fontDim;
							}
							if (this.mode == 2 && tempGood1.effects.length > 1 && tempGood1.actionType != -1) {
								text2 = new StringBuffer().append(text2).toString();
							}
							// In mode 2 the effect line is only drawn for actionType 0 or 1.
							if (this.mode != 2 || (this.mode == 2 && tempGood1.actionType <= 1)) {
								f.drawText(self, text2, iconX1 + 5, iconY1 + 11, 0);
							}
						}
						if (tempGood1.price > 0) {
							// The price, arrow and diamond figures all share the same right-hand
							// spot.
							Cache.drawIcon(self, tempGood1.priceIcon, iconX1 + iconWidth1 - 7, iconY1 + 9, 0, 3);
							Font.fontBold.drawText(self,
									Geometry.formatShort(tempGood1.price), iconX1 + iconWidth1 - 15, iconY1 + 1, 1);
						}
						if (tempGood1.arrowCount != 0 || tempGood1.diamondCount != 0) {
							// Outside mode 2 counts use the short format, and only when expiry is
							// 0. Mode 2 with categories 0 to 3 uses the full format instead.
							if (this.mode != 2 && tempGood1.expiry == 0L) {
								if (tempGood1.arrowCount > 0) {
									self.drawImage(MenuScreen.arrowIcon, iconX1 + iconWidth1 - 7, iconY1 + 7, 3);
									Font.fontNumber.drawText(self, Geometry.formatShort(tempGood1.arrowCount),
											iconX1 + iconWidth1 - 15, iconY1 + 1, 1);
								}
								if (tempGood1.diamondCount > 0) {
									self.drawImage(MenuScreen.diamondIcon, iconX1 + iconWidth1 - 7, iconY1 + 7, 3);
									Font.fontHighlight.drawText(self, Geometry.formatShort(tempGood1.diamondCount),
											iconX1 + iconWidth1 - 15, iconY1 + 1, 1);
								}
							}
							if (this.mode == 2 && this.selectedIndex <= 3 && !this.equals(Game.hoverMenu)) {
								if (tempGood1.arrowCount > 0) {
									self.drawImage(MenuScreen.arrowIcon, iconX1 + iconWidth1 - 7, iconY1 + 7, 3);
									Font.fontNumber.drawText(self, Geometry.formatFull(tempGood1.arrowCount),
											iconX1 + iconWidth1 - 15, iconY1 + 1, 1);
								}
								if (tempGood1.diamondCount > 0) {
									self.drawImage(MenuScreen.diamondIcon, iconX1 + iconWidth1 - 7, iconY1 + 7, 3);
									Font.fontHighlight.drawText(self, Geometry.formatFull(tempGood1.diamondCount),
											iconX1 + iconWidth1 - 15, iconY1 + 1, 1);
								}
							}
						}
						// With a stack count the icon moves 8 pixels left, from x + 12 to x + 4,
						// to make room for "xN".
						Cache.drawIcon(self, tempGood1.def.icon, x + 12
								- ((tempGood1.count > 1) ? 8 : 0), y + h / 2, 0, 3);
						if (tempGood1.count > 1) {
							Font.fontSmall.drawText(self, new StringBuffer().append("x").append(tempGood1.count)
									.toString(), x + 24 - 15, y + 6, 0);
						}
						// Blinks on 4 of every 10 frames (ticks 6 to 9).
						if (tempGood1.highlighted && Game.frameTick % 10 > 5) {
							self.drawImage(MenuScreen.cursorImage, x + 12, iconY1 + 19, 3);
						}
					}
					if (this.mode == 2) {
						this.debugStep = i + 6;
						if (this.equals(Game.hoverMenu) || this.selectedIndex == 4) {
							this.debugStep = i + 7;
							if (tempGood1.actionType != 0) {
								// actionType 1 is drawn as locked and 2 as unlocked. For the
								// price, arrowCount -1 means none, and the code then falls back to
								// diamondCount.
								if (tempGood1.actionType == 1) {
									Font.fontAccent.drawText(self, Strings.textLocked, iconX1 + iconWidth1 - 5,
											iconY1 + 1, 1);
									if (tempGood1.arrowCount != -1) {
										self.drawImage(MenuScreen.arrowIcon, iconX1 + iconWidth1 - 7, iconY1 + 19, 3);
										Font.fontNumber.drawText(self, Geometry.formatFull(tempGood1.arrowCount),
												iconX1 + iconWidth1 - 15, iconY1 + 13, 1);
									} else if (tempGood1.diamondCount != -1) {
										self.drawImage(MenuScreen.frameImage, iconX1 + iconWidth1 - 7, iconY1 + 17,
												3);
										Font.fontGold.drawText(self, Geometry.formatFull(tempGood1.diamondCount),
												iconX1 + iconWidth1 - 15, iconY1 + 11, 1);
									}
								} else if (tempGood1.actionType == 2) {
									Font.fontBold.drawText(self, Strings.textUnlocked, iconX1 + iconWidth1 - 5,
											iconY1 + 1, 1);
									if (tempGood1.arrowCount != -1) {
										self.drawImage(MenuScreen.arrowIcon, iconX1 + iconWidth1 - 7, iconY1 + 17, 3);
										Font.fontNumber.drawText(self, Geometry.formatFull(tempGood1.arrowCount),
												iconX1 + iconWidth1 - 15, iconY1 + 11, 1);
									} else if (tempGood1.diamondCount != -1) {
										self.drawImage(MenuScreen.frameImage, iconX1 + iconWidth1 - 7, iconY1 + 17,
												3);
										Font.fontGold.drawText(self, Geometry.formatFull(tempGood1.diamondCount),
												iconX1 + iconWidth1 - 15, iconY1 + 11, 1);
									}
								}
							}
						}
					}
					this.debugStep = 7;
				}
			}
			this.debugStep = 8;
			this.paintScrollArrows(self);
			this.debugStep = 9;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(new StringBuffer().append("tt >>:").append(this.debugStep).toString());
		}
	}

	private void paintLabels(GameGraphics self) {
		self.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		self.translate(0, -this.scrollOffset);
		for (int i = 0; i < this.labels.length; ++i) {
			int x = this.originX;
			int y = this.originY + i * this.rowHeight;
			int w = this.panelWidth - 1;
			int h = this.rowHeight - 1;
			if (y - this.scrollOffset <= this.originY + this.panelHeight
					&& y - this.scrollOffset >= this.originY - this.rowHeight) {
				self.setColor((i == this.selectedIndex2) ? 16383818 : 15196114);
				self.drawRect(x, y, w, h);
				Font.fontLabel.drawText(self, this.labels[i], this.originX + this.panelWidth / 2, y + 6, 2);
			}
		}
		this.paintScrollArrows(self);
	}

	/**
	 * Rows are the bag items, then the empty slot entries. Index i past the bag maps to
	 * emptySlots[i - goods.length].
	 */
	private void paintSlots(GameGraphics self) {
		self.setColor(16711680);
		self.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		self.translate(0, -this.scrollOffset);
		InventoryItem[] goods = Player.getEquipment().bagItems;
		TextStyle[] emptySlots = Player.getEquipment().emptySlots;
		// bag items come first, then the empty slot entries
		for (int i = 0, len = goods.length + emptySlots.length; i < len; ++i) {
			final boolean b = i < goods.length;
			final int goodIndex = i;
			final int emptyIndex = i - goods.length;
			final int iconX = this.originX + 36;
			final int iconY = this.originY + i * this.rowHeight;
			final int iconWidth = this.panelWidth - 36;
			final int iconHeight = this.rowHeight - 1;
			final int x = this.originX;
			final int y = this.originY + i * this.rowHeight;
			final int w = 34;
			final int h = this.rowHeight - 1;
			if (iconY - this.scrollOffset <= this.originY + this.panelHeight
					&& iconY - this.scrollOffset >= this.originY - this.rowHeight) {
				final InventoryItem good = b ? goods[goodIndex] : null;
				self.setColor((i == this.selectedIndex2) ? 16383818 : (b ? 15196114 : 15723751));
				self.fillRect(iconX, iconY, iconWidth, iconHeight);
				self.setColor((i == this.selectedIndex2) ? 9541120 : (b ? 9993045 : 11837316));
				if (good != null) {
					// The first matching flag among 34, 35 and 36 picks entry 0, 1 or 2.
					// colorTable0 is used for the selected row and colorTable1 otherwise.
					if (good.hasFlag(34)) {
						self.setColor((i == this.selectedIndex2) ? MenuScreen.colorTable0[0] : MenuScreen.colorTable1[0]);
					} else if (good.hasFlag(35)) {
						self.setColor((i == this.selectedIndex2) ? MenuScreen.colorTable0[1] : MenuScreen.colorTable1[1]);
					} else if (good.hasFlag(36)) {
						self.setColor((i == this.selectedIndex2) ? MenuScreen.colorTable0[2] : MenuScreen.colorTable1[2]);
					}
				}
				self.fillRect(x, y, w, h);
				// This reads the list type of Game.activeMenu, not this panel's own.
				if (good != null && good.marked && Game.activeMenu.listType == 12) {
					self.setColor((i == this.selectedIndex2) ? 7040779 : 6047789);
					self.fillRect(x, y, w, h);
				}
				if (good != null) {
					String text = "";
					if (good.effects != null) {
						for (int j = 0; j < good.effects.length; ++j) {
							if (good.effects[j].kind.id == 72) {
								text = new StringBuffer().append(" [+").append(good.effects[j].amount).append("]")
										.toString();
							}
						}
					}
					Font.fontText.drawText(self, new StringBuffer().append(good.def.name).append(text)
							.toString(), iconX + 5, iconY + 1, 0);
					String text2 = "";
					if (good.effects != null) {
						if (good.effects.length > 0) {
							if (good.effects[0] != null && good.effects[0].kind.id != 102
									&& good.effects[0].kind.id != 107) {
								text2 = new StringBuffer().append(text2).append(good.effects[0].describe()).toString();
							}
						}
						Font f = Font.fontNormal;
						if (good.durability < 0 && good.def.category != 5) {
							f = Font.fontDim;
						}
						// Only the second effect is added after a comma. Any effects beyond it are
						// not shown.
						if (good.effects.length > 1) {
							for (int j = 1; j < 2; ++j) {
								if (good.effects[j] != null && good.effects[j].kind.id != 102
										&& good.effects[j].kind.id != 107) {
									text2 = new StringBuffer().append(text2).append(",")
											.append(good.effects[j].describe()).toString();
								}
							}
						}
						// The effect line is drawn only when effects is non-null, even if it ends
						// up empty.
						f.drawText(self, text2, iconX + 5, iconY + 11, 0);
					}
					Cache.drawIcon(self, good.def.icon, x + 17
							- ((good.count > 1) ? 8 : 0), y + h / 2, 0, 3);
					if (good.count > 1) {
						Font.fontSmall.drawText(self, new StringBuffer().append("x").append(good.count).toString(),
								x + 34 - 15, y + 6, 0);
					}
				} else if (!b) {
					final TextStyle emptySlot = emptySlots[emptyIndex];
					self.drawImage(Assets.emptySlotIcon, x + 17,
							y + h / 2, 3);
					// An empty slot holding an item shows its name and amount over the slot frame.
					// Otherwise it shows the slot message with frame 0 of sprite 98.
					if (emptySlot.item != null) {
						Font.fontNormal.drawText(self, emptySlot.item.name, iconX + 5, iconY + 1, 0);
						Font.fontText.drawText(self, new StringBuffer()
								.append(Strings.labelAmount).append(": ").append(emptySlot.amount).toString(), iconX + 5, iconY + 11, 0);
						Cache.drawIcon(self, emptySlot.item.icon, x + 17,
								y + h / 2, 0, 3);
					} else {
						Font.fontText.drawText(self, emptySlot.message, iconX + 5, iconY + 5, 0);
						Cache.drawIcon(self, Assets.slotSprites[98].frames[0].image, x + 17,
								y + h / 2, 0, 3);
					}
				}
			}
		}
		this.paintScrollArrows(self);
	}

	/**
	 * Resets translation to zero so the arrows are placed in panel coordinates. For that reason,
	 * every list painter calls this last.
	 */
	private void paintScrollArrows(GameGraphics self) {
		self.translate(-self.getTranslateX(), -self.getTranslateY());
		// The top arrow needs more than 24 pixels of scroll, or the active mode-2 menu with more
		// than one item in the selected category. In the second case both arrows always show.
		if ((this.scrollOffset > 24 && this.rowCount2 > 0)
				|| (this.equals(Game.activeMenu) && this.mode == 2 && this.itemCounts[this.selectedIndex] > 1)) {
			// Both arrows use the same 9x6 region of scrollArrows, with transform 1 at the top and
			// 0 at the bottom.
			self.drawRegion(Icons2.scrollArrows, 0, 0, 9, 6, 1,
					this.originX + this.panelWidth - 12, this.originY + 3, 0);
		}
		if ((this.scrollOffset < this.maxScroll && this.rowCount2 > 0)
				|| (this.equals(Game.activeMenu) && this.mode == 2 && this.itemCounts[this.selectedIndex] > 1)) {
			self.drawRegion(Icons2.scrollArrows, 0, 0, 9, 6, 0,
					this.originX + this.panelWidth - 12, this.originY + this.panelHeight - 8, 0);
		}
	}

	private void paintMenu(GameGraphics self) {
		self.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		self.translate(0, -this.scrollOffset);
		for (int i = 0; i < MenuScreen.menuLabels2.length; ++i) {
			int x = this.originX;
			int y = this.originY + i * this.rowHeight;
			int w = this.panelWidth - 1;
			int h = this.rowHeight - 1;
			if (y - this.scrollOffset <= this.originY + this.panelHeight
					&& y - this.scrollOffset >= this.originY - this.rowHeight) {
				self.setColor((i == this.selectedIndex2) ? 16383818 : 15196114);
				self.drawRect(x, y, w, h);
				Font.fontLabel.drawText(self, MenuScreen.menuLabels2[i], this.originX + this.panelWidth / 2,
						y + 6, 2);
				// blink a marker while any notice entry is still unread
				if (MenuScreen.menuLabels2[i].equals(Strings.labelNotice)) {
					// At most one marker is drawn: it appears if any entry is still disabled, and
					// the loop stops at the first one.
					for (int j = 0; j < MenuScreen.emptyList.size(); ++j) {
						if (!((TextEntry) MenuScreen.emptyList.elementAt(j)).enabled) {
							// Blinks on 9 of every 20 frames (ticks 11 to 19).
							if (Game.frameTick % 20 > 10) {
								self.drawImage(MenuScreen.cursorImage, x + 10,
										y + 10, 3);
							}
							break;
						}
					}
				}
			}
		}
		this.paintScrollArrows(self);
	}

	private void paintHeaders(GameGraphics self) {
		self.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		self.translate(0, -this.scrollOffset);
		for (int i = 0; i < MenuScreen.defaultNames.length; ++i) {
			// Headers use a fixed 15-pixel spacing, but the visibility test still allows one
			// rowHeight above the panel.
			int y = this.originY + i * 15;
			if (y - this.scrollOffset <= this.originY + this.panelHeight
					&& y - this.scrollOffset >= this.originY - this.rowHeight) {
				Font.fontLabel.drawText(self, MenuScreen.defaultNames[i], this.originX + 5, y + 6, 0);
			}
		}
		this.paintScrollArrows(self);
	}

	private void paintEntries(GameGraphics self) {
		self.setClip(this.originX, this.originY, this.panelWidth, this.panelHeight);
		self.translate(0, -this.scrollOffset);
		for (int i = 0; i < MenuScreen.emptyList.size(); ++i) {
			TextEntry textAttr = (TextEntry) MenuScreen.emptyList.elementAt(i);
			int x = this.originX;
			int y = this.originY + i * this.rowHeight;
			int w = this.panelWidth - 1;
			int h = this.rowHeight - 1;
			if (y - this.scrollOffset <= this.originY + this.panelHeight
					&& y - this.scrollOffset >= this.originY - this.rowHeight) {
				self.setColor((i == this.selectedIndex2) ? 16383818 : 15196114);
				self.drawRect(x, y, w, h);
				Font.fontLabel.drawText(self, textAttr.title, this.originX + this.panelWidth / 2, y + 6,
						2);
				// Each entry that is still disabled blinks its own marker, in step with the notice
				// marker in the menu.
				if (!textAttr.enabled && Game.frameTick % 20 > 10) {
					self.drawImage(MenuScreen.cursorImage, x + 10, y + 10,
							3);
				}
			}
		}
		this.paintScrollArrows(self);
	}

}
