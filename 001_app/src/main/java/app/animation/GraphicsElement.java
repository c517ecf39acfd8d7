/*
 * Geometry element whose type label is whatever its private label field holds.
 */
package app.animation;

import de.telnetec.geometry.PGElement;

public class GraphicsElement extends PGElement
{
    private String label;
    private static String typeName= "PGGraphics";

    public GraphicsElement() {
    }

    public String getTypeLabel() {
        return label;
    }

}
