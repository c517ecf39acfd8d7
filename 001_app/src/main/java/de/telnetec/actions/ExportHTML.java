/*
 * Exports the program as an HTML file after the save-changes check and a file choice.
 */
package de.telnetec.actions;

import app.animation.FileHistory;
import app.animation.ViewBase;
import app.animation.ViewPort;

import java.awt.Toolkit;
import java.io.File;

public class ExportHTML extends ViewBase {
	public void perform(ViewPort view)
	{
		// Result 0 beeps and stops, 1 continues, and any other value stops silently.
		switch(FileHistory.confirmSaveChanges("export", kernel))
		{
		case 0:
			Toolkit.getDefaultToolkit().beep();
			return;
		case 1:
			break;
		default:
			return;
		}
		// A missing label is replaced by the default file name before the chooser uses it.
		if (kernel.program.lastLabel==null)
			kernel.program.lastLabel=FileHistory.defaultFileName;
		File file=FileHistory.chooseSaveFileForProgram(kernel,".html",".htm");
		if (file==null)
			return;
		FileHistory.exportHtml(kernel, file);
	}
}
