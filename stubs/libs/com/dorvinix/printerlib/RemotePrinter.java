// Stand-in for the dorvinix printerlib printer SDK (a vendor library no registry serves): one
// needle printer reached over Bluetooth, USB or Wi-Fi. There is no device here, so the stand-in
// printer keeps every block of bytes it receives in RECEIVED, where a test can read the print
// job back. It opens no socket and sends nothing on any network.
package com.dorvinix.printerlib;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorvinix.printerlib.util.WifiPrinterIPUtil;

import java.io.ByteArrayOutputStream;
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

    /**
     * @param address Bluetooth MAC, USB device path, or "ip:port" for Wi-Fi
     * @param twoWay  whether the printer's replies (status) are read back
     */
    public RemotePrinter(VAR.TransType transType, String address, boolean twoWay) {
        this.transType = transType;
        this.address = address;
        this.twoWay = twoWay;
    }

    public int connect() {
        if (connected) return VAR.CONNECT_EXIST;
        if (!reachable()) return VAR.CONNECT_FAILED;
        connected = true;
        return VAR.CONNECT_SUCCESS;
    }

    /** The printer answers when its address is well formed and, for Bluetooth, the adapter is on. */
    private boolean reachable() {
        if (address == null || address.isEmpty()) return false;
        switch (transType) {
            case TRANS_BT:
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                return adapter != null && adapter.isEnabled() && BluetoothAdapter.checkBluetoothAddress(address);
            case TRANS_WIFI:
                int colon = address.lastIndexOf(':');
                if (colon <= 0) return false;
                try {
                    int port = Integer.parseInt(address.substring(colon + 1));
                    return port > 0 && port < 65536;
                } catch (NumberFormatException e) {
                    return false;
                }
            default:
                return true;
        }
    }

    public int close() {
        if (!connected) return VAR.CLOSE_FAILED;
        connected = false;
        return VAR.CLOSE_SUCCESS;
    }

    public boolean isConnected() {
        return connected;
    }

    public int sendData(byte[] data) {
        if (!connected) return VAR.SEND_FAILED;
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
