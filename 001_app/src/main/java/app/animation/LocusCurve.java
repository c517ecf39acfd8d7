/*
 * Draws a locus on a spherical view. attach and update copy the view's map, centre, radius and
 * scales. onPostUpdate lifts each sampled screen point onto the sphere, maps it and hit-tests it
 * back. When first is set, because the view's polar flag differs from the locus's conicMode, step
 * control uses sphere-lifted point pairs recorded by updatePosition and its own parameter sets;
 * otherwise the inherited behaviour applies.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.math.Complex;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;

public class LocusCurve extends LocusDrawer {

    private TransformMatrix map=new TransformMatrix();
    private int cx,cy;
    private double radius;
    private double stretch=1,stretch_y=1;
    private AffineMatrix vec2=new AffineMatrix();
    private AffineMatrix vec3=new AffineMatrix();
    private AffineMatrix vec4=new AffineMatrix();
    private DoublePoint point1=new DoublePoint();
    private DoublePoint point2=new DoublePoint();
    private DoublePoint point3=new DoublePoint();
    private DoublePoint point4=new DoublePoint();
    private Complex temp2=new Complex();
    private AffineMatrix temp3=new AffineMatrix();
    /**
     * Set only in attach; update does not recompute it.
     */
    private boolean first=false;

    public ViewPortElement attach(PGElement pe,ViewPort port) {
	super.attach(pe,port);
	map.copyFrom(((SphericalPort)port).map);
	cx=((SphericalPort)port).center.x;
	cy=((SphericalPort)port).center.y;
        radius=((SphericalPort)port).radius;
	stretch=((SphericalPort)port).scale;
        stretch_y=((SphericalPort)port).inverseScale;

	first=port.polar!=((PGLocus)pe).conicMode;
	return this;
    }

    public void update() {
	super.update();
	map.copyFrom(((SphericalPort)view).map);
	cx=((SphericalPort)view).center.x;
	cy=((SphericalPort)view).center.y;
        radius=((SphericalPort)view).radius;
	stretch=((SphericalPort)view).scale;
        stretch_y=((SphericalPort)view).inverseScale;
    }

    public void onPostUpdate() {
	SphericalPort sp=(SphericalPort)view;
	double x,y;
	// Covers nop+1 entries, never beyond index 998.
	for (int i=0;i<nop+1 && i<999;i++) {
	    // Normalised to the unit disc and lifted: a point at (cx + radius/2, cy) becomes (0.5, 0,
	    // ≈0.866); outside the disc the height is 0.
	    x=(xs[i]-cx)/radius;
	    y=(ys[i]-cy)/radius;
	    double h=1-x*x-y*y;
	    vec2.setReal(x,y,h>0 ? Math.sqrt(h) : 0);
	    map.transformPoint(vec2,temp3);
	    // Only re1, re2, im1 and im2 are scaled by the view scale before hit-testing.
	    temp3.re1*=stretch;temp3.re2*=stretch;
	    temp3.im1*=stretch;temp3.im2*=stretch;
	    sp.hitTestLayer(temp3,1,pr);
	    xs[i]=pr.getX();ys[i]=pr.getY();
	}
    }

    public void paintChildren(Graphics g) {
	for (int i=0;i<nop;i++) {
	    ViewPortElement child=xel[i];
	    if (child!=null) child.paintContent(g);
	}
    }

    public void paintContent(Graphics g) {
	// While the locus needs a redraw, the children paint in place of the stored points.
	if (((PGLocus)element).needsRedraw()) {
	    paintChildren(g);return;
	}
	Color s,t;
	s=getColor();
	t=getBackgroundColor();
	s=mixColor(s);
	t=mixColor(t);
	drawPoints(g,-1,2*((SphericalPort)view).center.x,
		   2*((SphericalPort)view).center.y,t,s);
    }

    public void writePostScriptBack() {
        if (!isActiveAtTime()) return;
	PostScriptWriter.writeIndexedRgbAlpha("Locus",element.appearance.color,
			  element.appearance.visibility/9.0);
	PostScriptWriter.writeLineWidth(element.appearance.lineSize);
	computeStrokedLocus(-1,2*((SphericalPort)view).center.x,
			    2*((SphericalPort)view).center.y);
    }

    public int getHitTolerance() {
	int r=((SphericalPort)view).radius;
        // Grows with the square of the radius: radius 100 gives 3000.
        return (int)(r*r*0.3);
    }

    public void adjustStepSize() {
	if (!first) super.adjustStepSize();
	else {
	    SphericalPort sp=(SphericalPort)view;
            double cx0=sp.center.x,cy0=sp.center.y,r2=sp.radius;
            // Points relative to the center are lifted onto the sphere of radius r2. Outside the
            // disc the square root is NaN, both tests below fail and t stays unchanged.
            double r0=point1.getX()-cx0;
            double g0=point1.getY()-cy0;
            double r1=point2.getX()-cx0;
            double g1=point2.getY()-cy0;
            vec2.setReal(r0,g0,Math.sqrt(r2*r2-r0*r0-g0*g0));
            vec3.setReal(r1,g1,Math.sqrt(r2*r2-r1*r1-g1*g1));
            vec2.multiplyAssign(vec3);
            // a uses point1 and point2, and a2 uses point3 and point4: the norm of the
            // multiplyAssign result divided by r2.
            double a=Math.sqrt(vec2.normSquared())/r2;
            r0=point3.getX()-cx0;
            g0=point3.getY()-cy0;
            r1=point4.getX()-cx0;
            g1=point4.getY()-cy0;
            vec2.setReal(r0,g0,Math.sqrt(r2*r2-r0*r0-g0*g0));
            vec3.setReal(r1,g1,Math.sqrt(r2*r2-r1*r1-g1*g1));
            vec2.multiplyAssign(vec3);
            double a2=Math.sqrt(vec2.normSquared())/r2;
            // Grows only when both values are below curvatureMin; shrinks when either exceeds curvatureMax.
            if (a < curvatureMin && a2 < curvatureMin) {
                // In first mode, t = 0.01 becomes 0.015 when both values are below 14, or 0.0025
                // when either is above.
                t*=multFC;
            } else if (a > curvatureMax || a2 > curvatureMax) {
                t/=curFc;
            }
        }
    }

    public void initStepParameters() {
	// In first mode min equals max, so t stays put only when a value equals the bound or is NaN.
	if (first) {
            coordConstMin=100;
            curvatureMax=14;
            curvatureMin=14;
            multFA=10;
            multFC=1.5;
            curFc=4;
        } else {
            coordConstMin=100;
            curvatureMax=10;
            curvatureMin=1;
            multFA=10;
            multFC=1.2;
            curFc=4;
        }
    }

    public void initStrokeParameters() {
	if (first) {
            coordConstMin=10;
            curvatureMax=5;
            curvatureMin=5;
            multFA=10;
            multFC=1.5;
            curFc=4;
        } else {
            coordConstMin=10;
            curvatureMax=0.01;
            curvatureMin=0.001;
            multFA=10;
            multFC=1.2;
            curFc=4;
        }
    }

    public void updatePosition(DoublePoint p,double h) {
	// The latest pair shifts into point1 and point3 before new positions arrive, so adjustStepSize
	// compares the previous and current samples.
	point1.copyFrom(point2);
	point3.copyFrom(point4);
	t1fill=0;
	// Only in first mode does point2 get a newly traced position; otherwise it keeps its old value
	// and t1fill stays 0.
	if (first) {
	    t1fill=locus.traceFrom(1e-6,tmpVecB);
	    tmpVecC.multiplyAssign(tmpVecB);
	    view.hitTestLayer(tmpVecB,1,point2);
	}
	view.hitTestLayer(tmpVecC,1,p);
	point4.copyFrom(p);
    }

}
