/*
 * Handles a folder of files (a "SpeedFolder") in two phases. At build time, zipTo lists the files
 * under the source folder whose names pass the pattern matcher. A writer thread zips them into one
 * end of a pipe while the calling thread feeds the other end into the installer archive. At
 * install time, installSelf finds that stored entry and expands it to the destination. The
 * expander calls back into this object to report progress, to record each item for uninstall, and
 * to apply Unix permissions. The transient fields hold scratch state for the entry being written,
 * plus the progress state for one expansion. expArchSize, set by updatePieceSelf, is also the
 * denominator for progress.
 */
package com.zerog.ia.installer.actions;

import com.zerog.common.io.codecs.Encoder;
import com.zerog.common.io.codecs.macbinary.MBEncoderFactory;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.PatternAtom;
import com.zerog.ia.installer.PatternMatcher;
import com.zerog.ia.installer.SimplePatternMatcher;
import com.zerog.ia.installer.util.ZipLayer;
import com.zerog.util.expanders.ExpandEvent;
import com.zerog.util.expanders.ExpandListener;
import com.zerog.util.expanders.ExpandToDiskZip;

import java.awt.Image;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;

import unnamed.ZeroGag;
import unnamed.ZeroGb;
import unnamed.ZeroGbd;
import unnamed.ZeroGfb;
import unnamed.ZeroGih;
import unnamed.ZeroGii;
import unnamed.ZeroGij;
import unnamed.ZeroGj;
import unnamed.ZeroGmv;
import unnamed.ZeroGok;
import unnamed.ZeroGol;
import unnamed.ZeroGt;
import unnamed.ZeroGv;
import unnamed.ZeroGx;
import unnamed.ZeroGy;

/**
 * This class is a visual object that represents a component that can appear in
 * the flow of an installation.
 */

public class InstallDirCont extends ExtractZip implements ExpandListener {

    /**
     * Read by canBeDisplayed and hasInstallPermissions, so both depend on the same feature flag.
     */
    public static long featureId = Installer.FEATURE_SPEEDFOLDERS;

    /**
     * Appended after the directory name in getDestinationName, and used on its own when no
     * top-level directory is created.
     */
    public static final String pathSeparator = ZeroGb.d;

    public String sourcePath = null;
    public String sourceName = null;

    /**
     * listSourceFiles tests plain file names against this matcher. setIncludeMode, setIgnoreCase,
     * setFilterV and setInstaller cast it to SimplePatternMatcher, so any other implementation
     * fails there with a ClassCastException.
     */
    private PatternMatcher patternMatcher = new SimplePatternMatcher();

    /**
     * Set by installSelf when the destination already exists. It decides whether permissions go on
     * the top folder once, or on each expanded entry through the callback.
     */
    private boolean destinationExisted = false;

    public boolean directoryChosen = false;

    /* Array used when calculating CRCs */
    private byte[] crcBuffer;

    /**
     * Allocated, together with crcBuffer, only when the constructor runs at design time.
     * writeFileEntry reads file data into this buffer and computeCrc reads into crcBuffer.
     */
    private byte[] copyBuffer;

    public static Image instanceIcon = null;

    /**
     * When true, writeArchive calls zos.a(0) and writeFileEntry fills in the size and CRC before
     * it writes each entry header.
     */
    public boolean storeOnly = true;

    /**
     * Created on first use in computeCrc and reset for each later file. It is transient, so it is
     * never serialized.
     */
    private transient CRC32 crc = null;

    public static Class installDirContClass;

    public static Class installDirectoryClass;

    public static Class installFileClass;

    /**
     * Set in zipTo. toArchiveName removes its first sourceRootLength characters from each file
     * path to form entry names relative to the folder.
     */
    public String sourceRoot;

    public int sourceRootLength;

    /**
     * Stays -1 until updatePieceSelf sums the matched file sizes. getSizeSelf reports this value,
     * and installSelf uses it as the progress denominator.
     */
    private long expArchSize = -1;

    private boolean useFilterExtensions = false;

    private boolean expandEnabled = true;

    private boolean verifyEnabled = true;

    private boolean createDirectory = true;

    private String directoryName = "";

    /**
     * Recreated by each installSelf call. The ExpandEvent callback overwrites its ratio field and
     * then posts it.
     */
    public transient ZeroGmv progress = null;

    public transient float totalSize;

    public int eventCount = 0;

    /**
     * This field and the following ones hold per-entry scratch state. writeFileEntry and
     * computeCrc overwrite them for every file, so only one archive write may run at a time on an
     * instance.
     */
    private transient String entryName = null;

    private transient InputStream fileInput = null;

    private transient ZeroGy currentEntry = null;

    private transient int copyRead = 0;

    private transient boolean isDir = false;

    private transient long entrySize = (long) 0;

    private transient InputStream crcInput = null;

    private transient int crcTotal = 0;

    private transient int crcRead = 0;

    static {
        // Registers the class once at load time with a label and an icon. The icon path depends on
        // ZeroGb.z.
        ZeroGbd.a(installDirContClass == null ? (installDirContClass = classForName("com.zerog.ia.installer.actions.InstallDirCont")) : installDirContClass,
                "Install SpeedFolder",
                ZeroGb.z ? "com/zerog/ia/designer/images/dirContentX.png"
                : "com/zerog/ia/designer/images/dirContent.gif");
    }

    /**
     * The list includes names that are not fields of this class, such as unixPermissions,
     * shouldUninstall and macBinary.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "useFilterExtensions", "installer", "expArchSize", "unixPermissions", "sourceName", "overrideUnixPermissions", "directoryChosen", "sourcePath", "shouldUninstall", "destinationName", "createDirectory", "directoryName", "patternMatcher", "macBinary"};
    }

    /**
     * Outside design time both buffers stay null.
     */
    public InstallDirCont() {
        if (Beans.isDesignTime()) {
            crcBuffer = new byte[65536];
            copyBuffer = new byte[65536];
        }
    }

    public static int getUninstallSequenceNum() {
        return 2055;
    }
    public boolean getDirectoryChosen() {
        return directoryChosen;
    }

    public void setDirectoryChosen(boolean b) {
        directoryChosen = b;
    }

    public boolean canBeInClasspath() {
        return true;
    }

    /**
     * rootOfClasspath returns this object, so the test is whether this exact action is in the
     * installer's classpath list.
     */
    public boolean isInClasspath() {
        return ((getInstaller().getClasspath().contains(rootOfClasspath())));
    }

    public FileAction rootOfClasspath() {
        return this;
    }

    public PatternMatcher getPatternMatcher() {
        return patternMatcher;
    }

    public void setPatternMatcher(PatternMatcher patternMatcher) {
        this.patternMatcher = patternMatcher;
    }

    public Image getInstanceIcon() {
        // The classpath icon is cached in a static field shared by every instance, so the first
        // caller's ZeroGb.z value picks the variant for all of them. An action that is not in the
        // classpath uses its class icon.
        if (isInClasspath()) {
            if (instanceIcon == null) {
                if (ZeroGb.z) {
                    instanceIcon = ZeroGj.a_5("com/zerog/ia/designer/images/dirContentXCP.png");
                } else {
                    instanceIcon = ZeroGj.a_5("com/zerog/ia/designer/images/dirContentCP.gif");
                }
            }
            return instanceIcon;
        } else {
            return InstallPiece.getClassIcon(this);
        }
    }

    public String getLogDescription() {
        return "Install SpeedFolder:      " + getSourceName();
    }

    /**
     * All our custom visual names are created here.
     */
    public String getVisualNameSelf() {
        // At design time a pending sourceName is folded in first, so the name shown is the
        // directory. For example, sourcePath "src" with sourceName "lib" becomes directoryName
        // "lib".
        if (hasPendingSourceName()) {
            moveSourceIntoDirectory();
        }
        String temp = this.getDirectoryName();

        String microBE = "";
        if (Beans.isDesignTime()) {
            microBE = "Install SpeedFolder: ";
        }

        // Blank names become a placeholder, and the prefix is added only at design time. An empty
        // name at runtime therefore yields just "<No folder specified>".
        if ((temp == null) || (temp.trim().equals(""))) {
            temp = "<No folder specified>";
            temp = microBE + temp;
        } else {
            temp = microBE + temp;
        }

        return temp;
    }

    public String getDestinationName() {
        String name = "";
        // With createDirectory false the result is only the separator. With directoryName "docs"
        // it is "docs" followed by the separator.
        if (!getCreateDirectory()) {
            name = pathSeparator;
        } else {
            name = getDirectoryName() + pathSeparator;
        }
        return name;
    }

    public boolean getUseFilterExtensions() {
        return this.useFilterExtensions;
    }

    public void setUseFilterExtensions(boolean b) {
        this.useFilterExtensions = b;
    }

    public void setIncludeMode(boolean b) {
        SimplePatternMatcher spm = (SimplePatternMatcher) getPatternMatcher();
        // Acts only when switching to exclude mode with a non-empty include list. It moves those
        // patterns to the exclude list and empties the include list, so a second call finds no
        // includes and does nothing. Passing true never changes anything.
        if ((!b) && (spm != null) && (spm.getIncludePatterns() != null) && (spm.getIncludePatterns().size() > 0)) {
            spm.setExcludePatterns(spm.getIncludePatterns());
            spm.setIncludePatterns(new Vector());
        }
    }

    public void setIgnoreCase(boolean b) {
        // Passing true does nothing.
        if (b) {

        } else {
            Vector caseUnsensVector = new Vector();
            SimplePatternMatcher spm = (SimplePatternMatcher) getPatternMatcher();
            Vector patVector = null;
            boolean isInclude = true;
            // Uses the include patterns if there are any, otherwise the exclude patterns. It
            // returns without change when the matcher is null, or when it has no include patterns
            // and a null exclude list.
            if ((spm != null) && (spm.getIncludePatterns() != null) && (spm.getIncludePatterns().size() > 0)) {
                patVector = spm.getIncludePatterns();
            } else {
                if ((spm != null) && (spm.getExcludePatterns() != null)) {
                    patVector = spm.getExcludePatterns();
                    isInclude = false;
                } else {
                    return;
                }
            }
            // Each selected pattern atom is updated with a(1,"No"). The other list is left
            // untouched.
            Enumeration eee = patVector.elements();
            while (eee.hasMoreElements()) {
                ((PatternAtom) eee.nextElement()).a(1,"No");
            }
        }
    }

    public boolean getCreateDirectory() {
        return createDirectory;
    }

    public void setCreateDirectory(boolean b) {
        createDirectory = b;
    }

    public void setFilterV(Vector filterExtVector) {
        Vector patternAtomsV = new Vector();

        // Each string becomes an "Ends With" pattern. For example, ".jar" matches any file name
        // ending in ".jar".
        Enumeration it = filterExtVector.elements();
        while (it.hasMoreElements()) {
            String filter = (String) it.nextElement();
            PatternAtom pa = new PatternAtom();
            pa.setMatchString(filter);
            pa.setSearchDescription("Ends With");
            patternAtomsV.addElement(pa);
        }

        // Creates a matcher if none is set. The new list replaces the include patterns and leaves
        // the exclude patterns as they were.
        if (this.getPatternMatcher() == null) {
            this.setPatternMatcher(new SimplePatternMatcher());
        }

        ((SimplePatternMatcher) this.getPatternMatcher()).setIncludePatterns(patternAtomsV);
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        // Stores the argument only after passing it through InstallPiece.b.a and ZeroGb.c, so
        // getSourcePath may return a different string than the one passed in.
        this.sourcePath = ZeroGb.c(InstallPiece.b.a(sourcePath));
    }

    public String getSourceName() {
        // This getter can change state: at design time it first moves a pending source name into
        // the path and directory name.
        if (hasPendingSourceName()) {
            moveSourceIntoDirectory();
        }
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    private boolean hasPendingSourceName() {
        // Compares against the "" literal by reference. moveSourceIntoDirectory assigns that same
        // literal, which makes this return false afterwards, so the move happens only once per
        // name.
        if (Beans.isDesignTime() && (sourceName != null) && (sourceName != "")) {
            return true;
        }
        return false;
    }

    /**
     * Moves the source file into the directory.
     */
    private void moveSourceIntoDirectory() {
        // The path must be extended before sourceName is cleared, because the extension reads the
        // old name.
        setSourcePath(sourcePath + ZeroGb.d + sourceName);
        setDirectoryName(sourceName);
        sourceName = "";
    }

    private String[] listSourceFiles() {
        // A null sourceName yields an empty list even when a source path is set.
        if (sourceName == null) {
            return new String[0];
        }
        String sP = getSourcePath();
        String absSourcePath = InstallPiece.b.b(sP);
        try {
            // Each path returned for the resolved folder is kept only if the pattern matcher
            // accepts its file name, not its full path. Order is kept as returned.
            String sourcePathArray[] = new ZeroGt(absSourcePath).b(true);
            Vector filesToAdd = new Vector();
            for (int i = 0; i < sourcePathArray.length; i++) {
                ZeroGt current = new ZeroGt(sourcePathArray[i]);
                if (getPatternMatcher().a(current.getName())) {
                    filesToAdd.addElement(sourcePathArray[i]);
                }
            }

            String returnArray[] = new String[filesToAdd.size()];
            for (int i = 0; i < filesToAdd.size(); i++) {
                returnArray[i] = (String) filesToAdd.elementAt(i);
            }
            return returnArray;

        } catch (FileNotFoundException e) {
            System.err.println("InstDirContent: The source dir " + absSourcePath + " was not found.");
            System.err.println("                Nothing will be added to the installation archive.");
        }
        return new String[0];
    }

    public void setExpArchFiles(long size) {
        // Ignored. The size comes from setExpArchSize or updatePieceSelf.
        ;
    }

    public void setExpArchSize(long size) {
        expArchSize = size;
    }
    public long getExpArchSize() {
        return expArchSize;
    }

    public long getSizeSelf() {
        return expArchSize;
    }

    public void updatePieceSelf() {
        // When c() returns true, it recomputes expArchSize as the sum of the matched files'
        // lengths. For example, files of 100 and 250 bytes give 350. Otherwise the stored value is
        // left unchanged.
        if (c()) {
            String[] fileArray = listSourceFiles();
            expArchSize = 0;
            for (int i = 0; i < fileArray.length; i++) {
                expArchSize += new ZeroGt(fileArray[i]).length();
            }
        }
    }
    /*
     * This method expands the folder contents from the installer archive
     * into the destination.
     */
    public IAStatus installSelf() throws Exception {
        /* Prepare the return status. */
        IAStatus returnStatus = new IAStatus(this, 95);

        // Returns status 98 before anything is touched when either the source name or the source
        // path is missing.
        if ((getSourceName() == null) || (getSourcePath() == null)) {
            returnStatus.a("A source folder was not specified for installation", 98);
            return returnStatus;
        }

        /* Grab the first thing out of the archive file. */
        try {

            // Records whether the destination existed before expansion. That choice later controls
            // where permissions are applied.
            ZeroGt destFile = new ZeroGt(getDestinationPath() + getDestinationName());
            if (destFile.exists()) {
                destinationExisted = true;
            }

            /* Allocate needed entry sets. */
            ZeroGv aa = null;
            ZeroGy currentEntry = null;
            // The archive lookup runs only when the inherited field a is null. Otherwise aa stays
            // null.
            if (((InstallFile) this).a == null) /* Don't do if ExtractZip. */
            {
                /* Get the zip entry specification. */
                String entrySpecification = makeZipArchivePath();
                /* Get the zipfile we're installing from. */
                aa = getInstaller().getZipFile();
                /* Now get the entry that matches this file from the zip archive. */
                currentEntry = aa.a(entrySpecification);
                // An archive without this folder's entry yields status 94.
                if (currentEntry == null) {
                    returnStatus.a("No files to install", 94);
                    return returnStatus;
                }
            } // eof ExtractZip only section.

            // Progress starts at 0. totalSize copies expArchSize, so a size never set by
            // updatePieceSelf leaves -1 here and makes the reported ratios negative.
            progress = new ZeroGmv(this, 0.0f);
            totalSize = expArchSize;

            long inWtime = System.currentTimeMillis();

            boolean macBinaryEnabled = getMacBinary();
            ExpandToDiskZip ex = new ExpandToDiskZip();
            // The listener is registered before expansion starts, so both callback methods named a
            // run while ex.a is expanding.
            ex.a(this);
            // Expands the stored entry into the destination path, passing along the
            // createDirectory and MacBinary settings.
            ex.a(aa.a(currentEntry),makeDestinationPath(),getCreateDirectory(),macBinaryEnabled,null);

            
        } catch (NullPointerException e) {
            // Any NullPointerException, including one from dereferencing a null aa, is reported as
            // status 94, "No files to install".
            returnStatus.a("No files to install", 94);
            return returnStatus;
        } catch (Throwable e) {
            e.printStackTrace();
            returnStatus.a("Error Installing Folder Contents: " + e, 96);
            return returnStatus;
        }
  
        // Permissions are set on the top folder only when this action created it. Otherwise the
        // per-entry callback applies them.
        if (getCreateDirectory() && !destinationExisted) {
            applyPermissions(getDestinationPath() + getDestinationName());
        }
        
        /* Success baby. */
        return null;
    }

    /**
     * Intended to be a utility method for applying a file's UNIX permissions.
     * This will read and set the permissions from the object.
     * 
     * @param fileName
     *            full path to file to set.
     */
    private void applyPermissions(String fileName) {
        // Does nothing unless ZeroGb.ao is true. Permissions are chosen in this order: the
        // action's own override, then the installer's Unix permissions when ZeroGb.z is false,
        // then the installer's Mac OS X permissions when ZeroGb.z is true, and finally a null
        // value.
        if (ZeroGb.ao) {
            if (getOverrideUnixPermissions()) {
                // When both ZeroGb.z and ZeroGb.h() are true, the call takes two parallel arrays,
                // and ZeroGb.f() is passed next to the permission string.
                if (ZeroGb.z && ZeroGb.h()) {
                    ZeroGag.k().a(fileName, new int[] { 0, 1 }, new String[] { getUnixPermissions(), ZeroGb.f() }, true);
                } else {
                    ZeroGag.k().a(fileName, getUnixPermissions(), true, false);
                }
            } else if (getInstaller() != null && getInstaller().getUnixPermissions() != null && !"".equals(getInstaller().getUnixPermissions()) && !ZeroGb.z) {
                //Installer Overrides Permissions option used from InstallInfo
                ZeroGag.k().a(fileName, getInstaller().getUnixPermissions(), true, false);
            } else if (getInstaller() != null && getInstaller().getMacOSXPermissions() != null && !"".equals(getInstaller().getMacOSXPermissions()) && ZeroGb.z) {
                if (ZeroGb.h()) {
                    ZeroGag.k().a(fileName, new int[] { 0, 1 }, new String[] { getInstaller().getMacOSXPermissions(), ZeroGb.f() }, true);
                } else {
                    ZeroGag.k().a(fileName, getInstaller().getMacOSXPermissions(), true);
                }
            } else {
                // Reached when no usable permission string exists. It still calls the permission
                // routine, but with null.
                System.err.println("CAN'T GET DEFAULT PERMISSIONS FROM INSTALLER");
                if (ZeroGb.z && ZeroGb.h()) {
                	ZeroGag.k().a(fileName, new int[]{0,1}, new String[]{null, ZeroGb.f()}, false);
                }
                else  {
                	ZeroGag.k().a(fileName, null, true, false);
                }
            }
        }
    }

    /**
     * Observer interface implementation used for updating progress
     */
    public void a(ExpandEvent evt) {
        eventCount++;
        // Divides the expanded amount by the expected archive size. For example, 50 of 200 gives
        // 0.25. A zero totalSize gives Infinity or NaN, because this is float division and does
        // not throw.
        float p = (float) evt.a / (float) totalSize;
        progress.a = p;
        processEvent(progress);
    }

    /**
     * Records an expanded file or directory for uninstall and applies its
     * permissions.
     */
    public void a(String fileName, boolean isDir, boolean shouldUninstallOverride) {
        // Directories are recorded under the InstallDirectory class with a "false " prefix, and
        // files under InstallFile with "SF " prefix. An item is marked for uninstall only if both
        // the override flag and getShouldUninstall are true.
        if (isDir) {
            this
                    .getInstaller()
                    .getInstallInfoManager()
                    .a((installDirectoryClass == null ? (installDirectoryClass = classForName("com.zerog.ia.installer.actions.InstallDirectory"))
                            : installDirectoryClass), "false " + fileName, shouldUninstallOverride && this.getShouldUninstall());
        } else {
            this
                    .getInstaller()
                    .getInstallInfoManager()
                    .a((installFileClass == null ? (installFileClass = classForName("com.zerog.ia.installer.actions.InstallFile"))
                            : installFileClass), "SF " + fileName, shouldUninstallOverride && this.getShouldUninstall());
        }
        // Also applies when a created top folder already existed. The destination root itself is
        // skipped, because installSelf handles it in the other case.
        if (!getCreateDirectory() || ((getCreateDirectory()) && (destinationExisted))) { //Only apply permissions to SpeedFolders that do not create a
            //top level directory
            if (!fileName.equals(getDestinationPath() + getDestinationName())) {
                applyPermissions(fileName);
            }
        }
    }

    /**
     * This method does the actual work of adding entries to the zip archive
     * 
     * @param aa
     *            the zip layer to add the entries to
     * @param fileHash
     *            not used
     */

    public void zipTo(ZipLayer aa, Hashtable fileHash) {
        // Nothing is added to the archive when the SpeedFolders feature is off.
        if (!Installer.featureIsEnabled(Installer.FEATURE_SPEEDFOLDERS)) {
            return;
        }

        // Kept only for the build log and the duplicate-source message.
        final String originalSourcePath = ZeroGb.d(getSourcePath());
        System.err.println("SpeedFolder (BUILD): " + originalSourcePath);
        if (getMacBinary()) {
            System.err.println("Adding files as MacBinary");
        }
        processEvent(new ZeroGih(this));
        // Resolves the source folder and caches its length so toArchiveName can strip this prefix
        // from every file path.
        sourceRoot = InstallPiece.b.b(getSourcePath());
        sourceRoot = ZeroGb.d(sourceRoot);
        if (sourceRoot != null) {
            sourceRootLength = sourceRoot.length();
        }

        final String[] paths = listSourceFiles();

        // With no matching files, it reports an error, posts the closing ZeroGij event as on the
        // normal path, and adds nothing.
        if (paths == null || paths.length <= 0) {
            ZeroGfb.b().a(getVisualNameSelf() + ": No source directory selected", false);
            processEvent(new ZeroGij(this));
            return;
        }

        final ZeroGok pipe;
        final ZeroGol pipeOutput;

        try {
            // The writer thread fills pipeOutput while this thread reads pipe inside aa.a. The 64
            // KiB array is passed to ZeroGok.
            pipe = new ZeroGok(new byte[65536]);
            pipeOutput = new ZeroGol(pipe);

        } catch (IOException e) {
            ZeroGfb.b().a(this.getVisualNameSelf(), this.getSourceName(), InstallPiece.b.b(getSourcePath()) + getSourceName(), "Unable to create pipe: " + e.getMessage());
            return;
        }

        // Zips the listed files into the pipe on a separate thread, so reading and writing proceed
        // together.
        final Thread writeTask = new Thread() {
            private final OutputStream output = pipeOutput;

            private final String[] sourceFiles = paths;

            public void run() {
                try {
                    writeArchive(output, sourceFiles);
                } catch (InterruptedIOException interruption) {
                    //Assume the interrupt was sent from the controlling thread
                    try {
                        // Closing after an interrupt lets the reading side see the end of the
                        // stream.
                        output.flush();
                        output.close();
                    } catch (IOException io) {
                    }
                } catch (IOException io) {
                    // Other I/O errors are reported as a build error for this folder, and the pipe
                    // is still closed.
                    io.printStackTrace();
                    ZeroGfb.b().a(InstallDirCont.this.getVisualNameSelf(), InstallDirCont.this.getSourceName(), InstallDirCont.this.getSourcePath() + File.separator + InstallDirCont.this.getSourceName(), io.getMessage());
                    try {
                        output.flush();
                        output.close();
                    } catch (IOException ioo) {
                    }
                }
            }
        };
        writeTask.setPriority(Thread.NORM_PRIORITY);
        writeTask.start();
        long starttime = System.currentTimeMillis();
        // sourceName is non-null whenever paths is non-empty, because listSourceFiles returns an
        // empty array for a null name.
        if (sourceName != null) {
            try {
                // The zip engine flag d is set only for this call and is cleared in the finally
                // block, even when the add fails.
                aa.getZipEngine().d = true;
                aa.a(getSourcePath(), pipe, "sourcePath", getSourceName(), "sourceName", this, 8, ZeroGb.j(getSourcePath(), getSourceName()));
            } catch (ZeroGx ze) {
                // An error whose message contains "duplicate" is reported as two SpeedFolders
                // sharing one source. It is logged with true, whereas the other failures use the
                // detailed form.
                if (ze.getMessage().indexOf("duplicate") != -1) {
                    ZeroGfb.b().a("SpeedFolder: No two SpeedFolders may have the same source: " + originalSourcePath, true);
                } else {
                    ZeroGfb.b().a(this.getVisualNameSelf(), this.getSourceName(), InstallPiece.b.b(getSourcePath()) + getSourceName(), ze.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                ZeroGfb.b().a(this.getVisualNameSelf(), this.getSourceName(), InstallPiece.b.b(getSourcePath()) + getSourceName(), e.getMessage());
            } finally {
                aa.getZipEngine().d = false;
                // If the writer is still running after the reader finishes, it gets one second to
                // finish and is then interrupted, so the join below does not wait forever.
                if (writeTask.isAlive()) {
                    try {
                        Thread.sleep(1000);
                        // wait one second for thread to flush & complete
                    } catch (Exception ee) {
                    }
                    if (writeTask.isAlive()) {
                        writeTask.interrupt();
                    }
                }
            }
        }
        try {
            // Waits for the writer to finish even when sourceName was null. An interrupt during
            // the wait is ignored.
            writeTask.join();
        } catch (InterruptedException ex) {
        }
        long endtime = System.currentTimeMillis();
        // Converts milliseconds to seconds. For example, 2500 ms prints 2.5.
        double difference = ((double) endtime - (double) starttime) / (double) 1000;
        System.err.println("     (ELAPSED TIME): " + difference + " seconds.");
        processEvent(new ZeroGij(this));
    }

    /**
     * This method is used to do the builds along special unbuffered piped
     * streams.
     */

    public void writeArchive(OutputStream out, String[] paths) throws IOException {
        // create a ZipOutputStream to zip the data to
        ZeroGii zos = new ZeroGii(out);
        if (this.storeOnly == true) {
            zos.a(0);
        }
        // Writes one entry per matched path, in the order listSourceFiles returned them.
        for (int i = 0; i < paths.length; i++) {
            //Get the file out of the directory:
            File f = new File(paths[i]);
            writeFileEntry(zos, f);
        }

        // Closing the stream also closes the pipe, which lets aa.a finish reading.
        zos.flush();
        zos.close();
    }

    private String toArchiveName(String fileName) {
        // Matches the prefix either exactly or after turning backslashes into slashes, then cuts
        // sourceRootLength characters. For example, root "/src/app" and file "/src/app/lib/a.jar"
        // give "/lib/a.jar", which becomes "lib/a.jar" below.
        if (fileName.startsWith(sourceRoot) || fileName.replace('\\', '/').startsWith(sourceRoot.replace('\\', '/'))) {
            fileName = fileName.substring(sourceRootLength);
        }
        String newFileName = fileName.replace(File.separatorChar, '/');
        // Makes this directory the zip root.
        //Do not include a leading "/".
        if (newFileName.startsWith("/")) {
            newFileName = newFileName.substring(1);
        } else if (newFileName.startsWith("./")) { //Do not include a leading "./".
            newFileName = newFileName.substring(2);
        }
        return newFileName;
    }

    /**
     * Writes one file or directory entry to the archive. Entry names are made
     * relative to sourceRoot.
     */

    public void writeFileEntry(ZeroGii zos, File f) throws IOException {
        boolean complete;
        final boolean useMacBinary = this.getMacBinary();
        entryName = toArchiveName(f.getPath());
        // The source folder itself maps to "" or "." and gets no entry.
        if (entryName.equals("") || entryName.equals(".")) {
            return;
        }
        complete = false;
        isDir = f.isDirectory();
        // Directories always count as size 0. Files use their current length on disk.
        entrySize = isDir ? 0 : f.length();

        // A trailing slash marks the entry as a directory.
        if (isDir && !entryName.endsWith("/")) {
            entryName += "/";
        }

        currentEntry = new ZeroGy(entryName);
        // always set time
        currentEntry.a(f.lastModified());
        // Empty files and directories pass 0 to a, b and c. Elsewhere b receives the size and c
        // the CRC.
        if (entrySize == 0) {
            currentEntry.a(0);
            currentEntry.b(0);
            currentEntry.c(0);
        } else if (storeOnly) {
            currentEntry.a(0);

            //For MacBinary files the size and CRC are set once the encoded data is known.
            if (!useMacBinary) {
                currentEntry.b(entrySize);
                computeCrc(currentEntry, f);
            }
        }
        if (!useMacBinary) {
            zos.a(currentEntry);
        }
        if (!isDir) {
            // The first encoder only measures the encoded length and CRC. A second encoder on the
            // same file streams the data after the header is written.
            if (useMacBinary) {
                try {
                    System.err.println("MacBinarying: " + f.getAbsolutePath());
                    final Encoder macEncoder = MBEncoderFactory.createEncoder();
                    macEncoder.setSource(f);
                    final long encodedLength = macEncoder.encodedDataLength();
                    currentEntry.c(macEncoder.encodedDataCrc32());
                    currentEntry.b(encodedLength);
                    final Encoder mcMacEncoder = MBEncoderFactory.createEncoder();
                    mcMacEncoder.setSource(f);
                    zos.a(currentEntry);
                    mcMacEncoder.encode(zos);
                    complete = true; // stop copying the file, we've completed the macbinary
                } catch (IOException macBinaryException) {
                    System.err.println("MacBinary NOT successful");
                    macBinaryException.printStackTrace();
                }
            }
            if (!complete) {
                copyRead = 0;
                fileInput = new FileInputStream(f);
                // Copies in chunks the size of copyBuffer. A 100,000-byte file takes two reads of
                // 65,536 and 34,464 bytes.
                while ((copyRead = fileInput.read(copyBuffer, 0, copyBuffer.length)) != -1) {
                    zos.write(copyBuffer, 0, copyRead);
                }
                fileInput.close();
            }
        }
        // Called for every entry that was started, including directories and empty files.
        zos.a();
    }

    /**
     * Computes the CRC of the file and stores it in the entry.
     */
    private void computeCrc(ZeroGy entry, File f) throws IOException {
        // A single CRC32 object is reused across files by resetting it between them.
        if (crc == null) {
            crc = new CRC32();
        } else {
            crc.reset();
        }
        crcInput = new FileInputStream(f);
        crcRead = 0;
        crcTotal = 0;
        while ((crcRead = crcInput.read(crcBuffer)) != -1) {
            crcTotal += crcRead;
            crc.update(crcBuffer, 0, crcRead);
        }
        crcInput.close();
        // The byte count read is compared with the file length. A file that changes size while
        // being read makes this throw, which ends writeArchive.
        if (crcTotal != (int) f.length()) {
            throw new IOException("incorrect length while processing: " + f.getPath());
        }
        entry.c(crc.getValue());
    }

    public String getClasspathRelativeTo(FileAction relativeTo) {

        // If the two actions have different destination folders, the absolute classpath from
        // getClasspath is returned.
        if (relativeTo.getDestinationFolder() != this.getDestinationFolder()) {
            return getClasspath();
        }

        StringBuffer relativeBuf = new StringBuffer();

        // if 'relativeTo' is not in the Ghost directory, then move up until we
// reach it
        if (!(relativeTo instanceof GhostDirectory)) {
            FileAction p = (FileAction) relativeTo.getVisualParent();
            while (!(p instanceof GhostDirectory)) {
                relativeBuf.append("../");
                p = (FileAction) p.getVisualParent();
            }
        }

        StringBuffer myRelativeBuf = new StringBuffer();
        FileAction p = this;
        // Builds this action's own path upward, using the directory name for SpeedFolders and the
        // destination name for other actions.
        while (!(p instanceof GhostDirectory)) {
            if (p instanceof InstallDirCont) {
                myRelativeBuf.insert(0, "/" + ((InstallDirCont) p).getDirectoryName());
            } else {
                myRelativeBuf.insert(0, "/" + p.getDestinationName());
            }
            p = (FileAction) p.getVisualParent();
        }

        // For example, a file whose folder "a" sits directly under the ghost directory, and this
        // SpeedFolder "lib" also directly under it, give "../" plus "lib", which is "../lib".
        if (myRelativeBuf.length() > 0) {
            relativeBuf.append(myRelativeBuf.toString().substring(1));
            return relativeBuf.toString();
        } else if (relativeBuf.length() > 0) {
            return relativeBuf.toString();
        } else {
            // we are in relativeTo's directory
            return ".";
        }
    }
    
    public static boolean canBeDisplayed() {
        return Installer.featureIsEnabled(featureId);
    }
    public boolean hasInstallPermissions() {
        return Installer.featureIsEnabled(featureId);
    }

    /**
     * We can no longer be pre actions
     */
    public static boolean canBePreAction() {
        return false;
    }

    /**
     * This subclass of our superclass has no capability to be a post action.
     */
    public static boolean canBePostAction() {
        return false;
    }

    public void setInstaller(Installer installer) {

        // The matcher receives the installer too. This cast assumes it is a SimplePatternMatcher.
        super.setInstaller(installer);
        ((SimplePatternMatcher) this.patternMatcher).setInstaller(installer);
    }

    /**
     * Wraps the checked exception in an Error, so the static initializer and the callback can call
     * this without a try block.
     */
    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
