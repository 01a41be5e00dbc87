/*
 * Callback for view changes carrying packet data and scrollable, busy and active state.
 */
package game.ui;

public interface ViewCallback {

    void onChange(final PacketWriter data);

    void setScrollable(final boolean scrollable);

    void setBusy(final boolean busy);

    void setActive(final boolean active);
}
