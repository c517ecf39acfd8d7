/*
 * Bounded list of recently used readable files, oldest first. Paths become absolute, so relative
 * and absolute forms match; re-adding a file moves it to the end, and past the limit the oldest
 * drops: with limit 2, adding a, b, a, c leaves a, c.
 */
package app.animation;

import java.io.File;
import java.util.Vector;

public class RecentFiles {
    private Vector files = new Vector();
    private int maxSize;

    public RecentFiles(int max) {
        this.maxSize = max;
    }

    public void addPath(String path) {
        File f = new File(path);
        addFile(f);
    }

    public void addFile(File f) {
        f = new File(f.getAbsolutePath());
        if (f.canRead()) {
            this.files.removeElement(f);
            this.files.addElement(f);
        }
        if (this.files.size() > this.maxSize) {
            this.files.removeElementAt(0);
        }
    }

    public void forEachFile(FileVisitor visitor) {
        int count = 0;
        for (int i = 0; i < this.files.size(); i++) {
            File f = (File) this.files.elementAt(i);
            if (f.canRead()) {
                // Unreadable files are skipped without leaving a gap in the numbering from 0.
                visitor.setRecentFile(count++, f);
            }
        }
    }

    public Vector getFiles() {
        return (Vector) this.files.clone();
    }
}
