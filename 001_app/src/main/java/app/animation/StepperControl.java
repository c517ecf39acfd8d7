/*
 * Control with a plus and a minus icon button in a 1x2 grid. Pressing one asks the parent to raise
 * or lower its values by the increment or decrement given at construction. The IntParameter only
 * stores what applyValue writes, Integer.MAX_VALUE when unset, and getValue returns it as an
 * Integer.
 */
package app.animation;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StepperControl extends AbstractControl implements ActionListener {

  /**
   * Replaced in the constructor by a parameter named after the label.
   */
  private IntParameter model = new IntParameter("int", 0);
  private Panel panel;
  private static int UNSET_VALUE = Integer.MAX_VALUE;

  public int increment = 0;
  public int decrement = 0;

  public StepperControl(String label, int decrement, int increment) {
    model = new IntParameter(label, 0);
    panel = UiFactory.createPanel();
    panel.setLayout(new GridLayout(1, 2));
    Base plus = UiFactory.createIconButton("+");
    Base minus = UiFactory.createIconButton("-");
    // Plus is added first, so it fills the left cell.
    panel.addWidget(plus);
    panel.addWidget(minus);
    plus.addActionListener(this);
    minus.addActionListener(this);
    this.decrement = decrement;
    this.increment = increment;
  }

  public ContentPanel getWidget() {
    return panel;
  }

  public void actionPerformed(ActionEvent arg0) {
    // Dispatches on the action command strings "+" and "-". Any other command does nothing.
    if (arg0.getActionCommand().equals("+"))
      super.parent.raiseValues(this, increment);
    if (arg0.getActionCommand().equals("-"))
      super.parent.lowerValues(this, decrement);
  }

  /**
   * The value must be an Integer when not unset. The stored value is not pushed anywhere.
   */
  public void applyValue(Object val, boolean unset) {
    if (!unset)
      model.setValue(((Integer) val).intValue());
    else
      model.setValue(UNSET_VALUE);
  }

  public Object getValue() {
    return new Integer(model.getValue());
  }

}
