/*
 * Models a logic button that holds one boolean state and two lists: influenced elements, whose
 * visibility follows that state, and blocked elements, whose behaviours are marked dirty while the
 * state is set. A state change through setActive or setEnabled is pushed to every blocker, and
 * then the program and the document are refreshed. writeSetup replays both lists as addInfluence
 * and addBlocker calls.
 */
package de.telnetec.geometry;

import app.animation.ColorChoice;

import de.telnetec.algorithms.LogicButton;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * PGLogic: logic button
 */
public class PGLogic extends AbstractDockablePG {
    private static String typeName = "PGLogic";

    public ColorChoice state = new ColorChoice();
    public Vector influences = new Vector();
    public Vector blockers = new Vector();

    public boolean isEquivalentTo(PGElement e) {
        return false;
    }

    public void updateParentVisibility() {
        // The button itself counts as visible whatever its inputs are.
        parentVisible = true;
    }

    /**
     * The blocked element's behaviour is marked dirty while the button is active, so the
     * simulation skips it. A null node or behaviour is skipped.
     */
    public void syncElement(PGElement node) {
        if (node != null && node.attachment != null)
            node.attachment.setDirty(state.value);
    }

    public void setActive(boolean active) {
        // The flag is stored even when it does not change or the button is not yet attached to a
        // Cindy; only the blocker sync and the refresh are skipped in those cases.
        boolean didChange = (active != state.value);
        state.value = active;

        if (!didChange || cindy == null) {
            return;
        }

        for (int i = 0; i < blockers.size(); i++)
            syncElement((PGElement) blockers.elementAt(i));
        cindy.program.refreshAll();
        cindy.document.refresh();
    }

    public void setEnabled(boolean active) {
        boolean didChange = (active != state.value);
        state.value = active;

        if (!didChange || cindy == null) {
            return;
        }
        for (int i = 0; i < blockers.size(); i++)
            syncElement((PGElement) blockers.elementAt(i));
        cindy.program.refreshAll();
        cindy.document.refresh();
    }

    public void addInfluence(PGElement l) {
        // Setting primaryLogic makes the element's visibility follow this button's state, as
        // PGPoint.updateParentVisibility shows.
        l.primaryLogic = this;
        influences.addElement(l);
    }

    public void writeSetup(PrintWriter out) {
        super.writeSetup(out);
        for (int i = 0; i < influences.size(); i++)
            out.println("\"" + super.name + "\".addInfluence(" + influences.elementAt(i) + ");");
        for (int i = 0; i < blockers.size(); i++)
            out.println("\"" + super.name + "\".addBlocker(" + blockers.elementAt(i) + ");");
    }

    public void setSelected(boolean active) {
        super.setSelected(active);
        // Selecting the button clears the selection of the text held by its LogicButton
        // construction.
        if (construction instanceof LogicButton)
            ((LogicButton) construction).text.setSelected(false);
    }

    public String getTypeCode() {
        return "B";
    }

    public void notifyListener() {
        try {
            // Any exception from a listener is discarded, so notifying never passes a failure back
            // to the caller.
            cindy.notifyElementListeners(this);
        } catch (Exception e) {
        }
    }

    public boolean isEditable() {
        return true;
    }

    /**
     * A logic element is shown as a button docked at the border of the port (Cindy.addElement
     * gives it a free slot).
     */
    public boolean isPointLike() {
        return true;
    }
}
