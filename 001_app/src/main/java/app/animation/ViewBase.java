/*
 * Base for menu actions: actionPerformed stores the event, finds the frame it came from, and calls
 * perform with that window's port, or with null when the frame is not a ResizableWindow.
 */
package app.animation;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Category;

public abstract class ViewBase extends MenuEntry implements ActionListener  {

    public static Category actionLog=Category.getInstance("cinderella.action");
    public static Category loggingLog=Category.getInstance("cinderella.logging");

    public ActionEvent event;

    public abstract void perform(ViewPort view);

    public final void actionPerformed(ActionEvent event) {
        this.event=event;
        // The kernel's modeSwitching flag blocks reentry, so an action fired while another runs is
        // ignored; finally clears the flag even if perform throws.
        if (!kernel.modeSwitching) {
            kernel.modeSwitching = true;
            try {
            loggingLog.info("ACTION: "+Localizer.translateName(getClassName()));
            // find the view
            Frame frame = ComponentUtils.getFrame(event);
            actionLog.debug(frame);
            // Only a frame that was found replaces the shared frame ImageCache uses.
            if (frame != null)
                ImageCache.setSharedFrame(frame);
            ViewPort view=null;
            if(frame instanceof ResizableWindow) {
                view = ((ResizableWindow)frame).getPort();
            }
            perform(view);
            } finally {
                kernel.modeSwitching = false;
            }
        }
    }

   
}
