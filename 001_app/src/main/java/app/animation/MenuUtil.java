/*
 * Builds MenuEntry objects from text. parseActions splits a description into parts. createActions
 * turns each part into an entry or a separator. createAction resolves the class names, sets the
 * argument and then the kernel, and caches the entry per kernel and key, so a repeated description
 * returns the same object.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Menu;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Turns menu descriptions into menu entries. A description lists entries as MenuEntry.describe()
 * writes them, e.g. <tt>de.telnetec.modes.Define(de.telnetec.algorithms.Join)</tt>, separated by
 * white space, commas or semicolons; "|" or "-" stands for a separator (a null entry). A class
 * name may leave out the leading "de.telnetec.". An argument goes to setArgument as a String when
 * the entry's target class is String, else as a new instance of the named class.
 */
public class MenuUtil {
    public static final Category log = Category.getInstance("cinderella.menu");

    /**
     * Entries that cannot be made are logged and left out; a null description gives no entries.
     */
    public static MenuEntry[] parseActions(String description, Cindy cindy) {
        Vector parts = new Vector();
        if (description != null) {
            StringBuffer current = new StringBuffer();
            // depth counts open parentheses, and a stray closing parenthesis never makes it
            // negative.
            int depth = 0;
            // Example: "A(x, y) | B" splits into "A(x, y)", "|" and "B".
            for (int i = 0; i < description.length(); i++) {
                char c = description.charAt(i);
                // Separators count only outside parentheses, so commas and spaces inside an
                // argument stay in one part.
                if (depth == 0 && (Character.isWhitespace(c) || c == ',' || c == ';')) {
                    // A run of several separators adds no empty parts.
                    if (current.length() > 0)
                        parts.addElement(current.toString());
                    current.setLength(0);
                    continue;
                }
                if (c == '(')
                    depth++;
                else if (c == ')' && depth > 0)
                    depth--;
                current.append(c);
            }
            if (current.length() > 0)
                parts.addElement(current.toString());
        }
        return createActions(parts, cindy);
    }

    /**
     * Makes one entry for each description in the vector, as parseActions does.
     */
    public static MenuEntry[] createActions(Vector descriptions, Cindy cindy) {
        Vector entries = new Vector();
        if (descriptions != null) {
            for (int i = 0; i < descriptions.size(); i++) {
                String part = ((String) descriptions.elementAt(i)).trim();
                // Separators become null entries, so the array keeps their places between the
                // entries.
                if (part.equals("|") || part.equals("-")) {
                    entries.addElement(null);
                    continue;
                }
                try {
                    entries.addElement(createAction(part, cindy));
                } catch (Exception e) {
                    // A failing part is dropped, so the result can be shorter than the description
                    // list, with later entries moving up.
                    log.error("cannot create menu entry " + part, e);
                }
            }
        }
        MenuEntry[] result = new MenuEntry[entries.size()];
        entries.copyInto(result);
        return result;
    }

    /**
     * The entries made so far, per kernel and description: a description names the same entry in
     * every menu, toolbar and preference of one kernel, since the mode buttons and check items
     * compare the kernel's mode with the very entry they stand for.
     */
    private static final Hashtable entries = new Hashtable();

    private static MenuEntry createAction(String description, Cindy cindy) throws Exception {
        String name = description;
        String argument = "";
        int open = description.indexOf('(');
        if (open != -1) {
            name = description.substring(0, open).trim();
            int close = description.lastIndexOf(')');
            // Without a closing parenthesis after the opening one, the argument runs to the end:
            // "A(x" gives the name A and the argument x.
            argument = description.substring(open + 1, close > open ? close : description.length()).trim();
        }
        Class type = classForName(name);
        // Without a kernel, a fresh table is used on every call, so nothing is cached and each
        // call makes a new entry.
        Hashtable made = cindy == null ? new Hashtable() : (Hashtable) entries.get(cindy);
        if (made == null)
            entries.put(cindy, made = new Hashtable());
        // The key joins the resolved class name with the argument text as written.
        String key = type.getName() + "(" + argument + ")";
        if (made.get(key) != null)
            return (MenuEntry) made.get(key);
        // newInstance needs a public no-argument constructor, and its failures propagate to
        // createActions, which logs them.
        MenuEntry entry = (MenuEntry) type.newInstance();
        if (argument.length() > 0) {
            Class target = entry.getTargetClass();
            if (target == String.class)
                entry.setArgument(argument);
            else
                entry.setArgument(classForName(argument).newInstance());
        }
        // The kernel comes last: a mode's setKernel hands it on to the algorithm of its argument.
        entry.setKernel(cindy);
        made.put(key, entry);
        return entry;
    }

    private static Class classForName(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The name as given is tried first; only if that fails is the "de.telnetec." prefix
            // added, and an error from this second lookup is thrown.
            return Class.forName("de.telnetec.".concat(name));
        }
    }

    /**
     * The position of the first item labelled so, or -1 when the menu has none.
     */
    public static int indexOfItem(Menu menu, String label) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            // Comparing from the label side allows menu items whose label is null, but label
            // itself must not be null.
            if (label.equals(menu.getItem(i).getLabel()))
                return i;
        }
        return -1;
    }
}
