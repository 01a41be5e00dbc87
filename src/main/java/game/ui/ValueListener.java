/*
 * Callback that receives a command id together with an arbitrary value.
 */
package game.ui;

public interface ValueListener {

    void onValue(int commandId, Object value);

}
