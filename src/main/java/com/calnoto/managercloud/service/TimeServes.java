/*
 * Shows the floating window by calling TableShowView.fun once when the service is created; binding
 * yields null, so it serves only as a started service.
 */
package com.calnoto.managercloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calnoto.managercloud.view.TableShowView;

/**
 * 定时服务：显示悬浮窗（时间、网速、待处理单据），由登录页和主页在取得悬浮窗权限后启动。
 * 服务只创建一次，重复的 startService 不会再加一个悬浮窗。
 */
public class TimeServes extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        new TableShowView(this).fun();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
