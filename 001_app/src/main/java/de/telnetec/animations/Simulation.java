/*
 * Runs a physics animation on its own thread. Behaviors are registered into six layers, and each
 * cycle of run steps every behavior that is not dirty, layer by layer, repeated frameScale times.
 * It then asks the view manager to recalculate, redraw and refresh. restart and stop bracket a
 * run: restart waits for any old thread to end, copies lookup level 0 into level 6, resets all
 * behaviors and starts a new thread. stop ends the thread, calls update on all behaviors and
 * copies level 6 back into 0. writeTo saves the behaviors in the order kept by elements.
 */
package de.telnetec.animations;

import app.animation.BasicBinding;
import app.animation.Behavior;
import app.animation.ElementListener;
import app.animation.Inspector;
import app.animation.IntegerInputField;
import app.animation.SimulationMove;
import app.animation.SliderControl;
import app.animation.ValueHolder;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

import org.apache.log4j.Category;

public class Simulation
  implements Runnable, ElementListener
{

    public static final Category log = Category.getInstance("Simulation");
    private static String name = "Simulation";
    public PGElement element;
    public SimulationMove move;
    private Cindy cindy;
    private Thread thread;
    /**
     * The UI thread writes this flag in restart and stop and the worker loop reads it, hence
     * volatile; clearing it ends run after its current cycle.
     */
    private volatile boolean running;
    public int stepCount;
    public int accuracy;
    public int frames;
    /**
     * Both scales are 2 to the power of the setting minus one, and they change only when
     * updateAccuracyScale or updateFrameScale runs, not when the setters run.
     */
    public double accuracyScale;
    public double frameScale;
    /**
     * Holds each behavior once, in the order it was first added; saved references such as Spring's
     * setEnvironment and setMotor use indices into this Vector.
     */
    public Vector elements;
    /**
     * The index is the layer passed to addBehavior, so valid layers are 0 to 5; run steps layer 0
     * first.
     */
    public Vector[] elementsByLayer = new Vector[6];
    /**
     * Holds only Mass behaviors, each once; Sun and Wall read this shared Vector to find the
     * bodies they act on.
     */
    public Vector masses;
    public Motor motor;
    public de.telnetec.animations.Environment environment;
    public Inspector inspector;
    /**
     * The controls are static, so every Simulation shares them; elementAdded binds them to the
     * instance being inspected.
     */
    public static SliderControl accuracySlider = new SliderControl(1, 9, true, Color.red, true);
    public static IntegerInputField accuracyField = new IntegerInputField();
    public static BasicBinding accuracyValue;
    public static SliderControl framesSlider = new SliderControl(1, 9, true, Color.red, true);
    public static IntegerInputField framesField = new IntegerInputField();
    public static BasicBinding framesValue;
    public static BasicBinding propertiesValue;

    /**
     * Registers the accuracy and frames controls with the inspector and ignores a null inspector.
     * Each listener holds this simulation and recomputes the matching scale when its reset is
     * called. The property names Accuracy and Frames match the getter and setter pairs below.
     */
    public void elementAdded(Inspector inspector)
    {
	if (inspector != null) {
	    this.inspector = inspector;
	    ValueHolder accuracyListener = new ValueHolder() {

		public void reset()
		{
		    ((Simulation)value).updateAccuracyScale();
		}
	    };
	    ValueHolder framesListener = new ValueHolder() {

		public void reset()
		{
		    ((Simulation)value).updateFrameScale();
		}
	    };
	    accuracyListener.setValue(this);
	    framesListener.setValue(this);
	    inspector.addValueItem(this, propertiesValue, name);
	    inspector.addValueItem(this, accuracyValue, name);
	    inspector.addInspectorItem(this, accuracySlider, this, "Accuracy", accuracyListener, name);
	    inspector.addInspectorItem(this, accuracyField, this, "Accuracy", accuracyListener, name);
	    inspector.addValueItem(this, framesValue, name);
	    inspector.addInspectorItem(this, framesSlider, this, "Frames", framesListener, name);
	    inspector.addInspectorItem(this, framesField, this, "Frames", framesListener, name);
	}
    }

    public void elementRemoved(Inspector inspector)
    {
    }

    public int getAccuracy()
    {
	return accuracy;
    }

    public void setAccuracy(int accuracy)
    {
	this.accuracy = accuracy;
    }

    public int getFrames()
    {
	return frames;
    }

    public void setFrames(int frames)
    {
	this.frames = frames;
    }

    public Simulation(Cindy cindy)
    {
	accuracy = 1;
	frames = 1;
	accuracyScale = 1.0D;
	frameScale = 1.0D;
	elements = new Vector();
	masses = new Vector();
	running = false;
	for (int layer = 0; layer < elementsByLayer.length; layer++)
	    elementsByLayer[layer] = new Vector();

	this.cindy = cindy;
	// The thread created here is never started; restart sees it as not alive and replaces it with
	// a fresh one.
	thread = new Thread(this);
    }

    public boolean isRunning()
    {
	return running;
    }

    /**
     * Created lazily with speed 0.02, phase 0 and amplitude 1 and registered in layer 1; a Motor
     * added earlier through addBehavior is returned instead.
     */
    public Motor getMotor()
    {
	if (motor == null) {
	    motor = new Motor();
	    motor.setKernel(cindy);
	    motor.speed = 0.02D;
	    motor.currentPhase = 0.0D;
	    motor.amplitude = 1.0D;
	    motor.elementAdded(cindy.sync);
	    addBehavior(motor, 1);
	}
	return motor;
    }

    /**
     * Created lazily and put in layer 1 like the motor; addBehavior also records an Environment
     * added by other code.
     */
    public de.telnetec.animations.Environment getEnvironment()
    {
	if (environment == null) {
	    environment = new de.telnetec.animations.Environment();
	    environment.elementAdded(cindy.sync);
	    addBehavior(environment, 1);
	}
	return environment;
    }

    public void restart()
    {
	stepCount = 0;
	// Polls every 10 ms until the old worker leaves its loop, so two threads never step the
	// behaviors at once; an interrupt only repeats the poll.
	while (thread.isAlive()) {
	    running = false;
	    try {
		Thread.sleep(10L);
	    }
	    catch (InterruptedException ignored) { }
	}

	if (!thread.isAlive()) {
	    // Level 0 is copied into level 6 before the behaviors reset, so stop can copy it back
	    // afterwards.
	    cindy.program.lookup.pushLevel(5);
	    cindy.program.lookup.copyLevel(0, 6);
	    running = true;
	    activateAll();
	    thread = new Thread(this);
	    thread.start();
	}
    }

    public void stop()
    {
	while (thread.isAlive()) {
	    running = false;
	    try {
		Thread.sleep(10L);
	    }
	    catch (InterruptedException ignored) { }
	}

	// Mirrors restart in reverse: the behaviors update first, then level 6 is copied back into
	// level 0.
	deactivateAll();
	cindy.program.lookup.pullLevel(5);
	cindy.program.lookup.copyLevel(6, 0);
    }

    public void deactivateAll()
    {
	for (int layer = 0; layer < elementsByLayer.length; layer++) {
	    for (int index = 0; index < elementsByLayer[layer].size(); index++)
		((Behavior)elementsByLayer[layer].elementAt(index)).update();

	}

    }

    public void activateAll()
    {
	for (int layer = 0; layer < elementsByLayer.length; layer++) {
	    for (int index = 0; index < elementsByLayer[layer].size(); index++)
		((Behavior)elementsByLayer[layer].elementAt(index)).reset();

	}

    }

    public void run()
    {
	long startTime = 0L;
	// Each cycle runs frameScale passes before one redraw; frames 4 gives 2^3 = 8 passes over
	// every layer.
	while (running)  {
	    stepCount++;
	    element = move.getElement();
	    startTime = System.currentTimeMillis();
	    for (int frame = 0; (double)frame < frameScale; frame++) {
		for (int layer = 0; layer < elementsByLayer.length; layer++) {
		    for (int index = 0; index < elementsByLayer[layer].size(); index++) {
			Behavior behavior = (Behavior)elementsByLayer[layer].elementAt(index);
			// A dirty behavior is skipped in that pass.
			if (!behavior.isDirty())
			    behavior.step(layer);
		    }

		}

	    }

	    cindy.viewManager.recalculate();
	    cindy.viewManager.redraw();
	    cindy.viewManager.refresh();
	    try {
		// Aims for one cycle every 60 ms, with the sleep clamped to 10 to 60 ms: stepping that
		// took 25 ms sleeps 35 ms, and stepping that took 70 ms still sleeps 10 ms.
		Thread.sleep(Math.min(60L, Math.max(10L, (startTime + 60L) - System.currentTimeMillis())));
	    }
	    catch (InterruptedException interrupted) {
		// An interrupt ends the thread without clearing running.
		log.debug("end interrupt");
		return;
	    }
	}
    }

    /**
     * The layer Vector does not check for duplicates, so a behavior added twice is stepped twice
     * per pass, while elements and masses keep one entry. A layer outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void addBehavior(Behavior behavior, int layer)
    {
	elementsByLayer[layer].addElement(behavior);
	if ((behavior instanceof Mass) && !masses.contains(behavior))
	    masses.addElement(behavior);
	if (!elements.contains(behavior))
	    elements.addElement(behavior);
	if (behavior instanceof Motor)
	    motor = (Motor)behavior;
	if (behavior instanceof de.telnetec.animations.Environment)
	    environment = (de.telnetec.animations.Environment)behavior;
    }

    /**
     * Behaviors are written in elements order, and the indices that Spring.writeTo prints refer to
     * that order.
     */
    public void writeTo(PrintWriter writer)
    {
	for (int index = 0; index < elements.size(); index++)
	    ((Behavior)elements.elementAt(index)).writeTo(writer, this);

    }

    /**
     * Vector.removeElement drops only the first occurrence in each list, and the motor and
     * environment fields keep pointing at a removed behavior.
     */
    public void removeBehavior(Behavior behavior)
    {
	elements.removeElement(behavior);
	masses.removeElement(behavior);
	for (int layer = 0; layer < elementsByLayer.length; layer++)
	    elementsByLayer[layer].removeElement(behavior);

    }

    public void updateAccuracyScale()
    {
	// Accuracy 1 gives 1.0; accuracy 3 gives 4.0.
	accuracyScale = Math.pow(2D, accuracy - 1);
    }

    public void updateFrameScale()
    {
	// Frames 0 would give 0.5, and run's frame < frameScale test still makes one pass.
	frameScale = Math.pow(2D, frames - 1);
    }

    /**
     * The bindings are created once when the class loads; the properties value is hidden.
     */
    static 
    {
	accuracyValue = Inspector.createValue("accuracy");
	framesValue = Inspector.createValue("frame");
	propertiesValue = Inspector.createHiddenValue("simulationProperties");
    }
}
