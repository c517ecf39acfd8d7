/*
 * Builds a circle, as a conic output, from a center point and a point the circle passes through.
 * setInputs picks up the coordinates of both input points, createOutputs creates the conic whose
 * matrix recompute fills, and recompute passes both coordinate sets to the shared geometry's
 * transformConic. setInputs and createOutputs must both run before recompute, because recompute
 * reads the input coordinates and writes into the output matrix.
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

import java.util.Vector;

public class CircleMP extends BaseAlgorithm implements MultiAddable 
  {
   public ComplexMatrix3 conicElement;
  
   public AffineMatrix center, radiusPoint;
   
   public CircleMP() 
    {
    }

   public int getAddMode() 
    {
     return 0;
    }
   
   public void recompute() 
    {
     // The geometry writes the circle straight into the output conic's matrix, which createOutputs
     // linked to conicElement.
     super.geometry.transformConic(center, radiusPoint, conicElement);
     // The state bits of both inputs are OR-ed together, so a flag set on either point is passed
     // on to normalizeChecked.
     conicElement.normalizeChecked(center.state | 
                                                      radiusPoint.state);
    }

   public void setInputs(PGElement[] in) 
    {
     super.setInputs(in);

     try 
      {
       // Input 0 is the center and input 1 the point on the circle; a wrong element type is
       // printed and the fields keep their old values.
       center = ((PGFlat) ((PGPoint) super.inputs[0])).coords;
       radiusPoint = ((PGFlat) ((PGPoint) super.inputs[1])).coords;
      }
       catch(Exception ex) 
       {
        ex.printStackTrace();
       }
    }
   
  public void applyDefinition(DefaultSettings s) 
    {
     setInputs(new PGElement[] { s.getPoint(0), s.getPoint(1) });
    }
  
  public PGElement[] createOutputs() 
    {
     outputs = new PGElement[1];
     outputs[0] = new PGConic();
     outputs[0].construction = this;
     conicElement = ((PGConic)outputs[0]).matrix;
     ((PGConic)outputs[0]).setGeometry(super.geometry);
     return outputs;
    }
  
  /**
   * Only the radius point yields an incidence target against the circle; the center is not on the
   * circle, so it gets none.
   */
  public void collectTargets(Vector v, PGElement e) 
    {
     BaseAlgorithm I;
     
     I = new PointLineIncidence();
     I.setInputs(new PGElement[]{inputs[1], outputs[0]});
     I.createOutputs();
     I.recompute();
     
     v.addElement(I);
    }
  
  public int nextStep(DefaultSettings s) 
    {
     // Returns the number of points selected so far: 0 before any selection, 1 after the first.
     return s.pointCount;
    }

  public boolean isComplete(DefaultSettings s) 
    {
     return (s.pointCount == 2);
    }
 }
