/*
 * Text control for int values. applyValue formats an Integer into the field through
 * FormatSettings, and getValue parses the text back.
 */
package app.animation;

public class IntegerInputField extends NumericInputField {

  private IntParameter model = new IntParameter("int", 0);

  public IntegerInputField() {
    super();
    super.field.addActionListener(this);
  }

  public void applyValue(Object val, boolean unset) {
    if (unset)
      super.field.setText("");
    else {
      // The value must be an Integer, or the cast fails.
      model.setValue(((Integer) val).intValue());
      StringBuffer buf = new StringBuffer(40);
      FormatSettings.appendReal(buf, model.getValue());
      super.field.setText(buf.toString());
    }
  }

  public Object getValue() {
    // After the comma swap, "2,5" becomes "2.5", which Integer rejects, so the result is 0. Any
    // unparsable or empty text also yields 0.
    String s = super.field.getText().replace(',', '.');
    int d = 0;
    try {
      d = new Integer(s).intValue();
    } catch (Exception e) {
    }
    return new Integer(d);
  }
}
