/*
 * A single dialog, created lazily and non-modal, is shared by all callers. attach points it at a
 * ColorHolder, and moving any slider builds a new colour from the three slider values, shows it in
 * the preview and writes it to the holder. Closing the window only hides the dialog, so the next
 * open reuses the same dialog and its last holder.
 */
package app.animation;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The one colour editor: red, green and blue sliders with a preview, editing the colour of the
 * ColorHolder attached last.
 */
public class ColorEditor extends Dialog implements AdjustmentListener {
    private static ColorEditor instance;

    private ColorHolder holder;
    private Scrollbar[] sliders = new Scrollbar[3];
    private Canvas preview = new Canvas();

    public static ColorEditor getInstance() {
        if (instance == null)
            instance = new ColorEditor();
        return instance;
    }

    private ColorEditor() {
        super(ImageCache.getSharedFrame(), Localizer.translate("colorEditorTitle"), false);
        setLayout(new BorderLayout());
        Panel panel = new Panel(new GridLayout(3, 2));
        String[] names = { "red", "green", "blue" };
        for (int i = 0; i < 3; i++) {
            // Each slider has a visible amount of 1 and a maximum of 256, so its values run from 0
            // to 255, the range of a colour component.
            sliders[i] = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
            sliders[i].addAdjustmentListener(this);
            panel.add(new java.awt.Label(Localizer.translate(names[i])));
            panel.add(sliders[i]);
        }
        preview.setSize(40, 40);
        add(panel, BorderLayout.CENTER);
        add(preview, BorderLayout.EAST);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });
        setSize(300, 120);
    }

    public void open() {
        setVisible(true);
        toFront();
    }

    /**
     * Shows the holder's colour; later slider moves set its colour.
     */
    public void attach(ColorHolder holder) {
        this.holder = holder;
        Color c = holder.getColor();
        // A holder without a colour leaves the sliders and the preview as they were, but later
        // slider moves still set its colour.
        if (c != null) {
            sliders[0].setValue(c.getRed());
            sliders[1].setValue(c.getGreen());
            sliders[2].setValue(c.getBlue());
            preview.setBackground(c);
        }
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        Color c = new Color(sliders[0].getValue(), sliders[1].getValue(), sliders[2].getValue());
        preview.setBackground(c);
        if (holder != null)
            holder.setColor(c);
    }
}
