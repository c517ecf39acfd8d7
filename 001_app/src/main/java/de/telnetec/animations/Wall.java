/*
 * Acts as a floor for the masses. Each step treats the line as horizontal at the height where it
 * crosses x = 0. Any mass beyond that height is put back just past the line, and its velocity
 * components are scaled.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;

import java.awt.Toolkit;
import java.io.PrintWriter;
import java.util.Vector;

public class Wall extends de.telnetec.animations.BehaviorAdaptor
{

    public static String name = "Wall";
    public PGLine line;
    public Vector masses;
    public double friction;
    public double elasticity;
    public double offset;
    private static Toolkit toolkit = Toolkit.getDefaultToolkit();

    public void step(int layer)
    {
	// For a line (a, b, c) with ax + by + c = 0, the height at x = 0 is −c/b, so (0, 1, −2) gives
	// 2; a is ignored.
	double floorY = -((PGFlat)line).coords.re3 / ((PGFlat)line).coords.re2;
	for (int index = 0; index < masses.size(); index++) {
	    Mass mass = (Mass)masses.elementAt(index);
	    if (mass.y0 > floorY) {
		mass.y0 = floorY + offset;
		// With the defaults, elasticity −0.5 reverses and halves vy, and friction 0.05 keeps 5% of
		// vx.
		mass.vy *= elasticity;
		mass.vx *= friction;
	    }
	}

    }

    public void setParams(PGElement handle, Complex frictionValue, Complex elasticityValue, Complex offsetValue)
    {
	line = (PGLine)handle;
	friction = frictionValue.re;
	elasticity = elasticityValue.re;
	offset = offsetValue.re;
	handle.attachment = this;
	// The shared Vector itself is kept, so masses added to the simulation later are also checked;
	// cindy must be set before this call.
	masses = super.cindy.simulation.masses;
    }

    public void writeTo(PrintWriter writer, de.telnetec.animations.Simulation simulation)
    {
	writer.println("behavior {Wall();");
	writer.println((new StringBuilder()).append("          setParams(").append(line).append(",").append(friction).append(",").append(elasticity).append(",").append(offset).append(");").toString());
	writeLevels(writer, this, simulation);
	writer.println("         }");
    }

    public Wall()
    {
	friction = 0.05D;
	elasticity = -0.5D;
	offset = -0.01D;
    }
}
