/*
 * Marker interface: a RasterImage that adds no members of its own.
 */
package app.animation;

public interface IndexedImage extends RasterImage
{
}
