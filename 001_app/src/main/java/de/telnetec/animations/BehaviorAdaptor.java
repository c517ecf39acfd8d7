/*
 * Supplies no-op defaults for the Behavior interface, and each behavior below extends it and
 * overrides only the hooks it needs; setKernel must run before anything that reaches cindy.
 */
package de.telnetec.animations;

import app.animation.Behavior;
import app.animation.Inspector;

import de.telnetec.Cindy;
import de.telnetec.math.Complex;

import java.io.PrintWriter;

public class BehaviorAdaptor implements Behavior {
    public boolean enabled = false;
    public Cindy cindy;

    public static String name = "BehaviorAdaptor";

    /**
     * The enabled flag doubles as the dirty flag.
     */
    public void setDirty(boolean b) {
        enabled = b;
    }

    public boolean isDirty() {
	return enabled;
    }

    public void init() { }

    public void step(int phase) { }  

    /**
     * Restarting means running init again.
     */
    public void reset() {
	init();
    }

    public void update() { }

    public void writeTo(PrintWriter pw, Simulation sim) { }

    public void elementAdded(Inspector inspector) {
	registerProperties(inspector);
    }

    public void registerProperties(Inspector inspector) {}

    public void elementRemoved(Inspector inspector) {}

    public void setKernel(Cindy cindy) {
	this.cindy = cindy;
    }

    /**
     * Emits one addToLevel line for each layer that holds this behavior.
     */
    public void writeLevels(PrintWriter pw, Behavior behavior, Simulation sim) {
	for (int i = 0; i < sim.elementsByLayer.length; i++) {
	    if (sim.elementsByLayer[i].contains(behavior))
		pw.println("          addToLevel("+i+");");
	}
    }

    /**
     * Only the real part counts, truncated to a layer index.
     */
    public void addToLevel(Complex l) {
	cindy.simulation.addBehavior(this, (int)l.re);
    }
}
