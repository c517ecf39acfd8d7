/*
 * Declares an element that stores two rays, a bisector and a center; it is never equivalent or
 * incident to any element.
 */
package de.telnetec.geometry;

import app.animation.AffineMatrix;

import de.telnetec.math.Complex;

public class PGAngleMark extends PGElement {
	
    public AffineMatrix firstRay;
    public AffineMatrix secondRay;
    public AffineMatrix bisector;
    public Complex center;
    private static String className="PGAngleMark";

    public boolean isEquivalentTo(PGElement el) {
        return false;
    }
    
    public boolean isIncidentTo(PGElement el){
    	return false;
    }
    
}
