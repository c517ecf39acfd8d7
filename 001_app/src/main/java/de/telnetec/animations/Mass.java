/*
 * Moves one point as a particle. Other behaviors add to fx and fy or rewrite x0, y0, vx and vy.
 * Step phase 3 turns the accumulated force into velocity, damps it and advances x0, y0, keeping
 * the old position in x1, y1; phase 5 writes x0, y0 back to the point. When the simulation's
 * element is this point, phase 3 does nothing, and phase 5 instead reads the point's position and
 * estimates velocity from a short history. The Environment supplies gravity and a second friction
 * factor.
 */
package de.telnetec.animations;

import app.animation.AffineMatrix;
import app.animation.Inspector;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.io.PrintWriter;

public class Mass extends BehaviorAdaptor {
    public double mass = 1;
    public int charge = 0;
    public double friction = 0.0;
    public boolean limitSpeed = false;
    public boolean fixed = false;

    /**
     * x0, y0 is the current or next position, and x1, y1 the previous one.
     */
    public double x0, y0, x1, y1; // sim state
    public double startX, startY;
    public double pastX1, pastY1;
    public double pastX2, pastY2;
    public double pastX3, pastY3;
    public double pastX4, pastY4;
    public double fx = 0, fy = 0;
    public double vx = 0, vy = 0;
    public double extraX = 0, extraY = 0;

    public AffineMatrix pose = new AffineMatrix();
    public PGPoint point;
    public Environment environment = new Environment();

    public static String name = "Mass";

    public void registerProperties(Inspector construction) {
        if (construction != null) {

            construction.addValueItem(point, Inspector.massValue, name);
            construction.addInspectorItem(point, Inspector.massRange, this, "Mass", null, name);
            construction.addInspectorItem(point, Inspector.massField, this, "Mass", null, name);

            construction.addValueItem(point, Inspector.frictionValue, name);
            construction.addInspectorItem(point, Inspector.frictionRange, this, "Friction", null, name);
            construction.addInspectorItem(point, Inspector.frictionField, this, "Friction", null, name);

            construction.addValueItem(point, Inspector.chargeValue, name);
            construction.addInspectorItem(point, Inspector.chargeRange, this, "Charge", null, name);
            construction.addInspectorItem(point, Inspector.chargeField, this, "Charge", null, name);

            construction.addValueItem(point, Inspector.limitSpeedValue, name);
            construction.addInspectorItem(point, Inspector.limitSpeedToggle, this, "LimitSpeed", null, name);
            construction.addValueItem(point, Inspector.fixedValue, name);
            construction.addInspectorItem(point, Inspector.fixedToggle, this, "Fixed", null, name);

        }
    }

    public void init() {
	startX = ((PGFlat)point).coords.re1 / ((PGFlat)point).coords.re3;
	startY = ((PGFlat)point).coords.re2 / ((PGFlat)point).coords.re3;

	x0 = ((PGFlat)point).coords.re1 / ((PGFlat)point).coords.re3;
	y0 = ((PGFlat)point).coords.re2 / ((PGFlat)point).coords.re3;
	x1 = x0;
	y1 = y0;

    }

    /**
     * Clears motion only; unlike the inherited reset it does not call init, so positions stay.
     */
    public void reset() {
	fx = fy = vx = vy = 0;
    }

    public void step(int phase) {
	switch (phase) {
	case 3:
	    // get x0/y0
		      
	    double timeStep = super.cindy.simulation.accuracyScale; 
	    if (((PGElement)point).cindy.simulation.element != point) {
	        	fy += environment.gravity * mass;
		vx += (fx / mass) / timeStep;
		vy += (fy / mass) / timeStep;

		double speed = Math.sqrt(vx*vx+vy*vy);
		double limit = 1.0;

		if ((speed > 0.1) && limitSpeed) {
		    // Scales speed down to 0.1 when above it; e.g. speed 0.5 gives limit 0.2.
		    limit = 0.1/speed;
		}
                
		double f = (1-environment.friction) * limit;
		x0 = ((PGFlat)point).coords.re1 / 
		    ((PGFlat)point).coords.re3;
		y0 = ((PGFlat)point).coords.re2 / 
		    ((PGFlat)point).coords.re3;
		// Example: friction 0.1, environment friction 0.1, limit 1 and timeStep 2 give sqrt(0.81)
		// = 0.9 per step.
		f = Math.pow((1-friction)*f, 1.0/timeStep);
		vx *= f; vy *= f;
		x1 = x0;
		y1 = y0;
		// A fixed mass keeps its position; its velocity is zeroed after the switch.
		if (!fixed) {		    
		    x0 += vx / timeStep;
		    y0 += vy / timeStep;
		}
	    
		fx = 0;
		fy = 0;
	    }
	    break;
	case 5:
	    // set x0/y0
	    pose.setReal(x0, y0, 1.0);
	    ((PGElement)point).cindy.applyElementVisitor(point, pose); 
	    if (((PGElement)point).cindy.simulation.element == point) {
		// Shifts the four-sample history, with the newest in pastX1.
		pastX4 = pastX3;
		pastY4 = pastY3;

		pastX3 = pastX2;
		pastY3 = pastY2;

		pastX2 = pastX1;
		pastY2 = pastY1;

		pastX1 = x0;
		pastY1 = y0;

		x0 = ((PGFlat)point).coords.re1 / 
		    ((PGFlat)point).coords.re3;
		y0 = ((PGFlat)point).coords.re2 / 
		    ((PGFlat)point).coords.re3;

		fx = 0;
		fy = 0;
	    
                // Velocity comes from the point's new position and the oldest stored sample, e.g.
                // x0=10 and pastX4=6 give vx=2.
                vx =  ((x0 - pastX4) / 2.0);
		vy =  ((y0 - pastY4) / 2.0);
	    }
	    break;
	}
	if (fixed) {		    
	    vx = 0;
	    vy = 0;
	}

    }

    public void setParams(PGElement p, Complex mass, Complex friction,
			  Boolean limitSpeedB){
	// Example: a script friction of 0.9 is stored as 0.1, and writeTo prints 0.9 again.
	point = (PGPoint)p;
	this.mass = mass.re;
	// friction is stored inverted
	this.friction = 1-friction.re;
	this.limitSpeed = limitSpeedB.booleanValue();
	p.attachment = this;
    }

    public void setCharge(Complex c){
	charge = (int)c.re;
    }

    // The Inspector's properties Mass, Friction, Charge, LimitSpeed and Fixed.
    public double getMass() { return mass; }
    public void setMass(double m) { mass = m; }
    public double getFriction() { return friction; }
    public void setFriction(double f) { friction = f; }
    public int getCharge() { return charge; }
    public void setCharge(int c) { charge = c; }
    public boolean getLimitSpeed() { return limitSpeed; }
    public void setLimitSpeed(boolean b) { limitSpeed = b; }
    public boolean getFixed() { return fixed; }
    public void setFixed(boolean b) { fixed = b; }

    public void setEnvironment(Complex idx){
	int i = (int)idx.re;
	// -1 means keep the default Environment. Any other index must be valid in the simulation's
	// elements list.
	if (i != -1) {
	    environment =  (Environment)super.cindy.simulation.elements.elementAt(i);
	}
    }

    public void writeTo(PrintWriter p, Simulation sim) {
	p.println("behavior {Mass();");
	double danping = 1-friction;
	p.println("          setParams("+point+","+mass+","+
		  danping+","+limitSpeed+");");
	// Charge is written only when nonzero, since the default is 0.
	if (charge != 0) {
	 p.println("          setCharge("+charge+");");
	}
	// An environment not in the simulation's element list is not written, so reloading leaves the
	// default Environment.
	if (sim.elements.contains(environment))
	p.println("           setEnvironment("+sim.elements.indexOf(environment)+");");
	writeLevels(p, this, sim);
	p.println("         }");
    }
}
