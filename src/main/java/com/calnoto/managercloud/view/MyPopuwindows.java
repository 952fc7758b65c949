/*
 * Shows a layout resource in an inner PopupWindow, either under an anchor view or centered. It can
 * dim the Activity background while shown. The window and its content are created lazily on the
 * first show and reused after that. MyCallBack can bind the content before each show. On dismiss,
 * alpha goes back to 1 and MyOnDismissListenerCallBack is notified. Focus and outside touch stay
 * at PopupWindow's defaults here.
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
* Description:   窗口
*/

public class MyPopuwindows extends PopupWindow {
	private View contentView1;
	private Context context;
	/**
	 * Created on the first showpupwindow call and kept; it is the window that is actually
	 * displayed.
	 */
	private PopupWindow popupWindow;
	private int LayoutId;
	private int Width=0;
	/**
	 * Width and Height both at 0 select wrap content; any other pair is passed as given.
	 */
	private int Height=0;
	private MyCallBack myCallBack;
	private MyOnDismissListenerCallBack mydismissCallBack;

	public MyPopuwindows(Context context, int layoutId) {
		this.context = context;
		LayoutId = layoutId;
	}

	public MyPopuwindows(Context context, int layoutId, int Width, int Height) {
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
			// Only the first call inflates LayoutId, so later calls reuse the same view and
			// window.
			if (popupWindow == null) {
				contentView1 = LayoutInflater.from(context).inflate(LayoutId, null);
				if (Width==0&&Height==0){
					popupWindow = new PopupWindow(contentView1, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
				}else {
					popupWindow = new PopupWindow(contentView1, Width,Height);
				}
			}
		if (myCallBack!=null){
			// Runs on every show with the same content view, before the window is displayed.
			myCallBack.OnClick(contentView1);
		}
		//设置背景透明
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		// With clipping off, the window may extend past the screen edges.
		popupWindow.setClippingEnabled(false);
		popupWindow.update();
		//设置背景是否变暗
		if (isbackgroundDark){
			// The context is cast to Activity; the 0.4 alpha lasts until the dismiss listener
			// restores 1.
			StaticMethod.backgroundAlpha((Activity) context, 0.4f);
		}
		// 设置哪个控件的中心点来对齐popupwindow
		if (isDown) {
			popupWindow.showAsDropDown(view);
		} else {
			// In this branch the anchor view is ignored.
			popupWindow.showAtLocation(contentView1, Gravity.CENTER, 0, 0);
		}
		// The listener is set again on each show and resets alpha whether or not it was dimmed.
		popupWindow.setOnDismissListener(new OnDismissListener() {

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
	 * Dismisses popupWindow if showpupwindow has created it.
	 */
	@Override
	public void dismiss() {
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


	public interface MyCallBack {
		void OnClick(View contentView1);

	}

	public interface MyOnDismissListenerCallBack {
		void OnDismiss();
	}
}
