/*
 * Inspector entry: supplies its widget, an advanced-only flag and activation.
 */
package app.animation;

public interface InspectorItem {
	ContentPanel getWidget();
	boolean isAdvancedOnly();
	void setActive(boolean active);
}
