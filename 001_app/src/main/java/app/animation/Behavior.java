/*
 * Contract for a behavior driven by a Simulation: reset, advance by a step count, update, bind to
 * a Cindy kernel, write itself to a PrintWriter, and track a dirty flag.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.animations.Simulation;

import java.io.PrintWriter;

import org.apache.log4j.Category;

public interface Behavior extends ElementListener {
    public final static Category log = Category.getInstance("Behavior");

	public abstract void reset();
	public abstract void step(int Steps);
	public abstract void update();
	public abstract void writeTo(PrintWriter out, Simulation caller);
	public abstract void setKernel(Cindy kernel);
	public abstract void elementAdded(Inspector definer);
	public abstract void setDirty(boolean dirty);
	public abstract boolean isDirty();
}
