/*
 * Callback taking an index and its new value as an Object.
 */
package game.ui2;

public interface ValueListener {
    void onValueChanged(int index, Object value);
}
