/*
 * Sorts an array of geometry elements in place by their distance to a reference point, using a
 * recursive heap sort whose comparator measures each element through distanceTo. The heap keeps
 * the nearest element at the root, so the extraction loop moves the nearest elements to the end
 * and the result runs from farthest to nearest. The sort stops with DistanceException when two
 * non-equivalent elements lie within 0.1 of each other, leaving the array partly reordered.
 */
package app.animation;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Complex;

public class HeapSorter
{ 

    /**
     * Flat elements use the modulus of their product with the point and conics the modulus of the
     * matrix evaluated at the point; anything else counts as distance 1.
     */
    private static double distanceTo(AffineMatrix ref, de.telnetec.geometry.PGElement e) {
        if (e instanceof PGFlat) {
            return new Complex().setComponentProduct(ref, ((PGFlat)e).coords).abs();
        } else if (e instanceof PGConic) {
            return new Complex().setMatrixApply(((PGConic)e).matrix, ref).abs();
        }
        return 1.0;
    }

    private static void swap(de.telnetec.geometry.PGElement[] a,
                            int i,
                            int j) {
        de.telnetec.geometry.PGElement t = a[i];
        a[i] = a[j];
        a[j] = t;
    }

    /**
     * Positive when a[i] is nearer than a[j]; distances of 2.0 and 2.05 differ by only 0.05, so
     * they throw unless the two elements are equivalent.
     */
    private static double compare(AffineMatrix p,
                                  de.telnetec.geometry.PGElement[] a,
                                  int i,
                                  int j)
      throws DistanceException {
        double d = distanceTo(p, a[j]) - distanceTo(p, a[i]);
        // nearly equal distances of different elements cannot be ordered
        if (Math.abs(d) < 0.1 && !a[j].isEquivalentTo(a[i])) {
            throw new DistanceException(d);
        }
        return d;
    }

    /**
     * Swaps root with its nearer child when that child is nearer than root, then recurses into
     * that child; indices at or beyond bottom lie outside the heap and are never compared.
     */
    private static void siftDown(AffineMatrix p,
                                 de.telnetec.geometry.PGElement[] a,
                                 int root,
                                 int bottom)
      throws DistanceException
    {
        if (2*root+1<bottom) {
            if (compare(p, a, root, 2*root+1)<0) {            
                if (2*root+2<bottom
                  && compare(p, a, 2*root+2, 2*root+1)>0) {
                    swap(a, root, 2*root+2);
                    siftDown(p, a, 2*root+2, bottom);
                } else {
                    swap(a, root, 2*root+1);
                    siftDown(p, a, 2*root+1, bottom);
                }
            } else if (2*root+2<bottom 
                     && compare(p, a, 2*root+2, root)>0) {
                swap(a, root, 2*root+2);
                siftDown(p, a, 2*root+2, bottom);
            }
        }
    }

    public static void heapSort(AffineMatrix p,
                                de.telnetec.geometry.PGElement[] a)
      throws DistanceException {
        int N = a.length;

        // Leaf indices fail the first test in siftDown and return at once, so only inner nodes do
        // work.
        for (int i = N-1; i >= 0; i--) {
                siftDown(p, a, i, N);
        }
      
        // Each pass moves the current nearest element to position i and shrinks the heap by one.
        for (int i = N-1; i > 0; i--) {
            swap(a, 0, i);
                siftDown(p, a, 0, i);
        }
    }
}
