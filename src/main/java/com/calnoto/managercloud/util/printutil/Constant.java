/*
 * Holds two shared constants: a USB permission action string and the integer message code 9.
 */
package com.calnoto.managercloud.util.printutil;

public class Constant {
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    public static final int MESSAGE_UPDATE_PARAMETER = 9;
}
