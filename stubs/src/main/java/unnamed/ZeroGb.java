// Stand-in for the installer host (not its code): platform flags and path helpers. z: Mac OS X
// (always off here), an: rules are checked at install time, ao: apply Unix permissions (off here);
// d: the file separator. j names a source in the archive, i opens that entry in the running
// installer's archive, h gives the source file on disk.
package unnamed;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ZeroGb {
    public static final boolean z = false, an = true, ao = false;
    public static final String d = File.separator;

    /** Removes every c from s. */
    public static String a(String s, char c) {
        return s.replace(String.valueOf(c), "");
    }

    /** Drops trailing separators. */
    public static String c(String path) {
        return path == null ? null : path.replaceAll("[/\\\\]+$", "");
    }

    /** Native separators. */
    public static String d(String path) {
        return path == null ? null : path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    /** Archive entry name of source file name in folder path (either may be empty). */
    public static String j(String path, String name) {
        return (path + "/" + name).replace('\\', '/').replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    public static InputStream i(String archiveName) throws IOException {
        ZeroGv zip = Installer.current.getZipFile();
        ZeroGy entry = zip.a(archiveName);
        if (entry == null) {
            throw new FileNotFoundException(archiveName + " is not in the installer archive");
        }
        return zip.a(entry);
    }

    public static String h(String path, String name) {
        return new File(InstallPiece.b.b(path), name).getPath();
    }

    /** Mac-only helpers; never reached since z is off. */
    public static boolean h() {
        throw new UnsupportedOperationException("Mac only");
    }

    public static String f() {
        throw new UnsupportedOperationException("Mac only");
    }
}
