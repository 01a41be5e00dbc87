package game;

/**
 * One drawn part of an avatar pose: sprite id and offset from the avatar's origin.
 */
public final class AvatarFrame
{
    /**
     * A negative id draws nothing (Cache.drawSprite returns early).
     */
    public int spriteId;

    public int offsetX;

    public int offsetY;
}
