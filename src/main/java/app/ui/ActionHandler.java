/*
 * Callback that receives an integer event code with an arbitrary data object.
 */
package app.ui;

public interface ActionHandler {
    void onEvent(int event, Object data);
}
