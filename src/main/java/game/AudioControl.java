package game;

import javax.microedition.media.Manager;

/**
 * Sound state: on/off (setting "sound"), background music running or not, and the click tone.
 * On a device without audio the state still changes; only the tone is skipped.
 */
public final class AudioControl
{
    /**
     * Any nonzero "sound" setting means on; the default is 1.
     */
    public static boolean enabled = Settings.getInt("sound", 1) != 0;

    public static boolean playing;

    public static int clickCount;

    private static boolean toneFailed;


    public static void playClick()
    {
        clickCount++;
        if (!enabled || toneFailed)
        {
            return;
        }
        try
        {
            // Note 84 for 30 ms at volume 40 of 100.
            Manager.playTone(84, 30, 40);
        }
        catch (Throwable t)
        {
            // After one failure the tone is never tried again; clicks are still counted.
            toneFailed = true;
        }
    }


    public static void start()
    {
        // With sound off, starting leaves playing false.
        playing = enabled;
    }


    public static void stop()
    {
        playing = false;
    }
}
