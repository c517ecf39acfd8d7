/*
 * main builds a host from a page file, through parsePage and its three patterns, or from
 * name=value arguments, then calls load, show and initAndStart in that order. load turns each Tag
 * into an applet and a Stub, kept in applets and stubs at the tag's index in tags. Every later
 * step walks these parallel lists by that index. The Stubs answer from their tag and the host's
 * two bases, and the host is the shared AppletContext with its status line and stream map.
 */
package example;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the part of the browser that hosts the applets of a page, and no more: it reads the
 * page's applet tags (code, archive, width, height and the param tags), loads each applet class
 * from the archive beside the page (or from its own class path), gives it an AppletStub with the
 * page's parameters, code base and document base and one AppletContext for the whole page, puts
 * the applets into a Frame and calls init and start; closing the Frame calls stop and destroy.
 *
 * <pre>
 * java example.AppletHost page.html
 * java example.AppletHost [code=CLASS] [width=W] [height=H] name=value ...
 * </pre>
 *
 * In the second form the parameters are the given ones, the code base and the document base are
 * the working folder, and the class defaults to app.animation.CinderellaApplet.
 */
public class AppletHost implements AppletContext {

    /** One applet tag of the page. */
    public static class Tag {
        public String code;
        public String archive;
        /**
         * Sizes used when a tag leaves them out; load sets each applet to its tag's size.
         */
        public int width = 400;
        public int height = 300;
        /**
         * Keys are stored lower-case, which getParameter and getApplet rely on; insertion order
         * keeps the page's order.
         */
        public final Map<String, String> params = new LinkedHashMap<String, String>();
    }

    /** What the host gives one applet: its tag's parameters and the page's addresses. */
    public class Stub implements AppletStub {
        private final Tag tag;
        private final Applet applet;
        /**
         * Set by initAndStart just before start and cleared by stopAndDestroy just before stop, so
         * isActive is already true while start runs.
         */
        boolean active;

        Stub(Tag tag, Applet applet) {
            this.tag = tag;
            this.applet = applet;
        }

        public boolean isActive() {
            return active;
        }

        public URL getDocumentBase() {
            return documentBase;
        }

        public URL getCodeBase() {
            return codeBase;
        }

        /** Parameter names are matched without regard to case, as browsers do. */
        public String getParameter(String name) {
            // Stored keys are already lower-case, so asking for Name or NAME finds the param
            // called name; a null name gives null rather than reaching toLowerCase.
            return name == null ? null : tag.params.get(name.toLowerCase(Locale.ROOT));
        }

        public AppletContext getAppletContext() {
            return AppletHost.this;
        }

        public void appletResize(int width, int height) {
            applet.setSize(width, height);
            // Until show has made the frame there is nothing to pack; after that the frame regrows
            // to fit the new size.
            if (frame != null)
                frame.pack();
        }
    }

    public final URL documentBase;
    public final URL codeBase;
    public final List<Tag> tags;
    public final List<Applet> applets = new ArrayList<Applet>();
    private final List<Stub> stubs = new ArrayList<Stub>();
    private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
    public Frame frame;
    /** The example program ends when its page is closed. */
    public boolean exitOnClose;
    private final Label status = new Label();

    public AppletHost(URL documentBase, URL codeBase, List<Tag> tags) {
        this.documentBase = documentBase;
        this.codeBase = codeBase;
        this.tags = tags;
    }

    /** A host for the applet tags of the page in this file. */
    public static AppletHost forPage(File page) throws Exception {
        URL doc = page.getAbsoluteFile().toURI().toURL();
        // ISO-8859-1 maps every byte to one char, so any file decodes without error and the ASCII
        // tag text stays intact.
        String html = new String(java.nio.file.Files.readAllBytes(page.toPath()), StandardCharsets.ISO_8859_1);
        // Resolving ./ against the page's URL gives the folder that holds the page as the code
        // base.
        return new AppletHost(doc, new URL(doc, "./"), parsePage(html));
    }

    /** A host for one applet with the given parameters, the working folder as its page's folder. */
    public static AppletHost forParameters(Map<String, String> given) throws Exception {
        Tag tag = new Tag();
        // A copy, so removing code, width and height leaves the caller's map unchanged; what
        // remains becomes the params.
        Map<String, String> p = new LinkedHashMap<String, String>(given);
        tag.code = p.containsKey("code") ? p.remove("code") : "app.animation.CinderellaApplet";
        if (p.containsKey("width"))
            tag.width = Integer.parseInt(p.remove("width"));
        if (p.containsKey("height"))
            tag.height = Integer.parseInt(p.remove("height"));
        for (Map.Entry<String, String> e : p.entrySet())
            tag.params.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
        URL base = new File(".").getAbsoluteFile().toURI().toURL();
        return new AppletHost(base, base, Collections.singletonList(tag));
    }

    /**
     * Lazy and DOTALL, so each match runs across line breaks from an opening tag to the nearest
     * closing tag. Group 1 is the opening tag's attribute text and group 2 the body holding the
     * params.
     */
    private static final Pattern APPLET = Pattern.compile("<applet\\b(.*?)>(.*?)</applet>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile("<param\\b(.*?)>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * A name, then =, then a double-quoted, single-quoted or bare value in group 2, 3 or 4. For
     * code="a.B.class" width=400 the pairs are code with a.B.class and width with 400.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile(
            "(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.DOTALL);

    /** The applet tags of a page, in page order. */
    public static List<Tag> parsePage(String html) {
        List<Tag> result = new ArrayList<Tag>();
        Matcher applet = APPLET.matcher(html);
        while (applet.find()) {
            Map<String, String> attributes = attributes(applet.group(1));
            Tag tag = new Tag();
            tag.code = attributes.get("code");
            if (tag.code != null && tag.code.endsWith(".class"))
                tag.code = tag.code.substring(0, tag.code.length() - 6);
            tag.archive = attributes.get("archive");
            if (attributes.containsKey("width"))
                tag.width = Integer.parseInt(attributes.get("width"));
            if (attributes.containsKey("height"))
                tag.height = Integer.parseInt(attributes.get("height"));
            Matcher param = PARAM.matcher(applet.group(2));
            while (param.find()) {
                Map<String, String> p = attributes(param.group(1));
                // A param without a name is skipped; one without a value is stored with null,
                // which getParameter then returns.
                if (p.get("name") != null)
                    tag.params.put(p.get("name").toLowerCase(Locale.ROOT), p.get("value"));
            }
            result.add(tag);
        }
        return result;
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> result = new HashMap<String, String>();
        Matcher m = ATTRIBUTE.matcher(text);
        while (m.find()) {
            // Only one of the three value groups takes part in a match; the first that is not null
            // is the value.
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            // Names are lower-cased, and a repeated name keeps its last value.
            result.put(m.group(1).toLowerCase(Locale.ROOT), value);
        }
        return result;
    }

    /**
     * Makes each applet of the page from the classes of its archive (resolved against the code
     * base; one that is not there is left out, so the host's own class path serves), in page
     * order, and hands it its stub.
     */
    public void load() throws Exception {
        for (Tag tag : tags) {
            List<URL> jars = new ArrayList<URL>();
            if (tag.archive != null)
                for (String name : tag.archive.split(",")) {
                    URL jar = new URL(codeBase, name.trim());
                    // A file archive that does not exist is dropped; other protocols are always
                    // kept, since only files can be checked here.
                    if (!"file".equals(jar.getProtocol()) || new File(jar.toURI()).isFile())
                        jars.add(jar);
                }
            // Each tag gets its own loader whose parent is the host's, so the usual parent-first
            // lookup finds classes on the host's class path before those in the archive.
            ClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), getClass().getClassLoader());
            // The class is initialized and built through its no-argument constructor; any failure
            // leaves load with an exception, and the later tags are not loaded.
            Applet applet = (Applet) Class.forName(tag.code, true, loader).getDeclaredConstructor().newInstance();
            Stub stub = new Stub(tag, applet);
            applet.setStub(stub);
            applet.setSize(tag.width, tag.height);
            applets.add(applet);
            stubs.add(stub);
        }
    }

    /** init for every applet in page order, then start for every applet. */
    public void initAndStart() {
        // Indexed like applets, tags and stubs, which load filled in the same order.
        boolean[] failed = new boolean[applets.size()];
        for (int i = 0; i < applets.size(); i++) {
            // Only RuntimeExceptions are caught, so an Error from init still leaves this method.
            try {
                applets.get(i).init();
            } catch (RuntimeException e) {
                failed[i] = true;
                showStatus("Applet " + tags.get(i).code + " failed in init: " + e);
                e.printStackTrace();
            }
        }
        // an applet whose init failed is not started
        for (int i = 0; i < applets.size(); i++) {
            if (failed[i])
                continue;
            stubs.get(i).active = true;
            try {
                applets.get(i).start();
            } catch (RuntimeException e) {
                showStatus("Applet " + tags.get(i).code + " failed in start: " + e);
                e.printStackTrace();
            }
        }
    }

    /** stop for every applet, then destroy. */
    public void stopAndDestroy() {
        for (int i = 0; i < applets.size(); i++) {
            // Cleared before stop, and every applet is stopped before any is destroyed, the
            // reverse of initAndStart's two passes.
            stubs.get(i).active = false;
            try {
                applets.get(i).stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        for (Applet applet : applets) {
            try {
                applet.destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** The page: the applets one below the other, the status line at the bottom. */
    public Frame show() {
        frame = new Frame(documentBase.toString());
        frame.setLayout(new BorderLayout());
        // Stacks the children at the left edge from the top. The preferred width is the widest
        // child and the height their sum, both from the sizes load gave. Applets of 400x300 and
        // 200x100 ask for 400x400, and the second is placed at y 300.
        Panel page = new Panel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0) {
            public java.awt.Dimension preferredLayoutSize(java.awt.Container target) {
                int w = 0, h = 0;
                for (int i = 0; i < target.getComponentCount(); i++) {
                    java.awt.Dimension d = target.getComponent(i).getSize();
                    w = Math.max(w, d.width);
                    h += d.height;
                }
                return new java.awt.Dimension(w, h);
            }

            public void layoutContainer(java.awt.Container target) {
                int y = 0;
                for (int i = 0; i < target.getComponentCount(); i++) {
                    java.awt.Component c = target.getComponent(i);
                    c.setLocation(0, y);
                    y += c.getHeight();
                }
            }
        });
        for (Applet applet : applets)
            page.add(applet);
        frame.add(page, BorderLayout.CENTER);
        frame.add(status, BorderLayout.SOUTH);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                stopAndDestroy();
                // The applets are stopped and destroyed before the frame goes away; only the
                // command-line program also ends the JVM.
                frame.dispose();
                if (exitOnClose)
                    System.exit(0);
            }
        });
        frame.pack();
        frame.setVisible(true);
        return frame;
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        // Sound is not provided: every request gives null.
        return null;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().createImage(url);
    }

    public Applet getApplet(String name) {
        for (int i = 0; i < applets.size(); i++)
            if (name != null && name.equalsIgnoreCase(tags.get(i).params.get("name")))
                return applets.get(i);
        return null;
    }

    public Enumeration<Applet> getApplets() {
        // A Vector copy, so the enumeration is not disturbed by later changes to applets.
        return new Vector<Applet>(applets).elements();
    }

    public void showDocument(URL url) {
        // There is no browser to navigate, so the request is only reported as status.
        showStatus("showDocument " + url);
    }

    public void showDocument(URL url, String target) {
        showStatus("showDocument " + url + " in " + target);
    }

    /** A browser's status bar: the line at the bottom of the Frame, and standard output. */
    public void showStatus(String text) {
        System.out.println("status: " + text);
        status.setText(text);
    }

    public String lastStatus() {
        return status.getText();
    }

    public void setStream(String key, InputStream stream) {
        // A null stream removes the key, so getStream then returns null for it.
        if (stream == null)
            streams.remove(key);
        else
            streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }

    public static void main(String[] args) throws Exception {
        AppletHost host;
        // A single argument without = names a page; anything else is read as name=value pairs.
        if (args.length == 1 && !args[0].contains("=")) {
            host = forPage(new File(args[0]));
        } else {
            Map<String, String> given = new LinkedHashMap<String, String>();
            for (String arg : args) {
                int eq = arg.indexOf('=');
                // An argument without =, or starting with =, prints the usage and exits with
                // status 2.
                if (eq < 1) {
                    System.err.println("usage: AppletHost PAGE.html | AppletHost [code=CLASS] [width=W] [height=H] name=value ...");
                    System.exit(2);
                }
                given.put(arg.substring(0, eq), arg.substring(eq + 1));
            }
            host = forParameters(given);
        }
        // A page without an applet tag exits with status 1 before anything is loaded.
        if (host.tags.isEmpty()) {
            System.err.println("no applet tag on the page");
            System.exit(1);
        }
        host.exitOnClose = true;
        host.load();
        // The frame is shown before init, so an applet that resizes itself during init already has
        // a frame to repack.
        host.show();
        host.initAndStart();
        // Laying out and packing again after init lets the frame fit the sizes the applets chose
        // while starting.
        host.frame.validate();
        host.frame.pack();
    }
}
