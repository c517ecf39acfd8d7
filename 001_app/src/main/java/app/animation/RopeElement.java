package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.Appearance;

import java.awt.Graphics;

/**
 * the RopeElement is a point element that can hand its drawing and
 * hit testing over to a DrawNode delegate.
 */
public class RopeElement extends PointDisplay implements ArrowHost {

	/**
	 * the node that draws and hit-tests in place of the default marks
	 */
	public DrawNode delegate;

	/**
	 * Every index returns the primary screen position.
	 */
	public DoublePoint endpoint(int index) {
		switch (index) {
		case 1:
			return primary;
		default:
			return primary;
		}
	}

	public int anchorCount() {
		return 4;
	}

	/**
	 * set a drawing node 
	 */
	public void setHandle(DrawNode handle) {
		delegate = handle;
	}

	/**
	 * Initializes this element for the given geometry element and view
	 * and registers it with its scribble.
	 */
	public ViewPortElement attach(PGElement e, ViewPort v) {
		// Registration with the scribble runs after super.attach, once element and view are
		// set.
		super.attach(e, v);
		attachToData();
		return this;
	}

	private void attachToData() {
		if (((PGElement) ((ViewPortElement) this).element).scribble instanceof Scribble)
			((Scribble)((PGElement) ((ViewPortElement) this).element).scribble).attachTo(this);
	}

	public void update() {
		PGFlat f = ((PGFlat) element);
		// pooled is read before it is refreshed from fading, so position freezes from the update
		// after fading starts.
		if (!pooled)
			position.set(f.coords);
		pooled = ((ViewPortElement) this).fading;

		view.hitTestAt(position, primary);

		Appearance a = getAppearance();
		radius = a.pointSize;
		updateWidth();

		super.update();
		
		((ViewPortElement) this).visible = ((ViewPortElement) this).visible && !f.coords.thirdIsZero();
		// The delegate updates last so it reads the primary just set by hitTestAt.
		if (delegate != null && a.rendering) {
			delegate.update();
		}
	}

	public void paint(Graphics g) {
		Appearance a = getAppearance();
		// The delegate replaces the marks only when rendering is on and pointSize is nonzero.
		if (delegate != null && a.rendering && a.pointSize != 0) {
			delegate.draw(g);
			return;
		}
		drawMarks(g, true);
	}

	@Override
	public boolean hits(int x, int y) {
		if (delegate != null && ((ViewPortElement) this).element.appearance.rendering) {
			return delegate.containsPoint(x, y);
		}
		return super.hits(x, y);
	}

	@Override
	public boolean hitsAny(int x, int y) {
		if (delegate != null && ((ViewPortElement) this).element.appearance.rendering) {
			return delegate.intersectsPoint(x, y);
		}
		return super.hitsAny(x, y);
	}
}
