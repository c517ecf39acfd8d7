/*
 * Opens a small console window that listens to the kernel's program until the window is closed.
 */
package de.telnetec.actions;

import app.animation.ConsoleFrame;
import app.animation.ViewBase;
import app.animation.ViewPort;

import de.telnetec.Cindy;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class OpenConsole extends ViewBase {
    public void perform(ViewPort view) {
        final ConsoleFrame consoleFrame = new ConsoleFrame();     
            consoleFrame.setSize(200, 80);
            // Captured so that the close handler fetches the kernel through getKernel when the
            // window closes.
            final ViewBase _this = this;
            kernel.program.addListener(consoleFrame);
           
            
            // Closing removes the console from the program's listeners before hiding and disposing
            // it, so the program stops notifying a disposed window.
            consoleFrame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    _this.getKernel().program.removeListener(consoleFrame);
                    ((Window)e.getSource()).setVisible(false);
                    ((Window)e.getSource()).dispose();
                }
            });
            consoleFrame.show();
    }

    public OpenConsole() { }
    
    /**
     * Lets the action be created with its kernel set directly.
     */
    public OpenConsole(Cindy cindy) {
        kernel = cindy;
    }
}
