/*
 * Models a polygon-like element over a Vector of PGPoint vertices. updateVisibility makes it
 * selectable only while every vertex has zero imaginary coordinates. isEquivalentTo compares two
 * such elements vertex by vertex, and the element is never incident to another.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

public class AngleMarkElement extends ElementBase {
   private static String typeName="PGPolygon";

   public Vector vertices;
   public AngleMarkElement() {
      vertices=new Vector();
   }

   public boolean updateVisibility() {
      // check whether all points are real

      boolean real=true;
      // With no vertices the loop does not run, so real stays true; an entry that is not a PGPoint
      // throws ClassCastException.
      for (int i=0; i<vertices.size(); i++) {
         real=real&&((PGFlat)(PGPoint)vertices.elementAt(i)).coords.hasZeroImaginary();
      }

      // Flags only a real-to-complex transition, and only with an appearance of nonzero visibility;
      // selectable must be read before it is overwritten.
      newlyHidden=selectable&&(real==false)&&appearance!=null&&appearance.visibility!=0;
      selectable=real;
      return real;
   }


   public boolean isEquivalentTo(PGElement e) {
               
      if(!(e instanceof AngleMarkElement)) {
         return false;
      }

      AngleMarkElement p=(AngleMarkElement)e;

      if (vertices.size()!=p.vertices.size()) {
         return false;
      }

      // Vertices are compared in list order, so the same points in another order do not count as
      // equivalent.
      for (int i=0; i<vertices.size(); i++) {
         PGPoint p0=(PGPoint)vertices.elementAt(i);
         PGPoint p1=(PGPoint)p.vertices.elementAt(i);

         // Written as a negated less-than so that a NaN distance also returns false.
         if (!(p0.coords.phaseInvariantDistance(p1.coords)<1.0e-7)) {
             return false;
         }
      }

      return true;
   }

    public String getAbbreviation() {
        return "Poly";
    }   

    public boolean isIncidentTo(PGElement e) {
        return false;
    }
}
