/*
 * Makes masses bounce off the segment between two points. Each step tests every mass's last move
 * against that segment. On a crossing it puts the mass back at its previous position and reflects
 * its velocity, scaling the part along the segment and the part across it by two retained
 * fractions. The mass list is the simulation's own, read in setParams, and positions come from
 * homogeneous coordinates divided by their third entry. With reverse set, a hit also flips the
 * sign of the simulation motor's speed.
 */
package de.telnetec.animations;

import app.animation.BasicBinding;
import app.animation.DoubleInputField;
import app.animation.DoubleRangeSlider;
import app.animation.Inspector;
import app.animation.CheckboxControl;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

public class Bouncer extends BehaviorAdaptor {
    public double normalLoss = 0.0;
    public double tangentLoss = 0.0;
    public PGLine line;
    public PGPoint pointA;
    public PGPoint pointB;
    public boolean reverse = false;
    public Vector masses;

    public static String name = "Bouncer";

    public static DoubleRangeSlider xDampSlider = new DoubleRangeSlider(0.0,1.0, false, Color.red, true);
    public static DoubleInputField xDampListener = new DoubleInputField();
    public static BasicBinding xDampKey = Inspector.createValue("xdamp");

    public static DoubleRangeSlider yDampSlider = new DoubleRangeSlider(0.0,1.0, false, Color.red, true);
    public static DoubleInputField yDampListener = new DoubleInputField();
    public static BasicBinding yDampKey = Inspector.createValue("ydamp");

    // for motor:
    public static CheckboxControl motorChanger = new CheckboxControl();
    public static BasicBinding motorChangerKey = Inspector.createValue("motorchanger");

    public void registerProperties(Inspector construction) {
        if (construction != null) {
            construction.addValueItem(line, xDampKey, name);
            construction.addInspectorItem(line, xDampSlider, this, "Xdamp", null, name);
            construction.addInspectorItem(line, xDampListener, this, "Xdamp", null, name);
            construction.addValueItem(line, yDampKey, name);
            construction.addInspectorItem(line, yDampSlider, this, "Ydamp", null, name);
            construction.addInspectorItem(line, yDampListener, this, "Ydamp", null, name);
            construction.addValueItem(line, motorChangerKey, name);
            construction.addInspectorItem(line, motorChanger, this, "MotorChanger", null, name);
        }
    }

    // The Inspector's properties Xdamp (loss along the line), Ydamp (loss across it) and
    // MotorChanger (a hit reverses the motor).
    public double getXdamp() { return tangentLoss; }
    public void setXdamp(double d) { tangentLoss = d; }
    public double getYdamp() { return normalLoss; }
    public void setYdamp(double d) { normalLoss = d; }
    public boolean getMotorChanger() { return reverse; }
    public void setMotorChanger(boolean b) { reverse = b; }

    /**
     * Returns twice the signed area of triangle a, b, c; its sign tells which side of the line
     * through a and b the point c lies on, and zero means collinear. Example: a=(0,0), b=(1,0),
     * c=(0,1) gives 1.
     */
    public double side(double ax, double ay, double bx, double by, 
		       double cx, double cy) {
	double result = bx*cy-cx*by+cx*ay-ax*cy+ax*by-bx*ay;
	return result;
    }

    public void step(int phase) {
	double c = -((PGFlat)line).coords.re3 / ((PGFlat)line).coords.re2;

	// now check for bouncing
	
	double ax = ((PGFlat)pointA).coords.re1 / ((PGFlat)pointA).coords.re3;
	double ay = ((PGFlat)pointA).coords.re2 / ((PGFlat)pointA).coords.re3;
	double bx = ((PGFlat)pointB).coords.re1 / ((PGFlat)pointB).coords.re3;
	double by = ((PGFlat)pointB).coords.re2 / ((PGFlat)pointB).coords.re3;

	double right = Math.sqrt((ax-bx)*(ax-bx)+(ay-by)*(ay-by));  
	// Unit vector along the segment, pointing from B to A.
	double nx = (ax-bx)/right; 
	double ny = (ay-by)/right;  

	for (int i = 0; i < masses.size(); i++) {
	    Mass m = (Mass)masses.elementAt(i);
	    // A hit needs both tests to pass. The move's endpoints must lie on opposite sides of line
	    // AB, with x1,y1 before and x0,y0 after, as Mass phase 3 leaves them. A and B must lie on
	    // opposite sides of the line of the move. A zero product, meaning touching, is not a hit.
	    if (side(ax, ay, bx, by, m.x0, m.y0)*
		side(ax, ay, bx, by, m.x1, m.y1) < 0) {
		if (side(ax, ay, m.x0, m.y0, m.x1, m.y1) * 
		    side(bx, by, m.x0, m.y0, m.x1, m.y1) < 0) {
		    if (reverse)
			((PGElement)line).cindy.simulation.getMotor().speed*=-1;
		    // collision
		    double p = nx * m.vx + ny * m.vy;
		    double q = ny * m.vx - nx * m.vy;
		    // Undoes the move, so the mass starts the next step from its position before the
		    // crossing.
		    m.x0 = m.x1;
		    m.y0 = m.y1;
		    m.vx = nx * p * (1-tangentLoss); 
		    m.vy = ny * p * (1-tangentLoss); 
		    // Adding (-ny, nx)*q turns the cross component around; in the example vy becomes
		    // -3*(1-normalLoss) while vx becomes 2*(1-tangentLoss).
		    m.vx += -ny * q * (1-normalLoss); 
		    m.vy += nx * q * (1-normalLoss); 
		}
	    }
	}
    }

    public void setParams(PGElement theline, PGElement a, PGElement b,
			  Complex normal, Complex tangent,
			  Boolean reverseIt){
	line = (PGLine)theline;
	pointA = (PGPoint)a;
	pointB = (PGPoint)b;
	// Script values are retained fractions; they are stored as losses, so 0.8 becomes a loss of
	// 0.2. write emits them as retained fractions again.
	normalLoss = 1-normal.re;
	tangentLoss = 1-tangent.re;
	reverse = reverseIt.booleanValue();
	theline.attachment = this;
	// Requires setKernel to have been called first; the mass list is shared with the construction,
	// not copied.
	masses = super.cindy.simulation.masses;
    }

    public void writeTo(PrintWriter p, Simulation sim) {
	p.println("behavior {Bouncer();");
	p.println("          setParams("+line+","+pointA+","+pointB+","+
		  (1-normalLoss)+","+(1-tangentLoss)+","+reverse+");");
	writeLevels(p, this, sim);
	p.println("         }");
    }
}
