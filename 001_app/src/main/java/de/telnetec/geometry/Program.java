/*
 * Holds a geometric construction and keeps its tables in step as elements are added, renamed,
 * deleted or moved. Those tables are the visible PGElements, their defining constructions in
 * objects, a label table and, for each LocusData construction, a list of the constructions that
 * depend on it. addElement registers an element's construction and records its LocusData ancestors
 * through markDependent. When a constructionMode solver is set, it also looks for coincident
 * points, incidences and orthogonalities, announces new predicates to listeners, and may merge the
 * new element into an existing one. Element visible and frozen flags double as traversal marks, so
 * clearFlags must run before markDependent, markSubtree or propagateFlags.
 */
package de.telnetec.geometry;

import app.animation.AbstractPredicate;
import app.animation.AffineMatrix;
import app.animation.AlgorithmEvent;
import app.animation.AlgorithmListener;
import app.animation.DefaultSettings;
import app.animation.Element;
import app.animation.ElementList;
import app.animation.ElementState;
import app.animation.EqualPoints;
import app.animation.DependentElement;
import app.animation.LocusData;
import app.animation.Localizer;
import app.animation.NumberElement;
import app.animation.ObservableFlag;
import app.animation.Orthogonality;
import app.animation.PointLineIncidence;
import app.animation.ProgramSolver;
import app.animation.SevenLevelVector;
import app.animation.SolverBase;
import app.animation.Tracer;
import app.animation.TwoLevelVector;
import app.animation.ValueProvider;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.Text;
import de.telnetec.animations.Simulation;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;

public class Program {

    public static final Category logger = Category.getInstance("cinderella.program");

    /**
     * Visible elements in the order they were added; their names are the keys of elementsByLabel.
     */
    public ElementList elements = new ElementList(false);

    public String lastLabel = null;

    public String lastDescription = null;

    public long startTime;

    public String fileName;

    public String version;

    public Tracer dispatcher = new Tracer(this);

    public static int drawCounter;

    public static Graphics graphics = null;

    public static int cursorX;

    public SolverBase constructionMode;

    public boolean autoRefresh = true;

    public boolean modified;

    /**
     * Filled by queueElement in step with updateList and emptied together with it by clearQueue.
     */
    public ElementList pendingElements = new ElementList(true);

    /**
     * Text constructions, which refreshTexts re-parses and re-links whenever labels may have
     * changed.
     */
    private Vector texts = new Vector();

    /**
     * Scratch list of predicates built by collectIntersections, collectIncidences and
     * collectConnections; applyIncidences and applyConnections empty it after use.
     */
    public Vector dependencies = new Vector(10);

    /**
     * Targets found by collectDependents; deferRemovals strikes out each predicate it finds here.
     */
    public Vector candidates = new Vector(3);

    public Vector toRemove = new Vector(3);

    /**
     * Distinct constructions in the order first added; one construction can own several outputs,
     * so this can be shorter than elements.
     */
    private Vector objects = new Vector();

    private Vector updateList = new Vector(3);

    /**
     * Maps each LocusData construction to the constructions whose markDependent walk reached it;
     * addElement creates keys only for LocusData, so other constructions look up null.
     */
    public Hashtable dependentsMap = new Hashtable();

    /**
     * Per LocusData, the subset of dependents that propagateFlags chose to keep.
     */
    private Hashtable secondaryDependents = new Hashtable();

    /**
     * Label to element; a label maps to at most one element, and canRemove treats an output as
     * live only while it is the entry under its own name.
     */
    private Hashtable elementsByLabel = new Hashtable();

    public SevenLevelVector lookup = new SevenLevelVector();

    public TwoLevelVector observer = new TwoLevelVector();

    public Cindy cindy;

    public boolean showPoints = true;

    public boolean allVisible = true;

    public boolean anyNewlyHidden = false;

    public boolean sorted = false;

    public boolean animating = false;

    public ObservableFlag blocking = new ObservableFlag("moveBlocking", false);

    public boolean dirty = false;

    /**
     * Registered by reset as the single entry of lookup and observer; its element is cleared when
     * that LocusData is detached.
     */
    public ElementState simulationState = new ElementState();

    public boolean repaintEnabled;

    public boolean visible = true;

    public Program() {
        // Runs with cindy still null, so only local state is rebuilt and the simulation branch is
        // skipped.
        reset();
    }

    public Hashtable getDependents() {
        return dependentsMap;
    }

    public Hashtable copyLabels() {
        return (Hashtable) elementsByLabel.clone();
    }

    public void attach(Cindy cindy) {
        // Every element already in the list is initialised against the new cindy.
        this.cindy = cindy;
        elements.initAll(cindy);
    }

    public void dispatchDrawable(LocusData l) {
        dispatcher.trace(l);
    }

    public void reset() {
        // The running simulation is stopped before the tables it may read are cleared.
        if (cindy != null && cindy.simulation != null) {
            cindy.simulation.stop();
        }

        startTime = System.currentTimeMillis();
        constructionMode = ProgramSolver.create(this);
        modified = false;
        lastLabel = null;
        lastDescription = null;
        modified = false;
        allVisible = true;
        showPoints = true;
        repaintEnabled = true;
        sorted = false;
        simulationState.element = null;

        // Fresh vectors replace the old ones instead of being cleared, so any holder of the old
        // lookup or observer keeps its old contents.
        lookup = new SevenLevelVector();
        lookup.addElement2(simulationState);
        observer = new TwoLevelVector();
        observer.addElement2(simulationState);

        objects.removeAllElements();

        updateList.removeAllElements();

        elements.removeAllElements();
        pendingElements.removeAllElements();
        dependentsMap.clear();
        secondaryDependents.clear();

        elementsByLabel.clear();
        texts.removeAllElements();

        if (cindy != null) {
            // The sync object is unhooked from the old environment and motor before a new
            // Simulation replaces them, and then added to the new one.
            if (cindy.simulation != null
                    && cindy.simulation.environment != null) {
                if (cindy.sync != null) {
                    cindy.sync.removeTarget(cindy.simulation.environment);
                }
                cindy.simulation.environment.elementRemoved(cindy.sync);
            }

            if (cindy.simulation != null && cindy.simulation.motor != null) {
                if (cindy.sync != null) {
                    cindy.sync.removeTarget(cindy.simulation.motor);
                }
                cindy.simulation.motor.elementRemoved(cindy.sync);
            }

            cindy.simulation = new Simulation(cindy);

            if (cindy.sync != null) {
                cindy.simulation.elementAdded(cindy.sync);
            }
        }
        System.gc();
    }

    //-------------- animation --------------
    ///////////////////////////////////////////////////////
    // updateObject and dependency. (recompute is called //
    // in all dependent objects)                         //
    ///////////////////////////////////////////////////////
    public void updateObjects() {
        // Each queued construction is recomputed, has its points stored, is solved and gets a
        // version bump, in that order; updateStatus then refreshes visibility for the same list.
        // The queue is left in place until clearQueue.
        int l = updateList.size();

        for (int i = 0; i < l; ++i) {
            Element c = (Element) updateList.elementAt(i);
            c.recompute();
            c.storePoints();
            c.solve();
            c.bumpVersion();
        }

        updateStatus(updateList);
    }

    // recompute the elements that depend on the given LocusData
    public void updateDrawable(LocusData b) {
        // b must be a LocusData registered by addElement. Its dependents are recomputed and solved
        // but get no version bump or status update.
        Vector v = (Vector) dependentsMap.get(b);

        int l = v.size();

        for (int i = 0; i < l; ++i) {
            Element c = (Element) v.elementAt(i);
            c.recompute();
            c.solve();
        }
    }

    public void drawProgressBar(int pcent) {
        // Draws only above 100 percent. The colour flips every ten steps, e.g. 105 gives 5, so
        // blue, and 115 gives 15, so red.
        if (pcent > 100 && graphics != null) {
            graphics.setColor((pcent % 20) < 10 ? Color.blue : Color.red);
            graphics.fillRect(cursorX - 4, 0, 6, 6);
        }
    }

    //-------------- editing --------------
    public void deleteElement(PGElement obj) {
        // Only a registered element is unlinked; refreshTexts below still runs for any obj.
        if (elements.contains(obj)) {
            elements.removeElement(obj);

            for (int i = 0; i < elements.size(); ++i) {
                ((PGElement) elements.elementAt(i)).observers.removeElement(obj);
            }

            elementsByLabel.remove(obj.name);

            if (obj.construction instanceof Text) {
                texts.removeElement(obj.construction);
            }
            // A null name makes canRemove see this output as dead in the updateDependencies call
            // that follows.
            obj.name = null;

            updateDependencies();
        }

        refreshTexts(obj);
    }

    public void updateDependencies() {
        //remove dependents
        for (int i = 0; i < objects.size(); ++i) {
            Vector v;

            if ((v = (Vector) dependentsMap.get(objects.elementAt(i))) != null) {
                removeUnusable(v, false);
            }
        }

        for (int i = 0; i < objects.size(); ++i) {
            Vector v;

            if ((v = (Vector) secondaryDependents.get(objects.elementAt(i))) != null) {
                removeUnusable(v, false);
            }
        }

        removeUnusable(objects, true);
    }

    public boolean removeUnusable(Vector v, boolean detach) {
        // After a removal i is stepped back, so the element that shifted into slot i is checked
        // too; e.g. in [a, b, c] with a removable, i returns to 0 and b is tested next.
        for (int i = 0; i < v.size(); ++i) {
            if (canRemove((Element) v.elementAt(i), detach)) {
                Element o = (Element) v.elementAt(i);
                v.removeElementAt(i);

                if (detach && (o instanceof LocusData)) {
                    // A detached LocusData may no longer stay the simulation's current element.
                    if (simulationState.element == o) {
                        simulationState.element = null;
                    }

                    dependentsMap.remove(o);
                    secondaryDependents.remove(o);
                }
                --i;
            }
        }

        // True when no entry survived.
        return v.size() == 0;
    }

    public boolean canRemove(Element o, boolean detach) {
        int i;

        // Stops at the first output that is still registered under its own name; a construction
        // with no outputs counts as removable.
        for (i = 0; i < o.getOutputs().length; ++i) {
            if (o.getOutputs()[i].name != null
                    && elementsByLabel.get(o.getOutputs()[i].name) == o.getOutputs()[i]) {
                break;
            }
        }

        boolean b = i == o.getOutputs().length;

        // Only removable constructions are detached, and only when asked.
        if (b && detach) {
            o.detachDeps();
        }

        return b;
    }

    public void collectDependents(PGElement obj) {
        candidates.removeAllElements();
        toRemove.removeAllElements();

        // With null obj, candidates and toRemove are just left empty.
        if (obj != null) {
            obj.construction.collectTargets(candidates, obj);
        }
    }

    public PGLocus findLocus(Vector v) {
        // Every entry must be an AbstractPredicate. Returns the first non-null locus, or null if
        // there is none.
        for (int i = 0; i < v.size(); ++i) {
            if (((AbstractPredicate) v.elementAt(i)).locus != null) {
                return ((AbstractPredicate) v.elementAt(i)).locus;
            }
        }

        return null;
    }

    public boolean collectIntersections(PGElement obj) {
        boolean found = false;

        // Starts a fresh dependencies list, which collectIncidences and collectConnections then
        // append to.
        dependencies.removeAllElements();
        candidates.removeAllElements();

        for (int i = 0; i < objects.size(); ++i) {
            Element c2 = (Element) objects.elementAt(i);

            if (c2 == obj.construction) {
                continue;
            }

            for (int j = 0; j < c2.getOutputs().length; ++j) {
                PGElement e = c2.getOutputs()[j];

                // Each equivalent output of another construction yields an EqualPoints predicate
                // whose first input is the existing element and second is obj.
                if (e.isEquivalentTo(obj) && (e != obj)) {
                    EqualPoints ed = new EqualPoints();
                    DefaultSettings list = new DefaultSettings();

                    list.addItem(e);
                    list.addItem(obj);

                    ed.setFromList(list);
                    ed.createOutputs();
                    dependencies.addElement(ed);
                    found = true;
                }
            }
        }

        return found;
    }

    public boolean collectIncidences(PGElement obj) {
        boolean found = false;

        for (int i = 0; i < objects.size(); ++i) {
            Element c2 = (Element) objects.elementAt(i);

            for (int j = 0; j < c2.getOutputs().length; ++j) {
                PGElement e = c2.getOutputs()[j];

                // Outputs no longer in elements, and obj itself, are skipped. Unlike
                // collectIntersections, this appends without clearing dependencies.
                if (!e.isIncidentTo(obj) || (e == obj) || (!elements.contains(e))) {
                    continue;
                }

                PointLineIncidence li = new PointLineIncidence();
                DefaultSettings list = new DefaultSettings();

                list.addItem(e);
                list.addItem(obj);

                li.setFromList(list);
                li.createOutputs();
                dependencies.addElement(li);
                found = true;
            }
        }

        return found;
    }

    public boolean collectConnections(PGElement obj) {
        boolean found = false;

        for (int i = 0; i < objects.size(); ++i) {
            Element c2 = (Element) objects.elementAt(i);

            for (int j = 0; j < c2.getOutputs().length; ++j) {
                PGElement e = c2.getOutputs()[j];

                // Appends an Orthogonality predicate for each attached output still in elements;
                // obj itself is not excluded here.
                if (!e.isAttachedTo(obj) || !elements.contains(e)) {
                    continue;
                }

                Orthogonality ld = new Orthogonality();
                DefaultSettings list = new DefaultSettings();

                list.addItem(e);
                list.addItem(obj);

                ld.setFromList(list);
                ld.createOutputs();
                dependencies.addElement(ld);
                found = true;
            }
        }

        return found;
    }

    public void applyIncidences() {
        for (int i = 0; i < dependencies.size(); ++i) {
            Object o = dependencies.elementAt(i);

            if (o instanceof PointLineIncidence) {
                PointLineIncidence li = (PointLineIncidence) o;
                PGElement e1 = li.getInputs()[0];
                PGElement e2 = li.getInputs()[1];

                // Links both elements as each other's observers without duplicates. Other
                // predicate types are ignored but still cleared with the list below.
                if (!e1.observers.contains(e2)) {
                    e1.observers.addElement(e2);
                }

                if (!e2.observers.contains(e1)) {
                    e2.observers.addElement(e1);
                }
            }
        }

        dependencies.removeAllElements();
    }

    public void applyConnections() {
        for (int i = 0; i < dependencies.size(); ++i) {
            Object o = dependencies.elementAt(i);

            if ((o instanceof Orthogonality)) {
                Orthogonality li = (Orthogonality) o;
                PGElement e1 = li.getInputs()[0];
                PGElement e2 = li.getInputs()[1];

                // Same symmetric linking as applyIncidences, but through subscribers.
                if (!e1.subscribers.contains(e2)) {
                    e1.subscribers.addElement(e2);
                }

                if (!e2.subscribers.contains(e1)) {
                    e2.subscribers.addElement(e1);
                }
            }
        }

        dependencies.removeAllElements();
    }

    public void deferRemovals(PGElement obj) {
        toRemove.removeAllElements();

        for (int i = 0; i < dependencies.size(); ++i) {
            AbstractPredicate ad = (AbstractPredicate) dependencies.elementAt(i);

            // A predicate already among the candidates is struck from them; only new ones are
            // queued in toRemove and announced.
            if (!candidates.removeElement(ad)) {
                toRemove.addElement(ad);
            }
        }

        for (int i = 0; i < toRemove.size(); ++i) {
            fireEvent(new AlgorithmEvent(this,
                    (AbstractPredicate) toRemove.elementAt(i)));
        }
    }

    public PGElement getElementByLabel(String label) {
        return (PGElement) elementsByLabel.get(label);
    }

    public PGElement renameElement(PGElement e, String name) {
        PGElement target;

        // On a clash nothing changes and the current holder of the name is returned; null means
        // the rename happened. Requires an attached cindy.
        if ((target = (PGElement) elementsByLabel.get(name)) != null) {
            return target;
        }

        elementsByLabel.remove(e.name);
        e.name = name;
        elementsByLabel.put(name, e);
        refreshTexts(e);

        if (cindy.exercise != null) {
            cindy.exercise.onElementChanged(e);
        }
        return null;
    }

    public void refreshTexts(PGElement elementContext) {
        for (int i = 0; i < texts.size(); ++i) {
            Text t = (Text) texts.elementAt(i);

            // The text is first unlinked from every dependents list, then re-parsed and re-marked
            // from cleared flags, so its links follow the current labels.
            for (Enumeration en = dependentsMap.keys(); en.hasMoreElements();) {
                Element o = (Element) en.nextElement();
                ((Vector) dependentsMap.get(o)).removeElement(t);
            }

            t.parse(t.getSourceText());
            clearFlags();
            markDependent(t, t);
            t.recompute();
            t.bumpVersion();
        }
    }

    public PGElement addElementSilently(PGElement obj) {
        // With no solver, addElement skips merging, incidence and connection handling and the
        // locus move; the solver is restored afterwards.
        SolverBase backup = constructionMode;
        constructionMode = null;

        PGElement res = addElement(obj);
        constructionMode = backup;
        return res;
    }

    public PGElement addElement(PGElement obj) {
        Element c = obj.construction;
        modified = true;
        elements.addElement(obj);

        // A clashing preset name is only logged; the put below then replaces the old entry.
        if (obj.name == null) {
            obj.name = generateLabel(obj);
        } else if (elementsByLabel.get(obj.name) != null) {
            logger.error("Internal error. Label " + obj.name
                    + " of new Element");
        }
        elementsByLabel.put(obj.name, obj);

        // Texts are registered and linked through refreshTexts, and return before any solver step.
        if (obj instanceof PGText) {
            texts.addElement(c);
            c.setProgram(this);
            objects.addElement(c);
            refreshTexts(obj);
            return obj;
        }

        // Outputs that share a construction run attachDeps and marking only once, for the first of
        // them.
        if (!objects.contains(c)) {
            c.setProgram(this);
            objects.addElement(c);

            // The empty lists come first, so markDependent(c, c) can enter c itself as the first
            // dependent of its own list.
            if (c instanceof LocusData) {
                dependentsMap.put(c, new Vector());
                secondaryDependents.put(c, new Vector());
            }
            c.attachDeps();
            clearFlags();
            markDependent(c, c);

            // Non-zero degree: markSubtree marks c and its ancestors visible, and propagateFlags
            // then trims each ancestor LocusData's secondary list to entries already there or
            // inside that marked tree.
            if (c.getDegree() != 0) {
                clearFlags();
                markSubtree(c);
                propagateFlags(c);
            }
        }

        // Merge path: obj coincides with an existing element and the solver accepts. Then the
        // first EqualPoints is announced, obj is deleted, and the other input is returned instead.
        if (constructionMode != null && collectIntersections(obj)
                && constructionMode.solve(obj)) {
            AbstractPredicate ed = (AbstractPredicate) dependencies.elementAt(0);

            if (autoRefresh) {
                fireEvent(new AlgorithmEvent(this, ed));
            }

            PGElement root = ed.getInputs()[0];

            // Picks whichever input is not obj; collectIntersections puts the existing element
            // first.
            if (root == obj) {
                root = ed.getInputs()[1];
            }

            deleteElement(obj);

            // An unnamed root is put back into elements under a fresh label, and its incidences
            // are solved and applied.
            if (root.name == null) {
                elements.addElement(root);
                root.name = generateLabel(root);
                elementsByLabel.put(root.name, root);
                dependencies.removeAllElements();
                collectIncidences(root);

                if (constructionMode.solve(root)) {
                    applyIncidences();
                }
            }
            updateLoci();
            refreshTexts(root);
            return root;
        }

        if (constructionMode != null && cindy.recordingActive
                && obj instanceof PGFlat) {
            // search for locus that directly depends on obj
            PGFlat live = (PGFlat) obj;

            // The last element is obj itself, so the search stops before it and takes the first
            // unsolved LocusData that depends on obj's construction.
            for (int i = 0; i < elements.size() - 1; ++i) {
                PGElement loc = (PGElement) elements.elementAt(i);

                if (!loc.solved
                            && (loc.construction instanceof LocusData)
                            && ((LocusData) loc.construction).dependsOn(live.construction)) {
                    // found locus, move it towards the new obj in ten steps
                    AffineMatrix ax = new AffineMatrix();
                    AffineMatrix bx = new AffineMatrix();
                    live.coords.reciprocalThird();

                    // At step j the target is j times the locus coordinates plus 10 - j times
                    // obj's coordinates. j = 10 gives only the locus, and j = 1 gives 1 part locus
                    // to 9 parts obj; each step is applied as a command.
                    for (int j = 10; j > 0; --j) {
                        ax.set(((PGFlat) loc).coords).reciprocalThird()
                                .scale((double) j);
                        bx.set(live.coords).scale((double) (10 - j));
                        ax.add(bx);
                        ((LocusData) loc.construction).placeElement(loc, ax);
                        cindy.applyCommand((LocusData) loc.construction);
                    }
                    return loc;
                }
            }
        }

        // dependencies may still hold EqualPoints from a rejected merge; deferRemovals casts them
        // like any predicate and applyIncidences clears them. Incidences are solved and applied
        // before connections are collected.
        if (constructionMode != null) {
            collectDependents(obj);
            collectIncidences(obj);

            constructionMode.solve(obj);

            if (autoRefresh) {
                deferRemovals(obj);
            }
            applyIncidences();
            collectConnections(obj);

            constructionMode.solve(obj);

            if (autoRefresh) {
                deferRemovals(obj);
            }
            applyConnections();
        }
        updateLoci();
        refreshTexts(obj);
        return obj;
    }

    // algorithm event handling
    private Vector listeners = new Vector();

    public void addListener(AlgorithmListener l) {
        listeners.addElement(l);
    }

    public void removeListener(AlgorithmListener l) {
        listeners.removeElement(l);
    }

    public void fireEvent(AlgorithmEvent ae) {
        logger.debug(ae);

        // Vector methods lock the vector itself, so addListener and removeListener wait while an
        // event is being delivered.
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); ++i) {
                ((AlgorithmListener) listeners.elementAt(i)).onAlgorithmChanged(ae);
            }
        }
    }

    public void markDependent(Element obj, Element source) {
        // The visible flag marks nodes already visited; the walk goes up through inputs and adds
        // source once to each LocusData ancestor's list.
        if (obj.isVisible()) {
            return;
        }
        obj.setVisible(true);

        PGElement[] inputs = obj.getInputs();

        Vector depends;

        if ((depends = (Vector) dependentsMap.get(obj)) != null) {
            if (!depends.contains(source)) {
                depends.addElement(source);
            }
        }

        for (int i = 0; i < inputs.length; ++i) {
            logger.debug(inputs[i]);
            markDependent(inputs[i].construction, source);
        }

        // A ValueProvider geometry on source also links source to the provider's definition; the
        // visited flag keeps this from repeating.
        if (source.getGeometry() instanceof ValueProvider) {
            PGElement input = ((ValueProvider) source.getGeometry()).getDefinition();
            markDependent(input.construction, source);
        }
    }

    public void clearFlags() {
        // visible is the mark used by markDependent and markSubtree, frozen the one used by
        // propagateFlags.
        for (int i = 0, l = objects.size(); i < l; ++i) {
            Element obj = (Element) objects.elementAt(i);
            obj.setVisible(false);
            obj.setFrozen(false);
        }
    }

    public void markSubtree(Element obj) {
        // Same upward walk as markDependent, only marking.
        if (obj.isVisible()) {
            return;
        }
        obj.setVisible(true);

        PGElement[] inputs = obj.getInputs();

        for (int i = 0; i < inputs.length; ++i) {
            markSubtree(inputs[i].construction);
        }
    }

    public boolean hasFlaggedPoint(Element c2) {
        PGElement[] inputs = c2.getInputs();

        for (int j = 0; j < inputs.length; ++j) {
            // True as soon as any input carries the removed flag.
            if (inputs[j].removed) {
                return true;
            }
        }
        return false;
    }

    public void flagElements() {
        // One pass in objects order; the flag spreads along a chain within this pass only where
        // each input comes earlier in objects.
        for (int i = 0; i < objects.size(); ++i) {
            Element c2 = (Element) objects.elementAt(i);

            if (hasFlaggedPoint(c2)) {
                for (int j = 0; j < c2.getOutputs().length; ++j) {
                    c2.getOutputs()[j].removed = true;
                }
            }
        }
    }

    // keeps only those dependents of a LocusData that are already secondary
    // dependents or marked, then continues with the inputs
    public void propagateFlags(Element obj) {
        // frozen is the visited mark here. Example: dependents [c, d], secondary [d] and c visible
        // give a kept list of [c, d]. If nothing is kept, the old secondary list stays.
        if (obj.isFrozen()) {
            return;
        }
        obj.setFrozen(true);

        PGElement[] inputs = obj.getInputs();

        if (obj instanceof LocusData) {
            Vector kept = new Vector();
            Vector depends = (Vector) dependentsMap.get(obj);
            Vector secondary = (Vector) secondaryDependents.get(obj);
            boolean changed = false;

            for (int j = 0; j < depends.size(); ++j) {
                Element dependent = (Element) depends.elementAt(j);

                if (secondary.contains(dependent) || dependent.isVisible()) {
                    kept.addElement(dependent);
                    changed = true;
                }
            }

            if (changed) {
                secondaryDependents.remove(obj);
                secondaryDependents.put(obj, kept);
            }
        }

        for (int i = 0; i < inputs.length; ++i) {
            propagateFlags(inputs[i].construction);
        }
    }

    public void queueElement(PGElement obj) {
        pendingElements.addElement(obj);
        updateList.addElement(obj.construction);
    }

    public void clearQueue() {
        updateList.removeAllElements();

        pendingElements.removeAllElements();
    }

    public void refreshAll() {
        updateStatus(objects);
    }

    public void updateAllPoints(Vector objects) {
        // The parameter shadows the objects field; parent visibility is updated for each output of
        // each listed construction.
        for (int i = 0, l = objects.size(); i < l; ++i) {
            Element obj = (Element) objects.elementAt(i);

            for (int j = 0; j < obj.getOutputs().length; ++j) {
                obj.getOutputs()[j].updateParentVisibility();
            }
        }
    }

    public void updateBasePoints() {
        for (int i = 0, l = elements.size(); i < l; ++i) {
            ((PGElement) elements.elementAt(i)).updateParentVisibility();
        }
    }

    public void updateStatus(Vector objects) {
        updateAllPoints(objects);

        int l = objects.size();
        // Reset before the loop: an empty vector leaves allVisible true and anyNewlyHidden false.
        allVisible = true;
        anyNewlyHidden = false;

        for (int i = 0; i < l; ++i) {
            Element obj = (Element) objects.elementAt(i);

            for (int j = 0; j < obj.getOutputs().length; ++j) {
                PGElement p = obj.getOutputs()[j];
                // allVisible ends true only if every output reports visible; anyNewlyHidden is
                // true if any output became hidden.
                allVisible &= p.updateVisibility();
                anyNewlyHidden |= p.newlyHidden;
            }
        }
    }

    // returns a name for the given obj
    public String generateLabel(PGElement obj) {
        String name = null;

        if (obj instanceof PGPoint) {
            String name2;
            String code = obj.getTypeCode();

            if (code.equals("P")) {
                for (char c = 'A'; c <= 'Z'; ++c) {
                    if (((c != 'I') && (c != 'J'))
                            && (elementsByLabel.get((name2 = String.valueOf(c)))) == null) {
                        return name2;
                    }
                }
            }
        }

        // Lines take the first free lowercase letter, skipping i and j.
        if (obj instanceof PGLine) {
            for (char c = 'a'; c <= 'z'; ++c) {
                if (((c != 'i') && (c != 'j'))
                        && (elementsByLabel.get(String.valueOf(c)) == null)) {
                    return String.valueOf(c);
                }
            }
        }

        // The fallback is the type code plus the smallest free number, e.g. P0 and then P1 once
        // all 24 letters are taken.
        for (int num = 0; true; ++num) {
            if (elementsByLabel.get((name = obj.getTypeCode() + num)) == null) {
                break;
            }
        }

        return name;
    }

    public void writeElements(PrintWriter out) {
        for (int i = 0; i < elements.size(); ++i) {
            ((PGElement) elements.elementAt(i)).writeDetailsTo(out);
        }
    }

    public void writeDocument(PrintWriter out) {
        Geometry geo = null;
        Element c;
        int l = objects.size();
        // In demo mode the first pass covers only the first 15 entries of objects, counting the
        // skipped texts and dependent elements.
        boolean demo = Localizer.isNotZirkelCompass();

        // Constructions are written in three passes: ordinary ones, then texts, then dependent
        // elements, so each pass follows the ones it relies on.
        for (int i = 0; i < (demo ? Math.min(15, l) : l); ++i) {
            c = (Element) objects.elementAt(i);

            if ((c instanceof Text) || (c instanceof DependentElement)) {
                continue;
            }
            Geometry g = c.getGeometry();

            // A geometry is saved only when it differs from the last one saved, so neighbours
            // sharing a geometry emit it once.
            if ((g != null) && g != geo) {
                g.save(out);
                geo = g;
            }
            c.writeScript(out);
        }

        for (int i = 0; i < objects.size(); ++i) {
            c = (Element) objects.elementAt(i);

            // In demo mode the fixed banner text is left out here, and a fresh copy is created,
            // added to cindy and written at the end.
            if ((c instanceof Text)
                    && (!demo || !"Sketch DEMO --- www.geometry-demo.example".equals(((Text) c).getSourceText()))) {
                c.writeScript(out);
            }
        }

        for (int i = 0; i < objects.size(); ++i) {
            c = (Element) objects.elementAt(i);

            if (c instanceof DependentElement) {
                c.writeScript(out);
            }
        }

        cindy.getGeometry().save(out);

        if (demo) {
            Text t = new Text();
            t.setProgram(this);

            PGElement[] outputs = t.createOutputs();
            t.parse("Sketch DEMO --- www.geometry-demo.example");
            ((PGText) outputs[0]).setDocking(new Complex(2.0), new Complex(0.5),
                    new Complex(10.0), new Complex(20.0), null);
            cindy.addElement(outputs[0]);
            t.recompute();
            t.writeScript(out);
        }

        // Lets a reload restore the blocking flag by calling setBlocking.
        if (blocking.value) {
            out.println("program.setBlocking();");
        }
    }

    public void setBlocking() {
        blocking.setValue(true);
    }

    public void redrawAll() {
        // Unlike updateLoci, this bumps versions when repaintEnabled is set.
        updateLocus(objects);
    }

    public void updateLoci() {
        // Only Locus constructions are recomputed; versions are not bumped.
        for (int i = 0, l = objects.size(); i < l; ++i) {
            Element c = (Element) objects.elementAt(i);

            if (c instanceof Locus) {
                c.recompute();
            }
        }
    }

    public void updateLocus(Vector objects) {
        for (int i = 0, l = objects.size(); i < l; ++i) {
            Element c = (Element) objects.elementAt(i);

            if (c instanceof Locus) {
                c.recompute();

                if (repaintEnabled) {
                    c.bumpVersion();
                }
            }
        }
    }

    public Complex[] getCoordOf(String name) {
        PGElement p;

        // Points and lines give their coordinates and numbers their value; an unknown label or any
        // other type gives an empty array.
        if ((p = (PGElement) elementsByLabel.get(name)) != null) {
            if (p instanceof PGFlat) {
                return ((PGFlat) p).coords.toComplexArray();
            } else if (p instanceof NumberElement) {
                return ((NumberElement) p).value.toArray();
            }
        }
        return new Complex[0];
    }

    public void moveElementTo(String pointname, Complex[] x) {
        // x needs at least three entries.
        this.moveElement(pointname, new AffineMatrix(x[0], x[1], x[2]));
    }

    public void moveElement(String label, AffineMatrix z) {
        PGElement ex;
        Vector v = null;

        if ((ex = (PGElement) elementsByLabel.get(label)) != null) {
            // Acts only for a LocusData construction; entry 0 of its list is the construction
            // itself, which addElement entered first.
            if ((v = (Vector) dependentsMap.get(ex.construction)) != null) {
                LocusData bx = (LocusData) v.elementAt(0);
                bx.placeElement(ex, z);
                cindy.applyCommand(bx);
            }
        }
    }

    public Hashtable getSecondaryDependents() {
        // Returns the live table, not a copy, unlike copyLabels, which returns a shallow clone.
        return secondaryDependents;
    }

    public Vector getObjects() {
        return objects;
    }
}
