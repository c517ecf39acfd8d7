/*
 * Interactive mode that reflects geometric elements in a chosen mirror by building
 * ruler-and-compass style constructions from algorithm steps. Each mouse drag or release picks
 * under the cursor through the finder, then calls constructReflection, which reads the current
 * selection. A single selected element becomes the mirror. A second selected element is reflected
 * in it according to the pair of types and the current geometry. Both roles live in fields, so the
 * mirror stays selected while the reflected element is deselected after each attempt, and further
 * elements can be reflected in the same mirror. The status message is chosen from the mirror's
 * type after every call.
 */
package de.telnetec.modes;

import app.animation.AffineMatrix;
import app.animation.Localizer;
import app.animation.MouseTool;
import app.animation.ConstructionFinder;
import app.animation.ViewPort;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.ConicBy5;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.PolarLine;
import de.telnetec.algorithms.PolarPoint;
import de.telnetec.algorithms.RandomLine;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class DefineReflection extends MouseTool {

    /**
     * Assigned from the kernel's event dispatcher in cancel; the mouse handlers call it without a
     * null check, so cancel has to run before the first mouse event. Transient, so it is left out
     * of Java serialization.
     */
    public transient ConstructionFinder s;

    /**
     * Element to be reflected; set only when exactly two elements are selected, and deselected at
     * the end of that call.
     */
    public PGElement secondElement;

    /**
     * The mirror; set when exactly one element is selected and kept through later two-element
     * selections, so it is cleared only when the selection becomes empty.
     */
    public PGElement firstElement;

    /**
     * Suffix added to the mode name to form the message key that Localizer translates; reset to
     * _Startup and then chosen from the mirror's type on each constructReflection.
     */
    public String modeSuffix = "_Startup";

    /**
     * Returns the tool to its start state by clearing the selection, re-reading the finder,
     * redrawing all views and showing the startup message.
     */
    public void cancel() {
        super.cancel();

        kernel.program.elements.deselectAll();

        s = kernel.eventDispatcher;

        kernel.viewManager.refreshAll();

        modeSuffix = "_Startup";
        kernel.setMessage(Localizer.translate(getModeName() + modeSuffix));
    }

    /**
     * Any change notification reruns the construction from the current selection.
     */
    public void notifyChanged() {
        constructReflection();
    }

    public void setKernel(Cindy c) {
        super.setKernel(c);
    }

    /**
     *  mouse was dragged
     *
     *@param  evt         the event
     *@param  affine      the affine matrix
     *@param  canvas      the canvas
     */
    public void mouseDragged(MouseEvent evt, AffineMatrix affine, ViewPort canvas) {
        // The release marks the picked element selected, so a plain click picks the mirror and
        // then the element to reflect.
        s.pickFirst(canvas, evt.getX(), evt.getY());

        // A drag always passes true here, while a release passes true only without Shift held;
        // either way the construction then runs on the resulting selection.
        s.applyFlag(true);

        constructReflection();
    }

    public void mouseReleased(MouseEvent evt, AffineMatrix affine, ViewPort canvas) {
        s.pickFirst(canvas, evt.getX(), evt.getY());
        // Holding Shift on release passes false instead of true.
        s.applyFlag(!evt.isShiftDown());

        constructReflection();
    }

    /**
     * Dispatches on the selection size: 0 clears both roles, 1 sets the mirror, 2 sets the element
     * to reflect and builds the matching construction; more than 2 only updates the message. The
     * type checks that follow are mutually exclusive, so at most one construction runs per call.
     * Each construction ends with commitChanges.
     */
    public void constructReflection() {
        Vector v = kernel.program.elements.getSelected();

        // With nothing selected, the next single pick becomes a new mirror.
        if (v.size() == 0) {
            firstElement = null;
            secondElement = null;
        }

        if (v.size() == 1)
            firstElement = (PGElement) v.elementAt(0);

        // Which of the two is reflected depends on the remembered mirror. With the selection [L,
        // P] and mirror P, index 1 equals the mirror, so L at index 0 is reflected. If the mirror
        // is not at index 1, index 1 is reflected.
        if (v.size() == 2) {
            PGElement e = (PGElement) v.elementAt(1);

            if (e == firstElement)
                secondElement = (PGElement) v.elementAt(0);
            else
                secondElement = e;

            // Point at Line

            if ((firstElement instanceof PGPoint) && (secondElement instanceof PGLine)) {
                // Point mirror, line reflected: the Orthogonal of the line through the point and
                // its Meet with the line give a foot; a CircleMP of point and foot, cut again with
                // that orthogonal, gives the foot's image. The Orthogonal through that image is
                // the result.
                PGElement orth = createElement(new Orthogonal(), new PGElement[]{secondElement, firstElement}, false);
                PGElement meet = createElement(new Meet(), new PGElement[]{secondElement, orth}, false);
                PGElement cc = createElement(new CircleMP(), new PGElement[]{firstElement, meet}, false);
                PGElement rm = createElement(new OtherIntersectionCL(), new PGElement[]{cc, orth, meet}, false);
                // Only the final element passes true; every helper step in this method passes
                // false.
                createElement(new Orthogonal(), new PGElement[]{orth, rm}, true);
                kernel.commitChanges();
            }

            if ((firstElement instanceof PGLine) && (secondElement instanceof PGPoint)) {
                // Line mirror, point reflected: the foot of the orthogonal through the point
                // serves as circle centre, and the second cut of that circle with the orthogonal,
                // past the point itself, is the image.
                PGElement orth = createElement(new Orthogonal(), new PGElement[]{firstElement, secondElement}, false);
                PGElement meet = createElement(new Meet(), new PGElement[]{firstElement, orth}, false);
                PGElement cc = createElement(new CircleMP(), new PGElement[]{meet, secondElement}, false);
                createElement(new OtherIntersectionCL(), new PGElement[]{cc, orth, secondElement}, true);
                kernel.commitChanges();
            }

            // Point at Point

            if ((firstElement instanceof PGPoint) && (secondElement instanceof PGPoint)) {
                // Point mirror, point reflected: a CircleMP of mirror and point, cut with their
                // join at the point other than the point itself, gives the image.
                PGElement j = createElement(new Join(), new PGElement[]{firstElement, secondElement}, false);
                PGElement cc = createElement(new CircleMP(), new PGElement[]{firstElement, secondElement}, false);
                createElement(new OtherIntersectionCL(), new PGElement[]{cc, j, secondElement}, true);
                kernel.commitChanges();
            }

            // Line at Line

            if ((firstElement instanceof PGLine) && (secondElement instanceof PGLine)) {
                // Line mirror, line reflected: meet0 is where the two lines cross. A random line
                // fixes a second point meet1 on the reflected line, which is mirrored in the first
                // line as in the line-and-point case. The join of meet0 and that image is the
                // result.
                PGElement meet0 = createElement(new Meet(), new PGElement[]{firstElement, secondElement}, false);
                PGElement rl = createElement(new RandomLine(), new PGElement[]{}, false);
                PGElement meet1 = createElement(new Meet(), new PGElement[]{rl, secondElement}, false);
                PGElement orth = createElement(new Orthogonal(), new PGElement[]{firstElement, meet1}, false);
                PGElement meet2 = createElement(new Meet(), new PGElement[]{firstElement, orth}, false);
                PGElement cc = createElement(new CircleMP(), new PGElement[]{meet2, meet1}, false);
                PGElement m2 = createElement(new OtherIntersectionCL(), new PGElement[]{cc, orth, meet1}, false);
                createElement(new Join(), new PGElement[]{meet0, m2}, true);
                // meet0 is left out of this list, while every other helper built here is passed to
                // suppressAll.
                suppressAll(new PGElement[]{rl, meet1, orth, meet2, cc, m2});
                kernel.commitChanges();
            }

            // Point at Circle

            if ((firstElement instanceof PGPoint) && (secondElement instanceof PGConic)) {
                // Circle-like conics split into three branches: a Euclidean conic in Euclidean
                // geometry, a hyperbolic or elliptic conic in the matching geometry, and the
                // general case for any other conic or geometry.
                if (((PGConic) secondElement).isEuclidean && (kernel.getGeometry() == Geometry.EUCLIDEAN)) {
                    // The centre is mirrored in the point the same way as in the point-and-point
                    // case. Compass then takes the radius from the centre to a point on the conic
                    // found with a random line, and applies it at the mirrored centre.
                    PGElement center = createElement(new Center(), new PGElement[]{secondElement}, false);
                    PGElement rl = createElement(new RandomLine(), new PGElement[]{}, false);
                    PGElement point_on_circle = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, rl}, 0, false);
                    PGElement fixed_point_join = createElement(new Join(), new PGElement[]{firstElement, center}, false);
                    PGElement cc = createElement(new CircleMP(), new PGElement[]{firstElement, center}, false);
                    PGElement other_point = createElement(new OtherIntersectionCL(), new PGElement[]{cc, fixed_point_join, center}, false);
                    createElement(new Compass(), new PGElement[]{center, point_on_circle, other_point}, true);
                    suppressAll(new PGElement[]{rl, point_on_circle});
                } else if ((((PGConic) secondElement).isHyperbolic && (kernel.getGeometry() == Geometry.HYPERBOLIC)) | (((PGConic) secondElement).isElliptic && (kernel.getGeometry() == Geometry.ELLIPTIC))) {
                    // Here the centre is not read from the conic. It is the Meet of two Orthogonal
                    // lines, each built from a PolarPoint step at one of the two points where a
                    // random line cuts the conic.
                    PGElement rl = createElement(new RandomLine(), new PGElement[]{}, false);
                    PGElement meet1 = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, rl}, 0, false);
                    PGElement meet2 = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, rl}, 1, false);
                    // Setting visibility to 0 keeps the second intersection point hidden from the
                    // moment it is created.
                    meet2.getAppearance().setVisibility(0);
                    PGElement pp1 = createElement(new PolarPoint(), new PGElement[]{meet1, secondElement}, 0, false);
                    PGElement pp2 = createElement(new PolarPoint(), new PGElement[]{meet2, secondElement}, 0, false);
                    PGElement op1 = createElement(new Orthogonal(), new PGElement[]{pp1, meet1}, 0, false);
                    PGElement op2 = createElement(new Orthogonal(), new PGElement[]{pp2, meet2}, 0, false);
                    PGElement center = createElement(new Meet(), new PGElement[]{op1, op2}, false);
                    PGElement fixed_point_join = createElement(new Join(), new PGElement[]{firstElement, center}, false);
                    PGElement cc = createElement(new CircleMP(), new PGElement[]{firstElement, center}, false);
                    PGElement other_point = createElement(new OtherIntersectionCL(), new PGElement[]{cc, fixed_point_join, center}, false);
                    createElement(new Compass(), new PGElement[]{center, meet1, other_point}, true);
                    suppressAll(new PGElement[]{rl, meet1, meet2, pp1, pp2, op1, op2});
                } else {
                    // General conic: three random lines supply 2 + 2 + 1 = 5 points on the conic,
                    // each point is mirrored in the point, and ConicBy5 passes through the five
                    // images.
                    PGElement rl1 = createElement(new RandomLine(), new PGElement[]{}, false);
                    PGElement rl2 = createElement(new RandomLine(), new PGElement[]{}, false);
                    PGElement rl3 = createElement(new RandomLine(), new PGElement[]{}, false);

                    PGElement meet1_1 = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, rl1}, 0, false);
                    PGElement meet1_2 = createElement(new OtherIntersectionCL(), new PGElement[]{secondElement, rl1, meet1_1}, false);
                    meet1_2.getAppearance().setVisibility(0);

                    PGElement meet2_1 = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, rl2}, 0, false);
                    PGElement meet2_2 = createElement(new OtherIntersectionCL(), new PGElement[]{secondElement, rl2, meet2_1}, false);
                    meet2_2.getAppearance().setVisibility(0);

                    // Only one intersection is needed from the third line, because five points
                    // make up the full count.
                    PGElement meet3_1 = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, rl3}, 0, false);

                    PGElement j1_1 = createElement(new Join(), new PGElement[]{firstElement, meet1_1}, false);
                    PGElement cc1_1 = createElement(new CircleMP(), new PGElement[]{firstElement, meet1_1}, false);
                    PGElement mp1_1 = createElement(new OtherIntersectionCL(), new PGElement[]{cc1_1, j1_1, meet1_1}, false);
                    PGElement j1_2 = createElement(new Join(), new PGElement[]{firstElement, meet1_2}, false);
                    PGElement cc1_2 = createElement(new CircleMP(), new PGElement[]{firstElement, meet1_2}, false);
                    PGElement mp1_2 = createElement(new OtherIntersectionCL(), new PGElement[]{cc1_2, j1_2, meet1_2}, false);

                    PGElement j2_1 = createElement(new Join(), new PGElement[]{firstElement, meet2_1}, false);
                    PGElement cc2_1 = createElement(new CircleMP(), new PGElement[]{firstElement, meet2_1}, false);
                    PGElement mp2_1 = createElement(new OtherIntersectionCL(), new PGElement[]{cc2_1, j2_1, meet2_1}, false);
                    PGElement j2_2 = createElement(new Join(), new PGElement[]{firstElement, meet2_2}, false);
                    PGElement cc2_2 = createElement(new CircleMP(), new PGElement[]{firstElement, meet2_2}, false);
                    PGElement mp2_2 = createElement(new OtherIntersectionCL(), new PGElement[]{cc2_2, j2_2, meet2_2}, false);

                    PGElement j3_1 = createElement(new Join(), new PGElement[]{firstElement, meet3_1}, false);
                    PGElement cc3_1 = createElement(new CircleMP(), new PGElement[]{firstElement, meet3_1}, false);
                    PGElement mp3_1 = createElement(new OtherIntersectionCL(), new PGElement[]{cc3_1, j3_1, meet3_1}, false);

                    createElement(new ConicBy5(), new PGElement[]{mp1_1, mp1_2, mp2_1, mp2_2, mp3_1}, true);

                    // clean up
                    suppressAll(new PGElement[]{rl1, rl2, rl3, meet1_1, meet1_2, meet2_1, meet2_2, meet3_1, j1_1, j1_2, j2_1, j2_2, j3_1, cc1_1, cc1_2, cc2_1,
                            cc2_2, cc3_1, mp1_1, mp1_2, mp2_1, mp2_2, mp3_1});
                }
                // This commit runs after any of the three branches.
                kernel.commitChanges();
            }

            // Line at Circle

            if ((firstElement instanceof PGLine) && (secondElement instanceof PGConic)) {
                // The circle centre is mirrored in the line via the orthogonal through it, then
                // Compass applies the original radius at the mirrored centre.
                if (((PGConic) secondElement).isEuclidean && (kernel.getGeometry() == Geometry.EUCLIDEAN)) {
                    PGElement center = createElement(new Center(), new PGElement[]{secondElement}, false);
                    PGElement rl = createElement(new RandomLine(), new PGElement[]{}, false);
                    PGElement point_on_circle = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, rl}, 0, false);
                    PGElement orth = createElement(new Orthogonal(), new PGElement[]{firstElement, center}, false);
                    PGElement p1 = createElement(new Meet(), new PGElement[]{firstElement, orth}, false);
                    PGElement cc = createElement(new CircleMP(), new PGElement[]{p1, center}, false);
                    PGElement p2 = createElement(new OtherIntersectionCL(), new PGElement[]{cc, orth, center}, false);
                    createElement(new Compass(), new PGElement[]{center, point_on_circle, p2}, true);
                    suppressAll(new PGElement[]{rl, point_on_circle});
                } else if ((((PGConic) secondElement).isHyperbolic && (kernel.getGeometry() == Geometry.HYPERBOLIC)) | (((PGConic) secondElement).isElliptic && (kernel.getGeometry() == Geometry.ELLIPTIC))) {
                    PGElement rl = createElement(new RandomLine(), new PGElement[]{}, false);
                    PGElement meet1 = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, rl}, 0, false);
                    PGElement meet2 = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, rl}, 1, false);
                    meet2.getAppearance().setVisibility(0);
                    PGElement pp1 = createElement(new PolarPoint(), new PGElement[]{meet1, secondElement}, 0, false);
                    PGElement pp2 = createElement(new PolarPoint(), new PGElement[]{meet2, secondElement}, 0, false);
                    PGElement op1 = createElement(new Orthogonal(), new PGElement[]{pp1, meet1}, 0, false);
                    PGElement op2 = createElement(new Orthogonal(), new PGElement[]{pp2, meet2}, 0, false);
                    PGElement center = createElement(new Meet(), new PGElement[]{op1, op2}, false);
                    PGElement orth = createElement(new Orthogonal(), new PGElement[]{firstElement, center}, false);
                    PGElement p1 = createElement(new Meet(), new PGElement[]{firstElement, orth}, false);
                    PGElement cc = createElement(new CircleMP(), new PGElement[]{p1, center}, false);
                    PGElement p2 = createElement(new OtherIntersectionCL(), new PGElement[]{cc, orth, center}, false);
                    createElement(new Compass(), new PGElement[]{center, meet1, p2}, true);
                    suppressAll(new PGElement[]{rl, meet1, meet2, pp1, pp2, op1, op2});
                } else {
                    // As in the point-mirror general case, five conic points are mirrored in the
                    // line, each with its own orthogonal, foot, circle and second cut, and
                    // ConicBy5 fits the result.
                    PGElement rl1 = createElement(new RandomLine(), new PGElement[]{}, false);
                    PGElement rl2 = createElement(new RandomLine(), new PGElement[]{}, false);
                    PGElement rl3 = createElement(new RandomLine(), new PGElement[]{}, false);

                    PGElement meet1_1 = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, rl1}, 0, false);
                    PGElement meet1_2 = createElement(new OtherIntersectionCL(), new PGElement[]{secondElement, rl1, meet1_1}, false);
                    meet1_2.getAppearance().setVisibility(0);

                    PGElement meet2_1 = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, rl2}, 0, false);
                    PGElement meet2_2 = createElement(new OtherIntersectionCL(), new PGElement[]{secondElement, rl2, meet2_1}, false);
                    meet2_2.getAppearance().setVisibility(0);

                    PGElement meet3_1 = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, rl3}, 0, false);

                    PGElement orth1_1 = createElement(new Orthogonal(), new PGElement[]{firstElement, meet1_1}, false);
                    PGElement m1_1_1 = createElement(new Meet(), new PGElement[]{firstElement, orth1_1}, false);
                    PGElement c1_1_1 = createElement(new CircleMP(), new PGElement[]{m1_1_1, meet1_1}, false);
                    PGElement p1_1_1 = createElement(new OtherIntersectionCL(), new PGElement[]{c1_1_1, orth1_1, meet1_1}, false);

                    PGElement orth1_2 = createElement(new Orthogonal(), new PGElement[]{firstElement, meet1_2}, false);
                    PGElement m1_1_2 = createElement(new Meet(), new PGElement[]{firstElement, orth1_2}, false);
                    PGElement c1_1_2 = createElement(new CircleMP(), new PGElement[]{m1_1_2, meet1_2}, false);
                    PGElement p1_1_2 = createElement(new OtherIntersectionCL(), new PGElement[]{c1_1_2, orth1_2, meet1_2}, false);

                    PGElement orth2_1 = createElement(new Orthogonal(), new PGElement[]{firstElement, meet2_1}, false);
                    PGElement m1_2_1 = createElement(new Meet(), new PGElement[]{firstElement, orth2_1}, false);
                    PGElement c1_2_1 = createElement(new CircleMP(), new PGElement[]{m1_2_1, meet2_1}, false);
                    PGElement p1_2_1 = createElement(new OtherIntersectionCL(), new PGElement[]{c1_2_1, orth2_1, meet2_1}, false);

                    PGElement orth2_2 = createElement(new Orthogonal(), new PGElement[]{firstElement, meet2_2}, false);
                    PGElement m1_2_2 = createElement(new Meet(), new PGElement[]{firstElement, orth2_2}, false);
                    PGElement c1_2_2 = createElement(new CircleMP(), new PGElement[]{m1_2_2, meet2_2}, false);
                    PGElement p1_2_2 = createElement(new OtherIntersectionCL(), new PGElement[]{c1_2_2, orth2_2, meet2_2}, false);

                    PGElement orth3_1 = createElement(new Orthogonal(), new PGElement[]{firstElement, meet3_1}, false);
                    PGElement m1_3_1 = createElement(new Meet(), new PGElement[]{firstElement, orth3_1}, false);
                    PGElement c1_3_1 = createElement(new CircleMP(), new PGElement[]{m1_3_1, meet3_1}, false);
                    PGElement p1_3_1 = createElement(new OtherIntersectionCL(), new PGElement[]{c1_3_1, orth3_1, meet3_1}, false);

                    createElement(new ConicBy5(), new PGElement[]{p1_1_1, p1_1_2, p1_2_1, p1_2_2, p1_3_1}, true);

                    // clean up
                    suppressAll(new PGElement[]{rl1, rl2, rl3, meet1_1, meet1_2, meet2_1, meet2_2, meet3_1, orth1_1, orth1_2, orth2_1, orth2_2, orth3_1, m1_1_1,
                            m1_1_2, m1_2_1, m1_2_2, m1_3_1, c1_1_1, c1_1_2, c1_2_1, c1_2_2, c1_3_1, p1_1_1, p1_1_2, p1_2_1, p1_2_2, p1_3_1});
                }
                kernel.commitChanges();
            }

            // Circle at Point

            if ((firstElement instanceof PGConic) && (secondElement instanceof PGPoint)) {
                // Circle mirror, point reflected: this is built only for a Euclidean conic in
                // Euclidean geometry. A PolarPoint step of the point, an Orthogonal through the
                // point, and their Meet give the image. In other cases nothing is created, but the
                // point is still deselected below.
                if (((PGConic) firstElement).isEuclidean && (kernel.getGeometry() == Geometry.EUCLIDEAN)) {
                    PGElement orth = createElement(new PolarPoint(), new PGElement[]{secondElement, firstElement}, false);
                    PGElement meet = createElement(new Orthogonal(), new PGElement[]{orth, secondElement}, false);
                    createElement(new Meet(), new PGElement[]{orth, meet}, true);
                    kernel.commitChanges();
                }
            }

            // Circle at Line

            if ((firstElement instanceof PGConic) && (secondElement instanceof PGLine)) {
                // Circle mirror, line reflected, Euclidean only: the result is the CircleMP
                // through the centre whose midpoint is the Mid of the centre and the PolarLine
                // step applied to the line.
                if (((PGConic) firstElement).isEuclidean && (kernel.getGeometry() == Geometry.EUCLIDEAN)) {
                    PGElement pl = createElement(new PolarLine(), new PGElement[]{secondElement, firstElement}, false);
                    PGElement center = createElement(new Center(), new PGElement[]{firstElement}, false);
                    PGElement mp = createElement(new Mid(), new PGElement[]{pl, center}, false);
                    createElement(new CircleMP(), new PGElement[]{mp, center}, true);
                    kernel.commitChanges();
                }
            }

            // Circle at Circle

            if ((firstElement instanceof PGConic) && (secondElement instanceof PGConic)) {
                // Circle mirror, circle reflected, Euclidean only: three image points mp1, mp2 and
                // mp3 are built from the two centres, their join and polar constructions, and
                // CircleBy3 passes through them.
                if (((PGConic) firstElement).isEuclidean && ((PGConic) secondElement).isEuclidean && (kernel.getGeometry() == Geometry.EUCLIDEAN)) {
                    PGElement center1 = createElement(new Center(), new PGElement[]{firstElement}, false);
                    PGElement center2 = createElement(new Center(), new PGElement[]{secondElement}, false);
                    PGElement join = createElement(new Join(), new PGElement[]{center1, center2}, false);

                    PGElement pl_mp = createElement(new PolarPoint(), new PGElement[]{center2, firstElement}, false);
                    PGElement pl_center = createElement(new PolarPoint(), new PGElement[]{center1, secondElement}, false);

                    PGElement m1 = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, pl_center}, 0, false);
                    PGElement m2 = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, pl_center}, 1, false);
                    m2.getAppearance().setVisibility(0);
                    PGElement m3 = createElement(new IntersectionConicLine(), new PGElement[]{secondElement, join}, 0, false);

                    PGElement o1 = createElement(new Join(), new PGElement[]{m1, center1}, false);
                    PGElement o2 = createElement(new Join(), new PGElement[]{m2, center1}, false);
                    PGElement o3 = createElement(new PolarPoint(), new PGElement[]{m3, firstElement}, false);

                    PGElement mp1 = createElement(new Meet(), new PGElement[]{o1, pl_mp}, false);
                    PGElement mp2 = createElement(new Meet(), new PGElement[]{o2, pl_mp}, false);
                    PGElement mp3 = createElement(new Meet(), new PGElement[]{o3, join}, false);

                    createElement(new CircleBy3(), new PGElement[]{mp1, mp2, mp3}, true);
                    kernel.commitChanges();
                }
            }

            // Deselecting only the reflected element leaves the mirror selected, so the next pick
            // forms a new pair with the same mirror.
            secondElement.setSelected(false);
        }

        // The message follows the mirror's type; a non-Euclidean conic mirror keeps the startup
        // text.
        modeSuffix = "_Startup";
        if (firstElement instanceof PGPoint)
            modeSuffix = "_PointReflection";
        if (firstElement instanceof PGLine)
            modeSuffix = "_LineReflection";
        if ((firstElement instanceof PGConic) && ((PGConic) firstElement).isEuclidean)
            modeSuffix = "_CircleReflection";
        kernel.setMessage(Localizer.translate(getModeName() + modeSuffix));

        kernel.viewManager.refreshAll();
    }

    /**
     * Does nothing for this mode.
     */
    public void rebuild(Cindy cindy) {

    }

}
