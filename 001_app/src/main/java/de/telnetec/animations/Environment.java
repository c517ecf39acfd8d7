/*
 * Holds spring strength, gravity and friction values shared by masses, and exposes them as
 * Inspector properties on the Environment object itself rather than on a geometric element. Each
 * step a Mass adds gravity times its mass to its vertical force and folds friction into its
 * velocity damping. A Mass picks its Environment by index through setEnvironment; otherwise it
 * keeps its own default instance. step is the inherited no-op, so this object changes nothing by
 * itself.
 */
package de.telnetec.animations;

import app.animation.BasicBinding;
import app.animation.DoubleInputField;
import app.animation.DoubleRangeSlider;
import app.animation.Inspector;

import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;

public class Environment extends BehaviorAdaptor {
    public double gravity = 0;
    public double friction = 0.1;
    public double springStrength = 0.2;

    public static String name = "Environment";

    /**
     * This slider spans 0 to 0.5; the gravity slider below uses the same range and the friction
     * slider 0 to 0.4.
     */
    public static DoubleRangeSlider springStrengthSlider = new DoubleRangeSlider(0.0, 0.5, false, Color.red, true);
    public static DoubleInputField springStrengthListener = new DoubleInputField();
    public static BasicBinding springStrengthKey = Inspector.createValue("springstrength");

    public static DoubleRangeSlider gravitySlider = new DoubleRangeSlider(0.0, 0.5, false, Color.red, true);
    public static DoubleInputField gravityListener = new DoubleInputField();
    public static BasicBinding gravityKey = Inspector.createValue("gravity");

    public static DoubleRangeSlider frictionSlider = new DoubleRangeSlider(0.0, 0.4, false, Color.red, true);
    public static DoubleInputField frictionListener = new DoubleInputField();
    public static BasicBinding frictionKey = Inspector.createValue("friction");

    /**
     * Registered first, with no slider or field of its own.
     */
    public static BasicBinding environmentKey = Inspector.createHiddenValue("environment");

    public void registerProperties(Inspector construction) {
	if (construction != null) {
	    log.debug("INS: "+construction);
	    construction.addValueItem(this, environmentKey, name);
	    construction.addValueItem(this, springStrengthKey, name);
	    construction.addInspectorItem(this, springStrengthSlider, this, "Springstrength", null, name);
	    construction.addInspectorItem(this, springStrengthListener, this, "Springstrength", null, name);
	    construction.addValueItem(this, gravityKey, name);
	    construction.addInspectorItem(this, gravitySlider, this, "Gravity", null, name);
	    construction.addInspectorItem(this, gravityListener, this, "Gravity", null, name);
	    construction.addValueItem(this, frictionKey, name);
	    construction.addInspectorItem(this, frictionSlider, this, "Friction", null, name);
	    construction.addInspectorItem(this, frictionListener, this, "Friction", null, name);
	}
    }

    // The Inspector's properties Springstrength, Gravity and Friction.
    public double getSpringstrength() { return springStrength; }
    public void setSpringstrength(double s) { springStrength = s; }
    public double getGravity() { return gravity; }
    public void setGravity(double g) { gravity = g; }
    public double getFriction() { return friction; }

    public void setFriction(double friction) {
	this.friction = friction;
    }

    /**
     * Only real parts are kept, in the order spring, gravity, friction that writeTo prints.
     */
    public void setParams(Complex spring, Complex gravitation, Complex friction){
	this.springStrength = spring.re;
	this.gravity = gravitation.re;
	this.friction = friction.re;
    }

    /**
     * Emits a script block that rebuilds this object through setParams and addToLevel.
     */
    public void writeTo(PrintWriter p, Simulation sim) {
	p.println("behavior {Environment();");
	p.println("          setParams("+springStrength+","+
		  gravity+","+friction+");");
	writeLevels(p, this, sim);
	p.println("         }");
    }
}
