/*
 * Keeps the latest progress value and passes each new value to an attached ProgressDialog's
 * updateProgress for display. The other fields hold a host, label, caption, minimum and the shared
 * frame from ImageCache, and setProgress uses none of them.
 */
package app.animation;

import java.awt.Frame;

import org.apache.log4j.Category;

public class ProgressReporter implements ProgressListener {

	private static final Category log = Category.getInstance(
			"cinderella.toolkit.progress");

	private Dialog2 host = null;
	private Label task = null;

	private double minValue = 0.0;

	private double current = 0.0;
	private String label = "Progess";
	private String caption = null;

	private ProgressDialog dialog = null;

	private Frame parentFrame = ImageCache.getSharedFrame();

	public ProgressReporter() {
	}

	public void setProgress(double value) {
		this.current = value;
		if (dialog != null) {
			dialog.updateProgress(current);
		}
	}
}
