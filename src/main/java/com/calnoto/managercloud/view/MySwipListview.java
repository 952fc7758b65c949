/*
 * A ListView that stops intercepting a gesture once its total horizontal movement exceeds its
 * vertical movement, so a child handling sideways swipes keeps the touch events.
 */
package com.calnoto.managercloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** 
* Description:
*侧滑删除的ListView。 解决当ListView和侧滑删除同时滑动时的冲突
*/
public class MySwipListview extends ListView{
	public MySwipListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MySwipListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySwipListview(Context context) {
		super(context);
	}
	/**
	 * These are the absolute distances summed since ACTION_DOWN, plus the last touch position.
	 */
	private float xDistance, yDistance, xLast, yLast;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xDistance = yDistance = 0f;
				xLast = ev.getX();
				yLast = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
				final float curY = ev.getY();
				// E.g. moves of (5,2) then (3,4) give x 8 and y 6, so x > y and the list declines
				// to intercept.
				xDistance += Math.abs(curX - xLast);
				yDistance += Math.abs(curY- yLast);
				xLast = curX;
				yLast = curY;
				if (xDistance > yDistance) {
					return false;
				}
		}
		// In all other cases ListView's own logic decides, for instance to take over for vertical
		// scrolling.
		return super.onInterceptTouchEvent(ev);
	}
}
