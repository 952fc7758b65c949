/*
 * Keeps one process-wide stack of activities: callers push an activity with addActivity and later
 * pass it to finishActivity, which removes it and finishes it unless it is already finishing. The
 * stack is static, so every caller of the singleton shares it.
 */
package com.selrilio.android.common.frame;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理：BaseCompatActivity 创建时入栈，销毁时出栈。
 */
public class AppManager {

    /**
     * java.util.Stack is a Vector, so each add or remove is synchronized on its own.
     */
    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加 Activity 到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束指定的 Activity 并移出栈；已在结束中的不再重复 finish
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removing an activity that was never added leaves the stack unchanged, and the finish
            // check below still runs.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
