/*
 * Callback interface for a chosen-item packet and for mute, fullscreen and visibility changes.
 */
package game.ui2;

public interface ScreenListener {
    void onItemChosen(OutPacket packet);
    
    void onMuteChanged(boolean muted);
    
    void onFullscreenChanged(boolean fullscreen);
    
    void onVisibilityChanged(boolean visible);
}
