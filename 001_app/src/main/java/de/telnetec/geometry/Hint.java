/*
 * Models one hint or solution step of an exercise as a set of target elements plus the texts,
 * waits and dialog that go with it. A waitAfter of -1 marks the step as a solution, and every
 * method that fires an event or writes a script reads that field. showNextStep is called
 * repeatedly. The first call shows the pre-text and returns waitBefore. A later call reveals every
 * unsolved target together with its unsolved inputs, fires the element hint text and returns
 * waitAfter. validateElement then fires the success text once all targets report solved, and
 * writeTo saves the step as a script block of setter calls.
 */
package de.telnetec.geometry;

import app.animation.CinderEvent;
import app.animation.DefaultSettings;
import app.animation.Dialog2;
import app.animation.Element;
import app.animation.FileHistory;
import app.animation.Localizer;

import de.telnetec.Cindy;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Owns an optional dialog, which finalize and disposeView release.
 */
public class Hint {

    public Cindy cindy;

    public String name;
    public int waitBefore;
    public DefaultSettings elements;
    public String elementHintText;
    public int waitAfter;
    public String preText;
    public String successText;

    /**
     * Set either after the elements have been revealed or once success has been announced; after
     * that validateElement always answers false.
     */
    public boolean done;

    /**
     * Makes the pre-text appear only on the first call to showNextStep; later calls go on to
     * reveal the elements.
     */
    public boolean preTextShown = false;

    public Dialog2 view;

    /**
     * The step number only forms the default name: a hint with step 2 is named by the translation
     * of "Hint" with "2" appended. A hint keeps waitAfter at 0 until a setter changes it.
     */
    public Hint(Cindy cindy, boolean solution, int step) {
        this.cindy = cindy;
        elements = new DefaultSettings();

        // a wait-after value of -1 marks a solution
        if (solution) {
            waitAfter = -1;
        }

        // The prefix picks the localized default texts, so a solution gets the "...Solution" keys
        // and a hint the "...Hint" keys.
        String overPrefix = solution ? "Solution" : "Hint";
        setPreText(Localizer.translate("defaultPreText" + overPrefix));
        setElementHintText(Localizer.translate("defaultElementHintText" + overPrefix));
        setSuccessText(Localizer.translate("defaultSuccessText" + overPrefix));
        setName(Localizer.translate(overPrefix) + step);
    }

    /**
     * Searches each target and, through containsElementIn, the whole input tree of its
     * construction, so an element that only feeds a target also counts as contained.
     */
    public boolean containsElement(PGElement el) {
        for (int i = 0; i < elements.size(); i++) {
            PGElement e = (PGElement)elements.elementAt(i);

            if (e == el || containsElementIn(el, e.construction)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recurses depth-first through the inputs of each input's construction and stops at the first
     * element identical to el; an element with no inputs ends its branch.
     */
    public boolean containsElementIn(PGElement el, Element toTest) {
        PGElement[] inputs = toTest.getInputs();

        for (int i = 0; i < inputs.length; i++) {
            PGElement elem = inputs[i];

            if (elem == el || containsElementIn(el, elem.construction)) {
                return true;
            }
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

    public String getPreText() {
        return preText;
    }

    public void setPreText(String newText) {
        preText = newText;
    }

    public int getWaitBefore() {
        return waitBefore;
    }

    public void setWaitBeforeSeconds(int seconds) {
        waitBefore = seconds;
    }

    /**
     * Only the real part is kept, truncated toward zero: 2.7 becomes 2 and -0.5 becomes 0.
     */
    public void setWaitBefore(Complex seconds) {
        waitBefore = (int)(seconds.re);
    }

    public DefaultSettings getElements() {
        return elements;
    }

    public void setElementList(DefaultSettings elem) {
        elements = elem;
    }

    /**
     * Rebuilds the element list from a Vector in the same order; each entry must be a PGElement or
     * the cast fails.
     */
    public void setElements(Vector elem) {
        DefaultSettings ds = new DefaultSettings();
        for (int i = 0; i < elem.size(); i++) {
            ds.addItem((PGElement)elem.elementAt(i));
        }
        setElementList(ds);    
    }

    public String getElementHintText() {
        return elementHintText;
    }

    public void setElementHintText(String newText) {
        elementHintText = newText;
    }

    public String getSuccessText() {
        return successText;
    }

    public void setSuccessText(String newText) {
        successText = newText;
    }

    public int getWaitAfter() {
        return waitAfter;
    }

    public void setWaitAfterSeconds(int seconds) {
        waitAfter = seconds;
    }

    /**
     * Truncates the real part as setWaitBefore does; a value of -1 here turns the step into a
     * solution for showNextStep, validateElement and writeTo.
     */
    public void setWaitAfter(Complex seconds) {
        waitAfter = (int)seconds.re;
    }

    public Dialog2 getView() {
        return view;
    }

    public void setView(Dialog2 newView) {
        view = newView;
    }

    /**
     * Drops the texts and elements and disposes the dialog if one is attached.
     */
    public void finalize() {
        preText = null;
        elements = null;
        elementHintText = null;
        
        if (view != null) {
            view.dispose();
        }
        view = null;
    }

    /**
     * Emits a block whose lines call this class's setters by name. setWaitAfter is left out for a
     * solution, since its -1 is expressed by the "solution" keyword instead. Strings pass through
     * FileHistory.quoteString, and the element list comes from describe().
     */
    public void writeTo(PrintWriter pw) {
        boolean solution = waitAfter == -1;

        if (solution) {
            pw.println("  solution {");
        } else {
            pw.println("  hint {");
        }

        pw.println("    setName(\"" + name + "\");");

        pw.println("    setWaitBefore(" + waitBefore + ");");

        if (!solution) {
            pw.println("    setWaitAfter(" + waitAfter + ");");
        }

        pw.println("    setPreText("
            + FileHistory.quoteString(preText) + ");");

        pw.println("    setElementHintText("
            + FileHistory.quoteString(elementHintText) + ");");

        pw.println("    setSuccessText("
            + FileHistory.quoteString(successText) + ");");

        pw.println("    setElements(" + elements.describe() + ");");

        pw.println("  }");
    }

    /**
     * Unlike finalize, this keeps the view reference, so a later repaintView still reaches the
     * disposed dialog.
     */
    public void disposeView() {
        if (view != null) {
            view.dispose();
        }
    }

    /**
     * Returns -1 when every target is already solved. A missing or empty pre-text counts as shown,
     * so the first call goes straight to the reveal. Event codes: the pre-text is 2 for a solution
     * and 0 for a hint, and the reveal is 3 for a solution and 1 for a hint. A solution's reveal
     * also returns -1, which is its waitAfter.
     */
    public int showNextStep() {
        if (!hasPendingElements()) {
            return -1;
        }

        if (preText == null || preText.equals("")) {
            preTextShown = true;
        }

        if (!preTextShown) {
            cindy.fireUpdate(
                new CinderEvent(
                    cindy,
                    preText,
                    waitAfter == -1 /*solution*/ ? 2 : 0));

            preTextShown = true;

            return waitBefore;
        }

        completeElements();

        done = true;

        cindy.fireUpdate(
            new CinderEvent(
                cindy,
                elementHintText,
                waitAfter == -1 /*solution*/ ? 3 : 1));

        return waitAfter;
    }

    /**
     * True as soon as one target has solved still false; an empty list has nothing pending.
     */
    public boolean hasPendingElements() {
        for (int i = 0; i < elements.size(); i++) {
            PGElement e = (PGElement)elements.elementAt(i);

            if (!e.solved) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only unsolved targets are shown, and only their constructions are searched further.
     */
    public void completeElements() {
        for (int i = 0; i < elements.size(); i++) {
            PGElement e = (PGElement)elements.elementAt(i);

            if (!e.solved) {
                cindy.viewManager.showElement(e);

                completeElementsIn(e.construction);
            }
        }
    }

    /**
     * Walks the input tree like containsElementIn, but it shows each unsolved input and descends
     * only below unsolved ones, so a solved input cuts off its whole subtree.
     */
    public void completeElementsIn(Element construction) {
        PGElement[] inputs = construction.getInputs();

        for (int i = 0; i < inputs.length; i++) {
            PGElement e = inputs[i];

            if (!e.solved) {
                cindy.viewManager.showElement(e);

                completeElementsIn(e.construction);
            }
        }
    }

    /**
     * Returns true while targets remain, so the caller keeps going. The first call that finds
     * nothing pending fires the success text, with code 4 for a hint and 5 for a solution, and
     * sets done, so the success text is fired only once.
     */
    public boolean validateElement(PGElement e) {
        if (done) {
            return false;
        }

        if (hasPendingElements()) {
            return true;
        }

        cindy.fireUpdate(
            new CinderEvent(
                cindy,
                successText,
                waitAfter != -1 ? 4 : 5));

        done = true;

        return false;
    }

    /**
     * Expects setView to have been called first.
     */
    public void repaintView() {
        view.repaint();
    }
}
