/*
 * Draws the in-menu quest panel and tears the menu down. drawQuestPanel renders the active quest's
 * title, its objectives with progress and its notes, or a wrapped location or idle message when
 * there is no quest, all clipped and scrolled through an Animator that is created after the first
 * draw. close and goBack share one teardown sequence: resume game state, release resources, clear
 * input and drag state, and possibly queue a notice popup on the main screen. goBack then reloads
 * menu content according to screenMode instead of fully closing. Both return at once while
 * cmdReserved is positive.
 */
package game.ui2;

import game.ui2.main.Game;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements ValueListener, Updatable {
	public boolean requestPending;
	private int listSize;
	private int cursorIndex;
	public int scrollOffset;
	private int entryIndex;
	private static Image backgroundImage;
	private boolean reported;
	public Animation animation;
	public int screenMode;
	public int[] values;
	public String[][][] screenData;
	public int left;
	public int top;
	public int width;
	public int height;
	private int cmdReserved;
	private boolean opened;
	private int dragStartY;
	private int dragStartX;
	private boolean dragging;
	private int keyIconStyle;
	/**
	 * Created only once, at the end of the first drawQuestPanel call, so its line count comes from
	 * that first draw and does not change when later draws produce more or fewer lines.
	 */
	private Animator scroller;
	private int dropSlot;
	private int textX;
	private int textTop;
	private int lineCount;
	private int textY;
	private int panelOffset;
	private int aiState;
	public static boolean hasHelp;
	private boolean paused;
	/**
	 * Read only by goBack in modes 3 and 14, where it chooses between pausing and rebuilding the
	 * menu.
	 */
	private boolean skipReload;

	private void drawQuestPanel(GameGraphics g) {
		// The margin is 20 pixels on screens taller than 300 and 15 otherwise. It positions the
		// soft-key hint and shrinks the scroller's viewport.
		int margin = Game.screenHeight > 300 ? 20 : 15;
		if (hasHelp) {
			MainScreen.getInstance();
			if (!MainScreen.isInputBlocked()) {
				MainScreen.getInstance();
				if (!MainScreen.isDialogOpen()) {
					g.drawImage(keyIconStyle == 1 ? MainScreen.softKeyIconAlt : MainScreen.softKeyIcon,
							left + this.width / 2, top + height - margin, 3);
					BitmapFont.hintFont.drawString(g, Strings.softKeyHint, left + this.width / 2,
							top + height - (margin + 5), 2);
				}
			}
		}
		// textY starts at textTop and grows by 12 before each objective or note line, so every
		// line sits 12 pixels below the previous one.
		this.textX = left + 5;
		textTop = top + 14;
		textY = textTop;
		// The clip leaves out the bottom 35 pixels of the panel, where the soft-key hint is drawn,
		// so scrolled text never covers it.
		g.setClip(left, top, this.width, height - 35);
		// On the first frame scroller is still null, so there are no arrows and no scroll
		// translation. The up arrow appears when offset is above 0 and the down arrow when offset
		// is below maxOffset.
		if (scroller != null) {
			// scroll arrows above and below the list
			if (scroller.offset > 0) {
				g.drawRegion(Sprites.arrow, 0, 0, 9, 6, 1, left + this.width - 12, top + 3, 0);
			}
			if (scroller.offset < scroller.maxOffset) {
				g.drawRegion(Sprites.arrow, 0, 0, 9, 6, 0, left + this.width - 12, top + height - 45, 0);
			}
			g.translate(0, -scroller.offset);
		}
		// lineCount counts title, non-null objective and note lines. It is the size passed to
		// scroller.init.
		lineCount = 0;
		// only the first pending objective is drawn in full and highlighted, later ones show "- ..."
		int highlighted = 0;
		if (GameState.getInstance().quest != null) {
			for (int line = 0; line < GameState.getInstance().quest.titleLines.length; line++) {
				BitmapFont.normalFont.drawString(g, GameState.getInstance().quest.titleLines[line],
						left + this.width / 2, textY - 5 + line * 12, 2);
				lineCount++;
			}
			// The first objective adds 12 before drawing, so this step leaves room for the extra
			// title lines. With 2 titles at textTop-5 and textTop+7, textY becomes textTop+12 and
			// the first objective lands at textTop+24.
			textY += (GameState.getInstance().quest.titleLines.length - 1) * 12;
			// Remembers the most recent non-null objective so that later null entries can repeat
			// its text.
			int lastObjective = 0;
			for (int objective = 0; objective < GameState.getInstance().quest.objectives.length; objective++) {
				if (GameState.getInstance().quest.objectives[objective] != null) {
					lastObjective = objective;
					String text = new StringBuffer("- ").append(GameState.getInstance().quest.objectives[objective])
							.toString();
					BitmapFont font;
					GameGraphics target;
					String label;
					int x;
					int offset;
					// A required count of -1 marks an objective with no counter. It is judged only
					// by its position relative to currentObjective.
					if (GameState.getInstance().quest.requiredCounts[objective] != -1) {
						if (GameState.getInstance().quest.currentObjective == objective) {
							// A counted current objective shows its progress unless the count is
							// 1. For example, progress 2 of 5 gives "- X (2/5)".
							if (GameState.getInstance().quest.requiredCounts[objective] != 1) {
								text = new StringBuffer(String.valueOf(text)).append(" (")
										.append(GameState.getInstance().quest.progress).append("/")
										.append(GameState.getInstance().quest.requiredCounts[objective]).append(")")
										.toString();
							}
							// An unfinished current objective follows the highlight rule. Once
							// progress reaches the required count it is drawn in currentDoneFont
							// with no jitter.
							if (GameState.getInstance().quest.progress != GameState.getInstance().quest.requiredCounts[objective]) {
								BitmapFont pendingFont = BitmapFont.normalFont;
								if (highlighted == 0) {
									highlighted = 1;
									BitmapFont active;
									(active = BitmapFont.activeFont)
											.drawString(g, text,
											this.textX + 5
											+ (active == BitmapFont.activeFont && Game.frameCount % 20 > 10 ? Game.frameCount % 4 / 2 : 0),
											textY += 12, 0);
								} else {
									pendingFont.drawString(g, "- ...",
											this.textX + 5
											+ (pendingFont == BitmapFont.activeFont && Game.frameCount % 20 > 10 ? Game.frameCount % 4 / 2 : 0),
											textY += 12, 0);
								}
							} else {
								font = BitmapFont.currentDoneFont;
								target = g;
								label = text;
								x = this.textX;
								offset = 5;
								font.drawString(target, label, x + offset, textY += 12, 0);
							}
						} else if (GameState.getInstance().quest.currentObjective <= objective) {
							if (GameState.getInstance().quest.requiredCounts[objective] != 1) {
								text = new StringBuffer(String.valueOf(text)).append(" 0/")
										.append(GameState.getInstance().quest.requiredCounts[objective]).toString();
							}
							BitmapFont pendingFont = BitmapFont.normalFont;
							if (highlighted == 0) {
								highlighted = 1;
								BitmapFont active;
								(active = BitmapFont.activeFont)
										.drawString(g, text,
										this.textX + 5 + (active == BitmapFont.activeFont && Game.frameCount % 20 > 10 ? Game.frameCount % 4 / 2 : 0),
										textY += 12, 0);
							} else {
								pendingFont.drawString(g, "- ...",
										this.textX + 5 + (pendingFont == BitmapFont.activeFont && Game.frameCount % 20 > 10 ? Game.frameCount % 4 / 2 : 0),
										textY += 12, 0);
							}
						} else {
							// Objectives before the current one count as complete and show "(N/N)"
							// in doneFont.
							if (GameState.getInstance().quest.requiredCounts[objective] != 1) {
								text = new StringBuffer(String.valueOf(text)).append(" (")
										.append(GameState.getInstance().quest.requiredCounts[objective]).append("/")
										.append(GameState.getInstance().quest.requiredCounts[objective]).append(")")
										.toString();
							}
							font = BitmapFont.doneFont;
							target = g;
							label = text;
							x = this.textX;
							offset = 5;
							font.drawString(target, label, x + offset, textY += 12, 0);
						}
					} else if (GameState.getInstance().quest.currentObjective > objective) {
						font = BitmapFont.doneFont;
						target = g;
						label = text;
						x = this.textX;
						offset = 5;
						font.drawString(target, label, x + offset, textY += 12, 0);
					} else {
						BitmapFont pendingFont = BitmapFont.normalFont;
						if (highlighted == 0) {
							highlighted = 1;
							BitmapFont active;
							(active = BitmapFont.activeFont)
									.drawString(g, text,
									this.textX + 5 + (active == BitmapFont.activeFont && Game.frameCount % 20 > 10 ? Game.frameCount % 4 / 2 : 0),
									textY += 12, 0);
						} else {
							font = pendingFont;
							target = g;
							label = "- ...";
							x = this.textX + 5;
							offset = pendingFont == BitmapFont.activeFont && Game.frameCount % 20 > 10 ? Game.frameCount % 4 / 2 : 0;
							font.drawString(target, label, x + offset, textY += 12, 0);
						}
					}
					lineCount++;
				} else if (GameState.getInstance().quest.currentObjective <= objective) {
					String text = new StringBuffer("- ").append(GameState.getInstance().quest.objectives[lastObjective])
							.toString();
					BitmapFont pendingFont = BitmapFont.normalFont;
					if (highlighted == 0) {
						highlighted = 1;
						pendingFont = BitmapFont.activeFont;
					}
					pendingFont.drawString(g, text, this.textX + 5 + (pendingFont == BitmapFont.activeFont && Game.frameCount % 20 > 10 ? Game.frameCount % 4 / 2 : 0),
							textY += 12, 0);
				}
			}
			// Adds a 5-pixel gap between the objectives and the notes.
			textY += 5;
			for (int note = 0; note < GameState.getInstance().quest.notes.length; note++) {
				BitmapFont.noteFont.drawString(g, GameState.getInstance().quest.notes[note], this.textX + 5, textY += 12, 0);
				lineCount++;
			}
		} else {
			// With no quest, an area index or character index of -3 selects locationParts[3].
			// Other negative indices return before the scroller is created.
			MainScreen.getInstance();
			int areaIndex = MainScreen.getAreaIndex();
			MainScreen.getInstance();
			byte characterIndex = MainScreen.getCharacterIndex();
			String message;
			if (areaIndex != -3 && characterIndex != -3) {
				// The idle message is shown only when there is no quest, subState is 9 and the
				// inventory is empty.
				if (GameState.getInstance().quest == null && ((GameState) GameState.getInstance()).subState == 9
						&& GameState.getInstance().inventory.count == 0) {
					message = Strings.idleMessage;
				} else {
					if (characterIndex < 0 || areaIndex < 0) {
						return;
					}
					message = new StringBuffer(String.valueOf(Strings.locationParts[0]))
							.append(CharacterData.characters[characterIndex].name).append(Strings.locationParts[1])
							.append(AreaData.names[areaIndex]).append(Strings.locationParts[2]).toString();
				}
			} else {
				message = Strings.locationParts[3];
			}
			// The message is wrapped to 150 pixels. The first line resets textY to textTop.
			// lineCount stays 0 on this path.
			String[] lines = BitmapFont.doneFont.wrap(message, 150);
			for (int line = 0; line < lines.length; line++) {
				if (line == 0) {
					BitmapFont.doneFont.drawString(g, lines[line], this.textX + 5, textY = textTop, 0);
				} else {
					BitmapFont.doneFont.drawString(g, lines[line], this.textX + 5, textY += 12, 0);
				}
			}
		}
		// The viewport is the panel height minus the margin and 40 more pixels. For example, a
		// height of 200 with a margin of 15 gives 145, with 12-pixel lines.
		if (scroller == null) {
			scroller = new Animator();
			scroller.init(lineCount, 12, left, top, this.width, height - margin - 40);
		}
	}

	public final void close() {
		// While cmdReserved is positive, close only clears paused and tears nothing down.
		if (cmdReserved > 0) {
			paused = false;
			return;
		}
		if (isActive()) {
			GameState.getInstance().resume();
		}
		// The animation is dropped only in mode 13 and only once it reports done.
		if (animation != null && screenMode == 13 && animation.done) {
			animation = null;
		}
		if (screenMode == 13 && !reported) {
			Tracker.getInstance().report((byte) 3, -1, (byte) -1, -1);
		}
		// Releases cached resources, forces a main-screen redraw, resets the area index and drops
		// the shared background image before requesting garbage collection.
		ResourceCache.release();
		MainScreen.needsRedraw = true;
		AreaData.currentIndex = -1;
		backgroundImage = null;
		System.gc();
		opened = false;
		paused = true;
		// Clears key state, the pending next screen and the game's keys, then repaints. Drag
		// tracking and the pending request are reset after this.
		KeyState.clear();
		Game.nextScreen = null;
		Game.clearKeys();
		Game.repaintAll();
		dragStartX = 0;
		dragStartY = 0;
		dragging = false;
		requestPending = false;
		// A notice popup is queued on the main screen only when a notice is pending and the event
		// counter is at most 0 or the mode is 14 or 5. The counter is then set back to 0.
		if ((GameState.getInstance().eventCounter <= 0 || GameState.getInstance().mode == 14
				|| GameState.getInstance().mode == 5) && GameState.getInstance().noticePending) {
			Popup popup = new Popup(Strings.noticeTexts[0], 11038, MainScreen.getInstance());
			((Screen) MainScreen.getInstance()).popup = popup;
			GameState.getInstance().eventCounter = 0;
		}
	}

	/**
	 * Runs the same teardown as close but keeps the menu open by reloading its content. Unlike
	 * close, it leaves requestPending unchanged.
	 */
	public final void goBack() {
		if (cmdReserved > 0) {
			paused = false;
			return;
		}
		if (isActive()) {
			GameState.getInstance().resume();
		}
		if (animation != null && screenMode == 13 && animation.done) {
			animation = null;
		}
		if (screenMode == 13 && !reported) {
			Tracker.getInstance().report((byte) 3, -1, (byte) -1, -1);
		}
		// Mode 15 also reports screen -1 to the tracker when leaving.
		if (screenMode == 15) {
			Tracker.getInstance().reportScreen(-1);
		}
		ResourceCache.release();
		MainScreen.needsRedraw = true;
		AreaData.currentIndex = -1;
		backgroundImage = null;
		System.gc();
		opened = false;
		// Modes 4 and 18 to 21, and modes 3 and 14 without skipReload, rebuild the menu and reset
		// the cursor and scroll. Mode 24 reopens the item list and mode 23 rebuilds, both keeping
		// the cursor. Modes 8, 11 and 16 reinitialize the items and reset the cursor. Any other
		// mode is paused.
		if (screenMode != 4) {
			if (screenMode == 24) {
				openItemList();
			} else if (screenMode == 23) {
				rebuildMenu();
			} else if (screenMode != 3 && screenMode != 14) {
				if (screenMode != 18 && screenMode != 19 && screenMode != 20 && screenMode != 21) {
					if (screenMode != 8 && screenMode != 11 && screenMode != 16) {
						paused = true;
					} else {
						initMenuItems();
						cursorIndex = 0;
						scrollOffset = 0;
					}
				} else {
					rebuildMenu();
					cursorIndex = 0;
					scrollOffset = 0;
				}
			} else if (skipReload) {
				paused = true;
			} else {
				rebuildMenu();
				cursorIndex = 0;
				scrollOffset = 0;
			}
		} else {
			rebuildMenu();
			cursorIndex = 0;
			scrollOffset = 0;
		}
		KeyState.clear();
		Game.nextScreen = null;
		Game.clearKeys();
		Game.repaintAll();
		dragStartX = 0;
		dragStartY = 0;
		dragging = false;
		if ((GameState.getInstance().eventCounter <= 0 || GameState.getInstance().mode == 14
				|| GameState.getInstance().mode == 5) && GameState.getInstance().noticePending) {
			Popup popup = new Popup(Strings.noticeTexts[0], 11038, MainScreen.getInstance());
			((Screen) MainScreen.getInstance()).popup = popup;
			GameState.getInstance().eventCounter = 0;
		}
	}
}
