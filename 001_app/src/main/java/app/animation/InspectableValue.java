/*
 * Control that is told its Inspector, displays a value with a mixed flag, and reports its value.
 */
package app.animation;

public interface InspectableValue extends InspectorItem {
	void setInspector(Inspector i);
	void applyValue(Object o, boolean mixed);
	Object getValue();
}
