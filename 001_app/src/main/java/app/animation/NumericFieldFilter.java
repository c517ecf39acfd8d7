/*
 * Shared filter that restricts a text field to integer input: keys are filtered as they are typed,
 * and any text that still fails to parse is reset.
 */
package app.animation;

import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class NumericFieldFilter extends KeyAdapter implements TextListener
{
    public static NumericFieldFilter INSTANCE = new NumericFieldFilter();

    public void textValueChanged(TextEvent evt)
    {
        TextComponent tc = (TextComponent)evt.getSource();
        String test = tc.getText();
        if (test.equals("")) {
            return;
        }
        try {
            Integer testInt = new Integer(tc.getText());
            test = testInt.toString();
        } catch (NumberFormatException e) {
            // Text that is not an int becomes 0 with a beep; this includes values beyond the int
            // range, such as 99999999999. An empty field is left alone.
            tc.setText("0");
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void keyPressed(KeyEvent evt)
    {
        TextComponent tc = (TextComponent)evt.getSource();
        char key = evt.getKeyChar();
        // Printable non-digit keys are consumed, while control characters below 32 and undefined
        // key characters pass through.
        if ("0123456789".indexOf(key) == -1
            && key != '\uffff'
            && key >= 32)
            evt.consume();
    }
}
