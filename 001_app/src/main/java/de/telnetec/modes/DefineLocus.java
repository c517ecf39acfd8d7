/*
 * Lets the user define a locus in three picks: a mover, the road it travels on, and a tracer that
 * depends on the mover. Each drag event picks the elements under the mouse, and handleClick passes
 * them to the handler for the first of mover, road and tracer that is still missing. Each handler
 * fills its field, may fill the road as well, and leaves a statusKey that is appended to the mode
 * name to choose the status message. Once all three are set, the locus is computed, with
 * createLocus for segment roads and with locus, conicLocus and flatLocus otherwise. The result is
 * added and the used algorithm objects are replaced. cancel must run first, because it sets the
 * selector.
 */
package de.telnetec.modes;

import app.animation.AffineMatrix;
import app.animation.Element;
import app.animation.FlatBoundPoint;
import app.animation.Localizer;
import app.animation.LocusData;
import app.animation.MenuEntry;
import app.animation.MouseTool;
import app.animation.ConstructionFinder;
import app.animation.ViewPort;

import de.telnetec.Cindy;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LocusConic;
import de.telnetec.algorithms.LocusFlat;
import de.telnetec.algorithms.LocusInterval;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class DefineLocus extends MouseTool {

  /**
   * Algorithm objects for the next locus. setKernel connects them to the geometry and the program,
   * and each one is discarded once its output has been added.
   */
  public Locus locus;
  public LocusConic conicLocus;
  public LocusFlat flatLocus;

    public LocusInterval intervalLocus;
    
  public transient ConstructionFinder selector;
  public PGElement road;
  public PGElement mover;
  public PGElement tracer;

  /**
   * Dependents of the mover's construction, read from the program's dependentsMap. A tracer
   * qualifies only if its construction is in this list.
   */
  public Vector moverTypeElements;

  /**
   * Suffix of the translation key for the status message.
   */
  public String statusKey = "";

    private static Toolkit toolkit = Toolkit.getDefaultToolkit();
    
  public DefineLocus() {
    locus = new Locus();
    intervalLocus = new LocusInterval();
    conicLocus = new LocusConic();
    flatLocus = new LocusFlat();
  }

  public void cancel() {
    super.cancel();
    super.kernel.program.elements.deselectAll();
    mover = null;
    road = null;
    tracer = null;
    selector = super.kernel.eventDispatcher;
    super.kernel.viewManager.refresh();
    super.kernel.setMessage(Localizer.translate(getModeName() + "_Startup"));
  }

  public void notifyChanged() {}

  public void setKernel(Cindy cindy) {
    super.setKernel(cindy);
    locus.setGeometry(super.kernel.getGeometry());
    locus.setProgram(kernel.program);
    conicLocus.setGeometry(super.kernel.getGeometry());
    conicLocus.setProgram(kernel.program);
    flatLocus.setGeometry(super.kernel.getGeometry());
    flatLocus.setProgram(kernel.program);

    intervalLocus.setGeometry(super.kernel.getGeometry());
    intervalLocus.setProgram(kernel.program);
  }

  public void mouseDragged(MouseEvent mouseEvent, AffineMatrix trans, ViewPort port) {
    selector.pickFirst(port, mouseEvent.getX(), mouseEvent.getY());
    handleClick();
  }

  public void mouseReleased(MouseEvent e, AffineMatrix trans, ViewPort port) {
  }

  /**
   * Rule shared by the three select methods: a second candidate within one pick clears the field,
   * beeps and returns false, and the caller then stops. For example, two qualifying points under
   * the cursor leave the mover null with _MoverMustBeUnique.
   */
  private boolean selectMover(PGElement p) {
    if (mover == null) {
      mover = p;
      return true;
    } else {
      mover = null;
      statusKey = "_MoverMustBeUnique";
      toolkit.beep();
      return false;
    }
  }

  private boolean selectRoad(PGElement p) {
    if (road == null) {
      road = p;
      return true;
    } else {
      road = null;
      statusKey = "_RoadMustBeUnique";
      toolkit.beep();
      return false;
    }
  }

  private boolean selectTracer(PGElement p) {
    if (tracer == null) {
      tracer = p;
      return true;
    } else {
      tracer = null;
      statusKey = "_TracerMustBeUnique";
      toolkit.beep();
      return false;
    }
  }
  
  /**
   * Only elements whose construction is a LocusData can be the mover. Points are tried before
   * lines. A hit that doesn't qualify only sets a rejection key, and that key is shown if no mover
   * is found.
   */
  private void handleMoverSelection() {
    statusKey = "_Startup";
    for (int i = 0; i < selector.points.size(); i++) {
      PGElement pg = (PGElement) selector.points.elementAt(i);
      if (pg.construction instanceof LocusData) {
        if (!selectMover(pg)) {
          return;
        }
      } else {
        statusKey = "_PointNotFree";
      }
    }
    
    for (int i = 0; i < selector.lines.size(); i++) {
      PGElement pg = (PGElement) selector.lines.elementAt(i);
      if (pg.construction instanceof LocusData) {
        if (!selectMover(pg)) {
          return;
        }
      } else {
        statusKey = "_LineNotFree";
      }
    }
       
          
    // For these three construction types the road is fixed: the construction's first input becomes
    // the road, and the next pick goes to the tracer step.
    if (mover != null) {
      moverTypeElements = ((Vector) super.kernel.program.dependentsMap.get(mover.construction));

      mover.setSelected(true);
      if (mover.construction instanceof PointOnLine) {
        road = mover.construction.getInputs()[0];
        road.setSelected(true);
	statusKey = "_RoadLineUniquelyDeterminedSelectTracer";
 
      } else if (mover.construction instanceof PointOnCircle) {
        road = mover.construction.getInputs()[0];
        road.setSelected(true);
	statusKey = "_RoadCircleUniquelyDeterminedSelectTracer";
        
      } else if (mover.construction instanceof Through) {
        road = mover.construction.getInputs()[0];
        road.setSelected(true);
	statusKey = "_RoadPointUniquelyDeterminedSelectTracer";
      
      } else if( mover.construction instanceof FreePoint ) {
        // A mover without observers gives handleRoadSelection nothing to accept as its road, so
        // the mover is dropped.
        if (((PGElement)mover).observers.size() == 0) {
          statusKey = "_PointHasNoRoad";
          toolkit.beep();
          mover.setSelected(false);
          mover = null;
          moverTypeElements = null;
        } else {
          statusKey = "_SelectRoadCL";
	}
      } else {
        statusKey = "_SelectRoad";
      }
    } else {
      // Beeps only when some hit was rejected; a click on empty space stays silent.
      if( !statusKey.equals("_Startup") ) toolkit.beep();
    }
  }

  /**
   * Picking the mover again drops it. Only a point mover can get a road here: lines and conics in
   * the pick that are among the mover's observers become the road, under the same uniqueness rule
   * as the mover.
   */
  private void handleRoadSelection() {
    if (selector.points.contains(mover) || selector.lines.contains(mover) ) {
      mover.setSelected(false);
      statusKey = "_SelectNewMover";
      mover = null;
      return;
    }
    
    if (mover instanceof PGPoint) {
      for (int i = 0; i < selector.lines.size(); i++) {
        PGElement pg = (PGElement) selector.lines.elementAt(i);
        if (((PGElement)mover).observers.contains(pg)) {
          if (!selectRoad(pg)) return;
        }
      }   
      for (int i = 0; i < selector.conics.size(); i++) {
        PGElement pg = (PGElement) selector.conics.elementAt(i);
        if (((PGElement)mover).observers.contains(pg)) {
          if (!selectRoad(pg)) return;
        }
      }   
    }
    
    // Curves were hit but none of them is tied to the mover. An empty click returns silently with
    // road still null.
    if (road == null && (selector.lines.size() != 0 || selector.conics.size() != 0)) {
      statusKey = "_RoadNotIncidentToMover";
      toolkit.beep();
      return;
    }
    // Only Euclidean conics are accepted as roads.
    if( road instanceof PGConic  && ((PGConic)road).isEuclidean == false ) {
      road = null;
      toolkit.beep();
      statusKey = "_ConicsNotSupported";
      return;
    }
    if (road != null) {
      statusKey = "_SelectTracer";
      road.setSelected(true);
    }

  }
  
  private boolean hasPointOnLine() {
    // true if another point-on-line algorithm depending on the mover also feeds the tracer
    for( int i=0;i<moverTypeElements.size();i++) {
      Element e = (Element) moverTypeElements.elementAt(i);
      if( e==mover.construction ) continue;
      if( e instanceof PointOnLine ) {
        if( ((Vector)super.kernel.program.dependentsMap.get(e)).contains(tracer.construction) )  return true;
      }
    }
    return false;
  }
  

  /**
   * Clicking the mover resets both mover and road. Clicking the road resets only the road, unless
   * the mover is a FlatBoundPoint. In that case the mover is dropped as well, because its road cannot
   * be chosen again.
   */
  private void handleTracerSelection() {
    if (selector.points.contains(mover) || selector.lines.contains(mover)) {
      mover.setSelected(false);
      road.setSelected(false);
      mover = null;
      road = null;
      statusKey = "_SelectNewMover";
      return;
    }
    
    if (selector.points.contains(road) || selector.lines.contains(road) || selector.conics.contains(road)) {
      road.setSelected(false);
      road = null;
      statusKey = "_SelectNewRoad";
      if (mover.construction instanceof FlatBoundPoint) { 
        mover.setSelected(false);
        mover = null;
        statusKey = "_SelectNewMover";
      }
      return;
    }
    
    // Tracer candidates are taken from points, then lines, conics and segments. The uniqueness
    // rule applies across all four, so a point and a dependent line in the same pick also clash.
    for (int i = 0; i < selector.points.size(); i++) {
      PGElement pg = (PGElement) selector.points.elementAt(i);
      if (moverTypeElements.contains(pg.construction)) { 
        if (!selectTracer(pg)) {
          return;
        }
      }
    }
    
    for (int i = 0; i < selector.lines.size(); i++) {
      PGElement pg = (PGElement) selector.lines.elementAt(i);
      if (moverTypeElements.contains(pg.construction)) { 
        if (!selectTracer(pg)) {
          return;
        }
      }
    }
    
    for (int i = 0; i < selector.conics.size(); i++) {
      PGElement pg = (PGElement) selector.conics.elementAt(i);
      if (moverTypeElements.contains(pg.construction)) { 
        if (!selectTracer(pg)) {
          return;
        }
      }
    }
    
    // Segments are checked in addition to points, lines and conics, so a segment can be a tracer
    // too.
    for (int i = 0; i < selector.segments.size(); i++) {
      PGElement pg = (PGElement) selector.segments.elementAt(i);
      if (moverTypeElements.contains(pg.construction)) { 
        if (!selectTracer(pg)) {
          return;
        }
      }
    }

    // Only hit points cause this complaint. A line or conic that doesn't depend on the mover
    // leaves the tracer null and the message unchanged.
    if (tracer == null && selector.points.size() != 0) {
      statusKey = "_TracerNotDependentOnMover";
      toolkit.beep();
      return;
    }
    if( tracer != null ) {
      // A rejected tracer is dropped, but mover and road stay, so the next pick tries only the
      // tracer again.
      if( this.hasPointOnLine() ) {
        statusKey = "_HasPointOnLine";
        toolkit.beep();
        tracer = null;
        return;
      }
      statusKey = "_GeneratingLocus";
      tracer.setSelected(true);
    }
  }
  
  /**
   * Used for segment roads. Runs the LocusInterval steps in the fixed order setInputs,
   * createOutputs, recompute, storePoints, solve. The output is then added with the next element
   * index and styled from the tracer: point size 3 for point tracers, visibility 2 otherwise.
   */
  public void createLocus() {
    super.kernel.viewManager.refresh();
    
    intervalLocus.setInputs(new PGElement[] {mover, road, tracer});
    intervalLocus.createOutputs();
    intervalLocus.recompute();
    intervalLocus.storePoints();
    intervalLocus.solve();
    
    PGElement loco = intervalLocus.getOutputs()[0];
    ((PGLocus)loco).conicMode = intervalLocus.isLineLocus();
    loco.index = super.kernel.program.elements.size();
    
    super.kernel.addElement(loco);
    loco.setSelected(true);
    loco.getAppearance().assign(tracer.getAppearance());
    if (tracer instanceof PGPoint) {
      loco.getAppearance().setPointSize(3);
    } else {
      loco.getAppearance().setVisibility(2);
    }
    
    mover.setSelected(false);
    road.setSelected(false);
    tracer.setSelected(false);
    mover = null;
    road = null;
    tracer = null;
    
    // The used LocusInterval produced the output that was just added, so a fresh one is made and
    // connected the same way as in setKernel.
    intervalLocus = new LocusInterval();
    
    intervalLocus.setGeometry(super.kernel.getGeometry());
    intervalLocus.setProgram(super.kernel.program);
    
    super.kernel.commitChanges();
    super.kernel.viewManager.refresh();
    // The message is shown here, because handleClick returns right after createLocus.
    super.kernel.setMessage(Localizer.translate(getModeName() + statusKey));
    
  }

  /**
   * Only one handler runs per pick, but a handler may set more than one field: a mover built by
   * PointOnLine, PointOnCircle or Through also sets the road, so the next pick goes to the tracer.
   */
  public void handleClick() {
    if (mover == null) {
      handleMoverSelection();
    } else if (road == null) {
      handleRoadSelection();
    } else if (tracer == null) {
      handleTracerSelection();
    }

    // check if all elements are selected
    if (mover != null && road != null && tracer != null) {
      if( road instanceof PGSegment ) {        
        createLocus();
	MenuEntry.log.debug("Segment defined");
        return;
      }
      super.kernel.viewManager.refresh();
       
      locus.setInputs(new PGElement[] {mover, road, tracer});    
      locus.createOutputs();
      locus.recompute();
      locus.storePoints();
      locus.solve();

    

      PGElement loco = null;
      PGElement loco2 = null;
      
      PGElement loco3 = locus.getOutputs()[0]; // generated locus

      // When the locus is not traced and replaceLoci is on, a flat version and a conic version are
      // also computed, from the same inputs and locusType. They are candidates to replace the
      // traced locus.
      if( !locus.isTraced && Cindy.replaceLoci ) {
        MenuEntry.log.debug("Conic Locus");
          ((PGLocus)locus.getOutputs()[0]).recompute();
        ((Locus)conicLocus).locusType = locus.locusType;
        conicLocus.setInputs(locus.getInputs());
        conicLocus.createOutputs();
        conicLocus.recompute();
        conicLocus.storePoints();
        conicLocus.solve();
        MenuEntry.log.debug("Flat Locus");
        ((Locus)flatLocus).locusType = locus.locusType;
        flatLocus.setInputs(locus.getInputs());
        flatLocus.createOutputs();
        flatLocus.recompute();
        flatLocus.storePoints();
        flatLocus.solve();
      
        loco = flatLocus.getOutputs()[0];
        loco2 = conicLocus.getOutputs()[0];
        loco.index = super.kernel.program.elements.size();
        loco2.index = super.kernel.program.elements.size();
        ((PGLocus)loco3).conicMode = locus.isLineLocus();
      }
      
      // Replacement order: if adding loco3 returns loco3 itself, loco is tried first, then loco2.
      // A candidate is kept only if adding it returns loco3; loco3 is then removed and the
      // candidate added in its place. A candidate that does not return loco3 is removed again, and
      // loco3 stays if neither candidate matches.
      PGElement pl = super.kernel.addElement(loco3);
      if (pl == loco3 && Cindy.replaceLoci && !locus.isTraced) {
        if (super.kernel.addElement(loco) == loco3) {
          super.kernel.removeElement(loco3);
          pl = super.kernel.addElement(loco);
          loco.index = super.kernel.program.elements.size();
        } else {
          super.kernel.removeElement(loco);
          
          if (super.kernel.addElement(loco2) == loco3) {
            super.kernel.removeElement(loco3);
            pl = super.kernel.addElement(loco2);
            loco2.index = super.kernel.program.elements.size();
          } else {
            super.kernel.removeElement(loco2);
          }
        }
      }
      
      pl.setSelected(true);
      // pl may be a different element if addElement returned one; that element keeps its own
      // appearance.
      if ( pl == loco3 || pl == loco || pl == loco2 ) {
        if (tracer instanceof PGPoint) {
          pl.getAppearance().setPointSize(3);
        } else {
          pl.getAppearance().setVisibility(2);
        }
      }
      
      mover.setSelected(false);
      road.setSelected(false);
      tracer.setSelected(false);
      mover = null;
      road = null;
      tracer = null;
      
      // All three algorithm objects are replaced, because one of their outputs now belongs to the
      // program.
      locus = new Locus();
      conicLocus = new LocusConic();
      flatLocus = new LocusFlat();
      
      locus.setGeometry(super.kernel.getGeometry());
      locus.setProgram(super.kernel.program);
      conicLocus.setGeometry(super.kernel.getGeometry());
      conicLocus.setProgram(super.kernel.program);
      
      flatLocus.setGeometry(super.kernel.getGeometry());
      flatLocus.setProgram(super.kernel.program);
      
      super.kernel.commitChanges();
      super.kernel.viewManager.refresh();
    } else {
      super.kernel.viewManager.refresh();
    }
    
    super.kernel.setMessage(Localizer.translate(getModeName() + statusKey));
  }
  
    public void rebuild(Cindy cindy) {
    }
}
