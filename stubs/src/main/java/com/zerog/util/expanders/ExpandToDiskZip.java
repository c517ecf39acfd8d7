// Stand-in for the installer host (not its code): expands a zip stream into a folder through
// java.util.zip, telling its listener of each folder and file it writes and of the bytes so far.
package com.zerog.util.expanders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ExpandToDiskZip {
    private ExpandListener listener;

    public void a(ExpandListener listener) {
        this.listener = listener;
    }

    /** Expands into dest (ending in a separator); createDirectory makes dest itself first. */
    public void a(InputStream in, String dest, boolean createDirectory, boolean macBinary, Object unused) throws IOException {
        if (macBinary) {
            throw new IOException("MacBinary is off in this stand-in");
        }
        File root = new File(dest);
        if (createDirectory && !root.isDirectory()) {
            if (!root.mkdirs()) {
                throw new IOException("cannot create " + dest);
            }
            listener.a(dest, true, true);
        }
        ZipInputStream zip = new ZipInputStream(in);
        long done = 0;
        for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
            String name = e.getName().replace('/', File.separatorChar);
            File f = new File(root, name);
            boolean isNew = !f.exists();
            if (e.isDirectory()) {
                f.mkdirs();
                name = name.substring(0, name.length() - 1);
            } else {
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    done += zip.transferTo(out);
                }
                f.setLastModified(e.getTime());
            }
            listener.a(dest + name, e.isDirectory(), isNew);
            listener.a(new ExpandEvent(this, done));
        }
    }
}
