/*
 * Mutable pair of double coordinates with setters, translation and squared distance; the later
 * methods are alternate names that delegate to the core setters.
 */
package app.animation;

import java.awt.Point;

public class DoublePoint {
    public DoublePoint(){x=0.0;y=0.0;}

    public DoublePoint(double ex, double why) {x=ex;y=why;}

    public double x;
    public double y;

    public double getX(){return x;}
    public double getY(){return y;}

    public void setCoordinates(double ax, double ay) {
        x=ax;y=ay;
    }
    
    public void copyFrom (DoublePoint po) {
        x=po.x;y=po.y;
    }
    
    /**
     * Skips the square root, which is enough for comparing distances; from (0,0) to (3,4) it gives
     * 25.
     */
    public double distanceSquaredTo(DoublePoint po) {
        return (po.x-x)*(po.x-x)+(po.y-y)*(po.y-y);
    }
    
    /**
     * Adds the integer offsets of the AWT Point to both coordinates.
     */
    public void translate(Point pos) {
        x+=(double)pos.x;
        y+=(double)pos.y;
    }

    public void translateBy(double deltaX, double deltaY) {
        x+=deltaX;y+=deltaY;
    }

    // The names the views use for the setters above.
    public void setLocation(double ax, double ay) {
        setCoordinates(ax, ay);
    }

    public void set(double ax, double ay) {
        setCoordinates(ax, ay);
    }

    public void shift(double deltaX, double deltaY) {
        translateBy(deltaX, deltaY);
    }

    /**
     * Shifts the point by pos exactly as translate does.
     */
    public void setRotation(Point pos) {
        translate(pos);
    }
}
