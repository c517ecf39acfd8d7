// Stand-in for the installer host (not its code): the archive engine's settings; d is set while a
// piped entry of unknown size is being added.
package com.zerog.util;

public class ZipEngine {
    public boolean d;
}
