// Stand-in for the installer host (not its code): installs the contents of an archive.
package com.zerog.ia.installer.actions;

public abstract class ExtractZip extends InstallFile {
}
