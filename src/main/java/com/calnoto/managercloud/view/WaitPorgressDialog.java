/*
 * A dialog showing a fixed layout with an optional message line. The message is kept in a field so
 * it can be set before the view exists, and onCreate applies it once the layout is inflated.
 * Touches outside the dialog do not cancel it.
 */
package com.calnoto.managercloud.view;

import android.content.Context;
import android.os.Bundle;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;

/**
 * 等待对话框：转圈加提示文字，点击外部不关闭
 */
public class WaitPorgressDialog extends Dialog {
    private CharSequence mMessage;
    private TextView mTvMessage;

    public WaitPorgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.views_progress_dialog);
        mTvMessage = (TextView) findViewById(R.id.tv_views_progress_msg);
        showMessage();
    }

    /**
     * May be called before or after show(); an empty message hides the text line.
     */
    public void setMessage(CharSequence message) {
        mMessage = message;
        showMessage();
    }

    private void showMessage() {
        // Before onCreate the TextView is null and only the field changes; onCreate then shows the
        // stored message.
        if (mTvMessage != null) {
            mTvMessage.setText(mMessage);
            mTvMessage.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
    }
}
