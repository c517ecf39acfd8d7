// Stand-in for the installer host (not its code): progress event of a piece; a = fraction done.
package unnamed;

import java.util.EventObject;

public class ZeroGmv extends EventObject {
    public float a;

    public ZeroGmv(Object piece, float done) {
        super(piece);
        a = done;
    }
}
