/*
 * Opens a URL in the browser. The URL comes from a key set through setArgument and translated by
 * the Localizer.
 */
package de.telnetec.actions;

import app.animation.Browser;
import app.animation.Localizer;
import app.animation.ViewBase;
import app.animation.ViewPort;

public class OpenURL extends ViewBase {
        /**
         * Holds the key, not the final address; Localizer.translate maps it each time perform
         * runs.
         */
        public String url;
	public void perform(ViewPort view)
	{
		Browser.openInBrowser(Localizer.translate(url));
	}
        public Class getTargetClass() {
            // Caches String's Class on the first call; it is the type that setArgument casts its
            // value to.
            return stringClassCache == null ? stringClassCache = classForName("java.lang.String") : stringClassCache;
        }

        public void setArgument(Object value) {
            url = (String)value;
        }
        public String getClassName() {
            // Example: a key "k" gives "de.telnetec.actions.OpenURL(k)". A null url throws here.
            return getClass().getName().concat("(").concat(url).concat(")");
        }
        public static Class stringClassCache;

        public static Class classForName(String className) {
            try {
                return Class.forName(className);
            } catch (java.lang.ClassNotFoundException ex) {
                // Converts a missing class into an unchecked error.
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }   
        
}
