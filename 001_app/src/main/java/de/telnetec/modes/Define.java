package de.telnetec.modes;

import app.animation.ConstructionFinder;
import app.animation.AffineMatrix;
import app.animation.ViewPort;
import app.animation.DefaultSettings;
import app.animation.Element;
import app.animation.MouseTool;
import app.animation.Localizer;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Parameterizable;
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
    public transient ConstructionFinder selector;
    
    /**
     * creates a new Define mode; the definition is set by setArgument.
     */
    public Define() {
	selection = new DefaultSettings();
    }
    
    
    public void cancel() {
	super.cancel();
	
	// A selection that already completes the definition is kept as its starting point, so it is
	// built at once; a half-made one is cleared.
	if (!definable.isComplete(kernel.program.elements.getSelected()))
	kernel.program.elements.deselectAll();
	
	previousElements.removeAllElements();
	definable.setGeometry(kernel.getGeometry());
	selector = kernel.eventDispatcher;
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
    
    public void setKernel(Cindy c) {
	super.setKernel(c);
	if (definable instanceof Element) {
	    definable.setGeometry(c.getGeometry());
	    definable.setProgram(c.program);
	}
    }
    
    public void mouseMoved(MouseEvent me, AffineMatrix currentDrawMatrix,
    ViewPort viewPort) {
	// Shift-picking adds the hit element to the local selection again, even when it is already
	// there (a compass may take its center twice).
	if (me.isShiftDown()) {
	    selector.pickFirst(viewPort, me.getX(), me.getY());
	    PGElement picked = selector.getFirstElement();
	    if (picked != null && picked != lastPicked) {
		picked.setSelected(true);
		selection.addItem(picked);
	    }
	    lastPicked = picked;
	} else {
	    selector.pickFirst(viewPort, me.getX(), me.getY());
	    selector.updateElements();
	    syncSelection();
	}
	updateDefinition();
    }
    
    public void mouseReleased(MouseEvent me, AffineMatrix currentDrawMatrix,
    ViewPort viewPort) {
	selector.pickFirst(viewPort, me.getX(), me.getY());
	selector.applyFlag(!me.isShiftDown());
	syncSelection();
	
	updateDefinition();
    }
    
    /**
     * Makes the local selection equal the kernel selection: adds new items, then drops the missing
     * ones.
     */
    private void syncSelection() {
	Vector displayed = kernel.program.elements.getSelected();
	// add elements that became selected
	for (int i=0; i<displayed.size(); ++i) {
	    PGElement actual = (PGElement)displayed.elementAt(i);
	    if (!selection.contains(actual)) {
		selection.addItem(actual);
	    }
	}
	// drop elements that are no longer selected
	for (int i=0; i<selection.size(); ++i) {
	    PGElement actualElem = (PGElement)selection.elementAt(i);
	    if (!displayed.contains(actualElem)) {
		selection.removeItem((PGElement)selection.elementAt(i));
		// update counter!
		i--;
	    }
	}
    }
    
    public void updateDefinition() {
	if (definable.isComplete(selection)) {
	    // it's all good so create the new element
	    
	    kernel.program.elements.deselectAll();
	    
	    definable.applyDefinition(selection);
	    // a fixed radius or angle starts at the value its algorithm offers
	    if (definable instanceof Parameterizable)
		((Parameterizable) definable).setPoint(((Parameterizable) definable).getPoint());
	    definable.createOutputs();
	    definable.recompute();
	    
	    definable.storePoints();
	    
	    definable.solve();
	    PGElement[] created = definable.getOutputs();
	    
	    for (int i = 0; i < created.length; i++) {
		PGElement s = kernel.addElement(created[i]);
		s.setSelected(true);
	    }
	    
	    try {
		// A fresh instance of the same class is used for the next construction; this needs a
		// public no-argument constructor, and on failure the used definable is kept.
		definable = (Definable) definableClass.newInstance();
	    } catch (Exception ec) {
		ec.printStackTrace();
	    }
	    
	    if (definable instanceof Element) {
		definable.setGeometry(kernel.getGeometry());
		definable.setProgram(kernel.program);
	    }
	    // now the definition is good
	    syncSelection();
	    kernel.commitChanges();
	    kernel.viewManager.repaint();
	} else {
	    kernel.viewManager.repaint();
	}
	// The status message key is the define key followed by the number that evaluate returns.
	kernel.setMessage(localizedKey(definable.nextStep(selection)));
    }
    
    public String localizedKey(int method) {
	return Localizer.translate(getDefineKey() + method);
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
     * Menu, toolbar and shortcut keys name the definition too (as describe() writes the entry), so
     * each Define entry shows its own label.
     */
    public String getClassName() {
	if (definableClass != null) {
	    return describe();
	}
	return super.getClassName();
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
