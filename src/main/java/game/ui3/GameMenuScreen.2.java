package game.ui3;

import game.ui3.main.Game;

/**
 * Builds tooltip-style description boxes from markup text and sets up menu screens by state and
 * tab. Each show method writes lines that start with pipe-separated numeric fields, then hands the
 * text to layoutText, which sizes and places a new currentItem.
 */
public final class GameMenuScreen implements Callback, Drawable {
	// Menu content
	public  ScreenItem				currentItem;
	public  Command					closeButton;
	public  int						selectedIndex;
	private int						itemCount;
	private String[]				buttonLabels;
	public  String					title;
	/**
	 * Indexed by screenState; prepareLayout writes slot 21, so the array needs at least 22
	 * entries.
	 */
	public  String[][][]			allLabels;
	/**
	 * Static, so it is shared by every instance and holds whichever table prepareLayout chose
	 * last.
	 */
	private static String[][]		labelTable;
	public  String[][]				itemTexts;
	public  ScreenItemList			altItemList;
	
	/**
	 * showMessage reads quantity and writes delta on this, so it must be non-null there; the unit,
	 * item and attack views set it to null.
	 */
	private Item					selectedItem;
	public  ChatPanel				chatPanel;
	
	// Interaction tracking
	private int						closeCountdown;
	private int						buttonWidth;
	private int						buttonHeight;
	private Player					hoverTarget;
	/**
	 * Holds the three ids of the unit last shown by showEvent or showUnitInfo, and is null after
	 * showMessage or showAttackResult.
	 */
	private int[]					equipIds;
	private boolean					flagRefresh;
	public  int						tabIndex;
	private boolean					dirty;	
	/**
	 * Set to the item's slot by showMessage, to a tile's first frame by showItemInfo, and to 0 by
	 * showAttackResult.
	 */
	private int						slotRow;
	public  boolean					active;
	
	// Display
	public  int						width;
	public  int						height;
	public  int						scrollOffset;
	
	// Mode
	public  int						mode;
	private int						actionIndex;
	public  int						screenState;
	private int						holdFrames;
	private int						itemId;
	private int						animTime;
	public  int						currentPos;	
	
	// Layout
	private int						animFrame;
	
	
	/**
	 * Uses state 21 and picks the label table by whether an account exists. Labels and buttons are
	 * set before initScreen(2), and the tab then picks how items are filled. Tabs other than 0 to
	 * 2 get no items.
	 */
	public final void prepareLayout() {
		this.screenState = 21;
		if(Game.account != null) {
			labelTable = Strings.labelsOnline;
		} else {
			labelTable = Strings.labelsOffline;
		}
		this.allLabels[screenState] = labelTable;
		// A player of rank 1 gets a sixth button label.
		if(Player.current().rank == 1) {
			this.buttonLabels = new String[]{Strings.L0565, Strings.L0566, Strings.L0567, Strings.L0504, Strings.L0659, Strings.L0568};
		} else {
			this.buttonLabels = new String[]{Strings.L0565, Strings.L0566, Strings.L0567, Strings.L0504, Strings.L0659};
		}
		this.initScreen(2);
		if(tabIndex == 0) {
			this.setupMixedItems();
		}
		if(tabIndex == 1) {
			this.setLabelItems();
		}
		if(tabIndex == 2) {
			this.setupItems();
		}
	}
	
	/**
	 * Uses state 0. Tab 0 gets only initScreen(0), with no item setup.
	 */
	public final void updateForPhase() {
		this.screenState = 0;
		this.initScreen(0);
		if(tabIndex == 1) {
			this.setupItems();
		}
		if(tabIndex == 2) {
			this.setupSlots();
		}
		if(tabIndex == 3) {
			// Only an itemTexts array of exactly four entries takes the menu-item path.
			if(itemTexts.length == 4) this.setMenuItems();
			else this.onShow();
		}
		if(tabIndex == 4) {
			this.setMenuItems();
		}
	}
	
	/**
	 * animTime and currentPos are zeroed after setupCategory, so any values it leaves in them are
	 * overwritten.
	 */
	public final void reset() {
		this.screenState = 3;
		this.initScreen(0);
		this.setupCategory();
		
		this.animTime = 0;
		this.currentPos = 0;
	}

	private void showMessage(Item inven) {
		currentItem = new ScreenItem();
		String desc = "";
		// The team line is added only when the team differs from the player's rank, and teams
		// other than 0, 1 and 2 add nothing.
		if(inven.info.team != Player.current().rank) {
			if(inven.info.team == 0) {
				desc += "\n|7|1|"+Strings.L0474;
			} else if(inven.info.team == 1) {
				desc +="\n|7|1|"+ Strings.L0475;
			} else if(inven.info.team == 2) {
				desc +="\n|7|1|"+ Strings.L0476;
			}
		}
		
		
		String bonus = "";
		if(inven.effects != null) {
			for(int i = 0; i < inven.effects.length; i++) {
				if(inven.effects[i].type.code == 72) {
					bonus = " [+"+inven.effects[i].amount+"]";
				}
			}
		}
		desc += "|0|1|"+inven.info.name + bonus;
			
		if(inven.effects != null) {
			for(int i = 0; i < inven.effects.length; i++) {
				// Keys starting with "$" are shown with the "$" removed. Amount 1 and amount 0 get
				// different prefixes, any other amount adds nothing, and text() is never called
				// for them.
				boolean dyn = inven.effects[i].type.key.startsWith("$");
				if(dyn) {
					String key = Format.replace(inven.effects[i].type.key, "$", "");
					if(inven.effects[i].amount == 1) {
						desc += "\n|1|1|"+key;
					}
					if(inven.effects[i].amount == 0) {
						desc += "\n|0|1|"+key;
					}
					continue;
				}
				String value = inven.effects[i].text();
				
				if(value.equals("") || inven.effects[i].type.code == 72) continue;
				// Codes 102 and 107 go into the box's byte star-slot fields instead of the text,
				// and a byte cast wraps values above 127.
				if(inven.effects[i].type.code == 102) {
					currentItem.starSlot = (byte)inven.effects[i].amount;
					new StringBuffer("STAR SLOT= ").append(currentItem.starSlot);
				} else if(inven.effects[i].type.code == 107) {
					currentItem.extraStarSlot = (byte)inven.effects[i].amount;
					new StringBuffer("STAR SLOT= ").append(currentItem.extraStarSlot);
				} else {
					desc += "\n|1|1|"+value;
				}
			}
		}
		// Quantity 5 with capacity 3 gives two |3| lines, and quantity 2 gives one |6| line.
		// Quantity 1 or less still adds an empty |6|1| line.
		if(selectedItem.info.quantity  > 1) {
			String quantText = Strings.levelLabel+": "+selectedItem.info.quantity;
			if(selectedItem.info.quantity > Player.current().capacity) {
				desc += "\n|3|1|"+quantText;
				desc += "\n|3|1|"+Strings.maxLevelLabel+": "+Player.current().capacity;
			} else {
				desc += "\n|6|1|"+quantText;
			}
		} else {
			desc += "\n|6|1|";
		}
		
		selectedItem.delta = getPriceDelta(selectedItem);
			
		desc += "\n--";
		desc += "\n|6|"+inven.info.description;
		
		// The "--" separator goes in only when both the description and the note are non-empty.
		if(!inven.note.equals("")) {
			if(!inven.info.description.equals("")) desc += "\n--";
			desc += "\n|2|"+inven.note;
		}
			
		// Two blank lines add wrapped lines, which makes the box taller in layoutText.
		if(currentItem.extraStarSlot > 0) desc += "\n\n";
		layoutText(currentItem, desc);
		
		
		this.slotRow = inven.info.slot;
		
		
		this.equipIds = null;
		this.hoverTarget = null;
	}
	
	/**
	 * Width is fixed at 160 and text wraps at 150. Height is 18 + 12 per line, so five lines give
	 * 78. y puts the box's bottom at Game.viewport.width.
	 */
	private void layoutText(ScreenItem item2, String desc) {
		item2.width = 160;
		item2.x = 3 + this.mode;
	
		String[] lines = FontRenderer.small.wrap(desc, item2.width - 10);
		item2.lines = lines;
		item2.lifetime = 10000000;
		item2.target = null;
		item2.padding = 7;
		item2.height = 15-item2.padding + (item2.lines.length)*12 +10;
		
		item2.y = Game.viewport.width - item2.height;
		
		// If the box is taller than viewport.width minus 10, y is raised to exactly 10. For
		// example, height 78 with width 60 gives y = -18, so the loop runs 28 times.
		while(item2.y < 10) {
			item2.y++;
		}
		item2.frames = 10;
	}

	/**
	 * Stats come from the first entry in altItemList whose id matches event.targetId, and each
	 * entry is cast to MenuItem. If none matches, no stats appear and equipIds keeps its earlier
	 * value.
	 */
	private void showEvent(ImageSet event) {
		currentItem = new ScreenItem();
		String desc = "|0|"+event.id;
		desc += "\n|1|"+MenuItem.describe(event.category);
		for(int k = 0; k < this.altItemList.size(); k++) {
			MenuItem unit = (MenuItem)this.altItemList.elementAt(k);
			if(event.targetId != unit.id) continue;
			desc += "\n|5|"+Strings.attackLabel+": "+unit.attack;
			desc += "\n|5|"+Strings.defenseLabel+": "+unit.defense;
			desc += "\n|4|"+Strings.rangeLabel+": "+unit.range+Strings.unitSuffix;
			desc += "\n|4|"+Strings.speedLabel+": "+unit.speed+Strings.unitSuffix;
			this.equipIds = new int[]{unit.primaryId, unit.secondaryId, unit.tertiaryId};
			break;
		}
		desc += "\n--";
		for(int k = 0; k < event.lines.length; k++) {
			desc += "\n"+event.lines[k];
		}
		// Only kind 1 shows the used/max line.
		if(event.kind == 1) {
			desc += "\n|6|"+Strings.durationLabel+" "+event.used+"/"+event.max;
		}
		
		this.layoutText(this.currentItem, desc);
		this.hoverTarget = null;
	}

	private void showUnitInfo(MenuItem unit) {
		String desc = "|0|1|"+unit.title;
		String color = "\n|2|1|";
		// Categories 0, 1 and 2 get their own prefix, and any other category keeps |2|1|.
		if(unit.category == 0) color = "\n|7|1|";
		if(unit.category == 1) color = "\n|1|1|";
		if(unit.category == 2) color = "\n|0|1|";
		desc += color + MenuItem.describe(unit.category);
		desc += "\n|2|1|"+Strings.costLabel+": "+unit.description;
		desc += "\n--";
		desc += "\n|5|"+Strings.attackLabel+": "+unit.attack;
		desc += "\n|5|"+Strings.defenseLabel+": "+unit.defense;
		desc += "\n|4|"+Strings.rangeLabel+": "+unit.range+Strings.unitSuffix;
		desc += "\n|4|"+Strings.speedLabel+": "+unit.speed+Strings.unitSuffix;
		desc += "\n|6|"+Strings.cooldownLabel+": "+unit.cooldown;
		
		this.currentItem = new ScreenItem();
		this.layoutText(this.currentItem, desc);
		this.equipIds = new int[]{unit.primaryId, unit.secondaryId, unit.tertiaryId};
		this.selectedItem = null;
		this.hoverTarget = null;
	}

	/**
	 * The text is wrapped with the wide font at width - 60, and each piece gets a |2| prefix.
	 * layoutText then wraps everything again with the small font at 150. equipIds and hoverTarget
	 * are left unchanged.
	 */
	private void showItemInfo(PlayerEntry entry) {
		String desc = "";
		desc += "|0|"+entry.name;
		String[] lines = FontRenderer.wide.wrap(entry.text, this.width - 60);
		for(int k = 0; k < lines.length; k++) {
			desc += "\n|2|"+lines[k];
		}
		
		desc += "\n--";
		desc += "\n|7|"+Strings.weightLabel+": "+entry.weight;
		desc += "\n|1|"+Strings.valueLabel+": "+entry.value;
		desc += "\n|4|"+Strings.durabilityLabel+": "+entry.durability+"/"+entry.max;
		desc += "\n|4|"+Strings.sellPriceLabel+": "+entry.bonus;
		desc += "\n|4|"+Strings.priceLabel+": "+Format.format(entry.price);
		
		
		
		this.currentItem = new ScreenItem();
		this.layoutText(currentItem, desc);

		// The tile type is cast to byte before the lookup.
		this.slotRow = TileTypes.get((byte)(entry.tileType)).frames[0];
		this.selectedItem = null;
	}

	/**
	 * With a record, owner, pattern, power and chance lines come from it. Without one, they come
	 * from other, which must then be non-null. Every "#" in the pattern is replaced by the flags,
	 * and kind 1 adds "%" to power.
	 */
	private void showAttackResult(Payload payload, NetRecord record, NetRecord other) {
		String desc = "|0|"+payload.title;
		for(int k = 0; k < payload.lines.length; k++) {
			desc += "\n|4|"+payload.lines[k];
		}
		desc += "\n--";
		if(record != null) {
			desc += "\n|2|"+Strings.ownerLabel+": "+record.count;
			desc += "\n|5|"+Format.replace(payload.pattern, "#", ""+record.flags);
			desc += "\n|5|"+Strings.powerLabel+""+record.level + (payload.kind == 1?"%":"");
			desc += "\n|5|"+Strings.chanceLabel+": "+record.index+Strings.chanceSuffix;
			desc += "\n--";
			// A matching count shows the same-owner text and never reads other. Any other count
			// needs other for its time and flags.
			if(record.count == payload.count) {
				desc += "\n|0|"+Strings.sameOwnerText;
			} else {
				desc += "\n|1|"+Strings.otherOwnerLabel+MathUtil.formatTime(other.timestamp) + " "+Strings.unitsWord;
				desc += "\n|4|"+Format.replace(payload.pattern, "#", ""+other.flags);
			}
		} else {
			desc += "\n|2|"+Strings.noTargetText;
			desc += "\n|1|"+Strings.noSourceText+MathUtil.formatTime(other.timestamp) + " "+Strings.unitsWord;
			desc += "\n|4|"+Format.replace(payload.pattern, "#", ""+other.flags);
			desc += "\n|4|"+Strings.powerLabel+""+other.level + (payload.kind == 1?"%":"");
			desc += "\n|4|"+Strings.chanceLabel+": "+other.index+Strings.chanceSuffix;
		}
		
		this.selectedItem = null;
		this.equipIds = null;
		this.hoverTarget = null;

		this.currentItem = new ScreenItem();
		this.layoutText(this.currentItem, desc);
		
		this.slotRow = 0;
	}

	/**
	 * In compact mode the close button is fixed at 156,3. Otherwise it sits 19 pixels in from the
	 * bottom-right, so 240x320 gives 221,301. It starts hidden with a 20-frame countdown, and sync
	 * runs only when isDone is true.
	 */
	public final void begin() {
		if(Game.compact) {
			this.closeButton.x = 156;
			this.closeButton.y = 3;
		} else {
			this.closeButton.x = Game.screenWidth - 19;
			this.closeButton.y = Game.screenHeight - 19;
		}
		this.closeButton.visible = false;
		ScreenItem.pendingItem = null;
		GameUtil.clearState();
		this.closeCountdown = 20;
		active = true;
		this.dirty = false;
		Audio.play();
		if(isDone())Player.current().sync();
	}

	/**
	 * Acts only while the chat panel is visible. Flags 12 and 13, or a touch on a command, run the
	 * left and right commands.
	 */
	public final void flush() {
		if(this.chatPanel != null && this.chatPanel.visible) {
			if(this.chatPanel.leftCommand != null && (Game.enabled[12] || TouchInput.isPressed(this.chatPanel.leftCommand))) {
				if(this.chatPanel.leftCommand != null) {
					this.chatPanel.leftCommand.execute();
				}
			}
			if(this.chatPanel.rightCommand != null && (Game.enabled[13] || TouchInput.isPressed(this.chatPanel.rightCommand))) {
				if(this.chatPanel.rightCommand != null) {
					this.chatPanel.rightCommand.execute();
				}
			}
			ChatPanel panel = this.chatPanel;
			// visible is checked again after the commands run, so a command that hides the panel
			// keeps the pending key from reaching it. The key is then zeroed so it is handled
			// once.
			if(this.chatPanel.visible && Game.pendingKey != 0) {
				this.chatPanel.handleKey(Game.pendingKey);
				Game.pendingKey = 0;
			}
			// Key and touch state are cleared, so this frame's input goes only to the panel.
			Game.clearKeys();
			Game.clearTouch();
			return;
		}
	}
}
