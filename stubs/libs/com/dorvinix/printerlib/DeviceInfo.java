// Stand-in for the dorvinix printerlib printer SDK (a vendor library no registry serves): a Wi-Fi
// printer found by a search.
package com.dorvinix.printerlib;

import java.util.Objects;

public class DeviceInfo {
    public String ip;
    public String type;
    public String mac;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceInfo)) return false;
        DeviceInfo d = (DeviceInfo) o;
        return Objects.equals(ip, d.ip) && Objects.equals(mac, d.mac);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ip, mac);
    }
}
