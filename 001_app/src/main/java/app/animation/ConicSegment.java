/*
 * Turns a conic matrix into screen polylines on a spherical view. update reads the matrix (its
 * adjoint when the view is polar) and either splits a degenerate conic into half circles or solves
 * for eigenvalues, builds vectors l, m and n, and samples the two angle ranges from computeAngles
 * by adaptive subdivision. Each range fills an array pair plus a pair reflected through the view
 * centre. The swaps at the end of update decide which pair paint draws and which paintContent
 * draws. refresh repeats the work in double arrays that the PostScript writers stroke.
 */
package app.animation;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public final class ConicSegment extends SpecialView {
    
    /**
     * Twice the view centre, set in update; a reflected point is (width-x, height-y).
     */
    private int width,height;
    private AffineMatrix center=new AffineMatrix();
    private Point screenPoint=new Point();

    private ComplexMatrix3 C=new ComplexMatrix3();
    private AffineMatrix l=new AffineMatrix();
    private AffineMatrix m=new AffineMatrix();
    private AffineMatrix n=new AffineMatrix();
    private AffineMatrix ml=new AffineMatrix();
    private AffineMatrix mm=new AffineMatrix();
    private Complex eec=new Complex();
    private Complex ell=new Complex();
    private Complex emm=new Complex();
    /**
     * Absolute ratios of the second and third eigenvalue to the first, weighting cos² and sin² in
     * the norm of placeOnConic.
     */
    private double lm,ln;
    /**
     * Angle limits set by computeAngles: the first arc runs start..mid, the second end..last.
     */
    private double start,mid,end,last;
    
    private AffineMatrix tangent1=new AffineMatrix();
    private AffineMatrix tangent2=new AffineMatrix();
    private AffineMatrix eyePoint=new AffineMatrix();

    private Complex xx=new Complex();
    private Complex yy=new Complex();
    private Complex zz=new Complex();
    private ComplexMatrix3 L=new ComplexMatrix3();
    /**
     * mirrored is set when tangent1 has an imaginary part; path is assigned only in that case,
     * from sphereToPoint. Both steer the array swaps in update and the stroke choice in the
     * PostScript writers.
     */
    private boolean mirrored=false;
    private boolean path=false;
    /**
     * Running fill position shared by update and both subdivide methods; it hides the inherited
     * index, which keeps the second arc's point count.
     */
    private int index=0;
    private DoublePoint p=new DoublePoint();

    private Complex det=new Complex();
    private AffineMatrix arcSegStart=new AffineMatrix();
    private AffineMatrix arcSegEnd=new AffineMatrix();
    private AffineMatrix arcSegMid=new AffineMatrix();

    private AffineMatrix tempSphere=new AffineMatrix();
    
    private ComplexMatrix3 arcConicCopy=new ComplexMatrix3();

    private boolean isArcSeg=false;

    private double sdir,cdir,scale,dr2,div,dr;
    private int x0,y0;
    private double nsteps=40;
    private int nsteps2=40;

    /**
     * Fixed point near (0,0,1), offset by 1e-7 in its first two coordinates, that computeAngles
     * sends through the view map.
     */
    private AffineMatrix epsilon=new AffineMatrix(1e-7,1e-7,1);

    /**
     * onSizeChanged runs right after the inherited attach, once the view is known.
     */
    public ViewPortElement attach(PGElement ave,ViewPort port) {
	super.attach(ave,port);
	onSizeChanged();
	return this;
    }

    /**
     * Degenerate case: inverts a copy of C and decomposes it into two vectors. Each one without an
     * imaginary part is scaled, mapped and drawn as a half circle of nsteps points around the view
     * centre: the first into xs/ys with its count in layer, the second into arrowXs/arrowYs with
     * its count in super.index.
     */
    private void init() {
	isArcSeg=true;
	SphericalPort sp=(SphericalPort)view;

	arcConicCopy.copyFrom(C).inverse();
	arcConicCopy.decompose(arcSegStart,arcSegEnd);
	arcSegStart.reciprocalLargest();arcSegEnd.reciprocalLargest();
	if (arcSegStart.hasZeroImaginary()) {
	    visible=((PGElement)element).visible;
	    double ts=sp.scale;arcSegStart.re1*=ts;arcSegStart.re2*=ts;arcSegStart.im1*=ts;arcSegStart.im2*=ts;
	    sp.map.transformDirection(arcSegStart,arcSegMid);
	    arcSegMid.sqrt();
	    dr2=Math.sqrt(arcSegMid.re1*arcSegMid.re1+arcSegMid.re2*arcSegMid.re2);	   
	    // Negated unit direction of the mapped vector's first two components; it rotates each
	    // circle point, while re3 scales the sin component.
	    sdir=-arcSegMid.re2/dr2; 
	    cdir=-arcSegMid.re1/dr2; 
	    scale=arcSegMid.re3;div=1;
	    dr=sp.radius;
	    x0=sp.center.x;y0=sp.center.y;
	    int t=0;
	    // Angles run i·π/40 for i = 0..39, so the arc stops one step short of π; at radius 100, i
	    // = 20 gives px = 100 and py ≈ 0.
	    for (double i=0;i<nsteps;i++) {
		double px=dr*Math.sin(i*Math.PI/nsteps);
		double py=dr*Math.cos(i*Math.PI/nsteps);
		xs[t]=(int)(cdir*px*scale-sdir*py)+x0;
		ys[t]=(int)(sdir*px*scale+cdir*py)+y0;
		// Reflected copy: x0 minus the rotated offset instead of x0 plus it.
		shadowXs[t]=-(int)(cdir*px*scale-sdir*py)+x0;
		shadowYs[t]=-(int)(sdir*px*scale+cdir*py)+y0;
		t++;
	    }
	    layer=t;
	} else {
	    // A complex result leaves no points, so nothing is drawn for this half.
	    layer=0;
	}
	if (arcSegEnd.hasZeroImaginary()) {
	    visible=((PGElement)element).visible;
	    double ts=sp.scale;arcSegEnd.re1*=ts;arcSegEnd.re2*=ts;arcSegEnd.im1*=ts;arcSegEnd.im2*=ts;
	    sp.map.transformDirection(arcSegEnd,arcSegMid);
	    arcSegMid.sqrt();
	    dr2=Math.sqrt(arcSegMid.re1*arcSegMid.re1+arcSegMid.re2*arcSegMid.re2);
	    sdir=-arcSegMid.re2/dr2; 
	    cdir=-arcSegMid.re1/dr2; 
	    scale=arcSegMid.re3;div=1;
	    dr=sp.radius;
	    x0=sp.center.x;y0=sp.center.y;
	    int t=0;
	    for (double i=0;i<nsteps;i++) {
		double px=dr*Math.sin(i*Math.PI/nsteps);
		double py=dr*Math.cos(i*Math.PI/nsteps);
		arrowXs[t]=(int)(cdir*px*scale-sdir*py)+x0;
		arrowYs[t]=(int)(sdir*px*scale+cdir*py)+y0;
		polyX[t]=-(int)(cdir*px*scale-sdir*py)+x0;
		polyY[t]=-(int)(sdir*px*scale+cdir*py)+y0;
		t++;
	    }
	    super.index=t;
	} else {
	    super.index=0;
	}
    }

    /**
     * Same degenerate construction as init, but it stores unrounded doubles into dxs/dys and
     * dzs/dws for PostScript output and writes no reflected arrays.
     */
    private void init2() {
	isArcSeg=true;
	SphericalPort sp=(SphericalPort)view;

	arcConicCopy.copyFrom(C).inverse();
	arcConicCopy.decompose(arcSegStart,arcSegEnd);
	arcSegStart.reciprocalLargest();arcSegEnd.reciprocalLargest();
	if (arcSegStart.hasZeroImaginary()) {
	    visible=((PGElement)element).visible;
	    double ts=sp.scale;arcSegStart.re1*=ts;arcSegStart.re2*=ts;arcSegStart.im1*=ts;arcSegStart.im2*=ts;
	    sp.map.transformDirection(arcSegStart,arcSegMid);
	    arcSegMid.sqrt();
	    dr2=Math.sqrt(arcSegMid.re1*arcSegMid.re1+arcSegMid.re2*arcSegMid.re2);	   
	    sdir=-arcSegMid.re2/dr2; 
	    cdir=-arcSegMid.re1/dr2; 
	    scale=arcSegMid.re3;div=1;
	    dr=sp.radius;
	    x0=sp.center.x;y0=sp.center.y;
	    int t=0;
	    for (double i=0;i<nsteps;i++) {
		double px=dr*Math.sin(i*Math.PI/nsteps);
		double py=dr*Math.cos(i*Math.PI/nsteps);
		dxs[t]=cdir*px*scale-sdir*py+x0;
		dys[t]=sdir*px*scale+cdir*py+y0;
		t++;
	    }
	    layer=t;
	} else {
	    layer=0;
	}
	if (arcSegEnd.hasZeroImaginary()) {
	    visible=((PGElement)element).visible;
	    double ts=sp.scale;arcSegEnd.re1*=ts;arcSegEnd.re2*=ts;arcSegEnd.im1*=ts;arcSegEnd.im2*=ts;
	    sp.map.transformDirection(arcSegEnd,arcSegMid);
	    arcSegMid.sqrt();
	    dr2=Math.sqrt(arcSegMid.re1*arcSegMid.re1+arcSegMid.re2*arcSegMid.re2);
	    sdir=-arcSegMid.re2/dr2; 
	    cdir=-arcSegMid.re1/dr2; 
	    scale=arcSegMid.re3;div=1;
	    dr=sp.radius;
	    x0=sp.center.x;y0=sp.center.y;
	    int t=0;
	    for (double i=0;i<nsteps;i++) {
		double px=dr*Math.sin(i*Math.PI/nsteps);
		double py=dr*Math.cos(i*Math.PI/nsteps);
		dzs[t]=cdir*px*scale-sdir*py+x0;
		dws[t]=sdir*px*scale+cdir*py+y0;
		t++;
	    }
	    super.index=t;
	} else {
	    super.index=0;
	}
    }

    /**
     * The matrix is re-read only when not pooled, and pooled then takes the value of fading.
     */
    public void update() {
	isArcSeg=false;
	// Hidden unless the element is visible and either selectable or a redraw is pending.
	visible=((PGElement)element).visible &&
	    (((PGElement)element).selectable || view.redrawPending);
        SphericalPort sp=(SphericalPort)view;
	if (!pooled) {
            if (sp.polar) {
                C.setAdjoint(((PGConic)element).matrix).normalize();
            } else {
		C.copyFrom(((PGConic)element).matrix);
	    }
	    conicA.copyFrom(C);
	}
	pooled=fading;
        // A near-zero determinant takes the degenerate path: init draws it, and update stops here
        // with isArcSeg true.
        det.setDeterminant(C);
        if (det.isNearZero()) {
            init();return;
        }
        C.solveRoots(ell,emm,eec);
	Complex temp;
        // The three compare-swaps sort the real parts descending: 3, -1, 2 becomes 3, 2, -1.
        if (ell.re < emm.re) {temp=ell;ell=emm;emm=temp;}
        if (emm.re < eec.re) {temp=emm;emm=eec;eec=temp;}
        if (ell.re < emm.re) {temp=ell;ell=emm;emm=temp;}
        // If the two largest share a sign, the smallest moves into ell: 3, 2, -1 becomes ell = -1,
        // emm = 2, eec = 3.
        if (ell.re*emm.re > 1e-22) {temp=ell;ell=eec;eec=temp;}
	// A first eigenvalue within about 3.2e-12 of zero hides the conic.
	visible=visible && ell.re*ell.re>1e-23;
        if (visible) {
	    // l and m come from cofactors of C minus each eigenvalue times the identity; n comes from
	    // the product of l and m.
	    L.copyFrom(C).subtractIdentity(ell);
            l.setCofactorOf(L).reciprocalLargest().sqrt();
	    L.copyFrom(C).subtractIdentity(emm);
            m.setCofactorOf(L).reciprocalLargest().sqrt();
            n.setProduct(l,m).reciprocalLargest().sqrt();
	    lm=emm.re/ell.re;ln=eec.re/ell.re;
	    // With ell = -1, emm = 2 and eec = 3 this gives lm = 2 and ln = 3.
	    lm=lm>0 ? lm : -lm;ln=ln>0 ? ln : -ln;
            computeAngles();
	    // With centre (200,150), the screen point (250,100) reflects to (150,200).
	    width=2*sp.center.x;height=2*sp.center.y;
	    DoublePoint p1=new DoublePoint();
	    placeOnConic(start,center);
	    sp.hitTestAt(center,p1);
	    DoublePoint p2=new DoublePoint();
	    placeOnConic(mid,center);
	    sp.hitTestAt(center,p2);
	    // First arc: endpoint at start, the subdivided points, endpoint at mid; index counts them
	    // and layer keeps the total.
	    index=0;
	    xs[0]=(int)p1.getX();ys[0]=(int)p1.getY();
	    shadowXs[0]=(int)(width-p1.getX());shadowYs[0]=(int)(height-p1.getY());
	    index++;subdivide(start,mid,p1.getX(),p1.getY(),p2.getX(),p2.getY(),
			  xs,ys,shadowXs,shadowYs);
	    xs[index]=(int)p2.getX();ys[index]=(int)p2.getY();
	    shadowXs[index]=(int)(width-p2.getX());shadowYs[index]=(int)(height-p2.getY());
	    index++;
	    layer=index;
	    placeOnConic(end,center);
	    sp.hitTestAt(center,p1);
	    placeOnConic(last,center);
	    sp.hitTestAt(center,p2);
	    // The second arc reuses the counter after a reset and keeps its total in the inherited
	    // index.
	    index=0;
	    arrowXs[0]=(int)p1.getX();arrowYs[0]=(int)p1.getY();
	    polyX[0]=(int)(width-p1.getX());polyY[0]=(int)(height-p1.getY());
	    index++;subdivide(end,last,p1.getX(),p1.getY(),p2.getX(),p2.getY(),
			  arrowXs,arrowYs,polyX,polyY);
	    arrowXs[index]=(int)p2.getX();arrowYs[index]=(int)p2.getY();
	    polyX[index]=(int)(width-p2.getX());polyY[index]=(int)(height-p2.getY());
	    index++;
	    super.index=index;
	    // Swapping references exchanges which set paint and paintContent draw; the swap persists,
	    // so the next update writes into the exchanged arrays.
	    if (mirrored && !path) {
		int[] temp2;
		temp2=xs;xs=shadowXs;shadowXs=temp2;
		temp2=ys;ys=shadowYs;shadowYs=temp2;
	    }
	    if (!mirrored || !path) {
		int[] temp2;
		temp2=arrowXs;arrowXs=polyX;polyX=temp2;
		temp2=arrowYs;arrowYs=polyY;polyY=temp2;
	    }
	}
    }

    /**
     * Unpooled double-precision repeat of update: it always re-reads the matrix, allocates fresh
     * 1000-entry arrays and fills dxs/dys and dzs/dws without reflected copies or swaps.
     */
    public void refresh() {
	dxs=new double[1000];
	dys=new double[1000];
	dzs=new double[1000];
	dws=new double[1000];
	isArcSeg=false;
	visible=((PGElement)element).visible;
	visible=visible &&
	    (((PGElement)element).selectable || view.redrawPending);
        SphericalPort sp=(SphericalPort)view;
        if (sp.polar) {
            C.setAdjoint(((PGConic)element).matrix).normalize();
        } else {
	    C.copyFrom(((PGConic)element).matrix);
	}
        det.setDeterminant(C);
        if (det.isNearZero()) {
            init2();return;
        }
        C.solveRoots(ell,emm,eec);
	Complex temp;
        if (ell.re < emm.re) {temp=ell;ell=emm;emm=temp;}
        if (emm.re < eec.re) {temp=emm;emm=eec;eec=temp;}
        if (ell.re < emm.re) {temp=ell;ell=emm;emm=temp;}
        if (ell.re*emm.re > 1e-22) {temp=ell;ell=eec;eec=temp;}
	visible=visible && ell.re*ell.re>1e-23;
        if (visible) {
	    L.copyFrom(C).subtractIdentity(ell);
            l.setCofactorOf(L).reciprocalLargest().sqrt();
	    L.copyFrom(C).subtractIdentity(emm);
            m.setCofactorOf(L).reciprocalLargest().sqrt();
            n.setProduct(l,m).reciprocalLargest().sqrt();
	    lm=emm.re/ell.re;ln=eec.re/ell.re;
	    lm=lm>0 ? lm : -lm;ln=ln>0 ? ln : -ln;
            computeAngles();
	    width=2*sp.center.x;height=2*sp.center.y;
	    DoublePoint p1=new DoublePoint();
	    placeOnConic(start,this.center);
	    sp.hitTestAt(this.center,p1);
	    DoublePoint p2=new DoublePoint();
	    placeOnConic(mid,this.center);
	    sp.hitTestAt(this.center,p2);
	    index=0;
	    dxs[0]=p1.getX();dys[0]=p1.getY();
	    index++;subdivide(start,mid,p1.getX(),p1.getY(),p2.getX(),p2.getY(),
			  dxs,dys);
	    dxs[index]=p2.getX();dys[index]=p2.getY();
	    index++;
	    layer=index;
	    placeOnConic(end,this.center);
	    sp.hitTestAt(this.center,p1);
	    placeOnConic(last,this.center);
	    sp.hitTestAt(this.center,p2);
	    index=0;
	    dzs[0]=p1.getX();dws[0]=p1.getY();
	    index++;subdivide(end,last,p1.getX(),p1.getY(),p2.getX(),p2.getY(),
			  dzs,dws);
	    dzs[index]=p2.getX();dws[index]=p2.getY();
	    index++;
	    super.index=index;
	}
    }

    /**
     * Maps epsilon, splits C through it into tangent1 and tangent2, orients both against l, and
     * turns their m and n components into the angles t1 and t2.
     */
    public void computeAngles() {
        double a1=0,a2=0,t1,t2;

        ((SphericalPort)view).map.transformPoint(epsilon, eyePoint);
	double s=((SphericalPort)view).scale;
	eyePoint.re1/=s;eyePoint.re2/=s;
        C.multiplyThrough(eyePoint, tangent1, tangent2);
        tangent1.reciprocalLargest().sqrt();
        tangent2.reciprocalLargest().sqrt();
        xx.setComponentProduct(tangent2, l);
        // The sign flip keeps the product with l non-negative, so the angles use a consistent
        // orientation.
        if (xx.re < 0) {
            tangent2.scale(-1);
        }
        xx.setComponentProduct(tangent1, l);
        if (xx.re < 0) {
            tangent1.scale(-1);
        }
        yy.setComponentProduct(tangent1, m);
        zz.setComponentProduct(tangent1, n);
	this.mirrored=!tangent1.hasZeroImaginary();
        if (!mirrored) { 
            // Adding π when yy is negative gives a full-turn angle in (-π/2, 3π/2): yy = -1, zz =
            // 1 gives -π/4 + π = 3π/4.
            t1=Math.atan(zz.re / yy.re);
            if (yy.re < 0) {
                t1+=Math.PI;
            }
        } else {
	    // With a complex tangent the conic splits into the halves 0..π and π..2π.
	    start=0;mid=Math.PI;end=Math.PI;last=2*Math.PI;
	    placeOnConic((a1+a2)/2,center);
	    this.path=((SphericalPort)view).sphereToPoint(center,screenPoint);
	    return;
	}
        yy.setComponentProduct(tangent2, m);
        zz.setComponentProduct(tangent2, n);
        t2=Math.atan(zz.re / yy.re);
        if (yy.re < 0) {
            t2+=Math.PI;
        }
        if (t1 > t2) {
            double temp;
            temp=t1;t1=t2;t2=temp;
        }

	placeOnConic((t1+t2)/2,center);

	// The two arcs always cover one full turn. With t1 = 0.5 and t2 = 2.0 they are 0.5..2.0 and
	// 2.0..6.78, and sphereToPoint at the midpoint decides which one becomes start..mid.
	if (((SphericalPort)view).sphereToPoint(center,screenPoint)) {
	    start=t1;mid=t2;end=t2;last=t1+2*Math.PI;
	} else {
	    end=t1;last=t2;start=t2;mid=t1+2*Math.PI;
	}
    }

    public void paint(Graphics g) {
	// Draws only while visible and either selected or active now; layer and the inherited index
	// bound the two polylines.
	if (visible && (displayElement.isSelected() || isActiveAtTime())) {
	    Color s,t;
	    s=getColor();
	    t=getBackgroundColor();
	    Appearance x=getAppearance();
	    drawPolyline(g,t,s,xs,ys,layer,element.appearance.lineSize);
	    drawPolyline(g,t,s,arrowXs,arrowYs,super.index,x.lineSize);
	}
    }

    public void paintContent(Graphics g) {
	if (visible && (displayElement.isSelected() || isActiveAtTime())) {
	    Color s,t;
	    s=getColor();
	    t=getBackgroundColor();
	    s=mixColor(s);
	    t=mixColor(t);
	    Appearance x=getAppearance();
	    drawPolyline(g,t,s,shadowXs,shadowYs,layer,x.lineSize);
	    drawPolyline(g,t,s,polyX,polyY,super.index,x.lineSize);
	}
    }

    /**
     * Writes into the given target, which hides the field C: l + m·cos a/norm + n·sin a/norm, then
     * sqrt. At a = 0 this is l + m/√lm.
     */
    private void placeOnConic(double a,AffineMatrix C) {
	double norm,sina,cosa;
	sina=Math.sin(a);cosa=Math.cos(a);
	norm=Math.sqrt(sina*sina*ln+cosa*cosa*lm);
	ml.set(m).scale(cosa/norm);
	mm.set(n).scale(sina/norm);
	C.set(l).add(ml).add(mm).sqrt();
    }

    private void subdivide(double a1,double a2,double p0x,double p0y,
			   double p2x,double p2y,int xs[],int ys[],
			   int bxs[],int bys[]) {
	// Bisects the angle range and keeps splitting while the screen midpoint lies off the chord.
	double a=(a1+a2)/2;
	placeOnConic(a,center);
	view.hitTestAt(center,p);
	double p1x=p.getX();
	double p1y=p.getY();
	// twice the signed area of the triangle of the three screen points
	double f=p0x*p2y+p2x*p1y+p1x*p0y-p0y*p2x-p2y*p1x-p1y*p0x;
	// Squaring drops the sign, so splitting continues while the doubled area exceeds 1 in either
	// turning direction.
	f*=f;
	if (f>1) {
	    // Left half, then the midpoint, then the right half keeps the points in angle order; the
	    // caller writes both endpoints.
	    subdivide(a1,a,p0x,p0y,p1x,p1y,xs,ys,bxs,bys);
	    xs[index]=(int)p1x;ys[index]=(int)p1y;
	    bxs[index]=(int)(width-p1x);bys[index]=(int)(height-p1y);
	    index++;
	    subdivide(a,a2,p1x,p1y,p2x,p2y,xs,ys,bxs,bys);
	}
    }

    /**
     * Double version used by refresh: the same recursion, with no reflected arrays and no
     * rounding.
     */
    private void subdivide(double a1,double a2,double p0x,double p0y,
			   double p2x,double p2y,double x[],double y[]) {
	double a=(a1+a2)/2;
	placeOnConic(a,center);
	view.hitTestAt(center,p);
	double p1x=p.getX();
	double p1y=p.getY();
	// twice the signed area of the triangle of the three screen points
	double f=p0x*p2y+p2x*p1y+p1x*p0y-p0y*p2x-p2y*p1x-p1y*p0x;
	f*=f;
	if (f>1) {
	    subdivide(a1,a,p0x,p0y,p1x,p1y,x,y);
	    x[index]=p1x;y[index]=p1y;
	    index++;
	    subdivide(a,a2,p1x,p1y,p2x,p2y,x,y);
	}
    }

    /**
     * Strokes the arrays that refresh filled. Outside the degenerate case, each arc takes the
     * flipped stroke (-1 with twice the centre) under the same condition that makes update swap
     * that arc's arrays; otherwise it takes the plain path.
     */
    public void writePostScript() {
	super.writePostScript();
	Appearance x=getAppearance();
        SphericalPort sp=(SphericalPort)view;

	PostScriptWriter.writeIndexedRgbAlpha("Line",x.color,
			  x.visibility/9.0);
	PostScriptWriter.writeLineWidth(x.lineSize);
	if (!isArcSeg && mirrored && !path) {
	    PostScriptWriter.writeScaledStroke(dxs,dys,0,layer,
				     -1,2*sp.center.x,2*sp.center.y);
	} else PostScriptWriter.writeStrokedPath(dxs,dys,layer);
	if (!isArcSeg && (!mirrored || !path)) {
	    PostScriptWriter.writeScaledStroke(dzs,dws,0,super.index,-1,2*sp.center.x,2*sp.center.y);
	} else PostScriptWriter.writeStrokedPath(dzs,dws,super.index);
    }

    /**
     * Returns early when inactive and makes the opposite choice for each arc to writePostScript.
     */
    public void writePostScriptBack() {
        if (!isActiveAtTime()) return;
	super.writePostScriptBack();
	Appearance x=getAppearance();
        SphericalPort sp=(SphericalPort)view;

	PostScriptWriter.writeIndexedRgbAlpha("Line",x.color,
			  x.visibility/9.0);
	PostScriptWriter.writeLineWidth(x.lineSize);
	if (!isArcSeg && mirrored && !path) {
	    PostScriptWriter.writeStrokedPath(dxs,dys,layer);
	} else PostScriptWriter.writeScaledStroke(dxs,dys,0,layer,
					-1,2*sp.center.x,2*sp.center.y);
	if (!isArcSeg && (!mirrored || !path)) {
	    PostScriptWriter.writeStrokedPath(dzs,dws,super.index);
	} else PostScriptWriter.writeScaledStroke(dzs,dws,0,super.index,
					-1,2*sp.center.x,2*sp.center.y);
    }

}
