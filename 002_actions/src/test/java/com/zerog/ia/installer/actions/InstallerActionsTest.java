/*
 * Runs the installer actions the way a build and an install would: packing into a zip at design
 * time, then installing from that zip with design time off. Installed files are checked against
 * the source tree. Registry values are checked against ZeroGje.registry, a static map that is
 * emptied before each test because every install adds to it. installReg does the whole
 * pack-and-install round for the contents of a .reg file.
 */
package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.InstallInfoManager;
import com.zerog.ia.installer.util.SpeedRegistryData;
import com.zerog.ia.installer.util.ZipLayer;
import example.InstallerExample;
import java.beans.Beans;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import unnamed.ZeroGje;

class InstallerActionsTest {
    @TempDir
    Path dir;
    /**
     * JUnit makes a new instance for each test, so this log starts empty every time.
     */
    final InstallInfoManager log = new InstallInfoManager();
    final Map<String, String> registry = ZeroGje.registry;

    @BeforeEach
    void clearRegistry() {
        registry.clear();
    }

    @Test
    void speedFolderPacksAndInstallsTheTreeByteForByte() throws Exception {
        Path src = dir.resolve("app");
        // lib/empty holds no files, so only a folder entry can bring it across; the last log check
        // expects that entry.
        Files.createDirectories(src.resolve("lib/empty"));
        Files.writeString(src.resolve("readme.txt"), "hello");
        // A larger binary file beside the small text file; sameTree compares both byte for byte.
        Files.write(src.resolve("lib/data.bin"), new byte[70000]);
        Beans.setDesignTime(true);
        InstallDirCont folder = new InstallDirCont();
        folder.setSourcePath(dir.toString());
        folder.setSourceName("app");
        folder.getVisualNameSelf(); // the designer shows the piece
        File archive = dir.resolve("installer.zip").toFile();
        try (ZipLayer layer = new ZipLayer(archive)) {
            folder.zipTo(layer, null);
        }
        // The flag is global, and it is cleared only after the layer is closed, so the archive is
        // complete before anything installs from it.
        Beans.setDesignTime(false);
        Path target = Files.createDirectory(dir.resolve("target"));
        folder.setInstaller(new Installer(archive, log));
        folder.setDestinationPath(target.toString());

        // Success is a null result, as in InstallerExample.
        assertNull(folder.installSelf());
        assertTrue(InstallerExample.sameTree(src, target.resolve("app")));
        // A log line is the piece kind, a colon and what was put in place; both files and the
        // empty folder must appear under the target.
        assertTrue(log.lines.contains("InstallFile: SF " + target.resolve("app/readme.txt")));
        assertTrue(log.lines.contains("InstallFile: SF " + target.resolve("app/lib/data.bin")));
        assertTrue(log.lines.contains("InstallDirectory: false " + target.resolve("app/lib/empty")));
    }

    @Test
    void speedRegistryWritesRegFileAndPropertyListEntries() throws Exception {
        // The body covers the default value @, a hex value split over three lines by trailing
        // backslashes, a string value and a dword value.
        installReg("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Demo]\n@=\"Main\"\n\"Bin\"=hex:0a,0b,\\\n  0c,\\\n  0d\n\"Name\"=\"Demo\"\n\"Size\"=dword:00000010\n");
        SpeedRegistryData d = new SpeedRegistryData();
        d.setKeyPath("HKEY_CURRENT_USER\\Demo");
        d.setValueName("Theme");
        d.setDataType("STRING");
        d.setData("dark");
        SpeedRegistry list = new SpeedRegistry();
        list.setUseFile(false);
        list.setPropertyList(new Vector(java.util.List.of(d)));
        // The property list needs no archive, so this installer has none.
        list.setInstaller(new Installer(null, log));
        list.installSelf();

        // The default value is stored under the key path followed by \@.
        assertEquals("REG_SZ Main", registry.get("HKEY_LOCAL_MACHINE\\SOFTWARE\\Demo\\@"));
        assertEquals("REG_SZ Demo", registry.get("HKEY_LOCAL_MACHINE\\SOFTWARE\\Demo\\Name"));
        assertEquals("REG_DWORD 00000010", registry.get("HKEY_LOCAL_MACHINE\\SOFTWARE\\Demo\\Size"));
        // The continued hex lines are joined into one comma-separated list.
        assertEquals("REG_BINARY 0a,0b,0c,0d", registry.get("HKEY_LOCAL_MACHINE\\SOFTWARE\\Demo\\Bin"));
        // The property-list entry of type STRING is stored as REG_SZ, the same as a quoted string
        // in the file.
        assertEquals("REG_SZ dark", registry.get("HKEY_CURRENT_USER\\Demo\\Theme"));
        assertTrue(log.lines.contains("ZeroGje: registry HKEY_CURRENT_USER\\Demo\\Theme"));
    }

    @Test
    void speedRegistrySkipsALineItCannotParse() throws Exception {
        // The hex(2) line is not parsed, but the line after it is still read.
        installReg("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Demo]\n\"Path\"=hex(2):25,00\n\"Ok\"=\"yes\"\n");
        // Comparing the whole map also proves that nothing was stored for the skipped line.
        assertEquals(Map.of("HKEY_LOCAL_MACHINE\\SOFTWARE\\Demo\\Ok", "REG_SZ yes"), registry);
    }

    @Test
    void completionPanelHasItsTitleAndMessage() {
        InstallCompleteAction panel = new InstallCompleteAction();
        // Both texts come from the action alone, with no installer set.
        assertEquals("Panel: Install Complete: Install Complete", panel.getVisualNameSelf());
        assertEquals("The installation has finished. Press Done to close the installer.", panel.getMessage());
    }

    /** Packs a .reg file into an archive at design time, then installs it from there. */
    private void installReg(String content) throws Exception {
        // Callers pass only the body, and the header line and the blank line are added here. Every
        // call writes the same x.reg and installer.zip in this test's folder.
        Files.writeString(dir.resolve("x.reg"), "Windows Registry Editor Version 5.00\n\n" + content);
        Beans.setDesignTime(true);
        SpeedRegistry action = new SpeedRegistry();
        action.setResourcePath(dir.toString());
        action.setResourceName("x.reg");
        File archive = dir.resolve("installer.zip").toFile();
        try (ZipLayer layer = new ZipLayer(archive)) {
            action.zipTo(layer, null);
        }
        Beans.setDesignTime(false);
        action.setInstaller(new Installer(archive, log));
        action.installSelf();
        // Fails at once if the install stored no value at all.
        assertFalse(registry.isEmpty());
    }
}
