/*
 * Dockable element that, when activated, applies itself to each selected element and builds a new
 * element from each valid pairing. Afterwards only those new elements are left selected.
 */
package app.animation;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Appearance;

import java.util.Vector;

public class GroupAction extends AbstractDockablePG
{
    private static String typeTag = "PGTG";
    public boolean showFlag = false;
    public boolean activeFlag = false;
    public boolean selectableFlag = false;
    public ComplexMatrix3 inputs[], outputs[];

    public boolean isEquivalentTo(PGElement element) { return false; }
    public boolean isSelectable() { return true; }
    public boolean canDrop(PGElement element) { return false; }

    // applies this element to every selected element and selects the results
    public boolean performAction()
    {
        PGElement.logger.debug("TG ActionPerformed by " + this);
        Vector v1 = cindy.program.elements.getSelected();
        DefaultSettings settings = new DefaultSettings();
        DefaultSettings settings2 = new DefaultSettings();

        for (int i = 0; i < v1.size(); i++) {
            // The settings object is reused, so it is reset for each selected element before the
            // pair is added.
            settings.reset();
            settings.addItem(this);
            settings.addItem((PGElement) v1.elementAt(i));

            ElementDefinition pdef = new ElementDefinition();
            // The definition steps run in a fixed order: apply, create outputs, recompute,
            // prepare, publish. Outputs must exist before they are computed and published.
            if (pdef.isComplete(settings)) {
                pdef.applyDefinition(settings);
                pdef.createOutputs();
                pdef.recompute();
                pdef.prepareOutputs();
                pdef.publishOutputs();
                PGElement[] elems = pdef.getOutputs();
                // The new element copies the appearance of the selected element it was built from.
                elems[0].assignAppearance(new Appearance(((PGElement) v1.elementAt(i)).getAppearance()));

                // Only valid constructions are added and selected. Pairs that fail
                // isComplete are skipped without notice.
                settings2.addItem(cindy.addElement(elems[0]));
            }
        }
        cindy.program.elements.deselectAll();
        // select the new elements
        for (int i = 0; i < settings2.size(); i++) {
            ((PGElement) settings2.elementAt(i)).setSelected(true);
        }
        // Changes are committed before the views are refreshed.
        cindy.commitChanges();
        cindy.viewManager.refresh();
        return true;
    }
}
