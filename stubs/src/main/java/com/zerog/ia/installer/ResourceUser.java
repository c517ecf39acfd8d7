// Stand-in for the installer host (not its code): marks a piece that packs a resource file.
package com.zerog.ia.installer;

public interface ResourceUser {
}
