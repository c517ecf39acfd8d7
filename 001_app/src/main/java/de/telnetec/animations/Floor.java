package de.telnetec.animations;

import app.animation.Construction;
import app.animation.ParameterKey;
import app.animation.ParameterListener;
import app.animation.Slider;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Treats the horizontal line as a floor. A mass whose y exceeds the line's y intercept is pushed
 * back and bounced.
 */
public class Floor extends BehaviorAdaptor {
    public double damping = 0.05;
    public double bounce = 0.5;
    /**
     * Gap left between the mass and the floor after a hit, so the next step does not count the
     * same contact again.
     */
    public double offset = 0.01;
    public PGLine line;
    public Vector masses;

    public static String name = "Floor";

    public static Slider xDampSlider = new Slider(0.0,1.0, false, Color.red, true);
    public static ParameterListener xDampListener = new ParameterListener();
    public static ParameterKey xDampKey = Construction.key("xdamp");

    public static Slider yDampSlider = new Slider(0.0,1.0, false, Color.red, true);
    public static ParameterListener yDampListener = new ParameterListener();
    public static ParameterKey yDampKey = Construction.key("ydamp");

    public static ParameterListener yOffListener = new ParameterListener();
    public static ParameterKey yOffKey = Construction.key("yoff");

    public void register(Construction construction) {
        if (construction != null) {
            construction.bind(line, xDampKey, name);
            construction.bind(line, xDampSlider, this, "Xdamp", null, name);
            construction.bind(line, xDampListener, this, "Xdamp", null, name);
            construction.bind(line, yDampKey, name);
            construction.bind(line, yDampSlider, this, "Ydamp", null, name);
            construction.bind(line, yDampListener, this, "Ydamp", null, name);
            construction.bind(line, yOffKey, name);
            construction.bind(line, yOffListener, this, "Yoff", null, name);
        }
    }

    public void step(int phase) {
	// y where the line meets x = 0, from the homogeneous line equation; a line with a y
	// coefficient of zero gives infinity or NaN.
	double c = -((PGFlat)line).position.w / ((PGFlat)line).position.y;
	// now check for bouncing
	for (int i = 0; i < masses.size(); i++) {
	    Mass m = (Mass)masses.elementAt(i);
	    // Only the y coordinate is compared, so the line is treated as horizontal no matter how it
	    // is actually tilted.
	    if (m.y0 > c) {	    
		// collision
		m.y0 = c-offset;			
		// Reverses vertical velocity scaled by bounce, so 0.5 halves the speed. damping scales the
		// horizontal velocity.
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
	theline.behavior = this;
	// Requires setCindy beforehand; the shared mass list is the construction's own vector.
	masses = super.cindy.construction.masses;
    }

    public void write(PrintWriter p, Simulation sim) {
	p.println("behavior {Floor();");
	p.println("          setParams("+line+","+damping+","+bounce+","+offset+");");
	writeLevels(p, this, sim);
	p.println("         }");
    }
}
