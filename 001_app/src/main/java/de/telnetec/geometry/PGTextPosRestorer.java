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
     * 0.5 matches the factor used when a point docks a text.
     */
    public double savedFactor = 0.5;
    public Point savedOffset = new Point();


    public PGTextPosRestorer() {
    }

    public PGTextPosRestorer(AbstractDockablePG text) {
        capture(text);
    }

    public void capture(Object elementObj) {
        AbstractDockablePG text = (AbstractDockablePG) elementObj;
        savedTransform.set(text.matrix);
        // The owner is kept by reference, while the matrix and offset are copied, so a later
        // restore re-docks the text to the same element object.
        savedElement = text.owner;
        savedIndex = text.getIndex();
        savedFactor = text.factor;
        savedOffset.x = text.offset.x;
        savedOffset.y = text.offset.y;
    }

    public void restore(Object elementObj) {
        AbstractDockablePG text = (AbstractDockablePG) elementObj;

        text.matrix.set(savedTransform);
        text.owner = savedElement;
        text.setIndex(savedIndex);
        text.factor = savedFactor;
        text.offset.x = savedOffset.x;
        text.offset.y = savedOffset.y;
    }

    /**
     * Factors are compared with exact equality, so any change to the factor counts as a
     * difference.
     */
    public boolean matches(Object elementObj) {
        AbstractDockablePG text = (AbstractDockablePG) elementObj;

        return text.matrix.isEqualTo(savedTransform) &&
                text.owner == savedElement &&
                text.getIndex() == savedIndex &&
                text.factor == savedFactor &&
                text.offset.x == savedOffset.x &&
                text.offset.y == savedOffset.y;
    }

    public UndoHistory createEmpty() {
        return new PGTextPosRestorer();
    }

}
