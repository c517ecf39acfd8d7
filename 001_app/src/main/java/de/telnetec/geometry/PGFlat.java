/*
 * Gives points and lines their shared state: homogeneous complex coordinates, and a LabelPosition
 * anchored to the element itself. Incidence is decided from a component product of coordinates, or
 * by the conic test for a point. writeSetup adds a setLabelPos line after the base lines, and
 * setLabelPos reads that line back into labelPosition.
 */
package de.telnetec.geometry;

import app.animation.AffineMatrix;
import app.animation.ElementBase;
import app.animation.FormatSettings;
import app.animation.Inspector;
import app.animation.SevenLevelVector;
import app.animation.TextInputControl;

import de.telnetec.math.Complex;

import java.io.PrintWriter;

/**
 * This struct contains all fields which are common to
 * all flat projective geometric elements (i.e. Points 
 * and Lines).
 */
public class PGFlat extends ElementBase {

    public AffineMatrix coords = new AffineMatrix();
    /**
     * The default position is 3, 3, 1, false, 0.0, 0.2, 1, which writeSetup emits as
     * setLabelPos(3,3,1,false,0.0,0.2,1).
     */
    public LabelPosition labelPosition = 
        new LabelPosition(this);

    public TextInputControl renderState = new TextInputControl();
    public TextInputControl labelState = new TextInputControl();

    public void elementAdded(Inspector g) {
		if (g == null) return;
    	super.elementAdded(g);
        renderState.setEditable(false);
        labelState.setEditable(false);
    }
    
    public void setCoords(AffineMatrix source){
        coords.set(source);
    }

    /**
     * Any non-zero coordinate state counts as undefined.
     */
    public boolean isUndefined(){
        return coords.state != 0;
    }

    /**
     * Requires selectable, visible and hint-solved state, a positive visibility, and coordinates
     * whose thirdIsZero test is false.
     */
    public boolean isRenderable(){
        return super.selectable && super.visible
            && solved
            && appearance != null
            && appearance.visibility > 0
            && coords != null && !coords.thirdIsZero();
    }

    /**
     * Renderable only while the coordinates have no imaginary part. newlyHidden marks the step from
     * selectable to not.
     */
    public boolean updateVisibility(){
        // newlyHidden reads selectable before it is overwritten, so these two assignments must
        // stay in this order.
        boolean result = coords.hasZeroImaginary();
	    newlyHidden =  super.selectable 
	        && !result 
	        && appearance != null
	        && appearance.visibility != 0;
        super.selectable = result;
        return result;
    }

	/**
	 * Equivalent only to an element of the exact same class whose coordinates lie within 1.0e-7 by
	 * distance; a locus does the check itself.
	 */
	public boolean isEquivalentTo(PGElement el) {
        return el.getClass() == PGLocus.class ? 
                el.isEquivalentTo(this) : 
                el.getClass() == getClass() 
                && ((PGFlat) el).coords.distance(coords) < 1.0e-7;
	}
	
	public boolean isIncidentTo(PGElement el) {
        Complex comp = new Complex();
        // Segments are excluded. A near-zero product counts only between different classes, such
        // as a point and a line, so two points are never incident to each other.
        if (el instanceof PGFlat && !(el instanceof PGSegment)){
	    	comp.setComponentProduct(coords, 
	    			((PGFlat) el).coords);
			return comp.isNearZero() 
					&& el.getClass()!=getClass();
			// Punkt enthaelt sich nicht, Linie nicht sich
        } else if (el instanceof PGConic && this instanceof PGPoint) {
            comp.setMatrixApply(((PGConic)el).matrix, coords);
            return comp.isNearZero();
        }
		return false;
	}

    public void saveState(SevenLevelVector undo){
        super.saveState(undo);
        undo.addElement2(coords);
    }

	public void restoreState(SevenLevelVector undo) {
        super.restoreState(undo);
        undo.removeElement(coords);
    }

    public String getCoordString(){
		StringBuffer sb = new StringBuffer(40);
                FormatSettings.appendPointAuto(sb, coords);
		return sb.toString();
    }	
    
    /**
     * The base class's appearance and trace lines come first, then the label position line.
     */
    public void writeSetup(PrintWriter rawout){
		super.writeSetup(rawout);
    	   
        StringBuffer setup = new StringBuffer();

        setup.append(this);
        setup.append(".setLabelPos");
        setup.append(labelPosition);
        setup.append(";");
		rawout.println(setup);		
    }
    
    /**
     * Every Complex is truncated to its real part, except the offsets, which keep their real part
     * as a double. The temporary position copies the current coords into lineCoords, so coords
     * should already be set. Its values then go into the existing labelPosition, which keeps its
     * object identity.
     */
    public String setLabelPos (Complex horizontalPos, 
                              Complex verticalPos, 
                              Complex mode,
                              Boolean relative,
                              Complex lowOffset,
                              Complex highOffset,
                              Complex direction){

        LabelPosition pos = new LabelPosition((int)horizontalPos.re,
                                             (int)verticalPos.re,
                                             (int)mode.re,
                                             relative.booleanValue(),
                                             lowOffset.re,
                                             highOffset.re,
                                             (int)direction.re,
                                             this);

        labelPosition.copyFrom(pos);

        return labelPosition.toString();
    }
	
}
