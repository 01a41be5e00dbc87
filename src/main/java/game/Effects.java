/*
 * Each update lowers shakeTicks and flashTicks by one, stopping at zero, then steps the effect
 * list. reset zeroes both counters and drops every running effect.
 */
package game;

/**
 * Screen-wide effects: shake and flash countdowns, and the running effect list.
 */
public final class Effects
{
    public static int shakeTicks;

    public static int flashTicks;

    public static int flashColor;


    public static void update()
    {
        if (shakeTicks > 0)
        {
            shakeTicks--;
        }
        if (flashTicks > 0)
        {
            flashTicks--;
        }
        EffectManager.update();
    }


    public static void reset()
    {
        shakeTicks = 0;
        flashTicks = 0;
        flashColor = 0;
        EffectManager.clear();
    }
}
