/*
 * A message dialog titled with the translated "Please wait" text whose updateProgress shows
 * "current of total complete", revalidating the parent so the new text fits, then repainting.
 */
package app.animation;

import java.awt.Container;

public class ProgressDialog extends MessageDialog {
	public double total = 0.0;
	public double current = 0.0;

	public ProgressDialog() {
		super(Localizer.translate("Please wait"));
	}

	public void updateProgress(double current) {
		setText(current + " " + Localizer.translate("of") + " " + total + " "
				+ Localizer.translate("complete"));
		Container parent = getParent();
		if (parent != null) {
			invalidate();
			parent.validate();
		}
		repaint();
	}
}
