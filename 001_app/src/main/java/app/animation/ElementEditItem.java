/*
 * Asks for a new name with the current name preset, then renames the element through its program.
 */
package app.animation;

import de.telnetec.geometry.PGElement;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Entry of an element's popup menu that renames the element. A name that another element holds
 * already is reported and nothing changes.
 */
public class ElementEditItem extends MenuItem implements ActionListener {
  private PGElement element;

  public ElementEditItem(PGElement element) {
    super(Localizer.translate("renameElement"));
    this.element = element;
    addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    String name = Dialogs.askString("renameElementTitle", "renameElementMsg", element.name, true);
    // Cancel, an empty answer or the unchanged name end the action without any message.
    if (name == null || name.length() == 0 || name.equals(element.name))
      return;
    // A non-null result from renameElement counts as a name clash, and the view is repainted only
    // after a rename has gone through.
    if (element.program.renameElement(element, name) != null) {
      Dialogs.showMessage("renameElementTitle", "nameTakenMsg");
      return;
    }
    element.cindy.viewManager.repaint();
  }
}
