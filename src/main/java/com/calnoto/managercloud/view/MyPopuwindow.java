/*
 * Shows a layout resource in an inner PopupWindow, either as a drop-down under an anchor view or
 * centered. The background can be dimmed while it is shown. The inner window and its content view
 * are created on the first showpupwindow call and reused after that. MyCallBack gets the content
 * view before each show so it can be bound. The dismiss listener restores full background alpha
 * and then calls MyOnDismissListenerCallBack. The context is cast to Activity, so it must be one.
 */
package com.calnoto.managercloud.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selrilio.android.common.utils.StaticMethod;

/**
 * Description: 活动窗口
 */
public class MyPopuwindow extends PopupWindow {
    private View contentView1;
    private Context context;
    /**
     * This inner window is the one actually shown; the outer PopupWindow this class extends is
     * only closed in dismiss.
     */
    private PopupWindow popupWindow;
    private int LayoutId;
    /**
     * Only when both Width and Height are 0 is wrap content used; otherwise both values go
     * straight to the PopupWindow.
     */
    private int Width=0;
    private int Height=0;
    private MyCallBack myCallBack;
    private MyOnDismissListenerCallBack mydismissCallBack;

    public MyPopuwindow(Context context, int layoutId) {
        this.context = context;
        LayoutId = layoutId;
    }

    public MyPopuwindow(Context context, int layoutId, int Width, int Height) {
        this.context = context;
        LayoutId = layoutId;
        this.Width = Width;
        this.Height = Height;
    }

    /**
     * @param isDown        窗口在view的哪个位置  true为下面
     * @param view          基准view
     * @param isbackgroundDark 是否背景变暗
     */
    public void showpupwindow(boolean isDown, View view,boolean isbackgroundDark) {
        // Inflation happens only once, so later calls reuse the same view and size.
        if (popupWindow == null) {
            contentView1 = LayoutInflater.from(context).inflate(LayoutId, null);
            if (Width==0&&Height==0){
                popupWindow = new PopupWindow(contentView1, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }else {
                popupWindow = new PopupWindow(contentView1, Width,Height);
            }
        }
        if (myCallBack!=null){
            // Runs on every show, before the window appears, with the same content view each time.
            myCallBack.OnClick(contentView1);
        }
        //设置背景透明
        ColorDrawable dw = new ColorDrawable(0);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // can dismiss the window.
        popupWindow.setBackgroundDrawable(dw);
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        // 获得焦点
        popupWindow.setFocusable(true);
        // With clipping off, the window may extend past the screen edges.
        popupWindow.setClippingEnabled(false);
        popupWindow.update();
        //设置背景是否变暗
        if (isbackgroundDark){
            // The 0.4 alpha stays until the dismiss listener resets it to 1.
            StaticMethod.backgroundAlpha((Activity) context, 0.4f);
        }
        // 设置哪个控件的中心点来对齐popupwindow
        if (isDown) {
            popupWindow.showAsDropDown(view);
        } else {
            // In this branch the anchor view is ignored, and contentView1 is passed as the parent.
            popupWindow.showAtLocation(contentView1, Gravity.CENTER, 0, 0);
        }
        // The listener is replaced on every show, and it resets alpha to 1 even when no dimming
        // was applied.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                StaticMethod.backgroundAlpha((Activity) context, 1f);
                if (mydismissCallBack!=null){
                    mydismissCallBack.OnDismiss();
                }
            }
        });
    }

    /**
     * popupWindow is only created in showpupwindow, so it may still be null here.
     */
    @Override
    public void dismiss() {
        // The outer window is closed first, then the inner one if it exists.
        super.dismiss();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setMyCallBack(MyCallBack myCallBack) {
        this.myCallBack = myCallBack;
    }

    public void setMyOnDismissListenerCallBack(MyOnDismissListenerCallBack mydismissCallBack) {
        this.mydismissCallBack = mydismissCallBack;
    }


    /**
     * Receives the inflated content view on each show.
     */
    public interface MyCallBack {
        void OnClick(View contentView1);

    }

    public interface MyOnDismissListenerCallBack {
        void OnDismiss();
    }
}
