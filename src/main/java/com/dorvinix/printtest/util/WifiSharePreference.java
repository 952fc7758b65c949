/*
 * Saves and reads a Wi-Fi printer's IP address and port as strings in a private SharedPreferences
 * file named "WIFI_CONFIG". The constructor opens the file and creates one editor, which both
 * setters reuse. Each setter commits right away, so the value is saved on disk for later
 * instances.
 */
package com.dorvinix.printtest.util;

import android.content.Context;
import android.content.SharedPreferences;

public class WifiSharePreference {

    private static final String WIFI_CONFIG = "wifi_config";
    private static final String WIFI_IP = "wifi_IP";
    private static final String WIFI_PORT = "wifi_port";

    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor = null;
    private Context context;

    public WifiSharePreference(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("WIFI_CONFIG", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    // ip
    public String getIP() {
        // Returns an empty string until setIP has saved a value.
        return sharedPreferences.getString(WIFI_IP, "");
    }

    public void setIP(String ip) {
        editor.putString(WIFI_IP, ip);
        // commit writes synchronously, so the IP is saved before this method returns.
        editor.commit();
    }

    // port
    public String getPort() {
        // The port is stored as text, so callers must parse it; it is an empty string when none
        // was saved.
        return sharedPreferences.getString(WIFI_PORT, "");
    }

    public void setPort(String port) {
        editor.putString(WIFI_PORT, port);
        editor.commit();
    }

}
