/*
 * Builds a line through one input point whose direction is held in an AffineMatrix, the
 * "direction" field. applyConstraints() derives two direction candidates, p1 from the current line
 * and p2 either by perturbing p1 (while dragging) or from the point and the transform given to
 * placeElement(). applyDependencies() or setComplexValue() turns them into "direction", which
 * recompute() combines with the point's coordinates to give the line. The direction is the one
 * trailing argument saved in scripts and is registered with program.lookup and program.observer
 * while attached.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.DefaultSettings;
import app.animation.BaseAlgorithm;
import app.animation.PointLineIncidence;
import app.animation.Element;
import app.animation.ExtendedAlgorithm;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.text.DecimalFormat;
import java.util.Vector;

public class Through extends BaseAlgorithm
        implements SemiMultiAddable, ExtendedAlgorithm {

  public PGPoint point;
  public PGLine l;

  private AffineMatrix p1 = new AffineMatrix();
  private AffineMatrix p2 = new AffineMatrix();
  private AffineMatrix direction = new AffineMatrix();
  private AffineMatrix p = new AffineMatrix();
  /**
   * Set by refreshView() and cleared by placeElement(); it selects how applyConstraints() forms
   * p2.
   */
  public boolean dragging;

  public static final DecimalFormat angleFormat=new DecimalFormat("##0.##");
  
  public Through() {
  }

  public void recompute() {
    ((PGFlat)l).coords.setProduct(direction,((PGFlat)point).coords).invert(((PGFlat)point).coords.state);
  }
    
  public void setComplexValue(Complex cValue) {
    direction.lerpComplex(p1,p2,cValue);
    // Both direction updates multiply by UNIT_Z and then apply reciprocalLargest().
    direction.multiplyAssign(AffineMatrix.UNIT_Z).reciprocalLargest();
  }
    
  public void applyDependencies() {
    direction.set(p2);
    direction.multiplyAssign(AffineMatrix.UNIT_Z).reciprocalLargest();
  }
    
    public void placeElement(PGElement e, AffineMatrix tfm) {
        p.set(tfm);
        dragging=false;
    }
    
  public void applyConstraints() {
    p1.set(((PGFlat)l).coords).reciprocalLargest();

    // While dragging, p2 is p1 perturbed by 0.02; otherwise it is the point's coordinates times
    // the placement transform p.
    if (dragging)
        p2.set(p1).perturb(0.02);
    else
        p2.setProduct(((PGFlat)point).coords,p).reciprocalLargest();
  }

    public void refreshView(){
	dragging=true;
    }

    public void attachDeps() {
    super.attachDeps();
    program.lookup.addElement2(direction);
    program.observer.addElement2(direction);
  }
  public void detachDeps() {
    super.detachDeps();
    program.lookup.removeElement(direction);
    program.observer.removeElement(direction);
  }
    
    public PGElement[] createOutputs(){
    outputs=new PGElement[1];
    outputs[0]=new PGLine();
    l=(PGLine)outputs[0];
    l.construction=this;

    return outputs;
    }

    /**
     * If the first input is not a PGPoint, the stack trace is printed and point keeps its previous
     * value.
     */
    public void setInputs(PGElement[] input) {
	super.setInputs(input);
	try {
	    point=(PGPoint)inputs[0];
	} catch(Exception e) {
	    e.printStackTrace();
	}
    }
    
    public Class associate(){return Join.class;}
    
    public void applyDefinition(DefaultSettings sel){
	setInputs(new PGElement[]{sel.getPoint(0)});
    }

    public boolean isComplete(DefaultSettings sel){
	return sel.pointCount==1;
    }

    public int getAddMode(){
	return 0;
    }

    public int getTrailingCount(){
	return 1;
    }

    public void setTrailing(Vector v) {
        direction.set((AffineMatrix)v.elementAt(0));
    }

    public void collectArgs(Vector v) {
        v.addElement(direction);
    }

    /**
     * Adds an already recomputed incidence between the input point and the output line as a
     * target.
     */
    public void collectTargets(Vector targets,PGElement tg) {
        BaseAlgorithm incidence=new PointLineIncidence();
        incidence.setInputs(new PGElement[]{inputs[0],outputs[0]});
        incidence.createOutputs();
        incidence.recompute();
        targets.addElement(incidence);
    }
    
    public String getInputNames(){
	StringBuffer b=new StringBuffer();
	b.append(super.getInputNames());
	b.append(";");
	// Negating atan2 and adding 180 to negative results keeps the angle in [0, 180); e.g. re1=1,
	// re2=1 gives -45, then 135°.
	double degrees=-Math.atan2(direction.re2,direction.re1)*180/Math.PI;
	if (degrees<0) degrees+=180;
	b.append(angleFormat.format(degrees));
	b.append("°");
	return b.toString();
    }

    /**
     * Another Through counts as dependent only when it is built on the same point.
     */
    public boolean dependsOn(Element e){
	return e instanceof Through  && e.getInputs()[0]==inputs[0];
    }

    public int nextStep(DefaultSettings sel){
	return 0;
    }
}
