package de.telnetec.ports;

import app.animation.CinderEvent;
import app.animation.CinderEventListener;
import app.animation.Localizer;

import java.awt.TextArea;

/**
 * The console of an exercise page (the applet parameter <tt>console</tt>): shows the texts the
 * kernel fires while an exercise is worked on. The task text (event 7) comes when the console is
 * registered and after each restart (event CinderEvent.DEFAULT_LEVEL, which empties the console);
 * hint and solution texts (0 to 3) and the success text (4, 5) are added below it; event 6 carries
 * the seconds until the next hint may be asked for.
 */
public class ExerciseConsole extends TextArea implements CinderEventListener {

    public ExerciseConsole() {
        super("", 4, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
        setEditable(false);
    }

    public void onEvent(CinderEvent event) {
        if (event.getValue() == CinderEvent.DEFAULT_LEVEL) {
            setText("");
            return;
        }
        String text = event.getMessage();
        if (event.getValue() == 6)
            text = Localizer.translate("exerciseConsole.wait").concat(" ").concat(text);
        if (text == null || text.equals(""))
            return;
        if (getText().length() > 0)
            append("\n");
        append(text);
    }
}
