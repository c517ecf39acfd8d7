/*
 * Edits a pair of doubles through a RadarDial. Two ValueSources feed the dial, and any change to
 * either pushes the control's value to the parent. Values travel as DoublePoint, x in the first
 * source and y in the second, and NaN in both means no value.
 */
package app.animation;

import java.awt.Color;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Category;

public class RadarControl extends AbstractControl implements Observer {


    public final Category radarLog=Category.getInstance("cinderella.radar");

    private ValueSource xValue=new ValueSource("d1", 0.0d);
    private ValueSource yValue=new ValueSource("d2", 0.0d);

    private RadarDial dial=new RadarDial(xValue, yValue);

    private DoublePoint position=new DoublePoint();
    
    
    private static double UNSET_VALUE = Double.NaN;

    public RadarControl(int size, Color foreground) {
	xValue.addObserver(this);
	yValue.addObserver(this);

	dial.setDialSize(size,foreground);
    }
    

  

    /**
     * With noValue both sources become NaN; otherwise the point's x and y are copied into them.
     */
    public void applyValue(Object o, boolean noValue) {
        if (noValue) { xValue.setValue(UNSET_VALUE); yValue.setValue(UNSET_VALUE); }
        else { xValue.setValue(((DoublePoint)o).getX()); yValue.setValue(((DoublePoint)o).getY()); }
    }
    
    public Object getValue() {
        return new DoublePoint(xValue.getValue(),yValue.getValue());
    }
  public ContentPanel getWidget() {return dial;}
  /**
   * Every change is pushed, the NaN marker included, with no filter like the one in IntSelector.
   */
  public void update(Observable o, Object param) {
      radarLog.debug("Radar before update");
      super.parent.pushValue(this); 
  }

}
