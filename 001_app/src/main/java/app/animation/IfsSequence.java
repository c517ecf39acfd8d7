/*
 * Holds the map weights of an iterated function system and recomputes their sum whenever the
 * weights are replaced.
 */
package app.animation;

import java.util.Vector;

/**
 * The construction behind an iterated function system (PGIFS): its maps are chosen by the weights
 * in weightList (WeightedItems), and totalWeight is their sum.
 */
public abstract class IfsSequence extends BaseAlgorithm {
  public Vector weightList = new Vector();
  public double totalWeight = 0.0;

  /**
   * Takes over the given weights and sums them into totalWeight.
   */
  public void setWeights(Vector weights) {
    // The vector is kept as given, and totalWeight is recomputed only here; an empty vector gives
    // 0.
    weightList = weights;
    totalWeight = 0.0;
    for (int i = 0; i < weights.size(); i++) {
      totalWeight += ((WeightedItem) weights.elementAt(i)).value;
    }
  }
}
