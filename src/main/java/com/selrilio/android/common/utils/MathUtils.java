/*
 * Builds strings of random decimal digits from one shared Random: length 3 might give "407", and
 * length 0 gives "".
 */
package com.selrilio.android.common.utils;

import java.util.Random;

/**
 * 数字工具类
 */
public class MathUtils {
    private static final Random RANDOM = new Random();

    /**
     * 生成指定长度的随机数字串（单号后缀用，单号须为纯数字）
     */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
