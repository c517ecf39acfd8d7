/*
 * Locates a docked element by an edge and a position along it, through read-only accessors.
 */
package app.animation;

/**
 * The place a docked element sits in: one of the four edges of a port (slot) and the position
 * along that edge (posInSlot).
 */
public interface DockContainer {
  public int getSlot();

  public int getPosInSlot();
}
