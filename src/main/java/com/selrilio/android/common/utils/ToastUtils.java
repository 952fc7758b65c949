/*
 * Shows short toasts through the application context and can also speak the same text. Both paths
 * move onto the main thread first, so the static Toast and TextToSpeech fields are only read and
 * written there. The speech engine is created lazily on first use. Text requested before
 * initialisation finishes waits in a single pending slot.
 */
package com.selrilio.android.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

/**
 * 全局提示：使用应用 Context 弹出 Toast，可在任意线程调用（非主线程时转到主线程）。
 * 带语音的提示同时用系统 TextToSpeech 朗读文本。
 */
public class ToastUtils {
    private static Toast mToast;
    private static TextToSpeech mSpeech;
    private static boolean mSpeechReady;
    private static String mPendingSpeech;

    /** 显示提示（复用同一个 Toast，新内容替换旧内容） */
    public static void showToast(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    // Cancelling the previous toast first makes a new message replace the old one
                    // at once instead of queueing behind it.
                    mToast.cancel();
                }
                mToast = Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    /** 按字符串资源 ID 显示提示 */
    public static void showToast(int resId) {
        showToast(AppUtils.getContext().getString(resId));
    }

    /** 显示提示 */
    public static void show(String msg) {
        showToast(msg);
    }

    /** 显示提示 */
    public static void toast(String msg) {
        showToast(msg);
    }

    /** 显示提示并语音播报 */
    public static void toastAndSpeck(String msg) {
        showToast(msg);
        speak(msg);
    }

    /** 应用级语音提示：显示并播报 */
    public static void showSpeechAppToast(String msg) {
        toastAndSpeck(msg);
    }

    private static void speak(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mSpeech == null) {
                    // Stored before the engine is created because onInit runs later; only the
                    // latest message survives, since each new request overwrites the slot.
                    mPendingSpeech = msg;
                    mSpeech = new TextToSpeech(AppUtils.getContext(), new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            // If initialisation fails, mSpeechReady stays false and later calls
                            // only overwrite the pending text, so nothing is spoken.
                            mSpeechReady = status == TextToSpeech.SUCCESS;
                            if (mSpeechReady) {
                                mSpeech.setLanguage(Locale.CHINA);
                                if (mPendingSpeech != null) {
                                    mSpeech.speak(mPendingSpeech, TextToSpeech.QUEUE_FLUSH, null, null);
                                    mPendingSpeech = null;
                                }
                            }
                        }
                    });
                } else if (mSpeechReady) {
                    mSpeech.speak(msg, TextToSpeech.QUEUE_FLUSH, null, null);
                } else {
                    mPendingSpeech = msg;
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // A new Handler on the main looper is created per call; posted work runs in order
            // after the main thread's current message.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
