/*
 * Applies one constant force, set by a segment from point A to point B, to every mass in the
 * simulation's shared list. Each step the force points from A toward B, with a size of strength
 * times the squared segment length. Each mass has that force times its own mass added to fx and
 * fy, so all masses get the same acceleration.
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

public class Gravity extends BehaviorAdaptor {
    public PGSegment segment;
    public PGPoint pointA;
    public PGPoint pointB;
    public double strength = .0005;
    public double forceX, forceY;
    public Vector masses;

    public static String name = "Gravity";

    public static DoubleRangeSlider strengthSlider = new DoubleRangeSlider(0.0, .001, false, Color.red, true);
    public static DoubleInputField strengthListener = new DoubleInputField();
    public static BasicBinding gravityKey = Inspector.createValue("gravity");

    public void registerProperties(Inspector construction) {
        if (construction != null) {
	    // The Inspector entries hang on point A, not on the segment.
	    construction.addValueItem(pointA, gravityKey, name);
	    construction.addInspectorItem(pointA, strengthSlider, this, "Strength", null, name);
	    construction.addInspectorItem(pointA, strengthListener, this, "Strength", null, name);
        }
    }

    // The Inspector's property Strength.
    public double getStrength() { return strength; }
    public void setStrength(double s) { strength = s; }

    public void step(int phase) {
	double ax = ((PGFlat)pointA).coords.re1 / ((PGFlat)pointA).coords.re3;
	double ay = ((PGFlat)pointA).coords.re2 / ((PGFlat)pointA).coords.re3;
	double bx = ((PGFlat)pointB).coords.re1 / ((PGFlat)pointB).coords.re3;
	double by = ((PGFlat)pointB).coords.re2 / ((PGFlat)pointB).coords.re3;

	double dist = Math.sqrt((ax-bx)*(ax-bx)+
				(ay-by)*(ay-by));

	// Example: A=(0,0), B=(3,4), strength 0.0005: dist is 5 and the force is (0.0075, 0.01).
	forceX = -(ax-bx)*strength*dist;
	forceY = -(ay-by)*strength*dist;

	// add the force to every mass
	for (int i = 0; i < masses.size(); i++) {
	    Mass m = (Mass)masses.elementAt(i);
	    // Adds rather than sets, so forces from other behaviors in the same step accumulate; Mass
	    // clears fx and fy after using them.
	    m.fx += forceX*m.mass;
	    m.fy += forceY*m.mass;
	}
    }

    public void setParams(PGElement s, PGElement a, PGElement b, 
			  Complex strength){
	segment = (PGSegment)s;
	pointA = (PGPoint)a;
	pointB = (PGPoint)b;
	this.strength = strength.re;
	// The segment, not point A, carries this behavior as its attachment.
	s.attachment = this;
	// setKernel must precede this call; the same vector the construction holds is kept.
	masses = super.cindy.simulation.masses;
    }

    public void writeTo(PrintWriter p, Simulation sim) {
	p.println("behavior {Gravity();");
	p.println("          setParams("+segment+","+pointA+","+
		  pointB+","+strength+");");
	writeLevels(p, this, sim);
	p.println("         }");
    }
}
