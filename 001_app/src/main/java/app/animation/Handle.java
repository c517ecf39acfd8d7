/*
 * Holds a screen handle at integer pixel coordinates, with a flag count that decides selection, a
 * serial index assigned on demand and an optional owning Connector that picks its paint color.
 * hitTest answers clicks near the position, and paint draws a small dot only while the handle
 * counts as selected.
 */
package app.animation;

import java.awt.Color;
import java.awt.Graphics;

public class Handle extends ToggleBase {

    public int px = 0;
    public int py = 0;

    public int flags = 0;

    public Connector owner = null;
    
    public int index;

    /**
     * Shared by all handles; assignIndex pre-increments it, so the first index handed out is 1 and
     * an index of 0 marks a handle that has none.
     */
    public static int counter = 0;

    public int getIndex() {
        return index;
    }

    public void resetIndex() {
        index = 0;
    }

    public void assignIndex() {
        if (index==0) {
            index = ++counter;
        }
    }

    public boolean isSelected() {
        return isDominant();
    }

    public void setFlags(int f) {
        flags = f;
    }

    public void incrementFlags() {
        ++flags;
    }

    /**
     * Selection needs flags of at least 3, for example three incrementFlags calls starting from 0.
     */
    public boolean isDominant() {
        return flags > 2;
    }
    
    public Connector getOwner() {
        return owner;
    }
    
    public void setOwner(Connector hl) {
        owner = hl; 
    }

    public int getX() {
        return px;
    }

    public int getXCoord() {
        return px;
    }

    public void setX(int x) {
        px = x;
    }

    public int getY() {
        return py;
    }

    public int getYCoord() {
        return py;
    }

    public void setY(int y) {
        py = y;
    }

    public void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    /**
     * Hit only when the point lies strictly within 5 pixels on both axes: for a handle at
     * (100,100), (104,96) hits and (105,100) does not.
     */
    public Object hitTest(int x, int y) {
        int x0 = px;
        int y0 = py;
        return x-5<x0 && y-5<y0
          && x0<x+5 && y0<y+5 ? this : null;
    }

    public void paint(Graphics g) {
        if (isDominant()) {

            Connector hl = getOwner();
            if (hl != null) {
                Object value = hl.getValue();
                if (value instanceof ColorIndexed) {
                    g.setColor(Palette.colors[((ColorIndexed)value).getCode()]);
                } else {
                    g.setColor(Color.black);
                }
            } else {
                g.setColor(Color.black); // default color
            }
            g.drawOval(getXCoord()-2, getYCoord()-2, 5, 5);
            g.fillOval(getXCoord()-2, getYCoord()-2, 5, 5);
        }
    }

    public String toString() {
        return "("+px+","+py+")";
    }
}
