package de.telnetec.animations;

import app.animation.Construction;
import app.animation.ParameterKey;
import app.animation.ParameterListener;
import app.animation.Slider;

import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;

/**
 * Phase oscillator; currentPhase is a fraction of a turn in [0,1].
 */
public class Motor extends BehaviorAdaptor {
    public double speed = 0;
    public double phase, currentPhase, amplitude = 0;
    public double speedFactor = 1;

    public static String name = "Motor";

    public static Slider speedSlider = new Slider(0.0, .1, false, Color.red, true);
    public static ParameterListener speedListener = new ParameterListener();
    public static ParameterKey speedKey = Construction.key("speed");

    public static Slider amplitudeSlider = new Slider(0.0, 1, false, Color.red, true);
    public static ParameterListener amplitudeListener = new ParameterListener();
    public static ParameterKey amplitudeKey = Construction.key("amplitude");

    /**
     * Global key: the motor's properties are not attached to a geometric element.
     */
    public static ParameterKey motorPropertiesKey = Construction.globalKey("motorProperties");

    public void register(Construction construction) {
        if (construction != null) {
	    construction.bind(this, motorPropertiesKey, name);
	    construction.bind(this, speedKey, name);
	    construction.bind(this, speedSlider, this, "Delta", null, name);
	    construction.bind(this, speedListener, this, "Delta", null, name);
	    construction.bind(this, amplitudeKey, name);
	    construction.bind(this, amplitudeSlider, this, "Amplitude", null, name);
	    construction.bind(this, amplitudeListener, this, "Amplitude", null, name);
        }
    }

    public void init() {
	// Resets the running phase to the configured start phase.
	currentPhase = phase;
    }

    public void step(int phase) {
	// update phase
	currentPhase += speed*speedFactor/super.cindy.construction.timeStep;

	// Only a single wrap is applied, so it assumes a step smaller than one full turn.
	if (currentPhase > 1.0)
	    currentPhase -= 1.0;
	if (currentPhase < 0)
	    currentPhase += 1.0;
    }

    /**
     * Sine of the phase in radians, offset by p (in radians); the result lies within plus or minus
     * amplitude.
     */
    public double displacement(double p) {
	return amplitude * Math.sin(currentPhase * 2 * Math.PI - p);
    }

    public void setParams(Complex amplitude, Complex speed, Complex phase){
	this.amplitude = amplitude.re;
	this.speed = speed.re;	
	this.phase = phase.re;
    }

    public void write(PrintWriter p, Simulation sim) {
	p.println("behavior {Motor();");
	p.println("          setParams("+amplitude+","+speed+","+phase+");");
        writeLevels(p, this, sim);
	p.println("         }");
    }
}
