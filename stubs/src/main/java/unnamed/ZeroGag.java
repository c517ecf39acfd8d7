// Stand-in for the installer host (not its code): sets file permissions. Permissions are off in
// this stand-in (ZeroGb.ao is false), so the callers never reach it.
package unnamed;

public class ZeroGag {
    private static final ZeroGag instance = new ZeroGag();

    public static ZeroGag k() {
        return instance;
    }

    public void a(String file, String permissions, boolean b1, boolean b2) {
        throw new UnsupportedOperationException("permissions are off in this stand-in");
    }

    public void a(String file, String permissions, boolean b1) {
        throw new UnsupportedOperationException("permissions are off in this stand-in");
    }

    public void a(String file, int[] slots, String[] values, boolean b1) {
        throw new UnsupportedOperationException("permissions are off in this stand-in");
    }
}
