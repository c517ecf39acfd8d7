// Stand-in for the installer host (not its code): one registry entry (key, value name, type, data);
// a(other) orders entries by key, then value name, so keys come before their values.
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.InstallPiece;

public class SpeedRegistryData extends InstallPiece {
    private String keyPath, valueName, dataType, data;

    public int a(SpeedRegistryData o) {
        int c = keyPath.compareToIgnoreCase(o.keyPath);
        return c != 0 ? c : valueName.compareToIgnoreCase(o.valueName);
    }

    public String getKeyPath() { return keyPath; }
    public void setKeyPath(String s) { keyPath = s; }
    public String getValueName() { return valueName; }
    public void setValueName(String s) { valueName = s; }
    public String getDataType() { return dataType; }
    public void setDataType(String s) { dataType = s; }
    public String getData() { return data; }
    public void setData(String s) { data = s; }
}
