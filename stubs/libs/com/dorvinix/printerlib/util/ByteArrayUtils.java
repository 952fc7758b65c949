// Stand-in for the dorvinix printerlib printer SDK (a vendor library no registry serves): joins
// byte arrays and encodes text the way the printer reads it (GBK).
package com.dorvinix.printerlib.util;

import java.nio.charset.Charset;

public class ByteArrayUtils {

    /** a followed by b; a null array counts as empty. */
    public static byte[] twoToOne(byte[] a, byte[] b) {
        int la = a == null ? 0 : a.length;
        int lb = b == null ? 0 : b.length;
        byte[] out = new byte[la + lb];
        if (la > 0) System.arraycopy(a, 0, out, 0, la);
        if (lb > 0) System.arraycopy(b, 0, out, la, lb);
        return out;
    }

    public static byte[] stringToByte(String s) {
        return s == null ? new byte[0] : s.getBytes(Charset.forName("GBK"));
    }
}
