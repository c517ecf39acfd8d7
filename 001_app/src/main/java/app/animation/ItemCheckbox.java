/*
 * Checkbox widget contract: read and set a boolean state and register item listeners.
 */
package app.animation;

import java.awt.event.ItemListener;

public interface ItemCheckbox extends ContentPanel {
	public boolean getState();
	public void setState(boolean state);
	public void addItemListener(ItemListener theListener);
}
