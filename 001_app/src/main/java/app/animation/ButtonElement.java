/*
 * A logic element whose setEnabled stores the new state; only on a real change, and with cindy
 * set, does it refresh the program and repaint views.
 */
package app.animation;

import de.telnetec.geometry.PGLogic;

public class ButtonElement extends PGLogic {
   private static String typeName="PGButton";

   public void setEnabled(boolean newState) {
       boolean reevaluate=newState!=state.value;
       state.value=newState;
       if (reevaluate&&(cindy!=null)) {
            cindy.program.refreshAll();
            cindy.viewManager.repaintViews();
       }
   }
}
