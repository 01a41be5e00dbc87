package game;

/**
 * Global flags that stop the popup menu from opening: locked while a request is waiting for the
 * server, suspended while the application is paused.
 */
public final class InputLock
{
    /**
     * Plain statics shared by all screens. Nothing in this class sets or clears them.
     */
    public static boolean locked;

    public static boolean suspended;
}
