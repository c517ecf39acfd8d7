/*
 * Interface for a drawable element that has numbered endpoints and a replaceable draw handle, and
 * that exposes its view, appearance and geometry element.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Appearance;

public interface ArrowHost {
	public DoublePoint endpoint(int n);

	public int anchorCount();

	public void setHandle(DrawNode h);

	public boolean isSelectable();

	public ViewPort getView();

	public Appearance getAppearance();

	public PGElement getElement();
}
