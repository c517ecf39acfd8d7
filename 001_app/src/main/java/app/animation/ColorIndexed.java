/*
 * Declares a single accessor for a value's palette code.
 */
package app.animation;

/**
 * A circuit value that picks its drawing colour from Palette.colors by its code, as NodeMode
 * does.
 */
public interface ColorIndexed {
    public int getCode();
}
