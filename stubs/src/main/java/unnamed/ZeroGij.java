// Stand-in for the installer host (not its code): build event: a piece has finished adding itself to the archive.
package unnamed;

import java.util.EventObject;

public class ZeroGij extends EventObject {
    public ZeroGij(Object piece) {
        super(piece);
    }
}
