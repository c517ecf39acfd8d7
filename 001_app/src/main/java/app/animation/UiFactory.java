/*
 * Static factory that hides the concrete widget classes behind interfaces: each create method
 * wraps one constructor, passing the shared preferences where a widget needs them. Loading the
 * class reads the preferences and caches the dialog font and its metrics. The class also keeps a
 * static list of PortFrame listeners.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * Factory class to get instances of all
 * essential gui objects.
 */


public class UiFactory {
    public static FileVisitor defaults;
    static {
    	// Runs when the class is first used. The font fields declared below have no initializers,
    	// so the values initFont sets here are kept, but listeners is still null at this point.
    	defaults=Cindy.getPreferences();
	initFont();
    }
    public static Base createButton(String theAlt,String theIcon) {
    	return new ImageButton(theAlt,theIcon);
    }

    public static Base createIconButton(String theAlt) {
    	return new ButtonWrapper(theAlt);
    }

    public static ModelBound createIntField(IntParameter value, int factor) {
	return new ModelButton(value,factor);
    }

    public static ModelBound createBooleanField(ObservableFlag value, boolean inv) {
	return new ModelButton(value, inv);
    }

    public static ModelBound createObjectField(SettingsValue mdl,Object name) {
	return new ModelButton(mdl,name);
    }

    public static ModelBound createLabeledObjectField(SettingsValue mdl,Object name,String label,String icon) {
	return new ModelButton(mdl,name, label, icon);
    }


    public static ColorAware createListItem(ElementStyle ts,int element,IntParameter value2) {
	return new ColorButton(ts,element,value2);
    }
    
    public static ColorAware createSizedListItem(ElementStyle ts,int element,IntParameter value2,int width, int height) {
	return new ColorButton(ts,element,value2,width,height);
    }


    public static ItemCheckbox createChoice(ObservableFlag mdl) {
	return new ObservedToggle(mdl);
    }

    public static Panel createPanel() {
		ButtonPanel2 ts=new ButtonPanel2();
		ts.setLayout(new ColumnLayout());
		return ts;
    }

    public static SliderView createLabel(IntParameter appliedZoom) {
	return new SliderWidget(appliedZoom);
    }

    public static SliderControl2 createWrapper(ValueSource createZoomSlider) {
		return new SliderBar(createZoomSlider);
    }

    public static Label createText(String translateName) {
		return new MessageDialog(translateName);
    }

    public static Collapsible createStyledText(String translateName) {
	return new CollapsiblePanel(translateName,defaults);
    }

    public static TextField createCounter(int i) {
	return new LoggedTextField(i);
    }

    /**
     * Same as createCounter, but with the initial text set.
     */
    public static TextField createCounterWithText(String s,int i) {
	LoggedTextField ltf=new LoggedTextField(i);
	ltf.setText(s);
	return ltf;
    }

    public static TextWidget createSpinner(String label,int min, int max, int start) {
	return new WrappedTextArea(label,min,max,start);
    }

    /**
     * Used by CheckboxControl; returns an AWT-backed NamedCheckbox.
     */
    public static ItemCheckbox createItemCheckbox(String name) {
	return new NamedCheckbox(name);
    }

    public static Font dialogFont;
    public static FontMetrics fontMetrics;
    public static int ascent;
    public static int descent;
    public static void initFont(){
    	// Reads the font from Cindy.getPreferences() directly; calling initFont again replaces the
    	// cached font, metrics, ascent and descent.
    	dialogFont=Cindy.getPreferences().getFont("cinderella.dialog.font");
	fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(dialogFont);
	ascent = fontMetrics.getAscent();
	descent = fontMetrics.getDescent();

    }

    /**
     * Dialogs and collapsible panels receive the preferences held in defaults.
     */
    public static Dialog2 createDialog(Frame fr,String title) {
	return new NamedDialog(fr,title,defaults);
    }

    public static Vector listeners=new Vector();
    public static void removeListener(PortFrame p) {
	listeners.removeElement(p);
    }

    /**
     * Vector allows duplicates, so a frame added twice needs two removals.
     */
    public static void addListener(PortFrame p) {
	listeners.addElement(p);
    }

}
