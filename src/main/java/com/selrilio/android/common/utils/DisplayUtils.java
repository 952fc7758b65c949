/*
 * Returns the current display width and height in pixels, as reported by the context's resource
 * display metrics.
 */
package com.selrilio.android.common.utils;

import android.content.Context;

/**
 * 屏幕像素工具类
 */
public class DisplayUtils {

    /** 屏幕宽度（像素） */
    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度（像素） */
    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
