/*
 * AWT Button set in the shared dialog font; Button itself supplies the rest of the Base contract.
 */
package app.animation;

import java.awt.Button;

import org.apache.log4j.Category;

public class ButtonWrapper extends Button implements Base {
	private static final Category log = Category.getInstance("cinderella.toolkit.ButtonWrapper");
	
	public ButtonWrapper(String label) {
		super(label);
		setFont(UiFactory.dialogFont);
	}

	/**
	 * The text is dropped and only a warning is logged.
	 */
	public void setTooltip(String tooltip) {
		log.warn("tooltip not supported for AWT Button");
	}

}
