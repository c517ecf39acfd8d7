/*
 * Writes the view to an EPS file in colour, grey or black and white. perform loops on a
 * four-button choice: buttons 0 to 2 pass their index as the mode to exportEps, and button 3
 * stops. exportEps asks for a file and then drives the static PostScriptWriter through view, mode,
 * open, page, close and preview.
 */
package de.telnetec.actions;

import app.animation.Dialogs;
import app.animation.FileHistory;
import app.animation.PostScriptWriter;
import app.animation.ViewBase;
import app.animation.ViewPort;

import java.io.File;

public class PrintPS extends ViewBase {
    public void perform(ViewPort view) {
        int mode;
        boolean goon = true;
        // The loop ends on cancel or when exportEps returns anything other than 2; any other
        // choice value falls into default and shows the dialog again.
        while (goon) {
            mode =
                Dialogs.showChoice4(
                    "printPSTitle",
                                        "printPSChooseMsg",
                                        "PScolor",
                                        "PSgray",
                                        "PSbw",
                                        "cancel",
                                        0,
                                        3);

            switch (mode) {
                case 0 :
                    if(exportEps(view, 0)!=2)
                        goon=false;
                    else goon=true;
                    break;
                case 1 :
                    if(exportEps(view, 1)!=2)
                        goon=false;
                    else goon=true;
                    break;
                case 2 :
                    if(exportEps(view, 2)!=2)
                        goon=false;
                    else goon=true;
                    break;
                case 3 :
                    goon = false;
                    break;
                default :
                    break;
            }

        }
    }

    /**
     * Returns 1 when no file is chosen and 0 otherwise, whatever openFile reported.
     */
    private int exportEps(ViewPort view, int mode) {
        File file = FileHistory.chooseSaveFileWithExt(kernel, ".eps");
        if (file == null)
            return 1;
                
        // The writer's state is static, so the view and mode are set before the file is opened.
        PostScriptWriter.setView(view);
        PostScriptWriter.setMode(mode);
        int status = PostScriptWriter.openFile(file);
        // When openFile reports 3, the page, close and preview steps are skipped.
        if (status != 3) {
            PostScriptWriter.writePage();
            PostScriptWriter.closeFile(file);
            PostScriptWriter.previewFile(file);
        }
        
        return 0;
        
    }
}
