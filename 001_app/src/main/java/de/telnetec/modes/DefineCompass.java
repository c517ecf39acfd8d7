/*
 * Lets the user build a compass circle by picking elements, with a live preview while the mouse
 * moves. mouseDragged steps through the picks: two points and then a third point, or a circle and
 * then one point. The first pick builds a preview Compass or DirectCompass over scratch points,
 * and every mouse event overwrites their coordinates; paintOver draws the preview's conic as an
 * overlay on Euclidean ports. The last pick calls finishConstruction, which builds a second
 * algorithm over the picked elements, adds its output to the program and clears the picks. cancel
 * has to run before any mouse event, because it sets the selector.
 */
package de.telnetec.modes;

import app.animation.ConicShape;
import app.animation.AffineMatrix;
import app.animation.DefaultSettings;
import app.animation.Drawable;
import app.animation.Element;
import app.animation.Localizer;
import app.animation.MouseTool;
import app.animation.ConstructionFinder;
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

public final class DefineCompass extends MouseTool implements Drawable {
  
  
  /**
   * Picker for the elements under the mouse. It is taken from the kernel's event dispatcher in
   * cancel, so it stays null until cancel has run.
   */
  private transient ConstructionFinder selector;
  private ViewPort currentPort = null;
  /**
   * Picked points, filled in this order. On the circle path firstPoint and secondPoint stay null
   * and hitElement takes their place.
   */
  private PGPoint firstPoint;
  private PGPoint secondPoint;
  private PGPoint thirdPoint;
  /**
   * World coordinates of the last mouse position, which port.handlePress writes on every event.
   */
  private transient AffineMatrix mousePoint = new AffineMatrix();
  /**
   * Read once, when the class loads. When true, the third preview input follows the mouse from the
   * first pick on; otherwise it stays on the first point until a second point is picked.
   */
  private static boolean classicMode = Cindy.getPreferences().getBoolean("cinderella.compass.classic", true);

  /**
   * Circle picked as the radius source. When it is non-null, mouseDragged and finishConstruction
   * take the DirectCompass path.
   */
  private PGConic hitElement;
  
  /**
   * Scratch inputs of the preview algorithms. They belong to no construction; each event copies
   * the current coordinates into them before the preview is recomputed.
   */
  private transient PGPoint centerPreview = new PGPoint();
  private transient PGPoint radiusPoint = new PGPoint();
  private transient PGPoint circlePoint = new PGPoint();
  private transient PGConic hitPreview = new PGConic();
 

  /**
   * Preview algorithm and its conic output, rebuilt on each new first pick. finishConstruction
   * uses its own local algorithm, so these objects are never added to the program.
   */
  private transient Element compassElement;
  private transient PGConic conic;
  private transient DefaultSettings compassInput = new DefaultSettings();
  private transient DefaultSettings hitInput = new DefaultSettings();
  private transient ConicShape conicView;
      
  
  /**
   * Puts the scratch points into the two input lists once. compassInput keeps the same order in
   * which finishConstruction passes the first, second and third point. hitInput holds the third
   * point and then the circle, the same order finishConstruction uses for DirectCompass.
   */
  public void setKernel(Cindy cindy) {
    super.setKernel(cindy);
    compassInput.add(centerPreview);
    compassInput.add(radiusPoint);
    compassInput.add(circlePoint);
    
    hitInput.add(circlePoint);
    hitInput.add(hitPreview);
  }
  
  /**
   * Deselects everything and shows message step 0, whose translation key is the mode name followed
   * by "0".
   */
  public void cancel() {
    super.cancel();
    super.kernel.program.elements.deselectAll();
    selector = super.kernel.eventDispatcher;
    super.kernel.viewManager.refresh();
    super.kernel.setMessage(Localizer.translate(getModeName() + "0"));
  }

  /**
   * Drops the first two picks and the circle and removes the preview overlay, so the next pick
   * starts the sequence again.
   */
  public void reset() {
    super.reset();
    firstPoint = null;
    secondPoint = null;
    hitElement = null;
    if (currentPort != null) {
      currentPort.clearOverlays();
    }
  }

  public void notifyChanged() {}


  /**
   * Handles one pick step per event. Trace for points: pick A sets firstPoint and builds the
   * preview; pick B, different from A, sets secondPoint; pick C sets thirdPoint and finishes.
   * Picking A again as the second point undoes the first pick. On the circle path a circle pick
   * followed by any point finishes, because the third-point branch also accepts hitElement !=
   * null.
   */
  public void mouseDragged(MouseEvent mouseEvent, AffineMatrix trans, ViewPort port) {
    selector.pickFirst(port, mouseEvent.getX(), mouseEvent.getY());
   
    
    if (selector.hasSinglePoint()) {
      if (firstPoint == null && hitElement == null) {
        firstPoint = selector.getSinglePoint();
        firstPoint.setSelected(true);
            
        // The preview Compass reads the scratch inputs, not the picked points, so moving the mouse
        // never changes the construction.
        compassElement = new Compass();
        compassElement.setGeometry(super.kernel.getGeometry());
        compassElement.setProgram(super.kernel.program);  
        ((Compass)compassElement).applyDefinition(compassInput);  
        conic = ((PGConic)compassElement.createOutputs()[0]);
        conic.attachTo(super.kernel);
        conic.createAppearance();
        conic.getAppearance().setColor(22);

        // The shape that paintOver draws. It is bound to the port of this first pick, which also
        // receives the overlay.
        conicView = new ConicShape(conic, port);
        ((ViewPortElement)conicView).element = conic;
        currentPort = port;
        super.kernel.setMessage(Localizer.translate(getModeName() + "1"));
      } else if (secondPoint == null && hitElement == null) {
        secondPoint = selector.getSinglePoint();
        // Picking the same point twice cancels the first pick and returns to message step 0.
        if (secondPoint == firstPoint) {
          firstPoint.setSelected(false);
          firstPoint = null;
          secondPoint = null;
          super.kernel.setMessage(Localizer.translate(getModeName() + "0"));
        } else {
          secondPoint.setSelected(true);
          super.kernel.setMessage(Localizer.translate(getModeName() + "2"));
        }
      } else if (thirdPoint == null && (hitElement != null || (firstPoint != null && secondPoint != null))) {
        thirdPoint = selector.getSinglePoint();        
        thirdPoint.setSelected(true);
        finishConstruction();
        super.kernel.setMessage(Localizer.translate(getModeName() + "0"));
      }
    } else if (firstPoint == null) {
      // With no point under the mouse, the nearest circle becomes the radius source. This is tried
      // on every point-less event while no first point is chosen, so clicking empty space clears
      // hitElement back to null.
      hitElement = selector.getCircle();
      // The circle's matrix is copied into the scratch conic, so the preview starts from the
      // picked circle.
      if (hitElement != null) {
        ((PGConic)hitPreview).matrix.copyFrom(((PGConic)hitElement).matrix);
        hitElement.setSelected(true);

        compassElement =  new DirectCompass();
        compassElement.setGeometry(super.kernel.getGeometry());
        compassElement.setProgram(super.kernel.program);  
        ((DirectCompass)compassElement).applyDefinition(hitInput);  
        conic = ((PGConic)compassElement.createOutputs()[0]);
        conic.attachTo(super.kernel);
        conic.createAppearance();
        conic.getAppearance().setColor(22);

        conicView = new ConicShape(conic, port);
        compassElement.setGeometry(super.kernel.getGeometry());
        ((ViewPortElement)conicView).element = conic;
        currentPort = port;
        super.kernel.setMessage(Localizer.translate(getModeName() + "2"));
      }
    }


    
    
    // Turns the mouse position into world coordinates in mousePoint; every preview update below
    // reads it.
    port.handlePress(mouseEvent.getX(), mouseEvent.getY(), mousePoint);

    // One point picked: the radius runs from the first point to the mouse.
    if (firstPoint != null && secondPoint == null) {
      ((PGFlat)centerPreview).coords.set(((PGFlat)firstPoint).coords);
      ((PGFlat)radiusPoint).coords.set(mousePoint);
      if (classicMode) {
        ((PGFlat)circlePoint).coords.set(mousePoint);
      } else {
        ((PGFlat)circlePoint).coords.set(((PGFlat)firstPoint).coords);
      }
      compassElement.recompute();
      currentPort.addOverlay(this);
    }
    // Both points picked: the radius pair is fixed and only the third input follows the mouse.
    if (firstPoint != null && secondPoint != null) {
      ((PGFlat)centerPreview).coords.set(((PGFlat)firstPoint).coords);
      ((PGFlat)radiusPoint).coords.set(((PGFlat)secondPoint).coords);
      ((PGFlat)circlePoint).coords.set(mousePoint);
      compassElement.recompute();
      currentPort.addOverlay(this);
    }

 
    // The circle's matrix is copied again on every event, so the preview follows the circle's
    // current matrix.
    if (hitElement != null) {
      ((PGConic)hitPreview).matrix.copyFrom(((PGConic)hitElement).matrix);
      ((PGFlat)circlePoint).coords.set(mousePoint);
      currentPort.addOverlay(this);
    }
  
    super.kernel.viewManager.repaint();
  }


  /**
   * Updates the preview inputs for the current stage without picking again, then recomputes.
   * centerPreview and hitPreview keep what the last mouseDragged wrote into them.
   */
  public void mouseClicked(MouseEvent mouseEvent, AffineMatrix trans,
                             ViewPort port) {
    port.handlePress(mouseEvent.getX(), mouseEvent.getY(), mousePoint);

    if (firstPoint != null && secondPoint == null) {
      ((PGFlat)radiusPoint).coords.set(mousePoint);
      if (classicMode) {
        ((PGFlat)circlePoint).coords.set(mousePoint);
      } else {
        ((PGFlat)circlePoint).coords.set(((PGFlat)firstPoint).coords);
      }
      compassElement.recompute();
      super.kernel.viewManager.repaint();
    }
    if (firstPoint != null && secondPoint != null) {
      ((PGFlat)circlePoint).coords.set(mousePoint);
      compassElement.recompute();
      super.kernel.viewManager.repaint();
    }
    if (hitElement != null) {
      ((PGFlat)circlePoint).coords.set(mousePoint);
      compassElement.recompute();
      super.kernel.viewManager.repaint();
    }
  }
  

  /**
   * Builds the final algorithm over the picked elements instead of the scratch ones. It runs
   * createOutputs, recompute, storePoints and solve in that order, adds the first output as
   * selected and commits. The local compassElement shadows the preview field, so the preview is
   * left as it is.
   */
  private void finishConstruction() {
    if (hitElement == null) {
      DefaultSettings input = new DefaultSettings();
      input.add(firstPoint);
      input.add(secondPoint);
      input.add(thirdPoint);

      super.kernel.program.elements.deselectAll();
      
   
      Element compassElement = new Compass();      
    
      compassElement.setGeometry(super.kernel.getGeometry());
      compassElement.setProgram(super.kernel.program);
      ((Compass)compassElement).applyDefinition(input);
    
      PGElement[] result = compassElement.createOutputs();
      compassElement.recompute();
      compassElement.storePoints();
      compassElement.solve();
      super.kernel.addElement(result[0]).setSelected(true);
      super.kernel.viewManager.repaint();
      firstPoint = null;
      secondPoint = null;
      thirdPoint = null;
      currentPort.clearOverlays();
      super.kernel.commitChanges();
    } else {
      // Same sequence for DirectCompass, with the third point first and the circle second,
      // matching hitInput.
      DefaultSettings input = new DefaultSettings();
      
      input.add(thirdPoint);
      input.add(hitElement);

      super.kernel.program.elements.deselectAll();
      
   
      Element compassElement = new DirectCompass();      
    
      compassElement.setGeometry(super.kernel.getGeometry());
      compassElement.setProgram(super.kernel.program);
      ((DirectCompass)compassElement).applyDefinition(input);
    
      PGElement[] result = compassElement.createOutputs();
      compassElement.recompute();
      compassElement.storePoints();
      compassElement.solve();
      super.kernel.addElement(result[0]).setSelected(true);
      super.kernel.viewManager.repaint();
      firstPoint = null;
      secondPoint = null;
      thirdPoint = null;
      currentPort.clearOverlays();
      hitElement = null;
      super.kernel.commitChanges();
    }
  }



  
  public void paintUnder(java.awt.Graphics g, ViewPort port) {}

  /**
   * Draws only on Euclidean ports. update() refreshes the shape from the conic, which holds the
   * values the last recompute of the preview algorithm produced.
   */
  public void paintOver(java.awt.Graphics g, ViewPort port) {
    if (port instanceof EuclideanPort) {
      conicView.update();
      conicView.paint(g);
    }
  }

    public void rebuild(Cindy cindy) {
    }
}
