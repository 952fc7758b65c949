/*
 * Validates user input with precompiled patterns for mobile numbers, area codes and money amounts.
 * It also measures display width by counting each character in the basic CJK range as two columns.
 * Null input yields false, -1 or 0 rather than an exception.
 */
package com.selrilio.android.common.utils;

import java.util.regex.Pattern;

/**
 * 文本格式校验
 */
public class TextMatch {
    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 固话区号：0 开头的 3~4 位数字 */
    private static final Pattern QU_TEL = Pattern.compile("^0[1-9]\\d{1,2}$");
    /** 金额：整数部分加最多两位小数 */
    private static final Pattern MONEY = Pattern.compile("^\\d+(\\.\\d{0,2})?$");
    /** 汉字 */
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    /** 校验手机号码 */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** 是否为固话区号（如 010、0571） */
    public static boolean matchQuTel(String str) {
        return str != null && QU_TEL.matcher(str).matches();
    }

    /**
     * 金额校验（小数点后最多两位）
     * @return 合法时返回小数位数(0~2)，不合法返回 -1
     */
    public static int isMoney2(String s) {
        if (s == null || !MONEY.matcher(s).matches()) {
            return -1;
        }
        int dot = s.indexOf('.');
        // For "12.5" the dot is at index 2 and the length is 4, giving 1 decimal; "12." also
        // matches and gives 3 - 2 - 1 = 0.
        return dot < 0 ? 0 : s.length() - dot - 1;
    }

    /** 是否包含汉字 */
    public static boolean isChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /** 字符串显示长度：汉字计 2，其余计 1 */
    public static int LengthChinese(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Each char is tested alone, so "a汉" counts 1 + 2 = 3; characters outside U+4E00 to
            // U+9FA5, including each half of a surrogate pair, count 1.
            length += isChinese(String.valueOf(str.charAt(i))) ? 2 : 1;
        }
        return length;
    }
}
