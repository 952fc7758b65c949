/*
 * Writes TSPL commands to a USB label printer through a single bulk OUT endpoint. openport claims
 * the endpoint; setup, clearbuffer, barcode and the windowsfont calls then build command text or
 * bitmap bytes; printlabel prints the label; closeport releases the port. Text is first drawn into
 * a bitmap, and every bitmap is sent as a one-bit BITMAP command. All outgoing bytes go through
 * write, which also appends them to sent, so sent holds the full byte stream even when the port is
 * not open.
 */
package com.selrilio.android.common.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * 经 USB 向 TSC 标签打印机发送 TSPL 指令。文字和图片都转成单色点阵（BITMAP 指令）发送。
 * 发出的全部字节同时记在 {@link #sent} 中，可读回核对。
 */
public class TSCUSBToConfigure {

    private static final String TAG = "TSCUSB";
    /**
     * GBK encodes command text, so Chinese characters in barcode content are sent as two bytes
     * each.
     */
    private static final Charset GBK = Charset.forName("GBK");
    /**
     * Applies to each bulk transfer, not to a whole command.
     */
    private static final int USB_TIMEOUT_MS = 3000;

    /** 自创建以来发出的全部字节 */
    public final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    /**
     * connection, usbInterface and endpointOut are set together by openport and cleared together
     * by closeport; write sends only when connection and endpointOut are set.
     */
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointOut;

    /**
     * 打开打印机端口：取第一个接口的批量输出端点
     */
    public void openport(UsbManager manager, UsbDevice device) {
        // Any previously open port is released first, so reopening never leaks a connection.
        closeport();
        if (manager == null || device == null || device.getInterfaceCount() == 0) {
            return;
        }
        // Only the first interface is searched for an endpoint.
        UsbInterface intf = device.getInterface(0);
        UsbEndpoint out = null;
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            // The first bulk endpoint that points toward the device is used.
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                out = ep;
                break;
            }
        }
        UsbDeviceConnection conn = manager.openDevice(device);
        // When opening fails or there is no bulk OUT endpoint, the fields stay null from
        // closeport, and later writes are only recorded in sent.
        if (conn == null || out == null) {
            Log.e(TAG, "打开 TSC 打印机端口失败");
            if (conn != null) {
                conn.close();
            }
            return;
        }
        // force=true detaches any kernel driver bound to the interface.
        conn.claimInterface(intf, true);
        connection = conn;
        usbInterface = intf;
        endpointOut = out;
    }

    public void closeport() {
        if (connection != null) {
            // The interface is released before the connection is closed.
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        connection = null;
        usbInterface = null;
        endpointOut = null;
    }

    /**
     * 发送一条指令，未以换行结尾时补上 \r\n
     */
    public void sendcommand(String command) {
        // A terminator is added only when the text does not already end in a newline: "CLS"
        // becomes "CLS\r\n", while "CLS\r\n" is left unchanged.
        write((command.endsWith("\n") ? command : command + "\r\n").getBytes(GBK));
    }

    /**
     * 纸张与打印参数
     *
     * @param width           标签宽 mm
     * @param height          标签高 mm
     * @param speed           打印速度
     * @param density         打印浓度
     * @param sensor          0 间隙纸，1 黑标纸
     * @param sensor_distance 间隙/黑标高度 mm
     * @param sensor_offset   间隙/黑标偏移 mm
     */
    public void setup(int width, int height, int speed, int density, int sensor, int sensor_distance, int sensor_offset) {
        // For example, setup(40, 30, 4, 8, 0, 2, 0) sends "SIZE 40 mm, 30 mm", "SPEED 4", "DENSITY
        // 8" and "GAP 2 mm, 0 mm".
        sendcommand("SIZE " + width + " mm, " + height + " mm");
        sendcommand("SPEED " + speed);
        sendcommand("DENSITY " + density);
        // Any sensor value other than 0 selects BLINE.
        sendcommand((sensor == 0 ? "GAP " : "BLINE ") + sensor_distance + " mm, " + sensor_offset + " mm");
    }

    /** 清除打印缓冲区 */
    public void clearbuffer() {
        sendcommand("CLS");
    }

    /** 关闭撕纸模式，打印后不回退走纸 */
    public void nobackfeed() {
        sendcommand("SET TEAR OFF");
    }

    /** 一维条码 */
    public void barcode(int x, int y, String type, int height, int human_readable, int rotation,
                        int narrow, int wide, String content) {
        // type and content are placed between double quotes as given; the remaining arguments are
        // sent as bare integers in this order.
        sendcommand("BARCODE " + x + "," + y + ",\"" + type + "\"," + height + "," + human_readable + ","
                + rotation + "," + narrow + "," + wide + ",\"" + content + "\"");
    }

    /**
     * 打印
     *
     * @param quantity 标签份数
     * @param copy     每份张数
     */
    public void printlabel(int quantity, int copy) {
        sendcommand("PRINT " + quantity + "," + copy);
    }

    /**
     * 在 (x, y) 处打印文字，size 为字高（点）
     */
    public void windowsfont(int x, int y, int size, String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(Color.BLACK);
        paint.setTextSize(size);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Width is the measured text width rounded up to a whole pixel, and at least 1.
        int w = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        // ascent is negative, so descent minus ascent is the full line height: an ascent of -19
        // and a descent of 5 give 24 rows.
        int h = Math.max(1, fm.descent - fm.ascent);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The baseline is drawn at -ascent, so the tops of the glyphs start at row 0.
        canvas.drawText(text, 0, -fm.ascent, paint);
        windowsfont(x, y, bitmap);
        // Safe to recycle here because the pixels have already been turned into bytes and written.
        bitmap.recycle();
    }

    /**
     * 在 (x, y) 处打印图片：按亮度二值化，BITMAP 数据中 0 位为打印点
     */
    public void windowsfont(int x, int y, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Rows are padded to whole bytes: a width of 20 gives 3 bytes per row, with 4 padding
        // bits.
        int widthBytes = (w + 7) / 8;
        byte[] data = new byte[widthBytes * h];
        int[] row = new int[w];
        for (int j = 0; j < h; j++) {
            bitmap.getPixels(row, 0, w, 0, j, w, 1);
            // The loop also covers the padding bits; those stay non-black, so their bits are set
            // and nothing is printed there.
            for (int i = 0; i < widthBytes * 8; i++) {
                boolean black = false;
                if (i < w) {
                    int c = row[i];
                    // Weighted luminance out of 100: pure red (255, 0, 0) gives 76, which is below
                    // 128, so it counts as black.
                    int gray = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                    // Pixels that are more than half transparent count as white whatever their
                    // colour.
                    black = Color.alpha(c) >= 128 && gray < 128;
                }
                if (!black) {
                    // Bits are packed with the most significant bit first: pixel 0 sets 0x80 of
                    // byte 0, and pixel 9 sets 0x40 of byte 1.
                    data[j * widthBytes + i / 8] |= (byte) (0x80 >> (i % 8));
                }
            }
        }
        // The header, the raw rows and the closing CRLF are three separate writes; the trailing 0
        // selects the overwrite mode.
        write(("BITMAP " + x + "," + y + "," + widthBytes + "," + h + ",0,").getBytes(GBK));
        write(data);
        write("\r\n".getBytes(GBK));
    }

    private void write(byte[] bytes) {
        // Bytes are recorded before the port is checked, so sent also includes bytes that never
        // reached the printer.
        synchronized (sent) {
            sent.write(bytes, 0, bytes.length);
        }
        if (connection == null || endpointOut == null) {
            Log.e(TAG, "TSC 打印机端口未打开，" + bytes.length + " 字节未发出");
            return;
        }
        int offset = 0;
        while (offset < bytes.length) {
            // Each transfer carries at most 16384 bytes: a 40000-byte bitmap goes out in chunks of
            // 16384, 16384 and 7232.
            int len = Math.min(16384, bytes.length - offset);
            int n = connection.bulkTransfer(endpointOut, bytes, offset, len, USB_TIMEOUT_MS);
            // On a failed or timed-out transfer the rest of this buffer is dropped, and the caller
            // gets no signal beyond the log line.
            if (n <= 0) {
                Log.e(TAG, "USB 发送失败");
                return;
            }
            // The offset moves by the count actually transferred, so a short transfer is resumed
            // from where it stopped.
            offset += n;
        }
    }
}
