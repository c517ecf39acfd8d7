/*
 * Base for numeric text controls. It builds a 5-column counter field and returns it as the widget.
 * Each action event it receives is pushed to the parent with pushValue. Subclasses register
 * themselves on the field and supply parsing and formatting.
 */
package app.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

public abstract class NumericInputField extends AbstractControl implements ActionListener {

  public TextField field;
  public DecimalFormat format;

  public abstract void applyValue(Object val, boolean unset);

  public abstract Object getValue();

  public NumericInputField() {
    field = UiFactory.createCounter(5);
    format = new DecimalFormat("##0.##");
  }

  public ContentPanel getWidget() {
    return field;
  }

  public void actionPerformed(ActionEvent arg0) {
    // parent must be set before the field fires, or this throws.
    super.parent.pushValue(this);
  }

}
