// Stand-in for the installer host (not its code): a file; b(recursive) lists the paths below a
// folder (folders before their contents, sorted), or throws when the folder is missing.
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZeroGt extends File {
    public ZeroGt(String path) {
        super(path);
    }

    public String[] b(boolean recursive) throws FileNotFoundException {
        if (!isDirectory()) {
            throw new FileNotFoundException(getPath());
        }
        List<String> out = new ArrayList<>();
        list(this, recursive, out);
        return out.toArray(new String[0]);
    }

    private static void list(File dir, boolean recursive, List<String> out) {
        File[] children = dir.listFiles();
        Arrays.sort(children);
        for (File f : children) {
            out.add(f.getPath());
            if (recursive && f.isDirectory()) {
                list(f, true, out);
            }
        }
    }
}
