/*
 * Writes a batch of Windows registry entries as a single install action. The entries come either
 * from a property list stored on the action or from a resource file. A name ending in ".reg" goes
 * through readRegFile and parseRegLine; any other name goes through readZgrEntries, readLines and
 * parseEntry. installSelf sorts the entries in place, maps each data type name to a numeric code
 * and passes each entry to a ZeroGje together with the uninstall options. Two fields carry parser
 * state between calls: parseRegLine sets longEntryFlag and readRegFile clears it, and a DELIMITER
 * line changes delimiter for every later line. zipTo packs either the resource file or the visual
 * children, depending on useFile.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.util.InstallInfoManager;
import com.zerog.ia.installer.util.SpeedRegistryData;
import com.zerog.ia.installer.util.ZipLayer;
import com.zerog.util.ZipEngine;

import java.beans.Beans;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ZeroGb;
import unnamed.ZeroGbd;
import unnamed.ZeroGfb;
import unnamed.ZeroGih;
import unnamed.ZeroGij;
import unnamed.ZeroGje;

public class SpeedRegistry extends Action implements ResourceUser {

    /**
     * SpeedRegistryData list used when useFile is false; it stays null until setPropertyList is
     * called, and installSelf then reports that no entries were given.
     */
    private Vector entries = null;
    private String comment = "";
    private String resourceName = "";
    private String resourcePath = "";
    /**
     * Passed unchanged to every ZeroGje built in installSelf.
     */
    private int    uninstallOptions = 1;
    /**
     * Chooses between the resource file (true) and the property list (false) in both installSelf
     * and zipTo.
     */
    public boolean useFile = true;
    /**
     * Set by parseRegLine when hex data contains a backslash continuation. readRegFile then joins
     * the following lines onto that value and clears the flag before it moves on.
     */
    public boolean longEntryFlag = false;
    /**
     * Treated by StringTokenizer as a set of single delimiter characters. A DELIMITER line changes
     * it for the lines after it, and the new value stays on the instance for later reads.
     */
    public String delimiter = "%";

    public static long featureSet = Installer.FEATURE_SET_REGISTRY;

    /**
     * Gives each SpeedRegistryData the current installer and a numbered reference name. "entry" at
     * index 3 becomes "entry3". Names that are null, empty or already end in a digit are left as
     * they are, so a second call does not append another number. Elements of any other type are
     * skipped.
     */
    private void assignReferenceNames() {
        for (int i = 0;  entries != null &&  i < entries.size(); i++) {
            InstallPiece temp;
            if (entries.elementAt(i) instanceof SpeedRegistryData) {
                temp = (SpeedRegistryData) entries.elementAt(i);
                temp.setInstaller(getInstaller());
                String tempString = temp.getReferenceName();
                if(tempString == null || "".equals(tempString) || Character.isDigit(tempString.charAt(tempString.length() - 1))) {
                    temp.setReferenceName(tempString);
                } else {
                    StringBuffer s = new StringBuffer(tempString);
                    s.append(i);
                    temp.setReferenceName(s.toString());
                }
            }
        }

    }

    public String getComment() {
        return comment;
    }

    public void setComment(String c) {
        comment = c;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String s) {
        resourceName = s;
    }

    public void setSourceName(String s) {
        setResourceName(s);
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setSourcePath(String s) {
        setResourcePath(s);
    }

    /**
     * Stores the result of b.a(s) rather than s itself.
     */
    public void setResourcePath(String s) {
        resourcePath = b.a(s);
    }

    public int getUninstallOptions() {
        return uninstallOptions;
    }

    public void setUninstallOptions(int uo) {
        uninstallOptions = uo;
    }

    public void setUseFile(boolean b) {
        useFile = b;
    }

    public boolean getUseFile() {
        return useFile;
    }

    public void setDeleteFlag(boolean b) {

    }

    public void setForceDeleteFlag(boolean b) {

    }

    public void setDoNotUninstallFlag(boolean b) {

    }

    public void setRollbackFlag(boolean b) {

    }

    public SpeedRegistry() {
    }

    /**
     * "propertyList" corresponds to the getPropertyList/setPropertyList pair.
     */
    public static String[] getSerializableProperties() {
        String[] tempRes = { "resourceName", "resourcePath", "useFile", "comment",
                             "propertyList", "uninstallOptions" };
        return tempRes;
    }

    /**
     * Renames the entries on every call, then returns the stored vector itself, so changes made by
     * the caller, including the in-place sort in installSelf, affect this action.
     */
    public Vector getPropertyList() {
        assignReferenceNames();
        return entries;
    }

    public void setPropertyList(Vector v) {
        this.entries = v;
    }

    /**
     * Every element is cast to InstallPiece. Each one is bound to the installer of ip and has its
     * reference name state reset, after the superclass has decloned this action.
     */
    public void declone(InstallPiece ip) {
        super.declone(ip);
        if (entries != null) {
            Enumeration e = entries.elements();
            while (e.hasMoreElements()) {
                InstallPiece temp = (InstallPiece)e.nextElement();
                temp.setInstaller(ip.getInstaller());
                temp.resetReferenceNameState();
            }
        }
    }

    /**
     * A blank or null comment is shown as the "<Comment>" placeholder. The label prefix differs
     * between design time and runtime.
     */
    public String getVisualNameSelf() {
        if (Beans.isDesignTime()) {
            if (getComment() == null || getComment().trim().equals("")) {
                return new StringBuffer("Set Windows Registry - Multiple Entries: ").append("<Comment>").toString();
            }
            return new StringBuffer("Set Windows Registry - Multiple Entries: ").append(getComment()).toString();
        } else {
            if (getComment() == null || getComment().trim().equals("")) {
                return new StringBuffer("Registry Entries: ").append("<Comment>").toString();
            }
            return new StringBuffer("Registry Entries: ").append(getComment()).toString();
        }
    }

    public String getLogDescription() {
        return "Registry Entries:        "+getComment();
    }

    static {
        // Runs once when the class is loaded, passing the class, its display name and an icon path
        // to ZeroGbd.a.
        ZeroGbd.a(SpeedRegistry.class, "Set Windows Registry - Multiple Entries", "com/zerog/ia/installer/images/actions/MakeRegEntry.gif");
    }

    public IAStatus installSelf() throws Exception {

        IAStatus stat = new IAStatus(this, 95);
        InstallInfoManager iim = getInstaller().getInstallInfoManager();
        Vector v = null;


        if (!getUseFile()) {
            v = getPropertyList();
        } else {
            // The suffix test is case-sensitive, so "Settings.REG" is read by the .zgr parser
            // instead.
            if (getResourceName().endsWith(".reg")) {
                v = readRegFile(getResourcePath(), getResourceName());
            } else {
                v = readZgrEntries(getResourcePath(), getResourceName());
            }

        }

        // Both file readers always return a vector, so null can only come from an unset property
        // list. An empty vector passes this check, writes nothing and returns the status
        // unchanged.
        if (v == null) {
            stat.a("No Registry Entries were specified", 97);
            System.err.println("SpeedRegistry: No Registry Entries were specified");

            return stat;
        }

        // Sorts in place; for an empty vector the upper bound is -1, and sortEntries returns at
        // once.
        sortEntries(v, 0, v.size()-1);
        ZeroGje re = null;

        for (int i = 0; i < v.size(); i++) {
            SpeedRegistryData srd = (SpeedRegistryData) v.elementAt(i);
            String dataType = srd.getDataType();
            // 0 = string, 1 = dword, 2 = binary
            int dt = 0;
            if (dataType != null) {
                if (dataType.equals("STRING") || dataType.equals("STRING")) {
                    dt = 0;
                }
                else
                    if (dataType.equals("DWORD") || dataType.equals("DWORD") || dataType.equals("INTEGER")) {
                        dt = 1;
                    }
                    else {
                        if (dataType.equals("BINARY") || dataType.equals("BINARY") || dataType.equals("BYTE")) {
                            dt = 2;
                        }
                        else {
                            System.err.println(new StringBuffer().append("SpeedRegistry: Unrecognized DataType, ").append(dataType).append(", treating as String").toString());
                        }
                    }
            }

            // The test uses the resource name even when useFile is false, and a file read by the
            // .zgr parser under some other suffix still gets false.
            if (!getResourceName().endsWith(".zgr")) {
                re = new ZeroGje(srd.getKeyPath(),
                                 srd.getValueName(),
                                 dt,
                                 srd.getData(),
                                 getUninstallOptions(),
                                 false);
            } else {
                re = new ZeroGje(srd.getKeyPath(),
                                 srd.getValueName(),
                                 dt,
                                 srd.getData(),
                                 getUninstallOptions(),
                                 true);
            }
            String errMsg = "";
            // A failure on one entry is printed, and the loop goes on with the next entry.
            try {
                re.a(iim);
            } catch (Exception e) {
                System.err.println("MakeRegEntry: error making registry entry");
                e.printStackTrace();
                errMsg = "";
            }
            if (!errMsg.equals("")) {
                stat.a(errMsg, 97);
                stat.setRemedialText(new StringBuffer("This action has failed.  To ensure full functionality for this application, ").append("please edit your registry to include the following entry: Key: ").append(srd.getKeyPath()).append(", ").append("Value Name: ").append(srd.getValueName()).append(", ").append("Value Data: ").append(srd.getData()).toString());
            }
        }

        return stat;
    }


    /**
     * Sorts v[i..j] (both ends included) in place with quicksort, using v[i] as the pivot and the
     * sign of a(partition) as the order. For example, with integer-like keys 5,2,8,1: up stops at
     * 8 and down stops at 1, and they swap to give 5,2,1,8. Next, up stops at index 3 and down at
     * index 2, so the scan ends. The pivot then swaps into index 2, giving 1,2,5,8, and the two
     * sides are sorted recursively. The sort is not stable.
     */
    private void sortEntries(Vector v, int i, int j) {

        if (i >= j) {
            return;
        }

        SpeedRegistryData partition = (SpeedRegistryData) v.elementAt(i);

        int up = i;
        int down = j;

        while (up < down) {

            while (true) {
                // The bound test comes before elementAt, so up may reach j+1 without being used to
                // read past the range.
                if (up > j || ((SpeedRegistryData) v.elementAt(up)).a(partition) > 0) {
                    break;
                }
                up++;
            }


            while (true) {
                if (down < i || ((SpeedRegistryData) v.elementAt(down)).a(partition) <= 0) {
                    break;
                }
                down--;
            }

            if (up < down) {
                SpeedRegistryData temp = (SpeedRegistryData) v.elementAt(up);
                v.setElementAt(v.elementAt(down), up);
                v.setElementAt(temp, down);

            }

        }

        // Moves the pivot into slot down. Everything left of it gave a(partition) <= 0 and
        // everything right of it gave > 0, so the pivot is excluded from both recursive calls.
        SpeedRegistryData sort = (SpeedRegistryData) v.elementAt(i);
        v.setElementAt(v.elementAt(down), i);
        v.setElementAt(sort, down);

        sortEntries(v, i, down - 1);

        sortEntries(v, down + 1, j);
    }


    /**
     * Returns one SpeedRegistryData per parsed value, plus KEY_ONLY markers for key headers that
     * have no values. Lines before the first "[HKEY" header are never parsed. Any exception is
     * printed, and the entries collected up to that point are returned, so a broken file yields a
     * partial or empty vector rather than null.
     */
    public Vector readRegFile(String path, String file) {

        Vector regEntries = new Vector();

        BufferedReader br = null;

        InputStream is = null;

        String in = null;

        try {

            // At runtime the file is read from the stream given by ZeroGb.i(ZeroGb.j(path, file));
            // at design time it is opened directly at ZeroGb.h(path, file).
            if (!(Beans.isDesignTime())) {

                System.err.println(new StringBuffer().append("SpeedRegistry: Handling ").append(file).toString());

                is = ZeroGb.i(ZeroGb.j(path, file));

                br = new BufferedReader(new InputStreamReader(is));
            } else {
                br = new BufferedReader(new FileReader(ZeroGb.h(path, file)));
            }

            Vector tempVector = new Vector();
            while ((in = br.readLine()) != null) {
                // Drops empty and one-character lines as well as ";" comment lines, so the indexes
                // below count only the kept lines.
                if (in.length() > 1 && in.charAt(0) != ';') {
                    tempVector.addElement(stripControl(in));
                }

            }

            int j = 0;

            for (int i = 0; i < tempVector.size(); i++) {
                if (((String) tempVector.elementAt(i)).startsWith("[HKEY")) {
                    // Removes the first and last characters, so "[HKEY_CURRENT_USER\Software\X]"
                    // becomes "HKEY_CURRENT_USER\Software\X".
                    String keyPath = ((String) tempVector.elementAt(i)).substring(1, ((String) tempVector.elementAt(i)).length() - 1);


                    j = i + 1;

                    if (j < tempVector.size()) {

                        if (!((String) tempVector.elementAt(j)).startsWith("[HKEY")) {
                            // collect the value lines up to the next key header
                            while (!((String) tempVector.elementAt(j)).startsWith("[HKEY")) {
                                String[] entry = parseRegLine((String) tempVector.elementAt(j));

                                // The flag was just set by parseRegLine for this line. Each
                                // following line that looks like a hex continuation is appended to
                                // the data, and j is advanced past it so it is not parsed again as
                                // a value. For example, "03,04" has a comma at index 2 and is
                                // joined, while a line starting with a quoted name has no comma
                                // there and ends the join.
                                if ((entry != null) && (entry[2] == "BINARY") && longEntryFlag) {
                                    int entriesToAdd = 1;
                                    int tempI = j;
                                    do {
                                        if (tempI + entriesToAdd >= tempVector.size()) {
                                            longEntryFlag = false;
                                            break;
                                        }
                                        String additionalEntries = ((String) tempVector.elementAt(tempI + entriesToAdd)).trim();
                                        // A continuation line of hex bytes has a comma as its
                                        // third character, as in "01,02,...", or is a single hex
                                        // byte. Any other line ends the joined value.
                                        if ((additionalEntries.length() > 2 && ((additionalEntries.charAt(2) == ',') || (additionalEntries.charAt(2) == ',' && additionalEntries.indexOf("\\") != -1)))
                                                || (additionalEntries.length() == 2 && Character.digit(additionalEntries.charAt(0), 16) >= 0 && Character.digit(additionalEntries.charAt(1), 16) >= 0)) {
                                            entry[3] = new StringBuffer().append(entry[3]).append(additionalEntries).toString();
                                            j++;
                                            entriesToAdd++;
                                        } else {
                                            longEntryFlag = false;
                                        }
                                    } while (longEntryFlag);
                                    entry[3] = ZeroGb.a(entry[3], '\\');
                                    entry[3] = ZeroGb.a(entry[3], ' ');
                                }

                                if (entry != null) {

                                    // entry[0] comes back from parseRegLine as "" and is replaced
                                    // here by the current header's key path.
                                    SpeedRegistryData temp = new SpeedRegistryData();

                                    entry[0] = keyPath;
                                    temp.setKeyPath(entry[0]);
                                    temp.setValueName(entry[1]);
                                    temp.setDataType(entry[2]);
                                    temp.setData(entry[3]);

                                    regEntries.addElement(temp);
                                }
                                // Stops at the end of the kept lines, so the while condition never
                                // reads past the vector.
                                j++;
                                if (j > tempVector.size() - 1) {
                                    break;
                                }
                            }
                        } else {
                            // key header without values
                            SpeedRegistryData temp = new SpeedRegistryData();

                            temp.setKeyPath(keyPath);

                            temp.setValueName("KEY_ONLY");

                            temp.setDataType("");
                            temp.setData("");

                            regEntries.addElement(temp);
                        }
                        // a key header on the last line has no values either
                        if (((String) tempVector.lastElement()).startsWith("[HKEY")) {
                            SpeedRegistryData temp = new SpeedRegistryData();

                            temp.setKeyPath((((String) tempVector.lastElement()).substring(1, (((String)tempVector.lastElement())).length()-1)));
                            temp.setValueName("KEY_ONLY");
                            temp.setDataType("");
                            temp.setData("");

                            regEntries.addElement(temp);
                        }
                    }
                }
            }


            if (br != null) {
                br.close();
            }

            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return regEntries;
    }

    private String stripControl(String in) {
        String out = in;
        if (Character.getType(in.charAt(0)) == Character.CONTROL) {
            out = "";
            for (int i = 1; i < in.length(); i++) {
                if (Character.getType(in.charAt(i)) != Character.CONTROL) {
                    out = new StringBuffer().append(out).append(in.charAt(i)).toString();
                }
            }
        }

        return out;
    }

    /**
     * Splits on double quotes and returns {"", name, type, data}, or null when the line cannot be
     * parsed. For example, "Count"=dword:0000000a gives the tokens Count and =dword:0000000a, and
     * so DWORD with data "0000000a". @="Val" gives the first token "@=", so the name becomes "@"
     * and Val is read as the third token.
     */
    private String[] parseRegLine(String in) {
        try {

            String res[] = new String[4];
            String type = "";
            String name = "";
            String data = "";

            StringTokenizer st = new StringTokenizer(in, "\"");

            //Name of the value
            name = st.nextToken();

            //The default value is written as @=
            boolean defaultValue = name.equals("@=");
            if (defaultValue) {
                name = "@";
            }

            //The value part
            String temp = defaultValue ? "=" : st.nextToken().trim();

            //Detect Type
            if (temp.startsWith("=hex:")) {
                type = "BINARY";
                // Data is the text after "=hex:". A backslash here marks that the value continues
                // on later lines.
                data = temp.substring(temp.indexOf("=hex:") + ("=hex:").length());

                if (data.indexOf("\\") != -1) {
                    System.err.println("Setting longEntryFlag to true");
                    longEntryFlag = true;
                }

                //Remove line continuations and spaces
                data = ZeroGb.a(data, '\\');
                data = ZeroGb.a(data, ' ');
            } else if (temp.startsWith("=dword:")) {
                type = "DWORD";
                data = temp.substring(temp.indexOf("=dword:") + ("=dword:").length());
            } else
            //hex(2) and hex(7) are the proper way to specify expandable strings and multi-strings,
            //however, they are not supported
            if ((temp.startsWith("=")) &&
                    !temp.startsWith("=hex(2):") && //expandable string
                    !temp.startsWith("=hex(7):")) { //multi-string
                type = "STRING";
                try {
                    // StringTokenizer skips empty tokens, so "Name"="" yields no third token, and
                    // the data becomes "".
                    data = st.nextToken();
                } catch (NoSuchElementException nsee) {
                    data = "";
                }
            } else {
                System.err.println(new StringBuffer().append("SpeedRegistry: Error parsing \"").append(in.trim()).append("\" in ").append(getResourcePath()).append(getResourceName()).toString());
                // Returning null makes readRegFile skip the line without adding an entry.
                return null;
            }

            res[0] = "";
            res[1] = name;
            res[2] = type;
            res[3] = data;

            return res;

        } catch (Exception e) {
            System.err.println(new StringBuffer().append("SpeedRegistry: Error parsing \"").append(in.trim()).append("\" in ").append(getResourcePath()).append(getResourceName()).toString());
            return null;
        }
    }


    /**
     * Only lines starting with uppercase "HKEY" become entries, and only lines starting with
     * DELIMITER or delimiter change the delimiter; all other lines are ignored. A read error is
     * printed, and readLines then returns null, which yields an empty vector.
     */
    public Vector readZgrEntries(String path, String file) {
        Vector regEntries = new Vector();

        String lines[] = null;

        try {
            lines = readLines(path, file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String temp[] = null;

        for (int i = 0; lines != null && i < lines.length; i++) {
            if (lines[i].startsWith("HKEY")) {
                temp = null;
                SpeedRegistryData srd = new SpeedRegistryData();
                temp = parseEntry(lines[i]);
                if (temp == null) {
                    continue;
                }

                srd.setKeyPath(temp[0]);

                srd.setValueName(temp[1]);

                srd.setDataType(temp[2]);

                srd.setData(temp[3]);

                regEntries.addElement(srd);
            } else if (lines[i].startsWith("DELIMITER") ||
                       lines[i].startsWith("delimiter")) {
                // Keeps the trimmed text after the first "=", so "DELIMITER = |" sets "|". With no
                // "=", indexOf gives -1, and the whole line "DELIMITER" becomes the delimiter.
                delimiter = lines[i].substring(lines[i].indexOf("=") + 1);
                delimiter = delimiter.trim();
            }
        }

        return regEntries;
    }


    /**
     * Trims each line, skips blank lines and "#" comment lines, and passes every kept line through
     * InstallPiece.a.substitute. Returns null instead of an empty array when no lines are kept. A
     * read error is rethrown as a new IOException that carries only the message.
     */
    private String[] readLines(String path, String file) throws IOException {

        Vector lines = new Vector(100, 10);

        BufferedReader br = null;

        InputStream is = null;

        if (!(Beans.isDesignTime())) {
            is = ZeroGb.i(ZeroGb.j(path, file));
            br = new BufferedReader(new InputStreamReader(is));
        } else {
            System.err.println(new StringBuffer().append("zgr file path: ").append(ZeroGb.h(path, file)).toString());

            br = new BufferedReader(new FileReader(ZeroGb.h(path, file)));
        }

        String in = null;
        String[] res = null;

        try {
            while ((in = br.readLine()) != null) {
                in = in.trim();
                if (!in.startsWith("#") && !in.equals("")) {
                    lines.addElement(InstallPiece.a.substitute(in));
                }
            }
        } catch (IOException ioe) {
            throw new IOException(ioe.getMessage());
        }

        if (lines.size() != 0) {
            res = new String[lines.size()];
            lines.copyInto(res);
        }

        if (br != null) {
            br.close();
        }

        if (is != null) {
            is.close();
        }

        return res;
    }

    /**
     * Splits on any character of delimiter and trims each field. Empty fields vanish because
     * StringTokenizer skips them, so "HKEY_X%%Val" counts as two fields. With "%": "HKEY_X" or
     * "HKEY_X%$KEY_ONLY$" gives a KEY_ONLY entry, "HKEY_X%Name%Val" gives a STRING value Val, and
     * "HKEY_X%Count%DWORD%10" is kept as it is. Five or more fields give null.
     */
    private String[] parseEntry(String in) {
        String temp[] = null;
        String temp2 = null;
        StringTokenizer tempST = null;

        if (in == null || in.equals("")) {
            return temp;
        }
        tempST = new StringTokenizer(in, delimiter);

        int tempCount = tempST.countTokens();

        temp = new String[4];

        for (int i = 0; i < Math.min(tempCount, 4); i++) {
            temp2 = tempST.nextToken().trim();
            temp[i] = temp2;
        }

        switch (tempCount) {
        case 1:
            //A key on its own
            if (temp[0].toUpperCase().startsWith("HKEY")) {
                temp[1] = "KEY_ONLY";
                temp[2] = "";
                temp[3] = "";
                break;
            } else {
                return null;
            }
        case 2:
            //A key marked as key only
            if (temp[1].equalsIgnoreCase("$KEY_ONLY$") || temp[1].equals("")) {
                temp[1] = "KEY_ONLY";
                temp[2] = "";
                temp[3] = "";
                break;
            } else {
                return null;
            }
        case 3:
            // Three fields mean no type was given: the third field moves into the data slot,
            // STRING is assumed, and control falls through to case 4.
            temp[3] = temp[2];
            temp[2] = "STRING";
        case 4:
            break;
        default:
            temp = null;
            System.err.println(new StringBuffer().append("Malformed Registry entry: ").append(in).toString());
        }

        return temp;
    }

    public boolean checkRulesSelf(Hashtable table) {
        // Outside design time the action is rejected unless ZeroGb.an is true; otherwise the
        // superclass rules decide.
        if (!ZeroGb.an && !(Beans.isDesignTime())) {
            return false;
        }
        return super.checkRulesSelf(table);
    }

    public static boolean canBeDisplayed() {
        return Installer.featureIsEnabled(featureSet);
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }



    public boolean hasInstallPermissions() {
        return Installer.featureIsEnabled(featureSet);
    }

    /**
     * Calls the superclass zipTo directly, so the inherited packaging runs without re-entering the
     * override below.
     */
    public void zipBase(ZipLayer tempLayer, Hashtable tempTable) throws Exception {
        super.zipTo(tempLayer, tempTable);
    }

    /**
     * In file mode it runs the base packaging, then adds the resource file between the ZeroGih and
     * ZeroGij events. The file is added only when no table is given or the table has a "Windows"
     * key. A missing file name is reported without throwing, while an error while adding the file
     * is reported and then rethrown. In property-list mode the base packaging is skipped, and each
     * visual child is zipped if no table is given or its rules pass; a child's exception is
     * printed and the loop continues.
     */
    public void zipTo(ZipLayer tempLayer, Hashtable tempTable) throws Exception {

        if (getUseFile()) {
            zipBase(tempLayer, tempTable);
            processEvent(new ZeroGih(this));
            String tempFileName = getResourceName();
            String tempFilePath = b.b(getResourcePath());
            if (tempFileName != null && !tempFileName.equals("")) {
                boolean windowsBranch = (tempTable == null || tempTable.get("Windows") != null);
                if (windowsBranch) {
                    try {
                        tempLayer.a(tempFilePath, "resourcePath", tempFileName, "resourceName", this, 0, ZeroGb.j(getResourcePath(), getResourceName()));
                    } catch (Exception e) {
                        ZeroGfb.b().a(getVisualNameSelf(), tempFileName, tempFilePath, e.getMessage());
                        throw e;
                    }
                }
            } else {
                ZeroGfb.b().a(new StringBuffer(getVisualNameSelf()).append(": No registry file specified for action panel").toString(), false);
            }
            processEvent(new ZeroGij(this));
        } else {
            Enumeration e = getVisualChildren();
            if (e != null) {
                while (e.hasMoreElements()) {
                    InstallPiece tempPiece = (InstallPiece) (e.nextElement());
                    try {
                        if (tempTable == null || tempPiece.checkRulesSelf(tempTable)) {
                            tempPiece.zipTo(tempLayer, tempTable);
                        }
                    } catch (Exception bmbe) {
                        bmbe.printStackTrace();
                    }
                }
            }
        }
    }

    public void zipCustomCodeSelf(ZipEngine tempEngine) {
    }
}
