package de.telnetec.animations;

import app.animation.Construction;
import app.animation.ParameterChanger;
import app.animation.ParameterKey;
import app.animation.ParameterListener;
import app.animation.Slider;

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

    public static Slider     xDampSlider = new Slider(0.0,1.0, false, Color.red, true);
    public static ParameterListener xDampListener = new ParameterListener();
    public static ParameterKey xDampKey = Construction.key("xdamp");

    public static Slider     yDampSlider = new Slider(0.0,1.0, false, Color.red, true);
    public static ParameterListener yDampListener = new ParameterListener();
    public static ParameterKey yDampKey = Construction.key("ydamp");

    // for motor:
    public static ParameterChanger motorChanger = new ParameterChanger();
    public static ParameterKey motorChangerKey = Construction.key("motorchanger");

    public void register(Construction construction) {
        if (construction != null) {
            construction.bind(line, xDampKey, name);
            construction.bind(line, xDampSlider, this, "Xdamp", null, name);
            construction.bind(line, xDampListener, this, "Xdamp", null, name);
            construction.bind(line, yDampKey, name);
            construction.bind(line, yDampSlider, this, "Ydamp", null, name);
            construction.bind(line, yDampListener, this, "Ydamp", null, name);
            construction.bind(line, motorChangerKey, name);
            construction.bind(line, motorChanger, this, "MotorChanger", null, name);
        }
    }

    /**
     * Twice the signed area of triangle a-b-c: positive on one side of line ab, negative on the
     * other, zero when collinear.
     */
    public double side(double ax, double ay, double bx, double by, 
		       double cx, double cy) {
	double result = bx*cy-cx*by+cx*ay-ax*cy+ax*by-bx*ay;
	return result;
    }

    public void step(int phase) {
	// Assigned but never read in step.
	double c = -((PGFlat)line).position.w / ((PGFlat)line).position.y;

	// now check for bouncing
	
	double ax = ((PGFlat)pointA).position.x / ((PGFlat)pointA).position.w;
	double ay = ((PGFlat)pointA).position.y / ((PGFlat)pointA).position.w;
	double bx = ((PGFlat)pointB).position.x / ((PGFlat)pointB).position.w;
	double by = ((PGFlat)pointB).position.y / ((PGFlat)pointB).position.w;

	// Segment length; if pointA and pointB coincide this is zero and nx, ny become NaN.
	double right = Math.sqrt((ax-bx)*(ax-bx)+(ay-by)*(ay-by));  
	double nx = (ax-bx)/right; 
	double ny = (ay-by)/right;  

	for (int i = 0; i < masses.size(); i++) {
	    Mass m = (Mass)masses.elementAt(i);
	    // First test: the mass's previous and current positions lie on opposite sides of the line
	    // through A and B.
	    if (side(ax, ay, bx, by, m.x0, m.y0)*
		side(ax, ay, bx, by, m.x1, m.y1) < 0) {
		// Second test: A and B lie on opposite sides of the mass's path, so the crossing falls
		// within the segment, not only on its extension.
		if (side(ax, ay, m.x0, m.y0, m.x1, m.y1) * 
		    side(bx, by, m.x0, m.y0, m.x1, m.y1) < 0) {
		    if (reverse)
			((PGElement)line).cindy.construction.motorState.direction*=-1;
		    // collision
		    double p = nx * m.vx + ny * m.vy;
		    double q = ny * m.vx - nx * m.vy;
		    // The mass is put back at its earlier position x1/y1 so it stays on the side it came
		    // from.
		    m.x0 = m.x1;
		    m.y0 = m.y1;
		    // Rebuild velocity from the two components, each scaled by its own retained fraction
		    // (1 - loss).
		    m.vx = nx * p * (1-normalLoss); 
		    m.vy = ny * p * (1-normalLoss); 
		    m.vx += -ny * q * (1-tangentLoss); 
		    m.vy += nx * q * (1-tangentLoss); 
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
	// 0.2. write emits the loss values unchanged.
	normalLoss = 1-normal.re;
	tangentLoss = 1-tangent.re;
	reverse = reverseIt.booleanValue();
	theline.behavior = this;
	// Requires setCindy to have been called first; the mass list is shared with the construction,
	// not copied.
	masses = super.cindy.construction.masses;
    }

    public void write(PrintWriter p, Simulation sim) {
	p.println("behavior {Bouncer();");
	p.println("          setParams("+line+","+pointA+","+pointB+","+
		  normalLoss+","+tangentLoss+","+reverse+");");
	writeLevels(p, this, sim);
	p.println("         }");
    }
}
