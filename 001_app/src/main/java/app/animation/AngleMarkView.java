/*
 * Turns a polygon whose vertices lie on a sphere into screen polygons for an orthographic disk
 * view, splitting each edge where it crosses the z = 0 plane, whose image is the disk's rim.
 * update maps every vertex to a direction and feeds consecutive pairs to clipArcSegment twice. One
 * pass keeps the z ≥ 0 pieces in upperXs, with antipodal copies in innerXs; the other keeps the z
 * < 0 pieces in lowerXs, with antipodes in outerXs. Crossing points carried in cX..cZ and dX..dZ
 * let a hidden stretch be replaced by an arc along the rim. paint and paintContent draw the cached
 * arrays, while writePostScript and writePostScriptBack rebuild the same outlines as PostScript
 * paths through emitOffsetPath.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

public class AngleMarkView extends ViewPortElement {
    /**
     * Sampling density per arc run: attach sets it to 50, and arcStep = 1 / arcScale is the lambda
     * increment, 0.02 here; SphericalAngleMark lowers it to 2.
     */
    public double arcScale;
    public double arcStep;
    /**
     * Screen points of the z ≥ 0 pieces; innerXs/innerYs hold the antipode's image at the same
     * index, written in the same sampleArcPoints call, so both arrays share firstPointCount.
     */
    public int[] upperXs;
    public int[] upperYs;
    /**
     * Screen points of the z < 0 pieces, with their antipodes in outerXs/outerYs at the same
     * indices; both are counted by secondPointCount.
     */
    public int[] lowerXs;
    public int[] lowerYs;
    public int[] innerXs;
    public int[] innerYs;
    public int[] outerXs;
    public int[] outerYs;
    /**
     * Read once in attach; update and emitOffsetPath walk the vertices modulo this value.
     */
    public int vertexCount;
    /**
     * Number of valid entries in upperXs/innerXs after update; padEmptyArcs raises 0 to 2.
     */
    public int firstPointCount = 0;
    public int secondPointCount = 0;
    /**
     * Rebuilt at the end of update from the z ≥ 0 points only, and read by hits.
     */
    public Polygon hitPolygon = new Polygon();
    public Point anchorPoint = new Point();
    /**
     * Disk radius and center copied from the SphericalPort; refreshed at the start of update and
     * emitOffsetPath so sampling follows the current view.
     */
    public double radius = 0.0d;
    public double centerX = 0.0d;
    public double centerY = 0.0d;
    /**
     * Scratch vectors reused on every update: vertexPoint receives raw vertex coordinates,
     * screenPoint the mapped direction, and previousScreenPoint the last mapped vertex, which
     * starts the next edge.
     */
    public AffineMatrix screenPoint = new AffineMatrix();
    public AffineMatrix vertexPoint = new AffineMatrix();
    public AffineMatrix previousScreenPoint = new AffineMatrix();
    public AffineMatrix spareVec = new AffineMatrix();
    /**
     * Rim crossing where an edge leaves the kept hemisphere; set in the exit case and read in a
     * later entry case, so it carries state from one edge to the next.
     */
    public double cX;
    public double cY;
    public double cZ;
    /**
     * Rim crossing where an edge re-enters the kept hemisphere; the hidden stretch is drawn along
     * the rim from cX..cZ to this point.
     */
    public double dX;
    public double dY;
    public double dZ;

    @Override // app.animation.ViewPortElement
    public ViewPortElement attach(PGElement pgElement, ViewPort viewPort) {
        super.attach(pgElement, viewPort);
        this.arcScale = 50.0d;
        this.arcStep = 1.0d / this.arcScale;
        // The arrays below are sized from the vertex count: 3 vertices give (int)(3 · 50) · 2 =
        // 300 entries per array.
        this.vertexCount = ((AngleMarkElement) ((ViewPortElement) this).element).vertices.size();
        int i = ((int) (this.vertexCount * this.arcScale)) * 2;
        this.upperXs = new int[i];
        this.upperYs = new int[i];
        this.lowerXs = new int[i];
        this.lowerYs = new int[i];
        this.innerXs = new int[i];
        this.innerYs = new int[i];
        this.outerXs = new int[i];
        this.outerYs = new int[i];
        // attach requires the view to be a SphericalPort.
        this.radius = ((SphericalPort) viewPort).radius;
        this.centerX = ((SphericalPort) viewPort).center.x;
        this.centerY = ((SphericalPort) viewPort).center.y;
        return this;
    }

    // Adds the part of the great-circle segment that lies on the given side (z sign) of the sphere.
    public int clipArcSegment(double x, double y, double z, double x1, double y1, double z1, int[] xs, int[] ys, int[] mirrorXs, int[] mirrorYs, int count, int side) {
        double lambda = 0;
        // Both ends outside the kept side (side · z < 0): nothing is added and count passes
        // through unchanged.
        if (side * z < 0 && side * z1 < 0) {
            return count;
        }
        // Both ends kept: the whole arc is sampled.
        if (side * z >= 0 && side * z1 >= 0) {
            return sampleArcPoints(x, y, z, x1, y1, z1, xs, ys, mirrorXs, mirrorYs, count, 0);
        }
        // Exit case: side · (−z1 · P + z · Q) has z = 0, and both weights are ≥ 0 here. After
        // normalizing x and y it is therefore the rim point on the arc between P and Q; for
        // example, z = 0.5 and z1 = −0.5 give 0.5 · P + 0.5 · Q. Only the arc up to this crossing
        // is sampled, and the crossing is kept in cX..cZ.
        if (side * z >= 0 && side * z1 < 0) {
            double cX_next = side * (-z1 * x + z * x1);
            double cY_next = side * (-z1 * y + z * y1);
            double cZ_next = 0;
            double len = Math.sqrt(cX_next * cX_next + cY_next * cY_next);
            this.cX = cX_next / len;
            this.cY = cY_next / len;
            this.cZ = cZ_next;
            return sampleArcPoints(x, y, z, this.cX, this.cY, this.cZ, xs, ys, mirrorXs, mirrorYs, count, 0);
        }
        // Entry case: the same construction gives the re-entry crossing dX..dZ. The rim arc from
        // the earlier exit crossing cX..cZ to it is sampled first, then the kept part of the edge.
        // This needs an exit on an earlier edge of the same pass, which update provides by
        // starting each pass at a kept vertex.
        if (side * z < 0 && side * z1 >= 0) {
            double cX_next = side * (z1 * x - z * x1);
            double cY_next = side * (z1 * y - z * y1);
            double cZ_next = 0;
            double len = Math.sqrt(cX_next * cX_next + cY_next * cY_next);
            this.dX = cX_next / len;
            this.dY = cY_next / len;
            this.dZ = cZ_next;
            count = sampleArcPoints(this.cX, this.cY, this.cZ, this.dX, this.dY, this.dZ, xs, ys, mirrorXs, mirrorYs, count, 0);
            return sampleArcPoints(this.dX, this.dY, this.dZ, x1, y1, z1, xs, ys, mirrorXs, mirrorYs, count, 0);
        }
        return 0;
    }

    /**
     * Samples the great-circle arc from P = (d, d1, d2) to Q = (d3, d4, d5) by interpolating
     * linearly and then normalizing, writing from index j onward; it returns the next free index.
     * Lambda runs 0, arcStep, … below 1, so Q itself is not written and is left to the next
     * segment; spacing along the arc is uneven because the chord is sampled evenly.
     */
    public int sampleArcPoints(double d, double d1, double d2, double d3, double d4, double d5, int[] xs, int[] ys, int[] mirrorXs, int[] mirrorYs, int j, int k) {
        for (double lambda = 0; lambda < 1.0D; lambda += this.arcStep) {
            double g = (1.0D - lambda) * d + lambda * d3;
            double g1 = (1.0D - lambda) * d1 + lambda * d4;
            double g2 = (1.0D - lambda) * d2 + lambda * d5;
            double len = Math.sqrt(g * g + g1 * g1 + g2 * g2);
            double scale = radius;
            // Orthographic projection using only x and y: a unit direction (0.6, 0.8, 0) with
            // radius 100 and center (200, 150) lands at (260, 230).
            xs[j] = (int) ((g / len) * scale + centerX);
            ys[j] = (int) ((g1 / len) * scale + centerY);
            // Negating the direction gives the antipode, which lies in the opposite hemisphere;
            // its image is the point reflected through the disk center.
            mirrorXs[j] = (int) ((-g / len) * scale + centerX);
            mirrorYs[j] = (int) ((-g1 / len) * scale + centerY);
            j++;
        }

        return j;
    }

    /**
     * PostScript counterpart of clipArcSegment, with the same four cases and the same cX..cZ /
     * dX..dZ crossings, but it emits lineto commands through plotArcSegment; sign = −1 plots each
     * point's antipodal image.
     */
    private void clipArcToPath(double d, double d1, double d2, double d3, double d4, double d5, int side, int sign) {
        double lambda = 0;
        // Edge entirely outside the kept side: nothing is written.
        if (side * d2 < 0 && side * d5 < 0) {
        } else if (side * d2 >= 0 && side * d5 >= 0) {
            plotArcSegment(d, d1, d2, d3, d4, d5, sign);
        } else if (side * d2 >= 0 && side * d5 < 0) {
            double g = side * (-d5 * d + d2 * d3);
            double g1 = side * (-d5 * d1 + d2 * d4);
            double g2 = 0;
            double len = Math.sqrt(g * g + g1 * g1);
            this.cX = g / len;
            this.cY = g1 / len;
            this.cZ = g2;
            plotArcSegment(d, d1, d2, this.cX, this.cY, this.cZ, sign);
        } else if (side * d2 < 0 && side * d5 >= 0) {
            double g = side * (d5 * d - d2 * d3);
            double g1 = side * (d5 * d1 - d2 * d4);
            double g2 = 0;
            double len = Math.sqrt(g * g + g1 * g1);
            this.dX = g / len;
            this.dY = g1 / len;
            this.dZ = g2;
            plotArcSegment(this.cX, this.cY, this.cZ, this.dX, this.dY, this.dZ, sign);
            plotArcSegment(this.dX, this.dY, this.dZ, d3, d4, d5, sign);
        }
    }

    /**
     * Emits the arc from P to Q as lineto commands at a fixed step of 0.002, about 500 points per
     * call regardless of arcScale; like sampleArcPoints, it stops before Q.
     */
    private void plotArcSegment(double d, double d1, double d2, double d3, double d4, double d5, int sign) {
        for (double lambda = 0; lambda < 1.0D; lambda += 0.002) {
            double g = (1.0D - lambda) * d + lambda * d3;
            double g1 = (1.0D - lambda) * d1 + lambda * d4;
            double g2 = (1.0D - lambda) * d2 + lambda * d5;
            double len = Math.sqrt(g * g + g1 * g1 + g2 * g2);
            PostScriptWriter.writeLineTo(sign * g / len * radius + centerX, sign * g1 / len * radius + centerY);
        }
    }

    /**
     * Rebuilds both point sets from the element's current vertices. The first loop keeps the z ≥ 0
     * pieces and the second the z < 0 pieces, each starting at the first vertex on its own side
     * and wrapping around to close there.
     */
    @Override // app.animation.ViewPortElement
    public void update() {
        AngleMarkElement angleMarkElement = (AngleMarkElement) ((ViewPortElement) this).element;
        SphericalPort sphericalPort = (SphericalPort) this.view;
        this.radius = sphericalPort.radius;
        this.centerX = sphericalPort.center.x;
        this.centerY = sphericalPort.center.y;
        ((ViewPortElement) this).visible = angleMarkElement.visible && (angleMarkElement.selectable || ((ViewPort) sphericalPort).redrawPending);
        this.firstPointCount = 0;
        int start = -1;
        // once the first visible vertex is found, walk on until the polygon is closed there
        for (int i = 0; i < this.vertexCount + start + 1; i++) {
            this.vertexPoint.set(((PGPoint) angleMarkElement.vertices.elementAt(i % this.vertexCount)).coords);
            // A vertex with re3 == 0 is skipped entirely and does not become the previous point,
            // so its neighbors are joined by one edge.
            if (this.vertexPoint.re3 != 0.0d) {
                // Rescales by the view's inverseScale and maps through the port's transform; only
                // re1..re3 of screenPoint are then read as the direction.
                this.vertexPoint.reciprocalThird();
                this.vertexPoint.re1 *= sphericalPort.inverseScale;
                this.vertexPoint.re2 *= sphericalPort.inverseScale;
                this.vertexPoint.im1 *= sphericalPort.inverseScale;
                this.vertexPoint.im2 *= sphericalPort.inverseScale;
                this.vertexPoint.sqrt();
                sphericalPort.map.transformDirection(this.vertexPoint, this.screenPoint);
                if (start != -1) {
                    this.firstPointCount = clipArcSegment(this.previousScreenPoint.re1, this.previousScreenPoint.re2, this.previousScreenPoint.re3, this.screenPoint.re1, this.screenPoint.re2, this.screenPoint.re3, this.upperXs, this.upperYs, this.innerXs, this.innerYs, this.firstPointCount, 1);
                } else if (this.screenPoint.re3 > 0.0d) {
                    start = i;
                }
                this.previousScreenPoint.set(this.screenPoint);
            }
        }
        // Same walk for the z < 0 side, starting at the first vertex with z < 0 and writing
        // lowerXs/lowerYs, with antipodes in outerXs/outerYs.
        this.secondPointCount = 0;
        int backStart = -1;
        for (int i = 0; i < this.vertexCount + backStart + 1; i++) {
            this.vertexPoint.set(((PGPoint) angleMarkElement.vertices.elementAt(i % this.vertexCount)).coords);
            if (this.vertexPoint.re3 != 0.0d) {
                this.vertexPoint.reciprocalThird();
                this.vertexPoint.re1 *= sphericalPort.inverseScale;
                this.vertexPoint.re2 *= sphericalPort.inverseScale;
                this.vertexPoint.im1 *= sphericalPort.inverseScale;
                this.vertexPoint.im2 *= sphericalPort.inverseScale;
                this.vertexPoint.sqrt();
                sphericalPort.map.transformDirection(this.vertexPoint, this.screenPoint);
                if (backStart != -1) {
                    this.secondPointCount = clipArcSegment(this.previousScreenPoint.re1, this.previousScreenPoint.re2, this.previousScreenPoint.re3, this.screenPoint.re1, this.screenPoint.re2, this.screenPoint.re3, this.lowerXs, this.lowerYs, this.outerXs, this.outerYs, this.secondPointCount, -1);
                } else if (this.screenPoint.re3 < 0.0d) {
                    backStart = i;
                }
                this.previousScreenPoint.set(this.screenPoint);
            }
        }
        // Runs before hitPolygon is built, so an empty side yields a two-point degenerate polygon
        // instead of a count of 0.
        padEmptyArcs();
        this.hitPolygon = new Polygon(this.upperXs, this.upperYs, this.firstPointCount);
    }

    /**
     * Ensures each count is at least 2 by writing two (0, 0) points into the upper or lower
     * arrays.
     */
    public void padEmptyArcs() {
        if (this.firstPointCount == 0) {
            this.upperXs[0] = 0;
            this.upperYs[0] = 0;
            this.upperXs[1] = 0;
            this.upperYs[1] = 0;
            this.firstPointCount = 2;
        }
        if (this.secondPointCount == 0) {
            this.lowerXs[0] = 0;
            this.lowerYs[0] = 0;
            this.lowerXs[1] = 0;
            this.lowerYs[1] = 0;
            this.secondPointCount = 2;
        }
    }

    /**
     * Writes one side of the polygon as a PostScript path: a moveto at the first vertex with side
     * · z > 0, then lineto runs from clipArcToPath for every following edge, with the same
     * wrap-around as update. sign = 1 plots directions as they are and sign = −1 through the disk
     * center; side picks the hemisphere kept. Radius, center and visible are refreshed here as in
     * update.
     */
    public void emitOffsetPath(int sign, int side) {
        AngleMarkElement angleMarkElement = (AngleMarkElement) ((ViewPortElement) this).element;
        SphericalPort sphericalPort = (SphericalPort) this.view;
        this.radius = sphericalPort.radius;
        this.centerX = sphericalPort.center.x;
        this.centerY = sphericalPort.center.y;
        ((ViewPortElement) this).visible = angleMarkElement.visible && (angleMarkElement.selectable || ((ViewPort) sphericalPort).redrawPending);
        int start = -1;
        for (int i = 0; i < this.vertexCount + start + 1; i++) {
            this.vertexPoint.set(((PGPoint) angleMarkElement.vertices.elementAt(i % this.vertexCount)).coords);
            if (this.vertexPoint.re3 != 0.0d) {
                this.vertexPoint.reciprocalThird();
                this.vertexPoint.re1 *= sphericalPort.inverseScale;
                this.vertexPoint.re2 *= sphericalPort.inverseScale;
                this.vertexPoint.im1 *= sphericalPort.inverseScale;
                this.vertexPoint.im2 *= sphericalPort.inverseScale;
                this.vertexPoint.sqrt();
                sphericalPort.map.transformDirection(this.vertexPoint, this.screenPoint);
                if (start != -1) {
                    clipArcToPath(this.previousScreenPoint.re1, this.previousScreenPoint.re2, this.previousScreenPoint.re3, this.screenPoint.re1, this.screenPoint.re2, this.screenPoint.re3, side, sign);
                } else if (side * this.screenPoint.re3 > 0.0d) {
                    // Only a vertex strictly on the kept side starts the path, so the first edge
                    // written begins inside it.
                    PostScriptWriter.writeMoveTo(sign * this.screenPoint.re1 * this.radius + this.centerX, sign * this.screenPoint.re2 * this.radius + this.centerY);
                    start = i;
                }
                this.previousScreenPoint.set(this.screenPoint);
            }
        }
    }

    /**
     * Writes the z ≥ 0 pieces (sign 1, side 1) and the antipodes of the z < 0 pieces (sign −1,
     * side −1), the regions paint fills from upperXs and outerXs. Each region is emitted twice,
     * once filled through the fillit procedure and once stroked in black, because the newpath
     * after each fill discards the path.
     */
    @Override // app.animation.ViewPortElement
    public void writePostScript() {
        if (isActiveAtTime() && super.visible) {
            super.writePostScript();
            PostScriptWriter.writeLine("gsave");
            PostScriptWriter.writeLine("newpath");
            Appearance appearance = getAppearance();
            // visibility / 9 is passed as the last argument of both color commands; visibility 9
            // gives 1.0. The appearance color index is also stored as the PostScript variable
            // lastgray.
            double lineWidth = appearance.visibility / 9.0d;
            int gray = appearance.color;
            PostScriptWriter.writeIndexedRgbAlpha("Polygon", gray, lineWidth);
            PostScriptWriter.writeLine(new StringBuffer().append("/lastgray ").append(gray).append(" def").toString());
            PostScriptWriter.writeLineWidth(appearance.lineSize);
            emitOffsetPath(1, 1);
            PostScriptWriter.writeLine("fillit");
            PostScriptWriter.writeLine("newpath");
            PostScriptWriter.writeRgbAlpha("black", lineWidth);
            emitOffsetPath(1, 1);
            PostScriptWriter.writeLine("stroke");
            PostScriptWriter.writeLine("newpath");
            PostScriptWriter.writeIndexedRgbAlpha("Polygon", gray, lineWidth);
            PostScriptWriter.writeLine(new StringBuffer().append("/lastgray ").append(gray).append(" def").toString());
            PostScriptWriter.writeLineWidth(appearance.lineSize);
            emitOffsetPath(-1, -1);
            PostScriptWriter.writeLine("fillit");
            PostScriptWriter.writeLine("newpath");
            PostScriptWriter.writeRgbAlpha("black", lineWidth);
            emitOffsetPath(-1, -1);
            PostScriptWriter.writeLine("stroke");
            PostScriptWriter.writeLine("newpath");
            PostScriptWriter.writeLine("grestore");
        }
    }

    /**
     * Covers the other hemisphere: z < 0 pieces as they are (sign 1, side −1) and antipodes of the
     * z ≥ 0 pieces (sign −1, side 1), matching what paintContent fills from lowerXs and innerXs.
     */
    @Override // app.animation.ViewPortElement
    public void writePostScriptBack() {
        if (isActiveAtTime() && super.visible) {
            Appearance appearance = getAppearance();
            super.writePostScriptBack();
            PostScriptWriter.writeLine("gsave");
            PostScriptWriter.writeLine("newpath");
            double lineWidth = appearance.visibility / 9.0d;
            int gray = appearance.color;
            PostScriptWriter.writeIndexedRgbAlpha("Polygon", gray, lineWidth);
            PostScriptWriter.writeLine(new StringBuffer().append("/lastgray ").append(gray).append(" def").toString());
            PostScriptWriter.writeLineWidth(appearance.lineSize);
            emitOffsetPath(1, -1);
            PostScriptWriter.writeLine("fillit");
            PostScriptWriter.writeLine("newpath");
            PostScriptWriter.writeRgbAlpha("black", lineWidth);
            emitOffsetPath(1, -1);
            PostScriptWriter.writeLine("stroke");
            PostScriptWriter.writeLine("newpath");
            PostScriptWriter.writeIndexedRgbAlpha("Polygon", gray, lineWidth);
            PostScriptWriter.writeLine(new StringBuffer().append("/lastgray ").append(gray).append(" def").toString());
            PostScriptWriter.writeLineWidth(appearance.lineSize);
            emitOffsetPath(-1, 1);
            PostScriptWriter.writeLine("fillit");
            PostScriptWriter.writeLine("newpath");
            PostScriptWriter.writeRgbAlpha("black", lineWidth);
            emitOffsetPath(-1, 1);
            PostScriptWriter.writeLine("stroke");
            PostScriptWriter.writeLine("newpath");
            PostScriptWriter.writeLine("grestore");
        }
    }

    /**
     * Fills the z ≥ 0 pieces and the antipodes of the z < 0 pieces; runs only when visible and
     * either selected or active at the current time.
     */
    @Override // app.animation.ViewPortElement
    public void paint(Graphics graphics) {
        if (((ViewPortElement) this).visible && (((ViewPortElement) this).element.isSelected() || isActiveAtTime())) {
            Color color = getColor();
            Color backgroundColor = getBackgroundColor();
            Color baseColor = getBaseColor();
            graphics.setColor(color);
            graphics.fillPolygon(this.outerXs, this.outerYs, this.secondPointCount);
            graphics.fillPolygon(this.upperXs, this.upperYs, this.firstPointCount);
            if (((ViewPortElement) this).element.isSelected()) {
                graphics.setColor(backgroundColor);
                // Selection halo: the translations place the background-colored outline at offsets
                // (1,0), (0,1), (−1,0), (0,−1), then return to (0,0) for the base-color outline.
                // The steps sum to zero, so the Graphics origin is restored before return.
                graphics.translate(1, 0);
                graphics.drawPolygon(this.outerXs, this.outerYs, this.secondPointCount);
                graphics.drawPolygon(this.upperXs, this.upperYs, this.firstPointCount);
                graphics.translate(-1, 1);
                graphics.drawPolygon(this.outerXs, this.outerYs, this.secondPointCount);
                graphics.drawPolygon(this.upperXs, this.upperYs, this.firstPointCount);
                graphics.translate(-1, -1);
                graphics.drawPolygon(this.outerXs, this.outerYs, this.secondPointCount);
                graphics.drawPolygon(this.upperXs, this.upperYs, this.firstPointCount);
                graphics.translate(1, -1);
                graphics.drawPolygon(this.outerXs, this.outerYs, this.secondPointCount);
                graphics.drawPolygon(this.upperXs, this.upperYs, this.firstPointCount);
                graphics.translate(0, 1);
                graphics.setColor(baseColor);
                graphics.drawPolygon(this.outerXs, this.outerYs, this.secondPointCount);
                graphics.drawPolygon(this.upperXs, this.upperYs, this.firstPointCount);
                return;
            }
            graphics.setColor(baseColor);
            graphics.drawPolygon(this.outerXs, this.outerYs, this.secondPointCount);
            graphics.drawPolygon(this.upperXs, this.upperYs, this.firstPointCount);
        }
    }

    /**
     * Draws the other hemisphere's regions, innerXs and lowerXs, in colors passed through
     * mixColor; unlike paint, it does not check selection.
     */
    @Override // app.animation.ViewPortElement
    public void paintContent(Graphics graphics) {
        Color color = getColor();
        Color baseColor = getBaseColor();
        Color mixColor = mixColor(color);
        Color mixedBase = mixColor(baseColor);
        getAppearance();
        if (((ViewPortElement) this).visible && isActiveAtTime()) {
            graphics.setColor(mixColor);
            graphics.fillPolygon(this.innerXs, this.innerYs, this.firstPointCount);
            graphics.fillPolygon(this.lowerXs, this.lowerYs, this.secondPointCount);
            graphics.setColor(mixedBase);
            graphics.drawPolygon(this.innerXs, this.innerYs, this.firstPointCount);
            graphics.drawPolygon(this.lowerXs, this.lowerYs, this.secondPointCount);
        }
    }

    /**
     * A point hits only inside the z ≥ 0 polygon built in update, and only while the appearance's
     * visibility exceeds the view's direction value.
     */
    @Override // app.animation.ViewPortElement
    public boolean hits(int i, int i2) {
        return this.hitPolygon.contains(i, i2) && getAppearance().visibility > ((ViewPort) this.view).direction;
    }

    /**
     * The color comes from the element for the view's polygonStyle.
     */
    @Override // app.animation.ViewPortElement
    public Color getHighlightColor() {
        Appearance appearance = getAppearance();
        return ((ViewPortElement) this).element.getColorFor(((ViewPort) this.view).polygonStyle, appearance);
    }
}
