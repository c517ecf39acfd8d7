package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.Element;
import app.animation.FormatSettings;
import app.animation.LocusData;
import app.animation.PointLineIncidence;
import app.animation.SegmentPair;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

/**
 * Constructs two points tied to a conic. The drag state lives in combined, which is also the
 * single saved parameter.
 */
public class PointOnCircle extends SegmentPair implements LocusData {

  public AffineMatrix startCoords, endCoords;

  public PointOnCircle() {
    super();
    startCoords = new AffineMatrix();
    endCoords = new AffineMatrix();
    circleCoords = new AffineMatrix();
    resultCoords = new AffineMatrix();
    tmpCoords = new AffineMatrix();
    pointCoords = new AffineMatrix();
    angle = new Complex();
    end = new AffineMatrix();
  }

  public PGElement[] createOutputs() {
    outputs = new PGElement[2];
    outputs[0] = new PGPoint();
    outputs[1] = new PGPoint();
    outputs[0].construction = this;
    outputs[1].construction = this;
    return outputs;
  }

  public void setInputs(PGElement[] o) {
    super.setInputs(o);
    start = ((PGConic)inputs[0]).matrix;
  }

  public AffineMatrix circleCoords, resultCoords;
  public AffineMatrix tmp = new AffineMatrix();
  public Complex angle;

  public void recompute() {
    // Takes the centre of start into tmpCoords before combining, so the conic's own form is left
    // unchanged.
    tmpCoords.setAdjointOf(start).reciprocalLargest();
    end.setProduct(tmpCoords, combined);
    super.recompute();
  }

  private AffineMatrix tmpCoords;
  public AffineMatrix pointCoords;

  /**
   * Interpolates between the projected circle position and the display target by angle. Nothing is
   * final until applyDependencies copies resultCoords into combined.
   */
  public void setComplexValue(Complex angle) {
    combined.lerpComplex(circleCoords, resultCoords, angle);
    combined.reciprocalLargest();
  }

  public void applyDependencies() {
    combined.set(resultCoords);
  }

  /**
   * Clears placed, so the next applyConstraints derives the result from the stored coords instead of
   * the current point.
   */
  public void placeElement(PGElement p, AffineMatrix coords) {
    point = (PGPoint)p;
    pointCoords.set(coords);
    placed = false;
  }

  public void applyConstraints() {

    tmpCoords.setAdjointOf(start).reciprocalLargest();
    circleCoords.setProduct(tmpCoords, ((PGFlat)point).coords)
      .multiplyAssign(AffineMatrix.UNIT_Z).reciprocalLargest();

    // placed is set only by refreshView. While dragging, the target is the circle position scaled by
    // 0.02.
    if(placed) {
      resultCoords.set(circleCoords).perturb(0.02);
    } else {
      resultCoords.setProduct(tmpCoords, pointCoords)
       .multiplyAssign(AffineMatrix.UNIT_Z).reciprocalLargest();
    }

    // If any flag is set on the result, it falls back to the plain circle position.
    if(resultCoords.state != 0) {
      resultCoords.set(circleCoords);
    }
  }

  public boolean placed;
  public void refreshView() {
    point = (PGPoint)outputs[0];
    placed = true;
  }

  public void attachDeps() {
    super.attachDeps();
    program.lookup.addElement2(combined);
    program.observer.addElement2(combined);
  }
  
  public void detachDeps() {
    super.detachDeps();
    program.lookup.removeElement(combined);
    program.observer.removeElement(combined);
  }

  private AffineMatrix combined = new AffineMatrix();
  public PGPoint point;

  // ------------------------------ parameters --------------------
  public int getTrailingCount() { return 1; }
  /**
   * Order matters. Outputs must exist before placeElement. placeElement clears placed so applyConstraints
   * uses the loaded coords, and applyDependencies then writes the result back into combined.
   */
  public void setTrailing(Vector v) {
    combined.set((AffineMatrix)v.elementAt(0));
    if(outputs == null) createOutputs();
    placeElement(outputs[0], combined);
    applyConstraints();
    applyDependencies();
  }
  public void collectArgs(Vector v) { 
    v.addElement(combined); 
  }

  public void collectTargets(Vector v, PGElement o) {
    BaseAlgorithm p=new PointLineIncidence();
    p.setInputs(new PGElement[] {inputs[0], outputs[0]});
    p.createOutputs();
    p.recompute();
    v.addElement(p);
  }
  public String getInputNames() {
    StringBuffer sb = new StringBuffer();
    sb.append(super.getInputNames());
    sb.append(";");
    startCoords.set(((PGFlat)(PGPoint)outputs[0]).coords).reciprocalThird();
    endCoords.set(((PGFlat)(PGPoint)outputs[1]).coords).reciprocalThird();
    // Direction from start to end, with y taken as start minus end. For example, start (0,0) and
    // end (1,1) give atan2(-1, 1) = -pi/4.
    angle.setReal(Math.atan2(startCoords.re2-endCoords.re2, 
		    -startCoords.re1+endCoords.re1));
    FormatSettings.appendAngle(sb, angle);
    return sb.toString();
  }
  
  /**
   * Two instances count as equivalent when they share the same conic, whatever their parameters.
   */
  public boolean dependsOn(Element e) {
    if (e instanceof PointOnCircle) {
      if (e.getInputs()[0]==inputs[0])
	return true;
    }
    return false;
  }

}
