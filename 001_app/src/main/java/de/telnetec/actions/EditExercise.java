package de.telnetec.actions;

import app.animation.Dialog2;
import app.animation.EditorDialogs;
import app.animation.ViewBase;
import app.animation.ViewPort;

import de.telnetec.geometry.Exercise;

public class EditExercise extends ViewBase {
    public void perform(ViewPort view) {
        // The exercise is created on first use, and recording for it is switched on every
        // time.
        if (kernel.exercise == null)
            kernel.exercise = new Exercise(kernel);
        kernel.recordingActive = true;
        // an exercise read from a file is shown whole to its author
        kernel.exercise.edit();
        Dialog2 dialog = kernel.exercise.getMainView();
        // The dialog is stored on the exercise, so it is built once per exercise.
        if (dialog == null) {
            dialog = EditorDialogs.createExerciseDialog(kernel);
            kernel.exercise.setMainView(dialog);
        }
        dialog.show();
    }
}
