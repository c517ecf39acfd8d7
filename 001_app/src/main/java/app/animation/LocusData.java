package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

/**
 * Interface for an element whose output can be placed.
 */
public interface LocusData extends Element {
    /**
     * Place the <em>target</em> at <em>trans</em>.
     * 
     * @param target   point to move
     * @param trans   destination
     */
    public void placeElement(PGElement target,
	    AffineMatrix trans);

    /**
     * Trigger a view update for this element.
     */
    public void refreshView();

    /**
     * Apply the geometric constraints.
     */
    public void applyConstraints();

    /**
     * Set coordinates using a <em>Complex</em> value.
     * 
     * @param in
     *            value for this element.
     */
    public void setComplexValue(Complex in);

    /**
     * Update the dependencies of this element.
     */
    public void applyDependencies();

    /**
     * Returns whether this element relies on obj. The interface fixes only the signature, so
     * whether indirect dependencies count depends on the implementing class.
     */
    public boolean dependsOn(Element obj);
}
