/*
 * Read-only text window that logs algorithm changes: each event appends a line break and the
 * algorithm's text, then repaints the parent container.
 */
package app.animation;

import java.awt.Frame;
import java.awt.TextArea;

public class ConsoleFrame extends Frame implements AlgorithmListener
{
	public TextArea textArea= new TextArea();

	public ConsoleFrame()
	{
		super(Localizer.translate("consoleTitle"));
		this.textArea.setEditable(false);
		add("Center", this.textArea);
	}

	public void onAlgorithmChanged(AlgorithmEvent ae)
	{
		this.textArea.append(System.getProperty("line.separator"));
		this.textArea.append(ae.getAlgorithm().toString());
		this.textArea.getParent().repaint();
	}
}
