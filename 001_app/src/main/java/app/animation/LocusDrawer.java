/*
 * Turns a locus construction into something the view can paint, hit-test and write as PostScript.
 * Points come from stepping the locus parameter t. compute maps each traced state to screen
 * coordinates and stores them in xs/ys, or streams segments straight to PostScript while stroking.
 * computeFast, used when the element needsRedraw, snapshots the traced element's view into one xel
 * copy per step instead. update picks the path from needsRedraw and the tool state, and nop then
 * tells paint, hit and writePostScript how many entries are valid. Step length adapts to curvature
 * using values set by initStepParameters or initStrokeParameters, so one of them must run before
 * compute.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.Program;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * ViewPort representation for locus elements.
 *
 * <p>A locus is either sampled into screen points that are drawn as
 * a polyline (or as single points), or, when it has to be redrawn as a
 * whole, into copies of the view of its traced element.
 */

public class LocusDrawer extends ViewPortElement {

    /**
     * A value of 10000.0 in both arrays marks a break, either between the forward and backward
     * passes of a segment locus or just past the last counted point; attach allocates 1000 slots.
     */
    public double xs[], ys[]; // sampled locus points as (x,y) arrays
    /**
     * Integer scratch buffers for drawPolyline in drawPoints, filled with the current run of
     * screen points and flushed whenever two consecutive points jump too far apart.
     */
    public int ixs[], iys[];
    /**
     * Copies of the traced element's view made by createXel, one per computeFast step; slots are
     * reused across passes, and only the first nop are live.
     */
    public ViewPortElement xel[];
    /**
     * writeIndex is the next free slot during a pass; nop is copied from it when compute or
     * computeFast finishes, so readers see only finished passes.
     */
    public int nop, writeIndex; // number of (x,y) pairs in (xs,ys)
    /**
     * tmpVecC holds the tracer state that is mapped to the screen; tmpVecA and tmpVecB receive the
     * probe traces in updatePosition, and tmpVecD receives their reflected result before it is
     * copied back into C.
     */
    public AffineMatrix tmpVecA = new AffineMatrix();
    public AffineMatrix tmpVecB = new AffineMatrix();
    public AffineMatrix tmpVecC = new AffineMatrix();
    /**
     * Start of the next streamed PostScript segment; compute resets it far off-screen, so the
     * first segment from it normally fails drawLine's length test.
     */
    public DoublePoint lastDrawn = new DoublePoint();
    public DoublePoint debugPoint = new DoublePoint();
    /**
     * pr, p and n are the previous, current and next sampled screen points; adjustStepSize
     * measures the bend across all three.
     */
    public DoublePoint pr = new DoublePoint();
    public DoublePoint p = new DoublePoint();
    public DoublePoint n = new DoublePoint();
    public Locus locus;
    /**
     * t1start, t1fill and goodHit hold tracer results; compute's loop stops as soon as any of them
     * is nonzero.
     */
    public int width, height, w2, h2, t1start, t1fill, goodHit;
    /**
     * t is the signed step length of the current pass, and a negative value traces the other
     * direction; maxDiag and r2 are the port's squared half-diagonal.
     */
    public double t, r2, maxDiag;
    public boolean isCurrentlyHit = false;
    /**
     * When set, drawPoints draws ovals instead of a polyline, and compute skips step adaptation.
     */
    public boolean staticCase = false;
    public boolean altParams = false;
    /**
     * Set only by computeStrokedLocus and cleared by update. While set, addPoint streams
     * PostScript segments instead of storing points, and compute draws no progress marker.
     */
    public boolean staticDrawTime = false;
    /**
     * Thresholds and factors read by adjustStepSize; curStepSize persists between updates and is
     * rescaled to approach the element's drafting-point count.
     */
    public double coordConstMin, curvatureMax, curvatureMin, multFA, multFC, curFc, curStepSize = 0.02;
    /**
     * Output transform and segment length limit used by addPoint while stroking for PostScript.
     */
    public int maxLength, scale, offsetX, offsetY;
    /**
     * View of the traced element; computeFast updates it at every step, and createXel copies it.
     */
    public ViewPortElement defTargetFlatElement;
    public PGElement targetElement;
    public boolean needsSimpleUpdate = false;
    public Vector cachedViewEntries = new Vector();
    public AffineMatrix tmpVecD = new AffineMatrix();

    @Override
    public ViewPortElement attach(PGElement element, ViewPort port) {
        super.attach(element, port);
        PGLocus lc = (PGLocus) super.element;
        // Starts nop from the element's offset until the first pass sets a real count.
        nop = lc.offset;
        xs = new double[1000];
        ys = new double[1000];
        ixs = new int[1000];
        iys = new int[1000];
        xel = new ViewPortElement[1000];
        locus = (Locus) super.element.construction;

        targetElement = ((Locus) element.construction).targetElement;
        // The traced element's view is looked up once here and serves as the template for every
        // copy in xel.
        defTargetFlatElement = view.findView(targetElement);

        return this;
    }

    /**
     * Thickens a polyline by moving the graphics origin to neighbouring pixel offsets and
     * redrawing. Thickness is clamped to 3. When the element is selected, a wider halo in colour a
     * is drawn first, then the line in colour b. In every case the translations sum to zero,
     * leaving g's origin unchanged; for example, case 1's moves (-1,0),(1,-1),(1,1),(-1,1),(0,-1)
     * total (0,0).
     */
    public void drawPolyLinePlus(Graphics g, Color a, Color b, int[] xp, int[] yp, int fi, int thickX) {
        if (thickX > 3) {
            thickX = 3; // do not go above 3
        }
        // The halo ring is one pixel wider than the line's own spread, so a border in colour a
        // shows around it.
        if (super.element.isSelected()) {
            g.setColor(a);
            switch (thickX) {
                case 1:
                    g.translate(-1, 0);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(1, -1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(1, 1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(-1, 1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(0, -1);
                    break;
                case 2:
                    g.translate(-2, 0);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(1, -1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(1, -1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(1, 1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(1, 1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(-1, 1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(-1, 1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(-1, -1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(1, -1);
                    break;
                case 3:
                    g.translate(-3, -1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(1, -1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(1, -1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(2, 0);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(1, 1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(1, 1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(0, 2);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(-1, 1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(-1, 1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(-2, 0);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(-1, -1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(-1, -1);
                    g.drawPolyline(xp, yp, fi);
                    g.translate(3, -1);
                    break;
                default:
                    break;
            }
        }
        g.setColor(b);
        switch (thickX) {
            // Width 2 draws the four direct neighbours, then falls into case 1 for the centre.
            case 2:
                g.translate(-1, 0);
                g.drawPolyline(xp, yp, fi);
                g.translate(1, -1);
                g.drawPolyline(xp, yp, fi);
                g.translate(1, 1);
                g.drawPolyline(xp, yp, fi);
                g.translate(-1, 1);
                g.drawPolyline(xp, yp, fi);
                g.translate(0, -1);
                // falls through to draw the centre line
            case 1:
                g.drawPolyline(xp, yp, fi);
                break;
            // Width 3 draws 16 offsets on a ring about two pixels out.
            case 3:
                g.translate(-2, 0);
                g.drawPolyline(xp, yp, fi);
                g.translate(0, -1);
                g.drawPolyline(xp, yp, fi);
                g.translate(1, 0);
                g.drawPolyline(xp, yp, fi);
                g.translate(0, -1);
                g.drawPolyline(xp, yp, fi);
                g.translate(1, 0);
                g.drawPolyline(xp, yp, fi);
                g.translate(1, 0);
                g.drawPolyline(xp, yp, fi);
                g.translate(0, 1);
                g.drawPolyline(xp, yp, fi);
                g.translate(1, 0);
                g.drawPolyline(xp, yp, fi);
                g.translate(0, 1);
                g.drawPolyline(xp, yp, fi);
                g.translate(0, 1);
                g.drawPolyline(xp, yp, fi);
                g.translate(-1, 0);
                g.drawPolyline(xp, yp, fi);
                g.translate(0, 1);
                g.drawPolyline(xp, yp, fi);
                g.translate(-1, 0);
                g.drawPolyline(xp, yp, fi);
                g.translate(-1, 0);
                g.drawPolyline(xp, yp, fi);
                g.translate(0, -1);
                g.drawPolyline(xp, yp, fi);
                g.translate(-1, 0);
                g.drawPolyline(xp, yp, fi);
                g.translate(2, -1);
                break;
            // A thickness of zero or less draws nothing.
            default:
                break;
        }
    }

    public int getPriority() {
        return 1;
    }

    /**
     * pooled is raised only during each copy's refresh, and then the copy is written to
     * PostScript.
     */
    public void updateXel() {
        // Only the first nop slots are touched; copies left in higher slots by a longer earlier
        // pass are ignored.
        for (int i = 0; i < nop; i++) {
            if (xel[i] != null) {
                xel[i].pooled = true;
                xel[i].refresh();
                xel[i].pooled = false;
                xel[i].writePostScript();
            }
        }
    }

    public void writePostScript() {
        // Redraw-mode loci are exported through each copy's own PostScript output instead of a
        // stroked curve.
        if ((((PGLocus) super.element).needsRedraw())) {
            updateXel();
            return;
        }

        if (!isActiveAtTime()) {
            return;
        }

        // This local is the locus element itself and shadows the field of the same name.
        PGElement targetElement = super.element;

        // Visibility is scaled so that 9 gives full opacity, e.g. 4.5 gives 0.5.
        double opaque = targetElement.appearance.visibility / 9.0;
        int color = targetElement.appearance.color;
        String driver = "Locus";
        super.writePostScript();
        PostScriptWriter.writeIndexedRgbAlpha(driver, color, opaque);

        PostScriptWriter.writeLineWidth(targetElement.appearance.lineSize);
        // Scale 1 and zero offset export in screen coordinates.
        computeStrokedLocus(1, 0, 0);
        return;
    }

    /**
     * Writes the scaled and shifted segment from a to b only when its squared length is below
     * maxLen, which drops long jumps such as the one from lastDrawn's far-off start.
     */
    public void drawLine(DoublePoint a, DoublePoint b, int maxLen, double scale, double offsetX, double offsetY) {
        double dx = a.getX() - b.getX(), dy = a.getY() - b.getY();
        if (dx * dx + dy * dy < maxLen) {
            PostScriptWriter.writeSegment(a.getX() * scale + offsetX, a.getY() * scale + offsetY,
                    b.getX() * scale + offsetX, b.getY() * scale + offsetY);
        }
    }

    public void refresh() {
        // Redraw-mode loci keep their xel copies untouched here.
        if (((PGLocus) super.element).needsRedraw()) {
            return; // ignore
        }

        update();
    }

    public void paintXel(Graphics g) {
        for (int i = 0; i < nop; i++) {
            if (xel[i] != null) {
                xel[i].paint(g);
            }
        }
    }

    public void paint(Graphics g) {
        if (!isActiveAtTime()) {
            return;
        }

        // Redraw-mode loci are painted as their stored copies of the traced element.
        if (((PGLocus) super.element).needsRedraw()) {
            paintXel(g);
            return;
        }

        Color fg;
        // In tracer-colour mode the colour comes from the traced element's style: point style when
        // it is a point, line style otherwise.
        if (Cindy.useTracerColor) {
            logger.debug("lcft");
            Locus c = (Locus) super.element.construction;
            // nur true, wenn dieser flat Punkt ist!
            if (c.targetFlat instanceof PGPoint) {
                fg = c.targetFlat.getColorFor(((ViewPort) view).pointStyle, getAppearance());
            } else {
                fg = c.targetFlat.getColorFor(((ViewPort) view).lineStyle, getAppearance());
            }
        } else {
            logger.debug("using proposed Color");
            fg = getColor();
        }
        // The background colour serves as the selection halo.
        drawPoints(g, 1, 0, 0, getBackgroundColor(), fg);
    }

    public Color getHighlightColor() {
        Appearance ca = getAppearance();
        return super.element.getColorFor(((ViewPort) view).locusStyle, ca);
    }

    public void drawPoints(Graphics g, int scale, int x0, int y0, Color a, Color b) {
        // With three or fewer points, or in staticCase, each point is a 4 px oval, with a 6 px
        // halo oval when selected.
        if (staticCase || nop <= 3) { // draw single points
            if (super.element.isSelected()) {
                g.setColor(a);
                for (int i = 0; i < nop; i++) {
                    g.drawOval((int) xs[i] * scale + x0 - 3, (int) ys[i] * scale + y0 - 3, 6, 6);
                }
            }
            g.setColor(b);
            for (int i = 0; i < nop; i++) {
                g.drawOval((int) xs[i] * scale + x0 - 2, (int) ys[i] * scale + y0 - 2, 4, 4);
            }
        } else {
            // draw Locus poly, split where consecutive points jump too far
            int wi = 0;
            int i = 0;
            int x1 = (int) xs[i] * scale + x0,
                    y1 = (int) ys[i] * scale + y0;
            // The split threshold is a squared pixel distance. For an 800×600 view it is
            // 3,000,000, so a jump from (400,300) to a 10000 marker (about 1.86e8) starts a new
            // run.
            int maxlen = getHitTolerance();
            do {
                ixs[wi] = x1;
                int px = x1;
                iys[wi] = y1;
                int py = y1;
                i++;
                wi++;
                x1 = (int) xs[i] * scale + x0;
                y1 = (int) ys[i] * scale + y0;
                int diffx = px - x1, diffy = py - y1;
                if (diffx * diffx + diffy * diffy > maxlen) {
                    // Flushes the run ending at the point before the jump; the point after the
                    // jump starts the next run once wi is reset.
                    drawPolyLinePlus(g, a, b, ixs, iys, wi, super.element.appearance.lineSize);
                    wi = 0;
                }
            } while (i <= nop);
            drawPolyLinePlus(g, a, b, ixs, iys, wi, super.element.appearance.lineSize);
        }
    }

    /**
     * Three times the port's squared diagonal, compared with squared pixel distances. For 800×600
     * this is 3,000,000, so only jumps longer than about 1732 px count as breaks.
     */
    public int getHitTolerance() {
        return ((view.getPortWidth() * view.getPortWidth() + view.getPortHeight() * view.getPortHeight()) * 3);
    }

    public boolean hitXel(int xm, int ym) {
        for (int i = 0; i < nop; i++) {
            if (xel[i].hits(xm, ym)) {
                return true;
            }
        }
        return false;
    }

    public boolean hit(int xm, int ym) {
        // In redraw mode a hit is delegated to the first nop copies.
        if (((PGLocus) super.element).needsRedraw()) {
            return hitXel(xm, ym);
        }

        int rr = getHitTolerance();
        for (int i = 0; i < nop - 1; i++) {
            int xA = (int) xs[i];
            int yA = (int) ys[i];
            int xB = (int) xs[i + 1];
            int yB = (int) ys[i + 1];

            long vx = xB - xA;
            long vy = yB - yA;
            long l = (vx * vx + vy * vy);
            // Zero-length segments and jumps at or beyond the tolerance, such as those to a gap
            // marker, are skipped.
            if (l != 0 && l < rr) {
                // cross product: distance to the line times segment length
                long dist = (xA * yB - xB * yA + xB * ym - xm * yB + xm * yA - xA * ym);
                // A hit needs a perpendicular distance under 6 px and the point inside the
                // segment's box widened by 6. Example: A=(0,0), B=(10,0), m=(5,3) gives dist 30,
                // and 900/100 = 9 < 36, so it hits.
                if (dist * dist / l < 36 && xm > (xA < xB ? xA : xB) - 6 && xm < (xA < xB ? xB : xA) + 6 && ym > (yA < yB ? yA : yB) - 6 && ym < (yA < yB ? yB : yA) + 6) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Traces one direction from the current t until a tracer result is nonzero or maxSteps steps
     * have run. A hidden locus does no tracing but still clears Program.graphics and calls
     * prepareTrace.
     */
    public void compute(int maxSteps) {
        // compute Locus
        width = view.getPortWidth();
        height = view.getPortHeight();
        w2 = view.getPortWidth() / 2;
        h2 = view.getPortHeight() / 2;
        // Squared half-diagonal, e.g. 400²+300² = 250000 for an 800×600 port.
        maxDiag = w2 * w2 + h2 * h2;
        r2 = maxDiag;

        // no previous point drawn yet
        lastDrawn.setCoordinates(10000.0, 10000.0);

        // Determine whether or not to draw the locus.
        super.visible = super.element.visible && (super.element.selectable || ((ViewPort) view).redrawPending);
        // A result of 1 from computeLocusPoint hides the locus for this pass.
        super.visible = super.visible && locus.computeLocusPoint(tmpVecC) != 1;

        if (super.visible) {
            Graphics g = view.getGraphics();
            if (!(staticCase || staticDrawTime)) {
                Program.graphics = g;
            }

            // Seeds pr and p one step apart, so adjustStepSize has two earlier points once the
            // first n is found.
            updatePosition(pr, t);
            addPoint(pr);
            locus.traceFrom(t, tmpVecC);
            updatePosition(p, t);
            addPoint(p);

            t1start = 0;
            t1fill = 0;
            goodHit = 0;

            for (int i = 0; t1start == 0 && t1fill == 0 && goodHit == 0 && i < maxSteps; i++) {
                if (!(staticCase || staticDrawTime)) {
                    // progress marker at the top of the view
                    Program.cursorX = i;
                    g.setColor(Color.blue);
                    g.drawLine(i, 0, i, 5);
                }

                // Advances by the current t, which adjustStepSize may have changed in the previous
                // iteration.
                t1start = locus.traceFrom(t, tmpVecC);

                updatePosition(n, t);

                if (!staticCase) {
                    adjustStepSize();
                }

                addPoint(n);

                // Slides the three-point window forward for the next curvature check.
                pr.copyFrom(p);
                p.copyFrom(n);
            }

            // While stroking, addPoint does not advance writeIndex, which is why
            // computeStrokedLocus saves and restores nop around compute.
            nop = writeIndex;

            // Erases the 6 px strip holding the 5 px progress marks.
            if (!(staticCase || staticDrawTime)) {
                g.setColor(((ViewPort) view).theme.getBackground());
                g.fillRect(0, 0, width, 6);
                g.dispose();
            }
        }
        // Program.graphics is cleared even when the locus is hidden.
        Program.graphics = null;

        // Called after every pass, visible or not.
        locus.prepareTrace();
    }

    /**
     * Redraw-mode counterpart of compute. At each step it moves the locus with stepLocus, updates
     * the traced element's view and stores a copy of it in xel, stopping on a nonzero step result
     * or after maxSteps.
     */
    public void computeFast(int maxSteps) {
        super.visible = super.element.visible && (super.element.selectable || ((ViewPort) view).redrawPending);
        // A result of 1 from computeLocus hides the locus.
        super.visible = super.visible && locus.computeLocus() != 1;

        if (super.visible) {
            t1start = 0;
            // one copy of the traced element's view per step
            for (int i = 0; t1start == 0 && i < maxSteps; i++) {
                t1start = locus.stepLocus(t);
                defTargetFlatElement.update();
                createXel();
            }

            nop = writeIndex;
        }
        locus.prepareTrace();
    }

    public void updateStatic() {
    }

    /**
     * Redraw-mode loci use computeAdaptiveStep. Otherwise tool state 0 runs a full
     * computeLocusPoints, state 1 runs computeStepUpdate drawn as single points, and state 2 only
     * clears staticCase. Each recomputation raises the program's sorted flag around itself and is
     * skipped if the flag is already up, so recomputations cannot nest.
     */
    public void update() {
        staticDrawTime = false;
        boolean fast = false;

        if (super.element != null) {
            fast = (((PGLocus) super.element).needsRedraw());
        }
        if (fast) {
            staticCase = true;
            if (!((ViewPort) view).cindy.program.sorted) {
                ((ViewPort) view).cindy.program.sorted = true;
                computeAdaptiveStep();
                ((ViewPort) view).cindy.program.sorted = false;
            }
            return;
        }
        if ((((ViewPort) view).cindy.toolState == 0) && !((ViewPort) view).cindy.program.sorted) {
            ((ViewPort) view).cindy.program.sorted = true;
            staticCase = false;
            computeLocusPoints();
            ((ViewPort) view).cindy.program.sorted = false;
        }
        if (((ViewPort) view).cindy.toolState == 2) {
            staticCase = false;
            updateStatic();
        }
        if (((ViewPort) view).cindy.toolState == 1) {
            staticCase = true;
            if (!((ViewPort) view).cindy.program.sorted) {
                ((ViewPort) view).cindy.program.sorted = true;
                computeStepUpdate();
                ((ViewPort) view).cindy.program.sorted = false;
            }
        }
    }

    /**
     * Traces forward with t=0.02 and backward with t=-0.02, separated by a 10000 marker so drawing
     * and hit tests break between the two directions.
     */
    private void computeSegmentLocus() {
        nop = 0;
        writeIndex = 0;
        t = 0.02;
        compute(990);
        // 10000 marks the gap between both directions
        xs[writeIndex] = 10000.0;
        ys[writeIndex] = 10000.0;
        writeIndex++;
        t = -0.02;
        // the second pass gets only the room left in the 1000-entry arrays
        compute(Math.min(990, xs.length - 4 - writeIndex));
        // The trailing marker sits at index nop, just past the last counted point.
        xs[writeIndex] = 10000.0;
        ys[writeIndex] = 10000.0;
        ((ViewPort) view).cindy.activity.end();
    }

    private void computeFastSegmentLocus() {
        nop = 0;
        writeIndex = 0;
        t = curStepSize;
        computeFast(990);
        t = -curStepSize;
        // The backward pass is limited to the copy slots left after the forward pass.
        computeFast(Math.min(990, xel.length - writeIndex));
        if (super.visible) {
            // Rescales the step toward the drafting-point target. Example: 300 copies for a target
            // of 200 give ratio 1.5, so the next pass takes longer steps and yields fewer copies.
            double ratio = (double) nop / ((PGLocus) super.element).getDraftingPoints();
            curStepSize *= ratio;
        }
        ((ViewPort) view).cindy.activity.end();
    }

    public void computeStepUpdate() {
        initStepParameters();
        // Segment loci are traced in both directions.
        if (locus.secondFlat instanceof PGSegment) {
            computeSegmentLocus();
            return;
        }
        nop = 0;
        writeIndex = 0;
        t = curStepSize;
        compute(990);
        if (super.visible) {
            // The same proportional rescale as for segments; the next call starts from the
            // adjusted curStepSize.
            double ratio = (double) nop / ((PGLocus) super.element).getDraftingPoints();
            curStepSize *= ratio;
        }
    }

    public void computeAdaptiveStep() {
        initStepParameters();
        if (locus.secondFlat instanceof PGSegment) {
            computeFastSegmentLocus();
            return;
        }
        nop = 0;
        writeIndex = 0;
        t = curStepSize;
        computeFast(990);
        if (super.visible) {
            // Adjusts by a factor of 1.2 only when the count misses the target by more than 5.
            // With a target of 100, 94 points shorten the step (more points next time), 106
            // lengthen it, and 95–105 leave it unchanged.
            if (nop < ((PGLocus) super.element).getDraftingPoints() - 5) {
                curStepSize /= 1.2;
            }
            if (nop > ((PGLocus) super.element).getDraftingPoints() + 5) {
                curStepSize *= 1.2;
            }
        }
    }

    /**
     * A full-quality pass starting from a small fixed step of 0.001 instead of curStepSize.
     */
    public void computeLocusPoints() {
        ((ViewPort) view).cindy.activity.begin();
        initStepParameters();
        nop = 0;
        writeIndex = 0;
        t = 0.001;
        compute(990);
        if (locus.secondFlat instanceof PGSegment) {
            xs[writeIndex] = 10000.0;
            ys[writeIndex] = 10000.0;
            writeIndex++;
            t = -0.001;
            // Backward-pass example: a forward pass of 400 points leaves writeIndex at 401, so
            // this pass gets min(990, 595) steps.
            compute(Math.min(990, xs.length - 4 - writeIndex));
            xs[writeIndex] = 10000.0;
            ys[writeIndex] = 10000.0;
        } else {
            // Non-segment loci drop the last point stored by the trace loop.
            writeIndex--;
            nop--;
        }
        ((ViewPort) view).cindy.activity.end();
    }

    /**
     * Re-traces the locus for PostScript with the finer stroke thresholds, a start step of 0.0001
     * and up to 5000 steps; every sampled point is streamed as a segment at the given scale and
     * offset.
     */
    public void computeStrokedLocus(int scale, int offsetX, int offsetY) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        initStrokeParameters();
        // Must be set before compute so addPoint streams segments; it stays set until the next
        // update clears it.
        staticDrawTime = true;
        maxLength = getHitTolerance();
        ((ViewPort) view).cindy.activity.begin();
        t = 0.0001;
        writeIndex = 0;
        // compute overwrites nop, so it is saved and restored to keep the on-screen points valid
        // for paint and hit.
        int oldNop = nop;
        nop = 0;
        compute(5000);
        if (locus.secondFlat instanceof PGSegment) {
            xs[writeIndex] = 10000.0;
            ys[writeIndex] = 10000.0;
            writeIndex++;
            t = -0.0001;
            compute(990);
            xs[writeIndex] = 10000.0;
            ys[writeIndex] = 10000.0;
        }
        nop = oldNop;
        ((ViewPort) view).cindy.activity.end();
    }

    /**
     * Maps the tracer state in tmpVecC to the screen point p through hitTestAt. For LocusElement
     * constructions it first takes two tiny probe traces and one of stepSize/100 (0.0002 for
     * t=0.02) and combines them with reflectPoints into C. The probe results become t1fill and
     * goodHit, which end compute's loop when nonzero.
     */
    public void updatePosition(DoublePoint p, double stepSize) {
        // Reset so a stale nonzero result from an earlier call cannot stop the loop.
        t1fill = 0;
        goodHit = 0;
        if (super.element.construction instanceof LocusElement) {
            t1fill = locus.traceFrom(1e-6, tmpVecB);
            goodHit = locus.traceFrom(1e-6, tmpVecA);
            locus.traceFrom(stepSize / 100.0, tmpVecB);
            Geometry.EUCLIDEAN.reflectPoints(tmpVecC, tmpVecB, tmpVecA, tmpVecD);
            tmpVecC.set(tmpVecD);
        }

        // With altParams, C is also multiplied by a small probe trace.
        if (altParams) {
            t1fill = locus.traceFrom(1e-6, tmpVecB);
            tmpVecC.multiplyAssign(tmpVecB);
        }

        view.hitTestAt(tmpVecC, p);
    }

    public void addPoint(DoublePoint p) {
        // when writing PostScript, draw segments directly instead of storing points
        if (staticDrawTime) {
            drawLine(lastDrawn, p, maxLength, scale, offsetX, offsetY);
            lastDrawn.copyFrom(p);
            return;
        }
        // Each compute stores two seed points plus at most maxSteps more, so the 990 limits and
        // the reduced backward passes keep every pass within the 1000 slots.
        xs[writeIndex] = p.getX();
        ys[writeIndex] = p.getY();
        writeIndex++;
    }

    public void createXel() {
        // Slots are reused, so a copy is obtained only the first time a slot is filled.
        if (xel[writeIndex] == null) {
            xel[writeIndex] = defTargetFlatElement.obtainCopy();
        }

        xel[writeIndex].setAppearance(super.element.getAppearance());
        xel[writeIndex].setElement(super.element);
        // Set before update so the copy keeps the locus appearance rather than a controller
        // colour.
        xel[writeIndex].ignoreColorController = true;
        xel[writeIndex].update();

        xel[writeIndex].updateColorFromController();
        writeIndex++;
    }

    /**
     * Thresholds for adjustStepSize on the squared triangle area. In the default set, below 1.0
     * the step grows by 1.7, and above 10.0 it shrinks by 3.7.
     */
    public void initStepParameters() {
        if (altParams) {
            coordConstMin = 100.0;
            curvatureMax = 1.0;
            curvatureMin = 0.1;
            multFA = 10.0;
            multFC = 1.5;
            curFc = 4.0;
        } else {
            coordConstMin = 100.0;
            curvatureMax = 10.0;
            curvatureMin = 1.0;
            multFA = 10.0;
            multFC = 1.7;
            curFc = 3.7;
        }
    }

    /**
     * Much smaller thresholds (0.001 to 0.01) than for on-screen tracing, so the step shrinks at
     * gentler bends and the exported curve is sampled more finely.
     */
    public void initStrokeParameters() {
        if (altParams) {
            coordConstMin = 10.0;
            curvatureMax = 0.01;
            curvatureMin = 0.001;
            multFA = 10.0;
            multFC = 1.5;
            curFc = 4.0;
        } else {
            coordConstMin = 10.0;
            curvatureMax = 0.01;
            curvatureMin = 0.001;
            multFA = 10.0;
            multFC = 1.5;
            curFc = 4.0;
        }
    }

    /**
     * Adapts t from the bend at p, only while n lies within 150 px of the view. Example with the
     * default step parameters: an area of 0.5 squares to 0.25 < 1.0, so t grows 1.7-fold; an area
     * of 4 squares to 16 > 10, so t is divided by 3.7; values in between leave t unchanged.
     */
    public void adjustStepSize() {
        if (n.getX() > -150.0 && n.getX() < width + 150 && n.getY() > -150.0 && n.getY() < height + 150) {
            // twice the signed area of the triangle formed by the last three points
            double area = p.getX() * n.getY() + n.getX() * pr.getY() + pr.getX() * p.getY() - p.getY() * n.getX() - n.getY() * pr.getX() - pr.getY() * p.getX();
            if (area * area > coordConstMin) {}
            if (area * area < curvatureMin) {
                t *= multFC;
            } else if (area * area > curvatureMax) {
                t /= curFc;
            }
        }
        // A draw counter above 100 doubles the step regardless of curvature.
        if (Program.drawCounter > 100) {
            t *= 2.0;
        }
    }
}
