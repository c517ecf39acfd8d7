/*
 * Marker interface with no methods, implemented here by Tracer.
 */
package app.animation;

public interface Traceable {
}
