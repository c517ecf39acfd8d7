package de.telnetec.geometry;

import app.animation.AffineMatrix;
import app.animation.BasicBinding;
import app.animation.CheckboxControl;
import app.animation.ComplexMatrix3;
import app.animation.ElementBase;
import app.animation.Inspector;
import app.animation.SliderControl;
import app.animation.ValueHolder;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Locus;
import de.telnetec.math.Complex;

import java.awt.Color;

/**
 * PGLocus: portal for the Locus
 */
public class PGLocus extends ElementBase {

    private static String typeName = "PGLocus";
    public int offset = 0;


    /**
     * Drafting uses the base resolution, and getMaxPoints allows 10 more, so the default of 60
     * gives 60 and 70.
     */
    public int getDraftingPoints() {
        return baseResolution;
    }


    /**
     * Drafting resolution, as the inspector's slider and a construction file set it.
     */
    public void setDraftingPoints(int points) {
        baseResolution = points;
    }

    public void setDraftingPoints(Complex points) {
        setDraftingPoints((int) points.re);
    }

    /**
     * The locus is drawn as computed (appearance.selected, the document's renderLoci setting);
     * writeSetup writes renderLociOn() for it.
     */
    public boolean getLiteralLocus() {
        return appearance.selected;
    }

    public void setLiteralLocus(boolean literal) {
        appearance.selected = literal;
    }

    public void renderLociOn() {
        appearance.selected = true;
    }

    public int getMaxPoints() {
        return baseResolution + 10;
    }

    public boolean needsRedraw() {
        return appearance.selected || nonFlatLocus;
    }

    /**
     * Precomputed positions for the locus
     */
    public AffineMatrix[] samples = new AffineMatrix[55];
    private AffineMatrix rotationPlus = new AffineMatrix(
            new Complex(1.0, 0.0),
            new Complex(0.0, 1.0),
            new Complex(0.0, 0.0)
    );

    private AffineMatrix rotationMinus = new AffineMatrix(
            new Complex(1.0, 0.0),
            new Complex(0.0, -1.0),
            new Complex(0.0, 0.0)
    );

    public Complex scratchA = new Complex();
    public Complex scratchB = new Complex();
    public Complex scratchC = new Complex();
    public Complex scratchD = new Complex();

    /**
     * Allocates the 50 sample matrices once. Later calls return immediately.
     */
    private void ensureSamples() {
        if (initialized) return;

        initialized = true;
        for (int i = 0; i < 50; i++)
            samples[i] = new AffineMatrix();
    }

    public void computeLocus() {
        // Recomputes only when marked dirty and not traced. A traced locus keeps whatever samples
        // it already has.
        if (dirty && !((Locus) construction).isTraced) {
            ensureSamples();
            Locus top = (Locus) construction;

            // The program is flagged as tracing (visible) while the locus is stepped and cleared
            // afterwards. A failure inside the loop would leave the flag set.
            top.program.visible = true;
            top.computeLocusPoint(samples[0]);

            for (int i = 1; i < 50; i++) {
                // 49 steps of 0.02 follow the start sample, covering a parameter range of 0.98
                // across 50 samples.
                top.advanceTrace(0.02, samples[i]);
            }

            top.prepareTrace();
            top.program.visible = false;

            dirty = false;
        }
    }

    public void recompute() {
        computeLocus();
    }

    /**
     * True once the sample positions have been allocated
     */
    public boolean initialized = false;

    /**
     * True if a conic is normalized before the locus is tested against it
     */
    public boolean conicMode = false;

    /**
     * True if the locus position(s) should be re-computed
     */
    public boolean dirty = true;

    public boolean nonFlatLocus = false;

    /**
     * Set by LocusInterval from Locus.isDefined when it creates the locus
     */
    public boolean locusDefined = true;

    /**
     * Geometry matching test against conics and flat elements
     *
     * @param e anything
     * @return true if the element matches the locus
     */
    public boolean isEquivalentTo(PGElement e) {
        // Traced loci, or the global check switch being off, never match anything.
        if (((Locus) construction).isTraced || !Cindy.replaceLoci) return false;
        if (!conicMode) {
            // An exact class check is used, so subclasses of PGConic fall through to the flat test
            // below.
            if (e.getClass() == PGConic.class) {
                computeLocus();
                ComplexMatrix3 cm = ((PGConic) e).matrix;
                for (int i = 0; i < 50; i++) {
                    scratchD.setMatrixApply(cm, samples[i]);
                    // Every sample must satisfy the element's equation within 1e-5. A single
                    // sample outside that tolerance rejects the match.
                    if (scratchD.abs() > 1e-05) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            if (e.getClass() == PGConic.class) {

                computeLocus();
                // The normalized conic is written into the shared conicTransform field, so this is
                // not reentrant.
                ComplexMatrix3 conic = conicTransform;
                conic.copyFrom(((PGConic) e).matrix);
                conic.normalize();
                for (int i = 0; i < 50; i++) {
                    scratchD.setMatrixApply(conic, samples[i]);
                    if (scratchD.abs() > 1e-05) {
                        return false;
                    }
                }
                return true;
            }
        }

        if (e instanceof PGFlat) {
            computeLocus();
            AffineMatrix line = ((PGFlat) e).coords;
            for (int i = 0; i < 50; i++) {
                // For flat elements, incidence is the product of the line with each sample point,
                // tested against the same tolerance.
                scratchD.setComponentProduct(line, samples[i]);
                if (scratchD.abs() > 1e-05) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }


    /**
     * If conicMode is true, a normalized copy of the element's conic
     * is stored in this one
     */
    public ComplexMatrix3 conicTransform = new ComplexMatrix3();

    public void attachTo(Cindy universe) {
        super.attachTo(universe);

        draftingPointsListener.setValue(universe);
        locusListener.setValue(universe);

        // A locus whose traced element is not flat is redrawn every time, through needsRedraw.
        nonFlatLocus = !(((Locus) construction).targetFlat instanceof PGFlat);
    }

    public ValueHolder draftingPointsListener = new ValueHolder() {
        public void reset() {
            // Both listeners are bound to the Cindy in attachTo, so they act only when that value
            // is a Cindy instance.
            if (value == null || !(value instanceof Cindy))
                return;

            ((Cindy) value).viewManager.resetView();
            ((Cindy) value).viewManager.refreshAll();
        }
    };

    public ValueHolder locusListener = new ValueHolder() {
        public void reset() {
            if (value == null || !(value instanceof Cindy))
                return;

            ((Locus) construction).recompute();
            ((Cindy) value).viewManager.refreshAll();
        }
    };


    public void updateFlags() {
        appearance.selected = cindy.document.renderLoci.value;
    }

    public static CheckboxControl literalStyle = new CheckboxControl();
    public static BasicBinding literalRenderProp = Inspector.createValue("literalRender");

    /**
     * The drafting points setting ranges from 10 to 200.
     */
    public static SliderControl draftingPointsProp =
            new SliderControl(10, 200, false, Color.red, true);

    public static BasicBinding resolutionProp = Inspector.createHiddenValue("resolution");

    /**
     * Filling GUI to display locus-specific settings in propertiesEditor
     */
    public void elementAdded(Inspector dlg) {
        if (dlg == null)
            return;

        super.elementAdded(dlg);

        dlg.addValueItem(this, resolutionProp, typeName);
        dlg.addInspectorItem(this, draftingPointsProp, this, "DraftingPoints",
                draftingPointsListener, typeName);

        if (appearance != null) {
            // Point or line controls are offered according to the kind of element being traced,
            // and they are registered under that kind's type name.
            if (((Locus) construction).targetElement instanceof PGPoint) {
                dlg.addValueItem(this, Inspector.pointSizeValue, typeName);
                dlg.addInspectorItem(this, Inspector.pointSizeRange, appearance, "PointSize",
                        locusListener, "PGPoint");
            }
            if (((Locus) construction).targetElement instanceof PGLine) {
                dlg.addValueItem(this, Inspector.overlapValue, typeName);
                dlg.addInspectorItem(this, Inspector.overlapRange,
                        appearance, "Overlap", locusListener, "PGLine");
                dlg.addValueItem(this, Inspector.clippedValue, typeName);
                dlg.addInspectorItem(this, Inspector.clippedToggle,
                        appearance, "ClipB", locusListener, "PGLine");
            }
            dlg.addValueItem(this, Inspector.lineSizeValue, typeName);						
            dlg.addInspectorItem(this, Inspector.lineSizeRange, appearance, "LineSize",
                    locusListener, typeName);

            dlg.addValueItem(this, literalRenderProp, typeName);
            dlg.addInspectorItem(this, literalStyle, this, "LiteralLocus",
                    locusListener, typeName);
        }
    }

    public int baseResolution = 60;
}
