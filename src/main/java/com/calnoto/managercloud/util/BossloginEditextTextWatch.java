/*
 * Keeps an activation-code field uppercase alphanumeric, grouped in fives with dashes, and enables
 * the activation button whenever the field has non-blank text. afterTextChanged rewrites the text
 * in place, then restores the cursor by counting code characters; mSelfEditing stops its own edit
 * from re-entering. While setScanCode(true) is in force the rewrite is skipped entirely, until the
 * caller sets it back to false.
 */
package com.calnoto.managercloud.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.calnoto.managercloud5_0_2.R;

public class BossloginEditextTextWatch implements TextWatcher {
    AppCompatButton mBtnActivation;
    EditText mEditText;
    // 分组格式：XXXXX-XXXXX-XXXXX-XXXXX（每 5 位一组，共 20 位）
    private static final int GROUP_SIZE = 5;
    private static final int MAX_LENGTH = 20;
    // 防止程序 setText 触发的 afterTextChanged 递归
    private boolean mSelfEditing = false;
    // 扫码模式：扫码回填整串激活码时跳过 afterTextChanged 的重排
    private boolean mScanCodeMode = false;

    public BossloginEditextTextWatch(AppCompatButton btnActivation, EditText editText) {

        this.mBtnActivation = btnActivation;
        mEditText = editText;
    }
    
    /**
     * 标记当前是否为扫码回填。扫码键盘一次性输入整串带 '-' 的激活码，
     * 此时跳过 afterTextChanged 的清洗重排。
     */
    public void setScanCode(boolean scanCode) {
        this.mScanCodeMode = scanCode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change. Blank text disables the button, and only non-blank text sets the
        // highlighted background.
        if (s != null && s.toString().trim().length() > 0) {
            mBtnActivation.setEnabled(true);
            mBtnActivation.setBackgroundResource(R.drawable.bg_activation_yellow);
        } else
            mBtnActivation.setEnabled(false);
    }

    // 仅允许 A-Z 0-9，输入时实时转大写，并重排为五五五五分组显示
    @Override
    public void afterTextChanged(Editable s) {
        if (mSelfEditing) {
            return;
        }
        // 扫码回填整串带 '-' 的激活码时跳过重排
        if (mScanCodeMode) {
            return;
        }
        mSelfEditing = true;
        try {
            // 取原光标前字符数（去横线）用于重排后恢复光标位置
            int selStart = Selection.getSelectionEnd(s);
            if (selStart < 0) selStart = s.length();
            // Counts code characters left of the cursor, ignoring dashes; a cursor at the end of
            // "ABCDE-F" gives 6.
            int rawBefore = s.toString().substring(0, Math.min(selStart, s.length()))
                    .replace("-", "").length();

            // 清洗：去横线 -> 大写 -> 只保留 A-Z 0-9 -> 截断到 20
            String clean = s.toString().replace("-", "").toUpperCase()
                    .replaceAll("[^A-Z0-9]", "");
            // At most 20 code characters survive, so a formatted code is at most 23 characters
            // including 3 dashes.
            if (clean.length() > MAX_LENGTH) {
                clean = clean.substring(0, MAX_LENGTH);
            }

            // 每 5 位插一个横线
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < clean.length(); i++) {
                if (i > 0 && i % GROUP_SIZE == 0) {
                    sb.append("-");
                }
                sb.append(clean.charAt(i));
            }
            String formatted = sb.toString();

            // Equal text skips the replace. The replace calls this watcher again, and mSelfEditing
            // turns that nested call into a no-op.
            if (!formatted.equals(s.toString())) {
                s.replace(0, s.length(), formatted);

                // 按“原有效字符数”映射到新串位置，防止插横线/删字导致光标错位
                int count = 0;
                int newPos = 0;
                // Walks the new string until rawBefore code characters are passed. Typing g after
                // "ABCDE" gives rawBefore 6 and "ABCDE-G", and the walk stops at 7, after the G.
                // If filtering left fewer than rawBefore characters, the cursor goes to the end.
                for (int i = 0; i < formatted.length() && count < rawBefore; i++) {
                    if (formatted.charAt(i) != '-') {
                        count++;
                    }
                    newPos = i + 1;
                }
                if (count < rawBefore) {
                    newPos = formatted.length();
                }
                if (mEditText != null) {
                    mEditText.setSelection(Math.min(newPos, formatted.length()));
                }
            }
        } finally {
            mSelfEditing = false;
        }
    }
}
