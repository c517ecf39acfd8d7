/*
 * A PGConic subtype holding three AffineMatrix points. It is never equivalent or incident to
 * anything, shows "_" as its coordinates, and adds an arrow-type line to the saved setup.
 */
package app.animation;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;

public class ArcDefinition extends PGConic implements Marker2 {
   public AffineMatrix pointA, pointB, pointC;
   private static String typeName="PGArc";

   public boolean isEquivalentTo(PGElement _base) {
       return false;
   }

   public boolean isIncidentTo(PGElement obj) {
      return false;
   }

   public String getCoordString() {
      return "_";
   }

   public void writeSetup(PrintWriter pw) {
      super.writeSetup(pw);
      // Produces "<this>.setArrowType<arrowType>;", relying on the toString of this and of
      // arrowType for the text.
      StringBuffer result=new StringBuffer();
      result.append(this);
      result.append(".setArrowType");
      result.append(arrowType);
      result.append(";");
      pw.println(result);
   }

   /**
    * The arrow line of writeSetup, read back as PGSegment reads its own.
    */
   public String setArrowType(de.telnetec.math.Complex typ, de.telnetec.math.Complex st,
         de.telnetec.math.Complex sz, de.telnetec.math.Complex frac) {
      // Only the real parts are used, each truncated toward zero, so 2.9 becomes 2 and -1.5
      // becomes -1.
      this.arrowType = new de.telnetec.ports.ArrowType((int) typ.re, (int) st.re, (int) sz.re,
            (int) frac.re);
      return arrowType.toString();
   }
}
