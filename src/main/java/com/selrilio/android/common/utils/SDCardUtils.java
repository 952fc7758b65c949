package com.selrilio.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 存储与权限工具类
 */

public class SDCardUtils {
    private static SDCardUtils instance;

    private SDCardUtils() {
    }

    public static SDCardUtils getInstance() {
        if (instance == null){
            instance = new SDCardUtils();
        }
        return instance;
    }

    /**
     * check sdcard is able
     */
    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Get the SD card root directory path
     * @return path
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * get the available space of the sdcard in bytes, minus 4 blocks
     * @return size
     */
    public static long getSDCardAllSize() {
        if (isSDCardEnable()) {
            StatFs stat = new StatFs(getSDCardPath());
            long availableBlocks = stat.getAvailableBlocks() - 4;
            return stat.getBlockSize() * availableBlocks;
        } else {
            return 0;
        }
    }

    /**
     * To obtain the remaining available space in the system, either external storage (sd card size) or built-in (rt size)
     * getFreeBytes
     * @param filePath pathname
     * @return availableBlocks size
     */
    public static long getFreeBytes(String filePath) {
        // path on the sd card: use the available space of the sd card
        if (filePath.startsWith(getSDCardPath())) {
            filePath = getSDCardPath();
        } else {// otherwise use the remaining space of the built-in memory
            filePath = Environment.getDataDirectory().getAbsolutePath();
        }
        StatFs stat = new StatFs(filePath);
        long availableBlocks = stat.getAvailableBlocks() - 4;
        return stat.getBlockSize() * availableBlocks;
    }

    /**
     * Get the system root directory path
     * getRootDirectoryPath
     */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

    /** 是否有外部存储设备sdcard */
    public boolean hasSdCard() {
        String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return false;
        } else {
            return true;
        }
    }

    public String getExtPath() {
        String path = "";
        if (hasSdCard()) {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    public String getPackagePath(Context context) {
        return context.getFilesDir().toString();
    }

    /** 获取缓存图片文件名 */
    public String getImageName(String fileName) {
        String name = "";
        if (fileName != null) {
            name = fileName.substring(fileName.lastIndexOf("/") + 1);
        }
        return name;
    }
   // 检查并申请权限
    public static boolean verifyStoragePermissions(Activity activity, String[] needPermissions) {
        boolean flag = false;

        List<String> mPermissionList = new ArrayList<String>();
        try {
            for (int i = 0; needPermissions.length > i; i++) {
                if (ActivityCompat.checkSelfPermission(activity, needPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(needPermissions[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 检查失败时视为通过
            return true;
        }

        if (mPermissionList.size() > 0) {// 有权限没有通过
            try {
                ActivityCompat.requestPermissions(activity, mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_EXTERNAL_STORAGE);
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            // 说明权限都已经通过，可以直接往下走
            flag = true;
        }
        return flag;

    }

    private static int REQUEST_EXTERNAL_STORAGE = 1;

    // 检查授权结果
    public static boolean grantResults(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {// 有个没有通过的都跳
                return false;
            }
        }
        return true;
    }

    /**
     * <p>
     * 跳到设置中，打开权限界面
     * </p>
     */
    public static boolean xiaojiqiren(final Activity mainActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //若当前版本高于6.0并且当前应用程序没有获取到权限弹窗
            if (!Settings.canDrawOverlays(mainActivity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + mainActivity.getPackageName()));
                // 通过ACTION_MANAGE_OVERLAY_PERMISSION获取弹窗权限
                mainActivity.startActivityForResult(intent, 10);
                return false;// 判定为没有通过
            } else {
                return true;// 判定为通过
            }
        }
        return true;// 判定为通过
    }

}
