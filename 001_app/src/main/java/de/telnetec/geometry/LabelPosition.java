/*
 * Holds where and how a flat element's label is placed: two position codes, a mode, a pair of
 * offsets, and a stored line orientation with its direction sign. toString writes the seven scalar
 * settings in the argument order of PGFlat.setLabelPos, and that method reads them back. As an
 * UndoHistory and Chainable value it is copied field by field through copyFrom.
 */
package de.telnetec.geometry;

import app.animation.AffineMatrix;
import app.animation.Chainable;
import app.animation.UndoHistory;

/**
 * enthaelt Position und Ausrichtung eines Labels
 */

public class LabelPosition implements Chainable, UndoHistory {

    public int horizontalPos = 3;
    public int verticalPos = 3;
    public int mode = 1;

    public boolean relative = false;
    /**
     * getOffset and setOffset choose between the two offsets with their relative flag; this is
     * independent of the relative field.
     */
    private double lowOffset = 0.0;
    private double highOffset = 0.2;

    private PGFlat anchor;

    /**
     * Kept as the anchor's coordinates multiplied by direction. toString leaves it out;
     * setLabelPos rebuilds it from the anchor.
     */
    public AffineMatrix lineCoords = new AffineMatrix();

    public int direction = 1;

    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append('(');
        sb.append(horizontalPos);
        sb.append(',');
        sb.append(verticalPos);
        sb.append(',');
        sb.append(mode);
        sb.append(',');
        sb.append(relative);
        sb.append(',');
        sb.append(lowOffset);
        sb.append(',');
        sb.append(highOffset);
        sb.append(',');
        sb.append(direction);
        sb.append(')');
        return sb.toString();
    }

    /**
     * The anchor must be a PGFlat because its coordinates are copied. For example, direction -1
     * stores the negated anchor coordinates.
     */
    public LabelPosition(int horizontalPos, int verticalPos, int mode,
             boolean relative, double lowOffset, double highOffset, int direction, PGElement anchor){
        this.horizontalPos = horizontalPos;
        this.verticalPos = verticalPos;
        this.mode = mode;
        this.relative = relative;
        this.lowOffset = lowOffset;
        this.highOffset = highOffset;
        this.direction = direction;
        this.anchor = (PGFlat)anchor;
        lineCoords.set(this.anchor.coords);
        lineCoords.scale(this.direction);
    }

    /**
     * Keeps the field defaults 3, 3, 1, false, 0.0, 0.2 and 1, with no anchor.
     */
    public LabelPosition(){
        anchor = null;
    }

    public LabelPosition(PGFlat anchor){
        this.anchor = anchor;
    }

    public void chain(Chainable next){
        copyFrom((LabelPosition)next);
    }

    /**
     * Copies every field, including the anchor reference. lineCoords is filled through set rather
     * than shared, so the two positions keep separate matrices.
     */
    public void copyFrom(LabelPosition source){
        horizontalPos = source.horizontalPos;
        verticalPos = source.verticalPos;
        mode = source.mode;
        relative = source.relative;
        lowOffset = source.lowOffset;
        anchor = source.anchor;
        highOffset = source.highOffset;
        direction = source.direction;
        lineCoords.set(source.lineCoords);
    }

    /**
     * Anchors must be the same object, and doubles are compared exactly; lineCoords is compared
     * through sameAs.
     */
    private boolean equalsPosition(LabelPosition other){
        return horizontalPos == other.horizontalPos &&
             verticalPos == other.verticalPos &&
             mode == other.mode &&
             relative == other.relative &&
             anchor == other.anchor &&
             lowOffset == other.lowOffset &&
             highOffset == other.highOffset &&
             direction == other.direction &&
             lineCoords.sameAs(other.lineCoords);
    }

    public Object clone(){
        LabelPosition result = new LabelPosition(anchor);
        result.copyFrom(this);
        return result;
    }

    public boolean accepts(Object test){
        return equalsPosition((LabelPosition)test);
    }

    /**
     * The direction is the reverse of setDefault: here this position is written into the target,
     * while setDefault reads the saved value into this.
     */
    public void setValue(Object targetValue){
        LabelPosition target = (LabelPosition)targetValue;
        target.copyFrom(this);
    }

    public void setDefault(Object save){
        LabelPosition base = (LabelPosition)save;
        copyFrom(base);
    }

    // flips the stored line so that it points the same way as the given coordinates
    public void orient(AffineMatrix coords){
        double dot = coords.re1*lineCoords.re1 +
                   coords.im1*lineCoords.im1 +
                   coords.re2*lineCoords.re2 +
                   coords.im2*lineCoords.im2 +
                   coords.re3*lineCoords.re3 +
                   coords.im3*lineCoords.im3;
        lineCoords.set(coords);
        direction = 1;
        if (dot < 0){
            lineCoords.scale(-1);
            direction = -1;
        }
    }

    public double getOffset(boolean relative){
        return relative ? highOffset : lowOffset;
    }

    public void setOffset(double offset, boolean relative){
        if (relative){
            highOffset = offset;
        } else {
            lowOffset = offset;
        }
    }

    /**
     * Returns a default-valued position with no anchor, not a copy of this one.
     */
    public UndoHistory copy(){
        return new LabelPosition();
    }

    /**
     * A fresh position that chains to this one and so receives all of its fields, which gives the
     * same result as clone.
     */
    public Chainable getNext(){
        Chainable result = new LabelPosition();
        result.chain(this);
        return result;
    }
}
