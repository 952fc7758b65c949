// Stand-in for the gprinter SDK's EscCommand (a printer vendor library no registry serves): builds
// the ESC/POS byte stream of a receipt; getCommand() gives the bytes that go to the printer.
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {

    public enum ENABLE {
        OFF(0), ON(1);
        final int value;

        ENABLE(int value) {
            this.value = value;
        }
    }

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1);
        final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }
    }

    public enum FONT {
        FONTA(0);
        final int value;

        FONT(int value) {
            this.value = value;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    private void add(int... bytes) {
        for (int b : bytes) command.add((byte) b);
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) command.add(b);
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(0x1b, 0x40);
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(0x0a);
    }

    /** ESC d n */
    public void addPrintAndFeedLines(byte n) {
        add(0x1b, 0x64, n);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION j) {
        add(0x1b, 0x61, j.value);
    }

    /** FS W n: double width and height for Chinese characters. */
    public void addSetQuadrupleModeForKanji(ENABLE e) {
        add(0x1c, 0x57, e.value);
    }

    /** ESC E n */
    public void addTurnEmphasizedModeOnOrOff(ENABLE e) {
        add(0x1b, 0x45, e.value);
    }

    /** ESC ! n: font, emphasized (bit 3), double height (bit 4), double width (bit 5), underline (bit 7). */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        add(0x1b, 0x21, font.value | emphasized.value << 3 | doubleHeight.value << 4
                | doubleWidth.value << 5 | underline.value << 7);
    }

    public void addText(String text) {
        addText(text, "GB2312");
    }

    public void addText(String text, String charsetName) {
        add(text.getBytes(Charset.forName(charsetName)));
    }

    /** GS P x y */
    public void addSetHorAndVerMotionUnits(byte x, byte y) {
        add(0x1d, 0x50, x, y);
    }

    /** ESC $ nL nH */
    public void addSetAbsolutePrintPosition(short n) {
        add(0x1b, 0x24, n & 0xff, (n >> 8) & 0xff);
    }

    /** ESC p m t1 t2: a pulse on the cash drawer pin. */
    public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) {
        add(0x1b, 0x70, foot.value, t1, t2);
    }

    /** GS V 1: partial cut. */
    public void addCutPaper() {
        add(0x1d, 0x56, 0x01);
    }

    /** DLE EOT 2: the printer answers with its status byte. */
    public void addQueryPrinterStatus() {
        add(0x10, 0x04, 0x02);
    }

    /**
     * GS v 0 m xL xH yL yH d...: the bitmap scaled to width dots wide (height in proportion), one
     * bit per dot, black where the pixel is opaque and darker than mid grey.
     */
    public void addRastBitImage(Bitmap bitmap, int width, int mode) {
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap b = Bitmap.createScaledBitmap(bitmap, width, height, false);
        int rowBytes = (width + 7) / 8;
        add(0x1d, 0x76, 0x30, mode, rowBytes & 0xff, (rowBytes >> 8) & 0xff, height & 0xff, (height >> 8) & 0xff);
        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < rowBytes; xb++) {
                int v = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < width) {
                        int c = b.getPixel(x, y);
                        int grey = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                        if (Color.alpha(c) > 127 && grey < 128) v |= 0x80 >> bit;
                    }
                }
                add(v);
            }
        }
    }
}
