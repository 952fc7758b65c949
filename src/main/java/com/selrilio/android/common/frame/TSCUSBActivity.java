/*
 * Looks for an attached USB device with vendor id 0x1203 and records it in public fields.
 * StatTSCUSB runs the scan and then asks the system for permission when a device was found without
 * it. refreshTscState only rescans and requests nothing. Callers read mUsbManager, device and
 * ISTSC after either call.
 */
package com.selrilio.android.common.frame;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * TSC 标签打印机的 USB 检测：找出插在本机上的 TSC 打印机（厂商 ID 0x1203），
 * 没有权限时向系统申请。
 */
public class TSCUSBActivity {

    /** TSC 的 USB 厂商 ID */
    public static final int TSC_VENDOR_ID = 0x1203;
    /**
     * The system broadcasts its answer to the permission request with this action.
     */
    private static final String ACTION_USB_PERMISSION = "com.selrilio.android.common.TSC_USB_PERMISSION";

    public UsbManager mUsbManager;
    /** 检测到的 TSC 打印机，未检测到为 null */
    public UsbDevice device;
    /** 是否检测到 TSC 打印机 */
    public boolean ISTSC = false;

    /**
     * 检测 TSC 打印机，检测到但无权限时弹出系统授权框
     */
    public void StatTSCUSB(Context context) {
        refreshTscState(context);
        // A request is made only when a device was found and permission is still missing.
        if (ISTSC && !mUsbManager.hasPermission(device)) {
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE);
            mUsbManager.requestPermission(device, permissionIntent);
        }
    }

    /**
     * 重新检测 USB 设备（插拔后调用），只更新 device / ISTSC，不申请权限
     */
    public void refreshTscState(Context context) {
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Reset before the scan, so an unplugged printer leaves device null and ISTSC false.
        device = null;
        if (mUsbManager != null) {
            for (UsbDevice d : mUsbManager.getDeviceList().values()) {
                if (d.getVendorId() == TSC_VENDOR_ID) {
                    device = d;
                    // When several matching devices are attached, the first one the map iteration
                    // returns is kept.
                    break;
                }
            }
        }
        ISTSC = device != null;
    }
}
