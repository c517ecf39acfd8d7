/*
 * Every dialog is built by createDialog, with the title and the message labels in a centre panel,
 * and shown by show, which packs it, centres it and blocks because the dialog is modal. Button and
 * field listeners store the answer in a one-element array captured by the anonymous classes and
 * then dispose the dialog. That ends the modal show, so the caller returns the stored value.
 */
package app.animation;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * Modal message, choice and input dialogs. Titles, messages and button labels are looked up
 * with Localizer.translate, so a text that is no key shows as it is; "|" in a message breaks the
 * line.
 */
public class Dialogs {

    public static void showMessage(String titleKey, String messageKey) {
        // The single OK button is both the default and the cancel choice, so the result is always
        // 0 and is dropped.
        showChoice(titleKey, messageKey, new String[] { "OK" }, 0, 0);
    }

    /**
     * This is the same as showMessage; title and message are passed through Localizer.translate
     * here as well.
     */
    public static void showMessageDialog(String title, String message) {
        showChoice(title, message, new String[] { "OK" }, 0, 0);
    }

    /**
     * Returns the index of the chosen button; closing the window gives cancelChoice. The button
     * defaultChoice has the focus.
     */
    public static int showChoice2(String titleKey, String messageKey, String button0, String button1,
            int defaultChoice, int cancelChoice) {
        return showChoice(titleKey, messageKey, new String[] { button0, button1 }, defaultChoice, cancelChoice);
    }

    public static int showChoice3(String titleKey, String messageKey, String button0, String button1,
            String button2, int defaultChoice, int cancelChoice) {
        return showChoice(titleKey, messageKey, new String[] { button0, button1, button2 }, defaultChoice,
                cancelChoice);
    }

    public static int showChoice4(String titleKey, String messageKey, String button0, String button1,
            String button2, String button3, int defaultChoice, int cancelChoice) {
        return showChoice(titleKey, messageKey, new String[] { button0, button1, button2, button3 },
                defaultChoice, cancelChoice);
    }

    /**
     * Asks for a line of text that starts as initial (all selected when selectText is set).
     * Returns null when the user cancels.
     */
    public static String askString(String titleKey, String messageKey, String initial, boolean selectText) {
        final Dialog dialog = createDialog(titleKey, messageKey);
        final TextField field = new TextField(initial == null ? "" : initial, 25);
        // This stays null unless OK, or Enter in the field, stores the text, so both cancel and
        // closing the window return null.
        final String[] result = new String[1];
        ActionListener ok = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result[0] = field.getText();
                dialog.dispose();
            }
        };
        // Pressing Enter in the field acts like the OK button.
        field.addActionListener(ok);
        Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
        Button okButton = new Button(Localizer.translate("OK"));
        okButton.addActionListener(ok);
        Button cancelButton = new Button(Localizer.translate("cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        buttons.add(okButton);
        buttons.add(cancelButton);
        // The centre panel from createDialog is the dialog's first component, so the field gets
        // its own row below the message lines.
        Panel center = (Panel) dialog.getComponent(0);
        center.add(field);
        dialog.add(buttons, BorderLayout.SOUTH);
        if (selectText)
            field.selectAll();
        show(dialog, field);
        return result[0];
    }

    private static int showChoice(String titleKey, String messageKey, String[] buttonKeys,
            int defaultChoice, final int cancelChoice) {
        final Dialog dialog = createDialog(titleKey, messageKey);
        // The result is preset to cancelChoice, so closing the window, which disposes the dialog
        // without any button, returns it.
        final int[] result = { cancelChoice };
        Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
        Button focus = null;
        for (int i = 0; i < buttonKeys.length; i++) {
            final int choice = i;
            Button button = new Button(Localizer.translate(buttonKeys[i]));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    result[0] = choice;
                    dialog.dispose();
                }
            });
            buttons.add(button);
            // A defaultChoice outside the button range leaves focus null, and no button gets the
            // focus.
            if (i == defaultChoice)
                focus = button;
        }
        dialog.add(buttons, BorderLayout.SOUTH);
        show(dialog, focus);
        return result[0];
    }

    /**
     * A modal dialog with the title and, in a panel at its centre, one label per message line.
     * Closing the window disposes it.
     */
    private static Dialog createDialog(String titleKey, String messageKey) {
        Frame owner = ImageCache.getSharedFrame();
        final Dialog dialog = new Dialog(owner, Localizer.translate(titleKey), true);
        dialog.setLayout(new BorderLayout());
        Panel center = new Panel(new GridLayout(0, 1));
        // Both '|' and newline split lines; empty lines vanish because StringTokenizer skips
        // consecutive delimiters.
        StringTokenizer lines = new StringTokenizer(Localizer.translate(messageKey), "|\n");
        while (lines.hasMoreTokens())
            center.add(new java.awt.Label(lines.nextToken()));
        dialog.add(center, BorderLayout.CENTER);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dialog.dispose();
            }
        });
        return dialog;
    }

    private static void show(Dialog dialog, java.awt.Component focus) {
        dialog.pack();
        // The cast holds because createDialog always gives the dialog a Frame as its owner.
        Frame owner = (Frame) dialog.getOwner();
        // Without a showing owner the dialog is centred on the screen: a 200x100 dialog on a
        // 1280x800 screen goes to (540, 350).
        if (owner != null && owner.isShowing()) {
            dialog.setLocationRelativeTo(owner);
        } else {
            java.awt.Dimension screen = dialog.getToolkit().getScreenSize();
            dialog.setLocation((screen.width - dialog.getWidth()) / 2, (screen.height - dialog.getHeight()) / 2);
        }
        // Focus is requested before setVisible, because setVisible blocks until the modal dialog
        // is disposed.
        if (focus != null)
            focus.requestFocus();
        dialog.setVisible(true);
    }
}
