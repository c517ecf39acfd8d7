/*
 * Keeps a free point tied to a basis element taken from the single input. recompute multiplies the
 * stored position by basisY to get the point's coords. placeElement and applyConstraints multiply
 * coordinates by basisX to get the positions the base class moves between.
 */
package app.animation;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

public class FlatBoundPoint extends FreePoint implements ElementHandle {
	private ComplexMatrix3 endParam;
	private ComplexMatrix3 startParam;
    private BasisElement dependency;
	private AffineMatrix scratch;

	/**
	 * The coords' state is reset to 0 after every update.
	 */
	public void recompute() {
		((PGFlat)super.pointElement).coords.set(super.position);
		((PGFlat)super.pointElement).coords.postMultiply(this.endParam);
		((PGFlat)super.pointElement).coords.reciprocalLargest();
		((PGFlat)super.pointElement).coords.state = 0;
	}

	/**
	 * If the input is not a BasisElement, the stack trace is printed and the three basis fields
	 * keep their previous values.
	 */
	public void setInputs(PGElement[] inputs) {
		this.inputs = (PGElement[])inputs.clone();
		try {
			this.dependency = (BasisElement)this.inputs[0];
			this.startParam = ((BasisElement)this.inputs[0]).basisX;
			this.endParam = ((BasisElement)this.inputs[0]).basisY;
		} catch (Exception exceptionMaybe) {
			exceptionMaybe.printStackTrace();
		}
	}

	public void applyConstraints() {
		super.basePosition.set(((PGFlat)super.pointElement).coords).postMultiply(this.startParam)
			.reciprocalLargest();
		// While dragging, the target is the current mapped position perturbed by 0.02; otherwise
		// it is the position saved by placeElement.
		if (this.dragging) {
			super.targetPosition.set(super.basePosition).perturb(0.02);
		} else {
			super.targetPosition.set(this.originalPosition);
		}
	}

	public void placeElement(PGElement element, AffineMatrix matrix) {
		this.originalPosition.set(matrix)
			.postMultiply(this.startParam)
			.reciprocalLargest();
		this.dragging = false;
	}

	public FlatBoundPoint() {
		scratch = new AffineMatrix();
	}

	public String getInputNames() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.inputs[0].getDisplayName());
		buffer.append(";");
		this.dependency.transformBy(super.position, this.scratch);
		buffer.append(this.scratch.format());
		return buffer.toString();
	}
}
