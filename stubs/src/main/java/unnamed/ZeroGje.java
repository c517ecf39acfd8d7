// Stand-in for the installer host (not its code): writes one Windows registry entry. Linux has no
// registry, so it goes to the in-memory registry below ("key\value name" -> "TYPE data"; a
// KEY_ONLY entry creates the key alone) and is recorded in the install log for uninstall.
package unnamed;

import com.zerog.ia.installer.util.InstallInfoManager;
import java.util.Map;
import java.util.TreeMap;

public class ZeroGje {
    public static final Map<String, String> registry = new TreeMap<>();
    private static final String[] TYPES = { "REG_SZ", "REG_DWORD", "REG_BINARY" };

    private final String key, valueName, data;
    private final int type, uninstallOptions;

    public ZeroGje(String key, String valueName, int type, String data, int uninstallOptions, boolean fromZgr) {
        this.key = key;
        this.valueName = valueName;
        this.type = type;
        this.data = data;
        this.uninstallOptions = uninstallOptions;
    }

    public void a(InstallInfoManager log) {
        boolean keyOnly = "KEY_ONLY".equals(valueName);
        String name = key + "\\" + (keyOnly ? "" : valueName);
        registry.put(name, keyOnly ? "(key)" : TYPES[type] + " " + data);
        log.a(ZeroGje.class, "registry " + name, uninstallOptions != 0);
    }
}
