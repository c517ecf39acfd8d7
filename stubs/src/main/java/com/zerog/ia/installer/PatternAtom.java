// Stand-in for the installer host (not its code): one file-name pattern: a match string, a search
// kind ("Ends With", "Starts With", "Contains", else equal) and whether case is ignored.
package com.zerog.ia.installer;

public class PatternAtom {
    private String matchString = "", searchDescription = "";
    private boolean ignoreCase = true;

    public void setMatchString(String s) {
        matchString = s;
    }

    public void setSearchDescription(String s) {
        searchDescription = s;
    }

    /** Sets a property by number: 0 the search kind, 1 ignore case ("Yes"/"No"). */
    public void a(int property, String value) {
        if (property == 0) {
            searchDescription = value;
        } else if (property == 1) {
            ignoreCase = "Yes".equalsIgnoreCase(value);
        }
    }

    boolean matches(String name) {
        String n = ignoreCase ? name.toLowerCase() : name, m = ignoreCase ? matchString.toLowerCase() : matchString;
        switch (searchDescription) {
        case "Ends With": return n.endsWith(m);
        case "Starts With": return n.startsWith(m);
        case "Contains": return n.contains(m);
        default: return n.equals(m);
        }
    }
}
