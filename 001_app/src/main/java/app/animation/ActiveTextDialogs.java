/*
 * Builds a non-modal, non-resizable dialog that asks for active text and shows it at the point
 * where the triggering mouse event landed. The title and prompt are localized from the given key
 * with "Title" and "Text" appended, and the text field starts with initialText. One
 * ActiveTextEditListener is created from these pieces and registered on both the dialog and the
 * field, and that same listener is returned. Only targets[0] reaches the listener, so targets must
 * hold at least one element.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.AddText;

import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.apache.log4j.Category;

/**
 * Creates the dialog for entering active text.
 */
public class ActiveTextDialogs {
    public static final Category log =
        Category.getInstance("ActiveTextDialog");

    public static ActiveTextEditListener createDialog(
        String string,
        Text textAlgorithm,
        String initialText,
        ViewPort view,
        MouseEvent triggerEvent,
        Cindy cindy,
        PGElement[] targets,
        AffineMatrix point,
        AddText addTextMode) {
        Dialog2 dialog =
            UiFactory.createDialog(
                ComponentUtils.getFrame(view),
                null);

        dialog.setModal(false);
        dialog.setTitle(Localizer.translate(string + "Title"));
        dialog.setLayout(new FlowLayout());
        dialog.addWidget(
            UiFactory.createText(
                Localizer.translate(string + "Text")));

        TextField textField = UiFactory.createCounterWithText(initialText, 25);

        dialog.addWidget(textField);
        // Packing sizes the dialog to the prompt and field before it is fixed in size and
        // positioned.
        dialog.pack();
        dialog.setResizable(false);

        Point location = view.getLocationOnScreen();

        // The event coordinates are added to the view's screen origin, so the dialog opens at the
        // click rather than at the view's corner.
        location.translate(triggerEvent.getX(),triggerEvent.getY());
        dialog.setLocation(location);

        ActiveTextEditListener dialogListener =
            new ActiveTextEditListener(
                textField,
                dialog,
                addTextMode,
                initialText,
                view,
                targets[0],
                cindy,
                textAlgorithm,
                triggerEvent,
                point);

        // One listener handles both window events and the field's action event, which is what
        // commits the text.
        dialog.addWindowListener(dialogListener);
        textField.addActionListener(dialogListener);
        dialog.show();
        return dialogListener;
    }
}
