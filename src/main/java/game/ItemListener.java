package game;

/**
 * Receives the chosen item and lets the caller switch focus, visibility and busy state.
 */
public interface ItemListener
{
    public abstract void onItemChosen(Item2 item);


    public void setFocusable(boolean focusable);


    public void setVisible(boolean visible);


    public abstract void setBusy(boolean busy);
}
