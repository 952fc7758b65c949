/*
 * A hand-drawn picker. mPos, the fractional index of the row at the centre, is the only position
 * state: touch, fling and snapping change it, and onDraw reads it. A drag changes mPos directly. A
 * release starts an OverScroller fling in pixels, which is mPos times the row height.
 * computeScroll runs the fling, then a short snap to the nearest whole row, and then reports the
 * selection. With loop on, normalize wraps any integer index into the list.
 */
package com.calnoto.managercloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或快速滑动，停下时中间一行为选中项
 */
public class WheelView extends View {

    public interface OnWheelViewListener {
        /** selectedIndex 从 0 开始，item 为该行文字 */
        void onSelected(int selectedIndex, String item);
    }

    private static final int COLOR_SELECTED = 0xFF31A3E1;
    private static final int COLOR_NORMAL = 0xFF999999;

    private final List<String> items = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * The row height is 2.2 times the 18 sp text size. Every conversion between pixels and
     * position divides or multiplies by it.
     */
    private final int mItemHeight;
    private final float mTextSize;
    /**
     * The number of rows shown on each side of the middle row; the default 1 shows three rows.
     */
    private int offset = 1;
    private boolean loop;
    /** Position of the middle row in items, fractional while moving. */
    private float mPos;
    private float mLastY;
    /**
     * In IDLE, computeScroll does nothing. In FLING, the end of the scroll starts a snap. In SNAP,
     * the end of the scroll reports the selection.
     */
    private static final int IDLE = 0, FLING = 1, SNAP = 2;
    private int mState = IDLE;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mItemHeight = (int) (mTextSize * 2.2f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mScroller = new OverScroller(context);
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        mScroller.forceFinished(true);
        mState = IDLE;
        // Keeps the old position when it still fits and otherwise clamps it to the last row. For
        // an empty list, max(0, -1) gives 0.
        mPos = Math.max(0, Math.min(mPos, items.size() - 1));
        requestLayout();
        invalidate();
    }

    /** 选中行上下各显示的行数 */
    public void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
        invalidate();
    }

    /** 是否循环滚动：首尾相接 */
    public void setLoop(boolean loop) {
        this.loop = loop;
        invalidate();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.onWheelViewListener = listener;
    }

    /**
     * Moves the middle row to position at once and reports it to the listener as a selection.
     */
    public void setSelection(int position) {
        if (items.isEmpty()) {
            return;
        }
        mScroller.forceFinished(true);
        mState = IDLE;
        mPos = Math.max(0, Math.min(position, items.size() - 1));
        invalidate();
        report();
    }

    public int getSelectedIndex() {
        // Rounds the fractional position, so 2.6 selects row 3. In loop mode the rounded value is
        // wrapped, so -1 in a 5-item list gives 4.
        return items.isEmpty() ? -1 : normalize(Math.round(mPos));
    }

    public String getSelectedItem() {
        return items.isEmpty() ? "" : items.get(getSelectedIndex());
    }

    private int normalize(int index) {
        int n = items.size();
        // The double modulo keeps negative indexes in range: -1 % 5 is -1, plus 5 gives 4, and 4 %
        // 5 is 4.
        return ((index % n) + n) % n;
    }

    private void report() {
        // Writing the index back replaces a wrapped loop position such as 7.0 in a 5-item list
        // with 2, so mPos returns to the list's range after every stop.
        mPos = getSelectedIndex();
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(getSelectedIndex(), getSelectedItem());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits offset rows above and below the middle row. With offset 1 and 40 px
        // rows, that is 120 px plus padding.
        int h = mItemHeight * (offset * 2 + 1) + getPaddingTop() + getPaddingBottom();
        int w = (int) (mTextSize * 4) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setColor(COLOR_SELECTED);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        float half = mItemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), cy - half, getWidth() - getPaddingRight(), cy - half, mPaint);
        canvas.drawLine(getPaddingLeft(), cy + half, getWidth() - getPaddingRight(), cy + half, mPaint);

        // One extra row beyond each side is drawn, so rows sliding in at the edges are already
        // visible.
        int first = (int) Math.floor(mPos) - offset - 1;
        int last = (int) Math.ceil(mPos) + offset + 1;
        for (int i = first; i <= last; i++) {
            // Without loop, indexes outside the list are skipped, which leaves blank space above
            // the first item and below the last.
            if (!loop && (i < 0 || i >= items.size())) {
                continue;
            }
            float distance = Math.abs(i - mPos);
            float y = cy + (i - mPos) * mItemHeight;
            boolean middle = distance < 0.5f;
            mPaint.setColor(middle ? COLOR_SELECTED : COLOR_NORMAL);
            mPaint.setTextSize(middle ? mTextSize : mTextSize * 0.85f);
            // Opacity fades with distance from the centre. With offset 1, a row one step away gets
            // 255 * 0.5, and no row drops below 20 %.
            mPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (offset + 1))));
            canvas.drawText(items.get(normalize(i)), cx, y - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mState = IDLE;
                mLastY = event.getY();
                // Keeps parent views from taking the drag while the finger is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises mPos. A 40 px move with 40 px rows advances one row.
                mPos = clamp(mPos + (mLastY - event.getY()) / mItemHeight);
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int vy = (int) mVelocityTracker.getYVelocity();
                // The tracker is recycled and cleared, so the next ACTION_DOWN obtains a new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                getParent().requestDisallowInterceptTouchEvent(false);
                // The fling starts from mPos in pixels.
                int y = Math.round(mPos * mItemHeight);
                int min = loop ? Integer.MIN_VALUE / 2 : 0;
                // Without loop, the bounds are the first and last rows. With loop, they are half
                // the int range in each direction, so the fling in practice has no limit.
                int max = loop ? Integer.MAX_VALUE / 2 : (items.size() - 1) * mItemHeight;
                mState = FLING;
                // The velocity is negated because a finger moving down must lower mPos, which is
                // the opposite sign of the pixel position.
                mScroller.fling(0, y, 0, -vy, 0, 0, min, max);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float clamp(float pos) {
        return loop ? pos : Math.max(0, Math.min(pos, items.size() - 1));
    }

    /**
     * A fling runs first; when it ends the wheel slides to the nearest row and then reports it.
     */
    @Override
    public void computeScroll() {
        if (mState == IDLE) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            // clamp keeps a position outside loop mode inside the list even if the scroller
            // overshoots.
            mPos = clamp(mScroller.getCurrY() / (float) mItemHeight);
            invalidate();
            return;
        }
        if (mState == FLING) {
            mState = SNAP;
            int from = Math.round(mPos * mItemHeight);
            // to is the nearest whole row in pixels. When from already equals it, no snap runs and
            // the code falls through to IDLE.
            int to = Math.round(mPos) * mItemHeight;
            if (from != to) {
                // A 150 ms slide onto the row; the next computeScroll calls track it while the
                // state is SNAP.
                mScroller.startScroll(0, from, 0, to - from, 150);
                invalidate();
                return;
            }
        }
        // Reached when the snap ends, or at once when the fling stopped exactly on a row.
        mState = IDLE;
        report();
    }
}
