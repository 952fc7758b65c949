/*
 * Maps a cumulative top-up amount, given as text, to a heart level from 0 to 5. It renders that
 * level either as a string of heart characters or by colouring and showing a row of TextViews.
 * calcHeartCount is the common step that both the string builder and renderHeartSlots go through,
 * and bad text counts as zero instead of throwing.
 */
package com.calnoto.managercloud.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * VIP 爱心充值等级 工具（无副作用）。
 */
public final class VipHeartUtils {

    private VipHeartUtils() { }

    /**
     * 累计充值金额 -> 爱心等级阈值（升序）。
     */
    public static final double[] HEART_TIERS = {
            500.0,
            3000.0,
            5000.0,
            8000.0,
            12000.0
    };

    /** 最大心数 */
    public static final int HEART_MAX = HEART_TIERS.length;

    /** 单颗心字符（♥ U+2665） */
    public static final String HEART_CHAR = "\u2665";

    /** 已解锁心颜色（红色 #E53935） */
    public static final int HEART_COLOR_ACTIVE = 0xFFE53935;

    /** 未解锁心颜色（浅灰 #D9D9D9） */
    public static final int HEART_COLOR_IDLE = 0xFFD9D9D9;

    /**
     * 按累计充值金额计算心级。
     *
     * @param totalValue 累计充值金额字符串，支持 null/空/非数字
     * @return 0..HEART_MAX 之间的心数
     */
    public static int calcHeartCount(String totalValue) {
        // Null, empty or unparsable text becomes 0.0 and so yields no hearts.
        double v = parseDoubleSafe(totalValue, 0.0);
        if (v <= 0) return 0;
        int n = 0;
        // Counts tiers reached, starting from the lowest, and stops at the first miss, which
        // relies on HEART_TIERS being ascending. For 4000 it passes 500 and 3000 and fails 5000,
        // giving 2; 12000 or more gives 5.
        for (int i = 0; i < HEART_TIERS.length; i++) {
            if (v >= HEART_TIERS[i]) n = i + 1; else break;
        }
        return n;
    }

    /**
     * 心级字符串（已解锁部分）。
     */
    public static String buildHeartString(String totalValue) {
        return buildHeartString(calcHeartCount(totalValue));
    }

    public static String buildHeartString(int heartCount) {
        // Clamps out-of-range counts, so -3 gives "" and 9 gives five hearts.
        if (heartCount < 0) heartCount = 0;
        if (heartCount > HEART_MAX) heartCount = HEART_MAX;
        if (heartCount == 0) return "";
        StringBuilder sb = new StringBuilder(heartCount);
        for (int i = 0; i < heartCount; i++) sb.append(HEART_CHAR);
        return sb.toString();
    }

    /**
     * 根据累计充值金额，将前 N 个 TextView 设为活动色 + VISIBLE，剩余设为 idle + GONE。
     */
    public static void renderHeartSlots(TextView[] slots, String totalValue) {
        renderHeartSlots(slots, totalValue, HEART_COLOR_ACTIVE, HEART_COLOR_IDLE);
    }

    public static void renderHeartSlots(TextView[] slots, String totalValue,
                                        int activeColor, int idleColor) {
        if (slots == null) return;
        final int filled = calcHeartCount(totalValue);
        // Slots past the level are hidden, not just greyed. With 3 slots and level 5, all three
        // show, and null entries are left untouched.
        for (int i = 0; i < slots.length; i++) {
            TextView t = slots[i];
            if (t == null) continue;
            if (i < filled) {
                t.setTextColor(activeColor);
                t.setVisibility(View.VISIBLE);
            } else {
                t.setTextColor(idleColor);
                t.setVisibility(View.GONE);
            }
        }
    }

    /** 安全解析 double。空/异常返回 defVal。 */
    public static double parseDoubleSafe(String text, double defVal) {
        // TextUtils.isEmpty covers both null and "". Surrounding spaces are trimmed before
        // parsing, and text such as "abc" falls back to defVal.
        if (TextUtils.isEmpty(text)) return defVal;
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defVal;
        }
    }
}
