// Stand-in for the installer host (not its code): a zip entry (java.util.zip): a(long) time,
// a(int) method, b size, c CRC.
package unnamed;

import java.util.zip.ZipEntry;

public class ZeroGy extends ZipEntry {
    public ZeroGy(String name) {
        super(name);
    }

    public ZeroGy(ZipEntry e) {
        super(e);
    }

    public void a(long time) {
        setTime(time);
    }

    public void a(int method) {
        setMethod(method);
    }

    public void b(long size) {
        setSize(size);
    }

    public void c(long crc) {
        setCrc(crc);
    }
}
