/*
 * Keeps the application context in a static field when the process starts, so code without an
 * activity can reach it through getContext.
 */
package com.selrilio.android.common.frame;

import android.app.Application;
import android.content.Context;

/**
 * 公共库的 Application：保存全局上下文，供工具类（AppUtils、Volley 队列等）使用。
 */
public class MyApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so a static reference to it holds
        // no activity.
        mContext = getApplicationContext();
    }

    /**
     * 全局上下文；Application.onCreate 之前为 null
     */
    public static Context getContext() {
        return mContext;
    }
}
