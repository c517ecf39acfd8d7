/*
 * A read-only text area whose contents onEvent rewrites for each exercise event. Restarts and a
 * new pre-text clear it; every other event is appended below what is there, and the solved event
 * also turns the background green. openWindow puts a CustomControl row over a fresh console in a
 * Frame and registers the console with the kernel's update listeners. The window's closed handler
 * removes the console and the control entries again, so events stop reaching a window that is
 * gone.
 */
package de.telnetec.ports;

import app.animation.CinderEvent;
import app.animation.CinderEventListener;
import app.animation.Localizer;

import de.telnetec.Cindy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The student's side of an exercise: shows the texts the exercise sends through
 * Cindy.fireUpdate. Event values: 7 the exercise's pre-text (the console starts over with it), 0
 * and 2 the pre-text of a hint or of the solution, 1 and 3 their element texts (the elements are
 * shown in the views), 4 a hint that has been built, 5 the solution built (the exercise is
 * solved), 6 the seconds until the next hint may be asked for, 8 a restart.
 * The HTML export names it as the console of an exercise applet; outside an applet it stands in
 * the exercise window that Exercise.begin opens.
 */
public class ExerciseConsole extends Panel implements CinderEventListener {
    public TextArea text = new TextArea("", 8, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);

    /** Whether the solution has been reported built. */
    public boolean solved = false;

    public ExerciseConsole() {
        setLayout(new BorderLayout());
        text.setEditable(false);
        add(text, BorderLayout.CENTER);
    }

    public void onEvent(CinderEvent event) {
        String message = event.getMessage();
        switch (event.getValue()) {
            case 7:
            case 8:
                solved = false;
                text.setBackground(Color.white);
                // Value 7 starts the text with its message and value 8 leaves it empty; both clear
                // the solved state and the green background.
                text.setText(event.getValue() == 7 ? message : "");
                break;
            case 5:
                solved = true;
                text.setBackground(new Color(0xcc, 0xff, 0xcc));
                append(message);
                break;
            case 6:
                // Every $N in the translated hintWait text is replaced by the message, so a
                // message of 30 puts 30 where $N stood.
                append(Localizer.translate("hintWait").replace("$N", message));
                break;
            default:
                append(message);
        }
    }

    private void append(String message) {
        String old = text.getText();
        // Messages are separated by one blank line; the first goes in without a leading separator.
        text.setText(old.length() == 0 ? message : old + "\n\n" + message);
        // Moving the caret to the end keeps the newest message in view.
        text.setCaretPosition(text.getText().length());
    }

    /**
     * The exercise window of the program: the exercise's tools above its console, titled with
     * the exercise's name. Closing it only hides it; the exercise disposes it when it is reset.
     */
    public static Frame openWindow(final Cindy cindy) {
        Frame frame = new Frame(cindy.exercise.getExerciseName());
        final CustomControl controls = new CustomControl();
        controls.setKernel(cindy);
        Panel tools = new Panel();
        controls.attachTo(tools);
        frame.add(tools, BorderLayout.NORTH);
        final ExerciseConsole console = new ExerciseConsole();
        frame.add(console, BorderLayout.CENTER);
        cindy.addUpdateListener(console);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Hiding instead of disposing keeps the console registered; windowClosed runs only
                // once the frame is disposed.
                e.getWindow().setVisible(false);
            }

            // Disposed with its exercise: the console and the hint button stop listening.
            public void windowClosed(WindowEvent e) {
                cindy.updateListeners.removeElement(console);
                for (int i = 0; i < controls.entries.length; i++)
                    cindy.updateListeners.removeElement(controls.entries[i]);
            }
        });
        frame.pack();
        frame.setLocation(0, 440);
        frame.setVisible(true);
        return frame;
    }
}
