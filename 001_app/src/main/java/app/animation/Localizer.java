/*
 * Static message translator over the Messages resource bundle for the current locale. Each
 * translate variant appends a suffix such as .name, .menu or .help to the key and supplies its own
 * fallback text. The bundle is loaded lazily on the first lookup and dropped whenever the locale
 * changes, so the next lookup reloads it.
 */
package app.animation;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

public class Localizer {

    public static final Category LOG = LogUtil
            .getLogger("Intl");

    public static Locale locale = Locale.getDefault();

    /**
     * null means the bundle is not loaded yet, either before the first lookup or after a locale
     * change.
     */
    private static ResourceBundle bundle = null;

    public static String translate(String s) {
        return lookup(s, s);
    }

    public static String translateMessage(final String s) {
        return lookup((new StringBuffer(s)).append(".message").toString(),
                      (new StringBuffer("Message for ")).append(s).toString());
    }

    public static String translateName(String s) {
        return lookup((new StringBuffer(s)).append(".name").toString(), s);
    }

    /**
     * The fallback is the key followed by the genericMenu text, " menu" by default, so a missing
     * "file.name" gives "file menu".
     */
    public static String translateMenu(final String s) {
        return lookup((new StringBuffer(s)).append(".name").toString(),
                      s.concat(lookup("genericMenu", " menu")));
    }

    /**
     * Prefixes s to the help text; for example s "Tip: " with no "move.help" entry gives "Tip:
     * Help for move".
     */
    public static String translateHelp(String s, final String s1) {
        s = s.concat(lookup((new StringBuffer(s1)).append(".help").toString(),
                            (new StringBuffer("Help for ")).append(s1).toString()));
        return s;
    }

    public static String translateMenuName(final String s) {
        return lookup((new StringBuffer(s)).append(".menu").toString(),
                      (new StringBuffer("Menu name of ")).append(s).toString());
    }

    public static String translateTooltip(final String s) {
        return lookup((new StringBuffer(s)).append(".tooltip").toString(), "");
    }

    /**
     * Returns null when no icon entry exists.
     */
    public static String translateIcon(final String s) {
        return lookup((new StringBuffer(s)).append(".icon").toString(), null);
    }

    /**
     * Returns s1 when the bundle can't be loaded or the key is missing. A failed load leaves
     * bundle null, so the next call tries again. A NullPointerException, as from a null key, is
     * logged as a warning and also yields s1.
     */
    public static String lookup(final String key, final String s1) {
        if (bundle == null)
            try {
                bundle = ResourceBundle.getBundle("Messages", locale);
            } catch (Exception exception) {
                LOG.error("when loading Messages", exception);
                return s1;
            }
        try {
            final String s2 = bundle.getString(key);
            if (LOG.isDebugEnabled())
                LOG.debug((new StringBuffer(key)).append(" is ").append(s2).toString());
            return s2;
        } catch (MissingResourceException missingresourceexception) {
            return s1;
        } catch (NullPointerException nullpointerexception) {
            LOG.warn("no messages", nullpointerexception);
        }
        return s1;
    }

    public static void setLocale(java.util.Locale locale1) {
        locale = locale1;
        bundle = null;
    }

    public static void setLocaleName(String s) {
        locale = parseLocale(s);
        bundle = null;
    }

    public static Locale getLocale() {


        return locale;
    }

    /**
     * Splits on underscores, taking language then country. "en_US" gives en/US, "de" gives de with
     * an empty country, and "" gives en. A null argument throws from the StringTokenizer.
     */
    public static Locale parseLocale(String s) {
        String s1 = "en";
        String s2 = "";
        final StringTokenizer stringtokenizer = new StringTokenizer(s, "_");
        if (stringtokenizer.hasMoreTokens())
            s1 = stringtokenizer.nextToken();
        if (stringtokenizer.hasMoreTokens())
            s2 = stringtokenizer.nextToken();
        return new Locale(s1, s2);
    }

    /**
     * True unless the Compass translation begins with "Zirkel".
     */
    public static final boolean isNotZirkelCompass() {
        final String s = translate("de.telnetec.algorithms.Compass");
        return !s.startsWith("Zirkel");
    }
}
