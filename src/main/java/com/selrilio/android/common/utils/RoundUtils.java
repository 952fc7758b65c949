/*
 * Rounds a float to a multiple of 0.5 by the remainder of ten times f modulo ten: 2.3 gives 2.5,
 * 2.7 gives 3.0, 2.5 stays.
 */
package com.selrilio.android.common.utils;

/**
 * Description:浮点数舍入工具类
 */

public class RoundUtils {

    /**
     * 按小数第一位舍入到 0.5 的倍数
     */
    public static float roundCompat(float f) {
        float scaled = f * 10;
        float yu = scaled % 10;
        if (yu == 5) {
            return Math.round(f) - .5f;
        } else if (yu > 5) {
            return Math.round(f);
        } else if (yu > 0) {
            return Math.round(f) + .5f;
        } else {
            return Math.round(f);
        }
    }
}
