/*
 * Draws the info panel for the current player's selected item, or a cost/status message when
 * nothing is selected, and tears down shared game state when a screen is left. drawPanel lays text
 * out top-down: bufferHeight holds the running y position and bufferWidth counts drawn lines. On
 * the first frame it builds a PopupWidget from that line count, and later frames use the widget's
 * scrollPos for the arrows and the translation. resetState and resetForState share one teardown of
 * audio, device, background image, dialogs and commands, and resetForState also rebuilds content
 * by screenState. While closeCountdown is positive, both only clear dirty.
 */
package game.ui3;

import javax.microedition.lcdui.Image;

// This file shows part of the GameMenuScreen class. This part draws the message and item info panel,
// and holds the methods that reset state and move between screens. Members declared in other parts and used here:
//   public final void updateForPhase()
//   private void loadList()
//   private void initMainMenu()
//   public final boolean isDone()
public final class GameMenuScreen implements Callback, Drawable {

	public boolean active;
	private int maxScroll;
	private int animTime;
	public int currentPos;
	private int clampMaxX;
	private static Image backgroundImage;
	private boolean isLocked;
	public ChatPanel chatPanel;
	public int screenState;
	public int[] itemCosts;
	public String[][][] allLabels;
	public int originX;
	public int originY;
	public int width;
	public int height;
	private int closeCountdown;
	private boolean isEditing;
	private boolean dirty;
	private int holdFrames;
	private int hoverY;
	private boolean busy2;
	private int activeSubIndex;
	private PopupWidget currentPopup;
	private int lastRow2;
	private int bufferX;
	private int bufferY;
	private int bufferWidth;
	private int bufferHeight;
	private int animFrame;
	private int baseCostB;
	public static boolean hasMessage;
	private boolean closeOnBack;

	private void drawPanel(Painter2 painter) {
		// Screens wider than 300 px get a 20 px bottom margin, others 15. The margin places the
		// icon and message and shrinks the popup's height.
		int bottomMargin = game.main.Game.screenWidth > 300 ? 20 : 15;
		if (hasMessage && !Assets.currentScreen().isBusy() && !Assets.currentScreen().isPaused()) {
			// The icon chosen depends on whether baseCostB is 1, and it is drawn only when no
			// screen is busy or paused.
			painter.drawImage(baseCostB == 1 ? Assets.iconOn : Assets.iconOff, originX + width / 2, originY + height - bottomMargin, 3);
			FontRenderer.plain.drawText(painter, Strings.emptyText, originX + width / 2,
					originY + height - (bottomMargin + 5), 2);
		}

		// Text starts 5 px right of and 14 px below the origin, and bufferHeight begins at that
		// top line.
		bufferX = originX + 5;
		bufferY = originY + 14;
		bufferHeight = bufferY;
		// The fill leaves the bottom 35 px clear for the icon and message drawn above.
		painter.fillRect(originX, originY, width, height - 35);
		if (currentPopup != null) {
			// Both arrows are drawn before the translate so they stay fixed while the content
			// scrolls. The up arrow shows once scrolled, and the down arrow shows while scrollPos
			// is below maxOffset.
			if (currentPopup.scrollPos > 0) {
				painter.drawRegion(Atlas.spriteSheet, 0, 0, 9, 6, 1, originX + width - 12, originY + 3, 0);
			}

			if (currentPopup.scrollPos < currentPopup.maxOffset) {
				painter.drawRegion(Atlas.spriteSheet, 0, 0, 9, 6, 0, originX + width - 12, originY + height - 45, 0);
			}

			// All later drawing shifts up by scrollPos. On the first frame currentPopup is still
			// null, so nothing scrolls.
			painter.translate(0, -currentPopup.scrollPos);
		}

		// The line count is rebuilt every frame but only read when the popup is first created.
		bufferWidth = 0;
		// Stays 0 until the first pending entry is drawn in the highlight font. Every later
		// pending entry collapses to "- ...".
		int highlighted = 0;
		if (Player.getCurrent().selectedItem != null) {
			for (int idx = 0; idx < Player.getCurrent().selectedItem.descLines.length; ++idx) {
				// Description lines are centred at bufferHeight - 5 + idx * 12 without moving
				// bufferHeight. For example, with bufferY 14 and three lines, they land at 9, 21
				// and 33.
				FontRenderer.bold.drawText(painter, Player.getCurrent().selectedItem.descLines[idx],
						originX + width / 2, bufferHeight - 5 + idx * 12, 2);
				++bufferWidth;
			}

			// Moves bufferHeight onto the last description line so the next += 12 lands below it.
			// With three lines, 14 + 24 gives 38 and the first title goes at 50.
			bufferHeight += (Player.getCurrent().selectedItem.descLines.length - 1) * 12;
			int lastTitle = 0;

			// The first unfinished entry is drawn highlighted and jitters; later ones collapse to "- ...".
			for (int idx = 0; idx < Player.getCurrent().selectedItem.titles.length; ++idx) {
				FontRenderer font;
				Painter2 renderer;
				String text;
				int relX;
				int relY;
				if (Player.getCurrent().selectedItem.titles[idx] != null) {
					lastTitle = idx;
					String label = "- " + Player.getCurrent().selectedItem.titles[idx];
					// A quantity of -1 means no count is shown. Entries before selectedIndex then
					// draw in the warning font, and entries at or after it draw as pending.
					if (Player.getCurrent().selectedItem.quantities[idx] != -1) {
						// At the selected entry, "(owned/quantity)" is added unless the quantity
						// is 1. A fully owned entry draws dim instead of pending.
						if (Player.getCurrent().selectedItem.selectedIndex == idx) {
							if (Player.getCurrent().selectedItem.quantities[idx] != 1) {
								label = label + " (" + Player.getCurrent().selectedItem.ownedCount + "/"
										+ Player.getCurrent().selectedItem.quantities[idx] + ")";
							}

							if (Player.getCurrent().selectedItem.ownedCount != Player.getCurrent().selectedItem.quantities[idx]) {
								font = FontRenderer.bold;
								if (highlighted == 0) {
									highlighted = 1;
									font = FontRenderer.highlight;
									// The jitter adds tickCount % 4 / 2, which is 0 or 1, only
									// while tickCount % 20 exceeds 10. At tick 15 that is 3 / 2 =
									// 1, and at tick 13 it is 1 / 2 = 0.
									font.drawText(painter, label, bufferX + 5
											+ (font == FontRenderer.highlight && game.main.Game.tickCount % 20 > 10
											? game.main.Game.tickCount % 4 / 2
											: 0), bufferHeight += 12, 0);
								} else {
									font.drawText(painter, "- ...", bufferX + 5
											+ (font == FontRenderer.highlight && game.main.Game.tickCount % 20 > 10
											? game.main.Game.tickCount % 4 / 2
											: 0), bufferHeight += 12, 0);
								}
							} else {
								font = FontRenderer.dim;
								renderer = painter;
								text = label;
								relX = bufferX + 5;
								relY = 0;
								font.drawText(renderer, text, relX, bufferHeight += 12, relY);
							}
						} else if (Player.getCurrent().selectedItem.selectedIndex <= idx) {
							if (Player.getCurrent().selectedItem.quantities[idx] != 1) {
								label = label + " 0/" + Player.getCurrent().selectedItem.quantities[idx];
							}

							font = FontRenderer.bold;
							if (highlighted == 0) {
								highlighted = 1;
								font = FontRenderer.highlight;
								font.drawText(painter, label, bufferX + 5
										+ (font == FontRenderer.highlight && game.main.Game.tickCount % 20 > 10
										? game.main.Game.tickCount % 4 / 2
										: 0), bufferHeight += 12, 0);
							} else {
								font.drawText(painter, "- ...", bufferX + 5
										+ (font == FontRenderer.highlight && game.main.Game.tickCount % 20 > 10
										? game.main.Game.tickCount % 4 / 2
										: 0), bufferHeight += 12, 0);
							}
						} else {
							if (Player.getCurrent().selectedItem.quantities[idx] != 1) {
								label = label + " (" + Player.getCurrent().selectedItem.quantities[idx] + "/"
										+ Player.getCurrent().selectedItem.quantities[idx] + ")";
							}

							font = FontRenderer.warning;
							renderer = painter;
							text = label;
							relX = bufferX + 5;
							relY = 0;
							font.drawText(renderer, text, relX, bufferHeight += 12, relY);
						}
					} else if (Player.getCurrent().selectedItem.selectedIndex > idx) {
						font = FontRenderer.warning;
						renderer = painter;
						text = label;
						relX = bufferX + 5;
						relY = 0;
						font.drawText(renderer, text, relX, bufferHeight += 12, relY);
					} else {
						font = FontRenderer.bold;
						if (highlighted == 0) {
							highlighted = 1;
							font = FontRenderer.highlight;
							font.drawText(painter, label, bufferX + 5
									+ (font == FontRenderer.highlight && game.main.Game.tickCount % 20 > 10
									? game.main.Game.tickCount % 4 / 2
									: 0), bufferHeight += 12, 0);
						} else {
							font.drawText(painter, "- ...", bufferX + 5
									+ (font == FontRenderer.highlight && game.main.Game.tickCount % 20 > 10
									? game.main.Game.tickCount % 4 / 2
									: 0), bufferHeight += 12, 0);
						}
					}

					// Only non-null titles count here. A null title at or after selectedIndex is
					// still drawn but adds nothing to bufferWidth.
					++bufferWidth;
				} else if (Player.getCurrent().selectedItem.selectedIndex <= idx) {
					font = FontRenderer.bold;
					String label = "- " + Player.getCurrent().selectedItem.titles[lastTitle];
					if (highlighted == 0) {
						highlighted = 1;
						font = FontRenderer.highlight;
					}

					font.drawText(painter, label, bufferX + 5 + (font == FontRenderer.highlight && game.main.Game.tickCount % 20 > 10
									? game.main.Game.tickCount % 4 / 2
									: 0), bufferHeight += 12, 0);
				}
			}

			// Adds a 5 px gap between the title list and the footer hint lines.
			bufferHeight += 5;

			for (int idx = 0; idx < Player.getCurrent().selectedItem.footerLines.length; ++idx) {
				FontRenderer.hint.drawText(painter, Player.getCurrent().selectedItem.footerLines[idx], bufferX + 5,
						bufferHeight += 12, 0);
				++bufferWidth;
			}
		} else {
			// A value of -3 from either index selects the generic costLabels[3] message.
			int costIndex = Assets.currentScreen().getCostIndex();
			byte labelIndex = Assets.currentScreen().getLabelIndex();
			String message;
			if (costIndex != -3 && labelIndex != -3) {
				// With nothing selected, mode 9 and shop stage 0, the first-stage text replaces
				// the cost message.
				if (Player.getCurrent().selectedItem == null && ((Player) Player.getCurrent()).mode == 9
						&& Player.getCurrent().currentShop.stage == 0) {
					message = Strings.firstStageText;
				} else {
					if (labelIndex < 0 || costIndex < 0) {
						// Any other negative index ends the draw here, so the popup is not created
						// on this frame.
						return;
					}
					message = Strings.costLabels[0] + ChatEntry.entries[labelIndex].name
							+ Strings.costLabels[1] + Device.names[costIndex] + Strings.costLabels[2];
				}
			} else {
				message = Strings.costLabels[3];
			}

			// The message is wrapped to 150 px, and each wrapped line advances by 12 px.
			String[] lines = FontRenderer.warning.wrapText(message, 150);

			for (int idx = 0; idx < lines.length; ++idx) {
				if (idx == 0) {
					// The first wrapped line resets bufferHeight to bufferY. These lines never add
					// to bufferWidth, so a popup created in this branch gets a count of 0.
					FontRenderer.warning.drawText(painter, lines[idx], bufferX + 5, bufferHeight = bufferY, 0);
				} else {
					FontRenderer.warning.drawText(painter, lines[idx], bufferX + 5, bufferHeight += 12, 0);
				}
			}
		}

		if (currentPopup == null) {
			currentPopup = new PopupWidget();
			// Lines are 12 px high, and the visible height is height minus the margin minus 40.
			// The widget then persists across frames.
			currentPopup.init(bufferWidth, 12, originX, originY, width, height - bottomMargin - 40);
		}
	}

	/**
	 * While closeCountdown is positive, only dirty is cleared. Otherwise the player is updated if
	 * finished, and the state is torn down and marked dirty.
	 */
	public final void resetState() {
		if (closeCountdown > 0) {
			dirty = false;
		} else {
			if (isDone()) {
				Player.getCurrent().update();
			}

			// The chat panel is dropped only on screen 13, and only once it reports finished.
			if (chatPanel != null && screenState == 13 && chatPanel.finished) {
				chatPanel = null;
			}

			if (screenState == 13 && !isLocked) {
				// Leaving screen 13 while unlocked sends message 3 with -1 arguments.
				NetSender.get().send((byte) 3, -1, (byte) -1, -1);
			}

			Audio.stopAll();
			Assets.busy = true;
			Device.currentDevice = -1;
			// The static image reference is cleared before System.gc() so its memory can be
			// reclaimed.
			backgroundImage = null;
			System.gc();
			isEditing = false;
			dirty = true;
			Dialog.close();
			game.main.Game.backCommand = null;
			game.main.Game.clearState();
			game.main.Game.releaseResources();
			activeSubIndex = 0;
			holdFrames = 0;
			busy2 = false;
			active = false;
			// A dead player, or scene 14 or 5, with tips on installs confirm command 11038 as the
			// centre button. Health is forced to 0 so this condition still holds on later checks.
			if ((Player.getCurrent().health <= 0 || Player.getCurrent().sceneId == 14
					|| Player.getCurrent().sceneId == 5) && Player.getCurrent().showTips) {
				Command command = new Command(Strings.confirmLabels[0], 11038, Assets.currentScreen());
				((BaseScreen) Assets.currentScreen()).centerButton = command;
				Player.getCurrent().health = 0;
			}

		}
	}

	/**
	 * Runs the same teardown as resetState, but first rebuilds content per screenState, sends code
	 * -1 on screen 15, and leaves active unchanged.
	 */
	public final void resetForState() {
		if (closeCountdown > 0) {
			dirty = false;
		} else {
			if (isDone()) {
				Player.getCurrent().update();
			}

			if (chatPanel != null && screenState == 13 && chatPanel.finished) {
				chatPanel = null;
			}

			if (screenState == 13 && !isLocked) {
				NetSender.get().send((byte) 3, -1, (byte) -1, -1);
			}

			if (screenState == 15) {
				NetSender.get().sendCode(-1);
			}

			Audio.stopAll();
			Assets.busy = true;
			Device.currentDevice = -1;
			backgroundImage = null;
			System.gc();
			isEditing = false;
			// States 4, 18–21, and 3 or 14 without closeOnBack call updateForPhase and rewind
			// animTime and currentPos. State 24 reloads the list, 23 updates without rewinding,
			// and 8, 11 and 16 rebuild the main menu. Any other state is only marked dirty.
			if (screenState != 4) {
				if (screenState == 24) {
					loadList();
				} else if (screenState == 23) {
					updateForPhase();
				} else if (screenState == 3 || screenState == 14) {
					if (closeOnBack) {
						dirty = true;
					} else {
						updateForPhase();
						animTime = 0;
						currentPos = 0;
					}
				} else if (screenState != 18 && screenState != 19 && screenState != 20 && screenState != 21) {
					if (screenState == 8 || screenState == 11 || screenState == 16) {
						initMainMenu();
						animTime = 0;
						currentPos = 0;
					} else {
						dirty = true;
					}
				} else {
					updateForPhase();
					animTime = 0;
					currentPos = 0;
				}
			} else {
				updateForPhase();
				animTime = 0;
				currentPos = 0;
			}

			// The shared teardown runs only after the content for the state has been rebuilt.
			Dialog.close();
			game.main.Game.backCommand = null;
			game.main.Game.clearState();
			game.main.Game.releaseResources();
			activeSubIndex = 0;
			holdFrames = 0;
			busy2 = false;
			if ((Player.getCurrent().health <= 0 || Player.getCurrent().sceneId == 14
					|| Player.getCurrent().sceneId == 5) && Player.getCurrent().showTips) {
				Command command = new Command(Strings.confirmLabels[0], 11038, Assets.currentScreen());
				((BaseScreen) Assets.currentScreen()).centerButton = command;
				Player.getCurrent().health = 0;
			}

		}
	}

}
