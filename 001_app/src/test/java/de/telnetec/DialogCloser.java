/*
 * Polls on a daemon thread every 30 ms for any showing AWT dialog, records its title followed by
 * the text of every Label inside it, each prefixed with '|', and then disposes the dialog. Polling
 * goes on until close clears the flag. The test thread reads the recorded texts from the seen
 * list.
 */
package de.telnetec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers the modal dialogs of a save or load (demo notice, "Saved", errors) by closing them,
 * and keeps the text each one showed: its title, then its lines.
 */
public final class DialogCloser implements AutoCloseable {
    /**
     * Synchronized because the polling thread adds to it while the test thread may read it.
     */
    public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile so that the polling thread sees the write made by close on another thread.
     */
    private volatile boolean running = true;

    public DialogCloser() {
        Thread thread = new Thread(() -> {
            while (running) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing()) {
                        StringBuilder text = new StringBuilder(((Dialog) w).getTitle());
                        collect(w, text);
                        seen.add(text.toString());
                        w.dispose();
                    }
                }
                try {
                    // The pause keeps the loop from spinning; an interrupt ends the thread instead
                    // of looping again.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Walks the component tree depth first, so labels inside nested panels are appended in
     * component order after the title.
     */
    private static void collect(Container c, StringBuilder text) {
        for (Component child : c.getComponents()) {
            if (child instanceof Label)
                text.append('|').append(((Label) child).getText());
            if (child instanceof Container)
                collect((Container) child, text);
        }
    }

    /**
     * Only ends the loop after its current pass; it does not wait for the thread to finish.
     */
    public void close() {
        running = false;
    }
}
