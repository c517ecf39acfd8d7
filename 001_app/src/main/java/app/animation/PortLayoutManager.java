/*
 * Assigns dockable ports to the first free cell of a 4-by-6 slot table. It searches rows 1, 3, 2
 * and 0 in that order, and only columns 0 to 4 within each row.
 */
package app.animation;

import de.telnetec.geometry.AbstractDockablePG;

import org.apache.log4j.Category;

 public class PortLayoutManager
 {

     private AbstractDockablePG[][] slots = new AbstractDockablePG[4][6];;

     public PortLayoutManager()
     {
     }

     public void placeInFreeSlot(AbstractDockablePG p) {
         for (int i = 0; i < 5; i++) {
             if (this.slots[1][i] == null) {
                 placeInSlot(p, 1, i);
                 return;
             }
         }
         for (int i = 0; i < 5; i++) {
             if (this.slots[3][i] == null) {
                 placeInSlot(p, 3, i);
                 return;
             }
         }
         for (int i = 0; i < 5; i++) {
             if (this.slots[2][i] == null) {
                 placeInSlot(p, 2, i);
                 return;
             }
         }
         for (int i = 0; i < 5; i++) {
             if (this.slots[0][i] == null) {
                 placeInSlot(p, 0, i);
                 return;
             }
         }
         // No free slot left: the port stays floating.
         p.setDockState(0);
         AffineMatrix m = new AffineMatrix(0.0D, 0.0D, 1.0D);
         p.applyFloatingTransform(m);
     }

     /**
      * Marks the port docked and records it without checking the cell, so a direct call replaces
      * any port already held there. dock must be 0 to 3 and slot 0 to 5.
      */
     public void placeInSlot(AbstractDockablePG p, int dock, int slot) {
         p.setDockState(0x6);
         p.setContainer(new DockPosition(dock, slot));
         this.slots[dock][slot] = p;
     }

     public static Category log = Category.getInstance("cinderella.controls.PortButtonLayoutManager");
 }
