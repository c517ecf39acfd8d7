/*
 * Acts as a free point, not derived from other elements, held in position. recompute copies
 * position into the output point and clears its state. During a drag, applyConstraints fills
 * basePosition and targetPosition, and setComplexValue then moves position between them.
 * attachDeps and detachDeps register and unregister position with the program's lookup and
 * observer.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.Element;
import app.animation.ElementHandle;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

public class FreePoint extends BaseAlgorithm implements ElementHandle {
	public PGPoint pointElement;

	/**
	 * The working coordinates that recompute publishes; basePosition and targetPosition are the
	 * two ends for interpolation, and originalPosition is where placeElement put the point.
	 */
	public AffineMatrix position = new AffineMatrix();
	public AffineMatrix basePosition = new AffineMatrix();
	public AffineMatrix targetPosition = new AffineMatrix();
	public AffineMatrix originalPosition = new AffineMatrix();

	public void recompute() {
		((PGFlat) pointElement).coords.set(position);
		((PGFlat) pointElement).coords.state = 0;
	}

	public PGElement[] createOutputs() {
		outputs = new PGElement[1];
		outputs[0] = new PGPoint();
		pointElement = (PGPoint) outputs[0];
		pointElement.construction = this;

		return outputs;
	}

	public void setComplexValue(Complex t) {
		// Interpolates between base and target by the complex parameter t and then rescales with
		// reciprocalLargest; applyConstraints must run first to fill both ends.
		position.lerpComplex(basePosition, targetPosition, t);
		position.reciprocalLargest();
	}

	public void applyDependencies() {
		// Sets position to the target, skipping interpolation.
		position.set(targetPosition);
	}

	public boolean dragging;

	public void placeElement(PGElement e, AffineMatrix pos) {
		// Keeps a rescaled copy of the placement and ends drag mode, so the next applyConstraints
		// targets this position.
		originalPosition.set(pos);
		originalPosition.reciprocalLargest();
		dragging = false;
	}

	public void applyConstraints() {
		basePosition.set(((PGFlat) pointElement).coords);

		if (dragging == true) {
			// While dragging, the target is the current position perturbed by 0.02; otherwise it
			// is the stored original position.
			targetPosition.set(basePosition).perturb(0.02);
		} else {
			targetPosition.set(originalPosition);
		}
	}

	public void refreshView() {
		dragging = true;
	}

	public void attachDeps() {
		super.attachDeps();

		// position is added to both the lookup and the observer, and detachDeps removes it from
		// both, so the two calls must stay paired.
		program.lookup.addElement2(position);
		program.observer.addElement2(position);
	}

	public void detachDeps() {
		super.detachDeps();

		program.lookup.removeElement(position);
		program.observer.removeElement(position);
	}

	public int getTrailingCount() {
		// Matches setTrailing and collectArgs, which each handle exactly one value, position.
		return 1;
	}

	public void setTrailing(Vector v) {
		position.set((AffineMatrix) v.elementAt(0));
	}

	public void collectArgs(Vector v) {
		v.addElement(position);
	}

	public String getInputNames() {
		// drop the enclosing brackets of the formatted coordinates
		String in = ((PGFlat) pointElement).coords.format();
		return (in.substring(1, in.length() - 1));
	}

	public boolean dependsOn(Element a) {
		// Returns true for any free point at all, not only ones linked to this element.
		return (a instanceof FreePoint);
	}

}
