// Stand-in for the installer host (not its code): the build's error report; prints to stderr.
package unnamed;

public class ZeroGfb {
    private static final ZeroGfb instance = new ZeroGfb();

    public static ZeroGfb b() {
        return instance;
    }

    public void a(String piece, String file, String path, String message) {
        System.err.println("BUILD ERROR " + piece + ": " + file + " (" + path + "): " + message);
    }

    public void a(String message, boolean fatal) {
        System.err.println((fatal ? "BUILD ERROR: " : "BUILD WARNING: ") + message);
    }
}
