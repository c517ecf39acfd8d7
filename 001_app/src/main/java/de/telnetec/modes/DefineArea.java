/*
 * Area tool. A drag that leaves exactly one conic or one polygon selected creates that shape's
 * area together with a label. A hidden center point (conic center or polygon center) is made as
 * the label's anchor, and the area definition reads its input from the selection. A text built
 * from the shape's name and the area's name is docked beside that point. The definition is a
 * prototype given by setArgument, and its class is instantiated again after every area.
 */
package de.telnetec.modes;

import app.animation.ConstructionFinder;
import app.animation.AffineMatrix;
import app.animation.ViewPort;
import app.animation.DefaultSettings;
import app.animation.Element;
import app.animation.MouseTool;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Area;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.PolygonCenter;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class DefineArea extends MouseTool {
    /**
     * Definition for the next area, replaced by a new instance of areaClass after each use.
     */
    public Area areaDefinition;
    /**
     * Class of the argument, kept so a fresh definition can be made by reflection.
     */
    public Class areaClass;
    public ConstructionFinder selector;
	
    /**
     * View of the latest drag. createArea uses it to turn the center into screen coordinates, so
     * it needs a drag first.
     */
    private ViewPort canvas=null;
    
    
    /**
     * Takes the kernel's selector, which every drag uses, and clears the selection.
     */
    public void cancel()
    {
        super.cancel();
        selector=kernel.eventDispatcher;
        kernel.program.elements.deselectAll();
        kernel.viewManager.repaint();
    }
        
    public void notifyChanged()
    {
    }

    /**
     * Resolved on the first getArgumentClass call and shared by all instances.
     */
    public static Class areaClassCache;
    
    public Class getArgumentClass()
    {
        return (areaClassCache!=null?areaClassCache:(areaClassCache = loadClass("de.telnetec.algorithms.Area")));
    }
    
    /**
     * param must be an Area; its class is stored for later instantiation.
     */
    public void setArgument(Object param) {
        areaDefinition = (Area) param;
        areaClass = param.getClass();
    }
    
    public void setKernel(Cindy c) {
        super.setKernel(c);
        // Binds the definition to the kernel's geometry and program only when it is an Element.
        if (areaDefinition instanceof Element) {
            areaDefinition.setGeometry(c.getGeometry());
            areaDefinition.setProgram(c.program);
        }
    }
    
    public void mouseDragged(		MouseEvent me, AffineMatrix currentDrawMatrix, ViewPort viewPort) {
        canvas=viewPort;
        selector.pickFirst(viewPort, me.getX(), me.getY());
        selector.updateElements();
        createArea();
    }
    public void createArea() {        
        DefaultSettings selection = kernel.program.elements.getSelected();

        // If a conic and a polygon are both single, the conic branch runs and Center is used.
        if (selection.conicCount==1 || selection.polygonCount==1) { 
            // one conic selected => create its center
            // one polygon selected => create the polygon center

            kernel.program.elements.deselectAll();
            
            Definable meet;
            
            if (selection.conicCount==1)
                meet=new Center();
            else
                meet=new PolygonCenter();
                
            meet.applyDefinition(selection);
            PGElement[] created = meet.createOutputs();
            meet.recompute();
            meet.storePoints();
            meet.solve();

            PGPoint apex=(PGPoint)kernel.addElement(created[0]);
            
            // The center only anchors the label, so it gets size 0 and no label.
            if (created[0].getAppearance()!=null) {
                created[0].getAppearance().setPointSize(0);
                created[0].getAppearance().setLabeled(false);
            }

            int extra=apex.getAppearance().pointSize;
                
            // The area takes its input (the conic or polygon) from the selection.
            areaDefinition.applyDefinition(selection);
            created = areaDefinition.createOutputs();
            areaDefinition.recompute();
            areaDefinition.storePoints();
            areaDefinition.solve();

            PGElement area=kernel.addElement(created[0]);            

            Text text=new Text();
            text.setProgram(kernel.program);
            PGElement anchor[]=text.createOutputs();
            // Label source built from the first selected element's name and the area's name.
            text.parse("|@$"+((PGElement)selection.firstElement()).name+"|= @#"+area.name);
            Point np= new Point();
            canvas.hitTest(((PGFlat)apex).coords, np);
            // Offsets the text by 3 plus the point size; for example, a center at (200, 120) with
            // size 0 docks it at (203, 123).
            apex.dock((PGText)anchor[0],canvas,np.x+3+extra, np.y+3+extra, ((PGFlat)apex).coords);
        
            text.recompute();
            kernel.addElement(anchor[0]);
            // If reflection fails, the stack trace is printed and the used definition stays in the
            // field.
            try {
                areaDefinition=(Area)areaClass.newInstance();
                areaDefinition.setGeometry(kernel.getGeometry());
                areaDefinition.setProgram(kernel.program);
            } catch (Exception ec) {
                ec.printStackTrace();
            }
            kernel.commitChanges();
                
            kernel.viewManager.refresh();
        }
        else {        
            // Without a single conic or polygon, the view is only refreshed.
            kernel.viewManager.refresh();
        }        
    }
    /**
     * A missing class is rethrown as the unchecked NoClassDefFoundError, so the cached getter
     * needs no try block.
     */
    public static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
