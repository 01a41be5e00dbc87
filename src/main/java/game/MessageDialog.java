/*
 * Message box that wraps text into lines, sizes a panel to fit them and paints it near the bottom
 * of the screen with up to three buttons. show installs it as Game.dialog. A message must be set
 * before paint, because paint reads the wrapped lines and the content height that the setters
 * store.
 */
package game;

import game.main.Game;

public final class MessageDialog extends Screen
{
    public MessageDialog()
    {
        // The margin defaults to 35. Screens up to 176 pixels wide get 10, and screens wider than
        // 320 get 80.
        if (Game.screenWidth <= 176)
        {
            margin = 10;
        }

        if (Game.screenWidth > 320)
        {
            margin = 80;
        }
    }


    public final void show()
    {
        setMessageAndButtons(Strings.MESSAGE, null, null, null);

        Game.dialog = this;
    }


    /**
     * Uses the same wrapping and height rule as setMessageAndButtons, but keeps the current
     * buttons and the pressed flag.
     */
    public final void setMessage( String message )
    {
        // The wrap width leaves 10 pixels of padding inside each side of the panel. For example, a
        // 240-pixel screen with margin 35 wraps at 150.
        lines = Fonts.textFont.wrap( message, Game.screenWidth - ( ( margin << 1 ) + 20 ) );

        contentHeight = 80;

        // Under five lines the panel keeps a fixed height of 80. From five lines on, it grows to
        // the text height plus 20.
        if ( lines.length >= 5 )
        {
            contentHeight = ( lines.length * Fonts.textFont.getHeight() ) + 20;
        }
    }


    public final void setMessageAndButtons( String message, Button leftButton, Button centerButton,
            Button rightButton )
    {
        lines = Fonts.textFont.wrap( message, Game.screenWidth - ( ( margin << 1 ) + 20 ) );

        this.leftKey = leftButton;
        this.centerKey = centerButton;
        this.rightKey = rightButton;

        contentHeight = 80;

        if ( lines.length >= 5 )
        {
            contentHeight = ( lines.length * Fonts.textFont.getHeight() ) + 20;
        }

        // In touch mode the buttons sit 50 pixels above the bottom. A 68-wide left button ends 5
        // pixels left of centre and the right button starts 5 pixels right of it.
        if ( Game.touchMode )
        {
            if ( leftButton != null )
            {
                this.leftKey.x = ( Game.screenWidth / 2 ) - 68 - 5;
                this.leftKey.y = Game.screenHeight - 50;
            }

            if ( rightButton != null )
            {
                this.rightKey.x = ( Game.screenWidth / 2 ) + 5;
                this.rightKey.y = Game.screenHeight - 50;
            }

            if ( centerButton != null )
            {
                this.centerKey.x = ( Game.screenWidth / 2 ) - 35;
                this.centerKey.y = Game.screenHeight - 50;
            }
        }

        pressed = false;
    }


    public final void paint( GameGraphics dc )
    {
        dc.fillRect( 0, 0, Game.screenWidth, Game.screenHeight );

        int x = margin;
        int y = ( Game.screenHeight - contentHeight ) - 38;
        int width = Game.screenWidth - ( margin << 1 );

        Background.drawPanel( x, y, width, contentHeight, dc );

        // Centres the text block vertically in the panel, then raises it by 2 pixels.
        y += ( contentHeight - ( lines.length * Fonts.textFont.getHeight() ) ) / 2;
        y -= 2;

        // When pressed, the text drops 8 pixels and an arrow is drawn above it.
        if ( pressed )
        {
            y += 8;

            Game.drawArrow( Game.centerX, y - 12, dc );
        }

        for ( int i = 0; i < lines.length; i++ )
        {
            Fonts.normalFont.drawString( dc, lines[ i ], Game.centerX, y, 2 );

            y += Fonts.textFont.getHeight();
        }

        super.paint( dc );
    }


    public final void update()
    {
        super.update();
    }


    private String[] lines;

    private int margin = 35;

    /**
     * setMessageAndButtons clears this flag.
     */
    public boolean pressed;

    private int contentHeight;
}
