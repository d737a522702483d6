/*
 * Wraps either a Wi-Fi scan result or a network address as one displayable device, choosing its
 * type by comparing it with the phone's own connection or address.
 */
package com.gardetro.fcamera.data;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.net.InetAddress;

public final class WifiDevice {

    public DeviceType type;
    public String ssid;
    public String shortBssid;
    public boolean highlighted;
    private String bssid;

    public WifiDevice(ScanResult sr, WifiInfo wi) {
        this.ssid = sr.SSID;
        this.bssid = sr.BSSID;
        // Keeps only the first three colon-separated octets, joined by dashes in upper case; a
        // BSSID shorter than eight characters throws.
        this.shortBssid = bssid.substring(0, 8).replace(":", "-").toUpperCase();
        if (sr.BSSID.equals(wi.getBSSID())) {
            type = DeviceType.wifi_mine;
        } else {
            type = DeviceType.wifi_nearby;
        }
    }


    /**
     * This path leaves bssid and shortBssid null; the phone is recognised when myAddress equals
     * the textual host address.
     */
    public WifiDevice(InetAddress inetAddr, String myAddress) {
        this.ssid = inetAddr.getCanonicalHostName();
        boolean me = myAddress.equals(inetAddr.getHostAddress());
        type = me ? DeviceType.phone : DeviceType.terminal;
    }

    @Override
    public String toString() {
        return super.toString();
    }


}
