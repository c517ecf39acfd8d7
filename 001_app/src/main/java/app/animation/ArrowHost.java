package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Appearance;

/**
 * Implemented by line views exposing endpoints, a handle slot and appearance.
 */
public interface ArrowHost {
	public ScreenPoint endpoint(int n);

	public int anchorCount();

	public void setHandle(LineHandle h);

	public boolean isSelectable();

	public PortView getView();

	public Appearance getAppearance();

	public PGElement getElement();
}
