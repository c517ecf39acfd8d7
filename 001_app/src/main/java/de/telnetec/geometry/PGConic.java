/*
 * Represents a conic as a complex 3×3 matrix and connects it to the inspector, the undo stack,
 * incidence and equivalence tests and coordinate text. setGeometry records which geometry is
 * active, and getCoordString uses those flags to choose between the two formats.
 */
package de.telnetec.geometry;

import app.animation.AffineMatrix;
import app.animation.BasicBinding;
import app.animation.ComplexMatrix3;
import app.animation.ConstructionGeometry;
import app.animation.ElementBase;
import app.animation.FormatSettings;
import app.animation.Inspector;
import app.animation.SevenLevelVector;
import app.animation.TextInputControl;

import de.telnetec.math.Complex;

/** 
* A projective geometric Conic
*/
public class PGConic extends ElementBase {

	private static String className="PGConic";
	
    /**
     * Set only by setGeometry.
     */
    public boolean isEuclidean=false;
    public boolean isHyperbolic=false;
    public boolean isElliptic=false;

    /** the coordinates of the conic equation
    */
    public ComplexMatrix3 matrix = new ComplexMatrix3();

    public BasicBinding label = Inspector.createValue("");
    public TextInputControl renderState = new TextInputControl();
    public TextInputControl labelState = new TextInputControl();

    /**
     * Returns early without an inspector. The line-size, interior and fill-colour items are added
     * only when an appearance exists, and each is tied to refreshAction so that edits redraw the
     * view.
     */
    public void elementAdded(Inspector g) {
		if (g == null) return;
        super.elementAdded(g);
        
    	renderState.setEditable(false);
    	labelState.setEditable(false);
    	
    	cindy.program.elements.indexOf(this);

    	if (appearance != null) {
        	g.addValueItem(this, Inspector.lineSizeValue, className);
            g.addInspectorItem(this, Inspector.traceSizeRange, 
            		appearance, "LineSize" , 
                        refreshAction, className);
            
        	g.addValueItem(this, Inspector.interiorValue, className);
            g.addInspectorItem(this, Inspector.interiorToggle, 
            		appearance, "Interior", refreshAction, className);
            g.addValueItem(this, Inspector.fillColorValue, className);
            g.addInspectorItem(this, Inspector.locusColorSelector,
            		appearance, "Color2", refreshAction, className);
    	} 
	}

    /**
     * Any non-zero invalidFlag on the matrix counts as undefined.
     */
    public boolean isUndefined() {
        return matrix.invalidFlag != 0;
    }

    /**
     * Renderable only while the matrix is real. newlyHidden is set only when a selectable conic
     * with a visible appearance stops being real.
     */
    public boolean updateVisibility() {
        // The order matters: newlyHidden is computed from the previous selectable before
        // selectable is overwritten.
        boolean result = matrix.isRealMatrix();
		newlyHidden = selectable 
				&& !result 
				&& appearance != null
				&& appearance.visibility != 0;
        selectable = result;
        return result;
    }

    /**
     * The matrix is pushed after the base state, and restoreState removes it after restoring the
     * base state, so the two stay symmetric.
     */
    public void saveState(SevenLevelVector undo) {
        super.saveState(undo);
        undo.addElement2(matrix);
    }

    public void restoreState(SevenLevelVector undo) {
        super.restoreState(undo);
        undo.removeElement(matrix);
    }

    /**
     * A locus decides for itself with this conic as argument. Otherwise the class must match
     * exactly and the two matrices must commute; the ternary groups the whole && clause as its
     * else branch.
     */
    public boolean isEquivalentTo(PGElement el) {
        return el.getClass() == PGLocus.class ? 
                el.isEquivalentTo(this) : 
                    el.getClass() == getClass() 
                && ((PGConic) el).matrix.commutesWith(matrix);
    }
    
    /**
     * Only points are tested, with the value setMatrixApply computes from the matrix and the
     * point's coordinates compared to zero; any other element gives false.
     */
    public boolean isIncidentTo(PGElement el) {
        Complex comp = new Complex();
        if (el instanceof PGPoint){
        	AffineMatrix point = ((PGPoint)el).coords;
        	comp.setMatrixApply(matrix,point);
        	return comp.isNearZero();
        }	
        return false;
    }

	public String getCoordString(){
		if (coordsSuppressed) return "_";
        StringBuffer sb = new StringBuffer(80);
        if (isEuclidean)
            FormatSettings.appendConic(sb, matrix);
        else
            FormatSettings.appendConicGeneral(sb, matrix);
        return sb.toString();
	}

	/**
	 * Euclidean is also true for a ConstructionGeometry that reports isConic. The three flags are
	 * set independently, so none of them is set for any other geometry.
	 */
	public void setGeometry(Geometry geometry){
		isEuclidean = geometry instanceof Euclidean ||
			geometry instanceof ConstructionGeometry &&
			((ConstructionGeometry)geometry).isConic();
		
		isHyperbolic = geometry instanceof Hyperbolic;
		isElliptic = geometry instanceof Elliptic;
	}
	
	public String getTypeCode(){
		return "C";
	}

}
