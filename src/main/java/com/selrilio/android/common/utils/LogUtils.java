/*
 * Writes info-level logs under one fixed tag; a null message is logged as "null".
 */
package com.selrilio.android.common.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
