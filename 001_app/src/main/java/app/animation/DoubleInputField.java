/*
 * Text control for double values. applyValue formats a Double into the field through
 * FormatSettings, and getValue parses the text back.
 */
package app.animation;

public class DoubleInputField extends NumericInputField {

  private DoubleSetting model = new DoubleSetting("double", 0.0);

  public DoubleInputField() {
    super();
    super.field.addActionListener(this);
  }

  public void applyValue(Object val, boolean unset) {
    if (unset)
      super.field.setText("");
    else {
      // The value must be a Double. It goes through the DoubleSetting so the text is formatted
      // from model.getValue().
      model.setValue(((Double) val).doubleValue());
      StringBuffer buf = new StringBuffer(40);
      FormatSettings.appendReal(buf, model.getValue());
      super.field.setText(buf.toString());
    }
  }

  public Object getValue() {
    // Commas become dots, so "1,5" parses as 1.5. Text that still fails to parse yields 0.0.
    String s = super.field.getText().replace(',', '.');
    double d = 0;
    try {
      d = new Double(s).doubleValue();
    } catch (Exception e) {
    }
    return new Double(d);
  }
}
