/*
 * Base class for the app's pages that tracks which activity is in the foreground, starts other
 * pages, and offers small shared helpers for preferences, input checks and toasts. onResume
 * records the activity and onDestroy clears the record, so getCurrentActivity reflects the most
 * recent resume. The static toast helper works from any thread: it takes the application context
 * and posts to the main looper when it is called from elsewhere.
 */
package com.selrilio.android.common.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * 所有页面的基类：记录当前前台 Activity，提供页面跳转和全局 Toast。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** 扫码枪录入的待处理文本，各页面共用 */
    public static String dataText = "";

    /** 打印图片（位图）的状态标记，各页面共用；首页 onResume 时置为 true */
    public static boolean PrintBmpState = false;

    /**
     * Held weakly, so a recorded activity that is destroyed without clearing the record can still
     * be garbage collected, and get() then returns null.
     */
    private static WeakReference<Activity> sCurrentActivity;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 当前处于前台（最近一次 onResume）的 Activity，没有则为 null
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity == null ? null : sCurrentActivity.get();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume overwrites the record, so the last activity to resume wins.
        sCurrentActivity = new WeakReference<Activity>(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared only when this activity is still the one recorded, so destroying a background
        // page does not erase a newer foreground one.
        if (getCurrentActivity() == this) {
            sCurrentActivity = null;
        }
        super.onDestroy();
    }

    /**
     * 跳转时是否清除目标页之上的页面（FLAG_ACTIVITY_CLEAR_TOP）
     */
    public boolean iscleartop() {
        return false;
    }

    /**
     * 跳转到 cls
     *
     * @param isFinish 跳转后是否关闭当前页
     */
    public void jump(Class<?> cls, boolean isFinish) {
        jump(new Intent(this, cls), isFinish);
    }

    /**
     * 按 intent 跳转
     *
     * @param isFinish 跳转后是否关闭当前页
     */
    public void jump(Intent intent, boolean isFinish) {
        // Subclasses override iscleartop to get FLAG_ACTIVITY_CLEAR_TOP on every jump.
        if (iscleartop()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        if (isFinish) {
            // The current page is finished after the new one is started.
            finish();
        }
    }

    /**
     * 读取 SharedPreferences(perfName) 中的字符串，没有为 ""
     */
    public String getName(String perfName, String key) {
        // MODE_PRIVATE keeps the preference file readable only by this app.
        return getSharedPreferences(perfName, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 写入 SharedPreferences(perfName) 中的字符串
     */
    public void addName(String perfName, String key, String value) {
        getSharedPreferences(perfName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 任一输入框内容为空时返回 true
     */
    public boolean isEmpty(EditText... editTexts) {
        for (EditText editText : editTexts) {
            // TextUtils.isEmpty is true for null or zero-length text; a field holding only spaces
            // counts as filled. Called with no arguments, the method returns false.
            if (TextUtils.isEmpty(editText.getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示短 Toast，可在任意线程调用
     */
    public static void toast(final String msg) {
        // Before MyApplication.onCreate has run, the context is null and the message is dropped
        // without error.
        final Context context = MyApplication.getContext();
        if (context == null || msg == null) {
            return;
        }
        // Toast.makeText needs a looper thread, so calls from other threads are posted to the main
        // handler instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
