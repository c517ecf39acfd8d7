// Stand-in for the installer host (not its code): the designer's list of action classes with their
// label and icon resource.
package unnamed;

import java.util.Hashtable;

public class ZeroGbd {
    public static final Hashtable labels = new Hashtable(), icons = new Hashtable();

    public static void a(Class c, String label, String icon) {
        labels.put(c, label);
        icons.put(c, icon);
    }
}
