/*
 * Paints a panel whose content is chosen by menuType and selectedIndex. When the current panel's
 * effectType is not -1, the panel equal to the current panel paints the camera-shifted scene
 * instead: its owned scene entries, pooled objects, a blinking target mark and effect frames
 * picked by animState; any other panel paints nothing then. Otherwise the pass runs back to front:
 * frame and header strip, a header section per menuType, drawModePanel, a currency footer, the
 * body list per menuType, the shared overlay, the detail box with icon and bonus badge, the back
 * button and finally the popup, so each later layer covers earlier ones.
 */
package game.ui;

import javax.microedition.lcdui.Image;
import game.ui.main.GameCanvas;

/**
 * Paint only reads the fields below and assigns none of them; other code must set them, and the
 * graphics context is the only thing paint transforms and clips.
 */
public final class ItemListPanel
		implements ValueListener, Clickable {

	public boolean active;
	/**
	 * Left edge of the panel; paint both translates the origin by it and adds it to most x
	 * coordinates.
	 */
	public int anchorX;
	public int boxWidth;
	/**
	 * Height of the drawn frame; the currency footer fills its bottom 15 pixel rows.
	 */
	public int panelHeight;
	private int textHeight;
	private int scrollY;
	public int contentX;
	public int contentY;
	private int rowCount;
	private int[] rowOffsets;
	/**
	 * Scroll position at which the back button is shown; compared with scrollX for exact equality,
	 * so the button is hidden while the scroll sits anywhere else.
	 */
	private int dragOffset;
	/**
	 * Horizontal scroll; paint moves the origin left by this amount, so with anchorX 10 and
	 * scrollX 40 the content is drawn 30 pixels left of the screen origin.
	 */
	public int scrollX;
	private int visibleRows;
	private int firstRow;
	private int lastRow;
	private int targetScrollX;
	private int scrollSpeed;
	public static Image panelImage;
	private static Image cornerImage;
	/**
	 * Popup drawn last, only while non-null and visible, so it covers every other layer.
	 */
	public Popup canvas;
	public ItemList combineItems = new ItemList("vItemCombine");
	private int pressedIndex;
	public int columnCount;
	public boolean visible;
	private boolean pressed;
	public String title;
	public InfoBox infoBox;
	public static String titleText;
	public static short descriptionIconId;
	public static Image combineIcon;
	private static Image blinkIcon;
	private LabelEntry scrollBar = new LabelEntry(Strings.scrollText, 0);
	/**
	 * Selects both the header section and the body list; a value with no case, such as 5 or 6,
	 * leaves both empty and paints only the frame, footer and overlays.
	 */
	public int menuType;
	/**
	 * Tab or category within menuType; in menuType 1 it also indexes counts, currentCounts and the
	 * player's inventory rows.
	 */
	public int selectedIndex;
	private int[] pageStates;
	/**
	 * Only the length is read here: the last index, when no partner panel exists, switches
	 * menuType 1 to the player view.
	 */
	private String[][] categories;
	/**
	 * Its length chooses the layout of menuType 0 tab 3: 5 gives the card view header, 4 gives the
	 * menu body, anything else the grid body.
	 */
	public String[][] itemLabels;
	public String[] menuLabels;
	private static String[] activeLabels;
	public String[][] detailLines;
	/**
	 * Page total per selectedIndex, shown as the denominator of the page label.
	 */
	public int[] counts;
	/**
	 * Zero-based current page per selectedIndex; paint adds 1, so 0 of 3 pages reads "1/3".
	 */
	public int[] currentCounts;
	private static String[][] helpTexts;
	public int currentPage;
	private static int[] cachedColors;
	private static int[] costList;
	/**
	 * Item whose bonus badge is drawn beside the detail icon; items whose template type is 5 get
	 * no badge.
	 */
	private ActiveItem selectedItem;
	/**
	 * Card shown in the enemy view of menuType 0 tab 3; when null the player's own card is shown
	 * instead.
	 */
	private Card focusedItem;
	public Card[] entries;
	public ItemList altList;
	public ItemList goldLabel;
	/**
	 * Painted only when scrollX equals dragOffset.
	 */
	public LabelEntry backButton;
	private int blinkTimer;
	/**
	 * Character shown by menuType 10 and 13; those views draw nothing for it while it is null.
	 */
	public CharacterSlot detailPlayer;
	/**
	 * Value 2 moves the empty-slot text up and adds a page line below it in menuType 1.
	 */
	private int layoutMode;
	public int height;
	public int width;
	public int rowHeight;
	/**
	 * Painted, with its icon and badge, only when both it and its content are non-null.
	 */
	public DetailInfo detailInfo;
	/**
	 * Image id drawn in the detail box when it is not -1 and neither equipIds nor selectedTarget
	 * is set.
	 */
	private int dragStart;
	/**
	 * Indices into Assets.spriteSets; paint reads the first three entries to compose the detail
	 * icon.
	 */
	private int[] equipIds;
	/**
	 * Slot within the selected inventory row; a negative value makes menuType 1 show the
	 * empty-slot text.
	 */
	public int selectedIndex2;
	/**
	 * When set, menuType 0 tab 3 moves the detail icon 5 pixels left.
	 */
	public boolean canBuy;
	/**
	 * Chooses the count, capacity and rank card view over the level, members and leader view in
	 * menuType 0 tab 3.
	 */
	public boolean enemyOpen;
	private int barValue;
	private int[] savedScrolls;
	private boolean dirty;
	private Costume currentCostume;
	/**
	 * Indexed by the selected character's classIndex in menuType 21 tab 1.
	 */
	private String[] buttonLabels;
	/**
	 * Lines for menuType 12 tab 0, spaced 14 pixels apart starting at y 5; null draws no text.
	 */
	public String[] descriptionLines;
	public static Image arrowImage;
	public static Image diamondImage;
	public static Image bronzeIcon;
	private static Image frameImage2;
	private static Image downImage;
	public static String emptyText;
	private int cursorPos;
	/**
	 * Character painted as the detail icon when equipIds is null.
	 */
	private CharacterSlot selectedTarget;
	private boolean allowBack;
	private boolean canRequest;
	/**
	 * Read from GameCanvas.currentPanel rather than from this panel: -1 there selects the normal
	 * panel drawing.
	 */
	public byte effectType;
	/**
	 * Owner id whose scene entries are painted while the effect runs and animState is below 3.
	 */
	public int menuType2;
	/**
	 * Anchor point for the target marks and for frames drawn at the centre.
	 */
	public int centerX;
	public int centerY;
	/**
	 * Only the length is read; it sets how many times each animState loop draws.
	 */
	private int[] frameIds;
	/**
	 * Per-frame positions paired by index with frameYs.
	 */
	private int[] frameXs;
	private int[] frameYs;
	/**
	 * Effect stage: 0, 1 and 2 also paint owned scene entries; 0 to 3 pick frame layouts; any
	 * other value paints only the scene and marks.
	 */
	private int animState;
	/**
	 * In states 1 to 3, false draws only depthCode at the centre; in state 0 it adds frameB at
	 * each frame position.
	 */
	private boolean awaitingInput;
	public short frameA;
	private short frameB;
	public short depthCode;

	/**
	 * Draws the whole panel onto dc; callers need not reset translation because the first steps do
	 * that.
	 */
	public final void paint(Canvas2 dc) {
		// Undo any translation left by earlier drawing so the next two shifts start from the
		// screen origin.
		dc.translate(-dc.getTranslateX(), -dc.getTranslateY());
		dc.translate(-scrollX, 0);
		dc.translate(anchorX, 0);
		// a running effect replaces the panel with the scene view
		if (GameCanvas.currentPanel.effectType != -1) {
			// Only the current panel draws the scene; other panels draw nothing while the effect
			// runs.
			if(equals(GameCanvas.currentPanel)) {
			Assets.beginScene();
			Assets.paintBackground(dc);
			// From here on coordinates are in scene space, offset by the camera.
			dc.translate(-Assets.cameraX, -Assets.cameraY);
			ChatEntry ce;

			// Scene entries of the owner matching menuType2 are painted, each with its attached
			// effect if present, before the shared scene.
			if (animState < 3) {
				for (int i = 0; i < Assets.sceneEntries.size(); i++)
					if ((ce = (ChatEntry) (Assets.sceneEntries.elementAt(i))).owner.id == menuType2) {
						ce.paint(dc);
						if (ce.effect != null)
							ce.effect.paint(dc, ce.x, ce.y - ce.height, ce.direction);
					}
			}
			GameCanvas.paintScene(dc);
			// The three marks appear only on ticks divisible by 4, so they blink; the extra centre
			// mark after the pooled objects keeps one mark above them.
			if (GameCanvas.tick % 4 == 0) {
				dc.drawImage(Effects.targetMark, centerX - 5, centerY + 15, 33);
				dc.drawImage(Effects.targetMark, centerX + 5, centerY + 15, 33);
				dc.drawImage(Effects.targetMark, centerX, centerY + 15, 33);
			}
			for (int i = 0; i < ObjectPool.active.size(); i++)
				((ObjectPool) ObjectPool.active.elementAt(i)).paint(dc);

			if (GameCanvas.tick % 4 == 0)
				dc.drawImage(Effects.targetMark, centerX, centerY + 15, 33);
			if (animState == 0) {
				// State 0 redraws frameA at the centre once per frame id, adding frameB at each
				// frame position while awaitingInput.
				for (int i = 0; i < frameIds.length; i++) {
					ImageDrawer.draw(dc, frameA, centerX, centerY, 0, 3);
					if (awaitingInput)
						ImageDrawer.draw(dc, frameB, frameXs[i],
								frameYs[i], 0, 3);
				}
				return;
			}
			if (animState == 1) {
				if (!awaitingInput) {
					ImageDrawer.draw(dc, depthCode, centerX, centerY, 0, 3);
					return;
				}
				// State 1 draws frameA at position 0 and frameB at position 1; the loop repeats
				// the same two draws once per frame id.
				for (int i = 0; i < frameIds.length; i++) {
					ImageDrawer.draw(dc, frameA, frameXs[0],
							frameYs[0], 0, 3);
					ImageDrawer.draw(dc, frameB, frameXs[1],
							frameYs[1], 0, 3);
				}
				return;
			}
			if (animState == 2) {
				if (!awaitingInput) {
					ImageDrawer.draw(dc, depthCode, centerX, centerY, 0, 3);
					return;
				}
				// State 2 draws frameA at every frame position.
				for (int i = 0; i < frameIds.length; i++) {
					ImageDrawer.draw(dc, frameA, frameXs[i],
							frameYs[i], 0, 3);
				}
				return;
			}
			if (animState == 3) {
				if (!awaitingInput) {
					ImageDrawer.draw(dc, depthCode, centerX, centerY, 0, 3);
					return;
				}
				// State 3 draws a single frameA at the centre.
				ImageDrawer.draw(dc, frameA, centerX, centerY, 0, 3);
				return;
			}
			}
		} else {
			Draw.drawPanel(anchorX, 0, boxWidth, panelHeight, dc);
			// Restrict drawing to the inside of the box until the footer resets the clip to the
			// full screen.
			dc.setClip(anchorX + 1, 0, boxWidth - 2, height - 2);
			dc.setColor(0x987b55);
			dc.fillRect(anchorX, 0, boxWidth - 2, 50);
			switch (menuType) {
			case 0:
				if (selectedIndex == 0) {
					ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
							anchorX + 25, 50, 0, 33);
					drawPlayerInfo(dc);
				}
				if (selectedIndex == 1) {
					ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
							anchorX + 25, 50, 0, 33);
					drawStatistics(dc);
				}
				if (selectedIndex == 2) {
					ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
							anchorX + 25, 50, 0, 33);
					FontRenderer.titleFont.drawString(
							dc,
							"Top " + CharacterSlot.getPlayer().name, anchorX + 45 + (boxWidth - 50) / 2,
							2, 2);
					FontRenderer.normalFont.drawString(dc,
							Strings.topRankCaption, anchorX + 45 + (boxWidth - 50) / 2,
							14, 2);
					FontRenderer.titleFont.drawString(dc, new StringBuffer().append(Formatter.format(CharacterSlot.getPlayer().score)).toString(), anchorX
							+ (GameCanvas.tick % 20 > 10 ? GameCanvas.tick % 4 / 2 : 0) + 45 + (boxWidth - 50) / 2, 26, 2);
					FontRenderer.normalFont
							.drawString(dc,
									Strings.rewardLabel
											+ ": "
											+ Formatter.format(CharacterSlot.getPlayer().bestScore),
									anchorX
											+ (GameCanvas.tick % 20 > 10 ? GameCanvas.tick % 4 / 2 : 0)
											+ 45 + (boxWidth - 50) / 2, 38, 2);
				}
				if (selectedIndex == 3) {
					if (itemLabels.length == 5) {
						// A null card stops both card views below, so the enemy branch can fall
						// back to the player's card without a null check.
						if (CharacterSlot.getPlayer().card == null) {
							ImageDrawer.draw(dc,
									CharacterSlot.getPlayer().getIconId(),
									25, 50, 0, 33);
							FontRenderer.boldFont.drawString(dc, Strings.noCardText,
									(width - 50) / 2 + 50, 20, 2);
						} else if (!enemyOpen) {
							Card card;
							if ((card = CharacterSlot.getPlayer().card) != null) {
								ImageDrawer.draw(dc,
										CharacterSlot.getPlayer().getIconId(),
										25, 50, 0, 33);
								FontRenderer.boldFont.drawString(
										dc,
										card.name, 60, 4, 0,
										FontRenderer.boldColor);
								FontRenderer.normalFont
										.drawString(dc,
												Strings.levelLabel + ": "
														+ card.level, 60, 16, 0,
												FontRenderer.normalColor);
								FontRenderer.normalFont.drawString(dc, Strings.membersLabel + ": " + card.memberCount, 60, 27, 0,
										FontRenderer.normalColor);
								FontRenderer.normalFont.drawString(dc, Strings.leaderLabel + ": " + card.leader, 60, 38, 0, FontRenderer.normalColor);
								TextLayout.drawWrapped(dc, card.description, 60, 38, width - 70, textHeight,
										FontRenderer.normalFont);
							}
						} else {
							// Falls back to the player's card, which the check above has already
							// shown to be non-null.
							Card card = focusedItem != null ? focusedItem
									: CharacterSlot.getPlayer().card;
							ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
									25, 50, 0, 33);
							FontRenderer.boldFont.drawString(dc, card.name, 60, 4, 0,
									FontRenderer.boldColor);
							FontRenderer.normalFont.drawString(dc,
									Strings.countLabel + ": "
											+ card.count + "/" + card.capacity, 60, 16, 0,
											FontRenderer.normalColor);
							FontRenderer.normalFont.drawString(dc, Strings.rankLabel + ": "
									+ card.rank, 60, 27, 0, FontRenderer.normalColor);
							TextLayout.drawWrapped(dc, card.description, 60, 38, width - 70, textHeight,
									FontRenderer.normalFont);
						}
					} else {
						ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
								anchorX + 25, 50, 0, 33);
						drawHeader(dc);
					}

				}
				if (selectedIndex == 4) {
					ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
							anchorX + 25, 50, 0, 33);
					drawHeader(dc);
				}
				break;
			case 1:
				// The last category, when no partner panel exists, shows the player and their info
				// instead of the costume view.
				if (selectedIndex == categories.length - 1
						&& GameCanvas.partnerPanel == null) {
					ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
							anchorX + 25, 50, 0, 33);

				} else {
					ImageDrawer.draw(dc, CharacterSlot
							.getPlayer().costume.iconId, anchorX + 25, 50, 0, 33);
				}

				if (selectedIndex == categories.length - 1
						&& GameCanvas.partnerPanel == null) {
					drawPlayerInfo(dc);
				} else if (selectedIndex2 < 0) {
					if (layoutMode != 2) {
						FontRenderer.titleFont.drawString(dc, Strings.emptySlotText,
								anchorX + 60, 14, 0);
						FontRenderer.titleFont.drawString(dc, emptyText,
								anchorX + 60, 26, 0);
					} else {
						FontRenderer.titleFont.drawString(dc, Strings.emptySlotText,
								anchorX + 60, 5, 0);
						FontRenderer.titleFont.drawString(dc, emptyText,
								anchorX + 60, 17, 0);
						FontRenderer.titleFont.drawString(
								dc,
								Strings.pageLabel + " "
										+ (currentCounts[selectedIndex] + 1)
										+ "/"
										+ counts[selectedIndex], anchorX + 60, 29,
								0);
					}
				} else {
					ActiveItem slot3;
					// Any out-of-range index or empty slot breaks out of the switch, skipping the
					// item text; the mode panel and later layers still draw.
					if (selectedIndex < 0
							|| selectedIndex > CharacterSlot.getPlayer().inventory.length - 1
							|| selectedIndex2 < 0
							|| selectedIndex2 > CharacterSlot
								.getPlayer().inventory[selectedIndex].length - 1
							|| (slot3 = CharacterSlot.getPlayer().inventory[selectedIndex][selectedIndex2]) == null) {
						break;
					}
					if (equals(GameCanvas.currentPanel)) {
						// The page line appears only on the current panel, for the first four
						// categories, in layout 2.
						if (selectedIndex <= 3 && layoutMode == 2) {
							FontRenderer.boldFont.drawString(
									dc,
									Strings.pageLabel + " "
											+ (currentCounts[selectedIndex] + 1)
											+ "/"
											+ counts[selectedIndex], anchorX + 55, 4,
									0);
						}
					}
					FontRenderer.boldFont.drawString(
							dc,
							slot3.template.name, anchorX + 55, 24, 0);
					String tempText = new StringBuffer().append(
							Strings.priceLabel + " ")
							.append(
									MathUtil.formatMoney((long) slot3.template.price))
							.toString();
					// A price above the player's money uses the normal font; an affordable one
					// uses affordableFont.
					if (slot3.template.price > CharacterSlot
							.getPlayer().money) {
						FontRenderer.normalFont.drawString(dc, tempText, anchorX + 55, 35, 0);
					} else {
						FontRenderer.affordableFont.drawString(dc, tempText, anchorX + 55, 35, 0);
					}
				}
				break;
			case 2:
				if (selectedIndex == 0) {
					ImageDrawer.draw(dc, 526, anchorX + 25, 50, 0, 33);
					// Builds "collected: page/total unit", where total is the length of the
					// player's collections array.
					String text = new StringBuffer().append(Strings.collectedLabel + ": ")
							.append(currentPage).append("/")
							.append(CharacterSlot.getPlayer().collections.length).append(
									" ").append(Strings.unitLabel).toString();
					FontRenderer.boldFont.drawString(dc, Strings.collectionTitle, 60, 4, 0);
					FontRenderer.normalFont.drawString(dc, text, 60, 16, 0);
				}
				if (selectedIndex == 1) {
					ImageDrawer.draw(dc,
							CharacterSlot.getPlayer().getIconId(),
							anchorX + 25, 50, 0, 33);
					drawStatistics(dc);
				}
				break;
			case 3:
				ImageDrawer.draw(dc, 561, anchorX + 25, 50, 0, 33);

				FontRenderer.boldFont.drawString(
						dc,
						new StringBuffer().append(
								Strings.areaLabel + " ")
								.append(MapState.mapId).toString(), 60, 4, 0,
								FontRenderer.boldColor);
				FontRenderer.normalFont.drawString(dc, MapState.mapName, 60, 16, 0, FontRenderer.normalColor);
				FontRenderer.boldFont
						.drawString(dc,
								new StringBuffer().append(MapState.mapId)
										.toString(), 25, 27, 2);
				break;
			case 4:
				ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
						anchorX + 25, 50, 0, 33);
				drawSelectedDetails(dc);
				break;
			case 7:
			  case 17:
				ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
						anchorX + 25, 50, 0, 33);
				drawPlayerInfo(dc);
				break;
			case 8:
				ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
						anchorX + 25, 50, 0, 33);
				drawPlayerInfo(dc);
				break;
			case 9:
				ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
						anchorX + 25, 50, 0, 33);
				drawPlayerInfo(dc);
				break;
			case 10:
				if (detailPlayer != null) {
					ImageDrawer.draw(dc, detailPlayer.getIconId(),
							anchorX + 25, 50, 0, 33);
					drawPlayerStats(dc, detailPlayer);
				}
				break;
			case 11:
		        case 16:
		        case 23:
		        case 24:
				ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
						anchorX + 25, 50, 0, 33);
				drawPlayerInfo(dc);
				break;
			case 12:
				if (selectedIndex == 0) {
					ImageDrawer.draw(dc, 1410,
							anchorX + 25, 50, 0, 33);
					if (descriptionLines != null)
						for (int i = 0; i < descriptionLines.length; i++)
							FontRenderer.titleFont.drawString(dc, descriptionLines[i],
									anchorX + 45 + (boxWidth - 50) / 2,
									5 + i * 14, 2);
				}
				if (selectedIndex == 1) {
					ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
							anchorX + 25, 50, 0, 33);
					drawPlayerInfo(dc);
				}
				break;
			case 13:
				if (selectedIndex == 0 || selectedIndex == 1) {
					if (equals(GameCanvas.currentPanel)) {
						ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
								anchorX + 25, 50, 0, 33);
						FontRenderer.normalFont.drawString(dc, Strings.tradeHintSelect, 60, 4, 0, FontRenderer.normalColor);
						FontRenderer.normalFont.drawString(dc, Strings.tradeHintMove, 60, 16, 0, FontRenderer.normalColor);
						FontRenderer.normalFont.drawString(dc, Strings.tradeHintConfirm, 60, 27, 0, FontRenderer.normalColor);
						FontRenderer.normalFont.drawString(dc, Strings.tradeHintCancel, 60, 38, 0, FontRenderer.normalColor);
					}
					if (equals(GameCanvas.partnerPanel)
							&& detailPlayer != null) {
						ImageDrawer.draw(dc, detailPlayer
								.getIconId(), anchorX + 25, 50, 0, 33);
						drawPlayerStats(dc, detailPlayer);
					}
				}
				if (selectedIndex == 2 && detailPlayer != null) {
					ImageDrawer.draw(dc, detailPlayer.getIconId(),
							anchorX + 25, 50, 0, 33);
					drawPlayerStats(dc, detailPlayer);
				}
				break;
			case 14:
				ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
						anchorX + 25, 50, 0, 33);
				drawSelectedDetails(dc);
				break;
			case 15:
				ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
						anchorX + 25, 50, 0, 33);
				drawPlayerInfo(dc);
				break;
			case 18:
				ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
						anchorX + 25, 50, 0, 33);
				drawPlayerInfo(dc);
				break;
			case 19:
				ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
						anchorX + 25, 50, 0, 33);
				drawHeader(dc);
				break;
			case 20:
				ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
						anchorX + 25, 50, 0, 33);
				drawHeader(dc);
				break;
			// Tab 0 shows the selected character, not the player: money, a title only when money
			// is positive, honor when positive and a progress bar.
			case 21:
				if (selectedIndex == 0) {
					ImageDrawer.draw(dc,
							CharacterSlot.getSelected().getIconId(),
							anchorX + 25, 50, 0, 33);
					FontRenderer.normalFont
							.drawString(dc,
									Strings.moneyLabel
											+ ": "
											+ Formatter.format(CharacterSlot.getSelected().money), anchorX + 60, 4, 0,
									FontRenderer.normalColor);
					if (CharacterSlot.getSelected().money > 0) {
						FontRenderer.normalFont.drawString(dc, CharacterSlot.getSelected().hasCustomTitle?CharacterSlot.getSelected().getCustomTitle():CharacterSlot.getSelected().title, anchorX + 60, 16, 0, FontRenderer.normalColor);
					}
					if (CharacterSlot.getSelected().honor > 0) {
						FontRenderer.normalFont.drawString(dc, Strings.honorLabel + ' ' + ":" + CharacterSlot.getSelected().honor, anchorX + 60, 27, 0, FontRenderer.normalColor);
					}
					// The maxProgress check keeps the division below from dividing by zero.
					if(CharacterSlot.getSelected().maxProgress>0) {
						FontRenderer.normalFont.drawString(dc, Strings.progressLabel, anchorX + 60, 38, 0, FontRenderer.normalColor);
						dc.drawImage(Assets.barFrameImage,anchorX + 100, 41, 0);
						// clip the fill image to the filled share of the bar
						int temp=(CharacterSlot.getSelected().progress * Canvas2.getImageWidth(Assets.barFillImage) / CharacterSlot.getSelected().maxProgress);
						dc.setClip(anchorX + 100, 41, temp,20);
						dc.drawImage(Assets.barFillImage, anchorX + 100, 41, 0);
					}
					// Runs even without a bar, so the clip is full screen again for the rest of
					// the pass.
					dc.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

				}
				if (selectedIndex == 1) {
					ImageDrawer.draw(dc,
							CharacterSlot.getSelected().getIconId(),
							anchorX + 25, 50, 0, 33);
					FontRenderer.boldFont.drawString(dc, "HP: " + CharacterSlot.getSelected().hp
							+ "/" + CharacterSlot.getSelected().maxHp, anchorX + 60, 4, 0,
							FontRenderer.boldColor);
					FontRenderer.boldFont.drawString(dc, "MP: " + CharacterSlot.getSelected().mp
							+ "/" + CharacterSlot.getSelected().maxMp, anchorX + 60, 16, 0,
							FontRenderer.boldColor);
					FontRenderer.normalFont
							.drawString(dc,
									Strings.attackLabel
											+ ": "
											+ CharacterSlot.getSelected().attack
											+ "   "
											+ Strings.defenseLabel
											+ ": "
											+ CharacterSlot.getSelected().defense, anchorX + 60, 27, 0,
									FontRenderer.normalColor);
					FontRenderer.normalFont.drawString(dc, Strings.classLabel + " :"
							+ buttonLabels[CharacterSlot.getSelected().classIndex],
							anchorX + 60, 38, 0, FontRenderer.normalColor);
				}
				if (selectedIndex == 2) {
					ImageDrawer.draw(dc,
							CharacterSlot.getPlayer().getIconId(),
							anchorX + 25, 50, 0, 33);
					drawStatistics(dc);
				}
				break;
			case 22:
				ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
						anchorX + 25, 50, 0, 33);
				drawHeader(dc);
				break;
			case 25:
				ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
						anchorX + 25, 50, 0, 33);
				drawPlayerInfo(dc);
				break;
			case 26:
				// The player icon is drawn over this one at the same position.
				ImageDrawer.draw(dc, 561, anchorX + 25, 50, 0, 33);
				ImageDrawer.draw(dc, CharacterSlot.getPlayer().getIconId(),
						anchorX + 25, 50, 0, 33);
				drawPlayerInfo(dc);
				break;
			}

			drawModePanel(dc);
			// The footer is skipped only for menuType 13 when on tab 2 or when this is the partner
			// panel.
			if (menuType != 13
					|| (selectedIndex != 2 && !equals(GameCanvas
							.partnerPanel))) {
				// Widen the clip set for the box so the footer strip at the bottom is visible.
				dc.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				dc.setColor(0xb49f84);
				dc.fillRect(anchorX + 1, panelHeight - 15, boxWidth - 2, 14);
				dc.setColor(0xce5e0c);
				dc.fillRect(anchorX + 1, panelHeight - 15, boxWidth - 2, 1);
				dc.drawImage(arrowImage, anchorX + 11, panelHeight - 7, 3);
				dc.drawImage(diamondImage, anchorX + 90, panelHeight - 8, 3);
				FontRenderer.normalFont.drawString(dc, CharacterSlot.getPlayer().coins
					+ "", anchorX + 24, panelHeight - 13, 0, FontRenderer.normalColor);
				FontRenderer.normalFont.drawString(dc, CharacterSlot.getPlayer().diamonds
					+ "", anchorX + 100, panelHeight - 13, 0, FontRenderer.normalColor);
				dc.drawImage(bronzeIcon, anchorX + 140, panelHeight - 8, 3);
				FontRenderer.normalFont.drawString(dc, CharacterSlot.getPlayer().bronze
					+ "", anchorX + 150, panelHeight - 13, 0, FontRenderer.normalColor);
			}
			// Body list for the same menuType, drawn after the header and footer so it lies above
			// them.
			switch (menuType) {
			case 0:
				if (selectedIndex == 0)
					paintPanel(dc);
				if (selectedIndex == 1)
					drawRows(dc);
				if (selectedIndex == 2)
					drawStatRows(dc);
				if (selectedIndex == 3) {
					if (itemLabels.length == 4) {
						paintMenu(dc);
					} else {
						paintGrid(dc);
					}
				}
				if (selectedIndex == 4)
					paintMenu(dc);
				break;
			case 1:
				paintItems(dc);
				break;
			case 2:
				if (selectedIndex == 0)
					drawItemRows(dc);
				if (selectedIndex == 1)
					drawRows(dc);
				break;
			case 3:
				drawSlotRows(dc);
				break;
			case 4:
				drawMapOverlay(dc);
				break;
			case 7:
				drawRows(dc);
				break;
			case 8:
				drawEntryRows(dc);
				break;
			case 9:
				paintRecords(dc);
				break;
			case 10:
				paintLabels(dc);
				break;
			case 11:
				paintEntries(dc);
				break;
			case 12:
				if (selectedIndex == 0)
					paintNames(dc);
				if (selectedIndex == 1)
					drawRows(dc);
				break;
			case 13:
				// Tab 0 lists rows on the current panel; the other side of the trade uses
				// paintRows without the flag.
				if (selectedIndex == 0)
					if (equals(GameCanvas.currentPanel))
						drawRows(dc);
					else
						paintRows(dc, false);
				if (selectedIndex == 1)
					paintRows(dc, true);
				if (selectedIndex == 2)
					paintRows(dc, false);
				break;
			case 14:
				drawNameRows(dc);
				break;
			case 15:
				paintList(dc);
				break;
			 case 16:
		         paintSlots(dc);
		         break;
		        case 17:
		        	paintItems(dc);
		         break;
		        case 19:
		        	drawItemList(dc);
		         break;
		        case 18:
		        	drawItemSlots(dc);
		         break;
		        case 20:
		        	drawMenuList(dc);
		         break;
		        case 21:
		          if (selectedIndex == 0) {
		            paintEquipment(dc);
		          }

		          if (selectedIndex == 1) {
		            paintAttributes(dc);
		          }

		          if (selectedIndex == 2) {
		            drawRows(dc);
		          }

		          break;
		        case 22:
		          break;
		        case 23:
		        	paintRowList(dc);
		          break;
		        case 24:
		        	paintHeaders(dc);
		          break;
		        case 25:
		        	drawHistoryRows(dc);
		          break;
		        case 26:
			    	drawLabelRows(dc);
		          break;
			}

			Assets.paintOverlay(dc);
			ItemListPanel localItemListPanel = this;
			if ((localItemListPanel.detailInfo != null)
					&& (localItemListPanel.detailInfo.content != null)) {
				localItemListPanel.detailInfo.paint(dc);
				// Default icon spot is 13 right and 11 below the box corner; a box at 100,50 gives
				// 113,61, and menuType 15 moves it to 118,87.
				int iconX = localItemListPanel.detailInfo.x + 13;
				int iconY = localItemListPanel.detailInfo.y + 11;
				if (localItemListPanel.menuType == 15) {
					iconX += 5;
					iconY += 26;
				}

				// In menuType 0 tab 3, buying shifts the icon 5 left; otherwise an outfit or
				// target moves it to 21,40 from the corner.
				if ((localItemListPanel.menuType == 0)
						&& (localItemListPanel.selectedIndex == 3)) {
					if (localItemListPanel.canBuy) {
						iconX -= 5;
					} else if ((localItemListPanel.equipIds != null)
							|| (localItemListPanel.selectedTarget != null)) {
						iconX = localItemListPanel.detailInfo.x + 21;
						iconY = localItemListPanel.detailInfo.y + 40;
					}
				}

				// Only one icon source is drawn, in priority order: composed outfit, selected
				// target, then the dragStart image.
				if (localItemListPanel.equipIds != null) {
					SpriteSet localGameObj1 = Assets
							.spriteSets[localItemListPanel.equipIds[0]];
					SpriteSet localGameObj2 = Assets
							.spriteSets[localItemListPanel.equipIds[1]];
					SpriteSet localGameObj3 = Assets
							.spriteSets[localItemListPanel.equipIds[2]];

					// Each part uses partOffsets[0][k]: element 0 picks the frame, element 1 is
					// added to x, element 2 is subtracted from y, then the frame's own offsets
					// apply.
					ImageDrawer.draw(dc,
							localGameObj1.frames[CharacterSlot.partOffsets[0][0][0]].imageId,
							iconX + CharacterSlot.partOffsets[0][0][1]
									+ localGameObj1.frames[CharacterSlot.partOffsets[0][0][0]].offsetX,
							iconY
									- CharacterSlot.partOffsets[0][0][2]
									+ localGameObj1.frames[CharacterSlot.partOffsets[0][0][0]].offsetY,
							0, 0);

					ImageDrawer.draw(dc,
							localGameObj2.frames[CharacterSlot.partOffsets[0][1][0]].imageId,
							iconX + CharacterSlot.partOffsets[0][1][1]
									+ localGameObj2.frames[CharacterSlot.partOffsets[0][1][0]].offsetX,
							iconY
									- CharacterSlot.partOffsets[0][1][2]
									+ localGameObj2.frames[CharacterSlot.partOffsets[0][1][0]].offsetY,
							0, 0);

					ImageDrawer.draw(dc,
							localGameObj3.frames[CharacterSlot.partOffsets[0][2][0]].imageId,
							iconX + CharacterSlot.partOffsets[0][2][1]
									+ localGameObj3.frames[CharacterSlot.partOffsets[0][2][0]].offsetX,
							iconY
									- CharacterSlot.partOffsets[0][2][2]
									+ localGameObj3.frames[CharacterSlot.partOffsets[0][2][0]].offsetY,
							0, 0);
				} else if (localItemListPanel.selectedTarget != null) {
					localItemListPanel.selectedTarget.paint(dc, iconX + 5,
							iconY + 25, 1, 0, true);
				} else if (localItemListPanel.dragStart != -1) {
					ImageDrawer.draw(dc, localItemListPanel.dragStart, iconX, iconY, 0, 3);
				}

				if ((localItemListPanel.selectedItem != null)
						&& (localItemListPanel.selectedItem.template.type != 5)) {
					// Positive bonus gets frameImage2 and the positive font; negative bonus gets
					// downImage and the negative font, except -1, which like 0 shows no badge.
					if (localItemListPanel.selectedItem.bonus > 0) {
						dc.drawImage(frameImage2, iconX - 7, iconY + 13, 3);
						FontRenderer.positiveFont.drawString(dc,
								new StringBuffer().append(
										MathUtil
												.formatSigned(localItemListPanel.selectedItem.bonus)).toString(),
								iconX + 1, iconY + 8, 0);
					} else if ((localItemListPanel.selectedItem.bonus < 0)
							&& (localItemListPanel.selectedItem.bonus != -1)) {
						dc.drawImage(downImage, iconX - 7, iconY + 13, 3);
						FontRenderer.negativeFont.drawString(dc,
								new StringBuffer().append(
										MathUtil
												.formatSigned(localItemListPanel.selectedItem.bonus)).toString(),
								iconX + 1, iconY + 8, 0);
					}

				}

			}
			// The back button appears only once the scroll has settled exactly on dragOffset.
			if (scrollX == dragOffset) {
				backButton.paint(dc);
			}
			if (canvas != null && canvas.visible) {
				canvas.paint(dc);
			}
		}
	}

}
