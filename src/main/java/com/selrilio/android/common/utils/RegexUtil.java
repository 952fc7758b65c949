/*
 * Validates email text against one precompiled pattern that must match the whole string; null
 * input yields false.
 */
package com.selrilio.android.common.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class RegexUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /** 校验邮箱格式 */
    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
