// Stand-in for the dorvinix printerlib printer SDK (a vendor library no registry serves): one
// needle printer reached over Bluetooth, USB or Wi-Fi. There is no device here, so the stand-in
// printer keeps every block of bytes it receives in RECEIVED, where a test can read the print
// job back. A Bluetooth printer answers when it is paired (Android's adapter), a USB one when a
// printer-class device is plugged in (Android's USB manager); a Wi-Fi printer is a TCP port, and
// only one on this machine is ever reached: any other address fails without being contacted.
package com.dorvinix.printerlib;

import android.app.ActivityThread;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.dorvinix.printerlib.util.WifiPrinterIPUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemotePrinter {

    /** Every block of bytes the stand-in printer received, oldest first. */
    public static final List<byte[]> RECEIVED = Collections.synchronizedList(new ArrayList<byte[]>());

    private final VAR.TransType transType;
    private final String address;
    private final boolean twoWay;
    private volatile boolean connected;
    private Socket socket;

    /**
     * @param address Bluetooth MAC, USB device path, or "ip:port" for Wi-Fi
     * @param twoWay  whether the printer's replies (status) are read back
     */
    public RemotePrinter(VAR.TransType transType, String address, boolean twoWay) {
        this.transType = transType;
        this.address = address;
        this.twoWay = twoWay;
    }

    public synchronized int connect() {
        if (connected) return VAR.CONNECT_EXIST;
        if (!reachable()) return VAR.CONNECT_FAILED;
        connected = true;
        return VAR.CONNECT_SUCCESS;
    }

    private boolean reachable() {
        if (address == null || address.isEmpty()) return false;
        switch (transType) {
            case TRANS_BT:
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) return false;
                for (BluetoothDevice d : adapter.getBondedDevices()) {
                    if (address.equalsIgnoreCase(d.getAddress())) return true;
                }
                return false;
            case TRANS_WIFI:
                int colon = address.lastIndexOf(':');
                if (colon <= 0) return false;
                try {
                    InetAddress host = InetAddress.getByName(address.substring(0, colon));
                    if (!host.isLoopbackAddress()) return false;
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(host, Integer.parseInt(address.substring(colon + 1))), 3000);
                    return true;
                } catch (IOException | RuntimeException e) {
                    socket = null;
                    return false;
                }
            default:
                UsbManager usb = (UsbManager) ActivityThread.currentApplication().getSystemService(Context.USB_SERVICE);
                for (UsbDevice d : usb.getDeviceList().values()) {
                    for (int i = 0; i < d.getInterfaceCount(); i++) {
                        if (d.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) return true;
                    }
                }
                return false;
        }
    }

    public synchronized int close() {
        if (!connected) return VAR.CLOSE_FAILED;
        connected = false;
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        return VAR.CLOSE_SUCCESS;
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized int sendData(byte[] data) {
        if (!connected) return VAR.SEND_FAILED;
        try {
            if (socket != null) socket.getOutputStream().write(data);
        } catch (IOException e) {
            return VAR.SEND_FAILED;
        }
        RECEIVED.add(data.clone());
        return VAR.SEND_SUCCESS;
    }

    /**
     * Status byte of the printer (DLE EOT 1 form: 0x12 is online, no error), or null when nothing
     * can be read back: not connected, or the link was opened one-way.
     */
    public byte[] getStatus(int timeoutMs) {
        if (!connected || !twoWay) return null;
        return new byte[]{0x12};
    }

    public VAR.PrinterType getPrinterType() {
        return VAR.PrinterType.NEEDLE_24;
    }

    public String getPrinterModel() {
        return "24-pin needle printer (stand-in)";
    }

    /**
     * The bitmap as 24-pin bit-image bands (ESC * 39, 3 bytes per column, top dot in the high
     * bit), with line spacing set to 24 dots while printing it and put back to 1/6 inch after.
     * Dots are black where the pixel is opaque and darker than mid grey.
     */
    public static byte[] ConvertImage(VAR.PrinterType type, Bitmap bmp) {
        if (type == null || bmp == null) return null;
        int w = bmp.getWidth(), h = bmp.getHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1b); out.write(0x33); out.write(24);
        for (int top = 0; top < h; top += 24) {
            out.write(0x1b); out.write(0x2a); out.write(39); out.write(w & 0xff); out.write((w >> 8) & 0xff);
            for (int x = 0; x < w; x++) {
                for (int k = 0; k < 3; k++) {
                    int b = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int y = top + k * 8 + bit;
                        if (y < h && isBlack(bmp.getPixel(x, y))) b |= 0x80 >> bit;
                    }
                    out.write(b);
                }
            }
            out.write(0x0d); out.write(0x0a);
        }
        out.write(0x1b); out.write(0x32);
        return out.toByteArray();
    }

    private static boolean isBlack(int c) {
        int grey = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
        return Color.alpha(c) > 127 && grey < 128;
    }

    /**
     * The SDK looks for Wi-Fi printers by broadcasting on the local network. The stand-in has no
     * network to search, so the search ends at once with no printer found.
     */
    public static void getWifiPrinterIP(int searchTime, final WifiPrinterIPUtil.RefleshHandler handler) {
        new Thread() {
            @Override
            public void run() {
                handler.searchFinish();
            }
        }.start();
    }

    /** Nothing runs between the start and the end of a stand-in search, so there is nothing to stop. */
    public static void cancelGetWifiPrinterIP() {
    }
}
