/*
 * Single-method callback that receives an event id and an untyped payload.
 */
package game.ui3;

public interface Callback {
  void onEvent(int eventId, Object data);
}
