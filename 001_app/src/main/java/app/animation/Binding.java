/*
 * Declares no members beyond those inherited from InspectorItem.
 */
package app.animation;

public interface Binding extends InspectorItem {

}
