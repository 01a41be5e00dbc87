/*
 * Listener for packet selection and for enabled, visible and active state changes.
 */
package game.ui3;

public interface StateListener {
  void onSelect(Packet data);

  void setEnabled(boolean value);

  void setVisible(boolean value);

  void setActive(boolean value);
}
