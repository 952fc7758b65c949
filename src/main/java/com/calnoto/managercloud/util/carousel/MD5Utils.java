/*
 * Returns the MD5 of a string's bytes in the platform's default charset, as lowercase hex padded
 * to 32 characters. The same input therefore gives the same text, usable as a key.
 */
package com.calnoto.managercloud.util.carousel;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static String md5(String str) {
        // 定义一个字节数组
        byte[] digest = null;

        try {
            // 初始化md5，初始化为指定算法的消息摘要
            MessageDigest md = MessageDigest.getInstance("md5");
            // 进行哈希计算，返回一个字节数组
            digest = md.digest(str.getBytes());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // 以正数形式转换为 BigInteger
        BigInteger bigInteger = new BigInteger(1, digest);
        // 按照16进制将bigInteger的值转换为字符串
        String str_16 = bigInteger.toString(16);

        // 不足32位时在前面补0
        int length = 32 - str_16.length();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("0");
        }
        sb.append(str_16);
        str_16 = sb.toString();
        return str_16;
    }
}
