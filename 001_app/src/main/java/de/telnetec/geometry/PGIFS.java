/*
 * Holds an iterated-function-system element's settings and builds its inspector rows.
 * Per-transform labels, sliders, checkboxes and color choices sit in parallel Vectors that
 * initItems fills ten at a time and that elementAdded reads by index. updateGradient turns the
 * palette indices color1 and color2, together with the fill color, into a 100-entry colors table.
 * When the inspector opens, weights are normalized from the IfsSequence construction, and a slider
 * change sends them back through refreshAction and refreshWeights. attachTo must run before
 * elementAdded, because it creates the two color ramps that the inspector rows use.
 */
package de.telnetec.geometry;

import app.animation.CheckboxControl;
import app.animation.Inspector;
import app.animation.ColorUtil;
import app.animation.AffineMatrix;
import app.animation.ValueHolder;
import app.animation.ValueButtonGrid;
import app.animation.BasicBinding;
import app.animation.DoubleRangeSlider;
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

    /**
     * The points array is sized from count once, at construction, so changing count later does not
     * resize it.
     */
    public int count = 100;
    public AffineMatrix points[] = new AffineMatrix[count];
    public Vector probs = new Vector();
    /**
     * Holds one gradient entry for each step of updateGradient, matching its 100-step loop.
     */
    public Color colors[] = new Color[100];
    private Color fillColor = null;

    public Vector colorChoices = new Vector();
    /**
     * Indices into the universe's fillColors palette; updateGradient reads both to get the two
     * ends of the gradient.
     */
    public int color1 = 1;
    public int color2 = 2;
    public Vector trLabels = new Vector();
    public Vector styles = new Vector();
    public Vector sliders = new Vector();
    public Vector weights = new Vector();

    public void updateGradient(Color c0) {
        // A null argument keeps the previous fill color, and white is used only when no fill color
        // was ever given.
        if (c0 != null)
            fillColor = c0;
        if (fillColor == null)
            fillColor = Color.white;

        Color c1 = cindy.changeNotifier.fillColors.getColor(color1);
        Color c2 = cindy.changeNotifier.fillColors.getColor(color2);
        Appearance style = getAppearance();
        double f = 0;
        double df = 1.0 / 100;

        // f grows by 0.01 per entry, so entry 0 blends with weight 0, entry 50 with 0.5 and entry
        // 99 with 0.99.
        for (int i = 0; i < 100; i++) {
            colors[i] = ColorUtil.blendRgb(c1, c2, f);
            // The blend weight is visibility / 9, so a visibility of 4.5 mixes each gradient entry
            // halfway toward the fill color.
            colors[i] = ColorUtil.blendRgb(fillColor, colors[i], style.visibility / 9.0f);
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
        // Each slot of points gets its own matrix, so reads below count never see null.
        for (int i = 0; i < count; i++)
            points[i] = new AffineMatrix();
    }

    public void initItems() {
        // Ten entries go into each of the four Vectors at matching positions, so index i in one
        // lines up with index i in the others; elementAdded depends on this and can show at most
        // ten weights.
        for (int i = 0; i < 10; i++) {
            colorChoices.addElement(new ColorChoice(false));
            trLabels.addElement(Inspector.createValue("TR" + i));
            sliders.addElement(new DoubleRangeSlider(0.0, 1.0, false, Color.red, true));
            ((DoubleRangeSlider) sliders.lastElement()).getSlider().configure(100, 12, Color.red);
            styles.addElement(new CheckboxControl());
        }
    }

    public boolean isEquivalentTo(PGElement e) {
        return false;
    }

    public boolean isIncidentTo(PGElement e) {
        return false;
    }

    public void setprob(Complex i, Complex prob) {
        // Each call appends one weight and hands the whole accumulated list to the construction,
        // so the nth call supplies the nth weight.
        probs.addElement(new WeightedItem(prob.re));
        ((IfsSequence) construction).setWeights(probs);
    }

    public void setColors(Complex c1, Complex c2) {
        // The int cast truncates toward zero, so a value of 2.7 selects palette entry 2.
        color1 = (int) (new WeightedItem(c1.re).value);
        color2 = (int) (new WeightedItem(c2.re).value);
    }

    /**
     * The index is the real part truncated to int and must fall within the ten choices from
     * initItems, or Vector.elementAt throws.
     */
    public void setcolorchoice(Complex i, Boolean set) {
        ((ColorChoice) colorChoices.elementAt((int) i.re)).setValue(set.booleanValue());
    }

    public String getTypeCode() {
        return "IFS";

    }

    /**
     * Sends the normalized weights built in elementAdded, as the sliders have edited them, back to
     * the construction.
     */
    public void refreshWeights() {
        ((IfsSequence) construction).setWeights(weights);
    }

    public void attachTo(Cindy universe) {
        super.attachTo(universe);

        // Both ramps offer the same fill-color palette; they are created here, so they stay null
        // until the element is attached.
        color1Ramp = new ValueButtonGrid(universe.changeNotifier.fillColors);
        color2Ramp = new ValueButtonGrid(universe.changeNotifier.fillColors);

    }

    public ValueButtonGrid color1Ramp, color2Ramp;
    public BasicBinding color1Property = Inspector.createValue("color1");
    public BasicBinding color2Property = Inspector.createValue("color2");

    /**
     * reset casts value to PGIFS, so value must be bound to this element, as elementAdded does,
     * before the action fires.
     */
    public ValueHolder refreshAction = new ValueHolder() {
        public void reset() {
            ((PGIFS) value).refreshWeights();
        }
    };

    public ValueHolder colorAction = new ValueHolder() {
        public void reset() {
            ((PGIFS) value).updateGradient(null);
        }
    };

    public ValueHolder changeAction = new ValueHolder() {
        public void reset() {
            PGElement.logger.debug("CHANGE");
        }
    };

    public void elementAdded(Inspector dlg) {
        if (dlg == null)
            return;

        super.elementAdded(dlg);
        // aind is this element's position in the program list, and the row group 1000 + aind * 10
        // comes from it; position 3 gives 1030.
        int aind = cindy.program.elements.indexOf(this);

        IfsSequence ifs = (IfsSequence) construction;
        weights = new Vector();
        // Each weight is divided by the construction's totalWeight, so raw weights 1 and 3 with a
        // total of 4 become 0.25 and 0.75; the list is rebuilt every time the inspector is filled.
        for (int j = 0; j < ifs.weightList.size(); j++) {
            weights.addElement(new WeightedItem(
                            ((WeightedItem) ifs.weightList.elementAt(j)).value / ifs.totalWeight));
        }

        // The listeners are bound before registration, so each change callback can reach this
        // element through value.
        refreshAction.setValue(this);
        colorAction.setValue(this);
        changeAction.setValue(this);

        dlg.addValueItemFull("Appearance", 20, 10, 1, "cn", this, Inspector.visibilityValue, typeName);
        dlg.addInspectorItemFull("Appearance", 20, 11, 1, "cn", this, Inspector.visibilityField, appearance,
                        "Visibility", super.refreshAction, typeName);

        dlg.addValueItemFull("Appearance", 1000 + aind * 10, 12, 1, "cn", this, Inspector.levelValue,
                        typeName);


        dlg.addValueItemFull("Appearance", 1000 + aind * 10, 100, 1, "c", this, color1Property,
                        typeName);

        dlg.addInspectorItemFull("Appearance", 1000 + aind * 10, 100, 2, "c*n", this, color1Ramp, this,
                        "Color1", colorAction, typeName);


        dlg.addValueItemFull("Appearance", 1000 + aind * 10, 120, 1, "c", this, color2Property,
                        typeName);

        dlg.addInspectorItemFull("Appearance", 1000 + aind * 10, 120, 2, "c*n", this, color2Ramp, this,
                        "Color2", colorAction, typeName);

        // Row i + 200 holds the label, slider and checkbox for weight i, so weight 0 sits at 200
        // and weight 1 at 201; each Vector is read at i and needs at least weights.size() entries.
        for (int i = 0; i < weights.size(); i++) {
            dlg.addValueItemFull("Appearance", 1000 + aind * 10, i + 200, 1, "c*", this,
                            (BasicBinding) trLabels.elementAt(i), typeName);
            dlg.addInspectorItemFull("Appearance", 1000 + aind * 10, i + 200, 2, "c", this,
                            (DoubleRangeSlider) sliders.elementAt(i), (WeightedItem) weights.elementAt(i),
                            "Doub", refreshAction, typeName);
            dlg.addInspectorItemFull("Appearance", 1000 + aind * 10, i + 200, 3, "c*n", this,
                            (CheckboxControl) styles.elementAt(i), (ColorChoice) colorChoices.elementAt(i),
                            "Bool", changeAction, typeName);
        }


    }

    public boolean isEditable() {
        return true;
    }

}
