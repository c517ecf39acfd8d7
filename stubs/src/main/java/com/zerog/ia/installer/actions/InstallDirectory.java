// Stand-in for the installer host (not its code): the name the install log gives to created folders.
package com.zerog.ia.installer.actions;

public class InstallDirectory {
}
