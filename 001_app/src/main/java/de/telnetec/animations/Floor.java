/*
 * Makes a line act as a floor. Each step, any mass whose y has passed the line's height is pushed
 * back to just before it; its vertical velocity is reversed and scaled by bounce, and its
 * horizontal velocity is scaled by damping. The height is the line's y at x = 0, so the test
 * matches the drawn line only when the line is horizontal. Parameters come from setParams or from
 * the Inspector entries hung on the line, and masses is the simulation's shared list.
 */
package de.telnetec.animations;

import app.animation.BasicBinding;
import app.animation.DoubleInputField;
import app.animation.DoubleRangeSlider;
import app.animation.Inspector;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

public class Floor extends BehaviorAdaptor {
    public double damping = 0.05;
    public double bounce = 0.5;
    public double offset = 0.01;
    public PGLine line;
    public Vector masses;

    public static String name = "Floor";

    public static DoubleRangeSlider xDampSlider = new DoubleRangeSlider(0.0,1.0, false, Color.red, true);
    public static DoubleInputField xDampListener = new DoubleInputField();
    public static BasicBinding xDampKey = Inspector.createValue("xdamp");

    public static DoubleRangeSlider yDampSlider = new DoubleRangeSlider(0.0,1.0, false, Color.red, true);
    public static DoubleInputField yDampListener = new DoubleInputField();
    public static BasicBinding yDampKey = Inspector.createValue("ydamp");

    public static DoubleInputField yOffListener = new DoubleInputField();
    public static BasicBinding yOffKey = Inspector.createValue("yoff");

    public void registerProperties(Inspector construction) {
        if (construction != null) {
            construction.addValueItem(line, xDampKey, name);
            construction.addInspectorItem(line, xDampSlider, this, "Xdamp", null, name);
            construction.addInspectorItem(line, xDampListener, this, "Xdamp", null, name);
            construction.addValueItem(line, yDampKey, name);
            construction.addInspectorItem(line, yDampSlider, this, "Ydamp", null, name);
            construction.addInspectorItem(line, yDampListener, this, "Ydamp", null, name);
            construction.addValueItem(line, yOffKey, name);
            construction.addInspectorItem(line, yOffListener, this, "Yoff", null, name);
        }
    }

    // The Inspector's properties Xdamp (along the floor), Ydamp (the bounce) and Yoff.
    public double getXdamp() { return damping; }
    public void setXdamp(double d) { damping = d; }
    public double getYdamp() { return bounce; }
    public void setYdamp(double b) { bounce = b; }
    public double getYoff() { return offset; }
    public void setYoff(double o) { offset = o; }

    public void step(int phase) {
	// For a line re1*x + re2*y + re3 = 0 this is its y at x = 0; e.g. coordinates (0, 1, -10) give
	// c = 10.
	double c = -((PGFlat)line).coords.re3 / ((PGFlat)line).coords.re2;
	// now check for bouncing
	for (int i = 0; i < masses.size(); i++) {
	    Mass m = (Mass)masses.elementAt(i);
	    if (m.y0 > c) {	    
		// collision
		m.y0 = c-offset;			
		// Example: vy=4 with bounce 0.5 becomes -2; damping is a kept fraction, so 0.05 leaves 5%
		// of vx.
		m.vy = -m.vy*bounce;	    
		m.vx = m.vx*damping;
	    }		
	}
    }

    public void setParams(PGElement theline, Complex damping, Complex bounce, 
			  Complex offset){
	line = (PGLine)theline;
       	this.damping = damping.re;
	this.bounce = bounce.re;
	this.offset = offset.re;
	theline.attachment = this;
	// Requires setKernel beforehand; the shared mass list is the construction's own vector.
	masses = super.cindy.simulation.masses;
    }

    public void writeTo(PrintWriter p, Simulation sim) {
	p.println("behavior {Floor();");
	p.println("          setParams("+line+","+damping+","+bounce+","+offset+");");
	writeLevels(p, this, sim);
	p.println("         }");
    }
}
