/*
 * setInputs takes the center point's coordinates and the source circle's matrix, and createOutputs
 * makes the one PGConic whose matrix recompute fills, so both must run before recompute. recompute
 * measures the source circle's squared radius and builds the new circle around the center point
 * from it.
 */
package app.animation;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

/**
 * Circle around the first input, a point, with the radius of the second input, a circle: the
 * compass takes its span from an existing circle.
 */
public class DirectCompass extends BaseAlgorithm {
    public AffineMatrix centerAt;
    public ComplexMatrix3 sourceShape;
    public ComplexMatrix3 circleShape;
    public Complex radiusSquared = new Complex();

    private AffineMatrix sourceCenter = new AffineMatrix();
    private AffineMatrix diameter = new AffineMatrix();
    private AffineMatrix rimA = new AffineMatrix();
    private AffineMatrix rimB = new AffineMatrix();

    /**
     * The span is the squared distance from the source circle's center to the point where a line
     * through that center meets the circle; the new circle has this squared radius around the
     * center point.
     */
    public void recompute() {
        sourceCenter.setAdjointOf(sourceShape);
        // A line through the center meets the circle in rimA and rimB; only rimA is used to
        // measure the span.
        diameter.setProduct(sourceCenter, AffineMatrix.UNIT_X);
        sourceShape.multiplyThrough(diameter, rimA, rimB);
        if (geometry.squaredDistance(sourceCenter, rimA, radiusSquared)) {
            geometry.conicFromPoint(centerAt, radiusSquared, circleShape);
        } else {
            // Without a span the conic falls back to the geometry's default, as Compass does.
            circleShape.subtractIdentity(geometry.getAxisOffset());
        }
        // A state flag on the center or the source circle reaches the new circle.
        circleShape.normalizeChecked(centerAt.state | sourceShape.invalidFlag);
    }

    public void setInputs(PGElement[] in) {
        super.setInputs(in);
        try {
            // A wrong input type throws here, and the exception is only printed, leaving the
            // fields as they were.
            centerAt = ((PGFlat) (PGPoint) inputs[0]).coords;
            sourceShape = ((PGConic) inputs[1]).matrix;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public PGElement[] createOutputs() {
        outputs = new PGElement[1];
        outputs[0] = new PGConic();
        circleShape = ((PGConic) outputs[0]).matrix;
        outputs[0].construction = this;
        ((PGConic) outputs[0]).setGeometry(geometry);
        return outputs;
    }

    /**
     * Takes the center point and then the circle, in selection order.
     */
    public void applyDefinition(DefaultSettings s) {
        // The inputs are passed in selection order, so selecting the circle first makes the casts
        // in setInputs fail.
        setInputs(new PGElement[] {(PGElement) s.elementAt(0), (PGElement) s.elementAt(1)});
    }
}
