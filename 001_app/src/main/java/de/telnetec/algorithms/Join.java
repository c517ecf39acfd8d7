/*
 * Builds the line through two points. setInputs keeps both point elements and their coordinates,
 * createOutputs links lineFlat to the output line, and recompute writes the product of the two
 * positions into it. collectTargets adds one incidence between each point and the line.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.DefaultSettings;
import app.animation.MarkerInterface;
import app.animation.PointLineIncidence;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

public class Join extends BaseAlgorithm implements MultiAddable, MarkerInterface, Definable 
  {
   public AffineMatrix startPosition, endPosition;
   public AffineMatrix lineFlat;

   public PGPoint startPoint, endPoint;
   
   public Join() 
    {
    }

   public void recompute() 
    {
     // The product of the two point coordinate vectors is the line through them; invert then gets
     // both points' state bits.
     lineFlat.setProduct(startPosition, endPosition);
     lineFlat.invert(startPosition.state | endPosition.state);
    }

   public int getAddMode() 
    {
     return 0;
    }
   
   public void setInputs(PGElement[] in) 
    {
     super.setInputs(in);

     try 
      {
       // Keeps both the point elements and their coordinate matrices, which recompute reads.
       startPoint = (PGPoint) inputs[0];
       endPoint = (PGPoint) inputs[1];
       
       startPosition = ((PGFlat)(PGPoint) inputs[0]).coords;
       endPosition = ((PGFlat) (PGPoint) inputs[1]).coords;
      }
      catch(Exception ex) 
      {
       ex.printStackTrace();
      }
    }

   public PGElement[] createOutputs() 
    {
     outputs = new PGElement[1];
     outputs[0] = new PGLine();
     lineFlat = ((PGFlat)(PGLine) outputs[0]).coords;
     outputs[0].construction = this;
     return outputs;
    }

   public int nextStep(DefaultSettings s) 
    {
     // More than two points gives 0 and one point gives 1; for both zero and two points it returns
     // 2.
     if (s.pointCount > 2) return 0;
     if (s.pointCount == 1) return 1;
       
     return 2;
    }

   public void applyDefinition(DefaultSettings s) 
    {
     setInputs(new PGElement[] { s.getPoint(0), s.getPoint(1) });
    }

   public boolean isComplete(DefaultSettings s) 
    {
     return (s.pointCount == 2);
    }

   public void collectTargets(Vector v, PGElement e) 
    {
     BaseAlgorithm I;
     
     // Each input point gets an incidence with the line, in input order.
     I = new PointLineIncidence();
     I.setInputs(new PGElement[]{inputs[0], outputs[0]});
     I.createOutputs();
     I.recompute();
     
     v.addElement(I);

     I = new PointLineIncidence();
     I.setInputs(new PGElement[]{inputs[1], outputs[0]});
     I.createOutputs();
     I.recompute();
     
     v.addElement(I);
    }
 }
