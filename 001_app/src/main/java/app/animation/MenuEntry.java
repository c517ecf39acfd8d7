/*
 * Turns a tool or view class into menu items, toolbar buttons and action buttons. The title, menu
 * category, icon, tooltip and shortcut come from Localizer lookups keyed by the class name. Mouse
 * tools become check items bound to kernel.modeHolder, and views get this entry as their action
 * listener, so the kernel must be set before those items are built.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * Entry that can be added to the toolbar
 * or to the menu bar.
 */

public class MenuEntry implements Named {
    public static final Category log = Category.getInstance("cinderella.modeobject");
    public Cindy kernel;
    public void setKernel(Cindy kernel){
		this.kernel = kernel;
    }
    public Cindy getKernel(){
		return kernel;
    }
    public Class getTargetClass() {
		return null;
    }
    public void setArgument(Object arg) { }

    public String describe() { return getClass().getName()+"()"; }

	public String getClassName() {
		return getClass().getName();
	}

    /**
     * Returns what the caller must attach: the new Menu when this category is first seen, the bare
     * item when the category is "none", or null when the item went into a menu already in the
     * table.
     */
    public MenuItem addToMenu(Hashtable menus,ViewPort frame) {
	if ( log.isDebugEnabled() )
	    log.debug("get Radio Menu Item for "+this);
	MenuItem ts=null;
	if (kernel==null)
	    log.fatal("Kernel should not be null");

	Menu menu=null;
	String category="none";
	String title;
	try {
	    String s=Localizer.translateName(getClassName());
	    // A translation "Edit/Copy" gives category "Edit" and title "Copy"; with no slash p is -1,
	    // so the title is the whole string and the category stays "none".
	    int p = s.lastIndexOf('/');
	    title = s.substring(p+1);
	    if ( p != -1 ) { // aha! a slash!
		category = s.substring(0,p);
	    }
	} catch (Exception ex) {
	    // no translname found, use class name
	    category = "none";
		title = getClassName();
	}
	if (this instanceof MouseTool) {
	    ts=new ObservableCheckItem (title,kernel.modeHolder,this,ComponentUtils.getFrame(frame));
	} else
	    ts=createItem(frame);
	
	    applyShortcut(ts);
	    
	menu = (Menu)menus.get(category);

	if (menu == null) {
	    menu = new Menu(category);
	    // Items without a category are not grouped, and the Menu just created is dropped.
	    if (category.equals("none"))
		return ts;
	    menus.put(category,menu);
	    menu.add(ts);
	    return menu;
	} else {
	    	menu.add(ts);
	}

	return null;
    }

	private void applyShortcut(MenuItem ts) {
		try{
			String shortcut=Localizer.translate(getClassName()+".shortcut");
			int code=new Integer(shortcut).intValue();
			// The number encodes key and Shift: 1083 gives key code 83 with Shift, 83 gives key 83
			// without; a missing or non-numeric translation leaves the item without a shortcut.
			MenuShortcut ms=new MenuShortcut(code%1000,code>1000);
			ts.setShortcut(ms);
		}catch(Exception ex){
			// just non existing or invalid
		}
	}

	/**
	 * Builds an item for a ViewBase or a MouseTool; for any other class the item stays null and
	 * null is returned, while a failing name lookup yields a "--/--" item.
	 */
	public MenuItem createItem(ViewPort frame) {
	    String key = getClassName();
		MenuItem ts=null;
		try{
    		if (this instanceof ViewBase) {
	    		ts=new FrameMenuItem (Localizer.translateName(key), ComponentUtils.getFrame(frame));
	    		((MenuItem)ts).addActionListener((ViewBase)this);
	    		setKernel(kernel);
    		}else if (this instanceof MouseTool) {
	    		ts=new ObservableCheckItem (Localizer.translateName(key),kernel.modeHolder,this,ComponentUtils.getFrame(frame));
    		}	
    		try{
    			String shortcut=Localizer.translate(key+".shortcut");
	    		int code=new Integer(shortcut).intValue();
	    		MenuShortcut ms=new MenuShortcut(code%1000,code>1000);
    			ts.setShortcut(ms);
	    	}catch(Exception ex){
	    		log.warn("no shortcut for "+key+"("+Localizer.translateName(key)+")");
	    	}
		}catch(Exception ex){
			log.debug("No message found for "+key,ex);
            ts=new MenuItem("--/--");	  
		}
    	return ts;    	
	}
 
    public Base createToolbarButton() {
		Base ts=null;
		try{
			ts=UiFactory.createLabeledObjectField(kernel.modeHolder,this, Localizer.translateName(getClassName()),Localizer.translateIcon(getClassName()));
		}catch(Exception ex){
			log.debug(getClassName(),ex);
			ts=UiFactory.createObjectField(kernel.modeHolder,this);
		}
		try{
			ts.setTooltip(Localizer.translateTooltip(getClassName()));
		}catch(Exception ex){
			log.debug(getClassName(),ex);
				// no tooltip.
		}
		// A button whose label is "NONE" is left out of the toolbar by returning null.
		if( ts.getLabel()!=null && ts.getLabel().equals("NONE")) return null;
	
			return ts;
    }

    public Base createActionButton() {
		Base ts=null;
		try{
			ts=UiFactory.createButton(Localizer.translateName(getClassName()),Localizer.translateIcon(getClassName()));
			ts.addActionListener((ViewBase)this);
		}catch(Exception ex){
			ex.printStackTrace();
			log.debug(getClassName(),ex);
			ts=UiFactory.createIconButton("*/*");
			ts.addActionListener((ViewBase)this);
		}
		try{
			ts.setTooltip(Localizer.translateTooltip(getClassName()));
		}catch(Exception ex){
			log.debug(getClassName(),ex);
				// no tooltip.
		}
		return ts;
    }
}
