/*
 * Pulls every registered Mass toward one point. Each step reads the sun's homogeneous position and
 * adds to each mass's force a vector toward the sun, scaled by weight times the mass over distance
 * cubed. The mass list is fetched again each step from the point's simulation, so masses added
 * later are included.
 */
package de.telnetec.animations;

import app.animation.BasicBinding;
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
import java.util.Vector;

public class Sun extends de.telnetec.animations.BehaviorAdaptor
{

    public static String name = "Sun";
    public PGSegment segment;
    public PGPoint point;
    public double weight;
    public Vector masses;
    public static DoubleRangeSlider massSlider;
    public static DoubleInputField massField;
    public static BasicBinding massValue;

    public void registerProperties(Inspector inspector)
    {
	if (inspector != null) {
	    inspector.addValueItem(point, massValue, name);
	    inspector.addInspectorItem(point, massSlider, this, "Mass", null, name);
	    inspector.addInspectorItem(point, massField, this, "Mass", null, name);
	}
    }

    // The Inspector's property Mass (the sun's weight).
    public double getMass() { return weight; }
    public void setMass(double m) { weight = m; }

    public void step(int layer)
    {
	masses = ((PGElement)point).cindy.simulation.masses;
	double sunX = ((PGFlat)point).coords.re1 / ((PGFlat)point).coords.re3;
	double sunY = ((PGFlat)point).coords.re2 / ((PGFlat)point).coords.re3;
	for (int index = 0; index < masses.size(); index++) {
	    Mass mass = (Mass)masses.elementAt(index);
	    double massX = mass.x0;
	    double massY = mass.y0;
	    // A mass at the sun's position gives distance 0 and NaN forces.
	    double distance = Math.sqrt((sunX - massX) * (sunX - massX) + (sunY - massY) * (sunY - massY));
	    double pullX = (sunX - massX) * weight * mass.mass / (distance * distance * distance);
	    double pullY = (sunY - massY) * weight * mass.mass / (distance * distance * distance);
	    // The pull already includes the mass, so the added force is weight times the mass
	    // over distance squared. For example, weight 0.1, mass weight 2 and distance 1
	    // give a force of 0.2.
	    mass.fx += pullX;
	    mass.fy += pullY;
	}

    }

    /**
     * The weight is the real part of massNumber, and the center point carries this behavior as its
     * attachment.
     */
    public void setParams(PGElement center, Complex massNumber)
    {
	segment = segment;
	point = (PGPoint)center;
	weight = massNumber.re;
	center.attachment = this;
    }

    public void writeTo(PrintWriter writer, de.telnetec.animations.Simulation simulation)
    {
	writer.println("behavior {Sun();");
	writer.println((new StringBuilder()).append("          setParams(").append(point).append(",").append(weight).append(");").toString());
	writeLevels(writer, this, simulation);
	writer.println("         }");
    }

    /**
     * The default weight of 0.1 lies inside the slider's 0 to 3 range.
     */
    public Sun()
    {
	weight = 0.1D;
    }

    static 
    {
	// The controls are static and shared by every sun.
	massSlider = new DoubleRangeSlider(0.0D, 3D, false, Color.red, true);
	massField = new DoubleInputField();
	massValue = Inspector.createValue("sunmass");
    }
}
