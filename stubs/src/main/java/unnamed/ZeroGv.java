// Stand-in for the installer host (not its code): reads the installer archive (java.util.zip):
// a(name) finds an entry or null, a(entry) opens it.
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZeroGv {
    private final ZipFile zip;

    public ZeroGv(File archive) throws IOException {
        zip = new ZipFile(archive);
    }

    public ZeroGy a(String name) {
        ZipEntry e = zip.getEntry(name);
        return e == null ? null : new ZeroGy(e);
    }

    public InputStream a(ZeroGy entry) throws IOException {
        return zip.getInputStream(entry);
    }
}
