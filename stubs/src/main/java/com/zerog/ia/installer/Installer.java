// Stand-in for the installer host (not its code): the running installer. It holds the installer
// archive, the install log and the enabled feature set; ZeroGb.i reads resources of the current one.
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.InstallInfoManager;
import java.io.File;
import java.io.IOException;
import java.util.Vector;
import unnamed.ZeroGv;

public class Installer {
    public static final long FEATURE_INSTALL_STEPS = 1, FEATURE_SET_REGISTRY = 2, FEATURE_SPEEDFOLDERS = 4;
    /** Features this edition has; the actions check them. */
    public static long enabledFeatures = FEATURE_INSTALL_STEPS | FEATURE_SET_REGISTRY | FEATURE_SPEEDFOLDERS;
    /** The installer of this run. */
    public static Installer current;

    private final File archive;
    private final InstallInfoManager log;
    private final Vector classpath = new Vector();
    private ZeroGv zip;

    public Installer(File archive, InstallInfoManager log) {
        this.archive = archive;
        this.log = log;
        current = this;
    }

    public static boolean featureIsEnabled(long feature) {
        return (enabledFeatures & feature) == feature;
    }

    public InstallInfoManager getInstallInfoManager() {
        return log;
    }

    public ZeroGv getZipFile() throws IOException {
        if (zip == null) {
            zip = new ZeroGv(archive);
        }
        return zip;
    }

    public Vector getClasspath() {
        return classpath;
    }

    /** No installer-wide permissions are set in this stand-in. */
    public String getUnixPermissions() {
        return null;
    }

    public String getMacOSXPermissions() {
        return null;
    }
}
