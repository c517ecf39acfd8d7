/*
 * Control holding a 15-column text field and a label filled with spaces, with only the field
 * returned as widget. Once registerListener has run, each action from the field pushes this
 * control's text to the parent. Values go in with toString and come out as the raw field text.
 */
package app.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TextInputControl extends AbstractControl implements ActionListener {

  public TextField field;
  public Label label;
  public boolean listening = false;

  public TextInputControl() {
    field = UiFactory.createCounterWithText("", 15);
    label = UiFactory.createText("                   ");
  }

  public void registerListener() {
    // The flag stops a second registration, so repeated calls add the listener once.
    if (!listening)
      field.addActionListener(this);
    listening = true;
  }

  public TextInputControl setEditable(boolean editable) {
    field.setEditable(editable);
    return this;
  }

  public ContentPanel getWidget() {
    return field;
  }

  public void actionPerformed(ActionEvent arg0) {
    super.parent.pushValue(this);
  }

  public void applyValue(Object val, boolean unset) {
    // Unset clears the field. Otherwise the value must be non-null for toString.
    if (unset)
      field.setText("");
    else
      field.setText(val.toString());
  }

  public Object getValue() {
    return field.getText();
  }

}
