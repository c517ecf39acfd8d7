package app.animation;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws stuff to screen.
 * 
 * xPoints: Used for caching points which form a polygon.
 * 
 */
public class DrawUtils {
    /**
     * Shared polygon buffers, refilled from index 0 after each resetPoints. With 80 slots, a thick
     * segment needs 4k+3 points where k = (width-1)/2, so widths up to 40 fit (k = 19, 79 points).
     */
    public static int[] xPoints = new int[80];
    public static int[] yPoints = new int[80];

    private static int pointCount;
    private static Color fillColor = Color.white;

    /**
     * Fills a small circle.
     *
     * @param creationLocation point where circle is displayed
     */
    public static void fillPoint(Graphics g, double f, DoublePoint creationLocation) {
        // Circle of radius f centred on the location; the int casts truncate toward zero.
        g.fillOval(
            (int)(creationLocation.getX() - f),
            (int)(creationLocation.getY() - f),
            (int)(2 * f),
            (int)(2 * f));
    }

    /**
     * Draws a circle.
     *
     * @param centerX location of the circle in x direction
     * @param centerY location of the circle in y direction
     * @param f radius of the circle
     */
    public static void drawCircle(Graphics g, double f, double centerX, double centerY) {
        g.drawOval(
            (int)(centerX - f),
            (int)(centerY - f),
            (int)(2 * f),
            (int)(2 * f));
    }

    /**
     * Fills a circle.
     *
     * @param centerX location of the circle in x direction
     * @param centerY location of the circle in y direction
     * @param f radius of the circle
     */
    public static void fillCircle(Graphics g, double f, double centerX,
            double centerY) {
        g.fillOval(
            (int)(centerX - f),
            (int)(centerY - f),
            (int)(2 * f),
            (int)(2 * f));
    }

    /**
     * Draws a polyline at a specified offset.
     *
     * @param px1 array holding x1,...,xn
     * @param py1 array holding y1,...,yn
     * @param pc pointCount (where to stop reading in px1 and py1)
     * @param xoffset offset in x direction
     * @param yoffset offset in y direction
     */
    public static void drawPolylineAt(Graphics g, int[] px1, int[] py1,
            int pc, int xoffset, int yoffset) {
        // The translate is undone after drawing, so g's origin is unchanged on return.
        g.translate(xoffset, yoffset);
        g.drawPolyline(px1, py1, pc);
        g.translate(-xoffset, -yoffset);
    }

    /**
     * Draws a thick polyline.
     *
     * @param triangleX array holding x1,...,xn
     * @param triangleY array holding y1,...,yn
     * @param count pointCount (where to stop reading in triangleX and triangleY)
     * @param width thickness of the polyline
     */
    public static void drawThickPolyline(Graphics g, int[] triangleX, int[] triangleY,
            int count, int width) {
        // Width 0 draws nothing, and widths 1 to 3 use fixed offset patterns. Larger widths stamp
        // the polyline at offsets on a disc of radius width-1.
        if (width == 0) {
            return;
        }

        if (width == 1) {
            drawPolylineAt(g, triangleX, triangleY, count, 0, 0);

        } else if (width == 2) {

            drawPolylineAt(g, triangleX, triangleY, count, 0, 0);
            drawPolylineAt(g, triangleX, triangleY, count, -1, 0);
            drawPolylineAt(g, triangleX, triangleY, count, 1, 0);
            drawPolylineAt(g, triangleX, triangleY, count, 0, -1);
            drawPolylineAt(g, triangleX, triangleY, count, 0, 1);

        } else if (width == 3) {

            // Centre plus a ring of offsets about 2 pixels out.
            drawPolylineAt(g, triangleX, triangleY, count, 0, 0);
            drawPolylineAt(g, triangleX, triangleY, count, -2, 0);
            drawPolylineAt(g, triangleX, triangleY, count, -2, -1);
            drawPolylineAt(g, triangleX, triangleY, count, -1, -2);
            drawPolylineAt(g, triangleX, triangleY, count, 0, -2);
            drawPolylineAt(g, triangleX, triangleY, count, 1, -2);
            drawPolylineAt(g, triangleX, triangleY, count, 2, -1);
            drawPolylineAt(g, triangleX, triangleY, count, 2, 0);
            drawPolylineAt(g, triangleX, triangleY, count, 2, 1);
            drawPolylineAt(g, triangleX, triangleY, count, 1, 2);
            drawPolylineAt(g, triangleX, triangleY, count, 0, 2);
            drawPolylineAt(g, triangleX, triangleY, count, -1, 2);
            drawPolylineAt(g, triangleX, triangleY, count, -2, 1);

        } else {
			// Disc radius is width-1. For width 5 the radius is 4, and for xoffset -4..0 yoffset =
			// floor(sqrt(16 - x*x)) gives 0, 2, 3, 3, 4.
			width--;
            for (int xoffset = -width;
					xoffset < width+1; xoffset++) {
                int yoffset =
                    (int)Math.sqrt(width * width - xoffset * xoffset);

                drawPolylineAt(g, triangleX, triangleY, count, xoffset, yoffset);
                drawPolylineAt(g, triangleX, triangleY, count, xoffset, 0);
                drawPolylineAt(g, triangleX, triangleY, count, xoffset, -yoffset);
                // The same offsets mirrored across the diagonal keep the stamp symmetric in x and
                // y.
                drawPolylineAt(g, triangleX, triangleY, count, yoffset, xoffset);
                drawPolylineAt(g, triangleX, triangleY, count, 0, xoffset);
                drawPolylineAt(g, triangleX, triangleY, count, -yoffset, xoffset);
            }
        }
    }

    /**
     * Draws a thick circle.
     *
     * @param r radius of the circle
     * @param centerX location of the circle in x direction
     * @param centerY location of the circle in y direction
     * @param thickness thickness of the circle line
     */

    public static void drawThickCircle(Graphics g, double r,
            double centerX,
            double centerY, int thickness) {
        // Same offset patterns as drawThickPolyline, applied to the centre instead of the
        // polyline.
        if (thickness == 0) {
            return;
        }

        if (thickness == 1) {
            drawCircle(g, r, centerX, centerY);

        } else if (thickness == 2) {

            drawCircle(g, r, centerX, centerY);
            drawCircle(g, r, centerX - 1, centerY);
            drawCircle(g, r, centerX + 1, centerY);
            drawCircle(g, r, centerX, centerY - 1);
            drawCircle(g, r, centerX, centerY + 1);
        } else if (thickness == 3) {

            drawCircle(g, r, centerX, centerY);
            drawCircle(g, r, centerX - 2, centerY);
            drawCircle(g, r, centerX - 2, centerY - 1);
            drawCircle(g, r, centerX - 1, centerY - 2);
            drawCircle(g, r, centerX, centerY - 2);
            drawCircle(g, r, centerX + 1, centerY - 2);
            drawCircle(g, r, centerX + 2, centerY - 1);
            drawCircle(g, r, centerX + 2, centerY);
            drawCircle(g, r, centerX + 2, centerY + 1);
            drawCircle(g, r, centerX + 1, centerY + 2);
            drawCircle(g, r, centerX, centerY + 2);
            drawCircle(g, r, centerX - 1, centerY + 2);
            drawCircle(g, r, centerX - 2, centerY + 1);

        } else {
			thickness--;
            for (int xoffset = -thickness;
					xoffset < thickness+1; xoffset++) {
                int yoffset =
                    (int)Math.sqrt(thickness * thickness - xoffset * xoffset);

                drawCircle(g, r, centerX + xoffset, centerY + yoffset);
                drawCircle(g, r, centerX + xoffset, centerY);
                drawCircle(g, r, centerX + xoffset, centerY - yoffset);
                drawCircle(g, r, centerX + yoffset, centerY + xoffset);
                drawCircle(g, r, centerX, centerY + xoffset);
                drawCircle(g, r, centerX - yoffset, centerY + xoffset);

            }
        }
    }

    /**
     * Drawn a dashed line.
     *
     * @param fromX x-coordinate of the start-point
     * @param fromY y-coordinate of the start-point
     * @param toX x-coordinate of the end-point
     * @param toY y-coordinate of the end-point
     */
    public static void drawDashedLine(Graphics g, double fromX, double fromY,
            double toX, double toY,
            int width, boolean renderInWhite) {
        // The dash period is 12 pixels at width 1 and grows by 2 for each extra pixel of width. A
        // zero-length line draws nothing because the loop condition fails at once.
        double fromToX = (toX - fromX);
        double fromToY = (toY - fromY);
        double fromToLength = Math.sqrt(fromToX * fromToX + fromToY * fromToY);
        double normVectorX = fromToX / fromToLength;
        double normVectorY = fromToY / fromToLength;
        double alreadyDrawn = 0;
        // The cast applies to fromToLength alone, and the division is integer division.
        int chunks = (int) fromToLength / (12 + 2 * (width - 1));

        // An odd count makes the line start and end with a dash. Example: length 100 at width 1
        // gives 100 / 12 = 8, raised to 9, so dashes are 11.1 long and 5 of them are drawn. A line
        // shorter than one period gets 0, raised to 1, and is drawn as a single dash.
        if (chunks % 2 == 0) {
            chunks += 1;
        }
        double dashLength = fromToLength / (double)chunks;

        while (alreadyDrawn < fromToLength) {
            double dashStartX = fromX + alreadyDrawn * normVectorX;
            double dashStartY = fromY + alreadyDrawn * normVectorY;

            if (alreadyDrawn + dashLength > fromToLength) {
                double actualDashLength = fromToLength;
            }

            drawLineSegment(
                g,
                dashStartX,
                dashStartY,
                fromX + (alreadyDrawn + dashLength) * normVectorX,
                fromY + (alreadyDrawn + dashLength) * normVectorY,
                width,
                renderInWhite);
            // Advances by one dash and one equal gap.
            alreadyDrawn += 2 * dashLength;
        }
    }

    ////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    //Drawing Lines:

    private static void resetPoints() {
        pointCount = 0;
    }

    // closes the polygon by repeating its first point
    private static void flushPolygon() {
        // At least one point must have been added since resetPoints.
        int fx = xPoints[0], fy = yPoints[0];
        addPoint(fx,fy);
    }

    private static void addPoint(double x, double y) {
        // Rounds to nearest, with exact halves going down. The +10/-10 shift makes the cast floor
        // rather than truncate for values down to about -10. For example, -0.7 becomes (int)9.79 -
        // 10 = -1, where a plain cast of -0.21 would give 0.
        xPoints[pointCount] = (int)(x + 0.49 + 10) - 10;
        yPoints[pointCount] = (int)(y + 0.49 + 10) - 10;
        pointCount++;
    }

    /**
     * Draws a line-segment
     *
     * @param x1 x-coordinate of an endpoint
     * @param y1 y-coordinate of an endpoint
     * @param x2 x-coordinate of the other endpoint
     * @param y2 y-coordinate of the other endpoint
     * @param width width of the line
     * @param renderInWhite true to draw only the outline of a thick segment
     */
    public static void drawLineSegment(Graphics g, double x1, double y1, double x2,
            double y2, int width, boolean renderInWhite) {
        if (width < 1) {
            return;
        }
        int ix1 = (int) x1;
        int iy1 = (int) y1;
        int ix2 = (int) x2;
        int iy2 = (int) y2;

        if (width == 1) {
            g.drawLine(ix1,iy1,ix2,iy2);
        }

        // Widths 2 and 3 share one quadrilateral 3 pixels thick. It is offset vertically for
        // mostly horizontal segments and horizontally otherwise.
        if (width == 2 || width == 3) {
            //Here is a (rough) estimate of the four vertices of the thick
            //line-segment:
            resetPoints();

            if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
                addPoint(x1, y1 + 1.5);
                addPoint(x1, y1 - 1.5);
                addPoint(x2, y2 - 1.5);
                addPoint(x2, y2 + 1.5);
            } else {
                addPoint(x1 + 1.5, y1);
                addPoint(x1 - 1.5, y1);
                addPoint(x2 - 1.5, y2);
                addPoint(x2 + 1.5, y2);
            }
            flushPolygon();
            if (renderInWhite) {
                g.drawPolygon(xPoints, yPoints, pointCount);
            } else {
                g.fillPolygon(xPoints, yPoints, pointCount);
            }

            return;
        }

        // Only widths of 4 and above reach here, since widths 2 and 3 return above.
        if (width > 2) {
            double doubleDelta = 1.2;
            // k is the half width in pixels; width 5 gives 2.
            int k = (width - 1) / 2;

            double vx, vy;
            vx = x1 - x2;
            vy = y1 - y2;
            double vl = Math.sqrt(vx * vx + vy * vy);

            // Shrinking vl by 1% makes the unit normal slightly longer than one pixel.
            vl *= (1 - (0.01));
            double nx = vy / vl;
            double ny = -vx / vl;

            resetPoints();
            // Half-circle cap of radius k bulging out past the first endpoint: j steps across the
            // line and beta along it. The second loop mirrors it around the other endpoint, so the
            // polygon is a segment with rounded ends.
            for (int j = -k; j < k + 1; j++) {
                double beta = Math.sqrt(k * k - j * j);

                addPoint(x1 + j * nx - beta * ny, y1 + j * ny + beta * nx);
            }
            for (int j = -k; j < k + 1; j++) {
                double beta = Math.sqrt(k * k - j * j);

                addPoint(x2 - j * nx + beta * ny, y2 - j * ny - beta * nx);
            }
            flushPolygon();

            if (renderInWhite) {
                g.drawPolygon(xPoints, yPoints, pointCount);
            } else {
                g.fillPolygon(xPoints, yPoints, pointCount);
            }
        }
    }

    /**
     * Draws the segment from p to q four times, shifted by one pixel in each
     * direction.
     *
     * @param p first endpoint
     * @param q second endpoint
     * @param width width of the edge
     * @param dashed true if edge should be drawn dashed
     */
    public static void drawEdges(Graphics g, DoublePoint p, DoublePoint q, int width,
            boolean dashed) {

        // Four copies, each shifted one pixel left, right, up or down.
        if (!dashed) {
            drawLineSegment(g,p.getX()-1,p.getY(),q.getX()-1,q.getY(),width, false);
            drawLineSegment(g,p.getX()+1,p.getY(),q.getX()+1,q.getY(),width, false);
            drawLineSegment(g,p.getX(),p.getY()-1,q.getX(),q.getY()-1,width, false);
            drawLineSegment(g,p.getX(),p.getY()+1,q.getX(),q.getY()+1,width, false); 	
        } else {
            drawDashedLine(g,p.getX()-1,p.getY(),q.getX()-1,q.getY(),width, false);
            drawDashedLine(g,p.getX()+1,p.getY(),q.getX()+1,q.getY(),width, false);
            drawDashedLine(g,p.getX(),p.getY()-1,q.getX(),q.getY()-1,width, false);
            drawDashedLine(g,p.getX(),p.getY()+1,q.getX(),q.getY()+1,width, false);
        }
    }

    /**
     * Draws a styled line.
     *
     * @param p first endpoint
     * @param q second endpoint
     * @param width width of the line
     * @param dashed true if line should be drawn dashed
     * @param renderInWhite true to draw only the outline of a thick line
     */
    public static void drawStyledLine(Graphics g, DoublePoint p, DoublePoint q,
            int width, boolean dashed,
            boolean renderInWhite) {
        if (!dashed) {
            drawLineSegment(g,p.getX(),p.getY(),q.getX(),q.getY(),width, renderInWhite);
        } else {
            drawDashedLine(g,p.getX(),p.getY(),q.getX(),q.getY(),width, renderInWhite);
        }
    }

    public static void setFillColor(Color c) {
        fillColor = c;
    }

    /**
     * Runs the pass at offsets (1,0), (0,1), (-1,0) and (0,-1); the last translate returns g to
     * its original origin.
     */
    public static void drawShadowed(Graphics g, double oX, double oY, double uX,
            double uY, double dirX,
            double dirY, int arrowType, int arrowWidth, int arrowLength) {
        g.translate(1, 0);
        drawShadowedPass(g,oX,oY,uX,uY,dirX,dirY,arrowType,arrowWidth,arrowLength);
        g.translate(-1, 1);
        drawShadowedPass(g,oX,oY,uX,uY,dirX,dirY,arrowType,arrowWidth,arrowLength);
        g.translate(-1, -1);
        drawShadowedPass(g,oX,oY,uX,uY,dirX,dirY,arrowType,arrowWidth,arrowLength);
        g.translate(1, -1);
        drawShadowedPass(g,oX,oY,uX,uY,dirX,dirY,arrowType,arrowWidth,arrowLength);
        g.translate(0, 1);
    }

    public static void drawShadowedPass(
            Graphics g, double oX, double oY, double uX, double uY, double dirX,
            double dirY, int arrowType, int arrowWidth, int arrowLength) {

        int myLength = 0;
        double shadowdirX = dirX;
        double shadowdirY = dirY;
        int shadowlength = arrowLength;

        // Both ends move arrowLength along dir. The tip corners lie arrowWidth to either side of
        // t1 along (dirY, -dirX), and left and right are pulled a further arrowWidth back along
        // dir. arrowLength is also passed on as the outline stroke width.
        double t0x = oX + shadowlength * shadowdirX;
        double t0y = oY + shadowlength * shadowdirY;
        double t1x = uX + shadowlength * shadowdirX;
        double t1y = uY + shadowlength * shadowdirY;
        fillShape(
            arrowType,
            g,
            t0x,
            t0y,
            t1x,
            t1y,
            t1x + arrowWidth * shadowdirY,
            t1y - arrowWidth * shadowdirX,
            t1x - arrowWidth * shadowdirY,
            t1y + arrowWidth * shadowdirX,
            t1x
                + arrowWidth * shadowdirY
                - arrowWidth * shadowdirX,
            t1y
                - arrowWidth * shadowdirX
                - arrowWidth * shadowdirY,
            t1x
                - arrowWidth * shadowdirY
                - arrowWidth * shadowdirX,
            t1y
                + arrowWidth * shadowdirX
                - arrowWidth * shadowdirY,
            arrowLength);
    }

    /**
     * Draws some shape depending on the shapeID:
     *
     * 0) draw the two sides of a triangular arrow 1) draw a triangular arrow
     * filled with the fill color
     *
     * 2) the filled triangle itself 3) a filled quadrilateral through
     * (t1x,t1y), (left,leftY), (t0x,t0y) and (right,rightY)
     * 
     */
    public static void fillShape(
        int arrowType,
        Graphics g,
        double t0x,
        double t0y,
        double t1x,
        double t1y,
        double t1px,
        double t1py,
        double t1nx,
        double t1ny,
        double left,
        double leftY,
        double right,
        double rightY,
        int arrowLength) {

        // Any other arrowType draws nothing.
        switch (arrowType) {
            case 0 :
                drawLineSegment(g,t0x,t0y,t1px,t1py,arrowLength,false);
                drawLineSegment(g,t0x,t0y,t1nx,t1ny,arrowLength,false);
                break;
            case 1 :
                // Fills in the fill colour, then restores the caller's colour for the three
                // outline edges.
                Color prev = g.getColor();
                g.setColor(fillColor);
                resetPoints();
                addPoint(t1px,t1py);
                addPoint(t0x,t0y);
                addPoint(t1nx,t1ny);
                flushPolygon();
                g.fillPolygon(
                    xPoints,
                    yPoints,
                    pointCount);
                g.setColor(prev);
                drawLineSegment(g,t1px,t1py,t0x,t0y,arrowLength,false);
                drawLineSegment(g,t0x,t0y,t1nx,t1ny,arrowLength,false);
                drawLineSegment(g,t1nx,t1ny,t1px,t1py,arrowLength,false);
                break;
            case 2 :
                resetPoints();
                addPoint(t1px,t1py);
                addPoint(t0x,t0y);
                addPoint(t1nx,t1ny);
                flushPolygon();
                g.fillPolygon(
                    xPoints,
                    yPoints,
                    pointCount);

                break;
            case 3 :
                resetPoints();
                addPoint(t1x,t1y);
                addPoint(left,leftY);
                addPoint(t0x,t0y);
                addPoint(right,rightY);
                flushPolygon();
                g.fillPolygon(
                    xPoints,
                    yPoints,
                    pointCount);
                break;
        }
    }

}
