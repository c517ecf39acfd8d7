/*
 * Computes a basis from one to four input points and writes it into the single BasisElement it
 * creates as output. setInputs must run first to bind the point matrices, then createOutputs to
 * bind basisX and basisY to the output's own matrices. recompute then fills in missing points,
 * rebuilds both matrices and updates the output. Points passed in through setTrailing are held
 * until the next recompute applies them, and collectArgs returns the output's transformed points
 * in the same order.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

public class BasisPointElement extends BaseAlgorithm implements Paintable
{
    public ComplexMatrix3 basisX, basisY;
    public AffineMatrix pointA, pointB, pointC, pointD;
    public boolean selectedFlag = false;
    public int count = 0;                                                           // # of input points
    private AffineMatrix workA = new AffineMatrix(), workB = new AffineMatrix(), workC = new AffineMatrix(), workD = new AffineMatrix();
    private ComplexMatrix3 workVector = new ComplexMatrix3();                                          // misc. temp storage
    private AffineMatrix pendingP = new AffineMatrix(), pendingQ = new AffineMatrix(), pendingR = new AffineMatrix(), pendingS = new AffineMatrix();
    private boolean hasPendingUpdate = false;                             // new basis points received

    public void recompute()
    {
        // With one input, pointB is a private matrix, since setInputs only takes over inputs that
        // exist, so deriving it from pointA here moves no input point.
        if (count == 1)
        {
            pointB.set(pointA).reciprocalThird();
            pointB.re1 = pointB.re1 + 1;
        }
        if (count == 3)                                                                 // find parallelogram corner
        {
            workB.set(pointA).reciprocalThird();
            workC.set(pointB).reciprocalThird();
            workD.set(pointC).reciprocalThird();
            // pointD = B' + C' - A', where each prime is that point after reciprocalThird; for
            // example A' = (0,0), B' = (1,0), C' = (0,1) give D' = (1,1), the corner opposite A.
            pointD.set(workC).add(workD).subtract(workB);
        }

        // basisX starts as the adjoint of the matrix with columns A, B, C. It is then multiplied
        // by the adjoint of a matrix built from D mapped through it, so all four points shape the
        // result before it is normalized.
        workVector.setColumns(pointA, pointB, pointC);
        basisX.setAdjoint(workVector);
        workA.set(pointD).postMultiply(basisX);
        workVector.setFromVector(workA);
        workVector.setAdjoint(workVector);
        basisX.multiplyBy(workVector);
        basisX.normalize();

        // basisY is the normalized transpose of the adjoint of basisX.
        basisY.setAdjoint(basisX).transposeInPlace().normalize();

        // Pending points are applied once: the flag is cleared before they are handed to the
        // output.
        if (hasPendingUpdate) {
            hasPendingUpdate = false;
            ((BasisElement) outputs[0]).setPoints(pendingP, pendingQ, pendingR, pendingS);
        }
        ((BasisElement) outputs[0]).update();
    }

    public void setInputs(PGElement[] inputs)
    {
        super.setInputs(inputs);
        // Each point starts as a fresh matrix. Each slot that has an input point is then replaced
        // by that point's own coords object, so recompute reads the live positions.
        count = inputs.length;
        pointA = new AffineMatrix();
        pointB = new AffineMatrix();
        pointC = new AffineMatrix();
        pointD = new AffineMatrix();
        try {
            if (count > 0)
                pointA = ((PGFlat)((PGPoint) this.inputs[0])).coords;
            if (count > 1)
                pointB = ((PGFlat)((PGPoint) this.inputs[1])).coords;
            if (count > 2)
                pointC = ((PGFlat)((PGPoint) this.inputs[2])).coords;
            if (count > 3)
                pointD = ((PGFlat)((PGPoint) this.inputs[3])).coords;
            // With one or two inputs, pointC and pointD are given fixed components so that
            // recompute still has values for all four points.
            if (count == 2 || count == 1) {
                pointC.setComponents(1, 0, 0, 1, 0, 0);
                pointD.setComponents(1, 0, 0, -1, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] createOutputs()
    {
        outputs = new PGElement[] {new BasisElement()};
        basisX = ((BasisElement) outputs[0]).basisX;
        basisY = ((BasisElement) outputs[0]).basisY;
        outputs[0].construction = this;
        return outputs;
    }

    private void drawPoint(int x, int y, PGPoint id, ViewPort view, Graphics display)
    {
        Font savedFont = display.getFont();
        int dotSize = id.appearance.pointSize;
        // The dot radius is capped at 4 pixels, and a visibility of 0 is drawn as style 1.
        dotSize = dotSize > 4 ? 4 : dotSize;

        int style = id.appearance.visibility;
        style = (style == 0) ? 1 : style;

        display.setColor(id.getColor(view.pointStyle));
        display.fillOval(x - dotSize, y - dotSize, dotSize * 2, dotSize * 2);
        display.setColor(view.theme.blackToBackground(style));
        display.drawOval(x - dotSize, y - dotSize, dotSize * 2, dotSize * 2);

        FontSet fontSet = view.cindy.document;

        display.setFont(FontSet.fonts.labelFont);
        display.setColor(view.theme.getBlack());
        display.drawString(id.name, x - 6, y + 14);

        display.setFont(savedFont);
    }

    private void drawFrame(int x, int y, ViewPort view, Graphics display)
    {
        display.setColor(view.theme.blackToBackground(5));
        display.setColor(Color.yellow);
        display.drawRect(x + 1, y + 1, 48, 28);
        display.drawRect(x, y, 50, 30);
    }

    public void draw(Graphics display, int x, int y, ViewPort view)
    {
        display.setColor(view.theme.blackToBackground(8));
        // draw a selection frame
        if (selectedFlag)
            drawFrame(x, y, view, display);

        // Up to four dots are drawn 11 pixels apart, starting at x + 8, one for each input point.
        if (count >= 1)
            drawPoint(x + 8, y + 10, (PGPoint) inputs[0], view, display);
        if (count >= 2)
            drawPoint(x + 19, y + 10, (PGPoint) inputs[1], view, display);
        if (count >= 3)
            drawPoint(x + 30, y + 10, (PGPoint) inputs[2], view, display);
        if (count >= 4)
            drawPoint(x + 41, y + 10, (PGPoint) inputs[3], view, display);
    }

    /** Number of points exchanged through setTrailing and collectArgs */
    public int getTrailingCount()
    {
        return 4;
    }

    /** Stores points to be applied to the basis on the next recompute */
    public void setTrailing(Vector points)
    {
        // points must hold at least four AffineMatrix elements, read in the order in which
        // collectArgs adds them.
        pendingP.set((AffineMatrix) points.elementAt(0));
        pendingQ.set((AffineMatrix) points.elementAt(1));
        pendingR.set((AffineMatrix) points.elementAt(2));
        pendingS.set((AffineMatrix) points.elementAt(3));
        hasPendingUpdate = true;
    }

    /** Adds the current basis points to the given vector */
    public void collectArgs(Vector results)
    {
        BasisElement basis = (BasisElement) outputs[0];
        results.addElement(basis.state.transformedA);
        results.addElement(basis.state.transformedB);
        results.addElement(basis.state.transformedC);
        results.addElement(basis.state.transformedD);
    }
}
