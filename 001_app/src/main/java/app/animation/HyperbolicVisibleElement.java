/*
 * Shows a point in a hyperbolic disk view only while its screen position lies inside the disk, and
 * gates painting, extras, fade-out and PostScript on that test.
 */
package app.animation;

import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Graphics;

public class HyperbolicVisibleElement extends PointDisplay {

  private boolean visible3;


  public void update() {

    visible3 = view.hitTestAt(((PGFlat)element).coords, primary);

    double x = primary.getX() - ((HyperbolicPort)view).center.x;
    double y = primary.getY() - ((HyperbolicPort)view).center.y;

    // only points inside the disk are shown
    visible3 = x*x+y*y < ((HyperbolicPort)view).radius *
                      ((HyperbolicPort)view).radius + 1.;

    radius = getAppearance().pointSize;
    // Shrinks points on disks under 150 pixels in radius and never enlarges them: size 4 at radius
    // 75 gives 2.
    radius = Math.min(radius, (int) (radius * (int)((HyperbolicPort)view).radius/150.));
    updateWidth();

    // Runs after radius and width are set.
    super.update();
  }

  public void paint(Graphics g) {
    if (visible3) drawMarks(g, true);
  }

  public void paintExtras(Graphics g) {
    if (visible3) super.paintExtras(g);
  }

  public void writePostScript() {
    if (!isActiveAtTime()) return;
    if (visible3) super.writePostScript();
  }

  public void paintFadeOut() {
    if (!isActiveAtTime()) return;
    if (visible3) super.paintFadeOut();
  }

}
