/*
 * Shows one dialog whose first line names the element and whose second line gives its coordinates.
 */
package app.animation;

import de.telnetec.geometry.PGElement;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Entry of an element's popup menu that shows the element's definition and coordinates.
 */
public class ElementInfoItem extends MenuItem implements ActionListener {
  private PGElement element;

  public ElementInfoItem(PGElement element) {
    super(Localizer.translate("elementInfo"));
    this.element = element;
    addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    // Elements with a construction show their name text, and elements without one fall back to the
    // display name.
    String text = element.construction != null ? element.getNameText() : element.getDisplayName();
    Dialogs.showMessageDialog(Localizer.translate("elementInfoTitle"),
        text + "\n" + element.getCoordText());
  }
}
