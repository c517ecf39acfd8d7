// Stand-in for the installer host (not its code): an archive-writing error.
package unnamed;

public class ZeroGx extends Exception {
    public ZeroGx(String message) {
        super(message);
    }
}
