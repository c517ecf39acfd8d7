/*
 * Draws an exercise as a vertical chart joined by red arrows: the exercise name in the top row,
 * one row per hint, and a last row with the alternative hints side by side as tabs. paint
 * recomputes slotCount, panelHeight and panelWidth, and drawLabelAt and mouseClicked both use
 * these values, so clicks are mapped with the layout of the last paint. A click selects the row
 * and column under the pointer. A double click opens the dialog for the exercise or for that hint,
 * creating it on first use. The panel registers itself with the exercise and repaints when
 * notified.
 */
package app.animation;

import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.Hint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class HintPanel extends Component implements ContentPanel, MouseListener, HintListener {
    public Exercise exercise;
    public int slotCount;
    /**
     * The selected label as a row (0 = exercise name, 1..n = hints, n+1 = tab row) and a column,
     * which is nonzero only in the tab row.
     */
    public int selectedRow;
    public int selectedColumn;
    /**
     * Reused corner buffers for the polygons of drawArrowHead; up to four entries are filled.
     */
    private int[] xPoints={ 0, 0, 0, 0 };
    private int[] yPoints={ 0, 0, 0, 0 };
    public int panelHeight;
    public int panelWidth;

    public HintPanel(Exercise exercise) {
        super();
        this.exercise=exercise;
        selectedRow=0;
        selectedColumn=0;
        addMouseListener(this);
        // Receives onUpdate and onRepaint from the exercise.
        exercise.addListener(this);
    }

    public Dimension getPreferredSize() {
        return new Dimension(200, 300);
    }

    public int getPanelWidth() {
        return getSize().width;
    }

    public int getPanelHeight() {
        return getSize().height;
    }

    public void paint(Graphics g2) {
        g2.setFont(UiFactory.dialogFont);

        if (GlobalOptions.framedPanels) {
            GlobalOptions.paintFrame(g2, getPanelWidth(), getPanelHeight());
            g2.setColor(Color.white);
            g2.fillRect(3, 3, getPanelWidth()-6, getPanelHeight()-6);
            g2.setColor(GlobalOptions.frameColor);
            g2.drawRect(3, 3, getPanelWidth()-7, getPanelHeight()-7);
        }

        // Two slots for each of the n hint rows plus the tab row. A row position is
        // 4*row*panelHeight/slotCount, halved, so rows are panelHeight/(n+1) apart.
        slotCount=(exercise.hints.size()+1)*2;
        // Leaves room for one text line and 20 pixels of margin, or 28 when the frame is drawn.
        panelHeight=getPanelHeight()-UiFactory.ascent-UiFactory.descent-(GlobalOptions.framedPanels?28:20);
        panelWidth=getPanelWidth();

        g2.setColor(Color.red);
        for (int i=0; i<exercise.hints.size(); i++) {
            // Each hint arrow runs from descent+4 below the baseline of row i to ascent+6 above
            // the baseline of row i+1, so it spans the gap between the two label boxes.
            int sy=UiFactory.ascent+UiFactory.descent+10+4+(((((4*(i))*panelHeight)-1)/slotCount)+
                                                             (UiFactory.ascent-UiFactory.descent))/2;
            int ty=4+(((((4*(i+1)*panelHeight)-1)/slotCount)+(UiFactory.ascent-UiFactory.descent))/2);
            drawArrow(g2, panelWidth/2, sy, panelWidth/2, ty);
        }
        for (int i=0; i<exercise.altHints.size(); i++) {
            // All tab arrows start under row n (the exercise name when there are no hints) and end
            // at the centre of their own column, i*W/m + W/m/2; with W = 200 and m = 2 they end at
            // x = 50 and x = 150.
            int sy=UiFactory.ascent+UiFactory.descent+10+4+(((((4*exercise.hints.size())*panelHeight)-1)/
                                                              slotCount)+(UiFactory.ascent-UiFactory.descent))/2;
            int ty=4+(((((4*(exercise.hints.size()+1)*panelHeight)-1)/slotCount)+(UiFactory.ascent-
                                                                                  UiFactory.descent))/2);
            drawArrow(g2, panelWidth/2, sy, i*panelWidth/exercise.altHints.size()+panelWidth/
                                             exercise.altHints.size()/2, ty);
        }

        // Row 0 holds the name, rows 1..n the hints and row n+1 the tabs, which are the same
        // indices mouseClicked selects.
        drawHintLabel(g2, 0, exercise.getExerciseName());
        drawHints(g2, 1, exercise.hints);
        drawHintTabs(g2, exercise.hints.size()+1, exercise.altHints);
    }

    public void drawHintLabel(Graphics g, int row, String label) {
        drawLabelAt(g, row, label, 0, 1);
    }

    public void drawLabelAt(Graphics g, int row, String label, int column, int colCount) {
        int len=UiFactory.fontMetrics.stringWidth(label);
        // With ascent 12, descent 3, panelHeight 300 and two hints (slotCount 6), row 0 gives -1/6
        // = 0 (integer division truncates toward zero), so y = 22+(0+9)/2 = 26; row 1 gives 1199/6
        // = 199, so y = 22+(199+9)/2 = 126.
        int y=UiFactory.ascent+10+(((((4*row)*panelHeight)-1)/slotCount)+(UiFactory.ascent-UiFactory.descent))/
               2;

        // Only the label at the selected row and column is green; all others are yellow.
        g.setColor((row==selectedRow&&column==selectedColumn)?Color.green.brighter():Color.yellow.brighter());
        // The box is centred in its column of width panelWidth/colCount, with a 2-pixel fill
        // margin and a 3-pixel outline margin around the text.
        g.fillRect(column*panelWidth/colCount+((panelWidth/colCount)-len)/2-2, 
                    y-UiFactory.ascent-2, 
                   len+4, UiFactory.ascent+UiFactory.descent+4);

        g.setColor(Color.black);
        g.drawRect(column*panelWidth/colCount+((panelWidth/colCount)-len)/2-3, 
                    y-UiFactory.ascent-3, 
                   len+5, UiFactory.ascent+UiFactory.descent+5);
        g.drawString(label, ((column*panelWidth)/colCount)+((panelWidth/colCount)-len)/2, y);
    }

    public void drawHints(Graphics g, int offset, Vector hints) {
        for (int i=0; i<hints.size(); i++) {
            drawHintLabel(g, i+offset, ((Hint)hints.elementAt(i)).getName());
        }
    }

    public void drawHintTabs(Graphics g, int row, Vector hints) {
        for (int i=0; i<hints.size(); i++) {
            drawLabelAt(g, row, ((Hint)hints.elementAt(i)).getName(), i, hints.size());
        }
    }

    public void mouseClicked(MouseEvent e) {
        int y=e.getY();
        int i;
        // Rows 0..slotCount/2 cover the name, the hints and the tab row. The test uses the
        // drawLabelAt formula, widened 5 pixels beyond ascent and descent; if no band contains y,
        // the previous selection stays.
        for (i=0; i<=slotCount/2; i++) {
            int ty=UiFactory.ascent+10+(((((4*i)*panelHeight)-1)/slotCount)+(UiFactory.ascent-
                                                                              UiFactory.descent))/2;
            if ((ty-5-UiFactory.ascent<y)&&(ty+UiFactory.descent+5>y)) {
                selectedRow=i;
                if (i!=slotCount/2) {
                    selectedColumn=0;
                } else {
                    // The column comes from the x share of the width, so x = 150 with width 200
                    // and 2 tabs gives 1. With no tabs it is 0, which the double-click check below
                    // rejects.
                    selectedColumn=e.getX()*exercise.altHints.size()/panelWidth;
                }
            }
        }

        if (e.getClickCount()==2) {
            if (selectedRow==slotCount/2) {
                if (selectedColumn<exercise.altHints.size()) {
                    Hint hint=(Hint)exercise.altHints.elementAt(selectedColumn);
                    // Each dialog is created once and kept on its hint for later double clicks.
                    if (hint.getView()==null) {
                        hint.setView(EditorDialogs.createHintDialog(exercise.getCindy(), hint));
                    }
                    hint.getView().show();
                }
            } else if (selectedRow==0) {
                if (exercise.getPreviewView()==null) {
                    exercise.setPreviewView(EditorDialogs.createInputDialog(exercise.getCindy()));
                }
                exercise.getPreviewView().show();
            } else {
                // Rows 1..n map to hints index row-1.
                Hint hint=(Hint)exercise.hints.elementAt(selectedRow-1);
                if (hint.getView()==null) {
                    hint.setView(EditorDialogs.createHintDialog(exercise.getCindy(), hint));
                }
                hint.getView().show();
            }
        }
        // Repaints on every click so the selection colour follows the click.
        repaint();
    }

    public void mousePressed(java.awt.event.MouseEvent p) {
    }

    public void mouseReleased(java.awt.event.MouseEvent p) {
    }

    public void mouseExited(java.awt.event.MouseEvent p) {
    }

    public void mouseEntered(java.awt.event.MouseEvent p) {
    }

    public void onUpdate() {
    }

    /**
     * onUpdate does nothing; only onRepaint redraws.
     */
    public void onRepaint() {
        repaint();
    }

    /** Draws an arrow head with its tip at (x1, y1) in direction (dx, dy); l is the head size. */
    public void drawArrowHead(Graphics g, double x1, double y1, double x2, double y2, double dx, double dy, int part, int l) {
        double x, y, bx, by;
        int px, py, qx, qy;
        // shade is fixed at 2, so tip and base move 2*(dx,dy) forward, and only the shade-2 and
        // shade>1 branches run.
        int shade=2;
        if (shade==2) {
            x2+=2*dx;
            y2+=2*dy;
            x1+=2*dx;
            y1+=2*dy;
        }
        if (shade==3) {
            x2+=3*dx;
            y2+=3*dy;
            x1+=3*dx;
            y1+=3*dy;
        }
        // p and q lie l to each side of the base, perpendicular to (dx,dy); (x,y) and (bx,by) are
        // those points pulled back a further l along the direction.
        x=x2+l*dy-l*dx;
        y=y2-l*dx-l*dy;
        bx=x2-l*dy-l*dx;
        by=y2+l*dx-l*dy;
        px=(int)(x2+l*dy);
        py=(int)(y2-l*dx);
        qx=(int)(x2-l*dy);
        qy=(int)(y2+l*dx);

        // part 0 draws two thick strokes, 1 a filled triangle with a one-pixel outline ring, 2 a
        // plain filled triangle, and 3 a four-corner head notched at the base.
        switch (part) {
            case 0 :
                switch (shade) {
                    case 1 :
                        g.drawLine((int)x1, (int)y1, px, py);
                        g.drawLine((int)x1, (int)y1, qx, qy);
                    break;
                    case 2 :
                        g.drawLine((int)x1, (int)y1, px, py);
                        g.drawLine((int)x1-1, (int)y1, px-1, py);
                        g.drawLine((int)x1+1, (int)y1, px+1, py);
                        g.drawLine((int)x1, (int)y1-1, px, py-1);
                        g.drawLine((int)x1, (int)y1+1, px, py+1);

                        g.drawLine((int)x1, (int)y1, qx, qy);
                        g.drawLine((int)x1-1, (int)y1, qx-1, qy);
                        g.drawLine((int)x1+1, (int)y1, qx+1, qy);
                        g.drawLine((int)x1, (int)y1-1, qx, qy-1);
                        g.drawLine((int)x1, (int)y1+1, qx, qy+1);
                    break;
                    case 3 :
                        g.drawLine((int)x1, (int)y1, px, py);
                        g.drawLine((int)x1-1, (int)y1, px-1, py);
                        g.drawLine((int)x1+1, (int)y1, px+1, py);
                        g.drawLine((int)x1, (int)y1-1, px, py-1);
                        g.drawLine((int)x1, (int)y1+1, px, py+1);

                        g.drawLine((int)x1, (int)y1, qx, qy);
                        g.drawLine((int)x1-1, (int)y1, qx-1, qy);
                        g.drawLine((int)x1+1, (int)y1, qx+1, qy);
                        g.drawLine((int)x1, (int)y1-1, qx, qy-1);
                        g.drawLine((int)x1, (int)y1+1, qx, qy+1);
                    break;
                }
            break;
            case 1 :
                xPoints[0]=px;
                yPoints[0]=py;
                xPoints[1]=(int)x1;
                yPoints[1]=(int)y1;
                xPoints[2]=qx;
                yPoints[2]=qy;
                g.fillPolygon(xPoints, yPoints, 3);
                if (shade>1) {
                    // The translations sum to (0,0), so g ends with its original origin.
                    g.translate(0, 1);
                    g.drawPolygon(xPoints, yPoints, 3);
                    g.translate(1, -1);
                    g.drawPolygon(xPoints, yPoints, 3);
                    g.translate(-1, -1);
                    g.drawPolygon(xPoints, yPoints, 3);
                    g.translate(1, 1);
                    g.drawPolygon(xPoints, yPoints, 3);
                    g.translate(-1, 0);
                }
            break;
            case 2 :
                xPoints[0]=px;
                yPoints[0]=py;
                xPoints[1]=(int)x1;
                yPoints[1]=(int)y1;
                xPoints[2]=qx;
                yPoints[2]=qy;
                g.fillPolygon(xPoints, yPoints, 3);
            break;
            case 3 :
                xPoints[0]=(int)x;
                yPoints[0]=(int)y;
                xPoints[1]=(int)x1;
                yPoints[1]=(int)y1;
                xPoints[2]=(int)bx;
                yPoints[2]=(int)by;
                xPoints[3]=(int)x2;
                yPoints[3]=(int)y2;
                g.fillPolygon(xPoints, yPoints, 4);
            break;
        }
    }

    public void drawArrow(Graphics g, int x1, int y1, int x2, int y2) {
        int l, style, end;
        // Fixed settings: head size 5, head at the end point (end 1, where 1), and style 3, the
        // notched head.
        l=5;
        double where=1;
        end=1;
        style=3;
        double dx, dy, le;
        dx=x2-x1;
        dy=y2-y1;
        // A zero-length arrow makes le zero and dx and dy NaN; the int casts in drawArrowHead then
        // turn those coordinates into 0.
        le=Math.sqrt(dx*dx+dy*dy);
        dx=dx/le;
        dy=dy/le;

        if ((end==1)||(end==3)) {
            double nx, ny;
            nx=(1-where)*x1+where*x2;
            ny=(1-where)*y1+where*y2;
            // For an arrow from (100,50) to (100,150), the tip is (100,150) and the base is
            // (100,140). drawArrowHead moves these to (100,152) and (100,142) and fills (105,137),
            // (100,152), (95,137), (100,142).
            drawArrowHead(g, nx, ny, nx-l*dx*2, ny-l*dy*2, dx, dy, style, l);
        }
        // The shaft is five one-pixel lines, the centre line and its four neighbours, which gives
        // a thick line.
        g.drawLine(x2, y2, x1, y1);
        g.drawLine(x2-1, y2, x1-1, y1);
        g.drawLine(x2+1, y2, x1+1, y1);
        g.drawLine(x2, y2-1, x1, y1-1);
        g.drawLine(x2, y2+1, x1, y1+1);

        if ((end==2)||(end==3)) {
            double nx, ny;
            nx=where*x1+(1-where)*x2;
            ny=where*y1+(1-where)*y2;
            drawArrowHead(g, nx, ny, nx+l*dx*2, ny+l*dy*2, -dx, -dy, style, l);
        }
    }
}
