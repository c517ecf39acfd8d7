// Stand-in for the installer host (not its code): an action piece; all it uses is InstallPiece's.
package com.zerog.ia.installer;

public class Action extends InstallPiece {
}
