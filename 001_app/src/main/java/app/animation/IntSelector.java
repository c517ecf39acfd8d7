/*
 * Edits one IntParameter through num integer fields laid out in a single row and pushes each
 * change to the parent control. Integer.MAX_VALUE marks that there is no value.
 */
package app.animation;

import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

public class IntSelector extends AbstractControl implements Observer {


  /**
   * Replaced in the constructor; this first instance never gets an observer.
   */
  private IntParameter value=new IntParameter("int",0);

    private Panel panel;
  

    public IntSelector(String name,  int num) {
	value = new IntParameter(name,0);
	value.addObserver(this);
	
	panel = UiFactory.createPanel();
	panel.setLayout(new GridLayout(1, num));
        for(int i=0; i<num; i++) {
            panel.addWidget(UiFactory.createIntField(value, i));
        }

    }
    
  public ContentPanel getWidget() {return panel;}

  /**
   * A change to the no-value marker is not pushed, so clearing through applyValue does not echo
   * back to the parent.
   */
  public void update(Observable o, Object param) {
    if (((IntParameter) o).getValue() != UNSET_VALUE) super.parent.pushValue(this); 
  }

  private static int UNSET_VALUE = Integer.MAX_VALUE;

  public void applyValue(Object o, boolean noValue) {
    if (!noValue) this.value.setValue(((Integer)o).intValue());
    else this.value.setValue(UNSET_VALUE);
  }

  public Object getValue() {
    return new Integer(value.getValue());
  }

}
