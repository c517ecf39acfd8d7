package de.telnetec.geometry;

import app.animation.ToggleProperty;
import app.animation.AppearanceRegistry;
import app.animation.ColorUtil;
import app.animation.AffineMatrix;
import app.animation.ChangeListener;
import app.animation.ColorRamp;
import app.animation.PropertyKey;
import app.animation.SliderProperty;
import app.animation.ColorChoice;
import app.animation.WeightedItem;
import app.animation.IfsSequence;

import de.telnetec.Cindy;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.util.Vector;

/**
 * PGIFS: portal for an iterated function system
 */
public class PGIFS extends AbstractDockablePG {
    private static String typeName = "PGIFS";

    public int count = 100;
    public AffineMatrix points[] = new AffineMatrix[count];
    public Vector probs = new Vector();
    public Color colors[] = new Color[100];
    private Color fillColor = null;

    public Vector colorChoices = new Vector();
    public int color1 = 1;
    public int color2 = 2;
    public Vector trLabels = new Vector();
    public Vector styles = new Vector();
    public Vector sliders = new Vector();
    public Vector weights = new Vector();

    /**
     * Rebuilds the 100-entry gradient from palette entry color2 (at f = 0) toward color1, each
     * step blended toward the fill color. A null argument keeps the previous fill color, and white
     * is used when none was ever set.
     */
    public void updateGradient(Color c0) {
        if (c0 != null)
            fillColor = c0;
        if (fillColor == null)
            fillColor = Color.white;

        Color c1 = super.viewPort.colorSet.palette.colorAt(color1, 1);
        Color c2 = super.viewPort.colorSet.palette.colorAt(color2, 1);
        Appearance style = getAppearance();
        double f = 0;
        // The step is 1/100, so f runs over 0.00, 0.01, … 0.99 and colors[99] stops one step short
        // of pure color1.
        double df = 1.0 / 100;

        for (int i = 0; i < 100; i++) {
            colors[i] = ColorUtil.interpolate(c2, c1, f);
            // The blend weight is intensity / 9, so an intensity of 4.5 mixes each gradient entry
            // halfway toward the fill color.
            colors[i] = ColorUtil.blend(colors[i], fillColor, style.intensity / 9.0f);
            f += df;
        }
    }

    public int getColor1() {
        return color1;
    }

    public void setColor1(int c1) {
        color1 = c1;
    }

    public int getColor2() {
        return color2;
    }

    public void setColor2(int c2) {
        color2 = c2;
    }

    public PGIFS() {
        for (int i = 0; i < count; i++)
            points[i] = new AffineMatrix();
    }

    public void initItems() {
        // Ten parallel entries are created, indexed TR0 to TR9, and registerAppearance reads them
        // by weight index. A sequence with more than ten weights would run past the end of these
        // vectors.
        for (int i = 0; i < 10; i++) {
            colorChoices.addElement(new ColorChoice(false));
            trLabels.addElement(AppearanceRegistry.keyOf("TR" + i));
            sliders.addElement(new SliderProperty(0.0, 1.0, false, Color.red, true));
            ((SliderProperty) sliders.lastElement()).getStyle().setLayout(100, 12, Color.red);
            styles.addElement(new ToggleProperty());
        }
    }

    public boolean matchesElement(PGElement e) {
        return false;
    }

    public boolean isIncidentTo(PGElement e) {
        return false;
    }

    /**
     * Each call appends a new weight and ignores i, so calling it twice for the same index adds a
     * second entry. The full list is then pushed to the target every time.
     */
    public void setprob(Complex i, Complex prob) {
        probs.addElement(new WeightedItem(prob.real));
        ((IfsSequence) target).setWeights(probs);
    }

    public void setColors(Complex c1, Complex c2) {
        // Only the real part is used, and it is truncated to an int, so 2.9 selects palette entry
        // 2.
        color1 = (int) (new WeightedItem(c1.real).weight);
        color2 = (int) (new WeightedItem(c2.real).weight);
    }

    /**
     * The real part of i is truncated to an index into colorChoices, and that index must be below
     * the ten entries created by initItems.
     */
    public void setcolorchoice(Complex i, Boolean set) {
        ((ColorChoice) colorChoices.elementAt((int) i.real)).setValue(set.booleanValue());
    }

    public String typeCode() {
        return "IFS";

    }

    public void refreshWeights() {
        ((IfsSequence) target).setWeights(weights);
    }

    public void setup(Cindy universe) {
        super.setup(universe);

        color1Ramp = new ColorRamp(super.viewPort.colorSet.palette);
        color2Ramp = new ColorRamp(super.viewPort.colorSet.palette);

    }

    public ColorRamp color1Ramp, color2Ramp;
    public PropertyKey color1Property = AppearanceRegistry.keyOf("color1");
    public PropertyKey color2Property = AppearanceRegistry.keyOf("color2");

    public ChangeListener refreshAction = new ChangeListener() {
        public void changed() {
            ((PGIFS) super.owner).refreshWeights();
        }
    };

    public ChangeListener colorAction = new ChangeListener() {
        public void changed() {
            ((PGIFS) super.owner).updateGradient(null);
        }
    };

    public ChangeListener changeAction = new ChangeListener() {
        public void changed() {
            PGElement.logger.debug("CHANGE");
        }
    };

    public void registerAppearance(AppearanceRegistry dlg) {
        if (dlg == null)
            return;

        super.registerAppearance(dlg);
        // The position of this element in the element list spaces out each IFS's dialog group, 10
        // apart, so that several IFS elements do not share group ids.
        int aind = super.viewPort.originValue.elements.indexOf(this);

        IfsSequence ifs = (IfsSequence) target;
        // The weights are normalized by totalWeight before they reach the sliders, so raw weights
        // 1, 1 and 2 appear as 0.25, 0.25 and 0.5. Slider edits are written back through
        // refreshAction.
        weights = new Vector();
        for (int j = 0; j < ifs.weightList.size(); j++) {
            weights.addElement(new WeightedItem(
                            ((WeightedItem) ifs.weightList.elementAt(j)).weight / ifs.totalWeight));
        }

        // The listeners are bound before registration, so each change callback can reach this
        // element through owner.
        refreshAction.bind(this);
        colorAction.bind(this);
        changeAction.bind(this);

        dlg.register("Appearance", 20, 10, 1, "cn", this, AppearanceRegistry.ELEMENT_VISIBLE, typeName);
        dlg.register("Appearance", 20, 11, 1, "cn", this, AppearanceRegistry.VISIBILITY, style,
                        "Visibility", defaultValue, typeName);

        dlg.register("Appearance", 1000 + aind * 10, 12, 1, "cn", this, AppearanceRegistry.LAYER_FLAG,
                        typeName);


        dlg.register("Appearance", 1000 + aind * 10, 100, 1, "c", this, color1Property,
                        typeName);

        dlg.register("Appearance", 1000 + aind * 10, 100, 2, "c*n", this, color1Ramp, this,
                        "Color1", colorAction, typeName);


        dlg.register("Appearance", 1000 + aind * 10, 120, 1, "c", this, color2Property,
                        typeName);

        dlg.register("Appearance", 1000 + aind * 10, 120, 2, "c*n", this, color2Ramp, this,
                        "Color2", colorAction, typeName);

        // One row (label, slider, toggle) is added per current weight, with row ids starting at
        // 200 so they sort after the color rows at 100 and 120.
        for (int i = 0; i < weights.size(); i++) {
            dlg.register("Appearance", 1000 + aind * 10, i + 200, 1, "c*", this,
                            (PropertyKey) trLabels.elementAt(i), typeName);
            dlg.register("Appearance", 1000 + aind * 10, i + 200, 2, "c", this,
                            (SliderProperty) sliders.elementAt(i), (WeightedItem) weights.elementAt(i),
                            "Doub", refreshAction, typeName);
            dlg.register("Appearance", 1000 + aind * 10, i + 200, 3, "c*n", this,
                            (ToggleProperty) styles.elementAt(i), (ColorChoice) colorChoices.elementAt(i),
                            "Bool", changeAction, typeName);
        }


    }

    public boolean isEditable() {
        return true;
    }

}
