// Stand-in for the installer host (not its code): the reading end of a pipe, over the given buffer.
package unnamed;

import java.io.PipedInputStream;

public class ZeroGok extends PipedInputStream {
    public ZeroGok(byte[] buf) {
        buffer = buf;
    }
}
