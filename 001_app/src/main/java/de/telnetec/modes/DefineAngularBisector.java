/*
 * Same two-line picking as the angle tool, ending in an angular bisector. Drags pick the lines and
 * record each press position; a click on the second line computes an orientation from both
 * positions and shows the angle calculator overlay. When a drag completes the selection, a hidden
 * meet point is added to that selection. The orientation then picks the bisector side before the
 * bisector is created and committed. cancel must run before any mouse event, because it sets the
 * selector and the definition.
 */
package de.telnetec.modes;

import app.animation.ConstructionFinder;
import app.animation.AffineMatrix;
import app.animation.ViewPort;
import app.animation.DefaultSettings;
import app.animation.Element;
import app.animation.MouseTool;
import app.animation.Localizer;
import app.animation.AngleCalculator;

import de.telnetec.Cindy;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.awt.event.MouseEvent;

/**
 *
 * DefineAngularBisector
 * Creates an Angular Bisector
 *
 * Interface for selection of two lines and choosing which of the bisectors is created.
 *
 */
final public class DefineAngularBisector extends MouseTool
{
    // temporary attributes;
    private PGLine firstLine;
    /**
     * Second picked line; it is cleared with firstLine when the same line is picked twice and
     * after each bisector.
     */
    private PGLine secondLine;
    public  AngleCalculator angleCalculator = new AngleCalculator();
    /**
     * Side chosen by the last click and passed on as sideMode. It is 0 until a click computes it
     * and keeps its last value between bisectors.
     */
    private int orientation;
    /**
     * Press position of the first line, compared with secondHighlight by computeOrientation.
     */
    private AffineMatrix firstHighlight = new AffineMatrix();
    private AffineMatrix secondHighlight = new AffineMatrix();
    private AffineMatrix thirdHighlight = new AffineMatrix();
    private AffineMatrix fourthHighlight = new AffineMatrix();

    /**
     * Replaced by a fresh AngularBisector after each one is created.
     */
    public AngularBisector bisectorDefinition;
    public transient ConstructionFinder selector;

    /**
     * Creates a new DefineAngularBisector
     */
    public DefineAngularBisector()
    {
    }

    /**
     * Takes the kernel's selector, clears the selection and both lines, and starts a new bisector
     * definition whose first step hint is shown.
     */
    public void cancel()
    {
        super.cancel();
        selector=kernel.eventDispatcher;
        kernel.program.elements.deselectAll();
        firstLine=null;
        secondLine=null;        
        bisectorDefinition=new AngularBisector();
        bisectorDefinition.setGeometry(kernel.getGeometry());
        bisectorDefinition.setProgram(kernel.program);
        kernel.setMessage(Localizer.translate(getDefineKey()+bisectorDefinition.nextStep(kernel.program.elements.getSelected())));
        kernel.viewManager.repaint();
    }

    public void mouseDragged(MouseEvent me, AffineMatrix currentDrawMatrix, ViewPort viewPort) {
        selector.pickFirst(viewPort, me.getX(), me.getY());
        selector.updateElements();
        // Deselects and drops the oldest picked points until at most one is left.
        while(selector.points.size() > 1) {
            ((PGPoint)selector.points.elementAt(0)).setSelected(false);
            selector.points.removeElementAt(0);
        }

        if(selector.lines.size()==1) {
            if(firstLine==null) {
                firstLine=(PGLine)selector.lines.elementAt(0);
                viewPort.handlePress(me.getX(),me.getY(), firstHighlight);
            } else {
                secondLine=(PGLine)selector.lines.elementAt(0);
                // The press is recorded before the same-line check, so picking the first line
                // again overwrites secondHighlight and then clears both lines.
                viewPort.handlePress(me.getX(),me.getY(), secondHighlight);
                if(firstLine==secondLine) { //We selected the same object!
                    firstLine=null;
                    secondLine=null;
                    viewPort.clearOverlays();
                }
            }
        }
        
        DefaultSettings selection = kernel.program.elements.getSelected();

        // Only a drag that hits one line and completes the selection builds the bisector.
        if (selector.lines.size()==1 && bisectorDefinition.isComplete(selection)) {
            kernel.program.elements.deselectAll();
            Element meet=new Meet();
            ((Definable)meet).applyDefinition(selection);
            PGElement[] created = meet.createOutputs();
            meet.recompute();
            meet.storePoints();
            meet.solve();
            // The apex is hidden by size 0 and no label. It is added to the selection so the
            // bisector's definition receives it along with the lines.
            PGPoint apex=(PGPoint)kernel.addElement(created[0]);
            if (created[0].getAppearance()!=null) {
                created[0].getAppearance().setPointSize(0);
                created[0].getAppearance().setLabeled(false);
            }
            int extra=apex.getAppearance().pointSize;
            selection.addItem(apex);
            // Set before applyDefinition so the new bisector takes the side chosen by the click.
            bisectorDefinition.sideMode = orientation;
            bisectorDefinition.applyDefinition(selection);
            created = bisectorDefinition.createOutputs();
            bisectorDefinition.recompute();
            bisectorDefinition.storePoints();
            bisectorDefinition.solve();
            kernel.addElement(created[0]);
            // A fresh definition and cleared picks let the next drag start a new bisector.
            bisectorDefinition=new AngularBisector();
            bisectorDefinition.setGeometry(kernel.getGeometry());
            bisectorDefinition.setProgram(kernel.program);
            firstLine=null;
            secondLine=null;
            viewPort.clearOverlays();
            kernel.commitChanges();
            kernel.viewManager.refresh();
        } else {        
            kernel.viewManager.refresh();
        }
        // The hint is looked up under the fixed key from getDefineKey, followed by the next step
        // number.
        kernel.setMessage(Localizer.translate(getDefineKey()+bisectorDefinition.nextStep(selection)));
    }

    public void mouseClicked(MouseEvent me, AffineMatrix currentDrawMatrix, ViewPort viewPort) {
        selector.pickFirst(viewPort, me.getX(), me.getY());

        // A click without a first line does nothing. The first line is removed from the hits so it
        // cannot become the second.
        if(firstLine!=null) {
            selector.lines.removeElement(firstLine);
            if(selector.lines.size()!=1 && secondLine!=null) {
                secondLine=null;
                viewPort.clearOverlays();
                viewPort.repaint();
            }
        } else return;
        
        if(selector.lines.size()==1) {
            secondLine=(PGLine)selector.lines.elementAt(0);
        }

        // An orientation comes only from two distinct lines, and only then is the overlay added,
        // at most once.
        if(firstLine!=null && secondLine!=null && firstLine!=secondLine) {
            viewPort.handlePress(me.getX(),me.getY(), secondHighlight);
            orientation = angleCalculator.computeOrientation(viewPort,firstLine, secondLine, firstHighlight, secondHighlight);
            if (!viewPort.overlays.contains(angleCalculator)) viewPort.addOverlay(angleCalculator);
            viewPort.repaint();
        }
    }
	
    public void mouseReleased(MouseEvent me, AffineMatrix currentDrawMatrix, ViewPort viewPort)
    {
    }

    /**
     * Fixed key base for the step hints here and in cancel, independent of this class's own name.
     */
    public String getDefineKey()
    {
        return "define.de.cinderella.algorithms.AngularBisector";
    }
    public void rebuild(Cindy sc) {
    }
}
