// Stand-in for the installer host (not its code): told of progress and of each file or folder put
// on disk (shouldUninstallOverride: it did not exist before).
package com.zerog.util.expanders;

public interface ExpandListener {
    void a(ExpandEvent event);

    void a(String fileName, boolean isDir, boolean shouldUninstallOverride);
}
