/*
 * AWT component that acts as a push button, drawn from three images (normal, pressed, hover) or,
 * when there is no normal image, as a grey 3D box with a text label. Mouse events drive the
 * mouseDown, pressed and hovered flags, and the space key is turned into synthetic mouse events
 * that take the same path. A release inside the bounds fires an ActionEvent carrying command to
 * every registered listener. selected is a separate, lasting pressed look set by select and
 * deselect. The size derived from the images or label is the preferred size, and on hover a shared
 * tooltip is placed below the button.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import org.apache.log4j.Category;

public class ImageButton extends java.awt.Component implements MouseListener, Base,
                                                      MouseMotionListener, FocusListener, KeyListener {
  public final static Category buttonLog =Category.getInstance("cinderella.IButton");

  /**
   * Returned directly by getPreferredSize and changed in place by the image setters and setLabel,
   * so the last of them to run decides the size.
   */
  public Dimension size = new Dimension();
  public Image pressedImage,  normalImage, hoverImage;
  public Color pressedColor, normalColor;
  public Vector listeners=new Vector();
  public String command;
  public String label;
  public String tooltip = null;
  public Point screenLocation;
  public Font font;

  /**
   * selected is the lasting pressed look, pressed is the passing look while the mouse is held
   * inside, and mouseDown records that a press has been seen without its release.
   */
  public boolean selected = false;
  public boolean pressed = false;
  public boolean hovered = false;
  public boolean mouseDown = false;
  public boolean focused = false;

  /**
   * Position where the label text is drawn, set by setLabel.
   */
  public int labelX;
  public int labelY;

  private Frame frame;

  public ImageButton() {

    pressedColor = new Color(152, 152, 152);
    normalColor  = new Color(192, 192, 192);
    font = UiFactory.dialogFont;
    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
    addKeyListener(this);

  }

  public String getLabel() {
      return label;
  }

  /**
   * A non-empty image id takes precedence; otherwise the button shows text only.
   */
  public ImageButton(String label, String button) {
    this();
      if(button!=null&&!button.equals("")) applyDescriptor(button);
      else setLabel(label);
  }

  /**
   * Loads the three images for the id; each non-null image resizes the button, so the hover image,
   * set last, decides the size.
   */
  public void applyDescriptor(String id) {
      setNormalImage(ImageCache.getOffButtonImage(id));
      setPressedImage(ImageCache.getFrameImage(id));
      setHoverImage(ImageCache.getInactiveButtonImage(id));
  }
  
  public void paint(Graphics g) {
    int w = size.width;
    int h = size.height;
    // The pressed image shows while pressed or selected, otherwise the hover or normal image; w
    // and h come from the preferred size, not from getSize.
    if (normalImage != null) {
        g.drawImage((selected || pressed)
                    ? pressedImage
                    : (hovered ? hoverImage : normalImage), 0, 0, w, h, this);
    }  else {

	// Text-only path: a flat fill, then two nested 3D rectangles drawn only when there is a label
	// or the button is down.
	g.setFont(font);
	if (selected || pressed) {
          g.setColor(pressedColor);
	} else {
          g.setColor(normalColor);
	}
	g.fillRect(0, 0, w, h);
	// Shade bottom and right edge
	g.setColor(Color.lightGray);
	if (label != null || selected || pressed) {
          g.draw3DRect(0, 0, w-1, h-1, false);
          g.draw3DRect(1, 1, w-3, h-3, true);
	}
	// Draw label
	if (label != null) {
          g.setColor(Color.black);
          g.drawString(label, labelX, labelY);
	}
    }

    // The focus ring is drawn on top in both modes.
    if (focused) {
	g.setColor(Color.white);
        g.drawRect(2, 2, size.width-4, size.height-4);
    }
  }

  /**
   * Skips the default clear of AWT update and paints directly.
   */
  public void update(Graphics g) {
    paint(g);
  }


  public void setPressedImage(Image image) {
    pressedImage=image;
    updateSize(image);
  }

  public void setHoverImage(Image image) {
    hoverImage=image;
    updateSize(image);
  }

  private void setNormalImage(Image image) {
    normalImage=image;
    updateSize(image);
  }

  /**
   * Scales the image by the cinderella.imagebutton.scale preference, default 1; a 24 pixel image
   * with scale 1.5 becomes 36. A null image leaves the size unchanged.
   */
  private void updateSize(Image image) {
      if(image!=null){
	  size.width=(int)(image.getWidth(this)*Cindy.getPreferences().getDouble("cinderella.imagebutton.scale", 1d));
	  size.height=(int)(image.getHeight(this)*Cindy.getPreferences().getDouble("cinderella.imagebutton.scale", 1d));
      }
  }

  /**
   * A second press with no release in between is first handled as a release, which may fire an
   * action, so every press starts from a fresh state.
   */
  public void mousePressed(MouseEvent evt) {
      Tooltip.hide();
    if (mouseDown) mouseReleased(evt);
    if (!mouseDown) {
      mouseDown = true;
      pressed = true;
      repaint();
    }
  }

  /**
   * Toggles the pressed look each time the pointer crosses the button edge while dragging.
   */
  public void mouseDragged(MouseEvent evt) {
    if (!mouseDown) mousePressed(evt);
    if (pressed != contains(evt.getPoint()) ) {
      pressed = !pressed;
      repaint();
    }
  }

  /**
   * Fires only if the release point is inside; pressed is cleared before firing, so listeners see
   * the released state.
   */
  public void mouseReleased(MouseEvent evt) {
    if (!mouseDown) mousePressed(evt);
    mouseDown = false;
    pressed = contains(evt.getPoint());
    if (pressed) {
      pressed = false;
      fireAction();
    }
    repaint();
  }

  /**
   * Repaints only when the look actually changes.
   */
  public void select() {
      if (!selected || pressed) {
          selected = true;
          pressed = false;
          repaint();
      }
  }

  public void deselect() {
      if (selected || pressed) {
          selected = false;
          pressed = false;
          repaint();
      }
  }

  public void setSelected(boolean value){
    if (value)select();
    else deselect();
  }


  // ---------------------------------------------------------------------
  //       Sizing and positioning
  // ---------------------------------------------------------------------

  public Dimension getPreferredSize() {
    return size;
  }

  /**
   * Width is the label width plus 7 pixels padding on each side, and height is the text height
   * plus 14, so a 40 pixel label gives width 54. The label also becomes the action command unless
   * a command was set earlier.
   */
  public void setLabel(String label) {
    this.label = label;
      FontMetrics fm = UiFactory.fontMetrics;

    // Compute size of button from the label.

    size.width = fm.stringWidth(label) + 7 + 7; // + 2*offset
    size.height = UiFactory.ascent + UiFactory.descent + 14;


    labelX = 7;
    labelY = UiFactory.ascent + 7;

    // By default, set the action command equal to the label
    if (command == null)
      command = label;

  }

  public void setActionCommand(String command) {
    this.command = command;
  }

  public void addActionListener(ActionListener a) {
    listeners.addElement(a);
  }

  /**
   * The listener list is cloned under its lock, so listeners added during dispatch do not join
   * this round; each listener gets its own event.
   */
  public void fireAction() {
      Tooltip.hide();
    Vector my;
    synchronized (listeners) {
        my = (Vector)listeners.clone();
    }
    for(int i=0; i< my.size(); i++) {
		// Create an action event
		ActionEvent evt = new ActionEvent(this,
                                          ActionEvent.ACTION_PERFORMED,
                                          command);
        ((ActionListener) my.elementAt(i)).actionPerformed(evt);
    }

  }              // end fireAction()

  // ---------------------------------------------------------------------
  //       Mouse Listening
  // ---------------------------------------------------------------------

        public void setTooltip(String name) {
	        tooltip = name;
        }

        /**
         * Caches the frame on first entry and shares it with ImageCache. The tooltip is placed
         * only while the button is showing, because getLocationOnScreen needs that.
         */
        public void mouseEntered(MouseEvent e) {
	    if (frame == null)
		frame = ComponentUtils.getFrame(e);		
	    ImageCache.setSharedFrame(frame);
			if (isShowing()) {
				Tooltip.setPosition(getScreenLocation(),frame); 
	      Tooltip.setText(tooltip); 
			}
	      hovered = true;
              repaint();
        }

        public void mouseClicked(MouseEvent e) {
	  Tooltip.hide();
        }

        public void mouseExited(MouseEvent e) {
	  Tooltip.setText(null); 
            hovered = false;
            repaint();
        }

        public void mouseMoved(MouseEvent e) {
	  Tooltip.resetDelay();
        }

	// add size of ImageButton
	public Point getScreenLocation() {
		screenLocation = getLocationOnScreen();
		
		screenLocation.x += getSize().width*3/4;
		screenLocation.y += getSize().height+10;
		return screenLocation;
	}

  /** KeyListener*************************************************** */
  public boolean isFocusTraversable() { return true; }

  public void focusGained(FocusEvent e) {
    focused = true;
    repaint();
  }

  public void focusLost(FocusEvent e) {
    focused = false;
    repaint();
  }

  /**
   * Space press and release reuse the mouse path with a point at (1,1), which lies inside the
   * button, so the release fires the action.
   */
  public void keyPressed(KeyEvent e){
    if (e.getKeyCode() == KeyEvent.VK_SPACE)
      mousePressed(new MouseEvent(e.getComponent(), MouseEvent.MOUSE_PRESSED,
        e.getWhen(), e.getModifiers(), 1, 1, 0, false));
  }

  public void keyReleased(KeyEvent e){
    if (e.getKeyCode() == KeyEvent.VK_SPACE)
      mouseReleased(new MouseEvent(e.getComponent(), MouseEvent.MOUSE_RELEASED,
        e.getWhen(), e.getModifiers(), 1, 1, 0, false));
  }

  public void keyTyped(KeyEvent e){}

}
