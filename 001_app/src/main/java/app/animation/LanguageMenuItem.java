/*
 * Menu action that switches the interface language to a stored locale. It saves the choice in the
 * preferences, rebuilds the menus and, if a sync object exists, asks it to relocalize. The locale
 * starts as the JVM default until setArgument parses a string into a new one.
 */
package app.animation;

import de.telnetec.Cindy;

import java.util.Locale;

public class LanguageMenuItem extends ViewBase {

    private Locale locale = Locale.getDefault();

    public void perform(ViewPort vp) {
        // The new locale is set first, so the menu rebuild and relocalize steps that follow run
        // under it.
        Localizer.setLocale(locale);
        Cindy.getPreferences().setString("cinderella.locale",locale.toString());
        // get ensureLocale every time
        Cindy.getPreferences().setString("ensureLocale",Localizer.translate("aboutMessage"));
        kernel.viewManager.rebuildMenus();
        if (kernel.sync!=null)
            kernel.sync.relocalize();
    }
    
    /**
     * Declares that setArgument expects a String; any other argument fails its cast.
     */
    public Class getTargetClass() {
        return String.class;
    }

    public void setArgument(Object arg) {
        locale = Localizer.parseLocale((String) arg);
    }

    public String getClassName() {
        // In this example the UI is English and the item is German. Then l is "German" and t is
        // "/Deutsch", so the label ends in "German/Deutsch".
        String l = locale.getDisplayName(Localizer.getLocale());
        String t = "/"+locale.getDisplayName(locale);
        
        if (!Localizer.getLocale().getLanguage().equals(locale.getLanguage()))
            return Localizer.translateName("de.telnetec.actions.ChangeLocale")+" "+l+t;
        else
            return Localizer.translateName("de.telnetec.actions.ChangeLocale")+" "+l;
    }

 public String describe() {
  return getClass().getName()+"("+locale.toString()+")";
 }
}
