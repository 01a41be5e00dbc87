/*
 * Runs the game as a MIDlet. The first startApp builds the Game canvas and an entered LoginScreen,
 * makes the canvas current and starts a frame thread if none is running. Each frame updates,
 * repaints and flushes the paint under frameLock, then sleeps for what is left of the frame.
 * pauseApp and destroyApp stop the loop by clearing running and loop, which the thread checks on
 * every pass.
 */
package game.main;

import game.LoginScreen;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the canvas with the login form and runs the frame loop: input and update, then repaint,
 * about 20 frames a second.
 */
public final class GameMidlet extends MIDlet implements Runnable
{
    public GameMidlet()
    {
        // Publishes the instance in a static field so other code can reach it, for example to call
        // exit.
        midlet = this;
    }


    protected void startApp()
    {
        // The game is built only once, so resuming after a pause keeps the same canvas and
        // screens.
        if (game == null)
        {
            game = new Game();
            Game.login = new LoginScreen();
            Game.login.enter();
        }

        Display.getDisplay(this).setCurrent(game);

        // pauseApp clears loop, so a resume starts a fresh thread.
        if (loop == null)
        {
            running = true;
            loop = new Thread(this);
            loop.start();
        }
    }


    protected void pauseApp()
    {
        running = false;
        loop = null;
    }


    protected void destroyApp(boolean unconditional)
    {
        running = false;
        loop = null;
    }


    public void run()
    {
        Thread self = Thread.currentThread();
        // A thread runs only while it is still the current loop, so an old thread that wakes after
        // a pause and resume ends instead of running a second loop.
        while (running && loop == self)
        {
            long start = System.currentTimeMillis();

            try
            {
                synchronized (frameLock)
                {
                    // Checked again inside the lock, so an old thread does no frame work once a
                    // new loop has replaced it.
                    if (loop != self)
                    {
                        return;
                    }
                    game.update();
                    game.repaint();
                    game.serviceRepaints();
                }
            }
            catch (Exception e)
            {
                // A failing frame is printed and the loop goes on with the next one.
                e.printStackTrace();
            }

            // For example, a 30 ms frame leaves 50 - 30 = 20 ms of sleep.
            long wait = FRAME_MILLIS - (System.currentTimeMillis() - start);

            try
            {
                // The sleep is at least 5 ms, even when a frame takes 48 ms or more.
                Thread.sleep((wait > 5) ? wait : 5);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }


    /**
     * Ends the application.
     */
    public void exit()
    {
        // The loop is stopped before the platform is told the MIDlet has ended.
        destroyApp(true);
        notifyDestroyed();
    }


    private static final int FRAME_MILLIS = 50;

    public static GameMidlet midlet;

    private Game game;

    private volatile Thread loop;

    private volatile boolean running;

    private final Object frameLock = new Object();
}
