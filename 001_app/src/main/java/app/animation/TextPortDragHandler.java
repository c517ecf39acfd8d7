/*
 * Turns mouse input on a TextPort into column resizing and scrolling, and the Escape key into
 * resetting and cancelling the current MouseTool. mousePressed records the press point, scroll
 * offset and start width, and sets dragMode by where the press landed. mouseDragged reads that
 * shared state, so it relies on a prior press; with dragMode 0 a drag changes nothing but still
 * repaints.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.ports.TextPort;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class TextPortDragHandler implements InputListener {
   
  public AffineMatrix state = new AffineMatrix();

  public transient Cindy app;

  public transient boolean dragging = false;

  public Point lastPoint = new Point(0, 0);
  public int pressX;
  public int pressY;
  public int pressScroll;
  public int pressOrigin;
  public int dragStart;
  public int dragMode;

  public TextPortDragHandler(Cindy app) {
    this.app = app;
  }


  public void keyTyped(KeyEvent keyevent) {
  }

  public void keyPressed(KeyEvent keyevent) {
  }

  public void keyReleased(KeyEvent keyevent) {
    // Key code 27 is Escape.
    if (keyevent.getKeyCode() == 27) {
      ((MouseTool) (app.modeHolder.value)).reset();
      ((MouseTool) (app.modeHolder.value)).cancel();
    }
  }

  public void mouseClicked(MouseEvent mouseevent) {
    // Scroll-bar presses already scrolled in mousePressed, so their click is ignored.
    if (dragMode == 5 || dragMode == 6 || dragMode == 7)
      return;
    ViewPort viewport = (ViewPort) (mouseevent.getSource());
    viewport.handleClick(mouseevent.getPoint(), state);
    MouseTool mousetool = (MouseTool) (app.modeHolder.value);
    // The tool sees the click as a move unless the viewport is polar and the tool is disabled.
    if (!viewport.polar || mousetool.enabled)

      mousetool.mouseMoved(mouseevent, state, viewport);

    if (app.sync != null) {

      app.updateSync();

    }
  }

  public void mousePressed(MouseEvent paramMouseEvent) {
    TextPort textPort = (TextPort) paramMouseEvent.getSource();
    pressX = paramMouseEvent.getX();
    pressY = paramMouseEvent.getY();
    pressOrigin = textPort.scrollX;
    pressScroll = textPort.scrollY;
    // Later tests overwrite earlier ones, so divider hits beat the scroll strip and the first
    // divider beats the second. The strip is the rightmost 10 pixels with exclusive bounds; a
    // press exactly on thumbTop or thumbBottom sets no scroll mode.
    dragMode = 0;
    // 5-7: scroll bar thumb, below it, above it; 3-4: column dividers
    if (pressX > textPort.getPortWidth() - 10 && pressX < textPort.getPortWidth() && pressY > textPort.thumbTop && pressY < textPort.thumbBottom) {
      dragMode = 5;
    }
    if (pressX > textPort.getPortWidth() - 10 && pressX < textPort.getPortWidth() && pressY < textPort.thumbTop) {
      dragMode = 7;
    }
    if (pressX > textPort.getPortWidth() - 10 && pressX < textPort.getPortWidth() && pressY > textPort.thumbBottom) {
      dragMode = 6;
    }
    if (pressX < textPort.secondDividerX + 3 && pressX > textPort.secondDividerX - 3) {
      dragMode = 4;
    }
    if (pressX < textPort.firstDividerX + 3 && pressX > textPort.firstDividerX - 3) {
      dragMode = 3;
    }
    // dragStart keeps the width at press time, so each drag applies the total offset from pressX.
    switch (dragMode) {
      case 2:
        dragStart = textPort.iconColumnWidth;
        break;
      case 3:
        dragStart = textPort.labelColumnWidth;
        break;
      case 4:
        dragStart = textPort.algorithmColumnWidth;
    }
    // Scroll-bar presses act at once through a single mouseDragged call.
    if (dragMode == 5 || dragMode == 6 || dragMode == 7) {
      mouseDragged(paramMouseEvent);
      return;
    }
  }

  public void mouseDragged(MouseEvent mouseevent) {
    TextPort textport = (TextPort) (mouseevent.getSource());
    switch (dragMode) {
      case 4:
        // The width is the start width plus the horizontal offset, at least 5: with start 100 and
        // pressX 200, x 170 gives 70 and x 90 gives 5.
        int pos = dragStart + (mouseevent.getX() - pressX);
        textport.algorithmColumnWidth = pos < 5 ? 5 : pos;
        break;

      case 3:
        pos = dragStart + (mouseevent.getX() - pressX);
        textport.labelColumnWidth = pos < 5 ? 5 : pos;
        break;

      case 2:
        pos = dragStart + (mouseevent.getX() - pressX);
        textport.iconColumnWidth = pos < 5 ? 5 : pos;
        break;

      case 5:
        // The vertical offset divided by scrollScale moves scrollY opposite to the drag. It is
        // then clamped so index plus contentHeight is at least getPortHeight() - 4; maxScroll,
        // applied last, wins over that bound.
        int index = pressScroll - (int) ((mouseevent.getY() - pressY) / textport.scrollScale);
        if (index + textport.contentHeight < textport.getPortHeight() - 4)
          index = textport.getPortHeight() - 4 - textport.contentHeight;
        textport.scrollY = index > textport.maxScroll ? textport.maxScroll : index;
        break;

      case 6:
        // This steps by the thumb height divided by scrollScale, taken from pressScroll, so
        // repeated drag events in one press give the same position rather than further steps.
        index = pressScroll - (int) ((-textport.thumbTop + textport.thumbBottom) / textport.scrollScale);
        if (index + textport.contentHeight < textport.getPortHeight() - 4)
          index = textport.getPortHeight() - 4 - textport.contentHeight;
        textport.scrollY = index > textport.maxScroll ? textport.maxScroll : index;
        break;

      case 7:
        index = pressScroll - (int) ((textport.thumbTop - textport.thumbBottom) / textport.scrollScale);
        if (index + textport.contentHeight < textport.getPortHeight() - 4)
          index = textport.getPortHeight() - 4 - textport.contentHeight;
        textport.scrollY = index > textport.maxScroll ? textport.maxScroll : index;
        break;
    }
    textport.repaint();

  }

  public void mouseEntered(MouseEvent mouseevent) {
  }

  public void mouseExited(MouseEvent mouseevent) {
  }

  public void mouseReleased(MouseEvent mouseevent) {

  }

  public void mouseMoved(MouseEvent mouseevent) {
  }



}
