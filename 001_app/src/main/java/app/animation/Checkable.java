/*
 * Reports a visibility flag; DraggablePoint answers from its tracker.
 */
package app.animation;

public interface Checkable {
	boolean isVisible2();
}
