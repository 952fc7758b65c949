/*
 * Draws a row of page dots, one per page, centred in the view, with the current page opaque white
 * and the others translucent. Nothing is drawn until init supplies a LayoutCalculator and setPages
 * gives a positive count. Each setter invalidates, so a change repaints.
 */
package com.calnoto.managercloud.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码圆点：每页一个点，当前页（0-based）高亮。
 */
public class DotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LayoutCalculator lc;
    private int pages;
    private int current;

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(LayoutCalculator lc, ObjectPool pp) {
        this.lc = lc;
        invalidate();
    }

    public void setPages(int pages) {
        this.pages = pages;
        invalidate();
    }

    public void setCurrentPage(int page) {
        this.current = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent wins; otherwise 24 dp, or 48 px before init, when there
        // is no calculator to convert dp.
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (lc == null ? 48 : lc.dp(24));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lc == null || pages <= 0) return;
        float r = lc.dp(4), gap = lc.dp(16);
        // Centres the run of dot centres: with 3 pages and a 16 dp gap the run spans 32 dp, so the
        // first dot sits at (width - 32 dp) / 2.
        float x = (getWidth() - (pages - 1) * gap) / 2f, y = getHeight() / 2f;
        for (int i = 0; i < pages; i++) {
            // current is 0-based and is not clamped; a value outside 0..pages-1 leaves every dot
            // dim.
            paint.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
            canvas.drawCircle(x + i * gap, y, r, paint);
        }
    }
}
