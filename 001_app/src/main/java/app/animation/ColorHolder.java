/*
 * Declares a getter and a setter for an AWT Color.
 */
package app.animation;

import java.awt.Color;

public interface ColorHolder {

	public void setColor(Color c);

	public Color getColor();
}
