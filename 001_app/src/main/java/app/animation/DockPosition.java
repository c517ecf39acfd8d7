/*
 * Holds a fixed pair of dock edge and position along that edge; the constructor sets both values
 * and nothing in the class changes them afterwards.
 */
package app.animation;

/**
 * A place in the dock of a port: the edge (slot 0 top, 1 right, 2 left, 3 bottom, as
 * ViewPort.layoutDocked spreads them) and the position along that edge.
 */
public class DockPosition implements DockContainer {
  private int slot;
  private int posInSlot;

  public DockPosition(int slot, int posInSlot) {
    this.slot = slot;
    this.posInSlot = posInSlot;
  }

  public int getSlot() {
    return slot;
  }

  public int getPosInSlot() {
    return posInSlot;
  }
}
