package game;

/**
 * A look (head, body or legs set): one frame per pose.
 */
public final class Avatar
{
    /**
     * Empty by default; blank sets from Assets get two frames, one per pose.
     */
    public AvatarFrame[] frames = new AvatarFrame[0];
}
