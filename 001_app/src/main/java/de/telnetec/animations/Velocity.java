/*
 * Links a Mass to an arrow drawn from its point to a handle. reset reads the arrow and sets the
 * mass's velocity to the arrow vector times factor. Each step moves the target for the arrow's end
 * to the mass position plus velocity divided by factor, so the arrow shows the velocity at the
 * same scale. The start point must carry the Mass as its attachment before reset runs.
 */
package de.telnetec.animations;

import app.animation.AffineMatrix;
import app.animation.BasicBinding;
import app.animation.CheckboxControl;
import app.animation.DoubleInputField;
import app.animation.DoubleRangeSlider;
import app.animation.Inspector;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;

public class Velocity extends de.telnetec.animations.BehaviorAdaptor
{

    public static String name = "Velocity";
    public PGSegment segment;
    public Mass mass;
    public PGPoint start;
    public PGPoint end;
    public AffineMatrix target;
    public double x1;
    public double y1;
    public double x2;
    public double y2;
    public double factor;
    /**
     * Stored, shown as a checkbox and saved by writeTo.
     */
    public boolean readOnInit;
    public static DoubleRangeSlider factorSlider;
    public static DoubleInputField factorField;
    public static BasicBinding factorValue;
    public static CheckboxControl readOnInitBox;
    public static BasicBinding readOnInitValue;

    public void registerProperties(Inspector inspector)
    {
	if (inspector != null) {
	    inspector.addValueItem(segment, factorValue, name);
	    inspector.addInspectorItem(segment, factorSlider, this, "Factor", null, name);
	    inspector.addInspectorItem(segment, factorField, this, "Factor", null, name);
	    inspector.addValueItem(segment, readOnInitValue, name);
	    inspector.addInspectorItem(segment, readOnInitBox, this, "ReadOnInit", null, name);
	}
    }

    // The Inspector's properties Factor and ReadOnInit.
    public double getFactor() { return factor; }
    public void setFactor(double f) { factor = f; }
    public boolean getReadOnInit() { return readOnInit; }
    public void setReadOnInit(boolean b) { readOnInit = b; }

    public void reset()
    {
	x1 = ((PGFlat)start).coords.re1 / ((PGFlat)start).coords.re3;
	y1 = ((PGFlat)start).coords.re2 / ((PGFlat)start).coords.re3;
	x2 = ((PGFlat)end).coords.re1 / ((PGFlat)end).coords.re3;
	y2 = ((PGFlat)end).coords.re2 / ((PGFlat)end).coords.re3;
	if (((PGElement)start).attachment instanceof Mass)
	    mass = (Mass)((PGElement)start).attachment;
	// Start (0, 0), end (2, 1) and factor 0.05 give vx = 0.1 and vy = 0.05.
	mass.vx = (x2 - x1) * factor;
	mass.vy = (y2 - y1) * factor;
    }

    public void step(int layer)
    {
	// Inverts reset: vx 0.1 with factor 0.05 puts the end 2 units from the mass; a factor of 0
	// makes the division infinite.
	double targetX = mass.x0 + mass.vx / factor;
	double targetY = mass.y0 + mass.vy / factor;
	// The target is given in homogeneous form with w = 1.
	target.setReal(targetX, targetY, 1.0D);
	((PGElement)end).cindy.applyElementVisitor(end, target);
    }

    public void setParams(PGElement handle, PGElement from, PGElement to, Complex factorNumber, Boolean readFlag)
    {
	segment = (PGSegment)handle;
	start = (PGPoint)from;
	end = (PGPoint)to;
	factor = factorNumber.re;
	readOnInit = readFlag.booleanValue();
	// The handle segment carries this behavior as its attachment.
	handle.attachment = this;
    }

    public void writeTo(PrintWriter writer, de.telnetec.animations.Simulation simulation)
    {
	writer.println("behavior {Velocity();");
	// Printed in the same argument order that setParams takes.
	writer.println((new StringBuilder()).append("          setParams(").append(segment).append(",").append(start).append(",").append(end).append(",").append(factor).append(",").append(readOnInit).append(");").toString());
	writeLevels(writer, this, simulation);
	writer.println("         }");
    }

    /**
     * The default factor of 0.05 lies within the slider's 0 to 0.2 range.
     */
    public Velocity()
    {
	target = new AffineMatrix();
	factor = 0.05D;
	readOnInit = true;
    }

    static 
    {
	factorSlider = new DoubleRangeSlider(0.0D, 0.2D, false, Color.red, true);
	factorField = new DoubleInputField();
	factorValue = Inspector.createValue("factor");
	readOnInitBox = new CheckboxControl();
	readOnInitValue = Inspector.createValue("readOnInit");
    }
}
