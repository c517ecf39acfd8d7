/*
 * Angle tool that builds a measured angle from two picked lines. Drags pick the first and then the
 * second line and record each press position; a click on the second line lets the angle calculator
 * compare those positions and store an orientation. When a drag completes the selection, a hidden
 * meet point becomes the apex, and the angle is built with its inputs ordered by that orientation.
 * A label showing the angle is then docked beside the apex. cancel must run first, because it sets
 * the selector and the definition that every handler uses.
 */
package de.telnetec.modes;

import app.animation.ConstructionFinder;
import app.animation.AffineMatrix;
import app.animation.ViewPort;
import app.animation.DefaultSettings;
import app.animation.Element;
import app.animation.MouseTool;
import app.animation.SegmentFixer;
import app.animation.Localizer;
import app.animation.AngleCalculator;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;
import de.telnetec.math.Complex;

import java.awt.Point;
import java.awt.event.MouseEvent;

final public class DefineAngle extends MouseTool
{
    // temporary attributes;
    private PGLine firstLine;
    /**
     * Set by a pick that follows firstLine. Both lines are cleared together when the same line is
     * picked twice and after each finished angle.
     */
    private PGLine secondLine;
    /**
     * Overlay added on a click; it also computes the orientation from the two highlight positions.
     */
    public  AngleCalculator angleCalculator = new AngleCalculator();
    /**
     * Scratch value reused for the triple product that decides the angle's direction.
     */
    private Complex complexTmp= new Complex();
    /**
     * Result of computeOrientation. A value of 1 puts secondLine first in the angle inputs, and
     * any other value puts firstLine first. It keeps its last value until the next click
     * recomputes it.
     */
    public int orientation;
    /**
     * Receives the press position of the first line through handlePress; computeOrientation
     * compares it with secondHighlight.
     */
    private AffineMatrix firstHighlight = new AffineMatrix();
    private AffineMatrix secondHighlight = new AffineMatrix();
    private AffineMatrix thirdHighlight = new AffineMatrix();
    private AffineMatrix fourthHighlight = new AffineMatrix();

    /**
     * Definition under construction, replaced by a new Angle after each created angle.
     */
    public Angle angleDefinition;
    public transient ConstructionFinder selector;
	
    /**
     * Creates a new DefineAngle
     */
    public DefineAngle()
    {
    }
    /**
     * Clears the selection and both lines, takes the kernel's selector, and starts a new Angle
     * bound to the current geometry and program before showing its first step hint.
     */
    public void cancel()
    {
        super.cancel();
        kernel.program.elements.deselectAll();
        selector=kernel.eventDispatcher;
        firstLine=null;
        secondLine=null;        
        angleDefinition=new Angle();
        angleDefinition.setGeometry(kernel.getGeometry());
        angleDefinition.setProgram(kernel.program);
        kernel.setMessage(Localizer.translate(getModeName()+angleDefinition.nextStep(kernel.program.elements.getSelected())));
        kernel.viewManager.repaint();
        
    }
        

    public void mouseDragged(		MouseEvent me, AffineMatrix currentDrawMatrix, ViewPort viewPort)
    {
        selector.pickFirst(viewPort, me.getX(), me.getY());
        selector.updateElements();
        removeExtraPoints();

        if(selector.lines.size()==1)
        {
            if(firstLine==null)
            {
                 firstLine=(PGLine)selector.lines.elementAt(0);
                 viewPort.handlePress(me.getX(),me.getY(), firstHighlight);
            }
            else 
            {
                 secondLine=(PGLine)selector.lines.elementAt(0);

                 // Picking the first line again drops both picks and the overlays, so selection
                 // starts over.
                 if(firstLine==secondLine)
                 {
                     //We selected the same object!
                     firstLine=null;
                     secondLine=null;
                     viewPort.clearOverlays();
                 }
                 else
                 {
                     viewPort.handlePress(me.getX(),me.getY(), secondHighlight);
                 }    
            }
        }
        
        DefaultSettings selection = kernel.program.elements.getSelected();

        // A line must be under the cursor as well as the selection being complete, so the angle is
        // only built on a drag that hits a line.
        if (selector.lines.size()==1 && angleDefinition.isComplete(selection))
        {
            kernel.program.elements.deselectAll();
            // Builds the apex as the meet of the current selection. It gets point size 0 and no
            // label, so only the text marks it.
            Element meet=new Meet();
            ((Definable)meet).applyDefinition(selection);
            PGElement[] created = meet.createOutputs();
            meet.recompute();
            meet.storePoints();
            meet.solve();
            PGPoint apex=(PGPoint)kernel.addElement(created[0]);
            if (created[0].getAppearance()!=null)
            {
                created[0].getAppearance().setPointSize(0);
                created[0].getAppearance().setLabeled(false);
            }

            // Read after the size was set; it widens the label offset by the apex's point size.
            int extra=apex.getAppearance().pointSize;                
            selection.addItem(apex);

            // The input order decides which way the angle turns, using the orientation from the
            // last click.
            if (orientation==1)
               angleDefinition.setInputs(new PGElement[] {secondLine, firstLine, apex });
            else
               angleDefinition.setInputs(new PGElement[] {firstLine, secondLine, apex });

            created = angleDefinition.createOutputs();
            angleDefinition.recompute();
            angleDefinition.solve();
            // The first solve gives pointA and pointB. The sign of the imaginary part of their
            // triple product with the z unit vector sets reversed, and the angle is then computed
            // again, marked initialized, stored and solved.
            complexTmp.setTripleProduct(AffineMatrix.UNIT_Z, ((SegmentFixer)angleDefinition).pointA, ((SegmentFixer)angleDefinition).pointB);
            angleDefinition.reversed=(complexTmp.im>0);
            angleDefinition.initialized=true;
            angleDefinition.recompute();
            angleDefinition.storePoints();
            angleDefinition.solve();
                        
            PGElement angle=kernel.addElement(created[0]);            

            Text text=new Text();
            text.setProgram(kernel.program);
            PGElement anchor[]=text.createOutputs();
            // Label source built from the names of both lines and of the new angle.
            text.parse("<)@$\""+firstLine.name+"\"@$\""+secondLine.name+"\"= @#\""+angle.name+"\"");
            Point np= new Point();
            // Docks the text at the apex's screen point, moved right and down by 3 plus the point
            // size; for example, an apex at (100, 50) with size 0 puts the text at (103, 53).
            viewPort.hitTest(((PGFlat)apex).coords, np);
            apex.dock((PGText)anchor[0],viewPort,np.x+3+extra, np.y+3+extra, ((PGFlat)apex).coords);
        
            text.recompute();
            kernel.addElement(anchor[0]);
            
            // A fresh definition and cleared line picks let the next drag begin a new angle.
            angleDefinition=new Angle();
            angleDefinition.setGeometry(kernel.getGeometry());
            angleDefinition.setProgram(kernel.program);
            firstLine=null;
            secondLine=null;
            viewPort.clearOverlays();
            kernel.commitChanges();
            kernel.viewManager.refresh();
        }
        else
        {        
            kernel.viewManager.refresh();
        }
        
        // Shows the next-step hint computed from the selection taken near the start of this drag.
        kernel.setMessage(Localizer.translate(getModeName()+angleDefinition.nextStep(selection)));
    }

    /**
     * Deselects and drops the oldest picked points until at most one is left.
     */
    private void removeExtraPoints()
    {
    	while(selector.points.size() > 1)
    	{
    	    ((PGPoint)selector.points.elementAt(0)).setSelected(false);
    	    selector.points.removeElementAt(0);
    	}
    }
	
	
    public void mouseClicked(MouseEvent me, AffineMatrix currentDrawMatrix, ViewPort viewPort)
    {
        selector.pickFirst(viewPort, me.getX(), me.getY());

        // Clicks do nothing until a first line exists. Removing that line from the hits keeps it
        // from being taken as the second.
        if(firstLine!=null)
        {
            selector.lines.removeElement(firstLine);
            // A click that no longer hits exactly one other line drops the second line and clears
            // the overlays.
            if(selector.lines.size()!=1 && secondLine!=null)
            {
                secondLine=null;
                viewPort.clearOverlays();
                viewPort.repaint();
            }
        }
        else return;
        
        if(selector.lines.size()==1)
        {
            secondLine=(PGLine)selector.lines.elementAt(0);
            if (!viewPort.overlays.contains(angleCalculator)) viewPort.addOverlay(angleCalculator);
        }

        if(secondLine!=null && firstLine!=secondLine)
        {
            viewPort.handlePress(me.getX(),me.getY(), secondHighlight);

            // Stores the orientation that the next completing drag uses to order the angle inputs.
            orientation = angleCalculator.computeOrientation(viewPort,firstLine, secondLine, firstHighlight, secondHighlight);
            viewPort.repaint();
        }
    }
	
    public void mouseReleased(		MouseEvent me, AffineMatrix currentDrawMatrix, ViewPort viewPort)
     {
    }

    public void rebuild(Cindy sc) {
    }
}
