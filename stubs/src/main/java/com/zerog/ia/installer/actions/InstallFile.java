// Stand-in for the installer host (not its code): installs one file; also the name the install log
// gives to installed files.
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;

public abstract class InstallFile extends FileAction {
    /** An archive of the piece's own; null means the entry comes from the installer's archive. */
    public Object a;
}
