// Stand-in for the installer host (not its code): include/exclude lists of PatternAtoms. A name is
// taken when it matches an include pattern (or there are none) and no exclude pattern.
package com.zerog.ia.installer;

import java.util.Vector;

public class SimplePatternMatcher implements PatternMatcher {
    private Vector include = new Vector(), exclude = new Vector();
    private Installer installer;

    public boolean a(String name) {
        return (include.isEmpty() || matchesAny(include, name)) && !matchesAny(exclude, name);
    }

    private static boolean matchesAny(Vector atoms, String name) {
        for (Object atom : atoms) {
            if (((PatternAtom) atom).matches(name)) {
                return true;
            }
        }
        return false;
    }

    public Vector getIncludePatterns() {
        return include;
    }

    public void setIncludePatterns(Vector v) {
        include = v;
    }

    public Vector getExcludePatterns() {
        return exclude;
    }

    public void setExcludePatterns(Vector v) {
        exclude = v;
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }
}
