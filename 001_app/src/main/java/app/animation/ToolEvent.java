/*
 * Carries nothing but its source, the widget whose tool is worked.
 */
package app.animation;

import java.util.EventObject;

/**
 * Event of a tool; the source is the tool's widget.
 */
public class ToolEvent extends EventObject {
	public ToolEvent(Object source) {
		super(source);
	}
}
