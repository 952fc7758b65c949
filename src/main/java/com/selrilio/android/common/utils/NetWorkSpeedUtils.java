/*
 * Measures how fast this app receives data: once per second a timer samples the received
 * kilobytes, divides the change by the elapsed time, and sends text such as "4.6 kb/s" to the
 * handler with what = 100. startShowNetSpeed takes the starting sample that the first reading is
 * measured against.
 */
package com.selrilio.android.common.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时网速：每秒统计本应用收到的字节数，把 "xx kb/s" 文本以 what = 100 发给 handler。
 */
public class NetWorkSpeedUtils {
    private final Context context;
    private final Handler mHandler;

    /**
     * The previous sample, in kilobytes and wall-clock milliseconds, that each reading is measured
     * against.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    public NetWorkSpeedUtils(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    /**
     * A TimerTask can only be scheduled once, so a second call to startShowNetSpeed on the same
     * object throws IllegalStateException.
     */
    private final TimerTask task = new TimerTask() {
        @Override
        public void run() {
            showNetSpeed();
        }
    };

    public void startShowNetSpeed() {
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        new Timer().schedule(task, 1000, 1000); // 1s 后启动，每 1s 统计一次
    }

    private long getTotalRxBytes() {
        // An UNSUPPORTED result counts as 0 KB; integer division drops partial kilobytes.
        long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes / 1024; // 转为 KB
    }

    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // The elapsed time is kept at least 1 ms so the divisions below can never divide by zero.
        long elapsed = Math.max(nowTimeStamp - lastTimeStamp, 1);
        // Integer part in KB per second: 7 KB over 1500 ms gives 7000 / 1500 = 4.
        long speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / elapsed; // 毫秒转换
        // One truncated decimal digit from the remainder: 7000 % 1500 = 1000, then 1000 * 10 /
        // 1500 = 6, so the text reads "4.6 kb/s".
        long speed2 = (nowTotalRxBytes - lastTotalRxBytes) * 1000 % elapsed * 10 / elapsed;
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        Message msg = mHandler.obtainMessage();
        msg.what = 100;
        msg.obj = speed + "." + speed2 + " kb/s";
        // The timer runs on its own thread, and sendMessage hands the text to the handler's
        // thread.
        mHandler.sendMessage(msg);
    }
}
