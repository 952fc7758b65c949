package com.calnoto.managercloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 半圆形轴位拨盘（0~180°）：拖动圆点或调用 setCurrentAngle 改变角度
 */
public class CircleSeekBar extends View {

    public interface OnSeekChangeListener {
        void onProgressChange(CircleSeekBar view, int newProgress);
    }

    private static final int MAX = 180;
    private static final int COLOR_TRACK = 0xFFDDDDDD;
    private static final int COLOR_PROGRESS = 0xFF31A3E1;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mDensity;
    private int mAngle;
    private float mCx, mCy, mRadius;
    private OnSeekChangeListener mListener;

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(6 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSeekBarChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    public int getAngle() {
        return mAngle;
    }

    /**
     * The angle runs clockwise over the top from the left end (0) to the right end (180). The
     * listener hears the axis, 180 minus the angle, which counts from the right end the other
     * way: angle 30 reports 150. The value is clamped to 0..180.
     */
    public void setCurrentAngle(int angle) {
        mAngle = Math.max(0, Math.min(MAX, angle));
        invalidate();
        if (mListener != null) {
            mListener.onProgressChange(this, MAX - mAngle);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (200 * mDensity), h = (int) (120 * mDensity);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float thumb = 12 * mDensity;
        float text = 24 * mDensity;
        mCx = w / 2f;
        mCy = h - getPaddingBottom() - text;
        mRadius = Math.max(0, Math.min(w / 2f - thumb - Math.max(getPaddingLeft(), getPaddingRight()),
                mCy - getPaddingTop() - thumb));
        mOval.set(mCx - mRadius, mCy - mRadius, mCx + mRadius, mCy + mRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mArcPaint.setColor(COLOR_TRACK);
        canvas.drawArc(mOval, 180, 180, false, mArcPaint);
        mArcPaint.setColor(COLOR_PROGRESS);
        canvas.drawArc(mOval, 180, mAngle, false, mArcPaint);

        double rad = Math.toRadians(180 + mAngle);
        float tx = mCx + (float) (mRadius * Math.cos(rad));
        float ty = mCy + (float) (mRadius * Math.sin(rad));
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(tx, ty, 10 * mDensity, mPaint);
        mPaint.setColor(COLOR_PROGRESS);
        canvas.drawCircle(tx, ty, 7 * mDensity, mPaint);

        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(18 * mDensity);
        canvas.drawText((MAX - mAngle) + "°", mCx, mCy, mPaint);
        mPaint.setTextSize(12 * mDensity);
        canvas.drawText("180", mCx - mRadius, mCy + 18 * mDensity, mPaint);
        canvas.drawText("0", mCx + mRadius, mCy + 18 * mDensity, mPaint);
    }

    /**
     * The touched point's direction from the centre sets the angle; points below the centre line
     * snap to the nearer end.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                double deg = Math.toDegrees(Math.atan2(mCy - event.getY(), event.getX() - mCx));
                int angle;
                if (deg < 0) {
                    angle = event.getX() < mCx ? 0 : MAX;
                } else {
                    angle = MAX - (int) Math.round(deg);
                }
                if (angle != mAngle) {
                    setCurrentAngle(angle);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
