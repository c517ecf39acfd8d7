/*
 * Captures and restores where a dockable element sits: its floating transform, dock target, dock
 * state, dock ratio and dock offset. setDefault records them, setValue writes them back, and
 * accepts reports whether the element still matches the record.
 */
package de.telnetec.geometry;

import app.animation.AffineMatrix;
import app.animation.UndoHistory;

import java.awt.Point;

/**
 * UndoAction class that stores the placement of a geometric element
 */
public class PGTextPosRestorer implements UndoHistory {

    public AffineMatrix savedTransform = new AffineMatrix();
    public PGElement savedElement = null;
    public int savedIndex = 0;
    /**
     * These defaults are what a fresh restorer from copy holds until setDefault runs.
     */
    public double savedFactor = 0.5;
    public Point savedOffset = new Point();


    public PGTextPosRestorer() {
    }

    public PGTextPosRestorer(AbstractDockablePG text) {
        setDefault(text);
    }

    public void setDefault(Object elementObj) {
        AbstractDockablePG text = (AbstractDockablePG) elementObj;
        savedTransform.set(text.floatingTransform);
        // The owner is kept by reference, while the matrix and offset are copied, so a later
        // setValue re-docks the text to the same element object.
        savedElement = text.dockTarget;
        savedIndex = text.getDockState();
        savedFactor = text.dockRatio;
        savedOffset.x = text.dockPosition.x;
        savedOffset.y = text.dockPosition.y;
    }

    public void setValue(Object elementObj) {
        AbstractDockablePG text = (AbstractDockablePG) elementObj;

        text.floatingTransform.set(savedTransform);
        text.dockTarget = savedElement;
        text.setDockState(savedIndex);
        text.dockRatio = savedFactor;
        text.dockPosition.x = savedOffset.x;
        text.dockPosition.y = savedOffset.y;
    }

    public boolean accepts(Object elementObj) {
        AbstractDockablePG text = (AbstractDockablePG) elementObj;

        // dockRatio is compared with ==, so any change in that double counts as a different
        // placement.
        return text.floatingTransform.sameAs(savedTransform) &&
                text.dockTarget == savedElement &&
                text.getDockState() == savedIndex &&
                text.dockRatio == savedFactor &&
                text.dockPosition.x == savedOffset.x &&
                text.dockPosition.y == savedOffset.y;
    }

    public UndoHistory copy() {
        // The copy starts empty instead of carrying over the saved placement.
        return new PGTextPosRestorer();
    }

}
