/*
 * Grid of 22 items in 2 rows of 11, one for each ElementStyle index 0 to 21, all bound to one
 * shared IntParameter. This control observes that parameter and pushes each change to the parent
 * unless it holds the unset marker.
 */
package app.animation;

import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

public class ValueButtonGrid extends AbstractControl implements Observer {
  private Panel panel;
  private IntParameter model = new IntParameter("int", 0);
  private static int UNSET_VALUE = Integer.MAX_VALUE;

  public ValueButtonGrid(ElementStyle colorModel) {
    // Observes before the items are created, which bind to the same parameter.
    model.addObserver(this);
    panel = UiFactory.createPanel();
    panel.setLayout(new GridLayout(2, 11));
    for (int i = 0; i < 22; i++)
      panel.addWidget(UiFactory.createListItem(colorModel, i, model));
  }

  public ContentPanel getWidget() {
    return panel;
  }

  public void update(Observable obs, Object arg) {

    IntParameter modl = (IntParameter) obs;
    // Skipping Integer.MAX_VALUE keeps applyValue(null, true) from echoing back to the parent.
    if (modl.getValue() != UNSET_VALUE)
      super.parent.pushValue(this);
  }

  public void applyValue(Object val, boolean unset) {
    // The value must be an Integer when not unset. Each write notifies update and, for a real
    // value, the parent.
    if (!unset)
      model.setValue(((Integer) val).intValue());
    else
      model.setValue(UNSET_VALUE);
  }

  public Object getValue() {
    return new Integer(model.getValue());
  }

}
