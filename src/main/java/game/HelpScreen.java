/*
 * A singleton screen that wraps the help text to the screen width and scrolls it in 4-pixel steps
 * while a key is held. The Back soft key re-enters whichever screen was current when show() ran.
 */
package game;

import game.main.Game;

/**
 * Full-screen help text with a Back key that returns to the screen it was opened from.
 */
public final class HelpScreen extends SoftKeyScreen implements ResultListener
{
    public static HelpScreen get()
    {
        if (instance == null)
        {
            instance = new HelpScreen();
        }

        return instance;
    }


    public void show()
    {
        // When show() is called while help is already current, previous is kept, so Back never
        // leads back to this screen.
        if (Game.currentScreen != this)
        {
            previous = Game.currentScreen;
        }

        lines = Fonts.lightFont.wrap(Strings.HELP_TEXT, Game.screenWidth - 20);
        scroll = 0;
        rightKey = new Button(Strings.BACK, this, BACK, null);

        enter();
    }


    public void update()
    {
        // maxScroll is the text height minus the visible height; with short text it is negative,
        // and the text cannot scroll down.
        int maxScroll = (lines.length * Fonts.textFont.getHeight()) - (Game.screenHeight - 60);

        if (Game.keyHeld[2] && (scroll > 0))
        {
            scroll -= 4;
        }

        // Scrolling checks the limit before stepping, so it can pass maxScroll by up to 3 pixels.
        if (Game.keyHeld[8] && (scroll < maxScroll))
        {
            scroll += 4;
        }
    }


    public void onResult(int action, Object data)
    {
        // Without a remembered screen, Back does nothing.
        if ((action == BACK) && (previous != null))
        {
            previous.enter();
        }
    }


    public void paint(GameGraphics g)
    {
        g.setColor(0x1E120A);
        super.paint(g);

        // Lines are clipped to the band that starts 10 pixels down and leaves the bottom for the
        // soft keys.
        g.setClip(0, 10, Game.screenWidth, Game.screenHeight - 50);

        int y = 10 - scroll;

        for (int i = 0; i < lines.length; i++)
        {
            // Light text: the screen is dark.
            Fonts.lightFont.drawString(g, lines[i], 10, y, 0);
            y += Fonts.textFont.getHeight();
        }

        // The full-screen clip is restored so later painting is not cut off.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }


    private static final int BACK = 1;

    private static HelpScreen instance;

    private SoftKeyScreen previous;

    private String[] lines = new String[0];

    private int scroll;
}
