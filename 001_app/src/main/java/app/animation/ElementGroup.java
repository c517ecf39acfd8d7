package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Appearance;

public class ElementGroup extends PGElement
{
  private static String TYPE_NAME = "PGMElement";
  public int childCount;
  public PGElement[] children;

  public ElementGroup()
  {
    this.childCount = 0;
  }

  /**
   * Replaces the children with n nulls; they must be filled before assignAppearance runs.
   */
  public void setChildCount(int n) {
    this.childCount = n;
    this.children = new PGElement[n];
  }

  public void assignAppearance(Appearance appearance) {
    // Forwards to the first childCount children.
    for (int i = 0; i < this.childCount; i++)
      this.children[i].assignAppearance(appearance);
  }
}
