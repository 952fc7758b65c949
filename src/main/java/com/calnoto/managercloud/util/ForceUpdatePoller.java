/*
 * Checks the version service every 60 seconds once startPeriodic has run. When the response says
 * an update is both needed and forced, it clears the task stack and opens the login screen.
 * startPeriodic owns a main-looper Handler that reposts sPeriodicTask after each run. trigger is
 * the shared entry for the timer and for direct callers, and is gated by a store id, a reentry
 * flag and a 30-second spacing held in static fields. The version response is handled in a
 * callback, and kickToLogin moves the screen change onto the main thread.
 */
package com.calnoto.managercloud.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.model.login.SplashModel;
import com.calnoto.managercloud.ui.login.NewLoginActivity;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.AppUtils;

import org.json.JSONObject;

/**
 * 强制更新轮询器：每 60 秒调一次版本接口，若返回需要强制更新，
 * 则清栈踢回登录页。
 */
public final class ForceUpdatePoller {

    private static final String TAG = "ForceUpdatePoller";
    /** 周期：60 秒 */
    private static final long PERIODIC_MS = 60_000L;
    /** 非强制触发时的最小间隔 */
    private static final long MIN_INTERVAL_MS = 30_000L;
    /** 上一次开始轮询的毫秒时间戳 */
    private static long lastPollMs = 0L;
    /** trigger 执行中标志，避免重入 */
    private static volatile boolean running = false;
    /** 主线程 Handler；用于调度 60s 自循环 */
    private static Handler sHandler;
    /** 周期任务：执行后重新 post 自身 */
    private static final Runnable sPeriodicTask = new Runnable() {
        // The repost sits in finally, so an exception from one check does not end the loop.
        @Override
        public void run() {
            try {
                // The timer never forces the check. If a direct trigger(false) ran 20 s before
                // this tick, the tick is dropped (20 000 < 30 000) and the next chance comes 60 s
                // later.
                trigger(false);
            } catch (Throwable err) {
                Log.w(TAG, "periodic trigger error", err);
            } finally {
                if (sHandler != null) {
                    sHandler.postDelayed(this, PERIODIC_MS);
                }
            }
        }
    };

    private ForceUpdatePoller() {
    }

    /**
     * 启动周期轮询。重复调用幂等（先 removeCallbacks 后 post）。
     */
    public static void startPeriodic() {
        // The handler is created lazily on the main looper, so the periodic task runs on the main
        // thread whichever thread called startPeriodic.
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        // 先取消旧任务再 post，避免叠加多份任务
        sHandler.removeCallbacks(sPeriodicTask);
        // The first check comes one full period after starting, not immediately; trigger(true)
        // gives an immediate one.
        sHandler.postDelayed(sPeriodicTask, PERIODIC_MS);
    }

    /**
     * 立即探测一次。force=true 跳过 {@link #MIN_INTERVAL_MS} 间隔。
     * running 期间的调用会被丢弃。
     */
    public static void trigger(boolean force) {
        Integer storeId = Application.getStoreId();
        // With no store selected nothing happens and lastPollMs is left unchanged, so the next
        // call is not held back by the spacing.
        if (storeId == null || storeId <= 0) return;
        if (running) return;
        long now = System.currentTimeMillis();
        // Example: lastPollMs = 100 000 and now = 120 000 gives 20 000 < 30 000, so the call is
        // skipped unless force is true.
        if (!force && now - lastPollMs < MIN_INTERVAL_MS) return;
        running = true;
        // The timestamp is taken before the activity checks, so a call that then stops early for
        // lack of an activity still counts toward the 30-second spacing.
        lastPollMs = now;

        try {
            Activity cur = BaseActivity.getCurrentActivity();
            if (cur == null || cur.isFinishing()) {
                return;
            }
            // 已在登录页时无需再踢
            if (cur instanceof com.calnoto.managercloud.ui.login.NewLoginActivity) {
                return;
            }
            final Activity cur2 = cur;
            String currentVersionName = AppUtils.getAppVersionName(cur2);
            int currentVersionCode = AppUtils.getAppVersionCode(cur2);
            // running only covers the synchronous part of trigger. It is cleared in finally once
            // checkVersionModel returns, whether or not the response has arrived by then.
            new SplashModel().checkVersionModel(currentVersionName, currentVersionCode, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(o));
                        // getInt throws when code is absent; the catch swallows that and nothing
                        // happens. Both flags must be true, and a missing flag counts as false.
                        int code = jsonObject.getInt("code");
                        if (code != 200) return;
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) return;
                        boolean needUpdate = data.optBoolean("needUpdate", false);
                        boolean forceUpdate = data.optBoolean("forceUpdate", false);
                        if (needUpdate && forceUpdate) {
                            kickToLogin(cur2);
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFail(Object o) {
                }
            });
        } catch (Throwable err) {
            // 吞异常，不影响主流程
            Log.w(TAG, "trigger error", err);
        } finally {
            running = false;
        }
    }

    /** 命中强制升级：清栈回到登录页 */
    private static void kickToLogin(final Activity cur) {
        Runnable kick = new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again when the runnable runs, because a posted run may happen after
                    // the activity has started finishing.
                    if (cur.isFinishing()) return;
                    Intent intent = new Intent(cur, NewLoginActivity.class);
                    // CLEAR_TASK only takes effect together with NEW_TASK; the pair empties the
                    // existing task, so Back cannot return past the login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    cur.startActivity(intent);
                    cur.finish();
                    Log.i(TAG, "forceUpdate hit -> kick to login");
                } catch (Throwable err) {
                    Log.w(TAG, "kickToLogin error", err);
                }
            }
        };
        // On the main thread the kick runs at once; from any other thread it is posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            kick.run();
        } else {
            new Handler(Looper.getMainLooper()).post(kick);
        }
    }
}
