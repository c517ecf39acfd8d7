/*
 * Commits the text typed in the active-text dialog into the target text element, and lets clicks
 * in the view append references to the field. Whether initialText is null picks the path. With a
 * non-null initialText the target is edited: an undo is prepared, the element is deleted and
 * re-added, and the undo is recorded. With a null initialText the text is being created: a press
 * is sent at the trigger position, a label is placed there, and the add-text mode is reset. Both
 * committing and closing clear addTextMode.dialog and hide the dialog.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.PGTextRestorer;
import de.telnetec.modes.AddText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class ActiveTextEditListener implements ActionListener, WindowListener {
	private TextField appendClickedElement;
	private Dialog2 dialog;
    private AddText addTextMode;
    private String initialText;
    private ViewPort view;
    private PGElement target;
    private Cindy cindy;
    private Text textAlgorithm;
    private MouseEvent triggerEvent;
    private AffineMatrix point;

	public ActiveTextEditListener(TextField textField, Dialog2 dialog,
			AddText addTextMode, String initialText, ViewPort view,
			PGElement target, Cindy cindy, Text textAlgorithm,
			MouseEvent triggerEvent, AffineMatrix point) {
		this.appendClickedElement = textField;
		this.dialog = dialog;
		this.addTextMode = addTextMode;
		this.initialText = initialText;
		this.view = view;
		this.target = target;
		this.cindy = cindy;
		this.textAlgorithm = textAlgorithm;
		this.triggerEvent = triggerEvent;
		this.point = point;
	}

    public void actionPerformed(ActionEvent event) {
        // Stays null on the creation path, which is fine because recordAction is only reached when
        // initialText is non-null.
        ObjectRefreshableUndo undo = null;

        if (initialText != null) {
            // The restorer is built before parse and recompute change the target, and it serves as
            // both halves of the undo.
            PGTextRestorer restorer = new PGTextRestorer((PGText)target);
            undo =
                new ObjectRefreshableUndo(
                    restorer, restorer, target, target, "TextChange");
        } else {
            view.handlePress(
                triggerEvent.getX(), triggerEvent.getY(), ((PGText)target).floatingTransform);
        }

        // The new source text is parsed into the algorithm and recomputed before the element is
        // put back into the program.
        textAlgorithm.parse(appendClickedElement.getText());
        textAlgorithm.recompute();

        if (initialText != null) {
            // When editing, the old element is removed first, so the addElement below re-inserts
            // it rather than adding a second copy.
            cindy.program.deleteElement(target);
        }

        // The cast assumes the target is always a PGText, as the other casts in this method do
        // too.
        PGText text = (PGText)cindy.addElement(target);

        if (initialText == null) {
            view.placeLabel(text, triggerEvent.getX(), triggerEvent.getY(), point);
        }

        cindy.viewManager.repaint();

        if (initialText == null) {
            addTextMode.reset();
        } else {
            cindy.recordAction(undo);
        }

        addTextMode.dialog = null;
        dialog.setVisible(false);
    }
    /**
     * Finds the element under the mouse and appends to the field either the source text of a text
     * element or a reference of the form @$"name". A miss leaves the field unchanged. The given
     * view is searched, not the stored one. Afterwards the dialog is raised and the field
     * refocused, since the click went to the view.
     */
    public void appendElementText(
            MouseEvent event, AffineMatrix position, ViewPort view, Cindy cindy) {
        // The PGElement class is loaded on the first call only and then reused from the static
        // elementClass.
        ViewPortElement v =
            view.renderer.findOfClassFiltered(
                elementClass != null
                    ? elementClass
                    : (elementClass =
                        classForName("de.telnetec.geometry.PGElement")),
                event.getX(),
                event.getY(),
                true);
        PGElement elem = null;

        if (v != null) {
            elem = v.element;
        }

        if (elem != null) {
            if (elem instanceof PGText) {
                appendClickedElement.setText(
                    appendClickedElement.getText()
                        + ((Text)elem.construction).getSourceText());
            } else {
                appendClickedElement.setText(
                    appendClickedElement.getText()
                        + "@$\""
                        + elem.name
                        + "\"");
            }
        }

        dialog.toFront();
        appendClickedElement.requestFocus();
    }    public void windowClosing(WindowEvent event) {
        // Closing the window discards the typed text: nothing is parsed or added, and the dialog
        // simply stops listening and hides.
        closeDialog();
    }

    public void windowClosed(WindowEvent event) {}

    public void windowOpened(WindowEvent event) {
        appendClickedElement.requestFocus();
    }

    public void windowIconified(WindowEvent event) {}

    public void windowDeiconified(WindowEvent event) {}

    public void windowActivated(WindowEvent event) {}

    public void windowDeactivated(WindowEvent event) {}

    public static Class elementClass;    public void closeDialog() {
        addTextMode.dialog = null;
        dialog.removeWindowListener(this);
        dialog.setVisible(false);
    }
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
     * same message.
     */
    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
