/*
 * Button bound to one model value: a click writes its stored value into the source, and as an
 * Observer it shows itself selected whenever the source holds that value. The source is a
 * SettingsValue, an IntParameter or an ObservableFlag. The short constructors look up the icon,
 * text and tooltip by the source name joined with the value. Several buttons on one source act as
 * a radio group, because each sets its selection from the shared value.
 */
package app.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

public class ModelButton extends ImageButton implements ActionListener, Observer, ModelBound{
    public SettingsValue objectSource;
    public Object objectValue;
    public IntParameter intSource;
    public int intValue;
    public ObservableFlag flagSource;
    public boolean flagValue;
    
    public ModelButton() {}
    
    /**
     * Lookup keys are the source name joined with the value's string form; name mode and value 2
     * give mode2.
     */
    public ModelButton(SettingsValue source, Object value) {
        String alternate=null, image=null;

	    image=Localizer.translateIcon(source.getName()+value);
            alternate=Localizer.translateName(source.getName()+value);

	setTooltip(Localizer.translateTooltip(source.getName()+value));
	
	bindObject(source, value, alternate, image);
    }

    public ModelButton(IntParameter source, int value) {
        String alternate=null, image=null;

	image=Localizer.translateIcon(source.getName()+value);
	alternate=Localizer.translateName(source.getName()+value);

	setTooltip(Localizer.translateTooltip(source.getName()+value));

	bindInt(source, value, alternate, image);
    }

    public ModelButton(ObservableFlag source, boolean value) {
        String alternate=null, image=null;
           
	image=Localizer.translateIcon(source.getName()+value);
	alternate=Localizer.translateName(source.getName()+value);

	setTooltip(Localizer.translateTooltip(source.getName()+value));       
 
        bindFlag(source, value, alternate, image);
    }

    public ModelButton(SettingsValue source, Object value, String alternate, String image) {
        bindObject(source, value, alternate, image);
    }

    /**
     * The image id NONE forces a text button labelled NONE; a null or empty image falls back to
     * the alternate text.
     */
    public void bindObject(SettingsValue source, Object value, String alternate, String image) {

	buttonLog.debug(alternate);
	buttonLog.debug(image);
	
	if (image!=null && image.equals("NONE")) {
	    this.setLabel("NONE");
	} else {
            if (image!=null&&!image.equals("")) applyDescriptor(image);
            else this.setLabel(alternate);
	}

        addActionListener(this);
        
        objectSource=source;
        objectValue=value;
        objectSource.addObserver(this);
	// Object values are compared by reference, so an equal but distinct object does not select the
	// button.
	this.setSelected(objectSource.value==objectValue);
    }

    public void bindInt(IntParameter source, int value, String alternate, String image) {
        if (image!=null&&!image.equals("")) applyDescriptor(image);
	
        else this.setLabel(alternate);

	addActionListener(this);
        
        intSource=source;
        intValue=value;

        intSource.addObserver(this);
        
	this.setSelected(intSource.value==intValue);

    }

    public void bindFlag(ObservableFlag source, boolean value, String alternate, String image) {
        if (image!=null&&!image.equals("")) applyDescriptor(image);
        else this.setLabel(alternate);

        addActionListener(this);
        
        flagSource=source;
        flagValue=value;

        flagSource.addObserver(this);
        
	this.setSelected(flagSource.value==flagValue);
    }
   

    /**
     * Each source that is set receives its stored value.
     */
    public void actionPerformed(ActionEvent event) {
        if(objectSource!=null)objectSource.setValue(objectValue);
        if(intSource!=null)intSource.setValue(intValue);
        if(flagSource!=null)flagSource.setValue(flagValue);

    }

    /**
     * Each bound source sets the selection in turn, so if more than one were bound, the last
     * checked would win.
     */
    public void update(Observable source, Object arg) {
        if(objectSource!=null)setSelected(objectSource.value==objectValue);
        if(intSource!=null)setSelected(intSource.value==intValue);
        if(flagSource!=null)setSelected(flagSource.value==flagValue);

    }
}
