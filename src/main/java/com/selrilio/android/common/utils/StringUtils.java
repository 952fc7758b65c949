/*
 * Provides small string helpers: an emptiness test that treats only null and zero length as empty,
 * and a generator of random decimal-digit strings drawn from one shared Random.
 */
package com.selrilio.android.common.utils;

import java.util.Random;

/**
 * 字符串工具类
 */
public class StringUtils {
    private static final Random RANDOM = new Random();

    /** 为 null 或 "" 时为空 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** 生成指定位数的随机数字串 */
    public static String generateRandomNumber(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
