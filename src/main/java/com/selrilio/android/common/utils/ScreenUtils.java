/*
 * Reports the default display's width and height in pixels, each call filling a new DisplayMetrics
 * through the window service, so nothing is cached between calls.
 */
package com.selrilio.android.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

    /** 获取屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    /** 获取屏幕高度（像素） */
    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    private static DisplayMetrics getMetrics(Context context) {
        // The context must be non-null, because the window service is fetched from it directly.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }
}
