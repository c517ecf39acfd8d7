/*
 * Acts as the application kernel. It owns the construction program, the undo history, the
 * simulation, the view manager and the current mouse mode, and it keeps a static registry of live
 * instances keyed by id. main shows a splash, builds an instance through createInstance and opens
 * a first port. createInstance runs the init steps in a fixed order, and initViewManager comes
 * last, so viewManager is null until then. New elements from addElement and appearance edits from
 * recordAppearanceChange collect in a pending list and a composite until commitChanges turns them
 * into one undo step. Mode changes arrive through the modeHolder observer and go to update.
 */
package de.telnetec;

import app.animation.MenuEntry;
import app.animation.KernelObserver;
import app.animation.Inspector;
import app.animation.Theme;
import app.animation.ConstructionFinder;
import app.animation.AffineMatrix;
import app.animation.UndoManager;
import app.animation.CompositeOperation;
import app.animation.UndoAction;
import app.animation.MacSetup;
import app.animation.MenuBuilder;
import app.animation.MenuUtil;
import app.animation.PortManager;
import app.animation.ViewPort;
import app.animation.UndoableAction;
import app.animation.CinderEvent;
import app.animation.CinderEventListener;
import app.animation.CircuitCanvas;
import app.animation.FileHistory;
import app.animation.LocusData;
import app.animation.Dialogs;
import app.animation.DnsService;
import app.animation.CollabServer;
import app.animation.ServiceInfo;
import app.animation.ToolListener;
import app.animation.MouseTool;
import app.animation.ElementListener2;
import app.animation.FormatSettings;
import app.animation.ToolEvent;
import app.animation.GlobalOptions;
import app.animation.FileVisitor;
import app.animation.AddElementsAction;
import app.animation.LogUtil;
import app.animation.DeleteCommand;
import app.animation.CinderellaApplet;
import app.animation.Localizer;
import app.animation.ImageCache;
import app.animation.ChatLine;
import app.animation.BasisElement;
import app.animation.ImagePanel;
import app.animation.BasisPointElement;
import app.animation.SettingsValue;
import app.animation.PortLayoutManager;
import app.animation.FontSet;

import de.telnetec.animations.Simulation;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.EuclideanPort;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.apache.log4j.Category;

public class Cindy implements Observer, ToolListener {
	public static Category log;

	private static FileVisitor preferences;

	/**
	 * Read once from the preferences while the class loads, so changing the preference needs a
	 * restart.
	 */
	public static final boolean replaceLoci;

	public static boolean debugMode;

	/**
	 * The static block sets versionId to the text before the first space. For "1.4.1 ..." that
	 * gives "1.4.1". main may later rewrite both fields for classic mode.
	 */
	public static String version;

	public static String versionId;

	/**
	 * Maps each instanceId to its Cindy. The constructor fills it under a lock on the table
	 * itself.
	 */
	public static Hashtable instances;

	public Program program;

	public SettingsValue geometryStore = new SettingsValue("geometry");

	public BasisElement activeSheet = null;

	public PortManager viewManager;

	/** The same PortManager as viewManager; the Animator reads it as its display. */
	public PortManager display;

	/** marks long computations (locus sampling) with the wait cursor on the ports */
	public app.animation.Activity activity = new app.animation.Activity(this);

	public CircuitCanvas canvas= null;
	public Theme changeNotifier;

	public FontSet document;

	public ConstructionFinder eventDispatcher;

	public SettingsValue modeHolder = new SettingsValue("mode", true);

	public SettingsValue altModeHolder = new SettingsValue("altmode", true);

	public MenuBuilder modeMenu;

	public SettingsValue messageHolder;

	public UndoManager history;

	public CompositeOperation actionQueue;

	private PortLayoutManager dockableRegistry = new PortLayoutManager();

	public Exercise exercise = null;

	public boolean recordingActive = false;

	public boolean suspended = false;

	public boolean modified = false;

	public String instanceId;

	/**
	 * Holds the elements added since the last commitChanges. commitChanges wraps a clone of it in
	 * one AddElementsAction, and clearElements empties it.
	 */
	private Vector elements = new Vector();

	private MouseTool currentMode;

	public boolean modeSwitching = false;

	/**
	 * Set to 2 by enterTool and to 0 by exitTool.
	 */
	public int toolState;

	public Vector updateListeners = new Vector();

	public Vector elementListeners = new Vector();

	private Vector processes = new Vector();

	public Simulation simulation;

	public Inspector sync;

	public static boolean useTracerColor;

	private CollabServer collabServer;

	public boolean initialized = false;

	public ChatLine overlay = null;

	public static boolean classicMode = false;

	static {
		log = Category.getInstance("cinderella.kernel");
		preferences = new FileVisitor("cinderella");
		replaceLoci = preferences.getBoolean("cinderella.replaceLoci");
		debugMode = false;
		version = "1.4.1 $Date: 2003/11/07 17:42:32 $";
		versionId = Cindy.version.substring(0, Cindy.version.indexOf(' '));
		instances = new Hashtable(3, 0.75F);
		LogUtil.configureLogging();
	}

	private CinderellaApplet keyHandler = null;

	public void setKeyHandler(CinderellaApplet keyHandler) {
		this.keyHandler = keyHandler;
	}

	public void enterTool(ToolEvent arg0) {
		this.toolState = 2;
	}

	public void exitTool(ToolEvent arg0) {
		this.toolState = 0;
	}

	public void onEventIgnored(ToolEvent e) {
	}

	public Hashtable namedValues = new Hashtable();

	public DnsService dnsService = null;

	public Hashtable getNamedValues() {
		return namedValues;
	}

	public CollabServer getCollabServer() {
		return collabServer;
	}

	/**
	 * When modeSwitching is set, a new mode is refused: the holder is quietly put back to
	 * currentMode, which does not notify observers again. Otherwise the old mode is reset and then
	 * deactivated before the new one is cancelled and activated.
	 */
	public void update(Observable observed, Object value) {
		if (!FileVisitor.isRestricted())
			FileHistory.checkDemoTimeout(this);
		if (observed instanceof Theme) {
			viewManager.repaintAndSync();
		} else if (!this.modeSwitching) {
			MouseTool tool = (MouseTool) this.modeHolder.value;
			tool.rebuild(this);
			if (this.currentMode != null)
				this.currentMode.reset();
			if (this.currentMode != null)
				this.currentMode.deactivate();
			if (tool != null) {
				tool.cancel();
				tool.activate(this);
			}
			this.currentMode = tool;
		} else {
			this.modeHolder.setValueQuietly(this.currentMode);
		}
	}

	/**
	 * The constructor resets the pending list through clearElements, which also nulls the
	 * actionQueue it has just built. The first recordAppearanceChange then creates a fresh one.
	 * Appearance.sharedPalette is static, so the instance built last supplies the shared Theme.
	 */
	public Cindy(String instanceId) {
		this.document = new FontSet();
		this.program = new Program();
		this.changeNotifier = new Theme();
		Appearance.sharedPalette = this.changeNotifier;
		useTracerColor = getPreferences().getBoolean(
				"cinderella.loci.useTracerColor", false);
		this.eventDispatcher = new ConstructionFinder(this);
		this.history = new UndoManager(this);
		this.actionQueue = new CompositeOperation();
		this.simulation = new Simulation(this);
		this.document.setCindy(this);
		this.modeHolder.addObserver(this);
		this.changeNotifier.addObserver(this);
		clearElements();
		this.program.attach(this);
		synchronized (instances) {
			if (instanceId == null) {
				// pick a timestamp id that no other instance uses yet
				while (instances.get(this.instanceId = new Long(System
						.currentTimeMillis()).toString()) != null);
			} else {
				this.instanceId = instanceId;
			}
			instances.put(this.instanceId, this);
		}
	}

	public Cindy() {
		this(null);
	}

	/**
	 * Kills the child processes and saves the user preferences before terminating the VM. A
	 * preferences file that cannot be written is only logged.
	 */
	public void exit() {
		killProcesses();
		try {
			getPreferences().saveUserProperties();
		} catch (FileNotFoundException e) {
			log.warn("cannot write user preferences");
		}
		System.exit(0);
	}

	/**
	 * program.addElement may hand back an element other than the argument, and every later step
	 * works on that returned element. Only elements that are not yet solved join the pending list,
	 * get an appearance, get a dock slot when point-like, and reach the ports.
	 */
	public PGElement addElement(PGElement element) {
		element.attachTo(this);
		PGElement stored = this.program.addElement(element);
		// When a locked stored element meets an unlocked new one, it gets a new appearance and is
		// unlocked. The old appearance is snapshotted first so the change can be undone.
		if (stored.isLocked() && (stored.appearance != null)
				&& !element.isLocked()) {
			Appearance old = new Appearance(stored.appearance);
			stored.createAppearance();
			stored.setLocked(element.isLocked());
			recordAppearanceChange(old, stored.appearance);
		}
		// An invisible stored element (visibility 0) takes the document's default visibility, also
		// recorded for undo.
		if ((stored.appearance != null) && (stored.appearance.visibility == 0)
				&& !element.isLocked()) {
			Appearance old = new Appearance(stored.appearance);
			stored.appearance.visibility = this.document.visibility.value;
			recordAppearanceChange(old, stored.appearance);
		}
		stored.attachTo(this);
		if (!stored.solved) {
			this.elements.addElement(stored);
			if (stored.appearance == null)
				stored.createAppearance();
			if (stored.isPointLike()) {
				// The cast relies on every point-like element being an AbstractDockablePG.
				AbstractDockablePG dockable = (AbstractDockablePG) stored;
				this.dockableRegistry.placeInFreeSlot(dockable);
			}
			this.viewManager.addElementToPorts(stored);
			if (this.recordingActive && (this.exercise != null))
				this.exercise.updateHintsFor(stored);
		}
		return stored;

	}

	/**
	 * Like addElement, but it uses program.addElementSilently and skips the pending list, the undo
	 * recording and the port registration.
	 */
	public PGElement findElement(PGElement element) {
		element.attachTo(this);
		PGElement stored = this.program.addElementSilently(element);
		stored.attachTo(this);
		// A button read from a file gets a free slot at the border of the port, as addElement gives.
		if (stored.isPointLike() && ((AbstractDockablePG) stored).getDockState() == -1)
			this.dockableRegistry.placeInFreeSlot((AbstractDockablePG) stored);
		return stored;
	}

	/**
	 * Returns false only for an element the exercise allows while recording is off.
	 * deleteSelection treats that as an error. While recording, such an element leaves the pending
	 * list and the ports but stays in the program.
	 */
	public boolean removeElement(PGElement element) {
		if (element.attachment != null)
			this.simulation.removeBehavior(element.attachment);
		if ((this.exercise != null) && this.exercise.isAllowedElement(element)) {
			if (!this.recordingActive)
				return false;
			this.elements.removeElement(element);
			this.viewManager.removeElementFromPorts(element);
			return true;
		}
		element.setTraced(false);
		this.elements.removeElement(element);
		this.program.deleteElement(element);
		this.viewManager.removeElementFromPorts(element);
		// The name is cleared last, so callers that need it afterwards, as deleteSelection does,
		// must read it before the call.
		element.name = null;
		return true;
	}

	/**
	 * Gives the element a fresh appearance without a label and with clipping 0, then queues it in
	 * the program and updates it in every port.
	 */
	public void refreshElement(PGElement element) {
		element.attachTo(this);
		element.createAppearance();
		element.appearance.labeled = false;
		element.appearance.clipping = 0;
		this.program.queueElement(element);
		this.viewManager.updateElementInPorts(element);
	}

	public void clearDocument() {
		this.program.clearQueue();
		this.viewManager.resetPortState();
	}

	public void refreshAll() {
		this.program.updateObjects();
		this.viewManager.redrawPorts();
	}

	public void applyCommand(LocusData command) {
		this.program.dispatchDrawable(command);
		this.viewManager.repaintAndSync();
	}

	public boolean isModified() {
		return this.program.modified || (canvas!=null && canvas.isChanged());
	}

	/**
	 * Unlike resetView, this also drops the exercise and uses resetAndRepaint on the view manager.
	 */
	public void newDocument() {
		if (canvas != null) {
			canvas.clearAll();
			canvas.repaint();
		}
		this.program.reset();
		this.history.clearHistory();
		clearElements();
		this.geometryStore.setValue(Geometry.EUCLIDEAN);
		this.activeSheet = null;
		this.viewManager.resetAndRepaint();
		if (this.exercise != null) {
			this.exercise.reset();
			this.exercise = null;
		}
		this.viewManager.setPortTitles(null);
	}

	/**
	 * Keeps the exercise object and only resets it, and calls resetPorts instead of
	 * resetAndRepaint.
	 */
	public void resetView() {
		 if( canvas != null ){
		     canvas.clearAll();
		     canvas.repaint();
		 }
		this.program.reset();
		this.history.clearHistory();
		clearElements();
		this.geometryStore.setValue(Geometry.EUCLIDEAN);
		this.activeSheet = null;
		this.viewManager.resetPorts();
		if (this.exercise != null)
			this.exercise.reset();
		this.viewManager.setPortTitles(null);
	}

	public void setMessage(String message) {
		if (this.messageHolder != null)
			this.messageHolder.setValue(message);
	}

	/**
	 * In classic mode a versionId of "1.4.1" turns version into "1.4 (1.4.1)" and versionId into
	 * "1.4.1C". The -version and -id flags print and exit before any window opens. More than one
	 * argument only logs the usage text and startup goes on.
	 */
	public static void main(String[] args) {
		GlobalOptions.initialize();
		getPreferences().loadUserProperties("cinderella");
		classicMode = getPreferences().getBoolean("cinderella.classic");
		if (classicMode) {
			version = "1.4 (".concat(versionId).concat(")");
			versionId = versionId.concat("C");
			log.debug("running in classic mode");
		}
		if (Localizer.isNotZirkelCompass())
			version = version.concat("DEMO");

		if (args.length == 1) {
			if (args[0].equals("-version")) {
				System.out.println(version);
				System.exit(0);
			}
			if (args[0].equals("-id")) {
				System.out.println(versionId);
				System.exit(0);
			}
		}
		if (args.length > 1){
			log.debug(Localizer.translate("usage"));
		}
		// The splash stays up through createInstance and createPort, and is hidden just before a
		// file named in the arguments is loaded.
		Component splash = createSplash();
		Cindy app = createInstance();
		app.createPort();
		splash.setVisible(false);
		app.handleArguments(args);
		boolean collab = getPreferences().getBoolean("cinderella.comm");
		if (collab)
			app.toggleCollab();
	}

	/**
	 * Acts only when collaboration is enabled and the "cinderella.comm" preference is true. Each
	 * call then flips the state: without a server it starts one and advertises its port over DNS;
	 * with a server it closes the DNS service and stops the server. If the DnsService cannot be
	 * created, the method returns without doing anything.
	 */
	public void toggleCollab() {
		if (GlobalOptions.collabEnabled) {
			if (this.dnsService == null)
				try {
					this.dnsService = new DnsService();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			if (this.dnsService == null)
				return;
			if (getPreferences().getBoolean("cinderella.comm")) {
				if (this.collabServer == null) {
					this.collabServer = new CollabServer(this.instanceId);
					this.collabServer.start();
					try {
						this.dnsService.register(new ServiceInfo(
								"_cindycollab._tcp.local.", "My Construction",
								InetAddress.getLocalHost(),
								this.collabServer.getServerSocket()
										.getLocalPort(), "Cinderella construction"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					this.dnsService.close();
					this.dnsService = null;
					this.collabServer.stopServer();
					this.collabServer = null;
				}
			}
		}
	}

	
	public void updateSync() {
		if (this.sync != null) {
			this.sync.replaceSelection(this.program.elements.getSelected());
		}
	}

	/**
	 * Needs viewManager, so it can only be called after createInstance.
	 */
	public EuclideanPort createPort() {
		EuclideanPort port = new EuclideanPort();
		port.setCindy(this);
		this.viewManager.openPort(port);
		port.clearAll();
		return port;
	}

	/**
	 * The locale must be set before the constructor runs. initCollabLink needs the simulation from
	 * the constructor, and initMenu sets the default modes, which reach update through the
	 * modeHolder observer.
	 */
	public static Cindy createInstance() {
		Localizer.setLocaleName(getPreferences().getString(
				"cinderella.locale", Locale.getDefault().toString()));
		Cindy app = new Cindy();
		log.debug("cindy instantiated");
		MacSetup.setupMacOs(app);
		app.registerObservers();
		app.initCollabLink();
		app.initGeometry();
		app.initMenu();
		app.initViewManager();
		return app;
	}

	public static Window createSplash() {
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		Frame parent = ImageCache.getSharedFrame();
		parent.addNotify();
		Window splashScreen = new Window(parent);
		splashScreen.setCursor(Cursor
				.getPredefinedCursor(Cursor.WAIT_CURSOR));
		log.debug("setting splash bounds");
		// On a small screen below 320x200 the splash takes the full width. Its height is
		// 200*width/height and it is centred vertically. For a 240x160 screen that gives height
		// 300 and y -70. Otherwise a 320x200 window is centred, for example at (352, 284) on
		// 1024x768.
		if (GlobalOptions.smallScreen
			&& (size.height < 200 || size.width < 320))
			splashScreen.setBounds(0, (size.height - 
							(200 * size.width) / size.height) / 2,
			   				size.width, (200 * size.width) / size.height);
		else
			splashScreen.setBounds((size.width - 320) / 2,
					 (size.height - 200) / 2, 320, 200);
		splashScreen.setLayout(new GridLayout(1, 1));
		log.debug("getting image");
		splashScreen.add(new ImagePanel(ImageCache.loadCachedImage("splash.png")));
		log.debug("splash visible");
		splashScreen.setVisible(true);
		// Flushes the toolkit so the splash is drawn before the long initialisation that follows.
		Toolkit.getDefaultToolkit().sync();
		return splashScreen;
	}

	public void registerObservers() {
		KernelObserver observer = new KernelObserver(this);
		FormatSettings.angleFormatOption.addObserver(observer);
		FormatSettings.distanceFormatOption.addObserver(observer);
		FormatSettings.lineFormatOption.addObserver(observer);
		FormatSettings.pointFormatOption.addObserver(observer);
		FormatSettings.circleFormatOption.addObserver(observer);
	}

	public void initMenu() {
		this.messageHolder = new SettingsValue("message");
		this.modeMenu = new MenuBuilder(this);
		String menuName = getPreferences().getString("cinderella.menuname");
		this.modeMenu.loadMenus(menuName);
		setDefaultModes(menuName);
	}

	/**
	 * Both the main mode and the alternative mode fall back to the first main menu item when their
	 * preference yields no action.
	 */
	public void setDefaultModes(String menuName) {
		this.modeHolder.setValue(findMode("cinderella.mode.default." + menuName,
				this.modeMenu.getMainItems()[0]));
		this.altModeHolder.setValue(findMode("cinderella.altmode.default."
				+ menuName, this.modeMenu.getMainItems()[0]));
	}

	/**
	 * Parses the preference string into menu actions and takes the first one. An empty result is
	 * logged as an error and the fallback is returned.
	 */
	private MenuEntry findMode(String path, MenuEntry defaultMode) {
		MenuEntry[] array = MenuUtil.parseActions(
				getPreferences().getString(path), this);
		if (array.length == 0) {
			Cindy.log.error("default mode " + path + " not available.");
			return defaultMode;
		}
		return array[0];
	}

	public void initGeometry() {
		this.program.attach(this);
		this.geometryStore.setValue(Geometry.EUCLIDEAN);
	}

	public void initCollabLink() {
		if (!classicMode) {
			this.sync = new Inspector();
			this.simulation.elementAdded(this.sync);
		}
	}

	public void initViewManager() {
		this.viewManager = new PortManager();
		this.display = this.viewManager;
		this.viewManager.setCindy(this);
		this.viewManager.setProgram(this.program);
	}

	/**
	 * Treats a single argument as a file. A relative name is resolved against the
	 * "cinderella.defaultdir" preference. If that is not an existing file, ".cdy" is appended and
	 * the name is resolved the same way. The result is passed to loadProgram whether it exists or
	 * not.
	 */
	private void handleArguments(String[] args) {
		Cindy.log.info("handling arguments");
		if (args.length == 1) {
			File output = new File(args[0]);
			if (!output.isAbsolute())
				output = new File(getPreferences().getString(
						"cinderella.defaultdir"), args[0]);
			if (!output.isFile()) {
				output = new File(args[0] + ".cdy");
				if (!output.isAbsolute())
					output = new File(getPreferences().getString(
							"cinderella.defaultdir"), args[0] + ".cdy");
			}
			FileHistory.loadProgram(this, (Object) output);
		}
	}

	public void recordAction(UndoAction action) {
		this.history.recordStep(action);
	}

	/**
	 * Creates the composite lazily, so it is null exactly when no appearance change is pending
	 * since the last clearElements.
	 */
	public void recordAppearanceChange(Appearance old, Appearance result) {
		if (this.actionQueue == null)
			this.actionQueue = new CompositeOperation("App", this.document);
		this.actionQueue.add(new UndoableAction(old, result));
	}

	public void clearElements() {
		this.elements.removeAllElements();
		this.actionQueue = null;
	}

	/**
	 * Builds one undo step: first an AddElementsAction over a clone of the pending list, needed
	 * because clearElements empties the original, then any pending appearance changes.
	 * Collaborators get "append", one script per element and then "end". Nothing is recorded when
	 * neither part exists, but the pending state is cleared either way.
	 */
	public void commitChanges() {
		AddElementsAction addAction = null;
		CompositeOperation stepEdit = new CompositeOperation();
		if (!this.elements.isEmpty()) {
			addAction = new AddElementsAction(this, (Vector) this.elements
					.clone());
			stepEdit.add(addAction);
			if (this.sync != null) {
				this.sync.setSelection(this.program.elements.getSelected());
			}
			if (this.collabServer != null) {
				this.collabServer.send("append");
				for (int i = 0; i < this.elements.size(); i++) {
					PGElement element = (PGElement) this.elements.elementAt(i);
					StringWriter storage = new StringWriter();
					PrintWriter out = new PrintWriter(storage, true);
					element.construction.writeScript(out);
					out.close();
					this.collabServer.send(storage.getBuffer().toString());
				}
				this.collabServer.send("end");
			}
		}
		if (this.actionQueue != null)
			stepEdit.add((UndoAction) this.actionQueue);
		if ((addAction != null) || (this.actionQueue != null))
			recordAction(stepEdit);
		clearElements();
	}

	public void addProcess(Process process) {
		this.processes.addElement(process);
	}

	/**
	 * A failure to destroy one process is logged and the loop moves on. The list itself is kept.
	 */
	public void killProcesses() {
		for (int i = 0; i < this.processes.size(); i++) {
			Process process = (Process) this.processes.elementAt(i);
			try {
				process.destroy();
			} catch (Exception e) {
				log.warn("Killing failed", e);
			}
		}
	}

	/**
	 * The new listener at once receives an event of kind 7 with the exercise's pre-text, so
	 * exercise must be set before any listener is added.
	 */
	public void addUpdateListener(CinderEventListener listener) {
		this.updateListeners.addElement(listener);
		listener.onEvent(new CinderEvent(this, this.exercise.getPreText(),
				7));
	}

	/**
	 * Iterates over a copy taken under the lock, so listeners can add or remove listeners during
	 * dispatch without disturbing the loop.
	 */
	public void fireUpdate(CinderEvent event) {
		Vector listeners = null;
		synchronized (this.updateListeners) {
			listeners = (Vector) this.updateListeners.clone();
		}
		for (int i = 0; i < listeners.size(); i++) {
			CinderEventListener element = (CinderEventListener) listeners
					.elementAt(i);
			element.onEvent(event);
		}
	}

	public void notifyElementListeners(PGElement element) {
		Vector listeners = null;
		synchronized (this.elementListeners) {
			listeners = (Vector) this.elementListeners.clone();
		}
		for (int i = 0; i < listeners.size(); i++) {
			ElementListener2 listener = (ElementListener2) listeners
					.elementAt(i);
			listener.elementChanged(element);
		}
	}

	/**
	 * Without a key handler (setKeyHandler, in an applet) the last file is read again.
	 */
	public synchronized void refreshKeyHandler() {
		// Outside an applet the exercise starts over by reading its file again.
		if (this.keyHandler == null) {
			// The file is rebuilt with lastDescription as its directory and lastLabel as its name.
			FileHistory.loadProgram(this, new File(this.program.lastDescription, this.program.lastLabel));
			return;
		}
		this.keyHandler.selectTool();
	}
	
	/**
	 * Marks the selected elements as removed. program.flagElements then yields the marked set that
	 * is actually deleted. Elements that removeElement refuses are dropped from that set and
	 * trigger a dialog. The names are saved before removal and inserted at the front while walking
	 * backwards, so ids keeps the same order as deletions. An undo step is recorded only when
	 * something was deleted.
	 */
	public void deleteSelection() {
		boolean error = false;
		Vector elements = this.program.elements.getSelected();
		this.program.elements.clearFlags();
		PGElement element;
		for (int i = elements.size() - 1; i > -1; i--) {
			element = (PGElement) elements.elementAt(i);
			if (element.isSelected())
				element.removed = true;
		}
		this.program.flagElements();
		Vector deletions = this.program.elements.getMarked();
		Vector ids = new Vector();
		for (int i = deletions.size() - 1; i > -1; i--) {
			element = (PGElement) deletions.elementAt(i);
			String lastName = element.name;
			log.debug("deleting");
			log.debug(element);
			if (!removeElement(element)) {
				error = true;
				deletions.removeElement(element);
			} else
				ids.insertElementAt(lastName, 0);
		}

		if (!deletions.isEmpty()) {
			DeleteCommand deleteCommand = new DeleteCommand(this, (Vector) deletions
					.clone(), ids);
			this.history.recordStep(deleteCommand);
		}
		this.viewManager.relayoutPorts();
		this.viewManager.repaintPorts();
		if (error)
			Dialogs.showMessage("deleteImportantTitle",
					"deleteImportantMsg");
		syncCollab();
	}

	public void syncCollab() {
		if (this.collabServer != null)
			getCollabServer().send("rsync");
	}

	/**
	 * Moves only locus constructions, and skips pinned elements and the element the simulation is
	 * currently driving. The locus is then handed back to the program to be redrawn.
	 */
	public void applyElementVisitor(PGElement element, AffineMatrix mapping) {
		if (element.construction instanceof LocusData) {
			LocusData locus = (LocusData) element.construction;
			if (!element.appearance.pinned
					&& (element != this.simulation.element)) {
				locus.placeElement(element, mapping);
				this.program.dispatchDrawable(locus);
			}
		}
	}

	/**
	 * Keeps selectedFlag true on at most one sheet's BasisPointElement: the old sheet is cleared
	 * before the new one is set.
	 */
	public void setActiveSheet(BasisElement sheet) {
		if (this.activeSheet != null)
			((BasisPointElement) this.activeSheet.construction).selectedFlag = false;
		this.activeSheet = sheet;
		if (this.activeSheet != null)
			((BasisPointElement) this.activeSheet.construction).selectedFlag = true;
		this.viewManager.repaintAndSync();
	}

	/**
	 * An active sheet's own geometry takes precedence over the document-wide setting in
	 * geometryStore.
	 */
	public Geometry getGeometry() {
		if (this.activeSheet != null)
			return this.activeSheet.state;
		return (Geometry) this.geometryStore.value;
	}

	public static FileVisitor getPreferences() {
		return preferences;
	}

	/**
	 * Only logs the object; a ViewPort is logged in more detail.
	 */
	public void loadObject(Object object) {
		log.debug("loaded object ");
		if (object instanceof ViewPort) {
			log.debug("passing to Dispatcher");
			log.debug(object);
		}
	}

	/**
	 * The canvas is created lazily on first use; isModified and the reset methods accept null.
	 */
	public void ensureCanvas() {
		if (canvas==null){
			canvas=new CircuitCanvas();
			canvas.setApp(this);
		}
	}
}
