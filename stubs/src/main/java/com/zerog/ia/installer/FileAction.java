// Stand-in for the installer host (not its code): an action that puts something on disk. It names
// the archive entry of its source (makeZipArchivePath) and its place on disk (makeDestinationPath).
package com.zerog.ia.installer;

import java.io.File;
import unnamed.ZeroGb;

public abstract class FileAction extends Action {
    private String destinationPath = "";

    public abstract String getSourcePath();

    public abstract String getSourceName();

    public abstract String getDestinationName();

    /** The folder the installer chose for this action. */
    public void setDestinationPath(String path) {
        destinationPath = path.endsWith(File.separator) ? path : path + File.separator;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public String makeDestinationPath() {
        return getDestinationPath() + getDestinationName();
    }

    public String makeZipArchivePath() {
        return ZeroGb.j(getSourcePath(), getSourceName());
    }

    /** The nearest GhostDirectory above this action, or null. */
    public FileAction getDestinationFolder() {
        InstallPiece p = getVisualParent();
        while (p != null && !(p instanceof GhostDirectory)) {
            p = p.getVisualParent();
        }
        return (FileAction) p;
    }

    public String getClasspath() {
        return makeDestinationPath();
    }

    /** MacBinary and Unix permission overrides are off in this stand-in. */
    public boolean getMacBinary() {
        return false;
    }

    public boolean getOverrideUnixPermissions() {
        return false;
    }

    public String getUnixPermissions() {
        return null;
    }

    public boolean getShouldUninstall() {
        return true;
    }
}
