/*
 * Draws a rounded horizontal bar with a centred label, using two fields: a percent and a finished
 * flag. setProgress and finishLoad set those fields and call invalidate, and onDraw repaints from
 * them alone. onMeasure fixes the height at 28 dp plus padding, and the width follows the parent's
 * spec.
 */
package com.calnoto.managercloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calnoto.managercloud5_0_2.R;

/**
 * 下载进度条：圆角横条，中间显示百分比，完成后显示完成提示
 */
public class DownloadProgressbar extends View {
    private static final int COLOR_TRACK = 0xFFE0E0E0;
    private static final int COLOR_PROGRESS = 0xFF31A3E1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private boolean mFinished;

    public DownloadProgressbar(Context context) {
        this(context, null);
    }

    public DownloadProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Percent from 0 to 100; values outside are clamped.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        // Any new progress clears the finished state, so a bar reused after finishLoad shows a
        // percentage again.
        mFinished = false;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /** 下载完成：进度条充满并显示完成 */
    public void finishLoad() {
        mProgress = 100;
        mFinished = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Converts 28 dp to pixels. resolveSize lets an exact spec, or a smaller at-most spec,
        // override it.
        int h = (int) (28 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), top = getPaddingTop();
        float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
        // The radius is half the inner height, so both ends of the track and the fill are round.
        float radius = (bottom - top) / 2f;
        mPaint.setColor(COLOR_TRACK);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(COLOR_PROGRESS);
        // The fill width is proportional to the percent: at 40 % on a 200 px inner width, the fill
        // ends 80 px from the left padding.
        mRect.set(left, top, left + (right - left) * mProgress / 100f, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The text turns white from 50 % up, which is when the fill reaches the centred label.
        mPaint.setColor(mProgress >= 50 ? Color.WHITE : Color.DKGRAY);
        mPaint.setTextSize((bottom - top) * 0.6f);
        String text = mFinished ? getContext().getString(R.string.views_download_done) : mProgress + "%";
        // Centres the text on the bar vertically. ascent is negative, so subtracting half of
        // descent plus ascent moves the baseline down by half the text height.
        float baseline = (top + bottom) / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
        canvas.drawText(text, (left + right) / 2f, baseline, mPaint);
    }
}
