// Stand-in for the gprinter SDK's LabelCommand (a printer vendor library no registry serves):
// builds the TSPL command text of a label; getCommand() gives the bytes that go to the printer.
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Builds TSPL label commands as GB2312 text lines, each ended by CR LF, into one byte vector.
 * Unlike the gprinter SDK, several enums here carry only some of its constants: for example,
 * DIRECTION has no FORWARD, MIRROR no MIRROR and EEC only LEVEL_L. Calls that use other constants
 * will not compile against this stub.
 */
public class LabelCommand {

    public enum DIRECTION {
        BACKWARD(1);
        final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0);
        final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    public enum RESPONSE_MODE { ON }

    public enum FONTTYPE {
        SIMPLIFIED_CHINESE("TSS24.BF2");
        final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    public enum ROTATION {
        ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);
        final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum FONTMUL {
        MUL_1(1), MUL_2(2), MUL_3(3);
        final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    public enum BITMAP_MODE {
        OVERWRITE(0);
        final int value;

        BITMAP_MODE(int value) {
            this.value = value;
        }
    }

    public enum EEC { LEVEL_L }

    public enum BARCODETYPE {
        CODE128("128");
        final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }
    }

    /** Whether the human-readable line is printed under a barcode. */
    public enum READABEL {
        EANBEL(1);
        final int value;

        READABEL(int value) {
            this.value = value;
        }
    }

    /** Cash drawer pin (also used by EscCommand.addGeneratePlus). */
    public enum FOOT {
        F5(1);
        final int value;

        FOOT(int value) {
            this.value = value;
        }
    }

    private static final Charset GB = Charset.forName("GB2312");
    private final Vector<Byte> command = new Vector<>();

    private void add(String line) {
        for (byte b : (line + "\r\n").getBytes(GB)) command.add(b);
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    public void addSize(int widthMm, int heightMm) {
        add("SIZE " + widthMm + " mm," + heightMm + " mm");
    }

    public void addGap(int mm) {
        add("GAP " + mm + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.value + "," + mirror.value);
    }

    /** The printer reports its status after each label, which lets the app send the next one. */
    public void addQueryPrinterStatus(RESPONSE_MODE mode) {
        add("SET RESPONSE " + mode.name());
    }

    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y);
    }

    public void addTear(EscCommand.ENABLE e) {
        add("SET TEAR " + e.name());
    }

    public void addCls() {
        add("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul, FONTMUL yMul, String text) {
        add("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xMul.value + ","
                + yMul.value + ",\"" + text + "\"");
    }

    /**
     * BITMAP x,y,width bytes,height,mode,data: the bitmap scaled to width dots wide, one bit per
     * dot, where a 0 bit prints (opaque and darker than mid grey).
     */
    public void addBitmap(int x, int y, BITMAP_MODE mode, int width, Bitmap bitmap) {
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap b = Bitmap.createScaledBitmap(bitmap, width, height, false);
        int rowBytes = (width + 7) / 8;
        String head = "BITMAP " + x + "," + y + "," + rowBytes + "," + height + "," + mode.value + ",";
        for (byte c : head.getBytes(GB)) command.add(c);
        for (int row = 0; row < height; row++) {
            for (int xb = 0; xb < rowBytes; xb++) {
                int v = 0xff;
                for (int bit = 0; bit < 8; bit++) {
                    int px = xb * 8 + bit;
                    if (px < width) {
                        int c = b.getPixel(px, row);
                        int grey = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                        if (Color.alpha(c) > 127 && grey < 128) v &= ~(0x80 >> bit);
                    }
                }
                command.add((byte) v);
            }
        }
        command.add((byte) '\r');
        command.add((byte) '\n');
    }

    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String data) {
        add("QRCODE " + x + "," + y + "," + level.name().substring(6) + "," + cellWidth + ",A,"
                + rotation.value + ",\"" + data + "\"");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation, String content) {
        add("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.value + ","
                + rotation.value + ",2,2,\"" + content + "\"");
    }

    public void addPrint(int sets, int copies) {
        add("PRINT " + sets + "," + copies);
    }

    public void addSound(int level, int interval) {
        add("SOUND " + level + "," + interval);
    }

    public void addCashdrwer(FOOT foot, int t1, int t2) {
        add("CASHDRAWER " + foot.value + "," + t1 + "," + t2);
    }

    public void addCutter(EscCommand.ENABLE e) {
        add("SET CUTTER " + e.name());
    }
}
