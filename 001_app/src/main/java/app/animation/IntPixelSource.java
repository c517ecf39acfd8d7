/*
 * Adds no members of its own; IntImageProducer implements it to take on IntPolylineRenderer.
 */
package app.animation;

public interface IntPixelSource extends IntPolylineRenderer {
}
