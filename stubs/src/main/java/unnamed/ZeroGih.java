// Stand-in for the installer host (not its code): build event: a piece starts adding itself to the archive.
package unnamed;

import java.util.EventObject;

public class ZeroGih extends EventObject {
    public ZeroGih(Object piece) {
        super(piece);
    }
}
