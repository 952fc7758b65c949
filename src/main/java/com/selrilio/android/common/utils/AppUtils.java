/*
 * Reads this app's versionCode and versionName from PackageManager through one shared lookup, and
 * returns 0 or "" when the lookup fails.
 */
package com.selrilio.android.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selrilio.android.common.frame.MyApplication;

/**
 * 应用信息工具类
 */
public class AppUtils {

    /**
     * 获取全局上下文（应用的 Context）
     */
    public static Context getContext() {
        return MyApplication.getContext();
    }

    /**
     * 获取当前应用的版本号(versionCode)，取不到返回 0
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 获取当前应用的版本名(versionName)，取不到返回 ""
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Looks up the caller's own package; NameNotFoundException is printed and turned into null,
     * which both public getters map to their defaults.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
