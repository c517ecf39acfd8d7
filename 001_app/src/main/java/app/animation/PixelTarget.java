/*
 * A MessageTarget subtype that declares no methods of its own.
 */
package app.animation;

public interface PixelTarget extends MessageTarget {
}
