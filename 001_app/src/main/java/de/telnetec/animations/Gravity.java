package de.telnetec.animations;

import app.animation.Construction;
import app.animation.ParameterKey;
import app.animation.ParameterListener;
import app.animation.Slider;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Spring-like pull applied equally to every mass, along the vector from A to B.
 */
public class Gravity extends BehaviorAdaptor {
    public PGSegment segment;
    public PGPoint pointA;
    public PGPoint pointB;
    public double strength = .0005;
    public double forceX, forceY;
    public Vector masses;

    public static String name = "Gravity";

    public static Slider    strengthSlider = new Slider(0.0, .001, false, Color.red, true);
    public static ParameterListener strengthListener = new ParameterListener();
    public static ParameterKey gravityKey = Construction.key("gravity");

    public void register(Construction construction) {
        if (construction != null) {
	    construction.bind(pointA, gravityKey, name);
	    construction.bind(pointA, strengthSlider, this, "Strength", null, name);
	    construction.bind(pointA, strengthListener, this, "Strength", null, name);
        }
    }

    public void step(int phase) {
	double ax = ((PGFlat)pointA).position.x / ((PGFlat)pointA).position.w;
	double ay = ((PGFlat)pointA).position.y / ((PGFlat)pointA).position.w;
	double bx = ((PGFlat)pointB).position.x / ((PGFlat)pointB).position.w;
	double by = ((PGFlat)pointB).position.y / ((PGFlat)pointB).position.w;

	double dist = Math.sqrt((ax-bx)*(ax-bx)+
				(ay-by)*(ay-by));

	// The force grows with the square of the distance: direction (B - A) times the length, times
	// strength. With A=(0,0), B=(2,0) and strength .0005, forceX is 2*.0005*2 = .002.
	forceX = -(ax-bx)*strength*dist;
	forceY = -(ay-by)*strength*dist;

	// add the force to every mass
	for (int i = 0; i < masses.size(); i++) {
	    Mass m = (Mass)masses.elementAt(i);
	    // Added, not assigned, so forces from several behaviors accumulate until Mass clears them
	    // in phase 3.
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
	s.behavior = this;
	// setCindy must precede this call; the same vector the construction holds is kept.
	masses = super.cindy.construction.masses;
    }

    public void write(PrintWriter p, Simulation sim) {
	p.println("behavior {Gravity();");
	p.println("          setParams("+segment+","+pointA+","+
		  pointB+","+strength+");");
	writeLevels(p, this, sim);
	p.println("         }");
    }
}
