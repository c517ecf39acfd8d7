// Stand-in for the installer host (not its code): decides whether a file name is taken.
package com.zerog.ia.installer;

public interface PatternMatcher {
    boolean a(String name);
}
