/*
 * Plain holder of a menu's name, title, child and item vectors, grid size and spacing.
 */
package app.animation;

import java.util.Vector;

public final class MenuSpec {

    public String name;

    public Vector children;

    public Vector items = new Vector();

    public int rowCount;

    public int columnCount;

    public int spacing;

    public String title;

}
