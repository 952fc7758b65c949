/*
 * Turns keyboard-mode scanner input into whole barcodes. resolveKeyEvent appends the characters of
 * each key-down event to a buffer and restarts a 500 ms timer. A scan is delivered when Enter
 * arrives or the timer fires. Both paths go through performScanSuccess, which empties the buffer
 * and calls the listener on the main thread.
 */
package com.selrilio.android.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * 扫码枪（键盘模式）输入解析：逐个收集按键字符，遇到回车或停顿超过 MESSAGE_DELAY
 * 即视为一次扫码完成，把收集到的内容交给 OnScanSuccessListener。
 */
public class BarcodeScannerResolver {
    /** 两次按键之间超过该时长视为一次扫码结束（毫秒） */
    private static final long MESSAGE_DELAY = 500;

    private final StringBuilder mStringBufferResult = new StringBuilder();
    /**
     * Bound to the main looper, so a scan ended by the timeout is delivered on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnScanSuccessListener mOnScanSuccessListener;

    private final Runnable mScanningFinishedRunnable = new Runnable() {
        @Override
        public void run() {
            performScanSuccess();
        }
    };

    /**
     * 解析扫码枪的按键事件（只处理按下事件）
     */
    public void resolveKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // ACTION_MULTIPLE events can carry a whole string of characters at once; it is appended
        // unchanged.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getCharacters() != null) {
            mStringBufferResult.append(event.getCharacters());
            restartTimer();
            return;
        }
        // Key-up events are ignored, so each character is counted once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // The pending timeout is cancelled, so one scan is not delivered a second time as an
            // empty string; Enter with an empty buffer still delivers "".
            mHandler.removeCallbacks(mScanningFinishedRunnable);
            performScanSuccess();
            return;
        }
        int unicodeChar = event.getUnicodeChar(event.getMetaState());
        // Non-printing keys such as Shift give 0 and add nothing, but they still restart the timer
        // below.
        if (unicodeChar > 0) {
            mStringBufferResult.append((char) unicodeChar);
        }
        restartTimer();
    }

    private void restartTimer() {
        mHandler.removeCallbacks(mScanningFinishedRunnable);
        mHandler.postDelayed(mScanningFinishedRunnable, MESSAGE_DELAY);
    }

    private void performScanSuccess() {
        String barcode = mStringBufferResult.toString();
        // The buffer is cleared before the callback runs, so input that arrives during the
        // callback starts a new scan.
        mStringBufferResult.setLength(0);
        if (mOnScanSuccessListener != null) {
            mOnScanSuccessListener.onScanSuccess(barcode);
        }
    }

    public void setScanSuccessListener(OnScanSuccessListener onScanSuccessListener) {
        mOnScanSuccessListener = onScanSuccessListener;
    }

    public interface OnScanSuccessListener {
        void onScanSuccess(String barcode);
    }
}
