/*
 * Works out which app or activity is in the foreground, and counts running tasks.
 * getCurrentActivityClassName first asks BaseActivity for the activity it tracks. Only when that
 * is null does it fall back by API level: usage statistics on Lollipop and above, the running-task
 * list below it. The usage-stats path itself drops to the running-task path when the service is
 * absent, returns no data or throws. isAppInForeground builds on that lookup with a prefix test
 * against this app's package name.
 */
package com.calnoto.managercloud.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import com.selrilio.android.common.frame.BaseActivity;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Activity工具类
 */
public class ActivityUtils {

    /**
     * 获取当前活动的Activity类名
     */
    public static String getCurrentActivityClassName(Context context) {
        // 优先返回 BaseActivity 维护的当前 Activity
        Activity current = BaseActivity.getCurrentActivity();
        if (current != null) {
            return current.getClass().getName();
        }

        // 备选：根据系统版本使用统计或任务管理器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On this branch the result is the package name of the most recently used entry, not
            // an activity class name.
            return getCurrentActivityByUsageStats(context);
        } else {
            return getCurrentActivityByRunningTasks(context);
        }
    }

    /**
     * 使用 UsageStatsManager 获取当前前台包名
     */
    private static String getCurrentActivityByUsageStats(Context context) {
        try {
            UsageStatsManager usm = (UsageStatsManager)
                    context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm == null) return getCurrentActivityByRunningTasks(context);
            // The query window is the last 1000 * 1000 = 1,000,000 ms, roughly 16.7 minutes,
            // ending now.
            long now = System.currentTimeMillis();
            List<UsageStats> stats =
                    usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                            now - 1000 * 1000, now);
            if (stats == null || stats.isEmpty()) {
                return getCurrentActivityByRunningTasks(context);
            }
            // Keyed by last-used time, so lastKey() is the most recent entry. Entries with a zero
            // time are skipped, and of two entries with the same time only the one seen later is
            // kept.
            SortedMap<Long, UsageStats> mySorted = new TreeMap<>();
            for (UsageStats usageStats : stats) {
                if (usageStats.getLastTimeUsed() > 0) {
                    mySorted.put(usageStats.getLastTimeUsed(), usageStats);
                }
            }
            if (!mySorted.isEmpty()) {
                return mySorted.get(mySorted.lastKey()).getPackageName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after an exception, or when no entry had a positive last-used time.
        return getCurrentActivityByRunningTasks(context);
    }

    /**
     * 使用 ActivityManager 获取当前运行的最顶层组件
     */
    @SuppressWarnings("deprecation")
    private static String getCurrentActivityByRunningTasks(Context context) {
        try {
            ActivityManager manager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) return null;
            // Only the top task is requested, and its topActivity is the answer. Null comes back
            // when the service is absent, the list is empty or any call throws.
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断应用是否在前台
     */
    public static boolean isAppInForeground(Context context) {
        String currentActivity = getCurrentActivityClassName(context);
        // A null lookup counts as not in the foreground.
        if (currentActivity == null) return false;
        // 当前 Activity 类名以本应用包名开头，则认为在前台
        return currentActivity.startsWith(context.getPackageName());
    }

    /**
     * 获取正在运行的 Task 数量
     */
    public static int getRunningTaskCount(Context context) {
        try {
            ActivityManager manager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) return 0;
            // From Lollipop the count is this app's own tasks via getAppTasks. Below it the count
            // comes from getRunningTasks capped at 100, so it never exceeds 100 there. Any
            // exception gives 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return manager.getAppTasks().size();
            }
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
            return tasks != null ? tasks.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
