// Stand-in for the installer host (not its code): the base of every installer piece. It holds the
// installer, the reference name and the visual tree links, forwards nothing on processEvent (no UI),
// and offers the variable substitution (a) and the source-path conversion (b) shared by all pieces.
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ZipLayer;
import java.awt.Image;
import java.beans.Beans;
import java.io.File;
import java.util.EventObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import unnamed.ZeroGbd;
import unnamed.ZeroGj;

public class InstallPiece {
    /** Installer variables: $NAME$ in a text is replaced by the value set here. */
    public static final Variables a = new Variables();
    /** Source paths: a() gives the stored (portable) form, b() the absolute one. */
    public static final SourcePaths b = new SourcePaths();

    private Installer installer;
    private String referenceName = getClass().getSimpleName();
    public InstallPiece visualParent;
    public Vector visualChildren;

    public Installer getInstaller() {
        return installer;
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public void setReferenceName(String name) {
        referenceName = name;
    }

    public void resetReferenceNameState() {
        referenceName = getClass().getSimpleName();
    }

    public void declone(InstallPiece ip) {
        setInstaller(ip.getInstaller());
    }

    /** No rules are attached to pieces in this stand-in, so all pass. */
    public boolean checkRulesSelf(Hashtable table) {
        return true;
    }

    /** A plain piece adds nothing to the archive. */
    public void zipTo(ZipLayer layer, Hashtable table) throws Exception {
    }

    /** Build and progress events; this stand-in has no UI to show them. */
    public void processEvent(EventObject event) {
    }

    public Enumeration getVisualChildren() {
        return visualChildren == null ? null : visualChildren.elements();
    }

    public InstallPiece getVisualParent() {
        return visualParent;
    }

    /** Whether the piece's sources are at hand (design time). */
    public boolean c() {
        return Beans.isDesignTime();
    }

    public static Image getClassIcon(InstallPiece piece) {
        return ZeroGj.a_5((String) ZeroGbd.icons.get(piece.getClass()));
    }

    public static class Variables extends Hashtable {
        public String substitute(String text) {
            for (Enumeration e = keys(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                text = text.replace("$" + name + "$", (String) get(name));
            }
            return text;
        }
    }

    public static class SourcePaths {
        public String a(String path) {
            return path == null ? null : path.replace('\\', '/');
        }

        public String b(String path) {
            return path == null ? null : new File(path).getAbsolutePath();
        }
    }
}
