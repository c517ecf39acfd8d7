/*
 * Holds the ViewPortElements of one view in an array whose first size slots are in use, and runs
 * bulk update, fade, paint, PostScript and hit-test passes over them. Each pass goes in index
 * order, so elements added later are painted later and lie on top; findTopHit therefore scans from
 * the end. add, remove, removeAt and clear keep the used slots packed, with null after the last
 * element. Some hit tests skip locked, hidden or invisible elements and each checks different
 * flags, so the pass a caller picks decides which elements can be hit.
 */
package app.animation;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics;

public final class ViewPortElementList {
  /**
   * Only indexes below size are valid; the array keeps spare capacity beyond them.
   */
  public ViewPortElement[] elements;

  public int     size=0;
  
  private ViewPort view;

  public ViewPortElementList(ViewPort view_) {
    view=view_;
    elements = new ViewPortElement[50];
  }

  // used for updating dynamic elements: examine
  // element's state to spot changes
  public void refreshChanged() {
    // An element is updated when its construction's version moved while it is active, when it is
    // rendered, or when a behaviour moves it. The cached state is then refreshed for every
    // element, updated or not.
    for(int i=0;i<size;i++) {
      // An element that is not updated still gets its cached state set to the current version.
      ViewPortElement ve=elements[i];
      PGElement e=ve.element;
      if((e.construction.getVersion()!=ve.cachedState && e.active) ||
	 e.appearance.rendering ||
	 (e.attachment!=null))
	ve.update();
      ve.cachedState=e.construction.getVersion();
    }
  }

  // simply calls the refresh method of every element
  public void refreshAll() {
    for(int i=0;i<size;i++) {
      elements[i].refresh();
    }
  }

  // updates every element and remembers its current state
  public void updateAll() {
    // Unlike refreshChanged, updates each element whatever its version, then records that version.
    for(int i=0;i<size;i++) {
      ViewPortElement ve=elements[i];
      ve.update();
      ve.cachedState=ve.element.construction.getVersion();
    }
  }
  
  // lets every element spawn a fading copy where due
  public void recalcAll() {
    for(int i=0;i<size;i++) {
      ViewPortElement ve=elements[i];
      ve.spawnFadeCopy();
    }
  }

  public void paintVisible(Graphics g) {
    for(int i=0;i<size;i++) {
      ViewPortElement ve=elements[i];
      if(ve.visible) {
	ve.paintLayer(g);
      }
    }
  }
  public void writePostScript() {
    for(int i=0;i<size;i++) {
      ViewPortElement ve=elements[i];
      if(ve.visible) {
	ve.writePostScript();
      }
    }
  }
  /**
   * Calls paintFadeOut only for elements that are active, visible and labeled; the inner if
   * belongs to the outer one.
   */
  public void spawnFades() {
    for(int i=0;i<size;i++) {
      ViewPortElement ve=elements[i];
      if(ve.isActiveAtTime() && ve.visible)
	if(ve.element.appearance.labeled) {
	  ve.paintFadeOut();
	}
    }
  }

  public void writePostScriptBack() {
    for(int i=0;i<size;i++) {
      ViewPortElement ve=elements[i];
      if(ve.isActiveAtTime() && ve.visible)
	ve.writePostScriptBack();
    }
  }

  /**
   * Same filter as spawnFades, but calls paintExtras with the graphics.
   */
  public void paintFades(Graphics g) {
    for(int i=0;i<size;i++) {
      ViewPortElement ve=elements[i];
      if(ve.isActiveAtTime() && ve.visible)
	if(ve.element.appearance.labeled) ve.paintExtras(g);
    }
  }
  /**
   * Each paint pass runs over visible elements only, calling paint, paintDecorated or paintContent
   * in turn.
   */
  public void paintAll(Graphics g) {
    for(int i=0;i<size;i++) { 
      ViewPortElement ve=elements[i];
      if(ve.visible){
	ve.paint(g);
      }
    }
  }
  public void paintForeground(Graphics g) {
    for(int i=0;i<size;i++) {
      ViewPortElement ve=elements[i];
      if(ve.visible){
	ve.paintDecorated(g);
      }
    }
  }
  public void paintOverlay(Graphics g) {
    for(int i=0;i<size;i++) {
      ViewPortElement ve=elements[i];
      if(ve.visible){
	ve.paintContent(g);
      }
    }
  }

  public void resetAll(int w, int h) {
    for(int i=0;i<size;i++) {elements[i].resetState();
    }
  }

  public int getSize() {
    return size;
  }

  public void ensureCapacity(int mincapacity) {
    if (mincapacity > elements.length) {
      ViewPortElement oldData[] = elements;
      // Grows to the requested size plus 50, not by doubling: at capacity 50 with 50 elements,
      // adding one gives capacity 101. Only the used slots are copied.
      int newCapacity = mincapacity + 50;
      elements = new ViewPortElement[newCapacity];
      System.arraycopy(oldData, 0, elements, 0, size);
    }
  }

  public int indexOf(ViewPortElement elem) {
    for(int i=0;i<size;i++) {
      if(elem==elements[i]) return i;
    }
    return -1;
  }

  public ViewPortElement get(int index) {
    return elements[index];
  }

  public void removeAt(int index) {
    // j is the number of elements after index. With size 5 and index 1, slots 2 to 4 move down to
    // 1 to 3.
    int j = size - index - 1;
    // The removed element is reset before it leaves the list.
    elements[index].reset();
    if (j > 0) {
      System.arraycopy(elements, index + 1, elements, index, j);
    }
    size--;
    // The freed last slot is set to null so the packed-array rule still holds.
    elements[size] = null;
  }
  public void add(ViewPortElement elem) {
    // The list holds each element at most once, compared by identity, so adding is a linear scan.
    int i=indexOf(elem);
    if(i==-1) {
      ensureCapacity(size + 1);
      elements[size++]=elem;
    }
  }
  public boolean remove(ViewPortElement ve) {
    int i=indexOf(ve);
    if(i>=0) {
      removeAt(i); 
      return true;
    }
    return false;
  }
  public void removeElement(PGElement e) {
    for(int i=0;i<size;i++) {
      if(((ViewPortElement)elements[i]).element==e) {
	removeAt(i);
	// Steps back so the element shifted into slot i is checked too; every view of e is removed,
	// not just the first.
	i--;
      }
    }
  }
  public void clear() {
    for(int i=0;i<size;i++) {
      ((de.telnetec.geometry.PGElement)(((ViewPortElement)elements[i]).element)).active=false;
      elements[i].reset();
      elements[i]=null;
    }
    size=0;
  }
  public boolean pickElements(ConstructionFinder sp) {
    boolean ret=false;
    int sx=sp.mouseX;
    int sy=sp.mouseY;
    // Collects every hit, not just the first. Invisible and locked elements are skipped, and the
    // result tells whether anything was hit.
    for(int i=0;i<size;i++) {
      ViewPortElement ve=elements[i];
      if(!ve.visible) continue;
      PGElement e=(PGElement)(ve.element);
      if(e.isLocked()) continue;
      if(ve.hits(sx,sy)) {
	ret=true;
	sp.addElement(ve.element);
      }
    }
    return ret;
  }

  public boolean pickAndNotify(ConstructionFinder sp) {
    boolean ret=false;
    int sx=sp.mouseX;
    int sy=sp.mouseY;
    for(int i=0;i<size;i++) {
      ViewPortElement ve=elements[i];
      if(!ve.visible) continue;
      PGElement e=(PGElement)(ve.element);
      if(e.isLocked()) continue;
      // Uses the wider hitsAny test and also hands the view element itself to the finder as a
      // constraint.
      if(ve.hitsAny(sx,sy)) {
	ret=true;
	sp.addElement(ve.element);
	sp.addConstraint(ve);
      }
    }
    return ret;
    
  }

  public ViewPortElement findTopHit(int sx, int sy) {
    // Goes from the last slot so the topmost painted element wins; hidden elements are skipped as
    // well.
    for(int i=size-1;i>-1;i--) {
      ViewPortElement ve=elements[i];
      if(ve.element.hidden || !ve.visible) continue;
      PGElement e=(PGElement)(ve.element);
      if(e.isLocked()) continue;
      if(ve.hits(sx,sy)) return ve;
    }
    return null;
  }

  public ViewPortElement findFreeHit(int sx, int sy) {
    for(int i=0;i<size;i++) {
      ViewPortElement ve=elements[i];
      if(!ve.visible) continue;
      // Only labeled elements are tried, with hitsStrict, which reports no hit unless a subclass
      // overrides it.
      if(!ve.element.appearance.labeled) continue;
      if(ve.hitsStrict(sx,sy)) return ve;
    }
    return null;
  }
  
  public ViewPortElement findHit(int sx, int sy, PGElement ge) {
     for(int i=0;i<size;i++) {
      ViewPortElement ve=elements[i];
      if(ve.element.fixed) continue;
      // An element must be active, and also selectable unless the view has a redraw pending.
      if(!((PGElement)ve.element).active ||
	 !(((PGElement)ve.element).selectable || view.redrawPending))
	continue;
      if(ve.hitsWithFlag(sx,sy, ge==ve.element)) return ve;
    }
    return null;
  }

  public Element findElementOfType(Class type, int sx, int sy) {
    for(int i=0;i<size;i++) {
      ViewPortElement ve=(ViewPortElement)(elements[i]);
      // The type is tested against the construction, not the element, and the construction is
      // returned.
      if(type.isInstance(ve.element.construction)) {
	if(ve.hitsWithFlag(sx,sy,false)) return ve.element.construction;
      }
    }
    return null;
  }

  public ViewPortElement findHitOfType(Class type, int sx, int sy, boolean includeBack) {
    for(int i=0;i<size;i++) {
      ViewPortElement ve=(ViewPortElement)(elements[i]);
      // Here the hit is tested first and the type against the element. Hidden elements are
      // returned only when includeBack is true.
      if(ve.hitsWithFlag(sx,sy,false))
	if(type.isInstance(ve.element)) {
	  if(includeBack) {
	    return ve;
	  } else {
	    if(!ve.element.hidden)
	      return ve;
	  }
	}
    }
    return null;
  }

  public String toString() {
    // With no elements last is -1, so the loop never runs and the result is "[]".
    int last=getSize()-1;
    StringBuffer sb=new StringBuffer();
    sb.append("[");
    for(int i=0;i<=last;i++) {
      sb.append(get(i).toString());
      if(i<last) sb.append(", ");
    }
    sb.append("]");
    return sb.toString();
  }
}
