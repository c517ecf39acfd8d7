/*
 * Joins Base with ColorHolder's color getter and setter, adding nothing more.
 */
package app.animation;

public interface ColorAware extends Base, ColorHolder {

}
