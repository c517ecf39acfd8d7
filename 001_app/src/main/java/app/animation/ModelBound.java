/*
 * Marker interface that adds nothing to Base, used by widgets tied to a model value.
 */
package app.animation;

public interface ModelBound extends Base{}
