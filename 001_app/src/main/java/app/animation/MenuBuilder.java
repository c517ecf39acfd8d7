/*
 * Builds the application's AWT menu bar from themed menu definitions in the preferences. loadMenus
 * must run first: it picks the theme (restricted mode forces classic) and parses the file, edit,
 * help, main and optional toolbar entry lists into fields. buildMenuBar then turns those lists
 * into menus for a given view port. It adds fixed menus for geometry, windows, formatting and
 * properties according to preference flags. Outside restricted mode it also adds recent files,
 * export, language and theme switching. View port classes for the windows menu are loaded by name
 * once and cached in static fields.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.actions.EditAppearance;
import de.telnetec.actions.EditArrow;
import de.telnetec.actions.ExportPort;
import de.telnetec.actions.OpenConsole;
import de.telnetec.actions.OpenPort;
import de.telnetec.geometry.Geometry;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Category;

public class MenuBuilder {
    public static Category log = Category.getInstance("cinderella.menu");

    private Cindy cindy;

    private MenuEntry[] helpMenuItems = null;

    private MenuEntry[] fileMenuItems = null;

    private MenuEntry[] editMenuItems = null;

    private MenuEntry[] toolbarItems = null;

    private final String[] imageExtensions = { ".bmp", ".jpg", ".tga", ".png" };

    private MenuEntry[] mainMenuItems;

    private MenuItem defaultItem;

    public MenuBuilder(Cindy cindy) {
        this.cindy = cindy;
    }

    /**
     * Refresh the menus.
     */
    public void loadMenus(String theme) {
        // Restricted mode always uses the classic theme
        if (FileVisitor.isRestricted())
            theme = "classic";

        // Each list is parsed from the string stored under its prefix plus the theme, or under the
        // default theme when that is missing.
        mainMenuItems = MenuUtil.parseActions(getMenuProperty(
                "cinderella.menu.", theme), cindy);
        fileMenuItems = MenuUtil.parseActions(getMenuProperty(
                "cinderella.file.menu.", theme), cindy);
        helpMenuItems = MenuUtil.parseActions(getMenuProperty(
                "cinderella.help.menu.", theme), cindy);
        editMenuItems = MenuUtil.parseActions(getMenuProperty(
                "cinderella.edit.menu.", theme), cindy);
        // When the toolbar is disabled, toolbarItems keeps its previous value, which is null
        // before the first load.
        if (Cindy
                .getPreferences().getBoolean(
                        "cinderella.toolbar.enabled"))
            toolbarItems = MenuUtil.parseActions(getMenuProperty(
                    "cinderella.toolbar.", theme), cindy);
    }

    /**
     * Property to the given theme
     */
    private String getMenuProperty(String key, String id) {
        // With key cinderella.menu. and theme classic, this reads cinderella.menu.classic first
        // and then cinderella.menu.default.
        String ret = Cindy.getPreferences()
                .getString(key.concat(id));
        // If no theme, use the default; log if there is none
        if (ret == null)
            ret = Cindy.getPreferences()
                    .getString(key.concat("default"));
        if (ret == null)
            log.fatal("no default menu for ".concat(key));
        return ret;
    }

    // --- Menu construction ---

    /**
     * Get the toolbar entries
     */
    public MenuEntry[] getToolbarItems() {
        return toolbarItems;
    }

    /**
     * Returns the menu bar for the given port
     */
    public MenuBar buildMenuBar(ViewPort old) {
        // The entry lists set by loadMenus must already exist, because addItems reads their
        // lengths directly.
        Menu apm, cnm;
        MenuBar cfm = new MenuBar();
        // File Menu
        Menu ifm = new Menu(Localizer.translate("file"));
        apm = new Menu(Localizer.translate("modes"));
        cnm = new Menu(Localizer.translate("edit"));
        Menu cnmHP = new Menu(Localizer.translate("help"));
        // Fill File Menu
        addItems(ifm, fileMenuItems, old);
        // The recent files and export submenus are inserted into the File menu at positions found
        // by label, so the file entries have to be added first.
        if (!FileVisitor.isRestricted())
            addRecentFilesMenu(ifm);
        if (!FileVisitor.isRestricted())
            addExportMenu(ifm, old);

        // Fill Edit and Help Menu
        addItems(cnm, editMenuItems, old);
        addItems(cnmHP, helpMenuItems, old);
        Menu fm = null;

        // fm stays null unless this flag is set, and the same flag is checked again below before
        // fm is added to the bar.
        if (Cindy
                .getPreferences().getBoolean(
                        "cinderella.geometry.available")) {
            fm = new Menu(Localizer.translate("geometry"));
            fm.add(new ObservableCheckItem(cindy.geometryStore,
                    Geometry.EUCLIDEAN));
            fm.add(new ObservableCheckItem(cindy.geometryStore,
                    Geometry.HYPERBOLIC));
            fm.add(new ObservableCheckItem(cindy.geometryStore,
                    Geometry.ELLIPTIC));
        }
        // Port menu
        Menu men = new Menu(Localizer.translate("windows"));
        if (Cindy
                .getPreferences().getBoolean(
                        "cinderella.views.euclidean.available")) {

            // The port class is loaded by name on first use and cached in a static field, so later
            // menu bars reuse it. A missing class surfaces as NoClassDefFoundError.
            men
                    .add((new OpenPort(cindy, euclideanClass == null
                            ? (euclideanClass = classForName("de.telnetec.ports.EuclideanPort"))
                            : euclideanClass))
                            .createItem(old));
        }
        if (Cindy
                .getPreferences().getBoolean(
                        "cinderella.views.hyperbolic.available")) {

            men
                    .add((new OpenPort(cindy, hyperbolicClass == null
                            ? (hyperbolicClass = classForName("de.telnetec.ports.HyperbolicPort"))
                            : hyperbolicClass))
                            .createItem(old));
        }
        if (Cindy
                .getPreferences().getBoolean(
                        "cinderella.views.spherical.available")) {

            men
                    .add((new OpenPort(cindy, sphericalClass == null
                            ? (sphericalClass = classForName("de.telnetec.ports.SphericalPort"))
                            : sphericalClass))
                            .createItem(old));

        }
        if (Cindy
                .getPreferences().getBoolean(
                        "cinderella.views.euclidean.polar.available")) {

            // The polar views reuse the Euclidean and spherical classes and pass true to OpenPort
            // as an extra argument.
            men
                    .add((new OpenPort(cindy, euclideanClass == null
                            ? (euclideanClass = classForName("de.telnetec.ports.EuclideanPort"))
                            : euclideanClass, true))
                            .createItem(old));
        }
        if (Cindy
                .getPreferences().getBoolean(
                        "cinderella.views.spherical.polar.available")) {

            men
                    .add((new OpenPort(cindy, sphericalClass == null
                            ? (sphericalClass = classForName("de.telnetec.ports.SphericalPort"))
                            : sphericalClass, true))
                            .createItem(old));
        }
        if (Cindy
                .getPreferences().getBoolean(
                        "cinderella.views.text.available")) {

            men
                    .add((new OpenPort(cindy, textClass == null
                            ? (textClass = classForName("de.telnetec.ports.TextPort"))
                            : textClass))
                            .createItem(old));
        }

        // Console
        if (Cindy
                .getPreferences().getBoolean(
                        "cinderella.views.console.available"))
            men.add((new OpenConsole(cindy)).createItem(old));
        // Hardware Port
        if (Cindy
                .getPreferences().getBoolean(
                        "cinderella.views.hardware.available"))
            men.add((new ViewWindow(cindy)).createItem(old));
        // Modes Menu
        Hashtable buttonGroups = new Hashtable();
        // Every main entry shares one buttonGroups table, so entries can register in common
        // groups. Null entries, and entries whose addToMenu returns null, are left out.
        for (int i = 0; i < getMainItems().length; i++) {
            MenuEntry thisItem = this.getMainItems()[i];
            MenuItem newItem;
            if (thisItem != null) {
                newItem = thisItem.addToMenu(buttonGroups, old);
                if (newItem != null)
                    apm.add(newItem);
            }
        }

        {
            Menu cfmNEW, cfmNEW1;
            // With the full format flag, a top-level text format menu gathers angle, distance,
            // line, point and circle submenus. Without it, only the distance menu is built, and it
            // goes into Properties.
            if (Cindy
                    .getPreferences().getBoolean(
                            "cinderella.fullformatmenu")) {
                cfmNEW = new Menu(Localizer.translate("textFormat"));
                cfmNEW1 = new Menu(Localizer.translate("angleFormat"));
                cfmNEW1.add(new ObservableCheckItem(
                        FormatSettings.angleFormatOption, 0));
                cfmNEW1.add(new ObservableCheckItem(
                        FormatSettings.angleFormatOption, 1));
                cfmNEW1.add(new ObservableCheckItem(
                        FormatSettings.angleFormatOption, 2));
                cfmNEW.add(cfmNEW1);
                Menu cfmNEWDist = createDistanceFormatMenu();

                cfmNEW.add(cfmNEWDist);

                cfmNEW1 = new Menu(Localizer.translate("lineFormat"));
                cfmNEW1.add(new ObservableCheckItem(
                        FormatSettings.lineFormatOption, 1));
                cfmNEW1.add(new ObservableCheckItem(
                        FormatSettings.lineFormatOption, 2));
                cfmNEW1.add(new ObservableCheckItem(
                        FormatSettings.lineFormatOption, 0));
                cfmNEW.add(cfmNEW1);
                cfmNEW1 = new Menu(Localizer.translate("pointFormat"));
                cfmNEW1.add(new ObservableCheckItem(
                        FormatSettings.pointFormatOption, 0));
                cfmNEW1.add(new ObservableCheckItem(
                        FormatSettings.pointFormatOption, 1));
                cfmNEW.add(cfmNEW1);
                cfmNEW1 = new Menu(Localizer.translate("circleFormat"));
                cfmNEW1.add(new ObservableCheckItem(
                        FormatSettings.circleFormatOption, 0));
                cfmNEW1.add(new ObservableCheckItem(
                        FormatSettings.circleFormatOption, 1));
                cfmNEW.add(cfmNEW1);
            } else
                cfmNEW = createDistanceFormatMenu();
            // properties menu
            Menu cnmProp = new Menu(Localizer.translate("properties"));
            cnmProp
                    .add(new SettingCheckItem(cindy.document.renderActive));
            Menu f = new Menu(Localizer.translate("visibility"));
            f.add(new ObservableCheckItem(cindy.document.visibility, 9));
            f.add(new ObservableCheckItem(cindy.document.visibility, 5));
            f.add(new ObservableCheckItem(cindy.document.visibility, 0));
            cnmProp.add(f);

            f = new Menu(Localizer.translate("size"));
            Menu g = new Menu(Localizer.translate("points"));

            g.add(new ObservableCheckItem(cindy.document.pointSize, 8));
            g.add(new ObservableCheckItem(cindy.document.pointSize, 5));
            g.add(new ObservableCheckItem(cindy.document.pointSize, 3));
            g.add(new ObservableCheckItem(cindy.document.pointSize, 0));

            f.add(g);
            g = new Menu(Localizer.translate("lines"));

            g.add(new ObservableCheckItem(cindy.document.lineSize, 3));
            g.add(new ObservableCheckItem(cindy.document.lineSize, 2));
            g.add(new ObservableCheckItem(cindy.document.lineSize, 1));
            g.add(new ObservableCheckItem(cindy.document.lineSize, 0));

            f.add(g);
            cnmProp.add(f);
            f = new Menu(Localizer.translate("clip"));

            f.add(new ObservableCheckItem(cindy.document.clipping, 0));

            f.add(new ObservableCheckItem(cindy.document.clipping, 2));
            cnmProp.add(f);
            // If not in advanced menus, still provide text Format menu
            if (!Cindy
                    .getPreferences().getBoolean(
                            "cinderella.fullformatmenu"))
                cnmProp.add(cfmNEW);

            // Each action gets the kernel before createItem builds its menu item for the port.
            MenuEntry ea = new EditAppearance();
            ea.setKernel(cindy);
            cnmProp.add(ea.createItem(old));
            ea = new EditArrow();
            ea.setKernel(cindy);
            cnmProp.add(ea.createItem(old));

            this.defaultItem = new SettingCheckItem(
                    cindy.document.useAsDefault);
            cnmProp.add(this.defaultItem);

            // Main Menu
            cfm.add(ifm);
            cfm.add(cnm);
            cfm.add(apm);
            cfm.add(cnmProp);

            if (Cindy
                    .getPreferences().getBoolean(
                            "cinderella.geometry.available"))
                cfm.add(fm);
            // Windows is added only when at least one view flag produced an item in it.
            if (men.getItemCount() > 0)
                cfm.add(men);
            if (Cindy
                    .getPreferences().getBoolean(
                            "cinderella.fullformatmenu"))
                cfm.add(cfmNEW);
        }
        // Languages and Menus come after every other menu, and both are left out in restricted
        // mode.
        if (!FileVisitor.isRestricted())
            addLanguageMenu(old, cfm);
        if (!FileVisitor.isRestricted())
            addMenusMenu(old, cfm);

        // Help is not added with add like the others; it is set apart through setHelpMenu.
        cfm.setHelpMenu(cnmHP);
        // Return new menu bar
        return cfm;
    }

    /**
     * Adds a menu to switch to one of the other configured languages.
     * 
     * @param old
     * @param cfm
     */
    private void addLanguageMenu(ViewPort old, MenuBar cfm) {
        String languages = Cindy
                .getPreferences().getString("cinderella.languages");
        // A list of exactly en means only one language is configured, so no menu is built.
        if ("en".equals(languages))
            return;
        Menu languageMenu = new Menu(Localizer.translate("languages"));
        // Example: with languages en,de,fr and current locale de, entries are made for en and fr.
        // A list holding only the current locale still adds an empty menu.
        StringTokenizer tokenizer = new StringTokenizer(languages, ",");
        while (tokenizer.hasMoreTokens()) {
            String language = (String) tokenizer.nextToken();
            if (language.equals(Localizer.getLocale().toString()))
                continue; // Dann gar nicht anzeigen
            MenuEntry loadAction = new LanguageMenuItem();
            loadAction.setKernel(cindy);
            loadAction.setArgument(language);
            languageMenu.add(loadAction.createItem(old));
        }
        cfm.add(languageMenu);
    }

    /**
     * Adds a menu listing the menu themes found in the configuration, taken
     * from the keys of every prefix that defines a ".menu.all" entry.
     * 
     * @param old
     * @param cfm
     */
    private void addMenusMenu(ViewPort old, MenuBar cfm) {
        Menu menusMenu = new Menu(Localizer.translate("menus"));
        Enumeration e = Cindy
                .getPreferences().getProperties().propertyNames();
        // Determine types
        Hashtable types = new Hashtable(10);
        Vector values = new Vector();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            // First pass: each key ending in .menu.all marks a prefix, so cinderella.file.menu.all
            // gives cinderella.file.menu.
            if (key.endsWith(".menu.all")) {
                types.put(key.substring(0, key.lastIndexOf(".")), "");
            }
        }
        e = Cindy.getPreferences().getProperties().propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            // Second pass: a key containing .menu. that starts with a prefix adds the text after
            // the prefix and its dot as a theme. So cinderella.file.menu.classic gives classic,
            // and the .menu.all key itself gives all. The Vector skips duplicates and keeps them
            // in first-seen order, which follows the property enumeration.
            if (key.indexOf(".menu.") > -1) {
                Enumeration e2 = types.keys();
                while (e2.hasMoreElements()) {
                    String prefix = (String) e2.nextElement();

                    if (key.startsWith(prefix)) {
                        String theme = key.substring(prefix.length() + 1);
                        if (!values.contains(theme))
                            values.addElement(theme);
                    }
                }
            }
        }
        for (int i = 0; i < values.size(); i++) {
            String entry = (String) values.elementAt(i);
            // Each theme becomes a MenuGroupItem whose argument is the theme name.
            MenuEntry loadAction = new MenuGroupItem();
            loadAction.setKernel(cindy);
            loadAction.setArgument(entry);
            menusMenu.add(loadAction.createItem(old));
        }
        cfm.add(menusMenu);
    }

    /**
     * Add Export menu
     */
    private void addExportMenu(Menu ifm, ViewPort t) {
        Menu im = new Menu(Localizer.translate("export"));
        // The submenu goes right after the item labelled with the translated name of the DumpAs
        // action.
        ifm.insert(im, MenuUtil.indexOfItem(ifm, Localizer
                .translateName("de.telnetec.actions.DumpAs")) + 1);
        addExportItems(im, t);

    }

    /**
     * Fill export menu
     */
    private void addExportItems(Menu exm, ViewPort f) {
        // One export item per extension, in array order, each carrying its extension as its
        // argument.
        for (int i = 0; i < imageExtensions.length; i++) {
            ExportPort mi = new ExportPort();
            mi.setArgument(imageExtensions[i]);
            mi.setKernel(cindy);
            exm.add(mi.createItem(f));
        }
    }

    /**
     * Add distance formatting menu.
     */
    private Menu createDistanceFormatMenu() {
        Menu m = new Menu(Localizer
                .translate("distanceFormat"));

        m.add(new ObservableCheckItem(FormatSettings.distanceFormatOption, 0));
        m.add(new ObservableCheckItem(FormatSettings.distanceFormatOption, 1));
        m.add(new ObservableCheckItem(FormatSettings.distanceFormatOption, 2));
        m.add(new ObservableCheckItem(FormatSettings.distanceFormatOption, 3));
        return m;
    }

    /**
     * Add index to recent files menu
     */
    private void addRecentFilesMenu(Menu ifm) {
        Menu rfm = new Menu(Localizer
                .translate("recentFiles"));
        // The submenu goes right after the item labelled with the translated name of the Load
        // action.
        ifm.insert(rfm, MenuUtil.indexOfItem(ifm, Localizer
                .translateName("de.telnetec.actions.Load")) + 1);

        addRecentFiles(rfm);
    }

    /**
     * Recent files to file menu
     * 
     * @param m
     *            the recent files menu
     */
    public void addRecentFiles(Menu m) {
        Vector v = FileHistory.recentFiles.getFiles();
        // The history vector is read back to front, so its last element becomes the first menu
        // entry.
        for (int i = v.size() - 1; i >= 0; i--) {
            // A final copy is made per iteration, so each listener loads its own file.
            final File recentFile = (File) v.elementAt(i);
            MenuItem entry = new MenuItem(recentFile.getName());
            m.add(entry);
            entry.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The file is loaded only when the save confirmation returns 1.
                    if (FileHistory.confirmSaveChanges("load",
                            MenuBuilder.getCindy(MenuBuilder.this)) == 1)
                        FileHistory.loadProgram(
                                MenuBuilder.getCindy(MenuBuilder.this),
                                (Object) recentFile);
                }
            });
        }
    }

    /**
     * A null entry in the list becomes a separator, keeping the grouping from the menu definition.
     */
    public static void addItems(Menu menu, MenuEntry[] items, ViewPort old) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null)
                menu.add(items[i].createItem(old));
            else
                menu.addSeparator();
        }
    }

    public MenuEntry[] getMainItems() {
        return mainMenuItems;
    }

    public static Class euclideanClass;

    public static Class hyperbolicClass;

    public static Class sphericalClass;

    public static Class textClass;

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the conditional
     * expressions in buildMenuBar need no try block.
     */
    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Static accessor that the recent-file listeners use to reach the kernel of the builder that
     * created them.
     */
    public static Cindy getCindy(MenuBuilder menuBuilder) {
        return menuBuilder.cindy;
    }
}
