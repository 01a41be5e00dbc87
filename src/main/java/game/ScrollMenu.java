/*
 * Horizontal strip of 60x60 button tiles that slides up from the bottom edge. It scrolls by keys,
 * drag or flick, and it acts on the chosen button, either directly or after sliding back out.
 * setItems builds the layout and starts the slide-in. handleInput runs once per frame to move the
 * selection or scroll, and update animates the tiles, the fling and the scroll spring, then
 * carries out any pending activation or dismissal. paint draws at the eased position. Tile
 * positions, scroll values and textures are static, so instances share them, and clears wipes them
 * for all instances.
 */
package game;

import game.main.Game;
import javax.microedition.lcdui.Image;

public final class ScrollMenu
{
    static
    {
        // Registers with Static and loads the shared tile textures when the class loads.
        Static.regClass( 1 );
        cinitclone();
    }


    public ScrollMenu()
    {
        cancelButton = new Button( Strings.CANCEL, 0 );
        // The help button sits 71 pixels from the right edge in the soft-key bar; its key or tap
        // dismisses the menu.
        helpButton = new Button( Strings.HELP, Game.screenWidth - 71,
                Game.screenHeight - SoftKeyScreen.buttonHeight + 1 );
        // Holds the last three pointer x positions, newest first, which drive drag deltas and
        // flick speed.
        touchHistory = new int[ 3 ];
    }


    public static void cinitclone()
    {
        itemTexture = ImageLoader.load( "/mainImage/myTexture2dbtMenu1" + ".png" );
        selectedTexture = ImageLoader.load( "/mainImage/myTexture2dbtMenu2" + ".png" );
    }


    public final void show( EntryList screenItems )
    {
        setItems( screenItems );

        // closing is set after setItems, which blocks the help-key and tap-outside dismissal paths
        // in handleInput.
        closing = true;
    }


    public final void showAt( EntryList screenItems, int x, int y )
    {
        setItems( screenItems );

        originX = x;
        originY = y;

        // Pulls the strip up 2 pixels at a time until the tile's bottom edge is on screen.
        while ( ( originY + itemHeight ) > Game.screenHeight )
        {
            originY -= 2;
        }
    }


    public final void setItems( EntryList menuItems )
    {
        // Ignored while the menu is already open or InputLock is locked or suspended, so a second
        // call cannot reset an open menu.
        if ( ( active == true ) || ( InputLock.locked == true ) || ( InputLock.suspended == true ) )
        {
            return;
        }

        scrollingOut = false;
        activateRequested = false;
        confirmRequested = false;
        frameCount = 0;

        // A list holding only a button labelled Back is activated at once and the menu never
        // opens.
        if ( menuItems.size() == 1 )
        {
            selectedIndex = 0;

            Button firstItem = ( Button ) menuItems.elementAt( selectedIndex );

            if ( ( firstItem != null ) && ( firstItem.text.equals( Strings.BACK ) == true ) )
            {
                firstItem.activate();

                active = false;

                Renderer.restore();

                return;
            }
        }

        AudioControl.playClick();

        // Every entry stays false, so a delayed activation in update first slides the menu out and
        // activates the button once it is off screen.
        itemEnabled = new boolean[ menuItems.size() ];

        for ( int i = 0; i < itemEnabled.length; i++ )
        {
            itemEnabled[ i ] = false;
        }

        closing = false;

        InfoBubble.pendingText = null;

        Lists.primary.removeAllElements();
        Lists.secondary.removeAllElements();

        Renderer.reset();

        // An empty list returns before active is set, so the menu stays closed.
        if ( menuItems.size() == 0 )
        {
            return;
        }

        items = menuItems;

        itemWidth = 60;
        itemHeight = 60;

        for ( int i = 0; i < menuItems.size(); i++ )
        {
            Button item = ( Button ) menuItems.elementAt( i );

            item.wrapText = false;

            Fonts.wrapFont.prepare( item.text );

            // Labels wrap to the tile width less 10 pixels of padding.
            item.lines = Fonts.wrapFont.wrap( item.text, itemWidth - 10 );
        }

        itemY = new int[ menuItems.size() ];

        // Centres the strip. For example, 3 tiles on a 240-pixel screen start at x 30, and a strip
        // wider than the screen starts at 1.
        originX = ( Game.screenWidth - ( menuItems.size() * itemWidth ) ) / 2;

        if ( originX <= 0 )
        {
            originX = 1;
        }

        // The rest position sits above the soft-key bar (3 pixels higher in touch mode) and is
        // then moved 27 pixels down.
        originY = Game.screenHeight - itemHeight - ( Background.barHeight + 1 ) - 1;

        if ( Game.touchMode )
        {
            originY -= 3;
        }

        originY += 27;

        // Every tile starts at the bottom edge, off screen, and update slides the tiles up to
        // originY.
        for ( int i = 0; i < itemY.length; i++ )
        {
            itemY[ i ] = Game.screenHeight;
        }

        active = true;

        selectedIndex = 0;

        // maxScroll is how far the strip overhangs the screen. For example, 6 tiles on 240 pixels
        // give 120, and a strip that fits gives 0.
        maxScroll = ( items.size() * itemWidth ) - Game.screenWidth;

        if ( maxScroll < 0 )
        {
            maxScroll = 0;
        }

        scrollOffset = 0;
        scrollTarget = 0;
        // update halves this every frame: 50, 25, 12, 6, 3, 1, 0.
        scrollMomentum = 50;

        // Sets the width of the touch area for the strip: the strip width less one, capped at the
        // screen width less 2.
        maxScrollX = ( menuItems.size() * itemWidth ) - 1;

        if ( maxScrollX > ( Game.screenWidth - 2 ) )
        {
            maxScrollX = Game.screenWidth - 2;
        }

        // Touch mode opens with nothing selected, while keys start on the first tile.
        if ( Game.touchMode )
        {
            selectedIndex = -1;
        }
    }


    // True while the items are still sliding into place or out of the screen.
    private boolean isOutOfBounds()
    {
        // Only the last tile is checked, because update starts moving it last.
        if ( ( scrollingOut == false ) && ( itemY[ itemY.length - 1 ] > originY ) )
        {
            return true;
        }

        if ( ( scrollingOut == true ) && ( itemY[ itemY.length - 1 ] < Game.screenHeight ) )
        {
            return true;
        }

        return false;
    }


    public final void handleInput()
    {
        // Input is ignored while the current ActionState is locked and busy, while the menu is
        // closed, and while tiles are still moving.
        if ( ( ActionState.current().locked == true ) && ( ActionState.current().busy == true ) )
        {
            return;
        }

        if ( active == false )
        {
            return;
        }

        if ( isOutOfBounds() )
        {
            return;
        }

        boolean keySelect = false;

        // Keys 2 and 4 move left and keys 8 and 6 move right, wrapping at both ends. For example,
        // left from tile 0 of 5 goes to tile 4.
        if ( Game.keys[ 2 ] || Game.keys[ 4 ] )
        {
            selectedIndex--;

            if ( selectedIndex < 0 )
            {
                selectedIndex = items.size() - 1;
            }

            keySelect = true;
        }
        else if ( Game.keys[ 8 ] || Game.keys[ 6 ] )
        {
            selectedIndex++;

            if ( selectedIndex > ( items.size() - 1 ) )
            {
                selectedIndex = 0;
            }

            keySelect = true;
        }
        else if ( Game.keys[ 5 ] )
        {
            // Key 5 arms activation two update frames later.
            actionDelay = 2;
        }
        else if ( Game.keys[ 12 ] && ( ActionState.current().isAnimating() == false ) )
        {
            if ( isOutOfBounds() )
            {
                return;
            }

            // Key 12 arms the same two-frame activation, but only while cancelButton.actionCount
            // is not positive.
            if ( cancelButton.actionCount <= 0 )
            {
                actionDelay = 2;
            }

            AudioControl.playClick();
        }
        else if ( !( ( ActionState.current().isAnimating() || closing || !( Game.keys[ 13 ] || SoftKeyScreen
                .isKeyTriggered( helpButton ) ) ) ) )
        {
            if ( isOutOfBounds() )
            {
                return;
            }

            if ( confirmRequested == false )
            {
                confirmRequested = true;
            }

            scrollingOut = true;

            AudioControl.playClick();
        }

        if ( keySelect )
        {
            // Scrolls so the selected tile's right edge sits at screen centre, then clamps. For
            // example, tile 4 on 240 pixels gives 240+60-120=180. The drawn position jumps only at
            // the ends; elsewhere the spring in update eases it there.
            scrollOffset = ( selectedIndex * itemWidth ) + itemWidth - ( Game.screenWidth / 2 );

            if ( scrollOffset > maxScroll )
            {
                scrollOffset = maxScroll;
            }

            if ( scrollOffset < 0 )
            {
                scrollOffset = 0;
            }

            if ( ( selectedIndex == items.size() - 1 ) || ( selectedIndex == 0 ) )
            {
                scrollTarget = scrollOffset;
            }
        }

        // A new press outside the strip while not dragging dismisses the menu, as the help key
        // does.
        if ( ( closing == false ) && ( Game.pointerPressed == true )
                && ( Game.isPointerDownIn( originX, originY, maxScrollX, itemHeight ) == false ) && ( dragging == false )
                && ( ActionState.current().isAnimating() == false ) )
        {
            if ( isOutOfBounds() )
            {
                return;
            }

            holdStartX = 0;
            holdFrames = 0;
            dragging = false;

            Game.resetPointer();

            scrollingOut = true;
            confirmRequested = true;

            AudioControl.playClick();

            return;
        }

        if ( Game.pointerDown == true )
        {
            // A touch-down inside the strip starts a drag and fills the history with the current
            // x. If a fling was still running, the touch counts as stopping it and cannot select.
            if ( ( dragging == false )
                    && ( Game.isPointerDownIn( originX, originY, maxScrollX, itemHeight ) == true ) )
            {
                for ( int i = 0; i < touchHistory.length; i++ )
                {
                    touchHistory[ i ] = Game.pointerX;
                }

                holdStartX = Game.pointerX;
                dragging = true;
                wasFlick = flingVelocity != 0;
                flingVelocity = 0;
            }
            else if ( dragging )
            {
                holdFrames++;

                // Holding still for more than five frames selects the tile under the finger, for
                // example (60+100-1)/60=2. Setting holdStartX to -1000 makes this happen once.
                if ( ( holdFrames > 5 ) && ( holdStartX == Game.pointerX ) && ( wasFlick == false ) )
                {
                    holdStartX = -1000;
                    selectedIndex = ( ( scrollOffset + Game.pointerX ) - originX ) / itemWidth;
                }

                int delta = Game.pointerX - touchHistory[ 0 ];

                // Any movement clears the selection, so a drag never activates a tile.
                if ( ( delta != 0 ) && ( selectedIndex != -1 ) )
                {
                    selectedIndex = -1;
                }

                for ( int i = touchHistory.length - 1; i > 0; i-- )
                {
                    touchHistory[ i ] = touchHistory[ i - 1 ];
                }

                touchHistory[ 0 ] = Game.pointerX;

                // The offset follows the finger and is clamped. scrollTarget moves by the same
                // delta, halved once it is past an end, which lets the drawn strip overshoot.
                scrollOffset -= delta;

                if ( scrollOffset < 0 )
                {
                    scrollOffset = 0;
                }

                if ( scrollOffset > maxScroll )
                {
                    scrollOffset = maxScroll;
                }

                if ( ( scrollTarget < 0 ) || ( scrollTarget > maxScroll ) )
                {
                    delta /= 2;
                }

                scrollTarget -= delta;
            }
        }

        if ( ( Game.pointerPressed == true ) && ( dragging == true ) )
        {
            int delta = Game.pointerX - touchHistory[ 0 ];

            Game.pointerPressed = false;

            // A release that moved less than 20 pixels counts as a tap. It snaps the offset to the
            // drawn position, selects the tile under the finger (none past the last tile) and
            // activates after 10 frames.
            if ( ( Geometry.abs( delta ) < 20 ) && ( Geometry.abs( Game.pointerX - holdStartX ) < 20 )
                && ( wasFlick == false ) )
            {
                flingVelocity = 0;
                scrollOffset = scrollTarget;

                holdStartX = -1000;

                selectedIndex = ( ( scrollOffset + Game.pointerX ) - originX ) / itemWidth;

                if ( selectedIndex >= items.size() )
                {
                    selectedIndex = -1;
                }

                holdFrames = 0;
                actionDelay = 10;
            }
            else if ( ( selectedIndex != -1 ) && ( holdFrames > 5 ) )
            {
                holdFrames = 0;
                actionDelay = 1;
            }
            else if ( ( selectedIndex == -1 ) && ( wasFlick == false ) )
            {
                // A swipe released past an end springs back to it. Otherwise the sum of the last
                // three frame deltas sets the fling: for example, 6+5+4=15 gives -1000, that is 10
                // pixels per frame against the finger, and a sum within 10 gives none.
                if ( scrollTarget < 0 )
                {
                    scrollOffset = 0;
                }
                else if ( scrollTarget > maxScroll )
                {
                    scrollOffset = maxScroll;
                }
                else
                {
                    int sum = ( Game.pointerX - touchHistory[ 0 ] ) + ( touchHistory[ 0 ] - touchHistory[ 1 ] )
                            + ( touchHistory[ 1 ] - touchHistory[ 2 ] );
                    int direction;

                    if ( sum > 10 )
                    {
                        direction = 10;
                    }
                    else if ( sum < -10 )
                    {
                        direction = -10;
                    }
                    else
                    {
                        direction = 0;
                    }

                    flingVelocity = -direction * 100;
                }
            }

            dragging = false;
            holdFrames = 0;

            Game.pointerPressed = false;
        }

        // Consumes this frame's input and requests a repaint.
        Game.clearInput();
        Game.refresh();
    }


    public final void paint( GameGraphics dc )
    {
        if ( ( ActionState.current().locked == true ) && ( ActionState.current().busy == true ) )
        {
            return;
        }

        // Resets translation to the origin, then shifts by the eased scrollTarget so tiles can be
        // drawn at unscrolled x positions.
        dc.translate( -dc.getTranslateX(), -dc.getTranslateY() );
        dc.translate(-scrollTarget, 0);

        for (int i = 0; i < items.size(); i++)
        {
            if (i == selectedIndex)
            {
                dc.drawImage(selectedTexture, originX + (i * itemWidth) + 1, itemY[i] + 1, 0);
            }
            else
            {
                dc.drawImage(itemTexture, originX + (i * itemWidth) + 1, itemY[i] + 1, 0);
            }

            String[] lines = ((Button)items.elementAt(i)).lines;

            // A button without wrapped lines draws its text as a single line.
            if (lines == null)
            {
                lines = new String[]
                {
                    ((Button)items.elementAt(i)).text
                };
            }

            // Lines are 14 pixels apart and the block is centred in the tile. For example, 2 lines
            // start 17 pixels below the tile top.
            int y = itemY[i] + ((itemHeight - (lines.length * 14)) / 2) + 1;

            for (int j = 0; j < lines.length; j++)
            {
                if (i == selectedIndex)
                {
                    Fonts.selectedFont.drawString(dc, lines[j],
                                                originX + (i * itemWidth) + (itemWidth / 2),
                                                y + (j * 14), 2);
                }
                else
                {
                    Fonts.normalFont.drawString(dc, lines[j],
                                              originX + (i * itemWidth) + (itemWidth / 2),
                                              y + (j * 14), 2);
                }
            }
        }

        // Clears the scroll translation so later drawing is not shifted.
        dc.translate(-dc.getTranslateX(), -dc.getTranslateY());
    }


    public final void update()
    {
        if ((flingVelocity != 0) && (this.dragging == false))
        {
            // A fling moves the offset by velocity/100 per frame and loses 10% per frame, stopping
            // under 100, so -1000 moves 10, 9, 8 pixels and so on. Outside the clamp the drawn
            // position follows directly; at an end the spring takes over.
            scrollOffset += this.flingVelocity / 100;

            if (scrollOffset < 0)
            {
                scrollOffset = 0;
            }
            else if (scrollOffset > maxScroll)
            {
                scrollOffset = maxScroll;
            }
            else
            {
                scrollTarget = scrollOffset;
            }

            this.flingVelocity = (this.flingVelocity * 9) / 10;

            if ((this.flingVelocity < 100) && (this.flingVelocity > -100))
            {
                this.flingVelocity = 0;
            }
        }

        // Ease the drawn position towards the scroll offset in 1/16 pixel steps.
        if ((scrollTarget != scrollOffset) && (this.dragging == false))
        {
            // Four times the gap accumulates in springVelocity. Whole sixteenths move scrollTarget
            // and only the low four bits carry over. For example, a gap of 8 adds 32, which moves
            // 2 pixels with nothing left over.
            this.springForce = (scrollOffset - scrollTarget) << 2;
            this.springVelocity += this.springForce;
            scrollTarget += this.springVelocity >> 4;
            this.springVelocity &= 15;
        }

        if (scrollingOut == false)
        {
            // Tile i moves half its remaining distance (at least 1) once frameCount exceeds i, so
            // tiles start one frame apart. A tile 100 pixels low moves 50, then 25, then 12.
            frameCount++;

            for (int i = 0; i < itemY.length; i++)
            {
                if (itemY[i] > originY)
                {
                    int d = (itemY[i] - originY) >> 1;

                    if (d <= 0)
                    {
                        d = 1;
                    }

                    if (frameCount > i)
                    {
                        itemY[i] -= d;
                    }
                }
            }

            // frameCount restarts once the last tile is in place, so the slide-out is staggered
            // from zero.
            if (itemY[itemY.length - 1] <= originY)
            {
                frameCount = 0;
            }
        }
        else
        {
            frameCount++;

            for (int i = 0; i < itemY.length; i++)
            {
                if (itemY[i] < Game.screenHeight)
                {
                    // Sliding out moves half the remaining distance plus 2 each frame, with the
                    // same one-frame stagger per tile.
                    int d = ((Game.screenHeight - itemY[i]) >> 1) + 2;

                    if (d <= 0)
                    {
                        d = 1;
                    }

                    if (frameCount > i)
                    {
                        itemY[i] += d;
                    }
                }
            }

            // Once the last tile is off screen the menu closes. A dismissal also clears
            // Player.pendingAction, while a requested activation activates the selected button.
            if (itemY[itemY.length - 1] >= Game.screenHeight)
            {
                frameCount = 0;
                scrollingOut = false;
                this.active = false;

                Renderer.reset();

                if (confirmRequested == true)
                {
                    Game.player.target = null;
                    Player.pendingAction = null;

                    if ((Game.secondaryPlayer != null) && (Game.secondaryPlayer.target != null))
                    {
                        Game.secondaryPlayer.target = null;
                    }
                }
                else if (this.activateRequested == true)
                {
                    Game.player.target = null;

                    if ((Game.secondaryPlayer != null) && (Game.secondaryPlayer.target != null))
                    {
                        Game.secondaryPlayer.target = null;
                    }

                    Button item;

                    if ((this.selectedIndex >= 0)
                            && ((item = (Button) this.items.elementAt(this.selectedIndex)) != null))
                    {
                        AudioControl.playClick();

                        item.activate();
                    }
                }
            }
        }

        if ((scrollMomentum != 0) && ((scrollMomentum >>= 1) < 0))
        {
            scrollMomentum = 0;
        }

        // A delayed activation waits until the tiles stop moving.
        if (isOutOfBounds() == true)
        {
            return;
        }

        // actionDelay counts down once per frame. At zero, a selected tile whose itemEnabled entry
        // is false starts the slide-out that activates it later.
        if (actionDelay > 0)
        {
            actionDelay--;

            if (actionDelay == 0)
            {
                if ((selectedIndex >= 0) && (itemEnabled[selectedIndex] == false))
                {
                    scrollingOut = true;
                    this.activateRequested = true;
                    Game.player.target = null;

                    return;
                }

                Renderer.reset();

                Button item;

                if ((this.selectedIndex >= 0)
                        && ((item = (Button) this.items.elementAt(this.selectedIndex)) != null))
                {
                    item.activate();
                }
            }
        }
    }


    /**
     * Resets the shared static state. setItems recreates itemY, but the textures come back only
     * through cinitclone.
     */
    public static void clears()
    {
        itemY = null;
        scrollOffset = 0;
        scrollTarget = 0;
        maxScroll = 0;
        scrollMomentum = 0;
        itemTexture = null;
        selectedTexture = null;
    }


    /**
     * -1 means no tile is selected; otherwise this is an index into items.
     */
    public int selectedIndex;

    public int originX;

    public int originY;

    private EntryList items;

    private int itemWidth;

    private int itemHeight;

    /**
     * Holds the current top y of each tile, animated between originY and the screen bottom.
     */
    private static int[] itemY;

    /**
     * Logical scroll in pixels, kept within 0..maxScroll.
     */
    private static int scrollOffset;

    /**
     * The drawn scroll position, which eases toward scrollOffset and may overshoot the ends during
     * a drag.
     */
    private static int scrollTarget;

    private static int maxScroll;

    private static int scrollMomentum;

    public boolean active;

    private Button cancelButton;

    private Button helpButton;

    private static Image itemTexture;

    private static Image selectedTexture;

    private boolean closing;

    public int frameCount;

    private int maxScrollX;

    private int holdFrames;

    /**
     * -1000 marks that a hold or tap has already chosen a tile.
     */
    private int holdStartX;

    private int[] touchHistory;

    private boolean dragging;

    private boolean wasFlick;

    /**
     * Measured in hundredths of a pixel per frame.
     */
    private int flingVelocity;

    private int springForce;

    private int springVelocity;

    private boolean scrollingOut;

    /**
     * Frames left before the selected button is acted on; 0 means nothing is pending.
     */
    private int actionDelay;

    private boolean activateRequested;

    private boolean confirmRequested;

    private boolean[] itemEnabled;
}
