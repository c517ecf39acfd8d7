package de.telnetec.geometry;

import app.animation.AffineMatrix;
import app.animation.AppearanceRegistry;
import app.animation.ChangeListener;
import app.animation.ConicMatrix;
import app.animation.ElementBase;
import app.animation.IntegerProperty;
import app.animation.PropertyKey;
import app.animation.ToggleProperty;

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


    public int getMaxPoints() {
        return baseResolution + 10;
    }

    public boolean needsRedraw() {
        return style.alwaysRedraw || nonFlatLocus;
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
        if (dirty && !((Locus) target).isTraced) {
            ensureSamples();
            Locus top = (Locus) target;

            // The owner view is flagged as tracing while the locus is stepped and cleared
            // afterwards. A failure inside the loop would leave the flag set.
            top.getOwnerView().tracing = true;
            top.computeLocusPoint(samples[0]);

            for (int i = 1; i < 50; i++) {
                // 49 steps of 0.02 follow the start sample, covering a parameter range of 0.98
                // across 50 samples.
                top.advanceTrace(0.02, samples[i]);
            }

            top.prepareTrace();
            top.getOwnerView().tracing = false;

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
     * Geometry matching test against conics and flat elements
     *
     * @param e anything
     * @return true if the element matches the locus
     */
    public boolean matchesElement(PGElement e) {
        // Traced loci, or the global check switch being off, never match anything.
        if (((Locus) target).isTraced || !Cindy.locusChecks) return false;
        if (!conicMode) {
            // An exact class check is used, so subclasses of PGConic fall through to the flat test
            // below.
            if (e.getClass() == PGConic.class) {
                computeLocus();
                ConicMatrix cm = ((PGConic) e).conicMatrix;
                for (int i = 0; i < 50; i++) {
                    scratchD.setConicValue(cm, samples[i]);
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
                ConicMatrix conic = conicTransform;
                conic.copyFrom(((PGConic) e).conicMatrix);
                conic.normalize();
                for (int i = 0; i < 50; i++) {
                    scratchD.setConicValue(conic, samples[i]);
                    if (scratchD.abs() > 1e-05) {
                        return false;
                    }
                }
                return true;
            }
        }

        if (e instanceof PGFlat) {
            computeLocus();
            AffineMatrix line = ((PGFlat) e).position;
            for (int i = 0; i < 50; i++) {
                // For flat elements, incidence is the product of the line with each sample point,
                // tested against the same tolerance.
                scratchD.setProduct(line, samples[i]);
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
    public ConicMatrix conicTransform = new ConicMatrix();

    public void setup(Cindy universe) {
        super.setup(universe);

        draftingPointsListener.bind(super.viewPort);
        locusListener.bind(super.viewPort);

        // A locus whose traced element is not flat is redrawn every time, through needsRedraw.
        nonFlatLocus = !(((Locus) target).targetFlat instanceof PGFlat);
    }

    public ChangeListener draftingPointsListener = new ChangeListener() {
        public void changed() {
            // Both listeners are bound to the view port, so they act only when that owner is a
            // Cindy instance.
            if (owner == null || !(owner instanceof Cindy))
                return;

            ((Cindy) owner).dimFactor.increment();
            ((Cindy) owner).dimFactor.increment();
            ((Cindy) owner).dimFactor.increment();
            ((Cindy) owner).dimFactor.increment();

            ((Cindy) owner).dimFactor.update();
        }
    };

    public ChangeListener locusListener = new ChangeListener() {
        public void changed() {
            if (owner == null || !(owner instanceof Cindy))
                return;

            ((Locus) target).updateLocus();
            ((Cindy) owner).dimFactor.increment();
            ((Cindy) owner).dimFactor.update();
        }
    };


    public void updateFlags() {
        super.updateFlags();
        style.alwaysRedraw = super.viewPort.settings.flags.enabled;
    }

    public static ToggleProperty literalStyle = new ToggleProperty();
    public static PropertyKey literalRenderProp = AppearanceRegistry.keyOf("literalRender");

    /**
     * The drafting points setting ranges from 10 to 200.
     */
    public static IntegerProperty draftingPointsProp =
            new IntegerProperty(10, 200, false, Color.red, true);

    public static PropertyKey resolutionProp = AppearanceRegistry.keyOrNull("resolution");

    /**
     * Filling GUI to display locus-specific settings in propertiesEditor
     */
    public void registerAppearance(AppearanceRegistry dlg) {
        if (dlg == null)
            return;

        super.registerAppearance(dlg);

        dlg.register(this, resolutionProp, typeName);
        dlg.register(this, draftingPointsProp, this, "DraftingPoints",
                draftingPointsListener, typeName);

        if (style != null) {
            // Point or line controls are offered according to the kind of element being traced,
            // and they are registered under that kind's type name.
            if (((Locus) target).targetElement instanceof PGPoint) {
                dlg.register(this, AppearanceRegistry.POINT_STYLE, typeName);
                dlg.register(this, AppearanceRegistry.POINT_SIZE, style, "PointSize",
                        locusListener, "PGPoint");
            }
            if (((Locus) target).targetElement instanceof PGLine) {
                dlg.register(this, AppearanceRegistry.OVERLAP, typeName);
                dlg.register(this, AppearanceRegistry.OVERLAP_VALUE,
                        style, "Overlap", locusListener, "PGLine");
                dlg.register(this, AppearanceRegistry.CLIP_FLAG, typeName);
                dlg.register(this, AppearanceRegistry.CLIP_BORDER,
                        style, "ClipB", locusListener, "PGLine");
            }
            dlg.register(this, AppearanceRegistry.LINE_COLOR, typeName);						
            dlg.register(this, AppearanceRegistry.LINE_SIZE, style, "LineSize",
                    locusListener, typeName);

            dlg.register(this, literalRenderProp, typeName);
            dlg.register(this, literalStyle, this, "LiteralLocus",
                    locusListener, typeName);
        }
    }

    public int baseResolution = 60;
}
