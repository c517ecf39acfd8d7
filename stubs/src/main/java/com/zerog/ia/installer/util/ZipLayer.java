// Stand-in for the installer host (not its code): writes the installer archive through
// java.util.zip. Each a(...) adds one entry under the given archive name, from a file or a stream;
// a repeated name is reported as ZeroGx ("duplicate entry").
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.util.ZipEngine;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;
import unnamed.ZeroGx;

public class ZipLayer implements Closeable {
    private final ZipOutputStream out;
    private final ZipEngine engine = new ZipEngine();

    public ZipLayer(File archive) throws IOException {
        out = new ZipOutputStream(new FileOutputStream(archive));
    }

    public ZipEngine getZipEngine() {
        return engine;
    }

    /** Adds the file path/name; the property names and owner say where it came from. */
    public void a(String path, String pathProperty, String name, String nameProperty, InstallPiece owner, int method, String archiveName) throws Exception {
        try (InputStream in = new FileInputStream(new File(path, name))) {
            put(archiveName, method, in);
        }
    }

    /** Adds what the stream gives until it ends. */
    public void a(String path, InputStream in, String pathProperty, String name, String nameProperty, InstallPiece owner, int method, String archiveName) throws Exception {
        put(archiveName, method, in);
    }

    private void put(String archiveName, int method, InputStream in) throws IOException, ZeroGx {
        ZipEntry e = new ZipEntry(archiveName);
        e.setMethod(method);
        byte[] stored = null;
        if (method == ZipEntry.STORED) {
            stored = in.readAllBytes();
            CRC32 crc = new CRC32();
            crc.update(stored);
            e.setSize(stored.length);
            e.setCrc(crc.getValue());
        }
        try {
            out.putNextEntry(e);
        } catch (ZipException x) {
            throw new ZeroGx(x.getMessage());
        }
        if (stored != null) {
            out.write(stored);
        } else {
            in.transferTo(out);
        }
        out.closeEntry();
    }

    public void close() throws IOException {
        out.close();
    }
}
