/*
 * Drives a point around a center on a circle. init measures the radius and starting angle from
 * both points' current positions. Each step advances the angle in turns, wraps it into 0..1 and
 * moves the point onto the circle through applyElementVisitor. The radius and center are taken
 * only at init, so later moves of the center are not followed until init runs again.
 */
package de.telnetec.animations;

import app.animation.AffineMatrix;
import app.animation.BasicBinding;
import app.animation.DoubleInputField;
import app.animation.DoubleRangeSlider;
import app.animation.Inspector;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;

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

    public static DoubleRangeSlider speedSlider = new DoubleRangeSlider(0.0, .06, false, Color.red, true);
    public static DoubleInputField speedListener = new DoubleInputField();
    public static BasicBinding speedKey = Inspector.createValue("speed");

    public void registerProperties(Inspector construction) {
        if (construction != null) {
	    construction.addValueItem(point, speedKey, name); 
	    construction.addInspectorItem(point, speedSlider, this, "Delta", null, name); 
	    construction.addInspectorItem(point, speedListener, this, "Delta", null, name);
        }
    }

    // The Inspector's property Delta (the speed).
    public double getDelta() { return speed; }
    public void setDelta(double d) { speed = d; }

    public void init() {
	pointX = ((PGFlat)point).coords.re1 / ((PGFlat)point).coords.re3;
	pointY = ((PGFlat)point).coords.re2 / ((PGFlat)point).coords.re3;

	centerX = ((PGFlat)center).coords.re1 / ((PGFlat)center).coords.re3;
	centerY = ((PGFlat)center).coords.re2 / ((PGFlat)center).coords.re3;

	radius = Math.sqrt((pointX-centerX)*(pointX-centerX)+(pointY-centerY)*(pointY-centerY));
	// atan2 gets (dx, dy), the reverse of the usual order, so the angle matches step's x = sin, y
	// = cos: a point at (centerX, centerY + r) gives 0 and one at (centerX + r, centerY) gives
	// 0.25. Negative results are wrapped by step.
	startAngle = Math.atan2(pointX-centerX, pointY-centerY)/ Math.PI/2;
	angle = startAngle;
    }

    public void step(int phase) {
	// update angle
	angle += speed*speedFactor/super.cindy.simulation.accuracyScale;

	if (angle > 1.0)
	    angle -= 1.0;
	if (angle < 0)
	    angle += 1.0;

	// Angle 0.25 with radius 2 puts the point at (centerX + 2, centerY).
	double mx = radius * Math.sin(angle*2*Math.PI) + centerX;
	double my = radius * Math.cos(angle*2*Math.PI) + centerY;

	// now calculate new position
	pose.setReal(mx, my, 1.0);
	((PGElement)point).cindy.applyElementVisitor(point, pose); 
    }

    public void setParams(PGElement p, PGElement c, Complex speed){
	point = (PGPoint)p;
	center = (PGPoint)c;
	this.speed = speed.re;
	p.attachment = this;
    }

    public void writeTo(PrintWriter p, Simulation sim) {
	p.println("behavior {Rotor();");
	p.println("          setParams("+point+","+center+","+speed+");");
	writeLevels(p, this, sim);
	p.println("         }");
    }

}
