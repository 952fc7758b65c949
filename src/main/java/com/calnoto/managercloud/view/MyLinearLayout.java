/*
 * A LinearLayout whose touch handling can be switched off. While switched off, dispatchTouchEvent
 * claims every event without passing it on, so neither the children nor the layout's own listeners
 * react.
 */
package com.calnoto.managercloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/** 
* Description:    不允许点击时拦截所有触摸事件，子元素收不到点击
*/

public class MyLinearLayout extends LinearLayout {
	View.OnTouchListener listener;
	/**
	 * The default of true keeps normal dispatch until setMyClicked(false) is called.
	 */
	boolean isClick = true;
	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isClick) {
			return super.dispatchTouchEvent(ev);
		} else {
			// Returning true consumes the event, so the whole gesture stays here, yet nothing acts
			// on it.
			return true;
		}
	}

	/**
	 * 设置是否允许点击元素
     */
	public void setMyClicked(boolean isClick) {
		this.isClick = isClick;
	}
}
