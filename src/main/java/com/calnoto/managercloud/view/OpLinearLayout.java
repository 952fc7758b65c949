/*
 * A LinearLayout that consumes every touch event itself and never dispatches to its children. Only
 * ACTION_UP events are forwarded, to the listener stored through setOnTouchListener.
 */
package com.calnoto.managercloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/** 
* Description:    消费全部触摸事件，仅在抬起时通知触摸监听
*/

public class OpLinearLayout extends LinearLayout {
	View.OnTouchListener listener;

	public OpLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OpLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OpLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			Log.i("asdsa", "//////");
			if (listener != null) {
				listener.onTouch(this, ev);
			}
		}
		// Returning true for every event, without calling super, means children get no touches and
		// no click handling runs here.
		return true;
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		// The listener is kept in this class's field instead of being given to View, so it is only
		// called from the ACTION_UP path above.
		this.listener = listener;
	}
}
