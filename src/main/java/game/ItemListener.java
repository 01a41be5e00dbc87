/*
 * Interface for receiving a chosen packet item and for toggling focus, visibility and the busy
 * state.
 */
package game;

public interface ItemListener
{
    public abstract void onItemChosen(Packet item);


    public void setFocusable(boolean focusable);


    public void setVisible(boolean visible);


    public abstract void setBusy(boolean busy);
}
