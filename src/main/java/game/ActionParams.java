package game;

/**
 * Parameters of an action waiting for the player's answer.
 */
public final class ActionParams
{
    /**
     * Signed Java types: id and kind hold -128..127, arg -32768..32767.
     */
    public byte id;

    public byte kind;

    public short arg;

    public byte container;

    public int mode;

    public int position;
}
