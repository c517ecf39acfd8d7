package de.telnetec.animations;

import app.animation.Construction;
import app.animation.ParameterKey;
import app.animation.ParameterListener;
import app.animation.Slider;

import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;

/**
 * Global parameter set (spring strength, gravity, friction) that masses read through their
 * environment field.
 */
public class Environment extends BehaviorAdaptor {
    /**
     * Masses add gravity * mass to fy each step, so a positive value pulls toward larger y.
     */
    public double gravity = 0;
    public double friction = 0.1;
    public double springStrength = 0.2;

    public static String name = "Environment";

    public static Slider    springStrengthSlider = new Slider(0.0, 0.5, false, Color.red, true);
    public static ParameterListener springStrengthListener = new ParameterListener();
    public static ParameterKey springStrengthKey = Construction.key("springstrength");

    public static Slider    gravitySlider = new Slider(0.0, 0.5, false, Color.red, true);
    public static ParameterListener gravityListener = new ParameterListener();
    public static ParameterKey gravityKey = Construction.key("gravity");

    public static Slider    frictionSlider = new Slider(0.0, 0.4, false, Color.red, true);
    public static ParameterListener frictionListener = new ParameterListener();
    public static ParameterKey frictionKey = Construction.key("friction");

    /**
     * Bound with a global key rather than to a geometric element, since the environment is not
     * attached to one.
     */
    public static ParameterKey environmentKey = Construction.globalKey("environment");

    /**
     * Binds each parameter three times: a key, a slider and a listener that share the same
     * property name.
     */
    public void register(Construction construction) {
	if (construction != null) {
	    LOG.debug("INS: "+construction);
	    construction.bind(this, environmentKey, name);
	    construction.bind(this, springStrengthKey, name);
	    construction.bind(this, springStrengthSlider, this, "Springstrength", null, name);
	    construction.bind(this, springStrengthListener, this, "Springstrength", null, name);
	    construction.bind(this, gravityKey, name);
	    construction.bind(this, gravitySlider, this, "Gravity", null, name);
	    construction.bind(this, gravityListener, this, "Gravity", null, name);
	    construction.bind(this, frictionKey, name);
	    construction.bind(this, frictionSlider, this, "Friction", null, name);
	    construction.bind(this, frictionListener, this, "Friction", null, name);
	}
    }

    public void setFriction(double friction) {
	this.friction = friction;
    }

    /**
     * Only the real part of each Complex is used. The order is spring, gravity, friction, matching
     * what write emits.
     */
    public void setParams(Complex spring, Complex gravitation, Complex friction){
	this.springStrength = spring.re;
	this.gravity = gravitation.re;
	this.friction = friction.re;
    }

    /**
     * Writes a script block that setParams can read back, keeping the same argument order.
     */
    public void write(PrintWriter p, Simulation sim) {
	p.println("behavior {Environment();");
	p.println("          setParams("+springStrength+","+
		  gravity+","+friction+");");
	writeLevels(p, this, sim);
	p.println("         }");
    }
}
