/*
 * Static factories build the editor's dialogs: an animation control panel, the exercise input and
 * menu editors, a hint or solution editor, the main exercise window and an arrow settings panel.
 * Each one creates a Dialog2 on the shared frame with a ColumnLayout, adds widgets in display
 * order with addKeyedWidget, then packs and returns it. Only the exercise window is also shown by
 * its factory. Anonymous listeners copy their captured objects into final fields in instance
 * initializers and write every edit straight back to the Animator, Exercise or Hint, so the model
 * changes as the user types. Most dialogs also register themselves on their model object as a
 * view.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.Hint;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class EditorDialogs extends PanelBuilder {

    /**
     * createHintDialog sets this on every call, to true when the hint's wait-after value is -1.
     * The hint dialog's add-selection listener reads it when clicked rather than keeping its own
     * copy, so the listener sees the value from the latest createHintDialog call.
     */
    public static boolean solutionMode;

    /**
     * Builds the modal start, pause, stop, export and finish panel for an animation. It places the
     * panel near the bottom-right of the construction's frame and starts the animation before
     * returning.
     */
    public static Dialog2 createAnimationDialog(Cindy cindy, Animator anim) {
        Dialog2 dialog =
          UiFactory.createDialog(ImageCache.getSharedFrame(), "animation");

        // Holds the chosen control: 0 start, 1 pause, 2 stop, 3 finish. The four int fields
        // created below are each bound to one of these values, and the observer reacts to every
        // change.
        final IntParameter state = new IntParameter("AnimationState", 0);
        dialog.setModal(true);
        // The application stays suspended while the panel is open. Within this method only the
        // observer's case 3 clears the flag again.
        cindy.suspended = true;


        dialog.setLayout(new ColumnLayout());
        Frame window = ComponentUtils.getFrame(anim.getConstruction());

        Point frametopright = window.getLocationOnScreen();
        Dimension size = window.getSize();

        Insets insets = window.getInsets();
        Dimension dialogsize;
        dialog.setTitle(Localizer.translate("AnimationControlTitle"));



        state.addObserver(new Observer() {
            private final Animator animator;
            private final Dialog2 controlDialog;
            private final Cindy app;
            {
                animator = anim;
                controlDialog = dialog;
                app = cindy;
            }

            // Maps the new value to animator calls. Start clears suppressRegister and pause sets
            // it. Stop pauses before stopping. Finish also stops, then hides the dialog and ends
            // the suspension. Values outside 0..3 change nothing but still pay the sleep below.
            public void update(Observable obs, Object arg) {
                int val = ((IntParameter) obs).getValue();

                switch (val) {
                    case 0:
                        animator.suppressRegister = false;
                        animator.start();
                        break;
                    case 1:
                        animator.suppressRegister = true;
                        animator.pause();
                        break;
                    case 2:
                        animator.pause();
                        animator.stop();
                        break;
                    case 3:
                        animator.pause();
                        animator.stop();
                        controlDialog.setVisible(false);
                        app.suspended = false;
                        break;
                    default:
                        break;
                }
                // Waits 100 ms after every change on whichever thread notified the observer. An
                // interruption is swallowed.
                try {
                    Thread.sleep(100);
                } catch (Exception e) {}

            }
        });

        ModelBound finish = UiFactory.createIntField(state, 3);
        ModelBound start = UiFactory.createIntField(state, 0);
        ModelBound pause = UiFactory.createIntField(state, 1);
        ModelBound stop = UiFactory.createIntField(state, 2);

        Base export = UiFactory.createButton(Localizer.translateName(
          "exportAnimation"), Localizer.translateIcon("exportAnimation"));
        export.setTooltip(Localizer.translateTooltip("exportAnimation"));
        export.addActionListener(new ActionListener() {
            private final Animator animator;
            private final Cindy app;
            {
                animator = anim;
                app = cindy;
            }

            // Pauses first, then acts on the confirmSaveChanges result. With 0 it beeps, resumes
            // and returns. With 1 it fills in a default file name if none is set and asks for an
            // .html/.htm target. Cancelling the chooser resumes without exporting; otherwise it
            // exports and then resumes. Any other result goes straight to the final resume.
            public void actionPerformed(ActionEvent evt) {
                //pause the animation and open export
                animator.pause();
                int action = FileHistory.confirmSaveChanges("exportAnim",
                  app);
                switch (action) {
                    case 0:
                        Toolkit.getDefaultToolkit().beep();
                        animator.resume();
                        return;
                    case 1:
                        if (app.program.fileName == null) {
                            app.program.fileName = FileHistory.defaultFileName;
                        }
                        File cdyFile = FileHistory.chooseSaveFileForProgram(app,
                          ".html", ".htm");
                        if (cdyFile == null) {
                            animator.resume();
                            return;
                        }
                        FileHistory.exportHtml(app, cdyFile);
                }
                //resume the animation after export
                animator.resume();
            }
        });


        dialog.addKeyedWidget("*c*", start);
        dialog.addKeyedWidget("c*", pause);
        dialog.addKeyedWidget("c*n", stop);
        ColoredControl speedctrl = UiFactory.createLabel(anim.animSpeed);
        speedctrl.configure(114, 12, Color.lightGray);
        dialog.addKeyedWidget("Cn", speedctrl);
        dialog.addKeyedWidget("*c*", export);
        dialog.addKeyedWidget("c*n", finish);
        // The speed is set before the animator is started further down.
        anim.setSpeed(400);


        // Packing first makes getSize below return the dialog's real laid-out size, which the
        // placement arithmetic needs.
        dialog.pack();




        Dimension screensize =
          Toolkit.getDefaultToolkit().getScreenSize();
        dialogsize = dialog.getSize();


        // With the frame at (100,100) sized 800x600, a 200x150 dialog and insets of top 30 and
        // left 5, x = 100+800-200+30 = 730 and y = 100+600-150+5 = 555. Note that x adds
        // insets.top and y adds insets.left.
        frametopright.x += size.width - dialogsize.width + insets.top;

        frametopright.y += size.height - dialogsize.height + insets.left;

        // Clamps only the far edges to 20 pixels inside the screen. On a 1024-wide screen an x of
        // 1100 becomes 1004, while a negative position is left as it is.
        if (frametopright.x > screensize.width - 20)
            frametopright.x = screensize.width - 20;
        if (frametopright.y > screensize.height - 20)
            frametopright.y = screensize.height - 20;


        dialog.setLocation(frametopright);


        dialog.setResizable(false);
        // The animation is started directly here. Setting state to 0 then selects the start
        // control, and when the observer is notified its case 0 calls start as well.
        anim.start();
        state.setValue(0);


        dialog.addWindowListener(new WindowAdapter() {
            private final IntParameter animationState;
            {
                animationState = state;
            }

            // Closing from the title bar goes through state 3, so it gets the same stop, hide and
            // unsuspend steps as the finish control.
            public void windowClosing(WindowEvent evt) {
                animationState.setValue(3);
            }

        });
        return dialog;
    }

    /**
     * Builds the non-modal editor for the exercise's name, pre-text, wait-before time, element set
     * and block message. It registers the dialog as the exercise's preview view and adds a button
     * that opens the menu editor.
     */
    public static Dialog2 createInputDialog(Cindy cindy) {
        Dialog2 dialog =
          UiFactory.createDialog(ImageCache.getSharedFrame(), null);
        cindy.exercise.setPreviewView(dialog);
        dialog.setLayout(new ColumnLayout());


        dialog.setModal(false);
        dialog.setTitle(Localizer.translate("inputEditTitle"));


        Exercise ex = cindy.exercise;

        Label exnamelabel =
          UiFactory.createText(Localizer.translate("inputExName"));
        final TextField exname =
          UiFactory.createCounterWithText(ex.getExerciseName(), 20);
        exname.addTextListener(new TextListener() {
            private final Exercise exercise;
            private final TextField nameField;
            private final Cindy app;

            {
                exercise = ex;
                nameField = exname;
                app = cindy;
            }

            // Every keystroke renames the exercise and notifies the exercise's listeners, so views
            // showing the name follow the typing.
            public void textValueChanged(TextEvent evt) {
                exercise.setName(nameField.getText());
                app.exercise.notifyListenersFinished();
            }
        });




        final TextWidget pretext =
          UiFactory.createSpinner(ex.getPreText(), 3, 40, 1);
        pretext.addTextListener(new TextListener() {
            private final Exercise exercise;
            private final TextWidget preTextWidget;

            {
                exercise = ex;
                preTextWidget = pretext;
            }

            public void textValueChanged(TextEvent arg0) {
                exercise.setPreText(preTextWidget.getText());
            }
        });

        Label wblabel = UiFactory.createText(Localizer.translate("waitBeforeHint"));
        final TextField wb =
          UiFactory.createCounterWithText("" + ex.getWaitBefore(), 2);
        wb.addTextListener(new TextListener() {
            private final Exercise exercise;
            private final TextField waitBeforeField;

            {
                exercise = ex;
                waitBeforeField = wb;
            }

            public void textValueChanged(TextEvent arg0) {
                // Parses on every edit. Empty or non-digit text makes parseInt throw
                // NumberFormatException before setWaitBefore2 is reached, which leaves the stored
                // value unchanged.
                exercise.setWaitBefore2(Integer.parseInt(waitBeforeField.getText()));
            }
        });



        // This field is display only. updateInputFields and the add-selection button replace its
        // text with the label followed by the element set.
        final TextWidget elementscounter =
          UiFactory.createSpinner(Localizer.translate("inputElements"), 2, 40, 1);
        elementscounter.setEditable(false);




        final TextWidget blocktext =
          UiFactory.createSpinner(ex.getBlockMessage(), 2, 40, 1);
        blocktext.addTextListener(new TextListener() {
            private final Exercise exercise;
            private final TextWidget blockWidget;

            {
                exercise = ex;
                blockWidget = blocktext;
            }

            public void textValueChanged(TextEvent arg0) {
                exercise.setBlockMessage(blockWidget.getText());
            }
        });

        Base addselected =
          UiFactory.createIconButton(Localizer.translate("getSelection"));
        addselected.addActionListener(new ActionListener() {
            private final Exercise exercise;
            private final Cindy app;
            private final TextWidget elementsWidget;
            private final Dialog2 inputDialog;

            {
                exercise = ex;
                app = cindy;
                elementsWidget = elementscounter;
                inputDialog = dialog;
            }

            // Merges the current selection into the exercise's element set and skips anything
            // already present. For example, a set {A,B} with selection {B,C} becomes {A,B,C}. The
            // set is then stored back and the counter shows it after the translated label.
            public void actionPerformed(ActionEvent arg0) {
                DefaultSettings sel = app.program.elements.getSelected();
                DefaultSettings set = exercise.getElementSet();
                for (int i = 0; i < sel.size(); i++)
                    if (!set.contains(sel.elementAt(i)))
                        set.addItem((PGElement) sel.elementAt(i));
                exercise.setElementSet(set);
                elementsWidget.setText(Localizer.translate("inputElements")
                  + exercise.getElementSet());
                inputDialog.repaint();
            }
        });

        Base setselected =
          UiFactory.createIconButton(Localizer.translate("setSelection"));
        setselected.addActionListener(new ActionListener() {
            private final Exercise exercise;
            private final Cindy app;

            {
                exercise = ex;
                app = cindy;
            }

            public void actionPerformed(ActionEvent arg0) {
                exercise.getElementSet().showAll();
                app.viewManager.refreshSelection();
            }
        });
        Base menubutton =
          UiFactory.createIconButton(Localizer.translate("editMenu"));
        menubutton.addActionListener(new ActionListener() {
            private final Exercise exercise;

            {
                exercise = ex;
            }

            public void actionPerformed(ActionEvent arg0) {
                // The menu editor is built on the first click and reused afterwards.
                // createMenuDialog also calls setHelpView on the exercise itself.
                if (exercise.getHelpView() == null) {

                    exercise.setHelpView(createMenuDialog(exercise));

                }
                exercise.getHelpView().show();
            }
        });







        dialog.addKeyedWidget("c", exnamelabel);
        dialog.addKeyedWidget("+c+n", exname);
        dialog.addKeyedWidget("+cn", pretext);
        dialog.addKeyedWidget("c", wblabel);
        dialog.addKeyedWidget("+c+n", wb);
        dialog.addKeyedWidget("+cn", elementscounter);
        dialog.addKeyedWidget("+cn", blocktext);
        dialog.addKeyedWidget("*c*", addselected);
        dialog.addKeyedWidget("c*", setselected);
        dialog.addKeyedWidget("c*n", menubutton);


        // Fills the name and element fields from the exercise before packing, so the dialog is
        // sized with its real content.
        updateInputFields(ex, exname, elementscounter);
        dialog.addWindowListener(WindowCloseListener.getPlainInstance());

        dialog.pack();
        dialog.setResizable(false);
        return dialog;
    }

    public static void updateInputFields(Exercise ex, TextField exname, TextWidget elementscounter) {
        exname.setText(ex.getExerciseName());
        elementscounter.setText(Localizer.translate("inputElements")
          + ex.getElementSet().toString());
    }








    /**
     * Builds the editor for the exercise's mode menu. The top panel holds every entry parsed from
     * the cinderella.exercise.menu preference, and clicking one adds it to the modes. The bottom
     * panel shows the current modes, and clicking one removes it. There are also buttons to clear
     * the modes or reload the defaults.
     */
    public static Dialog2 createMenuDialog(final Exercise ex) {
        Dialog2 dialog =
          UiFactory.createDialog(ImageCache.getSharedFrame(), null);
        ex.setHelpView(dialog);
        // An exercise with no modes gets the default modes before the panels are built, so the
        // bottom panel starts filled.
        if (ex.getModes().size() == 0) {
            ex.loadDefaultModes();
        }
        dialog.setLayout(new ColumnLayout());


        dialog.setModal(false);
        dialog.setTitle(Localizer.translate("menuEditTitle"));

        Label currentlabel =
          UiFactory.createText(Localizer.translate("menuTopName"));
        final Panel addpanel = UiFactory.createPanel();

        Label editlabel =
          UiFactory.createText(Localizer.translate("menuBotName"));
        final Panel configpanel = UiFactory.createPanel();

        Base defaultbutton =
          UiFactory.createIconButton(Localizer.translate("defaultMenu"));
        defaultbutton.addActionListener(new ActionListener() {
            private final Exercise exercise;
            private final Panel bottomPanel;

            {
                exercise = ex;
                bottomPanel = configpanel;
            }

            public void actionPerformed(ActionEvent arg0) {
                exercise.loadDefaultModes();
                refreshMenuButtons(bottomPanel, exercise);
            }
        });

        Base clearbutton =
          UiFactory.createIconButton(Localizer.translate("clearMenu"));
        clearbutton.addActionListener(new ActionListener() {
            private final Exercise exercise;
            private final Panel bottomPanel;

            {
                exercise = ex;
                bottomPanel = configpanel;
            }

            public void actionPerformed(ActionEvent evt) {
                exercise.setModes(new Vector<>());
                refreshMenuButtons(bottomPanel, exercise);
            }
        });



        // Reads the menu definition string from the preferences. parseActions turns it into the
        // entries offered in the top panel.
        String menudef =
          Cindy.getPreferences().getString("cinderella.exercise.menu");
        MenuEntry[] entries = MenuUtil.parseActions(menudef, ex.getCindy());

        // Uses 4 rows when the count divides by 4, otherwise 5 when it divides by 5, otherwise 3.
        // For example, 20 entries give 4x5 and 15 give 5x3. With 14 entries, GridLayout fixes 3
        // rows and computes the columns as ceil(14/3) = 5. With 0 entries it uses 4 rows and 0
        // columns.
        int iconcount = entries.length;
        int rows;
        if (iconcount / (rows = 4) * rows == iconcount)
            rows = 4;
        else if (iconcount / (rows = 5) * rows == iconcount)
            rows = 5;
        else
            rows = 3;

        addpanel.setLayout(new GridLayout(rows, iconcount / rows));
        addpanel.removeAll();

        // One listener is shared by all the top buttons. The action command is the entry's
        // describe() string. When 12 modes already exist or the command is already present, it
        // beeps and leaves the modes alone, so this path never adds a duplicate or a thirteenth
        // entry. The bottom panel is rebuilt either way.
        ActionListener exerciseListener = new ActionListener() {
            private final Exercise exercise;
            private final Panel bottomPanel;

            {
                exercise = ex;
                bottomPanel = configpanel;
            }

            @SuppressWarnings("unchecked")
            public void actionPerformed(ActionEvent arg0) {
                Vector modes = exercise.getModes();
                if (modes.size() >= 12
                  || modes.contains(arg0.getActionCommand()))
                    Toolkit.getDefaultToolkit().beep();
                else
                    exercise.addMode(arg0.getActionCommand());
                refreshMenuButtons(bottomPanel, exercise);
            }

        };
        for (int i = 0; i < entries.length; i++) {
            MenuEntry entry = entries[i];

            String className = entry.getClassName();
            Base button =
              UiFactory.createButton(Localizer.translateName(className), Localizer.translateIcon(className));
            button.setTooltip(
              Localizer.translate("addMenuItem") + "\"" + Localizer.translateName(className) + "\"");
            // The describe() string is what ends up in the mode list, and it is the value that
            // contains and removeElement compare against.
            button.setActionCommand(entry.describe());
            button.addActionListener(exerciseListener);
            addpanel.addWidget(button);
        }

        // The 2x6 grid gives 12 slots, matching the 12-mode limit that the add listener enforces.
        configpanel.setLayout(new GridLayout(2, 6));
        refreshMenuButtons(configpanel, ex);

        dialog.addKeyedWidget("cn", currentlabel);
        dialog.addKeyedWidget("+c+n", addpanel);
        dialog.addKeyedWidget("cn", editlabel);
        dialog.addKeyedWidget("+c+n", configpanel);
        dialog.addKeyedWidget("*c*", clearbutton);
        dialog.addKeyedWidget("c*n", defaultbutton);


        dialog.pack();
        dialog.addWindowListener(WindowCloseListener.getPlainInstance());

        dialog.setResizable(false);
        return dialog;

    }


    /**
     * Rebuilds the panel from scratch: one remove button per current mode, then placeholders up to
     * 12, then a re-layout. Its own listener calls it again after every click, so all buttons and
     * the listener are recreated each time.
     */
    public static void refreshMenuButtons(final Panel configpanel, final Exercise ex) {
        configpanel.removeAll();
        MenuEntry[] entries =
          MenuUtil.createActions(ex.getModes(), ex.getCindy());
        configpanel.setLayout(new GridLayout(2, 6));
        ActionListener configListener = new ActionListener() {
            private final Exercise exercise;
            private final Panel panel;

            {
                exercise = ex;
                panel = configpanel;
            }

            public void actionPerformed(ActionEvent arg0) {
                // removeElement returns false when the command is not in the list, which triggers
                // a beep. The panel is rebuilt in both cases.
                if (!exercise.getModes().removeElement(arg0.getActionCommand()))
                    Toolkit.getDefaultToolkit().beep();
                refreshMenuButtons(panel, exercise);
            }

        };
        for (int i = 0; i < entries.length; i++) {
            MenuEntry entry = entries[i];
            String className = entry.getClassName();

            Base button =
              UiFactory.createButton(Localizer.translateName(className), Localizer.translateIcon(className));
            button.setTooltip(Localizer.translate("removeMenuItem")
              + "\"" + Localizer.translateName(className) + "\"");
            button.setActionCommand(entry.describe());
            button.addActionListener(configListener);
            configpanel.addWidget(button);
        }
        // fill the remaining slots with placeholder buttons
        for (int i = entries.length; i < 12; i++) {
            configpanel.addWidget(
              UiFactory.createButton("empty", "empty.png"));
        }
        // Invalidating the panel and validating its parent re-lays out the grid after its children
        // are replaced. On the first call from createMenuDialog the panel has not been added to
        // the dialog yet, so the parent can be null and that step is skipped.
        configpanel.invalidate();
        Container parent = configpanel.getParent();
        if (parent != null)
            parent.validate();
        configpanel.repaint();
    }

    /**
     * Builds the editor for one hint or solution and registers it as the hint's view. The solution
     * case hides the wait-after fields and switches the title, labels and delete texts to solution
     * keys.
     */
    public static Dialog2 createHintDialog(Cindy cindy, Hint hint) {
        Dialog2 dialog =
          UiFactory.createDialog(ImageCache.getSharedFrame(), null);
        hint.setView(dialog);
        solutionMode = hint.getWaitAfter() == -1;
        dialog.setLayout(new ColumnLayout());
        dialog.setModal(false);

        dialog.setTitle(
          Localizer.translate(solutionMode ? "solTitle" : "hintTitle"));

        Label name =
          UiFactory.createText(
            Localizer.translate(solutionMode ? "nameSol" : "nameHint"));
        final TextField exname =
          UiFactory.createCounterWithText(hint.getName(), 20);
        exname.addTextListener(new TextListener() {
            private final Hint editedHint;
            private final TextField nameField;
            private final Cindy app;

            {
                editedHint = hint;
                nameField = exname;
                app = cindy;
            }

            public void textValueChanged(TextEvent arg0) {
                editedHint.setName(nameField.getText());
                app.exercise.notifyListenersFinished();
            }
        });



        final TextWidget pretext =
          UiFactory.createSpinner(hint.getPreText(), 3, 40, 1);
        pretext.addTextListener(new TextListener() {
            private final Hint editedHint;
            private final TextWidget preTextWidget;

            {
                editedHint = hint;
                preTextWidget = pretext;
            }

            public void textValueChanged(TextEvent arg0) {
                editedHint.setPreText(preTextWidget.getText());
            }
        });

        Label wblabel =
          UiFactory.createText(Localizer.translate(solutionMode ? "waitBeforeS"
            : "waitBeforeH"));
        final TextField wb =
          UiFactory.createCounterWithText("" + hint.getWaitBefore(), 2);
        wb.addTextListener(NumericFieldFilter.INSTANCE);
        wb.addKeyListener(NumericFieldFilter.INSTANCE);
        // Parses on every edit. Empty text makes parseInt throw before setWaitBeforeSeconds runs,
        // so the stored seconds stay as they were.
        wb.addTextListener(new TextListener() {
            private final Hint editedHint;
            private final TextField waitBeforeField;

            {
                editedHint = hint;
                waitBeforeField = wb;
            }

            public void textValueChanged(TextEvent arg0) {
                editedHint.setWaitBeforeSeconds(Integer.parseInt(waitBeforeField.getText()));
            }
        });


        // The spinner is created with the bare label, and its text is then replaced at once with
        // the label followed by the hint's elements.
        final TextWidget elementscounter =
          UiFactory.createSpinner(Localizer.translate(solutionMode ? "elementsS"
            : "elementsH"), 2, 40, 1);
        elementscounter.setText(
          Localizer.translate(solutionMode ? "elementsS" : "elementsH")
            + hint.getElements().toString());
        elementscounter.setEditable(false);

        final TextWidget tiptext =
          UiFactory.createSpinner(hint.getElementHintText(), 3, 40, 1);
        tiptext.addTextListener(new TextListener() {
            private final Hint editedHint;
            private final TextWidget elementHintWidget;

            {
                editedHint = hint;
                this.elementHintWidget = tiptext;
            }

            public void textValueChanged(TextEvent arg0) {
                editedHint.setElementHintText(elementHintWidget.getText());
            }
        });


        final TextWidget successtext =
          UiFactory.createSpinner(hint.getSuccessText(), 3, 40, 1);
        successtext.addTextListener(new TextListener() {
            private final Hint editedHint;
            private final TextWidget successWidget;

            {
                editedHint = hint;
                this.successWidget = successtext;
            }

            public void textValueChanged(TextEvent arg0) {
                editedHint.setSuccessText(successWidget.getText());
            }
        });
        // Both fields stay null for a solution. They are created only when solutionMode is false,
        // and that same check guards adding them to the dialog.
        Label waitafterlabel = null;
        TextField waitafter = null;
        if (!solutionMode) {

            waitafterlabel =
              UiFactory.createText(Localizer.translate("waitAfter"));
            waitafter =
              UiFactory.createCounterWithText(
                "" + hint.getWaitAfter(), 2);

            waitafter.addTextListener(NumericFieldFilter.INSTANCE);
            waitafter.addKeyListener(NumericFieldFilter.INSTANCE);
            final TextField finalWaitAfter = waitafter;
            waitafter.addTextListener(new TextListener() {
                private final Hint editedHint;
                private final TextField waitAfterRef;

                {
                    editedHint = hint;
                    waitAfterRef = finalWaitAfter;
                }

                // As with wait-before, text that is empty or does not parse throws and leaves the
                // wait-after seconds unchanged.
                public void textValueChanged(TextEvent arg0) {
                    editedHint.setWaitAfterSeconds(
                      Integer.parseInt(waitAfterRef.getText()));
                }
            });
        }

        Base addselected =
          UiFactory.createIconButton(Localizer.translate("getSelection"));
        addselected.addActionListener(new ActionListener() {
            private final Cindy app;
            private final Hint editedHint;
            private final TextWidget elementsWidget;

            {
                app = cindy;
                editedHint = hint;
                elementsWidget = elementscounter;
            }

            // Hands the whole current selection to setElementList instead of merging it as the
            // exercise dialog does. The counter label key comes from the static solutionMode at
            // the moment of the click.
            public void actionPerformed(ActionEvent arg0) {
                DefaultSettings sel = app.program.elements.getSelected();
                editedHint.setElementList(sel);
                elementsWidget.setText(
                  Localizer.translate(solutionMode ? "elementsS" : "elementsH")
                    + editedHint.getElements().toString());
                editedHint.repaintView();
            }
        });


        Base setselected2 =
          UiFactory.createIconButton(Localizer.translate("setSelection"));
        setselected2.addActionListener(new ActionListener() {

            private final Hint editedHint;
            private final Cindy app;
            {
                editedHint = hint;
                app = cindy;
            }

            public void actionPerformed(ActionEvent arg0) {
                editedHint.getElements().showAll();
                app.viewManager.refreshSelection();
            }
        });

        Base delete =
          UiFactory.createIconButton(Localizer.translate("delete"
            + (solutionMode ? "Solution" : "Hint")));
        delete.addActionListener(new ActionListener() {
            private final Cindy app;
            private final Hint editedHint;
            private final Dialog2 hintDialog;
            private final boolean solution;

            {
                app = cindy;
                editedHint = hint;
                hintDialog = dialog;
                // This snapshot of the flag is taken when the dialog is built. It decides whether
                // delete removes the hint from altHints (solutions) or from hints.
                solution = solutionMode;
            }

            public void actionPerformed(ActionEvent arg0) {
                // Only a result of 0 from the two-choice prompt deletes. In that case the hint is
                // removed, the exercise listeners are notified, and this dialog is disposed.
                if (Dialogs.showChoice2(
                  "delete" + (solution ? "Solution" : "Hint") + "Title",
                  "delete" + (solution ? "Solution" : "Hint") + "Msg",
                  "OK", "cancel", 0, 1) == 0) {
                    if (solution) {
                        app.exercise.altHints.removeElement(editedHint);
                        app.exercise.notifyListenersFinished();
                    } else {
                        app.exercise.hints.removeElement(editedHint);
                        app.exercise.notifyListenersFinished();
                    }
                    hintDialog.dispose();
                }
            }
        });

        dialog.addKeyedWidget("c", name);
        dialog.addKeyedWidget("+c+n", exname);
        dialog.addKeyedWidget("+cn", pretext);
        dialog.addKeyedWidget("c", wblabel);
        dialog.addKeyedWidget("+c+n", wb);
        dialog.addKeyedWidget("+cn", tiptext);

        dialog.addKeyedWidget("+cn", elementscounter);
        if (!solutionMode) {
            dialog.addKeyedWidget("c", waitafterlabel);
            dialog.addKeyedWidget("+c+n", waitafter);
        }
        dialog.addKeyedWidget("+cn", successtext);

        dialog.addKeyedWidget("*c*", addselected);
        dialog.addKeyedWidget("c*", setselected2);
        dialog.addKeyedWidget("c*n", delete);

        dialog.addWindowListener(WindowCloseListener.getPlainInstance());

        dialog.pack();
        dialog.setResizable(false);
        return dialog;

    }


    /**
     * Builds the main exercise window around a HintPanel for the exercise, with buttons for
     * export, a new hint and a new solution. It registers the window as the exercise's main view.
     * Unlike the other factories here, it also shows the dialog before returning it.
     */
    public static Dialog2 createExerciseDialog(final Cindy cindy) {
        Dialog2 dialog =
          UiFactory.createDialog(ImageCache.getSharedFrame(), null);
        cindy.exercise.setMainView(dialog);
        dialog.setLayout(new ColumnLayout());


        dialog.setModal(false);
        dialog.setTitle(Localizer.translate("exerciseTitle"));
        dialog.addWindowListener(WindowCloseListener.getPlainInstance());

        Base newhint =
          UiFactory.createIconButton(Localizer.translate("newHint"));
        newhint.addActionListener(new ActionListener() {
            private final Cindy app;
            private final Dialog2 exerciseDialog;

            {
                app = cindy;
                exerciseDialog = dialog;
            }

            @SuppressWarnings("unchecked")
            public void actionPerformed(ActionEvent arg0) {
                // Numbers the new hint one past the current count, so with two hints it gets 3.
                // Hints are created with false and go into hints; the solution button uses true
                // and altHints.
                Hint h = new Hint(app, false, app.exercise.hints.size() + 1);

                app.exercise.hints.addElement(h);
                exerciseDialog.repaint();
            }
        });
        Base newsolution =
          UiFactory.createIconButton(Localizer.translate("newSolu"));
        newsolution.addActionListener(new ActionListener() {
            private final Cindy app;
            private final Dialog2 exerciseDialog;

            {
                app = cindy;
                exerciseDialog = dialog;
            }

            @SuppressWarnings("unchecked")
            public void actionPerformed(ActionEvent arg0) {
                Hint h = new Hint(app, true, app.exercise.altHints.size() + 1);

                app.exercise.altHints.addElement(h);
                exerciseDialog.repaint();
            }
        });

        Base export = UiFactory.createButton(Localizer.translateName(
          "exportAnimation"), Localizer.translateIcon("exportAnimation"));
        export.addActionListener(new ActionListener() {
            private final Cindy app;

            {
                app = cindy;
            }

            // Exports only when the completion status is 0. Any other status shows a message whose
            // keys end in that status, for example 2 gives badExerciseTitle2 and badExerciseMsg2.
            // The save confirmation works as in the animation export. recordingActive is true only
            // around exportHtml.
            public void actionPerformed(ActionEvent evt) {
                int completion;
                if ((completion = app.exercise.getCompletionStatus())
                  == 0) {

                    int action = FileHistory.confirmSaveChanges("exportExercise",
                      app);
                    switch (action) {
                        case 0:
                            Toolkit.getDefaultToolkit().beep();
                            return;
                        case 1:
                            if (app.program.fileName == null) {
                                app.program.fileName =
                                  FileHistory.defaultFileName;
                            }
                            File cdyFile =
                              FileHistory.chooseSaveFileForProgram(app,
                                ".html", ".htm");
                            if (cdyFile == null)
                                return;
                            app.recordingActive = true;
                            FileHistory.exportHtml(app, cdyFile);
                            app.recordingActive = false;
                    }

                } else {
                    Dialogs.showMessage("badExerciseTitle" + completion,
                      "badExerciseMsg" + completion);
                }

            }
        });

        dialog.addKeyedWidget("Cn", new HintPanel(cindy.exercise));
        dialog.addKeyedWidget("+c", export);
        dialog.addKeyedWidget("*c", newhint);
        dialog.addKeyedWidget("*c+n", newsolution);
        dialog.pack();
        dialog.show();
        return dialog;
    }


    /**
     * Adds a translated label, then one int field for each value from 0 to start-1, all bound to
     * the same parameter. With start 4 it adds values 0, 1, 2 and 3, keyed c, c, c and c+n.
     */
    public static void addStateRadios(ButtonPanel dialog, IntParameter strings,
                                      String longName, int start) {
        dialog.addKeyedWidget("+c*+",
          UiFactory.createText(Localizer.translate(longName)));
        for (int j = 0; j < start; j++)
            dialog.addKeyedWidget(j == start - 1 ? "c+n" : "c",
              UiFactory.createIntField(strings, j));
    }

    /**
     * Builds the non-modal arrow settings panel. It binds two four-value selectors and two
     * spinners to the document's arrow parameters, so each change goes straight into the document.
     */
    public static Dialog2 createArrowDialog(Cindy cindy) {
        Dialog2 dialog =
          UiFactory.createDialog(
            ImageCache.getSharedFrame(), "arrowFrame");
        dialog.setModal(false);

        dialog.setTitle(Localizer.translate("editArrowTitle"));
        dialog.setLayout(new ColumnLayout());
        FontSet doc = cindy.document;
        addStateRadios(dialog, doc.arrowMode, "arrowMode", 4);
        addStateRadios(dialog, doc.arrowType, "arrowType", 4);
        PanelBuilder.addSpacer(dialog);
        PanelBuilder.addColorSpinner(dialog, doc.arrowSize, 0, 19, "arrowSize", Color.red, true);
        PanelBuilder.addColorSpinner(dialog, doc.arrowFraction, 0, 100, "arrowFraction", Color.red, false);
        dialog.pack();
        dialog.setResizable(false);
        dialog.addWindowListener(WindowCloseListener.getPlainInstance());
        return dialog;
    }

}
