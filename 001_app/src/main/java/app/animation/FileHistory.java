package app.animation;

import antlr.ANTLRException;

import de.telnetec.Cindy;
import de.telnetec.geometry.Program;

import java.awt.FileDialog;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Category;

/**
 * File dialogs, loading, saving and HTML export of programs.
 */
public class FileHistory {

    public static Category ioLog = Category
	    .getInstance("cinderella.IO");
    
    public static Category eventLog = Category
	    .getInstance("cinderella.logging");
    
    
    public static String lastDirectory = Cindy.getPreferences().getString(
	    "cinderella.defaultDir");

    public static String defaultFileName = Localizer
	    .translate("defaultFileName");
    public static RecentFiles recentFiles = Cindy.getPreferences()
	    .getRecentFiles(Cindy.getPreferences().getInt("cinderella.recentfiles",10));
	    
    /**
     * Asks the user whether unsaved changes should be saved first. Depending on
     * the answer the file is saved. If <b>cinderella.dontask</b> is set, the
     * program is saved without asking.
     * 
     * @param msgPrefix to identify the messages to use.
     * @param cindy instance to use.
     * @return 0 if cancelled by the user, the result of saving if the user
     *         chose to save, 1 otherwise.
     */
    public static int confirmSaveChanges(String msgPrefix, Cindy cindy) {
        if (!Cindy.getPreferences().getBoolean("cinderella.dontask")) {
            if (cindy.isModified()) {
                int resp = Dialogs.showChoice3(
                        msgPrefix + "SaveBeforeTitle", msgPrefix
                                + "SaveBeforeMsg", msgPrefix + "DontSave",
                        msgPrefix + "Cancel", msgPrefix + "Save", 2, 1);
                switch (resp) {
                case 0:
                    return 1;
                case 1:
                    return 0;
                case 2:
                    return openProgram(cindy);
                default:
                    break;
                }
            } else {
                return 1;
            }
        } else {
            return openProgram(cindy);
        }
        return 1;
    }

    /**
     * Choose a file that fits the suffix. The title is looked up as
     * "loadDialogTitle" followed by the extension, the filemask is "*"
     * followed by the extension.
     * 
     * @param ending
     *                the file extension including a dot like ".gif"
     * @return null if nothing was chosen.
     */
    public static File chooseLoadFileByExtension(String ending) {
        return loadFileDialog(ending, ending);
    }

    /**
     * Choose a Cindy file with the extension ".cdy".
     * 
     * @return null if nothing was chosen.
     */
    public static File chooseCindyLoadFile() {
        return chooseLoadFileByExtension(".cdy");
    }

    public static File loadFileDialog(String extension,
            String defaultExtension) {
        FileDialog fd = new FileDialog(ImageCache.getSharedFrame(),
                Localizer.translate("loadDialogTitle" + extension),
                FileDialog.LOAD);
        fd.setFile("*" + extension);
        fd.setDirectory(lastDirectory);
        fd.pack();
        fd.show();
        if (fd.getFile() != null) {
            File result = new File(fd.getDirectory(), fd.getFile());
            if (result.exists()) {
                return result;
            }
            // extension may be missing, try to append it:
            String resultWithExt = fd.getFile() + extension;
            File resultWithExtension = new File(fd.getDirectory(), resultWithExt);
            if (resultWithExtension.exists()){
                return resultWithExtension;
            }
            String resultWithDefaultExt = fd.getFile() + defaultExtension;
            File resultWithDefaultExtension = new File(fd.getDirectory(), resultWithDefaultExt);
            if (resultWithDefaultExtension.exists()){
                return resultWithDefaultExtension;
            }
            reportIoError("load", new FileNotFoundException(), result);
        }
        return null;
    }

    public static File chooseSaveFile(Cindy cindy) {
        return chooseSaveFileWithExt(cindy,".cdy");
    }
    
    /**
     * Choose a file to save to. The default filename is the last used
     * filename with its extension replaced by <em>defaultExt</em>. If there
     * is no last used filename, the default name is used.
     * 
     * @param defaultExt default extension to use for the filename.
     * @return null if nothing was chosen.
     */
    public static File chooseSaveFileWithExt(Cindy cindy,String defaultExt) {
        return chooseSaveFileForProgram(cindy,defaultExt, defaultExt);
    }
    
    private static void closeQuietly(InputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            ioLog.debug("close", e);
        }
    }

    private static String replaceExtension(String filename, String extension) {
        int ind = filename.lastIndexOf(".");
        if (ind != -1) filename = filename.substring(0, ind);
        return filename + extension;
    }
    
    public static File chooseSaveFileForProgram(Cindy cindy,String defaultExt, String defaultDesc) {
        if ((cindy.program.lastLabel == null) || cindy.program.lastLabel.equals("")) {
            cindy.program.lastLabel = FileHistory.defaultFileName;
        }    
        String apprFile = replaceExtension(cindy.program.lastLabel,defaultExt);
        return saveFileDialog(apprFile, defaultExt, defaultDesc); 
    }
    
    public static File saveFileDialog(String appr, String extension, 
            String defaultExt) {
        FileDialog fd = new FileDialog(ImageCache.getSharedFrame(),Localizer
                        .translate("saveDialogTitle" + extension), FileDialog.SAVE);
        fd.setFile(appr);
        fd.setDirectory(FileHistory.lastDirectory);
        fd.pack();
        fd.show();
        if ((fd.getFile() != null) && !fd.getFile().equals("")) {
            String f = fd.getFile();
            if (!f.endsWith(extension) && !f.endsWith(defaultExt))
                f = f + extension;
            return new File(fd.getDirectory(), f);
        }
        return null;
    }
   
    /**
     * Loads a Cindy file or URL into the current program. Names ending in
     * "cns" are read as a Soda file instead.
     *   
     * @param cindy Cindy instance to use
     * @param file the file or URL to read
     * @return 1 on success, 3 on failure
     */
    public static int loadProgram(Cindy cindy, Object file) {

        if (nameOf(file).endsWith("cns")){
            // soda
            ioLog.debug("SODA FILE");
            new SodaLoader().loadSoda(file,cindy);
            return 1;
        }
        
        // cdy 
        boolean filterLatin1 = false;
        String cinderellaVersion="";
        boolean compressed = true;

        {
            // try uncompressed read, take version info from attribute.
            boolean docAttributeAvailable = true;
            try {
                InputStream fin = FileHistory.openInputStream(file);
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        new BufferedInputStream(fin)));
                String firstLine = in.readLine() + " ";
                fin.close();
                if (firstLine.startsWith("//Cindy-")) {
                    compressed = false;
                    cinderellaVersion = firstLine.substring(8, firstLine
                            .indexOf(' '));
                    filterLatin1 = !cinderellaVersion.equals("1.0");
                } else {
                    docAttributeAvailable = false;
                }
            } catch (Exception e) {
                docAttributeAvailable = false;
            }

            // try compressed read
            if (!docAttributeAvailable) {
                try {
                    InputStream fin = FileHistory.openInputStream(file);
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(new GZIPInputStream(fin)));
                    String firstLine = in.readLine() + " ";
                    fin.close();
                    if (firstLine.startsWith("//Cindy-")) {
                        docAttributeAvailable = true;
                        compressed = true;
                        cinderellaVersion = firstLine.substring(8, firstLine
                                .indexOf(' '));
                        filterLatin1 = !cinderellaVersion.equals("1.0");
                    } else {
                        docAttributeAvailable = false;
                    }
                } catch (Exception e) {
                    docAttributeAvailable = false;
                }
            }

            // Guesswork done...
            if (!docAttributeAvailable) {
                ioLog
                        .debug("Could not determine filetype, assuming Cindy-1.0");
                cinderellaVersion = "1.0";
                compressed = true;
                filterLatin1 = false;
            }
        }

        ioLog.debug("Filetype: Cindy");
        ioLog.debug("compressed: " + compressed);
        ioLog.debug("utf8: " + filterLatin1);        

        // read the document
        SketchParser parser = null;
        InputStream fin = null;
        
        try {
            // open the file
            fin = FileHistory.openInputStream(file);
            FilterInputStream filtered;
            if (compressed) {
                filtered = new GZIPInputStream(fin);
            } else {
                filtered = new BufferedInputStream(fin);
            }
            BufferedReader in;
            if (filterLatin1) {
                in = new BufferedReader(new InputStreamReader(filtered, "UTF8"));
            } else {
                in = new BufferedReader(new InputStreamReader(filtered));
            }

            //cleanup state
            cindy.program.reset();
            cindy.history.clearHistory();
            cindy.newDocument();
            
            cindy.viewManager.reset();
            CindyLexer lexer = new CindyLexer(in);
            parser = new SketchParser(lexer);
        } catch (java.util.zip.ZipException e) {
            // neither a "//Cindy-" header nor gzip: no construction file
            closeQuietly(fin);
            cindy.program.reset();
            return reportIoError("Parse", e, file);
        } catch (Exception e) {
            closeQuietly(fin);
            cindy.program.reset();
            return reportIoError("load", e, file);
        }
        try {
            parser.cindy = cindy;
            parser.version = cinderellaVersion;
            parser.parseDocument();
        } catch (ANTLRException e) {
            cindy.program.reset();
            return reportIoError("Parse", e, file);
        } catch (RuntimeException e) {
            // a statement that cannot be built: no construction file either
            cindy.program.reset();
            return reportIoError("Parse", e, file);
        } finally {
            closeQuietly(fin);
        }
        cindy.program.updateLoci();

        cindy.program.attach(cindy);
        cindy.program.modified = false;
        cindy.viewManager.rebuild();
        cindy.viewManager.refresh();

        if (file instanceof File) {
            File f = (File) file;
            // update last used file-information
            cindy.program.lastDescription = f.getAbsoluteFile().getParent();
            cindy.program.lastLabel = f.getName();

            FileHistory.lastDirectory = f.getParent();
            recentFiles.addFile(f);
            recentFiles.forEachFile(Cindy.getPreferences());
            // the recent-files menus show the new entry
            cindy.viewManager.rebuildMenus();

            // the title bar might need updating
            cindy.viewManager.updateTitle();
        }

        if (file instanceof File) {
            ioLog.info("file read from " + cindy.program.lastDescription
                    + "/" + cindy.program.lastLabel);

            cindy.viewManager.setTitle(cindy.program.lastLabel);
        }

        return 1;
    }

    /**
     * Returns the file name of a file, otherwise the string form of the object.
     */
    private static String nameOf(Object object){
        if (object instanceof File) {
            return ((File) object).getName();
        } else {
           return object.toString();
        }
    }
    
    /**
     * Tools to generate the right input stream, depending on the type of the 
     * <em>selection</em>.
     * 
     * @param is selected Item like Cdy file or URL
     * @return the input stream to use
     * @throws IOException if there are problems to open the stream or the selection is neither a file nor an URL object.
     */
    public static InputStream openInputStream(Object is) throws IOException {
        if (is instanceof File) {
            return new FileInputStream((File)is);
        } else if (is instanceof URL) {
            return ((URL) is).openStream();
        } else {
            throw new FileNotFoundException("Could not create Strem for "
                    + is);
        }
    }
    
    /**
     * Convenience method to convert macros into relevant objects/values into
     * a string.
     * This method is called with two keys for the localizer database. If the
     * <em>keyA</em> is found, this object will be used to generate the string
     * otherwise <em>keyB</em> will be used.
     * Macros start with a dollar sign:
     * <ul>
     * <li><b>$FILE</b>: filename
     * <li><b>$FILEABS</b>: absolute filepath
     * </ul>
     * Anything else from the key's String will be included without altering.
     * 
     * @return expanded macro string
     */
    public static String expandFileMacros(String keyA,String keyB, File file) {
        String message = Localizer.translate(keyA);
        if (message.equals(keyA)) {
            message = Localizer.translate(keyB);
        }

        StringTokenizer strtok = new StringTokenizer(message,
                " .,!?()[]\"{}:;-+", true);
        StringBuffer str = new StringBuffer(message.length() + 20);

        while (strtok.hasMoreTokens()) {
            String s = strtok.nextToken();
            if (s.equals("$FILE")) {
                s = file.getName();
            } else if (s.equals("$FILEABS")) {
                s = file.getAbsolutePath();
            }
            str.append(s);
        }
        return str.toString();
    }

    /**
     * Save a program to disk - to the last-used file if it exists, otherwise
     * to a file chosen in a FileDialog.
     * 
     * @return 0 if no file was chosen, otherwise the result of saving
     */
    public static int openProgram(Cindy cindy) {
        Program program = cindy.program;
        File file = null;
        if ((program.lastLabel != null) && (program.lastDescription != null)) {
            file = new File(program.lastDescription, program.lastLabel);
        }
        if ((file != null) && file.exists()) {
            return saveProgram(cindy, file);
        }
        File selection = FileHistory.chooseSaveFile(cindy);
        if (selection == null) {
            return 0;
        }
        return saveProgram(cindy, selection);
    }

    /**
     * Save a program to disk, same as {@link #openProgram(Cindy)}.
     */
    public static int reopenProgram(Cindy cindy) {
        return openProgram(cindy);
    }

    /**
     * Store the program to file.
     * 
     * @return command status
     */
    public static int saveProgram(Cindy cindy, File fileName) {
        Program program = cindy.program;

        if (Localizer.isNotZirkelCompass()) {
            Dialogs.showMessage("demoT", "demoM");
        }

        program.lastLabel = fileName.getName();
        program.lastDescription = fileName.getParent();

        PrintWriter out;
        try {
            FileOutputStream fout = new FileOutputStream(fileName);
            OutputStreamWriter ow = new OutputStreamWriter(
                    new GZIPOutputStream(fout),"UTF8");
            out = new PrintWriter(new BufferedWriter(ow));
            out.println("//Cindy-" + Cindy.version);
            out.println("//Created on: "
                    + DateFormat.getDateTimeInstance().format(
                            new Date(System.currentTimeMillis())));
            out.println("//For: " + System.getProperty("user.name"));
            out.println("//DO NOT EDIT --- MACHINE GENERATED CODE");

            eventLog.info("start writing program");
            
            program.writeDocument(out);

            if (cindy.exercise != null) {
                out.println("//");
                out.println("//Exercise Information");
                cindy.exercise.save(out);
            }

            if (cindy.simulation!= null) 
                cindy.simulation.writeTo(out);

            if (cindy.canvas != null)
                cindy.canvas.save(out);
                
            program.writeElements(out);

            // Port settings
            out.println("//Start portinfo");

            program.cindy.viewManager.writePortInfo(out);

            out.println("//End portinfo");
            out.flush();
            out.close();
            recentFiles.addFile(fileName);
            recentFiles.forEachFile(Cindy.getPreferences());
            // the recent-files menus show the new entry
            cindy.viewManager.rebuildMenus();
            cindy.viewManager.updateTitle();
            
            eventLog.info("file written to " + program.lastDescription
                    + "/" + program.lastLabel);
        } catch (Exception e) {
            e.printStackTrace();
            return reportIoError("save", e, fileName);
        }
        program.modified = false;

        
        if (!Cindy.getPreferences().getBoolean("cinderella.quiet")) {
            Dialogs.showMessageDialog(expandFileMacros("savesuccessTitle","",
                    fileName), expandFileMacros("savesuccessMsg","",
                    fileName));
        }
        lastDirectory = fileName.getParent();

        cindy.viewManager.setTitle(cindy.program.lastLabel);
        return 1;
    }

    public static int exportHtml(Cindy cindy, File fileName) {
        Program program = cindy.program;

        try {
            PrintWriter out = new PrintWriter(new BufferedWriter(
                    new FileWriter(fileName)));

            out.println("<HTML>");
            out.println("<HEAD>");

            out.println("<TITLE> " + program.lastLabel + " </TITLE>");

            program.fileName = System.getProperty("user.name");
            out.println("<META author = \"" + program.fileName
                    + " (autogenerated by cinderella)\">");
            out.println("<META keywords = \"cinderella export\">");

            out.println("</HEAD>");

            out.println("<BODY>");

            program.version = System.getProperty("os.name") + "-"
                    + System.getProperty("os.version") + "-"
                    + System.getProperty("os.arch");
            out.println("<!-- " + Cindy.version + " on "
                    + System.getProperty("os.name") + "-"
                    + System.getProperty("os.version") + "-"
                    + System.getProperty("os.arch") + "-->");

            cindy.viewManager.writeHtml(out);
            

            if (cindy.recordingActive) {
                
                // attach the ExerciseConsole if an exercise is recorded
                out.println("<applet code     = \"app.animation.CinderellaApplet\"");
                out.println("        archive = \"cindyrun.jar\"");
                out.println("        width    = 300");
                out.println("        height   = 100>");
    
                out.println("<param  name=console value=\"de.telnetec.ports.ExerciseConsole\">");
                out.println("<param  name=kernelID value=\"" + cindy.instanceId + "\">");
                out.println("<param  name=exercise value=\"true\">");
                out
                        .println("<param  name=filename value=\""
                                + program.lastLabel + "\">");
                out.println(Localizer.translate("enableJava"));
                out.println("</applet>");
                
                // attach the CustomControl if an exercise is recorded
                out.println("<applet code     = \"app.animation.CinderellaApplet\"");
                out.println("        archive = \"cindyrun.jar\"");
                out.println("        width    = 300");
                out.println("        height   = 100>");
    
                out.println("<param  name=kernelID value=\"" + cindy.instanceId + "\">");
                out.println("<param  name=exercise value=\"true\">");
                out.println("<param  name=controls value=\"de.telnetec.ports.CustomControl\">");                
                out
                        .println("<param  name=filename value=\""
                                + program.lastLabel + "\">");
                out.println(Localizer.translate("enableJava"));
                out.println("</applet>");
            }

            out.println("<hr>");
            out.println("<p>Created with <a href=\"http://www.geometry-app.example\">Cinderella</a></p>");
            out.println("</BODY>");

            out.println("</HTML>");
            out.flush();
            out.close();

            File jarFile = new File(fileName.getParent(), "cindyrun.jar");
            ioLog.debug("writing to "+jarFile.getAbsolutePath());
            try {
                if (!jarFile.exists()) {
                    ioLog.debug("trying to copy cindyrun.jar");                    
                    String installDir = Cindy.getPreferences().getInstallDir();
                    if (GlobalOptions.macBundle){
                        installDir=installDir.concat("/Contents/Resources/");
                    }
                    File srcJarFile = new File(installDir, "cindyrun.jar");
                    ioLog.debug("cindyrun is "+srcJarFile.getAbsolutePath());                    
                    if (srcJarFile.exists()) {
                        copyFile(srcJarFile, jarFile);
                    } else {
                        ioLog.debug("cannot find cindyrun.jar");
                    }
                }
            }catch (Exception jarException){
                ioLog.debug("problem with copy", jarException);
            }
            if (!Cindy.getPreferences().getBoolean("cinderella.quiet")
                    && (Dialogs.showChoice2(
                            expandFileMacros("exportsuccessTitle","",fileName),
                            expandFileMacros("exportsuccessMsg","",fileName), "htmlpreview",
                            "OK", 1, 1)  == 0)) {
                ioLog.debug("running preview");
                try {
                    String urlString = "file://"+ fileName.getCanonicalPath();
                    ioLog.debug(urlString);
                    Browser.openInBrowser(urlString);
                } catch (IOException e) {
                    ioLog.error("cannot compose url", e);
                }   
            }
        } catch (Exception e) {
            e.printStackTrace();
            return reportIoError("saveHTML", e, fileName);
        }
        return 1;
    }

    public static int reportIoError(String tag, Exception e, Object file) {

        String name = tag + "." + e.getClass().getName();

        if (file instanceof File) {
            Dialogs.showMessageDialog(expandFileMacros(name + "Title",
                            tag + "Title", (File) file), expandFileMacros(name
                            + "Msg",  tag + "Msg", (File) file));
        }
        ioLog.debug(tag, e);
        return 3;
    }

    public static String quoteString(String string) {
        StringBuffer buffer = new StringBuffer(string.length() + 10);

        StringTokenizer st = new StringTokenizer(string, "\"", true);

        buffer.append("\"");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.equals("\"")) {
                buffer.append("\\\"");
            } else {
                buffer.append(token);
            }
        }
        buffer.append("\"");
        return buffer.toString();
    }

    public static long launchTimeMillis = System.currentTimeMillis();

    public static long demoLimitMillis = 900900L;

    public static void checkDemoTimeout(Cindy cindy) {
        if (Localizer.isNotZirkelCompass()
                && (System.currentTimeMillis() - launchTimeMillis >  demoLimitMillis)) {
            Dialogs.showMessage("tOt", "tOm");
            cindy.exit();
        }
    }

    private static final Calendar calendar = Calendar.getInstance();

    public static void copyFile(File src, File dst) {
        ioLog.debug("copy file");
        ioLog.debug("from "+src.getAbsolutePath());
        ioLog.debug("to "+dst.getAbsolutePath());
        InputStream in;
        OutputStream out;
        try {
            in   = new BufferedInputStream(new FileInputStream(src),32*1024);
            out  = new BufferedOutputStream(new FileOutputStream(dst),32*1024);
            copyStream(in, out, null);
        } catch (IOException e) {
            ioLog.debug("cannot copy cindyrun.jar", e);
        }
    }
    /**
     * Copy Streams. Reads from <em>in</em> and writes into <em>out</em>
     * until EOF. Both streams will be closed after completion.
     * 
     * @param in input stream
     * @param out output stream
     * @param reporter receives the number of bytes copied so far, may be null
     */
    public static void copyStream(InputStream in, OutputStream out, ProgressReporter reporter)
            throws IOException {
        double sum=0;
        byte[] buffer = new byte[32*1024]; // 32 k buffer
        int size = 0;
        while (  ( size = in.read(buffer) ) > 0 ){
            out.write(buffer,0,size);
            sum+=size;
            if (reporter!=null){
                reporter.setProgress(sum);
            }
            ioLog.debug("read "+sum);           
        }
        in.close();
        out.close();
        ioLog.debug("done");
    }
    
}
