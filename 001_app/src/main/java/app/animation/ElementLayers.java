/*
 * Sorts the views of one port into drawing order so that the render, PostScript and hit-test
 * passes can walk them layer by layer. Each view is filed in one of 256 lists chosen by
 * layer*4+priority, and also in an all-views list. Views added through showView also go on a
 * pending list, which flushPending later takes back out. Drawing and PostScript passes walk the
 * slots upward so that higher layers come out on top, while the find methods walk downward so that
 * the topmost view under the mouse is found first.
 */
package app.animation;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics;

/**
 * Keeps the views of a port in buckets indexed by layer*4+priority,
 * besides a list of all views and a list of pending views.
 */
public final class ElementLayers {

  /**
   * The index is layer*4+priority, so layers 0 to 63 and priorities 0 to 3 fit the 256 slots;
   * layer 5 with priority 2 lands in slot 22. A slot stays null until a view is first filed there,
   * which is why every pass checks for null.
   */
  public ViewPortElementList buckets[];
  /**
   * Holds every view filed through hideView or showView, hidden ones included; relocateElement
   * searches it to find an element's views.
   */
  private ViewPortElementList baseBucket;
  /**
   * Holds only the views added through showView since the last flushPending, clearAll or
   * keepPending.
   */
  private ViewPortElementList pendingBucket;
  private ViewPort port;
  
  /**
   * Leaves the array and both lists null; every pass below needs the ones the ViewPort constructor
   * creates.
   */
  public ElementLayers() {
  }
  public ElementLayers(ViewPort p) {
    port = p;
    buckets = new ViewPortElementList[64*4];
    // elements and buckets are one array, so a slot filled under either name shows up under the
    // other.
    elements = buckets;
    baseBucket = new ViewPortElementList(port);
    pendingBucket = new ViewPortElementList(port);
  }

  /**
   * Each base method hands one call to the all-views list, and resetPending does the same for the
   * pending list; ViewPort.paint calls resetBase and then resetPending before drawing.
   */
  public void resetBase() {
    baseBucket.refreshChanged();
  }

  public void layoutBase() {
    baseBucket.refreshAll();
  }
  public void refreshBase() {
    baseBucket.updateAll();
  }
  public void clearBase() {
    baseBucket.recalcAll();
  } 
  public void moveBase(int p,int q) {
    baseBucket.resetAll(p,q);
  }

  public void resetPending() {
    pendingBucket.refreshChanged();
  }

  /**
   * The view is still filed in its slot and in the all-views list, so searches and relocateElement
   * still reach it. It is kept off the pending list, so flushPending never takes it out.
   */
  public void hideView(ViewPortElement pe) { 
    
    // hide (not delete) an element  
    ((PGElement)pe.element).visible = false;
    // The slot comes from the element's current layer and the view's priority, the same rule that
    // flushPending and moveView use to find it again.
    int p = pe.element.appearance.getLayer() * 4 + pe.getPriority();
    if (buckets[p] == null) 
      buckets[p] = new ViewPortElementList(port);
    buckets[p].add(pe);
    baseBucket.add(pe);
  }

  public void showView(ViewPortElement pe) { 
    ((PGElement)pe.element).visible = true;
    int p = pe.element.appearance.getLayer() * 4 + pe.getPriority();
    if (buckets[p] == null) 
      buckets[p] = new ViewPortElementList(port);
    buckets[p].add(pe);
    baseBucket.add(pe);
    pendingBucket.add(pe);
  }

  /**
   * The views queued as pending so far stay in the port: the pending list is emptied without
   * taking them out of their buckets, so a later flushPending leaves them alone.
   */
  public void keepPending() {
    pendingBucket = new ViewPortElementList(port);
  }

  /**
   * No slot is computed here: every allocated slot is asked to drop the element, wherever its
   * views were filed. The pending list is not touched.
   */
  public void removeElement(PGElement e) {
    e.active = false;
    for (int i = 0; i<64*4;i++) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	b.removeElement(e);
    }
    baseBucket.removeElement(e);
  }

  /**
   * The lists are emptied but the slot objects stay allocated, so later additions reuse them.
   */
  public void clearAll() {
    for (int i = 0; i<64*4;i++) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	b.clear();
    }
    baseBucket.clear();
    pendingBucket.clear();
  }

  /**
   * Each pending view is marked inactive and removed from the slot given by its element's current
   * layer and priority, so that slot must still be the one showView filed it in.
   */
  public void flushPending() {
    for (int i = 0; i < pendingBucket.getSize(); i++) {
      ViewPortElement e = pendingBucket.get(i);
      e.element.active = false;
      buckets[e.element.appearance.getLayer() * 4 + e.getPriority()].remove(e);
      baseBucket.remove(e);
    }
    pendingBucket.clear();
  }

  

  /**
   * Ascending slot order writes lower layers first, so in the PostScript output the later layers
   * are painted over them.
   */
  public void prepareAll() {
    for (int i = 0; i<buckets.length;i++) {
      ViewPortElementList b = buckets[i];
      if (b != null) {
	b.writePostScript();
      }
    }
  }

  /**
   * PostScript of priorities 0 to 2 of every layer, the shapes; drawEvenLayers is the screen
   * counterpart.
   */
  public void writeShapes() {
    for (int i = 0; i<buckets.length; i++) {
      // Skips slots 3, 7, 11 and so on, the priority-3 slots. For i = 0 to 2 the remainders are
      // -3, -2 and -1, so those slots are kept.
      if ((i-3)%4!=0) {
	ViewPortElementList b = buckets[i];
	if (b != null)
	  b.writePostScript();
      }
    }
  }

  /**
   * PostScript of priority 3 of every layer (texts and buttons over the drawing); drawOddLayers is
   * the screen counterpart.
   */
  public void writeOverlay() {
    // Starting at 3 and stepping by 4 visits only the priority-3 slot of each layer: 3, 7, 11, up
    // to 255.
    for (int i = 3; i<buckets.length; i+=4) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	b.writePostScript();
    }
  }

  public void finishAll() {  
    for (int i = 0; i<buckets.length;i++) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	b.spawnFades();
    }
  }

  public void refreshAll() {
    for (int i = 0; i<buckets.length;i++) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	b.writePostScriptBack();
    }
  }

  /**
   * All drawing passes walk the slots upward, lower layers first, so later slots paint over
   * earlier ones. They differ only in which list method each slot receives.
   */
  public void drawAll(Graphics g) {
    for (int i = 0; i<buckets.length;i++) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	b.paintFades(g);
    }
  }

  public void drawSecondary(Graphics g) {
    for (int i = 0; i<buckets.length;i++) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	b.paintAll(g);
    }
  }
  public void drawOddLayers(Graphics g) {
    for (int i = 3; i<buckets.length; i+=4) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	b.paintAll(g);
    }
  }

  /**
   * Complements drawOddLayers: it draws every slot except 3, 7, 11 and so on, using the same
   * remainder test as writeShapes.
   */
  public void drawEvenLayers(Graphics g) {
    for (int i = 0; i<buckets.length; i++) {
      if ((i-3)%4!=0) {
      ViewPortElementList b = buckets[i];
	if (b != null)
	  b.paintAll(g);
      }
    }
  }

  public void drawLabels(Graphics g) {
    for (int i = 0; i<buckets.length;i++) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	b.paintOverlay(g);
    }
  }
  public void drawLayers(Graphics g) {
    for (int i = 0; i<buckets.length;i++) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	b.paintVisible(g);
    }
  }
  public void drawMainLayers(Graphics g) {
    for (int i = 0; i<buckets.length; i++) {
      if ((i-3)%4!=0) {
      ViewPortElementList b = buckets[i];
	if (b != null)
	  b.paintVisible(g);
      }
    }
  }
  public void drawHighlights(Graphics g) {
    for (int i = 0; i<buckets.length;i++) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	b.paintForeground(g);
    }
  }

  /**
   * Walks from slot 255 down, so the highest layer and priority are asked first and the first hit
   * wins; it returns null when no slot has a hit. A null slot leaves pe null, because any earlier
   * non-null result has already been returned. The other find methods follow the same pattern with
   * a different list query.
   */
  public ViewPortElement findTopAt(int x, int y) {
    ViewPortElement pe = null;
    for (int i = buckets.length-1;i >=0;i--) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	pe = b.findFreeHit(x, y);
      if (pe != null)
	return pe;
    }
    return null;
  }
  public ViewPortElement findTopHandle(int x, int y) {
    ViewPortElement pe = null;
    for (int i = buckets.length-1;i >=0;i--) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	pe = b.findTopHit(x, y);
      if (pe != null)
	return pe;
    }
    return null;
  }

  public ViewPortElement findViewFor(int x, int y, PGElement e) {
    ViewPortElement pe = null;
    for (int i = buckets.length-1;i >=0;i--) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	pe = b.findHit(x, y, e);
	
      if (pe != null)
	return pe;
    }
    return null;
  }

    
  public Element findOfClass(Class c, int x, int y) {
    Element e = null;
    for (int i = buckets.length-1;i >=0;i--) {
      ViewPortElementList b = buckets[i];
      if (b != null)
	e = b.findElementOfType(c,x, y);

      if (e != null)
	return e;
    }
    return null;
  }
  
  public ViewPortElement findOfClassFiltered(Class c, int x, int y,boolean removeOverlay) {
    ViewPortElement pe = null;
    for (int i = buckets.length-1;i >=0;i--) {
      ViewPortElementList b = buckets[i];
      if (b != null) pe = b.findHitOfType(c,x,y,removeOverlay);
	
      if (pe != null) return pe;
    }
    return null;
  }
  
  /**
   * The loop does not stop at the first match, so every filed view of e moves.
   */
  public void relocateElement(PGElement e, int oldLayer, int newLayer) {
    // Find View and move it:
    for (int j =0; j < baseBucket.getSize(); j++) {
      ViewPortElement pe = baseBucket.get(j);
      if (pe.element == e) {
	moveView(pe,oldLayer,newLayer);
      }
    }

  }

  /**
   * The priority stays the same and only the layer part of the slot changes: a priority-1 view
   * moving from layer 2 to layer 4 goes from slot 9 to slot 17. The all-views list is left as it
   * is.
   */
  private void moveView(ViewPortElement pe,int oldLayer,int newLayer) {
    int p = oldLayer*4+pe.getPriority();
    int q = newLayer*4+pe.getPriority();

    // remove from old layer:
    buckets[p].remove(pe);

    if (buckets[q] == null) 
      buckets[q] = new ViewPortElementList(port);
    buckets[q].add(pe);
  }  
  // The names the ports use for the passes above.

  /** The same array as buckets. */
  public ViewPortElementList elements[];

  public void update() {
    resetBase();
  }

  public void arrange() {
    resetPending();
  }

  public void setSize(int w, int h) {
    moveBase(w, h);
  }

  public void resetAll(int w, int h) {
    moveBase(w, h);
  }

  public void reset() {
    refreshBase();
  }

  public void updateAll() {
    refreshBase();
  }

  /**
   * Several names share a pass: paintAllFast and paintVisible both use drawLayers, paintHidden and
   * paintHiddenFast both use drawLabels, and paintLabels and paintFades both use drawAll.
   */
  public void paintAll(Graphics g) {
    drawSecondary(g);
  }

  public void paintAllFast(Graphics g) {
    drawLayers(g);
  }

  public void paintVisible(Graphics g) {
    drawLayers(g);
  }

  public void paintShapes(Graphics g) {
    drawEvenLayers(g);
  }

  public void paintShapesFast(Graphics g) {
    drawMainLayers(g);
  }

  /** The back side of the sphere. */
  public void paintHidden(Graphics g) {
    drawLabels(g);
  }

  public void paintHiddenFast(Graphics g) {
    drawLabels(g);
  }

  public void paintLabels(Graphics g) {
    drawAll(g);
  }

  public void paintFades(Graphics g) {
    drawAll(g);
  }

  /** Priority 3 (texts and buttons) over everything else. */
  public void paintOverlay(Graphics g) {
    drawOddLayers(g);
  }

  public void writeHidden() {
    refreshAll();
  }

  public void writeLabels() {
    finishAll();
  }
}
