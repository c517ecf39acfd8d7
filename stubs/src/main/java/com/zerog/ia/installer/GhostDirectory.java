// Stand-in for the installer host (not its code): a root folder of the install tree (a "magic
// folder"); the callers only test for it.
package com.zerog.ia.installer;

public abstract class GhostDirectory extends FileAction {
}
