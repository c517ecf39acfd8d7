package app.animation;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.Move;
import de.telnetec.modes.Select;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.net.URL;
import java.util.Enumeration;

public class CinderellaApplet extends Applet {

    public Animator controller;

    public Cindy kernel;

    public Cindy secondKernel = null;

    public ViewPort view;

    public boolean initialized;

    private boolean needsPaint = true;

    /**
     * Before the animator has been started, a repaint is requested so that paint() starts it.
     * After that, the existing animator is resumed.
     */
    public void start() {
        ((MouseTool) kernel.modeHolder.getValue()).activate();

        if (controller == null || !initialized) {
            needsPaint = true;
            repaint();
        } else {
            controller.resume();
        }
        super.start();
    }

    /**
     * The first paint that sees a controller starts it exactly once and clears needsPaint.
     */
    public void paint(final Graphics g) {
        super.paint(g);
        if (needsPaint && controller != null) {
            if (!initialized) {
                controller.start();
                initialized = true;
                needsPaint = false;
            } else
                controller.resume();
        }
    }

    /**
     * Calls paint directly, skipping the background clear done by the default update.
     */
    public void update(final Graphics g) {
        paint(g);
    }

    public void stop() {
        ((MouseTool) kernel.modeHolder.getValue()).deactivate();
        if (controller != null)
            controller.pause();
        super.stop();
    }

    /**
     * Resets the shared kernel and reloads the file. Then every CinderellaApplet on the page,
     * including this one, is rebuilt with initialize(false).
     */
    public void selectTool() {
        final MenuEntry menuEntry = new Select();
        menuEntry.setKernel(kernel);
        kernel.modeHolder.setValue(menuEntry);
        kernel.newDocument();
        loadConfiguration();
        final Enumeration enumeration = getAppletContext().getApplets();
        while (enumeration.hasMoreElements()) {
            final Applet applet = (Applet) enumeration.nextElement();
            if ((applet instanceof CinderellaApplet)) {
                ((CinderellaApplet) applet).initialize(false);
                applet.validate();
            }
        }
    }

    /**
     * Hook provided by the java.applet.Applet class: called when the applet is loaded
     */
    public void init() {
        // These flags are set before initialize(true) so that it runs with them in effect.
        FileVisitor.appletMode = true;
        FileVisitor.restricted = true;
        GlobalOptions.setup();
        initialize(true);
    }

    /**
     * flag is true only on first load. With false, the console fires restart events instead of
     * being created, and the old controls are removed first. Holds the same lock as destroy().
     */
    public void initialize(final boolean flag) {
        ImageCache.setSharedFrame(ComponentUtils.getFrame(this));
        synchronized (Cindy.instances) {
            Cindy.getPreferences().loadAppletParameters(this);
            final String s = getParameter("kernelID");
            // Only the first applet to register a kernelID loads the configuration and chooses the
            // mode. Later applets with the same ID reuse that kernel as it is.
            boolean flag1 = false;
            if (!StringUtil.isRegistered(s)) {
                flag1 = true;
            }
            StringUtil.register(s);
            kernel = (Cindy) Cindy.instances.get(s);
            if (flag1) {
                loadConfiguration();
            }

            if (GlobalOptions.disableDoubleBuffer) {
                Cindy.getPreferences().setDefault("cinderella.double-buffer", "f");
            }
            final String s2 = getParameter("viewport");
            final String s3 = getParameter("console");
            final String s4 = getParameter("controls");
            setLayout(new BorderLayout());
            // Order matters: openControls with flag false removes component 0 before new controls
            // attach, and the view is added last.
            openConsole(s3, flag);
            openControls(s4, flag);
            openView(s2);
            final String s5 = getParameter("exercise");
            kernel.recordingActive = s5 != null && s5.equals("true");
            if (flag1) {
                String s6 = getParameter("mover");
                Object obj;
                // With no mover, or in exercise mode, no Animator is created. Exercise mode
                // installs Select only if no mode is set yet.
                if (s6 == null || s6.equals("") || kernel.recordingActive) {
                    if (!kernel.recordingActive) {
                        final String s9 = getParameter("simulation");
                        if (s9 != null && s9.equals("true"))
                            obj = new SimulationMove();
                        else
                            obj = new Move();
                        ((MenuEntry) (obj)).setKernel(kernel);
                        kernel.modeHolder.setValue(((MenuEntry) (obj)));
                    } else {
                        obj = new Select();
                        ((MouseTool) (obj)).setKernel(kernel);
                        if (kernel.modeHolder.value == null)
                            kernel.modeHolder.setValue(((MenuEntry) (obj)));
                    }
                } else {
                    final String s7 = getParameter("road");
                    final String s8 = getParameter("tracer");
                    final PGElement pgelement = kernel.program.getElementByLabel(s6);
                    final PGElement pgelement1 = kernel.program.getElementByLabel(s7);
                    PGElement pgelement2 = null;
                    if (s8 != null && !s8.equals(""))
                        pgelement2 = kernel.program.getElementByLabel(s8);
                    obj = new Select();
                    ((MouseTool) (obj)).setKernel(kernel);
                    kernel.modeHolder.setValue(((MenuEntry) (obj)));
                    kernel.program.elements.deselectAll();
                    controller = new Animator();
                    controller.setProgram(kernel.program);
                    controller.setCindy(kernel);
                    s6 = getParameter("animspeed");
                    // When mover is set, animspeed must be a decimal integer. A missing or
                    // non-numeric value throws NumberFormatException, which leaves initialize.
                    final int i = new Integer(s6).intValue();
                    controller.configure(pgelement, pgelement1, pgelement2, i);
                    kernel.modified = true;
                }
                ((MouseTool) (obj)).activate();
            }
            if (view != null) {
                view.refreshViews();
                view.readAppletParams(this);
                kernel.viewManager.setActivePort(view);
                if (kernel.modified)
                    ;
                view.repaint();
            }
            showStatus("Cinderella ".concat(Cindy.versionId).concat("--- http://software.example"));
        }
    }

    private void loadConfiguration() {
        if (kernel.viewManager == null)
            kernel.viewManager = new PortManager();
        kernel.viewManager.setCindy(kernel);
        kernel.display = kernel.viewManager;
        kernel.setKeyHandler(this);
        kernel.viewManager.setProgram(kernel.program);
        URL url = null;
        try {
            // urlfilename is an absolute URL and wins over filename, which is resolved against the
            // code base. On any failure the status shows the URL, which may still be null.
            final String s = getParameter("urlfilename");
            if (s != null)
                url = new URL(s);
            else
                url = new URL(getCodeBase(), getParameter("filename"));
            showStatus(((new StringBuffer("Loading ")).append(url)).toString());
            FileHistory.loadProgram(kernel, url);
        } catch (final Exception exception) {
            showStatus(new StringBuffer("Could not load configuration ").append(url).toString());
            exception.printStackTrace();
        }
    }

    /**
     * The class named by the console parameter is instantiated by reflection. It must implement
     * CinderEventListener and needs a public no-argument constructor.
     */
    private void openConsole(final String s, final boolean flag) {
        if (s != null && !s.equals(""))
            if (flag) {
                try {
                    final CinderEventListener cindereventlistener = (CinderEventListener) Class.forName(s).newInstance();
                    if (cindereventlistener instanceof Component)
                        add("Center", (Component) cindereventlistener);
                    kernel.addUpdateListener(cindereventlistener);
                } catch (final Exception exception) {
                    showStatus(new StringBuffer("Could not open console ").append(s).toString());
                    exception.printStackTrace();
                }
            } else {
                kernel.fireUpdate(new CinderEvent(kernel, "Neustart", CinderEvent.DEFAULT_LEVEL));
                kernel.fireUpdate(new CinderEvent(this, kernel.exercise.getPreText(), 7));
            }
    }

    private void openControls(final String s, final boolean flag) {
        if (s == null || s.equals(""))
            return;
        try {
            if (!flag) {
                // Assumes component 0 is the container attached by the previous controls. Any
                // exception from this is caught below.
                final Component component = getComponent(0);
                ((Container) component).removeAll();
                remove(component);
            }
            final AppletControls appletcontrols = (AppletControls) Class.forName(s).newInstance();
            appletcontrols.setKernel(kernel);
            appletcontrols.attachTo(this);
            invalidate();
        } catch (final Exception exception) {
            showStatus(new StringBuffer("Could not open controls ").append(s).toString());
            exception.printStackTrace();
        }
    }

    private void openView(final String s) {
        if (s == null || s.equals(""))
            return;
        try {
            // The view is created at most once per applet. Later calls keep the existing one.
            if (view == null) {
                view = (ViewPort) Class.forName(s).newInstance();
                kernel.document = new FontSet();
                view.setCindy(kernel);
                kernel.viewManager.openPort(view);
                add("Center", view);
            }
        } catch (final Exception exception) {
            showStatus(((new StringBuffer("Could not open view ")).append(s)).toString());
            exception.printStackTrace();
        }
    }

    public void destroy() {
        removeAll();
        // Removed under the same lock as initialize, so a concurrent initialize never sees a
        // half-removed kernel.
        synchronized (Cindy.instances) {
            final String s = getParameter("kernelID");
            Cindy.instances.remove(s);
        }
        super.destroy();
    }
}
