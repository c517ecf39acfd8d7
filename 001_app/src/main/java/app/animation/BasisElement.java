/*
 * Output element of a basis construction. It holds the basisX and basisY matrices that its
 * BasisPointElement construction fills in, and a ConstructionGeometry state that receives the
 * transformed points. The construction's point count, one to four, picks both the transform used
 * in transformBy and the label shown. Activating the element toggles it as the active sheet.
 */
package app.animation;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

public class BasisElement extends AbstractDockablePG
{
    private static String typeName = "PGBasis";
    public ComplexMatrix3 basisX = new ComplexMatrix3(), basisY = new ComplexMatrix3();
    public ConstructionGeometry state = new ConstructionGeometry();
    public final static ComplexMatrix3 reflectionBasis = new ComplexMatrix3(0, 0, -1, 1, 0, 1, 0, -1, 1);
    public final static ComplexMatrix3 projectiveBasis = new ComplexMatrix3(
            new Complex(0), new Complex(0), new Complex(-1),
            new Complex(1), new Complex(0), new Complex(1),
            new Complex(-0.5), new Complex(0, -0.5), new Complex(0));

    public void transformBy(AffineMatrix source, AffineMatrix target)
    {
        // construction must be a BasisPointElement. Counts 1 and 2 post-multiply by
        // projectiveBasis, count 3 by reflectionBasis, and count 4 copies source unchanged; any
        // other count leaves target untouched.
        switch (((BasisPointElement) construction).count) {
            case 1:
                target.set(source).postMultiply(projectiveBasis);
                break;
            case 2:
                target.set(source).postMultiply(projectiveBasis);
                break;
            case 3:
                target.set(source).postMultiply(reflectionBasis);
                break;
            case 4:
                target.set(source);
                break;
        }
    }

    public void update()
    {
        // The state is bound to this element lazily, on the first call to update or setPoints.
        if (state.view == null) {
            state.setView(this);
        }
        state.update();
    }

    public void setPoints(AffineMatrix p1, AffineMatrix p2, AffineMatrix p3, AffineMatrix p4)
    {
        if (state.view == null) {
            state.setView(this);
        }
        // The four matrices are stored as given and then carried through by state.update().
        state.transformedA = p1;
        state.transformedB = p2;
        state.transformedC = p3;
        state.transformedD = p4;
        state.update();
    }

    public boolean isDefined()
    {
        // A basis counts as defined while basisX carries an invalid flag of zero.
        return basisX.invalidFlag == 0;
    }

    public void saveState(SevenLevelVector view)
    {
        // restoreState must remove the same fields that are added here. Changing one method
        // requires changing the other.
        super.saveState(view);
        view.addElement2(basisX);
        view.addElement2(basisY);
        view.addElement2(state.pointA);
        view.addElement2(state.pointB);
        view.addElement2(state.pointC);
        view.addElement2(state.pointD);
        view.addElement2(state.pointQ);
        view.addElement2(((Geometry) state).absoluteConic);
        view.addElement2(((Geometry) state).dualAbsolute);
    }

    public void restoreState(SevenLevelVector view)
    {
        super.restoreState(view);
        view.removeElement(basisX);
        view.removeElement(basisY);
        view.removeElement(state.pointA);
        view.removeElement(state.pointB);
        view.removeElement(state.pointC);
        view.removeElement(state.pointD);
        view.removeElement(state.pointQ);
        view.removeElement(((Geometry) state).absoluteConic);
        view.removeElement(((Geometry) state).dualAbsolute);
    }

    public boolean isEquivalentTo(PGElement element)
    {
        // Two bases match only if they are of exactly the same class and their basisX matrices
        // commute.
        return (element.getClass() == getClass())
                && ((BasisElement) element).basisX.commutesWith(basisX);
    }

    public String getTypeLabel()
    {
        // The label follows the number of input points; a count outside 1 to 4 yields a
        // placeholder.
        switch (((BasisPointElement) construction).count) {
            case 1:
                return "Translation Basis";
            case 2:
                return "Rotation Basis";
            case 3:
                return "Affine Basis";
            case 4:
                return "Projective Basis";
            default:
                return "_ ";
        }
    }

    /**
     * Toggles this basis as the active sheet.
     */
    public boolean performAction()
    {
        if (cindy.activeSheet == this)
            cindy.setActiveSheet((BasisElement) null);
        else cindy.setActiveSheet(this);
        // The action is reported as handled whichever way the sheet was toggled.
        return true;
    }

    public String getPrefix()
    {
        return "Bas";
    }

    public boolean isSelectable()
    {
        return true;
    }
}
