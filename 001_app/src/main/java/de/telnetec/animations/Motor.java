/*
 * Keeps a phase in turns that advances by speed each step, wraps into 0..1, and is turned into a
 * sine displacement for callers. init restarts from the configured phase, and reset reaches init
 * through the inherited reset. Bouncer can flip speed's sign, which runs the phase backwards.
 */
package de.telnetec.animations;

import app.animation.BasicBinding;
import app.animation.DoubleInputField;
import app.animation.DoubleRangeSlider;
import app.animation.Inspector;

import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;

public class Motor extends BehaviorAdaptor {
    public double speed = 0;
    /**
     * phase is the starting value and currentPhase the running one.
     */
    public double phase, currentPhase, amplitude = 0;
    public double speedFactor = 1;

    public static String name = "Motor";

    public static DoubleRangeSlider speedSlider = new DoubleRangeSlider(0.0, .1, false, Color.red, true);
    public static DoubleInputField speedListener = new DoubleInputField();
    public static BasicBinding speedKey = Inspector.createValue("speed");

    public static DoubleRangeSlider amplitudeSlider = new DoubleRangeSlider(0.0, 1, false, Color.red, true);
    public static DoubleInputField amplitudeListener = new DoubleInputField();
    public static BasicBinding amplitudeKey = Inspector.createValue("amplitude");

    public static BasicBinding motorPropertiesKey = Inspector.createHiddenValue("motorProperties");

    public void registerProperties(Inspector construction) {
        if (construction != null) {
	    construction.addValueItem(this, motorPropertiesKey, name);
	    construction.addValueItem(this, speedKey, name);
	    construction.addInspectorItem(this, speedSlider, this, "Delta", null, name);
	    construction.addInspectorItem(this, speedListener, this, "Delta", null, name);
	    construction.addValueItem(this, amplitudeKey, name);
	    construction.addInspectorItem(this, amplitudeSlider, this, "Amplitude", null, name);
	    construction.addInspectorItem(this, amplitudeListener, this, "Amplitude", null, name);
        }
    }

    // The Inspector's properties Delta (the speed) and Amplitude.
    public double getDelta() { return speed; }
    public void setDelta(double d) { speed = d; }
    public double getAmplitude() { return amplitude; }
    public void setAmplitude(double a) { amplitude = a; }

    public void init() {
	currentPhase = phase;
    }

    public void step(int phase) {
	// update phase
	currentPhase += speed*speedFactor/super.cindy.simulation.accuracyScale;

	// Each test corrects by one turn, which is enough while a step adds less than a turn.
	if (currentPhase > 1.0)
	    currentPhase -= 1.0;
	if (currentPhase < 0)
	    currentPhase += 1.0;
    }

    /**
     * p is an offset in radians; e.g. amplitude 2, currentPhase 0.25 and p 0 give 2.
     */
    public double displacement(double p) {
	return amplitude * Math.sin(currentPhase * 2 * Math.PI - p);
    }

    /**
     * The script order is amplitude, speed, phase, the same order writeTo prints; only real parts
     * are kept.
     */
    public void setParams(Complex amplitude, Complex speed, Complex phase){
	this.amplitude = amplitude.re;
	this.speed = speed.re;	
	this.phase = phase.re;
    }

    public void writeTo(PrintWriter p, Simulation sim) {
	p.println("behavior {Motor();");
	p.println("          setParams("+amplitude+","+speed+","+phase+");");
        writeLevels(p, this, sim);
	p.println("         }");
    }
}
