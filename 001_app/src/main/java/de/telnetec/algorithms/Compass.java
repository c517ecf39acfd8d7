/*
 * Builds a circle whose radius is the distance between two points and whose center is a third
 * point. The first two inputs set the radius, and the third is the center used by conicFromPoint.
 * recompute writes into the conic matrix that createOutputs links to conicElement.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

public class Compass extends BaseAlgorithm implements Definable 
  {
   public ComplexMatrix3 conicElement;
  
   public AffineMatrix center, radiusStart, radiusEnd;
   public Complex radius = new Complex();
   
   public Compass() 
    {
    }

   public void recompute() 
    {
     // squaredDistance writes the squared distance between the first two points into radius and
     // returns false when it cannot give one.
     if (super.geometry.squaredDistance(center, radiusStart, radius)) 
      {
       super.geometry.conicFromPoint(radiusEnd, radius, conicElement);
      }
     else 
      {
       // When no distance is available, the matrix is set from the geometry's axis offset instead
       // of from a radius.
       conicElement.subtractIdentity(super.geometry.getAxisOffset());
      }
     
     // Flags from all three inputs are OR-ed together, so trouble with any one of them reaches
     // normalizeChecked.
     conicElement.normalizeChecked(center.state | 
                                                     radiusStart.state |
                                                     radiusEnd.state);
    }

   public void setInputs(PGElement[] in) 
    {
     super.setInputs(in);

     try 
      {
       center = ((PGFlat)((PGPoint) inputs[0])).coords;
       radiusStart = ((PGFlat)((PGPoint) inputs[1])).coords;
       radiusEnd = ((PGFlat)((PGPoint) inputs[2])).coords;
      }
       catch(Exception ex) 
       {
        ex.printStackTrace();
       }
    }
   
  public int nextStep(DefaultSettings s) 
    {
     // Asks for one more point until three are selected: with 1 point it returns 2, and from 3 on
     // it returns 0.
     if (s.pointCount < 3) 
      {
       return s.pointCount+1;
      }
     
     return 0;
    }
  
  public PGElement[] createOutputs() 
    {
     outputs = new PGElement[1];
     outputs[0] = new PGConic();
     conicElement = ((PGConic)outputs[0]).matrix;
     outputs[0].construction = this;
     ((PGConic)outputs[0]).setGeometry(super.geometry);
    return outputs;
    }

  public void applyDefinition(DefaultSettings s) 
    {
     // Points are taken in selection order, which fixes which point plays which role in
     // recompute.
     PGElement[] points = new PGElement[3];
     // Non-point elements are skipped, so the loop expects at least three points among the
     // elements, which isComplete ensures.
     for (int i = 0, n = 0; n < 3; i++) 
      {
       if (s.elementAt(i) instanceof PGPoint) 
        {
         points[n++] = (PGElement) s.elementAt(i);
        }
      }
     setInputs(points);
    }
  
  public boolean isComplete(DefaultSettings s) 
    {
     return (s.pointCount == 3);
    }
  
 }
