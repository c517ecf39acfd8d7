/*
 * A toolbar strip that lays out its items left to right with wrapping, and folds down to a thin
 * dotted bar on a double click. The collapsed flag is stored in the settings under the panel name
 * plus ".collapsed" and read back in the constructor. Collapsing moves the children into
 * hiddenChildren and removes them, and expanding adds them back. computeLayoutHeight measures
 * whichever set is current, so heightFor can give the expanded height even while collapsed. After
 * each change the enclosing ResizableWindow is repacked, either at once or in animated steps on a
 * separate thread.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.apache.log4j.Category;

public class CollapsiblePanel extends BufferedContainer implements
        MouseListener, Collapsible {
    public static final Category log = Category
            .getInstance("cinderella.toolkit.toolbar");

    private boolean collapsed = false;

    private boolean collapsible = true;

    /**
     * getPreferredSize returns this field as is, so it is null until a caller assigns it.
     */
    public Dimension preferredSize;

    public String name;

    public FileVisitor settings;

    private Dimension emptySize = new Dimension(0, 0);

    private boolean dirty = false;

    /**
     * Non-null only while collapsed, and then holds the removed children in their original order.
     * While expanded, computeLayoutHeight borrows it for the length of one measurement.
     */
    private Component[] hiddenChildren;

    public CollapsiblePanel(String name, FileVisitor settings) {
        this.settings = settings;
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
        setBackground(Color.lightGray);
        addMouseListener(this);
        this.name = name;
        // The panel has no parent yet, so a saved collapsed flag applied here changes the state
        // and settings without resizing any window.
        setCollapsed(settings.getBoolean(name.concat(".collapsed")));
    }

    public void addSeparator() {
        addItem(new Separator());
    }

    public void startGroup() {
        addItem(new Spacer());
    }

    public void removeLast() {
        if (getComponentCount() > 0)
            remove(getComponentCount() - 1);
    }

    public void addItem(ContentPanel item) {
        if (item != null)
            super.add((Component) item);
    }

    public void mousePressed(MouseEvent e) {

    }

    public void mouseReleased(MouseEvent e) {

    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
        // Only a double click toggles, and only while the collapsible flag is set.
        if (e.getClickCount() == 2 && collapsible) {
            setCollapsed(!collapsed);
        }
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public String getSettingsKey() {
        return name;
    }

    public void setCollapsed(boolean collapse) {
        // Measured before any children move, so the resize knows the height it starts from.
        final int oldHeight = heightFor(getSize().width);
        if (collapsed != collapse) {
            settings.setBoolean(name.concat(".collapsed"), collapse);
            collapsed = collapse;
            if (!collapsed) {
                // restore the children removed while collapsed
                for (int i = 0; i < hiddenChildren.length; i++) {
                    add(hiddenChildren[i]);
                }
                hiddenChildren = null;
            } else {
                // keep the children aside while collapsed
                hiddenChildren = getComponents();
                removeAll();
            }

            final int newHeight = heightFor(getSize().width);

            // The panel must sit directly inside a ResizableWindow, because any other parent type
            // makes this cast fail.
            final ResizableWindow parent = (ResizableWindow) getParent();
            final CollapsiblePanel thisPanel = this;
            if (parent != null) {
                if (Cindy.getPreferences()
                        .getBoolean("cinderella.animateddialog")) {
                    // resize the parent in steps towards the new height
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            int step = 10;
                            int go = oldHeight - newHeight < 0 ? 1 : -1;

                            // resizeFor receives how far an in-between height differs from
                            // newHeight, where the in-between height is oldHeight moved i pixels
                            // toward newHeight. Expanding from 7 to 47 gives go 1 and i values 10
                            // and 30, so the offsets are -30 and -10. Collapsing from 47 to 7
                            // gives offsets 30 and 10. The final pack then settles on the exact
                            // size.
                            for (int i = step; i < Math
                                    .abs(oldHeight - newHeight); i += 2 * step) {
                                log.debug("Step " + i);
                                parent.resizeFor(thisPanel, i * go + oldHeight
                                        - newHeight);
                                parent.repaint();
                                try {
                                    Thread.sleep(20);
                                } catch (InterruptedException e) {
                                }
                            }
                            parent.pack();
                        }
                    });
                    thread.start();
                } else {
                    parent.pack();
                }
            }
        }
    }

    /**
     * A collapsed panel is 7 pixels high. With the textured background the result is rounded up to
     * a multiple of 4, so 7 becomes 8 and 50 becomes 52.
     */
    public int heightFor(int forWidth) {
        int height = computeLayoutHeight(forWidth);
        if (collapsed) {
            height = 7;
        }
        if (GlobalOptions.texturedBackground) {
            height = (height + 3) / 4 * 4;
        }
        return height;
    }

    public int getComponentCount() {
        Component[] c = getComponents();
        return c.length;
    }

    public int computeLayoutHeight(int width) {
        // Height the flow layout needs when wrapping the children at the given width
        int height = 0;
        int dh = 0;
        int vgap = ((FlowLayout) getLayout()).getVgap();
        int hgap = ((FlowLayout) getLayout()).getHgap();
        Insets ins = getInsets();
        // Mirrors FlowLayout wrapping: each row starts at the side insets plus one gap, and a
        // child that would overflow the width starts a new row. Example: width 100, insets 3, gaps
        // 2 and three 40x20 children. Two children fit in the first row (8+40+2+40 is 90), and the
        // third wraps, adding 22. The end then adds 20+6+4, for a total of 52.
        int h = ins.left + ins.right + hgap;
        // When nothing is hidden, the current children are measured through hiddenChildren and the
        // field is set back to null afterwards. This keeps the collapsed state that the field
        // signals unchanged.
        boolean manage = (hiddenChildren == null);

        if (manage)
            hiddenChildren = getComponents();

        for (int i = 0; i < hiddenChildren.length; i++) {
            Component m = hiddenChildren[i];
            Dimension d = m.getPreferredSize();

            if (h + d.width > width) {
                h = ins.left + ins.right + hgap;
                height += dh + vgap;
                dh = 0;
            }
            h += d.width + hgap;
            dh = Math.max(dh, d.height);
        }
        // An empty panel measures 0, with no insets or gaps added.
        if (hiddenChildren.length != 0)
            height += dh + ins.top + ins.bottom + 2 * vgap;

        if (manage)
            hiddenChildren = null;

        return height;
    }

    public void paintContent(Graphics g) {
        Dimension d = getSize();
        if (GlobalOptions.texturedBackground) {
            GlobalOptions.paintBackground(g, d.width, d.height);
        } else {
            g.setColor(getBackground());
            g.fillRect(0, 0, d.width, d.height);
            g.draw3DRect(0, 0, d.width - 1, d.height - 1, true);
        }

        if (collapsed) {

            Color save = getBackground();
            // The grip uses the expanded layout height for the current width as its length in x.
            int newX = computeLayoutHeight(d.width);
            // Draw the dotted grip of the collapsed bar
            g.draw3DRect(0, 0, newX, 6, false);
            // Light dots go on rows 1, 3 and 5 and dark dots on rows 2 and 4, each every 4 pixels,
            // with the starting column shifted per row to give a staggered pattern.
            g.setColor(save.brighter());
            for (int y = 1; y < 6; y += 2)
                for (int x = (y + 2) % 4; x < newX; x += 4)
                    g.drawLine(x, y, x, y);

            g.setColor(save.darker());
            for (int y = 2; y < 6; y += 2)
                for (int x = (y + 2) % 4; x < newX; x += 4)
                    g.drawLine(x, y, x, y);

        } else
            paintPlain(g);
    }

    public void update(Graphics g) {
        paint(g);
    }

    public Insets getInsets() {
        // A fresh 3-pixel inset on every side; computeLayoutHeight counts these in each row and in
        // the total.
        return new Insets(3, 3, 3, 3);
    }

    public Dimension getPreferredSize() {
        return preferredSize;
    }
}
