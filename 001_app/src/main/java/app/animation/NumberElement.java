/*
 * Geometric element holding a complex number. It is selectable only while its value is real,
 * equivalence compares the class and the value approximately, and it is never incident to another
 * element.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

public class NumberElement extends PGElement {
	private static String typeName = "PGNumber";
	/**
     * The complex value that represents this number.
     */
    public Complex value = new Complex();
	public double getRealValue() {
        return value.re;
    }

    public void saveState(SevenLevelVector s) {
        //NOTE: call to save superclass state
        super.saveState(s);
        // The value is saved after the superclass state, and restoreState also handles the
        // superclass first, so both keep the same order.
        s.addElement2(value);
    }

    public void restoreState(SevenLevelVector s) {
        //NOTE: call to restore superclass state
        super.restoreState(s);
        s.removeElement(value);
    }
    
	public boolean updateVisibility() {
        boolean fullySelectable = value.isReal();
        // newlyHidden is set only when the element was selectable, its value has just become
        // non-real, and it has a visible appearance. For example, 2 changing to 2+i with
        // visibility 1 sets it and clears selectable.
        newlyHidden =
            selectable
                && !fullySelectable
                && appearance != null
                && appearance.visibility != 0;

        selectable = fullySelectable;
        return selectable;
	}
	
	/**
         * @see PGElement#isEquivalentTo(PGElement)
         */
        public boolean isEquivalentTo(PGElement e) {
    	    logger.debug(e);
    	    logger.debug(this);
    		// The classes must match exactly, so a subclass such as an angle element is never
    		// equivalent to a plain number.
    		boolean ret = (e.getClass() == this.getClass())
    				&& ((NumberElement) e).value.approxEquals(value); 
    		logger.debug(ret?"True":"False");
    		return ret;
        }

        /**
         * @see PGElement#isIncidentTo(PGElement)
         */
        public boolean isIncidentTo(PGElement e) {
    		return false;
        }
        
    public String getTypeCode() {
        return "z";
    }
    public String getCoordString() {
        StringBuffer cStr = new StringBuffer(30);
        FormatSettings.appendComplexValue(cStr,value);
        return cStr.toString();
    }
    

}
