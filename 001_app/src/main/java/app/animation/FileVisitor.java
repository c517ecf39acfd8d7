package app.animation;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;

public class FileVisitor implements ActionListener {

  public static final Category log = Category.getInstance("cinderella.preferences");

  private Properties active;
  private Properties defaults;
  private Properties network;
  private Properties user;
  private Hashtable cache;
  private String globalFileName;
  private String defaultFileName;
  private String defaultInstallDir;
  private String networkInstallDir;
  private String userDir;
  private String userFileName;
  public static boolean restricted = false;
  public static boolean appletMode = false;
  public static boolean restrictedChecked = false;
  public static Class outputStreamClass;
  public static Class stringClass;

  public String getString( String paramKey ) {

    return active.getProperty(paramKey);

  }

  public String getString( String paramKey, String paramDefaultValue ) {
    String s = getString(paramKey);
    if (s == null)
      return paramDefaultValue;
    else
      return s;
  }

  public String getStringReplaced(String paramKey, String paramName, String paramS1) {

    if (paramName == null || paramName.length() == 0)
      return getString(paramKey);

    int i = 0;
    String s = getString(paramKey, paramName);

    while ((i = s.indexOf(paramName, i)) != -1) {

      StringBuffer stringbuffer = new StringBuffer();
      stringbuffer.append(s.substring(0, s.indexOf(paramName, i)));
      stringbuffer.append(paramS1);
      stringbuffer.append(s.substring(s.indexOf(paramName, i) + paramName.length()));
      i += paramS1.length() - paramName.length() + 1;
      s = stringbuffer.toString();
    }

    return s;

  }

  public int getInt( String paramName ) {

    return getInt(paramName,0);

  }

  public int getInt( String paramName, int paramDefaultValue ) {

    log.debug(paramName);
    try {
      String value = getString(paramName);
      return Integer.valueOf(value).intValue();
    } catch (Exception e) {
      return (int)getDouble(paramName,paramDefaultValue);
    }

  }

  public double getDouble( String paramName, double d) {

    try {
      String value = getString(paramName);
      if (value == null)
        return d;
      else
        return Double.valueOf(value).doubleValue();
    } catch (Exception e) {
      return d;
    }

  }

  public Color getColor( String paramKey, Color c ) {

    String s1;
    String s2;
    String s3;
    try {
      String s = getString(paramKey);
      if (s == null || s.indexOf(',') == -1)
        return c;
      s1 = s.substring(0, s.indexOf(','));
      s2 = s.substring(s.indexOf(',') + 1, s.lastIndexOf(','));
      s3 = s.substring(s.lastIndexOf(',') + 1);
      try {
        return new Color(Integer.valueOf(s1).intValue(), Integer.valueOf(s2).intValue(), Integer.valueOf(s3).intValue());
      } catch (Exception e) {
        try {
          return new Color((float)Double.valueOf(s1).doubleValue(), (float)Double.valueOf(s2).doubleValue(), (float)Double.valueOf(s3).doubleValue());
        } catch (Exception e2) {
        }
      }
    } catch (Exception e) {
    }
    return c;

  }

  public boolean getBoolean( String paramName ) {

    return getBoolean(paramName,false);

  }

  public boolean getBoolean( String paramString, boolean paramDefaultValue ) {

    String s = getString(paramString);
    if (s == null) {

      // fall back to the negated key, e.g. "a.bold" -> "a.nold"
      int i = 0;
      i = paramString.lastIndexOf(".");
      if (i == -1)
        i = 0;
      s = getString(paramString.substring(0, i + 1) + "no" + paramString.substring(i + 2));
      if (s == null)
        return paramDefaultValue;
      else
        return !parseBoolean(s);

    } else
      return parseBoolean(s);

  }

  private boolean parseBoolean(String s) {

    s = s.toLowerCase();
    if (s.startsWith("f") || s.startsWith("n"))
      return false;
    if (s.startsWith("y") || s.startsWith("t") || s.startsWith("o") || s.startsWith("j"))
      return true;

    try {
      double d = Double.valueOf(s).doubleValue();
      return d != 0.0D;
    } catch (NumberFormatException _ex) {
    }
    return false;

  }

  public Font getFont( String paramName ) {

    log.debug("get Font " + paramName);
    Font f = (Font)cache.get(paramName);
    if (f != null)

      return f;

    else {
    	
      log.info("create Font " + paramName);
      f = new Font(
          getString(paramName + ".name", "sansserif"), 
          (getBoolean(paramName + ".bold") ? 1 : 0) 
          | (getBoolean(paramName + ".italic") ? 2 : 0), //$NON-NLS-1$ //$NON-NLS-2$
          getInt(paramName + ".size", 14));
      log.debug("font returned is "+f);
      cache.put(paramName, f);
      return f;
    }

  }

  public String getPostScriptFont( String paramName ) {

    String s = getString(paramName + ".ps");
    if (s == null) {

      Font f = getFont(paramName);

      String s1 = f.getName();
      boolean b1 = f.isBold();
      boolean b2 = f.isItalic();
      if (s1.equals("serif") || s1.equals("times")) { //$NON-NLS-1$ //$NON-NLS-2$
        if (!b1 && !b2)
          s = "Times-Roman";
        if (b1 && !b2)
          s = "Times-Bold";
        if (!b1 && b2)
          s = "Times-Italic";
        if (b1 && b2)
          s = "Times-BoldItalic";
      } else if (s1.equals("sansserif") || s1.equals("helvetica")) { //$NON-NLS-1$ //$NON-NLS-2$
        if (!b1 && !b2)
          s = "Helvetica";
        if (b1 && !b2)
          s = "Helvetica-Bold";
        if (!b1 && b2)
          s = "Helvetica-Oblique";
        if (b1 && b2)
          s = "Helvetica-BoldOblique";
      } else if (s1.equals("courier") || s1.equals("monospace")) { //$NON-NLS-1$ //$NON-NLS-2$
        if (!b1 && !b2)
          s = "Courier";
        if (b1 && !b2)
          s = "Courier-Bold";
        if (!b1 && b2)
          s = "Courier-Oblique";
        if (b1 && b2)
          s = "Courier-BoldOblique";
      } else {
        
        if (!b1 && !b2)
          s = "Times-Roman";
        if (b1 && !b2)
          s = "Times-Bold";
        if (!b1 && b2)
          s = "Times-Italic";
        if (b1 && b2)
          s = "Times-BoldItalic";
        
        
      }
    }
    return "/" + s + " findfont " + getDouble(paramName + ".size", 14) + " scalefont setfont";

  }

  

  public FileVisitor(String root) {


    cache = new Hashtable();
    user = new Properties();
    initProperties(root);

  }

  private void initProperties( String root ) {

    
    boolean hasPropertiesAndNotRestricted = !isRestricted();

    BasicConfigurator.configure();

    if (hasPropertiesAndNotRestricted) {

      active = System.getProperties();
      log.debug("loaded System properties"); //$NON-NLS-1$
      defaultInstallDir = getInstallDir();
      defaultFileName = root.concat(".properties"); //$NON-NLS-1$
      defaults = new Properties(active);
      loadProperties(defaults, defaultInstallDir, defaultFileName);
      active = defaults;
      log.info("loaded default properties"); //$NON-NLS-1$
      networkInstallDir = getInstallDir();
      globalFileName = root.concat("-global.properties"); //$NON-NLS-1$
      network = new Properties(defaults);
      loadProperties(network, networkInstallDir, globalFileName);
      active = network;
      log.info("loaded network properties"); //$NON-NLS-1$
    } else {
      defaults = new Properties();
      user = defaults;
      network = defaults;
      active = defaults;
    }
    
  }

  public void loadUserProperties( String root) {

    initProperties(root);

    userDir = getUserDir();
    userFileName = root.concat("-user.properties"); //$NON-NLS-1$
    user = new Properties(network);
    loadProperties(user, userDir, userFileName);
    active = user;

    log.info("loaded user properties"); //$NON-NLS-1$

    LogUtil.resetConfiguration();

  }

  public String getUserDir() {

    String userDir = null;

    if (GlobalOptions.isMac)
      userDir = System.getProperty("user.home").concat("/Library/Preferences"); //$NON-NLS-1$ //$NON-NLS-2$
    else
      userDir = getString("lax.user.dir"); //$NON-NLS-1$

    log.info(userDir);

    return userDir;
  }

  public String getInstallDir() {

    String s = null;
    log.info("Installdir"); //$NON-NLS-1$
    s = getString("lax.root.install.dir"); //$NON-NLS-1$
    if (s == null)
      s = "."; //$NON-NLS-1$
    File f = new File(s);
    log.info("Absolute Path:".concat(f.getAbsolutePath())); //$NON-NLS-1$
    return f.getAbsolutePath();

  }

  public void loadProperties( Properties properties, String s, String s1 ) {

    File f = new File(s, s1);
    if (f.canRead()) {
      try {
        properties.load(new BufferedInputStream(new FileInputStream(f)));
      } catch (Exception exception) {
        String m = "Cannot load properties from "+ s1 +" in "+s; //$NON-NLS-1$ //$NON-NLS-2$
        log.warn(m,exception);
      }
    } else if (s != null) {
      String sep = System.getProperty("file.separator");
      String bold = GlobalOptions.isMac ? "Contents".concat(sep).concat("Resources") : "Library"; 
      s = s.concat(sep).concat(bold);
      f = new File(s, s1);
      if (f.canRead()) {
        try {
          properties.load(new BufferedInputStream(new FileInputStream(f)));
        } catch (Exception exception1) {
          String m = "Cannot load properties from "+ s1 +" in "+s; //$NON-NLS-1$ //$NON-NLS-2$
          log.warn(m,exception1);
        }
      } else {
        String m = "Property file "+ s1 +" in "+s +" not readable";
        log.warn(m);
      }
    }
    
  }

  public void loadAppletParameters( Applet paramApplet ) {

    int i = 0;
    setRestricted(true);
    
    String pref;
    while ( (pref = paramApplet.getParameter( "pref"+i )) != null  ) {
    	
      if (pref.indexOf('=') == -1)
        break;
      String s = pref.substring(0, pref.indexOf('='));
      String s1 = pref.substring(pref.indexOf('=') + 1);
      active.put(s, s1); // on top of the settings read, as the user settings are
      if (pref.indexOf("font") != -1) //$NON-NLS-1$
        cache.clear();
      i++;
      
    }

  }

  public Properties getProperties() {

    return active;

  }

  public void saveUserProperties() throws FileNotFoundException {

    File f = new File(userDir, userFileName);
    log.info("trying to write to "+userFileName+" in "+userDir);
    
    BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(f));
    storeProperties(user, bufferedoutputstream);
    
  }

  // prefers Properties.store and falls back to the older Properties.save
  private static void storeProperties( Properties paramProperties, OutputStream out ) {

    Method method = null;
    if (outputStreamClass == null) {
      outputStreamClass = classForName("java.io.OutputStream"); //$NON-NLS-1$
    }
    if (stringClass == null) {
      stringClass = classForName("java.lang.String"); //$NON-NLS-1$
    }
    try {
      method = paramProperties.getClass().getMethod("store", new Class[] { outputStreamClass, stringClass }); //$NON-NLS-1$
      log.debug("using store");
    } catch (NoSuchMethodException localNoSuchMethodException) {
      try {
        method = paramProperties.getClass().getMethod("save", new Class[] { outputStreamClass, stringClass }); //$NON-NLS-1$
        log.debug("using save");
      } catch (NoSuchMethodException localNoSuchMethodException2) {
        localNoSuchMethodException2.printStackTrace(System.err);
      } catch (SecurityException localSecurityException2) {
        localSecurityException2.printStackTrace(System.err);
      }
    } catch (SecurityException localSecurityException1) {
      localSecurityException1.printStackTrace(System.err);
    }
    if (method != null) {
      try {
        method.invoke(paramProperties, new Object[] { out, "Saved User Preferences - do not edit" }); //$NON-NLS-1$
      } catch (Exception localException) {
        localException.printStackTrace(System.err);
      }
    }
  }

  public void setDefault( String key, String value ) {

    putString(defaults, key, value);

  }

  public Rectangle getRectangle( String paramKey ) {

    int x = getInt(paramKey.concat(".x")); //$NON-NLS-1$
    int y = getInt(paramKey.concat(".y")); //$NON-NLS-1$
    int w = getInt(paramKey.concat(".w")); //$NON-NLS-1$
    int h = getInt(paramKey.concat(".h")); //$NON-NLS-1$
    if (w > 0 && h > 0) {
      Rectangle r = new Rectangle(x,y,w,h);
      log.debug(r);
      return r;
    } else
      return null;

  }

  public void setRectangle( String key, Rectangle bounds ) {

    putRectangle(user, key, bounds);

  }

  public void setBoolean( String paramKey, boolean value ) {

    putBoolean(user, paramKey, value);

  }

  public void setString( String paramKey, String paramValue ) {

    putString(user, paramKey, paramValue);

  }

  private void putBoolean( Properties properties, String paramString, boolean paramBoolean ) {

    putString(properties, paramString, paramBoolean == true ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  private void putRectangle( Properties properties, String key, Rectangle bounds ) {

    log.debug(bounds);
    putString(properties, key.concat(".x"), intToString(bounds.x)); //$NON-NLS-1$
    putString(properties, key.concat(".y"), intToString(bounds.y)); //$NON-NLS-1$
    putString(properties, key.concat(".w"), intToString(bounds.width)); //$NON-NLS-1$
    putString(properties, key.concat(".h"), intToString(bounds.height)); //$NON-NLS-1$
  }

  private void putString( Properties properties, String key, String value ) {

    properties.remove(key);
    properties.put(key, value);

  }

  private String intToString( int i ) {

    return new Integer(i).toString();

  }

  public RecentFiles getRecentFiles(int i) {

    RecentFiles recentfiles = new RecentFiles(i);
    for (int j = 0; j < i; j++) {
      String s = getString("recentfile.".concat(new Integer(j).toString())); //$NON-NLS-1$
      if (s != null)
        recentfiles.addPath(s);
    }

    return recentfiles;

  }

  public void setRecentFile(int i, File f) {

    setString("recentfile.".concat(new Integer(i).toString()), f.getAbsolutePath()); //$NON-NLS-1$

  }

  public void actionPerformed( ActionEvent paramActionEvent ) {
   
  }

  // system properties are not accessible inside a restricted (applet) sandbox
  public static boolean isRestricted() {
    if (restrictedChecked)
      return restricted;
    restricted = true;
    try {

      System.getProperties();

      restricted = false;
    } catch (Exception localException) {
      restricted = true;
    }
    restrictedChecked = true;

    return restricted;

  }

  // true while the program runs as an applet
  public static boolean isActive() {
    return appletMode;
  }

  public static void setRestricted( boolean paramBoolean ) {

    restricted = paramBoolean;


  }

  public void clearFontCache() {

    cache.clear();

  }

  public static Class classForName(String s) {

    try {
      return Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }

  }
}
