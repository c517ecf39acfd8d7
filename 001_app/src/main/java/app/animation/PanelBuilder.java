/*
 * Static helpers that add labelled rows of controls to a ButtonPanel: paired int or boolean
 * fields, sliders, spacers and color grids, with text translated through Localizer. Each builds
 * its widgets through UiFactory and places them under string layout keys.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Color;
import java.awt.GridLayout;

import org.apache.log4j.Category;

public class PanelBuilder {

	public static final Category log = Category.getInstance("DesignableDialog");


  /**
   * Builds a sub-panel of a label and two int fields bound to the same parameter with the values
   * axIndex and ayIndex, then adds the sub-panel to pane as one widget.
   */
  public static void addDualSpinner(ButtonPanel pane, IntParameter param, int axIndex, int ayIndex,
                                    String s) {
    ButtonPanel value = UiFactory.createPanel();
    value.addKeyedWidget("*c*n", UiFactory.createText(Localizer.translate(s)));
    value.addKeyedWidget("*c", UiFactory.createIntField(param, axIndex));
    value.addKeyedWidget("c*n", UiFactory.createIntField(param, ayIndex));
    pane.addKeyedWidget("*c*", value);
  }

  /**
   * Boolean counterpart of addDualSpinner: two boolean fields on one flag.
   */
  public static void addCheckboxPair(ButtonPanel pane, ObservableFlag param, boolean axIndex, boolean ayIndex,
                                     String s) {
    ButtonPanel value = UiFactory.createPanel();
    value.addKeyedWidget("*c*n", UiFactory.createText(Localizer.translate(s)));
    value.addKeyedWidget("*c", UiFactory.createBooleanField(param, axIndex));
    value.addKeyedWidget("c*n", UiFactory.createBooleanField(param, ayIndex));
    pane.addKeyedWidget("*c*", value);
  }

  /**
   * The slider is 160 by 12, bound to param, starts at value with maximum max, and shows ticks
   * when b is true.
   */
  public static void addColorSpinner(ButtonPanel pane, IntParameter param, int value, int max,
                                     String s, Color c, boolean b) {
    Label text = UiFactory.createText(Localizer.translate(s));
    SliderView slider = UiFactory.createLabel(param);
    slider.configure(160, 12, c);
    slider.setValue(value);
    slider.setMax(max);
    slider.setTicks(b);
    pane.addKeyedWidget("+c", text);
    pane.addKeyedWidget("*+c+n", slider);
  }

  public static void addColorSlider(ButtonPanel pane, IntParameter param, int value, int max,
                                    Color c, boolean b) {
    SliderView slider = UiFactory.createLabel(param);
    slider.configure(100, 12, c);
    slider.setValue(value);
    slider.setMax(max);
    slider.setTicks(b);
    if (c.equals(Color.blue))
      pane.addKeyedWidget("*c+N", slider);
    else
      pane.addKeyedWidget("*c+N", slider);
  }

  public static void addSpacer(ButtonPanel pane) {
    pane.addKeyedWidget("nCn", new Separator(10));
  }

  /**
   * Lays out one row of palette buttons bound to values. In classic mode the indices come from
   * Theme, its palette table for polyColor and its identity table otherwise; outside it, indices 0
   * to 21 are used. GridLayout with one row puts every button in that row whatever their count.
   */
  public static void addColorGrid(ButtonPanel pane, IntParameter values,
                                  ElementStyle pal, String s) {
    Label text = UiFactory.createText(Localizer.translate(s));
    ButtonPanel value = UiFactory.createPanel();
    value.setLayout(new GridLayout(1, 22));
    if (Cindy.classicMode) {
      int[] indices;
      if (s.equals("polyColor")) {
        indices = Theme.paletteIndices;
      }
      else {
        indices = Theme.identityIndices;
      }
      for (int i = 0; i < indices.length; i++) {
        value.addWidget(UiFactory.createListItem(pal, indices[i], values));
      }
    }
    else {
      for (int i = 0; i < 22; i++) {
        value.addWidget(UiFactory.createListItem(pal, i, values));
      }
    }
    pane.addKeyedWidget("+c", text);
    pane.addKeyedWidget("+*c+n", value);
  }
}
