package de.telnetec.modes;

import app.animation.ElementGroups;
import app.animation.AffineMatrix;
import app.animation.ViewPort;
import app.animation.DefaultSettings;
import app.animation.Element;
import app.animation.MouseTool;
import app.animation.Localizer;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGElement;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Generic construction mode: gathers the selection and, once the current Definable accepts it,
 * creates its outputs and starts a fresh Definable of the same class.
 */
public class Define extends MouseTool {
    public DefaultSettings selection;
    public Definable definable;	//the current definition
    public Class definableClass;	//its class
    public Vector previousElements = new Vector();
    public PGElement lastPicked = null;
    public transient ElementGroups selector;
    
    /**
     * creates a new Define mode; the definition is set by setArgument.
     */
    public Define() {
	selection = new DefaultSettings();
    }
    
    
    public void cancel() {
	super.cancel();
	
	// Some definitions keep the existing selection as a starting point; only those that ask are
	// cleared.
	if (definable.clearsSelection())
	cindy.kernel.selection.clear();
	
	previousElements.removeAllElements();
	definable.setContext(cindy.getContext());
	selector = cindy.selector;
	syncSelection();
	updateDefinition();
    }
    
    public void notifyChanged() {
	syncSelection();
	updateDefinition();
    }
    
    public static Class definableClassCache;
    
    public Class getArgumentClass() {
	return (definableClassCache!=null?definableClassCache:(definableClassCache = loadClass("de.telnetec.algorithms.Definable")));
    }

    
    
    /**
     * Fails with a ClassCastException unless param is a Definable; its class is kept so a fresh
     * one can be made after each creation.
     */
    public void setArgument(Object param) {
	definable = (Definable) param;
	definableClass = param.getClass();
    }
    
    public void attachCindy(Cindy c) {
	super.attachCindy(c);
	if (definable instanceof Element) {
	    definable.setContext(c.getContext());
	    definable.setKernel(c.kernel);
	}
    }
    
    public void mouseMoved(MouseEvent me, AffineMatrix currentDrawMatrix,
    ViewPort viewPort) {
	// Shift-picking adds the hit element to the local selection without changing the kernel
	// selection.
	if (definable.acceptsShiftPick() && me.isShiftDown()) {
	    selector.pick(viewPort, me.getX(), me.getY());
	    lastPicked = selector.getPicked();
	    if (lastPicked != null) {
		lastPicked.setHighlighted(true);
		selection.include(lastPicked);
	    }
	} else {
	    selector.pick(viewPort, me.getX(), me.getY());
	    selector.selectPicked();
	    syncSelection();
	}
	updateDefinition();
    }
    
    public void mouseReleased(MouseEvent me, AffineMatrix currentDrawMatrix,
    ViewPort viewPort) {
	selector.pick(viewPort, me.getX(), me.getY());
	selector.applySelection(!me.isShiftDown());
	syncSelection();
	
	updateDefinition();
    }
    
    /**
     * Makes the local selection equal the kernel selection: adds new items, then drops the missing
     * ones.
     */
    private void syncSelection() {
	Vector displayed = cindy.kernel.selection.getSelected();
	// add elements that became selected
	for (int i=0; i<displayed.size(); ++i) {
	    PGElement actual = (PGElement)displayed.elementAt(i);
	    if (!selection.contains(actual)) {
		selection.include(actual);
	    }
	}
	// drop elements that are no longer selected
	for (int i=0; i<selection.size(); ++i) {
	    PGElement actualElem = (PGElement)selection.elementAt(i);
	    if (!displayed.contains(actualElem)) {
		selection.exclude((PGElement)selection.elementAt(i));
		// update counter!
		i--;
	    }
	}
    }
    
    public void updateDefinition() {
	if (definable.accepts(selection)) {
	    // it's all good so create the new element
	    
	    cindy.kernel.selection.clear();
	    
	    definable.setArguments(selection);
	    definable.createOutputs();
	    definable.compute();
	    
	    definable.initAppearance();
	    
	    definable.updateOutputs();
	    PGElement[] created = definable.getOutputs();
	    
	    for (int i = 0; i < created.length; i++) {
		PGElement s = cindy.addElement(created[i]);
		s.setHighlighted(true);
	    }
	    
	    try {
		// A fresh instance of the same class is used for the next construction; this needs a
		// public no-argument constructor, and on failure the used definable is kept.
		definable = (Definable) definableClass.newInstance();
	    } catch (Exception ec) {
		ec.printStackTrace();
	    }
	    
	    if (definable instanceof Element) {
		definable.setContext(cindy.getContext());
		definable.setKernel(cindy.kernel);
	    }
	    // now the definition is good
	    syncSelection();
	    cindy.markModified();
	    cindy.views.repaint();
	} else {
	    cindy.views.repaint();
	}
	// The status message key is the define key followed by the number that evaluate returns.
	cindy.setStatus(localizedKey(definable.evaluate(selection)));
    }
    
    public String localizedKey(int method) {
	return Localizer.getString(getDefineKey() + method);
    }
    
    /**
     * Falls back to the plain "define" prefix until setArgument has supplied a class.
     */
    public String getDefineKey() {
	if (definableClass != null) {
	    return "define." + definableClass.getName();
	}
	return "define";
    }
    
    /**
     * Returns a string that describes this mode
     * @return a string that describes this mode
     */
    public String describe() {
	return this.getClass().getName() + "(" + definableClass.getName() + ")";
    }
    
    public void rebuild(Cindy sc) {
    }
    
    public static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
