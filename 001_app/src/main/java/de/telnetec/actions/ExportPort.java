/*
 * Exports a view's image to a file whose format follows a suffix given through setArgument.
 * perform asks for confirmation, takes the view's extra image, lets the user pick a file with that
 * suffix and writes it with ImageSaver. The suffix also extends the dialog keys and the class
 * name, so setArgument must run before perform or getClassName.
 */
package de.telnetec.actions;

import app.animation.Dialogs;
import app.animation.FileHistory;
import app.animation.ImageSaver;
import app.animation.ViewBase;
import app.animation.ViewPort;

import java.awt.Image;
import java.io.File;

import org.apache.log4j.Category;

public class ExportPort extends ViewBase {
	private String suffix;

	public void perform(ViewPort view) {
		try {
			// Only choice 0 (OK) exports, into the file the user chooses next.
			int decided=
				Dialogs
					.showChoice2(
						"exportBitmapTitle".concat(suffix),
						"exportBitmapMsg".concat(suffix),
						"OK",
						"Cancel",
						0,
						1);
			if (decided == 0) {
				Image image = view.getExtraImage();
				// A null image is only logged, and the flow goes on to the file chooser.
				if (image == null)
					logger.warn("could not get exportImage");
				File file = FileHistory.chooseSaveFileWithExt(kernel, suffix);
				if (file == null)
					return;
				ImageSaver.save(image, file.getPath());

				Dialogs.showMessageDialog(
					"File saved",
					"The export seems to be fine. Have a look at the file. Have a nice day.");
			}

		} catch (
			Exception
				e) {
			// Any exception during the export is printed here and not rethrown, so perform does
			// not throw.
			e.printStackTrace();
		}
	}

	public static Category logger = Category.getInstance("cinderella.export");
	public static Class stringClassCache;

	public Class getTargetClass() {
		// Caches String's Class on the first call; it names the type that setArgument casts its
		// value to.
		return stringClassCache == null ? stringClassCache = classForName("java.lang.String") : stringClassCache;
	}

	public void setArgument(Object value) {
		suffix = (String)value;
	}
	public String getClassName() {
		// Example: a suffix ".png" is appended to the inherited name, so each format gets its own
		// class name.
		return super.getClassName().concat(suffix);
	}

	public static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException ex) {
			// Turns a missing class into an unchecked error, so callers need no throws clause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
