/*
 * Keeps the geometric elements in a Vector and keeps a separate count of how many have been added,
 * plus a tally for each element type. addItem, removeItemAt and reset keep these counters in step
 * with the Vector's contents. The typed getters and showAll only look at the first size slots.
 * getSoleTextContent relies on textCount to decide whether exactly one text element is present.
 */
package app.animation;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;

import java.util.Vector;

/**
 * simple data structure to hold all elements
 */
public final class DefaultSettings extends Vector {

    /**
     * These per-type tallies change only through addItem, removeItemAt and reset, so plain Vector
     * calls such as add or remove leave them stale.
     */
    public int pointCount = 0;
    public int lineCount = 0;
    public int segmentCount=0;
    public int conicCount = 0;
    public int locusCount = 0;
    public int polygonCount = 0;
    public int angleCount = 0;
    public int arcCount=0;
    public int imageCount=0;
    public int buttonCount=0;
    public int textCount=0;
    // number of elements in vector  (better use Vector.size())
    public int size = 0;

    /**
     * The initial Vector capacity is 3; the Vector grows as elements are added.
     */
    public DefaultSettings() {
        super(3);
    }

    public DefaultSettings(int i) {
        super(i);
    }

    /* get elements */
    public void showAll() {
        // Only the first size slots are visited, so elements added without addItem stay unselected.
        int i = 0;
        for (i = 0; i < size; i++) {
            ((PGElement) (elementData[i])).setSelected(true);
        }
    }

    /**
     * Returns the i-th (zero-based) point among the first size slots, or null if there are fewer
     * than i+1 points. For example, with [line, point, point], getPoint(1) first moves k to 1,
     * steps past it to 2, and then finds the point at 2. The other typed getters follow the same
     * scan.
     */
    public PGPoint getPoint(int i) {
        int j = 0;
        int k = 0;

        for (; j < i; j++) {
            // Moves k to the next matching element, or to size if none is left; the k++ after it
            // steps past that match.
            for (; (k < size) && !(elementData[k] instanceof PGPoint); k++);

            k++;
        }
        for (; k < size; k++) {
            if (elementData[k] instanceof PGPoint) {
                return (PGPoint) (elementData[k]);
            }
        }
        // This is also reached when i is larger than the number of matches, because k has then run
        // past size.
        return null;
    }

    public PGConic getConic(int i) {
        int j = 0;
        int k = 0;

        for (; j < i; j++) {
            for (; (k < size) && !(elementData[k] instanceof PGConic); k++);

            k++;
        }
        for (; k < size; k++) {
            if (elementData[k] instanceof PGConic) {
                return (PGConic) (elementData[k]);
            }
        }
        return null;
    }

    public PGLine getLine(int i) {
        int j = 0;
        int k = 0;

        for (; j < i; j++) {
            for (; (k < size) && !(elementData[k] instanceof PGLine); k++);

            k++;
        }
        for (; k < size; k++) {
            if (elementData[k] instanceof PGLine) {
                return (PGLine) (elementData[k]);
            }
        }
        return null;
    }

    public PGLocus getLocus(int i) {
        int j = 0;
        int k = 0;

        for (; j < i; j++) {
            for (; (k < size) && !(elementData[k] instanceof PGLocus); k++);

            k++;
        }
        for (; k < size; k++) {
            if (elementData[k] instanceof PGLocus) {
                return (PGLocus) (elementData[k]);
            }
        }
        return null;
    }

    /**
     * Despite its name, this getter counts and returns AngleMarkElement instances, the same type
     * that addItem tallies in polygonCount.
     */
    public AngleMarkElement getPolygon(int i) {
        int j = 0;
        int k = 0;

        for (; j < i; j++) {
            for (; (k < size) && !(elementData[k] instanceof AngleMarkElement); k++);
            k++;
        }
        for (; k < size; k++) {
            if (elementData[k] instanceof AngleMarkElement) {
                return (AngleMarkElement) (elementData[k]);
            }
        }
        return null;
    }

    public PGText getText(int i) {
        int j = 0;
        int k = 0;

        for (; j < i; j++) {
            for (; (k < size) && !(elementData[k] instanceof PGText); k++);

            k++;
        }
        for (; k < size; k++) {
            if (elementData[k] instanceof PGText) {
                return (PGText) (elementData[k]);
            }
        }
        return null;
    }

    public GroupAction getButton(int i) {
        int j = 0;
        int k = 0;

        for (; j < i; j++) {
            for (; (k < size) && !(elementData[k] instanceof GroupAction); k++);

            k++;
        }
        for (; k < size; k++) {
            if (elementData[k] instanceof GroupAction) {
                return (GroupAction) (elementData[k]);
            }
        }
        return null;
    }

    /* set elements */
    public void reset() {
        // All counters are cleared together with the elements so that they match the now empty
        // Vector.
        super.removeAllElements();
        size = 0;
        pointCount = 0;
        lineCount = 0;
        segmentCount=0;
        conicCount = 0;
        locusCount = 0;
        polygonCount = 0;
        angleCount = 0;
        arcCount=0;
        imageCount=0;
        buttonCount=0;
        textCount=0;
    }

    /**
     * Only the first matching branch is counted. An element that is an instance of several listed
     * types is tallied under the earliest one, and an element of none of these types adds only to
     * size.
     */
    public void addItem(PGElement pge) {
        super.addElement(pge);
        size++;

        if (pge instanceof PGPoint) {
            pointCount++;
        } else if (pge instanceof PGLine) {
            lineCount++;
        } else if (pge instanceof PGSegment) {
            segmentCount++;
        } else if (pge instanceof PGConic) {
            conicCount++;
        } else if (pge instanceof PGLocus) {
            locusCount++;
        } else if (pge instanceof AngleMarkElement) {
            polygonCount++;
        } else if (pge instanceof NumberElement) {
            angleCount++;
        } else if (pge instanceof BasisElement) {
            arcCount++;
        } else if (pge instanceof Transformation) {
            imageCount++;
        } else if (pge instanceof GroupAction) {
            buttonCount++;
        } else if (pge instanceof PGText) {
            textCount++;
        }

    }

    public void removeItemAt(int i) {
        // The tally is taken before removeElementAt shifts the later elements down, while slot i
        // still holds the element being removed. The branch order matches addItem, so the same
        // counter is decremented.
        size--;

        if (elementData[i] instanceof PGPoint) {
            pointCount--;
        } else if (elementData[i] instanceof PGLine) {
            lineCount--;
        } else if (elementData[i] instanceof PGSegment) {
            segmentCount--;
        } else if (elementData[i] instanceof PGConic) {
            conicCount--;
        } else if (elementData[i] instanceof PGLocus) {
            locusCount--;
        } else if (elementData[i] instanceof AngleMarkElement) {
            polygonCount--;
        } else if (elementData[i] instanceof NumberElement) {
            angleCount--;
        } else if (elementData[i] instanceof BasisElement) {
            arcCount--;
        } else if (elementData[i] instanceof Transformation) {
            imageCount--;
        } else if (elementData[i] instanceof GroupAction) {
            buttonCount--;
        } else if (elementData[i] instanceof PGText) {
            textCount--;
        }
        super.removeElementAt(i);
    }

    public void removeItem(PGElement pge) {
        // pge must be present in the Vector. If it is absent, indexOf gives -1 and the array
        // access in removeItemAt throws.
        int i = super.indexOf(pge);

        removeItemAt(i);
    }

    /**
     * Builds "(a,b,c)" from each element's string form. The comma is left out after the last
     * element, and an empty collection gives "()".
     */
    public String describe() {
        StringBuffer sb = new StringBuffer(30);

        sb.append("(");
        for (int i = 0; i < size; i++) {
            sb.append(elementData[i]);
            sb.append(i == size - 1 ? "" : ",");
        }
        sb.append(")");
        return sb.toString();
    }

    public NumberElement getSoleTextContent() {
        // The element is returned only when exactly one text was counted; with zero texts or with
        // several, the result is null.
        if (textCount==1)
            return getText(0).findTextElement();
        else
            return null;
    }
}
