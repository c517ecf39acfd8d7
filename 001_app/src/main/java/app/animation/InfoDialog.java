/*
 * Opens a modeless, fixed-size dialog with a title and a message looked up from the prefix plus
 * "Title" and "Text", followed by a text field holding the given text. The returned object keeps
 * the dialog and the field, so callers can read the text later and show or hide the dialog.
 */
package app.animation;

import java.awt.FlowLayout;

public final class InfoDialog {
  public Dialog2 dialog;
  public TextField textField;

  public static InfoDialog show(String resourcePrefix, String initialText) {
    InfoDialog infoDialog = new InfoDialog();
    infoDialog.dialog = UiFactory.createDialog(ImageCache.getSharedFrame(), null);
    Dialog2 dialog = infoDialog.dialog;
    dialog.setModal(false);
    dialog.setTitle(Localizer.translate(resourcePrefix + "Title"));
    dialog.setLayout(new FlowLayout());
    dialog.addWidget(UiFactory.createText(Localizer.translate(resourcePrefix + "Text")));
    infoDialog.textField = UiFactory.createCounterWithText(initialText, 15);
    dialog.addWidget(infoDialog.textField);
    dialog.pack();
    dialog.setResizable(false);
    dialog.addWindowListener(WindowCloseListener.getPlainInstance());
    dialog.show();
    return infoDialog;
  }

  public String getText() {
    return this.textField.getText();
  }

  public void setVisible(boolean visible) {
    this.dialog.setVisible(visible);
  }
}
