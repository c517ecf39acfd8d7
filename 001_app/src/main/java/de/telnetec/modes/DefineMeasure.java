/*
 * Draws a ruler from a picked point towards the mouse and, when a second point is picked, adds the
 * distance between the two with a label at their midpoint. mousePressed fixes the first point and
 * its screen position. mouseReleased moves the ruler's far end and snaps it to a point under the
 * mouse. mouseDragged ends the gesture by calling createDistance. createDistance builds the
 * midpoint and the distance from the program's current selection, so the pick handlers select
 * elements as they go. paintOver draws the ruler band, the tick marks and the live distance value
 * on Euclidean ports.
 */
package de.telnetec.modes;

import app.animation.AffineMatrix;
import app.animation.DefaultSettings;
import app.animation.Drawable;
import app.animation.Element;
import app.animation.MouseTool;
import app.animation.ConstructionFinder;
import app.animation.ViewPort;

import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.EuclideanMid;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;
import de.telnetec.math.Complex;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

public final class DefineMeasure extends MouseTool implements Drawable {
  
  /**
   * Holds the last Dist built; a new one is made for each measurement.
   */
  private Dist distanceAlgo;
  private transient ConstructionFinder selector;
  /**
   * Euclidean port of the first press. Overlays and screen conversions go through it.
   */
  private ViewPort port = null;
  private PGPoint firstPoint;
  private PGPoint secondPoint;
  /**
   * Distance shown in the ruler label, computed again on every paintOver.
   */
  private Complex labelValue = new Complex();
  /**
   * World position of the ruler's far end: either the coordinates of the point it snapped to or
   * the converted mouse position.
   */
  private AffineMatrix mousePoint = new AffineMatrix();
  private Point anchorPoint = new Point();
  /**
   * Screen ends of the ruler. Both start at the first point's position, so the ruler begins with
   * length zero.
   */
  private Point firstScreenPoint = new Point();
  private Point currentScreenPoint = new Point();
  /**
   * Four-corner band reused on every paint; paintOver overwrites all of its coordinates.
   */
  private Polygon dimensionPolygon = new Polygon(new int[] {0, 0, 0, 0}, new int[] {0, 0, 0, 0}, 4);

  
  /**
   * Deselects everything and takes the selector from the event dispatcher; the mouse handlers
   * depend on this having run.
   */
  public void cancel() {
    super.cancel();
    super.kernel.program.elements.deselectAll();
    selector = super.kernel.eventDispatcher;
  }

  public void reset() {
    super.reset();
    firstPoint = null;
    secondPoint = null;
    if (port != null) {
      port.clearOverlays();
    }
  }

  public void notifyChanged() {}

  /**
   * Starts a measurement only when no first point is held. On a non-Euclidean port the point is
   * picked, but no overlay is added.
   */
  public void mousePressed(MouseEvent mouseEvent, AffineMatrix trans, ViewPort viewPort) {
    selector.pickFirst(viewPort, mouseEvent.getX(), mouseEvent.getY());
    if( selector.hasSinglePoint() && firstPoint == null ) {
      firstPoint = selector.getSinglePoint();
      // The picked point is selected, so it stays selected while the pointer moves.
      selector.applyFlag(true);
      if (viewPort instanceof EuclideanPort) {
        port = (EuclideanPort) viewPort;
        port.addOverlay(this);
        port.hitTest(((PGFlat)firstPoint).coords, firstScreenPoint); 
        currentScreenPoint.x = firstScreenPoint.x;
        currentScreenPoint.y = firstScreenPoint.y;  
      }
      super.kernel.viewManager.repaint();
    }
  }

  /**
   * The release (see ViewPortMouseHandler.dispatchRelease) finishes the ruler. It always clears both
   * points and the overlay, whether or not a distance was created.
   */
  public void mouseDragged(MouseEvent mouseEvent, AffineMatrix trans, ViewPort viewPort) {
    selector.pickFirst(viewPort, mouseEvent.getX(), mouseEvent.getY());
    // Selects the picked element before createDistance reads the selection.
    selector.applyFlag(true);
    if ( selector.hasSinglePoint()) {
      secondPoint = selector.getSinglePoint();
      createDistance();
    }
    // Reset after every release, so the ruler restarts on the next press.
    firstPoint = null;
    secondPoint = null;
    if (port != null) {
      port.clearOverlays();
    }
    super.kernel.viewManager.repaint();
  }
  
  /**
   * Moves the ruler's far end. The previous second point is deselected so that only the current
   * snap target stays selected; the first point is never deselected here.
   */
  public void mouseReleased(MouseEvent mouseEvent, AffineMatrix trans, ViewPort viewPort) {
    selector.pickFirst(viewPort, mouseEvent.getX(), mouseEvent.getY());
    if (secondPoint != null && secondPoint != firstPoint) {
       secondPoint.setSelected(false);
    }
    if (firstPoint != null) {
      // If the point under the mouse is the first point itself, the ruler follows the raw mouse
      // position instead of snapping.
      if (selector.hasSinglePoint() && (secondPoint = selector.getSinglePoint()) != firstPoint) {
        port.hitTest(((PGFlat)secondPoint).coords, currentScreenPoint);
        secondPoint.setSelected(true);
        mousePoint.set(((PGFlat)secondPoint).coords);
      } else {
        currentScreenPoint.x = mouseEvent.getX();
        currentScreenPoint.y = mouseEvent.getY();
        port.handleClick(currentScreenPoint, mousePoint);
      }
      super.kernel.viewManager.repaint();
    }
  }
  
  /**
   * Measures the selected points: the input is read from the selection before everything is
   * deselected. If both picks are the same point, the method stops after the deselection and adds
   * nothing.
   */
  private void createDistance() {
    if (port != null && secondPoint != null && firstPoint != null) {
      DefaultSettings input = super.kernel.program.elements.getSelected();

      super.kernel.program.elements.deselectAll();

      if (firstPoint == secondPoint) {
        return; 
      }
      
      port.clearOverlays();
      // The midpoint is added hidden, with point size 0 and no label, and serves as the anchor for
      // the text.
      Element mid = new EuclideanMid();
      ((EuclideanMid) mid).define(input);
      PGElement[] oldMids = mid.createOutputs();
      mid.recompute();
      mid.storePoints();
      mid.solve();
      PGPoint mp = (PGPoint) super.kernel.addElement(oldMids[0]);
      if (oldMids[0].getAppearance() != null) {
        oldMids[0].getAppearance().setPointSize(0);
        oldMids[0].getAppearance().setLabeled(false);
      }

      // The label offset grows with the midpoint's point size, so the label clears the dot. With
      // size 0 it sits 3 pixels right of and below the midpoint.
      int oldfs = mp.getAppearance().pointSize;
     
      distanceAlgo = new Dist();
      distanceAlgo.setGeometry(super.kernel.getGeometry());
      distanceAlgo.setProgram(super.kernel.program);
      distanceAlgo.define(input);

      PGElement[] result = distanceAlgo.createOutputs();
      distanceAlgo.recompute();
      distanceAlgo.storePoints();
      distanceAlgo.solve();
      PGElement dist = super.kernel.addElement(result[0]);

      Text text = new Text();
      distanceAlgo.setGeometry(super.kernel.getGeometry());
      text.setProgram(super.kernel.program);
      PGElement[] texts = text.createOutputs();
      // The text is built from both point names and the name of the distance element, so it refers
      // to the Dist output that was just added.
      text.parse("|@$" + firstPoint.name + "@$" + secondPoint.name  + "|= @#" + dist.name);
      
      Point screenPoint = new Point();
      port.hitTest(((PGFlat)mp).coords, screenPoint); 
      
      mp.dock((PGText)texts[0], port, screenPoint.x + 3 + oldfs, screenPoint.y + 3 + oldfs, ((PGFlat)mp).coords);
      text.recompute();
      super.kernel.addElement(texts[0]);
      super.kernel.commitChanges();
    }
  }
  
  public void paintUnder(java.awt.Graphics g, ViewPort viewPort) {}

  /**
   * Band geometry: (ux, uy) is the unit direction from the first to the current screen point and
   * (-uy, ux) its normal. The corners lie 4 pixels to each side, and each end extends half a tick
   * step. Example: first (0,0), current (100,0), scale 20 give corner x values of -10 and 110 and
   * y values of ±4.
   */
  public void paintOver(java.awt.Graphics g, ViewPort viewPort) {
    if (viewPort instanceof EuclideanPort) {
      double dx = currentScreenPoint.x - firstScreenPoint.x;
      double dy = currentScreenPoint.y - firstScreenPoint.y;
      double dist = Math.sqrt(dx*dx + dy*dy);
      double ux = dx / dist;
      double uy = dy / dist;
      double tickDist = ((EuclideanPort)viewPort).scale;
      double tickX = tickDist * ux;
      double tickY = tickDist * uy;
      dimensionPolygon.xpoints[0] = (int)(firstScreenPoint.x - uy*4 - tickX/2);
      dimensionPolygon.xpoints[1] = (int)(currentScreenPoint.x - uy*4 + tickX/2);
      dimensionPolygon.xpoints[2] = (int)(currentScreenPoint.x + uy*4 + tickX/2);
      dimensionPolygon.xpoints[3] = (int)(firstScreenPoint.x + uy*4 - tickX/2);
      dimensionPolygon.ypoints[0] = (int)(firstScreenPoint.y + ux*4 - tickY/2);
      dimensionPolygon.ypoints[1] = (int)(currentScreenPoint.y + ux*4 + tickY/2);
      dimensionPolygon.ypoints[2] = (int)(currentScreenPoint.y - ux*4 + tickY/2);
      dimensionPolygon.ypoints[3] = (int)(firstScreenPoint.y - ux*4 - tickY/2);

      g.setColor(new Color(1f, 1f, 0.6f));
      g.fillPolygon(dimensionPolygon.xpoints, dimensionPolygon.ypoints, dimensionPolygon.npoints);

      g.setColor(new Color(0.4f, 0.4f, 0.4f));
      g.drawPolygon(dimensionPolygon.xpoints, dimensionPolygon.ypoints, dimensionPolygon.npoints);

      g.setColor(Color.black);

      // Draws a small X every scale step, up to the first step that lies within half a step past
      // the end. With scale 50, a length of 120 gives ticks at 50 and 100, and a length of 130
      // adds one at 150.
      for (int i = 1;  i*tickDist < dist + tickDist / 2.0; i++) {
        g.drawLine((int)(firstScreenPoint.x + i*tickX + 0.5), (int)(firstScreenPoint.y + i*tickY + 0.5),
                   (int)(firstScreenPoint.x + i*tickX - 0.5), (int)(firstScreenPoint.y + i*tickY - 0.5));
        g.drawLine((int)(firstScreenPoint.x + i*tickX - 0.5), (int)(firstScreenPoint.y + i*tickY + 0.5),
                   (int)(firstScreenPoint.x + i*tickX + 0.5), (int)(firstScreenPoint.y + i*tickY - 0.5));
      }

      // Measured in world coordinates from the first point to mousePoint; NaN is shown when the
      // geometry gives no distance.
      if ( super.kernel.getGeometry().distance(((PGFlat)firstPoint).coords, mousePoint, labelValue)) {
        // The ruler shows the real part only.
        labelValue.setReal(labelValue.re);
      } else {
        labelValue.setRect(Double.NaN, Double.NaN);
      }
      // The label sits 10 pixels above the ruler's midpoint when ux*uy > 0, for example when
      // dragging down and to the right, and 20 pixels below it otherwise. Horizontally it is
      // shifted 10 pixels to the right.
      int yShift = ux*uy > 0.0 ? -10 : 20;
      
      g.drawString(labelValue.toFormattedString(), 
                   (int)((firstScreenPoint.x + currentScreenPoint.x)/2.0 + 10), 
                   (int)((firstScreenPoint.y + currentScreenPoint.y)/2.0 + yShift));
    }
  }
}
