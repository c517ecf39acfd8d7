/*
 * Shared base for the zoom tools on Euclidean views. Moving the mouse while idle starts a short
 * zoom by zoomFactor about the cursor, inverted when Shift or Meta is held. Pressing starts a
 * rectangle selection that is drawn as an overlay and, on release, reshaped to the view's aspect
 * ratio; subclasses turn that rectangle into a zoom in their mouseDragged. The zooming flag is set
 * by a running Zoomer and blocks every handler, and dragging marks a selection in progress.
 */
package de.telnetec.modes;

import app.animation.AffineMatrix;
import app.animation.MouseTool;
import app.animation.Drawable;
import app.animation.ObjectRefreshableUndo;
import app.animation.ViewPort;

import de.telnetec.ports.EucTransRestorer;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

public abstract class ZoomMode extends MouseTool implements Drawable {

    /**
     * Used by the subclasses to beep when a zoom cannot be done.
     */
    public static Toolkit toolkit = Toolkit.getDefaultToolkit();

    public Point startPoint = new Point(0, 0);
    public Point endPoint = new Point(0, 0);
    public Rectangle selectionRect = new Rectangle();
    /**
     * Signed sizes of the selection, so a drag up or to the left gives negative values.
     */
    public double selectionWidth, selectionHeight;

    public boolean zooming = false;
    public boolean dragging = false;

    public double zoomFactor = 1.0;

    public ZoomMode() {
        enabled = true;
    }

    /**
     * After the base cancel, selects a view of the EuclideanPort class, which is looked up once
     * and cached.
     */
    public void cancel() {
        super.cancel();
        kernel.viewManager.selectView(1, euclideanPortClass == null ?
                (euclideanPortClass = classForName("de.telnetec.ports.EuclideanPort"))
                : euclideanPortClass);
    }

    public void mousePressed(MouseEvent e, AffineMatrix toolMatrix,
                             ViewPort port) {

        if (port instanceof EuclideanPort && !zooming && !dragging) {

            dragging = true;

            port.hitTest(toolMatrix, startPoint);

            // Starts as a zero-size rectangle at the start point until the first update.
            selectionRect = new Rectangle(startPoint);

            // Registers this tool so paintOver and paintUnder draw the selection.
            port.addOverlay(this);
        }
    }

    public void mouseMoved(MouseEvent e, AffineMatrix toolMatrix,
                           ViewPort port) {

        if (port instanceof EuclideanPort && !zooming && !dragging) {
            double effectiveScale = zoomFactor;

            if (e.isMetaDown() || e.isShiftDown())
                effectiveScale = 1 / effectiveScale;

            // Offset for zooming about the cursor: with factor 1.4 and x of 140 it is 140 × (1 −
            // 1/1.4) = 40; with Shift the factor becomes about 0.714 and the offset −56.
            startPoint.x = (int) (e.getX() * (1 - 1 / effectiveScale));
            startPoint.y = (int) (e.getY() * (1 - 1 / effectiveScale));

            String undoActionName = effectiveScale > 1 ? "ZoomIn" : "ZoomOut";
            EucTransRestorer m = new EucTransRestorer((EuclideanPort) port);
            ObjectRefreshableUndo allUndo = new ObjectRefreshableUndo(m, m,
                    port, port, undoActionName);

            // A new Zoomer runs on its own thread in 10 steps and records the undo action when it
            // ends.
            new Zoomer(10, startPoint, effectiveScale, (EuclideanPort) port,
                    this, allUndo).start();
        }
    }

    public void updateSelection(AffineMatrix toolMatrix, ViewPort port) {
        port.hitTest(toolMatrix, endPoint);
        selectionWidth = endPoint.x - startPoint.x;
        selectionHeight = endPoint.y - startPoint.y;
        // Each size is pushed away from zero to at least 10 pixels, keeping its sign; a zero size
        // becomes +10.
        selectionWidth = selectionWidth < 10 && selectionWidth >= 0 ? 10
                : selectionWidth;
        selectionWidth = selectionWidth > -10 && selectionWidth <= 0 ? -10
                : selectionWidth;
        selectionHeight = selectionHeight < 10 && selectionHeight >= 0 ? 10
                : selectionHeight;
        selectionHeight = selectionHeight > -10 && selectionHeight <= 0 ? -10
                : selectionHeight;

        // The rectangle is fitted to the view's aspect ratio by growing the shorter side: in a 400
        // by 300 view, a 200 by 50 drag has ratio 4, above 1.33, so the height becomes 150. The
        // sign of relation follows the ratio, so the adjusted side keeps its direction.
        double ratio = selectionWidth / selectionHeight;
        double relation = ((double) port.getSize().width) / port.getSize().height
                * (ratio > 0 ? 1 : -1);
        if (Math.abs(ratio) > Math.abs(relation))
            selectionHeight = selectionWidth / relation;
        else
            selectionWidth = selectionHeight * relation;

        endPoint.x = startPoint.x + (int) selectionWidth;
        endPoint.y = startPoint.y + (int) selectionHeight;

        // The stored rectangle always has its origin at the top-left corner and a non-negative
        // size, whichever way the drag went.
        selectionRect.setBounds(selectionWidth < 0 ? endPoint.x : startPoint.x,
                selectionHeight < 0 ? endPoint.y : startPoint.y,
                (int) Math.abs(selectionWidth), (int) Math.abs(selectionHeight));
    }

    public void mouseReleased(MouseEvent e, AffineMatrix toolMatrix,
                              ViewPort port) {
        if (port instanceof EuclideanPort && !zooming && dragging) {
            updateSelection(toolMatrix, port);
            port.repaint();
        }
    }

    public void paintOver(Graphics g, ViewPort port) {

        g.setColor(port.theme.getBlack());
        g.drawRect(selectionRect.x, selectionRect.y, selectionRect.width,
                selectionRect.height);
    }

    public void paintUnder(Graphics g, ViewPort port) {

        g.setColor(port.theme.highlightToBackground(1));
        g.fillRect(selectionRect.x, selectionRect.y, selectionRect.width,
                selectionRect.height);
    }

    public boolean allowsMultiple() {
        return false;
    }

    public static Class euclideanPortClass;

    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
