/*
 * On a Mac, and when FileVisitor reports no restriction, registers About, Quit and open-document
 * handlers with MRJ and sets two preference defaults; otherwise it does nothing. Each action gets
 * the kernel before it is wrapped in its handler.
 */
package app.animation;

import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJOpenDocumentHandler;

import de.telnetec.Cindy;
import de.telnetec.actions.About;
import de.telnetec.actions.Quit;

import java.io.File;

public class MacSetup {
    public static void setupMacOs(Cindy cindy) {
        if (GlobalOptions.isMac && !FileVisitor.isRestricted()) {
            System.err.println("setting up for OS X");
            final About about=new About();
            about.setKernel(cindy);
            MRJApplicationUtils.registerAboutHandler(new MacAboutHandler(about));
            final Quit quit=new Quit();
            quit.setKernel(cindy);
            MRJApplicationUtils.registerQuitHandler(new MacQuitHandler(quit));
            MRJApplicationUtils.registerOpenDocumentHandler(new MRJOpenDocumentHandler() {
                // Each opened file gets a new instance with its own port before the program is
                // loaded into it.
                public void handleOpenFile(File file) {
                    Cindy cdy = Cindy.createInstance();
                    cdy.createPort();
                    FileHistory.loadProgram(cdy, (Object) file);
                }
            });
            // Defaults for double buffering and the PostScript previewer command on this platform.
            Cindy.getPreferences().setDefault("cinderella.double-buffer", "f");
            Cindy.getPreferences().setDefault("cinderella.ps.previewer", "/usr/bin/open %s");
        }
    }

}
