package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.DependentAlgorithm;
import app.animation.Draggable;
import app.animation.Element;
import app.animation.FormatSettings;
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
public class PointOnCircle extends SegmentPair implements Draggable {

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

  public PGElement[] createElements() {
    outputs = new PGElement[2];
    outputs[0] = new PGPoint();
    outputs[1] = new PGPoint();
    outputs[0].algorithm = this;
    outputs[1].algorithm = this;
    return outputs;
  }

  public void setInputs(PGElement[] o) {
    super.setInputs(o);
    start = ((PGConic)inputs[0]).conicForm;
  }

  public AffineMatrix circleCoords, resultCoords;
  public AffineMatrix tmp = new AffineMatrix();
  public Complex angle;

  public void compute() {
    // Copies start into tmpCoords before combining, so the conic's own form is left unchanged.
    tmpCoords.setFrom(start).validate();
    end.combine(tmpCoords, combined);
    super.compute();
  }

  private AffineMatrix tmpCoords;
  public AffineMatrix pointCoords;

  /**
   * Interpolates between the projected circle position and the display target by angle. Nothing is
   * final until release copies resultCoords into combined.
   */
  public void dragTo(Complex angle) {
    combined.lerp(circleCoords, resultCoords, angle);
    combined.validate();
  }

  public void release() {
    combined.set(resultCoords);
  }

  /**
   * Clears placed, so the next updateDisplay derives the result from the stored coords instead of
   * the current point.
   */
  public void setPoint(PGElement p, AffineMatrix coords) {
    point = (PGPoint)p;
    pointCoords.set(coords);
    placed = false;
  }

  public void updateDisplay() {

    tmpCoords.setFrom(start).validate();
    circleCoords.combine(tmpCoords, ((PGFlat)point).coords)
      .applyFlag(AffineMatrix.MODE_NORMALIZE).validate();

    // placed is set only by startDrag. While dragging, the target is the circle position scaled by
    // 0.02.
    if(placed) {
      resultCoords.set(circleCoords).scale(0.02);
    } else {
      resultCoords.combine(tmpCoords, pointCoords)
       .applyFlag(AffineMatrix.MODE_NORMALIZE).validate();
    }

    // If any flag is set on the result, it falls back to the plain circle position.
    if(resultCoords.flags != 0) {
      resultCoords.set(circleCoords);
    }
  }

  public boolean placed;
  public void startDrag() {
    point = (PGPoint)outputs[0];
    placed = true;
  }

  public void attach() {
    super.attach();
    construction.moveListeners.add(combined);
    construction.updateListeners.add(combined);
  }
  
  public void detach() {
    super.detach();
    construction.moveListeners.remove(combined);
    construction.updateListeners.remove(combined);
  }

  private AffineMatrix combined = new AffineMatrix();
  public PGPoint point;

  // ------------------------------ parameters --------------------
  public int getParamCount() { return 1; }
  /**
   * Order matters. Outputs must exist before setPoint. setPoint clears placed so updateDisplay
   * uses the loaded coords, and release then writes the result back into combined.
   */
  public void readParams(Vector v) {
    combined.set((AffineMatrix)v.elementAt(0));
    if(outputs == null) createElements();
    setPoint(outputs[0], combined);
    updateDisplay();
    release();
  }
  public void writeParams(Vector v) { 
    v.addElement(combined); 
  }

  public void addDependents(Vector v, PGElement o) {
    BaseAlgorithm p=new DependentAlgorithm();
    p.setInputs(new PGElement[] {inputs[0], outputs[0]});
    p.createElements();
    p.compute();
    v.addElement(p);
  }
  public String getDefinition() {
    StringBuffer sb = new StringBuffer();
    sb.append(super.getDefinition());
    sb.append(";");
    startCoords.set(((PGFlat)(PGPoint)outputs[0]).coords).normalize();
    endCoords.set(((PGFlat)(PGPoint)outputs[1]).coords).normalize();
    // Direction from start to end, with y taken as start minus end. For example, start (0,0) and
    // end (1,1) give atan2(-1, 1) = -pi/4.
    angle.setReal(Math.atan2(startCoords.imY-endCoords.imY, 
		    -startCoords.imX+endCoords.imX));
    FormatSettings.appendValue(sb, angle);
    return sb.toString();
  }
  
  /**
   * Two instances count as equivalent when they share the same conic, whatever their parameters.
   */
  public boolean isEquivalent(Element e) {
    if (e instanceof PointOnCircle) {
      if (e.getInputs()[0]==inputs[0])
	return true;
    }
    return false;
  }

}
