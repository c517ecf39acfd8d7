package de.telnetec.modes;

import app.animation.ConicView;
import app.animation.AffineMatrix;
import app.animation.DefaultSettings;
import app.animation.Drawable;
import app.animation.Element;
import app.animation.HitTarget;
import app.animation.Localizer;
import app.animation.MouseTool;
import app.animation.Selector;
import app.animation.ViewPort;
import app.animation.ViewPortElement;
import app.animation.DirectCompass;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Compass;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Mouse tool that builds a compass circle in one of two ways. Either it takes three points, where
 * the first two set the radius and the third is the center, or it takes an existing circle whose
 * radius is reused and then a center point. While the user is choosing, a live preview conic is
 * drawn as an overlay.
 */
public final class DefineCompass extends MouseTool implements Drawable {
  
  
  private transient Selector selector;
  private ViewPort currentPort = null;
  private PGPoint firstPoint;
  private PGPoint secondPoint;
  private PGPoint thirdPoint;
  private transient AffineMatrix mousePoint = new AffineMatrix();
  /**
   * Read once when the class loads. In classic mode the preview before the second click is
   * centered at the mouse. Otherwise it is centered at the first point.
   */
  private static boolean classicMode = Cindy.getPreferences().getBoolean("cinderella.compass.classic", true);

  private HitTarget hitElement;
  
  private transient PGPoint centerPreview = new PGPoint();
  private transient PGPoint radiusPoint = new PGPoint();
  private transient PGPoint circlePoint = new PGPoint();
  private transient HitTarget hitPreview = new HitTarget();
 

  private transient Element compassElement;
  private transient PGConic conic;
  private transient DefaultSettings compassInput = new DefaultSettings();
  private transient DefaultSettings hitInput = new DefaultSettings();
  private transient ConicView conicView;
      
  
  /**
   * Fills the two preview input lists once. Their order matters: it is the order in which Compass
   * and DirectCompass read their inputs.
   */
  public void initialize(Cindy cindy) {
    super.initialize(cindy);
    compassInput.add(centerPreview);
    compassInput.add(radiusPoint);
    compassInput.add(circlePoint);
    
    hitInput.add(circlePoint);
    hitInput.add(hitPreview);
  }
  
  /**
   * Re-fetches the shared selector. The mouse handlers dereference it, so cancel must run before
   * any mouse event.
   */
  public void cancel() {
    super.cancel();
    super.cindy.construction.selection.clear();
    selector = super.cindy.selector;
    super.cindy.canvas.refresh();
    super.cindy.showStatus(Localizer.getString(getModeKey() + "0"));
  }

  public void reset() {
    super.reset();
    firstPoint = null;
    secondPoint = null;
    if (currentPort != null) {
      currentPort.clearOverlays();
    }
  }

  public void notifyChanged() {}


  /**
   * Each call advances the selection by at most one step. A point hit fills the first, second or
   * third slot in turn. A hit with no point tries to pick a circle. The preview is then refreshed
   * from the mouse position.
   */
  public void mouseDragged(MouseEvent mouseEvent, AffineMatrix trans, ViewPort port) {
    selector.selectNearest(port, mouseEvent.getX(), mouseEvent.getY());
   
    
    if (selector.hasPoint()) {
      // The first point starts the three-point flow. It is only accepted while no circle has been
      // picked, so the two flows never mix.
      if (firstPoint == null && hitElement == null) {
        firstPoint = selector.getPoint();
        firstPoint.setSelected(true);
            
        compassElement = new Compass();
        compassElement.setGeometry(super.cindy.getGeometry());
        compassElement.setConstruction(super.cindy.construction);  
        ((Compass)compassElement).setInputs(compassInput);  
        // The preview algorithm reads the shared preview points. It is kept off the construction
        // (never registered), so it is only redrawn.
        conic = ((PGConic)compassElement.createElements()[0]);
        conic.setCindy(super.cindy);
        conic.createAppearance();
        conic.getAppearance().setColor(22);

        conicView = new ConicView(conic, port);
        ((ViewPortElement)conicView).element = conic;
        currentPort = port;
        super.cindy.showStatus(Localizer.getString(getModeKey() + "1"));
      } else if (secondPoint == null && hitElement == null) {
        secondPoint = selector.getPoint();
        // Picking the same point twice cancels the whole selection and returns to the start
        // prompt. A zero-length radius is never accepted.
        if (secondPoint == firstPoint) {
          firstPoint.setSelected(false);
          firstPoint = null;
          secondPoint = null;
          super.cindy.showStatus(Localizer.getString(getModeKey() + "0"));
        } else {
          secondPoint.setSelected(true);
          super.cindy.showStatus(Localizer.getString(getModeKey() + "2"));
        }
      } else if (thirdPoint == null && (hitElement != null || (firstPoint != null && secondPoint != null))) {
        thirdPoint = selector.getPoint();        
        thirdPoint.setSelected(true);
        finishConstruction();
        super.cindy.showStatus(Localizer.getString(getModeKey() + "0"));
      }
    } else {
      // With no point under the mouse, the nearest circle becomes the radius source. This is tried
      // on every point-less event, so clicking empty space clears hitElement back to null.
      hitElement = selector.getCircle();
      if (hitElement != null) {
        ((HitTarget)hitPreview).shape.assign(((HitTarget)hitElement).shape);
        hitElement.setSelected(true);

        compassElement =  new DirectCompass();
        compassElement.setGeometry(super.cindy.getGeometry());
        compassElement.setConstruction(super.cindy.construction);  
        ((DirectCompass)compassElement).setInputs(hitInput);  
        conic = ((PGConic)compassElement.createElements()[0]);
        conic.setCindy(super.cindy);
        conic.createAppearance();
        conic.getAppearance().setColor(22);

        conicView = new ConicView(conic, port);
        compassElement.setGeometry(super.cindy.getGeometry());
        ((ViewPortElement)conicView).element = conic;
        currentPort = port;
        super.cindy.showStatus(Localizer.getString(getModeKey() + "2"));
      }
    }


    
    
    // Converts the mouse position to view coordinates in mousePoint, which all the preview updates
    // below use.
    port.handlePress(mouseEvent.getX(), mouseEvent.getY(), mousePoint);

    // Only the first point is chosen: the radius runs from it to the mouse.
    if (firstPoint != null && secondPoint == null) {
      ((PGFlat)centerPreview).coordinates.set(((PGFlat)firstPoint).coordinates);
      ((PGFlat)radiusPoint).coordinates.set(mousePoint);
      if (classicMode) {
        ((PGFlat)circlePoint).coordinates.set(mousePoint);
      } else {
        ((PGFlat)circlePoint).coordinates.set(((PGFlat)firstPoint).coordinates);
      }
      compassElement.recalculate();
      currentPort.addOverlay(this);
    }
    // Both radius points are fixed: the preview center follows the mouse.
    if (firstPoint != null && secondPoint != null) {
      ((PGFlat)centerPreview).coordinates.set(((PGFlat)firstPoint).coordinates);
      ((PGFlat)radiusPoint).coordinates.set(((PGFlat)secondPoint).coordinates);
      ((PGFlat)circlePoint).coordinates.set(mousePoint);
      compassElement.recalculate();
      currentPort.addOverlay(this);
    }

 
    if (hitElement != null) {
      ((HitTarget)hitPreview).shape.assign(((HitTarget)hitElement).shape);
      ((PGFlat)circlePoint).coordinates.set(mousePoint);
      currentPort.addOverlay(this);
    }
  
    super.cindy.canvas.repaint();
  }


  /**
   * On a click the preview is updated from the mouse but no selection changes. Each branch
   * recalculates before repainting so the overlay is current.
   */
  public void mouseClicked(MouseEvent mouseEvent, AffineMatrix trans,
                             ViewPort port) {
    port.handlePress(mouseEvent.getX(), mouseEvent.getY(), mousePoint);

    if (firstPoint != null && secondPoint == null) {
      ((PGFlat)radiusPoint).coordinates.set(mousePoint);
      if (classicMode) {
        ((PGFlat)circlePoint).coordinates.set(mousePoint);
      } else {
        ((PGFlat)circlePoint).coordinates.set(((PGFlat)firstPoint).coordinates);
      }
      compassElement.recalculate();
      super.cindy.canvas.repaint();
    }
    if (firstPoint != null && secondPoint != null) {
      ((PGFlat)circlePoint).coordinates.set(mousePoint);
      compassElement.recalculate();
      super.cindy.canvas.repaint();
    }
    if (hitElement != null) {
      ((PGFlat)circlePoint).coordinates.set(mousePoint);
      compassElement.recalculate();
      super.cindy.canvas.repaint();
    }
  }
  

  /**
   * Builds the real, registered element from the chosen inputs. Then it clears every selection
   * slot so the next pick starts a new construction. The input order must match what each
   * algorithm expects: radius points first and center last for Compass, center then circle for
   * DirectCompass.
   */
  private void finishConstruction() {
    if (hitElement == null) {
      DefaultSettings input = new DefaultSettings();
      input.add(firstPoint);
      input.add(secondPoint);
      input.add(thirdPoint);

      super.cindy.construction.selection.clear();
      
   
      Element compassElement = new Compass();      
    
      compassElement.setGeometry(super.cindy.getGeometry());
      compassElement.setConstruction(super.cindy.construction);
      ((Compass)compassElement).setInputs(input);
    
      // The steps run in this order: create outputs, compute them, register, complete, then add to
      // the drawing. The element needs valid coordinates before it is added.
      PGElement[] result = compassElement.createElements();
      compassElement.recalculate();
      compassElement.register();
      compassElement.complete();
      super.cindy.addElement(result[0]).setSelected(true);
      super.cindy.canvas.repaint();
      firstPoint = null;
      secondPoint = null;
      thirdPoint = null;
      currentPort.clearOverlays();
      super.cindy.constructionChanged();
    } else {
      DefaultSettings input = new DefaultSettings();
      
      input.add(thirdPoint);
      input.add(hitElement);

      super.cindy.construction.selection.clear();
      
   
      Element compassElement = new DirectCompass();      
    
      compassElement.setGeometry(super.cindy.getGeometry());
      compassElement.setConstruction(super.cindy.construction);
      ((DirectCompass)compassElement).setInputs(input);
    
      PGElement[] result = compassElement.createElements();
      compassElement.recalculate();
      compassElement.register();
      compassElement.complete();
      super.cindy.addElement(result[0]).setSelected(true);
      super.cindy.canvas.repaint();
      firstPoint = null;
      secondPoint = null;
      thirdPoint = null;
      currentPort.clearOverlays();
      // Clearing hitElement lets the next point pick start the three-point flow again.
      hitElement = null;
      super.cindy.constructionChanged();
    }
  }



  
  public void paintBackground(java.awt.Graphics g, ViewPort port) {}

  /**
   * The preview is only drawn in Euclidean views. conicView is only set after a first pick, and
   * overlays are only added after that.
   */
  public void paintOverlay(java.awt.Graphics g, ViewPort port) {
    if (port instanceof EuclideanPort) {
      conicView.updateShape();
      conicView.paint(g);
    }
  }

    public void rebuild(Cindy cindy) {
    }
}
