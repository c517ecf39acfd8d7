/*
 * Contract for a labelled control that carries an action command, notifies action listeners and
 * takes a tooltip.
 */
package app.animation;

import java.awt.event.ActionListener;

public interface Base extends ContentPanel {
	void setTooltip(String text);

	void setActionCommand(String s);
	
	void addActionListener(ActionListener listener);
	
	String getLabel();

}
