package de.telnetec.animations;

import app.animation.AffineMatrix;
import app.animation.Construction;
import app.animation.ParameterKey;
import app.animation.ParameterListener;
import app.animation.Slider;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;

/**
 * Drives a point around a center on a circle; the radius and start angle are fixed at init.
 */
public class Rotor extends BehaviorAdaptor {
    public double speed = 0;
    public PGPoint point;
    public PGPoint center;
    public double startAngle, angle;
    public double radius;
    public double pointX, pointY;
    public double centerX, centerY;
    public double speedFactor = 1;

    public AffineMatrix pose = new AffineMatrix();

    public static String name = "Rotor";

    public static Slider    speedSlider = new Slider(0.0, .06, false, Color.red, true);
    public static ParameterListener speedListener = new ParameterListener();
    public static ParameterKey speedKey = Construction.key("speed");

    public void register(Construction construction) {
        if (construction != null) {
	    construction.bind(point, speedKey, name); 
	    construction.bind(point, speedSlider, this, "Delta", null, name); 
	    construction.bind(point, speedListener, this, "Delta", null, name);
        }
    }

    public void init() {
	pointX = ((PGFlat)point).position.x / ((PGFlat)point).position.w;
	pointY = ((PGFlat)point).position.y / ((PGFlat)point).position.w;

	centerX = ((PGFlat)center).position.x / ((PGFlat)center).position.w;
	centerY = ((PGFlat)center).position.y / ((PGFlat)center).position.w;

	radius = Math.sqrt((pointX-centerX)*(pointX-centerX)+(pointY-centerY)*(pointY-centerY));
	// atan2(dx, dy), not (dy, dx), so the angle is measured from the +y axis; it is converted to
	// turns in (-0.5, 0.5].
	startAngle = Math.atan2(pointX-centerX, pointY-centerY)/ Math.PI/2;
	angle = startAngle;
    }

    public void step(int phase) {
	// update angle
	angle += speed*speedFactor/super.cindy.construction.timeStep;

	// Only a single wrap is applied, so speed/timeStep must stay under one turn per step. A
	// negative startAngle is brought into [0,1) on the first step.
	if (angle > 1.0)
	    angle -= 1.0;
	if (angle < 0)
	    angle += 1.0;

	// sin is paired with x and cos with y, matching the atan2 argument order at init so the point
	// starts where it was.
	double mx = radius * Math.sin(angle*2*Math.PI) + centerX;
	double my = radius * Math.cos(angle*2*Math.PI) + centerY;

	// now calculate new position
	pose.set(mx, my, 1.0);
	((PGElement)point).cindy.moveTo(point, pose); 
    }

    public void setParams(PGElement p, PGElement c, Complex speed){
	point = (PGPoint)p;
	center = (PGPoint)c;
	this.speed = speed.re;
	p.behavior = this;
    }

    public void write(PrintWriter p, Simulation sim) {
	p.println("behavior {Rotor();");
	p.println("          setParams("+point+","+center+","+speed+");");
	writeLevels(p, this, sim);
	p.println("         }");
    }

}
