// Stand-in for the installer host (not its code): the writing end of a pipe.
package unnamed;

import java.io.IOException;
import java.io.PipedOutputStream;

public class ZeroGol extends PipedOutputStream {
    public ZeroGol(ZeroGok sink) throws IOException {
        super(sink);
    }
}
