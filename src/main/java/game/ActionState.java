package game;

/**
 * Shared interaction state: an action dialog that takes over the left and right soft keys, and
 * the overlay and transition flags that hold back the popup menu.
 */
public final class ActionState
{
    public static ActionState current()
    {
        // Created on first call; every caller shares this one object.
        if (instance == null)
        {
            instance = new ActionState();
        }

        return instance;
    }


    /**
     * True while a screen transition is still running; the popup menu then ignores cancel keys
     * and taps outside.
     */
    public boolean isAnimating()
    {
        // Only a positive frame count counts as running.
        return transitionFrames > 0;
    }


    private static ActionState instance;

    /**
     * While true, the dialog's keys stand in for the left and right soft keys.
     */
    public boolean dialogOpen;

    public Button dialogLeftKey;

    public Button dialogRightKey;

    /**
     * An overlay is shown. Together with busy (the overlay covers the whole screen) the popup
     * menu neither paints nor takes input.
     */
    public boolean locked;

    public boolean busy;

    public int transitionFrames;
}
