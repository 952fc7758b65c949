/*
 * Reads the device's current Wi-Fi IPv4 address and formats it as dotted text, falling back to
 * 0.0.0.0.
 */
package com.calnoto.managercloud.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.selrilio.android.common.frame.MyApplication;

public class NetWorkUtils {

	public static String getIpAddress() {
		String ip = "";
		try {
			WifiManager wifiManager = (WifiManager)MyApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			// WifiInfo packs the address with the first octet in the lowest byte, so 0x0100A8C0
			// reads as 192.168.0.1.
			ip = (ipAddress & 0xFF) + "." +
							((ipAddress >> 8) & 0xFF) + "." +
							((ipAddress >> 16) & 0xFF) + "." +
							(ipAddress >> 24 & 0xFF) ;
		} catch (Exception e) {
		}
		return defaultIp(ip);
	}

	private static String defaultIp(String ip) {
		if ("".equals(ip) || ip == null) {
			ip = "0.0.0.0";
		}
		return ip;
	}
}
