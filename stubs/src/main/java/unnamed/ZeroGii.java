// Stand-in for the installer host (not its code): zip writer (java.util.zip): a(method) sets the
// default method, a(entry) starts an entry, a() closes it.
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

public class ZeroGii extends ZipOutputStream {
    public ZeroGii(OutputStream out) {
        super(out);
    }

    public void a(int method) {
        setMethod(method);
    }

    public void a(ZeroGy entry) throws IOException {
        putNextEntry(entry);
    }

    public void a() throws IOException {
        closeEntry();
    }
}
