/*
 * Creates a new view of a configured class by reflection, links it to the kernel and registers it
 * with the view manager. The order is setCindy, setPolar, openPort, clearAll and then attachPort.
 */
package de.telnetec.actions;

import app.animation.ViewBase;
import app.animation.ViewPort;

import de.telnetec.Cindy;

public class OpenPort extends ViewBase {
    public Class portClass;
    public boolean polar;

    public void perform(ViewPort view) {
        ViewPort view2;
        try {
            // portClass needs an accessible no-argument constructor; any failure, including a
            // class that is not a ViewPort, is logged and ends the action.
            view2 = (ViewPort)portClass.newInstance();
        } catch (Exception exx) {
            actionLog.debug("Cannot find "+portClass);
            return;
        }

        view2.setCindy(kernel);
        view2.setPolar(polar);

        kernel.viewManager.openPort(view2);
        view2.clearAll();

        kernel.viewManager.attachPort(view2);
    }
    
    public OpenPort(Cindy cindy, Class portClass) {
        kernel = cindy;
        this.portClass = portClass;
        this.polar = false;
    }
    
    public OpenPort(Cindy cindy, Class portClass, boolean polar) {
        kernel = cindy;
        this.portClass = portClass;
        this.polar = polar;
    }
    
     public String getClassName() {
        // Example: a portClass a.B with polar true gives "openPort.a.B.polar"; without polar the
        // last part is dropped.
        if (polar)
            return "openPort."+portClass.getName()+".polar";
        else
            return "openPort."+portClass.getName();
    }

}
