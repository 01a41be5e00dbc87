/*
 * Callback for item selection, plus scrollable, visible and active toggles.
 */
package app.ui;

public interface ViewHandler {
		public void onItemSelected(ItemEvent event);
		public void setScrollable(boolean scroll);
		public void setVisible(boolean b);
		
		public void setActive(boolean b);
}
