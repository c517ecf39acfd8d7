package app.animation;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/** 
 * Observer for boolean flags: when one of the first two flags of a
 * dependency changes and both hold their given values, the third flag
 * is set to its given value.
 */
public class StateObserver implements Observer {
  /**
   * Dependencies to evaluate; each one holds two conditions and a target flag.
   */
  public Vector observers=new Vector();

  // create an observer of observable o
  public StateObserver(Observable o) {
    o.addObserver(this);
  }

  /**
   * Every dependency is evaluated before any target is set. Setting a target can notify again, and
   * this order keeps those changes out of the current round.
   */
  public void update(Observable o, Object arg) {
    for(int i=0;i<observers.size();i++) {
      ((SwitchObserver)observers.elementAt(i)).onChange((ObservableFlag) o);
    }
    for(int i=0;i<observers.size();i++) {
      ((SwitchObserver)observers.elementAt(i)).commit();
    }
  }

  /** 
   * Adds a dependency: target is set to targetValue as soon as first
   * holds firstValue, second holds secondValue and one of both changed.
   */
  public void addSwitchObserver(ObservableFlag first, boolean firstValue, 
				ObservableFlag second, boolean secondValue, 
				ObservableFlag target, boolean targetValue) {
    observers.addElement(new SwitchObserver(first,firstValue, second,secondValue, target, targetValue));
  }

  private class SwitchObserver {
    public ObservableFlag[] flags;
    public boolean[] values;
    public boolean pending=false;

    SwitchObserver(ObservableFlag first, boolean firstValue, 
		   ObservableFlag second, boolean secondValue, 
		   ObservableFlag target, boolean targetValue) {
      flags=new ObservableFlag[] {first,second,target};
      values=new boolean[] {firstValue,secondValue,targetValue};
    }

    /**
     * Marks the target for setting only if both condition flags hold their values and the changed
     * flag is one of them. The last slot is the target and is not checked.
     */
    public void onChange(ObservableFlag o) {
      int n=1;
      int changed=0;
      pending=false;
      for(int i=0;i<flags.length-1;i++) {
	n &= flags[i].value==values[i] ? 1 : 0;
	changed|=(o==flags[i]) ? 1 : 0;
      }
      if(n!=0 && changed!=0)
	pending=true;
    }

    public void commit() {
      if(pending) {
	flags[flags.length-1].setValue(values[values.length-1]);
      }
      pending=false;
    }
  }
}
