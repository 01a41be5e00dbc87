package game;

/**
 * Names of the settings shown in the options list and the names of their values.
 */
public final class OptionLabels
{
    public static String[] names = { "Sound", "Music", "Vibration", "Chat bubbles", "Show names" };

    public static String[] values = { "Off", "On" };
}
