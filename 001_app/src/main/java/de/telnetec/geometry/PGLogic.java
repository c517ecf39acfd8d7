package de.telnetec.geometry;

import app.animation.Binding;
import app.animation.ColorChoice;

import de.telnetec.algorithms.LogicButton;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * PGLogic: logic button
 */
public class PGLogic extends AbstractDockablePG {
    private static String typeName = "PGLogic";

    /**
     * The shared state behind setActive and setEnabled. Elements attached through addInfluence
     * take their visibility from it.
     */
    public ColorChoice state = new ColorChoice();
    public Vector influences = new Vector();
    public Vector blockers = new Vector();

    public void attach(Binding container) {
        super.attach(container);
    }

    public void detach(Binding container) {
        super.detach(container);
    }

    public boolean matchesElement(PGElement e) {
        return false;
    }

    public void updateVisibility() {
        visible = true;
    }

    /**
     * The blocked element's animation is set to the inverse of the button state, so an active
     * button switches it off. A null node or animation is skipped.
     */
    public void syncElement(PGElement node) {
        if (node != null && node.animation != null)
            node.animation.setValue(!state.value);
    }

    /**
     * Blockers are synced and the view refreshed only on a real state change and when a view port
     * exists. Repeating the same value does nothing beyond the assignment.
     */
    public void setActive(boolean active) {
        boolean didChange = (active != state.value);
        state.value = active;

        if (!didChange || viewPort == null) {
            return;
        }

        for (int i = 0; i < blockers.size(); i++)
            syncElement((PGElement) blockers.elementAt(i));
        viewPort.originValue.refresh();
        viewPort.dimFactor.increment();
    }

    /**
     * Behaves exactly like setActive.
     */
    public void setEnabled(boolean active) {
        boolean didChange = (active != state.value);
        state.value = active;

        if (!didChange || viewPort == null) {
            return;
        }
        for (int i = 0; i < blockers.size(); i++)
            syncElement((PGElement) blockers.elementAt(i));
        viewPort.originValue.refresh();
        viewPort.dimFactor.increment();
    }

    public void addInfluence(PGElement l) {
        // The back-reference makes the element's visibility follow this button (see
        // PGPoint.updateVisibility).
        l.logic = this;
        influences.addElement(l);
    }

    public void writeTo(PrintWriter out) {
        super.writeTo(out);
        // Writes script calls that rebuild the links on load. Each element is written through its
        // string form.
        for (int i = 0; i < influences.size(); i++)
            out.println("\"" + super.label + "\".addInfluence(" + influences.elementAt(i) + ");");
        for (int i = 0; i < blockers.size(); i++)
            out.println("\"" + super.label + "\".addBlocker(" + blockers.elementAt(i) + ");");
    }

    public void setSelected(boolean active) {
        super.setSelected(active);
        if (target instanceof LogicButton)
            ((LogicButton) target).text.setSelected(false);
    }

    public String typeCode() {
        return "B";
    }

    /**
     * Any exception from the listener is swallowed, so a failing listener never interrupts the
     * button.
     */
    public void notifyListener() {
        try {
            if (target.getOwnerView().listeners.logicListener != null)
                target.getOwnerView().listeners.logicListener.onChange(this);
        } catch (Exception e) {
        }
    }

    public boolean isEditable() {
        return true;
    }
}
