/*
 * Registers an element's inspector items when the element is added to an inspector, all under one
 * tag. Flats and conics get read-only incidence and orthogonality items. Elements with an
 * appearance get color, visibility, label, pin, plane and rendering items bound to that
 * appearance. Every element gets the trace items. Each editable item follows its value item,
 * appearance items run refreshAction on change, and the two plane items run moveAction.
 */
package app.animation;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

public class ElementBase extends PGElement {
  /**
   * Every inspector item of the element is registered under this same tag.
   */
  private static String visibleTag = "PGVisible";

  /**
   * The superclass registers its own items first, so the items below come after any that PGElement
   * adds.
   */
  public void elementAdded(Inspector inspector) {
    // Without an inspector nothing is registered, and the trace spinner is not reset either.
    if (inspector == null)
      return;
    // The shared trace spinner registers its listener before the element's items are added.
    Inspector.traceSpinner.registerListener();
    super.elementAdded(inspector);
    // Incidence and orthogonality items exist only for flats and conics. Their spinners are
    // disabled.
    if (this instanceof PGFlat || this instanceof PGConic) {
      // Editing is switched off on the shared static spinner before it is added, because the same
      // spinner object is used for every element.
      Inspector.incidencesSpinner.setEditable(false);
      inspector.addValueItem(this, Inspector.incidencesValue, visibleTag);
      inspector.addInspectorItem(this, Inspector.incidencesSpinner, this, "Incidences", null, visibleTag);
      Inspector.orthSpinner.setEditable(false);
      inspector.addValueItem(this, Inspector.orthValue, visibleTag);
      inspector.addInspectorItem(this, Inspector.orthSpinner, this, "Orthogonal", null, visibleTag);
    }
    // The color, visibility, label, pin and plane items are bound to the appearance, so they are
    // added only when one exists.
    if (appearance != null) {
      inspector.addValueItem(this, Inspector.colorValue, visibleTag);
      inspector.addInspectorItem(this, Inspector.colorSelector, appearance, "Color", refreshAction, visibleTag);
      inspector.addValueItem(this, Inspector.visibilityValue, visibleTag);
      inspector.addInspectorItem(this, Inspector.visibilityRange, appearance, "Visibility", refreshAction, visibleTag);
      inspector.addValueItem(this, Inspector.otherValue, visibleTag);
      inspector.addValueItem(this, Inspector.labelledValue, visibleTag);
      inspector.addInspectorItem(this, Inspector.labelledToggle, appearance, "Labeled", refreshAction, visibleTag);
      inspector.addValueItem(this, Inspector.pinnedValue, visibleTag);
      inspector.addInspectorItem(this, Inspector.pinnedToggle, appearance, "Pinned", refreshAction, visibleTag);
      inspector.addValueItem(this, Inspector.levelValue, visibleTag);
      // Both the level field and the choice below it edit the same "TmpNewPlane" property and run
      // moveAction.
      inspector.addInspectorItem(this, Inspector.levelField, this, "TmpNewPlane", moveAction, visibleTag);
      inspector.addInspectorItem(this, Inspector.pmChoice, this, "TmpNewPlane", moveAction, visibleTag);
    }
    // The trace items follow for every element, whatever its type and whether or not it has an
    // appearance.
    inspector.addValueItem(this, Inspector.traceValue, visibleTag);
    inspector.addInspectorItem(this, Inspector.defaultToggle, this, "DrawTrace", null, visibleTag);
    inspector.addValueItem(this, Inspector.traceInfoValue, visibleTag);
    inspector.addInspectorItem(this, Inspector.traceLengthField, this, "TraceLength", null, visibleTag);
    inspector.addInspectorItem(this, Inspector.traceNumberField, this, "TraceSkip", null, visibleTag);
    inspector.addInspectorItem(this, Inspector.traceLevelField, this, "TraceDim", null, visibleTag);
    // The render value item is added for every element, but the toggle that edits it needs an
    // appearance and is skipped without one.
    inspector.addValueItem(this, Inspector.renderValue, visibleTag);
    if (appearance != null)
      inspector.addInspectorItem(this, Inspector.renderToggle, appearance, "Rendering", refreshAction, visibleTag);
    // The trace spinner edits the element's own ColorControllerName property, not the appearance,
    // and it is added last.
    inspector.addInspectorItem(this, Inspector.traceSpinner, this, "ColorControllerName", null, visibleTag);
  }
}
