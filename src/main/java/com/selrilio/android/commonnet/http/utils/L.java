/*
 * Writes error-level log messages under one fixed tag shared by the networking module.
 */
package com.selrilio.android.commonnet.http.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

    private static final String TAG = "commonnet";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
