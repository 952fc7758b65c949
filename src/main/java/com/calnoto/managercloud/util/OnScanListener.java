/*
 * Declares a single callback, onScanEnd, that receives one String message.
 */
package com.calnoto.managercloud.util;

public interface OnScanListener {
	void onScanEnd(String msg);
}
