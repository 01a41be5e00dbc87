/*
 * Draws a scrollable, clipped list panel whose content depends on which private draw method runs:
 * offers, friends, text labels, a choice table with extra rows, player status entries, combine
 * items, or the current player's equipped and bag items. Each method clips to the rectangle given
 * by originX, originY, width and height. It then shifts drawing up by scrollOffset, lays out rows
 * rowHeight pixels apart with the row at selectedIndex filled in the selection color, and most
 * methods end by calling drawScrollArrows. Shared layout state is itemCount, rowHeight,
 * scrollOffset, selectedIndex and actionIndex. Each row leaves its bottom pixel unfilled as a
 * separator.
 */
package app.ui;

import app.main.App;

public final class ItemListPanel implements Renderable, Interactive
{
	/**
	 * Pixel height of one row. Row i starts at originY + i * rowHeight.
	 */
	private int rowHeight;
	/**
	 * Width of one header column in drawTable. The header row is centered from choiceRows.length *
	 * cellWidth.
	 */
	private int cellWidth;
	/**
	 * Vertical scroll in pixels. Every draw method applies it as a negative translation, so on
	 * screen row i sits at originY + i * rowHeight - scrollOffset.
	 */
	public int scrollOffset;
	/**
	 * Used by drawTable as a horizontal translation, so positive values shift the table content to
	 * the left.
	 */
	public int focusIndex;
	public ItemList combineItems = new ItemList( "vItemCombine" );
	/**
	 * Number of rows drawn by the offer, friend, table and status methods. In drawTable, rows 0
	 * and 1 are the header and footer, and row r >= 2 reads element r - 2.
	 */
	public int itemCount;
	private static int[][] colorTable;
	private Buff itemEntry;
	public Card[] entries;
	public ItemList buyLabel;
	public ItemList entries2;
	public ItemList cellObjects;
	public ItemList friendList;
	public ItemList offerList;
	public int originX;
	public int originY;
	public int width;
	public int height;
	public int selectedIndex;
	/**
	 * Column of the header row, or button of a buff row, that is highlighted when that row is also
	 * selectedIndex.
	 */
	private int actionIndex;
	/**
	 * In drawTable, chooses entries as the source for rows 2 and up. It is checked before
	 * inMainMenu and canScroll.
	 */
	public boolean canClose;
	public boolean canScroll;
	public boolean inMainMenu;
	/**
	 * When 1, the add button in drawCombineItems shows its selected image even while App.isLocked
	 * is set.
	 */
	private int actionMode;
	/**
	 * Header columns for drawTable, each an array of text lines stacked 11 pixels apart.
	 */
	private String[][] choiceRows;
	private String footerText;
	public String chatText;
	public String[] dialogOptions;
	/**
	 * Row strip colors for cards flagged 34, 35 or 36 (indices 0, 1, 2), used when the row is not
	 * selected. selectedColors holds the matching colors for selected rows.
	 */
	private static int[] normalColors;
	private static int[] selectedColors;
	private int anchorIndex;
	private boolean closeOnExit;
	private boolean animating2;

	/**
	 * Draws one row per offerList entry, up to itemCount. Each row has a 24 pixel icon strip on
	 * the left and a two-line text area to its right. With itemCount 0 it draws only the empty
	 * text, centered, and no arrows.
	 */
	private void drawPendingList(Graphics g)
	{
		g.setClip( this.originX, originY, width, height );
		g.translate( 0, -scrollOffset );
		g.setColor( 0 );

		if ( itemCount == 0 )
		{
			Font.titleFont.drawText( g, Strings.noOffersText, this.originX + width / 2, originY + height / 2 - Font.baseFont.getHeight() / 2, 2 );
		} else
		{
			for ( int i = 0; i < itemCount; i++ )
			{
				int left = this.originX;
				int rowY = originY + i * rowHeight;
				int rowH = rowHeight - 1;
				int textX = this.originX + 24;
				int textY = originY + i * rowHeight;
				int textW = width - 24;
				int textH = rowHeight - 1;
				g.setColor( i == selectedIndex ? 16383818 : 15196114 );
				g.fillRect( textX, textY, textW, textH );
				g.setColor( i == selectedIndex ? 9541120 : 9993045 );
				g.fillRect( left, rowY, 24, rowH );
				ChatMessage message = ( ChatMessage ) offerList.elementAt( i );
				Settings setting = MenuScreen.settingsTable[message.card.settingId];

				// The setting's sprite is skipped while ResourceLoader.loadState is 7, and the row
				// then shows only colors and text.
				if ( ResourceLoader.loadState != 7 )
				{
					SpriteRenderer.draw( g, setting.frames[GameState.frameMap[0][0][0]].image, left + setting.frames[GameState.frameMap[0][0][0]].offsetX, rowY + 3 + setting.frames[GameState.frameMap[0][0][0]].offsetY, 0, 0 );
				}

				// After the translation, clip coordinates are in scrolled space, so adding
				// scrollOffset maps the clip back onto the panel's screen rectangle. For example,
				// originY 40 and scrollOffset 30 give clip y 70, which lands at screen y 40.
				g.setClip( this.originX, originY + scrollOffset, width, height );

				// Highlighted messages use the bold and normal fonts. Others use the small font
				// for both lines. The second line sits 11 pixels below the first.
				if ( message.highlighted )
				{
					Font.boldFont.drawText( g, message.card.name, textX + 5, textY, 0 );
					Font.normalFont.drawText( g, message.text, textX + 5, textY + 11, 0 );
				}
				else
				{
					Font.smallFont.drawText( g, message.card.name, textX + 5, textY, 0 );
					Font.smallFont.drawText( g, message.text, textX + 5, textY + 11, 0 );
				}
			}

			drawScrollArrows( g );
		}
	}

	/**
	 * Same layout as drawPendingList, but rows come from friendList and the empty case shows the
	 * no-friends text.
	 */
	private void drawQueuedList(Graphics g)
	{
		g.setClip( this.originX, originY, width, height );
		g.translate( 0, -scrollOffset );
		g.setColor( 0 );

		if ( itemCount == 0 )
		{
			Font.titleFont.drawText( g, Strings.noFriendsText, this.originX + width / 2, originY + height / 2 - Font.baseFont.getHeight() / 2, 2 );
		}
		else
		{
			for ( int i = 0; i < itemCount; i++ )
			{
				int left = this.originX;
				int rowY = originY + i * rowHeight;
				int rowH = rowHeight - 1;
				int textX = this.originX + 24;
				int textY = originY + i * rowHeight;
				int textW = width - 24;
				int textH = rowHeight - 1;
				g.setColor( i == selectedIndex ? 16383818 : 15196114 );
				g.fillRect( textX, textY, textW, textH );
				g.setColor( i == selectedIndex ? 9541120 : 9993045 );
				g.fillRect( left, rowY, 24, rowH );
				ChatMessage message = ( ChatMessage ) friendList.elementAt( i );
				Settings setting = MenuScreen.settingsTable[message.card.settingId];

				if ( ResourceLoader.loadState != 7 )
				{
					SpriteRenderer.draw( g, setting.frames[GameState.frameMap[0][0][0]].image, left + setting.frames[GameState.frameMap[0][0][0]].offsetX, rowY + 3 + setting.frames[GameState.frameMap[0][0][0]].offsetY, 0, 0 );
				}

				g.setClip( this.originX, originY + scrollOffset, width, height );

				if ( message.highlighted )
				{
					Font.boldFont.drawText( g, message.card.name, textX + 5, textY, 0 );
					Font.normalFont.drawText( g, message.text, textX + 5, textY + 11, 0 );
				}
				else
				{
					Font.smallFont.drawText( g, message.card.name, textX + 5, textY, 0 );
					Font.smallFont.drawText( g, message.text, textX + 5, textY + 11, 0 );
				}
			}

			drawScrollArrows( g );
		}
	}

	/**
	 * Draws every Label in cellObjects as a full-width row, skipping rows scrolled out of view.
	 * This method ignores itemCount and always draws the arrows, even when the list is empty.
	 */
	private void drawMessageList(Graphics g)
	{
		g.setClip( this.originX, originY, width, height );
		g.translate( 0, -scrollOffset );

		for ( int i = 0; i < cellObjects.size(); i++ )
		{
			int left = this.originX;
			int rowY = originY + i * rowHeight;
			int innerW = width - 1;
			int innerH = rowHeight - 1;

			// Only rows inside the visible area are drawn
			if ( rowY - scrollOffset <= originY + height && rowY - scrollOffset >= originY - rowHeight )
			{
				Label label = ( Label ) cellObjects.elementAt( i );
				g.setColor( i == selectedIndex ? 16383818 : 15196114 );
				g.fillRect( left, rowY, innerW, innerH );

				// A label with an empty subtitle gets its title alone at offset 6. Otherwise the
				// title sits at offset 1 with the subtitle at offset 11.
				if ( label.subtitle.equals( "" ) )
				{
					Font.plainFont.drawText( g, label.title, this.originX + width / 2, rowY + 6, 2 );
				}
				else
				{
					Font.plainFont.drawText( g, label.title, this.originX + width / 2, rowY + 1, 2 );
					Font.plainFont.drawText( g, label.subtitle, this.originX + width / 2, rowY + 11, 2 );
				}
			}
		}

		drawScrollArrows( g );
	}

	/**
	 * Draws a table. Row 0 is a header of choice columns, row 1 a footer line, and rows 2 and up
	 * show entries, abilities or buffs. Which of these fills rows 2 and up is chosen by canClose,
	 * then inMainMenu, then canScroll with a non-empty Buff.buffs. Rows outside the visible band
	 * are skipped.
	 */
	private void drawTable(Graphics g)
	{
		g.setClip( this.originX, originY, width, height );
		g.translate( -this.focusIndex, -scrollOffset );
		g.setColor( 0 );
		// Centers the header columns. For example, width 176, 3 columns and cellWidth 40 give
		// headerX = originX + 88 - 60 = originX + 28.
		int headerX = this.originX + width / 2 - choiceRows.length * cellWidth / 2;

		// When itemCount is 2, only the header and footer exist, so chatText fills the body area
		// 24 pixels below center.
		if ( itemCount == 2 )
		{
			Font.titleFont.drawText( g, chatText, this.originX + width / 2, originY + 24 + height / 2 - Font.baseFont.getHeight() / 2, 2 );

			// The hint lines are spaced 12 pixels apart and centered as a block on the same point
			// as chatText.
			if ( canScroll && entries2.size() == 1 )
			{
				for ( int hintIndex = 0; hintIndex < Strings.hintLines.length; hintIndex++ )
				{
					Font.plainFont.drawText( g, Strings.hintLines[hintIndex], this.originX + width / 2, originY + 24 + height / 2 - Strings.hintLines.length * 12 / 2 + hintIndex * 12, 2 );
				}
			}
		}

		for ( int row = 0; row < itemCount; row++ )
		{
			int left = this.originX;
			int rowY = originY + row * rowHeight;
			int rowH = rowHeight - 1;
			int textX = this.originX + 24;
			int cellY = originY + row * rowHeight;
			int textW = width - 24;
			int innerH = rowHeight - 1;

			// A row is drawn only when its on-screen top, cellY - scrollOffset, lies between
			// originY - rowHeight and originY + height. This is the same band used by the other
			// list methods.
			if ( cellY - scrollOffset > originY + height || cellY - scrollOffset < originY - rowHeight )
			{
				continue;
			}

			if ( row == 0 )
			{
				for ( int col = 0; col < choiceRows.length; col++ )
				{
					// A header cell is highlighted only when row 0 is selected and its column
					// equals actionIndex.
					g.setColor( col == actionIndex && row == selectedIndex ? 16383818 : 15723751 );
					g.fillRect( headerX + col * cellWidth, cellY, cellWidth - 1, 23 );

					for ( int line = 0; line < choiceRows[col].length; line++ )
					{
						// The text lines are placed from originY. For row 0 this equals cellY, so
						// the lines stack at 11 pixel steps inside the 23 pixel cell.
						Font.smallFont.drawText( g, choiceRows[col][line], headerX + col * cellWidth + cellWidth / 2, originY + line * 11, 2 );
					}
				}
			} else if ( row == 1 )
			{
				g.setColor( row == selectedIndex ? 16383818 : 15196114 );
				g.fillRect( this.originX, cellY, width, innerH );

				if ( footerText != null )
				{
					Font.plainFont.drawText( g, footerText, this.originX + width / 2, cellY + 6, 2 );
				}
			} else if ( canClose )
			{
				// With no entries, rows 2 and up stay blank instead of indexing the empty array.
				if ( entries == null || entries.length == 0 )
				{
					continue;
				}

				g.setColor( row == selectedIndex ? 16383818 : 15196114 );
				g.fillRect( textX, cellY, textW, innerH );
				g.setColor( row == selectedIndex ? 9541120 : 9993045 );
				g.fillRect( left, rowY, 24, rowH );

				// The icon is drawn only for a known tile id that has icons. An unknown id is
				// registered as a bare TileTypes, so later frames find it known, but no icon
				// appears while it has none.
				if ( TileTypes.isKnown( entries[row - 2].id ) )
				{
					if ( TileTypes.get( ( byte ) entries[row - 2].id ).icons != null )
					{
						SpriteRenderer.draw( g, TileTypes.get( ( byte ) entries[row - 2].id ).icons[0], left + 12, rowY + rowH / 2, Align.CENTER );
					}
				} else
				{
					TileTypes tile = new TileTypes();
					tile.id = entries[row - 2].id;

					if ( !TileTypes.isKnown( tile.id ) )
					{
						TileTypes.register( tile );
					}
				}

				Font.accentFont.drawText( g, entries[row - 2].title, textX + 5, cellY, 0 );
				Font.normalFont.drawText( g, entries[row - 2].subtitle, textX + 5, cellY + 11, 0 );
				// Shows progress as current/max, drawn with alignment 1 at the right edge of the
				// text area, 5 pixels in.
				Font.titleFont.drawText( g, new StringBuffer().append( entries[row - 2].current ).append( "/" ).append( entries[row - 2].max ).toString(), textX + textW - 5, cellY, 1 );
			} else if ( inMainMenu )
			{
				g.setColor( row == selectedIndex ? 16383818 : 15196114 );
				g.fillRect( textX, cellY, textW, innerH );
				g.setColor( row == selectedIndex ? 9541120 : 9993045 );
				g.fillRect( left, rowY, 24, rowH );
				// When buyLabel is set it takes priority over entries2. Row r reads element r - 2
				// of whichever list is used.
				Ability ability = buyLabel != null ? ( Ability ) buyLabel.elementAt( row - 2 ) : ( Ability ) entries2.elementAt( row - 2 );
				Settings setting = MenuScreen.settingsTable[ability.settingId];
				SpriteRenderer.draw( g, setting.frames[GameState.frameMap[0][0][0]].image, left + setting.frames[GameState.frameMap[0][0][0]].offsetX, rowY + 3 + setting.frames[GameState.frameMap[0][0][0]].offsetY, 0, 0 );
				Font font = Font.plainFont;

				// Tiers 0, 1 and 2 select the gold, bold and accent fonts. Any other tier keeps
				// the plain font.
				if ( ability.tier == 0 )
				{
					font = Font.goldFont;
				} else if ( ability.tier == 1 )
				{
					font = Font.boldFont;
				} else if ( ability.tier == 2 )
				{
					font = Font.accentFont;
				}

				font.drawText( g, ability.label, textX + 5, cellY, 0 );
				Font.normalFont.drawText( g, new StringBuffer().append( Strings.valueLabel ).append( ": " ).append( ability.value ).toString(), textX + 5, cellY + 11, 0 );
				// The level number is drawn at 15 pixels from the right edge, just left of sprite
				// 7223, which is drawn at 7 pixels from that edge.
				SpriteRenderer.draw( g, 7223, textX + textW - 7, cellY + 12, 0, 3 );
				Font.titleFont.drawText( g, new StringBuffer().append( ability.level ).toString(), textX + textW - 15, cellY + 6, 1 );
			} else if ( canScroll && Buff.buffs.size() != 0 )
			{
				Buff buff = ( Buff ) Buff.buffs.elementAt( row - 2 );
				// A buff row with label buttons never gets the selected fill. The selection then
				// shows only on the button at actionIndex.
				g.setColor( row == selectedIndex && buff.labels == null ? 16383818 : 15196114 );
				g.fillRect( left, rowY, textW + 24, innerH );
				buff.draw( g, left, rowY );

				if ( buff.labels != null )
				{
					// The buttons are 40 pixels each and aligned to the right edge, 2 pixels in.
					// For example, width 176 with 2 labels starts at originX + 94, and the button
					// centers are at +114 and +154.
					int labelStartX = this.originX + width - 2 - buff.labels.length * 40;

					for ( int labelIndex = 0; labelIndex < buff.labels.length; labelIndex++ )
					{
						if ( labelIndex == actionIndex && row == selectedIndex )
						{
							g.drawImage( MenuScreen.selectedButton, labelStartX + labelIndex * 40 + 20, cellY + innerH / 2, Align.CENTER );
							Font.accentFont.drawText( g, buff.labels[labelIndex], labelStartX + labelIndex * 40 + 20, cellY + 6, 2 );
						} else
						{
							g.drawImage( MenuScreen.button, labelStartX + labelIndex * 40 + 20, cellY + innerH / 2, Align.CENTER );
							Font.plainFont.drawText( g, buff.labels[labelIndex], labelStartX + labelIndex * 40 + 20, cellY + 6, 2 );
						}
					}
				}
			}
		}

		drawScrollArrows( g );
	}

	/**
	 * Draws one row per player entry of the current player, with three looks depending on the
	 * locked and active flags. It shows the empty text when itemCount is 0. It draws nothing, not
	 * even arrows, when players is null or its length differs from itemCount.
	 */
	private void drawStatusList(Graphics g)
	{
		g.setClip( this.originX, originY, this.width, height );
		g.translate( 0, -scrollOffset );
		g.setColor( 0 );

		if ( itemCount == 0 )
		{
			Font.titleFont.drawText( g, Strings.noStatusText, this.originX + this.width / 2, originY + height / 2 - Font.baseFont.getHeight() / 2, 2 );
			return;
		}

		if ( GameState.getCurrentPlayer().players == null )
		{
			return;
		} else if ( GameState.getCurrentPlayer().players.length != itemCount )
		{
			return;
		} else
		{
			for ( int i = 0; i < itemCount; i++ )
			{
				int left = this.originX;
				int rowY = originY + i * rowHeight;
				int rowWidth = this.width;
				int rowH = rowHeight - 1;
				PlayerEntry playerEntry = GameState.getCurrentPlayer().players[i];
				// The selected fill is used only for the selected, non-null entry whose active and
				// locked flags are equal. A row where exactly one of them is true keeps the normal
				// fill even when selected.
				g.setColor( i != selectedIndex || playerEntry == null || ( playerEntry.active || playerEntry.locked ) && ( !playerEntry.active || !playerEntry.locked ) ? 15196114 : 16383818 );
				g.fillRect( left, rowY, rowWidth, rowH );

				if ( playerEntry != null )
				{
					// An unlocked entry shows its name, its price with currency on the right and
					// its detail, whatever active is. A locked, inactive entry shows the owned
					// price and a select button. A locked, active entry shows its name and detail
					// in the info font.
					if ( !playerEntry.locked )
					{
						Font.baseFont.drawText( g, playerEntry.name, left + 5, rowY, 0 );
						Font.infoFont.drawText( g, new StringBuffer().append( playerEntry.price ).append( " " ).append( Strings.currency ).toString(), left + rowWidth - 5, rowY, 1 );
						Font.dimFont.drawText( g, playerEntry.detail, left + 5, rowY + 11, 0 );
					} else if ( playerEntry.locked && !playerEntry.active )
					{
						Font.baseFont.drawText( g, playerEntry.name, left + 5, rowY, 0 );
						Font.normalFont.drawText( g, new StringBuffer().append( Strings.ownedText ).append( playerEntry.price ).append( " " ).append( Strings.currency ).toString(), left + 5, rowY + 11, 0 );

						if ( i == selectedIndex )
						{
							g.drawImage( MenuScreen.selectedButton, left + rowWidth - 20, rowY + rowH / 2, Align.CENTER );
							Font.accentFont.drawText( g, Strings.selectText, left + rowWidth - 20, rowY + 6, 2 );
						} else
						{
							g.drawImage( MenuScreen.button, left + rowWidth - 20, rowY + rowH / 2, Align.CENTER );
							Font.plainFont.drawText( g, Strings.selectText, left + rowWidth - 20, rowY + 6, 2 );
						}
					} else if ( playerEntry.locked && playerEntry.active )
					{
						Font.infoFont.drawText( g, playerEntry.name, left + 5, rowY, 0 );
						Font.infoFont.drawText( g, playerEntry.detail, left + 5, rowY + 11, 0 );
					}
				}
			}

			drawScrollArrows( g );
		}
	}

	/**
	 * Draws the cards in combineItems followed by one add-button row. Layout: 34 pixel icon strip,
	 * text starting 36 pixels in. When the list is empty it draws dialogOptions centered instead,
	 * and no arrows.
	 */
	private void drawCombineItems(Graphics g)
	{
		g.setColor( 16711680 );
		g.setClip( this.originX, originY, this.width, height );
		g.translate( 0, -scrollOffset );

		if ( combineItems.size() == 0 )
		{
			if ( dialogOptions != null )
			{
				for ( int i = 0; i < dialogOptions.length; i++ )
				{
					// The options are spaced 14 pixels apart and centered as a block around the
					// middle of the panel, with a 5 pixel downward offset.
					Font.plainFont.drawText( g, dialogOptions[i], this.originX + this.width / 2, originY + height / 2 - dialogOptions.length * 14 / 2 + i * 14 + 5, 2 );
				}
			}
		}
		else
		{
			// One extra row at the end holds the add button
			for ( int i = 0; i < combineItems.size() + 1; i++ )
			{
				int textX = this.originX + 36;
				int rowY = originY + i * rowHeight;
				int textW = this.width - 36;
				int rowH = rowHeight - 1;
				int left = this.originX;
				int y = originY + i * rowHeight;
				int h = rowHeight - 1;

				if ( rowY - scrollOffset > originY + height || rowY - scrollOffset < originY - rowHeight )
				{
					continue;
				}

				if ( i < combineItems.size() )
				{
					g.setColor( i == selectedIndex ? 16383818 : 15196114 );
					g.fillRect( textX, rowY, textW, rowH );
					g.setColor( i == selectedIndex ? 9541120 : 9993045 );
					Card2 card = ( Card2 ) combineItems.elementAt( i );

					if ( card != null )
					{
						// The flags are tested in order 34, 35, 36, and the first match picks the
						// strip color. A card with none of them keeps the default strip color.
						if ( card.hasFlag( 34 ) )
						{
							g.setColor( i == selectedIndex ? selectedColors[0] : normalColors[0] );
						} else if ( card.hasFlag( 35 ) )
						{
							g.setColor( i == selectedIndex ? selectedColors[1] : normalColors[1] );
						} else if ( card.hasFlag( 36 ) )
						{
							g.setColor( i == selectedIndex ? selectedColors[2] : normalColors[2] );
						}
					}

					g.fillRect( left, y, 34, h );

					if ( card != null )
					{
						String s1 = "";

						if ( card.effects != null )
						{
							// Each effect of kind 72 overwrites s1, so the last one wins. An
							// effect with value 3 makes the name read "Name [+3]".
							for ( int k = 0; k < card.effects.length; k++ )
							{
								if ( card.effects[k] != null && card.effects[k].kind.id == 72 )
								{
									s1 = new StringBuffer().append( " [+" ).append( card.effects[k].value ).append( "]" ).toString();
								}
							}
						}

						Font.titleFont.drawText( g, new StringBuffer().append( card.template.name ).append( s1 ).toString(), textX + 5, rowY + 1, 0 );
						String s2 = "";

						if ( card.effects != null )
						{
							// s2 joins the descriptions of all effects except kinds 102 and 107,
							// separated by commas, into the second text line.
							if ( card.effects.length > 0 && card.effects[0] != null && card.effects[0].kind.id != 102 && card.effects[0].kind.id != 107 )
							{
								s2 = new StringBuffer().append( s2 ).append( card.effects[0].describe() ).toString();
							}

							Font font = Font.normalFont;

							// A negative bonus dims the second line, except for templates of type
							// 5.
							if ( card.bonus < 0 && card.template.type != 5 )
							{
								font = Font.dimFont;
							}

							if ( card.effects.length > 1 )
							{
								for ( int k = 1; k < card.effects.length; k++ )
								{
									if ( card.effects[k] != null && card.effects[k].kind.id != 102 && card.effects[k].kind.id != 107 )
									{
										s2 = new StringBuffer().append( s2 ).append( "," ).append( card.effects[k].describe() ).toString();
									}
								}
							}

							font.drawText( g, s2, textX + 5, rowY + 11, 0 );
						}

						// When the count is above 1, the icon moves 8 pixels left to make room for
						// the xN count text at strip offset 19.
						SpriteRenderer.draw( g, card.template.icon, left + 17 - ( card.count > 1 ? 8 : 0 ), y + h / 2, 0, 3 );

						if ( card.count > 1 )
						{
							Font.countFont.drawText( g, new StringBuffer().append( "x" ).append( card.count ).toString(), left + 34 - 15, y + 6, 0 );
						}
					}
				} else if ( combineItems.size() > 0 )
				{
					// The add row gets the selection fill only when not locked. Its button still
					// shows the selected image while locked if actionMode is 1.
					if ( !App.isLocked && i == selectedIndex )
					{
						g.setColor( 16383818 );
						g.fillRect( left, rowY, this.width, rowH + 2 );
					}

					if ( i == selectedIndex && actionMode == 1 || !App.isLocked && i == selectedIndex )
					{
						g.drawImage( MenuScreen.selectedAddButton, this.originX + this.width / 2, rowY + rowH / 2 + 1, Align.CENTER );
						Font.accentFont.drawText( g, Strings.addText, this.originX + this.width / 2, rowY + rowH / 2 - 4, 2 );
					} else
					{
						g.drawImage( MenuScreen.addButton, this.originX + this.width / 2, rowY + rowH / 2 + 1, Align.CENTER );
						Font.plainFont.drawText( g, Strings.addText, this.originX + this.width / 2, rowY + rowH / 2 - 4, 2 );
					}
				}
			}

			drawScrollArrows( g );
		}
	}

	/**
	 * Draws the current player's equipped cards followed by the bag as one list. The same visible
	 * band test as the other methods skips off-screen rows, and empty slots show only their
	 * colors.
	 */
	private void drawItemArrays(Graphics g)
	{
		g.setColor( 16711680 );
		g.setClip( this.originX, originY, this.width, height );
		g.translate( 0, -scrollOffset );
		Card2[] equipped = GameState.getCurrentPlayer().equipped;
		Card2[] bag = GameState.getCurrentPlayer().bag;

		for ( int i = 0; i < equipped.length + bag.length; i++ )
		{
			// Rows below equipped.length index equipped, and later rows index bag from 0. For
			// example, with 4 equipped slots row 6 shows bag[2].
			boolean equippedFlag = i < equipped.length;
			int index = i;
			int bagIndex = i - equipped.length;
			int textX = this.originX + 36;
			int rowY = originY + i * rowHeight;
			int textW = this.width - 36;
			int rowH = rowHeight - 1;
			int left = this.originX;
			int y = originY + i * rowHeight;
			int h = rowHeight - 1;

			if ( rowY - scrollOffset > originY + height || rowY - scrollOffset < originY - rowHeight )
			{
				continue;
			}

			Card2 card = equippedFlag ? equipped[index] : bag[bagIndex];
			// Bag rows use different unselected colors from equipped rows, so the two parts can be
			// told apart.
			g.setColor( i == selectedIndex ? 16383818 : equippedFlag ? 15196114 : 15723751 );
			g.fillRect( textX, rowY, textW, rowH );
			g.setColor( i == selectedIndex ? 9541120 : equippedFlag ? 9993045 : 11837316 );

			if ( card != null )
			{
				if ( card.hasFlag( 34 ) )
				{
					g.setColor( i == selectedIndex ? selectedColors[0] : normalColors[0] );
				} else if ( card.hasFlag( 35 ) )
				{
					g.setColor( i == selectedIndex ? selectedColors[1] : normalColors[1] );
				} else if ( card.hasFlag( 36 ) )
				{
					g.setColor( i == selectedIndex ? selectedColors[2] : normalColors[2] );
				}
			}

			g.fillRect( left, y, 34, h );

			// Highlighted cards get a second strip color over the flag color, but only while
			// App.session.screenState is 12.
			if ( card != null && card.highlighted && App.session.screenState == 12 )
			{
				g.setColor( i == selectedIndex ? 7040779 : 6047789 );
				g.fillRect( left, y, 34, h );
			}

			if ( card != null )
			{
				String s1 = "";

				if ( card.effects != null )
				{
					for ( int k = 0; k < card.effects.length; k++ )
					{
						if ( card.effects[k] != null && card.effects[k].kind.id == 72 )
						{
							s1 = new StringBuffer().append( " [+" ).append( card.effects[k].value ).append( "]" ).toString();
						}
					}
				}

				Font.titleFont.drawText( g, new StringBuffer().append( card.template.name ).append( s1 ).toString(), textX + 5, rowY + 1, 0 );
				String s2 = "";

				if ( card.effects != null )
				{
					if ( card.effects.length > 0 && card.effects[0] != null && card.effects[0].kind.id != 102 && card.effects[0].kind.id != 107 )
					{
						s2 = new StringBuffer().append( s2 ).append( card.effects[0].describe() ).toString();
					}

					Font font = Font.normalFont;

					if ( card.bonus < 0 && card.template.type != 5 )
					{
						font = Font.dimFont;
					}

					if ( card.effects.length > 1 )
					{
						// Unlike drawCombineItems, only the second effect is considered for
						// appending, so a third or later effect never shows on this line.
						for ( int k = 1; k < 2; k++ )
						{
							if ( card.effects[k] != null && card.effects[k].kind.id != 102 && card.effects[k].kind.id != 107 )
							{
								s2 = new StringBuffer().append( s2 ).append( "," ).append( card.effects[k].describe() ).toString();
							}
						}
					}

					font.drawText( g, s2, textX + 5, rowY + 11, 0 );
				}

				SpriteRenderer.draw( g, card.template.icon, left + 17, y + h / 2, 0, 3 );

				if ( card.count > 1 )
				{
					// The count is drawn with alignment 1 at the strip's right edge, placed so its
					// bottom meets the row bottom.
					Font.countFont.drawText( g, new StringBuffer().append( "x" ).append( card.count ).toString(), left + 34, y + h - Font.countFont.getHeight(), 1 );
				}
			}
		}

		drawScrollArrows( g );
	}
}
