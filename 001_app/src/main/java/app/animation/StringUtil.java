/*
 * Gives a peer's requests access to one Cindy kernel, and keeps the static registry of kernels by
 * id. Construction text comes in through appendConstruction, which parses it, then attaches the
 * program and rebuilds the views; writeConstruction sends the construction out.
 */
package app.animation;

import antlr.ANTLRException;

import de.telnetec.Cindy;

import java.io.PrintWriter;
import java.io.Reader;

import org.apache.log4j.Category;

/**
 * The kernels (Cindy instances) by id, and for one kernel the operations a peer asks for over a
 * socket: move an element, load or append a construction, write the construction, show a message.
 */
public class StringUtil {
    public static final Category log = Category.getInstance("cinderella.comm.objects");

    private Cindy cindy;

    public StringUtil(Cindy cindy) {
        this.cindy = cindy;
    }

    public static boolean isRegistered(String id) {
        return Cindy.instances.get(id) != null;
    }

    /**
     * Makes the kernel with this id unless one exists; a new Cindy enters itself in
     * Cindy.instances.
     */
    public static void register(String id) {
        // Locking Cindy.instances makes check and creation one step, so two callers with the same
        // id cannot both make a kernel.
        synchronized (Cindy.instances) {
            if (!isRegistered(id))
                new Cindy(id);
        }
    }

    public Cindy getApplication() {
        return cindy;
    }

    public void moveElement(String name, AffineMatrix position) {
        cindy.program.moveElement(name, position);
    }

    /**
     * Replaces the construction by the one read.
     */
    public void loadConstruction(Reader in) {
        // newDocument empties the construction first, so loading replaces it instead of adding to
        // it.
        cindy.newDocument();
        appendConstruction(in);
    }

    /**
     * Adds the elements read to the construction and shows them in the ports.
     */
    public void appendConstruction(Reader in) {
        SketchParser parser = new SketchParser(new CindyLexer(in));
        parser.cindy = cindy;
        parser.version = Cindy.versionId;
        try {
            parser.parseDocument();
        } catch (ANTLRException e) {
            log.error("cannot parse construction", e);
        }
        cindy.program.updateLoci();
        cindy.program.attach(cindy);
        cindy.viewManager.rebuild();
        cindy.viewManager.refresh();
    }

    public void writeConstruction(PrintWriter out) {
        cindy.program.writeDocument(out);
        cindy.program.writeElements(out);
        // Flushed so the peer receives the whole construction now.
        out.flush();
    }

    public void showMessage(String message) {
        cindy.setMessage(message);
    }
}
