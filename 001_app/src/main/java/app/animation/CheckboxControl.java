package app.animation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class CheckboxControl extends AbstractControl implements ItemListener{

    private ItemCheckbox theCheckbox;
    
    public CheckboxControl (){
        theCheckbox = UiFactory.createItemCheckbox("");
        theCheckbox.addItemListener(this);
    }

    /**
     * sets the checkbox state to the given value
     */
    public void applyValue(Object value, boolean valueIsAdjusting) {
        boolean v = ((Boolean)value).booleanValue();
        // The value must be a Boolean, and valueIsAdjusting is ignored. The state is set only when
        // it differs from the current one.
        if (v!=theCheckbox.getState()) theCheckbox.setState(v);
    }
    

    /**
     * value as known by this thing
     */
    public Object getValue() {
        return new Boolean (theCheckbox.getState());
    }
    

    /**
     * object to be displayed
     */
    public ContentPanel getWidget() {
        return theCheckbox;
    }

    public void itemStateChanged(ItemEvent e) {
        // Any toggle pushes this control to the parent inspector, so setInspector must be called
        // before the checkbox is used.
        super.parent.pushValue(this);
    }

}
