/*
 * Top-level frame with no layout manager that stacks its components top to bottom in the order
 * they were added, giving the single ViewPort whatever height the others leave. Each component's
 * position is kept three ways: in the components list and in two hashtables mapping component to
 * index and back. replaceComponent keeps all three and the AWT child list in step.
 * componentResized does the actual placement. pack, relayout, resizeFor and resizeToScreen all end
 * in it, and every resize or move stores the frame bounds in the preferences under a key built
 * from the frame index.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Frame holding a port and further components stacked vertically; handles their layout.
 */
public class ResizableWindow extends Frame implements ComponentListener, PortFrame {
	public static Category log = Category.getInstance("cinderella.PortFrame");

	public Vector components = new Vector(5);
	/**
	 * Must agree with components: componentResized reads the order from componentByIndex, and
	 * replaceComponent looks positions up in indexByComponent.
	 */
	public Hashtable indexByComponent = new Hashtable();
	public Hashtable componentByIndex = new Hashtable();
	public ViewPort port;
	/**
	 * Part of the preference key; for example, index 2 gives "frame2".
	 */
	private int frameIndex;

	public ViewPort getPort() {
		return port;
	}

	public ResizableWindow(String title) {
		super(title);
		log.debug("portframe instantiation");
		// Without a layout manager, componentResized alone decides where children go.
		setLayout(null);
		addComponentListener(this);
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void relayout() {
		log.debug("call Layout");
		componentResized(null);
	}

	public void addComponent(ContentPanel p) {
		addComponent((Component) p);
	}
	
	/**
	 * Only the first ViewPort becomes the port; a later one is logged but still added to the
	 * stack.
	 */
	public void addComponent(Component comp) {
		if (comp instanceof ViewPort) {
			if (port == null)
				port = (ViewPort) comp;
			else
				log.debug("ERROR: Adding a second port " + comp + " to " + this);
		}
		components.addElement(comp);
		Integer index = new Integer(components.size() - 1);
		indexByComponent.put(comp, index);
		componentByIndex.put(index, comp);
		super.add(comp);
	}

	/**
	 * oldComp must have come through addComponent: an unknown one yields a null index, and the
	 * unboxing throws NullPointerException. The AWT child index is taken to equal the list index,
	 * which holds when every child was added through addComponent.
	 */
	public void replaceComponent(ContentPanel oldComp, ContentPanel newComp) {
		int index = ((Integer) indexByComponent.get(oldComp)).intValue();
		components.removeElementAt(index);
		components.insertElementAt(newComp, index);
		Integer integer = new Integer(index);
		indexByComponent.remove(oldComp);
		componentByIndex.remove(integer);
		indexByComponent.put(newComp, integer);
		componentByIndex.put(integer, newComp);
		super.remove(index);
		super.add((Component) newComp, index);
	}

	public void addMenu(Collapsible m) {
		// Iterates over a snapshot array, so replacing children inside the loop does not disturb
		// it. Only a menu whose name matches an existing Collapsible child is installed; otherwise
		// nothing is added.
		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; i++) {
			Component c = comps[i];
			if (c instanceof Collapsible) {
				Collapsible menu = (Collapsible) c;
				if (menu.getName().equals(m.getName())) {
					replaceComponent(menu, m);
					// The new menu must be a CollapsiblePanel or this cast throws.
					resizeFor((CollapsiblePanel)m,0);
				}
			}
		}
	}

	public void pack() {
		// Without a port the frame size is left unchanged.
		if (port == null) {
			log.debug("No port in pack of " + this);
			int height = 580;
			return;
		}
		Insets insets = getInsets();
		// The frame takes the port's preferred width, and layoutAtWidth sums the heights of all
		// components, the port included, at that width.
		int width = port.getPreferredSize().width;
		int height = layoutAtWidth(width);
		Dimension dim = getSize();
		// setSize fires no componentResized when the size does not change
	    setSize(width + insets.left + insets.right, height + insets.top + insets.bottom);
	    if (dim.equals(getSize()))
	    	componentResized(null);
	}

	public void setFrameIndex(int ordinal) {
		this.frameIndex = ordinal;
	}

	/**
	 * Called with a null event from relayout, pack, resizeFor and resizeToScreen, so the event is
	 * never read. Requires a port. Example: an inner height of 278 with 78 taken by the other
	 * components leaves the port 200 tall.
	 */
	public void componentResized(ComponentEvent e) {
		log.debug("resize " + this);
		Dimension dim = getSize();
		Insets insets = getInsets();
		int width = dim.width - insets.left - insets.right;
		dim.height -= insets.top;
		dim.height -= insets.bottom;
		int height = computeHeightAtWidth(width);
		port.setSize(width, dim.height-height);
		Point loc = new Point(insets.left, insets.top);
		// Places components in index order, starting below the top inset, each directly under the
		// previous one's current height.
		for (int i = 0; i < components.size(); i++) {
			Component comp = (Component) componentByIndex.get(new Integer(i));
			comp.setLocation(loc);
			loc.y += comp.getSize().height;
				comp.invalidate();
		}
		validate();
		
		saveBounds(Cindy.getPreferences(),"frame".concat(new Integer(frameIndex).toString()));

	}

	/**
	 * Sizes every component for the given width and returns their summed height, the port's
	 * preferred height included. Collapsible panels report heightFor(width).
	 */
	public int layoutAtWidth(int width) {
		int y = 0;
		for (int i = 0; i < components.size(); i++) {
			Component component = (Component) components.elementAt(i);
			if (component instanceof CollapsiblePanel) {
				CollapsiblePanel panel = (CollapsiblePanel) component;
				y += panel.heightFor(width);
				panel.setSize(panel.isCollapsed()?panel.computeLayoutHeight(width):width,panel.heightFor(width));
					panel.invalidate();
			} else {
				Dimension theComponentsDimension = component.getPreferredSize();
				y += theComponentsDimension.height;
				theComponentsDimension.width = width;
				component.setSize(theComponentsDimension);
					component.invalidate();
			}
		}
		return y;
	}

	/**
	 * Works like layoutAtWidth but leaves the port out, so the result is the height the port must
	 * give up. Collapsible panels here always get the full width.
	 */
	public int computeHeightAtWidth(int width) {
		int y = 0;
		for (int i = 0; i < components.size(); i++) {
			Component component = (Component) components.elementAt(i);
			if (component instanceof CollapsiblePanel) {
				CollapsiblePanel panel = (CollapsiblePanel) component;
				y += panel.heightFor(width);
				panel.setSize(width,panel.heightFor(width));
					panel.invalidate();
			} else if (!(component instanceof ViewPort)) {  // the port gets the remaining height; others their preferred height
				Dimension theComponentsDimension = component.getPreferredSize();
				y += theComponentsDimension.height;
				theComponentsDimension.width = width;
				component.setSize(theComponentsDimension);
					component.invalidate();
			}
		}
		return y;
	}

	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * Moving saves the bounds under the same key as resizing.
	 */
	public void componentMoved(ComponentEvent e) {
		saveBounds(Cindy.getPreferences(),"frame".concat(new Integer(frameIndex).toString()));
	}

	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Fills the screen width and the screen height less 22 pixels, then lays out at once without
	 * waiting for a resize event.
	 */
	public void resizeToScreen() {
		setSize(GlobalOptions.screenSize.width, GlobalOptions.screenSize.height - 22);
		componentResized(null);
	}

	/**
	 * Stored bounds are clamped to the screen before use.
	 */
	public void restoreBounds(FileVisitor visitor, String key) {
		Rectangle rect = visitor.getRectangle(key);
		// without stored bounds the frame is packed
		if (rect != null) {
			clampToScreen(rect);
			setBounds(rect);
		} else {
			pack();
		}
	}

	public void saveBounds(FileVisitor visitor, String key) {
		visitor.setRectangle(key, getBounds());
	}

	/**
	 * Shrinks the rectangle to the screen, then moves an origin that lies past the right or bottom
	 * edge back so the rectangle ends at that edge. Example: screen width 1280, x 1500 and width
	 * 400 give x 880. An origin inside the screen, or a negative one, is left as is.
	 */
	private void clampToScreen(Rectangle rect) {
		if (rect.width > GlobalOptions.screenSize.width)
			rect.width = GlobalOptions.screenSize.width;
		if (rect.height > GlobalOptions.screenSize.height)
			rect.height = GlobalOptions.screenSize.height;
		if (rect.x > GlobalOptions.screenSize.width)
			rect.x = GlobalOptions.screenSize.width - rect.width;
		if (rect.y > GlobalOptions.screenSize.height)
			rect.y = GlobalOptions.screenSize.height - rect.height;
	}

	/**
	 * Resizes the window for a height change of extra in the given panel.
	 */
	public void resizeFor(CollapsiblePanel panel, int extra) {
		// Keeps the current inner width and sets the height to the stack total, with extra added
		// for the given panel.
		Insets insets = getInsets();
		int width = getSize().width - insets.left - insets.right;
		int height = layoutWithExtra(width,panel, extra);
		Dimension dim = getSize();
		// setSize fires no componentResized when the size does not change
	    setSize(width + insets.left + insets.right, height + insets.top + insets.bottom);
	    if (dim.equals(getSize()))
	    	componentResized(null);
	    log.debug("Size is now "+getSize());
	}

	/**
	 * Adds extra once, at the matching panel, to the running total y that it returns.
	 */
	private int layoutWithExtra(int width, CollapsiblePanel collapsible, int extra) {
		int y = 0;
		for (int i = 0; i < components.size(); i++) {
			Component comp = (Component) components.elementAt(i);
			if (comp instanceof CollapsiblePanel) {
				CollapsiblePanel panel = (CollapsiblePanel) comp;
				y += panel.heightFor(width);
				if (panel == collapsible)
					y += extra;
				panel.setSize(panel.isCollapsed()?panel.computeLayoutHeight(width):width,y);
				panel.invalidate();
			} else {
				Dimension theComponentsDimension = comp.getPreferredSize();
				y += theComponentsDimension.height;
				theComponentsDimension.width = width;
				comp.setSize(theComponentsDimension);
				comp.invalidate();
			}
		}
		return y;
	}
}
