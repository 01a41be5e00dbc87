package game;

import game.main.Game;

/**
 * Redraw control shared by the panels and the popup menu.
 */
public final class Renderer
{
    /**
     * Starts a new frame of the panels: layouts built for the old one are stale, and the screen is
     * repainted.
     */
    public static void reset()
    {
        // Every layout built before this count went up is now stale.
        frame++;

        Game.refresh();
    }


    /**
     * Lets the paused panel run again and repaints.
     */
    public static void restore()
    {
        // Cleared before reset, so the repaint reset asks for finds the panel running.
        paused = false;

        reset();
    }


    /**
     * While true the side panel skips its per-frame update.
     */
    public static boolean paused;

    /**
     * Counts the calls to reset.
     */
    public static int frame;
}
