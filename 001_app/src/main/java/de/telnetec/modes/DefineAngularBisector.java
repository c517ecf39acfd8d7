package de.telnetec.modes;

import app.animation.ElementGroups;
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
    private PGLine secondLine;
    public  AngleCalculator angleCalculator = new AngleCalculator();
    private int orientation;
    private AffineMatrix firstHighlight = new AffineMatrix();
    private AffineMatrix secondHighlight = new AffineMatrix();
    private AffineMatrix thirdHighlight = new AffineMatrix();
    private AffineMatrix fourthHighlight = new AffineMatrix();

    public AngularBisector bisectorDefinition;
    public transient ElementGroups selector;

    /**
     * Creates a new DefineAngularBisector
     */
    public DefineAngularBisector()
    {
    }

    public void cancel()
    {
        super.cancel();
        selector=cindy.selector;
        cindy.kernel.selection.clear();
        firstLine=null;
        secondLine=null;        
        bisectorDefinition=new AngularBisector();
        bisectorDefinition.setContext(cindy.getContext());
        bisectorDefinition.setKernel(cindy.kernel);
        cindy.setStatus(Localizer.getString(getDefineKey()+bisectorDefinition.evaluate(cindy.kernel.selection.getSelected())));
        cindy.views.repaint();
    }

    public void mouseDragged(MouseEvent me, AffineMatrix currentDrawMatrix, ViewPort viewPort) {
        selector.pick(viewPort, me.getX(), me.getY());
        selector.selectPicked();
        // At most one picked point is kept; older ones are unhighlighted and dropped.
        while(selector.points.size() > 1) {
            ((PGPoint)selector.points.elementAt(0)).setHighlighted(false);
            selector.points.removeElementAt(0);
        }

        if(selector.lines.size()==1) {
            if(firstLine==null) {
                firstLine=(PGLine)selector.lines.elementAt(0);
                viewPort.storeMousePosition(me.getX(),me.getY(), firstHighlight);
            } else {
                secondLine=(PGLine)selector.lines.elementAt(0);
                viewPort.storeMousePosition(me.getX(),me.getY(), secondHighlight);
                // Picking the same line twice resets both picks and the overlay.
                if(firstLine==secondLine) { //We selected the same object!
                    firstLine=null;
                    secondLine=null;
                    viewPort.clearOverlay();
                }
            }
        }
        
        DefaultSettings selection = cindy.kernel.selection.getSelected();

        // Creation requires exactly one line under the cursor and a selection the bisector
        // accepts.
        if (selector.lines.size()==1 && bisectorDefinition.accepts(selection)) {
            cindy.kernel.selection.clear();
            Element meet=new Meet();
            ((Definable)meet).setArguments(selection);
            PGElement[] created = meet.createOutputs();
            meet.compute();
            meet.initAppearance();
            meet.updateOutputs();
            // A hidden meet point of the two lines is added to the selection, since the bisector
            // takes it as an argument.
            PGPoint apex=(PGPoint)cindy.addElement(created[0]);
            if (created[0].getAppearance()!=null) {
                created[0].getAppearance().setPointSize(0);
                created[0].getAppearance().setLabeled(false);
            }
            int extra=apex.getAppearance().pointRadius;
            selection.include(apex);
            // Orientation must be set before setArguments and compute, which use the side chosen
            // by the click.
            bisectorDefinition.orientation = orientation;
            bisectorDefinition.setArguments(selection);
            created = bisectorDefinition.createOutputs();
            bisectorDefinition.compute();
            bisectorDefinition.initAppearance();
            bisectorDefinition.updateOutputs();
            cindy.addElement(created[0]);
            // A new bisector definition is used for the next pick, so this one keeps the created
            // element.
            bisectorDefinition=new AngularBisector();
            bisectorDefinition.setContext(cindy.getContext());
            bisectorDefinition.setKernel(cindy.kernel);
            firstLine=null;
            secondLine=null;
            viewPort.clearOverlay();
            cindy.markModified();
            cindy.views.refresh();
        } else {        
            cindy.views.refresh();
        }
        cindy.setStatus(Localizer.getString(getDefineKey()+bisectorDefinition.evaluate(selection)));
    }

    public void mouseClicked(MouseEvent me, AffineMatrix currentDrawMatrix, ViewPort viewPort) {
        selector.pick(viewPort, me.getX(), me.getY());

        // Clicks are ignored until a first line exists.
        if(firstLine!=null) {
            selector.lines.removeElement(firstLine);
            if(selector.lines.size()!=1 && secondLine!=null) {
                secondLine=null;
                viewPort.clearOverlay();
                viewPort.repaint();
            }
        } else return;
        
        if(selector.lines.size()==1) {
            secondLine=(PGLine)selector.lines.elementAt(0);
        }

        // The overlay is shown only once two different lines are known.
        if(firstLine!=null && secondLine!=null && firstLine!=secondLine) {
            viewPort.storeMousePosition(me.getX(),me.getY(), secondHighlight);
            orientation = angleCalculator.computeOrientation(viewPort,firstLine, secondLine, firstHighlight, secondHighlight);
            viewPort.setOverlay(angleCalculator);
            viewPort.repaint();
        }
    }
	
    public void mouseReleased(MouseEvent me, AffineMatrix currentDrawMatrix, ViewPort viewPort)
    {
    }

    /**
     * Fixed key; the define key prefix is not taken from any definable class.
     */
    public String getDefineKey()
    {
        return "define.de.cinderella.algorithms.AngularBisector";
    }
    public void rebuild(Cindy sc) {
    }
}
