/*
 * Abstract algorithm base whose single output is a GraphicsElement; subclasses supply recompute
 * and applyDrawing.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.util.Vector;

public abstract class GeometryBase extends BaseAlgorithm {

    private Vector sampleList = null;

    private Vector otherList = null;

    private GraphicsElement frame;

    private DoublePoint startPoint = new DoublePoint();

    private DoublePoint endPoint = new DoublePoint();

    private final DoublePoint tempPoint = new DoublePoint();

    private final ComplexMatrix3 transform = new ComplexMatrix3();

    private final Complex complexValue = new Complex();

    /**
     * The degree is fixed at 0 for every subclass.
     */
    public final int getDegree() {
        return 0;
    }

    /**
     * Creates a fresh frame on each call and points its construction back at this algorithm.
     */
    public final PGElement[] createOutputs() {
        frame = new GraphicsElement();
        super.outputs = (new PGElement[]{frame});
        super.outputs[0].construction = this;
        return super.outputs;
    }

    public abstract void recompute();

    public abstract void applyDrawing(DrawTarget target);
}
