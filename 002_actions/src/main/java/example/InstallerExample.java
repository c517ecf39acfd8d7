/*
 * The same InstallDirCont and SpeedRegistry objects serve both phases, so the source settings made
 * while packing are still set when they install. Beans.setDesignTime is a JVM-wide flag, so every
 * zipTo call runs before it is cleared and every installSelf call runs after. One Installer,
 * holding the archive and the log, is shared by all three install steps. The printed registry is
 * the static map ZeroGje.registry that the registry steps fill.
 */
package example;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallCompleteAction;
import com.zerog.ia.installer.actions.InstallDirCont;
import com.zerog.ia.installer.actions.SpeedRegistry;
import com.zerog.ia.installer.util.InstallInfoManager;
import com.zerog.ia.installer.util.SpeedRegistryData;
import com.zerog.ia.installer.util.ZipLayer;
import java.beans.Beans;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import unnamed.ZeroGje;

/**
 * Plays the installer host for the three actions: builds an archive (design time) from the folder
 * given as argument and a .reg file, then installs it into an empty folder and a property list into
 * the in-memory registry, and shows the completion panel's texts.
 * Usage: InstallerExample FOLDER
 */
public class InstallerExample {
    /**
     * args[0] must name the folder to pack; with no argument, main fails with
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        // The path is made absolute so that getParent() is not null: new File("app").getParent()
        // is null, while the absolute form has the working directory as its parent.
        File source = new File(args[0]).getAbsoluteFile();
        Path work = Files.createTempDirectory("installer-example");
        File archive = work.resolve("installer.zip").toFile(), target = work.resolve("target").toFile();
        target.mkdir();
        // The .reg text holds the header line, a key with a string value, a dword value and a hex
        // value whose bytes continue on the next line after a trailing backslash, and then a key
        // with no values.
        Path reg = Files.writeString(work.resolve("settings.reg"), "Windows Registry Editor Version 5.00\n\n"
                + "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Example]\n\"Name\"=\"Example App\"\n\"Size\"=dword:00000010\n"
                + "\"Data\"=hex:01,02,\\\n  03,04\n\n[HKEY_LOCAL_MACHINE\\SOFTWARE\\Example\\Empty]\n\n");

        Beans.setDesignTime(true); // build
        InstallDirCont folder = new InstallDirCont();
        // The folder is given as a parent plus a name, so it is installed as target/<name>, which
        // is where the tree check below looks for it.
        folder.setSourcePath(source.getParent());
        folder.setSourceName(source.getName());
        System.out.println("designer shows: " + folder.getVisualNameSelf());
        SpeedRegistry regFile = new SpeedRegistry();
        regFile.setResourcePath(work.toString());
        regFile.setResourceName("settings.reg");
        // The layer is closed before the archive's size is printed and before the installer reads
        // the file.
        try (ZipLayer layer = new ZipLayer(archive)) {
            folder.zipTo(layer, null);
            regFile.zipTo(layer, null);
        }
        System.out.println("archive: " + archive + " (" + archive.length() + " bytes)");

        Beans.setDesignTime(false); // install
        InstallInfoManager log = new InstallInfoManager();
        Installer installer = new Installer(archive, log);
        // Each action needs the installer before installSelf, and the folder also needs its
        // destination.
        folder.setInstaller(installer);
        folder.setDestinationPath(target.getPath());
        // A null result from installSelf is printed as done; the tests likewise expect null from a
        // successful folder install.
        System.out.println("folder installSelf: " + (folder.installSelf() == null ? "done" : "failed"));
        regFile.setInstaller(installer);
        // The result of the .reg install is not checked here; its values show up in the registry
        // printout instead.
        regFile.installSelf();
        SpeedRegistry list = new SpeedRegistry();
        // With file use off, the entries come from the property list set next, and nothing was
        // packed for this action.
        list.setUseFile(false);
        list.setPropertyList(new Vector(java.util.List.of(entry("HKEY_CURRENT_USER\\Software\\Example", "Theme", "STRING", "dark"),
                entry("HKEY_CURRENT_USER\\Software\\Example", "Runs", "DWORD", "1"))));
        list.setInstaller(installer);
        list.installSelf();

        Path installed = target.toPath().resolve(source.getName());
        // Files.walk throws on a missing path, so the tree is compared only when the install
        // created it.
        System.out.println("installed to " + installed + ", tree identical to source: "
                + (Files.exists(installed) ? sameTree(source.toPath(), installed) : "not installed"));
        System.out.println("install log:");
        log.lines.forEach(l -> System.out.println("  " + l));
        System.out.println("registry:");
        // Each key is the key path and the value name joined by a backslash, such as
        // HKEY_CURRENT_USER\Software\Example\Theme.
        ZeroGje.registry.forEach((k, v) -> System.out.println("  " + k + " = " + v));
        // The completion panel gets no installer; its title and message come from the new object
        // alone.
        InstallCompleteAction done = new InstallCompleteAction();
        System.out.println("panel title: " + done.getVisualNameSelf());
        System.out.println("panel message: " + done.getMessage());
    }

    /**
     * Fills one registry entry. The type is a name such as STRING or DWORD, and the data is text
     * in either case.
     */
    static SpeedRegistryData entry(String key, String name, String type, String data) {
        SpeedRegistryData d = new SpeedRegistryData();
        d.setKeyPath(key);
        d.setValueName(name);
        d.setDataType(type);
        d.setData(data);
        return d;
    }

    /** Same relative paths, and the same bytes in each file. */
    public static boolean sameTree(Path a, Path b) throws Exception {
        // Both walks hold open directory streams, which the try block closes. Each walk includes
        // its root as the empty relative path and every folder, so an empty folder present on one
        // side only makes the lists differ. Sorting removes any difference in walk order.
        try (var sa = Files.walk(a); var sb = Files.walk(b)) {
            var la = sa.map(a::relativize).sorted().toList();
            if (!la.equals(sb.map(b::relativize).sorted().toList())) {
                return false;
            }
            for (Path p : la) {
                // Files.mismatch gives -1 for identical content. Folders are skipped here because
                // their presence was already compared above.
                if (Files.isRegularFile(a.resolve(p)) && Files.mismatch(a.resolve(p), b.resolve(p)) != -1) {
                    return false;
                }
            }
            return true;
        }
    }
}
