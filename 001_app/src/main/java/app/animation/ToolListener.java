/*
 * Callback set for the use of a tool; every call gets a ToolEvent naming the widget.
 */
package app.animation;

/**
 * Told when the user starts and ends working a tool such as a slider, and of the events in
 * between.
 */
public interface ToolListener {
	void enterTool(ToolEvent event);

	void exitTool(ToolEvent event);

	void onEventIgnored(ToolEvent event);
}
