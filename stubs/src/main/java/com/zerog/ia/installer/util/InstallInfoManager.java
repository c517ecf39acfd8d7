// Stand-in for the installer host (not its code): the install log. Each line names the kind of
// piece, what it put in place, and whether uninstall removes it.
package com.zerog.ia.installer.util;

import java.util.ArrayList;
import java.util.List;

public class InstallInfoManager {
    public final List<String> lines = new ArrayList<>();

    public void a(Class kind, String what, boolean uninstall) {
        lines.add(kind.getSimpleName() + ": " + what + (uninstall ? "" : " (kept on uninstall)"));
    }
}
