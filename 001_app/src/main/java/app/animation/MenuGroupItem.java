/*
 * Menu action that switches to a named menu set. It loads that set, applies its default modes,
 * saves the name in the preferences and then rebuilds the menus.
 */
package app.animation;

import de.telnetec.Cindy;

public class MenuGroupItem extends ViewBase {

    private String menuName = "default";

    public void perform(ViewPort vp) {
        kernel.modeMenu.loadMenus(menuName);
        kernel.setDefaultModes(menuName);
        Cindy.getPreferences().setString("cinderella.menuname",menuName);
        kernel.viewManager.rebuildMenus();
    }
    
    public Class getTargetClass() {
        return String.class;
    }

    public void setArgument(Object arg) {
        // A non-String argument throws ClassCastException here.
        menuName = (String) arg;
    }
    
   public String getClassName() {
    return Localizer.translateName("de.telnetec.actions.ChangeMenu")+" "+Localizer.translateMenu(menuName);
   }
    
 public String describe() {
  return getClass().getName()+"("+menuName+")";
 }

}
