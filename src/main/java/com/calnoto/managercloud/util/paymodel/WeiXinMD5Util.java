/*
 * Computes the MD5 digest of a string and returns it as lowercase hex, encoding the text with the
 * given charset or with the platform default.
 */
package com.calnoto.managercloud.util.paymodel;

import java.security.MessageDigest;

public class WeiXinMD5Util {
    // 首先定义一个把byte转换为16进制字符串的函数

    private static String byteArrayToHexString(byte[] b) {

        StringBuffer resultSb = new StringBuffer();

        for (int i = 0; i < b.length; i++)

            resultSb.append(byteToHexString((byte) b[i]));

        return resultSb.toString();

    }


    // 再定义一个把byte转换为16进制字符串的函数

    private static String byteToHexString(byte b) {

        int n = b;

        // Java bytes are signed, so negative values are shifted into 0–255; for example, -1
        // becomes 255, giving d1 15 and d2 15, which is "ff".
        if (n < 0)
            n = 256 + n;

        int d1 = n / 16;
        int d2 = n % 16;

        return hexDigits[d1] + hexDigits[d2];

    }


    /** 0-9a-f对应的16进制字符，用于byteToHexString */

    private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e",

            "f" };


    /**

     * 传入要转换的字符串值 和 String类型的编码格式

     */

    public static String MD5Encode(String origin, String charsetname) {

        String resultString = null;

        try {

            resultString = new String(origin);

            MessageDigest md = MessageDigest.getInstance("MD5");

            // A null or empty charset name falls back to the platform default encoding.
            if (charsetname == null || "".equals(charsetname))

                resultString = byteArrayToHexString(md.digest(resultString.getBytes()));

            else

                resultString = byteArrayToHexString(md.digest(resultString.getBytes(charsetname)));

        } catch (Exception exception) {

        }

        // If the charset is unsupported, the exception is swallowed and the input text itself is
        // returned; a null input returns null.
        return resultString;

    }



}
