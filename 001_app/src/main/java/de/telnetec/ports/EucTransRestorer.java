/*
 * Records the origin and scale of an EuclideanPort so that undo can compare them with a port or
 * write them back into one. refresh redraws the port last passed to setDefault by rebuilding its
 * view, updating its layers and repainting it.
 */
package de.telnetec.ports;

import app.animation.Document;
import app.animation.UndoHistory;

public class EucTransRestorer implements UndoHistory,Document {  
    private int originX,originY;
    private double scale;
    private EuclideanPort port;

    public EucTransRestorer() {
    }
    public EucTransRestorer(EuclideanPort p) {
        setDefault(p);
    }
    public void setDefault(Object o) {
        EuclideanPort port=(EuclideanPort) o;
        originX=port.origin.x;
        originY=port.origin.y;
        scale=port.scale;
        this.port=port;
    }
    public void setValue(Object o) {
        EuclideanPort port=(EuclideanPort) o;
        port.origin.x=originX;
        port.origin.y=originY;
        port.scale=scale;
    }
    public boolean accepts(Object o) {
        EuclideanPort port=(EuclideanPort) o;
        // Scale is compared exactly with ==, so any floating-point difference makes the two states
        // differ.
        return port.origin.x==originX&&port.origin.y==originY&&port.scale==scale;
    }
    public UndoHistory copy() {
        return new EucTransRestorer();
    }
    public boolean refresh() {
        // The port used here comes from setDefault or the one-argument constructor, because
        // setValue does not store it.
        port.rebuildView();
        port.updateLayers();
        port.repaint();
        return true;
    }

}
