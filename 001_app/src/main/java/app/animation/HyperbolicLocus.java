/*
 * Draws a locus in a hyperbolic disk view and scales the hit tolerance with the disk radius.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.ports.HyperbolicPort;

public class HyperbolicLocus extends LocusDrawer {

  public ViewPortElement attach(PGElement e, ViewPort s) {
    super.attach(e, s);
    flipped = s.polar != ((PGLocus)e).conicMode;

    return this;
  }

  public int getHitTolerance() {
    double r = ((HyperbolicPort)view).radius;
    // Radius 100 gives 3000.
    return (int) (r*r*0.3);
  }

  private boolean flipped = false;
}
