/*
 * Keeps the default drawing options as observable settings, most seeded from the preferences, and
 * builds new Appearance and ArrowType objects from them. Any change to an observed setting is
 * pushed onto the currently selected elements. The constructor registers this object as observer
 * of most settings and loads the shared static font cache. A change flows into update, which maps
 * its source to a control code, snapshots each selected element's appearance (and arrow type for
 * Marker2) as UndoableActions, lets applyChange mutate the live objects, records one
 * CompositeOperation and refreshes all views. setCindy must run before any observed setting
 * changes, because update and refresh dereference cindy.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGLogic;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowType;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * <tt>FontSet</tt> stores some global options for Cinderella and
 * GUI fonts. Some global options are captured as observable
 * settings (<tt>IntParameter</tt>).
 * <p>
 * FontSet observes these settings, applies changes to the selected
 * elements, records the change as an undoable operation and
 * refreshes the views.
 */
public class FontSet implements Observer, Document {

    /**
     * Static, so every FontSet shares one cache, and each constructor call reloads it from the
     * preferences.
     */
    public static FontCache fonts = new FontCache();

    /**
     * Settings built with alwaysNotify true notify on every setValue, even when the value is
     * unchanged, so applying the same option again still reaches update and the selection. Their
     * initial setValue during construction fires before the constructor registers this object, so
     * no update runs then.
     */
    public IntParameter lineColor =
        new IntParameter(
            "lineColor",
            Cindy.getPreferences().getInt(
                "cinderella.defaults.linecolor",
                3),
            true);
    public IntParameter pointColor =
        new IntParameter(
            "pointColor",
            Cindy.getPreferences().getInt(
                "cinderella.defaults.pointcolor",
                2),
            true);
    public IntParameter lociColor =
        new IntParameter(
            "lociColor",
            Cindy.getPreferences().getInt(
                "cinderella.defaults.locicolor",
                1),
            true);
    public IntParameter polyColor =
        new IntParameter(
            "polyColor",
            Cindy.getPreferences().getInt(
                "cinderella.defaults.polycolor",
                17),
            true);

    public IntParameter visibility =
        new IntParameter("visibility", 9, true);
    /**
     * The name stored here is "cliping", and getName returns that spelling for any lookup by name.
     */
    public IntParameter clipping =
        new IntParameter(
            "cliping",
            Cindy.getPreferences().getInt("cinderella.defaults.clipping", 0),
            true);
    public IntParameter overlap =
        new IntParameter(
            "overlap",
            Cindy.getPreferences().getInt("cinderella.defaults.overlap", 0),
            true);
    public IntParameter traceLength =
        new IntParameter(
            "tracelength",
            Cindy.getPreferences().getInt("cinderella.defaults.tracelength", 0),
            true);

    public ObservableFlag labeled =
        new ObservableFlag(
            "labeled",
            Cindy.getPreferences().getBoolean(
                "cinderella.defaults.fontData.labels",
                true),
            true);
    public ObservableFlag pinned =
        new ObservableFlag(
            "pinned",
            Cindy.getPreferences().getBoolean(
                "cinderella.defaults.pinning",
                false),
            true);
    public IntParameter pointSize =
        new IntParameter(
            "pointSize",
            Cindy.getPreferences().getInt(
                "cinderella.defaults.pointsize",
                5),
            true);
    public IntParameter lineSize =
        new IntParameter(
            "lineSize",
            Cindy.getPreferences().getInt(
                "cinderella.defaults.linesize",
                1),
            true);
    public IntParameter arrowType =
        new IntParameter("arrowType", 3, true);
    public IntParameter arrowMode =
        new IntParameter("arrowMode", 0, true);
    public IntParameter arrowFraction =
        new IntParameter("arrowFraction", 100, true);
    public IntParameter arrowSize =
        new IntParameter("arrowSize", 8, true);

    public ObservableFlag renderActive =
        new ObservableFlag("renderactive", false, true);
    public ObservableFlag renderLoci =
        new ObservableFlag("renderloci", false, true);
    /**
     * useAsDefault notifies only on a real change, and this class never registers for it.
     */
    public ObservableFlag useAsDefault =
        new ObservableFlag("useAsDefault", false);

    /**
     * Rebuilt on every update; holds the undo steps for one settings change across all selected
     * elements.
     */
    private CompositeOperation pendingChange;

    // physics
    public DoubleSetting physicsMass = new DoubleSetting("physicsMass", 1,true);
    public DoubleSetting physicsMassFriction = new DoubleSetting("physicsMassFriction", 1,true);
    public ObservableFlag physicsMassLimitSpeed = new ObservableFlag("physicsMassLimitSpeed", false,true);
    public DoubleSetting physicsSpringStrength = new DoubleSetting("physicsSpringStrength", 1,true);
    public DoubleSetting physicsSpringLength = new DoubleSetting("physicsSpringLength", 0,true);
    public DoubleSetting physicsSpringAmplitude = new DoubleSetting("physicsSpringAmplitude", 0,true);
    public DoubleSetting physicsSpringPhase = new DoubleSetting("physicsSpringPhase", 0,true);
    public IntParameter physicsSpringType = new IntParameter("physicsSpringType",1,true);

    /**
     * Marked transient; setCindy must set it before update or refresh run, since both use it
     * without a null check.
     */
    public transient Cindy cindy;
    /**
     * plane uses the two-argument constructor, so unlike the other observed settings it notifies
     * only when the value actually changes.
     */
    public IntParameter plane = new IntParameter("plane", 32);

    /**
     * Registers for eighteen settings; traceLength, useAsDefault and the physics settings are not
     * observed, so changing them triggers no update here.
     */
    public FontSet() {
        lineColor.addObserver(this);
        pointColor.addObserver(this);
        polyColor.addObserver(this);
        lociColor.addObserver(this);
        visibility.addObserver(this);
        clipping.addObserver(this);
        overlap.addObserver(this);
        labeled.addObserver(this);
        pinned.addObserver(this);
        pointSize.addObserver(this);
        lineSize.addObserver(this);
        arrowType.addObserver(this);
        arrowMode.addObserver(this);
        arrowFraction.addObserver(this);
        arrowSize.addObserver(this);
        renderActive.addObserver(this);
        renderLoci.addObserver(this);
        plane.addObserver(this);
        // Each new FontSet reloads the static cache, so fonts reflects the preferences as they
        // were at the most recent construction.
        fonts.load();
    }

    public void setCindy(Cindy c) {
        cindy = c;
    }

    /**
     * Returns a new ArrowType on each call, built in the order mode, type, fraction, size.
     */
    public ArrowType getArrowType() {
        return new ArrowType(arrowMode.value, arrowType.value, arrowFraction.value, arrowSize.value);
    }

    /**
     * Each get*Appearance builds a new Appearance from the current values; they differ only in the
     * color source and clipping: default and point use the clipping setting, while conic, loci and
     * poly pass 0.
     */
    public Appearance getDefaultAppearance() {
        return new Appearance(
            lineColor.value,
            pointSize.value,
            lineSize.value,
            clipping.value,
            overlap.value,
            visibility.value,
            labeled.value,
            pinned.value,
            plane.value);
    }

    public Appearance getConicAppearance() {
        return new Appearance(
            lineColor.value,
            pointSize.value,
            lineSize.value,
            0,
            overlap.value,
            visibility.value,
            labeled.value,
            pinned.value,
            plane.value);
    }
    public Appearance getLociAppearance() {
        return new Appearance(
            lociColor.value,
            pointSize.value,
            lineSize.value,
            0,
            overlap.value,
            visibility.value,
            labeled.value,
            pinned.value,
            plane.value);
    }
    public Appearance getPolyAppearance() {
        return new Appearance(
            polyColor.value,
            pointSize.value,
            lineSize.value,
            0,
            overlap.value,
            visibility.value,
            labeled.value,
            pinned.value,
            plane.value);
    }

    public Appearance getPointAppearance() {
        return new Appearance(
            pointColor.value,
            pointSize.value,
            lineSize.value,
            clipping.value,
            overlap.value,
            visibility.value,
            labeled.value,
            pinned.value,
            plane.value);
    }

    /**
     * The first matching instanceof test wins, so order matters for a class that fits more than
     * one; AngleMarkElement and PGLogic both get the poly appearance and any unmatched element
     * gets the default one.
     */
    public Appearance getAppearance(PGElement o) {
        if (o instanceof PGPoint) {
            return getPointAppearance();
        } else if (o instanceof PGLocus) {
            return getLociAppearance();
        } else if (o instanceof AngleMarkElement) {
            return getPolyAppearance();
        } else if (o instanceof PGLogic) {
            return getPolyAppearance();
        } else if (o instanceof PGConic) {
            return getConicAppearance();
        } else {
            return getDefaultAppearance();
        }
    }

    /**
     * Maps the notifying setting to a control code for applyChange; a source not listed keeps code
     * 0, which matches no case, yet snapshots are still taken, an operation may be recorded and
     * views refresh. Example: pointColor.setValue(4) gives code 3, so only selected PGPoint
     * elements get color 4.
     */
    public void update(Observable o, Object arg) {
        int cntrl = 0;

        if (o == pointSize) {
            cntrl = 1;
        } else if (o == lineSize) {
            cntrl = 2;
        } else if (o == pointColor) {
            cntrl = 3;
        } else if (o == lineColor) {
            cntrl = 4;
        } else if (o == polyColor) {
            cntrl = 5;
        } else if (o == lociColor) {
            cntrl = 11;
        } else if (o == clipping) {
            cntrl = 6;
        } else if (o == labeled) {
            cntrl = 7;
        } else if (o == visibility) {
            cntrl = 8;
        } else if (o == overlap) {
            cntrl = 9;
        } else if (o == pinned) {
            cntrl = 10;
        } else if (o == arrowSize) {
            cntrl = 14;
        } else if (o == arrowType) {
            cntrl = 13;
        } else if (o == arrowFraction) {
            cntrl = 15;
        } else if (o == arrowMode) {
            cntrl = 12;
        } else if (o == renderActive) {
            cntrl = 17;
        } else if (o == renderLoci) {
            cntrl = 18;
        } else if (o == plane) {
            cntrl = 19;
        }

        Vector v = cindy.program.elements.getSelected();
        UndoableAction uPoint;
        UndoableAction uMarker;

        pendingChange = new CompositeOperation("ChangeAppearance", this);
        PGElement m;
        for (int i = 0; i < v.size(); i++) {
            m = (PGElement) v.elementAt(i);
            // Only entries whose isSelected is true at this point are changed and recorded.
            if (m.isSelected()) {
                Appearance app = m.appearance;
                // The copy is taken before applyChange runs, so it keeps the prior values; the
                // second argument is the live object that applyChange then mutates.
                uPoint =
                    new UndoableAction(
                        new Appearance(app),
                        m.appearance);
                uMarker = null;
                // Arrow options live in m.arrowType, not in the Appearance, so Marker2 elements
                // get a second snapshot of that object.
                if (m instanceof Marker2) {
                    uMarker =
                        new UndoableAction(
                            new ArrowType(m.arrowType),
                            m.arrowType);
                }
                applyChange(app, m, cntrl);
                if (!(m instanceof PGLocus)) {
                    m.construction.bumpVersion();
                }

                pendingChange.add(uPoint);
                if (m instanceof Marker2) {
                    pendingChange.add(uMarker);
                }

            }
        }
        // record the change unless the last operation already covers it
        UndoAction ua = cindy.history.lastStep();
        // When the last history step reports itself equivalent to this composite, the new one is
        // not recorded, so repeated notifications add no duplicate steps; the element changes
        // above are already applied either way.
        if (ua != null && ua.isEquivalentTo(pendingChange)) {
        } else {
            cindy.recordAction(pendingChange);
        }
        // Runs even when nothing was selected or recorded.
        cindy.viewManager.refreshAll();
    }

    /**
     * Mutates the given Appearance, or for the arrow codes the element's arrowType, according to
     * cntrl; several codes act only on certain element types, and the parameter named point may be
     * any PGElement.
     */
    private void applyChange(Appearance app, PGElement point, int cntrl) {
        switch (cntrl) {
            case 1: app.setPointSize(pointSize.value);
                break;
            case 2: app.setLineSize(lineSize.value);
                break;
            case 3 :
                if (point instanceof PGPoint) app.setColor(pointColor.value);
                break;
            // Line color skips points, angle marks and elements whose construction is a Locus,
            // which take their colors through codes 3, 5 and 11. Example: with a segment and a
            // point selected, setting lineColor to 7 changes only the segment.
            case 4 :
                if (!((point instanceof PGPoint)
                    || (point instanceof AngleMarkElement))
                    && !(point.construction instanceof Locus))
                    app.setColor(lineColor.value);
                break;
            // Here Locus is tested on the construction, while case 18 tests the element itself for
            // PGLocus.
            case 11:
                if (point.construction instanceof Locus) {
                    app.setColor(lociColor.value);
                }
                break;
            case 5 :
                if (point instanceof AngleMarkElement)
                    app.setColor(polyColor.value);
                break;
            case 6 :
                app.setClipping(clipping.value);
                break;
            case 7 :
                app.setLabeled(labeled.value);
                break;
            case 8 :
                app.setVisibility(visibility.value);
                break;
            case 9 :
                app.setOverlap(overlap.value);
                break;
            case 10 :
                app.setPinned(pinned.value);
                break;
            // Codes 12 to 15 change only Marker2 arrow types; for other elements nothing changes,
            // though update still records their appearance snapshot.
            case 12 :
                if (point instanceof Marker2) point.arrowType.setMode(arrowMode.value);
                break;
            case 13 :
                if (point instanceof Marker2) point.arrowType.setType(arrowType.value);
                break;
            case 15 :
                if (point instanceof Marker2) point.arrowType.setFraction(arrowFraction.value);
                break;
            case 14 :
                if (point instanceof Marker2) point.arrowType.setSize(arrowSize.value);
                break;
            // Writes the public rendering field directly rather than through a setter.
            case 17 :
                app.rendering = renderActive.value;
                break;
            // Writes renderLoci into the appearance's selected field, and resets and refreshes all
            // views once for each selected locus, on top of the refresh at the end of update.
            case 18 :
                if (point instanceof PGLocus) {
                    app.selected= renderLoci.value;
                    cindy.viewManager.resetView();
                    cindy.viewManager.refreshAll();
                }
                break;
            // Passes the element and the plane value to the view manager instead of changing the
            // Appearance.
            case 19 :
                cindy.viewManager.applyElementVisitor(point, plane.value);
                break;
        }
    }

    /**
     * Resets and then refreshes all views, always reporting true.
     */
    public boolean refresh() {
        cindy.viewManager.resetView();
        cindy.viewManager.refreshAll();
        return true;
    }

}
