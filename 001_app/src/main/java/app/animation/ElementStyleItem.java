/*
 * Narrows the selection to a single element and then opens the appearance dialog of that element's
 * program.
 */
package app.animation;

import de.telnetec.geometry.PGElement;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Entry of an element's popup menu that makes the element the only selected one and opens the
 * appearance dialog, whose settings apply to the selection.
 */
public class ElementStyleItem extends MenuItem implements ActionListener {
  private PGElement element;

  public ElementStyleItem(PGElement element) {
    super(Localizer.translate("editAppTitle"));
    this.element = element;
    addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    // Every element of the program is deselected first, so the dialog's settings cannot reach
    // elements that were selected before.
    Vector all = element.program.elements;
    for (int i = 0; i < all.size(); i++)
      ((PGElement) all.elementAt(i)).setSelected(false);
    element.setSelected(true);
    // The repaint shows the new selection before the dialog opens.
    element.cindy.viewManager.repaint();
    AppearanceDialogs.buildAppearanceDialog(element.cindy).show();
  }
}
