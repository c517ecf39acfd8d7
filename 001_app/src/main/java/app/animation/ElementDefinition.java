/*
 * Builds 100 copies of a selected point, line or conic, each copy being the previous one moved
 * once more by the matrices of a group action. isComplete picks the element kind and must run
 * first, because applyDefinition, createOutputs and recompute all branch on it. applyDefinition
 * stores the group action as input 0 and the element as input 1. createOutputs fills an
 * ElementGroup with blank copies, and recompute writes their coordinates outward from the
 * reference element.
 */
package app.animation;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

public class ElementDefinition extends BaseAlgorithm
  implements Definable
{
  public int whichone;
  public PGElement referenceElement;
  public PGElement[] elements;
  public int count;

  public void recompute()
  {
    // Points move by the group action's input matrix, while lines and conics use its output
    // matrix.
    ComplexMatrix3 motion = ((GroupAction)this.inputs[0]).inputs[0];
    ComplexMatrix3 motiondefaultSettings = ((GroupAction)this.inputs[0]).outputs[0];
    // Copy 0 is the reference element itself, copied into place with no motion.
    switch (this.whichone) {
    case 0:
      ((PGFlat)(PGPoint)this.elements[0]).coords.set(((PGFlat)(PGPoint)this.referenceElement).coords);
      break;
    case 1:
      ((PGFlat)(PGLine)this.elements[0]).coords.set(((PGFlat)(PGLine)this.referenceElement).coords);
      break;
    case 2:
      ((PGConic)this.elements[0]).matrix.copyFrom(((PGConic)this.referenceElement).matrix);
    }

    // Copy i is copy i-1 moved once more, so it carries i applications of the motion. Points and
    // lines are post-multiplied and then passed through reciprocalLargest. A conic becomes the
    // transpose of the matrix times copy i-1 times the matrix, then normalized.
    for (int i = 1; i < this.count; i++) {
      switch (this.whichone) {
      case 0:
        ((PGFlat)(PGPoint)this.elements[i]).coords.set(((PGFlat)(PGPoint)this.elements[(i - 1)]).coords).postMultiply(motion).reciprocalLargest();
        break;
      case 1:
        ((PGFlat)(PGLine)this.elements[i]).coords.set(((PGFlat)(PGLine)this.elements[(i - 1)]).coords).postMultiply(motiondefaultSettings).reciprocalLargest();
        break;
      case 2:
        ((PGConic)this.elements[i]).matrix.copyFrom(motiondefaultSettings).transposeInPlace();
        ((PGConic)this.elements[i]).matrix.multiplyBy(((PGConic)this.elements[(i - 1)]).matrix).multiplyBy(motiondefaultSettings).normalize();
      }
    }
  }

  /**
   * The array is cloned, so later writes to the caller's array do not reach inputs. With fewer
   * than two entries, the exception is printed and referenceElement keeps its previous value.
   */
  public void setInputs(PGElement[] elements)
  {
    this.inputs = ((PGElement[])elements.clone());
    try {
      this.referenceElement = this.inputs[1];
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  public PGElement[] createOutputs() {
    this.outputs = new PGElement[1];

    this.outputs[0] = new ElementGroup();

    ElementGroup elementGroup = (ElementGroup)this.outputs[0];
    elementGroup.setChildCount(100);
    this.count = elementGroup.childCount;
    this.elements = elementGroup.children;

    switch (this.whichone) {
    case 0:
      for (int i = 0; i < this.count; i++) {
        this.elements[i] = new PGPoint();
      }
      break;
    case 1:
      for (int i = 0; i < this.count; i++) {
        this.elements[i] = new PGLine();
      }
      break;
    case 2:
      for (int i = 0; i < this.count; i++) {
        this.elements[i] = new PGConic();
        // A copy takes a Euclidean, hyperbolic or elliptic flag only when the input conic has that
        // flag and the group action's matching flag is set.
        if ((((PGConic)this.inputs[1]).isEuclidean) && (((GroupAction)this.inputs[0]).showFlag)) {
          ((PGConic)this.elements[i]).isEuclidean = true;
        }
        if ((((PGConic)this.inputs[1]).isHyperbolic) && (((GroupAction)this.inputs[0]).activeFlag)) {
          ((PGConic)this.elements[i]).isHyperbolic = true;
        }
        if ((((PGConic)this.inputs[1]).isElliptic) && (((GroupAction)this.inputs[0]).selectableFlag)) {
          ((PGConic)this.elements[i]).isElliptic = true;
        }
      }
    }

    this.outputs[0].construction = this;
    return this.outputs;
  }

  /**
   * Binds every copy to the Cindy of the group action, as Cindy.addElement does for the group.
   */
  public void prepareOutputs()
  {
    for (int i = 0; i < this.count; i++) {
      this.elements[i].attachTo(((GroupAction)this.inputs[0]).cindy);
    }
  }

  /**
   * Updates the visibility of every copy from its computed coordinates.
   */
  public void publishOutputs()
  {
    for (int i = 0; i < this.count; i++) {
      this.elements[i].updateVisibility();
    }
  }

  /**
   * While fewer than two points are selected, this returns one more than the count: 0 gives 1, 1
   * gives 2, and 2 or more gives 0.
   */
  public int nextStep(DefaultSettings st)
  {
    if (st.pointCount < 2) {
      return st.pointCount + 1;
    }

    return 0;
  }

  public void applyDefinition(DefaultSettings selection)
  {
    switch (this.whichone) {
    case 0:
      setInputs(new PGElement[] { selection.getButton(0), selection.getPoint(0) });
      break;
    case 1:
      setInputs(new PGElement[] { selection.getButton(0), selection.getLine(0) });
      break;
    case 2:
      setInputs(new PGElement[] { selection.getButton(0), selection.getConic(0) });
    }
  }

  public boolean isComplete(DefaultSettings selection)
  {
    if (selection.buttonCount == 1) {
      if (selection.pointCount == 1) {
        this.whichone = 0;
        return true;
      }
      if (selection.lineCount == 1) {
        this.whichone = 1;
        return true;
      }
      if (selection.conicCount == 1) {
        this.whichone = 2;
        return true;
      }
      // A single locus is recorded as kind 4, but the selection still counts as incomplete.
      if (selection.locusCount == 1) {
        this.whichone = 4;
        return false;
      }
    }
    return false;
  }
}
