/*
 * Computes the conic through five given points. The first four points are joined pairwise into two
 * line pairs, giving two degenerate conics. These are mixed in the one ratio that also puts the
 * fifth point on the result. The scratch fields are shared by every recompute call, so a recompute
 * must finish before the next one starts. collectTargets then ties each of the five points to the
 * output conic.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;
import app.animation.PointLineIncidence;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

public class ConicBy5 extends BaseAlgorithm implements Definable 
  {
   public ComplexMatrix3 conicElement;
  
   public AffineMatrix firstPoint, secondPoint, thirdPoint, fourthPoint, fifthPoint;
   
   public ConicBy5() 
    {
    }

   /**
    * Scratch values for recompute; they are overwritten on each call and carry no state between
    * calls.
    */
   public AffineMatrix tempPoint1 = new AffineMatrix();
   public AffineMatrix tempPoint2 = new AffineMatrix();
   
   public Complex ca = new Complex();
   public Complex cb = new Complex();
   
   public ComplexMatrix3 D1 = new ComplexMatrix3();

   public AffineMatrix tempPoint5 = new AffineMatrix();
   public AffineMatrix tempPoint6 = new AffineMatrix();

   public AffineMatrix tempPoint3 = new AffineMatrix();
   public AffineMatrix tempPoint4 = new AffineMatrix();
   
   public ComplexMatrix3 D2 = new ComplexMatrix3();
   
   public void recompute() 
    {
     // two degenerate conics through the first four points, each a pair of lines
     tempPoint4.setProduct(secondPoint, thirdPoint);
     tempPoint3.setProduct(firstPoint, fourthPoint);
     D2.setProduct(tempPoint4, tempPoint3);
     
     tempPoint5.setProduct(firstPoint, secondPoint);
     tempPoint6.setProduct(thirdPoint, fourthPoint);
     D1.setProduct(tempPoint5, tempPoint6);
     
     // weight them so that the combination also passes through the fifth point
     tempPoint2.set(fifthPoint).preMultiply(D1);
     // ca becomes minus the value of D1 at the fifth point, and cb below is the value of D2 there.
     ca.setComponentProduct(fifthPoint, tempPoint2);
     ca.negate();
     
     tempPoint1.set(fifthPoint).preMultiply(D2);
     cb.setComponentProduct(fifthPoint, tempPoint1);

     // The sum ca·D2 + cb·D1 evaluated at the fifth point is −D1(P5)·D2(P5) + D2(P5)·D1(P5) = 0,
     // so the fifth point lies on the result.
     D2.multiplyComplex(ca);
     D1.multiplyComplex(cb);
     
     // If the fifth point lies on both line pairs, ca and cb are both zero and this sum is the
     // zero matrix.
     D2.add(D1);
     
     // A product of two line vectors is not symmetric in general, so the combined matrix is
     // symmetrized before it becomes the output conic.
     D2.symmetrize();
     
     conicElement.copyFrom(D2);
     // The state bits of all five input points are combined, so a flag on any one of them reaches
     // normalizeChecked.
     conicElement.normalizeChecked(firstPoint.state | 
                                                                  secondPoint.state |
                                                                  thirdPoint.state |
                                                                  fourthPoint.state |
                                                                  fifthPoint.state);
    }

   public void setInputs(PGElement[] in) 
    {
     super.setInputs(in);

     try 
      {
       firstPoint = ((PGFlat) ((PGPoint) super.inputs[0])).coords;
       secondPoint = ((PGFlat) ((PGPoint) super.inputs[1])).coords;
       thirdPoint = ((PGFlat) ((PGPoint) super.inputs[2])).coords;
       fourthPoint = ((PGFlat) ((PGPoint) super.inputs[3])).coords;
       fifthPoint = ((PGFlat) ((PGPoint) super.inputs[4])).coords;
      }
       catch(Exception ex) 
       {
        ex.printStackTrace();
       }
    }
   
  public int nextStep(DefaultSettings s) 
    {
     // Asks for one point more than are selected until five are present; for example, 3 points
     // gives 4, and 5 or more gives 0.
     if (s.pointCount < 5) 
      {
       return s.pointCount+1;
      }
     
     return 0;
    }
  
  public PGElement[] createOutputs() 
    {
     super.outputs = new PGElement[1];
     super.outputs[0] = new PGConic();
     conicElement = ((PGConic)super.outputs[0]).matrix;
     super.outputs[0].construction = this;
     return super.outputs;
    }

  public void applyDefinition(DefaultSettings s) 
    {
     setInputs(new PGElement[] { s.getPoint(0), 
                                 s.getPoint(1),
                                 s.getPoint(2),
                                 s.getPoint(3),
                                 s.getPoint(4)} );
    }
  
  public boolean isComplete(DefaultSettings s) 
    {
     return (s.pointCount == 5);
    }
  
  /**
   * Adds one point-on-conic incidence for each of the five inputs, in input order, each already
   * computed once.
   */
  public void collectTargets(Vector v, PGElement e) 
    {
     BaseAlgorithm I;
     
     I = new PointLineIncidence();
     I.setInputs(new PGElement[]{super.inputs[0], super.outputs[0]});
     I.createOutputs();
     I.recompute();
     
     v.addElement(I);

     I = new PointLineIncidence();
     I.setInputs(new PGElement[]{super.inputs[1], super.outputs[0]});
     I.createOutputs();
     I.recompute();
     
     v.addElement(I);

     I = new PointLineIncidence();
     I.setInputs(new PGElement[]{super.inputs[2], super.outputs[0]});
     I.createOutputs();
     I.recompute();
     
     v.addElement(I);
     
     I = new PointLineIncidence();
     I.setInputs(new PGElement[]{super.inputs[3], super.outputs[0]});
     I.createOutputs();
     I.recompute();
     
     v.addElement(I);

     I = new PointLineIncidence();
     I.setInputs(new PGElement[]{super.inputs[4], super.outputs[0]});
     I.createOutputs();
     I.recompute();
     
     v.addElement(I);
    }
  
 }
