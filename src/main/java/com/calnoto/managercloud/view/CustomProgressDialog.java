/*
 * A preset wait dialog that applies the LoadingDialog theme and takes the loading string resource
 * as its message through WaitPorgressDialog.
 */
package com.calnoto.managercloud.view;

import android.content.Context;

import com.calnoto.managercloud5_0_2.R;

/**
 * 加载中对话框：网络请求等耗时操作时显示
 */
public class CustomProgressDialog extends WaitPorgressDialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setMessage(context.getString(R.string.views_loading));
    }
}
