/*
 * Joins the PixelTarget and FlushableTarget contracts without adding methods.
 */
package app.animation;

public interface PixelSink extends PixelTarget, FlushableTarget {
}
