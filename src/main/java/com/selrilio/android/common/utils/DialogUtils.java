/*
 * Builds Android dialogs: a progress dialog that the caller must show, and alert dialogs that are
 * shown immediately with buttons from resource strings or given labels. The context-only overloads
 * read dialog_positive and dialog_negative, then delegate.
 */
package com.selrilio.android.common.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.selrilio.android.common.R;

public class DialogUtils {

    public static Dialog createProgressDialog(Context context) {
        return createProgressDialog(context, true);
    }

    public static Dialog createProgressDialog(Context context, boolean isCancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading ...");
        progressDialog.setCancelable(isCancelable); // 点击返回是否可以取消
        // Touches outside never dismiss it; isCancelable governs only the back key.
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public static Dialog showCommonDialog(Context context, String message, DialogInterface.OnClickListener positiveListener) {
        String positiveMsg = context.getString(R.string.dialog_positive);
        String negativeMsg = context.getString(R.string.dialog_negative);
        return showCommonDialog(context, message, positiveMsg, negativeMsg, positiveListener);
    }

    public static Dialog showCommonDialog(Context context, String message, String positiveMsg, String negativeMsg, DialogInterface.OnClickListener positiveListener) {
        // The negative button has no listener, so clicking it only closes the dialog.
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positiveMsg, positiveListener).setNegativeButton(negativeMsg, null).show();
    }

    public static Dialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        String positiveMsg = context.getString(R.string.dialog_positive);
        return showConfirmDialog(context, message, positiveMsg, listener);
    }

    public static Dialog showConfirmDialog(Context context, String message, String positive, DialogInterface.OnClickListener listener) {
        // Only a positive button is shown, so the dialog closes by that button or by back.
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positive, listener).show();
    }

}
