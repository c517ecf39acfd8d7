package de.telnetec.modes;

import app.animation.ConstructionFinder;
import app.animation.AffineMatrix;
import app.animation.ViewPort;
import app.animation.LocusData;
import app.animation.MouseTool;
import app.animation.Dialog2;
import app.animation.EditorDialogs;
import app.animation.Animator;
import app.animation.Localizer;

import de.telnetec.Cindy;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

/**
 * Mouse tool that picks what to animate by dragging: either a single movable element, or a mover
 * plus the road it travels along.
 */
public class AnimationMode extends MouseTool {
    private transient ConstructionFinder elementGroups;
    public String statusKey = "";
    public Animator animation;
    private static Toolkit toolkit = Toolkit.getDefaultToolkit();
    
    public PGElement mover, road, animatedElement;
    
    public void reset() {
	super.reset();
	animation = null;
    }
    
    /**
     * Clears the selection and all picks, and takes the current element groups from cindy; mouse
     * handlers rely on this having run first.
     */
    public void cancel() {
	super.cancel();
	
	kernel.program.elements.deselectAll();
	kernel.viewManager.refresh();
	elementGroups = kernel.eventDispatcher;
	
	kernel.viewManager.repaint();
	
	mover = null;
	road = null;
	animatedElement = null;
	kernel.setMessage(Localizer.translate(getModeName() + "_Startup"));
    }
    
    public void notifyChanged() {}
    
    public void mouseDragged(MouseEvent event, AffineMatrix currentDrawMatrix,
    ViewPort viewPort) {
	// Every drag recomputes the picked groups at the cursor and then advances the selection state.
	elementGroups.resetAndPick(viewPort, event.getX(), event.getY());
	tryStartAnimation(viewPort);
    }
    
    public void mouseReleased(MouseEvent event, AffineMatrix currentDrawMatrix,
    ViewPort viewPort) {}
    
    /**
     * A second candidate is refused and also clears the first, so an ambiguous drag leaves no
     * mover at all.
     */
    private boolean claimMover(PGElement pe) {
	if (mover == null) {
	    mover = pe;
	    return true;
	} else {
	    mover = null;
	    statusKey = "_MoverMustBeUnique";
	    toolkit.beep();
	    return false;
	}
    }
    
    /**
     * Like claimMover: two incident candidates clear the road, so the user must pick again.
     */
    private boolean claimRoad(PGElement pe) {
	if (road == null) {
	    road = pe;
	    return true;
	} else {
	    road = null;
	    statusKey = "_RoadMustBeUnique";
	    toolkit.beep();
	    return false;
	}
    }
    
    /**
     * A single "other" element wins at once; a single line or conic wins only when it is movable.
     */
    private boolean selectSingleElement() {
	if (elementGroups.others.size() == 1) {
	    //select animatedElement
	    animatedElement = (PGElement) elementGroups.others.elementAt(0);
	    return true;
	}
	if (elementGroups.lines.size() == 1 &&
	    ((PGElement) elementGroups.lines.elementAt(0)).construction instanceof LocusData) {
	    //select animatedElement
	    animatedElement = (PGElement) elementGroups.lines.elementAt(0);
	    return true;
	}

	if (elementGroups.conics.size() == 1 &&
	((PGElement) elementGroups.conics.elementAt(0)).construction instanceof LocusData) {
	    //select animatedElement
	    animatedElement = (PGElement) elementGroups.conics.elementAt(0);
	    return true;
	}
	return false;
    }
    
    /**
     * Tried in order: a single animatable element, then a unique mover among points and lines,
     * then its road.
     */
    private void chooseStartingElement() {
	statusKey = "_Startup";
	if (selectSingleElement())
	return;
	
	// only one free point ?
	for (int i = 0; i < elementGroups.points.size(); i++) {
	    PGElement pe = (PGElement) elementGroups.points.elementAt(i);
	    if ((pe.construction instanceof LocusData))
	    if (!claimMover(pe))
	    return;
	    // Points pass through here whether or not they were claimed, so the last non-claimed point
	    // leaves this status.
	    statusKey = "_PointNotFree";
	}
	// only one free line ?
	for (int i = 0; i < elementGroups.lines.size(); i++) {
	    PGElement pe = (PGElement) elementGroups.lines.elementAt(i);
	    if ((pe.construction instanceof LocusData))
	    if (!claimMover(pe))
	    return;
	    statusKey = "_LineNotFree";
	}
	
	// one mover found ?
	if (mover != null) {
	    // highlight it
	    mover.setSelected(true);
	    
	    // is it something simple like point on line ?
	    if (mover.construction instanceof PointOnLine) {
		// the easy case
		road = mover.construction.getInputs()[0];
		road.setSelected(true);
	    } else if (mover.construction instanceof PointOnCircle) {
		// the easy case
		road = mover.construction.getInputs()[0];
		road.setSelected(true);
	    } else if (mover.construction instanceof Through) {
		// the easy case
		road = mover.construction.getInputs()[0];
		road.setSelected(true);
	    } else if (mover.construction instanceof FreePoint) {
		// the hard case, is there a line incident with this point?
		if (((PGElement) mover).observers.size() == 0) {
		    // we have a point which has no line incident with it, hence
		    // we cannot
		    // animate that thing...
		    statusKey = "_PointHasNoRoad";
		    toolkit.beep();
		    mover.setSelected(false);
		    mover = null;
		} else {
		    // there are lines/conics so hold on
		    // and wait for the second dragging
		    statusKey = "_SelectRoadCL";
		}
	    } else {
		statusKey = "_SelectRoad";
	    }
	} else if (!statusKey.equals("_Startup")) {
	    toolkit.beep();
	}
    }
    
    /**
     * We already have a mover - if there is exactly one incident Element in the
     * group selector,
     * we take it as the line/conic to animate along. If there are none, we
     * got something wrong like a non-free point
     * in the group selector.
     */
    private void updateRoadSelection() {
	
	// Dragging over the mover again, or over another point or line, resets the choice instead of
	// choosing a road.
	if (elementGroups.points.contains(mover) || elementGroups.lines.contains(mover)) {
	    mover.setSelected(false);
	    statusKey = "_SelectNewMover";
	    mover = null;
	    return;
	}
	
	if ((mover instanceof PGPoint)) {
	    for (int i = 0; i < elementGroups.lines.size(); i++) {
		PGElement pe = (PGElement) elementGroups.lines.elementAt(i);
		if (((PGElement) mover).observers.contains(pe) && !claimRoad(pe))
		return;
	    }
	    
	    for (int i = 0; i < elementGroups.conics.size(); i++) {
		PGElement pe = (PGElement) elementGroups.conics.elementAt(i);
		if (((PGElement) mover).observers.contains(pe) && !claimRoad(pe))
		return;
	    }
	}
	// do we have a road yet?
	if (road == null)
	// well, no
	if (elementGroups.lines.size() != 0
	|| elementGroups.conics.size() != 0) {
	    // we got something wrong
	    statusKey = "_RoadNotIncidentToMover";
	    toolkit.beep();
	    return;
	}
	
	// if the road is a conic, it must be an ellipse
	if (road instanceof PGConic &&
	!(((PGConic) road).isEuclidean)) {
	    road = null;
	    toolkit.beep();
	    statusKey = "_ConicsNotSupported";
	} else {
	    if (road != null)
	    road.setSelected(true);
	}
    }
    
    /**
     * Called on every drag; the first drags fill mover and road, and once both (or
     * animatedElement) are set the animation starts.
     */
    public void tryStartAnimation(ViewPort viewPort) {
	if (mover == null)
	chooseStartingElement(); // determines mover and road ( if
	// necessary )
	else if (road == null)
	updateRoadSelection(); // determines road
	
	if ((mover != null && road != null) || (animatedElement != null)) {
	    statusKey = "_RunningAnimation";
	    kernel.setMessage(Localizer.translate(getModeName() + statusKey));
	    kernel.viewManager.repaint();
	    
	    animation = new Animator();
	    if (animatedElement == null)
	    animation.assignMover(mover, road);
	    else
	    animation.setFromLocus(animatedElement);
	    
	    // The picks are cleared right after being handed to the Animator, so the next drag starts
	    // a fresh choice.
	    mover = null;
	    road = null;
	    animatedElement = null;
	    
	    kernel.program.elements.deselectAll();
	    
	    // The animator ticks every 50 ms.
	    animation.setConstruction(viewPort);
	    
	    Dialog2 animationDialog = EditorDialogs.createAnimationDialog(kernel, animation);
	    animationDialog.show();
	    
	    statusKey = "_Startup";
	}
	kernel.setMessage(Localizer.translate(getModeName() + statusKey));
	kernel.viewManager.repaint();
    }
    
    
    public Animator getAnimation() {
	return animation;
    }
    
    
    public void rebuild(Cindy sc) {
    }
}
