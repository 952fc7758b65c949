/*
 * An AlertDialog subclass that adds no behaviour and only passes the context on to AlertDialog.
 */
package com.calnoto.managercloud.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 自定义内容的对话框：调用方 show() 之后用 getWindow().setContentView 放入自己的布局
 */
public class CustomDialog extends AlertDialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
