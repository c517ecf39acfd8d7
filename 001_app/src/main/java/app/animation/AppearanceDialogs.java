/*
 * Builds the appearance editor, a non-modal dialog whose widgets are bound to the document
 * settings and change notifier of a given Cindy instance. buildAppearanceDialog lays the widgets
 * out in one column: four colour grids, three single colour rows through addColorRow, then
 * spinners and checkbox pairs separated by spacers, using helpers inherited from PanelBuilder.
 * Some of the controls are added only outside classic mode. The dialog is packed after every
 * widget is in place and then fixed in size.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Color;

import org.apache.log4j.Category;

public final class AppearanceDialogs extends PanelBuilder
{
	public static Category log = Category.getInstance("AppEdit");

	/**
	 * Adds one labelled colour control: the translated text s under key "*c", then a 20 by 20 list
	 * item for colour id of cn under key "c*", so the label and the item are added as a pair in
	 * that order.
	 */
	public static void addColorRow(ButtonPanel panel, IntParameter p, ElementStyle cn, int id,
			String s)
	{
		Label label = UiFactory.createText(Localizer.translate(s));
		ColorAware li = UiFactory.createSizedListItem(cn, id, p, 20, 20);
		panel.addKeyedWidget("*c", label);
		panel.addKeyedWidget("c*", li);
	}

	public static Dialog2 buildAppearanceDialog(Cindy ic)
	{
		Dialog2 appearanceEditor = UiFactory.createDialog(ImageCache.getSharedFrame(),
				"appearanceFrame");
		appearanceEditor.setModal(false);
		appearanceEditor.setTitle(Localizer.translate("editAppTitle"));

		appearanceEditor.setLayout(new ColumnLayout());

		addColorGrid(appearanceEditor, ic.document.pointColor, ic.changeNotifier.pointColors, "pointColor");
		addColorGrid(appearanceEditor, ic.document.lineColor, ic.changeNotifier.lineColors, "lineColor");
		addColorGrid(appearanceEditor, ic.document.lociColor, ic.changeNotifier.conicColors, "lociColor");
		addColorGrid(appearanceEditor, ic.document.polyColor, ic.changeNotifier.fillColors, "polyColor");

		// Each single row passes the same number as parameter value and as id, and all three rows
		// read from the point colour notifier.
		addColorRow(appearanceEditor, new IntParameter("BACK", 24), ic.changeNotifier.pointColors, 24,
				"Back");
		addColorRow(appearanceEditor, new IntParameter("BLACK", 23), ic.changeNotifier.pointColors, 23,
				"Black");
		addColorRow(appearanceEditor, new IntParameter("SELECT", 22), ic.changeNotifier.pointColors, 22,
				"Select");

		addSpacer(appearanceEditor);
		addDualSpinner(appearanceEditor, ic.document.clipping, 0, 2, "clipping");
		addCheckboxPair(appearanceEditor, ic.document.labeled, true, false, "labeled");
		addCheckboxPair(appearanceEditor, ic.document.pinned, false, true, "pinned");
		// In classic mode the trace length spinner, the two render checkboxes and the plane
		// spinner are left out, so the dialog holds fewer rows.
		if (!Cindy.classicMode)
		{
			addSpacer(appearanceEditor);
			addColorSpinner(appearanceEditor, ic.document.traceLength, 0, 100, "tracelength", Color.red,
					false);
			addCheckboxPair(appearanceEditor, ic.document.renderActive, false, true, "renderactive");
			addCheckboxPair(appearanceEditor, ic.document.renderLoci, false, true, "renderloci");
			addSpacer(appearanceEditor);
			addColorSpinner(appearanceEditor, ic.document.plane, 0, 63, "plane",
					Color.red, true);
		}
		addSpacer(appearanceEditor);
		addColorSpinner(appearanceEditor, ic.document.overlap, 0, 100, "overlap", Color.red,
				false);
		addColorSpinner(appearanceEditor, ic.document.pointSize, 0, 15, "pointSize", Color.red,
				true);
		addColorSpinner(appearanceEditor, ic.document.lineSize, 0, 15, "lineSize", Color.red, true);
		addColorSpinner(appearanceEditor, ic.document.visibility, 0, 9, "visibility", Color.red, true);

		// Packing must follow the last add, because it sizes the dialog to the widgets present;
		// setResizable(false) then keeps that packed size.
		appearanceEditor.pack();
		appearanceEditor.setResizable(false);

		appearanceEditor.addWindowListener(WindowCloseListener.getPlainInstance());
		return appearanceEditor;
	}
}
